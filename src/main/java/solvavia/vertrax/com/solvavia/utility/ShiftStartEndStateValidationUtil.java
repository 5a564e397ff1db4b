/*
 * Decides whether the current shift allows work by reading three static completion flags held by
 * the inspection and inventory activities. When a check fails, it shows a popup on the held
 * activity saying why, and the caller gets a boolean to gate the action.
 */
package solvavia.vertrax.com.solvavia.utility;

import android.app.Activity;
import android.util.Log;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.ShiftEndInventoryActivity;
import solvavia.vertrax.com.solvavia.activities.VehicleInspectionActivity;

public class ShiftStartEndStateValidationUtil {
Activity mActivity;
	
	public ShiftStartEndStateValidationUtil(Activity ctx){
		mActivity=ctx;
	}

	/**
	 * Checks run in priority order, so at most one popup appears. For example, if the inspection
	 * is done but the start inventory is missing, the start-shift message shows and false is
	 * returned. Any exception is logged and yields false.
	 */
	public boolean isShiftValidForWork(){
		
		boolean rtnFlag = false;
		
		try{
			
			boolean isVehiclePreInspectionCompleted=VehicleInspectionActivity.isVehiclePreInspectionCompleted(); 
			boolean isStartShiftInventoryEntered=ShiftEndInventoryActivity.isStartShiftValuesEntered();
			boolean isEndShiftInventoryEntered=ShiftEndInventoryActivity.isEndShiftValuesEntered();
			
			if(!isVehiclePreInspectionCompleted){
				utils.showPopUpNoRefresh(mActivity, mActivity.getResources().getString(R.string.Must_complete_vehicle_pre_inspection));
			}else if(!isStartShiftInventoryEntered){
				utils.showPopUpNoRefresh(mActivity, mActivity.getResources().getString(R.string.Must_complete_start_shift));
			}else if(isEndShiftInventoryEntered){
				utils.showPopUpNoRefresh(mActivity, mActivity.getResources().getString(R.string.End_shift_complete_logout));
			}
			
			if(isVehiclePreInspectionCompleted && isStartShiftInventoryEntered && !isEndShiftInventoryEntered){
				rtnFlag = true;
			}
		}catch(Exception e){
			Log.e("DDPro", e.getMessage(), e);
		}
		return rtnFlag;
	}
	
}
