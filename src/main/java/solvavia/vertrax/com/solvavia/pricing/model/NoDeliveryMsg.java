/*
 * Pairs a reason's description with the endPercReq flag, both with a getter and setter.
 */
package solvavia.vertrax.com.solvavia.pricing.model;

/**
 * No-delivery reason of the pricing database.
 */
public class NoDeliveryMsg {
	private String description;
	/**
	 * False until set.
	 */
	private boolean endPercReq;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isEndPercReq() {
		return endPercReq;
	}

	public void setEndPercReq(boolean endPercReq) {
		this.endPercReq = endPercReq;
	}
}
