/*
 * Computes tax amounts for one pricing pass from the account's customer tax rows, as a subclass of
 * VtxPricingMain that runs the inherited pricing flow on construction. calculateTaxes reads every
 * row from the pricing database. On pass 1 it builds per-row fuel and percentage taxes and records
 * each in the inherited salesTaxCodes and taxDescAmtRates lists, then adds or substitutes a sales
 * tax taken from the row columns. It reads and updates shared inherited state: accountNumber,
 * prod_conversion_factor and the running taxRateUsed string.
 */
package solvavia.vertrax.com.solvavia.pricing.logic;

import android.database.Cursor;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.pricing.model.TaxCodeAmountPairParams;
import solvavia.vertrax.com.solvavia.pricing.model.TaxDescAmountRateParams;
import solvavia.vertrax.com.solvavia.utility.utils;

public class VtxPricingDM2 extends VtxPricingMain {
    /**
     * Pricing starts here: the parent's vtxPricingAction receives both the parameters and this
     * instance, so the whole calculation runs inside the constructor.
     */
    public VtxPricingDM2(PricingParams vtxPricingObj) {

        Log.i("DDPro", "VtxPricingDM2.VtxPricingDM2()");
        this.vtxPricingAction(vtxPricingObj, this);

    }

    /**
     * Returns the tax for pass i, which the code below labels 1 for pump taxes, 2 for product tax
     * and 3 for an additional fee. With a null cursor or no tax rows it returns 0; on an exception
     * it logs and returns whatever subtotal had been reached.
     */
    @Override
    protected double calculateTaxes(double total, int i,
            String productCodeStr, double deliverdGalons) {
        Log.i("DDPro", "VtxPricingDM2.calculateTaxes()");

        Cursor cur = null;
        double currSubTotTax = 0, taxAmt = 0;
        double taxRate = 0;
        String taxCode = "";
        String taxGroup = "";
        String taxDesc = "";
        String taxApplyOn = "";
        String taxRateDisplay = "";
        boolean isFuelTax = false;
        // Sales tax state collected across all rows: sTaxRate ends as the last non-empty
        // sales_tax_rate, taxableTaxAmt sums the row taxes flagged STF, and isSalesExempt stays
        // true once any row has flag E.
        double sTaxAmt = 0;
        double sTaxRate = 0;
        double taxableTaxAmt = 0;
        boolean isSalesExempt = false;

        try {

            cur = SolvaViaApp.pricingVtxDbConn.getVtxCustTaxesInfoCursor(accountNumber);

            if (cur!=null && cur.moveToFirst()) {
                do {

                    // Rows without a tax code are skipped; continue inside a do-while still
                    // reaches moveToNext, so the loop goes on to the next row.
                    if (cur.isNull(cur.getColumnIndex("tax_code")) || cur.getString(cur.getColumnIndex("tax_code")).isEmpty()) {
                        continue;
                    }

                    if (!cur.isNull(cur.getColumnIndex("sales_exempt_flag")) && cur.getString(cur.getColumnIndex("sales_exempt_flag")).equalsIgnoreCase("E")) {
                        isSalesExempt = true;
                    }

                    if (!cur.isNull(cur.getColumnIndex("sales_tax_rate")) && !cur.getString(cur.getColumnIndex("sales_tax_rate")).isEmpty())
                        sTaxRate = Double.parseDouble(cur.getString(cur.getColumnIndex("sales_tax_rate")));

                    // A null column leaves the previous row's value in place, because these
                    // variables are declared outside the loop.
                    if (!cur.isNull(cur.getColumnIndex("tax_code"))) {
                        taxCode = cur.getString(cur.getColumnIndex("tax_code"));
                    }
                    if (!cur.isNull(cur.getColumnIndex("tax_group"))) {
                        taxGroup = cur.getString(cur.getColumnIndex("tax_group"));
                    }
                    if (!cur.isNull(cur.getColumnIndex("tax_desc"))) {
                        taxDesc = cur.getString(cur.getColumnIndex("tax_desc"));
                    }
                    if (!cur.isNull(cur.getColumnIndex("tax_rate"))) {
                        taxRate = Double.parseDouble(cur.getString(cur.getColumnIndex("tax_rate")));
                    }
                    if (!cur.isNull(cur.getColumnIndex("tax_rate_display"))) {
                        taxRateDisplay = cur.getString(cur.getColumnIndex("tax_rate_display"));
                    }
                    if (!cur.isNull(cur.getColumnIndex("tax_type"))) {
                        taxApplyOn = cur.getString(cur.getColumnIndex("tax_type"));
                    }
                    String taxable_Tax = "";
                    if (!cur.isNull(cur.getColumnIndex("taxable_tax_flag"))) {
                        taxable_Tax = cur.getString(cur.getColumnIndex("taxable_tax_flag"));
                    }

                    switch (i) {
                        case 1: //taxes
                            // Types C, G and U are charged per delivered unit: for example 500
                            // gallons with factor 1 and rate 0.184 give 92.00.
                            if ("C".equals(taxApplyOn) || "G".equals(taxApplyOn) || "U".equals(taxApplyOn)) {
                                //delivered quantity
                                //gallons * conversion factor * tax rate, rounded to 2 decimals
                                taxAmt = utils.round(prod_conversion_factor * deliverdGalons * taxRate, 2);
                                currSubTotTax = currSubTotTax + taxAmt;
                                isFuelTax = true;

                                // STF-flagged taxes become part of the sales-tax base computed
                                // after the loop.
                                if(taxable_Tax.equals("STF")){
                                    taxableTaxAmt = taxableTaxAmt + taxAmt;
                                }
                            } else if ("P".equals(taxApplyOn)) { //total amount
                                //use total amount because its the actual fee amount we only get the total amount here
                                //total * tax rate
                                taxAmt = utils.round(total * taxRate, 2);
                                // Type P is a fraction of the total: total 1000 at rate 0.02 gives
                                // 20.00. Rows of any other type add nothing to the subtotal.
                                currSubTotTax = currSubTotTax + taxAmt;
                                isFuelTax = false;

                                if(taxable_Tax.equals("STF")){
                                    taxableTaxAmt = taxableTaxAmt + taxAmt;
                                }
                            }

                            // Fuel rates display as a dollar amount per unit, and percentage rates
                            // with a trailing percent sign.
                            if (isFuelTax) {
                                taxRateDisplay = "$" + taxRateDisplay;
                            } else {
                                taxRateDisplay = taxRateDisplay + "%";
                            }

                            //populate descAmtRate list.
                            if (!taxDesc.isEmpty()) {
                                // Only rows with a description get display and code entries; the
                                // code key joins the tax code and group with a hyphen.
                                taxDescAmtRates.add(new TaxDescAmountRateParams(taxDesc, String.valueOf(utils.round(taxAmt, 2)), taxRateDisplay));
                                salesTaxCodes.add(new TaxCodeAmountPairParams(taxCode + "-" + taxGroup, String.valueOf(utils.round(taxAmt, 2))));
                            }
                            // taxRateUsed must already hold a parseable number, and each row's
                            // rate is added to it.
                            taxRateUsed = String.valueOf(Double.parseDouble(taxRateUsed) + taxRate);
                    }

                } while (cur.moveToNext());

                // This post-loop sales tax step runs only when the cursor had at least one row.
                if (i == 1) { //if PumpTaxes calculation
                    if(isSalesExempt){
                        sTaxAmt = 0;
                    }else{
                        // Sales tax covers the total plus the STF taxes: total 1000, STF taxes 92
                        // and rate 0.07 give 76.44. The STF entry is still recorded when exempt,
                        // with amount 0.
                        sTaxAmt = (total + taxableTaxAmt) * sTaxRate;
                    }
                    currSubTotTax = currSubTotTax + sTaxAmt;
                    salesTaxCodes.add(new TaxCodeAmountPairParams("STF", String.valueOf(utils.round(sTaxAmt, 2))));
                    // The display rate turns the stored fraction into a percentage by multiplying
                    // by 100.
                    taxDescAmtRates.add(new TaxDescAmountRateParams("Z-Sales Tax", String.valueOf(utils.round(sTaxAmt, 2)), String.valueOf(100*sTaxRate) + "%"));
                } else if (i == 3) { //if Add Fee Call
                    if(!isSalesExempt){
                        // Passes 3 and 2 replace the subtotal with plain sales tax, since per-row
                        // taxes are only added on pass 1: total 50 at 0.07 gives 3.5. When exempt
                        // the result stays 0.
                        currSubTotTax = total * sTaxRate;
                    }
                } else if(i == 2){ //if Product Tax
                    if(!isSalesExempt){
                        currSubTotTax = total * sTaxRate;
                    }
                }

            }
        } catch (Exception e) {
            // Errors, including a non-numeric rate string, are only logged; the cursor is still
            // closed in finally.
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cur != null)
                cur.close();
        }

        return currSubTotTax;

    }   

}
