/*
 * Holds one tank loading entry on a shift: the tank and product, where the product came from, an
 * action type, before and after quantities and percentages, the change, temperature, pressure, a
 * memo, a location and a timestamp. Every value, numeric or not, is a String that the constructor
 * sets to empty, so the getters return "" rather than null until the fields are set. isRecordExist
 * starts false.
 */
package solvavia.vertrax.com.solvavia.state.model;

public class DriverShiftLoading {

    private String loadingId;
    private String tankId;
    private String productId;
    /**
     * sourceType sits beside three separate source fields for depot, truck and other, and the
     * class does not require that only the field matching sourceType is filled.
     */
    private String sourceType;
    private String sourceDepot;
    private String sourceTruck;
    private String sourceOther;
    /**
     * actionType is a free-form string here, unlike the ActionTypeUtil.TYPE used by ActionInvoice
     * and DeliveryException, so no value set is enforced.
     */
    private String actionType;
    /**
     * Before, after and change quantities are independent strings; changeQty is not computed from
     * the other two, so a caller that updates one has to update the others itself.
     */
    private String beforeActionQty;
    private String afterActionQty;
    private String changeQty;
    /**
     * Percentages are kept as strings, with no range check or numeric parsing here.
     */
    private String beforeActionPerc;
    private String afterActionPerc;
    /**
     * Temperature and pressure are stored without any unit, so readers must know the unit the
     * writer used.
     */
    private String temperature;
    private String pressure;
    private String memo;
    /**
     * Coordinates are strings here, whereas Delivery keeps latitude and longitude as Double
     * values.
     */
    private String latitude;
    private String longitude;
    /**
     * The timestamp is a plain string, and no date format is enforced.
     */
    private String dateTime;
    /**
     * Read via isRecordExist and written via setRecordExist.
     */
    private boolean isRecordExist;

    /**
     * Setting each String to empty rather than leaving it null lets callers call string methods on
     * any getter result of a fresh instance without a null check, unless a setter has since stored
     * null.
     */
    public DriverShiftLoading(){
        loadingId = "";
        tankId = "";
        productId = "";
        sourceType = "";
        sourceDepot = "";
        sourceTruck = "";
        sourceOther = "";
        actionType = "";
        beforeActionQty = "";
        afterActionQty = "";
        changeQty = "";
        beforeActionPerc = "";
        afterActionPerc = "";
        temperature = "";
        pressure = "";
        memo = "";
        latitude = "";
        longitude = "";
        dateTime = "";
        isRecordExist = false;
    }

    public String getLoadingId() {
        return loadingId;
    }

    public void setLoadingId(String loadingId) {
        this.loadingId = loadingId;
    }

    public String getTankId() {
        return tankId;
    }

    public void setTankId(String tankId) {
        this.tankId = tankId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceDepot() {
        return sourceDepot;
    }

    public void setSourceDepot(String sourceDepot) {
        this.sourceDepot = sourceDepot;
    }

    public String getSourceTruck() {
        return sourceTruck;
    }

    public void setSourceTruck(String sourceTruck) {
        this.sourceTruck = sourceTruck;
    }

    public String getSourceOther() {
        return sourceOther;
    }

    public void setSourceOther(String sourceOther) {
        this.sourceOther = sourceOther;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getBeforeActionQty() {
        return beforeActionQty;
    }

    public void setBeforeActionQty(String beforeActionQty) {
        this.beforeActionQty = beforeActionQty;
    }

    public String getAfterActionQty() {
        return afterActionQty;
    }

    public void setAfterActionQty(String afterActionQty) {
        this.afterActionQty = afterActionQty;
    }

    public String getChangeQty() {
        return changeQty;
    }

    public void setChangeQty(String changeQty) {
        this.changeQty = changeQty;
    }

    public String getBeforeActionPerc() {
        return beforeActionPerc;
    }

    public void setBeforeActionPerc(String beforeActionPerc) {
        this.beforeActionPerc = beforeActionPerc;
    }

    public String getAfterActionPerc() {
        return afterActionPerc;
    }

    public void setAfterActionPerc(String afterActionPerc) {
        this.afterActionPerc = afterActionPerc;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getPressure() {
        return pressure;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public boolean isRecordExist() {
        return isRecordExist;
    }

    public void setRecordExist(boolean recordExist) {
        isRecordExist = recordExist;
    }
}
