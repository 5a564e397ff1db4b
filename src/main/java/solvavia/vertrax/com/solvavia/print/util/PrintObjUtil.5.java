package solvavia.vertrax.com.solvavia.print.util;

import android.app.Activity;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.logic.MainPricing;
import solvavia.vertrax.com.solvavia.pricing.model.Branch;
import solvavia.vertrax.com.solvavia.pricing.model.CustomerDetailsObj;
import solvavia.vertrax.com.solvavia.pricing.model.Truck;
import solvavia.vertrax.com.solvavia.print.model.PrintCommonObj;
import solvavia.vertrax.com.solvavia.print.model.PrintInvoiceObj;
import solvavia.vertrax.com.solvavia.state.model.Delivery;
import solvavia.vertrax.com.solvavia.state.model.Invoice;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.utils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

// Balance, discount and customer-address helpers that fill the printed invoice.
public class PrintObjUtil {
    CustomerDetailsObj customerDetailsObj = new CustomerDetailsObj();
    Delivery delivery = new Delivery();
    Invoice invoice = new Invoice();

    /**
     * Label strings are read through this, so it must be set before discounts or balance labels
     * are formatted.
     */
    private static Activity mCtx;

    MainPricing pricingObj;
    PrintCommonObj printCommonObj;

    private double currentTotalBalance = 0;
    private double previousBalance = 0;
    private boolean mAddDiscountToCreditBalanceFlag = false;
    private boolean mIsHidePrevCurBalance = false;

    /* Get Previous and Current Total Balances */
    private void getPreviousCurrentTotalBalances() {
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

                // With balances hidden, the previous balance is not refreshed, but the current
                // total still adds whatever it holds, 0 unless set earlier.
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


    private void hidePrevCurBalance() {
        try {
            // The flag also stops later discount calculations from filling the balance fields, so
            // set it before computing discounts.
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
        try {

            // Quantity columns stay; unit prices are blanked only when asked.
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


    private void setCurrentTotalBalance(double totalBalance) {
        currentTotalBalance = totalBalance;
    }

    /**
     * Prebuy means contract gallons remain or the exact contract volume was used.
     */
    private boolean isPrebuy() {
        return (utils.parseDouble(invoice.getContractGallonsLeft()) > 0.00 || invoice
                .isExactContractVolumeUsed());
    }

    private void prependTruckHostIdToInvoiceNumber(int hostIdNumDigits,
                                                   int invoiceIdNumDigits) {
        try {
            Truck truck = SolvaViaApp.pricingDbConn
                    .getTruckDetails(String.valueOf(SharedPrefsUtils.Truck.getTruckId()));

            // An empty truck host id leaves the invoice number unchanged.
            if (!utils.isStringEmpty(truck.getTruckHostId())) {

                // Example: host id "7" with 3 digits gives "007"; order id "42" with 6 digits
                // gives "000042"; the invoice number becomes "007-000042".
                String truckHostId = String
                        .format("%0" + hostIdNumDigits + "d",
                                utils.parseInt(truck.getTruckHostId()));

                String invoiceNum = printCommonObj.getOrderId();
                // Mobile order ids are formatted by utils rather than zero-padded.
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

    private void setDriverNameToDriverHostId() {
        try {
            String driverHostId = SolvaViaApp.pricingDbConn
                    .getDriverHostId(SharedPrefsUtils.Driver.getDriverId());
            // An empty host id keeps the existing driver name.
            if (!driverHostId.isEmpty()) {
                printCommonObj.setDriverName(driverHostId);
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    private void setAccountIdToDivisionHyphenCustId() {
        // Example: division "3" and customer id "1001" give "3-1001". This method has no catch, so
        // a failure reaches the caller.
        String divHyphenCstId = (customerDetailsObj.getDivision())
                + "-" + customerDetailsObj.getCustomerCstId();

        ((PrintInvoiceObj) printCommonObj)
                .setAccountId(divHyphenCstId);
    }

    /**
     * VTX pricing uses the credit period in days, defaulting to 15; otherwise credit codes 0 to 3
     * mean 0, 10, 20 or 30 days and any other code 15. On an exception the result is "".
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

    protected void computeVtxDiscount() {
        try {

            // Balances must be refreshed first; the negative-balance test and the split-credit
            // calculation read them.
            getPreviousCurrentTotalBalances();

            // A discount line is written only under VTX pricing, with a non-negative current
            // balance, outside budget RCC customers, with no contract gallons left or in use, and
            // with a positive discount rate.
            if (SharedPrefsUtils.BackOfficeSettings.isVtxPricing()
                    && !(currentTotalBalance < 0)
                    && !(customerDetailsObj.isBudget() && SharedPrefsUtils.BackOfficeSettings
                    .isVtxPricingRCC())
                    && !invoice.isExactContractVolumeUsed()
                    && !(utils.parseDouble(invoice.getContractGallonsLeft()) > 0.0)
                    && !customerDetailsObj.getDiscountRateFlag().isEmpty()
                    && utils.parseDouble(customerDetailsObj
                    .getDiscountRateFlag()) > 0.0) {

                double regPPG = utils.parseDouble(invoice.getRegularPrice());
                double discountRate = Double.parseDouble(customerDetailsObj
                        .getDiscountRateFlag());
                double regGalsDelivered = utils
                        .parseDouble(invoice.getRegularGallons());
                double discountedRegPPG = 0.00;
                boolean reCalcTax = false;
                double invoiceTotalVtxDiscount = 0;
                double taxRate = 0;

                // "C" subtracts the rate per gallon and "P" takes a fraction off. Example: 3.499
                // with C 0.10 gives 3.399; with P 0.05 it gives 3.32405, rounded to 3.324. Any
                // other type leaves the price at 0.
                if (customerDetailsObj.getDiscountType().equalsIgnoreCase("C"))
                    discountedRegPPG = utils.round(regPPG - discountRate, 3);
                else if (customerDetailsObj.getDiscountType().equalsIgnoreCase(
                        "P"))
                    discountedRegPPG = utils.round(regPPG
                            * (1.0 - discountRate), 3);

                double discountedRegTotal = regGalsDelivered
                        * discountedRegPPG;

                if (pricingObj.getTotalTax() > 0.00) {
                    // Tax rate is the share of regular tax in the regular price total, rounded to
                    // 4 places here.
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

                // showCreditIfApplicable is false here, so a negative total leaves discount line 1
                // blank. A non-numeric discount period throws and no line is written.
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
        double invoiceTotalDiscount = 0.00;
        double discountedRegTotal = discountedGals * discountedRegPPG;
        double taxRate = 0;

        try {

            // When the exact contract volume is used, nothing is written and 0 is returned.
            if (!pricingObj.isExactContractVolumeUsed()) {

                if (reCalcTax) {
                    if (pricingObj.getTotalTax() > 0.00) {

                        taxRate = utils.round(
                                (pricingObj.getRegularTaxTotal() / pricingObj.getRegularPriceTotal()),
                                5);
                        invoiceTotalDiscount = discountedRegTotal
                                + (taxRate * discountedRegTotal);
                    } else {
                        invoiceTotalDiscount = discountedRegTotal;
                    }
                } else {
                    // Without a tax recalculation the total starts from the pricing totals.
                    // Example: 300.00 + 21.00 tax - 0.05 * 100 gallons = 316.00.
                    invoiceTotalDiscount = pricingObj.getActionTotalAmount()
                            + pricingObj.getSubtotalTax() - (discountCentsOff * discountedGals);
                }

                // Divvy the discount for split credits
                invoiceTotalDiscount = computeSplitCreditDiscountTotal(
                        invoiceTotalDiscount, taxRate, discountCentsOff,
                        discountedGals, addPrevBalToDiscountOverride);

                invoiceTotalDiscount = utils.round(invoiceTotalDiscount, 2);

                // A positive previous balance is added after rounding; a negative one is handled
                // in the split-credit step.
                if (previousBalance > 0) {
                    invoiceTotalDiscount += previousBalance;
                }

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
     * Folds balances, fees and credits into a discounted total. Split invoices with sales tax
     * rebuild it from the current balance and ignore the incoming value; non-split invoices whose
     * contract type lacks "LG" add fees and fee taxes; all others replace it with the current
     * balance minus the gallon discount.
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
                // Example: balance 500.00, getRegularPrice() 200.00, tax rate 0.07 gives 214.00
                // and 286.00; with 0.10 off on 100 gallons, (200.00 - 10.00) * 1.07 = 203.30 is
                // added, for 489.30.
                double regularFuelTotalWTax = utils.round(
                        pricingObj.getRegularPrice() * (1 + taxRate), 2);

                invoiceTotalDiscount = utils.round(currentTotalBalance
                        - regularFuelTotalWTax, 2);

                if (invoiceTotalDiscount < 0) // if we over calculated
                    invoiceTotalDiscount = 0;

                double regularFuelTotalWoutTax = utils.round(
                        pricingObj.getRegularPrice(), 2);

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
                // A zero or negative balance overrides every branch above: the result becomes a
                // credit. Example: 0.10 off on 200 gallons is -20.00, with tax rate 0.07 it is
                // -21.40; a balance of -50.00 then ends at -71.40.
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
                if (mAddDiscountToCreditBalanceFlag) { // and the special case
                    // flag exists
                    double endingCurBal;

                    // A discount larger than the balance turns into a credit, computed the same
                    // way as the non-positive balance case.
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

                    // A negative ending balance is printed as a credit balance and the discount
                    // line gets 0, which formatDiscountLine1 and formatDiscountLine2 print as
                    // blank.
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
                        // A negative previous balance lowers the discounted total, except on
                        // prebuy invoices without the override, or for budget customers.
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

            // The total is written first and blanked when nothing was delivered, the total is
            // zero, or it is a credit that is not to be shown.
            if (delivery.getDeliveredQty() == 0 || invoiceDiscountTotal == 0
                    || (invoiceDiscountTotal < 0 && !showCreditIfApplicable)) {

                ((PrintInvoiceObj) printCommonObj).setDiscount1Total("");
                ((PrintInvoiceObj) printCommonObj).setDiscount1Descript("");

            } else {
                // The pay-by date is daysDue days from today, appended after the message.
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

            // Line 2 tests the pricing action quantity, where line 1 tests the delivered quantity.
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


    protected String getCustomAcctNumber(String acctNo) {

        String branchHostId = "";
        int checkDigit = 0;

        try {
            int q;
            Branch branch = SolvaViaApp.pricingDbConn
                    .getBranchDetailsAssignedToDriver();
            // If the branch lookup throws, the host id stays empty and the result starts with "-".
            branchHostId = branch.getBranchHostId();

            // Check digit: every second digit doubled, digit sums added up
            String tmp = branchHostId + acctNo;
            // Digits at even positions, counting from 1 at the left, are doubled and their digit
            // sums added. Example: "12" gives 1 + 4 = 5, so the check digit is 10 - 5 = 5 and the
            // result is "1-2-5"; a doubled 9 is 18, which counts as 9.
            for (int i = 0; i < tmp.length(); i++) {
                // A non-digit character throws here; the loop stops and the running sum reaches
                // the return value as it stands.
                q = Integer.valueOf(String.valueOf(tmp.charAt(i)));
                if ((i + 1) % 2 == 0) {
                    q = q * 2;
                }
                checkDigit = (int) (checkDigit + Math.floor(q / 10) + (q % 10));
            }
            checkDigit = 10 - (checkDigit % 10);
            // A sum that is a multiple of 10 gives a check digit of 0, not 10.
            if (checkDigit == 10) {
                checkDigit = 0;
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        return branchHostId + "-" + acctNo + "-" + checkDigit;
    }

    public void setMailingAddressByHierarchy() {
        try {
            if (!customerDetailsObj.getCustName().isEmpty()) {
                printCommonObj.setMailToName(customerDetailsObj.getCustName());
            }
            // Mailing address 1 wins, then mailing address 2, then the full address.
            if (!customerDetailsObj.getMailingAddress1().isEmpty()) {
                printCommonObj.setMailToAddress(customerDetailsObj.getMailingAddress1());
            } else if (!customerDetailsObj.getMailingAddress2().isEmpty()) {
                printCommonObj.setMailToAddress(customerDetailsObj.getMailingAddress2());
            } else {
                printCommonObj.setMailToAddress(
                        customerDetailsObj.getActFullAddress());
            }

            // City, state and postal code are used only when both parts are present; otherwise
            // only the customer city is printed.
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

}
