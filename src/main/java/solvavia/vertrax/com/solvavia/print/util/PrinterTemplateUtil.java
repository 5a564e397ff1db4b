/*
 * Runs one print job of a given PRINT_TYPE on the printer implementation that the stored settings
 * select at construction. printTemplateTask wraps printTemplate in an AsyncTask that can show a
 * progress dialog and runs the job off the UI thread. It then dismisses the dialog and reports
 * SUCCESS or FAIL to the listener, or shows errorMessage as a toast when there is no listener.
 * printTemplate first requires a saved printer address and then handles maintenance jobs. Document
 * and report jobs run only when template printing is enabled.
 */
package solvavia.vertrax.com.solvavia.print.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.print.model.PrintCommonObj;
import solvavia.vertrax.com.solvavia.print.model.PrintCylinderExObj;
import solvavia.vertrax.com.solvavia.print.model.PrintInvoiceObj;
import solvavia.vertrax.com.solvavia.print.model.PrintLeakTestObj;
import solvavia.vertrax.com.solvavia.print.model.PrintMeterReadObj;
import solvavia.vertrax.com.solvavia.print.model.PrintPaymentObj;
import solvavia.vertrax.com.solvavia.print.model.PrintPumpOutObj;
import solvavia.vertrax.com.solvavia.print.util.cognitive.CognitivePrinterTemplateUtil;
import solvavia.vertrax.com.solvavia.print.util.zebra.ZebraPrinterTemplateUtil;
import solvavia.vertrax.com.solvavia.utility.type.DeliveryTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.PrinterTypeUtil;
import solvavia.vertrax.com.solvavia.utility.utils;

public class PrinterTemplateUtil {    
    public enum PRINT_TYPE {
        INVOICE, RECEIPT, LEAKTEST, METER_READ, CYL_EXCH,
        TANK_MAIN, PUMPOUT, CONSOL_INVOICE, DECLBAL,
        PREINSPECTION, POSTINSPECTION, BULK_TRIP, CYL_TRIP, METER_RD_TRIP,
        FEEDPAPER, RESET, RETRIEVE_FILES, SEND_FILES, DELETE_FILES
    };

    public enum PRINT_RESULT {
        SUCCESS, FAIL
    };
    
    /**
     * mPrintObj must be the subclass that mPrintType's branch casts to, for example
     * PrintInvoiceObj for INVOICE and CONSOL_INVOICE. A mismatch throws a ClassCastException,
     * which printTemplate logs before returning false.
     */
    protected PRINT_TYPE mPrintType;
    protected PrintCommonObj mPrintObj;
    protected Activity mCtx = null;
    protected PrinterResultListenerInterface mListener;    
    protected ProgressDialog progDialog;
    /**
     * Set only when no printer address is saved, so other failures leave it empty and show no
     * toast.
     */
    protected String errorMessage = "";
    /**
     * Read in onPreExecute, so hideProgressDialog has to be called before printTemplateTask to
     * take effect.
     */
    private Boolean isShowProgressDialog = true;
    
    private PrinterTemplateInterface printerTemplateInterface;
    
    public PrinterTemplateUtil(){
    	
    }
    
    /**
     * Maintenance, trip-report and inspection types never read printObj, so it can be null for
     * them; INVOICE and the other document types dereference or cast it.
     */
    public PrinterTemplateUtil(Activity ctx, PRINT_TYPE printType, PrintCommonObj printObj, PrinterResultListenerInterface listener) {
        this.mCtx = ctx;
        this.mPrintType = printType;
        this.mPrintObj = printObj;
        this.mListener = listener;                
    	
    	// The printer type is read once here, so a settings change after construction does not
    	// affect this instance.
    	switch (PrinterTypeUtil.getPrinterType(SharedPrefsUtils.PrinterSettings.getPrinterTypeId())) {
    	case COGNITIVE:
    		printerTemplateInterface = new CognitivePrinterTemplateUtil(mCtx);
    		break;
		default:
			printerTemplateInterface = new ZebraPrinterTemplateUtil(mCtx);
			break;			
		}
    }
    
    /**
     * As an inner class it shares the outer fields, so the dialog it creates is the one
     * printTemplate updates during RESET.
     */
    class PrinterTemplateUtilAsyncTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isShowProgressDialog) {
                progDialog = ProgressDialog.show(mCtx, mCtx.getResources().getString(R.string.Printer),
                        mCtx.getResources().getString(R.string.Connecting_ellipses_Please_wait), true, true);
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Runs on the worker thread, so the dialog must not be touched directly from here.
            return printTemplate();
        }

        @Override
        protected void onProgressUpdate(String ... values) {
            super.onProgressUpdate(values);
            if (progDialog != null) {
                // Only the first value becomes the new dialog message, and nothing happens when no
                // dialog was shown.
                if (values != null && values.length >= 1) {
                    progDialog.setMessage(values[0]);
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (progDialog != null) {
                if (progDialog.isShowing()) {
                    progDialog.dismiss();
                }
            }
            final PRINT_RESULT printResult = (result)? PRINT_RESULT.SUCCESS : PRINT_RESULT.FAIL;
            if(mListener != null){
                mListener.printerResult(printResult);
            }else{
                if (!errorMessage.isEmpty()) {
                    utils.showToast(mCtx, errorMessage, Gravity.BOTTOM, Toast.LENGTH_SHORT);
                }
            }
        }
    }
    
    /**
     * A new AsyncTask is built on each call because an AsyncTask instance can be executed only
     * once.
     */
    public void printTemplateTask() {
        PrinterTemplateUtilAsyncTask pToFAT = new PrinterTemplateUtilAsyncTask();
        pToFAT.execute();
    }

    public void hideProgressDialog() {
        this.isShowProgressDialog = false;
    }

    /**
     * Can also be called directly, in which case it runs on the calling thread and shows no
     * dialog. It returns false when the address is missing, when an exception is thrown, and for
     * document types while template printing is off.
     */
    public boolean printTemplate() {
        boolean rtnFlag = false;
        try {
            if (SharedPrefsUtils.PrinterSettings.getPrinterAddress().isEmpty()) {
                errorMessage = mCtx.getResources().getString(R.string.No_printer_address_found_Please_select);
                return rtnFlag;
            }            

            // Document and report types match no case here and leave rtnFlag false for the second
            // switch to set.
            switch (mPrintType) {
            	case FEEDPAPER:
            		rtnFlag = printerTemplateInterface.feedPaper();
            		break;
            	case RESET:
            		if(progDialog != null && progDialog.isShowing()) {
            			// The dialog belongs to the UI thread; this runs on the task's worker.
            			mCtx.runOnUiThread(new Runnable() {
            				@Override
            				public void run() {
            					progDialog.setMessage(mCtx.getResources().getString(R.string.Restart_Printer_After_Delivery));
            				}
            			});
            		}            		
            		rtnFlag = printerTemplateInterface.resetPrinter();
            		break;
            	case RETRIEVE_FILES:
            		rtnFlag = printerTemplateInterface.retrieveFilesFromPrinter();            		
    	    		break;
            	case SEND_FILES:
            		// The template list is built on the implementation before the files are sent.
            		printerTemplateInterface.createTemplateFilesList();
            		rtnFlag = printerTemplateInterface.sendFilesToPrinter();
    	    		break;
            	case DELETE_FILES:
            		rtnFlag = printerTemplateInterface.deleteTemplateFiles();
            }
            
            // Maintenance types match no case in this switch, so their result from the first
            // switch stands even when this setting is on.
            if(SharedPrefsUtils.InvoiceSettings.isUseTemplatePrintingChecked())
            {
	            switch (mPrintType) {
	            	case INVOICE:
	                    // A first print is skipped but reported as success when
	                    // do-not-print-first-invoice is on, or when the delivery is a no-delivery
	                    // type and do-not-print-no-delivery is on. For example, isFirstPrint "1"
	                    // with the first-invoice setting on returns true without printing, while
	                    // any value other than "1" always prints.
	                    if (mPrintObj.getIsFirstPrint().equals("1")
	                            && ((DeliveryTypeUtil.isNoDeliveryType(mPrintObj.getDeliveryTypeId()) && SharedPrefsUtils.InvoiceSettings.isDoNotPrintNoDeliveryChecked())
	                            || SharedPrefsUtils.InvoiceSettings.isDoNotPrintFirstInvoiceChecked())) {
	                        rtnFlag = true;
	                        Log.i("DDPro", "PrinterTemplateUtil.printTemplate() - Do not print setting is enabled.");
	                    } else {
	                        rtnFlag = printerTemplateInterface.printInvoice((PrintInvoiceObj) mPrintObj);
	                    }
	            		break;
	            	case CONSOL_INVOICE:
	            		rtnFlag = printerTemplateInterface.printConsolidatedInvoice((PrintInvoiceObj) mPrintObj);
	            		break;
	            	case RECEIPT:
	            		rtnFlag = printerTemplateInterface.printPaymentReceipt((PrintPaymentObj) mPrintObj);
	    	    		break;
	            	case LEAKTEST:
	            		rtnFlag = printerTemplateInterface.printLeakTest((PrintLeakTestObj) mPrintObj);
	            		break;
	            	case METER_READ:
	            		rtnFlag = printerTemplateInterface.printMeterReading((PrintMeterReadObj) mPrintObj);
	            		break;
	            	case CYL_EXCH:
	            		rtnFlag = printerTemplateInterface.printCylinderTicket((PrintCylinderExObj) mPrintObj);
	            		break;
	            	case PUMPOUT:
	            		rtnFlag = printerTemplateInterface.printPumpOut((PrintPumpOutObj) mPrintObj);
	            		break;
	            	case BULK_TRIP:
	            		rtnFlag = printerTemplateInterface.printBulkTripDeclBalReport(mPrintType);
	            	    break;
	            	case DECLBAL:
	            		rtnFlag = printerTemplateInterface.printBulkTripDeclBalReport(mPrintType);
	            	    break;
	            	case CYL_TRIP:
	            		rtnFlag = printerTemplateInterface.printCylinderTripReport(mPrintType);
	            		break;
	            	case METER_RD_TRIP:
	            		rtnFlag = printerTemplateInterface.printMeterReadingTripReport(mPrintType);
	            		break;
					case PREINSPECTION:
						// PREINSPECTION passes true and POSTINSPECTION passes false to the same
						// DAO lookup.
						rtnFlag = printerTemplateInterface.printInspectionReport(SolvaViaApp.stateDbConn.vehicleInspectionDAO.getVehicleInspectionItemsDetails(true), mPrintType);
						break;
					case POSTINSPECTION:
						rtnFlag = printerTemplateInterface.printInspectionReport(SolvaViaApp.stateDbConn.vehicleInspectionDAO.getVehicleInspectionItemsDetails(false), mPrintType);
						break;
	            }
            }
        } catch (Exception e) {
            // The exception is logged and rtnFlag is returned as it stood, which is false unless a
            // maintenance call had already succeeded.
            Log.e("DDPro", e.getMessage(), e);
        }
        return rtnFlag;
    }
}
