package solvavia.vertrax.com.solvavia.parser;

import android.content.Context;

import org.json.JSONObject;

/**
 * Accepts every alert-acknowledge response without reading it and always returns true.
 */
public class AlertAcknowledgeParser implements ParserInterface {
	public boolean parse(JSONObject readingResp, Context ctx) {
		return true;
	}
}
