/*
 * Holds a division name, which is set-only, and a description, which has a getter and setter.
 */
package solvavia.vertrax.com.solvavia.pricing.model;

/**
 * Customer division of the pricing database.
 */
public class Divisions {
	private String divisionName;
	private String divisionDescript;

	public void setDivisionName(String divisionName) {
		this.divisionName = divisionName;
	}

	public String getDivisionDescript() {
		return divisionDescript;
	}

	public void setDivisionDescript(String divisionDescript) {
		this.divisionDescript = divisionDescript;
	}
}
