/*
 * Pairs an order id with a status id and an order count, with string fields defaulting to "" and
 * the count to 0.
 */
package solvavia.vertrax.com.solvavia.state.model;

public class OrderStatus {
	
	private String orderId="";
	/**
	 * A String here, whereas Order stores its statusId as an int.
	 */
	private String orderStatusId="";
	private int numOrders=0;
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setOrderStatusId(String orderStatusId) {
		this.orderStatusId = orderStatusId;
	}
	public String getOrderStatusId() {
		return orderStatusId;
	}
	public int getNumOrders() {
		return numOrders;
	}
	public void setNumOrders(int numOrders) {
		this.numOrders = numOrders;
	}
	

}
