/*
 * Converts meter types between three forms: an int id, the TYPE enum and a display label taken
 * from R.array.array_meters. The int ids double as indexes into that array, so each label is the
 * array entry at its id. Any id outside 0 to 3 falls back to LCR in both getMeterType and
 * getMeterTypeLabel.
 */
package solvavia.vertrax.com.solvavia.utility.type;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;

public class MeterTypeUtil {

	/**
	 * The order of R.array.array_meters must follow these values, because they are used directly
	 * as array indexes below.
	 */
	public static final int LCR_ID = 0;
	public static final int NEPTUNE_ID = 1;
	public static final int LIQUIP_ID = 2;
	public static final int MIDCOM_ID = 3;

	/**
	 * Labels are read once, when the class is first loaded. SolvaViaApp.mCtx must be
	 * usable by then, and a later locale change does not update them.
	 */
	private static final String LCR_LABEL = SolvaViaApp.mCtx
			.getResources().getStringArray(R.array.array_meters)[LCR_ID];
	private static final String NEPTUNE_LABEL = SolvaViaApp
			.mCtx.getResources()
			.getStringArray(R.array.array_meters)[NEPTUNE_ID];
	private static final String LIQUIP_LABEL = SolvaViaApp
			.mCtx.getResources()
			.getStringArray(R.array.array_meters)[LIQUIP_ID];
	private static final String MIDCOM_LABEL = SolvaViaApp
			.mCtx.getResources()
			.getStringArray(R.array.array_meters)[MIDCOM_ID];

	public static enum TYPE {
		LCR, NEPTUNE, LIQUIP, MIDCOM
	}

	public static TYPE getMeterType(int meterTypeId) {
		TYPE rtnVal = TYPE.LCR;
		switch (meterTypeId) {
		case LCR_ID:
			rtnVal = TYPE.LCR;
			break;
		case NEPTUNE_ID:
			rtnVal = TYPE.NEPTUNE;
			break;
		case LIQUIP_ID:
			rtnVal = TYPE.LIQUIP;
			break;
		case MIDCOM_ID:
			rtnVal = TYPE.MIDCOM;
			break;
		}
		return rtnVal;
	}

	/**
	 * A label matches when it equals the stored label exactly or its fully lowercased form. Mixed
	 * case that is neither, or any unknown text, returns 0, which is LCR_ID. Example: if
	 * NEPTUNE_LABEL were "Neptune", both "Neptune" and "neptune" would give 1, but "NEPTUNE" would
	 * give 0. A null label throws NullPointerException.
	 */
	public static int getMeterTypeId(String meterTypeLabel) {
		int rtnVal = 0;
		if (meterTypeLabel.equals(LCR_LABEL)
				|| meterTypeLabel.equals(LCR_LABEL.toLowerCase())) {
			rtnVal = LCR_ID;
		} else if (meterTypeLabel.equals(NEPTUNE_LABEL)
				|| meterTypeLabel.equals(NEPTUNE_LABEL.toLowerCase())) {
			rtnVal = NEPTUNE_ID;
		} else if (meterTypeLabel.equals(LIQUIP_LABEL)
				|| meterTypeLabel.equals(LIQUIP_LABEL.toLowerCase())) {
			rtnVal = LIQUIP_ID;
		} else if (meterTypeLabel.equals(MIDCOM_LABEL)
				|| meterTypeLabel.equals(MIDCOM_LABEL.toLowerCase())) {
			rtnVal = MIDCOM_ID;
		}

		return rtnVal;
	}

	public static String getMeterTypeLabel(int meterTypeId) {
		String rtnVal = LCR_LABEL;
		switch (meterTypeId) {
		case LCR_ID:
			rtnVal = LCR_LABEL;
			break;
		case NEPTUNE_ID:
			rtnVal = NEPTUNE_LABEL;
			break;
		case LIQUIP_ID:
			rtnVal = LIQUIP_LABEL;
			break;
		case MIDCOM_ID:
			rtnVal = MIDCOM_LABEL;
			break;
		}
		return rtnVal;
	}
}
