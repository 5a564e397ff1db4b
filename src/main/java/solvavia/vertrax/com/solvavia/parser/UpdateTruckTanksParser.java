package solvavia.vertrax.com.solvavia.parser;

import android.content.Context;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;

import org.json.JSONObject;

/**
 * A parser for handing JSON data from the server about updating truck tanks.
 */
public class UpdateTruckTanksParser implements ParserInterface
{

	/**
	 * Parses the response from the server and acknowledges the transaction.
	 * 
	 * @param json The response received from the server.
	 * @returns false if the server reported a failure ("-1").
	 * @returns true otherwise, including when parsing fails.
	 */
	@Override
	public boolean parse(final JSONObject json, final Context ctx)
	{
		Log.i("DDPro-Service", "UpdateTruckTanksParser.parse()");
		
		try 
		{
			// A response without "http_request_id" is neither acknowledged nor treated as a
			// failure; the method returns true.
			if (json.has("http_request_id"))
			{
				String requestId = json.getString("http_request_id");
				String updateSuccess = json.getString("trucktank_success");
										
				Log.i("DDPro-Service", "UpdateTruckTanksParser.parse() - requestId " + requestId);
				// Only "-1" fails. A missing "trucktank_success" throws before this point and is
				// caught, so nothing is acknowledged.
				if("-1".equals(updateSuccess))
				{
					Log.i("DDPro-Service", "UpdateTruckTanksParser.parse() - Update Truck Tanks response" + json.toString());
					return false;
				}
				else
				{
					SolvaViaApp.transDBConn.acknowledgeTransaction(requestId);
				}
			}
			
		}
		catch (Exception ex)
		{
			Log.i("DDPro-Service", "UpdateTruckTanksParser.parse() - Failed to parse response: " + json.toString());
			Log.e("DDPro-Service", ex.getMessage(), ex);
		}
		return true;	
	}
	
}
