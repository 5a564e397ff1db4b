/*
 * Turns a server push of pending updates into a user alert plus an acknowledgement sent back to
 * the server. parse takes the first known key under "updates", loads the matching localized title
 * and message, and asks ServerComAPI to refetch orders or messages. It then checks the activity on
 * top of the current task to choose where the alert goes: the notification bar when another app is
 * on top, nowhere for three app screens, and an AlertDialog activity otherwise. ackAlert reports
 * the alert type and order id only on the notification-bar and dialog routes.
 */
package solvavia.vertrax.com.solvavia.parser;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.AccountActivity;
import solvavia.vertrax.com.solvavia.activities.HomeActivity;
import solvavia.vertrax.com.solvavia.activities.MainActionActivity;
import solvavia.vertrax.com.solvavia.activities.MessengerActivity;
import solvavia.vertrax.com.solvavia.activities.TicketsActivity;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.print.PrintCommonActivity;
import solvavia.vertrax.com.solvavia.service.ServerComAPI;
import solvavia.vertrax.com.solvavia.utility.view.AlertDialog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AlertDataParser implements ParserInterface {

	private static int ALERT_MSG = 0;
	/**
	 * Set at the start of parse so setNotificationStatusBar, which takes no Context argument, can
	 * read it; calling that helper before parse would find it null.
	 */
	public Context mCtx;

	/**
	 * Returns false only when "updates" holds none of the six known keys; every other path,
	 * including any exception caught below, returns true.
	 */
	public boolean parse(JSONObject output, Context ctx) {
		try {
			mCtx = ctx;
			// A response without "updates" is treated as nothing to do, not as a failure.
			if (output.has("updates")) {
				JSONObject updates = output.getJSONObject("updates");
				String alertMessage = "";
				String alertTitle = "";
				CharSequence ack = "";
				boolean gettingTickets = false;
				boolean gettingMessages = false;
				String orderId = "";
				// The checks run in a fixed order, so if several keys are present only the first
				// one matched wins, e.g. "delivery" and "message" together count as a delivery.
				// orderId stays empty when absent.
				if (updates.has("delivery")) {
					gettingTickets = true;
					if (updates.has("orderId")) {
						orderId = updates.get("orderId").toString();
					}
					Log.i("DDPro-Service",
							"AlertDataParser.parse - onClickUpdate has an orderId: "
									+ orderId);
					alertTitle = ctx.getText(R.string.alert_new_tickets)
							.toString();
					alertMessage = ctx
							.getText(
									R.string.You_have_received_a_new_ticket)
							.toString();
					ack = "delivery";
				} else if (updates.has("message")) {
					gettingMessages = true;
					if (updates.has("orderId")) {
						orderId = updates.get("orderId").toString();
					}
					Log.i("DDPro-Service",
							"AlertDataParser.parse - updates has a message: "
									+ orderId);
					alertTitle = ctx.getText(R.string.alert_new_message)
							.toString();
					alertMessage = ctx
							.getText(
									R.string.You_have_received_a_new_message)
							.toString();
					ack = "message";
				} else if (updates.has("hold")) {
					gettingTickets = true;
					if (updates.has("orderId")) {
						orderId = updates.get("orderId").toString();
					}
					Log.i("DDPro-Service",
							"AlertDataParser.parse - updates has a hold: "
									+ orderId);
					alertTitle = ctx.getText(R.string.alert_new_hold)
							.toString();
					alertMessage = ctx
							.getText(
									R.string.You_have_received_a_new_held_ticket)
							.toString();
					ack = "hold";
				} else if (updates.has("cancel")) {
					gettingTickets = true;
					if (updates.has("orderId")) {
						orderId = updates.get("orderId").toString();
					}
					Log.i("DDPro-Service",
							"AlertDataParser.parse - updates has a cancel: "
									+ orderId);
					alertTitle = ctx.getText(R.string.alert_new_cancel)
							.toString();
					alertMessage = ctx
							.getText(R.string.You_have_received_a_new_cancelled_ticket)
							.toString();
					ack = "cancel";
				} else if (updates.has("return")) {
					gettingTickets = true;
					if (updates.has("orderId")) {
						orderId = updates.get("orderId").toString();
					}
					Log.i("DDPro-Service",
							"AlertDataParser.parse - updates has a return: "
									+ orderId);
					alertTitle = ctx.getText(R.string.alert_new_return)
							.toString();
					alertMessage = ctx
							.getText(
									R.string.You_have_received_a_new_returned_ticket)
							.toString();
					ack = "return";
				} else if (updates.has("pricing")) {
					if (updates.has("orderId")) {
						orderId = updates.get("orderId").toString();
					}
					Log.i("DDPro-Service",
							"AlertDataParser.parse - updates has a return: "
									+ orderId);
					alertTitle = ctx.getText(R.string.alert_new_pricing)
							.toString();
					alertMessage = ctx
							.getText(
									R.string.There_is_new_pricing_available_for_download)
							.toString();
					ack = "pricing";
				} else {
					return false;
				}
				// Messages and tickets exclude each other here; a message alert refetches only
				// messages.
				ServerComAPI ac = new ServerComAPI(ctx);
				if (gettingMessages) {
					ac.getNewMessagesRequest(null);
				} else if (gettingTickets) {
					ac.getOrdersRequest(null);
				}
				ActivityManager am = (ActivityManager) ctx
						.getSystemService(Context.ACTIVITY_SERVICE);
				// Only the top task is requested, and its top activity decides the route; an empty
				// list would throw and fall to the catch, returning true.
				List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
				Log.i("DDPro-Service",
						"Current Activity : "
								+ taskInfo.get(0).topActivity.getClassName());

				// log the current top activity
				ComponentName componentInfo = taskInfo.get(0).topActivity;
				Log.i("DDPro",
						"AlertDataParser.parse - Currently showing Activity: "
								+ componentInfo.getPackageName());

				// top activity is not from this app: use the notification bar
				if (!(taskInfo.get(0).topActivity.getClassName()
						.contains(mCtx.getPackageName()))) {
					setNotificationStatusBar(alertTitle, alertMessage);
					Log.i("DDPro",
							"AlertDataParser.parse - show alert in notification bar: "
									+ alertTitle);
					ackAlert(ctx, ac, ack.toString(), orderId);
				} else if (taskInfo.get(0).topActivity.getClassName().contains(
						MainActionActivity.class.getName())
						|| taskInfo.get(0).topActivity.getClassName().contains(
								AccountActivity.class.getName())
						|| taskInfo.get(0).topActivity.getClassName().contains(
								PrintCommonActivity.class.getName())) {
					Log.i("DDPro", "AlertDataParser.parse - Currently in "
							+ taskInfo.get(0).topActivity.getClassName()
							+ " do not show alert.");
				} else {
					// The context here may not be an Activity, so FLAG_ACTIVITY_NEW_TASK is needed
					// to start the dialog. Only the title is passed to it.
					Intent i = new Intent(ctx, AlertDialog.class);
					i.putExtra("alert_message", alertTitle);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(i);
					ackAlert(ctx, ac, ack.toString(), orderId);
				}
			} else {
				Log.i("DDPro-Service",
						"AlertDataParser.parse - json has no updates");
				// Resets the static counter whenever a response carries no updates.
				ALERT_MSG = 0;
				return true;
			}
		} catch (Exception e) {
			Log.e("DDPro-Service", e.getMessage(), e);
		}
		return true;
	}

	/**
	 * Builds an auto-cancelling notification with default sound and vibration whose tap opens a
	 * screen chosen from the title.
	 */
	private void setNotificationStatusBar(String title, String message) {
		try {
			int notifId;
			Notification notif = new Notification(R.drawable.vx_logo, message,
					System.currentTimeMillis());
			notif.flags = Notification.FLAG_AUTO_CANCEL;
			notif.defaults |= Notification.DEFAULT_SOUND;
			notif.defaults |= Notification.DEFAULT_VIBRATE;
			Intent notificationIntent;
			PendingIntent contentIntent;
			// The route is picked by matching the title against the same localized strings parse
			// used, so the two must stay in step; any title that is neither message nor pricing
			// opens the tickets screen.
			if (title.contains(mCtx.getText(R.string.alert_new_message).toString())) {
				notificationIntent = new Intent(mCtx, MessengerActivity.class);
				// Fixed ids per kind (1 tickets, 2 messages, 4 pricing) mean a newer alert of the
				// same kind replaces the earlier notification instead of stacking.
				notifId = 2;
				notif.icon = R.drawable.messaging_icon;
			} else if (title.contains(mCtx.getText(R.string.alert_new_pricing).toString())) {
				notificationIntent = new Intent(mCtx, HomeActivity.class);
				notifId = 4;
				notif.icon = R.drawable.home_icon_shift_dashboard;
			} else {
				notificationIntent = new Intent(mCtx, TicketsActivity.class);
				notifId = 1;
				notif.icon = R.drawable.tickets_icon;
			}
			// CLEAR_TOP brings an existing instance of the target screen forward and drops the
			// activities above it.
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			contentIntent = PendingIntent.getActivity(mCtx, 0,
					notificationIntent, 0);
			notif.setLatestEventInfo(mCtx, "Vertrax - " + title, message,
					contentIntent);

			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager mNotificationManager = (NotificationManager) mCtx
					.getSystemService(ns);
			mNotificationManager.notify(notifId, notif);

		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}

	}

	/**
	 * Sends the acknowledgement for one alert and, for pricing only, also posts a message to
	 * "Dispatch" naming the stored driver user name.
	 */
	private void ackAlert(Context ctx, ServerComAPI ac, String ackType,
			String orderId) {
		HashMap<String, String> paramsAck = new HashMap<String, String>();
		// The keys carry their own "=" and "&" text and are handed to
		// acknowledgeAlertReceivedRequest unchanged.
		paramsAck.put("ack_type=", ackType.toString());
		paramsAck.put("&order_id=", orderId);
		ac.acknowledgeAlertReceivedRequest(paramsAck);
		if (ackType.equals("pricing")) {
			ac.insertMessageRequest("Dispatch", "", String.format(
							ctx.getResources().getString(
									R.string.Driver_val_received_new_pricing_alert),
							SharedPrefsUtils.Driver.getUserName()), false);
		}
	}
}
