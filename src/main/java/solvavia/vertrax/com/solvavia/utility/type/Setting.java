/*
 * Holds one configuration entry: a SettingsType key, its value, an extra ancillary value and a
 * sequence number, exposed through plain getters and setters with no validation.
 */
package solvavia.vertrax.com.solvavia.utility.type;

public class Setting {
	
	/**
	 * Null until setSysKey is called; SettingsType.findEnumByString can produce the key from a
	 * stored name and returns null for unknown names.
	 */
	private SettingsType sysKey;
	private String sysValue;
	private String sysValueAncillary;
	private int sequenceNumber;

	public SettingsType getSysKey() {
		return sysKey;
	}

	public void setSysKey(SettingsType sysKey) {
		this.sysKey = sysKey;
	}

	public String getSysValue() {
		return sysValue;
	}

	public void setSysValue(String sysValue) {
		this.sysValue = sysValue;
	}

	public String getSysValueAncillary() {
		return sysValueAncillary;
	}

	public void setSysValueAncillary(String sysValueAncillary) {
		this.sysValueAncillary = sysValueAncillary;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

}
