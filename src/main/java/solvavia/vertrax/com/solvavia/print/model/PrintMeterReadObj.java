/*
 * Carries the values printed on a meter-reading document and moves them between Android components
 * as a Parcel. Ten reading-specific strings are kept here. Customer, branch, document and pricing
 * values live in the inherited PrintCommonObj state and are reached through its getters and
 * setters. writeToParcel writes this class's strings first, then the pricing object, then the
 * inherited strings, and the Parcel constructor, invoked through CREATOR, reads them back in that
 * same sequence. A Parcel stores no field names, so both methods must list every value in
 * identical order, and a change to one must be mirrored in the other.
 */
package solvavia.vertrax.com.solvavia.print.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PrintMeterReadObj extends PrintCommonObj {

    /**
     * Every field starts as an empty string, so a partly filled object still writes non-null
     * strings; a setter given null stores null, and that null comes back as null after the parcel
     * round trip.
     */
    private String reading = "";
    private String tankPercentage = "";
    private String lastReading = "";
    private String lastReadDate = "";
    private String meterNumber = "";
    private String bookId = "";
    private String totalReading = "";
    private String meterReadComments = "";
    private String pricePerUnit = "";
    private String netTotal = "";

    public PrintMeterReadObj(){

    }

    /**
     * Rebuilds an object from a Parcel produced by writeToParcel. Each readString consumes the
     * next value in sequence, so reads must follow the writes one for one: reading a field one
     * step early or late shifts every later string into the wrong field without any error.
     */
    public PrintMeterReadObj(Parcel source){
        reading = source.readString();
        tankPercentage = source.readString();
        lastReading = source.readString();
        lastReadDate = source.readString();
        meterNumber = source.readString();
        bookId = source.readString();
        totalReading = source.readString();
        meterReadComments = source.readString();
        pricePerUnit = source.readString();
        netTotal = source.readString();
        // The pricing object sits between this class's strings and the inherited strings, matching
        // where writeToParcel places it. The class loader lets the stored class name be resolved
        // while unmarshalling, and a null written on the other side comes back as null.
        super.setPrintCommonPricingObj((PrintCommonPricingObj)source.readParcelable(PrintCommonPricingObj.class.getClassLoader()));
        // From here on the inherited values are restored through the superclass setters, in the
        // same order the superclass getters appear in writeToParcel.
        super.setAccountId(source.readString());
        super.setAccountMiscInfo1(source.readString());
        super.setAccountMiscInfo2(source.readString());
        super.setCustFullName(source.readString());
        super.setCustStreetAddress(source.readString());
        super.setCustStreetAddress2(source.readString());
        super.setCustStateCityZip(source.readString());
        super.setTankSerialNumber(source.readString());
        super.setCustPhoneNum(source.readString());
        super.setActionDate(source.readString());
        super.setDriverName(source.readString());
        super.setInvoiceNumber(source.readString());
        super.setOrderId(source.readString());
        super.setTruckName(source.readString());
        super.setTruckNameLabel(source.readString());
        super.setMeterSaleNum(source.readString());
        super.setMeterSaleNumLabel(source.readString());
        super.setDeliveryDetailsMiscLabel1(source.readString());
        super.setDeliveryDetailsMiscValue1(source.readString());
        super.setStartActionTime(source.readString());
        super.setEndActionTime(source.readString());
        super.setStartTankPerc(source.readString());
        super.setEndTankPerc(source.readString());
        super.setStartTotalizer(source.readString());
        super.setEndTotalizer(source.readString());
        super.setSignatureOrMailToLabel(source.readString());
        super.setMailToName(source.readString());
        super.setMailToAddress(source.readString());
        super.setMailToAddress2(source.readString());
        super.setMailToCityStateZip(source.readString());
        super.setMailToExtra(source.readString());
        super.setMailingLabel1(source.readString());
        super.setMailingLabel2(source.readString());
        super.setCommonTxtMessage(source.readString());
        super.setDocumentTypeHeaderLabel(source.readString());
        super.setDocumentTypeId(source.readString());
        super.setIsFirstPrint(source.readString());
        super.setHeaderImageName(source.readString());
        super.setFooterImageName(source.readString());
        super.setDetailsLabel(source.readString());
        super.setLangFlag(source.readString());
        super.setBranchName(source.readString());
        super.setBranchAddress(source.readString());
        super.setBranchPhoneNumber(source.readString());
        super.setBranchAltPhoneNumber(source.readString());
        super.setBranchWebSite(source.readString());
        super.setBranchStreet(source.readString());
        super.setBranchCityStateZip(source.readString());
        super.setBranchMiscInfo(source.readString());
    }

    public String getReading() {
        return reading;
    }

    public void setReading(String reading) {
        this.reading = reading;
    }

    public String getTankPercentage() {
        return tankPercentage;
    }

    public void setTankPercentage(String tankPercentage) {
        this.tankPercentage = tankPercentage;
    }

    public String getLastReading() {
        return lastReading;
    }

    public void setLastReading(String lastReading) {
        this.lastReading = lastReading;
    }

    public String getLastReadDate() {
        return lastReadDate;
    }

    public void setLastReadDate(String lastReadDate) {
        this.lastReadDate = lastReadDate;
    }

    public String getMeterNumber() {
        return meterNumber;
    }

    public void setMeterNumber(String meterNumber) {
        this.meterNumber = meterNumber;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getTotalReading() {
        return totalReading;
    }

    public void setTotalReading(String totalReading) {
        this.totalReading = totalReading;
    }

    public String getMeterReadComments() {
        return meterReadComments;
    }

    public void setMeterReadComments(String meterReadComments) {
        this.meterReadComments = meterReadComments;
    }

    public String getPricePerUnit() {
        return pricePerUnit;
    }

    public void setPricePerUnit(String pricePerUnit) {
        this.pricePerUnit = pricePerUnit;
    }

    public String getNetTotal() {
        return netTotal;
    }

    public void setNetTotal(String netTotal) {
        this.netTotal = netTotal;
    }

    /**
     * Static accessor returning the same CREATOR instance that the framework looks up by field
     * name.
     */
    public static Parcelable.Creator getCreator() {
        return CREATOR;
    }

    /**
     * Unparcelling entry point; the framework requires it to be public, static and named CREATOR.
     * It is declared with the raw Creator type, so calls made through this field return Object
     * unless the caller casts.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public PrintMeterReadObj createFromParcel(Parcel source) {
            return new PrintMeterReadObj(source);
        }

        @Override
        public PrintCommonObj[] newArray(int size) {
            return new PrintMeterReadObj[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This class's ten strings go first, in exactly the order the Parcel constructor reads
        // them back.
        dest.writeString(reading);
        dest.writeString(tankPercentage);
        dest.writeString(lastReading);
        dest.writeString(lastReadDate);
        dest.writeString(meterNumber);
        dest.writeString(bookId);
        dest.writeString(totalReading);
        dest.writeString(meterReadComments);
        dest.writeString(pricePerUnit);
        dest.writeString(netTotal);
        // Written as a nested Parcelable together with its class name, so readParcelable in the
        // constructor can recreate the right type; flags are passed through unchanged.
        dest.writeParcelable(super.getPrintCommonPricingObj(), flags);
        // The inherited strings follow, from account and customer details through mail-to,
        // document and branch values. A field added to PrintCommonObj needs a write here and a
        // read in the constructor at the same position, or every value after it is misaligned.
        dest.writeString(super.getAccountId());
        dest.writeString(super.getAccountMiscInfo1());
        dest.writeString(super.getAccountMiscInfo2());
        dest.writeString(super.getCustFullName());
        dest.writeString(super.getCustStreetAddress());
        dest.writeString(super.getCustStreetAddress2());
        dest.writeString(super.getCustStateCityZip());
        dest.writeString(super.getTankSerialNumber());
        dest.writeString(super.getCustPhoneNum());
        dest.writeString(super.getActionDate());
        dest.writeString(super.getDriverName());
        dest.writeString(super.getInvoiceNumber());
        dest.writeString(super.getOrderId());
        dest.writeString(super.getTruckName());
        dest.writeString(super.getTruckNameLabel());
        dest.writeString(super.getMeterSaleNum());
        dest.writeString(super.getMeterSaleNumLabel());
        dest.writeString(super.getDeliveryDetailsMiscLabel1());
        dest.writeString(super.getDeliveryDetailsMiscValue1());
        dest.writeString(super.getStartActionTime());
        dest.writeString(super.getEndActionTime());
        dest.writeString(super.getStartTankPerc());
        dest.writeString(super.getEndTankPerc());
        dest.writeString(super.getStartTotalizer());
        dest.writeString(super.getEndTotalizer());
        dest.writeString(super.getSignatureOrMailToLabel());
        dest.writeString(super.getMailToName());
        dest.writeString(super.getMailToAddress());
        dest.writeString(super.getMailToAddress2());
        dest.writeString(super.getMailToCityStateZip());
        dest.writeString(getMailToExtra());
        dest.writeString(super.getMailingLabel1());
        dest.writeString(super.getMailingLabel2());
        dest.writeString(super.getCommonTxtMessage());
        dest.writeString(super.getDocumentTypeHeaderLabel());
        dest.writeString(super.getDocumentTypeId());
        dest.writeString(super.getIsFirstPrint());
        dest.writeString(super.getHeaderImageName());
        dest.writeString(super.getFooterImageName());
        dest.writeString(super.getDetailsLabel());
        dest.writeString(super.getLangFlag());
        dest.writeString(super.getBranchName());
        dest.writeString(super.getBranchAddress());
        dest.writeString(super.getBranchPhoneNumber());
        dest.writeString(super.getBranchAltPhoneNumber());
        dest.writeString(super.getBranchWebSite());
        dest.writeString(super.getBranchStreet());
        dest.writeString(super.getBranchCityStateZip());
        dest.writeString(super.getBranchMiscInfo());
    }

}
