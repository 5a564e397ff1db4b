/*
 * Computes one pass of taxes from the account's customer tax rows, running the inherited
 * VtxPricingMain flow when constructed. calculateTaxes walks each row that has a TAX_RATE. On pass
 * 1 it applies the row's tax type, records a rounded code entry and adds the rate to the inherited
 * taxRateUsed. Passes 2 and 3 simply sum total times rate.
 */
package solvavia.vertrax.com.solvavia.pricing.logic;

import android.database.Cursor;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.pricing.model.TaxCodeAmountPairParams;
import solvavia.vertrax.com.solvavia.utility.utils;

public class VtxPricingFactor extends VtxPricingMain {
    public VtxPricingFactor(PricingParams vtxPricingObj) {
        Log.i("DDPro", "VtxPricingFactor.VtxPricingFactor()");
        this.vtxPricingAction(vtxPricingObj, this);
    }

    @Override
    protected double calculateTaxes(double total, int i,
            String productCodeStr, double deliverdGalons) {
        Log.i("DDPro", "VtxPricingFactor.calculateTaxes()");
        Cursor cur = null;
        double currSubTotTax = 0, taxAmt = 0;
        double taxRate = 0;
        String taxCode = "";
        String taxApplyType = "";

        try {

            cur = SolvaViaApp.pricingVtxDbConn
                    .getVtxCustTaxesInfoCursor(accountNumber);
            if (cur!=null && cur.moveToFirst()) {
                do {
                    int colIndex = cur.getColumnIndex("TAX_RATE");
                    // Rows without a rate are skipped, and their type and code are never read.
                    if (cur.isNull(colIndex) || cur.getString((colIndex)).isEmpty())
                        continue;
                    taxRate = Double.parseDouble(cur
                            .getString(colIndex));

                    switch (i) {
                    case 1:

                        taxApplyType = cur.getString(cur.getColumnIndex("TAX_TYPE"));
                        taxCode = cur.getString(cur.getColumnIndex("TAX_CODE"));

                        // Amounts are added to the subtotal unrounded, and only the recorded code
                        // entry is rounded: 100 gallons, factor 1 and rate 0.2 add 20.0.
                        if (isTaxOnDeliveredQty(taxApplyType)) {
                            //gallons * conversion factor * Tax
                            currSubTotTax = currSubTotTax
                                    + (deliverdGalons * prod_conversion_factor
                                            * taxRate);
                            taxAmt = deliverdGalons * prod_conversion_factor * taxRate;
                        } else if(isTaxOnAmountTotal(taxApplyType)){
                            // The conversion factor also scales the amount-based tax: factor 1,
                            // total 500 and rate 0.05 add 25.0.
                            currSubTotTax = currSubTotTax
                                    + (prod_conversion_factor * total * taxRate);
                            taxAmt = prod_conversion_factor * total * taxRate;
                        } else {
                            // Rows of other types record a code entry of zero.
                            taxAmt = 0;
                        }

                        salesTaxCodes.add(new TaxCodeAmountPairParams(taxCode, String.valueOf(utils.round(taxAmt, 2))));
                        // Each rated row's rate is summed into taxRateUsed, whatever its type.
                        taxRateUsed = String.valueOf(Double.parseDouble(taxRateUsed) + taxRate);
                        break;
                    case 2:
                    case 3:
                        // Every rated row counts: total 100 with rates 0.05 and 0.02 gives 7.0.
                        currSubTotTax = currSubTotTax + total * taxRate;
                        break;
                    }

                } while (cur.moveToNext());
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cur!=null)  cur.close();
        }

        return currSubTotTax;

    }

}
