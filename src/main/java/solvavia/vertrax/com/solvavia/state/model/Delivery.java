/*
 * Holds the record of one delivery against an order: delivery times, quantity delivered and
 * charge, tank readings, meter totalizer readings and related meter fields, driver and shift ids,
 * a set of check flags, an optional list of DeliveryException entries and a location. Dates and
 * times are kept as strings, while quantities, prices and readings are doubles. The class computes
 * nothing from its own fields; for example, it does not check deliveredQty against the totalizer
 * readings or totalCharge against priceEntered. Every accessor simply reads or writes one field.
 */
package solvavia.vertrax.com.solvavia.state.model;

import java.util.ArrayList;

public class Delivery {

    private String orderId;
    private String dateDelivered;
    /**
     * Start and end times are strings, so any ordering or duration check needs the caller to parse
     * them first.
     */
    private String startDeliveryTime,endDeliveryTime;
    /**
     * deliveredQty is a primitive double that starts at 0, so zero cannot tell a delivery of
     * nothing apart from a quantity not yet filled in.
     */
    private double deliveredQty;
    private String comments;
    private double totalCharge;

    private int deliveryTypeId;
    /**
     * An int rather than a boolean, so it can hold more than two states; it starts at 0.
     */
    private int deliveryFlag;
    /**
     * Tank readings hold whole numbers only, and the setters apply no range check.
     */
    private int startTankPerc, endTankPerc;
    private boolean isTankSizeAlert;
    /**
     * Empty by default; the class does not tie it to deliveryFlag or deliveredQty.
     */
    private String noDeliveryReason;

    private int driverId;

    private String meterSaleNumber;

    private int shiftId;

    private boolean isPumpPrint;

    /**
     * presetValue and priceEntered start at 0, and nothing here ties priceEntered to
     * isDriverChangePrice.
     */
    private double presetValue;
    private boolean isFilled;
    private boolean isMeterEnabled;
    /**
     * Start and end totalizer readings are both 0 after construction, and nothing here checks that
     * endTotalizer is not below startTotalizer.
     */
    private double startTotalizer,endTotalizer;
    private String meterStamp;
    private double priceEntered;
    /**
     * Four independent flags, all false after construction, so a false value cannot be told apart
     * from one that was never set.
     */
    private boolean isDriverChangePrice, isProductOdorized,
            isGaugeWorkingCheck, isNoVisAudLeakCheck;
    /**
     * This is a boxed Double that the constructor sets to 0.0, so it is null only if a caller
     * passes null to setSprayFillQty.
     */
    private Double sprayFillQty;
    /**
     * Read through doesDeliveryExist and written through setDeliveryRecordExistFlag, whose names
     * differ from the field's.
     */
    private boolean deliveryExistFlag;
    /**
     * Starts at 0, and the class does not check it against any tank.
     */
    private int tankIdUsed;
    /**
     * A boxed Boolean left null by the constructor, so isInstallSafe returns null until it is set,
     * and unboxing that result straight into a boolean would throw a NullPointerException.
     */
    private Boolean isInstallSafe;
    /**
     * Package-private and null after construction rather than an empty list, so callers must check
     * for null before iterating; the getter returns the stored list itself.
     */
    ArrayList<DeliveryException> deliveryExceptions;
    /**
     * Boxed Doubles set to 0.0 rather than null, so a fresh record reports the point 0, 0 as its
     * location instead of an absent one.
     */
    private Double latitude, longitude;


    /**
     * Sets every field explicitly, strings to empty and numbers to zero and flags to false, so a
     * new Delivery reads as blank rather than null, apart from isInstallSafe and
     * deliveryExceptions.
     */
    public Delivery(){
        orderId = "";
        dateDelivered = "";
        startDeliveryTime = "";
        endDeliveryTime = "";
        deliveredQty = 0;
        comments = "";
        totalCharge = 0;
        deliveryTypeId = 0;
        deliveryFlag = 0;
        startTankPerc = 0;
        endTankPerc = 0;
        isTankSizeAlert = false;
        noDeliveryReason = "";
        driverId = 0;
        meterSaleNumber = "";
        shiftId = 0;
        isPumpPrint = false;
        presetValue = 0;
        isFilled = false;
        isMeterEnabled = false;
        startTotalizer = 0;
        endTotalizer = 0;
        meterStamp = "";
        priceEntered = 0;
        isDriverChangePrice = false;
        isProductOdorized = false;
        isGaugeWorkingCheck = false;
        isNoVisAudLeakCheck = false;
        sprayFillQty = 0.0;
        deliveryExistFlag = false;
        tankIdUsed = 0;
        isInstallSafe = null;
        deliveryExceptions = null;
        latitude = 0.0;
        longitude = 0.0;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDateDelivered() {
        return dateDelivered;
    }

    public void setDateDelivered(String dateDelivered) {
        this.dateDelivered = dateDelivered;
    }

    public double getDeliveredQty() {
        return deliveredQty;
    }

    public void setDeliveredQty(double deliveredQty) {
        this.deliveredQty = deliveredQty;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public int getDeliveryTypeId() {
        return deliveryTypeId;
    }

    public void setDeliveryTypeId(int deliveryTypeId) {
        this.deliveryTypeId = deliveryTypeId;
    }

    public int getDeliveryFlag() {
        return deliveryFlag;
    }

    public void setDeliveryFlag(int deliveryFlag) {
        this.deliveryFlag = deliveryFlag;
    }

    public String getStartDeliveryTime() {
        return startDeliveryTime;
    }

    public void setStartDeliveryTime(String startDeliveryTime) {
        this.startDeliveryTime = startDeliveryTime;
    }

    public String getEndDeliveryTime() {
        return endDeliveryTime;
    }

    public void setEndDeliveryTime(String endDeliveryTime) {
        this.endDeliveryTime = endDeliveryTime;
    }

    public int getStartTankPerc() {
        return startTankPerc;
    }

    public void setStartTankPerc(int startTankPerc) {
        this.startTankPerc = startTankPerc;
    }

    public int getEndTankPerc() {
        return endTankPerc;
    }

    public void setEndTankPerc(int endTankPerc) {
        this.endTankPerc = endTankPerc;
    }

    public boolean isTankSizeAlert() {
        return isTankSizeAlert;
    }

    public void setTankSizeAlert(boolean isTankSizeAlert) {
        this.isTankSizeAlert = isTankSizeAlert;
    }

    public String getNoDeliveryReason() {
        return noDeliveryReason;
    }

    public void setNoDeliveryReason(String noDeliveryReason) {
        this.noDeliveryReason = noDeliveryReason;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public double getTotalCharge() {
        return totalCharge;
    }

    public void setTotalCharge(double totalCharge) {
        this.totalCharge = totalCharge;
    }

    public String getMeterSaleNumber() {
        return meterSaleNumber;
    }

    public void setMeterSaleNumber(String meterSaleNumber) {
        this.meterSaleNumber = meterSaleNumber;
    }

    public int getShiftId() {
        return shiftId;
    }

    public void setShiftId(int shiftId) {
        this.shiftId = shiftId;
    }

    public boolean isPumpPrint() {
        return isPumpPrint;
    }

    public void setPumpPrint(boolean isPumpPrint) {
        this.isPumpPrint = isPumpPrint;
    }

    public double getPresetValue() {
        return presetValue;
    }

    public void setPresetValue(double presetValue) {
        this.presetValue = presetValue;
    }

    public boolean isFilled() {
        return isFilled;
    }

    /**
     * The setter is named setFilledFlag while the getter is isFilled, so the two do not form a
     * standard bean property pair.
     */
    public void setFilledFlag(boolean isFilled) {
        this.isFilled = isFilled;
    }

    public boolean isMeterEnabled() {
        return isMeterEnabled;
    }

    public void setMeterEnabled(boolean isMeterEnabled) {
        this.isMeterEnabled = isMeterEnabled;
    }

    public double getStartTotalizer() {
        return startTotalizer;
    }

    public void setStartTotalizer(double startTotalizer) {
        this.startTotalizer = startTotalizer;
    }

    public double getEndTotalizer() {
        return endTotalizer;
    }

    public void setEndTotalizer(double endTotalizer) {
        this.endTotalizer = endTotalizer;
    }

    public String getMeterStamp() {
        return meterStamp;
    }

    public void setMeterStamp(String meterStamp) {
        this.meterStamp = meterStamp;
    }

    public double getPriceEntered() {
        return priceEntered;
    }

    public void setPriceEntered(double priceEntered) {
        this.priceEntered = priceEntered;
    }

    public boolean isDriverChangePrice() {
        return isDriverChangePrice;
    }

    public void setDriverChangePrice(boolean driverChangePrice) {
        isDriverChangePrice = driverChangePrice;
    }

    public boolean isProductOdorized() {
        return isProductOdorized;
    }

    public void setProductOdorized(boolean isProductOdorized) {
        this.isProductOdorized = isProductOdorized;
    }

    public boolean isGaugeWorkingCheck() {
        return isGaugeWorkingCheck;
    }

    public void setGaugeWorkingCheck(boolean isGaugeWorkingCheck) {
        this.isGaugeWorkingCheck = isGaugeWorkingCheck;
    }

    public boolean isNoVisAudLeakCheck() {
        return isNoVisAudLeakCheck;
    }

    public void setNoVisAudLeakCheck(boolean isNoVisAudLeakCheck) {
        this.isNoVisAudLeakCheck = isNoVisAudLeakCheck;
    }

    public boolean doesDeliveryExist() {
        return deliveryExistFlag;
    }

    public void setDeliveryRecordExistFlag(boolean doesDeliveryRecordExist) {
        this.deliveryExistFlag = doesDeliveryRecordExist;
    }

    public Double getSprayFillQty() {
        return sprayFillQty;
    }

    public void setSprayFillQty(Double sprayFillQty) {
        this.sprayFillQty = sprayFillQty;
    }

    public int getTankIdUsed() {
        return tankIdUsed;
    }

    public void setTankIdUsed(int tankIdUsed) {
        this.tankIdUsed = tankIdUsed;
    }

    public Boolean isInstallSafe() {
        return isInstallSafe;
    }

    public void setInstallSafe(Boolean installSafe) {
        isInstallSafe = installSafe;
    }

    public ArrayList<DeliveryException> getDeliveryExceptions() {
        return deliveryExceptions;
    }

    public void setDeliveryExceptions(ArrayList<DeliveryException> deliveryExceptions) {
        this.deliveryExceptions = deliveryExceptions;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

}
