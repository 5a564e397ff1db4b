/*
 * Holds an image path and a colour as alpha, red, green and blue doubles with accessors. The
 * getters keep the lowercase letter of the field name, as in getrValue.
 */
package solvavia.vertrax.com.solvavia.pricing.model;

/**
 * Map and list icon style. Alpha and the colour parts are fractions of 1.
 */
public class UrgencyFactorIcon {
	private String imagePath;
	/**
	 * Nothing clamps these values; scaling 0.5 to 8 bits gives 127.5, about 128.
	 */
	private double alpha;
	private double rValue;
	private double gValue;
	private double bValue;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public double getAlpha() {
		return alpha;
	}

	public void setAlpha(double alpha) {
		this.alpha = alpha;
	}

	public double getrValue() {
		return rValue;
	}

	public void setrValue(double rValue) {
		this.rValue = rValue;
	}

	public double getgValue() {
		return gValue;
	}

	public void setgValue(double gValue) {
		this.gValue = gValue;
	}

	public double getbValue() {
		return bValue;
	}

	public void setbValue(double bValue) {
		this.bValue = bValue;
	}
}
