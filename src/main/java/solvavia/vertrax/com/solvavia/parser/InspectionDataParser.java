/*
 * Handles the reply to an inspection upload: "inspection_success" of "-1" returns false, and any
 * other value acknowledges the stored transaction for "http_request_id".
 */
package solvavia.vertrax.com.solvavia.parser;

import android.content.Context;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;

import org.json.JSONObject;

public class InspectionDataParser implements ParserInterface {

	public boolean parse(JSONObject output, Context ctx) {
		Log.i("DDPro-Service", "InspectionDataParser.parse()");

		try {
			String requestId = output.getString("http_request_id");
			String inspectionSuccess = output.getString("inspection_success");
			Log.i("DDPro-Service",  "InspectionDataParser.parse() - requestId " + requestId);
			if ("-1".equals(inspectionSuccess)) {
				Log.i("DDPro-Service", "InspectionDataParser.parse() - Inspection response" + output.toString());
				return false;
			} else {
				SolvaViaApp.transDBConn.acknowledgeTransaction(requestId);
			}
		} catch (Exception e) {
			// A missing key or failed acknowledgement is logged with the whole response, and true
			// is still returned.
			Log.i("DDPro-Service", "InspectionDataParser.parse() - Failed to parse response: " + output.toString());
			Log.e("DDPro-Service", e.getMessage(), e);
		}
		return true;
	}

}
