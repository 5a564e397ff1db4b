package solvavia.vertrax.com.solvavia.print.util;

import android.app.Activity;
import android.util.Log;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.fragments.actions.PaymentReceiptFragment;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.model.CustomerDetailsObj;
import solvavia.vertrax.com.solvavia.print.model.PaymentItemObj;
import solvavia.vertrax.com.solvavia.print.model.PrintCommonObj;
import solvavia.vertrax.com.solvavia.print.model.PrintInvoiceObj;
import solvavia.vertrax.com.solvavia.print.model.PrintLeakTestObj;
import solvavia.vertrax.com.solvavia.print.model.PrintMeterReadObj;
import solvavia.vertrax.com.solvavia.print.model.PrintPaymentObj;
import solvavia.vertrax.com.solvavia.state.model.LeakTest;
import solvavia.vertrax.com.solvavia.state.model.MeterReading;
import solvavia.vertrax.com.solvavia.state.model.PaymentReceipt;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.utils;
import java.util.Date;

/**
 * Fills the print models for each document type. The per-organisation invoice classes below are
 * inner classes whose constructors edit the outer printCommonObj directly.
 */
public class PrintObjUtil {
    /**
     * Static, so every instance shares it. It must be set before setPrintMeterReadObj runs,
     * because that method reads a string resource through it.
     */
    private static Activity mCtx;

    /**
     * No initializer. Before any setter method runs, it must hold the subtype that method casts to
     * (PrintInvoiceObj, PrintLeakTestObj, PrintPaymentObj or PrintMeterReadObj), or the cast
     * throws.
     */
    PrintCommonObj printCommonObj;
    CustomerDetailsObj customerDetailsObj = new CustomerDetailsObj();
    LeakTest leakTest = new LeakTest();
    PaymentReceipt paymentReceipt = new PaymentReceipt();
    MeterReading meterReading = new MeterReading();

    /**
     * Only the first matching branch runs, so order matters. Most tests are substring matches on
     * the lower-cased org name, so a name holding two keys gets the earlier branch. "ul" must
     * match exactly, since a contains test would catch many other names.
     */
    private void loadCustomUserInvoiceModifications() {
        if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("lakes")) {
            // The instance is thrown away. Each such constructor is called only for its edits to
            // printCommonObj.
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
            // This organisation has no class of its own, so its edits are made inline.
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
            hidePrevCurBalance();
            computeVtxDiscount();
        }

        // Runs after any organisation branch, so totals are hidden for VTX pricing whenever the
        // customer's pricing is not visible, even if an organisation class filled them.
        if (SharedPrefsUtils.BackOfficeSettings.isVtxPricing() &&
                !customerDetailsObj.isPricingVisible()) {
            hideInvoiceTotals(true);
        }

    }

    private void setPrintLeakTestObj() {
        // Document type 2 is the leak test.
        printCommonObj.setDocumentTypeId("2");
        printCommonObj.setOrderId(leakTest.getOrderId());
        ((PrintLeakTestObj)printCommonObj).setInvoiceNumber(utils.formatMobileInvoiceId(leakTest.getOrderId()));
        ((PrintLeakTestObj)printCommonObj).setActionDate(DateTimeUtils.dateFormatter(leakTest.getEndDateTime()));

        ((PrintLeakTestObj)printCommonObj).setStartActionTime(DateTimeUtils.timeFormatterAMPM(leakTest.getStartDateTime()));
        ((PrintLeakTestObj)printCommonObj).setEndActionTime(DateTimeUtils.timeFormatterAMPM(leakTest.getEndDateTime()));

        ((PrintLeakTestObj)printCommonObj).setAttempted(leakTest.isAttempt());
        ((PrintLeakTestObj)printCommonObj).setRelightLightsAccessed(leakTest.isLightAccessed());
        // An empty result prints as not successful.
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

    private void setPrintPaymentObj() {
        // Start time prints as "-". End time is the moment of printing, not the receipt's own
        // time.
        printCommonObj.setDocumentTypeId("3");		//3	Payment
        printCommonObj.setOrderId(paymentReceipt.getOrderId());
        ((PrintPaymentObj)printCommonObj).setInvoiceNumber(utils.formatMobileInvoiceId(paymentReceipt.getOrderId()));
        ((PrintPaymentObj)printCommonObj).setActionDate(DateTimeUtils.dateTimeParser(paymentReceipt.getDateTime())[0]);
        ((PrintPaymentObj)printCommonObj).setStartActionTime("-");
        ((PrintPaymentObj)printCommonObj).setEndActionTime(DateTimeUtils.timeFormatterAMPM(new Date()));

        ((PrintPaymentObj)printCommonObj).setPayments(PaymentReceiptFragment.convertPaymentsArrayListHMToArrayListPaymentItems(
                paymentReceipt.getPaymentItems()));
        // Reformats each payment amount in place. Running this twice on the same list would format
        // already formatted strings.
        for (int i = 0; i < ((PrintPaymentObj)printCommonObj).getPayments().size(); i++) {
            String paymentStr = ((PaymentItemObj)((PrintPaymentObj)printCommonObj).getPayments().get(i)).getPaymentAmount();
            ((PaymentItemObj)((PrintPaymentObj)printCommonObj).getPayments().get(i)).
                    setPaymentAmount(utils.formatCurrencyString(paymentStr));
        }

        ((PrintPaymentObj)printCommonObj).setTotalAmount(utils.formatCurrencyString(
                paymentReceipt.getTotalPayment()));

    }

    private void setPrintMeterReadObj(){
        ((PrintMeterReadObj)printCommonObj).setDocumentTypeId("4");
        // Needs mCtx to be set already.
        printCommonObj.setDocumentTypeHeaderLabel(mCtx.getString(R.string.Ticket));
        // The date and time are formatted to a string and parsed back. Element 0 of the parse
        // result is the date part.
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
            // Subtotal, tax and total use currency formatting that follows the language flag,
            // while unit price and net total use plain decimal formatting. If meter reading
            // pricing is disabled, none of these fields is set here.
            printCommonObj.getPrintCommonPricingObj().setSubTotal(utils.formatCurrencyStringByLangFlag(
                    String.valueOf(meterReading.getActionInvoice().getSubTotal()), printCommonObj.getLangFlag()));

            printCommonObj.getPrintCommonPricingObj().setTotalTax(utils.formatCurrencyStringByLangFlag(
                    String.valueOf(meterReading.getActionInvoice().getTotalTaxes()), printCommonObj.getLangFlag()));
            printCommonObj.getPrintCommonPricingObj().setTotalAmount(utils.formatCurrencyStringByLangFlag(
                    String.valueOf(meterReading.getActionInvoice().getTotalAmount()), printCommonObj.getLangFlag()));
        }

    }

    /**
     * Failures are logged and swallowed, so any fields after the failing call keep their earlier
     * values and the invoice still prints.
     */
    public class PrintInvoiceWilsons {
        public PrintInvoiceWilsons() {
            try {
                hidePrevCurBalance();
                ((PrintInvoiceObj)printCommonObj).setDueDateMsg("");
                ((PrintInvoiceObj)printCommonObj).setStartTotalizer("");
                ((PrintInvoiceObj)printCommonObj).setEndTotalizer("");
                ((PrintInvoiceObj)printCommonObj).setAccountId(customerDetailsObj.getCustomerCstId());
                ((PrintInvoiceObj)printCommonObj).setTankSerialNumber(customerDetailsObj.getLocation());
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }
    }

    /**
     * Same handling as the 1stpropane branch, plus the VTX discount. Exceptions are logged, not
     * rethrown.
     */
    public class PrintInvoiceFolgerGas {
        public PrintInvoiceFolgerGas() {
            try {
                ((PrintInvoiceObj)printCommonObj).setDueDateMsg("");
                ((PrintInvoiceObj)printCommonObj).setContractVolRemaining("");
                hidePrevCurBalance();
                computeVtxDiscount();
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }
    }

    /**
     * No try/catch here, so an exception leaves loadCustomUserInvoiceModifications. The same holds
     * for NEPropane, Greenwell, Montanari, McNeill and DaleGas.
     */
    public class PrintInvoiceEarnheart {
        public PrintInvoiceEarnheart() {
            hidePrevCurBalance();
            ((PrintInvoiceObj)printCommonObj).setDueDateMsg("");
            ((PrintInvoiceObj)printCommonObj).setContractVolRemaining("");
            ((PrintInvoiceObj)printCommonObj).setDiscount1Descript("");
            ((PrintInvoiceObj)printCommonObj).setDiscount1Total("");
        }
    }

    public class PrintInvoiceNEPropane {
        public PrintInvoiceNEPropane() {
            hidePrevCurBalance();
            ((PrintInvoiceObj)printCommonObj).setDiscount1Descript("");
            ((PrintInvoiceObj)printCommonObj).setDiscount1Total("");
        }
    }

    /**
     * The discount applies only to a non-budget customer whose tank ends at 75 percent or more and
     * whose default price code is 1101 or 1110. For example, a delivery ending at 74 percent gets
     * no discount.
     */
    public class PrintInvoiceGreenwell {
        public PrintInvoiceGreenwell() {
            if (!customerDetailsObj.isBudget() &&
                    delivery.getEndTankPerc() >= 75 &&
                    (customerDetailsObj.getDefaultPriceCode().equals("1101") ||
                    customerDetailsObj.getDefaultPriceCode().equals("1110"))) {
                computeVtxDiscount();
            }
            // Balances are hidden whether or not the discount applied.
            hidePrevCurBalance();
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

    public class PrintInvoiceMontanari {
        public PrintInvoiceMontanari() {
            computeVtxDiscount();
            // Replaces the common text message with the customer's second VTX notes field.
            printCommonObj.setCommonTxtMessage(customerDetailsObj.getVtxCustNotes2());
        }
    }

    public class PrintInvoiceMcNeill {
        public PrintInvoiceMcNeill() {
            computeVtxDiscount();
            // Prebuy invoices show no totals unless the invoice is split.
            if (isPrebuy() && !invoice.isSplit()) {
                hideInvoiceTotals(true);
            }
        }
    }

    public class PrintInvoiceDaleGas {
        public PrintInvoiceDaleGas() {
            ((PrintInvoiceObj)printCommonObj).setDueDateMsg("");
            // Totals are always hidden for this organisation. The shared check in
            // loadCustomUserInvoiceModifications may call hideInvoiceTotals again.
            hideInvoiceTotals(true);
        }
    }

}
