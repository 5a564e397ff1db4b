/*
 * Holds the values an alert carries: the driver, truck, depot, delivery, account, leak test,
 * cylinder exchange and shift involved, plus numeric readings, tank identifiers, a no-delivery
 * reason and three lists of checked items. Each member is a plain getter or setter with no
 * validation, so any value, including null or a negative number, is stored as given. Until they
 * are set, numbers read as zero, the strings read as empty and the lists read as empty, while the
 * object references stay null. setAlertParams in AlertsUtil fills the driver, truck and, when it
 * has them, the account and shift through these setters; the other fields are left to callers.
 */
package solvavia.vertrax.com.solvavia.alerts;

import solvavia.vertrax.com.solvavia.pricing.model.Account;
import solvavia.vertrax.com.solvavia.pricing.model.Depot;
import solvavia.vertrax.com.solvavia.pricing.model.Driver;
import solvavia.vertrax.com.solvavia.pricing.model.SDShift;
import solvavia.vertrax.com.solvavia.pricing.model.Truck;
import solvavia.vertrax.com.solvavia.state.model.CylinderExchange;
import solvavia.vertrax.com.solvavia.state.model.Delivery;
import solvavia.vertrax.com.solvavia.state.model.LeakTest;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;

import java.util.ArrayList;
import java.util.Date;

public class AlertParams {

    /**
     * Every object reference stays null until its setter is called; nothing in this class fills
     * them in.
     */
    private Driver driver;
    private Truck truck;
    private Depot depot;
    private Delivery delivery;
    private Account account;
    private LeakTest leakTest;

    /**
     * The doubles and ints start at zero, so a reading that was never set reads as zero and cannot
     * be told apart from a real zero reading.
     */
    private double priceUsed = 0.00, startTruckTotalizerAmt = 0.00, previousTruckTotalizerAmt = 0.00;
    private int totalMilesDriven = 0, totalCylindersMissing = 0;
    private int startCustTankPercentage = 0, endCustTankPercentage = 0;

    private CylinderExchange cylinderExchange;
    private SDShift shift;

    /**
     * The tank and reason strings start empty rather than null, so their getters are safe to call
     * before anything is set, though the setters still accept null.
     */
    private String tankSerialNum = "";

    private String tankLocation = "";

    private String customerTankTagNum = "";

    private String noDeliveryReasonEntered = "";


    /**
     * The three checked-item lists have package access, unlike the other fields, and each starts
     * as its own empty list, so a fresh object never shares a list with another.
     */
    ArrayList<String> vehicleDefectCheckedItems =  new ArrayList<String>();

    ArrayList<String> missingCabCheckedItems =  new ArrayList<String>();

    ArrayList<String> vehicleHazardCheckedItems = new ArrayList<String>();

    /**
     * The creation time is formatted once, when the object is constructed, and kept as text; it
     * only changes if setDateTimeCreated overwrites it.
     */
    private String dateTimeCreated = DateTimeUtils.dateTimeFormatter(new Date());


    public Driver getDriver() {
        return driver;
    }

    public void setDriver(Driver driver) {
        this.driver = driver;
    }

    public Truck getTruck() {
        return truck;
    }

    public void setTruck(Truck truck) {
        this.truck = truck;
    }

    public Depot getDepot() {
        return depot;
    }

    public void setDepot(Depot depot) {
        this.depot = depot;
    }

    public Delivery getDelivery() {
        return delivery;
    }

    public void setDelivery(Delivery delivery) {
        this.delivery = delivery;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public LeakTest getLeakTest() {
        return leakTest;
    }

    public void setLeakTest(LeakTest leakTest) {
        this.leakTest = leakTest;
    }

    public CylinderExchange getCylinderExchange() {
        return cylinderExchange;
    }

    public void setCylinderExchange(CylinderExchange cylinderExchange) {
        this.cylinderExchange = cylinderExchange;
    }

    public SDShift getShift() {
        return shift;
    }

    public void setShift(SDShift shift) {
        this.shift = shift;
    }

    public String getTankSerialNum() {
        return tankSerialNum;
    }

    public void setTankSerialNum(String tankSerialNum) {
        this.tankSerialNum = tankSerialNum;
    }

    public String getTankLocation() {
        return tankLocation;
    }

    public void setTankLocation(String tankLocation) {
        this.tankLocation = tankLocation;
    }

    public String getCustomerTankTagNum() {
        return customerTankTagNum;
    }

    public void setCustomerTankTagNum(String customerTankTagNum) {
        this.customerTankTagNum = customerTankTagNum;
    }

    public String getNoDeliveryReasonEntered() {
        return noDeliveryReasonEntered;
    }

    public void setNoDeliveryReasonEntered(String noDeliveryReasonEntered) {
        this.noDeliveryReasonEntered = noDeliveryReasonEntered;
    }

    public double getPriceUsed() {
        return priceUsed;
    }

    public void setPriceUsed(double priceUsed) {
        this.priceUsed = priceUsed;
    }

    public double getStartTruckTotalizerAmt() {
        return startTruckTotalizerAmt;
    }

    public void setStartTruckTotalizerAmt(double startTruckTotalizerAmt) {
        this.startTruckTotalizerAmt = startTruckTotalizerAmt;
    }

    public double getPreviousTruckTotalizerAmt() {
        return previousTruckTotalizerAmt;
    }

    public void setPreviousTruckTotalizerAmt(double previousTruckTotalizerAmt) {
        this.previousTruckTotalizerAmt = previousTruckTotalizerAmt;
    }

    public int getTotalMilesDriven() {
        return totalMilesDriven;
    }

    /**
     * Miles are kept as an int with no range check, so a negative or reset odometer difference is
     * stored as it is.
     */
    public void setTotalMilesDriven(int totalMilesDriven) {
        this.totalMilesDriven = totalMilesDriven;
    }

    public int getTotalCylindersMissing() {
        return totalCylindersMissing;
    }

    /**
     * The missing-cylinder count is stored as given, with no check that it is zero or more.
     */
    public void setTotalCylindersMissing(int totalCylindersMissing) {
        this.totalCylindersMissing = totalCylindersMissing;
    }

    /**
     * Returns the held list itself, not a copy, so adding to or clearing the returned list changes
     * what this object carries.
     */
    public ArrayList<String> getVehicleDefectCheckedItems() {
        return vehicleDefectCheckedItems;
    }

    /**
     * Stores the given list reference, not a copy; passing null makes the getter return null
     * instead of an empty list.
     */
    public void setVehicleDefectCheckedItems(ArrayList<String> vehicleDefectCheckedItems) {
        this.vehicleDefectCheckedItems = vehicleDefectCheckedItems;
    }

    public ArrayList<String> getMissingCabCheckedItems() {
        return missingCabCheckedItems;
    }

    public void setMissingCabCheckedItems(ArrayList<String> missingCabCheckedItems) {
        this.missingCabCheckedItems = missingCabCheckedItems;
    }

    public ArrayList<String> getVehicleHazardCheckedItems() {
        return vehicleHazardCheckedItems;
    }

    public void setVehicleHazardCheckedItems(ArrayList<String> vehicleHazardCheckedItems) {
        this.vehicleHazardCheckedItems = vehicleHazardCheckedItems;
    }

    /**
     * The start and end tank percentages are separate ints with no 0 to 100 check and no link
     * between them.
     */
    public int getStartCustTankPercentage() {
        return startCustTankPercentage;
    }

    public void setStartCustTankPercentage(int startCustTankPercentage) {
        this.startCustTankPercentage = startCustTankPercentage;
    }

    public int getEndCustTankPercentage() {
        return endCustTankPercentage;
    }

    public void setEndCustTankPercentage(int endCustTankPercentage) {
        this.endCustTankPercentage = endCustTankPercentage;
    }

    public String getDateTimeCreated() {
        return dateTimeCreated;
    }

    /**
     * Replaces the construction-time stamp with any text, without checking its format.
     */
    public void setDateTimeCreated(String dateTimeCreated) {
        this.dateTimeCreated = dateTimeCreated;
    }
}
