/*
 * Holds one cylinder exchange line as seven strings and lets it travel between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor handle the same fields in the same
 * order. They write only the fields declared here, with no call to the superclass's writeToParcel.
 */
package solvavia.vertrax.com.solvavia.print.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CylinderExchangeItemObj extends PrintCylinderExObj {

	/**
	 * Every field starts as "" so getters return an empty string rather than null until a setter
	 * or the parcel assigns a value.
	 */
	String capacity = "";
	String equipID = "";
	String invenDescript = "";
	String pickUpQty = "";
	String dropOffQty = "";
	String productDesc = "";
	String pricePerUnit = "";

	public CylinderExchangeItemObj() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes. Reordering either side without the other
	 * shifts every value into the wrong field.
	 */
	public CylinderExchangeItemObj(Parcel parcel) {
		this.dropOffQty = parcel.readString();
		this.pickUpQty = parcel.readString();
		this.productDesc = parcel.readString();
		this.capacity = parcel.readString();
		this.equipID = parcel.readString();
		this.invenDescript = parcel.readString();
		this.pricePerUnit = parcel.readString();
	}

	public String getCapacity() {
		return capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public String getEquipID() {
		return equipID;
	}

	public void setEquipID(String equipID) {
		this.equipID = equipID;
	}

	public String getDropOffQty() {
		return dropOffQty;
	}

	public void setDropOffQty(String dropOffQty) {
		this.dropOffQty = dropOffQty;
	}

	public String getPickUpQty() {
		return pickUpQty;
	}

	public void setPickUpQty(String pickupQty) {
		this.pickUpQty = pickupQty;
	}

	public String getInvenDescript() {
		return invenDescript;
	}

	public void setInvenDescript(String invenDescript) {
		this.invenDescript = invenDescript;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getPricePerUnit() {
		return pricePerUnit;
	}

	public void setPricePerUnit(String pricePerUnit) {
		this.pricePerUnit = pricePerUnit;
	}

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors, which fits since only strings are
		// written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is drop-off quantity, pick-up quantity, product description, capacity,
		// equipment id, inventory description, then price per unit.
		dest.writeString(this.dropOffQty);
		dest.writeString(this.pickUpQty);
		dest.writeString(this.productDesc);
		dest.writeString(this.capacity);
		dest.writeString(this.equipID);
		dest.writeString(this.invenDescript);
		dest.writeString(this.pricePerUnit);
	}

	/**
	 * Android finds this static field by the name CREATOR when rebuilding the object, and each
	 * rebuild goes through the Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public CylinderExchangeItemObj createFromParcel(Parcel parcel) {
			return new CylinderExchangeItemObj(parcel);
		}

		public CylinderExchangeItemObj[] newArray(int size) {
			return new CylinderExchangeItemObj[size];
		}
	};
}
