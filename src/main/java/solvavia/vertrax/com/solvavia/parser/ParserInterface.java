/*
 * Declares the parse contract: data object and context in, success flag out.
 */
package solvavia.vertrax.com.solvavia.parser;

import android.content.Context;

import org.json.JSONObject;

public interface ParserInterface 
{
	public abstract boolean parse(final JSONObject json, final Context ctx);	
}
