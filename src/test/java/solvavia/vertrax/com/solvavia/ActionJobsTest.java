/*
 * Robolectric tests that drive the app's order action screens as a driver would, then check what
 * each job left behind. setUp resets the host, the printer record file and the settings, then runs
 * pricing through a LoginActivity. Each test goes through startAction, which logs in, adds org
 * features, starts the shift and opens the order's action screen. Steps use click, type, pay and
 * done helpers that wait for background work. Results are read back from the printer record via
 * zebra, the transaction queue via queued, the state database via state, and the action DAO's done
 * flags.
 */
package solvavia.vertrax.com.solvavia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solvavia.vertrax.com.solvavia.activities.HomeActivity;
import solvavia.vertrax.com.solvavia.activities.LoginActivity;
import solvavia.vertrax.com.solvavia.activities.MainActionActivity;
import solvavia.vertrax.com.solvavia.activities.TicketsActivity;
import solvavia.vertrax.com.solvavia.fragments.actions.NoDeliveryFragment;
import solvavia.vertrax.com.solvavia.fragments.actions.SignatureArea;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefs;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.utility.type.DeliveryModeTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.DeliveryProductTypeUtil;

import static solvavia.vertrax.com.solvavia.Flows.answer;
import static solvavia.vertrax.com.solvavia.Flows.dialogMessage;
import static solvavia.vertrax.com.solvavia.Flows.pickTime;
import static solvavia.vertrax.com.solvavia.Flows.print;
import static solvavia.vertrax.com.solvavia.Flows.tapTicket;
import static solvavia.vertrax.com.solvavia.Flows.text;
import static solvavia.vertrax.com.solvavia.Flows.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Payment receipt, leak test (both forms), meter reading, pump out, cylinder exchange. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi") // the driver's tablet, landscape: its drawing cache holds the documents
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActionJobsTest {
	/**
	 * File where the Bluetooth printer connection records what is sent to Host.PRINTER; zebra()
	 * reads it as text, and tests look for IMAGE in it.
	 */
	private static final File ZEBRA = com.zebra.android.comm.BluetoothPrinterConnection.recordFile(Host.PRINTER);

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		Flows.branch();
		// Deleted before every test so that printer output left by an earlier test cannot satisfy
		// this test's IMAGE check.
		ZEBRA.delete();
		// the settings pages: propane, no pre-trip (the start screen takes the odometer), the paired printer, one copy
		SharedPrefsUtils.DeliverySettings.setDeliveryProductType(DeliveryProductTypeUtil.PROPANE);
		SharedPrefsUtils.AdditionalSettings.setHidePreTripInspectionFlag(true);
		SharedPrefsUtils.PrinterSettings.setPrinterAddress(Host.PRINTER);
		SharedPrefsUtils.InvoiceSettings.setNumberOfCopies(1);
		// Runs after the preferences above are written, with a LoginActivity that Robolectric has
		// created and set up.
		Flows.pricing(Robolectric.buildActivity(LoginActivity.class).setup().get());
	}

	@Test
	public void paymentReceipt() throws Exception {
		MainActionActivity main = startAction("jsmith", "gas123", DeliveryModeTypeUtil.TYPE.PROPANE_FUEL, "5002");
		// Opens the payment screen; the customer name field is filled from the order's account.
		click(main, R.id.btn_main_action_show_payment_frag);
		assertEquals("Bob Green", text(main, R.id.edt_payment_receipt_cust_name));
		click(main, R.id.chk_payment_receipt_cash);
		type(main, R.id.edt_payment_receipt_amt, "40");
		click(main, R.id.btn_payment_receipt_add_payment);
		// Check is ticked but no check number is typed yet, so the next add is refused with a
		// toast while 60.5 stays in the amount field.
		click(main, R.id.chk_payment_receipt_check);
		type(main, R.id.edt_payment_receipt_amt, "60.5");
		click(main, R.id.btn_payment_receipt_add_payment);
		assertEquals(main.getString(R.string.Must_enter_check_num), Flows.toast());
		type(main, R.id.edt_payment_receipt_check_num, "1234");
		// With 1234 typed, the same 60.5 is added as the second payment, after the 40 in cash.
		click(main, R.id.btn_payment_receipt_add_payment);
		// The total is 40 + 60.5 = 100.5 across two payment items, as the request's
		// num_pay_items=2 also shows.
		assertEquals("100.5", text(main, R.id.txt_payment_receipt_total_paid));
		click(main, R.id.btn_payment_receipt_print_finish);
		print(main);

		assertTrue(zebra().contains("IMAGE"));
		String request = queued("paymentReceipt");
		assertTrue(request, request.contains("order_id=5002&account_num=1002-1&driver_id=12")
				&& request.contains("total_payment=100.5&num_pay_items=2"));
		// %22 and %3A are the URL-encoded quote and colon, so this matches the check payment mode
		// inside the encoded payment items.
		assertTrue(request, request.contains("%22payment_mode%22%3A%22check%22") && request.contains("1234"));
		// SQLite's || joins the total and the item count with a space into one string, so one
		// equality checks both columns.
		assertEquals("100.5 2", state("SELECT payment_total || ' ' || num_pay_items FROM payment WHERE order_id = '5002'"));
		assertTrue(SolvaViaApp.stateDbConn.actionDAO.isActionDone("5002", "PaymentReceipt"));
		// Finishing a payment receipt leaves the order at status 13; the other jobs below each pin
		// their own code.
		assertEquals("13", state("SELECT status_id FROM orders WHERE order_id = '5002'"));
		// After finishing, the screen offers a reprint.
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_payment_receipt_reprint).getVisibility());
		backToList(main);
	}

	@Test
	public void paymentListRules() throws Exception {
		MainActionActivity main = startAction("jsmith", "gas123", DeliveryModeTypeUtil.TYPE.PROPANE_FUEL, "5001");
		click(main, R.id.btn_main_action_show_payment_frag);
		// Finishing with an empty list is refused with Must_enter_1_payment. An amount with
		// neither cash nor check ticked is refused next.
		click(main, R.id.btn_payment_receipt_print_finish);
		assertEquals(main.getString(R.string.Must_enter_1_payment), Flows.toast());
		type(main, R.id.edt_payment_receipt_amt, "10");
		click(main, R.id.btn_payment_receipt_add_payment);
		assertEquals(main.getString(R.string.Must_select_cash_OR_check), Flows.toast());
		// pay ticks the kind only if it is not already ticked, so two cash calls in a row keep
		// cash selected.
		pay(main, R.id.chk_payment_receipt_cash, "10.1", "");
		pay(main, R.id.chk_payment_receipt_cash, "20.2", "");
		ListView payments = (ListView) main.findViewById(R.id.lst_payment_receipt_payments);
		assertEquals(1, payments.getAdapter().getCount()); // cash merges into one row
		// In double arithmetic 10.1 + 20.2 is 30.299999999999997, so the expected 30.3 depends on
		// the screen rounding the merged total.
		assertEquals("30.3", text(main, R.id.txt_payment_receipt_total_paid));
		pay(main, R.id.chk_payment_receipt_check, "20", "77");
		// A second check numbered 77 is refused, leaving cash and one check.
		pay(main, R.id.chk_payment_receipt_check, "20", "77");
		assertEquals(main.getString(R.string.Cannot_enter_same_check_number_twice), Flows.toast());
		pay(main, R.id.chk_payment_receipt_check, "1", "78");
		// the receipt's rows: numbered 1 to 3 after the merge, the merged cash rounded to the cent
		assertEquals("1,2,3", column(payments, R.id.txt_list_item_payment_pay_num));
		// Check amounts come back as formatted doubles: 20 as 20.0 and 1 as 1.0.
		assertEquals("30.3,20.0,1.0", column(payments, R.id.txt_list_item_payment_amount));
		pay(main, R.id.chk_payment_receipt_check, "1", "79");
		// Check 79 made the fourth row; check 80 would be the fifth and is refused, so the count
		// stays at 4.
		pay(main, R.id.chk_payment_receipt_check, "1", "80");
		assertEquals(main.getString(R.string.Only_4_payments_max), Flows.toast());
		assertEquals(4, payments.getAdapter().getCount());
		click(main, R.id.btn_payment_receipt_clear);
		assertEquals(0, payments.getAdapter().getCount());
		// Clearing removed the payments and finish never ran, so the action is not marked done.
		assertFalse(SolvaViaApp.stateDbConn.actionDAO.isActionDone("5001", "PaymentReceipt"));
	}

	@Test
	public void leakTest() throws Exception {
		MainActionActivity main = startAction("jsmith", "gas123", DeliveryModeTypeUtil.TYPE.PROPANE_FUEL, "5001");
		// USE_PUMP_OUT_SERVICE is not passed here, unlike in pumpOut, so its button stays hidden.
		assertEquals(View.GONE, main.findViewById(R.id.btn_main_action_show_pump_out_frag).getVisibility()); // no pump-out feature
		click(main, R.id.btn_main_action_show_leaktest_frag);
		click(main, R.id.btn_leaktest_print_finish);
		// Finishing before any time is picked is refused with Enter_start_time.
		assertEquals(main.getString(R.string.Enter_start_time), Flows.toast());
		pickTime(main, R.id.btn_leaktest_start_time, 9, 15);
		pickTime(main, R.id.btn_leaktest_end_time, 9, 45);
		// Picking 9:15 to 9:45 fills minutes held with 30.
		assertEquals("30", text(main, R.id.edt_action_leaktest_minutes_held));
		click(main, R.id.chk_action_leaktest_is_attempted);
		click(main, R.id.chk_action_leaktest_is_success);
		// Attempted, success and tag lock are ticked. Light accessed stays unticked, which the
		// request reports as light_accessed=false.
		click(main, R.id.chk_action_leaktest_is_tag_lock);
		click(main, R.id.btn_leaktest_print_finish);
		assertEquals(main.getString(R.string.Enter_tag_number), Flows.toast()); // light not accessed: tag needed
		type(main, R.id.edt_action_leaktest_tag_num, "4321");
		// The second tag number lands in appl_tag_number and the first in red_tag_num, as the
		// state query below shows.
		type(main, R.id.edt_action_leaktest_tag_num2, "8765");
		type(main, R.id.edt_action_leaktest_pressure, "11");
		click(main, R.id.btn_leaktest_print_finish);
		print(main);

		assertTrue(zebra().contains("IMAGE"));
		String request = queued("leakTest");
		assertTrue(request, request.contains("order_id=5001&account_num=1001-1") && request.contains("&attempted=true&light_accessed=false&successful=true&tag_lock=true&tag_number=4321&min_held=30&pressure=11")
				&& request.contains("&is_3_min_test=false"));
		// 09%3A15 is 09:15 with the colon URL-encoded.
		assertTrue(request, request.contains("start_datetime=") && request.contains("09%3A15"));
		assertEquals("4321 8765 30 11", state("SELECT red_tag_num || ' ' || appl_tag_number || ' ' || min_held || ' ' || pressure FROM leaktest WHERE order_id = '5001'"));
		// A leak test sets status 14, and its action name is Leak Test with a space, unlike
		// PaymentReceipt.
		assertEquals("14", state("SELECT status_id FROM orders WHERE order_id = '5001'"));
		assertTrue(SolvaViaApp.stateDbConn.actionDAO.isActionDone("5001", "Leak Test"));
		backToList(main);
	}

	@Test
	public void threeMinuteLeakTestFailure() throws Exception {
		// The two features switch the screen to the three-minute form, whose ids use leaktestext,
		// and turn on alert emails.
		MainActionActivity main = startAction("jsmith", "gas123", DeliveryModeTypeUtil.TYPE.PROPANE_FUEL, "5002",
				"USE_3_MINUTE_LEAK_TEST", "IS_ALERT_FEATURE_ENABLED");
		click(main, R.id.btn_main_action_show_leaktest_frag);
		click(main, R.id.btn_action_leaktestext_print_finish);
		// This form's first check reports a literal message, not a string resource.
		assertEquals("Must select if the tank service valve is shut off!", Flows.toast());
		// Answers: valve sealed yes, filled no, building access yes, test failed, tank on no,
		// appliances started no.
		click(main, R.id.rad_action_leaktestext_valve_sealed_yes);
		click(main, R.id.rad_action_leaktestext_filled_no);
		click(main, R.id.rad_action_leaktestext_perform_bldg_access_yes);
		click(main, R.id.rad_action_leaktestext_test_fail);
		click(main, R.id.rad_action_leaktestext_tank_on_no);
		click(main, R.id.rad_action_leaktestext_appl_started_no);
		type(main, R.id.edt_action_leaktestext_tag_number, "555");
		click(main, R.id.btn_action_leaktestext_print_finish);
		print(main);

		String request = queued("leakTest");
		// No minutes or pressure were typed, yet the request carries min_held=3 and pressure=0,
		// and is_3_min_test=true marks the form used.
		assertTrue(request, request.contains("order_id=5002") && request.contains("&attempted=true") && request.contains("&successful=false")
				&& request.contains("&tag_number=555&min_held=3&pressure=0") && request.contains("&is_3_min_test=true")
				&& request.contains("&is_tank_on=false&is_valved_sealed=true&is_tank_filled=false"));
		String alerts = queued("ALERT_SEND_EMAIL");
		// The failed test and the gas-off answer each raise an alert code, and both must appear in
		// the queued alert requests.
		assertTrue(alerts, alerts.contains("LEAKFAIL") && alerts.contains("GASOFF"));
		// The status is the same 14 that a passing leak test gets.
		assertEquals("14", state("SELECT status_id FROM orders WHERE order_id = '5002'"));
		// no delivery on the ticket: the failed test leads to a No delivery with the reason set
		assertEquals("Must do a no delivery for a failed leak test!", dialogMessage());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_action) instanceof NoDeliveryFragment);
		// The No delivery screen receives the reason Leak test failed.
		assertEquals("Leak test failed", main.getNoDeliveryReason());
	}

	@Test
	public void meterReading() throws Exception {
		// METER_READING mode with the mobile pricing feature; startShift has no branch for this
		// mode, so no start screen is filled.
		MainActionActivity main = startAction("mjones", "oil456", DeliveryModeTypeUtil.TYPE.METER_READING, "5005",
				"METER_READING_MOBILE_PRICING");
		// In this mode the delivery button is hidden while payment stays available.
		assertEquals(View.GONE, main.findViewById(R.id.btn_main_action_show_delivery_frag).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_main_action_show_payment_frag).getVisibility());
		Flows.waitFor(() -> !text(main, R.id.txt_action_meter_read_meter_num).isEmpty()); // the account's meter loads in the background
		assertEquals("M-1004", text(main, R.id.txt_action_meter_read_meter_num));
		assertEquals("1200.5", text(main, R.id.txt_action_meter_read_cur_reading));
		click(main, R.id.btn_action_meter_read_print_finish);
		assertEquals(main.getString(R.string.Must_enter_reading), Flows.toast());
		type(main, R.id.edt_action_meter_read_reading, "1350.5");
		// Total used is 1350.5 - 1200.5 = 150.0, filled as soon as the reading is typed.
		assertEquals("150.0", text(main, R.id.edt_action_meter_read_reading_total));
		type(main, R.id.edt_action_meter_read_price, "2.10");
		// Done on the price field prices the reading here; meterReadingPricedAtFinish covers
		// skipping it.
		done(main, R.id.edt_action_meter_read_price);
		type(main, R.id.edt_action_meter_read_tank_perc, "40");
		type(main, R.id.edt_action_meter_read_comments, "Meter behind shed");
		click(main, R.id.btn_action_meter_read_print_finish);
		print(main);

		// This mode asserts a toast saying the receipt is not required instead of checking the
		// printer record.
		assertEquals(main.getString(R.string.Printing_Meter_Reading_receipt_not_required), Flows.toast());
		String request = queued("SERVICE_METER_READING");
		assertTrue(request, request.contains("5005") && request.contains("1350.5") && request.contains("Meter behind shed"));
		assertEquals("1350.5 150.0 40", state("SELECT reading || ' ' || total || ' ' || tank_percentage FROM meter_reading WHERE order_id = '5005'"));
		// Net is 150.0 × 2.1 = 315.0.
		assertEquals("2.1 315.0", state("SELECT price_used || ' ' || action_net FROM action_invoice WHERE order_id = '5005'"));
		// A meter reading leaves the order at status 15.
		assertEquals("15", state("SELECT status_id FROM orders WHERE order_id = '5005'"));
		assertTrue(SolvaViaApp.stateDbConn.actionDAO.isActionDone("5005", "Meter Reading"));
	}

	// Typed without the keyboard's action, the reading and price are priced when the driver finishes.
	@Test
	public void meterReadingPricedAtFinish() throws Exception {
		MainActionActivity main = startAction("mjones", "oil456", DeliveryModeTypeUtil.TYPE.METER_READING, "5005",
				"METER_READING_MOBILE_PRICING");
		Flows.waitFor(() -> !text(main, R.id.txt_action_meter_read_meter_num).isEmpty());
		type(main, R.id.edt_action_meter_read_reading, "1350.5");
		type(main, R.id.edt_action_meter_read_price, "2.10");
		click(main, R.id.btn_action_meter_read_print_finish);
		// print returns the preview activity, which is read below.
		Activity preview = print(main);

		assertEquals("2.1 315.0", state("SELECT price_used || ' ' || action_net FROM action_invoice WHERE order_id = '5005'"));
		// The net matches meterReading even though Done was never pressed; the preview shows it
		// with four decimals while the row holds 315.0.
		assertEquals("315.0000", text(preview, R.id.txt_print_meter_reading_net_total));
	}

	@Test
	public void pumpOut() throws Exception {
		MainActionActivity main = startAction("jsmith", "gas123", DeliveryModeTypeUtil.TYPE.PROPANE_FUEL, "5001", "USE_PUMP_OUT_SERVICE");
		// The USE_PUMP_OUT_SERVICE feature makes the button visible, unlike in leakTest.
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_main_action_show_pump_out_frag).getVisibility());
		click(main, R.id.btn_main_action_show_pump_out_frag);
		assertEquals("2.4990", text(main, R.id.edt_pump_out_price_val)); // the dispatch price
		type(main, R.id.edt_pump_out_start_perc_val, "10");
		type(main, R.id.edt_pump_out_end_perc_val, "80");
		done(main, R.id.edt_pump_out_end_perc_val);
		// A start of 10 below an end of 80 is refused when Done is pressed on the end field.
		assertEquals(main.getString(R.string.Start_percentage_must_be_greater_than_End_percentage), Flows.toast());
		// The quantity then follows the start percentage alone: 80% of the tank, not the 75-point
		// drop from 80 to 5, which would give 375.
		type(main, R.id.edt_pump_out_start_perc_val, "80");
		type(main, R.id.edt_pump_out_end_perc_val, "5");
		done(main, R.id.edt_pump_out_end_perc_val);
		assertEquals("400.0", text(main, R.id.edt_pump_out_entered_qty)); // 80% of the 500 gal tank
		type(main, R.id.edt_pump_out_notes, "Tank to be replaced");
		// Ticking the mismatch box is what tank_alert 1 in the row below reflects.
		click(main, R.id.chk_pump_out_tank_size_mismatch);
		click(main, R.id.btn_pump_out_print_finish);
		print(main);

		assertTrue(zebra().contains("IMAGE"));
		String request = queued("SERVICE_PUMP_OUT");
		// LDPO is the product code the request must carry.
		assertTrue(request, request.contains("5001") && request.contains("LDPO") && request.contains("Tank to be replaced"));
		assertEquals("400.0 80 5 1", state("SELECT pump_out_qty || ' ' || start_perc || ' ' || end_perc || ' ' || tank_alert FROM pumpout WHERE order_id = '5001'"));
		// The screen showed 2.4990; the invoice row holds it negated as -2.499.
		assertEquals("-2.499", state("SELECT price_used FROM action_invoice WHERE order_id = '5001'"));
		// A pump-out leaves the order at status 17.
		assertEquals("17", state("SELECT status_id FROM orders WHERE order_id = '5001'"));
		assertTrue(SolvaViaApp.stateDbConn.actionDAO.isActionDone("5001", "Pump Out"));
	}

	@Test
	public void cylinderExchange() throws Exception {
		// Forced signature is why the first print below stops with Signature_Required before
		// anything is queued. Price change is allowed, and a unit price of 45 is typed later.
		SharedPrefsUtils.DeliverySettings.setForceSignatureFlag(true);
		SharedPrefsUtils.DeliverySettings.setAllowPriceChangeFlag(true);
		MainActionActivity main = startAction("mjones", "oil456", DeliveryModeTypeUtil.TYPE.CYLINDER, "5004",
				"CYLINDER_EXCHANGE_MOBILE_PRICING", "IS_ALERT_FEATURE_ENABLED");
		Spinner products = (Spinner) main.findViewById(R.id.spn_action_cylinder_product);
		// Waits until the product spinner has loaded both products.
		Flows.waitFor(() -> products.getCount() == 2);
		click(main, R.id.btn_action_cylinder_add_exchange);
		// Adding with nothing typed is refused with Must_enter_pick_up_qty.
		assertEquals(main.getString(R.string.Must_enter_pick_up_qty), Flows.toast());
		// 3 picked up, 5 dropped off: the driver confirms, then picks the replacement tank for the 2 extra
		type(main, R.id.edt_action_cylinder_pickup_qty, "3");
		type(main, R.id.edt_action_cylinder_dropoff_qty, "5");
		type(main, R.id.edt_action_cylinder_comments, "Two new tanks");
		click(main, R.id.btn_action_cylinder_add_exchange);
		// Confirms that drop-off exceeds pick-up; the replacement tank list then opens.
		answer(R.id.btn_dialog_postive);
		ListView tanks = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_items);
		assertEquals(2, tanks.getAdapter().getCount()); // None, and the exchange product
		View row = tanks.getChildAt(1);
		assertEquals("CYLNEW", ((TextView) row.findViewById(R.id.txt_list_item_replacement_tank_prod_code)).getText().toString());
		// Tapping the CYLNEW row's description picks it for the 2 extra tanks.
		row.findViewById(R.id.txt_list_item_replacement_tank_prod_desc).performClick();
		// waitFor with an always-true condition serves as a settle step after a tap.
		Flows.waitFor(() -> true);
		// a product the truck does not carry: the driver confirms, dispatch is told at finish
		products.setSelection(1);
		Flows.waitFor(() -> true);
		type(main, R.id.edt_action_cylinder_pickup_qty, "1");
		type(main, R.id.edt_action_cylinder_dropoff_qty, "1");
		type(main, R.id.edt_action_cylinder_ppu, "45");
		click(main, R.id.btn_action_cylinder_add_exchange);
		assertEquals(main.getString(R.string.The_product_type_does_not_exist_in_your_inventory_Are_you_sure_you_want_to_add), dialogMessage());
		answer(R.id.btn_dialog_postive);
		// Three rows: the CYL20 exchange, the CYLNEW line for the extra tanks, and CYL100.
		assertEquals(3, ((ListView) main.findViewById(R.id.lst_action_cylinder_exchanges)).getAdapter().getCount());
		// the account needs a signature: print, then Sign / Finish
		click(main, R.id.btn_action_cylinder_print);
		print(main);
		assertEquals(main.getString(R.string.Signature_Required), dialogMessage());
		// queued returns an empty string when nothing matches, so nothing has been sent before
		// signing.
		assertEquals("", queued("OFFERING_CYLINDER_EXCHANGE"));
		click(main, R.id.btn_action_cylinder_sign_finish);
		// Signs the pad, confirms, and prints again to finish.
		sign();
		answer(R.id.btn_dialog_postive);
		print(main);

		assertTrue(zebra().contains("IMAGE"));
		String request = queued("OFFERING_CYLINDER_EXCHANGE");
		assertTrue(request, request.contains("CYL20") && request.contains("CYLNEW") && request.contains("CYL100") && request.contains("Two new tanks"));
		// The CYL20 row keeps 3 picked up and 5 dropped off. The CYLNEW row takes 0 picked up and
		// the 2 extra dropped off (5 - 3).
		assertEquals("CYL20 3 5,CYLNEW 0 2,CYL100 1 1", state("SELECT product_code || ' ' || pick_up_qty || ' ' || drop_off_qty FROM cylinder_exchanges WHERE order_id = '5004' ORDER BY sequence_num"));
		// 24.99 × 5 = 124.95 for CYL20, 24.99 × 2 = 49.98 for the replacement line, and 45.0 × 1
		// for CYL100.
		assertEquals("24.99 124.95,24.99 49.98,45.0 45.0", state("SELECT price_used || ' ' || action_net FROM action_invoice WHERE order_id = '5004' ORDER BY seq_number"));
		assertEquals("8 10", state("SELECT end_qty || ' ' || begin_qty FROM cylinder_inventory WHERE product_id = '3'")); // 10 + 3 - 5
		String message = queued("messagingDriver");
		// The driver message is form-encoded, with spaces as +.
		assertTrue(message, message.contains("Cylinder+100lb+which+does+not+exist+in+current+inventory"));
		// The product the truck does not carry also raises a CYLMISS alert.
		assertTrue(queued("ALERT_SEND_EMAIL").contains("CYLMISS"));
		// A cylinder exchange leaves the order at status 16, and both the signature and the
		// exchange are marked done.
		assertEquals("16", state("SELECT status_id FROM orders WHERE order_id = '5004'"));
		assertTrue(SolvaViaApp.stateDbConn.actionDAO.isActionDone("5004", "Sign Capture"));
		assertTrue(SolvaViaApp.stateDbConn.actionDAO.isActionDone("5004", "Cylinder Exchange"));
	}

	@Test
	public void cylinderExchangeNoReplacementTank() throws Exception {
		MainActionActivity main = startAction("mjones", "oil456", DeliveryModeTypeUtil.TYPE.CYLINDER, "5004",
				"CYLINDER_EXCHANGE_MOBILE_PRICING");
		Flows.waitFor(() -> ((Spinner) main.findViewById(R.id.spn_action_cylinder_product)).getCount() == 2);
		type(main, R.id.edt_action_cylinder_pickup_qty, "3");
		type(main, R.id.edt_action_cylinder_dropoff_qty, "5");
		click(main, R.id.btn_action_cylinder_add_exchange);
		answer(R.id.btn_dialog_postive);
		// the driver picks "None": the 2 extra tanks are not replacement tanks to bill
		ListView tanks = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_items);
		// The first row of the replacement list is None.
		assertEquals("None", ((TextView) tanks.getChildAt(0).findViewById(R.id.txt_list_item_replacement_tank_prod_desc)).getText().toString());
		tanks.getChildAt(0).findViewById(R.id.txt_list_item_replacement_tank_prod_desc).performClick();
		Flows.waitFor(() -> true);
		click(main, R.id.btn_action_cylinder_print);
		print(main);

		// Only the CYL20 row exists, because choosing None adds no replacement line.
		assertEquals("CYL20 3 5", state("SELECT product_code || ' ' || pick_up_qty || ' ' || drop_off_qty FROM cylinder_exchanges WHERE order_id = '5004' ORDER BY sequence_num"));
		// All 5 dropped off are still billed on the CYL20 line: 5 × 24.99 = 124.95.
		assertEquals("124.95", state("SELECT action_net FROM action_invoice WHERE order_id = '5004' ORDER BY seq_number"));
	}

	@Test
	public void actionsNeedStartedShift() throws Exception {
		DeliveryModeTypeUtil.setDeliveryModeType(DeliveryModeTypeUtil.TYPE.PROPANE_FUEL);
		HomeActivity home = (HomeActivity) Flows.login("jsmith", "gas123");
		Flows.waitFor(() -> home.findViewById(R.id.btn_shift_start_propane_frag_cancel) != null);
		// Cancelling the start-of-shift screen leaves the shift not started.
		click(home, R.id.btn_shift_start_propane_frag_cancel);
		click(home, R.id.txt_home_shortcuts_tickets);
		TicketsActivity tickets = (TicketsActivity) Host.next(home);
		tapTicket(tickets, "5001");
		// Tapping a ticket then shows Must_complete_start_shift in an alert, and no new activity
		// opens.
		assertEquals(home.getString(R.string.Must_complete_start_shift), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(Host.next(tickets));
	}

	// ---- shared steps ----

	/**
	 * Logs in with the delivery mode set as the Delivery settings page saves it and the org features as the login's
	 * pricing download sets them, starts the shift on Home, and takes Tickets, the order's row and Account's Start Action.
	 */
	private static MainActionActivity startAction(String user, String password, DeliveryModeTypeUtil.TYPE mode, String orderId,
			String... features) throws Exception {
		// Set before login so that Home shows the start screen for this mode.
		DeliveryModeTypeUtil.setDeliveryModeType(mode);
		HomeActivity home = (HomeActivity) Flows.login(user, password);
		// The map is read after login and extended, so features already present stay and each
		// listed one is set to true; a name listed twice is simply set again.
		HashMap<String, String> org = SolvaViaApp.pricingDbConn.getOrgFeatureSettingsHM();
		for (String feature : features) org.put(feature, "true");
		SharedPrefs.setOrgFeatureSettings(org);
		// The shift must be started before a ticket opens an action; actionsNeedStartedShift shows
		// the refusal otherwise.
		startShift(home, mode);
		click(home, R.id.txt_home_shortcuts_tickets);
		TicketsActivity tickets = (TicketsActivity) Host.next(home);
		return Flows.startAction(tickets, orderId);
	}

	/** The start-of-shift screen Home shows for the mode: propane totalizer and tank, or the cylinder stock. */
	private static void startShift(HomeActivity home, DeliveryModeTypeUtil.TYPE mode) throws Exception {
		// Only propane and cylinder modes fill a start screen; any other mode, such as
		// METER_READING, goes straight to waiting for Home's tickets shortcut.
		if (mode == DeliveryModeTypeUtil.TYPE.PROPANE_FUEL) {
			Flows.waitFor(() -> home.findViewById(R.id.btn_shift_start_propane_frag_ok) != null);
			type(home, R.id.edt_shift_start_propane_odometer, "12000");
			type(home, R.id.edt_shift_start_propane_totalizer, "45000");
			type(home, R.id.edt_shift_start_propane_perc, "50");
			type(home, R.id.edt_shift_start_propane_qty, "1500");
			type(home, R.id.edt_shift_start_propane_temp, "60");
			type(home, R.id.edt_shift_start_propane_pressure, "100");
			click(home, R.id.btn_shift_start_propane_frag_ok);
		} else if (mode == DeliveryModeTypeUtil.TYPE.CYLINDER) {
			Flows.waitFor(() -> home.findViewById(R.id.btn_shift_start_cylinder_save) != null);
			type(home, R.id.edt_shift_start_cylinder_start_qty, "10"); // the preselected first product, CYL20
			// Adds the product to the list before saving the stock.
			click(home, R.id.btn_shift_start_cylinder_add_prod);
			click(home, R.id.btn_shift_start_cylinder_save);
		}
		Flows.waitFor(() -> home.findViewById(R.id.txt_home_shortcuts_tickets) != null);
	}



	/** "Completed, back to the list?" Yes: the Tickets screen opens. */
	private static void backToList(MainActionActivity main) throws Exception {
		assertEquals(main.getString(R.string.Completed_ticket_back_to_list), dialogMessage());
		answer(R.id.btn_dialog_postive);
		// Yes on the dialog must open Tickets as the next activity.
		assertEquals(TicketsActivity.class, Host.next(main).getClass());
	}

	private static void pay(MainActionActivity main, int kind, String amount, String check) throws Exception {
		// A click toggles a CheckBox, so the box is clicked only when unticked; clicking a ticked
		// one would clear it.
		if (!((CheckBox) main.findViewById(kind)).isChecked()) click(main, kind);
		type(main, R.id.edt_payment_receipt_amt, amount);
		// The check number is always typed, so passing an empty string clears any earlier number
		// for a cash payment.
		type(main, R.id.edt_payment_receipt_check_num, check);
		click(main, R.id.btn_payment_receipt_add_payment);
	}

	/** Text of one column of a list's rows, joined by commas. */
	private static String column(ListView list, int id) {
		List<String> out = new ArrayList<>();
		// getView with no recycled view builds each row fresh, so rows that are not on screen are
		// read too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(text(list.getAdapter().getView(i, null, list), id));
		return String.join(",", out);
	}


	/** Draws a stroke on the signature pad of the latest dialog. */
	private static void sign() throws Exception {
		ViewGroup pad = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.linlay_dialog_signature_container);
		View area = null;
		// Takes the last SignatureArea among the pad's children.
		for (int i = 0; i < pad.getChildCount(); i++) if (pad.getChildAt(i) instanceof SignatureArea) area = pad.getChildAt(i);
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		// Three events, down, move and up, one millisecond apart at (20,40), (80,70) and
		// (140,100), make one stroke.
		for (int i = 0; i < 3; i++) area.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 20 + 60 * i, 40 + 30 * i, 0));
		Flows.waitFor(() -> true);
	}

	/** Presses a button of the app's latest DialogUtil dialog. */
	/** Request URL and body of the queued transactions whose URL contains the servlet name, one line each. */
	private static String queued(String servlet) {
		List<String> out = new ArrayList<>();
		// Rows come in insertion order by _id, and only the request column is matched against the
		// servlet name.
		try (Cursor c = SolvaViaApp.transDBConn.getReadableDB().rawQuery("SELECT request, msg_data FROM transactions ORDER BY _id", null)) {
			while (c.moveToNext()) if (c.getString(0).contains(servlet)) out.add(c.getString(0) + " " + c.getString(1));
		}
		// With no match the result is the empty string, which cylinderExchange relies on before
		// signing.
		return String.join("\n", out);
	}

	/** First column of a StateDB query, rows joined by commas. */
	private static String state(String sql) {
		List<String> out = new ArrayList<>();
		// Only the first column is read; a query with no rows returns the empty string.
		try (Cursor c = SolvaViaApp.stateDbConn.getReadableDatabase().rawQuery(sql, null)) {
			while (c.moveToNext()) out.add(c.getString(0));
		}
		return String.join(",", out);
	}

	private static String zebra() throws Exception {
		// ISO-8859-1 maps each byte to one character, so any bytes decode without loss; a missing
		// file reads as empty.
		return ZEBRA.exists() ? new String(Files.readAllBytes(ZEBRA.toPath()), "ISO-8859-1") : "";
	}

	/** A tap; a screen that loads its data in the background shows a progress dialog until it is done. */
	private static void click(Activity a, int id) throws Exception {
		Flows.click(a, id);
		// Waits while the latest dialog is a ProgressDialog that is still showing.
		Flows.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
	}

	/** The keyboard's Done on a field. */
	private static void done(Activity a, int id) throws Exception {
		((EditText) a.findViewById(id)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		// onEditorAction with IME_ACTION_DONE runs the field's action as the keyboard's Done
		// would; the wait then lets the resulting work settle.
		Flows.waitFor(() -> true);
	}
}
