/*
 * Holds one product's cylinder counts for a shift: begin and end quantities, reloads, reload
 * cylinders, and pick-up and drop-off totals. Every value is a String that starts empty rather
 * than null, so the getters of a fresh instance return "". A boolean flag, false by default,
 * records whether a record exists, and nothing here sets it except setRecordExist.
 */
package solvavia.vertrax.com.solvavia.state.model;

public class CylinderInventory {

    private String productId = "";
    private String productName = "";
    /**
     * Quantities are strings, not numbers, so callers must parse them, and an unset one is the
     * empty string, which Integer.parseInt rejects with a NumberFormatException.
     */
    private String beginQty = "";
    private String endQty = "";
    private String numReloads = "";
    private String totalReloadCylinders = "";
    /**
     * The pick-up and drop-off totals are strings here, while CylinderExchangeTotalsParams carries
     * the same kind of totals as ints.
     */
    private String totalPickupQty = "";
    private String totalDropoffQty = "";
    /**
     * shiftId is a String here, while Delivery keeps its shiftId as an int.
     */
    private String shiftId = "";
    /**
     * Read through isRecordExist and written through setRecordExist, and it stays false until a
     * caller sets it.
     */
    private boolean isRecordExist = false;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBeginQty() {
        return beginQty;
    }

    public void setBeginQty(String beginQty) {
        this.beginQty = beginQty;
    }

    public String getEndQty() {
        return endQty;
    }

    public void setEndQty(String endQty) {
        this.endQty = endQty;
    }

    public String getNumReloads() {
        return numReloads;
    }

    public void setNumReloads(String numReloads) {
        this.numReloads = numReloads;
    }

    public String getTotalReloadCylinders() {
        return totalReloadCylinders;
    }

    public void setTotalReloadCylinders(String totalReloadCylinders) {
        this.totalReloadCylinders = totalReloadCylinders;
    }

    public String getTotalDropoffQty() {
        return totalDropoffQty;
    }

    public void setTotalDropoffQty(String totalDropoffQty) {
        this.totalDropoffQty = totalDropoffQty;
    }

    public String getTotalPickupQty() {
        return totalPickupQty;
    }

    public void setTotalPickupQty(String totalPickupQty) {
        this.totalPickupQty = totalPickupQty;
    }

    public String getShiftId() {
        return shiftId;
    }

    public void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }


    public boolean isRecordExist() {
        return isRecordExist;
    }

    public void setRecordExist(boolean recordExist) {
        isRecordExist = recordExist;
    }
}
