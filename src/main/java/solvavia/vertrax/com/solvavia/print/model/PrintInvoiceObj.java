/*
 * Holds every value printed on an invoice as ready-made text, adding product lines, fees, taxes,
 * totals, balances, discounts and messages to the customer, delivery and branch data kept by
 * PrintCommonObj. Callers fill it through setters, and a print step reads it back through getters;
 * no amount is computed or checked here. To cross process or component boundaries it is written
 * with writeToParcel and rebuilt by CREATOR through the Parcel constructor. Those two must read
 * and write the same values in the same order: the sales tax list, 74 strings of its own, one int,
 * then 53 inherited strings.
 */
package solvavia.vertrax.com.solvavia.print.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Adds invoice-only fields to the shared print data of PrintCommonObj and implements the
 * Parcelable contract for the whole object, inherited state included.
 */
public class PrintInvoiceObj extends PrintCommonObj {
	
	/**
	 * First product line, kept as four display strings (quantity, product name, unit price, line
	 * total). Every String field starts as "" so a field that is never set prints as empty text
	 * rather than failing on null.
	 */
	private String regDelQty = "";
	private String regDelProdName = "";
	private String regDelPrice = "";
	private String regDelTotal = "";

	/**
	 * Second product line, with the same four columns as the regular line above.
	 */
	private String contractDelQty = "";
	private String contractDelProdName = "";
	private String contractDelPrice = "";
	private String contractDelTotal = "";

	/**
	 * Line slots 3 through 6 repeat the quantity, name, price and total layout. A slot left at ""
	 * holds no data, and this class never checks which slots are filled.
	 */
	private String multiProductLine3Qty = "";
	private String multiProductLine3ProdName = "";
	private String multiProductLine3Price = "";
	private String multiProductLine3DelTotal = "";

	private String multiProductLine4Qty = "";
	private String multiProductLine4ProdName = "";
	private String multiProductLine4Price = "";
	private String multiProductLine4DelTotal = "";

	private String multiProductLine5Qty = "";
	private String multiProductLine5ProdName = "";
	private String multiProductLine5Price = "";
	private String multiProductLine5DelTotal= "";

	private String multiProductLine6Qty = "";
	private String multiProductLine6ProdName = "";
	private String multiProductLine6Price = "";
	private String multiProductLine6DelTotal = "";
	
	/**
	 * Each of the two delivery fee slots has a fifth column, Tax, alongside quantity, name, price
	 * and total, so a fee can carry its own tax amount.
	 */
	private String delFee1Qty = "";
	private String delFee1Name = "";
	private String delFee1Price= "";
	private String delFee1Total = "";
	private String delFee1Tax = "";

	private String delFee2Qty = "";
	private String delFee2Name = "";
	private String delFee2Price= "";
	private String delFee2Total = "";
	private String delFee2Tax = "";


	/**
	 * Two additional fee slots with the same five columns as the delivery fees.
	 */
	private String addFee1Qty = "";
	private String addFee1Name = "";
	private String addFee1Price = "";
	private String addFee1Total = "";
	private String addFee1Tax = "";

	private String addFee2Qty = "";
	private String addFee2Name = "";
	private String addFee2Price = "";
	private String addFee2Total = "";
	private String addFee2Tax = "";
	
	/**
	 * Summed fee and auxiliary tax text plus one auxiliary tax amount and its description. All are
	 * stored as given, never derived from the fee Tax fields.
	 */
	private String feeAndAuxTotalTaxes = "";
	private String auxTax1Total = "";
	private String auxTax1Desc = "";
	
	/**
	 * Summary figures and the labels printed beside them. The subtotal, tax total and invoice
	 * total are supplied by the caller and are never checked against the line items.
	 */
	private String subTotal = "";
	private String taxTotal = "";
	private String taxTotalLabel= "";
	private String invoiceTotalLabel= "";
	private String invoiceTotal= "";

	/**
	 * Each balance is a label and amount pair, set separately, so the wording can change without
	 * touching the value.
	 */
	private String previousBalLabel= "";
	private String previousBalTotal= "";
	private String currentBalLabel= "";
	private String currentBalTotal= "";
	
	/**
	 * Two discounts, each a description with an amount, both kept as text.
	 */
	private String discount1Descript = "";
	private String discount1Total = "";
	private String discount2Descript = "";
	private String discount2Total = "";
	
	/**
	 * Free-text notices printed on the invoice. Empty means nothing was supplied.
	 */
	private String dueDateMsg= "";
	private String contractVolRemaining= "";
	private String deliveryComments= "";
	private String productOdorizeMsg= "";
	private String gaugeWorkingMsg= "";
	private String noAudVisLeakMsg= "";
	
	/**
	 * Five general message slots, written to and read from the parcel in order 1 to 5.
	 */
	private String miscMessage1 = "";
	private String miscMessage2 = "";
	private String miscMessage3 = "";
	private String miscMessage4 = "";
	private String miscMessage5 = "";
	
	/**
	 * Package-private and created empty, so it is never null after construction. The Parcel
	 * constructor fills this same instance, and setSalesTaxLineItems replaces it with the caller's
	 * list.
	 */
	ArrayList<SalesTaxItemObj> salesTaxLineItems = new ArrayList<SalesTaxItemObj>();

	
	private String quantityDelLabel= "";
	/**
	 * Tax description, rate and amount text held as one string. It is separate from the structured
	 * salesTaxLineItems list and is not built from it.
	 */
	private String taxDescRateAmts= "";
	/**
	 * Holds the bold setting as a String, not a boolean. Any meaning given to its values is
	 * decided by the code that reads it, not here.
	 */
	private String isSetInvoiceTotalTextBold = "";
	
	//a value of -1 means the size wasn't set
	private int invoiceLineTotalTextSize = -1;
	
	//Parcelable
	public static final Parcelable.Creator CREATOR
	= new Parcelable.Creator() {
		// Builds a new invoice by handing the parcel to the Parcel constructor, which must consume
		// values in exactly the order writeToParcel produced them.
		public PrintInvoiceObj createFromParcel(Parcel in) {
			return new PrintInvoiceObj(in);
		}
		
		// Returns a PrintInvoiceObj array under the PrintCommonObj[] type, so the array can be
		// used wherever the common type is expected.
		public PrintCommonObj[] newArray(int size) {
			return new PrintInvoiceObj[size];
		}
		};
	/**
	 * Leaves every String at "", the tax list empty and the text size at -1, which means not set.
	 */
	public PrintInvoiceObj(){}
	
	//Parcelable - constructor
	public PrintInvoiceObj(Parcel source) {
		// The list is read first because writeToParcel writes it first. Field initialisers run
		// before this body, so readTypedList fills the existing empty list rather than a null one.
		source.readTypedList(salesTaxLineItems, SalesTaxItemObj.CREATOR);
		// Each readString takes the next value in write order. For example, if one string were
		// added to writeToParcel before regDelQty but not here, regDelQty would receive that value
		// and every later field would be off by one.
		regDelQty = source.readString();
		regDelProdName = source.readString();
		regDelPrice = source.readString();
		regDelTotal = source.readString();
		
		contractDelQty = source.readString();
		contractDelProdName = source.readString();
		contractDelPrice = source.readString();
		contractDelTotal = source.readString();

		multiProductLine3Qty = source.readString();
		multiProductLine3ProdName = source.readString();
		multiProductLine3Price = source.readString();
		multiProductLine3DelTotal = source.readString();

		multiProductLine4Qty = source.readString();
		multiProductLine4ProdName = source.readString();
		multiProductLine4Price = source.readString();
		multiProductLine4DelTotal = source.readString();

		multiProductLine5Qty = source.readString();
		multiProductLine5ProdName = source.readString();
		multiProductLine5Price = source.readString();
		multiProductLine5DelTotal= source.readString();

		multiProductLine6Qty = source.readString();
		multiProductLine6ProdName = source.readString();
		multiProductLine6Price = source.readString();
		multiProductLine6DelTotal = source.readString();
		
		delFee1Qty = source.readString();
		delFee1Name = source.readString();
		delFee1Price= source.readString();
		delFee1Total = source.readString();
		delFee1Tax = source.readString();

		delFee2Qty = source.readString();
		delFee2Name = source.readString();
		delFee2Price= source.readString();
		delFee2Total = source.readString();
		delFee2Tax = source.readString();

		addFee1Qty = source.readString();
		addFee1Name = source.readString();
		addFee1Price = source.readString();
		addFee1Total = source.readString();
		addFee1Tax = source.readString();

		addFee2Qty = source.readString();
		addFee2Name = source.readString();
		addFee2Price = source.readString();
		addFee2Total = source.readString();
		addFee2Tax = source.readString();
		
		feeAndAuxTotalTaxes = source.readString();
		auxTax1Total = source.readString();
		auxTax1Desc = source.readString();
		
		subTotal = source.readString();
		taxTotal = source.readString();
		taxTotalLabel= source.readString();
		invoiceTotalLabel= source.readString();
		invoiceTotal= source.readString();

		previousBalLabel= source.readString();
		previousBalTotal= source.readString();
		currentBalLabel= source.readString();
		currentBalTotal= source.readString();
		
		discount1Descript = source.readString();
		discount1Total = source.readString();
		discount2Descript = source.readString();
		discount2Total = source.readString();
		
		dueDateMsg= source.readString();
		contractVolRemaining= source.readString();
		deliveryComments= source.readString();
		productOdorizeMsg= source.readString();
		gaugeWorkingMsg= source.readString();
		noAudVisLeakMsg= source.readString();

		miscMessage1 = source.readString();
		miscMessage2 = source.readString();
		miscMessage3 = source.readString();
		miscMessage4 = source.readString();
		miscMessage5 = source.readString();
		
		quantityDelLabel= source.readString();
		taxDescRateAmts= source.readString();
		isSetInvoiceTotalTextBold = source.readString();
		// The only int in the stream, read between the last own string and the first inherited
		// one, matching writeInt in writeToParcel.
		invoiceLineTotalTextSize = source.readInt();

		// Inherited values go through the superclass setters after all of this class's own fields:
		// nine customer and account values come first.
		super.setAccountId(source.readString());
		super.setAccountMiscInfo1(source.readString());
		super.setAccountMiscInfo2(source.readString());
		super.setCustFullName(source.readString());
		super.setCustStreetAddress(source.readString());
		super.setCustStreetAddress2(source.readString());
		super.setCustStateCityZip(source.readString());
		super.setTankSerialNumber(source.readString());
		super.setCustPhoneNum(source.readString());
		
		// The 36 document, delivery, meter and mailing values follow, in the same order as the
		// getters used in writeToParcel.
		super.setActionDate(source.readString());
		super.setDriverName(source.readString());
		super.setInvoiceNumber(source.readString());
		super.setPurchaseOrderNumber(source.readString());
		super.setOrderId(source.readString());
		super.setTruckName(source.readString());
		super.setTruckNameLabel(source.readString());
		super.setMeterSaleNum(source.readString());
		super.setMeterSaleNumLabel(source.readString());
		super.setDeliveryDetailsMiscLabel1(source.readString());
		super.setDeliveryDetailsMiscValue1(source.readString());
		super.setDeliveryDetailsMiscValue2(source.readString());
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
		super.setDeliveryTypeId(source.readString());
		super.setHeaderImageName(source.readString());
		super.setFooterImageName(source.readString());
		super.setDetailsLabel(source.readString());
		super.setLangFlag(source.readString());
		super.setMeterStamp(source.readString());
		
		// The eight branch values close the stream; writeToParcel ends with the same eight
		// getters.
		super.setBranchName(source.readString());
		super.setBranchAddress(source.readString());
		super.setBranchPhoneNumber(source.readString());
		super.setBranchAltPhoneNumber(source.readString());
		super.setBranchWebSite(source.readString());
		super.setBranchStreet(source.readString());
		super.setBranchCityStateZip(source.readString());
		super.setBranchMiscInfo(source.readString());
		


	
	}
	
	/**
	 * Returns the live list, not a copy, so changes made by the caller show up in this object and
	 * in what is later written to a parcel.
	 */
	public ArrayList<SalesTaxItemObj> getSalesTaxLineItems()
	{
		return salesTaxLineItems;
	}

	/**
	 * Stores the caller's reference. A null list passed here reaches writeTypedList unchanged.
	 */
	public void setSalesTaxLineItems(ArrayList<SalesTaxItemObj> salesTaxLineItems)
	{
		this.salesTaxLineItems = salesTaxLineItems;
	}
	
	public String getRegDelQty()
	{
		return regDelQty;
	}

	/**
	 * Setters store whatever they are given, null included. Parcel.writeString accepts null and
	 * readString returns it as null, so a field set to null stays null after a parcel round trip
	 * instead of going back to "".
	 */
	public void setRegDelQty(String regDelQty)
	{
		this.regDelQty = regDelQty;
	}

	public String getRegDelProdName()
	{
		return regDelProdName;
	}

	public void setRegDelProdName(String regDelProdName)
	{
		this.regDelProdName = regDelProdName;
	}

	public String getRegDelPrice()
	{
		return regDelPrice;
	}

	public void setRegDelPrice(String regDelPrice)
	{
		this.regDelPrice = regDelPrice;
	}

	public String getRegDelTotal()
	{
		return regDelTotal;
	}

	public void setRegDelTotal(String regDelTotal)
	{
		this.regDelTotal = regDelTotal;
	}

	public String getContractDelQty()
	{
		return contractDelQty;
	}

	public void setContractDelQty(String contractDelQty)
	{
		this.contractDelQty = contractDelQty;
	}

	public String getContractDelProdName()
	{
		return contractDelProdName;
	}

	public void setContractDelProdName(String contractDelProdName)
	{
		this.contractDelProdName = contractDelProdName;
	}

	public String getContractDelPrice()
	{
		return contractDelPrice;
	}

	public void setContractDelPrice(String contractDelPrice)
	{
		this.contractDelPrice = contractDelPrice;
	}

	public String getContractDelTotal()
	{
		return contractDelTotal;
	}

	public void setContractDelTotal(String contractDelTotal)
	{
		this.contractDelTotal = contractDelTotal;
	}


	/**
	 * Getters for slots 3 to 6 return the stored text unchanged; an unused slot returns "" unless
	 * it was set to something else.
	 */
	public String getMultiProductLine3Qty()
	{
		return multiProductLine3Qty;
	}

	public void setMultiProductLine3Qty(String multiProductLine3Qty)
	{
		this.multiProductLine3Qty = multiProductLine3Qty;
	}

	public String getMultiProductLine3ProdName()
	{
		return multiProductLine3ProdName;
	}

	public void setMultiProductLine3ProdName(String multiProductLine3ProdName)
	{
		this.multiProductLine3ProdName = multiProductLine3ProdName;
	}

	public String getMultiProductLine3Price()
	{
		return multiProductLine3Price;
	}

	public void setMultiProductLine3Price(String multiProductLine3Price)
	{
		this.multiProductLine3Price = multiProductLine3Price;
	}

	public String getMultiProductLine3DelTotal()
	{
		return multiProductLine3DelTotal;
	}

	public void setMultiProductLine3DelTotal(String multiProductLine3DelTotal)
	{
		this.multiProductLine3DelTotal = multiProductLine3DelTotal;
	}

	public String getMultiProductLine4Qty()
	{
		return multiProductLine4Qty;
	}

	public void setMultiProductLine4Qty(String multiProductLine4Qty)
	{
		this.multiProductLine4Qty = multiProductLine4Qty;
	}

	public String getMultiProductLine4ProdName()
	{
		return multiProductLine4ProdName;
	}

	public void setMultiProductLine4ProdName(String multiProductLine4ProdName)
	{
		this.multiProductLine4ProdName = multiProductLine4ProdName;
	}

	public String getMultiProductLine4Price()
	{
		return multiProductLine4Price;
	}

	public void setMultiProductLine4Price(String multiProductLine4Price)
	{
		this.multiProductLine4Price = multiProductLine4Price;
	}

	public String getMultiProductLine4DelTotal()
	{
		return multiProductLine4DelTotal;
	}

	public void setMultiProductLine4DelTotal(String multiProductLine4DelTotal)
	{
		this.multiProductLine4DelTotal = multiProductLine4DelTotal;
	}

	public String getMultiProductLine5Qty()
	{
		return multiProductLine5Qty;
	}

	public void setMultiProductLine5Qty(String multiProductLine5Qty)
	{
		this.multiProductLine5Qty = multiProductLine5Qty;
	}

	public String getMultiProductLine5ProdName()
	{
		return multiProductLine5ProdName;
	}

	public void setMultiProductLine5ProdName(String multiProductLine5ProdName)
	{
		this.multiProductLine5ProdName = multiProductLine5ProdName;
	}

	public String getMultiProductLine5Price()
	{
		return multiProductLine5Price;
	}

	public void setMultiProductLine5Price(String multiProductLine5Price)
	{
		this.multiProductLine5Price = multiProductLine5Price;
	}

	public String getMultiProductLine5DelTotal()
	{
		return multiProductLine5DelTotal;
	}

	public void setMultiProductLine5DelTotal(String multiProductLine5DelTotal)
	{
		this.multiProductLine5DelTotal = multiProductLine5DelTotal;
	}

	public String getMultiProductLine6Qty()
	{
		return multiProductLine6Qty;
	}

	public void setMultiProductLine6Qty(String multiProductLine6Qty)
	{
		this.multiProductLine6Qty = multiProductLine6Qty;
	}

	public String getMultiProductLine6ProdName()
	{
		return multiProductLine6ProdName;
	}

	public void setMultiProductLine6ProdName(String multiProductLine6ProdName)
	{
		this.multiProductLine6ProdName = multiProductLine6ProdName;
	}

	public String getMultiProductLine6Price()
	{
		return multiProductLine6Price;
	}

	public void setMultiProductLine6Price(String multiProductLine6Price)
	{
		this.multiProductLine6Price = multiProductLine6Price;
	}

	public String getMultiProductLine6DelTotal()
	{
		return multiProductLine6DelTotal;
	}

	public void setMultiProductLine6DelTotal(String multiProductLine6DelTotal)
	{
		this.multiProductLine6DelTotal = multiProductLine6DelTotal;
	}


	/**
	 * The fee getters and setters do no formatting or arithmetic; amounts arrive as text that is
	 * already formatted.
	 */
	public String getDelFee1Qty()
	{
		return delFee1Qty;
	}

	public void setDelFee1Qty(String delFee1Qty)
	{
		this.delFee1Qty = delFee1Qty;
	}

	public String getDelFee1Name()
	{
		return delFee1Name;
	}

	public void setDelFee1Name(String delFee1Name)
	{
		this.delFee1Name = delFee1Name;
	}

	public String getDelFee1Price()
	{
		return delFee1Price;
	}

	public void setDelFee1Price(String delFee1Price)
	{
		this.delFee1Price = delFee1Price;
	}

	public String getDelFee1Total()
	{
		return delFee1Total;
	}

	public void setDelFee1Total(String delFee1Total)
	{
		this.delFee1Total = delFee1Total;
	}

	public String getDelFee1Tax()
	{
		return delFee1Tax;
	}

	public void setDelFee1Tax(String delFee1Tax)
	{
		this.delFee1Tax = delFee1Tax;
	}

	public String getDelFee2Qty()
	{
		return delFee2Qty;
	}

	public void setDelFee2Qty(String delFee2Qty)
	{
		this.delFee2Qty = delFee2Qty;
	}

	public String getDelFee2Name()
	{
		return delFee2Name;
	}

	public void setDelFee2Name(String delFee2Name)
	{
		this.delFee2Name = delFee2Name;
	}

	public String getDelFee2Price()
	{
		return delFee2Price;
	}

	public void setDelFee2Price(String delFee2Price)
	{
		this.delFee2Price = delFee2Price;
	}

	public String getDelFee2Total()
	{
		return delFee2Total;
	}

	public void setDelFee2Total(String delFee2Total)
	{
		this.delFee2Total = delFee2Total;
	}

	public String getDelFee2Tax()
	{
		return delFee2Tax;
	}

	public void setDelFee2Tax(String delFee2Tax)
	{
		this.delFee2Tax = delFee2Tax;
	}

	public String getAddFee1Qty()
	{
		return addFee1Qty;
	}

	public void setAddFee1Qty(String addFee1Qty)
	{
		this.addFee1Qty = addFee1Qty;
	}

	public String getAddFee1Name()
	{
		return addFee1Name;
	}

	public void setAddFee1Name(String addFee1Name)
	{
		this.addFee1Name = addFee1Name;
	}

	public String getAddFee1Price()
	{
		return addFee1Price;
	}

	public void setAddFee1Price(String addFee1Price)
	{
		this.addFee1Price = addFee1Price;
	}

	public String getAddFee1Total()
	{
		return addFee1Total;
	}

	public void setAddFee1Total(String addFee1Total)
	{
		this.addFee1Total = addFee1Total;
	}

	public String getAddFee1Tax()
	{
		return addFee1Tax;
	}

	public void setAddFee1Tax(String addFee1Tax)
	{
		this.addFee1Tax = addFee1Tax;
	}

	public String getAddFee2Qty()
	{
		return addFee2Qty;
	}

	public void setAddFee2Qty(String addFee2Qty)
	{
		this.addFee2Qty = addFee2Qty;
	}

	public String getAddFee2Name()
	{
		return addFee2Name;
	}

	public void setAddFee2Name(String addFee2Name)
	{
		this.addFee2Name = addFee2Name;
	}

	public String getAddFee2Price()
	{
		return addFee2Price;
	}

	public void setAddFee2Price(String addFee2Price)
	{
		this.addFee2Price = addFee2Price;
	}

	public String getAddFee2Total()
	{
		return addFee2Total;
	}

	public void setAddFee2Total(String addFee2Total)
	{
		this.addFee2Total = addFee2Total;
	}

	public String getAddFee2Tax()
	{
		return addFee2Tax;
	}

	public void setAddFee2Tax(String addFee2Tax)
	{
		this.addFee2Tax = addFee2Tax;
	}


	/**
	 * Returns only the value given to the setter; it is not computed from the fee or auxiliary tax
	 * fields.
	 */
	public String getFeeAndAuxTotalTaxes()
	{
		return feeAndAuxTotalTaxes;
	}

	public void setFeeAndAuxTotalTaxes(String feeAndAuxTotalTaxes)
	{
		this.feeAndAuxTotalTaxes = feeAndAuxTotalTaxes;
	}


	public String getAuxTax1Total()
	{
		return auxTax1Total;
	}

	public void setAuxTax1Total(String auxTax1Total)
	{
		this.auxTax1Total = auxTax1Total;
	}

	public String getAuxTax1Desc()
	{
		return auxTax1Desc;
	}

	public void setAuxTax1Desc(String auxTax1Desc)
	{
		this.auxTax1Desc = auxTax1Desc;
	}


	
	/**
	 * Returns the caller-supplied subtotal text. Nothing here adds up the product or fee lines to
	 * produce it.
	 */
	public String getSubTotal()
	{
		return subTotal;
	}

	public void setSubTotal(String subTotal)
	{
		this.subTotal = subTotal;
	}

	public String getTaxTotal()
	{
		return taxTotal;
	}

	public void setTaxTotal(String taxTotal)
	{
		this.taxTotal = taxTotal;
	}


	
	public String getTaxTotalLabel()
	{
		return taxTotalLabel;
	}

	public void setTaxTotalLabel(String taxTotalLabel)
	{
		this.taxTotalLabel = taxTotalLabel;
	}


	
	public String getInvoiceTotalLabel()
	{
		return invoiceTotalLabel;
	}

	public void setInvoiceTotalLabel(String invoiceTotalLabel)
	{
		this.invoiceTotalLabel = invoiceTotalLabel;
	}


	
	public String getInvoiceTotal()
	{
		return invoiceTotal;
	}

	public void setInvoiceTotal(String invoiceTotal)
	{
		this.invoiceTotal = invoiceTotal;
	}


	
	/**
	 * The label and the amount are independent fields, and an empty label does not clear the
	 * amount.
	 */
	public String getPreviousBalLabel()
	{
		return previousBalLabel;
	}

	/**
	 * Sets the label text; the amount goes through setPreviousBalTotal.
	 */
	public void setPreviousBalLabel(String previousBalLabel)
	{
		this.previousBalLabel= previousBalLabel;
	}


	
	public String getPreviousBalTotal()
	{
		return previousBalTotal;
	}

	/**
	 * The parameter name differs from the field, but the value is assigned to previousBalTotal.
	 */
	public void setPreviousBalTotal(String previousBal)
	{
		this.previousBalTotal= previousBal;
	}


	
	public String getCurrentBalLabel()
	{
		return currentBalLabel;
	}

	/**
	 * Sets the label text; the amount goes through setCurrentBalTotal.
	 */
	public void setCurrentBalLabel(String currentBalLabel)
	{
		this.currentBalLabel= currentBalLabel;
	}
	public String getCurrentBalTotal()
	{
		return currentBalTotal;
	}

	/**
	 * Stores the current balance amount; its label is set separately through setCurrentBalLabel.
	 */
	public void setCurrentBalTotal(String currentBal)
	{
		this.currentBalTotal= currentBal;
	}


	/**
	 * Discount amounts are kept as text and are never subtracted from any total by this class.
	 */
	public String getDiscount1Descript()
	{
		return discount1Descript;
	}

	public void setDiscount1Descript(String discount1Descript)
	{
		this.discount1Descript = discount1Descript;
	}

	public String getDiscount1Total()
	{
		return discount1Total;
	}

	public void setDiscount1Total(String discount1Total)
	{
		this.discount1Total = discount1Total;
	}

	public String getDiscount2Descript()
	{
		return discount2Descript;
	}

	public void setDiscount2Descript(String discount2Descript)
	{
		this.discount2Descript = discount2Descript;
	}

	public String getDiscount2Total()
	{
		return discount2Total;
	}

	public void setDiscount2Total(String discount2Total)
	{
		this.discount2Total = discount2Total;
	}
	

	public String getDueDateMsg()
	{
		return dueDateMsg;
	}

	public void setDueDateMsg(String dueDateMsg)
	{
		this.dueDateMsg= dueDateMsg;
	}

	public String getContractVolRemaining()
	{
		return contractVolRemaining;
	}

	public void setContractVolRemaining(String contractVolRemaining)
	{
		this.contractVolRemaining= contractVolRemaining;
	}
		
	public String getDeliveryComments()
	{
		return deliveryComments;
	}

	public void setDeliveryComments(String deliveryComments)
	{
		this.deliveryComments= deliveryComments;
	}
		
	public String getProductOdorizeMsg()
	{
		return productOdorizeMsg;
	}

	public void setProductOdorizeMsg(String productOdorizeMsg)
	{
		this.productOdorizeMsg= productOdorizeMsg;
	}
	
	public String getGaugeWorkingMsg()
	{
		return gaugeWorkingMsg;
	}

	public void setGaugeWorkingMsg(String gaugeWorkingMsg)
	{
		this.gaugeWorkingMsg= gaugeWorkingMsg;
	}
		
	public String getNoAudVisLeakMsg()
	{
		return noAudVisLeakMsg;
	}

	public void setNoAudVisLeakMsg(String noAudVisLeakMsg)
	{
		this.noAudVisLeakMsg= noAudVisLeakMsg;
	}


	/**
	 * The miscellaneous messages are independent slots; setting one does not move or clear the
	 * others.
	 */
	public String getMiscMessage1() {
		return miscMessage1;
	}

	public void setMiscMessage1(String miscMessage1) {
		this.miscMessage1 = miscMessage1;
	}

	public String getMiscMessage2() {
		return miscMessage2;
	}

	public void setMiscMessage2(String miscMessage2) {
		this.miscMessage2 = miscMessage2;
	}

	public String getMiscMessage3() {
		return miscMessage3;
	}

	public void setMiscMessage3(String miscMessage3) {
		this.miscMessage3 = miscMessage3;
	}

	public String getMiscMessage4() {
		return miscMessage4;
	}

	public void setMiscMessage4(String miscMessage4) {
		this.miscMessage4 = miscMessage4;
	}

	public String getMiscMessage5() {
		return miscMessage5;
	}

	public void setMiscMessage5(String miscMessage5) {
		this.miscMessage5 = miscMessage5;
	}

	/**
	 * Label text for the quantity delivered, written to the parcel just after miscMessage5.
	 */
	public String getQuantityDelLabel()
	{
		return quantityDelLabel;
	}

	public void setQuantityDelLabel(String quantityDelLabel)
	{
		this.quantityDelLabel= quantityDelLabel;
	}
	

	public String getTaxDescRateAmts()
	{
		return taxDescRateAmts;
	}

	public void setTaxDescRateAmts(String taxDescRateAmts)
	{
		this.taxDescRateAmts= taxDescRateAmts;
	}
	
	/**
	 * Despite the boolean-style name, this returns the stored String. A caller that expects a flag
	 * must interpret the text itself.
	 */
	public String isSetInvoiceTotalTextBold()
	{
		return isSetInvoiceTotalTextBold;
	}

	/**
	 * Pairs with isSetInvoiceTotalTextBold even though the two names differ; both use the same
	 * field.
	 */
	public void setInvoiceTotalTextBold(String isSetInvoiceTotalBold)
	{
		this.isSetInvoiceTotalTextBold= isSetInvoiceTotalBold;
	}
	
	/**
	 * Returns -1 when no size was given, so callers can tell "use the default size" apart from a
	 * size that was actually chosen.
	 */
	public int getInvoiceLineTotalTextSize()
	{
		return invoiceLineTotalTextSize;
	}

	/**
	 * Any int is accepted, including 0 or negative values; setting -1 again restores the not-set
	 * meaning.
	 */
	public void setInvoiceLineTotalTextSize(int invoiceLineTotalTextSize)
	{
		this.invoiceLineTotalTextSize = invoiceLineTotalTextSize;
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Written first so that readTypedList in the constructor finds the element count and the
		// SalesTaxItemObj entries before any string.
		dest.writeTypedList(salesTaxLineItems);
		dest.writeString(regDelQty);
		dest.writeString(regDelProdName);
		dest.writeString(regDelPrice);
		dest.writeString(regDelTotal);
		dest.writeString(contractDelQty);
		dest.writeString(contractDelProdName);
		dest.writeString(contractDelPrice);
		dest.writeString(contractDelTotal);
		dest.writeString(multiProductLine3Qty);
		dest.writeString(multiProductLine3ProdName);
		dest.writeString(multiProductLine3Price);
		dest.writeString(multiProductLine3DelTotal);
		dest.writeString(multiProductLine4Qty);
		dest.writeString(multiProductLine4ProdName);
		dest.writeString(multiProductLine4Price);
		dest.writeString(multiProductLine4DelTotal);
		dest.writeString(multiProductLine5Qty);
		dest.writeString(multiProductLine5ProdName);
		dest.writeString(multiProductLine5Price);
		dest.writeString(multiProductLine5DelTotal);
		dest.writeString(multiProductLine6Qty);
		dest.writeString(multiProductLine6ProdName);
		dest.writeString(multiProductLine6Price);
		dest.writeString(multiProductLine6DelTotal);
		dest.writeString(delFee1Qty);
		dest.writeString(delFee1Name);
		dest.writeString(delFee1Price);
		dest.writeString(delFee1Total);
		dest.writeString(delFee1Tax);
		dest.writeString(delFee2Qty);
		dest.writeString(delFee2Name);
		dest.writeString(delFee2Price);
		dest.writeString(delFee2Total);
		dest.writeString(delFee2Tax);
		dest.writeString(addFee1Qty);
		dest.writeString(addFee1Name);
		dest.writeString(addFee1Price);
		dest.writeString(addFee1Total);
		dest.writeString(addFee1Tax);
		dest.writeString(addFee2Qty);
		dest.writeString(addFee2Name);
		dest.writeString(addFee2Price);
		dest.writeString(addFee2Total);
		dest.writeString(addFee2Tax);
		dest.writeString(feeAndAuxTotalTaxes);
		dest.writeString(auxTax1Total);
		dest.writeString(auxTax1Desc);
		dest.writeString(subTotal);
		dest.writeString(taxTotal);
		dest.writeString(taxTotalLabel);
		dest.writeString(invoiceTotalLabel);
		dest.writeString(invoiceTotal);
		dest.writeString(previousBalLabel);
		dest.writeString(previousBalTotal);
		dest.writeString(currentBalLabel);
		dest.writeString(currentBalTotal);
		dest.writeString(discount1Descript);
		dest.writeString(discount1Total);
		dest.writeString(discount2Descript);
		dest.writeString(discount2Total);
		dest.writeString(dueDateMsg);
		dest.writeString(contractVolRemaining);
		dest.writeString(deliveryComments);
		dest.writeString(productOdorizeMsg);
		dest.writeString(gaugeWorkingMsg);
		dest.writeString(noAudVisLeakMsg);
		dest.writeString(miscMessage1);
		dest.writeString(miscMessage2);
		dest.writeString(miscMessage3);
		dest.writeString(miscMessage4);
		dest.writeString(miscMessage5);
		dest.writeString(quantityDelLabel);
		dest.writeString(taxDescRateAmts);
		dest.writeString(isSetInvoiceTotalTextBold);
		// Written as an int, so the not-set value -1 survives the round trip.
		dest.writeInt(invoiceLineTotalTextSize);

		// Superclass state is written through its getters because this class cannot reach the
		// inherited fields directly. The order matches the setter calls in the Parcel constructor.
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
		dest.writeString(super.getPurchaseOrderNumber());
		dest.writeString(super.getOrderId());
		dest.writeString(super.getTruckName());
		dest.writeString(super.getTruckNameLabel());
		dest.writeString(super.getMeterSaleNum());
		dest.writeString(super.getMeterSaleNumLabel());
		dest.writeString(super.getDeliveryDetailsMiscLabel1());
		dest.writeString(super.getDeliveryDetailsMiscValue1());
		dest.writeString(super.getDeliveryDetailsMiscValue2());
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
		// Called without the super prefix; since this class does not override getMailToExtra, the
		// call runs the inherited getter and writes the same value the others would.
		dest.writeString(getMailToExtra());
		dest.writeString(super.getMailingLabel1());
		dest.writeString(super.getMailingLabel2());
		dest.writeString(super.getCommonTxtMessage());
		dest.writeString(super.getDocumentTypeHeaderLabel());
		dest.writeString(super.getDocumentTypeId());
		dest.writeString(super.getIsFirstPrint());
		dest.writeString(super.getDeliveryTypeId());
		dest.writeString(super.getHeaderImageName());
		dest.writeString(super.getFooterImageName());
		dest.writeString(super.getDetailsLabel());
		dest.writeString(super.getLangFlag());
		dest.writeString(super.getMeterStamp());
		
		// The branch fields are written last, in the same order the constructor passes them to
		// setBranchName through setBranchMiscInfo.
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
