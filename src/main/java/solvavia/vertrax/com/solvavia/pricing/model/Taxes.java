/*
 * Holds one tax entry for an account: code, rate, type, product code, description, class and two
 * int fields, each with plain accessors and no validation.
 */
package solvavia.vertrax.com.solvavia.pricing.model;

public class Taxes {
	private String accountId = "";
	private String taxCode = "";
	/**
	 * The rate is a double starting at 0; nothing here says whether it is a fraction or a
	 * percentage, so callers decide how to apply it.
	 */
	private double taxRate = 0;
	private String taxType = "";
	private String taxProdCode = "";
	private String taxDesc = "";
	/**
	 * conversionFactor is an int, unlike the double vtxConversionFactor on Product, so a
	 * fractional value must be cast before setConversionFactor will accept it; it starts at 0.
	 */
	private int conversionFactor = 0;
	private int taxInternalId = 0;
	private String taxClass = "";

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getTaxCode() {
		return taxCode;
	}

	public void setTaxCode(String taxCode) {
		this.taxCode = taxCode;
	}

	public double getTaxRate() {
		return taxRate;
	}

	public void setTaxRate(double taxRate) {
		this.taxRate = taxRate;
	}

	public String getTaxType() {
		return taxType;
	}

	public void setTaxType(String taxType) {
		this.taxType = taxType;
	}

	public String getTaxProdCode() {
		return taxProdCode;
	}

	public void setTaxProdCode(String taxProdCode) {
		this.taxProdCode = taxProdCode;
	}

	public String getTaxDesc() {
		return taxDesc;
	}

	public void setTaxDesc(String taxDesc) {
		this.taxDesc = taxDesc;
	}

	public int getConversionFactor() {
		return conversionFactor;
	}

	public void setConversionFactor(int conversionFactor) {
		this.conversionFactor = conversionFactor;
	}

	public int getTaxInternalId() {
		return taxInternalId;
	}

	public void setTaxInternalId(int taxInternalId) {
		this.taxInternalId = taxInternalId;
	}

	public String getTaxClass() {
		return taxClass;
	}

	public void setTaxClass(String taxClass) {
		this.taxClass = taxClass;
	}
}
