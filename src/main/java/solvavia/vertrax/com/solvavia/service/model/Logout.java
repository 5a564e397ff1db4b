/*
 * Mutable holder for the figures gathered at logout: app version, shift times, odometer and
 * mileage, ticket counts, three totalizer groups, a JSON list of tanks and the orders to return.
 * It stores values only and computes nothing, so every total must be set by the caller alongside
 * its start and end values. Getters return the stored objects directly, and setters keep the
 * references they are given.
 */
package solvavia.vertrax.com.solvavia.service.model;

import solvavia.vertrax.com.solvavia.pricing.model.SDOrder;

import java.util.ArrayList;

import org.json.JSONArray;

public class Logout
{
	/**
	 * All String fields begin as empty strings, so an unset value reads as "" rather than null.
	 * Numbers, dates and times alike are held as text with no parsing or format check.
	 */
	private String appVersion = "";

	/**
	 * Kept apart from totalMiles and the odometer fields; nothing here links them.
	 */
	private String mileage = "";

	private String truckInventory = "";

	private String logoutTime = "";

	/**
	 * Separate from endOdometer; the class keeps both and never copies one into the other.
	 */
	private String truckEndOdometer = "";

	private String shiftDate = "";

	private String shiftStartTime = "";

	private String loginDateTime = "";

	private String shiftEndTime = "";

	/**
	 * Not computed from shiftStartTime and shiftEndTime. With a start of "08:00" and an end of
	 * "16:00", it still reads "" until setTotalHours is called, so the caller must keep the three
	 * consistent.
	 */
	private String totalHours = "";

	private String startOdometer = "";

	private String endOdometer = "";

	/**
	 * Not derived from the odometers. With startOdometer "1200" and endOdometer "1350", this stays
	 * "" until setTotalMiles("150").
	 */
	private String totalMiles = "";

	/**
	 * The ticket counts are independent strings. totalTickets is not summed from the others here.
	 */
	private String dispatchedTickets = "";

	private String additionalTickets = "";

	private String notDeliveredTickets = "";

	private String onHoldCancelReturnTickets = "";

	private String deliveredTickets = "";

	private String totalTickets = "";

	/**
	 * Each totalizer group (first, second and cumulative) keeps start, end and total as separate
	 * strings, with no arithmetic between them.
	 */
	private String startTotalizer = "";

	private String endTotalizer = "";

	private String totalTotalizer = "";

	private String startTotalizer2 = "";

	private String endTotalizer2 = "";

	private String totalTotalizer2 = "";

	private String startCumulativeTotalizer = "";

	private String endCumulativeTotalizer = "";

	private String totalCumulativeTotalizer = "";
	
	/**
	 * Starts as an empty JSONArray, so it is non-null unless setTanksList is given null.
	 */
	private JSONArray tanksList = new JSONArray();
	
	/**
	 * Held separately from logoutTime and endDate; setting one does not fill the others.
	 */
	private String fullLogoutDateTime = "";
	
	/**
	 * Starts as an empty list rather than null, so callers can iterate or add to it without a
	 * prior setter call.
	 */
	private ArrayList<SDOrder> ordersToReturn = new ArrayList<SDOrder>();
	
	private String endDate = "";

	public String getAppVersion()
	{
		return appVersion;
	}

	public void setAppVersion(String appVersion)
	{
		this.appVersion = appVersion;
	}

	public String getMileage()
	{
		return mileage;
	}

	public void setMileage(String mileage)
	{
		this.mileage = mileage;
	}

	public String getTruckInventory()
	{
		return truckInventory;
	}

	public void setTruckInventory(String truckInventory)
	{
		this.truckInventory = truckInventory;
	}

	public String getLogoutTime()
	{
		return logoutTime;
	}

	public void setLogoutTime(String logoutTime)
	{
		this.logoutTime = logoutTime;
	}

	public String getTruckEndOdometer()
	{
		return truckEndOdometer;
	}

	public void setTruckEndOdometer(String truckEndOdometer)
	{
		this.truckEndOdometer = truckEndOdometer;
	}

	public String getShiftDate()
	{
		return shiftDate;
	}

	public void setShiftDate(String shiftDate)
	{
		this.shiftDate = shiftDate;
	}

	public String getShiftStartTime()
	{
		return shiftStartTime;
	}

	public void setShiftStartTime(String shiftStartTime)
	{
		this.shiftStartTime = shiftStartTime;
	}

	public String getLoginDateTime()
	{
		return loginDateTime;
	}

	public void setLoginDateTime(String loginDateTime)
	{
		this.loginDateTime = loginDateTime;
	}

	public String getShiftEndTime()
	{
		return shiftEndTime;
	}

	public void setShiftEndTime(String shiftEndTime)
	{
		this.shiftEndTime = shiftEndTime;
	}

	public String getTotalHours()
	{
		return totalHours;
	}

	public void setTotalHours(String totalHours)
	{
		this.totalHours = totalHours;
	}

	public String getStartOdometer()
	{
		return startOdometer;
	}

	public void setStartOdometer(String startOdometer)
	{
		this.startOdometer = startOdometer;
	}

	public String getEndOdometer()
	{
		return endOdometer;
	}

	public void setEndOdometer(String endOdometer)
	{
		this.endOdometer = endOdometer;
	}

	public String getTotalMiles()
	{
		return totalMiles;
	}

	public void setTotalMiles(String totalMiles)
	{
		this.totalMiles = totalMiles;
	}

	public String getDispatchedTickets()
	{
		return dispatchedTickets;
	}

	public void setDispatchedTickets(String dispatchedTickets)
	{
		this.dispatchedTickets = dispatchedTickets;
	}

	public String getAdditionalTickets()
	{
		return additionalTickets;
	}

	public void setAdditionalTickets(String additionalTickets)
	{
		this.additionalTickets = additionalTickets;
	}

	public String getNotDeliveredTickets()
	{
		return notDeliveredTickets;
	}

	public void setNotDeliveredTickets(String notDeliveredTickets)
	{
		this.notDeliveredTickets = notDeliveredTickets;
	}

	public String getOnHoldCancelReturnTickets()
	{
		return onHoldCancelReturnTickets;
	}

	public void setOnHoldCancelReturnTickets(String onHoldCancelReturnTickets)
	{
		this.onHoldCancelReturnTickets = onHoldCancelReturnTickets;
	}

	public String getDeliveredTickets()
	{
		return deliveredTickets;
	}

	public void setDeliveredTickets(String deliveredTickets)
	{
		this.deliveredTickets = deliveredTickets;
	}

	public String getTotalTickets()
	{
		return totalTickets;
	}

	public void setTotalTickets(String totalTickets)
	{
		this.totalTickets = totalTickets;
	}

	public String getStartTotalizer()
	{
		return startTotalizer;
	}

	public void setStartTotalizer(String startTotalizer)
	{
		this.startTotalizer = startTotalizer;
	}

	public String getEndTotalizer()
	{
		return endTotalizer;
	}

	public void setEndTotalizer(String endTotalizer)
	{
		this.endTotalizer = endTotalizer;
	}

	public String getTotalTotalizer()
	{
		return totalTotalizer;
	}

	public void setTotalTotalizer(String totalTotalizer)
	{
		this.totalTotalizer = totalTotalizer;
	}

	public String getStartTotalizer2()
	{
		return startTotalizer2;
	}

	public void setStartTotalizer2(String startTotalizer2)
	{
		this.startTotalizer2 = startTotalizer2;
	}

	public String getEndTotalizer2()
	{
		return endTotalizer2;
	}

	public void setEndTotalizer2(String endTotalizer2)
	{
		this.endTotalizer2 = endTotalizer2;
	}

	public String getTotalTotalizer2()
	{
		return totalTotalizer2;
	}

	public void setTotalTotalizer2(String totalTotalizer2)
	{
		this.totalTotalizer2 = totalTotalizer2;
	}

	public String getStartCumulativeTotalizer()
	{
		return startCumulativeTotalizer;
	}

	public void setStartCumulativeTotalizer(String startCumulativeTotalizer)
	{
		this.startCumulativeTotalizer = startCumulativeTotalizer;
	}

	public String getEndCumulativeTotalizer()
	{
		return endCumulativeTotalizer;
	}

	public void setEndCumulativeTotalizer(String endCumulativeTotalizer)
	{
		this.endCumulativeTotalizer = endCumulativeTotalizer;
	}

	public String getTotalCumulativeTotalizer()
	{
		return totalCumulativeTotalizer;
	}

	public void setTotalCumulativeTotalizer(String totalCumulativeTotalizer)
	{
		this.totalCumulativeTotalizer = totalCumulativeTotalizer;
	}

	/**
	 * Returns the stored array itself, so a caller's put calls change this object's tanks.
	 */
	public JSONArray getTanksList()
	{
		return tanksList;
	}
	
	/**
	 * Stores the given reference without copying it. Later changes to the caller's array show up
	 * here, and null replaces the empty default.
	 */
	public void setTanksList(JSONArray tanksList)
	{
		this.tanksList = tanksList;
	}

	public String getFullLogoutDateTime()
	{
		return fullLogoutDateTime;
	}

	public void setFullLogoutDateTime(String fullLogoutDateTime)
	{
		this.fullLogoutDateTime = fullLogoutDateTime;
	}

	/**
	 * Returns the live list; adding to or removing from the result changes this object.
	 */
	public ArrayList<SDOrder> getOrdersToReturn()
	{
		return ordersToReturn;
	}

	/**
	 * Keeps the caller's list, not a copy, so the caller and this object share later changes.
	 */
	public void setOrdersToReturn(ArrayList<SDOrder> ordersToReturn)
	{
		this.ordersToReturn = ordersToReturn;
	}

	public String getEndDate()
	{
		return endDate;
	}

	public void setEndDate(String endDate)
	{
		this.endDate = endDate;
	}
}
