/*
 * Checks a logout reply. A logout_success of "-1" logs the reply and returns false. Any other
 * value acknowledges the transaction named by http_request_id and returns true.
 */
package solvavia.vertrax.com.solvavia.parser;

import android.content.Context;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;

import org.json.JSONObject;

public class LogoutDataParser implements ParserInterface {
    @Override
    public boolean parse(JSONObject logoutResp, Context context) {
        // Defaults to true, and the catch below only logs. A reply missing any of the keys read
        // below still returns true, with nothing acknowledged.
        boolean rtnFlag = true;
        String requestId, logoutSuccess, logoutmsg;

        Log.i("DDPro-Service", "LogoutDataParser.parse()");
        try {
            // All keys are read before the success test, so a missing http_request_id sends even a
            // "-1" reply into the catch.
            logoutSuccess = logoutResp.getString("logout_success");
            logoutmsg = logoutResp.getString("logout_success");
            requestId = logoutResp.getString("http_request_id");

            Log.i("DDPro-Service", "LogoutDataParser.parse() - logoutSuccess " + logoutSuccess);
            Log.i("DDPro-Service", "LogoutDataParser.parse() - logoutmsg " + logoutmsg);
            Log.i("DDPro-Service", "LogoutDataParser.parse() - requestId " + requestId);

            if ("-1".equals(logoutSuccess)) {
                Log.i("DDPro-Service", "LogoutDataParser.parse() - Response: " + logoutSuccess.toString() + ": " + logoutmsg);
                rtnFlag = false;
            } else {
                SolvaViaApp.transDBConn.acknowledgeTransaction(requestId);
            }
        }
        catch (Exception ex) {
            Log.i("DDPro-Service", "LogoutDataParser.parse() - Failed to parse response: "+logoutResp.toString());
            Log.e("DDPro-Service", ex.getMessage(), ex);
        }

        return rtnFlag;
    }
}
