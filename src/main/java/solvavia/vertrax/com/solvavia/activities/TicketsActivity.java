/*
 * Shows the driver's delivery tickets from the local state database as a list that can be filtered
 * by status, with each filter button labelled with its count. onResume builds the filter buttons
 * and starts RefreshTicketsAsync, which reads orders, counts and routes off the UI thread. Its
 * onPostExecute then swaps the activity's ticketListMaps and routes fields and rebuilds the
 * adapter and button labels. A refresh request to the server reports back through
 * TicketsReceivedListener, which compares the order count with currentNumOrders from the last load
 * and reloads the list. onScroll uses ticketListMaps and routes to keep visibleStartDepot and
 * visibleEndDepot on the route of the top visible ticket, and the depot dialog navigates to one of
 * them.
 */
package solvavia.vertrax.com.solvavia.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.model.Depot;
import solvavia.vertrax.com.solvavia.print.CreateDecliningBalanceReportDocument;
import solvavia.vertrax.com.solvavia.service.listenerinterface.ServerComListenerInterface;
import solvavia.vertrax.com.solvavia.service.model.HTTPResponseObjUtil;
import solvavia.vertrax.com.solvavia.state.model.Route;
import solvavia.vertrax.com.solvavia.utility.ShiftStartEndStateValidationUtil;
import solvavia.vertrax.com.solvavia.utility.utils;
import solvavia.vertrax.com.solvavia.utility.view.DialogListenerInterface;
import solvavia.vertrax.com.solvavia.utility.view.DialogUtil;
import solvavia.vertrax.com.solvavia.utility.view.ListButtonListenerInterface;
import solvavia.vertrax.com.solvavia.utility.view.ListButtonUtil;
import solvavia.vertrax.com.solvavia.utility.view.TicketsListSimpleAdapter;
import solvavia.vertrax.com.solvavia.utility.view.model.TicketsListObj;

import java.util.ArrayList;
import java.util.HashMap;

public class TicketsActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener, View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener {

	TextView refreshTxtBtn;
    TextView printDeclBalBtn;
    TextView setTicketItemSizeBtn;
	ListView ticketsListView;
	TicketsListSimpleAdapter ticketsListAdap;
	TicketsListObj ticketsListObj;
    ListButtonUtil listButtonUtil;
    ArrayList<HashMap<String, String>> ticketListMaps;

	/**
	 * Order count recorded by the last background load; TicketsReceivedListener compares the
	 * database count against it to choose between the new-tickets and no-new-tickets toasts.
	 */
	int currentNumOrders = 0;
    /**
     * Starts empty so the size check in onPostExecute works before any data is loaded. Each
     * completed refresh replaces it, and onScroll indexes it by route number minus one.
     */
    ArrayList<Route> routes = new ArrayList<Route>();

    /**
     * Depots of the route shown at the top of the list. They stay null until a refresh finds a
     * route with a start depot, are reset to the first route by onPostExecute and moved by
     * onScroll. DepotNavigationDialogListener reads them when an option is picked.
     */
    Depot visibleStartDepot = null;
    Depot visibleEndDepot = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All setup shares one try block, so an exception logs and skips every remaining step,
		// including the list listeners.
		try {
			//Inflate Main Tickets Acitivity layout and enable side menu.
			inflateChildActivity(this, R.layout.activity_tickets);
			showMenuState(MENU_STATE.SHOW_HOME_MESG_SEAR);

			// initialize the refresh button
			refreshTxtBtn = (TextView) findViewById(R.id.txt_tickets_refresh_list);
			refreshTxtBtn.setOnClickListener(this);

            printDeclBalBtn = (TextView) findViewById(R.id.txt_tickets_print_decl_bal);
            printDeclBalBtn.setOnClickListener(this);

            setTicketItemSizeBtn = (TextView) findViewById(R.id.txt_tickets_set_ticket_item_size);
            setTicketItemSizeBtn.setOnClickListener(this);
            // The label is set from the saved minimize preference before any list is loaded, so it
            // matches the state the adapter will be built with.
            setTicketItemSizeButtonLabel();

            // The print button is made visible only when the setting is checked; onTouch applies
            // the same check when it shows the buttons again.
            if (SharedPrefsUtils.InvoiceSettings.isPrintDecliningBalanceChecked()) {
                printDeclBalBtn.setVisibility(View.VISIBLE);
            }

            LinearLayout linLayStartDepot = (LinearLayout) findViewById(R.id.linlay_tickets_start_depot);
            LinearLayout linLayEndDepot = (LinearLayout) findViewById(R.id.linlay_tickets_end_depot);

            // Both depot rows share one handler in onClick, which opens the same start-or-end
            // dialog.
            linLayStartDepot.setOnClickListener(this);
            linLayEndDepot.setOnClickListener(this);

            //List of tickets
			ticketsListView = (ListView) findViewById(R.id.lst_tickets_list);
			ticketsListView.setOnItemClickListener(this);
			ticketsListView.setOnTouchListener(this);
			// A single TicketsListObj serves every RefreshTicketsAsync run; each run reads its
			// counts right after building the list from it.
			ticketsListObj = new TicketsListObj();
			ticketsListView.setOnScrollListener(this);
			
		}
		catch (Exception ex) {
			Log.e("DDPro", ex.getMessage(), ex);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();	
		//Set the buttons that will be visible at the top of the screen.
        ArrayList<Integer> filterButtonIds = new ArrayList<Integer>();
        // The id, label and drawable lists are built in the same order, so position i in each
        // describes the same filter button; a new button must be added to all three at the same
        // position.
        filterButtonIds.add(R.id.btn_tickets_all);
        filterButtonIds.add(R.id.btn_tickets_open);
        filterButtonIds.add(R.id.btn_tickets_finished);
        filterButtonIds.add(R.id.btn_tickets_unfinished);
        filterButtonIds.add(R.id.btn_tickets_heldcanret);

        ArrayList<String> filterButtonNames = new ArrayList<String>();
        //Default text
        filterButtonNames.add(String.format(getResources().getString(R.string.All_val), 0 ));
        filterButtonNames.add(String.format(getResources().getString(R.string.Open_val), 0 ));
        filterButtonNames.add(String.format(getResources().getString(R.string.Finished_val), 0 ));
        filterButtonNames.add(String.format(getResources().getString(R.string.Unfinished_val), 0 ));
        filterButtonNames.add(String.format(getResources().getString(R.string.Held_Can_Ret_val), 0 ));

        //Set the drawables to use for the Left Compound Drawable on the button (-1 for none).
        ArrayList<Integer> filterButtonDrawableIds = new ArrayList<Integer>();
        filterButtonDrawableIds.add(-1);
        filterButtonDrawableIds.add(R.drawable.status_icon_open_small);
        filterButtonDrawableIds.add(R.drawable.status_icon_finished_small);
        filterButtonDrawableIds.add(R.drawable.status_icon_unfinished_small);
        filterButtonDrawableIds.add(R.drawable.status_icon_held_cancel_returned_small);

		//Gather ticket data for the ListView on a background thread.
        new RefreshTicketsAsync(SharedPrefsUtils.Tickets.getTicketTypeSelected()).execute(new String[0]);

        listButtonUtil = new ListButtonUtil(this, filterButtonIds, filterButtonNames, filterButtonDrawableIds, 0, new ListButtonClickListener());
        // Restores the filter saved by ListButtonClickListener, so the highlighted button matches
        // the status the load above was started with.
        listButtonUtil.selectOption(SharedPrefsUtils.Tickets.getTicketTypeSelected());

        //Set the flag to say that a delivery is not in progress, tickets are only being viewed.
        SharedPrefsUtils.DeliverySettings.setDeliveryInProgressFlag(false);
	}

    /**
     * Button clicks on the tickets screen.
     */
    @Override
    public void onClick(View v) {
        // Depot rows open the navigation dialog, the size button toggles the saved item size, the
        // refresh button asks the server for orders, and the print button prints the declining
        // balance report.
        switch(v.getId()) {
            case R.id.linlay_tickets_start_depot:
            case R.id.linlay_tickets_end_depot:
                // The first option is labelled Start Depot and the second End Depot;
                // DepotNavigationDialogListener maps its two results in that order.
                new DialogUtil(this, "Alert!", "Pick the depot you'd like to navigate to.", "Start Depot", "End Depot", DialogUtil.DialogButtonStyle.ButtonOptionsCancel, new DepotNavigationDialogListener()).show();
                break;
            case R.id.txt_tickets_set_ticket_item_size:
                boolean state = SharedPrefsUtils.Tickets.IsMinimizeTicketListItemState();
                // The saved state is flipped first, then the label and list are rebuilt so both
                // follow the new value.
                SharedPrefsUtils.Tickets.setMinimizeTicketListItemState(state ? false : true);
                setTicketItemSizeButtonLabel();
                new RefreshTicketsAsync(SharedPrefsUtils.Tickets.getTicketTypeSelected()).execute(new String[0]);
                break;
            case R.id.txt_tickets_refresh_list:
                //Disable button for 9 seconds so it can't be clicked repeatedly.
                utils.tempDisableButton(this, R.id.txt_tickets_refresh_list, 9000);
                //Display a Toast message letting the user know that the request for tickets
                //has been made to the server.
                showToast(getResources().getString(R.string.Attempting_get_tickets_Please_wait),
                        80, 0);
                // The reply arrives in TicketsReceivedListener, which shows a toast and reloads
                // the list from the database.
                serverCom.getOrdersRequest(new TicketsReceivedListener());
                break;
            case R.id.txt_tickets_print_decl_bal:
                CreateDecliningBalanceReportDocument createDecliningBalanceReportDocument = new CreateDecliningBalanceReportDocument(this, "", true);
                createDecliningBalanceReportDocument.printDecliningBalanceReport();
                break;
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
            //Validate that shift can be continued successfully before
            //allowing the driver to view the ticket details.
            ShiftStartEndStateValidationUtil shiftStartEndValidationUtil = new ShiftStartEndStateValidationUtil(this);
            // When the shift check fails, the click opens nothing.
            if (shiftStartEndValidationUtil.isShiftValidForWork()) {
                // The values are read back from the row's TextViews, so order_id, account_id and
                // acct_id must stay in the adapter mapping in refreshTicketsList even if they are
                // not meant to be seen.
                String selOrderId = ((TextView) view.findViewById(R.id.txt_tickets_item_order_id)).getText().toString();
                String selAccountNum = ((TextView) view.findViewById(R.id.txt_tickets_item_acct_num)).getText().toString();

                int selAcctId = utils.parseInt(((TextView) view.findViewById(R.id.txt_tickets_item_acct_id)).getText().toString());

                Intent accountActivityIntent = new Intent(this, AccountActivity.class);
                // "account_id" carries the account number text, while "acct_id" carries the
                // numeric id parsed from the hidden acct_id field.
                accountActivityIntent.putExtra("order_id", selOrderId);
                accountActivityIntent.putExtra("account_id", selAccountNum);
                accountActivityIntent.putExtra("acct_id", selAcctId);
                launchActivity(accountActivityIntent);
            }
		}
		catch (Exception ex) {
			Log.e("DDPro", ex.getMessage(), ex);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			// ACTION_UP shows the buttons again. Every other action, such as down, move or cancel,
			// takes the else branch and hides them, so they are hidden only while a finger is on
			// the list.
			if (event.getAction() == MotionEvent.ACTION_UP){
				refreshTxtBtn.setVisibility(View.VISIBLE);
                setTicketItemSizeBtn.setVisibility(View.VISIBLE);

                //Only display print declining balance button on the tickets
                //screen if it is checked in the settings screen
                if (SharedPrefsUtils.InvoiceSettings.isPrintDecliningBalanceChecked()) {
                    printDeclBalBtn.setVisibility(View.VISIBLE);
                }
			}
			else{
				// Hide the refresh, print declining balance and item size buttons.
				refreshTxtBtn.setVisibility(View.INVISIBLE);
                printDeclBalBtn.setVisibility(View.INVISIBLE);
                setTicketItemSizeBtn.setVisibility(View.INVISIBLE);
			}
		} catch (Exception ex) {
			Log.e("DDPro", ex.getMessage(), ex);
		}
		// Returning false leaves the event to the ListView, so scrolling and item clicks still
		// work.
		return false;
	}

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        try {
            //If a visible item is being displayed, then update the depot that should
            //be used to determine which depot should be included for route navigation
            //(either start or end).
            if (!utils.isStringEmpty(routes.get(0).getStartDepot()) && !utils.isStringEmpty(ticketListMaps) && ticketListMaps.size() > 0 && firstVisibleItem < ticketListMaps.size()) {
                // The text before the first colon of route_seq is the route number; for "2:5" the
                // route number is 2.
                int routeNumber = utils.parseInt(ticketListMaps.get(firstVisibleItem).get("route_seq").split(":")[0]);

                // Route numbers count from 1 while routes counts from 0, so route 2 reads
                // routes.get(1); this relies on getAllRoutes returning routes in route-number
                // order.
                visibleStartDepot = routes.get(routeNumber - 1).getStartDepot();
                visibleEndDepot = routes.get(routeNumber - 1).getEndDepot();

                ((TextView) findViewById(R.id.txt_tickets_start_depot_name)).setText(visibleStartDepot.getName());
                ((TextView) findViewById(R.id.txt_tickets_end_depot_name)).setText(visibleEndDepot.getName());
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //Don't do anything when scrolling up/down.
    }

    /**
     * The label names the action the button will perform: it offers to expand when items are
     * minimized and to minimize otherwise.
     */
    private void setTicketItemSizeButtonLabel() {
        if (SharedPrefsUtils.Tickets.IsMinimizeTicketListItemState()) {
            setTicketItemSizeBtn.setText(getResources().getString(R.string.EXPAND_br_TICKETS));
        } else {
            setTicketItemSizeBtn.setText(getResources().getString(R.string.MINIMIZE_br_TICKETS));
        }
    }

	/**
	 * Loads ticket rows, per-status counts and routes in doInBackground, keeping them in the
	 * task's own fields. Only onPostExecute, on the UI thread, copies them into the activity and
	 * touches views.
	 */
	class RefreshTicketsAsync extends AsyncTask<String, String, String>{
		ProgressDialog progDialog;
		
		int numberAllOrders = 0;
		int numberOpenOrders = 0;
		int numberFinishedOrders = 0;
		int numberUnFinishedOrders = 0;
		int numberHelCanRetOrders = 0;

		ArrayList<HashMap<String, String>> mTicketListMaps;
		ArrayList<Route> mRoutes;
		
		/**
		 * The filter is fixed when the task is created, so a task loads the status that was
		 * selected when it started.
		 */
		int mOrderStatus;
		
		public RefreshTicketsAsync(int orderStatus) {
			mOrderStatus = orderStatus;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is indeterminate and cancelable. Cancelling it only closes the dialog;
			// the task still runs and updates the list.
			progDialog = ProgressDialog.show(TicketsActivity.this, getResources().getString(R.string.Gathering), getResources().getString(R.string.Getting_ticket_info_Please_wait), true, true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
                // Recorded before the list is built, so the next server reply is compared with the
                // count from this load.
                currentNumOrders = SolvaViaApp.stateDbConn.orderDAO.getAllOrders().size();

                mTicketListMaps = ticketsListObj.getTicketsInfoListMaps(mOrderStatus);
				
				// The counts are taken from ticketsListObj right after getTicketsInfoListMaps, in
				// the same background run.
				numberAllOrders = ticketsListObj.getNumAllOrders();
				numberOpenOrders = ticketsListObj.getNumOpenOrders();
				numberFinishedOrders = ticketsListObj.getNumFinishedOrders();
				numberUnFinishedOrders = ticketsListObj.getNumUnfinishedOrders();
				numberHelCanRetOrders = ticketsListObj.getNumHeldCanRetOrders();

                // routes is replaced in onPostExecute; onScroll reads it and indexes it by the route
                // number in each ticket.
                mRoutes = SolvaViaApp.stateDbConn.routeDAO.getAllRoutes();
			} catch (Exception ex) {
				Log.e("DDPro", ex.getMessage(), ex);
			}
			
			// The String result is unused; onPostExecute reads the task's fields instead.
			return null;
		}

        @Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			try {
				if (progDialog != null && progDialog.isShowing()) progDialog.dismiss();

				// A field stays null if doInBackground threw before setting it, and the previous
				// list or routes are then kept. If the failure came after the rows were read but
				// before the routes, the new rows are shown with the old routes.
				if (mTicketListMaps != null) ticketListMaps = mTicketListMaps;
				if (mRoutes != null) routes = mRoutes;
				
				// refreshTicketsList reads the activity's ticketListMaps, so it has to run after
				// the assignment above.
				refreshTicketsList();

                // The depot rows are shown only when there is a first route with a start depot.
                // The visible depots are reset to that route until the next scroll.
                if (routes.size() > 0 && !utils.isStringEmpty(routes.get(0).getStartDepot())) {
                    ((LinearLayout) findViewById(R.id.linlay_tickets_start_depot)).setVisibility(View.VISIBLE);
                    ((LinearLayout) findViewById(R.id.linlay_tickets_end_depot)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.txt_tickets_start_depot_name)).setText(routes.get(0).getStartDepot().getName());
                    ((TextView) findViewById(R.id.txt_tickets_end_depot_name)).setText(routes.get(0).getEndDepot().getName());

                    visibleStartDepot = routes.get(0).getStartDepot();
                    visibleEndDepot = routes.get(0).getEndDepot();
                } else {
                    ((LinearLayout) findViewById(R.id.linlay_tickets_start_depot)).setVisibility(View.GONE);
                    ((LinearLayout) findViewById(R.id.linlay_tickets_end_depot)).setVisibility(View.GONE);
                }
			} catch (Exception ex) {
				Log.e("DDPro", ex.getMessage(), ex);
			}
		}

        /**
         * Refresh the ticket list items on the UI.
         */
        private void refreshTicketsList() {
            // The keys and view ids are listed in matching order, for example "order_id" with
            // txt_tickets_item_order_id, which onItemClick reads back. Adding a field means
            // inserting a key and an id at the same position.
            ticketsListAdap = new TicketsListSimpleAdapter(getApplicationContext(), ticketListMaps, R.layout.list_item_tickets,
                    new String[]{"account_id", "route_seq", "cust_name", "full_address",
                            "city", "remarks", "notes", "qty",
                            "product_name", "cod", "order_id", "status_id",
                            "type_id", "payment_status", "leak_status", "meter_status",
                            "cylinder_status", "pumpout_status", "ord_status_label",
                            "urgency_factor", "factor_name", "created_date",
                            "intraday_status_id", "branch_name", "branch_id", "acct_id"
                    },
                    new int[]{R.id.txt_tickets_item_acct_num, R.id.txt_tickets_item_stopNo, R.id.txt_tickets_item_name,
                            R.id.txt_tickets_item_address, R.id.txt_tickets_item_city, R.id.txt_tickets_item_order_notes,
                            R.id.txt_tickets_item_account_notes, R.id.txt_tickets_item_qty, R.id.txt_tickets_item_product,
                            R.id.txt_tickets_item_cod, R.id.txt_tickets_item_order_id, R.id.txt_tickets_item_order_status_id,
                            R.id.txt_tickets_item_order_type_id, R.id.txt_tickets_item_payment_flag, R.id.txt_tickets_item_leak_flag,
                            R.id.txt_tickets_item_meter_flag, R.id.txt_tickets_item_cylinder_flag, R.id.txt_tickets_item_pumpout_flag,
                            R.id.txt_tickets_ord_status_label, R.id.txt_tickets_item_urg_factor_id, R.id.txt_tickets_item_urg_factor_name,
                            R.id.txt_tickets_item_created_date, R.id.txt_tickets_item_intraday_order_status, R.id.txt_tickets_item_branch_name,
                            R.id.txt_tickets_item_branch_id, R.id.txt_tickets_item_acct_id
                    }
            );

            ticketsListView.setAdapter(ticketsListAdap);

            // The button counts are updated in the same UI pass as the new adapter, so labels and
            // list come from one load.
            setFilterOrderNumbers();
        }

        /**
         * Set the filter order numbers next to the text for each button at the
         * top of the list of orders.
         */
        private void setFilterOrderNumbers() {
            // Each label string is formatted with its count, so a load with 7 open orders gives
            // the Open button its text filled in with 7.
            listButtonUtil.setButtonName(R.id.btn_tickets_all, String.format(getResources().getString(R.string.All_val), numberAllOrders ));
            listButtonUtil.setButtonName(R.id.btn_tickets_open, String.format(getResources().getString(R.string.Open_val), numberOpenOrders ));
            listButtonUtil.setButtonName(R.id.btn_tickets_finished, String.format(getResources().getString(R.string.Finished_val), numberFinishedOrders ));
            listButtonUtil.setButtonName(R.id.btn_tickets_unfinished, String.format(getResources().getString(R.string.Unfinished_val), numberUnFinishedOrders ));
            listButtonUtil.setButtonName(R.id.btn_tickets_heldcanret, String.format(getResources().getString(R.string.Held_Can_Ret_val), numberHelCanRetOrders ));
        }
	}

    /**
     * The Server communication listener that will notify the
     * ticket activity when the ticket request has successfully
     * completed.
     */
    class TicketsReceivedListener implements ServerComListenerInterface {
        @Override
        public void update(String result, String data) {
            // Only a result containing "getRouteDeliveries_Mobile" starts the toast and reload;
            // any other result is ignored.
            if (result != null && result.contains("getRouteDeliveries_Mobile")) {
                int numberOfOrders = SolvaViaApp.stateDbConn.orderDAO.getAllOrders().size();

                // With 12 orders at the last load and 15 in the database now, the new-tickets
                // toast is shown. An equal or lower count shows the no-new-tickets toast.
                if (numberOfOrders > currentNumOrders) {
                    showToast(getResources().getString(R.string.New_tickets_received), 80, 0);
                } else {
                    showToast(getResources().getString(R.string.No_new_tickets_received), 80, 0);
                }
                //A new ticket request has completed successfully, so refresh the UI
                new RefreshTicketsAsync(SharedPrefsUtils.Tickets.getTicketTypeSelected()).execute(new String[0]);
            }
        }

        @Override
        public void handleError(Exception ex, HTTPResponseObjUtil httpResponseObjUtil) {
            // On failure only the error toast is shown; the list is not reloaded.
            showToast(getResources().getString(R.string.Error_Unable_to_retrieve_tickets), 80, 0);
        }
    }

    /**
     * Stores the selected ticket filter and refreshes the ticket list.
     */
    private class ListButtonClickListener implements ListButtonListenerInterface {
        @Override
        public void onClickResult(int buttonId) {
            // An id not listed leaves the saved filter unchanged, but the list is still reloaded
            // below.
            switch (buttonId)
            {
                case R.id.btn_tickets_all:
                    SharedPrefsUtils.Tickets.setTicketTypeSelected(TicketsListObj.TICKET_STATUSES.ALL);
                    break;

                case R.id.btn_tickets_open:
                    SharedPrefsUtils.Tickets.setTicketTypeSelected(TicketsListObj.TICKET_STATUSES.OPEN);
                    break;

                case R.id.btn_tickets_finished:
                    SharedPrefsUtils.Tickets.setTicketTypeSelected(TicketsListObj.TICKET_STATUSES.FINISHED);
                    break;

                case R.id.btn_tickets_unfinished:
                    SharedPrefsUtils.Tickets.setTicketTypeSelected(TicketsListObj.TICKET_STATUSES.UNFINISHED);
                    break;

                case R.id.btn_tickets_heldcanret:
                    SharedPrefsUtils.Tickets.setTicketTypeSelected(TicketsListObj.TICKET_STATUSES.HELDCANRET);
                    break;
            }
            // The filter is read back from preferences, so the reload uses the value just saved.
            new RefreshTicketsAsync(SharedPrefsUtils.Tickets.getTicketTypeSelected()).execute(new String[0]);
        }
    }

    /**
     * Handler class for the Dialog that asks the user to select either start or end depot.
     */
    private class DepotNavigationDialogListener implements DialogListenerInterface {
        @Override
        public void dialogResult(DialogUtil.DialogResultObject result) {
            // ResultOption1 navigates to visibleStartDepot and ResultOption2 to visibleEndDepot,
            // matching the label order given at onClick; other results do nothing. The depot used
            // is the one set by the last refresh or scroll at the moment the option is picked.
            switch(result.getDialogResult()) {
                case ResultOption1:
                    MapActivity.launchNavigation(TicketsActivity.this, 0d, 0d, visibleStartDepot.getLatitude(), visibleStartDepot.getLongitude(), visibleStartDepot.getAddress());
                    break;
                case ResultOption2:
                    MapActivity.launchNavigation(TicketsActivity.this, 0d, 0d, visibleEndDepot.getLatitude(), visibleEndDepot.getLongitude(), visibleEndDepot.getAddress());
                    break;
            }
        }
    }
}
