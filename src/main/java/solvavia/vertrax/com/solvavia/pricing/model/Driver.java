/*
 * Keeps a driver's id, username and first and last names, all set-only. The int constructor sets
 * only the id.
 */
package solvavia.vertrax.com.solvavia.pricing.model;

/**
 * Driver identity. Read with Gson as SDShift.driver from the login reply.
 */
public class Driver {
	private int driverId;
	private String driverUsername;
	private String firstName;
	private String lastName;

	/**
	 * Leaves driverId at 0 and the strings null.
	 */
	public Driver() {

	}

	public Driver(int driverId) {
		this.driverId = driverId;
	}

	public void setDriverId(int driverId) {
		this.driverId = driverId;
	}

	public void setDriverUsername(String driverUsername) {
		this.driverUsername = driverUsername;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
}
