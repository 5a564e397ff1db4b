/*
 * Holds one sales-tax line for a printed invoice as four strings: description, amount, rate, and
 * description without rate. It can cross Android component boundaries as a Parcelable.
 * writeToParcel writes the four strings in a fixed order, the Parcel constructor reads them back
 * in that same order, and CREATOR hands each incoming parcel to that constructor.
 */
package solvavia.vertrax.com.solvavia.print.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SalesTaxItemObj extends PrintInvoiceObj {    
    
    /**
     * All four fields start as empty strings, so a getter on a new object returns "" rather than
     * null until a setter or a parcel supplies a value.
     */
    String taxItemDescription = "";
    String taxItemAmount = "";
    String taxItemRate = "";
    String taxItemDescriptNoRate="";

    public SalesTaxItemObj() {
    }

    /**
     * Reads must follow writeToParcel's order exactly; a field added to one method without the
     * other shifts every later value.
     */
    public SalesTaxItemObj(Parcel source) {
        this.taxItemDescription = source.readString();
        this.taxItemAmount = source.readString();
        this.taxItemRate = source.readString();
        this.taxItemDescriptNoRate=source.readString();
    }
    
    public String getTaxItemDescription() {
        return taxItemDescription;
    }

    public void setTaxItemDescription(String taxItemDescription) {
        this.taxItemDescription = taxItemDescription;
    }

    public String getTaxItemAmount() {
        return taxItemAmount;
    }

    public void setTaxItemAmount(String taxItemRate) {
        this.taxItemAmount = taxItemRate;
    }

    public String getTaxItemRate() {
        return taxItemRate;
    }

    public void setTaxItemRate(String taxItemRate) {
        this.taxItemRate = taxItemRate;
    }    

    public String getTaxItemDescriptNoRate() {
		return taxItemDescriptNoRate;
	}

	public void setTaxItemDescriptNoRate(String taxItemDescriptNoRate) {
		this.taxItemDescriptNoRate = taxItemDescriptNoRate;
	}

	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taxItemDescription);
        dest.writeString(taxItemAmount);
        dest.writeString(taxItemRate);
        dest.writeString(taxItemDescriptNoRate);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public SalesTaxItemObj createFromParcel(Parcel in) {
            return new SalesTaxItemObj(in);
        }

        @Override
        public SalesTaxItemObj[] newArray(int size) {
            return new SalesTaxItemObj[size];
        }
    };
}
