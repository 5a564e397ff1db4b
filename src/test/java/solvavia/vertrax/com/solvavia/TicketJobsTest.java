package solvavia.vertrax.com.solvavia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import solvavia.vertrax.com.solvavia.activities.AccountActivity;
import solvavia.vertrax.com.solvavia.activities.HomeActivity;
import solvavia.vertrax.com.solvavia.activities.LoginActivity;
import solvavia.vertrax.com.solvavia.activities.MainActionActivity;
import solvavia.vertrax.com.solvavia.activities.MapActivity;
import solvavia.vertrax.com.solvavia.activities.MessengerActivity;
import solvavia.vertrax.com.solvavia.activities.SearchActivity;
import solvavia.vertrax.com.solvavia.activities.ShiftDashboardActivity;
import solvavia.vertrax.com.solvavia.activities.TicketsActivity;
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.print.CreateInspectionReportDocument;
import solvavia.vertrax.com.solvavia.service.PersistentService;
import solvavia.vertrax.com.solvavia.state.model.Order;
import solvavia.vertrax.com.solvavia.utility.type.DeliveryModeTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.DeliveryProductTypeUtil;
import solvavia.vertrax.com.solvavia.utility.view.AlertDialogInventoryListSummary;

import static solvavia.vertrax.com.solvavia.Flows.click;
import static solvavia.vertrax.com.solvavia.Flows.dialogMessage;
import static solvavia.vertrax.com.solvavia.Flows.press;
import static solvavia.vertrax.com.solvavia.Flows.text;
import static solvavia.vertrax.com.solvavia.Flows.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tickets, accounts, search, map, messages, shift dashboard, inventory summary, remote support.
 * jsmith's day is only read; jobs that change the back office's data (ticket assignment, online tickets, sent
 * transactions) run as kbrown (driver 14), whose tickets no other test reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = TicketJobsTest.HostGeocoder.class) // the driver's tablet
public class TicketJobsTest {
	/** The phone's geocoder answer (host's part): one address for every point. */
	@Implements(Geocoder.class)
	public static class HostGeocoder {
		/**
		 * Reporting a geocoder as present lets the app take its reverse-geocoding path; without
		 * this shadow that path depends on whether a geocoder backend is available.
		 */
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		/**
		 * Ignores the coordinates and max and always returns one address.
		 * startActionMeterPickAndPing expects these fields, joined by the app, in the
		 * start-delivery ping's label.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			// A fixed locale keeps the address form the same on every machine.
			Address a = new Address(Locale.US);
			a.setAddressLine(0, "101 Oak St");
			a.setLocality("Springfield");
			a.setAdminArea("IL");
			a.setPostalCode("62702");
			return Collections.singletonList(a);
		}
	}

	/**
	 * Each test starts from a fresh Host and branch setup and has pricing loaded before any driver
	 * logs in, so no test depends on another test's state.
	 */
	@Before
	public void setUp() throws Exception {
		Host.setUp();
		Flows.branch();
		Flows.pricing(Robolectric.buildActivity(LoginActivity.class).setup().get());
		SharedPrefsUtils.PrinterSettings.setPrinterAddress(Host.PRINTER);
		// With the pre-trip inspection hidden, Flows.login leads straight to Home with the
		// start-shift form, and startShift therefore has to enter the odometer itself.
		SharedPrefsUtils.AdditionalSettings.setHidePreTripInspectionFlag(true);
		// as the Invoice and Delivery settings pages save them
		SharedPrefsUtils.InvoiceSettings.setNumberOfCopies(1);
		DeliveryModeTypeUtil.setDeliveryModeType(DeliveryModeTypeUtil.TYPE.PROPANE_FUEL);
		SharedPrefsUtils.DeliverySettings.setDeliveryProductType(DeliveryProductTypeUtil.PROPANE);
		// Location is turned on and GPS enabled so the app's location requests stay pending until
		// fix() answers them; geocodeNeedsGps turns GPS off again to reach the refusal.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	// ---- ticket list ----

	@Test
	public void ticketListFilters() throws Exception {
		TicketsActivity tickets = tickets(startedShift("jsmith", "gas123"));
		ListView list = (ListView) tickets.findViewById(R.id.lst_tickets_list);
		// The filter buttons show counts: 2 tickets in all and none finished for this driver's
		// day.
		assertEquals(String.format(tickets.getString(R.string.All_val), 2), text(tickets, R.id.btn_tickets_all));
		assertEquals(String.format(tickets.getString(R.string.Finished_val), 0), text(tickets, R.id.btn_tickets_finished));
		assertEquals(2, list.getAdapter().getCount());
		// The Finished filter empties the list and stores its index, 2, as the selected ticket
		// type.
		click(tickets, R.id.btn_tickets_finished);
		Flows.waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals(2, SharedPrefsUtils.Tickets.getTicketTypeSelected());
		// The Open filter lists both tickets again, in order-id order.
		click(tickets, R.id.btn_tickets_open);
		Flows.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("5001", orderIdAt(list, 0));
		assertEquals("5002", orderIdAt(list, 1));
		// The created date is rendered with today's date in MM/dd/yyyy form, matched here against
		// the device clock through today().
		assertEquals(today() + " 07:00:00 AM", text(list.getAdapter().getView(0, null, list), R.id.txt_tickets_item_created_date));
		// Each tap flips both the stored minimize preference and the button label.
		click(tickets, R.id.txt_tickets_set_ticket_item_size);
		assertTrue(SharedPrefsUtils.Tickets.IsMinimizeTicketListItemState());
		assertEquals(tickets.getString(R.string.EXPAND_br_TICKETS), text(tickets, R.id.txt_tickets_set_ticket_item_size));
		click(tickets, R.id.txt_tickets_set_ticket_item_size);
		assertEquals(tickets.getString(R.string.MINIMIZE_br_TICKETS), text(tickets, R.id.txt_tickets_set_ticket_item_size));
	}

	@Test
	public void refreshTickets() throws Exception {
		TicketsActivity tickets = tickets(startedShift("kbrown", "lpg789"));
		ListView list = (ListView) tickets.findViewById(R.id.lst_tickets_list);
		// Taken before the refresh, so the later count can be compared with it.
		int before = list.getAdapter().getCount();
		click(tickets, R.id.txt_tickets_refresh_list);
		// The first refresh finds nothing new but still asks the server for the day's route.
		Flows.waitFor(() -> tickets.getString(R.string.No_new_tickets_received).equals(Flows.toast()));
		// The route request carries today's date and driver id 14, the driver logged in above.
		assertTrue(Host.received().toString().contains("GET getRouteDeliveries_Mobile {selected_date=" + today() + ", driver_id=14"));
		// dispatch assigns Fay Gray's open order 5008 to this driver
		backOffice("openOrders?account_id=1006-1&driver_id=14&selected_date=" + today());
		// The refresh link stays disabled for a while after each tap, so the second tap has to
		// wait until it is enabled again.
		Flows.waitFor(() -> tickets.findViewById(R.id.txt_tickets_refresh_list).isEnabled()); // 9 s
		click(tickets, R.id.txt_tickets_refresh_list);
		Flows.waitFor(() -> tickets.getString(R.string.New_tickets_received).equals(Flows.toast()));
		// The list grows by exactly the one order the dispatcher assigned.
		Flows.waitFor(() -> list.getAdapter().getCount() == before + 1);
		assertEquals("1006-1", StateDB.orderDAO.getOrderDetails("5008").getAccountId());
	}

	@Test
	public void printDecliningBalance() throws Exception {
		// The declining-balance print link acts only with this invoice setting on.
		SharedPrefsUtils.InvoiceSettings.setPrintDecliningBalanceFlag(true);
		TicketsActivity tickets = tickets(startedShift("jsmith", "gas123"));
		// The printer log is appended to, so only the bytes written after this length belong to
		// this print.
		long before = printed().length();
		click(tickets, R.id.txt_tickets_print_decl_bal);
		Flows.waitFor(() -> printed().length() > before);
		assertTrue(printed().substring((int) before).contains("IMAGE"));
		// The report image is kept on the device as well as printed.
		assertTrue(new File(SolvaViaApp.VX_IMG_PATH, "DecliningBalance.png").exists());
	}

	@Test
	public void navigateToDepot() throws Exception {
		TicketsActivity tickets = tickets(startedShift("kbrown", "lpg789"));
		// The start and end depots of the route are shown above the ticket list.
		assertEquals("North Depot", text(tickets, R.id.txt_tickets_start_depot_name));
		assertEquals("South Depot", text(tickets, R.id.txt_tickets_end_depot_name));
		click(tickets, R.id.linlay_tickets_start_depot);
		// The negative button of the depot dialog chooses navigation, which starts an activity
		// whose data is a navigation URI holding the start depot's coordinates.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative).performClick();
		assertEquals("google.navigation:q=39.6761,-89.7043", shadowOf(tickets).getNextStartedActivity().getDataString());
	}

	// ---- search and ticket creation ----

	@Test
	public void searchAccounts() throws Exception {
		SearchActivity search = (SearchActivity) open(startedShift("jsmith", "gas123"), R.id.txt_home_shortcuts_search);
		click(search, R.id.btn_search_search);
		// A search with every field empty is refused with a toast before anything is listed.
		assertEquals(search.getString(R.string.Must_enter_a_value_in_at_least_one_of_the_search_fields), Flows.toast());
		// The name match ignores case here: "green" finds one account.
		type(search, R.id.edt_search_name, "green");
		assertEquals(1, search(search).size());
		// Clearing between searches keeps one field's value from narrowing the next search.
		click(search, R.id.btn_search_clear);
		type(search, R.id.edt_search_address, "Pine");
		assertEquals("[1004-1]", search(search).toString());
		click(search, R.id.btn_search_clear);
		type(search, R.id.edt_search_account_id, "1003");
		assertEquals("[1003-1]", search(search).toString());
		click(search, R.id.btn_search_clear);
		Spinner products = (Spinner) search.findViewById(R.id.spn_search_products);
		// The product spinner is filled from the product list; position 2 is Heating Oil, which
		// only one account has.
		assertEquals("Heating Oil", products.getItemAtPosition(2));
		products.setSelection(2);
		// A condition that is always true just lets the spinner's pending selection work run.
		Flows.waitFor(() -> true);
		assertEquals("[1002-1]", search(search).toString());
		// Position 1 shows six accounts, and the records label repeats that count.
		products.setSelection(1);
		Flows.waitFor(() -> true);
		assertEquals(6, search(search).size());
		assertEquals(String.format(search.getString(R.string.Records_val), 6), text(search, R.id.txt_search_number_records));
		((RadioButton) search.findViewById(R.id.rad_search_show_active_accounts)).setChecked(true);
		// With the active-only option set, account 1005-1, which createTicketOnInactiveAccount
		// treats as inactive, is left out.
		assertFalse(search(search).contains("1005-1"));
		// Choosing a result fills the details pane and enables ticket creation.
		pick(search, "1004-1");
		assertEquals("Dan White", text(search, R.id.txt_search_details_cust_name));
		assertEquals("77 Pine Rd", text(search, R.id.txt_search_details_street));
		assertTrue(search.findViewById(R.id.btn_search_create_order).isEnabled());
	}

	@Test
	public void createTicketOffline() throws Exception {
		SearchActivity search = (SearchActivity) open(startedShift("jsmith", "gas123"), R.id.txt_home_shortcuts_search);
		type(search, R.id.edt_search_account_id, "1003");
		search(search);
		pick(search, "1003-1");
		click(search, R.id.btn_search_create_order);
		// The action-choice dialog appears only after the order is saved, so the order can be read
		// once it shows.
		Flows.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_select_action_select_delivery) != null);
		// A ticket made on the device has an order id starting with MOB, and mobileOrderId finds
		// it.
		Order order = StateDB.orderDAO.getOrderDetails(mobileOrderId());
		assertEquals("1003-1", order.getAccountId());
		// The new order is saved with intraday status 7.
		assertEquals(7, order.getIntradayStatusId());
		// With online creation off, the order goes out as the newest queued transaction, with the
		// same local id in both order_id and mobile_order_id and the driver's route 7.
		assertTrue(queued().get(queued().size() - 1).contains("createMobileOrder?order_id=" + order.getOrderId() + "&mobile_order_id=" + order.getOrderId() + "&route_id=7&account_id=1003-1"));
		// Choosing delivery starts the action screen with action 0 for the new order and its
		// account.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_select_action_select_delivery).performClick();
		MainActionActivity main = (MainActionActivity) Host.next(search);
		assertEquals(0, main.getIntent().getIntExtra("action_selected", -1));
		assertEquals(order.getOrderId(), main.getOrderId());
		assertEquals("1003-1", main.getAccountId());
	}

	/**
	 * Online creation is turned on, so the ticket is made on the back office rather than only
	 * queued.
	 */
	@Test
	public void createTicketOnline() throws Exception {
		SharedPrefsUtils.DeliverySettings.setAttemptOnlineOrderCreationChecked(true);
		SearchActivity search = (SearchActivity) open(startedShift("kbrown", "lpg789"), R.id.txt_home_shortcuts_search);
		type(search, R.id.edt_search_name, "Gus");
		search(search);
		pick(search, "1007-1");
		click(search, R.id.btn_search_create_order);
		Flows.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_select_action_select_payment_receipt) != null);
		String got = Host.received().toString();
		// Online creation checks for an existing open order, loads the order-entry form and then
		// posts the order with route 9 and driver 14.
		assertTrue(got, got.contains("POST openOrderExists"));
		assertTrue(got, got.contains("POST orderEntryFormFx"));
		assertTrue(got, got.matches(".*POST openOrders \\{account_id=1007-1, route_id=9, driver_id=14.*"));
		String orderId = null;
		// The order id comes from the back office, so it is looked up by the account instead.
		for (Order o : StateDB.orderDAO.getAllOrders()) if (o.getAccountId().equals("1007-1")) orderId = o.getOrderId();
		assertNotNull(orderId);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_select_action_select_payment_receipt).performClick();
		MainActionActivity main = (MainActionActivity) Host.next(search);
		// The payment-receipt choice starts the action screen with action 3.
		assertEquals(3, main.getIntent().getIntExtra("action_selected", -1));
		assertEquals(orderId, main.getOrderId());
	}

	// A ticket on an inactive account needs the driver's confirmation, and dispatch is told.
	@Test
	public void createTicketOnInactiveAccount() throws Exception {
		SearchActivity search = (SearchActivity) open(startedShift("jsmith", "gas123"), R.id.txt_home_shortcuts_search);
		type(search, R.id.edt_search_name, "Eve");
		search(search);
		pick(search, "1005-1");
		// Queue length before the create, so the two transactions it adds can be found by index.
		int before = queued().size();
		click(search, R.id.btn_search_create_order);
		// The driver has to confirm before a ticket is made on an account without pricing.
		assertEquals(search.getString(R.string.This_account_is_missing_pricing_information_Are_you_sure_you_want_to_create_a_ticket), dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_postive).performClick();
		// Confirming queues two transactions: the order and then an alert to dispatch.
		Flows.waitFor(() -> queued().size() == before + 2);
		// The alert text is compared URL-encoded, as it appears in the queued request, with the
		// driver's name and the account id filled in.
		assertTrue(queued().get(before + 1).contains("text=" + java.net.URLEncoder.encode(String.format(
				search.getString(R.string.ALERT_val_created_a_ticket_for_acct_val_which_is_inactive_missing_pricing_data), "John Smith", "1005-1"), "UTF-8")));
		// the ticket's Account screen warns again and tells dispatch
		Flows.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_select_action_back_to_search) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_select_action_back_to_search).performClick();
		// Opening the ticket list through the action-bar menu, since the search screen has no
		// shortcut to it.
		menu(search, R.id.action_bar_tickets);
		TicketsActivity tickets = (TicketsActivity) Host.next(search);
		ListView list = (ListView) tickets.findViewById(R.id.lst_tickets_list);
		// The new ticket joins the two dispatched ones, giving three rows.
		Flows.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// Opening the new ticket's account shows a second inactive-account warning.
		account(tickets, mobileOrderId());
		assertEquals(search.getString(R.string.Account_is_inactive_alert), dialogMessage());
		// That warning queues a third transaction, which also names the order.
		assertTrue(queued().get(before + 2).contains("text=" + java.net.URLEncoder.encode(String.format(
				search.getString(R.string.Driver_alert_order_is_on_an_inactive_account), "John Smith", mobileOrderId(), "1005-1"), "UTF-8")));
	}

	// ---- account and ticket details, start action ----

	@Test
	public void accountDetails() throws Exception {
		// Order 5001's account fills the header fields, and the special notes are trimmed before
		// comparison.
		AccountActivity account = account(tickets(startedShift("jsmith", "gas123")), "5001");
		assertEquals("Alice Brown", text(account, R.id.txt_account_cust_name));
		assertEquals("101 Oak St", text(account, R.id.txt_account_cust_street_name));
		assertEquals("Propane", text(account, R.id.txt_account_cust_product_name));
		assertEquals("TS-1001", text(account, R.id.txt_account_tank_serial_num));
		assertEquals("Gate code 1234", text(account, R.id.txt_account_special_notes).trim());
		// Navigate starts an activity whose navigation URI holds the account's stored coordinates.
		click(account, R.id.btn_account_navigate);
		assertEquals("google.navigation:q=39.8,-89.65", shadowOf(account).getNextStartedActivity().getDataString());
		// Next moves to the account of the following ticket, which is a COD account and shows its
		// dialog.
		click(account, R.id.btn_account_next);
		Flows.waitFor(() -> text(account, R.id.txt_account_cust_name).equals("Bob Green"));
		assertEquals(account.getString(R.string.COD_account), dialogMessage());
		click(account, R.id.btn_account_previous);
		Flows.waitFor(() -> text(account, R.id.txt_account_cust_name).equals("Alice Brown"));
	}

	// Print reprints the document of an action done on the ticket (its image is a real snapshot of the print screen).
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void accountReprint() throws Exception {
		TicketsActivity tickets = tickets(startedShift("jsmith", "gas123"));
		AccountActivity account = account(tickets, "5002");
		// Print stays invisible until an action has been done on the ticket.
		assertEquals(View.INVISIBLE, account.findViewById(R.id.btn_account_print).getVisibility());
		click(account, R.id.btn_account_start_action);
		MainActionActivity main = (MainActionActivity) Host.next(account);
		// The payment fragment button and the customer details load in the background; both are
		// needed before the tap works.
		Flows.waitFor(() -> main.findViewById(R.id.btn_main_action_show_payment_frag) != null && main.getCustomerDetailsObj() != null);
		click(main, R.id.btn_main_action_show_payment_frag);
		Flows.waitFor(() -> main.findViewById(R.id.edt_payment_receipt_amt) != null);
		// A cash payment of 40 is added and then printed, which finishes the action.
		click(main, R.id.chk_payment_receipt_cash);
		type(main, R.id.edt_payment_receipt_amt, "40");
		click(main, R.id.btn_payment_receipt_add_payment);
		click(main, R.id.btn_payment_receipt_print_finish);
		Activity print = Host.next(main);
		// The print screen closes itself once the document is built.
		Flows.waitFor(print::isFinishing);
		// Robolectric does not return an activity result on its own, so the print screen's result
		// is handed to the action screen as the platform would.
		shadowOf(main).receiveResult(print.getIntent(), shadowOf(print).getResultCode(), shadowOf(print).getResultIntent());
		Flows.waitFor(() -> true);
		// The account screen is opened again so it reads the action now recorded.
		AccountActivity again = account(tickets, "5002");
		assertEquals(View.VISIBLE, again.findViewById(R.id.btn_account_print).getVisibility());
		click(again, R.id.btn_account_print);
		Dialog choose = ShadowDialog.getLatestDialog();
		// The reprint choice offers only documents of actions done: the payment receipt shows and
		// the invoice is gone.
		assertEquals(View.VISIBLE, choose.findViewById(R.id.btn_dialog_print_action_payment_receipt).getVisibility());
		assertEquals(View.GONE, choose.findViewById(R.id.btn_dialog_print_action_invoice).getVisibility());
		long before = printed().length();
		choose.findViewById(R.id.btn_dialog_print_action_payment_receipt).performClick();
		// The new part of the printer log has to hold the receipt image.
		Flows.waitFor(() -> printed().length() > before && printed().substring((int) before).contains("IMAGE "));
	}

	// Start Action checks the shift first, then (when set) the driver's location against the account's.
	@Test
	public void startActionChecksShiftAndLocation() throws Exception {
		SharedPrefsUtils.DeliverySettings.setValidateAcctLocationFlag(true);
		// Logging in without starting the shift, to reach the shift check first.
		HomeActivity home = (HomeActivity) Flows.login("jsmith", "gas123");
		Flows.waitFor(() -> home.findViewById(R.id.btn_shift_start_propane_frag_cancel) != null);
		// Cancelling the start-shift form leaves the shift unstarted.
		click(home, R.id.btn_shift_start_propane_frag_cancel);
		TicketsActivity early = (TicketsActivity) open(home, R.id.txt_home_shortcuts_tickets);
		ListView list = (ListView) early.findViewById(R.id.lst_tickets_list);
		Flows.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Tapping a ticket before the shift starts shows a dialog and opens no screen.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(early.getString(R.string.Must_complete_start_shift), dialogMessage());
		assertEquals(null, shadowOf(early).getNextStartedActivity());
		// The start-shift button shows the start-shift form again, and startShift fills it in.
		click(home, R.id.btn_home_start_shift);
		startShift(home);
		// 0.07 mi from the account: valid
		AccountActivity account = account(tickets(home), "5001");
		click(account, R.id.btn_account_start_action);
		// 0.001 degrees of latitude is about 111 m, or 0.07 mi, which is inside the valid
		// distance.
		fix(39.801, -89.65);
		assertEquals(account.getString(R.string.Account_location_valid), Flows.toast());
		assertEquals(MainActionActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
		// 1 mi away: the driver is warned, dispatch is told, the action still starts
		int before = queued().size();
		click(account, R.id.btn_account_start_action);
		// 0.0145 degrees of latitude is about 1.6 km, or 1 mi, which is outside it, so the driver
		// is warned.
		fix(39.8145, -89.65);
		assertTrue(dialogMessage().startsWith(account.getString(R.string.Current_location_doesnt_match_record)));
		// The warning also asks the driver to check the tank serial number of the account.
		assertTrue(dialogMessage().endsWith(String.format(account.getString(R.string.Please_verify_accounts_tank_serial_num_VAL), "TS-1001")));
		// Going on past the warning queues a message to dispatch before the action screen starts.
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(queued().get(before).contains("text=" + java.net.URLEncoder.encode(String.format(
				account.getString(R.string.Driver_did_not_validate_location_for_account), "John Smith", "1001-1"), "UTF-8")));
		assertEquals(MainActionActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
	}

	// Multi-meter mode asks which meter; the start-delivery ping is queued with the place's address.
	// The ping's code asks the main looper to quit: a phone refuses (as Robolectric's legacy looper does), the paused one obeys.
	@Test
	@LooperMode(LooperMode.Mode.LEGACY)
	public void startActionMeterPickAndPing() throws Exception {
		SharedPrefsUtils.DeliverySettings.setGeoPingOnStartDeliveryFlag(true);
		HomeActivity home = startedShift("jsmith", "gas123");
		// Turned on after login, as the Meter settings page would set it during the day.
		SharedPrefsUtils.MeterSettings.setMultiMeterModeFlag(true); // as the Meter settings page saves it
		AccountActivity account = account(tickets(home), "5001");
		click(account, R.id.btn_account_start_action);
		// The positive button picks the meter, and the stored node becomes "2".
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("2", SharedPrefsUtils.MeterSettings.getMeterNodeSelected());
		// The position is the account's own, so the ping is sent with no distance warning.
		fix(39.8, -89.65);
		Intent main = shadowOf(account).getNextStartedActivity();
		assertEquals(0, main.getIntExtra("action_selected", -1));
		assertEquals("5001", main.getStringExtra("order_id"));
		// The last tracking row is the ping: its provider column holds the label with the account
		// and the geocoder's address, and its request holds the fix coordinates.
		try (Cursor c = SolvaViaApp.transDBConn.getReadableDB().rawQuery("SELECT provider, request FROM tracking", null)) {
			assertTrue(c.moveToLast());
			assertEquals("Start Delivery Ping for Account: 1001-1 - 101 Oak St; Springfield, IL 62702", c.getString(0));
			assertTrue(c.getString(1).contains("gpsUpdate?lat=39.8&lon=-89.65"));
		}
	}

	// ---- geocode ----

	@Test
	public void geocodeFromAccountAndSearch() throws Exception {
		HomeActivity home = startedShift("jsmith", "gas123");
		AccountActivity account = account(tickets(home), "5002");
		// Geocode asks for confirmation, then waits for a location fix.
		click(account, R.id.btn_account_geocode);
		press(AlertDialog.BUTTON_POSITIVE);
		fix(39.7905, -89.6398);
		assertEquals(account.getString(R.string.Geocode_saved), dialogMessage());
		// Only the selected account's latitude changes; order 5001's account keeps its earlier
		// value.
		assertEquals("39.7905", StateDB.orderDAO.getOrderDetails("5002").getsAccount().getLatitude());
		assertEquals("39.8000", StateDB.orderDAO.getOrderDetails("5001").getsAccount().getLatitude());
		// The new position is queued for the back office with updateFlag false.
		assertTrue(queued().get(queued().size() - 1).contains("saveAddressAndGeocodes?updateFlag=false&account_id=1002-1&longitude=-89.6398&latitude=39.7905"));
		SearchActivity search = (SearchActivity) open(home, R.id.txt_home_shortcuts_search);
		click(search, R.id.btn_search_geocode);
		// Geocode from search needs an account to be picked first.
		assertEquals(search.getString(R.string.Must_select_an_account_to_geocode), dialogMessage());
		type(search, R.id.edt_search_name, "Fay");
		search(search);
		pick(search, "1006-1");
		click(search, R.id.btn_search_geocode);
		press(AlertDialog.BUTTON_POSITIVE);
		fix(39.81, -89.63);
		assertEquals(search.getString(R.string.Geocode_saved), dialogMessage());
		// The account table holds the position that fix supplied.
		try (Cursor c = SolvaViaApp.stateDbConn.getReadableDatabase().rawQuery("SELECT latitude, longitude FROM account WHERE account_id = '1006-1'", null)) {
			assertTrue(c.moveToFirst());
			assertEquals("39.81 -89.63", c.getString(0) + " " + c.getString(1));
		}
		assertTrue(queued().get(queued().size() - 1).contains("saveAddressAndGeocodes?updateFlag=false&account_id=1006-1&longitude=-89.63&latitude=39.81"));
	}

	// Without GPS the geocode is refused with the app's message.
	@Test
	public void geocodeNeedsGps() throws Exception {
		AccountActivity account = account(tickets(startedShift("jsmith", "gas123")), "5001");
		LocationManager lm = (LocationManager) account.getSystemService(Context.LOCATION_SERVICE);
		// GPS is turned off only after the account screen has loaded, so only the geocode path
		// sees it off.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		int before = queued().size();
		click(account, R.id.btn_account_geocode);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(account.getString(R.string.GPS_not_on_turn_on_geocode), dialogMessage());
		// The refused geocode queues nothing.
		assertEquals(before, queued().size());
	}

	// ---- route map ----

	@Test
	public void routeMap() throws Exception {
		MapActivity map = (MapActivity) open(startedShift("jsmith", "gas123"), R.id.txt_home_shortcuts_maps);
		// The map is taken from the screen's map fragment so that its markers can be read.
		GoogleMap google = ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap();
		// The position fix adds the driver's own marker to the markers for the accounts and
		// depots.
		fix(39.79, -89.64);
		// Five markers: two accounts, two depots and the driver.
		Flows.waitFor(() -> google.getMarkers().size() == 5);
		List<String> titles = new ArrayList<>();
		for (Marker m : google.getMarkers()) titles.add(m.getTitle());
		assertTrue(titles.toString(), titles.containsAll(java.util.Arrays.asList(
				map.getString(R.string.Account_colon) + " 1001-1", map.getString(R.string.Account_colon) + " 1002-1",
				map.getString(R.string.Depot_colon) + "North Depot", map.getString(R.string.Depot_colon) + "South Depot", map.getString(R.string.Me))));
		// Tapping an account marker shows a stop dialog naming the customer; its negative button
		// opens that account.
		google.clickMarker(google.getMarkers().get(titles.indexOf(map.getString(R.string.Account_colon) + " 1002-1")));
		AlertDialog stop = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(stop).getMessage().toString().contains("Bob Green"));
		press(AlertDialog.BUTTON_NEGATIVE);
		AccountActivity account = (AccountActivity) Host.next(map);
		Flows.waitFor(() -> text(account, R.id.txt_account_cust_name).equals("Bob Green"));
		// Navigate opens an address box; OK with no street is refused with a toast.
		click(map, R.id.btn_map_navigate);
		Dialog box = ShadowDialog.getLatestDialog();
		box.findViewById(R.id.btn_dialog_box_search_addr_ok).performClick();
		assertEquals(map.getString(R.string.Enter_street_name), Flows.toast());
		((EditText) box.findViewById(R.id.edt_dialog_box_search_addr_street)).setText("5 Main St");
		((EditText) box.findViewById(R.id.edt_dialog_box_search_addr_city)).setText("Chatham");
		((EditText) box.findViewById(R.id.edt_dialog_box_search_addr_state)).setText("IL");
		box.findViewById(R.id.btn_dialog_box_search_addr_ok).performClick();
		// Street, city and state are joined with '+' into the navigation URI.
		assertEquals("google.navigation:q=5+Main+St+Chatham+IL", shadowOf(map).getNextStartedActivity().getDataString());
	}

	// ---- messenger ----

	@Test
	public void messenger() throws Exception {
		HomeActivity home = startedShift("jsmith", "gas123");
		MessengerActivity messenger = (MessengerActivity) open(home, R.id.txt_home_shortcuts_messaging);
		ListView list = (ListView) messenger.findViewById(R.id.lst_messenger_messages);
		int before = queued().size();
		// An empty message is refused and queues nothing.
		click(messenger, R.id.btn_messenger_send);
		assertEquals(messenger.getString(R.string.Must_enter_message_to_send), Flows.toast());
		assertEquals(before, queued().size());
		type(messenger, R.id.edt_messenger_message, "Gate at 1001 is locked");
		// The send button is disabled for a time after typing, so the test waits for it.
		Flows.waitFor(() -> messenger.findViewById(R.id.btn_messenger_send).isEnabled()); // 2 s
		click(messenger, R.id.btn_messenger_send);
		((Spinner) messenger.findViewById(R.id.spn_messenger_msg_list)).setSelection(2);
		// Lets the canned-message selection fill the message field.
		Flows.waitFor(() -> true);
		assertEquals("Running late", text(messenger, R.id.edt_messenger_message));
		Flows.waitFor(() -> messenger.findViewById(R.id.btn_messenger_send).isEnabled());
		click(messenger, R.id.btn_messenger_send);
		// Each message sent is listed, and each one queues a messagingDriver request addressed to
		// Dispatch.
		assertEquals(2, list.getAdapter().getCount());
		List<String> q = queued();
		assertEquals(before + 2, q.size());
		assertTrue(q.toString(), q.get(before).contains("messagingDriver?send_to=Dispatch&type=&text=Gate+at+1001+is+locked"));
		assertTrue(q.toString(), q.get(before + 1).contains("text=Running+late"));
	}

	@Test
	public void messengerListsReceivedMessages() throws Exception {
		HomeActivity home = startedShift("kbrown", "lpg789");
		// The dispatcher sends a message to driver 14; the device gets it only when the service
		// runs.
		backOffice("notifyDriver?driver_id=14&kind=message");
		startService();
		Flows.waitFor(() -> SolvaViaApp.stateDbConn.messagingDAO.getMessageList().size() > 0);
		// Empties the started-activity intents, including the new-message alert the service
		// raised.
		while (shadowOf(home).getNextStartedActivity() != null) { } // the new-message alert
		MessengerActivity messenger = (MessengerActivity) open(home, R.id.txt_home_shortcuts_messaging);
		ListView list = (ListView) messenger.findViewById(R.id.lst_messenger_messages);
		List<String> shown = new ArrayList<>();
		// Each row is built from the adapter, and its sender and text are read.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			shown.add(text(row, R.id.txt_list_item_messenger_from) + ": " + text(row, R.id.txt_list_item_messenger_msg));
		}
		assertTrue(shown.toString(), shown.contains("Dispatch: Pick up the spare hose at South Depot"));
	}

	// ---- shift dashboard ----

	@Test
	public void shiftDashboard() throws Exception {
		SharedPrefsUtils.InvoiceSettings.setPrintDecliningBalanceFlag(true);
		HomeActivity home = startedShift("kbrown", "lpg789");
		TicketsActivity tickets = tickets(home);
		long printedBefore = printed().length();
		// Printing a declining balance first puts one report in the dashboard's archive.
		click(tickets, R.id.txt_tickets_print_decl_bal);
		Flows.waitFor(() -> printed().length() > printedBefore);
		SearchActivity search = (SearchActivity) open(home, R.id.txt_home_shortcuts_search);
		type(search, R.id.edt_search_account_id, "1004");
		search(search);
		pick(search, "1004-1");
		// A ticket is created offline, which leaves one unsent order transaction.
		click(search, R.id.btn_search_create_order);
		Flows.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_select_action_back_to_search) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_select_action_back_to_search).performClick();
		ShiftDashboardActivity dash = (ShiftDashboardActivity) open(home, R.id.txt_home_shortcuts_shift_dashboard);
		// Advances the clock one second so the dashboard fills its counts.
		idle(1);
		assertEquals("1", text(dash, R.id.txt_shift_transactions_ord_unsent));
		assertEquals("0", text(dash, R.id.txt_shift_transactions_ord_sent));
		ListView archive = (ListView) dash.findViewById(R.id.lst_print_archives_decl_bal_reports);
		Flows.waitFor(() -> archive.getAdapter() != null && archive.getAdapter().getCount() == 1);
		long before = printed().length();
		// Tapping the archived report and confirming prints it again.
		archive.performItemClick(archive.getAdapter().getView(0, null, archive), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_postive).performClick();
		Flows.waitFor(() -> printed().length() > before);
		// Running the service sends the outstanding transactions; the clock is then advanced so
		// the dashboard refreshes its counts.
		startService();
		Flows.waitFor(() -> SolvaViaApp.transDBConn.getOutStandingTransactions(false).isEmpty());
		idle(10);
		assertEquals("1", text(dash, R.id.txt_shift_transactions_ord_sent));
		assertEquals("0", text(dash, R.id.txt_shift_transactions_ord_unsent));
		click(dash, R.id.btn_shift_dashboard_finish);
		// Finish closes the dashboard.
		assertTrue(dash.isFinishing());
	}

	// Service mode keeps no trip report, so its archive lists an inspection only as an inspection.
	@Test
	public void serviceModeArchive() throws Exception {
		DeliveryModeTypeUtil.setDeliveryModeType(DeliveryModeTypeUtil.TYPE.SERVICE);
		// An archive folder for a past shift, holding only a pre-trip inspection report.
		File shift = new File(SolvaViaApp.IMG_ARCH_PATH + "ACME", "12-17-2026_1_jsmith");
		shift.mkdirs();
		new File(shift, CreateInspectionReportDocument.PRE_INSPEC_REPORT).createNewFile();
		HomeActivity home = (HomeActivity) Flows.login("jsmith", "gas123");
		ShiftDashboardActivity dash = (ShiftDashboardActivity) open(home, R.id.txt_home_shortcuts_shift_dashboard);
		ListView inspections = (ListView) dash.findViewById(R.id.lst_print_archives_inspection_reports);
		// The inspection appears among the inspection reports, and the trip-report list stays
		// empty.
		Flows.waitFor(() -> inspections.getAdapter() != null && inspections.getAdapter().getCount() == 1);
		assertEquals(0, ((ListView) dash.findViewById(R.id.lst_print_archives_trip_reports)).getAdapter().getCount());
	}

	// ---- inventory summary ----

	@Test
	public void inventorySummary() throws Exception {
		HomeActivity home = startedShift("jsmith", "gas123");
		// The inventory summary menu item opens a separate activity, not a dialog.
		menu(home, R.id.action_bar_inventory_summary);
		AlertDialogInventoryListSummary summary = (AlertDialogInventoryListSummary) Host.next(home);
		ListView list = (ListView) summary.findViewById(R.id.lst_alert_box_listview);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Propane", text(row, R.id.txt_inven_ord_prod_list_item_prod_name));
		// Current quantity is the 1500 entered at shift start; 300 is what the day's orders ask
		// for.
		assertEquals("1500.0", text(row, R.id.txt_inven_ord_prod_list_item_cur_qty));
		assertEquals("300.0", text(row, R.id.txt_inven_ord_prod_list_item_ord_qty));
		// OK closes the summary.
		summary.findViewById(R.id.button_alert_box_listview_ok).performClick();
		assertTrue(summary.isFinishing());
	}

	// ---- remote support ----

	@Test
	public void remoteSupport() throws Exception {
		HomeActivity home = startedShift("jsmith", "gas123");
		menu(home, R.id.action_bar_rescue);
		// With the support app not installed, Rescue opens its store page.
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.logmein.rescuemobile", store.getDataString());
		// once the support app is installed, Rescue opens it
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.logmein.rescuemobile";
		app.activityInfo.name = "com.logmein.rescuemobile.Main";
		// Registering a launcher entry makes the support app look installed to the package
		// manager.
		shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.logmein.rescuemobile"), app);
		menu(home, R.id.action_bar_rescue);
		Intent launch = shadowOf(home).getNextStartedActivity();
		assertEquals("com.logmein.rescuemobile.Main", launch.getComponent().getClassName());
	}

	// ---- shared steps ----

	/** Logs in (pre-trip hidden, propane) and enters the start-of-shift inventory on the Home screen. */
	private HomeActivity startedShift(String user, String password) throws Exception {
		// Flows.login leads straight to Home, since setUp hides the pre-trip inspection.
		HomeActivity home = (HomeActivity) Flows.login(user, password);
		startShift(home);
		return home;
	}

	private void startShift(HomeActivity home) throws Exception {
		Flows.waitFor(() -> home.findViewById(R.id.btn_shift_start_propane_frag_ok) != null);
		// The odometer is typed here, since no pre-trip inspection has supplied it.
		type(home, R.id.edt_shift_start_propane_odometer, "12000");
		type(home, R.id.edt_shift_start_propane_perc, "50");
		type(home, R.id.edt_shift_start_propane_qty, "1500");
		type(home, R.id.edt_shift_start_propane_temp, "60");
		type(home, R.id.edt_shift_start_propane_pressure, "100");
		type(home, R.id.edt_shift_start_propane_totalizer, "45000");
		click(home, R.id.btn_shift_start_propane_frag_ok);
		// The shortcuts appear on Home only after the start inventory is saved.
		Flows.waitFor(() -> home.findViewById(R.id.txt_home_shortcuts_tickets) != null);
	}

	private TicketsActivity tickets(HomeActivity home) throws Exception {
		TicketsActivity tickets = (TicketsActivity) open(home, R.id.txt_home_shortcuts_tickets);
		ListView list = (ListView) tickets.findViewById(R.id.lst_tickets_list);
		// The tickets load in the background, so the screen is returned only once rows are listed.
		Flows.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return tickets;
	}

	/** Taps the ticket's row; returns its Account screen once loaded. */
	private AccountActivity account(TicketsActivity tickets, String orderId) throws Exception {
		ListView list = (ListView) tickets.findViewById(R.id.lst_tickets_list);
		// Scans the rows by order id; the order must be listed, as nothing stops the scan at the
		// end of the list.
		int pos = 0;
		while (!orderIdAt(list, pos).equals(orderId)) pos++;
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		AccountActivity account = (AccountActivity) Host.next(tickets);
		// Returns only once the customer name is shown, so callers can read the account fields.
		Flows.waitFor(() -> text(account, R.id.txt_account_cust_name).length() > 0);
		return account;
	}

	/** Taps Search; returns the account ids listed. */
	private static List<String> search(SearchActivity search) throws Exception {
		// A search puts a new list view in place; keeping the old one lets the wait tell the new
		// results from the previous ones.
		View old = search.findViewById(R.id.lst_search_list);
		click(search, R.id.btn_search_search);
		Flows.waitFor(() -> search.findViewById(R.id.lst_search_list) != null && search.findViewById(R.id.lst_search_list) != old
				&& ((ListView) search.findViewById(R.id.lst_search_list)).getAdapter() != null);
		ListView list = (ListView) search.findViewById(R.id.lst_search_list);
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row view is built from the adapter and its account id read, in list order.
			ids.add(text(list.getAdapter().getView(i, null, list), R.id.txt_search_list_item_account_id));
		}
		return ids;
	}

	/** Taps the account in the search results; waits for its details. */
	private static void pick(SearchActivity search, String accountId) throws Exception {
		ListView list = (ListView) search.findViewById(R.id.lst_search_list);
		// Like account(), the scan assumes the account is among the results.
		int pos = 0;
		while (!text(list.getAdapter().getView(pos, null, list), R.id.txt_search_list_item_account_id).equals(accountId)) pos++;
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		Flows.waitFor(() -> search.findViewById(R.id.txt_search_details_cust_name) != null
				&& text(search, R.id.txt_search_details_cust_name).length() > 0);
	}

	private static String mobileOrderId() {
		// The first order returned whose id starts with MOB, or null when the device has made
		// none.
		for (Order o : StateDB.orderDAO.getAllOrders()) if (o.getOrderId().startsWith("MOB")) return o.getOrderId();
		return null;
	}

	/** The phone's location fix (host's part) for the app's pending location request. */
	private static void fix(double latitude, double longitude) throws Exception {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		// A current time keeps the fix from being treated as stale.
		l.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Delivers the fix to the app's registered listeners; the wait lets their callbacks run.
		shadowOf(lm).simulateLocation(l);
		Flows.waitFor(() -> true);
	}

	/** Starts the background service the screens asked for, as the phone would, and lets its first cycle (10 s) run. */
	private static void startService() throws Exception {
		Intent i;
		// Skips other started services until the PersistentService intent is found, or stops when
		// none are left.
		do {
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (i != null && !i.getComponent().getClassName().equals(PersistentService.class.getName()));
		assertNotNull(i);
		// Builds the service from the intent the app started and gives it one start command.
		Robolectric.buildService(PersistentService.class, i).create().startCommand(0, 1);
		idle(10);
	}

	private static void idle(int seconds) throws Exception {
		// Advances the main looper's clock by the given seconds, then lets pending work finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		Flows.waitFor(() -> true);
	}

	private static Activity open(Activity from, int shortcut) throws Exception {
		// Unlike account() and tickets(), this returns as soon as the next screen exists, without
		// waiting for its data.
		click(from, shortcut);
		return Host.next(from);
	}

	/** Picks a menu item as the phone does: create and prepare the menu, the item must be shown, select it. */
	private static void menu(Activity a, int item) throws Exception {
		Menu m = new RoboMenu(a);
		// The menu is created and prepared as the platform does before it is shown, so visibility
		// rules apply.
		a.onCreateOptionsMenu(m);
		a.onPrepareOptionsMenu(m);
		// An item hidden by the screen's rules fails the test here instead of being selected.
		assertTrue(m.findItem(item).isVisible());
		a.onOptionsItemSelected(m.findItem(item));
		Flows.waitFor(() -> true);
	}

	private static String orderIdAt(ListView list, int pos) {
		return text(list.getAdapter().getView(pos, null, list), R.id.txt_tickets_item_order_id);
	}

	/** Request URL of every transaction the app queued, oldest first. */
	private static List<String> queued() {
		List<String> out = new ArrayList<>();
		// Ordered by _id, so the indexes that tests take before an action point to the
		// transactions that action queued.
		try (Cursor c = SolvaViaApp.transDBConn.getReadableDB().rawQuery("SELECT request FROM transactions ORDER BY _id", null)) {
			while (c.moveToNext()) out.add(c.getString(0));
		}
		return out;
	}

	/** What the printer stand-in recorded for the paired printer. */
	private static String printed() throws Exception {
		// The log file name is the printer address with ':' replaced by '-'.
		File f = new File("target/printer/" + Host.PRINTER.replace(':', '-') + ".log");
		// ISO-8859-1 maps each byte to one character, so a byte length taken earlier can be used
		// as a substring offset; an empty string is returned before anything is printed.
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), "ISO-8859-1") : "";
	}

	/** A dispatcher's request to the back-office stand-in. */
	private static void backOffice(String servletAndQuery) throws Exception {
		// Reads the whole response so the request completes before the test goes on.
		try (InputStream in = new URL("http://" + Host.SERVER + "/SmartConnect/servlet/" + servletAndQuery).openStream()) {
			while (in.read() >= 0) { }
		}
	}

	private static String today() {
		// Uses the device's default time zone, matching the dates the app shows and sends.
		return new SimpleDateFormat("MM/dd/yyyy").format(new Date());
	}
}
