/*
 * Reacts to a pricing status response. When the data says the server's database is newer, it
 * starts a pricing file download through the server API. When the data instead carries a download
 * verification, it only logs. It returns true whether or not a JSON field can be read.
 */
package solvavia.vertrax.com.solvavia.parser;

import android.content.Context;
import android.util.Log;

import solvavia.vertrax.com.solvavia.service.ServerComAPI;
import solvavia.vertrax.com.solvavia.service.listenerinterface.ServerComListenerInterface;
import solvavia.vertrax.com.solvavia.service.model.HTTPResponseObjUtil;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PricingExistsParser implements ParserInterface 
{
	/**
	 * Holds the context from the latest parse call and is shared by every instance, since it is
	 * static.
	 */
	public static Context mCtx;

	@Override
	public boolean parse(JSONObject json, Context ctx)
	{
		try 
		{
			mCtx = ctx;

			// Only a case-insensitive "true" starts the download, so "1" or a missing key falls
			// through to the verification check.
			if (json.has("db_newer") 
					&& Boolean.parseBoolean( json.getString("db_newer") ) ) 
			{
				Log.i("DDPro-Service", "PricingExistsParser():Pricing download Started at: " + DateTimeUtils.dateTimeFormatter(new Date()));
				ServerComAPI comm = new ServerComAPI(ctx);
				comm.getPricingDownloadFileRequest(new PricingDownloadListener()); // Fire the HTTP call.
			}
			else if (json.has("download_verified")) 
			{
				Log.i("DDPro-Service", "PricingExistsParser():Server acknowledged Pricing downloaded successfully");
			}
		}
		catch (JSONException ex) 
		{
			Log.e("DDPro-Service", ex.getMessage(), ex);
		}

		return true;	
	}
	
	/**
	 * Both callbacks are empty, so nothing here acts on the download's result or errors.
	 */
	public class PricingDownloadListener implements ServerComListenerInterface 
	{

		@Override
		public void update(String result, String data)
		{
		}

		@Override
		public void handleError(Exception e, HTTPResponseObjUtil httpResponseObjUtil) 
		{
		}	
	}
}
