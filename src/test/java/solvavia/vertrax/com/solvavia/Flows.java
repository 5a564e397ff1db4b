package solvavia.vertrax.com.solvavia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import solvavia.vertrax.com.solvavia.activities.AccountActivity;
import solvavia.vertrax.com.solvavia.activities.LoginActivity;
import solvavia.vertrax.com.solvavia.activities.MainActionActivity;
import solvavia.vertrax.com.solvavia.activities.TicketsActivity;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.service.ServerComAPI;
import solvavia.vertrax.com.solvavia.utility.view.DialogUtil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps that several jobs' tests share, taken through the app's own screens and code. */
public class Flows {
	/** Runs the main looper until the condition holds (the app's AsyncTasks run on real threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		waitFor(condition, 30000);
	}

	public static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
	}

	/** Text of the latest toast, plain or in the app's toast_layout. */
	public static String toast() {
		android.widget.Toast t = ShadowToast.getLatestToast();
		if (t != null && t.getView() != null && t.getView().findViewById(R.id.txt_toast_msg) != null)
			return text(t.getView(), R.id.txt_toast_msg);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Message of the latest dialog: the app's DialogUtil or a platform AlertDialog. */
	public static String dialogMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d instanceof AlertDialog) return String.valueOf(shadowOf((AlertDialog) d).getMessage());
		return d instanceof DialogUtil ? text(d, R.id.txt_dialog_message) : null;
	}

	/** Taps a view and lets the main looper run what the tap posted. */
	public static void click(View v) {
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Presses a button of the app's DialogUtil that is showing. */
	public static void answer(int buttonId) {
		click(ShadowDialog.getLatestDialog().findViewById(buttonId));
	}

	/** Presses a button of the latest AlertDialog. */
	public static void press(int which) {
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(which));
	}

	public static void click(Activity screen, int id) {
		click(screen.findViewById(id));
	}

	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	public static String text(Dialog dialog, int id) {
		return text(dialog.getWindow().getDecorView(), id);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The Branch settings as the Branch page saves them, pointing the app at the back-office stand-in. */
	public static void branch() {
		SharedPrefsUtils.BranchSettings.setServerName(Host.SERVER);
		SharedPrefsUtils.BranchSettings.setOrgName("ACME");
		SharedPrefsUtils.BranchSettings.setSecureHttp(false);
		SharedPrefsUtils.Login.resetFirstTimeLoggedIn();
	}

	/** The session-less pricing download of the Branch page. */
	public static void pricing(Activity activity) throws Exception {
		final File db = new File(SolvaViaApp.VX_DB_PATH, "PricingDB.db");
		final long before = db.lastModified();
		new ServerComAPI(activity.getApplicationContext()).getSessionlessPricingDownload(activity);
		waitFor(() -> db.exists() && db.lastModified() != before);
	}

	/** Logs in from the login screen; returns the screen that opens next. */
	public static Activity login(String user, String password) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// the truck list fills in the background; a driver sees it before tapping Login
		waitFor(() -> ((android.widget.Spinner) login.findViewById(R.id.spn_login_trucks)).getAdapter() != null);
		((EditText) login.findViewById(R.id.edt_login_driver_name)).setText(user);
		((EditText) login.findViewById(R.id.edt_login_password)).setText(password);
		login.findViewById(R.id.btn_login_login).performClick();
		final Activity[] next = new Activity[1];
		waitFor(() -> (next[0] = Host.next(login)) != null);
		return next[0];
	}

	/** Taps the order's row on Tickets. */
	public static void tapTicket(TicketsActivity tickets, String orderId) throws Exception {
		ListView list = (ListView) tickets.findViewById(R.id.lst_tickets_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (orderId.equals(text(row, R.id.txt_tickets_item_order_id))) list.performItemClick(row, i, list.getAdapter().getItemId(i));
		}
		waitFor(() -> true);
	}

	/** Takes the order's row on Tickets and Account's Start Action: the action screen with its first fragment. */
	public static MainActionActivity startAction(TicketsActivity tickets, String orderId) throws Exception {
		tapTicket(tickets, orderId);
		AccountActivity account = (AccountActivity) Host.next(tickets);
		waitFor(() -> text(account, R.id.txt_account_cust_name).length() > 0);
		click(account, R.id.btn_account_start_action);
		MainActionActivity main = (MainActionActivity) Host.next(account);
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_action) != null);
		return main;
	}

	/** Runs the print screen the action started until it finishes, and hands its result back. */
	public static Activity print(MainActionActivity main) throws Exception {
		Activity print = Host.next(main);
		waitFor(print::isFinishing);
		shadowOf(main).receiveResult(print.getIntent(), shadowOf(print).getResultCode(), shadowOf(print).getResultIntent());
		waitFor(() -> true);
		return print;
	}

	/** Sets a time on the picker the button opens. */
	public static void pickTime(Activity screen, int button, int hour, int minute) throws Exception {
		click(screen, button);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
	}
}
