package solvavia.vertrax.com.solvavia.pricing.logic;

import android.database.Cursor;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.pricing.model.TaxCodeAmountPairParams;
import solvavia.vertrax.com.solvavia.pricing.model.TaxDescAmountRateParams;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.ArrayList;

//------------------------------------------------------------------------------
// Class VtxPricingInfosys extends VtxPricingMain
// This CLASS calculates taxes from the local VTX tax tables for Infosys
//------------------------------------------------------------------------------
public class VtxPricingInfosys extends VtxPricingMain {
    //------------------------------------------------------------------------------
    // Constructor VtxPricingInfosys
    //------------------------------------------------------------------------------
    public VtxPricingInfosys(PricingParams vtxPricingObj) {
        // Runs the pricing action from within the constructor, passing this instance.
        Log.i("DDPro", "VtxPricingInfosys.VtxPricingInfosys()");

        // execute action
        vtxPricingAction(vtxPricingObj, this);
    }

    //------------------------------------------------------------------------------
    // calculateTaxes()
    //------------------------------------------------------------------------------
    // returns tax amount.
    @Override
    protected double calculateTaxes(double total, final int taxType, String feeProdCode, double gallonsAmt) {
        // Tax types 1 and 2, and any other value except 3, read up to nine tax classes from the
        // customer's row. Type 3 reads the fee row for feeProdCode. On any exception the amount
        // summed so far is returned, and the cursor is still closed.
        Log.i("DDPro", "VtxPricingInfosys.calcTaxes()");
        Cursor curTaxesInfo = null;
        double taxAmount = 0;
        ArrayList<TaxDescTypeRate> taxes = new ArrayList<TaxDescTypeRate>();

        try {
            switch (taxType) {
                // Reached for every taxType except 3. Values other than 1 and 2 read the cursor
                // but add nothing.
                default:
                    // get pricing params for given account
                    /* Get VTX Customer Taxes Cursor Info */
                    double chargesTaxable = 0;
                    // Counts the PRT and FET items so far. It is also the index where the next one
                    // is inserted, so they lead the list in the order read.
                    int charges = 0;
                    curTaxesInfo = SolvaViaApp.pricingVtxDbConn.getVtxCustTaxesInfoCursor(accountNumber);
                    // loop thru tax item
                    if (curTaxesInfo != null) {
                        if (curTaxesInfo.moveToFirst()) {
                            // Only the first row is read. Classes 1 to 9 map to the columns
                            // TAX_CLASS1_ to TAX_CLASS9_.
                            for(int idx = 1; idx <= 9; idx++) {
                                // A class is skipped when its rate is null, empty or zero. A
                                // non-numeric rate throws, is caught below, and the method returns
                                // 0.
                                if (!curTaxesInfo.isNull(curTaxesInfo.getColumnIndex("TAX_CLASS" + idx + "_RATE")) &&
                                        !curTaxesInfo.getString(curTaxesInfo.getColumnIndex("TAX_CLASS" + idx + "_RATE")).isEmpty() &&
                                        Double.parseDouble(curTaxesInfo.getString(curTaxesInfo.getColumnIndex("TAX_CLASS" + idx + "_RATE"))) != 0) {
                                    // set tax rate
                                    double taxRate = Double.parseDouble(curTaxesInfo.getString(curTaxesInfo.getColumnIndex("TAX_CLASS" + idx + "_RATE")));

                                    // set tax apply type
                                    String taxApplyType = curTaxesInfo.getString(curTaxesInfo.getColumnIndex("TAX_CLASS" + idx + "_TYPE"));

                                    // set tax description
                                    String taxDesc = curTaxesInfo.getString(curTaxesInfo.getColumnIndex("TAX_CLASS" + idx + "_DESCRIPTION")).trim();

                                    // set taxes
                                    TaxDescTypeRate newTaxItem = new TaxDescTypeRate(taxDesc, taxApplyType, taxRate);

                                    // PRT and FET must be the first item in tax list
                                    if (taxDesc.equals("PRT") || taxDesc.equals("FET"))
                                        taxes.add(charges, newTaxItem);   // add tax to list at first place
                                    else
                                        taxes.add(newTaxItem);            // add tax to list at last place

                                    // count number of PRT & FET codes
                                    if (taxDesc.equals("PRT") || taxDesc.equals("FET"))
                                        charges++;
                                }
                            }
                        }
                    }

                    // Build/Calculate the response tax string.
                    for(TaxDescTypeRate tax : taxes) {
                        // PRT and FET come first so their per-gallon amounts are in chargesTaxable
                        // before any percentage tax uses it. Example: total 100, 50 gallons,
                        // factor 1 and FET 0.184 'L' give 9.20; a 0.06 percentage tax then gives
                        // (100 + 9.20) * 0.06 = 6.552, rounded to 6.55, so the total is 15.75.
                        double taxAmt; String pricersTaxRateType; String pricersTaxRate;

                        switch(taxType) {
                            case 1:
                                // Any apply type other than 'L' (in any case) is treated as a
                                // percentage.
                                if (tax.getTaxApplyType().equalsIgnoreCase("L")) { // i.e. $/Gallon style taxes
                                    // chargesTaxable gets the unrounded amount, while taxAmount
                                    // gets each amount rounded to two places.
                                    taxAmt = prod_conversion_factor * gallonsAmt * tax.getTaxRate();
                                    taxAmount += utils.round(taxAmt, 2);

                                    // Special case taxes for PRT(Petroleum Road Tax), FET (Federal Excise Tax)
                                    // Add them to the "chargesTaxable" for proper calculation of sales-taxes
                                    if (tax.getTaxDesc().equals("PRT") || tax.getTaxDesc().equals("FET"))
                                        chargesTaxable += taxAmt;

                                    // This branch always yields the "C-" prefix and the else
                                    // branch always "P-". The description is changed on the list
                                    // item itself.
                                    pricersTaxRateType = "C";   // C for cents
                                    pricersTaxRate = "$" + String.valueOf(utils.round(tax.getTaxRate(), 3));
                                    // The tax description is prefixed with "C-" or "P-", for example C-LI or P-SL, etc.
                                    if(pricersTaxRateType.equals("C")) tax.setTaxDesc("C-"+tax.getTaxDesc());
                                    else tax.setTaxDesc("P-"+tax.getTaxDesc());
                                } else {                                          // i.e. % style taxes
                                    // A PRT or FET of percentage type is applied here and adds
                                    // nothing to chargesTaxable.
                                    taxAmt = (total + chargesTaxable) * tax.getTaxRate();
                                    taxAmount += utils.round(taxAmt, 2);

                                    pricersTaxRateType = "P";   // P for percentage
                                    // Rates are stored as fractions, so 0.06 is shown as 6.0%.
                                    pricersTaxRate = String.valueOf(utils.round(tax.getTaxRate() * 100, 3)) + "%";
                                    // The tax description is prefixed with "C-" or "P-", for example C-LI or P-SL, etc.
                                    if(pricersTaxRateType.equals("C")) tax.setTaxDesc("C-"+tax.getTaxDesc());
                                    else tax.setTaxDesc("P-"+tax.getTaxDesc());
                                }
                                // add response tax description and amount pair to the list
                                salesTaxCodes.add(new TaxCodeAmountPairParams(tax.getTaxDesc(), String.valueOf(utils.round(taxAmt, 2))));
                                // add response tax description amount and rate details to the list
                                taxDescAmtRates.add(new TaxDescAmountRateParams(tax.getTaxDesc(), String.valueOf(utils.round(taxAmt, 2)), pricersTaxRate));

                                // Negative rates are not added. A non-numeric taxRateUsed throws
                                // and ends the loop.
                                if (tax.getTaxRate() > 0)
                                    taxRateUsed = String.valueOf(Double.parseDouble(taxRateUsed) + tax.getTaxRate());

                                break;
                            // Every listed rate, whatever its apply type, is multiplied by total.
                            // Amounts are summed unrounded, and no invoice entries are added.
                            case 2:
                                // Fee taxes are applied as a percentage of the total.
                                taxAmt = tax.getTaxRate() * total;
                                taxAmount += taxAmt;
                                break;
                        }
                    }
                    break;
                // Only the first fee row is read: tax_code1 holds the code and tax_code2 the rate.
                case 3:
                    curTaxesInfo = SolvaViaApp.pricingVtxDbConn.getVtxProdFeeTaxesInfoCursor(feeProdCode);
                    if (curTaxesInfo != null) {
                        if (curTaxesInfo.moveToFirst()) {
                            String taxCode = "";
                            // get the tax code if it exists
                            if (!curTaxesInfo.isNull(curTaxesInfo.getColumnIndex("tax_code1")))
                                taxCode = curTaxesInfo.getString(curTaxesInfo.getColumnIndex("tax_code1"));

                            // The rate is applied only when a tax code is present. A null or empty
                            // tax_code2 leaves it at 0.
                            double taxRate = 0;
                            // get the tax rate for subject tax code
                            if (!curTaxesInfo.isNull(curTaxesInfo.getColumnIndex("tax_code2")) && !curTaxesInfo.getString(curTaxesInfo.getColumnIndex("tax_code2")).isEmpty())
                                taxRate = Double.parseDouble(curTaxesInfo.getString(curTaxesInfo.getColumnIndex("tax_code2")));

                            // calculate the Tax Amount with respect to the Fee Total
                            if (!taxCode.isEmpty())
                                taxAmount += total * taxRate;
                        }
                    }
                    break;
            }
        } catch (Exception ex) {
            // The partial sum is returned, and the invoice lists may hold entries for only some
            // classes.
            Log.e("DDPro", ex.getMessage(), ex);
        } finally {
            if (curTaxesInfo != null) curTaxesInfo.close();
        }

        return taxAmount;
    }

    //------------------------------------------------------------------------------
    // TaxDescTypeRate Class
    //------------------------------------------------------------------------------
    // Stores tax list
    class TaxDescTypeRate {
        /**
         * Holds one tax class from the customer row. The description is reassigned when the "C-"
         * or "P-" prefix is added.
         */
        private String taxDesc = "";
        private String taxApplyType = "";
        private double taxRate = 0.0;

        public TaxDescTypeRate(String taxDesc, String taxApplyType, double taxRate) {
            this.taxDesc = taxDesc;
            this.taxApplyType = taxApplyType;
            this.taxRate = taxRate;
        }

        public String getTaxDesc() {
            return taxDesc;
        }

        public void setTaxDesc(String taxDesc) {
            this.taxDesc = taxDesc;
        }

        public String getTaxApplyType() {
            return taxApplyType;
        }

        public double getTaxRate() {
            return taxRate;
        }
    }
}
