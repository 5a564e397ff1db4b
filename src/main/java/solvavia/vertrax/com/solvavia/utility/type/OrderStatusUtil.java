/*
 * Interprets order status ids, kept as numeric strings, for display, map pins, action checks and
 * database filters. Each method switches on the same string constants, so a status's label, list
 * icon and map pin are chosen independently and can differ: a held order shows the open map pin
 * but the held/cancelled/returned list icon. The three get...OrderStatusIds methods return quoted
 * id lists built from these constants and agree with isOrderCompleted on which ids are open.
 */
package solvavia.vertrax.com.solvavia.utility.type;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;

public class OrderStatusUtil {

	public enum STATUS_TYPE{
		ASSIGNED, ROUTED, DELIVERED, CANCELLED, HELD, NO_DELIVERY, RETURNED, RESERVED, PAYMENT, LEAKTEST, METER_RD, CYL_EXCH
	}
	
	/**
	 * Int forms of three status codes; each equals the numeric value of the string constant with
	 * the same name.
	 */
	public static final int ASSIGNED_ID=2;
	public static final int ROUTED_ID=3;
	public static final int DELIVERED_ID=4;
	
	public static final String CREATED = "1";
	public static final String ASSIGNED="2";
	public static final String ROUTED="3";
	public static final String DELIVERED="4";
	public static final String CANCELLED="5";
	public static final String HELD="6";
	public static final String NO_DELIVERY="7";
	public static final String RETURNED="8";
	public static final String RESERVED="12";
	public static final String PAYMENT="13";	
	public static final String LEAKTEST="14";	
	public static final String METER_RD="15";	
	public static final String CYL_EXCH="16";
	public static final String PUMP_OUT="17";
	
	
	/**
	 * Meter reading and cylinder exchange share the Completed label with delivered, while payment,
	 * leak test and pump out show a miscellaneous-action label. CREATED, RESERVED and any unlisted
	 * id fall to the not-applicable label; a null id throws NullPointerException.
	 */
	public static String getOrderStatusLabel(String statusId) {
		String rtnStr = null;
		switch (statusId) {
		case ASSIGNED:
			rtnStr = SolvaViaApp.mCtx.getResources().getString(R.string.Open_Assigned);	
			break;
		case ROUTED:
			rtnStr = SolvaViaApp.mCtx.getResources().getString(R.string.Open_Routed);	
			break;
		case DELIVERED:
			rtnStr = SolvaViaApp.mCtx.getResources().getString(R.string.Completed);
			break;	
		case CANCELLED:
			rtnStr = SolvaViaApp.mCtx.getResources().getString(R.string.Cancelled);	
			break;
		case HELD:
			rtnStr = SolvaViaApp.mCtx.getResources().getString(R.string.Held);	
			break;
		case NO_DELIVERY:
			rtnStr = SolvaViaApp.mCtx.getResources().getString(R.string.No_Delivery);	
			break;
		case RETURNED:
			rtnStr = SolvaViaApp.mCtx.getResources().getString(R.string.Returned);	
			break;
		case PAYMENT:
		case LEAKTEST:
		case PUMP_OUT:
			rtnStr = SolvaViaApp.mCtx.getResources().getString(R.string.Misc_Action);	
			break;
		case METER_RD:
		case CYL_EXCH:
			rtnStr = SolvaViaApp.mCtx.getResources().getString(R.string.Completed);
			break;
		default:
			rtnStr = SolvaViaApp.mCtx.getResources().getString(R.string.Not_Applicable_abbr);
			break;
		}
		return rtnStr;

	}
		
	/**
	 * CREATED, RESERVED, PAYMENT, LEAKTEST, PUMP_OUT and unknown ids take the default, which is
	 * the same open icon as assigned and routed.
	 */
	public static void setOrderStatusIcon(TextView view,final String statusId) {		
		switch (statusId) {
		case ASSIGNED:
		case ROUTED:
			view.setBackgroundResource(R.drawable.status_icon_open);
			break;
		case DELIVERED:
		case NO_DELIVERY:
		case METER_RD:
		case CYL_EXCH:
			view.setBackgroundResource(R.drawable.status_icon_finished);
			break;
		case CANCELLED:
		case HELD:
		case RETURNED:
			view.setBackgroundResource(R.drawable.status_icon_held_cancel_returned);
			break;
		default:
			view.setBackgroundResource(R.drawable.status_icon_open);
			break;
		}
	}
	
	/**
	 * Unlike the list icon, cancelled, held and returned share the open pin, and no delivery gets
	 * its own pin. The default action-done pin covers CREATED, RESERVED, PAYMENT, LEAKTEST,
	 * PUMP_OUT and unknown ids.
	 */
	public static Drawable getOrderStatusDrawableForMap(Context ctx, String orderStatus){
		Drawable statusDrawable = null;
		switch(orderStatus){
			case ASSIGNED:
			case ROUTED:
				statusDrawable = ctx.getResources().getDrawable(R.drawable.openticketpin);
				break;
			case DELIVERED:
			case METER_RD:
			case CYL_EXCH:
				statusDrawable= ctx.getResources().getDrawable(R.drawable.deliveredticketpin);
				break;
			case NO_DELIVERY:
				statusDrawable= ctx.getResources().getDrawable(R.drawable.nodeliveryticketpin);
				break;
			case CANCELLED:
			case HELD:
			case RETURNED:
				statusDrawable =  ctx.getResources().getDrawable(R.drawable.openticketpin);
				break;
			default:
				statusDrawable =  ctx.getResources().getDrawable(R.drawable.actiondoneticketpin);
				break;
		}	
		return statusDrawable;
	}
	
	/**
	 * Only cancelled, held and returned block actions; every other string, including unknown ones,
	 * returns true.
	 */
	public static boolean isOrderValidForAction(String orderStatus){
		boolean rtnFlag = true;
		
		switch(orderStatus){
			case CANCELLED:
			case HELD:
			case RETURNED:
				rtnFlag = false;
				break;
			default:
				rtnFlag = true;
				break;
		}	
		
		return rtnFlag;
	}
	
	/**
	 * Only created, assigned and routed count as not completed, so any other id, even an
	 * unrecognised one such as "99", is reported as completed.
	 */
	public static boolean isOrderCompleted(String orderStatusId) {
		boolean rtnFlag = true;
		switch (orderStatusId) {
		case CREATED:
		case ASSIGNED:
		case ROUTED:
			rtnFlag = false;
			break;
		default:
			rtnFlag = true;
			break;
		}
		return rtnFlag;
	}
	
	/**
	 * True only for delivered or no delivery; cylinder exchange and meter reading are not treated
	 * as finished here.
	 */
	public static boolean isBulkOrderFinished(String statusId) {
		boolean rtnFlag = false;
		switch (statusId) {		
		case DELIVERED:
		case NO_DELIVERY:
			rtnFlag = true;
			break;			
		}
		return rtnFlag;
	}
	
	public static boolean isCylinderExchangeOrderFinished(String statusId) {
		boolean rtnFlag = false;
		switch (statusId) {		
		case CYL_EXCH:
			rtnFlag = true;
			break;			
		}
		return rtnFlag;
	}
	
	/**
	 * Yields the text " ('4', '7', '15', '16') ", a parenthesised list of quoted ids with a space
	 * on each side, shaped to follow an SQL IN keyword.
	 */
	public static String getFinishedOrderStatusIds(){
		final String finishedOrderStatus = 
				" ('"  + OrderStatusUtil.DELIVERED +"'"+ ", " + "'" + OrderStatusUtil.NO_DELIVERY+"'"+  
						", '"+ OrderStatusUtil.METER_RD+"'"+ ", " + "'" + OrderStatusUtil.CYL_EXCH+"'"+ 
						") ";
		return finishedOrderStatus;
	}
	
	/**
	 * Yields " ('1', '2', '3') ", the same three ids that isOrderCompleted treats as open.
	 */
	public static String getOpenOrderStatusIds(){
		final String openOrderStatus = 
				" ('"+ OrderStatusUtil.CREATED + "'"+  ", "+"'"+OrderStatusUtil.ASSIGNED+"'"+ 
					", "+"'"+ OrderStatusUtil.ROUTED+"') ";
		return openOrderStatus;
	}
	
	/**
	 * Yields " ('5', '6', '8') ", the same ids for which isOrderValidForAction returns false.
	 */
	public static String getHeldCancelledReturnedOrderStatusIds(){
		final String holdCancelReturnedOrderStatus = 
				" ('"+OrderStatusUtil.CANCELLED+"', "+"'"+OrderStatusUtil.HELD+"', "+"'" + OrderStatusUtil.RETURNED+"') ";
		return holdCancelReturnedOrderStatus;
	}
}
