/*
 * Runs a sticky background service that wakes once a minute to push queued work to a server and to
 * keep rolling log files. On creation it reads a tracking delay in minutes and a retry delay in
 * hours from branch settings, using 5 and 3 when a stored value is not positive. It then starts
 * and binds ServerComService, and the connection callback stores the binder and creates one
 * ServerComTask per upload stream. Each tick checks connectivity unless a delivery is in progress,
 * and on success runs four senders in a fixed chain: plain transactions, transactions with message
 * data, documents and tracking pings. Each sender skips items attempted too recently, and the tick
 * also takes a GPS fix when tracking is due.
 */
package solvavia.vertrax.com.solvavia.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.ShiftDashboardActivity;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.service.listenerinterface.ServerComListenerInterface;
import solvavia.vertrax.com.solvavia.service.model.ApiObjects;
import solvavia.vertrax.com.solvavia.service.model.Document;
import solvavia.vertrax.com.solvavia.service.model.HTTPResponseObjUtil;
import solvavia.vertrax.com.solvavia.service.model.TrackingPing;
import solvavia.vertrax.com.solvavia.service.model.Transaction;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.GetGeoCode;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PersistentService extends Service {

    /**
     * Static handle to the running instance, set first in onCreate so the static endCommand can
     * reach it.
     */
    public static PersistentService thisService;
    /**
     * Set only when the binding to ServerComService connects and cleared on disconnect;
     * ConnectToServerListener uses it to request driver updates.
     */
    private static ServerComBinder serverCom = null;
    /**
     * Static context passed to each ServerComTask and used to build the tap intent in
     * setNotificationStatusBar.
     */
    public static Context mCtx;
    /**
     * Notification ids; setNotificationStatusBar always posts under SERVICE_NOTIF_ID, so each new
     * status message replaces the one shown before it.
     */
    public static final int ALERT_NOTIF_ORDER_ID = 1;
    public static final int ALERT_NOTIF_MESG_ID = 2;
    public static final int SERVICE_NOTIF_ID = 3;
    public static final int ALERT_NOTIF_NEW_PRICING_ID = 4;
    ServerComTask serverComTask = null;
    /**
     * Each upload stream has its own task, so a batch still in flight on one stream blocks new
     * batches only on that stream. All are null until the binding connects.
     */
    ServerComTask commTransTask;
    ServerComTask commDocTask;
    ServerComTask commGpsTask;
    ServerComTask commTransTaskExt;
    private Handler serviceHandler = null;
    private RunningTask serviceTask = null;
    /**
     * These defaults are overwritten in onCreate from branch settings.
     */
    private int trackingDelay = 5; // (min) service run sequence, gps ping
    private int serviceDelay = 3; // (hr) service run sequence for actions
    private boolean isGpsTrackingEnabled = false;

    /**
     * Connection callbacks for the binding made in doBindService; the senders depend on the
     * objects created here.
     */
    ServiceConnection svcConn = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            Log.i("DDPro-Service", "PersistentService.ServiceConnection");
            // The tasks are created only once the binding exists, so a tick that runs before this
            // point fails inside a sender's try block and is logged.
            serverCom = ((ServerComBinder) rawBinder);
            serverComTask = new ServerComTask(mCtx);
            commTransTask = new ServerComTask(mCtx);
            commDocTask = new ServerComTask(mCtx);
            commGpsTask = new ServerComTask(mCtx);
            commTransTaskExt = new ServerComTask(mCtx);
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.i("DDPro-Service", "PersistentService.onServiceDisconnected");
            // After disconnection a sender that reaches its null task throws NullPointerException,
            // which that sender's catch logs before the chain moves on.
            serverCom = null;
            serverComTask = null;
            commTransTask = null;
            commDocTask = null;
            commGpsTask = null;
            commTransTaskExt = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("DDPro-Service", "PersistentService.onCreate");
        try {
            thisService = this;
            trackingDelay = SharedPrefsUtils.BranchSettings.getTrackingDelay();
            serviceDelay = SharedPrefsUtils.BranchSettings.getServiceDelay();
            // A stored value of 0 or less falls back to the default, e.g. a stored tracking delay
            // of 0 becomes 5 minutes.
            if (trackingDelay <= 0) {
                trackingDelay = 5; // default 5 min.
            }
            if (serviceDelay <= 0) {
                serviceDelay = 3; // default 3 hr.
            }
            // Read only here, so a changed tracking setting takes effect when the service is
            // created again.
            isGpsTrackingEnabled = SharedPrefsUtils.BranchSettings.isTrackingEnabled();
            doBindService();
        } catch (Exception e) {
            Log.e("DDPro-Service", e.getMessage(), e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            Log.i("DDPro-Service", "PersistentService.onDestroy");
            // Removes the pending tick so RunningTask is not run again by this handler.
            serviceHandler.removeCallbacks(serviceTask);
            serviceHandler = null;
            endCommand();
            // After teardown, broadcasts the RestartServiceReceiver action so a receiver
            // registered for it can react to the stop.
            sendBroadcast(new Intent("RestartServiceReceiver"));
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.i("DDPro-Service", "PersistentService.onStartCommand");
        // The null guard means repeated start commands do not schedule a second loop; the first
        // tick runs 10 seconds after the first start.
        if (serviceTask == null) {
            serviceHandler = new Handler();
            serviceTask = new RunningTask();
            serviceHandler.postDelayed(serviceTask, 10000);
            Log.i("DDPro-Service", "PersistentService.onStartCommand - Running postDelay 10 sec");
        }
        // START_STICKY asks the system to recreate the service if it is killed.
        return Service.START_STICKY;
    }

    /**
     * Stops this service, then stops and unbinds ServerComService. If no instance has been
     * created, the NullPointerException is caught and logged.
     */
    public static void endCommand() {
        try {
            thisService.stopSelf();
            thisService.unbindPersistentService();
        } catch (Exception e) {
            Log.e("DDPro-Service", e.getMessage(), e);
        }
    }

    /**
     * The service is started as well as bound, so it keeps running as a started service even after
     * the binding ends.
     */
    private void doBindService() {
        try {
            Log.i("DDPro-Service", "PersistentService.doBindService");
            Intent serviceIntent = new Intent(PersistentService.this,
                    ServerComService.class);
            startService(serviceIntent);
            bindService(serviceIntent, svcConn, Context.BIND_NOT_FOREGROUND);
        } catch (Exception e) {
            Log.e("DDPro-Service", e.getMessage(), e);
        }
    }

    public void unbindPersistentService() {
        try {
            Log.i("DDPro-Service", "PersistentService.unbindPersistentService");
            Intent serviceIntent = new Intent(getBaseContext(), ServerComService.class);
            stopService(serviceIntent);
            unbindService(svcConn);
        } catch (Exception e) {
            Log.e("DDPro-Service", e.getMessage(), e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind to this service; it only runs when started.
        return null;
    }

    /**
     * The one-minute loop body; it reschedules itself from its finally block.
     */
    private class RunningTask implements Runnable {
        public void run() {
            try {
                // During a delivery the server is not contacted at all, but tracking and log
                // capture below still run.
                if (SharedPrefsUtils.DeliverySettings.isDeliveryInProgress()) {
                    setNotificationStatusBar(mCtx, "Delivery is in progress - do not send checkDriverUpdate or transactions at this time: " + DateTimeUtils.dateTimeFormatter(new Date()));
                    Log.i("DDPro-Service", "PersistentService.RunningTask.run - Delivery is in progress - do not send checkDriverUpdate or transactions");
                } else {
                    ServerComTask.connectToServer(new ConnectToServerListener());
                }

                // A GPS fix is taken only when tracking is enabled, the user is logged in and
                // utils.hasMinuteOffsetElapsed reports the tracking delay has passed.
                if (isGpsTrackingEnabled && utils.hasMinuteOffsetElapsed(trackingDelay) && SharedPrefsUtils.Login.isLoggedIn()) {
                    getTracking();
                }

                loadLogs();

            } catch (Exception e) {
                Log.e("DDPro-Service", e.getMessage(), e);
            } finally {
                // Rescheduling in finally keeps the loop alive even when a step throws; only
                // onDestroy removes the callback.
                serviceHandler.postDelayed(this, DateTimeUtils.ONE_MINUTE_IN_MILLIS);
                Log.i("DDPro-Service", "PersistentService.RunningTask.run - postDelay 60 sec");
            }
        }

        /**
         * The fix arrives asynchronously through locationResult, which stores it for a later tick
         * to upload.
         */
        private void getTracking() {
            Log.i("DDPro", "PersistentService.getTracking() - Invoked following " + trackingDelay + " minute delay.");
            GetGeoCode myLocation = new GetGeoCode();
            myLocation.getLocation(getApplicationContext(), locationResult);
        }

        /*
         * Stores logs into file that can be used for trouble shooting
         */
        private void loadLogs() {
            // Each dump uses -d to write the current buffer and exit, -f to write to a file that
            // rotates at 1024 KB with up to 4 rotated files, and a tag filter. The first takes
            // warnings and above from every tag; the others keep one app tag and silence the rest.
            try {
                runLogcat("logcat -v  time -d -n 4 -f " + SolvaViaApp.VX_LOG_PATH + "LOGCAT.txt -r 1024 *:W");
                runLogcat("logcat -v  time -d -n 4 -f " + SolvaViaApp.VX_LOG_PATH + "log.txt -r 1024 DDPro:V *:S");
                runLogcat("logcat -v  time -d -n 4 -f " + SolvaViaApp.VX_LOG_PATH + "serviceLog.txt -r 1024 DDPro-Service:V *:S");
                runLogcat("logcat -v  time -d -n 4 -f " + SolvaViaApp.VX_LOG_PATH + "meterLog.txt -r 1024 DDPro-Meter:V *:S");
                runLogcat("logcat -v  time -d -n 4 -f " + SolvaViaApp.VX_LOG_PATH + "geoLog.txt -r 1024 DDPro-Geocode:V *:S");
                // The buffer is cleared only after all dumps have finished, so each minute's files
                // get only entries logged since the previous tick.
                runLogcat("logcat -c"); // Clears whole Log.
            } catch (Exception e) {
                Log.e("DDPro-Service", e.getMessage(), e);
            }
        }

        /**
         * Waits for each command to exit before returning, which keeps the dumps and the final
         * clear in order; the streams are closed and the process destroyed even if waiting fails.
         */
        private void runLogcat(String command) throws Exception {
            Process process = Runtime.getRuntime().exec(command);
            try {
                process.getOutputStream().close();
                process.waitFor();
            } finally {
                try {
                    process.getInputStream().close();
                    process.getErrorStream().close();
                } finally {
                    process.destroy();
                }
            }
        }

        class ConnectToServerListener implements ServerComListenerInterface {

            @Override
            public void update(String isConnectionEstablished, String data) {
                // The connection state arrives as a string and is parsed by utils.parseBoolean.
                if (utils.parseBoolean(isConnectionEstablished)) {
                    // Driver updates are requested first, then the four-stage send chain starts.
                    serverCom.checkDriverUpdatesRequest();
                    sendOutStandingTransactions();
                } else {
                    setNotificationStatusBar(mCtx, "Insufficient Internet. Unable to send pending transactions at this time: " + DateTimeUtils.dateTimeFormatter(new Date()));
                    Log.i("DDPro-Service", "PersistentService.RunningTask.run - Insufficient Internet unable to send transactions");
                }
            }

            @Override
            public void handleError(Exception e, HTTPResponseObjUtil httpResponseObjUtil) {
            }
        }
    } // END RunningTask

    /**
     * Turns a GPS fix into a TrackingPing and stores it only when isExist reports data. A null fix
     * is just logged, and the next due tick tries again.
     */
    public GetGeoCode.LocationResult locationResult = new GetGeoCode.LocationResult() {
        @Override
        public void gotLocation(Location location) {
            if (location != null) {
                try {
                    TrackingPing trackingPing = GetGeoCode.getTrackingData(getApplicationContext(), location);
                    if (trackingPing.isExist()) {
                        SolvaViaApp.transDBConn.insertTrackingTransaction(trackingPing);
                    }
                } catch (Exception e) {
                    Log.e("DDPro-Service", e.getMessage(), e);
                }
            } else {
                Log.i("DDPro-Service", "PersistentService.GetGeoCode.LocationResult.gotLocation() - Error location empty.");
            }
        }
    };


    /**
     * Queries outstanding transactions with false, while sendOutStandingTransactionsWithMsgData
     * queries with true. Due items go out as one GET batch.
     */
    private void sendOutStandingTransactions() {
        try {
            ArrayList<Transaction> allTransactions = SolvaViaApp.transDBConn.getOutStandingTransactions(false);
            //split Transactions
            ArrayList<Transaction> sendTransactions = new ArrayList<>();
            if (allTransactions.size() > 0) {
                for (Transaction trans : allTransactions) {
                    if (isLastAttemptAfterServiceDelay(trans.getLastAttemptDate(), serviceDelay)) {
                        // Appends the request-id parameter and the transaction id to the request
                        // string of the fetched object before it joins the batch.
                        trans.setRequest(trans.getRequest() + ApiObjects.PARAM_HTTP_REQ_ID + trans.getTransactionId());
                        sendTransactions.add(trans);
                    }
                }
                if (sendTransactions.size() > 0) {
                    // While the previous batch on this stream is still sending, nothing is queued
                    // this tick; the next tick queries again.
                    if (!commTransTask.isTransactionsSending()) {
                        commTransTask.executeGetBatch(sendTransactions);
                        setNotificationStatusBar(mCtx, "Service attempting to send: " + sendTransactions.size() + " transaction(s).");
                    }
                } else {
                    setNotificationStatusBar(mCtx, "No pending transactions: " + DateTimeUtils.dateTimeFormatter(new Date()));
                }
            } else { // No transactions available
                setNotificationStatusBar(mCtx, "No pending transactions: " + DateTimeUtils.dateTimeFormatter(new Date()));
            }
        } catch (Exception e) {
            Log.e("DDPro-Service", e.getMessage(), e);
        }
        // Called outside the try block so the later streams still run when this one throws.
        sendOutStandingTransactionsWithMsgData();
    }


    /**
     * Send all Transaction with optional "MessageData"
     */
    private void sendOutStandingTransactionsWithMsgData() {
        try {
            ArrayList<Transaction> allTransactions = SolvaViaApp.transDBConn.getOutStandingTransactions(true);
            ArrayList<Transaction> sendTransactions = new ArrayList<>();
            if (allTransactions != null && allTransactions.size() > 0) {
                for (Transaction trans : allTransactions) {
                    if (isLastAttemptAfterServiceDelay(trans.getLastAttemptDate(), serviceDelay)) {
                        // The request is left unchanged here, unlike the GET stream; these items
                        // go out as a JSON POST batch.
                        trans.setRequest(trans.getRequest());
                        sendTransactions.add(trans);
                    }
                }

                if (sendTransactions.size() > 0 && !commTransTaskExt.isTransactionsSending()) {
                    commTransTaskExt.executePostBatchJSON(sendTransactions);
                }
            }
        } catch (Exception e) {
            Log.e("DDPro-Service", e.getMessage(), e);
        }
        sendOutStandingDocumentTransactions();
    }


    private void sendOutStandingDocumentTransactions() {
        try {
            ArrayList<Transaction> allTransactions = new ArrayList<>();
            ArrayList<Transaction> sendTransactions = new ArrayList<>();
            // Each due document becomes a Transaction with a fixed document URL, a body built by
            // createDocumentRequest and the document's request id as its transaction id.
            ArrayList<Document> allDocuments = SolvaViaApp.transDBConn.getOutStandingDocuments();
            if (allDocuments != null && allDocuments.size() > 0) {
                for (Document document : allDocuments) {
                    if (isLastAttemptAfterServiceDelay(document.getLastAttemptDate(), serviceDelay)) {
                        Transaction transaction = new Transaction();
                        transaction.setRequest(ServerComAPI.BASEURL_SMARTCONNECT + ApiObjects.POST_DELIVERY_DOC.REQUEST_DEL_DOC);
                        transaction.setMessageData(new ServerComAPI(getApplicationContext()).createDocumentRequest(document));
                        transaction.setTransactionId(document.getDocRequestId());
                        sendTransactions.add(transaction);
                    }
                }

                if (sendTransactions.size() > 0 && !commDocTask.isTransactionsSending()) {
                    commDocTask.executePostBatch(sendTransactions);
                }

            }
        } catch (Exception e) {
            Log.e("DDPro-Service", e.getMessage(), e);
        }
        sendOutStandingTrackingTransactions();
    }


    /**
     * Last stage of the chain: due tracking pings get the request-id parameter and their tracking
     * id appended and go out as a GET batch.
     */
    private void sendOutStandingTrackingTransactions() {
        try {
            ArrayList<TrackingPing> allTransactions = SolvaViaApp.transDBConn.getOutStandingTrackingPings();
            ArrayList<Transaction> sendTransactions = new ArrayList<>();
            if (allTransactions != null && allTransactions.size() > 0) {
                for (TrackingPing trans : allTransactions) {
                    if (isLastAttemptAfterServiceDelay(trans.getLastAttemptDate(), serviceDelay)) {
                        Transaction transaction = new Transaction();
                        transaction.setRequest(trans.getRequest() + ApiObjects.PARAM_HTTP_REQ_ID + trans.getTrackingId());
                        transaction.setTransactionId(trans.getTrackingId());
                        sendTransactions.add(transaction);
                    }
                }

                if (sendTransactions.size() > 0 && !commGpsTask.isTransactionsSending()) {
                    commGpsTask.executeGetBatch(sendTransactions);
                }
            }
        } catch (Exception e) {
            Log.e("DDPro-Service", e.getMessage(), e);
        }
    }


    /**
     * @param dateStr
     * @param serviceDelay (hr)
     * @return true if there is no last attempt date/time or it is older than the delay
     */
    public static boolean isLastAttemptAfterServiceDelay(String dateStr, int serviceDelay) {
        // True when there is no recorded attempt, or the last attempt is older than serviceDelay
        // hours or older than one day, so any delay above 24 hours acts as 24. For example, with a
        // delay of 3 at 12:00, an attempt at 08:30 gives true and one at 10:00 gives false. A date
        // that fails to parse is logged and gives false.
        boolean rtnFlag = false;
        try {

            if (dateStr == null || dateStr.isEmpty()) {
                rtnFlag = true;
            } else {
                // Convert date string to date
                Date lastAttemptedDate = DateTimeUtils.convertDateTimeStringToDateTime(dateStr);
                // Check if Date/Time diff has elapsed
                Calendar hourCal = Calendar.getInstance();
                //subtract serviceDelay from current time
                hourCal.add(Calendar.HOUR, -serviceDelay);
                Calendar dayCal = Calendar.getInstance();
                dayCal.add(Calendar.DATE, -1);

                // Check if any dates elapsed within time
                if (lastAttemptedDate.before(hourCal.getTime()) ||
                        lastAttemptedDate.before(dayCal.getTime())) {
                    // Past date/time return true
                    rtnFlag = true;
                }
            }
        } catch (Exception e) {
            Log.e("DDPro-Service", e.getMessage(), e);
        }
        return rtnFlag;
    }

    public static void setNotificationStatusBar(Context ctx, String message) {
        try {
            // Posts only when service notifications are enabled in the additional settings.
            if (SharedPrefsUtils.AdditionalSettings.isEnableServiceNotificationsChecked()) {
                // Status Bar Notification
                Notification notif;
                // The icon depends on the message text: messages containing "attempting to send"
                // get the logo, all others the countdown image.
                if (message.contains("attempting to send")) {
                    notif = new Notification(R.drawable.vx_logo, message, System.currentTimeMillis());
                } else {
                    notif = new Notification(R.drawable.anim_countdown, message, System.currentTimeMillis());
                }

                // The notification clears when tapped and plays the default sound and vibration
                // each time.
                notif.flags = Notification.FLAG_AUTO_CANCEL;
                notif.defaults |= Notification.DEFAULT_SOUND;
                notif.defaults |= Notification.DEFAULT_VIBRATE;
                // Notification Intent
                Intent notificationIntent = new Intent(mCtx,
                        ShiftDashboardActivity.class);
                // CLEAR_TOP brings an existing ShiftDashboardActivity to the front and finishes
                // the activities above it.
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent contentIntent = PendingIntent.getActivity(mCtx, 0,
                        notificationIntent, 0);
                // Set event info on open
                notif.setLatestEventInfo(mCtx, "Northwind", message, contentIntent);

                String ns = Context.NOTIFICATION_SERVICE;
                NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(ns);
                // Reusing SERVICE_NOTIF_ID replaces the previous status notification rather than
                // adding a new one.
                mNotificationManager.notify(SERVICE_NOTIF_ID, notif);
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }
}
