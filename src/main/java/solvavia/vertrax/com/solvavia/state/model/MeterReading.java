/*
 * Holds one meter reading as a mutable bean with no constructor logic or validation. It ties the
 * reading to an SDOrder, an ActionInvoice and an SDShift, and carries the reading values, a
 * timestamp and free-text comments. Every field starts as null, and each getter returns exactly
 * what its setter stored. The deprecated string ids sit beside the order reference, and nothing
 * here keeps the two in step.
 */
package solvavia.vertrax.com.solvavia.state.model;

import solvavia.vertrax.com.solvavia.pricing.model.SDOrder;
import solvavia.vertrax.com.solvavia.pricing.model.SDShift;

import java.util.Date;

public class MeterReading {
    private SDOrder order;
    /**
     * Setting this id does not change order, and setOrder does not change this id, so they can
     * disagree if a caller sets only one.
     */
    @Deprecated
    private String orderId;
    /**
     * Like orderId, nothing in the class derives this from order or keeps it consistent with
     * order.
     */
    @Deprecated
    private String accountId;
    private ActionInvoice actionInvoice;
    /**
     * Boxed and null until set, so unboxing into a double before setReading is called throws
     * NullPointerException.
     */
    private Double reading;
    private SDShift shift;
    private Double totalReading;
    /**
     * No range check is made, so any Integer, including a negative value or null, is stored as
     * given.
     */
    private Integer tankPerc;
    /**
     * Date is mutable and is stored and returned by reference, so a caller that changes the
     * instance afterwards changes this reading too.
     */
    private Date dateTime;
    private String comments;
    public SDOrder getOrder() {
        return order;
    }
    public void setOrder(SDOrder order) {
        this.order = order;
    }
    public ActionInvoice getActionInvoice() {
        return actionInvoice;
    }
    public void setActionInvoice(ActionInvoice actionInvoice) {
        this.actionInvoice = actionInvoice;
    }
    public Double getReading() {
        return reading;
    }
    public void setReading(Double reading) {
        this.reading = reading;
    }
    public Double getTotalReading() {
        return totalReading;
    }
    public void setTotalReading(Double totalReading) {
        this.totalReading = totalReading;
    }
    public Integer getTankPerc() {
        return tankPerc;
    }
    public void setTankPerc(Integer tankPerc) {
        this.tankPerc = tankPerc;
    }
    /**
     * @return the dateTime
     */
    public Date getDateTime() {
        return dateTime;
    }
    /**
     * @param dateTime the dateTime to set
     */
    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }
    /**
     * @return the comments
     */
    public String getComments() {
        return comments;
    }
    /**
     * @param comments the comments to set
     */
    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * @return the orderId
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * @param orderId the orderId to set
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * @return the accountId
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * @param accountId the accountId to set
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
    public SDShift getShift() {
        return shift;
    }
    public void setShift(SDShift shift) {
        this.shift = shift;
    }
}
