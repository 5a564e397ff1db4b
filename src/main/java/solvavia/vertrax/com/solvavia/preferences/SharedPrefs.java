package solvavia.vertrax.com.solvavia.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.pricing.model.Branch;
import solvavia.vertrax.com.solvavia.utility.type.Setting;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each SharedPrefType name is its own preferences file and each field enum name is the key inside
 * it, so renaming a constant leaves its stored value unreachable.
 */
public class SharedPrefs
{	
	//if you have a new enum type, add it to SharedPrefType
    public  enum SharedPrefType {

    	//first-time business loading user information
    	FIRST_LOGIN,
    	
    	//login account settings
        LOGIN, DRIVER, DRIVER_CRED, TRUCK, GEOCODE, ALERT, TICKETS,
        
        //branch settings
        BRANCH_SETTING,
        
        //back office section
        BACK_OFFICE, METER_SETTING,
        
        //invoice section
        INVOICE_SETTING,
        
        //delivery section	
        DELIVERY_SETTING,
        
        //additional section
        ADDITIONAL_SETTING,
        
        //printer section
        PRINTER_SETTING,
        
        //app value
        APP_SETTING,
        
        //pricing options
        PRICING_SETTING,

        //organization related settings
        ORG_FEAT_SETTING,

        //organization attribute values
        ORG_SETTING;

        public enum BranchSettingType {
            SERVER_NAME, ORG_NAME, SERVICE_DELAY, TRACKING_DELAY, TRACKING_ENABLED, USE_SECURE_CONNECTION, SET_LANG_ENG_METRIC, SET_LANG_FR_CA, OLD_SERVER_NAME
        }

        public enum BackOfficeSettingType {
            BACK_OFFICE_TYPE, IS_ROUTE_MAKER, SHOW_FP_SEQ_ID
        }

        public enum MeterSettingType {
            METER_ENABLED, METER_TYPE, METER_ADAPTER_NAME, METER_ADAPTER_ADDRESS,
            PRINT_METER_SHIFT_REPORT, BLASTER_MODE, PUMP_PRINT, PREVENT_MANUAL_DEL,
            USE_METER_STAMP_QTY, MULTI_METER, NODE_SEL
        }

        public enum InvoiceSettingType {
            NUMBER_OF_COPIES, DO_NOT_PRINT_NO_DELIVERY, FEED_TO_BLACK_MARK, ROTATE_IMAGE, HIDE_INVOICE_HEADER,
            USE_TEMP_PRINT, PRT_DECL_BAL, SET_POR_INV, SET_LAND_V2_INV, SET_LAND_V3_INV, SHOW_CONSOL_INV, DO_NOT_PRINT_FIRST_INVOICE
        }

        public enum DeliverySettingType {
            PRODUCT_TYPE, END_PERC_VAL, ALLOW_PRICE_CHANGE, VALIDATE_ACCT_LOCATION, ADD_START_PERC, ADD_METER_SALE_NUM, GEOPING_START_DELIVERY,
            SHOW_PRODUCT_ODORIZED, ONLINE_ORD_CREATE, DELIVERY_MODE, FORCE_SIGN, HIDE_ACCT_INFO, AUTO_GEO, CAP_DEL_GEO, INCR_MAX_LIMIT, ZERO_PRC_WILL_CALL,
            DEL_IN_PROG, PAUSE_ALERT_IN_DEL, USE_NET_VOL, SHOW_CYL_QTY_ENTRY, DEL_PRODUCT_TYPE, FORCE_INSTALL_APPEARS_SAFE_CHECK
        }

        public enum AdditionalSettingType {
            SHOW_MAP_AFTER_GEOCODE, DOWNLOAD_PRICING_AT_LOGIN, HIDE_PRETRIP_INSPECTION, FORCE_PASSWORD_LOGIN, SHOW_EXP_SEARCH,
            PRE_FILL_START_IVEN, ENABLE_SERV_NOTIF, DISABLE_TRIP_PRINT, RESTART_PRINT, FEED_PAPER_END_PRINT, NO_PRICING_DOWNLOAD_AT_LOGIN,
            ALLOW_TICKET_CREATION_MISS_PRICING
        }

        public enum PricingSettingType {
            USE_DISPATCH_PRICE_FOR_SPLIT, DISPATCH_PRC_OVER_CONTRACT_PRC
        }

        public enum PrinterSettingType {
            PRINTER_ADDRESS, PRINTER_NAME, PRINTER_TYPE
        }
        
        public enum AppSettingType {
            APP_VERSION
        }

        public enum OrgFeatureSettingType {
            IS_ALERT_FEATURE_ENABLED, IS_RETURN_ORDER_ON_DRIVER_END_SHIFT, LAKES_FEATURE_URGENCY_ENABLED, SHOW_OFFERING_OPTIONS_AT_MOBILE_LOGIN, CYLINDER_EXCHANGE_MOBILE_PRICING, USE_PUMP_OUT_SERVICE, USE_3_MINUTE_LEAK_TEST, USE_OUT_OF_GAS_OVERFILL_PROMPT, METER_READING_MOBILE_PRICING
        }

        public enum OrgSettingType {
            ACCOUNT_ID_GENERATION_LIST
        }

        public enum FirstLoginType {
            FIRST_TIME_LOGIN
        }

        public enum LoginType {
        	IS_LOGGED_IN, LOGGED_IN_DATETIME, LOGGED_IN_DATE, LAST_PRICING_DOWNLOAD_DATETIME, PRICING_DATE, GET_TICKETS
        }
        
        public enum DriverCredType {
            USER_NAME, PASSWORD
        }

        public enum DriverType {
        	DRIVER_ID, ROUTE_ID, SHIFT_ID, FULL_NAME, BRANCH_ID, FIRST_NAME, LAST_NAME, BRANCH_LIST
        }
        
        public enum TruckType {
            TRUCK_ID, TRUCK_NAME, TRUCK_POSITION
        }
        
        public enum GeocodeType {
            LATITUDE, LONGITUDE, UPDATED
        }
        
        public enum AlertType {
            ALERT_RECEIVED
        }
        
        public enum TicketsType {
        	TICKET_TYPE_SELECTED, MINIMIZE_TICKET_LIST_ITEM
        }
    }
    
	private enum DataType {STRING, INT, LONG, BOOLEAN}
	
	/**
	 * Read once, when the class is first loaded, so SolvaViaApp.mCtx must already be set
	 * by then; assigning mCtx later does not update this field.
	 */
	public static Context ctx = SolvaViaApp.mCtx;
	
	/**
	 * Retrieves a string value of the specified shared preference type and field.
	 * 
	 * @param sharedPrefType
	 * @param fieldType
	 * @return  Value of the shared preference of type string.  
	 * Trims the value before returning.
	 */
	public static String getString(SharedPrefType sharedPrefType, Object fieldType) {
		// Only the STRING case can yield null here, when the key is absent; callers then get ""
		// rather than null.
		Object value = getValue(sharedPrefType, fieldType, DataType.STRING);
		if (value == null)
			return "";
		return ((String) value).trim();
	}

	/**
	 * Retrieves an integer value of the specified shared preference type and field.
	 * 
	 * @param sharedPrefType
	 * @param fieldType
	 * @return  Value of the shared preference of type integer.  
	 */
	public static int getInt(SharedPrefType sharedPrefType, Object fieldType) {
		// For a missing key this returns -1, not 0, because getValue substitutes -1 before this
		// null check.
		Object value = getValue(sharedPrefType, fieldType, DataType.INT);
		if (value == null)
			return 0;
		return ((Integer) value).intValue();
	}
	
	/**
	 * Retrieves a long (int64) value of the specified shared preference type and field.
	 * 
	 * @param sharedPrefType
	 * @param fieldType
	 * @return  Value of the shared preference of type long.  
	 */
	public static long getLong(SharedPrefType sharedPrefType, Object fieldType) {
		// For a missing key this returns -1, the default substituted in getValue.
		Object value = getValue(sharedPrefType, fieldType, DataType.LONG);
		if (value == null)
			return 0;
		return ((Long) value).longValue();
	}
	
	/**
	 * Retrieves a boolean value of the specified shared preference type and field.
	 * 
	 * @param sharedPrefType
	 * @param fieldType
	 * @return  Value of the shared preference of type boolean.  
	 */
	public static boolean getBoolean(SharedPrefType sharedPrefType, Object fieldType) {
		// A missing key and a stored false both return false.
		Object value = getValue(sharedPrefType, fieldType, DataType.BOOLEAN);
		if (value == null)
			return false;
		return ((Boolean) value).booleanValue();
	}
	
	/**
	 * Retrieves a branch list value of the specified shared preference type and field.
	 * 
	 * @param sharedPrefType
	 * @param fieldType
	 * @return  Value of the shared preference of type ArrayList<Branch>.  
	 */
	public static ArrayList<Branch> getBranchList(SharedPrefType sharedPrefType, Object fieldType) {
		SharedPreferences sharedPreference;
		sharedPreference = ctx.getSharedPreferences(sharedPrefType.toString(), Context.MODE_PRIVATE);
		String jsonStr = sharedPreference.getString(fieldType.toString(), null);
		// Returns null, not an empty list, when nothing has been stored.
		return (jsonStr != null) ? (new Gson().fromJson(jsonStr, new TypeToken<ArrayList<Branch>>(){}.getType())): null;
	}
	
	/**
	 * Retrieves a setting list value of the specified shared preference type and field.
	 * 
	 * @param sharedPrefType
	 * @param fieldType
	 * @return  Value of the shared preference of type ArrayList<Setting>.  
	 */
	public static ArrayList<Setting> getAccountIdGenerationSettingsList(SharedPrefType sharedPrefType, Object fieldType) {
		SharedPreferences sharedPreference = ctx.getSharedPreferences(sharedPrefType.toString(), Context.MODE_PRIVATE);
		String jsonStr = sharedPreference.getString(fieldType.toString(), null);
		// Returns null, not an empty list, when nothing has been stored.
		return (jsonStr != null) ? (new Gson().fromJson(jsonStr, new TypeToken<ArrayList<Setting>>(){}.getType())): null;
	}

	/**
	 * Only STRING yields null for a missing key; INT and LONG yield -1 and BOOLEAN yields false.
	 */
	private static Object getValue(SharedPrefType sharedPrefType, Object fieldType, DataType valueDataType)
	{
		Object o = null;

        SharedPreferences sharedPreference = ctx.getSharedPreferences(sharedPrefType.toString(), Context.MODE_PRIVATE);
        
        String fieldTypeStr = fieldType.toString();
        switch (valueDataType)
        {
			case STRING:
				o = sharedPreference.getString(fieldTypeStr, null);
				break;
			case INT:
				o = Integer.valueOf(sharedPreference.getInt(fieldTypeStr, -1));
				break;
			case LONG:
				o = Long.valueOf(sharedPreference.getLong(fieldTypeStr, -1));
				break;
			case BOOLEAN:
				o = Boolean.valueOf(sharedPreference.getBoolean(fieldTypeStr, false));
				break;
        }
        
		return o;
	}
	
	public static void putString(SharedPrefType sharedPrefType, Object fieldType, String value)
	{
		put(sharedPrefType, fieldType, DataType.STRING, value);
	}
	
	public static void putInt(SharedPrefType sharedPrefType, Object fieldType, int value)
	{
		put(sharedPrefType, fieldType, DataType.INT, value);	
	}
	
	public static void putLong(SharedPrefType sharedPrefType, Object fieldType, Long value)	{
		put(sharedPrefType, fieldType, DataType.LONG, value);
		
	}
	public static void putBoolean(SharedPrefType sharedPrefType, Object fieldType, boolean value)	{
		put(sharedPrefType, fieldType, DataType.BOOLEAN, value);
	}

	public static void putBranchList(SharedPrefType sharedPrefType, Object fieldType, ArrayList<Branch> values)	{
		// A null or empty list writes nothing and leaves any earlier list in place; use remove to
		// clear it.
		if ((values == null) || (values.size() <= 0))
			return;

		SharedPreferences sharedPreference = ctx.getSharedPreferences(sharedPrefType.toString(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreference.edit();
		String fieldTypeStr = fieldType.toString().trim();
		editor.putString(fieldTypeStr, new Gson().toJson(values));
		editor.commit();
	}

	public static void putAccountIdGenerationSettingsList(SharedPrefType sharedPrefType, Object fieldType, ArrayList<Setting> values)	{
		// A null or empty list writes nothing and leaves any earlier list in place; use remove to
		// clear it.
		if ((values == null) || (values.size() <= 0))
			return;

		SharedPreferences sharedPreference = ctx.getSharedPreferences(sharedPrefType.toString(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreference.edit();
		String fieldTypeStr = fieldType.toString().trim();
		editor.putString(fieldTypeStr, new Gson().toJson(values));
		editor.commit();
	}

	private static void put(SharedPrefType sharedPrefType, Object fieldType, DataType valueDataType, Object value)
	{
		// A null value leaves the stored entry unchanged instead of clearing it.
		if (value != null)
		{
			SharedPreferences sharedPreference = ctx.getSharedPreferences(sharedPrefType.toString(), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreference.edit();
			String fieldTypeStr = fieldType.toString().trim();
			switch (valueDataType)	{
				case STRING:
					// Strings are trimmed on write as well as on read through getString.
					editor.putString(fieldTypeStr,value.toString().trim());
					break;
				case INT:
					try {
						editor.putInt(fieldTypeStr,((Integer) value).intValue());
					}
					catch (Exception e) {
						editor.putInt(fieldTypeStr,0);
					}
					break;
				case LONG:
					try {
						editor.putLong(fieldTypeStr,((Long) value).longValue());
					}
					catch (Exception e) {
						editor.putLong(fieldTypeStr,0);
					}
					break;
				case BOOLEAN:
					try {
						editor.putBoolean(fieldTypeStr,((Boolean) value).booleanValue());
					}
					catch (Exception e) {
						editor.putBoolean(fieldTypeStr,false);
					}
					break;
			}
			// commit writes synchronously, so a read made right after sees the new value.
			editor.commit();
		}	
	}

	/**
	 * Removes a specified shared preference.
	 * 
	 * @param sharedPrefType
	 * @param fieldType
	 */
	public static void remove(SharedPrefType sharedPrefType, Object fieldType)
	{
		SharedPreferences sharedPreference = ctx.getSharedPreferences(sharedPrefType.toString(), Context.MODE_PRIVATE);
		// Removing a key that is not present leaves the file unchanged.
		sharedPreference.edit().remove(fieldType.toString()).commit();
	}

	/**
	 * Removes specified shared preferences values from branch settings.
	 */
	public static void clearSharedPrefBranchSettings() {
		for (SharedPrefType.BranchSettingType type : SharedPrefType.BranchSettingType.values()) {
			remove(SharedPrefType.BRANCH_SETTING, type);
		}
	}
	
	/**
	 * Removes specified shared preferences driver credentials.
	 */
	public static void clearSharedPrefDriverCreds() {
		// Remove User name and password from driver credentials
		for (SharedPrefType.DriverCredType type : SharedPrefType.DriverCredType.values()) {
			remove(SharedPrefType.DRIVER_CRED, type);
		}
	}
	
	/**
	 * Removes specified shared preferences login section.
	 */
	public static void clearSharedPrefLogin() {
		// Remove all values from the Login section
		for (SharedPrefType.LoginType type : SharedPrefType.LoginType.values()) {
			remove(SharedPrefType.LOGIN, type);
		}
	}
	
	/**
	 * Removes specified shared preferences from multiple sections.
	 */
	public static void clearSharedPrefShift()
	{
		// Remove all values from the Login section
		for(SharedPrefType.LoginType type : SharedPrefType.LoginType.values()) {
			remove(SharedPrefType.LOGIN, type);
		}

		// Remove all values from the Driver section
		for(SharedPrefType.DriverType type : SharedPrefType.DriverType.values()) {
			remove(SharedPrefType.DRIVER, type);
		}
		
		// Remove Alerts Received from Alert section
		for(SharedPrefType.AlertType type : SharedPrefType.AlertType.values()) {
			remove(SharedPrefType.ALERT, type);
		}
		
		// Clear stored geoCoords
		for(SharedPrefType.GeocodeType geoType : SharedPrefType.GeocodeType.values()) {
			remove(SharedPrefType.GEOCODE, geoType);
		}
		
		// Clear Org feature setting values
		for(SharedPrefType.OrgFeatureSettingType orgType : SharedPrefType.OrgFeatureSettingType.values()) {
			remove(SharedPrefType.ORG_FEAT_SETTING, orgType);
		}
	}

	/**
	 * Removes specified shared preferences from driver selectable settings.
	 */
	public static void clearSharedPrefSettings() {
		// Only these seven settings sections are cleared; pricing, app, org, login and credential
		// values are kept.
		for(SharedPrefType.BranchSettingType settingType : SharedPrefType.BranchSettingType.values()) {
			remove(SharedPrefType.BRANCH_SETTING, settingType);
		}

		for(SharedPrefType.BackOfficeSettingType settingType : SharedPrefType.BackOfficeSettingType.values()) {
			remove(SharedPrefType.BACK_OFFICE, settingType);
		}			

		for(SharedPrefType.MeterSettingType settingType : SharedPrefType.MeterSettingType.values()) {
			remove(SharedPrefType.METER_SETTING, settingType);
		}

		for(SharedPrefType.InvoiceSettingType settingType : SharedPrefType.InvoiceSettingType.values()) {
			remove(SharedPrefType.INVOICE_SETTING, settingType);
		}	

		for(SharedPrefType.DeliverySettingType settingType : SharedPrefType.DeliverySettingType.values()) {
			remove(SharedPrefType.DELIVERY_SETTING, settingType);
		}

		for(SharedPrefType.AdditionalSettingType settingType : SharedPrefType.AdditionalSettingType.values()) {
			remove(SharedPrefType.ADDITIONAL_SETTING, settingType);
		}

		for(SharedPrefType.PrinterSettingType settingType : SharedPrefType.PrinterSettingType.values()) {
			remove(SharedPrefType.PRINTER_SETTING, settingType);
		}
	}

	/**
	 * Sets the specified shared preferences values from a Hash map.
	 * @param settingsKeyValueMap
	 */
	 public static void setOrgFeatureSettings(HashMap<String, String> settingsKeyValueMap) {
			try {
				// Org feature flags are written here and cleared again by clearSharedPrefShift.
				for(SharedPrefType.OrgFeatureSettingType orgFeatSetting : SharedPrefType.OrgFeatureSettingType.values()) {
					
					// Keys are matched by exact enum name; map entries with any other name are
					// ignored. Every feature key is written on each call, so a feature missing
					// from the map overwrites an earlier value.
					if(!utils.isStringEmpty(settingsKeyValueMap.get(orgFeatSetting.name()))) {
						setKnownSharedPreference(orgFeatSetting.name(), settingsKeyValueMap.get(orgFeatSetting.name()),SharedPrefType.ORG_FEAT_SETTING.name());
					}
					else {
						// false by default
						setKnownSharedPreference(orgFeatSetting.name(), "false", SharedPrefType.ORG_FEAT_SETTING.name());
					}
				}
			} 
			catch (Exception e) {
				Log.e("DDPro", e.getMessage(), e);
			}
		}
		
		/**
		 * Sets specified shared preference with a specific value and name.
		 * @param prefName
		 * @param prefValue
		 * @param prefType
		 */
		public static void setKnownSharedPreference(String prefName, String prefValue, String prefType)	{
			try	{
				SharedPreferences sharedPreference = ctx.getSharedPreferences(prefType, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreference.edit();

				// The stored type follows the text: boolean-looking values become booleans,
				// numeric ones ints, the rest strings. Readers must use the matching getter, since
				// Android's getBoolean or getInt throws ClassCastException when the key holds
				// another type.
				if(utils.isBooleanStr(prefValue)) {
					editor.putBoolean(prefName, utils.parseBoolean(prefValue));
				}//IF NUMERIC
				else if(utils.isNumeric(prefValue)) {
					editor.putInt(prefName, utils.parseInt(prefValue));
				}
				else {
					editor.putString(prefName, prefValue);
				}
				
				editor.commit();
			}
			catch (Exception e) {
				Log.e("DDPro", e.getMessage(), e);
			}
		}

	/**
	 * Converts the legacy boolean delivery setting product type to the integer DEL_PRODUCT_TYPE
	 * when no integer value has been stored yet.
	 */
	public static void checkLegacyProductTypeBooleanPreference()
	{
		// An absent PRODUCT_TYPE reads as false, so a device that never stored the old flag is
		// migrated to 2.
		Boolean boolProdType = (Boolean) getValue(
				SharedPrefType.DELIVERY_SETTING, SharedPrefType.DeliverySettingType.PRODUCT_TYPE,
				DataType.BOOLEAN);
		// -1 is the default getValue substitutes, so it means DEL_PRODUCT_TYPE has never been
		// written.
		int enumProdType = (Integer) getValue(SharedPrefType.DELIVERY_SETTING,
				SharedPrefType.DeliverySettingType.DEL_PRODUCT_TYPE, DataType.INT);
		// Once 1 or 2 is stored this branch no longer runs, so the migration happens once.
		if (enumProdType == -1) {
			if (boolProdType.booleanValue()) {
				putInt(SharedPrefType.DELIVERY_SETTING,
						SharedPrefType.DeliverySettingType.DEL_PRODUCT_TYPE, 1);
			} else {
				putInt(SharedPrefType.DELIVERY_SETTING,
						SharedPrefType.DeliverySettingType.DEL_PRODUCT_TYPE, 2);
			}
			// Only the legacy key is removed; DEL_PRODUCT_TYPE stays as the value to read from now
			// on.
			remove(SharedPrefType.DELIVERY_SETTING,
					SharedPrefType.DeliverySettingType.PRODUCT_TYPE);
		}
	}
}
