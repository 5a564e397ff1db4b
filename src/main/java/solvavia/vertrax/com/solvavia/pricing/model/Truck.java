/*
 * Holds one truck record as a mutable bean with identifiers, position, remarks, availability, cost
 * rates, a time window, the current route and flags. Every accessor passes its value straight
 * through except isAvailable, which turns the stored availability string into a boolean. The Date
 * fields are returned as the same objects that were stored, so changing a returned Date changes
 * the truck's state.
 */
package solvavia.vertrax.com.solvavia.pricing.model;

import java.util.Date;

public class Truck {
	private int truckId; // primary key for the truck
	private int truckTypeId;
	private int branchId;
	private int connTypeId;
	private String name;
	private String vin;
	private String plate;
	private double longitude;
	private double latitude;
	private String remarks;
	/**
	 * Availability is kept as the raw string given to setAvailable and read back only through
	 * isAvailable; there is no getter for the string itself.
	 */
	private String available;
	private double mileage;
	/**
	 * An int, so a limit such as 7.5 hours cannot be stored.
	 */
	private int maxHours;
	/**
	 * Null until set, so getStartTime and getEndTime return null for a truck loaded without a time
	 * window.
	 */
	private Date startTime;
	private Date endTime;
	/**
	 * Both cost rates start at 0.0 and are not tied to mileage or maxHours anywhere in this class.
	 */
	private double costPerMile;
	private double costPerHour;
	private String mctNumber;
	private Date currentDate;
	private int currentRouteId;
	/**
	 * truckHostId is an int here, whereas Product keeps its hostId as a String.
	 */
	private int truckHostId;
	private int vehicleId;
	private int meterId;
	/**
	 * Truck keeps changeFlag as a boolean, while Product keeps its changeFlag as an int.
	 */
	private boolean changeFlag;
	private int districtId;
	private int speedChange;
	private String cdl;

	public int getTruckId() {
		return truckId;
	}

	public void setTruckId(int truckId) {
		this.truckId = truckId;
	}

	public int getTruckTypeId() {
		return truckTypeId;
	}

	public void setTruckTypeId(int truckTypeId) {
		this.truckTypeId = truckTypeId;
	}

	public int getBranchId() {
		return branchId;
	}

	public void setBranchId(int branchId) {
		this.branchId = branchId;
	}

	public int getConnTypeId() {
		return connTypeId;
	}

	public void setConnTypeId(int connTypeId) {
		this.connTypeId = connTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getPlate() {
		return plate;
	}

	public void setPlate(String plate) {
		this.plate = plate;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public boolean isAvailable() {
		// True only for exactly "1": "0", " 1", "true" and null all give false, and calling equals
		// on the literal keeps a null field from throwing.
		return "1".equals(available);
	}

	public void setAvailable(String available) {
		this.available = available;
	}

	public double getMileage() {
		return mileage;
	}

	public void setMileage(double mileage) {
		this.mileage = mileage;
	}

	public int getMaxHours() {
		return maxHours;
	}

	public void setMaxHours(int maxHours) {
		this.maxHours = maxHours;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public double getCostPerMile() {
		return costPerMile;
	}

	public void setCostPerMile(double costPerMile) {
		this.costPerMile = costPerMile;
	}

	public double getCostPerHour() {
		return costPerHour;
	}

	public void setCostPerHour(double costPerHour) {
		this.costPerHour = costPerHour;
	}

	public String getMctNumber() {
		return mctNumber;
	}

	public void setMctNumber(String mctNumber) {
		this.mctNumber = mctNumber;
	}

	public Date getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(Date currentDate) {
		this.currentDate = currentDate;
	}

	public int getCurrentRouteId() {
		return currentRouteId;
	}

	public void setCurrentRouteId(int currentRouteId) {
		this.currentRouteId = currentRouteId;
	}

	public int getTruckHostId() {
		return truckHostId;
	}

	public void setTruckHostId(int truckHostId) {
		this.truckHostId = truckHostId;
	}

	public int getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(int vehicleId) {
		this.vehicleId = vehicleId;
	}

	public int getMeterId() {
		return meterId;
	}

	public void setMeterId(int meterId) {
		this.meterId = meterId;
	}

	public boolean isChangeFlag() {
		return changeFlag;
	}

	public void setChangeFlag(boolean changeFlag) {
		this.changeFlag = changeFlag;
	}

	public int getDistrictId() {
		return districtId;
	}

	public void setDistrictId(int districtId) {
		this.districtId = districtId;
	}

	public int getSpeedChange() {
		return speedChange;
	}

	public void setSpeedChange(int speedChange) {
		this.speedChange = speedChange;
	}

	public String getCdl() {
		return cdl;
	}

	public void setCdl(String cdl) {
		this.cdl = cdl;
	}
}
