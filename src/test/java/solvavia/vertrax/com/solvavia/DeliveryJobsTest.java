/*
 * Drives the driver's whole ticket flow through the real activities: login on a truck, shift
 * start, the ticket list, the account, and the action screen with its delivery, no-delivery,
 * pricing and print fragments. Each test starts from the same settings and then checks four
 * things: the figures on screen, the rows written to the state database, the requests queued in
 * the transaction database, and the bytes sent to the printer. The helpers openTicket, deliver,
 * pricingTotal and print must run in that order, because each one waits for the screen that the
 * one before it opened. Printer output is read back from a record file that is emptied before each
 * test.
 */
package solvavia.vertrax.com.solvavia;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.zebra.android.comm.BluetoothPrinterConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PipedOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import solvavia.vertrax.com.solvavia.activities.AccountActivity;
import solvavia.vertrax.com.solvavia.activities.HomeActivity;
import solvavia.vertrax.com.solvavia.activities.LoginActivity;
import solvavia.vertrax.com.solvavia.activities.MainActionActivity;
import solvavia.vertrax.com.solvavia.activities.TicketsActivity;
import solvavia.vertrax.com.solvavia.fragments.actions.DeliveryFragment;
import solvavia.vertrax.com.solvavia.fragments.actions.LeakTestFragment;
import solvavia.vertrax.com.solvavia.fragments.actions.PricingFragment;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefs;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.print.PrintCommonActivity;
import solvavia.vertrax.com.solvavia.print.PrintCommonLandscapeV2Activity;
import solvavia.vertrax.com.solvavia.print.PrintCommonPortraitActivity;
import solvavia.vertrax.com.solvavia.utility.type.BackOfficeTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.DeliveryProductTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.DocumentTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.PrinterTypeUtil;
import solvavia.vertrax.com.solvavia.utility.view.DialogUtil;
import stubs.meter.MeterStandIn;

import static solvavia.vertrax.com.solvavia.Flows.answer;
import static solvavia.vertrax.com.solvavia.Flows.click;
import static solvavia.vertrax.com.solvavia.Flows.dialogMessage;
import static solvavia.vertrax.com.solvavia.Flows.text;
import static solvavia.vertrax.com.solvavia.Flows.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Delivery, no delivery, pricing and invoice, signature/notes/reprint. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeliveryJobsTest {
	/**
	 * The file where the Zebra connection records what it sends to the configured printer address;
	 * zebra() reads it and each test deletes it first.
	 */
	private static final File ZEBRA = BluetoothPrinterConnection.recordFile(Host.PRINTER);

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		Flows.branch();
		// Deleting the record stops one test's printed images from showing up in the next test's
		// checks, such as the count of IMAGE commands.
		ZEBRA.delete();
		// the settings pages as the org's import file fills them: RCC back office, propane, one invoice copy
		SharedPrefsUtils.BackOfficeSettings.setBackOfficeTypeId(BackOfficeTypeUtil.RCC_ID);
		SharedPrefsUtils.DeliverySettings.setDeliveryProductType(DeliveryProductTypeUtil.PROPANE);
		SharedPrefsUtils.AdditionalSettings.setHidePreTripInspectionFlag(true);
		SharedPrefsUtils.PrinterSettings.setPrinterAddress(Host.PRINTER);
		SharedPrefsUtils.InvoiceSettings.setNumberOfCopies(1);
		// Runs after the settings above are written, so the login screen the pricing step uses is
		// built with them in place.
		Flows.pricing(Robolectric.buildActivity(LoginActivity.class).setup().get());
	}

	// ---- shared steps ----

	/** Logs in on the truck, starts the shift on Home, and takes Tickets, the order's row and Account's Start Action. */
	private static MainActionActivity openTicket(String user, String password, String truck, String orderId) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		final Spinner trucks = (Spinner) login.findViewById(R.id.spn_login_trucks);
		// The truck list fills in the background, so the selection loop would find nothing until
		// it has items.
		Flows.waitFor(() -> trucks.getCount() > 0);
		// Selects every row that matches the truck name, so if names repeat the last one wins; if
		// none match, the spinner keeps its default truck.
		for (int i = 0; i < trucks.getCount(); i++)
			if (trucks.getItemAtPosition(i).equals(truck)) trucks.setSelection(i);
		type(login, R.id.edt_login_driver_name, user);
		type(login, R.id.edt_login_password, password);
		click(login, R.id.btn_login_login);
		// A one-slot array lets the lambda store the activity it found, because a lambda can only
		// capture effectively final locals.
		final Activity[] next = new Activity[1];
		Flows.waitFor(() -> (next[0] = Host.next(login)) != null);
		HomeActivity home = (HomeActivity) next[0];
		Flows.waitFor(() -> true);
		// The shift-start form differs by product, so the button that exists decides which fields
		// are typed: the propane form with tank percent, quantity, temperature and pressure, or
		// the oil form with one totalizer.
		if (home.findViewById(R.id.btn_shift_start_propane_frag_ok) != null) {
			type(home, R.id.edt_shift_start_propane_odometer, "12000");
			type(home, R.id.edt_shift_start_propane_totalizer, "1234.5");
			type(home, R.id.edt_shift_start_propane_perc, "50");
			type(home, R.id.edt_shift_start_propane_qty, "1500");
			type(home, R.id.edt_shift_start_propane_temp, "60");
			type(home, R.id.edt_shift_start_propane_pressure, "100");
			click(home, R.id.btn_shift_start_propane_frag_ok);
		} else {
			type(home, R.id.edt_shift_start_oil_odometer, "12000");
			type(home, R.id.edt_shift_start_oil_totalizer_1, "1234.5");
			click(home, R.id.btn_shift_start_tanks_save);
		}
		// Applied after the shift is saved and before Tickets is opened, so the delivery screens
		// read the prompts and alerts as on.
		orgFeatures();
		Flows.waitFor(() -> home.findViewById(R.id.txt_home_shortcuts_tickets) != null);
		click(home, R.id.txt_home_shortcuts_tickets);
		TicketsActivity tickets = (TicketsActivity) Host.next(home);
		final ListView list = (ListView) tickets.findViewById(R.id.lst_tickets_list);
		Flows.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Each row view is built fresh from the adapter to read its order id, because only visible
		// children exist; the matching position is clicked with its row.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (orderId.equals(((TextView) row.findViewById(R.id.txt_tickets_item_order_id)).getText().toString()))
				list.performItemClick(row, i, i);
		}
		final AccountActivity account = (AccountActivity) Host.next(tickets);
		Flows.waitFor(() -> ((TextView) account.findViewById(R.id.txt_account_account_id)).getText().length() > 0);
		click(account, R.id.btn_account_start_action);
		final MainActionActivity main = (MainActionActivity) Host.next(account);
		// Both the customer details and the first action fragment load after the activity starts;
		// the tests that follow use both, so the wait covers both.
		Flows.waitFor(() -> main.getCustomerDetailsObj() != null && action(main) != null);
		return main;
	}

	/** The org's feature settings as the login's pricing download applies them, with the prompts and alerts on. */
	private static void orgFeatures() {
		// The pricing database's org settings are taken whole and only the two flags are forced,
		// so all other org settings keep their downloaded values.
		HashMap<String, String> features = SolvaViaApp.pricingDbConn.getOrgFeatureSettingsHM();
		features.put("USE_OUT_OF_GAS_OVERFILL_PROMPT", "true");
		features.put("IS_ALERT_FEATURE_ENABLED", "true");
		SharedPrefs.setOrgFeatureSettings(features);
	}

	/**
	 * The action fragment shown in the action container, or null before one is attached; the waits
	 * below test its type to know which step is on screen.
	 */
	private static Fragment action(MainActionActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_action);
	}

	/** Types a manual delivery (the screen in manual entry) and ends it. */
	private static void deliver(MainActionActivity main, String qty, String startPerc, String endPerc) throws Exception {
		// Waiting for End Delivery to be visible makes sure the screen is in manual entry. Both
		// quantity fields get the same value because a mismatch only raises a toast, as
		// manualDelivery checks.
		Flows.waitFor(() -> action(main) instanceof DeliveryFragment && main.findViewById(R.id.btn_delivery_end_delivery).getVisibility() == View.VISIBLE);
		type(main, R.id.edt_delivery_entered_qty, qty);
		type(main, R.id.edt_delivery_entered_qty2, qty);
		type(main, R.id.edt_delivery_start_perc_val, startPerc);
		type(main, R.id.edt_delivery_end_perc_val, endPerc);
		click(main, R.id.btn_delivery_end_delivery);
	}

	/** Waits for the pricing screen's totals. */
	private static String pricingTotal(MainActionActivity main) throws Exception {
		// Waits until the total has text, not just until the fragment is attached, because the
		// totals are filled in after the pricing screen opens.
		Flows.waitFor(() -> action(main) instanceof PricingFragment && main.findViewById(R.id.txt_pricing_total_charge) != null
				&& text(main, R.id.txt_pricing_total_charge).length() > 0);
		return text(main, R.id.txt_pricing_total_charge);
	}

	/** Runs the print screen the action started until it finishes, and hands its result back. */
	private static Activity print(MainActionActivity main) throws Exception {
		// The print screen is the activity the action screen started; the wait runs until it calls
		// finish.
		final Activity print = Host.next(main);
		Flows.waitFor(print::isFinishing);
		// The result is handed back to the action screen by hand, so its result handling runs as
		// it would after a real print. Without this step, the finish and completion dialogs that
		// the tests check would never appear.
		shadowOf(main).receiveResult(print.getIntent(), shadowOf(print).getResultCode(), shadowOf(print).getResultIntent());
		Flows.waitFor(() -> true);
		return print;
	}

	private static List<String> dialogMessages() {
		List<String> all = new ArrayList<>();
		// Only app dialogs that are still showing are read, in the order they were shown, so
		// dismissed dialogs and system dialogs are left out.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof DialogUtil && d.isShowing()) all.add(text(d, R.id.txt_dialog_message));
		return all;
	}

	/** First column of the first row of a StateDB query. */
	private static String state(String sql, String... args) {
		try (Cursor c = SolvaViaApp.stateDbConn.getReadableDatabase().rawQuery(sql, args)) {
			// Returns null when the query matches no row, so a missing delivery row fails the
			// comparisons as a mismatch.
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	/** The requests queued in TransactionDB, one a line. */
	private static String queued() {
		StringBuilder all = new StringBuilder();
		try (Cursor c = SolvaViaApp.transDBConn.getWriteableDB().rawQuery("SELECT request, msg_data FROM transactions", null)) {
			while (c.moveToNext()) all.append(c.getString(0)).append(' ').append(c.getString(1)).append('\n');
		}
		return all.toString();
	}

	private static String zebra() throws Exception {
		// ISO-8859-1 maps each byte to exactly one char, so the printer's binary data survives as
		// text. No record file, meaning nothing was printed, gives the empty string.
		return ZEBRA.exists() ? new String(Files.readAllBytes(ZEBRA.toPath()), "ISO-8859-1") : "";
	}

	/** Idles the main looper with the clock moving (the meter screen polls on delayed posts). */
	private static void waitClock(Callable<Boolean> condition) throws Exception {
		// A 60 second real-time limit; each loop moves the looper clock 500 ms and sleeps 50 ms
		// real time, so the background meter threads can make progress too.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Thread.sleep(50);
		}
	}

	/** Draws a stroke on the signature pad of the dialog that is showing and presses OK. */
	private static void sign() throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		// The drawing area is taken as the first child of the signature container.
		ViewGroup pad = (ViewGroup) d.findViewById(R.id.linlay_dialog_signature_container);
		View area = pad.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// All three events share the down time t and are spaced 10 ms apart, so the pad sees one
		// stroke from (20,20) through (120,80) to (220,40).
		area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		area.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 80, 0));
		area.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 220, 40, 0));
		answer(R.id.btn_dialog_postive);
	}

	// ---- jobs ----

	/** Delivery by manual entry: the meter is set up but the driver long-presses its status to type the quantity. */
	@Test
	public void manualDelivery() throws Exception {
		// With the meter enabled the screen opens in pump mode, which is why the wait below checks
		// for End Pump and not End Delivery.
		SharedPrefsUtils.MeterSettings.setMeterEnabledFlag(true);
		SharedPrefsUtils.DeliverySettings.setAddStartPercFlag(true);
		SharedPrefsUtils.DeliverySettings.setAddMeterSaleNumFlag(true);
		final MainActionActivity main = openTicket("jsmith", "gas123", "T101", "5001");
		Flows.waitFor(() -> action(main) instanceof DeliveryFragment && main.findViewById(R.id.btn_delivery_end_pump).getVisibility() == View.VISIBLE);
		// A long press on the meter status switches to manual entry; the checks after it show End
		// Delivery and a Disabled status.
		main.findViewById(R.id.txt_delivery_meter_status).performLongClick();
		Flows.waitFor(() -> true);
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_delivery_end_delivery).getVisibility());
		assertEquals(main.getString(R.string.Disabled), text(main, R.id.txt_delivery_meter_status));
		type(main, R.id.edt_delivery_entered_qty, "150");
		// 150 against 105 does not match, so End Delivery shows a toast and saves nothing; typing
		// 150 into the second field lets the next press go through.
		type(main, R.id.edt_delivery_entered_qty2, "105");
		type(main, R.id.edt_delivery_start_perc_val, "20");
		type(main, R.id.edt_delivery_end_perc_val, "60");
		type(main, R.id.edt_delivery_meter_sale_num, "MS-77");
		click(main, R.id.btn_delivery_end_delivery);
		assertEquals(main.getString(R.string.Entered_values_must_match), Flows.toast());
		type(main, R.id.edt_delivery_entered_qty2, "150");
		click(main, R.id.btn_delivery_end_delivery);
		// Pricing: 150 gal at the order's price 2.499 = 374.85, ST1 6.25 % = 23.43
		assertEquals("$398.28", pricingTotal(main));
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_main_action_show_pricing_frag).getVisibility());
		// meter_enable is stored as 0 because the quantity was typed and not read from the meter.
		assertEquals("150 20 60 0 MS-77", state("SELECT qty_delivered || ' ' || start_perc || ' ' || end_perc || ' ' || meter_enable || ' ' || meter_sale_num FROM delivery WHERE order_id = '5001'"));
		assertTrue(SolvaViaApp.stateDbConn.actionDAO.isActionDone("5001", "Delivery"));
		assertTrue(SolvaViaApp.stateDbConn.actionDAO.isActionOpen("5001", "Pricing"));
	}

	/** Delivery with the meter: preset, Start Pump, the register pumps, End Pump reads the totalizers. */
	@Test
	@Config(shadows = MeterStandIn.ShadowMeterDevice.class)
	public void meterDelivery() throws Exception {
		String address = "00:11:22:AA:BB:01";
		// Totalizer 12345.6 and quantity 120 are what the meter reports for this pump run; the
		// delivery row checked below must carry them.
		MeterStandIn meter = MeterStandIn.install(address, MeterStandIn.LCR);
		meter.setTotalizer(12345.6);
		meter.setDeliveryQuantity(120);
		SharedPrefsUtils.MeterSettings.setMeterEnabledFlag(true);
		SharedPrefsUtils.MeterSettings.setMeterTypeId(MeterStandIn.LCR);
		SharedPrefsUtils.MeterSettings.setMeterAdapterAddress(address);
		SharedPrefsUtils.DeliverySettings.setAddStartPercFlag(true);
		final MainActionActivity main = openTicket("jsmith", "gas123", "T101", "5001");
		// Start Pump is enabled only after the screen has talked to the meter, which happens on
		// delayed posts, so waitClock is used here instead of Flows.waitFor.
		waitClock(() -> action(main) instanceof DeliveryFragment && main.findViewById(R.id.btn_delivery_start_pump).isEnabled());
		type(main, R.id.edt_delivery_preset_val, "120");
		type(main, R.id.edt_delivery_start_perc_val, "30");
		type(main, R.id.edt_delivery_end_perc_val, "70");
		click(main, R.id.btn_delivery_start_pump);
		// Start Pump marks a delivery as in progress at once, before any product is reported.
		assertTrue(SharedPrefsUtils.DeliverySettings.isDeliveryInProgress());
		// End Pump is pressed only once the meter reports an active delivery, so the end reading
		// follows a started pump.
		waitClock(() -> main.findViewById(R.id.btn_delivery_end_pump).isEnabled() && meter.isDeliveryActive());
		click(main, R.id.btn_delivery_end_pump);
		waitClock(() -> action(main) instanceof PricingFragment);
		// the register's totalizers 12345.6 and 12465.6; 120 gal at 2.499 = 299.88, ST1 6.25 % = 18.74
		assertEquals("$318.62", pricingTotal(main));
		assertEquals("120.0 12345.6 12465.6 1 120 30 70", state("SELECT qty_delivered || ' ' || start_totalizer || ' ' || end_totalizer || ' ' || meter_enable || ' ' || preset_qty || ' ' || start_perc || ' ' || end_perc FROM delivery WHERE order_id = '5001'"));
		// The meter's ticket stamp text is saved with the delivery.
		assertTrue(state("SELECT meter_stamp FROM delivery WHERE order_id = '5001'").startsWith("TICKET 1"));
		assertTrue(SolvaViaApp.stateDbConn.actionDAO.isActionDone("5001", "Delivery"));
	}

	/** Delivery for fuel by tanks: the tank the product comes from, and tank fill or partial. */
	@Test
	public void tankChoice() throws Exception {
		SharedPrefsUtils.DeliverySettings.setDeliveryProductType(DeliveryProductTypeUtil.FUEL_TANKS);
		final MainActionActivity main = openTicket("mjones", "oil456", "T102", "5004");
		Flows.waitFor(() -> action(main) instanceof DeliveryFragment && main.findViewById(R.id.btn_delivery_end_delivery).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, main.findViewById(R.id.linlay_delivery_tank_selection_con).getVisibility());
		type(main, R.id.edt_delivery_entered_qty, "400");
		type(main, R.id.edt_delivery_entered_qty2, "400");
		((RadioButton) main.findViewById(R.id.rad_delivery_fill)).setChecked(true);
		click(main, R.id.btn_delivery_end_delivery);
		assertEquals(main.getString(R.string.Please_Select_Tank), Flows.toast());
		Spinner tanks = (Spinner) main.findViewById(R.id.spn_delivery_tank_selection);
		// Position 2 is a heating-oil tank whose product differs from the order's; choosing it
		// raises the mismatch dialog, and position 1 is then chosen instead.
		assertEquals("2 - Heating Oil", tanks.getItemAtPosition(2));
		tanks.setSelection(2);
		Flows.waitFor(() -> true);
		assertEquals(main.getString(R.string.Selected_Product_Does_Not_Match_Order_Product), dialogMessage());
		answer(R.id.btn_dialog_postive);
		tanks.setSelection(1);
		Flows.waitFor(() -> true);
		click(main, R.id.btn_delivery_end_delivery);
		// no start percentage is taken for fuel, so the out-of-gas question comes up
		assertEquals(main.getString(R.string.Is_Out_of_Gas), dialogMessage());
		answer(R.id.btn_dialog_negative);
		pricingTotal(main);
		// 400 into the 1000 tank of account 1003: end 40 %, a tank fill from tank 1
		assertEquals("400 40 1 1", state("SELECT qty_delivered || ' ' || end_perc || ' ' || fill_type || ' ' || tank_id_used FROM delivery WHERE order_id = '5004'"));
	}

	/** The out-of-gas and overfill prompts that a saved delivery raises, and Edit Delivery. */
	@Test
	public void outOfGasAndOverfillPrompts() throws Exception {
		final MainActionActivity main = openTicket("jsmith", "gas123", "T101", "5001");
		// A start of 5 % with 200 delivered raises the out-of-gas question; answering No leaves
		// the out-of-gas flag false.
		deliver(main, "200", "5", "60");
		assertEquals(main.getString(R.string.Is_Out_of_Gas), dialogMessage());
		answer(R.id.btn_dialog_negative);
		pricingTotal(main);
		assertTrue(!main.getOutOfGasFlag());
		click(main, R.id.btn_main_action_show_delivery_frag);
		Flows.waitFor(() -> action(main) instanceof DeliveryFragment && main.findViewById(R.id.btn_delivery_edit_delivery).getVisibility() == View.VISIBLE);
		// Edit Delivery first asks for confirmation; the positive answer reopens the fields for
		// new values.
		click(main, R.id.btn_delivery_edit_delivery);
		answer(R.id.btn_dialog_postive);
		type(main, R.id.edt_delivery_end_perc_val, "92");
		type(main, R.id.edt_delivery_start_perc_val, "30");
		click(main, R.id.btn_delivery_end_delivery);
		// An end of 92 % raises the overfill prompt and sets the overfill flag; Yes moves to the
		// leak test fragment.
		assertEquals(main.getString(R.string.Tank_possibly_overfilled_Perform_Leak_Test), dialogMessage());
		assertTrue(main.getOverfillFlag());
		answer(R.id.btn_dialog_postive);
		Flows.waitFor(() -> action(main) instanceof LeakTestFragment);
		assertEquals("92", state("SELECT end_perc FROM delivery WHERE order_id = '5001'"));
	}

	/** No delivery with a reason from the pricing database's list; then the no-delivery invoice in the landscape V2 layout. */
	@Test
	public void noDeliveryFromList() throws Exception {
		SharedPrefsUtils.InvoiceSettings.setLandscapeV2InvoiceFlag(true);
		final MainActionActivity main = openTicket("jsmith", "gas123", "T101", "5001");
		click(main, R.id.btn_main_action_show_no_delivery_frag);
		Flows.waitFor(() -> main.findViewById(R.id.lst_no_delivery_reasons) != null);
		ListView reasons = (ListView) main.findViewById(R.id.lst_no_delivery_reasons);
		Flows.waitFor(() -> reasons.getChildCount() > 0);
		// The pricing database lists three reasons; position 1 fills "Tank full" into the reason
		// field.
		assertEquals(3, reasons.getAdapter().getCount());
		reasons.performItemClick(reasons.getChildAt(1), 1, 1);
		assertEquals("Tank full", text(main, R.id.edt_no_delivery_reason));
		click(main, R.id.btn_no_delivery_finish);
		// Finishing without an end percentage shows a toast and records nothing; 85 then lets it
		// through.
		assertEquals(main.getString(R.string.Must_enter_end_perc_0_to_100), Flows.toast());
		type(main, R.id.edt_no_delivery_end_perc, "85");
		click(main, R.id.btn_no_delivery_finish);
		assertEquals("$0.00", pricingTotal(main));
		// With no delivery the row has quantity 0, type 7, and a start percentage equal to the
		// end's 85.
		assertEquals("0 7 85 85 Tank full", state("SELECT qty_delivered || ' ' || type_id || ' ' || start_perc || ' ' || end_perc || ' ' || nodelivery_reason FROM delivery WHERE order_id = '5001'"));
		assertTrue(SolvaViaApp.stateDbConn.actionDAO.isActionDone("5001", "No Delivery"));
		click(main, R.id.btn_pricing_print_finish);
		Activity print = print(main);
		assertEquals(PrintCommonLandscapeV2Activity.class, print.getClass());
		assertEquals(7, SolvaViaApp.stateDbConn.orderDAO.getOrderDetails("5001").getStatusId());
		String queued = queued();
		// The reason is form-encoded in the queued URL, so its space is sent as "+".
		assertTrue(queued.contains("deliveryDone_Mobile?orderID=5001") && queued.contains("&undelivered=1&noDeliveryReason=Tank+full"));
		assertTrue(queued.contains("\"code\":\"NODEL\""));
	}

	/** No delivery reached from a delivery of 0, with a typed reason. */
	@Test
	public void noDeliveryTyped() throws Exception {
		// Order 5002 is used so that none of the 5001 rows from other steps are in play.
		final MainActionActivity main = openTicket("jsmith", "gas123", "T101", "5002");
		// An empty start percentage and a quantity of 0 lead to the question whether to do a no
		// delivery instead.
		deliver(main, "0", "", "40");
		assertEquals(main.getString(R.string.Read_0_qty_do_no_delivery_ques), dialogMessage());
		answer(R.id.btn_dialog_postive);
		Flows.waitFor(() -> main.findViewById(R.id.btn_no_delivery_finish) != null);
		click(main, R.id.btn_no_delivery_finish);
		// Finishing with neither a listed nor a typed reason shows a toast and stays on the
		// screen.
		assertEquals(main.getString(R.string.Must_select_enter_reason), Flows.toast());
		type(main, R.id.edt_no_delivery_reason, "Dog loose in yard");
		click(main, R.id.btn_no_delivery_finish);
		pricingTotal(main);
		// A typed reason records type 6, where the listed reason in noDeliveryFromList records 7,
		// and pricing is left open.
		assertEquals("0 6 0 Dog loose in yard", state("SELECT qty_delivered || ' ' || type_id || ' ' || end_perc || ' ' || nodelivery_reason FROM delivery WHERE order_id = '5002'"));
		assertTrue(SolvaViaApp.stateDbConn.actionDAO.isActionOpen("5002", "Pricing"));
	}

	/** Fee and price change on a split contract delivery, landscape invoice on the Zebra printer, and what finishing it records. */
	@Test
	public void pricingAndInvoice() throws Exception {
		SharedPrefsUtils.DeliverySettings.setAllowPriceChangeFlag(true);
		final MainActionActivity main = openTicket("mjones", "oil456", "T102", "5005");
		deliver(main, "450", "20", "60");
		// account 1004: prebuy of 400 left at 1.999 = 799.60 and 50 at the order's 1.999 = 99.95; ST1 6.25 %
		assertEquals("$955.78", pricingTotal(main));
		ListView fees = (ListView) main.findViewById(R.id.lst_pricing_add_fees);
		Flows.waitFor(() -> fees.getChildCount() > 0);
		// Clicking the first fee adds 4.95 plus 0.31 tax, so 955.78 + 5.26 = 961.04.
		fees.performItemClick(fees.getChildAt(0), 0, 0);
		Flows.waitFor(() -> true);
		// the Hazmat fee 4.95 and its tax 0.31
		assertEquals("$961.04", text(main, R.id.txt_pricing_total_charge));
		EditText price = (EditText) main.findViewById(R.id.edt_pricing_reg_price);
		price.setText("2.099");
		// The Done action on the keyboard is what applies a typed price; setting the text alone
		// does not reprice.
		price.onEditorAction(EditorInfo.IME_ACTION_DONE);
		Flows.waitFor(() -> true);
		// 50 at 2.099 = 104.95
		assertEquals("$104.95", text(main, R.id.txt_pricing_reg_total));
		// The 50 gallons go from 99.95 to 104.95, which is 5.00 more, and their tax rises by 0.31,
		// so 961.04 + 5.00 + 0.31 = 966.35.
		assertEquals("$966.35", text(main, R.id.txt_pricing_total_charge));
		click(main, R.id.btn_pricing_print_finish);
		Activity print = print(main);
		assertEquals(PrintCommonActivity.class, print.getClass());
		// The landscape invoice is sent to the Zebra printer as one image; the record shows its
		// size and position.
		assertTrue(zebra().contains("IMAGE 800x1550 at 5,0 size 800x1400"));
		assertTrue(new File(SolvaViaApp.VX_IMG_PATH, "Invoice-5005.png").length() > 0);
		assertTrue(SolvaViaApp.transDBConn.doesDocumentTransactionExist("5005", DocumentTypeUtil.DocumentType.DeliveryInvoice));
		assertEquals("966.35", SolvaViaApp.stateDbConn.invoiceDAO.getInvoiceDetails("5005").getInvoiceTotal());
		assertEquals(4, SolvaViaApp.stateDbConn.orderDAO.getOrderDetails("5005").getStatusId());
		// The truck tank's 1050.0 is the 1500 typed at shift start less the 450 delivered, and the
		// same figure goes into the queued UpdateDriverTruckTank request.
		assertEquals("1050.0", SolvaViaApp.stateDbConn.truckTanksDAO.getTruckTankByTankId("1").getCurrentQty());
		String queued = queued();
		assertTrue(queued.contains("deliveryDone_Mobile?orderID=5005") && queued.contains("&gallons=450.0&"));
		assertTrue(queued.contains("deliveryInvoice?account_num=1004-1&net_gallons=450.0") && queued.contains("&total=966.35"));
		assertTrue(queued.contains("UpdateDriverTruckTank?truckID=4&quantity=1050.0&tank_id=1"));
		assertTrue(queued.contains("\"code\":\"PRICE\""));
		// The prebuy's 400 gallons were all used by this delivery, so the agreement's remaining
		// volume drops to 0.0.
		try (Cursor c = SolvaViaApp.pricingDbConn.db.rawQuery("SELECT volume_remaining FROM vtx_price_agreements WHERE price_agreement_id = '1'", null)) {
			assertTrue(c.moveToFirst());
			assertEquals("0.0", c.getString(0));
		}
		assertTrue(!SharedPrefsUtils.DeliverySettings.isDeliveryInProgress());
		assertEquals(main.getString(R.string.Completed_ticket_back_to_list), dialogMessage());
		answer(R.id.btn_dialog_postive);
		// The positive answer to the completion dialog goes back to the ticket list.
		assertEquals(TicketsActivity.class, Host.next(main).getClass());
	}

	/** Pricing and invoice with a signature forced for the customer, the portrait invoice and the Cognitive printer. */
	@Test
	@Config(qualifiers = "w800dp-h1280dp-port-mdpi")
	public void signedPortraitInvoiceOnCognitive() throws Exception {
		SharedPrefsUtils.DeliverySettings.setForceSignatureFlag(true);
		SharedPrefsUtils.InvoiceSettings.setPortraitInvoiceFlag(true);
		SharedPrefsUtils.PrinterSettings.setPrinterTypeId(PrinterTypeUtil.COGNITIVE_ID);
		final ByteArrayOutputStream sent = new ByteArrayOutputStream();
		// The socket is made here for the printer's address so that its output stream can be
		// replaced before the print screen writes to it.
		BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Host.PRINTER)
				.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		// The replacement stream copies every byte into sent; write, flush and close are
		// overridden because an unconnected PipedOutputStream would throw on them.
		shadowOf(socket).setOutputStream(new PipedOutputStream() {
			@Override public void write(int b) { sent.write(b); }
			@Override public void write(byte[] b, int off, int len) { sent.write(b, off, len); }
			@Override public void flush() { }
			@Override public void close() { }
		});
		final MainActionActivity main = openTicket("mjones", "oil456", "T102", "5004");
		deliver(main, "350", "20", "60");
		pricingTotal(main);
		click(main, R.id.btn_pricing_print_finish);
		// With signatures forced, the first press of Print/Finish opens the signature dialog
		// instead of printing; the second press, after signing, prints.
		assertEquals(main.getString(R.string.Signature_Required), text(ShadowDialog.getLatestDialog(), R.id.txt_dialog_title));
		sign();
		assertTrue(SolvaViaApp.stateDbConn.doesSignatureRecordExist("5004"));
		click(main, R.id.btn_pricing_print_finish);
		Activity print = print(main);
		assertEquals(PrintCommonPortraitActivity.class, print.getClass());
		String bytes = new String(sent.toByteArray(), "ISO-8859-1");
		assertTrue(bytes.startsWith("HEADER ASCII 0 100 "));
		// The bytes sent to the Cognitive printer start with a header command, hold a BMP graphic
		// of the portrait invoice, and end with END and CRLF.
		assertTrue(bytes.contains("GRAPHIC BMP 10 10 ") && bytes.endsWith("END\r\n"));
		assertEquals(4, SolvaViaApp.stateDbConn.orderDAO.getOrderDetails("5004").getStatusId());
	}

	/** Account and order notes, the signature, then the finished invoice shown and reprinted, staying on the ticket. */
	@Test
	public void signatureNotesAndReprint() throws Exception {
		final MainActionActivity main = openTicket("jsmith", "gas123", "T101", "5001");
		click(main, R.id.btn_main_action_show_account_notes);
		assertEquals("Dog in yard", dialogMessage());
		answer(R.id.btn_dialog_postive);
		click(main, R.id.btn_main_action_show_order_notes);
		// The order notes show the notes text, then a blank line, then the Special Notes label
		// with the gate code and a tab.
		assertEquals("Fill tank//Gate code 1234\n\n" + main.getString(R.string.Special_Notes_colon) + "Gate code 1234\t", dialogMessage());
		answer(R.id.btn_dialog_postive);
		// Signing before delivery marks the Sign Capture action done, so this print needs no
		// further signature.
		click(main, R.id.btn_main_action_show_sign_cap);
		sign();
		assertTrue(SolvaViaApp.stateDbConn.getSignatureData("5001").length > 0);
		assertTrue(SolvaViaApp.stateDbConn.actionDAO.isActionDone("5001", "Sign Capture"));
		deliver(main, "150", "20", "60");
		pricingTotal(main);
		click(main, R.id.btn_pricing_print_finish);
		print(main);
		assertEquals(main.getString(R.string.Completed_ticket_back_to_list), dialogMessage());
		// No to the completion dialog keeps the ticket open, so no new activity is started.
		answer(R.id.btn_dialog_negative);
		assertNull(shadowOf(main).getNextStartedActivity());
		click(main, R.id.btn_pricing_show_invoice);
		assertEquals(main.getString(R.string.Would_like_to_print_qm), dialogMessage());
		answer(R.id.btn_dialog_postive);
		// the archived invoice goes to the printer a second time, at the invoice's stamp size
		Flows.waitFor(() -> zebra().split("IMAGE ").length == 3);
		assertTrue(zebra().endsWith("IMAGE 800x1550 at 5,0 size 800x1600 insideFormat false\r\n"));
	}

	// ---- rules and error paths ----

	/** The prevent-manual-delivery setting keeps a metered delivery on the meter. */
	@Test
	public void manualEntryPrevented() throws Exception {
		SharedPrefsUtils.MeterSettings.setMeterEnabledFlag(true);
		// With manual delivery prevented, the long press only shows a toast, and the screen stays
		// in pump mode with End Delivery gone.
		SharedPrefsUtils.MeterSettings.setPreventManualDeliveryFlag(true);
		final MainActionActivity main = openTicket("jsmith", "gas123", "T101", "5001");
		Flows.waitFor(() -> action(main) instanceof DeliveryFragment && main.findViewById(R.id.btn_delivery_end_pump).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.txt_delivery_meter_status).performLongClick();
		Flows.waitFor(() -> true);
		assertEquals(main.getString(R.string.Manual_mode_disabled), Flows.toast());
		assertEquals(View.GONE, main.findViewById(R.id.btn_delivery_end_delivery).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_delivery_end_pump).getVisibility());
	}

	/** Will-call orders priced at 0 when so set, the price checks, and Clear Fees. */
	@Test
	public void pricingRules() throws Exception {
		SharedPrefsUtils.DeliverySettings.setAllowPriceChangeFlag(true);
		SharedPrefsUtils.DeliverySettings.setZeroPriceWillCallFlag(true);
		final MainActionActivity main = openTicket("jsmith", "gas123", "T101", "5002");
		deliver(main, "100", "30", "70");
		pricingTotal(main);
		// With zero price for will-call orders set, the price field starts at 0.0 and two dialogs
		// are shown at once, so dialogMessages checks both.
		assertEquals("0.0", text(main, R.id.edt_pricing_reg_price));
		assertTrue(dialogMessages().contains(main.getString(R.string.Will_call_order_Must_enter_price)));
		assertTrue(dialogMessages().contains(main.getString(R.string.Theres_0_price_read_contact_dispatcher)));
		answer(R.id.btn_dialog_postive);
		EditText price = (EditText) main.findViewById(R.id.edt_pricing_reg_price);
		price.setText("");
		price.onEditorAction(EditorInfo.IME_ACTION_DONE);
		Flows.waitFor(() -> true);
		// An empty price is refused with a toast; 12 passes that check but raises the dialog for
		// prices over 10 per unit, and 3.899 is then accepted.
		assertEquals(main.getString(R.string.Must_enter_valid_price), Flows.toast());
		price.setText("12");
		price.onEditorAction(EditorInfo.IME_ACTION_DONE);
		Flows.waitFor(() -> true);
		assertEquals(main.getString(R.string.Price_entered_is_greater_than_10_PPU_Please_verify), dialogMessage());
		answer(R.id.btn_dialog_postive);
		price.setText("3.899");
		price.onEditorAction(EditorInfo.IME_ACTION_DONE);
		Flows.waitFor(() -> true);
		// account 1002: 100 gal at 3.899 = 389.90, ST1 6.25 % = 24.37
		assertEquals("$414.27", text(main, R.id.txt_pricing_total_charge));
		ListView fees = (ListView) main.findViewById(R.id.lst_pricing_add_fees);
		Flows.waitFor(() -> fees.getChildCount() > 0);
		fees.performItemClick(fees.getChildAt(0), 0, 0);
		Flows.waitFor(() -> true);
		// The fee adds 4.95 + 0.31 tax, so 414.27 + 5.26 = 419.53; Clear Fees takes it back to
		// 414.27.
		assertEquals("$419.53", text(main, R.id.txt_pricing_total_charge));
		click(main, R.id.btn_action_pricing_clear_fees);
		assertEquals("$414.27", text(main, R.id.txt_pricing_total_charge));
	}

	/** A missing copies setting, then an unpaired printer: the printer refuses, the invoice is still kept. */
	@Test
	public void printerRefusals() throws Exception {
		// With the copies setting removed, printing stops with the copies toast, yet the order
		// still reaches status 4 and nothing reaches the printer.
		SharedPrefs.remove(SharedPrefs.SharedPrefType.INVOICE_SETTING, SharedPrefs.SharedPrefType.InvoiceSettingType.NUMBER_OF_COPIES);
		final MainActionActivity main = openTicket("jsmith", "gas123", "T101", "5001");
		deliver(main, "150", "20", "60");
		pricingTotal(main);
		click(main, R.id.btn_pricing_print_finish);
		print(main);
		assertEquals(main.getString(R.string.Number_of_copies_must_be_more_than_0), Flows.toast());
		assertEquals("", zebra());
		assertEquals(4, SolvaViaApp.stateDbConn.orderDAO.getOrderDetails("5001").getStatusId());
		answer(R.id.btn_dialog_negative);
		SharedPrefsUtils.InvoiceSettings.setNumberOfCopies(1);
		// After the copies setting is restored, the reprint goes to an unpaired address, so the
		// connection fails with a toast and no record file is made for that address.
		SharedPrefsUtils.PrinterSettings.setPrinterAddress("00:11:22:AA:BB:99");
		click(main, R.id.btn_pricing_reprint);
		print(main);
		assertTrue(Flows.toast().startsWith(main.getString(R.string.Printer_connection_failed)));
		assertTrue(!BluetoothPrinterConnection.recordFile("00:11:22:AA:BB:99").exists());
	}
}
