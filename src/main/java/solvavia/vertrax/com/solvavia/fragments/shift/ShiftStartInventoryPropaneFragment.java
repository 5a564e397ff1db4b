/*
 * Records the start-of-shift propane inventory: tank percentage and quantity, temperature,
 * pressure, the meter totalizer and, in one mode, the odometer. onCreateView binds the views and
 * then initializeView loads the truck tanks and current shift from the state database. If a start
 * totalizer is already stored, initializeView locks the form; otherwise it may start an automatic
 * meter read. Editor actions convert between quantity and percentage using the first tank's
 * capacity. On OK, the tank row is saved, then the shift row, then a server update is queued and
 * the totalizer is checked against the previous shift. Meter replies come back through
 * mMeterCommHandler.
 */
package solvavia.vertrax.com.solvavia.fragments.shift;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.BaseActionBarActivity;
import solvavia.vertrax.com.solvavia.activities.HomeActivity;
import solvavia.vertrax.com.solvavia.activities.UpdateInventoryActivity;
import solvavia.vertrax.com.solvavia.alerts.AlertsUtil;
import solvavia.vertrax.com.solvavia.meter.MeterCommDataObj;
import solvavia.vertrax.com.solvavia.meter.MeterCommunicationTaskUtil;
import solvavia.vertrax.com.solvavia.meter.MeterCommunicationTaskUtil.COMMAND_TYPE;
import solvavia.vertrax.com.solvavia.meter.MeterCommunicationTaskUtil.METER_NODE;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.service.ServerComAPI;
import solvavia.vertrax.com.solvavia.state.model.Shift;
import solvavia.vertrax.com.solvavia.state.model.TruckTank;
import solvavia.vertrax.com.solvavia.utility.type.SettingsType;
import solvavia.vertrax.com.solvavia.utility.utils;
import solvavia.vertrax.com.solvavia.utility.view.DialogListenerInterface;
import solvavia.vertrax.com.solvavia.utility.view.DialogUtil;

import java.util.ArrayList;

public class ShiftStartInventoryPropaneFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener {
    TableRow odomTblRw;
    EditText odometerEdt, totalizerEdt, percEdt, qtyEdt, tempEdt, pressureEdt;
    Button okBtn;
    ImageButton refreshTotalizerBtn;
    TextView meterStatusTxt, previousTotalizerTxt;
    /**
     * Filled by initializeView with every truck tank, but only the first entry is ever read, for
     * its capacity and tank id; onEditorAction indexes it without a size check, so an empty list
     * ends in that method's catch and toast.
     */
    ArrayList<TruckTank> truckTank;
    /**
     * Root of the inflated layout, kept so the fragment holds the same view it returned from
     * onCreateView.
     */
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_shift_start_propane, container, false);

        odomTblRw = view.findViewById(R.id.tblrw_shift_start_propane_odometer);
        odometerEdt = view.findViewById(R.id.edt_shift_start_propane_odometer);
        okBtn = view.findViewById(R.id.btn_shift_start_propane_frag_ok);
        okBtn.setOnClickListener(this);
        Button cancelBtn = view.findViewById(R.id.btn_shift_start_propane_frag_cancel);
        cancelBtn.setOnClickListener(this);
        percEdt = view.findViewById(R.id.edt_shift_start_propane_perc);
        percEdt.setOnEditorActionListener(this);
        qtyEdt = view.findViewById(R.id.edt_shift_start_propane_qty);
        qtyEdt.setOnEditorActionListener(this);
        tempEdt = view.findViewById(R.id.edt_shift_start_propane_temp);
        pressureEdt = view.findViewById(R.id.edt_shift_start_propane_pressure);
        totalizerEdt = view.findViewById(R.id.edt_shift_start_propane_totalizer);
        refreshTotalizerBtn = view.findViewById(R.id.img_shift_start_propane_read_totalizer);
        refreshTotalizerBtn.setOnClickListener(this);
        meterStatusTxt = view.findViewById(R.id.txt_shift_start_propane_meter_status);
        previousTotalizerTxt = view.findViewById(R.id.txt_shift_start_propane_prev_totalizer);

        // Must run after every view field above is bound, because it writes into those fields and
        // may start a meter read whose reply sets meterStatusTxt.
        initializeView();

        return view;
    }

    @Override
    public void onClick(View v) {
        // Shared by the OK and cancel branches, both of which swap in the home shortcuts fragment.
        Fragment fragment;
        switch (v.getId()) {
            case R.id.img_shift_start_propane_read_totalizer:
                // Manual re-read of the start totalizer; the value arrives later in
                // mMeterCommHandler, not in this call.
                initializeMeterComm(COMMAND_TYPE.GET_START_TOTALIZER, METER_NODE.NONE, getResources().getString(R.string.Reading_Totalizer));
                break;
            case R.id.btn_shift_start_propane_frag_ok:
                // isEntriesValid shows its own toast and focuses the offending field, so a false
                // result needs no further message here.
                if (isEntriesValid()) {
                    // The tank is saved before the shift record. Because of the short-circuit, the
                    // shift record is never written if the tank save fails, and nothing below runs
                    // unless both succeed.
                    if (isPropaneInventoryUpdated() && saveStartShiftTotalizerRecord()) {
                        // Re-reads the tanks after the save so the server request carries the
                        // values just stored, not the list loaded when the view was created.
                        ArrayList<TruckTank> updateTruckTanks = SolvaViaApp.stateDbConn.truckTanksDAO.getAllTruckTanks();
                        new ServerComAPI(getActivity().getApplicationContext()).insertInventoryUpdateRequest(updateTruckTanks);
                        ((HomeActivity) getActivity()).setCheckListItemStatus(R.id.btn_home_start_shift, true);

                        // Replacing the fragment ends this form; the steps that follow use only
                        // the activity and the stored shift row.
                        fragment = new HomeShortCutsFragment();
                        ((BaseActionBarActivity) getActivity()).loadFragment(R.id.fragment_container_home, fragment);

                        if (SharedPrefsUtils.InvoiceSettings.isPrintDecliningBalanceChecked()) {
                            utils.showPrintDecliningBalancePrompt(getActivity(), "");
                        }

                        // Static and given the activity, so it depends only on the activity and
                        // the shift row saved above, not on this fragment's views.
                        validateTotalizerWithPrevShiftValue(getActivity());
                    }
                }
                break;
            case R.id.btn_shift_start_propane_frag_cancel:
                // Cancel leaves without writing the tank or shift record.
                fragment = new HomeShortCutsFragment();
                ((BaseActionBarActivity) getActivity()).loadFragment(R.id.fragment_container_home, fragment);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        try {
            // Integer.parseInt rejects decimals, so a temperature such as "60.5" throws and
            // produces the toast below.
            Double tempCompFactor = UpdateInventoryActivity.getTempCompensationFactor(Integer.parseInt(tempEdt.getText().toString().trim()));
            Double pressureCompFactor = UpdateInventoryActivity.getPressure(Integer.parseInt(pressureEdt.getText().toString().trim()));
            Double capacity = Double.parseDouble(truckTank.get(0).getCapacity());
            switch (v.getId()) {
                case R.id.edt_shift_start_propane_qty:
                    Double startQty = Double.parseDouble(qtyEdt.getText().toString());
                    // Quantity to percentage by plain proportion, rounded to one decimal: 450 with
                    // capacity 1000 gives 45.0.
                    Double currentPerc = utils.round(startQty / capacity * 100.0, 1);
                    percEdt.setText(String.valueOf(currentPerc));
                    break;
                case R.id.edt_shift_start_propane_perc:
                    Double startPerc = Double.parseDouble(percEdt.getText().toString());
                    Double currentQty = 0.0;
                    // The server-side setting picks between a plain proportion and the temperature
                    // and pressure compensated gallon calculation.
                    if (utils.parseBoolean(SolvaViaApp.pricingDbConn.getSmartDropsSettingValue(SettingsType.COMPUTE_MOBILE_PROPANE_START_INVEN_PERC_WITH_NO_COMPEN_FACTORS.name()))) {
                        // 45 percent of a 1000 capacity gives 450.0.
                        currentQty = utils.round(startPerc * capacity / 100, 1);
                    } else {
                        currentQty = computePropaneInventoryQty(startPerc, tempCompFactor, pressureCompFactor, capacity);
                    }
                    // Rounded again to one decimal, which also covers the value from
                    // computePropaneInventoryQty, whose own precision is not set here.
                    qtyEdt.setText(String.valueOf(utils.round(currentQty, 1)));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
            ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Failed_to_compute_the_start_value_entered_Make_sure_the_temp_and_pressure_fields_are_entered));
        }
        // Returning false leaves the event unconsumed, so the keyboard's normal action still
        // happens after the other field is updated.
        return false;
    }

    private void initializeView() {
        try {
            truckTank = SolvaViaApp.stateDbConn.truckTanksDAO.getAllTruckTanks();
            Shift shift = SolvaViaApp.stateDbConn.shiftDAO.getShiftDetails();
            // A positive stored start totalizer means this form was already saved for the shift.
            // Every input is then shown as "-" and disabled, and OK is disabled, so the inventory
            // cannot be saved twice.
            if (utils.parseDouble(shift.getStartTotalizer()) > 0) { // if totalizer has been saved, indicating inventory has already been updated
                percEdt.setText("-");
                percEdt.setEnabled(false);
                qtyEdt.setText("-");
                qtyEdt.setEnabled(false);
                tempEdt.setText("-");
                tempEdt.setEnabled(false);
                pressureEdt.setText("-");
                pressureEdt.setEnabled(false);
                totalizerEdt.setText(shift.getStartTotalizer());
                totalizerEdt.setEnabled(false);
                refreshTotalizerBtn.setEnabled(false);
                odometerEdt.setText(shift.getStartOdometer());
                odometerEdt.setEnabled(false);
                okBtn.setEnabled(false);
            } else if (SharedPrefsUtils.MeterSettings.isMeterEnabledChecked()) {
                initializeMeterComm(COMMAND_TYPE.GET_START_TOTALIZER, METER_NODE.NONE, getResources().getString(R.string.Reading_Totalizer));
            }

            // The odometer row is shown only in this mode, which matches the odometer-only check
            // in isEntriesValid and the odo_start column in saveStartShiftTotalizerRecord.
            if (SharedPrefsUtils.AdditionalSettings.isHidePreTripInspectionChecked()) {
                odomTblRw.setVisibility(View.VISIBLE);
            }

            if (!SharedPrefsUtils.MeterSettings.isMeterEnabledChecked()) {
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                refreshTotalizerBtn.setVisibility(View.INVISIBLE);
            }

            if (utils.parseDouble(shift.getPreviousShiftEndTotalizer()) > 0) {
                previousTotalizerTxt.setText(String.format(getActivity().getString(R.string.Prev_Totalizer_colon), String.valueOf(shift.getPreviousShiftEndTotalizer())));
            }

            // Clears temperature and pressure so the driver must type them. This runs even in the
            // locked case, where it replaces the "-" placeholders in the disabled fields.
            if (utils.parseBoolean(SolvaViaApp.pricingDbConn.getSmartDropsSettingValue(SettingsType.FORCE_PRESSURE_AND_TEMP_START_SHIFT_ENTRY_ON_MOBILE.name()))) {
                pressureEdt.setText("");
                tempEdt.setText("");
            }
        } catch (Exception e) {
            // Any failure here, such as a missing shift row, is only logged, leaving the form
            // partly set up.
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    private boolean isEntriesValid() {
        boolean rtnFlag = true;
        String totalizer;
        try {
            totalizer = totalizerEdt.getText().toString().trim();
            // Two exclusive modes. In the odometer mode only the odometer is checked, and the
            // percentage, temperature, pressure and totalizer are left to the parsing in
            // isPropaneInventoryUpdated.
            if (SharedPrefsUtils.AdditionalSettings.isHidePreTripInspectionChecked()) {
                if (odometerEdt.getText().toString().length() == 0) {
                    ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Start_Odometer_field_is_empty));
                    odometerEdt.requestFocus();
                    rtnFlag = false;
                }
            } else {
                // Each check is an else-if, so only the first failing rule is reported. Both
                // values must be present; the editor actions normally fill one from the other.
                if (percEdt.getText().toString().isEmpty() || qtyEdt.getText().toString().isEmpty()) {
                    ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Must_enter_a_percentage_or_qty));
                    rtnFlag = false;
                } else if (Double.parseDouble(percEdt.getText().toString()) < 0 || Double.parseDouble(percEdt.getText().toString()) > 100) {
                    ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Percentage_must_be_between_0_100));
                    rtnFlag = false;
                } else if (tempEdt.getText().toString().isEmpty()) {
                    ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Temperature_field_is_empty));
                    tempEdt.requestFocus();
                    rtnFlag = false;
                } else if (Double.parseDouble(tempEdt.getText().toString()) < -35 || Double.parseDouble(tempEdt.getText().toString()) > 96) {
                    ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Temp_below_MAX_above_MIN));
                    tempEdt.requestFocus();
                    rtnFlag = false;
                } else if (pressureEdt.getText().toString().isEmpty()) {
                    ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Pressure_field_is_empty));
                    pressureEdt.requestFocus();
                    rtnFlag = false;
                } else if (Double.parseDouble(pressureEdt.getText().toString()) < 0) {
                    ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Pressure_must_not_be_less_than_0));
                    pressureEdt.requestFocus();
                    rtnFlag = false;
                } else if (utils.parseDouble(totalizer) <= 0) {
                    ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Totalizer_field_is_cant_be_empty_or_0));
                    totalizerEdt.requestFocus();
                    rtnFlag = false;
                }
            }
        } catch (Exception e) {
            // Text that Double.parseDouble cannot read lands here and fails validation with no
            // toast.
            Log.e("DDPro", e.getMessage(), e);
            rtnFlag = false;
        }
        return rtnFlag;
    }

    /**
     * Writes the start totalizer, and the odometer in the odometer mode, into the shift row keyed
     * by the stored shift id. It returns true only if the DAO reports success.
     */
    private boolean saveStartShiftTotalizerRecord() {
        boolean rtnFlag = false;
        try {
            ContentValues shiftValues = new ContentValues();
            // Integer.valueOf throws on a non-numeric shift id; the catch then returns false
            // without a toast.
            shiftValues.put("shift_id", Integer.valueOf(SharedPrefsUtils.Driver.getShiftId()));
            // Stored as the raw field text, which is the value initializeView later compares
            // against zero.
            shiftValues.put("totalizer_start", totalizerEdt.getText().toString());
            if (SharedPrefsUtils.AdditionalSettings.isHidePreTripInspectionChecked()) {
                shiftValues.put("odo_start", odometerEdt.getText().toString());
            }
            rtnFlag = SolvaViaApp.stateDbConn.shiftDAO.insertUpdateShift(shiftValues);
            if (!rtnFlag) {
                ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Unable_to_update_in_shift_record));
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return rtnFlag;
    }

    /**
     * Saves the first tank's starting inventory and returns whether the DAO accepted it. Both a
     * DAO failure and an empty tank list leave the result false and show the toast at the end.
     */
    private boolean isPropaneInventoryUpdated() {
        boolean rtnFlag = false;
        try {
            // Parsed only to reject invalid temperature, pressure and capacity entries
            UpdateInventoryActivity.getTempCompensationFactor(Integer.parseInt(tempEdt.getText().toString().trim()));
            UpdateInventoryActivity.getPressure(Integer.parseInt(pressureEdt.getText().toString().trim()));
            if (truckTank.size() > 0) {
                // Parsed only to reject a tank whose capacity is not numeric; the value itself is
                // not needed here.
                Double.parseDouble(truckTank.get(0).getCapacity());
                double startPerc = Double.parseDouble(percEdt.getText().toString().trim());
                double currentQty = Double.parseDouble(qtyEdt.getText().toString().trim());

                ContentValues value = new ContentValues();
                value.put("tank_id", truckTank.get(0).getTankId());
                // The database keeps two decimals, although the editor actions show only one.
                value.put("current_percentage", utils.round(startPerc, 2));
                value.put("current_qty", utils.round(currentQty, 2));

                // begin and end quantities start out the same.
                value.put("begin_qty", utils.round(currentQty, 2));
                value.put("end_qty", utils.round(currentQty, 2));
                // Nothing has been used at the start of a shift.
                value.put("total_used", "0.00");

                rtnFlag = SolvaViaApp.stateDbConn.truckTanksDAO.insertUpdateTruckTanks(value);
            }
            // This also covers an empty tank list, where no save was attempted.
            if (!rtnFlag) {
                ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Unable_to_update_truck_tank_inventory_record));
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
            ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Failed_to_update_propane_inventory_Please_try_again_or_call_support_for_assistance));
        }
        return rtnFlag;
    }

    /**
     * Public static wrapper around the compensated gallon calculation. Any exception is logged and
     * 0.0 is returned, which onEditorAction would then display as the quantity.
     */
    public static double computePropaneInventoryQty(double startPerc, double tempCompFactor, double pressureCompFactor, double capacity) {
        double currentQty = 0.0;
        try {
            currentQty = UpdateInventoryActivity.calculateGallons(startPerc, tempCompFactor, pressureCompFactor, capacity);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return currentQty;
    }

    // Handles results from the meter communication task
    private Handler mMeterCommHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                // Any other object type throws ClassCastException, which is caught and logged
                // below.
                MeterCommDataObj meterCommObj = (MeterCommDataObj) msg.obj;
                String data = meterCommObj.getMeterDataReceived();
                switch (meterCommObj.getCommandFlagSent()) {
                    case GET_START_TOTALIZER:
                        switch (meterCommObj.getMeterNumber()) {
                            case NONE:
                                // The field is filled even when the read failed, so a failed read
                                // leaves "0" in the totalizer.
                                totalizerEdt.setText(utils.convertScientificNotationToNumber(data));
                                // When the print setting is on, the final status is decided in the
                                // PRINT_METER_SHIFT branch once the print command replies, rather
                                // than here.
                                if (SharedPrefsUtils.MeterSettings.isPrintMeterShiftReportChecked()) {
                                    initializeMeterComm(COMMAND_TYPE.PRINT_METER_SHIFT, METER_NODE.NONE, ShiftStartInventoryPropaneFragment.this.getResources().getString(R.string.Print_Meter_Shift_Report));
                                } else if (data.equals("0")) {
                                    meterStatusTxt.setText(ShiftStartInventoryPropaneFragment.this.getResources().getString(R.string.Failed_read_totalizer));
                                } else {
                                    meterStatusTxt.setText(ShiftStartInventoryPropaneFragment.this.getResources().getString(R.string.Process_Complete));
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case PRINT_METER_SHIFT:
                        switch (meterCommObj.getMeterNumber()) {
                            case NONE:
                                // Combines both results. The totalizer field still holds the
                                // reading stored by the GET_START_TOTALIZER branch, and data is
                                // the print command's reply, where "0" means failure.
                                if (totalizerEdt.getText().toString().equals("0") && data.equals("0")) {
                                    meterStatusTxt.setText(ShiftStartInventoryPropaneFragment.this.getResources().getString(R.string.Failed_to_read_totalizer_and_print_meter_shift_report));
                                } else if (totalizerEdt.getText().toString().equals("0")) {
                                    meterStatusTxt.setText(ShiftStartInventoryPropaneFragment.this.getResources().getString(R.string.Failed_read_totalizer));
                                } else if (data.equals("0")) {
                                    meterStatusTxt.setText(ShiftStartInventoryPropaneFragment.this.getResources().getString(R.string.Failed_print_meter_shift));
                                } else {
                                    meterStatusTxt.setText(ShiftStartInventoryPropaneFragment.this.getResources().getString(R.string.Process_Complete));
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
            return false;
        }
    });

    /**
     * The status text is set first so the driver sees what is running while the task works. The
     * task reports back only through mMeterCommHandler.
     */
    private void initializeMeterComm(COMMAND_TYPE commandFlag, METER_NODE meterNum, String msgLabel) {
        meterStatusTxt.setText(msgLabel);
        MeterCommunicationTaskUtil meterComTask = new MeterCommunicationTaskUtil(mMeterCommHandler, getActivity(), commandFlag, meterNum);
        // Called before execute so that only the status text reflects progress.
        meterComTask.hideDialog();
        meterComTask.execute();
    }

    public static void validateTotalizerWithPrevShiftValue(Activity mActivity) {
        try {
            Shift shift = SolvaViaApp.stateDbConn.shiftDAO.getShiftDetails();
            // Only when the organisation's alert feature is on and the parsed start totalizer does
            // not equal the previous shift's end value. The cancel button is hidden, so the driver
            // can only submit a reason.
            if (SharedPrefsUtils.OrgFeatureSettings.isAlertSettingEnabled() && !utils.parseDouble(shift.getStartTotalizer()).equals(shift.getPreviousShiftEndTotalizer())) {
                DialogUtil dialogUtil = new DialogUtil(mActivity, mActivity.getString(R.string.Alert_exclam), mActivity.getString(R.string.Enter_reason_for_totalizer_discrepancy), DialogUtil.DialogButtonStyle.ButtonOkCancelEntry, new StartTotalizerDifferenceEntryListener(mActivity));
                dialogUtil.isHideCancelButton(true);
                dialogUtil.show();
            }
            // This alert is created whether or not the discrepancy dialog was shown.
            AlertsUtil alertsUtil = new AlertsUtil(mActivity, shift);
            alertsUtil.createAlertTransaction(AlertsUtil.TYPE.EMPLOYEE_NAME_CERTIFYS_MILEAGE_AND_METER);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Static and holding only the activity, so the dialog callback does not keep a reference to
     * the fragment or its views.
     */
    static class StartTotalizerDifferenceEntryListener implements DialogListenerInterface {
        Activity mActivity;

        public StartTotalizerDifferenceEntryListener(Activity activity) {
            this.mActivity = activity;
        }

        @Override
        public void dialogResult(DialogUtil.DialogResultObject result) {
            Shift shift = SolvaViaApp.stateDbConn.shiftDAO.getShiftDetails();
            AlertsUtil alertsUtil = new AlertsUtil(mActivity, shift);
            alertsUtil.createAlertTransaction(AlertsUtil.TYPE.METER_READING_ON_VEHICLE_NUM_OFF_FROM_PREVIOUS_READING_BY_VAL);
            new ServerComAPI(mActivity.getApplicationContext()).insertMessageRequest("Dispatch", "", "Driver entered start totalizer: " + shift.getStartTotalizer() + " for truck: " + SharedPrefsUtils.Truck.getTruckName() + " because: " + result.getDialogEntry(), false);
        }
    }
}
