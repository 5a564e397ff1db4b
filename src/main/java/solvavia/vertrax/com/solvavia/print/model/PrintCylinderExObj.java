/*
 * Carries the data for a cylinder exchange receipt print job and flattens it into an Android
 * Parcel so it can be passed between components. writeToParcel writes the exchange item list, then
 * eight receipt strings, then the inherited customer, delivery, mail-to, document and branch
 * strings. The Parcel constructor, reached through CREATOR, reads them back in exactly that
 * sequence. Parcel values carry no field names, so the read and write orders must stay identical,
 * and a change to one needs the same change to the other.
 */
package solvavia.vertrax.com.solvavia.print.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PrintCylinderExObj extends PrintCommonObj
{
	/**
	 * The list starts empty and the Parcel constructor fills it in place. It is written first as a
	 * typed list, so each entry must be a CylinderExchangeItemObj that can write itself to a
	 * Parcel.
	 */
	ArrayList<CylinderExchangeItemObj> cylinderExchanges = new ArrayList<CylinderExchangeItemObj>();
	/**
	 * The receipt strings default to empty rather than null, so their getters return "" until a
	 * setter runs. writeString also accepts null if a setter is given one.
	 */
	private String comments               		= "";
    private String subTotal              		= "";
    private String totalTax              		= "";
	private String totalAmount            		= "";

	private String fee1ProductDesc 				= "";
	private String fee1Amount 					= "";

	private String fee2ProductDesc 				= "";
	private String fee2Amount 					= "";

	public PrintCylinderExObj()
	{
		
	}
	

	/**
	 * Rebuilds the object from a Parcel written by writeToParcel. Each read consumes the next
	 * value, so this sequence must mirror writeToParcel step for step. A missing or swapped read
	 * shifts every later value into the wrong field; for example, reading fee1Amount before
	 * fee1ProductDesc would put the amount text into the description.
	 */
	public PrintCylinderExObj(Parcel source)
	{
		// Fills the list created by the field initializer, using the item class's CREATOR to
		// rebuild each entry.
		source.readTypedList(cylinderExchanges, CylinderExchangeItemObj.CREATOR);
		comments = source.readString();
		fee1ProductDesc = source.readString();
		fee1Amount = source.readString();
		fee2ProductDesc = source.readString();
		fee2Amount = source.readString();
		subTotal = source.readString();
		totalTax = source.readString();
		totalAmount = source.readString();
		
		// The inherited fields follow the subclass fields. They are restored through the parent
		// setters in the same order writeToParcel fetches them through the parent getters.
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
	 * Returns the live list, not a copy, so changes made by the caller show up here and in what
	 * writeToParcel writes.
	 */
	public ArrayList<CylinderExchangeItemObj> getCylinderExchangeList() {
		return cylinderExchanges;
	}

	/**
	 * Keeps the caller's list itself rather than a copy.
	 */
	public void setCylinderExchangeList(ArrayList<CylinderExchangeItemObj> cylinderExchanges) {
		this.cylinderExchanges = cylinderExchanges;
	}
	
	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getFee1ProductDesc() {
		return fee1ProductDesc;
	}
	public void setFee1ProductDesc(String fee1ProductDesc) {
		this.fee1ProductDesc = fee1ProductDesc;
	}
	public String getFee1Amount() {
		return fee1Amount;
	}
	public void setFee1Amount(String fee1Amount) {
		this.fee1Amount = fee1Amount;
	}
	public String getFee2ProductDesc() {
		return fee2ProductDesc;
	}
	public void setFee2ProductDesc(String fee2ProductDesc) {
		this.fee2ProductDesc = fee2ProductDesc;
	}
	public String getFee2Amount() {
		return fee2Amount;
	}
	public void setFee2Amount(String fee2Amount) {
		this.fee2Amount = fee2Amount;
	}
	public String getSubTotal() {
		return subTotal;
	}
	public void setSubTotal(String subTotal) {
		this.subTotal = subTotal;
	}
	public String getTotalTax() {
		return totalTax;
	}
	public void setTotalTax(String totalTax) {
		this.totalTax = totalTax;
	}
	public String getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	/**
	 * None of the parcelled values is a file descriptor, so no content flags are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * flags is not used, and every value is written unconditionally. The order is: item list,
	 * comments, the two fee description/amount pairs, subtotal, tax and total, then the inherited
	 * fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeTypedList(cylinderExchanges);
		
		dest.writeString(comments);
		dest.writeString(fee1ProductDesc);
		dest.writeString(fee1Amount);
		dest.writeString(fee2ProductDesc);
		dest.writeString(fee2Amount);
		dest.writeString(subTotal);
		dest.writeString(totalTax);
		dest.writeString(totalAmount);
		
		// The parent values are written in the same sequence the Parcel constructor restores them.
		// A new PrintCommonObj field must be added to both methods here and to PrintLeakTestObj,
		// which repeats the same sequence.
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

	 
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() 
	{
		public PrintCylinderExObj createFromParcel(Parcel in) 
		{
			return new PrintCylinderExObj(in);
		}

		// Returns a PrintCylinderExObj array declared as PrintCommonObj[]. Storing a plain
		// PrintCommonObj in it would throw ArrayStoreException.
		public PrintCommonObj[] newArray(int size) 
		{
			return new PrintCylinderExObj[size];
		}
	};
	

}
