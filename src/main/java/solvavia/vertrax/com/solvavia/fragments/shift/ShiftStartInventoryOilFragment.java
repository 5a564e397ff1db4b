/*
 * Lets the driver record start-of-shift values for the oil truck: meter 1's start totalizer, an
 * odometer reading when the pre-trip inspection setting is on, and the begin quantity of up to 15
 * truck tanks. onCreateView finds the widgets, then initializeView fills them from the stored
 * shift, the truck tanks and the open orders, or starts a meter read. Meter reads go through
 * initializeMeterComm, which disables OK until mMeterCommHandler receives the reply and fills the
 * totalizer field. On OK the entries are validated, the shift and tank records are written in that
 * order, the stored tanks are sent to the server, and the home screen is loaded again.
 */
package solvavia.vertrax.com.solvavia.fragments.shift;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.BaseActionBarActivity;
import solvavia.vertrax.com.solvavia.activities.HomeActivity;
import solvavia.vertrax.com.solvavia.meter.MeterCommDataObj;
import solvavia.vertrax.com.solvavia.meter.MeterCommunicationTaskUtil;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.service.ServerComAPI;
import solvavia.vertrax.com.solvavia.state.model.Shift;
import solvavia.vertrax.com.solvavia.state.model.TruckTank;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class ShiftStartInventoryOilFragment extends Fragment implements View.OnClickListener {

    View view;
    TableRow odomTblRw;
    EditText odometerEdt, meter1StartTotalizerEdt;
    ImageButton meter1RefreshTotalizerBtn;
    Button okBtn, cancelBtn;
    TextView meterStatusTxt, previousTotalizerTxt;

    /**
     * The four lists are filled in the same order from prodResourcesArray, so index i in each one
     * names the widgets of product row i, and row i shows entry i of beginTruckTanks.
     */
    ArrayList<LinearLayout> rowsProdsList = new ArrayList<>();
    ArrayList<TextView> txtsProdsList = new ArrayList<>();
    ArrayList<EditText> edtsProdsList = new ArrayList<>();
    ArrayList<TextView> txtsOrdQtyList = new ArrayList<>();

    /**
     * Tanks read from the database when the view is built; validation and saving walk this list by
     * index against the row widgets, so its order must match the rows from display through to
     * save.
     */
    ArrayList<TruckTank> beginTruckTanks = new ArrayList<>();

    /**
     * Fifteen product rows, each holding four view ids in a fixed column order: 0 is the row
     * layout, 1 the product name, 2 the quantity field and 3 the open ordered quantity. The
     * array's length is the cap on how many tanks the screen can show.
     */
    int[][] prodResourcesArray = {
            {R.id.linlay_shift_start_oil_prod_1, R.id.txt_shift_start_oil_prod_1, R.id.edt_shift_start_oil_qty_1,
                    R.id.txt_shift_start_oil_est_ord_qty1},
            {R.id.linlay_shift_start_oil_prod_2, R.id.txt_shift_start_oil_prod_2, R.id.edt_shift_start_oil_qty_2,
                    R.id.txt_shift_start_oil_est_ord_qty2},
            {R.id.linlay_shift_start_oil_prod_3, R.id.txt_shift_start_oil_prod_3, R.id.edt_shift_start_oil_qty_3,
                    R.id.txt_shift_start_oil_est_ord_qty3},
            {R.id.linlay_shift_start_oil_prod_4, R.id.txt_shift_start_oil_prod_4, R.id.edt_shift_start_oil_qty_4,
                    R.id.txt_shift_start_oil_est_ord_qty4},
            {R.id.linlay_shift_start_oil_prod_5, R.id.txt_shift_start_oil_prod_5, R.id.edt_shift_start_oil_qty_5,
                    R.id.txt_shift_start_oil_est_ord_qty5},
            {R.id.linlay_shift_start_oil_prod_6, R.id.txt_shift_start_oil_prod_6, R.id.edt_shift_start_oil_qty_6,
                    R.id.txt_shift_start_oil_est_ord_qty6},
            {R.id.linlay_shift_start_oil_prod_7, R.id.txt_shift_start_oil_prod_7, R.id.edt_shift_start_oil_qty_7,
                    R.id.txt_shift_start_oil_est_ord_qty7},
            {R.id.linlay_shift_start_oil_prod_8, R.id.txt_shift_start_oil_prod_8, R.id.edt_shift_start_oil_qty_8,
                    R.id.txt_shift_start_oil_est_ord_qty8},
            {R.id.linlay_shift_start_oil_prod_9, R.id.txt_shift_start_oil_prod_9, R.id.edt_shift_start_oil_qty_9,
                    R.id.txt_shift_start_oil_est_ord_qty9},
            {R.id.linlay_shift_start_oil_prod_10, R.id.txt_shift_start_oil_prod_10, R.id.edt_shift_start_oil_qty_10,
                    R.id.txt_shift_start_oil_est_ord_qty10},
            {R.id.linlay_shift_start_oil_prod_11, R.id.txt_shift_start_oil_prod_11, R.id.edt_shift_start_oil_qty_11,
                    R.id.txt_shift_start_oil_est_ord_qty11},
            {R.id.linlay_shift_start_oil_prod_12, R.id.txt_shift_start_oil_prod_12, R.id.edt_shift_start_oil_qty_12,
                    R.id.txt_shift_start_oil_est_ord_qty12},
            {R.id.linlay_shift_start_oil_prod_13, R.id.txt_shift_start_oil_prod_13, R.id.edt_shift_start_oil_qty_13,
                    R.id.txt_shift_start_oil_est_ord_qty13},
            {R.id.linlay_shift_start_oil_prod_14, R.id.txt_shift_start_oil_prod_14, R.id.edt_shift_start_oil_qty_14,
                    R.id.txt_shift_start_oil_est_ord_qty14},
            {R.id.linlay_shift_start_oil_prod_15, R.id.txt_shift_start_oil_prod_15, R.id.edt_shift_start_oil_qty_15,
                    R.id.txt_shift_start_oil_est_ord_qty15}
    };

    /**
     * Set once the meter answers a shift print request with "1", so later totalizer reads from the
     * refresh button do not print the report again.
     */
    boolean isMeter1ShiftPrintedFlag =false;
    boolean isMeter2ShiftPrintedFlag=false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Widgets are looked up before initializeView runs, since that method reads and writes
        // these fields.
        view = inflater.inflate(R.layout.fragment_shift_start_oil, container, false);

        odomTblRw = (TableRow) view.findViewById(R.id.tblrw_shift_start_oil_odometer);

        odometerEdt = (EditText) view.findViewById(R.id.edt_shift_start_oil_odometer);
        meter1StartTotalizerEdt = (EditText) view.findViewById(R.id.edt_shift_start_oil_totalizer);
        meter1RefreshTotalizerBtn = (ImageButton) view.findViewById(R.id.img_shift_start_oil_read_totalizer);
        meter1RefreshTotalizerBtn.setOnClickListener(this);

        okBtn = (Button) view.findViewById(R.id.btn_shift_start_oil_ok);
        okBtn.setOnClickListener(this);
        cancelBtn = (Button) view.findViewById(R.id.btn_shift_start_oil_cancel);
        cancelBtn.setOnClickListener(this);

        meterStatusTxt = (TextView) view.findViewById(R.id.txt_shift_start_oil_meter_status);
        previousTotalizerTxt = (TextView) view.findViewById(R.id.txt_shift_start_oil_prev_totalizer);

        initializeView();
        return view;
    }


    private void initializeView() {
        try {
            // A start totalizer that parses above zero means the shift start was already saved, so
            // the entries are shown read-only and OK is disabled; otherwise, with the meter
            // enabled, a totalizer read starts at once. Any exception in this method is logged and
            // skips the remaining setup steps.
            Shift shift = SolvaViaApp.stateDbConn.shiftDAO.getShiftDetails();

            //start shift totalizer value already set
            if (utils.parseDouble(shift.getStartTotalizer()) > 0) {
                meter1StartTotalizerEdt.setEnabled(false);
                meter1StartTotalizerEdt.setText(shift.getStartTotalizer());
                odometerEdt.setText(shift.getStartOdometer());
                odometerEdt.setEnabled(false);
                okBtn.setEnabled(false);
                meter1RefreshTotalizerBtn.setEnabled(false);
                odometerEdt.setText(shift.getStartOdometer());
            }
                else if (SharedPrefsUtils.MeterSettings.isMeterEnabledChecked() ) {
                    initializeMeterComm(MeterCommunicationTaskUtil.COMMAND_TYPE.GET_START_TOTALIZER, MeterCommunicationTaskUtil.METER_NODE.NODE_1, "Reading start totalizer...");
            }

            if (SharedPrefsUtils.AdditionalSettings.isHidePreTripInspectionChecked()) {
                // The odometer row is only shown under this setting; iEntryFieldsValid and
                // saveStartShiftTotalizerRecord check the same setting before using the odometer
                // field.
                odomTblRw.setVisibility(View.VISIBLE);
            }

            if(!SharedPrefsUtils.MeterSettings.isMeterEnabledChecked() ) {
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                meter1RefreshTotalizerBtn.setVisibility(View.INVISIBLE);
            }

            //find views for products, quantities and ordered quantities
            for (int i = 0; i < prodResourcesArray.length; i++) {

                LinearLayout prodRow = (LinearLayout) view.findViewById(prodResourcesArray[i][0]);
                // Every row starts hidden; only rows that receive a tank in the next loop are made
                // visible again.
                prodRow.setVisibility(View.GONE);
                rowsProdsList.add(prodRow);
                TextView prodNameTxt = (TextView) view.findViewById(prodResourcesArray[i][1]);
                txtsProdsList.add(prodNameTxt);
                EditText prodQtyEdt = (EditText) view.findViewById(prodResourcesArray[i][2]);
                edtsProdsList.add(prodQtyEdt);
                TextView ordQtyTxt = (TextView) view.findViewById(prodResourcesArray[i][3]);
                txtsOrdQtyList.add(ordQtyTxt);
            }

            //get current inventory for all tanks
            beginTruckTanks = SolvaViaApp.stateDbConn.truckTanksDAO.getAllTruckTanks();

            // Row i gets tank i: its product name, a quantity that is either the tank's current
            // quantity or "0" depending on the prefill setting, and the total open order quantity
            // for its product. The break at i=14 stops after 15 tanks, matching the 15 rows, so a
            // 16th tank never indexes past the lists.
            for(int i=0;i<beginTruckTanks.size();i++){
                rowsProdsList.get(i).setVisibility(View.VISIBLE);
                if (SharedPrefsUtils.AdditionalSettings.isPreFillStartShiftInventoryChecked()) {
                    edtsProdsList.get(i).setText(beginTruckTanks.get(i).getCurrentQty());
                }else
                { edtsProdsList.get(i).setText("0");}

                txtsProdsList.get(i).setText(beginTruckTanks.get(i).getProduct());
                txtsOrdQtyList.get(i).setText(SolvaViaApp.stateDbConn.orderDAO.getTotalOpenOrderProductQty(beginTruckTanks.get(i).getProductId()));

                //limiting the tanks no to 15
                if(i>=14){
                    break;
                }
            }

            //set previous shift totalizer value
            if (utils.parseDouble(shift.getPreviousShiftEndTotalizer()) > 0) {
                // The previous shift's end totalizer is shown only when it parses above zero;
                // otherwise the text keeps its layout value.
                previousTotalizerTxt.setText(String.format(getString(R.string.Prev_Totalizer_colon),
                        shift.getPreviousShiftEndTotalizer() + ""));
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }


    @Override
    public void onClick(View v) {
        try {
            // Buttons are told apart by view id; an exception from any branch is logged and the
            // screen stays as it is.
            switch (v.getId()) {
                case R.id.img_shift_start_oil_read_totalizer:
                    initializeMeterComm(MeterCommunicationTaskUtil.COMMAND_TYPE.GET_START_TOTALIZER, MeterCommunicationTaskUtil.METER_NODE.NODE_1, "Reading start totalizer...");
                    break;

                case R.id.btn_shift_start_oil_cancel:
                    ((BaseActionBarActivity) getActivity()).loadFragment(R.id.fragment_container_home, new HomeShortCutsFragment());
                    //back to home screen without marking the check list item
                    break;

                case R.id.btn_shift_start_oil_ok: //save entered data and go back to home screen
                    // The && chain short-circuits: a failed validation writes nothing, and a
                    // failed shift record update leaves the tank records untouched. Each step
                    // shows its own toast when it fails.
                    if (iEntryFieldsValid() && saveStartShiftTotalizerRecord() && isProdsInventoryUpdated()) {
                        // Tanks are read back after the update so the server request carries the
                        // stored quantities and percentages.
                        ArrayList<TruckTank> updatedTruckTanks = SolvaViaApp.stateDbConn.truckTanksDAO.getAllTruckTanks();
                        new ServerComAPI(getActivity().getApplicationContext()).
                                insertInventoryUpdateRequest(updatedTruckTanks);
                        //update shortcuts
                        ((HomeActivity)getActivity()).setCheckListItemStatus(R.id.btn_home_start_shift,true);
                        //back to home screen
                        ((BaseActionBarActivity) getActivity()).loadFragment(R.id.fragment_container_home, new HomeShortCutsFragment());
                        if(SharedPrefsUtils.InvoiceSettings.isPrintDecliningBalanceChecked()) {
                            utils.showPrintDecliningBalancePrompt(getActivity(),"");
                        }

                        // Hands the activity to the propane screen's static totalizer check, after
                        // the home screen has been requested.
                        ShiftStartInventoryPropaneFragment.validateTotalizerWithPrevShiftValue(getActivity());
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Checks fields in screen order and stops at the first failure, showing a toast and focusing
     * that field. The totalizer must parse above zero, so an empty entry fails, "0.0" fails and
     * "1250.5" passes. Product quantities only need to be non-empty here; a non-numeric value
     * passes and throws later when isProdsInventoryUpdated parses it.
     */
    private boolean iEntryFieldsValid() {
        boolean rtnFlag = false;
        try {
            if (SharedPrefsUtils.AdditionalSettings.isHidePreTripInspectionChecked()) {
                //Validating Odometer Field
                if (odometerEdt.getText().toString().length() == 0) {
                    ((BaseActionBarActivity) getActivity()).showToast( getResources().getString(R.string.Start_Odometer_field_is_empty));
                    odometerEdt.requestFocus();
                    return false;
                }
            }

            String totalizer = meter1StartTotalizerEdt.getText().toString().trim();
            if (utils.parseDouble(totalizer) <= 0) {
                ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Totalizer_field_is_cant_be_empty_or_0));
                meter1StartTotalizerEdt.requestFocus();
                return false;
            }

            for (int i = 0; i < beginTruckTanks.size(); i++) {

                String prodQty = edtsProdsList.get(i).getText().toString();
                if (prodQty.isEmpty()) {
                    ((BaseActionBarActivity) getActivity()).showToast(String.format(getResources().getString(R.string.Product_val_field_is_empty), String.valueOf(i + 1)));
                    edtsProdsList.get(i).requestFocus();
                    return false;
                }

                //limiting the tanks no to 15
                if(i>=14){
                    break;
                }
            }

            rtnFlag = true;
        } catch (Exception e) {
            // Any exception counts as invalid input and shows a general error toast.
            Log.e("DDPro", e.getMessage(), e);
            ((BaseActionBarActivity) getActivity()).showToast(getResources() .
                            getString(R.string.Error_Failed_to_compute_entered_data_Check_entries_and_try_again));
            rtnFlag = false;
        }
        return rtnFlag;
    }


    /**
     * Writes shift_id from preferences with the entered totalizer, plus odo_start only when the
     * odometer row is shown. Returns the DAO's result, or false when an exception was logged.
     */
    private boolean saveStartShiftTotalizerRecord() {
        boolean rtnFlag = false;
        try {

            ContentValues shiftValues = new ContentValues();
            shiftValues.put("shift_id", SharedPrefsUtils.Driver.getShiftId());
            // Stored as the entered text; validation has already required it to parse above zero.
            shiftValues.put("totalizer_start", meter1StartTotalizerEdt.getText().toString());
            if (SharedPrefsUtils.AdditionalSettings.isHidePreTripInspectionChecked()) {
                shiftValues.put("odo_start", odometerEdt.getText().toString());
            }

            rtnFlag = SolvaViaApp.stateDbConn.shiftDAO.insertUpdateShift(shiftValues);

            if (!rtnFlag) {
                ((BaseActionBarActivity) getActivity()).showToast( getResources().getString(R.string.Unable_to_update_in_shift_record));
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return rtnFlag;
    }


    //insert/update truck tank records with the entered begin and current quantities
    private boolean isProdsInventoryUpdated() {
        boolean rtnFlag = false;
        try {
            // Each shown tank gets its entered quantity as both begin and current quantity, plus a
            // fill percentage from its capacity. The US symbols force a '.' decimal separator
            // whatever the device locale, and "#.##" keeps at most two decimals: 1500 of 4000
            // gives "37.5", and 1000 of 3000 gives "33.33".
            DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
            for (int i = 0; i < beginTruckTanks.size(); i++) {

                String productID = beginTruckTanks.get(i).getProductId();

                String capacity = beginTruckTanks.get(i).getCapacity();
                String qty = edtsProdsList.get(i).getText().toString();
                String perc = df.format((Double.parseDouble(qty) / Double.parseDouble(capacity)) * 100);

                ContentValues invenVals = new ContentValues();
                invenVals.put("tank_id", beginTruckTanks.get(i).getTankId());
                invenVals.put("product_id", productID);
                invenVals.put("current_qty", qty);
                invenVals.put("begin_qty", qty);
                invenVals.put("current_percentage", perc);

                // Each pass combines its result with the earlier tanks' results, so the check below
                // fails if any tank failed. With no tanks it stays false and the failure toast is shown.
                rtnFlag = SolvaViaApp.stateDbConn.truckTanksDAO.insertUpdateTruckTanks(invenVals) && (i == 0 || rtnFlag);

                //limiting the tanks no to 15
                if(i>=14){
                    break;
                }
            }

            if (!rtnFlag) {
                ((BaseActionBarActivity) getActivity()). showToast( getResources() .getString(R.string.Unable_to_update_truck_tanks_inventory_records));
            }

        } catch (Exception e) {
            // A quantity or capacity that does not parse as a number throws from the percentage
            // step and lands here.
            Log.e("DDPro", e.getMessage(), e);
            ((BaseActionBarActivity) getActivity()).showToast( getResources().getString(R.string.Failed_to_update_inventory));
        }
        return rtnFlag;
    }


    /**
     * Receives each meter task result as a MeterCommDataObj in msg.obj and branches on the command
     * sent and then on the meter node, handling only node 1. After any reply, failed or not, OK is
     * re-enabled. Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler mMeterCommHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                MeterCommDataObj meterCommObj = (MeterCommDataObj) msg.obj;
                String data = meterCommObj.getMeterDataReceived();
                switch (meterCommObj.getCommandFlagSent()) {
                    case GET_START_TOTALIZER:
                        switch (meterCommObj.getMeterNumber()) {
                            case NODE_1:
                                // The reply is converted from scientific notation before display,
                                // so the field holds a plain number; a raw reply of "0" counts as
                                // a failed read.
                                meter1StartTotalizerEdt.setText(utils.convertScientificNotationToNumber(data));
                                // With shift printing enabled, the first totalizer read is
                                // followed by a print request on the same node. The status for
                                // that pair is then set in the PRINT_METER_SHIFT branch.
                                //first time print report request check the flag
                                if(SharedPrefsUtils.MeterSettings.isPrintMeterShiftReportChecked() && !isMeter1ShiftPrintedFlag) {
                                    initializeMeterComm(MeterCommunicationTaskUtil.COMMAND_TYPE.PRINT_METER_SHIFT, MeterCommunicationTaskUtil.METER_NODE.NODE_1,
                                            "Printing meter shift report...");
                                } else {
                                    if (data.equals("0")) {
                                        meterStatusTxt.setText(getResources().getString(R.string.Failed_read_totalizer));
                                    } else {
                                        meterStatusTxt.setText(getResources().getString(R.string.Process_Complete));
                                    }
                                }
                                break;

                        }
                        break;
                    case PRINT_METER_SHIFT:
                        switch (meterCommObj.getMeterNumber()) {
                            case NODE_1:
                                // Both results are judged together: the totalizer field text left
                                // by the earlier read and the print reply. For example, field "0"
                                // with reply "1" reports a failed read yet still marks the report
                                // as printed.
                                if (meter1StartTotalizerEdt.getText().toString().equals("0") && data.equals("0")) {
                                    meterStatusTxt.setText(getResources().getString(R.string.Failed_to_read_totalizer_and_print_meter_shift_report));
                                } else if (meter1StartTotalizerEdt.getText().toString().equals("0")) {
                                    meterStatusTxt.setText(getResources().getString(R.string.Failed_read_totalizer));
                                } else if(data.equals("0")){
                                    meterStatusTxt.setText(getResources().getString(R.string.Failed_print_meter_shift));
                                }else{
                                    meterStatusTxt.setText(getResources().getString(R.string.Process_Complete));
                                }
                                // Only a reply of "1" marks the print as done; any other reply
                                // leaves the flag clear, so the next totalizer read tries to print
                                // again.
                                if(data.equals("1")){
                                    isMeter1ShiftPrintedFlag =true;
                                }
                                break;
                        }
                        break;

                }
                okBtn.setEnabled(true);
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
                okBtn.setEnabled(true);
            }
            return false;
        }
    });

    /**
     * Shows the status label and disables OK until mMeterCommHandler gets the reply, then runs a
     * new task for this command and node with its progress dialog hidden.
     */
    private void initializeMeterComm(MeterCommunicationTaskUtil.COMMAND_TYPE commandFlag, MeterCommunicationTaskUtil.METER_NODE meterNum, String msgLabel) {
        meterStatusTxt.setText(msgLabel);
        okBtn.setEnabled(false);
        MeterCommunicationTaskUtil meterComTask = new MeterCommunicationTaskUtil(mMeterCommHandler, getActivity(), commandFlag, meterNum);
        meterComTask.hideDialog();
        meterComTask.execute();
    }

}
