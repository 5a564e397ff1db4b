/*
 * Shows the end-of-shift summary for the current shift, lets the driver type or read from the
 * meter the closing odometer and totalizer values, and saves them. onCreate binds the views and
 * calls initializeView, which loads the stored shift row, fills the start, end and total fields,
 * counts unfinished orders and starts GeTicketStatusCountAsyncTask to fill the ticket and activity
 * counters. TextWatchers recompute each total as end minus start when a watched field changes, and
 * the meter handler writes end totalizer replies into those same fields, so the totals follow.
 * Save is refused while unfinished orders exist; after that, isEntriesValid gates saveShiftRecord,
 * which writes the shift and an end-of-day vehicle inspection row before moving on. Two static
 * checks report whether start and end shift values are stored for the selected delivery mode.
 */
package solvavia.vertrax.com.solvavia.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.meter.MeterCommDataObj;
import solvavia.vertrax.com.solvavia.meter.MeterCommunicationTaskUtil;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.state.model.CylinderExchange;
import solvavia.vertrax.com.solvavia.state.model.CylinderInventory;
import solvavia.vertrax.com.solvavia.state.model.Delivery;
import solvavia.vertrax.com.solvavia.state.model.LeakTest;
import solvavia.vertrax.com.solvavia.state.model.MeterReading;
import solvavia.vertrax.com.solvavia.state.model.Order;
import solvavia.vertrax.com.solvavia.state.model.PaymentReceipt;
import solvavia.vertrax.com.solvavia.state.model.PumpOut;
import solvavia.vertrax.com.solvavia.state.model.Shift;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.type.DeliveryModeTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.OrderStatusUtil;
import solvavia.vertrax.com.solvavia.utility.utils;
import solvavia.vertrax.com.solvavia.utility.view.DialogListenerInterface;
import solvavia.vertrax.com.solvavia.utility.view.DialogUtil;
import solvavia.vertrax.com.solvavia.utility.view.model.TicketsListObj;

import java.util.ArrayList;
import java.util.Date;

/**
 * Views are looked up once in onCreate and read again at save time. numUnfinishedDeliveries and
 * the two printed flags are the only state kept between callbacks.
 */
public class ShiftEndInventoryActivity extends BaseActionBarActivity implements View.OnClickListener {

    EditText startOdomEdt, endOdomEdt, totalOdomEdt;
    EditText startTotalizerEdt, endTotalizerEdt, totalTotalizerEdt;
    EditText startTotalizer2Edt, endTotalizer2Edt, totalTotalizer2Edt;
    EditText startTimeEdt, endTimeEdt, totalTimeEdt;
    TextView dispatchedTicketsTxt, additionalTicketsTxt, notDeliveredTxt,
            helCanRetTicketsTxt, deliveredTicketsTxt;
    TextView leakTestNumTxt, paymentNumTxt, meterReadNumTxt, cylinderExchNumTxt, pumpOutTxt;
    TextView meterReadLabelTxt, cylinderExchLabelTxt;
    Button saveInvenBtn;
    ImageButton readTotalizerBtn, readTotalizer2Btn;
    /**
     * Set by initializeView from the unfinished orders query. Any value above zero blocks Save in
     * onClick.
     */
    int numUnfinishedDeliveries = 0;
    /**
     * Becomes true only when meter 1 answers a shift print request with "1". After that, later end
     * totalizer reads no longer request a print. A failed print leaves it false, so the next read
     * asks again.
     */
    boolean isMeter1ShiftPrintedFlag = false;
    /**
     * Same rule as the first flag, for meter 2.
     */
    boolean isMeter2ShiftPrintedFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            inflateChildActivity(ShiftEndInventoryActivity.this, R.layout.activity_shift_end_inventory);
            showMenuState(BaseActionBarActivity.MENU_STATE.SHOW_HOME_MESG_SEAR);

            startOdomEdt = (EditText) findViewById(R.id.edt_end_shift_start_odom);
            endOdomEdt = (EditText) findViewById(R.id.edt_end_shift_end_odom);
            // Only the end odometer is watched. Editing the start odometer does not recompute the
            // total.
            endOdomEdt.addTextChangedListener(new OdometerTextChangeListener());
            totalOdomEdt = (EditText) findViewById(R.id.edt_end_shift_total_odom);

            startTotalizerEdt = (EditText) findViewById(R.id.edt_end_shift_start_totalizer);
            // Start and end totalizer are both watched, so the total follows edits on either side.
            startTotalizerEdt.addTextChangedListener(new StartTotalizerTextChangeListener());
            endTotalizerEdt = (EditText) findViewById(R.id.edt_end_shift_end_totalizer);
            endTotalizerEdt.addTextChangedListener(new TotalizerTextChangeListener());
            totalTotalizerEdt = (EditText) findViewById(R.id.edt_end_shift_total_totalizer);

            // The watchers for the second meter are attached in initializeView, and only in
            // multi-meter propane mode.
            startTotalizer2Edt = (EditText) findViewById(R.id.edt_end_shift_start_totalizer2);
            endTotalizer2Edt = (EditText) findViewById(R.id.edt_end_shift_end_totalizer2);
            totalTotalizer2Edt = (EditText) findViewById(R.id.edt_end_shift_total_totalizer2);

            startTimeEdt = (EditText) findViewById(R.id.edt_end_shift_start_time);
            endTimeEdt = (EditText) findViewById(R.id.edt_end_shift_end_time);
            totalTimeEdt = (EditText) findViewById(R.id.edt_end_shift_total_time);

            dispatchedTicketsTxt = (TextView) findViewById(R.id.txt_end_shift_total_dispatched);
            additionalTicketsTxt = (TextView) findViewById(R.id.txt_end_shift_additional);
            notDeliveredTxt = (TextView) findViewById(R.id.txt_end_shift_not_delivered);
            helCanRetTicketsTxt = (TextView) findViewById(R.id.txt_end_shift_held_can_return);
            deliveredTicketsTxt = (TextView) findViewById(R.id.txt_end_shift_delivered);

            leakTestNumTxt = (TextView) findViewById(R.id.txt_end_shift_leak_test_num);
            paymentNumTxt = (TextView) findViewById(R.id.txt_end_shift_payment_num);
            meterReadNumTxt = (TextView) findViewById(R.id.txt_end_shift_meter_rd_num);
            meterReadLabelTxt = (TextView) findViewById(R.id.txt_end_shift_meter_rd_num_label);
            cylinderExchNumTxt = (TextView) findViewById(R.id.txt_end_shift_cyl_exch_num);
            cylinderExchLabelTxt = (TextView) findViewById(R.id.txt_end_shift_cyl_exch_num_label);
            pumpOutTxt = (TextView) findViewById(R.id.txt_end_shift_pump_out_num);

            saveInvenBtn = (Button) findViewById(R.id.btn_end_shift_save_inventory);
            saveInvenBtn.setOnClickListener(this);
            Button cancelBtn = (Button) findViewById(R.id.btn_end_shift_cancel);
            cancelBtn.setOnClickListener(this);

            readTotalizerBtn = (ImageButton) findViewById(R.id.img_end_shift_read_totalizer);
            readTotalizerBtn.setOnClickListener(this);
            // Its click listener is set in initializeView, and only when the second meter row is
            // shown.
            readTotalizer2Btn = (ImageButton) findViewById(R.id.img_end_shift_read_totalizer2);

            // Runs after the watchers above are attached, so the texts it sets trigger the total
            // calculations.
            initializeView();
        } catch (Exception ex) {
            // A failure while binding or loading leaves the screen partly filled; it is only
            // logged.
            Log.e("DDPro", ex.getMessage(), ex);
        }
    }

    @Override
    public void onClick(View v) {
        Intent newActivity;

        switch (v.getId()) {
            // Asks meter 1 for its end totalizer. The reply reaches mMeterCommHandler, which fills
            // the field and may request a shift print.
            case R.id.img_end_shift_read_totalizer:
                initializeMeterComm(MeterCommunicationTaskUtil.COMMAND_TYPE.GET_END_TOTALIZER,
                        MeterCommunicationTaskUtil.METER_NODE.NODE_1);
                break;
            case R.id.img_end_shift_read_totalizer2:
                initializeMeterComm(MeterCommunicationTaskUtil.COMMAND_TYPE.GET_END_TOTALIZER,
                        MeterCommunicationTaskUtil.METER_NODE.NODE_2);
                break;
            case R.id.btn_end_shift_cancel:
                // Cancel goes home without saving anything.
                newActivity = new Intent(ShiftEndInventoryActivity.this, HomeActivity.class);
                launchActivity(newActivity);
                break;
            case R.id.btn_end_shift_save_inventory:

                // Checked before any validation, so a shift with open orders cannot be saved. The
                // alert's OK opens the unfinished tickets list through DialogListener.
                if (numUnfinishedDeliveries > 0) {
                    new DialogUtil(ShiftEndInventoryActivity.this,
                            getResources().getString(R.string.Alert_exclam),
                            String.format(getResources().getString(R.string.There_are_val_unfinished_actions_Finish_to_save),
                                    String.valueOf(numUnfinishedDeliveries)),
                            DialogUtil.DialogButtonStyle.ButtonOk,
                            new DialogListener()).show();
                    return;
                }

                // A failed validation has already shown its toast. A failed save only logs. In
                // both cases the screen stays open.
                if (isEntriesValid()) {
                    if (saveShiftRecord()) {

                        // When the pre-trip inspection is hidden, the driver goes home. Otherwise
                        // the inspection screen opens with beginDay false, matching the
                        // beginning_of_the_day false row written by saveShiftRecord.
                        if (SharedPrefsUtils.AdditionalSettings.isHidePreTripInspectionChecked()) {
                            newActivity = new Intent(ShiftEndInventoryActivity.this, HomeActivity.class);
                        } else {
                            newActivity = new Intent(ShiftEndInventoryActivity.this, VehicleInspectionActivity.class);
                            newActivity.putExtra("beginDay", false);
                        }
                        launchActivity(newActivity);
                    }
                }
                break;
        }
    }

    /**
     * Fills the form from the stored shift row and shows or hides fields by the meter and delivery
     * settings. Order matters here. Start and end values are set first, which fires the watchers.
     * The stored totals are written afterwards and replace what the watchers computed. Example:
     * stored start odometer 1200 and end 1350 make the watcher show 150, and then totalOdomEdt
     * receives the stored total odometer text instead.
     */
    private void initializeView() {

        try {
            Shift shift = StateDB.shiftDAO.getShiftDetails();

            // The second meter's fields, read button and watchers appear only when multi-meter
            // mode is on and the delivery mode is propane fuel. isEntriesValid checks the second
            // meter under the same two conditions.
            if (SharedPrefsUtils.MeterSettings.isMultiMeterModeChecked()
                    && SharedPrefsUtils.DeliverySettings.isDeliveryModePropaneFuel()) {
                startTotalizer2Edt.setVisibility(View.VISIBLE);
                startTotalizer2Edt.addTextChangedListener(new StartTotalizer2TextChangeListener());
                startTotalizer2Edt.setText(shift.getStartTotalizer2());
                endTotalizer2Edt.setVisibility(View.VISIBLE);
                endTotalizer2Edt.addTextChangedListener(new Totalizer2TextChangeListener());
                endTotalizer2Edt.setText(shift.getEndTotalizer2());
                totalTotalizer2Edt.setVisibility(View.VISIBLE);

                readTotalizer2Btn.setVisibility(View.VISIBLE);
                readTotalizer2Btn.setOnClickListener(this);

                TableLayout tbl = (TableLayout) findViewById(R.id.tbl_end_shift_totalizers);
                TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT
                        , TableLayout.LayoutParams.MATCH_PARENT, 0.2f);
                tbl.setLayoutParams(params);
            }

            // Without a meter there is nothing to read. The read buttons are hidden (INVISIBLE
            // keeps their space) and the start totalizers become focusable and clickable, so they
            // can be typed.
            if (!SharedPrefsUtils.MeterSettings.isMeterEnabledChecked()) {
                readTotalizerBtn.setVisibility(View.INVISIBLE);
                readTotalizer2Btn.setVisibility(View.INVISIBLE);

                startTotalizerEdt.setFocusable(true);
                startTotalizerEdt.setFocusableInTouchMode(true);
                startTotalizerEdt.setClickable(true);
                startTotalizer2Edt.setFocusable(true);
                startTotalizer2Edt.setFocusableInTouchMode(true);
                startTotalizer2Edt.setClickable(true);
            }


            startOdomEdt.setText(shift.getStartOdometer());
            startTotalizerEdt.setText(shift.getStartTotalizer());
            // The start field shows the stored shift date joined to the work start time.
            String workStartDateTime = shift.getShiftDate() + " " + shift.getWorkStart();
            startTimeEdt.setText(workStartDateTime);
            endOdomEdt.setText(shift.getEndOdometer());
            endTotalizerEdt.setText(shift.getEndTotalizer());

            String workEndDateTime = "";
            // An empty stored work end means no end time was saved yet, so the current date and
            // time is used. Otherwise today's date is joined to the stored end time; the date part
            // in this branch is always today's.
            if (shift.getWorkEnd().isEmpty()) {
                workEndDateTime = DateTimeUtils.dateTimeFormatter(new Date());
                endTimeEdt.setText(workEndDateTime);
            } else {
                workEndDateTime = DateTimeUtils.dateFormatter(new Date()) + " " + shift.getWorkEnd();
                endTimeEdt.setText(workEndDateTime);
            }
            // The hour difference is shown with the Hrs suffix. saveShiftRecord strips " Hrs"
            // again before storing work_total.
            String timeDiff = DateTimeUtils.computeTimeDifference(workStartDateTime, workEndDateTime, "hrs");
            totalTimeEdt.setText(timeDiff + " " + getResources().getString(R.string.Hrs));
            totalOdomEdt.setText(shift.getTotalOdometer());
            totalTotalizerEdt.setText(shift.getTotalTotalizer());
            // When both totals are already stored, the end inventory was saved before. Save is
            // then disabled and only Cancel leaves.
            if (!shift.getTotalOdometer().isEmpty() && !shift.getTotalTotalizer().isEmpty()) {
                saveInvenBtn.setEnabled(false);
            }

            // Counted once here. The count does not refresh if orders are finished while this
            // screen stays open.
            ArrayList<Order> orders = StateDB.orderDAO.getUnfinishedOrders();
            numUnfinishedDeliveries = orders.size();

            // Outside propane mode both totalizer fields get "1". TotalizerTextChangeListener then
            // computes 1 - 1 = 0, so the totalizer checks in isEntriesValid pass, and the end
            // field is locked. Depending on the delivery mode, either the meter reading counter or
            // the cylinder exchange counter is then revealed.
            if (!SharedPrefsUtils.DeliverySettings.isDeliveryModePropaneFuel()) {
                startTotalizerEdt.setText("1");
                endTotalizerEdt.setText("1");
                endTotalizerEdt.setEnabled(false);

                switch (DeliveryModeTypeUtil.getDeliveryModeType(SharedPrefsUtils.DeliverySettings.getDeliveryModeSelected())) {
                    case METER_READING:
                        meterReadLabelTxt.setVisibility(View.VISIBLE);
                        meterReadNumTxt.setVisibility(View.VISIBLE);
                        break;
                    case CYLINDER:
                        cylinderExchLabelTxt.setVisibility(View.VISIBLE);
                        cylinderExchNumTxt.setVisibility(View.VISIBLE);
                        break;
                }
            }

            // Runs the count queries off the main thread, and the counts appear when it finishes.
            // The ticket count check in isEntriesValid reads whatever those TextViews hold at save
            // time.
            new GeTicketStatusCountAsyncTask().execute();
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
    }

    /**
     * Checks run in order; the first failure shows a toast and stops the rest. Second meter fields
     * are checked in multi-meter propane mode. A parse exception is logged and the entries are
     * treated as invalid.
     */
    private boolean isEntriesValid() {
        boolean rtnFlag = true;
        try {
            if (startOdomEdt.getText().toString().isEmpty()) {
                showToast(getResources().getString(R.string.No_start_odom));
                rtnFlag = false;
            } else if (endOdomEdt.getText().toString().isEmpty()) {
                showToast(getResources().getString(R.string.Must_enter_end_odom));
                endOdomEdt.requestFocus();
                rtnFlag = false;
            } else if (totalOdomEdt.getText().toString().isEmpty()) {
                showToast(getResources().getString(R.string.No_total_odom));
                rtnFlag = false;
            } else if (Double.parseDouble(totalOdomEdt.getText().toString()) < 0) {
                showToast(getResources().getString(R.string.Total_odom_must_be_least_0));
                rtnFlag = false;
            } else if (startTotalizerEdt.getText().toString().isEmpty()) {
                showToast(getResources().getString(R.string.No_start_totalizer));
                rtnFlag = false;
            } else if (endTotalizerEdt.getText().toString().isEmpty()) {
                showToast(getResources().getString(R.string.Must_enter_end_totalizer));
                endTotalizerEdt.requestFocus();
                rtnFlag = false;
            } else if (totalTotalizerEdt.getText().toString().isEmpty()) {
                showToast(getResources().getString(R.string.No_total_totalizer));
                rtnFlag = false;
            } else if (Double.parseDouble(totalTotalizerEdt.getText().toString()) < 0) {
                showToast(getResources().getString(R.string.Total_totalizer_must_be_least_0));
                rtnFlag = false;
            } else if (SharedPrefsUtils.MeterSettings.isMultiMeterModeChecked()
                    && SharedPrefsUtils.DeliverySettings.isDeliveryModePropaneFuel()
                    && startTotalizer2Edt.getText().toString().isEmpty()) {
                showToast(getResources().getString(R.string.No_start_totalizer2));
                rtnFlag = false;
            } else if (SharedPrefsUtils.MeterSettings.isMultiMeterModeChecked()
                    && SharedPrefsUtils.DeliverySettings.isDeliveryModePropaneFuel()
                    && endTotalizer2Edt.getText().toString().isEmpty()) {
                showToast(getResources().getString(R.string.Must_enter_end_totalizer2));
                endTotalizer2Edt.requestFocus();
                rtnFlag = false;
            } else if (SharedPrefsUtils.MeterSettings.isMultiMeterModeChecked()
                    && SharedPrefsUtils.DeliverySettings.isDeliveryModePropaneFuel()
                    && totalTotalizer2Edt.getText().toString().isEmpty()) {
                // Reuses the first meter's missing-total message.
                showToast(getResources().getString(R.string.No_total_totalizer));
                rtnFlag = false;
            } else if (SharedPrefsUtils.MeterSettings.isMultiMeterModeChecked()
                    && SharedPrefsUtils.DeliverySettings.isDeliveryModePropaneFuel()
                    && Double.parseDouble(totalTotalizer2Edt.getText().toString()) < 0) {
                showToast(getResources().getString(R.string.Total_totalizer2_must_be_least_0));
                rtnFlag = false;
            } else if (!utils.isNumeric(dispatchedTicketsTxt.getText().toString())
                    || !utils.isNumeric(additionalTicketsTxt.getText().toString())) {
                showToast(getResources().getString(R.string.Failed_to_process_ticket_counts_Call_for_assistance));
                rtnFlag = false;
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
            rtnFlag = false;
        }
        return rtnFlag;
    }

    /**
     * Writes the end-of-shift values for the current shift id, plus an end-of-day vehicle
     * inspection row carrying the end odometer. The inspection write still runs when the shift
     * write returns false. True comes back only when both return true, and any exception gives
     * false.
     */
    private boolean saveShiftRecord() {
        boolean rtnFlag = false;

        try {
            ContentValues shiftVals = new ContentValues();
            shiftVals.put("shift_id", SharedPrefsUtils.Driver.getShiftId());
            shiftVals.put("odo_end", endOdomEdt.getText().toString());
            shiftVals.put("odo_total", totalOdomEdt.getText().toString());
            shiftVals.put("totalizer_start", startTotalizerEdt.getText().toString());
            shiftVals.put("totalizer_end", endTotalizerEdt.getText().toString());
            shiftVals.put("total_totalizer", totalTotalizerEdt.getText().toString());
            // The second-meter values are stored as shown, even when those fields are hidden.
            shiftVals.put("totalizer_start2", startTotalizer2Edt.getText().toString());
            shiftVals.put("totalizer_end2", endTotalizer2Edt.getText().toString());
            shiftVals.put("total_totalizer2", totalTotalizer2Edt.getText().toString());
            // Only the time part of the end field is stored as work_end. initializeView later
            // joins it to today's date.
            shiftVals.put("work_end", DateTimeUtils.getTimeFromDateTimeStr(endTimeEdt.getText().toString()));
            // Removes the suffix added in initializeView, so work_total holds just the number.
            String totalTime = totalTimeEdt.getText().toString().replace(" Hrs", "");
            shiftVals.put("work_total", totalTime);
            shiftVals.put("tickets_dispatched", dispatchedTicketsTxt.getText().toString());
            shiftVals.put("tickets_additional", additionalTicketsTxt.getText().toString());
            shiftVals.put("tickets_notdelivered", notDeliveredTxt.getText().toString());
            shiftVals.put("tickets_hold_cancel_return", helCanRetTicketsTxt.getText().toString());
            shiftVals.put("tickets_delivered", deliveredTicketsTxt.getText().toString());

            boolean isShiftSaved = StateDB.shiftDAO.insertUpdateShift(shiftVals);

            ContentValues inspecVals = new ContentValues();
            inspecVals.put("shift_id", SharedPrefsUtils.Driver.getShiftId());
            inspecVals.put("beginning_of_the_day", false);
            inspecVals.put("odometer_reading", endOdomEdt.getText().toString());

            boolean isInspecSaved = StateDB.vehicleInspectionDAO.insertUpdateVehicleInspection(inspecVals);

            if (isShiftSaved && isInspecSaved) {
                rtnFlag = true;
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return rtnFlag;
    }

    /**
     * Loads the list behind each counter on a background thread and shows the list sizes in
     * onPostExecute on the main thread. The Boolean result is not used. A query that throws leaves
     * its list null; onPostExecute then stops at the first null list, and that counter and the
     * later ones keep their previous text.
     */
    class GeTicketStatusCountAsyncTask extends AsyncTask<String, String, Boolean> {

        int numDispatchedTickets = 0;
        ArrayList<Order> additionalTickets, heldCanRetTickets;
        ArrayList<Delivery> notDeliveredTickets, deliveredTickets;
        ArrayList<LeakTest> leakTests;
        ArrayList<PaymentReceipt> paymentReceipts;
        ArrayList<MeterReading> meterReading;
        ArrayList<CylinderExchange> cylinderExchange;
        ArrayList<PumpOut> pumpOuts;

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                additionalTickets = StateDB.orderDAO.getOrdersByStatusIdClause(" WHERE intraday_status_id = '7' ");
                // Held, cancelled and returned orders are those whose status_id is in the set
                // built by OrderStatusUtil.
                heldCanRetTickets = StateDB.orderDAO.getOrdersByStatusIdClause(" WHERE status_id in " + OrderStatusUtil.getHeldCancelledReturnedOrderStatusIds());
                deliveredTickets = StateDB.deliveryDAO.getDeliveries(false);
                notDeliveredTickets = StateDB.deliveryDAO.getDeliveries(true);

                ArrayList<Order> orders = StateDB.orderDAO.getAllOrders();
                // Dispatched tickets are all orders minus the additional ones with intraday status
                // 7. For example, 12 orders with 3 additional give 9 dispatched.
                numDispatchedTickets = orders.size() - additionalTickets.size();

                leakTests = StateDB.leaktestDAO.getLeakTests();

                paymentReceipts = StateDB.paymentDAO.getPayments();
                meterReading = StateDB.meterReadingDAO.getMeterReadings();
                cylinderExchange = StateDB.cylinderExchangeDAO.getCylinderExchanges();
                pumpOuts = StateDB.pumpOutDAO.getPumpOuts();

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            try {
                dispatchedTicketsTxt.setText(String.valueOf(numDispatchedTickets));
                additionalTicketsTxt.setText(String.valueOf(additionalTickets.size()));
                notDeliveredTxt.setText(String.valueOf(notDeliveredTickets.size()));
                helCanRetTicketsTxt.setText(String.valueOf(heldCanRetTickets.size()));
                deliveredTicketsTxt.setText(String.valueOf(deliveredTickets.size()));

                leakTestNumTxt.setText(String.valueOf(leakTests.size()));
                paymentNumTxt.setText(String.valueOf(paymentReceipts.size()));
                meterReadNumTxt.setText(String.valueOf(meterReading.size()));
                cylinderExchNumTxt.setText(String.valueOf(cylinderExchange.size()));
                pumpOutTxt.setText(String.valueOf(pumpOuts.size()));
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }
        }
    }


    /**
     * Recomputes total odometer as end minus start using integers on each change of the end field.
     * Start 1200 and end 1350 give 150. The end value comes from the changed text s. Decimal or
     * other non-integer text throws, is logged, and leaves the last total in place. A negative
     * result is still shown, and isEntriesValid rejects it.
     */
    class OdometerTextChangeListener implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                if (!startOdomEdt.getText().toString().isEmpty() && !endOdomEdt.getText().toString().isEmpty()) {
                    int startOdom = Integer.parseInt(startOdomEdt.getText().toString());
                    int endOdom = Integer.parseInt(s.toString());
                    totalOdomEdt.setText(String.valueOf(endOdom - startOdom));
                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Recomputes the total totalizer from the end field's new text minus the start field, passed
     * through utils.round with 1 and then formatDecimalToUSLocale. Start 1000 and end 1234.5 give
     * a difference of 234.5 before rounding and formatting. It runs on every keystroke, so partial
     * text is parsed as it stands. Unparseable text is logged and the total keeps its last value.
     */
    class TotalizerTextChangeListener implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                if (!startTotalizerEdt.getText().toString().isEmpty() && !endTotalizerEdt.getText().toString().isEmpty()) {
                    double startTotal = Double.parseDouble(startTotalizerEdt.getText().toString());
                    double endTotal = Double.parseDouble(s.toString());
                    totalTotalizerEdt.setText(String.valueOf(utils.formatDecimalToUSLocale(
                            String.valueOf(utils.round((endTotal - startTotal), 1)))));
                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Same calculation as TotalizerTextChangeListener, fired by the start field. The start comes
     * from s and the end from its field.
     */
    class StartTotalizerTextChangeListener implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                if (!startTotalizerEdt.getText().toString().isEmpty() && !endTotalizerEdt.getText().toString().isEmpty()) {
                    double startTotal = Double.parseDouble(s.toString());
                    double endTotal = Double.parseDouble(endTotalizerEdt.getText().toString());
                    totalTotalizerEdt.setText(String.valueOf(utils.formatDecimalToUSLocale(
                            String.valueOf(utils.round((endTotal - startTotal), 1)))));
                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Second-meter copy of TotalizerTextChangeListener. It is attached only in multi-meter propane
     * mode.
     */
    class Totalizer2TextChangeListener implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                if (!startTotalizer2Edt.getText().toString().isEmpty() && !endTotalizer2Edt.getText().toString().isEmpty()) {
                    double startTotal = Double.parseDouble(startTotalizer2Edt.getText().toString());
                    double endTotal = Double.parseDouble(s.toString());
                    totalTotalizer2Edt.setText(String.valueOf(utils.formatDecimalToUSLocale(
                            String.valueOf(utils.round((endTotal - startTotal), 1)))));
                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Second-meter copy of StartTotalizerTextChangeListener, attached under the same mode as
     * Totalizer2TextChangeListener.
     */
    class StartTotalizer2TextChangeListener implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                if (!startTotalizer2Edt.getText().toString().isEmpty() && !endTotalizer2Edt.getText().toString().isEmpty()) {
                    double startTotal = Double.parseDouble(s.toString());
                    double endTotal = Double.parseDouble(endTotalizer2Edt.getText().toString());
                    totalTotalizer2Edt.setText(String.valueOf(utils.formatDecimalToUSLocale(
                            String.valueOf(utils.round((endTotal - startTotal), 1)))));
                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * OK on the unfinished-orders alert selects UNFINISHED and opens the tickets list, so the
     * driver can finish them.
     */
    class DialogListener implements DialogListenerInterface {

        @Override
        public void dialogResult(DialogUtil.DialogResultObject result) {
            switch (result.getDialogResult()) {
                case ResultOk:
                    SharedPrefsUtils.Tickets.setTicketTypeSelected(TicketsListObj.TICKET_STATUSES.UNFINISHED);
                    launchActivity(new Intent(ShiftEndInventoryActivity.this, TicketsActivity.class));
                    break;
            }
        }
    }


    /**
     * Handles results returned by meter communication tasks.
     */
    { mMeterCommHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                MeterCommDataObj meterCommObj = (MeterCommDataObj) msg.obj;
                String data = meterCommObj.getMeterDataReceived();

                // Each message carries a MeterCommDataObj holding the command sent, the meter node
                // and the reply text. NONE is handled like NODE_1, so single-meter replies fill
                // the first meter's fields.
                switch (meterCommObj.getCommandFlagSent()) {
                    case GET_END_TOTALIZER:
                        switch (meterCommObj.getMeterNumber()) {
                            case NODE_1:
                            case NONE:
                                // Setting the end field fires its watcher, so the total updates
                                // from the meter value. A "0" reply still fills the field and also
                                // shows the read-failed toast.
                                endTotalizerEdt.setText(utils.convertScientificNotationToNumber(data));

                                if (data.equals("0")) {
                                    ShiftEndInventoryActivity.this.showToast(getResources().getString(R.string.Failed_read_totalizer));
                                }

                                // After a read, a shift report print is requested when that
                                // setting is on and this meter has not yet printed successfully.
                                if (SharedPrefsUtils.MeterSettings.isPrintMeterShiftReportChecked()
                                        && !isMeter1ShiftPrintedFlag) {
                                    initializeMeterComm(MeterCommunicationTaskUtil.COMMAND_TYPE.PRINT_METER_SHIFT,
                                            MeterCommunicationTaskUtil.METER_NODE.NODE_1);
                                }

                                break;
                            case NODE_2:
                                endTotalizer2Edt.setText(utils.convertScientificNotationToNumber(data));

                                if (SharedPrefsUtils.MeterSettings.isPrintMeterShiftReportChecked()
                                        && !isMeter2ShiftPrintedFlag) {
                                    initializeMeterComm(MeterCommunicationTaskUtil.COMMAND_TYPE.PRINT_METER_SHIFT,
                                            MeterCommunicationTaskUtil.METER_NODE.NODE_2);
                                }

                                break;
                        }
                        break;
                    case PRINT_METER_SHIFT:
                        switch (meterCommObj.getMeterNumber()) {
                            case NODE_1:
                            case NONE:
                                // Only "1" marks the print as done. "0" shows a warning, and any
                                // other reply changes nothing, so the next end totalizer read
                                // requests the print again.
                                if (data.equals("1")) {
                                    isMeter1ShiftPrintedFlag = true;
                                } else if (data.equals("0")) {
                                    ShiftEndInventoryActivity.this.showToast(getResources().getString(R.string.Failed_print_meter_shift));
                                }
                                break;
                            case NODE_2:
                                if (data.equals("1")) {
                                    isMeter2ShiftPrintedFlag = true;
                                } else if (data.equals("0")) {
                                    ShiftEndInventoryActivity.this.showToast(getResources().getString(R.string.Failed_print_meter_shift));
                                }
                                break;
                        }
                        break;
                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }

            // Returning false lets the Handler run its own handleMessage as well.
            return false;
        }
    }); }

    /**
     * Checks whether start shift values are entered.
     *
     * @return true: values are filled, else false.
     */
    public static boolean isStartShiftValuesEntered() {
        boolean rtnFlag = false;
        try {
            switch (DeliveryModeTypeUtil.getDeliveryModeType(
                    SharedPrefsUtils.DeliverySettings.getDeliveryModeSelected())) {
                // Meter reading and service modes need no start values, so they always count as
                // entered.
                case METER_READING:
                case SERVICE:
                    rtnFlag = true;
                    break;
                // Cylinder mode needs at least one stored cylinder inventory row.
                case CYLINDER:
                    ArrayList<CylinderInventory> cylinderInventorys =
                            StateDB.cylinderInventoryDAO.getCylinderInventoryList();
                    if (cylinderInventorys.size() > 0) {
                        rtnFlag = true;
                    }
                    break;
                // Every other mode needs a stored start totalizer above zero. "0" or an empty
                // value gives false. A non-number throws in parseDouble and the catch returns
                // false.
                default:
                    Shift shift = StateDB.shiftDAO.getShiftDetails();
                    if (!shift.getStartTotalizer().isEmpty()
                            && Double.parseDouble(shift.getStartTotalizer()) > 0) {
                        rtnFlag = true;
                    }
                    break;
            }

        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return rtnFlag;
    }

    /**
     * Checks whether end shift values are entered.
     *
     * @return true: values are filled, else false.
     */
    public static boolean isEndShiftValuesEntered() {
        boolean rtnFlag = false;
        try {
            Shift shift = StateDB.shiftDAO.getShiftDetails();

            switch (DeliveryModeTypeUtil.getDeliveryModeType(
                    SharedPrefsUtils.DeliverySettings.getDeliveryModeSelected())) {
                // Service mode never reports end values as entered.
                case SERVICE:
                    break;
                // Meter reading and cylinder modes need only a stored end odometer.
                case METER_READING:
                case CYLINDER:
                    if (!shift.getEndOdometer().isEmpty()) {
                        rtnFlag = true;
                    }
                    break;
                // Other modes need a stored end totalizer and a stored start totalizer above zero.
                // An empty start totalizer throws in parseDouble, and the catch returns false.
                default:
                    if (!shift.getEndTotalizer().isEmpty()
                            && Double.parseDouble(shift.getStartTotalizer()) > 0) {
                        rtnFlag = true;
                    }
                    break;
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return rtnFlag;
    }
}
