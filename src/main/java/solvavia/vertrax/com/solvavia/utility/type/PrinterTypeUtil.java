/*
 * Converts printer types between an int id, the TYPE enum and a display label read from
 * R.array.array_printers. Each lookup starts from the Zebra value and only replaces it on a match,
 * so an unknown id or label resolves to Zebra.
 */
package solvavia.vertrax.com.solvavia.utility.type;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;

public class PrinterTypeUtil {
	/**
	 * Indexes 0 and 1 of R.array.array_printers must stay in the same order as ZEBRA_ID and
	 * COGNITIVE_ID. The labels are read once at class load through SolvaViaApp.mCtx.
	 */
	public static final String ZEBRA_LABEL = SolvaViaApp
			.mCtx.getResources()
			.getStringArray(R.array.array_printers)[0];
	public static final String COGNITIVE_LABEL = SolvaViaApp
			.mCtx.getResources()
			.getStringArray(R.array.array_printers)[1];

	public static enum TYPE {
		ZEBRA, COGNITIVE
	}

	public static final int ZEBRA_ID = 0;
	public static final int COGNITIVE_ID = 1;

	/**
	 * Any id other than 1 yields ZEBRA, including negative or out-of-range ids.
	 */
	public static TYPE getPrinterType(int printerTypeId) {
		PrinterTypeUtil.TYPE type = TYPE.ZEBRA;
		switch (printerTypeId) {
		case ZEBRA_ID:
			type = TYPE.ZEBRA;
			break;
		case COGNITIVE_ID:
			type = TYPE.COGNITIVE;
			break;
		}
		return type;
	}

	/**
	 * Ids other than 0 and 1 return ZEBRA_LABEL.
	 */
	public static String getPrinterTypeLabel(int printerTypeId) {
		String typeStr = ZEBRA_LABEL;
		switch (printerTypeId) {
		case ZEBRA_ID:
			typeStr = ZEBRA_LABEL;
			break;
		case COGNITIVE_ID:
			typeStr = COGNITIVE_LABEL;
			break;
		}
		return typeStr;
	}

	public static int getPrinterTypeId(PrinterTypeUtil.TYPE type) {
		int typeInt = ZEBRA_ID;
		switch (type) {
		case ZEBRA:
			typeInt = ZEBRA_ID;
			break;
		case COGNITIVE:
			typeInt = COGNITIVE_ID;
			break;
		}
		return typeInt;
	}

	/**
	 * Only an exact, case-sensitive match with COGNITIVE_LABEL gives COGNITIVE_ID; every other
	 * string, including a lowercased label, gives ZEBRA_ID, and null throws NullPointerException.
	 */
	public static int getPrinterTypeId(String driverType) {
		int rtnPrinterType = ZEBRA_ID;
		if (driverType.equals(COGNITIVE_LABEL)) {
			rtnPrinterType = COGNITIVE_ID;
		}
		return rtnPrinterType;
	}
}
