/*
 * Enumerates the keys of configuration settings and resolves a key from its name, ignoring case.
 */
package solvavia.vertrax.com.solvavia.utility.type;

public enum SettingsType {

	COMPANY_PREFIX,
	/**
	 * Deprecated constants remain in values(), so findEnumByString still resolves their names.
	 */
	@Deprecated
	LAKES_FEATURE_URGENCY_ENABLED,
	
	@Deprecated
	MOBILE_PRICING_RCC_TAXES_TAX_CLASS,
	@Deprecated
	IS_ALERT_FEATURE_ENABLED,
	@Deprecated
	IS_INACTIVE_FEATURE_ENABLED,
	@Deprecated
	IS_RETURN_ORDER_ON_DRIVER_END_SHIFT,
	CLEAR_MOBILE_LOGIN_CREDENTIALS,
	SET_MAX_INVOICE_ID_DIGITS,
	COMPUTE_MOBILE_PROPANE_START_INVEN_PERC_WITH_NO_COMPEN_FACTORS,
	NAVIGATE_BY_SEARCH_LOC_ADDRESS_ON_MOBILE,
	FORCE_PRESSURE_AND_TEMP_START_SHIFT_ENTRY_ON_MOBILE,
	IS_SKIP_CONTRACTS_IMPORT_ORDERS_ENABLED,
	ACCOUNT_ID_GENERATION;
	
	/**
	 * Returns null if one does not exist matching the passed in name (case-insensitive)
	 */
	public static SettingsType findEnumByString(String name){
		// A linear scan over all constants; a null name matches none and returns null, since
		// equalsIgnoreCase returns false for null.
		for(SettingsType type : SettingsType.values()){
			if(type.name().equalsIgnoreCase(name)){
				return type;
			}
		}
		return null;
	}
}
