/*
 * Mutable record of one exchange line: the order and account it belongs to, its place in the
 * order, the product code, how many cylinders were picked up and dropped off, plus comments, time,
 * driver, shift, position and any delivery exceptions. Each field is set by a plain setter with no
 * checks, so callers keep related fields such as order and orderId consistent.
 */
package solvavia.vertrax.com.solvavia.state.model;

import solvavia.vertrax.com.solvavia.pricing.model.SDOrder;

import java.util.ArrayList;
import java.util.Date;

/**
 * One cylinder exchange line. Sent to the server as JSON.
 */
public class CylinderExchange {
    /**
     * Kept apart from orderId and accountId; setting it changes neither of them.
     */
    private SDOrder order;
    private String orderId;
    private String accountId;
    private ActionInvoice actionInvoice;
    /**
     * Position of this line within its order; defaults to 0, and nothing here checks that it is
     * unique.
     */
    private int sequenceNumber;
    private int numberItems;
    private String productCode;
    /**
     * The two quantities are independent: nothing requires either to be non-negative or ties one
     * to the other, so 3 picked up with 5 dropped off is a valid line.
     */
    private int pickUpQty;
    private int dropOffQty;
    private String comments;
    /**
     * The Date is stored and returned by reference, so changing the caller's object afterwards
     * also changes this line's time.
     */
    private Date dateTime;
    private int driverId;
    private int shiftId;
    /**
     * Boxed, so null can mean no position was captured, while the int fields read 0 when never
     * set.
     */
    private Double latitude;
    private Double longitude;
    private ArrayList<DeliveryException> deliveryExceptions;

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

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public int getNumberItems() {
        return numberItems;
    }

    public void setNumberItems(int numberItems) {
        this.numberItems = numberItems;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public int getPickUpQty() {
        return pickUpQty;
    }

    public void setPickUpQty(int pickUpQty) {
        this.pickUpQty = pickUpQty;
    }

    public int getDropOffQty() {
        return dropOffQty;
    }

    public void setDropOffQty(int dropOffQty) {
        this.dropOffQty = dropOffQty;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public void setShiftId(int shiftId) {
        this.shiftId = shiftId;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setDeliveryExceptions(ArrayList<DeliveryException> deliveryExceptions) {
        this.deliveryExceptions = deliveryExceptions;
    }
}
