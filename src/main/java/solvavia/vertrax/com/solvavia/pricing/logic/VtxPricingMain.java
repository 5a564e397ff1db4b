/*
 * Prices one delivery action for an order and keeps its results in fields that are read back
 * through getters. The PricingParams constructor runs vtxPricingAction, which loads the order and
 * then works through the steps for the action type. It picks a unit price from driver, dispatch,
 * customer or rate-table sources, and for bulk deliveries applies a price agreement that is in
 * force now. It then sets admin and surcharge fees, taxes them, and finishes with calculateTotals.
 * calculateTotals must come last, because it rebuilds the product tax lists and sums amounts and
 * fee taxes that earlier steps set. RefreshPricing, RefreshAdminFeeSelection and calcAdditionalFee
 * each change one input and rerun totals on the same instance.
 */
package solvavia.vertrax.com.solvavia.pricing.logic;

import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.model.CustomerDetailsObj;
import solvavia.vertrax.com.solvavia.pricing.model.CustomerFee;
import solvavia.vertrax.com.solvavia.pricing.model.FeeTaxClassTaxAmtParams;
import solvavia.vertrax.com.solvavia.pricing.model.PriceAgreement;
import solvavia.vertrax.com.solvavia.pricing.model.Product;
import solvavia.vertrax.com.solvavia.pricing.model.Rates;
import solvavia.vertrax.com.solvavia.pricing.model.TaxCodeAmountPairParams;
import solvavia.vertrax.com.solvavia.pricing.model.TaxDescAmountRateParams;
import solvavia.vertrax.com.solvavia.pricing.model.Taxes;
import solvavia.vertrax.com.solvavia.state.model.Order;
import solvavia.vertrax.com.solvavia.state.model.OrderContract;
import solvavia.vertrax.com.solvavia.state.model.SAccount;
import solvavia.vertrax.com.solvavia.utility.type.BackOfficeTypeUtil;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

public class VtxPricingMain implements MainPricing {

    /* Constants - Transaction type */
    protected static final int CUST_TAX_TYPE = 1;
    /**
     * Transaction types for calculateTaxes. CUST_TAX_TYPE taxes the product line by delivered
     * quantity or by amount and fills the product tax lists. FEE_TAX_TYPE applies only amount
     * taxes to admin and surcharge fees, itemized into deliveryFeeTaxItems. ADD_FEE_TYPE does the
     * same for extra fees into addFeeTaxItems, after dropping that fee's earlier entries.
     */
    protected static final int FEE_TAX_TYPE = 2;
    protected static final int ADD_FEE_TYPE = 3;

    /**
     * Index of a fee in the customer fee list. calculateCustFeeByFeeCodeTypeId switches on the
     * literals 0 and 1, so these values must stay in step with its cases.
     */
    protected final int FEE_CODE_ADMIN = 0;
    protected final int FEE_CODE_SURCH = 1;

    /**
     * Set by vtxPricingAction. RefreshPricing and calculateCylinderExchangePrices read it, so an
     * instance built with the no-argument constructor needs it set before either runs.
     */
    protected PricingParams pricingParams;

    /**
     * When false, calcAdditionalFee adds an extra fee without computing its tax, so that slot's
     * tax keeps whatever value it held before.
     */
    protected boolean isAddFeeTaxableFlag = true;
    /**
     * Chooses how calculateTaxes applies each rate. False divides by 100, so a rate of 8.25 on
     * 100.00 gives 8.25; true multiplies directly, so 0.0825 on 100.00 gives the same 8.25.
     */
    protected boolean isTaxRateADecimalFlag = false;
    /**
     * Keeps the full code:amount text of a chosen admin fee after calculateCustFees splits
     * adminProdCode. This lets setAdminfeeFalse stash and later restore the amount together with
     * the code. Cleared by removeAdminFees.
     */
    protected String adminProdCodeWithFee = "";
    /**
     * Surcharge counterpart of adminProdCodeWithFee, filled by calculateCustFees and cleared by
     * removeSurchargeFees.
     */
    protected String surchargeProdCodeWithFee = "";
    /**
     * Loaded from the state database in vtxPricingAction. getDispatchPriceOverride reads its
     * dispatch price, and the bulk path checks whether contracts are skipped for it.
     */
    protected Order order = null;
    /**
     * Only ever set to true, by setIsExactContractVolumeUsed; nothing in this class sets it back
     * to false.
     */
    protected boolean isExactPrebuyUsedFlag = false;
    /**
     * Tax on the contract-priced part, written only by the split branch of calculateTotals.
     * regularTaxTotal is written by both quantity branches.
     */
    protected double contractTaxTotal = 0.0;
    protected double regularTaxTotal = 0.0;

    /**
     * Runs the whole pricing pass inside the constructor, so the result fields are filled once it
     * returns.
     */
    public VtxPricingMain(PricingParams pParams) {
        super();
        Log.i("DDPro", "VtxPricingMain.VtxPricing()");
        vtxPricingAction(pParams, this);
    }

    /**
     * Leaves pricingParams and order null and runs no pricing. Callers must run vtxPricingAction
     * before anything that reads those fields.
     */
    public VtxPricingMain() {
        super();
    }

    /**
     * Five slots, left unset here; the parallel totals list starts as five "0" strings.
     */
    public String[] aux_tax_pc_list = new String[5];
    public String[] aux_tax_total_list = {"0", "0", "0", "0", "0"};

    /* Pricing_result fields */
    protected SAccount sAccount = null;
    /**
     * Key for the tax, fee, rate, product and agreement lookups, set from the params at the start
     * of vtxPricingAction. The customer record itself is read through sAccount instead.
     */
    public String accountNumber = "";
    public String gallonsStr = "";
    public double totalAmount = 0.0;
    public double totalTax = 0.0;
    public String regularPriceStr = "0.00";
    protected String contractPriceStr = "";
    public String custTaxFlag = "";
    public String taxDistrict = "";
    public String prodTaxFlag = "";
    public double adminFee = 0.0;
    public double surcharge = 0.0;
    public double subTotal = 0.0;
    public double totalAux = 0.0;
    public double baseTax = 0.0;
    public String productAbbr = "";
    public String productLong = "";

    public String auxRate = "";
    public String address = "";
    public String additionalCharges = "";
    public double totalAddtCharges = 0.0;
    public int endPerc = 0;
    public String truckName = "";
    public String driverName = "";
    public String tankSerialNumber = "";
    public String custName = "";
    public double paymentAmount = 0.0;
    public Boolean paymentReceived = false;
    public Boolean paymentMethodCheck = false;
    public Boolean paymentMethodCash = false;
    public int paymentCheckNumber = 0;
    public String splitPrice = "";
    public String receiptNum = "";
    public String invoiceNum = "";
    public String payMethod = "";

    public String signatureStr = "";
    public byte[] signatureByte = null;
    /**
     * Quantity being priced, set per action type in vtxPricingAction. It drives the rate tiers,
     * the contract split and quantity taxes, and a zero value makes calculateCustFees drop both
     * fees.
     */
    public double actionQty = 0;
    /**
     * Product amount before fees and tax, set by the price calculations and by RefreshPricing. It
     * is also the base for percentage discounts in calcAdditionalFee.
     */
    public double actionTotalAmount = 0;
    public double subtotalTax = 0;
    /**
     * Multiplier applied to the delivered quantity for quantity-based taxes; it stays 1 until
     * getCustomerInfo copies the customer's conversion factor.
     */
    public double prod_conversion_factor = 1;
    public String chq = "";
    public String auxProdCodeAbbr = "";
    public String auxProdCode = "";
    public String adminProdCode = "";
    /**
     * Admin fee code set aside by setAdminfeeFalse or by the default fee lookup, and restored when
     * the fee is switched back on.
     */
    protected String storeAdminProdCode = "";
    public String surchargeProdCode = "";
    public String regFeeFlag = "Y";
    public String surchargeFlag = "Y";
    public double surchargeTax = 0.0;
    public double adminFeeTax = 0.0;

    public Boolean budgetCustomer = false;

    /* Pricing - Other Fee 1 and 2*/
    public String other1ProdCode = "";
    protected String other1Desc = "";
    public double other1Net = 0.0;
    public double other1Tax = 0.0;
    public double other1Total = 0.0;
    public String other2ProdCode = "";
    protected String other2Desc = "";
    public double other2Net = 0.0;
    public double other2Tax = 0.0;
    public double other2Total = 0.0;

    public double adminFeeTotal = 0.0;
    public double adminFeeAuxTax = 0.0;
    public double surchargeAuxTax = 0.0;
    public double surchargeTotal = 0.0;

    public Boolean volumePricingflag = false;
    public double contractGallonsUsed = 0.0;
    /**
     * A value of -1 means no price agreement was applied. calculateBulkPrices takes the contract
     * path only when this is above zero, so -1 and 0 both price everything at the regular price.
     */
    public double contractGallonsLeft = -1.0;
    public double contractGalsLeftAfterUsed = -1.0;
    /**
     * Agreement price from getPriceAgreementInfo, or the dispatch price when that pricing setting
     * applies.
     */
    public double contractPrice = 0.0;
    public String contractType = "";
    protected double contractPriceTotal = 0.0;
    protected String contractId = "";
    /**
     * Per-tax code and rounded amount for the product line. calculateTotals clears it before
     * product taxes are recomputed, and sumSplitTaxItems merges it in pairs for a split delivery.
     */
    protected ArrayList<TaxCodeAmountPairParams> salesTaxCodes = new ArrayList<>();
    /**
     * Fee tax lists are appended to by calculateTaxes and are not cleared by calculateTotals.
     * addFeeTaxItems is pruned per fee code, and deliveryFeeTaxItems is cleared by
     * RefreshAdminFeeSelection.
     */
    protected ArrayList<FeeTaxClassTaxAmtParams> addFeeTaxItems = new ArrayList<>();
    protected ArrayList<FeeTaxClassTaxAmtParams> deliveryFeeTaxItems = new ArrayList<>();
    /**
     * Gets one entry per tax row on each product tax call. In a split the entries from both calls
     * stay, since only salesTaxCodes and taxDescAmtRates are merged.
     */
    protected ArrayList<FeeTaxClassTaxAmtParams> productTaxItems = new ArrayList<>();
    protected ArrayList<TaxDescAmountRateParams> taxDescAmtRates = new ArrayList<>();
    public double regularPrice = 0.0;
    protected double regularPriceTotal = 0.0;
    protected double originalRegularPrice = 0.0;
    /**
     * Set true once calculateBulkPrices finds the delivery larger than the contract's remaining
     * volume. From then on calculateTaxes keeps adding across the two tax calls, and
     * calculateTotals taxes the regular and contract parts separately.
     */
    public Boolean splitflag = false;
    /**
     * Gallons charged at regularPrice. It equals actionQty unless a split leaves only the part
     * beyond the contract volume.
     */
    public double regularGallonsUsed = 0.0;
    public String productCode = "";
    public String comments = "";
    protected int startPerc = 0;
    public String paymentInfo = "";
    protected Boolean priceChanged = false;
    /**
     * Holds numeric text. calculateTaxes adds each product tax rate to it with Double.parseDouble,
     * which throws on the initial empty string, so calculateTotals sets it to "0" before taxing.
     */
    protected String taxRateUsed = "";
    protected String orderId = "";

    /* Fees breakdown */
    protected String[] custFeesProdCode = new String[3];
    protected double[] custFeesNetTotal = new double[3];
    protected double[] custFeesTax = new double[3];
    protected double[] custFeesTotal = new double[3];

    /**
     * The descriptions are set only by the default fee lookup, not when a code:amount entry is
     * parsed.
     */
    public String adminFeeDesc = "";
    public String surchargeFeeDesc = "";
    /**
     * Package-private. Any nonzero value, negative included, wins over every other price source in
     * getCustomerInfo.
     */
    double driverPriceOverride = 0.0;


    public String getAccountNumber() {
        return accountNumber;
    }

    public String getGallonsStr() {
        return gallonsStr;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public double getTotalTax() {
        return totalTax;
    }

    public String getRegularPriceStr() {
        return regularPriceStr;
    }

    public String getContractPriceStr() {
        return contractPriceStr;
    }

    public String getCustTaxFlag() {
        return custTaxFlag;
    }

    public String getTaxDistrict() {
        return taxDistrict;
    }

    public String getProdTaxFlag() {
        return prodTaxFlag;
    }

    public double getAdminFee() {
        return adminFee;
    }

    public double getSurcharge() {
        return surcharge;
    }

    public double getSubtotal() {
        return subTotal;
    }

    public double getTotalAux() {
        return totalAux;
    }

    public double getBaseTax() {
        return baseTax;
    }

    public String getProductAbbr() {
        return productAbbr;
    }

    public String getProductLong() {
        return productLong;
    }

    public String getAuxRate() {
        return auxRate;
    }

    public String getAddress() {
        return address;
    }

    public String getAddtCharges() {
        return additionalCharges;
    }

    public double getTotalAddtCharges() {
        return totalAddtCharges;
    }

    public int getEndPerc() {
        return endPerc;
    }

    public String getTruckName() {
        return truckName;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getTankSerialNumber() {
        return tankSerialNumber;
    }

    public String getCustomerName() {
        return custName;
    }

    public double getPaymentAmount() {
        return paymentAmount;
    }

    public Boolean hasPaymentReceived() {
        return paymentReceived;
    }

    public Boolean isPaymentMethodCheck() {
        return paymentMethodCheck;
    }

    public Boolean isPaymentMethodCash() {
        return paymentMethodCash;
    }

    public int getPaymentCheckNumber() {
        return paymentCheckNumber;
    }

    public String getSplitPrice() {
        return splitPrice;
    }

    public String getReceiptNum() {
        return receiptNum;
    }

    public String getInvoiceNum() {
        return invoiceNum;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public String getSignatureStr() {
        return signatureStr;
    }

    public byte[] getSignatureByte() {
        return signatureByte;
    }

    public double getActionQty() {
        return actionQty;
    }
    public double getActionTotalAmount() {
        return actionTotalAmount;
    }
    public double getSubtotalTax() {
        return subtotalTax;
    }
    public double getProdConversionFactor() { return prod_conversion_factor; }

    public String getCheque() { return chq; }
    public String getAuxProdCodeAbbr() {
        return auxProdCodeAbbr;
    }
    public String getAuxProdCode() {
        return auxProdCode;
    }
    public String getAdminProdCode() {
        return adminProdCode;
    }
    public String getSurchargeProdCode() {
        return surchargeProdCode;
    }
    public String getRegFeeFlag() {
        return regFeeFlag;
    }
    public String getSurchargeFlag() {
        return surchargeFlag;
    }
    public double getAdminFeeTax() { return adminFeeTax; }
    public double getSurchargeTax() { return surchargeTax; }

    public String getOther1ProdCode() {
        return other1ProdCode;
    }
    public String getOther1Desc() {
        return other1Desc;
    }
    public double getOther1Net() {
        return other1Net;
    }
    public double getOther1Tax() {
        return other1Tax;
    }
    public double getOther1Total() {
        return other1Total;
    }
    public String getOther2ProdCode() {
        return other2ProdCode;
    }
    public String getOther2Desc() {
        return other2Desc;
    }
    public double getOther2Net() {
        return other2Net;
    }
    public double getOther2Tax() {
        return other2Tax;
    }
    public double getOther2Total() {
        return other2Total;
    }
    public double getAdminFeeTotal() { return adminFeeTotal; }
    public double getSurchargeTotal() { return surchargeTotal; }

    public Boolean isVolumePricingflag() {
        return volumePricingflag;
    }
    public double getContractGallonsUsed() {
        return contractGallonsUsed;
    }
    public double getContractGallonsLeft() {
        return contractGallonsLeft;
    }
    public double getContractGallonsLeftAfterUsed() {
        return contractGalsLeftAfterUsed;
    }
    public double getContractPrice() {
        return contractPrice;
    }
    public double getContractPriceTotal() {
        return contractPriceTotal;
    }
    public String getContractId() { return contractId; }
    public ArrayList<TaxCodeAmountPairParams> getSalesTaxCodes() { return salesTaxCodes; }
    public ArrayList<FeeTaxClassTaxAmtParams> getAddFeeTaxItems() { return addFeeTaxItems; }
    public ArrayList<FeeTaxClassTaxAmtParams> getDeliveryFeeTaxItems() { return deliveryFeeTaxItems; }
    public ArrayList<FeeTaxClassTaxAmtParams> getProductTaxItems() { return productTaxItems; }
    public ArrayList<TaxDescAmountRateParams> getTaxDescAmtRates() { return taxDescAmtRates; }

    public double getRegularPrice() {
        return regularPrice;
    }
    public double getRegularPriceTotal() {
        return regularPriceTotal;
    }
    public double getOriginalRegularPrice() {
        return originalRegularPrice;
    }
    public Boolean isSplitFlag() {
        return splitflag;
    }
    public String getProductCode() {
        return productCode;
    }
    public String getCommment() {
        return comments;
    }
    public int getStartPercentage() {
        return startPerc;
    }
    public String getPaymentInfo() {
        return paymentInfo;
    }
    public Boolean hasPriceChanged() {
        return priceChanged;
    }
    /**
     * True while an admin fee code is active; setAdminfeeFalse(true) and removeAdminFees make it
     * false.
     */
    public Boolean hasAdminFee() {
        return (!adminProdCode.equals("")) ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Also true while the admin fee is switched off by setAdminfeeFalse, because
     * storeAdminProdCode still holds the code and removeAdminFees does not clear that stash.
     */
    public Boolean hasAdminFeeFromBegining() {
        return (adminProdCode.equals("") && storeAdminProdCode.equals("")) ? Boolean.FALSE : Boolean.TRUE;
    }

    public String getTaxRateUsed() { return taxRateUsed; }
    public String getOrderID() { return orderId; }

    public String[] getAuxTaxPcList() { return aux_tax_pc_list; }

    public String[] getAuxTaxTotalList() { return aux_tax_total_list; }

    public void setAccountNumber(String p_string) {
        accountNumber = p_string;
    }

    public void setGallonsStr(String p_string) {
        gallonsStr = p_string;
    }

    public void setTotalAmount(double p_double) {
        totalAmount = p_double;
    }

    public void setTotalTax(double p_double) {
        totalTax = p_double;
    }

    public void setRegularPriceStr(String p_string) {
        regularPriceStr = p_string;
    }

    public void setContractPriceStr(String p_string) {
        contractPriceStr = p_string;
    }

    public void setCustTaxFlag(String p_string) {
        custTaxFlag = p_string;
    }

    public void setTaxDistrict(String p_string) {
        taxDistrict = p_string;
    }

    public void setProdTaxFlag(String p_string) {
        prodTaxFlag = p_string;
    }

    public void setAdminFee(double p_double) {
        adminFee = p_double;
    }

    public void setSurcharge(double p_double) {
        surcharge = p_double;
    }

    public void setSubtotal(double p_double) {
        subTotal = p_double;
    }

    public void setTotalAux(double p_double) {
        totalAux = p_double;
    }

    public void setBaseTax(double p_double) {
        baseTax = p_double;
    }

    public void setProductAbbr(String p_string) {
        productAbbr = p_string;
    }

    public void setProductLong(String p_string) {
        productLong = p_string;
    }

    public void setAuxRate(String p_string) {
        auxRate = p_string;
    }

    public void setAddress(String p_string) { address = p_string; }

    public void setAddtCharges(String p_string) {
        additionalCharges = p_string;
    }

    public void setTotalAddtCharges(double p_double) {
        totalAddtCharges = p_double;
    }

    public void setEndPerc(int p_integer) {
        endPerc = p_integer;
    }

    public void setTruckName(String p_string) {
        truckName = p_string;
    }

    public void setDriverName(String p_string) {
        driverName = p_string;
    }

    public void setTankSerialNumber(String p_string) {
        tankSerialNumber = p_string;
    }

    public void setCustomerName(String p_string) {
        custName = p_string;
    }

    public void setPaymentAmount(double p_double) {
        paymentAmount = p_double;
    }

    public void setPaymentReceived(Boolean p_Bool) {
        paymentReceived = p_Bool;
    }

    public void setPaymentMethodCheck(Boolean p_Bool) {
        paymentMethodCheck = p_Bool;
    }

    public void setPaymentMethodCash(Boolean p_Bool) {
        paymentMethodCash = p_Bool;
    }

    public void setPaymentCheckNumber(int p_integer) {
        paymentCheckNumber = p_integer;
    }

    public void setSplitPrice(String p_string) {
        splitPrice = p_string;
    }

    public void setReceiptNum(String p_string) {
        receiptNum = p_string;
    }

    public void setInvoiceNum(String p_string) {
        invoiceNum = p_string;
    }

    public void setPayMethod(String p_string) {
        payMethod = p_string;
    }

    public void setActionQty(double actionQty) { this.actionQty = actionQty; }
    public void setActionTotalAmount(double actionTotalAmount) { this.actionTotalAmount = actionTotalAmount; }
    public void setSubtotalTax(double subtotalTax) { this.subtotalTax = subtotalTax; }
    public void setProdConversionFactor(double prod_conversion_factor) { this.prod_conversion_factor = prod_conversion_factor; }
    public void setCheque(String chq) { this.chq = chq; }
    public void setAuxProdCodeAbbr(String auxProdCodeAbbr) { this.auxProdCodeAbbr = auxProdCodeAbbr; }
    public void setAuxProdCode(String auxProdCode) { this.auxProdCode = auxProdCode; }
    public void setAdminProdCode(String adminProdCode) { this.adminProdCode = adminProdCode; }
    public void setSurchargeProdCode(String surchargeProdCode) { this.surchargeProdCode = surchargeProdCode; }
    public void setRegFeeFlag(String regFeeFlag) { this.regFeeFlag = regFeeFlag; }
    public void setSurchargeFlag(String surchargeFlag) { this.surchargeFlag = surchargeFlag; }
    public void setAdminFeeTax(double adminFeeTax) { this.adminFeeTax = adminFeeTax; }
    public void setSurchargeTax(double surchargeTax) { this.surchargeTax = surchargeTax; }

    public void setOther1ProdCode(String other1ProdCode) { this.other1ProdCode = other1ProdCode; }
    public void setOther1Desc(String other1Desc) { this.other1Desc = other1Desc; }
    public void setOther1Net(double other1Net) { this.other1Net = other1Net; }
    public void setOther1Tax(double other1Tax) { this.other1Tax = other1Tax; }
    public void setOther1Total(double other1Total) { this.other1Total = other1Total; }

    public void setOther2ProdCode(String other2ProdCode) { this.other2ProdCode = other2ProdCode; }
    public void setOther2Desc(String other2Desc) { this.other2Desc = other2Desc; }
    public void setOther2Net(double other2Net) { this.other2Net = other2Net; }
    public void setOther2Tax(double other2Tax) { this.other2Tax = other2Tax; }
    public void setOther2Total(double other2Total) { this.other2Total = other2Total; }
    public void setAdminFeeTotal(double adminFeeTotal) { this.adminFeeTotal = adminFeeTotal; }
    public void setSurchargeTotal(double surchargeTotal) { this.surchargeTotal = surchargeTotal; }

    public void setVolumePricingflag(Boolean volumePricingflag) {
        this.volumePricingflag = volumePricingflag;
    }
    public void setContractGallonsUsed(double contractGallonsUsed) {
        this.contractGallonsUsed = contractGallonsUsed;
    }
    public void setContractGallonsLeft(double contractGallonsLeft) {
        this.contractGallonsLeft = contractGallonsLeft;
    }
    public void setContractGallonsLeftAfterUsed(double contractGallonsLeftAfterUsed) {
        this.contractGalsLeftAfterUsed = contractGallonsLeftAfterUsed;
    }
    public void setContractPrice(double contractPrice) { this.contractPrice = contractPrice; }
    public void setContractPriceTotal(double contractPriceTotal) { this.contractPriceTotal = contractPriceTotal; }

    public void setRegularPrice(double regularPrice) {
        this.regularPrice = regularPrice;
    }
    public void setRegularPriceTotal(double regularPriceTotal) {
        this.regularPriceTotal = regularPriceTotal;
    }
    public void setOriginalRegularPrice(double originalRegularPrice) {
        this.originalRegularPrice = originalRegularPrice;
    }
    public void setSplitFlag(Boolean splitflag) { this.splitflag = splitflag; }
    public void setRegularGallonsUsed(double regularGallonsUsed) {
        this.regularGallonsUsed = regularGallonsUsed;
    }
    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
    public void setCommment(String comments) {
        this.comments = comments;
    }
    public void setStartPercentage(int startPercentage) {
        this.startPerc = startPercentage;
    }
    public void setPaymentInfo(String paymentInfo) {
        this.paymentInfo = paymentInfo;
    }
    public void setPriceChanged(Boolean priceChanged) {
        this.priceChanged = priceChanged;
    }
    public void setTaxRateUsed(String taxRateUsed) {
        this.taxRateUsed = taxRateUsed;
    }
    public void setOrderID(String orderId) {
        this.orderId = orderId;
    }
    /**
     * Passing true switches the admin fee off, stashing the code:amount form if one was chosen,
     * else the bare code; passing false restores the stash. Only the code changes here. Run
     * RefreshAdminFeeSelection afterwards so calculateCustFees zeroes or recomputes the amount and
     * its tax from the code. Restoring without a prior stash sets whatever
     * calculateCustFeeByFeeCodeTypeId last stored there, or empty.
     */
    public void setAdminfeeFalse(Boolean b) {
        if(b) {
            if (!adminProdCodeWithFee.isEmpty()) {
                storeAdminProdCode = adminProdCodeWithFee;
            }else {
                storeAdminProdCode = adminProdCode;
            }
            adminProdCode = "";
        }else {
            adminProdCode = storeAdminProdCode;
        }
    }

    public boolean isExactContractVolumeUsed() { return isExactPrebuyUsedFlag; }
    public double getContractTaxTotal() { return contractTaxTotal; }
    public double getRegularTaxTotal() { return regularTaxTotal; }
    public void setRegularTaxTotal(double taxRegTotal) { this.regularTaxTotal = taxRegTotal; }
    public void setContractTaxTotal(double taxContractTotal) { this.contractTaxTotal = taxContractTotal; }

    public void setDriverPriceOverride(double Price) {
        driverPriceOverride = Price;
    }

    public double getRegularGallonsUsed() {
        return regularGallonsUsed;
    }

    @Override
    public String getAdminProdDesc() {
        return adminFeeDesc;
    }

    @Override
    public String getSurchargeProdDesc() {
        return surchargeFeeDesc;
    }

    public void ReLoad(Map<String, Object> currDelivery) {
    }

    public void setSignatureStr(String signatureStr) {
    }

    public void setSignatureByte(byte[] signatureByte) {
    }

    /**
     * Reprices the regular part at ppg without reloading customer data, fees or contracts. For
     * BULK the quantity becomes regularGallonsUsed, so in a split only the regular gallons are
     * repriced. With 20 regular gallons and ppg 3.00, regularPriceTotal is 60.00 and the stored
     * contract total is added back. Needs pricingParams set.
     */
    public void RefreshPricing(double ppg) {
        this.regularPrice = ppg;

        // Only BULK resets the quantity; other actions keep the actionQty set by vtxPricingAction.
        switch (pricingParams.getActionType()) {
            case BULK:
                this.actionQty = this.regularGallonsUsed;
                break;
            default:
                break;

        }
        this.regularPriceTotal = utils.round(this.actionQty * ppg, 2);
        // A split adds back the contract part, which is not repriced here.
        if (splitflag)
            this.actionTotalAmount = regularPriceTotal + contractPriceTotal;
        else
            this.actionTotalAmount = regularPriceTotal;

        // Fee amounts and fee taxes are reused as they are; only the product tax and the sums are
        // rebuilt.
        calculateTotals();
    }

    /**
     * Re-derives the admin fee and surcharge from the current codes, for example after
     * setAdminfeeFalse.
     */
    public void RefreshAdminFeeSelection(){

        // calculateCustFeesTaxes appends to deliveryFeeTaxItems, so without this clear each
        // refresh would list the fee taxes again.
        deliveryFeeTaxItems.clear();
        calculateCustFees();
        calculateCustFeesTaxes();
        calculateTotals();
    }

    /**
     * Entry point of a pricing run; the constructor passes this instance as vtxPricingMain, so
     * every step acts on the same fields. Identity and override are set first because
     * getCustomerInfo reads the account, the order and the override. The price steps set
     * actionTotalAmount and the fee codes that the fee steps and calculateTotals read. Action
     * types without a case only load the identity and the order.
     */
    protected void vtxPricingAction(PricingParams pParams, VtxPricingMain vtxPricingMain) {
        Log.i("DDPro", "VtxPricingMain.VtxPricing()");
        this.setOrderID(pParams.getOrderId());
        this.setAccountNumber(pParams.getAccountId());
        sAccount = pParams.getsAccount();
        this.setDriverPriceOverride(pParams.getDriverPriceOverride());
        // Must come before the switch, because getDispatchPriceOverride inside getCustomerInfo and
        // the bulk contract check both read this order.
        order = SolvaViaApp.stateDbConn.orderDAO.getOrderDetails(orderId);
        this.pricingParams = pParams;
        switch (pParams.getActionType()) {
            case BULK:
                setActionQty(pParams.getBulkQty());
                vtxPricingMain.getCustomerInfo();
                // Only bulk deliveries look up price agreements. An order marked to skip contracts
                // leaves contractGallonsLeft at -1, so calculateBulkPrices uses the regular price.
                if (!order.isSkipContracts()) {
                    vtxPricingMain.getPriceAgreementInfo();
                }
                vtxPricingMain.calculateBulkPrices();
                vtxPricingMain.calculateCustFees();
                vtxPricingMain.calculateCustFeesTaxes();
                vtxPricingMain.calculateTotals();
                break;
            // Spray fills are priced like bulk but never look at contracts.
            case CYL_SPRAY_FILL:
                setActionQty(pParams.getCylSprayFillQty());
                vtxPricingMain.getCustomerInfo();
                vtxPricingMain.calculateBulkPrices();
                vtxPricingMain.calculateCustFees();
                vtxPricingMain.calculateCustFeesTaxes();
                vtxPricingMain.calculateTotals();
                break;
            // Pump-outs and meter reads skip the fee steps, so adminFee and surcharge stay zero
            // even if getCustomerInfo set the fee codes.
            case PUMP_OUT:
                setActionQty(pParams.getPumpOutQty());
                vtxPricingMain.getCustomerInfo();
                vtxPricingMain.calculateBulkPrices();
                vtxPricingMain.calculateTotals();
                break;
            case METER_READ:
                vtxPricingMain.setActionQty(pParams.getMeterReadQty());
                vtxPricingMain.getCustomerInfo();
                vtxPricingMain.calculateBulkPrices();
                vtxPricingMain.calculateTotals();
                break;
            // The dropped-off cylinder count is the priced quantity, and it also picks the rate
            // tier in getRateVolumePrice.
            case CYL_EXCHANGE:
                int totalDropOff = pParams.getCylDropOffQty();
                int totalPickUp = pParams.getCylPickUpQty();
                this.setActionQty(totalDropOff);
                vtxPricingMain.getCustomerInfo();
                vtxPricingMain.calculateCylinderExchangePrices();
                vtxPricingMain.calculateCustFees();
                vtxPricingMain.calculateCustFeesTaxes();
                this.calculateTotals();
                break;
        }
    }

    /**
     * Enable or disable tax calculation on additional fees
     * @param isEnabledForTaxCalFlag
     */
    protected void setAddFeeTaxableFlag(boolean isEnabledForTaxCalFlag) {
        isAddFeeTaxableFlag = isEnabledForTaxCalFlag;
    }

    /**
     * Set true if tax rate a decimal (E.g. 0.0825) or false if is a percentage (E.g. 8.250)
     * @param isTaxRateADecimalFlag
     */
    protected void setTaxRateADecimalFlag(boolean isTaxRateADecimalFlag) {
        this.isTaxRateADecimalFlag = isTaxRateADecimalFlag;
    }

    /**
     * Loads the customer record, picks the regular price in a fixed order, and copies the fee
     * codes and the conversion factor. When no record exists nothing changes, and regularPrice
     * keeps its previous value, which is zero on a fresh run.
     */
    protected void getCustomerInfo() {
        Log.i("DDPro", "VtxPricingMain.getCustInfo()");
        try {

            CustomerDetailsObj customerDetailsObj = SolvaViaApp.pricingDbConn.getCustomerDetails(sAccount);
            if (customerDetailsObj.doesCustDetailsExistFlag()) {
                productCode = customerDetailsObj.getProductCode();
                Date priceEndDate = BackOfficeTypeUtil.convertDateStringToDate(customerDetailsObj.getPriceDate());
                String priceMethod = customerDetailsObj.getPriceMethodType();
                double dispatchPrice = this.getDispatchPriceOverride();
                double overridePrice = customerDetailsObj.getOverridePrice();
                String overridePriceCode = customerDetailsObj.getOverridePriceCode();
                double defaultPrice = customerDetailsObj.getDefaultPrice();
                String defaultPriceCode = customerDetailsObj.getDefaultPriceCode();

                // Precedence is the driver override if nonzero, then a positive dispatch price,
                // then the customer override price while its price date is valid for the price
                // method, then a positive default price, else the rate table. Example: no driver
                // override, no dispatch price, an override of 2.50 with a valid date and a default
                // of 2.70 give 2.50.
                if (this.driverPriceOverride != 0)
                    regularPrice = this.driverPriceOverride;
                else if (dispatchPrice > 0)
                    regularPrice = dispatchPrice;
                else if (overridePrice > 0 && utils.isPriceDateValid(priceMethod, priceEndDate))
                    regularPrice = overridePrice;
                else if (defaultPrice > 0)
                    regularPrice = defaultPrice;
                else {
                    // The override price code is preferred over the default code; if both are
                    // empty, the empty code is passed to the rate lookup.
                    String priceCode = "";
                    if (!overridePriceCode.isEmpty())
                        priceCode = overridePriceCode;
                    else if (!defaultPriceCode.isEmpty())
                        priceCode = defaultPriceCode;

                    regularPrice = getRateVolumePrice(priceCode);
                }
                // Records the price chosen here before contracts or refreshes change regularPrice.
                originalRegularPrice = regularPrice;

                // Codes from the record replace existing codes only when present; the amounts are
                // set later by calculateCustFees.
                if (!customerDetailsObj.getFeeCode1().isEmpty())
                    adminProdCode = customerDetailsObj.getFeeCode1();
                if (!customerDetailsObj.getFeeCode2().isEmpty())
                    surchargeProdCode = customerDetailsObj.getFeeCode2();

                prod_conversion_factor = customerDetailsObj.getConversionFactor();
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Builds the candidate agreements with the order's assigned contracts first and the account's
     * own agreements after, which is the order getPriceAgreementInfo tries them in. An exception
     * partway through returns what was collected so far.
     */
    protected ArrayList<PriceAgreement> getAllContractsAssigned() {
        ArrayList<PriceAgreement> allPriceAgreements = new ArrayList<>();
        try {
            ArrayList<OrderContract> orderAssignedContracts = SolvaViaApp.stateDbConn.orderContractDAO.getOrderContracts(orderId);
            for (OrderContract orderContract : orderAssignedContracts) {
                PriceAgreement ordPriceAgreement = SolvaViaApp.pricingDbConn.getPriceAgreementByContractId(orderContract.getContractHostId());
                if (!utils.isStringEmpty(ordPriceAgreement)) {
                    allPriceAgreements.add(ordPriceAgreement);
                }
            }
            ArrayList<PriceAgreement> priceAgreements = SolvaViaApp.pricingDbConn.getPriceAgreementsByAccountId(accountNumber);
            allPriceAgreements.addAll(priceAgreements);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        return allPriceAgreements;
    }

    /**
     * Applies the first agreement, in getAllContractsAssigned order, that is in force now, copying
     * its price, type, remaining volume and id. If none qualifies, the contract fields keep their
     * defaults.
     */
    protected void getPriceAgreementInfo() {
        Log.i("DDPro", "VtxPricingMain.getPriceAgreementInfo()");
        Date deliveryDate = new Date();
        try {
            ArrayList<PriceAgreement> allPriceAgreements = getAllContractsAssigned();
            for (PriceAgreement priceAgreement : allPriceAgreements) {

                Date conStartDate = priceAgreement.getStartDate();
                Date conEndDate = priceAgreement.getEndDate();
                // Because && binds tighter than ||, an agreement is skipped if it has a start that
                // is not strictly before now, or an end that is not strictly after now. A null
                // bound does not exclude it.
                if (conStartDate != null && !deliveryDate.after(conStartDate) || (conEndDate != null && !deliveryDate.before(conEndDate))) {
                    continue;
                }

                // With that pricing setting on, a positive dispatch price replaces the agreement's
                // price.
                if (SharedPrefsUtils.PricingSettings.isDispatchPriceOverrideContractPriceChecked() && this.getDispatchPriceOverride() > 0.0) {
                    contractPrice = this.getDispatchPriceOverride();
                } else {
                    contractPrice = priceAgreement.getPrice();
                }
                contractType = priceAgreement.getType();
                contractGallonsLeft = priceAgreement.getVolRemaining();
                contractId = priceAgreement.getPriceAgreeId();
                Log.i("DDPro", "VtxPricingMain.getPriceAgreementInfo - Contract Id used: " + contractId + " for Account: " + accountNumber);
                // Stops at the first usable agreement, so later ones never override it.
                break;
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Prices actionQty against any contract volume found, setting the regular and contract
     * quantities, their totals and actionTotalAmount.
     */
    protected void calculateBulkPrices() {
        Log.i("DDPro", "VtxPricingMain.calculateBulkPrices()");
        try {
            double rtnTotal;

            if (contractGallonsLeft > 0) {
                // Calculate total using contract number if remaining
                // units allows
                if (actionQty <= contractGallonsLeft) {
                    // When the whole delivery fits, the contract price is reported as the regular
                    // price, regularGallonsUsed takes the full quantity and contractGallonsUsed is
                    // 0. Example: 100 left at 2.00 with 40 delivered gives 80.00 and 60 left
                    // afterwards.
                    rtnTotal = utils.round(actionQty * contractPrice, 2);
                    regularPriceStr = Double.toString(contractPrice);
                    regularGallonsUsed = actionQty;
                    regularPrice = contractPrice;
                    regularPriceTotal = rtnTotal;
                    originalRegularPrice = contractPrice;
                    setContractGallonsUsed(0.0);
                    /*Contract price should be used for all total's calc*/
                    setContractGallonsLeft(contractGallonsLeft);
                    setContractGallonsLeftAfterUsed(utils.round(contractGallonsLeft - actionQty, 2));
                } else { // Else partly use contract vol remaining then use reg
                    // rate on the rest
                    regularGallonsUsed = utils.round(actionQty - contractGallonsLeft, 2);
                    // Example of a split: 100 left at 2.00, 130 delivered, regular price 3.00. The
                    // 30 regular gallons give 90.00, the contract part 200.00 and the total
                    // 290.00, with splitflag true and contractGallonsUsed 100.
                    regularPriceTotal = utils.round(regularGallonsUsed * regularPrice, 2);
                    contractPriceTotal = utils.round(contractGallonsLeft *
                            contractPrice, 2);
                    rtnTotal = utils.round(regularPriceTotal + contractPriceTotal, 2);
                    splitflag = true;
                    // contractGallonsUsed must be taken before contractGallonsLeft is set to zero
                    // on the next line.
                    setContractGallonsUsed(contractGallonsLeft);
                    setContractGallonsLeft(0.0);
                    setContractGallonsLeftAfterUsed(0.0);
                }
                // Runs after either branch, so in the split branch it compares against the
                // remaining volume that was just set to zero.
                setIsExactContractVolumeUsed(actionQty, contractGallonsLeft);
            } else {
                // Else normal calculation
                regularPriceTotal = utils.round(actionQty * regularPrice, 2);
                // With no contract volume, the whole quantity is regular.
                regularGallonsUsed = actionQty;
                rtnTotal = regularPriceTotal;
            }
            // An exception above skips this line, and actionTotalAmount keeps its earlier value.
            actionTotalAmount = rtnTotal;
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
    }

    /**
     * Looks up rate-table prices for the selected product and for the account's product, then
     * chooses one. If both have the same product code and there is no positive driver override,
     * the account price is used. Otherwise a positive selected price with no override is used.
     * Otherwise, for a product of type "E" with no selected price, the override is used if
     * positive, else 0. Otherwise, with no selected price and a positive override, the override is
     * used. If no case assigns, regularPrice keeps the value from getCustomerInfo.
     */
    protected void calculateCylinderExchangePrices() {
        Log.i("DDPro", "VtxPricingMain.calculateCylinderExchangePrices()");
        try {
            double selectedProductPrice = 0.00;
            double accountProductPrice = 0.00;
            Product selectedVtxProduct = SolvaViaApp.pricingVtxDbConn.getVtxProductDetails(accountNumber, pricingParams.getSelectedProductCode());
            if (!utils.isStringEmpty(selectedVtxProduct)) {
                selectedProductPrice = getRateVolumePrice(selectedVtxProduct.getVtxPriceCode());
            }

            Product accountVtxProduct = SolvaViaApp.pricingVtxDbConn.getVtxCylinderExchangeProductPriceCodeDetails(accountNumber, productCode);
            if (!utils.isStringEmpty(accountVtxProduct)) {
                accountProductPrice = getRateVolumePrice(accountVtxProduct.getVtxPriceCode());
            }

            if (!utils.isStringEmpty(selectedVtxProduct) && !utils.isStringEmpty(accountVtxProduct)
                    && selectedVtxProduct.getVtxProductCode().equals(accountVtxProduct.getVtxProductCode())
                    && pricingParams.getDriverPriceOverride() <= 0) {
                regularPrice = accountProductPrice;
            } else if (selectedProductPrice > 0 && pricingParams.getDriverPriceOverride() <= 0) {
                regularPrice = selectedProductPrice;
            } else if (!utils.isStringEmpty(selectedVtxProduct) && selectedVtxProduct.getVtxProductType().equals("E")) {
                if (selectedProductPrice <= 0) {
                    if (pricingParams.getDriverPriceOverride() > 0) {
                        regularPrice = pricingParams.getDriverPriceOverride();
                    } else {
                        regularPrice = 0.00;
                    }
                }
            } else if (selectedProductPrice <= 0 && pricingParams.getDriverPriceOverride() > 0) {
                regularPrice = pricingParams.getDriverPriceOverride();
            }
            // Records the selected product's rate price even when another source set regularPrice.
            originalRegularPrice = selectedProductPrice;
            // Uses actionQty, which is the drop-off count, so 4 cylinders at 20.00 give 80.00.
            regularPriceTotal = utils.round(actionQty * regularPrice, 2);
            actionTotalAmount = regularPriceTotal;
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
    }

    /**
     * Set flag to true if gallons used same as remaining prebuy gallons
     * @param deliveredGals
     * @param prebuyGals
     */
    protected void setIsExactContractVolumeUsed(double deliveredGals, double prebuyGals) {
        try {
            if (utils.round(deliveredGals, 1) == utils.round(prebuyGals, 1)) {
                isExactPrebuyUsedFlag = true;
            }
        } catch (Exception e) {
            Log.e("DDPro", "Error", e);
        }
    }

    /**
     * Default fees selected to be used for tax calculation
     */
    protected void calculateCustFees() {
        Log.i("DDPro", "VtxPricingMain.calculateCustFees()");
        try {
            // Default admin fee code will be used
            // Clear fee if value zero
            if (actionQty == 0.00) {
                // A zero quantity drops both fees entirely.
                removeAdminFees();
                removeSurchargeFees();
            } else if (adminProdCode.isEmpty()) {
                // No admin code drops the admin fee. A surcharge code, if present, is kept
                // untouched, with no default lookup and no code:amount parsing.
                removeAdminFees();
                if (surchargeProdCode.isEmpty()) {
                    removeSurchargeFees();
                }
                // Check if fee amount is appended
            } else if (adminProdCode.contains(":") || surchargeProdCode.contains(":")) {
                // A code:amount entry such as ADM:5.50 gives code ADM and fee 5.50, with the full
                // text saved first for setAdminfeeFalse. If the split yields fewer than two parts,
                // as for ADM:, the code keeps its colon and the amount is unchanged.
                if (adminProdCode.contains(":")) {
                    adminProdCodeWithFee = adminProdCode;
                    String[] fee1Data = adminProdCode.split(":");
                    if (fee1Data.length >= 2) {
                        adminProdCode = fee1Data[0];
                        adminFee = utils.parseDouble(fee1Data[1]);
                    }
                } else {
                    // No fee chosen, set default fee code and amount
                    calculateCustFeeByFeeCodeTypeId(FEE_CODE_ADMIN);
                }

                // Same parsing for the surcharge. The default lookup runs for whichever of the two
                // fees lacks an appended amount.
                if (surchargeProdCode.contains(":")) {
                    surchargeProdCodeWithFee = surchargeProdCode;
                    String[] fee2Data = surchargeProdCode.split(":");
                    if (fee2Data.length >= 2) {
                        surchargeProdCode = fee2Data[0];
                        surcharge = utils.parseDouble(fee2Data[1]);
                    }

                } else {
                    // No fee chosen, set default fee code and amount
                    calculateCustFeeByFeeCodeTypeId(FEE_CODE_SURCH);
                }
            } else {
                // Set default fee code and amount
                calculateCustFeeByFeeCodeTypeId(FEE_CODE_ADMIN);
                calculateCustFeeByFeeCodeTypeId(FEE_CODE_SURCH);
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Reloads the account's fee list on each call and reads the entry at the given index. A list
     * that is too short throws, which is logged and leaves the fields unchanged. The product fee
     * price is preferred over the rate fee price. If both are zero or less, the amount keeps its
     * prior value while the code still changes. Only the admin case stores the code in
     * storeAdminProdCode, which setAdminfeeFalse restores from.
     */
    protected void calculateCustFeeByFeeCodeTypeId(int FeeCodeTypeId) {

        try {

            ArrayList<CustomerFee> customerFees = SolvaViaApp.pricingVtxDbConn.getCustomerFeesDetails(accountNumber);

            switch (FeeCodeTypeId) {
                case 0:
                    // An empty code leaves the admin code, amount and description as they were.
                    if (!customerFees.get(FeeCodeTypeId).getFeeCode().isEmpty()) {
                        adminProdCode = customerFees.get(FeeCodeTypeId).getFeeCode();
                        storeAdminProdCode = adminProdCode;
                        if (customerFees.get(FeeCodeTypeId).getProdFeePrice() > 0) {
                            adminFee = customerFees.get(FeeCodeTypeId).getProdFeePrice();
                        } else if (customerFees.get(FeeCodeTypeId).getRateFeePrice() > 0) {
                            adminFee = customerFees.get(FeeCodeTypeId).getRateFeePrice();
                        }
                        adminFeeDesc = customerFees.get(FeeCodeTypeId).getFeeDescript();
                    }
                    break;
                case 1:
                    if (!customerFees.get(FeeCodeTypeId).getFeeCode().isEmpty()) {
                        surchargeProdCode = customerFees.get(FeeCodeTypeId).getFeeCode();
                        if (customerFees.get(FeeCodeTypeId).getProdFeePrice() > 0) {
                            surcharge = customerFees.get(FeeCodeTypeId).getProdFeePrice();
                        } else if (customerFees.get(FeeCodeTypeId).getRateFeePrice() > 0) {
                            surcharge = customerFees.get(FeeCodeTypeId).getRateFeePrice();
                        }
                        surchargeFeeDesc = customerFees.get(FeeCodeTypeId).getFeeDescript();
                    }

                    break;
                default: {
                    if (!customerFees.get(FeeCodeTypeId).getFeeCode().isEmpty()) {
                        custFeesProdCode[FeeCodeTypeId] = customerFees.get(FeeCodeTypeId).getFeeCode();
                        if (customerFees.get(FeeCodeTypeId).getProdFeePrice() > 0) {
                            custFeesNetTotal[FeeCodeTypeId] = customerFees.get(FeeCodeTypeId).getProdFeePrice();
                        } else if (customerFees.get(FeeCodeTypeId).getRateFeePrice() > 0){
                            custFeesNetTotal[FeeCodeTypeId] = customerFees.get(FeeCodeTypeId).getRateFeePrice();
                        }
                    }
                    break;
                }
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Zeroes the admin amount, tax, total and aux tax but keeps storeAdminProdCode and
     * adminFeeDesc, so a stashed fee can still be restored.
     */
    protected void removeAdminFees() {
        adminProdCode = "";
        adminProdCodeWithFee = "";
        adminFee = 0.00;
        adminFeeTax = 0.00;
        adminFeeTotal = 0.00;
        adminFeeAuxTax = 0.00;
    }

    /**
     * Same for the surcharge; surchargeFeeDesc is kept.
     */
    protected void removeSurchargeFees() {
        surchargeProdCode = "";
        surchargeProdCodeWithFee = "";
        surcharge = 0.00;
        surchargeTax = 0.00;
        surchargeTotal = 0.00;
        surchargeAuxTax = 0.00;
    }

    /**
     * Taxes each positive fee amount with FEE_TAX_TYPE, so only amount taxes apply and one entry
     * per tax is appended to deliveryFeeTaxItems. Example: an admin fee of 10.00 with one 5
     * percent amount tax gives tax 0.50 and total 10.50. A zero fee leaves its tax and total as
     * they were; removeAdminFees and removeSurchargeFees are what zero them.
     */
    protected void calculateCustFeesTaxes() {
        try {
            // Add fee amount calculate to total
            if (adminFee > 0.00) {
                adminFeeTax = utils.round(calculateTaxes(adminFee, FEE_TAX_TYPE, adminProdCode, 0.00), 2);
                adminFeeTotal = utils.round(adminFee + adminFeeTax, 2);
            }
            // Add surcharge amount calculate to total
            if (surcharge > 0.00) {
                surchargeTax = utils.round(calculateTaxes(surcharge, FEE_TAX_TYPE, surchargeProdCode, 0.00), 2);
                surchargeTotal = utils.round(surcharge + surchargeTax, 2);
            }
            // Add other fee total amounts calculate is enabled
            if (custFeesTax[0] > 0.00) {
                for (int ni = 0; ni < custFeesTotal.length; ni++) {
                    custFeesTax[ni] = utils.round(calculateTaxes(custFeesNetTotal[ni], FEE_TAX_TYPE, custFeesProdCode[ni], 0.00), 2);
                    custFeesTotal[ni] = utils.round(custFeesNetTotal[ni] + custFeesTax[ni], 2);
                }
            }
        }  catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Sums the customer's taxes for one amount and appends per-tax detail to the list that
     * transTypeId selects. total is the money amount for amount taxes, and gallonsAmt is the
     * quantity for quantity taxes. The sum is returned unrounded, and callers round it. The tax
     * list is reloaded from the database on every call. When it is empty, or an exception occurs,
     * 0 is returned and any partial sum is dropped.
     */
    protected double calculateTaxes(double total, int transTypeId, String feeProdCode, double gallonsAmt) {
        Log.i("DDPro", "VtxPricingMain.calculateTaxes()");
        double subTotalTax = 0;
        double taxAmtCal = 0; /*Tax Rate amt of each Tax code*/
        double rtnTax = 0;
        double taxRate = 0;
        double itemizedTax = 0;
        try {
            boolean isFuelTax = false;
            ArrayList<Taxes> taxesList = SolvaViaApp.pricingVtxDbConn.getCustomerTaxesDetails(accountNumber);
            if (!taxesList.isEmpty()) {
                // Tax codes are rebuilt on each call that finds taxes, except during a split, where
                // calculateTotals clears them once for both parts. taxDescAmtRates and the
                // itemized lists are appended to instead.
                if (!splitflag) salesTaxCodes.clear();
                // Drops this fee's earlier entries, so re-adding an extra fee does not list its
                // taxes twice.
                if (transTypeId == ADD_FEE_TYPE) removeDuplicateFeeTaxItems(addFeeTaxItems, feeProdCode);
                for (int i = 0; i < taxesList.size(); i++) {
                    // Rows with an empty tax code are skipped entirely.
                    if (!taxesList.get(i).getTaxCode().isEmpty()) {
                        taxRate = taxesList.get(i).getTaxRate();
                        String taxIntId = ""+taxesList.get(i).getTaxInternalId();
                        String taxClass = taxesList.get(i).getTaxClass();
                        String taxCode = taxesList.get(i).getTaxCode();

                        switch (transTypeId) {
                            case CUST_TAX_TYPE:
                                // Quantity-based taxes charge per converted unit of the gallonsAmt
                                // argument. Example: 100 gallons, factor
                                // 1, rate 5 as a percentage gives 5.00. An amount tax of 8.25 on
                                // 250.00 gives 20.625.
                                if (isTaxOnDeliveredQty(taxesList.get(i).getTaxType())) {
                                    if (isTaxRateADecimalFlag) {
                                        subTotalTax += ((gallonsAmt * prod_conversion_factor) * taxRate);
                                        taxAmtCal = ((gallonsAmt * prod_conversion_factor) * taxRate);
                                    } else {
                                        subTotalTax += ((gallonsAmt * prod_conversion_factor) * taxRate / 100);
                                        taxAmtCal = ((gallonsAmt * prod_conversion_factor) * taxRate / 100);
                                    }
                                    isFuelTax = true;
                                } else if (isTaxOnAmountTotal(taxesList.get(i).getTaxType())) {
                                    if (isTaxRateADecimalFlag) {
                                        subTotalTax += (total * taxRate);
                                        taxAmtCal = (total * taxRate);
                                    } else {
                                        subTotalTax += (total * taxRate / 100);
                                        taxAmtCal = (total * taxRate / 100);
                                    }
                                    isFuelTax = false;
                                } else {
                                    // Other tax types add nothing, yet the row still gets
                                    // zero-amount entries below and its rate still counts toward
                                    // taxRateUsed.
                                    taxAmtCal = 0;
                                    isFuelTax = false;
                                }
                                salesTaxCodes.add(new TaxCodeAmountPairParams(taxesList.get(i).getTaxCode(), String.valueOf(utils.round(taxAmtCal, 2))));
                                // Sums the rates of all rows processed in this call. In a split
                                // both calls add to it, so rates 5 and 2 give 14, which
                                // calculateTotals halves to 7.
                                taxRateUsed = String.valueOf(Double.parseDouble(taxRateUsed) + taxRate);

                                String taxRateDisplay;
                                // Quantity taxes are shown as a money amount per unit and other
                                // taxes as a percentage, each rounded to four decimals.
                                if (isFuelTax)
                                    taxRateDisplay = "$" + String.valueOf(utils.round(taxRate, 4));
                                else
                                    taxRateDisplay = String.valueOf(utils.round(taxRate, 4)) + "%";

                                // Product Tax Items - Summary
                                taxDescAmtRates.add(new TaxDescAmountRateParams(taxesList.get(i).getTaxDesc(),
                                        String.valueOf(utils.round(taxAmtCal, 2)),
                                        taxRateDisplay));

                                // Product Tax - Itemized
                                productTaxItems.add(new FeeTaxClassTaxAmtParams(getProductCode(),
                                        taxClass, String.valueOf(utils.round(taxAmtCal, 2))));
                                break;
                            case FEE_TAX_TYPE:
                            case ADD_FEE_TYPE:
                                if (isTaxOnAmountTotal(taxesList.get(i).getTaxType())) {
                                    // Only item amount tax applies on fees
                                    if (isTaxRateADecimalFlag) {
                                        itemizedTax = total * taxRate;
                                        subTotalTax += itemizedTax;
                                    } else {
                                        itemizedTax = total * taxRate / 100;
                                        subTotalTax += itemizedTax;
                                    }

                                    // Fee taxes are itemized against the fee code, while product
                                    // taxes above are itemized against the product code.
                                    if (transTypeId == FEE_TAX_TYPE) {
                                        deliveryFeeTaxItems.add(new FeeTaxClassTaxAmtParams(feeProdCode,
                                                taxClass, String.valueOf(utils.round(itemizedTax, 2))));
                                    } else if (transTypeId == ADD_FEE_TYPE) {
                                        addFeeTaxItems.add(new FeeTaxClassTaxAmtParams(feeProdCode,
                                                taxClass, String.valueOf(utils.round(itemizedTax, 2))));
                                    }
                                }
                                break;
                        }
                    }
                }
            }
            // Outside a split, replaces the accumulated rate with the rate of the last tax
            // processed, or 0.0 when the list is empty; a split keeps the sum for averaging.
            if (!splitflag) setTaxRateUsed(String.valueOf(taxRate));
            // rtnTax is set only here, so an exception before this line returns 0.
            rtnTax = subTotalTax;

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        return rtnTax;
    }

    private void formatTaxDescRate() {
    }

    /**
     * Tax calculation is influenced by this factor
     * ('C','G','U') (0x43, 0x47, 0x55) - Tax based on quantity delivered - Flat Tax
     * ('P') (0x50) - Tax based on Price
     */
    protected boolean isTaxOnDeliveredQty(String taxType) {
        boolean rtnFlag = false;
        try {
            if ("C".equals(taxType) || "G".equals(taxType) || "U".equals(taxType)) {
                rtnFlag = true;
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return rtnFlag;
    }

    /**
     * "P" marks a tax charged on the money amount; it is the only type that calculateTaxes applies
     * to fees.
     */
    protected boolean isTaxOnAmountTotal(String taxType) {
        boolean rtnFlag = false;
        try {
            if ("P".equals(taxType)) {
                rtnFlag = true;
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return rtnFlag;
    }

    /**
     * Recomputes the product tax and all sums from fields already set. The three product tax lists
     * are cleared and taxRateUsed is reset to "0" first, because calculateTaxes appends to those
     * lists and adds to the rate. The fee tax lists are left to their own callers.
     */
    protected void calculateTotals() {
        Log.i("DDPro", "VtxPricingMain.calculateTotals()");
        try {
            salesTaxCodes.clear();
            taxDescAmtRates.clear();
            productTaxItems.clear();

            taxRateUsed = "0";
            if ((actionQty > 0) && (splitflag == false)) {
                // Without a split, one tax call covers the whole amount and quantity, and the
                // result counts as regular tax.
                subtotalTax = utils.round(calculateTaxes(actionTotalAmount, CUST_TAX_TYPE, "", actionQty), 2);
                regularTaxTotal = subtotalTax;
            } else if ((actionQty > 0) && (splitflag == true)) { // Contract price
                // In a split, the regular part is taxed first and the contract part second.
                // sumSplitTaxItems and sumSplitTaxDescRates rely on this order, pairing the first
                // half of each list with the second half by position. Both calls load the same tax
                // rows, so the halves line up.
                regularTaxTotal = utils.round(calculateTaxes(regularPriceTotal, CUST_TAX_TYPE, "", regularGallonsUsed), 2);
                contractTaxTotal = utils.round(calculateTaxes(contractPriceTotal, CUST_TAX_TYPE, "", contractGallonsUsed), 2);

                subtotalTax = utils.round(contractTaxTotal + regularTaxTotal, 2);

                // Adjust tax rate from total taxes to avg tax rates
                setTaxRateUsed(String.valueOf(utils.parseDouble(taxRateUsed) / 2));

                sumSplitTaxItems();
                sumSplitTaxDescRates();
            } else {
                // With a zero or negative quantity there is no product tax, and the regular and
                // contract tax totals keep their previous values.
                subtotalTax = 0;
            }

            // Rounds the rate text to five decimals.
            setTaxRateUsed(String.valueOf(utils.round(utils.parseDouble(taxRateUsed), 5)));

            // Add fee amount to total
            subTotal = utils.round((actionTotalAmount + adminFee + surcharge + other1Net + other2Net), 2);

            // Add auxiliary fee tax amounts to total
            totalAux = utils.round((adminFeeAuxTax + surchargeAuxTax), 2);
            // Add other fee taxes to total
            totalTax = utils.round(subtotalTax + adminFeeTax + surchargeTax + other1Tax + other2Tax + adminFeeAuxTax + surchargeAuxTax, 2);
            // Aux taxes count in both totalAux and totalTax, but only totalTax feeds the grand
            // total. Example: product 290.00, admin fee 10.00 and a discount of -14.50 give
            // subTotal 285.50. With product tax 20.00 and admin tax 0.50, totalTax is 20.50 and
            // totalAmount 306.00.
            totalAmount = utils.round(totalTax + subTotal, 2);

        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
    }

    /**
     * Reads the account's tier rows for priceCode and returns the price of the first row, in list
     * order, whose limit is at least actionQty. If no row matches, or the matching row's price is
     * zero or less, it falls back to the last earlier row with a positive limit and price.
     * Example: rows 100 at 3.00 and 500 at 2.80 give 3.00 for 50, 2.80 for 300, and 2.80 for 800
     * through the fallback. No rows give 0.
     */
    protected double getRateVolumePrice(String priceCode) {
        double regPrice = 0;
        try {

            double maxLimitPrice = 0;
            ArrayList<Rates> ratesList = SolvaViaApp.pricingVtxDbConn.getCustomerRatesDetails(accountNumber, priceCode);
            if (!ratesList.isEmpty()) {
                for (int i = 0; i < ratesList.size(); i++) {
                    if (actionQty <= ratesList.get(i).getGallonLimit()) {
                        regPrice = ratesList.get(i).getPrice();
                        break;
                    } else {
                        if ((utils.parseDouble(ratesList.get(i).getGallonLimit()) > 0) && (utils.parseDouble(ratesList.get(i).getPrice()) > 0))
                            maxLimitPrice = ratesList.get(i).getPrice();                            //set price of last one (max limit)
                    }
                }
                if (regPrice <= 0) {
                    regPrice = maxLimitPrice;                                                   //override regPrice if reached max limit
                }
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return regPrice;
    }

    public ArrayList<Hashtable<String, String>> getAdditionalFees() {
        ArrayList<Hashtable<String, String>> rtnList = new ArrayList<Hashtable<String, String>>();

        return rtnList;
    }

    /**
     * Sets, discounts or removes one of the two extra fee slots, then reruns calculateTotals.
     * firstOrSecond 1 picks slot 1, and any other value picks slot 2. add without discount adds a
     * flat fee. add with discount takes a percentage off actionTotalAmount, stored as a negative
     * net. No add removes the slot whatever discount says. Returns false if a slot 2 discount is
     * refused or an exception occurs.
     */
    public Boolean calcAdditionalFee(int firstOrSecond, String otherPC, String otherDesc, double otherPrice, Boolean add, Boolean discount) {

        Boolean rtnFlag = true;
        try {
            if (firstOrSecond == 1) {
                if (add && !discount) { // ADD FEE
                    other1ProdCode = otherPC;
                    other1Net = otherPrice;

                    if (isAddFeeTaxableFlag) {
                        // The tax goes through ADD_FEE_TYPE, which, when the customer has taxes,
                        // first clears this code's earlier tax entries.
                        other1Tax = utils.round(calculateTaxes(other1Net, ADD_FEE_TYPE, other1ProdCode, 0.00), 2);
                    }
                    // Add fee amount and tax
                    other1Total = other1Net + other1Tax;
                    other1Desc = otherDesc;
                } else if (discount && add) {
                    other1ProdCode = otherPC;
                    // Example: 5 on a 290.00 action gives -14.50. The slot's tax is not recomputed
                    // here, so the total adds whatever tax the slot held.
                    other1Net = utils.round(actionTotalAmount * (otherPrice / 100) * -1, 2);
                    // Add fee amount and tax less discount
                    other1Total = other1Net + other1Tax;
                    other1Desc = otherDesc;
                    //To do: calculate taxes after discount
                } else if (discount && !add) {   // REMOVE FEE
                    // Drops this fee's tax entries by its current code before the code is cleared;
                    // matching is by substring.
                    removeDuplicateFeeTaxItems(addFeeTaxItems, other1ProdCode);
                    other1ProdCode = "";
                    other1Net = 0.00;
                    other1Tax = 0.00;
                    other1Total = 0.00;
                    other1Desc = "";
                } else {
                    removeDuplicateFeeTaxItems(addFeeTaxItems, other1ProdCode);
                    other1ProdCode = "";
                    other1Net = 0.00;
                    other1Tax = 0.00;
                    other1Total = 0.00;
                    other1Desc = "";
                }
            } else {
                if (add && !discount) {
                    other2ProdCode = otherPC;
                    other2Net = otherPrice;
                    if (isAddFeeTaxableFlag) {
                        other2Tax = utils.round(calculateTaxes(other2Net, ADD_FEE_TYPE, other2ProdCode, 0.00), 2);
                    }
                    // Add fee amount and tax
                    other2Total = other2Net + other2Tax;
                    other2Desc = otherDesc;
                } else if (discount && add && other1Net >= 0) {
                    other2ProdCode = otherPC;
                    other2Net = utils.round(actionTotalAmount * (otherPrice / 100) * -1, 2);
                    // Add fee amount and tax less discount
                    other2Total = other2Net + other2Tax;
                    other2Desc = otherDesc;
                    //To do: calculate taxes after discount
                } else if (discount && add && other1Net < 0) {
                    rtnFlag = false;
                } else if (discount && !add) {   // REMOVE FEE
                    removeDuplicateFeeTaxItems(addFeeTaxItems, other2ProdCode);
                    other2ProdCode = "";
                    other2Net = 0.00;
                    other2Tax = 0.00;
                    other2Total = 0.00;
                    other2Desc = "";
                } else {
                    removeDuplicateFeeTaxItems(addFeeTaxItems, other2ProdCode);
                    other2ProdCode = "";
                    other2Net = 0.00;
                    other2Tax = 0.00;
                    other2Total = 0.00;
                    other2Desc = "";
                }
            }
            // Runs on every path except an exception, so subTotal and totalTax reflect the new
            // slot.
            calculateTotals();
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
            rtnFlag = false;
        }
        return rtnFlag;
    }

    /**
     * Returns the order's dispatch price, or -1 when it is empty, contains a minus sign or does
     * not parse. Callers use it only when it is above zero, so 0 also means no override.
     */
    protected double getDispatchPriceOverride() {
        Log.i("DDPro", "VtxPricingMain.getDispatchPriceOverride()");
        double dispatchPrice = -1.0;
        try {
            if (!order.getDispatchPrice().isEmpty() && !order.getDispatchPrice().contains("-")) {
                Log.i("DDPro", "VtxPricingMain.getDispatchPriceOverride() - Dispatch price exists");
                dispatchPrice = Double.parseDouble(order.getDispatchPrice());
                Log.i("DDPro", "VtxPricingMain.getDispatchPriceOverride() - Dispatch Price Override: " + dispatchPrice + " for Account# " + accountNumber);
            }
        } catch (NumberFormatException n) {
            Log.e("DDPro", "VtxPricingMain.getDispatchPriceOverride() - Error, unable to parse dispatch price", n);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        return dispatchPrice;
    }

    public Boolean CODAccount(String acc_number) {
        return false;
    }

    public Boolean checkCustomerActive(String cust_account_no) {
        return false;
    }

    /**
     * Merges the split's tax codes. The first half of the list holds the regular call's entries
     * and the second half the contract call's, in the same tax order. Entries are summed by
     * position, keeping the first half's code. Example: A 1.20, B 0.30, A 4.00, B 1.00 becomes A
     * 5.20, B 1.30. With an odd count, the extra last entry is not carried over.
     */
    private void sumSplitTaxItems() {
        //Prepare to calculate the split tax codes
        try {
            if (salesTaxCodes.size() > 0) {
                ArrayList<TaxCodeAmountPairParams> regTaxItems = new ArrayList<>();
                //Add first array up to middle
                for (int i = 0; i < salesTaxCodes.size() / 2; i++) {
                    regTaxItems.add(salesTaxCodes.get(i));
                }

                ArrayList<TaxCodeAmountPairParams> conTaxItems = new ArrayList<>();
                //Add middle item up to last item
                for (int j = salesTaxCodes.size() / 2; j < salesTaxCodes.size(); j++) {
                    conTaxItems.add(salesTaxCodes.get(j));
                }

                //sum up pair tax items into a new ArrayList
                ArrayList<TaxCodeAmountPairParams> newSalesTaxItems = new ArrayList<>();
                for (int x = 0; x < regTaxItems.size(); x++) {
                    double regTaxAmt = Double.parseDouble(regTaxItems.get(x).getTaxAmount());
                    double conTaxAmt = Double.parseDouble(conTaxItems.get(x).getTaxAmount());
                    String totalTaxItemAmt = String.valueOf(utils.round(regTaxAmt + conTaxAmt, 2));
                    newSalesTaxItems.add(new TaxCodeAmountPairParams(regTaxItems.get(x).getTaxCode(), totalTaxItemAmt));
                }

                if (newSalesTaxItems.size() == salesTaxCodes.size() / 2) {
                    salesTaxCodes.clear();
                    salesTaxCodes.addAll(newSalesTaxItems);
                }
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Same merge for the tax summary; the rate display text comes from the regular half.
     */
    private void sumSplitTaxDescRates() {
        //Prepare to calculate the split tax codes
        try {
            if (taxDescAmtRates.size() > 0) {
                ArrayList<TaxDescAmountRateParams> regTaxItems = new ArrayList<>();
                //Add first array up to mid
                for (int i = 0; i < taxDescAmtRates.size() / 2; i++) {
                    regTaxItems.add(taxDescAmtRates.get(i));
                }

                ArrayList<TaxDescAmountRateParams> conTaxItems = new ArrayList<>();
                //Add mid item up to last item
                for (int j = taxDescAmtRates.size() / 2; j < taxDescAmtRates.size(); j++) {
                    conTaxItems.add(taxDescAmtRates.get(j));
                }

                //sum up pair tax items into a new ArrayList
                ArrayList<TaxDescAmountRateParams> newSalesTaxItems = new ArrayList<>();
                for (int x = 0; x < regTaxItems.size(); x++) {
                    double regTaxAmt = Double.parseDouble(regTaxItems.get(x).getTaxAmount());
                    double conTaxAmt = Double.parseDouble(conTaxItems.get(x).getTaxAmount());
                    String totalTaxItemAmt = String.valueOf(utils.round(regTaxAmt + conTaxAmt, 2));
                    newSalesTaxItems.add(new TaxDescAmountRateParams(regTaxItems.get(x).getTaxDesc(), totalTaxItemAmt, regTaxItems.get(x).getTaxRate()));
                }

                if (newSalesTaxItems.size() == taxDescAmtRates.size() / 2) {
                    taxDescAmtRates.clear();
                    taxDescAmtRates.addAll(newSalesTaxItems);
                }
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    private void sumSplitFeeTaxItems(ArrayList<FeeTaxClassTaxAmtParams> feeTaxItems) {
        //Prepare to calculate the split tax codes
        try {
            if (feeTaxItems.size() > 0) {

                ArrayList<FeeTaxClassTaxAmtParams> regTaxItems = new ArrayList<>();
                //Add first to mid
                for (int i = 0; i < feeTaxItems.size() / 2; i++) {
                    regTaxItems.add(feeTaxItems.get(i));
                }

                ArrayList<FeeTaxClassTaxAmtParams> conTaxItems = new ArrayList<>();
                //Add mid up to last
                for (int j = feeTaxItems.size() / 2; j < feeTaxItems.size(); j++) {
                    conTaxItems.add(feeTaxItems.get(j));
                }

                //sum up pair tax items into a new ArrayList
                ArrayList<FeeTaxClassTaxAmtParams> newFeeTaxItems = new ArrayList<>();
                for (int x = 0; x < regTaxItems.size(); x++) {
                    double regTaxAmt = Double.parseDouble(regTaxItems.get(x).getTaxAmount());
                    double conTaxAmt = Double.parseDouble(conTaxItems.get(x).getTaxAmount());
                    String totalTaxItemAmt = String.valueOf(utils.round((regTaxAmt + conTaxAmt), 2));
                    newFeeTaxItems.add(new FeeTaxClassTaxAmtParams(regTaxItems.get(x).getFeeCode(),
                            regTaxItems.get(x).getTaxClass(), totalTaxItemAmt));
                }

                if (newFeeTaxItems.size() == feeTaxItems.size() / 2) {
                    feeTaxItems.clear();
                    feeTaxItems.addAll(newFeeTaxItems);
                }

            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Removes every entry whose fee code contains feeProdCode as a substring, so a longer code
     * that includes it is removed too. An empty feeProdCode removes nothing.
     */
    protected void removeDuplicateFeeTaxItems(ArrayList<FeeTaxClassTaxAmtParams> feeTaxItems, String feeProdCode) {
        try {
            if (feeProdCode.isEmpty()) return;
            // Counts the matches first. Each pass of the loop below then removes the first
            // remaining match and restarts, since a removal shifts later indexes. Example: codes
            // F1, F10 and G with F1 remove F1 and F10 and keep G.
            int count = 0;
            // Count number of occurrences of fee item
            for (int i = 0; i < feeTaxItems.size(); i++) {
                if (feeTaxItems.get(i).getFeeCode().contains(feeProdCode)) {
                    count = count + 1;
                }
            }

            // Remove one by one duplicate items
            while(count > 0) {
                for (int i = 0; i < feeTaxItems.size(); i++) {
                    if (feeTaxItems.get(i).getFeeCode().contains(feeProdCode)) {
                        feeTaxItems.remove(i);
                        count = count - 1;
                        break;
                    }
                }
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }
}
