/*
 * Translates between stored integer action IDs and the TYPE enum, in both directions. Each ID
 * equals the ordinal of its enum constant, but the mapping is written out in switches, so
 * reordering the enum does not change stored IDs.
 */
package solvavia.vertrax.com.solvavia.utility.type;

public class ActionTypeUtil {

	public static final int BULK_ID = 0;
	public static final int PUMP_OUT_ID = 1;
	public static final int CYLINDER_EXCHANGE_ID = 2;
	public static final int METER_READING_ID = 3;
	public static final int PAYMENT_RECEIPT_ID = 4;
	public static final int LEAK_TEST_ID = 5;

    public static final int SERVICE_TASK1_ID = 6;

	public enum TYPE {
		BULK, PUMP_OUT, CYLINDER_EXCHANGE, METER_READING, PAYMENT_RECEIPT, LEAK_TEST, SERVICE_TASK1
	}

	/**
	 * Returns null for any ID outside 0 to 6, so callers must check the result before switching on
	 * it or calling methods on it.
	 */
	public static TYPE getActionType(int actionTypeId) {
		TYPE actionType = null;

		switch (actionTypeId) {
		case BULK_ID:
			actionType = TYPE.BULK;
			break;
		case PUMP_OUT_ID:
			actionType = TYPE.PUMP_OUT;
			break;
		case CYLINDER_EXCHANGE_ID:
			actionType = TYPE.CYLINDER_EXCHANGE;
			break;
		case METER_READING_ID:
			actionType = TYPE.METER_READING;
			break;
		case PAYMENT_RECEIPT_ID:
			actionType = TYPE.PAYMENT_RECEIPT;
			break;
		case LEAK_TEST_ID:
			actionType = TYPE.LEAK_TEST;
			break;
		case SERVICE_TASK1_ID:
			actionType = TYPE.SERVICE_TASK1;
			break;

		}

		return actionType;
	}

	/**
	 * actionType must not be null, since switching on a null enum throws NullPointerException.
	 * Every constant has a case, so -1 comes back only for a constant added without one.
	 */
	public static int getActionTypeId(TYPE actionType) {
		int statusTypeId = -1;

		switch (actionType) {
		case BULK:
			statusTypeId = BULK_ID;
			break;
		case PUMP_OUT:
			statusTypeId = PUMP_OUT_ID;
			break;
		case CYLINDER_EXCHANGE:
			statusTypeId = CYLINDER_EXCHANGE_ID;
			break;
		case METER_READING:
			statusTypeId = METER_READING_ID;
			break;
		case PAYMENT_RECEIPT:
			statusTypeId = PAYMENT_RECEIPT_ID;
			break;
		case LEAK_TEST:
			statusTypeId = LEAK_TEST_ID;
			break;
        case SERVICE_TASK1:
            statusTypeId = SERVICE_TASK1_ID;
            break;
		}

		return statusTypeId;
	}

}
