/*
 * Prints a rendered bitmap on a Bluetooth printer through the Zebra SDK using CPCL. printTask
 * starts an AsyncTask that shows a progress dialog on the UI thread, runs print on a worker
 * thread, then dismisses the dialog. print reads the printer address from shared preferences,
 * opens the connection, sends setup commands, the image, ending commands and an optional extra
 * feed, then closes. Failures are logged and shown as toasts; print returns false rather than
 * throwing.
 */
package solvavia.vertrax.com.solvavia.print.util.zebra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import com.zebra.android.comm.BluetoothPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnectionException;
import com.zebra.android.printer.GraphicsUtil;
import com.zebra.android.printer.PrinterLanguage;
import com.zebra.android.printer.ZebraPrinter;
import com.zebra.android.printer.ZebraPrinterFactory;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.utility.utils;

public class ZebraPrinterDocumentUtil {

    /**
     * Source of the dialog, string resources and toasts; it must stay usable while a print task
     * runs.
     */
    Activity                 mActivity;

    public ZebraPrinterDocumentUtil(Activity activity) {
        this.mActivity = activity;
    }

    public void printTask(Bitmap bmp, String docName) {
        // Returns at once; the print result never reaches the caller, only the dialog is closed.
        new PrintDocumentAsyncTask(bmp, docName).execute();
    }

    class PrintDocumentAsyncTask extends AsyncTask<String, String, Boolean> {

        ProgressDialog progressDialog;
        Bitmap         mBitmap;
        String         mDocName;

        public PrintDocumentAsyncTask(Bitmap bmp, String docName) {
            this.mBitmap = bmp;
            this.mDocName = docName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The last two arguments make the dialog indeterminate and cancelable; cancelling only
            // hides it, since no cancel listener stops the task.
            progressDialog = ProgressDialog.show(mActivity, mActivity.getResources().getString(
                    R.string.Printing), mActivity.getResources().getString(
                    R.string.Connecting_ellipses_Please_wait), true, true);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean requestStatusFlag = false;
            try {
                // Prepares a Looper only when the worker thread has none, and the finally block
                // quits it after print returns.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                requestStatusFlag = print(mBitmap, mDocName);
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                try {
                    // Any failure while quitting is logged and does not change the returned flag.
                    Looper.myLooper().quit();
                } catch (Exception e) {
                    Log.e("DDPro", e.getMessage(), e);
                }
            }
            // False when print fails or throws.
            return requestStatusFlag;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            try {
                // isShowing skips dismissing a dialog the user already cancelled.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }
    }

    /**
     * Blocks on Bluetooth I/O, so it belongs off the UI thread, as printTask does. Returns true
     * only after every write succeeds and the connection closes; a null bitmap, empty address,
     * missing connection or any exception yields false.
     */
    public boolean print(Bitmap bmp, String docName) {
        boolean requestStatusFlag = false;
        ZebraPrinterConnection zebraPrinterConnection = null;
        try {
            if (bmp == null) {
                utils.showToastOnMainUIThread(mActivity, mActivity.getResources().getString(
                        R.string.Failed_to_render_bitmap_document));
                return requestStatusFlag;
            }
            String printerAddress = SharedPrefsUtils.PrinterSettings.getPrinterAddress();
            // A null address would throw here and be reported by the generic catch as a connection
            // failure.
            if (printerAddress.isEmpty()) {
                utils.showToastOnMainUIThread(mActivity, mActivity.getResources().getString(
                        R.string.No_printer_address_found_Please_select));
                return requestStatusFlag;
            }

            zebraPrinterConnection = new BluetoothPrinterConnection(printerAddress);
            zebraPrinterConnection.open();
            ZebraPrinter zebraPrinter = ZebraPrinterFactory.getInstance(
                    PrinterLanguage.CPCL, zebraPrinterConnection);

            GraphicsUtil graphicsUtil = zebraPrinter.getGraphicsUtil();

            // If any check fails, false is returned with no toast.
            if (zebraPrinterConnection != null && zebraPrinter != null && graphicsUtil != null && zebraPrinterConnection.isConnected()) {

                // Setup commands sent before the image, each line ended by CRLF.
                String initialFormat = "! U1 JOURNAL\r\n" + "! U1 SETFF 50 2\r\n";
                zebraPrinterConnection.write(initialFormat.getBytes());

                // Print image
                graphicsUtil.printImage(bmp, 30, 30, 770, bmp.getHeight() + 40, false);

                String endingFormat = "! U1 FORM\r\n" + "! U1 SETFF 2000 0\r\n";
                zebraPrinterConnection.write(endingFormat.getBytes());

                // Extra paper feed after shift documents or when configured
                if (SharedPrefsUtils.AdditionalSettings.isFeedPaperAfterEndShiftPrintChecked() || (SharedPrefsUtils.InvoiceSettings
                        .isFeedPaperBlackMarkChecked() && (docName.equals("SHIFT_TYPE_END") || docName.contains("SHIFT_TYPE")))) {
                    String feedPaperHalfWay = "! U1 FORM\r\n" + "! U1 SETFF 500 0\r\n! U1 PRINT\r\n";
                    zebraPrinterConnection.write(feedPaperHalfWay.getBytes());
                }

                // Closed here on success; the finally block closes again only if the connection
                // still reports connected.
                zebraPrinterConnection.close();
                requestStatusFlag = true;
            }

        } catch (ZebraPrinterConnectionException connEx) {
            Log.e("DDPro", connEx.getMessage(), connEx);
            utils.showToastOnMainUIThread(mActivity, mActivity.getResources().getString(
                    R.string.Printer_connection_failed));
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
            utils.showToastOnMainUIThread(mActivity, mActivity.getResources().getString(
                    R.string.Printer_connection_failed));
        } finally {
            // Closes a connection left open when an exception skipped the close above; close
            // errors are only logged.
            if (zebraPrinterConnection != null && zebraPrinterConnection.isConnected()) {
                try {
                    zebraPrinterConnection.close();
                } catch (Exception e) {
                    Log.e("DDPro", e.getMessage(), e);
                }
            }
        }
        return requestStatusFlag;
    }
}
