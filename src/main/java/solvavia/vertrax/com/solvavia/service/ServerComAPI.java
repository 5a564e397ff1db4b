/*
 * Builds requests for the server whose address is held in BASEURL_SMARTCONNECT, and routes each
 * one of three ways. The insert* methods turn a domain object into either a full query-string URL
 * or a URL plus Gson JSON message data. They hand it to SolvaViaApp.transDBConn and report success
 * as a boolean, which is false when any step throws. The get*, ack* and check* methods instead
 * pass a URL or POST body straight to the instance's ServerComTask, usually with a listener and
 * sometimes with a progress dialog tied to an Activity. The create* methods only return a URL,
 * query string or POST body, and many requests end with the org and user parameters from
 * mobileOrgUserParams.
 */
package solvavia.vertrax.com.solvavia.service;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.fragments.actions.PaymentReceiptFragment;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.model.Alert;
import solvavia.vertrax.com.solvavia.pricing.model.CustomerDetailsObj;
import solvavia.vertrax.com.solvavia.pricing.model.SDOrder;
import solvavia.vertrax.com.solvavia.pricing.model.SDTruckTank;
import solvavia.vertrax.com.solvavia.service.listenerinterface.ServerComListenerInterface;
import solvavia.vertrax.com.solvavia.service.model.ApiObjects;
import solvavia.vertrax.com.solvavia.service.model.Document;
import solvavia.vertrax.com.solvavia.service.model.Logout;
import solvavia.vertrax.com.solvavia.service.model.TrackingPing;
import solvavia.vertrax.com.solvavia.service.model.Transaction;
import solvavia.vertrax.com.solvavia.state.model.CylinderExchange;
import solvavia.vertrax.com.solvavia.state.model.Delivery;
import solvavia.vertrax.com.solvavia.state.model.DriverShiftLoading;
import solvavia.vertrax.com.solvavia.state.model.Invoice;
import solvavia.vertrax.com.solvavia.state.model.LeakTest;
import solvavia.vertrax.com.solvavia.state.model.MeterReading;
import solvavia.vertrax.com.solvavia.state.model.Order;
import solvavia.vertrax.com.solvavia.state.model.PaymentReceipt;
import solvavia.vertrax.com.solvavia.state.model.PumpOut;
import solvavia.vertrax.com.solvavia.state.model.TruckTank;
import solvavia.vertrax.com.solvavia.state.model.VehicleInspection;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.SDOrderUtil;
import solvavia.vertrax.com.solvavia.utility.type.DeliveryTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.DocumentTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.TransactionTypeUtil;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerComAPI {

	/**
	 * Created in the constructor from the same Context; every live GET or POST in this class goes
	 * through it, while the insert* methods never use it.
	 */
	ServerComTask mServerComTask;
	/**
	 * Kept only to build mServerComTask; no other method reads it.
	 */
	Context mCtx;
	/**
	 * Matches the placeholder token embedded in URL_REDIRECT, so a caller can replace that token
	 * with a company name to get a concrete redirect location.
	 */
	public static final String COMP_NAME_KEY = "$COMP_NAME$";
	
	public static String URL_REDIRECT = "http://company.example/static/DeliveryDroid/$COMP_NAME$.json";
	/**
	 * Static, so it is shared by every instance and every static builder; it holds the scheme plus
	 * server name and is rewritten by each constructor call and by resetSmartConnectBaseURL. Until
	 * one of those runs it stays null, and string concatenation then produces URLs that begin with
	 * the text null.
	 */
	public static String BASEURL_SMARTCONNECT;
	
	public ServerComAPI(Context ctx) {
		mCtx = ctx;
		if(SharedPrefsUtils.BranchSettings.isSecureHttpChecked())
			BASEURL_SMARTCONNECT = "https://"+SharedPrefsUtils.BranchSettings.getServerName();
		else
			BASEURL_SMARTCONNECT = "http://"+SharedPrefsUtils.BranchSettings.getServerName();
		mServerComTask = new ServerComTask(mCtx);
	}

	/**
	 * Same scheme selection as the constructor, for callers that change branch settings without
	 * building a new instance; it leaves mServerComTask untouched.
	 */
	public static void resetSmartConnectBaseURL(){
		if(SharedPrefsUtils.BranchSettings.isSecureHttpChecked())
			BASEURL_SMARTCONNECT = "https://"+SharedPrefsUtils.BranchSettings.getServerName();
		else
			BASEURL_SMARTCONNECT = "http://"+SharedPrefsUtils.BranchSettings.getServerName();
	}
	
	/**
	 * JSON-message pattern: the endpoint is the mobile action servlet plus the enum constant's
	 * name, and the whole PumpOut is serialized by Gson into message data rather than query
	 * parameters. The order id is stored with the transaction, and false is returned if
	 * serialization or the insert throws.
	 */
	public boolean insertPumpOutRequest(PumpOut pumpOut){
		boolean rtnFlag = false;
		try{
			Transaction transaction = new Transaction();
			String url = BASEURL_SMARTCONNECT + ApiObjects.REQUEST_MOBILE_ACTION + ApiObjects.MobileServletActions.SERVICE_PUMP_OUT.name();
			String msgData = new Gson().toJson(pumpOut);
			transaction.setRequest(url);
			transaction.setOrderId(pumpOut.getOrderId());
			transaction.setType(TransactionTypeUtil.TransactionType.PumpOut);
			transaction.setMessageData(msgData);
			Log.i("DDPro-Service", "ServerComAPI.insertPumpOutRequest() - url: " + url + " msg data: " +msgData);
			rtnFlag = SolvaViaApp.transDBConn.insertTransaction(transaction);
		}catch(Exception e){
			Log.e("DDPro-Service", e.getMessage(), e);
		}
		return rtnFlag;
	}
	
	/**
	 * Serializes the whole list as one JSON array in a single transaction, but records only the
	 * first element's order id. An empty or null list throws at get(0) and returns false without
	 * inserting anything.
	 */
	public boolean insertCylinderExchangesRequest(ArrayList<CylinderExchange> cylinderExchanges){
		boolean rtnFlag = false;
		
		try{
			Transaction transaction = new Transaction();
			String url = BASEURL_SMARTCONNECT + ApiObjects.REQUEST_MOBILE_ACTION + ApiObjects.MobileServletActions.OFFERING_CYLINDER_EXCHANGE.name();
			String msgData = new Gson().toJson(cylinderExchanges);
			transaction.setRequest(url);
			transaction.setOrderId(cylinderExchanges.get(0).getOrderId());
			transaction.setType(TransactionTypeUtil.TransactionType.CylinderExchange);
			transaction.setMessageData(msgData);
			Log.i("DDPro-Service", "ServerComAPI.insertCylinderExchangesRequest() - url: " + url + " msg data: " +msgData);
			rtnFlag = SolvaViaApp.transDBConn.insertTransaction(transaction);
		}catch(Exception e){
			Log.e("DDPro-Service", e.getMessage(), e);
		}
		
		return rtnFlag;
	}
	
	/**
	 * Same JSON-message pattern, but no order id is set, so the transaction carries only the URL,
	 * the type and the JSON.
	 */
	public boolean insertUpdateTruckTankRequest(SDTruckTank truckTank){
		boolean rtnFlag = false;
		try{
			Transaction transaction = new Transaction();
			String url = BASEURL_SMARTCONNECT + ApiObjects.REQUEST_MOBILE_ACTION + ApiObjects.MobileServletActions.UPDATE_TRUCK_TANK.name();
			String msgData = new Gson().toJson(truckTank);
			transaction.setRequest(url);
			transaction.setType(TransactionTypeUtil.TransactionType.UpdateTruckTankProduct);
			transaction.setMessageData(msgData);
			Log.i("DDPro-Service", "ServerComAPI.insertUpdateTruckTankRequest() - url: " + url + " msg data: " +msgData);
			rtnFlag = SolvaViaApp.transDBConn.insertTransaction(transaction);
		}catch(Exception e){
			Log.e("DDPro-Service", e.getMessage(), e);
		}
		
		return rtnFlag;
	}
	
	/**
	 * The alert JSON goes to the email-alert action; like the truck-tank request, it sets no order
	 * id on the transaction.
	 */
	public boolean insertAlertRequest(Alert alert){
		boolean rtnFlag = false;
		try{
			Transaction transaction = new Transaction();
			String url = BASEURL_SMARTCONNECT + ApiObjects.REQUEST_MOBILE_ACTION + ApiObjects.MobileServletActions.ALERT_SEND_EMAIL.name();
			String msgData = new Gson().toJson(alert);
			transaction.setRequest(url);
			transaction.setType(TransactionTypeUtil.TransactionType.Alert);
			transaction.setMessageData(msgData);
			Log.i("DDPro-Service", "ServerComAPI.insertAlertRequest() - url: " + url + " msg data: " +msgData);
			rtnFlag = SolvaViaApp.transDBConn.insertTransaction(transaction);
		}catch(Exception e){
			Log.e("DDPro", e.getMessage(), e);
		}
		return rtnFlag;
	}
	
	/**
	 * Callers key the params map by the literal query prefixes, such as "org_name=" and
	 * "&user_name=", not by bare names. A missing key yields null, URLEncoder.encode then throws,
	 * and no request is sent. truck_id and shift_type_id are appended unencoded, while the app
	 * version and device serial come from preferences and the device rather than from the map.
	 */
	public void getLoginRequest(HashMap<String, String> params, ServerComListenerInterface loginListener, Activity activity){
		try{
			String url = BASEURL_SMARTCONNECT + ApiObjects.LOGIN.REQUEST_LOGIN;
			
			url += "org_name=" + URLEncoder.encode(params.get("org_name="), "UTF-8");
			url += "&user_name=" + URLEncoder.encode(params.get("&user_name="), "UTF-8");
			url += "&password=" + URLEncoder.encode(params.get("&password="), "UTF-8");
			url += "&truck_id=" + params.get("&truck_id=");
			url += "&truckIP=192.168.0.154";
			url += "&pumpMeter=0";
			url += "&login_datetime=" + URLEncoder.encode(params.get("&login_datetime="),  "UTF-8");
			url += "&appVer=" + SharedPrefsUtils.App.getAppVersion();
			url += "&deviceId=" + URLEncoder.encode(Build.SERIAL, "UTF-8");
			url += "&is_pro_ver=1";
			url += "&shift_type_id=" + params.get("&shift_type_id=");	
			
			// the password is masked in the log output
			Log.i("DDPro-Service", "ServerComAPI.getLoginRequest - url: " + url.replace("&password=" + URLEncoder.encode(params.get("&password="), "UTF-8"), "&password=****"));
			
			// activity must be non-null because its resources supply the dialog title and text; a
			// null activity throws before the request is made and is only logged.
			mServerComTask.executeGet(url, loginListener,
					new ShowProgressDialog(true, activity.getResources().getString(R.string.Driver_Login),
							activity.getResources().getString(R.string.Connecting_ellipses_Please_wait)), activity);
		}catch(Exception ex){
			Log.e("DDPro-Service", ex.getMessage(), ex);
		}
	}
	
	/**
	 * No URL is built here; the redirect request is left entirely to executeGetURLRedirect, and
	 * this method only supplies the listener and a dialog saying that the host is down.
	 */
	public void getURLRedirect(ServerComListenerInterface redirectListener, Activity activity){
		try{
			mServerComTask.executeGetURLRedirect(redirectListener, 
					new ShowProgressDialog(true, activity.getResources().getString(R.string.Connecting),
							activity.getResources().getString(R.string.Host_is_down_Attempting_to_redirect)), activity);
		}catch(Exception ex){
			Log.e("DDPro-Service", ex.getMessage(), ex);
		}
	}
	
	/**
	 * Both overloads use the same pricing-download URL with no query parameters added here; this
	 * one passes the Activity through and the next one does not.
	 */
	public void getPricingDownloadFileRequest(ServerComListenerInterface listener, Activity activity){
		try{
			String url = BASEURL_SMARTCONNECT + ApiObjects.PRICING_DOWNLOAD.REQUEST_PRICING_DL;
			mServerComTask.executeGetPricingDownload(url, listener, activity);
		}catch(Exception e){
			Log.e("DDPro-Service", e.getMessage(), e);
		}
	}
	
	public void getPricingDownloadFileRequest(ServerComListenerInterface listener){
		try{
			String url = BASEURL_SMARTCONNECT + ApiObjects.PRICING_DOWNLOAD.REQUEST_PRICING_DL;
			mServerComTask.executeGetPricingDownload(url, listener);
		}catch(Exception e){
			Log.e("DDPro-Service", e.getMessage(), e);
		}
	}
	
	/**
	 * Sends the current time, not a stored last-download time, as last_download_datetime, and
	 * hands the reply to the listener without any progress dialog.
	 */
	@Deprecated
	public void getCheckPricingFileExitsRequest(ServerComListenerInterface listener){
		try{
			String url = BASEURL_SMARTCONNECT + ApiObjects.PRICING_DOWNLOAD.REQUEST_PRICING_DL_EXISTS;
			url += "&last_download_datetime="+URLEncoder.encode(DateTimeUtils.dateTimeFormatter(new Date()), "UTF-8");
			Log.i("DDPro-Service", "ServerComAPI.getCheckPricingFileExitsRequest - url: " + url);
			mServerComTask.executeGet(url, listener);
		}catch(Exception e){
			Log.e("DDPro-Service", e.getMessage(), e);
		}
	}
	
	/**
	 * Carries no driver or user parameters: the organization is identified by name, with a dtky
	 * value from utils.getSumOfDateMMddyyyy and zip=true. It passes no listener, only the
	 * Activity.
	 */
	public void getSessionlessPricingDownload(Activity activity){
		try{
			String url = BASEURL_SMARTCONNECT + ApiObjects.PRICING_DOWNLOAD.REQUEST_PRICING_DL_SESSIONLESS;
			url += ApiObjects.PARAM_MOB_ORG_NAME + URLEncoder.encode(SharedPrefsUtils.BranchSettings.getOrgName(), "UTF-8");
			url += "&dtky="+utils.getSumOfDateMMddyyyy();
			url += "&zip=true";
			Log.i("DDPro-Service", "ServerComAPI.getSessionlessPricingDownload - url: " + url);
			mServerComTask.executeGetSessionlessPricingDownload(url, activity);
		}catch(Exception ex){
			Log.e("DDPro-Service", ex.getMessage(), ex);
		}
	}
	
	/**
	 * Only the size comes from the params map, under the key "&size="; the driver and shift ids
	 * come from preferences. executeGet receives the URL alone, so no listener sees the reply.
	 */
	public void ackPricingDownload(HashMap<String, String> params){
		try{
			String url = BASEURL_SMARTCONNECT + ApiObjects.PRICING_DOWNLOAD.REQUEST_PRICING_DL_ACK;
			url += "&size=" + params.get("&size=");
			url += "&driver_id=" + SharedPrefsUtils.Driver.getDriverId();
			url += "&shift_id=" + SharedPrefsUtils.Driver.getShiftId();
			Log.i("DDPro-Service", "ServerComnAPI.ackPricingDownload - Sending pricing download acknowledgement to server.\n" + url);
			mServerComTask.executeGet(url);
		}catch(Exception ex){
			Log.e("DDPro-Service", ex.getMessage(), ex);
		}
	}
	
	/**
	 * Both overloads build the identical URL for the logged-in date and the current driver. This
	 * one runs with no dialog or Activity, and the next shows a ticket-download dialog. The stored
	 * date is URL-encoded, while the numeric driver id is not.
	 */
	public void getOrdersRequest(ServerComListenerInterface routeListener){
		try{
			String url = BASEURL_SMARTCONNECT + ApiObjects.GET_ORDERS.REQUEST_GET_ORDERS;
			url += "selected_date=" + URLEncoder.encode(SharedPrefsUtils.Login.getLoggedInDate(), "UTF-8");
			url += "&driver_id=" + SharedPrefsUtils.Driver.getDriverId();
			url += "&mobile_app=1";
			url += mobileOrgUserParams();
					
			
			Log.i("DDPro-Service", "ServerComAPI.getOrdersRequest - url: " + url);
			mServerComTask.executeGet(url, routeListener);
		}catch(Exception ex){
			Log.e("DDPro-Service", ex.getMessage(), ex);
		}
	}
	
	public void getOrdersRequest(ServerComListenerInterface routeListener, Activity activity){
		try{
			String url = BASEURL_SMARTCONNECT + ApiObjects.GET_ORDERS.REQUEST_GET_ORDERS;
			url += "selected_date=" + URLEncoder.encode(SharedPrefsUtils.Login.getLoggedInDate(), "UTF-8");
			url += "&driver_id=" + SharedPrefsUtils.Driver.getDriverId();
			url += "&mobile_app=1";
			url += mobileOrgUserParams();
					
			
			Log.i("DDPro-Service", "ServerComAPI.getOrdersRequest - url: " + url);
			
			mServerComTask.executeGet(url, routeListener,
					new ShowProgressDialog(true, activity.getResources().getString(R.string.Get_Tickets),
							activity.getResources().getString(R.string.Attempting_get_tickets_Please_wait)), activity);
			
		}catch(Exception ex){
			Log.e("DDPro-Service", ex.getMessage(), ex);
		}
	}
	
	/**
	 * The caller supplies the complete POST body; nothing is added to postMsg or to the URL here.
	 */
	public void getOpenOrderExistsRequest(String postMsg, ServerComListenerInterface orderExistsListener, Activity activity){
		try{
			String url = BASEURL_SMARTCONNECT + ApiObjects.OPEN_ORDER_EXIST.REQUEST_OPEN_ORDER_EXIST;
			mServerComTask.executePost(url, postMsg, orderExistsListener,
					new ShowProgressDialog(true, activity.getResources().getString(R.string.Get_Tickets),
							activity.getResources().getString(R.string.Connecting_ellipses_Please_wait)), activity);
		}catch(Exception e){
			Log.e("DDPro-Service", e.getMessage(), e);
		}
	}
	
	/**
	 * Same shape as getOpenOrderExistsRequest, but it targets the create-order endpoint and uses a
	 * create-action dialog title.
	 */
	public void getCreateOrderRequest(String postMsg, ServerComListenerInterface createOrderListener, Activity activity){
		try{
			String url = BASEURL_SMARTCONNECT + ApiObjects.CREATE_ORDER.REQUEST_CREATE_ORDER;
			mServerComTask.executePost(url, postMsg, createOrderListener,
					new ShowProgressDialog(true, activity.getResources().getString(R.string.Create_Action),
							activity.getResources().getString(R.string.Connecting_ellipses_Please_wait)), activity);
		}catch(Exception e){
			Log.e("DDPro-Service", e.getMessage(), e);
		}
	}
	
	/**
	 * Unlike its neighbours, it has no try/catch, so a null activity or any exception from
	 * executePost propagates to the caller. The endpoint is the open-orders request constant, not
	 * a separate assign endpoint.
	 */
	public void getAssignOrderRequest(String postMsg, ServerComListenerInterface assignOrderListener, Activity activity){
		String url = BASEURL_SMARTCONNECT + ApiObjects.OPEN_ORDERS.REQUEST_OPEN_ORDERS;
		mServerComTask.executePost(url, postMsg, assignOrderListener, 
				new ShowProgressDialog(true, activity.getResources().getString(R.string.Get_Tickets),
						activity.getResources().getString(R.string.Connecting_ellipses_Please_wait)), activity);
	}
	
	/**
	 * Fire-and-forget GET: only the org and user parameters identify the driver, and executeGet
	 * gets no listener, so the reply is not returned through this method.
	 */
	public void checkDriverUpdatesRequest(){
		try{
			String url = BASEURL_SMARTCONNECT + ApiObjects.GET_ALERTS.REQUEST_GET_ALERTS;
			url += mobileOrgUserParams();
			Log.i("DDPro-Service", "ServerComAPI.checkDriverUpdatesRequest - url: " + url);
			mServerComTask.executeGet(url);
		}catch(Exception e){
			Log.e("DDPro-Service", e.getMessage(), e);
		}
	}
	
	/**
	 * The params keys are the literal prefixes "ack_type=" and "&order_id="; both values are
	 * appended without URL encoding.
	 */
	public void acknowledgeAlertReceivedRequest(HashMap<String, String> params){
		try{
			String url = BASEURL_SMARTCONNECT + ApiObjects.ACK_ALERT_RECEIVED.REQUEST_ACK_ALERT;
			url += "ack_type=" + params.get("ack_type=");
			url += "&order_id=" + params.get("&order_id=");
			url += mobileOrgUserParams();
			Log.i("DDPro-Service", "ServerComAPI.acknowledgeAlertReceivedRequest - url: " + url);
			mServerComTask.executeGet(url);
		}catch(Exception e){
			Log.e("DDPro-Service", e.getMessage(), e);
		}
	}
	
	/**
	 * Query-string pattern: every field travels in the URL itself, which is stored with the order
	 * id as a Delivery transaction. The same order id is sent as both orderID and mobile_order_id.
	 */
	public boolean insertDeliveryRequest(Delivery delivery, String accountId){
		boolean rtnFlag = false;
		try{
			String url = BASEURL_SMARTCONNECT + ApiObjects.DELIVERY.REQUEST_SEND_DELIVERY;
			url += "orderID=" + delivery.getOrderId();
			url += "&mobile_order_id=" + delivery.getOrderId();
			url += "&account_num=" + URLEncoder.encode(accountId, "UTF-8");
			url += "&driverID=" + String.valueOf(SharedPrefsUtils.Driver.getDriverId());
			url += "&truck_id=" + String.valueOf(SharedPrefsUtils.Truck.getTruckId());
			url += "&shift_id=" + String.valueOf(SharedPrefsUtils.Driver.getShiftId());
			url += "&gallons=" + delivery.getDeliveredQty();
			
			// A positive delivery flag is reported as delivered (undelivered=0), with notFull
			// taken from isFilled and the comment attached. Zero or below sends undelivered=1 with
			// the no-delivery reason instead. For example, flag 1 with isFilled false gives
			// notFull=1&undelivered=0.
			if(delivery.getDeliveryFlag() > 0){
				if(delivery.isFilled())
					url += "&notFull=0";
				else
					url += "&notFull=1";
				url += "&undelivered=0";
				// getComments must be non-null here, and getNoDeliveryReason in the other branch,
				// or encode throws and the method returns false.
				url += "&deliveryComment=" + URLEncoder.encode(delivery.getComments(), "UTF-8");
			}else{
				url += "&notFull=0";
				url += "&undelivered=1";
				url += "&noDeliveryReason=" + URLEncoder.encode(delivery.getNoDeliveryReason(), "UTF-8");
			}
			url += "&delivery_type_id=" + utils.parseInt(delivery.getDeliveryTypeId());
			url += "&start_totalizer=" + delivery.getStartTotalizer();
			url += "&end_totalizer=" + delivery.getEndTotalizer();
			if(delivery.isDriverChangePrice()){
				url += "&driver_changed_price=1";
			}else{
				url += "&driver_changed_price=0";
			}
			url += "&meter_sale_number=" + delivery.getMeterSaleNumber();
			// Appended as Java boolean text, true or false, unlike driver_changed_price just
			// above, which is mapped to 1 or 0.
			url += "&delivered_more_than_tank_size=" + delivery.isTankSizeAlert();
			// Percentages of zero or below are sent as 0. For example, an end percentage of -1
			// becomes tank_partial_perc=0, while 40 is sent as 40; the start percentage below
			// follows the same rule.
			if(delivery.getEndTankPerc() > 0)
				url += "&tank_partial_perc=" + delivery.getEndTankPerc();
			else
				url += "&tank_partial_perc=0";
			if(delivery.getStartTankPerc() > 0)
				url += "&tank_start_partial_perc=" + delivery.getStartTankPerc();
			else
				url += "&tank_start_partial_perc=0";
			url += "&total_payment=" + delivery.getTotalCharge();
			// The delivery date and start time are joined with a space and encoded together as one
			// value.
			url += "&delivTime=" + URLEncoder.encode(delivery.getDateDelivered() + " " +delivery.getStartDeliveryTime(), "UTF-8");
			// From here on, most parameters are sent empty or with fixed values whatever the
			// delivery object holds, and the payment block always reports no payment.
			url += "&tinv=";
			url += "&currTicketID=";
			url += "&lon=" + utils.parseDouble(delivery.getLongitude());
			url += "&lat=" + utils.parseDouble(delivery.getLatitude());
			url += "&ugt=";
			url += "&reportedTime=" + URLEncoder.encode(DateTimeUtils.dateTimeFormatter(new Date()), "UTF-8");
			url += "&printInfo=";
			url += "&misDeliv_loc=false";
			url += "&leakTestPerformed=false";
			url += "&eakTestSuccess=false";
			url += "&leakTestProofHome=false";
			url += "&noticeNumber=0";
			url += "&redTagNumber=0";
			url += "&deliveryDuration=0";
			url += "&product_id=1";
			url += "&runout=0";
			
			url += "&payment_rcvd=false";
			url += "&payment_amount=0";
			url += "&payment_mode=0";
			url += "&payment_check_num=";
			url += "&tank_gauge_working=" + delivery.isGaugeWorkingCheck();
			url += "&no_aud_vis_leak=" + delivery.isNoVisAudLeakCheck();
			
			url += mobileOrgUserParams();
			
			// Order status id 4 is used unless DeliveryTypeUtil.isNoDeliveryType matches the
			// delivery type, in which case it is 7. The SDOrder is stamped with the delivery date
			// plus end time and sent as Gson JSON under PARAM_ORDER_JSON_OBJ.
			String orderStatusId = "4";
			if(DeliveryTypeUtil.isNoDeliveryType(delivery.getDeliveryTypeId()))
				orderStatusId = "7";
			SDOrder order = SDOrderUtil.createSDOrder(delivery.getOrderId(), orderStatusId, (delivery.getDateDelivered() + " " + delivery.getEndDeliveryTime()).toString());
			url += ApiObjects.PARAM_ORDER_JSON_OBJ + URLEncoder.encode(new Gson().toJson(order), "UTF-8");
			// Gson writes a null list as the text null, so a delivery without exceptions still
			// adds this parameter.
			url += ApiObjects.PARAM_DEL_EXCEP_JSON_OBJ + URLEncoder.encode(new Gson().toJson(delivery.getDeliveryExceptions()), "UTF-8");
			Log.i("DDPro-Service", "ServerComAPI.insertDeliveryRequest() - url: " + url);
			rtnFlag = SolvaViaApp.transDBConn.insertTransaction(delivery.getOrderId(), url, TransactionTypeUtil.TransactionType.Delivery);
		}catch(Exception e){
			Log.e("DDPro-Service", e.getMessage(), e);
		}
		
		return rtnFlag;
	}
	
	/**
	 * Builds one long query string from the invoice; on the wire, fee code 1 is named admin_fee
	 * and fee code 2 fuel_surcharge. Every product-code and text field passes through
	 * URLEncoder.encode, so a single null among them makes the method return false.
	 */
	public boolean insertInvoiceRequest(Invoice invoice){
		boolean rtnFlag = false;
		try{
			String url = BASEURL_SMARTCONNECT + ApiObjects.INVOICE.REQUEST_SEND_INVOICE;
			url += "account_num=" + URLEncoder.encode(invoice.getAccountId(), "UTF-8");
			url += "&net_gallons=" + invoice.getNetGallons();
			url += "&net_total=" + invoice.getNetTotal();
			url += "&start_time=" + URLEncoder.encode(invoice.getStartDelTime(), "UTF-8");
			url += "&end_time=" + URLEncoder.encode(invoice.getEndDelTime(), "UTF-8");
			url += "&percent_before=" + invoice.getBeforPerc();
			url += "&percent_after=" + invoice.getAfterPerc();
			url += "&price_used=" + invoice.getPriceUsed();
			url += "&split_flag=" + invoice.isSplit();
			url += "&contract_gallons=" + invoice.getContractGallonsUsed();
			url += "&contract_price=" + invoice.getContractPrice();
			url += "&regular_gallons=" + invoice.getRegularGallons();
			url += "&regular_price=" + invoice.getRegularPrice();
			url += "&sales_tax=" + invoice.getSalesTax();
			url += "&total=" + invoice.getInvoiceTotal();
			
			url += "&aux_tax_1_pc=" + URLEncoder.encode(invoice.getAuxTax1ProdCode(), "UTF-8");
			url += "&aux_tax_2_pc=" + URLEncoder.encode(invoice.getAuxTax2ProdCode(), "UTF-8");
			url += "&aux_tax_3_pc=" + URLEncoder.encode(invoice.getAuxTax3ProdCode(), "UTF-8");
			url += "&aux_tax_4_pc=" + URLEncoder.encode(invoice.getAuxTax4ProdCode(), "UTF-8");
			url += "&aux_tax_5_pc=" + URLEncoder.encode(invoice.getAuxTax5ProdCode(), "UTF-8");
			
			url += "&aux_tax_1_total=" + invoice.getAuxTax1Total();
			url += "&aux_tax_2_total=" + invoice.getAuxTax2Total();
			url += "&aux_tax_3_total=" + invoice.getAuxTax3Total();
			url += "&aux_tax_4_total=" + invoice.getAuxTax4Total();
			url += "&aux_tax_5_total=" + invoice.getAuxTax5Total();
			
			//Fee Code 1
			url += "&admin_fee_pc=" + URLEncoder.encode(invoice.getFeeCode1ProdCode(), "UTF-8");
			url += "&admin_fee_net=" + invoice.getFeeCode1Net();
			url += "&admin_fee_tax=" + invoice.getFeeCode1Tax();
			url += "&admin_fee_total=" + invoice.getFeeCode1Total();
			
			//Fee Code 2
			url += "&fuel_surcharge_pc=" + URLEncoder.encode(invoice.getFeeCode2ProdCode(), "UTF-8");
			url += "&fuel_surcharge_net=" + invoice.getFeeCode2Net();
			url += "&fuel_surcharge_tax=" + invoice.getFeeCode2Tax();
			url += "&fuel_surcharge_total=" + invoice.getFeeCode2Total();
			
			//Other Fee 1
			url += "&Other1_pc=" + URLEncoder.encode(invoice.getOtherFee1ProdCode(), "UTF-8");
			url += "&Other1_net=" + invoice.getOtherFee1Net();
			url += "&Other1_tax=" + invoice.getOtherFee1Tax();
			url += "&Other1_total=" + invoice.getOtherFee1Total();
			
			//Other Fee 2
			url += "&Other2_pc=" + URLEncoder.encode(invoice.getOtherFee2ProdCode(), "UTF-8");
			url += "&Other2_net=" + invoice.getOtherFee2Net();
			url += "&Other2_tax=" + invoice.getOtherFee2Tax();
			url += "&Other2_total=" + invoice.getOtherFee2Total();
			
			url += "&tax_codes=" + URLEncoder.encode(invoice.getSalesTaxCodes(), "UTF-8");
			url += "&fee_tax_items=" + URLEncoder.encode(invoice.getAddFeeTaxItems(), "UTF-8");
			url += "&del_fee_tax_items=" + URLEncoder.encode(invoice.getDelFeeTaxItems(), "UTF-8");
			// The discount amount is a string here and is encoded, unlike the numeric totals
			// above.
			url += "&discount_available=" + URLEncoder.encode(invoice.getDiscountAmt(), "UTF-8");
			url += "&discount_date=" + URLEncoder.encode(invoice.getDiscountDate(), "UTF-8");
			
			// The same order id fills order_id, mobile_order_id and delivery_invoice_id.
			url += "&order_id=" + invoice.getOrderId();
			url += "&mobile_order_id=" + invoice.getOrderId();
			url += "&delivery_invoice_id=" + invoice.getOrderId();

			url += "&sales_tax_percent_used=" + invoice.getSalexTaxPercUsed();
			url += "&contract_net_total=" + invoice.getContractNetTotal();
			url += "&regular_net_total=" + invoice.getRegularNetTotal();
			
			url += mobileOrgUserParams();
			
			Log.i("DDPro-Service", "ServerComAPI.insertInvoiceRequest - url: " + url);
		
			rtnFlag = SolvaViaApp.transDBConn.insertTransaction(invoice.getOrderId(), url, TransactionTypeUtil.TransactionType.DeliveryInvoice);
		}catch(Exception e){
			Log.e("DDPro-Service", e.getMessage(), e);
		}
		
		return rtnFlag;
	}
	
	/**
	 * Payment items are turned into a JSON array string by PaymentReceiptFragment and then
	 * URL-encoded into a single parameter, and num_pay_items is sent alongside from the receipt.
	 */
	public boolean insertPaymentReceiptRequest(PaymentReceipt paymentReceipt){
		boolean rtnFlag = false;
		try{
			String url = BASEURL_SMARTCONNECT + ApiObjects.PAY_RECEIPT.REQUEST_PAYMENT;
			
			url += "order_id=" + paymentReceipt.getOrderId();
			url += "&account_num=" + URLEncoder.encode(paymentReceipt.getAccountId(), "UTF-8");
			url += "&driver_id=" + String.valueOf(SharedPrefsUtils.Driver.getDriverId());
			url += "&shift_id=" + String.valueOf(SharedPrefsUtils.Driver.getShiftId());
			url += "&total_payment=" + paymentReceipt.getTotalPayment();
			url += "&num_pay_items=" + paymentReceipt.getNumPayItems();
			url += "&payment_items=" + URLEncoder.encode(PaymentReceiptFragment.convertPaymentArrayListToJsonArray(paymentReceipt.getPaymentItems()), "UTF-8");
			url += "&payment_comments=" + URLEncoder.encode(paymentReceipt.getComments(), "UTF-8");
			url += "&date_time=" + URLEncoder.encode(paymentReceipt.getDateTime(), "UTF-8");
			url += "&mobile_order_id=" + paymentReceipt.getOrderId();
			
			url += mobileOrgUserParams();

			// Status id 13 is fixed for receipts and is stamped with the receipt's own date time
			// rather than the current time.
			SDOrder order = SDOrderUtil.createSDOrder(paymentReceipt.getOrderId(), "13", paymentReceipt.getDateTime());
			url += ApiObjects.PARAM_ORDER_JSON_OBJ + URLEncoder.encode(new Gson().toJson(order), "UTF-8");
			
			Log.i("DDPro-Service", "ServerComAPI.insertPaymentReceiptRequest() - url: " + url);
			
			rtnFlag = SolvaViaApp.transDBConn.insertTransaction(paymentReceipt.getOrderId(), url, TransactionTypeUtil.TransactionType.PaymentReceipt);
		}catch(Exception e){
			Log.e("DDPro-Service", e.getMessage(), e);
		}
		return rtnFlag;
	}
	
	/**
	 * Booleans and integers pass through utils.parseBoolean and utils.parseInt before joining the
	 * URL, and the start and end times are formatted by DateTimeUtils and then encoded.
	 */
	public boolean insertLeakTestRequest(LeakTest leakTest){
		boolean rtnFlag = false;
		try{
			String url = BASEURL_SMARTCONNECT + ApiObjects.LEAK_TEST.REQUEST_LEAKTEST;
			url += "order_id=" + leakTest.getOrderId();
			url += "&account_num=" + URLEncoder.encode(leakTest.getAccountId(), "UTF-8");
			url += "&driver_id=" + SharedPrefsUtils.Driver.getDriverId();
			url += "&shift_id=" + SharedPrefsUtils.Driver.getShiftId();
			url += "&start_datetime=" + URLEncoder.encode(DateTimeUtils.dateTimeFormatter(leakTest.getStartDateTime()), "UTF-8");
			url += "&end_datetime=" + URLEncoder.encode(DateTimeUtils.dateTimeFormatter(leakTest.getEndDateTime()), "UTF-8");
			url += "&attempted=" + utils.parseBoolean(leakTest.isAttempt());
			url += "&light_accessed=" +  utils.parseBoolean(leakTest.isLightAccessed());
			url += "&successful=" + utils.parseBoolean(leakTest.isTestSuccessful());
			url += "&tag_lock=" + utils.parseBoolean(leakTest.isTagAndLock());
			url += "&tag_number=" + leakTest.getTagNumber();
			url += "&min_held=" + utils.parseInt(leakTest.getMinutesHeld());
			url += "&pressure=" + utils.parseInt(leakTest.getPressure());
			// Comments fall back to the empty string when utils.isStringEmpty reports them empty,
			// so a missing comment still yields leaktest_comments= rather than an encoding
			// failure.
			String comments = "";
			if(!utils.isStringEmpty(leakTest.getComments())){
				comments =  leakTest.getComments();
			}
			
			url += "&leaktest_comments=" + URLEncoder.encode(comments, "UTF-8");
			url += "&is_3_min_test=" + utils.parseBoolean(leakTest.is3MinuteLeakTest());
			url += "&is_appl_startedt=" + utils.parseBoolean(leakTest.isApplianceStarted());
			url += "&is_tank_on=" + utils.parseBoolean(leakTest.isTankOn());
			url += "&is_valved_sealed=" + utils.parseBoolean(leakTest.isValveSealed());
			url += "&is_tank_filled=" + utils.parseBoolean(leakTest.isTankFilled());
			url += "&mobile_order_id=" + leakTest.getOrderId();
			
			url += mobileOrgUserParams();
			
			// Status id 14, timestamped with the leak test's end time.
			SDOrder order = SDOrderUtil.createSDOrder(leakTest.getOrderId(), "14", DateTimeUtils.dateTimeFormatter(leakTest.getEndDateTime()));
			url += ApiObjects.PARAM_ORDER_JSON_OBJ + URLEncoder.encode(new Gson().toJson(order), "UTF-8");
			
			Log.i("DDPro-Service", "ServerComAPI.insertLeakTestRequest() - url: " + url);
			rtnFlag = SolvaViaApp.transDBConn.insertTransaction(leakTest.getOrderId(), url, TransactionTypeUtil.TransactionType.LeakTest);
		}catch(Exception e){
			Log.e("DDPro-Service", e.getMessage(), e);
		}
		return rtnFlag;
	}
	
	/**
	 * JSON-message pattern like insertPumpOutRequest, with the meter reading's order id recorded
	 * on the transaction.
	 */
	public boolean insertMeterReadingRequest(MeterReading meterReading){
		boolean rtnFlag = false;
		try{
			Transaction transaction = new Transaction();
			String url = BASEURL_SMARTCONNECT + ApiObjects.REQUEST_MOBILE_ACTION + ApiObjects.MobileServletActions.SERVICE_METER_READING.name();
			String msgData = new Gson().toJson(meterReading);
			transaction.setRequest(url);
			transaction.setOrderId(meterReading.getOrderId());
			transaction.setType(TransactionTypeUtil.TransactionType.MeterReading);
			transaction.setMessageData(msgData);
			Log.i("DDPro-Service", "ServerComAPI.insertMeterReadingRequest() - url: " + url + " msg data: " +msgData);
			rtnFlag = SolvaViaApp.transDBConn.insertTransaction(transaction);
		}catch(Exception e){
			Log.e("DDPro-Service", e.getMessage(), e);
		}
		
		return rtnFlag;
	}
	
	/**
	 * ord_date is the logged-in date time from preferences, not the current time. order_id and
	 * mobile_order_id come from separate getters, whereas most other requests repeat one id in
	 * both.
	 */
	public boolean insertCreateMobileOrderRequest(Order mobileOrder){
		boolean rtnFlag = false;
		try{
			String url = BASEURL_SMARTCONNECT + ApiObjects.CREATE_MOBILE_ORDER.REQUEST_CREATE_MOB_ORD;
			
			url += "order_id=" + mobileOrder.getOrderId();
			url += "&mobile_order_id=" + mobileOrder.getMobileOrderId();
			url += "&route_id=" + mobileOrder.getRouteId();
			url += "&account_id=" + URLEncoder.encode(mobileOrder.getAccountId(), "UTF-8");
			url += "&ord_date=" +  URLEncoder.encode(SharedPrefsUtils.Login.getLoggedInDateTime(), "UTF-8");
			url += "&product_id=" + mobileOrder.getProductId();
			
			url += mobileOrgUserParams();
			
			rtnFlag = SolvaViaApp.transDBConn.insertTransaction(mobileOrder.getOrderId(), url, TransactionTypeUtil.TransactionType.CreateMobileOrder);
			
		}catch(Exception e){
			Log.i("DDPro-Service", e.getMessage(), e);
		}
		
		return rtnFlag;
	}
	
	/**
	 * Pairs the order id with the mobile order id, and the transaction is keyed by getOrderId.
	 */
	public boolean insertUpdateOrderMobileIdRequest(Order mobileOrder){
		boolean rtnFlag = false;
		try{
			String url = BASEURL_SMARTCONNECT + ApiObjects.UPDATE_MOBILE_ORDER.REQUEST_UPDATE_MOB_ORD;
			
			url += "order_id=" + mobileOrder.getOrderId();
			url += "&mobile_order_id=" + mobileOrder.getMobileOrderId();
			
			url += mobileOrgUserParams();
			
			rtnFlag = SolvaViaApp.transDBConn.insertTransaction(mobileOrder.getOrderId(), url, TransactionTypeUtil.TransactionType.UpdateMobileOrder);
			
		}catch(Exception e){
			Log.i("DDPro-Service", e.getMessage(), e);
		}
		
		return rtnFlag;
	}
	
	/**
	 * Only the message text is encoded; sendTo and type are appended raw and must already be
	 * URL-safe. send_datetime is the current time, and the insertTransaction overload without an
	 * order id is used.
	 */
	public boolean insertMessageRequest(String sendTo, String type, String msg, boolean ackRequired){
		boolean rtnFlag = false;
		
		try{
			String url = BASEURL_SMARTCONNECT + ApiObjects.MESSAGING.REQUEST_MSG_DRV;
			url += "send_to=" + sendTo;
			url += "&type=" + type;
			url += "&text=" + URLEncoder.encode(msg, "UTF-8");
			url += "&send_datetime=" + URLEncoder.encode(DateTimeUtils.dateTimeFormatter(new Date()), "UTF-8");
			url += "&ack_reqd=" + ackRequired;
			
			url += mobileOrgUserParams();
			
			rtnFlag = SolvaViaApp.transDBConn.insertTransaction(url, TransactionTypeUtil.TransactionType.SendMessage);
		}catch(Exception e){
			Log.i("DDPro-Service", e.getMessage(), e);
		}
		
		return rtnFlag;
	}
	
	/**
	 * Same messaging endpoint as insertMessageRequest, but sent live and filtered by the logged-in
	 * date. Its first parameter starts with &, unlike the send_to= that insertMessageRequest opens
	 * with.
	 */
	public void getNewMessagesRequest(ServerComListenerInterface newMessageListener){
		try{
			String url = BASEURL_SMARTCONNECT + ApiObjects.MESSAGING.REQUEST_MSG_DRV;
			url += "&send_datetime=" + URLEncoder.encode(SharedPrefsUtils.Login.getLoggedInDate(), "UTF-8");
			
			url += mobileOrgUserParams();
			
			mServerComTask.executeGet(url, newMessageListener);
		}catch(Exception ex){
			Log.e("DDPro-Service", ex.getMessage(), ex);
		}
	}
	
	/**
	 * Builds no URL: the Document is handed whole to insertByteStreamIntoDB, and that call's
	 * boolean is returned.
	 */
	public boolean insertPrintDocumentRequest(Document document){
		boolean rtnFlag = false;
		
		try{
			rtnFlag = SolvaViaApp.transDBConn.insertByteStreamIntoDB(document);
		}catch(Exception e){
			Log.i("DDPro-Service", e.getMessage(), e);
		}
		
		return rtnFlag;
	}
	
	/**
	 * Truck, driver and shift come from preferences, and the timestamp is the current time, not
	 * one taken from the inspection.
	 */
	public boolean insertVehicleInspectionRequest(VehicleInspection inspection){
		boolean rtnFlag = false;
		try{
			String url = BASEURL_SMARTCONNECT + ApiObjects.INSPECTION.REQUEST_INSPECTION;
			url += "truckID=" + SharedPrefsUtils.Truck.getTruckId();
			url += "&driverID=" + SharedPrefsUtils.Driver.getDriverId();
			url += "&shift_id=" + SharedPrefsUtils.Driver.getShiftId();
			url += "&setReport=true";
			url += "&date_time=" + URLEncoder.encode(DateTimeUtils.dateTimeFormatter(new Date()), "UTF-8");
			url += "&odo=" + inspection.getOdometerReading();
			url += "&trailers=";
			url += "&remarks=" + URLEncoder.encode(inspection.getRemarks(), "UTF-8");
			url += "&beginingOfTheDay="  + inspection.isBeginDay(); 
			// Appended as is, with no separator added here, so the string must carry its own
			// leading & and its own encoding.
			url += inspection.getEncodedCheckedItems();
			url += "&corrected="  + inspection.isDefectsCorrected();
			url += "&noNeedforSafety="  + inspection.isNotNeedForSafety();
			url += "&condSatifactory="  + inspection.isConditionSatisfactory();
			url += "&vc_unsatisfactory="  + inspection.isConditionUnsatisfactory();
			
			url += mobileOrgUserParams();

			rtnFlag = SolvaViaApp.transDBConn.insertTransaction(url, TransactionTypeUtil.TransactionType.VehicleInspection);
		}catch(Exception e){
			Log.e("DDPro-Service", e.getMessage(), e);
		}
		return rtnFlag;
	}
	
	/**
	 * Inserts one transaction per tank and combines the results with &=, so every tank is
	 * attempted even after one insert fails. For example, with three tanks where the second fails,
	 * all three run and false is returned. An empty list also returns false, and a thrown
	 * exception stops the loop with the earlier tanks already inserted.
	 */
	public boolean insertInventoryUpdateRequest(ArrayList<TruckTank> truckTanks){
		boolean rtnFlag = false;
		try{
			boolean allInserted = true;
			for(TruckTank truckTank : truckTanks){
				String url = BASEURL_SMARTCONNECT + ApiObjects.INVENTORY_UPDATE.REQUEST_INVENTORY;
				url += "truckID=" + SharedPrefsUtils.Truck.getTruckId();
				url += "&quantity=" + truckTank.getCurrentQty();
				url += "&tank_id=" + truckTank.getTankId();
				url += "&product=" + URLEncoder.encode(truckTank.getProduct(), "UTF-8");
				url += "&product_id=" + truckTank.getProductId();
				
				url += mobileOrgUserParams();
				
				allInserted &= SolvaViaApp.transDBConn.insertTransaction(url, TransactionTypeUtil.TransactionType.UpdateTruckTanks);
			}
			rtnFlag = allInserted && !truckTanks.isEmpty();
		}catch(Exception e){
			Log.e("DDPro", e.getMessage(), e);
		}
		return rtnFlag;
	}
	
	/**
	 * Assembles the shift summary from the Logout object: text and date fields are encoded, while
	 * counts, mileage and odometer values are appended raw. Truck, driver and shift ids come from
	 * preferences.
	 */
	public boolean insertLogoutRequest(Logout logout){
		boolean rtnFlag = false;
		try{
			String url = BASEURL_SMARTCONNECT + ApiObjects.LOGOUT.REQUEST_LOGOUT;
			url += "appVer=" + logout.getAppVersion();
			url += "&mileage=" + logout.getMileage();
			url += "&truckInv=" + logout.getTruckInventory();
			url += "&logoutTime=" + URLEncoder.encode(logout.getLogoutTime(), "UTF-8");
			url += "&pumpMeter=0";
			url += "&printInfo=";
			url += "&truckEndODOMeter=" + logout.getTruckEndOdometer();
			url += "&shift_date=" + URLEncoder.encode(logout.getShiftDate(), "UTF-8");
			url += "&end_date=" + URLEncoder.encode(logout.getEndDate(), "UTF-8");
			url += "&startShiftTime=" + URLEncoder.encode(logout.getShiftStartTime(), "UTF-8");
			url += "&ST_login_datetime=" + URLEncoder.encode(logout.getLoginDateTime(), "UTF-8");
			url += "&endShiftTime=" + URLEncoder.encode(logout.getShiftEndTime(), "UTF-8");
			url += "&totalHours=" + logout.getTotalHours();
			url += "&lunchTime=";
			url += "&startODOMeter=" + logout.getStartOdometer();
			url += "&endODOMeter=" + logout.getEndOdometer();
			url += "&totalMiles=" + logout.getTotalMiles();
			url += "&dispatched=" + logout.getDispatchedTickets();
			url += "&additional=" + logout.getAdditionalTickets();
			url += "&notDelivered=" + logout.getNotDeliveredTickets();
			url += "&onHold=" + logout.getOnHoldCancelReturnTickets();
			url += "&totalDelivered=" + logout.getDeliveredTickets();
			url += "&totalTickets=" + logout.getTotalTickets();
			url += "&truckID=" + SharedPrefsUtils.Truck.getTruckId();
			url += "&startTotalizer=" + URLEncoder.encode(logout.getStartTotalizer(), "UTF-8");
			url += "&endTotalizer=" + URLEncoder.encode(logout.getEndTotalizer(), "UTF-8");
			url += "&totalgallons=" + URLEncoder.encode(logout.getTotalTotalizer(), "UTF-8");
			url += "&startTotalizer2=" + URLEncoder.encode(logout.getStartTotalizer2(), "UTF-8");
			url += "&endTotalizer2=" + URLEncoder.encode(logout.getEndTotalizer2(), "UTF-8");
			url += "&totalgallons2=" + URLEncoder.encode(logout.getTotalTotalizer2(), "UTF-8");
			url += "&ESVGallons=";
			url += "&NumberESV";
			url += "&DateESV=";
			url += "&driverID=" + SharedPrefsUtils.Driver.getDriverId();
			url += "&shift_id=" + SharedPrefsUtils.Driver.getShiftId();
			url += "&cumulative_start_totalizer=" + URLEncoder.encode(logout.getStartCumulativeTotalizer(), "UTF-8");
			url += "&cumulative_end_totalizer=" + URLEncoder.encode(logout.getEndCumulativeTotalizer(), "UTF-8");
			url += "&cumulative_total_totalizer=" + URLEncoder.encode(logout.getTotalCumulativeTotalizer(), "UTF-8");
			url += mobileOrgUserParams();
			// tanksList is sent as the list's toString text, encoded, rather than as JSON.
			url += "&tanksList=" + URLEncoder.encode(logout.getTanksList().toString(), "UTF-8");
			url += "&full_logout_datetime=" + URLEncoder.encode(logout.getFullLogoutDateTime(), "UTF-8");
			
			// orders to return are sent as the message data of the transaction
			if(logout.getOrdersToReturn().size() > 0){
				// Unlike the pump-out and meter-reading messages, this JSON is URL-encoded before
				// it is stored, and no order id is set. getOrdersToReturn must be non-null for
				// either branch, and an empty list takes the URL-only overload.
				String postMsgData = URLEncoder.encode(new Gson().toJson(logout.getOrdersToReturn()), "UTF-8");
				Transaction transaction = new Transaction();
				transaction.setRequest(url);
				transaction.setMessageData(postMsgData);
				transaction.setType(TransactionTypeUtil.TransactionType.Logout);
				rtnFlag = SolvaViaApp.transDBConn.insertTransaction(transaction);
			}else{
				rtnFlag = SolvaViaApp.transDBConn.insertTransaction(url, TransactionTypeUtil.TransactionType.Logout);
			}
		}catch(Exception e){
			Log.e("DDPro", e.getMessage(), e);
		}
		return rtnFlag;
	}
	
	/**
	 * The base URL is set outside the try while all parameters are added inside it. accountId goes
	 * into the insertTransaction slot that other callers fill with an order id, and georesult
	 * records the driver's user name and the current time as text.
	 */
	public boolean insertUpdateGeoCodeRequest(String accountId, TrackingPing trackingPing){
		String url = BASEURL_SMARTCONNECT + ApiObjects.GPS_SAVE_GEOCODE.REQUEST_GPS_SAVE_GEOCODE;
		boolean rtnFlag = false;
		try{
			url += "updateFlag=false";
			url += "&account_id=" + URLEncoder.encode(accountId, "UTF-8");
			url += "&longitude=" + trackingPing.getLongitude();
			url += "&latitude=" + trackingPing.getLatitude();
			url += "&georesult=" + URLEncoder.encode("Manually GeoCoded by driver: " + SharedPrefsUtils.Driver.getUserName() + " on " + DateTimeUtils.dateTimeFormatter(new Date()), "UTF-8");
			
			url += mobileOrgUserParams();
			
			rtnFlag = SolvaViaApp.transDBConn.insertTransaction(accountId, url, TransactionTypeUtil.TransactionType.Geocode);
		}catch(Exception ex){
			Log.e("DDPro-Service", ex.getMessage(), ex);
		}
		return rtnFlag;
	}
	
	/**
	 * Inserts one Loading transaction per entry and, after each successful insert, marks that
	 * entry as sent through driverShiftLoadingDAO with flag "1". The return value reflects only
	 * the last insert; for example, if the first of two fails and the second succeeds, true is
	 * returned and the first stays unmarked. An empty list returns false.
	 */
	public boolean insertDriverShiftLoadingRequest(ArrayList<DriverShiftLoading> driverShiftLoadings){
		boolean rtnFlag = false;
		try{
			for(DriverShiftLoading driverShiftLoading : driverShiftLoadings){
				String url = BASEURL_SMARTCONNECT + ApiObjects.DRIVER_SHIFT_LOAD.REQUEST_LOAD;
				url += "loading_id=" + driverShiftLoading.getLoadingId();
				url += "&tank_id=" + driverShiftLoading.getTankId();
				url += "&product_id=" + driverShiftLoading.getProductId();
				url += "&source_type=" + driverShiftLoading.getSourceType();
				url += "&source_depot=" + driverShiftLoading.getSourceDepot();
				url += "&source_truck=" + driverShiftLoading.getSourceTruck();
				url += "&source_other=" + URLEncoder.encode(driverShiftLoading.getSourceOther(), "UTF-8");
				url += "&action_type=" + URLEncoder.encode(driverShiftLoading.getActionType(), "UTF-8");
				
				url += "&before_action_quantity=" + driverShiftLoading.getBeforeActionQty();
				url += "&after_action_quantity=" + driverShiftLoading.getAfterActionQty();
				url += "&change_quantity=" + driverShiftLoading.getChangeQty();
				url += "&before_action_percentage=" + driverShiftLoading.getBeforeActionPerc();
				url += "&after_action_percentage=" + driverShiftLoading.getAfterActionPerc();
				
				url += "&temperature=" + driverShiftLoading.getTemperature();
				url += "&pressure=" + driverShiftLoading.getPressure();
				url += "&memo=" + URLEncoder.encode(driverShiftLoading.getMemo(), "UTF-8");
				url += "&latitude=" + driverShiftLoading.getLatitude();
				url += "&longitude=" + driverShiftLoading.getLongitude();
				url += "&date_time=" + URLEncoder.encode(driverShiftLoading.getDateTime(), "UTF-8");
				
				url += "&shift_id=" + SharedPrefsUtils.Driver.getShiftId();
				url += "&truck_id=" + SharedPrefsUtils.Truck.getTruckId();
				
				url += mobileOrgUserParams();
				
				rtnFlag = SolvaViaApp.transDBConn.insertTransaction(url, TransactionTypeUtil.TransactionType.Loading);

				if (rtnFlag)
					StateDB.driverShiftLoadingDAO.updateLoadingSentFlag(driverShiftLoading, "1");

			}
		}catch(Exception ex){
			Log.e("DDPro-Service", ex.getMessage(), ex);
		}
		return rtnFlag;
	}

	/**
	 * Returns the URL instead of storing or sending it. If a null getter value makes encode throw,
	 * the URL built up to that point is still returned without the remaining parameters.
	 */
	public String createTrackingPingRequest(TrackingPing trackingPing) {
		String url = BASEURL_SMARTCONNECT + ApiObjects.GPS_TRACKING.REQUEST_GPS_UPDATE;
		try {
			url += "lat=" + trackingPing.getLatitude();
			url += "&lon=" + trackingPing.getLongitude();
			url += "&utc=" + URLEncoder.encode(trackingPing.getDateTime(), "UTF-8");
			url += "&sdate=" + URLEncoder.encode(trackingPing.getDate(), "UTF-8");
			url += "&altitude=" + URLEncoder.encode(trackingPing.getAltitude(), "UTF-8");
			url += "&speed=" + URLEncoder.encode(trackingPing.getSpeed(), "UTF-8");
			url += "&heading=" + URLEncoder.encode(trackingPing.getHeading(), "UTF-8");
			url += "&provider=" + URLEncoder.encode(trackingPing.getProvider(), "UTF-8");
			// The truck id comes from the ping itself, while the route and driver ids come from
			// preferences.
			url += "&truck_id=" + trackingPing.getTruckId();
			url += "&route_id=" + SharedPrefsUtils.Driver.getRouteId();
			url += "&driver_id=" + SharedPrefsUtils.Driver.getDriverId();

			url += mobileOrgUserParams();
		} catch (Exception ex) {
			Log.e("DDPro-Service", ex.getMessage(), ex);
		}
		return url;
	}
	
	/**
	 * Returns only a query string, with no base URL or leading separator, so the caller chooses
	 * the endpoint. The document blob is URL-encoded into it, PARAM_HTTP_REQ_ID carries the
	 * document's request id, and on failure the string built so far is returned.
	 */
	public String createDocumentRequest(Document document){
		String url = "";
		try{
			url += "order_id=" + document.getOrderId();
			url += "&document_type_id=" + DocumentTypeUtil.getDocumentTypeId(document.getDocType());					
			url += "&document_date=" + URLEncoder.encode(document.getDocDate(), "UTF-8");
			url += "&blob_size=" + document.getBlobSize();
			url += "&document=" + URLEncoder.encode(document.getDocBlob(), "UTF-8");
			url += "&file_type=" + document.getFileType();
			url += "&driver_id=" + document.getDriverId();
			url += "&shift_id=" + document.getShiftId();
			url += "&mobile_order_id=" + document.getOrderId();
			
			url += ApiObjects.PARAM_HTTP_REQ_ID + document.getDocRequestId();
			url += mobileOrgUserParams();
		}catch(Exception ex){
			Log.e("DDPro-Service", ex.getMessage(), ex);
		}
		return url;
	}	
		
	/**
	 * Builds a form body whose gridArrayColl_Orders value is a one-element JSON array. The array
	 * text itself is not URL-encoded, though ord_date and remarks are encoded inside it. ord_qty
	 * and tanksize both take the customer's tank size, ord_type_id is fixed at 2, an empty prod_id
	 * field follows, and "" is returned if anything throws.
	 */
	public static String createAndOpenOrderPostParams(CustomerDetailsObj customerDetailsObj){
		String postParams = "";
		try{
			JSONObject paramObject = new JSONObject();
			paramObject.put("account_id", customerDetailsObj.getAccountNum());
			paramObject.put("prod_id", customerDetailsObj.getProductId());
			paramObject.put("ord_date", URLEncoder.encode(DateTimeUtils.dateFormatter(new Date()), "UTF-8"));
			paramObject.put("remarks", URLEncoder.encode("", "UTF-8"));
			paramObject.put("ord_qty", customerDetailsObj.getTankSize());
			paramObject.put("tanksize", customerDetailsObj.getTankSize());
			paramObject.put("ord_type_id", 2);
			paramObject.put("fill_type_id", "");
			paramObject.put("fill_type", "");
			paramObject.put("fixed_delivery", "");
			paramObject.put("fixed_amount", "");

			JSONArray array = new JSONArray();
			array.put(paramObject);
			String jsonStr = array.toString();
			String postMsg = "gridArrayColl_Orders=" + jsonStr;
			postMsg += "&prod_id=";
			
			postParams = postMsg;
		}catch(Exception e){
			Log.e("DDPro", e.getMessage(), e);
		}
		return postParams;
	}
	
	/** The org and user parameters that end every mobile request, each URL-encoded. */
	private static String mobileOrgUserParams() throws UnsupportedEncodingException {
		// UnsupportedEncodingException cannot arise for UTF-8, yet it must be declared; a null org
		// or user name throws NullPointerException instead, and every caller here invokes this
		// inside a try.
		return ApiObjects.PARAM_MOB_ORG_NAME + URLEncoder.encode(SharedPrefsUtils.BranchSettings.getOrgName(), "UTF-8")
				+ ApiObjects.PARAM_MOB_USER_NAME + URLEncoder.encode(SharedPrefsUtils.Driver.getUserName(), "UTF-8");
	}

	/**
	 * Form-encoded body with the account number, route, driver, login and today's date, and
	 * driver_created is always true. Because postMsg grows step by step, an exception returns the
	 * part built so far rather than "".
	 */
	public static String createAssignOrderParams(CustomerDetailsObj customerDetailsObj){
		String postMsg = "";
		try{
			postMsg =  "account_id=" + URLEncoder.encode(String.valueOf(customerDetailsObj.getAccountNum()), "UTF-8");
			postMsg += "&route_id=" + String.valueOf(SharedPrefsUtils.Driver.getRouteId());
			postMsg += "&driver_id=" + String.valueOf(SharedPrefsUtils.Driver.getDriverId());
			postMsg += "&driver_login=" + URLEncoder.encode(SharedPrefsUtils.Driver.getUserName(), "UTF-8");
			postMsg += "&selected_date=" + URLEncoder.encode(DateTimeUtils.dateFormatter(new Date()), "UTF-8");
			postMsg += "&driver_created=true";
		}catch(Exception e){
			Log.e("DDPro-Service", e.getMessage(), e);
		}
		return postMsg;
	}
	
	/**
	 * Static, so it relies on BASEURL_SMARTCONNECT having been set by an instance or by
	 * resetSmartConnectBaseURL. It rebuilds a login URL from stored preferences alone, with
	 * login_datetime set to now. A truck id of -1 is sent as 0, while 12 gives truck_id=12.
	 */
	public static String createSimpleLoginRequest(){
		String url = BASEURL_SMARTCONNECT + ApiObjects.LOGIN.REQUEST_SIMPLE_LOGIN;
		try{
			url += "org_name=" + URLEncoder.encode(SharedPrefsUtils.BranchSettings.getOrgName(), "UTF-8");
			url += "&user_name=" + URLEncoder.encode(SharedPrefsUtils.Driver.getUserName(), "UTF-8");
			url += "&password=" + URLEncoder.encode(SharedPrefsUtils.Driver.getPassword(), "UTF-8");
			int i = SharedPrefsUtils.Truck.getTruckId();
			if (i != -1)
				url += "&truck_id=" + i;
			else
				url += "&truck_id=0";
			url += "&truckIP=192.168.0.154";
			url += "&pumpMeter=0";
			url += "&login_datetime=" + URLEncoder.encode(DateTimeUtils.dateTimeFormatter(new Date()),  "UTF-8");	
		}catch(Exception ex){
			Log.e("DDPro-Service", ex.getMessage(), ex);
		}
		return url;
	}

}
