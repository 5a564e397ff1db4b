/*
 * Reads the server reply to an order-creation request and returns true for "orders_exists",
 * "order_assigned" or an "orders_created" value of "1". It returns false for any other
 * "orders_created" value or when none of these keys is present.
 */
package solvavia.vertrax.com.solvavia.parser;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class CreateOrderDataParser implements ParserInterface {
	public boolean parse(JSONObject output, Context ctx) {
		Log.i("DDPro-Service", "CreateOrderDataParser:parse() ");
		boolean returnStatus = true;

		try {
			if (output.has("orders_exists")) {
				Log.i("DDPro-Service", "CreateOrderDataParser:orders_exists ");
				returnStatus = true;
			} else if (output.has("orders_created")) {
				String orders_created = output.getString("orders_created");
				if ("1".equals(orders_created)) {
					returnStatus = true;
				} else {
					returnStatus = false;
				}
			} else if (output.has("order_assigned")) {
				Log.i("DDPro-Service", "CreateOrderDataParser:orders_assigned ");
				returnStatus = true;
			} else {
				returnStatus = false;
			}
		} catch (Exception e) {
			Log.e("DDPro-Service", e.getMessage(), e);
		}

		return returnStatus;
	}
}
