/*
 * Carries a product code, description and fee amount, each with a getter and setter, stored as
 * given with no checks.
 */
package solvavia.vertrax.com.solvavia.pricing.model;

/**
 * Extra fee row of the pricing database.
 */
public class AdditionalFee {
	private String productCode;
	private String description;
	/**
	 * Defaults to 0.0 until set.
	 */
	private double fee;

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}
}
