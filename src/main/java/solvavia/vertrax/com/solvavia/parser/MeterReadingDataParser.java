/*
 * Checks a meter-reading reply. A reading_success of "-1" logs the reply and returns false. Any
 * other value acknowledges the transaction named by http_request_id.
 */
package solvavia.vertrax.com.solvavia.parser;

import android.content.Context;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;

import org.json.JSONObject;

public class MeterReadingDataParser implements ParserInterface {
    @Override
    public boolean parse(JSONObject readingResp, Context context) {
        // Starts true, and the catch only logs. A reply lacking http_request_id or reading_success
        // returns true without acknowledging anything.
        boolean rtnFlag = true;

        Log.i("DDPro-Service", "MeterReadingDataParser: parse() ");

        String requestId;
        String readingSuccess;

        try {
            requestId = readingResp.getString("http_request_id");
            readingSuccess = readingResp.getString("reading_success");
            Log.i("DDPro-Service", "MeterReadingDataParser: requestId " + requestId + " readingSuccess " + readingSuccess);

            // The test compares strings; a numeric -1 in the JSON also matches, since getString
            // coerces it to "-1".
            if ("-1".equals(readingSuccess)) {
                Log.i("DDPro-Service", "Meter Reading response" + readingResp.toString());
                rtnFlag = false;
            } else {
                SolvaViaApp.transDBConn.acknowledgeTransaction(requestId);

            }
        } catch (Exception ex) {
            Log.e("DDPro-Service", ex.getMessage(), ex);
        }

        return rtnFlag;
    }
}
