package solvavia.vertrax.com.solvavia.parser;

import android.content.Context;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;

import org.json.JSONObject;

/**
 * Parse the payment response from the server.
 */
public class PaymentDataParser implements ParserInterface 
{

	/**
	 * Takes a payment response JSONObject and checks the payment_success flag.
	 * On success the transaction identified by the request id is acknowledged.
	 * 
	 * @param paymentResp JSONObject. Payment response including the success flag.
	 * @return false if the payment was not successful, true otherwise.
	 */
	@Override
	public boolean parse(final JSONObject paymentResp, final Context ctx) 
	{
		Log.i("DDPro-Service", "PaymentDataParser: parse() ");
		try 
		{
			String requestId = paymentResp.getString("http_request_id");
			String paymentSuccess = paymentResp.getString("payment_success");
			Log.i("DDPro-Service", "PaymentDataParser: requestId " + requestId + " paymentSuccess " + paymentSuccess);

			// Success here requires exactly "1". A flag of "0", "-1" or any other value returns
			// false without acknowledging.
			if("1".equals(paymentSuccess))
			{
				SolvaViaApp.transDBConn.acknowledgeTransaction(requestId);
			}
			else
			{
				Log.i("DDPro-Service", "Payment response" + paymentResp.toString());
				return false;
			}
		}
		catch (Exception ex)
		{
			// A missing field or a failed acknowledgement is logged and reports failure.
			Log.e("DDPro-Service", ex.getMessage(), ex);
			return false;
		}
		
		return true;
	}
}
