/*
 * Holds one row of delivery history for an order. It is a mutable bean whose display fields start
 * as "-" and whose ids start as "". Apart from the price, which is boxed, every field is a string,
 * so quantities, percentages and dates are stored exactly as formatted by the caller.
 */
package solvavia.vertrax.com.solvavia.state.model;

public class OrdersHistory {

	/**
	 * The "-" defaults act as display placeholders until the matching setter replaces them.
	 */
	private String driverName="-";
	private String deliveredQty="-";
	private String dateDelivered="-";
	private String deliveredPerc="-";
	private String orderId="";
	private String accountId = "";
	/**
	 * Boxed Double starting at 0.0; its setter accepts null, and a null value later unboxed as a
	 * double throws NullPointerException.
	 */
	private Double priceUsed= 0.0;
	
	public String getDeliveredQty() {
		return deliveredQty;
	}
	public void setDeliveredQty(String deliveredQty) {
		this.deliveredQty = deliveredQty;
	}
	public String getDateDelivered() {
		return dateDelivered;
	}
	public void setDateDelivered(String dateDelivered) {
		this.dateDelivered = dateDelivered;
	}
	public String getDeliveredPerc() {
		return deliveredPerc;
	}
	public void setDeliveredPerc(String deliveredPerc) {
		this.deliveredPerc = deliveredPerc;
	}
	public String getDriverName() {
		return driverName;
	}
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getAccountId() {
		return accountId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	public Double getPriceUsed() {
		return priceUsed;
	}
	public void setPriceUsed(Double priceUsed) {
		this.priceUsed = priceUsed;
	}
	
}
