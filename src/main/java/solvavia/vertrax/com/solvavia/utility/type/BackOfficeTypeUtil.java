/*
 * Maps back-office systems between integer IDs, the TYPE enum and display labels read from a
 * string-array resource. It also parses date strings in a format chosen by a pricing setting. The
 * ID constants 0 to 15 index that array and match the enum ordinals, yet every lookup goes through
 * explicit switches or comparisons. Each lookup falls back to the RCC_ID entry rather than
 * failing, so an unknown ID or label quietly becomes that back office. Labels are cached in static
 * fields at class load, which ties this class to the application context being ready first.
 */
package solvavia.vertrax.com.solvavia.utility.type;

import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BackOfficeTypeUtil {
	
	public enum TYPE {
		FUELPAK, VERSYSS, INFOSYS, RCC, BOOKWORKS, BLUECOW, FACTOR, EQUINOX, MARKETLINE, iRELY, DM2, SOLUSOFT, INFOSYSCSV, QUASIMODO, NAVISION, TAURUS
	}


	/**
	 * These are stored IDs and also the label array positions. Changing a value would mismatch
	 * saved IDs and the label read for that entry.
	 */
	public static final int FUELPAK_ID = 0;
	public static final int VERSYSS_ID = 1;
	public static final int INFOSYS_ID = 2;
	public static final int RCC_ID = 3;
	public static final int BOOKWORKS_ID = 4;
	public static final int BLUECOW_ID = 5;
	public static final int FACTOR_ID = 6;
	public static final int EQUINOX_ID = 7;
	public static final int MARKETLINE_ID = 8;
	public static final int iRELY_ID = 9;
	public static final int DM2_ID = 10;
	
	public static final int SOLUSOFT_ID = 11;
	
	public static final int INFO_CSV_ID = 12;
	
	public static final int QUASI_ID = 13;
	
	public static final int NAVISION_ID = 14;
	
	public static final int TAURUS_ID = 15;
	
	/**
	 * These labels load once, when the class is initialized. SolvaViaApp.mCtx must already
	 * be set by then, and the array needs at least 16 entries. Otherwise initialization fails and
	 * the class is unusable. Labels keep the language in effect at load time.
	 */
	private static final String FUELPAK_LABEL = SolvaViaApp.mCtx.getResources().getStringArray(R.array.array_backoffices)[0];
	/**
	 * Each label reads the array position equal to its ID constant, so the resource entries must
	 * stay in ID order. The array is fetched again for every field.
	 */
	private static final String VERSYSS_LABEL = SolvaViaApp.mCtx.getResources().getStringArray(R.array.array_backoffices)[1];
	private static final String INFOSYS_LABEL = SolvaViaApp.mCtx.getResources().getStringArray(R.array.array_backoffices)[2];
	private static final String RCC_LABEL = SolvaViaApp.mCtx.getResources().getStringArray(R.array.array_backoffices)[3];
	private static final String BOOKWORKS_LABEL = SolvaViaApp.mCtx.getResources().getStringArray(R.array.array_backoffices)[4];
	private static final String BLUECOW_LABEL = SolvaViaApp.mCtx.getResources().getStringArray(R.array.array_backoffices)[5];
	private static final String FACTOR_LABEL = SolvaViaApp.mCtx.getResources().getStringArray(R.array.array_backoffices)[6];
	private static final String EQUINOX_LABEL = SolvaViaApp.mCtx.getResources().getStringArray(R.array.array_backoffices)[7];
	private static final String MARKETLINE_LABEL = SolvaViaApp.mCtx.getResources().getStringArray(R.array.array_backoffices)[8];
	private static final String iRELY_LABEL = SolvaViaApp.mCtx.getResources().getStringArray(R.array.array_backoffices)[9];
	private static final String DM2_LABEL = SolvaViaApp.mCtx.getResources().getStringArray(R.array.array_backoffices)[10];
	private static final String SOLUSOFT_LABEL = SolvaViaApp.mCtx.getResources().getStringArray(R.array.array_backoffices)[11];
	private static final String INFO_CSV_LABEL = SolvaViaApp.mCtx.getResources().getStringArray(R.array.array_backoffices)[12];
	private static final String QUASI_LABEL = SolvaViaApp.mCtx.getResources().getStringArray(R.array.array_backoffices)[13];
	private static final String NAVISION_LABEL = SolvaViaApp.mCtx.getResources().getStringArray(R.array.array_backoffices)[14];
	private static final String TAURUS_LABEL = SolvaViaApp.mCtx.getResources().getStringArray(R.array.array_backoffices)[15];
	
	public static TYPE getBackOfficeType(int typeId) {
		// Default for any ID with no case below, including negatives.
		TYPE rtnVal = TYPE.RCC;
		
		// Enum and constant names differ for some entries. For example, ID 12 (INFO_CSV_ID) yields
		// INFOSYSCSV and ID 13 (QUASI_ID) yields QUASIMODO.
		switch (typeId) {
		case FUELPAK_ID:
			rtnVal = TYPE.FUELPAK;
			break;
		case VERSYSS_ID:
			rtnVal = TYPE.VERSYSS;
			break;
		case INFOSYS_ID:
			rtnVal = TYPE.INFOSYS;
			break;
		case RCC_ID:
			rtnVal = TYPE.RCC;
			break;
		case BOOKWORKS_ID:
			rtnVal = TYPE.BOOKWORKS;
			break;
		case BLUECOW_ID:
			rtnVal = TYPE.BLUECOW;
			break;
		case FACTOR_ID:
			rtnVal = TYPE.FACTOR;
			break;
		case EQUINOX_ID:
			rtnVal = TYPE.EQUINOX;
			break;
		case MARKETLINE_ID:
			rtnVal = TYPE.MARKETLINE;
			break;
		case iRELY_ID:
			rtnVal = TYPE.iRELY;
			break;
		case DM2_ID:
			rtnVal = TYPE.DM2;
			break;
		case SOLUSOFT_ID:
			rtnVal = TYPE.SOLUSOFT;
			break;
		case INFO_CSV_ID:
			rtnVal = TYPE.INFOSYSCSV;
			break;
		case QUASI_ID:
			rtnVal = TYPE.QUASIMODO;
			break;
		case NAVISION_ID:
			rtnVal = TYPE.NAVISION;
			break;
		case TAURUS_ID:
			rtnVal = TYPE.TAURUS;
			break;
		}

		return rtnVal;

	}

	/**
	 * Returns the cached label, not a fresh resource read. IDs outside 0 to 15 return the RCC_ID
	 * label.
	 */
	public static String getBackOfficeTypeLabel(int typeId) {
		String rtnVal = RCC_LABEL;

		switch (typeId) {
		case FUELPAK_ID:
			rtnVal = FUELPAK_LABEL;
			break;
		case VERSYSS_ID:
			rtnVal = VERSYSS_LABEL;
			break;
		case INFOSYS_ID:
			rtnVal = INFOSYS_LABEL;
			break;
		case RCC_ID:
			rtnVal = RCC_LABEL;
			break;
		case BOOKWORKS_ID:
			rtnVal = BOOKWORKS_LABEL;
			break;
		case BLUECOW_ID:
			rtnVal = BLUECOW_LABEL;
			break;
		case FACTOR_ID:
			rtnVal = FACTOR_LABEL;
			break;
		case EQUINOX_ID:
			rtnVal = EQUINOX_LABEL;
			break;
		case MARKETLINE_ID:
			rtnVal = MARKETLINE_LABEL;
			break;
		case iRELY_ID:
			rtnVal = iRELY_LABEL;
			break;
		case DM2_ID:
			rtnVal = DM2_LABEL;
			break;
		case SOLUSOFT_ID:
			rtnVal = SOLUSOFT_LABEL;
			break;
		case INFO_CSV_ID:
			rtnVal = INFO_CSV_LABEL;
			break;
		case QUASI_ID:
			rtnVal = QUASI_LABEL;
			break;
		case NAVISION_ID:
			rtnVal = NAVISION_LABEL;
			break;
		case TAURUS_ID:
			rtnVal = TAURUS_LABEL;
			break;
		}

		return rtnVal;
	}

	// Matches the label exactly or in lower case; unknown labels fall back to RCC
	public static int getBackOfficeTypeId(String backOfficeTypeLabel) {
		// A null argument throws NullPointerException at the first comparison. Comparisons run in
		// ID order, so if two labels were equal, the lower ID wins. Lower-casing uses the default
		// locale, and input in any other case form, such as all capitals of a title-case label,
		// falls to RCC_ID.
		int rtnVal = RCC_ID;


		if(backOfficeTypeLabel.equals(FUELPAK_LABEL) || backOfficeTypeLabel.equals(FUELPAK_LABEL.toLowerCase())){
			rtnVal = FUELPAK_ID;
		}else if(backOfficeTypeLabel.equals(VERSYSS_LABEL) || backOfficeTypeLabel.equals(VERSYSS_LABEL.toLowerCase())){
			rtnVal = VERSYSS_ID;
		}else if(backOfficeTypeLabel.equals(INFOSYS_LABEL) || backOfficeTypeLabel.equals(INFOSYS_LABEL.toLowerCase())){
			rtnVal = INFOSYS_ID;
		}else if(backOfficeTypeLabel.equals(RCC_LABEL) || backOfficeTypeLabel.equals(RCC_LABEL.toLowerCase())){
			rtnVal = RCC_ID;
		}else if(backOfficeTypeLabel.equals(BOOKWORKS_LABEL) || backOfficeTypeLabel.equals(BOOKWORKS_LABEL.toLowerCase())){
			rtnVal = BOOKWORKS_ID;
		}else if(backOfficeTypeLabel.equals(BLUECOW_LABEL) || backOfficeTypeLabel.equals(BLUECOW_LABEL.toLowerCase())){
			rtnVal = BLUECOW_ID;
		}else if(backOfficeTypeLabel.equals(FACTOR_LABEL) || backOfficeTypeLabel.equals(FACTOR_LABEL.toLowerCase())){
			rtnVal = FACTOR_ID;
		}else if(backOfficeTypeLabel.equals(EQUINOX_LABEL) || backOfficeTypeLabel.equals(EQUINOX_LABEL.toLowerCase())){
			rtnVal = EQUINOX_ID;
		}else if(backOfficeTypeLabel.equals(MARKETLINE_LABEL) || backOfficeTypeLabel.equals(MARKETLINE_LABEL.toLowerCase())){
			rtnVal = MARKETLINE_ID;
		}else if(backOfficeTypeLabel.equals(iRELY_LABEL) || backOfficeTypeLabel.equals(iRELY_LABEL.toLowerCase())){
			rtnVal = iRELY_ID;
		}else if(backOfficeTypeLabel.equals(DM2_LABEL) || backOfficeTypeLabel.equals(DM2_LABEL.toLowerCase())){
			rtnVal = DM2_ID;
		}else if(backOfficeTypeLabel.equals(SOLUSOFT_LABEL) || backOfficeTypeLabel.equals(SOLUSOFT_LABEL.toLowerCase())){
			rtnVal = SOLUSOFT_ID;
		}else if(backOfficeTypeLabel.equals(INFO_CSV_LABEL) || backOfficeTypeLabel.equals(INFO_CSV_LABEL.toLowerCase())){
			rtnVal = INFO_CSV_ID;
		}else if(backOfficeTypeLabel.equals(QUASI_LABEL) || backOfficeTypeLabel.equals(QUASI_LABEL.toLowerCase())){
			rtnVal = QUASI_ID;
		}else if(backOfficeTypeLabel.equals(NAVISION_LABEL) || backOfficeTypeLabel.equals(NAVISION_LABEL.toLowerCase())){
			rtnVal = NAVISION_ID;
		}else if(backOfficeTypeLabel.equals(TAURUS_LABEL) || backOfficeTypeLabel.equals(TAURUS_LABEL.toLowerCase())){
			rtnVal = TAURUS_ID;
		}

		return rtnVal;
	}
	
	/**
	 * Returns the parsed date, or the current time when parsing throws; the failure is only logged
	 * with the input appended. The pattern depends on the pricing flag: slash-separated month, day
	 * and four-digit year, or six digits of two-digit month, day and year.
	 */
	public static Date convertDateStringToDate(String _date){
		Date rtnDate=new Date();
		try 
		{
			SimpleDateFormat dateFormat;
			// The flag is read on each call, so changing the setting changes how later strings are
			// parsed.
			if(SharedPrefsUtils.BackOfficeSettings.isVtxPricing()){
				dateFormat = new SimpleDateFormat("MM/dd/yyyy");
			}else{
				// SimpleDateFormat is lenient by default, so out-of-range parts roll over into the
				// next month or year instead of failing. A two-digit year is placed within 80
				// years before and 20 after the time the formatter is created.
				dateFormat = new SimpleDateFormat("MMddyy");
			}
			
			// parse(String) reads from the start and ignores trailing characters after a match. A
			// formatter is created per call, so no instance is shared between threads.
			rtnDate = dateFormat.parse(_date);
		} 
		catch (Exception e) 
		{
			Log.e("DDPro", e.getMessage()+_date);
		}
		return rtnDate;
	}

}
