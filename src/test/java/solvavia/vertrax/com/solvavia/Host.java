package solvavia.vertrax.com.solvavia;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.HashSet;
import java.util.Set;

import solvavia.vertrax.com.solvavia.service.ServerComService;
import stubs.server.BackOffice;
import stubs.server.FtpStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that a phone does for an installed app and Robolectric does not: the stand-in servers running,
 * the manifest's permissions granted, a running-task list whose top is the front activity, bound services that
 * answer, and an enabled Bluetooth adapter with the meter and the printer paired.
 */
public class Host {
	public static final int PORT = 8089;
	public static final String SERVER = "127.0.0.1:" + PORT;
	public static final String PRINTER = "00:11:22:AA:BB:02";
	private static long logStart;

	public static void setUp() throws Exception {
		if (System.getProperty("stubs.running") == null) {
			// started once per JVM: every Robolectric sandbox shares the ports
			BackOffice.start(PORT);
			FtpStub.start();
			System.setProperty("stubs.running", "true");
		}
		File log = new File("target/backoffice/received.log");
		logStart = log.length();
		final Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
		final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityPreCreated(Activity a, Bundle b) {
				onActivityPreResumed(a);
			}
			public void onActivityPreResumed(Activity a) {
				ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
				top.topActivity = a.getComponentName();
				shadowOf(am).setTasks(Collections.singletonList(top));
			}
			public void onActivityCreated(Activity a, Bundle b) { }
			public void onActivityStarted(Activity a) { }
			public void onActivityResumed(Activity a) { }
			public void onActivityPaused(Activity a) { }
			public void onActivityStopped(Activity a) { }
			public void onActivitySaveInstanceState(Activity a, Bundle b) { }
			public void onActivityDestroyed(Activity a) { }
		});
		ServerComService service = Robolectric.setupService(ServerComService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ServerComService.class), service.onBind(new Intent()));
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		Set<BluetoothDevice> paired = new HashSet<BluetoothDevice>(adapter.getBondedDevices());
		paired.add(ShadowBluetoothDevice.newInstance(PRINTER));
		shadowOf(adapter).setBondedDevices(paired);
		freshApp();
	}

	/**
	 * A fresh app process on a fresh phone for a test that is not the JVM's first: Robolectric keeps the app's classes,
	 * so their statics (SharedPrefs.ctx, the storage paths and DB file names) still point at the first test's
	 * preferences and files. Wipes that storage and starts the app over it with this test's preferences.
	 */
	private static void freshApp() {
		Application app = RuntimeEnvironment.getApplication();
		if (solvavia.vertrax.com.solvavia.preferences.SharedPrefs.ctx == app) return;
		solvavia.vertrax.com.solvavia.preferences.SharedPrefs.ctx = app;
		wipe(new File(SolvaViaApp.VX_DIR_PATH));
		app.onCreate();
	}

	private static void wipe(File f) {
		File[] in = f.listFiles();
		if (in != null) for (File c : in) wipe(c);
		f.delete();
	}

	/** The requests the back-office stand-in received since setUp, one line each: time, method, servlet, parameters. */
	public static List<String> received() throws Exception {
		byte[] all = Files.readAllBytes(Paths.get("target/backoffice/received.log"));
		String text = new String(all, (int) logStart, all.length - (int) logStart, "UTF-8");
		return text.isEmpty() ? new ArrayList<String>() : Arrays.asList(text.split("\n"));
	}

	/** Starts the activity that the given one asked for, as the phone would, and returns it. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : (Activity) Robolectric.buildActivity(activityClass(intent), intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
