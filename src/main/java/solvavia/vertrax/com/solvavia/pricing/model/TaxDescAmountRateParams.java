package solvavia.vertrax.com.solvavia.pricing.model;

/**
 * This class is used for storing a particular delivery
 * invoice's tax parameters like TaxDesc, TaxAmount and TaxRate
 * 
 */
public class TaxDescAmountRateParams {

	/**
	 * Description, amount and rate are stored as text and never parsed or checked here. There are
	 * no setters; the no-arg form leaves all three as "".
	 */
	private String mTaxDesc = "";
	private String mTaxAmount = "";
	private String mTaxRate = "";

	public TaxDescAmountRateParams() {

	}

	/**
	 * Passing null here replaces the "" defaults with null.
	 */
	public TaxDescAmountRateParams(String pTaxDesc, String pTaxAmount,
			String pTaxRate) {
		mTaxDesc = pTaxDesc;
		mTaxAmount = pTaxAmount;
		mTaxRate = pTaxRate;
	}

	public String getTaxDesc() {
		return mTaxDesc;
	}

	public String getTaxAmount() {
		return mTaxAmount;
	}

	public String getTaxRate() {
		return mTaxRate;
	}

}
