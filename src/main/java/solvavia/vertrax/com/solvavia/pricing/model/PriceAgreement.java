/*
 * Holds one agreement's ids, account, location, branch and product, plus its type, date range,
 * volume and money figures, price, priority and discount terms. Only the id, type, dates,
 * remaining volume and price can be read back; the rest are set-only. No checks are made: a start
 * date may follow the end date, and the setters keep the Date objects they are given.
 */
package solvavia.vertrax.com.solvavia.pricing.model;

import java.util.Date;

/**
 * Contract or price agreement of the pricing database.
 */
public class PriceAgreement {
	/**
	 * Ids are text here, and so is branchId, unlike the int branchId in Branch.
	 */
	private String priceAgreeId;
	private String accountId;
	private String accountHostId;
	private String location;
	private String branchId;
	private String productCode;
	private String type;
	/**
	 * Both dates are null until set.
	 */
	private Date startDate;
	private Date endDate;
	/**
	 * Used and remaining volume are stored independently; nothing keeps them consistent.
	 */
	private double volUsed;
	private double volRemaining;
	private double currencyRemaining;
	private double price;
	/**
	 * Defaults to 0; how priorities are ordered is decided outside this class.
	 */
	private int priority;
	/**
	 * The three day counts of the discount terms all default to 0.
	 */
	private int discountPeriodDays;
	private int discountGraceDays;
	private int discountNetDays;
	private double discountRate;
	private String discountMessage;
	/**
	 * Set by the caller, not derived from the other fields.
	 */
	private boolean priceAgreeExistFlag;

	public String getPriceAgreeId() {
		return priceAgreeId;
	}

	public void setPriceAgreeId(String priceAgreeId) {
		this.priceAgreeId = priceAgreeId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setAccountHostId(String accountHostId) {
		this.accountHostId = accountHostId;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setVolUsed(double volUsed) {
		this.volUsed = volUsed;
	}

	public double getVolRemaining() {
		return volRemaining;
	}

	public void setVolRemaining(double volRemaining) {
		this.volRemaining = volRemaining;
	}

	public void setCurrencyRemaining(double currencyRemaining) {
		this.currencyRemaining = currencyRemaining;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setDiscountPeriodDays(int discountPeriodDays) {
		this.discountPeriodDays = discountPeriodDays;
	}

	public void setDiscountGraceDays(int discountGraceDays) {
		this.discountGraceDays = discountGraceDays;
	}

	public void setDiscountNetDays(int discountNetDays) {
		this.discountNetDays = discountNetDays;
	}

	public void setDiscountRate(double discountRate) {
		this.discountRate = discountRate;
	}

	public void setDiscountMessage(String discountMessage) {
		this.discountMessage = discountMessage;
	}

	public void setPriceAgreeExistFlag(boolean priceAgreeExistFlag) {
		this.priceAgreeExistFlag = priceAgreeExistFlag;
	}
}
