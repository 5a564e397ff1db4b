package solvavia.vertrax.com.solvavia.pricing.logic;

import android.database.Cursor;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.pricing.model.TaxCodeAmountPairParams;
import solvavia.vertrax.com.solvavia.utility.utils;

/**
 * Pricing variant whose customer tax columns carry a "1" suffix. Pass 3 reads a separate add-fee
 * rate per product instead.
 */
public class VtxPricingEquinox extends VtxPricingMain {
    public VtxPricingEquinox(PricingParams vtxPricingObj) {
        Log.i("DDPro", "VtxPricingEquinox.VtxPricingEquinox()");
        this.vtxPricingAction(vtxPricingObj, this);
    }

    @Override
    protected double calculateTaxes(double total, int i,
            String productCodeStr, double deliverdGalons) {
        Log.i("DDPro", "VtxPricingEquinox.calculateTaxes()");

        Cursor cur = null;
        double currSubTotTax = 0, taxAmt = 0;
        double taxRate = 0;
        String taxApplyType = "";
        String taxCode = "";

        try {

                if(i == 3){ //Add Fee Taxes
                    cur = SolvaViaApp.pricingVtxDbConn
                            .getVtxAddFeeTaxesInfoCursor(accountNumber, productCodeStr);
                    if (cur!=null && cur.moveToFirst()) {
                        // Only the first row is read. Its rate times total is returned unrounded.
                        int colIndex = cur.getColumnIndex("ADD_FEE_TAX");
                        if (!cur.isNull(colIndex) && !cur.getString(colIndex).isEmpty()) {
                            taxRate = Double.parseDouble(cur
                                    .getString(colIndex));
                            currSubTotTax = currSubTotTax + total * taxRate;
                        }
                        //only the first record is used

                    }
                }else{
                    cur = SolvaViaApp.pricingVtxDbConn
                            .getVtxCustTaxesInfoCursor(accountNumber);
                    if (cur!=null && cur.moveToFirst()) {
                        // Cleared only when tax rows exist, so an account without rows keeps the
                        // codes left by earlier calls. During a split, calculateTotals clears them
                        // once for both parts.
                        if (!splitflag) salesTaxCodes.clear();
                        do {
                            int taxCodeIndex = cur.getColumnIndex("tax_code1");
                            if (cur.isNull(taxCodeIndex) || cur.getString(taxCodeIndex).isEmpty()) {
                                continue;
                            }
                            int colIndex = cur.getColumnIndex("tax_rate1");
                            if (!cur.isNull(colIndex))
                                taxRate = Double.parseDouble(cur
                                        .getString(colIndex));

                            colIndex = cur.getColumnIndex("tax_type1");
                            if (!cur.isNull(colIndex))
                                taxApplyType = cur.getString(colIndex);

                            if (!cur.isNull(taxCodeIndex))
                                taxCode = cur.getString(taxCodeIndex);

                            switch (i) {
                                case 1:

                                    // Each amount is rounded before summing. For example,
                                    // deliverdGalons 200, factor 1 and rate 0.184 give 36.80.
                                    if (isTaxOnDeliveredQty(taxApplyType)) {
                                        //gallons * conversion factor * Tax And rounded to 2 decimals
                                        currSubTotTax = currSubTotTax + utils.round(deliverdGalons * prod_conversion_factor * taxRate, 2);
                                        taxAmt = deliverdGalons * prod_conversion_factor * taxRate;
                                    } else if (isTaxOnAmountTotal(taxApplyType)) { //total amount
                                        //use total amount because its the actual fee amount we only get the total amount here
                                        //total * tax rate
                                        currSubTotTax = currSubTotTax + utils.round(total * taxRate, 2);
                                        taxAmt = total * taxRate;
                                    } else {
                                        taxAmt = 0;
                                    }

                                    salesTaxCodes.add(new TaxCodeAmountPairParams(taxCode, String.valueOf(utils.round(taxAmt, 2))));
                                    break;
                                case 2:
                                    // The product pass sums total * rate for every coded row,
                                    // unrounded.
                                    currSubTotTax = currSubTotTax + total * taxRate;
                                    break;
                            }

                        } while (cur.moveToNext());
                    }
                    // Records the rate of the last row that set one, for passes 1 and 2 alike.
                    // Pass 3 leaves taxRateUsed unchanged. A split adds both parts' pass-1 rates,
                    // which calculateTotals averages.
                    if (!splitflag) setTaxRateUsed(String.valueOf(taxRate));
                    else if (i == 1) setTaxRateUsed(String.valueOf(Double.parseDouble(taxRateUsed) + taxRate));
                }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cur!=null) {
                cur.close();
            }
        }

        return currSubTotTax;

    }
}
