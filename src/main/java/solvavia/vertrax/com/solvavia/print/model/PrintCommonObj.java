/*
 * Holds the text for the sections that the printed document types share: account and customer
 * lines, delivery times, tank and totalizer readings, the mail-to block and the branch block. It
 * also carries a nested PrintCommonPricingObj with totals and fees, and moves all of it between
 * Android components as a Parcelable. Callers fill it through setters. writeToParcel flattens the
 * pricing object first and then every string in one fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. Every value is a String, so numbers
 * and flags arrive already formatted and nothing is parsed here.
 */
package solvavia.vertrax.com.solvavia.print.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Data shared by the printed document types.
 */
public class PrintCommonObj implements Parcelable {

    /**
     * These are the codes documentTypeId takes. Because they are Strings, comparisons against them
     * must use equals, not ==, and any new code needs a value not already used here.
     */
    public static final String PRT_INVOICE = "1";
    public static final String PRT_LEAKTEST = "2";
    public static final String PRT_RECEIPT = "3";
    public static final String PRT_METER_RD = "4";
    public static final String PRT_CYL_EXC = "5";
    public static final String PRT_PUMP_OUT = "6";
    public static final String PRT_CONSOL_INV = "7";


    public static final String PRT_COMMON_OBJ = "PCB";

    /**
     * It is created when the object is built, so getPrintCommonPricingObj returns a usable object
     * on a fresh instance. It becomes null only if a caller sets null or a parcel carried null,
     * since writeParcelable records a null and readParcelable returns it.
     */
    PrintCommonPricingObj printCommonPricingObj = new PrintCommonPricingObj();

    /**
     * The default for each field decides what an unset field holds: those starting as "-" hold a
     * dash placeholder and those starting as "" hold nothing. The Parcel constructor overwrites
     * every one of them, so these defaults matter only for objects built with the no-argument
     * constructor.
     */
    private String accountId = "-";
    private String accountMiscInfo1 = "";
    private String accountMiscInfo2 = "";
    private String custFullName = "-";
    private String custStreetAddress = "-";
    private String custStreetAddress2 = "";
    private String custStateCityZip = "-";
    private String tankSerialNumber = "";
    private String custPhoneNum = "";
    private String actionDate = "";
    private String driverName = "";
    private String invoiceNumber = "";
    private String purchaseOrderNumber = "";
    private String truckName = "";
    private String truckNameLabel = "";
    private String meterSaleNum = "";
    private String meterSaleNumLabel = "";
    private String deliveryDetailsMiscLabel1 = "";
    private String deliveryDetailsMiscValue1 = "";
    private String deliveryDetailsMiscValue2 = "";
    private String startActionTime = ""; //Start Time
    private String endActionTime = ""; //End Time
    /**
     * Tank percentages and totalizer readings start as "-", so a start or end reading that is
     * never set still has a dash for its slot.
     */
    private String startTankPerc = "-";
    private String endTankPerc = "-";
    private String startTotalizer = "-";
    private String endTotalizer = "-";
    /**
     * Unlike the other text fields, this one starts with a visible caption rather than "" or "-",
     * so it has text even when no setter runs.
     */
    private String SignatureOrMailToLabel = "Signature:";
    private String mailToName = "";
    private String mailToAddress = "";
    private String mailToAddress2 = "";
    private String mailToCityStateZip = "";
    private String mailToExtra = "";
    private String mailingLabel1 = "";
    private String mailingLabel2 = "";
    private String commonTxtMessage = "";
    private String documentTypeHeaderLabel = ""; //Text label for the document header
    private String documentTypeId = ""; //Code for the print type, one of the PRT_ constants
    /**
     * This flag is kept as the text "0" by default rather than a boolean, so it goes through
     * writeString like every other field.
     */
    private String isFirstPrint = "0";
    private String deliveryTypeId = "";
    private String headerImageName = "";
    private String footerImageName = "";
    private String detailsLabel = ""; //Label used in details rows
    private String orderId = "";
    private String langFlag = "";

    //General delivery data
    private String meterStamp = "";


    //Branch location
    private String branchName = "";
    private String branchAddress = "";
    private String branchPhoneNumber = "";
    private String branchAltPhoneNumber = "";
    private String branchWebSite = "";
    private String branchStreet = "";
    private String branchCityStateZip = "";
    private String branchMiscInfo = "";

    /**
     * Leaves every field at its declared default and keeps the fresh, empty pricing object, for
     * instances filled through setters rather than read from a parcel.
     */
    public PrintCommonObj(){
        //Default constructor
    }

    /**
     * Rebuilds an instance from a parcel written by writeToParcel. Each read must sit at the same
     * position as its write because a Parcel holds values by position, not by name. For example,
     * if one extra write were placed before orderId without a matching read, orderId would receive
     * that value, invoiceNumber would receive orderId's value, and every later field would shift
     * by one.
     */
    public PrintCommonObj(Parcel sourceParcel){
        // The pricing object comes first and needs its class loader so that readParcelable can
        // locate its CREATOR. A null written for it reads back as null and replaces the default
        // instance.
        printCommonPricingObj = sourceParcel.readParcelable(PrintCommonPricingObj.class.getClassLoader());

        accountId = sourceParcel.readString();
        accountMiscInfo1 = sourceParcel.readString();
        accountMiscInfo2 = sourceParcel.readString();
        custFullName = sourceParcel.readString();
        custStreetAddress = sourceParcel.readString();
        custStreetAddress2 = sourceParcel.readString();
        custStateCityZip = sourceParcel.readString();
        tankSerialNumber = sourceParcel.readString();
        custPhoneNum = sourceParcel.readString();
        actionDate = sourceParcel.readString();
        driverName = sourceParcel.readString();
        // orderId is read here, between driverName and invoiceNumber, because writeToParcel writes
        // it at this position. The order in which the fields are declared plays no part.
        orderId = sourceParcel.readString();
        invoiceNumber = sourceParcel.readString();
        // deliveryDetailsMiscValue2 follows invoiceNumber and precedes purchaseOrderNumber,
        // matching its position in writeToParcel rather than its declaration next to the other
        // misc fields.
        deliveryDetailsMiscValue2 = sourceParcel.readString();
        purchaseOrderNumber = sourceParcel.readString();
        truckName = sourceParcel.readString();
        truckNameLabel = sourceParcel.readString();
        meterSaleNum = sourceParcel.readString();
        meterSaleNumLabel = sourceParcel.readString();
        deliveryDetailsMiscLabel1 = sourceParcel.readString();
        deliveryDetailsMiscValue1 = sourceParcel.readString();
        startActionTime = sourceParcel.readString();
        endActionTime = sourceParcel.readString();
        startTankPerc = sourceParcel.readString();
        endTankPerc = sourceParcel.readString();
        startTotalizer = sourceParcel.readString();
        endTotalizer = sourceParcel.readString();
        SignatureOrMailToLabel = sourceParcel.readString();
        mailToName = sourceParcel.readString();
        mailToAddress = sourceParcel.readString();
        mailToAddress2 = sourceParcel.readString();
        mailToCityStateZip = sourceParcel.readString();
        mailToExtra = sourceParcel.readString();
        mailingLabel1 = sourceParcel.readString();
        mailingLabel2 = sourceParcel.readString();
        commonTxtMessage = sourceParcel.readString();
        documentTypeHeaderLabel = sourceParcel.readString();
        headerImageName = sourceParcel.readString();
        footerImageName = sourceParcel.readString();
        detailsLabel = sourceParcel.readString();
        langFlag = sourceParcel.readString();
        // documentTypeId is near the end of the main block rather than first, so a reader cannot
        // learn the document type from a parcel without consuming every value before it.
        documentTypeId = sourceParcel.readString();
        isFirstPrint = sourceParcel.readString();
        deliveryTypeId = sourceParcel.readString();

        // The branch block follows the fields above in both methods. Adding new fields at the end of both keeps
        // every earlier position unchanged.
        branchName = sourceParcel.readString();
        branchAddress = sourceParcel.readString();
        branchPhoneNumber = sourceParcel.readString();
        branchAltPhoneNumber = sourceParcel.readString();
        branchWebSite = sourceParcel.readString();
        branchStreet = sourceParcel.readString();
        branchCityStateZip = sourceParcel.readString();
        branchMiscInfo = sourceParcel.readString();
        // meterStamp is read last, after the branch block, matching its last place in
        // writeToParcel even though it is declared before the branch fields.
        meterStamp = sourceParcel.readString();
    }

    /**
     * Returns the held instance itself, so changes made through it are what writeToParcel later
     * writes.
     */
    public PrintCommonPricingObj getPrintCommonPricingObj() {
        return printCommonPricingObj;
    }

    /**
     * Replaces the nested pricing data. A null passed here is stored as it is and comes back as
     * null after a parcel round trip.
     */
    public void setPrintCommonPricingObj(PrintCommonPricingObj printCommonPricingObj) {
        this.printCommonPricingObj = printCommonPricingObj;
    }

    /**
     * Stores the given code without checking it against the PRT_ constants, so any string,
     * including null, is accepted.
     */
    public void setDocumentTypeId(String docType){
        this.documentTypeId = docType;
    }

    public String getDocumentTypeId(){
        return documentTypeId;
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * Like every setter here, this stores the value as given, with no trimming and no null check.
     * A null later goes through writeString and returns from readString as null, not as the
     * field's declared default.
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountMiscInfo1() {
        return accountMiscInfo1;
    }

    public void setAccountMiscInfo1(String accountMiscInfo1) {
        this.accountMiscInfo1 = accountMiscInfo1;
    }

    public String getAccountMiscInfo2() {
        return accountMiscInfo2;
    }

    public void setAccountMiscInfo2(String accountMiscInfo2) {
        this.accountMiscInfo2 = accountMiscInfo2;
    }

    public String getCustFullName() {
        return custFullName;
    }

    public void setCustFullName(String custFullName) {
        this.custFullName = custFullName;
    }

    public String getCustStreetAddress() {
        return custStreetAddress;
    }

    public void setCustStreetAddress(String custStreetAddress) {
        this.custStreetAddress = custStreetAddress;
    }

    public String getCustStreetAddress2() {
        return custStreetAddress2;
    }

    public void setCustStreetAddress2(String custStreetAddress2) {
        this.custStreetAddress2 = custStreetAddress2;
    }

    public String getCustStateCityZip() {
        return custStateCityZip;
    }

    public void setCustStateCityZip(String custStateCityZip) {
        this.custStateCityZip = custStateCityZip;
    }

    public String getTankSerialNumber() {
        return tankSerialNumber;
    }

    public void setTankSerialNumber(String tankSerialNumber) {
        this.tankSerialNumber = tankSerialNumber;
    }

    public String getCustPhoneNum() {
        return custPhoneNum;
    }

    public void setCustPhoneNum(String custPhoneNum) {
        this.custPhoneNum = custPhoneNum;
    }

    public String getActionDate() {
        return actionDate;
    }

    public void setActionDate(String actionDate) {
        this.actionDate = actionDate;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getDeliveryDetailsMiscValue2() {
        return deliveryDetailsMiscValue2;
    }

    public void setDeliveryDetailsMiscValue2(String deliveryDetailsMiscValue2) {
        this.deliveryDetailsMiscValue2 = deliveryDetailsMiscValue2;
    }

    public String getPurchaseOrderNumber() {
        return purchaseOrderNumber;
    }

    public void setPurchaseOrderNumber(String purchaseOrderNumber) {
        this.purchaseOrderNumber = purchaseOrderNumber;
    }

    public String getTruckName() {
        return truckName;
    }

    public void setTruckName(String truckName) {
        this.truckName = truckName;
    }

    public String getTruckNameLabel() {
        return truckNameLabel;
    }

    public void setTruckNameLabel(String truckNameLabel) {
        this.truckNameLabel = truckNameLabel;
    }

    public String getMeterSaleNum() {
        return meterSaleNum;
    }

    public void setMeterSaleNum(String meterSaleNum) {
        this.meterSaleNum = meterSaleNum;
    }

    public String getMeterSaleNumLabel() {
        return meterSaleNumLabel;
    }

    public void setMeterSaleNumLabel(String meterSaleNumLabel) {
        this.meterSaleNumLabel = meterSaleNumLabel;
    }

    public String getDeliveryDetailsMiscLabel1() {
        return deliveryDetailsMiscLabel1;
    }

    public void setDeliveryDetailsMiscLabel1(String deliveryDetailsMiscLabel1) {
        this.deliveryDetailsMiscLabel1 = deliveryDetailsMiscLabel1;
    }

    public String getDeliveryDetailsMiscValue1() {
        return deliveryDetailsMiscValue1;
    }

    public void setDeliveryDetailsMiscValue1(String deliveryDetailsMiscValue1) {
        this.deliveryDetailsMiscValue1 = deliveryDetailsMiscValue1;
    }

    public String getStartActionTime() {
        return startActionTime;
    }

    public void setStartActionTime(String startActionTime) {
        this.startActionTime = startActionTime;
    }

    public String getEndActionTime() {
        return endActionTime;
    }

    public void setEndActionTime(String endActionTime) {
        this.endActionTime = endActionTime;
    }

    public String getStartTankPerc() {
        return startTankPerc;
    }

    public void setStartTankPerc(String startTankPerc) {
        this.startTankPerc = startTankPerc;
    }

    public String getEndTankPerc() {
        return endTankPerc;
    }

    public void setEndTankPerc(String endTankPerc) {
        this.endTankPerc = endTankPerc;
    }

    public String getStartTotalizer() {
        return startTotalizer;
    }

    public void setStartTotalizer(String startTotalizer) {
        this.startTotalizer = startTotalizer;
    }

    public String getEndTotalizer() {
        return endTotalizer;
    }

    public void setEndTotalizer(String endTotalizer) {
        this.endTotalizer = endTotalizer;
    }

    public String getSignatureOrMailToLabel() {
        return SignatureOrMailToLabel;
    }

    /**
     * The field name starts with a capital letter and so differs from the parameter, which is why
     * the assignment needs no this.
     */
    public void setSignatureOrMailToLabel(String signatureOrMailToLabel) {
        SignatureOrMailToLabel = signatureOrMailToLabel;
    }

    public String getMailToName() {
        return mailToName;
    }

    public void setMailToName(String mailToName) {
        this.mailToName = mailToName;
    }

    public String getMailToAddress() {
        return mailToAddress;
    }

    public void setMailToAddress(String mailToAddress) {
        this.mailToAddress = mailToAddress;
    }

    public String getMailToAddress2() {
        return mailToAddress2;
    }

    public void setMailToAddress2(String mailToAddress2) {
        this.mailToAddress2 = mailToAddress2;
    }

    public String getMailToCityStateZip() {
        return mailToCityStateZip;
    }

    public void setMailToCityStateZip(String mailToCityStateZip) {
        this.mailToCityStateZip = mailToCityStateZip;
    }

    public String getMailToExtra() {
        return mailToExtra;
    }

    public void setMailToExtra(String mailToExtra) {
        this.mailToExtra = mailToExtra;
    }

    public String getMailingLabel1() {
        return mailingLabel1;
    }

    public void setMailingLabel1(String mailingLabel1) {
        this.mailingLabel1 = mailingLabel1;
    }

    public String getMailingLabel2() {
        return mailingLabel2;
    }

    public void setMailingLabel2(String mailingLabel2) {
        this.mailingLabel2 = mailingLabel2;
    }

    public String getCommonTxtMessage() {
        return commonTxtMessage;
    }

    public void setCommonTxtMessage(String commonTxtMessage) {
        this.commonTxtMessage = commonTxtMessage;
    }

    public String getDocumentTypeHeaderLabel() {
        return documentTypeHeaderLabel;
    }

    public void setDocumentTypeHeaderLabel(String documentTypeHeaderLabel) {
        this.documentTypeHeaderLabel = documentTypeHeaderLabel;
    }

    public String getIsFirstPrint() {
        return isFirstPrint;
    }

    /**
     * Takes a String, so the caller chooses its text form. "0" is the only value this class itself
     * assigns.
     */
    public void setIsFirstPrint(String isFirstPrint) {
        this.isFirstPrint = isFirstPrint;
    }

    public String getDeliveryTypeId() {
        return deliveryTypeId;
    }

    public void setDeliveryTypeId(String deliveryTypeId) {
        this.deliveryTypeId = deliveryTypeId;
    }

    public String getHeaderImageName() {
        return headerImageName;
    }

    public void setHeaderImageName(String headerImageName) {
        this.headerImageName = headerImageName;
    }

    public String getFooterImageName() {
        return footerImageName;
    }

    public void setFooterImageName(String footerImageName) {
        this.footerImageName = footerImageName;
    }

    public String getDetailsLabel() {
        return detailsLabel;
    }

    public void setDetailsLabel(String detailsLabel) {
        this.detailsLabel = detailsLabel;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getLangFlag() {
        return langFlag;
    }

    public void setLangFlag(String langFlag) {
        this.langFlag = langFlag;
    }

    public String getMeterStamp() {
        return meterStamp;
    }

    public void setMeterStamp(String meterStamp) {
        this.meterStamp = meterStamp;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getBranchAddress() {
        return branchAddress;
    }

    public void setBranchAddress(String branchAddress) {
        this.branchAddress = branchAddress;
    }

    public String getBranchPhoneNumber() {
        return branchPhoneNumber;
    }

    public void setBranchPhoneNumber(String branchPhoneNumber) {
        this.branchPhoneNumber = branchPhoneNumber;
    }

    public String getBranchAltPhoneNumber() {
        return branchAltPhoneNumber;
    }

    public void setBranchAltPhoneNumber(String branchAltPhoneNumber) {
        this.branchAltPhoneNumber = branchAltPhoneNumber;
    }

    public String getBranchWebSite() {
        return branchWebSite;
    }

    public void setBranchWebSite(String branchWebSite) {
        this.branchWebSite = branchWebSite;
    }

    public String getBranchStreet() {
        return branchStreet;
    }

    public void setBranchStreet(String branchStreet) {
        this.branchStreet = branchStreet;
    }

    public String getBranchCityStateZip() {
        return branchCityStateZip;
    }

    public void setBranchCityStateZip(String branchCityStateZip) {
        this.branchCityStateZip = branchCityStateZip;
    }

    public String getBranchMiscInfo() {
        return branchMiscInfo;
    }

    public void setBranchMiscInfo(String branchMiscInfo) {
        this.branchMiscInfo = branchMiscInfo;
    }

    /**
     * Writes the pricing object first and then each string field in the fixed order that the
     * Parcel constructor reads. flags is passed on to the nested writeParcelable so it sees the
     * same write context. Any field added must be written here and read in the constructor at
     * matching positions.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.printCommonPricingObj, flags);
        dest.writeString(accountId);
        dest.writeString(accountMiscInfo1);
        dest.writeString(accountMiscInfo2);
        dest.writeString(custFullName);
        dest.writeString(custStreetAddress);
        dest.writeString(custStreetAddress2);
        dest.writeString(custStateCityZip);
        dest.writeString(tankSerialNumber);
        dest.writeString(custPhoneNum);
        dest.writeString(actionDate);
        dest.writeString(driverName);
        dest.writeString(orderId);
        dest.writeString(invoiceNumber);
        dest.writeString(deliveryDetailsMiscValue2);
        dest.writeString(purchaseOrderNumber);
        dest.writeString(truckName);
        dest.writeString(truckNameLabel);
        dest.writeString(meterSaleNum);
        dest.writeString(meterSaleNumLabel);
        dest.writeString(deliveryDetailsMiscLabel1);
        dest.writeString(deliveryDetailsMiscValue1);
        dest.writeString(startActionTime);
        dest.writeString(endActionTime);
        dest.writeString(startTankPerc);
        dest.writeString(endTankPerc);
        dest.writeString(startTotalizer);
        dest.writeString(endTotalizer);
        dest.writeString(SignatureOrMailToLabel);
        dest.writeString(mailToName);
        dest.writeString(mailToAddress);
        dest.writeString(mailToAddress2);
        dest.writeString(mailToCityStateZip);
        dest.writeString(mailToExtra);
        dest.writeString(mailingLabel1);
        dest.writeString(mailingLabel2);
        dest.writeString(commonTxtMessage);
        dest.writeString(documentTypeHeaderLabel);
        dest.writeString(headerImageName);
        dest.writeString(footerImageName);
        dest.writeString(detailsLabel);
        dest.writeString(langFlag);
        dest.writeString(documentTypeId);
        dest.writeString(isFirstPrint);
        dest.writeString(deliveryTypeId);

        // The branch block and then meterStamp close the stream, mirroring the last reads of the
        // Parcel constructor.
        dest.writeString(branchName);
        dest.writeString(branchAddress);
        dest.writeString(branchPhoneNumber);
        dest.writeString(branchAltPhoneNumber);
        dest.writeString(branchWebSite);
        dest.writeString(branchStreet);
        dest.writeString(branchCityStateZip);
        dest.writeString(branchMiscInfo);
        dest.writeString(meterStamp);

    }

    /**
     * Android finds this field by its name, CREATOR, when unparcelling. createFromParcel hands the
     * parcel to the Parcel constructor, which consumes exactly the values that writeToParcel
     * wrote.
     */
    public static final Parcelable.Creator CREATOR =
            new Parcelable.Creator() {
        @Override
        public PrintCommonObj createFromParcel(Parcel in) {
            return new PrintCommonObj(in);
        }

        @Override
        public PrintCommonObj[] newArray(int size) {
            return new PrintCommonObj[size];
        }
    };


    /**
     * Returns 0 because no field is a file descriptor: the contents are strings plus the nested
     * pricing object, which also returns 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
