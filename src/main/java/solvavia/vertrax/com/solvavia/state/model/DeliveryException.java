/*
 * Ties one delivery exception to an order, a shift, an action type and an exception type. All four
 * fields start null and have plain getters and setters, so callers must check for null on any
 * field that has not been set. Instances are collected in the deliveryExceptions list of Delivery.
 */
package solvavia.vertrax.com.solvavia.state.model;

import solvavia.vertrax.com.solvavia.pricing.model.SDOrder;
import solvavia.vertrax.com.solvavia.pricing.model.SDShift;
import solvavia.vertrax.com.solvavia.utility.type.ActionTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.DeliveryExceptionType;

public class DeliveryException {



    private SDOrder order;
    private SDShift shift;
    private ActionTypeUtil.TYPE actionType;
    private DeliveryExceptionType type;

    public SDOrder getOrder() {
        return order;
    }

    public void setOrder(SDOrder order) {
        this.order = order;
    }

    public SDShift getShift() {
        return shift;
    }

    public void setShift(SDShift shift) {
        this.shift = shift;
    }

    public ActionTypeUtil.TYPE getActionType() {
        return actionType;
    }

    public void setActionType(ActionTypeUtil.TYPE actionType) {
        this.actionType = actionType;
    }

    public DeliveryExceptionType getType() {
        return type;
    }

    public void setType(DeliveryExceptionType type) {
        this.type = type;
    }
}
