/*
 * Runs a driver's vehicle inspection screen: four multiple-choice lists of inspection items, a
 * vehicle-condition spinner and, for a begin-of-day inspection, an odometer and remarks panel.
 * onCreate fills the lists from custom items in the pricing database or from a built-in default,
 * then asks the inspection DAO whether an inspection of this kind (begin-day or not) is already
 * complete; if so, the form is loaded read-only from the stored record. Otherwise Save validates
 * the odometer and condition, then writes the local inspection record and shift odometer in
 * saveInspectionReport. It then sends the server request and dispatch messages in
 * saveVehicleInspectionRequest and finally offers to print. The odometer, remarks, condition and
 * difference-reason fields are shared state, written by the spinner callback and the public
 * setters and read by both save methods.
 */
package solvavia.vertrax.com.solvavia.activities;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.alerts.AlertsUtil;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.print.CreateInspectionReportDocument;
import solvavia.vertrax.com.solvavia.service.ServerComAPI;
import solvavia.vertrax.com.solvavia.state.model.Shift;
import solvavia.vertrax.com.solvavia.state.model.VehicleInspection;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.ExpandAnimation;
import solvavia.vertrax.com.solvavia.utility.utils;
import solvavia.vertrax.com.solvavia.utility.view.DialogUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as its own condition-spinner listener. The labels in list1 to list4 and the keys in
 * inspectionList must stay consistent, because both save methods turn a checked label into its key
 * by replacing spaces with underscores.
 */
public class VehicleInspectionActivity extends BaseActionBarActivity implements AdapterView.OnItemSelectedListener
{
    /**
     * Intent extra read in onCreate. True selects the begin-of-day inspection, which adds the
     * odometer/remarks panel, the shift odo_start update, the mileage alert and the begin-day flag
     * on both saved records.
     */
    public static final String BEGIN_DAY = "beginDay";

    /**
     * Form values held outside the lists. They start as empty strings so that isEntriesValid and
     * the message builders can call isEmpty without null checks; condition holds the selected
     * spinner label, not its position.
     */
    private String odometer = "", remarks = "", condition = "",
            odomDiffReason = "";
    Button closeBtn, saveBtn, printBtn, signatureBtn;
    /**
     * The four checklist columns, backed by list1 to list4 in the same order; getCheckedItems, the
     * JSON snapshot and view-only restore all walk them in this order.
     */
    ListView listView1, listView2, listView3, listView4;
    Spinner conditionSpn;

    /**
     * Maps a label with spaces replaced by underscores to the key written to the local record and
     * the server request. In both the default and the custom setup every key maps to itself, and
     * every list label in underscored form must be present as a key.
     */
    HashMap<String, String> inspectionList = new HashMap<String, String>();
    String[] list1, list2, list3, list4;
    /**
     * isFirstRun absorbs the spinner's first selection callback, which Android delivers when the
     * spinner is first laid out, so no toast appears for the prompt row before the user acts.
     * isCustomInspectionList decides whether per-item columns are written and whether view-only
     * mode restores checks.
     */
    boolean isBeginDay = false, isViewOnly = false, isFirstRun = true,
            isCustomInspectionList = false;
    /**
     * Stored record for view-only mode; it is set only by setViewOnlyMode and is printed by the
     * Print button, which does nothing outside that mode.
     */
    VehicleInspection viewOnlyInspection;

    /**
     * Given to the printing document by the Yes button of printReportPrompt; any message the
     * document sends here leaves for HomeActivity, so the screen closes once printing reports
     * back.
     */
    private Handler mPrintInspectionHandler = new Handler(new Handler.Callback()
    {

        // Returning false lets the Handler's own handleMessage run too, which does nothing here;
        // exceptions from leaving the screen are only logged.
        public boolean handleMessage(Message msg)
        {
            try
            {
                finishAction();
            }
            catch (Exception e)
            {
                Log.e("DDPro", "error:" + e.getMessage(), e);
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        inflateChildActivity(this, R.layout.activity_vehicle_inspection);
        showMenuState(MENU_STATE.HIDE_ALL);

        // The launching intent must carry extras because getExtras() is used directly; an absent
        // BEGIN_DAY key reads as false.
        isBeginDay = getIntent().getExtras().getBoolean(BEGIN_DAY);

        listView1 = (ListView) findViewById(R.id.lst_inspection_list1);
        listView2 = (ListView) findViewById(R.id.lst_inspection_list2);
        listView3 = (ListView) findViewById(R.id.lst_inspection_list3);
        listView4 = (ListView) findViewById(R.id.lst_inspection_list4);
        // Lists are filled before the view-only check, since setViewOnlyMode reads the adapters'
        // items to restore checks.
        setInspectionListItems();
        conditionSpn = (Spinner) findViewById(R.id.spn_inspection_condition);
        conditionSpn.setOnItemSelectedListener(this);
        saveBtn = (Button) findViewById(R.id.btn_inspection_save);
        printBtn = (Button) findViewById(R.id.btn_inspection_print);
        closeBtn = (Button) findViewById(R.id.btn_inspection_close);
        signatureBtn = (Button) findViewById(R.id.btn_inspection_signature);

        // A completed inspection of the same kind locks the form. Otherwise a begin-day form
        // slides in the odometer/remarks panel, hides the checklist and shows Close so the driver
        // can leave without saving.
        isViewOnly = SolvaViaApp.stateDbConn.vehicleInspectionDAO
                .isVehicleInspectionComplete(isBeginDay);
        if (isViewOnly == true)
        {
            setViewOnlyMode();
        }
        else
        {
            if (isBeginDay == true)
            {
                showOdomRemarksAnimation();
                closeBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Click dispatcher for the four buttons, switched on view id. Save in view-only mode only
     * leaves for HomeActivity; otherwise a validation failure keeps the form open with a toast.
     */
    public void onClickInspection(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_inspection_close:
                launchActivity(new Intent(VehicleInspectionActivity.this,
                        HomeActivity.class));
                finish();
                break;
            // The signature dialog is keyed by getInspectionIdForSignature, so it is tied to the
            // current shift id and not to a stored inspection row.
            case R.id.btn_inspection_signature:
                new DialogUtil(
                        VehicleInspectionActivity.this,
                        getResources().getString(
                                R.string.Signature_Capture),
                        getResources().getString(
                                R.string.Please_draw_signature),
                        getInspectionIdForSignature(),
                        DialogUtil.DialogButtonStyle.ButtonOKSignView, null).show();
                break;
            case R.id.btn_inspection_save:
                if (isViewOnly == true)
                {
                    launchActivity(new Intent(VehicleInspectionActivity.this,
                            HomeActivity.class));
                    finish();
                }
                else
                {
                    if (isEntriesValid() == true)
                    {
                        // The && means the server request runs only after the local save returns
                        // true, and the print prompt appears only when both return true.
                        if (saveInspectionReport() == true
                                && saveVehicleInspectionRequest() == true)
                        {
                            printReportPrompt();
                        }
                    }
                }
                break;
            // Only view-only mode prints from here, using the record loaded in setViewOnlyMode and
            // passing no handler, unlike the print started from printReportPrompt.
            case R.id.btn_inspection_print:
                if (isViewOnly == true)
                {
                    CreateInspectionReportDocument printInspectionReportDocument =
                            new CreateInspectionReportDocument(
                                    VehicleInspectionActivity.this, null);
                    printInspectionReportDocument
                            .printInspectionReportDocument(viewOnlyInspection);
                }
                break;
        }
    }

    /**
     * Position 0 is the prompt row of R.array.array_vehicle_condition: choosing it toasts but
     * leaves condition at its previous value, so a label picked earlier still passes validation.
     * Any other position stores the label, which the save methods later compare with entries 1 to
     * 4 of the same array.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id)
    {
        try
        {
            if (isFirstRun == true)
            {
                isFirstRun = false;
            }
            else
            {
                if (position == 0)
                {
                    showToast(getResources().getString(
                            R.string.Select_vehicle_condition));
                }
                else
                {
                    condition = parent.getSelectedItem().toString();
                }
            }
        }
        catch (Exception e)
        {
            Log.e("DDPro", e.getMessage(), e);
        }

    }

    /**
     * Nothing is cleared here, so condition keeps its last label.
     */
    @Override
    public void onNothingSelected(AdapterView<?> arg)
    {
    }

    /**
     * Within this class these setters are the only writers of remarks, odometer and the odometer
     * difference reason. Values are stored as given and are only tested for emptiness at save
     * time.
     */
    public void setRemarks(String remarksText)
    {
        remarks = remarksText;
    }

    public void setOdometer(String odometerText)
    {
        odometer = odometerText;
    }

    public void setOdometerDifferenceReason(String reason)
    {
        odomDiffReason = reason;
    }

    /**
     * Report the modes chosen once in onCreate; neither changes afterwards in this class.
     */
    public boolean isViewOnlyMode()
    {
        return isViewOnly;
    }

    public boolean isBeginOfDay()
    {
        return isBeginDay;
    }

    /**
     * Checks the odometer first and the condition second, and reports only the first one missing;
     * remarks are optional. Any non-empty odometer string passes, with no numeric check. An
     * exception before either check sets the flag leaves the result true.
     */
    private boolean isEntriesValid()
    {
        boolean rtnFlag = true;
        try
        {
            if (odometer.isEmpty() == true)
            {
                showToast(getResources().getString(R.string.Must_enter_odom));
                rtnFlag = false;
            }
            else if (condition.isEmpty() == true)
            {
                showToast(getResources().getString(
                        R.string.Must_select_vehicle_condition));
                rtnFlag = false;
            }
        }
        catch (Exception e)
        {
            Log.e("DDPro", e.getMessage(), e);
        }
        return rtnFlag;
    }

    /**
     * Writes the local inspection row and returns whether it saved; on a begin-day save the result
     * also covers the shift update. The row carries shift, driver, truck, begin-day flag,
     * odometer, remarks, a timestamp, one condition flag, per-item columns for the default list
     * and a JSON snapshot of every item. Failures in the checked-item and JSON blocks only toast,
     * so the row is still written without those parts.
     */
    private boolean saveInspectionReport()
    {
        Log.i("DDPro", "VehicleInspectionActivity.saveInspectionReport()");
        boolean rtnFlag = false;
        try
        {
            // Slots for unchecked positions come back null and are skipped below.
            String[][] checkedItems = getCheckedItems();
            ContentValues values = new ContentValues();
            values.put("shift_id", SharedPrefsUtils.Driver.getShiftId());
            values.put("driver_id",
                    SharedPrefsUtils.Driver.getDriverId());
            values.put("beginning_of_the_day", isBeginDay);
            values.put("truck_id", SharedPrefsUtils.Truck.getTruckId());
            values.put("odometer_reading", odometer);
            values.put("remarks", remarks);
            values.put("date_time",
                    DateTimeUtils.dateTimeFormatter2(new Date()));
            // Entries 1 to 4 of the condition array map in order to corrected, noNeedforSafety,
            // condSatifactory=true and condSatifactory=false. setViewOnlyMode reverses this with
            // setSelection, so reordering the array shifts both; a condition matching none of them
            // adds no flag.
            if (condition.equals(getResources().getStringArray(
                    R.array.array_vehicle_condition)[1]) == true)
            {
                values.put("corrected", true);
            }
            else if (condition.equals(getResources().getStringArray(
                    R.array.array_vehicle_condition)[2]) == true)
            {
                values.put("noNeedforSafety", true);
            }
            else if (condition.equals(getResources().getStringArray(
                    R.array.array_vehicle_condition)[3]) == true)
            {
                values.put("condSatifactory", true);
            }
            else if (condition.equals(getResources().getStringArray(
                    R.array.array_vehicle_condition)[4]) == true)
            {
                values.put("condSatifactory", false);
            }

            try
            {
                // Per-item columns are written only for the built-in list; with a custom list the
                // checks are recorded only in the JSON below. Example: a checked "Air Lines"
                // becomes key Air_Lines and puts Air_Lines=true.
                if (isCustomInspectionList == false)
                {
                    for (int i = 0; i < 4; i++)
                    {
                        for (int x = 0; x < checkedItems[i].length; x++)
                        {
                            if (checkedItems[i][x] == null)
                            {
                                continue;
                            }
                            String inspecKey = checkedItems[i][x].replace(
                                    " ", "_");
                            values.put(inspectionList.get(inspecKey), true);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                Log.e("DDPro", e.getMessage(), e);
                showToast(getResources().getString(
                        R.string.Failed_save_checked_items));
            }

            try
            {
                // Records every non-empty label in the four lists as "1" or "0" by its current
                // checked state, so unchecked items are stored too; the empty padding rows of a
                // custom split are skipped. Labels keep their spaces here, for example {"Air
                // Lines":"1","Battery":"0"}.
                JSONObject items = new JSONObject();
                // Views are fetched again by id, which resolves to the same list views held in the
                // fields.
                int[] listViewsIds = new int[]{listView1.getId(),
                        listView2.getId(), listView3.getId(),
                        listView4.getId()};
                for (int x = 0; x < listViewsIds.length; x++)
                {
                    ListView listView = (ListView) findViewById(listViewsIds[x]);
                    for (int i = 0; i < listView.getCount(); i++)
                    {
                        String itemName = (String) listView
                                .getItemAtPosition(i);
                        if (itemName != null && !itemName.isEmpty())
                        {
                            if (listView.isItemChecked(i))
                            {
                                items.put(itemName, "1");
                            }
                            else
                            {
                                items.put(itemName, "0");
                            }
                        }
                    }
                }
                values.put("list_items", items.toString());
            }
            catch (Exception e)
            {
                Log.e("DDPro", e.getMessage(), e);
                showToast(getResources().getString(
                        R.string.Failed_save_inspection_items));
            }
            // The DAO's result alone sets the return value, unless the begin-day block below
            // clears it.
            rtnFlag = SolvaViaApp.stateDbConn.vehicleInspectionDAO
                    .insertUpdateVehicleInspection(values);
            if (rtnFlag == false)
            {
                showToast(getResources().getString(
                        R.string.Failed_save_inspection_record));
            }

            // create the inspection report document (without printing) after
            // saving the inspection record
            if (rtnFlag == true)
            {
                // The record is read back through the DAO, so the document is built from what was
                // stored, not from the in-memory form.
                VehicleInspection vehicleInspection =
                        SolvaViaApp.stateDbConn.vehicleInspectionDAO
                                .getVehicleInspectionItemsDetails(isBeginDay);
                CreateInspectionReportDocument printInspectionReportDocument =
                        new CreateInspectionReportDocument(
                                VehicleInspectionActivity.this, null);
                printInspectionReportDocument.setDoNotPrintFlag();
                printInspectionReportDocument
                        .printInspectionReportDocument(vehicleInspection);
            }

            // On a begin-day save, a failed shift update also makes the return value false, so
            // the return value reports both the inspection insert and the shift save.
            if (isBeginDay == true)
            {
                // Copies the entered odometer into odo_start of the current shift.
                ContentValues shiftVals = new ContentValues();
                shiftVals.put("odo_start", odometer);
                shiftVals.put("shift_id", SharedPrefsUtils.Driver.getShiftId());
                if (SolvaViaApp.stateDbConn.shiftDAO.insertUpdateShift(shiftVals) == false)
                {
                    rtnFlag = false;
                    showToast(getResources().getString(
                            R.string.Failed_save_odom_in_shift_record));
                }
                // A non-empty difference reason raises a mileage alert for the current shift and
                // queues a dispatch message such as "Driver entered odometer: 10500 for truck: T7
                // because: gauge replaced"; neither step changes the return value.
                if (!utils.isStringEmpty(odomDiffReason))
                {
                    Shift shift = SolvaViaApp.stateDbConn.shiftDAO.getShiftDetails();
                    AlertsUtil alertsUtil = new AlertsUtil(VehicleInspectionActivity.this, shift);
                    alertsUtil.createAlertTransaction(AlertsUtil.TYPE.VEHICLE_MILAGE_READING_NUM_OF_MILES_DRIVIEN_BE_EMPLOYEE);
                    new ServerComAPI(getApplicationContext())
                            .insertMessageRequest("Dispatch", "",
                                    "Driver entered odometer: " + odometer
                                            + " for truck: " + SharedPrefsUtils.Truck.getTruckName()
                                            + " because: " + odomDiffReason, false);
                }
            }
        }
        catch (Exception e)
        {
            Log.e("DDPro", e.getMessage(), e);
            showToast(getResources().getString(
                    R.string.Error_when_saving_inspection_record));
        }
        return rtnFlag;
    }

    /**
     * Builds and sends the server-side inspection and returns only that send's result; the
     * dispatch message and defect alert below run whether it succeeds or not. Unlike the local
     * save, this walks checked items for custom lists as well.
     */
    private boolean saveVehicleInspectionRequest()
    {
        boolean rtnFlag = false;
        VehicleInspection vehicleInspection = new VehicleInspection();
        String encodedCheckedItems = "", checkedItemsForSendMessageRequest = "";
        ArrayList<String> defectCheckedItems = new ArrayList<String>();

        String[][] checkedItems = getCheckedItems();
        try
        {
            // a failure while collecting the checked items still sends the
            // inspection with what was collected so far
            try
            {
                // Each checked item feeds three outputs: a query fragment, a comma-separated text
                // list and the defect list. For example, checked "Air Lines" and "Horn" give
                // "&Air_Lines=true&Horn=true", "Air_Lines, Horn, " and [Air_Lines, Horn]; empty
                // labels are skipped as well as nulls.
                for (int i = 0; i < 4; i++)
                {
                    for (int x = 0; x < checkedItems[i].length; x++)
                    {
                        if (checkedItems[i][x] == null || checkedItems[i][x].isEmpty())
                        {
                            continue;
                        }
                        String inspecKey = checkedItems[i][x].replace(
                                " ", "_");
                        // URLEncoder.encode with UTF-8 percent-encodes the key's reserved
                        // characters and leaves letters, digits and underscores as they are; the
                        // value is always the literal true.
                        encodedCheckedItems += "&"
                                + URLEncoder.encode(
                                inspectionList.get(inspecKey), "UTF-8")
                                + "=true";
                        checkedItemsForSendMessageRequest += inspectionList
                                .get(inspecKey) + ", ";
                        defectCheckedItems.add(inspectionList.get(inspecKey));
                    }
                }
            }
            catch (Exception e)
            {
                Log.e("DDPro", e.getMessage(), e);
            }

            vehicleInspection.setEncodedCheckedItems(encodedCheckedItems);
            vehicleInspection.setOdometerReading(odometer);
            vehicleInspection.setRemarks(remarks);
            vehicleInspection.setBeginDay(isBeginDay);

            // Same index-to-flag mapping as saveInspectionReport, except that index 4 sets a
            // separate unsatisfactory flag.
            if (condition.equals(getResources().getStringArray(
                    R.array.array_vehicle_condition)[1]) == true)
            {
                vehicleInspection.setDefectsCorrected(true);
            }
            else if (condition.equals(getResources().getStringArray(
                    R.array.array_vehicle_condition)[2]) == true)
            {
                vehicleInspection.setNotNeedForSafety(true);
            }
            else if (condition.equals(getResources().getStringArray(
                    R.array.array_vehicle_condition)[3]) == true)
            {
                vehicleInspection.setConditionSatisfactory(true);
            }
            else if (condition.equals(getResources().getStringArray(
                    R.array.array_vehicle_condition)[4]) == true)
            {
                vehicleInspection.setConditionUnsatisfactory(true);
            }

            // A false result only toasts; the message and alert below still run.
            rtnFlag = new ServerComAPI(getApplicationContext())
                    .insertVehicleInspectionRequest(vehicleInspection);
            if (rtnFlag == false)
            {
                showToast(getResources().getString(
                        R.string.Failed_save_inspection_transaction));
            }

            // Enter new message about inspection sheet marks or remarks
            if (checkedItemsForSendMessageRequest.isEmpty() == false
                    || remarks.isEmpty() == false)
            {
                // Three message forms are built: checked items with remarks, checked items with
                // the Remarks_colon_none text, or remarks alone. The checked list keeps its
                // trailing comma and space, as in "Air_Lines, Horn, ".
                if (checkedItemsForSendMessageRequest.isEmpty() == false
                        && remarks.isEmpty() == false)
                {
                    serverCom.insertMessageRequest(
                            getResources().getString(R.string.Dispatch),
                            "", SharedPrefsUtils.Driver.getDriverName()
                                    + " "
                                    + getResources().getString(
                                    R.string.checked_following_in_inspection_colon)
                                    + " "
                                    + checkedItemsForSendMessageRequest
                                    + " "
                                    + getResources().getString(
                                    R.string.Remarks_colon) + " "
                                    + remarks, false);
                }
                else if (checkedItemsForSendMessageRequest.isEmpty() == false)
                {
                    serverCom.insertMessageRequest(
                            getResources().getString(R.string.Dispatch),
                            "", SharedPrefsUtils.Driver.getDriverName()
                                    + " "
                                    + getResources().getString(
                                    R.string.checked_following_in_inspection_colon)
                                    + " "
                                    + checkedItemsForSendMessageRequest
                                    + " "
                                    + getResources().getString(
                                    R.string.Remarks_colon_none), false);
                }
                else
                {
                    serverCom.insertMessageRequest(
                            getResources().getString(R.string.Dispatch),
                            "", SharedPrefsUtils.Driver.getDriverName()
                                    + " "
                                    + getResources().getString(
                                    R.string.left_remarks_inspection_colon)
                                    + " " + remarks, false);
                }
            }

            // Any checked item raises one VEHICLE_DEFECT_LIST_ITEMS_CHECKED alert carrying every
            // collected key.
            if (defectCheckedItems.size() > 0)
            {
                AlertsUtil alertsUtil = new AlertsUtil(
                        VehicleInspectionActivity.this);
                alertsUtil.getAlertParams().setVehicleDefectCheckedItems(
                        defectCheckedItems);
                alertsUtil
                        .createAlertTransaction(AlertsUtil.TYPE.VEHICLE_DEFECT_LIST_ITEMS_CHECKED);
            }
        }
        catch (Exception e)
        {
            Log.e("DDPro", e.getMessage(), e);
            showToast(getResources().getString(
                    R.string.Error_when_saving_inspection_transaction));
        }
        return rtnFlag;
    }

    /**
     * Locks the form around the stored record: Save and Signature are hidden, Print and Close
     * shown, and the lists and spinner disabled. The record loaded here is kept in
     * viewOnlyInspection for the Print button; any exception is logged and can leave the form
     * partly filled.
     */
    private void setViewOnlyMode()
    {
        try
        {
            saveBtn.setVisibility(View.GONE);
            closeBtn.setVisibility(View.VISIBLE);
            listView1.setEnabled(false);
            listView2.setEnabled(false);
            listView3.setEnabled(false);
            listView4.setEnabled(false);
            conditionSpn.setEnabled(false);
            printBtn.setVisibility(View.VISIBLE);
            signatureBtn.setVisibility(View.GONE);

            // get ready to populate rest of form
            viewOnlyInspection = SolvaViaApp.stateDbConn.vehicleInspectionDAO
                    .getVehicleInspectionItemsDetails(isBeginDay);
            // The loaded record's begin-day flag is set from this screen's mode, since the Print
            // button prints this object.
            viewOnlyInspection.setBeginDay(isBeginDay);
            // check condition
            if (viewOnlyInspection.isDefectsCorrected() == true)
            {
                // Spinner positions mirror the save mapping: corrected gives 1, not needed for
                // safety 2, satisfactory 3 and otherwise 4, with the first true flag winning.
                conditionSpn.setSelection(1);
            }
            else if (viewOnlyInspection.isNotNeedForSafety() == true)
            {
                conditionSpn.setSelection(2);
            }
            else if (viewOnlyInspection.isConditionSatisfactory() == true)
            {
                conditionSpn.setSelection(3);
            }
            else if (viewOnlyInspection.isConditionSatisfactory() == false)
            {
                conditionSpn.setSelection(4);
            }

            // Checks are restored only for the built-in list, so a custom list shows with nothing
            // checked in view-only mode.
            if (isCustomInspectionList == false)
            {
                viewOnlyInspection.loadInspectionItemsArrayList();
                ArrayList<String> inspectionItemsList = viewOnlyInspection
                        .getInspectionItemNamesList();
                HashMap<String, String> inspectionCheckedItemsValuesMap =
                        viewOnlyInspection.getInspectionItemsMap();
                int[] listViewsIds = new int[]{listView1.getId(),
                        listView2.getId(), listView3.getId(),
                        listView4.getId()};
                for (int x = 0; x < listViewsIds.length; x++)
                {
                    ListView listView = (ListView) findViewById(listViewsIds[x]);
                    for (int i = 0; i < listView.getCount(); i++)
                    {
                        // Each label is underscored to match the stored keys, so "Air Lines" is
                        // looked up as Air_Lines. It is checked only when it is among the record's
                        // item names and its stored value is "1".
                        String val = (String) listView.getItemAtPosition(i);
                        if (val.contains(" ") == true)
                        {
                            val = val.replace(" ", "_");
                        }
                        if (inspectionItemsList.contains(val) == true
                                && inspectionCheckedItemsValuesMap.containsKey(val) == true
                                && inspectionCheckedItemsValuesMap.get(val).equals("1") == true)
                        {
                            listView.setItemChecked(i, true);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Fills the four columns from the pricing database's custom items when there are any, keeping
     * their order and splitting them into near-equal slices. It registers each custom label in
     * inspectionList under its underscored form; an empty list or any failure falls back to the
     * built-in default.
     */
    private void setInspectionListItems()
    {
        try
        {
            ArrayList<String> customList = SolvaViaApp.pricingDbConn
                    .getCustomInspectionListItems();
            // An empty list selects the default; a null list also ends there, through the
            // exception caught below.
            if (customList.isEmpty() == false)
            {
                isCustomInspectionList = true;
                int size = customList.size();
                for (int i = 0; i < customList.size(); i++)
                {
                    String item = customList.get(i);
                    if (item.contains(" "))
                    {
                        item = item.replace(" ", "_");
                    }
                    inspectionList.put(item, item);
                }

                // Every column gets size/4 + size%4 slots, which is enough for its largest slice;
                // the boundaries are size/4, size/2 and max(3*(size/4), size/2). Example: 10 items
                // give 4 slots per column, holding items 0-1, 2-4, 5 and 6-9.
                int quartSize = (size / 4);
                int remainder = (size % 4);
                list1 = new String[quartSize + remainder];
                list2 = new String[quartSize + remainder];
                list3 = new String[quartSize + remainder];
                list4 = new String[quartSize + remainder];

                try
                {
                    int x = 0;
                    for (int i = 0; i < size / 4; i++)
                    {
                        list1[x] = customList.get(i);
                        x++;
                    }
                    x = 0;
                    for (int i = size / 4; i < size / 2; i++)
                    {
                        list2[x] = customList.get(i);
                        x++;
                    }
                    x = 0;
                    for (int i = size / 2; i < (size / 4) * 3; i++)
                    {
                        list3[x] = customList.get(i);
                        x++;
                    }
                    x = 0;
                    // The max keeps the last column from starting before size/2 when 3*(size/4) is
                    // smaller. Example: with 3 items the columns hold nothing, item 0, nothing and
                    // items 1-2, so each item appears exactly once.
                    for (int i = Math.max((size / 4) * 3, size / 2); i < size; i++)
                    {
                        list4[x] = customList.get(i);
                        x++;
                    }

                    // Unfilled slots become empty strings, which the JSON snapshot and
                    // saveVehicleInspectionRequest skip.
                    for (int i = 0; i < list1.length; i++)
                    {
                        if (list1[i] == null)
                        {
                            list1[i] = "";
                        }
                    }
                    for (int i = 0; i < list2.length; i++)
                    {
                        if (list2[i] == null)
                        {
                            list2[i] = "";
                        }
                    }
                    for (int i = 0; i < list3.length; i++)
                    {
                        if (list3[i] == null)
                        {
                            list3[i] = "";
                        }
                    }
                    for (int i = 0; i < list4.length; i++)
                    {
                        if (list4[i] == null)
                        {
                            list4[i] = "";
                        }
                    }
                }
                catch (Exception e)
                {
                    Log.e("DDPro", e.getMessage(), e);
                }

                listView1
                        .setAdapter(new ArrayAdapter<String>(
                                this,
                                android.R.layout.simple_list_item_multiple_choice,
                                list1));
                listView2
                        .setAdapter(new ArrayAdapter<String>(
                                this,
                                android.R.layout.simple_list_item_multiple_choice,
                                list2));
                listView3
                        .setAdapter(new ArrayAdapter<String>(
                                this,
                                android.R.layout.simple_list_item_multiple_choice,
                                list3));
                listView4
                        .setAdapter(new ArrayAdapter<String>(
                                this,
                                android.R.layout.simple_list_item_multiple_choice,
                                list4));
            }
            else
            {
                setDefaultInspectionListItems();
            }
        }
        catch (Exception e)
        {
            Log.e("DDPro", e.getMessage(), e);
            // Any failure falls back to the default list; setDefaultInspectionListItems clears the
            // custom flag even if it was set before the failure.
            setDefaultInspectionListItems();
        }
    }

    /**
     * Installs the built-in 56-item checklist in four columns of 16, 14, 14 and 12 and registers
     * each label's underscored form as a key mapped to itself. A label added to an array needs a
     * matching key below for both save methods to find it.
     */
    private void setDefaultInspectionListItems()
    {
        try
        {
            isCustomInspectionList = false;
            list1 = new String[]{"Emergency Shutdown System",
                    "Remote Shutdown", "Air Compressor", "Air Lines",
                    "Battery", "Body", "Brake Accessories", "Brake Parking",
                    "Brake Service", "Clutch", "Coupling Devices",
                    "Defroster or Heater", "Drive Line", "Engine", "Exhaust",
                    "Fifth Wheel",};
            list2 = new String[]{"Frame Assembly", "Front Axle", "Fuel Tanks",
                    "Generator", "Horn", "Lights", "Mirrors", "Muffler",
                    "Oil Pressure", "Radiator", "Rear End", "Reflectors",
                    "Suspension System", "Starter",};
            list3 = new String[]{"Steering", "Tachograph", "Tires",
                    "Tire Chains", "Wheel Rims", "Windows", "Windshield Wipers",
                    "Other", "Chock Blocks", "Fire Extinguisher", "Transmission",
                    "Reflective Triangles", "Flags Flares Fuses",
                    "Spare Bulbs Fuses",};
            list4 = new String[]{"Spare Seal Beam", "Trailer Brake Connection",
                    "Trailer Brakes", "Trailer Coupling Devices",
                    "Trailer Hitch", "Trailer Landing Gear", "Trailer Lights All",
                    "Trailer Tires", "Trailer Suspension System",
                    "Trailer Wheels Rims", "Trailer Coupling Pin", "Trailer Other",};

            listView1
                    .setAdapter(new ArrayAdapter<String>(
                            this,
                            android.R.layout.simple_list_item_multiple_choice,
                            list1));
            listView2
                    .setAdapter(new ArrayAdapter<String>(
                            this,
                            android.R.layout.simple_list_item_multiple_choice,
                            list2));
            listView3
                    .setAdapter(new ArrayAdapter<String>(
                            this,
                            android.R.layout.simple_list_item_multiple_choice,
                            list3));
            listView4
                    .setAdapter(new ArrayAdapter<String>(
                            this,
                            android.R.layout.simple_list_item_multiple_choice,
                            list4));

            // Keys are labels with spaces replaced by underscores, such as "Defroster or Heater"
            // becoming Defroster_or_Heater; put order does not matter because the map is only
            // looked up by key.
            inspectionList.put("Emergency_Shutdown_System",
                    "Emergency_Shutdown_System");
            inspectionList.put("Remote_Shutdown", "Remote_Shutdown");
            inspectionList.put("Air_Compressor", "Air_Compressor");
            inspectionList.put("Air_Lines", "Air_Lines");
            inspectionList.put("Battery", "Battery");
            inspectionList.put("Body", "Body");
            inspectionList.put("Brake_Accessories", "Brake_Accessories");
            inspectionList.put("Brake_Parking", "Brake_Parking");
            inspectionList.put("Brake_Service", "Brake_Service");
            inspectionList.put("Clutch", "Clutch");
            inspectionList.put("Coupling_Devices", "Coupling_Devices");
            inspectionList.put("Defroster_or_Heater", "Defroster_or_Heater");
            inspectionList.put("Drive_Line", "Drive_Line");
            inspectionList.put("Engine", "Engine");
            inspectionList.put("Exhaust", "Exhaust");
            inspectionList.put("Fifth_Wheel", "Fifth_Wheel");
            inspectionList.put("Frame_Assembly", "Frame_Assembly");
            inspectionList.put("Front_Axle", "Front_Axle");
            inspectionList.put("Fuel_Tanks", "Fuel_Tanks");
            inspectionList.put("Generator", "Generator");
            inspectionList.put("Horn", "Horn");
            inspectionList.put("Lights", "Lights");
            inspectionList.put("Mirrors", "Mirrors");
            inspectionList.put("Muffler", "Muffler");
            inspectionList.put("Oil_Pressure", "Oil_Pressure");
            inspectionList.put("Radiator", "Radiator");
            inspectionList.put("Rear_End", "Rear_End");
            inspectionList.put("Reflectors", "Reflectors");
            inspectionList.put("Suspension_System", "Suspension_System");
            inspectionList.put("Starter", "Starter");
            inspectionList.put("Steering", "Steering");
            inspectionList.put("Tachograph", "Tachograph");
            inspectionList.put("Tires", "Tires");
            inspectionList.put("Tire_Chains", "Tire_Chains");
            inspectionList.put("Wheel_Rims", "Wheel_Rims");
            inspectionList.put("Windows", "Windows");
            inspectionList.put("Windshield_Wipers", "Windshield_Wipers");
            inspectionList.put("Other", "Other");
            inspectionList.put("Chock_Blocks", "Chock_Blocks");
            inspectionList.put("Fire_Extinguisher", "Fire_Extinguisher");
            inspectionList.put("Transmission", "Transmission");
            inspectionList.put("Reflective_Triangles", "Reflective_Triangles");
            inspectionList.put("Flags_Flares_Fuses", "Flags_Flares_Fuses");
            inspectionList.put("Spare_Bulbs_Fuses", "Spare_Bulbs_Fuses");
            inspectionList.put("Spare_Seal_Beam", "Spare_Seal_Beam");
            inspectionList.put("Trailer_Brake_Connection",
                    "Trailer_Brake_Connection");
            inspectionList.put("Trailer_Brakes", "Trailer_Brakes");
            inspectionList.put("Trailer_Coupling_Devices",
                    "Trailer_Coupling_Devices");
            inspectionList.put("Trailer_Coupling_Pin", "Trailer_Coupling_Pin");
            inspectionList.put("Trailer_Hitch", "Trailer_Hitch");
            inspectionList.put("Trailer_Landing_Gear", "Trailer_Landing_Gear");
            inspectionList.put("Trailer_Lights_All", "Trailer_Lights_All");
            inspectionList.put("Trailer_Suspension_System",
                    "Trailer_Suspension_System");
            inspectionList.put("Trailer_Tires", "Trailer_Tires");
            inspectionList.put("Trailer_Wheels_Rims", "Trailer_Wheels_Rims");
            inspectionList.put("Trailer_Other", "Trailer_Other");
        }
        catch (Exception e)
        {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Returns, for each list, the labels of checked rows, indexed by entry in the list's
     * checked-position array rather than by row. That array can hold positions whose value is
     * false, such as a row checked and then unchecked. Example: rows 2 and 5 checked, then row 2
     * unchecked, gives {2:false, 5:true} and [null, label of row 5].
     */
    private String[][] getCheckedItems()
    {
        Log.i("DDPro", "VehicleInspectionActivity.getCheckedItems()");
        SparseBooleanArray checkedItemsIdsList1 = listView1
                .getCheckedItemPositions();
        SparseBooleanArray checkedItemsIdsList2 = listView2
                .getCheckedItemPositions();
        SparseBooleanArray checkedItemsIdsList3 = listView3
                .getCheckedItemPositions();
        SparseBooleanArray checkedItemsIdsList4 = listView4
                .getCheckedItemPositions();
        // one array of item names per list; unchecked entries stay null
        String[][] checkedItemsStringArray = new String[4][];
        // Sizing each array by the entry count of the checked-position array leaves room for every
        // checked row.
        int[] checkedItemListSize = new int[]{checkedItemsIdsList1.size(),
                checkedItemsIdsList2.size(), checkedItemsIdsList3.size(),
                checkedItemsIdsList4.size(),};
        for (int i = 0; i < 4; i++)
        {
            checkedItemsStringArray[i] = new String[checkedItemListSize[i]];
            Log.i("DDPro", "VehicleInspectionActivity.getCheckedItems() - checkItems: "
                    + checkedItemsStringArray[i]);
        }

        for (int i = 0; i < checkedItemsIdsList1.size(); i++)
        {
            if (true == checkedItemsIdsList1.valueAt(i))
            {
                int itemPosition = checkedItemsIdsList1.keyAt(i);
                checkedItemsStringArray[0][i] = listView1.getItemAtPosition(
                        itemPosition).toString();
            }
        }

        for (int i = 0; i < checkedItemsIdsList2.size(); i++)
        {
            if (true == checkedItemsIdsList2.valueAt(i))
            {
                int itemPosition = checkedItemsIdsList2.keyAt(i);
                checkedItemsStringArray[1][i] = listView2.getItemAtPosition(
                        itemPosition).toString();
            }
        }

        for (int i = 0; i < checkedItemsIdsList3.size(); i++)
        {
            if (true == checkedItemsIdsList3.valueAt(i))
            {
                int itemPosition = checkedItemsIdsList3.keyAt(i);
                checkedItemsStringArray[2][i] = listView3.getItemAtPosition(
                        itemPosition).toString();
            }
        }

        for (int i = 0; i < checkedItemsIdsList4.size(); i++)
        {
            if (true == checkedItemsIdsList4.valueAt(i))
            {
                int itemPosition = checkedItemsIdsList4.keyAt(i);
                checkedItemsStringArray[3][i] = listView4.getItemAtPosition(
                        itemPosition).toString();
            }
        }
        return checkedItemsStringArray;
    }

    /**
     * Slides the odometer/remarks panel in over 700 ms, overriding the resource's duration. The
     * divider and checklist are hidden as the slide starts and the panel becomes visible when it
     * ends, so only the panel shows while the driver enters begin-day values.
     */
    private void showOdomRemarksAnimation()
    {
        final LinearLayout odomRemarksLayout = (LinearLayout) findViewById(R.id.linlay_vehicle_inspec_odomremarks);
        Animation slideAnim = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.slide_off_to_on_from_right300);
        slideAnim.setDuration(700);
        slideAnim.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation arg0)
            {
                LinearLayout divider = (LinearLayout) findViewById(R.id.linlay_vehicle_inspec_divider);
                divider.setVisibility(View.GONE);
                LinearLayout inspectionChecks = (LinearLayout) findViewById(R.id.linlay_vehicle_inspec_tabs);
                inspectionChecks.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0)
            {
            }

            @Override
            public void onAnimationEnd(Animation arg0)
            {
                odomRemarksLayout.setVisibility(View.VISIBLE);
            }
        });
        odomRemarksLayout.startAnimation(slideAnim);
    }

    /**
     * Opposite of showOdomRemarksAnimation: slides the checklist in over 550 ms while
     * slideOdomRemarksAnimation moves the panel out, and shows the divider and checklist when the
     * slide ends.
     */
    public void showInspectionOptionsAnimation()
    {
        final LinearLayout tabsLayout = (LinearLayout) findViewById(R.id.linlay_vehicle_inspec_tabs);
        Animation slideAnim = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.slide_off_to_on_from_right300);
        slideAnim.setDuration(550);
        slideAnim.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation arg0)
            {
                slideOdomRemarksAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation arg0)
            {
            }

            @Override
            public void onAnimationEnd(Animation arg0)
            {
                LinearLayout divider = (LinearLayout) findViewById(R.id.linlay_vehicle_inspec_divider);
                divider.setVisibility(View.VISIBLE);
                LinearLayout inspectionChecks = (LinearLayout) findViewById(R.id.linlay_vehicle_inspec_tabs);
                inspectionChecks.setVisibility(View.VISIBLE);
                tabsLayout.setVisibility(View.VISIBLE);
            }
        });
        tabsLayout.startAnimation(slideAnim);
    }

    /**
     * Slides the panel left over 600 ms and, as that slide starts, runs an ExpandAnimation on the
     * same panel for 750 ms; the panel's visibility is not changed here.
     */
    private void slideOdomRemarksAnimation()
    {
        final LinearLayout odomRemarksLayout = (LinearLayout) findViewById(R.id.linlay_vehicle_inspec_odomremarks);
        Animation slideAnim = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.slide_from_start_to_left150);
        slideAnim.setDuration(600);
        slideAnim.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation arg0)
            {
                Animation expandAnim = new ExpandAnimation(odomRemarksLayout,
                        75, 0);
                expandAnim.setDuration(750);
                odomRemarksLayout.startAnimation(expandAnim);
            }

            @Override
            public void onAnimationRepeat(Animation arg0)
            {
            }

            @Override
            public void onAnimationEnd(Animation arg0)
            {
            }
        });
        odomRemarksLayout.startAnimation(slideAnim);
    }

    // Exit this activity, go to HomeActivity
    private void finishAction()
    {
        try
        {
            // finish follows the launch so this screen does not stay on the back stack.
            launchActivity(new Intent(VehicleInspectionActivity.this,
                    HomeActivity.class));
            finish();
        }
        catch (Exception e)
        {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Yes/No print prompt shown after both saves succeed. Yes reloads the stored inspection and
     * prints it with mPrintInspectionHandler, so leaving the screen waits for the document's
     * message; No leaves for HomeActivity at once. setCancelable(false) stops Back or an outside
     * tap from dismissing it, so one of the two buttons must be chosen.
     */
    private void printReportPrompt()
    {
        try
        {
            AlertDialog.Builder dialog = new AlertDialog.Builder(VehicleInspectionActivity.this);
            DialogInterface.OnClickListener yesBtn =
                    new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The record is read from the DAO rather than from the form, as for
                            // the unprinted document built in saveInspectionReport.
                            VehicleInspection vehicleInspection = SolvaViaApp.stateDbConn.vehicleInspectionDAO
                                            .getVehicleInspectionItemsDetails(isBeginDay);
                            CreateInspectionReportDocument printInspectionReportDocument =
                                    new CreateInspectionReportDocument(
                                            VehicleInspectionActivity.this,
                                            mPrintInspectionHandler);
                            printInspectionReportDocument
                                    .printInspectionReportDocument(vehicleInspection);
                            dialog.dismiss();
                        }
                    };
            DialogInterface.OnClickListener noBtn =
                    new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            finishAction();
                            dialog.dismiss();
                        }
                    };
            dialog.setCancelable(false);
            dialog.setTitle(getResources()
                    .getString(R.string.Alert_exclam));
            dialog.setMessage(getResources().getString(
                    R.string.Would_like_to_print_qm));
            dialog.setPositiveButton(
                    getResources().getString(R.string.Yes), yesBtn);
            dialog.setNegativeButton(
                    getResources().getString(R.string.No), noBtn);
            dialog.show();
        }
        catch (Exception e)
        {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Static, so it needs no activity instance. It returns true when the hide-pre-trip-inspection
     * setting is on or a begin-day inspection is complete; any exception yields false.
     */
    public static boolean isVehiclePreInspectionCompleted()
    {
        boolean rtnFlag = false;
        try
        {
            if (SharedPrefsUtils.AdditionalSettings.isHidePreTripInspectionChecked() == true
                    || SolvaViaApp.stateDbConn.vehicleInspectionDAO.isVehicleInspectionComplete(true) == true)
            {
                rtnFlag = true;
            }
        }
        catch (Exception e)
        {
            Log.e("DDPro", e.getMessage(), e);
        }
        return rtnFlag;
    }

    /**
     * Signature key for the current shift; for example, shift id 42 gives "42-INSPEC". The
     * Signature button passes it to DialogUtil.
     */
    public static String getInspectionIdForSignature()
    {
        return SharedPrefsUtils.Driver.getShiftId() + "-INSPEC";
    }
}
