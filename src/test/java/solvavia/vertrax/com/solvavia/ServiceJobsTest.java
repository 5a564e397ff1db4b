/*
 * Runs the persistent background service under Robolectric against Host's server, advancing the
 * main looper by hand so each service cycle fires when a test chooses. setUp gives the branch a 1
 * hour service delay and a 1 minute tracking delay, loads pricing from the login screen and logs
 * in. That leaves a PersistentService start intent, which start() finds and uses to build the
 * service. Tests queue requests through ServerComAPI or push updates through the server's
 * notifyDriver servlet, advance time with cycle(), then judge the results. They count matching
 * lines in Host.received(), read notification ticker text and read the message of any AlertDialog
 * activity the app started.
 */
package solvavia.vertrax.com.solvavia;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.Callable;

import solvavia.vertrax.com.solvavia.activities.LoginActivity;
import solvavia.vertrax.com.solvavia.pricing.model.Product;
import solvavia.vertrax.com.solvavia.pricing.model.SDTruckTank;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.service.PersistentService;
import solvavia.vertrax.com.solvavia.service.ServerComAPI;
import solvavia.vertrax.com.solvavia.service.model.Document;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.type.DocumentTypeUtil;
import solvavia.vertrax.com.solvavia.utility.view.AlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The background service's loop and the server-pushed updates. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
	private Application app;
	/**
	 * Set by start(); destroyedServiceIsRestarted uses it to destroy the running service.
	 */
	private ServiceController<PersistentService> service;
	/**
	 * Queues outgoing requests in the local transaction store that the service loop sends.
	 */
	private ServerComAPI api;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		app = RuntimeEnvironment.getApplication();
		Flows.branch();
		SharedPrefsUtils.BranchSettings.setServiceDelay(1); // hours
		SharedPrefsUtils.BranchSettings.setTrackingDelay(1); // minutes
		Flows.pricing(Robolectric.buildActivity(LoginActivity.class).setup().get());
		Flows.login("jsmith", "gas123");
		api = new ServerComAPI(app);
	}

	// Queued GETs, JSON posts, documents and GPS pings go out and are marked sent.
	@Test
	public void loopSendsQueueAndMarksItSent() throws Exception {
		// Tracking must be on for the location fix below to be queued and sent as a GPS ping.
		SharedPrefsUtils.BranchSettings.setTrackingFlag(true);
		api.insertMessageRequest("Dispatch", "", "Running 10 min late", false);
		SDTruckTank tank = new SDTruckTank();
		tank.setProduct(new Product());
		// The non-ASCII product name checks that the truck tank post reaches the server unchanged.
		tank.getProduct().setName("Propane sp\u00e9cial");
		api.insertUpdateTruckTankRequest(tank);
		document("5001");
		document("5002");
		start();
		// The first cycle's login is awaited before a fix is simulated, so the fix arrives while
		// the service is already running.
		Flows.waitFor(() -> count("GET loginDriverSimple") > 0);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.8);
		fix.setLongitude(-89.65);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Both transaction lists (flag false and true) and the document list must empty, meaning
		// every queued item was sent and marked sent.
		Flows.waitFor(() -> SolvaViaApp.transDBConn.getOutStandingTransactions(false).isEmpty()
				&& SolvaViaApp.transDBConn.getOutStandingTransactions(true).isEmpty()
				&& SolvaViaApp.transDBConn.getOutStandingDocuments().isEmpty());
		String got = Host.received().toString();
		assertTrue(got, got.contains("GET loginDriverSimple {org_name=ACME, user_name=jsmith, password=gas123"));
		assertTrue(got, got.contains("GET checkDriverUpdates {mobile_org=ACME, mobile_user=jsmith}"));
		assertTrue(got, got.contains("text=Running 10 min late"));
		assertTrue(got, got.contains("POST mobile {ACTION=UPDATE_TRUCK_TANK") && got.contains("Propane sp\u00e9cial"));
		assertTrue(got, got.contains("POST putDeliveryDocument {order_id=5001"));
		assertTrue(got, got.contains("POST putDeliveryDocument {order_id=5002"));
		// Advancing 60 s matches the 1 minute tracking delay from setUp, so the tracking step gets
		// its turn to send the ping.
		cycle(60, () -> count("gpsUpdate {lat=39.8, lon=-89.65") > 0 && SolvaViaApp.transDBConn.getOutStandingTrackingPings().isEmpty());
		assertTrue(Host.received().toString().contains("truck_id=3, route_id=7, driver_id=12"));
	}

	// Service loop rules: no server traffic while a delivery is in progress, nothing sent without a session (wrong org setting).
	@Test
	public void loopSkipsWhileDeliveringOrWithoutSession() throws Exception {
		// Notifications are enabled so the service notification's ticker text can be read below.
		SharedPrefsUtils.AdditionalSettings.setEnableServiceNotificationsFlag(true);
		SharedPrefsUtils.DeliverySettings.setDeliveryInProgressFlag(true);
		api.insertMessageRequest("Dispatch", "", "Tank 2 gauge stuck", false);
		// Counted before start because setUp's login already produced loginDriverSimple lines.
		final int logins = count("GET loginDriverSimple");
		start();
		// With the delivery flag set, the first cycle only posts this notification and makes no
		// server call.
		assertTrue(notification(PersistentService.SERVICE_NOTIF_ID).startsWith("Delivery is in progress"));
		SharedPrefsUtils.DeliverySettings.setDeliveryInProgressFlag(false);
		// An org name the server does not accept makes the next login fail, so no session exists.
		SharedPrefsUtils.BranchSettings.setOrgName("ACMEX");
		cycle(60, () -> notification(PersistentService.SERVICE_NOTIF_ID).startsWith("Insufficient Internet"));
		// Exactly one more login, with the bad org, and the queued message was held back.
		assertEquals(logins + 1, count("GET loginDriverSimple"));
		assertEquals(1, count("loginDriverSimple {org_name=ACMEX"));
		assertEquals(0, count("text=Tank 2 gauge stuck"));
		SharedPrefsUtils.BranchSettings.setOrgName("ACME");
		// With the org restored, the next cycle logs in and the queue drains.
		cycle(60, () -> SolvaViaApp.transDBConn.getOutStandingTransactions(false).isEmpty());
		assertEquals(1, count("text=Tank 2 gauge stuck"));
	}

	// A transaction the back office refuses waits for the service delay (1 h here) before it is sent again.
	@Test
	public void refusedIsRetriedAfterServiceDelay() throws Exception {
		// An empty text is a message the back office refuses, so it stays outstanding.
		api.insertMessageRequest("Dispatch", "", "", false);
		start();
		// A non-empty last attempt date shows the first send was tried and refused.
		Flows.waitFor(() -> SolvaViaApp.transDBConn.getOutStandingTransactions(false).get(0).getLastAttemptDate().length() > 0);
		assertEquals(1, count("type=, text=, send_datetime"));
		api.insertMessageRequest("Dispatch", "", "Back at depot", false);
		// The second message goes out while the refused one stays the only outstanding row. Its
		// count stays at 1, so it was not retried within the hour.
		cycle(60, () -> SolvaViaApp.transDBConn.getOutStandingTransactions(false).size() == 1 && count("text=Back at depot") == 1);
		assertEquals(1, count("type=, text=, send_datetime"));
		android.content.ContentValues hourAgo = new android.content.ContentValues();
		// 61 minutes back is just past the 1 hour service delay.
		hourAgo.put("attempted_date", DateTimeUtils.dateTimeFormatter(new Date(System.currentTimeMillis() - 61 * 60000)));
		// Backdates every unacknowledged row in the transactions table, which here is only the
		// refused message.
		SolvaViaApp.transDBConn.getWriteableDB().update("transactions", hourAgo, "ack = 0", null);
		cycle(60, () -> count("type=, text=, send_datetime") == 2);
	}

	// When the service is destroyed its restart broadcast starts it again; its loop stops.
	@Test
	public void destroyedServiceIsRestarted() throws Exception {
		start();
		Flows.waitFor(() -> count("GET checkDriverUpdates") > 0);
		// Counted once the loop is running, to prove below that it stopped after destroy.
		final int checks = count("GET checkDriverUpdates");
		service.destroy();
		// Running the main looper lets the restart broadcast be handled and the toast be shown.
		ShadowLooper.idleMainLooper();
		Intent i;
		// Each call removes one intent from the started-service queue, so other services' intents
		// are skipped until PersistentService's appears.
		do {
			i = shadowOf(app).getNextStartedService();
		} while (i != null && !i.getComponent().getClassName().equals(PersistentService.class.getName()));
		assertNotNull("not restarted", i);
		assertEquals("Service restarted", Flows.toast());
		// Two minutes of timer plus a real pause would let any surviving loop call the server. An
		// unchanged count shows the destroyed loop stopped, since the restart intent is never
		// built into a new service here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper();
		assertEquals(checks, count("GET checkDriverUpdates"));
	}

	// A new ticket, then new pricing: tickets fetched again, the alert shown over the app, each acknowledged.
	@Test
	public void pushedUpdatesAlertAndAreAcknowledged() throws Exception {
		// Both pushes happen before start, so the service finds them on its update checks.
		push("delivery", "5001");
		push("pricing", "");
		final int fetches = count("GET getRouteDeliveries_Mobile");
		start();
		// The delivery update must be acknowledged exactly once and trigger a fresh ticket fetch.
		Flows.waitFor(() -> count("driverAcknowledge {ack_type=delivery, order_id=5001, mobile_org=ACME, mobile_user=jsmith}") == 1
				&& count("GET getRouteDeliveries_Mobile") > fetches);
		assertEquals("New Tickets", alert());
		// The pricing update is handled on a later cycle, after the ticket alert.
		cycle(60, () -> count("driverAcknowledge {ack_type=pricing") == 1);
		assertEquals("New Pricing", alert());
		// Handling the pricing alert also queues a message to Dispatch naming the driver.
		cycle(60, () -> count("send_to=Dispatch, type=, text=Driver jsmith received new pricing alert") == 1);
	}

	// A new message while another app is in front: stored, notified in the status bar, acknowledged.
	@Test
	public void pushedMessageWhileAwayIsNotified() throws Exception {
		// Putting the launcher on top of the task list makes the app look as if it is in the
		// background.
		ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
		home.topActivity = new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(home));
		push("message", "");
		start();
		Flows.waitFor(() -> count("driverAcknowledge {ack_type=message") == 1);
		Flows.waitFor(() -> notification(PersistentService.ALERT_NOTIF_MESG_ID) != null);
		assertEquals("You have received a new message", notification(PersistentService.ALERT_NOTIF_MESG_ID));
		assertEquals("Check the regulator at 1001 Oak St", SolvaViaApp.stateDbConn.messagingDAO.getMessageList().get(0).getMessage());
		// With the app in the background, only the status bar notification is used and no alert
		// activity is started.
		assertNull(alert());
	}

	// Pushed update rule: over the account screen no alert is shown and nothing acknowledged, so the update comes again.
	@Test
	public void noAlertOverAccountScreen() throws Exception {
		// Opens the account screen for order 5002 so it is the screen in front when the update
		// arrives.
		Intent open = new Intent(app, solvavia.vertrax.com.solvavia.activities.AccountActivity.class);
		open.putExtra("order_id", "5002");
		open.putExtra("account_id", "1002-1");
		open.putExtra("acct_id", 2);
		Robolectric.buildActivity(solvavia.vertrax.com.solvavia.activities.AccountActivity.class, open).setup();
		push("cancel", "5002");
		final int fetches = count("GET getRouteDeliveries_Mobile");
		start();
		Flows.waitFor(() -> count("GET getRouteDeliveries_Mobile") > fetches);
		// A later cycle checks for updates and fetches tickets again, showing the unacknowledged
		// cancel keeps coming back.
		final int checks = count("GET checkDriverUpdates");
		cycle(60, () -> count("GET getRouteDeliveries_Mobile") > fetches + 1);
		assertTrue(count("GET checkDriverUpdates") > checks);
		assertEquals(0, count("driverAcknowledge"));
		assertNull(alert());
		// Once the home screen is in front, the next cycle shows the alert and acknowledges the
		// cancel.
		Robolectric.buildActivity(solvavia.vertrax.com.solvavia.activities.HomeActivity.class).setup();
		cycle(60, () -> count("driverAcknowledge {ack_type=cancel, order_id=5002") == 1);
		assertEquals("Cancelled Ticket", alert());
	}

	/** Lets the given seconds pass on the service's timer, then waits until the condition holds. */
	private void cycle(int seconds, Callable<Boolean> until) throws Exception {
		// Runs every main-looper task due within the interval, which is where the service's timed
		// cycles fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		Flows.waitFor(until);
	}

	/** Starts the background service the front screen asked for, as the phone would; its first cycle runs 10 s later. */
	private void start() throws Exception {
		Intent i;
		// Drains the started-service queue up to the PersistentService intent; a missing intent
		// fails the test.
		do {
			i = shadowOf(app).getNextStartedService();
		} while (i != null && !i.getComponent().getClassName().equals(PersistentService.class.getName()));
		assertNotNull("no screen started the service", i);
		// Creates the service and delivers the start intent with flags 0 and start id 1.
		service = Robolectric.buildService(PersistentService.class, i).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
	}

	/** The back office's dispatcher pushes an update for jsmith (driver 12). */
	private void push(String kind, String orderId) throws Exception {
		// An empty orderId still sends the order_id parameter, with no value.
		try (InputStream in = new URL("http://" + Host.SERVER + "/SmartConnect/servlet/notifyDriver?driver_id=12&kind=" + kind + "&order_id=" + orderId).openStream()) {
			// One byte is read so the server has answered before the test goes on.
			in.read();
		}
	}

	/** The alert screen the app opened, or null. */
	private String alert() {
		// Consumes started-activity intents up to the next AlertDialog. A later call therefore
		// sees only alerts opened after this one, and null when none remain.
		Intent i;
		do {
			i = shadowOf(app).getNextStartedActivity();
		} while (i != null && !i.getComponent().getClassName().equals(AlertDialog.class.getName()));
		return i == null ? null : ((TextView) Robolectric.buildActivity(AlertDialog.class, i).setup().get().findViewById(R.id.txt_alert_dialog_msg)).getText().toString();
	}

	private String notification(int id) {
		// Returns the ticker text of the notification posted under that id, or null when none is
		// posted.
		android.app.Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
		return n == null ? null : String.valueOf(n.tickerText);
	}

	private int count(String what) throws Exception {
		int n = 0;
		// Counts lines of the server's received log that contain the text; a line with several
		// matches counts once.
		for (String line : Host.received()) {
			if (line.contains(what)) n++;
		}
		return n;
	}

	private void document(String orderId) {
		Document d = new Document();
		d.setOrderId(orderId);
		d.setDocType(DocumentTypeUtil.DocumentType.DeliveryInvoice);
		d.setDocBlob("R0lGODlhAQABAAAAACw=");
		d.setFileType("gif");
		d.setDocDate(DateTimeUtils.dateTimeFormatter(new Date()));
		// The insert must report success or the test fails before the service starts.
		assertTrue(api.insertPrintDocumentRequest(d));
	}
}
