/*
 * Holds a document's comment text, subtotal, tax, total and two fee lines, each with a description
 * and an amount, as preformatted strings, and travels inside PrintCommonObj as a nested
 * Parcelable. writeToParcel and the Parcel constructor share one fixed order, which differs from
 * the order of the field declarations. Every field starts as "", so an unset value is empty.
 */
package solvavia.vertrax.com.solvavia.print.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PrintCommonPricingObj implements Parcelable{

    private String comments = "";

    private String subTotal = "";
    private String totalTax = "";
    private String totalAmount = "";

    private String fee1ProductDesc = "";
    private String fee1Amount = "";
    private String fee2ProductDesc = "";
    private String fee2Amount = "";

    public PrintCommonPricingObj(){
        //Default constructor
    }

    /**
     * Reads comments, then both fee pairs, then subTotal, totalTax and totalAmount. The totals
     * come last even though they are declared before the fees, because that is where writeToParcel
     * puts them.
     */
    public PrintCommonPricingObj(Parcel sourceParcel){
        comments = sourceParcel.readString();
        fee1ProductDesc = sourceParcel.readString();
        fee1Amount = sourceParcel.readString();
        fee2ProductDesc = sourceParcel.readString();
        fee2Amount = sourceParcel.readString();
        subTotal = sourceParcel.readString();
        totalTax = sourceParcel.readString();
        totalAmount = sourceParcel.readString();
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor one for one. For example, swapping
     * fee1Amount and fee2Amount here alone would make each fee read the other's amount.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(comments);
        dest.writeString(fee1ProductDesc);
        dest.writeString(fee1Amount);
        dest.writeString(fee2ProductDesc);
        dest.writeString(fee2Amount);
        dest.writeString(subTotal);
        dest.writeString(totalTax);
        dest.writeString(totalAmount);
    }

    /**
     * Android finds this by name when PrintCommonObj calls readParcelable with this class's
     * loader, and it builds a new instance from the parcel.
     */
    public static final Parcelable.Creator CREATOR =
            new Parcelable.Creator() {
                @Override
                public PrintCommonPricingObj createFromParcel(Parcel in) {
                    return new PrintCommonPricingObj(in);
                }

                @Override
                public PrintCommonPricingObj[] newArray(int size) {
                    return new PrintCommonPricingObj[size];
                }
            };
}
