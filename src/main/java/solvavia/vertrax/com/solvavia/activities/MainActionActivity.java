/*
 * Runs the action screen for one order: it reads the order and account ids from the launching
 * intent, fills a customer and tank header, and offers a checklist of action buttons that swap
 * fragments into one container. Loading happens in two chained background tasks. GetDataAsync
 * reads the order, customer and tank from the local databases, fills the views and then starts
 * GetActionCheckListStatusAsync, which ticks the icons; the requested fragment loads only after
 * that first task ends. Fragments call back through the public methods to save action rows, change
 * order status, share flags and start geocoding. Geocoding pairs a location callback that writes
 * results and sets geoCodeSuccess with GeoCodeAsyncTask, which polls that flag and reports to a
 * caller's Handler.
 */
package solvavia.vertrax.com.solvavia.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.alerts.AlertsUtil;
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.fragments.actions.CylinderExchangeFragment;
import solvavia.vertrax.com.solvavia.fragments.actions.DeliveryFragment;
import solvavia.vertrax.com.solvavia.fragments.actions.LeakTestExtFragment;
import solvavia.vertrax.com.solvavia.fragments.actions.LeakTestFragment;
import solvavia.vertrax.com.solvavia.fragments.actions.MeterReadingFragment;
import solvavia.vertrax.com.solvavia.fragments.actions.NoDeliveryFragment;
import solvavia.vertrax.com.solvavia.fragments.actions.PaymentReceiptFragment;
import solvavia.vertrax.com.solvavia.fragments.actions.PricingFragment;
import solvavia.vertrax.com.solvavia.fragments.actions.PumpOutFragment;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.model.CustomerDetailsObj;
import solvavia.vertrax.com.solvavia.pricing.model.Tank;
import solvavia.vertrax.com.solvavia.print.util.PrinterDocumentUtil;
import solvavia.vertrax.com.solvavia.print.util.PrinterResultListenerInterface;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateUtil;
import solvavia.vertrax.com.solvavia.service.ServerComAPI;
import solvavia.vertrax.com.solvavia.service.model.TrackingPing;
import solvavia.vertrax.com.solvavia.state.model.Action;
import solvavia.vertrax.com.solvavia.state.model.DeliveryException;
import solvavia.vertrax.com.solvavia.state.model.Order;
import solvavia.vertrax.com.solvavia.utility.GetGeoCode;
import solvavia.vertrax.com.solvavia.utility.type.ActionTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.DeliveryExceptionType;
import solvavia.vertrax.com.solvavia.utility.type.DeliveryModeTypeUtil;
import solvavia.vertrax.com.solvavia.utility.utils;
import solvavia.vertrax.com.solvavia.utility.view.DialogListenerInterface;
import solvavia.vertrax.com.solvavia.utility.view.DialogUtil;
import solvavia.vertrax.com.solvavia.utility.view.ListButtonListenerInterface;
import solvavia.vertrax.com.solvavia.utility.view.ListButtonUtil;

import java.util.ArrayList;

public class MainActionActivity extends BaseActionBarActivity implements View.OnClickListener{

	/**
	 * These values are both the intent extra read in onCreate and the argument passed to
	 * listButtonUtil.selectOption. They run from 0 to 8 in the same order in which onCreate adds
	 * the button ids, from delivery through cylinder exchange.
	 */
	public class ACTIONS {
		public static final String ACTION_SELECTED 	 = "action_selected";
		public static final int DELIVERY  			 = 0;
		public static final int PRICING	 			 = 1;
		public static final int NO_DELIVERY		 	 = 2;
		public static final int PAY_RECEIPT		 	 = 3;
		public static final int LEAK_TEST	 		 = 4;
		public static final int METER_READ	 		 = 5;
		public static final int TANK_MAIN	 		 = 6;
		public static final int PUMP_OUT	 		 = 7;
		public static final int CYL_EXCH	 		 = 8;
	}

    public static final int REQ_CODE_PRT_FINISH = 1;

    TextView accountIdTxt;
    TextView custNameTxt;
    TextView custStreetTxt;
    TextView custCityStateZipTxt;
    TextView custPhoneNumTxt;
    TextView productNameTxt;
    TextView codStatusTxt;
    TextView balanceAmtTxt;
    TextView custDelTypeTxt;
    TextView budgetStatusTxt;
    TextView regPriceTxt;
    TextView conPriceTxt;
    TextView conVolumeTxt;
    TextView dispatchPriceTxt;

    TextView tankSerialNumTxt;
    TextView tankSizeTxt;
    TextView tankLocationDescTxt;
    TextView gssiDateTxt;
    TextView oeiDateTxt;

    Button accountNotesBtn;
    Button orderNotesBtn;
    Button signCaptureBtn;

    /**
     * Built once in onCreate. Every show, hide, select and icon change for the checklist goes
     * through this object, so it must exist before showDeliveryModeActionsItems or any status
     * refresh runs.
     */
    ListButtonUtil listButtonUtil;

    /**
     * The empty default is replaced in onCreate by the intent extra. getStringExtra returns null
     * when the extra is missing, so later database calls can receive null.
     */
    private String mOrderId 				= "";
    private String mAccountId 				= "";
    private int mAcctId 					= 0;
    /**
     * These four flags and the no-delivery reason hold nothing but what fragments store through
     * the setters below. They live only as long as this activity instance, so a new activity
     * starts with them false or empty.
     */
    private boolean isOutOfGas 				= false;
    private boolean isOverfill 				= false;
    private boolean isPumpAndPrinted 		= false;
    private boolean isDeliveryEdited 		= false;
    private String noDeliveryReason 		= "";
    /**
     * Set together by showInvoiceImageDialog and cleared together by PrintImageDialogListener once
     * the yes/no dialog returns.
     */
    Bitmap showDocBmp 						= null;
    String mDocName 						= "";
    /**
     * Starts true. ReturnToTicketsDialogListener overwrites it, and RestartPrinterListener reads
     * it after the printer reset finishes.
     */
    private boolean isReturnToTicketsList 	= true;
    ProgressDialog progressDialog 			= null;

    /**
     * Both objects are null until GetDataAsync.doInBackground assigns them on a worker thread.
     * Methods that dereference customerDetailsObj, such as isDeliveryLocationInRange, depend on
     * that load having succeeded.
     */
    Order order;
    CustomerDetailsObj customerDetailsObj;

    /**
     * Written by the locationResult callback and read by the polling loop in
     * GeoCodeAsyncTask.doInBackground. runAutoGeoCode resets it to false before each attempt, so
     * an earlier success cannot end a new poll at once.
     */
    private boolean geoCodeSuccess = false;
    GeoCodeAsyncTask geoCodeAsyncTask = null;
    /**
     * Replaced on each location fix. On success it becomes the obj of the Message sent to the
     * caller's Handler.
     */
    TrackingPing capturedGeoPing = new TrackingPing();

    /**
     * Location callback handed to GetGeoCode in GeoCodeAsyncTask.onPreExecute. It does all the
     * storing of results, and its only link to the polling task is geoCodeSuccess.
     */
    private GetGeoCode.LocationResult locationResult = new GetGeoCode.LocationResult() {
        @Override
        public void gotLocation(Location location) {
            //Got the location!
            try {
                if (location != null) {
                    Log.i("DDPro-Geocode", "MainActionActivity.GetGeoCode.LocationResult.gotLocation() - Location found for Account#: " + mAccountId);

                    // The ping is captured before either setting is checked, so the Handler
                    // receives the latest fix even if no write succeeds.
                    capturedGeoPing = GetGeoCode.getTrackingData(getApplicationContext(), location);
                    boolean success = false;

                    // Account geocode: the result counts only if both the server request and the
                    // local account upsert return true. For example, server false and local true
                    // leaves success false.
                    if (SharedPrefsUtils.DeliverySettings.isAutoGeoCodeChecked()) {
                        success = new ServerComAPI(getApplicationContext()).insertUpdateGeoCodeRequest(mAccountId, capturedGeoPing);

                        ContentValues acctVals = new ContentValues();
                        acctVals.put("account_id", mAccountId);
                        acctVals.put("latitude", capturedGeoPing.getLatitude());
                        acctVals.put("longitude", capturedGeoPing.getLongitude());
                        // The account is stored locally even when the server request failed
                        boolean accountSaved = SolvaViaApp.stateDbConn.accountDAO.insertUpdateAccount(acctVals);
                        success = success && accountSaved;

                        if (success) {
                            geoCodeSuccess = true;
                        }
                    }

                    // Delivery geocode: the result is written to the record for the current
                    // delivery mode, each with its own column names. A mode with no case here,
                    // such as SERVICE, writes nothing and leaves success false.
                    if(SharedPrefsUtils.DeliverySettings.isCaptureDeliveryGeoCodeChecked()){
                        ContentValues vals;
                        success = false;
                        switch (DeliveryModeTypeUtil.getDeliveryModeType(SharedPrefsUtils.DeliverySettings.getDeliveryModeSelected())) {
                            case PROPANE_FUEL:
                                vals = new ContentValues();
                                vals.put("order_id", mOrderId);
                                vals.put("del_lat", capturedGeoPing.getLatitude());
                                vals.put("del_long", capturedGeoPing.getLongitude());
                                success = SolvaViaApp.stateDbConn.deliveryDAO.insertUpdateDelivery(vals);
                                break;
                            case CYLINDER:
                                vals = new ContentValues();
                                vals.put("order_id", mOrderId);
                                vals.put("cyl_lat", capturedGeoPing.getLatitude());
                                vals.put("cyl_long", capturedGeoPing.getLongitude());
                                success = SolvaViaApp.stateDbConn.cylinderExchangeDAO.insertUpdateCylinderExchange(vals);
                                break;
                            case METER_READING:
                                vals = new ContentValues();
                                vals.put("order_id", mOrderId);
                                vals.put("lat", capturedGeoPing.getLatitude());
                                vals.put("long", capturedGeoPing.getLongitude());
                                success = SolvaViaApp.stateDbConn.meterReadingDAO.insertUpdateMeterReading(vals);
                                break;
                        }
                        // Either branch alone is enough to set the flag true. Nothing here sets it
                        // back to false.
                        if (success) {
                            geoCodeSuccess = true;
                        }
                    }
                }

                if (location == null) {
                    Log.i("DDPro-Geocode", "MainActionActivity.GetGeoCode.LocationResult.gotLocation() - Location NOT found for Account#: " + mAccountId);
                }

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
                Log.e("DDPro-Geocode", "MainActionActivity.GetGeoCode.LocationResult.gotLocation() - Error: " + e.getMessage(), e);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	try{
            super.onCreate(savedInstanceState);

            inflateChildActivity(this, R.layout.activity_action_main);

            showMenuState(MENU_STATE.SHOW_HOME_MESG_TICK);

            Intent intent = getIntent();
            // acct_id defaults to 0 when absent; the action defaults to DELIVERY when the extra is
            // missing.
            mOrderId = intent.getStringExtra("order_id");
            mAccountId = intent.getStringExtra("account_id");
            mAcctId = intent.getIntExtra("acct_id", 0);

            int actionSelected = intent.getIntExtra(ACTIONS.ACTION_SELECTED, ACTIONS.DELIVERY);

            accountIdTxt            = (TextView) findViewById(R.id.txt_main_action_account_id);
            custNameTxt 		    = (TextView) findViewById(R.id.txt_main_action_cust_name);
            custStreetTxt		    = (TextView) findViewById(R.id.txt_main_action_cust_street_name);
            custCityStateZipTxt     = (TextView) findViewById(R.id.txt_main_action_cust_city_state_zip);
            custPhoneNumTxt		    = (TextView) findViewById(R.id.txt_main_action_cust_phone);
            productNameTxt		    = (TextView) findViewById(R.id.txt_main_action_cust_product_name);
            codStatusTxt 		    = (TextView) findViewById(R.id.txt_main_action_cod_status);
            balanceAmtTxt 			= (TextView) findViewById(R.id.txt_main_action_balance);
            custDelTypeTxt 		    = (TextView) findViewById(R.id.txt_main_action_cust_delivery_type);
            budgetStatusTxt 		= (TextView) findViewById(R.id.txt_main_action_budget_status);

            regPriceTxt 		    = (TextView) findViewById(R.id.txt_main_action_reg_price);
            conPriceTxt 		    = (TextView) findViewById(R.id.txt_main_action_contract_price);
            conVolumeTxt 		    = (TextView) findViewById(R.id.txt_main_action_contract_volume);
            dispatchPriceTxt        = (TextView) findViewById(R.id.txt_main_action_dispatch_price);

            tankSerialNumTxt 		= (TextView) findViewById(R.id.txt_main_action_tank_serial_num);
            tankSizeTxt 		    = (TextView) findViewById(R.id.txt_main_action_tank_size);
            tankLocationDescTxt 	= (TextView) findViewById(R.id.txt_main_action_tank_location_desc);
            gssiDateTxt 		    = (TextView) findViewById(R.id.txt_main_action_tank_gssi_date);
            oeiDateTxt 		        = (TextView) findViewById(R.id.txt_main_action_tank_oei_date);

            accountNotesBtn         = (Button) findViewById(R.id.btn_main_action_show_account_notes);
            accountNotesBtn.setOnClickListener(MainActionActivity.this);

            orderNotesBtn           = (Button) findViewById(R.id.btn_main_action_show_order_notes);
            orderNotesBtn.setOnClickListener(MainActionActivity.this);

            signCaptureBtn          = (Button) findViewById(R.id.btn_main_action_show_sign_cap);
            signCaptureBtn.setOnClickListener(MainActionActivity.this);

            // The order of this list matches the ACTIONS values, so index 0 is delivery, index 1
            // pricing and so on up to index 8 for cylinder exchange.
            ArrayList<Integer> buttonIds = new ArrayList<>();
            buttonIds.add(R.id.btn_main_action_show_delivery_frag);
            buttonIds.add(R.id.btn_main_action_show_pricing_frag);
            buttonIds.add(R.id.btn_main_action_show_no_delivery_frag);
            buttonIds.add(R.id.btn_main_action_show_payment_frag);
            buttonIds.add(R.id.btn_main_action_show_leaktest_frag);
            buttonIds.add(R.id.btn_main_action_show_meter_reading_frag);
            buttonIds.add(R.id.btn_main_action_show_tank_maintenance);
            buttonIds.add(R.id.btn_main_action_show_pump_out_frag);
            buttonIds.add(R.id.btn_main_action_show_cylinder_frag);

            listButtonUtil = new ListButtonUtil(MainActionActivity.this, buttonIds, null, null, 2, new ListButtonClickListener());

            // Must follow the ListButtonUtil construction because it only toggles buttons that
            // object manages.
            showDeliveryModeActionsItems();

            // The fragment is not loaded here. GetDataAsync loads it after the header data is
            // read, so fragments that call getCustomerDetailsObj find it filled whenever the load
            // succeeded.
            new GetDataAsync(actionSelected).execute();

    	}catch(Exception e){
    		Log.e("DDPro", e.getMessage(), e);
    	}
    }

    /**
     * The second argument of hideChecklistButton is false to show a button and true to hide it.
     * The switch shows only the buttons for the selected delivery mode. The default branch covers
     * propane fuel and any mode without its own case; SERVICE shows none of these.
     */
    private void showDeliveryModeActionsItems(){
        try{
            switch(DeliveryModeTypeUtil.getDeliveryModeType(SharedPrefsUtils.DeliverySettings.getDeliveryModeSelected())) {
                default:
                    listButtonUtil.hideChecklistButton(R.id.btn_main_action_show_delivery_frag, false);
                    listButtonUtil.hideChecklistButton(R.id.btn_main_action_show_no_delivery_frag, false);
                    listButtonUtil.hideChecklistButton(R.id.btn_main_action_show_payment_frag, false);
                    listButtonUtil.hideChecklistButton(R.id.btn_main_action_show_leaktest_frag, false);
                    // Pump out appears only when both the organisation feature and the back-office
                    // pricing setting are on. If either is off, the button keeps whatever state it
                    // had before.
                    if (SharedPrefsUtils.OrgFeatureSettings.isUsePumpOutServiceEnabled()
                            && SharedPrefsUtils.BackOfficeSettings.isVtxPricing()){
                        listButtonUtil.hideChecklistButton(R.id.btn_main_action_show_pump_out_frag, false);
                    }
                    break;
                case METER_READING:
                    listButtonUtil.hideChecklistButton(R.id.btn_main_action_show_meter_reading_frag, false);
                    listButtonUtil.hideChecklistButton(R.id.btn_main_action_show_payment_frag, false);
                    break;
                case CYLINDER:
                    listButtonUtil.hideChecklistButton(R.id.btn_main_action_show_cylinder_frag, false);
                    listButtonUtil.hideChecklistButton(R.id.btn_main_action_show_payment_frag, false);
                    break;
                case SERVICE:
                    break;
            }
            // Pricing and tank maintenance are hidden in every mode. GetActionCheckListStatusAsync
            // shows pricing again once a delivery or no-delivery action is flagged.
            listButtonUtil.hideChecklistButton(R.id.btn_main_action_show_pricing_frag, true);
            listButtonUtil.hideChecklistButton(R.id.btn_main_action_show_tank_maintenance, true);
        }catch(Exception e){
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Selects the matching checklist button and replaces the container's fragment. TANK_MAIN only
     * selects its button and loads nothing, so the previous fragment stays on screen. A value
     * outside 0 to 8 does nothing.
     */
    public void loadSelectedFragmentAction(int selectedFragAction){
    	switch(selectedFragAction){
    	case ACTIONS.DELIVERY: listButtonUtil.selectOption(selectedFragAction);
    			loadFragment(R.id.fragment_container_action, new DeliveryFragment());
    			break;
    	case ACTIONS.PRICING: listButtonUtil.selectOption(selectedFragAction);
    			loadFragment(R.id.fragment_container_action, new PricingFragment());
    			break;
    	case ACTIONS.NO_DELIVERY: listButtonUtil.selectOption(selectedFragAction);
    			loadFragment(R.id.fragment_container_action, new NoDeliveryFragment());
    			break;
    	case ACTIONS.PAY_RECEIPT: listButtonUtil.selectOption(selectedFragAction);
    			loadFragment(R.id.fragment_container_action, new PaymentReceiptFragment());
    			break;
    	case ACTIONS.LEAK_TEST: listButtonUtil.selectOption(selectedFragAction);
                Fragment leakTestFrag = new LeakTestFragment();
                // When the three-minute leak test feature is on, LeakTestExtFragment replaces the
                // default leak test fragment.
                if(SharedPrefsUtils.OrgFeatureSettings.isUse3MinuteLeakTestEnabled()){
                    leakTestFrag = new LeakTestExtFragment();
                }
                loadFragment(R.id.fragment_container_action, leakTestFrag);
    			break;
    	case ACTIONS.METER_READ: listButtonUtil.selectOption(selectedFragAction);
                loadFragment(R.id.fragment_container_action, new MeterReadingFragment());
    			break;
    	case ACTIONS.TANK_MAIN: listButtonUtil.selectOption(selectedFragAction);
    			break;
    	case ACTIONS.PUMP_OUT: listButtonUtil.selectOption(selectedFragAction);
                loadFragment(R.id.fragment_container_action, new PumpOutFragment());
                break;
        case ACTIONS.CYL_EXCH: listButtonUtil.selectOption(selectedFragAction);
    			loadFragment(R.id.fragment_container_action, new CylinderExchangeFragment());
    			break;
    	}
    }

    /**
     * Lets fragments show or hide a checklist entry through the same ListButtonUtil the activity
     * uses.
     */
    public void hideActionInCheckList(int resourceId, boolean flag){
        listButtonUtil.hideChecklistButton(resourceId, flag);
    }

    /**
     * Maps a boolean to the checked or unchecked drawable and puts it on the right side of the
     * button.
     */
    public void setButtonCheckedStatus(int resourceId, boolean isChecked){
        int checkDrawableId = R.drawable.checklist_icon_unchecked;
        if(isChecked){
            checkDrawableId = R.drawable.checklist_icon_checked;
        }

        listButtonUtil.setButtonCheckedStatusIconRight(resourceId, checkDrawableId);
    }

    /**
     * Turns a checklist button id into an ACTIONS value. The tank maintenance button has no case,
     * so tapping it falls to default and changes nothing.
     */
    class ListButtonClickListener implements ListButtonListenerInterface {
        @Override
        public void onClickResult(int buttonId) {
            switch(buttonId) {
                case R.id.btn_main_action_show_delivery_frag:
                    loadSelectedFragmentAction(MainActionActivity.ACTIONS.DELIVERY);
                    break;
                case R.id.btn_main_action_show_pricing_frag:
                    loadSelectedFragmentAction(MainActionActivity.ACTIONS.PRICING);
                    break;
                case R.id.btn_main_action_show_no_delivery_frag:
                    loadSelectedFragmentAction(MainActionActivity.ACTIONS.NO_DELIVERY);
                    break;
                case R.id.btn_main_action_show_payment_frag:
                    loadSelectedFragmentAction(MainActionActivity.ACTIONS.PAY_RECEIPT);
                    break;
                case R.id.btn_main_action_show_leaktest_frag:
                    loadSelectedFragmentAction(MainActionActivity.ACTIONS.LEAK_TEST);
                    break;
                case R.id.btn_main_action_show_meter_reading_frag:
                    loadSelectedFragmentAction(MainActionActivity.ACTIONS.METER_READ);
                    break;
                case R.id.btn_main_action_show_pump_out_frag:
                    loadSelectedFragmentAction(MainActionActivity.ACTIONS.PUMP_OUT);
                    break;
                case R.id.btn_main_action_show_cylinder_frag:
                    loadSelectedFragmentAction(MainActionActivity.ACTIONS.CYL_EXCH);
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Reads the order, customer and tank off the main thread and then fills the header on the UI
     * thread. The requested action is kept so the right fragment can be loaded at the end.
     */
    class GetDataAsync extends AsyncTask<String, String, String>{
    	/**
    	 * Starts as an empty Tank, so onPostExecute still has an object to read if the lookup
    	 * throws before replacing it.
    	 */
    	Tank tank = new Tank();
        private int mSelectedAction;

        public GetDataAsync(int selectedAction){
            mSelectedAction = selectedAction;
        }

        @Override
		protected String doInBackground(String... params) {
			try{
				// The order is read first because the customer lookup is keyed by the order's
				// account, while the tank lookup uses the account id from the intent. If one step
				// throws, the steps after it are skipped and their fields keep their earlier
				// values.
				order 					= SolvaViaApp.stateDbConn.orderDAO.getOrderDetails(mOrderId);
		    	customerDetailsObj 		= SolvaViaApp.pricingDbConn.getCustomerDetails(order.getsAccount());
		    	tank					= SolvaViaApp.pricingDbConn.getTankDetails(mAccountId);
		    	// Copies the tank serial number into the customer object so the header and any
		    	// fragment reading customerDetailsObj see it there.
		    	customerDetailsObj.setTankSerialNum(tank.getTankSerialNumber());

			}catch(Exception e){
				Log.e("DDPro", e.getMessage(), e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String s){
			super.onPostExecute(s);

			// If the background load failed, customerDetailsObj or order is null. The first
			// dereference then throws, the rest of the header stays empty and the catch logs the
			// error.
			try{
				accountIdTxt.setText(customerDetailsObj.getAccountNum());
		        custNameTxt.setText(customerDetailsObj.getCustName());
		        custStreetTxt.setText(customerDetailsObj.getActFullAddress());
		        // Joins the parts as city, comma, state, space and zip, for example "City, ST
		        // 12345".
		        custCityStateZipTxt.setText(customerDetailsObj.getCustCity() + ", " + customerDetailsObj.getCustState() + " " + customerDetailsObj.getCustZip5());
		        custPhoneNumTxt.setText(customerDetailsObj.getCustPhone());
		        productNameTxt.setText(customerDetailsObj.getProductName());
		        codStatusTxt.setText(utils.setCODLabel(MainActionActivity.this, customerDetailsObj.isCodCustomer()));
                utils.formatCODBudgetTextColor(codStatusTxt, R.style.textDarkStyleSmall);
		        budgetStatusTxt.setText(utils.setBudgetLabel(MainActionActivity.this, customerDetailsObj.isBudget()));
                utils.formatCODBudgetTextColor(budgetStatusTxt, R.style.textDarkStyleSmall);
		        balanceAmtTxt.setText(customerDetailsObj.getBalance());
                utils.formatBalanceTextColor(balanceAmtTxt, R.style.textDarkStyleSmall);
		        custDelTypeTxt.setText(customerDetailsObj.getCustDeliveryTypeLabel());

		        regPriceTxt.setText(utils.formatDecimalString(customerDetailsObj.getPrice()));
		        conPriceTxt.setText(utils.formatDecimalString(customerDetailsObj.getContractPrice()));
		        conVolumeTxt.setText(customerDetailsObj.getVolRemaining());

		        // The notes text is kept in the button's tag and shown by onClick when the button
		        // is tapped.
		        accountNotesBtn.setTag(customerDetailsObj.getAccountNotes());

		        tankSerialNumTxt.setText(customerDetailsObj.getTankSerialNum());
		        tankSizeTxt.setText(customerDetailsObj.getTankSize());
		        gssiDateTxt.setText(tank.getGSSIDate());
		        oeiDateTxt.setText(tank.getOEIDate());
		        tankLocationDescTxt.setText(customerDetailsObj.getAccountLocation());

		        String specialNotes = "";
		        // Special notes are appended after two line breaks and the localized label only
		        // when they are non-empty. Otherwise the order notes tag holds only the remarks.
		        if(!order.getSpecialNotes().isEmpty()) {
                    specialNotes = "\n\n" + getResources().getString(R.string.Special_Notes_colon) + order.getSpecialNotes();
                }

                orderNotesBtn.setTag(order.getRemarks() + specialNotes);

                dispatchPriceTxt.setText(utils.formatDecimalString(order.getDispatchPrice()));

				if(SharedPrefsUtils.DeliverySettings.isHideAccountInfoInActionChecked()){
					LinearLayout accountDetailsLinLay = (LinearLayout) findViewById(R.id.linlay_main_action_account_details_container);
					accountDetailsLinLay.setVisibility(View.GONE);
				}

                // Chained here so the icons are set after the header is filled. It is skipped
                // whenever an earlier line in this block throws.
                new GetActionCheckListStatusAsync().execute();

			}catch(Exception e){ 
				Log.e("DDPro", e.getMessage(), e);
			} finally{
                // Runs in finally so the selected fragment still loads when filling the header
                // fails.
                loadSelectedFragmentAction(mSelectedAction);
			}
		}
    }



    /**
     * Reads the saved action rows for the order and sets each checklist icon from its flag. Rows
     * are matched by exact action name.
     */
    class GetActionCheckListStatusAsync extends AsyncTask<String, String, Boolean>{
        ArrayList<Action> actionList;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // If this query throws, actionList stays null. The loop in onPostExecute then
                // throws, and its catch leaves every icon unchanged.
                actionList = SolvaViaApp.stateDbConn.actionDAO.getActionStatuses(mOrderId);
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            try {
                for (Action action : actionList) {
                    // A flagged Delivery or No Delivery row makes the hidden pricing button
                    // visible, with an unchecked icon. Delivery and Pricing only ever receive the
                    // checked icon here; a cleared flag leaves their icon as it was.
                    if (action.getActionName().equals("Delivery") && action.isActionFlagSet()) {
                        listButtonUtil.setButtonCheckedStatusIconRight(R.id.btn_main_action_show_delivery_frag, R.drawable.checklist_icon_checked);
                        hideActionInCheckList(R.id.btn_main_action_show_pricing_frag, false);
                        listButtonUtil.setButtonCheckedStatusIconRight(R.id.btn_main_action_show_pricing_frag, R.drawable.checklist_icon_unchecked);
                    }
                    if (action.getActionName().equals("No Delivery") && action.isActionFlagSet()) {
                        listButtonUtil.setButtonCheckedStatusIconRight(R.id.btn_main_action_show_no_delivery_frag, R.drawable.checklist_icon_checked);
                        hideActionInCheckList(R.id.btn_main_action_show_pricing_frag, false);
                        listButtonUtil.setButtonCheckedStatusIconRight(R.id.btn_main_action_show_pricing_frag, R.drawable.checklist_icon_unchecked);
                    } else if (action.getActionName().equals("No Delivery") && !action.isActionFlagSet()) {
                        listButtonUtil.setButtonCheckedStatusIconRight(R.id.btn_main_action_show_no_delivery_frag, R.drawable.checklist_icon_unchecked);
                    }
                    if (action.getActionName().equals("Pricing") && action.isActionFlagSet()) {
                        listButtonUtil.setButtonCheckedStatusIconRight(R.id.btn_main_action_show_pricing_frag, R.drawable.checklist_icon_checked);
                    }
                    if (action.getActionName().equals("PaymentReceipt") && action.isActionFlagSet()) {
                        listButtonUtil.setButtonCheckedStatusIconRight(R.id.btn_main_action_show_payment_frag, R.drawable.checklist_icon_checked);
                    } else if (action.getActionName().equals("PaymentReceipt") && !action.isActionFlagSet()) {
                        listButtonUtil.setButtonCheckedStatusIconRight(R.id.btn_main_action_show_payment_frag, R.drawable.checklist_icon_unchecked);
                    }
                    if (action.getActionName().equals("Leak Test") && action.isActionFlagSet()) {
                        listButtonUtil.setButtonCheckedStatusIconRight(R.id.btn_main_action_show_leaktest_frag, R.drawable.checklist_icon_checked);
                    } else if (action.getActionName().equals("Leak Test") && !action.isActionFlagSet()) {
                        listButtonUtil.setButtonCheckedStatusIconRight(R.id.btn_main_action_show_leaktest_frag, R.drawable.checklist_icon_unchecked);
                    }
                    if (action.getActionName().equals("Meter Reading") && action.isActionFlagSet()) {
                        listButtonUtil.setButtonCheckedStatusIconRight(R.id.btn_main_action_show_meter_reading_frag, R.drawable.checklist_icon_checked);
                    } else if (action.getActionName().equals("Meter Reading") && !action.isActionFlagSet()) {
                        listButtonUtil.setButtonCheckedStatusIconRight(R.id.btn_main_action_show_meter_reading_frag, R.drawable.checklist_icon_unchecked);
                    }
                    if (action.getActionName().equals("Tank Maintenance") && action.isActionFlagSet()) {
                        listButtonUtil.setButtonCheckedStatusIconRight(R.id.btn_main_action_show_tank_maintenance, R.drawable.checklist_icon_checked);
                    } else if (action.getActionName().equals("Tank Maintenance") && !action.isActionFlagSet()) {
                        listButtonUtil.setButtonCheckedStatusIconRight(R.id.btn_main_action_show_tank_maintenance, R.drawable.checklist_icon_unchecked);
                    }
                    if (action.getActionName().equals("Pump Out") && action.isActionFlagSet()) {
                        listButtonUtil.setButtonCheckedStatusIconRight(R.id.btn_main_action_show_pump_out_frag, R.drawable.checklist_icon_checked);
                    } else if (action.getActionName().equals("Pump Out") && !action.isActionFlagSet()) {
                        listButtonUtil.setButtonCheckedStatusIconRight(R.id.btn_main_action_show_pump_out_frag, R.drawable.checklist_icon_unchecked);
                    }
                    if (action.getActionName().equals("Cylinder Exchange") && action.isActionFlagSet()) {
                        listButtonUtil.setButtonCheckedStatusIconRight(R.id.btn_main_action_show_cylinder_frag, R.drawable.checklist_icon_checked);
                    } else if (action.getActionName().equals("Cylinder Exchange") && !action.isActionFlagSet()) {
                        listButtonUtil.setButtonCheckedStatusIconRight(R.id.btn_main_action_show_cylinder_frag, R.drawable.checklist_icon_unchecked);
                    }
                }
            }catch(Exception e){
                Log.e("DDPro", e.getMessage(), e);
            }
        }
    }

    /**
     * Public entry for fragments to re-read the action rows after they save one, for example
     * through saveAction.
     */
    public void refreshActionsStatusCheckList(){
        new GetActionCheckListStatusAsync().execute();
    }

	/**
	 * Handles the three header buttons; the checklist buttons go through ListButtonClickListener
	 * instead. The note dialogs show the tag text set by GetDataAsync, or an empty string if the
	 * tag was never set.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_main_action_show_account_notes:
            DialogUtil dialogUtil = new DialogUtil(this, getResources().getString(R.string.Account_Notes), accountNotesBtn.getTag() != null ? accountNotesBtn.getTag().toString() : "", DialogUtil.DialogButtonStyle.ButtonOk, null);
            dialogUtil.show();
			break;

		case R.id.btn_main_action_show_order_notes:
            DialogUtil orderNotesDialogUtil = new DialogUtil(this, getResources().getString(R.string.Order_Notes), orderNotesBtn.getTag() != null ? orderNotesBtn.getTag().toString() : "", DialogUtil.DialogButtonStyle.ButtonOk, null);
            orderNotesDialogUtil.show();
			break;

		case R.id.btn_main_action_show_sign_cap:
            // The signature dialog receives the order id, so whatever it captures is tied to this
            // order.
            DialogUtil signatureCapture = new DialogUtil(this, getResources().getString(R.string.Signature_Capture), getResources().getString(R.string.Please_draw_signature), mOrderId, DialogUtil.DialogButtonStyle.ButtonOKSignView, null);
            signatureCapture.show();
			break;

		default:
			break;

		}
	}

	/**
	 * Asks whether to go back to the tickets list; ReturnToTicketsDialogListener acts on the
	 * answer.
	 */
	public void showCompletedTicketPrompt(){
		new DialogUtil(MainActionActivity.this, getResources().getString(R.string.Alert_exclam), getResources().getString(R.string.Completed_ticket_back_to_list), DialogUtil.DialogButtonStyle.ButtonYesNo, new ReturnToTicketsDialogListener()).show();
	}
	
	/**
	 * Yes or No sets isReturnToTicketsList, and any other result keeps its previous value. When
	 * the restart-printer setting is on, a printer reset runs first and navigation waits for
	 * RestartPrinterListener. Otherwise navigation happens here.
	 */
	class ReturnToTicketsDialogListener implements DialogListenerInterface {
		@Override
        public void dialogResult(DialogUtil.DialogResultObject result) {
            try{
                switch(result.getDialogResult()) {
                    case ResultYes:
                        isReturnToTicketsList = true;
                        break;

                    case ResultNo:
                        isReturnToTicketsList = false;
                        break;

                }

				if(SharedPrefsUtils.AdditionalSettings.isRestartPrinterAfterDeliveryChecked()) {
                    new PrinterTemplateUtil(MainActionActivity.this, PrinterTemplateUtil.PRINT_TYPE.RESET, null, new RestartPrinterListener()).printTemplateTask();
                }else{
                    if (isReturnToTicketsList) {
                        launchActivity(new Intent(MainActionActivity.this, TicketsActivity.class));
                    }
                }
            }catch(Exception e){
                Log.e("DDPro", e.getMessage(), e);
            }
        }
	}

    /**
     * Navigates with whatever print result comes back, so a failed reset still returns to the
     * tickets list when that was chosen.
     */
    class RestartPrinterListener implements PrinterResultListenerInterface{
		@Override
        public void printerResult(PrinterTemplateUtil.PRINT_RESULT result){
			if(isReturnToTicketsList) {
				launchActivity(new Intent(MainActionActivity.this, TicketsActivity.class));
			}
		}
	}

    /**
     * Prints the stored invoice bitmap only on Yes. The finally block clears the bitmap and
     * document name after any answer, so the next showInvoiceImageDialog starts from empty state.
     */
    class PrintImageDialogListener implements DialogListenerInterface{
    	@Override
        public void dialogResult(DialogUtil.DialogResultObject result) {
            try{
                switch(result.getDialogResult()) {
                    case ResultYes:
                        PrinterDocumentUtil printerDocumentUtil = new PrinterDocumentUtil(MainActionActivity.this);
                        printerDocumentUtil.printInvoiceDocumentBitmapTask(showDocBmp, true, mDocName);
                        break;
                }
            }catch(Exception e){
                Log.e("DDPro", e.getMessage(), e);
            }finally{
            	if(showDocBmp != null){
            		showDocBmp = null;
            	}
            	mDocName = "";
            }
        }
    }


	public String getOrderId() {
		return mOrderId;
	}

	public String getAccountId() {
		return mAccountId;
	}

	public CustomerDetailsObj getCustomerDetailsObj() {
		return customerDetailsObj;
	}
	
	
	/**
	 * Inserts one action row for the current order with the name and flag as given.
	 * GetActionCheckListStatusAsync reads these rows back and matches names such as "Delivery"
	 * exactly. Returns the DAO's result.
	 */
	public boolean saveAction(String actionName, String actionStatus){
		boolean success = false;
		ContentValues actionsValues = new ContentValues();
		actionsValues.put("actionName", actionName);
		actionsValues.put("actionFlag", actionStatus);
		actionsValues.put("order_id", mOrderId);
		
		success = SolvaViaApp.stateDbConn.actionDAO.insertActions(actionsValues);
		return success;
	}

	public void setOutOfGasFlag(boolean flag) {
		this.isOutOfGas = flag;
	}

	public boolean getOutOfGasFlag(){
		return isOutOfGas;
	}

	
	public void setOverfillFlag(boolean flag) {
		this.isOverfill = flag;
	}

	public boolean getOverfillFlag(){
		return isOverfill;
	}

	public void setPumpAndPrintedFlag(boolean flag) {
		this.isPumpAndPrinted = flag;
	}

	public boolean isPumpAndPrinted(){
		return isPumpAndPrinted;
	}

	public void setDeliveryEditedFlag(boolean flag) {
		this.isDeliveryEdited = flag;
	}

	public boolean isDeliveryEdited(){
		return isDeliveryEdited;
	}

	public String getNoDeliveryReason() {
		return noDeliveryReason;
	}

	public void setNoDeliveryReason(String reason) {
		this.noDeliveryReason = reason;
	}

	
	/**
	 * An order already in a finished status is left untouched and counted as success. Otherwise
	 * only status_id is updated. An exception returns false.
	 */
	public boolean updateOrderStatus(String ordStatusId){
		boolean rtnFlag = false;
		
		try{
			if(SolvaViaApp.stateDbConn.orderDAO.isOrderStatusFinished(mOrderId)){
				rtnFlag = true;
			}else{
				ContentValues values = new ContentValues();
		        values.put("status_id", ordStatusId);
		        rtnFlag = SolvaViaApp.stateDbConn.orderDAO.updateOrder(values, mOrderId);
			}
		}catch(Exception e){
			Log.e("DDPro", e.getMessage(), e);
		}
        return rtnFlag;
	}

	
	/**
	 * BitmapFactory.decodeFile returns null when the archived file is missing or cannot be
	 * decoded, and in that case a toast is shown instead of the dialog. The document name is
	 * stored before that check, so it is set even when no dialog appears.
	 */
	public void showInvoiceImageDialog(String docName){
		try{
            showDocBmp = BitmapFactory.decodeFile(utils.getArchivedInvoiceImageFilePath(mOrderId, docName));
            mDocName = docName;
            if(showDocBmp != null) {
                new DialogUtil(MainActionActivity.this, getResources().getString(R.string.Alert_exclam),
                        getResources().getString(R.string.Would_like_to_print_qm),
                        DialogUtil.DialogButtonStyle.ButtonYesNoImageView, showDocBmp, new PrintImageDialogListener()).show();
            }else{
                showToast(getResources().getString(R.string.Failed_find_image_archive_reprint));
            }
        }catch(Exception e){
			Log.e("DDPro", e.getMessage(), e);
            showToast(getResources().getString(R.string.Failed_find_image_archive_reprint));
		}
	}

	/**
	 * Shows the declining-balance prompt for this order only when the invoice setting is on.
	 */
	public void printDecliningBalance(boolean isPrintFinish) {
		try {
			if (SharedPrefsUtils.InvoiceSettings.isPrintDecliningBalanceChecked()) {
					utils.showPrintDecliningBalancePrompt(MainActionActivity.this, mOrderId);
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}

    /**
     * When the do-not-print-first-invoice setting is on, that exception is recorded first so it
     * appears in the list read back for this action type. If anything throws, the empty list
     * created above is returned.
     */
    public ArrayList<DeliveryException> generateDeliveryExceptions(ActionTypeUtil.TYPE actionType){
        ArrayList<DeliveryException> deliveryExceptions = new ArrayList<>();
        try{
            if(SharedPrefsUtils.InvoiceSettings.isDoNotPrintFirstInvoiceChecked()){
                SolvaViaApp.stateDbConn.deliveryExceptionDAO.insertUpdateDeliveryException(mOrderId,
                        DeliveryExceptionType.DRIVER_SELECTED_NOT_TO_LEAVE_INVOICE, actionType);
            }
            deliveryExceptions = SolvaViaApp.stateDbConn.deliveryExceptionDAO.getDeliveryExceptions(mOrderId, actionType);
        }catch(Exception e){
            Log.e("DDPro", e.getMessage(), e);
        }
        return deliveryExceptions;
    }

    /**
     * Does nothing unless account or delivery geocoding is enabled. With GPS off, it shows a popup
     * and sends a message addressed to Dispatch, and the Handler is never called. With GPS on, it
     * clears the success flag and starts a new polling task.
     */
    public void runAutoGeoCode(Handler actionCallbackHandler){
        try{
            if (SharedPrefsUtils.DeliverySettings.isAutoGeoCodeChecked() || SharedPrefsUtils.DeliverySettings.isCaptureDeliveryGeoCodeChecked()) {
                Log.i("DDPro-Geocode", "MainActionActivity.runAutoGeoCode() - Initialized for Account#: " + mAccountId);
                if (utils.isGPSEnabled(MainActionActivity.this)) {
                    geoCodeSuccess = false;
                    geoCodeAsyncTask = new GeoCodeAsyncTask(actionCallbackHandler);
                    geoCodeAsyncTask.execute();
                } else {
                    utils.showPopUpNoRefresh(this, getResources().getString(R.string.GPS_not_enabled_Turn_on_and_manually_geocode));
                    new ServerComAPI(getApplicationContext()).insertMessageRequest("Dispatch", "",
                            String.format(getResources().getString(R.string.Driver_GPS_off_Unable_to_geocode_account_and_delivery), SharedPrefsUtils.Driver.getDriverName()), false);
                }
            }
        }catch(Exception e){
			Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Arguments go in longitude-then-latitude order, account point first and captured point
     * second, each parsed from its string form. customerDetailsObj must already be loaded by
     * GetDataAsync.
     */
    public boolean isDeliveryLocationInRange(TrackingPing capturedGeoPing){
        return AccountActivity.isLocationDistanceInRange(utils.parseDouble(customerDetailsObj.getActLongitude()),
                utils.parseDouble(customerDetailsObj.getActLatitude()),
                utils.parseDouble(capturedGeoPing.getLongitude()),
                utils.parseDouble(capturedGeoPing.getLatitude()));
    }

    /**
     * Records both an alert transaction and a stored delivery exception for a delivery point that
     * does not match the account location.
     */
    public void generateDeliveryGeocodeValidationAlertAndException(ActionTypeUtil.TYPE actionType){
    	try{
    	    AlertsUtil alertsUtil = new AlertsUtil(MainActionActivity.this, customerDetailsObj);
            alertsUtil.createAlertTransaction(AlertsUtil.TYPE.GEOCODE_DOES_NOT_MATCH_CUSTOMER_TANK_LOCATION);
            SolvaViaApp.stateDbConn.deliveryExceptionDAO.insertUpdateDeliveryException(mOrderId,
                    DeliveryExceptionType.DELIVERY_GEOCODE_NOT_MATCH_ACCOUNT_GEOCODE, actionType);
        }catch(Exception e){
			Log.e("DDPro", e.getMessage(), e);
		}
    }

    /**
     * onPreExecute runs on the UI thread, shows a spinner and starts the location request.
     * doInBackground waits for the callback's flag, and onPostExecute reports success to the
     * Handler or offers a retry.
     */
    private class GeoCodeAsyncTask extends AsyncTask<String, String, Boolean> {
        private Handler actionCallBackHandler = null;

        public GeoCodeAsyncTask(Handler actCallbackHandler){
            actionCallBackHandler = actCallbackHandler;
        }

        @Override
        protected void onPreExecute() {
            try{
                Log.i("DDPro", "MainActionActivity.GeoCodeAsyncTask.onPreExecute()");
                Log.i("DDPro-Geocode", "MainActionActivity.GeoCodeAsyncTask.onPreExecute() - Geocoding starting for Account#: " + mAccountId);

                super.onPreExecute();

                progressDialog = ProgressDialog.show(MainActionActivity.this, getResources().getString(R.string.Geocode), getResources().getString(R.string.Locating_Please_wait), true);
                progressDialog.setIndeterminate(true);
                // Cancelling the dialog only closes it; the polling task keeps running and still
                // reaches onPostExecute.
                progressDialog.setCancelable(true);

                GetGeoCode myLocation = new GetGeoCode();
                myLocation.getLocation(MainActionActivity.this, locationResult);

            }catch(Exception e){
                Log.e("DDPro", e.getMessage(), e);
                Log.e("DDPro-Geocode", "MainActionActivity.GeoCodeAsyncTask.onPreExecute() - Error: " + e.getMessage(), e);
            }
        }

        /**
         * Sleeps before each check. The count goes up only after a failed check, and the loop
         * stops once the count has reached 10. Traced: after the 11th sleep the count is 10, so
         * the loop gives up about 11 seconds after starting, and a success is seen at most about
         * one second after the flag is set.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            Log.i("DDPro", "MainActionActivity.GeoCodeAsyncTask.doInBackground()");
            boolean result = false;
            int numSeconds = 0;
            try{
                while(true){
                    Thread.sleep(1 * 1000);    //sleep for 1 second

                    if(geoCodeSuccess){
                        result = true;
                        break;
                    }
                    if(numSeconds >= 10){
                        break;
                    }
                    numSeconds++;
                }
            }catch (Exception e){
                Log.e("DDPro", e.getMessage(), e);
            }

            return result;
        }

        @Override
        protected void onCancelled(){
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Boolean success) {
            Log.i("DDPro", "MainActionActivity.GeoCodeAsyncTask.onPostExecute()");
            super.onPostExecute(success);

            //Stop Progress Bar if Active
            if(progressDialog != null){
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }

            //Check if success and show error/success message
            if(success){
                if (SharedPrefsUtils.DeliverySettings.isAutoGeoCodeChecked()) {
                    showToast(getResources().getString(R.string.Account_geocode_success));
                }
                if(SharedPrefsUtils.DeliverySettings.isCaptureDeliveryGeoCodeChecked()) {
                    showToast(getResources().getString(R.string.Delivery_geocode_success));
                }
                if(actionCallBackHandler != null){
                    Message msg = new Message();
                    msg.obj = capturedGeoPing;
                    actionCallBackHandler.sendMessage(msg);
                }

            }else {
                // On failure the driver chooses. Yes calls runAutoGeoCode again with the same
                // Handler, which starts a fresh task with the flag cleared. No sends the Handler
                // an empty Message, so its obj is null, and sends a message addressed to Dispatch
                // naming the driver and account.
                AlertDialog.Builder dialog = new AlertDialog.Builder(MainActionActivity.this);

                DialogInterface.OnClickListener yesBtn = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        runAutoGeoCode(actionCallBackHandler);
                    }
                };

                DialogInterface.OnClickListener noBtn = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(actionCallBackHandler != null){
                            actionCallBackHandler.sendMessage(new Message());
                        }
                        new ServerComAPI(getApplicationContext()).insertMessageRequest("Dispatch", "",
                                String.format(getResources().getString(R.string.Driver_name_chose_not_to_re_geocode_account_val), SharedPrefsUtils.Driver.getDriverName(), mAccountId), false);
                    }
                };

                dialog.setTitle(getResources().getString(R.string.Geocode_Error));
                dialog.setMessage(getResources().getString(R.string.Location_not_found_Try_again));
                dialog.setPositiveButton(getResources().getString(R.string.Yes), yesBtn);
                dialog.setNegativeButton(getResources().getString(R.string.No), noBtn);
                dialog.show();
            }
            //END - Check if success and show error/success message

        }
    }

}
