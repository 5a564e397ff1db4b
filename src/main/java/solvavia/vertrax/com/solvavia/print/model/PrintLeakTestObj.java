/*
 * Holds the results of a leak test for printing and flattens them into an Android Parcel. Yes/no
 * answers are kept as ints, which the boolean setters set only to 1 or 0 and the getters read as
 * true when greater than zero, so they travel through writeInt and readInt. writeToParcel writes
 * the test fields, then the appliance tag, then the inherited customer, delivery, mail-to,
 * document and branch strings. The Parcel constructor, reached through CREATOR, reads them back in
 * the same sequence, so the two methods must change together.
 */
package solvavia.vertrax.com.solvavia.print.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PrintLeakTestObj extends PrintCommonObj
{
	/**
	 * The setters store only 0 or 1 in these flag fields, but a parcel can carry any int. The
	 * getters count any positive value as true, so 2 reads as true and -1 reads as false.
	 */
	private int    isAttempted            		= 0;
	private int    isRelightLightsAccessed      = 0;
	private int    isSuccessful            		= 0;
	private int   isTaggedAndLocked              = 0;
	/**
	 * Text fields default to empty, so their getters return "" before any setter runs. Values such
	 * as pressure and minutesHeld are kept as text and never parsed here.
	 */
	private String tagNumber            		= "";
	private String notes            			= "";
	private String pressure                    	= "";
	private String leakTestStartTime            = "";
	private String leakTestEndTime              = "";
	private String minutesHeld                 	= "";
	/**
	 * This flag is written and read right after minutesHeld and before isValveSealed. Its position
	 * in the parcel, not its name, decides which value it receives.
	 */
	private int   is3MinuteTest              	= 0;
	private int isValveSealed                   = 0;
	private int isTankFilled                    = 0;
	private int isBuildingAccess                = 0;
	private int isTankOn                    	= 0;
	private int isApplStarted                    = 0;
	
	/**
	 * This is the last subclass value in the parcel, just before the inherited account fields.
	 */
	private String applianceTagNumber           = "";
	
	
	public PrintLeakTestObj()
	{
		
	}

	/**
	 * Restores the object from a Parcel made by writeToParcel. The reads must follow the write
	 * order exactly, int for int and string for string. A readInt where a string was written would
	 * misread that value and shift every later field.
	 */
	public PrintLeakTestObj(Parcel source)
	{
		isAttempted = source.readInt();
		isRelightLightsAccessed = source.readInt();
		isSuccessful = source.readInt();
		isTaggedAndLocked = source.readInt();
		tagNumber = source.readString();
		notes = source.readString();
		pressure = source.readString();
		leakTestStartTime = source.readString();
		leakTestEndTime = source.readString();
		minutesHeld = source.readString();
		is3MinuteTest = source.readInt();
		
		// Reads the second flag group in the order writeToParcel writes it: valve sealed, tank
		// filled, building access, tank on, appliance started.
		isValveSealed = source.readInt();
		isTankFilled = source.readInt();
		isBuildingAccess = source.readInt();
		isTankOn = source.readInt();
		isApplStarted = source.readInt();
		applianceTagNumber = source.readString();
		
		// The inherited fields come after all subclass values and follow the same sequence
		// PrintCylinderExObj uses, restored through the parent setters.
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
	
	public boolean isAttempted() {
		return (isAttempted > 0);
	}


	/**
	 * Normalises the answer to 1 or 0, so a value set here is written as one of those two ints.
	 */
	public void setAttempted(boolean pIsAttempted) 
	{
		if(pIsAttempted)
			this.isAttempted = 1;
		else
			this.isAttempted = 0;	
		
	}


	public boolean isRelightLightsAccessed() 
	{
		return (isRelightLightsAccessed > 0);
	}

	public void setRelightLightsAccessed(boolean pIsRelightLightsAccessed) {
		
		if(pIsRelightLightsAccessed)
			this.isRelightLightsAccessed = 1;
		else
			this.isRelightLightsAccessed = 0;	
	}


	public boolean isSuccessful() {
		return (isSuccessful > 0);
	}


	public void setSuccessful(boolean pIsSuccessful) {
		if(pIsSuccessful)
			this.isSuccessful = 1;
		else
			this.isSuccessful = 0;	
	}
	
	public boolean isTaggedAndLocked() {
		return (isTaggedAndLocked > 0);
	}


	public void setTaggedAndLocked(boolean pIsTaggedAndLocked) {
		if(pIsTaggedAndLocked)
			this.isTaggedAndLocked = 1;
		else
			this.isTaggedAndLocked = 0;
	}

	public String getTagNumber() {
		return tagNumber;
	}


	public void setTagNumber(String tagNumber) {
		this.tagNumber = tagNumber;
	}


	public String getNotes() {
		return notes;
	}


	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getPressure() {
		return pressure;
	}

	public void setPressure(String pressure) {
		this.pressure = pressure;
	}

	public String getLeakTestStartTime() {
		return leakTestStartTime;
	}


	public void setLeakTestStartTime(String leakTestStartTime) {
		this.leakTestStartTime = leakTestStartTime;
	}


	public String getLeakTestEndTime() {
		return leakTestEndTime;
	}


	public void setLeakTestEndTime(String leakTestEndTime) {
		this.leakTestEndTime = leakTestEndTime;
	}


	public String getMinutesHeld() {
		return minutesHeld;
	}


	public void setMinutesHeld(String minutesHeld) {
		this.minutesHeld = minutesHeld;
	}


	public boolean is3MinuteTest() {
		return (is3MinuteTest > 0);
	}


	public void setIs3MinuteTest(boolean is3MinuteTest) {
		if(is3MinuteTest)
			this.is3MinuteTest = 1;
		else
			this.is3MinuteTest = 0;
	}


	/**
	 * Returns 0 because none of the parcelled values is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	
	
	public boolean isApplStarted() {
		return (isApplStarted > 0);
	}


	public void setApplStarted(boolean isApplStarted) {
		if(isApplStarted)
			this.isApplStarted = 1;
		else
			this.isApplStarted = 0;
	}
	
	
	public boolean isTankOn() {
		return (isTankOn > 0);
	}


	public void setTankOn(boolean isTankOn) {
		if(isTankOn)
			this.isTankOn = 1;
		else
			this.isTankOn = 0;
	}
	
	
	public boolean isValveSealed() {
		return (isValveSealed > 0);
	}


	public void setValveSealed(boolean isValveSealed) {
		if(isValveSealed)
			this.isValveSealed = 1;
		else
			this.isValveSealed = 0;
	}
	
	public boolean isTankFilled() {
		return (isTankFilled > 0);
	}


	public void setTankFilled(boolean isTankFilled) {
		if(isTankFilled)
			this.isTankFilled = 1;
		else
			this.isTankFilled = 0;
	}
	
	public boolean isBuildingAccess() {
		return (isBuildingAccess > 0);
	}


	public void setBuildingAccess(boolean isBuildingAccess) {
		if(isBuildingAccess)
			this.isBuildingAccess = 1;
		else
			this.isBuildingAccess = 0;
	}
	
	
	public String getApplianceTagNumber() {
		return applianceTagNumber;
	}

	public void setApplianceTagNumber(String applianceTagNumber) {
		this.applianceTagNumber = applianceTagNumber;
	}

    /**
     * Writes the subclass values first and the inherited ones after, and ignores flags. The flag
     * fields go through writeInt and the text fields through writeString, which accepts null.
     */
    public void writeToParcel(Parcel dest, int flags) 
    {
        
		dest.writeInt(isAttempted);
		dest.writeInt(isRelightLightsAccessed);
		dest.writeInt(isSuccessful);
		dest.writeInt(isTaggedAndLocked);
		dest.writeString(tagNumber);
        dest.writeString(notes);
        dest.writeString(pressure);
        dest.writeString(leakTestStartTime);
        dest.writeString(leakTestEndTime);
        dest.writeString(minutesHeld);
        // These six flags are written together here, while the first four come before the text
        // fields. The Parcel constructor reads them with the same split.
        dest.writeInt(is3MinuteTest);
        dest.writeInt(isValveSealed);
        dest.writeInt(isTankFilled);
        dest.writeInt(isBuildingAccess);
        dest.writeInt(isTankOn);
        dest.writeInt(isApplStarted);
        dest.writeString(applianceTagNumber);
		
		// The inherited fields follow in the shared order. Any change here must also be made in
		// the Parcel constructor, or later values land in the wrong setters.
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
		// Called without super, this reaches the same inherited getter, because this class does
		// not override it.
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
	 
	/**
	 * Lets Parcel rebuild instances. createFromParcel runs the Parcel constructor, and newArray
	 * returns a PrintLeakTestObj array typed as PrintCommonObj[], so storing a plain
	 * PrintCommonObj in it would throw ArrayStoreException.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() 
	{
		public PrintLeakTestObj createFromParcel(Parcel in) 
		{
			return new PrintLeakTestObj(in);
		}

		public PrintCommonObj[] newArray(int size) 
		{
			return new PrintLeakTestObj[size];
		}
	};
	
}
