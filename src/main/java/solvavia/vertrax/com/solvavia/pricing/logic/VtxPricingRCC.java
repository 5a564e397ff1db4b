/*
 * Computes tax amounts for one account during pricing by overriding the tax hooks of
 * VtxPricingMain. calculateTaxes reads tax rows through SolvaViaApp.pricingVtxDbConn and handles
 * two cases: fee taxes for types 2 and 3, or per-unit and percentage sales taxes on fuel for type
 * 1. It records each line in inherited lists such as salesTaxCodes, taxDescAmtRates,
 * addFeeTaxItems and deliveryFeeTaxItems. calculateCustFeesTaxes decides whether the admin fee and
 * the surcharge are taxable, then calls calculateTaxes with type 2 for each and stores the results
 * in inherited fields. Both methods read inherited state such as accountNumber,
 * prod_conversion_factor and adminProdCode.
 */
package solvavia.vertrax.com.solvavia.pricing.logic;

import android.database.Cursor;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.pricing.model.FeeTaxClassTaxAmtParams;
import solvavia.vertrax.com.solvavia.pricing.model.TaxCodeAmountPairParams;
import solvavia.vertrax.com.solvavia.pricing.model.TaxDescAmountRateParams;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.Iterator;
import java.util.TreeMap;

public class VtxPricingRCC extends VtxPricingMain
{

    /**
     * Pricing runs during construction: the params and this instance are handed to the inherited
     * vtxPricingAction.
     */
    public VtxPricingRCC(PricingParams vtxPricingObj)
    {
        Log.i("DDPro", "VtxPricingRCC.VtxPricing()");
        vtxPricingAction(vtxPricingObj, this);
    }//END VtxPricingRCC

    /**
     * Returns the summed tax for one amount. Types 2 and 3 treat total as a fee for feeProdCode,
     * type 1 taxes fuel using gallonsAmt, and any other type reads rows but adds nothing. Entries
     * already added to the inherited lists stay there even if a later exception makes it return 0.
     */
    @Override
    protected double calculateTaxes(double total, int taxType, String feeProdCode, double gallonsAmt)
    {
        Log.i("DDPro", "VtxPricingRCC.calcTaxes()");

        Cursor mCursor = null;
        double subTotalTax = 0, taxAmtCal = 0, rtnTax = 0, taxRate = 0;
        String taxApplyType = "", taxDescName = "", taxCode = "";
        boolean isFuelTax = false;
        double fuelTaxTotal=0;
        // Keyed by TAX_INTERNAL_ID so sales tax codes are copied out in ascending id order; a
        // later row with the same id replaces the earlier one.
        TreeMap<Integer, TaxCodeAmountPairParams> salesTaxCodesTreeMap = new TreeMap<Integer, TaxCodeAmountPairParams>();
        Integer taxId=0;

        try
        {
            /* 3 = fee taxes, 2 = admin fee taxes; everything else uses the customer tax entries */
            if(taxType == 3 || taxType == 2)
            {
                /* Fees only */
                mCursor = SolvaViaApp.pricingVtxDbConn.getVtxProdFeeTaxesInfoByBranchCursor(accountNumber, feeProdCode);

                /* if a customer specific product fee tax code entry does not exit, use the customer specific tax entry */
                if( mCursor==null || !mCursor.moveToFirst() )
                {
                    // The empty fee cursor is closed before the variable is reused for the
                    // customer-wide rows, leaving one cursor for the finally block to close.
                    if(mCursor!=null)
                        mCursor.close();
                    mCursor = SolvaViaApp.pricingVtxDbConn.getVtxCustTaxesInfoCursor(accountNumber);
                }

                if(mCursor!=null && mCursor.moveToFirst())
                {
                    do
                    {
                        if(!mCursor.isNull(mCursor.getColumnIndex("TAX_CODE"))) taxCode = mCursor.getString(mCursor.getColumnIndex("TAX_CODE"));
                        if(!mCursor.isNull(mCursor.getColumnIndex("TAX_TYPE"))) taxApplyType = mCursor.getString(mCursor.getColumnIndex("TAX_TYPE"));
                        if(!mCursor.isNull(mCursor.getColumnIndex("TAX_RATE"))) taxRate = Double.parseDouble(mCursor.getString(mCursor.getColumnIndex("TAX_RATE")));
                        if(!mCursor.isNull(mCursor.getColumnIndex("TAX_INTERNAL_ID")) && !mCursor.getString(mCursor.getColumnIndex("TAX_INTERNAL_ID")).isEmpty())taxId =Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("TAX_INTERNAL_ID")) );

                        if(!mCursor.isNull(mCursor.getColumnIndex("TAX_DISTRICT_NAME"))) taxDescName  = mCursor.getString(mCursor.getColumnIndex("TAX_DISTRICT_NAME"));

                        // Reset per row so a non-percentage row records 0 rather than the previous
                        // row's amount.
                        taxAmtCal = 0;
                        // Only percentage rows produce a fee tax: a 50.00 fee at TAX_RATE 5 gives
                        // 2.50. Other types still add a 0 entry below.
                        if(taxApplyType.equals("P"))
                        {
                            taxAmtCal = (total * (taxRate / 100));
                            subTotalTax += taxAmtCal;
                        }

                        // Admin fee and surcharge calls both use type 2 and land in
                        // deliveryFeeTaxItems, but only when adminProdCode is non-empty.
                        if(taxType==2)
                        {
                            /* only add fee taxes for the admin fee if the admin_prod_code is provided by the product definition*/
                            if(!adminProdCode.isEmpty()) deliveryFeeTaxItems.add(new FeeTaxClassTaxAmtParams(feeProdCode, taxCode, String.valueOf(utils.round(taxAmtCal, 4)), taxDescName));
                        }
                        else
                        {
                            // Runs only on the first row, so it is applied once per pass, before
                            // this pass's entries are appended.
                            if(mCursor.isFirst()) removeDuplicateFeeTaxItems(addFeeTaxItems, feeProdCode);
                            addFeeTaxItems.add(new FeeTaxClassTaxAmtParams(feeProdCode, taxCode, String.valueOf(utils.round(taxAmtCal, 4)), taxDescName));
                        }
                    }while(mCursor.moveToNext());
                }
            }
            else
            {
                /* Fuel */
                mCursor = SolvaViaApp.pricingVtxDbConn.getVtxCustTaxesInfoCursor(accountNumber);

                if(mCursor!=null && mCursor.moveToFirst())
                {
                    do
                    {
                        /* skip entries without a tax code */
                        if(mCursor.isNull(mCursor.getColumnIndex("TAX_CODE")) || mCursor.getString(mCursor.getColumnIndex("TAX_CODE")).isEmpty()) continue;

                        if(!mCursor.isNull(mCursor.getColumnIndex("TAX_CODE"))) taxCode = mCursor.getString(mCursor.getColumnIndex("TAX_CODE"));
                        if(!mCursor.isNull(mCursor.getColumnIndex("TAX_RATE"))) taxRate = Double.parseDouble(mCursor.getString(mCursor.getColumnIndex("TAX_RATE")));
                        if(!mCursor.isNull(mCursor.getColumnIndex("TAX_TYPE"))) taxApplyType = mCursor.getString(mCursor.getColumnIndex("TAX_TYPE"));
                        if(!mCursor.isNull(mCursor.getColumnIndex("TAX_DISTRICT_NAME"))) taxDescName  = mCursor.getString(mCursor.getColumnIndex("TAX_DISTRICT_NAME"));
                        if(!mCursor.isNull(mCursor.getColumnIndex("TAX_INTERNAL_ID")) && !mCursor.getString(mCursor.getColumnIndex("TAX_INTERNAL_ID")).isEmpty())taxId =Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("TAX_INTERNAL_ID")));

                        // Only type 1 has a case; other non-fee types produce no tax.
                        switch(taxType)
                        {
                            case 1:
                                /* Sales taxes */
                                taxAmtCal = 0;
                                isFuelTax = false;
                                // Per-unit rate: conversion factor 1, 100 gallons and TAX_RATE 10
                                // give 1 × 100 × 0.10 = 10.00.
                                if(isTaxOnDeliveredQty(taxApplyType))
                                {
                                    /* Per Unit of Measurement */
                                    taxAmtCal = (prod_conversion_factor * gallonsAmt * (taxRate / 100));
                                    subTotalTax += utils.round(taxAmtCal, 2);

                                    // Carbon levy rows, matched by description text or the codes
                                    // "ON  3" and "ON  1", are collected in fuelTaxTotal so that
                                    // later percentage rows tax them too.
                                    if(taxDescName.toLowerCase().contains("carbon levy") || taxDescName.toLowerCase().contains("cl @") || taxCode.equals("ON  3") || taxCode.equals("ON  1"))
                                    {
                                        fuelTaxTotal+=utils.round(taxAmtCal, 2);
                                    }

                                    isFuelTax=true;
                                }
                                else if(isTaxOnAmountTotal(taxApplyType))
                                {
									/* % of the total sales and all other taxable items */
                                    taxAmtCal = ((total + fuelTaxTotal) * (taxRate / 100));
                                    // Each row's tax is rounded to cents before summing. With
                                    // total 200.00, a 10.00 levy read on an earlier row and rate
                                    // 5, this adds 210 × 0.05 = 10.50; a levy row read later is
                                    // not included.
                                    subTotalTax += utils.round(taxAmtCal, 2);
                                    isFuelTax=false;
                                }

                                salesTaxCodesTreeMap.put(taxId, new TaxCodeAmountPairParams(taxCode, String.valueOf(utils.round(taxAmtCal, 2))));
                                // taxRateUsed accumulates the sum of all sales rates as a string,
                                // so it must already hold a parseable number.
                                taxRateUsed = String.valueOf(Double.parseDouble(taxRateUsed) + taxRate);
                                String rateStr="";
                                // Per-unit rates are shown as dollars (rate / 100, so 10 shows
                                // "$0.1"), and percentages get a "%" suffix.
                                if(isFuelTax)
                                    rateStr="$"+String.valueOf(utils.round(taxRate/100, 4));
                                else
                                    rateStr=String.valueOf(utils.round(taxRate, 4))+"%";

                                taxDescAmtRates.add(new TaxDescAmountRateParams(taxDescName, String.valueOf(utils.round(taxAmtCal, 2)), rateStr));
                                break;

                        }
                    }while(mCursor.moveToNext());

                    // Copies the map values into salesTaxCodes in id order once all rows are read.
                    Iterator it = salesTaxCodesTreeMap.keySet().iterator();

                    while(it.hasNext()){
                        Integer key = (Integer)it.next();
                        salesTaxCodes.add(salesTaxCodesTreeMap.get(key));
                    }
                }
            }

            // Assigned only after every row succeeds, so any exception, such as an unparsable
            // TAX_RATE, returns 0.
            rtnTax = subTotalTax;

        }
        catch(Exception e)
        {Log.e("DDPro", e.getMessage(), e);}
        finally
        {
            if(mCursor!=null)
                mCursor.close();
        }


        return rtnTax;
    }//END calculateTaxes

    /**
     * Taxes the admin fee and the surcharge separately, each only when positive, and stores each
     * tax and rounded total in inherited fields.
     */
    @Override
    protected void calculateCustFeesTaxes()
    {
        Cursor mCursor=null, mCursor2=null;
        String taxCode1 = "";

        try
        {
            /* ADMIN FEE and SURCHARGE */
            if(adminFee>0)
            {
                mCursor = SolvaViaApp.pricingVtxDbConn.getVtxProdFeeTaxCodesByBranchCursor(accountNumber, adminProdCode);

                if(mCursor!=null && mCursor.moveToFirst())
                {
                    taxCode1 = mCursor.getString(mCursor.getColumnIndex("tax_code1"));

                    // Taxes apply unless the fee product's tax_code1 is exactly "0"; a null or
                    // empty code still counts as taxable.
                    if( ( taxCode1==null || taxCode1.isEmpty() ) || !taxCode1.equals("0") )
                    {
                        //clear the write list as to not include any sales taxes from the main tax section.
                        //only the fee taxes should be calculated.
                        deliveryFeeTaxItems.clear();

                        /* 2 = admin fee taxes */
                        adminFeeTax = utils.round(calculateTaxes(adminFee, 2, adminProdCode, 0), 2);
                    }
                }

                // Without a tax code row, or when tax_code1 is "0", adminFeeTax keeps its existing
                // value. A 25.00 fee with 1.25 tax gives 26.25.
                adminFeeTotal = utils.round(adminFee + adminFeeTax, 2);
            }

            if(surcharge>0)
            {
                // Unlike the admin fee, deliveryFeeTaxItems is not cleared here, so surcharge
                // entries are appended after the admin fee's.
                mCursor2 = SolvaViaApp.pricingVtxDbConn.getVtxProdFeeTaxCodesByBranchCursor(accountNumber, surchargeProdCode);

				/* check whether the admin fee and/or surcharge should have taxes applied */
                if(mCursor2!=null && mCursor2.moveToFirst())
                {
                    taxCode1 = mCursor2.getString(mCursor2.getColumnIndex("tax_code1"));

                    if( ( taxCode1==null || taxCode1.isEmpty() ) || !taxCode1.equals("0") )
                        surchargeTax = utils.round(calculateTaxes(surcharge, 2, surchargeProdCode, 0), 2);
                }

                surchargeTotal = utils.round(surcharge + surchargeTax, 2);
            }

        }
        catch(Exception e)
        {Log.e("DDPro", e.getMessage(), e);}
        finally
        {
            if(mCursor!=null)
                mCursor.close();

            if(mCursor2!=null)
                mCursor2.close();
        }

    }//END calculateCustFeesTaxes()

}
