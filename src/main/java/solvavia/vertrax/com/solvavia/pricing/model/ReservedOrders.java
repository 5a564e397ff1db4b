/*
 * Pairs a driver device id with an order id through plain accessors; both ints start at 0, so an
 * unset pair reads as 0 and 0.
 */
package solvavia.vertrax.com.solvavia.pricing.model;

public class ReservedOrders {
    private int driverDeviceId;
    private int orderId;

    public int getDriverDeviceId() {
        return driverDeviceId;
    }

    public void setDriverDeviceId(int driverDeviceId) {
        this.driverDeviceId = driverDeviceId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
