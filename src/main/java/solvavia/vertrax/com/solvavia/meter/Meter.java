/*
 * Factory for the meter driver: Instantiate reads the stored meter type id and builds the matching
 * subclass, keeping it in a shared static field that is also returned.
 */
package solvavia.vertrax.com.solvavia.meter;

import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.utility.type.MeterTypeUtil;

public abstract class Meter implements MeterInterface{
	
	static Meter mMeter = null;
	
	public static Meter Instantiate(){
		int meterId = SharedPrefsUtils.MeterSettings.getMeterTypeId();
		switch(meterId){
			case MeterTypeUtil.LCR_ID :
				mMeter = new LCRII();
				break;
				
			case MeterTypeUtil.NEPTUNE_ID :
				mMeter = new Neptune();
				break;
			case MeterTypeUtil.LIQUIP_ID :
				mMeter = new Liquip();
				break;
			case MeterTypeUtil.MIDCOM_ID :
				mMeter = new Midcom();
				break;
			// An unknown id leaves mMeter unchanged, so the previous instance, or null, is
			// returned.
			default:
					break;
		}
		return mMeter;
	}

}
