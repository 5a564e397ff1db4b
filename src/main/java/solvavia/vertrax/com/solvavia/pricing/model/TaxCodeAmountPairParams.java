/*
 * Holds a tax code and an amount as strings, fixed once built because there are no setters; the
 * empty constructor leaves both as "".
 */
package solvavia.vertrax.com.solvavia.pricing.model;

public class TaxCodeAmountPairParams {

	private String mTaxCode = "";
	private String mTaxAmount = "";

	public TaxCodeAmountPairParams() {

	}

	public TaxCodeAmountPairParams(String pTaxCode, String pTaxAmount) {
		mTaxCode = pTaxCode;
		mTaxAmount = pTaxAmount;
	}

	public String getTaxCode() {
		return mTaxCode;
	}

	public String getTaxAmount() {
		return mTaxAmount;
	}
}
