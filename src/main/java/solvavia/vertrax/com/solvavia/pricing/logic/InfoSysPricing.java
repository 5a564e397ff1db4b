/*
 * Prices one fuel delivery for an account from the local pricing and tax tables, and holds the
 * result as mutable fields for callers to read or adjust. The constructor runs a fixed sequence:
 * getCustInfo loads the delivered quantity, prices, tank and product; calculatePrices asks
 * contractApplies whether a pricing agreement in force covers the delivery, which sets
 * regularPrice and may split the gallons into contract and regular parts; calculateTotals then
 * sums the class taxes from calculateTaxes and rounds subtotal, tax and total. Each step reads
 * fields written by the step before it, so the order cannot change. RefreshPricing and
 * calcAdditionalFee rerun calculateTotals after a price or fee change.
 */
package solvavia.vertrax.com.solvavia.pricing.logic;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.database.PricingDB;
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.pricing.model.FeeTaxClassTaxAmtParams;
import solvavia.vertrax.com.solvavia.pricing.model.TaxCodeAmountPairParams;
import solvavia.vertrax.com.solvavia.pricing.model.TaxDescAmountRateParams;
import solvavia.vertrax.com.solvavia.state.model.Order;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

/**
 * An instance holds the whole state of one priced delivery, and all database reads happen in the
 * constructor. After that, only RefreshPricing and calcAdditionalFee recompute anything; the plain
 * setters change a field without updating the totals.
 */
public class InfoSysPricing implements MainPricing {

	/**
	 * Read once, when the class loads. A later change to SolvaViaApp.pricingDbConn is not
	 * seen here.
	 */
	static PricingDB liteConn 			= SolvaViaApp.pricingDbConn;
	/**
	 * US symbols make the decimal separator a dot, which the BigDecimal constructor in Round
	 * needs. The pattern writes at least two and up to eighteen fraction digits and omits a zero
	 * integer part, so 0.5 becomes ".50", which BigDecimal still parses.
	 */
	public static final NumberFormat DEFAULT_DECIMAL_FORMAT = new DecimalFormat("#.00################", DecimalFormatSymbols.getInstance(Locale.US));

	Context		ctx				= null;
	String  	accountNumber 	= "";
	String 		gallonsStr 		= "";
	/**
	 * Set by calculateTotals as the rounded sum of totalTax and subTotal.
	 */
	double		totalAmount		= 0;
	double		totalTax		= 0;
	String 		tax_code 		= "";
	/**
	 * Keeps its "0.00" default unless a caller uses setRegularPriceStr; the pricing steps do not
	 * write it.
	 */
	String 		regularPriceStr	= "0.00";
	String 		contractPriceStr= "";
	String 		custTaxFlag 	= "";
	String 		taxDistrict		= "";
	String		prodTaxFlag 	= "";
	double		adminFee 		= 0;
	double		surcharge		= 0;
	/**
	 * The rounded fuelTotalAmount, which is product charges before tax.
	 */
	double  	subTotal		= 0;

	String 		val				= ""; 		// General purpose for temp var

	double   	baseTax 	= 0;
	String		productAbbr = "";
	String 		productLong = "";
	/**
	 * Slots 0 to 4 hold the rounded tax of classes 1 to 5 as text, written by
	 * loadTaxInfoIntoPricing. A slot stays null until its class applies, and it is not cleared
	 * when the taxes are recalculated.
	 */
	String aux_tax_total_list[] = new String[5];
	/**
	 * Holds the TAX_CLASSi_DESCRIPTION of classes 1 to 5, in the same slots as aux_tax_total_list.
	 */
	String aux_tax_pc_list[] = new String[5];

	double totalAux = 0;
	String key								= "";
	String address 							= "";
	String additionalCharges 				= "";
	double totalAddtCharges 				= 0;
	int		startPerc						= 0;
	int		endPerc							= 0;
	String	truckName 						= "";
	String	driverName						= "";
	String	custName						= "";
	String 	tankSerialNumber 				= "";
	double	paymentAmount					= 0;
	boolean paymentReceived					= false;
	boolean paymentMethodCheck  			= false;
	boolean paymentMethodCash				= false;
	int 	paymentCheckNumber				= 0;
	String 	payMethod						= "";
	String paymentInfo						= "";
	String 	chq								= "";
	String 	splitPrice						= "";
	String 	receiptNum						= "";
	String 	invoiceNum						= "";

	/**
	 * Rounded to two decimals in getCustInfo and exposed to callers as getActionQty.
	 */
	double deliveredGallons = 0;
	double meterStart = 0;
	double meterEnd = 0;
	String meterHdr = "";
	String meterHdrBkp = "";

	/**
	 * Regular price total, plus the contract price total when the delivery is split.
	 */
	double fuelTotalAmount = 0;

	/**
	 * Running sum over the applied tax classes. calculateTotals resets it to zero before each
	 * recalculation, so repeated calls do not accumulate.
	 */
	double subtotalTax = 0;
	double prod_conversion_factor = 0;
	String 	auxRate = "";
	String auxProdCodeAbbr = "";
	String auxProdCode = "";

	/**
	 * A non-empty value makes hasAdminFee true. It is overwritten by the tax class 6 description
	 * and is cleared or restored by setAdminfeeFalse.
	 */
	String adminProdCode 					= "";
	String 	storeAdminProdCode				= "";
	String 	surchargeProdCode				= "";
	String 	regFeeFlag						= "N";
	String 	surchargeFlag					= "N";
	/**
	 * Written from tax class 6 in loadTaxInfoIntoPricing; surchargeTax comes from class 7.
	 */
	double 	adminFeeTax						= 0;
	double 	surchargeTax					= 0;

	String 	other1ProdCode					= "";
	String	other1Desc						= "";					// A description of the additional charge item
	/**
	 * other1Total is set only in calcAdditionalFee, from other1Net and the other1Tax value at that
	 * moment. The same holds for the second slot.
	 */
	double 	other1Net						= 0;
	double 	other1Tax						= 0;
	double 	other1Total						= 0;

	String 	other2ProdCode					= "";
	String	other2Desc						= "";					// A description of the additional charge item
	double 	other2Net						= 0;
	double 	other2Tax						= 0;
	double 	other2Total						= 0;

	double  adminFeeTotal       			= 0;
	double  surchargeTotal      			= 0;

	boolean volumePricingflag				= false;
	/**
	 * Gallons billed at contractPrice. contractApplies sets it to the agreement volume when the
	 * delivery exceeds it; once it is above zero, a later agreement row that is in force takes the
	 * early-return path.
	 */
	double 	contractGallonsUsed				= 0;
	double 	contractPrice					= 0;
	double 	contractPriceTotal				= 0;
	/**
	 * Gallons billed at regularPrice. getCustInfo starts it at deliveredGallons, and a contract
	 * split lowers it to the excess over the agreement volume.
	 */
	double 	regularGallons					= 0;
	double 	regularPrice					= 0;
	double 	regularPriceTotal				= 0;
	/**
	 * Snapshot of regularPrice after calculatePrices; RefreshPricing changes regularPrice but not
	 * this copy.
	 */
	double	originalRegularPrice 			= 0;

	/**
	 * Filled from the DEFAULT_PRICE and PRICE columns in getCustInfo, and left at 0 when those
	 * columns are null or blank. contractApplies and setRemainingRegularPrice choose between them.
	 */
	double 	defaultPrice					= 0;
	double 	accountPrice					= 0;

	/**
	 * Set true by contractApplies when an agreement in force covers only part of the delivery.
	 * calculatePrices and RefreshPricing then add a separate contract total.
	 */
	boolean splitflag 						= false;

	String productCode 						= "";
	String comments 						= "";
	boolean priceChanged 					= false;
	String taxRateUsed 						= "";
	String orderId							= "";

	String custDivision						= "";
	String contractVolStr					= "";				//Holds the original contract volume
	/**
	 * Agreement volume minus the delivered gallons when the agreement covers the whole delivery;
	 * for example, 80 gallons against 100 leaves 20. It is zero after a split.
	 */
	Double contractGalsLeft 				= 0.0;				//Contract volume left after this delivery
	Double contractGalsLeftAfterUsed 		= 0.0;

	public String signatureStr				= "";
	public byte[] signatureByte 			= null;
	
	protected boolean isExactPrebuyUsedFlag = false;
	private double contractTaxTotal = 0;
	private double regularTaxTotal = 0;
	
	/**
	 * The value -1.0 means no override. Any value above it, including 0, replaces the account
	 * price wherever the code falls back to the account price.
	 */
	double driverPriceOverride 				= -1.0;
	
	/**
	 * Errors from any step are logged and swallowed, so a failed lookup leaves a partly priced
	 * object rather than an exception. The bulk quantity is turned into text here and parsed back
	 * in getCustInfo.
	 */
	public InfoSysPricing(PricingParams p) {
		try {
			
			// Must come first: getCustInfo looks up the order, and through it the product, by this
			// id.
			setOrderID(p.getOrderId());
			// Set before getCustInfo and contractApplies, which both read it when choosing
			// regularPrice.
			setDriverPriceOverride(p.getDriverPriceOverride());
			getCustInfo(p.getAccountId(), String.valueOf(p.getBulkQty()));
			// Skipped when getCustInfo throws. It needs productCode, accountPrice and defaultPrice
			// from that call.
			calculatePrices();
			// Taxes need the gallon split and price totals that calculatePrices has just set.
			calculateTotals();
			
		} catch (Exception ex) {
			Log.e("DDPro-Service", ex.getMessage(), ex);
		}
	}
	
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
	
	public double getTotalAux(){
		return totalAux;
	}
	
	public double getBaseTax() {
		return baseTax;
	}
	
	public String getProductAbbr(){
		return productAbbr;
	}
	
	public String getProductLong(){
		return productLong;
	}
	
	public String 	getAuxRate(){
		return auxRate;
	}
	
	public String getAddress(){
		return address;
	}

	public String getAddtCharges() {
		return additionalCharges;
	}

	public double getTotalAddtCharges() {
		return totalAddtCharges;
	}

	public int getEndPerc(){
		return endPerc;
	}
	
	public String getTruckName(){
		return truckName;
	}
	
	public String getDriverName(){
		return driverName;
	}
	
	public String getTankSerialNumber(){
		return tankSerialNumber;
	}
	
	public String getCustomerName(){
		return custName;
	}
	
	public double getPaymentAmount(){
		return paymentAmount;
	}
	
	public Boolean hasPaymentReceived(){
		return paymentReceived;
	}
	
	public Boolean isPaymentMethodCheck(){
		return paymentMethodCheck;
	}
	
	public Boolean isPaymentMethodCash(){
		return paymentMethodCash;
	}
	
	public int getPaymentCheckNumber(){
		return paymentCheckNumber;
	}
	
	public String getSplitPrice(){
		return splitPrice;
	}
	
	public String getReceiptNum(){
		return receiptNum;
	}
	
	public String getInvoiceNum(){
		return invoiceNum;
	}
	
	public String getPayMethod(){
		return payMethod;
	}

	public double getActionQty(){
		return deliveredGallons;
	}
	
	public double getActionTotalAmount(){
		return fuelTotalAmount;
	}
	
	public double getSubtotalTax(){
		return subtotalTax;
	}
	
	public double getProdConversionFactor(){
		return prod_conversion_factor;
	}
	
	public String getCheque(){
		return chq;
	}
	
	public String getAuxProdCodeAbbr(){
		return auxProdCodeAbbr;
	}
	
	public String getAuxProdCode(){
		return auxProdCode;
	}
	
	public String getAdminProdCode(){
		return adminProdCode;
	}
	
	public String getSurchargeProdCode(){
		return surchargeProdCode;
	}
	
	public String getRegFeeFlag(){
		return regFeeFlag;
	}
	
	public String getSurchargeFlag(){
		return surchargeFlag;
	}
	
	public double getAdminFeeTax(){
		return adminFeeTax;
	}
	
	public double getSurchargeTax(){
		return surchargeTax;
	}
	
	public String getOther1ProdCode(){
		return other1ProdCode;
	}
	
	public String getOther1Desc(){
		return other1Desc;
	}
	
	public double getOther1Net(){
		return other1Net;
	}
	
	public double getOther1Tax(){
		return other1Tax;
	}
	
	public double getOther1Total(){
		return other1Total;
	}
	
	public String getOther2ProdCode(){
		return other2ProdCode;
	}
	
	public String getOther2Desc(){
		return other2Desc;
	}
	
	public double getOther2Net(){
		return other2Net;
	}
	
	public double getOther2Tax(){
		return other2Tax;
	}
	
	public double getOther2Total(){
		return other2Total;
	}
	
	public double getAdminFeeTotal(){
		return adminFeeTotal;
	}

	public double getSurchargeTotal(){
		return surchargeTotal;
	}
	
	public Boolean isVolumePricingflag(){
		return volumePricingflag;
	}

	public double getContractGallonsUsed(){
		return contractGallonsUsed;
	}

	public double getContractGallonsLeft(){
		return contractGalsLeft;
	}

	public double getContractGallonsLeftAfterUsed(){
		return contractGalsLeftAfterUsed;
	}

	public double getContractPrice(){
		return contractPrice;
	}

	public double getContractPriceTotal(){
		return contractPriceTotal;
	}

	public double getRegularPrice(){
		return regularPrice;
	}

	public double getRegularPriceTotal(){
		return regularPriceTotal;
	}

	public double getOriginalRegularPrice() {
		return originalRegularPrice;
	}

	public Boolean isSplitFlag(){
		return splitflag;
	}

	public double getRegularGallonsUsed(){
		return regularGallons;
	}

	public String getProductCode(){
		return productCode;
	}

	public String getCommment(){
		return comments;
	}

	public int getStartPercentage(){
		return startPerc;
	}

	/**
	 * With several rows, each non-blank column overwrites the value from the row before, so the
	 * last non-blank value wins; blank or null columns keep the earlier value. The query is given
	 * the argument as passed, and accountNumber keeps a trimmed copy. Any failure is logged and
	 * rethrown as a plain Exception carrying only the message.
	 */
	private void getCustInfo(String custAccountNum, String argGallonsDelivered) throws Exception {
		
		Cursor customerData = null;
		accountNumber = custAccountNum.trim();
		
		try {
			
			// For example, "150.256" becomes 150.26 with HALF_UP rounding. Text that is not a
			// number throws, which ends up in the rethrow below.
			deliveredGallons = Round(Double.parseDouble(argGallonsDelivered), 2);
			// Built from the double's text, so 150.26 gives "150.26Gals" and 150 gives
			// "150.0Gals".
			gallonsStr = deliveredGallons + "Gals";
			
			// The product id comes from the stored order, not from the pricing row. If there is no
			// order, the call on it throws and pricing is abandoned through the rethrow.
			Order orderDetails 	= StateDB.orderDAO.getOrderDetails(orderId);
			String productId 	= String.valueOf(orderDetails.getProductId());
			
			// Opens the connection that contractApplies queries later; the customer query below
			// goes through pricingInfosysDbConn instead.
			if(!liteConn.isConnectionOpen())
				liteConn.openConnection();

			customerData = SolvaViaApp.pricingInfosysDbConn.getInfosysPricingAccountAndProductDetails(custAccountNum, productId);
			if (customerData.getCount() > 0 && customerData.moveToFirst()) {
				do {
					if(!customerData.isNull(customerData.getColumnIndex("PRICE"))
						&& !"".equals(customerData.getString(customerData.getColumnIndex("PRICE")).trim())){
						accountPrice = Double.parseDouble(customerData.getString(customerData.getColumnIndex("PRICE")));
					}
					if(!customerData.isNull(customerData.getColumnIndex("DEFAULT_PRICE"))
						&& !"".equals(customerData.getString(customerData.getColumnIndex("DEFAULT_PRICE")).trim())){
						defaultPrice = Double.parseDouble(customerData.getString(customerData.getColumnIndex("DEFAULT_PRICE")));
					}
					if(!customerData.isNull(customerData.getColumnIndex("TANK_ID"))
							&& !"".equals(customerData.getString(customerData.getColumnIndex("TANK_ID")).trim())){
						setTankSerialNumber(customerData.getString(customerData.getColumnIndex("TANK_ID")));
					}
					if(!customerData.isNull(customerData.getColumnIndex("PRODUCT_ID"))
							&& !"".equals(customerData.getString(customerData.getColumnIndex("PRODUCT_ID")).trim())){
						setProductCode(customerData.getString(customerData.getColumnIndex("PRODUCT_ID")));
					}
					// Every row, and the no-row case, starts with all delivered gallons as
					// regular; only contractApplies moves gallons to the contract part.
					regularGallons = deliveredGallons;
				} while (customerData.moveToNext() && !customerData.isAfterLast());
			} else {
				regularGallons = deliveredGallons;
			}
			
			paymentInfo = "";
			
			// calculatePrices reassigns regularPrice afterwards. The branches of contractApplies
			// that fall back to the account price apply the override again.
			if(driverPriceOverride > -1.0) {
				regularPrice = driverPriceOverride;
			}
			
		} catch (Exception ex) {
			Log.e("DDPro-Service", ex.getMessage(), ex);
			// The original exception is already logged above. The constructor catches this one and
			// skips the remaining pricing steps.
			throw new Exception(ex.getMessage());
		} finally{
			// Closed on success and on failure alike, since the finally block runs either way.
			if(customerData != null) {
				customerData.close();
			}
		}
	}

	public String getPaymentInfo() {
		return paymentInfo;
	}

	public Boolean hasPriceChanged() {
		return priceChanged;
	}

	public Boolean hasAdminFee() {
		// True whenever an admin code is set, whether it came from a caller or from the tax class
		// 6 description.
		return (!adminProdCode.equals(""))? true : false;
	}

	public Boolean hasAdminFeeFromBegining(){
		// Still true after setAdminfeeFalse(true), because the cleared code is kept in
		// storeAdminProdCode.
		return (adminProdCode.equals("") && storeAdminProdCode.equals(""))? false : true;
	}

	public String getTaxRateUsed() {
		return taxRateUsed;
	}
	public String getOrderID() {
		return orderId;
	}

	public String[] getAuxTaxPcList(){
		return aux_tax_pc_list;
	}

	public String[] getAuxTaxTotalList(){
		return aux_tax_total_list;
	}

	public void setAccountNumber(String value) {
		accountNumber = value;
	}

	public void setGallonsStr(String value) {
		gallonsStr = value;
	}

	public void setTotalAmount(double value) {
		totalAmount = value;
	}

	public void setTotalTax(double value) {
		totalTax = value;
	}

	public void setRegularPriceStr(String value) {
		regularPriceStr = value;
	}

	public void setContractPriceStr(String value) {
		contractPriceStr = value;;
	}

	public void setCustTaxFlag(String value) {
		custTaxFlag = value;
	}

	public void setTaxDistrict(String value) {
		taxDistrict = value;
	}

	public void setProdTaxFlag(String value) {
		prodTaxFlag = value;
	}

	public void setAdminFee(double value) {
		adminFee = value;
	}

	public void setSurcharge(double value) {
		surcharge = value;
	}

	public void setSubtotal(double value) {

		subTotal = value;

	}

	public void setTotalAux(double value){
		totalAux = value;
	}

	public void setBaseTax(double value) {
		baseTax = value;
	}

	public void setProductAbbr(String value){
		productAbbr = value;
	}

	public void setProductLong(String value){
		productLong = value;
	}

	public void setAuxRate(String value){
		auxRate = value;
	}

	public void setAddress(String value){
		address = value;
	}

	public void setAddtCharges(String value) {
		additionalCharges = value;
	}

	public void setTotalAddtCharges(double value) {
		totalAddtCharges = value;
	}

	public void setEndPerc(int value){
		endPerc = value;
	}

	public void setTruckName(String value){
		truckName = value;
	}

	public void setDriverName(String value){
		driverName = value;
	}

	public void setTankSerialNumber(String value){
		tankSerialNumber = value;
	}

	public void setCustomerName(String value){
		custName = value;
	}

	public void setPaymentAmount(double value){
		paymentAmount = value;
	}

	public void setPaymentReceived(Boolean value){
		paymentReceived = value;
	}

	public void setPaymentMethodCheck(Boolean value){
		paymentMethodCheck = value;
	}

	public void setPaymentMethodCash(Boolean value){
		paymentMethodCash = value;
	}

	public void setPaymentCheckNumber(int value){
		paymentCheckNumber = value;
	}

	public void setSplitPrice(String value){
		splitPrice = value;
	}

	public void setReceiptNum(String value){
		receiptNum = value;
	}

	public void setInvoiceNum(String value){
		invoiceNum = value;
	}

	public void setPayMethod(String value){
		payMethod = value;
	}

	public void setSignatureStr(String value){
		signatureStr = value;
	}

	public void setSignatureByte(byte[] value){
		signatureByte = value;
	}

	public void setActionQty(double value){
		deliveredGallons = value;
	}

	public void setActionTotalAmount(double value){
		fuelTotalAmount = value;
	}

	public void setSubtotalTax(double value){
		subtotalTax = value;
	}

	public void setProdConversionFactor(double value){
		prod_conversion_factor = value;
	}

	public void setCheque(String value){
		chq = value;
	}

	public void setAuxProdCodeAbbr(String value){
		auxProdCodeAbbr = value;
	}

	public void setAuxProdCode(String value){
		auxProdCode = value;
	}

	//--------------------------------------------------------
	//-- Support for Admin Fee

	public void setAdminProdCode(String value){
		adminProdCode = value;
	}

	public void setSurchargeProdCode(String value){
		surchargeProdCode = value;
	}

	public void setRegFeeFlag(String value){
		regFeeFlag = value;
	}

	public void setSurchargeFlag(String value){
		surchargeFlag = value;
	}

	public void setAdminFeeTax(double value){
		adminFeeTax = value;
	}

	public void setSurchargeTax(double value){
		surchargeTax = value;
	}

	//-------------------------------------------------------------------
	//-- Support for Additional Fee
	public void setOther1ProdCode(String value){
		other1ProdCode = value;
	}

	public void setOther1Desc(String value){
		other1Desc = value;
	}

	public void setOther1Net(double value){
		other1Net = value;
	}

	public void setOther1Tax(double value){
		other1Tax = value;
	}

	public void setOther1Total(double value){
		other1Total = value;
	}

	public void setOther2ProdCode(String value){
		other2ProdCode = value;
	}

	public void setOther2Desc(String value){
		other2Desc = value;
	}

	public void setOther2Net(double value){
		other2Net = value;
	}

	public void setOther2Tax(double value){
		other2Tax = value;
	}

	public void setOther2Total(double value){
		other2Total = value;
	}

	public void setAdminFeeTotal(double value){
		adminFeeTotal = value;
	}

	public void setSurchargeTotal(double value){
		surchargeTotal = value;
	}

	//------------------------------------------------------------
	public void setVolumePricingflag(Boolean value){
		volumePricingflag = value;
	}

	public void setContractGallonsUsed(double value){
		contractGallonsUsed = value;
	}

	public void setContractGallonsLeft(double value){
		contractGalsLeft = value;
	}

	public void setContractGallonsLeftAfterUsed(double value) {
		contractGalsLeftAfterUsed = value;
	}

	public void setContractPrice(double value){
		contractPrice = value;
	}

	public void setContractPriceTotal(double value){
		contractPriceTotal = value;
	}

	public void setRegularPrice(double value){
		regularPrice = value;
	}

	public void setRegularPriceTotal(double value){
		regularPriceTotal = value;
	}

	public void setOriginalRegularPrice(double value){
		originalRegularPrice = value;
	}

	public void setSplitFlag(Boolean value){
		splitflag = value;
	}

	public void setRegularGallonsUsed(double value){
		regularGallons = value;
	}

	public void setProductCode(String value){
		productCode = value;
	}

	public void setCommment(String value){
		comments = value;
	}

	public void setStartPercentage(int value){
		startPerc = value;
	}

	public void setPaymentInfo(String value){
		paymentInfo = value;
	}

	public void setPriceChanged(Boolean value){
		priceChanged = value;
	}

	public void setTaxRateUsed(String value){
		taxRateUsed = value;
	}

	public void setOrderID(String value){
		orderId = value;
	}

	public void setAdminfeeFalse(Boolean value){
		// Calling with true twice saves the already cleared code. For example, code "A", then
		// true, leaves "A" stored; true again stores "", and false then restores "".
		if (value){
			storeAdminProdCode = adminProdCode;
			adminProdCode = "";		//<< Clearing the code drops the admin fee; the old code is kept
		}							// 	in storeAdminProdCode so it can be restored
		else{
			adminProdCode = storeAdminProdCode;
		}
	}
	
	public boolean isExactContractVolumeUsed(){
		return isExactPrebuyUsedFlag;
	}
	
	public double getContractTaxTotal(){
		return contractTaxTotal;
	}
	
	public double getRegularTaxTotal(){
		return regularTaxTotal;
	}

	/* (non-Javadoc)
	 * @see solvavia.vertrax.com.solvavia.pricing.logic.MainPricing#setRegularTaxTotal(double)
	 */
	@Override
	public void setRegularTaxTotal(double regularTaxTotal) {
		this.regularTaxTotal = regularTaxTotal;
	}

	/* (non-Javadoc)
	 * @see solvavia.vertrax.com.solvavia.pricing.logic.MainPricing#setContractTaxTotal(double)
	 */
	@Override
	public void setContractTaxTotal(double contractTaxTotal) {
		this.contractTaxTotal = contractTaxTotal;
	}
	
	@Override
	public String getAdminProdDesc() {
		return "Admin Fee";
	}
	
	@Override
	public String getSurchargeProdDesc(){
		return "Surcharge Fee";
	}

	public void setDriverPriceOverride(double price) {
		driverPriceOverride = price;
	}
	
	@Override
	public void RefreshPricing(double ppg) {
		// Only the regular part is repriced, and the contract total is kept. For example, 10.5
		// regular gallons at 2.25 give 23.625, which rounds to 23.63; with a split, the unchanged
		// contract total is then added.
		regularPrice		= ppg;
		regularPriceTotal	= Round((regularGallons * ppg), 2);

		if (splitflag) {
			fuelTotalAmount = regularPriceTotal + contractPriceTotal;
		}
		else {
			fuelTotalAmount = regularPriceTotal;
		}
		calculateTotals();
	}

	/**
	 * Formats the value as decimal text before building a BigDecimal, then rounds half up. For
	 * example, 2.125 becomes "2.125" and then 2.13. If the text cannot be parsed, as with NaN, the
	 * error is logged and 0 is returned.
	 */
	private double Round(double value, int decimals) {
		double rtnDecimal = 0;
		BigDecimal bdVal = null;
		
		try {
			String strVal = DEFAULT_DECIMAL_FORMAT.format(value);
			bdVal = new BigDecimal(strVal);
			rtnDecimal = bdVal.setScale(decimals,RoundingMode.HALF_UP).doubleValue();
		} catch(Exception ex) {
			Log.e("DDPro-Service", ex.getMessage(), ex);
		}
		return rtnDecimal;
	}
	
	private void calculatePrices() {
		
		try {
			
			// Besides the flag, contractApplies sets regularPrice and may set splitflag,
			// contractGallonsUsed, contractPrice and regularGallons. The branches below read all
			// of these.
			boolean applyContract = contractApplies(accountNumber);

			// CONTRACT COVERS THE WHOLE DELIVERY
			// USE THE REGULAR PRICE SET BY THE CONTRACT
			if (applyContract && !splitflag) {
				// Here regularPrice already holds the agreement price for its type, so the whole
				// delivery is charged at it.
				regularPriceTotal	= Round((deliveredGallons * regularPrice), 2);
				fuelTotalAmount		= regularPriceTotal;
			}
			// SPLIT DELIVERY: CONTRACT GALLONS AND REGULAR GALLONS
			// SPLIT BY CONTRACT
			else if (applyContract && splitflag) {
				// For example, 150.25 delivered against a 100-gallon agreement at 2.00 with a
				// default price of 3.00: 50.25 × 3.00 = 150.75 regular, 100 × 2.00 = 200.00
				// contract, and 350.75 fuel total.
				regularPriceTotal	= Round((regularGallons * regularPrice), 2);
				contractPriceTotal	= Round((contractGallonsUsed * contractPrice), 2);
				fuelTotalAmount		= contractPriceTotal + regularPriceTotal;
			}
			else {
				// No agreement applies, and regularPrice is the account price or the driver
				// override.
				regularPriceTotal	= Round((deliveredGallons * regularPrice), 2);
				fuelTotalAmount		= regularPriceTotal;
			}
			originalRegularPrice = regularPrice;	// Copy to a variable for later use
		} catch (Exception ex) {
			Log.e("DDPro-Service", ex.getMessage(), ex);
		}
	}
	
	/**
	 * Scans the agreement rows for the account and product and looks for one in force, meaning the
	 * current time falls strictly between its start and end. If the delivery fits within the
	 * agreement volume, or an earlier row already took contract gallons, it sets regularPrice by
	 * agreement type and returns true at once. Otherwise it splits the delivery, keeps scanning,
	 * and finally prices the remainder. Prepaid gives 0, capprice the lower of agreement and
	 * default price, fuel assistance the default price, and any other type the agreement price.
	 */
	private boolean contractApplies(String custAccountNum) {
		
		boolean rtnFlag 						= false;
		Cursor tankInfoCursor					= null;
		// A 12-hour pattern with an AM/PM marker, parsed with the device's default locale.
		DateFormat formatter					= new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
		Date currentDate						= new Date();
		// Declared outside the loop, so a row with a blank price, date or volume reuses the
		// previous row's value. Only the three type flags are reset for each row.
		Double tempContractGals					= 0.0;
		Double tempContractPrice				= 0.0;
		Date tempContractStart					= null;
		Date tempContractEnd					= null;
		boolean tempPrepaid						= false;
		boolean tempCapPrice					= false;
		boolean	tempFuelAssistance				= false;

		// Drops the last three characters, so "10045001" is queried as "10045". A value shorter
		// than three characters throws here, outside the try; calculatePrices catches it and skips
		// its totals.
		custAccountNum = custAccountNum.substring(0, custAccountNum.length()-3);	// FIXME : May not always end with 3 digits for tank

		try {
			
			String sql =	"select PRC_AGREE_PRICE, PRC_AGREE_TYPE, PRC_START_DATE, " +
							"PRC_AGREE_END, PRC_AGREE_VOL from INFOSYS_PRICING_AGREEMENT " +
							"where account_id = ?" +
							" and product_id = ?;";
			// productCode comes from the PRODUCT_ID column read in getCustInfo and stays "" if no
			// row set it. liteConn was opened in getCustInfo.
			tankInfoCursor = liteConn.db.rawQuery(sql, new String[] { custAccountNum, String.valueOf(productCode) });
			
			if (tankInfoCursor != null && tankInfoCursor.moveToFirst()) {
				
				int counter = 0;
				do {
					tempPrepaid = false;
					tempCapPrice = false;
					tempFuelAssistance = false;
					if(!tankInfoCursor.isNull(tankInfoCursor.getColumnIndex("PRC_AGREE_PRICE")) 
							&& !"".equals(tankInfoCursor.getString(tankInfoCursor.getColumnIndex("PRC_AGREE_PRICE")).trim())){
						tempContractPrice = Double.parseDouble(tankInfoCursor.getString(tankInfoCursor.getColumnIndex("PRC_AGREE_PRICE")));
					}
					if(!tankInfoCursor.isNull(tankInfoCursor.getColumnIndex("PRC_AGREE_TYPE")) 
							&& !"".equals(tankInfoCursor.getString(tankInfoCursor.getColumnIndex("PRC_AGREE_TYPE")).trim())){
						// 3 modes : prepaid, capprice, fuelassistanceprogram
						String tempContractType = tankInfoCursor.getString(tankInfoCursor.getColumnIndex("PRC_AGREE_TYPE"));
						
						// Matching is case-insensitive, by substring, in this order, so a type
						// containing both "prepaid" and "capprice" counts as prepaid.
						if(tempContractType.toLowerCase().contains("prepaid"))
							tempPrepaid = true;
						else if(tempContractType.toLowerCase().contains("capprice"))
							tempCapPrice = true;
						else if(tempContractType.toLowerCase().contains("-1") || tempContractType.toLowerCase().contains("fuelassistanceprogram"))
							tempFuelAssistance = true;
					}
					if (!tankInfoCursor.isNull(tankInfoCursor.getColumnIndex("PRC_START_DATE")) 
							&& !"".equals(tankInfoCursor.getString(tankInfoCursor.getColumnIndex("PRC_START_DATE")).trim())) {
						String start = tankInfoCursor.getString(tankInfoCursor.getColumnIndex("PRC_START_DATE"));
						// Stored dates must match the formatter pattern. A ParseException ends the
						// scan in the catch, which falls back to the default or account price.
						tempContractStart = formatter.parse(start);
					}
					if(!tankInfoCursor.isNull(tankInfoCursor.getColumnIndex("PRC_AGREE_END")) 
							&& !"".equals(tankInfoCursor.getString(tankInfoCursor.getColumnIndex("PRC_AGREE_END")).trim())) {
						String end = tankInfoCursor.getString(tankInfoCursor.getColumnIndex("PRC_AGREE_END"));
						tempContractEnd = formatter.parse(end);
					}
					if(!tankInfoCursor.isNull(tankInfoCursor.getColumnIndex("PRC_AGREE_VOL")) 
							&& !"".equals(tankInfoCursor.getString(tankInfoCursor.getColumnIndex("PRC_AGREE_VOL")).trim())){
						tempContractGals = Double.parseDouble(tankInfoCursor.getString(tankInfoCursor.getColumnIndex("PRC_AGREE_VOL")));
					}
					
					// counter is only incremented; no decision reads it.
					counter++;
					
					// If no row so far has given a start or end date, after/before receive null
					// and throw. The catch then prices the delivery through
					// setRemainingRegularPrice.
					if (currentDate.after(tempContractStart) && currentDate.before(tempContractEnd)) {
						
						// Either the whole delivery fits (for example, 80 gallons against 100) or
						// an earlier in-force row already split the delivery.
						if (contractGallonsUsed > 0 || regularGallons <= tempContractGals) {
							if(contractGallonsUsed > 0){
								// After an earlier split, that row's volume is already used up, so
								// nothing is left.
								contractGalsLeft = 0.0;
							}else{
								contractGalsLeft = (tempContractGals - regularGallons);
							}

							if(tempPrepaid){
								regularPrice = 0.0;
								rtnFlag = true;
								// The early return skips setRemainingRegularPrice; the finally
								// block still closes the cursor.
								return rtnFlag;
							}else if(tempCapPrice){
								if(tempContractPrice < defaultPrice)
									regularPrice = tempContractPrice;
								else
									regularPrice = defaultPrice;
								rtnFlag = true;
								return rtnFlag;
							}else if(tempFuelAssistance){
								regularPrice = defaultPrice;
								rtnFlag = true;
								return rtnFlag;
							}else{
								regularPrice = tempContractPrice;
								rtnFlag = true;
								return rtnFlag;
							}
						}

						// Rounded to 2 decimals like deliveredGallons. For example, 150.25
						// delivered with 100 contract gives 50.25 regular, so the two parts add
						// up to the delivery.
						regularGallons = Round((deliveredGallons - tempContractGals),2);
						// The whole agreement volume goes to this delivery, so none is left.
						contractGalsLeft = 0.0;
						contractGallonsUsed = tempContractGals;
						
						// Same type rules as the early-return branch, but written to
						// contractPrice, because regularPrice is chosen later for the excess
						// gallons.
						if(tempPrepaid){
							contractPrice = 0.0;
						}else if(tempCapPrice){
							if(tempContractPrice < defaultPrice)
								contractPrice = tempContractPrice;
							else
								contractPrice = defaultPrice;
						}else if(tempFuelAssistance){
							contractPrice = defaultPrice;
						}else{
							contractPrice = tempContractPrice;
						}
						
						// The loop goes on after a split. A later in-force row finds
						// contractGallonsUsed above zero, takes the early-return path and replaces
						// regularPrice by its own type.
						splitflag 	= true;
						rtnFlag 	= true;
					}
				} while(tankInfoCursor.moveToNext());
				
				// Runs when no row returned early: after a split the excess is priced at the
				// default price, and with no row in force at the override or account price.
				setRemainingRegularPrice();
			} else {
				// No agreement rows at all for this account and product.
				if(driverPriceOverride > -1.0) {
					regularPrice = driverPriceOverride;
				} else {
					regularPrice = accountPrice;
				}
				rtnFlag = false;
			}
		} catch (Exception e) {
			Log.e("DDPro-Service", e.getMessage(), e);
			// rtnFlag may already be true if a row split the delivery before the error, and that
			// split is kept.
			setRemainingRegularPrice();
		} finally {
			if(tankInfoCursor != null) 
				tankInfoCursor.close();
		}
		return rtnFlag;
	}

	/**
	 * Split delivery: the remaining gallons at the default price. Otherwise the account price;
	 * this also covers rows that exist but are not in force, where rtnFlag stays false and the
	 * driver override wins over the account price.
	 */
	private void setRemainingRegularPrice() {
		if(regularGallons < deliveredGallons){
			regularPrice = defaultPrice;
		}else if(driverPriceOverride > -1.0) {
			regularPrice = driverPriceOverride;
		} else {
			regularPrice = accountPrice;
		}
	}
	
	/**
	 * totalAmount covers fuel and class taxes only; the admin, surcharge and other fee amounts are
	 * not added here. For example, a fuel total of 350.75 and tax of 17.54 give 368.29.
	 */
	private void calculateTotals() {
		try {

			subtotalTax = 0;		// Always set to fresh

			// DO NOT MESS WITH THE ORDER ITEMS, THE TAX CALCULATION IS
			// DEPENDANT ON ORDER FOR RESULTS TO BE CORRECT
			// *********************************************************
			calculateTaxes();		// Calculate taxes, results into subtotalTax

			// Rounding should occur AFTER the total taxes have been calculated.
			// ******************************************************************
			subtotalTax = Round(subtotalTax, 2);
			subTotal = Round(fuelTotalAmount, 2);
			totalTax = Round(subtotalTax, 2);
			totalAmount = Round((totalTax + subTotal), 2);

		} catch (Exception ex) {
			Log.e("DDPro-Service", ex.getMessage(), ex);
		}
	}

	/**
	 * Reads only the first tax row for the account, tank and product. For each class 1 to 9, the
	 * class applies when the i-th character of its applicability string is '1'. An "L" type taxes
	 * gallons and a "P" type taxes price totals. A missing rate counts as 0, and a blank or
	 * unknown type adds nothing. An error stops the loop, but classes already summed stay in
	 * subtotalTax.
	 */
	private void calculateTaxes() {
		Cursor taxesInfoCursor = null;
		try{
			if(!SolvaViaApp.pricingInfosysDbConn.isConnectionOpen())
				SolvaViaApp.pricingInfosysDbConn.openConnection();
			
			String classApplicabilityVal, tax_class_type, tax_class_X_Desc;
			String tax_class_x_rate = null;
			double taxClassXRate, subTotalClassXTax = 0f;
			taxesInfoCursor = SolvaViaApp.pricingInfosysDbConn.getInfosysAccountTaxesDetails(accountNumber, tankSerialNumber, productCode);
			
			// Making sure that next tax class steps are skipped in case of no taxes
			if(taxesInfoCursor != null && taxesInfoCursor.moveToFirst()) 
			{
				// Each of the 9 characters of TAX_CLASS(x)_APPLICABILITY tells whether class x applies
				for (int i=1; i<=9; i++){
					classApplicabilityVal = taxesInfoCursor.getString(taxesInfoCursor.getColumnIndex("TAX_CLASS"+i+"_APPLICABILITY"));
					
					Log.i("DDPro","Tax_Class"+i+"_Applicability val: " + classApplicabilityVal + " For acct#: "+accountNumber);
					
					// Strings shorter than nine characters make the class not apply, even if their
					// i-th character is '1'.
					if(classApplicabilityVal != null
							&& !"".equals(classApplicabilityVal) 
							&& classApplicabilityVal.length() >= 9 
							&& classApplicabilityVal.charAt(i-1) == '1'){
						
						Log.i("DDPro","InfosysPricing.java: calculateTaxes() - Apply tax for class"+i);

						tax_class_x_rate = taxesInfoCursor.getString(taxesInfoCursor.getColumnIndex("TAX_CLASS"+i+"_RATE"));
						Log.i("DDPro","Tax_Class"+i+"_Rate val: " + tax_class_x_rate);
						if(tax_class_x_rate != null && !"".equals(tax_class_x_rate)){
							taxClassXRate = Double.parseDouble(tax_class_x_rate);
						}else{
							taxClassXRate = 0f;
						}
						
						// FIXME (Test once) Does the class has description in Infosys side or no? if not no need to get or show it.
						tax_class_X_Desc = taxesInfoCursor.getString(taxesInfoCursor.getColumnIndex("TAX_CLASS"+i+"_DESCRIPTION"));
						Log.i("DDPro","Tax_Class"+i+"_Description val: " + tax_class_X_Desc);
						
						tax_class_type = taxesInfoCursor.getString(taxesInfoCursor.getColumnIndex("TAX_CLASS"+i+"_TYPE"));
						Log.i("DDPro","Tax_Class"+i+"_Type val: " + tax_class_type);
						
						// A blank type skips the class entirely, so its tax and description are
						// not stored.
						if (tax_class_type==null || "".equals(tax_class_type.trim())) 
							continue;
						
						// (Multiply PRICE by TAX_Class_X_Rate and Add it to total tax:
						// TAX_Class_X_Rate => Product_Sub_Classes)
						if(tax_class_type.trim().equals("L")){
							// Apply to GALS only
							Log.i("DDPro","InfosysPricing.java: calculateTaxes() - Apply tax to GALS for class"+i);
							
							// Each part is rounded before the two are added. For example, a rate
							// of 0.25 on 100 contract gallons and 50.25 regular gallons gives
							// 25.00 + 12.5625 → 12.56, so 37.56.
							subTotalClassXTax = Round((contractGallonsUsed * taxClassXRate), 2);
							subTotalClassXTax += Round((regularGallons * taxClassXRate), 2);
							subtotalTax += subTotalClassXTax;
							loadTaxInfoIntoPricing(subTotalClassXTax, tax_class_X_Desc, i);
							
						}else if(tax_class_type.trim().equals("P")){
							// Apply to PRICE
							Log.i("DDPro","InfosysPricing.java: calculateTaxes() - Apply tax to PRICE for class"+i);
							
							// The rate is applied as a fraction of each price total. For example,
							// 0.05 on 200.00 contract and 150.75 regular gives 10.00 + 7.54 =
							// 17.54.
							subTotalClassXTax = Round((contractPriceTotal * taxClassXRate), 2);
							subTotalClassXTax += Round((regularPriceTotal * taxClassXRate), 2);
							subtotalTax += subTotalClassXTax;
							loadTaxInfoIntoPricing(subTotalClassXTax, tax_class_X_Desc, i);
								
						}else{
							// Unknown type found
							Log.i("DDPro","Unknown Type: "+tax_class_type + "for Acct#: "+accountNumber);
						}
					}
					else{
						Log.i("DDPro","InfosysPricing.java: calculateTaxes() - Class"+i+" tax does not apply for Acct#: "+accountNumber);
					}
						
				}
				
			}else{
				Log.i("DDPro","InfosysPricing.java: calculateTaxes() - No taxes information for Acct#: "+accountNumber + ", TankId: "+ tankSerialNumber +", ProductId: "+productCode);
			}
		} catch(Exception e){
			Log.e("DDPro","InfosysPricing.java: calculateTaxes() - Error, ",e);
		}finally{
			if(taxesInfoCursor != null)
				taxesInfoCursor.close();
		}
	}

	/**
	 * Called only with class numbers 1 to 9. Classes 1 to 5 go to the aux slots, 6 to the admin
	 * fee, 7 to the surcharge, and 8 and 9 to the two other-fee slots. The class description is
	 * stored in the matching product-code field, so an applied class 6 makes hasAdminFee true.
	 */
	private void loadTaxInfoIntoPricing(double taxAmount, String proCode, int classNum) {
		if(classNum <= 5){
			aux_tax_total_list[classNum-1] = Double.toString(utils.round(taxAmount, 2));
			aux_tax_pc_list[classNum-1] = proCode;
		}else if(classNum == 6){
			adminFeeTax = taxAmount;
			adminProdCode = proCode;
		}else if(classNum == 7){
			surchargeTax = taxAmount;
			surchargeProdCode = proCode;
		}else if(classNum == 8){
			other1Tax = taxAmount;
			other1ProdCode = proCode;
		}else if(classNum == 9){
			other2Tax = taxAmount;
			other2ProdCode = proCode;
		}
	}
		@Override
		public void RefreshAdminFeeSelection() {}
	@Override
		public Boolean calcAdditionalFee(int firstOrSecond, String otherPC,
				String otherDesc, double otherPrice, Boolean add, Boolean discount) {
			
			Boolean rtnFlag = true;

			try {
				// A value of 1 selects the first fee slot, and any other value selects the second.
				if (firstOrSecond == 1) {
					if (add) {
						other1ProdCode = otherPC;
						other1Net = otherPrice;
						// Uses the tax held at this moment; the calculateTotals call below may
						// change other1Tax from tax class 8 without updating this total.
						other1Total = other1Net + other1Tax;
						other1Desc = otherDesc;
					} else {
						// Removing the fee also zeroes its tax, but a recalculation that applies
						// class 8 sets other1Tax again.
						other1ProdCode = "";
						other1Net = 0.0;
						other1Tax = 0.0;
						other1Total = 0.0;
						other1Desc = "";
					}
				} else {
					if (add) {
						other2ProdCode = otherPC;
						other2Net = otherPrice;
						other2Total = other2Net + other2Tax;
						other2Desc = otherDesc;
					} else {
						other2ProdCode = "";
						other2Net = 0.0;
						other2Tax = 0.0;
						other2Total = 0.0;
						other2Desc = "";
					}
				}

				// Recomputes taxes and totals so they follow the fee change. The method returns
				// false only when an exception is caught.
				calculateTotals();
			} catch (Exception ex) {
			Log.e("DDPro-Service", ex.getMessage(), ex);
			rtnFlag = false;
		}
		return rtnFlag;

	}

    @Override
    public void ReLoad(Map<String,Object>del) {
//no op
    }

    @Override
    public Boolean checkCustomerActive(String cust_account_no) {
        return null;
    }

    @Override
    public Boolean CODAccount(String acc_number) {
        return null;
    }

	@Override
	public ArrayList<Hashtable<String, String>> getAdditionalFees() {
		return null;
	}

    @Override
    public String getContractId() {
        return "";
    }

    @Override
    public ArrayList<TaxCodeAmountPairParams> getSalesTaxCodes() {
		// Returns a list holding one default-constructed item; the other tax-item getters below
		// return lists built the same way.
		ArrayList<TaxCodeAmountPairParams> taxPairs = new ArrayList<TaxCodeAmountPairParams>();
		taxPairs.add(new TaxCodeAmountPairParams());
		return taxPairs;
    }

    @Override
    public ArrayList<FeeTaxClassTaxAmtParams> getAddFeeTaxItems() {
		ArrayList<FeeTaxClassTaxAmtParams> taxPairs = new ArrayList<>();
		taxPairs.add(new FeeTaxClassTaxAmtParams());
		return taxPairs;
    }

    @Override
    public ArrayList<FeeTaxClassTaxAmtParams> getDeliveryFeeTaxItems() {
        ArrayList<FeeTaxClassTaxAmtParams> taxPairs = new ArrayList<>();
        taxPairs.add(new FeeTaxClassTaxAmtParams());
        return taxPairs;
    }

    @Override
    public ArrayList<FeeTaxClassTaxAmtParams> getProductTaxItems() {
        ArrayList<FeeTaxClassTaxAmtParams> taxPairs = new ArrayList<>();
        taxPairs.add(new FeeTaxClassTaxAmtParams());
        return taxPairs;
    }

    @Override
    public ArrayList<TaxDescAmountRateParams> getTaxDescAmtRates() {
        ArrayList<TaxDescAmountRateParams> taxPairs = new ArrayList<>();
        taxPairs.add(new TaxDescAmountRateParams());
        return taxPairs;
    }

}
