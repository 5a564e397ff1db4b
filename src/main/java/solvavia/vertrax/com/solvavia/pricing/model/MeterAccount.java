/*
 * Holds one meter's account link and its readings: account, host and customer ids, location and
 * branch, the meter's book and sequence, current and previous readings with their dates, usage,
 * digits and multiplier. Every value is a string defaulting to "". The isRecordExist flag starts
 * false, so an empty instance can be told apart from a filled one once the flag is set. No method
 * computes anything: currentUsage is stored as given, and digits and multiplier are not applied to
 * any reading here. Fields are package-private, so code in the same package can bypass the
 * setters.
 */
package solvavia.vertrax.com.solvavia.pricing.model;

public class MeterAccount {

    String accountId = "";
    String accountHostId = "";
    String custId = "";
    String location = "";

    String branch = "";
    String meterBook = "";
    String meterSeq = "";
    String currentReading = "";
    String currentDate = "";
    String previousReading = "";
    String previousDate = "";
    String currentUsage = "";
    String meterId = "";
    String meterDigits = "";
    String meterMultiplier = "";
    String custName = "";
    /**
     * Stays false until setRecordExist(true); the no-argument constructor leaves it and every
     * string at its default.
     */
    boolean isRecordExist = false;
    public MeterAccount() {

    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountHostId() {
        return accountHostId;
    }

    public void setAccountHostId(String accountHostId) {
        this.accountHostId = accountHostId;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getMeterBook() {
        return meterBook;
    }

    public void setMeterBook(String meterBook) {
        this.meterBook = meterBook;
    }

    public String getMeterSeq() {
        return meterSeq;
    }

    public void setMeterSeq(String meterSeq) {
        this.meterSeq = meterSeq;
    }

    /**
     * Readings are strings, so numeric work such as current minus previous (e.g. "1250" minus
     * "1200" giving 50) needs parsing by the caller.
     */
    public String getCurrentReading() {
        return currentReading;
    }

    public void setCurrentReading(String currentReading) {
        this.currentReading = currentReading;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public String getPreviousReading() {
        return previousReading;
    }

    public void setPreviousReading(String previousReading) {
        this.previousReading = previousReading;
    }

    public String getPreviousDate() {
        return previousDate;
    }

    public void setPreviousDate(String previousDate) {
        this.previousDate = previousDate;
    }

    /**
     * Returns whatever setCurrentUsage stored. Changing either reading does not update it, so
     * callers that set readings must set usage as well.
     */
    public String getCurrentUsage() {
        return currentUsage;
    }

    public void setCurrentUsage(String currentUsage) {
        this.currentUsage = currentUsage;
    }

    public String getMeterId() {
        return meterId;
    }

    public void setMeterId(String meterId) {
        this.meterId = meterId;
    }

    public String getMeterDigits() {
        return meterDigits;
    }

    public void setMeterDigits(String meterDigits) {
        this.meterDigits = meterDigits;
    }

    public String getMeterMultiplier() {
        return meterMultiplier;
    }

    public void setMeterMultiplier(String meterMultiplier) {
        this.meterMultiplier = meterMultiplier;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public boolean isRecordExist() {
        return isRecordExist;
    }

    public void setRecordExist(boolean isRecordExist) {
        this.isRecordExist = isRecordExist;
    }
}
