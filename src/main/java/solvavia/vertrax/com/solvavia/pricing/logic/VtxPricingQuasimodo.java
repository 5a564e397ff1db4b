package solvavia.vertrax.com.solvavia.pricing.logic;

import android.database.Cursor;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.pricing.model.FeeTaxClassTaxAmtParams;
import solvavia.vertrax.com.solvavia.pricing.model.TaxCodeAmountPairParams;
import solvavia.vertrax.com.solvavia.pricing.model.TaxDescAmountRateParams;
import solvavia.vertrax.com.solvavia.utility.utils;

/**
 * Calculates taxes from the customer's tax rows, one row per tax item, and records each item for
 * the invoice.
 */
public class VtxPricingQuasimodo extends VtxPricingMain {
    //-----------------------------------------------------------------------------
    // Default Constructor
    //-----------------------------------------------------------------------------
    public VtxPricingQuasimodo() {
    }

    //-----------------------------------------------------------------------------
    // Constructor VtxPricingQuasimodo
    //-----------------------------------------------------------------------------
    public VtxPricingQuasimodo(PricingParams vtxPricingObj) {
        // Runs the pricing action at once; the no-argument constructor does not.
        Log.i("DDPro", "VtxPricingQuasimodo.VtxPricingQuasimodo()");

        // execute action
        vtxPricingAction(vtxPricingObj, this);
    }

    //------------------------------------------------------------------------------
    // calculateTaxes()
    //------------------------------------------------------------------------------
    //      total -> The total amount on which the percentage style taxes are applied.
    //      taxType -> 1 product taxes, 2 delivery fee taxes, 3 additional fee taxes.
    //      feeProdCode -> Not used here.
    //      volume  -> Volume used for the per-volume taxes ('C' or 'U' apply type).
    // returns tax amount.
    @Override
    protected double calculateTaxes(double total, final int taxType, String feeProdCode, double volume) {
        // Rows are processed in cursor order. On any exception the partial sum is returned, and
        // the invoice lists hold only the items reached.
        Log.i("DDPro", "VtxPricingQuasimodo.calculateTaxes()");
        Cursor curTaxesInfo = null;
        double taxAmount = 0;      // Sum of all tax amounts
        double taxPortion = 0;     // Tax amount for each tax item
        String taxCode = "";       // Tax code for each tax item
        String taxDesc = "";       // Tax name for each tax item
        String taxClass = "";      // Tax class
        String taxDistrict = "";   // Tax district
        double taxRate = 0.0;      // Tax rate used for tax calculation, kept from the previous item when missing
        String applyType = "";     // Tax apply type, kept from the previous item when missing
        boolean isFuelTax = false; // true for per-volume taxes

        try {
            // HST per-volume amounts reach only percentage taxes on later rows, so those rows must
            // come first in the cursor. Example: total 200, factor 1, volume 100 and an HST 'C'
            // rate 0.10 give 10; a 'P' rate 0.13 then gives (200 + 10) * 0.13 = 27.30, so the
            // total is 37.30.
            double chargesTaxable = 0;   // HST per-volume taxes, added to the base of the percentage taxes
            /* Get VTX Customer Taxes Cursor Info */
            curTaxesInfo = SolvaViaApp.pricingVtxDbConn.getVtxCustTaxesInfoCursor(accountNumber);

            if (curTaxesInfo != null) {
                if (curTaxesInfo.moveToFirst()) {
                    do {
                        // Set tax code
                        taxCode = "";
                        if (!curTaxesInfo.isNull(curTaxesInfo.getColumnIndex("TAX_CODE")) && !curTaxesInfo.getString(curTaxesInfo.getColumnIndex("TAX_CODE")).isEmpty())
                            taxCode = curTaxesInfo.getString(curTaxesInfo.getColumnIndex("TAX_CODE"));
                        // Set tax description
                        taxDesc = "";
                        if (!curTaxesInfo.isNull(curTaxesInfo.getColumnIndex("TAX_DESC")) && !curTaxesInfo.getString(curTaxesInfo.getColumnIndex("TAX_DESC")).isEmpty())
                            taxDesc = curTaxesInfo.getString(curTaxesInfo.getColumnIndex("TAX_DESC"));
                        // Set tax class
                        taxClass = "";
                        if (!curTaxesInfo.isNull(curTaxesInfo.getColumnIndex("TAX_CLASS")) && !curTaxesInfo.getString(curTaxesInfo.getColumnIndex("TAX_CLASS")).isEmpty())
                            taxClass = curTaxesInfo.getString(curTaxesInfo.getColumnIndex("TAX_CLASS"));
                        // Set tax district
                        taxDistrict = "";
                        if (!curTaxesInfo.isNull(curTaxesInfo.getColumnIndex("TAX_DISTRICT")) && !curTaxesInfo.getString(curTaxesInfo.getColumnIndex("TAX_DISTRICT")).isEmpty())
                            taxDistrict = curTaxesInfo.getString(curTaxesInfo.getColumnIndex("TAX_DISTRICT"));
                        // Set tax rate
                        if (!curTaxesInfo.isNull(curTaxesInfo.getColumnIndex("TAX_RATE")) && !curTaxesInfo.getString(curTaxesInfo.getColumnIndex("TAX_RATE")).isEmpty())
                            taxRate = Double.parseDouble(curTaxesInfo.getString(curTaxesInfo.getColumnIndex("TAX_RATE")));
                        // Set tax apply type
                        if (!curTaxesInfo.isNull(curTaxesInfo.getColumnIndex("TAX_TYPE")) && !curTaxesInfo.getString(curTaxesInfo.getColumnIndex("TAX_TYPE")).isEmpty())
                            applyType = curTaxesInfo.getString(curTaxesInfo.getColumnIndex("TAX_TYPE"));

                        // Handle Tax types
                        // 1. Product taxes
                        // 2. Delivery fee taxes
                        // 3. Additional fee taxes
                        switch (taxType) {
                            // Apply types are matched case-sensitively here.
                            case 1:
                                // switch to apply type which can be either per-volume ('C', 'U') or percentage ('P')
                                switch (applyType) {
                                    case "C":
                                    case "U":
                                        isFuelTax = true;
                                        // Portions are summed unrounded, while invoice entries
                                        // round each one to two places, so the entries may differ
                                        // from the returned total by cents.
                                        taxPortion = prod_conversion_factor * volume * taxRate;
                                        // HST per-volume taxes are taxable by the percentage taxes
                                        if (taxDistrict.equals("HST")) {
                                            chargesTaxable += taxPortion;
                                            taxAmount += taxPortion;
                                        } else taxAmount += taxPortion;
                                        break;
                                    case "P":
                                        isFuelTax = false;
                                        // Unlike per-volume taxes, the percentage base (total plus
                                        // HST charges) is also scaled by prod_conversion_factor.
                                        taxPortion = (total + chargesTaxable) * prod_conversion_factor * taxRate;
                                        taxAmount += taxPortion;
                                        break;
                                    default:
                                        isFuelTax = false;
                                        taxPortion = 0;
                                        break;
                                }

                                // add tax info to the desc amount pair object and store in salesTaxCodes list for displaying in invoice
                                salesTaxCodes.add(new TaxCodeAmountPairParams(taxCode, String.valueOf(utils.round(taxPortion, 2))));
                                // Every rate, per-volume and percentage alike, is added to
                                // taxRateUsed, which must parse as a number.
                                taxRateUsed = String.valueOf(Double.parseDouble(taxRateUsed) + taxRate);

                                String pricersTaxRate = "";
                                // Per-volume rates are shown as "$", percentage rates as "%"
                                if (isFuelTax) {
                                    pricersTaxRate = "$" + String.valueOf(utils.round(taxRate, 4));
                                } else {
                                    // Rates are fractions shown to four decimals, so 0.13 is shown
                                    // as 13.0%.
                                    pricersTaxRate = String.valueOf(utils.round(taxRate * 100, 4)) + "%";
                                }
                                // add tax info to desc, rate object and store in taxDescAmtRates list for displaying in invoice
                                taxDescAmtRates.add(new TaxDescAmountRateParams(taxClass, String.valueOf(utils.round(taxPortion, 2)), pricersTaxRate));

                                // Keep the product tax item details
                                productTaxItems.add(new FeeTaxClassTaxAmtParams(taxClass, applyType, String.valueOf(utils.round(taxPortion, 2))));
                                break;
                            case 2:
                                // Only 'P' rows (in any case) yield an amount; other rows are
                                // still recorded with 0.
                                taxPortion = getFeeTotal(applyType, taxRate, total); // calc fee total
                                taxAmount += taxPortion;
                                deliveryFeeTaxItems.add(new FeeTaxClassTaxAmtParams(taxClass, applyType, String.valueOf(utils.round(taxPortion, 2))));
                                break;
                            case 3:
                                taxPortion = getFeeTotal(applyType, taxRate, total); // calc fee total
                                taxAmount += taxPortion;
                                addFeeTaxItems.add(new FeeTaxClassTaxAmtParams(taxClass, applyType, String.valueOf(utils.round(taxPortion, 2))));
                                break;
                        }

                    } while (curTaxesInfo.moveToNext());
                }
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        } finally {
            if (curTaxesInfo != null) curTaxesInfo.close();
        }

        return taxAmount;
    }

    //------------------------------------------------------------------------------
    // calculation for Fee taxes.
    // returns tax amount.
    //------------------------------------------------------------------------------
    private double getFeeTotal(String applyType, double taxRate, double total) {
        double feeTaxAmount = 0;
        try {
            // The match is case-insensitive here, unlike the exact match for product taxes. Any
            // other type gives 0.
            if ("P".equalsIgnoreCase(applyType)) {
                feeTaxAmount = total * taxRate;
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return feeTaxAmount;
    }
}
