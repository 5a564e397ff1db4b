/*
 * Holds one payment's method, check number, amount and number as strings and makes it Parcelable.
 * The Parcel constructor reads the four values back in the same order writeToParcel writes them,
 * and CREATOR routes rebuilding through that constructor. Only these four fields are written.
 */
package solvavia.vertrax.com.solvavia.print.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentItemObj extends PrintPaymentObj {

	private String paymentMethod = "";
	private String checkNumber = "";
	private String paymentAmount = "";
	/**
	 * Separate from checkNumber; each has its own getter and setter and is parceled in its own
	 * slot.
	 */
	private String number = "";

	public PaymentItemObj() {
	}

	/**
	 * Read order must match writeToParcel: method, check number, amount, number.
	 */
	public PaymentItemObj(Parcel parcel) {
		this.paymentMethod = parcel.readString();
		this.checkNumber = parcel.readString();
		this.paymentAmount = parcel.readString();
		this.number = parcel.readString();
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public String getCheckNumber() {
		return checkNumber;
	}

	public void setCheckNumber(String checkNumber) {
		this.checkNumber = checkNumber;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getPaymentAmount() {
		return paymentAmount;
	}

	public void setPaymentAmount(String paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Changing this order needs the same change in the Parcel constructor, or values land in
		// the wrong fields.
		dest.writeString(this.paymentMethod);
		dest.writeString(this.checkNumber);
		dest.writeString(this.paymentAmount);
		dest.writeString(this.number);
	}

	/**
	 * Found by Android under the name CREATOR when unparcelling.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public PaymentItemObj createFromParcel(Parcel parcel) {
			return new PaymentItemObj(parcel);
		}

		public PaymentItemObj[] newArray(int size) {
			return new PaymentItemObj[size];
		}
	};
}
