/*
 * Computes the fuel charge, fees, taxes and totals for one delivery to one account from the local
 * pricing SQLite tables. The constructor and ReLoad run the same chain. getCustInfo loads the
 * account, product and any dispatch or cap-plan override. calculatePrices prices the fuel,
 * splitting prebuy contract and regular gallons when needed, and adds the admin fee and surcharge.
 * calculateTotals applies sales tax and sums everything; the steps share results through instance
 * fields, so that order matters. RefreshPricing, RefreshAdminFeeSelection and calcAdditionalFee
 * change one input and recompute totals, and separate lookups answer customer and fee questions
 * directly from the database.
 */
package solvavia.vertrax.com.solvavia.pricing.logic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.database.PricingDB;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.model.FeeTaxClassTaxAmtParams;
import solvavia.vertrax.com.solvavia.pricing.model.TaxCodeAmountPairParams;
import solvavia.vertrax.com.solvavia.pricing.model.TaxDescAmountRateParams;
import solvavia.vertrax.com.solvavia.state.model.Order;
import solvavia.vertrax.com.solvavia.utility.type.BackOfficeTypeUtil;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance carries the whole priced state of one delivery in its fields. The MainPricing
 * getters and setters are plain field access, while the private helpers below fill those fields as
 * side effects of database reads.
 */
public class FuelPakPricing  implements MainPricing {
	// Class variables
	Context ctx;
    /**
     * Auxiliary tax total from the most recent fuel calctaxes call; calculateTotals adds it into
     * both totalAux and totalTax.
     */
    private double salesAuxTax;
    /**
     * Five slots of auxiliary tax product codes, paired by index with aux_tax_total_list.
     * calctaxes fills fuel aux entries from slot 0 upward, while slot 3 is also written by the
     * surcharge tax path and slot 4 by the admin-fee tax path.
     */
    public String[] aux_tax_pc_list = new String[5];
    /**
     * Aux tax amounts as strings, indexed like aux_tax_pc_list. calcAdminAndSurcharge sets slots 3
     * and 4 to null when the matching fee is absent, so readers must allow nulls there.
     */
    public String[] aux_tax_total_list = {"0.0", "0.0", "0.0", "0.0", "0.0"};
    /**
     * Override price supplied by the pricing params or setDriverPriceOverride; it starts at -1
     * until one is set.
     */
    double driverPriceOverride = -1;

    // CLASS field properties
    public String accountNumber = "";

    /**
     * Display form of the delivered quantity, built in getCustInfo by appending "Gals" to the
     * rounded number, e.g. 125.5 becomes "125.5Gals".
     */
    public String gallonsStr = "";
    public double totalAmount = 0;
    public double totalTax = 0;
    public String regularPriceStr = "0.00";
    private String contractPriceStr = "";

    public String custTaxFlag = "";
    public String taxDistrict = "";
    public String prodTaxFlag = "";

    public double adminFee =0;
    public double surcharge = 0;
    public double subTotal = 0;
    public double totalAux = 0;
    public double baseTax = 0;

    public String productAbbr = "";
    public String productLong = "";
    public String auxRate = "";
    public String address = "";
    public String additionalCharges = "";
    public double totalAddtCharges = 0;
    public int endPerc = 0;
    public String truckName = "";
    public String driverName = "";
    public String tankSerialNumber = "";
    public String custName = "";

    public double paymentAmount = 0;
    public Boolean paymentReceived = false;
    public Boolean paymentMethodCheck = false;
    public Boolean paymentMethodCash = false;
    public int paymentCheckNumber = 0;
    public String splitPrice ="";
    public String receiptNum = "";
    public String invoiceNum = "";
    public String payMethod = "";
    public String signatureStr = "";
    public byte[] signatureByte = null;
    /**
     * Delivered quantity rounded to two decimals in getCustInfo; the fee lookups and the
     * per-gallon tax rates read it.
     */
    public double gallons = 0;
    /**
     * Fuel charge before fees and tax: the regular portion plus, on a split, the contract portion.
     * Both subTotal and the discount percentage in calcAdditionalFee start from it.
     */
    public double fuelTotalAmount = 0;
    /**
     * Sales tax on the fuel alone, rounded to cents; it is zero when the customer tax flag is "0".
     */
    public double subtotalTax = 0;
    /**
     * Units-per-gallon factor from FP7_Product, used by the G tax type. getProdTaxFlag sets it as
     * a side effect, and getProdConversion then replaces it, using 1 when the column is null.
     */
    public double prod_conversion_factor = 0;
    public String chq = "";
    public String auxProdCodeAbbr = "";
    public String auxProdCode = "";
    public String adminProdCode = "";
    private String storeAdminProdCode = "";
    public String surchargeProdCode = "";
    /**
     * Customer's regulatory fee flag, "Y" until FP7_Customer supplies one. getFee matches it
     * case-insensitively against the FP7_RegFee flag columns to pick the REG fee amount.
     */
    public String regFeeFlag = "Y";
    /**
     * Customer's surcharge flag, also "Y" until loaded; getFee matches it exactly, case included,
     * when looking up the FSC amount.
     */
    public String surchargeFlag = "Y";
    public double surchargeTax = 0;
    public double adminFeeTax = 0;
    /**
     * Set only when cust_budget is "Y"; nothing in this class sets it back to false.
     */
    public Boolean budgetCustomer = false;
    public String other1ProdCode = "";
    private String other1Desc = "";
    /**
     * Net amount of the first additional charge. A percentage discount stores it as a negative
     * value, and calcAdditionalFee checks its sign before allowing a discount in the second slot.
     */
    public double other1Net = 0;
    public double other1Tax = 0;
    public double other1Total = 0;

    public String other2ProdCode = "";
    private String other2Desc = "";
    public double other2Net = 0;
    public double other2Tax = 0;
    public double other2Total = 0;

    public double adminFeeTotal = 0;
    public double adminFeeAuxTax = 0;
    public double surchargeAuxTax = 0;
    public double surchargeTotal = 0;

    /**
     * True when the account has no fixed regular price and is on a rate-volume or capped plan;
     * calcPrice then asks getVolPrices for a tiered price by quantity.
     */
    public Boolean volumePricingflag = false;
    /**
     * Prebuy gallons consumed by this delivery. calcPrice sets it to the whole remaining balance
     * on a split, and to 0 when the delivery fits within the balance.
     */
    public double contractGallonsUsed = 0;
    /**
     * Prebuy gallons remaining before this delivery, rounded to one decimal; -1 means the price
     * row has no positive balance.
     */
    public double contractGallonsLeft = -1;
    /**
     * Prebuy balance after this delivery: remaining minus delivered when the delivery fits, 0 on a
     * split, and -1 until calcPrice sets it.
     */
    public double contractGalsLeftAfterUsed = -1;
    /**
     * Per-gallon prebuy price, taken from FP7_Prices or from the dispatch price when the
     * dispatch-overrides-contract setting is on.
     */
    public double contractPrice = 0;
    /**
     * Contract gallons times contractPrice, rounded to cents. It is set only on a split, and
     * RefreshPricing adds it unchanged to the new regular total.
     */
    private double contractPriceTotal = 0;

    /**
     * Per-gallon price for the regular portion. getCustInfo fills it only while it is still 0, and
     * calcPrice may replace it with the dispatch price, a volume tier price or the contract price.
     */
    public double regularPrice = 0;
    /**
     * Set when delivered gallons equal the prebuy balance at one decimal. It suppresses
     * calcPrice's early split decision and is only ever set to true on an instance.
     */
    protected boolean isExactPrebuyUsedFlag = false;
    private double regularPriceTotal = 0;
    /**
     * Price first read for the account, or the contract price when prebuy gallons cover the whole
     * delivery; unlike regularPrice, RefreshPricing does not change it.
     */
    private double originalRegularPrice = 0;
    /**
     * True when the delivery uses up the prebuy balance and continues at the regular price;
     * calculateTotals then taxes the contract and regular portions separately.
     */
    public Boolean splitflag = false;
    public String productCode = "";
    public String comments = "";
    private int startPerc = 0;
    //Fuel Pak Specific
    public String paymentInfo = "";
    /**
     * Shared pricing database connection, read from the application when the class loads. All
     * instances use it, and the methods reopen it when they find it closed.
     */
    static PricingDB liteConn = SolvaViaApp.pricingDbConn;
    /**
     * Uses US symbols so the decimal separator is always a dot, which the BigDecimal parse in
     * Round needs, and keeps up to 18 fraction digits. Values below 1 print without a leading
     * zero, e.g. 0.5 as ".50", which BigDecimal still parses.
     */
    public static final NumberFormat DEFAULT_DECIMAL_FORMAT = new DecimalFormat("#.00################", DecimalFormatSymbols.getInstance(Locale.US));
    //This flag will be used to show price has been changed after loading a delivery or recalling price
    private Boolean priceChanged = false;
    /**
     * Last base tax rate string read from FP7_Taxes. calctaxes records it only when its quantity
     * is positive, so an additional fee taxed with zero gallons leaves the fuel rate in place.
     */
    private String taxRateUsed = "";
    private String orderId = "";

    /**
     * Price from the order's dispatch record; -1 means none. checkDispatchPriceOverride sets it,
     * together with isDispatchPriceSetflag, only when the order's price is positive.
     */
    private double dispatchPrice = -1;
    /**
     * Ceiling from an active cap plan; when the cap flag is set, getVolPrices lowers any tier
     * price above it to this value.
     */
    private double capPlanPrice = 0;
    private boolean isDispatchPriceSetflag = false;
    /**
     * Set by checkCapPriceOverride when capped_price is present and the plan has not ended. Only
     * getVolPrices reads it, so the cap limits volume tier prices and not a fixed regular price.
     */
    private boolean isCapPricePlanFlag = false;
    /**
     * Tax on the contract portion of a split; calculateTotals fills it only when splitflag is
     * true.
     */
    private double contractTaxTotal = 0;
    /**
     * Tax on the regular portion, or on the whole fuel amount when there is no split.
     */
    private double regularTaxTotal = 0;
    //Variable to store amount of regular gallons for split product
    private double regularGalsUsed = 0;
    // CLASS field properties

	public FuelPakPricing()
	{

	}
    /**
     * The order ID is stored before getCustInfo because the dispatch price check inside it loads
     * the order by this ID. CYL_SPRAY_FILL actions price the cylinder or spray fill quantity as
     * the gallons; every other action type prices the bulk quantity.
     */
    public FuelPakPricing(PricingParams priceParams) {
        setOrderID(priceParams.getOrderId());
        setDriverPriceOverride(priceParams.getDriverPriceOverride());
        switch (priceParams.getActionType()) {
            case CYL_SPRAY_FILL:
                getCustInfo(priceParams.getAccountId(), String.valueOf(priceParams.getCylSprayFillQty()));
                break;
            default:
               getCustInfo(priceParams.getAccountId(), String.valueOf(priceParams.getBulkQty()));
                break;
        }
        calculatePrices();
        calculateTotals();
    }
    @Override
	public String getAccountNumber() {return accountNumber;}
    @Override
    public String getGallonsStr() {return gallonsStr;}
    @Override
    public double getTotalAmount() { return totalAmount;}
    @Override
    public double getTotalTax() { return totalTax;}
    @Override
    public String getRegularPriceStr() {return regularPriceStr;}
    @Override
    public String getContractPriceStr() {return contractPriceStr;}

    @Override
    public String getCustTaxFlag() { return custTaxFlag;}
    @Override
    public String getTaxDistrict() { return taxDistrict;}
    @Override
    public String getProdTaxFlag() { return prodTaxFlag;}

    @Override
    public double getAdminFee() { return adminFee;}
    @Override
    public double getSurcharge() { return surcharge;}
    @Override
    public double getSubtotal() { return subTotal;}
    @Override
    public double getTotalAux() { return totalAux;}

    @Override
    public double getBaseTax() { return baseTax;}
    @Override
    public String getProductAbbr() { return productAbbr;}
    @Override
    public String getProductLong() { return productLong;}
    @Override
    public String getAuxRate() { return auxRate;}
    @Override
    public String getAddress() { return address;}
    @Override
    public String getAddtCharges() { return additionalCharges;}
    @Override
    public double getTotalAddtCharges() { return totalAddtCharges;}

    @Override
    public int getEndPerc() {return endPerc;}
    @Override
    public String getTruckName() { return truckName;}
    @Override
    public String getDriverName() { return driverName;}
    @Override
    public String getTankSerialNumber() { return tankSerialNumber;}
    @Override
    public String getCustomerName() { return custName;}

    @Override
    public double getPaymentAmount() {return paymentAmount;}
    @Override
    public Boolean hasPaymentReceived() { return paymentReceived;}
    @Override
    public Boolean isPaymentMethodCheck() { return paymentMethodCheck;}
    @Override
    public Boolean isPaymentMethodCash() { return paymentMethodCash;}
    @Override
    public int getPaymentCheckNumber() {return paymentCheckNumber;}

    @Override
    public String getSplitPrice() {return splitPrice;}
    @Override
    public String getReceiptNum() {return receiptNum;}
    @Override
    public String getInvoiceNum() { return invoiceNum;}
    @Override
    public String getPayMethod() {return payMethod;}

    public String getSignatureStr() {return signatureStr;}
    public byte[] getSignatureByte() {return signatureByte;}
    @Override
    public double getActionQty() { return gallons;}
    @Override
    public double getActionTotalAmount() { return fuelTotalAmount;}
    @Override
    public double getSubtotalTax() { return subtotalTax;}
    @Override
    public double getProdConversionFactor() { return prod_conversion_factor;}
    @Override
    public String getCheque() { return chq;}

    @Override
    public String getAuxProdCodeAbbr() { return auxProdCodeAbbr;}
    @Override
    public String getAuxProdCode() { return auxProdCode;}
    @Override
    public String getAdminProdCode() { return adminProdCode;}
    @Override
    public String getSurchargeProdCode() { return surchargeProdCode;}
    @Override
    public String getRegFeeFlag() { return regFeeFlag;}
    @Override
    public String getSurchargeFlag() { return surchargeFlag;}
    @Override
    public double getAdminFeeTax() { return adminFeeTax;}
    @Override
    public double getSurchargeTax() { return surchargeTax;}

    @Override
    public String getOther1ProdCode() { return other1ProdCode;}
    @Override
    public String getOther1Desc() { return other1Desc;}
    @Override
    public double getOther1Net() { return other1Net;}
    @Override
    public double getOther1Tax() { return other1Tax;}
    @Override
    public double getOther1Total() { return other1Total;}

    @Override
    public String getOther2ProdCode() { return other2ProdCode;}
    @Override
    public String getOther2Desc() { return other2Desc;}
    @Override
    public double getOther2Net() { return other2Net;}
    @Override
    public double getOther2Tax() { return other2Tax;}
    @Override
    public double getOther2Total() { return other2Total;}

    @Override
    public double getAdminFeeTotal() { return adminFeeTotal;}
    @Override
    public double getSurchargeTotal() { return surchargeTotal;}

    @Override
    public Boolean isVolumePricingflag() { return volumePricingflag;}
    @Override
    public double getContractGallonsUsed() { return contractGallonsUsed;}
    @Override
    public double getContractGallonsLeft() { return contractGallonsLeft;}
    @Override
    public double getContractGallonsLeftAfterUsed() { return contractGalsLeftAfterUsed;}
    @Override
    public double getContractPrice() { return contractPrice;}
    @Override
    public double getContractPriceTotal() { return contractPriceTotal;}

    @Override
    public double getRegularPrice() {return regularPrice;}
    @Override
    public double getRegularPriceTotal() { return regularPriceTotal;}
    @Override
    public double getOriginalRegularPrice() { return originalRegularPrice;}
    @Override
    public Boolean isSplitFlag() {return splitflag;}
    @Override
    public String getProductCode() {return productCode;}
    @Override
    public String getCommment() { return comments;}

    @Override
    public int getStartPercentage(){ return startPerc;}
    @Override
    public String getPaymentInfo() {return paymentInfo;}

    @Override
    public Boolean hasPriceChanged() { return priceChanged;}
    @Override
    public Boolean hasAdminFee() {
        // The admin fee is active exactly when adminProdCode is non-empty; setAdminfeeFalse(true)
        // clears it to switch the fee off.
        return (!adminProdCode.equals("")) ? true : false;}
    /**
     * True if the account had an admin fee code at all, checking both the active code and the
     * parked copy, so it stays true after the fee is switched off.
     */
    @Override
    public Boolean hasAdminFeeFromBegining() { return (adminProdCode.equals("") && storeAdminProdCode.equals("")) ? false : true;}
    @Override
    public String getTaxRateUsed() {return taxRateUsed;}
    @Override
    public String getOrderID() { return orderId;}

    @Override
    public String[] getAuxTaxPcList() { return aux_tax_pc_list;}

    @Override
    public String[] getAuxTaxTotalList() { return aux_tax_total_list;}

    @Override
    public void setAccountNumber(String value) { accountNumber = value;}
    @Override
    public void setGallonsStr(String value) {gallonsStr = value;}
    @Override
    public void setTotalAmount(double value) { totalAmount = value;}
    @Override
    public void setTotalTax(double value) { totalTax = value;}
    @Override
    public void setRegularPriceStr(String value) {regularPriceStr = value;}
    @Override
    public void setContractPriceStr(String value) {contractPriceStr = value;}
    @Override
    public void setCustTaxFlag(String value) { custTaxFlag = value;}
    @Override
    public void setTaxDistrict(String value) { taxDistrict = value;}
    @Override
    public void setProdTaxFlag(String value) { prodTaxFlag = value;}
    @Override
    public void setAdminFee(double value) { adminFee = value;}
    @Override
    public void setSurcharge(double value) { surcharge = value;}
    @Override
    public void setSubtotal(double value) { subTotal = value;}
    @Override
    public void setTotalAux(double value) { totalAux = value;}
    @Override
    public void setBaseTax(double value) { baseTax = value;}
    @Override
    public void setProductAbbr(String value) { productAbbr = value;}
    @Override
    public void setProductLong(String value) { productLong = value;}
    @Override
    public void setAuxRate(String value) { auxRate = value;}
    @Override
    public void setAddress(String value) { address = value;}
    @Override
    public void setAddtCharges(String value) { additionalCharges = value;}
    @Override
    public void setTotalAddtCharges(double value) { totalAddtCharges = value;}
    @Override
    public void setEndPerc(int value) {endPerc = value;}
    @Override
    public void setTruckName(String value) { truckName = value;}
    @Override
    public void setDriverName(String value) { driverName = value;}
    @Override
    public void setTankSerialNumber(String value) { tankSerialNumber = value;}
    @Override
    public void setCustomerName(String value) { custName = value;}
    @Override
    public void setPaymentAmount(double value) {paymentAmount = value;}
    @Override
    public void setPaymentReceived(Boolean value) { paymentReceived = value;}
    @Override
    public void setPaymentMethodCheck(Boolean value) { paymentMethodCheck = value;}
    @Override
    public void setPaymentMethodCash(Boolean value) { paymentMethodCash = value;}
    @Override
    public void setPaymentCheckNumber(int value) {paymentCheckNumber = value;}
    @Override
    public void setSplitPrice(String value) {splitPrice = value;}
    @Override
    public void setReceiptNum(String value) {receiptNum = value;}
    @Override
    public void setInvoiceNum(String value) { invoiceNum = value;}
    @Override
    public void setPayMethod(String value) {payMethod = value;}
    @Override
    public void setSignatureStr(String value) {}
    @Override
    public void setSignatureByte(byte[] value) {}
    @Override
    public void setActionQty(double value) { gallons = value;}
    @Override
    public void setActionTotalAmount(double value) { fuelTotalAmount = value;}
    @Override
    public void setSubtotalTax(double value) { subtotalTax = value;}
    @Override
    public void setProdConversionFactor(double value) { prod_conversion_factor = value;}
    @Override
    public void setCheque(String value) { chq = value;}

    @Override
    public void setAuxProdCodeAbbr(String value) { auxProdCodeAbbr = value;}
    @Override
    public void setAuxProdCode(String value) { auxProdCode = value;}
    @Override
    public void setAdminProdCode(String value) { adminProdCode = value;}
    @Override
    public void setSurchargeProdCode(String value) { surchargeProdCode = value;}
    @Override
    public void setRegFeeFlag(String value) { regFeeFlag = value;}
    @Override
    public void setSurchargeFlag(String value) { surchargeFlag = value;}
    @Override
    public void setAdminFeeTax(double value) { adminFeeTax = value;}
    @Override
    public void setSurchargeTax(double value) { surchargeTax = value;}

    @Override
    public void setOther1ProdCode(String value) { other1ProdCode = value;}
    @Override
    public void setOther1Desc(String value) {other1Desc = value;}
    @Override
    public void setOther1Net(double value) { other1Net = value;}
    @Override
    public void setOther1Tax(double value) { other1Tax = value;}
    @Override
    public void setOther1Total(double value) { other1Total = value;}

    @Override
    public void setOther2ProdCode(String value) { other2ProdCode = value;}
    @Override
    public void setOther2Desc(String value) {other2Desc = value;}
    @Override
    public void setOther2Net(double value) { other2Net = value;}
    @Override
    public void setOther2Tax(double value) { other2Tax = value;}
    @Override
    public void setOther2Total(double value) { other2Total = value;}

    @Override
    public void setAdminFeeTotal(double value) { adminFeeTotal = value;}
    @Override
    public void setSurchargeTotal(double value) { surchargeTotal = value;}

    @Override
    public void setVolumePricingflag(Boolean value) {volumePricingflag = value;}
    @Override
    public void setContractGallonsUsed(double value) { contractGallonsUsed = value;}
    @Override
    public void setContractGallonsLeft(double value) { contractGallonsLeft = value;}
    @Override
    public void setContractGallonsLeftAfterUsed(double value) { contractGalsLeftAfterUsed = value;}
    @Override
    public void setContractPrice(double value) { contractPrice = value;}
    @Override
    public void setContractPriceTotal(double value) { contractPriceTotal = value;}

    @Override
    public void setRegularPrice(double value) {regularPrice = value;}
    @Override
    public void setRegularPriceTotal(double value) { regularPriceTotal = value;}
    @Override
    public void setOriginalRegularPrice(double value) { originalRegularPrice = value;}
    @Override
    public void setSplitFlag(Boolean value) {splitflag = value;}
    @Override
    public void setRegularGallonsUsed(double value) {regularGalsUsed = value;}
    @Override
    public void setProductCode(String value) {productCode = value;}
    @Override
    public void setCommment(String value) { comments = value;}
    @Override
    public void setStartPercentage(int value) {startPerc = value;}
    @Override
    public void setPaymentInfo(String value) {paymentInfo = value;}

    @Override
    public void setPriceChanged(Boolean value) { priceChanged = value;}
    @Override
    public void setTaxRateUsed(String value) {taxRateUsed = value;}
    @Override
    public void setOrderID(String value) { orderId = value;}

    /**
     * Passing true parks the current code in storeAdminProdCode and clears it; passing false
     * restores the parked code. Two true calls in a row park the already-empty code, so a later
     * false restores nothing. The fee amounts only change after RefreshAdminFeeSelection.
     */
    @Override
    public void setAdminfeeFalse(Boolean value) {
        if(value == true){
            storeAdminProdCode = adminProdCode;
            adminProdCode = "";
        }
        else{
            adminProdCode =  storeAdminProdCode;
        }
    }
    @Override
    public boolean isExactContractVolumeUsed() { return isExactPrebuyUsedFlag; }

    @Override
    public double getContractTaxTotal(){ return  contractTaxTotal;}
    @Override
    public double getRegularTaxTotal(){ return  regularTaxTotal;}
    @Override
    public void setRegularTaxTotal(double regularTaxTotal){this.regularTaxTotal=regularTaxTotal;}
    @Override
    public void setContractTaxTotal(double contractTaxTotal){this.contractTaxTotal=contractTaxTotal;}

    @Override
    public double getRegularGallonsUsed() {return regularGalsUsed;}

    @Override
    public String getAdminProdDesc(){return "Admin Fee";}
    @Override
    public String getSurchargeProdDesc(){return "Surcharge Fee";}
	@Override
	public void setDriverPriceOverride(double price) {
		driverPriceOverride = price;
	}
    /**
     * Rebuilds pricing from a saved delivery map: delivery fields come first, including the order
     * ID the dispatch check needs, then the same customer, price and total chain as the
     * constructor. GallonsDelivered must be a numeric string, because getCustInfo parses it before
     * its try block.
     */
    @Override
	public void ReLoad(Map<String, Object> currDelivery)
	{
		initDeliveryData(currDelivery);
		getCustInfo((String)currDelivery.get("AccountNumber"), (String) currDelivery.get("GallonsDelivered"));
		calculatePrices();
		calculateTotals();
	}

    /**
     * Reprices only the regular gallons at a new per-gallon price, e.g. 40 regular gallons at
     * 2.899 give 115.96; on a split the stored contract total is added back unchanged. Admin fee
     * and surcharge are not recomputed since they depend on gallons, but calculateTotals reruns
     * the taxes.
     */
    @Override
	public void RefreshPricing(double ppg)
	{
		regularPrice = ppg;
		regularPriceTotal = Round((regularGalsUsed * ppg), 2);
		if(splitflag)
			fuelTotalAmount = regularPriceTotal + contractPriceTotal;
		else
			fuelTotalAmount = regularPriceTotal ;
		calculateTotals();
	}
    /**
     * Recomputes the admin fee and surcharge from the current product codes, so a prior
     * setAdminfeeFalse call takes effect, then refreshes the totals.
     */
    @Override
	public void RefreshAdminFeeSelection()
	{
    	calcAdminAndSurcharge(adminProdCode, surchargeProdCode);
		calculateTotals();
	}
	/*This method is used to initialize FuelPak delivery */
	private void initDeliveryData(Map<String, Object> del)
	{
		endPerc = (Integer)del.get("EndPercentage");
		tankSerialNumber = (String)del.get("TankSerialNumber");
		invoiceNum = (String)del.get("DeliveryInvoiceNumber");
		receiptNum = (String)del.get("PaymentReceiptNumber");
		truckName = (String)del.get("TruckName");
        driverName = (String)del.get("DriverName");
		startPerc = (Integer)del.get("StartPercentage");
		endPerc = (Integer)del.get("EndPercentage");
        orderId = (String)del.get("OrderID");
	}
	/**
	 * Loads the account's customer and price rows and fills the customer, product, tax-flag,
	 * fee-code and payment-text fields that pricing and totals depend on, then looks up dispatch
	 * and cap overrides.
	 */
	private void getCustInfo(String custAccountNum, String argGallonsDelivered)
	{
		accountNumber = custAccountNum.trim();
        // This runs outside the try block, so a null or non-numeric quantity string throws to the
        // caller instead of being logged.
        gallons = Round(Double.parseDouble(argGallonsDelivered), 2);
        gallonsStr = gallons + "Gals";

		Cursor cursor = null;
		try
		{
			// The shared connection may have been closed elsewhere, so it is reopened before
			// querying.
			if (!liteConn.isConnectionOpen())
			{
				liteConn.openConnection();
			}

			// The two tables are joined only by both matching the account, so every customer row
			// pairs with every price row. The loop below visits each pair, and later pairs
			// overwrite earlier values.
			String sql = "select P.regular_price, C.cust_name, C.cust_product_code,C.cust_tax_flag, " +
					"C.cust_tax_district, C.cust_delivery_address," +
					"C.cust_delivery_city_state, C.cust_delivery_zip, C.cust_delivery_zip_4, C.cust_credit_flag, " +
					"C.cust_reg_fee_flag, C.cust_fuel_surcharge_flag," +
					"P.reg_fee_product_code, P.fuel_surcharge_product_code," +
					"C.cust_phone_area_code, C.cust_phone_exchange, C.cust_phone_body, " +
					"C.cust_budget, P.pricing_type " +
					"from FP7_Customer as C, FP7_Prices as P " +
					"where C.cust_account_number = ? and P.account_number = ?";

            cursor = liteConn.db.rawQuery(sql, new String[]{custAccountNum, custAccountNum});
			if (cursor.getCount() > 0)
			{
				if (cursor.moveToFirst())
				{
					while (!cursor.isAfterLast())
					{
						if (!cursor.isNull(2)) //cust_product_code
							productCode = cursor.getString(2);
						if (!cursor.isNull(0))
						{
							// Only an unset (zero) price is taken from the row, so a price this
							// instance already holds is kept; the original price is captured at
							// the same moment.
							if (regularPrice == 0){
								regularPrice = Double.parseDouble(cursor.getString(0));
								originalRegularPrice = regularPrice;
							}
							if (!cursor.isNull(10))
								regFeeFlag = cursor.getString(10);
							if (!cursor.isNull(11))
								surchargeFlag = cursor.getString(11);
							// A null customer tax flag becomes "0", which calculateTotals and the
							// fee methods treat as not taxable.
							if (!cursor.isNull(3))
								custTaxFlag = cursor.getString(3);
							else
								custTaxFlag = "0";
							if (!cursor.isNull(4))
								taxDistrict = cursor.getString(4);
						}
						custName = cursor.getString(1);
						// The address is rebuilt from scratch. It starts with the name, then the
						// two address lines each on a new line, then zip and plus-four as "
						// ZZZZZ-PPPP". The phone follows as "\r\nPh:" plus its three parts joined
						// with dashes.
						address = "";
						address = custName;
						for (int i = 5; i < 7; i++)
						{
							if (!cursor.isNull(i)) {
								address += "\r\n" + cursor.getString(i);
							}
						}
						if (!cursor.isNull(7)) { //cust_delivery_zip
							address += " " + cursor.getString(7);
						}

						if (!cursor.isNull(8)) {//cust_delivery_zip_4
							address += "-" + cursor.getString(8);
						}

						if (!cursor.isNull(14)) { //cust_phone_area_code
							address +=  "\r\nPh:"+cursor.getString(14);
						}
						if (!cursor.isNull(15)) {//cust_phone_exchange
							address += "-" + cursor.getString(15);
						}

						if (!cursor.isNull(16)) {//cust_phone_body
							address += "-" + cursor.getString(16);
						}

						// Product lookups run only after productCode is read. getProdTaxFlag also
						// sets prod_conversion_factor, which getProdConversion then overwrites
						// with its own result.
						prodTaxFlag = getProdTaxFlag(productCode);
						prod_conversion_factor = getProdConversion(productCode);
						getProdInfo(productCode);
						// A credit flag of "0" means pay on receipt. Any other flag is turned into
						// days by appending a zero, so "3" reads "Payment Due in 30 Days From
						// Map".
						if (!cursor.isNull(9)) //cust_credit_flag
						{
							if (cursor.getString(9).equals("0"))
								paymentInfo = "Payment Due Upon Receipt";
							else
								paymentInfo = "Payment Due in " + cursor.getString(9) + "0 Days From Map";
						}

                        // Volume pricing switches on only when no regular price was loaded and
                        // either the price row's pricing_type is Rate Volume or Capped, or the
                        // pricing-details regular type is Rate Volume. A null pricing_type throws
                        // here, and the generic catch stops the rest of the processing.
                        String pricingType = cursor.getString(18); // pricing_type
                        String regPriceType = getRegularPriceType();
                        if ((Double.toString(regularPrice).equals("0.0") ||
                                Double.toString(regularPrice).equals("0") ||
                                regularPrice == 0) &&
                                (pricingType.equalsIgnoreCase("Rate Volume") || pricingType.equalsIgnoreCase("Capped") || regPriceType.equals("Rate Volume")))
                            volumePricingflag = true;

						if (!cursor.isNull(12))
						{
							// The code is also copied to storeAdminProdCode, so
							// hasAdminFeeFromBegining and setAdminfeeFalse(false) can recover it.
							adminProdCode = cursor.getString(12);
							storeAdminProdCode  = adminProdCode;
						}

						if (!cursor.isNull(13))
							surchargeProdCode = cursor.getString(13);
						if (!cursor.isNull(17)) //cust_budget
						{
							// Budget customers get their own payment text, replacing any
							// credit-terms text set above.
							if(cursor.getString(17).equals("Y"))
							{
								paymentInfo = "Monthly budget invoice will arrive shortly";
								budgetCustomer = true;
							}
						}
						cursor.moveToNext();
					}
				}

                // Check if there's a default dispatch price set
				checkDispatchPriceOverride();
                checkCapPriceOverride();
			}
		}
		catch (SQLiteException ex)	{
			// Errors are only logged, so fields filled before the failure keep their values and
			// pricing continues with them.
			Log.e("DDPro", ex.getMessage(), ex);
		}
		catch (Exception ex){
			Log.e("DDPro", ex.getMessage(), ex);
		} finally {
            if(cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
	}
    /** This method returns Regular Price types */
	private String getRegularPriceType(){
		Cursor pricingDetails = null;
		String  regPriceType = "";
		try {
			pricingDetails = SolvaViaApp.pricingFuelPakDbConn.getAccountPricesDetails(accountNumber);
			//Pricing plans
			if (pricingDetails != null && pricingDetails.moveToFirst()) {
				int regPriceTypeIndex = pricingDetails.getColumnIndex("regular_price_type");
				if(!pricingDetails.isNull(regPriceTypeIndex))
					regPriceType = pricingDetails.getString(regPriceTypeIndex);
			}
		}
		catch (Exception e) {
			Log.e("DDPro",e.getMessage(),e);
		}
		finally {
			if(pricingDetails != null){
				pricingDetails.close();
				pricingDetails = null;
			}
		}
		return regPriceType;
	}
	/**
	 * An exception in calcPrice is logged and also skips the admin fee and surcharge step, leaving
	 * those fields at their previous values.
	 */
	private void calculatePrices()
	{
        try
        {
                fuelTotalAmount = Round(calcPrice(accountNumber, gallons), 2);
		        calcAdminAndSurcharge(adminProdCode, surchargeProdCode);
        }
        catch (Exception ex)
        {
           Log.e("DDPro", ex.getMessage(), ex);
        }
	}
	/**
	 * Recomputes sales tax and every total from the current fields; it is the last step after any
	 * pricing or fee change.
	 */
	private void calculateTotals()
	{
		try {
            // There are three cases. When taxable and not split, the whole fuel amount is taxed
            // once. When taxable and split, the contract and regular portions are taxed separately
            // and each is rounded, e.g. at a 6% percentage rate 250.00 gives 15.00 and 60.00 gives
            // 3.60, for 18.60. A tax flag of "0" gives no sales tax.
            if (!gallonsStr.equals("0") && !custTaxFlag.equals("0") && !splitflag){
                subtotalTax = Round(calctaxes(taxDistrict, gallons, prodTaxFlag, fuelTotalAmount, false), 2);
                regularTaxTotal = subtotalTax;
            }
            else if(!gallonsStr.equals("0")  && !custTaxFlag.equals("0") && splitflag){
                contractTaxTotal = Round(calctaxes(taxDistrict, contractGallonsUsed, prodTaxFlag,contractPriceTotal , false), 2);
                regularTaxTotal = Round(calctaxes(taxDistrict, regularGalsUsed, prodTaxFlag,regularPriceTotal , false), 2);
                subtotalTax = Round((contractTaxTotal + regularTaxTotal),2);
            }
			else
                subtotalTax = 0;

			// Discounts are negative other1Net or other2Net values, so they reduce the subtotal
			// here, e.g. fuel 300.00, admin 5.00, surcharge 2.50 and a discount of -15.00 give
			// 292.50.
			subTotal = Round(fuelTotalAmount + adminFee + surcharge + other1Net + other2Net, 2);
			
			totalAux = Round(salesAuxTax + adminFeeAuxTax + surchargeAuxTax, 2);
		
			// Sum of every tax piece: fuel sales and aux tax, admin fee and surcharge tax and aux
			// tax, and the taxes on both additional charges, each already rounded to cents before
			// this final rounding.
			totalTax = Round(subtotalTax + salesAuxTax + adminFeeTax + adminFeeAuxTax + surchargeTax + surchargeAuxTax + other1Tax + other2Tax, 2);
			totalAmount = Round(totalTax + subTotal , 2);

		}catch (Exception ex) {
            Log.e("DDPro",ex.getMessage(), ex);
		}
	}
	/**
	 * Formats the double as a decimal string first, so BigDecimal starts from the printed value
	 * rather than the exact binary one. For example, 2.675 becomes "2.675" and rounds half-up to
	 * 2.68, where the raw binary value would round to 2.67. NaN or infinite input fails to parse
	 * and returns 0 after logging.
	 */
	private double Round(double value, int decimals)
	{
		double rtnDecimal = 0;
		try
		{
			String strVal = DEFAULT_DECIMAL_FORMAT.format(value);
			BigDecimal bdVal = new BigDecimal(strVal);
			rtnDecimal = bdVal.setScale(decimals,RoundingMode.HALF_UP).doubleValue();
		}
		catch (Exception ex)
		{
            Log.e("DDPro",ex.getMessage(), ex);
		}
		return rtnDecimal;
	}
    /**
     * An empty product code means the fee is off: all its amounts are zeroed and its aux slots
     * cleared. Otherwise the amount comes from FP7_RegFee by fee type and gallons. Tax is added
     * only for a taxable customer, using the fee product's own tax flag.
     */
    private void calcAdminAndSurcharge(String argAdminProdCode, String argSurchargeProdCode)
	{

		if (!argAdminProdCode.equals(""))
		{
			String adminTaxFlag = getProdTaxFlag(argAdminProdCode);
			String fee_code = "REG";
			// The REG fee is looked up with the customer's regFeeFlag and then reduced by
			// excludeRegFee for qualifying prebuy accounts.
			adminFee = getFee(fee_code, gallons);
			adminFee = excludeRegFee(adminFee);

			if(!custTaxFlag.equals("0"))
			{
				adminFeeTax = Round(calcAdminTaxes(taxDistrict, gallons, adminTaxFlag, adminFee, false), 2);
			}
			adminFeeTotal = Round(adminFee + adminFeeTax, 2);
		}
		else
		{
			adminFeeTax = 0;
			adminFeeTotal = 0;
			adminFeeAuxTax = 0;
			adminFee = 0;
			auxRate = null;
			// Admin fee aux tax lives in slot 4 and surcharge aux tax in slot 3. Both are cleared
			// here, so switching the admin fee off also empties the surcharge aux entry until
			// calcSurchargeTaxes writes it again.
			aux_tax_pc_list[4] = null; aux_tax_total_list[4] = null;
			aux_tax_pc_list[3] = null; aux_tax_total_list[3] = null;
		}

		if(!argSurchargeProdCode.equals(""))
		{
			String surchargeTaxFlag = getProdTaxFlag(argSurchargeProdCode);
			String fee_code = "FSC";
			surcharge =  getFee(fee_code,gallons);


			if(!custTaxFlag.equals("0"))
			{
				surchargeTax = Round(calcSurchargeTaxes(taxDistrict,gallons,surchargeTaxFlag, surcharge, false), 2);
			}
			surchargeTotal = Round(surcharge + surchargeTax, 2);
		}
		else
		{
			surchargeTotal = 0;
			surcharge = 0;
			surchargeTax = 0;
			surchargeAuxTax = 0;
			aux_tax_pc_list[3] = null; aux_tax_total_list[3] = null;
		}

	}
    /* Organization-specific fix. Exclude Regulatory Fee amount on prebuy accounts using regulatory fee pricing plan */
    private double excludeRegFee(double adminFee){
        Cursor accountCursor = null;
        //Only applies to one organization
        if (SharedPrefsUtils.BranchSettings.getOrgName().contains("evere")) {
            if (!(gallons <= 0)) { //exclude this logic if gallons is 0
                try {
                    accountCursor = SolvaViaApp.pricingFuelPakDbConn.getFP7AccountPrebuyRegFeeInfo(getAccountNumber());
                    if (accountCursor.moveToFirst() && accountCursor.getCount() > 0 && isAccountPrebuy()) {
                        double regFeeAmt = Double.parseDouble(accountCursor.getString(accountCursor.getColumnIndex("reg_fee_amount")));
                        adminFee = adminFee - regFeeAmt; //create new admin fee which is exclude regulatory fee value
                    }
                } catch (Exception e) {
                    Log.e("DDPro", "FuelPakPricing.java: excludeRegFee() - Error getting prebuy, using returning admin fee value w/ out", e);
                } finally {
                    if (accountCursor != null) {
                        accountCursor.close();
                    }
                    accountCursor = null;
                }
            }
        } else {
            Log.i("DDPro", "FuelPakPricing.java: excludeRegFee() - Not Northwind, no change needed");
        }

        return adminFee;
    }
    /**
     * True only when the first pricing-details row's price_plan_name equals PREBUY ignoring case;
     * a missing row, a null name or a lookup error gives false.
     */
    private boolean isAccountPrebuy(){
        boolean rtnFlag = false;
        Cursor accountInfo = null;
        try{
            accountInfo = SolvaViaApp.pricingFuelPakDbConn.getAccountPricesDetails(getAccountNumber());
            if(accountInfo != null && accountInfo.moveToFirst()){
                String planName = "";
                if(!accountInfo.isNull(accountInfo.getColumnIndex("price_plan_name"))){
                    planName = accountInfo.getString(accountInfo.getColumnIndex("price_plan_name"));
                }
                if(planName.equalsIgnoreCase("PREBUY"))
                    rtnFlag = true;
            }
        }catch (Exception e) {
            Log.e("DDPro", "FuelPakPricing.java:isAccountPrebuy() - Error,", e);
        }finally {
            if(accountInfo != null) {
                accountInfo.close();
            }
            accountInfo=null;
        }
        return rtnFlag;
    }
	/*This method is used to get volume prices based on gallons from FP7_Rates table*/
	private double getVolPrices(String prodCode, double argGallons){
		Cursor cursor = null;
		try {
			String sql = "select R.* " +
					"FROM FP7_Rates as R " +
					"WHERE R.product_code = ?";

            cursor = liteConn.db.rawQuery(sql, new String[]{prodCode});
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                regularGalsUsed  = argGallons; // This step should be done for all cases. Otherwise regularGalsUsed will have the wrong value from previous calculations
				while (!cursor.isAfterLast()) {
					for (int ii = 1; ii < 21; ii+=2) {
						//loop thru by two so I can compare the wholesale quantity with the gallons,
						if (!cursor.isNull(ii)) {
							double curr_gall = Double.parseDouble(cursor.getString(ii));
							if ((curr_gall > argGallons || curr_gall == argGallons) && regularPrice == 0){
								regularPrice = Double.parseDouble(cursor.getString(ii + 1));
								if(isCapPricePlanFlag && (regularPrice>capPlanPrice)) // if we are using cap plan price and is above the "set" cap plan price
									regularPrice = capPlanPrice; // use the cap plan price
								regularPriceStr =  Double.toString(regularPrice);
								break;
							}
						}
					}
					cursor.moveToNext();
				}
			}
			else {
                regularGalsUsed  = argGallons;
			}
        }catch (Exception e) {
           Log.e("DDPro",e.getMessage(),e);
        }finally {
            if(cursor != null){
                cursor.close();
                cursor = null;
            }
        }
		return regularPrice;
	}
	/**
	 * Returns the fuel total for the delivered gallons and, as side effects, sets the contract,
	 * regular, split and gallons-used fields. With several price rows, each row recomputes
	 * everything and the last row's result is returned.
	 */
	private double calcPrice(String argAcct, double argGallons)
	{
		String sql = "";
		double rtnTotal = 0;
		try
		{
			sql = "select regular_price, contract_price, gallons_remaining, " +
				"reg_fee_product_code, reg_fee_amount," +
				"fuel_surcharge_product_code, fuel_surcharge_amount from FP7_Prices " +
				"where account_number = ?";

			Cursor priceCursor = liteConn.db.rawQuery(sql, new String[]{argAcct});
			if (priceCursor.getCount() > 0 && priceCursor.moveToFirst())
			{
				do
				{
					boolean contractGalsExist = false;
					if (!priceCursor.isNull(1)){
						//Use dispatch price as the contract price if set
						if(SharedPrefsUtils.PricingSettings.isDispatchPriceOverrideContractPriceChecked() && dispatchPrice > 0){
							contractPrice = dispatchPrice;
						}
						else
							contractPrice = Double.parseDouble(priceCursor.getString(1));
					}
					// A blank or non-positive balance counts as no prebuy gallons and is recorded
					// as -1.
					if (!priceCursor.isNull(2)  && doContractGallonsExist(priceCursor.getString(2))){
						contractGallonsLeft = utils.round(Double.parseDouble(priceCursor.getString(2)),1);
						contractGalsExist = true;
					}
					else{
						contractGallonsLeft = -1;
					}

					setIsExactContractVolumeUsed(argGallons, contractGallonsLeft);

					// Early split decision: more gallons than the balance means a split, unless
					// the exact-prebuy flag says the two match at one decimal.
					if(!isExactPrebuyUsedFlag && contractGalsExist && (argGallons > contractGallonsLeft))
						splitflag = true;
					if (!priceCursor.isNull(0)){
						// The dispatch price replaces the row's regular price unless this is a
						// split and the use-dispatch-for-split setting is off.
						if((isDispatchPriceSetflag && !splitflag) || (isDispatchPriceSetflag && SharedPrefsUtils.PricingSettings.isUseDispatchPriceForSplitChecked()))
							regularPrice = dispatchPrice;
						else
							regularPrice = Double.parseDouble(priceCursor.getString(0));

					}
					//If regular and contract prices are same and contract gallons are blank then
					//disable contract gallons and regular gallons used should get equal to gallon
					//used on that particular delivery
					if( (regularPrice == contractPrice)  && regularPrice!=0 && (priceCursor.isNull(2) || priceCursor.getString(2).equals(" "))){
						rtnTotal = Round((regularPrice * argGallons), 2);
						regularGalsUsed = argGallons;
						regularPriceTotal = rtnTotal;
					}
					else if (contractGallonsLeft > 0){ // contract gallons exist use them up
                        // The whole delivery fits in the prebuy balance, so everything is billed
                        // at the contract price and the regular fields take the contract price
                        // too. For example, 150 of 200 prebuy gallons leave 50 after use;
                        // contractGallonsUsed is set to 0 in this case.
                        if (argGallons <= contractGallonsLeft){

                            rtnTotal = Round((contractPrice * argGallons), 2);
                            regularPriceStr = Double.toString(contractPrice);
                            regularGalsUsed  = argGallons;
                            regularPrice = contractPrice;
                            regularPriceTotal = rtnTotal;
                            originalRegularPrice = contractPrice;
                            setContractGallonsUsed(0);
                            setContractGallonsLeft(contractGallonsLeft);
                            setContractGallonsLeftAfterUsed(contractGallonsLeft - argGallons);

                        }
                        else{ // if custom delivery gallons is higher then contract gallons amount
                            // Overflow case, e.g. 250 gallons against 200 prebuy: 50 go at the
                            // regular price and 200 at the contract price. The two totals are
                            // added and the balance drops to 0.
                            regularGalsUsed = utils.round((argGallons - contractGallonsLeft),2); //Grab the extra gallons left for regular price
							// splitflag is already true here unless the exact-prebuy flag held it
							// back, so the dispatch price reaches overflow gallons only when the
							// use-dispatch-for-split setting is on.
							if((isDispatchPriceSetflag && !splitflag) || (isDispatchPriceSetflag && SharedPrefsUtils.PricingSettings.isUseDispatchPriceForSplitChecked()))
								regularPrice = dispatchPrice;
							else if(volumePricingflag) // if regular price is 0 then lookup volume prices
                                regularPrice = getVolPrices(productCode,regularGalsUsed);

                            regularPriceTotal = Round(regularGalsUsed * regularPrice, 2);
                            contractPriceTotal = Round((contractGallonsLeft * contractPrice), 2);
                            rtnTotal = Round(regularPriceTotal + contractPriceTotal, 2);
                            splitflag = true;

                            //Set contract gallons used and contact gallons left and remaining gallons
                            setContractGallonsUsed(contractGallonsLeft);
                                setContractGallonsLeft(0);
                                setContractGallonsLeftAfterUsed(0);
                            }
					}
					else{ // contract gallons 0 means that we are just using regular price
						// No prebuy balance: the price is the dispatch price, then a volume tier
						// price, then the row's regular price, times all delivered gallons.
						if((isDispatchPriceSetflag && !splitflag) || (isDispatchPriceSetflag && SharedPrefsUtils.PricingSettings.isUseDispatchPriceForSplitChecked()))
							regularPrice = dispatchPrice;
						else if(volumePricingflag) // if regular price is 0 then lookup volume prices
							regularPrice = getVolPrices(productCode,argGallons);

						regularPriceTotal = Round(regularPrice * argGallons, 2);
						regularGalsUsed = argGallons;
						rtnTotal = regularPriceTotal;
					}
				}while(priceCursor.moveToNext());
			}
			else
			{
				// When the account has no price row, the delivery is priced at 0.
				regularPrice = 0;
				regularGalsUsed = argGallons;
				regularPriceTotal = 0;
			}
			priceCursor.close();
		}
		catch (Exception ex)
		{
         Log.e("DDPro",ex.getMessage(),ex);
		}
		return rtnTotal;
	}
	/**
	 * True only for a balance that parses to a positive number; a blank or non-numeric string is
	 * logged and counts as none.
	 */
	private boolean doContractGallonsExist(String contractGalsStr)
	{

		boolean rtnFlag = false;
	     
		try
		{
			if (Double.parseDouble(contractGalsStr) > 0)
				rtnFlag = true;
		}
		catch (Exception e)
		{
            Log.e("DDPro",e.getMessage(),e);
		}
		return rtnFlag;
	}
	/**
	 * Loads the order by orderId and takes its dispatch price only when it parses to a positive
	 * number. A missing order or an unparsable price is logged and leaves dispatchPrice unchanged.
	 */
	private void checkDispatchPriceOverride()
    {
        Log.i("DDPro", "VtxPricingMain.getDispatchPriceOverride()");
        try {
            Order order = SolvaViaApp.stateDbConn.orderDAO.getOrderDetails(orderId);
            //Check to see if there is a default dispatch price
            if(utils.parseDouble(order.getDispatchPrice()) > 0) {
                Log.i("DDPro", "FuelPak.java:checkDispatchPriceOverride() - Dispatch price exists");
                if(!order.getDispatchPrice().isEmpty()){
                    double dp = Double.parseDouble(order.getDispatchPrice());
                    Log.i("DDPro", "FuelPak.java:checkDispatchPriceOverride() - Dispatch price valid");
                    dispatchPrice = dp;
                    isDispatchPriceSetflag = true;
                    Log.i("DDPro", "FuelPak.java:checkDispatchPriceOverride() - Dispatch: " + dispatchPrice + " for Account# " +accountNumber);
                }

            }
        }catch (NumberFormatException n){
            Log.e("DDPro", "VtxPricingMain.getDispatchPriceOverride() - Error, unable to parse dispatch price", n);
        }catch (Exception e){
            Log.e("DDPro", e.getMessage(), e);
        }
    }
    /**
     * Reads capped_price and cap_plan_end from the first pricing-details row, and a non-empty
     * capped_price marks a cap-plan account. An unparsable cap price is logged and no cap is
     * applied.
     */
    private void checkCapPriceOverride(){
        Log.i("DDPro", "FuelPak.java:checkCapPriceOverride()");
        Cursor pricingCursor = null;
        String capPrice = "";
        Date capPlanEnd = null;
        try {
            pricingCursor = SolvaViaApp.pricingFuelPakDbConn.getAccountPricesDetails(accountNumber);
            if(pricingCursor != null && pricingCursor.moveToFirst()){
                if( !pricingCursor.isNull(pricingCursor.getColumnIndex("capped_price")))
                    capPrice = pricingCursor.getString(pricingCursor.getColumnIndex("capped_price"));

                if(!capPrice.isEmpty()){
                    Log.i("DDPro", "FuelPak.java:checkCapPriceOverride() - Account is Cap plan: " + accountNumber);
                    // Get Cap Plan End date if on Capped plan
                    if(!pricingCursor.isNull(pricingCursor.getColumnIndex("cap_plan_end"))) {
                        capPlanEnd = BackOfficeTypeUtil.convertDateStringToDate(pricingCursor.getString(pricingCursor.getColumnIndex("cap_plan_end")));
                    }
                    double cpp = Double.parseDouble(capPrice);
                    Log.i("DDPro", "FuelPak.java:checkCapPriceOverride() - Cap Plan price valid");
                    // The cap applies until its plan ends; with no cap_plan_end it always applies.
                    if(capPlanEnd == null || capPlanEnd.after(new Date())) {
                        capPlanPrice = cpp;
                        isCapPricePlanFlag = true;
                        Log.i("DDPro", "FuelPak.java:checkCapPriceOverride() - Cap Plan price override: " + capPlanPrice + " for Account# " + accountNumber);
                    }

                }
            }

        }catch (NumberFormatException n){
            Log.e("DDPro", "FuelPak.java:checkCapPriceOverride() - Error, unable to parse dispatch price", n);
        }catch (Exception e){
            Log.e("DDPro", e.getMessage(), e);
        }finally {
            if(pricingCursor != null){
                pricingCursor.close();
                pricingCursor = null;
            }
        }
    }
    /**
     * Determine if the account is using DDPro exact volume prebuy contract
     */
    protected void setIsExactContractVolumeUsed(double deliveredGals, double prebuyGals) {
        try {
            // Both quantities are compared after utils.round to one decimal, so differences below
            // that precision count as an exact match; a -1 balance never matches a non-negative
            // delivery.
            if(utils.round(deliveredGals, 1) == utils.round(prebuyGals, 1)){
                isExactPrebuyUsedFlag = true;
            }
        } catch (Exception e) {
            Log.e("DDPro", "Error", e);
        }
    }
	/**
	 * Looks up the fee amount for a fee type, REG or FSC, in FP7_RegFee. Each row has a minimum
	 * delivery, and when gallons exceed it, the flag/amount pair whose flag matches the customer's
	 * flag supplies the amount. The minimum is strict, e.g. a 100-gallon minimum gives no fee at
	 * exactly 100 gallons; the last row decides.
	 */
	private double getFee(String code, double argGallons){
		String sql, fee_code = code;
		double fee_amt = 0, min_del = 0;
		Cursor cursor = null;
		try {
			// fee_min_delivery is selected first and again within the star, so the table's own
			// columns begin at index 1. The loop reads flag/amount pairs at indexes 2 and 3, 4 and
			// 5, and so on up to 22 and 23.
			sql = "select fee_min_delivery, * from FP7_RegFee where fee_type = ?";

            cursor = liteConn.db.rawQuery(sql, new String[]{code});
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					// A null minimum keeps the value from the previous row, or 0 for the first
					// row.
					if (!cursor.isNull(0))
						min_del = Double.parseDouble(cursor.getString(0));
					if (min_del < argGallons) {
						for (int ii = 2; ii < 23; ii += 2) {
							if (!cursor.isNull(ii)) {
								if ("REG".equals(fee_code)) {
									if (cursor.getString(ii).equalsIgnoreCase(regFeeFlag))
										fee_amt = Double.parseDouble(cursor.getString(ii + 1));
								}else if ("FSC".equals(fee_code)) {
									if (surchargeFlag.equals(cursor.getString(ii)))
										fee_amt = Double.parseDouble(cursor.getString(ii + 1));
									else if (surchargeFlag.equals(cursor.getString(ii)))
										fee_amt = Double.parseDouble(cursor.getString(ii + 1));
								}
							}
						}
					}else{
						fee_amt = 0;
					}
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
          Log.e("DDPro",e.getMessage(),e);
		}finally{
		    if(cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
		return fee_amt;
	}
	/**
	 * Returns the product's tax flag normalized through Integer.parseInt, e.g. "01" becomes "1". A
	 * non-numeric flag yields "0" or the previous row's value, because the finally block still
	 * converts flag1. It returns null when no row has a flag and sets prod_conversion_factor as a
	 * side effect.
	 */
	private String getProdTaxFlag(String prod_code){
		String sql, rtnProdTaxFlag = null;
		Cursor cursor = null;
		try{
			sql ="select  prod_abbr ,prod_long_name, prod_tax_flag, prod_conversion_factor from FP7_Product where prod_code = ?";
			cursor = liteConn.db.rawQuery(sql,new String[]{prod_code});
			if(cursor.getCount() > 0 && cursor.moveToFirst()){
                int flag1 = 0;
                while(!cursor.isAfterLast()){
					if (!cursor.isNull(2)){
                        try{
                            flag1 = Integer.parseInt(cursor.getString(2));
                        } catch (Exception e){
                        }
                        finally {
                            rtnProdTaxFlag = Integer.toString(flag1);
                        }
						if (!cursor.isNull(3))
							prod_conversion_factor = Double.parseDouble(cursor.getString(3));
					}
					cursor.moveToNext();
				}
			}
		}
		catch(Exception ex){
			Log.e("DDPro",ex.getMessage(),ex);
		}finally{
		    if(cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
		return rtnProdTaxFlag;
	}
	/**
	 * Returns the product's conversion factor: 1 when the column is null, and 0 when the product
	 * has no row or the lookup fails.
	 */
	private double getProdConversion(String prod_code){
		double rtnProdConversion = 0;
		String sql;
		Cursor cursor = null;
		try{
			sql ="select prod_conversion_factor from FP7_Product where prod_code = ?";
			cursor = liteConn.db.rawQuery(sql,new String[]{prod_code});
			if(cursor.getCount() > 0 && cursor.moveToFirst()){
				while(!cursor.isAfterLast()){
					if (!cursor.isNull(0))
						rtnProdConversion = Double.parseDouble(cursor.getString(0));
					else
						rtnProdConversion = 1;
					cursor.moveToNext();
				}
			}
		}
		catch(Exception e){
            Log.e("DDPro",e.getMessage(),e);
		}finally{
		    if(cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
		return rtnProdConversion;
	}
	/**
	 * Fills productAbbr and productLong from the product row; the returned value is always null.
	 */
	private String getProdInfo(String prod_code){
		String sql, rtnProdTaxFlag = null;
		Cursor cursor = null;
		try{
			sql ="select  prod_abbr ,prod_long_name, prod_tax_flag, prod_conversion_factor from FP7_Product where prod_code = ?";
            cursor = liteConn.db.rawQuery(sql,new String[]{prod_code});
			if(cursor.getCount() > 0 && cursor.moveToFirst()){
				while(!cursor.isAfterLast()){
					if (!cursor.isNull(0))
						productAbbr = cursor.getString(0);
					if (!cursor.isNull(1))
						productLong = cursor.getString(1);
					cursor.moveToNext();
				}
			}
            
		}
		catch(Exception ex){
		        Log.e("DDPro",ex.getMessage(),ex);
		}finally{
		    if(cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
		return rtnProdTaxFlag;
	}
	/**
	 * Returns the product abbreviation, or null when there is no row or value; the tax methods
	 * append the result to auxProdCodeAbbr.
	 */
	private String getProdAbbr(String prod_code){
		String sql, prod_abr = null;
		Cursor cursor = null;
		try{
			sql ="select prod_abbr from FP7_Product where prod_code = ?";
			cursor = liteConn.db.rawQuery(sql,new String[]{prod_code});
			if(cursor.getCount() > 0 && cursor.moveToFirst()){
				while(!cursor.isAfterLast()){
					if (!cursor.isNull(0))
						prod_abr = cursor.getString(0);
					cursor.moveToNext();
				}
			}

		}
		catch(Exception e){
		        Log.e("DDPro",e.getMessage(),e);
		}finally{
		    if(cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
		return prod_abr;
	}
	/**
	 * Computes sales tax from the FP7_Taxes row matching the district and product tax flag. Column
	 * 3 holds the rate and column 4 its type. U is per gallon, G is per gallon times the
	 * conversion factor, % or a space is a percentage of total, and any other value means aux
	 * taxes follow. The last row decides, and errors propagate to the caller.
	 */
	private double calctaxes(String argTaxDistrict, double argGallons, String argProdTaxFlag, double total, Boolean returnAuxAndSalesTax)
	{
        if(!liteConn.isConnectionOpen()){
            liteConn.openConnection();
        }
		double sub_total_tax = 0;
		double local_aux = 0;
		String sql = "", tax_rate;
		double auxTaxOnTaxAmt = 0;
        Cursor cursor = null;
		sql = "select * from FP7_Taxes where tax_district = ? AND tax_product_flag = ?";

        cursor = liteConn.db.rawQuery(sql, new String[]{argTaxDistrict, argProdTaxFlag});
		if (cursor.getCount() > 0 && cursor.moveToFirst())
		{
			tax_rate = "0";
			do
			{
				if (!cursor.isNull(3)){
					tax_rate = cursor.getString(3);// Set rate to use for sub_total_tax
					if (argGallons > 0){
						taxRateUsed = tax_rate;
					}
				}
				if (!cursor.isNull(4) && !Double.toString(argGallons).equals("0"))
				{
					if ("U".equals(cursor.getString(4)))
					{
						sub_total_tax = (gallons * Double.parseDouble(tax_rate));
					}
					else if ("G".equals(cursor.getString(4)))
					{

						sub_total_tax = (gallons * prod_conversion_factor) * Double.parseDouble(tax_rate);
					}
					else if ("%".equals(cursor.getString(4)) || " ".equals(cursor.getString(4)))
					{
						sub_total_tax = (total *  ((Double.parseDouble(tax_rate)/100)));
					}

					else
					{
						// Aux taxes are read in triples of code, rate and type at columns 8, 11,
						// 14, 17 and 20, at most five, stopping at the first empty code. Each is
						// rounded to cents, stored in the aux lists from slot 0, and summed into
						// local_aux.
						double auxTax;
						int c = 0;
						for (int i = 8; i < 21; i = i + 3)
						{
							auxTax = 0;
							if (!cursor.isNull(i))
							{
								if ("".equals(cursor.getString(i)))
									break;
								else
								{
									auxProdCode = cursor.getString(i);
									// The abbreviation and rate text gain one line per aux entry
									// for printing.
									auxProdCodeAbbr = auxProdCodeAbbr + getProdAbbr(cursor.getString(i)) + "\r\n";
									double auxTaxRate = Double.parseDouble(cursor.getString(i + 1));
									String auxTaxType = cursor.getString(i + 2);
									auxRate = auxRate + Double.toString(auxTaxRate) + "\n";

									if ("G".equals(auxTaxType))
									{
										auxTax = Round((argGallons * auxTaxRate), 2);
									}
									else if ("%".equals(auxTaxType))
									{
										auxTax = Round(((auxTaxRate/100) * total), 2);
									}
									else if ("U".equals(auxTaxType))
									{
										auxTax = Round((argGallons * auxTaxRate), 2);
									}
									else if ("g".equals(auxTaxType))
									{
										// tax on tax
										auxTax = Round((argGallons * auxTaxRate), 2);
										// Aux taxes of type g also build the base for the sales
										// tax on tax computed below.
										auxTaxOnTaxAmt += auxTax;
									}

									aux_tax_pc_list[c] = auxProdCode;
									aux_tax_total_list[c] = Double.toString(auxTax);
									local_aux = Round((local_aux+auxTax), 2);
									c++;
								}
								
							}
						}
						// get sales tax for taxes on taxes
						if (auxTaxOnTaxAmt > 0)
						{
							// When a tax-on-tax aux exists, sales tax is charged on the total plus
							// those aux amounts, e.g. 200.00 plus 10.00 at 6% gives 12.60;
							// otherwise it is charged on the total alone.
							sub_total_tax = utils.round((auxTaxOnTaxAmt + total) * (Double.parseDouble(tax_rate) / 100), 2);
						}
						else
						{
							sub_total_tax = total * (Double.parseDouble(tax_rate) / 100);
						}
						salesAuxTax = local_aux;
					}
				}

				else
				{
					// A null type column applies the rate as a percentage of total.
					sub_total_tax = total * (Double.parseDouble(tax_rate)/100);
				}

			}while(cursor.moveToNext());


		}
		cursor.close();
		// baseTax keeps only the rounded sales portion. When returnAuxAndSalesTax is true, as for
		// additional charges, the aux amounts are added to the returned tax; otherwise they go to
		// salesAuxTax for calculateTotals.
		baseTax = Round(sub_total_tax, 2);
		if (returnAuxAndSalesTax)
			sub_total_tax += local_aux;
		else
			salesAuxTax = local_aux;

		return sub_total_tax;
	}
	
	/**
	 * Uses the same rate and type rules as calctaxes, applied to the admin fee. In the aux case it
	 * sums all aux entries into one amount, stored in slot 4 with the last code read, and keeps it
	 * in adminFeeAuxTax. The aux amount is added to the return only when returnAuxAndSalesTax is
	 * true; errors are logged and return 0.
	 */
	private double calcAdminTaxes(String argTaxDistrict, double argGallons, String argProdTaxFlag, double total, Boolean returnAuxAndSalesTax){
		double sub_total_tax = 0;
		double aux_tax;
		double rtnTax = 0;
		double local_aux = 0;
		String sql, tax_rate;
		Cursor cursor = null;
		try{
            if(!liteConn.isConnectionOpen()){
                liteConn.openConnection();
            }

			sql = "select * from FP7_Taxes where tax_district = ? AND tax_product_flag = ?";
            cursor = liteConn.db.rawQuery(sql, new String[]{argTaxDistrict, argProdTaxFlag});
			if (cursor.getCount() > 0 && cursor.moveToFirst()){
				tax_rate = "0";
				do{
					if (!cursor.isNull(3))
					{
						tax_rate = cursor.getString(3);
						// Set rate to use for subtotal_tax 
						if (argGallons > 0){
							taxRateUsed = tax_rate;
						}
					}
					else{
						// With a null rate column, the carried rate, initially "0", is still
						// recorded as taxRateUsed.
						taxRateUsed = tax_rate;
					}

					if (!cursor.isNull(4) && !Double.toString(argGallons).equals("0")) {
						if ("U".equals(cursor.getString(4))) {
							sub_total_tax = (gallons * Double.parseDouble(tax_rate));
						} else if ("G".equals(cursor.getString(4))) {
							sub_total_tax = (gallons * prod_conversion_factor) * Double.parseDouble(tax_rate);
						} else if ("%".equals(cursor.getString(4)) || " ".equals(cursor.getString(4))) {
							sub_total_tax = (total * ((Double.parseDouble(tax_rate) / 100)));
						} else {
							int c = 4;
							auxRate = null;
							auxProdCode = "";
							for (int i = 8; i < 21; i = i + 3) {
								aux_tax = 0;
								if (!cursor.isNull(i)) {
									if ("".equals(cursor.getString(i)))
										break;
									else {
										auxProdCode = cursor.getString(i);
										auxProdCodeAbbr = auxProdCodeAbbr + getProdAbbr(cursor.getString(i)) + "\r\n";
										double auxTaxRate = Double.parseDouble(cursor.getString(i + 1));
										String auxTaxType = cursor.getString(i + 2);
										auxRate = auxRate + Double.toString(auxTaxRate) + "\n";

										if (auxTaxType.equals("G")){
											aux_tax = Round((argGallons * auxTaxRate), 2);
										}
										else if (auxTaxType.equals("%")){
											aux_tax = Round(((auxTaxRate / 100) * total), 2);
										}
										else if (auxTaxType.equals("U")){
											aux_tax = Round((argGallons * auxTaxRate), 2);
										}
										local_aux = Round((local_aux + aux_tax), 2);
									}
								}
							}
							aux_tax_pc_list[c] = auxProdCode;
							aux_tax_total_list[c] = Double.toString(local_aux);
							sub_total_tax = total * (Double.parseDouble(tax_rate) / 100);
							adminFeeAuxTax = local_aux;
						}
					}else{
						sub_total_tax = total * (Double.parseDouble(tax_rate) /100);
					}

				}while(cursor.moveToNext());
			}
			if (returnAuxAndSalesTax) {rtnTax = sub_total_tax + local_aux;}
			else {rtnTax = sub_total_tax;}
		}
		catch (Exception e){
            Log.e("DDPro",e.getMessage(),e);
		}
		finally{
		      if(cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
		return rtnTax;

	}
	/**
	 * Surcharge counterpart of calcAdminTaxes. Aux entries are summed into surchargeAuxTax and
	 * written to slot 3 only when at least one aux code was read; otherwise slot 3 keeps what it
	 * held. It resets auxRate to null and does not append to it.
	 */
	private double calcSurchargeTaxes(String argTaxDistrict, double argGallons, String argProdTaxFlag, double total, Boolean returnAuxAndSalesTax)
	{
		double sub_total_tax = 0;
		double aux_tax;
		double rtnTax = 0, local_aux = 0;
		String sql, tax_rate;
        Cursor cursor = null;
		
		try {
            if(!liteConn.isConnectionOpen()){
                liteConn.openConnection();
            }

			sql = "select * from FP7_Taxes where tax_district = ? AND tax_product_flag = ?";
            cursor = liteConn.db.rawQuery(sql, new String[]{argTaxDistrict, argProdTaxFlag});
			if (cursor.getCount() > 0 && cursor.moveToFirst())
			{
				tax_rate = "0";
				do
				{
					if (!cursor.isNull(3))
					{
						tax_rate = cursor.getString(3);
						// Set rate to use for subtotal_tax 
						if (argGallons > 0){
							taxRateUsed = tax_rate;
						}
					}
					if (!cursor.isNull(4) && !Double.toString(argGallons).equals("0"))
					{
						if (cursor.getString(4).equals("U"))
						{
							sub_total_tax = (gallons * Double.parseDouble(tax_rate));
						}
						else if (cursor.getString(4).equals("G"))
						{

							sub_total_tax = (gallons * prod_conversion_factor) * Double.parseDouble(tax_rate);
						}
						else if (cursor.getString(4).equals("%") || cursor.getString(4).equals(" "))
						{
							sub_total_tax = (total *  ((Double.parseDouble(tax_rate)/100)));
						}
						else
						{

							int c = 1;
							auxRate = null;
							auxProdCode = "";
							for (int i = 8; i < 21; i = i + 3)
							{
								aux_tax = 0;
								if (!cursor.isNull(i))
								{
									if (cursor.getString(i).equals(""))
										break;
									else
									{
										auxProdCode = cursor.getString(i);
										auxProdCodeAbbr = auxProdCodeAbbr + getProdAbbr(cursor.getString(i)) + "\r\n";
										double auxTaxRate = Double.parseDouble(cursor.getString(i + 1));
										String auxTaxType = cursor.getString(i + 2);
										if (auxTaxType.equals("G"))
											aux_tax = Round((argGallons * auxTaxRate),2);
										else if (auxTaxType.equals("%"))
											aux_tax = Round((((auxTaxRate/100) * total)),2);
										else if (auxTaxType.equals("U"))
											aux_tax = Round((argGallons * auxTaxRate),2);
										local_aux = Round((local_aux+aux_tax),2);
										c++;
									}
								}
							}
							if (auxProdCode != ""){
								aux_tax_pc_list[3] = auxProdCode;
								aux_tax_total_list[3] = Double.toString(local_aux);
							}

							sub_total_tax = total *   (Double.parseDouble(tax_rate)/100);
							surchargeAuxTax = local_aux;
						}
						
					}
					else
					{
						sub_total_tax = total *   (Double.parseDouble(tax_rate)/100);
					}

				}while(cursor.moveToNext());

			}

			if (returnAuxAndSalesTax)
				rtnTax =  sub_total_tax+local_aux;
			else
				rtnTax =  sub_total_tax;
		} catch (Exception e) {
            Log.e("DDPro",e.getMessage(), e);
		}
		finally{
            if(cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
			
		return rtnTax;
	}
	/**
	 * Sets or clears one of two additional-charge slots, 1 for the first and any other value for
	 * the second, and recomputes totals. A flat fee is taxed, aux included, when its product tax
	 * flag is "1". A discount stores a negative, untaxed percentage of the fuel amount, e.g. 5 on
	 * 300.00 gives -15.00; not adding clears the slot.
	 */
	@Override
	public Boolean calcAdditionalFee(int firstOrSecond,String otherPC, String otherDesc,  double otherPrice, Boolean add,  Boolean discount){
		String other1_tax_flag;
		String other2_tax_flag;
		Boolean rtnFlag = true;
		try
		{
			if (firstOrSecond == 1)
			{
				// Add
				if (add && !discount)
				{
					other1ProdCode = otherPC;
					other1Net = otherPrice; 
					other1Tax = 0;
					// Get tax_flag
					other1_tax_flag = getProdTaxFlag(otherPC);
					// If has taxes then calculate taxes.
					if (other1_tax_flag!=null && other1_tax_flag.equals("1"))
					{
						// Passing zero gallons makes per-gallon aux taxes zero and leaves
						// taxRateUsed on the fuel rate; the product tax flag "1" is used as the
						// tax row key.
						other1Tax = Round(calctaxes(taxDistrict, 0, other1_tax_flag, otherPrice, true),2);
					}
					other1Total = Round(other1Net+other1Tax, 2);
					other1Desc = otherDesc;
				}
				// Discount
				else if (discount && add)
				{
					other1ProdCode = otherPC;
					other1Net = Round(fuelTotalAmount * (otherPrice/100) * -1, 2);
					other1Tax = 0;
					other1Total = Round(other1Net+other1Tax, 2);
					other1Desc = otherDesc;
				}
				else if (discount && !add)
				{
					other1ProdCode = "";
					other1Net = 0;
					other1Tax = 0;
					other1Total = 0;
					other1Desc = "";
				}
				else
				{
					other1ProdCode = "";
					other1Net = 0;
					other1Tax = 0;
					other1Total = 0;
					other1Desc = "";
				}

			}
			else
			{
				// A second discount is accepted only while the first slot holds a positive charge.
				// A negative first slot, from an earlier discount, makes the call return false
				// with no change, and a zero first slot falls through to clearing slot two.
				if (add && !discount)
				{
					other2ProdCode = otherPC;
					other2Net = otherPrice; 
					other2Tax = 0;
					// Get tax_flag
					other2_tax_flag = getProdTaxFlag(otherPC);
					// If has taxes then calculate taxes. 
					if (other2_tax_flag!=null && other2_tax_flag.equals("1"))
					{
						other2Tax = Round(calctaxes(taxDistrict, 0, other2_tax_flag, otherPrice, true),2);
					}
					other2Total = Round(other2Net+other2Tax, 2);
					other2Desc = otherDesc;
				}
				else if (discount && add && other1Net>0)
				{
					other2ProdCode = otherPC;
					other2Net = Round(fuelTotalAmount * (otherPrice/100) * -1, 2);
					other2Tax = 0;
					other2Total = Round(other2Net+other2Tax, 2);
					other2Desc = otherDesc;
				}
				else if (discount && add && other1Net < 0)
					rtnFlag = false;
				else if (discount && !add)
				{
					other2ProdCode = "";
					other2Net = 0;
					other2Tax = 0;
					other2Total = 0;
					other2Desc = "";
				}
				else
				{
					other2ProdCode = "";
					other2Net = 0;
					other2Tax = 0;
					other2Total = 0;
					other2Desc = "";
				}
			}
			// Totals are recomputed on every branch, including the rejected-discount case.
			calculateTotals();
		}
		catch (Exception e)
		{
            Log.e("DDPro",e.getMessage(),e);
			rtnFlag = false;
		}
		return rtnFlag;
	}
	/**
	 * True when any customer row matches the account number, with spaces trimmed on the stored
	 * side; the status, credit-hold and balance columns it selects are not examined.
	 */
	@Override
	public Boolean checkCustomerActive(String cust_account_no){
		Cursor cursor = null;
		String sql;
		Boolean rtnFlag = false;
		try{

			sql ="select C.cust_name," +
					"C.cust_type," +
					"C.cust_credit_hold," +
					"C.cust_status," +
					"C.cust_budget," +
					"C.cust_current," +
					"C.cust_balance " +
					"from FP7_Customer as C " +
					"where RTRIM(LTRIM(C.cust_account_number)) = ?";

			cursor = liteConn.db.rawQuery(sql,new String[]{cust_account_no});
			if(cursor.getCount() > 0 && cursor.moveToFirst()){
				while(!cursor.isAfterLast()){
					rtnFlag = true;
					cursor.moveToNext();
				}
			}
		}
		catch(Exception e){
		     Log.e("DDPro",e.getMessage(), e);
		}finally{
		      if(cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
		return rtnFlag;
	}

    /**
     * Builds an account search with optional filters and returns one JSON object per row. Text
     * filters bind their value plus "%" as arguments, so each matches as a prefix. Account type
     * and the tank-size range are int values appended to the SQL text; the range applies only when
     * min is at least 0 and max is positive, inclusive at both ends.
     */
    public JSONArray getAccountList(String astrAccountId,String astrCstName,String astrPhone,String astrCity,Boolean blnUngeocodedOnly, int ii_branch_id,String astrProductId, String astrState,int accountType, int minTank, int maxTank)
    {
        Cursor cursor = null;
        ArrayList<JSONObject> accountList = null;
        try{

                String lsSQL = "select a.account_id, " +
                        "C.cust_name, " +
                        "a.full_address, " +
                        "a.city, " +
                        "a.state," +
                        "a.zip5, " +
                        "p.product_name," +
                        "a.tanksize, " +
                        "a.phone, " +
                        " a.longitude," +
                        "a.act_type_id," +
                        "at.act_type_name," +
                        "a.product_id " +
                        "from FP7_Customer as c" +
                        "where a.cst_id=c.cst_id" +
                        " and  a.product_id =p.product_id " +
                        " and at.act_type_id = a.act_type_id ";
                String ls_where = " ";
                // user input is bound as query arguments
                ArrayList<String> whereArgs = new ArrayList<>();
                if (astrAccountId != null && astrAccountId.trim() != "") {
                    ls_where  = ls_where  + " AND a.account_id like ? ";
                    whereArgs.add(astrAccountId + "%");
                }
                if (astrCstName != null && astrCstName.trim() != "") {
                    ls_where  = ls_where  + " AND (c.CST_NAME like ?  OR c.first_name like ? ) ";
                    whereArgs.add(astrCstName + "%");
                    whereArgs.add(astrCstName + "%");
                }
                if (astrPhone != null && astrPhone.trim() != "") {
                    ls_where  = ls_where + " AND a.phone like ?";
                    whereArgs.add(astrPhone + "%");
                }
                if (astrCity != null && astrCity.trim() != "") {
                    ls_where = ls_where + " AND a.city like ?";
                    whereArgs.add(astrCity + "%");
                }
                if(astrProductId != null  && astrProductId.trim() != "" && astrProductId != "-1") {
                    ls_where = ls_where + " AND a.product_id like ?";
                    whereArgs.add(astrProductId + "%");
                }
                if(astrState != null && astrState.trim() != "" && astrProductId != "-1") {
                    ls_where = ls_where + " AND a.state like ?";
                    whereArgs.add(astrState + "%");
                }
                if (blnUngeocodedOnly)
                    ls_where = ls_where + " AND a.longitude is  null";
                if(accountType != 0)ls_where = ls_where  + " AND A.ACT_TYPE_ID = "+accountType;
                if(minTank >= 0 && maxTank > 0)ls_where = ls_where  + " AND A.tanksize between "+minTank+" and "+maxTank;
                if (ls_where != "") lsSQL = lsSQL + "  " +ls_where +";";

                cursor = liteConn.db.rawQuery(lsSQL, whereArgs.toArray(new String[0]));

                if(cursor.getCount() > 0 && cursor.moveToFirst()){
                    while(!cursor.isAfterLast()){
                        if(accountList == null)
                            accountList = new ArrayList<>();

                        JSONObject accountMap = new JSONObject();

                        // Missing product, tank size and phone show as " - ", and other missing
                        // fields as null. The address goes under the key full_Putress, which
                        // readers must use as written.
                        String account_id = null;
                        if (!cursor.isNull(0)) //account_id
                            account_id = cursor.getString(0);
                        String cst_name = null;
                        if (!cursor.isNull(1)) //cst_name
                            cst_name = cursor.getString(1);
                        String full_address = null;
                        if (!cursor.isNull(2)) //full_address
                            full_address = cursor.getString(2);
                        String city = null;
                        if (!cursor.isNull(3)) //city
                            city = cursor.getString(3);
                        String state = null;
                        if (!cursor.isNull(4)) //state
                            state = cursor.getString(4);
                        String zip5 = null;
                        if (!cursor.isNull(5)) //zip5
                            zip5 = cursor.getString(5);
                        String product_name = " - ";
                        if (!cursor.isNull(6)) //product_name
                            product_name = cursor.getString(6);
                        String tanksize = " - ";
                        if (!cursor.isNull(7)) //tanksize
                            tanksize = Double.toString(cursor.getDouble(7));
                        String phone = " - ";
                        if (!cursor.isNull(8)) //phone
                            phone = cursor.getString(8);
                        String longitude = null;
                        if (!cursor.isNull(9)) //longitude
                            longitude = cursor.getString(9);
                        int act_type_id= 0;
                        if (!cursor.isNull(10)) //act_type_id
                            act_type_id = Integer.parseInt(Integer.toString(cursor.getInt(10)));

                        String act_type_name = null;
                        if (!cursor.isNull(11)) //act_type_name
                            act_type_name = cursor.getString(11);
                        String product_id = null;
                        if (!cursor.isNull(12)) //product_id
                            product_id = Integer.toString(cursor.getInt(12));
                        accountMap.put("account_id", account_id);
                        accountMap.put("cst_name", cst_name);
                        accountMap.put("full_Putress", full_address);
                        accountMap.put("city", city);
                        accountMap.put("state", state);
                        accountMap.put("zip5", zip5);
                        accountMap.put("product_name", product_name);
                        accountMap.put("tanksize", tanksize);
                        accountMap.put("phone", phone);
                        accountMap.put("longitude", longitude);
                        accountMap.put("act_type_id", act_type_id);
                        accountMap.put("act_type_name", act_type_name);
                        accountMap.put("product_id", product_id);

                        accountList.add(accountMap);

                        cursor.moveToNext();
                    }
                }
            }
            catch(Exception e){
                Log.e("DDPro", e.getMessage(), e);
            }
            finally {
                if(cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }


        return new JSONArray(accountList);
    }
    /**
     * True when the account's credit flag is "0", the value getCustInfo prints as payment due on
     * receipt. With several matching rows the last non-null flag decides, and no match gives
     * false.
     */
    @Override
    public Boolean CODAccount(String acc_number){
        String sql = "select cust_credit_flag from FP7_Customer where RTRIM(LTRIM(cust_account_number)) = ?";
        Boolean result = false;
        Cursor cursor = null;
        try
        {
            cursor = liteConn.db.rawQuery(sql, new String[]{acc_number});
            if (cursor.getCount() > 0 && cursor.moveToFirst())
            {
                while (!cursor.isAfterLast())
                {
                    if (!cursor.isNull(0))
                    {
                        if (cursor.getString(0).equals("0"))
                            result = true;
                        else
                            result = false;
                    }
                    cursor.moveToNext();
                }

            }
        }
        catch (Exception ex)
        {
            Log.e("DDPro",ex.getMessage(), ex);
        }
        finally{
            if(cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        return result;
    }
    /* This method reads exisitng additional fee items from DB */
    @Override
    public ArrayList<Hashtable<String,String>> getAdditionalFees(){
        Cursor addtFeeCursor = null;
        String sql;
        ArrayList<Hashtable<String, String>> rtnList = new ArrayList<Hashtable<String,String>>();
        try{
            if(!liteConn.isConnectionOpen()){
                liteConn.openConnection();
            }
            sql = "select product_code, description, fee from additional_fee where enabled = 1";
            addtFeeCursor = liteConn.db.rawQuery(sql, null);
            if(addtFeeCursor.getCount() > 0){
                // These holders are declared outside the loop, so a null column in one row repeats
                // the previous row's value rather than leaving it blank; an unreadable product
                // code becomes an empty string.
                String prod_code = "";
                String description = "";
                String fee = "";
                if(addtFeeCursor.moveToFirst()){
                    while(!addtFeeCursor.isAfterLast()){
                        Hashtable<String, String> ht = new Hashtable<String, String>();
                        if(!addtFeeCursor.isNull(0)) {
                            try {
                                prod_code = Integer.toString(addtFeeCursor.getInt(0));
                            } catch (Exception e) {
                                prod_code = "";
                            }
                        }
                        if(!addtFeeCursor.isNull(1)){
                            description = addtFeeCursor.getString(1);
                        }
                        if (!addtFeeCursor.isNull(2)){
                            fee = addtFeeCursor.getString(2);
                        }
                        ht.put("prod_code",prod_code);
                        ht.put("desc", description);
                        ht.put("fee",fee);
                        rtnList.add(ht);
                        addtFeeCursor.moveToNext();
                    }
                }
            }
        }catch(Exception ex){
            Log.e("DDPro",ex.getMessage(), ex);
        }finally{
            if(addtFeeCursor != null) {
                addtFeeCursor.close();
                addtFeeCursor = null;
            }
        }
        return rtnList;
    }
    public Boolean UpdateContractGallons(String acctNumber, double usedGallons){
        String sql = "select gallons_remaining from FP7_prices where account_number = ?";
        Boolean result = false;
        double gallons = 0;
        Cursor updateContractGalsCursor = null;
        try{
            updateContractGalsCursor = liteConn.db.rawQuery(sql, new String[]{acctNumber});
            if (updateContractGalsCursor.getCount() > 0 && updateContractGalsCursor.moveToFirst()){
                while(!updateContractGalsCursor.isAfterLast()){
                    if (!updateContractGalsCursor.isNull(0))
                        gallons = Double.parseDouble(updateContractGalsCursor.getString(0));
                    updateContractGalsCursor.moveToNext();
                }
            }
            if(gallons > 0){
                if(usedGallons > gallons)
                    gallons = usedGallons - gallons;
                else
                    gallons = gallons - usedGallons;
            }

        }catch (Exception ex){
           Log.e("DDPro",ex.getMessage(), ex);
        }finally{
            if(updateContractGalsCursor != null) {
                updateContractGalsCursor.close();
                updateContractGalsCursor = null;
            }
        }
        return result;
    }

    @Override
    public String getContractId() { return "";}
    /**
     * Each of these list methods returns a list holding one default-constructed params object;
     * this class fills no per-code tax breakdown.
     */
    @Override
    public ArrayList<TaxCodeAmountPairParams> getSalesTaxCodes()
    {
        ArrayList<TaxCodeAmountPairParams> taxPairs = new ArrayList<TaxCodeAmountPairParams>();
        taxPairs.add(new TaxCodeAmountPairParams());
        return taxPairs;
    }
    @Override
    public ArrayList<FeeTaxClassTaxAmtParams> getAddFeeTaxItems()
    {
        ArrayList<FeeTaxClassTaxAmtParams> taxPairs = new ArrayList<FeeTaxClassTaxAmtParams>();
        taxPairs.add(new FeeTaxClassTaxAmtParams());
        return taxPairs;
    }
    @Override
    public ArrayList<FeeTaxClassTaxAmtParams> getDeliveryFeeTaxItems()
    {
        ArrayList<FeeTaxClassTaxAmtParams> taxPairs = new ArrayList<FeeTaxClassTaxAmtParams>();
        taxPairs.add(new FeeTaxClassTaxAmtParams());
        return taxPairs;
    }

    @Override
    public ArrayList<FeeTaxClassTaxAmtParams> getProductTaxItems(){
        ArrayList<FeeTaxClassTaxAmtParams>  taxPairs = new ArrayList<FeeTaxClassTaxAmtParams>();
        taxPairs.add(new FeeTaxClassTaxAmtParams());
        return taxPairs;
    }
    @Override
    public ArrayList<TaxDescAmountRateParams> getTaxDescAmtRates(){
        ArrayList<TaxDescAmountRateParams>  taxPairs = new ArrayList<TaxDescAmountRateParams>();
        taxPairs.add(new TaxDescAmountRateParams());
        return taxPairs;
    }
}
