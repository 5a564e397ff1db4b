/*
 * Robolectric tests that drive the app's login, send-trans, offline search, vehicle inspection and
 * start-of-shift inventory screens by tapping real views. Before each test, setUp resets the host
 * through Host.setUp, saves branch settings, downloads pricing so the login screen has trucks, and
 * sets the printer. Each test taps its way forward, uses the private next to wait until a screen
 * asks for the following activity and build it, and waits on background work with Flows.waitFor.
 * Results are checked in three places: StateDB rows read through state, TransactionDB rows read
 * through trans, and the lines the local back-office server logged, read through Host.received.
 * Helpers chain the steps, so startDay logs in and saves a pre-trip inspection, and a test can
 * begin on Home.
 */
package solvavia.vertrax.com.solvavia;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import solvavia.vertrax.com.solvavia.activities.HomeActivity;
import solvavia.vertrax.com.solvavia.activities.LoginActivity;
import solvavia.vertrax.com.solvavia.activities.SearchActivity;
import solvavia.vertrax.com.solvavia.activities.ShiftDashboardActivity;
import solvavia.vertrax.com.solvavia.activities.VehicleInspectionActivity;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefs;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.service.PersistentService;
import solvavia.vertrax.com.solvavia.utility.type.DeliveryProductTypeUtil;
import solvavia.vertrax.com.solvavia.utility.view.AlertDialog;
import stubs.meter.MeterStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, send trans, offline search, vehicle inspections, start-of-shift inventory. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
	/**
	 * Bluetooth address used only by startInventoryPropaneMeter, both to install the shadowed
	 * meter device and as the meter adapter address the app reads from its meter settings.
	 */
	private static final String METER = "00:11:22:AA:BB:01";

	/**
	 * Runs before every test. Host.setUp comes first because it can point SharedPrefs.ctx at the
	 * new application and wipe the app's storage, so any preference written before it would go to
	 * the previous test's context or be deleted.
	 */
	@Before
	public void setUp() throws Exception {
		Host.setUp();
		Flows.branch();
		// The branch settings just saved tell the download which server to use. The call returns
		// only once PricingDB.db exists with a new modification time, and loginScreen relies on
		// that database to fill its truck spinner. The LoginActivity built here serves only as the
		// caller.
		Flows.pricing(Robolectric.buildActivity(LoginActivity.class).setup().get());
		// A static field keeps its value across tests because Robolectric reuses the loaded
		// classes, so the redirect count has to be set back to zero here.
		LoginActivity.numberRedirectedLoginAttempts = 0; // a fresh app process
		// Matches the device Host.setUp adds to the bonded set, so a printed report ends up in the
		// printer log file named after this address.
		SharedPrefsUtils.PrinterSettings.setPrinterAddress(Host.PRINTER);
	}

	// Login writes prefs, shift, tanks and route, downloads tickets and pricing, then opens the pre-trip inspection.
	@Test
	public void driverLogin() throws Exception {
		// The truck is chosen by its spinner label. The requests and rows checked below show that
		// the label T101 belongs to truck id 3.
		Activity next = login("jsmith", "gas123", "T101");
		assertEquals(VehicleInspectionActivity.class, next.getClass());
		assertTrue(next.getIntent().getBooleanExtra("beginDay", false));
		// toString joins every logged request into one string, so each contains check passes if
		// any request since setUp holds the text.
		String sent = Host.received().toString();
		assertTrue(sent.contains("loginDriverExt {org_name=ACME, user_name=jsmith, password=gas123, truck_id=3"));
		assertTrue(sent.contains("getRouteDeliveries_Mobile") && sent.contains("exportLite {act=d_mobile}"));
		assertTrue(SharedPrefsUtils.Login.isLoggedIn());
		assertEquals(12, SharedPrefsUtils.Driver.getDriverId());
		assertEquals("T101", SharedPrefsUtils.Truck.getTruckName());
		String shift = String.valueOf(SharedPrefsUtils.Driver.getShiftId());
		// The shift id comes from preferences and is bound as a text argument. The shift row must
		// name the driver id 12 that the login stored.
		assertEquals("12", state("SELECT driver_id FROM shift WHERE shift_id = ?", shift));
		assertEquals("1500.0", state("SELECT current_qty FROM truck_tanks WHERE truck_id = '3' AND tank_id = '1'"));
		assertEquals("7", state("SELECT route_id FROM route WHERE driver_id = '12'"));
		// Both downloaded tickets must be in orders, so count(*) comes back as the text "2".
		assertEquals("2", state("SELECT count(*) FROM orders WHERE order_id IN ('5001','5002')"));
	}

	// Login rules: an empty password is refused on the screen, a wrong one by the server.
	@Test
	public void loginRefusals() throws Exception {
		// The two refusals take different paths: the empty password is caught in the click
		// handler, and the wrong password needs a server round trip.
		LoginActivity screen = loginScreen();
		type(screen, "jsmith", "");
		screen.findViewById(R.id.btn_login_login).performClick();
		// No wait is needed between the click and this read, so the empty-password toast is raised
		// while the click is being handled.
		assertEquals("Must enter password", Flows.toast());
		type(screen, "jsmith", "wrong");
		screen.findViewById(R.id.btn_login_login).performClick();
		// Here the refusal is an activity of the app's own AlertDialog class and not a dialog.
		// next waits for it to start, and the text arrives in the intent's "alert_message" extra.
		Activity alert = next(screen);
		assertEquals(AlertDialog.class, alert.getClass());
		assertEquals("Invalid user name or password", alert.getIntent().getStringExtra("alert_message"));
		assertFalse(SharedPrefsUtils.Login.isLoggedIn());
	}

	// A server that does not answer makes the login look up the org's redirect file and log in there.
	@Test
	public void unreachableServerRedirects() throws Exception {
		// nothing listens on the old server's port: the connection is refused
		SharedPrefsUtils.BranchSettings.setServerName("127.0.0.1:9");
		// Nothing answers on the saved server, so login falls back to the redirect file named
		// after this org. That file supplies the working server and the new org name, which
		// replace the branch settings.
		SharedPrefsUtils.BranchSettings.setOrgName("ACMEOLD");
		final LoginActivity screen = loginScreen();
		type(screen, "jsmith", "gas123");
		screen.findViewById(R.id.btn_login_login).performClick();
		final Activity[] next = new Activity[1];
		// A refused connection, then the fetch of the redirect file, then the real login all
		// happen before the inspection opens, and all must fit in Flows.waitFor's 30 second limit.
		Flows.waitFor(() -> (next[0] = Host.next(screen)) != null);
		assertEquals(VehicleInspectionActivity.class, next[0].getClass());
		// The server that failed is kept as the old server name, while the server name and org
		// name now hold the values from the redirect file.
		assertEquals("127.0.0.1:9", SharedPrefsUtils.BranchSettings.getOldServerName());
		assertEquals(Host.SERVER, SharedPrefsUtils.BranchSettings.getServerName());
		assertEquals("ACME", SharedPrefsUtils.BranchSettings.getOrgName());
		String sent = Host.received().toString();
		// The request for the redirect file reaches the same back-office log as the login that
		// follows under the new org name.
		assertTrue(sent.contains("GET ACMEOLD.json") && sent.contains("loginDriverExt {org_name=ACME, user_name=jsmith"));
	}

	// Login rule: an org the server does not know and that has no redirect file.
	@Test
	public void redirectFileMissing() throws Exception {
		// Here the server answers but does not know the org, and it has no redirect file for it,
		// so the alert screen shows a message that names the org.
		SharedPrefsUtils.BranchSettings.setOrgName("NOSUCH");
		LoginActivity screen = loginScreen();
		type(screen, "jsmith", "gas123");
		screen.findViewById(R.id.btn_login_login).performClick();
		Activity alert = next(screen);
		assertEquals("URL Redirect Failed File not found for company NOSUCH", alert.getIntent().getStringExtra("alert_message"));
	}

	// The login screen shows the unsent count; "Send trans" makes the next service tick resend them.
	@Test
	public void sendTransFromLogin() throws Exception {
		// startDay leaves the inspection report queued with its remarks, and failedAttempt then
		// stamps every queued transaction with an attempt date.
		startDay("jsmith", "gas123", "T101", "Tire pressure low");
		failedAttempt();
		SharedPrefsUtils.Login.setLoggedInFlag(false); // the driver logged off with transactions unsent
		LoginActivity screen = loginScreen();
		// Advances five seconds of main-looper time so the login screen's delayed work can show
		// the send-trans row with the queued count, which is 1 here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tblrow_login_send_trans).getVisibility());
		assertEquals("Unsent transaction 1", ((TextView) screen.findViewById(R.id.txt_login_send_trans)).getText().toString());
		// Built and started by hand with flags 0 and start id 1. Its timer runs on main-looper
		// time, which tick advances.
		PersistentService service = Robolectric.buildService(PersistentService.class).create().startCommand(0, 1).get();
		tick(10);
		// A checkDriverUpdates request proves the service ticked. The next line shows that the
		// stamped report was still held back during that tick.
		Flows.waitFor(() -> Host.received().toString().contains("GET checkDriverUpdates"));
		assertFalse(Host.received().toString().contains("inspectionReport"));
		screen.findViewById(R.id.btn_login_send_trans).performClick();
		// No wait is needed: the Send trans tap clears attempt dates on unacknowledged rows right
		// away, so the query finds no row and first returns null.
		assertNull(trans("SELECT attempted_date FROM transactions WHERE ack = 0 AND attempted_date <> ''"));
		// Sixty more seconds let a tick send the report. The test then waits until no row is left
		// with ack 0, which means every transaction was acknowledged.
		tick(60);
		Flows.waitFor(() -> "0".equals(trans("SELECT count(*) FROM transactions WHERE ack = 0")));
		String sent = Host.received().toString();
		assertTrue(sent.contains("GET inspectionReport") && sent.contains("text=John Smith left remarks inspection: Tire pressure low"));
		// Ends the service this test started by hand.
		service.onDestroy();
	}

	// The shift dashboard's Send (from the login menu) clears the attempt dates too.
	@Test
	public void sendTransFromDashboard() throws Exception {
		startDay("jsmith", "gas123", "T101", "Tire pressure low");
		failedAttempt();
		SharedPrefsUtils.Login.setLoggedInFlag(false);
		LoginActivity screen = loginScreen();
		// Robolectric fires the options-menu item directly, as if the driver had chosen Shift
		// Dashboard from the login screen's menu.
		shadowOf(screen).clickMenuItem(R.id.action_bar_shift_dashboard);
		Activity dashboard = next(screen);
		assertEquals(ShiftDashboardActivity.class, dashboard.getClass());
		// The send button belongs to content the dashboard adds after it starts, so the test waits
		// until the button can be found.
		Flows.waitFor(() -> dashboard.findViewById(R.id.btn_shift_transactions_send_trans) != null);
		String tried = "SELECT count(*) FROM transactions WHERE ack = 0 AND attempted_date <> ''";
		// Checks first that failedAttempt really left stamped rows, so the zero read after the tap
		// comes from the tap itself.
		assertFalse("0".equals(trans(tried)));
		dashboard.findViewById(R.id.btn_shift_transactions_send_trans).performClick();
		assertEquals("0", trans(tried));
	}

	// Offline account search from the login menu with the stored login of the pricing database's driver.
	@Test
	public void offlineSearch() throws Exception {
		// No driver has logged in since the storage was wiped, so the first offline search has no
		// stored login to authenticate against.
		LoginActivity screen = loginScreen();
		shadowOf(screen).clickMenuItem(R.id.action_bar_shift_search_offline);
		// drawn holds back the screen's AsyncTasks until the screen has drawn, then releases them.
		// The refusal therefore happens after the screen has opened, and the test waits for it to
		// finish.
		SearchActivity refused = (SearchActivity) drawn(screen);
		Flows.waitFor(refused::isFinishing);
		assertEquals("Unable to authenticate driver! Try redownloading pricing.", Flows.toast());
		// This login stores the driver's credentials. The flag is then cleared so the login screen
		// opens again for the second try.
		startDay("jsmith", "gas123", "T101", "");
		SharedPrefsUtils.Login.setLoggedInFlag(false);
		screen = loginScreen();
		shadowOf(screen).clickMenuItem(R.id.action_bar_shift_search_offline);
		SearchActivity search = (SearchActivity) drawn(screen);
		// The menu entry starts search in offline mode, and the test checks the extra that the
		// screen reads for that mode.
		assertTrue(search.getIntent().getBooleanExtra(SearchActivity.SEARCH_OFFLINE, false));
		((EditText) search.findViewById(R.id.edt_search_name)).setText("Brown");
		search.findViewById(R.id.btn_search_search).performClick();
		// getText returns a CharSequence, so contentEquals compares the label's text without
		// converting it first.
		Flows.waitFor(() -> "Records 1".contentEquals(((TextView) search.findViewById(R.id.txt_search_number_records)).getText()));
		assertFalse(search.isFinishing());
		// In offline mode the actions that need the server stay hidden.
		assertEquals(View.GONE, search.findViewById(R.id.btn_search_create_order).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.btn_search_geocode).getVisibility());
	}

	// Pre-trip inspection with odometer, remarks, the org's own checklist, condition, signature and a printed report.
	@Test
	public void preTripInspection() throws Exception {
		// The printer log file takes its name from the printer address, with each ':' replaced by
		// '-'. Recording its length now means only growth caused by this test counts as a print.
		File printed = new File("target/printer/" + Host.PRINTER.replace(':', '-') + ".log");
		long before = printed.length();
		VehicleInspectionActivity inspection = (VehicleInspectionActivity) login("jsmith", "gas123", "T101");
		// Turns the org's alert feature on only after the pricing download has written the org
		// features.
		alerts();
		odometer(inspection, "45210", "Windshield chipped");
		Dialog reason = ShadowDialog.getLatestDialog(); // the previous shift ended at 45200
		((EditText) reason.findViewById(R.id.edt_dialog_entry)).setText("Odometer replaced");
		// Accepting the reason queues a driver message that quotes the odometer, the truck and the
		// reason, which a check at the end of the test looks for.
		reason.findViewById(R.id.btn_dialog_postive).performClick();
		checkItem(inspection, R.id.lst_inspection_list4, "Hoses and reel");
		// Spinner position 3 is stored as condSatifactory "1", which is the value checked below.
		condition(inspection, 3);
		inspection.findViewById(R.id.btn_inspection_signature).performClick();
		Dialog sign = ShadowDialog.getLatestDialog();
		// Lets the signature dialog lay out, so its pad has a size before it receives touches.
		frames();
		ViewGroup pad = (ViewGroup) sign.findViewById(R.id.linlay_dialog_signature_container);
		View area = pad.getChildAt(0);
		// A stroke of three events at the same event time: down at (20,40), move to (120,90), up
		// at (220,30). The area receives them through dispatchTouchEvent.
		for (int[] p : new int[][] {{MotionEvent.ACTION_DOWN, 20, 40}, {MotionEvent.ACTION_MOVE, 120, 90}, {MotionEvent.ACTION_UP, 220, 30}})
			area.dispatchTouchEvent(MotionEvent.obtain(0, 0, p[0], p[1], p[2], 0));
		sign.findViewById(R.id.btn_dialog_postive).performClick();
		inspection.findViewById(R.id.btn_inspection_save).performClick();
		// The positive button of the dialog that follows Save prints the report. startDay uses the
		// negative button instead and skips the print.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(HomeActivity.class, next(inspection).getClass());
		String shift = String.valueOf(SharedPrefsUtils.Driver.getShiftId());
		assertEquals("45210", state("SELECT odometer_reading FROM dailyvehicleinspection WHERE shift_id = ? AND beginning_of_the_day = '1'", shift));
		assertEquals("{\"Hoses and reel\":\"1\"}", state("SELECT list_items FROM dailyvehicleinspection WHERE shift_id = ?", shift));
		assertEquals("1", state("SELECT condSatifactory FROM dailyvehicleinspection WHERE shift_id = ?", shift));
		assertEquals("45210", state("SELECT odo_start FROM shift WHERE shift_id = ?", shift));
		// The signature row is keyed by the shift id followed by "-INSPEC", not by an order
		// number.
		assertEquals("1", state("SELECT count(*) FROM signature WHERE order_id = ?", shift + "-INSPEC"));
		// Checked items are sent URL-style, with spaces in the item name turned into underscores
		// and the value true.
		assertTrue(trans("SELECT request FROM transactions WHERE request LIKE '%inspectionReport%'").contains("&Hoses_and_reel=true"));
		assertTrue(trans("SELECT group_concat(request) FROM transactions WHERE request LIKE '%messagingDriver%'")
				.contains("Driver+entered+odometer%3A+45210+for+truck%3A+T101+because%3A+Odometer+replaced"));
		assertEquals("1", trans("SELECT count(*) FROM documents"));
		assertTrue(printed.length() > before);
	}

	// Post-trip inspection from Home once end shift is done: a checked item raises the defect alert and a message.
	@Test
	public void postTripInspection() throws Exception {
		// Until the end-of-shift values exist, Home refuses the post-trip inspection with a toast.
		HomeActivity home = startDay("mjones", "oil456", "T102", "");
		alerts();
		home.findViewById(R.id.btn_home_post_inspection).performClick();
		assertEquals("Must complete the Pre Trip Inspection and End Truck Details", Flows.toast());
		// Writes what the end-of-shift screen would save, straight through the DAOs.
		endShift("1200.0", "1300.5", "45390");
		// A new Home screen is built so it reads the state endShift just wrote.
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.btn_home_post_inspection).performClick();
		VehicleInspectionActivity inspection = (VehicleInspectionActivity) next(home);
		assertFalse(inspection.getIntent().getBooleanExtra("beginDay", true));
		// The post-trip screen fills in the odometer from the post-trip inspection row that
		// endShift wrote, which is 45390.
		assertEquals("45390", ((EditText) inspection.findViewById(R.id.edt_veh_inspec_frag_odom)).getText().toString());
		checkItem(inspection, R.id.lst_inspection_list4, "Hoses and reel");
		condition(inspection, 1);
		inspection.findViewById(R.id.btn_inspection_save).performClick();
		// The negative button saves without printing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(HomeActivity.class, next(inspection).getClass());
		String shift = String.valueOf(SharedPrefsUtils.Driver.getShiftId());
		assertEquals("{\"Hoses and reel\":\"1\"}", state("SELECT list_items FROM dailyvehicleinspection WHERE shift_id = ? AND beginning_of_the_day = '0'", shift));
		assertEquals("1", state("SELECT corrected FROM dailyvehicleinspection WHERE shift_id = ? AND beginning_of_the_day = '0'", shift));
		String report = trans("SELECT request FROM transactions WHERE request LIKE '%inspectionReport%' ORDER BY _id DESC");
		// The failure message is the request itself, so a failed check shows what was actually
		// queued.
		assertTrue(report, report.contains("&Hoses_and_reel=true") && report.contains("beginingOfTheDay=false"));
		assertTrue(trans("SELECT group_concat(request) FROM transactions WHERE request LIKE '%messagingDriver%'")
				.contains("Mary+Jones+checked+following+in+inspection%3A+Hoses_and_reel%2C++Remarks%3A+none"));
		// Checking an item queues a transaction of type 19 whose data carries a DEFECT alert.
		assertTrue(trans("SELECT msg_data FROM transactions WHERE transaction_type_id = '19'").contains("DEFECT"));
	}

	// Inspection rules: odometer and condition are required; a done inspection opens view-only with Print and Close.
	@Test
	public void inspectionRulesAndViewOnly() throws Exception {
		VehicleInspectionActivity inspection = (VehicleInspectionActivity) login("mjones", "oil456", "T102");
		// With nothing entered, the odometer is checked first. Once the odometer is filled, a
		// missing condition is refused next.
		inspection.findViewById(R.id.btn_inspection_save).performClick();
		assertEquals("Must enter odom", Flows.toast());
		odometer(inspection, "88120", "");
		inspection.findViewById(R.id.btn_inspection_save).performClick();
		assertEquals("Must select vehicle condition", Flows.toast());
		// Position 4 is the value the view-only screen must show again later in this test.
		condition(inspection, 4);
		inspection.findViewById(R.id.btn_inspection_save).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		HomeActivity home = (HomeActivity) next(inspection);
		// The pre-trip inspection is already saved, so the Home button opens it in view-only mode:
		// Save is hidden, and Print and Close are shown.
		home.findViewById(R.id.btn_home_pre_inspection).performClick();
		VehicleInspectionActivity view = (VehicleInspectionActivity) next(home);
		assertTrue(view.isViewOnlyMode());
		assertEquals(View.GONE, view.findViewById(R.id.btn_inspection_save).getVisibility());
		assertEquals(View.VISIBLE, view.findViewById(R.id.btn_inspection_print).getVisibility());
		assertEquals("88120", ((EditText) view.findViewById(R.id.edt_veh_inspec_frag_odom)).getText().toString());
		assertEquals(4, ((Spinner) view.findViewById(R.id.spn_inspection_condition)).getSelectedItemPosition());
		view.findViewById(R.id.btn_inspection_close).performClick();
		assertEquals(HomeActivity.class, next(view).getClass());
	}

	// Start-of-shift inventory, propane: typed totalizer, tank % gives the quantity; a totalizer off the previous shift's asks a reason.
	@Test
	public void startInventoryPropaneTyped() throws Exception {
		// The product type is set before login, so Home shows the propane start-of-shift form.
		SharedPrefsUtils.DeliverySettings.setDeliveryProductType(DeliveryProductTypeUtil.PROPANE);
		HomeActivity home = startDay("jsmith", "gas123", "T101", "");
		alerts();
		// shown waits until the form's fragment has been added, because it is not part of Home's
		// first layout.
		View ok = shown(home, R.id.btn_shift_start_propane_frag_ok);
		EditText perc = (EditText) home.findViewById(R.id.edt_shift_start_propane_perc);
		perc.setText("80");
		// The Done action on the percentage field fills in the quantity from the tank percentage.
		// The quantity check further down only needs it to be positive.
		perc.onEditorAction(EditorInfo.IME_ACTION_DONE);
		ok.performClick();
		assertEquals("Totalizer field is cant be empty or 0", Flows.toast());
		((EditText) home.findViewById(R.id.edt_shift_start_propane_totalizer)).setText("123460.2");
		// 123460.2 is 3.5 above the previous shift's end totalizer of 123456.7, so saving asks for
		// a reason in the app's DialogUtil instead of saving at once.
		ok.performClick();
		Dialog reason = ShadowDialog.getLatestDialog();
		assertEquals("Enter reason for totalizer discrepancy", ((TextView) reason.findViewById(R.id.txt_dialog_message)).getText().toString());
		((EditText) reason.findViewById(R.id.edt_dialog_entry)).setText("Meter serviced");
		reason.findViewById(R.id.btn_dialog_postive).performClick();
		String shift = String.valueOf(SharedPrefsUtils.Driver.getShiftId());
		assertEquals("123460.2", state("SELECT totalizer_start FROM shift WHERE shift_id = ?", shift));
		assertEquals("80.0", state("SELECT current_percentage FROM truck_tanks WHERE truck_id = '3'"));
		assertTrue(Double.parseDouble(state("SELECT current_qty FROM truck_tanks WHERE truck_id = '3'")) > 0);
		assertTrue(trans("SELECT request FROM transactions WHERE request LIKE '%UpdateDriverTruckTank%'").contains("truckID=3"));
		// A differing totalizer also queues a transaction of type 19 whose data carries a METER
		// alert.
		assertTrue(trans("SELECT msg_data FROM transactions WHERE transaction_type_id = '19'").contains("METER"));
		assertTrue(trans("SELECT group_concat(request) FROM transactions WHERE request LIKE '%messagingDriver%'")
				.contains("Driver+entered+start+totalizer%3A+123460.2+for+truck%3A+T101+because%3A+Meter+serviced"));
		// Home marks the finished start-of-shift step by setting the start-shift button's tag to
		// "1".
		assertEquals("1", home.findViewById(R.id.btn_home_start_shift).getTag());
	}

	// Start-of-shift inventory, propane with the meter: the start totalizer is read from the meter; equal to the previous shift's, no prompt.
	@Test
	@Config(shadows = MeterStandIn.ShadowMeterDevice.class)
	public void startInventoryPropaneMeter() throws Exception {
		// The Config shadow lets the app's meter connection reach a device that the test sets up
		// at the METER address with the LCR type. The settings below point the app at that device
		// and enable the meter.
		MeterStandIn meter = MeterStandIn.install(METER, MeterStandIn.LCR);
		meter.setTotalizer(123456.7);
		SharedPrefsUtils.MeterSettings.setMeterTypeId(MeterStandIn.LCR);
		SharedPrefsUtils.MeterSettings.setMeterAdapterAddress(METER);
		SharedPrefsUtils.MeterSettings.setMeterEnabledFlag(true);
		SharedPrefsUtils.DeliverySettings.setDeliveryProductType(DeliveryProductTypeUtil.PROPANE);
		HomeActivity home = startDay("jsmith", "gas123", "T101", "");
		alerts();
		final EditText totalizer = (EditText) shown(home, R.id.edt_shift_start_propane_totalizer);
		// The meter reading fills the totalizer field in the background, so the test waits until
		// the field has text.
		Flows.waitFor(() -> totalizer.getText().length() > 0);
		assertEquals("123456.7", totalizer.getText().toString());
		((EditText) home.findViewById(R.id.edt_shift_start_propane_perc)).setText("75");
		((EditText) home.findViewById(R.id.edt_shift_start_propane_qty)).setText("2250");
		Dialog before = ShadowDialog.getLatestDialog();
		home.findViewById(R.id.btn_shift_start_propane_frag_ok).performClick();
		// The newest dialog is still the one from before the tap, which shows that no reason was
		// asked for. The meter read 123456.7, equal to the previous shift's totalizer.
		assertEquals(before, ShadowDialog.getLatestDialog());
		assertEquals("123456.7", state("SELECT totalizer_start FROM shift WHERE shift_id = ?", String.valueOf(SharedPrefsUtils.Driver.getShiftId())));
		// The typed quantity of 2250 is saved as it was typed, even though 75% was also entered.
		assertEquals("2250.0", state("SELECT current_qty FROM truck_tanks WHERE truck_id = '3'"));
	}

	// Start-of-shift inventory, oil with the pre-trip inspection hidden: login goes to Home; odometer, totalizer and a quantity per tank.
	@Test
	public void startInventoryOil() throws Exception {
		SharedPrefsUtils.DeliverySettings.setDeliveryProductType(DeliveryProductTypeUtil.FUEL);
		SharedPrefsUtils.AdditionalSettings.setHidePreTripInspectionFlag(true);
		// With the pre-trip inspection hidden, login leads straight to Home. The rows checked
		// below show that this driver's truck has id 4.
		HomeActivity home = (HomeActivity) login("mjones", "oil456", "T102");
		View ok = shown(home, R.id.btn_shift_start_oil_ok);
		((EditText) home.findViewById(R.id.edt_shift_start_oil_odometer)).setText("88200");
		((EditText) home.findViewById(R.id.edt_shift_start_oil_totalizer)).setText("5000.5");
		((EditText) home.findViewById(R.id.edt_shift_start_oil_qty_1)).setText("1900");
		((EditText) home.findViewById(R.id.edt_shift_start_oil_qty_2)).setText("");
		// An empty quantity for the second tank is refused with a toast that names product 2.
		ok.performClick();
		assertEquals("Product 2 field is empty", Flows.toast());
		((EditText) home.findViewById(R.id.edt_shift_start_oil_qty_2)).setText("550");
		ok.performClick();
		String shift = String.valueOf(SharedPrefsUtils.Driver.getShiftId());
		assertEquals("88200", state("SELECT odo_start FROM shift WHERE shift_id = ?", shift));
		assertEquals("5000.5", state("SELECT totalizer_start FROM shift WHERE shift_id = ?", shift));
		assertEquals("1900", state("SELECT begin_qty FROM truck_tanks WHERE truck_id = '4' AND tank_id = '1'"));
		assertEquals("550", state("SELECT begin_qty FROM truck_tanks WHERE truck_id = '4' AND tank_id = '2'"));
		// One tank-update transaction is queued for each of the truck's two tanks.
		assertEquals("2", trans("SELECT count(*) FROM transactions WHERE request LIKE '%UpdateDriverTruckTank%'"));
	}

	// Start-of-shift inventory, fuel by tanks: the tanks keep the login quantities; the totalizer is typed.
	@Test
	public void startInventoryMultiProduct() throws Exception {
		SharedPrefsUtils.DeliverySettings.setDeliveryProductType(DeliveryProductTypeUtil.FUEL_TANKS);
		HomeActivity home = startDay("mjones", "oil456", "T102", "");
		View save = shown(home, R.id.btn_shift_start_tanks_save);
		// The list has one row for each of the truck's two tanks, filled with the quantities from
		// the login.
		assertEquals(2, ((ListView) home.findViewById(R.id.lst_tank_qty_oil)).getAdapter().getCount());
		((EditText) home.findViewById(R.id.edt_shift_start_oil_totalizer_1)).setText("7700");
		save.performClick();
		String shift = String.valueOf(SharedPrefsUtils.Driver.getShiftId());
		assertEquals("7700", state("SELECT totalizer_start FROM shift WHERE shift_id = ?", shift));
		// No tank quantity was typed, so tank 2 keeps its login quantity, stored as "600.0".
		assertEquals("600.0", state("SELECT begin_qty FROM truck_tanks WHERE truck_id = '4' AND tank_id = '2'"));
		assertEquals("2", trans("SELECT count(*) FROM transactions WHERE request LIKE '%UpdateDriverTruckTank%'"));
		assertEquals("1", home.findViewById(R.id.btn_home_start_shift).getTag());
	}

	// Start-of-shift inventory, multi-meter: two totalizers and each tank's quantity per meter, summed into the tank.
	@Test
	public void startInventoryMultiMeter() throws Exception {
		SharedPrefsUtils.DeliverySettings.setDeliveryProductType(DeliveryProductTypeUtil.FUEL);
		SharedPrefsUtils.MeterSettings.setMultiMeterModeFlag(true);
		HomeActivity home = startDay("mjones", "oil456", "T102", "");
		View ok = shown(home, R.id.btn_daystartvaluesmultimeter_ok);
		((EditText) home.findViewById(R.id.edittxt_daystartvaluesmultimeter_meter1_totalizer)).setText("1000");
		ok.performClick();
		// A blank second meter totalizer is refused before any tank quantity is checked.
		assertEquals("Meter 2 Totalizer field is empty zero", Flows.toast());
		((EditText) home.findViewById(R.id.edittxt_daystartvaluesmultimeter_meter2_totalizer)).setText("2000");
		assertEquals("Heating Oil", ((TextView) home.findViewById(R.id.txt_daystartvaluesmultimeter_meter1_tank1)).getText().toString());
		((EditText) home.findViewById(R.id.edittxt_daystartvaluesmultimeter_meter1_currentqty1)).setText("1200");
		((EditText) home.findViewById(R.id.edittxt_daystartvaluesmultimeter_meter2_currentqty1)).setText("700");
		ok.performClick();
		String shift = String.valueOf(SharedPrefsUtils.Driver.getShiftId());
		assertEquals("1000", state("SELECT totalizer_start FROM shift WHERE shift_id = ?", shift));
		assertEquals("2000", state("SELECT totalizer_start2 FROM shift WHERE shift_id = ?", shift));
		// The quantities entered for the listed tank under meter 1 and meter 2 are added, 1200 +
		// 700 = 1900, into tank id 2's begin_qty.
		assertEquals("1900", state("SELECT begin_qty FROM truck_tanks WHERE truck_id = '4' AND tank_id = '2'"));
		assertEquals("2", trans("SELECT count(*) FROM transactions WHERE request LIKE '%UpdateDriverTruckTank%'"));
	}

	// Multi-meter mode with the prefill setting: the tank quantity from the login, saved as shown, is kept.
	@Test
	public void startInventoryMultiMeterPrefilled() throws Exception {
		SharedPrefsUtils.DeliverySettings.setDeliveryProductType(DeliveryProductTypeUtil.FUEL);
		SharedPrefsUtils.MeterSettings.setMultiMeterModeFlag(true);
		SharedPrefsUtils.AdditionalSettings.setPreFillStartShiftInventoryFlag(true);
		HomeActivity home = startDay("mjones", "oil456", "T102", "");
		View ok = shown(home, R.id.btn_daystartvaluesmultimeter_ok);
		((EditText) home.findViewById(R.id.edittxt_daystartvaluesmultimeter_meter1_totalizer)).setText("1000");
		((EditText) home.findViewById(R.id.edittxt_daystartvaluesmultimeter_meter2_totalizer)).setText("2000");
		ok.performClick();
		// No quantity was typed, so the prefilled 600 is saved as text "600", where the tanks mode
		// stored "600.0".
		assertEquals("600", state("SELECT begin_qty FROM truck_tanks WHERE truck_id = '4' AND tank_id = '2'"));
	}

	// Start-of-shift inventory, cylinder mode chosen on the login screen: a product list goes into the cylinder inventory and to dispatch.
	@Test
	public void startInventoryCylinder() throws Exception {
		// Waits until the pricing download from setUp has written the org features, then turns on
		// the delivery-mode choice on the login screen.
		orgFeature("SHOW_OFFERING_OPTIONS_AT_MOBILE_LOGIN");
		LoginActivity screen = loginScreen();
		// Lets the spinner draw before the selection is made, and again afterwards so its
		// selection listener can run.
		frames();
		((Spinner) screen.findViewById(R.id.spn_login_delivery_mode)).setSelection(1);
		frames();
		// Spinner position 1 is saved as delivery mode 2. The login request below sends it as
		// shift_type_id=2.
		Flows.waitFor(() -> SharedPrefsUtils.DeliverySettings.getDeliveryModeSelected() == 2);
		type(screen, "jsmith", "gas123");
		screen.findViewById(R.id.btn_login_login).performClick();
		VehicleInspectionActivity inspection = (VehicleInspectionActivity) next(screen);
		assertTrue(Host.received().toString().contains("shift_type_id=2"));
		// The login was done by hand here, so the inspection is saved directly instead of through
		// startDay.
		HomeActivity home = saveInspection(inspection, "");
		View save = shown(home, R.id.btn_shift_start_cylinder_save);
		save.performClick();
		assertEquals("You must add a cylinder product into the inventory",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_message)).getText().toString());
		Spinner products = (Spinner) home.findViewById(R.id.spn_shift_start_cylinder_products);
		for (int i = 0; i < products.getCount(); i++)
			if (products.getItemAtPosition(i).toString().contains("Cylinder 20lb")) products.setSelection(i);
		// Lets the spinner's listener run before the quantity is typed and the product is added.
		frames();
		((EditText) home.findViewById(R.id.edt_shift_start_cylinder_start_qty)).setText("24");
		home.findViewById(R.id.btn_shift_start_cylinder_add_prod).performClick();
		save.performClick();
		String shift = String.valueOf(SharedPrefsUtils.Driver.getShiftId());
		assertEquals("24", state("SELECT begin_qty FROM cylinder_inventory WHERE shift_id = ? AND product = 'Cylinder 20lb'", shift));
		assertTrue(trans("SELECT group_concat(request) FROM transactions WHERE request LIKE '%messagingDriver%'").contains("Cylinder+20lb"));
		assertEquals("1", home.findViewById(R.id.btn_home_start_shift).getTag());
	}

	/** The login screen once its truck list is loaded from PricingDB. */
	private static LoginActivity loginScreen() throws Exception {
		// The truck spinner fills from PricingDB in the background, so the screen is returned only
		// once it has at least one entry.
		final LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		final Spinner trucks = (Spinner) screen.findViewById(R.id.spn_login_trucks);
		Flows.waitFor(() -> trucks.getCount() > 0);
		return screen;
	}

	private static void type(Activity screen, String user, String password) {
		((EditText) screen.findViewById(R.id.edt_login_driver_name)).setText(user);
		((EditText) screen.findViewById(R.id.edt_login_password)).setText(password);
	}

	/** Logs in with the truck picked from the spinner; returns the screen that opens next. */
	private static Activity login(String user, String password, String truck) throws Exception {
		// Items are compared with equals against the truck label, and every match is selected.
		LoginActivity screen = loginScreen();
		Spinner trucks = (Spinner) screen.findViewById(R.id.spn_login_trucks);
		for (int i = 0; i < trucks.getCount(); i++)
			if (trucks.getItemAtPosition(i).equals(truck)) trucks.setSelection(i);
		// With a condition that is always true, waitFor skips its loop and idles the main looper
		// once, so the selection listener runs before Login is tapped. Every waitFor(() -> true)
		// in this class is used the same way.
		Flows.waitFor(() -> true);
		type(screen, user, password);
		screen.findViewById(R.id.btn_login_login).performClick();
		// The screen that opens next depends on the settings: the inspection when the pre-trip
		// inspection is shown, otherwise Home.
		return next(screen);
	}

	/** Logs in and saves the pre-trip inspection (odometer, remarks, condition satisfactory, no print); returns Home. */
	private static HomeActivity startDay(String user, String password, String truck, String remarks) throws Exception {
		return saveInspection((VehicleInspectionActivity) login(user, password, truck), remarks);
	}

	/**
	 * Saves with odometer 45200 and condition position 3, then presses the negative button of the
	 * dialog that follows Save, so nothing is printed.
	 */
	private static HomeActivity saveInspection(VehicleInspectionActivity inspection, String remarks) throws Exception {
		odometer(inspection, "45200", remarks);
		condition(inspection, 3);
		inspection.findViewById(R.id.btn_inspection_save).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		return (HomeActivity) next(inspection);
	}

	private static void odometer(Activity inspection, String odometer, String remarks) throws Exception {
		((EditText) inspection.findViewById(R.id.edt_veh_inspec_frag_odom)).setText(odometer);
		((EditText) inspection.findViewById(R.id.edt_veh_inspec_frag_remarks)).setText(remarks);
		// The fragment's OK button takes in the odometer and remarks. Idling afterwards lets any
		// reason dialog or next step appear.
		inspection.findViewById(R.id.btn_vehicle_inspec_frag_ok).performClick();
		Flows.waitFor(() -> true);
	}

	private static void condition(Activity inspection, int position) throws Exception {
		((Spinner) inspection.findViewById(R.id.spn_inspection_condition)).setSelection(position);
		Flows.waitFor(() -> true);
	}

	/**
	 * Builds a fresh row view for each matching position and clicks it, passing the position as
	 * the item id.
	 */
	private static void checkItem(Activity inspection, int listId, String item) {
		ListView list = (ListView) inspection.findViewById(listId);
		for (int i = 0; i < list.getCount(); i++)
			if (item.equals(list.getItemAtPosition(i))) list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	/** What the end-of-shift screen stores: end totalizer and odometer in the shift, end odometer in the inspection. */
	private static void endShift(String start, String end, String odometer) {
		// Both rows are keyed by the current shift id from preferences. The DAOs insert or update
		// them, so this can run after the shift already exists.
		android.content.ContentValues shift = new android.content.ContentValues();
		shift.put("shift_id", SharedPrefsUtils.Driver.getShiftId());
		shift.put("totalizer_start", start);
		shift.put("totalizer_end", end);
		shift.put("odo_end", odometer);
		SolvaViaApp.stateDbConn.shiftDAO.insertUpdateShift(shift);
		android.content.ContentValues inspection = new android.content.ContentValues();
		inspection.put("shift_id", SharedPrefsUtils.Driver.getShiftId());
		// beginning_of_the_day false marks the post-trip row. The post-trip screen takes its
		// odometer from this row.
		inspection.put("beginning_of_the_day", false);
		inspection.put("odometer_reading", odometer);
		SolvaViaApp.stateDbConn.vehicleInspectionDAO.insertUpdateVehicleInspection(inspection);
	}

	/** The org's alert feature, as the pricing download sets it from the org settings. */
	private static void alerts() throws Exception {
		orgFeature("IS_ALERT_FEATURE_ENABLED");
	}

	/** Turns an org feature on once the last pricing download has written the org's features. */
	private static void orgFeature(final String name) throws Exception {
		// A key in ORG_FEAT_SETTING means the pricing download has written the features. Waiting
		// for it means the "true" written next comes after the download's own write.
		Flows.waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("ORG_FEAT_SETTING", 0).contains(name));
		SharedPrefs.setKnownSharedPreference(name, "true", "ORG_FEAT_SETTING");
	}

	/** Marks every queued transaction as tried just now, as a send the back office did not take does. */
	private static void failedAttempt() {
		// Stamps each outstanding transaction's last attempt date one at a time.
		for (solvavia.vertrax.com.solvavia.service.model.Transaction t : SolvaViaApp.transDBConn.getOutStandingTransactions(false))
			SolvaViaApp.transDBConn.updateTransactionLastAttemptDate(t.getTransactionId());
	}

	/** Lets the screen draw its frames (layout, options menu, spinner selections). */
	private static void frames() throws Exception {
		// Advances 100 ms of main-looper time so posted layout, menu and selection work runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Opens the screen the given one asked for as the phone shows it: its first frame (and options menu) before its background work returns. */
	private static Activity drawn(Activity from) throws Exception {
		final List<Runnable> held = new ArrayList<Runnable>();
		// From here every AsyncTask is collected instead of run, so the new screen is created and
		// drawn with none of its background work finished.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		Activity screen;
		try {
			screen = next(from);
			frames();
		} finally {
			// Put back in finally, so a failure in next cannot leave later tests with AsyncTasks
			// that never run.
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		// The held tasks then run on the serial executor in the order they were submitted, and the
		// idle lets their results be posted to the screen.
		for (Runnable r : held) AsyncTask.SERIAL_EXECUTOR.execute(r);
		Flows.waitFor(() -> true);
		return screen;
	}

	/** Lets the service's timer run the given seconds. */
	private static void tick(int seconds) throws Exception {
		// Delayed runnables such as the service's timer ticks run as the looper's clock moves
		// forward. The idle afterwards runs what they posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		Flows.waitFor(() -> true);
	}

	/** Waits until the fragment's view is on the screen. */
	private static View shown(final Activity screen, final int id) throws Exception {
		// Fragments are added after the activity starts, so the lookup is repeated until the view
		// is found or waitFor times out after 30 seconds.
		Flows.waitFor(() -> screen.findViewById(id) != null);
		return screen.findViewById(id);
	}

	private static Activity next(final Activity from) throws Exception {
		final Activity[] next = new Activity[1];
		// Host.next returns null until the screen has started an activity. Robolectric's
		// getNextStartedActivity removes each intent it returns, so each intent is built only
		// once. The one-element array lets the lambda hand back the activity.
		Flows.waitFor(() -> (next[0] = Host.next(from)) != null);
		return next[0];
	}

	/** First column of the first row of a StateDB query. */
	private static String state(String sql, String... args) {
		// Reads through the StateDB connection's readable database, which is where the shift,
		// tank, route, order, inspection and signature rows are checked.
		return first(SolvaViaApp.stateDbConn.getReadableDatabase(), sql, args);
	}

	/** First column of the first row of a TransactionDB query. */
	private static String trans(String sql, String... args) {
		// Reads through the TransactionDB connection's writeable database, which holds the queued
		// requests, the alert data and the documents.
		return first(SolvaViaApp.transDBConn.getWriteableDB(), sql, args);
	}

	private static String first(SQLiteDatabase db, String sql, String... args) {
		try (Cursor c = db.rawQuery(sql, args)) {
			// getString returns numbers as text, such as "1500.0" for a real column and "2" for
			// count(*). A query with no row returns null, and the cursor is closed by
			// try-with-resources.
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}
}
