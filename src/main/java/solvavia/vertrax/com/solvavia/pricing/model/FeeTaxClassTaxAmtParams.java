/*
 * Carries one fee's tax figures as strings: the fee code, a tax amount, and either a tax class or
 * a tax code with a district name. The constructor used decides which: the three-argument form
 * sets taxClass, the four-argument form sets taxCode and taxDistrictName, and the other fields
 * keep their "" defaults. Fields are package-private, so classes in the same package can read them
 * without the getters.
 */
package solvavia.vertrax.com.solvavia.pricing.model;

/**
 * Fee Tax Temp Table Data.
 */
public class FeeTaxClassTaxAmtParams {

    String feeCode = "";
    String taxClass = "";
    String taxAmount = "";//Amount of price tax.
    String taxCode = "";
    String taxDistrictName = "";
    public FeeTaxClassTaxAmtParams(){

    }

    public FeeTaxClassTaxAmtParams(String feeCode, String taxClassFlag, String taxAmount){
        this.feeCode = feeCode;
        this.taxClass = taxClassFlag;
        this.taxAmount = taxAmount;
    }

    public FeeTaxClassTaxAmtParams(String feeCode, String taxCode, String
            taxAmount, String taxDistrictName){
        this.feeCode = feeCode;
        this.taxCode = taxCode;
        this.taxAmount = taxAmount;
        this.taxDistrictName = taxDistrictName;
    }

    public String getFeeCode() {
        return feeCode;
    }

    public void setFeeCode(String feeCode) {
        this.feeCode = feeCode;
    }

    public String getTaxClass() {
        return taxClass;
    }

    /**
     * Writes taxClass despite the parameter's name; taxCode changes only through setTaxCode or the
     * four-argument constructor.
     */
    public void setTaxClass(String taxCode) {
        this.taxClass = taxCode;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public String getTaxCode() {
        return taxCode;
    }

    public void setTaxCode(String taxCode) {
        this.taxCode = taxCode;
    }
}
