package solvavia.vertrax.com.solvavia.parser;

import android.content.Context;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;

import org.json.JSONObject;

/**
 * A parser for handing JSON data from the server about payment receipts.
 * 
 * The response contains at least "http_request_id" and "payment_success".
 */
public class PaymentReceiptParser implements ParserInterface
{

	/**
	 * Parses the server's response to a payment receipt upload.
	 * 
	 * On success this method acknowledges the transaction identified by the request id. 
	 * 
	 * @param deliveryResp The response received from the server.
	 * @returns false if the server reported a failure ("-1") or parsing fails.
	 * @returns true otherwise.
	 */
	@Override
	public boolean parse(final JSONObject deliveryResp, final Context ctx)
	{
		Log.i("DDPro-Service", "PaymentReceiptParser.parse() ");
		
		try 
		{
			String requestId = deliveryResp.getString("http_request_id");
			String paymentSuccess = deliveryResp.getString("payment_success");
			
			Log.i("DDPro-Service", "PaymentReceiptParser.parse() - requestId: " + requestId + " payment success: " + paymentSuccess);
			// Only "-1" is a failure, so a "0" flag is still acknowledged. PaymentDataParser
			// instead requires "1".
			if("-1".equals(paymentSuccess))
			{
				Log.i("DDPro-Service", "PaymentReceiptParser.parse() - response: " + deliveryResp.toString());
				return false;
			}
			else
			{
				// This is reached only after both fields were read. A missing "payment_success"
				// skips acknowledgement via the catch.
				SolvaViaApp.transDBConn.acknowledgeTransaction(requestId);
			}
		}
		catch (Exception ex)
		{
			// Parse and acknowledgement errors are logged and report failure.
			Log.e("DDPro-Service", ex.getMessage(), ex);
			return false;
		}
		return true;	
	}
}
