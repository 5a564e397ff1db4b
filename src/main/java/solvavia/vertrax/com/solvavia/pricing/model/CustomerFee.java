/*
 * Holds one fee applied to a customer: its code and description, plus one price tied to the
 * product and one tied to a rate. The only constructor sets placeholders that the setters then
 * replace.
 */
package solvavia.vertrax.com.solvavia.pricing.model;

/**
 * Stores the information of the fee specific to this customer
 */
public class CustomerFee {

    private String feeCode;
    private double prodFeePrice;
    private String feeDescript;
    private double rateFeePrice;

    public CustomerFee() {
        this.feeCode = "";
        // Both prices start at -1.0 rather than 0.0, so an untouched fee stays distinct from one
        // priced at zero.
        this.prodFeePrice = -1.0;
        this.feeDescript = "";
        this.rateFeePrice = -1.0;
    }

    public String getFeeCode() {
        return feeCode;
    }

    public void setFeeCode(String feeCode) {
        this.feeCode = feeCode;
    }

    public double getProdFeePrice() {
        return prodFeePrice;
    }

    public void setProdFeePrice(double prodFeePrice) {
        this.prodFeePrice = prodFeePrice;
    }

    public String getFeeDescript() {
        return feeDescript;
    }

    public void setFeeDescript(String feeDescript) {
        this.feeDescript = feeDescript;
    }

    public double getRateFeePrice() {
        return rateFeePrice;
    }

    public void setRateFeePrice(double rateFeePrice) {
        this.rateFeePrice = rateFeePrice;
    }
}
