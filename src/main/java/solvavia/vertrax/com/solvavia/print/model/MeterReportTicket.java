/*
 * Holds a customer's name and address, meter number, read time, reading, total, and the previous
 * read with its date. Each is text with a getter and setter.
 */
package solvavia.vertrax.com.solvavia.print.model;

/**
 * One row of the meter-read trip report. All values are text and start empty.
 */
public class MeterReportTicket {
	/**
	 * Empty defaults make unset values join into printed text as blanks rather than as "null".
	 */
	private String custName = "";
	private String custAddress = "";
	private String meterNumber = "";
	private String dateTime = "";
	private String reading = "";
	/**
	 * Stored on its own; nothing here computes it from the reading or the last read.
	 */
	private String totalReading = "";
	private String lastRead = "";
	/**
	 * Text in whatever format the writer chose.
	 */
	private String lastReadDate = "";

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getCustAddress() {
		return custAddress;
	}

	public void setCustAddress(String custAddress) {
		this.custAddress = custAddress;
	}

	public String getMeterNumber() {
		return meterNumber;
	}

	public void setMeterNumber(String meterNumber) {
		this.meterNumber = meterNumber;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getReading() {
		return reading;
	}

	public void setReading(String reading) {
		this.reading = reading;
	}

	public String getTotalReading() {
		return totalReading;
	}

	public void setTotalReading(String totalReading) {
		this.totalReading = totalReading;
	}

	public String getLastRead() {
		return lastRead;
	}

	public void setLastRead(String lastRead) {
		this.lastRead = lastRead;
	}

	public String getLastReadDate() {
		return lastReadDate;
	}

	public void setLastReadDate(String lastReadDate) {
		this.lastReadDate = lastReadDate;
	}
}
