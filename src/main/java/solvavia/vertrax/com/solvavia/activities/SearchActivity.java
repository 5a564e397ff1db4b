/*
 * Runs the account search screen: the user enters any mix of account id, name, address and
 * product, the pricing database is queried in the background, and the matches appear in a list
 * fragment that can be swapped for a details fragment. When an account has been chosen, the user
 * can geocode it from GPS or create an order. The order is made either online, through a chain of
 * server requests handled by one listener, or offline, by inserting local records. Either path
 * ends in an action chooser that launches MainActionActivity. The steps share state through
 * activity fields: selectedSAccount, customerDetailsObj, createdOrderId and the pricing and
 * assignment flags, which public setters and the click handler fill in before the order paths read
 * them.
 */
package solvavia.vertrax.com.solvavia.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.fragments.shift.SearchDetailsFragment;
import solvavia.vertrax.com.solvavia.fragments.shift.SearchListFragment;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.model.CustomerDetailsObj;
import solvavia.vertrax.com.solvavia.pricing.model.Product;
import solvavia.vertrax.com.solvavia.service.ServerComAPI;
import solvavia.vertrax.com.solvavia.service.listenerinterface.ServerComListenerInterface;
import solvavia.vertrax.com.solvavia.service.model.HTTPResponseObjUtil;
import solvavia.vertrax.com.solvavia.service.model.TrackingPing;
import solvavia.vertrax.com.solvavia.state.model.SAccount;
import solvavia.vertrax.com.solvavia.utility.CreateMobileOrderUtil;
import solvavia.vertrax.com.solvavia.utility.GetGeoCode;
import solvavia.vertrax.com.solvavia.utility.ShiftStartEndStateValidationUtil;
import solvavia.vertrax.com.solvavia.utility.utils;
import solvavia.vertrax.com.solvavia.utility.view.DialogListenerInterface;
import solvavia.vertrax.com.solvavia.utility.view.DialogUtil;
import solvavia.vertrax.com.solvavia.utility.view.SelectActionDialogListenerInterface;
import solvavia.vertrax.com.solvavia.utility.view.SelectActionDialogUtil;
import solvavia.vertrax.com.solvavia.utility.view.model.SearchListObj;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Also acts as the product spinner's selection listener, so the chosen spinner position is turned
 * into selectedProductId as soon as it changes.
 */
public class SearchActivity extends BaseActionBarActivity implements AdapterView.OnItemSelectedListener {
	EditText accountIdEdt, nameEdt, addressEdt;
	Spinner productSpn;
	
	
	Button searchBtn, backBtn, geocodeBtn, createBtn, clearBtn, exitBtn;
	TextView numRecordsTxt;
	RadioButton showAllAccountRadBtn, showActiveAccountsRadBtn;
	
	SearchListFragment searchListFrag;
	SearchDetailsFragment searchDetailsFrag;
	
	SearchListObj searchListObj;
	/**
	 * Null until the first search completes; afterwards it holds the rows from the last search,
	 * and clearing the screen replaces it with an empty list.
	 */
	private ArrayList<HashMap<String, String>> searchItemListMaps;
	
	/**
	 * Kept parallel to the spinner entries, with index 0 holding 0 for the prompt entry; e.g.
	 * products A (id 7) and B (id 9) give spinner entries [prompt, A, B] and ids [0, 7, 9].
	 */
	ArrayList<Integer> productIdsList = new ArrayList<>();
	/**
	 * Zero means no product filter; the search validation and criteria building both rely on that.
	 */
	int selectedProductId;
	
	
	
	
	ProgressDialog geoCodeProgressDialog, orderReqProgressDialog; 
	/**
	 * Empty until an order is created offline or assigned online; it is handed to
	 * MainActionActivity as "order_id" and reset whenever the selection is cleared.
	 */
	String createdOrderId = "";
	
	/**
	 * Stays null until setSelectedSAccount is called; the geocode, offline order and
	 * action-chooser paths all dereference it.
	 */
	SAccount selectedSAccount = null;
	CustomerDetailsObj customerDetailsObj = new CustomerDetailsObj();
	/**
	 * Both flags are set when Create is tapped and read later by the offline order task to decide
	 * whether to send a dispatch message.
	 */
	boolean isPricingValid = false, isInActive = false;
	/**
	 * Tells the online failure handler whether the server has already assigned an order, which
	 * decides between falling back to an offline order and only reporting the error.
	 */
	boolean isOrderAssigned = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			
			// The layout must be inflated before any findViewById call below, or every lookup
			// would return null.
			inflateChildActivity(this, R.layout.activity_search);
			
			accountIdEdt = (EditText) findViewById(R.id.edt_search_account_id);
			nameEdt = (EditText) findViewById(R.id.edt_search_name);
			addressEdt = (EditText) findViewById(R.id.edt_search_address);
			
			productSpn = (Spinner) findViewById(R.id.spn_search_products);
			productSpn.setOnItemSelectedListener(this);
			
			searchBtn = (Button) findViewById(R.id.btn_search_search);
			
			backBtn = (Button) findViewById(R.id.btn_search_back_to_list);
			
			geocodeBtn = (Button) findViewById(R.id.btn_search_geocode);
			
			createBtn = (Button) findViewById(R.id.btn_search_create_order);
			
			clearBtn = (Button) findViewById(R.id.btn_search_clear);
			
			exitBtn = (Button) findViewById(R.id.btn_search_exit);
			
			numRecordsTxt = (TextView) findViewById(R.id.txt_search_number_records);
			
			showAllAccountRadBtn = (RadioButton) findViewById(R.id.rad_search_show_all_accounts);
			
			showActiveAccountsRadBtn = (RadioButton) findViewById(R.id.rad_search_show_active_accounts);
			
			// The spinner has no adapter until this task finishes; its onPostExecute fills it with
			// the product names.
			new GetDataAsync(GetDataAsync.GET_PRODUCTS).execute();
			
		} 
		catch (Exception e) {
			// Failures are only logged, so any view lookups after the failing step are left null.
			Log.e("DDPro", e.getMessage(), e);
		}
	}
	
	
	/** Click handler for search activity buttons. */
	public void searchOnClick(View v) {
		// Each case is chosen by the id of the tapped view, so every button that should reach this
		// handler needs one of these ids.
		switch(v.getId()) {
			case R.id.btn_search_search:
				
				// Validate search fields, if valid lookup accounts and fill in search list result #'s
				if (isSearchCriteriaValid()) {
					// The query runs in the background against the searchListObj that the
					// validation call just built.
					new GetDataAsync(GetDataAsync.GET_SEARCH_LIST_ITEMS).execute();
				}
				break;
				
			case R.id.btn_search_back_to_list: {
				backToSearchList();	
			}
				break;
				
			case R.id.btn_search_clear: 
				clearSearchFieldsViews();
				break;
				
			case R.id.btn_search_geocode: {
				
				// Geocoding writes coordinates against the selected account, so it cannot go ahead
				// without one.
				if (utils.isStringEmpty(selectedSAccount)) {
                    DialogUtil dUtil = new DialogUtil
                            (this, getResources().getString(R.string.Alert_exclam),
                                    getResources().getString(R.string.Must_select_an_account_to_geocode),
                                    DialogUtil.DialogButtonStyle.ButtonOk, null);
                    dUtil.show();
				}
				else {
					confirmGeoCodeRequest();
				}
			}
				break;
				
			case R.id.btn_search_create_order: {
				
				utils.tempDisableButton(this, R.id.btn_search_create_order, 2000);
				// Validate shift is active if not popup need start shift message to user...
				ShiftStartEndStateValidationUtil shiftStartEndValidationUtil = new ShiftStartEndStateValidationUtil(this);
				
				// Pricing checks and order creation happen only when the shift check passes;
				// otherwise nothing more is done here.
				if (shiftStartEndValidationUtil.isShiftValidForWork()) {
                    // Confirm that pricing is valid for the account selected
                    isPricingValid = SolvaViaApp.pricingDbConn.doesAccountPricingRecordExist(selectedSAccount);
                    // Confirm that the account is active for work
                    isInActive = SolvaViaApp.pricingDbConn.isAccountInactive(selectedSAccount);
                    // An account with no pricing record, or one marked inactive, still allows an
                    // order, but only after the user answers Yes in this dialog;
                    // CreateTicketWithMissingPricingListener then calls createOrderCheck.
                    if (!isPricingValid || isInActive) {
                        DialogUtil dUtil = new DialogUtil
                                (this, getResources().getString(R.string.Alert_exclam),
                                        getResources().getString(R.string.This_account_is_missing_pricing_information_Are_you_sure_you_want_to_create_a_ticket),
                                        DialogUtil.DialogButtonStyle.ButtonYesNo, new CreateTicketWithMissingPricingListener());
                        dUtil.show();
                    } else {
                        createOrderCheck();
                    }
				}
			}
				break;
				
			case R.id.btn_search_exit:
				finish();
				break;
		}
	}
	
	/**
	 * Checks the mobile preference to determine if the order should be created online or offline
	 */
	private void createOrderCheck() {
		// The online path starts with an "open order exists" request whose answer drives
		// CreateOnlineOrderListener; the offline path goes straight to inserting local records.
		if (SharedPrefsUtils.DeliverySettings.isAttemptOnlineOrderCreationChecked()) {
			// Run online order creation async
            // Show wait
            orderReqProgressDialog = ProgressDialog.show(SearchActivity.this, getString(R.string.Alert_exclam), getString(R.string.Attempting_get_tickets_Please_wait), true, true);
            
			// Reset before each attempt so that an early failure in this chain falls back to
			// offline creation instead of being treated as a failed fetch of an assigned order.
			isOrderAssigned = false;
			serverCom.getOpenOrderExistsRequest(ServerComAPI.createAndOpenOrderPostParams(customerDetailsObj),
					new CreateOnlineOrderListener(), this);
		}
		else {
            new CreateOfflineOrderAsync().execute();
		}
	}
	
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		// Position 0 is the prompt entry and maps to 0 (no filter); e.g. with ids [0, 7, 9],
		// picking position 2 sets selectedProductId to 9.
		if (position != 0) {
            selectedProductId = productIdsList.get(position);
        } else {
            selectedProductId = 0;
        }
	}


	@Override
	public void onNothingSelected(AdapterView<?> parent) {

		
	}

	/* Inner Classes */
	
	/**
	 * Private class to instantiate and load the product related screen data on SearchActivity initialization.
	 */
	class GetDataAsync extends AsyncTask<String, String, String[]> {
		public static final int GET_PRODUCTS = 0;
		public static final int GET_SEARCH_LIST_ITEMS = 1;
		private ProgressDialog progDialog = null;
		private int mDataType = 0;
		
		public GetDataAsync(int dataType) {
			mDataType = dataType;
		}
		
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the search job shows a progress dialog; loading the products runs without one.
			if (mDataType == GET_SEARCH_LIST_ITEMS) {
				// Show wait
				progDialog = ProgressDialog.show(SearchActivity.this, getResources().getString(R.string.Searching), getResources().getString(R.string.Looking_for_accounts_Please_wait), true, true);
			}
		}
		
		@Override
		protected String[] doInBackground(String... params) {
			// Remains null for the search job, whose results travel through the searchItemListMaps
			// field instead.
			String[] dataArray = null;
			
			try {
				switch(mDataType) {
					case GET_PRODUCTS:
						dataArray = getProducts();
						break;
					
					case GET_SEARCH_LIST_ITEMS:
						getSearchListItems();
						break;
				}
			}
			catch (Exception e) {
				Log.e("DDPro", e.getMessage(), e);
			}
			
			return dataArray;
		}
		
		/**
		 * Gets and places products names and organizes id list.
		 * @return String containing products names
		 */
		private String[] getProducts() {
			String[] productNames = null;
			
			try {
				ArrayList<Product> productsList = solvavia.vertrax.com.solvavia.SolvaViaApp.pricingDbConn.getSDProducts();
				// One extra slot is reserved so that index 0 can hold the prompt text and the
				// product names start at index 1.
				productNames = new String[productsList.size() + 1];
				
				productNames[0] = getResources().getString(R.string.Select_Product_Name);
				// Appends a 0 id for the prompt so that productIdsList indexes line up with the
				// spinner positions; the loop then adds one id per product in the same order as
				// the names.
				productIdsList.add(0);
				for (int i = 1; i <= productsList.size(); i++) {
					productNames[i] = productsList.get(i-1).getName();
					productIdsList.add(productsList.get(i-1).getId());
				}
			}
			catch (Exception e) {
				Log.e("DDPro", e.getMessage(), e);
				productNames = null;
			}
			
			return productNames;
		}
		
		/**
		 * Gets and stores search list result items.
		 */
		private void getSearchListItems() {
			try {
				// Reads the searchListObj built by isSearchCriteriaValid; if the query throws, the
				// field keeps the results of the previous search.
				searchItemListMaps = solvavia.vertrax.com.solvavia.SolvaViaApp.pricingDbConn.getSearchResultsListMaps(searchListObj);
			}
			catch (Exception e) {
				Log.e("DDPro", e.getMessage(), e);
			}
		}
		
		@Override
		protected void onPostExecute(String[] productNames) {
			super.onPostExecute(productNames);
			try {
				
			    if (progDialog != null && progDialog.isShowing()) {
			        progDialog.dismiss();
			    }
			    
			    switch(mDataType) {
					case GET_PRODUCTS:
						// The spinner list always begins with the prompt entry, so the product
						// names sit at positions 1 and up.
						if (productNames.length > 0) {
							ArrayAdapter<String> productAdap = new ArrayAdapter<String>(SearchActivity.this, android.R.layout.simple_spinner_item, productNames);
							productAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							productSpn.setAdapter(productAdap);
						}
						else {
							showToast(getResources().getString(R.string.Unable_to_find_any_products));
						}
						break;
					
					case GET_SEARCH_LIST_ITEMS:
						// A new list fragment is created on every search, and the record count
						// label is updated from the size of the stored results.
						searchListFrag = new SearchListFragment();

						numRecordsTxt.setText(String.format(getResources().getString(R.string.Records_val), searchItemListMaps.size()));
						// Load search list fragment
						loadFragment(R.id.fragment_container_search, searchListFrag);
						
						if (searchItemListMaps.size() <= 0) {
							showToast(getResources().getString(R.string.No_records_found));
						}
						
						break;
				    }
			    
			    // The screen is in offline mode when the launching intent carries "isOffline" set
			    // to true. In that mode Create and Geocode are hidden, Exit is shown, the action
			    // bar shortcuts are locked, and the activity closes if the stored driver
			    // credentials do not validate. This check runs after each background job, for
			    // product loading and searches alike.
			    boolean isSearchOffline = getIntent().getBooleanExtra("isOffline", false);
			    
			    if(isSearchOffline){
			    	showMenuState(BaseActionBarActivity.MENU_STATE.HIDE_ALL);
			    	createBtn.setVisibility(View.GONE);
 			    	geocodeBtn.setVisibility(View.GONE);
 			    	exitBtn.setVisibility(View.VISIBLE);
			    	
			    	lockActionBarShortCuts(true);
			    	
			    	boolean isValid = solvavia.vertrax.com.solvavia.SolvaViaApp.pricingDbConn.isDriverCredentialsValid();
			    	if(!isValid){
			    		showToast("Unable to authenticate driver! Try redownloading pricing.");
			    		finish();
			    	}
			    }
			    else{
			    	showMenuState(BaseActionBarActivity.MENU_STATE.SHOW_HOME_MESG_TICK);
			    }
			}
			catch (Exception e) {
				Log.e("DDPro", e.getMessage(), e);
			}
		}
	}
	
	/** Loads the details fragment for the passed selected account */
	public void loadDetailsFragment() {

		if (searchListFrag != null) {
			removeFragment(searchListFrag);
		}
		
		// Load search details fragment
		searchDetailsFrag = new SearchDetailsFragment();
		loadFragment(R.id.fragment_container_search, searchDetailsFrag);
	}
	
	/** Enables or disables action buttons. */
	public void setActionButtonsEnableStatus(boolean enable) {
		
		searchBtn.setEnabled(!enable);
		
		if (searchBtn.isEnabled()) {
			// Hide back button
			searchBtn.setVisibility(View.VISIBLE);
			((TableRow) findViewById(R.id.tblrw_search_back_btn_con)).setVisibility(View.GONE);
		}
		else if (!searchBtn.isEnabled()){
			searchBtn.setVisibility(View.GONE);
			((TableRow) findViewById(R.id.tblrw_search_back_btn_con)).setVisibility(View.VISIBLE);
		}
		
		geocodeBtn.setEnabled(enable);
		createBtn.setEnabled(enable);
	}

	/** Sets selected search list account on search list item click */
	public void setSelectedSAccount(SAccount acct) {
		selectedSAccount = acct;
	}
	
	/** Returns selected account object */
	public SAccount getSelectedSAccount() {
		return selectedSAccount;
	}

	/** Returns the search list items retrieved from database */
	public ArrayList<HashMap<String, String>> getSearchListItemsMapObj() {
		return searchItemListMaps;
	}
	
	/** Sets customer details obj for new order creation */
	public void setCustomerDetailsObj(CustomerDetailsObj customerDetailsObj) {
		this.customerDetailsObj = customerDetailsObj;
	}
	
	/** Confirms that at least one search criteria value exists. */
	private boolean isSearchCriteriaValid() {		
		boolean isCriteriaValid = false;
		
		if (selectedProductId == 0 && accountIdEdt.getText().toString().isEmpty() 
				&& nameEdt.getText().toString().isEmpty()
				&& addressEdt.getText().toString().isEmpty()) { 
			accountIdEdt.requestFocus();
			showToast(getResources().getString(R.string.Must_enter_a_value_in_at_least_one_of_the_search_fields));
			isCriteriaValid = false;
		}
		else {	
			// Create and set values for SerchListObj to use for inserting search list results into memory db
			searchListObj = new SearchListObj();
			if (!accountIdEdt.getText().toString().isEmpty()) {
				searchListObj.setAccountId(accountIdEdt.getText().toString());
			}
			if (!nameEdt.getText().toString().isEmpty()) {
				searchListObj.setName(nameEdt.getText().toString());
			}
			if (!addressEdt.getText().toString().isEmpty()) {
				searchListObj.setAddress(addressEdt.getText().toString());
			}
			if (selectedProductId != 0) {  
				searchListObj.setProductId(selectedProductId);
			}
			
			// Check what search list query should be run
			if (showActiveAccountsRadBtn.isChecked()) {
				searchListObj.setShowAllAccounts(false);
			}

			isCriteriaValid = true;
		}
		return isCriteriaValid;
	}
	
	/** Removes details screen and load search criteria screen. Clears all app views. */
	public void backToSearchList() {
		try {
            // Clear selected account and created order id
            selectedSAccount = null;
            createdOrderId = "";

            // Display buttons
			setActionButtonsEnableStatus(false);
			
			// Remove search details fragment 
			if (searchDetailsFrag != null) {
				removeFragment(searchDetailsFrag);
			}
			
			// Load search list fragment
			searchListFrag = new SearchListFragment();
			loadFragment(R.id.fragment_container_search, searchListFrag);
		}
		catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}
	
	/** Clears all search criteria views. */
	private void clearSearchFieldsViews() {
		try {
            // Clear models
            productSpn.setSelection(0);
            selectedProductId = 0;

			// Clear search objects
			selectedSAccount = null;
			createdOrderId = "";
			
			accountIdEdt.setText("");
			nameEdt.setText("");
			addressEdt.setText("");
			numRecordsTxt.setText("");
			
			// An empty list rather than null, so getSearchListItemsMapObj returns no rows after a
			// clear.
			searchItemListMaps = new ArrayList<HashMap<String, String>>();
			
			// Remove search details fragment 
			if (searchDetailsFrag != null) {
				removeFragment(searchDetailsFrag);
			}
			
			// Remove search list fragment 
			if (searchListFrag != null) {
				removeFragment(searchListFrag);
			}
			
			// Hide buttons
			setActionButtonsEnableStatus(false);
		}
		catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}

	/**
	 * Shared by the success and failure branches of the online order flow; it does nothing if the
	 * dialog was never shown or is already gone.
	 */
	private void dismissOnlineOrderCreationDialog() {
		if (orderReqProgressDialog != null && orderReqProgressDialog.isShowing()) {
			orderReqProgressDialog.dismiss();
		}
	}


	/**
	 * Creates an order without the server. CreateMobileOrderUtil inserts the order and account
	 * records built from customerDetailsObj. On success the new order id is kept, a server request
	 * for the mobile order is queued, and dispatch gets a message when the account lacks pricing
	 * or is inactive. The result then opens the action chooser or an error dialog.
	 */
	class CreateOfflineOrderAsync extends AsyncTask<Boolean, Boolean, Boolean> {
		
		ProgressDialog progressDialog;
		
		protected void onPreExecute(){
			super.onPreExecute();
			
	        progressDialog = ProgressDialog.show(SearchActivity.this, (getResources().getString(R.string.Create_Action)),
	        		(getResources().getString(R.string.Creating_Action_Please_wait)), true, true);
		}

		@Override
		protected Boolean doInBackground(Boolean... gps) {
			boolean rtnFlag = false;

			try {
				CreateMobileOrderUtil createMobileOrderUtil = new CreateMobileOrderUtil(customerDetailsObj);
				
				rtnFlag = createMobileOrderUtil.insertOrderAndAccountRecords();
				
				if (rtnFlag) {
					// Get created order id value to use for fetching pricing details
					createdOrderId = createMobileOrderUtil.getMobileOrderId();
					// Queue server request to add Mobile order to records table on server
                    serverCom.insertCreateMobileOrderRequest(createMobileOrderUtil.getOrderRecordCreated());
                    // Send server message for dispatch if account is not active for work or missing pricing data
                    if (isInActive || !isPricingValid) {
                        serverCom.insertMessageRequest(getResources().getString(R.string.Dispatch), "",
                                String.format(getResources().getString(R.string.ALERT_val_created_a_ticket_for_acct_val_which_is_inactive_missing_pricing_data), solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils.Driver.getDriverName(), selectedSAccount.getAccountId()), false);
                    }
                }
			}
			catch (Exception e) {
				Log.e("DDPro", e.getMessage(), e);
			}

			
			return rtnFlag;
		}
		
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            
			if (result) {
				SelectActionDialogUtil selectActionDialogUtil = new SelectActionDialogUtil(SearchActivity.this, new SelectActionDialogListener());
				selectActionDialogUtil.show();
			}
			else {
				DialogUtil droidDialogUtil = new DialogUtil
						(SearchActivity.this, getResources().getString(R.string.Error_exclam),
								getResources().getString(R.string.Failed_to_create_transaction_Try_again),
								DialogUtil.DialogButtonStyle.ButtonOk, null);
				droidDialogUtil.show();
			}
		}
	}
	
	/**
	 * Drives the online order steps from the action string of each response: "openOrderExists"
	 * with orders_exists "false" leads to a create request, while "orderEntryFormFx", or an
	 * existing open order, leads to an assign request. "openOrders" reads the assigned id and
	 * fetches the orders, and "getRouteDeliveries_Mobile" ends the chain. Each request gets a new
	 * instance of this listener, so all progress lives in the activity fields.
	 */
	class CreateOnlineOrderListener implements ServerComListenerInterface {

		@Override
		public void update(String action, String dataObj) {
			try {
				// orders_exists is compared as the text "false", read from the "data" object of
				// the response JSON.
				if (action != null && action.contains("openOrderExists") && "false".equals(new JSONObject(dataObj).getJSONObject("data").getString("orders_exists"))) {
					// Make the order
					serverCom.getCreateOrderRequest(ServerComAPI.createAndOpenOrderPostParams(customerDetailsObj), new CreateOnlineOrderListener(), SearchActivity.this);
				}
				else if (action != null && (
						action.contains("orderEntryFormFx") || 
						(action.contains("openOrderExists") && "true".equals(new JSONObject(dataObj).getJSONObject("data").getString("orders_exists"))))
				) {
					// So, in both of these cases we have to run the assign order fx
					serverCom.getAssignOrderRequest(ServerComAPI.createAssignOrderParams(customerDetailsObj), new CreateOnlineOrderListener(), SearchActivity.this);
				}
				else if (action != null && action.contains("openOrders")) {
					// Order was created and assigned online
					isOrderAssigned = true;
					// The flag is set before the orders fetch so that if that fetch fails, the
					// failure handler does not also create a duplicate offline order.
					createdOrderId = getAssignedOrder(dataObj);
					// Get this order from server...
					serverCom.getOrdersRequest(new CreateOnlineOrderListener(), SearchActivity.this);
				}
				else if (action != null && action.contains("getRouteDeliveries_Mobile")) {
					// Can assume that the orders were received so call method to create order detail
					
					dismissOnlineOrderCreationDialog();
					
					showToast("Order has been created and assigned.");

                    // Now that order has been retrieved lets give the user the option to create order details
                    if (!createdOrderId.isEmpty()) {
                    	SelectActionDialogUtil selectActionDialogUtil = new SelectActionDialogUtil(SearchActivity.this, new SelectActionDialogListener());
                    	selectActionDialogUtil.show();
                    }
                    else {
                    	
                    	DialogUtil droidDialogUtil = new DialogUtil(
                                SearchActivity.this
                              , "Alert!"
                              , "Unable to retrieve new order from server...Please refresh from Tickets screen."
                              , DialogUtil.DialogButtonStyle.ButtonOk, null);
                        droidDialogUtil.show();
                    	
                        backToSearchList();	
                    }
				}
				else {
					// A null or unrecognised action, like any exception above, goes to the shared
					// failure path.
					createOpenOrderFailCheck();
				}
			}
			catch (Exception e) {
				Log.e("DDPro", e.getMessage(), e);
				createOpenOrderFailCheck();
			}
		}

		@Override
		public void handleError(Exception networkError, HTTPResponseObjUtil methodData) {
			createOpenOrderFailCheck();
		}
		
		/**
		 * Before assignment, a failure falls back to creating the order offline; after assignment
		 * it only shows a message, since the server already holds the order.
		 */
		private void createOpenOrderFailCheck() {
			// If this was the create open order step failing...
			dismissOnlineOrderCreationDialog();

			if (isOrderAssigned) {
				showToast("Error - failed to retrieve newly assigned order from server...Please refresh from Tickets screen.");
			}
			else {
				showToast("Unable to assign order from server...Creating offline.");
				new CreateOfflineOrderAsync().execute();
			}
		}
		
		/**
		 * "order_assigned" holds JSON as a string, so it is parsed a second time; e.g.
		 * {"data":{"order_assigned":"{\"order_id\":\"123\"}"}} gives "123", and any parse error
		 * gives "".
		 */
		private String getAssignedOrder(String resultJSON) {
			String orderId = "";
			
			try {
				JSONObject orderInfo = new JSONObject(resultJSON);
				
				String assignedOrderJSON = orderInfo.getJSONObject("data").getString("order_assigned");
				
				JSONObject assignedOrder = new JSONObject(assignedOrderJSON);
				
				orderId = assignedOrder.getString("order_id");
			}
			catch (Exception e) {
				Log.e("DDPro", e.getMessage(),e);
			}
			
			return orderId;
		}
	}

	
	/**
	 * Listener for dialog action buttons
	 */
	class SelectActionDialogListener implements SelectActionDialogListenerInterface {
		
		@Override
		public void dialogResult(SelectActionDialogUtil.DialogResult dialogResult) {
			Intent mainActionIntent = new Intent(SearchActivity.this, MainActionActivity.class);
			// Pass selected account to the main activity intent
			mainActionIntent.putExtra("account_id", selectedSAccount.getAccountId());
			mainActionIntent.putExtra("order_id", createdOrderId);
			mainActionIntent.putExtra("acct_id", selectedSAccount.getAcctId());
			
			switch(dialogResult) {
				case CreateOrder:
					mainActionIntent.putExtra("action_selected", MainActionActivity.ACTIONS.DELIVERY);
					launchActivity(mainActionIntent);
					break;
					
				case CreatePaymentReceipt: 
					mainActionIntent.putExtra("action_selected", MainActionActivity.ACTIONS.PAY_RECEIPT);
					launchActivity(mainActionIntent);
					break;
					
				case CreateLeaktest:
					mainActionIntent.putExtra("action_selected", MainActionActivity.ACTIONS.LEAK_TEST);
					launchActivity(mainActionIntent);
					break;
					
				case CreateMeterReading:
					mainActionIntent.putExtra("action_selected", MainActionActivity.ACTIONS.METER_READ);
					launchActivity(mainActionIntent);
                    break;

                case CreateCylinderExchange:
                    mainActionIntent.putExtra("action_selected", MainActionActivity.ACTIONS.CYL_EXCH);
                    launchActivity(mainActionIntent);
                    break;
					
				case CreatePumpout:
					mainActionIntent.putExtra("action_selected", MainActionActivity.ACTIONS.PUMP_OUT);
					launchActivity(mainActionIntent);
					break;
					
				case BacktoSearch:
					// Go to search screen if search details fragment instance exists
					if (searchDetailsFrag != null) {
						// Remove search details fragment 
						removeFragment(searchDetailsFrag);
					}
					
					backToSearchList();
					break;
			}
		}
	}
	
	/**
	 * Only a Yes answer continues to order creation; any other answer leaves the screen as it is.
	 */
	class CreateTicketWithMissingPricingListener implements DialogListenerInterface {
	
	    @Override
        public void dialogResult(DialogUtil.DialogResultObject button) {
	        
	        switch(button.getDialogResult()) {
	        
	            case ResultYes: {
	
	                createOrderCheck();
	                
	                break;
	            }
	        
	        }
        }
	
	}
	
	/** Displays geocode confirmation dialog. */
	private void confirmGeoCodeRequest() {
		Log.i("DDPro", "SearchActivity.confirmGeoCodeRequest()");
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getResources().getString(R.string.Confirm_Action));

		dialog.setMessage(getResources().getString(R.string.Geocode_this_account_qm));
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

	/** Location Manager response object for retrieving user GPS coordinate. */
	private GetGeoCode.LocationResult locationResult = new GetGeoCode.LocationResult() {
		
		@Override
		public void gotLocation(Location location) {			
			try {
				if (geoCodeProgressDialog != null && geoCodeProgressDialog.isShowing()) {
					geoCodeProgressDialog.dismiss();
				}
				
				if (location != null) {
					// The coordinates are taken from the TrackingPing built from the fix, and both
					// the local update and the server request use them.
					TrackingPing trackingData = GetGeoCode.getTrackingData(getApplicationContext(), location);

					ContentValues acctConVals = new ContentValues();
                    acctConVals.put("account_id", selectedSAccount.getAccountId());
                    acctConVals.put("longitude", trackingData.getLongitude());
                    acctConVals.put("latitude", trackingData.getLatitude());

					StateDB.accountDAO.insertUpdateAccount(acctConVals);
					
					boolean savedGeoCodeReq = new ServerComAPI(getApplicationContext()).insertUpdateGeoCodeRequest(selectedSAccount.getAccountId(), trackingData);	
					
					if (savedGeoCodeReq) {
						utils.showDialogOnMainUIThread(SearchActivity.this, getResources().getString(R.string.Geocode), getResources().getString(R.string.Geocode_saved));
					}
					else {
						utils.showDialogOnMainUIThread(SearchActivity.this, getResources().getString(R.string.Error_exclam), getResources().getString(R.string.Unable_to_save_geocode_transaction));
					}
				}
				else {
					utils.showDialogOnMainUIThread(SearchActivity.this, getResources().getString(R.string.Geocode), getResources().getString(R.string.Location_not_found));
				}
			}
			catch (Exception e) {
				Log.e("DDPro", e.getMessage(),e);
			}
		}
	};
	
	/** Gets user's current location latlng coordinate */
	private void getGeoCode() {
		    
		if (utils.isGPSEnabled(this)) {
			
			Log.i("DDPro", "SearchActivity.getGeoCode()");
			
			GetGeoCode myLocation = new GetGeoCode();
		    myLocation.getLocation(this, locationResult);
		    // Show geocoding in progress dialog on main UI thread 
		    geoCodeProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.Geocode), getResources().getString(R.string.Locating_Please_wait), true);	
		}
		else {
			DialogUtil dUtil = new DialogUtil
	                (this, getResources().getString(R.string.Error_exclam),
	                        getResources().getString(R.string.GPS_not_enabled_Turn_on_and_manually_geocode),
	                        DialogUtil.DialogButtonStyle.ButtonOk, null);
	        dUtil.show();
		}
		
	}
	
}
