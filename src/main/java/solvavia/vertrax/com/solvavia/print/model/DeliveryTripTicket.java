/*
 * Plain holder for one delivery trip ticket's values, with no logic of its own. Most values are
 * strings starting as "", the two int ids start at 0, and the start Date starts as null.
 * DeliveryTripTicketDateTimeSortComparator sorts by that Date.
 */
package solvavia.vertrax.com.solvavia.print.model;

import java.util.Date;

public class DeliveryTripTicket {
	private String custName = "";
	private String accountId = "";
	private String paymentAmt = "";
	/**
	 * Text form of the start, kept separately from startDateTime; setting one never updates the
	 * other.
	 */
	private String startDeliveryTime = "";
	private String bulkQty = "";
	private String bulkAmt = "";
	private String deliveredAmt = "";
	private String deliveredQty = "";
	private String pumpOutQty = "";
	private String pumpOutAmt = "";
	/**
	 * Defaults to 0 when never set, with nothing here telling that apart from a real id of 0.
	 */
	private int tankIdUsed;
	/**
	 * Kept as a String rather than a boolean, so callers decide what text counts as success.
	 */
	private String isLeakTestSuccess = "";
	private int actionTypeId;

	/**
	 * Stays null until set, and sorting with the date comparator needs it set on every ticket.
	 */
	private Date startDateTime = null;

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getPaymentAmt() {
		return paymentAmt;
	}

	public void setPaymentAmt(String paymentAmt) {
		this.paymentAmt = paymentAmt;
	}

	public String getStartDeliveryTime() {
		return startDeliveryTime;
	}

	public void setStartDeliveryTime(String startDeliveryTime) {
		this.startDeliveryTime = startDeliveryTime;
	}

	public String getBulkQty() {
		return bulkQty;
	}

	public void setBulkQty(String bulkQty) {
		this.bulkQty = bulkQty;
	}

	public String getBulkAmt() {
		return bulkAmt;
	}

	public void setBulkAmt(String bulkAmt) {
		this.bulkAmt = bulkAmt;
	}

	public String getDeliveredAmt() {
		return deliveredAmt;
	}

	public void setDeliveredAmt(String deliveredAmt) {
		this.deliveredAmt = deliveredAmt;
	}

	public String getDeliveredQty() {
		return deliveredQty;
	}

	public void setDeliveredQty(String deliveredQty) {
		this.deliveredQty = deliveredQty;
	}

	public String getIsLeakTestSuccess() {
		return isLeakTestSuccess;
	}

	public void setIsLeakTestSuccess(String isLeakTestSuccess) {
		this.isLeakTestSuccess = isLeakTestSuccess;
	}

	public String getPumpOutQty() {
		return pumpOutQty;
	}

	public void setPumpOutQty(String pumpOutQty) {
		this.pumpOutQty = pumpOutQty;
	}

	public String getPumpOutAmt() {
		return pumpOutAmt;
	}

	public void setPumpOutAmt(String pumpOutAmt) {
		this.pumpOutAmt = pumpOutAmt;
	}

	public int getActionTypeId() {
		return actionTypeId;
	}

	public void setActionTypeId(int actionTypeId) {
		this.actionTypeId = actionTypeId;
	}

	public int getTankIdUsed() {
		return tankIdUsed;
	}

	public void setTankIdUsed(int tankIdUsed) {
		this.tankIdUsed = tankIdUsed;
	}

	public Date getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(Date startDateTime) {
		this.startDateTime = startDateTime;
	}
}
