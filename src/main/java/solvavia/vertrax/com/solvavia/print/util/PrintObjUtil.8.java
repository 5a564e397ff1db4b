package solvavia.vertrax.com.solvavia.print.util;

import android.app.Activity;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.logic.MainPricing;
import solvavia.vertrax.com.solvavia.pricing.model.CustomerDetailsObj;
import solvavia.vertrax.com.solvavia.pricing.model.Product;
import solvavia.vertrax.com.solvavia.print.model.PrintCommonObj;
import solvavia.vertrax.com.solvavia.print.model.PrintInvoiceObj;
import solvavia.vertrax.com.solvavia.state.model.Invoice;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.utils;
import java.util.ArrayList;
import java.util.Calendar;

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
public class PrintObjUtil {

    private static Activity mCtx;
    MainPricing pricingObj;
    CustomerDetailsObj customerDetailsObj = new CustomerDetailsObj();
    Invoice invoice = new Invoice();
    private double currentTotalBalance = 0;
    PrintCommonObj printCommonObj;

    public class PrintInvoiceConsolidatedElectric {

        public PrintInvoiceConsolidatedElectric() {
            // Each layout constructor edits the shared outer printCommonObj in place. A failure
            // part way leaves the earlier edits applied and is only logged. That includes a
            // ClassCastException when printCommonObj is not a PrintInvoiceObj.
            try {
                hidePrevCurBalance();

                // With account "1234" and legacy number "98", the printed account ID becomes
                // "1234-98".
                if (!customerDetailsObj.getLegacyAccountNumber().isEmpty()) {
                    printCommonObj.setAccountId(customerDetailsObj.getAccountNum() + "-" + customerDetailsObj.getLegacyAccountNumber());
                }

                // These three product codes print no due date; all other products get payment
                // terms.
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
                // A non-numeric credit code throws here. The catch below then leaves the due date
                // message as it was.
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
                    // Any credit code other than 0 to 3 falls back to Net 15.
                    default:
                        daysDue = 15;
                        payMessage += "\n[Net 15 days]";
                }

                Calendar c1 = Calendar.getInstance(); // today
                // Calendar rolls over month ends, so 15 days after January 20 gives February 4.
                c1.add(Calendar.DAY_OF_MONTH, daysDue); // add due days

                String fullPayDate = DateTimeUtils.dateFormatter(c1.getTime());

                // A budget message takes priority over terms. Terms print only when no contract
                // gallons remain or the delivery is split; otherwise the message is left
                // untouched.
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

    public class PrintInvoiceFedCoops {

        public PrintInvoiceFedCoops() {
            try {
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.MONTH, 1);
                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));

                setInvoiceNumLabelToOrderHostId();

                Product vtxProduct = SolvaViaApp.pricingVtxDbConn.getVtxProductDetails(customerDetailsObj.getAccountNum(), (customerDetailsObj.getProductCode()));

                if (vtxProduct.getVtxProductMessage1().equals("1142") || vtxProduct.getVtxProductMessage1().equals("1142T")) {
                    hidePrevCurBalance();

                } else {
                    ((PrintInvoiceObj) printCommonObj).setCurrentBalLabel("Current Total:");
                    double prepaidBalance = 0;

                    // A split prebuy delivery shows the contract's remaining currency as the prior
                    // balance. Every other case shows the customer balance.
                    if (customerDetailsObj.getContractType().equalsIgnoreCase("prebuy") && invoice.isSplit()) {
                        prepaidBalance = customerDetailsObj.getCurrencyRemaining();
                        ((PrintInvoiceObj) printCommonObj).setPreviousBalLabel("Prepaid Balance:");
                    } else {
                        prepaidBalance = utils.parseDouble(invoice.getCustomerBalance());
                        ((PrintInvoiceObj) printCommonObj).setPreviousBalLabel("Previous Balance:");
                    }

                    ((PrintInvoiceObj) printCommonObj).setPreviousBalTotal(utils.formatCurrencyString(String.valueOf(prepaidBalance)));
                    // The total is rounded to two places, e.g. an invoice of 120.50 plus a balance
                    // of 35.25 gives 155.75. It is also kept in the outer field
                    // currentTotalBalance.
                    currentTotalBalance = utils.round(utils.parseDouble(invoice.getInvoiceTotal()) + prepaidBalance, 2);
                    ((PrintInvoiceObj) printCommonObj).setPreviousBalTotal(utils.formatCurrencyString(String.valueOf(prepaidBalance)));
                    ((PrintInvoiceObj) printCommonObj).setCurrentBalTotal(utils.formatCurrencyString(String.valueOf(currentTotalBalance)));
                }

                // The label is prefixed to the stored address, so running this twice on the same
                // object would repeat it.
                String temp = "Delivery Address: \n" + printCommonObj.getCustStreetAddress();
                printCommonObj.setCustStreetAddress(temp);

                // Zero passes this test, so a used-up contract still prints "Contract Gallons
                // Left: 0.0". A negative count prints only on a split delivery.
                if (invoice.isSplit() || utils.parseDouble(invoice.getContractGallonsLeft()) >= 0) {
                    ((PrintInvoiceObj) printCommonObj).setContractVolRemaining("Contract Gallons Left: " + (utils.round(utils.parseDouble(invoice.getContractGallonsLeft()), 2)));
                }

                // The phone number is blanked so it does not print on this layout.
                printCommonObj.setCustPhoneNum("");
                if (!utils.isStringEmpty(customerDetailsObj.getAccountLocation())) {
                    ((PrintInvoiceObj) printCommonObj).setMiscMessage1("Tank loc: " + customerDetailsObj.getAccountLocation());
                }

                // This replaces any account ID set earlier with customer ID and location joined by
                // "-".
                printCommonObj.setAccountId(customerDetailsObj.getCustomerCstId() + "-" + customerDetailsObj.getLocation());

                // This branch runs when a prebuy contract covers the delivery: gallons are still
                // left or the contract volume was used exactly. It is skipped for products whose
                // message code is "1130T" or "1142T". In that case only the additional fees and
                // their tax are printed as the invoice amount.
                if (((utils.parseDouble(invoice.getContractGallonsLeft()) > 0) || (invoice.isExactContractVolumeUsed())) && (customerDetailsObj.getContractType()).equalsIgnoreCase("prebuy") && (!vtxProduct.getVtxProductMessage1().equals("1130T")) && (!vtxProduct.getVtxProductMessage1().equals("1142T"))  // AND
                ) {
                    // Invoice totals are hidden first, then the fee subtotal, tax and total are
                    // rebuilt below. For example, fees of 5.00 and 2.50 with taxes of 0.40 and
                    // 0.20 print a subtotal of 7.50, tax of 0.60 and a total of 8.10.
                    hideInvoiceTotals(false);

                    double invoiceAddFee1Price = utils.parseDouble(invoice.getOtherFee1Net());
                    double invoiceAddFee2Price = utils.parseDouble(invoice.getOtherFee2Net());
                    // Tax Total
                    double invoiceAddFeeTaxTotal = utils.round((utils.parseDouble(invoice.getOtherFee1Tax()) + utils.parseDouble(invoice.getOtherFee2Tax())), 2);
                    // Add Fees Totals
                    double invoiceAddFeesTotalAmount = utils.round((invoiceAddFee1Price + invoiceAddFee2Price), 2);

                    // A fee line is printed only when its net is positive, but both nets are still
                    // summed into the fee total whatever their sign.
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
                    // Outside the prebuy-covered case, the discount label is set from the computed
                    // discount instead.
                    double invoiceTotalVtxDiscount = computeVtxDiscountExtended(invoice);
                    setDiscount1DescriptLabel(vtxProduct, invoice, invoiceTotalVtxDiscount);
                }

                ((PrintInvoiceObj) printCommonObj).setDueDateMsg(""); //Hide Due Date message

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }
    }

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

    public class PrintInvoiceKBJohnson {

        public PrintInvoiceKBJohnson() {
            try {
                hidePrevCurBalance();
                ((PrintInvoiceObj) printCommonObj).setDocumentTypeHeaderLabel("Quantity");

                // The fee label is replaced only when fee code 1 carries a positive total.
                if (utils.parseDouble(invoice.getFeeCode1Total()) > 0) {
                    ((PrintInvoiceObj) printCommonObj).setDelFee1Name("REGULATORY FEE + FUEL SURCHARGE");
                }

                // Contract and budget deliveries use the alternate footer image.
                if (utils.parseDouble(invoice.getContractGallonsLeft()) > 0 || customerDetailsObj.isBudget()) {
                    printCommonObj.setFooterImageName("footer2_image");
                }

                // Codes are compared exactly, so codes with other formatting or spacing do not get
                // the message.
                ArrayList<String> productsList = new ArrayList<>();
                productsList.add("007");
                productsList.add("008");
                productsList.add("067");

                if (productsList.contains(customerDetailsObj.getProductCode())) { //Dyed Diesel Fuel product codes
                    ((PrintInvoiceObj) printCommonObj).setCommonTxtMessage("Dyed Diesel Fuel-Non Taxable Use Only-Penalty for Taxable Use");
                }
                // The discount applies only with flag "Y", for non-budget accounts, and only where
                // the contract does not cover the delivery. The price passed is the regular price
                // less 0.05, rounded to two places, e.g. 3.299 gives 3.25.
                if (customerDetailsObj.getDiscountRateFlag().equalsIgnoreCase("Y") && !customerDetailsObj.isBudget() &&
                        (utils.parseDouble(invoice.getContractGallonsLeft()) <= 0 || invoice.isSplit())) {
                    computeDiscount(utils.round((pricingObj.getRegularPrice() - .05), 2), utils.parseDouble(invoice.getRegularGallons()), .05, false, false, "Total if paid by", 1, false, 30);
                }

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }
    }

    public class PrintInvoiceFolgerGas {

        public PrintInvoiceFolgerGas() {
            try {
                ((PrintInvoiceObj) printCommonObj).setDueDateMsg("");  //Hide Due Date
                ((PrintInvoiceObj) printCommonObj).setContractVolRemaining(""); //Hide Contract Gallons message

                hidePrevCurBalance();
                // The previous and current balances are hidden before the discount is computed.
                computeVtxDiscount();

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }
    }

    public class PrintInvoiceUnitedLandmark {

        public PrintInvoiceUnitedLandmark() {
            try {
                // An empty start time hides the delivery time field.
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

        public PrintInvoiceBudget() {
            try {
                // Tank serial and fill percentages are blanked so they do not print on this
                // layout.
                printCommonObj.setTankSerialNumber("");
                printCommonObj.setStartTankPerc("");
                printCommonObj.setEndTankPerc("");
                printCommonObj.setCommonTxtMessage(mCtx.getResources().getString(R.string.Tank_and_Relief_Valve_Meet_All_Requirements));

                hidePrevCurBalance();
                ((PrintInvoiceObj) printCommonObj).setInvoiceLineTotalTextSize(22);
                // Only account status "2" switches to this footer image.
                if (customerDetailsObj.getAccountStatusId().equals("2")) {
                    printCommonObj.setFooterImageName("footer_fr_image");
                }
                // The mailing address is appended before the sales tax lines are set.
                setMailingAddressByAppending();
                // boolean isShowSalesTaxItemRate, boolean isHideZeroTaxLineItem, boolean isShowFeeAuxTax
                ((PrintInvoiceObj)printCommonObj).setSalesTaxLineItems(getInvoiceSalesTaxLineItemsLst(false, true, false));

                // French invoices show the payment due date.

                if (printCommonObj.getLangFlag().equals("fr")) {
                    // The due date from the credit code and period is rearranged from MMddyyyy
                    // into yyyyMMdd order before formatting.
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

        public PrintInvoiceGresham() {
            try {
                computeVtxDiscount();

                String[] ss = {"", ""};

                // The pipe is escaped because split takes a regular expression. The text before
                // the first "|" is the ship-to name. Notes starting with "|" hide the message, and
                // notes without "|" leave it unchanged.
                if (!customerDetailsObj.getAccountNotes().isEmpty() && customerDetailsObj.getAccountNotes().contains("|")) {
                    String[] shipToNotes = customerDetailsObj.getAccountNotes().split("\\|");

                    if (!shipToNotes[0].isEmpty()) {
                        ((PrintInvoiceObj) printCommonObj).setDueDateMsg("Ship To Name: " + shipToNotes[0]);
                    } else {
                        ((PrintInvoiceObj) printCommonObj).setDueDateMsg(""); //Hide Due Date message
                    }
                }

                // These product lines are set only when the delivery product type is not propane.
                // Codes must match exactly, including case.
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
}
