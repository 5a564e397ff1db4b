/*
 * Holds one customer account's details as a mutable bean: identity and contact data, product and
 * tank, delivery type, credit and pricing terms, contract remainders, notes, and separate mailing
 * and delivery addresses. Each field starts with a placeholder: "-" or "" for strings, and -1.0,
 * 0.0, 1.0, 0 or false for the rest, so a fresh instance returns no nulls. Almost every method is
 * a plain getter or setter with no checks and no link between fields. The exceptions are four
 * boolean readers that turn stored flag strings into true or false, each with its own accepted
 * values.
 */
package solvavia.vertrax.com.solvavia.pricing.model;

public class CustomerDetailsObj {

    /**
     * Fields that default to "-" and fields that default to "" (productId, creditCode and most
     * fields from vtxCustNotes1 on) need different checks to tell whether a setter has run.
     */
    private String accountNum = "-";
    private String custName = "-";
    private String custStreet = "-";
    private String custPhone = "-";
    private String custCity = "-";
    /**
     * One of three status fields, with custStatus and accountStatusId (both defaulting to ""); no
     * method derives any of them from another or from isInactive.
     */
    private String activeStatus = "-";
    private String productName = "-";
    private String productCode = "-";
    private String productId = "";
    /**
     * Starts at 1.0 so a quantity multiplied by it stays unchanged until another factor is set,
     * e.g. 250 * 1.0 = 250.
     */
    private double conversionFactor = 1.0;
    private String tankSize = "-";
    private String tankSerialNum = "-";
    private String custDeliveryType = "-";
    /**
     * Kept apart from deliveryTypeLabel: setting either leaves the other alone, and their defaults
     * differ ("-" here, "" there).
     */
    private String custDeliveryTypeLabel = "-";
    private String service = "-";
    /**
     * creditCode, creditPeriodDays, creditRate and creditDesc are each set on their own; no method
     * here derives one from another.
     */
    private String creditCode = "";//the type of account
    private String creditPeriodDays = "";//age of open payments
    //true if this customer is Cash on Delivery.
    private boolean isCodFlag = false;
    private String creditHold = "-";
    /**
     * Stored as text; a caller parsing this or price, contractPrice, tankSize or volRemaining must
     * handle the "-" default, which Double.parseDouble rejects with NumberFormatException.
     */
    private String balance = "-";//the total value of the account
    /**
     * A string flag kept apart from the boolean isBudget; setBudgetFlag and setBudget each change
     * only their own field.
     */
    private String budgetFlag = "-";
    private String lastDelDate = "-";
    /**
     * Text default price; defaultPrice is a separate double, so setting one leaves the other
     * unchanged.
     */
    private String price = "-";//the default price
    private String priceDate = "-";//the date the price was set
    private String priceMethodType = "-";
    //the selected override price from the order
    private double overridePrice = -1.0;
    //The description of the Override Price: Contract,Promo,Special etc.
    private String overridePriceCode = "";
    //the selected default price from the customer information panel
    private double defaultPrice = -1.0;
    //description of the default price: regular, contract etc.
    private String defaultPriceCode = "";
    private String feeCode1 = "";//fee codes applied to this customer account
    private String feeCode2 = "";
    /**
     * Text with a "-" default, while its partner currencyRemaining is a double starting at 0.0, so
     * the two report an unset contract differently.
     */
    private String volRemaining = "-";//the Volume that remains on from the contract, if any
    //the Currency amount that remains on from the contract, if any
    private double currencyRemaining = 0.0;
    private String contractPrice = "-";//the contract price
    private String contractType = "";//the contract type
    /**
     * Separate from vtxCustNotes1 and vtxCustNotes2, which default to "" rather than "-"; none of
     * the three is built from the others.
     */
    private String accountNotes = "-";//The account notes description, if any
    private String custState = "-";
    private String custZip5 = "-";
    private String vtxCustNotes1 = "";
    private String vtxCustNotes2 = "";
    private String zoneId = "";
    private String actTypeId = "";
    /**
     * Held whole and not built from custStreet, custCity, custState or custZip5, nor from the
     * mailing or delivery parts.
     */
    private String actFullAddress = "";
    /**
     * Coordinates are kept as text with no range or format check, so any string passes through
     * setActLongitude and setActLatitude.
     */
    private String actLongitude = "";
    private String actLatitude = "";
    private String deliveryTypeLabel = "";
    private String division = "";
    private String custStatus = "";
    /**
     * Raw text read only through isPricingVisible; no getter returns it as stored.
     */
    private String pricingVisibleFlag = "";
    /**
     * Raw text read only through isSignatureRequiredFlag.
     */
    private String signRequiredFlag = "";
    /**
     * Raw text read only through isLeaveInvoiceFlag.
     */
    private String leaveInvoiceFlag = "";
    private String discountRateFlag = "";
    private String discountPeriodDays = "";
    private String discountType = "";
    /**
     * Mailing and delivery addresses are two separate sets of fields; neither set copies into the
     * other or into the cust* address fields.
     */
    private String mailingAddress1 = "";
    private String mailingAddress2 = "";
    private String mailingCityState = "";
    private String mailingPostal = "";
    private String mailingZip4 = "";
    private String deliveryName = "";
    private String deliveryAddress1 = "";
    private String deliveryAddress2 = "";
    private String deliveryCityState = "";
    private String deliveryPostal = "";
    private String deliveryZip4 = "";
    /**
     * Read only through isInactive(); its accepted values are fewer than those of the signature
     * and invoice flags, so "Y" here reads as active.
     */
    private String isInactive = "";//"1" or "T" == inactive account
    private String financeChargeFlag = "";
    private String accountStatusId = "";
    /**
     * Independent of budgetFlag; true only after setBudget(true).
     */
    private boolean isBudget = false;
    /**
     * Starts at 0; setUsageTypeId accepts any int without a range check.
     */
    private int usageTypeId = 0;
    private String customerCstId = "";
    private String location = "";
    private String legacyAccountNumber = "";

    private String accountLocation = "";
    private double creditRate = 0.0;
    private String creditDesc = "";
    private String productAltDesc = "";
    private int acctId = 0;

    /**
     * Written by setCustInfoExistFlag and read by doesCustDetailsExistFlag; it stays false until
     * set, so a fresh object reports no details.
     */
    private boolean doesCustInfoExist = false;

    public String getAccountNum() {
        return accountNum;
    }

    public void setAccountNum(String accountNum) {
        this.accountNum = accountNum;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getCustStreet() {
        return custStreet;
    }

    public void setCustStreet(String custStreet) {
        this.custStreet = custStreet;
    }

    public String getCustPhone() {
        return custPhone;
    }

    public void setCustPhone(String custPhone) {
        this.custPhone = custPhone;
    }

    public String getCustCity() {
        return custCity;
    }

    public void setCustCity(String custCity) {
        this.custCity = custCity;
    }

    public String getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(String activeStatus) {
        this.activeStatus = activeStatus;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public double getConversionFactor() {
        return conversionFactor;
    }

    public void setConversionFactor(double conversionFactor) {
        this.conversionFactor = conversionFactor;
    }

    public String getTankSize() {
        return tankSize;
    }

    public void setTankSize(String tankSize) {
        this.tankSize = tankSize;
    }

    public String getTankSerialNum() {
        return tankSerialNum;
    }

    public void setTankSerialNum(String tankSerialNum) {
        this.tankSerialNum = tankSerialNum;
    }

    public String getCustDeliveryType() {
        return custDeliveryType;
    }

    public void setCustDeliveryType(String custDeliveryType) {
        this.custDeliveryType = custDeliveryType;
    }

    public String getCustDeliveryTypeLabel() {
        return custDeliveryTypeLabel;
    }

    public void setCustDeliveryTypeLabel(String custDeliveryTypeLabel) {
        this.custDeliveryTypeLabel = custDeliveryTypeLabel;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    /**
     * Returns the flag written by setCodFlag; the getter and setter names differ, and it reads
     * false until set.
     */
    public boolean isCodCustomer() {
        return isCodFlag;
    }

    public void setCodFlag(boolean isCodFlag) {
        this.isCodFlag = isCodFlag;
    }

    public String getCreditCode() {
        return creditCode;
    }

    public void setCreditCode(String creditCode) {
        this.creditCode = creditCode;
    }

    public String getCreditPeriodDays() {
        return creditPeriodDays;
    }

    public void setCreditPeriodDays(String creditPeriodDays) {
        this.creditPeriodDays = creditPeriodDays;
    }

    public String getCreditHold() {
        return creditHold;
    }

    public void setCreditHold(String creditHold) {
        this.creditHold = creditHold;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBudgetFlag() {
        return budgetFlag;
    }

    public void setBudgetFlag(String budgetFlag) {
        this.budgetFlag = budgetFlag;
    }

    public String getLastDelDate() {
        return lastDelDate;
    }

    public void setLastDelDate(String lastDelDate) {
        this.lastDelDate = lastDelDate;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceDate() {
        return priceDate;
    }

    public void setPriceDate(String priceDate) {
        this.priceDate = priceDate;
    }

    public String getPriceMethodType() {
        return priceMethodType;
    }

    public void setPriceMethodType(String priceMethodType) {
        this.priceMethodType = priceMethodType;
    }

    /**
     * Returns -1.0 until setOverridePrice is called; nothing in this class tests that value, so
     * handling the negative default is up to each caller.
     */
    public double getOverridePrice() {
        return overridePrice;
    }

    public void setOverridePrice(double overridePrice) {
        this.overridePrice = overridePrice;
    }

    public String getOverridePriceCode() {
        return overridePriceCode;
    }

    public void setOverridePriceCode(String overridePriceCode) {
        this.overridePriceCode = overridePriceCode;
    }

    /**
     * Also -1.0 until set, and independent of the text field price returned by getPrice, so the
     * two can disagree.
     */
    public double getDefaultPrice() {
        return defaultPrice;
    }

    public void setDefaultPrice(double defaultPrice) {
        this.defaultPrice = defaultPrice;
    }

    public String getDefaultPriceCode() {
        return defaultPriceCode;
    }

    public void setDefaultPriceCode(String defaultPriceCode) {
        this.defaultPriceCode = defaultPriceCode;
    }

    public String getFeeCode1() {
        return feeCode1;
    }

    public void setFeeCode1(String feeCode1) {
        this.feeCode1 = feeCode1;
    }

    public String getFeeCode2() {
        return feeCode2;
    }

    public void setFeeCode2(String feeCode2) {
        this.feeCode2 = feeCode2;
    }

    public String getVolRemaining() {
        return volRemaining;
    }

    public void setVolRemaining(String volRemaining) {
        this.volRemaining = volRemaining;
    }

    /**
     * Returns 0.0 both when never set and when set to zero, so this value alone cannot tell those
     * cases apart.
     */
    public double getCurrencyRemaining() {
        return currencyRemaining;
    }

    public void setCurrencyRemaining(double currencyRemaining) {
        this.currencyRemaining = currencyRemaining;
    }

    public String getContractPrice() {
        return contractPrice;
    }

    public void setContractPrice(String contractPrice) {
        this.contractPrice = contractPrice;
    }

    public String getContractType() {
        return contractType;
    }

    public void setContractType(String contractType) {
        this.contractType = contractType;
    }

    public String getAccountNotes() {
        return accountNotes;
    }

    public void setAccountNotes(String accountNotes) {
        this.accountNotes = accountNotes;
    }

    public String getCustState() {
        return custState;
    }

    public void setCustState(String custState) {
        this.custState = custState;
    }

    public String getCustZip5() {
        return custZip5;
    }

    public void setCustZip5(String custZip5) {
        this.custZip5 = custZip5;
    }

    public boolean doesCustDetailsExistFlag() {
        return doesCustInfoExist;
    }

    public void setCustInfoExistFlag(boolean doesCustInfoExist) {
        this.doesCustInfoExist = doesCustInfoExist;
    }

    public String getVtxCustNotes2() {
        return vtxCustNotes2;
    }

    public void setVtxCustNotes2(String vtxCustNotes2) {
        this.vtxCustNotes2 = vtxCustNotes2;
    }

    public String getVtxCustNotes1() {
        return vtxCustNotes1;
    }

    public void setVtxCustNotes1(String vtxCustNotes1) {
        this.vtxCustNotes1 = vtxCustNotes1;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getActTypeId() {
        return actTypeId;
    }

    public void setActTypeId(String actTypeId) {
        this.actTypeId = actTypeId;
    }

    public String getActFullAddress() {
        return actFullAddress;
    }

    public void setActFullAddress(String actFullAddress) {
        this.actFullAddress = actFullAddress;
    }

    public String getActLongitude() {
        return actLongitude;
    }

    public void setActLongitude(String actLongitude) {
        this.actLongitude = actLongitude;
    }

    public String getActLatitude() {
        return actLatitude;
    }

    public void setActLatitude(String actLatitude) {
        this.actLatitude = actLatitude;
    }

    public String getDeliveryTypeLabel() {
        return deliveryTypeLabel;
    }

    public void setDeliveryTypeLabel(String deliveryTypeLabel) {
        this.deliveryTypeLabel = deliveryTypeLabel;
    }

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public String getCustStatus() {
        return custStatus;
    }

    public void setCustStatus(String custStatus) {
        this.custStatus = custStatus;
    }

    public String getDiscountRateFlag() {
        return discountRateFlag;
    }

    /**
     * Stored raw, like discountPeriodDays and discountType; no method here interprets any of the
     * three.
     */
    public void setDiscountRateFlag (String discountRateFlag) {
        this.discountRateFlag = discountRateFlag;
    }

    public String getDiscountPeriodDays() {
        return discountPeriodDays;
    }

    public void setDiscountPeriodDays(String discountPeriodDays) {
        this.discountPeriodDays = discountPeriodDays;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public void setPricingVisibleFlag(String pricingVisibleFlag) {
        this.pricingVisibleFlag = pricingVisibleFlag;
    }

    /**
     * If the flag is set to "F" pricing will not be shown, otherwise pricing will be visible.
     *
     * @return true if Pricing is visible, else false.
     */
    public boolean isPricingVisible() {
        // Example: "F" or "f" gives false, while "T", "N", "0" or any other non-null value gives
        // true. A null stored by setPricingVisibleFlag throws NullPointerException here.
        return (! pricingVisibleFlag.equalsIgnoreCase("F"));
    }

    /**
     * Accepts any string, including null; the value is only checked when isSignatureRequiredFlag
     * reads it.
     */
    public void setSignatureRequiredFlag( String signature_req_flag ) {
        this.signRequiredFlag = signature_req_flag;
    }

    public boolean isSignatureRequiredFlag() {
        // Case-sensitive: only "T", "1" or "Y" give true, so "t", "y" or "Yes" give false. A null
        // flag throws NullPointerException.
        return signRequiredFlag.equals("T") || signRequiredFlag.equals("1") || signRequiredFlag.equals("Y");
    }

    public void setLeaveInvoiceFlag( String leave_invoice_flag ) {
        this.leaveInvoiceFlag = leave_invoice_flag;
    }

    public boolean isLeaveInvoiceFlag() {
        // Same rule as isSignatureRequiredFlag: exactly "T", "1" or "Y", case-sensitive, and a
        // null flag throws NullPointerException.
        return leaveInvoiceFlag.equals("T") || leaveInvoiceFlag.equals("1") || leaveInvoiceFlag.equals("Y");
    }

    public boolean isBudget() {
        return isBudget;
    }

    public void setBudget(boolean isBudget) {
        this.isBudget = isBudget;
    }

    public int getUsageTypeId() {
        return usageTypeId;
    }

    public void setUsageTypeId(int usageTypeId) {
        this.usageTypeId = usageTypeId;
    }

    public String getMailingAddress1() {
        return mailingAddress1;
    }

    public void setMailingAddress1(String mailingAddress1) {
        this.mailingAddress1 = mailingAddress1;
    }

    public String getMailingAddress2() {
        return mailingAddress2;
    }

    public void setMailingAddress2(String mailingAddress2) {
        this.mailingAddress2 = mailingAddress2;
    }

    public String getMailingCityState() {
        return mailingCityState;
    }

    public void setMailingCityState(String mailingCityState) {
        this.mailingCityState = mailingCityState;
    }

    public String getMailingPostal() {
        return mailingPostal;
    }

    public void setMailingPostal(String mailingPostal) {
        this.mailingPostal = mailingPostal;
    }

    public String getMailingZip4() {
        return mailingZip4;
    }

    public void setMailingZip4(String mailingZip4) {
        this.mailingZip4 = mailingZip4;
    }

    public String getDeliveryName() {
        return deliveryName;
    }

    public void setDeliveryName(String deliveryName) {
        this.deliveryName = deliveryName;
    }

    public String getDeliveryAddress1() {
        return deliveryAddress1;
    }

    public void setDeliveryAddress1(String deliveryAddress1) {
        this.deliveryAddress1 = deliveryAddress1;
    }

    public String getDeliveryAddress2() {
        return deliveryAddress2;
    }

    public void setDeliveryAddress2(String deliveryAddress2) {
        this.deliveryAddress2 = deliveryAddress2;
    }

    public String getDeliveryCityState() {
        return deliveryCityState;
    }

    public void setDeliveryCityState(String deliveryCityState) {
        this.deliveryCityState = deliveryCityState;
    }

    public String getDeliveryPostal() {
        return deliveryPostal;
    }

    public void setDeliveryPostal(String deliveryPostal) {
        this.deliveryPostal = deliveryPostal;
    }

    public String getDeliveryZip4() {
        return deliveryZip4;
    }

    public void setDeliveryZip4(String deliveryZip4) {
        this.deliveryZip4 = deliveryZip4;
    }

    /**
     *
     * @return true if account is inactive, false if account is active
     */
    public boolean isInactive() {
        // Only "1" or "T" count, case-sensitive; "Y", "t" and anything else give false, meaning
        // active. A null value throws NullPointerException.
        return (isInactive.equals("1") || isInactive.equals("T"));
    }

    /**
     * Accepts any text; only "1" or "T" later read as inactive.
     */
    public void setIsInactive(String is_inactive) {
        this.isInactive = is_inactive;
    }

    public String getFinanceChargeFlag() {
        return financeChargeFlag;
    }

    /**
     * Stored raw; unlike the signature, invoice and inactive flags, no method here turns it into a
     * boolean.
     */
    public void setFinanceChargeFlag(String chargeFlag) {
        this.financeChargeFlag = chargeFlag;
    }

    public String getAccountStatusId() {
        return accountStatusId;
    }

    public void setAccountStatusId(String accountStatusId) {
        this.accountStatusId = accountStatusId;
    }

    public String getCustomerCstId() {
        return customerCstId;
    }

    public void setCustomerCstId( String customerCstId ) {
        this.customerCstId = customerCstId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation( String location ) {
        this.location = location;
    }

    public String getLegacyAccountNumber() {
        return legacyAccountNumber;
    }

    public void setLegacyAccountNumber( String legacyAccountNumber ) {
        this.legacyAccountNumber = legacyAccountNumber;
    }

    /**
     * Separate from location; both default to "" and neither setter touches the other.
     */
    public String getAccountLocation() {
        return accountLocation;
    }

    public void setAccountLocation( String accountLocation ) {
        this.accountLocation = accountLocation;
    }

    public double getCreditRate() {
        return creditRate;
    }

    public void setCreditRate( double creditRate ) {
        this.creditRate = creditRate;
    }

    public String getCreditDesc() {
        return creditDesc;
    }

    public void setCreditDesc( String creditDesc ) {
        this.creditDesc = creditDesc;
    }

    public String getProductAltDesc() {
        return productAltDesc;
    }

    public void setProductAltDesc( String productAltDesc ) {
        this.productAltDesc = productAltDesc;
    }

    /**
     * Numeric id defaulting to 0, stored apart from the text accountNum; nothing here keeps the
     * two in step.
     */
    public int getAcctId() {
        return acctId;
    }

    public void setAcctId( int acctId ) {
        this.acctId = acctId;
    }
}
