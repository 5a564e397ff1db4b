/*
 * Routes print requests for shift reports and saved customer documents to one of two paths, chosen
 * by the template-printing setting. One path gives a PrinterTemplateUtil a document type and, for
 * documents, a filled print model. The other gives a PrinterDocumentUtil a bitmap. For documents
 * on the template path, the record is loaded from the state database by order id and customer
 * details come from the pricing database. PrintObjUtil then builds a type-specific print object,
 * and invoices also get a new pricing calculation. The isbackgroundTask flag picks between each
 * helper's task-based print call and its direct one.
 */
package solvavia.vertrax.com.solvavia.print;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.fragments.actions.PricingFragment;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.logic.MainPricing;
import solvavia.vertrax.com.solvavia.pricing.logic.PricingParams;
import solvavia.vertrax.com.solvavia.pricing.model.CustomerDetailsObj;
import solvavia.vertrax.com.solvavia.print.model.PrintCommonObj;
import solvavia.vertrax.com.solvavia.print.model.PrintCylinderExObj;
import solvavia.vertrax.com.solvavia.print.model.PrintInvoiceObj;
import solvavia.vertrax.com.solvavia.print.model.PrintLeakTestObj;
import solvavia.vertrax.com.solvavia.print.model.PrintMeterReadObj;
import solvavia.vertrax.com.solvavia.print.model.PrintPaymentObj;
import solvavia.vertrax.com.solvavia.print.model.PrintPumpOutObj;
import solvavia.vertrax.com.solvavia.print.util.PrintObjUtil;
import solvavia.vertrax.com.solvavia.print.util.PrinterDocumentUtil;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateUtil;
import solvavia.vertrax.com.solvavia.state.model.CylinderExchange;
import solvavia.vertrax.com.solvavia.state.model.Delivery;
import solvavia.vertrax.com.solvavia.state.model.Invoice;
import solvavia.vertrax.com.solvavia.state.model.LeakTest;
import solvavia.vertrax.com.solvavia.state.model.MeterReading;
import solvavia.vertrax.com.solvavia.state.model.PaymentReceipt;
import solvavia.vertrax.com.solvavia.state.model.PumpOut;
import solvavia.vertrax.com.solvavia.state.model.SAccount;
import solvavia.vertrax.com.solvavia.utility.type.PrintCommonDocTypeUtil;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.ArrayList;

public class DocumentPrintMethod {

    /**
     * Activity handed to every printer helper and used for string resources and the toast; it is
     * set once in the constructor.
     */
    Activity mActivity;

    public DocumentPrintMethod(Activity activity){
        this.mActivity = activity;
    }


    /**
     * Template printing passes only docType, so bitmap and tripReportInfo are used only on the
     * bitmap path.
     */
    public void selectShiftReportPrintMethod(PrinterTemplateUtil.PRINT_TYPE docType, Bitmap bitmap, String tripReportInfo, boolean isbackgroundTask){
        // The disable setting suppresses only the "SHIFT_TYPE_END" report, and other report types
        // still print. When the setting is on, tripReportInfo must not be null, because equals is
        // called on it.
        if(SharedPrefsUtils.AdditionalSettings.isDisableTripReportPrintingChecked() && tripReportInfo.equals("SHIFT_TYPE_END")){
            utils.showToastOnMainUIThread(this.mActivity, this.mActivity.getResources().getString(R.string.End_trip_report_printing_disabled_Has_been_saved));
        }else {
            if (SharedPrefsUtils.InvoiceSettings.isUseTemplatePrintingChecked()) {
                // Reports have no print model, so both object arguments are null and the template
                // is driven by docType alone.
                PrinterTemplateUtil printerTemplateUtil = new PrinterTemplateUtil(mActivity, docType, null, null);
                if (isbackgroundTask) {
                    printerTemplateUtil.printTemplateTask();
                } else {
                    printerTemplateUtil.printTemplate();
                }
            } else {
                PrinterDocumentUtil printerDocumentUtil = new PrinterDocumentUtil(mActivity);
                if (isbackgroundTask) {
                    printerDocumentUtil.printDocumentBitmapTask(bitmap, tripReportInfo);
                } else {
                    printerDocumentUtil.printDocumentBitmap(bitmap, tripReportInfo);
                }
            }
        }
    }

    /**
     * Reprints a saved document for one order. On the template path docTypeName becomes the print
     * document type id. On the bitmap path it and documentOrderId locate the archived image.
     * sAccount is needed only for customer details and invoice pricing.
     */
    public void selectInvoiceDocumentPrintMethod(PrinterTemplateUtil.PRINT_TYPE docType, String docTypeName, String documentOrderId, boolean isbackgroundTask, SAccount sAccount) {
        PrintCommonObj printCommonObj = null;
        if (SharedPrefsUtils.InvoiceSettings.isUseTemplatePrintingChecked()) {

            CustomerDetailsObj customerDetailsObj;
            switch (docType) {
                case INVOICE:
                    // Delivery and invoice are fetched with the same order id and both are
                    // dereferenced below without null checks, so both records must exist for an
                    // INVOICE print.
                    Delivery deliveryObj = SolvaViaApp.stateDbConn.deliveryDAO.getDeliveryDetails(documentOrderId);
                    Invoice invoiceObj = SolvaViaApp.stateDbConn.invoiceDAO.getInvoiceDetails(documentOrderId);
                    customerDetailsObj = SolvaViaApp.pricingDbConn.getCustomerDetails(sAccount);

                    PricingParams vtxPricingObj = new PricingParams();
                    // A spray fill of zero or less prices the delivered quantity as bulk, and any
                    // positive spray fill prices as cylinder spray fill. For example, spray fill
                    // 0.0 with delivered "150" gives BULK and bulk quantity 150.0. Spray fill 12.5
                    // gives CYL_SPRAY_FILL with quantity 12.5, and the delivered quantity is not
                    // set.
                    if (deliveryObj.getSprayFillQty() <= 0.0) {
                        vtxPricingObj.setActionType(PricingParams.ACTION_TYPE.BULK);
                        vtxPricingObj.setBulkQty(utils.parseDouble(deliveryObj.getDeliveredQty()));
                    } else {
                        vtxPricingObj.setActionType(PricingParams.ACTION_TYPE.CYL_SPRAY_FILL);
                        vtxPricingObj.setCylSprayFillQty(deliveryObj.getSprayFillQty());
                    }
                    vtxPricingObj.setAccountId(invoiceObj.getAccountId());
                    vtxPricingObj.setsAccount(sAccount);
                    vtxPricingObj.setOrderId(invoiceObj.getOrderId());
                    // The price the driver entered at delivery is passed on as an override to the
                    // pricing calculation.
                    vtxPricingObj.setDriverPriceOverride(deliveryObj.getPriceEntered());

                    MainPricing pricing = PricingFragment.getPricingObj(vtxPricingObj);

                    // Fee slots 1 and 2 are applied to the new pricing object from the product
                    // code, description and net amount stored on the invoice, with the same flag
                    // values for both slots.
                    pricing.calcAdditionalFee(1, invoiceObj.getOtherFee1ProdCode(), invoiceObj.getOtherFee1Description(),
                            utils.parseDouble(invoiceObj.getOtherFee1Net()), true, false);

                    pricing.calcAdditionalFee(2, invoiceObj.getOtherFee2ProdCode(), invoiceObj.getOtherFee2Description(),
                            utils.parseDouble(invoiceObj.getOtherFee2Net()), true, false);

                    // The document type id is set on the new object after PrintObjUtil has been
                    // given it. The object returned by getDocumentPrintData then replaces
                    // printCommonObj, and the cast requires it to be a PrintInvoiceObj.
                    printCommonObj = new PrintInvoiceObj();
                    PrintObjUtil printObjUtil = new PrintObjUtil(printCommonObj, customerDetailsObj);
                    printObjUtil.setDeliveryObj(deliveryObj);
                    printObjUtil.setInvoiceObj(invoiceObj);
                    printObjUtil.setPricingObj(pricing);
                    printCommonObj.setDocumentTypeId(PrintCommonDocTypeUtil.getPrintDocumentTypeId(docTypeName));
                    printCommonObj = (PrintInvoiceObj) printObjUtil.getDocumentPrintData();
                    break;

                // The remaining cases repeat the invoice pattern: load one record by order id,
                // fill a type-specific print object and cast the result back to that type. They
                // run no pricing step.
                case RECEIPT:
                    PaymentReceipt receiptobj = SolvaViaApp.stateDbConn.paymentDAO.getPaymentDetails(documentOrderId);
                    customerDetailsObj = SolvaViaApp.pricingDbConn.getCustomerDetails(sAccount);
                    printCommonObj = new PrintPaymentObj();
                    printObjUtil = new PrintObjUtil(printCommonObj, customerDetailsObj);
                    printObjUtil.setPaymentReceiptObj(receiptobj);
                    printCommonObj.setDocumentTypeId(PrintCommonDocTypeUtil.getPrintDocumentTypeId(docTypeName));
                    printCommonObj = (PrintPaymentObj) printObjUtil.getDocumentPrintData();
                    break;
                case LEAKTEST:
                    LeakTest leakTest = SolvaViaApp.stateDbConn.leaktestDAO.getLeakTestDetails(documentOrderId);
                    customerDetailsObj = SolvaViaApp.pricingDbConn.getCustomerDetails(sAccount);
                    printCommonObj = new PrintLeakTestObj();
                    printObjUtil = new PrintObjUtil(printCommonObj, customerDetailsObj);
                    printObjUtil.setLeakTestObj(leakTest);
                    printCommonObj.setDocumentTypeId(PrintCommonDocTypeUtil.getPrintDocumentTypeId(docTypeName));
                    printCommonObj = (PrintLeakTestObj) printObjUtil.getDocumentPrintData();
                    break;

                case PUMPOUT:
                    PumpOut pumpOut = SolvaViaApp.stateDbConn.pumpOutDAO.getPumpOutDetails(documentOrderId);
                    customerDetailsObj = SolvaViaApp.pricingDbConn.getCustomerDetails(sAccount);
                    printCommonObj = new PrintPumpOutObj();
                    printObjUtil = new PrintObjUtil(printCommonObj, customerDetailsObj);
                    printObjUtil.setPumpOut(pumpOut);
                    printCommonObj.setDocumentTypeId(PrintCommonDocTypeUtil.getPrintDocumentTypeId(docTypeName));
                    printCommonObj = (PrintPumpOutObj) printObjUtil.getDocumentPrintData();
                    break;

                case CYL_EXCH:
                    // Cylinder exchanges are loaded as a list for the order, and the whole list
                    // goes to PrintObjUtil.
                    ArrayList<CylinderExchange> cylinderExchanges = SolvaViaApp.stateDbConn.cylinderExchangeDAO.getCylinderExchangesDetails(documentOrderId);
                    customerDetailsObj = SolvaViaApp.pricingDbConn.getCustomerDetails(sAccount);
                    printCommonObj = new PrintCylinderExObj();
                    printObjUtil = new PrintObjUtil(printCommonObj, customerDetailsObj);
                    printObjUtil.setCylinderExchangesObj(cylinderExchanges);
                    printCommonObj.setDocumentTypeId(PrintCommonDocTypeUtil.getPrintDocumentTypeId(docTypeName));
                    printCommonObj = (PrintCylinderExObj) printObjUtil.getDocumentPrintData();
                    break;

                case METER_READ:
                    MeterReading meterReading = SolvaViaApp.stateDbConn.meterReadingDAO.getMeterReadingDetails(documentOrderId);
                    customerDetailsObj = SolvaViaApp.pricingDbConn.getCustomerDetails(sAccount);
                    printCommonObj = new PrintMeterReadObj();
                    printObjUtil = new PrintObjUtil(printCommonObj, customerDetailsObj);
                    printObjUtil.setMeterReadingObj(meterReading);
                    printCommonObj.setDocumentTypeId(PrintCommonDocTypeUtil.getPrintDocumentTypeId(docTypeName));
                    printCommonObj = (PrintMeterReadObj) printObjUtil.getDocumentPrintData();
                    break;

                // Any other docType leaves printCommonObj null, and the template printer below is
                // still built and called with that null.
                default:
                    break;

            }
            // The fourth argument is null for documents as well as for reports.
            PrinterTemplateUtil printerTemplateUtil = new PrinterTemplateUtil(mActivity, docType, printCommonObj, null);
            if (isbackgroundTask) {
                printerTemplateUtil.printTemplateTask();
            } else {
                printerTemplateUtil.printTemplate();
            }

        } else {
            Bitmap bitmap;
            // BitmapFactory.decodeFile returns null when the archived file is missing or cannot be
            // decoded, and that null is passed to the printer unchanged.
            bitmap = BitmapFactory.decodeFile(utils.getArchivedInvoiceImageFilePath(documentOrderId, docTypeName));

            PrinterDocumentUtil printerDocumentUtil = new PrinterDocumentUtil(mActivity);
            if (isbackgroundTask) {
                // The true flag and docTypeName are passed identically to both the task-based call
                // and the direct call.
                printerDocumentUtil.printInvoiceDocumentBitmapTask(bitmap, true, docTypeName);
            } else {
                printerDocumentUtil.printInvoiceDocumentBitmap(bitmap, true, docTypeName);
            }
        }
    }

}
