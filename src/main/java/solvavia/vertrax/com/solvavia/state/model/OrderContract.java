/*
 * Links a contract host id and a sequence number to an SDOrder. Three constructors let a caller
 * set none, the first, or both of the two scalar fields. The order is attached afterwards through
 * setOrder.
 */
package solvavia.vertrax.com.solvavia.state.model;

import solvavia.vertrax.com.solvavia.pricing.model.SDOrder;

public class OrderContract {
    private SDOrder order;
    private String contractHostId;
    /**
     * Stays at 0 when the object is built with the no-argument or the one-argument constructor.
     */
    private int sequenceNumber;

    /**
     * Leaves order and contractHostId null and sequenceNumber at 0.
     */
    public OrderContract() {
    }

    public OrderContract(String contractHostId) {
        this.contractHostId=contractHostId;
    }

    public OrderContract(String contractHostId,  int sequenceNumber) {
        this.contractHostId=contractHostId;
        this.sequenceNumber=sequenceNumber;
    }

    public SDOrder getOrder() {
        return order;
    }

    public void setOrder(SDOrder order) {
        this.order = order;
    }

    public String getContractHostId() {
        return contractHostId;
    }

    public void setContractHostId(String contractHostId) {
        this.contractHostId = contractHostId;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

}
