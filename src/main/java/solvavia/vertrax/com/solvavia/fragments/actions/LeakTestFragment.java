/*
 * Shows and records a leak test for the order held by the hosting MainActionActivity. On creation
 * the widgets are wired up and a background task loads any stored leak test and the customer
 * details. A stored test is shown, and the form is locked once the action is done. Picking start
 * and end times fills in minutes held. Print & Finish validates the form, saves the record and an
 * action, and opens the print screen for a result; a successful first print then sends the test to
 * the server, updates the action and order status, and shows the form read-only. The leakTest
 * field is the shared state that loading, saving, printing and sending all read or replace.
 */
package solvavia.vertrax.com.solvavia.fragments.actions;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TimePicker;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.BaseActionBarActivity;
import solvavia.vertrax.com.solvavia.activities.MainActionActivity;
import solvavia.vertrax.com.solvavia.pricing.model.CustomerDetailsObj;
import solvavia.vertrax.com.solvavia.print.PrintCommonActivity;
import solvavia.vertrax.com.solvavia.print.model.PrintLeakTestObj;
import solvavia.vertrax.com.solvavia.print.util.PrintObjUtil;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateUtil;
import solvavia.vertrax.com.solvavia.service.ServerComAPI;
import solvavia.vertrax.com.solvavia.state.model.Action;
import solvavia.vertrax.com.solvavia.state.model.LeakTest;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * The host activity must be castable to both MainActionActivity and BaseActionBarActivity, since
 * getActivity() is cast to each throughout; clicks from every button are routed through this
 * class's onClick.
 */
public class LeakTestFragment extends Fragment implements View.OnClickListener{

    View view;

    Button startTimeBtn , endTimeBtn , printFinishBtn , clearBtn , printBtn , showImgBtn;
    CheckBox isAttemptChk , lightAccessedChk , testSuccessfulChk , tagAndLockChk;
    EditText tagNumberEdt , tagNumber2Edt , minHeldEdt , pressureEdt;

    /**
     * Replaced by the loader with the stored record, or with a fresh object when none exists, so
     * it is non-null once loading finishes; saveLeakTestRecord writes into it in place and
     * printing and sending read it.
     */
    LeakTest leakTest = new LeakTest();
    CustomerDetailsObj customerDetailsObj = new CustomerDetailsObj();
    /**
     * Handed to PrintObjUtil and then replaced by its output on each print, so it always reflects
     * the last leakTest printed.
     */
    PrintLeakTestObj printLeakTestObj = new PrintLeakTestObj();

    /**
     * Read from the host in onCreateView before the loader starts, so the order id is set when
     * doInBackground looks the record up and when isActionDone is checked.
     */
    String mOrderId = "" , mAccountId = "";
    /**
     * Zero means the time has not been picked yet; each is set from the picked time on today's
     * date, and minutes held is computed only when both are above zero.
     */
    long startTimeMS = 0, endTimeMS = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Every widget is looked up before the loader is started, because its onPostExecute may
        // fill them in and lock them.
        view = inflater.inflate(R.layout.fragment_action_leak_test, container, false);

        mOrderId = ((MainActionActivity) getActivity()).getOrderId();
        mAccountId = ((MainActionActivity) getActivity()).getAccountId();

        startTimeBtn = (Button) view.findViewById(R.id.btn_leaktest_start_time);
        startTimeBtn.setOnClickListener(this);

        endTimeBtn = (Button) view.findViewById(R.id.btn_leaktest_end_time);
        endTimeBtn.setOnClickListener(this);

        isAttemptChk = (CheckBox) view.findViewById(R.id.chk_action_leaktest_is_attempted);

        lightAccessedChk = (CheckBox) view.findViewById(R.id.chk_action_leaktest_is_light_accessed);

        testSuccessfulChk = (CheckBox) view.findViewById(R.id.chk_action_leaktest_is_success);

        tagAndLockChk = (CheckBox) view.findViewById(R.id.chk_action_leaktest_is_tag_lock);

        tagNumberEdt = (EditText) view.findViewById(R.id.edt_action_leaktest_tag_num);

        tagNumber2Edt = (EditText) view.findViewById(R.id.edt_action_leaktest_tag_num2);

        minHeldEdt = (EditText) view.findViewById(R.id.edt_action_leaktest_minutes_held);

        pressureEdt = (EditText) view.findViewById(R.id.edt_action_leaktest_pressure);

        printFinishBtn = (Button) view.findViewById(R.id.btn_leaktest_print_finish);
        printFinishBtn.setOnClickListener(this);

        clearBtn = (Button) view.findViewById(R.id.btn_leaktest_clear);
        clearBtn.setOnClickListener(this);

        printBtn = (Button) view.findViewById(R.id.btn_leaktest_reprint);
        printBtn.setOnClickListener(this);

        showImgBtn = (Button) view.findViewById(R.id.btn_leaktest_show_img);
        showImgBtn.setOnClickListener(this);

        // load the Leak Test details
        new GetLeakTestDataAsync().execute();

        return view;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.btn_leaktest_start_time:
                setTimePicker(startTimeBtn);
                break;

            case R.id.btn_leaktest_end_time:
                setTimePicker(endTimeBtn);
                break;

            case R.id.btn_leaktest_clear:
                clearFields();
                break;

            case R.id.btn_leaktest_print_finish: // First Print
                // The && short-circuits, so nothing is saved when validation fails and nothing is
                // printed when either save fails.
                if (isEntriesValid() && saveLeakTestRecord()) {
                    loadPrintLeakTest(true);
                }
                break;

            case R.id.btn_leaktest_show_img:
                ((MainActionActivity) getActivity())
                        .showInvoiceImageDialog("Leaktest");
                break;

            // A reprint uses leakTest as it stands, whether loaded or last saved, without
            // validating or saving the form.
            case R.id.btn_leaktest_reprint: // Reprint
                loadPrintLeakTest(false);
                break;

            default:

                break;

        }

    }

    /**
     * Opens a 12-hour time dialog preset to the current time and, on selection, writes the time
     * into the given button, stores it as milliseconds and recalculates minutes held.
     */
    private void setTimePicker(final Button button){

        try {

            final Calendar mCurrentTime = Calendar.getInstance();
            int hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mCurrentTime.get(Calendar.MINUTE);

            TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(),new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                    // The calendar starts at the current moment, so the date, seconds and
                    // milliseconds come from when the time is picked and only hour and minute are
                    // replaced.
                    Calendar calendar = Calendar.getInstance();
                    // selectedHour arrives as 0–23, so 12 and above is PM; HOUR_OF_DAY is then set
                    // as well.
                    if (selectedHour >= 12) {
                        calendar.set(Calendar.AM_PM, 1);
                    } else {
                        calendar.set(Calendar.AM_PM, 0);
                    }
                    calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                    calendar.set(Calendar.MINUTE, selectedMinute);
                    Date date = calendar.getTime();
                    String time = DateTimeUtils.timeFormatterAMPM(date);
                    button.setText(time);

                    // Buttons are told apart by view id, so the same listener serves both the
                    // start and the end picker.
                    if(startTimeBtn.getId() == button.getId()){
                        startTimeMS = calendar.getTimeInMillis();
                    }
                    else if(endTimeBtn.getId() == button.getId()){
                        endTimeMS = calendar.getTimeInMillis();
                    }

                    // calculate the minutes between the two timings
                    if(endTimeMS > 0 && startTimeMS > 0){

                        // An end time earlier than the start only shows a toast; minutes held
                        // keeps whatever value it had.
                        if(endTimeMS < startTimeMS){
                            ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.End_time_greater_than_start_time));
                        }
                        else {
                            long difference = (endTimeMS - startTimeMS);
                            // Example: start 9:15 AM and end 10:05 AM differ by 3,000,000 ms,
                            // which is 3,000 s and 50 minutes; the division truncates, so leftover
                            // seconds are dropped.
                            long minutes = (difference / 1000) / 60;

                            minHeldEdt.setText(String.valueOf(minutes));
                        }
                    }

                }
            }, hour, minute, false);
            mTimePicker.setTitle(getResources().getString(R.string.Select_Time));
            mTimePicker.show();

        }
        catch(Exception e){
            // A failure here is only logged and no dialog appears.
            Log.e("DDPro" , e.getMessage(), e);
        }

    }

    /**
     * Runs the checks in order and stops at the first failure, so only one toast is shown at a
     * time. A time button whose text is empty or still reads Select_Time counts as not picked;
     * clearFields restores that text.
     */
    private boolean isEntriesValid(){

        boolean rtnFlag = true;

        try {

            if (startTimeBtn.getText().toString().isEmpty() ||
                    startTimeBtn.getText().toString().equals(getResources().getString(R.string.Select_Time))) {
                ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Enter_start_time));
                rtnFlag = false;
            }
            else if(endTimeBtn.getText().toString().isEmpty() ||
                    endTimeBtn.getText().toString().equals(getResources().getString(R.string.Select_Time))){
                ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Enter_end_time));
                rtnFlag = false;
            }
            else if(endTimeMS < startTimeMS){
                ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.End_time_greater_than_start_time));
                rtnFlag = false;
            }
            else if(!lightAccessedChk.isChecked() && tagNumberEdt.getText().toString().isEmpty()){
                ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Enter_tag_number));
                tagNumberEdt.requestFocus();
                rtnFlag = false;
            }
            else if(!testSuccessfulChk.isChecked() && tagNumber2Edt.getText().toString().isEmpty()){
                ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Enter_tag_number));
                tagNumber2Edt.requestFocus();
                rtnFlag = false;
            }
            else if(minHeldEdt.getText().toString().isEmpty()){
                ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Enter_minutes_held));
                minHeldEdt.requestFocus();
                rtnFlag = false;
            }
            else if(pressureEdt.getText().toString().isEmpty()){
                ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Enter_pressure));
                pressureEdt.requestFocus();
                rtnFlag = false;
            }

        }
        catch(Exception e){
            Log.e("DDPro" , e.getMessage(), e);
            // An exception during validation counts as invalid input, so the print flow does not
            // continue.
            rtnFlag = false;
        }

        return rtnFlag;
    }

    /**
     * Copies the form into leakTest, then writes both the leak test record and a "Leak Test"
     * action with "0". Returns true only when both writes succeed.
     */
    private boolean saveLeakTestRecord(){

        boolean rtnFlag = false;

        try {

            leakTest.setAccountId(mAccountId);
            leakTest.setOrderId(mOrderId);
            leakTest.setAttempt(isAttemptChk.isChecked());
            leakTest.setLightAccessed(lightAccessedChk.isChecked());
            leakTest.setTestSuccessful(testSuccessfulChk.isChecked());
            leakTest.setTagAndLock(tagAndLockChk.isChecked());
            // Start and end are rebuilt from today's date plus the button text rather than from
            // startTimeMS/endTimeMS, so the text written by timeFormatterAMPM has to be readable
            // by convertDateTimeStringToDateTime.
            leakTest.setStartDateTime(DateTimeUtils.convertDateTimeStringToDateTime(DateTimeUtils.dateFormatter(new Date()) + " " + startTimeBtn.getText().toString()));
            leakTest.setEndDateTime(DateTimeUtils.convertDateTimeStringToDateTime(DateTimeUtils.dateFormatter(new Date()) + " " + endTimeBtn.getText().toString()));
            leakTest.setMinutesHeld(utils.parseInt(minHeldEdt.getText().toString()));
            leakTest.setPressure(utils.parseInt(pressureEdt.getText().toString()));

            // An empty tag field leaves leakTest's existing tag value unchanged instead of
            // clearing it.
            if(!tagNumberEdt.getText().toString().isEmpty()) {
                leakTest.setTagNumber(utils.parseInt(tagNumberEdt.getText().toString()));
            }
            if(!tagNumber2Edt.getText().toString().isEmpty()) {
                // The second tag, asked for when the test failed, is the appliance tag.
                leakTest.setApplianceTagNumber(utils.parseInt(tagNumber2Edt.getText().toString()));
            }

            //saving leak test record
            boolean saveLeakFlag = SolvaViaApp.stateDbConn.leaktestDAO
                    .insertUpdateLeakTestRecord(leakTest);

            // inserting action information
            boolean saveActionFlag = ((MainActionActivity) getActivity()).saveAction("Leak Test", "0");

            // Both writes above are attempted whatever the other's outcome, and only the first
            // failure is reported by toast.
            if(!saveLeakFlag){
                ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Unable_save_leak_record));
            }
            else if(!saveActionFlag){
                ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Unable_save_leak_action));
            }

            if(saveLeakFlag && saveActionFlag){
                rtnFlag = true;
            }

        }
        catch(Exception e){
            // An exception leaves the result false and shows a general save-failure toast.
            Log.e("DDPro" , e.getMessage(), e);
            ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Failed_save_leak_details));
        }

        return rtnFlag;

    }

    /* load print leak test */
    private void loadPrintLeakTest(boolean isFirstPrint) {

        // Builds the print data from leakTest and the customer details, runs the printer template
        // task, then opens PrintCommonActivity.
        try {

            // Printer object util class
            PrintObjUtil printObjUtil = new PrintObjUtil(printLeakTestObj, customerDetailsObj);
            printObjUtil.setLeakTestObj(leakTest);
            printLeakTestObj = (PrintLeakTestObj) printObjUtil.getDocumentPrintData();

            // Printer template util class
            new PrinterTemplateUtil(getActivity(), PrinterTemplateUtil.PRINT_TYPE.LEAKTEST, printLeakTestObj, null).printTemplateTask();

            // The print object travels to PrintCommonActivity as a parcelable under the key "PCB".
            Intent i = new Intent();
            Bundle b = new Bundle();
            b.putParcelable("PCB", printLeakTestObj);
            i.putExtras(b);
            i.setClass(getActivity(), PrintCommonActivity.class);

            // Only the first print waits for a result (REQ_CODE_PRT_FINISH), which lets
            // onActivityResult finish the action; a reprint never triggers printFinishAction.
            if(isFirstPrint) {
                printLeakTestObj.setIsFirstPrint("1");
                startActivityForResult(i, MainActionActivity.REQ_CODE_PRT_FINISH);
            }
            else{
                printLeakTestObj.setIsFirstPrint("0");
                startActivity(i);
            }

        }
        catch(Exception e){
            Log.e("DDPro" , e.getMessage(), e);
        }

    }

    /**
     * The request code is not checked, so any result carrying extras is handled the same way. A
     * missing "result" extra reads as 0 and does nothing; a missing "isFirstPrint" extra counts as
     * a first print. A null data intent ends in the catch and is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {

            int result = data.getExtras().getInt("result");
            boolean isFirstPrint = data.getExtras().getBoolean("isFirstPrint", true);

            // Any result value other than 1 is ignored with no message.
            if (result == 1) {

                // RESULT_OK finishes the action only for a first print, since a reprint needs no
                // completion step; any other result code shows a toast.
                if (resultCode == getActivity().RESULT_OK) {
                    if (isFirstPrint) {
                        printFinishAction();
                    }
                } else {
                    ((MainActionActivity) getActivity())
                            .showToast(getResources().getString(R.string.Unable_insert_document_transaction));
                }

            }

        }
        catch (Exception e) {
            Log.e("DDPro" , e.getMessage(), e);
        }

    }

    /**
     * Sends the leak test to the server, saves the action again with "1" and sets the order status
     * to "14". The action and order status are updated only when the request was saved, and only
     * the first failure is toasted.
     */
    private void printFinishAction(){

        // The server request is made on the calling thread, which is the UI thread when reached
        // from onActivityResult.
        try {

            // Saving Leak Test request to server
            boolean isLeakReqSaved = new ServerComAPI(getActivity().getApplicationContext())
                    .insertLeakTestRequest(leakTest);

            // insert a completed action into the database transactions table
            boolean isLeakActSaved = isLeakReqSaved && ((MainActionActivity) getActivity())
                    .saveAction("Leak Test", "1");

            // update the order status
            boolean isOrdStatSaved = isLeakReqSaved && ((MainActionActivity) getActivity())
                    .updateOrderStatus("14");

            // The checks run in the order of the steps above, so the earliest failure decides the
            // toast; the success steps run only when all three succeeded.
            if (!isLeakReqSaved) {
                ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Unable_save_leak_transaction));
            } else if (!isLeakActSaved) {
                ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Unable_update_leak_action));
            } else if (!isOrdStatSaved) {
                ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Unable_to_update_order_status));
            }
            else{ // successful

                // refresh action list in the task arraylist
                ((MainActionActivity)getActivity()).refreshActionsStatusCheckList();

                // showing a review view
                showLeakTestReviewView();

                // showing completed ticket prompt
                ((MainActionActivity)getActivity()).showCompletedTicketPrompt();
            }

        }
        catch(Exception e){
            Log.e("DDPro" , e.getMessage(), e);
        }

    }

    /**
     * Restores the time buttons to the Select_Time text that isEntriesValid treats as unpicked and
     * empties every input. startTimeMS and endTimeMS are not reset here.
     */
    private void clearFields(){
        try {

            startTimeBtn.setText(getResources().getString(R.string.Select_Time));
            endTimeBtn.setText(getResources().getString(R.string.Select_Time));
            isAttemptChk.setChecked(false);
            lightAccessedChk.setChecked(false);
            testSuccessfulChk.setChecked(false);
            tagAndLockChk.setChecked(false);
            tagNumberEdt.setText("");
            tagNumber2Edt.setText("");
            minHeldEdt.setText("");
            pressureEdt.setText("");

        }
        catch(Exception e){
            Log.e("DDPro" , e.getMessage(), e);
        }
    }

    /**
     * Copies leakTest into the widgets; it is called by the loader when a stored record exists and
     * again after a successful finish.
     */
    private void showLeakTestReviewView(){
        try {

            startTimeBtn.setText(DateTimeUtils.timeFormatterAMPM(leakTest.getStartDateTime()));
            endTimeBtn.setText(DateTimeUtils.timeFormatterAMPM(leakTest.getEndDateTime()));
            isAttemptChk.setChecked(leakTest.isAttempt());
            lightAccessedChk.setChecked(leakTest.isLightAccessed());
            testSuccessfulChk.setChecked(leakTest.isTestSuccessful());
            tagAndLockChk.setChecked(leakTest.isTagAndLock());
            // The tag number is shown through String.valueOf, so the number held in leakTest is
            // displayed as is.
            tagNumberEdt.setText(String.valueOf(leakTest.getTagNumber()));
            minHeldEdt.setText(String.valueOf(leakTest.getMinutesHeld()));
            pressureEdt.setText(String.valueOf(leakTest.getPressure()));

            // lock the form once the leak test action is done
            if(SolvaViaApp.stateDbConn.actionDAO.isActionDone(mOrderId, "Leak Test")){

                // Print & Finish and Clear are hidden and replaced by Reprint and Show Image, so a
                // finished test can only be reprinted or viewed.
                printFinishBtn.setVisibility(View.GONE);
                clearBtn.setVisibility(View.GONE);
                printBtn.setVisibility(View.VISIBLE);
                showImgBtn.setVisibility(View.VISIBLE);

                startTimeBtn.setEnabled(false);
                endTimeBtn.setEnabled(false);
                isAttemptChk.setEnabled(false);
                lightAccessedChk.setEnabled(false);
                testSuccessfulChk.setEnabled(false);
                tagAndLockChk.setEnabled(false);
                tagNumberEdt.setEnabled(false);
                tagNumber2Edt.setEnabled(false);
                minHeldEdt.setEnabled(false);
                pressureEdt.setEnabled(false);

            }

        }
        catch(Exception e){
            Log.e("DDPro" , e.getMessage(), e);
        }
    }

    // AsyncTask to get leak test data from the local database
    class GetLeakTestDataAsync extends AsyncTask<String, String , Boolean> {

        /**
         * Shown in onPreExecute and dismissed in onPostExecute.
         */
        ProgressDialog progressDialog;
        Action action;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and can be cancelled by the user; cancelling it does not
            // stop the task.
            progressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.Getting_Data),
                    getResources().getString(R.string.Getting_leak_details_ellipses_Please_wait), true, true);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            // Both reads replace fragment fields from the background thread. The return value is
            // always null and onPostExecute does not use it; an exception only logs and leaves the
            // fields as they were.
            try {

                // get the leak test data from the local database
                leakTest = SolvaViaApp.stateDbConn.leaktestDAO.getLeakTestDetails(mOrderId);

                // get the customer details for printing the order
                customerDetailsObj  = ((MainActionActivity)getActivity()).getCustomerDetailsObj();

            }
            catch(Exception e){
                Log.e("DDPro" , e.getMessage(), e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            try {

                // A null result means no stored leak test for this order; a fresh LeakTest is put
                // in its place so later saves and prints have an object to fill.
                if(leakTest != null){
                    showLeakTestReviewView();
                }
                else {
                    leakTest = new LeakTest();
                }

                // disable progress dialog
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }
            catch(Exception e){
                Log.e("DDPro" , e.getMessage(), e);
            }

        }
    }

}
