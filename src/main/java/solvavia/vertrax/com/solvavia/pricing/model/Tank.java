/*
 * Holds one tank's details as strings with plain accessors; even the size is a string, so nothing
 * is parsed or range-checked here.
 */
package solvavia.vertrax.com.solvavia.pricing.model;

public class Tank {

	String tankSerialNumber = "";
	String tankSize = "";
	String tankAcctNumber = "";
	String tankLocation = "";
	String tankDescription = "";
	/**
	 * The other fields start empty, but the two date fields start as "-", so an unset date reads
	 * as a dash rather than as "".
	 */
	String GSSIDate = "-";
	String OEIDate = "-";

	public String getTankSerialNumber() {
		return tankSerialNumber;
	}

	public void setTankSerialNumber(String tankSerialNumber) {
		this.tankSerialNumber = tankSerialNumber;
	}

	public String getTankSize() {
		return tankSize;
	}

	public void setTankSize(String tankSize) {
		this.tankSize = tankSize;
	}

	public String getTankAcctNumber() {
		return tankAcctNumber;
	}

	public void setTankAcctNumber(String tankAcctNumber) {
		this.tankAcctNumber = tankAcctNumber;
	}

	public String getTankLocation() {
		return tankLocation;
	}

	public void setTankLocation(String tankLocation) {
		this.tankLocation = tankLocation;
	}

	public String getTankDescription() {
		return tankDescription;
	}

	public void setTankDescription(String tankDescription) {
		this.tankDescription = tankDescription;
	}

	public String getGSSIDate() {
		return GSSIDate;
	}

	/**
	 * Assigns the field directly, because the parameter name differs from the field name only by
	 * case, so no this prefix is needed.
	 */
	public void setGSSIDate(String gSSIDate) {
		GSSIDate = gSSIDate;
	}

	public String getOEIDate() {
		return OEIDate;
	}

	public void setOEIDate(String oEIDate) {
		OEIDate = oEIDate;
	}

}
