package solvavia.vertrax.com.solvavia.fragments.shift;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.BaseActionBarActivity;
import solvavia.vertrax.com.solvavia.activities.VehicleInspectionActivity;
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.state.model.Shift;
import solvavia.vertrax.com.solvavia.state.model.VehicleInspection;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.utils;
import solvavia.vertrax.com.solvavia.utility.view.DialogListenerInterface;
import solvavia.vertrax.com.solvavia.utility.view.DialogUtil;

import java.util.Date;

/**
 * Fragment to gather Odometer reading and remarks for vehicle inspection
 *
 */
public class VehicleInspecOdomRemarksFragment extends Fragment implements View.OnClickListener {

	/**
	 * The shift is reloaded on every initializeView, so the odometer comparison in onClick uses
	 * the state from the latest resume.
	 */
	View view;
	TextView dateTimeTxt;
	EditText odomEdt, remarksEdt;
	Button okBtn;
	Shift shift;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		view = inflater.inflate(R.layout.fragment_vehicle_inspection_odom_remarks, container, false);
	    
		// Driver/Truck Name field
		TextView driverTruckNameTxt = (TextView)view.findViewById(R.id.txt_vehicle_inspec_frag_driver_truck_name);
		String txt = SharedPrefsUtils.Driver.getDriverName() + "/" +
				SharedPrefsUtils.Truck.getTruckName();
		driverTruckNameTxt.setText(txt);
		
		// Branch Name field
		TextView branchNameTxt = (TextView)view.findViewById(R.id.txt_vehicle_inspec_frag_company_name);
		branchNameTxt.setText(SharedPrefsUtils.BranchSettings.getOrgName());
		
		// Date-Time 
		dateTimeTxt = (TextView)view.findViewById(R.id.txt_vehicle_inspec_frag_date_time);
		dateTimeTxt.setText(DateTimeUtils.dateTimeFormatter(new Date()));
		
		//Odometer field
		odomEdt = (EditText)view.findViewById(R.id.edt_veh_inspec_frag_odom);
		// This pushes the odometer to the activity as soon as the keyboard action fires, without
		// waiting for OK. An empty value is refused and focus goes back to the field.
		odomEdt.setOnEditorActionListener(new EditText.OnEditorActionListener() { 
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 
		      if(!v.getText().toString().isEmpty()){
					((VehicleInspectionActivity)getActivity()).
							setOdometer(v.getText().toString());
		      }else{
		    	  ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Must_enter_odom));
		    	  odomEdt.requestFocus();
		      }    
				// Returning false leaves the action unconsumed, so the keyboard's default handling
				// still runs.
				return false; 
			} 
		}); 
		
		//Remarks field
		remarksEdt = (EditText)view.findViewById(R.id.edt_veh_inspec_frag_remarks);
		remarksEdt.setOnEditorActionListener(new EditText.OnEditorActionListener() { 
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 
		      // Empty remarks are not pushed, so an earlier non-empty value stays in the activity
		      // until OK sends the field text.
		      if(!v.getText().toString().isEmpty()){
					((VehicleInspectionActivity)getActivity()).
							setRemarks(v.getText().toString());
		      }    
				return false; 
			} 
		}); 
		
		okBtn = (Button)view.findViewById(R.id.btn_vehicle_inspec_frag_ok);
		okBtn.setOnClickListener(this);
		
		// Fills the view right after inflation. onResume fills it again, so the shift and
		// inspection data are re-read whenever the fragment returns.
		initializeView();
	    return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();

		initializeView();

	}
	private void initializeView(){
		try {
			// Get the current shift details
			shift = SolvaViaApp.stateDbConn.shiftDAO.getShiftDetails();
			// Get the Odometer Reading & Remarks details for the inspection
			VehicleInspection vehicleInspection = SolvaViaApp.stateDbConn.vehicleInspectionDAO.
					getVehicleInspectionOdomAndRemarksDetails(((VehicleInspectionActivity)getActivity()).isBeginOfDay());
					
			// View-only mode shows the stored reading, remarks and inspection time, and disables
			// editing. Hiding OK means the activity receives no values from this screen in this
			// mode.
			if (((VehicleInspectionActivity)getActivity()).isViewOnlyMode()){
				// This is a view only mode. Show details relevant to the current inspection.
				odomEdt.setText(vehicleInspection.getOdometerReading());
				odomEdt.setEnabled(false);
				remarksEdt.setText(vehicleInspection.getRemarks());
				dateTimeTxt.setText(vehicleInspection.getDateTime());
				remarksEdt.setEnabled(false);
				okBtn.setVisibility(View.GONE);	
			}else if(!((VehicleInspectionActivity)getActivity()).isBeginOfDay()){
				  //Pre-populate the existing begin Odometer reading, and set the "Ok"
				 // button to invisible since the field will be read-only.
				odomEdt.setText(vehicleInspection.getOdometerReading());
				// The OK handler cannot run here because the button is hidden. So the stored begin
				// reading is pushed to the activity directly.
				odomEdt.setEnabled(false);
				((VehicleInspectionActivity)getActivity()).
				setOdometer(vehicleInspection.getOdometerReading());
				okBtn.setVisibility(View.GONE);
			}else{
				// Show the Ok button and let the user enter the odometer
				okBtn.setVisibility(View.VISIBLE);
				// The begin-of-day entry stays editable. The previous shift's end reading is shown
				// only when it parses above zero; otherwise the reminder text keeps its layout
				// default.
				odomEdt.setEnabled(true);
				// Show previous shift end odometer as a reminder
				if (utils.parseInt(shift.getPreviousShiftEndOdometer()) > 0){
					// If there's a prev odometer, then show it
					TextView txtView = (TextView)view.findViewById(R.id.txt_veh_inspec_frag_prev_odom);
					txtView.setText(String.format(getActivity().getResources().getString(R.string.Previous_Odometer_colon),
							String.valueOf(shift.getPreviousShiftEndOdometer())));
				}
			}
		} catch (Exception e) {
			android.util.Log.e("DDPro", e.getMessage(),e);
		}		
	}

	@Override
	public void onClick(View v) {
		
		// OK moves on only when the odometer field is non-empty. It hands the odometer and remarks
		// to the activity, then hides itself so this step is not repeated.
		switch(v.getId()){
			// User clicked "OK"
			case R.id.btn_vehicle_inspec_frag_ok:
				
				// Validate here that the odometer has been entered
				// before moving on to the actual inspection
				if(odomEdt.getText().toString().length() > 0){
					((VehicleInspectionActivity)getActivity()).
							setOdometer(odomEdt.getText().toString());
					((VehicleInspectionActivity)getActivity()).
							setRemarks(remarksEdt.getText().toString());
					((VehicleInspectionActivity)getActivity()).showInspectionOptionsAnimation();
					((Button)view.findViewById(R.id.btn_vehicle_inspec_frag_ok)).setVisibility(View.GONE);
					// Check if the current odometer entry matches previous shift end odometer
					if(SharedPrefsUtils.OrgFeatureSettings.isAlertSettingEnabled() &&
						   !shift.getPreviousShiftEndOdometer().equals(utils.parseInt(odomEdt.getText().toString()))){
						// Ask the user for odometer difference reason entry
						// (present a prompt to get details on the difference) and
						// store it.
						DialogUtil dialogUtil = new DialogUtil(getActivity(), 
								getActivity().getString(R.string.Alert_exclam), 
								getActivity().getString(R.string.Enter_reason_for_odometer_discrepancy),
						   		DialogUtil.DialogButtonStyle.ButtonOkCancelEntry, new OdometerDifferenceEntryDialogListener());
						// With Cancel hidden, the dialog offers only the OK button for giving a
						// reason for the odometer mismatch.
						dialogUtil.isHideCancelButton(true);
						dialogUtil.show();
					}
				}else{
					((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Must_enter_odom));
					odomEdt.requestFocus();
				}
				break;
		}
	}

	/**
	 * Receives the text typed into the discrepancy prompt and hands it to the activity as the
	 * odometer difference reason.
	 */
	class OdometerDifferenceEntryDialogListener implements DialogListenerInterface {

		@Override
		public void dialogResult(DialogUtil.DialogResultObject resultObj) {
			
		// User entered a reason for the odometer difference
		((VehicleInspectionActivity)getActivity()).
					setOdometerDifferenceReason(resultObj.getDialogEntry());	
		}
	}
}
