/*
 * Holds what is needed to place and describe one order on a map: order and status ids, stop and
 * route numbers, customer name, address and city, coordinates, order type and urgency. Fields are
 * package-private, so classes in this package can read and write them directly, bypassing the
 * accessors.
 */
package solvavia.vertrax.com.solvavia.state.model;

public class MapMarker {
	String orderId = "";
	@Deprecated
	String accountId = "";
    /**
     * Unlike the string fields, sAccount starts as null, so getsAccount on a new marker returns
     * null until setsAccount is called.
     */
    SAccount sAccount;
	String stopNum = "";
	String routeNum = "";
	String orderStatusId = "";
	String custName = "";
	String fullAddress = "";
	String city = "";
	/**
	 * Coordinates default to 0.0 and are not range-checked, so a marker never given a position
	 * reports latitude 0.0 and longitude 0.0.
	 */
	double latitude;
	double longitude;
	/**
	 * orderTypeId and urgencyFactorId are ints defaulting to 0, while orderStatusId is text;
	 * urgencyFactorName is set separately and never looked up from urgencyFactorId.
	 */
	int orderTypeId;
	int urgencyFactorId;
	String urgencyFactorName = "";

	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	@Deprecated
	public String getAccountId() {
		return accountId;
	}
	@Deprecated
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	public SAccount getsAccount() {
		return sAccount;
	}
	public void setsAccount(SAccount sAccount) {
		this.sAccount = sAccount;
	}
	public String getStopNum() {
		return stopNum;
	}
	public void setStopNum(String stopNum) {
		this.stopNum = stopNum;
	}
	public String getRouteNum() {
		return routeNum;
	}
	public void setRouteNum(String routeNum) {
		this.routeNum = routeNum;
	}
	public String getOrderStatusId() {
		return orderStatusId;
	}
	public void setOrderStatusId(String orderStatusId) {
		this.orderStatusId = orderStatusId;
	}
	public String getCustName() {
		return custName;
	}
	public void setCustName(String custName) {
		this.custName = custName;
	}
	public String getFullAddress() {
		return fullAddress;
	}
	public void setFullAddress(String fullAddress) {
		this.fullAddress = fullAddress;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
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
    public int getOrderTypeId() {
        return orderTypeId;
    }
    public void setOrderTypeId(int orderTypeId) {
        this.orderTypeId = orderTypeId;
    }
    public int getUrgencyFactorId() {
        return urgencyFactorId;
    }
    public void setUrgencyFactorId(int urgencyFactorId) {
        this.urgencyFactorId = urgencyFactorId;
    }
    public String getUrgencyFactorName() {
        return urgencyFactorName;
    }
    public void setUrgencyFactorName(String urgencyFactorName) {
        this.urgencyFactorName = urgencyFactorName;
    }
}
