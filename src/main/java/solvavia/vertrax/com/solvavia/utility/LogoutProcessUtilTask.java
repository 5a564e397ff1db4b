/*
 * Runs the logout cleanup as an AsyncTask and then tells the user the outcome. A non-cancelable
 * progress dialog covers the background work: back up the databases, delete sent transactions and
 * all state records, count unacknowledged transactions, delete old files, record a logged-off
 * alert and clear the shift preferences. numUnAckTrans and cleanupFailed are written in the
 * background step and read by logoutPrompt on the main thread after it. Only after the user
 * confirms the completion dialog is LoginActivity started and the pricing, transaction and state
 * connections closed.
 */
package solvavia.vertrax.com.solvavia.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.LoginActivity;
import solvavia.vertrax.com.solvavia.alerts.AlertsUtil;
import solvavia.vertrax.com.solvavia.database.BackupDB;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefs;
import solvavia.vertrax.com.solvavia.utility.view.DialogListenerInterface;
import solvavia.vertrax.com.solvavia.utility.view.DialogUtil;

public class LogoutProcessUtilTask extends AsyncTask<String, String, Boolean> {

    ProgressDialog progressDialog;
    Activity mActivity;
    /**
     * Counted after sent transactions are deleted, so it holds only what was never acknowledged;
     * the prompt uses it to choose its message.
     */
    int numUnAckTrans = 0;
    /**
     * Set when any cleanup step throws. The steps before the failure have already taken effect,
     * and the user is told to retry instead of being sent to login.
     */
    boolean cleanupFailed = false;

    public LogoutProcessUtilTask(Activity activity) {
        mActivity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is indeterminate and cannot be cancelled, so the user cannot leave while the
        // databases are being changed.
        progressDialog = ProgressDialog.show(mActivity, mActivity.getResources().getString(R.string.Logout), mActivity.getResources().getString(R.string.Logging_out_Please_wait), true, false);
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            BackupDB backupDB = new BackupDB();
            //create backup db
            backupDB.createTransactionDbBackup();
            backupDB.createStateDbBackup();
            //remove old backup
            backupDB.cleanBackups();

            //delete sent transactions from Transaction DB
            SolvaViaApp.transDBConn.deleteSentTransactions();

            //delete all records from state db.
            SolvaViaApp.stateDbConn.deleteAllRecords();

            numUnAckTrans = SolvaViaApp.transDBConn.getUnacknowledgedTransactionsCount();
            utils.deleteOldImagesArchives();
            utils.deleteReprintedDocuments();

            AlertsUtil alertsUtil = new AlertsUtil(mActivity);
            alertsUtil.createAlertTransaction(AlertsUtil.TYPE.EMPLOYEE_NAME_LOGGED_OFF_THE_SYSTEM);

            //clear shared pref for shift
            SharedPrefs.clearSharedPrefShift();
        } catch (Exception ex) {
            cleanupFailed = true;
            Log.e("DDPro", ex.getMessage(), ex);
        }
        // The result is always null; the outcome travels through cleanupFailed and numUnAckTrans
        // instead.
        return null;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // logoutPrompt is called even if dismissing the dialog fails, because each step has
            // its own guard.
            logoutPrompt();

        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
    }

    public void logoutPrompt() {
        try {
            if (mActivity != null) {
                if (cleanupFailed) {
                    // The failure dialog's listener does nothing, so the user stays on the current
                    // screen with the databases still open.
                    DialogUtil failedDialog = new DialogUtil(mActivity, mActivity.getResources().getString(R.string.Alert_exclam), "Logout could not be completed. Please try again.", DialogUtil.DialogButtonStyle.ButtonOk,
                            new DialogListenerInterface() {
                                @Override
                                public void dialogResult(DialogUtil.DialogResultObject result) {
                                }
                            });
                    failedDialog.show();
                    return;
                }
                String body = "";

                if (numUnAckTrans > 0) {
                    // For example, 3 unacknowledged transactions fill the format with "3", and a
                    // second line about the office is appended.
                    body = String.format(mActivity.getResources().getString(R.string.Val_transactions_not_sent_to_the_office), String.valueOf(numUnAckTrans))
                            + "\n" + mActivity.getResources().getString(R.string.Please_notify_the_office_that_your_tickets_may_not_show_up_until_the_following_day);
                } else {
                    body = mActivity.getResources().getString(R.string.Logout_has_been_completed);
                }

                DialogUtil logoutDialog = new DialogUtil(mActivity, mActivity.getResources().getString(R.string.Alert_exclam), body, DialogUtil.DialogButtonStyle.ButtonOk,
                        new LogoutDialogListener());
                // The dialog cannot be cancelled, so the only way out is its OK button, which runs
                // LogoutDialogListener.
                logoutDialog.setCancelable(false);
                logoutDialog.show();
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
    }

    class LogoutDialogListener implements DialogListenerInterface {

        @Override
        public void dialogResult(DialogUtil.DialogResultObject result) {
            try {
                /*
                 * Restarting LoginActivity.
                 */
                Intent i = new Intent(mActivity, LoginActivity.class);
                // CLEAR_TOP removes activities above an existing LoginActivity so the user returns
                // to a fresh login screen.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (mActivity != null) {
                    mActivity.startActivity(i);
                    mActivity.finish();
                }

                //Releasing memory from Pricing database.
                SolvaViaApp.pricingDbConn.releaseMemory();
                SolvaViaApp.pricingDbConn.closeConnection();

                //Releasing memory from Transaction database.
                SolvaViaApp.transDBConn.releaseMemory();
                SolvaViaApp.transDBConn.closeConnection();

                SolvaViaApp.stateDbConn.releaseMemory();
                SolvaViaApp.stateDbConn.closeConnection();
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }
        }
    }
}
