/*
 * Mutable holder for one discount's inputs and settings, passed between pricing code and printing.
 * It computes nothing itself: any relation between rate, quantity, total and amount off is kept by
 * the callers that set them. Defaults are type "C", off-quantity on, every other flag off, line
 * number 1 and no pricing object.
 */
package solvavia.vertrax.com.solvavia.print.model;

import solvavia.vertrax.com.solvavia.pricing.logic.MainPricing;

public class DiscountObj {
	private double regPricePerUnit = 0;
	private double qty = 0;
	private double rate = 0;
	private double totalAmount = 0;
	private double amountOff = 0;
	/**
	 * Starts as "C"; the class checks no allowed set of values, so setType accepts any string.
	 */
	private String type = "C";
	/**
	 * True by default while isOffTotal is false. Nothing here keeps the two exclusive, so both can
	 * end up true.
	 */
	private boolean isOffQty = true;
	private boolean isOffTotal = false;
	private boolean isReCalcTax = false;
	private boolean isShowCredit = false;
	private boolean isAddPreviousBalanceToDiscount = false;
	private String message = "";
	/**
	 * Zero until set, the same as an explicit zero.
	 */
	private int daysDue = 0;
	/**
	 * Starts at 1, not 0, so an unset discount already reads as the first line.
	 */
	private int lineNumber = 1;
	/**
	 * Null until set. The setter stores the reference it is given, so the getter returns that same
	 * MainPricing instance, shared with whoever passed it.
	 */
	private MainPricing pricingObj = null;

	public double getRegPricePerUnit() {
		return regPricePerUnit;
	}

	public void setRegPricePerUnit(double regPricePerUnit) {
		this.regPricePerUnit = regPricePerUnit;
	}

	public double getQty() {
		return qty;
	}

	public void setQty(double qty) {
		this.qty = qty;
	}

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public double getAmountOff() {
		return amountOff;
	}

	public void setAmountOff(double amountOff) {
		this.amountOff = amountOff;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isOffQty() {
		return isOffQty;
	}

	public void setOffQty(boolean isOffQty) {
		this.isOffQty = isOffQty;
	}

	public boolean isOffTotal() {
		return isOffTotal;
	}

	public void setOffTotal(boolean isOffTotal) {
		this.isOffTotal = isOffTotal;
	}

	public boolean isReCalcTax() {
		return isReCalcTax;
	}

	public void setReCalcTax(boolean isReCalcTax) {
		this.isReCalcTax = isReCalcTax;
	}

	public boolean isShowCredit() {
		return isShowCredit;
	}

	public void setShowCredit(boolean isShowCredit) {
		this.isShowCredit = isShowCredit;
	}

	public boolean isAddPreviousBalanceToDiscount() {
		return isAddPreviousBalanceToDiscount;
	}

	public void setAddPreviousBalanceToDiscount(
			boolean isAddPreviousBalanceToDiscount) {
		this.isAddPreviousBalanceToDiscount = isAddPreviousBalanceToDiscount;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getDaysDue() {
		return daysDue;
	}

	public void setDaysDue(int daysDue) {
		this.daysDue = daysDue;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	public MainPricing getPricingObj() {
		return pricingObj;
	}

	public void setPricingObj(MainPricing pricingObj) {
		this.pricingObj = pricingObj;
	}
}
