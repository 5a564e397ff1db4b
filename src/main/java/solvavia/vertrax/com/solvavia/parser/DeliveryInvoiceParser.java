/*
 * Handles the reply to a delivery-invoice upload: "invoice_success" of "-1" returns false, and
 * otherwise the local transaction for "http_request_id" is acknowledged.
 */
package solvavia.vertrax.com.solvavia.parser;

import android.content.Context;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;

import org.json.JSONObject;

public class DeliveryInvoiceParser implements ParserInterface {
	public boolean parse(JSONObject deliveryInvoiceResp, Context ctx) {
		Log.i("DDPro-Service", "DeliveryInvoiceParser:parse() ");
		try {
			String requestId = deliveryInvoiceResp.getString("http_request_id");
			String deliveryInvoiceSuccess = deliveryInvoiceResp.getString("invoice_success");
			Log.i("DDPro-Service", "DeliveryInvoiceParser.parse - requestId "
					+ requestId + "deliveryInvoiceSuccess " + deliveryInvoiceSuccess);
			// Only the exact string "-1" counts as failure; "0" or any other value acknowledges.
			if ("-1".equals(deliveryInvoiceSuccess)) {
				Log.i("DDPro-Service", "DeliveryInvoiceParser.parse - response" + deliveryInvoiceSuccess.toString());
				return false;
			} else {
				SolvaViaApp.transDBConn.acknowledgeTransaction(requestId);
			}
		} catch (Exception e) {
			Log.e("DDPro-Service", e.getMessage(), e);
		}
		return true;
	}
}
