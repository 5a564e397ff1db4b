/*
 * Carries a payment document for printing: a list of payment entries and a total, plus the shared
 * customer, branch and document values inherited from PrintCommonObj. writeToParcel writes the
 * list, then the total, then the inherited strings. The Parcel constructor, reached through
 * CREATOR, reads them back in that order. Unlike the meter-read model in this package, no pricing
 * object is written, so the two layouts are not interchangeable and each must be read by its own
 * CREATOR.
 */
package solvavia.vertrax.com.solvavia.print.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PrintPaymentObj extends PrintCommonObj{

    /**
     * Starts as an empty list rather than null. The Parcel constructor relies on this, because
     * readTypedList fills an existing list instead of creating one, and the field initializer runs
     * before the constructor body.
     */
    private ArrayList<PaymentItemObj> payments = new ArrayList<>();
    private String totalAmount = "";

    public PrintPaymentObj(){

    }

    public PrintPaymentObj(Parcel source){
        // Reads the item count and then each item through PaymentItemObj.CREATOR. That creator
        // must read each item exactly as PaymentItemObj writes itself, or the total and every
        // inherited string after it are taken from the wrong position.
        source.readTypedList(payments, PaymentItemObj.CREATOR);
        // totalAmount follows the list directly, and the inherited strings come next with no
        // pricing object in between.
        totalAmount = source.readString();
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

    /**
     * Returns the stored list itself, so changes the caller makes alter what this object later
     * writes to a Parcel.
     */
    public ArrayList<PaymentItemObj> getPayments() {
        return payments;
    }

    /**
     * Keeps the caller's list by reference without copying; the payments parcelled are whatever
     * that list holds when writeToParcel runs.
     */
    public void setPayments(ArrayList<PaymentItemObj> payments) {
        this.payments = payments;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public static Parcelable.Creator getCreator() {
        return CREATOR;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Public static CREATOR that the framework uses to rebuild instances; declared with the raw
     * Creator type.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public PrintPaymentObj createFromParcel(Parcel source) {
            return new PrintPaymentObj(source);
        }

        @Override
        public PrintCommonObj[] newArray(int size) {
            // The array's runtime type is PrintPaymentObj[], so only PrintPaymentObj instances can
            // be stored in it despite the superclass return type.
            return new PrintPaymentObj[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList records the item count and then each PaymentItemObj without its class
        // name, which is why the constructor must name PaymentItemObj.CREATOR explicitly to read
        // them.
        dest.writeTypedList(payments);
        dest.writeString(totalAmount);
        // The inherited values follow in the same order in which the constructor restores them
        // through the superclass setters.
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
