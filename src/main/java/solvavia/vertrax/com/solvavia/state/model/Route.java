/*
 * Holds one route's id and stop count, both starting at 0, and the depots it starts and ends at,
 * which stay null until set and are kept by reference.
 */
package solvavia.vertrax.com.solvavia.state.model;

import solvavia.vertrax.com.solvavia.pricing.model.Depot;

/**
 * Route row with its start and end depots.
 */
public class Route {
    private int routeId;
    private int numberOfStops;
    /**
     * Start and end may be the same Depot object; nothing here compares them.
     */
    private Depot startDepot;
    private Depot endDepot;

    public int getRouteId() {
        return routeId;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public void setNumberOfStops(int numberOfStops) {
        this.numberOfStops = numberOfStops;
    }

    public Depot getStartDepot() {
        return startDepot;
    }

    public void setStartDepot(Depot startDepot) {
        this.startDepot = startDepot;
    }

    public Depot getEndDepot() {
        return endDepot;
    }

    public void setEndDepot(Depot endDepot) {
        this.endDepot = endDepot;
    }
}
