/*
 * Carries the values printed on a pump-out document (quantity, price, product description, several
 * totals and one fee line) together with the shared customer, branch and document values inherited
 * from PrintCommonObj. writeToParcel writes the nine pump-out strings and then the inherited
 * strings, and the Parcel constructor, reached through CREATOR, reads them back in the same order.
 * The Parcel stores no field names, so the order of reads and writes alone maps values to fields.
 * Like the payment model, this class writes no pricing object.
 */
package solvavia.vertrax.com.solvavia.print.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PrintPumpOutObj extends PrintCommonObj{

    /**
     * All values are held as preformatted strings that default to empty, and none is computed
     * here: subtotal, taxTotal and totalAmount are stored as set, not derived from pumpOutQty and
     * pumpOutPrice.
     */
    private String pumpOutQty = "";
    private String pumpOutPrice = "";
    private String netTotal = "";
    private String prodDesc = "";
    private String subtotal = "";
    private String taxTotal = "";
    private String totalAmount = "";
    private String fee1ProductDesc = "";
    private String fee1Amount = "";

    /**
     * Leaves every value empty until it is set. Empty strings parcel like any other value, so
     * writeToParcel needs no field to be filled first.
     */
    public PrintPumpOutObj(){

    }

    /**
     * Rebuilds an instance from a Parcel produced by writeToParcel. The nine pump-out strings come
     * first, from pumpOutQty through fee1Amount. Moving any one read would silently hand its value
     * to a neighbouring field.
     */
    public PrintPumpOutObj(Parcel source){
        pumpOutQty = source.readString();
        pumpOutPrice = source.readString();
        netTotal = source.readString();
        prodDesc = source.readString();
        subtotal = source.readString();
        taxTotal = source.readString();
        totalAmount = source.readString();
        fee1ProductDesc = source.readString();
        fee1Amount = source.readString();
        // The inherited strings follow immediately, with no pricing object between them, mirroring
        // writeToParcel.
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

    public String getPumpOutQty() {
        return pumpOutQty;
    }

    public void setPumpOutQty(String pumpOutQty) {
        this.pumpOutQty = pumpOutQty;
    }

    public String getPumpOutPrice() {
        return pumpOutPrice;
    }

    public void setPumpOutPrice(String pumpOutPrice) {
        this.pumpOutPrice = pumpOutPrice;
    }

    public String getNetTotal() {
        return netTotal;
    }

    public void setNetTotal(String netTotal) {
        this.netTotal = netTotal;
    }

    public String getProdDesc() {
        return prodDesc;
    }

    public void setProdDesc(String prodDesc) {
        this.prodDesc = prodDesc;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public String getTaxTotal() {
        return taxTotal;
    }

    public void setTaxTotal(String taxTotal) {
        this.taxTotal = taxTotal;
    }

    public String getTotalAmount() {
        return totalAmount;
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

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Unparcelling entry point that the framework finds by the field name CREATOR. This class has
     * no static getCreator accessor, so other code reaches it through this field.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public PrintPumpOutObj createFromParcel(Parcel source) {
            return new PrintPumpOutObj(source);
        }

        @Override
        public PrintCommonObj[] newArray(int size) {
            // The array's runtime type is PrintPumpOutObj[], so only PrintPumpOutObj instances can
            // be stored in it despite the superclass return type.
            return new PrintPumpOutObj[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because nothing written here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nine pump-out strings go first, matching the reads at the top of the Parcel
        // constructor. For example, swapping the subtotal and taxTotal writes here would print
        // each total in the other's place after a round trip.
        dest.writeString(pumpOutQty);
        dest.writeString(pumpOutPrice);
        dest.writeString(netTotal);
        dest.writeString(prodDesc);
        dest.writeString(subtotal);
        dest.writeString(taxTotal);
        dest.writeString(totalAmount);
        dest.writeString(fee1ProductDesc);
        dest.writeString(fee1Amount);
        // The inherited values follow, from account details through branch details. The final
        // write of branchMiscInfo pairs with the constructor's last read, so a new field must be
        // added in both places at the same position.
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
