/*
 * Converts delivery mode IDs 1 to 4 to the TYPE enum. setDeliveryModeType writes a chosen mode's
 * ID into the delivery settings preferences, and getDeliveryModeType reads the same values back.
 */
package solvavia.vertrax.com.solvavia.utility.type;

import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;

public class DeliveryModeTypeUtil {

	public static final int PROPANE_FUEL_ID = 1;
	public static final int CYLINDER_ID = 2;
	public static final int METER_READING_ID = 3;
	public static final int SERVICE_ID = 4;

	
	public enum TYPE {
		PROPANE_FUEL, CYLINDER, METER_READING, SERVICE
	}


	/**
	 * Unknown IDs, such as 0 or 5, fall back to PROPANE_FUEL.
	 */
	public static TYPE getDeliveryModeType(int modeId) {
		TYPE rtnVal =  TYPE.PROPANE_FUEL;
		
		switch (modeId) {
		case PROPANE_FUEL_ID:
			rtnVal = TYPE.PROPANE_FUEL;
			break;
		case CYLINDER_ID:
			rtnVal = TYPE.CYLINDER;
			break;
		case METER_READING_ID:
			rtnVal = TYPE.METER_READING;
			break;
		case SERVICE_ID:
			rtnVal = TYPE.SERVICE;
			break;
		}

		return rtnVal;

	}

	/**
	 * A null argument throws NullPointerException from the switch. Each constant persists its ID
	 * constant; for example, SERVICE stores 4.
	 */
	public static void setDeliveryModeType(TYPE modeId) {

		switch (modeId) {
		case PROPANE_FUEL:
			SharedPrefsUtils.DeliverySettings.setDeliveryModeFlag(PROPANE_FUEL_ID);
			break;
		case CYLINDER:
			SharedPrefsUtils.DeliverySettings.setDeliveryModeFlag(CYLINDER_ID);
			break;
		case METER_READING:
			SharedPrefsUtils.DeliverySettings.setDeliveryModeFlag(METER_READING_ID);
			break;
		case SERVICE:
			SharedPrefsUtils.DeliverySettings.setDeliveryModeFlag(SERVICE_ID);
			break;
		}
	}

}
