/*
 * Describes one additional fee attached to an order as a mutable bean: ids, a fee, an override
 * fee, a product and a description. Ints default to 0, doubles to 0.0, and product and description
 * to null. The orderId here is an int, while Order keeps its orderId as a String, so callers
 * converting between the two must parse or format it themselves.
 */
package solvavia.vertrax.com.solvavia.state.model;

import solvavia.vertrax.com.solvavia.pricing.model.Product;

public class OrderAdditionalFee {
	
	private int orderFeeId;
	private int additionalFeeId;
	private double fee;
	private int orderId;
	private Product product;
	private String description;
	/**
	 * Stored separately from fee; this class never chooses between the two, and both read 0.0 when
	 * unset.
	 */
	private double overrideFee;
	public int getOrderFeeId() {
		return orderFeeId;
	}
	public void setOrderFeeId(int orderFeeId) {
		this.orderFeeId = orderFeeId;
	}
	public int getAdditionalFeeId() {
		return additionalFeeId;
	}
	public void setAdditionalFeeId(int additionalFeeId) {
		this.additionalFeeId = additionalFeeId;
	}
	public double getFee() {
		return fee;
	}
	public void setFee(double fee) {
		this.fee = fee;
	}
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public Product getProduct() {
		return product;
	}
	public void setProduct(Product product) {
		this.product = product;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public double getOverrideFee() {
		return overrideFee;
	}
	public void setOverrideFee(double overrideFee) {
		this.overrideFee = overrideFee;
	}
    @Override
    public String toString() {
        // Prints each field twice, once directly and once through its getter, and then appends
        // getClass(), hashCode() and super.toString(). Because hashCode and the inherited toString
        // come from Object, two instances with equal fields still print differently. A null
        // product prints as "null".
        return "OrderAdditionalFee [orderFeeId=" + orderFeeId + ", additionalFeeId=" + additionalFeeId + ", fee=" + fee
                + ", orderId=" + orderId + ", product=" + product + ", description=" + description + ", overrideFee="
                + overrideFee + ", getOrderFeeId()=" + getOrderFeeId() + ", getAdditionalFeeId()="
                + getAdditionalFeeId() + ", getFee()=" + getFee() + ", getOrderId()=" + getOrderId() + ", getProduct()="
                + getProduct() + ", getDescription()=" + getDescription() + ", getOverrideFee()=" + getOverrideFee()
                + ", getClass()=" + getClass() + ", hashCode()=" + hashCode() + ", toString()=" + super.toString()
                + "]";
    }
	


}
