/*
 * Computes pump taxes from the account's customer tax rows and fills the inherited salesTaxCodes
 * and taxDescAmtRates lists, running the inherited VtxPricingMain flow when constructed. Only pass
 * 1 opens a database cursor. Each row with a rate yields either a per-unit fuel tax or a
 * percentage of the total, rounded to cents before it is summed. The final subtotal for every pass
 * is rounded to three places before it is returned.
 */
package solvavia.vertrax.com.solvavia.pricing.logic;

import android.database.Cursor;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.pricing.model.TaxCodeAmountPairParams;
import solvavia.vertrax.com.solvavia.pricing.model.TaxDescAmountRateParams;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.ArrayList;

public class VtxPricingIRely extends VtxPricingMain {
    public VtxPricingIRely(PricingParams vtxPricingObj) {
        Log.i("DDPro", "VtxPricingIRely.VtxPricingIRely()");
        this.vtxPricingAction(vtxPricingObj, this);
    }

    @Override
    protected double calculateTaxes(double total, int i,
            String productCodeStr, double deliverdGalons) {
        Log.i("DDPro", "VtxPricingIRely.calculateTaxes()");
        Cursor cur = null;
        double currSubTotTax = 0, taxAmt = 0;
        double taxRate = 0;
        String taxCode = "";
        String taxDesc = "";
        String taxRateDisplay = "";
        ArrayList<Double> fuelTaxesList = new ArrayList<>();
        boolean isFuelTax = false;

        String taxApplyType = "";
        switch (i) {
        case 1: //PUMP TAXES
            try {
                cur = SolvaViaApp.pricingVtxDbConn.getVtxCustTaxesInfoCursor(accountNumber);

                if (cur != null && cur.moveToFirst()) {

                    do {
                        // Columns that are null or empty keep the previous row's value, so a row
                        // lacking a description reuses the last one seen.
                        if (!cur.isNull(cur.getColumnIndex("TAX_CODE")) && !cur.getString(cur.getColumnIndex("TAX_CODE")).isEmpty() )
                            taxCode = cur.getString(cur.getColumnIndex("TAX_CODE"));
                        if (!cur.isNull(cur.getColumnIndex("TAX_DESC")) && !cur.getString(cur.getColumnIndex("TAX_DESC")).isEmpty() ) {
                            taxDesc = cur.getString(cur.getColumnIndex("TAX_DESC"));
                        }
                        if (!cur.isNull(cur.getColumnIndex("TAX_RATE")) && !cur.getString(cur.getColumnIndex("TAX_RATE")).isEmpty() ) {
                            taxRateDisplay = cur.getString(cur.getColumnIndex("TAX_RATE"));
                        }
                        if (!cur.isNull(cur.getColumnIndex("TAX_TYPE")) && !cur.getString(cur.getColumnIndex("TAX_TYPE")).isEmpty() )
                            taxApplyType = cur.getString(cur.getColumnIndex("TAX_TYPE"));

                        // Only rows with a rate produce a tax, and taxRate is parsed from the same
                        // string kept for display.
                        if (!cur.isNull(cur.getColumnIndex("TAX_RATE")) && !cur.getString(cur.getColumnIndex("TAX_RATE")).isEmpty() ) {
                            taxRate = Double.parseDouble(taxRateDisplay);
                            // Fuel types G, C and U charge per unit: 200 gallons, factor 1 and
                            // rate 0.184 give 36.80.
                            if (taxApplyType.equals("G") || taxApplyType.equals("C") || taxApplyType.equals("U")) {
                                //gallons * conversion factor * Tax
                                taxAmt = prod_conversion_factor * deliverdGalons * taxRate;
                                currSubTotTax = currSubTotTax + utils.round(taxAmt, 2);
                                fuelTaxesList.add(utils.round(taxAmt, 2)); //add fuel taxes into this list
                                isFuelTax = true;
                            } else if (taxApplyType.equals("P")) { //total amount
                                //use total amount because its the actual fee amount we only get the total amount here
                                //total * tax rate / 100
                                taxAmt = total * taxRate / 100;
                                // Type P treats the rate as a percentage, not a fraction: total
                                // 1000 at rate 7 gives 70.00.
                                currSubTotTax = currSubTotTax + utils.round(taxAmt, 2);
                                isFuelTax = false;
                            }

                            // Every rated row adds a code entry and adds its rate to taxRateUsed,
                            // which must already parse as a number.
                            salesTaxCodes.add(new TaxCodeAmountPairParams(taxCode, String.valueOf(utils.round(taxAmt, 2))));
                            taxRateUsed = String.valueOf(Double.parseDouble(taxRateUsed) + taxRate);

                            String taxRateDisplayStr;

                            // Display rates are rounded to four places, with a dollar prefix for
                            // fuel taxes and a percent suffix otherwise.
                            if (isFuelTax) {
                                taxRateDisplayStr = "$" + String.valueOf(utils.round(taxRate, 4));
                            } else {
                                taxRateDisplayStr = String.valueOf(utils.round(taxRate, 4)) + "%";
                            }

                            // Descriptions are trimmed before they are stored for display.
                            taxDescAmtRates.add(new TaxDescAmountRateParams(taxDesc.trim(), String.valueOf(utils.round(taxAmt, 2)), taxRateDisplayStr));
                        }


                    } while (cur.moveToNext());
                }
            } catch (Exception e) {
                // If a row fails mid-loop, the rows already summed and recorded are kept and the
                // subtotal so far is still returned.
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                if(cur!=null) cur.close();
            }
            break;

        case 3:
        case 2: //ADDITIONAL FEES // PRODUCT CATEGORY TAXES
                try {
                    if (taxApplyType.equals("P")) { //total amount
                        //use total amount because its the actual fee amount we only get the total amount here
                        //total * tax rate / 100
                        taxAmt = total * taxRate / 100;
                        currSubTotTax = currSubTotTax + taxAmt;
                    }
                } catch (Exception e) {
                    Log.e("DDPro", e.getMessage(), e);
                } finally {
                    if(cur!=null) cur.close();
                }
                break;
        }

        // This rounding applies to every pass; for example, a pass 1 subtotal of 36.80 plus 70.00
        // comes out as 106.8.
        currSubTotTax = utils.round(currSubTotTax, 3);

        return currSubTotTax;
    }

}
