/*
 * Carries the priced result of one action on an order: the price used, the action's own net, tax
 * and total, up to two fee codes each with a price, tax and total, and the overall subtotal, taxes
 * and amount. It is a plain holder: nothing here computes one figure from another or checks that
 * they add up, so any sum relation between them depends on whoever fills it. The Double fields
 * stay null until set, while sequenceNumber defaults to 0 and priceChanged to false.
 */
package solvavia.vertrax.com.solvavia.state.model;

import solvavia.vertrax.com.solvavia.pricing.model.SDOrder;
import solvavia.vertrax.com.solvavia.utility.type.ActionTypeUtil;

public class ActionInvoice {


    /**
     * Defaults to 0 until set; the class puts no rule on its ordering or uniqueness.
     */
    private int sequenceNumber;

    private String orderId;
    /**
     * Kept beside actionType with no link between the two; setting one does not update the other.
     */
    @Deprecated
    private int typeId;
    private ActionTypeUtil.TYPE actionType;
    private Double priceUsed;
    /**
     * Starts false rather than null, unlike the Double fields, so getPriceChanged returns a value
     * even if it was never set.
     */
    private Boolean priceChanged = false;
    /**
     * Action net, tax and total are stored as given; actionTotal is not worked out from actionNet
     * and actionTax here.
     */
    private Double actionNet, actionTax, actionTotal;

    /**
     * The tax detail for the action is one string whose format is up to the code that writes it,
     * and it is null until set.
     */
    private String actionTaxItems;

    /**
     * There are two fixed fee code slots, each with its own price, tax and total fields, so this
     * object can hold at most two fees.
     */
    private String feeCode1PC, feeCode2PC;
    private Double feeCode1Price, feeCode1Tax, feeCode1Total,
            feeCode2Price, feeCode2Tax, feeCode2Total;

    /**
     * One string covers the tax detail of both fee codes, rather than one per fee.
     */
    private String feeCodeTaxItems;

    /**
     * These overall figures are stored as given, not derived from the action and fee fields, so
     * changing a fee does not change them.
     */
    private Double subTotal, totalTaxes, totalAmount;

    /**
     * Holds the order object alongside the orderId string; the two are set separately and are not
     * checked against each other.
     */
    private SDOrder order;

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Deprecated
    public int getTypeId() {
        return typeId;
    }

    @Deprecated
    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public ActionTypeUtil.TYPE getActionType() {
        return actionType;
    }

    public void setActionType(ActionTypeUtil.TYPE actionType) {
        this.actionType = actionType;
    }

    public Double getPriceUsed() {
        return priceUsed;
    }

    public void setPriceUsed(Double price) {
        this.priceUsed = price;
    }

    public Boolean getPriceChanged() {
        return priceChanged;
    }

    public void setPriceChanged(Boolean priceChanged) {
        this.priceChanged = priceChanged;
    }

    public Double getActionNet() {
        return actionNet;
    }

    public void setActionNet(Double actionNet) {
        this.actionNet = actionNet;
    }

    public Double getActionTax() {
        return actionTax;
    }

    public void setActionTax(Double actionTax) {
        this.actionTax = actionTax;
    }

    public Double getActionTotal() {
        return actionTotal;
    }

    public void setActionTotal(Double actionTotal) {
        this.actionTotal = actionTotal;
    }

    public String getActionTaxItems() {
        return actionTaxItems;
    }

    public void setActionTaxItems(String actionTaxItems) {
        this.actionTaxItems = actionTaxItems;
    }

    public String getFeeCode1PC() {
        return feeCode1PC;
    }

    public void setFeeCode1PC(String feeCode1PC) {
        this.feeCode1PC = feeCode1PC;
    }

    public Double getFeeCode1Price() {
        return feeCode1Price;
    }

    public void setFeeCode1Price(Double feeCode1Price) {
        this.feeCode1Price = feeCode1Price;
    }

    public Double getFeeCode1Tax() {
        return feeCode1Tax;
    }

    public void setFeeCode1Tax(Double feeCode1Tax) {
        this.feeCode1Tax = feeCode1Tax;
    }

    public Double getFeeCode1Total() {
        return feeCode1Total;
    }

    public void setFeeCode1Total(Double feeCode1Total) {
        this.feeCode1Total = feeCode1Total;
    }

    public String getFeeCode2PC() {
        return feeCode2PC;
    }

    public void setFeeCode2PC(String feeCode2PC) {
        this.feeCode2PC = feeCode2PC;
    }

    public Double getFeeCode2Price() {
        return feeCode2Price;
    }

    public void setFeeCode2Price(Double feeCode2Price) {
        this.feeCode2Price = feeCode2Price;
    }

    public Double getFeeCode2Tax() {
        return feeCode2Tax;
    }

    public void setFeeCode2Tax(Double feeCode2Tax) {
        this.feeCode2Tax = feeCode2Tax;
    }

    public Double getFeeCode2Total() {
        return feeCode2Total;
    }

    public void setFeeCode2Total(Double feeCode2Total) {
        this.feeCode2Total = feeCode2Total;
    }

    public String getFeeCodeTaxItems() {
        return feeCodeTaxItems;
    }

    public void setFeeCodeTaxItems(String feeCodeTaxItems) {
        this.feeCodeTaxItems = feeCodeTaxItems;
    }

    public Double getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(Double subTotal) {
        this.subTotal = subTotal;
    }

    public Double getTotalTaxes() {
        return totalTaxes;
    }

    public void setTotalTaxes(Double totalTaxes) {
        this.totalTaxes = totalTaxes;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public SDOrder getOrder() {
        return order;
    }

    public void setOrder(SDOrder order) {
        this.order = order;
    }


}
