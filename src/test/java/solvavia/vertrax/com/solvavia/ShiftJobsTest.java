package solvavia.vertrax.com.solvavia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import solvavia.vertrax.com.solvavia.activities.HomeActivity;
import solvavia.vertrax.com.solvavia.activities.LoginActivity;
import solvavia.vertrax.com.solvavia.activities.MainActionActivity;
import solvavia.vertrax.com.solvavia.activities.ShiftEndInventoryActivity;
import solvavia.vertrax.com.solvavia.activities.ShiftInventoryCylinderActivity;
import solvavia.vertrax.com.solvavia.activities.TicketsActivity;
import solvavia.vertrax.com.solvavia.activities.UpdateInventoryActivity;
import solvavia.vertrax.com.solvavia.activities.UpdateInventoryMultiProdActivity;
import solvavia.vertrax.com.solvavia.activities.VehicleInspectionActivity;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.service.ServerComAPI;
import solvavia.vertrax.com.solvavia.utility.type.DeliveryModeTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.DeliveryProductTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.PrinterTypeUtil;
import solvavia.vertrax.com.solvavia.utility.view.DialogUtil;
import stubs.meter.MeterStandIn;

import static solvavia.vertrax.com.solvavia.Flows.click;
import static solvavia.vertrax.com.solvavia.Flows.dialogMessage;
import static solvavia.vertrax.com.solvavia.Flows.pickTime;
import static solvavia.vertrax.com.solvavia.Flows.print;
import static solvavia.vertrax.com.solvavia.Flows.press;
import static solvavia.vertrax.com.solvavia.Flows.startAction;
import static solvavia.vertrax.com.solvavia.Flows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs during the shift and at the end of the day, each from a logged-in driver. */
@RunWith(RobolectricTestRunner.class)
public class ShiftJobsTest {
	private static final String METER = "00:11:22:AA:BB:01";
	private static final File PRINTED = new File("target/printer/00-11-22-AA-BB-02.log");
	private long printedBefore;

	@Before
	public void setUp() throws Exception {
		// the driver taps the screen: touch mode (no list row is kept selected)
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		Host.setUp();
		Flows.branch();
		Flows.pricing(Robolectric.buildActivity(LoginActivity.class).setup().get());
		// as the Delivery settings page and the Bluetooth page save them
		DeliveryModeTypeUtil.setDeliveryModeType(DeliveryModeTypeUtil.TYPE.PROPANE_FUEL);
		SharedPrefsUtils.DeliverySettings.setDeliveryProductType(DeliveryProductTypeUtil.PROPANE);
		SharedPrefsUtils.PrinterSettings.setPrinterTypeId(PrinterTypeUtil.ZEBRA_ID);
		SharedPrefsUtils.PrinterSettings.setPrinterAddress(Host.PRINTER);
		printedBefore = PRINTED.length();
	}

	// Account Sync replaces PricingDB and acknowledges it; Get Tickets writes the day's orders and accounts.
	@Test
	public void accountSyncAndTickets() throws Exception {
		HomeActivity home = startOfDay();
		File pricing = new File(SolvaViaApp.VX_DB_PATH, "PricingDB.db");
		long before = pricing.lastModified();
		int mark = Host.received().size();
		click(home, R.id.btn_home_download_accounts);
		Flows.waitFor(() -> sentSince(mark).contains("exportLite {act=s_mobile") && "1".equals(home.findViewById(R.id.btn_home_download_accounts).getTag()));
		assertTrue(sentSince(mark).contains("POST exportLite {act=d_mobile}"));
		assertTrue(pricing.lastModified() != before);

		// clear what the login wrote, so the rows below come from this download
		SolvaViaApp.stateDbConn.db.delete("orders", null, null);
		SolvaViaApp.stateDbConn.db.delete("account", null, null);
		// the server is down (nothing listens on the port the Branch setting names): the download fails
		SharedPrefsUtils.BranchSettings.setServerName("127.0.0.1:9");
		ServerComAPI.resetSmartConnectBaseURL();
		int toasts = ShadowToast.shownToastCount();
		click(home, R.id.btn_home_download_tickets);
		Flows.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(home.getString(R.string.Failed_to_retrieve_tickets), Flows.toast());
		assertEquals("", state("SELECT order_id FROM orders"));
		SharedPrefsUtils.BranchSettings.setServerName(Host.SERVER);
		ServerComAPI.resetSmartConnectBaseURL();
		click(home, R.id.btn_home_download_tickets);
		// the rows are written in the background, the toast follows when the task is done
		Flows.waitFor(() -> state("SELECT order_id FROM orders ORDER BY order_id").equals("5001,5002")
				&& home.getString(R.string.Successfully_retrieved_tickets).equals(Flows.toast()));
		assertEquals("1001-1,1002-1", state("SELECT account_id FROM account ORDER BY account_id"));
		assertEquals("1", home.findViewById(R.id.btn_home_download_tickets).getTag());
	}

	// Reload a propane tank from a depot; a loaded quantity together with a percentage is refused first.
	@Test
	public void reloadTankFromDepot() throws Exception {
		UpdateInventoryActivity inv = (UpdateInventoryActivity) open(startOfDay(), R.id.txt_home_shortcuts_inventory);
		click(inv, R.id.btn_updateinventory_reload);
		press(AlertDialog.BUTTON_NEGATIVE);
		pick(inv, R.id.spin_updateinventory_sourceselect, 0);
		pick(inv, R.id.spin_updateinventory_depotsource, 1);
		type(inv, R.id.edttxt_updateinventory_loadedgal, "500");
		type(inv, R.id.edttxt_updateinventory_endper, "70");
		type(inv, R.id.edttxt_updateinventory_memo, "Load at South");
		click(inv, R.id.btn_updateinventory_save);
		assertEquals(inv.getString(R.string.Must_enter_loaded_qty_OR_tank_perc_to_save), ShadowToast.getTextOfLatestToast());
		type(inv, R.id.edttxt_updateinventory_endper, "");
		File report = new File(SolvaViaApp.VX_IMG_PATH, "DecliningBalance.png");
		report.delete();
		click(inv, R.id.btn_updateinventory_save);
		assertEquals("2000.0,1,500.0", state("SELECT current_qty, num_of_reloads, total_reload_gal FROM truck_tanks"));
		assertEquals("reload,depot,2,1500.0,2000.0,500.0,Load at South", state("SELECT action_type, source_type, source_depot_id,"
				+ " before_action_quantity, after_action_quantity, changed_quantity, memo FROM driver_shift_loading"));
		assertTrue(trans("SELECT request FROM transactions WHERE transaction_type_id = 11").contains("UpdateDriverShift_Loading"));
		// the inventory screens build the declining-balance report as "save only" (no print, no document)
		Flows.waitFor(report::exists);
	}

	// Adjust the tank to a measured percentage.
	@Test
	public void adjustTank() throws Exception {
		UpdateInventoryActivity inv = (UpdateInventoryActivity) open(startOfDay(), R.id.txt_home_shortcuts_inventory);
		click(inv, R.id.btn_updateinventory_adjust);
		press(AlertDialog.BUTTON_NEGATIVE);
		type(inv, R.id.edttxt_updateinventory_temp, "60");
		type(inv, R.id.edttxt_updateinventory_pressure, "100");
		type(inv, R.id.edttxt_updateinventory_endper, "45");
		click(inv, R.id.btn_updateinventory_save);
		assertEquals("1350.0,45.0", state("SELECT current_qty, current_percentage FROM truck_tanks"));
		assertEquals("adjust,-150.0", state("SELECT action_type, changed_quantity FROM driver_shift_loading"));
		assertEquals(1, count("SELECT * FROM transactions WHERE transaction_type_id = 11"));
	}

	// Multi-product mode: reload the heating-oil tank of a two-tank truck from another truck; the tank update is queued too.
	@Test
	public void reloadMultiProductTank() throws Exception {
		SharedPrefsUtils.DeliverySettings.setDeliveryProductType(DeliveryProductTypeUtil.FUEL_TANKS);
		HomeActivity home = preTrip("mjones", "oil456", "T102");
		Flows.waitFor(() -> home.findViewById(R.id.btn_shift_start_tanks_save) != null);
		type(home, R.id.edt_shift_start_oil_totalizer_1, "8800");
		click(home, R.id.btn_shift_start_tanks_save);
		Flows.waitFor(ShiftEndInventoryActivity::isStartShiftValuesEntered);
		UpdateInventoryMultiProdActivity inv = (UpdateInventoryMultiProdActivity) open(home, R.id.txt_home_shortcuts_inventory);
		ListView tanks = (ListView) inv.findViewById(R.id.listview_updateinventory_tankinventory);
		tanks.performItemClick(tanks.getChildAt(1), 1, tanks.getItemIdAtPosition(1));
		press(AlertDialog.BUTTON_NEGATIVE);
		click(inv, R.id.btn_updateinventory_reload);
		pick(inv, R.id.spin_updateinventory_sourceselect, 1);
		pick(inv, R.id.spin_updateinventory_trucksource, 0);
		type(inv, R.id.edttxt_updateinventory_loadedgal, "300");
		click(inv, R.id.btn_updateinventory_save);
		assertEquals("900.0", state("SELECT current_qty FROM truck_tanks WHERE tank_id = '2'"));
		assertEquals("2,truck,3,300.0", state("SELECT tank_id, source_type, source_truck_id, changed_quantity FROM driver_shift_loading"));
		String tank = trans("SELECT request || ' ' || msg_data FROM transactions WHERE transaction_type_id = 20");
		assertTrue(tank, tank.contains("ACTION=UPDATE_TRUCK_TANK") && tank.contains("\"name\":\"Heating Oil\"") && tank.contains("\"tankId\":2"));
		assertEquals(1, count("SELECT * FROM transactions WHERE transaction_type_id = 11"));
	}

	// Cylinder inventory is listed and reloaded; saving with no product added shows the code's message.
	@Test
	public void cylinderInventoryReload() throws Exception {
		ShiftInventoryCylinderActivity inv = (ShiftInventoryCylinderActivity) open(startOfCylinderDay(), R.id.txt_home_shortcuts_inventory);
		ListView list = (ListView) inv.findViewById(R.id.lst_inventory_cylinder);
		assertEquals(1, list.getAdapter().getCount());
		click(inv, R.id.txt_inventory_cylinder_reload);
		click(inv, R.id.btn_shift_start_cylinder_save);
		assertEquals(inv.getString(R.string.You_must_add_a_cylinder_product_into_the_inventory), dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_postive).performClick();
		((Spinner) inv.findViewById(R.id.spn_shift_start_cylinder_products)).setSelection(1);
		type(inv, R.id.edt_shift_start_cylinder_start_qty, "5");
		click(inv, R.id.btn_shift_start_cylinder_add_prod);
		click(inv, R.id.btn_shift_start_cylinder_save);
		assertEquals("12,17,1,5", state("SELECT begin_qty, end_qty, num_of_reloads, total_reload_cyl FROM cylinder_inventory"));
		assertTrue(trans("SELECT request FROM transactions WHERE transaction_type_id = 12 ORDER BY _id DESC LIMIT 1").contains("Qty+Added"));
		assertEquals(View.VISIBLE, inv.findViewById(R.id.txt_inventory_cylinder_reload).getVisibility());
	}

	// End shift: typed end odometer and totalizer; an empty end odometer is refused first; then the post-trip inspection.
	@Test
	public void endShiftTyped() throws Exception {
		HomeActivity home = startOfDay();
		Flows.waitFor(() -> "2".equals(state("SELECT count(*) FROM orders"))); // the login's ticket download
		ShiftEndInventoryActivity end = endShiftScreen(home);
		click(end, R.id.btn_end_shift_save_inventory);
		assertEquals(end.getString(R.string.Must_enter_end_odom), Flows.toast());
		type(end, R.id.edt_end_shift_end_odom, "45388");
		type(end, R.id.edt_end_shift_end_totalizer, "1603.7");
		click(end, R.id.btn_end_shift_save_inventory);
		assertEquals("45388,178,1520.4,1603.7,83.3,2,0", state("SELECT odo_end, odo_total, totalizer_start, totalizer_end, total_totalizer,"
				+ " tickets_dispatched, tickets_delivered FROM shift"));
		assertEquals("45388", state("SELECT odometer_reading FROM dailyvehicleinspection WHERE beginning_of_the_day = '0'"));
		Activity post = Host.next(end);
		assertEquals(VehicleInspectionActivity.class, post.getClass());
		assertFalse(post.getIntent().getBooleanExtra("beginDay", true));
	}

	// End shift: start and end totalizer read from the Bluetooth meter (LCR II stand-in).
	@Test
	public void endShiftFromMeter() throws Exception {
		MeterStandIn meter = MeterStandIn.install(METER, MeterStandIn.LCR);
		meter.setTotalizer(123456.0);
		SharedPrefsUtils.MeterSettings.setMeterEnabledFlag(true);
		SharedPrefsUtils.MeterSettings.setMeterTypeId(MeterStandIn.LCR);
		SharedPrefsUtils.MeterSettings.setMeterAdapterAddress(METER);
		HomeActivity home = preTrip("jsmith", "gas123", "T101");
		Flows.waitFor(() -> "123456.0".equals(text(home, R.id.edt_shift_start_propane_totalizer)));
		startPropane(home);
		meter.setTotalizer(123500.5);
		ShiftEndInventoryActivity end = endShiftScreen(home);
		type(end, R.id.edt_end_shift_end_odom, "45300");
		click(end, R.id.img_end_shift_read_totalizer);
		Flows.waitFor(() -> "123500.5".equals(text(end, R.id.edt_end_shift_end_totalizer)));
		assertEquals("44.5", text(end, R.id.edt_end_shift_total_totalizer));
		click(end, R.id.btn_end_shift_save_inventory);
		assertEquals("123456.0,123500.5,44.5", state("SELECT totalizer_start, totalizer_end, total_totalizer FROM shift"));
	}

	// End shift rule: a started but unfinished ticket blocks the save and leads to the unfinished tickets.
	@Test
	public void endShiftRefusedWithUnfinishedTicket() throws Exception {
		HomeActivity home = startOfDay();
		// what the delivery screen records once a delivery is done but not yet priced (MainActionActivity.saveAction)
		action("5001", "Delivery", "1");
		action("5001", "Pricing", "0");
		ShiftEndInventoryActivity end = endShiftScreen(home);
		type(end, R.id.edt_end_shift_end_odom, "45388");
		type(end, R.id.edt_end_shift_end_totalizer, "1603.7");
		click(end, R.id.btn_end_shift_save_inventory);
		assertEquals(String.format(end.getString(R.string.There_are_val_unfinished_actions_Finish_to_save), "1"), dialogMessage());
		assertEquals("", state("SELECT ifnull(odo_end, '') FROM shift"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_postive).performClick();
		assertEquals(TicketsActivity.class, Host.next(end).getClass());
		assertEquals(3, SharedPrefsUtils.Tickets.getTicketTypeSelected());
	}

	// A delivered ticket then finished with a leak test (order status 14) does not block the save.
	@Test
	@Config(qualifiers = "w1280dp-h800dp-land-mdpi") // the leak test document is drawn on the driver's tablet
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void endShiftAfterLeakTest() throws Exception {
		HomeActivity home = startOfDay();
		// what the delivery and pricing screens record once the delivery is priced (MainActionActivity.saveAction)
		action("5001", "Delivery", "1");
		action("5001", "Pricing", "1");
		MainActionActivity main = startAction((TicketsActivity) open(home, R.id.txt_home_shortcuts_tickets), "5001");
		click(main, R.id.btn_main_action_show_leaktest_frag);
		pickTime(main, R.id.btn_leaktest_start_time, 9, 15);
		pickTime(main, R.id.btn_leaktest_end_time, 9, 45);
		click(main, R.id.chk_action_leaktest_is_light_accessed);
		click(main, R.id.chk_action_leaktest_is_success);
		type(main, R.id.edt_action_leaktest_pressure, "11");
		click(main, R.id.btn_leaktest_print_finish);
		print(main);
		assertEquals("14", state("SELECT status_id FROM orders WHERE order_id = '5001'"));
		ShiftEndInventoryActivity end = endShiftScreen(home);
		type(end, R.id.edt_end_shift_end_odom, "45388");
		type(end, R.id.edt_end_shift_end_totalizer, "1603.7");
		click(end, R.id.btn_end_shift_save_inventory);
		assertEquals("45388", state("SELECT ifnull(odo_end, '') FROM shift"));
		assertEquals(VehicleInspectionActivity.class, Host.next(end).getClass());
	}

	// With end shift and post-trip done the bulk trip report is built, kept and printed; the checklist completes.
	@Test
	public void bulkTripReport() throws Exception {
		HomeActivity home = endOfShift(startOfDay());
		logoutPrompt();
		assertEquals(1, count("SELECT * FROM documents WHERE doc_type_id = '4'"));
		assertTrue(new String(java.nio.file.Files.readAllBytes(PRINTED.toPath())).substring((int) printedBefore).contains("IMAGE 850x"));
		assertEquals("1", home.findViewById(R.id.btn_home_print_trip_report).getTag());
	}

	// Rules of the Home checklist these jobs rest on: end shift needs the start inventory; post-trip, the trip
	// report and logout need the end of shift.
	@Test
	public void checklistOrder() throws Exception {
		HomeActivity home = preTrip("jsmith", "gas123", "T101");
		click(home, R.id.btn_home_end_shift);
		assertEquals(home.getString(R.string.Must_complete_Start_Shift_Inventory), Flows.toast());
		assertNull(Host.next(home));
		startShift(home);
		click(home, R.id.btn_home_post_inspection);
		assertEquals(home.getString(R.string.Must_complete_the_Pre_Trip_Inspection_and_End_Truck_Details), Flows.toast());
		click(home, R.id.btn_home_print_trip_report);
		assertEquals(home.getString(R.string.Must_complete_the_End_Truck_Details), Flows.toast());
		click(home, R.id.btn_home_logout);
		assertEquals(home.getString(R.string.Must_complete_all_of_the_End_Shift_checklist_items), Flows.toast());
		assertNull(Host.next(home));
	}

	// Trip report in meter-reading mode (no start inventory): the meter-read shift report.
	@Test
	public void meterReadTripReport() throws Exception {
		DeliveryModeTypeUtil.setDeliveryModeType(DeliveryModeTypeUtil.TYPE.METER_READING);
		endOfShift(preTrip("jsmith", "gas123", "T101"));
		logoutPrompt();
		assertEquals(1, count("SELECT * FROM documents WHERE doc_type_id = '12'"));
		assertEquals("45388,1,1", state("SELECT odo_end, totalizer_start, totalizer_end FROM shift"));
	}

	// Trip report in cylinder mode: the cylinder shift report.
	@Test
	public void cylinderTripReport() throws Exception {
		HomeActivity home = endOfShift(startOfCylinderDay());
		logoutPrompt();
		assertEquals(1, count("SELECT * FROM documents WHERE doc_type_id = '15'"));
		assertEquals(0, count("SELECT * FROM documents WHERE doc_type_id = '4'"));
		assertTrue(PRINTED.length() > printedBefore);
	}

	// End the work day: logout queued with the shift and the orders to return, state cleared, back to Login.
	@Test
	public void logoutEndWorkDay() throws Exception {
		HomeActivity home = endOfShift(startOfDay());
		logoutPrompt().findViewById(R.id.btn_dialog_postive).performClick();
		DialogUtil done = doneDialog();
		assertTrue(dialogMessage().endsWith(home.getString(R.string.Please_notify_the_office_that_your_tickets_may_not_show_up_until_the_following_day)));
		String logout = trans("SELECT request || ' ' || ifnull(msg_data, '') FROM transactions WHERE transaction_type_id = 7");
		assertTrue(logout, logout.contains("logoutDriverExt") && logout.contains("startODOMeter=45210&endODOMeter=45388&totalMiles=178"));
		assertTrue(logout.contains("startTotalizer=1520.4&endTotalizer=1603.7&totalgallons=83.3"));
		assertTrue(logout.contains("tanksList=") && !logout.contains("full_logout_datetime= ") && logout.contains("5001"));
		assertEquals("", state("SELECT order_id FROM orders"));
		assertEquals("", state("SELECT shift_id FROM shift"));
		String backups = java.util.Arrays.toString(new File(SolvaViaApp.VX_BACK_DB_PATH).list());
		assertTrue(backups, backups.contains(" TransactionDB.db") && backups.contains(" StateDB.db"));
		done.findViewById(R.id.btn_dialog_postive).performClick();
		assertEquals(LoginActivity.class, Host.next(home).getClass());
	}

	// End only the current shift: no full logout time and no orders returned.
	@Test
	public void logoutEndShiftOnly() throws Exception {
		endOfShift(startOfDay());
		logoutPrompt().findViewById(R.id.btn_dialog_negative).performClick();
		doneDialog();
		String logout = trans("SELECT request || ' ' || ifnull(msg_data, '') FROM transactions WHERE transaction_type_id = 7");
		assertTrue(logout, logout.endsWith("full_logout_datetime= "));
		assertFalse(SharedPrefsUtils.Login.isLoggedIn());
	}

	/** Login with the truck chosen and the pre-trip inspection; returns the Home screen. */
	private HomeActivity preTrip(String user, String password, String truck) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Spinner trucks = (Spinner) login.findViewById(R.id.spn_login_trucks);
		Flows.waitFor(() -> trucks.getAdapter() != null);
		for (int i = 0; i < trucks.getCount(); i++) if (truck.equals(String.valueOf(trucks.getItemAtPosition(i)))) trucks.setSelection(i);
		ShadowLooper.idleMainLooper();
		((EditText) login.findViewById(R.id.edt_login_driver_name)).setText(user);
		((EditText) login.findViewById(R.id.edt_login_password)).setText(password);
		click(login, R.id.btn_login_login);
		Activity[] next = new Activity[1];
		Flows.waitFor(() -> (next[0] = Host.next(login)) != null);
		VehicleInspectionActivity pre = (VehicleInspectionActivity) next[0];
		type(pre, R.id.edt_veh_inspec_frag_odom, "45210");
		click(pre, R.id.btn_vehicle_inspec_frag_ok);
		return (HomeActivity) inspect(pre);
	}

	/** preTrip and the start-of-shift propane inventory (typed totalizer). */
	private HomeActivity startOfDay() throws Exception {
		return startShift(preTrip("jsmith", "gas123", "T101"));
	}

	private HomeActivity startShift(HomeActivity home) throws Exception {
		Flows.waitFor(() -> home.findViewById(R.id.btn_shift_start_propane_frag_ok) != null);
		type(home, R.id.edt_shift_start_propane_totalizer, "1520.4");
		startPropane(home);
		return home;
	}

	private void startPropane(HomeActivity home) throws Exception {
		type(home, R.id.edt_shift_start_propane_perc, "50");
		type(home, R.id.edt_shift_start_propane_qty, "1500");
		type(home, R.id.edt_shift_start_propane_temp, "60");
		type(home, R.id.edt_shift_start_propane_pressure, "100");
		click(home, R.id.btn_shift_start_propane_frag_ok);
		Flows.waitFor(ShiftEndInventoryActivity::isStartShiftValuesEntered);
	}

	/** preTrip in cylinder mode and the start-of-shift cylinder inventory (12 cylinders). */
	private HomeActivity startOfCylinderDay() throws Exception {
		DeliveryModeTypeUtil.setDeliveryModeType(DeliveryModeTypeUtil.TYPE.CYLINDER);
		HomeActivity home = preTrip("jsmith", "gas123", "T101");
		Flows.waitFor(() -> home.findViewById(R.id.btn_shift_start_cylinder_add_prod) != null);
		type(home, R.id.edt_shift_start_cylinder_start_qty, "12");
		click(home, R.id.btn_shift_start_cylinder_add_prod);
		click(home, R.id.btn_shift_start_cylinder_save);
		Flows.waitFor(ShiftEndInventoryActivity::isStartShiftValuesEntered);
		return home;
	}

	/** Home "End shift": the end-of-shift screen with its ticket counts loaded. */
	private ShiftEndInventoryActivity endShiftScreen(HomeActivity home) throws Exception {
		ShiftEndInventoryActivity end = (ShiftEndInventoryActivity) open(home, R.id.btn_home_end_shift);
		Flows.waitFor(() -> text(end, R.id.txt_end_shift_total_dispatched).length() > 0);
		return end;
	}

	/** End shift with typed values and the post-trip inspection; returns the Home screen that opens. */
	private HomeActivity endOfShift(HomeActivity home) throws Exception {
		ShiftEndInventoryActivity end = endShiftScreen(home);
		type(end, R.id.edt_end_shift_end_odom, "45388");
		if (end.findViewById(R.id.edt_end_shift_end_totalizer).isEnabled()) type(end, R.id.edt_end_shift_end_totalizer, "1603.7");
		click(end, R.id.btn_end_shift_save_inventory);
		return (HomeActivity) inspect((VehicleInspectionActivity) Host.next(end));
	}

	/** Completes an open vehicle inspection (condition, Save, no print); returns the Home screen it opens. */
	private Activity inspect(VehicleInspectionActivity screen) throws Exception {
		ShadowLooper.idleMainLooper();
		((Spinner) screen.findViewById(R.id.spn_inspection_condition)).setSelection(1);
		ShadowLooper.idleMainLooper();
		click(screen, R.id.btn_inspection_save);
		press(AlertDialog.BUTTON_NEGATIVE);
		return Host.next(screen);
	}

	/** The logout prompt Home shows once the end-of-shift checklist is complete (org feature: end day or shift). */
	private static Dialog logoutPrompt() throws Exception {
		Flows.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogUtil && ShadowDialog.getLatestDialog().isShowing());
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals(prompt.getContext().getString(R.string.Please_select_what_you_want_to_do), dialogMessage());
		return prompt;
	}

	/** The dialog the logout task shows when it is done. */
	private static DialogUtil doneDialog() throws Exception {
		final Dialog prompt = ShadowDialog.getLatestDialog();
		Flows.waitFor(() -> ShadowDialog.getLatestDialog() != prompt && ShadowDialog.getLatestDialog() instanceof DialogUtil
				&& ShadowDialog.getLatestDialog().isShowing());
		return (DialogUtil) ShadowDialog.getLatestDialog();
	}

	private static void action(String orderId, String name, String flag) {
		ContentValues v = new ContentValues();
		v.put("actionName", name);
		v.put("actionFlag", flag);
		v.put("order_id", orderId);
		assertTrue(SolvaViaApp.stateDbConn.actionDAO.insertActions(v));
	}

	private static Activity open(Activity from, int id) throws Exception {
		click(from, id);
		Activity next = Host.next(from);
		ShadowLooper.idleMainLooper();
		return next;
	}

	/** Types into a field and ends with the keyboard's Done, as the driver does. */
	private static void type(Activity screen, int id, String text) {
		EditText field = (EditText) screen.findViewById(id);
		field.setText(text);
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		ShadowLooper.idleMainLooper();
	}

	/** Opens a spinner whose list loads on touch and picks an item. */
	private static void pick(Activity screen, int id, int position) {
		Spinner spinner = (Spinner) screen.findViewById(id);
		spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		ShadowLooper.idleMainLooper();
		spinner.setSelection(position);
		ShadowLooper.idleMainLooper();
	}

	/** What the back-office stand-in received after the first n requests of this test. */
	private static String sentSince(int n) throws Exception {
		java.util.List<String> all = Host.received();
		return all.subList(n, all.size()).toString();
	}

	/** Rows of a StateDB query, columns joined by ',' (rows too). */
	private static String state(String sql) {
		return rows(SolvaViaApp.stateDbConn.getReadableDatabase(), sql);
	}

	private static String trans(String sql) {
		return rows(SolvaViaApp.transDBConn.getReadableDB(), sql);
	}

	private static int count(String sql) {
		Cursor c = SolvaViaApp.transDBConn.getReadableDB().rawQuery(sql, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	private static String rows(SQLiteDatabase db, String sql) {
		StringBuilder out = new StringBuilder();
		try (Cursor c = db.rawQuery(sql, null)) {
			while (c.moveToNext()) {
				for (int i = 0; i < c.getColumnCount(); i++) out.append(out.length() > 0 ? "," : "").append(c.getString(i));
			}
		}
		return out.toString();
	}
}
