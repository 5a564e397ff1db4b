/*
 * Reads a leak-test reply and reports whether the server accepted it. A leaktest_success of "-1"
 * logs the whole reply and yields false. Any other value acknowledges the transaction named by
 * http_request_id and yields true.
 */
package solvavia.vertrax.com.solvavia.parser;

import android.content.Context;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;

import org.json.JSONObject;

public class LeakTestDataParser implements ParserInterface {
    @Override
    public boolean parse(JSONObject testResp, Context context) {
        // Starts true, and the catch below only logs. A missing key or any other exception
        // therefore still returns true, with nothing acknowledged.
        boolean rtnFlag = true;

        Log.i("DDPro-Service", "LeakTestDataParser: parse() ");

        String requestId;
        String leakTestSuccess;

        try {
            requestId = testResp.getString("http_request_id");
            leakTestSuccess = testResp.getString("leaktest_success");
            Log.i("DDPro-Service", "LeakTestDataParser: requestId " + requestId + " leakTestSuccess " + leakTestSuccess);

            if ("-1".equals(leakTestSuccess)) {
                Log.i("DDPro-Service", "Leak Test response" + testResp.toString());
                rtnFlag = false;
            } else {
                SolvaViaApp.transDBConn.acknowledgeTransaction(requestId);
            }
        }
        catch (Exception ex) {
            Log.e("DDPro-Service", ex.getMessage(), ex);
        }
        return rtnFlag;
    }
}
