/*
 * Maps product IDs 1 to 3 to TYPE, and setDeliveryProductType stores a chosen product's ID in the
 * delivery settings preferences.
 */
package solvavia.vertrax.com.solvavia.utility.type;

import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;

public class DeliveryProductTypeUtil {

	public static final int PROPANE = 1;
	public static final int FUEL = 2;
	public static final int FUEL_TANKS = 3;

	public enum TYPE {
		PROPANE, FUEL, FUEL_TANKS
	}

	public static TYPE getDeliveryProductType(int productId) {
		// Unknown IDs fall back to FUEL_TANKS, not PROPANE, so 0 or 4 read as fuel tanks.
		TYPE rtnVal = TYPE.FUEL_TANKS;

		switch (productId) {
		case PROPANE:
			rtnVal = TYPE.PROPANE;
			break;
		case FUEL:
			rtnVal = TYPE.FUEL;
			break;
		case FUEL_TANKS:
			rtnVal = TYPE.FUEL_TANKS;
			break;
		}

		return rtnVal;

	}

	/**
	 * A null argument throws NullPointerException from the switch.
	 */
	public static void setDeliveryProductType(TYPE productId) {

		switch (productId) {
		case PROPANE:
			SharedPrefsUtils.DeliverySettings
					.setDeliveryProductFlag(PROPANE);
			break;
		case FUEL:
			SharedPrefsUtils.DeliverySettings
					.setDeliveryProductFlag(FUEL);
			break;
		case FUEL_TANKS:
			SharedPrefsUtils.DeliverySettings
					.setDeliveryProductFlag(FUEL_TANKS);
			break;
		}
	}
}
