/*
 * Pairs a pick-up count with a drop-off count, both set by the constructor, since the class offers
 * getters but no setters.
 */
package solvavia.vertrax.com.solvavia.state.model;

public class CylinderExchangeTotalsParams {

    int totalPickUp = 0;
    int totalDropOff = 0;

    public CylinderExchangeTotalsParams(int totalPickUp, int totalDropOff) {
        this.totalPickUp = totalPickUp;
        this.totalDropOff = totalDropOff;
    }

    public int getTotalPickUpQty() {
        return totalPickUp;
    }

    public int getTotalDropOffQty() {
        return totalDropOff;
    }
}
