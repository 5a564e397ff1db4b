package solvavia.vertrax.com.solvavia.meter;

import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;

public abstract class Meter implements MeterInterface{
	
	static Meter mMeter = null;
	
	/**
	 * Creates the meter for type id 0 to 3; any other id returns the previous mMeter, null if none
	 * was made.
	 */
	public static Meter Instantiate(){
		int meterId = SharedPrefsUtils.MeterSettings.getMeterTypeId();
		switch(meterId){
			case 0 :
				mMeter = new LCRII();
				break;
				
			case 1 :
				mMeter = new Neptune();
				break;
			case 2 :
				mMeter = new Liquip();
				break;
			case 3 :
				mMeter = new Midcom();
				break;
			default:
					break;
		}
		return mMeter;
	}

}
