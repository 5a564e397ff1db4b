/*
 * Drives the driver's daily checklist screen, where each step button shows a check icon and
 * carries a string tag of "1" for complete or "0" for incomplete. The tags are rebuilt from shared
 * preferences, the state database and trip report status every time the fragment resumes. Click
 * handling reads those tags to enforce order: end shift inventory needs start shift, post
 * inspection needs pre inspection and end shift, printing needs end shift, and logout needs end
 * shift, post inspection and a completed trip report. Downloads and report generation finish
 * asynchronously through inner listener classes and a Handler, which redraw the affected button.
 * When the report is complete, the print status refresh itself opens the logout prompt.
 */
package solvavia.vertrax.com.solvavia.fragments.shift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.BaseActionBarActivity;
import solvavia.vertrax.com.solvavia.activities.ShiftEndInventoryActivity;
import solvavia.vertrax.com.solvavia.activities.VehicleInspectionActivity;
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.print.CreateShiftTripReport;
import solvavia.vertrax.com.solvavia.service.listenerinterface.ServerComListenerInterface;
import solvavia.vertrax.com.solvavia.service.model.HTTPResponseObjUtil;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.LogoutProcessUtilTask;
import solvavia.vertrax.com.solvavia.utility.LogoutRequestUtil;
import solvavia.vertrax.com.solvavia.utility.type.DeliveryModeTypeUtil;
import solvavia.vertrax.com.solvavia.utility.utils;
import solvavia.vertrax.com.solvavia.utility.view.DialogListenerInterface;
import solvavia.vertrax.com.solvavia.utility.view.DialogUtil;

import java.util.Date;

public class HomeCheckListFragment extends Fragment implements View.OnClickListener {

    /**
     * Each button's tag holds the completion flag that the status setters write and that onClick,
     * initializeEndTripReport and logoutPrompt read.
     */
    ImageView logoBtn;
    Button logoutBtn, downloadAcctsBtn, downloadTicketsBtn, startShiftBtn, endShiftBtn, preVehicleInspecBtn, postVehicleInspecBtn,
            printTripReportBtn;
    /**
     * Kept as a field so the inflated layout stays reachable after onCreateView returns it.
     */
    View view = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_home_checklist, container, false);

        // Any exception while looking up or wiring the views is logged, and the inflated view is
        // still returned; buttons after the point of failure get no click listener.
        try {

            // Find the UI elements
            logoBtn = (ImageView) view.findViewById(R.id.img_home_logo_homeshortcuts);
            logoBtn.setOnClickListener(this);
            downloadAcctsBtn = (Button) view.findViewById(R.id.btn_home_download_accounts);
            downloadAcctsBtn.setOnClickListener(this);
            downloadTicketsBtn = (Button) view.findViewById(R.id.btn_home_download_tickets);
            downloadTicketsBtn.setOnClickListener(this);
            preVehicleInspecBtn = (Button) view.findViewById(R.id.btn_home_pre_inspection);
            preVehicleInspecBtn.setOnClickListener(this);
            startShiftBtn = (Button) view.findViewById(R.id.btn_home_start_shift);
            startShiftBtn.setOnClickListener(this);
            endShiftBtn = (Button) view.findViewById(R.id.btn_home_end_shift);
            endShiftBtn.setOnClickListener(this);
            postVehicleInspecBtn = (Button) view.findViewById(R.id.btn_home_post_inspection);
            postVehicleInspecBtn.setOnClickListener(this);
            printTripReportBtn = (Button) view.findViewById(R.id.btn_home_print_trip_report);
            printTripReportBtn.setOnClickListener(this);
            logoutBtn = (Button) view.findViewById(R.id.btn_home_logout);
            logoutBtn.setOnClickListener(this);

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The setters run in this order because setPrintTripReportStatus may call logoutPrompt,
        // and that reads the end shift and post inspection tags set just before it.
        setAccountsDownloadStatus();
        setTicketsRetrieveStatus();
        setStartShiftInventoryStatus();
        setPreVehicleInspectionStatus();
        setEndShiftInventoryStatus();
        setPostVehicleInspectionStatus();
        setPrintTripReportStatus();

        // Must follow the setters, because it decides whether to generate the report from the tags
        // they just wrote.
        initializeEndTripReport();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_home_logo_homeshortcuts:
                ((BaseActionBarActivity) getActivity()).loadFragment(R.id.fragment_container_home, new HomeShortCutsFragment());
                break;
            // The result arrives later in PricingDownloadListener, which redraws this button.
            case R.id.btn_home_download_accounts:
                ((BaseActionBarActivity) getActivity()).serverCom.getPricingDownloadFileRequest(
                        new PricingDownloadListener(), getActivity());
                break;
            case R.id.btn_home_download_tickets:
                ((BaseActionBarActivity) getActivity()).serverCom.getOrdersRequest(new GetOrdersListener(), getActivity());
                break;
            // The same inspection activity serves both inspections; the "beginDay" extra is true
            // here for the pre-trip one and false in the post inspection case.
            case R.id.btn_home_pre_inspection: {
                Intent intent = new Intent(new Intent(getActivity(), VehicleInspectionActivity.class));
                intent.putExtra("beginDay", true);
                ((BaseActionBarActivity) getActivity()).launchActivity(intent);
            }
            break;
            case R.id.btn_home_start_shift:
                loadStartShiftFragment(getActivity());
                break;
            case R.id.btn_home_end_shift:
                // The start shift tag is written in onResume, so this gate reflects the state at
                // the last resume.
                if (((String) startShiftBtn.getTag()).equals("1")) {
                    ((BaseActionBarActivity) getActivity()).launchActivity(new Intent(getActivity(), ShiftEndInventoryActivity.class));
                } else
                    ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Must_complete_Start_Shift_Inventory));
                break;
            case R.id.btn_home_post_inspection: {
                // Both flags must be "1". When the hide pre-trip setting is on, both inspection
                // tags are forced to "1", so only the end shift flag decides.
                String isPreInspecComplete = (String) preVehicleInspecBtn.getTag();
                String isEndShiftComplete = (String) endShiftBtn.getTag();

                if (isPreInspecComplete.equals("1") && isEndShiftComplete.equals("1")) {
                    Intent intent = new Intent(new Intent(getActivity(), VehicleInspectionActivity.class));
                    intent.putExtra("beginDay", false);
                    ((BaseActionBarActivity) getActivity()).launchActivity(intent);
                } else {
                    ((BaseActionBarActivity) getActivity()).showToast(getResources()
                            .getString(R.string.Must_complete_the_Pre_Trip_Inspection_and_End_Truck_Details));
                }
            }
            break;
            case R.id.btn_home_print_trip_report:
                // A "Yes" answer in the dialog starts report generation, which reports back
                // through mPrintTripReportHandler.
                if (((String) endShiftBtn.getTag()).equals("1")) {

                    DialogUtil dialogUtil = new DialogUtil(getActivity(), getResources().getString(R.string.Alert_exclam), getResources().getString(R.string.Would_like_to_print_qm),
                            DialogUtil.DialogButtonStyle.ButtonYesNo, new ShiftReportPrintDialogListener());
                    dialogUtil.show();

                } else {
                    ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Must_complete_the_End_Truck_Details));
                }
                break;
            case R.id.btn_home_logout:
                // The logout button id and 2000 are passed to the utility before the prompt is
                // shown.
                utils.tempDisableButton(getActivity(), R.id.btn_home_logout, 2000);
                logoutPrompt();
                break;
            default:
                break;
        }

    }

    /**
     * Marks the step complete only when today's formatted date string equals the stored last
     * pricing download date string. For example, if the stored date formats as yesterday's, the
     * strings differ and the tag becomes "0". The label always shows the stored date, whether or
     * not it is today.
     */
    private void setAccountsDownloadStatus() {

        String curDate = DateTimeUtils.dateFormatter(new Date());
        String name = "";

        if (curDate.equals(SharedPrefsUtils.Login.getLastPricingDownloadDate())) {
            downloadAcctsBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checklist_icon_checked, 0);
            downloadAcctsBtn.setTag("1");
        } else {
            // Only the tag is reset here; the drawable is left as it is.
            downloadAcctsBtn.setTag("0");
        }

        name = getResources().getString(R.string.Account_Sync) + "\n" + getResources().getString(R.string.Last_Sync_colon) + " " + SharedPrefsUtils.Login.getLastPricingDownloadDate();

        // Update the button display
        downloadAcctsBtn.setText(name);

    }

    /**
     * Reads a stored flag, which GetOrdersListener sets to true after a successful ticket
     * download.
     */
    private void setTicketsRetrieveStatus() {

        if (SharedPrefsUtils.Login.wasTicketsRetrieved()) {
            // Change the button indicator status to complete
            downloadTicketsBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checklist_icon_checked, 0);
            downloadTicketsBtn.setTag("1"); // 1 for complete
        } else {
            // Just set the tag to "0" for incomplete
            downloadTicketsBtn.setTag("0");
        }

    }

    /**
     * Asks the inspection DAO with true for the pre-trip inspection. When the hide pre-trip
     * setting is on, the database answer is ignored, and the step counts as complete and is
     * hidden.
     */
    private void setPreVehicleInspectionStatus() {

        StateDB stateDbConn = SolvaViaApp.stateDbConn;
        boolean isComplete = stateDbConn.vehicleInspectionDAO.isVehicleInspectionComplete(true);


        if (SharedPrefsUtils.AdditionalSettings.isHidePreTripInspectionChecked()) {
            preVehicleInspecBtn.setTag("1");
            preVehicleInspecBtn.setVisibility(View.GONE);
        } else {

            if (isComplete) {
                // Change the button indicator status to complete
                preVehicleInspecBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checklist_icon_checked, 0);
                preVehicleInspecBtn.setTag("1"); // 1 for complete
            } else {
                // Just set the tag to "0" for incomplete
                preVehicleInspecBtn.setTag("0");
            }
        }

    }


    /**
     * Completion comes from a static check on ShiftEndInventoryActivity, so it is shared with that
     * screen rather than kept in this fragment.
     */
    private void setStartShiftInventoryStatus() {

        if (ShiftEndInventoryActivity.isStartShiftValuesEntered()) {
            // Change the button indicator status to complete
            startShiftBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checklist_icon_checked, 0);
            startShiftBtn.setTag("1"); // 1 for complete
        } else {
            // Just set the tag to "0" for incomplete
            startShiftBtn.setTag("0");
        }

    }

    /**
     * This tag gates the post inspection, print and logout steps.
     */
    private void setEndShiftInventoryStatus() {

        if (ShiftEndInventoryActivity.isEndShiftValuesEntered()) {
            // Change the button indicator status to complete
            endShiftBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checklist_icon_checked, 0);
            endShiftBtn.setTag("1"); // 1 for complete
        } else {
            // Just set the tag to "0" for incomplete
            endShiftBtn.setTag("0");
        }

    }

    /**
     * Passes false to get the post-trip inspection state. It uses the same hide pre-trip setting
     * as the pre-trip step, so turning that setting on also hides this step and treats it as
     * complete.
     */
    private void setPostVehicleInspectionStatus() {

        StateDB stateDbConn = SolvaViaApp.stateDbConn;
        boolean isComplete = stateDbConn.vehicleInspectionDAO.isVehicleInspectionComplete(false);

        if (SharedPrefsUtils.AdditionalSettings.isHidePreTripInspectionChecked()) {
            postVehicleInspecBtn.setTag("1");
            postVehicleInspecBtn.setVisibility(View.GONE);
        } else {
            if (isComplete) {
                // Change the button indicator status to complete
                postVehicleInspecBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checklist_icon_checked, 0);
                postVehicleInspecBtn.setTag("1"); // 1 for complete
            } else {
                // Just set the tag to "0" for incomplete
                postVehicleInspecBtn.setTag("0");
            }
        }

    }

    /**
     * Once the report is complete, this sets the tag and immediately opens the logout prompt. It
     * is called on every resume and from the report handler, so each of these refreshes prompts
     * again after completion.
     */
    private void setPrintTripReportStatus() {

        try {
            boolean isComplete = CreateShiftTripReport.isEndShiftReportComplete();

            if (isComplete) {
                // Change the button indicator status to complete and Logout
                printTripReportBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checklist_icon_checked, 0);
                printTripReportBtn.setTag("1"); // 1 for complete
                logoutPrompt();
            } else {
                // just set the tag to "0" for incomplete
                printTripReportBtn.setTag("0");
            }
        } catch (Exception e) {
            // If the completion check throws, the tag keeps whatever value it had before, which
            // may be none on the first resume.
            Log.e("DDPro", e.getMessage(), e);
        }

    }

    /**
     * Generates the report automatically when end shift and post inspection are done but printing
     * is not. A resume with all three complete skips it, so a finished report is not rebuilt.
     */
    private void initializeEndTripReport() {

        try {
            // If all items in the end shift checklist are complete except for print, run the blob save for end shift report
            if (endShiftBtn.getTag().equals("1") && postVehicleInspecBtn.getTag().equals("1") && !printTripReportBtn.getTag().equals("1")) {

                // Generation is asynchronous; the Boolean outcome is posted to
                // mPrintTripReportHandler.
                CreateShiftTripReport createShiftTripReport = new CreateShiftTripReport(getActivity(), mPrintTripReportHandler);
                createShiftTripReport.selectTripReportToPrint();

            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

    }

    /**
     * Redraws the accounts button after the pricing download finishes.
     */
    class PricingDownloadListener implements ServerComListenerInterface {

        /**
         * The result and data arguments are ignored; the status is recomputed from the stored last
         * download date.
         */
        @Override
        public void update(String result, String data) {
            // Redraw the downloads
            setAccountsDownloadStatus();
        }

        @Override
        public void handleError(Exception e, HTTPResponseObjUtil httpResponseObjUtil) {
            ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Failed_to_retrieve_accounts));
        }

    }

    class GetOrdersListener implements ServerComListenerInterface {

        @Override
        public void update(String result, String data) {
            // The flag is stored before the redraw so that setTicketsRetrieveStatus sees it as
            // complete.
            SharedPrefsUtils.Login.setTicketsRetrieved(true);
            ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Successfully_retrieved_tickets));
            setTicketsRetrieveStatus();
        }

        @Override
        public void handleError(Exception e, HTTPResponseObjUtil httpResponseObjUtil) {
            ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Failed_to_retrieve_tickets));
        }

    }

    /**
     * Turns the logout dialog choice into a logout request and starts the logout task.
     */
    class LogoutDialogListener implements DialogListenerInterface {

        @Override
        public void dialogResult(DialogUtil.DialogResultObject result) {

            boolean isFullLogout = false;

            // Only ResultOption1 ("end work day") means a full logout. Any other result, including
            // the second option or the single OK button, leaves isFullLogout false.
            switch (result.getDialogResult()) {
                case ResultOption1:
                    isFullLogout = true;
                    break;
                default:
                    break;
            }

            // The logout task runs only if the logout request record was created; otherwise the
            // driver is told to call support.
            LogoutRequestUtil logoutRequestUtil = new LogoutRequestUtil(getActivity().getApplicationContext());
            boolean success = logoutRequestUtil.createAndInsertLogoutRequest(isFullLogout);

            if (success) {
                new LogoutProcessUtilTask(getActivity()).execute(new String[0]);
            } else {
                ((BaseActionBarActivity) getActivity()).showToast(getActivity().getResources().getString(R.string.Failed_to_create_Logout_transaction_Call_support_for_assistance));
            }
        }

    }

    /**
     * Opens the logout dialog only when the end shift, post inspection and trip report tags are
     * all "1"; otherwise it shows a toast listing what remains.
     */
    private void logoutPrompt() {

        try {
            String endShiftFlag = (String) endShiftBtn.getTag();
            String postInspecFlag = (String) postVehicleInspecBtn.getTag();
            String tripReportFlag = (String) printTripReportBtn.getTag();

            DialogUtil dialog;
            if (endShiftFlag.equals("1") && postInspecFlag.equals("1") && tripReportFlag.equals("1")) {

                // With return orders on end shift enabled, the driver chooses between ending the
                // work day and ending the current shift. Without it, a single OK dialog is shown,
                // which LogoutDialogListener treats as a partial logout.
                if (SharedPrefsUtils.OrgFeatureSettings.isReturnOrdersOnDriverEndShiftSettingEnabled()) {
                    dialog = new DialogUtil(getActivity(), getActivity().getResources().getString(R.string.End_Shift_Complete),
                            getActivity().getResources().getString(R.string.Please_select_what_you_want_to_do),
                            getActivity().getResources().getString(R.string.One_End_work_day),
                            getActivity().getResources().getString(R.string.Two_End_current_shift),
                            DialogUtil.DialogButtonStyle.ButtonOptions, new LogoutDialogListener());
                } else {

                    dialog = new DialogUtil(getActivity(), getActivity().getResources().getString(R.string.Alert_exclam),
                            getActivity().getResources().getString(R.string.Completed_shift_message2),
                            DialogUtil.DialogButtonStyle.ButtonOk, new LogoutDialogListener());
                }

                dialog.show();
            } else {

                ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Must_complete_all_of_the_End_Shift_checklist_items));
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

    }

    /**
     * Receives the outcome of trip report generation, whether it was started automatically on
     * resume or from the print dialog. The Handler binds to the looper of the thread that
     * constructs the fragment.
     */
    private Handler mPrintTripReportHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            try {
                // Unboxing assumes msg.obj is a non-null Boolean; anything else throws and is
                // logged by the catch below.
                boolean flag = (Boolean) msg.obj;

                if (flag) {
                    Log.i("DDPro", "HomeCheckListFragment.mPrintTripReportHandler() - Successfully blobbed trip report doc for shift: "
                            + SharedPrefsUtils.Driver.getShiftId());

                    // Refresh the print trip report status
                    setPrintTripReportStatus();

                } else {
                    Log.i("DDPro", "HomeCheckListFragment.mPrintTripReportHandler() - Failed to insert trip report doc for shift: "
                            + SharedPrefsUtils.Driver.getShiftId());

                    DialogUtil d = new DialogUtil(getActivity(), getActivity().getResources().getString(R.string.Error_exclam),
                            HomeCheckListFragment.this.getResources().getString(R.string.Failed_to_generate_trip_report_document_Call_support_for_assistance),
                            DialogUtil.DialogButtonStyle.ButtonOk, null);
                    d.show();

                }

            } catch (Exception e) {
                Log.e("DDPro", "error:" + e.getMessage(), e);
            }

            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }

    });

    /**
     * Starts report generation only on a "Yes" answer; every other result does nothing.
     */
    class ShiftReportPrintDialogListener implements DialogListenerInterface {

        @Override
        public void dialogResult(DialogUtil.DialogResultObject result) {

            switch (result.getDialogResult()) {
                case ResultYes:
                    CreateShiftTripReport createShiftTripReport = new CreateShiftTripReport(getActivity(), mPrintTripReportHandler);
                    createShiftTripReport.selectTripReportToPrint();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Static, so it can be called with any BaseActionBarActivity that hosts
     * fragment_container_home. The start inventory screen depends on the selected delivery mode.
     * Meter reading and service modes go to the shortcuts screen instead, and cylinder mode has
     * its own screen.
     */
    public static void loadStartShiftFragment(Activity activity) {

        switch (DeliveryModeTypeUtil.getDeliveryModeType(SharedPrefsUtils.DeliverySettings
                .getDeliveryModeSelected())) {
            case METER_READING:
                ((BaseActionBarActivity) activity).loadFragment(R.id.fragment_container_home, new HomeShortCutsFragment());
                break;
            case CYLINDER:
                ((BaseActionBarActivity) activity).loadFragment(R.id.fragment_container_home, new ShiftStartInventoryCylinderFragment());
                break;
            case SERVICE:
                ((BaseActionBarActivity) activity).loadFragment(R.id.fragment_container_home, new HomeShortCutsFragment());
                break;
            // Other modes pick a screen by the first matching setting: fuel by tanks, then multi
            // meter, then propane, with oil as the fallback. For example, if fuel by tanks and
            // propane are both enabled, the multi-product screen is loaded.
            default:
                if (SharedPrefsUtils.DeliverySettings.isProductTypeFuelByTanks())
                    ((BaseActionBarActivity) activity).loadFragment(R.id.fragment_container_home, new ShiftStartInventoryMultiProdFragment());
                else if (SharedPrefsUtils.MeterSettings.isMultiMeterModeChecked())
                    ((BaseActionBarActivity) activity).loadFragment(R.id.fragment_container_home, new ShiftStartInventoryMultiMeterFragment());
                else if (SharedPrefsUtils.DeliverySettings.isProductTypePropane())
                    ((BaseActionBarActivity) activity).loadFragment(R.id.fragment_container_home, new ShiftStartInventoryPropaneFragment());
                else
                    ((BaseActionBarActivity) activity).loadFragment(R.id.fragment_container_home, new ShiftStartInventoryOilFragment());
                break;
        }

    }

}
