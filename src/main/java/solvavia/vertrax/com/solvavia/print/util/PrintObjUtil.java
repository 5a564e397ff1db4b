/*
 * Builds the data object that a printed document is drawn from. It fills customer, driver, truck
 * and branch header fields, plus the body for one of six document kinds, chosen by the runtime
 * subtype of the PrintCommonObj given to the constructor. Callers hand over the source records
 * (delivery, invoice, leak test, payment, meter reading, cylinder exchanges, pump-out and pricing)
 * through setters and then call getDocumentPrintData. That call fills the common fields, sets
 * language and number formats, runs the matching type-specific filler, and finally applies
 * org-wide header, address and invoice-number rules. For invoices, a chain of org-name checks
 * constructs one inner class whose constructor rewrites labels, messages, balances and discount
 * lines in the shared print object. The balance and discount helpers share the
 * currentTotalBalance, previousBalance and hide-balance fields, so the order in which hiding and
 * discounting run changes the printed figures.
 */
package solvavia.vertrax.com.solvavia.print.util;

import android.app.Activity;
import android.util.Log;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.activities.BaseActionBarActivity;
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.fragments.actions.PaymentReceiptFragment;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.logic.MainPricing;
import solvavia.vertrax.com.solvavia.pricing.model.Branch;
import solvavia.vertrax.com.solvavia.pricing.model.CustomerDetailsObj;
import solvavia.vertrax.com.solvavia.pricing.model.Divisions;
import solvavia.vertrax.com.solvavia.pricing.model.Product;
import solvavia.vertrax.com.solvavia.pricing.model.Truck;
import solvavia.vertrax.com.solvavia.print.model.CylinderExchangeItemObj;
import solvavia.vertrax.com.solvavia.print.model.PrintCommonObj;
import solvavia.vertrax.com.solvavia.print.model.PrintCylinderExObj;
import solvavia.vertrax.com.solvavia.print.model.PrintInvoiceObj;
import solvavia.vertrax.com.solvavia.print.model.PrintLeakTestObj;
import solvavia.vertrax.com.solvavia.print.model.PrintMeterReadObj;
import solvavia.vertrax.com.solvavia.print.model.PrintPaymentObj;
import solvavia.vertrax.com.solvavia.print.model.PrintPumpOutObj;
import solvavia.vertrax.com.solvavia.print.model.SalesTaxItemObj;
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
import solvavia.vertrax.com.solvavia.utility.type.DeliveryTypeUtil;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds one document's source records and the print object being filled. The inner classes reach
 * these fields through the enclosing instance, so they only see what the setters and the invoice
 * filler have already stored.
 */
public class PrintObjUtil {
    /**
     * Output object. Its concrete subtype selects the filler in getDocumentPrintData, and the
     * invoice helpers cast it to PrintInvoiceObj, so they only work when an invoice is being
     * printed.
     */
    PrintCommonObj printCommonObj;
    /**
     * Replaced by the constructor argument; this initial instance only exists until then.
     */
    CustomerDetailsObj customerDetailsObj = new CustomerDetailsObj();
    /**
     * Starts as an empty Order and is replaced from the state database only on the invoice path.
     * Other document kinds keep the empty instance, which the PO and host-id helpers still read.
     */
    Order order = new Order();
    /**
     * These empty default records let a caller set only the record its document kind needs. Some
     * helpers still read the unused defaults, for example the delivered-quantity check in
     * formatDiscountLine1.
     */
    Delivery delivery = new Delivery();
    Invoice invoice = new Invoice();
    LeakTest leakTest = new LeakTest();
    PaymentReceipt paymentReceipt = new PaymentReceipt();
    MeterReading meterReading = new MeterReading();
    ArrayList<CylinderExchange> cylinderExchanges = new ArrayList<>();
    PumpOut pumpOut = new PumpOut();
    /**
     * Stays null until setPricingObj runs. The invoice filler and every discount helper
     * dereference it, so an invoice needs it set first.
     */
    MainPricing pricingObj;
    /**
     * This invoice's total plus the previous balance. getPreviousCurrentTotalBalances rewrites it,
     * and the VTX discount gate and computeSplitCreditDiscountTotal read it.
     */
    private double currentTotalBalance = 0;
    /**
     * Previous balance rounded to cents. Once balances are hidden it keeps its last value, which
     * starts at 0.
     */
    private double previousBalance = 0;
    /**
     * Selects the credit-balance handling in computeSplitCreditDiscountTotal; it starts false.
     */
    private boolean mAddDiscountToCreditBalanceFlag = false;
    /**
     * Set by hidePrevCurBalance. Afterwards previousBalance is no longer refreshed, and the
     * discount code writes no balance label or total.
     */
    private boolean mIsHidePrevCurBalance = false;
    /**
     * Unit-price and delivered-quantity formats built by setLanguageFlagAndNumberFormat. They stay
     * null until getDocumentPrintData runs that method, so the invoice filler depends on that
     * order.
     */
    DecimalFormat ppuDF, qtyDeliveredDF;
    /**
     * It must be set before setPrintMeterReadObj runs,
     * because that method reads a string resource through it.
     */
    /**
     * Each constructor call sets it to the current base activity. All invoice labels and messages
     * read their string resources from it.
     */
    private Activity mCtx;


    /**
     * Only the print target and the customer details are taken here; every other record comes
     * through the setters before getDocumentPrintData.
     */
    public PrintObjUtil(PrintCommonObj printCommonObj, CustomerDetailsObj customerDetailsObj) {

        // The activity is read once, at construction, from a static field. A later change of the
        // base activity does not reach this instance, and a null here fails at the first
        // string-resource lookup.
        mCtx = BaseActionBarActivity.baseActivity;
        this.printCommonObj = printCommonObj;
        this.customerDetailsObj = customerDetailsObj;
    }

    /**
     * Required before printing an invoice. The invoice filler also writes back to this object: it
     * clamps a negative remaining contract volume to zero, and the caller sees that change.
     */
    public void setPricingObj(MainPricing pricingObj) {
        this.pricingObj = pricingObj;
    }

    /**
     * Each setter replaces the reference, so the caller's own record is the one read when the
     * document is built.
     */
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

    /**
     * Every element feeds the item list and subtotal. Header fields and fees come from the first
     * element only, so the list must not be empty for a cylinder-exchange print.
     */
    public void setCylinderExchangesObj(ArrayList<CylinderExchange> cylinderExchanges) {
        this.cylinderExchanges = cylinderExchanges;
    }

    public void setPumpOut(PumpOut pumpOut) {
        this.pumpOut = pumpOut;
    }

    /**
     * Fills the header fields shared by every document kind, then delegates. The returned object
     * is the same instance passed to the constructor, modified in place.
     */
    public PrintCommonObj getDocumentPrintData() {

        printCommonObj.setAccountId(customerDetailsObj.getAccountNum());
        printCommonObj.setCustFullName(customerDetailsObj.getCustName());
        printCommonObj.setCustStreetAddress(customerDetailsObj.getActFullAddress());
        // Joined as "city state, zip". Empty parts still leave the space and comma separators.
        printCommonObj.setCustStateCityZip(customerDetailsObj.getCustCity() + " " +
                customerDetailsObj.getCustState() + ", " +customerDetailsObj.getCustZip5());
        printCommonObj.setTankSerialNumber(customerDetailsObj.getTankSerialNum());
        printCommonObj.setCustPhoneNum(customerDetailsObj.getCustPhone());
        // Driver and truck names come from shared preferences, not from the records, so they
        // reflect the current device settings.
        printCommonObj.setDriverName(SharedPrefsUtils.Driver.getDriverName());
        printCommonObj.setTruckName(SharedPrefsUtils.Truck.getTruckName());

        // Must run before the type-specific filler: it creates ppuDF and qtyDeliveredDF, and it
        // may set the language flag that every currency call below reads.
        setLanguageFlagAndNumberFormat();


        // Dispatches on the runtime subtype, tested in this order. A subtype that matches none of
        // these gets only the common fields and the final org rules.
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

        // Runs last for every document kind, so its header, address and invoice-number rules
        // override what the filler just set.
        loadCustomUserCommonModifications();

        return printCommonObj;
    }


    /**
     * Builds the invoice body from the delivery, invoice and pricing records. Line items and
     * messages are cleared first, filled from pricing, and then handed to org-specific rules. The
     * consolidated multi-location pass, for document type 7, runs last and overwrites the line
     * slots.
     */
    private void setPrintInvoiceObj() {

        // The order id feeds both the raw id and the formatted mobile invoice number; later steps
        // may replace the number again.
        printCommonObj.setOrderId(delivery.getOrderId());
        printCommonObj.setInvoiceNumber(utils.formatMobileInvoiceId(delivery.getOrderId()));
        printCommonObj.setActionDate(DateTimeUtils.dateFormatter(DateTimeUtils.convertDateTimeStringToDateTime(delivery.getDateDelivered())));
        printCommonObj.setStartActionTime(delivery.getStartDeliveryTime());
        printCommonObj.setEndActionTime(delivery.getEndDeliveryTime());
        printCommonObj.setMeterSaleNum(delivery.getMeterSaleNumber());
        String startPerc = String.valueOf(delivery.getStartTankPerc());
        // Unless the add-start-percentage setting is on, the start percentage goes through
        // utils.formatZeroWithSlash before printing.
        if(!SharedPrefsUtils.DeliverySettings.isAddStartPercChecked()) {
            startPerc = utils.formatZeroWithSlash(startPerc);
        }
        printCommonObj.setStartTankPerc(startPerc);
        printCommonObj.setEndTankPerc(String.valueOf(delivery.getEndTankPerc()));
        printCommonObj.setStartTotalizer(String.valueOf(delivery.getStartTotalizer()));
        printCommonObj.setEndTotalizer(String.valueOf(delivery.getEndTotalizer()));
        printCommonObj.setDeliveryTypeId(String.valueOf(delivery.getDeliveryTypeId()));

        // Loads this order into the field; the purchase-order and order-host-id helpers read it
        // later.
        order = StateDB.orderDAO.getOrderDetails(printCommonObj.getOrderId());

        // Clearing first keeps values from any earlier fill of the same print object out of this
        // invoice.
        clearInvoiceLineItems();
        // Split deliveries print two lines: contract volume at contract price, and the rest at
        // regular price. Non-split deliveries put the regular figures in the contract slot and
        // leave the regular slot empty. With the US format, 123.46 gallons prints as 123.5 and a
        // 2.5 price as 2.5000.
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
        // Starts from the customer record's balance. A non-empty balance stored on the invoice
        // replaces it, so a reprint shows the balance captured with the invoice.
        double prevBalance =  utils.parseDouble(customerDetailsObj.getBalance());
        if(!invoice.getCustomerBalance().isEmpty()) {
            prevBalance = utils.parseDouble(invoice.getCustomerBalance());
        }
        ((PrintInvoiceObj) printCommonObj).setPreviousBalTotal(utils.formatCurrencyStringByLangFlag(String.valueOf(prevBalance), printCommonObj.getLangFlag()));
        // This local shadows the field of the same name; the field is not touched here.
        double currentTotalBalance =  pricingObj.getTotalAmount();
        // The previous balance is added only when the customer record's balance is numeric, even
        // when the invoice's own balance was the value used. Example: a total of 150.00 and a
        // previous balance of 50.00 print 200.00 as the current balance.
        if (utils.isNumeric(customerDetailsObj.getBalance())) {
            currentTotalBalance += prevBalance;
        }
        ((PrintInvoiceObj) printCommonObj).setCurrentBalTotal(utils.formatCurrencyStringByLangFlag(String.valueOf(utils.round(currentTotalBalance,2)), printCommonObj.getLangFlag()));
        // The first matching case wins: contract or zero-gallon invoices, then budget, then cash
        // on delivery, then a due date from the credit terms.
        if (pricingObj.getContractGallonsLeftAfterUsed() > 0 || pricingObj.isExactContractVolumeUsed() || (utils.parseDouble(invoice.getNetGallons()) <= 0)) {
            // Contract volume remains or was used exactly, or the invoice has no net gallons:
            // the delivery is applied to the account
            ((PrintInvoiceObj) printCommonObj).setDueDateMsg(mCtx.getResources().getString(R.string.Delivery_applied_to_your_account));
        } else if (customerDetailsObj.isBudget()) {
            ((PrintInvoiceObj) printCommonObj).setDueDateMsg(mCtx.getResources().getString(R.string.Delivery_applied_to_budget_account));
        } else if (customerDetailsObj.isCodCustomer()) {
            ((PrintInvoiceObj) printCommonObj).setDueDateMsg(mCtx.getResources().getString(R.string.Terms_Due_on_date_of_delivery));
        } else {
            // The date is today plus the days taken from the credit code or, with VTX pricing,
            // from the credit period days.
            String dueDate = getDueDateByCreditCodeDays(customerDetailsObj.getCreditCode(), customerDetailsObj.getCreditPeriodDays());
            ((PrintInvoiceObj) printCommonObj).setDueDateMsg(String.format(mCtx.getResources().getString(R.string.Payment_due_by_colon_val),dueDate));
        }

        // Contract remaining is shown when gallons remain or the delivery was split. The printed
        // figure comes from the invoice, rounded to one decimal, not from the pricing object.
        if ((pricingObj.getContractGallonsLeftAfterUsed() > 0) || pricingObj.isSplitFlag()) {
            // Negative remaining volume is clamped to zero on the shared pricing object, and later
            // readers of that value see the clamped figure.
            if (pricingObj.getContractGallonsLeftAfterUsed() <= 0) {
                pricingObj.setContractGallonsLeftAfterUsed(0);
            }
            ((PrintInvoiceObj) printCommonObj).setContractVolRemaining(String.format(
                    mCtx.getResources().getString(R.string.Contract_Volume_Left_colon)
                    , String.valueOf(utils.round(utils.parseDouble(invoice.getContractGallonsLeft()), 1))));
        }

        ((PrintInvoiceObj) printCommonObj).setDeliveryComments(delivery.getComments());
        // Each check message is set only when its flag is true; otherwise the value cleared at the
        // start stays empty.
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
        if (delivery.getSprayFillQty() > 0) {
            // Spray fill: the billed quantity is the spray fill quantity,
            // the delivered quantity is shown as a separate message
            ((PrintInvoiceObj) printCommonObj).setQuantityDelLabel(mCtx.getResources().getString(R.string.Quantity));
            ((PrintInvoiceObj) printCommonObj).setContractDelQty(String.valueOf(delivery.getSprayFillQty()));
            ((PrintInvoiceObj) printCommonObj).setMiscMessage1(String.format(mCtx.getResources().getString(R.string.Units_delivered_is), String.valueOf(delivery.getDeliveredQty())));
        }
        ((PrintInvoiceObj) printCommonObj).setTaxDescRateAmts(invoice.getTaxDescRates());
        ((PrintInvoiceObj) printCommonObj).setMeterStamp(delivery.getMeterStamp());

        // Sums the tax on the four fee lines, adds the auxiliary total and rounds to cents. For
        // example, 0.50 + 0.25 + 0 + 0 plus 1.00 aux is stored as the string 1.75, which
        // getFeeAndAuxTaxesTotal later parses back.
        double totalFeeAndAuxTaxes = 0d;
        totalFeeAndAuxTaxes += pricingObj.getAdminFeeTax();
        totalFeeAndAuxTaxes += pricingObj.getSurchargeTax();
        totalFeeAndAuxTaxes += pricingObj.getOther1Tax();
        totalFeeAndAuxTaxes += pricingObj.getOther2Tax();
        totalFeeAndAuxTaxes = utils.round( (totalFeeAndAuxTaxes + pricingObj.getTotalAux()),2);
        ((PrintInvoiceObj) printCommonObj).setFeeAndAuxTotalTaxes(String.valueOf(totalFeeAndAuxTaxes));

        ((PrintInvoiceObj) printCommonObj).setSalesTaxLineItems(getInvoiceSalesTaxLineItemsLst(true, true, true));

        if(customerDetailsObj.doesCustDetailsExistFlag() && (customerDetailsObj.getProductCode().isEmpty() || customerDetailsObj.getProductCode().equals("-")) ) {
            // No product code for the customer: print a generic product name on the line items
            loadCustomUserInvoiceModifications();
            // The generic name is written after the org rules have run, so it wins over any
            // product name they set.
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
            // Reached when a pricing record exists and either the customer has a real product code
            // or no customer details were loaded.
            loadCustomUserInvoiceModifications();
        }

        // Runs after the org rules, so its consolidated line slots, totals and single tax line
        // replace theirs.
        if(printCommonObj.getDocumentTypeId().equals("7")) { //for Consolidated multi product location invoice
            setConsolidatedMultiProductLocationInvoiceItems();
        }
    }

    /**
     * Picks at most one org-specific rule set through case-insensitive substring or exact checks
     * on the org name. The first match wins, so a name that matches several keys gets the earlier
     * branch. Constructing the inner class applies its changes; the object itself is then
     * discarded.
     */
    private void loadCustomUserInvoiceModifications() {
        if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("lakes")) {
            new PrintInvoiceLakes();
        } else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("primemax")) {
            new PrintInvoicePrimemax();
        } else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("lindens")) {
            new PrintInvoiceLindens();
        } else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("hopkins")) {
            new PrintInvoiceHopkins();
        } else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("gresham") ||
                SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("gp_")) {
            new PrintInvoiceGresham();
        } else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("budget")) {
            new PrintInvoiceBudget();
        } else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("ulfp") ||
                SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().equals("ul")) {
            new PrintInvoiceUnitedLandmark();
        } else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("folger")) {
            new PrintInvoiceFolgerGas();
        } else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("1stpropane")) {
            ((PrintInvoiceObj)printCommonObj).setDueDateMsg("");
            ((PrintInvoiceObj)printCommonObj).setContractVolRemaining("");
            // This org is handled inline: the due-date and contract-volume messages are blanked
            // and balances hidden, and no discount is computed.
            hidePrevCurBalance();
        } else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("tg_") || SharedPrefsUtils.BranchSettings.getOrgName().equalsIgnoreCase("TGKY") ||
                SharedPrefsUtils.BranchSettings.getOrgName().equalsIgnoreCase("TGMO")	||
                SharedPrefsUtils.BranchSettings.getOrgName().equalsIgnoreCase("TG")) {
            new PrintInvoiceThompsonGas();
        } else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("kbjohnson")) {
            new PrintInvoiceKBJohnson();
        } else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("wilsons")) {
            new PrintInvoiceWilsons();
        } else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("consolelec")) {
            new PrintInvoiceConsolidatedElectric();
        } else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("fed_coops")) {
            new PrintInvoiceFedCoops();
        } else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("bryans_fuel")) {
            new PrintInvoiceBryansFuel();
        } else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("centraloh")) {
            new PrintInvoiceCentralOhio();
        } else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("mtairy")) {
            new PrintInvoiceMtAiry();
        } else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("mbg_")) {
            new PrintInvoiceMidwestBottleGas();
        } else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("earnheart")) {
            new PrintInvoiceEarnheart();
        } else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("neprop") ||
                SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("ne_prop")) {
            new PrintInvoiceNEPropane();
        } else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("hirschman")) {
            new PrintInvoiceHirschman();
        } else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("greenwell")) {
            new PrintInvoiceGreenwell();
        } else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("quality")) {
            new PrintInvoiceQualityPropane();
        } else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("corefuel")) {
            new PrintInvoiceCoreFuel();
        } else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("montanari")) {
            new PrintInvoiceMontanari();
        } else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("mcneill")) {
            new PrintInvoiceMcNeill();
        } else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("dale_gas") ||
                SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("dalegas")) {
            new PrintInvoiceDaleGas();
        } else if (SharedPrefsUtils.BackOfficeSettings.isVtxPricing()) {
            // An org that matches none of the names but uses VTX pricing still gets balances
            // hidden and the VTX early-pay discount.
            hidePrevCurBalance();
            computeVtxDiscount();
        }

        // Applies after any org branch. VTX-priced customers whose pricing is not visible lose
        // every price, total and tax line.
        if (SharedPrefsUtils.BackOfficeSettings.isVtxPricing() &&
                !customerDetailsObj.isPricingVisible()) {
            hideInvoiceTotals(true);
        }

    }

    /**
     * Leak-test ticket, document type 2. Times are formatted as AM/PM from the test's start and
     * end, and each checklist flag is copied to the print object.
     */
    private void setPrintLeakTestObj() {
        // The type id is set here rather than by the caller, so the type-specific filler fixes it
        // for this document kind.
        printCommonObj.setDocumentTypeId("2");
        printCommonObj.setOrderId(leakTest.getOrderId());
        ((PrintLeakTestObj)printCommonObj).setInvoiceNumber(utils.formatMobileInvoiceId(leakTest.getOrderId()));
        ((PrintLeakTestObj)printCommonObj).setActionDate(DateTimeUtils.dateFormatter(leakTest.getEndDateTime()));

        ((PrintLeakTestObj)printCommonObj).setStartActionTime(DateTimeUtils.timeFormatterAMPM(leakTest.getStartDateTime()));
        ((PrintLeakTestObj)printCommonObj).setEndActionTime(DateTimeUtils.timeFormatterAMPM(leakTest.getEndDateTime()));

        ((PrintLeakTestObj)printCommonObj).setAttempted(leakTest.isAttempt());
        ((PrintLeakTestObj)printCommonObj).setRelightLightsAccessed(leakTest.isLightAccessed());
        // When utils.isStringEmpty reports the success value as empty, the test prints as not
        // successful.
        if(utils.isStringEmpty(leakTest.isTestSuccessful())){
            ((PrintLeakTestObj)printCommonObj).setSuccessful(false);
        }else{
            ((PrintLeakTestObj)printCommonObj).setSuccessful(leakTest.isTestSuccessful());
        }
        ((PrintLeakTestObj)printCommonObj).setTaggedAndLocked(leakTest.isTagAndLock());

        ((PrintLeakTestObj)printCommonObj).setLeakTestStartTime(DateTimeUtils.timeFormatterAMPM(leakTest.getStartDateTime()));
        ((PrintLeakTestObj)printCommonObj).setLeakTestEndTime(DateTimeUtils.timeFormatterAMPM(leakTest.getEndDateTime()));
        ((PrintLeakTestObj)printCommonObj).setMinutesHeld(String.valueOf(leakTest.getMinutesHeld()));
        ((PrintLeakTestObj)printCommonObj).setPressure(String.valueOf(leakTest.getPressure()));
        ((PrintLeakTestObj)printCommonObj).setTagNumber(String.valueOf(leakTest.getTagNumber()));
        ((PrintLeakTestObj)printCommonObj).setIs3MinuteTest(leakTest.is3MinuteLeakTest());
        ((PrintLeakTestObj)printCommonObj).setValveSealed(leakTest.isValveSealed());
        ((PrintLeakTestObj)printCommonObj).setTankFilled(leakTest.isTankFilled());
        ((PrintLeakTestObj)printCommonObj).setBuildingAccess(leakTest.isBuildingAccess());
        ((PrintLeakTestObj)printCommonObj).setTankOn(leakTest.isTankOn());
        ((PrintLeakTestObj)printCommonObj).setApplStarted(leakTest.isApplianceStarted());
        ((PrintLeakTestObj)printCommonObj).setApplianceTagNumber(String.valueOf(leakTest.getApplianceTagNumber()));

    }

    /**
     * Payment receipt, document type 3. The action date is the date part of the receipt timestamp,
     * and the end time is the moment of printing, since a receipt has no start.
     */
    private void setPrintPaymentObj() {
        printCommonObj.setDocumentTypeId("3");		//3	Payment
        printCommonObj.setOrderId(paymentReceipt.getOrderId());
        ((PrintPaymentObj)printCommonObj).setInvoiceNumber(utils.formatMobileInvoiceId(paymentReceipt.getOrderId()));
        ((PrintPaymentObj)printCommonObj).setActionDate(DateTimeUtils.dateTimeParser(paymentReceipt.getDateTime())[0]);
        ((PrintPaymentObj)printCommonObj).setStartActionTime("-");
        ((PrintPaymentObj)printCommonObj).setEndActionTime(DateTimeUtils.timeFormatterAMPM(new Date()));

        ((PrintPaymentObj)printCommonObj).setPayments(PaymentReceiptFragment.convertPaymentsArrayListHMToArrayListPaymentItems(
                paymentReceipt.getPaymentItems()));
        // After conversion from the stored maps, each payment amount is reformatted in place as a
        // currency string.
        for (int i = 0; i < ((PrintPaymentObj)printCommonObj).getPayments().size(); i++) {
            String paymentStr = ((PrintPaymentObj)printCommonObj).getPayments().get(i).getPaymentAmount();
            ((PrintPaymentObj)printCommonObj).getPayments().get(i).
                    setPaymentAmount(utils.formatCurrencyString(paymentStr));
        }

        ((PrintPaymentObj)printCommonObj).setTotalAmount(utils.formatCurrencyString(
                paymentReceipt.getTotalPayment()));

    }

    /**
     * Meter-reading ticket, document type 4. The header label comes from a string resource, so
     * mCtx must be set; pricing figures are added only when the org enables meter-reading pricing.
     */
    private void setPrintMeterReadObj(){
        ((PrintMeterReadObj)printCommonObj).setDocumentTypeId("4");
        printCommonObj.setDocumentTypeHeaderLabel(mCtx.getString(R.string.Ticket));
        printCommonObj.setOrderId(meterReading.getOrderId());

        ((PrintMeterReadObj)printCommonObj).setInvoiceNumber(utils.formatMobileInvoiceId(meterReading.getOrderId()));
        ((PrintMeterReadObj)printCommonObj).setActionDate(DateTimeUtils.dateTimeParser(
                DateTimeUtils.dateTimeFormatter(meterReading.getDateTime()))[0]);
        ((PrintMeterReadObj)printCommonObj).setStartActionTime("-");
        ((PrintMeterReadObj)printCommonObj).setEndActionTime(DateTimeUtils.getTimeFromDateTimeStr(
                DateTimeUtils.dateTimeFormatter(meterReading.getDateTime())));
        ((PrintMeterReadObj)printCommonObj).setReading(String.valueOf(meterReading.getReading()));
        ((PrintMeterReadObj)printCommonObj).setTankPercentage(String.valueOf(meterReading.getTankPerc()));
        ((PrintMeterReadObj)printCommonObj).setMeterReadComments(meterReading.getComments());

        //Set pricing obj fields here.
        if(SharedPrefsUtils.OrgFeatureSettings.isMeterReadingPricingEnabled()) {

            ((PrintMeterReadObj)printCommonObj).setPricePerUnit(utils.formatDecimalString(
                    String.valueOf(meterReading.getActionInvoice().getPriceUsed())));
            ((PrintMeterReadObj)printCommonObj).setNetTotal(utils.formatDecimalString(
                    String.valueOf(meterReading.getActionInvoice().getActionNet())));
            // Totals go to the common pricing sub-object and use the language-aware currency
            // format, while unit price and net use plain decimal formatting.
            printCommonObj.getPrintCommonPricingObj().setSubTotal(utils.formatCurrencyStringByLangFlag(
                    String.valueOf(meterReading.getActionInvoice().getSubTotal()), printCommonObj.getLangFlag()));

            printCommonObj.getPrintCommonPricingObj().setTotalTax(utils.formatCurrencyStringByLangFlag(
                    String.valueOf(meterReading.getActionInvoice().getTotalTaxes()), printCommonObj.getLangFlag()));
            printCommonObj.getPrintCommonPricingObj().setTotalAmount(utils.formatCurrencyStringByLangFlag(
                    String.valueOf(meterReading.getActionInvoice().getTotalAmount()), printCommonObj.getLangFlag()));
        }

    }

    /**
     * Applies one org's invoice layout to the enclosing instance's print object. It hides balances
     * and the due date, blanks the totalizers, uses the customer CST id as the account id and puts
     * the location in the tank-serial slot.
     */
    public class PrintInvoiceWilsons {
        public PrintInvoiceWilsons() {
            try {
                hidePrevCurBalance();
                ((PrintInvoiceObj) printCommonObj).setDueDateMsg(""); //Hide Due Date message
                ((PrintInvoiceObj) printCommonObj).setStartTotalizer("");
                ((PrintInvoiceObj) printCommonObj).setEndTotalizer("");
                ((PrintInvoiceObj) printCommonObj).setAccountId(customerDetailsObj.getCustomerCstId()); // Account ID only
                ((PrintInvoiceObj) printCommonObj).setTankSerialNumber(customerDetailsObj.getLocation());
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }
    }

    /**
     * Blanks the due-date and contract messages, then hides balances before the VTX discount. The
     * discount therefore uses previousBalance as it was, without a refresh from the record.
     */
    public class PrintInvoiceFolgerGas {
        public PrintInvoiceFolgerGas() {
            try {
                ((PrintInvoiceObj) printCommonObj).setDueDateMsg("");  //Hide Due Date
                ((PrintInvoiceObj) printCommonObj).setContractVolRemaining(""); //Hide Contract Gallons message

                hidePrevCurBalance();
                computeVtxDiscount();

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }
    }

    public class PrintInvoiceEarnheart {
        /**
         * Has no try block, so an exception here propagates out through
         * loadCustomUserInvoiceModifications and getDocumentPrintData.
         */
        public PrintInvoiceEarnheart() {
            // Remove old balance from invoice
            hidePrevCurBalance();
            // Hide due date info
            ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj).setDueDateMsg("");
            ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj).setContractVolRemaining("");
            // Clear Contract discount label
            ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj).setDiscount1Descript("");
            ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj).setDiscount1Total("");
        }
    }

    public class PrintInvoiceNEPropane {
        /**
         * Hides balances and blanks the first discount line; the due-date and contract messages
         * are left as set.
         */
        public PrintInvoiceNEPropane() {
            // Remove old balance from invoice
            hidePrevCurBalance();
            // Clear Contract discount label
            ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj).setDiscount1Descript("");
            ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj).setDiscount1Total("");
        }
    }

    public class PrintInvoiceGreenwell {
        public PrintInvoiceGreenwell() {
            // The discount applies only to non-budget customers whose tank ended at 75 percent or
            // more and whose default price code is one of the two listed. Balances are hidden
            // afterwards, so the discount was computed with the record's previous balance.
            if (!customerDetailsObj.isBudget() && delivery.getEndTankPerc() >= 75
                    && (customerDetailsObj.getDefaultPriceCode().equals("1101")
                    || customerDetailsObj.getDefaultPriceCode().equals("1110"))) {
                computeVtxDiscount();
            }
            hidePrevCurBalance();
        }
    }

    public class PrintInvoiceQualityPropane {
        public PrintInvoiceQualityPropane() {
            try {
                // Hiding first keeps the record's previous balance out of the discount computed
                // next.
                hidePrevCurBalance();
                computeVtxDiscount();
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }
    }

    public class PrintInvoiceMontanari {
        public PrintInvoiceMontanari() {
            // The discount runs without hiding balances, so previousBalance and
            // currentTotalBalance come from the customer record.
            computeVtxDiscount();
            // The customer's second note replaces the common text message.
            printCommonObj.setCommonTxtMessage(customerDetailsObj.getVtxCustNotes2());
        }
    }

    public class PrintInvoiceMcNeill {
        public PrintInvoiceMcNeill() {
            computeVtxDiscount();
            // Prebuy invoices that were not split lose prices and totals after the discount is
            // computed, which also clears the discount lines.
            if (isPrebuy() && !invoice.isSplit()) {
                hideInvoiceTotals(true);
            }
        }
    }

    public class PrintInvoiceDaleGas {
		public PrintInvoiceDaleGas() {
			// Hide due date message and invoice totals
			((PrintInvoiceObj) printCommonObj).setDueDateMsg("");
			// Hides unit prices as well as totals; quantities remain.
			hideInvoiceTotals(true);
		}
    }

    /**
     * Cylinder-exchange ticket, document type 5. Header fields come from the first exchange, and
     * each exchange becomes one item line. Net and tax are summed over all exchanges whether or
     * not pricing is enabled.
     */
    private void setPrintCylinderExchangeObj(){
        try {
            printCommonObj.setDocumentTypeId("5");
            // An empty list throws here; the catch logs it and the ticket keeps only the common
            // fields and the type id.
            printCommonObj.setOrderId(cylinderExchanges.get(0).getOrderId());
            ((PrintCylinderExObj) printCommonObj).setInvoiceNumber(utils.formatMobileInvoiceId(cylinderExchanges.get(0).getOrderId()));
            ((PrintCylinderExObj) printCommonObj).setActionDate(DateTimeUtils.dateTimeParser(DateTimeUtils.dateTimeFormatter(cylinderExchanges.get(0).getDateTime()))[0]);
            ((PrintCylinderExObj) printCommonObj).setStartActionTime("-");
            ((PrintCylinderExObj) printCommonObj).setEndActionTime(DateTimeUtils.getTimeFromDateTimeStr(DateTimeUtils.dateTimeFormatter(cylinderExchanges.get(0).getDateTime())));
            ((PrintCylinderExObj) printCommonObj).setComments(cylinderExchanges.get(0).getComments());

            ArrayList<CylinderExchangeItemObj> cylinderExchangeItems = new ArrayList<>();

            double subTotal = 0.0;

            double totalTax = 0.0;

            for(CylinderExchange cylinderExchange : cylinderExchanges) {
                CylinderExchangeItemObj cylinderExchangeItem = new CylinderExchangeItemObj();
                cylinderExchangeItem.setPickUpQty(String.valueOf(cylinderExchange.getPickUpQty()));
                cylinderExchangeItem.setDropOffQty(String.valueOf(cylinderExchange.getDropOffQty()));

                cylinderExchangeItem.setProductDesc(SolvaViaApp.pricingDbConn.getProductName(cylinderExchange.getProductCode()));

                // Without exchange pricing, the unit price prints empty.
                if(SharedPrefsUtils.OrgFeatureSettings.isCylinderExchangePricingEnabled()) {
                    cylinderExchangeItem.setPricePerUnit(String.valueOf(cylinderExchange.getActionInvoice().getPriceUsed()));
                }
                else{
                    cylinderExchangeItem.setPricePerUnit("");
                }

                cylinderExchangeItems.add(cylinderExchangeItem);

                subTotal = subTotal + cylinderExchange.getActionInvoice().getActionNet();

                totalTax = totalTax + cylinderExchange.getActionInvoice().getActionTax();
            }

            ((PrintCylinderExObj) printCommonObj).setCylinderExchangeList(cylinderExchangeItems);

            // Fees are read from the first exchange's action invoice only. Example: nets of 10.00
            // and 20.00 with taxes of 0.60 and 1.20, plus fee 1 of 5.00 taxed 0.30, give a
            // subtotal of 35.00, tax of 2.10 and a total of 37.10.
            if(SharedPrefsUtils.OrgFeatureSettings.isCylinderExchangePricingEnabled()) {
                //Fee 1
                ((PrintCylinderExObj) printCommonObj).setFee1ProductDesc(SolvaViaApp.pricingDbConn.getProductName(cylinderExchanges.get(0).getActionInvoice().getFeeCode1PC()));
                ((PrintCylinderExObj) printCommonObj).setFee1Amount(String.valueOf(cylinderExchanges.get(0).getActionInvoice().getFeeCode1Price()));

                //Fee 2
                ((PrintCylinderExObj) printCommonObj).setFee2ProductDesc(SolvaViaApp.pricingDbConn.getProductName(cylinderExchanges.get(0).getActionInvoice().getFeeCode2PC()));
                ((PrintCylinderExObj) printCommonObj).setFee2Amount(String.valueOf(cylinderExchanges.get(0).getActionInvoice().getFeeCode2Price()));

                double fee1Total = utils.parseDouble(cylinderExchanges.get(0).getActionInvoice().getFeeCode1Price());
                double fee2Total = utils.parseDouble(cylinderExchanges.get(0).getActionInvoice().getFeeCode2Price());

                double fee1Tax = utils.parseDouble(cylinderExchanges.get(0).getActionInvoice().getFeeCode1Tax());
                double fee2Tax = utils.parseDouble(cylinderExchanges.get(0).getActionInvoice().getFeeCode2Tax());

                subTotal = subTotal + (fee1Total + fee2Total);

                totalTax = totalTax + (fee1Tax + fee2Tax);

                double total = (subTotal + totalTax);

                // Only the grand total is rounded to cents before formatting; subtotal and tax are
                // formatted as summed.
                total = utils.round(total, 2);

                ((PrintCylinderExObj) printCommonObj).setSubTotal(utils.formatCurrencyString(String.valueOf(subTotal)));

                ((PrintCylinderExObj) printCommonObj).setTotalTax(utils.formatCurrencyString(String.valueOf(totalTax)));

                ((PrintCylinderExObj) printCommonObj).setTotalAmount(utils.formatCurrencyString(String.valueOf(total)));
            }
        }
        catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Pump-out ticket, document type 6. Figures are copied with String.valueOf, without currency
     * formatting. Product and fee descriptions are looked up in the VTX pricing database by
     * account and product code.
     */
    private void setPrintPumpOutObj(){
        try
        {
            printCommonObj.setDocumentTypeId("6");
            printCommonObj.setOrderId(pumpOut.getOrderId());
            printCommonObj.setInvoiceNumber(utils.formatMobileInvoiceId(pumpOut.getOrderId()));
            printCommonObj.setStartTankPerc(String.valueOf(pumpOut.getStartPercentage()));
            printCommonObj.setEndTankPerc(String.valueOf(pumpOut.getEndPercentage()));
            ((PrintPumpOutObj) printCommonObj).setPumpOutQty(String.valueOf(pumpOut.getPumpOutQty()));
            ((PrintPumpOutObj) printCommonObj).setPumpOutPrice(String.valueOf(pumpOut.getActionInvoice().getPriceUsed()));
            ((PrintPumpOutObj) printCommonObj).setProdDesc(SolvaViaApp.pricingVtxDbConn.getVtxProductFeeDesc(pumpOut.getAccountId(), pumpOut.getPumpOutPC()));
            ((PrintPumpOutObj) printCommonObj).setNetTotal(String.valueOf(pumpOut.getActionInvoice().getActionNet()));
            ((PrintPumpOutObj) printCommonObj).setFee1ProductDesc(SolvaViaApp.pricingVtxDbConn.getVtxProductFeeDesc(pumpOut.getAccountId(), pumpOut.getActionInvoice().getFeeCode1PC()));
            ((PrintPumpOutObj) printCommonObj).setFee1Amount(String.valueOf(pumpOut.getActionInvoice().getFeeCode1Price()));
            ((PrintPumpOutObj) printCommonObj).setSubtotal(String.valueOf(pumpOut.getActionInvoice().getSubTotal()));
            ((PrintPumpOutObj) printCommonObj).setTaxTotal(String.valueOf(pumpOut.getActionInvoice().getTotalTaxes()));
            ((PrintPumpOutObj) printCommonObj).setTotalAmount(String.valueOf(pumpOut.getActionInvoice().getTotalAmount()));
            // The date and both times are split out of the formatted start and end timestamps. An
            // exception anywhere above skips them.
            printCommonObj.setActionDate(DateTimeUtils.getDateFromDateTimeStr(DateTimeUtils.dateTimeFormatter(pumpOut.getStartDateTime())));
            printCommonObj.setStartActionTime(DateTimeUtils.getTimeFromDateTimeStr(DateTimeUtils.dateTimeFormatter(pumpOut.getStartDateTime())));
            printCommonObj.setEndActionTime(DateTimeUtils.getTimeFromDateTimeStr(DateTimeUtils.dateTimeFormatter(pumpOut.getEndDateTime())));
        }
        catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }


    /**
     * Parses back the fee-and-aux tax string stored on the invoice object. Empty or unparsable
     * values give 0, and the fee/aux tax line is then left off.
     */
    private double getFeeAndAuxTaxesTotal(){
        double total = 0;
        try {
            if (!((PrintInvoiceObj) printCommonObj).getFeeAndAuxTotalTaxes().isEmpty()) {
                total = Double.parseDouble(((PrintInvoiceObj) printCommonObj).getFeeAndAuxTotalTaxes());
            }
        }
        catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return total;
    }

    /**
     * Builds printable tax lines from the invoice's "description|amount|rate" entries joined by
     * ";". Entries go into TreeMaps keyed by the raw description, so lines print in sorted order
     * and a repeated description keeps its last amount and rate. The three flags choose whether
     * rates are shown, whether zero lines are dropped and whether the fee/aux line is put first.
     */
    private ArrayList<SalesTaxItemObj> getInvoiceSalesTaxLineItemsLst(boolean isShowSalesTaxItemRate, boolean isHideZeroTaxLineItem, boolean isShowFeeAuxTax){
        ArrayList<SalesTaxItemObj> salesTaxItemList = new ArrayList<>();

        try {

            SalesTaxItemObj salesTaxItem;

            Map<String, String> mapTaxDescAmount = new TreeMap<>();

            Map<String, String> mapTaxDescRate = new TreeMap<>();

            String strTaxDescAmounts = ((PrintInvoiceObj) printCommonObj).getTaxDescRateAmts();

            // An empty string splits into one empty entry; reading its amount field throws, and
            // the catch returns the list still empty. Any entry with fewer than three fields has
            // the same effect.
            String tempAry[] = strTaxDescAmounts.split(";");

            String taxDescAmount[];
            String taxDesc;
            String taxAmount;
            String taxRate;
            for(int i = 0; i < tempAry.length; i++) {
                taxDescAmount = tempAry[i].split("\\|");

                taxDesc = taxDescAmount[0];

                taxAmount = taxDescAmount[1];

                taxRate = taxDescAmount[2];

                mapTaxDescAmount.put(taxDesc, taxAmount);

                mapTaxDescRate.put(taxDesc, taxRate);
            }

            //The Fee & Aux tax line-item goes first
            if(isShowFeeAuxTax && (getFeeAndAuxTaxesTotal() > 0)) {
                // The fee/aux line goes first, with the same label in both description fields and
                // no rate.
                salesTaxItem = new SalesTaxItemObj();
                salesTaxItem.setTaxItemDescription(mCtx.getResources().getString(R.string.Fee_slash_Aux_Tax_colon));
                salesTaxItem.setTaxItemDescriptNoRate(mCtx.getResources().getString(R.string.Fee_slash_Aux_Tax_colon));
                salesTaxItem.setTaxItemAmount(utils.formatCurrencyStringByLangFlag(String.valueOf(getFeeAndAuxTaxesTotal()), printCommonObj.getLangFlag()));
                salesTaxItemList.add(salesTaxItem);
            }

            //Now add the rest of the sales tax entries
            for (Map.Entry<String, String> mapEntry : mapTaxDescAmount.entrySet()) {
                // Example: "C-State Tax|1.50|6%" gives "ST Tax" without the rate and "ST Tax 6%:"
                // with it. The map key stays the raw description, so the rate lookup still
                // matches.
                salesTaxItem = new SalesTaxItemObj();

                taxDesc = shortenTaxDesc(mapEntry.getKey());

                taxDesc = removeTaxTypeIdentifier(taxDesc);

                salesTaxItem.setTaxItemDescriptNoRate(taxDesc);

                if(isShowSalesTaxItemRate) {
                    taxDesc += " " + mapTaxDescRate.get(mapEntry.getKey()) + ":";
                    salesTaxItem.setTaxItemRate(mapTaxDescRate.get(mapEntry.getKey()));
                }
                else{
                    taxDesc += ":";
                }

                taxAmount = mapEntry.getValue();

                // The test reduces to: hiding is on and the amount parses to zero. Such lines are
                // dropped unless the description, rate included, contains "sales" in any case. A
                // non-numeric amount throws and ends the loop with the lines added so far.
                if(isHideZeroTaxLineItem && (!isHideZeroTaxLineItem || ( Double.parseDouble(taxAmount) == 0))){
                    if (!taxDesc.toLowerCase().contains("sales"))
                        continue;
                }

                salesTaxItem.setTaxItemDescription(taxDesc);
                salesTaxItem.setTaxItemAmount(utils.formatCurrencyStringByLangFlag(taxAmount, printCommonObj.getLangFlag()));
                salesTaxItemList.add(salesTaxItem);
            }
        }
        catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return salesTaxItemList;
    }

    //Some Tax description received be shortened to display in Invoices/Prints
    private String shortenTaxDesc(String taxDesc){
        // Each abbreviation is tested against the original description but applied to the working
        // copy, so every matching word is shortened, in this fixed order. Matching is
        // case-sensitive. Example: "Federal Environ Recovery" becomes "Fed Env Rec".
        String tempStr = taxDesc;
        try{
            if(taxDesc.contains("Federal"))
                tempStr = tempStr.replace("Federal","Fed");

            if (taxDesc.contains("State"))
                tempStr = tempStr.replace("State", "ST");

            if (taxDesc.contains("Recovery"))
                tempStr = tempStr.replace("Recovery", "Rec");

            if (taxDesc.contains("Environ"))
                tempStr = tempStr.replace("Environ", "Env");

            if (taxDesc.contains("Envirion"))
                tempStr = tempStr.replace("Envirion", "Env");

            if (taxDesc.contains("Gasoline"))
                tempStr = tempStr.replace("Gasoline", "Gas");

            if (taxDesc.contains("Michigan"))
                tempStr = tempStr.replace("Michigan", "MI");

            if (taxDesc.contains("Allowance"))
                tempStr = tempStr.replace("Allowance", "Allow");

            if (taxDesc.contains("RECOVERY"))
                tempStr = tempStr.replace("RECOVERY", "REC");

            if (taxDesc.contains("OHIO"))
                tempStr = tempStr.replace("OHIO", "OH");
        }
        catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return tempStr;
    }

    /**
     * Removes every occurrence of the four two-character markers anywhere in the text, not only at
     * the start; for example, "C-ST Tax" becomes "ST Tax".
     */
    private String removeTaxTypeIdentifier(String taxDesc){
        try{
            if(taxDesc.contains("C-"))
                taxDesc = taxDesc.replace("C-","");

            if(taxDesc.contains("P-"))
                taxDesc = taxDesc.replace("P-","");

            if(taxDesc.contains("Z-"))
                taxDesc = taxDesc.replace("Z-","");

            if(taxDesc.contains("G-"))
                taxDesc = taxDesc.replace("G-","");

        }
        catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return taxDesc;
    }

    //Returns the orders whose accounts are linked to the master customer of the given order's account
    public static ArrayList<String> getAssignedAccountMultiLocations(Order order){
        // Collects order ids from the state database whose account is one of the sub-accounts
        // linked to the master customer of the given order's account. The result follows HashMap
        // iteration order, so the ids do not fix which order fills which consolidated line.
        ArrayList<String> applicableAcctMultiLocationOrdersList = new ArrayList<>();

        String masterCstId = SolvaViaApp.pricingDbConn.getMasterCustomerCstId(order.getsAccount());

        ArrayList<String> masterSubAcctsList = SolvaViaApp.pricingDbConn.getLinkedMasterSubAccounts(masterCstId);

        HashMap<String, String> masterSubAcctsMap = SolvaViaApp.stateDbConn.getOrdersAccountsListMap();

        Iterator<Map.Entry<String, String>> it = masterSubAcctsMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> pairs = it.next();
            if(masterSubAcctsList.contains(pairs.getValue())){
                applicableAcctMultiLocationOrdersList.add(pairs.getKey());
            }
        }

        return applicableAcctMultiLocationOrdersList;
    }

    /**
     * Consolidated invoice for the linked accounts of one master customer. When more than one
     * linked order exists, the line slots are cleared and refilled with one line per order, fees
     * and totals are summed, and balances and tank readings are removed. The account id is
     * switched to the master CST id in every case.
     */
    private void setConsolidatedMultiProductLocationInvoiceItems() {

        try {
            double admFee1 = 0, admFee2 = 0, addFee1 = 0, addFee2 = 0;
            double subTotal = 0, taxTotal = 0, invoiceTotal = 0, deliveredQty = 0;
            double discount1Total = 0;

            ArrayList<String> applicableOrdersList = getAssignedAccountMultiLocations(this.order);

            String masterCustomerCstId = SolvaViaApp.pricingDbConn.getMasterCustomerCstId(this.order.getsAccount());
            ((PrintInvoiceObj) printCommonObj).setAccountId(masterCustomerCstId); // Set the CST ID to the main account not to the location.

            // With one linked order or none, the single-delivery invoice built earlier stays,
            // apart from the account id.
            if (applicableOrdersList.size() > 1) {

                clearInvoiceLineItems();

                // At most six line items fit on the printed invoice
                for (int i = 0; i < applicableOrdersList.size(); i++) {

                    // Orders past the sixth are skipped before anything is added, so their
                    // quantities and amounts are also left out of the totals.
                    if (i > 5) {
                        continue;
                    }

                    // These locals shadow the fields of the same names. The loop reads each linked
                    // order's own records, while the fields keep the printed order's.
                    Delivery delivery = StateDB.deliveryDAO.getDeliveryDetails(applicableOrdersList.get(i));
                    Invoice invoice = StateDB.invoiceDAO.getInvoiceDetails(applicableOrdersList.get(i));
                    Order order = StateDB.orderDAO.getOrderDetails(applicableOrdersList.get(i));
                    CustomerDetailsObj customerDetailsObj = SolvaViaApp.pricingDbConn.getCustomerDetails(order.getsAccount());

                    deliveredQty += delivery.getDeliveredQty();

                    admFee1 += utils.parseDouble(invoice.getFeeCode1Net());
                    admFee2 += utils.parseDouble(invoice.getFeeCode2Net());

                    addFee1 += utils.parseDouble(invoice.getOtherFee1Net());
                    addFee2 += utils.parseDouble(invoice.getOtherFee2Net());

                    // Each order's subtotal is its net plus the four fee nets; its tax adds sales
                    // tax and the four fee taxes. Example: a net of 100.00 with fee nets of 5.00
                    // and 2.00 adds 107.00.
                    subTotal += utils.parseDouble(invoice.getNetTotal()) + utils.parseDouble(invoice.getFeeCode1Net())
                            + utils.parseDouble(invoice.getFeeCode2Net()) + utils.parseDouble(invoice.getOtherFee1Net())
                            + utils.parseDouble(invoice.getOtherFee2Net());

                    taxTotal += utils.parseDouble(invoice.getSalesTax()) + utils.parseDouble(invoice.getFeeCode1Tax())
                            + utils.parseDouble(invoice.getFeeCode2Tax()) + utils.parseDouble(invoice.getOtherFee1Tax())
                            + utils.parseDouble(invoice.getOtherFee2Tax());

                    invoiceTotal += utils.parseDouble(invoice.getInvoiceTotal());

                    // Each line is labelled with the product name and the location joined by " -
                    // ". For one org, a non-empty account location, cut to 20 characters, replaces
                    // the product name.
                    String location = SolvaViaApp.pricingDbConn.getProductName(customerDetailsObj.getProductCode());

                    if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("fed_coops") && !utils.isStringEmpty(customerDetailsObj.getAccountLocation())) {
                        location = utils.safeSubString(customerDetailsObj.getAccountLocation(), 0, 20);
                    }
                    location = location + " - " + customerDetailsObj.getLocation();

                    // Each order's discounted total from computeVtxDiscountExtended is summed for
                    // the combined discount line.
                    discount1Total += computeVtxDiscountExtended(invoice);

                    switch (i) {
                        case 0:
                            ((PrintInvoiceObj) printCommonObj).setContractDelQty(String.valueOf(delivery.getDeliveredQty()));
                            ((PrintInvoiceObj) printCommonObj).setContractDelProdName(location);
                            ((PrintInvoiceObj) printCommonObj).setContractDelPrice(invoice.getPriceUsed());
                            ((PrintInvoiceObj) printCommonObj).setContractDelTotal(utils.formatCurrencyStringByLangFlag(invoice.getNetTotal(), printCommonObj.getLangFlag()));
                            break;

                        case 1:
                            ((PrintInvoiceObj) printCommonObj).setRegDelQty(String.valueOf(delivery.getDeliveredQty()));
                            ((PrintInvoiceObj) printCommonObj).setRegDelProdName(location);
                            ((PrintInvoiceObj) printCommonObj).setRegDelPrice(invoice.getPriceUsed());
                            ((PrintInvoiceObj) printCommonObj).setRegDelTotal(utils.formatCurrencyStringByLangFlag(invoice.getNetTotal(), printCommonObj.getLangFlag()));
                            break;

                        case 2:
                            ((PrintInvoiceObj) printCommonObj).setMultiProductLine3Qty(String.valueOf(delivery.getDeliveredQty()));
                            ((PrintInvoiceObj) printCommonObj).setMultiProductLine3ProdName(location);
                            ((PrintInvoiceObj) printCommonObj).setMultiProductLine3Price(invoice.getPriceUsed());
                            ((PrintInvoiceObj) printCommonObj).setMultiProductLine3DelTotal(utils.formatCurrencyStringByLangFlag(invoice.getNetTotal(), printCommonObj.getLangFlag()));
                            break;

                        case 3:
                            ((PrintInvoiceObj) printCommonObj).setMultiProductLine4Qty(String.valueOf(delivery.getDeliveredQty()));
                            ((PrintInvoiceObj) printCommonObj).setMultiProductLine4ProdName(location);
                            ((PrintInvoiceObj) printCommonObj).setMultiProductLine4Price(invoice.getPriceUsed());
                            ((PrintInvoiceObj) printCommonObj).setMultiProductLine4DelTotal(utils.formatCurrencyStringByLangFlag(invoice.getNetTotal(), printCommonObj.getLangFlag()));
                            break;

                        case 4:
                            ((PrintInvoiceObj) printCommonObj).setMultiProductLine5Qty(String.valueOf(delivery.getDeliveredQty()));
                            ((PrintInvoiceObj) printCommonObj).setMultiProductLine5ProdName(location);
                            ((PrintInvoiceObj) printCommonObj).setMultiProductLine5Price(invoice.getPriceUsed());
                            ((PrintInvoiceObj) printCommonObj).setMultiProductLine5DelTotal(utils.formatCurrencyStringByLangFlag(invoice.getNetTotal(), printCommonObj.getLangFlag()));
                            break;

                        case 5:
                            ((PrintInvoiceObj) printCommonObj).setMultiProductLine6Qty(String.valueOf(delivery.getDeliveredQty()));
                            ((PrintInvoiceObj) printCommonObj).setMultiProductLine6ProdName(location);
                            ((PrintInvoiceObj) printCommonObj).setMultiProductLine6Price(invoice.getPriceUsed());
                            ((PrintInvoiceObj) printCommonObj).setMultiProductLine6DelTotal(utils.formatCurrencyStringByLangFlag(invoice.getNetTotal(), printCommonObj.getLangFlag()));
                            break;

                        default:
                            break;
                    }
                }

                // Each summed fee prints under a fixed total label only when positive; otherwise
                // its slot stays cleared.
                if (admFee1 > 0) {
                    ((PrintInvoiceObj) printCommonObj).setDelFee1Name("Delivery Fees 1 Total");
                    ((PrintInvoiceObj) printCommonObj).setDelFee1Price(utils.formatCurrencyStringByLangFlag(String.valueOf(admFee1), printCommonObj.getLangFlag()));
                }

                if (admFee2 > 0) {
                    ((PrintInvoiceObj) printCommonObj).setDelFee2Name("Delivery Fees 2 Total");
                    ((PrintInvoiceObj) printCommonObj).setDelFee2Price(utils.formatCurrencyStringByLangFlag(String.valueOf(admFee2), printCommonObj.getLangFlag()));
                }

                if (addFee1 > 0) {
                    ((PrintInvoiceObj) printCommonObj).setAddFee1Name("Additional Fees 1 Total");
                    ((PrintInvoiceObj) printCommonObj).setAddFee1Price(utils.formatCurrencyStringByLangFlag(String.valueOf(addFee1), printCommonObj.getLangFlag()));
                }

                if (addFee2 > 0) {
                    ((PrintInvoiceObj) printCommonObj).setAddFee2Name("Additional Fees 2 Total");
                    ((PrintInvoiceObj) printCommonObj).setAddFee2Price(utils.formatCurrencyStringByLangFlag(String.valueOf(addFee2), printCommonObj.getLangFlag()));
                }

                // The combined discount prints only for one org. Its label is built from the
                // printed account's product and the invoice field, not from the loop's records.
                if (discount1Total > 0 && SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("fed_coops")) {
                    ((PrintInvoiceObj) printCommonObj).setDiscount1Total(utils.formatCurrencyStringByLangFlag(String.valueOf(discount1Total), printCommonObj.getLangFlag()));

                    Product product = SolvaViaApp.pricingVtxDbConn.getVtxProductDetails(customerDetailsObj.getAccountNum(), customerDetailsObj.getProductCode());
                    setDiscount1DescriptLabel(product, invoice, discount1Total);
                } else {
                    ((PrintInvoiceObj) printCommonObj).setDiscount1Descript("");
                    ((PrintInvoiceObj) printCommonObj).setDiscount1Total("");
                }

                ((PrintInvoiceObj) printCommonObj).setSubTotal(utils.formatCurrencyStringByLangFlag(String.valueOf(subTotal), printCommonObj.getLangFlag()));
                ((PrintInvoiceObj) printCommonObj).setTaxTotal(utils.formatCurrencyStringByLangFlag(String.valueOf(taxTotal), printCommonObj.getLangFlag()));
                ((PrintInvoiceObj) printCommonObj).setInvoiceTotal(utils.formatCurrencyStringByLangFlag(String.valueOf(invoiceTotal), printCommonObj.getLangFlag()));

                // The tax lines are replaced by a single line holding the summed tax.
                ArrayList<SalesTaxItemObj> salesTaxLineItems = new ArrayList<SalesTaxItemObj>();
                {
                    SalesTaxItemObj salesTaxItemObj = new SalesTaxItemObj();
                    salesTaxItemObj.setTaxItemDescription(mCtx.getResources().getString(R.string.Tax_colon));
                    salesTaxItemObj.setTaxItemDescriptNoRate("TAX");
                    salesTaxItemObj.setTaxItemAmount(utils.formatCurrencyStringByLangFlag(String.valueOf(taxTotal), printCommonObj.getLangFlag()));
                    salesTaxLineItems.add(salesTaxItemObj);
                }

                ((PrintInvoiceObj) printCommonObj).setSalesTaxLineItems(salesTaxLineItems);

                // Balances and tank or totalizer readings belong to single locations, so they are
                // blanked.
                hidePrevCurBalance();

                printCommonObj.setStartTankPerc("");
                printCommonObj.setEndTankPerc("");
                printCommonObj.setStartTotalizer("");
                printCommonObj.setEndTotalizer("");
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Blanks every line slot, fee, balance, discount, total and message field, so a fill starts
     * from empty strings instead of from earlier values.
     */
    private void clearInvoiceLineItems() {
        ((PrintInvoiceObj) printCommonObj).setContractDelQty("");
        ((PrintInvoiceObj) printCommonObj).setContractDelProdName("");
        ((PrintInvoiceObj) printCommonObj).setContractDelPrice("");
        ((PrintInvoiceObj) printCommonObj).setContractDelTotal("");

        ((PrintInvoiceObj) printCommonObj).setRegDelQty("");
        ((PrintInvoiceObj) printCommonObj).setRegDelProdName("");
        ((PrintInvoiceObj) printCommonObj).setRegDelPrice("");
        ((PrintInvoiceObj) printCommonObj).setRegDelTotal("");

        ((PrintInvoiceObj) printCommonObj).setMultiProductLine3Qty("");
        ((PrintInvoiceObj) printCommonObj).setMultiProductLine3ProdName("");
        ((PrintInvoiceObj) printCommonObj).setMultiProductLine3Price("");
        ((PrintInvoiceObj) printCommonObj).setMultiProductLine3DelTotal("");

        ((PrintInvoiceObj) printCommonObj).setMultiProductLine4Qty("");
        ((PrintInvoiceObj) printCommonObj).setMultiProductLine4ProdName("");
        ((PrintInvoiceObj) printCommonObj).setMultiProductLine4Price("");
        ((PrintInvoiceObj) printCommonObj).setMultiProductLine4DelTotal("");

        ((PrintInvoiceObj) printCommonObj).setMultiProductLine5Qty("");
        ((PrintInvoiceObj) printCommonObj).setMultiProductLine5ProdName("");
        ((PrintInvoiceObj) printCommonObj).setMultiProductLine5Price("");
        ((PrintInvoiceObj) printCommonObj).setMultiProductLine5DelTotal("");

        ((PrintInvoiceObj) printCommonObj).setMultiProductLine6Qty("");
        ((PrintInvoiceObj) printCommonObj).setMultiProductLine6ProdName("");
        ((PrintInvoiceObj) printCommonObj).setMultiProductLine6Price("");
        ((PrintInvoiceObj) printCommonObj).setMultiProductLine6DelTotal("");

        ((PrintInvoiceObj) printCommonObj).setDelFee1Name("");
        ((PrintInvoiceObj) printCommonObj).setDelFee1Price("");

        ((PrintInvoiceObj) printCommonObj).setDelFee2Name("");
        ((PrintInvoiceObj) printCommonObj).setDelFee2Price("");

        ((PrintInvoiceObj) printCommonObj).setAddFee1Name("");
        ((PrintInvoiceObj) printCommonObj).setAddFee1Price("");

        ((PrintInvoiceObj) printCommonObj).setAddFee2Name("");
        ((PrintInvoiceObj) printCommonObj).setAddFee2Price("");

        ((PrintInvoiceObj) printCommonObj).setPreviousBalLabel("");
        ((PrintInvoiceObj) printCommonObj).setPreviousBalTotal("");
        ((PrintInvoiceObj) printCommonObj).setCurrentBalLabel("");
        ((PrintInvoiceObj) printCommonObj).setCurrentBalTotal("");

        ((PrintInvoiceObj) printCommonObj).setDiscount1Descript("");
        ((PrintInvoiceObj) printCommonObj).setDiscount1Total("");

        ((PrintInvoiceObj) printCommonObj).setDiscount2Descript("");
        ((PrintInvoiceObj) printCommonObj).setDiscount2Total("");

        ((PrintInvoiceObj) printCommonObj).setSubTotal("");
        ((PrintInvoiceObj) printCommonObj).setTaxTotal("");
        ((PrintInvoiceObj) printCommonObj).setInvoiceTotal("");

        ((PrintInvoiceObj) printCommonObj).setDeliveryComments("");
        ((PrintInvoiceObj) printCommonObj).setContractVolRemaining("");

        ((PrintInvoiceObj) printCommonObj).setProductOdorizeMsg("");
        ((PrintInvoiceObj) printCommonObj).setGaugeWorkingMsg("");
        ((PrintInvoiceObj) printCommonObj).setNoAudVisLeakMsg("");

        ((PrintInvoiceObj) printCommonObj).setMiscMessage1("");
        ((PrintInvoiceObj) printCommonObj).setMiscMessage2("");
        ((PrintInvoiceObj) printCommonObj).setMiscMessage3("");
        ((PrintInvoiceObj) printCommonObj).setMiscMessage4("");
        ((PrintInvoiceObj) printCommonObj).setMiscMessage5("");
    }

    // Extract the Invoice Obj and repopulate the Pricing Object to be used for printing
    public static MainPricing setPricingObjToInvoiceObj(MainPricing pricing, Invoice invoice) {

        // Rebuilds a pricing object from an invoice's stored strings for printing.
        // Double.parseDouble throws on an empty or non-numeric field; the catch logs it and the
        // object is returned with only the fields set before that point.
        try {
            pricing.setSplitFlag(invoice.isSplit());
            pricing.setContractGallonsUsed(Double.parseDouble(invoice.getContractGallonsUsed()));
            pricing.setContractPrice(Double.parseDouble(invoice.getContractPrice()));
            pricing.setContractTaxTotal(Double.parseDouble(invoice.getContractTotalTax()));
            pricing.setContractPriceTotal(Double.parseDouble(invoice.getContractNetTotal()));

            pricing.setRegularGallonsUsed(Double.parseDouble(invoice.getRegularGallons()));
            pricing.setRegularPrice(Double.parseDouble(invoice.getRegularPrice()));
            pricing.setRegularTaxTotal(Double.parseDouble(invoice.getRegularTotalTax()));
            pricing.setRegularPriceTotal(Double.parseDouble(invoice.getRegularNetTotal()));

            pricing.setAdminProdCode(invoice.getFeeCode1ProdCode());  //Fee Code 1
            pricing.setAdminFee(Double.parseDouble(invoice.getFeeCode1Net()));
            pricing.setAdminFeeTax(Double.parseDouble(invoice.getFeeCode1Tax()));
            pricing.setAdminFeeTotal(Double.parseDouble(invoice.getFeeCode1Total()));

            pricing.setSurchargeProdCode(invoice.getFeeCode2ProdCode());  //Fee Code 2
            pricing.setSurcharge(Double.parseDouble(invoice.getFeeCode2Net()));
            pricing.setSurchargeTax(Double.parseDouble(invoice.getFeeCode2Tax()));
            pricing.setSurchargeTotal(Double.parseDouble(invoice.getFeeCode2Total()));

            pricing.setOther1ProdCode(invoice.getOtherFee1ProdCode());  //Other Fee 1
            pricing.setOther1Net(Double.parseDouble(invoice.getOtherFee1Net()));
            pricing.setOther1Tax(Double.parseDouble(invoice.getOtherFee1Tax()));
            pricing.setOther1Total(Double.parseDouble(invoice.getOtherFee1Total()));

            pricing.setOther2ProdCode(invoice.getOtherFee2ProdCode());  //Other Fee 2
            pricing.setOther2Net(Double.parseDouble(invoice.getOtherFee2Net()));
            pricing.setOther2Tax(Double.parseDouble(invoice.getOtherFee2Tax()));
            // After the last fee field, the totals are derived. Subtotal is both fuel nets plus
            // the four fee nets; total tax is the invoice sales tax plus the four fee taxes; the
            // total is their sum. Example: fuel 200.00, fees 10.00, sales tax 12.00 and fee tax
            // 0.60 give 210.00, 12.60 and 222.60.
            pricing.setOther2Total(Double.parseDouble(invoice.getOtherFee2Total()));

            //SubTotal
            pricing.setSubtotal(pricing.getRegularPriceTotal() + pricing.getContractPriceTotal() + pricing.getAdminFee() +
                    pricing.getSurcharge() + pricing.getOther1Net() + pricing.getOther2Net());

            //TotalTax
            pricing.setTotalTax(Double.parseDouble(invoice.getSalesTax()) + pricing.getAdminFeeTax() + pricing.getSurchargeTax() +
                    pricing.getOther1Tax() + pricing.getOther2Tax());

            //Total
            pricing.setTotalAmount(pricing.getSubtotal() + pricing.getTotalTax());
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        return pricing;
    }

    // Balance, discount and customer-address helpers that fill the printed invoice.
    /* Get Previous and Current Total Balances */
    private void getPreviousCurrentTotalBalances() {
        // Reads the customer's balance, strips commas and lets a non-empty invoice balance replace
        // it. It then refreshes previousBalance unless balances are hidden, and sets
        // currentTotalBalance to this invoice's total plus previousBalance. An empty customer
        // balance leaves both fields unchanged, even when the invoice holds a balance. Example:
        // "1,234.50" with a 200.00 total gives 1434.50.
        try {
            String prevBalStr = customerDetailsObj.getBalance();
            if (!prevBalStr.isEmpty()) {
                if (prevBalStr.contains(",")) {
                    prevBalStr = prevBalStr.replace(",", "");
                }

				/*
				 * A customer balance set on the invoice overrides the
				 * customer record's balance
				 */
                if (!invoice.getCustomerBalance().isEmpty()) {
                    prevBalStr = invoice.getCustomerBalance();
                }

                if (!mIsHidePrevCurBalance) {
                    previousBalance = utils.round(utils.parseDouble(prevBalStr),
                            2);
                }
                currentTotalBalance = utils.round(
                        pricingObj.getTotalAmount() + previousBalance, 2);
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }


    /**
     * Besides blanking the four balance fields, the flag stops later refreshes of previousBalance
     * and stops the discount code from writing balance labels. Calling this before a discount
     * computation therefore changes that computation.
     */
    private void hidePrevCurBalance() {
        try {
            mIsHidePrevCurBalance = true;
            ((PrintInvoiceObj) printCommonObj)
                    .setPreviousBalTotal("");
            ((PrintInvoiceObj) printCommonObj)
                    .setCurrentBalTotal("");
            ((PrintInvoiceObj) printCommonObj)
                    .setPreviousBalLabel("");
            ((PrintInvoiceObj) printCommonObj)
                    .setCurrentBalLabel("");
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }


    /**
     * Hide invoice totals off the invoice. We keep the delivery quantity column
     * on the invoice
     */
    protected void hideInvoiceTotals(boolean isHidePrice) {
        // Removes money from the invoice: line totals, fees, balances, subtotal, tax, total, both
        // discount lines and every tax line. Unit prices are cleared only when isHidePrice is
        // true; quantities and descriptions remain either way.
        try {

            if (isHidePrice) {
                ((PrintInvoiceObj) printCommonObj)
                        .setContractDelPrice("");
                ((PrintInvoiceObj) printCommonObj)
                        .setRegDelPrice("");
            }

            ((PrintInvoiceObj) printCommonObj).setContractDelTotal("");
            ((PrintInvoiceObj) printCommonObj).setRegDelTotal("");
            ((PrintInvoiceObj) printCommonObj).setDelFee1Price("");
            ((PrintInvoiceObj) printCommonObj).setDelFee2Price("");
            ((PrintInvoiceObj) printCommonObj).setAddFee1Price("");
            ((PrintInvoiceObj) printCommonObj).setAddFee2Price("");
            ((PrintInvoiceObj) printCommonObj).setPreviousBalLabel("");
            ((PrintInvoiceObj) printCommonObj).setPreviousBalTotal("");
            ((PrintInvoiceObj) printCommonObj).setCurrentBalLabel("");
            ((PrintInvoiceObj) printCommonObj).setCurrentBalTotal("");
            ((PrintInvoiceObj) printCommonObj).setSubTotal("");
            ((PrintInvoiceObj) printCommonObj).setTaxTotal("");
            ((PrintInvoiceObj) printCommonObj).setInvoiceTotal("");

            ((PrintInvoiceObj) printCommonObj).setDiscount1Descript("");
            ((PrintInvoiceObj) printCommonObj).setDiscount1Total("");
            ((PrintInvoiceObj) printCommonObj).setDiscount2Descript("");
            ((PrintInvoiceObj) printCommonObj).setDiscount2Total("");

            ((PrintInvoiceObj) printCommonObj)
                    .setSalesTaxLineItems(new ArrayList<>());
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }


    /**
     * Only holds until the next getPreviousCurrentTotalBalances, which overwrites it whenever the
     * customer balance string is non-empty.
     */
    private void setCurrentTotalBalance(double totalBalance) {
        currentTotalBalance = totalBalance;
    }

    /**
     * Prebuy means contract gallons remain after this delivery, or the contract volume was used
     * exactly.
     */
    private boolean isPrebuy() {
        return (utils.parseDouble(invoice.getContractGallonsLeft()) > 0.00 || invoice
                .isExactContractVolumeUsed());
    }

    /**
     * Rebuilds the invoice number as the zero-padded truck host id, a hyphen and the order number.
     * Mobile order ids use the mobile format; others are zero-padded to invoiceIdNumDigits.
     * Example with 5 and 6 digits: host id 12 and order 345 give 00012-000345. Nothing changes
     * when the truck has no host id.
     */
    private void prependTruckHostIdToInvoiceNumber(int hostIdNumDigits,
                                                   int invoiceIdNumDigits) {
        try {
            Truck truck = SolvaViaApp.pricingDbConn
                    .getTruckDetails(String.valueOf(SharedPrefsUtils.Truck.getTruckId()));

            if (!utils.isStringEmpty(truck.getTruckHostId())) {

                String truckHostId = String
                        .format("%0" + hostIdNumDigits + "d",
                                utils.parseInt(truck.getTruckHostId()));

                String invoiceNum = printCommonObj.getOrderId();
                if (utils.isMobileOrderId(invoiceNum)) {
                    invoiceNum = utils.formatMobileInvoiceId(invoiceNum);
                } else {
                    invoiceNum = String.format("%0" + invoiceIdNumDigits + "d",
                            utils.parseInt(invoiceNum));
                }

                invoiceNum = truckHostId + "-" + invoiceNum;
                printCommonObj.setInvoiceNumber(invoiceNum);
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Prints the driver's host id in place of the name when one exists.
     */
    private void setDriverNameToDriverHostId() {
        try {
            String driverHostId = SolvaViaApp.pricingDbConn
                    .getDriverHostId(SharedPrefsUtils.Driver.getDriverId());
            if (!driverHostId.isEmpty()) {
                printCommonObj.setDriverName(driverHostId);
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Example: division D1 and CST id 123 give the account id D1-123.
     */
    private void setAccountIdToDivisionHyphenCustId() {
        String divHyphenCstId = (customerDetailsObj.getDivision())
                + "-" + customerDetailsObj.getCustomerCstId();

        ((PrintInvoiceObj) printCommonObj)
                .setAccountId(divHyphenCstId);
    }

    /**
     * The due date is today plus a day count. With VTX pricing this is the credit period days, or
     * 15 when that is empty. Otherwise credit codes 0, 1, 2 and 3 map to 0, 10, 20 and 30 days,
     * and any other value to 15. Example: code 2 gives today plus 20 days. A failure returns an
     * empty string.
     */
    public static String getDueDateByCreditCodeDays(String creditCode,
                                                    String creditPeriodDays) {
        String dueDate = "";
        Calendar c1 = Calendar.getInstance();

        try {
            if (SharedPrefsUtils.BackOfficeSettings.isVtxPricing()) {
                if (!creditPeriodDays.isEmpty()) {
                    c1.add(Calendar.DATE,
                            utils.parseInt(creditPeriodDays));
                } else {
                    c1.add(Calendar.DATE, 15);
                }
            } else {
                switch (utils.parseInt(creditCode)) {
                    case 0:
                        c1.add(Calendar.DATE, 0);
                        break;
                    case 1:
                        c1.add(Calendar.DATE, 10);
                        break;
                    case 2:
                        c1.add(Calendar.DATE, 20);
                        break;
                    case 3:
                        c1.add(Calendar.DATE, 30);
                        break;
                    default:
                        c1.add(Calendar.DATE, 15);
                        break;
                }
            }

            Date d = c1.getTime();
            dueDate = DateTimeUtils.dateFormatterYY(d);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        return dueDate;
    }

    /**
     * VTX early-pay discount on the first discount line. Balances are refreshed first. The
     * discount applies only with VTX pricing, a non-negative current balance, no budget-plus-RCC
     * combination, no contract volume left or used exactly, and a positive discount rate.
     */
    protected void computeVtxDiscount() {
        try {

            getPreviousCurrentTotalBalances();

            if (SharedPrefsUtils.BackOfficeSettings.isVtxPricing()
                    && !(currentTotalBalance < 0)
                    && !(customerDetailsObj.isBudget() && SharedPrefsUtils.BackOfficeSettings
                    .isVtxPricingRCC())
                    && !invoice.isExactContractVolumeUsed()
                    && !(utils.parseDouble(invoice.getContractGallonsLeft()) > 0.0)
                    && !customerDetailsObj.getDiscountRateFlag().isEmpty()
                    && utils.parseDouble(customerDetailsObj
                    .getDiscountRateFlag()) > 0.0) {

                // Type C subtracts the rate per unit; type P multiplies by one minus the rate; any
                // other type leaves the price at 0. Example: 2.500 with rate 0.10 gives 2.400 (C)
                // or 2.250 (P), and 100 gallons at 2.400 is 240.00.
                double regPPG = utils.parseDouble(invoice.getRegularPrice());
                double discountRate = Double.parseDouble(customerDetailsObj
                        .getDiscountRateFlag());
                double regGalsDelivered = utils
                        .parseDouble(invoice.getRegularGallons());
                double discountedRegPPG = 0.00;
                boolean reCalcTax = false;
                double invoiceTotalVtxDiscount = 0;
                double taxRate = 0;

                if (customerDetailsObj.getDiscountType().equalsIgnoreCase("C"))
                    discountedRegPPG = utils.round(regPPG - discountRate, 3);
                else if (customerDetailsObj.getDiscountType().equalsIgnoreCase(
                        "P"))
                    discountedRegPPG = utils.round(regPPG
                            * (1.0 - discountRate), 3);

                double discountedRegTotal = regGalsDelivered
                        * discountedRegPPG;

                // Tax is reapplied at the regular fuel's effective rate, regular tax over regular
                // net, rounded to four places. Example: 15.00 over 250.00 is 0.06, so 240.00
                // becomes 254.40.
                if (pricingObj.getTotalTax() > 0.00) {
                    taxRate = utils.round((pricingObj.getRegularTaxTotal() / pricingObj
                            .getRegularPriceTotal()), 4);
                    invoiceTotalVtxDiscount = discountedRegTotal
                            + (taxRate * discountedRegTotal);
                } else {
                    invoiceTotalVtxDiscount = discountedRegTotal;
                }

                // Divvy the discount for split credits
                invoiceTotalVtxDiscount = computeSplitCreditDiscountTotal(
                        invoiceTotalVtxDiscount, taxRate,
                        Double.parseDouble(customerDetailsObj
                                .getDiscountRateFlag()),
                        Double.parseDouble(String.valueOf(pricingObj.getRegularGallonsUsed())), false);

                // The description uses the Total-If-Paid-By label and a date the customer's
                // discount period ahead. Integer.parseInt throws on a non-integer period, and then
                // nothing is written.
                formatDiscountLine1(invoiceTotalVtxDiscount, reCalcTax, mCtx
                        .getResources().getString(R.string.Total_If_Paid_By),
                        Integer.parseInt(customerDetailsObj
                                .getDiscountPeriodDays()));
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Compute the discounted invoice total and write it to discount line 1 or 2
     * of the invoice.
     *
     * @return the discounted invoice total
     */
    protected double computeDiscount(double discountedRegPPG,
                                     double discountedGals, double discountCentsOff,
                                     boolean reCalcTax, boolean showCreditIfApplicable,
                                     String discountMessage, int discountLineNum,
                                     boolean addPrevBalToDiscountOverride, int discDaysDue) {

        // Refresh the previous and current balances before computing
        getPreviousCurrentTotalBalances();
        // There are two modes. reCalcTax rebuilds the total from the discounted regular fuel plus
        // its tax. Otherwise the per-unit reduction times gallons is subtracted from the action
        // total plus subtotal tax; for example, 0.05 off on 100 gallons subtracts 5.00.
        double invoiceTotalDiscount = 0.00;
        double discountedRegTotal = discountedGals * discountedRegPPG;
        double taxRate = 0;

        try {

            // When the contract volume was used exactly, nothing is computed or written and 0 is
            // returned.
            if (!pricingObj.isExactContractVolumeUsed()) {

                if (reCalcTax) {
                    if (pricingObj.getTotalTax() > 0.00) {

                        // Rounded to five decimal places here, against four in computeVtxDiscount.
                        taxRate = utils.round(
                                (pricingObj.getRegularTaxTotal() / pricingObj.getRegularPriceTotal()),
                                5);
                        invoiceTotalDiscount = discountedRegTotal
                                + (taxRate * discountedRegTotal);
                    } else {
                        invoiceTotalDiscount = discountedRegTotal;
                    }
                } else {
                    invoiceTotalDiscount = pricingObj.getActionTotalAmount()
                            + pricingObj.getSubtotalTax() - (discountCentsOff * discountedGals);
                }

                // Divvy the discount for split credits
                invoiceTotalDiscount = computeSplitCreditDiscountTotal(
                        invoiceTotalDiscount, taxRate, discountCentsOff,
                        discountedGals, addPrevBalToDiscountOverride);

                invoiceTotalDiscount = utils.round(invoiceTotalDiscount, 2);

                // A positive previous balance is added after rounding, so the discounted figure
                // includes what was already owed. Credits are handled inside
                // computeSplitCreditDiscountTotal instead.
                if (previousBalance > 0) {
                    invoiceTotalDiscount += previousBalance;
                }

                // A discountLineNum of 1 writes the first discount line; any other value writes
                // the second.
                if (discountLineNum == 1)
                    formatDiscountLine1(invoiceTotalDiscount,
                            showCreditIfApplicable, discountMessage,
                            discDaysDue);
                else
                    formatDiscountLine2(invoiceTotalDiscount,
                            showCreditIfApplicable, discountMessage,
                            discDaysDue);
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        return invoiceTotalDiscount;
    }

    /**
     * Adjusts a discounted total for how the invoice is split and for the balance sign. Split
     * invoices with sales tax start from the current balance minus the taxed regular fuel;
     * non-split, non-LG contracts add every fee and fee tax; the rest offset the current balance
     * by the discount. Then a zero or negative balance turns the result into a negative credit,
     * while a positive balance may absorb a negative previous balance.
     */
    private double computeSplitCreditDiscountTotal(
            double invoiceTotalDiscount, double taxRate,
            double discountCentsOff, double discountedGals,
            boolean addPrevBalToDiscountOverride) {

		/*
         * Split invoices with sales tax: the discount total is derived from
		 * the current total balance less the taxed regular fuel total, plus
		 * the discounted regular fuel cost with tax.
		 */

        try {

            if (invoice.isSplit() && utils.parseDouble(invoice.getSalesTax()) > 0) {
                // Example: balance 500.00, getRegularPriceTotal() 200.00, tax rate 0.07 gives 214.00
                // and 286.00; with 0.10 off on 100 gallons, (200.00 - 10.00) * 1.07 = 203.30 is
                // added, for 489.30.
                double regularFuelTotalWTax = utils.round(
                        pricingObj.getRegularPriceTotal() * (1 + taxRate), 2);

                invoiceTotalDiscount = utils.round(currentTotalBalance
                        - regularFuelTotalWTax, 2);

                // Clamped to zero when the taxed regular fuel exceeds the current balance.
                if (invoiceTotalDiscount < 0) // if we over calculated
                    invoiceTotalDiscount = 0;

                double regularFuelTotalWoutTax = utils.round(
                        pricingObj.getRegularPriceTotal(), 2);

                invoiceTotalDiscount += ((regularFuelTotalWoutTax - (discountCentsOff * discountedGals)) * (1 + taxRate));

            } else if (!invoice.isSplit()
                    && !customerDetailsObj.getContractType().contains(
                    "LG")) {

                // add the fees and their taxes to the discounted total
                invoiceTotalDiscount += (pricingObj.getAdminFee()
                        + pricingObj.getSurcharge()
                        + pricingObj.getOther1Net()
                        + pricingObj.getOther2Net()
                        + pricingObj.getAdminFeeTax()
                        + pricingObj.getSurchargeTax()
                        + pricingObj.getOther1Tax() + pricingObj
                        .getOther2Tax());

            } else {

                // Offset the current total balance (which carries the
                // previous balance) by the discount on the gallons
                invoiceTotalDiscount = currentTotalBalance
                        - (discountCentsOff * discountedGals);
            }

            // calculate the total fuel discount
            double discountAmt = discountCentsOff * discountedGals;

            // Balance was zero or negative prior to discount calc
            if (currentTotalBalance <= 0) {
                // Example: 0.05 off on 100 gallons at tax rate 0.06 gives -5.30; with a current
                // balance of -20.00, the printed current balance becomes -25.30.
                invoiceTotalDiscount = -(discountCentsOff * discountedGals);
                if (pricingObj.getTotalTax() > 0)
                    invoiceTotalDiscount += invoiceTotalDiscount * taxRate;

                double endingCurBal = invoiceTotalDiscount
                        + currentTotalBalance;

                if (!mIsHidePrevCurBalance) {
                    ((PrintInvoiceObj) printCommonObj).setCurrentBalLabel(mCtx
                            .getResources().getString(
                                    R.string.Cur_Bal_Incl_Credit_colon));
                    ((PrintInvoiceObj) printCommonObj)
                            .setCurrentBalTotal(utils
                                    .formatCurrencyString(Double
                                            .toString(endingCurBal)));
                }

            } else { // Balances were positive prior to discount
                // Only when the credit-balance flag is set: a discount larger than the balance
                // becomes a credit, and a negative ending balance is printed and cancels the
                // discount.
                if (mAddDiscountToCreditBalanceFlag) { // and the special case
                    // flag exists
                    double endingCurBal;

                    if (discountAmt > currentTotalBalance) {
                        invoiceTotalDiscount = -(discountCentsOff * discountedGals);
                        if (pricingObj.getTotalTax() > 0)
                            invoiceTotalDiscount += invoiceTotalDiscount
                                    * taxRate;
                        endingCurBal = invoiceTotalDiscount
                                + currentTotalBalance;
                    } else if (pricingObj.isSplitFlag()) {
                        endingCurBal = invoiceTotalDiscount;
                    } else {
                        endingCurBal = invoiceTotalDiscount + previousBalance;
                    }

                    if (endingCurBal < 0) {

                        if (!mIsHidePrevCurBalance) {
                            ((PrintInvoiceObj) printCommonObj)
                                    .setCurrentBalLabel(mCtx.getResources()
                                            .getString(R.string.Cur_Bal_Incl_Credit_colon));
                            ((PrintInvoiceObj) printCommonObj)
                                    .setCurrentBalTotal(utils
                                            .formatCurrencyString(Double
                                                    .toString(endingCurBal)));
                        }
                        // Discount not applied to invoice if the ending
                        // balance was calced to be negative
                        invoiceTotalDiscount = 0;
                    } else {
                        // An earlier credit is added to the discounted total only for non-budget
                        // customers, and on prebuy deliveries only when the caller passes the
                        // override.
                        if (previousBalance < 0
                                && (!isPrebuy() || addPrevBalToDiscountOverride)
                                && !customerDetailsObj
                                .isBudget()) {
                            invoiceTotalDiscount += previousBalance;
                        }
                    }

                } else if (!invoice.isSplit() && previousBalance < 0) {
                    if ((!isPrebuy() || addPrevBalToDiscountOverride)
                            && !customerDetailsObj.isBudget()) {
                        invoiceTotalDiscount += previousBalance;
                    }
                }
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        return invoiceTotalDiscount;
    }

    /**
     * The date is today plus daysDue. The first line is cleared when nothing was delivered, when
     * the total is zero, or when it is negative and credits are not to be shown. A positive total
     * gets "message date:", and a shown credit gets the credit-applied label.
     */
    protected void formatDiscountLine1(double invoiceDiscountTotal,
                                       boolean showCreditIfApplicable, String discountMessage,
                                       int daysDue) {
        try {

            Calendar c2 = Calendar.getInstance();

            c2.add(Calendar.DATE, daysDue);
            Date d = c2.getTime();
            String discPayDate = DateTimeUtils.dateFormatterYY(d);

            ((PrintInvoiceObj) printCommonObj)
                    .setDiscount1Total(utils.formatCurrencyString(Double
                            .toString(invoiceDiscountTotal)));

            if (delivery.getDeliveredQty() == 0 || invoiceDiscountTotal == 0
                    || (invoiceDiscountTotal < 0 && !showCreditIfApplicable)) {

                ((PrintInvoiceObj) printCommonObj).setDiscount1Total("");
                ((PrintInvoiceObj) printCommonObj).setDiscount1Descript("");

            } else {
                if (invoiceDiscountTotal > 0) {
                    ((PrintInvoiceObj) printCommonObj)
                            .setDiscount1Descript(discountMessage
                                    + " " + discPayDate + ":");
                } else if (invoiceDiscountTotal < 0 && showCreditIfApplicable) {
                    ((PrintInvoiceObj) printCommonObj).setDiscount1Descript(mCtx
                            .getResources().getString(
                                    R.string.Credit_Applied_to_Account_colon));
                }
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Same rules as the first discount line, except that the zero-quantity check uses the pricing
     * object's action quantity instead of the delivered quantity.
     */
    protected void formatDiscountLine2(double invoiceDiscountTotal,
                                       boolean showCreditIfApplicable, String discountMessage,
                                       int daysDue) {

        try {

            Calendar c2 = Calendar.getInstance();
            c2.add(Calendar.DATE, daysDue);

            Date d = c2.getTime();

            String discPayDate = DateTimeUtils.dateFormatterYY(d);

            ((PrintInvoiceObj) printCommonObj)
                    .setDiscount2Total(utils.formatCurrencyString(Double
                            .toString(invoiceDiscountTotal)));

            if (pricingObj.getActionQty() == 0 || invoiceDiscountTotal == 0
                    || (invoiceDiscountTotal < 0 && !showCreditIfApplicable)) {

                ((PrintInvoiceObj) printCommonObj).setDiscount2Total("");
                ((PrintInvoiceObj) printCommonObj).setDiscount2Descript("");
            } else {
                if (invoiceDiscountTotal > 0) {
                    ((PrintInvoiceObj) printCommonObj)
                            .setDiscount2Descript(discountMessage
                                    + " " + discPayDate + ":");
                } else if (invoiceDiscountTotal < 0 && showCreditIfApplicable) {
                    ((PrintInvoiceObj) printCommonObj).setDiscount2Descript(mCtx
                            .getResources().getString(
                                    R.string.Credit_Applied_to_Account_colon));
                }
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

    }


    /**
     * Builds "branch host id-account-check digit". Over the joined digits, each digit at an even
     * 1-based position is doubled and the digits of every result are summed. The check digit is
     * ten minus that sum mod ten, with 10 becoming 0. Example: "123" sums 1 + 4 + 3 = 8, giving
     * check digit 2.
     */
    protected String getCustomAcctNumber(String acctNo) {

        String branchHostId = "";
        int checkDigit = 0;

        try {
            int q;
            Branch branch = SolvaViaApp.pricingDbConn
                    .getBranchDetailsAssignedToDriver();
            branchHostId = branch.getBranchHostId();

            // Check digit: every second digit doubled, digit sums added up
            String tmp = branchHostId + acctNo;
            for (int i = 0; i < tmp.length(); i++) {
                // A non-digit character makes Integer.valueOf throw; the catch logs it and the
                // value accumulated so far is returned as the check digit.
                q = Integer.valueOf(String.valueOf(tmp.charAt(i)));
                if ((i + 1) % 2 == 0) {
                    q = q * 2;
                }
                checkDigit = (int) (checkDigit + Math.floor(q / 10) + (q % 10));
            }
            checkDigit = 10 - (checkDigit % 10);
            if (checkDigit == 10) {
                checkDigit = 0;
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        return branchHostId + "-" + acctNo + "-" + checkDigit;
    }

    /**
     * The mailing address is the first non-empty of address 1, address 2 and the full one-line
     * account address. The city line is the mailing city/state plus postal only when both exist,
     * else the account city alone. The name is set only when non-empty.
     */
    public void setMailingAddressByHierarchy() {
        try {
            if (!customerDetailsObj.getCustName().isEmpty()) {
                printCommonObj.setMailToName(customerDetailsObj.getCustName());
            }
            if (!customerDetailsObj.getMailingAddress1().isEmpty()) {
                printCommonObj.setMailToAddress(customerDetailsObj.getMailingAddress1());
            } else if (!customerDetailsObj.getMailingAddress2().isEmpty()) {
                printCommonObj.setMailToAddress(customerDetailsObj.getMailingAddress2());
            } else {
                printCommonObj.setMailToAddress(
                        customerDetailsObj.getActFullAddress());
            }

            if (!customerDetailsObj.getMailingCityState().isEmpty()
                    && !customerDetailsObj.getMailingPostal().isEmpty()) {
                printCommonObj.setMailToCityStateZip(
                        customerDetailsObj.getMailingCityState()
                                + " " + customerDetailsObj.getMailingPostal());
            } else {
                printCommonObj.setMailToCityStateZip(customerDetailsObj.getCustCity());
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

	/**
	 * Unlike the hierarchy version, address 2 is appended to address 1 with a space when it is
	 * non-empty and different. When address 1 is empty, address 2 is ignored and the full account
	 * address is used instead.
	 */
	public void setMailingAddressByAppending() {
		try {
			if (!customerDetailsObj.getCustName().isEmpty()) {
				printCommonObj.setMailToName(customerDetailsObj.getCustName());
			}
			// To Address
			String mailingAddress = "";
			if (!customerDetailsObj.getMailingAddress1().isEmpty()) {
				mailingAddress = mailingAddress + customerDetailsObj.getMailingAddress1();
				if (!customerDetailsObj.getMailingAddress2().isEmpty()
						&& !customerDetailsObj.getMailingAddress2().equals(customerDetailsObj.getMailingAddress1())) {
					mailingAddress = mailingAddress + " " + customerDetailsObj.getMailingAddress2();
				}
			} else { // Fall back to the full one-line address
				mailingAddress = customerDetailsObj.getActFullAddress();
			}

			printCommonObj.setMailToAddress(mailingAddress);
			if (!customerDetailsObj.getMailingCityState().isEmpty()
					&& !customerDetailsObj.getMailingPostal().isEmpty()) {
				printCommonObj.setMailToCityStateZip(
						customerDetailsObj.getMailingCityState() + " " + customerDetailsObj.getMailingPostal());
			}
			else {
				printCommonObj.setMailToCityStateZip(customerDetailsObj.getCustCity());
			}

		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}

	/**
	 * All six values are read before any is written, so the three pairs swap without overwriting
	 * each other.
	 */
	private void switchCustAndMailingAddressFields() {
		String mailToName = printCommonObj.getMailToName();
		String mailingAddr = printCommonObj.getMailToAddress();
		String mailingCityStZip = printCommonObj.getMailToCityStateZip();
		String custName = printCommonObj.getCustFullName();
		String custAddr = printCommonObj.getCustStreetAddress();
		String custCityStZip = printCommonObj.getCustStateCityZip();
		printCommonObj.setMailToName(custName);
		printCommonObj.setMailToAddress(custAddr);
		printCommonObj.setMailToCityStateZip(custCityStZip);
		printCommonObj.setCustFullName(mailToName);
		printCommonObj.setCustStreetAddress(mailingAddr);
		printCommonObj.setCustStateCityZip(mailingCityStZip);
	}

	/**
	 * Each account field is replaced only when its delivery counterpart is non-empty; the city
	 * line needs both city/state and postal.
	 */
	public void setAccountAddressToDeliveryAddress() {
		try {
			if (!customerDetailsObj.getDeliveryName().isEmpty()) {
				printCommonObj.setCustFullName(customerDetailsObj.getDeliveryName());
			}
			if (!customerDetailsObj.getDeliveryAddress1().isEmpty()) {
				printCommonObj.setCustStreetAddress(customerDetailsObj.getDeliveryAddress1());
			}
			if (!customerDetailsObj.getDeliveryAddress2().isEmpty()) {
				printCommonObj.setCustStreetAddress2((customerDetailsObj.getDeliveryAddress2()));
			}

			if (!customerDetailsObj.getDeliveryCityState().isEmpty()
					&& !customerDetailsObj.getDeliveryPostal().isEmpty()) {
				printCommonObj.setCustStateCityZip(
						customerDetailsObj.getDeliveryCityState() + " " + customerDetailsObj.getDeliveryPostal());
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}

	/**
	 * Runs for every document kind. Branch header fields are loaded first, so the org branches
	 * below can build on them, for example by prefixing phone numbers. At most one org branch then
	 * adjusts header or footer images, addresses, account id and invoice number, and every
	 * document ends with the same invoice-number formatting.
	 */
	private void loadCustomUserCommonModifications() {
		try {
			String orgName = SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase();
			String division = customerDetailsObj.getDivision();
			setBranchDetails();
			// Within this org family, the header image is chosen by exact org and division pairs,
			// and the footer changes only for non-propane products.
			if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("gresham")
					|| SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("gp_")) {
				// Pick the header image by org and division
				if (orgName.equalsIgnoreCase("GP_Warren") && division.equalsIgnoreCase("McGehee")
						|| orgName.equalsIgnoreCase("GP_Greenwood")
								&& (division.equalsIgnoreCase("Belzoni") || division.equalsIgnoreCase("BelzoniEmp"))
						|| orgName.equalsIgnoreCase("GP_Clarksdale") && division.equalsIgnoreCase("Tunica")) {
					printCommonObj.setHeaderImageName("header2_image");
				} else if (orgName.equalsIgnoreCase("Gresham") && (division.equalsIgnoreCase("Greenwood")
						|| division.equalsIgnoreCase("GreenwoodEmp"))) {
					printCommonObj.setHeaderImageName("header2_image");
				} else if (orgName.equalsIgnoreCase("Gresham")
						&& (division.equalsIgnoreCase("Belzoni") || division.equalsIgnoreCase("BelzoniEmp"))) {
					printCommonObj.setHeaderImageName("header3_image");
				}
				// Load footer for non-propane products only
				if (!SharedPrefsUtils.DeliverySettings.isProductTypePropane()) {
					printCommonObj.setFooterImageName("footer2_image");
				}
			}
			else if (orgName.toLowerCase().contains("budget")) {
				if (division.equals("R002")) {
					printCommonObj.setFooterImageName("footer2_image");
				} else if (division.equals("R004")) {
					printCommonObj.setFooterImageName("footer3_image");
				} else if (division.equals("R005")) {
					printCommonObj.setFooterImageName("footer4_image");
				} else if (division.equals("R006")) {
					printCommonObj.setFooterImageName("footer5_image");
				}
				// The invoice number becomes truck host id plus order number, loses any "*", is
				// cut to 12 characters, and then gets " PO#: " plus the order's PO number when it
				// has one.
				prependTruckHostIdToInvoiceNumber(5, 6);
				printCommonObj.setInvoiceNumber(
						utils.safeReplaceString(printCommonObj.getInvoiceNumber(),"*", ""));
				printCommonObj.setInvoiceNumber(utils.safeSubString(printCommonObj.getInvoiceNumber(), 0, 12));
				String invoiceNumberAndPoNumber = printCommonObj.getInvoiceNumber();
				if (!utils.isStringEmpty(order.getPurchaseOrderNumber())) {
					invoiceNumberAndPoNumber += " PO#: " + order.getPurchaseOrderNumber();
				}
				printCommonObj.setInvoiceNumber(invoiceNumberAndPoNumber);
				// Format date to yyyy-MM-dd for French
				if (printCommonObj.getLangFlag().equals("fr")) {
					// French documents print the action date reordered to year-month-day.
					printCommonObj
							.setActionDate(DateTimeUtils.convertDateMMddyyyyToyyyyMMddStr(printCommonObj.getActionDate()));
				}
				setDriverNameToDriverHostId();
				setMailingAddressByAppending();
			}
			else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("primemax")) {
				if (division.equals("2")) {
					printCommonObj.setHeaderImageName("header2_image");
					printCommonObj.setFooterImageName("footer2_image");
				} else if (division.equals("3")) {
					printCommonObj.setHeaderImageName("header3_image");
					printCommonObj.setFooterImageName("footer3_image");
				}
			} else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("wilsons")) {
				if (customerDetailsObj.getDivision().equals("1")) {
					printCommonObj.setHeaderImageName("header_image");
				} else if (customerDetailsObj.getDivision().equals("2")) {
					printCommonObj.setHeaderImageName("header2_image");
				} else if (customerDetailsObj.getDivision().equals("3")) {
					printCommonObj.setHeaderImageName("header3_image");
				} else if (customerDetailsObj.getDivision().equals("5")) {
					printCommonObj.setHeaderImageName("header4_image");
				}
				// Labels are prepended to the branch numbers loaded by setBranchDetails, so this
				// must follow that call.
				printCommonObj.setBranchPhoneNumber("DELIVERY OR SERVICE: " + printCommonObj.getBranchPhoneNumber());
				printCommonObj.setBranchAltPhoneNumber("TOLL FREE: " + printCommonObj.getBranchAltPhoneNumber());
			}
			else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("lakes")) {
				setMailingAddressByAppending();
				// The account id shows the legacy number, and the system account number moves to a
				// misc info line.
				printCommonObj.setAccountId(customerDetailsObj.getLegacyAccountNumber());
				printCommonObj.setAccountMiscInfo1("Cust ID: " + customerDetailsObj.getAccountNum());
			}
			else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("hirschman")) {
				printCommonObj.setCustPhoneNum("");
				// No need to show Tank Serial Number for non-propane products
				if (!SharedPrefsUtils.DeliverySettings.isProductTypePropane()) {
					((PrintInvoiceObj) printCommonObj).setTankSerialNumber("");
				}
				// Once the mailing address is built and the two blocks are swapped, the customer
				// block shows the mailing address and the mail-to block shows the account address.
				setMailingAddressByAppending();
				printCommonObj.setAccountMiscInfo1("Mail To:");
				printCommonObj.setMailingLabel1("Ship To: " + customerDetailsObj.getLocation());
				setAccountIdToDivisionHyphenCustId();
				// Swap customer and mailing addresses
				switchCustAndMailingAddressFields();
				// The invoice number becomes the order host id when it differs from the account
				// number; the formatting at the end of this method still applies.
				setInvoiceNumLabelToOrderHostId();
			}
			else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("greenwell")) {
				setMailingAddressByAppending();
			}
			else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("quality")) {
				setAccountAddressToDeliveryAddress();
			}
			else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("corefuel")) {
				if (customerDetailsObj.getDivision().equals("2")) {
					printCommonObj.setHeaderImageName("header2_image");
					printCommonObj.setFooterImageName("footer2_image");
				} else if (customerDetailsObj.getDivision().equals("3")) {
					printCommonObj.setHeaderImageName("header3_image");
					printCommonObj.setFooterImageName("footer3_image");
				}
				// Split a ';'-separated street address into two lines
				if (printCommonObj.getCustStreetAddress().contains(";")) {
					String[] addr = printCommonObj.getCustStreetAddress().split(";");
					if (addr.length > 1 && !addr[1].isEmpty()) {
						printCommonObj.setCustStreetAddress(addr[0]);
						printCommonObj.setCustStreetAddress2((addr[1]));
					}
				}
			}
			else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("mcneill")) {
				setMailingAddressByAppending();
				// Legacy accounts 70000-80000 use header2
				if (utils.parseInt(customerDetailsObj.getLegacyAccountNumber()) >= 70000
						&& utils.parseInt(customerDetailsObj.getLegacyAccountNumber()) <= 80000) {
					printCommonObj.setHeaderImageName("header2_image");
				}
				// As in the branch above, the legacy number becomes the account id and the system
				// number goes to a misc line.
				printCommonObj.setAccountId(customerDetailsObj.getLegacyAccountNumber());
				printCommonObj.setAccountMiscInfo1("Cust ID: " + customerDetailsObj.getAccountNum());
			}
			else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("neprop")
					|| SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("ne_prop")) {
				// Fixed branch text becomes the common message, and a non-empty delivery name
				// replaces the customer name.
				String miscStr = "Greenwich 555.010.0101 - Norwalk 555.010.0102 - Bethel 555.010.0103 - NY 555.010.0104\n"
						+ "Like us on Facebook for useful tools and updates";
				printCommonObj.setCommonTxtMessage(miscStr);
				if (!customerDetailsObj.getDeliveryName().isEmpty()) {
					printCommonObj.setCustFullName(customerDetailsObj.getDeliveryName());
				}
			}

			// Format invoice ID
			String maxInvoiceId = utils.setMaxInvoiceIdDigits(utils.safeReplaceString(printCommonObj.getInvoiceNumber(),
					"*", ""));
			// Any "*" was removed before utils.setMaxInvoiceIdDigits; a single "*" prefix is added
			// back only for mobile order ids.
			if (utils.isMobileOrderId(printCommonObj.getOrderId())) {
				maxInvoiceId = "*" + maxInvoiceId;
			}
			printCommonObj.setInvoiceNumber(maxInvoiceId);
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}

	/**
	 * Uses the branch of the account's division, falling back to the driver's branch when
	 * utils.isStringEmpty reports none found. The misc info line joins the web site and the
	 * alternate phone with " - ".
	 */
	private void setBranchDetails() {
		try {
			Branch branch = SolvaViaApp.pricingDbConn
					.getBranchDetailsByAccountDivisionId(customerDetailsObj.getAccountNum());
			if (utils.isStringEmpty(branch)) {
				branch = SolvaViaApp.pricingDbConn.getBranchDetailsAssignedToDriver();
			}
			printCommonObj.setBranchName(branch.getCompanyName());
			printCommonObj.setBranchAddress(branch.getCompanyAddress());
			printCommonObj.setBranchStreet(branch.getStreet());
			printCommonObj.setBranchCityStateZip(branch.getCity() + " " + branch.getState() + ", " + branch.getZip5());
			printCommonObj.setBranchPhoneNumber(branch.getCompanyTelephone());
			printCommonObj.setBranchAltPhoneNumber(branch.getCompanyAltPhone());
			printCommonObj.setBranchWebSite(branch.getCompanyWeb());
			printCommonObj.setBranchMiscInfo(branch.getCompanyWeb() + " - " + branch.getCompanyAltPhone());
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}

	/**
	 * The default formats are US, with four fraction digits for unit price and one for quantity;
	 * 2.5 prints 2.5000 and 123.46 prints 123.5. Canadian French switches to comma decimals, sets
	 * the language flag and uses five price digits. It is chosen by account status for one org, or
	 * by the branch setting otherwise.
	 */
	private void setLanguageFlagAndNumberFormat() {
		try {
			NumberFormat nfPPU = NumberFormat.getInstance(Locale.US);
			NumberFormat nfQtyDel = NumberFormat.getInstance(Locale.US);
			nfPPU.setMaximumFractionDigits(4);
			nfPPU.setMinimumFractionDigits(4);
			nfQtyDel.setMaximumFractionDigits(1);
			nfQtyDel.setMinimumFractionDigits(1);

			// Now use french Canada NumberFormat in case acct. status or branch FrenchCA
			// prefs are set
			if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("budget")) {
				// Only accounts with status id 2 print in French for this org, while the five
				// price digits apply to all its accounts.
				if (customerDetailsObj.getAccountStatusId().equals("2")) {
					printCommonObj.setLangFlag("fr");
					nfPPU = NumberFormat.getInstance(Locale.CANADA_FRENCH);
					nfQtyDel = NumberFormat.getInstance(Locale.CANADA_FRENCH);
				}
				// Org. specific req. to display more fraction digits
				nfPPU.setMaximumFractionDigits(5);
				nfPPU.setMinimumFractionDigits(5);

			} else if (SharedPrefsUtils.BranchSettings.isSetFrenchCAChecked()) {
				printCommonObj.setLangFlag("fr");
				nfPPU = NumberFormat.getInstance(Locale.CANADA_FRENCH);
				nfQtyDel = NumberFormat.getInstance(Locale.CANADA_FRENCH);
				nfPPU.setMaximumFractionDigits(5);
				nfPPU.setMinimumFractionDigits(5);
			}
			ppuDF = (DecimalFormat) nfPPU;
			qtyDeliveredDF = (DecimalFormat) nfQtyDel;
			((BaseActionBarActivity) mCtx).setTabletConfigForPrintDocument(true, printCommonObj);
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}

	/**
	 * Reads the order field, which setPrintInvoiceObj loads from the state database.
	 */
	private void setInvoiceNumLabelToOrderHostId() {
		try {
			// Only display Order HostId if different than account number
			if (!utils.isStringEmpty(order) && !order.getOrderHostId().equals(customerDetailsObj.getAccountNum())) {
				printCommonObj.setInvoiceNumber(order.getOrderHostId());
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}

	/**
	 * When the order has a PO number, it fills the PO field and the first delivery-details misc
	 * label and value.
	 */
	private void setPurchaseOrderNumber() {
		try {
			if ((!utils.isStringEmpty(order) && !order.getPurchaseOrderNumber().isEmpty())) {
				printCommonObj.setPurchaseOrderNumber(order.getPurchaseOrderNumber());
				printCommonObj.setDeliveryDetailsMiscLabel1("PO# :");
				printCommonObj.setDeliveryDetailsMiscValue1(order.getPurchaseOrderNumber());
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}

	/**
	 * Writes the first discount line only when the discount rate is positive, the contract is not
	 * prepaid or the invoice is split, and the product's first message code is not the one listed.
	 * A positive total gets the pay-by date and the discounted unit price; zero or negative gets
	 * the credit label. Example: a 2.499 price less 0.10 shows 2.399/Gal.
	 */
	private void setDiscount1DescriptLabel(Product vtxProduct, Invoice invoice, double invoiceTotalVtxDiscount) {
		if (utils.parseDouble(customerDetailsObj.getDiscountRateFlag()) > 0
				&& (!customerDetailsObj.getContractType().equalsIgnoreCase("prepaid") || invoice.isSplit())
				&& (!vtxProduct.getVtxProductMessage1().equals("1145"))) {
			((PrintInvoiceObj) printCommonObj)
					.setDiscount1Total(utils.formatCurrencyString(Double.toString(invoiceTotalVtxDiscount)));
			// Check if Prepaid Credit or Contract Debit Balance
			if (invoiceTotalVtxDiscount > 0) {
				String discountDate = DateTimeUtils.dateFormatterYY(DateTimeUtils
						.addDaysToDate(new Date(), utils.parseInt(customerDetailsObj.getDiscountPeriodDays())));
				// (discounted price = regular price - discount)
				((PrintInvoiceObj) printCommonObj).setDiscount1Descript("If Paid By " + discountDate + ", "
						+ utils.round(utils.parseDouble(invoice.getRegularPrice())
								- utils.parseDouble(customerDetailsObj.getDiscountRateFlag()), 3)
						+ "/Gal:");
			} else {// Credit Balance
				((PrintInvoiceObj) printCommonObj).setDiscount1Descript(
						"Credit Bal. w/ " + utils.round(utils.parseDouble(invoice.getRegularPrice())
								- utils.parseDouble(customerDetailsObj.getDiscountRateFlag()), 3) + "/G Disc:");
			}
		}
	}

	/**
	 * Discounted VTX total for one invoice: discounted regular fuel rounded to cents, taxed at
	 * getTaxRateUsed read as a percent, plus all four fee totals. Outside type 7, prepaid split
	 * contracts add their contract net and tax, and other non-prebuy contracts add the invoice
	 * balance unless balances are hidden. Example: 100 gallons at 2.40 with rate 5 give 252.00
	 * before fees. Returns 0 when the gate fails.
	 */
	private double computeVtxDiscountExtended(Invoice invoice) {
		double invoiceTotalVtxDiscount = 0;
		try {
			// Invoice Total - Vertex Pricing Discount, Do not discount contract recs
			if (SharedPrefsUtils.BackOfficeSettings.isVtxPricing()
					&& (!invoice.isExactContractVolumeUsed() && !(utils.parseDouble(invoice.getContractGallonsLeft()) > 0)
					&& (!customerDetailsObj.getDiscountRateFlag().isEmpty()
							&& utils.parseDouble(customerDetailsObj.getDiscountRateFlag()) > 0))) {
				double regPPG = utils.parseDouble(invoice.getRegularPrice());
				double discountRate = utils.parseDouble(customerDetailsObj.getDiscountRateFlag());
				double regGalsDelivered = utils.parseDouble(invoice.getRegularGallons());
				double discountedRegPPG = 0;
				if (customerDetailsObj.getDiscountType().equalsIgnoreCase("C")) {
					discountedRegPPG = utils.round((regPPG - discountRate), 3); // ( Discount Rate is flat)
				} else if (customerDetailsObj.getDiscountType().equalsIgnoreCase("P")) {
					discountedRegPPG = utils.round((regPPG * (1.0 - discountRate)), 3);
				}
				invoiceTotalVtxDiscount = utils.round(utils.round(regGalsDelivered * discountedRegPPG, 2)
						* (1.0 + (utils.parseDouble(pricingObj.getTaxRateUsed()) / 100)), 2);
				invoiceTotalVtxDiscount += utils.parseDouble(invoice.getFeeCode1Total())
						+ utils.parseDouble(invoice.getFeeCode2Total());
				invoiceTotalVtxDiscount += utils.parseDouble(invoice.getOtherFee1Total())
						+ utils.parseDouble(invoice.getOtherFee2Total());
				if (!printCommonObj.getDocumentTypeId().equals("7")) {
					// Split prepaid contract recs: add contract net total and tax
					if (customerDetailsObj.getContractType().equalsIgnoreCase("prepaid") && invoice.isSplit()) {
						invoiceTotalVtxDiscount += utils.parseDouble(invoice.getContractNetTotal())
								+ utils.parseDouble(invoice.getContractTotalTax());
					}
					// Add the customer balance unless prebuy or the balance is hidden
					else if (!customerDetailsObj.getContractType().equalsIgnoreCase("prebuy")
							&& !mIsHidePrevCurBalance) {
						invoiceTotalVtxDiscount += utils.parseDouble(invoice.getCustomerBalance());
					}
				}
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
		return invoiceTotalVtxDiscount;
	}

    /**
     * Hides balances before the VTX discount and blanks the tank serial. It adds a tank-full note
     * for non-propane products, switches to the order host id and adds up to two product messages.
     * It also enlarges the total column and rebuilds the tax lines with rates, zero lines hidden
     * and the fee/aux line included.
     */
    public class PrintInvoiceCoreFuel {
        public PrintInvoiceCoreFuel() {
            try {
                hidePrevCurBalance();
                computeVtxDiscount();
                ((PrintInvoiceObj) printCommonObj).setTankSerialNumber("");
                String msg = "";
                // Dont display tank full for propane
                if (!SharedPrefsUtils.DeliverySettings.isProductTypePropane()) {
                    if (delivery.isFilled())
                        msg += "Tank Full";
                    else
                        msg += "Tank Not Full";
                }
                ((PrintInvoiceObj) printCommonObj).setCommonTxtMessage(msg);
                // change to Order Host id
                setInvoiceNumLabelToOrderHostId();
                // fetch product messages
                Product product = SolvaViaApp.pricingVtxDbConn.getVtxProductDetails(customerDetailsObj.getAccountNum(), customerDetailsObj.getProductCode());
                // Pick first two messages
                if (!utils.isStringEmpty(product) && !product.getVtxProductMessage1().isEmpty())
                    ((PrintInvoiceObj) printCommonObj).setMiscMessage1(product.getVtxProductMessage1());
                if (!utils.isStringEmpty(product) && !product.getVtxProductMessage2().isEmpty())
                    ((PrintInvoiceObj) printCommonObj).setMiscMessage2(product.getVtxProductMessage2());
                // Set Total text size col larger
                ((PrintInvoiceObj) printCommonObj).setInvoiceLineTotalTextSize(20);
                // Add sales tax amounts
                ((PrintInvoiceObj) printCommonObj)
                        .setSalesTaxLineItems(getInvoiceSalesTaxLineItemsLst(true, false, true));
                // When the install-check value is present, only a true value sets the message and
                // a false one leaves the due-date message as it was; a missing value clears it.
                if (!utils.isStringEmpty(delivery.isInstallSafe())) {
                    if (delivery.isInstallSafe())
                        ((PrintInvoiceObj) printCommonObj).setDueDateMsg("Installation appears to be safe");
                } else {
                    ((PrintInvoiceObj) printCommonObj).setDueDateMsg("");
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }
    }

    public class PrintInvoiceHirschman {
        /**
         * The due-date slot is written by several later checks, and the last one that applies
         * wins. The early-pay, prebuy and budget branches are mutually exclusive.
         */
        public PrintInvoiceHirschman() {
            hidePrevCurBalance();
            // Hide due date info
            ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj).setDueDateMsg("");
            ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj).setContractVolRemaining("");
            // Is the promotional filling
            // - Show note “Promotional Gallons / DO NOT Pay”
            if (customerDetailsObj.getProductCode().equals("06")
                    && SharedPrefsUtils.DeliverySettings.isProductTypePropane()) {
                ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj)
                        .setDueDateMsg("Promotional Gallons / DO NOT Pay");
            }
            // - Show Amount Due “due on the XX” of the next month
            // DO NOT print Total Due message at all for Budget accounts.
            if (!isPrebuy() && !customerDetailsObj.isBudget() && customerDetailsObj.isPricingVisible()) {
                ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj).setInvoiceTotalLabel("TOTAL DUE " + PrintObjUtil.getDueDateByCreditCodeDays(customerDetailsObj.getCreditCode(), customerDetailsObj.getCreditPeriodDays()) + ":");
            }
            // - If account has a early pay discount, show discount message
            if ((utils.parseDouble(customerDetailsObj.getDiscountRateFlag()) > 0)
                    && !customerDetailsObj.isBudget()
                    && !isCylinderProduct()
                    && ((!isPrebuy() && !isAccountPrebuy())|| invoice.isSplit())
                    && !(customerDetailsObj.getProductCode().equals("06"))) {
                // Example: rate 0.10 on 200 regular gallons deducts 20.00, and a 2.4990 price
                // becomes 2.399 per gallon. The parsed period days are truncated to whole days.
                int discountDaysDue = (int) (Double.parseDouble(customerDetailsObj.getDiscountPeriodDays()));
                double discountRate = utils.parseDouble(PrintObjUtil.this.customerDetailsObj.getDiscountRateFlag());
                double discountPPG = utils.round((utils.parseDouble(PrintObjUtil.this.invoice.getPriceUsed()) - discountRate), 4);
                double discountAmt = utils.round(utils.parseDouble(invoice.getRegularGallons()) * discountRate, 2);
                utils.round(Double.parseDouble(invoice.getInvoiceTotal()) - discountAmt, 2);
                ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj)
                        .setDueDateMsg("Pay within " + discountDaysDue + " days to deduct " + utils.formatCurrencyString(String.valueOf(discountAmt)) + " from total ");
                ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj)
                        .setContractVolRemaining("Discounted price is $" + utils.round(discountPPG, 3) + "/Gal");
            }
            // If is prebuy or account is on prebuy, print prebuy note
            else if ((SharedPrefsUtils.DeliverySettings.isProductTypePropane() && isPrebuy())
                    || isAccountPrebuy() && !isCylinderProduct())
                ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj)
                        .setDueDateMsg("PREBUY DELIVERY. For your Records only, DO NOT PAY.");
            // Print budget statement for budget accounts
            else if (customerDetailsObj.isBudget() && !isCylinderProduct())
                ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj).setDueDateMsg("Delivery has been applied to your Budget Account.");
            // change to Purchase Order no
            setPurchaseOrderNumber();
            // Change truck setting to PO
            printCommonObj.setTruckNameLabel("PO# :");
            // The truck row now shows the PO number, and the meter-sale row further down shows the
            // truck name instead.
            printCommonObj.setTruckName(order.getPurchaseOrderNumber());
            // Remove inspector
            printCommonObj.setDeliveryDetailsMiscLabel1("");
            printCommonObj.setDeliveryDetailsMiscValue1("");
            setInvoiceNumLabelToOrderHostId();
            // mCtx must be set before this constructor runs. The meter-sale slot is
            // reused to show the truck.
            printCommonObj.setMeterSaleNumLabel(mCtx.getString(R.string.Truck_colon));
            printCommonObj.setMeterSaleNum(SharedPrefsUtils.Truck.getTruckName());
        }

        /**
         * The three listed product codes count as cylinder products.
         */
        private boolean isCylinderProduct() {
            boolean rtnFlag = false;
            try {
                if (customerDetailsObj.getProductCode().equals("07")
                        || customerDetailsObj.getProductCode().equals("08")
                        || customerDetailsObj.getProductCode().equals("09"))
                    rtnFlag = true;
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
            return rtnFlag;
        }

        /**
         * Counts as prebuy by account when the override price code contains R05 but neither of the
         * two longer excluded codes.
         */
        private boolean isAccountPrebuy() {
            boolean rtnFlag = false;
            try {
                // Fetch acocunt prebuy status
                if (customerDetailsObj.getOverridePriceCode().contains("R05")
                        && !customerDetailsObj.getOverridePriceCode().contains("R0501")
                        && !customerDetailsObj.getOverridePriceCode().contains("R0511")) {
                    rtnFlag = true;
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
            return rtnFlag;
        }
    }

    /**
     * Applies a fixed 0.05 early-pay reduction when eligible, sets a fixed late-charge note,
     * clears the due date, and prints the alternate product description on the filled lines.
     */
    public class PrintInvoiceMidwestBottleGas {
        public PrintInvoiceMidwestBottleGas() {
            try {
                computeDiscount();
                String note = "Due on Receipt of Delivery. Late Charge Assessed\n" +
                        "on Unpaid Balance at 2% Per Month (24%APR)";
                ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj).setCommonTxtMessage(note);
                ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj).setDueDateMsg("");
                // Set prod desc only if not empty
                if (!customerDetailsObj.getProductAltDesc().isEmpty()) {
                    // Check if it's split
                    if (invoice.isSplit()) {
                        ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj).setRegDelProdName(customerDetailsObj.getProductAltDesc());
                        ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj).setContractDelProdName(customerDetailsObj.getProductAltDesc());
                    } else
                        ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj).setContractDelProdName(customerDetailsObj.getProductAltDesc());
                }

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }

        private void computeDiscount() {
            if (customerDetailsObj.getDiscountRateFlag().equalsIgnoreCase("Y")
                    || (customerDetailsObj.getCustDeliveryType().equals("11")
                    && utils.parseDouble(invoice.getContractGallonsLeft()) <= 0)) {
                // Example: a 2.50 price on 100 gallons gives 245.00. With 15.00 subtotal tax on a
                // 250.00 regular net, the rate is 0.06, so a 280.00 total with 265.00 of taxed
                // regular fuel yields 280.00 - 265.00 + 259.70 = 274.70. Without tax only 245.00
                // is shown, with fees left out.
                double regTotalWithDiscount = (PrintObjUtil.this.pricingObj.getRegularPrice() - 0.05) * PrintObjUtil.this.pricingObj.getRegularGallonsUsed();
                double regTotalWithTax = PrintObjUtil.this.pricingObj.getRegularPriceTotal() + PrintObjUtil.this.pricingObj.getRegularTaxTotal();
                double invoiceTotalDiscount;
                if (PrintObjUtil.this.pricingObj.getSubtotalTax() > 0) {
                    double taxRate = utils.round(PrintObjUtil.this.pricingObj.getSubtotalTax() / PrintObjUtil.this.pricingObj.getRegularPriceTotal(), 4);
                    double regTotalWithDiscountAndTax = (1 + taxRate) * regTotalWithDiscount;
                    invoiceTotalDiscount = utils.round((PrintObjUtil.this.pricingObj.getTotalAmount() - regTotalWithTax) + regTotalWithDiscountAndTax, 2);
                } else {
                    invoiceTotalDiscount = utils.round(regTotalWithDiscount, 2);
                }
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, 15);
                // The line is written only for a positive total; the date is 15 days ahead.
                if (invoiceTotalDiscount > 0) {
                    ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj)
                            .setDiscount1Descript("IF PAID WITHIN 15 DAYS (BY " + DateTimeUtils.dateFormatter(c.getTime()) + ")");
                    ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj)
                            .setDiscount1Total(utils.formatCurrencyString(String.valueOf(invoiceTotalDiscount)));
                }
            }
        }
    }

    public class PrintInvoiceMtAiry {
        public PrintInvoiceMtAiry() {
            try {
                // Remove old balance from invoice
                hidePrevCurBalance();
                computeVtxDiscount();
                // change tax rate to percentage
                double taxRateUsed = Double.parseDouble(pricingObj.getTaxRateUsed());
                if (taxRateUsed > 0) {
                    if (taxRateUsed < 1.0)
                        taxRateUsed = taxRateUsed * 100;

                    ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj)
                            .setTaxTotalLabel("Tax (" + utils.round(taxRateUsed, 2) + "%):"); // taxRateUsed is a number (0.07)
                }
                ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj).setInvoiceTotalTextBold("1");
                ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj).setInvoiceLineTotalTextSize(22);
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }
    }

    public class PrintInvoiceCentralOhio {
        public PrintInvoiceCentralOhio() {
            try {
                // Remove old balance from invoice
                hidePrevCurBalance();
                // compute due dates
                computeDueDate();
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }

        /**
         * Runs only for non-budget accounts without contract gallons left. COD prints pay in full.
         * The following-month case takes the day from the first two characters of the credit
         * description, using 20 when that gives zero or less. Positive period days use
         * getDueDateByCreditCodeDays; otherwise the description itself prints.
         */
        private void computeDueDate() {
            try {
                // Only for non-budget accounts without contract gallons left
                if (!customerDetailsObj.isBudget()
                        && !(utils.parseDouble(invoice.getContractGallonsLeft()) > 0)) {
                    // If creditdesc value is COD, print 'TERMS: PAY IN FULL'
                    if (customerDetailsObj.getCreditDesc().equalsIgnoreCase("COD")) {
                        ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj)
                                .setDueDateMsg("TERMS: PAY IN FULL");
                    }
                    // If creditdesc is FOLL MONTH, print the due day of the next month
                    else if (customerDetailsObj.getCreditDesc().equalsIgnoreCase("FOLL MONTH")) {
                        int dayDue = utils.parseInt(customerDetailsObj.getCreditDesc().substring(0, 2));
                        // default value 20 in case cant be resolved
                        if (dayDue <= 0)
                            dayDue = 20;
                        // The day is set in next month. Calendar is lenient by default, so a day
                        // past that month's end rolls into the month after.
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.MONTH, 1);
                        cal.set(Calendar.DAY_OF_MONTH, dayDue);
                        ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj)
                                .setDueDateMsg("Payment Due By: " + DateTimeUtils.dateFormatterYY(cal.getTime()));
                    }
                    // If creditperioddays is >0, print due date computed from credit code and days
                    else if (utils.parseInt(customerDetailsObj.getCreditPeriodDays()) > 0) {
                        String dueDateStr = getDueDateByCreditCodeDays(customerDetailsObj.getCreditCode(), customerDetailsObj.getCreditPeriodDays());
                        ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj)
                                .setDueDateMsg("Payment Due By: " + dueDateStr);
                    } else {
                        // print creditdesc as is
                        ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj)
                                .setDueDateMsg("Payment Due By: " + customerDetailsObj.getCreditDesc());
                    }
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }
    }

    public class PrintInvoiceBryansFuel {
        public PrintInvoiceBryansFuel() {
            try {
                // Print Hosted account id
                ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj).setAccountId(customerDetailsObj.getCustomerCstId());
                // change to Order Host id
                setInvoiceNumLabelToOrderHostId();
                // Remove old balance from invoice
                hidePrevCurBalance();
                // A switch on a null String throws, which the catch logs. Credit codes not listed
                // keep the due date as it was set.
                switch (customerDetailsObj.getCreditCode()) {
                    case "BYINVOICE":
                        // Change note1 to 'FOR YOUR RECORDS ONLY - INVOICE TO FOLLOW'
                        ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj)
                                .setMiscMessage1("FOR YOUR RECORDS ONLY - INVOICE TO FOLLOW");
                        ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj).setDueDateMsg("");
                        break;
                    case "EPP":
                    case "EXACT":
                        // Change note1 to 'FOR YOUR RECORDS ONLY'
                        ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj).setMiscMessage1("FOR YOUR RECORDS ONLY");
                        ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj).setDueDateMsg("");
                        break;
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }
    }

    // This file is an excerpt of PrintObjUtil. It holds the inner print-layout classes that
    // adjust invoice labels, balances, fees, due-date messages and footers for each format.
    // Members used here but declared elsewhere in the class:
    //   private ArrayList<SalesTaxItemObj> getInvoiceSalesTaxLineItemsLst(boolean isShowSalesTaxItemRate, boolean isHideZeroTaxLineItem, boolean isShowFeeAuxTax)
    //   private void hidePrevCurBalance()
    //   protected void hideInvoiceTotals(boolean isHidePrice)
    //   public static String getDueDateByCreditCodeDays(String creditCode, String creditPeriodDays)
    //   protected void computeVtxDiscount()
    //   public void setMailingAddressByAppending()
    //   private void setInvoiceNumLabelToOrderHostId()
    //   private void setDiscount1DescriptLabel(Product vtxProduct, Invoice invoice, double invoiceTotalVtxDiscount)
    //   private double computeVtxDiscountExtended(Invoice invoice)
    //   computeDiscount
    public class PrintInvoiceConsolidatedElectric {
        /**
         * When a legacy number exists, the account id becomes the account number and legacy number
         * joined by a hyphen. The three listed product codes get no due date; all others get terms
         * from the credit code.
         */
        public PrintInvoiceConsolidatedElectric() {
            try {
                hidePrevCurBalance();

                if (!customerDetailsObj.getLegacyAccountNumber().isEmpty()) {
                    printCommonObj.setAccountId(customerDetailsObj.getAccountNum() + "-" + customerDetailsObj.getLegacyAccountNumber());
                }

                if (customerDetailsObj.getProductCode().equals("020")
                        || customerDetailsObj.getProductCode().equals("022")
                        || customerDetailsObj.getProductCode().equals("050")
                ) {
                    ((PrintInvoiceObj) printCommonObj).setDueDateMsg("");  //Hide Due Date

                } else {
                    showDueDateTerms();
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }


        private void showDueDateTerms() {

            String payMessage = "Payment Terms By:";
            int daysDue;

            try {
                // Integer.parseInt throws on a non-numeric code, and then no message is set. Codes
                // 0 to 3 map to 0, 15, 30 and 45 days; others to 15. Example: code 2 prints
                // "Payment Terms By:", a line break, "[Net 30 days]" and the date 30 days ahead.
                int creditCode = Integer.parseInt(customerDetailsObj.getCreditCode());

                switch (creditCode) {
                    case 0:
                        daysDue = 0;
                        payMessage = "Terms: Due on Delivery";
                        break;
                    case 1:
                        daysDue = 15;
                        payMessage += "\n[Net 15 days]";
                        break;
                    case 2:
                        daysDue = 30;
                        payMessage += "\n[Net 30 days]";
                        break;
                    case 3:
                        daysDue = 45;
                        payMessage += "\n[Net 45 days]";
                        break;
                    default:
                        daysDue = 15;
                        payMessage += "\n[Net 15 days]";
                }

                Calendar c1 = Calendar.getInstance(); // today
                c1.add(Calendar.DAY_OF_MONTH, daysDue); // add due days

                String fullPayDate = DateTimeUtils.dateFormatter(c1.getTime());

                // Budget accounts always get the budget message. Otherwise terms print only when
                // no contract gallons remain or the invoice is split, and other invoices keep
                // their earlier message.
                if (customerDetailsObj.isBudget()) {
                    ((PrintInvoiceObj) printCommonObj).setDueDateMsg("Delivery has been applied to your Budget account.");

                } else if (utils.parseDouble(invoice.getContractGallonsLeft()) <= 0 || invoice.isSplit()) {
                    ((PrintInvoiceObj) printCommonObj).setDueDateMsg(payMessage + " " + fullPayDate);
                }

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }// showDueDateTerms
    }

    /**
     * Rewrites balances, address and account id, and shows contract gallons left. Prebuy contract
     * deliveries are then cut down to their additional fees; all other invoices get the VTX
     * discount line.
     */
    public class PrintInvoiceFedCoops {
        public PrintInvoiceFedCoops() {
            try {
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.MONTH, 1);
                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));

                setInvoiceNumLabelToOrderHostId();

                Product vtxProduct = SolvaViaApp.pricingVtxDbConn.getVtxProductDetails(customerDetailsObj.getAccountNum(), (customerDetailsObj.getProductCode()));

                // The two listed product message codes hide balances; other products relabel the
                // balance rows and compute them from the invoice.
                if (vtxProduct.getVtxProductMessage1().equals("1142") || vtxProduct.getVtxProductMessage1().equals("1142T")) {
                    hidePrevCurBalance();

                } else {
                    ((PrintInvoiceObj) printCommonObj).setCurrentBalLabel("Current Total:");
                    double prepaidBalance = 0;

                    // Prebuy split invoices show the remaining prepaid currency; others show the
                    // invoice's customer balance.
                    if (customerDetailsObj.getContractType().equalsIgnoreCase("prebuy") && invoice.isSplit()) {
                        prepaidBalance = customerDetailsObj.getCurrencyRemaining();
                        ((PrintInvoiceObj) printCommonObj).setPreviousBalLabel("Prepaid Balance:");
                    } else {
                        prepaidBalance = utils.parseDouble(invoice.getCustomerBalance());
                        ((PrintInvoiceObj) printCommonObj).setPreviousBalLabel("Previous Balance:");
                    }

                    ((PrintInvoiceObj) printCommonObj).setPreviousBalTotal(utils.formatCurrencyString(String.valueOf(prepaidBalance)));
                    // Example: an invoice total of 300.00 and a previous balance of 50.00 give
                    // 350.00. This also overwrites the shared currentTotalBalance field.
                    currentTotalBalance = utils.round(utils.parseDouble(invoice.getInvoiceTotal()) + prepaidBalance, 2);
                    ((PrintInvoiceObj) printCommonObj).setPreviousBalTotal(utils.formatCurrencyString(String.valueOf(prepaidBalance)));
                    ((PrintInvoiceObj) printCommonObj).setCurrentBalTotal(utils.formatCurrencyString(String.valueOf(currentTotalBalance)));
                }

                // The label and a line break are prepended to the street address already set.
                String temp = "Delivery Address: \n" + printCommonObj.getCustStreetAddress();
                printCommonObj.setCustStreetAddress(temp);

                // Shown for split invoices or for any non-negative remaining value, so zero also
                // prints.
                if (invoice.isSplit() || utils.parseDouble(invoice.getContractGallonsLeft()) >= 0) {
                    ((PrintInvoiceObj) printCommonObj).setContractVolRemaining("Contract Gallons Left: " + (utils.round(utils.parseDouble(invoice.getContractGallonsLeft()), 2)));
                }

                printCommonObj.setCustPhoneNum("");
                if (!utils.isStringEmpty(customerDetailsObj.getAccountLocation())) {
                    ((PrintInvoiceObj) printCommonObj).setMiscMessage1("Tank loc: " + customerDetailsObj.getAccountLocation());
                }

                printCommonObj.setAccountId(customerDetailsObj.getCustomerCstId() + "-" + customerDetailsObj.getLocation());

                // Prebuy contract deliveries, except for two listed message codes, keep their unit
                // prices but lose all totals; only the additional fee lines and their tax are
                // printed back.
                if (((utils.parseDouble(invoice.getContractGallonsLeft()) > 0) || (invoice.isExactContractVolumeUsed())) && (customerDetailsObj.getContractType()).equalsIgnoreCase("prebuy") && (!vtxProduct.getVtxProductMessage1().equals("1130T")) && (!vtxProduct.getVtxProductMessage1().equals("1142T"))  // AND
                ) {
                    hideInvoiceTotals(false);

                    double invoiceAddFee1Price = utils.parseDouble(invoice.getOtherFee1Net());
                    double invoiceAddFee2Price = utils.parseDouble(invoice.getOtherFee2Net());
                    // Tax Total
                    double invoiceAddFeeTaxTotal = utils.round((utils.parseDouble(invoice.getOtherFee1Tax()) + utils.parseDouble(invoice.getOtherFee2Tax())), 2);
                    // Add Fees Totals
                    double invoiceAddFeesTotalAmount = utils.round((invoiceAddFee1Price + invoiceAddFee2Price), 2);

                    if (invoiceAddFee1Price > 0) {
                        ((PrintInvoiceObj) printCommonObj).setAddFee1Name(invoice.getOtherFee1Description());
                        ((PrintInvoiceObj) printCommonObj).setAddFee1Price(utils.formatCurrencyString(invoice.getOtherFee1Net()));
                    }
                    if (invoiceAddFee2Price > 0) {
                        ((PrintInvoiceObj) printCommonObj).setAddFee2Name(invoice.getOtherFee2Description());
                        ((PrintInvoiceObj) printCommonObj).setAddFee2Price(utils.formatCurrencyString(invoice.getOtherFee2Net()));
                    }

                    if (invoiceAddFeesTotalAmount > 0) {
                        ((PrintInvoiceObj) printCommonObj).setSubTotal(utils.formatCurrencyString(String.valueOf(invoiceAddFeesTotalAmount)));
                    }

                    if (!utils.isStringEmpty(vtxProduct.getVtxProductMessage1())
                            && (vtxProduct.getVtxProductMessage1().equals("1130T") || vtxProduct.getVtxProductMessage1().equals("1142T"))) {
                        double contractTaxTotal = utils.parseDouble(invoice.getRegularTotalTax()) + invoiceAddFeeTaxTotal;
                        double contractInvoiceTotal = contractTaxTotal + invoiceAddFeesTotalAmount;

                        DateTimeUtils.dateFormatterYY(cal.getTime());
                        //reset invoiceTotal, taxTotal
                        ((PrintInvoiceObj) printCommonObj).setTaxTotal(utils.formatCurrencyString(String.valueOf(contractTaxTotal)));
                        ((PrintInvoiceObj) printCommonObj).setInvoiceTotal(utils.formatCurrencyString(String.valueOf(contractInvoiceTotal)));

                    } else {
                        ((PrintInvoiceObj) printCommonObj).setTaxTotal(utils.formatCurrencyString(String.valueOf(invoiceAddFeeTaxTotal)));
                        ((PrintInvoiceObj) printCommonObj).setInvoiceTotal(utils.formatCurrencyString(String.valueOf(invoiceAddFeesTotalAmount + invoiceAddFeeTaxTotal)));
                    }
                } else {
                    // Every other invoice gets the extended VTX discount and its label.
                    double invoiceTotalVtxDiscount = computeVtxDiscountExtended(invoice);
                    setDiscount1DescriptLabel(vtxProduct, invoice, invoiceTotalVtxDiscount);
                }

                ((PrintInvoiceObj) printCommonObj).setDueDateMsg(""); //Hide Due Date message

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }
    }

    /**
     * Hides balances and uses "Quantity" as the header label. It renames fee 1 when charged, uses
     * footer 2 for contract or budget deliveries, adds a notice for three listed product codes,
     * and computes a 0.05 early-pay line.
     */
    public class PrintInvoiceKBJohnson {
        public PrintInvoiceKBJohnson() {
            try {
                hidePrevCurBalance();
                ((PrintInvoiceObj) printCommonObj).setDocumentTypeHeaderLabel("Quantity");

                if (utils.parseDouble(invoice.getFeeCode1Total()) > 0) {
                    ((PrintInvoiceObj) printCommonObj).setDelFee1Name("REGULATORY FEE + FUEL SURCHARGE");
                }

                if (utils.parseDouble(invoice.getContractGallonsLeft()) > 0 || customerDetailsObj.isBudget()) {
                    printCommonObj.setFooterImageName("footer2_image");
                }

                ArrayList<String> productsList = new ArrayList<>();
                productsList.add("007");
                productsList.add("008");
                productsList.add("067");

                if (productsList.contains(customerDetailsObj.getProductCode())) { //Dyed Diesel Fuel product codes
                    ((PrintInvoiceObj) printCommonObj).setCommonTxtMessage("Dyed Diesel Fuel-Non Taxable Use Only-Penalty for Taxable Use");
                }
                if (customerDetailsObj.getDiscountRateFlag().equalsIgnoreCase("Y") && !customerDetailsObj.isBudget() &&
                        (utils.parseDouble(invoice.getContractGallonsLeft()) <= 0 || invoice.isSplit())) {
                    // Example: a 2.499 price rounds to a 2.45 discounted price. On 100 gallons the
                    // non-recalculated total drops by 5.00, due 30 days ahead on the first
                    // discount line.
                    computeDiscount(utils.round((pricingObj.getRegularPrice() - .05), 2), utils.parseDouble(invoice.getRegularGallons()), .05, false, false, "Total if paid by", 1, false, 30);
                }

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }
    }

    public class PrintInvoiceUnitedLandmark {
        /**
         * Blanks the delivery time, balances and contract message; budget customers get the
         * budget-account due message.
         */
        public PrintInvoiceUnitedLandmark() {
            try {
                printCommonObj.setStartActionTime(""); //Hide Time of Delivery field
                hidePrevCurBalance();
                ((PrintInvoiceObj) printCommonObj).setContractVolRemaining("");
                if (customerDetailsObj.isBudget()) {
                    ((PrintInvoiceObj) printCommonObj).setDueDateMsg(mCtx.getResources().getString(R.string.Delivery_applied_to_budget_account));
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }
    }

    public class PrintInvoiceBudget {
        /**
         * Removes the tank fields, shows a fixed compliance message, hides balances, uses the
         * French footer for status 2 accounts, and appends mailing addresses. It then rebuilds the
         * tax lines without rates, zero lines or the fee/aux line.
         */
        public PrintInvoiceBudget() {
            try {
                printCommonObj.setTankSerialNumber("");
                printCommonObj.setStartTankPerc("");
                printCommonObj.setEndTankPerc("");
                printCommonObj.setCommonTxtMessage(mCtx.getResources().getString(R.string.Tank_and_Relief_Valve_Meet_All_Requirements));

                hidePrevCurBalance();
                ((PrintInvoiceObj) printCommonObj).setInvoiceLineTotalTextSize(22);
                if (customerDetailsObj.getAccountStatusId().equals("2")) {
                    printCommonObj.setFooterImageName("footer_fr_image");
                }
                setMailingAddressByAppending();
                // boolean isShowSalesTaxItemRate, boolean isHideZeroTaxLineItem, boolean isShowFeeAuxTax
                ((PrintInvoiceObj)printCommonObj).setSalesTaxLineItems(getInvoiceSalesTaxLineItemsLst(false, true, false));

                // French invoices show the payment due date.

                if (printCommonObj.getLangFlag().equals("fr")) {
                    // French invoices reorder the due date to year-month-day before putting it
                    // into the message.
                    String dueDate = getDueDateByCreditCodeDays(customerDetailsObj.getCreditCode(),
                            customerDetailsObj.getCreditPeriodDays());
                    ((PrintInvoiceObj) printCommonObj).setDueDateMsg(String.format(mCtx.getResources().
                                    getString(R.string.Payment_due_by_colon_val),
                            DateTimeUtils.convertDateMMddyyyyToyyyyMMddStr(dueDate)));
                }

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }
    }

    public class PrintInvoiceGresham {
        /**
         * Runs the VTX discount, shows the first "|"-separated part of the account notes as a
         * ship-to name in the due-date slot, and adds hazard and product notices for listed
         * non-propane product codes.
         */
        public PrintInvoiceGresham() {
            try {
                computeVtxDiscount();

                String[] ss = {"", ""};

                // Notes without "|" leave the due-date message unchanged; an empty first part
                // clears it.
                if (!customerDetailsObj.getAccountNotes().isEmpty() && customerDetailsObj.getAccountNotes().contains("|")) {
                    String[] shipToNotes = customerDetailsObj.getAccountNotes().split("\\|");

                    if (!shipToNotes[0].isEmpty()) {
                        ((PrintInvoiceObj) printCommonObj).setDueDateMsg("Ship To Name: " + shipToNotes[0]);
                    } else {
                        ((PrintInvoiceObj) printCommonObj).setDueDateMsg(""); //Hide Due Date message
                    }
                }

                if (!SharedPrefsUtils.DeliverySettings.isProductTypePropane()) {
                    String prodCode = customerDetailsObj.getProductCode();

                    if (prodCode.equals("15DYE")) {
                        ((PrintInvoiceObj) printCommonObj).setMiscMessage1("DIESEL FUEL, 3, NA 1993, PG 111");
                        ((PrintInvoiceObj) printCommonObj).setCommonTxtMessage(
                                "DYED DIESEL FUELNONTAXABLE USE ONLY. Penalty for taxable use.\nOff highway/not legal for motor vehicle use.");

                    } else if (prodCode.equals("10DSL")) {
                        ((PrintInvoiceObj) printCommonObj).setMiscMessage1("DIESEL FUEL, 3, NA 1993, PG 111");
                        ((PrintInvoiceObj) printCommonObj).setCommonTxtMessage(
                                "#2 ULTRA LOW SULFUR DIESEL FUEL (15-ppm Sulfur Maximum). For use in all diesel vehicles and engines.");

                    } else if (prodCode.equals("00CPRE") || prodCode.equals("00PRE") || prodCode.equals("02CNOL") || prodCode.equals("02NOL")) {
                        ((PrintInvoiceObj) printCommonObj).setMiscMessage1("GASOLINE, 3, UN 1203, PG 11");
                    }
                }

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }
    }

    /**
     * Inner classes read and write the shared fields, so they must be filled before one is built. Each
     * constructor does all its work in a try that only logs under "DDPro". A failure partway leaves
     * the earlier changes in place and skips the rest.
     */
    // Branch specific rules that adjust discounts, tax lines, preset messaging
    // and invoice/ticket labeling of the printed invoice.

    public class PrintInvoiceHopkins {
        /**
         * Computes the VTX discount before building the mailing address. Tank serial and size move
         * to the mail-to block, and a "CIA" credit code sets the payment terms message.
         */
        public PrintInvoiceHopkins() {
            try {
                //set tax and mailing address
                computeVtxDiscount();
                setMailingAddressByHierarchy();

                ((PrintInvoiceObj) printCommonObj).setMailToExtra( "Tank Serial#: " + customerDetailsObj.getTankSerialNum() +
                                    "\nTank Size: " + customerDetailsObj.getTankSize() );

                ((PrintInvoiceObj) printCommonObj).setCustPhoneNum ("");
                ((PrintInvoiceObj) printCommonObj).setTankSerialNumber ( "");

                ((PrintInvoiceObj) printCommonObj).setContractVolRemaining ("");
                ((PrintInvoiceObj) printCommonObj).setCurrentBalLabel ( "New Account Balance:");
                if (customerDetailsObj.getCreditCode().equals( "CIA") ) ((PrintInvoiceObj) printCommonObj).setDueDateMsg( "Payment Terms: CIA");
            }catch(Exception e){ Log.e ("DDPro", e.getMessage(), e ); }
        }
    }

    public class PrintInvoiceLindens {
        public PrintInvoiceLindens() {
            try{
                // Delivery comments are kept only for no-delivery types.
                if(!DeliveryTypeUtil.isNoDeliveryType ( delivery.getDeliveryTypeId() )) ((PrintInvoiceObj) printCommonObj).setDeliveryComments( "" );

                if(customerDetailsObj.getProductCode ().equals ( "010" )){
                    double regPrice = pricingObj.getRegularPrice();
                    double regGals = pricingObj.getRegularGallonsUsed();
                    // The printed price is treated as 90 percent of the original. Example: 2.25 on
                    // 100 gallons gives 250.00 before the discount, so a 225.00 regular net shows
                    // savings of 25.00.
                    double regTotalBeforeDiscount = regPrice/0.9*regGals;
                    double regDiscountTotal = pricingObj.getRegularPriceTotal();
                    double discountSavings = utils.round( regTotalBeforeDiscount - regDiscountTotal, 2);

                    ((PrintInvoiceObj) printCommonObj).setCommonTxtMessage( "This invoice reflects a 10% discount. Thank you for your military service. Your savings is $" + String.valueOf( discountSavings ) );
                }

                ((PrintInvoiceObj) printCommonObj).setInvoiceTotalTextBold ( "1" );
                ((PrintInvoiceObj) printCommonObj).setInvoiceLineTotalTextSize ( 24 );

            }catch(Exception e){ Log.e ("DDPro", e.getMessage(), e ); }
        }
    }

    public class PrintInvoiceThompsonGas {
        /**
         * Renames charged fees, shortens the quantity label and hides balances. It adds units to
         * non-empty quantities and prices, shows the delivering division and replaces the account
         * id with a check-digit number. Listed products then lose their prices; all others get a
         * discount.
         */
        public PrintInvoiceThompsonGas() {
            try{
                if (pricingObj.getAdminFee()>0.0) ((PrintInvoiceObj) printCommonObj).setDelFee1Name ( "H-M DELIVERY CHG" );
                if (pricingObj.getSurcharge()>0.0) ((PrintInvoiceObj) printCommonObj).setDelFee2Name ( "Fuel Recovery Fee" );

                ((PrintInvoiceObj) printCommonObj).setQuantityDelLabel ( "Qty" );

                hidePrevCurBalance();

                // append units to the printed quantities and prices
                if (!((PrintInvoiceObj) printCommonObj).getRegDelQty ().isEmpty ())  ((PrintInvoiceObj) printCommonObj).setRegDelQty (((PrintInvoiceObj) printCommonObj).getRegDelQty () +" (gal)");
                // Example: "123.5" becomes "123.5 (gal)" and "2.4990" becomes "$2.4990 (ppg)";
                // cleared slots stay empty.
                if (!((PrintInvoiceObj) printCommonObj).getContractDelQty ().isEmpty ()) ((PrintInvoiceObj) printCommonObj).setContractDelQty (((PrintInvoiceObj) printCommonObj).getContractDelQty () +" (gal)");
                if (!((PrintInvoiceObj) printCommonObj).getRegDelPrice ().isEmpty ()) ((PrintInvoiceObj) printCommonObj).setRegDelPrice ("$" + ((PrintInvoiceObj) printCommonObj).getRegDelPrice () +" (ppg)");
                if (!((PrintInvoiceObj) printCommonObj).getContractDelPrice ().isEmpty ()) ((PrintInvoiceObj) printCommonObj).setContractDelPrice ("$" + ((PrintInvoiceObj) printCommonObj).getContractDelPrice () +" (ppg)");

                // division the delivery was made from
                Divisions divisions =
                        SolvaViaApp.pricingDbConn.getDivisionDetails ( customerDetailsObj.getAccountNum () );
                ((PrintInvoiceObj) printCommonObj).setMiscMessage1 (  "Delivered From: " + divisions.getDivisionDescript () );

                ((PrintInvoiceObj) printCommonObj).setAccountId (  getCustomAcctNumber( customerDetailsObj.getAccountNum())   );
                ((PrintInvoiceObj) printCommonObj).setDetailsLabel( "Delivery Ticket");

                // hide pricing for specific products
                ArrayList<String> productsList = new ArrayList<>();
                productsList.add ("209");
                productsList.add ("210");
                productsList.add ("211");
                productsList.add ("212");
                productsList.add ("213");
                productsList.add ("214");
                productsList.add ("215");
                productsList.add ("216");
                productsList.add ("217");

                // Products in the list lose prices and totals; all others go on to the discount
                // computation.
                if (productsList.contains (customerDetailsObj.getProductCode ())){
                    hideInvoiceTotals( true  );
                }else{
                    computeDiscount();
                }

                // finance charge flag above 1 clears the due date message
                if(SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase ().contains ( "tg_polo" )){
                    // Integer.parseInt throws on a non-integer flag; the catch logs it at the end
                    // of the constructor.
                    if (!customerDetailsObj.getFinanceChargeFlag ().isEmpty () && Integer.parseInt ( customerDetailsObj.getFinanceChargeFlag() ) > 1) ((PrintInvoiceObj) printCommonObj).setDueDateMsg( "" );
                }

            }catch(Exception e){ Log.e ("DDPro", e.getMessage(), e ); }
        }

        // Calculate discounted total if paid within 10 days
        private void computeDiscount() {
            try{
                // Only for one exact org name, 0.06 per regular gallon comes off the total, due 10
                // days ahead. Example: 100 gallons on a 300.00 total prints 294.00, stored without
                // currency formatting.
                if ( SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().equals( "tgky" ) ) {
                    if (customerDetailsObj.getDiscountRateFlag().equalsIgnoreCase( "Y" ) && !(customerDetailsObj.isBudget())) {
                        if (pricingObj.getContractGallonsLeftAfterUsed() <= 0.0) {
                            double discountAmtOff = pricingObj.getRegularGallonsUsed() * 0.06;

                            double invoiceTotalInclDiscount = utils.round( pricingObj.getTotalAmount() - discountAmtOff, 2);
                            Calendar c = Calendar.getInstance();
                            c.add(Calendar.DATE, 10);
                            ((PrintInvoiceObj) printCommonObj).setDiscount1Descript ( "Total if Paid By "+DateTimeUtils.dateFormatter( c.getTime() ) );
                            ((PrintInvoiceObj) printCommonObj).setDiscount1Total ( String.valueOf( invoiceTotalInclDiscount) );
                        }
                    }
                }
            }catch(Exception e){ Log.e ("DDPro", e.getMessage(), e ); }
        }
    }

    public class PrintInvoicePrimemax {
        public PrintInvoicePrimemax() {
            try{
                // Seeds currentTotalBalance with this invoice's total; computeVtxDiscount replaces
                // it when the customer balance string is non-empty.
                setCurrentTotalBalance ( pricingObj.getTotalAmount() );
                //set tax
                computeVtxDiscount();

                ((PrintInvoiceObj) printCommonObj).setQuantityDelLabel( "Litres");

                ((PrintInvoiceObj) printCommonObj).setCustPhoneNum ( "" );
                ((PrintInvoiceObj) printCommonObj).setTankSerialNumber (  "" );
                ((PrintInvoiceObj) printCommonObj).setCustFullName ( customerDetailsObj.getCustName() );
                ((PrintInvoiceObj) printCommonObj).setInvoiceTotalTextBold ( "1" );
                ((PrintInvoiceObj) printCommonObj).setInvoiceLineTotalTextSize ( 24 );

                // hidden pricing prints a delivery document instead of an invoice
                if(!customerDetailsObj.isPricingVisible()){
                    // Hidden pricing prints without totals and relabels the header; visible
                    // pricing moves the carbon levy out of the tax total.
                    hideInvoiceTotals( true  );
                    ((PrintInvoiceObj) printCommonObj).setDueDateMsg( "" );
                    ((PrintInvoiceObj) printCommonObj).setDocumentTypeHeaderLabel ( "Delivery" );
                }else{
                    formatAuxCarbonTaxLineItem();
                }

                // Without the leave-invoice flag, non-budget invoices clear the due-date message.
                if(!customerDetailsObj.isLeaveInvoiceFlag () && !customerDetailsObj.isBudget ()) ((PrintInvoiceObj) printCommonObj).setDueDateMsg( "" );

            }catch(Exception e){ Log.e ("DDPro", e.getMessage(), e ); }
        }

        // moves the carbon levy out of the tax total into its own aux tax line
        private void formatAuxCarbonTaxLineItem() {
            // Example: "GST|5.00|5%;Carbon Levy|3.20|$0.0774" with 8.20 total tax prints an aux
            // line "CARBON LEVY $0.0774" of 3.20 and a tax total of 5.00. The label keeps the
            // rate's symbols; "%" and "$" are stripped only for the numeric check.
            double carbonLevyTax = 0.0;
            double remainingTax = 0.0;
            try{
                String taxDescRates =  ((PrintInvoiceObj) printCommonObj).getTaxDescRateAmts();
                String taxDescRatesAry[] = taxDescRates.split( ";" );

                String carbonLevyTaxLabel = "";
                for(int i=0; i<taxDescRatesAry.length; i++){
                    String taxDescAmtRate[] = taxDescRatesAry[i].split( "\\|" );

                    String taxDesc = taxDescAmtRate[0];
                    String taxAmt = taxDescAmtRate[1];
                    String taxRateStr = taxDescAmtRate[2];
                    if (taxRateStr.contains ( "%" )) {
                        taxRateStr = taxRateStr.replace ( "%", "" );
                    }
                    if (taxRateStr.contains ( "$" )) {
                        taxRateStr = taxRateStr.replace ( "$", "" );
                    }
                    // rejects entries whose rate is not numeric
                    Double.parseDouble ( taxRateStr );

                    if (taxDesc.trim ().toLowerCase ().contains ( "carbon levy" ) ||
                            taxDesc.trim ().toLowerCase ().contains ( "cl @" )) {
                        carbonLevyTax += Double.parseDouble ( taxAmt );
                        carbonLevyTaxLabel = "CARBON LEVY " + taxDescAmtRate[2];
                    }else{
                        remainingTax = pricingObj.getTotalTax () - carbonLevyTax;
                    }
                }
                // Without a carbon levy entry, the tax total and aux line stay as they were.
                if(!carbonLevyTaxLabel.isEmpty ()){
                    remainingTax = pricingObj.getTotalTax () - carbonLevyTax;
                    ((PrintInvoiceObj) printCommonObj).setAuxTax1Total ( utils.formatCurrencyString( String.valueOf( utils.round( carbonLevyTax, 2 ) ) ) );
                    ((PrintInvoiceObj) printCommonObj).setAuxTax1Desc ( removeTaxTypeIdentifier( carbonLevyTaxLabel ) );
                    ((PrintInvoiceObj) printCommonObj).setTaxTotal ( utils.formatCurrencyString( String.valueOf( utils.round( remainingTax, 2 ) ) ) );
                }

            }catch(Exception e){ Log.e ("DDPro", e.getMessage(), e ); }
        }
    }

    public class PrintInvoiceLakes extends PrintInvoiceObj {
        /**
         * Builds the mailing address, then either hides balances for budget customers or clears
         * the due date and checks for a discount. It extends PrintInvoiceObj but acts only on the
         * enclosing instance's print object.
         */
        public PrintInvoiceLakes() {
            try{
                PrintObjUtil.this.setMailingAddressByAppending ();

                if(PrintObjUtil.this.customerDetailsObj.isBudget ()) {
                    PrintObjUtil.this.hidePrevCurBalance();
                }else{
                    ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj).setDueDateMsg ( "" );
                    checkForDiscount();
                }

            }catch(Exception e){ Log.e ("DDPro", e.getMessage(), e ); }
        }

        private void checkForDiscount() {
            try{
                // Three exclusive cases. A non-LG contract with no gallons left, or a split
                // invoice, gets two discount lines. An LG contract with currency remaining spreads
                // that currency over the locked volume. A non-LG prebuy loses its totals but keeps
                // prices.
                if (utils.parseDouble ( PrintObjUtil.this.customerDetailsObj.getDiscountRateFlag ()) > 0.0 && !PrintObjUtil.this.customerDetailsObj.getContractType ().contains ( "LG" ) &&
                        (utils.parseDouble (  PrintObjUtil.this.invoice.getContractGallonsLeft ()) <= 0.0 || PrintObjUtil.this.invoice.isSplit() )) {

                    // NON-LG contract discount

                    double delGalsAmt = Double.parseDouble ( PrintObjUtil.this.invoice.getRegularGallons () );

                    double delGalsPPG = PrintObjUtil.this.pricingObj.getRegularPrice ();
                    double discountedPPGCredit = utils.round( delGalsPPG - 0.05, 3 );
                    // The first discount line takes 0.05 off for card payment and the second takes
                    // 0.10 for cash, each due 10 days ahead. Each call refreshes the balances
                    // before computing.
                    PrintObjUtil.this.computeDiscount( discountedPPGCredit, delGalsAmt, 0.05, false, false, "Pay Credit Card by", 1,false,  10 );

                    double discountedPPGCash = utils.round( delGalsPPG - 0.1, 3 );
                    PrintObjUtil.this.computeDiscount( discountedPPGCash, delGalsAmt, 0.1, false, false, "Pay Cash-Check-M/O by", 2,false,  10 );

                } else if (PrintObjUtil.this.customerDetailsObj.getContractType ().contains ( "LG" ) && PrintObjUtil.this.customerDetailsObj.getCurrencyRemaining () > 0.0) {
                    // LG contract discount spread over the locked volume remaining
                    double lockedVolumeRemainTotal = 0.0;
                    double discountedQty=0.0;
                    double priceUsed=0.0;
                    if( PrintObjUtil.this.invoice.isSplit() ){
                        discountedQty = utils.parseDouble ( PrintObjUtil.this.invoice.getContractGallonsUsed () );
                        priceUsed = utils.parseDouble ( PrintObjUtil.this.invoice.getContractPrice () );
                        lockedVolumeRemainTotal +=  (utils.parseDouble ( PrintObjUtil.this.invoice.getContractGallonsLeft ()) + utils.parseDouble ( PrintObjUtil.this.invoice.getContractGallonsUsed () ));
                    } else {
                        discountedQty = utils.parseDouble (  PrintObjUtil.this.invoice.getRegularGallons () );
                        priceUsed = utils.parseDouble ( PrintObjUtil.this.invoice.getRegularPrice () );
                        lockedVolumeRemainTotal += ( utils.parseDouble (  PrintObjUtil.this.invoice.getContractGallonsLeft ()) + utils.parseDouble (  PrintObjUtil.this.invoice.getRegularGallons () ));
                    }

                    // Example: 100.00 remaining over 400 gallons left plus 100 used gives 0.20 per
                    // gallon, so a 2.50 price becomes 2.30. The first discount line then uses the
                    // discount period days.
                    double discountRate = utils.round( PrintObjUtil.this.customerDetailsObj.getCurrencyRemaining()/lockedVolumeRemainTotal, 2 );
                    double discountRegPPG = utils.round( priceUsed - discountRate, 2 );
                    PrintObjUtil.this.computeDiscount( discountRegPPG, discountedQty, discountRate, false, false, "Payment Due By", 1,false,  utils.parseInt (PrintObjUtil.this.customerDetailsObj.getDiscountPeriodDays())  );
                } else if(!PrintObjUtil.this.customerDetailsObj.getContractType ().contains ( "LG" ) && (utils.parseDouble (  PrintObjUtil.this.invoice.getContractGallonsLeft ()) > 0.0 || PrintObjUtil.this.invoice.isExactContractVolumeUsed()) ){
                    PrintObjUtil.this.hideInvoiceTotals( false  );
                }

            }catch(Exception e){ Log.e ("DDPro", e.getMessage(), e ); }
        }
    }
}
