/*
 * Opens a Bluetooth connection to a DLXi label printer at the address stored in printer settings,
 * either directly through openCognitiveConnection or as a background task that shows a connecting
 * dialog while it runs. The task's doInBackground calls that same open method. onPostExecute then
 * dismisses the dialog, shows a toast on failure and, if setCloseConnectionAfterOpen was called
 * before execution, closes the printer again. The opened LabelPrinter is kept in a field, so
 * callers can fetch it with getPrinterConnection and later release it with closePrinterConnection;
 * the listener callbacks do nothing.
 */
package solvavia.vertrax.com.solvavia.print.util.cognitive;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.print.util.cognitive.connection.ConnectionListener;
import solvavia.vertrax.com.solvavia.print.util.cognitive.connection.DevType;
import solvavia.vertrax.com.solvavia.print.util.cognitive.printer.LabelPrinter;
import solvavia.vertrax.com.solvavia.print.util.cognitive.printer.PrinterFactory;
import solvavia.vertrax.com.solvavia.print.util.cognitive.printer.PrinterModel;
import solvavia.vertrax.com.solvavia.utility.utils;

public class CognitivePrinterConnectionUtil extends AsyncTask<String, String, Boolean> implements ConnectionListener {

    private Activity mActivity = null;
    private LabelPrinter cognitivePrinter = null;
    private ProgressDialog progressDialog = null;

    /**
     * When set, the task closes the printer straight after the open attempt, so the run ends with
     * no connection held.
     */
    private boolean isCloseConnectionAfterOpen = false;

    /**
     * Without an activity, onPreExecute creates no dialog, and onPostExecute then skips both the
     * dialog and the failure toast.
     */
    public CognitivePrinterConnectionUtil() {
    }

    public CognitivePrinterConnectionUtil(Activity pActivity) {
        this.mActivity = pActivity;
    }

    public void setCloseConnectionAfterOpen() {
        this.isCloseConnectionAfterOpen = true;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (mActivity != null) {
            progressDialog = ProgressDialog.show(mActivity, mActivity.getResources().getString(R.string.Printer),
                    mActivity.getResources().getString(R.string.Connecting_ellipses_Please_wait));
        }

    }

    @Override
    protected Boolean doInBackground(String... strings) {
        return openCognitiveConnection();
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);

        try {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();

                // The failure toast sits inside the dialog check, so it appears only when a dialog
                // was created and is still showing.
                if (!isSuccess) {
                    utils.showToast(mActivity, mActivity.getResources().getString(R.string.Printer_connection_failed), Gravity.CENTER, Toast.LENGTH_SHORT);
                }
            }

        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        } finally {
            // Runs in finally so the close still happens if dismissing the dialog or showing the
            // toast throws.
            if(isCloseConnectionAfterOpen) {
                closePrinterConnection();
            }
        }
    }

    public boolean openCognitiveConnection() {
        boolean rtnFlag = false;

        // Opens only when no printer is held yet; a second call on the same instance returns false
        // and leaves the existing connection as it is.
        if(cognitivePrinter == null) {
            cognitivePrinter = PrinterFactory.getPrinter(PrinterModel.DLXi);
            cognitivePrinter.setConnectionListener(this);

            try {
                cognitivePrinter.openPrinter(DevType.BLUETOOTH, SharedPrefsUtils.PrinterSettings.getPrinterAddress());
                Thread.sleep(100);
                rtnFlag = true;

            } catch (Exception ex) {
                ex.printStackTrace();
                // Clearing the failed printer lets a later call on this instance try the open
                // again from scratch.
                cognitivePrinter = null;
            }

        }

        return rtnFlag;
    }

    public LabelPrinter getPrinterConnection() {
        return cognitivePrinter;
    }

    public void closePrinterConnection() {

        try {

            if (cognitivePrinter != null) {

                try {
                    // Errors from closing are printed and swallowed, so this method does not pass
                    // them to its caller.
                    cognitivePrinter.closePrinter();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onError(String error) {

    }
}
