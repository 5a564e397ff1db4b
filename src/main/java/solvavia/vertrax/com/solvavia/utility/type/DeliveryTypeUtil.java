/*
 * Converts delivery enums to the string codes used for storage and recognizes the two no-delivery
 * codes in string or integer form.
 */
package solvavia.vertrax.com.solvavia.utility.type;

public class DeliveryTypeUtil 
{
	/**
	 * These must match the literals getDeliveryTypeId returns for NO_DELIVERY and
	 * NO_DELIVERY_TANK_FULL, which repeats them rather than using the constants.
	 */
	public static final String NO_DELIVERY = "6";
	public static final String NO_DELIVERY_TANK_FULL = "7";
	
	public enum DEL_TYPE 
	{ 
		FULL, PARTIAL, RUNOUT ,PARTIAL_RUNOUT, FULL_RUNOUT , NO_DELIVERY, NO_DELIVERY_TANK_FULL
	};
	
	public enum FILL_TYPE
	{
		FILL, PARTIAL
	};
	
	public enum FLAG
	{
		FILL, NO_FILL
	};
	
	/**
	 * Codes follow declaration order, from FULL as "1" to NO_DELIVERY_TANK_FULL as "7".
	 */
	public static String getDeliveryTypeId(DEL_TYPE delTypeId)
	{
		String rtnStr = "";
		switch(delTypeId)
		{
			case FULL: rtnStr = "1"; break;
			case PARTIAL: rtnStr = "2"; break;
			case RUNOUT: rtnStr = "3"; break;
			case PARTIAL_RUNOUT: rtnStr = "4"; break;
			case FULL_RUNOUT: rtnStr = "5"; break;
			case NO_DELIVERY: rtnStr = "6"; break;
			case NO_DELIVERY_TANK_FULL: rtnStr = "7"; break;
			
		}
		return rtnStr;
	}
	
	public static String getDeliveryFlagId(FLAG flagId)
	{
		String rtnStr = "";
		switch(flagId)
		{
			
			case FILL: rtnStr = "1"; break;
			case NO_FILL: rtnStr = "0"; break;
		}
		return rtnStr;
	}
	
	/**
	 * FILL and PARTIAL map to "1" and "0", the same codes getDeliveryFlagId gives FILL and
	 * NO_FILL.
	 */
	public static String getDeliveryFillTypeId(FILL_TYPE fillType)
	{
		String rtnStr = "";
		switch(fillType)
		{
			
		
			case FILL: rtnStr = "1"; break;
			case PARTIAL: rtnStr = "0"; break;
			
		}
		return rtnStr;
	}
	
	public static boolean isNoDeliveryType(String delTypeId)
	{
		boolean rtnFlag = false;
		// Switching on a null String throws NullPointerException. Only an exact "6" or "7"
		// matches, so "06" or " 6" returns false.
		switch(delTypeId)
		{
			case NO_DELIVERY: rtnFlag = true; break;
			case NO_DELIVERY_TANK_FULL: rtnFlag = true; break;
		}
		return rtnFlag;
	}
	
	public static boolean isNoDeliveryType(int delTypeId)
	{
		boolean rtnFlag = false;
		// The int becomes its decimal string so both overloads share the same codes; 6 and 7
		// return true.
		switch(String.valueOf(delTypeId))
		{
			case NO_DELIVERY: rtnFlag = true; break;
			case NO_DELIVERY_TANK_FULL: rtnFlag = true; break;
		}
		return rtnFlag;
	}
}
