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
import solvavia.vertrax.com.solvavia.state.model.Delivery;
import solvavia.vertrax.com.solvavia.state.model.Invoice;
import solvavia.vertrax.com.solvavia.state.model.Order;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.utils;
import java.util.Calendar;

/**
 * Each inner class applies its layout changes in its constructor by changing the outer instance's
 * shared print object. It must be created through a populated PrintObjUtil instance.
 */
public class PrintObjUtil {
    private static Activity mCtx;
    MainPricing pricingObj;
    /**
     * These defaults are replaced by real data before printing. pricingObj and printCommonObj
     * start null and must be assigned before any inner class is built.
     */
    CustomerDetailsObj customerDetailsObj=new CustomerDetailsObj();
    Order order=new Order();
    Delivery delivery=new Delivery();
    Invoice invoice=new Invoice();
    PrintCommonObj printCommonObj;

    public class PrintInvoiceMcNeill {
        public PrintInvoiceMcNeill() {
            computeVtxDiscount();
            // Hide totals for prebuy prints that are not split
            if (isPrebuy()
                    && !invoice.isSplit()) {
                hideInvoiceTotals(true);
            }
        }
    }

    public class PrintInvoiceMontanari {
        public PrintInvoiceMontanari() {
            computeVtxDiscount();
            printCommonObj.setCommonTxtMessage(customerDetailsObj.getVtxCustNotes2());
        }
    }

    public class PrintInvoiceCoreFuel {
        public PrintInvoiceCoreFuel() {
            // Any failure is logged and stops the remaining steps, and changes already made to the
            // print object stay.
            try {
                hidePrevCurBalance();
                computeVtxDiscount();
                ((PrintInvoiceObj) printCommonObj).setTankSerialNumber("");
                String msg = "";
                // Dont display tank full for propane
                if (!SharedPrefsUtils.DeliverySettings.isProductTypePropane()) {
                    // Propane gets an empty message, which still replaces any earlier common
                    // message.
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
                // Only an empty value clears the due-date message. A false value leaves whatever
                // message was already set.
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

    public class PrintInvoiceQualityPropane {
        public PrintInvoiceQualityPropane() {
            try {
                hidePrevCurBalance();
                computeVtxDiscount();
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }
    }

    public class PrintInvoiceGreenwell {
        public PrintInvoiceGreenwell() {
            // The discount is computed only for non-budget accounts at 75% or more after delivery
            // on price code 1101 or 1110. The balance is hidden in every case.
            if (!customerDetailsObj.isBudget() && delivery.getEndTankPerc() >= 75
                    && (customerDetailsObj.getDefaultPriceCode().equals("1101")
                    || customerDetailsObj.getDefaultPriceCode().equals("1110"))) {
                computeVtxDiscount();
            }
            hidePrevCurBalance();
        }
    }

    public class PrintInvoiceHirschman {
        public PrintInvoiceHirschman() {
            // Only one of the discount, prebuy and budget messages is set, in that order of
            // priority. The prebuy or budget branch overwrites the promotional message set just
            // above. In the prebuy test, && binds tighter than ||, so the cylinder check limits
            // only the account-prebuy case.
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
                // Period days go through a double, so "30.0" becomes 30. A non-numeric value
                // throws out of the constructor because nothing here catches it.
                int discountDaysDue = (int) (Double.parseDouble(customerDetailsObj.getDiscountPeriodDays()));
                double discountRate = utils.parseDouble(PrintObjUtil.this.customerDetailsObj.getDiscountRateFlag());
                // The rate is taken as a per-gallon amount: price 2.4990 less 0.10 gives 2.3990,
                // printed at 3 places as 2.399.
                double discountPPG = utils.round((utils.parseDouble(PrintObjUtil.this.invoice.getPriceUsed()) - discountRate), 4);
                // 150 regular gallons × 0.10 gives a deduction of 15.00.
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
            // The truck field is reused to show the PO number.
            printCommonObj.setTruckName(order.getPurchaseOrderNumber());
            // Remove inspector
            printCommonObj.setDeliveryDetailsMiscLabel1("");
            printCommonObj.setDeliveryDetailsMiscValue1("");
            setInvoiceNumLabelToOrderHostId();
            // mCtx is static and must be set before this constructor runs. The meter-sale slot is
            // reused to show the truck.
            printCommonObj.setMeterSaleNumLabel(mCtx.getString(R.string.Truck_colon));
            printCommonObj.setMeterSaleNum(SharedPrefsUtils.Truck.getTruckName());
        }

        private boolean isCylinderProduct() {
            boolean rtnFlag = false;
            try {
                // Product codes 07, 08 and 09 count as cylinders. Any exception, such as a null
                // code, gives false.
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
         * True when the override price code contains "R05" anywhere but contains neither "R0501"
         * nor "R0511". Any exception, such as a null code, gives false.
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

    public class PrintInvoiceNEPropane {
        public PrintInvoiceNEPropane() {
            // Remove old balance from invoice
            hidePrevCurBalance();
            // Clear Contract discount label
            ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj).setDiscount1Descript("");
            ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj).setDiscount1Total("");
        }
    }

    public class PrintInvoiceEarnheart {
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

    public class PrintInvoiceMidwestBottleGas {
        public PrintInvoiceMidwestBottleGas() {
            try {
                computeDiscount();
                // Fixed terms text that replaces any common message. The due-date line is cleared
                // just below.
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
            // Discount applies when the rate flag is "Y", or when delivery type "11" has zero or
            // fewer contract gallons left.
            if (customerDetailsObj.getDiscountRateFlag().equalsIgnoreCase("Y")
                    || (customerDetailsObj.getCustDeliveryType().equals("11")
                    && utils.parseDouble(invoice.getContractGallonsLeft()) <= 0)) {
                // Takes five cents off each regular gallon, so 100 gal at 2.50 gives (2.50 - 0.05)
                // × 100 = 245.00 before tax.
                double regTotalWithDiscount = (PrintObjUtil.this.pricingObj.getRegularPrice() - 0.05) * PrintObjUtil.this.pricingObj.getRegularGallonsUsed();
                double regTotalWithTax = PrintObjUtil.this.pricingObj.getRegularPriceTotal() + PrintObjUtil.this.pricingObj.getRegularTaxTotal();
                double invoiceTotalDiscount;
                if (PrintObjUtil.this.pricingObj.getSubtotalTax() > 0) {
                    // Tax rate is taken from this invoice's amounts and rounded to 4 places, so
                    // 17.50 tax on a 250.00 regular total gives 0.07.
                    double taxRate = utils.round(PrintObjUtil.this.pricingObj.getSubtotalTax() / PrintObjUtil.this.pricingObj.getRegularPriceTotal(), 4);
                    double regTotalWithDiscountAndTax = (1 + taxRate) * regTotalWithDiscount;
                    // Keeps every non-regular charge and swaps in the discounted, taxed regular
                    // part. Total 300.00 with a regular total of 267.50 gives 32.50 + 1.07 × 245 =
                    // 294.65.
                    invoiceTotalDiscount = utils.round((PrintObjUtil.this.pricingObj.getTotalAmount() - regTotalWithTax) + regTotalWithDiscountAndTax, 2);
                } else {
                    // With no subtotal tax, the discounted figure is the regular gallons alone,
                    // and other charges on the invoice are left out.
                    invoiceTotalDiscount = utils.round(regTotalWithDiscount, 2);
                }
                Calendar c = Calendar.getInstance();
                // The 15 days here and the "15 DAYS" in the printed text must change together.
                c.add(Calendar.DATE, 15);
                // A zero or negative result prints no discount line at all.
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
                // A zero or negative rate leaves the default tax label as it is.
                if (taxRateUsed > 0) {
                    // Values below 1.0 are read as fractions and values of 1.0 or more as
                    // percentages, so 0.07 prints as 7% and 7 also prints as 7%.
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
                        // A parse result of zero or less falls back to the 20th.
                        int dayDue = utils.parseInt(customerDetailsObj.getCreditDesc().substring(0, 2));
                        // default value 20 in case cant be resolved
                        if (dayDue <= 0)
                            dayDue = 20;
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.MONTH, 1);
                        // The day is set after moving to next month. Calendar is lenient by
                        // default, so a day past the month's end rolls into the following month.
                        cal.set(Calendar.DAY_OF_MONTH, dayDue);
                        ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj)
                                .setDueDateMsg("Payment Due By: " + DateTimeUtils.dateFormatterYY(cal.getTime()));
                    }
                    // If creditperioddays is >0, print due date computed from credit code and days
                    else if (utils.parseInt(customerDetailsObj.getCreditPeriodDays()) > 0) {
                        // Reached only when the credit description is neither COD nor FOLL MONTH.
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
                // A String switch throws NullPointerException on a null code, which the catch
                // below logs. Codes not listed leave the messages as they were.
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

}
