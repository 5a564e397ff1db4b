/*
 * Computes taxes for one account from customer tax rows that hold up to three tax slots
 * (tax_code1..3 with matching rate, type, district name and class columns), overriding
 * VtxPricingMain's tax hook. For type 1, calculateTaxes charges per-unit taxes for types C, G and
 * U, and percentage taxes for P on the price plus fuel taxes from earlier slots. It records each
 * slot in salesTaxCodes, taxDescAmtRates and productTaxItems. For type 3 it totals percentage fee
 * taxes into addFeeTaxItems. getFuelTaxTotal sums the same per-unit taxes without recording
 * anything.
 */
package solvavia.vertrax.com.solvavia.pricing.logic;

import android.database.Cursor;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.pricing.model.FeeTaxClassTaxAmtParams;
import solvavia.vertrax.com.solvavia.pricing.model.TaxCodeAmountPairParams;
import solvavia.vertrax.com.solvavia.pricing.model.TaxDescAmountRateParams;
import solvavia.vertrax.com.solvavia.utility.utils;

public class VtxPricingSolusoft extends VtxPricingMain
{
    /**
     * Pricing runs during construction: the params and this instance are handed to the inherited
     * vtxPricingAction.
     */
    public VtxPricingSolusoft(PricingParams vtxPricingObj)
    {
        Log.i("DDPro", "VtxPricingSolusoft.VtxPricingSolusoft()");
        vtxPricingAction(vtxPricingObj,this);

    }//END VtxPricingSolusoft

    /**
     * Returns the summed tax. Only types 1 and 3 have cases, so other types yield 0. Any exception
     * is logged and 0 is returned, though the lists may already hold entries.
     */
    @Override
    protected double calculateTaxes(double total, int taxType, String feeProdCode, double gallonsAmt)
    {
        Log.i("DDPro", "VtxPricingSolusoft.calculateTaxes()");
        Cursor mCursor = null;
        double subTotalTax = 0, itemisedTax = 0, rtnTax = 0, taxRate = 0, taxAmtCal = 0;
        String taxApplyType = "", taxCode = "", taxDescName = "", taxClass = "";
        boolean isFuelTax = false;
        double fuelTaxTotal=0, taxableAmtTotal = 0;

        try
        {
            mCursor = SolvaViaApp.pricingVtxDbConn.getVtxCustTaxesInfoCursor(accountNumber);

            if(mCursor!=null && mCursor.moveToFirst())
            {
                do
                {
                    // Each row carries three slots; a slot with a null or empty tax code is
                    // skipped.
                    for(int j=1;j<=3;j++)
                    {
                        if(mCursor.isNull(mCursor.getColumnIndex("tax_code" + j)) || mCursor.getString(mCursor.getColumnIndex("tax_code" + j)).isEmpty()) continue;

                        if(!mCursor.isNull(mCursor.getColumnIndex("tax_rate" + j))) taxRate = Double.parseDouble(mCursor.getString(mCursor.getColumnIndex("tax_rate" + j)));
                        if(!mCursor.isNull(mCursor.getColumnIndex("tax_type" + j))) taxApplyType = mCursor.getString(mCursor.getColumnIndex("tax_type" + j));
                        if(!mCursor.isNull(mCursor.getColumnIndex("tax_district_name" + j))) taxDescName = mCursor.getString(mCursor.getColumnIndex("tax_district_name" + j));
                        if(!mCursor.isNull(mCursor.getColumnIndex("tax_code" + j))) taxCode = mCursor.getString(mCursor.getColumnIndex("tax_code" + j));
                        if(!mCursor.isNull(mCursor.getColumnIndex("tax_class" + j))) taxClass = mCursor.getString(mCursor.getColumnIndex("tax_class" + j));

                        switch(taxType)
                        {

                            case 1:

								/* fuel meter based taxes */
                                if(("C".equals(taxApplyType)) || ("G".equals(taxApplyType)) || ("U".equals(taxApplyType)))
                                {
									/* Fuel */
                                    itemisedTax = utils.round(prod_conversion_factor * gallonsAmt * (taxRate / 100), 2);
                                    // With conversion factor 1, 100 gallons and rate 2, the tax is
                                    // 2.00, and that amount also feeds fuelTaxTotal for later P
                                    // slots.
                                    subTotalTax += utils.round(itemisedTax, 2);
                                    taxAmtCal = itemisedTax;
                                    isFuelTax=true;

                                    fuelTaxTotal+=taxAmtCal;


                                }
                                else if("P".equals(mCursor.getString(mCursor.getColumnIndex("tax_type" + j))))
                                {
									/* product price based taxes */

                                    itemisedTax = utils.round((total+fuelTaxTotal) * (taxRate / 100), 2);

                                    // With total 200.00 and 2.00 of fuel tax from an earlier slot
                                    // at rate 5, the charged tax is 202 × 0.05 = 10.10. Fuel slots
                                    // read after this one are not included.
                                    subTotalTax +=utils.round(itemisedTax,2);

                                    taxableAmtTotal+=total;
                                    taxableAmtTotal+=other1Net;

                                    // The amount shown in taxDescAmtRates is computed separately
                                    // and adds other1Net and other2Net to the base; with both at 0
                                    // it matches the charged 10.10.
                                    taxAmtCal = ((taxableAmtTotal+other2Net+fuelTaxTotal) * (taxRate / 100));

                                    isFuelTax=false;

                                }

                                salesTaxCodes.add(new TaxCodeAmountPairParams(mCursor.getString(mCursor.getColumnIndex("tax_code" + j)),String.valueOf(utils.round(itemisedTax, 2))));
                                // taxRateUsed accumulates the sum of rates as a string, so it must
                                // already hold a parseable number.
                                taxRateUsed = String.valueOf(Double.parseDouble(taxRateUsed) + taxRate);
                                String rateStr="";
                                // Fuel rates are shown as the stored rate with "$", without
                                // dividing by 100; percentages get "%".
                                if(isFuelTax)
                                    rateStr="$"+String.valueOf(utils.round(taxRate, 4));
                                else
                                    rateStr=String.valueOf(utils.round(taxRate, 4))+"%";

                                taxDescAmtRates.add(new TaxDescAmountRateParams(taxDescName, String.valueOf(utils.round(taxAmtCal, 2)), rateStr));
                                // tax_class must parse as a number, and tax_class minus 1 must be
                                // within 0..size of productTaxItems, or the insertion throws and
                                // the method returns 0.
                                productTaxItems.add(Integer.parseInt(taxClass)-1, new FeeTaxClassTaxAmtParams(getProductCode(), taxClass, String.valueOf(utils.round(itemisedTax, 2))));

                                // Reset so each P slot's displayed base starts again from total.
                                taxableAmtTotal=0;

                                break;

                            case 3:
								/* Fees */
                                if("P".equals(taxApplyType))
                                {
									/* product price based taxes */
                                    itemisedTax = (total * (taxRate / 100));
                                    // Fee taxes are not rounded before summing; non-P slots still
                                    // record a 0 entry at their class position.
                                    subTotalTax += itemisedTax;
                                }
                                else
                                    itemisedTax = 0;

                                addFeeTaxItems.add(Integer.parseInt(taxClass)-1, new FeeTaxClassTaxAmtParams(feeProdCode, taxClass, String.valueOf(utils.round(itemisedTax, 2))));
                                break;
                        }
                    }
                }while(mCursor.moveToNext());
            }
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
     * Sums unrounded per-unit taxes (C, G, U) across all slots for a given quantity: factor 1, 50
     * gallons and rates 2 and 3 give 2.5. If an exception occurs, it returns whatever was summed
     * so far.
     */
    private double getFuelTaxTotal(double gallonAmt)
    {
        double fuelTaxTotal=0;
        Cursor mCursor=null;
        try
        {


            mCursor = SolvaViaApp.pricingVtxDbConn.getVtxCustTaxesInfoCursor(accountNumber);
            if(mCursor != null && mCursor.moveToFirst())
            {
                do
                {
                    for(int j=1;j<=3;j++)
                    {
                        if(mCursor.isNull(mCursor.getColumnIndex("tax_code" + j)) || mCursor.getString(mCursor.getColumnIndex("tax_code" + j)).isEmpty()) continue;

                        // Reset per slot so a null rate or type column does not reuse the previous
                        // slot's value.
                        double taxRate=0;
                        String taxApplyType="";
                        if(!mCursor.isNull(mCursor.getColumnIndex("tax_rate" + j))) taxRate = Double.parseDouble(mCursor.getString(mCursor.getColumnIndex("tax_rate" + j)));
                        if(!mCursor.isNull(mCursor.getColumnIndex("tax_type" + j))) taxApplyType = mCursor.getString(mCursor.getColumnIndex("tax_type" + j));

                        if(("C".equals(taxApplyType)) || ("G".equals(taxApplyType)) || ("U".equals(taxApplyType)))
                        {
							/* Fuel */
                            fuelTaxTotal += prod_conversion_factor * gallonAmt * (taxRate / 100);
                        }

                    }
                }while(mCursor.moveToNext());
            }

        }
        catch(Exception e)
        {Log.e("DDPro", e.getMessage(), e);}
        finally
        {
            if(mCursor!=null)
                mCursor.close();
        }

        return fuelTaxTotal;
    }
}
