/*
 * Handles the reply to a geocode upload. A reply without "http_request_id" returns true with no
 * action, an empty id returns false, and any other id acknowledges that stored transaction.
 */
package solvavia.vertrax.com.solvavia.parser;

import android.content.Context;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;

import org.json.JSONObject;

public class GeocodeDataParser implements ParserInterface {
	public boolean parse(JSONObject output, Context ctx) {
		Log.i("DDPro-Service", "GeocodeDataParser:parse() ");
		String request_id = "";
		try {
			if (output.has("http_request_id")) {
				request_id = output.getString("http_request_id");
				Log.i("DDPro-Service",
						"GeocodeDataParser.parse() - requestId " + request_id);
				if (request_id.isEmpty()) {
					return false;
				} else {
					// Acknowledge it if http_request_id is present
					SolvaViaApp.transDBConn
							.acknowledgeTransaction(request_id);
				}
			} else {
				return true;
			}
		} catch (Exception e) {
			Log.e("DDPro-Service", "Error in parsing tickets");
			Log.e("DDPro-Service", e.getMessage(), e);
			return true;
		}
		return true;
	}
}
