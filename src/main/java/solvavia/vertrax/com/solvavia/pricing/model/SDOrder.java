package solvavia.vertrax.com.solvavia.pricing.model;

import solvavia.vertrax.com.solvavia.utility.utils;

/**
 * SDOrder model class will contain all the attributes of SDOrder
 */
public class SDOrder {
	/**
	 * Primary Id of the SDOrder
	 */
	private int orderId;

	/**
	 * SalesDirector order id
	 */
	private String orderHostId;
	/**
	 * Only the field is marked deprecated. getAccountId and setAccountId are not, and still read
	 * and write it.
	 */
	@Deprecated
	private String accountId;

	private String mobileId;
	private String mobileInvoiceId;
	private DateTime deliveryDate;
	private SDOrderStatus orderStatus;

	/**
	 * Account and customer are held by reference, exactly as passed to the setters.
	 */
	private Account account;
	private Customer customer;

	// order id of the SDOrder..
	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getOrderHostId() {
		return orderHostId;
	}

	public void setOrderHostId(String orderHostId) {
		this.orderHostId = orderHostId;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public SDOrderStatus getOrderStatus() {
		return orderStatus;
	}

	public String getMobileId() {
		return mobileId;
	}

	public void setMobileId(String mobileId) {
		this.mobileId = mobileId;
	}

	public void setOrderStatus(SDOrderStatus orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getMobileInvoiceId() {
		return mobileInvoiceId;
	}

	public void setMobileInvoiceId(String mobileInvoiceId) {
		this.mobileInvoiceId = mobileInvoiceId;
	}

	public DateTime getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(DateTime deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	/**
	 * Stores the id as mobileId if it is a mobile order id, otherwise as orderId.
	 * @param orderId
	 */
	public void assignMobileOrderIdToSDOrderId(String orderId) {
		// Writes exactly one of mobileId or orderId, and the other keeps its earlier value. For
		// example, a mobile id given after a numeric one leaves the old orderId in place.
		// Non-mobile text goes through utils.parseInt, which decides what unparsable input
		// becomes.
		if (utils.isMobileOrderId(orderId)) {
			this.mobileId = orderId;
		} else {
			this.orderId = utils.parseInt(orderId);
		}
	}

}
