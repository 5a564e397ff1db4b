/*
 * Computes tax totals for the Marketline pricing flow: product and delivery-fee taxes come from
 * the inherited calculation, while additional-fee taxes are summed from the fee tax rows of a
 * product code. The constructor sets the decimal tax-rate flag and then runs the pricing action
 * with this instance.
 */
package solvavia.vertrax.com.solvavia.pricing.logic;

import android.database.Cursor;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;

//------------------------------------------------------------------------------
// Class VtxPricingMarketline extends VtxPricingMain
// This CLASS calculates taxes for Marketline
//------------------------------------------------------------------------------
public class VtxPricingMarketline extends VtxPricingMain {
    //------------------------------------------------------------------------------
    // Constructor VtxPricingMarketline
    //------------------------------------------------------------------------------
    public VtxPricingMarketline(PricingParams vtxPricingObj) {
        Log.i("DDPro", "VtxPricingMarketline.VtxPricingMarketline()");

        // Set before vtxPricingAction runs, so the flag is already on when the action starts.
        setTaxRateADecimalFlag(true);

        // execute action
        vtxPricingAction(vtxPricingObj, this);
    }

    //------------------------------------------------------------------------------
    // calculateTaxes()
    //------------------------------------------------------------------------------
    // returns tax amount.
    @Override
    protected double calculateTaxes(double total, final int taxType, String feeProdCode, double amount) {
        Log.i("DDPro", "VtxPricingMarketline.calcTaxes()");
        double taxAmount = 0.0;
        Cursor curTaxesInfo = null;

        try {
            switch (taxType) {
                case 1:
                case 2:
                    // First process as default
                    taxAmount = super.calculateTaxes(total, taxType, feeProdCode, 0);
                    break;
                // Every row found for the code adds total times each non-empty rate; e.g. total
                // 100 with tax_rate1 0.05, tax_rate2 empty and tax_rate3 0.02 gives 5 + 2 = 7.
                case 3:
                    // Sum up to three tax rates of every fee tax row
                    curTaxesInfo = SolvaViaApp.pricingVtxDbConn.getVtxProdFeeTaxesInfoCursor(feeProdCode);
                    if (curTaxesInfo != null && curTaxesInfo.moveToFirst()) {
                        do {
                            for (int idx = 1; idx <= 3; idx++) {
                                if (!curTaxesInfo.isNull(curTaxesInfo.getColumnIndex("tax_rate" + idx)) && !curTaxesInfo.getString(curTaxesInfo.getColumnIndex("tax_rate" + idx)).isEmpty()) {
                                    double taxRate = Double.parseDouble(curTaxesInfo.getString(curTaxesInfo.getColumnIndex("tax_rate" + idx)));
                                    taxAmount += total * taxRate;
                                }
                            }
                        } while (curTaxesInfo.moveToNext());
                    }
                    break;
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        } finally {
            if (curTaxesInfo != null) curTaxesInfo.close();
        }

        // Any tax type other than 1, 2 or 3, or a missing cursor, returns 0.
        return taxAmount;
    }
}
