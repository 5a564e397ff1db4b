/*
 * Shows the start-of-shift screen for a multi-product truck. It lists each truck tank's product
 * and current quantity, and lets the driver read each meter's start totalizer or type it in. The
 * handler below receives each meter reading and can chain a shift-report print on the same meter.
 * Update and Save both run the same three steps in order: validate the inputs, write the shift
 * record, and store the tank quantities as begin quantities. Only if all three succeed is the
 * inventory update queued for the server and the home shortcuts shown again. Once a shift already
 * has a start totalizer, the inputs are locked.
 */
package solvavia.vertrax.com.solvavia.fragments.shift;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.BaseActionBarActivity;
import solvavia.vertrax.com.solvavia.activities.HomeActivity;
import solvavia.vertrax.com.solvavia.activities.UpdateInventoryMultiProdActivity;
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.meter.MeterCommDataObj;
import solvavia.vertrax.com.solvavia.meter.MeterCommunicationTaskUtil;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.model.Product;
import solvavia.vertrax.com.solvavia.service.ServerComAPI;
import solvavia.vertrax.com.solvavia.state.model.Shift;
import solvavia.vertrax.com.solvavia.state.model.TruckTank;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ShiftStartInventoryMultiProdFragment extends Fragment implements View.OnClickListener {

    EditText odometerEdt;
    EditText meter2StartTotalizerEdt;
    EditText meter1StartTotalizerEdt;
    ImageButton meter2RefreshTotalizerBtn;
    ImageButton meter1RefreshTotalizerBtn;
    TextView meter1StatusTxt;
    TextView meter2StatusTxt;
    ListView tankContainer;
    TableRow odomTblRw;
    TableRow meter2Row;
    Button updateBtn;
    Button saveBtn;
    View view;
    Button cancelBtn;
    boolean isMeter1ShiftReportPrinted = false;
    boolean isMeter2ShiftReportPrinted = false;
    /**
     * Snapshot of the truck tanks, read once when the fragment object is built. The list rows and
     * the begin quantities saved later both come from this same snapshot, so edits made elsewhere
     * afterwards are not picked up here.
     */
    ArrayList<TruckTank> beginTruckTanks = StateDB.truckTanksDAO.getAllTruckTanks();

    /**
     * Read once at construction; it decides whether the meter 2 widgets are bound and whether the
     * second totalizer is validated and saved.
     */
    boolean multiMeterMode = SharedPrefsUtils.MeterSettings.isMultiMeterModeChecked();
    /**
     * Set only when a print reply for that meter is "1"; while it is set, later totalizer reads on
     * that meter no longer chain another shift-report print.
     */
    boolean isMeter1ShiftPrintedFlag = false;
    boolean isMeter2ShiftPrintedFlag = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the layout, fills the tank list from the snapshot and binds the widgets, then
        // applies the saved shift state via initializeView.
        view = inflater.inflate(R.layout.fragment_shift_start_multi_prod, container, false);

        // Each row map carries the keys "tank_id", "product" and "current_qty"; getView reads only
        // "product" and "current_qty" from it.
        ArrayList<HashMap<String, String>> tankListHM = new ArrayList<>();  //list of hashmaps to pass to the Adapter
        for (int i = 0; i < beginTruckTanks.size(); i++) {
            HashMap<String, String> tankItemHM = new HashMap<>();
            tankItemHM.put("tank_id", beginTruckTanks.get(i).getTankId());
            tankItemHM.put("product", beginTruckTanks.get(i).getProduct());
            tankItemHM.put("current_qty", beginTruckTanks.get(i).getCurrentQty());
            tankListHM.add(tankItemHM);
        }

        tankContainer = view.findViewById(R.id.lst_tank_qty_oil);
        TankInventoryAdapter tankAdapter = new TankInventoryAdapter(tankListHM, getActivity());
        tankContainer.setAdapter(tankAdapter);

        odomTblRw = view.findViewById(R.id.tblrw_shift_start_oil_odometer);
        odometerEdt = view.findViewById(R.id.edt_shift_start_oil_odometer);

        // The meter 2 fields are bound only in multi-meter mode and stay null otherwise, which is
        // why later code checks meter2RefreshTotalizerBtn for null before using it.
        if (multiMeterMode) {
            meter2Row = view.findViewById(R.id.meter_row_2);

            meter2StartTotalizerEdt = view.findViewById(R.id.edt_shift_start_oil_totalizer_2);

            meter2RefreshTotalizerBtn = view.findViewById(R.id.img_shift_start_oil_read_totalizer_2);
            meter2RefreshTotalizerBtn.setOnClickListener(this);

            meter2StatusTxt = view.findViewById(R.id.txt_shift_start_oil_meter_status_2);

            meter2Row.setVisibility(View.VISIBLE);
        }

        meter1StartTotalizerEdt = view.findViewById(R.id.edt_shift_start_oil_totalizer_1);
        meter1RefreshTotalizerBtn = view.findViewById(R.id.img_shift_start_oil_read_totalizer_1);
        meter1RefreshTotalizerBtn.setOnClickListener(this);
        meter1StatusTxt = view.findViewById(R.id.txt_shift_start_oil_meter_status);

        updateBtn = view.findViewById(R.id.btn_shift_start_tanks_update);
        updateBtn.setOnClickListener(this);

        cancelBtn = view.findViewById(R.id.btn_shift_start_tanks_cancel);
        cancelBtn.setOnClickListener(this);

        saveBtn = view.findViewById(R.id.btn_shift_start_tanks_save);
        saveBtn.setOnClickListener(this);

        // Must run after every widget above is bound, because it enables, disables and fills them.
        initializeView();

        return view;
    }

    /**
     * Restores the screen from the stored shift. A positive start totalizer means the shift start
     * was already recorded, so the totalizers, odometer, save button and refresh buttons are
     * locked. Otherwise the odometer row is shown only when the meter is enabled and the
     * hide-pre-trip-inspection setting is on. Any exception is logged and the screen is left as it
     * was.
     */
    private void initializeView() {
        try {
            Shift shift = StateDB.shiftDAO.getShiftDetails();
            // For example, a stored start totalizer of "15230.5" parses above 0 and locks the
            // screen, while a stored "0" leaves it editable.
            if (utils.parseDouble(shift.getStartTotalizer()) > 0) {
                meter1StartTotalizerEdt.setEnabled(false);
                meter1StartTotalizerEdt.setText(shift.getStartTotalizer());

                if (multiMeterMode) {
                    meter2StartTotalizerEdt.setEnabled(false);
                    meter2StartTotalizerEdt.setText(shift.getStartTotalizer2());

                    meter2RefreshTotalizerBtn.setEnabled(false);
                    if (!SharedPrefsUtils.MeterSettings.isMeterEnabledChecked()) {
                        meter2RefreshTotalizerBtn.setVisibility(View.INVISIBLE);
                    }
                }

                odometerEdt.setText(shift.getStartOdometer());
                odometerEdt.setEnabled(false);

                saveBtn.setEnabled(false);
                meter1RefreshTotalizerBtn.setEnabled(false);
                odometerEdt.setText(shift.getStartOdometer());
            } else if (SharedPrefsUtils.MeterSettings.isMeterEnabledChecked()
                    && SharedPrefsUtils.AdditionalSettings.isHidePreTripInspectionChecked()) {
                // The odometer is only mandatory in this same setting combination (see
                // iEntryFieldsValid and saveStartShiftTotalizerRecord).
                odomTblRw.setVisibility(View.VISIBLE);
            }
            // Without meter communication enabled, the meter 1 read button is hidden in both
            // branches, so the totalizer can only be typed in.
            if (!SharedPrefsUtils.MeterSettings.isMeterEnabledChecked()) {
                meter1RefreshTotalizerBtn.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

      /*
    Handle the result of Meter-Communication asynchronous task.
     */

    private Handler mMeterCommHandler = new Handler(new Handler.Callback() {
        // Runs on the thread the handler was created on, which lets it touch the views directly. A
        // reply of "0" is treated as a failure for both commands, and for a print a reply of "1"
        // marks it as done.
        @Override
        public boolean handleMessage(Message msg) {
            try {
                // Handle received meter comm data

                MeterCommDataObj meterCommObj = (MeterCommDataObj) msg.obj;
                String data = meterCommObj.getMeterDataReceived();

                // A GET_START_TOTALIZER reply holds the totalizer value, while a PRINT_METER_SHIFT
                // reply holds only a status, checked against "0" and "1".
                switch (meterCommObj.getCommandFlagSent()) {

                    case GET_START_TOTALIZER:

                        switch (meterCommObj.getMeterNumber()) {
                            case NODE_1:

                                meter1StartTotalizerEdt.setText(utils.convertScientificNotationToNumber(data));
                                // When shift-report printing is on and this meter has not printed
                                // yet, a print request is chained right after the read. The final
                                // status is then set by the PRINT_METER_SHIFT branch instead of
                                // here.
                                if (SharedPrefsUtils.MeterSettings.isPrintMeterShiftReportChecked() && !isMeter1ShiftPrintedFlag) {
                                    initializeMeterComm(MeterCommunicationTaskUtil.COMMAND_TYPE.PRINT_METER_SHIFT, MeterCommunicationTaskUtil.METER_NODE.NODE_1, "Printing meter shift report...");
                                } else {
                                    // A raw reply of "0" means the read failed, even though "0"
                                    // has still been written into the totalizer field above.
                                    if (data.equals("0")) {
                                        meter1StatusTxt.setText(getResources().getString(R.string.Failed_read_totalizer));
                                    } else {
                                        meter1StatusTxt.setText(getResources().getString(R.string.Process_Complete));
                                    }
                                }
                                break;
                            case NODE_2:
                                meter2StartTotalizerEdt.setText(utils.convertScientificNotationToNumber(data));
                                if (SharedPrefsUtils.MeterSettings.isPrintMeterShiftReportChecked() && !isMeter2ShiftPrintedFlag) {
                                    initializeMeterComm(MeterCommunicationTaskUtil.COMMAND_TYPE.PRINT_METER_SHIFT, MeterCommunicationTaskUtil.METER_NODE.NODE_2, "Printing meter shift report...");
                                } else {
                                    if (data.equals("0")) {
                                        meter2StatusTxt.setText(getResources().getString(R.string.Failed_read_totalizer));
                                    } else {
                                        meter2StatusTxt.setText(getResources().getString(R.string.Process_Complete));
                                    }
                                }
                                break;
                        }
                        break;

                    case PRINT_METER_SHIFT:

                        switch (meterCommObj.getMeterNumber()) {
                            case NODE_1:
                                // The totalizer field text set by the earlier read is compared
                                // with "0" to tell the four outcomes apart. For example, a field
                                // of "0" and a reply of "1" shows the totalizer-read failure only.
                                if (meter1StartTotalizerEdt.getText().toString().equals("0") && data.equals("0")) {
                                    meter1StatusTxt.setText(getResources().getString(R.string.Failed_to_read_totalizer_and_print_meter_shift_report));
                                } else if (meter1StartTotalizerEdt.getText().toString().equals("0")) {
                                    meter1StatusTxt.setText(getResources().getString(R.string.Failed_read_totalizer));
                                } else if (data.equals("0")) {
                                    meter1StatusTxt.setText(getResources().getString(R.string.Failed_print_meter_shift));
                                } else {
                                    meter1StatusTxt.setText(getResources().getString(R.string.Process_Complete));
                                }
                                // Only an explicit "1" sets the flag, so a failed print is tried
                                // again on the next read of this meter.
                                if (data.equals("1")) {
                                    isMeter1ShiftPrintedFlag = true;
                                }
                                break;
                            case NODE_2:
                                if (meter2StartTotalizerEdt.getText().toString().equals("0") && data.equals("0")) {
                                    meter2StatusTxt.setText(getResources().getString(R.string.Failed_to_read_totalizer_and_print_meter_shift_report));
                                } else if (meter2StartTotalizerEdt.getText().toString().equals("0")) {
                                    meter2StatusTxt.setText(getResources().getString(R.string.Failed_read_totalizer));
                                } else if (data.equals("0")) {
                                    meter2StatusTxt.setText(getResources().getString(R.string.Failed_print_meter_shift));
                                } else {
                                    meter2StatusTxt.setText(getResources().getString(R.string.Process_Complete));
                                }
                                if (data.equals("1")) {
                                    isMeter2ShiftPrintedFlag = true;
                                }
                                break;
                        }
                        break;
                }

                // Re-enables the controls that onClick and initializeMeterComm disabled. The save
                // button is also re-enabled on exceptions, but the refresh buttons are not.
                saveBtn.setEnabled(true);
                meter1RefreshTotalizerBtn.setEnabled(true);
                if (meter2RefreshTotalizerBtn != null)
                    meter2RefreshTotalizerBtn.setEnabled(true);

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
                saveBtn.setEnabled(true);
            }
            // Returning false lets the Handler's own handleMessage run as well after this
            // callback.
            return false;
        }
    });


    @Override
    public void onClick(View v) {
        try {
            // Every action is wrapped so that a failure is only logged and the fragment stays on
            // screen.
            switch (v.getId()) {

                case R.id.img_shift_start_oil_read_totalizer_1:
                    // Both refresh buttons are disabled so that only one meter request is in
                    // progress from this screen; the handler enables them again when the reply
                    // arrives.
                    meter1RefreshTotalizerBtn.setEnabled(false);
                    if (meter2RefreshTotalizerBtn != null)
                        meter2RefreshTotalizerBtn.setEnabled(false);
                    initializeMeterComm(MeterCommunicationTaskUtil.COMMAND_TYPE.GET_START_TOTALIZER, MeterCommunicationTaskUtil.METER_NODE.NODE_1, "Reading start totalizer...");
                    break;

                case R.id.img_shift_start_oil_read_totalizer_2:
                    meter1RefreshTotalizerBtn.setEnabled(false);
                    meter2RefreshTotalizerBtn.setEnabled(false);
                    initializeMeterComm(MeterCommunicationTaskUtil.COMMAND_TYPE.GET_START_TOTALIZER, MeterCommunicationTaskUtil.METER_NODE.NODE_2, "Reading start totalizer...");
                    break;

                case R.id.btn_shift_start_tanks_update:

                    // The && chain short-circuits, so the shift record is written only after
                    // validation passes, and the begin quantities only after the shift record is
                    // saved.
                    if (iEntryFieldsValid() && saveStartShiftTotalizerRecord() && isProdsInventoryUpdated()) {
                        // The tanks are re-read here, after isProdsInventoryUpdated has written
                        // them, so the server request carries the stored begin quantities and
                        // percentages rather than the earlier snapshot.
                        ArrayList<TruckTank> updatedTruckTanks = StateDB.truckTanksDAO.getAllTruckTanks();

                        Intent launchIntent = new Intent(getActivity(), UpdateInventoryMultiProdActivity.class);
                        if (launchIntent != null) {
                            ((HomeActivity) getActivity()).launchActivity(launchIntent);
                        }
                        ServerComAPI serverComObj = new ServerComAPI(getActivity().getApplicationContext());
                        // Queues the inventory update for the server through ServerComAPI; the
                        // screen then goes back to the home shortcuts either way.
                        serverComObj.insertInventoryUpdateRequest(updatedTruckTanks);

                        ((BaseActionBarActivity) getActivity()).loadFragment(R.id.fragment_container_home, new HomeShortCutsFragment());
                    }

                    break;

                case R.id.btn_shift_start_tanks_save:

                    // Same three-step chain as Update. On success it also marks the start-shift
                    // checklist item as done, and it may prompt for a declining balance print.
                    if (iEntryFieldsValid() && saveStartShiftTotalizerRecord() && isProdsInventoryUpdated()) {
                        ArrayList<TruckTank> updatedTruckTanks = StateDB.truckTanksDAO.getAllTruckTanks();
                        ServerComAPI serverComObj = new ServerComAPI(getActivity().getApplicationContext());
                        serverComObj.insertInventoryUpdateRequest(updatedTruckTanks);

                        ((HomeActivity) getActivity()).setCheckListItemStatus(R.id.btn_home_start_shift, true);
                        ((BaseActionBarActivity) getActivity()).loadFragment(R.id.fragment_container_home, new HomeShortCutsFragment());
                        if (SharedPrefsUtils.InvoiceSettings.isPrintDecliningBalanceChecked())
                            utils.showPrintDecliningBalancePrompt(getActivity(), "");

                        // After the home fragment is loaded, the new start totalizer is checked
                        // against the previous shift's value using the propane fragment's shared
                        // helper.
                        ShiftStartInventoryPropaneFragment.validateTotalizerWithPrevShiftValue(getActivity());
                    }

                    break;

                // Leaves without saving anything, so the shift record and tank quantities are left
                // as they were.
                case R.id.btn_shift_start_tanks_cancel:
                    ((BaseActionBarActivity) getActivity()).loadFragment(R.id.fragment_container_home, new HomeShortCutsFragment());
                    break;
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

    }


    /**
     * Returns true only when the required fields hold usable values, showing a toast for the first
     * problem found.
     */
    private boolean iEntryFieldsValid() {

        boolean rtnFlag = false;
        try {
            // The odometer is required only under the hide-pre-trip-inspection setting; in that
            // case it must be non-empty, and its content is not checked any further.
            if (SharedPrefsUtils.AdditionalSettings.isHidePreTripInspectionChecked() && odometerEdt.getText().toString().length() == 0) {
                ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Start_Odometer_field_is_empty));
                rtnFlag = false;
            } else {
                String totalizer = meter1StartTotalizerEdt.getText().toString().trim();

                if (!multiMeterMode) {
                    // The totalizer must parse to a value above zero, so for example "0" or "-5"
                    // is rejected with a toast.
                    if (utils.parseDouble(totalizer) <= 0) {
                        ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Totalizer_field_is_cant_be_empty_or_0));
                        return false;
                    }
                } else {
                    String totalizer2 = meter2StartTotalizerEdt.getText().toString().trim();

                    // In multi-meter mode both totalizers must be positive, and a single zero
                    // reading on either meter blocks the save.
                    if (utils.parseDouble(totalizer) <= 0 || utils.parseDouble(totalizer2) <= 0) {
                        ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Totalizer_field_is_cant_be_empty_or_0));
                        return false;
                    }
                }
                rtnFlag = true;
            }
        } catch (Exception e) {
            // A parsing or view error counts as invalid input: rtnFlag stays false and a generic
            // check-your-entries toast is shown.
            Log.e("DDPro", e.getMessage(), e);
            ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Error_Failed_to_compute_entered_data_Check_entries_and_try_again));
        }
        return rtnFlag;
    }

    //******************************************************************************
//function to save start shift totalizer and odometer readings in shift table
//******************************************************************************
    private boolean saveStartShiftTotalizerRecord() {
        // Writes the start readings into the shift row keyed by the current shift id. It returns
        // the DAO's result and shows a toast when the DAO reports failure; an exception is only
        // logged and returns false.
        boolean rtnFlag = false;
        try {
            ContentValues shiftValues = new ContentValues();
            // The shift id comes from the driver preferences, so this row belongs to the shift
            // currently stored there.
            shiftValues.put("shift_id", SharedPrefsUtils.Driver.getShiftId());

            shiftValues.put("totalizer_start", meter1StartTotalizerEdt.getText().toString());

            if (multiMeterMode)
                shiftValues.put("totalizer_start2", meter2StartTotalizerEdt.getText().toString());

            // This condition matches the odometer check in iEntryFieldsValid, so the odometer is
            // stored only when it was also required.
            if (SharedPrefsUtils.AdditionalSettings.isHidePreTripInspectionChecked())
                shiftValues.put("odo_start", odometerEdt.getText().toString());

            rtnFlag = StateDB.shiftDAO.insertUpdateShift(shiftValues);
            if (!rtnFlag) {
                ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Unable_to_update_in_shift_record));
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return rtnFlag;
    }


    //******************************************************************************
//function to store the current truck tank quantities as the begin quantities
//******************************************************************************

    private boolean isProdsInventoryUpdated() {

        // Copies each snapshot tank's current quantity into both current_qty and begin_qty and
        // recomputes its fill percentage, returning true only if every processed tank was stored.
        boolean rtnFlag = false;

        try {
            // The US symbols force a '.' decimal separator whatever the device locale is, and
            // "#.##" keeps at most two decimals and drops trailing zeros.
            DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));       //round percentage to 2 decimal places

            // For each tank the DAO write runs first and is then ANDed with the previous result,
            // with tank 0 starting the chain. So every processed tank is written even after a
            // failure, and a single failed write still makes the whole result false.
            for (int i = 0; i < beginTruckTanks.size(); i++) {//get current tank details and save its qty as begin qty
                String productID = beginTruckTanks.get(i).getProductId();
                String capacity = beginTruckTanks.get(i).getCapacity();
                String qty = beginTruckTanks.get(i).getCurrentQty();
                String product = beginTruckTanks.get(i).getProduct();
                // For example, qty "450" and capacity "1200" give 450/1200*100 = 37.5, formatted
                // as "37.5". A non-numeric qty or capacity throws NumberFormatException, which the
                // catch below reports as a failed update.
                String perc = df.format((Double.parseDouble(qty) / Double.parseDouble(capacity)) * 100);

                //add all data to contentvalues object
                ContentValues invenVals = new ContentValues();
                invenVals.put("tank_id", beginTruckTanks.get(i).getTankId());//tank no. must be same as earlier
                invenVals.put("product_id", productID);
                invenVals.put("product", product);
                invenVals.put("current_qty", qty);
                invenVals.put("begin_qty", qty);
                invenVals.put("current_percentage", perc);

                //insert/update inventory in truck tanks table
                rtnFlag = StateDB.truckTanksDAO.insertUpdateTruckTanks(invenVals) && (i == 0 || rtnFlag);

                // at most the first nine tanks are updated
                if (i >= 8)
                    break;
            }
            // With no tanks the loop never runs and rtnFlag stays false, so this failure toast is
            // shown and the Update and Save chains stop here.
            if (!rtnFlag) {
                ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Unable_to_update_truck_tanks_inventory_records));
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
            ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Failed_to_update_inventory));
        }
        return rtnFlag;
    }

    //******************************************************************************
//function handle call for meter communication task
//******************************************************************************
    private void initializeMeterComm(MeterCommunicationTaskUtil.COMMAND_TYPE commandFlag,
                                     MeterCommunicationTaskUtil.METER_NODE meterNum, String msgLabel) {
        // The progress label is shown on the status line of the meter that will receive the reply,
        // which is also where the handler writes its result.
        if (meterNum == MeterCommunicationTaskUtil.METER_NODE.NODE_1)
            meter1StatusTxt.setText(msgLabel);
        else if (meterNum == MeterCommunicationTaskUtil.METER_NODE.NODE_2)
            meter2StatusTxt.setText(msgLabel);

        // The save button stays disabled until the handler processes the reply.
        saveBtn.setEnabled(false);
        MeterCommunicationTaskUtil meterComTask = new MeterCommunicationTaskUtil(mMeterCommHandler, getActivity(),
                commandFlag, meterNum);
        // hideDialog is called before execute, and the reply arrives later through
        // mMeterCommHandler as a MeterCommDataObj carrying this command and meter node.
        meterComTask.hideDialog();
        meterComTask.execute();
    }

    //display alert message
    public void showAlertMessage(String title, String message) {
        // Builds a cancelable dialog whose single OK button only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.OK),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Adapter for the tank rows, backed by the list of row maps built in onCreateView.
     */
    private class TankInventoryAdapter extends ArrayAdapter<HashMap<String, String>> {

        ArrayList<TruckTank> tankArray;
        ArrayList<String> productNames = new ArrayList<>();
        ArrayList<String> productList = new ArrayList<>();
        ArrayList<HashMap<String, String>> mtankList;

        public TankInventoryAdapter(ArrayList<HashMap<String, String>> tankList, Context context) {
            // Layout resource 0 is passed because getView inflates the row layout itself.
            super(context, 0, tankList);
            mtankList = tankList;
            createProdNamesList();
            // Collects the product names from the pricing database in its own order; idForProduct
            // looks positions up in this list, not in the tank rows.
            ArrayList<Product> products = SolvaViaApp.pricingDbConn.getSDProducts();
            for (Product product : products) {
                productList.add(product.getName());
            }
        }

        private void createProdNamesList() {
            for (HashMap<String, String> tankHash : mtankList)
                productNames.add(tankHash.get("product"));
        }

        /**
         * Returns the position of the last entry with this exact name, or -1 when the name is not
         * present.
         */
        private int idForProduct(String product) {
            int positionId = productList.lastIndexOf(product);
            return positionId;
        }

        @Override
        public int getViewTypeCount() {
            // Each row has its own view type (see getItemViewType), so a recycled view is only
            // reused for the same position. Math.max keeps the count at 1 for an empty list,
            // because ListView requires at least one view type.
            return Math.max(1, getCount());
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder; // view lookup cache stored in tag
            // A new row is inflated and its TextViews are cached in the tag, so later calls skip
            // findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_shift_start_tank, parent, false);

                viewHolder.productTxt = convertView.findViewById(R.id.txt_prod_select);
                viewHolder.tankNumber = convertView.findViewById(R.id.txt_tank_number);
                viewHolder.tankQty = convertView.findViewById(R.id.txt_tank_qty);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The tank number shown is the row position plus one, not the stored tank_id; for
            // example, position 0 shows "1".
            viewHolder.tankNumber.setText(Integer.toString(position + 1));
            viewHolder.tankQty.setText(mtankList.get(position).get("current_qty"));
            viewHolder.productTxt.setText(mtankList.get(position).get("product"));

            return convertView;
        }

        /**
         * Caches the row's TextViews; getView fills them again on every call, so a reused row
         * never shows stale values.
         */
        protected class ViewHolder {
            int position;
            TextView productTxt;
            TextView tankNumber;
            TextView tankQty;
        }
    }
}
