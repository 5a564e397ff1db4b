package solvavia.vertrax.com.solvavia.parser;

import android.content.Context;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;

import org.json.JSONObject;

/**
 * A parser for handing the server's response to uploaded tracking data.
 */
public class TrackingDataParser implements ParserInterface
{

	/**
	 * Parses the server's response to uploaded tracking data.
	 * 
	 * This method acknowledges the tracking records identified by the request id. 
	 * 
	 * @param json The response received from the server.
	 * @returns true always, also when parsing fails.
	 */
	@Override
	public boolean parse(final JSONObject json, final Context ctx)
	{
		try 
		{
			String requestId = json.getString("http_request_id");
			// This acknowledges tracking records rather than a transaction, and no success flag in
			// the response is checked.
			SolvaViaApp.transDBConn.acknowledgeTracking(requestId);
			Log.i("DDPro-Service", "TrackingDataParser.parse() - RequestId " + requestId);
		}
		catch (Exception ex)
		{
			Log.e("DDPro-Service", ex.getMessage(), ex);
		}
		// Always true, so a tracking response can never become FAIL in ResponseParser.
		return true;	
	}
}
