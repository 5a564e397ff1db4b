/*
 * Plain holder for an inspection report request: a selected date, the driver, and begin-day and
 * exception flags. A toString lists all four.
 */
package solvavia.vertrax.com.solvavia.service.model;

import solvavia.vertrax.com.solvavia.pricing.model.Driver;

public class InspectionReportRequest 
{

	/**
	 * The class does not implement Serializable. This constant is read only through
	 * getSerialversionuid.
	 */
	private static final long serialVersionUID = 1L;
	private String selectedDate;
	private Driver driver;
	private boolean beginDayFlag;
	private boolean exceptionFlag;
	

	public String getSelectedDate() {
		return selectedDate;
	}
	public void setSelectedDate(String selectedDate) {
		this.selectedDate = selectedDate;
	}
	public Driver getDriver() {
		return driver;
	}
	public void setDriver(Driver driver) {
		this.driver = driver;
	}
	
	public boolean isBeginDayFlag() {
		return beginDayFlag;
	}
	public void setBeginDayFlag(boolean beginDayFlag) {
		this.beginDayFlag = beginDayFlag;
	}
	
	public boolean isExceptionFlag() {
		return exceptionFlag;
	}
	public void setExceptionFlag(boolean exceptionFlag) {
		this.exceptionFlag = exceptionFlag;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	@Override
	public String toString()
	{
		// The driver is rendered through its own toString. String concatenation prints "null" when
		// no driver has been set.
		return "InspectionReportRequest [selectedDate=" + selectedDate
				+ ", driver=" + driver + ", beginDayFlag=" + beginDayFlag
				+ ", exceptionFlag=" + exceptionFlag + "]";
	}
}
