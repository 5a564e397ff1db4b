package solvavia.vertrax.com.solvavia.print.util;

import android.app.Activity;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.BaseActionBarActivity;
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.logic.MainPricing;
import solvavia.vertrax.com.solvavia.pricing.model.CustomerDetailsObj;
import solvavia.vertrax.com.solvavia.pricing.model.Truck;
import solvavia.vertrax.com.solvavia.print.model.PrintCommonObj;
import solvavia.vertrax.com.solvavia.print.model.PrintCylinderExObj;
import solvavia.vertrax.com.solvavia.print.model.PrintInvoiceObj;
import solvavia.vertrax.com.solvavia.print.model.PrintLeakTestObj;
import solvavia.vertrax.com.solvavia.print.model.PrintMeterReadObj;
import solvavia.vertrax.com.solvavia.print.model.PrintPaymentObj;
import solvavia.vertrax.com.solvavia.print.model.PrintPumpOutObj;
import solvavia.vertrax.com.solvavia.state.model.CylinderExchange;
import solvavia.vertrax.com.solvavia.state.model.Delivery;
import solvavia.vertrax.com.solvavia.state.model.Invoice;
import solvavia.vertrax.com.solvavia.state.model.LeakTest;
import solvavia.vertrax.com.solvavia.state.model.MeterReading;
import solvavia.vertrax.com.solvavia.state.model.Order;
import solvavia.vertrax.com.solvavia.state.model.PaymentReceipt;
import solvavia.vertrax.com.solvavia.state.model.PumpOut;
import solvavia.vertrax.com.solvavia.state.model.SAccount;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Fills one PrintCommonObj subclass from customer details, the pricing result and the state
 * objects passed to the setters. State objects start as new empty instances, so any not set are
 * read from those defaults.
 */
public class PrintObjUtil {

    PrintCommonObj printCommonObj;
    CustomerDetailsObj customerDetailsObj = new CustomerDetailsObj();
    Order order = new Order();
    Delivery delivery = new Delivery();
    Invoice invoice = new Invoice();
    LeakTest leakTest = new LeakTest();
    PaymentReceipt paymentReceipt = new PaymentReceipt();
    MeterReading meterReading = new MeterReading();
    ArrayList<CylinderExchange> cylinderExchanges = new ArrayList<>();
    PumpOut pumpOut = new PumpOut();
    MainPricing pricingObj;
    private double currentTotalBalance = 0;
    private double previousBalance = 0;
    private boolean mAddDiscountToCreditBalanceFlag = false;
    private boolean mIsHidePrevCurBalance = false;
    DecimalFormat ppuDF, qtyDeliveredDF;
    /**
     * Static, so every instance shares it, and each constructor call replaces it with the current
     * base activity. All invoice labels and messages read their string resources from it.
     */
    private static Activity mCtx;


    /**
     * The given print object is filled in place by getDocumentPrintData and returned, not copied.
     */
    public PrintObjUtil(PrintCommonObj printCommonObj, CustomerDetailsObj customerDetailsObj) {

        mCtx = BaseActionBarActivity.baseActivity;
        this.printCommonObj = printCommonObj;
        this.customerDetailsObj = customerDetailsObj;
    }

    public void setPricingObj(MainPricing pricingObj) {
        this.pricingObj = pricingObj;
    }

    public void setDeliveryObj(Delivery delivery) {
        this.delivery = delivery;
    }

    public void setInvoiceObj(Invoice invoice) {
        this.invoice = invoice;
    }

    public void setLeakTestObj(LeakTest leakTest) {
        this.leakTest = leakTest;
    }

    public void setPaymentReceiptObj(PaymentReceipt paymentReceipt) {
        this.paymentReceipt = paymentReceipt;
    }

    public void setMeterReadingObj(MeterReading meterReading) {
        this.meterReading = meterReading;
    }

    public void setCylinderExchangesObj(ArrayList<CylinderExchange> cylinderExchanges) {
        this.cylinderExchanges = cylinderExchanges;
    }

    public void setPumpOut(PumpOut pumpOut) {
        this.pumpOut = pumpOut;
    }

    /**
     * Common header fields are set first, then the type-specific fields, then custom modifications
     * last so they can override anything above. The type-specific setters read ppuDF,
     * qtyDeliveredDF and the language flag, and this class never assigns those formats elsewhere,
     * so keep setLanguageFlagAndNumberFormat ahead of the dispatch.
     */
    public PrintCommonObj getDocumentPrintData() {

        printCommonObj.setAccountId(customerDetailsObj.getAccountNum());
        printCommonObj.setCustFullName(customerDetailsObj.getCustName());
        printCommonObj.setCustStreetAddress(customerDetailsObj.getActFullAddress());
        printCommonObj.setCustStateCityZip(customerDetailsObj.getCustCity() + " " +
                customerDetailsObj.getCustState() + ", " +customerDetailsObj.getCustZip5());
        printCommonObj.setTankSerialNumber(customerDetailsObj.getTankSerialNum());
        printCommonObj.setCustPhoneNum(customerDetailsObj.getCustPhone());
        printCommonObj.setDriverName(SharedPrefsUtils.Driver.getDriverName());
        printCommonObj.setTruckName(SharedPrefsUtils.Truck.getTruckName());

        setLanguageFlagAndNumberFormat();


        // A print object that matches none of these types is returned with only the common header
        // fields and custom modifications.
        if (printCommonObj instanceof PrintInvoiceObj) {
            setPrintInvoiceObj();
        } else if (printCommonObj instanceof PrintLeakTestObj) {
            setPrintLeakTestObj();
        } else if (printCommonObj instanceof PrintPaymentObj) {
            setPrintPaymentObj();
        } else if (printCommonObj instanceof PrintMeterReadObj) {
            setPrintMeterReadObj();
        } else if (printCommonObj instanceof PrintCylinderExObj) {
            setPrintCylinderExchangeObj();
        } else if (printCommonObj instanceof PrintPumpOutObj) {
            setPrintPumpOutObj();
        }

        loadCustomUserCommonModifications();

        return printCommonObj;
    }


    /**
     * pricingObj has no default, so setPricingObj must be called before an invoice is printed.
     * printCommonObj must be a PrintInvoiceObj, because every line below casts to it.
     */
    private void setPrintInvoiceObj() {

        printCommonObj.setOrderId(delivery.getOrderId());
        printCommonObj.setInvoiceNumber(utils.formatMobileInvoiceId(delivery.getOrderId()));
        printCommonObj.setActionDate(DateTimeUtils.dateFormatter(DateTimeUtils.convertDateTimeStringToDateTime(delivery.getDateDelivered())));
        printCommonObj.setStartActionTime(delivery.getStartDeliveryTime());
        printCommonObj.setEndActionTime(delivery.getEndDeliveryTime());
        printCommonObj.setMeterSaleNum(delivery.getMeterSaleNumber());
        String startPerc = String.valueOf(delivery.getStartTankPerc());
        if(!SharedPrefsUtils.DeliverySettings.isAddStartPercChecked()) {
            startPerc = utils.formatZeroWithSlash(startPerc);
        }
        printCommonObj.setStartTankPerc(startPerc);
        printCommonObj.setEndTankPerc(String.valueOf(delivery.getEndTankPerc()));
        printCommonObj.setStartTotalizer(String.valueOf(delivery.getStartTotalizer()));
        printCommonObj.setEndTotalizer(String.valueOf(delivery.getEndTotalizer()));
        printCommonObj.setDeliveryTypeId(String.valueOf(delivery.getDeliveryTypeId()));

        // Reads the order id set just above, so this lookup must stay after setOrderId.
        order = StateDB.orderDAO.getOrderDetails(printCommonObj.getOrderId());

        clearInvoiceLineItems();
        // When the sale is not split, the regular quantity, price and total go into the contract
        // line fields, and the regular line fields are left unset.
        if (pricingObj.isSplitFlag()) {
            ((PrintInvoiceObj) printCommonObj).setContractDelQty(String.valueOf(qtyDeliveredDF.format(pricingObj.getContractGallonsUsed())));
            ((PrintInvoiceObj) printCommonObj).setContractDelProdName(customerDetailsObj.getProductName());
            ((PrintInvoiceObj) printCommonObj).setContractDelPrice(String.valueOf(ppuDF.format(pricingObj.getContractPrice())));
            ((PrintInvoiceObj) printCommonObj).setContractDelTotal(utils.formatCurrencyStringByLangFlag(String.valueOf(pricingObj.getContractPriceTotal()), printCommonObj.getLangFlag()));

            ((PrintInvoiceObj) printCommonObj).setRegDelQty(String.valueOf(qtyDeliveredDF.format(pricingObj.getRegularGallonsUsed())));
            ((PrintInvoiceObj) printCommonObj).setRegDelProdName(customerDetailsObj.getProductName());
            ((PrintInvoiceObj) printCommonObj).setRegDelPrice(String.valueOf(ppuDF.format(pricingObj.getRegularPrice())));
            ((PrintInvoiceObj) printCommonObj).setRegDelTotal(utils.formatCurrencyStringByLangFlag(String.valueOf(pricingObj.getRegularPriceTotal()), printCommonObj.getLangFlag()));


        } else { // Not split
            ((PrintInvoiceObj) printCommonObj).setContractDelQty(String.valueOf(qtyDeliveredDF.format(pricingObj.getRegularGallonsUsed())));
            ((PrintInvoiceObj) printCommonObj).setContractDelProdName(customerDetailsObj.getProductName());
            ((PrintInvoiceObj) printCommonObj).setContractDelPrice(String.valueOf(ppuDF.format(pricingObj.getRegularPrice())));
            ((PrintInvoiceObj) printCommonObj).setContractDelTotal(utils.formatCurrencyStringByLangFlag(String.valueOf(pricingObj.getRegularPriceTotal()), printCommonObj.getLangFlag()));
        }

        ((PrintInvoiceObj) printCommonObj).setSubTotal(utils.formatCurrencyStringByLangFlag(String.valueOf(pricingObj.getSubtotal()), printCommonObj.getLangFlag()));
        ((PrintInvoiceObj) printCommonObj).setTaxTotal(utils.formatCurrencyStringByLangFlag(String.valueOf(pricingObj.getTotalTax()), printCommonObj.getLangFlag()));
        ((PrintInvoiceObj) printCommonObj).setInvoiceTotal(utils.formatCurrencyStringByLangFlag(String.valueOf(pricingObj.getTotalAmount()), printCommonObj.getLangFlag()));


        // Admin Fee
        if (!pricingObj.getAdminProdCode().isEmpty()) {
            ((PrintInvoiceObj) printCommonObj).setDelFee1Name(pricingObj.getAdminProdDesc());
            ((PrintInvoiceObj) printCommonObj).setDelFee1Price(utils.formatCurrencyStringByLangFlag(String.valueOf(pricingObj.getAdminFee()), printCommonObj.getLangFlag()));
            ((PrintInvoiceObj) printCommonObj).setDelFee1Tax(String.valueOf(pricingObj.getAdminFeeTax()));
        }
        // Surcharge
        if (!pricingObj.getSurchargeProdCode().isEmpty()) {
            ((PrintInvoiceObj) printCommonObj).setDelFee2Name(pricingObj.getSurchargeProdDesc());
            ((PrintInvoiceObj) printCommonObj).setDelFee2Price(utils.formatCurrencyStringByLangFlag(String.valueOf(pricingObj.getSurcharge()), printCommonObj.getLangFlag()));
            ((PrintInvoiceObj) printCommonObj).setDelFee2Tax(String.valueOf(pricingObj.getSurchargeTax()));
        }
        // Other 1 Fee (Additional Fee)
        if (!pricingObj.getOther1Desc().isEmpty()) {
            ((PrintInvoiceObj) printCommonObj).setAddFee1Name(String.valueOf(pricingObj.getOther1Desc()));
            ((PrintInvoiceObj) printCommonObj).setAddFee1Price(utils.formatCurrencyStringByLangFlag(String.valueOf(pricingObj.getOther1Net()), printCommonObj.getLangFlag()));
            ((PrintInvoiceObj) printCommonObj).setAddFee1Tax(String.valueOf(pricingObj.getOther1Tax()));
        }
        // Other 2 Fee (Additional Fee)
        if (!pricingObj.getOther2Desc().isEmpty()) {
            ((PrintInvoiceObj) printCommonObj).setAddFee2Name(String.valueOf(pricingObj.getOther2Desc()));
            ((PrintInvoiceObj) printCommonObj).setAddFee2Price(utils.formatCurrencyStringByLangFlag(String.valueOf(pricingObj.getOther2Net()), printCommonObj.getLangFlag()));
            ((PrintInvoiceObj) printCommonObj).setAddFee2Tax(String.valueOf(pricingObj.getOther2Tax()));
        }
        ((PrintInvoiceObj) printCommonObj).setPreviousBalLabel(mCtx.getResources().getString(R.string.Previous_Balance_colon));
        ((PrintInvoiceObj) printCommonObj).setCurrentBalLabel(mCtx.getResources().getString(R.string.Current_Balance_colon));
        // The invoice's stored balance takes precedence over the customer record's balance when it
        // is not empty.
        double prevBalance =  utils.parseDouble(customerDetailsObj.getBalance());
        if(!invoice.getCustomerBalance().isEmpty()) {
            prevBalance = utils.parseDouble(invoice.getCustomerBalance());
        }
        ((PrintInvoiceObj) printCommonObj).setPreviousBalTotal(utils.formatCurrencyStringByLangFlag(String.valueOf(prevBalance), printCommonObj.getLangFlag()));
        // The previous balance is added only when the customer record's balance is numeric, even
        // if the invoice balance was used. For example, a total of 120.50 with a previous balance
        // of 30.25 prints 150.75. This local shadows the field of the same name, which stays 0
        // here.
        double currentTotalBalance =  pricingObj.getTotalAmount();
        if (utils.isNumeric(customerDetailsObj.getBalance())) {
            currentTotalBalance += prevBalance;
        }
        ((PrintInvoiceObj) printCommonObj).setCurrentBalTotal(utils.formatCurrencyStringByLangFlag(String.valueOf(utils.round(currentTotalBalance,2)), printCommonObj.getLangFlag()));
        // The due-date messages are tried in order: contract or zero-gallon cases first, then
        // budget, then COD, and credit terms only when none of those match.
        if (pricingObj.getContractGallonsLeftAfterUsed() > 0 || pricingObj.isExactContractVolumeUsed() || (utils.parseDouble(invoice.getNetGallons()) <= 0)) {
            // Contract volume remains or was used exactly, or the invoice has no net gallons:
            // the delivery is applied to the account
            ((PrintInvoiceObj) printCommonObj).setDueDateMsg(mCtx.getResources().getString(R.string.Delivery_applied_to_your_account));
        } else if (customerDetailsObj.isBudget()) {
            ((PrintInvoiceObj) printCommonObj).setDueDateMsg(mCtx.getResources().getString(R.string.Delivery_applied_to_budget_account));
        } else if (customerDetailsObj.isCodCustomer()) {
            ((PrintInvoiceObj) printCommonObj).setDueDateMsg(mCtx.getResources().getString(R.string.Terms_Due_on_date_of_delivery));
        } else {
            String dueDate = getDueDateByCreditCodeDays(customerDetailsObj.getCreditCode(), customerDetailsObj.getCreditPeriodDays());
            ((PrintInvoiceObj) printCommonObj).setDueDateMsg(String.format(mCtx.getResources().getString(R.string.Payment_due_by_colon_val),dueDate));
        }

        // Negative contract gallons left are clamped to 0 on the shared pricing object, which
        // later readers of pricingObj will see. The printed figure comes from the invoice instead,
        // rounded to one decimal, so 12.36 prints 12.4.
        if ((pricingObj.getContractGallonsLeftAfterUsed() > 0) || pricingObj.isSplitFlag()) {
            if (pricingObj.getContractGallonsLeftAfterUsed() <= 0) {
                pricingObj.setContractGallonsLeftAfterUsed(0);
            }
            ((PrintInvoiceObj) printCommonObj).setContractVolRemaining(String.format(
                    mCtx.getResources().getString(R.string.Contract_Volume_Left_colon)
                    , String.valueOf(utils.round(utils.parseDouble(invoice.getContractGallonsLeft()), 1))));
        }

        ((PrintInvoiceObj) printCommonObj).setDeliveryComments(delivery.getComments());
        if (delivery.isProductOdorized()) {
            ((PrintInvoiceObj) printCommonObj).setProductOdorizeMsg(mCtx.getResources().getString(R.string.Sniff_Test_Performed));
        }
        if (delivery.isGaugeWorkingCheck()) {
            ((PrintInvoiceObj) printCommonObj).setGaugeWorkingMsg(mCtx.getString(R.string.Tank_gauge_checked));
        }
        if (delivery.isNoVisAudLeakCheck()) {
            ((PrintInvoiceObj) printCommonObj).setNoAudVisLeakMsg(mCtx.getResources().getString(R.string.No_audible_visual_leak));
        }
        ((PrintInvoiceObj) printCommonObj).setQuantityDelLabel(mCtx.getResources().getString(R.string.Quantity));
        // This overwrites the contract quantity set in the split or non-split block, so it must
        // stay after that block. The spray fill quantity is printed unformatted, not through
        // qtyDeliveredDF.
        if (delivery.getSprayFillQty() > 0) {
            // Spray fill: the billed quantity is the spray fill quantity,
            // the delivered quantity is shown as a separate message
            ((PrintInvoiceObj) printCommonObj).setQuantityDelLabel(mCtx.getResources().getString(R.string.Quantity));
            ((PrintInvoiceObj) printCommonObj).setContractDelQty(String.valueOf(delivery.getSprayFillQty()));
            ((PrintInvoiceObj) printCommonObj).setMiscMessage1(String.format(mCtx.getResources().getString(R.string.Units_delivered_is), String.valueOf(delivery.getDeliveredQty())));
        }
        ((PrintInvoiceObj) printCommonObj).setTaxDescRateAmts(invoice.getTaxDescRates());
        ((PrintInvoiceObj) printCommonObj).setMeterStamp(delivery.getMeterStamp());

        // The taxes of the four fees plus the total aux are rounded once at the end. For example,
        // 0.10 + 0.05 + 0 + 0.20 with aux 1.004 gives 1.354, which prints as 1.35.
        double totalFeeAndAuxTaxes = 0d;
        totalFeeAndAuxTaxes += pricingObj.getAdminFeeTax();
        totalFeeAndAuxTaxes += pricingObj.getSurchargeTax();
        totalFeeAndAuxTaxes += pricingObj.getOther1Tax();
        totalFeeAndAuxTaxes += pricingObj.getOther2Tax();
        totalFeeAndAuxTaxes = utils.round( (totalFeeAndAuxTaxes + pricingObj.getTotalAux()),2);
        ((PrintInvoiceObj) printCommonObj).setFeeAndAuxTotalTaxes(String.valueOf(totalFeeAndAuxTaxes));

        ((PrintInvoiceObj) printCommonObj).setSalesTaxLineItems(getInvoiceSalesTaxLineItemsLst(true, true, true));

        // Custom invoice modifications run before the placeholder names are written, so the
        // placeholder overrides any product name they set. When there is no pricing record, totals
        // are hidden and custom invoice modifications are not applied.
        if(customerDetailsObj.doesCustDetailsExistFlag() && (customerDetailsObj.getProductCode().isEmpty() || customerDetailsObj.getProductCode().equals("-")) ) {
            // No product code for the customer: print a generic product name on the line items
            loadCustomUserInvoiceModifications();
            // This branch uses the invoice's split flag, while the line items above used
            // pricingObj.isSplitFlag(), so the two flags can disagree.
            if (invoice.isSplit()) {
                ((PrintInvoiceObj) printCommonObj).setRegDelProdName("COMPANY PRODUCT - TBD");
                ((PrintInvoiceObj) printCommonObj).setContractDelProdName("COMPANY PRODUCT - TBD");
            } else {
                ((PrintInvoiceObj) printCommonObj).setContractDelProdName("COMPANY PRODUCT - TBD");
            }
        } else if (!SolvaViaApp.pricingDbConn.doesAccountPricingRecordExist(new SAccount(customerDetailsObj.getAccountNum()))) {
            // Unable to pull pricing for this account - Hide prices for invoice printouts/signatures
            hideInvoiceTotals(true);
            ((PrintInvoiceObj) printCommonObj).setMiscMessage1(mCtx.getResources().getString(R.string.FOR_YOUR_RECORDS_ONLY_INVOICE_TO_FOLLOW));
        } else {
            loadCustomUserInvoiceModifications();
        }

        // Runs last, after totals and custom modifications, so the consolidated items are added on
        // top of the single-product invoice data.
        if(printCommonObj.getDocumentTypeId().equals("7")) { //for Consolidated multi product location invoice
            setConsolidatedMultiProductLocationInvoiceItems();
        }
    }

}
