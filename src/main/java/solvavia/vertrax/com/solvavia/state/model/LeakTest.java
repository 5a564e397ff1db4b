/*
 * Holds the answers recorded for one leak test as a mutable bean: the account and order it belongs
 * to, start and end times, a set of yes/no checks, tag numbers, minutes held, pressure and
 * comments. The yes/no checks are Boolean wrappers that start as false, while accountId, orderId,
 * both dates and comments start as null and the int fields start as 0.
 */
package solvavia.vertrax.com.solvavia.state.model;

import java.util.Date;

public class LeakTest {

	private String accountId;
	private String orderId;
	/**
	 * Setters store the given Date reference, so a caller that later changes that Date object
	 * changes what this test reports.
	 */
	private Date startDateTime;
	private Date endDateTime;
	/**
	 * Boolean wrappers start at false but their setters accept null; after setAttempt(null), code
	 * that unboxes isAttempt, for example in an if, throws NullPointerException.
	 */
	private Boolean isAttempt = false;
	private Boolean isLightAccessed = false;
	private Boolean isTestSuccessful = false;
	private Boolean isTagAndLock = false;
	/**
	 * tagNumber, minutesHeld and pressure are primitives defaulting to 0, so a stored 0 cannot be
	 * told apart from never set.
	 */
	private int tagNumber;
	private int minutesHeld;
	private int pressure;
	private String comments;
	private Boolean is3MinuteLeakTest = false;
	private Boolean isValveSealed = false;
	private Boolean isTankFilled = false;
	private Boolean isBuildingAccess = false;
	private Boolean isTankOn = false;
	private Boolean isApplianceStarted = false;
    private int applianceTagNumber;

	public String getAccountId() {
		return accountId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public Date getStartDateTime() {
		return startDateTime;
	}
	public void setStartDateTime(Date startDateTime) {
		this.startDateTime = startDateTime;
	}
	public Date getEndDateTime() {
		return endDateTime;
	}
	public void setEndDateTime(Date endDateTime) {
		this.endDateTime = endDateTime;
	}
	public Boolean isAttempt() {
		return isAttempt;
	}
	public void setAttempt(Boolean isAttempt) {
		this.isAttempt = isAttempt;
	}
	public Boolean isLightAccessed() {
		return isLightAccessed;
	}
	public void setLightAccessed(Boolean isLightAccessed) {
		this.isLightAccessed = isLightAccessed;
	}
	public Boolean isTestSuccessful() {
		return isTestSuccessful;
	}
	public void setTestSuccessful(Boolean isTestSuccessful) {
		this.isTestSuccessful = isTestSuccessful;
	}
	public Boolean isTagAndLock() {
		return isTagAndLock;
	}
	public void setTagAndLock(Boolean isTagAndLock) {
		this.isTagAndLock = isTagAndLock;
	}
	public int getTagNumber() {
		return tagNumber;
	}
	public void setTagNumber(int tagNumber) {
		this.tagNumber = tagNumber;
	}
	public int getMinutesHeld() {
		return minutesHeld;
	}
	public void setMinutesHeld(int minutesHeld) {
		this.minutesHeld = minutesHeld;
	}
	public int getPressure() {
		return pressure;
	}
	public void setPressure(int pressure) {
		this.pressure = pressure;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public Boolean is3MinuteLeakTest() {
		return is3MinuteLeakTest;
	}
	/**
	 * Unlike the other setters this one keeps Is in its name, so look it up as
	 * setIs3MinuteLeakTest.
	 */
	public void setIs3MinuteLeakTest(Boolean is3MinutesLeakTest) {
		this.is3MinuteLeakTest = is3MinutesLeakTest;
	}
	public Boolean isValveSealed() {
		return isValveSealed;
	}
	/**
	 * Parameter names in several setters differ from the fields they write; each setter still
	 * assigns only the field its method name points to.
	 */
	public void setValveSealed(Boolean tankLeakTight) {
		this.isValveSealed = tankLeakTight;
	}
	public Boolean isTankFilled() {
		return isTankFilled;
	}
	public void setTankFilled(Boolean tankFilled) {
		this.isTankFilled = tankFilled;
	}
	public Boolean isBuildingAccess() {
		return isBuildingAccess;
	}
	public void setBuildingAccess(Boolean bulidingAccess) {
		this.isBuildingAccess = bulidingAccess;
	}
	public Boolean isTankOn() {
		return isTankOn;
	}
	public void setTankOn(Boolean tankOn) {
		this.isTankOn = tankOn;
	}
	public Boolean isApplianceStarted() {
		return isApplianceStarted;
	}
	public void setApplianceStarted(Boolean applianceRestarted) {
		this.isApplianceStarted = applianceRestarted;
	}
    public int getApplianceTagNumber() {
        return applianceTagNumber;
    }
    public void setApplianceTagNumber(int applianceTagNumber) {
        this.applianceTagNumber = applianceTagNumber;
    }
}
