/*
 * Holds one ping's ids, position, times, speed, altitude, heading and provider as text. It also
 * holds the built request, the last send attempt and an exist flag. Each has a plain getter and
 * setter with no checks.
 */
package solvavia.vertrax.com.solvavia.service.model;

/**
 * One GPS ping, queued in the tracking table and sent as a GET request. Strings start as "".
 */
public class TrackingPing
{
	/**
	 * Ids are kept as text.
	 */
	private String trackingId="";
	private String truckId="";
	/**
	 * Coordinates are stored as given, with no formatting or range checks.
	 */
	private String latitude="";
	private String longitude="";
	/**
	 * dateTime and date are separate fields; nothing derives one from the other.
	 */
	private String dateTime="";
	private String date="";
	private String speed="";
	private String altitude="";
	private String heading="";
	private String provider="";
	/**
	 * The request text is not built from the other fields by this class.
	 */
	private String request="";
	/**
	 * Stays empty until a send attempt is recorded.
	 */
	private String lastAttemptDate="";
	/**
	 * Defaults to false and is set only by callers.
	 */
	private boolean exist;

	public String getTrackingId() {
		return trackingId;
	}

	public void setTrackingId(String trackingId) {
		this.trackingId = trackingId;
	}

	public String getTruckId() {
		return truckId;
	}

	public void setTruckId(String truckId) {
		this.truckId = truckId;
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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getAltitude() {
		return altitude;
	}

	public void setAltitude(String altitude) {
		this.altitude = altitude;
	}

	public String getHeading() {
		return heading;
	}

	public void setHeading(String heading) {
		this.heading = heading;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getRequest() {
		return request;
	}

	public void setRequest(String request) {
		this.request = request;
	}

	public String getLastAttemptDate() {
		return lastAttemptDate;
	}

	public void setLastAttemptDate(String lastAttemptDate) {
		this.lastAttemptDate = lastAttemptDate;
	}

	public boolean isExist() {
		return exist;
	}

	public void setExist(boolean exist) {
		this.exist = exist;
	}
}
