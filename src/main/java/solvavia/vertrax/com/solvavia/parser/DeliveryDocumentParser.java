/*
 * Handles the reply to a delivery-document upload and, unless "document_success" is "-1", marks
 * the document acknowledged using acknowledgeDocument rather than acknowledgeTransaction.
 */
package solvavia.vertrax.com.solvavia.parser;

import android.content.Context;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;

import org.json.JSONObject;

public class DeliveryDocumentParser implements ParserInterface {

	public boolean parse(JSONObject output, Context ctx) {
		try {
			String requestId = output.getString("http_request_id");
			String deliveryDocSuccess = output.getString("document_success");
			Log.i("DDPro-Service", "DeliveryDocumentParser:parse() requestId "
					+ requestId);
			// Acknowledge it only if successfully created
			if ("-1".equals(deliveryDocSuccess)) {
				Log.i("DDPro-Service", "Delivery response" + output.toString());
				return false;
			} else {
				SolvaViaApp.transDBConn.acknowledgeDocument(requestId);
			}
		} catch (Exception e) {
			Log.e("DDPro-Service", e.getMessage(), e);
		}

		return true;
	}
}
