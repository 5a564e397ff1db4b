/*
 * Prints a rendered document bitmap on a Bluetooth Zebra printer using CPCL. printTask runs print
 * on an AsyncTask worker thread while a progress dialog covers the activity. print reads the
 * printer address, copy count, rotation, paper-feed, back-office and meter settings from
 * SharedPrefsUtils to decide how each copy is rotated and sized. The default rotation is held in
 * matrixDegree, which setMatrixDegree changes and print only reads, so a new value affects later
 * print calls. Progress and errors reach the user as toasts posted to the main thread.
 */
package solvavia.vertrax.com.solvavia.print.util.zebra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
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
import solvavia.vertrax.com.solvavia.print.PrintCommonPortraitActivity;
import solvavia.vertrax.com.solvavia.utility.type.BackOfficeTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.MeterTypeUtil;
import solvavia.vertrax.com.solvavia.utility.utils;

public class ZebraPrinterInvoiceDocUtil {

    /**
     * Used as the progress dialog's context, the source of string resources and the target of
     * toasts, so it must be non-null before printTask or print runs.
     */
    Activity mActivity = null;
    /**
     * Fallback rotation in degrees, used only when the document is not portrait and the
     * rotate-image setting is off.
     */
    float matrixDegree = 90;

    public ZebraPrinterInvoiceDocUtil(Activity activity) {
        mActivity = activity;
    }

    /**
     * Returns at once, and the caller never learns whether printing succeeded, because the task's
     * background step discards print's result.
     */
    public void printTask(Bitmap pPrintBitmap, boolean pPrintMeterStampSize, String docName) {
        (new PrintInvoiceAsyncTask(pPrintBitmap, pPrintMeterStampSize,docName)).execute();
    }


    /**
     * Runs print off the UI thread. The dialog is shown in onPreExecute and dismissed in
     * onPostExecute, both on the UI thread, so it stays up for the whole job, including failures
     * that print and doInBackground catch.
     */
    class PrintInvoiceAsyncTask extends AsyncTask<String, String, Boolean> {

        Bitmap mBitmap = null;
        String mDocName = "";
        boolean mPrintMeterSize = true;
        ProgressDialog progressDialog = null;

        public PrintInvoiceAsyncTask(Bitmap pPrintBitmap, boolean pPrintMeterStampSize, String docName) {
            mBitmap = pPrintBitmap;
            mPrintMeterSize = pPrintMeterStampSize;
            mDocName = docName;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and cancelable, but no cancel listener is set, so
            // cancelling it only hides it and does not stop the print.
            this.progressDialog = ProgressDialog.show(mActivity, mActivity.getResources().getString(R.string.Printing),
                    mActivity.getResources().getString(R.string.Connecting_ellipses_Please_wait), true, true);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                // Prepares a Looper only if the thread lacks one, since Looper.prepare throws when
                // the thread already has a Looper.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                print(mBitmap, mPrintMeterSize, mDocName);
            } catch (Exception exp) {
                Log.e("DDPro", exp.getMessage(), exp);
            }
            finally{
                try {
                    // Kept in its own try so that a failure while quitting is logged and cannot
                    // escape doInBackground.
                    Looper.myLooper().quit();
                }
                catch(Exception exp)
                {
                    Log.e("DDPro", exp.getMessage(), exp);
                }
            }

            // Always null: print's boolean is ignored, and onPostExecute only passes this value on
            // to super.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Dismisses only a dialog still showing, which skips the case where the user already
            // cancelled it.
            if (this.progressDialog != null)
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
        }

    }


    /**
     * Prints the bitmap on the configured Bluetooth Zebra printer, once per configured copy.
     */
    public boolean print(Bitmap pPrintBitmap, boolean pPrintMeterStampSize, String docName) {
        Log.i("DDPro", "ZebraPrinterInvoiceDocUtil.print()");
        ZebraPrinterConnection printerConnection = null;
        boolean rtnFlag = false;

        try {
            String connectingPrinterAddress = SharedPrefsUtils.PrinterSettings.getPrinterAddress();

            // An empty address means no printer has been chosen, so the method returns false
            // before any connection is attempted.
            if (connectingPrinterAddress.isEmpty() == true) {
                utils.showToastOnMainUIThread(mActivity, mActivity.getResources().getString(R.string.No_printer_address_found_Please_select));
                return false;
            }

            // Zero or negative copies end the job here, before the Bluetooth connection is opened.
            if (SharedPrefsUtils.InvoiceSettings.getNumberOfCopies() <= 0) {
                utils.showToastOnMainUIThread(mActivity, mActivity.getResources().getString(R.string.Number_of_copies_must_be_more_than_0));
                return false;
            }

            printerConnection = new BluetoothPrinterConnection(connectingPrinterAddress);
            printerConnection.open();

            ZebraPrinter printer = null;
            // The printer is driven in CPCL, which matches the raw "! U1" commands written below.
            printer = ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL, printerConnection);
            GraphicsUtil graphicUtil = printer.getGraphicsUtil();

            boolean isPortraitDocument = PrintCommonPortraitActivity.isPortraitDocumentByDocumentName(docName);

            float degree = matrixDegree;
            if (isPortraitDocument == true) {
                // The degree is chosen for this call only, so the instance's degree is left as it
                // was for later documents.
                degree = 360;
            }

            // Checked last, so rotate-image overrides both the portrait 360 and matrixDegree: a
            // portrait document with rotate-image on is turned 270 degrees.
            if (SharedPrefsUtils.InvoiceSettings.isRotateImageChecked()) {
                degree = 270;
            }

            // Rotation applied to each copy of the bitmap before printing
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);

            if (printerConnection != null && printer != null && graphicUtil != null) {
                // If the connection opened but does not report as connected, nothing is printed
                // and the method returns false without a toast.
                if (printerConnection.isConnected()) {
                    boolean feedPaperUseBlackMark = SharedPrefsUtils.InvoiceSettings.isFeedPaperBlackMarkChecked();

                    // Without black-mark feeding, set up journal mode and form feed
                    if (!feedPaperUseBlackMark) {
                        printerConnection.write("! U1 JOURNAL\r\n! U1 SETFF 50 2\r\n".getBytes());
                    }


                    // The copy count is read from settings on every iteration rather than cached;
                    // with 3 copies the toasts show 1, 2 and 3.
                    for (int i = 0; i < SharedPrefsUtils.InvoiceSettings.getNumberOfCopies(); i++) {
                        // Each copy gets a new rotated bitmap built from the unchanged source,
                        // with filtering enabled to smooth the rotation.
                        Bitmap printJob = Bitmap.createBitmap(pPrintBitmap, 0, 0, pPrintBitmap.getWidth(), pPrintBitmap.getHeight(), matrix, true);

                        utils.showToastOnMainUIThread(mActivity, String.format(mActivity.getResources().getString(R.string.Printing_copy_colon_val), String.valueOf(i + 1)));


                        if (pPrintMeterStampSize == false) {

                            if (SharedPrefsUtils.BackOfficeSettings.getBackOfficeTypeId() == BackOfficeTypeUtil.VERSYSS_ID) {
                                // Every branch prints at x 5, y 0 and width 800, and only the
                                // height varies. Without meter-stamp size the height is 1800 for
                                // VERSYSS and otherwise 1340 or 1400 by meter type.
                                graphicUtil.printImage(printJob, 5, 0, 800, 1800, false);
                            } else {
                                // Java binds && tighter than ||, so LIQUIP_ID alone selects
                                // 1340 whatever the blaster setting; NEPTUNE_ID needs blaster mode
                                // as well.
                                if (SharedPrefsUtils.MeterSettings.isBlasterModeChecked() && SharedPrefsUtils.MeterSettings.getMeterTypeId() == MeterTypeUtil.NEPTUNE_ID || SharedPrefsUtils.MeterSettings.getMeterTypeId() == MeterTypeUtil.LIQUIP_ID) {
                                    graphicUtil.printImage(printJob, 5, 0, 800, 1340, false);
                                } else {
                                    graphicUtil.printImage(printJob, 5, 0, 800, 1400, false);
                                }
                            }


                        } else {
                            if (SharedPrefsUtils.BackOfficeSettings.getBackOfficeTypeId() == BackOfficeTypeUtil.VERSYSS_ID) {
                                // Meter-stamp size uses taller heights: 2000 for VERSYSS, 1700 for
                                // LIQUIP meters and 1600 otherwise.
                                graphicUtil.printImage(printJob, 5, 0, 800, 2000, false);
                            } else {
                                if (SharedPrefsUtils.MeterSettings.getMeterTypeId() == MeterTypeUtil.LIQUIP_ID)
                                    graphicUtil.printImage(printJob, 5, 0, 800, 1700, false);
                                else
                                    graphicUtil.printImage(printJob, 5, 0, 800, 1600, false);
                            }

                        }
                    }

                    // Set only after every copy has been sent, so an exception anywhere in the
                    // loop leaves the result false.
                    rtnFlag = true;

                }
            }


        } catch (ZebraPrinterConnectionException e) {
            Log.e("DDPro", e.getMessage(), e);
            // The exception message is appended directly after the resource text, with no
            // separator added here.
            utils.showToastOnMainUIThread(mActivity,
                    mActivity.getResources().getString(R.string.Printer_connection_failed) + e.getMessage());

        } catch (Exception e) {
            // Any other failure, such as one from building the rotated bitmap, gets the same
            // connection-failed toast.
            Log.e("DDPro", e.getMessage(), e);
            utils.showToastOnMainUIThread(mActivity,
                    mActivity.getResources().getString(R.string.Printer_connection_failed) + e.getMessage());

        } finally {
            // Runs on every return path, including the early validation returns, where
            // printerConnection is still null and closing is skipped.
            if (printerConnection != null && printerConnection.isConnected()) {
                try {
                    printerConnection.close();
                } catch (Exception ex) {
                    Log.e("DDPro", ex.getMessage(), ex);
                }
            }
        }

        return rtnFlag;

    }


    /**
     * Affects only later print calls, and only documents that are neither portrait nor covered by
     * the rotate-image setting.
     */
    public void setMatrixDegree(float pMatrixDegree) {
        matrixDegree = pMatrixDegree;
    }


}
