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

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class VersyssPricing implements MainPricing {
	//Data members
	static PricingDB liteConn = SolvaViaApp.pricingDbConn;
	

	/**
	 * Fixed at five entries, null until filled. The getters return these same arrays, not copies.
	 */
	String[] aux_tax_pc_list = new String[5];
	String[] aux_tax_total_list = new String[5];
	
	//non-db items
	Context ctx = null;
	
	String accountNumber = "";
	String gallonsStr = "";
	double totalAmount = 0.0;
	double totalTax = 0.0;
	String tax_code = "";
	String regularPriceStr = "0.00";
	String contractPriceStr = "";
	String custTaxFlag = "";
	String taxDistrict = "";
	String prodTaxFlag = "";
	double adminFee = 0.0;
	double surcharge = 0.0;
	double subTotal = 0.0;
	String val = "";
	double baseTax = 0.0;
	String productAbbr = "";
	String productLong = "";
	
	String key = "";
	String address = "";
	String additionalCharges = "";
	double totalAddtCharges = 0.0;
	int startPerc = 0;
	int endPerc = 0;
	
	String truckName = "";
	String driverName = "";
	String custName = "";
	String tankSerialNumber = "";
	
	// Payment Info
	double paymentAmount = 0.0;
	boolean paymentReceived = false;
	boolean paymentMethodCheck = false;
	boolean paymentMethodCash = false;
	int paymentCheckNumber = 0;
	String payMethod = "";
	String paymentInfo = "";
	String chq = "";
	String splitPrice = "";
	String receiptNum = "";
	String invoiceNum = "";
	
	double gallons = 0.0;
	double meterStart = 0.0;
	double meterEnd = 0.0;
	String meterHdr = "";
	String meterHdrBkp = "";
	double fuelTotalAmount = 0.0;
	double subtotalTax = 0.0;
	double prod_conversion_factor = 0.0;
	String auxRate = "";
	String auxProdCodeAbbr = "";
	String auxProdCode = "";
	double totalAux = 0.0;
	String adminProdCode = "";
	String storeAdminProdCode = "";
	String surchargeProdCode = "";
	String regFeeFlag = "N";
	String surchargeFlag = "N";
	double adminFeeTax = 0.0;
	double surchargeTax = 0.0;
	String other1ProdCode = "";
	String other1Desc = "";
	double other1Net = 0.0;
	double other1Tax = 0.0;
	double other1Total = 0.0;
	String other2ProdCode = "";
	String other2Desc = "";
	double other2Net = 0.0;
	double other2Tax = 0.0;
	double other2Total = 0.0;
	double adminFeeTotal = 0.0;
	double surchargeTotal = 0.0;
	
	// Pre-buy/Pre-pay 
	boolean volumePricingflag = false;
	double contractGallonsLeft = 0.0;
	double contractGalsLeftUsed = 0.0;
	double contractGalsLeftAfterUsed = 0.0;
	double contractPrice = 0.0;
	//Contract price total used if the contract gallons run out
	double contractPriceTotal = 0.0;
	double regularGallonsUsed = 0.0;
	double regularPrice = 0.0;
	//Regular price total used if the contract gallons run out
	double regularPriceTotal = 0.0;	
	//The price before it was potentially changed/discounted
	double originalRegularPrice = 0.0;
	boolean splitflag = false;
	
	// Comment info
	String productCode = "";
	String comments = "";
	boolean priceChanged = false;
	String taxRateUsed = "";
	String orderId = "";
	String custDivision = "";
	
	// dispatch driver override price
	private double dispatchPrice = 0;
	private boolean isDispatchPriceSetflag = false;
	
	protected boolean isExactPrebuyUsedFlag = false;
	private double contractTaxTotal = 0.0;
	private double regularTaxTotal = 0.0;
	
	/**
	 * -1 means no driver override. 0 is a valid override price.
	 */
	double driverPriceOverride = -1;

	/**
	 * @return the accountNumber
	 */
	public String getAccountNumber() {
		return accountNumber;
	}

	/**
	 * @return the gallonsStr
	 */
	public String getGallonsStr() {
		return gallonsStr;
	}

	/**
	 * @return the totalAmount
	 */
	public double getTotalAmount() {
		return totalAmount;
	}

	/**
	 * @return the totalTax
	 */
	public double getTotalTax() {
		return totalTax;
	}

	/**
	 * @return the regularPriceStr
	 */
	public String getRegularPriceStr() {
		return regularPriceStr;
	}

	/**
	 * @return the contractPriceStr
	 */
	public String getContractPriceStr() {
		return contractPriceStr;
	}

	/**
	 * @return the custTaxFlag
	 */
	public String getCustTaxFlag() {
		return custTaxFlag;
	}

	/**
	 * @return the taxDistrict
	 */
	public String getTaxDistrict() {
		return taxDistrict;
	}

	/**
	 * @return the prodTaxFlag
	 */
	public String getProdTaxFlag() {
		return prodTaxFlag;
	}

	/**
	 * @return the adminFee
	 */
	public double getAdminFee() {
		return adminFee;
	}

	/**
	 * @return the surcharge
	 */
	public double getSurcharge() {
		return surcharge;
	}

	/**
	 * @return the subTotal
	 */
	public double getSubtotal() {
		return subTotal;
	}

	/**
	 * @return the totalAux
	 */
	public double getTotalAux() {
		return totalAux;
	}

	/**
	 * @return the baseTax
	 */
	public double getBaseTax() {
		return baseTax;
	}

	/**
	 * @return the productAbbr
	 */
	public String getProductAbbr() {
		return productAbbr;
	}

	/**
	 * @return the productLong
	 */
	public String getProductLong() {
		return productLong;
	}

	/**
	 * @return the auxRate
	 */
	public String getAuxRate() {
		return auxRate;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @return the additionalCharges
	 */
	public String getAddtCharges() {
		return additionalCharges;
	}

	/**
	 * @return the totalAddtCharges
	 */
	public double getTotalAddtCharges() {
		return totalAddtCharges;
	}

	/**
	 * @return the endPerc
	 */
	public int getEndPerc() {
		return endPerc;
	}

	/**
	 * @return the truckName
	 */
	public String getTruckName() {
		return truckName;
	}

	/**
	 * @return the driverName
	 */
	public String getDriverName() {
		return driverName;
	}

	/**
	 * @return the tankSerialNumber
	 */
	public String getTankSerialNumber() {
		return tankSerialNumber;
	}

	/**
	 * @return the custName
	 */
	public String getCustomerName() {
		return custName;
	}

	/**
	 * @return the paymentAmount
	 */
	public double getPaymentAmount() {
		return paymentAmount;
	}

	/**
	 * @return the paymentReceived
	 */
	public Boolean hasPaymentReceived() {
		return paymentReceived;
	}

	/**
	 * @return the paymentMethodCheck
	 */
	public Boolean isPaymentMethodCheck() {
		return paymentMethodCheck;
	}

	/**
	 * @return the paymentMethodCash
	 */
	public Boolean isPaymentMethodCash() {
		return paymentMethodCash;
	}

	/**
	 * @return the paymentCheckNumber
	 */
	public int getPaymentCheckNumber() {
		return paymentCheckNumber;
	}

	/**
	 * @return the splitPrice
	 */
	public String getSplitPrice() {
		return splitPrice;
	}

	/**
	 * @return the receiptNum
	 */
	public String getReceiptNum() {
		return receiptNum;
	}

	/**
	 * @return the invoiceNum
	 */
	public String getInvoiceNum() {
		return invoiceNum;
	}

	/**
	 * @return the payMethod
	 */
	public String getPayMethod() {
		return payMethod;
	}

	/**
	 * @return the gallons
	 */
	public double getActionQty() {
		return gallons;
	}

	/**
	 * @return the fuelTotalAmount
	 */
	public double getActionTotalAmount() {
		return fuelTotalAmount;
	}

	/**
	 * @return the subtotalTax
	 */
	public double getSubtotalTax() {
		return subtotalTax;
	}

	/**
	 * @return the prod_conversion_factor
	 */
	public double getProdConversionFactor() {
		return prod_conversion_factor;
	}

	/**
	 * @return the chq
	 */
	public String getCheque() {
		return chq;
	}

	/**
	 * @return the auxProdCodeAbbr
	 */
	public String getAuxProdCodeAbbr() {
		return auxProdCodeAbbr;
	}

	/**
	 * @return the auxProdCode
	 */
	public String getAuxProdCode() {
		return auxProdCode;
	}

	/**
	 * @return the adminProdCode
	 */
	public String getAdminProdCode() {
		return adminProdCode;
	}

	/**
	 * @return the surchargeProdCode
	 */
	public String getSurchargeProdCode() {
		return surchargeProdCode;
	}

	/**
	 * @return the regFeeFlag
	 */
	public String getRegFeeFlag() {
		return regFeeFlag;
	}

	/**
	 * @return the surchargeFlag
	 */
	public String getSurchargeFlag() {
		return surchargeFlag;
	}

	/**
	 * @return the adminFeeTax
	 */
	public double getAdminFeeTax() {
		return adminFeeTax;
	}

	/**
	 * @return the surchargeTax
	 */
	public double getSurchargeTax() {
		return surchargeTax;
	}

	/**
	 * @return the other1ProdCode
	 */
	public String getOther1ProdCode() {
		return other1ProdCode;
	}

	/**
	 * @return the other1Desc
	 */
	public String getOther1Desc() {
		return other1Desc;
	}

	/**
	 * @return the other1Net
	 */
	public double getOther1Net() {
		return other1Net;
	}

	/**
	 * @return the other1Tax
	 */
	public double getOther1Tax() {
		return other1Tax;
	}

	/**
	 * @return the other1Total
	 */
	public double getOther1Total() {
		return other1Total;
	}

	/**
	 * @return the other2ProdCode
	 */
	public String getOther2ProdCode() {
		return other2ProdCode;
	}

	/**
	 * @return the other2Desc
	 */
	public String getOther2Desc() {
		return other2Desc;
	}

	/**
	 * @return the other2Net
	 */
	public double getOther2Net() {
		return other2Net;
	}

	/**
	 * @return the other2Tax
	 */
	public double getOther2Tax() {
		return other2Tax;
	}

	/**
	 * @return the other2Total
	 */
	public double getOther2Total() {
		return other2Total;
	}

	/**
	 * @return the adminFeeTotal
	 */
	public double getAdminFeeTotal() {
		return adminFeeTotal;
	}

	/**
	 * @return the surchargeTotal
	 */
	public double getSurchargeTotal() {
		return surchargeTotal;
	}

	/**
	 * @return the volumePricingflag
	 */
	public Boolean isVolumePricingflag() {
		return volumePricingflag;
	}

	/**
	 * @return the contractGalsLeftUsed
	 */
	public double getContractGallonsUsed() {
		return contractGalsLeftUsed;
	}
	
	/**
	 * @return the contractGallonsLeft
	 */
	public double getContractGallonsLeft() {
		return contractGallonsLeft;
	}
	
	/**
	 * @return the contractGalsLeftAfterUsed
	 */
	public double getContractGallonsLeftAfterUsed() {
		return contractGalsLeftAfterUsed;
	}	

	/**
	 * @return the contractPrice
	 */
	public double getContractPrice() {
		return contractPrice;
	}

	/**
	 * @return the contractPriceTotal
	 */
	public double getContractPriceTotal() {
		return contractPriceTotal;
	}
	
	/**
	 * @return the regularPrice
	 */
	public double getRegularPrice() {
		return regularPrice;
	}

	/**
	 * @return the regularPriceTotal
	 */
	public double getRegularPriceTotal() {
		return regularPriceTotal;
	}	
	
	/**
	 * @return the originalRegularPrice
	 */
	public double getOriginalRegularPrice() {
		return originalRegularPrice;
	}	
	
	/**
	 * @return the splitflag
	 */
	public Boolean isSplitFlag() {
		return splitflag;
	}

	/**
	 * @return the regularGallonsUsed
	 */
	public double getRegularGallonsUsed() {
		return regularGallonsUsed;
	}

	/**
	 * @return the productCode
	 */
	public String getProductCode() {
		return productCode;
	}

	/**
	 * @return the comments
	 */
	public String getCommment() {
		return comments;
	}

	/**
	 * @return the startPerc
	 */
	public int getStartPercentage() {
		return startPerc;
	}

	/**
	 * @return the paymentInfo
	 */
	public String getPaymentInfo() {
		return paymentInfo;
	}

	/**
	 * @return the priceChanged
	 */
	public Boolean hasPriceChanged() {
		return priceChanged;
	}

	/**
	 * @return whether an admin fee is applied
	 */
	public Boolean hasAdminFee() {
		return adminProdCode.equals("") ? false : true;
	}
	
	/**
	 * True if an admin fee was loaded, even while it is hidden through setAdminfeeFalse(true).
	 */
	public Boolean hasAdminFeeFromBegining() {
		
		return (adminProdCode.equals("") &&  storeAdminProdCode.equals("")) ? false : true;
	}

	/**
	 * @return the taxRateUsed
	 */
	public String getTaxRateUsed() {
		return taxRateUsed;
	}
	
	public String getOrderID() {
		return orderId;
	}
	// Auxiliary taxes for multi-component item pricing.
	public String[] getAuxTaxPcList() {
		return aux_tax_pc_list;
	}
	public String[] getAuxTaxTotalList() {
		return aux_tax_total_list;
	}	
	
	/**
	 * @param accountNumber the accountNumber to set
	 */
	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	/**
	 * @param gallonsStr the gallonsStr to set
	 */
	public void setGallonsStr(String gallonsStr) {
		this.gallonsStr = gallonsStr;
	}

	/**
	 * @param totalAmount the totalAmount to set
	 */
	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	/**
	 * @param totalTax the totalTax to set
	 */
	public void setTotalTax(double totalTax) {
		this.totalTax = totalTax;
	}

	/**
	 * @param regularPriceStr the regularPriceStr to set
	 */
	public void setRegularPriceStr(String regularPriceStr) {
		this.regularPriceStr = regularPriceStr;
	}

	/**
	 * @param contractPriceStr the contractPriceStr to set
	 */
	public void setContractPriceStr(String contractPriceStr) {
		this.contractPriceStr = contractPriceStr;
	}

	/**
	 * @param custTaxFlag the custTaxFlag to set
	 */
	public void setCustTaxFlag(String custTaxFlag) {
		this.custTaxFlag = custTaxFlag;
	}

	/**
	 * @param taxDistrict the taxDistrict to set
	 */
	public void setTaxDistrict(String taxDistrict) {
		this.taxDistrict = taxDistrict;
	}

	/**
	 * @param prodTaxFlag the prodTaxFlag to set
	 */
	public void setProdTaxFlag(String prodTaxFlag) {
		this.prodTaxFlag = prodTaxFlag;
	}

	/**
	 * @param adminFee the adminFee to set
	 */
	public void setAdminFee(double adminFee) {
		this.adminFee = adminFee;
	}

	/**
	 * @param surcharge the surcharge to set
	 */
	public void setSurcharge(double surcharge) {
		this.surcharge = surcharge;
	}

	/**
	 * @param subTotal the subTotal to set
	 */
	public void setSubtotal(double subTotal) {
		this.subTotal = subTotal;
	}

	/**
	 * @param totalAux the totalAux to set
	 */
	public void setTotalAux(double totalAux) {
		this.totalAux = totalAux;
	}

	/**
	 * @param baseTax the baseTax to set
	 */
	public void setBaseTax(double baseTax) {
		this.baseTax = baseTax;
	}

	/**
	 * @param productAbbr the productAbbr to set
	 */
	public void setProductAbbr(String productAbbr) {
		this.productAbbr = productAbbr;
	}

	/**
	 * @param productLong the productLong to set
	 */
	public void setProductLong(String productLong) {
		this.productLong = productLong;
	}

	/**
	 * @param auxRate the auxRate to set
	 */
	public void setAuxRate(String auxRate) {
		this.auxRate = auxRate;
	}

	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @param addtCharges the additionalCharges to set
	 */
	public void setAddtCharges(String addtCharges) {
		this.additionalCharges = addtCharges;
	}

	/**
	 * @param totalAddtCharges the totalAddtCharges to set
	 */
	public void setTotalAddtCharges(double totalAddtCharges) {
		this.totalAddtCharges = totalAddtCharges;
	}

	/**
	 * @param endPerc the endPerc to set
	 */
	public void setEndPerc(int endPerc) {
		this.endPerc = endPerc;
	}

	/**
	 * @param truckName the truckName to set
	 */
	public void setTruckName(String truckName) {
		this.truckName = truckName;
	}

	/**
	 * @param driverName the driverName to set
	 */
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	/**
	 * @param tankSerialNumber the tankSerialNumber to set
	 */
	public void setTankSerialNumber(String tankSerialNumber) {
		this.tankSerialNumber = tankSerialNumber;
	}

	/**
	 * @param custName the custName to set
	 */
	public void setCustomerName(String custName) {
		this.custName = custName;
	}

	/**
	 * @param paymentAmount the paymentAmount to set
	 */
	public void setPaymentAmount(double paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	/**
	 * @param paymentReceived the paymentReceived to set
	 */
	public void setPaymentReceived(Boolean paymentReceived) {
		this.paymentReceived = paymentReceived;
	}

	/**
	 * @param paymentMethodCheck the paymentMethodCheck to set
	 */
	public void setPaymentMethodCheck(Boolean paymentMethodCheck) {
		this.paymentMethodCheck = paymentMethodCheck;
	}

	/**
	 * @param paymentMethodCash the paymentMethodCash to set
	 */
	public void setPaymentMethodCash(Boolean paymentMethodCash) {
		this.paymentMethodCash = paymentMethodCash;
	}

	/**
	 * @param paymentCheckNumber the paymentCheckNumber to set
	 */
	public void setPaymentCheckNumber(int paymentCheckNumber) {
		this.paymentCheckNumber = paymentCheckNumber;
	}

	/**
	 * @param splitPrice the splitPrice to set
	 */
	public void setSplitPrice(String splitPrice) {
		this.splitPrice = splitPrice;
	}

	/**
	 * @param receiptNum the receiptNum to set
	 */
	public void setReceiptNum(String receiptNum) {
		this.receiptNum = receiptNum;
	}

	/**
	 * @param invoiceNum the invoiceNum to set
	 */
	public void setInvoiceNum(String invoiceNum) {
		this.invoiceNum = invoiceNum;
	}

	/**
	 * @param payMethod the payMethod to set
	 */
	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}

	/**
	 * @param gallons the gallons to set
	 */
	public void setActionQty(double gallons) {
		this.gallons = gallons;
	}

	/**
	 * @param fuelTotalAmount the fuelTotalAmount to set
	 */
	public void setActionTotalAmount(double fuelTotalAmount) {
		this.fuelTotalAmount = fuelTotalAmount;
	}

	/**
	 * @param subtotalTax the subtotalTax to set
	 */
	public void setSubtotalTax(double subtotalTax) {
		this.subtotalTax = subtotalTax;
	}

	/**
	 * @param prod_conversion_factor the prod_conversion_factor to set
	 */
	public void setProdConversionFactor(double prod_conversion_factor) {
		this.prod_conversion_factor = prod_conversion_factor;
	}

	/**
	 * @param chq the chq to set
	 */
	public void setCheque(String chq) {
		this.chq = chq;
	}

	/**
	 * @param auxProdCodeAbbr the auxProdCodeAbbr to set
	 */
	public void setAuxProdCodeAbbr(String auxProdCodeAbbr) {
		this.auxProdCodeAbbr = auxProdCodeAbbr;
	}

	/**
	 * @param auxProdCode the auxProdCode to set
	 */
	public void setAuxProdCode(String auxProdCode) {
		this.auxProdCode = auxProdCode;
	}

	/**
	 * @param adminProdCode the adminProdCode to set
	 */
	public void setAdminProdCode(String adminProdCode) {
		this.adminProdCode = adminProdCode;
	}

	/**
	 * @param surchargeProdCode the surchargeProdCode to set
	 */
	public void setSurchargeProdCode(String surchargeProdCode) {
		this.surchargeProdCode = surchargeProdCode;
	}

	/**
	 * @param regFeeFlag the regFeeFlag to set
	 */
	public void setRegFeeFlag(String regFeeFlag) {
		this.regFeeFlag = regFeeFlag;
	}

	/**
	 * @param surchargeFlag the surchargeFlag to set
	 */
	public void setSurchargeFlag(String surchargeFlag) {
		this.surchargeFlag = surchargeFlag;
	}

	/**
	 * @param adminFeeTax the adminFeeTax to set
	 */
	public void setAdminFeeTax(double adminFeeTax) {
		this.adminFeeTax = adminFeeTax;
	}

	/**
	 * @param surchargeTax the surchargeTax to set
	 */
	public void setSurchargeTax(double surchargeTax) {
		this.surchargeTax = surchargeTax;
	}

	/**
	 * @param other1ProdCode the other1ProdCode to set
	 */
	public void setOther1ProdCode(String other1ProdCode) {
		this.other1ProdCode = other1ProdCode;
	}

	/**
	 * @param other1Desc the other1Desc to set
	 */
	public void setOther1Desc(String other1Desc) {
		this.other1Desc = other1Desc;
	}

	/**
	 * @param other1Net the other1Net to set
	 */
	public void setOther1Net(double other1Net) {
		this.other1Net = other1Net;
	}

	/**
	 * @param other1Tax the other1Tax to set
	 */
	public void setOther1Tax(double other1Tax) {
		this.other1Tax = other1Tax;
	}

	/**
	 * @param other1Total the other1Total to set
	 */
	public void setOther1Total(double other1Total) {
		this.other1Total = other1Total;
	}

	/**
	 * @param other2ProdCode the other2ProdCode to set
	 */
	public void setOther2ProdCode(String other2ProdCode) {
		this.other2ProdCode = other2ProdCode;
	}

	/**
	 * @param other2Desc the other2Desc to set
	 */
	public void setOther2Desc(String other2Desc) {
		this.other2Desc = other2Desc;
	}

	/**
	 * @param other2Net the other2Net to set
	 */
	public void setOther2Net(double other2Net) {
		this.other2Net = other2Net;
	}

	/**
	 * @param other2Tax the other2Tax to set
	 */
	public void setOther2Tax(double other2Tax) {
		this.other2Tax = other2Tax;
	}

	/**
	 * @param other2Total the other2Total to set
	 */
	public void setOther2Total(double other2Total) {
		this.other2Total = other2Total;
	}

	/**
	 * @param adminFeeTotal the adminFeeTotal to set
	 */
	public void setAdminFeeTotal(double adminFeeTotal) {
		this.adminFeeTotal = adminFeeTotal;
	}

	/**
	 * @param surchargeTotal the surchargeTotal to set
	 */
	public void setSurchargeTotal(double surchargeTotal) {
		this.surchargeTotal = surchargeTotal;
	}

	/**
	 * @param volumePricingFlag the volumePricingflag to set
	 */
	public void setVolumePricingflag(Boolean volumePricingFlag) {
		this.volumePricingflag =volumePricingFlag;
	}

	/**
	 * @param newContractGalsLeftUsed the contractGalsLeftUsed to set
	 */
	public void setContractGallonsUsed(double newContractGalsLeftUsed) {
		
		contractGalsLeftUsed = newContractGalsLeftUsed;
	}
	
	/**
	 * @param newContractGallonsLeft the contractGallonsLeft to set
	 */
	public void setContractGallonsLeft(double newContractGallonsLeft) {
		
		contractGallonsLeft = newContractGallonsLeft;
	}	
	
	/**
	 * @param newContractGalsLeftAfterUsed the contractGalsLeftAfterUsed to set
	 */
	public void setContractGallonsLeftAfterUsed(double newContractGalsLeftAfterUsed) {
		
		contractGalsLeftAfterUsed = newContractGalsLeftAfterUsed;
	}
	
	/**
	 * @param contractPrice the contractPrice to set
	 */
	public void setContractPrice(double contractPrice) {
		this.contractPrice = contractPrice;
	}
	
	/**
	 * @param contractPriceTotal the contractPriceTotal to set
	 */
	public void setContractPriceTotal(double contractPriceTotal) {
		this.contractPriceTotal = contractPriceTotal;
	}	
	
	/**
	 * @param regularPrice the regularPrice to set
	 */
	public void setRegularPrice(double regularPrice) {
		this.regularPrice = regularPrice;
	}

	/**
	 * @param regularPriceTotal the regularPriceTotal to set
	 */
	public void setRegularPriceTotal(double regularPriceTotal) {
		this.regularPriceTotal = regularPriceTotal;
	}	
	
	/**
	 * @param originalRegularPrice the originalRegularPrice to set
	 */
	public void setOriginalRegularPrice(double originalRegularPrice) {
		this.originalRegularPrice = originalRegularPrice;
	}		

	/**
	 * @param splitflag the splitflag to set
	 */
	public void setSplitFlag(Boolean splitflag) {
		this.splitflag = splitflag;
	}

	/**
	 * @param regularGallonsUsed the regularGallonsUsed to set
	 */
	public void setRegularGallonsUsed(double regularGallonsUsed) {
		this.regularGallonsUsed = regularGallonsUsed;
	}
	
	/**
	 * @param prodCode the productCode to set
	 */
	public void setProductCode(String prodCode) {
		this.productCode = prodCode;
	}		

	/**
	 * @param comments the comments to set
	 */
	public void setCommment(String comments) {
		this.comments = comments;
	}

	/**
	 * @param startPerc the startPerc to set
	 */
	public void setStartPercentage(int startPerc) {
		this.startPerc = startPerc;
	}

	/**
	 * @param paymentInfo the paymentInfo to set
	 */
	public void setPaymentInfo(String paymentInfo) {
		this.paymentInfo = paymentInfo;
	}

	/**
	 * @param priceChanged the priceChanged to set
	 */
	public void setPriceChanged(Boolean priceChanged) {
		this.priceChanged = priceChanged;
	}

	/**
	 * @param taxRateUsed the taxRateUsed to set
	 */
	public void setTaxRateUsed(String taxRateUsed) {
		this.taxRateUsed = taxRateUsed;
	}
	
	public void setOrderID(String ID) {
		this.orderId = ID;
	}	

	/**
	 * true hides the admin fee by moving its code into storeAdminProdCode; false puts it back. Two
	 * true calls in a row overwrite the stored code with "", so a later false restores nothing.
	 * Call RefreshAdminFeeSelection afterwards to recompute totals.
	 */
	public void setAdminfeeFalse(Boolean admin){
		if ( admin ) {
			storeAdminProdCode = adminProdCode;
			adminProdCode ="";
		}else{
			adminProdCode= storeAdminProdCode;
		}
	}
	
	/**
	 * default constructor
	 */
	public VersyssPricing() {
		
	}

	/**
	 * alternative constructor with parameters
	 * @param pricingParams
	 */
	public VersyssPricing(PricingParams pricingParams) {
		// Any failure is only logged, leaving the object with its default values; callers get no
		// exception.
		try {
			// The order ID and driver override must be set before getCustInfo, which reads both
			// when it applies price overrides.
			setOrderID(pricingParams.getOrderId());
			setDriverPriceOverride(pricingParams.getDriverPriceOverride());
			getCustInfo(pricingParams.getAccountId(), String.valueOf(pricingParams.getBulkQty()));
			calculatePrices();
			calculateTotals();
		} catch (Exception ex) {
			Log.e("DDPro", ex.getMessage(), ex);
		}
	}
	
	public void ReLoad(Map<String,Object> currDelivery) {
		try {
			// Both values must be Strings. A missing key or a non-String value throws, and the
			// error is logged with prices left as they were. The order ID and driver override from
			// the earlier load are reused, and fields are not reset first.
			getCustInfo((String) currDelivery.get("AccountNumber"),(String) currDelivery.get("GallonsDelivered"));
			calculatePrices();
			calculateTotals();
		} catch (Exception ex) {
			Log.e("DDPro", ex.getMessage(), ex);
		}
	}
	
	private void getCustInfo(String custAccountNum, String argGallonsDelivered) throws Exception {
		accountNumber = custAccountNum.trim();
		// Throws on a null or non-numeric quantity, and trim throws on a null account. Either case
		// aborts the constructor's load before prices are calculated. Quantities are rounded to 2
		// places, e.g. 12.3456 becomes 12.35.
		gallons = Round(Double.parseDouble(argGallonsDelivered), 2);
		// Produces e.g. "150.0Gals".
		gallonsStr = gallons + "Gals";
		Cursor cursor = null;
		try {
			// Only this method opens the pricing connection. The other queries in this class
			// assume it is already open.
			if (!liteConn.isConnectionOpen()) {
				liteConn.openConnection();
			}
			String sql = "select P.price_unit ,C.cst_name,P.product_code,tax_code,C.billing_street,C.billing_city,C.billing_state,C.billing_zip5,C.billing_zip4, P.other_charge_amount, P.volume_remaining, P.contract_price from Customer as C, VERSYSS_Pricing as P where C.cst_id = ? and P.account_number = ?";
			// Customer and pricing rows are joined with no join condition beyond the shared
			// account number, so each Customer match repeats every pricing row.
			cursor = liteConn.db.rawQuery(sql, new String[] {custAccountNum, custAccountNum});
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					if (!cursor.isNull(2)) productCode = cursor.getString(2);
					if (!cursor.isNull(0)) { 
						// Only the first non-null price_unit is taken, and only while regularPrice
						// is 0. On ReLoad an already loaded or refreshed price is kept instead of
						// being read again. Later rows still overwrite the product, tax code,
						// address and contract values.
						if (regularPrice == 0) { 
							regularPrice = Double.parseDouble(cursor.getString(0));
							originalRegularPrice = regularPrice;
						}
						custTaxFlag = "1";
					}
					if (!cursor.isNull(3)) tax_code = cursor.getString(3);
					regularGallonsUsed = gallons;
					custName = cursor.getString(1);
					address = "";
					address = custName;
					for (int i=4; i < 9; i++) {
						// Street, city, state, zip5 and zip4 are each appended on their own CRLF
						// line after the name; null parts are skipped.
						if (!cursor.isNull(i)) address += "\r\n"+cursor.getString(i);
					}
					getProdInfo(productCode);
					if (!cursor.isNull(9)) {
						adminFee = Double.parseDouble(cursor.getString(9));  
						// storeAdminProdCode keeps the code so setAdminfeeFalse(false) can restore
						// it after the fee has been hidden.
						adminProdCode = "adminFee"; 
						storeAdminProdCode=adminProdCode;
					}
					// A remaining volume with a null contract_price makes the parse throw, which
					// aborts the whole load.
					if (!cursor.isNull(10) && !cursor.getString(10).isEmpty()) {
						contractGallonsLeft = Double.parseDouble(cursor.getString(10));
						contractPrice = Double.parseDouble(cursor.getString(11));		// Contract price
					}
				} while (cursor.moveToNext() && !cursor.isAfterLast());
			}
			else { regularGallonsUsed = gallons; } // if no record found in VERSYSS_Pricing table. will be total gallons
			paymentInfo = "Payment Due Upon Receipt";
			
			checkDispatchPriceOverride();
			// Overrides are applied after the database load, so they replace the price while
			// originalRegularPrice keeps the loaded one. Any driver override of 0 or more wins. -1
			// means none, and only then is a dispatch price used.
			if (driverPriceOverride > -1) {
				regularPrice = driverPriceOverride;
			}
			else if (isDispatchPriceSetflag) {
				regularPrice = dispatchPrice;
			}
			
		} catch (Exception ex) {
			Log.e("DDPro", ex.getMessage(), ex);
			// Only the message is kept. Callers catch this, log it, and skip price and total
			// calculation.
			throw new Exception(ex.getMessage());
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	
	/**
	 * This section calculates the prices of the products taking into account volume pricing or prepays.
	 */
	protected void calculatePrices() {
		Log.i("DDPro", "VersyssPricing.calculatePrices()");
		try {
			double rtnTotal = 0.0;

			// Contract gallons are drawn first. When the whole delivery fits, it is billed as one
			// line at contractPrice; otherwise it is split into a contract line and a regular
			// line. With no gallons left, everything is priced at regularPrice.
			if (contractGallonsLeft > 0) {
				
				// Contract gallons not exceeded
				if (gallons <= contractGallonsLeft) {
					// The whole delivery is billed at the contract price and reported through the
					// regular-line fields. regularPrice and originalRegularPrice become
					// contractPrice. Contract gallons used is recorded as 0, and the left-after
					// value is the remainder, e.g. 80 of 100 left gives 20.
					rtnTotal = utils.round((gallons * contractPrice), 2);
					regularPriceStr = Double.toString(contractPrice);
					
					regularGallonsUsed = gallons;
					// Use the contract price instead
					regularPrice = contractPrice;
					regularPriceTotal = rtnTotal;
					originalRegularPrice = contractPrice;
					
					setContractGallonsUsed(0.00);
					setContractGallonsLeft(contractGallonsLeft);
					setContractGallonsLeftAfterUsed(contractGallonsLeft - gallons);
				}
				
				// Contract gallons exceeded, split pricing
				else {		

					// Split example: 150 gal delivered, 100 contract gal at 2.00, regular 2.50.
					// That gives regular 50 gal = 125.00, contract 100 gal = 200.00, total 325.00.
					// Each line is rounded to cents before the two are added.
					regularGallonsUsed = utils.round((gallons - contractGallonsLeft), 2);
					regularPriceTotal = utils.round((regularGallonsUsed * regularPrice), 2);		// Regular price is applied to delivered gallons exceed the prepaid amount
					contractPriceTotal = utils.round((contractGallonsLeft * contractPrice), 2);	// Contract price applied for total on contract
					rtnTotal = regularPriceTotal + contractPriceTotal;								// total of the two line items.
					splitflag = true;

					setContractGallonsUsed(contractGallonsLeft);
					setContractGallonsLeft(contractGallonsLeft);
					setContractGallonsLeftAfterUsed(0.00);
				}
			}
			else {
				// No contract 
				regularPriceTotal = utils.round((gallons * regularPrice), 2);
				regularGallonsUsed = gallons;
				rtnTotal = regularPriceTotal;
			}
			fuelTotalAmount = rtnTotal;
			
			// Calculate the admin fee
			calcAdminFee();
		} 
		catch (Exception ex) {
			Log.e("DDPro", ex.getMessage(), ex);
		}	
	}
	
	
	private void calculateTotals() {
		try {
			// A custTaxFlag of "0" skips tax. gettaxes sets it to "0" when the last matching row
			// has no rate.
			if (gallonsStr.equals("0") || custTaxFlag.equals("0")) {
				subtotalTax = 0.0;
			}
			else {
				subtotalTax = gettaxes(gallons, tax_code, fuelTotalAmount);
			}
	
			// Calculate totals
			subTotal = Round((fuelTotalAmount + other1Total + other2Total + adminFee), 2);
			totalTax = Round((subtotalTax + other1Tax + other2Tax + adminFeeTax), 2);
			totalAmount = Round((totalTax + subTotal), 2);
		} catch (Exception ex) {
			Log.e("DDPro", ex.getMessage(), ex);
		}
	}
	
	
	/**
	 * Rounds a value to the given number of decimal places.
	 */
	private double Round(double value, int doubles) {
		double rtnDouble = 0;
		try {
			// Math.round rounds halves toward positive infinity, so -1.5 becomes -1. Binary
			// doubles can land just below a half, e.g. 2.345 times 100 gives 234.4999…, which
			// rounds to 234.
			Double tempValue = (double) Math.round (value * Math.pow(10, doubles));
			rtnDouble = tempValue/Math.pow(10, doubles);
		}
		catch (Exception ex) {
			ex.getMessage();
		}
		return rtnDouble;
	}
	
	
	/**
	 * Looks up the product description; the product is always reported as PROPANE.
	 * @param prod_code
	 */
	private String getProdInfo(String prod_code) {
		Cursor cursor = null;
		String rtnProdTaxFlag = null;
		try {
			String sql = "select DESCRIPTION from VERSYSS_PRICING_PRODUCT where id = ?";
			cursor = liteConn.db.rawQuery(sql, new String[] { prod_code });
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					if (!cursor.isNull(0)) {
						productAbbr = cursor.getString(0);
						productLong = cursor.getString(0);
					}
				} while (cursor.moveToNext() && !cursor.isAfterLast());
			}
			// The description read above is always replaced. The return value is null on every
			// path and is not used by getCustInfo.
			productAbbr = "PROPANE";
			productLong = "PROPANE";
		} catch (Exception ex) {
			Log.e("DDPro", ex.getMessage(), ex);
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rtnProdTaxFlag;
	} // getProdInfo
	
	
	/**
	 * Calculates the tax for the given tax code; returns 0 when no tax code rows are found.
	 * @param argGallons
	 * @param argProductCode
	 * @param total
	 * @return
	 */
	private double gettaxes(double argGallons, String argProductCode, double total){
		Cursor cursor = null;
		double rtnTax = 0.0;
		try {
			// Only rows whose host_id equals the tax code exactly are matched.
			String sql = "select * from VERSYSS_pricing_tax_codes where host_id = ? ";
			cursor = liteConn.db.rawQuery(sql, new String[]{ argProductCode });
			double sub_total_tax = 0;
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				// Each row with a rate adds its amount to sub_total_tax. Rows with a null rate add
				// nothing.
				do {
					if (!cursor.isNull(3)) {
						String tax_rate = cursor.getString(3);
						// The rate is recorded only for a positive quantity, so a zero-gallon
						// delivery leaves taxRateUsed unchanged.
						if (argGallons > 0) { taxRateUsed = tax_rate; }
						boolean exciseTaxFlag = false;
						if (!cursor.isNull(4)) { 
							if ("1".equals(cursor.getString(4))) {
								exciseTaxFlag = true;
							}
							else {
								exciseTaxFlag = false;
							}
						}
						// Rates are percentages. Excise rows use gallons, e.g. 100 gal at rate 5
						// gives 5.00. Other rows use the fuel total, e.g. 325.00 at rate 6 gives
						// 19.50.
						if (exciseTaxFlag == true) {
							// Excise tax is per gallon
							sub_total_tax += argGallons * (Double.parseDouble(tax_rate) / 100);
						}
						else {
							sub_total_tax += total * (Double.parseDouble(tax_rate) / 100);
						}
						
						custTaxFlag = "1";
					}
					else {
						custTaxFlag = "0";
					}
				} while (cursor.moveToNext() && !cursor.isAfterLast());
				baseTax = Round(sub_total_tax,2);
				// totalAux is added on top of the fuel tax. With no matching rows, the method
				// returns 0 and leaves baseTax and custTaxFlag unchanged.
				rtnTax = (totalAux + sub_total_tax); 
				rtnTax = Round(rtnTax,2);
			}			
		} catch (Exception ex) {
			Log.e("DDPro", ex.getMessage(), ex);  
		}
		finally {
			if (cursor != null) { cursor.close(); }
		}
		return rtnTax;
	}	// gettaxes
	
	
	private void calcAdminFee()
	{
		Cursor cursor = null;
		try {
			// Check that we have an admin code set up
			if (!adminProdCode.equals("") && gallons != 0) {
				
				// Retrieve the admin fee
				String sql = "select P.other_charge_amount from VERSYSS_Pricing as P where P.account_number = ?";
				// The fee is read again because the else branch zeroes adminFee whenever the fee
				// is off or gallons are 0. Turning it back on needs the stored amount. adminFeeTax
				// is not computed here and keeps whatever value it already had.
				cursor = liteConn.db.rawQuery(sql, new String[] {accountNumber});
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					if (!cursor.isNull(0)) {
						adminFee = Double.parseDouble(cursor.getString(0));
						adminProdCode = "adminFee"; 
					}
					adminFeeTotal = Round((adminFee + adminFeeTax), 2);
				}
			}
			else {
				// No admin fee for this customer
				adminProdCode = "";
				adminFee = 0.0;
				adminFeeTax = 0.0;
				adminFeeTotal = 0.0;
			}
		} catch (Exception ex) {
			Log.e("DDPro", ex.getMessage(), ex);
		}	
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	private void checkDispatchPriceOverride() {
		Log.i("DDPro", "VtxPricingMain.getDispatchPriceOverride()");
		try {
			// Check for a stored dispatch price
			StateDB stateDbConn = SolvaViaApp.stateDbConn;
			Order order = stateDbConn.orderDAO.getOrderDetails(orderId);
			// A dispatch price containing "-" is ignored. A missing order or null price throws,
			// and an unparseable one raises NumberFormatException. In every such case the flag
			// stays false and no override applies.
			if (!order.getDispatchPrice().isEmpty() && !order.getDispatchPrice().contains("-")) {
				Log.i("DDPro", "FuelPak.java:checkDispatchPriceOverride() - Dispatch price exists");
				double dp;
				if (!order.getDispatchPrice().isEmpty()) {
					dp = Double.parseDouble(order.getDispatchPrice());
					Log.i("DDPro", "FuelPak.java:checkDispatchPriceOverride() - Dispatch price valid");
					dispatchPrice = dp;
					isDispatchPriceSetflag = true;
					Log.i("DDPro", "FuelPak.java:checkDispatchPriceOverride() - Dispatch: " + dispatchPrice + " for Account# " + accountNumber);
				}
			}
		} catch (NumberFormatException n) {
			Log.e("DDPro", "VtxPricingMain.getDispatchPriceOverride() - Error, unable to parse dispatch price", n);
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}

	@Override
	public String getContractId() {
		return "";
	}

	// Tax item lists hold a single empty entry for this config
	@Override
	public ArrayList<TaxCodeAmountPairParams> getSalesTaxCodes() {
		ArrayList<TaxCodeAmountPairParams> taxPairs = new ArrayList<>();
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

	// Signature methods are no-ops in this config.
	@Override
	public void setSignatureStr(String signatureStr) {
		
	}

	@Override
	public void setSignatureByte(byte[] imageByte) {
	}
	

	/**
	 * Recalculates prices and totals with a new regular price.
	 * @param newPrice
	 */
	@Override
	public void RefreshPricing(double newPrice)
	{
		// When a contract covers the whole delivery, calculatePrices replaces this price with
		// contractPrice, so newPrice has no effect. In a split it prices only the gallons over the
		// contract. Driver and dispatch overrides are not re-applied here, because only
		// getCustInfo applies them.
		regularPrice = newPrice;
		calculatePrices();
		calculateTotals();
	}
	

	@Override
	public void RefreshAdminFeeSelection()
	{
		// Used after setAdminfeeFalse so calcAdminFee can drop or re-read the fee before totals
		// are rebuilt.
		calculatePrices();
		calculateTotals();
	}


	@Override
	public void setDriverPriceOverride(double price) {
		driverPriceOverride = price;
	}


	@Override
	public Boolean calcAdditionalFee(int firstOrSecond, String otherPC, String otherDesc, double otherPrice, Boolean add, Boolean discount) {	
		Boolean rtnFlag = true;
		try { 
			// 1 selects the first fee slot and any other value selects the second. Only totals are
			// recomputed, because fuel pricing does not depend on these fees. Returns false only
			// when an exception occurs.
			if (firstOrSecond == 1) {
				if (add) {
					other1ProdCode = otherPC;
					other1Net = otherPrice;
					// The slot tax is added into the slot total, which keeps any tax set through
					// the setter.
					other1Total = other1Net + other1Tax; 
					other1Desc = otherDesc;
				}
				else {
					other1ProdCode = "";
					other1Net = 0.0;
					other1Tax = 0.0;
					other1Total = 0.0;
					other1Desc = "";			
				}
			}
			else {
				if (add) {
					other2ProdCode = otherPC;
					other2Net = otherPrice;
					other2Total = other2Net + other2Tax; 
					other2Desc = otherDesc;
				}
				else {
					other2ProdCode = "";
					other2Net = 0.0;			
					other2Tax = 0.0;
					other2Total = 0.0;
					other2Desc = "";
				}
			}
			calculateTotals();
		}
		catch (Exception ex) {
			Log.e("DDPro", ex.getMessage(), ex);
			rtnFlag = false;
		}
		return rtnFlag;
	}


	@Override
	public Boolean checkCustomerActive(String cust_account_no)
	{
		// Every account is treated as active.
		return true;
	}
	

	@Override
	public Boolean CODAccount(String acc_number) {
		// No account is treated as cash on delivery.
		Boolean rtnVal = false;
		return rtnVal;
	}
	

	@Override
	public ArrayList<Hashtable<String, String>> getAdditionalFees() {
		ArrayList<Hashtable<String,String>> rtnList = new ArrayList<Hashtable<String,String>>();
		Cursor cursor = null;
		try {
			String sql = "select product_code, description, fee from additional_fee where enabled = 1";
			cursor = liteConn.db.rawQuery(sql, new String[]{ });
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					Hashtable<String,String> ht = new Hashtable<String,String>();
					// Null columns fall back to "100", "Missing desc" and "0.0", so every map
					// always has all three keys. Returns an empty list when no rows match or the
					// query fails.
					String prod_code = (!cursor.isNull(0)) ? cursor.getString(0) : "100"; 
					String description = (!cursor.isNull(1)) ? cursor.getString(1) : "Missing desc";
					String fee = (!cursor.isNull(2)) ? cursor.getString(2) : "0.0";
					ht.put("prod_code", prod_code);
					ht.put("desc", description);
					ht.put("fee", fee);
					rtnList.add(ht);
				} while (cursor.moveToNext() && !cursor.isAfterLast());
			}
		} catch (Exception ex) {
			Log.e("DDPro", ex.getMessage(), ex);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return rtnList;
	}

	@Override
	public String getAdminProdDesc() {
		return "Admin Fee";
	}

	@Override
	public String getSurchargeProdDesc() {
			return "Surcharge Fee";
	}

	public boolean isExactContractVolumeUsed() {
		return isExactPrebuyUsedFlag;
	}

	public double getContractTaxTotal() {
		return contractTaxTotal;
	}

	public double getRegularTaxTotal() {
		return regularTaxTotal;
	}

	public void setRegularTaxTotal(double regularTaxTotal) {
		this.regularTaxTotal = regularTaxTotal;
	}

	public void setContractTaxTotal(double contractTaxTotal) {
		this.contractTaxTotal = contractTaxTotal;
	}


}
