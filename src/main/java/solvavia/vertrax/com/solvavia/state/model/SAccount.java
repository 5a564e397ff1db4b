/*
 * Mutable account record with a default on every field, so a fresh instance returns empty strings
 * and zeros instead of null from each getter. Two constructors cover the blank case and the
 * id-only case. getSAccountFromSDAccount builds one of these from a pricing Account by copying
 * just its id. Unlike the other records, latitude and longitude are held as strings.
 */
package solvavia.vertrax.com.solvavia.state.model;

import solvavia.vertrax.com.solvavia.pricing.model.Account;

/**
 * State-database account. Strings start empty and numbers at zero.
 */
public class SAccount {
    private String accountId = "";
    /**
     * An int kept apart from the string accountId; nothing here keeps the two in step.
     */
    private int acctId = 0;
    private String customerName = "";
    private String fullAddress = "";
    private String city = "";
    private String state = "";
    private String zip5 = "";
    private String phone = "";
    private String notes = "";
    private int productId = 0;
    private String productName = "";
    /**
     * Coordinates as text, so no parsing or range check happens here; an unset value reads as the
     * empty string.
     */
    private String latitude = "";
    private String longitude = "";
    /**
     * Inventory and tank percentage start at 0.0, so an account never given a reading looks the
     * same as one that read zero.
     */
    private double currentInventory = 0.0;
    private double currentTankPerc = 0.0;
    private int branchId = 0;
    private String branchName = "";

    /**
     * Leaves every field at its declared default.
     */
    public SAccount() {

    }

    /**
     * Sets only the id; a null argument is stored as null, replacing the empty-string default.
     */
    public SAccount(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Builds an SAccount from a pricing Account. Only the account id carries over.
     */
    public SAccount getSAccountFromSDAccount(Account account) {
        // An instance method that reads nothing from this object, so any SAccount can call it; a
        // null account throws NullPointerException at getAccountId.
        return new SAccount(account.getAccountId());
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getAcctId() {
        return acctId;
    }

    public void setAcctId(int acctId) {
        this.acctId = acctId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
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

    public void setState(String state) {
        this.state = state;
    }

    public void setZip5(String zip5) {
        this.zip5 = zip5;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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

    public double getCurrentInventory() {
        return currentInventory;
    }

    public void setCurrentInventory(double currentInventory) {
        this.currentInventory = currentInventory;
    }

    public double getCurrentTankPerc() {
        return currentTankPerc;
    }

    public void setCurrentTankPerc(double currentTankPerc) {
        this.currentTankPerc = currentTankPerc;
    }

    public int getBranchId() {
        return branchId;
    }

    public void setBranchId(int branchId) {
        this.branchId = branchId;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }
}
