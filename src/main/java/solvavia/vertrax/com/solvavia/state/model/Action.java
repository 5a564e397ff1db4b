/*
 * Holds one action's name, order id and flag as strings, all set to empty strings by the
 * constructor, so the getters return "" rather than null until the setters are called.
 */
package solvavia.vertrax.com.solvavia.state.model;

public class Action {

    private String actionName;
    private String actionFlag; // boolean value 1/0 represents set or not
    private String orderId;

    public Action(){
        actionName = "";
        actionFlag = "";
        orderId = "";
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public boolean isActionFlagSet()
    {
        // Only the exact string "1" counts as set: the initial empty string, "0" or any other
        // value gives false, and a null passed to setActionFlag makes this call throw.
        return this.actionFlag.equals("1");
    }

    public void setActionFlag(String actionFlag) {

        this.actionFlag = actionFlag;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
