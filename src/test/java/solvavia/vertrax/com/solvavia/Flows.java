package solvavia.vertrax.com.solvavia;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;

import solvavia.vertrax.com.solvavia.activities.LoginActivity;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.service.ServerComAPI;

import static org.junit.Assert.assertTrue;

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
		android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
		if (t == null) return null;
		if (t.getView() == null) return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
		return ((android.widget.TextView) t.getView().findViewById(R.id.txt_toast_msg)).getText().toString();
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
}
