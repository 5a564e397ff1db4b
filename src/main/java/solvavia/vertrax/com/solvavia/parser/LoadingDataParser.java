/*
 * Handles a shift-loading reply only when it carries http_request_id. A shiftloading_success of
 * "-1" returns false, and any other value acknowledges that request id. A reply without the id is
 * left untouched and returns true.
 */
package solvavia.vertrax.com.solvavia.parser;

import android.content.Context;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;

import org.json.JSONObject;

public class LoadingDataParser implements ParserInterface {
    @Override
    public boolean parse(JSONObject loadingResp, Context context) {
        boolean rtnFlag = true;

        Log.i("DDPro-Service", "LoadingDataParser.parse()");
        String requestId;
        String loadingSuccess;
        try {
            if (loadingResp.has("http_request_id")) {
                requestId = loadingResp.getString("http_request_id");
                // shiftloading_success is read only after the id check. If it is absent, getString
                // throws, the catch logs the full reply, and the result stays true.
                loadingSuccess = loadingResp.getString("shiftloading_success");
                Log.i("DDPro-Service", "LoadingDataParser.parse() - requestId " + requestId);

                if ("-1".equals(loadingSuccess)) {
                    Log.i("DDPro-Service", "LoadingDataParser.parse() - Loading response" + loadingResp.toString());
                    rtnFlag = false;
                } else {
                    SolvaViaApp.transDBConn.acknowledgeTransaction(requestId);
                }
            }
        } catch (Exception ex)  {
            Log.i("DDPro-Service", "LoadingDataParser.parse() - Failed to parse response: "+loadingResp.toString());
            Log.e("DDPro-Service", ex.getMessage(), ex);
        }

        return rtnFlag;
    }

}
