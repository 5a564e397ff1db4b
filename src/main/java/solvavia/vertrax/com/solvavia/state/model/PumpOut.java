/*
 * Mutable record of one pump-out job: the order and account, the invoice line, the quantity and
 * product code pumped, the tank percentages before and after, a tank-size alert, start and end
 * times, comments, driver and shift. Values are stored exactly as given. Nothing checks ranges or
 * the order of related fields, so callers must validate, for example, that the start percentage
 * exceeds the end.
 */
package solvavia.vertrax.com.solvavia.state.model;

import solvavia.vertrax.com.solvavia.pricing.model.SDOrder;

import java.util.Date;

/**
 * One pump-out service record. Sent to the server as JSON.
 */
public class PumpOut {
    private SDOrder order;
    private String orderId;
    private String accountId;
    private ActionInvoice actionInvoice;
    /**
     * A double, unlike the int percentages, so fractional quantities such as 400.0 are kept as
     * they are.
     */
    private double pumpOutQty;
    private String pumpOutPC;
    /**
     * Whole-number percentages; nothing here requires start to exceed end or either to stay within
     * 0 to 100.
     */
    private int startPercentage;
    private int endPercentage;
    private boolean tankSizeAlert;
    /**
     * Both Dates are held by reference, and nothing checks that the end time comes after the start
     * time.
     */
    private Date startDateTime;
    private Date endDateTime;
    private String comments;
    /**
     * Both ids default to 0 when never set, which cannot be told apart from a real id of 0.
     */
    private int driverId;
    private int shiftId;

    public void setOrder(SDOrder order) {
        this.order = order;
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

    public ActionInvoice getActionInvoice() {
        return actionInvoice;
    }

    public void setActionInvoice(ActionInvoice actionInvoice) {
        this.actionInvoice = actionInvoice;
    }

    public double getPumpOutQty() {
        return pumpOutQty;
    }

    public void setPumpOutQty(double pumpOutQty) {
        this.pumpOutQty = pumpOutQty;
    }

    public String getPumpOutPC() {
        return pumpOutPC;
    }

    public void setPumpOutPC(String pumpOutPC) {
        this.pumpOutPC = pumpOutPC;
    }

    public int getStartPercentage() {
        return startPercentage;
    }

    public void setStartPercentage(int startPercentage) {
        this.startPercentage = startPercentage;
    }

    public int getEndPercentage() {
        return endPercentage;
    }

    public void setEndPercentage(int endPercentage) {
        this.endPercentage = endPercentage;
    }

    public boolean getTankSizeAlert() {
        return tankSizeAlert;
    }

    public void setTankSizeAlert(boolean tankSizeAlert) {
        this.tankSizeAlert = tankSizeAlert;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(Date startDateTime) {
        this.startDateTime = startDateTime;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(Date endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public int getShiftId() {
        return shiftId;
    }

    public void setShiftId(int shiftId) {
        this.shiftId = shiftId;
    }
}
