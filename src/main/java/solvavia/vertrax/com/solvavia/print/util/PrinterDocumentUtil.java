/*
 * Sends a rendered bitmap to the printer chosen in settings, rereading the stored printer type on
 * every call. COGNITIVE printers go to CognitivePrinterDocumentUtil and every other type to a
 * Zebra helper: ZebraPrinterInvoiceDocUtil for invoices, which also takes the meter-stamp-size
 * flag, and ZebraPrinterDocumentUtil for other documents. The Task variants call the helpers' task
 * methods and the plain variants their direct print methods. A fresh helper is built from the held
 * Activity for each call.
 */
package solvavia.vertrax.com.solvavia.print.util;

import android.app.Activity;
import android.graphics.Bitmap;

import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.print.util.cognitive.CognitivePrinterDocumentUtil;
import solvavia.vertrax.com.solvavia.print.util.zebra.ZebraPrinterDocumentUtil;
import solvavia.vertrax.com.solvavia.print.util.zebra.ZebraPrinterInvoiceDocUtil;
import solvavia.vertrax.com.solvavia.utility.type.PrinterTypeUtil;

public class PrinterDocumentUtil {

	Activity mActivity;
    public PrinterDocumentUtil(Activity mActivity)
    {
        this.mActivity = mActivity;
    }
    
    /**
     * The meter-stamp-size flag reaches only the Zebra path; the Cognitive path prints the bitmap
     * with the invoice number alone.
     */
    public void printInvoiceDocumentBitmapTask(Bitmap bitmap, boolean isPrintMeterStampSize, String invoiceNo)
    {
    	switch (PrinterTypeUtil.getPrinterType(SharedPrefsUtils.PrinterSettings.getPrinterTypeId())) {
    	case COGNITIVE:
    		CognitivePrinterDocumentUtil cogPrinterDocUtil = new CognitivePrinterDocumentUtil(mActivity);
    		cogPrinterDocUtil.printBitmapTask(bitmap, invoiceNo);
    		break;
		// Every printer type other than COGNITIVE falls to the Zebra helper.
		default:
			ZebraPrinterInvoiceDocUtil zdil = new ZebraPrinterInvoiceDocUtil(mActivity);
			zdil.printTask(bitmap, isPrintMeterStampSize, invoiceNo);
			break;			
		}
    }
    
    public void printInvoiceDocumentBitmap(Bitmap bitmap, boolean isPrintMeterStampSize, String invoiceNo)
    {
    	switch (PrinterTypeUtil.getPrinterType(SharedPrefsUtils.PrinterSettings.getPrinterTypeId())) {
    	case COGNITIVE:
    		CognitivePrinterDocumentUtil cogPrinterDocUtil = new CognitivePrinterDocumentUtil(mActivity);
    		cogPrinterDocUtil.printDocumentBitmap(bitmap, invoiceNo);
    		break;
		default:
			ZebraPrinterInvoiceDocUtil zdil = new ZebraPrinterInvoiceDocUtil(mActivity);
			zdil.print(bitmap, isPrintMeterStampSize, invoiceNo);
			break;			
		}
    }
    
    public void printDocumentBitmapTask(Bitmap bitmap, String controlNo)
    {
    	switch (PrinterTypeUtil.getPrinterType(SharedPrefsUtils.PrinterSettings.getPrinterTypeId())) {
    	case COGNITIVE:
    		CognitivePrinterDocumentUtil cogPrinterDocUtil = new CognitivePrinterDocumentUtil(mActivity);
    		cogPrinterDocUtil.printBitmapTask(bitmap, controlNo);
    		break;
		default:
			ZebraPrinterDocumentUtil zdil = new ZebraPrinterDocumentUtil(mActivity);
			zdil.printTask(bitmap, controlNo);
			break;			
		}
    }
    
    /**
     * Differs from printInvoiceDocumentBitmap only on the Zebra path, where the generic document
     * helper is used and the control number stands where the invoice number would.
     */
    public void printDocumentBitmap(Bitmap bitmap, String controlNo)
    {
    	switch (PrinterTypeUtil.getPrinterType(SharedPrefsUtils.PrinterSettings.getPrinterTypeId())) {
    	case COGNITIVE:
    		CognitivePrinterDocumentUtil cogPrinterDocUtil = new CognitivePrinterDocumentUtil(mActivity);
    		cogPrinterDocUtil.printDocumentBitmap(bitmap, controlNo);
    		break;
		default:
			ZebraPrinterDocumentUtil zdil = new ZebraPrinterDocumentUtil(mActivity);
			zdil.print(bitmap, controlNo);
			break;			
		}
    }
}
