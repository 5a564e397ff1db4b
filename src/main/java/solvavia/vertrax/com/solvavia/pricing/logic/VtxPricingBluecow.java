/*
 * Prices a delivery against a customer's price agreements by overriding three steps of
 * VtxPricingMain; the constructor sets the decimal tax-rate flag and hands its params to
 * vtxPricingAction. getPriceAgreementInfo appends agreements whose date range contains the current
 * moment to contractsList, stopping once it holds two. calculateBulkPrices then chooses a case
 * from the number of contracts, the first one's type (prebuy, capped or fixed) and actionQty,
 * writes the inherited contract and regular price fields, and in most cases lets the parent
 * finish. calculateTaxes only changes fee taxes, suppressing them unless the fee product's first
 * tax code is "1".
 */
package solvavia.vertrax.com.solvavia.pricing.logic;

import android.database.Cursor;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.pricing.model.PriceAgreement;
import solvavia.vertrax.com.solvavia.pricing.model.VolumeRemaining;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.ArrayList;
import java.util.Date;

public class VtxPricingBluecow extends VtxPricingMain {

    ArrayList<Contract> contractsList = new ArrayList<Contract>();

    /**
     * Indexes of the first and second kept agreement within contractsList, in the order
     * getAllContractsAssigned returned them.
     */
    final int CON_1 = 0;
    final int CON_2 = 1;

    public VtxPricingBluecow(PricingParams pricingParams) {
        // Set before vtxPricingAction runs, so the flag is already in effect for the calculation
        // that call drives.
        setTaxRateADecimalFlag(true);
        Log.i("DDPro", "VtxPricingBluecow.VtxPricingBluecow()");
        vtxPricingAction(pricingParams, this);
    }

    @Override
    protected double calculateTaxes(double total, int taxType, String feeProdCode, double gallonsAmt) {
        Log.i("DDPro", "VtxPricingBluecow.calculateTaxes()");
        double rtnTax = 0;
        Cursor cursor = null;
        try {
            switch (taxType) {
                // Type 3 is the fee-product path: the parent taxes it only when column tax_code1
                // is non-null and exactly "1"; any other value, a null or empty cursor, or an
                // exception leaves rtnTax at 0.
                case 3:
                    cursor = SolvaViaApp.pricingVtxDbConn.getVtxProdFeeTaxCodes(feeProdCode);
                    if(cursor != null && cursor.moveToFirst()){
                        if(!cursor.isNull(cursor.getColumnIndex("tax_code1"))
                                && (cursor.getString(cursor.getColumnIndex("tax_code1")).
                                equals("1"))){
                            rtnTax = super.calculateTaxes(total, taxType, feeProdCode, gallonsAmt);
                        }else{
                            Log.i("DDPro", "VtxPricingBluecow.calculateTaxes - Fee prod code : " + feeProdCode
                                    + " is tax exempt for account: " + getAccountNumber());
                        }
                    }
                    break;
                // Every other tax type is delegated unchanged.
                default:
                    rtnTax = super.calculateTaxes(total, taxType, feeProdCode, gallonsAmt);
                    break;
            }
        } catch (Exception e) {
            Log.e("DDPro",e.getMessage(),e);
        } finally {
            // The cursor is closed on every path, including after a logged exception.
            if(cursor != null){
                cursor.close();
            }
        }
        return rtnTax;
    }

    //Collect the active contracts assigned to the customer (two at most)
    @Override
    protected void getPriceAgreementInfo() {
        Log.i("DDPro", "VtxPricingBluecow.getPriceAgreementInfo()");
        Date curDate = new Date();
        try {
            ArrayList<PriceAgreement> alPa = getAllContractsAssigned();
            for (PriceAgreement pa : alPa) {
                Contract con = new Contract();
                Date conStartDate = pa.getStartDate();
                Date conEndDate = pa.getEndDate();

                // An agreement is skipped when now is not strictly after its start or not strictly
                // before its end, so both boundary instants are excluded; a null date leaves that
                // side open.
                if (conStartDate != null && !curDate.after(conStartDate))
                    continue;
                if (conEndDate != null && !curDate.before(conEndDate))
                    continue;

                //Fill in our contract object;
                con.setContractType(pa.getType());
                con.setGallonsRemaining(pa.getVolRemaining());
                con.setContractPrice(pa.getPrice());
                con.setContractId(pa.getPriceAgreeId());
                contractsList.add(con);

                //We only use two contracts - one transaction for two
                if(contractsList.size() >= 2){
                    // Any later active agreements are ignored once two are held.
                    break;
                }
            }
        } catch (Exception e) {
            // On an exception the agreements added so far stay in contractsList.
            Log.e("DDPro",e.getMessage(),e);
        }
    }

    @Override
    protected void calculateBulkPrices() {
        try {
            Log.i("DDPro", "VtxPricingBluecow.calculateBulkPrices()");
            // With no agreements the parent calculation runs with the inherited price fields
            // untouched.
            if (contractsList.size() <= 0) //case 0
            {
                super.calculateBulkPrices(); //no contract assigned to customer
            } else if (contractsList.size() == 1) { //case 1
                // A single prebuy supplies gallons left and price; a single capped or fixed
                // agreement instead adjusts regularPrice, and either way its id is recorded.
                if (contractsList.get(0).getContractType().equalsIgnoreCase("prebuy")) {
                    contractGallonsLeft = contractsList.get(0).getGallonsRemaining();
                    contractPrice = contractsList.get(0).getContractPrice();
                } else {
                    getCappedFixedPrice(CON_1);
                }
                contractId = contractsList.get(0).getContractId();
                super.calculateBulkPrices();
            } else if (actionQty < contractsList.get(CON_1).getGallonsRemaining() && contractsList.get(CON_1).getContractType().equalsIgnoreCase("prebuy")) {
                // Two agreements, first prebuy with strictly more gallons remaining than
                // actionQty: the delivery fits in it, so the second agreement is not used.
                contractGallonsLeft = contractsList.get(CON_1).getGallonsRemaining();  //case 2
                contractId = contractsList.get(CON_1).getContractId();
                contractPrice = contractsList.get(CON_1).getContractPrice();
                super.calculateBulkPrices();
            } else if (!contractsList.get(CON_1).getContractType().equalsIgnoreCase("prebuy")) {   //case 3
                // First agreement not prebuy: it caps or fixes regularPrice and the second is not
                // used.
                getCappedFixedPrice(CON_1);
                contractId = contractsList.get(CON_1).getContractId();
                super.calculateBulkPrices();
            } else { //case 4 - prebuy is first contract
                // First is prebuy but actionQty is at least its remaining gallons, so the delivery
                // is split. Example: 100 gallons left at 1.90, actionQty 150.3, second prebuy at
                // 2.10 with 80 left gives 50.3 regular gallons, 29.7 left after,
                // contractPriceTotal 190.00, regularPriceTotal 105.63 and actionTotalAmount
                // 295.63. This branch never calls the parent calculation.
                double galsContract1 = contractsList.get(CON_1).getGallonsRemaining();
                double galsOverContract1 = utils.round(actionQty - galsContract1,1);
                contractGallonsUsed = galsContract1;
                contractPrice = contractsList.get(CON_1).getContractPrice();
                contractGallonsLeft = 0;
                regularGallonsUsed = galsOverContract1;


                // A second prebuy prices the overflow gallons; its remaining volume after the
                // overflow is clamped at zero when the overflow exceeds it.
                if (contractsList.get(CON_2).getContractType().equalsIgnoreCase("prebuy")) { //case 1
                    regularPrice = contractsList.get(CON_2).getContractPrice();
                    double galsRemainingContract2 = contractsList.get(CON_2).getGallonsRemaining() - galsOverContract1;
                    if (galsRemainingContract2 < 0) {
                        contractGalsLeftAfterUsed = 0;
                    } else {
                        contractGalsLeftAfterUsed = galsRemainingContract2;
                    }
                } else { //case 2
                    // A capped or fixed second agreement adjusts regularPrice; any other type
                    // keeps the existing regularPrice for the overflow.
                    getCappedFixedPrice(CON_2);
                }
                splitflag = Boolean.valueOf(true);
                contractPriceTotal = utils.round(contractPrice * galsContract1,2);
                regularPriceTotal = utils.round(regularPrice * galsOverContract1,2);
                actionTotalAmount = regularPriceTotal + contractPriceTotal;
                // contractId ends up as the second agreement's id even though contractPrice comes
                // from the first.
                contractId = contractsList.get(CON_2).getContractId();
                //Update the volume remaining of the prebuy contract
                VolumeRemaining volumeRemaining = new VolumeRemaining();
                // The first prebuy is fully consumed, so its stored remaining volume is written as
                // "0" for this account.
                volumeRemaining.setAccountId(accountNumber);
                volumeRemaining.setVolumeLeft("0");
                volumeRemaining.setContractId(contractsList.get(CON_1).getContractId());
                SolvaViaApp.pricingDbConn.updateVolumeRemaining(volumeRemaining);
            }
        } catch (Exception e) {
            Log.e("DDPro",e.getMessage(),e);
        }
    }

    /**
     * Capped takes the lower of regularPrice and the contract price (regular 2.50 with cap 2.25
     * gives 2.25; regular 2.00 stays 2.00); fixed replaces it outright; any other type leaves it.
     * Both gallons-left fields are zeroed in every case.
     */
    private void getCappedFixedPrice(int contractIndex) {
        // A null agreement type throws here and ends in the calling method's catch, which only
        // logs it.
        if (contractsList.get(contractIndex).getContractType().equalsIgnoreCase("capped")) {
            if(regularPrice > contractsList.get(contractIndex).getContractPrice()){
                regularPrice = contractsList.get(contractIndex).getContractPrice();
            }
        } else if (contractsList.get(contractIndex).getContractType().equalsIgnoreCase("fixed")) {
            regularPrice = contractsList.get(contractIndex).getContractPrice();
        }
        contractGallonsLeft = 0;
        contractGalsLeftAfterUsed = 0;
    }

    /**
     * Per-agreement values copied from PriceAgreement; -1 marks gallons and price not yet set, and
     * nothing in this class checks for it.
     */
    class Contract {
        private String mContractId = "";
        private String mContractType = "";
        private double mGallonsRemaining = -1;
        private double mContractPrice = -1;

        public String getContractId() {
            return mContractId;
        }

        public String getContractType() {
            return mContractType;
        }

        public double getGallonsRemaining() {
            return mGallonsRemaining;
        }

        public double getContractPrice() {
            return mContractPrice;
        }

        public void setContractId(String val) {
            mContractId = val;
        }

        public void setContractType(String val) {
            mContractType = val;
        }

        public void setGallonsRemaining(double val) {
            mGallonsRemaining = val;
        }

        public void setContractPrice(double val) {
            mContractPrice = val;
        }
    }


}
