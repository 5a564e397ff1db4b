/*
 * Runs the shift-start inventory screen for a truck with two meters. It collects a start totalizer
 * for each meter, a start quantity per oil tank for each meter, and optionally a start odometer.
 * onCreateView binds fifteen preset tank rows per meter and switches to read-only review when the
 * stored shift already has both totalizers above zero. getTanksAndProducts then shows one row per
 * tank. OK runs isOilTankFieldsValid, then updateOilInventory, then the server request. Meter
 * reads come back on one Handler per meter. The shared tank cursor stays open until onDestroyView.
 */
package solvavia.vertrax.com.solvavia.fragments.shift;

import android.content.ContentValues;
import android.database.Cursor;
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
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Registered as the click listener for both refresh icons and both buttons; onClick dispatches on
 * the view id.
 */
public class ShiftStartInventoryMultiMeterFragment extends Fragment implements View.OnClickListener {

	View view;
	EditText odometerEdt, meter1StartTotalizerEdt, meter2StartTotalizerEdt;
	ImageButton meter1RefreshTotalizer, meter2RefreshTotalizer;
	Button okBtn, cancelBtn;
	TextView meterStatusTxt;

	/**
	 * Parallel lists filled in onCreateView in meter1TanksResArray order, so index i in each list
	 * belongs to the same screen row, and that row shows the tank at position i of the oil tank
	 * cursor.
	 */
	ArrayList<TableRow> rowsTanksMeter1List = new ArrayList<TableRow>();
	ArrayList<TextView> txtsProdNamesMeter1List = new ArrayList<TextView>();
	ArrayList<EditText> edtsProdQtyMeter1List = new ArrayList<EditText>();
	ArrayList<TextView> txtsOrderQtyMeter1List = new ArrayList<TextView>();

	/**
	 * Same layout as the meter 1 lists; the tank at cursor position i fills index i of both
	 * meters' lists, so both meters always show the same tanks in the same order.
	 */
	ArrayList<TableRow> rowsTanksMeter2List = new ArrayList<TableRow>();
	ArrayList<TextView> txtsProdNamesMeter2List = new ArrayList<TextView>();
	ArrayList<EditText> edtsProdQtyMeter2List = new ArrayList<EditText>();
	ArrayList<TextView> txtsOrderQtyMeter2List = new ArrayList<TextView>();

	/**
	 * Kept open for the life of the view because isOilTankFieldsValid and updateOilInventory walk
	 * the tank cursor again by position; both cursors are closed in onDestroyView.
	 */
	Cursor oilTanksCursor = null, oilProductsCursor = null;
	/**
	 * tanksShiftStartQty is sized to the tank count and filled by preFillTanks only when prefill
	 * or review applies; products receives column 1 of each product cursor row.
	 */
	String[] tanksShiftStartQty = null, products = null;
	/**
	 * Set when a meter answers a print request with "1", so later totalizer reads on this screen
	 * instance do not print that meter's shift report again.
	 */
	boolean isMeter1ShiftReportPrinted=false, isMeter2ShiftReportPrinted=false;

	//Each table row, respectively
	int[][] meter1TanksResArray={{R.id.tablerow_daystartvaluesmultimeter_meter1_tank1, R.id.txt_daystartvaluesmultimeter_meter1_tank1, R.id.edittxt_daystartvaluesmultimeter_meter1_currentqty1, R.id.txt_daystartvaluesmultimeter_meter1_orderqty1},
			{R.id.tablerow_daystartvaluesmultimeter_meter1_tank2, R.id.txt_daystartvaluesmultimeter_meter1_tank2, R.id.edittxt_daystartvaluesmultimeter_meter1_currentqty2, R.id.txt_daystartvaluesmultimeter_meter1_orderqty2},
			{R.id.tablerow_daystartvaluesmultimeter_meter1_tank3, R.id.txt_daystartvaluesmultimeter_meter1_tank3, R.id.edittxt_daystartvaluesmultimeter_meter1_currentqty3, R.id.txt_daystartvaluesmultimeter_meter1_orderqty3},
			{R.id.tablerow_daystartvaluesmultimeter_meter1_tank4, R.id.txt_daystartvaluesmultimeter_meter1_tank4, R.id.edittxt_daystartvaluesmultimeter_meter1_currentqty4, R.id.txt_daystartvaluesmultimeter_meter1_orderqty4},
			{R.id.tablerow_daystartvaluesmultimeter_meter1_tank5, R.id.txt_daystartvaluesmultimeter_meter1_tank5, R.id.edittxt_daystartvaluesmultimeter_meter1_currentqty5, R.id.txt_daystartvaluesmultimeter_meter1_orderqty5},
			{R.id.tablerow_daystartvaluesmultimeter_meter1_tank6, R.id.txt_daystartvaluesmultimeter_meter1_tank6, R.id.edittxt_daystartvaluesmultimeter_meter1_currentqty6, R.id.txt_daystartvaluesmultimeter_meter1_orderqty6},
			{R.id.tablerow_daystartvaluesmultimeter_meter1_tank7, R.id.txt_daystartvaluesmultimeter_meter1_tank7, R.id.edittxt_daystartvaluesmultimeter_meter1_currentqty7, R.id.txt_daystartvaluesmultimeter_meter1_orderqty7},
			{R.id.tablerow_daystartvaluesmultimeter_meter1_tank8, R.id.txt_daystartvaluesmultimeter_meter1_tank8, R.id.edittxt_daystartvaluesmultimeter_meter1_currentqty8, R.id.txt_daystartvaluesmultimeter_meter1_orderqty8},
			{R.id.tablerow_daystartvaluesmultimeter_meter1_tank9, R.id.txt_daystartvaluesmultimeter_meter1_tank9, R.id.edittxt_daystartvaluesmultimeter_meter1_currentqty9, R.id.txt_daystartvaluesmultimeter_meter1_orderqty9},
			{R.id.tablerow_daystartvaluesmultimeter_meter1_tank10, R.id.txt_daystartvaluesmultimeter_meter1_tank10, R.id.edittxt_daystartvaluesmultimeter_meter1_currentqty10, R.id.txt_daystartvaluesmultimeter_meter1_orderqty10},
			{R.id.tablerow_daystartvaluesmultimeter_meter1_tank11, R.id.txt_daystartvaluesmultimeter_meter1_tank11, R.id.edittxt_daystartvaluesmultimeter_meter1_currentqty11, R.id.txt_daystartvaluesmultimeter_meter1_orderqty11},
			{R.id.tablerow_daystartvaluesmultimeter_meter1_tank12, R.id.txt_daystartvaluesmultimeter_meter1_tank12, R.id.edittxt_daystartvaluesmultimeter_meter1_currentqty12, R.id.txt_daystartvaluesmultimeter_meter1_orderqty12},
			{R.id.tablerow_daystartvaluesmultimeter_meter1_tank13, R.id.txt_daystartvaluesmultimeter_meter1_tank13, R.id.edittxt_daystartvaluesmultimeter_meter1_currentqty13, R.id.txt_daystartvaluesmultimeter_meter1_orderqty13},
			{R.id.tablerow_daystartvaluesmultimeter_meter1_tank14, R.id.txt_daystartvaluesmultimeter_meter1_tank14, R.id.edittxt_daystartvaluesmultimeter_meter1_currentqty14, R.id.txt_daystartvaluesmultimeter_meter1_orderqty14},
			{R.id.tablerow_daystartvaluesmultimeter_meter1_tank15, R.id.txt_daystartvaluesmultimeter_meter1_tank15, R.id.edittxt_daystartvaluesmultimeter_meter1_currentqty15, R.id.txt_daystartvaluesmultimeter_meter1_orderqty15}};

	/**
	 * Each inner array, like meter 1's above, lists four view ids in a fixed order: the row, the
	 * product name text, the start quantity field and the order quantity text. The loops in
	 * onCreateView read them by index 0 to 3, and the fifteen entries per meter are the only rows
	 * tanks can fill.
	 */
	int[][] meter2TanksResArray={{R.id.tablerow_daystartvaluesmultimeter_meter2_tank1, R.id.txt_daystartvaluesmultimeter_meter2_tank1, R.id.edittxt_daystartvaluesmultimeter_meter2_currentqty1, R.id.txt_daystartvaluesmultimeter_meter2_orderqty1},
			{R.id.tablerow_daystartvaluesmultimeter_meter2_tank2, R.id.txt_daystartvaluesmultimeter_meter2_tank2, R.id.edittxt_daystartvaluesmultimeter_meter2_currentqty2, R.id.txt_daystartvaluesmultimeter_meter2_orderqty2},
			{R.id.tablerow_daystartvaluesmultimeter_meter2_tank3, R.id.txt_daystartvaluesmultimeter_meter2_tank3, R.id.edittxt_daystartvaluesmultimeter_meter2_currentqty3, R.id.txt_daystartvaluesmultimeter_meter2_orderqty3},
			{R.id.tablerow_daystartvaluesmultimeter_meter2_tank4, R.id.txt_daystartvaluesmultimeter_meter2_tank4, R.id.edittxt_daystartvaluesmultimeter_meter2_currentqty4, R.id.txt_daystartvaluesmultimeter_meter2_orderqty4},
			{R.id.tablerow_daystartvaluesmultimeter_meter2_tank5, R.id.txt_daystartvaluesmultimeter_meter2_tank5, R.id.edittxt_daystartvaluesmultimeter_meter2_currentqty5, R.id.txt_daystartvaluesmultimeter_meter2_orderqty5},
			{R.id.tablerow_daystartvaluesmultimeter_meter2_tank6, R.id.txt_daystartvaluesmultimeter_meter2_tank6, R.id.edittxt_daystartvaluesmultimeter_meter2_currentqty6, R.id.txt_daystartvaluesmultimeter_meter2_orderqty6},
			{R.id.tablerow_daystartvaluesmultimeter_meter2_tank7, R.id.txt_daystartvaluesmultimeter_meter2_tank7, R.id.edittxt_daystartvaluesmultimeter_meter2_currentqty7, R.id.txt_daystartvaluesmultimeter_meter2_orderqty7},
			{R.id.tablerow_daystartvaluesmultimeter_meter2_tank8, R.id.txt_daystartvaluesmultimeter_meter2_tank8, R.id.edittxt_daystartvaluesmultimeter_meter2_currentqty8, R.id.txt_daystartvaluesmultimeter_meter2_orderqty8},
			{R.id.tablerow_daystartvaluesmultimeter_meter2_tank9, R.id.txt_daystartvaluesmultimeter_meter2_tank9, R.id.edittxt_daystartvaluesmultimeter_meter2_currentqty9, R.id.txt_daystartvaluesmultimeter_meter2_orderqty9},
			{R.id.tablerow_daystartvaluesmultimeter_meter2_tank10, R.id.txt_daystartvaluesmultimeter_meter2_tank10, R.id.edittxt_daystartvaluesmultimeter_meter2_currentqty10, R.id.txt_daystartvaluesmultimeter_meter2_orderqty10},
			{R.id.tablerow_daystartvaluesmultimeter_meter2_tank11, R.id.txt_daystartvaluesmultimeter_meter2_tank11, R.id.edittxt_daystartvaluesmultimeter_meter2_currentqty11, R.id.txt_daystartvaluesmultimeter_meter2_orderqty11},
			{R.id.tablerow_daystartvaluesmultimeter_meter2_tank12, R.id.txt_daystartvaluesmultimeter_meter2_tank12, R.id.edittxt_daystartvaluesmultimeter_meter2_currentqty12, R.id.txt_daystartvaluesmultimeter_meter2_orderqty12},
			{R.id.tablerow_daystartvaluesmultimeter_meter2_tank13, R.id.txt_daystartvaluesmultimeter_meter2_tank13, R.id.edittxt_daystartvaluesmultimeter_meter2_currentqty13, R.id.txt_daystartvaluesmultimeter_meter2_orderqty13},
			{R.id.tablerow_daystartvaluesmultimeter_meter2_tank14, R.id.txt_daystartvaluesmultimeter_meter2_tank14, R.id.edittxt_daystartvaluesmultimeter_meter2_currentqty14, R.id.txt_daystartvaluesmultimeter_meter2_orderqty14},
			{R.id.tablerow_daystartvaluesmultimeter_meter2_tank15, R.id.txt_daystartvaluesmultimeter_meter2_tank15, R.id.edittxt_daystartvaluesmultimeter_meter2_currentqty15, R.id.txt_daystartvaluesmultimeter_meter2_orderqty15}};
	
	/**
	 * Read once in onCreateView and passed as a string to the oil tank query.
	 */
	String truckId = "";
	/**
	 * True when the stored shift already has both start totalizers; inputs and OK are then
	 * disabled, and preFillTanks shows stored quantities whatever the prefill setting is.
	 */
	boolean isReview = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated before the try so the method can return it even when setup throws, since the
		// catch only logs.
		view = inflater.inflate(R.layout.fragment_shift_start_inventory_multimeter, container, false);
		
		try {
			super.onCreate(savedInstanceState);

			truckId=String.valueOf(SharedPrefsUtils.Truck.getTruckId());

			// get references to Start Odometer
			odometerEdt = (EditText) view.findViewById(R.id.edittxt_daystartvaluesmultimeter_startodometer);
			//Shown only if the Pre Trip Inspection config param is Checked
			if(!SharedPrefsUtils.AdditionalSettings.isHidePreTripInspectionChecked())
				((TableRow) view.findViewById(R.id.tablerow_daystartvaluesoil_startodometerrow)).setVisibility(View.GONE);

			// get references to the meter totalizers
			meter1StartTotalizerEdt = (EditText) view.findViewById(R.id.edittxt_daystartvaluesmultimeter_meter1_totalizer);
			meter2StartTotalizerEdt = (EditText) view.findViewById(R.id.edittxt_daystartvaluesmultimeter_meter2_totalizer);

			// Both refresh icons route through onClick, which starts a meter read for the matching
			// node.
			meter1RefreshTotalizer = (ImageButton) view.findViewById(R.id.img_daystartvaluesmultimeter_meter1_refresh);
			meter1RefreshTotalizer.setOnClickListener(this);
			meter2RefreshTotalizer = (ImageButton) view.findViewById(R.id.img_daystartvaluesmultimeter_meter2_refresh);
			meter2RefreshTotalizer.setOnClickListener(this);

			// Set up listeners for buttons 
			okBtn = (Button) view.findViewById(R.id.btn_daystartvaluesmultimeter_ok);
			okBtn.setOnClickListener(this);
			cancelBtn = (Button) view.findViewById(R.id.btn_daystartvaluesmultimeter_cancel);
			cancelBtn.setOnClickListener(this);

			meterStatusTxt = (TextView) view.findViewById(R.id.txt_daystartvaluesmultimeter_status);
			// With meters disabled in settings the totalizers must be typed in, so the refresh
			// icons are hidden but keep their layout space (INVISIBLE, not GONE).
			if(SharedPrefsUtils.MeterSettings.isMeterEnabledChecked()){
				meterStatusTxt.setText(getResources().getString(R.string.Please_read_enter_the_totalizer_values));
			}
			else{
				meterStatusTxt.setText(getResources().getString(R.string.Please_enter_the_totalizer_values));
				meter1RefreshTotalizer.setVisibility(View.INVISIBLE);
				meter2RefreshTotalizer.setVisibility(View.INVISIBLE);
			}

			//Review already saved data by driver
			Shift shift = SolvaViaApp.stateDbConn.shiftDAO.getShiftDetails();
			// Review needs both stored totalizers above zero; a shift holding only one of them
			// stays fully editable.
			if (utils.parseDouble(shift.getStartTotalizer()) > 0 && utils.parseDouble(shift.getStartTotalizer2()) > 0) {

				// Set before the row loops below, which read it to disable every tank quantity
				// field.
				isReview=true;

				okBtn.setEnabled(false);
				meterStatusTxt.setText("-");
				meter1RefreshTotalizer.setEnabled(false);
				meter2RefreshTotalizer.setEnabled(false);
				meter1StartTotalizerEdt.setEnabled(false);
				meter2StartTotalizerEdt.setEnabled(false);

				meter1StartTotalizerEdt.setText(shift.getStartTotalizer());
				meter2StartTotalizerEdt.setText(shift.getStartTotalizer2());
			}
			
			// Every preset row starts hidden; getTanksAndProducts later shows only as many rows as
			// there are oil tanks.
			for(int i=0;i<meter1TanksResArray.length;i++) {

				//Tank - Row
				TableRow tankRow = ((TableRow) view.findViewById(meter1TanksResArray[i][0]));
				tankRow.setVisibility(View.GONE);
				rowsTanksMeter1List.add(tankRow);

				//Tank - Product Name
				TextView textView = (TextView) view.findViewById(meter1TanksResArray[i][1]);
				txtsProdNamesMeter1List.add(textView);

				//Tank - Shift Start Quantity
				EditText edit = (EditText) view.findViewById(meter1TanksResArray[i][2]);
				edtsProdQtyMeter1List.add(edit);
				if(isReview) edit.setEnabled(false);

				//Tank - Order Quantity
				TextView textView2 = (TextView) view.findViewById(meter1TanksResArray[i][3]);
				txtsOrderQtyMeter1List.add(textView2);
			}

			for(int i=0;i<meter2TanksResArray.length;i++) {

				//Tank - Row
				TableRow tankRow = ((TableRow) view.findViewById(meter2TanksResArray[i][0]));
				tankRow.setVisibility(View.GONE);
				rowsTanksMeter2List.add(tankRow);

				//Tank - Product Name
				TextView textView = (TextView) view.findViewById(meter2TanksResArray[i][1]);
				txtsProdNamesMeter2List.add(textView);

				//Tank - Shift Start Quantity
				EditText edit = (EditText) view.findViewById(meter2TanksResArray[i][2]);
				edtsProdQtyMeter2List.add(edit);
				if(isReview) edit.setEnabled(false);

				//Tank - Order Quantity
				TextView textView2 = (TextView) view.findViewById(meter2TanksResArray[i][3]);
				txtsOrderQtyMeter2List.add(textView2);
			}

			// Runs after both row lists are built, since it indexes into them by tank position.
			getTanksAndProducts();

			// The checklist is hidden while this screen sits in HomeActivity and shown again in
			// onDestroyView.
			if(getActivity().getClass().getName().contains(HomeActivity.class.getName())) {
				((HomeActivity) getActivity()).showCheckList(false);
			}
		} catch(Exception e) {
			// Any setup failure is only logged, so the fragment still shows whatever views were
			// configured before it.
			Log.e("DDPro", e.getMessage(), e);
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		try {
			super.onDestroy();

			// The cursors stay null when loading never reached them, hence the checks before
			// closing.
			if(oilTanksCursor != null)
				oilTanksCursor.close();
			if(oilProductsCursor != null)
				oilProductsCursor.close();

			if(getActivity().getClass().getName().contains(HomeActivity.class.getName())) {
				((HomeActivity) getActivity()).showCheckList(true);
			}
		} catch (Exception ex) {
			Log.e("DDPro", ex.getMessage(), ex);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			// Both meter reads pass false, so both refresh icons stay disabled until the asked
			// meter's handler receives a reply.
			case R.id.img_daystartvaluesmultimeter_meter1_refresh:
				initializeMeterComm(MeterCommunicationTaskUtil.COMMAND_TYPE.GET_START_TOTALIZER, MeterCommunicationTaskUtil.METER_NODE.NODE_1, false, getResources().getString(R.string.Getting_meter_1_totalizer_ellipses));
				break;
			case R.id.img_daystartvaluesmultimeter_meter2_refresh:
				initializeMeterComm(MeterCommunicationTaskUtil.COMMAND_TYPE.GET_START_TOTALIZER, MeterCommunicationTaskUtil.METER_NODE.NODE_2, false, getResources().getString(R.string.Getting_meter_2_totalizer_ellipses));
				break;
			// Cancel leaves without saving anything and returns to the home shortcuts.
			case R.id.btn_daystartvaluesmultimeter_cancel:
				((BaseActionBarActivity) getActivity()).loadFragment(R.id.fragment_container_home, new HomeShortCutsFragment());
				break;
			case R.id.btn_daystartvaluesmultimeter_ok:
				// Order matters: the shift and tank rows are written locally first, then
				// getAllTruckTanks reads the tanks back for the server request, so the request
				// carries the quantities just saved.
				if (isOilTankFieldsValid()) {
					// updateOilInventory logs its own exceptions and returns whether the local
					// save completed. The request below is sent only if it did.
					if(!updateOilInventory()) {
						((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Failed_to_save_products_list_Call_support_for_assistance));
						break;
					}
					/* Submit the updated truck tank inventory */
					boolean result = new ServerComAPI(getActivity().getApplicationContext()).insertInventoryUpdateRequest(SolvaViaApp.stateDbConn.truckTanksDAO.getAllTruckTanks());
					// On success the start-shift checklist item is marked done and the home
					// shortcuts replace this screen. The declining balance prompt appears if its
					// setting is on. The propane screen's static
					// validateTotalizerWithPrevShiftValue runs last.
					if(result) {
						((HomeActivity) getActivity()).setCheckListItemStatus(R.id.btn_home_start_shift, true);
						((BaseActionBarActivity) getActivity()).loadFragment(R.id.fragment_container_home, new HomeShortCutsFragment());

						if(SharedPrefsUtils.InvoiceSettings.isPrintDecliningBalanceChecked())
							utils.showPrintDecliningBalancePrompt(getActivity(), "");

						ShiftStartInventoryPropaneFragment.validateTotalizerWithPrevShiftValue(getActivity());
					} else {
						((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Failed_to_save_products_list_Call_support_for_assistance));
					}
				}
				break;
		}
	}

	/* Loads the oil tanks and their products and fills in the tank rows of both meters */
	private void getTanksAndProducts() {
		try {
			//Get tank details
			oilTanksCursor = SolvaViaApp.stateDbConn.truckTanksDAO.getOilTankInfo(truckId);

			// With no tank rows nothing is shown and tanksShiftStartQty stays null.
			if (oilTanksCursor != null && oilTanksCursor.moveToFirst()) {
				// One slot per tank, indexed by cursor position.
				tanksShiftStartQty = new String[oilTanksCursor.getCount()];
				// The product lookup has its own try, so a failure there only shows a toast and
				// the tank rows below are still filled.
				try {
					oilProductsCursor = SolvaViaApp.pricingDbConn.getTruckTankProduct();
					if (oilProductsCursor.getCount() > 0 && oilProductsCursor.moveToFirst()) {
						// Reads column 1 of each product row in cursor order, stepping once per
						// slot so the array length matches the row count.
						products = new String[oilProductsCursor.getCount()];
						for (int i = 0; i < products.length; i++) {
							products[i] = oilProductsCursor.getString(1);
							oilProductsCursor.moveToNext();
						}
					}
				} catch (Exception e) {
					Log.e("DDPro", "Error", e);
					((BaseActionBarActivity) getActivity()).showToast(getActivity().getResources().getString(R.string.No_sub_products_found_Default_Oil));
				}

				// The layout has fifteen rows per meter; a list lookup past that throws and ends
				// in the outer catch, leaving the earlier rows filled.
				for (int i = 0; i < oilTanksCursor.getCount(); i++) {
					
					// Tank - Shift Start Quantity
					edtsProdQtyMeter1List.get(i).setText("0");
					rowsTanksMeter1List.get(i).setVisibility(View.VISIBLE);
					txtsProdNamesMeter1List.get(i).setText(oilTanksCursor.getString(oilTanksCursor.getColumnIndex("product")));

					edtsProdQtyMeter2List.get(i).setText("0");
					rowsTanksMeter2List.get(i).setVisibility(View.VISIBLE);
					// Both meters show the same product name; updateOilInventory reads the name
					// from meter 1's list only.
					txtsProdNamesMeter2List.get(i).setText(oilTanksCursor.getString(oilTanksCursor.getColumnIndex("product")));

					// update total Order Qty
					String totalOrderQty = SolvaViaApp.stateDbConn.truckTanksDAO.getTotalOrderProductQty(
							oilTanksCursor.getString(oilTanksCursor.getColumnIndex("product_id")));
					txtsOrderQtyMeter1List.get(i).setText(totalOrderQty);
					txtsOrderQtyMeter2List.get(i).setText(totalOrderQty);

					// Called before moveToNext, since preFillTanks reads current_qty from the
					// cursor's current row.
					preFillTanks(i);
					oilTanksCursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Log.e("DDPro", "Error", e);
			((BaseActionBarActivity) getActivity()).showToast(getActivity().getResources().getString(R.string.Failed_to_set_oil_tanks));
		}
	}

	/**
	 * Copies the tank's stored current quantity into meter 1's field for that index and sets
	 * meter 2's field to zero.
	 */
	private void preFillTanks(int tankNum){
		try{
			// In review mode the stored quantity is shown even when the prefill setting is off.
			// The tank quantity is put into the meter 1 field and meter 2 starts at zero, so
			// their sum matches it.
			if(SharedPrefsUtils.AdditionalSettings.isPreFillStartShiftInventoryChecked() || isReview) {
				// Example: a stored current_qty of 850 shows 850 under meter 1 and 0 under meter
				// 2, which updateOilInventory later sums and saves back as 850.
				tanksShiftStartQty[tankNum] = oilTanksCursor.getString(oilTanksCursor.getColumnIndex("current_qty"));

				edtsProdQtyMeter1List.get(tankNum).setText(tanksShiftStartQty[tankNum]);
				edtsProdQtyMeter2List.get(tankNum).setText("0");
			}
		} catch (Exception e){
			// A failure here is logged and leaves the 0 values set by the caller.
			Log.e("DDPro", e.getMessage(), e);
		}
	}

	/* Checks the form for any values that are invalid */
	private boolean isOilTankFieldsValid() {
		try {
			// The odometer is required only when the setting that shows its row is on. The
			// remaining checks run in screen order, and the first failing field ends validation
			// with a toast naming it.
			if(SharedPrefsUtils.AdditionalSettings.isHidePreTripInspectionChecked() && odometerEdt.getText().toString().length() == 0) {
				((BaseActionBarActivity) getActivity()).showToast(getActivity().getResources().getString(R.string.Start_Odometer_field_is_empty));
				return false;
			} else {
				String meter1Totalizer = meter1StartTotalizerEdt.getText().toString().trim();
				// A totalizer passes only when utils.parseDouble returns a value above zero.
				if (utils.parseDouble(meter1Totalizer) <= 0) {
					((BaseActionBarActivity) getActivity()).showToast(String.format(getActivity().getResources().
							getString(R.string.Meter_val_Totalizer_field_is_empty_zero),"1"));
					return false;
				}

				String meter2Totalizer = meter2StartTotalizerEdt.getText().toString().trim();
				if (utils.parseDouble(meter2Totalizer) <= 0) {
					((BaseActionBarActivity) getActivity()).showToast(String.format(getResources().getString(R.string.Meter_val_Totalizer_field_is_empty_zero),"2"));
					return false;
				}

				// The loop count comes from the shared tank cursor, so exactly the visible rows
				// are checked. Quantities are only checked for being non-empty, so a typed 0
				// passes. Text that is not a number is caught later by updateOilInventory.
				for(int i=0; i< oilTanksCursor.getCount(); i++) {

					String meter1tankQty = edtsProdQtyMeter1List.get(i).getText().toString();
					// The message uses i+1 so the first row is reported as tank 1, matching the
					// screen.
					if (meter1tankQty.isEmpty()) {
						((BaseActionBarActivity) getActivity()).showToast(String.format(getActivity().getResources().
								getString(R.string.Meter_val_Tank_val_is_empty_zero),"1", String.valueOf(i+1)));
						return false;
					}

					String meter2tankQty = edtsProdQtyMeter2List.get(i).getText().toString();
					if (meter2tankQty.isEmpty()) {
						((BaseActionBarActivity) getActivity()).showToast(String.format(getActivity().getResources().
								getString(R.string.Meter_val_Tank_val_is_empty_zero),"2", String.valueOf(i+1)));
						return false;
					}
				}
			}

			return true;
		} catch(Exception ex) {
			// Any exception counts as invalid, for example a null tank cursor when loading found
			// no tanks, and shows a generic error instead.
			Log.e("DDPro", ex.getMessage(), ex);
			((BaseActionBarActivity) getActivity()).showToast(getActivity().getResources().getString(R.string.Error_Failed_to_compute_entered_data_Check_entries));
		}
		return false;
	}

	/* Saves the start totalizers to the shift and inserts/updates the truck tank values; false if any save failed */
	private boolean updateOilInventory() {
		try {

			/* Mark the shift as started and save the totalizers */
			ContentValues vals = new ContentValues();
			vals.put("totalizer_start", meter1StartTotalizerEdt.getText().toString().trim());
			vals.put("totalizer_start2", meter2StartTotalizerEdt.getText().toString().trim());
			vals.put("daily_start", "1");
			vals.put("shift_id", SharedPrefsUtils.Driver.getShiftId());
			// The shift row is written first; if that write fails, no tank is touched.
			if(!SolvaViaApp.stateDbConn.shiftDAO.insertUpdateShift(vals))
				return false;

			// Locale.US keeps '.' as the decimal separator, so the formatted strings below parse
			// back with Double.parseDouble whatever the device locale.
			DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

			// Sum both meters' quantities and average their fill percentages per tank
			oilTanksCursor.moveToFirst();
			// The cursor was left after its last row by getTanksAndProducts, so it is rewound
			// above and walked in the same order as the UI lists.
			for(int x=0; x < oilTanksCursor.getCount(); x++) {
				String prodQty1 = edtsProdQtyMeter1List.get(x).getText().toString().trim();
				String tankCap1 = oilTanksCursor.getString(oilTanksCursor.getColumnIndex("capacity"));
				// Example with capacity 1000, meter 1 at 300 and meter 2 at 100: perc1 is "30",
				// perc2 is "10", sum is "400", and perc is String.valueOf((30+10)/2), that is
				// "20.0".
				String perc1 = df.format(((Double.parseDouble(prodQty1)/Double.parseDouble(tankCap1))*100));

				String prodQty2 = edtsProdQtyMeter2List.get(x).getText().toString().trim();
				String tankCap2 = oilTanksCursor.getString(oilTanksCursor.getColumnIndex("capacity"));
				String perc2 = df.format(((Double.parseDouble(prodQty2)/Double.parseDouble(tankCap2))*100));

				// The #.## pattern rounds to at most two decimals and drops trailing zeros, so
				// 12.5 plus 0 is stored as "12.5".
				String sum = df.format(Double.parseDouble(prodQty1)+Double.parseDouble(prodQty2));
				String perc = String.valueOf((Double.parseDouble(perc1)+Double.parseDouble(perc2))/2);

				ContentValues vals2 = new ContentValues();
				// The summed quantity goes into current, end and begin quantity alike, so all
				// three start equal for the shift.
				vals2.put("current_qty", sum);
				vals2.put("end_qty", sum);
				vals2.put("begin_qty", sum);
				vals2.put("current_percentage", perc);
				vals2.put("truck_id", SharedPrefsUtils.Truck.getTruckId());
				// The product name comes from meter 1's row; meter 2's row shows the same name.
				vals2.put("product", txtsProdNamesMeter1List.get(x).getText().toString());
				vals2.put("tank_id", oilTanksCursor.getString(oilTanksCursor.getColumnIndex("tank_id")));
				vals2.put("shift_id", SharedPrefsUtils.Driver.getShiftId());
				// A failed tank write returns false at once; tanks written earlier in this loop
				// stay written.
				if(!SolvaViaApp.stateDbConn.truckTanksDAO.insertUpdateTruckTanks(vals2))
					return false;
				oilTanksCursor.moveToNext();
			}

			//Only if the Pre Trip Inspection config param is Checked
			if(SharedPrefsUtils.AdditionalSettings.isHidePreTripInspectionChecked()) {
				// Saved only under the same setting that makes the odometer required in
				// validation; its return value is not used here.
				insertOdometerIntoShift();
			}
			// Reaching here means the shift row and every tank row were written.
			return true;
		} catch(Exception ex) {
			// Parse errors on quantity or capacity text land here and return false, which makes
			// onClick show the save failure toast.
			Log.e("DDPro", ex.getMessage(), ex);
		}
		return false;
	}

	/* Inserts the start odometer value into the shift table */
	private String[] insertOdometerIntoShift() {
		String odometerReading = "";
		ContentValues vals = new ContentValues();
		if(odometerEdt.getText().toString() != null || !odometerEdt.getText().toString().trim().equals("")) {
			odometerReading = odometerEdt.getText().toString().trim();
			vals.put("odo_start", odometerReading);
			vals.put("shift_id", SharedPrefsUtils.Driver.getShiftId());
			SolvaViaApp.stateDbConn.shiftDAO.insertUpdateShift(vals);
		}
		// Holds the reading, the current time formatted with AM/PM and the current date, in that
		// order.
		String[] textfield = {odometerReading, DateTimeUtils.timeFormatterAMPM(new Date()), DateTimeUtils.dateFormatter(new Date())};
		return textfield;
	}

	/* Sets up MeterCommunicationTask and initializes it's handler */
	private void initializeMeterComm(MeterCommunicationTaskUtil.COMMAND_TYPE commandFlag, MeterCommunicationTaskUtil.METER_NODE meterNum, boolean refreshIconEnabled, String messageLabel) {
		// Every caller passes false, so both icons are disabled while any meter task runs; the
		// reply handler re-enables both.
		meter1RefreshTotalizer.setEnabled(refreshIconEnabled);
		meter2RefreshTotalizer.setEnabled(refreshIconEnabled);

		meterStatusTxt.setText(messageLabel);
		// The reply goes to the handler for the node asked, so each handler only writes its own
		// totalizer field.
		Handler han = meterNum==MeterCommunicationTaskUtil.METER_NODE.NODE_1?mMeterCommHandler:mMeter2CommHandler;
		MeterCommunicationTaskUtil meterComTask = new MeterCommunicationTaskUtil(han, getActivity(), commandFlag, meterNum);
		meterComTask.hideDialog();
		meterComTask.execute();
	}

	/* Handles data received from MeterCommunicationTask for meter 1 */
	private Handler mMeterCommHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			try {
				// msg.obj must be a MeterCommDataObj; the command flag that was sent, not the
				// message's what field, decides how the reply data is used.
				MeterCommDataObj meterCommObj = (MeterCommDataObj) msg.obj;
				String data = meterCommObj.getMeterDataReceived();
				switch(meterCommObj.getCommandFlagSent()) {
					case GET_START_TOTALIZER:
						// Meter replies may come in scientific notation and are converted before
						// being shown.
						meter1StartTotalizerEdt.setText(utils.convertScientificNotationToNumber(data));
						// With report printing on, a totalizer read chains a print command on the
						// same node, once per meter per screen instance; the status then waits for
						// the print reply.
						if (SharedPrefsUtils.MeterSettings.isPrintMeterShiftReportChecked()) {
							if(!isMeter1ShiftReportPrinted)
								initializeMeterComm(MeterCommunicationTaskUtil.COMMAND_TYPE.PRINT_METER_SHIFT,MeterCommunicationTaskUtil.METER_NODE.NODE_1, false, String.format(getResources().getString(R.string.Printing_Meter_val_shift_report),"1"));

						} else {
							meterStatusTxt.setText(String.format(getResources().getString(R.string.Meter_val_process_complete),"1"));
						}
						break;
					case PRINT_METER_SHIFT:
						// Only a reply of "1" marks the report printed; any other reply leaves the
						// flag off, so the next read tries printing again, while the status still
						// reads complete.
						if(data.equals("1"))
							isMeter1ShiftReportPrinted=true;
						meterStatusTxt.setText(String.format(getResources().getString(R.string.Meter_val_process_complete),"1"));
						break;
				}
				
				// Both icons come back on after each reply, undoing the disabling done in
				// initializeMeterComm.
				meter1RefreshTotalizer.setEnabled(true);
				meter2RefreshTotalizer.setEnabled(true);
			} catch (Exception ex) {
				Log.e("DDPro", ex.getMessage(), ex);
				meterStatusTxt.setText(getResources().getString(R.string.Unable_Gather_Meter_Shift_Information));
			}

			// Returning false lets Handler.handleMessage run as well; a plain Handler does nothing
			// there.
			return false;
		}
	});

	/* Handles data received from MeterCommunicationTask for meter 2 */
	private Handler mMeter2CommHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			try {
				// Mirrors the meter 1 handler but writes meter 2's totalizer field and keeps meter
				// 2's own printed flag.
				MeterCommDataObj meterCommObj = (MeterCommDataObj) msg.obj;
				String data = meterCommObj.getMeterDataReceived();
				switch(meterCommObj.getCommandFlagSent()) {
					case GET_START_TOTALIZER:
						meter2StartTotalizerEdt.setText(utils.convertScientificNotationToNumber(data));
						if (SharedPrefsUtils.MeterSettings.isPrintMeterShiftReportChecked()) {
							if(!isMeter2ShiftReportPrinted)
								initializeMeterComm(MeterCommunicationTaskUtil.COMMAND_TYPE.PRINT_METER_SHIFT,MeterCommunicationTaskUtil.METER_NODE.NODE_2, false, String.format(getResources().getString(R.string.Printing_Meter_val_shift_report),"2"));

						} else {
							meterStatusTxt.setText(String.format(getResources().getString(R.string.Meter_val_process_complete),"2"));
						}
						break;
					case PRINT_METER_SHIFT:
						// As for meter 1, only "1" marks meter 2's report printed; the status says
						// complete either way.
						if(data.equals("1"))
							isMeter2ShiftReportPrinted=true;
						meterStatusTxt.setText(String.format(getResources().getString(R.string.Meter_val_process_complete),"2"));
						break;
				}

				// Both icons are re-enabled here too, since initializeMeterComm disabled both for
				// a meter 2 task.
				meter1RefreshTotalizer.setEnabled(true);
				meter2RefreshTotalizer.setEnabled(true);
			} catch (Exception ex) {
				Log.e("DDPro", ex.getMessage(), ex);
				meterStatusTxt.setText(getResources().getString(R.string.Unable_Gather_Meter_Shift_Information));
			}

			// Same return as the meter 1 handler, leaving the default Handler.handleMessage to
			// run.
			return false;
		}
	});
}
