/*
 * Holds one invoice's values as a mutable bean: identifiers, delivery times, gallons and prices
 * split into contract and regular portions, sales tax, three fee-code slots, three other-fee
 * slots, five auxiliary tax slots, discounts and totals. Every value except sAccount and
 * invoiceExistFlag is kept as text exactly as set, so no parsing, arithmetic or rounding happens
 * here, and callers must make totals agree before setting them. Every String field starts as ""
 * and sAccount starts as a new SAccount, so getters on a fresh Invoice return no null until a
 * caller sets one. The two yes/no values stored as text are read through isSplit and
 * isExactContractVolumeUsed, which treat only "1" as true.
 */
package solvavia.vertrax.com.solvavia.state.model;

public class Invoice {

    /**
     * Identifiers are opaque text: the class checks neither their format nor emptiness, nor that
     * the delivery and order ids refer to each other.
     */
    private String invoiceId = "", deliveryId = "", orderId = "";
    @Deprecated
    private String accountId = "";
    /**
     * Starts as a new SAccount rather than null, so callers can read through getsAccount on a
     * fresh Invoice; setsAccount stores the given reference, so later changes to that object show
     * up here, and passing null makes getsAccount return null.
     */
    private SAccount sAccount = new SAccount();

    /**
     * Start and end of delivery are text in whatever format the caller supplies; no order between
     * them is enforced.
     */
    private String startDelTime = "", endDelTime = "";

    /**
     * splitFlag and isExactContractVolUsedFlag are text flags where only "1" counts as true; the
     * accessors for isExactContractVolUsedFlag are named ExactContractVolumeUsedFlag, so search by
     * accessor name rather than field name.
     */
    private String netGallons = "", beforPerc = "", afterPerc = "", priceUsed = "",
            netTotal = "", splitFlag = "", isExactContractVolUsedFlag = "";
    /**
     * Contract portion of the delivery; each value is set on its own, so the caller keeps
     * contractGallonsUsed plus regularGallons in step with netGallons, and contractNetTotal in
     * step with contractGallonsUsed times contractPrice.
     */
    private String contractGallonsUsed = "", contractGallonsLeft = "", contractPrice = "",
            contractNetTotal = "";
    /**
     * Regular-price portion, stored independently of the contract fields; nothing here recomputes
     * regularNetTotal from regularGallons and regularPrice.
     */
    private String regularGallons = "", regularPrice = "", regularNetTotal = "";

    /**
     * salexTaxPercUsed is reached through getSalexTaxPercUsed and setSalexTaxPercUsed with the
     * same spelling, so renaming the field alone would not change what callers use.
     */
    private String salesTax = "", salexTaxPercUsed = "", invoiceTotal = "";

    /**
     * Three fixed fee-code slots, each with product code, net, tax, total and description; a
     * fourth fee would need new fields and accessors because there is no list.
     */
    private String feeCode1ProdCode = "", feeCode1Net = "", feeCode1Tax = "",
            feeCode1Total = "", feeCode1Desc = "";
    private String feeCode2ProdCode = "", feeCode2Net = "", feeCode2Tax = "",
            feeCode2Total = "", feeCode2Desc = "";
    private String feeCode3ProdCode = "", feeCode3Net = "", feeCode3Tax = "",
            feeCode3Total = "", feeCode3Desc = "";
    /**
     * Three other-fee slots shaped like the fee-code slots, but their description fields and
     * accessors both use the word Description, while fee-code descriptions use Desc fields with
     * Descript accessors.
     */
    private String otherFee1ProdCode = "", otherFee1Description = "", otherFee1Net = "",
            otherFee1Tax = "", otherFee1Total = "";
    private String otherFee2ProdCode = "", otherFee2Description = "", otherFee2Net = "",
            otherFee2Tax = "", otherFee2Total = "";
    private String otherFee3ProdCode = "", otherFee3Description = "", otherFee3Net = "",
            otherFee3Tax = "", otherFee3Total = "";
    /**
     * Each of the five aux taxes has only a product code and a total, with no separate net or tax;
     * salesTaxCodes is one string whose internal format is up to the code that writes and reads
     * it.
     */
    private String auxTax1ProdCode = "", auxTax2ProdCode = "", auxTax3ProdCode = "",
            auxTax4ProdCode = "", auxTax5ProdCode = "", auxTax1Total = "",
            auxTax2Total = "", auxTax3Total = "", auxTax4Total = "", auxTax5Total = "",
            salesTaxCodes = "";

    /**
     * Tax totals for the regular and contract portions are kept apart from salesTax; setting one
     * does not update the others.
     */
    private String regularTotalTax = "", contractTotalTax = "";
    private String contractId = "";
    private String discountAmt = "";
    private String discountDate = "";
    /**
     * taxDescRates, addFeeTaxItems and delFeeTaxItems each pack their content into a single
     * string; this class neither splits nor checks it.
     */
    private String taxDescRates = "";
    private String addFeeTaxItems = "";
    private String delFeeTaxItems = "";
    private String customerBalance = "";


    /**
     * The only primitive field; it defaults to false and is not derived from invoiceId, so an
     * Invoice with an id still reports false until setInvoiceExistFlag(true) is called.
     */
    private boolean invoiceExistFlag = false;

    /**
     * Does nothing beyond the field initializers, so every instance starts with empty strings, a
     * new SAccount and invoiceExistFlag false.
     */
    public Invoice() {

    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(String deliveryId) {
        this.deliveryId = deliveryId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Deprecated
    public String getAccountId() {
        return accountId;
    }

    @Deprecated
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public SAccount getsAccount() {
        return sAccount;
    }

    public void setsAccount(SAccount sAccount) {
        this.sAccount = sAccount;
    }

    public String getStartDelTime() {
        return startDelTime;
    }

    public void setStartDelTime(String startDelTime) {
        this.startDelTime = startDelTime;
    }

    public String getEndDelTime() {
        return endDelTime;
    }

    public void setEndDelTime(String endDelTime) {
        this.endDelTime = endDelTime;
    }

    /**
     * Returned as stored; for numeric use the caller must parse it, and a fresh Invoice yields "",
     * which numeric parsing rejects.
     */
    public String getNetGallons() {
        return netGallons;
    }

    public void setNetGallons(String netGallons) {
        this.netGallons = netGallons;
    }

    public String getBeforPerc() {
        return beforPerc;
    }

    public void setBeforPerc(String beforPerc) {
        this.beforPerc = beforPerc;
    }

    public String getAfterPerc() {
        return afterPerc;
    }

    public void setAfterPerc(String afterPerc) {
        this.afterPerc = afterPerc;
    }

    public String getPriceUsed() {
        return priceUsed;
    }

    public void setPriceUsed(String priceUsed) {
        this.priceUsed = priceUsed;
    }

    /**
     * netTotal is not computed from netGallons and priceUsed; both sides are set separately by the
     * caller.
     */
    public String getNetTotal() {
        return netTotal;
    }

    public void setNetTotal(String netTotal) {
        this.netTotal = netTotal;
    }

    /**
     * True only when splitFlag is exactly "1": after setSplitFlag(true) it returns true, while
     * "Y", "" or " 1" from the String setter give false; if that setter was given null, equals
     * runs on null and throws NullPointerException.
     */
    public boolean isSplit() {
        return splitFlag.equals("1");
    }

    /**
     * Returns the raw stored text, which may be "", "0", "1" or anything the String setter
     * received, so callers wanting a yes/no answer should use isSplit.
     */
    public String getSplitFlag() {
        return splitFlag;
    }

    /**
     * Stores the text unchanged, with no trimming or mapping, so any value other than "1" reads as
     * false through isSplit.
     */
    public void setSplitFlag(String splitFlag) {
        this.splitFlag = splitFlag;
    }

    /**
     * Writes only "1" or "0"; the initial value "" is neither, though isSplit reads it as false
     * just like "0".
     */
    public void setSplitFlag(boolean splitFlag) {
        if (splitFlag)
            this.splitFlag = "1";
        else
            this.splitFlag = "0";
    }

    /**
     * Same rule as isSplit: only the exact text "1" is true, and a null stored through the String
     * setter throws NullPointerException here.
     */
    public boolean isExactContractVolumeUsed() {
        return isExactContractVolUsedFlag.equals("1");
    }

    public String getExactContractVolumeUsedFlag() {
        return isExactContractVolUsedFlag;
    }

    /**
     * Stores the given text as is; use the boolean overload to be sure the stored value is "1" or
     * "0".
     */
    public void setExactContractVolumeUsedFlag(String isExactContractVolumeUsedFlag) {
        this.isExactContractVolUsedFlag = isExactContractVolumeUsedFlag;
    }

    public void setExactContractVolumeUsedFlag(boolean isExactContractVolumeUsedFlag) {
        if (isExactContractVolumeUsedFlag)
            this.isExactContractVolUsedFlag = "1";
        else
            this.isExactContractVolUsedFlag = "0";
    }

    public String getContractGallonsUsed() {
        return contractGallonsUsed;
    }

    public void setContractGallonsUsed(String contractGallonsUsed) {
        this.contractGallonsUsed = contractGallonsUsed;
    }

    public String getContractGallonsLeft() {
        return contractGallonsLeft;
    }

    public void setContractGallonsLeft(String contractGallonsLeft) {
        this.contractGallonsLeft = contractGallonsLeft;
    }

    public String getContractPrice() {
        return contractPrice;
    }

    public void setContractPrice(String contractPrice) {
        this.contractPrice = contractPrice;
    }

    public String getContractNetTotal() {
        return contractNetTotal;
    }

    public void setContractNetTotal(String contractNetTotal) {
        this.contractNetTotal = contractNetTotal;
    }

    public String getRegularGallons() {
        return regularGallons;
    }

    public void setRegularGallons(String regularGallons) {
        this.regularGallons = regularGallons;
    }

    public String getRegularPrice() {
        return regularPrice;
    }

    public void setRegularPrice(String regularPrice) {
        this.regularPrice = regularPrice;
    }

    public String getRegularNetTotal() {
        return regularNetTotal;
    }

    public void setRegularNetTotal(String regularNetTotal) {
        this.regularNetTotal = regularNetTotal;
    }

    /**
     * salesTax is stored as given and is not derived from salexTaxPercUsed and the net totals.
     */
    public String getSalesTax() {
        return salesTax;
    }

    public void setSalesTax(String salesTax) {
        this.salesTax = salesTax;
    }

    public String getSalexTaxPercUsed() {
        return salexTaxPercUsed;
    }

    public void setSalexTaxPercUsed(String salexTaxPercUsed) {
        this.salexTaxPercUsed = salexTaxPercUsed;
    }

    /**
     * Set independently of netTotal, salesTax and the fee totals; nothing here recomputes it when
     * those change.
     */
    public String getInvoiceTotal() {
        return invoiceTotal;
    }

    public void setInvoiceTotal(String invoiceTotal) {
        this.invoiceTotal = invoiceTotal;
    }

    /**
     * Fee slot 1's five values are independent: setting net "10.00" and tax "0.70" leaves
     * feeCode1Total at "" until setFeeCode1Total is called.
     */
    public String getFeeCode1ProdCode() {
        return feeCode1ProdCode;
    }

    public void setFeeCode1ProdCode(String feeCode1ProdCode) {
        this.feeCode1ProdCode = feeCode1ProdCode;
    }

    public String getFeeCode1Net() {
        return feeCode1Net;
    }

    public void setFeeCode1Net(String feeCode1Net) {
        this.feeCode1Net = feeCode1Net;
    }

    public String getFeeCode1Tax() {
        return feeCode1Tax;
    }

    public void setFeeCode1Tax(String feeCode1Tax) {
        this.feeCode1Tax = feeCode1Tax;
    }

    public String getFeeCode1Total() {
        return feeCode1Total;
    }

    public void setFeeCode1Total(String feeCode1Total) {
        this.feeCode1Total = feeCode1Total;
    }

    /**
     * Reads feeCode1Desc; the accessor pair says Descript while the field says Desc.
     */
    public String getFeeCode1Descript() {
        return feeCode1Desc;
    }

    public void setFeeCode1Descript(String description) {
        this.feeCode1Desc = description;
    }

    public String getFeeCode2ProdCode() {
        return feeCode2ProdCode;
    }

    public void setFeeCode2ProdCode(String feeCode2ProdCode) {
        this.feeCode2ProdCode = feeCode2ProdCode;
    }

    public String getFeeCode2Net() {
        return feeCode2Net;
    }

    public void setFeeCode2Net(String feeCode2Net) {
        this.feeCode2Net = feeCode2Net;
    }

    public String getFeeCode2Tax() {
        return feeCode2Tax;
    }

    public void setFeeCode2Tax(String feeCode2Tax) {
        this.feeCode2Tax = feeCode2Tax;
    }

    public String getFeeCode2Total() {
        return feeCode2Total;
    }

    public void setFeeCode2Total(String feeCode2Total) {
        this.feeCode2Total = feeCode2Total;
    }

    public String getFeeCode2Descript() {
        return feeCode2Desc;
    }

    public void setFeeCode2Descript(String description) {
        this.feeCode2Desc = description;
    }

    public String getFeeCode3ProdCode() {
        return feeCode3ProdCode;
    }

    public void setFeeCode3ProdCode(String feeCode3ProdCode) {
        this.feeCode3ProdCode = feeCode3ProdCode;
    }

    public String getFeeCode3Net() {
        return feeCode3Net;
    }

    public void setFeeCode3Net(String feeCode3Net) {
        this.feeCode3Net = feeCode3Net;
    }

    public String getFeeCode3Tax() {
        return feeCode3Tax;
    }

    public void setFeeCode3Tax(String feeCode3Tax) {
        this.feeCode3Tax = feeCode3Tax;
    }

    public String getFeeCode3Total() {
        return feeCode3Total;
    }

    public void setFeeCode3Total(String feeCode3Total) {
        this.feeCode3Total = feeCode3Total;
    }

    public String getFeeCode3Descript() {
        return feeCode3Desc;
    }

    public void setFeeCode3Descript(String description) {
        this.feeCode3Desc = description;
    }

    /**
     * Other-fee slot 1 follows the same rule as the fee-code slots: its total is never computed
     * from its net and tax.
     */
    public String getOtherFee1ProdCode() {
        return otherFee1ProdCode;
    }

    public void setOtherFee1ProdCode(String otherFee1ProdCode) {
        this.otherFee1ProdCode = otherFee1ProdCode;
    }

    public String getOtherFee1Description() {
        return otherFee1Description;
    }

    public void setOtherFee1Description(String otherFee1Description) {
        this.otherFee1Description = otherFee1Description;
    }

    public String getOtherFee1Net() {
        return otherFee1Net;
    }

    public void setOtherFee1Net(String otherFee1Net) {
        this.otherFee1Net = otherFee1Net;
    }

    public String getOtherFee1Tax() {
        return otherFee1Tax;
    }

    public void setOtherFee1Tax(String otherFee1Tax) {
        this.otherFee1Tax = otherFee1Tax;
    }

    public String getOtherFee1Total() {
        return otherFee1Total;
    }

    public void setOtherFee1Total(String otherFee1Total) {
        this.otherFee1Total = otherFee1Total;
    }

    public String getOtherFee2ProdCode() {
        return otherFee2ProdCode;
    }

    public void setOtherFee2ProdCode(String otherFee2ProdCode) {
        this.otherFee2ProdCode = otherFee2ProdCode;
    }

    public String getOtherFee2Description() {
        return otherFee2Description;
    }

    public void setOtherFee2Description(String otherFee2Description) {
        this.otherFee2Description = otherFee2Description;
    }

    public String getOtherFee2Net() {
        return otherFee2Net;
    }

    public void setOtherFee2Net(String otherFee2Net) {
        this.otherFee2Net = otherFee2Net;
    }

    public String getOtherFee2Tax() {
        return otherFee2Tax;
    }

    public void setOtherFee2Tax(String otherFee2Tax) {
        this.otherFee2Tax = otherFee2Tax;
    }

    public String getOtherFee2Total() {
        return otherFee2Total;
    }

    public void setOtherFee2Total(String otherFee2Total) {
        this.otherFee2Total = otherFee2Total;
    }

    public String getOtherFee3ProdCode() {
        return otherFee3ProdCode;
    }

    public void setOtherFee3ProdCode(String otherFee3ProdCode) {
        this.otherFee3ProdCode = otherFee3ProdCode;
    }

    public String getOtherFee3Description() {
        return otherFee3Description;
    }

    public void setOtherFee3Description(String otherFee3Description) {
        this.otherFee3Description = otherFee3Description;
    }

    public String getOtherFee3Net() {
        return otherFee3Net;
    }

    public void setOtherFee3Net(String otherFee3Net) {
        this.otherFee3Net = otherFee3Net;
    }

    public String getOtherFee3Tax() {
        return otherFee3Tax;
    }

    public void setOtherFee3Tax(String otherFee3Tax) {
        this.otherFee3Tax = otherFee3Tax;
    }

    public String getOtherFee3Total() {
        return otherFee3Total;
    }

    public void setOtherFee3Total(String otherFee3Total) {
        this.otherFee3Total = otherFee3Total;
    }

    /**
     * Each aux tax product code is paired with the total of the same number only by name; setting
     * a code leaves its total untouched.
     */
    public String getAuxTax1ProdCode() {
        return auxTax1ProdCode;
    }

    public void setAuxTax1ProdCode(String auxTax1ProdCode) {
        this.auxTax1ProdCode = auxTax1ProdCode;
    }

    public String getAuxTax2ProdCode() {
        return auxTax2ProdCode;
    }

    public void setAuxTax2ProdCode(String auxTax2ProdCode) {
        this.auxTax2ProdCode = auxTax2ProdCode;
    }

    public String getAuxTax3ProdCode() {
        return auxTax3ProdCode;
    }

    public void setAuxTax3ProdCode(String auxTax3ProdCode) {
        this.auxTax3ProdCode = auxTax3ProdCode;
    }

    public String getAuxTax4ProdCode() {
        return auxTax4ProdCode;
    }

    public void setAuxTax4ProdCode(String auxTax4ProdCode) {
        this.auxTax4ProdCode = auxTax4ProdCode;
    }

    public String getAuxTax5ProdCode() {
        return auxTax5ProdCode;
    }

    public void setAuxTax5ProdCode(String auxTax5ProdCode) {
        this.auxTax5ProdCode = auxTax5ProdCode;
    }

    public String getAuxTax1Total() {
        return auxTax1Total;
    }

    public void setAuxTax1Total(String auxTax1Total) {
        this.auxTax1Total = auxTax1Total;
    }

    public String getAuxTax2Total() {
        return auxTax2Total;
    }

    public void setAuxTax2Total(String auxTax2Total) {
        this.auxTax2Total = auxTax2Total;
    }

    public String getAuxTax3Total() {
        return auxTax3Total;
    }

    public void setAuxTax3Total(String auxTax3Total) {
        this.auxTax3Total = auxTax3Total;
    }

    public String getAuxTax4Total() {
        return auxTax4Total;
    }

    public void setAuxTax4Total(String auxTax4Total) {
        this.auxTax4Total = auxTax4Total;
    }

    public String getAuxTax5Total() {
        return auxTax5Total;
    }

    public void setAuxTax5Total(String auxTax5Total) {
        this.auxTax5Total = auxTax5Total;
    }

    public String getSalesTaxCodes() {
        return salesTaxCodes;
    }

    public void setSalesTaxCodes(String salesTaxCodes) {
        this.salesTaxCodes = salesTaxCodes;
    }

    /**
     * Named with a does prefix instead of is or get, so JavaBeans introspection, which looks for
     * is or get, will not pair it with setInvoiceExistFlag as one property.
     */
    public boolean doesInvoiceExistFlag() {
        return invoiceExistFlag;
    }

    public void setInvoiceExistFlag(boolean invoiceExistFlag) {
        this.invoiceExistFlag = invoiceExistFlag;
    }

    public String getRegularTotalTax() {
        return regularTotalTax;
    }

    public void setRegularTotalTax(String regularTotalTax) {
        this.regularTotalTax = regularTotalTax;
    }

    public String getContractTotalTax() {
        return contractTotalTax;
    }

    public void setContractTotalTax(String contractTotalTax) {
        this.contractTotalTax = contractTotalTax;
    }

    /**
     * contractId is independent of the contract gallon and price fields; an invoice may hold
     * contract values with an empty contractId or the reverse.
     */
    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    /**
     * Discount amount and date are plain text with no link checked between them or to
     * invoiceTotal.
     */
    public String getDiscountAmt() {
        return discountAmt;
    }

    public void setDiscountAmt(String discountAmt) {
        this.discountAmt = discountAmt;
    }

    public String getDiscountDate() {
        return discountDate;
    }

    public void setDiscountDate(String discountDate) {
        this.discountDate = discountDate;
    }

    public String getTaxDescRates() {
        return taxDescRates;
    }

    public void setTaxDescRates(String taxDescRates) {
        this.taxDescRates = taxDescRates;
    }

    public String getAddFeeTaxItems() {
        return addFeeTaxItems;
    }

    public void setAddFeeTaxItems(String addFeeTaxItems) {
        this.addFeeTaxItems = addFeeTaxItems;
    }

    public String getDelFeeTaxItems() {
        return delFeeTaxItems;
    }

    public void setDelFeeTaxItems(String delFeeTaxItems) {
        this.delFeeTaxItems = delFeeTaxItems;
    }

    /**
     * Stored as given; the class does not derive it from invoiceTotal or the discount fields.
     */
    public String getCustomerBalance() {
        return customerBalance;
    }

    public void setCustomerBalance(String customerBalance) {
        this.customerBalance = customerBalance;
    }
}
