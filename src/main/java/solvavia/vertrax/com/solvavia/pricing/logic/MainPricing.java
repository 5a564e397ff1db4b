/*
 * Declares every value a pricing object exposes for one delivery order: bulk product amounts split
 * between contract and regular gallons, surcharge, admin fee, auxiliary product, two extra "other"
 * lines, additional fees, taxes, payment and signature details, plus account, driver and truck
 * data. Nearly every value comes as a getter and setter pair, so callers can both read computed
 * figures and overwrite them. RefreshPricing, ReLoad and calcAdditionalFee are the methods here
 * that take more than a single field value: an auxiliary amount, a map of named objects, and a
 * fee's cylinder, product, name, base amount and tax flags.
 */
package solvavia.vertrax.com.solvavia.pricing.logic;

import solvavia.vertrax.com.solvavia.pricing.model.FeeTaxClassTaxAmtParams;
import solvavia.vertrax.com.solvavia.pricing.model.TaxCodeAmountPairParams;
import solvavia.vertrax.com.solvavia.pricing.model.TaxDescAmountRateParams;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public interface  MainPricing {

	/**
	 * Interface fields are implicitly public, static and final, so these five strings are shared
	 * constants reachable as MainPricing.ACCOUNT_ID and so on from any class, whether or not it
	 * implements the interface.
	 */
	static final String ACCOUNT_ID = "accountNumber";
	static final String ORDER_ID = "orderId";
	static final String DEL_QTY = "gallonsDelivered";
	static final String CYL_QTY_ENTRY = "cylFillQty";
	static final String DRVR_PRC_OVER = "driverPriceOverride";

	//common
	public double getTotalTax();

	public double getSubtotal();

	public void setSubtotal(double subtotal);

	public double getSubtotalTax();

	public void setSubtotalTax(double subtotalTax);

	public double getSurcharge();

	public void setSurcharge(double surcharge);

	public double getSurchargeTax();

	public void setSurchargeTax(double surchargeTax);

	/**
	 * getSurchargeTotal is paired with setSurchargeTotal near the end of the interface, apart from
	 * the net and tax accessors above.
	 */
	public double getSurchargeTotal();

	/**
	 * The two "other" lines each expose net, tax and total separately; their setters, product
	 * codes and descriptions are grouped under the Other heading further down.
	 */
	public double getOther1Net();

	public double getOther1Tax();

	public double getOther1Total();

	public double getOther2Net();

	public double getOther2Tax();

	public double getOther2Total()	;

	public void setAdminFee(double adminFee);

	public double getAdminFee();

	public void setAdminFeeTax(double adminFeeTax);

	public double getAdminFeeTax();

	public void setAdminFeeTotal(double adminFeeTotal);

	public double getAdminFeeTotal();

	public void setTotalAmount(double totalAmount);

	public double getTotalAmount();

	/**
	 * The action total is a separate member from the order total above, so an implementation can
	 * hold both figures at once.
	 */
	public void setActionTotalAmount(double totalAmount);

	public double getActionTotalAmount();


	//Misc
	public String getAccountNumber();

	public void setOrderID(String OrderID);

	public String getOrderID();

	public void setCustomerName(String customerName);

	public String getCustomerName();

	public void setAddress(String address);

	public String getAddress();

	public void setProdTaxFlag(String prodTaxFlag);

	public String getProdTaxFlag();

	public void setCustTaxFlag(String custTaxFlag);

	public String getCustTaxFlag();

	//Regular

	public String getContractId();

	public void setContractGallonsUsed(double contractGallonsUsed);

	public double getContractGallonsUsed();

	public void setContractGallonsLeft(double contractGallonsLeft);
	public double getContractGallonsLeft();

	public void setContractPrice(double contractPrice);
	public double getContractPrice();

	public void setContractPriceTotal(double contractPriceTotal);
	public double getContractPriceTotal();

	public void setContractTaxTotal(double ContractTaxTotal);
	public double getContractTaxTotal();

	public void setRegularGallonsUsed(double regularGallonsUsed);
	public double getRegularGallonsUsed();

	public void setRegularPrice(double regularPrice);
	public double getRegularPrice();
	public void setRegularPriceStr(String RegularPriceStr);
	public String getRegularPriceStr();

	public void setRegularPriceTotal(double RegularPriceTotal);
	public double getRegularPriceTotal();

	public void setRegularTaxTotal(double RegularTaxTotal);
	public double getRegularTaxTotal();

	/**
	 * Read-only through this interface: no setter for the exact-contract-volume state is declared.
	 */
	public boolean isExactContractVolumeUsed();

	/**
	 * Write-only through this interface; no getter for the driver price override is declared,
	 * although PricingParams carries the same value as a Double.
	 */
	public void setDriverPriceOverride(double driverPriceOverride);
	public int getStartPercentage();

	public void setStartPercentage(int startPercentage);
	public int getEndPerc();

	public void setEndPerc(int endPerc);

	/**
	 * The parameter is named deliveredQty while the getter below reads it back as the action
	 * quantity.
	 */
	public void setActionQty(double deliveredQty);

	public double getActionQty();

	public double getProdConversionFactor();

	public void setProdConversionFactor(double prodConversionFactor);

	/**
	 * The fee and product tax lists are returned as concrete ArrayList types and have no setters
	 * here, so an implementation fills them itself.
	 */
	public ArrayList<FeeTaxClassTaxAmtParams> getDeliveryFeeTaxItems();

	public ArrayList<FeeTaxClassTaxAmtParams> getAddFeeTaxItems();

	public ArrayList<FeeTaxClassTaxAmtParams> getProductTaxItems();

	public String getProductCode();

	public String getProductAbbr();

	public String getProductLong();


	//COD
	public void setPayMethod(String payMethod);

	public String getPayMethod();

	public String getSplitPrice();

	public void setSplitPrice(String splitPrice);

	public String getCheque();

	public void setCheque(String cheque);

	/**
	 * Commment is spelled with three m's in both accessors; implementations must override these
	 * exact names.
	 */
	public String getCommment();

	public void setCommment(String comment);

	public double getPaymentAmount();

	public String getPaymentInfo();

	public void setPaymentInfo(String paymentInfo);

	/**
	 * Gallons are also kept as a display string, set separately from the numeric action quantity.
	 */
	public String getGallonsStr();

	public void setGallonsStr(String gallonsStr);



	//Admin Fee
	public Boolean isVolumePricingflag();

	/**
	 * These flags return boxed Boolean, so a caller that uses one directly in an if or with !
	 * throws NullPointerException whenever an implementation returns null.
	 */
	public Boolean hasAdminFee();

	public Boolean hasAdminFeeFromBegining();

	public void RefreshAdminFeeSelection();

	public String getAdminProdCode();

	public void setAdminProdCode(String adminProdCode);

	public String getAdminProdDesc();

	public void setAdminfeeFalse(Boolean adminfeeFalse);



	//Aux
	public void setAuxProdCode(String auxProdCode);

	public String getAuxProdCode();

	public void setAuxRate(String auxRate);

	public String getAuxRate();

	public void setAuxProdCodeAbbr(String auxProdCodeAbbr);

	public String getAuxProdCodeAbbr();

	public void setTotalAux(double totalAux);

	public double getTotalAux();

	/**
	 * Auxiliary tax percentages and totals come back as String arrays rather than numbers, with no
	 * setters in this interface.
	 */
	public String[] getAuxTaxPcList();

	public String[] getAuxTaxTotalList();


	//Surcharge
	public void setSurchargeProdCode(String surchargeProdCode);

	public String getSurchargeProdCode();

	public void setSurchargeFlag(String surchargeFlag);

	public String getSurchargeFlag();

	public String getSurchargeProdDesc();

	//Additional Fees
	public ArrayList<Hashtable<String, String>> getAdditionalFees();

	/**
	 * The tax flags are passed here as Boolean while the stored flags are Strings, so callers
	 * convert between the two forms; getAdditionalFees above returns each fee as a Hashtable of
	 * strings, which rejects null keys and values.
	 */
	public Boolean calcAdditionalFee(int cylinder, String siteUseProdCode, String name,
			 double baseAmt,  Boolean custTaxFlag,	Boolean prodTaxFlag);


	/**
	 * RefreshPricing and ReLoad return nothing, so their results can only be read back through the
	 * getters after the call.
	 */
	public void RefreshPricing(double aux);

	public void ReLoad(Map<String,Object> mPricingMap);

	public String getDriverName();

	public String getTruckName();

	/**
	 * The gallons left after use is a separate member from getContractGallonsLeft, so the two can
	 * hold different values.
	 */
	public double getContractGallonsLeftAfterUsed();

	public void setContractGallonsLeftAfterUsed(double contractGallonsLeftAfterUsed);

	public String getRegFeeFlag();

	public void setRegFeeFlag(String regFeeFlag);

	//Other
	public String getOther1ProdCode();

	public String getOther2ProdCode();

	public String getOther1Desc();

	public String getOther2Desc();

	public void setOther1Desc(String other1Desc);

	public void setOther1ProdCode(String other1ProdCode);

	public void setOther1Total(double other1Total);

	public void setOther1Net(double other1Net);

	public void setOther1Tax(double other1Tax);

	public void setOther2Desc(String other2Desc);

	public void setOther2ProdCode(String other2ProdCode);

	public void setOther2Total(double other2Total);

	public void setOther2Net(double other2Net);

	public void setOther2Tax(double other2Tax);

	public String getInvoiceNum();

	public void setInvoiceNum(String invoiceNum);

	public String getReceiptNum();

	public void setReceiptNum(String receiptNum);

	public void setSurchargeTotal(double surchargeTotal);

	public void setPaymentAmount(double paymentAmount);




	/**
	 * Paired with getTotalTax under the common heading at the top of the interface.
	 */
	public void setTotalTax(double totalTax);

	public void setSignatureStr(String signatureStr);

	/**
	 * A signature can be set as a String or as raw bytes; neither form has a getter in this
	 * interface.
	 */
	public void setSignatureByte(byte[] byteSign);

	public void setTaxDistrict(String taxDistrict);

	public String getTaxDistrict();
	public String getTaxRateUsed();

	public void setTaxRateUsed(String taxRateUsed);

	public void setSplitFlag(Boolean splitFlag);

	public int getPaymentCheckNumber();

	public void setPaymentCheckNumber(int paymentCheckNumber);

	/**
	 * CODAccount and checkCustomerActive take the account number as an argument instead of reading
	 * the stored one, so they can be asked about any account.
	 */
	public Boolean CODAccount(String AccountNumber);

	public Boolean hasPriceChanged();

	public void setPriceChanged(Boolean priceChanged);

	public ArrayList<TaxCodeAmountPairParams> getSalesTaxCodes();


	/**
	 * Like the sales tax codes above, the tax description entries come back as a concrete
	 * ArrayList with no setter.
	 */
	public ArrayList<TaxDescAmountRateParams> getTaxDescAmtRates();

	//Populates the default (bulk) product of the order
	public void setProductAbbr(String value);

	public void setProductLong(String value);

	public void setProductCode(String value);

	public double getBaseTax();
	public void setBaseTax(double baseTax);

	public Boolean checkCustomerActive(String mAccountNumber);

	public String getAddtCharges();

	/**
	 * Additional charges exist both as a String and as a double total, each with its own setter,
	 * so they are set independently.
	 */
	public double getTotalAddtCharges();
	public void setAddtCharges(String addtCharges);

	public void setTotalAddtCharges(double amount);

	public Boolean hasPaymentReceived();

	public void setPaymentReceived(Boolean value);

	public void setTankSerialNumber(String tankSerialNumber);

	public String getTankSerialNumber();

	public void setAccountNumber(String accountNumber);

	public void setTruckName(String truckName);

	public void setDriverName(String driverName);

	/**
	 * The original regular price is kept apart from the regular price, so both values can be held
	 * at once.
	 */
	public void setOriginalRegularPrice(double originalRegularPrice);
	public double getOriginalRegularPrice();

	public void setContractPriceStr(String contractPriceStr);
	public String getContractPriceStr();


	public void setVolumePricingflag(Boolean volumePricingflag);
	public Boolean isPaymentMethodCash();

	public void setPaymentMethodCash(Boolean paymentMethodCash);

	public Boolean isPaymentMethodCheck();
	public void setPaymentMethodCheck(Boolean paymentMethodCheck);


	/**
	 * Paired with setSplitFlag declared earlier; both use boxed Boolean.
	 */
	public Boolean isSplitFlag();
}
