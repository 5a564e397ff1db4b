package solvavia.vertrax.com.solvavia.parser;

import android.content.Context;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;

import org.json.JSONObject;

/**
 * A parser for handing JSON data from the server about mobile order updates.
 * 
 * Here is a sample JSON response for this parser.
 * 
 * String serverResponse =
 * "{ \"http_request_id\": \"132\", \"order_update_success\": \"1\" , " + 
 * "\"order_update_msg\": \"data added/updated\" }";
 */
public class MobileOrderDataParser implements ParserInterface
{

	/**
	 * Parses the server's response to a mobile order update.
	 * 
	 * On success this method acknowledges the transaction identified by the request id. 
	 * 
	 * @param json The response received from the server.
	 * @returns false if the server reported a failure ("-1").
	 * @returns true otherwise, including when parsing fails.
	 */
	@Override
	public boolean parse(final JSONObject json, final Context ctx)
	{
		// Only the exact string "-1" counts as a failure. Any other value, such as "1" or "0",
		// falls through to acknowledgement.
		Log.i("DDPro-Service", "MobileOrderDataParser:parse()  ");
		
		try 
		{
			String requestId = json.getString("http_request_id");
			Log.i("DDPro-Service", "MobileOrderDataParser.parse - requestId: " + requestId);
			String updateSuccess = json.getString("order_update_success");
			String updateMsg = json.getString("order_update_msg");
			
			Log.i("DDPro-Service", "MobileOrderDataParser.parse - updateSuccess: " + updateSuccess);
			Log.i("DDPro-Service", "MobileOrderDataParser.parse - updateMsg: " + updateMsg);
			
			Log.i("DDPro-Service", "MobileOrderDataParser.parse - requestId: " + requestId);

			if("-1".equals(updateSuccess))
			{
				Log.i("DDPro-Service", "MobileOrderDataParser.parse - response: " + updateSuccess.toString() + ": " + updateMsg);
				return false;
			}
			else
			{
				// This is reached only after all three fields were read, so a response missing any
				// of them is never acknowledged.
				SolvaViaApp.transDBConn.acknowledgeTransaction(requestId);
			}
		}
		catch (Exception ex)
		{
			// A missing field or a failing acknowledgement ends up here, and the method still
			// returns true.
			Log.e("DDPro-Service", ex.getMessage(), ex);
		}

		return true;	
	}
}
