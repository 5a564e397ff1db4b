package solvavia.vertrax.com.solvavia.parser;

import android.content.Context;
import android.util.Log;

import solvavia.vertrax.com.solvavia.service.listenerinterface.PricingDownloadListenerInterface;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class for parsing JSON responses from the server.
 * 
 * The server web application returns JSON data via a common interface.
 * The JSON data conforms to the general format that is shown below:
 * 
 * <pre>
 * {
 *		"header": {
 *			"msg": "The server response message",
 *			"request": "name_of_the_request_submitted_to_the_server",
 *			"success": "1_if_success:a_negative_number_if_there_is_an_error:0_if_there_is_only_a_message"
 *		},
 *		"data": {
 *			"...": "Request_specific_data"
 *		}
 * }
 * </pre>
 * This parser looks at the data received and delegates it to the concrete class that parses that content.
 */
public class ResponseParser 
{
	/** A reference to the parser we are currently using. */
	ParserInterface parser;

	/**
	 * The parser calls this method in order to select and execute the correct concrete parser for data
	 * supplied in the data parameter.
	 * 
	 * @param data JSONObject The JSON data received from the server.
	 * @param ctx Context A reference to the currently running activity.
	 * 
	 * @return A ParserResultObj enum SUCCESS, FAIL or NONE.  
	 */
	public ParserResultObj generalParse(final JSONObject data, final Context ctx) 
	{
		Log.i("DDPro-Service", "ResponseParser.generalParse()");

		JSONObject json;
		JSONObject header = null;

		try 
		{
			header = data.getJSONObject("header");

			// A missing "header" or "success" throws JSONException. "success" is a string holding
			// an integer, so a non-numeric value throws NumberFormatException. Both end in FAIL.
			final int result = Integer.parseInt( header.getString("success") );

			// Only a result of 1 sends the "data" element to a concrete parser. That parser's
			// boolean becomes SUCCESS or FAIL.
			if (result == 1) 
			{
				final String filter = header.getString("request");
				Log.i("DDPro-Service", "ResponseParser.generalParse() - filter " + filter);

				json = new JSONObject();

				json = data.getJSONObject("data");

				ResponseParser.ParserResultObj rtnObj = null;

				if (selectParser(filter, json, ctx) )
				{
					// The message is the whole response as JSON text, not just the header "msg".
					rtnObj = new ResponseParser.ParserResultObj(ParserResultObj.PARSER_RESULT.SUCCESS, data.toString());
				}
				else
				{
					rtnObj = new ResponseParser.ParserResultObj(ParserResultObj.PARSER_RESULT.FAIL, data.toString());
				}
				
				return rtnObj;
			} 
			else if (result == 0 && header.getString("msg") != null) 
			{
				Log.i("DDPro-Service", "ResponseParser.generalParse() - header: " + header.getString("msg"));
				
				final ResponseParser.ParserResultObj rtnObj = 
						new ResponseParser.ParserResultObj(ParserResultObj.PARSER_RESULT.NONE, data.toString());
				
				return rtnObj;
			} 
			else if (result < 0) 
			{
				Log.i("DDPro-Service", "ResponseParser.generalParse() - header: " + header.getString("msg"));
			}
		} 
		catch (NumberFormatException ex) 
		{
			Log.e("DDPro-Service", ex.getMessage(), ex);
		} 
		catch (JSONException ex) 
		{
			Log.e("DDPro-Service", ex.getMessage(), ex);
		}
		
		// Every path that does not return above, including JSON and number errors, reports FAIL
		// with the raw response as its message.
		return new ResponseParser.ParserResultObj(ParserResultObj.PARSER_RESULT.FAIL, data.toString());		
	}


	/**
	 * Routes the JSON data to the correct parser.
	 * Returns false if no parser was selected or the selected parser reported a failure.
	 * 
	 * @param filter The contents of the request tag from a JSONObject header. 
	 * @param json The contents of the data element from JSONObject. 
	 * @param ctx	The context of this application.
	 */
	boolean selectParser(final String filter, final JSONObject json, final Context ctx) 
	{
		Log.i("DDPro-Service", "ResponseParser.selectParser() - filter: " + filter);

		boolean successflag = false; 
		
		// Matching uses contains, so the first branch whose substring appears in the filter wins.
		// Order matters when one request name contains another.
		if (filter.contains("getRouteDeliveries_Mobile")) 
		{
			this.parser = new OrderListParser();
		}
		else if (filter.contains("loginDriverExt") && (!filter.contains("loginDriverSimple")))
		{
			this.parser = new LoginDataParser();
		}
		else if (filter.contains("exportLite")) 
		{
			this.parser = new PricingExistsParser();
		}
		else if (filter.contains("deliveryDone_Mobile")) 
		{
			this.parser = new DeliveryDataParser();
		}
		else if (filter.contains("deliveryInvoice")) 
		{
			this.parser = new DeliveryInvoiceParser();
		}
		else if (filter.contains("paymentReceipt")) 
		{
			this.parser = new PaymentReceiptParser();
		}	
		else if (filter.contains("putDeliveryDocument")) 
		{
			this.parser = new DeliveryDocumentParser();
		}
		else if (filter.contains("openOrderExists") || filter.contains("orderEntryFormFx") || filter.contains("openOrders")) 
		{
			this.parser = new CreateOrderDataParser();
		}
		else if (filter.contains("createMobileOrder") || filter.contains("updateOrderMobileId")) 
		{
			this.parser = new MobileOrderDataParser();
		}
		else if (filter.contains("saveAddressAndGeocodes")) 
		{
			this.parser = new GeocodeDataParser();
		}
		else if (filter.contains("gpsUpdate")) 
		{
			this.parser = new TrackingDataParser();
		}
		else if (filter.contains("checkDriverUpdates")) 
		{
			this.parser = new AlertDataParser();
		}
		else if (filter.contains("messaging")) 
		{
			this.parser = new MessageParser();
		}
		else if (filter.contains("driverAcknowledge")) 
		{
			this.parser = new AlertAcknowledgeParser();
		}
		else if (filter.contains("inspectionReport")) 
		{
			this.parser = new InspectionDataParser();
		}
		else if (filter.contains("logoutDriverExt")) 
		{
			this.parser = new LogoutDataParser();
		}
		else if (filter.contains("UpdateDriverShift_Loading")) 
		{
			this.parser = new LoadingDataParser();
		}
		else if (filter.contains("UpdateDriverTruckTank")) 
		{
			this.parser = new UpdateTruckTanksParser();
		}
		else if (filter.contains("paymentReceipt")) 
		{
			this.parser = new PaymentDataParser();
		}
		else if (filter.contains("leakTest")) 
		{
			this.parser = new LeakTestDataParser();
		}
		else if (filter.contains("meterReading")) 
		{
			this.parser = new MeterReadingDataParser();
		}
		else if (filter.contains("cylinderExchange")) 
		{
			this.parser = new CylinderExchangeParser();
		}
		else
		{
			this.parser = null;
		}

		// When no branch matches, this.parser is cleared to null, which gives false.
		if(parser != null)
		{
			successflag = this.parser.parse(json, ctx);
		}
		
		return successflag;
	}

	/**
	 * This method is called after data download from the Server.
	 * 
	 * @param url The URL of the request.
	 * @param downloadedFile the stream with the downloaded data.
	 * @param bytesLength the size of the downloaded database.
	 * @param ctx the Application context.
	 * @param pricingDownloadListenerInterface the listener notified about the download.
	 */
	public boolean downloadFile(String url, InputStream downloadedFile, int bytesLength, Context ctx,
			PricingDownloadListenerInterface pricingDownloadListenerInterface)
	{
		Log.i("DDPro-Service", "ResponseParser.downloadFile() - filter: " + url);
		
		boolean rtnFlag = false;
		
		// Only the two pricing download URLs are handled. Any other URL returns false without
		// reading the stream.
		if (url.contains("exportLite?act=d_mobile") 
				|| url.contains("mobilePricing?act=d_mobile")) 
		{
			DownloadFileInterface downloadPricing = new DownloadPricingDb();
			
			// The result of DownloadPricingDb is passed back unchanged.
			if ( downloadPricing.downLoadFile(downloadedFile, ctx, pricingDownloadListenerInterface, bytesLength) ) 
			{
				rtnFlag = true;
			}
			else
			{
				rtnFlag = false;
			}
		}
		return rtnFlag;
	}


	/**
	 * An enumeration for the parser results 
	 * 
	 * SUCCESS This is result is returned when the operation was successful.
	 * FAIL	This is returned if the operation failed.
	 * NONE This is returned if the server returned only a message. 
	 */
	public static class ParserResultObj
	{
		public enum PARSER_RESULT
		{
			SUCCESS, FAIL, NONE;
		}
		
		private PARSER_RESULT mResult; 
		private String mMessage; 
		
		/** Creates a result with the given outcome and message. */
		public ParserResultObj(final PARSER_RESULT pResult, final String pMessage)
		{
			mResult = pResult;
			mMessage = pMessage;
		}
		/** 
		 * Returns the result of the processing done by the parser.
		 * 
		 * @return PARSER_RESULT SUCCESS, FAIL or NONE.
		 */
		public PARSER_RESULT getResult()
		{
			return mResult;
		}
		
		public String getMessage() 
		{
			return mMessage;
		}
	}
}
