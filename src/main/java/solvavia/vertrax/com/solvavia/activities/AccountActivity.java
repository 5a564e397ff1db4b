/*
 * Shows one delivery order's account, customer, pricing, tank and history details, and launches
 * the action screen for it. onCreate binds the views and starts GetAccountDataAsync. That task
 * loads everything into activity fields on a background thread, then fills the views and sets the
 * start button and alerts. GetNextPrevTicketAsyncTask moves the ids to the neighbouring order,
 * wrapping at either end, and reloads. Starting an action passes shift validation, an optional GPS
 * check against the account's stored coordinates and an optional meter choice before startAction
 * builds the intent.
 */
package solvavia.vertrax.com.solvavia.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.meter.MultiMeterUtil;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.model.CustomerDetailsObj;
import solvavia.vertrax.com.solvavia.pricing.model.Tank;
import solvavia.vertrax.com.solvavia.service.ServerComAPI;
import solvavia.vertrax.com.solvavia.service.model.TrackingPing;
import solvavia.vertrax.com.solvavia.state.model.Action;
import solvavia.vertrax.com.solvavia.state.model.Order;
import solvavia.vertrax.com.solvavia.state.model.SAccount;
import solvavia.vertrax.com.solvavia.utility.GetGeoCode;
import solvavia.vertrax.com.solvavia.utility.ShiftStartEndStateValidationUtil;
import solvavia.vertrax.com.solvavia.utility.type.DeliveryModeTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.OrderStatusUtil;
import solvavia.vertrax.com.solvavia.utility.utils;
import solvavia.vertrax.com.solvavia.utility.view.DialogUtil;
import solvavia.vertrax.com.solvavia.utility.view.PrintActionDialogUtil;
import solvavia.vertrax.com.solvavia.utility.view.model.OrderHistoryListObj;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fields below are written in onCreate and by the AsyncTasks, and read by click handlers and
 * location callbacks, so the buttons act on whatever order the last completed load put in place.
 */
public class AccountActivity extends BaseActionBarActivity {
	//======================================= Class Member Vars =======================================\\
	
	TextView accountIdTxt, custNameTxt, custStreetTxt, custCityTxt, custStateZipTxt, custPhoneNumTxt,
	productNameTxt, codStatusTxt, budgetStatusTxt, balanceAmtTxt, custDelTypeTxt, regPriceTxt, conPriceTxt,
	conVolumeTxt, accountNotesTxt,tankSizeTxt, tankSerialNumTxt, gssiDateTxt, oeiDateTxt, tankLocationDescTxt,
	seqNumberTxt, dispatchPriceTxt, orderStatusLabelTxt, currentInvenTxt, currentPercTxt;
	TextView orderNotesTxt;
	ListView ordersHistListView;
	Button startActionBtn, geocodeBtn, navigateBtn, printDocBtn, takeAcctPhotoBtn, showAcctPhotoBtn;
	
	/**
	 * Ids of the current order and its account, first read from the launch intent;
	 * GetNextPrevTicketAsyncTask overwrites all three before reloading, and startAction forwards
	 * them unchanged to MainActionActivity.
	 */
	String mOrderId, mAccountId;
	int mAcctId;
	//CustomerDetailsObj
	CustomerDetailsObj customerDetailsObj;
	/**
	 * Assigned only by GetAccountDataAsync, so order, sAccount and customerDetailsObj stay null
	 * until the first load has run.
	 */
	Order order;
	SAccount sAccount;
	
	/**
	 * Wait dialog shared by the manual geocode and the location-validation flows; each location
	 * callback dismisses it when its result arrives.
	 */
	ProgressDialog progressDialog;
	/**
	 * Starts empty so the print dialog and the size checks in onPostExecute have a list before the
	 * first load replaces it with the order's action statuses.
	 */
	ArrayList<Action> actions = new ArrayList<>();
	
	//======================================= Overridden Methods ======================================\\
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// Inflates the account layout through the base class; the findViewById lookups below need
		// its views to exist.
		inflateChildActivity(this, R.layout.activity_account);
		
		//Get data passed in via the Intent
		Intent intent = getIntent();
		mOrderId = intent.getStringExtra("order_id");
		mAccountId = intent.getStringExtra("account_id");
		// A missing acct_id extra yields 0.
		mAcctId = intent.getIntExtra("acct_id", 0);
		
		//=============== Account Info ===============\\
		accountIdTxt = (TextView) findViewById(R.id.txt_account_account_id);
		
		//=============== Customer Info ===============\\
		custNameTxt = (TextView) findViewById(R.id.txt_account_cust_name);
		custStreetTxt = (TextView) findViewById(R.id.txt_account_cust_street_name);
		custCityTxt = (TextView) findViewById(R.id.txt_account_cust_city);
		custStateZipTxt = (TextView) findViewById(R.id.txt_account_cust_state_zip);
		custPhoneNumTxt = (TextView) findViewById(R.id.txt_account_cust_phone);
		
		//=============== Pricing Info ===============\\
		productNameTxt = (TextView) findViewById(R.id.txt_account_cust_product_name);
		codStatusTxt = (TextView) findViewById(R.id.txt_account_cod_status);
		budgetStatusTxt = (TextView) findViewById(R.id.txt_account_budget_status);
		balanceAmtTxt = (TextView) findViewById(R.id.txt_account_balance);
		custDelTypeTxt = (TextView) findViewById(R.id.txt_account_cust_delivery_type);
		regPriceTxt = (TextView) findViewById(R.id.txt_account_reg_price);
		conPriceTxt = (TextView) findViewById(R.id.txt_account_contract_price);
		conVolumeTxt = (TextView) findViewById(R.id.txt_account_contract_volume);
		
		//=============== Tank Info ===============\\
		accountNotesTxt = (TextView) findViewById(R.id.txt_account_account_notes);
		tankSizeTxt = (TextView) findViewById(R.id.txt_account_tank_size);
		tankSerialNumTxt = (TextView) findViewById(R.id.txt_account_tank_serial_num);
		gssiDateTxt = (TextView) findViewById(R.id.txt_account_tank_gssi_date);
		oeiDateTxt = (TextView) findViewById(R.id.txt_account_tank_oei_date);
		tankLocationDescTxt = (TextView) findViewById(R.id.txt_account_location_tank_desc);
		
		//=============== Order Info ===============\\
		seqNumberTxt = (TextView) findViewById(R.id.txt_account_seq_num);
		orderStatusLabelTxt = (TextView) findViewById(R.id.txt_account_order_status_label);
		orderNotesTxt = (TextView) findViewById(R.id.txt_account_order_notes);
		dispatchPriceTxt = (TextView) findViewById(R.id.txt_account_dispatch_price);
		
		//=============== Tank Stats ===============\\
		currentInvenTxt = (TextView) findViewById(R.id.txt_account_tank_current_inven);
		currentPercTxt = (TextView) findViewById(R.id.txt_account_tank_current_perc);
		
		//=============== Order History List ===============\\
		ordersHistListView = (ListView) findViewById(R.id.lst_account_orders_history);
		
		//=============== Buttons ===============\\
		startActionBtn = (Button) findViewById(R.id.btn_account_start_action);
		geocodeBtn = (Button) this.findViewById(R.id.btn_account_geocode);
		navigateBtn = (Button) findViewById(R.id.btn_account_navigate);
		printDocBtn = (Button) this.findViewById(R.id.btn_account_print);
		
		// All data is loaded off the UI thread, and the views stay unfilled until this task's
		// onPostExecute runs.
		new GetAccountDataAsync().execute();
	}
	
	//==================================== Button Click Handlers ====================================\\
	
	public void onAccountClick(View v){
		// Dispatches each tap by view id; ids not listed reach the default case and do nothing.
		switch(v.getId()){
			case R.id.btn_account_next:{
				// Next and previous both rewrite the current ids and reload the screen; the
				// wrap-around is handled in GetNextPrevTicketAsyncTask.
				new GetNextPrevTicketAsyncTask(GetNextPrevTicketAsyncTask.NEXT).execute();
			} break;
			case R.id.btn_account_previous:{
				new GetNextPrevTicketAsyncTask(GetNextPrevTicketAsyncTask.PREV).execute();
			} break;
			case R.id.btn_account_geocode:{
				// The geocode button is disabled for 2000 ms before the confirmation opens, so a
				// fast second tap does not open a second dialog.
				utils.tempDisableButton(this, R.id.btn_account_geocode, 2000);
				confirmGeoCodeRequest();
			} break;
			// Navigation needs coordinates that are non-empty and not exactly zero. For example, a
			// stored latitude of "0.0" parses to 0 and shows the not-geocoded alert instead.
			case R.id.btn_account_navigate:{
				//first check to make sure account is geocoded
	    		if(!sAccount.getLatitude().isEmpty() && !sAccount.getLongitude().isEmpty()
	        			&& Double.parseDouble(sAccount.getLatitude()) != 0
	        			&& Double.parseDouble(sAccount.getLongitude()) != 0){
	    			
	    			// Passes 0.0 for the first coordinate pair, followed by the account's parsed
	    			// latitude, longitude and full address.
	    			MapActivity.launchNavigation(AccountActivity.this, 0.0, 0.0, utils.parseDouble(sAccount.getLatitude()), utils.parseDouble(sAccount.getLongitude()), customerDetailsObj.getActFullAddress());
	    		} else {
	    			new DialogUtil(AccountActivity.this, 
							getResources().getString(R.string.Alert_exclam), 
							getResources().getString(R.string.Account_not_geocoded), 
							DialogUtil.DialogButtonStyle.ButtonOk, null).show();
	    		}
			} break;
			case R.id.btn_account_print:{
				// Opens the print dialog with the actions loaded for this order; the button is
				// only visible when that list is non-empty.
				new PrintActionDialogUtil(AccountActivity.this, mOrderId, actions, sAccount).show();
			} break;
			case R.id.btn_account_start_action:{
				validateAccountAndShift();
			} break;
			default: break;
		}
	}
	/**
	 * Picks the path to startAction. Nothing happens unless the shift is valid for work. Location
	 * validation runs when its setting is on and the order is not completed. Otherwise a meter
	 * choice is asked for when multi-meter mode and propane-fuel mode are both set. Otherwise the
	 * action starts at once.
	 */
	private void validateAccountAndShift(){
		try {
			ShiftStartEndStateValidationUtil shiftStartEndValidationUtil = new ShiftStartEndStateValidationUtil(this);
			if(shiftStartEndValidationUtil.isShiftValidForWork()){
				// Completed orders skip the location check, so reopening a finished order does not
				// require being at the account.
				if(SharedPrefsUtils.DeliverySettings.isValidateAcctLocationChecked()
						&& !OrderStatusUtil.isOrderCompleted(String.valueOf(order.getStatusId()))){
					validateAccountLocation();
				} else {
					//If multi-meter mode is checked, and the delivery mode is propane-fuel then select a meter
					if(SharedPrefsUtils.MeterSettings.isMultiMeterModeChecked() 
							& SharedPrefsUtils.DeliverySettings.isDeliveryModePropaneFuel()){
						selectMeterDialog();
					} else {
						startAction();
					}
				}
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}		
	}
	/**
     * Starts the main action activity.
     */
	private void startAction(){
		try {
			//Send a geocode if the setting is checked.
			if(SharedPrefsUtils.DeliverySettings.isGeoPingOnStartDeliveryChecked()
    				&& !OrderStatusUtil.isOrderCompleted(String.valueOf(order.getStatusId()))){
    			// The start-delivery ping is only requested here and does not delay the launch;
    			// startDeliveryLocationResult stores it later.
    			getStartDeliveryGeoCode();
    		}
			
			Intent intent = new Intent(this, MainActionActivity.class);
			// Maps the selected delivery mode to the action extra. Cylinder mode opens cylinder
			// exchange and meter reading opens meter read. Service adds no action extra, and any
			// other mode opens a delivery.
			switch (DeliveryModeTypeUtil.getDeliveryModeType(SharedPrefsUtils.DeliverySettings.getDeliveryModeSelected())) {
				case CYLINDER:
					intent.putExtra("action_selected", MainActionActivity.ACTIONS.CYL_EXCH);
					break;
				case SERVICE:
					break;
				case METER_READING:
					intent.putExtra("action_selected", MainActionActivity.ACTIONS.METER_READ);
					break;
				default:
					intent.putExtra("action_selected", MainActionActivity.ACTIONS.DELIVERY);
					break;
			}
			// Forwards the current ids, which differ from the launch intent once next or previous
			// has been used.
			intent.putExtra("order_id", mOrderId);
			intent.putExtra("account_id", mAccountId);
			intent.putExtra("acct_id", mAcctId);
			
			launchActivity(intent);
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}		
	}
	
	//======================================= Helper/Tool Methods =====================================\\
	
	/**
	 * Shows confirmation for Geocoding.
	 */
	private void confirmGeoCodeRequest() {
		Log.i("DDPro", "AccountActivity.confirmGeoCodeRequest()");
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getResources().getString(R.string.Confirm_Action));
		dialog.setMessage(getResources().getString(R.string.Geocode_this_account_qm));
		// Only a Yes answer starts the GPS lookup; No just dismisses the dialog.
		dialog.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				getGeoCode();
			}
		});
		dialog.setNegativeButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * Gets the current location and saves it as the account's geocode.
	 */
	private void getGeoCode(){
		try {	
			// With GPS off, an error dialog is shown and no location is requested.
			if(utils.isGPSEnabled(this)){
				Log.i("DDPro", "AccountActivity.getGeoCode()");
				GetGeoCode myLocation = new GetGeoCode();
				// The request returns before a fix arrives; locationResult receives the fix later
				// and dismisses the wait dialog opened on the next line.
				myLocation.getLocation(this, locationResult);
				//show wait dialog
				progressDialog = ProgressDialog.show(this, getResources().getString(R.string.Geocode), getResources().getString(R.string.Locating_Please_wait), true);
			} else {
				DialogUtil dialogUtil = new DialogUtil(this, 
						getResources().getString(R.string.Error_exclam), 
						getResources().getString(R.string.GPS_not_on_turn_on_geocode), 
						DialogUtil.DialogButtonStyle.ButtonOk, null);
				dialogUtil.show();
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}
	/**
	 * Callback for the manual geocode. It writes the fix to the local account record, queues a
	 * geocode request for the server, then reports the outcome to the driver.
	 */
	private GetGeoCode.LocationResult locationResult = new GetGeoCode.LocationResult(){
	    @Override
	    public void gotLocation(Location location){
	        try {
	        	// Closes the wait dialog opened by getGeoCode before any result dialog is shown.
	        	if(progressDialog != null && progressDialog.isShowing()) { progressDialog.dismiss(); }
				if (location != null) {
					
					// Converts the raw fix into the tracking model whose latitude and longitude
					// are saved below.
					TrackingPing trackingPing = GetGeoCode.getTrackingData(getApplicationContext(), location);
					//Update the account record first
					
					ContentValues values = new ContentValues();
					values.put("account_id", mAccountId);
					values.put("latitude", trackingPing.getLatitude());
					values.put("longitude", trackingPing.getLongitude());
					
					// Both writes run before either result is checked, so a failure of one does
					// not stop the other from being attempted.
					boolean accountUpdateResult = StateDB.accountDAO.insertUpdateAccount(values);
					
					//Stores the geocode to be sent via an HTTP POST
					boolean insertResult = new ServerComAPI(getApplicationContext()).insertUpdateGeoCodeRequest(mAccountId, trackingPing);

					// The queued server request is checked first, so if both writes fail only the
					// transaction error is shown. Dialogs go through the main-thread helper
					// because this callback is not assumed to run on the UI thread.
					if(!insertResult) {
						utils.showDialogOnMainUIThread(AccountActivity.this, getResources().getString(R.string.Error_exclam), getResources().getString(R.string.Unable_to_save_geocode_transaction));
					}  else if(!accountUpdateResult){
						utils.showDialogOnMainUIThread(AccountActivity.this, getResources().getString(R.string.Error_exclam), getResources().getString(R.string.Unable_to_save_geocode_in_account_record));
					} else {
						//Update the account record with the most recent geocode.
						sAccount.setLatitude(trackingPing.getLatitude());
						// The in-memory account is updated only after both writes succeed, which
						// lets the navigate button use the new coordinates without a reload.
						sAccount.setLongitude(trackingPing.getLongitude());
						// With the show-map setting on, the fix is handed to a google.navigation
						// URI, and the saved dialog and button restyle are skipped. Otherwise the
						// geocode button switches to the accent style that marks a geocoded
						// account.
						if(SharedPrefsUtils.AdditionalSettings.isShowMapAfterGeoCodeChecked()){
							//Launch native maps application
							Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
									Uri.parse("google.navigation:q="+location.getLatitude() +","+location.getLongitude()));
							startActivity(intent);
						} else {
							utils.showDialogOnMainUIThread(AccountActivity.this, getResources().getString(R.string.Geocode), getResources().getString(R.string.Geocode_saved));
							utils.styleButtonOnMainUIThread(AccountActivity.this, geocodeBtn, R.drawable.rectangular_box_accent);
						}
					}
				} else {
					// A null location writes nothing to the account or the request queue.
					utils.showDialogOnMainUIThread(AccountActivity.this, getResources().getString(R.string.Geocode), getResources().getString(R.string.Location_not_found));
				}
	        } catch (Exception e) {
				Log.e("DDPro", e.getMessage(), e);
			}
	    }
	};
	/**
	 * Validate the account location against the geolocation stored at the account.
	 */
	private void validateAccountLocation(){
		try {
			// Without GPS the check stops with an error dialog and the action does not start,
			// unlike the other failure paths below.
			if(utils.isGPSEnabled(this)){
				// An account without stored coordinates cannot be compared, so dispatch is
				// messaged with the account id and the action starts anyway.
				if(!sAccount.getLatitude().isEmpty() && !sAccount.getLongitude().isEmpty()){
					GetGeoCode myLocation = new GetGeoCode();
					// The comparison itself happens in locationResultForAccountLocationValidation
					// once a fix arrives.
					myLocation.getLocation(this, locationResultForAccountLocationValidation);
					//show wait dialog
					progressDialog = ProgressDialog.show(this, getResources().getString(R.string.Geocode), getResources().getString(R.string.Validating_location_Please_wait), true);
				} else {
					showToast(getResources().getString(R.string.Account_not_geocoded));
					serverCom.insertMessageRequest(getResources().getString(R.string.Dispatch), "", 
							String.format(getResources().getString(R.string.Account_not_geocoded_Unabled_to_validate), mAccountId), false);
					startAction();
				}
			} else {
				DialogUtil dialogUtil = new DialogUtil(this, 
						getResources().getString(R.string.Error_exclam), 
						getResources().getString(R.string.GPS_not_on_turn_on_validate), 
						DialogUtil.DialogButtonStyle.ButtonOk, null);
				dialogUtil.show();
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}
	/**
	 * Compares the fix with the stored account coordinates. In range, it shows a toast and starts
	 * the action. Out of range, it shows an alert whose OK button messages dispatch and then
	 * starts the action. With no fix, it messages dispatch and starts the action. Only the
	 * out-of-range case waits for the driver.
	 */
	public GetGeoCode.LocationResult locationResultForAccountLocationValidation = new GetGeoCode.LocationResult(){
    	@Override
	    public void gotLocation(Location location){
    		
    		if(progressDialog != null && progressDialog.isShowing()) { progressDialog.dismiss(); }
    		if(location != null ){
    			try {
    				Double longitude = location.getLongitude();
					Double latitude = location.getLatitude();
					
					// Arguments go in longitude-then-latitude order, matching the method's
					// parameter order.
					boolean isLocationValid = isLocationDistanceInRange(
							utils.parseDouble(sAccount.getLongitude()), 
							utils.parseDouble(sAccount.getLatitude()), 
							longitude, 
							latitude);
    				if(!isLocationValid){
	    		    	// The dialog is built inside runOnUiThread because this callback may be
	    		    	// delivered off the UI thread.
	    		    	AccountActivity.this.runOnUiThread(new Runnable() {
	    			    	public void run() {
	    			    		AlertDialog.Builder dialog = new AlertDialog.Builder(AccountActivity.this);
	    			    		DialogInterface.OnClickListener sendMessage = new DialogInterface.OnClickListener() {
	    			    			public void onClick(DialogInterface dialog, int id) {
	    			    				dialog.dismiss();
	    			    				serverCom.insertMessageRequest(getResources().getString(R.string.Dispatch), "", 
	    			    						String.format(getResources().getString(R.string.Driver_did_not_validate_location_for_account), 
	    			    								SharedPrefsUtils.Driver.getDriverName(), mAccountId), false);
	    			    				startAction();
	    			    			}
	    			    		};
	    			    		dialog.setTitle(getResources().getString(R.string.Alert_exclam));
	    			    		String msg = getResources().getString(R.string.Current_location_doesnt_match_record);
	    			    		// The tank serial, copied into customerDetailsObj during loading,
	    			    		// is appended so the driver can check the tank on site; an empty
	    			    		// serial leaves the base message.
	    			    		if(!customerDetailsObj.getTankSerialNum().isEmpty()){
	    			    			msg += String.format(getResources().getString(R.string.Please_verify_accounts_tank_serial_num_VAL), 
	    			    					customerDetailsObj.getTankSerialNum());
	    			    		}
	    			    		dialog.setMessage(msg);
	    			    		// OK is the only button, so closing the dialog any other way skips
	    			    		// both the dispatch message and startAction.
	    			    		dialog.setPositiveButton(getResources().getString(R.string.OK), sendMessage);
	    			    		dialog.show();
	    			    	}
	    		    	});
	    			} else {
	    				utils.showToastOnMainUIThread(AccountActivity.this, getResources().getString(R.string.Account_location_valid));
	    				//Proceed to start action
	    				startAction();
	    			}
    			} catch (Exception e) {
    				Log.e("DDPro", e.getMessage(), e);
    			}
    		} else {
    			//could not validate location, status quo
    			utils.showToastOnMainUIThread(AccountActivity.this, getResources().getString(R.string.GPS_signal_lost_cant_validate_location));
    			serverCom.insertMessageRequest(getResources().getString(R.string.Dispatch), "", 
    					String.format(getResources().getString(R.string.Driver_could_not_validate_location_for_account), 
								SharedPrefsUtils.Driver.getDriverName(), mAccountId), false);
    			startAction();
    		}
	    }
    };
    /**
     * Takes the longitude/latitude of the account and compare it with the longitude/latitude passed in.<br>
     * Returns true if the difference is at most 0.3 miles and false if it is greater.
     * @param acctLong A double representing the longitude of the account already in the database.
     * @param acctLat A double representing the latitude of the account already in the database.
     * @param capturedLong A double representing the longitude of the location just captured from the GPS.
     * @param capturedLat A double representing the latitude of the location just captured from the GPS.
     * @return A boolean which indicates whether or not the locations are similar within the defined range.
     */
    public static boolean isLocationDistanceInRange(double acctLong, double acctLat, double capturedLong, double capturedLat){
    	// Starts false, which is also the result if the calculation throws.
    	boolean rtnFlag = false;
    	Log.i("DDPro", "AccountActivity.calculateDistance() - longitude: "+capturedLong+" and latitude: "+capturedLat);
        // Earth radius in miles, so dist below comes out in miles and is compared with 0.3.
        double earthRadius = 3958.75; // miles (or 6371.0 kilometers)
        double latDelta = acctLat - capturedLat;
        double c;
        try {
            double dLat = Math.toRadians(latDelta);
            double dLng = Math.toRadians(acctLong - capturedLong);

            // Haversine term: the squared half-chord between the two points, where the cosines of
            // both latitudes scale the longitude difference.
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(capturedLat)) * Math.cos(Math.toRadians(acctLat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
            // Worked example with equal longitudes: latitudes 0.004 degrees apart give c of about
            // 6.98e-5 radians and dist of about 0.276 miles, which is in range. At 0.005 degrees,
            // dist is about 0.345 miles, which is out of range.
            double dist = earthRadius * c;

            // A distance of exactly 0.3 counts as in range.
            if(dist > 0.3){
            	rtnFlag = false;
            } else {
            	rtnFlag = true;
            }
            
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return rtnFlag;
    }
	/**
	 * Requests a location ping to record the start of a delivery.
	 */
	private void getStartDeliveryGeoCode(){
		try {
			GetGeoCode myLocation = new GetGeoCode();
			// Only starts the request; startDeliveryLocationResult stores the ping when it
			// arrives.
			myLocation.getLocation(this, startDeliveryLocationResult);
			
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		} finally{
			try {
				Looper.myLooper().quit();
			} catch (Exception e) {
				Log.e("DDPro", e.getMessage(), e);
			}
		}
	}
	/**
	 * Stores a start-of-delivery tracking ping in the transaction database. A null fix is only
	 * logged, and nothing is shown to the driver in either case.
	 */
	public GetGeoCode.LocationResult startDeliveryLocationResult = new GetGeoCode.LocationResult(){
	    @Override
	    public void gotLocation(Location location){
	    	try {
				if (location != null) {
					Log.i("DDPro", "GetGeoCode.startDeliveryLocationResult - Start Delivery Ping");
					TrackingPing trackingPing = GetGeoCode.getTrackingData(getApplicationContext(), location);
					// Prefixes the provider field with the account id; for example, account A12
					// with provider gps gives "Start Delivery Ping for Account: A12 - gps".
					String geoProvider = "Start Delivery Ping for Account: "+mAccountId+" - "+trackingPing.getProvider();
					trackingPing.setProvider(geoProvider);
					
					// The server request string is built now and saved on the ping, so the stored
					// transaction already carries it.
					String trackingReq = new ServerComAPI(AccountActivity.this).createTrackingPingRequest(trackingPing);
					trackingPing.setRequest(trackingReq);
					
					SolvaViaApp.transDBConn.insertTrackingTransaction(trackingPing);
				} else {
					Log.i("DDPro", "GetGeoCode.startDeliveryLocationResult - Unable to get Start Delivery Ping");
				}
	        } catch (Exception e) {
				Log.e("DDPro", e.getMessage(), e);
			}
	    }
	};
	/**
	 * Asks which meter to use in multi-meter mode. Each button stores its meter node, "1" or "2",
	 * in preferences and then calls startAction. Cancelling the dialog starts nothing.
	 */
	private void selectMeterDialog(){
		try {
			AlertDialog.Builder b = new AlertDialog.Builder(this);
		    DialogInterface.OnClickListener meter1Select = new DialogInterface.OnClickListener()
		    {
		        public void onClick(DialogInterface dialog, int which)
		        {
		            SharedPrefsUtils.MeterSettings.setMeterNodeSelected("1");
		            startAction();
		        }
		    };       
		    DialogInterface.OnClickListener meter2Select = new DialogInterface.OnClickListener()
		    {
		        public void onClick(DialogInterface dialog, int which)
		        {
		        	SharedPrefsUtils.MeterSettings.setMeterNodeSelected("2");
		        	startAction();
		        }
		    };
		    String alert1 = getResources().getString(R.string.Please_select_meter_for_delivery);
		    // The meter labels are shown on the line below the prompt.
		    String multiMeterLabel = MultiMeterUtil.getMultiMeterLabels(this);
		    
		    b.setTitle(getResources().getString(R.string.Multi_Meter_Mode));
		    b.setMessage(alert1+"\n"+multiMeterLabel);
		    // Meter 1 sits on the negative button and Meter 2 on the positive one.
		    b.setNegativeButton(getResources().getString(R.string.Meter_1), meter1Select);
		    b.setPositiveButton(getResources().getString(R.string.Meter_2), meter2Select);
		    b.show();
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}
		
    //=============================== AsyncTasks and Subclasses ====================================\\
    
    class GetNextPrevTicketAsyncTask extends AsyncTask<String, String, Boolean>{
    	/**
    	 * Direction codes for the constructor. Any other value still finds the current order and
    	 * reports success, but leaves the ids unchanged.
    	 */
    	public static final int NEXT = 0,
    							PREV = 1;
    	ProgressDialog progDialog;
    	int mDirection;
    	public GetNextPrevTicketAsyncTask(int direction) {
			super();
			mDirection = direction;
		}
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		// Cancelling this wait dialog only hides it; the background search keeps running and
    		// onPostExecute still reloads.
    		progDialog = ProgressDialog.show(AccountActivity.this,getResources().getString(R.string.Gathering), 
    				getResources().getString(R.string.Getting_account_details_Please_wait), true, true);
    	}
		@Override
		protected Boolean doInBackground(String... params) {
			boolean rtnFlag = false;
			try {
				ArrayList<Order> orderList = StateDB.orderDAO.getAllOrders();
				for(int i=0; i<orderList.size(); i++){
					if(orderList.get(i).getOrderId().equals(mOrderId)){
						if(mDirection == NEXT){
							if( (i+1) >= orderList.size() ){
								//If this is the last entry then loop around to the first item
								mOrderId = orderList.get(0).getOrderId();
								mAccountId = orderList.get(0).getAccountId();
								mAcctId = orderList.get(0).getsAccount().getAcctId();
							} else {
								mOrderId = orderList.get(i+1).getOrderId();
								mAccountId = orderList.get(i+1).getAccountId();
								mAcctId = orderList.get(i+1).getsAccount().getAcctId();
							}
						} else if(mDirection == PREV){
							if( (i-1) < 0 ){
								//If this is the first entry then loop around to the last item
								mOrderId = orderList.get(orderList.size()-1).getOrderId();
								mAccountId = orderList.get(orderList.size()-1).getAccountId();
								mAcctId = orderList.get(orderList.size()-1).getsAccount().getAcctId();
							} else {
								mOrderId = orderList.get(i-1).getOrderId();
								mAccountId = orderList.get(i-1).getAccountId();
								mAcctId = orderList.get(i-1).getsAccount().getAcctId();
							}
						}
						// Stops at the first match. mOrderId was just overwritten, so continuing
						// the loop could match the new id again and move a second time.
						rtnFlag = true;
						break;
					}
				}
			} catch (Exception e) {
				Log.e("DDPro", e.getMessage(), e);
				rtnFlag = false;
			}
			return rtnFlag;
		}
		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			if(progDialog != null && progDialog.isShowing()) { progDialog.dismiss(); }
			// On success the whole screen reloads for the new ids; otherwise the current order
			// stays displayed and a toast explains why.
			if(success){
				new GetAccountDataAsync().execute();
			} else {
				showToast(getResources().getString(R.string.Unable_to_get_prev_next_ticket));
			}
		}
    }
    
    /**
     * Loads the screen's data into activity fields and its own fields in doInBackground, then
     * fills the views and sets the button states and alerts in onPostExecute on the UI thread.
     */
    class GetAccountDataAsync extends AsyncTask<String, String, String> {
    	ArrayList<HashMap<String, String>> orderHisListMaps;
    	Tank tank;
    	/**
    	 * Flags computed in the background and read in onPostExecute; each stays false if loading
    	 * throws before it is set.
    	 */
    	boolean isOrderUnfin = false;
    	boolean isAccountInactive = false;
    	boolean doesAccountPricingExist = false;
    	boolean isAccountGeocodedFlag = false;
    	ProgressDialog progDialog;
    	
    	public GetAccountDataAsync() {
    		super();
    		// Starts as an empty Tank so the GSSI and OEI views can still be filled if loading
    		// fails before getTankDetails runs.
    		tank = new Tank();
    	}
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		progDialog = ProgressDialog.show(AccountActivity.this,getResources().getString(R.string.Gathering), 
    				getResources().getString(R.string.Getting_account_details_Please_wait), true, true);
    	}
    	@Override
    	protected String doInBackground(String... params) {
    		try {
    			//Get Order
    			order = StateDB.orderDAO.getOrderDetails(mOrderId);
    			// The account, customer details, pricing checks and tank lookup all depend on this
    			// order, so mOrderId must name an existing order.
    			sAccount = order.getsAccount();
    			customerDetailsObj = SolvaViaApp.pricingDbConn.getCustomerDetails(sAccount);
    			
    			// Read separately from the order status; a true value later overrides the
    			// start-button rules.
    			isOrderUnfin = StateDB.orderDAO.isOrderUnfinished(mOrderId);
    			
    			OrderHistoryListObj orderHistoryListObj = new OrderHistoryListObj(mOrderId, mAccountId);
				orderHisListMaps = orderHistoryListObj.getOrderHistoryInfoListMaps();
				
				// Replaces the activity's actions list, which the print button and the
				// start-button rules read.
				actions = StateDB.actionDAO.getActionStatuses(mOrderId);
				
				doesAccountPricingExist = SolvaViaApp.pricingDbConn.doesAccountPricingRecordExist(sAccount);
				isAccountInactive = SolvaViaApp.pricingDbConn.isAccountInactive(sAccount);
				
				//check if account is already geocoded or not
        		if(!sAccount.getLatitude().isEmpty() && !sAccount.getLongitude().isEmpty()){
    				// Geocoded here means both coordinate strings are non-empty; unlike the
    				// navigate check, zero values still count.
    				isAccountGeocodedFlag = true;
    			}
        		
        		tank = SolvaViaApp.pricingDbConn.getTankDetails(mAccountId);
        		// Copies the tank's serial number into the customer details, so the tank view and
        		// the location-mismatch alert both read it from there.
        		customerDetailsObj.setTankSerialNum(tank.getTankSerialNumber());
			} catch (Exception e) {
				// Errors are only logged; onPostExecute still runs with whatever had been loaded
				// before the failure.
				Log.e("DDPro", e.getMessage(), e);
			}
    		
    		// The result is unused; onPostExecute reads the fields instead.
    		return null;
    	}
    	@Override
    	protected void onPostExecute(String s) {
    		super.onPostExecute(s);
    		//Edit Text Fields
    		try {	
    			if(progDialog != null && progDialog.isShowing()) { progDialog.dismiss(); }
				//=============== Account Info ===============\\
				accountIdTxt.setText(customerDetailsObj.getAccountNum());
				//=============== Customer Info ===============\\
				custNameTxt.setText(customerDetailsObj.getCustName());
				custStreetTxt.setText(customerDetailsObj.getActFullAddress());
				custCityTxt.setText(customerDetailsObj.getCustCity());
				custStateZipTxt.setText(customerDetailsObj.getCustState()+" "+customerDetailsObj.getCustZip5());
				custPhoneNumTxt.setText(customerDetailsObj.getCustPhone());
				//=============== Pricing Info ===============\\
				productNameTxt.setText(customerDetailsObj.getProductName());
				codStatusTxt.setText(utils.setCODLabel(AccountActivity.this, customerDetailsObj.isCodCustomer()));
				// The COD and budget labels are set before their colour helpers run, so each
				// helper styles the text that was just set.
				utils.formatCODBudgetTextColor(codStatusTxt, R.style.textDarkStyle);
				budgetStatusTxt.setText(utils.setBudgetLabel(AccountActivity.this, customerDetailsObj.isBudget()));
				utils.formatCODBudgetTextColor(budgetStatusTxt, R.style.textDarkStyle);
				balanceAmtTxt.setText(customerDetailsObj.getBalance());
				utils.formatBalanceTextColor(balanceAmtTxt, R.style.textDarkStyle);

				custDelTypeTxt.setText(customerDetailsObj.getCustDeliveryTypeLabel());

				regPriceTxt.setText(utils.formatDecimalString(customerDetailsObj.getPrice()));
				conPriceTxt.setText(utils.formatDecimalString(customerDetailsObj.getContractPrice()));
				conVolumeTxt.setText(customerDetailsObj.getVolRemaining());
				//=============== Tank Info ===============\\
				accountNotesTxt.setText(customerDetailsObj.getAccountNotes());
				tankSizeTxt.setText(customerDetailsObj.getTankSize());
				tankSerialNumTxt.setText(customerDetailsObj.getTankSerialNum());
				gssiDateTxt.setText(tank.getGSSIDate());
				oeiDateTxt.setText(tank.getOEIDate());
				tankLocationDescTxt.setText(customerDetailsObj.getAccountLocation());
				//=============== Order Info ===============\\
				seqNumberTxt.setText(String.valueOf(order.getRouteSeqNum()));
				orderNotesTxt.setText(order.getRemarks());
				dispatchPriceTxt.setText(utils.formatDecimalString(order.getDispatchPrice()));
				//=============== Order Stats ===============\\
				currentInvenTxt.setText(String.valueOf(sAccount.getCurrentInventory()));
				currentPercTxt.setText(String.valueOf(sAccount.getCurrentTankPerc()));
				
				//Validate order prior to giving option to start an action
	    		if(!OrderStatusUtil.isOrderValidForAction(String.valueOf(order.getStatusId()))){
	    			startActionBtn.setEnabled(false);
	    			startActionBtn.clearAnimation();
	    		} else if(OrderStatusUtil.isOrderCompleted(String.valueOf(order.getStatusId())) && actions.size() <= 0){
				   startActionBtn.setEnabled(false);
				   startActionBtn.clearAnimation();
	    		} else {
	    			startActionBtn.setEnabled(true);
	    			utils.setViewFlashAnimation(startActionBtn);
	    		}
	    		
	    		// An unfinished order overrides the rules above, enabling the button and replacing
	    		// the status label and icon with the unfinished ones.
	    		if(isOrderUnfin){
	    			//Unfinished orders can always be resumed.
	    			startActionBtn.setEnabled(true);
	    			utils.setViewFlashAnimation(startActionBtn);
	    			seqNumberTxt.setBackgroundResource(R.drawable.status_icon_unfinished);
	    			orderStatusLabelTxt.setText(getResources().getString(R.string.Unfinished));
	    		} else {
	    			orderStatusLabelTxt.setText(OrderStatusUtil.getOrderStatusLabel(String.valueOf(order.getStatusId())));
	    			OrderStatusUtil.setOrderStatusIcon(seqNumberTxt, String.valueOf(order.getStatusId()));
	    		}
				
	    		// Each history map supplies the keys driver, delivered_gallons, date and
	    		// delivered_perc, bound in that order to the four row views.
	    		SimpleAdapter ordersHistListAdap = new SimpleAdapter(getApplicationContext(), 
	    				orderHisListMaps, // list of data mapped by column and value
	    				R.layout.list_item_orders_history, //layout to use for each row
	    				new String[] { "driver", "delivered_gallons", "date", "delivered_perc" }, //Columns to map from
	    				new int[] {R.id.txt_ord_his_list_item_driver, R.id.txt_ord_his_list_item_del_qty, R.id.txt_ord_his_list_item_del_date, R.id.txt_ord_his_list_item_del_perc }); //View Ids to map to
	    		ordersHistListView.setAdapter(ordersHistListAdap);
				
				//Account Not Valid Check
				if(isAccountInactive){
					// Only the first alert that applies is shown: inactive account, then missing
					// pricing, then COD. The first two also queue a message to dispatch with the
					// driver name, order id and account id; the COD alert sends nothing.
					new DialogUtil(AccountActivity.this, 
							getResources().getString(R.string.Account_Alert_Contact_dispatcher), 
							getResources().getString(R.string.Account_is_inactive_alert), 
							DialogUtil.DialogButtonStyle.ButtonOk, null).show();
					serverCom.insertMessageRequest(getResources().getString(R.string.Dispatch), "", 
							String.format(getResources().getString(R.string.Driver_alert_order_is_on_an_inactive_account), 
									SharedPrefsUtils.Driver.getDriverName(), mOrderId, mAccountId), false);
				}
	    		//Account pricing missing
	    		else if(!doesAccountPricingExist){
	    			new DialogUtil(AccountActivity.this, 
							getResources().getString(R.string.Account_Alert_Contact_dispatcher), 
							getResources().getString(R.string.Account_missing_pricing_info), 
							DialogUtil.DialogButtonStyle.ButtonOk, null).show();
	    			serverCom.insertMessageRequest(getResources().getString(R.string.Dispatch), "", 
    						String.format(getResources().getString(R.string.Driver_alert_order_is_missing_pricing_for_account), 
    								SharedPrefsUtils.Driver.getDriverName(), mOrderId, mAccountId), false);
	    		}
	    		else if(customerDetailsObj.isCodCustomer()){
	    			new DialogUtil(AccountActivity.this, 
							getResources().getString(R.string.Alert_exclam), 
							getResources().getString(R.string.COD_account), 
							DialogUtil.DialogButtonStyle.ButtonOk, null).show();
	    		}
	    		
	    		if(isAccountGeocodedFlag){
	    			// The accent background marks an account that is already geocoded, the same
	    			// style the geocode callback applies after a save.
	    			geocodeBtn.setBackground(getResources().getDrawable(R.drawable.rectangular_box_accent));
	    		} else {
	    			geocodeBtn.setBackground(getResources().getDrawable(R.drawable.rectangular_box_primary));
	    		}
	    		
	    		// The special-notes card is shown only when the order has special notes.
	    		if(!order.getSpecialNotes().isEmpty()){
	    			((CardView)findViewById(R.id.card_account_special_notes)).setVisibility(View.VISIBLE);
	    			((TextView)findViewById(R.id.txt_account_special_notes)).setText(order.getSpecialNotes());
	    		}
	    		
	    		//Make the print doc button visible if there are actions to print
	    		if(actions.size() > 0){
	    			// INVISIBLE rather than GONE keeps the button's space in the layout when there
	    			// is nothing to print.
	    			printDocBtn.setVisibility(View.VISIBLE);
	    		} else {
	    			printDocBtn.setVisibility(View.INVISIBLE);
	    		}
	    		
			} catch (Exception e) {
				Log.e("DDPro", e.getMessage(), e);
			}
		}
		
    }
}
