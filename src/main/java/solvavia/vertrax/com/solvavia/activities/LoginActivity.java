/*
 * Runs the driver login screen, which gathers credentials, a truck and optionally a delivery mode,
 * then sends a login request whose listeners chain the next steps. A successful login saves the
 * credentials and requests orders. After that comes an optional pricing download, and then either
 * the vehicle inspection screen or the home screen. LoginDataAsync fills truckPositionAndIdMap,
 * which onItemSelected later reads, and the dialogUtil field is shared between LoginListener and
 * LoginURLRedirectListener. While no driver is logged in, mUpdateTransRunnable polls the unsent
 * transaction count; onPause removes it and loadSavedPreferences posts it again.
 */
package solvavia.vertrax.com.solvavia.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.alerts.AlertsUtil;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.model.Truck;
import solvavia.vertrax.com.solvavia.service.ServerComAPI;
import solvavia.vertrax.com.solvavia.service.listenerinterface.ServerComListenerInterface;
import solvavia.vertrax.com.solvavia.service.model.HTTPResponseObjUtil;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.type.SettingsType;
import solvavia.vertrax.com.solvavia.utility.utils;
import solvavia.vertrax.com.solvavia.utility.view.DialogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Acts as the selection listener for both spinners, and onItemSelected tells them apart by the
 * parent view id.
 */
public class LoginActivity extends BaseActionBarActivity implements AdapterView.OnItemSelectedListener {

    EditText userNameEdt;
    EditText passwordEdt;
    Spinner truckSpn;
    Spinner deliveryModeSpn;
    DialogUtil dialogUtil;
    TableRow senTransTblRow;
    TextView sendTransTxt;
    private Handler mHandler;
    public static int numberLoginServerFailAttempts = 0;
    /**
     * Static, so the count outlives this activity instance; LoginListener.handleError increments
     * it for each redirect lookup and resets it once the limit is passed.
     */
    public static int numberRedirectedLoginAttempts = 0;
    /**
     * Maps a truck spinner position to its truck id; LoginDataAsync.onPostExecute fills it and
     * onItemSelected reads it to store the chosen id.
     */
    private HashMap<Integer, Integer> truckPositionAndIdMap = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            inflateChildActivity(this, R.layout.activity_login);
            showMenuState(MENU_STATE.SHOW_LOGIN_OPTIONS);
            mHandler = new Handler();
            userNameEdt = (EditText) findViewById(R.id.edt_login_driver_name);
            passwordEdt = (EditText) findViewById(R.id.edt_login_password);
            truckSpn = (Spinner) findViewById(R.id.spn_login_trucks);
            deliveryModeSpn = (Spinner) findViewById(R.id.spn_login_delivery_mode);
            senTransTblRow = (TableRow) findViewById(R.id.tblrow_login_send_trans);
            sendTransTxt = (TextView) findViewById(R.id.txt_login_send_trans);

            // On a first login the settings screen is opened on top; the flag is cleared in
            // getLogin once a login request has been sent.
            if (SharedPrefsUtils.Login.isFirstTimeLoggedIn()) {
                Intent intent = new Intent(LoginActivity.this, SettingsActivity.class);
                launchActivity(intent);
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // loadSavedPreferences runs on every resume, so returning to this screen while logged in
        // forwards straight to HomeActivity.
        startRemoteService();
        loadSavedPreferences();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the unsent transaction polling while the screen is hidden; loadSavedPreferences
        // posts it again on resume.
        mHandler.removeCallbacks(mUpdateTransRunnable);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spn_login_trucks:
                SharedPrefsUtils.Truck.setTruckPosition(position);
                SharedPrefsUtils.Truck.setTruckId(truckPositionAndIdMap.get(position));
                break;
            case R.id.spn_login_delivery_mode:
                // Delivery mode flags are 1-based while spinner positions are 0-based, so position
                // 0 is stored as flag 1; loadSavedPreferences subtracts 1 to turn it back. The
                // truck list is then loaded again through LoginDataAsync.
                SharedPrefsUtils.DeliverySettings.setDeliveryModeFlag(position + 1);
                new LoginActivity.LoginDataAsync().execute(new String[0]);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void loginOnClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_login_login:
                    getLogin();
                    break;
                case R.id.btn_login_send_trans:
                    // Disables the button for 1000 ms to absorb repeated taps, then resets the
                    // attempted date of unacknowledged transactions; the polling runnable reports
                    // the resulting count.
                    utils.tempDisableButton(this, R.id.btn_login_send_trans, 1000);
                    SolvaViaApp.transDBConn.resetUnacknowledgedTransAttemptedDate();
                    break;
                case R.id.btn_login_cancel:
                    finish();
                    break;
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void getLogin() {
        try {
            // validate before allowing user to login
            if (isCredentialsValid()) {
                // Blocks a second tap for 2000 ms while the asynchronous request is out;
                // LoginListener continues the flow once the server answers.
                utils.tempDisableButton(this, R.id.btn_login_login, 2000);
                new ServerComAPI(getApplicationContext()).getLoginRequest(getLoginParams(), new LoginListener(), this);
                // Runs right after the request is issued, not after a successful reply, so a
                // failed login still clears the first-time flag.
                SharedPrefsUtils.Login.resetFirstTimeLoggedIn();
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Checks run in order and only the first failure shows a toast and returns false; if an
     * exception is thrown inside, the method still returns true.
     */
    private boolean isCredentialsValid() {
        boolean rtnFlag = true;
        try {
            if (SharedPrefsUtils.BranchSettings.getServerName().isEmpty()) {
                showToast(getResources().getString(R.string.No_server_name_found));
                rtnFlag = false;
            } else if (SharedPrefsUtils.BranchSettings.getOrgName().isEmpty()) {
                showToast(getResources().getString(R.string.No_org_name_found));
                rtnFlag = false;
            } else if (userNameEdt.getText().toString().length() <= 0) {
                showToast(getResources().getString(R.string.Must_enter_user_name));
                userNameEdt.requestFocus();
                rtnFlag = false;
            } else if (passwordEdt.getText().toString().length() <= 0) {
                showToast(getResources().getString(R.string.Must_enter_password));
                passwordEdt.requestFocus();
                rtnFlag = false;
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return rtnFlag;
    }

    /**
     * Each key already carries its query separator ("org_name=", then "&user_name=" and so on);
     * shift_type_id is the saved 1-based delivery mode flag and login_datetime is the current time
     * formatted by DateTimeUtils.
     */
    private HashMap<String, String> getLoginParams() {
        HashMap<String, String> loginParams = new HashMap<>();
        try {
            loginParams.put("org_name=", SharedPrefsUtils.BranchSettings.getOrgName());
            loginParams.put("&user_name=", userNameEdt.getText().toString());
            loginParams.put("&password=", passwordEdt.getText().toString());
            loginParams.put("&truck_id=", String.valueOf(SharedPrefsUtils.Truck.getTruckId()));
            loginParams.put("&login_datetime=",
                    DateTimeUtils.dateTimeFormatter(new Date()));
            loginParams.put("&shift_type_id=",
                    String.valueOf(SharedPrefsUtils.DeliverySettings.getDeliveryModeSelected()));

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return loginParams;
    }

    private void loadSavedPreferences() {
        try {
            // Removing first keeps repeated resumes from stacking several copies of the polling
            // runnable on the handler.
            mHandler.removeCallbacks(mUpdateTransRunnable);
            // check if user is already logged in
            if (SharedPrefsUtils.Login.isLoggedIn()) {
                // launch home activity and close the login screen
                Intent intentLanding = new Intent(LoginActivity.this, HomeActivity.class);
                launchActivity(intentLanding);
                finish();
            } else {
                // First poll happens 5 seconds after resume; the runnable then reposts itself
                // every 10 seconds.
                mHandler.postDelayed(mUpdateTransRunnable, 5000);
                new LoginDataAsync().execute(new String[0]);
                // depending on the choice make visible or not
                if (SharedPrefsUtils.OrgFeatureSettings.isShowOfferingOptionsAtLoginEnabled()) {
                    TableRow tblRow = (TableRow) findViewById(R.id.tablerow_login_delivery_mode_options);
                    tblRow.setVisibility(View.VISIBLE);
                    // Converts the stored 1-based flag back to a 0-based position; e.g. flag 2
                    // selects position 1. The listener is attached only when the delivery mode row
                    // is shown.
                    deliveryModeSpn.setSelection(SharedPrefsUtils.DeliverySettings.getDeliveryModeSelected() - 1);
                    deliveryModeSpn.setOnItemSelectedListener(this);
                } else {
                    TableRow tblRow = (TableRow) findViewById(R.id.tablerow_login_delivery_mode_options);
                    tblRow.setVisibility(View.GONE);
                }

                // Clear input fields and set based on smartDrop values if needed from server
                if (utils.parseBoolean(SolvaViaApp.pricingDbConn.getSmartDropsSettingValue(SettingsType.CLEAR_MOBILE_LOGIN_CREDENTIALS.name()))) {
                    userNameEdt.setText("");
                    passwordEdt.setText("");
                } else {
                    userNameEdt.setText(SharedPrefsUtils.Driver.getUserName());
                    // check if force password is checked or not
                    if (!SharedPrefsUtils.AdditionalSettings.isForcePasswordAtLoginChecked()) {
                        passwordEdt.setText(SharedPrefsUtils.Driver.getPassword());
                    }
                }
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * loads the truck list and the unsent transaction count for the login screen
     */
    class LoginDataAsync extends AsyncTask<String, String, Boolean> {
        /**
         * Written on the background thread in doInBackground and read on the UI thread in
         * onPostExecute; if the query throws, the empty list and zero count remain.
         */
        ArrayList<Truck> truckList = new ArrayList<>();
        int numUnAckTrans = 0;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // get truck data from database
                truckList = SolvaViaApp.pricingDbConn.getTrucksByDeliveryType();
                numUnAckTrans = SolvaViaApp.transDBConn.getUnacknowledgedTransactionsCount();

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            try {
                // Stays 0 when the saved truck id matches no truck, so the first truck is
                // selected.
                int truckSpnSelectedIndex = 0;
                String[] trucks = new String[truckList.size()];
                for (int i = 0; i < truckList.size(); i++) {
                    trucks[i] = truckList.get(i).getName();
                    truckPositionAndIdMap.put(i, truckList.get(i).getTruckId());
                    // E.g. trucks with ids 7, 12 and 5 and a saved id of 12 give the map {0:7,
                    // 1:12, 2:5} and a selected index of 1.
                    if (truckList.get(i).getTruckId() == SharedPrefsUtils.Truck.getTruckId()) {
                        truckSpnSelectedIndex = i;
                    }
                }
                final ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(
                        LoginActivity.this,
                        android.R.layout.simple_spinner_dropdown_item,
                        trucks);

                truckSpn.setAdapter(spinnerArrayAdapter);
                // With an empty truck list the count is 0, so no selection is made.
                if (truckSpnSelectedIndex < truckSpn.getCount())
                    truckSpn.setSelection(truckSpnSelectedIndex);

                // Attached after the adapter and selection are set, so later user choices write
                // the position and id to preferences.
                truckSpn.setOnItemSelectedListener(LoginActivity.this);

                showNumberUnsentTrans(numUnAckTrans);
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }
    }

    /**
     * handles the actual login webservice response
     */
    class LoginListener implements ServerComListenerInterface {
        @Override
        public void update(String progress, String data) {
            // Success requires the "loginDriver" marker with neither the driver-info failure text
            // nor the "ERROR%%" marker; only then are the typed credentials saved for later
            // prefill.
            if (progress != null && progress.contains("loginDriver") &&
                    !progress.contains("Not able to retrieve driver info") && !progress.contains("ERROR%%")) {
                SharedPrefsUtils.Driver.setUserName(userNameEdt.getText().toString());
                SharedPrefsUtils.Driver.setPassword(passwordEdt.getText().toString());
                // Next step of the chain is fetching orders; GetOrdersListener decides what
                // follows.
                new ServerComAPI(getApplicationContext()).getOrdersRequest(new GetOrdersListener(), LoginActivity.this);
            } else if (progress != null && progress.contains("Not able to retrieve driver info")) {
                dialogUtil = new DialogUtil(LoginActivity.this,
                        getResources().getString(R.string.Alert_exclam),
                        getResources().getString(R.string.Driver_truck_not_setup),
                        DialogUtil.DialogButtonStyle.ButtonOk,
                        null);
                dialogUtil.setTextSize(32);
                dialogUtil.show();
            } else if (progress != null && progress.contains("ERROR%%")) {
                SharedPrefsUtils.Login.setLoggedInFlag(false);
                // The server text has the form "ERROR%%message", so msg[1] is the message; e.g.
                // "ERROR%%Mobile app update required" matches in lower case and opens the update
                // prompt.
                String[] msg = progress.split("%%");
                if (msg[1].toLowerCase().contains("mobile app update required")) {
                    utils.updateAppVersionPrompt(LoginActivity.this, msg[1]);
                } else {
                    utils.alertUserDialogRefresh(LoginActivity.this, msg[1]);
                }

            } else {
                showToast(getResources().getString(R.string.Login_Failed));
            }
        }


        @Override
        public void handleError(Exception e, HTTPResponseObjUtil respObj) {
            try {
                switch (respObj.getExceptionType()) {
                    case HttpHostConnectException:
                    case ConnectTimeoutException:
                    case UserNotValidException:
                        // Values 0, 1 and 2 each trigger a redirect lookup, so three lookups run
                        // before the fourth failure shows the company error and sets the counter
                        // back to 0.
                        if (numberRedirectedLoginAttempts <= 2) {
                            // get login url redirect data
                            new ServerComAPI(getApplicationContext()).getURLRedirect(new LoginURLRedirectListener(), LoginActivity.this);
                            ++numberRedirectedLoginAttempts;
                        } else {
                            // too many redirect attempts, stop retrying and reset the counter
                            String errorMessage = String.format(
                                    getResources().getString(R.string.Failed_to_connect_to_redirect_URL_for_Company),
                                    SharedPrefsUtils.BranchSettings.getOrgName());

                            utils.alertUserDialogRefresh(LoginActivity.this, errorMessage);


                            numberRedirectedLoginAttempts = 0;
                        }
                        break;
                    default:
                        utils.alertUserDialogRefresh(LoginActivity.this, e.getMessage());
                        break;
                }
                // Shown after the switch in every path that does not throw, and kept in dialogUtil
                // so a later successful redirect can dismiss it.
                dialogUtil = new DialogUtil(LoginActivity.this,
                        getResources().getString(R.string.Error_exclam),
                        getResources().getString(R.string.Unable_to_login),
                        DialogUtil.DialogButtonStyle.ButtonOk,
                        null);
                dialogUtil.setTextSize(32);
                dialogUtil.show();
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }
        }

    }

    /**
     * Receives the result of the URL redirect lookup started by LoginListener.handleError.
     */
    class LoginURLRedirectListener implements ServerComListenerInterface {

        @Override
        public void update(String progress, String data) {
            try {
                // wait 2 secs before the login request goes out again
                Thread.sleep(2000);
                // resubmit login if file redirect was succesful
                getLogin();

                utils.showToastOnMainUIThread(LoginActivity.this, data);

                // Closes the "Unable to login" dialog left open by LoginListener.handleError, if
                // it is still showing.
                if (dialogUtil != null && dialogUtil.isShowing()) {
                    dialogUtil.dismiss();
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }

        @Override
        public void handleError(Exception e, HTTPResponseObjUtil httpRespObj) {
            try {
                String errorMessage;
                switch (httpRespObj.getExceptionType()) {
                    // A missing redirect file for the company gets a message naming the
                    // organization; any other failure shows the exception message from the
                    // response object.
                    case JSONRedirectURLFileNotFoundException:
                        String userOrgName = SharedPrefsUtils.BranchSettings.getOrgName();
                        errorMessage = String.format(
                                getResources().getString(R.string.URL_Redirect_Failed_File_not_found_for_company),
                                userOrgName);
                        break;

                    default:
                        errorMessage = httpRespObj.getExceptionMessage();
                        break;
                }
                utils.alertUserDialogRefresh(LoginActivity.this, errorMessage);
            } catch (Exception ex) {
                Log.e("DDPro", e.getMessage(), ex);
            }
        }

    }

    /**
     * Picks the next screen: HomeActivity when pre-trip inspection is hidden, otherwise
     * VehicleInspectionActivity flagged with "beginDay". A logged-in alert transaction is created
     * before launching, and this activity is not finished here.
     */
    private void launchVehicleInspectionActivity() {
        Intent intent;
        //if hide pre-trip inspection option is checked, launch home activity
        if (SharedPrefsUtils.AdditionalSettings.isHidePreTripInspectionChecked()) {
            intent = new Intent(LoginActivity.this, HomeActivity.class);
        } else {
            intent = new Intent(LoginActivity.this, VehicleInspectionActivity.class);
            intent.putExtra("beginDay", true);
        }

        AlertsUtil alertsUtil = new AlertsUtil(this);
        alertsUtil.createAlertTransaction(AlertsUtil.TYPE.EMPLOYEE_NAME_LOGGED_IN_TO_SYSTEM);
        launchActivity(intent);
    }

    public class GetOrdersListener implements ServerComListenerInterface {
        @Override
        public void update(String progress, String data) {
            // Ticket retrieval counts as successful only when the progress text has this marker.
            // Any other reply skips the pricing step and goes straight to the next screen.
            if (progress != null && progress.contains("getRouteDeliveries_Mobile")) {
                // tickets retrieved, continue with pricing download if needed
                SharedPrefsUtils.Login.setTicketsRetrieved(true);
                pricingDownloadOrLaunchInspectionCheck();
            } else {
                launchVehicleInspectionActivity();
            }
        }

        @Override
        public void handleError(Exception e, HTTPResponseObjUtil respObj) {
            // failed to retrieve tickets, shows toast and continues to download pricing file if needed
            showToast(getResources().getString(R.string.Failed_retrieve_tickets));
            // Failing to fetch tickets does not stop the login; the pricing step still runs.
            pricingDownloadOrLaunchInspectionCheck();
        }

        private void pricingDownloadOrLaunchInspectionCheck() {
            // check if download pricing at login is either checked or not
            if (SharedPrefsUtils.AdditionalSettings.isNoPricingDownloadAtLoginChecked()) {
                launchVehicleInspectionActivity();
            } else {
                // Starts the pricing download task
                Log.i("DDPro-Service", "Login.GetOrdersListener - Pricing download Started at: " +
                        DateTimeUtils.dateTimeFormatter(new Date()));
                new ServerComAPI(getApplicationContext()).getPricingDownloadFileRequest(new PricingDownloadListener(), LoginActivity.this);
            }
        }
    }

    public class PricingDownloadListener implements ServerComListenerInterface {
        @Override
        public void update(String progress, String data) {
            // Every reply, whatever its content, moves on to the next screen.
            launchVehicleInspectionActivity();
        }

        @Override
        public void handleError(Exception e, HTTPResponseObjUtil respObj) {
            showToast(getResources().getString(R.string.Failed_download_pricing));
            // A pricing failure only shows a toast; the login still proceeds to the next screen.
            launchVehicleInspectionActivity();
        }
    }

    private void showNumberUnsentTrans(int numTrans) {
        try {
            // A positive count shows the row with the number, e.g. 3 fills the format with "3".
            // Zero hides the row and shows the all-sent toast near the bottom.
            if (numTrans > 0) {
                senTransTblRow.setVisibility(View.VISIBLE);
                sendTransTxt.setText(String.format(getResources().getString(R.string.Unsent_transaction_val), String.valueOf(numTrans)));
            } else {
                senTransTblRow.setVisibility(View.GONE);
                utils.showToastOnMainUIThread(LoginActivity.this,
                        getResources().getString(R.string.All_transactions_sent), Gravity.BOTTOM);
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Runs on the handler created in onCreate, so the database count query and the view updates
     * run on the UI thread.
     */
    private Runnable mUpdateTransRunnable = new Runnable() {
        public void run() {
            try {
                int numUnAckdTrans = SolvaViaApp.transDBConn.getUnacknowledgedTransactionsCount();
                showNumberUnsentTrans(numUnAckdTrans);
                // Reposts itself only after a successful update; if the count or the display step
                // throws, polling stops until the next resume posts it again.
                mHandler.postDelayed(mUpdateTransRunnable, 10000);
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }
    };

} // LoginActivity
