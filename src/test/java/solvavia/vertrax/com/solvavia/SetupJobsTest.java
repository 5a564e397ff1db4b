/*
 * Robolectric tests that drive the first-run wizard, the settings pages, the support actions and
 * the Bluetooth screen through their buttons and dialogs. They then check the resulting shared
 * preferences, files, started or stopped intents, toasts and printer output. Each test starts from
 * Host.setUp and a locked Settings, and most call Flows.branch before page(), which clicks a menu
 * button, answers the password dialog and clicks the button again. Background work is awaited with
 * Flows.waitFor on something observable, such as a file in the FTP stub's upload folder, a toast
 * or a dialog message. Helpers stand in for the phone: bond() rewrites the adapter's bonded set
 * and broadcasts it, installedApk() feeds the package manager, and printed() reads what the
 * printer connection recorded.
 */
package solvavia.vertrax.com.solvavia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import solvavia.vertrax.com.solvavia.activities.BluetoothActivity;
import solvavia.vertrax.com.solvavia.activities.LoginActivity;
import solvavia.vertrax.com.solvavia.activities.SettingsActivity;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import stubs.server.FtpStub;

import static solvavia.vertrax.com.solvavia.Flows.click;
import static solvavia.vertrax.com.solvavia.Flows.dialogMessage;
import static solvavia.vertrax.com.solvavia.Flows.text;
import static solvavia.vertrax.com.solvavia.Flows.toast;
import static solvavia.vertrax.com.solvavia.Flows.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of setup and administration, driven through the settings and Bluetooth screens. */
@RunWith(RobolectricTestRunner.class)
public class SetupJobsTest {
	/**
	 * An address that is not bonded when a test starts. The scan test finds and pairs it; the
	 * silent-printer test saves it as the printer so that Feed paper cannot reach it.
	 */
	private static final String NEW_PRINTER = "00:11:22:AA:BB:07";
	/**
	 * The org's folder inside the FTP stub's upload directory, scanned by uploaded() and newest().
	 */
	private final File uploads = new File(FtpStub.uploadDir(), "DeliveryDroid/ACME");
	/**
	 * Start time rounded down to a whole second, e.g. 12345678 ms becomes 12345000, so a file
	 * whose lastModified has only second precision still counts as written after the start.
	 */
	private final long started = System.currentTimeMillis() / 1000 * 1000;

	@Before
	public void setUp() throws Exception {
		// Prepares the shared environment each test relies on, such as the server and printer
		// stubs named by Host.SERVER and Host.PRINTER.
		Host.setUp();
		// The unlock is static state, so it is cleared here; page() and unlockAndEditSettingsPages
		// count on the first menu click asking for the password.
		SettingsActivity.resetPassword();
	}

	@After
	public void tearDown() {
		// the JVM-wide state the settings change: the locale and the settings lock
		Locale.setDefault(Locale.US);
		SettingsActivity.resetPassword();
	}

	// First run opens Settings, the org's importSettings.txt comes from FTP, the wizard walks to Login.
	@Test
	public void firstRunImportAndWizard() throws Exception {
		// Without this, a file left by another test would be imported locally and the org-name
		// dialog answered below would never appear.
		new File(SolvaViaApp.VX_LOG_PATH, "archived_settings.txt").delete(); // Home writes it: a device that never got there
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Host.next returns the activity the login screen started; on a first run this is
		// Settings, with the org-name entry dialog open.
		SettingsActivity s = (SettingsActivity) Host.next(login);
		enter("ACME");
		// The FTP import runs in the background, so the test waits for the branch page before
		// reading the imported values.
		Flows.waitFor(() -> s.findViewById(R.id.btn_branch_settings_next) != null);
		assertEquals(3, SharedPrefsUtils.BackOfficeSettings.getBackOfficeTypeId());
		assertEquals(5, SharedPrefsUtils.BranchSettings.getTrackingDelay());
		assertEquals("ACME", text(s, R.id.edt_branch_settings_org_name));

		click(s, R.id.btn_branch_settings_next);
		// Next without a server name is refused with a dialog, and the dialog's positive button
		// only dismisses it.
		assertEquals(s.getString(R.string.Must_Set_the_Service), dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_postive).performClick();
		type(s, R.id.edt_branch_settings_server_name, Host.SERVER);
		click(s, R.id.btn_branch_settings_set_service);
		// The toast comes after the service is stopped, so waiting for it also waits for the
		// server name to be saved.
		Flows.waitFor(() -> s.getString(R.string.Service_has_been_stopped).equals(toast()));
		assertEquals(Host.SERVER, SharedPrefsUtils.BranchSettings.getServerName());

		click(s, R.id.btn_branch_settings_next);
		click(s, R.id.btn_back_office_settings_next);
		click(s, R.id.chk_meter_settings_enable_meter);
		click(s, R.id.btn_meter_settings_next);
		click(s, R.id.btn_invoice_settings_next);
		// Passing the invoice page without edits leaves one copy in the settings.
		assertEquals(1, SharedPrefsUtils.InvoiceSettings.getNumberOfCopies());
		click(s, R.id.btn_delivery_settings_next);
		// The delivery page refuses Next until a delivery mode radio is chosen.
		assertEquals(s.getString(R.string.Must_select_a_Delivery_Mode), toast());
		click(s, R.id.rad_delivery_settings_mode_propane_fuel);
		click(s, R.id.btn_delivery_settings_next);
		click(s, R.id.btn_pricing_settings_next);
		click(s, R.id.btn_additional_settings_next);
		assertTrue(SharedPrefsUtils.MeterSettings.isMeterEnabledChecked());
		assertTrue(SharedPrefsUtils.DeliverySettings.isDeliveryModePropaneFuel());

		// The last wizard page leads to the Bluetooth screen, whose Finish clears the first-run
		// flag and returns to Login.
		Activity bluetooth = Host.next(s);
		assertEquals(BluetoothActivity.class, bluetooth.getClass());
		click(bluetooth, R.id.btn_bluetooth_finish);
		assertFalse(SharedPrefsUtils.Login.isFirstTimeLoggedIn());
		assertEquals(LoginActivity.class, Host.next(bluetooth).getClass());
	}

	// First run, local path: an archived settings file on the device is imported without asking for the org.
	@Test
	public void firstRunImportsArchivedSettingsFile() throws Exception {
		// Each row is name;value;group separated by semicolons: here one server-name row and one
		// org-name row, both in the branch group.
		Files.write(new File(SolvaViaApp.VX_LOG_PATH, "archived_settings.txt").toPath(),
				("SERVER_NAME;" + Host.SERVER + ";BRANCH_SETTING\nORG_NAME;ACME;BRANCH_SETTING\n").getBytes());
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Runs the work that creation posted to the main looper, so the import is finished before
		// the asserts.
		idle();
		assertEquals(Host.SERVER, SharedPrefsUtils.BranchSettings.getServerName());
		assertEquals(Host.SERVER, text(s, R.id.edt_branch_settings_server_name));
		assertTrue(s.isIsResetServiceNeeded());
	}

	// Branch settings saved by "Set Service", which stops the service; an empty field is refused.
	@Test
	public void branchSettingsSetService() throws Exception {
		Flows.branch();
		SettingsActivity s = page(R.id.btn_settingsmenu_branch);
		// Clearing the field checks that Set Service refuses an empty server name with a toast and
		// saves nothing.
		type(s, R.id.edt_branch_settings_server_name, "");
		click(s, R.id.btn_branch_settings_set_service);
		assertEquals(s.getString(R.string.Must_Enter_Server_Name), toast());

		type(s, R.id.edt_branch_settings_server_name, Host.SERVER);
		type(s, R.id.edt_branch_settings_service_delay, "2");
		type(s, R.id.edt_branch_settings_tracking_delay, "10");
		click(s, R.id.chk_branch_settings_tracking);
		click(s, R.id.btn_branch_settings_set_service);
		Flows.waitFor(() -> s.getString(R.string.Service_has_been_stopped).equals(toast()));
		assertEquals(2, SharedPrefsUtils.BranchSettings.getServiceDelay());
		assertEquals(10, SharedPrefsUtils.BranchSettings.getTrackingDelay());
		assertTrue(SharedPrefsUtils.BranchSettings.isTrackingEnabled());
		// Robolectric records stopService calls; the component is compared by class name.
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals("solvavia.vertrax.com.solvavia.service.PersistentService", stopped.getComponent().getClassName());
	}

	// Session-less pricing download from Branch; the login screen then lists the trucks.
	@Test
	public void pricingDownloadFillsTruckList() throws Exception {
		Flows.branch();
		SettingsActivity s = page(R.id.btn_settingsmenu_branch);
		File db = new File(SolvaViaApp.VX_DB_PATH, "PricingDB.db");
		// The old timestamp lets the wait detect a fresh write even when the database file already
		// existed.
		long before = db.lastModified();
		click(s, R.id.btn_branch_settings_download_pricing);
		Flows.waitFor(() -> db.exists() && db.lastModified() != before);
		// Host.received() logs the requests the stub server got; this one carries the pricing
		// action and the org with no login session.
		assertTrue(Host.received().toString().contains("mobilePricing {act=d_mobile, mobile_org=ACME"));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Spinner trucks = (Spinner) login.findViewById(R.id.spn_login_trucks);
		// The truck spinner is filled asynchronously from the pricing database, so its count is
		// polled.
		Flows.waitFor(() -> trucks.getCount() > 0);
		assertTrue(String.valueOf(trucks.getItemAtPosition(0)).contains("T10"));
	}

	// Header and footer images from FTP into the image folder.
	@Test
	public void downloadInvoiceImages() throws Exception {
		Flows.branch();
		SettingsActivity s = page(R.id.btn_settingsmenu_branch);
		click(s, R.id.btn_branch_settings_download_images);
		File header = new File(SolvaViaApp.VX_IMG_PATH, "header_image.png"), footer = new File(SolvaViaApp.VX_IMG_PATH, "footer_image.png");
		Flows.waitFor(() -> header.exists() && footer.exists());
		// Files can exist before the task reports, so the success toast is awaited as well.
		Flows.waitFor(() -> s.getString(R.string.Downloaded_files_successfully).equals(toast()));
	}

	// A wrong password is refused, the right one unlocks; each settings page saves its controls.
	@Test
	public void unlockAndEditSettingsPages() throws Exception {
		Flows.branch();
		SettingsActivity s = settings();
		click(s, R.id.btn_settingsmenu_branch);
		// A wrong password shows a toast and keeps Settings locked, as the next assert checks.
		enter("wrong");
		assertEquals(s.getString(R.string.Incorrect_password_entered), toast());
		assertFalse(SettingsActivity.isPasswordSet());
		enter(password());
		assertTrue(SettingsActivity.isPasswordSet());

		click(s, R.id.btn_settingsmenu_backoffice);
		click(s, R.id.chk_back_office_settings_route_maker);
		click(s, R.id.btn_settingsmenu_meter);
		((Spinner) s.findViewById(R.id.spn_meter_settings_options)).setSelection(2);
		click(s, R.id.chk_meter_settings_blaster_mode);
		click(s, R.id.btn_settingsmenu_invoice);
		type(s, R.id.edt_invoice_settings_number_copies, "3");
		click(s, R.id.btn_invoice_settings_save_num_copies);
		click(s, R.id.chk_invoice_settings_set_portrait_invoice);
		click(s, R.id.btn_settingsmenu_delivery);
		// The cylinder radio is saved as delivery mode default 2.
		click(s, R.id.rad_delivery_settings_mode_cylinder);
		click(s, R.id.rad_delivery_settings_propane);
		click(s, R.id.btn_settingsmenu_pricing);
		click(s, R.id.chk_pricing_settings_allow_price_change);
		click(s, R.id.btn_settingsmenu_additional);
		click(s, R.id.chk_additional_settings_hide_pretrip);

		assertTrue(SharedPrefsUtils.BackOfficeSettings.isRouteMakerChecked());
		assertEquals(2, SharedPrefsUtils.MeterSettings.getMeterTypeId());
		assertTrue(SharedPrefsUtils.MeterSettings.isBlasterModeChecked());
		assertEquals(3, SharedPrefsUtils.InvoiceSettings.getNumberOfCopies());
		assertTrue(SharedPrefsUtils.InvoiceSettings.isSetPortraitInvoiceChecked());
		assertEquals(2, SharedPrefsUtils.DeliverySettings.getDeliveryModeDefault());
		assertTrue(SharedPrefsUtils.DeliverySettings.isProductTypePropane());
		assertTrue(SharedPrefsUtils.DeliverySettings.isAllowPriceChangeChecked());
		assertTrue(SharedPrefsUtils.AdditionalSettings.isHidePreTripInspectionChecked());
	}

	// Logs, databases and image archives go up by FTP.
	@Test
	public void supportUploads() throws Exception {
		Flows.branch();
		// A log file is seeded so the log upload has something to send.
		Files.write(new File(SolvaViaApp.VX_LOG_PATH, "LOGCAT.txt").toPath(), "W/DDPro: test\n".getBytes());
		// An archive folder with an org, shift and order level, which the image-archive upload
		// packs into archives.zip.
		File shift = new File(SolvaViaApp.IMG_ARCH_PATH, "ACME/01-02-2024_jsmith/5001");
		shift.mkdirs();
		Files.write(new File(shift, "invoice.png").toPath(), new byte[]{1, 2, 3});
		SettingsActivity s = page(R.id.btn_settingsmenu_support);
		click(s, R.id.btn_support_settings_upload_logs);
		Flows.waitFor(() -> uploaded("LOGCAT.txt"));
		click(s, R.id.btn_support_settings_upload_dbs);
		// One click uploads both databases, so the wait requires both files.
		Flows.waitFor(() -> uploaded("StateDB.db") && uploaded("TransactionDB.db"));
		click(s, R.id.btn_support_settings_upload_image_archives);
		Flows.waitFor(() -> uploaded("archives.zip"));
		Flows.waitFor(() -> s.getString(R.string.Uploaded_files_successfully).equals(toast()));
	}

	// The driver's settings are exported to a file and uploaded; importSettings.txt is downloaded and imported.
	@Test
	public void supportExportAndImportSettings() throws Exception {
		Flows.branch();
		SettingsActivity s = page(R.id.btn_settingsmenu_support);
		click(s, R.id.btn_support_settings_upload_app_settings);
		// the upload is done once the whole file stands in the FTP folder
		Flows.waitFor(() -> uploaded("Settings.txt") && new String(Files.readAllBytes(newest("Settings.txt").toPath())).contains("ORG_NAME;ACME;BRANCH_SETTING"));

		// Changed away from the imported value 5, so the wait below only passes once the download
		// has been imported.
		SharedPrefsUtils.BranchSettings.setTrackingDelay(1);
		click(s, R.id.btn_support_settings_download_app_settings);
		Flows.waitFor(() -> SharedPrefsUtils.BranchSettings.getTrackingDelay() == 5);
		assertEquals(3, SharedPrefsUtils.BackOfficeSettings.getBackOfficeTypeId());
		assertTrue(new File(SolvaViaApp.VX_LOG_PATH, "importSettings.txt").exists());
	}

	// "Check update" opens the store page; "Check update FTP" downloads the APK and hands it to the installer.
	@Test
	public void appUpdateFromStoreAndFtp() throws Exception {
		Flows.branch();
		SettingsActivity s = page(R.id.btn_settingsmenu_support);
		click(s, R.id.btn_support_settings_check_update);
		Intent store = shadowOf(s).getNextStartedActivity();
		// The store page is opened through a market URI holding the app's package name.
		assertEquals("market://details?id=solvavia.vertrax.com.solvavia", store.getDataString());

		String apk = SolvaViaApp.VX_DIR_PATH + "app-release.apk";
		// Version code 2 gives version name "2.0", newer than the running app's "1.0", so the
		// update should be installed.
		installedApk(apk, 2);
		click(s, R.id.btn_support_settings_check_update_ftp);
		// A one-element array lets the lambda keep the intent it polled, since a lambda cannot
		// assign a local variable.
		Intent[] install = new Intent[1];
		Flows.waitFor(() -> (install[0] = shadowOf(s).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The installer intent points at the downloaded APK's absolute path.
		assertEquals(new File(apk).getAbsolutePath(), install[0].getData().getPath());
	}

	// App update rule: an APK that is not newer than the running app is not installed.
	@Test
	public void appUpdateRefusesOlderApk() throws Exception {
		Flows.branch();
		SettingsActivity s = page(R.id.btn_settingsmenu_support);
		installedApk(SolvaViaApp.VX_DIR_PATH + "app-release.apk", 1);
		click(s, R.id.btn_support_settings_check_update_ftp);
		// installedApk turns version code 1 into name "1.0", which equals the running app's
		// version, so the APK is refused with this message.
		String msg = String.format(s.getString(R.string.Apk_app_version_val_not_newer_than_current_app_version_val), "1.0", "1.0");
		Flows.waitFor(() -> msg.equals(dialogMessage()));
		// No installer intent was started after the refusal.
		assertEquals(null, shadowOf(s).getNextStartedActivity());
	}

	// A login reply demanding an update shows the prompt; "Play Store" opens the store page and logs out.
	@Test
	public void loginDemandingUpdateShowsPrompt() throws Exception {
		Flows.branch();
		// The test relies on this org name getting a login reply that demands an update.
		SharedPrefsUtils.BranchSettings.setOrgName("ACMEUPD");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edt_login_driver_name, "jsmith");
		type(login, R.id.edt_login_password, "gas123");
		click(login, R.id.btn_login_login);
		Flows.waitFor(() -> "Mobile app update required".equals(dialogMessage()));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_postive));
		assertEquals("market://details?id=solvavia.vertrax.com.solvavia", shadowOf(login).getNextStartedActivity().getDataString());
		assertFalse(SharedPrefsUtils.Login.isLoggedIn());
	}

	// Delete action rows, reset TransactionDB after Yes, clear the login and restart.
	@Test
	public void advancedResets() throws Exception {
		Flows.branch();
		// Pricing is downloaded first so that the login screen has trucks to log in with.
		Flows.pricing(Robolectric.buildActivity(LoginActivity.class).setup().get());
		Activity inspection = Flows.login("jsmith", "gas123");
		assertTrue(SharedPrefsUtils.Login.isLoggedIn());
		ContentValues action = new ContentValues();
		action.put("actionName", "Delivery");
		action.put("actionFlag", "1");
		action.put("order_id", "5001");
		// An action row for order 5001, which the reset-actions button must remove.
		SolvaViaApp.stateDbConn.actionDAO.insertActions(action);

		shadowOf(inspection).clickMenuItem(R.id.action_bar_settings);
		SettingsActivity s = (SettingsActivity) Host.next(inspection);
		click(s, R.id.btn_settingsmenu_advanced);
		// The first click only asked for the password; the second opens the advanced page.
		enter(password());
		click(s, R.id.btn_settingsmenu_advanced);
		click(s, R.id.btn_settings_advance_reset_actions);
		assertEquals(0, SolvaViaApp.stateDbConn.actionDAO.getActionStatuses("5001").size());
		assertEquals(s.getString(R.string.Actions_cleared), toast());

		assertTrue(count("transactions") > 0);
		click(s, R.id.btn_settings_advance_reset_trans);
		// No keeps the transactions, as the next assert checks; only Yes empties the table.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative));
		assertTrue(count("transactions") > 0);
		click(s, R.id.btn_settings_advance_reset_trans);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_postive));
		assertEquals(0, count("transactions"));

		click(s, R.id.btn_settings_advance_reset_login);
		assertFalse(SharedPrefsUtils.Login.isLoggedIn());
		// Resetting the login restarts the app: Login is started and Settings finishes.
		assertRestarted(s);
	}

	// Templates downloaded by FTP, sent to the printer, listed from it and deleted from it.
	@Test
	public void printerTemplates() throws Exception {
		Flows.branch();
		SettingsActivity s = page(R.id.btn_settingsmenu_printer_config);
		click(s, R.id.btn_settings_print_config_send_files);
		// Sending with no printer address saved is refused with a toast.
		Flows.waitFor(() -> s.getString(R.string.No_printer_address_found_Please_select).equals(toast()));

		SharedPrefsUtils.PrinterSettings.setPrinterAddress(Host.PRINTER);
		File invoice = new File(SolvaViaApp.IMG_TEMP_PATH, "INVOICE.FMT");
		click(s, R.id.btn_settings_print_config_download_files_ftp);
		Flows.waitFor(() -> invoice.exists() && new File(SolvaViaApp.IMG_TEMP_PATH, "PUMOUT.FMT").exists());
		// The record file's current length marks where this test's printer output begins.
		long from = printed().length();
		click(s, R.id.btn_settings_print_config_send_files);
		Flows.waitFor(() -> printedSince(from).contains("FILE PUMOUT.FMT"));
		// Each template is sent as a FILE line followed by a DF line with the same name.
		assertTrue(printedSince(from).contains("FILE INVOICE.FMT\r\n! DF INVOICE.FMT"));

		click(s, R.id.btn_settings_print_config_retrieve_files);
		// A ProgressDialog is also an AlertDialog and shows while the list is fetched, so the wait
		// skips it to reach the file list.
		Flows.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(Arrays.asList(shadowOf(list).getItems()).contains("INVOICE.FMT"));

		click(s, R.id.btn_settings_print_config_delete_files);
		// Delete sends one DELETE command for each template.
		Flows.waitFor(() -> printedSince(from).contains("! U1 DELETE PUMOUT.FMT"));
		assertTrue(printedSince(from).contains("! U1 DELETE INVOICE.FMT"));
	}

	// Scan finds a printer, tapping it pairs it; a paired row is unpaired; the printer is chosen among the
	// paired devices with its type, and "Feed paper" reaches it.
	@Test
	public void bluetoothPairChooseAndFeedPaper() throws Exception {
		Flows.branch();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Names the devices already bonded, which the test expects to be just one; the name is
		// checked after it is chosen at the end.
		for (BluetoothDevice d : adapter.getBondedDevices()) shadowOf(d).setName("QLn220");
		BluetoothActivity bt = bluetooth();
		ListView paired = (ListView) bt.findViewById(R.id.lst_bluetooth_paired_devices);
		assertEquals(1, paired.getAdapter().getCount());

		click(bt, R.id.btn_bluetooth_scan);
		assertTrue(adapter.isDiscovering());
		BluetoothDevice found = adapter.getRemoteDevice(NEW_PRINTER);
		shadowOf(found).setName("ZQ510");
		// Lets createBond succeed, so tapping the found device bonds it.
		shadowOf(found).setCreatedBond(true);
		broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		assertTrue(bt.findViewById(R.id.btn_bluetooth_scan).isEnabled());
		ListView avail = (ListView) bt.findViewById(R.id.lst_bluetooth_avail_devices);
		// Lays out the list's rows so getChildAt returns views that can be clicked.
		shadowOf(avail).populateItems();
		avail.performItemClick(avail.getChildAt(0), 0, 0);
		assertEquals(BluetoothDevice.BOND_BONDED, found.getBondState());
		// The shadow does not add the new bond to the adapter's bonded set, so bond() does it and
		// broadcasts the change; the paired list then shows 2.
		bond(found, true);
		assertEquals(2, paired.getAdapter().getCount());

		shadowOf(paired).populateItems();
		View row = rowOf(paired, "ZQ510");
		click(row.findViewById(R.id.btn_item_bluetooth_paired_device_unpair_device));
		assertEquals(String.format(bt.getString(R.string.Successfully_unpaired_device), "ZQ510"), toast());
		assertEquals(BluetoothDevice.BOND_NONE, found.getBondState());
		assertEquals(1, paired.getAdapter().getCount());
		// Takes the unpaired device out of the adapter's set, so the printer chooser lists only
		// the original device at position 0.
		bond(found, false);

		((Spinner) bt.findViewById(R.id.spn_bluetooth_printer_type)).setSelection(1);
		// The spinner's selection listener runs from the main looper, so the looper is idled
		// before the printer type is read.
		idle();
		assertEquals(1, SharedPrefsUtils.PrinterSettings.getPrinterTypeId());
		((Spinner) bt.findViewById(R.id.spn_bluetooth_printer_type)).setSelection(0);
		idle();
		assertEquals(0, SharedPrefsUtils.PrinterSettings.getPrinterTypeId());
		click(bt, R.id.btn_bluetooth_select_printer);
		// Item 0 is the one bonded device, whose address is expected to be Host.PRINTER.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		assertEquals(Host.PRINTER, SharedPrefsUtils.PrinterSettings.getPrinterAddress());
		assertEquals("QLn220", text(bt, R.id.txt_bluetooth_selected_printer_name));

		long from = printed().length();
		click(bt, R.id.btn_bluetooth_feed_paper);
		// Feed paper sends a FORM, SETFF and PRINT command sequence to the selected printer.
		Flows.waitFor(() -> printedSince(from).contains("! U1 FORM\r\n! U1 SETFF 2000 0\r\n! U1 PRINT\r\n"));
	}

	// Printer pairing rules: a scan that finds nothing shows the placeholder and locks the list; a printer that does not
	// answer is dropped from the settings after "Feed paper".
	@Test
	public void bluetoothNothingFoundAndSilentPrinter() throws Exception {
		Flows.branch();
		SharedPrefsUtils.PrinterSettings.setPrinterAddress(NEW_PRINTER);
		SharedPrefsUtils.PrinterSettings.setPrinterName("ZQ510");
		BluetoothActivity bt = bluetooth();
		assertEquals("ZQ510", text(bt, R.id.txt_bluetooth_selected_printer_name));
		// A finished discovery with no device found puts the placeholder row in the available list
		// and disables it.
		broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		ListView avail = (ListView) bt.findViewById(R.id.lst_bluetooth_avail_devices);
		shadowOf(avail).populateItems();
		assertEquals("No devices found.", ((TextView) avail.getChildAt(0).findViewById(R.id.txt_item_bluetooth_avail_name)).getText().toString());
		assertFalse(avail.isEnabled());

		click(bt, R.id.btn_bluetooth_feed_paper);
		Flows.waitFor(() -> bt.getString(R.string.Failed_to_feed_paper).equals(toast()));
		// After the failed feed, the printer address is cleared and the name label shows a dash.
		assertEquals("", SharedPrefsUtils.PrinterSettings.getPrinterAddress());
		assertEquals("-", text(bt, R.id.txt_bluetooth_selected_printer_name));
	}

	// Metric (Support) and French-CA (Branch) are saved and restart the app in that locale; About shows the version.
	@Test
	public void languageUnitsRestartAndAbout() throws Exception {
		Flows.branch();
		SettingsActivity s = page(R.id.btn_settingsmenu_support);
		click(s, R.id.chk_support_settings_set_metric_units);
		assertTrue(SharedPrefsUtils.BranchSettings.isSetEnglishMetricChecked());
		// Metric units switch the default locale to English Canada before the restart.
		assertEquals(new Locale("en", "CA"), Locale.getDefault());
		assertRestarted(s);

		SettingsActivity b = page(R.id.btn_settingsmenu_branch);
		click(b, R.id.chk_branch_settings_set_lang_fr_ca);
		assertTrue(SharedPrefsUtils.BranchSettings.isSetFrenchCAChecked());
		// The French-CA option also unchecks metric, so only one language option stays set.
		assertFalse(SharedPrefsUtils.BranchSettings.isSetEnglishMetricChecked());
		assertEquals(new Locale("fr", "CA"), Locale.getDefault());
		assertRestarted(b);

		click(b, R.id.btn_settings_about);
		assertTrue(dialogMessage().contains(b.getString(R.string.Version_colon) + " 1.0"));
		assertTrue(dialogMessage().contains("Delivery Droid Pro"));
	}

	/**
	 * Built when called: the day part from DateTimeUtils for the current date plus a fixed suffix,
	 * so it matches what Settings expects on that day.
	 */
	private static String password() {
		return DateTimeUtils.getDayOfDate(new Date()) + "examplecorp";
	}

	/** Opens Settings from the login screen's menu (locked). */
	private static SettingsActivity settings() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		shadowOf(login).clickMenuItem(R.id.action_bar_settings);
		return (SettingsActivity) Host.next(login);
	}

	/** Opens Settings, unlocks it with the password and opens the given page from the settings menu. */
	private static SettingsActivity page(int menuButton) {
		SettingsActivity s = settings();
		click(s, menuButton);
		enter(password());
		click(s, menuButton);
		return s;
	}

	/**
	 * Reached through the support page's Bluetooth button; 20 ms of idling lets the posted list
	 * setup finish.
	 */
	private static BluetoothActivity bluetooth() {
		SettingsActivity s = page(R.id.btn_settingsmenu_support);
		click(s, R.id.btn_support_settings_bluetooth);
		BluetoothActivity bt = (BluetoothActivity) Host.next(s);
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		return bt;
	}

	/** What the phone's Bluetooth stack does when a bond is made or removed. */
	private static void bond(BluetoothDevice device, boolean bonded) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> set = new HashSet<BluetoothDevice>(adapter.getBondedDevices());
		if (bonded) set.add(device); else set.remove(device);
		shadowOf(adapter).setBondedDevices(set);
		broadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
	}

	/**
	 * The broadcast is delivered on the main looper, so idling makes receivers run before the
	 * caller goes on.
	 */
	private static void broadcast(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		idle();
	}

	/**
	 * Only looks at rows that are already laid out (populateItems), and fails the test if no row
	 * shows the name.
	 */
	private static View rowOf(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.txt_item_bluetooth_paired_device_name);
			if (name.equals(t.getText().toString())) return list.getChildAt(i);
		}
		throw new AssertionError("no row " + name);
	}

	/** The phone's package manager: the installed app and the downloaded APK carry the same signer. */
	private static void installedApk(String path, int versionCode) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Signature[] signer = {new Signature("0a0b0c")};
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = signer;
		PackageInfo apk = new PackageInfo();
		apk.packageName = app.getPackageName();
		apk.versionCode = versionCode;
		apk.versionName = versionCode + ".0";
		apk.signatures = signer;
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(path, apk);
	}

	/**
	 * A restart means a Login intent was started and the activity is finishing.
	 */
	private static void assertRestarted(Activity a) {
		Intent restart = shadowOf(a).getNextStartedActivity();
		assertNotNull(restart);
		assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	/**
	 * Counts rows in the transaction database; the table name is joined into the SQL and the
	 * cursor is closed before returning.
	 */
	private static int count(String table) {
		android.database.Cursor c = SolvaViaApp.transDBConn.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	private boolean uploaded(String suffix) {
		return newest(suffix) != null;
	}

	/**
	 * Picks, among files in the upload folder with the suffix and written since started, the one
	 * with the latest lastModified; it returns null when there are none or when listFiles gives
	 * null because the folder does not exist.
	 */
	private File newest(String suffix) {
		File[] files = uploads.listFiles((dir, name) -> name.endsWith(suffix) && new File(dir, name).lastModified() >= started);
		File newest = null;
		for (File f : files == null ? new File[0] : files) if (newest == null || f.lastModified() > newest.lastModified()) newest = f;
		return newest;
	}

	/**
	 * The file where the stub Bluetooth printer connection records the bytes sent to Host.PRINTER.
	 */
	private static File printed() {
		return com.zebra.android.comm.BluetoothPrinterConnection.recordFile(Host.PRINTER);
	}

	/**
	 * Decodes the bytes from offset from to the end as UTF-8, clamping from to the file length:
	 * with from 100 and 40 bytes in the file, the result is empty.
	 */
	private static String printedSince(long from) throws Exception {
		byte[] all = printed().exists() ? Files.readAllBytes(printed().toPath()) : new byte[0];
		return new String(all, (int) Math.min(from, all.length), all.length - (int) Math.min(from, all.length), "UTF-8");
	}

	/**
	 * Runs the tasks due on the main looper now, without moving the clock forward.
	 */
	private static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** Types into the latest entry dialog and presses OK. */
	private static void enter(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edt_dialog_entry)).setText(text);
		click(d.findViewById(R.id.btn_dialog_postive));
	}
}
