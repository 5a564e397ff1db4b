/*
 * Records the delivery step of an order. The delivered quantity comes either from a connected
 * meter (meter mode) or from figures the driver types in (manual mode). onCreateView binds the
 * form and starts InitiateMeterAsyncTask. That task loads the order, delivery, pump-out and truck
 * tanks, shapes the form from SharedPrefsUtils settings, and puts the screen into a read-only,
 * manual or meter state. In meter mode a Handler keeps reposting UpdateGallonsThread to poll the
 * meter, StartPumpAsyncTask sends the start command, and EndPumpAsyncTask reads the totalizers and
 * validates them. Both modes end in saveDelivery and then launchAction, which chooses the next
 * action screen. meterMode, mMeter, deliveredGals and the static UpdateGallonThFlag are shared by
 * the tasks, the polling runnable and the click handlers.
 */
package solvavia.vertrax.com.solvavia.fragments.actions;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.BaseActionBarActivity;
import solvavia.vertrax.com.solvavia.activities.MainActionActivity;
import solvavia.vertrax.com.solvavia.meter.Meter;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.model.CustomerDetailsObj;
import solvavia.vertrax.com.solvavia.state.model.Delivery;
import solvavia.vertrax.com.solvavia.state.model.Order;
import solvavia.vertrax.com.solvavia.state.model.PumpOut;
import solvavia.vertrax.com.solvavia.state.model.TruckTank;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.type.DeliveryTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.OrderFillTypeIdUtil;
import solvavia.vertrax.com.solvavia.utility.type.OrderStatusUtil;
import solvavia.vertrax.com.solvavia.utility.utils;
import solvavia.vertrax.com.solvavia.utility.view.DialogListenerInterface;
import solvavia.vertrax.com.solvavia.utility.view.DialogUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * The fragment is its own click, long-click, editor-action, spinner and checkbox listener, and
 * each handler switches on the view id to decide what to do.
 */
public class DeliveryFragment extends Fragment implements View.OnLongClickListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Replaced in onCreateView by the host activity's object; its product id and tank size are
	 * read for the tank-product check and the non-propane end percentage.
	 */
	CustomerDetailsObj customerDetailsObj = new CustomerDetailsObj();

	/**
	 * Set once setMeterDisabledView has run. isEntryFieldsValid reads it to choose the
	 * zero-quantity dialog: the options dialog is shown only while the meter setting is on and
	 * this flag is still false.
	 */
	boolean wasMeterDisabledFlag = false;

	/**
	 * Filled by InitiateMeterAsyncTask.doInBackground; index i here matches spinner position i+1,
	 * because position 0 holds the placeholder prompt.
	 */
	ArrayList<TruckTank> truckTanks = new ArrayList<>();
	/**
	 * Stays null until a real spinner entry is picked; when set, its tank id is saved as
	 * tank_id_used.
	 */
	TruckTank selectedTruckTank = null;

	String mOrderId;
	String mAccountId;

	/**
	 * Dollar amount for a preset by amount; 0 means none is set. It comes from the entry dialog or
	 * from a fixed-amount order, and is converted to a quantity with the current price.
	 */
	Double presetAmtEntered = 0.00;

	// Related to Meter Operation
	Meter mMeter;
	/**
	 * Kept so a second start tap cannot launch a new task while this one is pending or running.
	 */
	StartPumpAsyncTask startPumpAsync = null;
	/**
	 * Created on the main thread in initMeterStatusCheck, so the runnables it posts run on the UI
	 * thread.
	 */
	Handler updateGalsHandler = null;
	/**
	 * Non-null means polling has been set up; initMeterStatusCheck creates a new one only while
	 * this is null.
	 */
	UpdateGallonsThread updateGalsTH = null;
	/**
	 * Static, so stopRunning on any instance halts polling for every fragment instance.
	 * initMeterStatusCheck sets it back to true before posting.
	 */
	static boolean UpdateGallonThFlag = true;

	/**
	 * Message from the last validateAll call; an empty string means the checks passed.
	 * EndPumpAsyncTask.onPostExecute shows it when validation failed.
	 */
	String validationResponse = "";
	/**
	 * True only after InitiateMeterAsyncTask finds the meter enabled and nothing blocks the
	 * delivery; setMeterDisabledView clears it. It decides whether quantities come from the meter
	 * or from the entry fields.
	 */
	boolean meterMode = false;
	/**
	 * Net gallons parsed from the meter stamp by isCalcQtyEqualToMeterStampQty, kept so the
	 * mismatch dialog and the prefill of the second quantity field can show it.
	 */
	private double meterStampEndQty = 0.0;
	/**
	 * Last result of calcDelivGalsFromMeter. When parsing fails it keeps its previous value, 0.0
	 * at first.
	 */
	private double deliveredGals = 0.0;

	View view;
	TableRow presetLayout;
	EditText presetValueEdt;
	EditText userPriceEdt;
	TableRow userPriceLayout;
	CheckBox pumpPrintChk;
	CheckBox tanksizeAlertChk;
	CheckBox prodOrdorizedChk;
	CheckBox isGaugeWorkingChk;
	CheckBox isNoAudVisLeakChk;
	EditText deliveryCommentsEdt;
	LinearLayout enterQtyLayout;
	EditText enteredQtyEdt;
	EditText enteredQty2Edt;
	ImageButton refreshBtn;
	EditText readQtyEdt;
	RelativeLayout startPumpLayout;
	Button startPumpBtn;
	Button endPumpBtn;
	TextView meterStatusTxt;
	LinearLayout fillPartialLayout;
	RadioButton fillRadBtn;
	RadioButton partialRadBtn;
	TableRow meterSaleNumLayout;
	EditText meterSaleNumEdt;
	TableRow sprayFillQtyLayout;
	EditText sprayFillQtyEdt;
	TableRow startPercLayout;
	EditText startTankPercEdt;
	TableRow endPercLayout;
	EditText endTankPercEdt;
	Button endDeliveryBtn;
	Button editDeliveryBtn;
	CheckBox presetByAmtChk;
	CheckBox installSafeChk;
	CheckBox autoGeocodeAcctChk;
	CheckBox doNotLeaveInvoiceChk;
	Date startDateTime;
	Spinner tankSelectSpn;
	LinearLayout tankSelectionLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_action_delivery, container, false);

		// These casts need the host to be a MainActionActivity; any other host throws
		// ClassCastException here.
		mOrderId = ((MainActionActivity)getActivity()).getOrderId();
		mAccountId = ((MainActionActivity)getActivity()).getAccountId();

		customerDetailsObj = ((MainActionActivity)getActivity()).getCustomerDetailsObj();

		// Captured when the view is built and saved later as start_time, so the recorded start is
		// when the screen opened, not when the pump started.
		startDateTime = new Date();

		presetLayout = (TableRow) view.findViewById(R.id.tblrow_delivery_preset_con);

		presetValueEdt = (EditText)  view.findViewById(R.id.edt_delivery_preset_val);

		userPriceEdt = (EditText)  view.findViewById(R.id.edt_delivery_user_pice_val);
		// The editor-action listener lets onEditorAction check and reformat the price when the
		// keyboard action key is pressed.
		userPriceEdt.setOnEditorActionListener(this); // Used for tracking Next button (in keyboard)

		userPriceLayout = (TableRow)  view.findViewById(R.id.tblrow_delivery_price_con);

		pumpPrintChk = (CheckBox)  view.findViewById(R.id.chk_delivery_pump_print);
		tanksizeAlertChk = (CheckBox)  view.findViewById(R.id.chk_delivery_tank_size_alert);
		prodOrdorizedChk = (CheckBox)  view.findViewById(R.id.chk_delivery_prod_odor);
		isGaugeWorkingChk = (CheckBox)  view.findViewById(R.id.chk_delivery_gauge_working);
		isNoAudVisLeakChk = (CheckBox)  view.findViewById(R.id.chk_delivery_no_aud_vis_leak);
		deliveryCommentsEdt = (EditText)  view.findViewById(R.id.edt_delivery_comments);

		tankSelectionLayout = (LinearLayout)view.findViewById(R.id.linlay_delivery_tank_selection_con);
		tankSelectSpn = (Spinner)view.findViewById(R.id.spn_delivery_tank_selection);

		// The tank selector is switched to visible only for the fuel-by-tanks product type;
		// isEntryFieldsValid requires a tank only in that case too.
		if(SharedPrefsUtils.DeliverySettings.isProductTypeFuelByTanks())
			tankSelectionLayout.setVisibility(View.VISIBLE);

		startPumpLayout = (RelativeLayout)  view.findViewById(R.id.linlay_delivery_start_pump_con);
		startPumpBtn = (Button)  view.findViewById(R.id.btn_delivery_start_pump);
		startPumpBtn.setOnClickListener(this);
		endPumpBtn = (Button)  view.findViewById(R.id.btn_delivery_end_pump);
		endPumpBtn.setOnClickListener(this);

		readQtyEdt = (EditText)  view.findViewById(R.id.edt_delivery_meter_read_qty);

		enterQtyLayout = (LinearLayout)  view.findViewById(R.id.linlay_delivery_enter_qty_con);

		enteredQtyEdt = (EditText)  view.findViewById(R.id.edt_delivery_entered_qty);
		enteredQty2Edt = (EditText)  view.findViewById(R.id.edt_delivery_entered_qty2);
		refreshBtn = (ImageButton)  view.findViewById(R.id.img_delivery_refresh);
		refreshBtn.setOnClickListener(this);

		meterStatusTxt = (TextView)  view.findViewById(R.id.txt_delivery_meter_status);
		// Long-pressing the meter status text is how a driver switches to manual entry; see
		// onLongClick.
		meterStatusTxt.setOnLongClickListener(this);

		fillPartialLayout = (LinearLayout)  view.findViewById(R.id.linlay_delivery_fill_partial_con);
		fillRadBtn = (RadioButton)  view.findViewById(R.id.rad_delivery_fill);
		partialRadBtn = (RadioButton)  view.findViewById(R.id.rad_delivery_partial);
		meterSaleNumLayout = (TableRow)  view.findViewById(R.id.tblrow_delivery_meter_sale_con);
		meterSaleNumEdt = (EditText)  view.findViewById(R.id.edt_delivery_meter_sale_num);
		sprayFillQtyLayout = (TableRow) view.findViewById(R.id.tblrow_delivery_spray_fill_qty_con);
		sprayFillQtyEdt = (EditText) view.findViewById(R.id.edt_delivery_spray_fill_qty);
		startPercLayout = (TableRow) view.findViewById(R.id.tblrow_delivery_start_perc_con);
		startTankPercEdt = (EditText) view.findViewById(R.id.edt_delivery_start_perc_val);
		endPercLayout = (TableRow) view.findViewById(R.id.tblrow_delivery_end_perc_con);
		endTankPercEdt = (EditText) view.findViewById(R.id.edt_delivery_end_perc_val);

		endDeliveryBtn = (Button)  view.findViewById(R.id.btn_delivery_end_delivery);
		endDeliveryBtn.setOnClickListener(this);

		editDeliveryBtn = (Button)  view.findViewById(R.id.btn_delivery_edit_delivery);
		editDeliveryBtn.setOnClickListener(this);

		presetByAmtChk = (CheckBox) view.findViewById(R.id.chk_delivery_preset_amount);

		installSafeChk = (CheckBox) view.findViewById(R.id.chk_delivery_is_install_safe);
		autoGeocodeAcctChk = (CheckBox) view.findViewById(R.id.chk_delivery_auto_geocode_account);
		doNotLeaveInvoiceChk = (CheckBox) view.findViewById(R.id.chk_delivery_do_not_leave_invoice);

		// Started last because its onPreExecute reads and hides many of the views bound above.
		new InitiateMeterAsyncTask().execute();

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("DDPro", "DeliveryFragment.onPause()");
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		Log.i("DDPro", "DeliveryFragment.onDestroy()");

        // End Meter connections
		endMeterComm();

	} 

	/**
	 * Shuts meter communication down and stops polling. Called from onDestroy, it also warns the
	 * driver when the meter still holds a queued or active delivery.
	 */
	public void endMeterComm() {
		try {	
			String msg = "";

			if(null != mMeter) {
				// The warning text is chosen before CloseAll and before mMeter is cleared, because
				// the queued and active states can only be read while the meter object exists.
				if (mMeter.isDeliveryQueued() || mMeter.isDeliveryActive()) {
					msg = getResources().getString(R.string.End_delivery_on_meter);	
				}
				mMeter.CloseAll();
				mMeter = null;
			}

			// The dialog is shown after the meter is closed; an empty msg means no delivery was
			// pending, so no alert appears.
			if (!msg.isEmpty()) {
				new DialogUtil(getActivity(), getResources().getString(R.string.Alert_exclam), msg, DialogUtil.DialogButtonStyle.ButtonOk, null).show();
			}

			if (updateGalsTH != null) {
				// stopRunning makes a run that is already queued do nothing, and removeCallbacks
				// drops any pending post, so polling ends either way.
				updateGalsTH.stopRunning(); updateGalsHandler.removeCallbacks(updateGalsTH);
			}

			((BaseActionBarActivity)getActivity()).lockActionBarShortCuts(false);
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(),e);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch(v.getId()){
			case R.id.btn_delivery_start_pump:
				// Disabled at once so repeated taps cannot queue several start commands. Polling
				// or StartPumpAsyncTask turn it back on.
				startPumpBtn.setEnabled(false);
				// A task that is still pending or running is left alone and no new one is created.
				if(startPumpAsync != null && (startPumpAsync.getStatus() == AsyncTask.Status.RUNNING || startPumpAsync.getStatus() == AsyncTask.Status.PENDING))
				{}
				else {
					// The in-progress flag is set before the start command is sent, so other
					// screens can see a delivery underway while the command runs.
					SharedPrefsUtils.DeliverySettings.setDeliveryInProgressFlag(true);
					startPumpAsync = new StartPumpAsyncTask();
					startPumpAsync.execute(true, true);
				}
				break;
			case R.id.img_delivery_refresh:
				refreshMeterReading();
				break;
			case R.id.btn_delivery_end_delivery:
				// Manual completion: only after isEntryFieldsValid passes is the typed quantity
				// saved, with meter_enable "0", and a successful save moves on through
				// launchAction.
				if(isEntryFieldsValid()) {
					ContentValues delVals = new ContentValues();
					delVals.put("qty_delivered", enteredQtyEdt.getText().toString());
					delVals.put("meter_enable", "0");
					boolean isSaved = saveDelivery(delVals);
					if (isSaved) {
						launchAction();
					}
				}
				break;

			case R.id.btn_delivery_end_pump:
				((BaseActionBarActivity)getActivity()).lockActionBarShortCuts(false);
				// Disabled to stop a double submission; EndPumpAsyncTask.onPostExecute turns it
				// back on when ending fails.
				endPumpBtn.setEnabled(false);
				new EndPumpAsyncTask().execute(true);
				break;	

			case R.id.btn_delivery_edit_delivery:
				// Editing a saved delivery needs a Yes in this dialog; EditDeliveryDialogListener
				// then unlocks the fields.
				new DialogUtil(getActivity(), getResources().getString(R.string.Alert_exclam), getResources().getString(R.string.Sure_want_edit_ques), DialogUtil.DialogButtonStyle.ButtonYesNo, new EditDeliveryDialogListener()).show();
				break;
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(),e);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch(v.getId()) {
			case R.id.txt_delivery_meter_status:
				// When the prevent-manual-delivery setting is on, only a toast appears and the
				// meter view stays as it is.
				if(SharedPrefsUtils.MeterSettings.isPreventManualDeliveryChecked())
					((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Manual_mode_disabled));
				else
					setMeterDisabledView();
				break;
		}
		// Returning false leaves the long-click event unconsumed.
		return false;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		try {
			switch (v.getId()) {
			case R.id.edt_delivery_user_pice_val:			
				String priceStr = v.getText().toString();
				Double price;
				// An empty or non-positive price only raises a toast and the field keeps its text;
				// non-numeric text throws, and the outer catch logs it.
				if(priceStr.isEmpty() || Double.parseDouble(priceStr) <= 0.00) {
					((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Price_cannot_be_empty)); //Re enter price
				} else {
					// The price is normalized to US decimal form and written back, so later reads
					// of the field parse the same value.
					price = utils.parseDouble(utils.formatDecimalToUSLocale(utils.formatDecimalString(priceStr)));
					v.setText(utils.formatDecimalSciNotDouble(price));
					// The preset quantity is recomputed at the new price only while
					// preset-by-amount is checked and a positive amount and a preset value exist.
					if(!presetValueEdt.getText().toString().isEmpty() && presetByAmtChk.isChecked() && presetAmtEntered > 0.00) {
						Double presetQty = PricingFragment.calculatePresetQtyByPresetAmt(getActivity(), mOrderId, mAccountId, presetAmtEntered, price);
						updatePresetQtyViews(presetQty);
					}
				}
				break;			
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(),e);
		}
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

		// Position 0 is the "Please Select Tank" prompt; picking it leaves selectedTruckTank
		// unchanged.
		if(position != 0)
		{
			selectedTruckTank = truckTanks.get(position-1);

			// Only the primary products are compared, so sub-products of the same primary product
			// count as a match. A mismatch shows an alert but the tank stays selected.
			if(SolvaViaApp.pricingDbConn.getPrimaryProductIdFromSubProductId(customerDetailsObj.getProductId())
					!= SolvaViaApp.pricingDbConn.getPrimaryProductIdFromSubProductId(selectedTruckTank.getProductId()))
				new DialogUtil(getActivity(), getResources().getString(R.string.Alert_exclam),
						getResources().getString(R.string.Selected_Product_Does_Not_Match_Order_Product),
						DialogUtil.DialogButtonStyle.ButtonOk, null).show();

		}
	}

	/**
	 * Nothing is cleared here, so the last selected tank is kept.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch(buttonView.getId()){
			case R.id.chk_delivery_preset_amount:
				// The listener is attached only at the end of
				// InitiateMeterAsyncTask.onPostExecute, so the automatic check for a fixed-amount
				// order does not open this dialog.
				if (isChecked) {
					// Ask customer how much dollar amount to deliver
					DialogUtil dialogUtil = new DialogUtil(getActivity(), "Alert", "Enter the preset dollar amount.", DialogUtil.DialogButtonStyle.ButtonOkCancelEntry, new PresetByAmountDialogEntryListener());
					dialogUtil.show();

				} else {
					// Unchecking clears both the preset and the entered quantity and puts back the
					// plain label. The dialog's cancel path also ends here, because it unchecks
					// the box.
					presetValueEdt.setText("");
					enteredQtyEdt.setText("");
					presetByAmtChk.setText(getString(R.string.By_Amount));
				}
				break;
			case R.id.chk_delivery_auto_geocode_account:
				// These two checkboxes write their state to preferences right away instead of at
				// save time.
				SharedPrefsUtils.DeliverySettings.setAutoGeocodeFlag(isChecked);
				break;
			case R.id.chk_delivery_do_not_leave_invoice:
				SharedPrefsUtils.InvoiceSettings.setDoNotPrintFirstInvoiceFlag(isChecked);
				break;
		}
	}

	/**
	 * Handles the preset dollar amount dialog. An invalid entry reopens the dialog with a new
	 * listener, so the driver is asked again until they give a positive amount or cancel.
	 */
	class PresetByAmountDialogEntryListener implements DialogListenerInterface {

		@Override
		public void dialogResult(DialogUtil.DialogResultObject result) {
			switch (result.getDialogResult()) {
				case ResultOkEntry:
					// utils.parseDouble reads the typed text; any result of 0 or below counts as
					// invalid.
					presetAmtEntered = utils.parseDouble(result.getDialogEntry());

					if ( presetAmtEntered <= 0.00 ) {
						((MainActionActivity)getActivity()).showToast("Must enter a valid total dollar amount!");

						DialogUtil dialogUtil = new DialogUtil(getActivity(), "Alert", "Enter the preset dollar amount.", DialogUtil.DialogButtonStyle.ButtonOkCancelEntry, new PresetByAmountDialogEntryListener());
						dialogUtil.show();
					} else {
						// The quantity is derived from the amount and whatever price is in the
						// price field at this moment.
						Double presetQty = PricingFragment.calculatePresetQtyByPresetAmt(getActivity(), mOrderId, mAccountId, presetAmtEntered, utils.parseDouble(userPriceEdt.getText().toString()));
						updatePresetQtyViews(presetQty);
					}
					break;
				case ResultCancel:
					// Unchecking here goes through onCheckedChanged, which clears the preset and
					// quantity fields.
					presetByAmtChk.setChecked(false);
					break;
			}
		}
	}

	/**
	 * Shows a preset quantity. In manual mode it also copies the quantity into the first entry
	 * field, because without a meter that field is the delivered quantity.
	 */
	private void updatePresetQtyViews(Double presetQty) {
		// String.valueOf on a Double gives text such as "125.0".
		presetValueEdt.setText(String.valueOf(presetQty));

		if(!meterMode)
			enteredQtyEdt.setText(String.valueOf(presetQty));

		// Update preset by amount label
		if(presetAmtEntered > 0.00)
			presetByAmtChk.setText(getString(R.string.By_Amount) + "-" + utils.formatCurrencyString(String.valueOf(presetAmtEntered)));
	}

	/**
	 * Switches the screen to manual entry: meter mode off, the meter controls hidden, the quantity
	 * entry fields shown, and polling stopped.
	 */
	private void setMeterDisabledView() {
		try {
			meterMode = false;
			wasMeterDisabledFlag = true;

			meterStatusTxt.setText(getResources().getString(R.string.Disabled)); // Disabled
			meterStatusTxt.setTextColor(Color.RED);
			meterStatusTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.meter_not_ok, 0, 0, 0);

			// Preset is for meter use only
			presetValueEdt.setEnabled(false);

			// Pump-and-print needs a meter, so it is unchecked and hidden; launchAction therefore
			// does not set the pump-and-printed flag.
			pumpPrintChk.setChecked(false);
			pumpPrintChk.setVisibility(View.GONE);

			readQtyEdt.setVisibility(View.GONE);
			startPumpLayout.setVisibility(View.GONE);
			enterQtyLayout.setVisibility(View.VISIBLE);

			endDeliveryBtn.setVisibility(View.VISIBLE);
			endPumpBtn.setVisibility(View.GONE);

            // Change disabled field text style to black, otherwise disabled field text will be grey
            sprayFillQtyEdt.setTextAppearance(getActivity(), R.style.textBlackStyle);
            meterSaleNumEdt.setTextAppearance(getActivity(), R.style.textBlackStyle);
			startTankPercEdt.setTextAppearance(getActivity(), R.style.textBlackStyle);
			endTankPercEdt.setTextAppearance(getActivity(), R.style.textBlackStyle);
            presetValueEdt.setTextAppearance(getActivity(), R.style.textBlackStyle);

			((MainActionActivity)getActivity()).lockActionBarShortCuts(false);

			if (updateGalsTH != null) {
				// Only the flag is cleared here; a run that is already posted sees the flag and
				// returns without reposting.
				updateGalsTH.stopRunning();
			}
		} catch(Exception e) {
			Log.e("DDPro", e.getMessage(),e);
		}
	}

	class EditDeliveryDialogListener implements DialogListenerInterface {

		@Override
		public void dialogResult(DialogUtil.DialogResultObject result) {
			switch(result.getDialogResult()) {
				case ResultYes:
					((MainActionActivity)DeliveryFragment.this.getActivity()).setDeliveryEditedFlag(true);
					setEditViewMode();

					break;
			}
		}

	}

	/**
	 * Unlocks the detail fields for editing a saved delivery. The quantity fields, preset and pump
	 * controls stay as enableViews(false) left them, so the saved quantity is kept.
	 */
	private void setEditViewMode() {
		try {
			sprayFillQtyEdt.setEnabled(true);
			meterSaleNumEdt.setEnabled(true);
			startTankPercEdt.setEnabled(true);
			endTankPercEdt.setEnabled(true);
			userPriceEdt.setEnabled(true);
			deliveryCommentsEdt.setEnabled(true);
			tanksizeAlertChk.setEnabled(true);
			prodOrdorizedChk.setEnabled(true);
			isGaugeWorkingChk.setEnabled(true);
			isNoAudVisLeakChk.setEnabled(true);
			fillRadBtn.setEnabled(true);
			partialRadBtn.setEnabled(true);
			installSafeChk.setEnabled(true);
			autoGeocodeAcctChk.setEnabled(true);
			doNotLeaveInvoiceChk.setEnabled(true);

			editDeliveryBtn.setVisibility(View.GONE);
			endDeliveryBtn.setVisibility(View.VISIBLE);
			endDeliveryBtn.setEnabled(true);
			// The relabeled button still goes through the end-delivery click path, so the edit is
			// checked by isEntryFieldsValid and saved by saveDelivery.
			endDeliveryBtn.setText(getResources().getString(R.string.Save_Delivery));
		} catch(Exception e) {
			Log.e("DDPro", e.getMessage(),e);
		}
	}

	/**
	 * Reacts to the zero-quantity and end-failure dialogs. Option 1 or Yes opens the No Delivery
	 * action, and option 2 switches to manual entry.
	 */
	class DialogOptionsListener implements DialogListenerInterface {

		@Override
		public void dialogResult(DialogUtil.DialogResultObject result) {
			switch (result.getDialogResult()) {
				case ResultOption1:
					((MainActionActivity)DeliveryFragment.this.getActivity()).loadSelectedFragmentAction(MainActionActivity.ACTIONS.NO_DELIVERY);
					break;
				case ResultOption2:
					setMeterDisabledView();
					break;
				case ResultYes:
					((MainActionActivity)DeliveryFragment.this.getActivity()).loadSelectedFragmentAction(MainActionActivity.ACTIONS.NO_DELIVERY);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Checks the manual completion form in a fixed order. The first failing rule shows a toast or
	 * dialog, usually focuses the field, and returns false. Any exception, such as non-numeric
	 * text, also returns false.
	 */
	private boolean isEntryFieldsValid() {
		boolean rtnFlag = true;

		try {


			// A numeric quantity of 0 or below is handled before the empty check. For example "0"
			// opens a dialog offering No Delivery, while "" falls through to the must-enter toast.
			if ( !enteredQtyEdt.getText().toString().isEmpty()
					&& Double.parseDouble(enteredQtyEdt.getText().toString()) <= 0.00 ) {
				// The options dialog (No Delivery or enter manually) appears only while the meter
				// is enabled and the screen has not yet switched to manual. Otherwise a Yes/No
				// dialog offers No Delivery.
				if(SharedPrefsUtils.MeterSettings.isMeterEnabledChecked() && !wasMeterDisabledFlag) {
					new DialogUtil(
							getActivity(),
							getResources().getString(R.string.Alert_exclam),
							getResources().getString(R.string.Read_0_qty_what_to_do_ques),
							getResources().getString(R.string.One_No_Delivery),
							getResources().getString(R.string.Two_Enter_manually),
							DialogUtil.DialogButtonStyle.ButtonOptions,
							new DialogOptionsListener() ).show();
				} else {
					new DialogUtil(getActivity(), getResources().getString(R.string.Alert_exclam), getResources().getString(R.string.Read_0_qty_do_no_delivery_ques),
							DialogUtil.DialogButtonStyle.ButtonYesNo, new DialogOptionsListener()).show();
				}
				rtnFlag = false;

			}

			else if ( enteredQtyEdt.getText().toString().isEmpty() ) {
				((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Must_enter_value));
				enteredQtyEdt.requestFocus();
				rtnFlag = false;

			}

			else if ( enteredQty2Edt.getText().toString().isEmpty() ) {
				((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Must_enter_value));
				enteredQty2Edt.requestFocus();
				rtnFlag = false;

			}

			else if ( !enteredQtyEdt.getText().toString().equals( enteredQty2Edt.getText().toString() ) ) {
				((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Entered_values_must_match));
				enteredQtyEdt.requestFocus();
				rtnFlag = false;

			}

			else if(SharedPrefsUtils.DeliverySettings.isAddMeterSaleNumChecked() && meterSaleNumEdt.getText().toString().isEmpty()) {
				((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Must_enter_value));
				meterSaleNumEdt.requestFocus();
				rtnFlag = false;
			}

			else if( SharedPrefsUtils.DeliverySettings.isProductTypePropane() && SharedPrefsUtils.DeliverySettings.isAddStartPercChecked() && startTankPercEdt.getText().toString().isEmpty() ) {
				((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Must_enter_value));
				startTankPercEdt.requestFocus();
				rtnFlag = false;
			}

			else if (SharedPrefsUtils.DeliverySettings.isProductTypePropane() && endTankPercEdt.getText().toString().isEmpty()) {
				((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Must_enter_value));
				endTankPercEdt.requestFocus();
				rtnFlag = false;
			}

			else if (SharedPrefsUtils.DeliverySettings.isProductTypePropane() && SharedPrefsUtils.DeliverySettings.isAddStartPercChecked() && Double.parseDouble(endTankPercEdt.getText().toString()) < Double.parseDouble(startTankPercEdt.getText().toString())) {
				((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.End_percentage_must_be_greater_than_start));
				endTankPercEdt.requestFocus();
				rtnFlag = false;
			}

			else if ( (!SharedPrefsUtils.DeliverySettings.isProductTypePropane()) &&  (partialRadBtn.isChecked() == false &&  fillRadBtn.isChecked() == false) ) {
				((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Must_select_Tank_Fill_or_Partial));
				fillRadBtn.requestFocus();
				rtnFlag = false;
			}

			else if(SharedPrefsUtils.DeliverySettings.isShowProdOdorizedChecked() && !prodOrdorizedChk.isChecked()) {
				((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Must_check_product_odor));
				prodOrdorizedChk.requestFocus();
				rtnFlag = false;
			}

			else if(SharedPrefsUtils.DeliverySettings.isProductTypeFuelByTanks() && utils.isStringEmpty(selectedTruckTank)) {
				((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Please_Select_Tank));
				rtnFlag = false;
			}

			else if(SharedPrefsUtils.DeliverySettings.isForceInstallAppearsSafeChecked() && !installSafeChk.isChecked()){
				((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Must_check_install_appears_safe));
				rtnFlag = false;
			}

		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(),e);
			rtnFlag = false;
		}

		return rtnFlag;
	}

	/**
	 * Fills the form from a saved delivery for read-only display or editing. Any exception stops
	 * the filling at that field and is logged.
	 */
	private void loadDeliveryDetails(Delivery delivery) {
		try {
			presetValueEdt.setText( String.valueOf( delivery.getPresetValue() ) );
			userPriceEdt.setText( String.valueOf(delivery.getPriceEntered()) );

			pumpPrintChk.setChecked(delivery.isPumpPrint());
			tanksizeAlertChk.setChecked(delivery.isTankSizeAlert());
			prodOrdorizedChk.setChecked( delivery.isProductOdorized());
			isGaugeWorkingChk.setChecked( delivery.isGaugeWorkingCheck() );
			isNoAudVisLeakChk.setChecked( delivery.isNoVisAudLeakCheck() );
			deliveryCommentsEdt.setText( delivery.getComments() );

			// The same saved quantity goes into both entry fields, so the must-match rule passes
			// when an edit is saved without changes.
			enteredQtyEdt.setText( String.valueOf( delivery.getDeliveredQty() ) );
			enteredQty2Edt.setText( String.valueOf( delivery.getDeliveredQty() ) );

			// Propane shows percentages, and other products show the fill or partial choice,
			// matching the rows InitiateMeterAsyncTask made visible.
			if(SharedPrefsUtils.DeliverySettings.isProductTypePropane()) {
				endTankPercEdt.setText( String.valueOf( delivery.getEndTankPerc() ) );
				startTankPercEdt.setText(String.valueOf(delivery.getStartTankPerc()));
			} else {
				if(delivery.isFilled()) {
					fillRadBtn.setChecked(true);
				} else {
					partialRadBtn.setChecked(true);
				}
			}

			meterSaleNumEdt.setText(delivery.getMeterSaleNumber());
			sprayFillQtyEdt.setText(String.valueOf(delivery.getSprayFillQty()));
			// The install-safe state is loaded only when the setting is on; otherwise the checkbox
			// keeps its current state.
			if(SharedPrefsUtils.DeliverySettings.isForceInstallAppearsSafeChecked()) {
				boolean isInstallSafe = delivery.isInstallSafe();
				if(isInstallSafe)
					installSafeChk.setChecked(true);
				else
					installSafeChk.setChecked(false);
			}
		} catch(Exception e) {
			Log.e("DDPro", e.getMessage(),e);
		}
	}

	/**
	 * Turns the input views on or off together. The refresh, end-pump and edit buttons and the
	 * tank spinner are left as they are.
	 */
	private void enableViews(boolean flag) {

		presetValueEdt.setEnabled(flag);
		userPriceEdt.setEnabled(flag);

		pumpPrintChk.setEnabled(flag);
		tanksizeAlertChk.setEnabled(flag);
		prodOrdorizedChk.setEnabled(flag);
		isGaugeWorkingChk.setEnabled(flag);
		isNoAudVisLeakChk.setEnabled(flag);
		deliveryCommentsEdt.setEnabled(flag);

		enteredQtyEdt.setEnabled(flag);
		enteredQty2Edt.setEnabled(flag);

		fillRadBtn.setEnabled(flag);
		partialRadBtn.setEnabled(flag);

		sprayFillQtyEdt.setEnabled(flag);

		meterSaleNumEdt.setEnabled(flag);
		startTankPercEdt.setEnabled(flag);
		endTankPercEdt.setEnabled(flag);

		startPumpBtn.setEnabled(flag);
		endDeliveryBtn.setEnabled(flag);
		presetByAmtChk.setEnabled(flag);

		installSafeChk.setEnabled(flag);
		autoGeocodeAcctChk.setEnabled(flag);
		doNotLeaveInvoiceChk.setEnabled(flag);
	}

	/**
	 * Adds the fields shared by both completion paths to the caller's values. The caller supplies
	 * qty_delivered and meter_enable, and for the meter path the totalizers and stamp. The method
	 * then writes the row and the two actions. It returns true only when all three writes succeed.
	 */
	private boolean saveDelivery(ContentValues deliveryValues) {
		boolean rtnFlag = false;

		try {
			deliveryValues.put("order_id", mOrderId);
			// The delivery date and end time are taken now; the start time is the moment the
			// screen was created.
			deliveryValues.put("date_delivered", DateTimeUtils.dateFormatter(new Date()));
			deliveryValues.put("start_time", DateTimeUtils.timeFormatterAMPM(startDateTime));
			deliveryValues.put("end_time", DateTimeUtils.timeFormatterAMPM(new Date()));
			deliveryValues.put("comments", deliveryCommentsEdt.getText().toString() );
			deliveryValues.put("flag", DeliveryTypeUtil.getDeliveryFlagId(DeliveryTypeUtil.FLAG.FILL)); // Hardcoded as Fill

			deliveryValues.put("start_perc", startTankPercEdt.getText().toString());
			deliveryValues.put("meter_sale_num", meterSaleNumEdt.getText().toString());
			deliveryValues.put("preset_qty", presetValueEdt.getText().toString());

			if(SharedPrefsUtils.DeliverySettings.isProductTypePropane()) {
				deliveryValues.put( "end_perc", endTankPercEdt.getText().toString() );

				// For propane the end percentage sets the fill type: 80 or more counts as a fill,
				// so 85 gives FILL/FULL and 79.5 gives PARTIAL.
				if(Double.parseDouble(endTankPercEdt.getText().toString()) >= 80.00) {
					deliveryValues.put("fill_type", DeliveryTypeUtil.getDeliveryFillTypeId(DeliveryTypeUtil.FILL_TYPE.FILL));
					deliveryValues.put("type_id", DeliveryTypeUtil.getDeliveryTypeId(DeliveryTypeUtil.DEL_TYPE.FULL));
				} else {
					deliveryValues.put("fill_type", DeliveryTypeUtil.getDeliveryFillTypeId(DeliveryTypeUtil.FILL_TYPE.PARTIAL));
					deliveryValues.put("type_id", DeliveryTypeUtil.getDeliveryTypeId(DeliveryTypeUtil.DEL_TYPE.PARTIAL));
				}
			} else {
				if(fillRadBtn.isChecked() ) {
					deliveryValues.put("fill_type", DeliveryTypeUtil.getDeliveryFillTypeId(DeliveryTypeUtil.FILL_TYPE.FILL));
					deliveryValues.put("type_id", DeliveryTypeUtil.getDeliveryTypeId(DeliveryTypeUtil.DEL_TYPE.FULL));
				} else {
					deliveryValues.put("fill_type", DeliveryTypeUtil.getDeliveryFillTypeId(DeliveryTypeUtil.FILL_TYPE.PARTIAL));
					deliveryValues.put("type_id", DeliveryTypeUtil.getDeliveryTypeId(DeliveryTypeUtil.DEL_TYPE.PARTIAL));
				}

				// For other products the end percentage is estimated as delivered quantity over
				// tank size. For example 250 of 500 gives 50, and 600 of 500 gives 120, which is
				// capped to 100. A tank size of 0 divides to infinity, and the int cast and cap
				// also give 100.
				try {
					double delQty = Double.parseDouble(String.valueOf(deliveryValues.get("qty_delivered")));
					int endPerc = (int)(delQty / Double.parseDouble(customerDetailsObj.getTankSize()) * 100);

					if (endPerc > 100) endPerc = 100;

					deliveryValues.put("end_perc", String.valueOf(endPerc));

				} catch(Exception e) {
					Log.e("DDPro", e.getMessage(),e);

					// If the quantity or tank size cannot be parsed, 80 is stored as the end
					// percentage.
					deliveryValues.put("end_perc", "80");
				}
			}

			String val = userPriceEdt.getText().toString().trim();
			deliveryValues.put("driver_price_entered", val);
			// Any text in the price field, even unchanged, marks the price as changed by the
			// driver.
			if (!val.isEmpty()) {
				deliveryValues.put("driver_changed_price", "1");
			} else {
				deliveryValues.put("driver_changed_price", "0");
			}

			if (pumpPrintChk.isChecked() ) {
				deliveryValues.put("pump_print_flag", "1");
			} else {
				deliveryValues.put("pump_print_flag", "0");
			}
			// These flags are added only as "1" when checked; unchecked boxes leave the key out of
			// the values.
			if (tanksizeAlertChk.isChecked() ) {
				deliveryValues.put("tanksize_alert", "1");
			}
			if ( prodOrdorizedChk.isChecked() ) {
				deliveryValues.put("product_odorized_flag", "1");
			}
			if (isGaugeWorkingChk.isChecked() ) {
				deliveryValues.put("gauge_working_flag", "1");
			}
			if (isNoAudVisLeakChk.isChecked() ) {
				deliveryValues.put("no_vis_aud_leak_flag", "1");
			}
			// install_safe_flag is "1" or "0" only when the setting requires the check; otherwise
			// it is stored as an empty string.
			if(SharedPrefsUtils.DeliverySettings.isForceInstallAppearsSafeChecked()) {
				if (installSafeChk.isChecked())
					deliveryValues.put("install_safe_flag", "1");
				else
					deliveryValues.put("install_safe_flag", "0");
			} else
				deliveryValues.put("install_safe_flag", "");

			deliveryValues.put("spray_fill_qty", sprayFillQtyEdt.getText().toString().trim());

			if(!utils.isStringEmpty(selectedTruckTank))
				deliveryValues.put("tank_id_used", selectedTruckTank.getTankId());

			// Driver and shift ids are read as text and converted here; non-numeric text throws,
			// and the catch shows the failed-save toast and returns false.
			deliveryValues.put("driver_id", Integer.valueOf(SharedPrefsUtils.Driver.getDriverId()));
			deliveryValues.put("shift_id", Integer.valueOf(SharedPrefsUtils.Driver.getShiftId()));

			// The actions are saved only when the delivery row was saved. The toast below reports
			// only the first failure, and true is returned only when all three succeed.
			boolean saveDelFlag = SolvaViaApp.stateDbConn.deliveryDAO.insertUpdateDelivery(deliveryValues);
			boolean saveActionFlag = saveDelFlag && ((MainActionActivity)getActivity()).saveAction("Delivery", "1");
			boolean savePricActFlag = saveDelFlag && ((MainActionActivity)getActivity()).saveAction("Pricing", "0");

			if(!saveDelFlag)
				((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Unable_save_delivery_record));
			else if(!saveActionFlag)
				((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Unable_save_delivery_action));
			else if(!savePricActFlag)
				((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Unable_insert_invoice_action));
			else
				rtnFlag = true;

		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(),e);
			((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Failed_save_delivery_record));
		}
		return rtnFlag;
	}

	/**
	 * Returns false only when the use-meter-stamp setting is on, the stamp parses to more than -1,
	 * and that value differs from the calculated quantity. Both are compared as exact doubles. The
	 * parsed value is also kept in meterStampEndQty for the failure message.
	 */
	private boolean isCalcQtyEqualToMeterStampQty(String meterStamp, Double calcDelQty) {
		Log.i("DDPro", "DeliveryAction-isCalcQtyEqualToMeterStampQty() - calc del qty: " + calcDelQty);
		boolean rtnFlag = true;
		try {
			if(SharedPrefsUtils.MeterSettings.isUseMeterStampQtyChecked()) {
				meterStampEndQty = utils.parseNetGallonsFromMeterStamp(meterStamp);
				Log.i("DDPro", "DeliveryAction-isCalcQtyEqualToMeterStampQty() - meter stamp qty: " + meterStampEndQty);

				if(meterStampEndQty > -1.0 && (meterStampEndQty != calcDelQty) ) {
					rtnFlag = false;
				}
			}
		} catch(Exception e) {
			Log.e("DDPro", e.getMessage(),e);
		}
		return rtnFlag;
	}

	/**
	 * Updates the status label for connected or connecting; the polling runnable calls it on each
	 * pass.
	 */
	public void MeterOK(boolean available) {
		Log.i("DDPro", "DeliveryAction-MeterOK() : "+ available);		
		if(available) {
			meterStatusTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.meter_ok_icon,0,0,0);
			meterStatusTxt.setText(getResources().getString(R.string.Connected)); // Connected
			meterStatusTxt.setTextColor(getResources().getColor(R.color.greenColor));
		} else
		{
			meterStatusTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.meter_not_connected_icon,0,0,0);
			meterStatusTxt.setText(getResources().getString(R.string.Connecting_ellipses)); // Connecting
			meterStatusTxt.setTextColor(getResources().getColor(R.color.amberColor));
		}
	}

	/**
	 * Shows a meter state text in the connected style; used for the queued, flow-active and
	 * delivery-active states.
	 */
	private void ActiveMeterStatus(String  Status) {
		meterStatusTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.meter_ok_icon,0,0,0);
		meterStatusTxt.setText(Status); 
		meterStatusTxt.setTextColor(getResources().getColor(R.color.greenColor));			
	}

	// Meter status polling
	private void initMeterStatusCheck() {
		Log.i("DDPro", "DeliveryAction-initMeterStatusCheck() ");	
		try {						
			// Polling is created once per updateGalsTH; the meter branch of InitiateMeterAsyncTask
			// clears any old one first so a new one can start.
			if (updateGalsTH == null) {
				UpdateGallonThFlag = true;
				updateGalsTH = new UpdateGallonsThread(getActivity());				
				updateGalsHandler = new Handler();
				// The first poll runs 2 seconds after setup; each pass then reposts itself with
				// its own delay.
				updateGalsHandler.postDelayed(updateGalsTH, 2000);
			}
		} catch (Exception e) {
			Log.e("DDPro", "Error",e);
		}
	}

	/**
	 * A Thread subclass, but in this code it is never started. It is only posted to
	 * updateGalsHandler, so run executes on the UI thread and can update views directly.
	 */
	class UpdateGallonsThread extends Thread {		
		public Context mCtx;

		UpdateGallonsThread(Context ctx) {
			mCtx = ctx;

		}			
		public void stopRunning() {
			UpdateGallonThFlag = false;
		}

		@Override
		public void run()	{				
			Log.i("DDPro", "DeliveryAction-UpdateGallons:run() ");
			try {
				// When the static flag is false the pass does nothing and does not repost, which
				// ends polling.
				if (UpdateGallonThFlag)	{
					EditText pumpedGals = readQtyEdt;

					// While the meter is offline start is blocked and polling retries every 2
					// seconds.
					if(!mMeter.isMeterOnline()) {
						Log.i("DDPro", "DeliveryAction-UpdateGallons:run() - Bluetooth not online - Start Pump button disabled");
						MeterOK(false);
                        startPumpBtn.setEnabled(false);
						updateGalsHandler.postDelayed(this, 2000);

					} else {
						Log.i("DDPro", "DeliveryAction-UpdateGallons:run() - Bluetooth Online - Connected");
                        MeterOK(true);

						// checkDeliveryStatus is called before the queued, active and ended checks
						// below.
						mMeter.checkDeliveryStatus();

						// Queued means the start command was accepted but pumping has not begun;
						// the next poll is in 2 seconds.
						if(mMeter.isDeliveryQueued()) {
							Log.i("DDPro", "DeliveryAction-UpdateGallons:run() - Delivery Queued State");

							startPumpBtn.setEnabled(false);
							ActiveMeterStatus(getResources().getString(R.string.RUN_Command_Issued)); // RUN command Issued
							updateGalsHandler.postDelayed(this, 2000);

						} else if (mMeter.isDeliveryActive()) {
							Log.i("DDPro", "DeliveryAction-UpdateGallons:run() - Delivery Active State");
                            if (!refreshBtn.isEnabled()) refreshBtn.setEnabled(true);
							pumpedGals.setText(mMeter.getGalonsPumped());
							endPumpBtn.setEnabled(true);
							startPumpBtn.setEnabled(false);

							if (mMeter.isFlowActive()) {
								Log.i("DDPro", "DeliveryAction-UpdateGallons:run() - Flow Active State");
                                ActiveMeterStatus(getResources().getString(R.string.Flow_Active)); // Active
								updateGalsHandler.postDelayed(this, 5000);

							} else {
								Log.i("DDPro", "DeliveryAction-UpdateGallons:run() - Flow Inactive State - Delivery still Active");
                                ActiveMeterStatus(getResources().getString(R.string.Delivery_Active)); // Active
								updateGalsHandler.postDelayed(this, 2000);

		                    }

						} else if(mMeter.isDeliveryEnded()) {	

								Log.i("DDPro", "DeliveryAction-UpdateGallons:run() - Delivery Ended State");
								pumpedGals.setText(mMeter.getGalonsPumped());

								if(pumpPrintChk.isChecked()) {
									endPumpBtn.setEnabled(false);
									new EndPumpAsyncTask().execute(true, false);
								}

								UpdateGallonThFlag = false;
								endPumpBtn.requestFocus();
							}

						else {						
							Log.i("DDPro", "DeliveryAction-UpdateGallons:run() - Delivery State Not Active or Ended. Enable Start Pump button");
							startPumpBtn.setEnabled(true);
							updateGalsHandler.postDelayed(this, 5000);
						}

					}

				} 
			} catch (Exception e) {
				Log.e("DDPro", "Error",e);
				endPumpBtn.setEnabled(true);
			}
		}

	}

	/**
	 * Reads the preset from the preset field; empty or non-numeric text gives 0, which the start
	 * command receives as the preset value.
	 */
	private double presetSetGallons(){

		String presetGalsStr = presetValueEdt.getText().toString();
		Log.i("DDPro", "DeliveryAction-presetSetGallons() :" + presetGalsStr);	
		double presetGals = 0;
		try {
			if (!"".equals(presetGalsStr))
				presetGals = Double.parseDouble(presetGalsStr);
		} catch (NumberFormatException e) {	
			Log.e("DDPro", "Error",e);
		}
		return presetGals;
	}


	/**
	 * Sends the start command off the UI thread. Polling is paused while the command runs and
	 * resumed 10 seconds after it finishes. The three flags carry the outcome from doInBackground
	 * to onPostExecute.
	 */
	class StartPumpAsyncTask extends AsyncTask<Boolean, String, Boolean> {
		ProgressDialog progressDialog;

		boolean startCommandIssued = false;
		boolean presetSet = false;
		boolean presetRequested = false;

		@Override
		protected void onPreExecute() {
			Log.i("DDPro", "DeliveryAction-Start Pump:onPreExecute()");

			super.onPreExecute();
			progressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.Start_Delivery), getResources().getString(R.string.Starting_Delivery_Please_wait), true, true);
			try  {			
				// Pending polls are removed so the polling runnable does not query the meter while
				// the start command runs; a null handler only logs the exception.
				updateGalsHandler.removeCallbacks(updateGalsTH);
			} catch ( Exception e) {
				Log.e("DDPro", e.getMessage(),e);
			}			
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			Log.i("DDPro", "DeliveryAction-Start Pump:doInBackground " + params);

			Boolean rtnFlag = false;
			try{

				// The worker thread gets a Looper for the duration of the command, and the finally
				// block quits it.
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}				

				publishProgress(getResources().getString(R.string.Starting_Delivery_Please_wait));
				startDelivery();

			} catch (Exception e) {
				Log.e("DDPro", e.getMessage(),e);
				publishProgress(getResources().getString(R.string.Unable_to_Auto_End_Pump)); // Auto Start Failed.				
			} finally {
				try	{
					Looper.myLooper().quit();
				} catch (Exception e) {
					Log.e("DDPro", e.getMessage(),e);
				}
			}
			return rtnFlag;	


		}


		private void startDelivery(){
			Log.i("DDPro", "DeliveryAction-StartDelivery()");

			double preset = presetSetGallons();
			// Any preset above 0 counts as requested, so the outcome in onPostExecute depends on
			// whether the meter took it.
			if (preset > 0) {
				presetRequested = true;
			}

			publishProgress(getResources().getString(R.string.Issuing_start_command)); // Issuing start command.

			// The online check comes first, so no start command is sent while the meter is
			// offline.
			if(mMeter.isMeterOnline() && mMeter.startDelivery(preset)) {			

					publishProgress(getResources().getString(R.string.Start_command_issued_successfully)); // Start command issued successfully.					
					startCommandIssued = true;	


				// presetSet mirrors the start result only when a preset was asked for; without a
				// preset it stays false and is not read.
				if (presetRequested) {
					presetSet = true;
				}

			} else {
				publishProgress(getResources().getString(R.string.Start_Delivery_command_failed)); // Start command failed.

				if (presetRequested) {
					presetSet = false;		
				}
			}
		}


		@Override
		protected void onCancelled() {
			super.onCancelled();
			Log.d("DDPro", "Start Pump-onCancelled()");
			Log.i("DDPro", "DeliveryAction-Start Pump:onCancelled()");

		}

		@Override
		protected void onPostExecute(Boolean result) {
			Log.i("DDPro", "DeliveryAction-Start Pump:onPostExecute()");

			super.onPostExecute(result);
			try {
				super.onPostExecute(result);				

				// Three success outcomes: a preset was accepted, so the preset is locked and end
				// pump enabled; a preset failed, so start is offered again; or there was no
				// preset, so the shortcuts are locked and end pump enabled.
				if (startCommandIssued) {    				

					if (presetRequested) {

						if (presetSet) {
							((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Preset_units_set));
							presetValueEdt.setEnabled(false);
							endPumpBtn.setEnabled(true);
						} else {
							utils.alertUserDialogRefresh(getActivity(), getResources().getString(R.string.Preset_units_failed));
							startPumpBtn.setEnabled(true);
							//TODO Can launch a dialog for retry or continue w/o preset - set to 0?
						}
					} else {
						((BaseActionBarActivity)getActivity()).lockActionBarShortCuts(true);
						endPumpBtn.setEnabled(true);
					}

				} else {
					// On a failed start the alert tells the driver whether the meter went offline
					// or refused the command, and start is enabled again.
					if (!mMeter.isMeterOnline()) {
						utils.alertUserDialogRefresh(getActivity(), getResources().getString(R.string.Meter_offline_br_Check_connections));
						startPumpBtn.setEnabled(true);

					} else {
						utils.alertUserDialogRefresh(getActivity(), getResources().getString(R.string.Start_Delivery_command_failed));
						startPumpBtn.setEnabled(true);
					}
				}

				// Polling resumes in every outcome that reaches here, 10 seconds later.
				updateGalsHandler.postDelayed(updateGalsTH, 10000);
				
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}			

			}  catch (Exception e) {
				Log.e("DDPro", e.getMessage(),e);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}			
			}			
			Log.d("DDPro", "onPostExecute(): " + result);
		}		
	}

	/**
	 * True only in meter mode when the totalizer difference is below 1, so 0.6 gallons counts as a
	 * zero delivery. The call also updates deliveredGals.
	 */
	public boolean isZeroGalDel() {
		boolean flag = false;

		if(meterMode) {	  	
			if(calcDelivGalsFromMeter("") < 1) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Ends the pump and saves the delivery off the UI thread. endPump records why it stopped in
	 * the boolean fields, and onPostExecute turns the first matching one into a message.
	 */
	class EndPumpAsyncTask extends AsyncTask<Boolean, String, Boolean> {
		ProgressDialog progressDialog;
		boolean successfullyEnded = false;
		boolean successfullyInserted = false;
		boolean validationFailed = false;
		boolean outStandingDel = false;
		boolean readHeaderFailed = false;
		boolean endDeliveryFailed = false;
		boolean finalEndGalsIsNegative = false;
		boolean finalEndGalsMoreThanLimit = false;
		boolean startTotalizerNotRead = false;
		boolean calcQtyNotEqualMeterStampQty = false;

		@Override
		protected void onPreExecute() {

			Log.i("DDPro", "DeliveryAction-End Pump:onPreExecute() ");
			Log.d("DDPro", "End Pump-onPreExecute()");
			super.onPreExecute();
			progressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.End_Pump),  getResources().getString(R.string.Ending_Pump_Please_wait), true, true);						

			try
			{				
				//If there is a handler instantiated its pending callbacks are removed.
				if (updateGalsHandler != null) {
					updateGalsHandler.removeCallbacks(updateGalsTH);
				}
			} catch (Exception e){
				Log.e("DDPro", "Error",e);
			}	

		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			Log.i("DDPro", "DeliveryAction-End Pump:doInBackground() "+ params);

			Boolean rtnFlag = false;
			try{

				if (Looper.myLooper() == null) {
					Looper.prepare();
				}					

				publishProgress(getResources().getString(R.string.Gathering)); //Gathering..
				rtnFlag =  endPump();

			} catch (Exception e) {
				Log.e("DDPro", "Error",e);
				publishProgress(getResources().getString(R.string.Unable_to_Auto_End_Pump)); // Auto End Failed.		
			} finally {
				try	{
					if (Looper.myLooper() != null) {
						Looper.myLooper().quit();
					}
				} catch (Exception e) {
					Log.e("DDPro", "Error",e);
				}
			}

			return rtnFlag;
		}		

		/**
		 * Runs validateAll first. In meter mode it then ends the meter delivery, rejects zero,
		 * reads the header and totalizers and checks them. In manual mode it reads the shown
		 * quantity. The result is saved, and any failure returns false after setting the flag that
		 * says why.
		 */
		private boolean endPump() {
			Log.i("DDPro", "DeliveryAction-endPump() ");

			boolean flag = false;
			String response = "";

			response = validateAll();

			// A validation message stops here; onPostExecute shows validationResponse.
			if (!"".equals(response)) {
				validationFailed = true;

			} else {				
				// No tank size alert action is taken here
				if(tanksizeAlertChk.isChecked()) {
				}

				String totalDeliveredGalsStr = "";
				String startTotalizer = "";
				String endTotalizer = "";
				String meterStamp = "";

				// Read quantities from the meter only in meter mode.
				if (meterMode) {  
					Log.i("DDPro", "DeliveryAction-MeterMode ");		

					try {
						// If the meter refuses to end, the delivery is still outstanding on the
						// meter and nothing is saved.
						if (!mMeter.endDelivery()) {  // end delivery failed
							endDeliveryFailed = true;
							outStandingDel = true;
							publishProgress(getResources().getString(R.string.Failed_to_end_pump));
							return flag;

						} else {  
							// A zero delivery shows the No Delivery or manual choice;
							// EndDeliveryOptions posts it to the UI thread because this runs in
							// the background.
							if (isZeroGalDel()) {

								EndDeliveryOptions(getResources().getString(R.string.Alert_exclam), getResources().getString(R.string.Read_0_qty_what_to_do_ques));
								return flag;							
							} 

							outStandingDel = false;
							endDeliveryFailed = false;

							// The header must be computed before getMeterHeader supplies the stamp
							// saved with the delivery.
							if(!mMeter.computeHeader()) {
								readHeaderFailed = true;
								publishProgress(getResources().getString(R.string.Failed_to_end_pump));
								return flag;
							}

							meterStamp = mMeter.getMeterHeader();
							Double totalDeliveredGals = calcDelivGalsFromMeter(meterStamp);							

							// A missing or negative start totalizer means the quantity cannot be
							// trusted, so the save is refused.
							if(null == mMeter.getStartTotalizer() || Double.parseDouble(mMeter.getStartTotalizer()) < 0.00) {
								startTotalizerNotRead = true;									
								endDeliveryFailed = true;
								publishProgress(getResources().getString(R.string.Failed_to_end_pump));
								return flag;

							} else if(!isCalcQtyEqualToMeterStampQty(meterStamp, totalDeliveredGals)) {
								calcQtyNotEqualMeterStampQty = true;									
								endDeliveryFailed = true;
								publishProgress(getResources().getString(R.string.Failed_to_end_pump));
								return flag;

							} else if((totalDeliveredGals) < 0.0) {
								finalEndGalsIsNegative = true;								
								endDeliveryFailed = true;
								publishProgress(getResources().getString(R.string.Failed_to_end_pump));
								return flag;

							} else if (!SharedPrefsUtils.DeliverySettings.isIncreaseDeliveryQtyLimitChecked() && totalDeliveredGals > 20000 || totalDeliveredGals > 100000) {
								finalEndGalsMoreThanLimit = true;									
								endDeliveryFailed = true;
								publishProgress(getResources().getString(R.string.Failed_to_end_pump));
								return flag;

							} else {
								totalDeliveredGalsStr = Double.toString(totalDeliveredGals);
								startTotalizer = mMeter.getStartTotalizer();
								endTotalizer = mMeter.getEndTotalizer();
								successfullyEnded = true;
							}

							Log.i("DDPro", "DeliveryAction-totalDeliveredGalsStr: " + totalDeliveredGalsStr);													

							publishProgress(getResources().getString(R.string.Failed_to_end_pump));

							// setDelActiveState is called only after every check has passed, just
							// before the save.
							mMeter.setDelActiveState();
						}

					} catch (Exception e) {
						Log.e("DDPro", "Error",e);					
						return flag;
					}

				} else {
					// Manual mode takes the quantity shown in the meter read field; a value below
					// 1 offers No Delivery or manual entry instead of saving.
					totalDeliveredGalsStr = readQtyEdt.getText().toString();
					if(Double.valueOf(totalDeliveredGalsStr) < 1) {

						EndDeliveryOptions(getResources().getString(R.string.Alert_exclam), getResources().getString(R.string.Read_0_qty_what_to_do_ques));	
						return flag;
					}
				}

				// end pump operations
				try {
					ContentValues deliveryValues = new ContentValues();

					if (meterMode) {
						deliveryValues.put("meter_enable", "1");
					} else {
						deliveryValues.put("meter_enable", "0");
					}

					deliveryValues.put("qty_delivered", totalDeliveredGalsStr);
					deliveryValues.put("start_totalizer", startTotalizer);
					deliveryValues.put("end_totalizer", endTotalizer);
					deliveryValues.put("meter_stamp", meterStamp.toString());

					successfullyInserted = saveDelivery(deliveryValues);

				} catch (Exception e) {
					Log.e("DDPro", e.getMessage(),e);
				}
			}
			// The task's result is whether saveDelivery succeeded.
			return successfullyInserted;
		}


		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				super.onPostExecute(result);

				// A saved delivery moves on to the next action; otherwise a message matching the
				// failure flag is shown.
				if(successfullyInserted) {				    	

					launchAction();

				} else {

					// Launch End Pump Fail Dialogs based on validation or error messages.
					if (validationFailed) {
						((BaseActionBarActivity)getActivity()).showToast(validationResponse);

					} else if (meterMode) {
						// Only the first matching flag gives a specific message. The generic
						// gather-failed toast below is shown after it in every failure case.
						if (outStandingDel)	{
							((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Outstanding_delivery_in_meter_br_Try_again));
							
						} else if (readHeaderFailed) {
							((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Failed_read_header_br_Try_again));
							
						} else if (finalEndGalsIsNegative) {
							((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Qty_read_negative_enter_manual_try_again));
						    
						} else if (finalEndGalsMoreThanLimit) {
							// The limit message differs depending on whether the increased
							// delivery limit is on.
							String msgTxt = getResources().getString(R.string.Qty_read_more_tank_MAX_1);
							
							if(SharedPrefsUtils.DeliverySettings.isIncreaseDeliveryQtyLimitChecked()) 
								msgTxt = getResources().getString(R.string.Qty_read_more_tank_MAX_2);
							
							((BaseActionBarActivity)getActivity()).showToast(msgTxt);
							EndDeliveryOptions(getResources().getString(R.string.Alert_exclam), msgTxt);	  
							
						} else if (startTotalizerNotRead) {
							EndDeliveryOptions(getResources().getString(R.string.Alert_exclam), getResources().getString(R.string.Start_totalizer_not_read));	
							((TextView) view.findViewById(R.id.txt_delivery_meter_misc_msg)).setVisibility(View.VISIBLE);
							((TextView) view.findViewById(R.id.txt_delivery_meter_misc_msg)).setText(getResources().getString(R.string.Start_Totalizer_Not_Read_Confirm_Entry));
							// The meter's pumped gallons are copied into the second quantity field
							// so the driver only needs to confirm them in the first.
							enteredQty2Edt.setText(mMeter.getGalonsPumped());
							
						} else if (calcQtyNotEqualMeterStampQty) {
							EndDeliveryOptions(getResources().getString(R.string.Alert_exclam), String.format(getResources().getString(R.string.Calculate_Delivered_Qty_val_not_match_Meter_Stamp_Qty_val), String.valueOf(deliveredGals), String.valueOf(meterStampEndQty)));
		    				((TextView) view.findViewById(R.id.txt_delivery_meter_misc_msg)).setVisibility(View.VISIBLE);
		    				((TextView) view.findViewById(R.id.txt_delivery_meter_misc_msg)).setText(String.format(getResources().getString(R.string.Meter_Stamp_Qty_Not_Match_Del_Qty_Confirm), String.valueOf(meterStampEndQty), String.valueOf(deliveredGals)));									
							// The stamp quantity is copied only when it was parsed, that is above
							// -1.
							if(meterStampEndQty > -1) 
								enteredQty2Edt.setText(String.valueOf(meterStampEndQty));
							
		    			} else if (endDeliveryFailed) {	
							((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Failed_end_delivery_meter_br_Try_again));

						} 	
						endPumpBtn.setEnabled(true);
					} 

					((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Gather_information_failed), Gravity.BOTTOM, 0); // Failed to Gather Information!. Try again.
					// After any failure end pump is enabled again, and pump-and-print is unchecked
					// and locked.
					endPumpBtn.setEnabled(true);			
					pumpPrintChk.setChecked(false);
					pumpPrintChk.setEnabled(false);
				} 

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				Log.e("DDPro", "Error",e);
			}
			Log.d("DDPro", "End Pump-onPostExecute(): " + result);
		}
	}

	/**
	 * Delivered gallons are end totalizer minus start, passed through utils.round with 1. The
	 * value is stored in deliveredGals and returned. A NumberFormatException leaves the previous
	 * value in place. The stamp argument is not read.
	 */
	private double calcDelivGalsFromMeter(String meterStamp) {		
		try
		{
			String startGallonsStr = mMeter.getStartTotalizer();
			double startGallons  = Double.parseDouble(startGallonsStr);

			String endGallonsStr = mMeter.getEndTotalizer();
			double endGallons  = Double.parseDouble(endGallonsStr);

			deliveredGals = utils.round(endGallons - startGallons, 1);
			Log.i("DDPro", "DeliveryAction-calcDelivGalsFromMeter() : " + deliveredGals);

		} catch (NumberFormatException e) {	
			Log.e("DDPro", "Error",e);			
		}	 
		return deliveredGals;
	}

	/**
	 * Shows the No Delivery or enter-manually choice. It is posted with runOnUiThread because
	 * EndPumpAsyncTask calls it from its background thread.
	 */
	private void EndDeliveryOptions(String title, String message) {

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtil dialogUtil = new DialogUtil(
						getActivity(),
						title,
						message,
						getResources().getString(R.string.One_No_Delivery),
						getResources().getString(R.string.Two_Enter_manually),
						DialogUtil.DialogButtonStyle.ButtonOptions,
						new DialogOptionsListener() );

				dialogUtil.show();
			}
		});
	}	

	/**
	 * Returns "" when the end-pump inputs are acceptable, otherwise the first error, also stored
	 * in validationResponse. In meter mode the quantity fields are not checked, because the meter
	 * supplies the quantity.
	 */
	private String validateAll() {
		validationResponse = "";
		String gallons="", gallons2="", startPercentage="", endPercentage="", meterSaleNum="";

		endPercentage = endTankPercEdt.getText().toString();

		//Validate gallons
		if (!meterMode) {
			gallons = enteredQtyEdt.getText().toString();
			gallons2 = enteredQty2Edt.getText().toString();

			if ("".equals(gallons)) {
				validationResponse = getResources().getString(R.string.Enter_num_qty_delivered); //Must enter a numeric quantity delivered		
			}
			else if ("".equals(gallons2)) {
				validationResponse = getResources().getString(R.string.Enter_num_qty_delivered); //Must enter a numeric quantity delivered		
			}
			else if (!gallons2.equals(gallons)) {
				validationResponse = getResources().getString(R.string.Entered_qty_no_match); //Entered quantities do not match		
			}
			else if (Float.parseFloat(gallons) > 20000)	{
				validationResponse = getResources().getString(R.string.Qty_entered_more_than_capacity);
			}
			Log.i("DDPro", "DeliveryAction-validateAll() : End Perc:" + endPercentage + "gallons: " + gallons + "gallons2: " + gallons2);
		} 

		if ("".equals(validationResponse)) {	
			//Validate Propane Delivery
			if(SharedPrefsUtils.DeliverySettings.isProductTypePropane()) {				
				//Validate start perc				
				if(SharedPrefsUtils.DeliverySettings.isAddStartPercChecked()) {
					startPercentage = startTankPercEdt.getText().toString();
					Log.i("DDPro", "DeliveryAction-Start Percentage: " + startPercentage);

					if ("".equals(startPercentage)) {
						validationResponse = getResources().getString(R.string.Start_perc_empty); //Start percentage must not be empty
					}
					else if (Float.parseFloat(startPercentage) < 0 || Float.parseFloat(startPercentage) > 100) {
						validationResponse = getResources().getString(R.string.Start_perc_0_to_100); //"Start percentage must be between 0 and 100";
					}
					if(!"".equals(validationResponse)) return validationResponse;
				}
				//Validate end perc
				if ("".equals(endPercentage)) {
					validationResponse = getResources().getString(R.string.End_perc_empty); //End percentage must not be empty
					return validationResponse;
				}
				else if (0 >= Float.parseFloat(endPercentage) || Float.parseFloat(endPercentage) > 100) {
					validationResponse = getResources().getString(R.string.End_perc_1_to_100); //End percentage must be greater than 0 and at most 100
					return validationResponse;
				}

				//Validate end perc greater than start perc
				if (SharedPrefsUtils.DeliverySettings.isAddStartPercChecked() && Float.parseFloat(endPercentage) <= Float.parseFloat(startPercentage)) {
					validationResponse = getResources().getString(R.string.End_perc_greater_than_start_perc); //"End percentage must be greater than start percentage";
					return validationResponse;
				}
			}

			// Validate tank vs partial fill check 
			else if ( (!fillRadBtn.isChecked() && !partialRadBtn.isChecked()) ) {
				validationResponse = getResources().getString(R.string.Must_check_partial_fill);  //Must check partial or tank fill to proceed.						
				return validationResponse;
			}

			// Validate Meter Sale Number not null
			if(SharedPrefsUtils.DeliverySettings.isAddMeterSaleNumChecked()) {
				meterSaleNum = meterSaleNumEdt.getText().toString();

				if ("".equals(meterSaleNum)) {
					validationResponse = getResources().getString(R.string.Meter_sale_num_empty);
				}
			}

			// Validate if product is odorized
			if(SharedPrefsUtils.DeliverySettings.isShowProdOdorizedChecked() && !prodOrdorizedChk.isChecked()) {
				validationResponse = getResources().getString(R.string.Must_check_product_odor);
			}			
		}
		return validationResponse;
	}

	private void refreshMeterReading() {
		try {
			// Copies the meter's current pumped gallons into the read field on demand; exceptions
			// are only logged.
			readQtyEdt.setText(mMeter.getGalonsPumped());
			Log.i("DDPro", "DeliveryAction-UpdateGallons:refreshMeterReading() ");

		} catch (Exception e) {
			Log.e("DDPro", "Error",e);
		}
	}

	/**
	 * A Yes marks the order out of gas; every answer then continues through
	 * dialogResultActionLaunch.
	 */
	class OutOfGasDialogListener implements DialogListenerInterface {

		@Override
		public void dialogResult(DialogUtil.DialogResultObject result) {
			switch (result.getDialogResult()) {
				case ResultYes:
					((MainActionActivity)DeliveryFragment.this.getActivity()).setOutOfGasFlag(true);
                    break;
			}
			dialogResultActionLaunch(result.getDialogResult());
		}
	}

	/**
	 * A Yes marks the order overfilled; every answer then continues through
	 * dialogResultActionLaunch.
	 */
	class OverfilledDialogListener implements DialogListenerInterface {

		@Override
		public void dialogResult(DialogUtil.DialogResultObject result) {
			switch (result.getDialogResult()) {
				case ResultYes:
					((MainActionActivity)DeliveryFragment.this.getActivity()).setOverfillFlag(true);
					break;
			}
			dialogResultActionLaunch(result.getDialogResult());
		}
	}

	/**
	 * PRICING is the default. A Yes answer switches to LEAK_TEST only while no leak test
	 * is stored for this order.
	 */
	private void dialogResultActionLaunch(DialogUtil.DialogResult result) {
		int selectedFragmentId = MainActionActivity.ACTIONS.PRICING;

		switch(result) {
		case ResultYes:
			// Go to the leak test when none has been recorded yet
			if(SolvaViaApp.stateDbConn.leaktestDAO.getLeakTestDetails(mOrderId) == null)
				selectedFragmentId = MainActionActivity.ACTIONS.LEAK_TEST;
			break;		
		}

		((MainActionActivity)getActivity()).loadSelectedFragmentAction(selectedFragmentId);
		((MainActionActivity)getActivity()).hideActionInCheckList(R.id.btn_main_action_show_pricing_frag, false);

		((MainActionActivity)getActivity()).refreshActionsStatusCheckList();
	}

	/**
	 * Runs after a successful save. It may set the pump-and-printed flag, then either opens
	 * pricing or first asks the out-of-gas or overfill question when that prompt feature is on.
	 */
	private void launchAction() {
		try {
			Log.i("DDPro", "DeliveryAction-launchAction()");
			((MainActionActivity)getActivity()).refreshActionsStatusCheckList();

			// The pump-and-printed flag is set only for meter deliveries with pump-and-print
			// checked.
			if (pumpPrintChk.isChecked() & meterMode) {
				((MainActionActivity)getActivity()).setPumpAndPrintedFlag(true);
			}

			if(SharedPrefsUtils.OrgFeatureSettings.isUseOutofGasOverfillPromptEnabled()) {
				// The saved delivery is read back, so the prompts use the stored start and end
				// percentages.
				Delivery delivery = SolvaViaApp.stateDbConn.deliveryDAO.getDeliveryDetails(mOrderId);
				// A start of 10 or less asks about out of gas before any overfill check. For
				// example start 5 and end 95 only asks out of gas, while start 40 and end 95 sets
				// the overfill flag and then asks about a leak test.
				if(delivery.getStartTankPerc() <= 10) {
					new DialogUtil(getActivity(), getResources().getString(R.string.Alert_exclam), getResources().getString(R.string.Is_Out_of_Gas),
							DialogUtil.DialogButtonStyle.ButtonYesNo, new OutOfGasDialogListener()).show();

				} else if (delivery.getEndTankPerc() >= 90) {
					((MainActionActivity)getActivity()).setOverfillFlag(true);
					new DialogUtil(getActivity(), getResources().getString(R.string.Alert_exclam), getResources().getString(R.string.Tank_possibly_overfilled_Perform_Leak_Test),
							DialogUtil.DialogButtonStyle.ButtonYesNo, new OverfilledDialogListener()).show();

				} else  {
					((MainActionActivity)getActivity()).loadSelectedFragmentAction(MainActionActivity.ACTIONS.PRICING);
					((MainActionActivity)getActivity()).hideActionInCheckList(R.id.btn_main_action_show_pricing_frag, false);
				}

			} else {
				((MainActionActivity)getActivity()).loadSelectedFragmentAction(MainActionActivity.ACTIONS.PRICING);
				((MainActionActivity)getActivity()).hideActionInCheckList(R.id.btn_main_action_show_pricing_frag, false);
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(),e);
		}
	}

	/**
	 * Prepares the screen. onPreExecute shapes the form from settings, doInBackground reads the
	 * order state from the database, and onPostExecute picks the screen state and fills the tank
	 * spinner.
	 */
	class InitiateMeterAsyncTask extends AsyncTask<String, String, Boolean> {
		ProgressDialog progressDialog;
		/**
		 * Default instances, so onPostExecute still has objects if a database read throws before
		 * replacing them.
		 */
		Delivery delivery = new Delivery();
		Order order = new Order();
		Boolean isPumpOutDone = false, isNoDeliveryActionOpen = false;
		String[] tankUsedArr = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.Meter), getResources().getString(R.string.Connecting_ellipses_Please_wait), true, true);

			if(SharedPrefsUtils.MeterSettings.isMultiMeterModeChecked()) {
				((TextView)view.findViewById(R.id.txt_delivery_meter_selected)).setVisibility(View.VISIBLE);
				// Any node value other than "1" is shown as meter 2.
				if(SharedPrefsUtils.MeterSettings.getMeterNodeSelected().equals("1"))
					((TextView)view.findViewById(R.id.txt_delivery_meter_selected)).setText(getActivity().getResources().getString(R.string.Selected_Meter_1));
				else
					((TextView)view.findViewById(R.id.txt_delivery_meter_selected)).setText(getActivity().getResources().getString(R.string.Selected_Meter_2));
			}

			if(!SharedPrefsUtils.DeliverySettings.isAllowPriceChangeChecked())
				userPriceLayout.setVisibility(View.GONE);

			if(!SharedPrefsUtils.DeliverySettings.isAddMeterSaleNumChecked())
				meterSaleNumLayout.setVisibility(View.GONE);

			if(!SharedPrefsUtils.DeliverySettings.isShowSprayFillCylinderQtyEntryChecked())
				sprayFillQtyLayout.setVisibility(View.GONE);

			pumpPrintChk.setChecked(SharedPrefsUtils.MeterSettings.isPumpPrintChecked());

			// Propane shows the end row, and the start row when the setting is on, and hides fill
			// or partial; other products do the opposite.
			if(SharedPrefsUtils.DeliverySettings.isProductTypePropane()) {
				if(!SharedPrefsUtils.DeliverySettings.isAddStartPercChecked())
					startPercLayout.setVisibility(View.GONE);
				else
					startPercLayout.setVisibility(View.VISIBLE);

				endPercLayout.setVisibility(View.VISIBLE);
				fillPartialLayout.setVisibility(View.GONE);

			} else {
				endPercLayout.setVisibility(View.GONE);
				startPercLayout.setVisibility(View.GONE);
				fillPartialLayout.setVisibility(View.VISIBLE);
				TableLayout tableLayout = (TableLayout) view.findViewById(R.id.tbl_action_delivery_perc_meter_sale_con);
				tableLayout.setLayoutParams( new TableLayout.LayoutParams( TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 0 ) );

				// For non-propane products, the pump-and-print setting pre-selects a tank fill.
				if(SharedPrefsUtils.MeterSettings.isPumpPrintChecked())
					fillRadBtn.setChecked(true);
			}

			// A positive stored default end percentage is pre-filled; otherwise the field is
			// cleared.
			if(SharedPrefsUtils.DeliverySettings.getEndTankPerc() > 0) {
				endTankPercEdt.setText(String.valueOf(SharedPrefsUtils.DeliverySettings.getEndTankPerc()));
			} else {
				endTankPercEdt.setText("");
			}

			if(SharedPrefsUtils.DeliverySettings.isForceInstallAppearsSafeChecked())
				((TableRow)view.findViewById(R.id.tblrow_delivery_install_safe)).setVisibility(View.VISIBLE);

			autoGeocodeAcctChk.setChecked(SharedPrefsUtils.DeliverySettings.isAutoGeoCodeChecked());
			// Listeners are attached after the initial setChecked calls, so loading the stored
			// values does not write them back through onCheckedChanged.
			autoGeocodeAcctChk.setOnCheckedChangeListener(DeliveryFragment.this);

			doNotLeaveInvoiceChk.setChecked(SharedPrefsUtils.InvoiceSettings.isDoNotPrintFirstInvoiceChecked());
			doNotLeaveInvoiceChk.setOnCheckedChangeListener(DeliveryFragment.this);

		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// The database reads run here, off the UI thread; truckTanks is replaced with
				// every tank from the DAO.
				delivery = SolvaViaApp.stateDbConn.deliveryDAO.getDeliveryDetails(mOrderId);
				order = SolvaViaApp.stateDbConn.orderDAO.getOrderDetails(mOrderId);
				PumpOut pumpOut = SolvaViaApp.stateDbConn.pumpOutDAO.getPumpOutDetails(mOrderId);

				if(pumpOut != null)
					isPumpOutDone = true;

				isNoDeliveryActionOpen = SolvaViaApp.stateDbConn.actionDAO.isActionOpen(mOrderId, "No Delivery");

				truckTanks = SolvaViaApp.stateDbConn.truckTanksDAO.getAllTruckTanks();
			} catch (Exception e) {
				Log.e("DDPro", e.getMessage(),e);
			}
	    	return null;
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			try {
				// A fixed order that is not yet finished gets a preset. An amount order converts
				// its fixed amount at the current price and checks preset-by-amount; any other
				// fill type uses the fixed quantity.
				if(order.isFixedFlag() && !OrderStatusUtil.isBulkOrderFinished(String.valueOf(order.getStatusId()))) {
					double presetQty;

					switch(OrderFillTypeIdUtil.getOrderFillType(order.getFillTypeId())) {
						case AMOUNT:
							presetAmtEntered = order.getFixedAmount();
                            presetQty = PricingFragment.calculatePresetQtyByPresetAmt(getActivity(), mOrderId, mAccountId, presetAmtEntered, utils.parseDouble(userPriceEdt.getText().toString()));
							presetByAmtChk.setChecked(true);
							break;
						default: presetQty = order.getFixedQty();
							break;
					}

					// A preset of 0 or below is ignored: no highlight and no alert.
					if(presetQty > 0.00) {
						String presetMsg = String.format(getResources().getString(R.string.Attention_customer_requested_val_units), String.valueOf(presetQty));
						
						if(meterMode)
							presetMsg += getResources().getString(R.string.br_Preset_sent_to_meter);
						
						updatePresetQtyViews(presetQty);
						presetValueEdt.setBackground(getResources().getDrawable(R.drawable.rectangular_box_accent));
						new DialogUtil(getActivity(), getResources().getString(R.string.Alert_exclam), presetMsg, DialogUtil.DialogButtonStyle.ButtonOk, null).show();
					}
				}

				// Attached only now, after the fixed-amount branch may have checked the box, so
				// that automatic check does not open the amount dialog.
				presetByAmtChk.setOnCheckedChangeListener(DeliveryFragment.this);
				 
				// Checked in priority order: finished pump-out, open No Delivery action, existing
				// delivery, meter enabled, then manual. The first three leave the form read-only
				// in manual view.
				if (isPumpOutDone) {
					new DialogUtil(getActivity(), getResources().getString(R.string.Alert_exclam),
							getResources().getString(R.string.Cannot_complete_Delivery_on_completed_Pump_Out_ticket),
							DialogUtil.DialogButtonStyle.ButtonOk, null)
							.show();

					setMeterDisabledView();
					enableViews(false);

				} else if (isNoDeliveryActionOpen) {
					new DialogUtil(getActivity(), getResources().getString(R.string.Alert_exclam), getResources().getString(R.string.There_is_an_open_No_Delivery_action),
							DialogUtil.DialogButtonStyle.ButtonOk, null)
							.show();

					setMeterDisabledView();
					enableViews(false);

				} else if (delivery.doesDeliveryExist()) {
					setMeterDisabledView();

		    		loadDeliveryDetails(delivery);

		    		enableViews(false);
		    		userPriceEdt.setText(String.valueOf(delivery.getPriceEntered()));

		    		editDeliveryBtn.setEnabled(true);
		    		endDeliveryBtn.setVisibility(View.GONE);

					if (!OrderStatusUtil.isBulkOrderFinished(String.valueOf(order.getStatusId()))) {
						// Do not show "Edit Delivery" button if delivery is no delivery type
						if (!DeliveryTypeUtil.isNoDeliveryType(delivery.getDeliveryTypeId())) {
							editDeliveryBtn.setVisibility(View.VISIBLE);
						}
					}

				} else if (SharedPrefsUtils.MeterSettings.isMeterEnabledChecked()) {
					// Meter mode: any earlier polling runnable is stopped and dropped, so
					// initMeterStatusCheck, which only builds one when the field is null, starts a
					// new one.
					mMeter = Meter.Instantiate();

					endPumpBtn.setVisibility(View.VISIBLE);
					meterMode = true;
					
					if (updateGalsTH != null) {
						updateGalsTH.stopRunning();
						updateGalsHandler.removeCallbacks(updateGalsTH);
						updateGalsTH = null;
					}
					
					initMeterStatusCheck();

				} else {
					setMeterDisabledView();
					endDeliveryBtn.setVisibility(View.VISIBLE);
		    		meterMode = false;
		    	}

				// One extra slot holds the prompt at position 0. Entries read "tankId - product",
				// which matches the position-1 lookup in onItemSelected.
				tankUsedArr = new String[truckTanks.size()+1];
				tankUsedArr[0] = "Please Select Tank";

				for(int i = 1; i < tankUsedArr.length; i++) {
					tankUsedArr[i] = truckTanks.get(i-1).getTankId() + " - " + truckTanks.get(i-1).getProduct();
				}
				ArrayAdapter<String> tankSelAdapter = new ArrayAdapter<>(getActivity(), R.layout.support_simple_spinner_dropdown_item, tankUsedArr);
				tankSelectSpn.setOnItemSelectedListener(DeliveryFragment.this);
				tankSelectSpn.setAdapter(tankSelAdapter);

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

			} catch (Exception e) {
				Log.e("DDPro", e.getMessage(),e);
			}
		}
	}
}
