/*
 * Handles the server reply to a cylinder-exchange upload: a "cylinder_success" of "-1" returns
 * false, and any other value acknowledges the local transaction named by "http_request_id".
 */
package solvavia.vertrax.com.solvavia.parser;

import android.content.Context;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;

import org.json.JSONObject;

public class CylinderExchangeParser implements ParserInterface {

	public boolean parse(JSONObject output, Context ctx) {
		Log.i("DDPro-Service", "CylinderExchangeParser: parse() ");

		try {
			String requestId = output.getString("http_request_id");
			String cylinderSuccess = output.getString("cylinder_success");
			Log.i("DDPro-Service", "CylinderExchangeParser: requestId "
					+ requestId + " cylinderSuccess " + cylinderSuccess);
			// Acknowledge it only if successfully created
			if ("-1".equals(cylinderSuccess)) {
				Log.i("DDPro-Service", "Cylinder response" + output.toString());
				return false;
			} else {
				SolvaViaApp.transDBConn.acknowledgeTransaction(requestId);
			}
		} catch (Exception e) {
			Log.e("DDPro-Service", e.getMessage(), e);
		}
		return true;
	}
}
