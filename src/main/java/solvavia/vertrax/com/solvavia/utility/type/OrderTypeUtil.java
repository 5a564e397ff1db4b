/*
 * Maps an order type id string to a fixed English name.
 */
package solvavia.vertrax.com.solvavia.utility.type;

public class OrderTypeUtil {

	public static enum TYPE {
		CALL_IN, AUTOMATIC, SCHEDULED
	}

	public static final String CALL_IN = "1";
	public static final String AUTOMATIC = "2";
	public static final String SCHEDULED = "3";

	/**
	 * The names are literals, not resources, so they are not localized; unknown ids give "N/A" and
	 * null throws NullPointerException.
	 */
	public static String getOrderStatus(String typeId) {
		String rtnStr = "N/A";
		switch (typeId) {
		case CALL_IN:
			rtnStr = "Call in";
			break;
		case AUTOMATIC:
			rtnStr = "Automatic";
			break;
		case SCHEDULED:
			rtnStr = "Scheduled";
			break;
		}
		return rtnStr;

	}

}
