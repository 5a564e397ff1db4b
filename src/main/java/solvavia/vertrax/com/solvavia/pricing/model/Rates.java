/*
 * Holds one rate as a price code, a gallon limit and a price with plain accessors; when unset it
 * reads as code "" with limit and price 0.
 */
package solvavia.vertrax.com.solvavia.pricing.model;

public class Rates {

	private String priceCode = "";
	private double gallonLimit = 0;
	private double price = 0;

	public String getPriceCode() {
		return priceCode;
	}

	public void setPriceCode(String priceCode) {
		this.priceCode = priceCode;
	}

	public double getGallonLimit() {
		return gallonLimit;
	}

	public void setGallonLimit(double gallonLimit) {
		this.gallonLimit = gallonLimit;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
