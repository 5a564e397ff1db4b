/*
 * Maps intraday order status ids, held as numeric strings, to localized display labels and tests
 * whether an integer status means newly assigned.
 */
package solvavia.vertrax.com.solvavia.utility.type;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;

public class IntradayOrderStatusTypeUtil {

	public static enum Status {
		NO_INTRADAY_ACTIVITY, NEWLY_ASSIGNED, ACK_NEWLY_ASSIGNED,DRIVER_OFFLINE_ASSIGNED
	}

	/**
	 * Ids are compared as strings, so a caller holding an int status must convert it first, as
	 * isOrderNewlyAssigned does with String.valueOf.
	 */
	public static final String NO_INTRADAY_ACTIVITY = "0";
	public static final String NEWLY_ASSIGNED = "1";
	public static final String ACK_NEWLY_ASSIGNED = "2";
	public static final String DRIVER_OFFLINE_ASSIGNED = "7";

	/**
	 * Labels are read through the static SolvaViaApp.mCtx. ACK_NEWLY_ASSIGNED ("2") has no
	 * case, so like any unknown id it gets the not-applicable label. A null id throws
	 * NullPointerException.
	 */
	public static String getIntradayOrderStatusLabel(String orderStatusId) {
		String rtnStr = null;
		switch (orderStatusId) {
		case NO_INTRADAY_ACTIVITY:
			rtnStr = SolvaViaApp.mCtx.getResources().getString(R.string.None);
			break;
		case NEWLY_ASSIGNED:
			rtnStr = SolvaViaApp.mCtx.getResources().getString(R.string.NEW_exclam);
			break;
		case DRIVER_OFFLINE_ASSIGNED:
			rtnStr = SolvaViaApp.mCtx.getResources().getString(R.string.Offline);
			break;
		default:
			rtnStr = SolvaViaApp.mCtx.getResources().getString(R.string.Not_Applicable_abbr);
			break;
		}
		return rtnStr;

	}
	
	/**
	 * Compares the decimal text of the int with NEWLY_ASSIGNED, so only 1 gives true; 0, 2 or 7
	 * give false.
	 */
	public static boolean isOrderNewlyAssigned(int orderStatusId){
		boolean rtnFlag = false;
		if(String.valueOf(orderStatusId).equals(IntradayOrderStatusTypeUtil.NEWLY_ASSIGNED)){
			rtnFlag = true;
		}
		return rtnFlag;
	}

}
