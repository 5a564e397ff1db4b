/*
 * Holds a depot's name, address, city, remarks and coordinates, with a plain getter and setter for
 * each.
 */
package solvavia.vertrax.com.solvavia.pricing.model;

/**
 * Depot shown on the map and used as a route start or end.
 */
public class Depot {
	private String name;
	private String address;
	private String city;
	private String remarks;
	/**
	 * Both coordinates default to 0.0, so a depot whose position was never set sits at 0, 0.
	 */
	private double latitude;
	private double longitude;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
