/*
 * Handles the server reply to a delivery upload: a "delivery_success" of "-1" returns false, and
 * any other value acknowledges the stored transaction with that "http_request_id".
 */
package solvavia.vertrax.com.solvavia.parser;

import android.content.Context;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;

import org.json.JSONObject;

public class DeliveryDataParser implements ParserInterface {

	public boolean parse(JSONObject output, Context ctx) {
		Log.i("DDPro-Service", "DeliveryDataParser: parse() ");

		try {
			String requestId = output.getString("http_request_id");
			String deliverySuccess = output.getString("delivery_success");
			Log.i("DDPro-Service", "DeliveryDataParser: requestId "
					+ requestId + " deliverySuccess " + deliverySuccess);
			// Acknowledge it only if successfully created
			if ("-1".equals(deliverySuccess)) {
				Log.i("DDPro-Service", "Delivery response" + output.toString());
				return false;
			} else {
				SolvaViaApp.transDBConn
						.acknowledgeTransaction(requestId);
			}
		} catch (Exception e) {
			Log.e("DDPro-Service", e.getMessage(), e);
		}
		return true;
	}
}
