/*
 * Shows the shift dashboard by loading ShiftTransactionsStatusFragment into the left container and
 * ShiftPrintArchiveDocFragment into the right, with the action bar menu hidden. onClickShiftDash
 * closes the activity when the finish button is the clicked view.
 */
package solvavia.vertrax.com.solvavia.activities;

import android.os.Bundle;
import android.view.View;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.fragments.shift.ShiftPrintArchiveDocFragment;
import solvavia.vertrax.com.solvavia.fragments.shift.ShiftTransactionsStatusFragment;

public class ShiftDashboardActivity extends BaseActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateChildActivity(this, R.layout.activity_shift_dashboard);
		initializeAndLoadFragmentContainer(savedInstanceState, 
				R.id.fragment_container_shift_dashboard_left, 
				new ShiftTransactionsStatusFragment());
		initializeAndLoadFragmentContainer(savedInstanceState, 
				R.id.fragment_container_shift_dashboard_right, 
				new ShiftPrintArchiveDocFragment());
		showMenuState(MENU_STATE.HIDE_ALL);
	}
	
	/**
	 * Executes on-click for the shift dashboard activity
	 * @param v the clicked view
	 */
	public void onClickShiftDash(View v){
		// Only the finish button id is handled; any other view passed here does nothing.
		switch(v.getId()){
		
		case R.id.btn_shift_dashboard_finish:
			finish();
			break;
		}
	}

}
