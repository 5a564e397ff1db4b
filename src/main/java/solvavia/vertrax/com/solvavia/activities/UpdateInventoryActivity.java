/*
 * Records a reload or an adjustment of one tank on the current truck, for oil or for propane as
 * reported by SharedPrefsUtils. The tank list comes from the truck_tanks table. The driver picks
 * Reload or Adjust, then a tank (taken automatically when there is only one), then for a reload a
 * source (a depot, another truck or free text), and finally the quantities. Save runs
 * verifyTruckTrankEntryFields, errorCheckTruckTankEntries and getUpdatedTruckTankData in that
 * order; the last fills the shared fields that updateTruckTanksTable and
 * insertIntoDriverShiftLoadingTable then write. A successful save hands unsent loading rows to
 * serverCom, resets the screen through clearWorkFlow and prints a declining balance report, while
 * propane percentages become gallons either as a plain share of capacity or through
 * calculateGallons with its temperature and pressure lookup tables.
 */
package solvavia.vertrax.com.solvavia.activities;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.print.CreateDecliningBalanceReportDocument;
import solvavia.vertrax.com.solvavia.state.model.DriverShiftLoading;
import solvavia.vertrax.com.solvavia.utility.type.SettingsType;
import solvavia.vertrax.com.solvavia.utility.utils;
import solvavia.vertrax.com.solvavia.utility.view.SpecialCursorAdapter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * Registers itself as the listener for clicks, list item clicks, editor actions, touches and
 * spinner selections, so each callback below switches on the view id to find which widget fired.
 */
public class UpdateInventoryActivity extends BaseActionBarActivity implements View.OnClickListener,AdapterView.OnItemClickListener, TextView.OnEditorActionListener,
		View.OnTouchListener, AdapterView.OnItemSelectedListener
{	
	/**
	 * Each flag is set just before a placeholder adapter goes onto its spinner. onItemSelected
	 * then consumes the first flag that is set and returns, so the selection reported for the
	 * placeholder item is not taken as a real choice. Those checks do not look at which spinner
	 * fired.
	 */
	boolean spinInitSourceTextFlag;
	boolean spinInitDepotTextFlag;
	boolean spinInitTruckTextFlag;
	
	/**
	 * Cursors held open between calls. onDestroy closes whichever are non-null, and getDepots,
	 * getTrucksInfo, getUpdatedTruckTankData and updateTruckTanksTable close their previous cursor
	 * before replacing it.
	 */
	Cursor updateTruckTanksCursor = null;
	Cursor dispalyTruckTanksCursor = null;
	Cursor getSelectedTankCursor = null;
	Cursor depotCursor = null;
	Cursor truckNamesCursor = null;
	Cursor driverShiftLoadingCursor = null;

	ListView tankInventoryList = null;
	ArrayAdapter<String> spinnerAdapter = null;
	/**
	 * Item order is what DEPOT_SOURCE, TRUCK_SOURCE and OTHER_SOURCE, and the 0, 1, 2 cases in
	 * getUpdatedTruckTankData, rely on. getUpdatedTruckTankData also lowercases the chosen text
	 * into source_type, so "Truck" is stored as "truck".
	 */
	String[] sourceSpinContent = {"Depot", "Truck", "Other"};

	
	Spinner sourceSpn = null;
	Spinner depotSourceSpn = null;
	Spinner truckSourceSpn = null;
	EditText otherSourceEdt = null;
	
	/**
	 * Parallel to the spinner items: index i holds the id whose name sits at spinner position i.
	 * getUpdatedTruckTankData uses this to map the selected position back to an id. Each list is
	 * rebuilt only when its spinner is reloaded.
	 */
	ArrayList<String> depotIdList = new ArrayList<>();
	ArrayList<String> truckIdList = new ArrayList<>();
	
	LinearLayout depotSourceSection = null;
	LinearLayout truckSourceSection = null;
	LinearLayout otherSourceSection = null;
	
	/**
	 * Set once onTouch has loaded the real adapter into the matching spinner, so later touches
	 * keep the driver's list. clearWorkFlow resets all three, so the next workflow loads them
	 * again.
	 */
	boolean sourceSelectFlag = false;
	boolean depotSelectFlag = false;
	boolean truckSelectFlag = false;

	ToggleButton reload = null;
	ToggleButton adjust = null;
	TextView actionSourceType = null;
	
	Button save = null;
	Button clear = null;
	
	EditText endPerTank = null;
	EditText temperature = null;
	EditText pressure = null;
	TextView orLabel = null;
	EditText loadedGallons = null;
	TextView loadedGalText = null;
	EditText totalTank = null;
	TextView totalTankText = null;
	EditText startTankGal = null;
	TextView startTankText = null;
	EditText endTankGal = null;
	TextView endGalText = null;
	EditText memo = null;
	
	TextView selectedTankTxt = null;
	
	/**
	 * Filled by getUpdatedTruckTankData and read by updateTruckTanksTable and
	 * insertIntoDriverShiftLoadingTable. They describe one save at a time and hold that save's
	 * values only right after getUpdatedTruckTankData has run.
	 */
	int loadingId = 0;
	String shiftId = "";
	String truckId = "";
	String sourceType = "";
	String sourceDepotId = "";
	String sourceTruckId = "";
	String sourceOtherId = "";
	String actionType = "";
	String productId = "";
	String tankId = "";
	
	/**
	 * Begin values come from the selected tank row, first in getTankStartValues and again in
	 * getUpdatedTruckTankData. End values are the results of the calculation. Quantities are
	 * gallons, and percentages run from 0 to 100 of capacity.
	 */
	double curBeginQty = 0.0;
	double curEndQty = 0.0;
	double curBeginPer = 0.0;
	double curEndPer = 0.0;
	double tankTempValue = 0.0;
	double tankPressureValue = 0.0;
	String memoStr = "";
	
	String dateTime = "";
	
	/**
	 * capacity comes from the selected tank. It is the upper bound in errorCheckTruckTankEntries
	 * and the divisor for every percentage. totalGallonsChanged is signed and is negative when an
	 * adjustment lowers the tank.
	 */
	double capacity = 0.0;
	double totalGallonsChanged = 0.0;

    double tempCompFactor = 0.0;
    double tankPressure = 0.0;
    double pressureCompFactor = 0.0;
    double availableGal = 0.0;

    /**
     * Keeps at most two decimals and drops trailing zeros, so 450.0 shows as "450" and 12.5 as
     * "12.5". Every stored quantity and percentage passes through it.
     */
    DecimalFormat df =  new DecimalFormat("#.##");

	// closing update inventory screen based on flag
	final int CLOSE_SCREEN = 0;
	final int SELECT_TANK_RELOAD = 1;
	final int SELECT_TANK_ADJUST = 2;
	final int CLEAR_SCREEN = 3;
	
	// selecting source based on position
	final int DEPOT_SOURCE = 0;
	final int TRUCK_SOURCE = 1;
	final int OTHER_SOURCE = 2;
	
	// hiding/showing start/end fields
	final int HIDE_STARTEND_FIELDS = 0;
	final int HIDE_LOADEDTOTAL_FIELDS = 1;
	final int SHOW_ALL_FIELDS = 2;
	
	// hiding/showing reload fields
	final int HIDE_RELOAD_FIELDS = 0;
	final int SHOW_RELOAD_FIELDS = 1;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{				
		// super.onCreate comes first. inflateChildActivity must run before any findViewById below,
		// or the lookups will not find the child layout's views.
		super.onCreate(savedInstanceState);
		
		// Everything runs inside one try, so a failure part-way through is only logged and the
		// views after it stay unbound and without listeners.
		try
		{
			Log.i("DDPro", "UpdateInventoryActivity.java: onCreate()");

			inflateChildActivity(this,R.layout.activity_update_inventory_v1);
			
			actionSourceType = (TextView)findViewById(R.id.txt_updateinventory_actiontype);
			
			// getting inventory update fields
			endPerTank = (EditText)findViewById(R.id.edttxt_updateinventory_endper);
			endPerTank.setOnEditorActionListener(this);
			
			// entering temperature
			temperature = (EditText)findViewById(R.id.edttxt_updateinventory_temp);    
		    temperature.setOnEditorActionListener(this);
		    
		    // entering pressure
		    pressure = (EditText)findViewById(R.id.edttxt_updateinventory_pressure);    
		    pressure.setOnEditorActionListener(this);
		    
		    // label for loaded field
		    orLabel = (TextView)findViewById(R.id.txt_updateinventory_orlabel);
		    
		    // entering loaded gallons
		    loadedGallons = (EditText)findViewById(R.id.edttxt_updateinventory_loadedgal);    
		    loadedGallons.setOnEditorActionListener(this);
			
		    // label for loaded gallons
		    loadedGalText = (TextView)findViewById(R.id.txt_updateinventory_loadedgal);
		    
		    // displaying loaded + total gallons
		    totalTank = (EditText)findViewById(R.id.edttxt_updateinventory_total);
		    totalTank.setOnEditorActionListener(this);
		    
		    // label for displaying loaded + total gallons
		    totalTankText = (TextView)findViewById(R.id.txt_updateinventory_total);
		    
		    // entering memo
		    memo = (EditText)findViewById(R.id.edttxt_updateinventory_memo);
		    memo.setOnEditorActionListener(this);
		       
		     // label for entering gallon amount at start of event
		    startTankText = (TextView)findViewById(R.id.txt_updateinventory_starttank);
		    
		    // showing gallon amount at start of event
		    startTankGal = (EditText)findViewById(R.id.edttxt_updateinventory_starttank);
		    
		    // label for entering gallon amount at end of event
		    endGalText = (TextView)findViewById(R.id.txt_updateinventory_endgal);
		    
		    // entering gallon amount at end of event
		    endTankGal = (EditText)findViewById(R.id.edttxt_updateinventory_endgal);
		    endTankGal.setOnEditorActionListener(this);
	              
		    // hides percentage/temperature/pressure rows for oil, start/end gal fields for propane
			if(!SharedPrefsUtils.DeliverySettings.isProductTypePropane())
			{
				// Oil hides the percentage, temperature and pressure rows with GONE, which
				// collapses them. The propane branch uses INVISIBLE, so the start and end gallon
				// cells keep their space in the layout.
				TableRow rowOne = (TableRow)findViewById(R.id.tablerow_updateinventory_endpertemp);
				TableRow rowTwo = (TableRow)findViewById(R.id.tablerow_updateinventory_orpressure);
				
				rowOne.setVisibility(View.GONE);
				rowTwo.setVisibility(View.GONE);
			}
			else
			{
				// setting start/end tank gal field invisible based on product type
				startTankText.setVisibility(TextView.INVISIBLE);
				startTankGal.setVisibility(EditText.INVISIBLE);
				endGalText.setVisibility(TextView.INVISIBLE);
				endTankGal.setVisibility(EditText.INVISIBLE);
			}

			// layout for source information for reload
			depotSourceSection = (LinearLayout)findViewById(R.id.layout_updateinventory_depotsection);
			truckSourceSection = (LinearLayout)findViewById(R.id.layout_updateinventory_trucksection);
			otherSourceSection = (LinearLayout)findViewById(R.id.layout_updateinventory_othersection);
			
			// checking which input it is
			reload = (ToggleButton)findViewById(R.id.btn_updateinventory_reload);
			reload.setOnClickListener(this);
			adjust = (ToggleButton)findViewById(R.id.btn_updateinventory_adjust);
			adjust.setOnClickListener(this);

			// input source spinner
			sourceSpn = (Spinner)findViewById(R.id.spin_updateinventory_sourceselect);
			// The source spinner stays disabled until a tank is chosen for a reload, either in
			// onItemClick or on the single-tank path in onClick. It is disabled again once a depot
			// or another truck is picked.
			sourceSpn.setEnabled(false);
			// The touch listener fills this spinner on the first touch; see onTouch.
			sourceSpn.setOnTouchListener(this);
			sourceSpn.setOnItemSelectedListener(this);
			
			// depot source spinner
			depotSourceSpn = (Spinner)findViewById(R.id.spin_updateinventory_depotsource);
			depotSourceSpn.setOnTouchListener(this);
			depotSourceSpn.setOnItemSelectedListener(this);

			// truck source spinner
			truckSourceSpn = (Spinner)findViewById(R.id.spin_updateinventory_trucksource);
			truckSourceSpn.setOnTouchListener(this);
			truckSourceSpn.setOnItemSelectedListener(this);

			// other source edittext field
			otherSourceEdt = (EditText)findViewById(R.id.edttxt_updateinventory_othersource);
			otherSourceEdt.setOnEditorActionListener(this);

			// creating clear button
			clear = (Button)findViewById(R.id.btn_updateinventory_clear);
			clear.setOnClickListener(this);
			
			// saving button
			save = (Button)findViewById(R.id.btn_updateinventory_save);
			save.setOnClickListener(this);
			
			// close button
			Button close = (Button)findViewById(R.id.btn_updateinventory_close);
			close.setOnClickListener(this);

			selectedTankTxt = (TextView)findViewById(R.id.txt_updateinventory_selected_tank);

			// Assigns tankInventoryList and binds the truck's tanks. This must run before any
			// handler reads tankInventoryList.
			displayTankInventoryList();
			
			// hide product selection from child screen
			LinearLayout layProdatPlan = (LinearLayout)findViewById(R.id.tablerow_updateinventory_prod_sel);
			layProdatPlan.setVisibility(View.GONE);
				
		}
		catch (Exception e)
		{
			Log.e("DDPro", "UpdateInventoryActivity.java: onCreate: Error,", e);				
		}
	}
	
	/**
	 * On destroy of this activity
	 */
	@Override
	protected void onDestroy()
	{
		// Closes every cursor the screen may still hold; each null check covers a cursor that was
		// never opened. clearTankListColors then resets the row backgrounds, as onPause does.
		super.onDestroy();
		
		try 
		{
			if(updateTruckTanksCursor != null) 
			{
				updateTruckTanksCursor.close();
			}
			
			if(dispalyTruckTanksCursor != null)
			{
				dispalyTruckTanksCursor.close();
			}
			if(getSelectedTankCursor != null)
			{
				getSelectedTankCursor.close();
			}
			if(depotCursor != null)
			{
				depotCursor.close();
			}
			if(truckNamesCursor != null)
			{
				truckNamesCursor.close();
			}
			if(driverShiftLoadingCursor != null)
			{
				driverShiftLoadingCursor.close();
			}
			clearTankListColors();
		}
		catch (Exception e)
		{
			Log.e("DDPro", "UpdateInventoryActivity.java: onDestroy: Error,", e);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause, so the rows are white when the screen comes back.
		clearTankListColors();
	}

	/**
	 * Fills each spinner on its first touch rather than at start-up. Returning false leaves the
	 * touch unconsumed, so the spinner still opens its drop-down using the adapter just set.
	 */
	public boolean onTouch(View v, MotionEvent event)
	{
		Log.i("DDPro", "UpdateInventoryActivity.java: onTouch()");

		switch(v.getId())
		{
		    case R.id.spin_updateinventory_sourceselect:

				// The placeholder adapter from setSourceSpinLabel is swapped for the three real
				// choices only once per workflow. sourceSelectFlag stops later touches from
				// resetting the driver's pick.
				if(sourceSelectFlag == false)
				{
					// getting the drop-down list of sources and set adapters
					spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, sourceSpinContent);

					spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

					// setting adapter to spinner
					sourceSpn.setAdapter(spinnerAdapter);
					
					sourceSelectFlag = true;
				}
				break;
				
		    	// getting the drop-down list of depots to source from
		    case R.id.spin_updateinventory_depotsource:
				
				// On failure the flag stays false, so after the toast the next touch calls
				// getDepots again.
				if(depotSelectFlag == false)
				{
					boolean success = getDepots();
					if(success)
					{
						depotSelectFlag = true;
					} 
					else
					{
						Log.i("DDPro", "Unable to get UpdateInventoryActivity.java: error getting depots from Pricing.db");

						Toast.makeText(UpdateInventoryActivity.this, getResources().getString(R.string.Unable_to_get_depots_download_again), Toast.LENGTH_SHORT).show();
					}
				}
				break;
				
				// getting the drop-down list of trucks to source from
		    case R.id.spin_updateinventory_trucksource:
				
				// Same retry rule as for depots: the flag is set only when getTrucksInfo returns
				// true.
				if(truckSelectFlag == false)
				{
					boolean success = getTrucksInfo();
					if(success)
					{
						truckSelectFlag = true;
					}
					else
					{
						Log.i("DDPro", "Unable to get UpdateInventoryActivity.java: error getting trucks from Pricing.db");

						Toast.makeText(UpdateInventoryActivity.this, getResources().getString(R.string.Unable_to_get_trucks_download_again), Toast.LENGTH_SHORT).show();
					}
				}
				break;
		}
		return false;
	}
	
	// processing source selection
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	{
		Log.i("DDPro", "UpdateInventoryActivity.java: onItemSelected()");

		// Consumes the selection the spinner reports after a placeholder adapter is set (see
		// setSourceSpinLabel and its siblings). Each callback clears only one flag, checked in
		// source, depot, truck order.
		if(spinInitSourceTextFlag)
		{
			spinInitSourceTextFlag = false;	
			return;
		}

		if(spinInitDepotTextFlag)
		{
			spinInitDepotTextFlag = false;	
			return;
		}

		if(spinInitTruckTextFlag)
		{
			spinInitTruckTextFlag = false;	
			return;
		}
		
		switch(parent.getId()) 
		{
			case R.id.spin_updateinventory_sourceselect:
				
				switch(position)
				{
					// Positions follow sourceSpinContent. Each choice shows only its own section.
					// For depot and truck, it also puts a placeholder on that spinner, and the
					// real list loads when the driver touches the spinner.
					case DEPOT_SOURCE:  					
						// display depots list
						depotSourceSection.setVisibility(LinearLayout.VISIBLE);
						truckSourceSection.setVisibility(LinearLayout.GONE);
						otherSourceSection.setVisibility(LinearLayout.GONE);
						
						setDepotSpinLabel();
						break;
		
					case TRUCK_SOURCE:  
						// display trucks list
						depotSourceSection.setVisibility(LinearLayout.GONE);
						truckSourceSection.setVisibility(LinearLayout.VISIBLE);
						otherSourceSection.setVisibility(LinearLayout.GONE);
						
						setSourceTruckLabel();
						break;
		
					case OTHER_SOURCE :
						// display other text box for user entry
						depotSourceSection.setVisibility(LinearLayout.GONE);
						truckSourceSection.setVisibility(LinearLayout.GONE);
						otherSourceSection.setVisibility(LinearLayout.VISIBLE);
						otherSourceEdt.requestFocus();
						break;
				}
				break; // R.id.spin_updateinventory_sourceselect
			// Choosing a depot locks the source spinner, so the source type cannot change under
			// the chosen depot. It then opens the quantity fields for the current action.
			case R.id.spin_updateinventory_depotsource:
				
				sourceSpn.setEnabled(false);
				enableInventoryFields(true);
				break; // R.id.spin_updateinventory_depotsource
			case R.id.spin_updateinventory_trucksource:
				
				// The check compares display names against the driver's own truck. A match keeps
				// the quantity fields and Save disabled until another truck is chosen.
				String temp = (String)truckSourceSpn.getSelectedItem();
				if(temp.equals(SharedPrefsUtils.Truck.getTruckName()))
				{
					Toast.makeText(UpdateInventoryActivity.this, getResources().getString(R.string.Cannot_reload_from_own_truck), Toast.LENGTH_LONG).show();
					enableInventoryFields(false);
					save.setEnabled(false);
				}
				else
				{
					sourceSpn.setEnabled(false);
					enableInventoryFields(true);
					save.setEnabled(true);
				}
				break;
		}
	}

	public void onNothingSelected(AdapterView<?> parent) 
	{
		return;
	}
	
	/**
	 * Puts one placeholder item on the source spinner and raises spinInitSourceTextFlag, so the
	 * selection callback that follows is ignored. onTouch later replaces this adapter with the
	 * real choices. setDepotSpinLabel and setSourceTruckLabel do the same for their spinners,
	 * leaving getDepots and getTrucksInfo to load the real lists. All three reuse the
	 * spinnerAdapter field.
	 */
	public void setSourceSpinLabel()
	{
		spinInitSourceTextFlag = true;
		spinnerAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,
                new String[]{"Select Reload Source"});
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // setting adapter to spinner     
        sourceSpn.setAdapter(spinnerAdapter);
	}
	
	/**
	 * Called each time Depot is picked as the source, replacing whatever adapter the depot spinner
	 * had.
	 */
	public void setDepotSpinLabel()
	{
		spinInitDepotTextFlag = true;
		spinnerAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,
                new String[]{"Select Depot"});
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // setting adapter to spinner     
        depotSourceSpn.setAdapter(spinnerAdapter);
	}
	
	/**
	 * Called each time Truck is picked as the source, replacing whatever adapter the truck spinner
	 * had.
	 */
	public void setSourceTruckLabel()
	{
		spinInitTruckTextFlag = true;
		spinnerAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,
                new String[]{"Select Truck"});
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // setting adapter to spinner     
        truckSourceSpn.setAdapter(spinnerAdapter);
	}
	
	// on clicking tank list
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// Ignored until Reload or Adjust is toggled on. Once a tank is chosen the list is
		// disabled, so each workflow works on exactly one tank until clearWorkFlow enables the
		// list again.
		try
		{
			Log.i("DDPro", "UpdateInventoryActivity.java: onItemClick()");

			switch(parent.getId())
			{
				case R.id.listview_updateinventory_tankinventory:
					
					// must choose correct action from screen first
					if(!reload.isChecked() && !adjust.isChecked())
					{
						Toast.makeText(UpdateInventoryActivity.this, getResources().getString(R.string.Must_select_action_on_tank), Toast.LENGTH_SHORT).show();
						break;
					}
					
					// few tanks in list
					if(tankInventoryList.getCount() <= 4)
					{
						// Both branches label the chosen tank as position + 1, so the first row
						// reads as tank 1. SELECT_TANK_RELOAD is passed for either action;
						// showAlertMessage gives it and SELECT_TANK_ADJUST the same OK-only
						// dialog.
						tankInventoryList.getChildAt(position);

						// alert selected tank
						selectedTankTxt.setText(getResources().getString(R.string.hyp_SELECTED_TANK_colon) + " "  + String.valueOf(position + 1));
						showAlertMessage(getResources().getString(R.string.Alert_exclam), getResources().getString(R.string.Selected_tank_colon) + " " + String.valueOf(position + 1),  SELECT_TANK_RELOAD);
						
					}
					// multiple tanks in list
					else
					{
						tankInventoryList.getChildAt(position - tankInventoryList.getFirstVisiblePosition());

						// alert selected tank
						selectedTankTxt.setText(getResources().getString(R.string.hyp_SELECTED_TANK_colon) + " "  + String.valueOf(position + 1));
						showAlertMessage(getResources().getString(R.string.Alert_exclam), getResources().getString(R.string.Selected_tank_colon) + " " + String.valueOf(position + 1),  SELECT_TANK_RELOAD);
					}
					
					/*
					Ensure they don't click another tank 
					Otherwise calculations will be incorrect. 
					*/
					tankInventoryList.setEnabled(false);
					
					// for getting information on tank
					getSelectedTankCursor = getTankRowCursor(position);
					
					// Reload selected
					if (reload.isChecked())
					{	
						// By this point getSelectedTankCursor holds a fresh query positioned at
						// the clicked row. A reload must get its source before any quantity field
						// opens, so only the source spinner is enabled here. An adjustment has no
						// source and opens the fields directly.
						sourceSpn.setEnabled(true);
						setSourceSpinLabel();
					}
					// Adjust selected
					else if (adjust.isChecked())
					{
						enableInventoryFields(true);
					}
					
    				// get start values
    				getTankStartValues();
    				break;
			} // end of switch
		} // end of try
		catch (Exception e)
		{
			Log.e("DDPro", e.getMessage(), e);
			Toast.makeText(UpdateInventoryActivity.this, getResources().getString(R.string.Error_failed_to_read_tank), Toast.LENGTH_LONG).show();
		} // end of catch
	}
	
	// main onClick method
	@Override
	public void onClick(View v)
	{
		// The first tap on Reload or Adjust locks both toggles, so only one action runs per
		// workflow. clearWorkFlow unlocks and unchecks them.
		switch(v.getId())
		{
			// reload button is selected
			case R.id.btn_updateinventory_reload :

				Log.i("DDPro", "UpdateInventoryActivity.java: onClick() reload button click");
				
				// Acts only when the toggle has just become checked. Because both toggles are then
				// disabled, the toggle cannot be unchecked during the workflow.
				if(reload.isChecked() == true)
				{					
					// disable reload and adjust buttons;
					reload.setEnabled(false);
					adjust.setEnabled(false);
					actionSourceType.setText(getResources().getString(R.string.Reload_Inventory));
					
					// enable clear button
					clear.setEnabled(true);
					
					// With more than one tank, the dialog only prompts and the choice happens in
					// onItemClick. With one tank there is nothing to choose, so row 0 is taken at
					// once.
					if(tankInventoryList.getCount() > 1)  // multiple tanks
					{
						showAlertMessage(getResources().getString(R.string.Select_Tank_to_Reload), getResources().getString(R.string.Please_select_tank_being_Reloaded),  SELECT_TANK_RELOAD);	
					}
					else  // defaults to single tank
					{
						// Single-tank path: getItemAtPosition(0) below returns the adapter's
						// cursor moved to row 0. getSelectedTankCursor therefore shares the cursor
						// behind the list, instead of holding its own query as it does after
						// onItemClick.
						tankInventoryList.getChildAt(0);

						// alert selected tank
						selectedTankTxt.setText(getResources().getString(R.string.hyp_SELECTED_TANK_colon_1));
						showAlertMessage(getResources().getString(R.string.Alert_exclam), getResources().getString(R.string.Selected_tank_colon_1),  SELECT_TANK_RELOAD);
						
						// getting tank to update from listvew
						getSelectedTankCursor = (Cursor)tankInventoryList.getItemAtPosition(0);
						
						// can only select one tank
						tankInventoryList.setEnabled(false);
						
						// enable the source spinner
						sourceSpn.setEnabled(true);
						setSourceSpinLabel();
						
						// getting tank beginning values to work with
						getTankStartValues();
					}
					
					// only show loaded gallons and total gallons in EditText boxes to enter quantities
					showHideOilFields(HIDE_STARTEND_FIELDS);
				}
				break;
				
				// adjust button selected
				case R.id.btn_updateinventory_adjust :
					
					Log.i("DDPro", "UpdateInventoryActivity.java: onClick() adjust button click");
					
					if(adjust.isChecked() == true)
					{					
						// disable reload and adjust buttons;
						reload.setEnabled(false);
						adjust.setEnabled(false);
						actionSourceType.setText(getResources().getString(R.string.Adjust_Inventory));
						
						// enable clear button
						clear.setEnabled(true);
						
						// hide reload quantity fields (propane only)
						showHideReloadFields(HIDE_RELOAD_FIELDS);
						// Same single-tank shortcut as Reload, except the quantity fields open at
						// once because an adjustment needs no source. Because adjust is checked,
						// getTankStartValues also fills in the oil start gallons.
						if(tankInventoryList.getCount() > 1)  // multiple tanks
						{
							showAlertMessage(getResources().getString(R.string.Select_Tank_to_Adjust), getResources().getString(R.string.Please_select_tank_being_Adjusted), SELECT_TANK_ADJUST );	
						}
						else  // defaults to single tank
						{
							// for selected tank
							tankInventoryList.getChildAt(0);
							
							// alert selected tank
							selectedTankTxt.setText(getResources().getString(R.string.hyp_SELECTED_TANK_colon_1));
							showAlertMessage(getResources().getString(R.string.Alert_exclam), getResources().getString(R.string.Selected_tank_colon_1),  SELECT_TANK_RELOAD);
							
							// getting tank to adjust from listview
							getSelectedTankCursor = (Cursor)tankInventoryList.getItemAtPosition(0);
							
							// won't allow user to click elsewhere in list
							tankInventoryList.setEnabled(false);
							
							// can start entering other fields
							enableInventoryFields(true);
							
							// getting tank beginning values to work with
							getTankStartValues();
						}
						
						// only show start and end gallons in EditText boxes to enter quantities
						showHideOilFields(HIDE_LOADEDTOTAL_FIELDS);
					}
					break;
					
					// handling user clicking clear option
					case R.id.btn_updateinventory_clear :
						
						Log.i("DDPro", "UpdateInventoryActivity.java: onClick() clear button click");
						// The reset runs only if the driver confirms in the dialog; see
						// showAlertMessage.
						showAlertMessage(getResources().getString(R.string.Alert_exclam), getResources().getString(R.string.Started_action_want_clear_ques), CLEAR_SCREEN);
						break;
						
					// user clicking 'Save' button
					case R.id.btn_updateinventory_save :
						
						Log.i("DDPro", "UpdateInventoryActivity.java: onClick() save button click");
						
						// Stage order matters. verifyTruckTrankEntryFields may fill empty propane
						// temperature and pressure fields that errorCheckTruckTankEntries and
						// getUpdatedTruckTankData parse. getUpdatedTruckTankData sets every field
						// the two writes read.
						boolean success = verifyTruckTrankEntryFields();
						if(success)
						{
							Log.i("DDPro", "UpdateInventoryActivity.java: onClick() verifyTruckTrankEntryFields() success");
							
							/*
							 error check info entered
							 if correct, update database tables:
							 truck_tanks
							 driver_shift_loading
							*/
							success = errorCheckTruckTankEntries();
							if(success)
							{
								Log.i("DDPro", "UpdateInventoryActivity.java: onClick() errorCheckTruckTankEntries() success");
								
								// set variable to ready for updating
								getUpdatedTruckTankData();

								// updating date/current qty/current perc, reload qty fields in truck_tanks table
								boolean tankUpdated = updateTruckTanksTable();
								
								// storing updates in driverShiftLoading table
								if(!tankUpdated || !insertIntoDriverShiftLoadingTable())
								{
									// The || short-circuits, so no loading row is inserted when
									// the tank update fails. Either failure leaves the entered
									// values on screen and skips the server request, the reset and
									// the print.
									Toast.makeText(UpdateInventoryActivity.this, getResources().getString(R.string.Failed_to_update_inventory), Toast.LENGTH_LONG).show();
									break;
								}
                                
                                // Reads loading rows by the argument "0", the same value each new
                                // row gets as sent_flag in insertIntoDriverShiftLoadingTable, and
                                // hands the list to serverCom.
                                StateDB stateDbConn = SolvaViaApp.stateDbConn;

                                ArrayList<DriverShiftLoading> driverShiftLoadingDAOs = stateDbConn.driverShiftLoadingDAO.getDriverShiftLoadings("0");

								// queueing request to web server
                                serverCom.insertDriverShiftLoadingRequest(driverShiftLoadingDAOs);

								// clearWorkFlow closes the selected-tank cursor and queries the
								// list again, so no code after this call may read
								// getSelectedTankCursor.
								clearWorkFlow();

								// print decline balance report
								CreateDecliningBalanceReportDocument createDecliningBalanceReportDocument = new CreateDecliningBalanceReportDocument(this, "", false);
								createDecliningBalanceReportDocument.printDecliningBalanceReport();
							} // errorCheckEntries				
						} // end of verifyEntryFields						
						break;			
					
					// user wants to close activity
					case R.id.btn_updateinventory_close :
						
						Log.i("DDPro", "UpdateInventoryActivity.java: onClick() close button click");
						
						// Once either action is toggled, closing always asks for confirmation
						// first.
						if(reload.isChecked() == true || adjust.isChecked() == true)
						{	
							// Presenting confirmation dialog box
							showAlertMessage(getResources().getString(R.string.Alert_exclam), getResources().getString(R.string.Started_workflow_want_exit_ques), CLOSE_SCREEN);
						}
						else // no actions initiated
						{
							// With no action started, closing asks only if something was typed:
							// loaded gallons or memo for any product, plus temperature or pressure
							// for propane.
							if((loadedGallons.length() <= 0 && memo.length() <= 0))
							{
								// asking user if they really want to close screen
								if(SharedPrefsUtils.DeliverySettings.isProductTypePropane())
								{
									if(pressure.length() > 0 || temperature.length() > 0)
									{
										showAlertMessage(getResources().getString(R.string.Alert_exclam), getResources().getString(R.string.Entered_data_want_to_close_ques), CLOSE_SCREEN);
									}
									else
									{
										finish();
									}
								}
								else // oil product type
								{
									finish();
								}
							}
							else
							{
								// asking user if they really want to close screen
								showAlertMessage(getResources().getString(R.string.Alert_exclam), getResources().getString(R.string.Entered_data_want_to_close_ques), CLOSE_SCREEN);
							}
						}
						break;				     
				} // end of switch
		}

		/**
		 * Runs when the driver finishes an entry with the keyboard action. The other-source box
		 * decides whether the quantity fields are open. Every other field re-checks whether Save
		 * may be enabled and refreshes the loaded-plus-current total. Returning false leaves the
		 * action unconsumed, so the keyboard's default handling still happens.
		 */
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{					
			// source text box
			if(v.getId() == R.id.edttxt_updateinventory_othersource)
			{
				if(otherSourceEdt.length() > 0)
				{
					enableInventoryFields(true);
				}
				else
				{ 
					enableInventoryFields(false);
				}
			}
			// quantity fields
			else
			{
				// Save is enabled as soon as any one quantity is present. Which field the current
				// action actually needs is checked later, in verifyTruckTrankEntryFields.
				if(loadedGallons.length() > 0 || endPerTank.length() > 0 || endTankGal.length() > 0)
				{
					save.setEnabled(true);
					
					// showing tank total after loading
					if(loadedGallons.length() > 0)
					{	
						// The total reads current_qty from the selected tank, so this path needs a
						// tank chosen first. For example, 300 current plus 150 loaded shows "450".
						double totalTankVal = Double.parseDouble(getSelectedTankCursor.getString(getSelectedTankCursor.getColumnIndex("current_qty"))); 
						totalTankVal += Double.parseDouble(loadedGallons.getText().toString().trim());
						totalTank.setText("" + df.format(totalTankVal));
					}
					else
					{
						totalTank.setText("");
					}
				}
				else
				{
					// cannot save until all required fields are filled out
					save.setEnabled(false);
				}
			}

			return false;
		}
		
		// getting start values for tank for computations
		public void getTankStartValues()
		{
			// Reads capacity and the starting quantity (plus, for propane, the percentage) from
			// getSelectedTankCursor at its current row. It does nothing when no tank cursor is set
			// or the query found no rows. getUpdatedTruckTankData reads the same columns again at
			// save time. These values mainly feed errorCheckTruckTankEntries, including the
			// propane reload percentage comparison.
			try 
			{
				if(getSelectedTankCursor != null && getSelectedTankCursor.getCount() > 0)
				{
					capacity = Double.parseDouble(getSelectedTankCursor.getString(getSelectedTankCursor.getColumnIndex("capacity"))); 
					
					if(!SharedPrefsUtils.DeliverySettings.isProductTypePropane()) // oil based
					{
						String cur_qty = getSelectedTankCursor.getString(getSelectedTankCursor.getColumnIndex("current_qty"));
						curBeginQty = Double.parseDouble(cur_qty);
						
						// default value for adjust selection to gallons entry
						if(adjust.isChecked() == true)
						{
							// Filled in so an oil adjustment shows the starting gallons next to
							// the end gallons the driver types.
							startTankGal.setText(cur_qty);
						}
					}
					else // lpg
					{
						String cur_per = getSelectedTankCursor.getString(getSelectedTankCursor.getColumnIndex("current_percentage"));
						curBeginQty = Double.parseDouble(getSelectedTankCursor.getString(getSelectedTankCursor.getColumnIndex("current_qty")));
					    curBeginPer = Double.parseDouble(cur_per);
					}
				}
			} 
			catch (Exception e) 
			{
				Log.e("DDPro", e.getMessage(), e);
				Toast.makeText(UpdateInventoryActivity.this, getResources().getString(R.string.Error_failed_to_read_tank), Toast.LENGTH_LONG).show();
			}
		}

		// either shows or hides start/end gal field based on product type and action selected
		public void showHideOilFields(int action)
		{			
			// Has no effect for propane. Hiding the start/end fields uses INVISIBLE, which keeps
			// their space; hiding loaded/total uses GONE, which collapses them. SHOW_ALL_FIELDS
			// undoes both and is used by clearWorkFlow.
			if(!SharedPrefsUtils.DeliverySettings.isProductTypePropane())
			{
				switch(action)
				{
					// hide start/end gal fields
					case HIDE_STARTEND_FIELDS :
						startTankGal.setVisibility(EditText.INVISIBLE);
						startTankText.setVisibility(TextView.INVISIBLE);
						endTankGal.setVisibility(EditText.INVISIBLE);
						endGalText.setVisibility(TextView.INVISIBLE);
						break;
					
					case HIDE_LOADEDTOTAL_FIELDS :
						loadedGallons.setVisibility(EditText.GONE);
						loadedGalText.setVisibility(TextView.GONE);
						totalTank.setVisibility(EditText.GONE);
						totalTankText.setVisibility(TextView.GONE);
						break;
					
					case SHOW_ALL_FIELDS :
						// display
						startTankGal.setVisibility(EditText.VISIBLE);
						startTankText.setVisibility(TextView.VISIBLE);
						endTankGal.setVisibility(EditText.VISIBLE);
						endGalText.setVisibility(TextView.VISIBLE);
						loadedGallons.setVisibility(EditText.VISIBLE);
						loadedGalText.setVisibility(TextView.VISIBLE);
						totalTank.setVisibility(EditText.VISIBLE);
						totalTankText.setVisibility(TextView.VISIBLE);
						break;
				}
			}
		}
		
		// either shows or hides reload fields based on product type and action selected
		public void showHideReloadFields(int action)
		{	
			// for propane
			if(SharedPrefsUtils.DeliverySettings.isProductTypePropane())
			{
				switch(action)
				{
					case HIDE_RELOAD_FIELDS : 
						loadedGallons.setVisibility(EditText.INVISIBLE);
						loadedGalText.setVisibility(TextView.INVISIBLE);
						totalTank.setVisibility(EditText.INVISIBLE);
						totalTankText.setVisibility(TextView.INVISIBLE);
						orLabel.setVisibility(TextView.INVISIBLE);
						break;
					case SHOW_RELOAD_FIELDS :
						loadedGallons.setVisibility(EditText.VISIBLE);
						loadedGalText.setVisibility(TextView.VISIBLE);
						totalTank.setVisibility(EditText.VISIBLE);
						totalTankText.setVisibility(TextView.VISIBLE);
						orLabel.setVisibility(TextView.VISIBLE);
						break;
				}
			}
		}
		
		// enable other edittext fields based on reload source selection
		public void enableInventoryFields(boolean flag)
		{
			// Enables or disables the entry fields for the current action and product, and does
			// the same to memo in every case. Reload on propane opens percentage, temperature,
			// pressure and loaded gallons; reload on oil opens only loaded gallons. Adjust on
			// propane opens percentage, temperature and pressure; adjust on oil opens only end
			// gallons. Enabling moves focus to the first field of the group, and disabling clears
			// it.
			if(reload.isChecked() == true)
			{
				if (SharedPrefsUtils.DeliverySettings.isProductTypePropane())
				{
					endPerTank.setEnabled(flag);
					temperature.setEnabled(flag);
					pressure.setEnabled(flag);
					loadedGallons.setEnabled(flag);

					if(flag)
					{
						endPerTank.requestFocus();
					}
					else
					{
						endPerTank.clearFocus();
					}
				}
				else  // oil based
				{
					// value of product is already set so only needs quantity info
					loadedGallons.setEnabled(flag);
					if(flag) 
					{
						loadedGallons.requestFocus();
					}
					else
					{
						loadedGallons.clearFocus();
					}
				}
			}
			else  // adjust button is clicked
			{										
				// for lpg
				if(SharedPrefsUtils.DeliverySettings.isProductTypePropane())
				{
					endPerTank.setEnabled(flag);
					temperature.setEnabled(flag);
					pressure.setEnabled(flag);
					
					if(flag) 
					{
						endPerTank.requestFocus();
					}
					else
					{
						endPerTank.clearFocus();
					}
				}
				else  // oil based
				{
					endTankGal.setEnabled(flag);   
					if(flag) 
					{
						endTankGal.requestFocus();
					}
					else
					{
						endTankGal.clearFocus();
					}
				}
			}
			
			memo.setEnabled(flag);
		}
		
		// clearing all fields
		public void clearInventoryFields()
		{
			// Empties every entry field and drops focus, but leaves enabled state and visibility
			// alone; clearWorkFlow handles those.
			endPerTank.setText("");
			endPerTank.clearFocus();
			
			temperature.setText("");
			temperature.clearFocus();
			
			pressure.setText("");
			pressure.clearFocus();
			
			loadedGallons.setText("");
			loadedGallons.clearFocus();
			
			totalTank.setText("");
			
			startTankGal.setText("");

			endTankGal.setText("");
			endTankGal.clearFocus();

			memo.setText("");
			memo.clearFocus();

			selectedTankTxt.setText("-");
		}
		
		public void clearWorkFlow()
		{
			// Puts the screen back in its starting state after a confirmed Clear or a successful
			// save. The fields are disabled while the toggles are still checked, so
			// enableInventoryFields disables the group for the action that was running. The
			// selected-tank cursor is closed before the display cursor. The list is then queried
			// again to show the saved values and enabled for the next selection.
			enableInventoryFields(false);
			clearInventoryFields();
			showHideOilFields(SHOW_ALL_FIELDS);
			showHideReloadFields(SHOW_RELOAD_FIELDS);
			
			// Resetting these makes the next touch on each spinner load fresh names.
			sourceSelectFlag = false;
			depotSelectFlag = false;
			truckSelectFlag = false;
		
			sourceSpn.setEnabled(false);
			
			depotSourceSection.setVisibility(LinearLayout.GONE);
			truckSourceSection.setVisibility(LinearLayout.GONE);
			otherSourceSection.setVisibility(LinearLayout.GONE);
			
			otherSourceEdt.setText("");
			
			reload.setEnabled(true);
			adjust.setEnabled(true);
			reload.setChecked(false);
			adjust.setChecked(false);
			
			actionSourceType.setText(getResources().getString(R.string.Modify_Inventory));
			
			save.setEnabled(false);
			clear.setEnabled(false);

			if(getSelectedTankCursor != null)
			{
				getSelectedTankCursor.close();
				getSelectedTankCursor = null;
			}

			if(dispalyTruckTanksCursor != null) 
			{
				dispalyTruckTanksCursor.close();
				dispalyTruckTanksCursor = null;
			}
			
			// updating list with changes after new cursor opened
	    	displayTankInventoryList();
			tankInventoryList.setEnabled(true);

			selectedTankTxt.setText("-");
		}

		// displaying subset of information at bottom of screen
		public void displayTankInventoryList()
		{
			// Queries every truck_tanks row of the current truck and binds them to the list. The
			// from and to arrays pair by index: seven columns for oil, and eight for propane with
			// current_percentage added. When the truck has no tank rows, no adapter or click
			// listener is set and the list keeps what it had.
			try
			{ 
				tankInventoryList = (ListView)findViewById(R.id.listview_updateinventory_tankinventory);

				// The state database connection is opened here if it is closed, since the query
				// below needs it.
				if(SolvaViaApp.stateDbConn.isConnectionOpen() == false)
				{
					SolvaViaApp.stateDbConn.openConnection();
				}

				String SQL = "Select * from truck_tanks where truck_id = " + SharedPrefsUtils.Truck.getTruckId() + ";";

				// This cursor stays open as the adapter's data. It is closed in clearWorkFlow
				// before this method runs again, and in onDestroy.
				dispalyTruckTanksCursor = SolvaViaApp.stateDbConn.db.rawQuery(SQL, null);
				dispalyTruckTanksCursor.moveToFirst();

				SimpleCursorAdapter cursorAdapterTanks;

			    if(dispalyTruckTanksCursor != null && dispalyTruckTanksCursor.getCount() > 0)
			    {	    	
			    	// oil based
		    		if (!SharedPrefsUtils.DeliverySettings.isProductTypePropane())
		    		{
		    			// Hides current percentage from layout
		    			findViewById(R.id.txt_cur_per).setVisibility(View.GONE);
		    			// Oil has no percentage column, so its header is hidden above and
		    			// current_percentage is left out of the binding.
		    			cursorAdapterTanks = new SpecialCursorAdapter(getApplicationContext(),
															            R.layout.list_item_update_inventory,
															            dispalyTruckTanksCursor,								  
														        		new String[] {"tank_id", "product", "capacity", "begin_qty", "total_reload_gal", "current_qty", "total_used"},
														        		new int[] {R.id.txt_inventoryvalues_tank, R.id.txt_inventoryvalues_product,
																					R.id.txt_inventoryvalues_capacity, R.id.txt_inventoryvalues_beginqty, R.id.txt_inventoryvalues_loaded,
																					R.id.txt_inventoryvalues_estcurrent ,R.id.txt_inventoryvalues_deliveredgals});
		    			Log.i("DDPro", "UpdateInventoryActivity.java:displayTankInventoryList() oil tank(s) success");
		    		}
					// propane based
		    		else
		    		{
		    			cursorAdapterTanks = new SpecialCursorAdapter(getApplicationContext(),
												            R.layout.list_item_update_inventory,
												            dispalyTruckTanksCursor,
												            
											        		new String[] {"tank_id", "product", "capacity", "begin_qty", "total_reload_gal", "current_qty", "current_percentage", "total_used"},
											        		new int[] {R.id.txt_inventoryvalues_tank, R.id.txt_inventoryvalues_product,
														        		R.id.txt_inventoryvalues_capacity, R.id.txt_inventoryvalues_beginqty, R.id.txt_inventoryvalues_loaded,
														        		R.id.txt_inventoryvalues_estcurrent, R.id.txt_inventoryvalues_per, R.id.txt_inventoryvalues_deliveredgals});
		    			Log.i("DDPro", "UpdateInventoryActivity.java:displayTankInventoryList() propane tank success");
		    		}
		    		
					tankInventoryList = (ListView)findViewById(R.id.listview_updateinventory_tankinventory);
					tankInventoryList.setAdapter(cursorAdapterTanks);
					tankInventoryList.setOnItemClickListener(this);
			    } 
			} // end of try
			catch (Exception e)
			{
				Log.e("DDPro", "UpdateInventoryActivity.java: displayTankInventoryList: Error,", e);
				Toast.makeText(UpdateInventoryActivity.this, getResources().getString(R.string.Error_failed_to_read_tank), Toast.LENGTH_LONG).show();
			} // end of catch
		}
		
		// reads the chosen tank row into its own cursor, apart from the list adapter's cursor
		private Cursor getTankRowCursor(int position)
		{
			// Uses the same filter as the list query, so the clicked position points at the same
			// row only while both queries return rows in the same order. The caller owns the
			// returned cursor; clearWorkFlow and onDestroy close it through getSelectedTankCursor.
			String SQL = "Select * from truck_tanks where truck_id = ?;";
			Cursor tankCursor = SolvaViaApp.stateDbConn.db.rawQuery(SQL, new String[]{String.valueOf(SharedPrefsUtils.Truck.getTruckId())});
			tankCursor.moveToPosition(position);
			return tankCursor;
		}

		// getting depots for the depot source spinner
		private boolean getDepots()
		{
			// Loads depot ids and names from the pricing database into depotIdList and the depot
			// spinner, with column 0 as the id and column 1 as the name. It returns false only
			// when an exception is thrown. An empty result also returns true but leaves the
			// spinner and the id list as they were.
			boolean valid = true;
			try
			{
				if(depotCursor != null)
				{
					depotCursor.close();
				}
				depotCursor = SolvaViaApp.pricingDbConn.getDepotNames();
				if(depotCursor.moveToFirst())
				{
					// clearing list for new depot ids
					depotIdList.clear();
					
					int count = depotCursor.getCount();
					String[] depotNamesList = new String[count];

					// The loop stops after count rows or when the cursor runs out, whichever comes
					// first. moveToNext failing on the last row is the normal exit and only logs
					// the total.
					for(int i=0; i<count; i++)
					{
						depotIdList.add(depotCursor.getString(0));
						depotNamesList[i] = depotCursor.getString(1);
						
						if(!depotCursor.moveToNext())
						{
							Log.i("DDPro", "UpdateInventoryActivity.java:getDepots: Number of depots: " + depotCursor.getCount());
							break;
						}
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, depotNamesList);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	
					depotSourceSpn.setAdapter(adapter);	  
				}
			}
			catch(Exception e)
			{
				Log.e("DDPro", "UpdateInventoryActivity.java: getDepots: Error", e);
				valid = false;
			}
			return valid;
		}
		
		// getting trucks for the truck source spinner
		private boolean getTrucksInfo()
		{
			// Same shape as getDepots, but the columns are reversed: column 0 is the truck name
			// shown in the spinner and column 1 is the id kept in truckIdList. onItemSelected
			// compares that name with the driver's own truck.
			boolean valid = true;
			try
			{
				if(truckNamesCursor != null)
				{
					truckNamesCursor.close();
				}
				truckNamesCursor = SolvaViaApp.pricingDbConn.getTruckRecords();
				if(truckNamesCursor.moveToFirst())
				{
					// clearing list for new truck ids
					truckIdList.clear();
					
					int count = truckNamesCursor.getCount();
					String[] truckNamesList = new String[count];

					for(int i=0; i<count; i++)
					{
						truckNamesList[i] = truckNamesCursor.getString(0);					
						truckIdList.add(truckNamesCursor.getString(1));
							
						if(!truckNamesCursor.moveToNext())
						{
							Log.i("DDPro", "UpdateInventoryActivity.java:getTrucksInfo: Number of trucks: " + truckNamesCursor.getCount());
							break;
						}
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, truckNamesList);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	
					truckSourceSpn.setAdapter(adapter);	  	
				}
			}
			catch(Exception e)
			{
				Log.e("DDPro", "UpdateInventoryActivity.java: getTrucksInfo: Error" + e.getMessage(), e);
				valid = false;
			}
			
			return valid;
		}
		
		// displaying alert message box to user
		public void showAlertMessage(String title, String message, final int typeId) 
		{
	        // Builds a cancelable dialog whose buttons depend on typeId. For CLOSE_SCREEN and
	        // CLEAR_SCREEN, the positive button carries the No label and only dismisses, while the
	        // negative button carries Yes and either finishes the activity or runs clearWorkFlow.
	        // For the two tank-selection codes, only the negative button exists; it is labelled OK
	        // and just dismisses.
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        
	        builder.setCancelable(true);
	        builder.setTitle(title);
	        
	        builder.setMessage(message);
	        String buttonName = "";        
	        
	        switch(typeId)
	        {
		      // for closing or clearing screen 	        
		      case CLOSE_SCREEN :
		      case CLEAR_SCREEN : 
		        	buttonName = getResources().getString(R.string.Yes);
		        	builder.setPositiveButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener()
		        	{
			            public void onClick(DialogInterface dialog, int id)
			            {
			                dialog.dismiss();
			            }
		        	});
		        	break;
		      
		   // for selecting tanks for either 'Reload' or 'Adjust' action
		      case SELECT_TANK_RELOAD :
		      case SELECT_TANK_ADJUST : 	    
		    	  buttonName = getResources().getString(R.string.OK); 	
		    	  break;
	        }
	        
	        builder.setNegativeButton(buttonName, new DialogInterface.OnClickListener()
	        {
	            public void onClick(DialogInterface dialog, int id)
	            {
		            switch(typeId)
		            {
			           // closing Inventory Update
			           case CLOSE_SCREEN : 
			           		Log.i("DDPro", "UpdateInventoryActivity.java: exit Inventory");
			           		UpdateInventoryActivity.this.finish();
			           		break;
			           // reseting Inventory Update workflow
			           case CLEAR_SCREEN : 
			        	    Log.i("DDPro", "UpdateInventoryActivity.java: clear inventory update");
			        	    clearWorkFlow();
			           		break;
		            }
	            	dialog.dismiss();
	            }
	        });
	        
	        AlertDialog alert = builder.create();
	        alert.show();
		}
		
		// verifying entry fields have been entered
		public boolean verifyTruckTrankEntryFields()
		{
			// Checks that the fields the current action needs are filled; otherwise it shows a
			// toast and focuses the field at fault. Numeric ranges are left to
			// errorCheckTruckTankEntries.
			boolean valid = false;
			
			// other field is empty
			if(reload.isChecked() == true && sourceSpn.getSelectedItem().equals(getResources().getString(R.string.Other)) && otherSourceEdt.length() == 0 )
			{
				// The Other test compares the selected item with the Other string resource, while
				// the spinner's items come from sourceSpinContent. It only matches while that
				// resource text equals "Other".
				Toast.makeText(UpdateInventoryActivity.this, getResources().getString(R.string.Must_enter_desc_other_source), Toast.LENGTH_LONG).show();
			}
			else
			{
				// propane
				if (SharedPrefsUtils.DeliverySettings.isProductTypePropane())
				{
					// LPG if both fields are not empty
					if (loadedGallons.length() != 0 && endPerTank.length() != 0)
					{
						// Propane takes exactly one of loaded gallons or end percentage. Both
						// filled is rejected here, and neither filled is rejected just below.
						Toast.makeText(UpdateInventoryActivity.this,getResources().getString(R.string.Must_enter_loaded_qty_OR_tank_perc_to_save), Toast.LENGTH_LONG).show();
						loadedGallons.requestFocus();
					}
					else
					{
						if (loadedGallons.length() == 0)
						{
							if (endPerTank.length() == 0)
							{
								Toast.makeText(UpdateInventoryActivity.this,getResources().getString(R.string.Must_enter_loaded_qty_OR_tank_perc_to_save), Toast.LENGTH_LONG).show();
								endPerTank.requestFocus();
							}
							else
							{
								// if either temperature or pressure is empty do not change to 0
								if (temperature.length() == 0)
								{
									// The defaults come from string resources and are parsed later
									// as numbers, so from here on they count as entered values for
									// every check.
									temperature.setText(getResources().getString(R.string.start_shift_temp));
								}

								if (pressure.length() == 0)
								{
									pressure.setText(getResources().getString(R.string.start_shift_pressure));
								}

								valid = true;
							}
						}
						else
						{
							// if either temperature or pressure is empty do not change to 0
							if (temperature.length() == 0)
							{
								temperature.setText(getResources().getString(R.string.start_shift_temp));
							}
							if (pressure.length() == 0)
							{
								pressure.setText(getResources().getString(R.string.start_shift_pressure));
							}
							valid = true;
						}
					}
				}
				else  // oil product type
				{
					// reload button selected
					if (reload.isChecked())
					{
						// Oil needs loaded gallons for a reload and end gallons for an adjustment,
						// matching the fields enableInventoryFields opens.
						if (loadedGallons.length() == 0)
						{
							Toast.makeText(UpdateInventoryActivity.this,getResources().getString(R.string.Must_enter_loaded_qty_to_save), Toast.LENGTH_LONG).show();
							loadedGallons.requestFocus();
						}
						else
						{
							valid = true;
						}
					}
					// adjust button selected
					else
					{
						if (endTankGal.length() == 0)
						{
							Toast.makeText(UpdateInventoryActivity.this,getResources().getString(R.string.Must_enter_end_qty_to_save), Toast.LENGTH_LONG).show();
							endTankGal.requestFocus();
						}
						else
						{
							valid = true;
						}
					}
				}
			}
			return valid;
		}
		
		// error checks tank data being entered
		public boolean errorCheckTruckTankEntries()
		{
			// Range-checks the entries against the starting values set by getTankStartValues. Only
			// the propane percentage path checks temperature and pressure. Example with capacity
			// 1000 and 700 gallons in the tank: loading 300 passes because 1000 is not above
			// capacity, while loading 400 fails at 1100. An oil adjustment end of 0 or 1000
			// passes, and -1 or 1001 fails.
			boolean valid = false;       
			
			if(SharedPrefsUtils.DeliverySettings.isProductTypePropane())
			{
				// LPG => either loaded gallons or total percentage entered
				if(loadedGallons.length() != 0)
				{
					// error checking quantity entered (other end of gallons is tank's capacity)
					double loadedGallonsVal = Double.parseDouble(loadedGallons.getText().toString().trim());
					if(curBeginQty + loadedGallonsVal > capacity)
					{
						Toast.makeText(UpdateInventoryActivity.this, getResources().getString(R.string.Total_number_qty_loaded_cannot_exceed_tank_capacity), Toast.LENGTH_LONG).show();
						loadedGallons.requestFocus();
					}
					else
					{
						valid = true;
					}
				}
				else if(endPerTank.length() != 0)
				{
					// percentage of tank after the reload
					double endPerTankVal = Double.parseDouble(endPerTank.getText().toString().trim());
					
					// cannot be above 100
					if(endPerTankVal > 100)
					{
						// Percentages above 100 are rejected for both actions. For a reload, the
						// end must also be above the start: starting at 40 percent, an end of 40
						// fails and 41 passes. An adjustment may go down.
						Toast.makeText(UpdateInventoryActivity.this, getResources().getString(R.string.End_tank_perc_less_100), Toast.LENGTH_LONG).show();
						endPerTank.requestFocus();
					}
					// check if higher than starting in reload option
					else if(reload.isChecked() == true && endPerTankVal <= curBeginPer )
					{
						// reload ended percentage cannot be equal or less than begin percentage 
						Toast.makeText(UpdateInventoryActivity.this, getResources().getString(R.string.Reload_perc_greater_current_perc), Toast.LENGTH_LONG).show();
						endPerTank.requestFocus();
					}
					else
					{
						// temperature processing | defaults to start shift temperature for empty field
						double tempVal = Double.parseDouble(temperature.getText().toString().trim());
						// pressure processing | defaults to start shift pressure for empty field
						double pressVal = Double.parseDouble(pressure.getText().toString().trim());
												
						// cannot be at or above max temperature
						if( tempVal >= Double.parseDouble(getResources().getString(R.string.max_temp)))
						{
							// Temperature must lie in [min_temp, max_temp), with the lower bound
							// inclusive and the upper exclusive. Pressure has only an exclusive
							// upper bound, max_pressure. All three limits are parsed from string
							// resources on every save.
							Toast.makeText(UpdateInventoryActivity.this, getResources().getString(R.string.Temp_below_MAX_above_MIN), Toast.LENGTH_LONG).show();
							temperature.requestFocus();
						}
						// cannot be less than min temperature
						else if(tempVal < Double.parseDouble(getResources().getString(R.string.min_temp)))
						{
							Toast.makeText(UpdateInventoryActivity.this, getResources().getString(R.string.Temp_below_MAX_above_MIN), Toast.LENGTH_LONG).show();
							temperature.requestFocus();
						}
						// cannot be at or above max pressure
						else if(pressVal >= Double.parseDouble(getResources().getString(R.string.max_pressure)))
						{
							Toast.makeText(UpdateInventoryActivity.this, getResources().getString(R.string.Press_less_MAX_units), Toast.LENGTH_LONG).show();
							pressure.requestFocus();
						}
						// good to go
						else
						{
							valid = true;
						} 
					}
				} 
				// nothing was entered
				else
				{
					Toast.makeText(UpdateInventoryActivity.this, getResources().getString(R.string.Must_enter_tank_perc_or_loaded_qty_to_save), Toast.LENGTH_LONG).show();
				}
			} // lpg
			else  // oil product type
			{
				if(reload.isChecked() == true)
				{
					// error checking quantity entered (other end of gallons is tank's capacity)
					double loadedGallonsVal = Double.parseDouble(loadedGallons.getText().toString().trim());
					if(curBeginQty + loadedGallonsVal > capacity)
					{
						Toast.makeText(UpdateInventoryActivity.this, getResources().getString(R.string.Total_number_qty_loaded_cannot_exceed_tank_capacity), Toast.LENGTH_LONG).show();
						loadedGallons.requestFocus();
					}
					else
					{
						valid = true;
					}
				}
				else
				{
					// end tank gal
					double endGallonsVal = Double.parseDouble(endTankGal.getText().toString().trim());
					
					// must be between 0 and tank capacity
					if(endGallonsVal > capacity || endGallonsVal < 0)
					{
						Toast.makeText(UpdateInventoryActivity.this, getResources().getString(R.string.End_qty_adjusted_must_be_greater_0_less_thank_tank_capacity_of_tank_colon) + " " + capacity, Toast.LENGTH_LONG).show();
						endTankGal.requestFocus();
					}
					else
					{
						valid = true;
					}
				}
			}
			
			return valid;
		}
		
		// getting variables ready to update table
		public void getUpdatedTruckTankData()
		{				
			// Collects everything one save writes into the shared fields: loading number, shift,
			// tank identity, action and source, memo, begin and end quantities and percentages,
			// gallons changed and a timestamp. It reads the selected tank cursor and the entry
			// fields, so it must run after both validation passes and before updateTruckTanksTable
			// and insertIntoDriverShiftLoadingTable.
			Log.i("DDPro", "UpdateInventoryActivity.java: getUpdatedTruckTankData()");
			if(driverShiftLoadingCursor != null)
			{
				driverShiftLoadingCursor.close();
			}
			driverShiftLoadingCursor = SolvaViaApp.stateDbConn.getDriverShiftLoadingDetails();
			// loadingId is one more than the number of rows getDriverShiftLoadingDetails returns:
			// 3 existing rows give 4, and none gives 1, so both branches agree.
			int numInvenUpdatesForShift = driverShiftLoadingCursor.getCount();
			
			// new loading record
			if(numInvenUpdatesForShift == 0)
			{
				loadingId = 1;
			}
			else  // number of inventory updates in shift 
			{
				loadingId = numInvenUpdatesForShift + 1;
			}
			
			// shiftId comes from the driver's shared preferences. truckId, tankId and productId
			// come from the selected row, so they match the row updateTruckTanksTable targets.
			shiftId =  String.valueOf(SharedPrefsUtils.Driver.getShiftId());
			
			// truck, tank and product of the selected tank
			truckId = getSelectedTankCursor.getString(getSelectedTankCursor.getColumnIndex("truck_id"));
			tankId = getSelectedTankCursor.getString(getSelectedTankCursor.getColumnIndex("tank_id"));
			productId = getSelectedTankCursor.getString(getSelectedTankCursor.getColumnIndex("product_id"));

			// reload
			if(reload.isChecked() == true)
			{								
				actionType = "reload";
				
				// getting selected item in truck source spinner
				sourceType  = ((String)sourceSpn.getSelectedItem()).toLowerCase();
				
				// getting source pick
				switch(sourceSpn.getSelectedItemPosition())
				{
	    				// sourcing from depot
	    				case 0 :
	    					// Cases 0, 1 and 2 are the positions of Depot, Truck and Other in
	    					// sourceSpinContent. Depot and truck ids come from the parallel lists
	    					// at the spinner's selected position. The other two source fields are
	    					// blanked, so only one source is stored.
	    					sourceDepotId = depotIdList.get(depotSourceSpn.getSelectedItemPosition());
	    					sourceTruckId = "";
	    					sourceOtherId = "";
	    					break;
	    				
	    				// sourcing from truck
	    				case 1 :
	    					sourceTruckId = truckIdList.get(truckSourceSpn.getSelectedItemPosition());					
	    					sourceDepotId = "";
	    					sourceOtherId = "";
	    					break;
	    				
	    				// sourcing from other
	    				case 2 :
	    					sourceOtherId = otherSourceEdt.getText().toString().trim();
							sourceTruckId = "";
							sourceDepotId = "";
	    					break;
				}
			}
			// adjust
			else
			{
				// An adjustment has no source, so all four source fields are stored empty.
				actionType = "adjust";
				sourceType = "";
				sourceTruckId = "";
				sourceDepotId = ""; 
				sourceOtherId = ""; 
			}
			
			// optional
			if(memo.length() != 0)
			{
				// Memo is optional. An empty field stores an empty string rather than keeping the
				// previous save's memo in the shared field.
				memoStr = memo.getText().toString().trim();
			}
			else
			{
				memoStr = "";
			}
			
			// oil based
			if(!SharedPrefsUtils.DeliverySettings.isProductTypePropane())
			{
				// getting data from truck_tanks table
				curBeginQty = Double.parseDouble(getSelectedTankCursor.getString(getSelectedTankCursor.getColumnIndex("current_qty")));  
				
				// getting total gallons changed (+/- from beginning gallon amount)   
				if(reload.isChecked() == true)  // reload
				{
					// Oil reload: end = start + loaded, so 400 + 250 gives 650. An oil adjustment
					// works back from the typed end: an end of 350 from a start of 400 gives -50
					// changed.
					totalGallonsChanged = Double.parseDouble(loadedGallons.getText().toString().trim());
					curEndQty = curBeginQty + totalGallonsChanged;
				}
				else  // adjust
				{
					curEndQty = Double.parseDouble(endTankGal.getText().toString().trim());        
					totalGallonsChanged = curEndQty - curBeginQty;			
				}
				
				// percentage for database
				curBeginPer = Double.parseDouble(getSelectedTankCursor.getString(getSelectedTankCursor.getColumnIndex("current_percentage")));
				// For oil the percentage is derived from quantity: 650 in a tank of capacity 1000
				// gives 65.
				curEndPer = (curEndQty/capacity) * 100;	
			}
			else  // propane	
			{
				// getting data from truck_tanks table
				curBeginPer = Double.parseDouble(getSelectedTankCursor.getString(getSelectedTankCursor.getColumnIndex("current_percentage")));
				// Begin values are read from the cursor again here, so the stored before values
				// reflect the selected row at save time.
				curBeginQty = Double.parseDouble(getSelectedTankCursor.getString(getSelectedTankCursor.getColumnIndex("current_qty")));
				tankTempValue = Double.parseDouble(temperature.getText().toString().trim());
				tankPressureValue = Double.parseDouble(pressure.getText().toString().trim());

                // Both factors come from whole-number lookups after truncation, so 59.8 degrees
                // looks up key 59. They are used only when the gallons come from calculateGallons.
                tempCompFactor = getTempCompensationFactor((int)tankTempValue);
                pressureCompFactor = getPressure((int)tankPressureValue);
				
				// only reloading propane
				if(loadedGallons.length() != 0)
				{
					// Propane reload by gallons: the percentage follows from the quantity. A start
					// of 400 plus 200 loaded in a 1000-gallon tank gives 60 percent and 600
					// gallons.
					totalGallonsChanged = Double.parseDouble(loadedGallons.getText().toString().trim());     
					// current percentage after loading gallons
					curEndPer = ((totalGallonsChanged + curBeginQty)/capacity) * 100;
					curEndQty = curBeginQty + totalGallonsChanged;
				}
				else  // propane
				{
					// Propane by end percentage: the gallons come from the rise in percentage.
					// With capacity 1000, going from 40 to 55 percent is a rise of 15. With the
					// no-compensation setting that becomes utils.round(150.0, 1); otherwise
					// calculateGallons adds the temperature and vapor terms.
					curEndPer = Double.parseDouble(endPerTank.getText().toString().trim());	
					
					// difference (which is positive) = must have loaded gallons
					double perDiff = curEndPer - curBeginPer;
					
					if (perDiff > 0)
					{
						// The setting is read from the pricing database by its enum name and
						// parsed with utils.parseBoolean. It chooses between a plain share of
						// capacity and compensated gallons.
						boolean isSmartDropsAdvancedMobilePropane = utils.parseBoolean(SolvaViaApp.pricingDbConn.getSmartDropsSettingValue(SettingsType.COMPUTE_MOBILE_PROPANE_START_INVEN_PERC_WITH_NO_COMPEN_FACTORS.name()));
						
						if (isSmartDropsAdvancedMobilePropane == true)
						{
							/*
							 Compute gallons based only on difference and capacity. (no compensation factors included)
							*/
							totalGallonsChanged = utils.round(capacity * perDiff / 100, 1);
						}
						else
						{
							totalGallonsChanged = calculateGallons(perDiff, tempCompFactor, pressureCompFactor, capacity);
						}
					}
					else  // inventory decreased: plain percentage of capacity
					{		
						// A fall or no change uses the plain share: 40 to 30 percent of 1000 gives
						// -100 gallons, so curEndQty drops by 100.
						totalGallonsChanged = ((curEndPer - curBeginPer)/100 * capacity);
					}
					
					curEndQty = totalGallonsChanged + curBeginQty;
				}
			}
			
			// setting date in shift format					
	        // Create a date object
	        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        // Uses device time in a 24-hour pattern; the same string goes to truck_tanks.date and
	        // driver_shift_loading.date_time.
	        Date date = new Date();
	        dateTime = dateFormat.format(date);
		}
		
		// Update row in truck_tanks table for quantity information
		public boolean updateTruckTanksTable()
		{
			// default return
			boolean valid = false;
			
			// Reads the tank row again for its reload count and total, then writes the new totals,
			// current quantity and percentage, end quantity and date back to the same row. It
			// returns true only when the update reports at least one changed row. Any exception is
			// logged and yields false.
			try
			{   			
				ContentValues value = new ContentValues();
					
				// Opening state connection 
				SolvaViaApp.stateDbConn.openConnection();
				// Updating tank info
				String SQL = "Select * from truck_tanks where tank_id = " + tankId + " and truck_id = " + truckId + ";";
				if(updateTruckTanksCursor != null)
				{
					updateTruckTanksCursor.close();
				}
				updateTruckTanksCursor = SolvaViaApp.stateDbConn.db.rawQuery(SQL, null);
				updateTruckTanksCursor.moveToFirst();		
				
				// current number of reloads and number of reload gallons for tank
				String numReloadStr = updateTruckTanksCursor.getString(updateTruckTanksCursor.getColumnIndex("num_of_reloads"));
				// A null or blank num_of_reloads counts as 0 before the increment, so the first
				// save writes 1.
				int loadnum = 0;
				
				// error check
				if(numReloadStr != null && !numReloadStr.trim().equals("")){
					loadnum =  Integer.parseInt(numReloadStr);
				}
				
				double totalLoadedGalQty =  Double.parseDouble(updateTruckTanksCursor.getString(updateTruckTanksCursor.getColumnIndex("total_reload_gal")));
				
				/* 
				 Changing fractional numbers to the 'US' locale. 
				 This is because in some Latin languages such as French (fr), use a comma as a decimal separator and 
				 a period to separate high groups of thousands. Ignoring this logic can cause exceptions to be thrown
				 while parsing fractional numbers into double data types.
				*/
				// updating content values
				loadnum++;
				// The counter and total_reload_gal change on every save, adjustments included.
				// total_reload_gal adds the signed change, so an adjustment of -50 lowers it by
				// 50.
				value.put("num_of_reloads", loadnum);
				value.put("total_reload_gal", Double.valueOf(utils.formatDecimalToUSLocale(df.format(totalLoadedGalQty + totalGallonsChanged))));
				value.put("current_percentage", Double.valueOf(utils.formatDecimalToUSLocale(df.format(curEndPer))));
				value.put("current_qty", Double.valueOf(utils.formatDecimalToUSLocale(df.format(curEndQty))));
				// current_qty and end_qty both take curEndQty, so after a save the row's current
				// and end quantities are equal.
				value.put("end_qty", Double.valueOf(utils.formatDecimalToUSLocale(df.format(curEndQty))));
				value.put("date", dateTime);
				
				// where clause
		        String where = "tank_id = " + tankId + " and truck_id = " + truckId;
		        
		        // updating tank info
		        int numRows = SolvaViaApp.stateDbConn.db.update("truck_tanks", value, where, null);
		        
		        // No row matches when the tank_id and truck_id from the selected cursor are not in
		        // the table. The method then returns false, which stops the save flow in onClick.
		        if( numRows > 0 )
		        {
		        	Log.i("DDPro", "UpdateInventoryActivity.java:updateTruckTanksTable() successful");
		        	// update success
		        	valid = true;
		        }
			}
			catch(Exception e)
			{
				Log.e("DDPro", "UpdateInventoryActivity.java: Error-failed to update truck_tanks table", e);
			}
			
			return valid;
		}
		
		// Inserting quantity changes in driver_shift_loading table
		public boolean insertIntoDriverShiftLoadingTable()
		{
        // default return
			boolean success = false;
			
			// Writes one driver_shift_loading row from the fields set by getUpdatedTruckTankData.
			// The DAO's return value decides success; exceptions are logged and give false.
			try
			{
				/* 
				 Changing fractional numbers to the 'US' locale. 
				 This is because in some Latin languages such as French (fr), use a comma as a decimal separator and 
				 a period to separate high groups of thousands. Ignoring this logic can cause exceptions to be thrown
				 while parsing fractional numbers into double data types.
				*/	
				ContentValues values = new ContentValues();
				
				// information stored in a row
				values.put("loading_id", loadingId);
				values.put("shift_id", shiftId);
				values.put("truck_id", truckId);
				values.put("tank_id", tankId);
				values.put("product_id", productId);
				values.put("source_type", sourceType);
				values.put("source_depot_id", sourceDepotId);
				values.put("source_truck_id", sourceTruckId);
				values.put("source_other", sourceOtherId);
				values.put("action_type", actionType);
				values.put("before_action_quantity", Double.valueOf(utils.formatDecimalToUSLocale(df.format(curBeginQty))));
				values.put("after_action_quantity", Double.valueOf(utils.formatDecimalToUSLocale(df.format(curEndQty))));
				values.put("changed_quantity", Double.valueOf(utils.formatDecimalToUSLocale(df.format(totalGallonsChanged))));
				values.put("before_action_percentage", Double.valueOf(utils.formatDecimalToUSLocale(df.format(curBeginPer))));
				values.put("after_action_percentage", Double.valueOf(utils.formatDecimalToUSLocale(df.format(curEndPer))));
				
				// for propane
				if(SharedPrefsUtils.DeliverySettings.isProductTypePropane()) 
				{
					// Propane stores the entered temperature and pressure as formatted text; oil
					// stores empty strings in both columns.
					values.put("temperature", df.format(tankTempValue));
					values.put("pressure", df.format(tankPressureValue));
				}
				else  // oil
				{
					values.put("temperature", "");
					values.put("pressure", "");					
				}

				values.put("memo", memoStr);
				values.put("date_time", dateTime);
				// New rows start with sent_flag 0, the value onClick then uses to collect rows for
				// serverCom.
				values.put("sent_flag", 0);
				
				// inserting to driver_shift_loading table
                StateDB stateDbConn = SolvaViaApp.stateDbConn;
				success =  stateDbConn.driverShiftLoadingDAO.insertUpdateDriverShiftLoading(values);
				if(success )
				{
					Log.i("DDPro", "UpdateInventoryActivity.java:insertIntoDriverShiftLoadingTable() successful.");
				}
			}
			catch(Exception e)
			{
				Log.e("DDPro", "UpdateInventoryActivity.java: Error-failed to update driver_shift_loading table", e);
			}
			
			return success;
		}

    /**
     * Gallons for a percentage of the tank: liquid volume scaled by the temperature factor,
     * plus a vapor term from the pressure (in lbs) over the remaining empty share of the tank.
     */
    public static double calculateGallons(double perc, double tempCompFactor, double pressure, double capacity)
    {
        // Worked example: perc 10, capacity 1000, tempCompFactor 1.0 and pressure 10.0 give
        // currGals 100, vaporBase (0.1 * 1000 / 1000) * 10 = 1.0, liquidRatio 0.9, vapor 0.9 and a
        // result of 100.9. In getUpdatedTruckTankData, perc is the rise in percentage and pressure
        // is the lbs value from getPressure.
        double currGals = (perc / 100) * capacity * tempCompFactor;
        double vaporBase = ((perc / 100) * capacity / 1000) * pressure;
        // The ratio is 1 minus the percentage as a fraction, so the vapor term is zero at 100
        // percent, and at 0 percent both terms are zero.
        double liquidRatio = 1 - ((perc / 100)                           );
        double vapor = vaporBase * liquidRatio;
        return (currGals + vapor);
    }

    /**
     * Temperature: 0 ~ 96 degree
     *
     * @return compensation value
     */
    public static double getTempCompensationFactor(int temp)
    {
        // The table is rebuilt on every call. Keys are whole degrees from 0 to 96. The factor is
        // exactly 1.000 at key 60, above 1 for lower keys and below 1 for higher keys.
        final Hashtable<Integer, Double> temperatureCompensationFactor = new Hashtable<Integer, Double>();

        temperatureCompensationFactor.put(0, 1.088);
        temperatureCompensationFactor.put(1, 1.087);
        temperatureCompensationFactor.put(2, 1.086);
        temperatureCompensationFactor.put(3, 1.085);
        temperatureCompensationFactor.put(4, 1.083);
        temperatureCompensationFactor.put(5, 1.082);
        temperatureCompensationFactor.put(6, 1.080);
        temperatureCompensationFactor.put(7, 1.079);
        temperatureCompensationFactor.put(8, 1.078);
        temperatureCompensationFactor.put(9, 1.077);
        temperatureCompensationFactor.put(10, 1.075);
        temperatureCompensationFactor.put(11, 1.074);
        temperatureCompensationFactor.put(12, 1.072);
        temperatureCompensationFactor.put(13, 1.071);
        temperatureCompensationFactor.put(14, 1.070);
        temperatureCompensationFactor.put(15, 1.069);
        temperatureCompensationFactor.put(16, 1.067);
        temperatureCompensationFactor.put(17, 1.066);
        temperatureCompensationFactor.put(18, 1.065);
        temperatureCompensationFactor.put(19, 1.064);
        temperatureCompensationFactor.put(20, 1.062);
        temperatureCompensationFactor.put(21, 1.061);
        temperatureCompensationFactor.put(22, 1.059);
        temperatureCompensationFactor.put(23, 1.058);
        temperatureCompensationFactor.put(24, 1.056);
        temperatureCompensationFactor.put(25, 1.055);
        temperatureCompensationFactor.put(26, 1.053);
        temperatureCompensationFactor.put(27, 1.052);
        temperatureCompensationFactor.put(28, 1.050);
        temperatureCompensationFactor.put(29, 1.049);
        temperatureCompensationFactor.put(30, 1.047);
        temperatureCompensationFactor.put(31, 1.046);
        temperatureCompensationFactor.put(32, 1.044);
        temperatureCompensationFactor.put(33, 1.043);
        temperatureCompensationFactor.put(34, 1.041);
        temperatureCompensationFactor.put(35, 1.040);
        temperatureCompensationFactor.put(36, 1.038);
        temperatureCompensationFactor.put(37, 1.037);
        temperatureCompensationFactor.put(38, 1.035);
        temperatureCompensationFactor.put(39, 1.034);
        temperatureCompensationFactor.put(40, 1.032);
        temperatureCompensationFactor.put(41, 1.031);
        temperatureCompensationFactor.put(42, 1.029);
        temperatureCompensationFactor.put(43, 1.028);
        temperatureCompensationFactor.put(44, 1.026);
        temperatureCompensationFactor.put(45, 1.024);
        temperatureCompensationFactor.put(46, 1.022);
        temperatureCompensationFactor.put(47, 1.021);
        temperatureCompensationFactor.put(48, 1.019);
        temperatureCompensationFactor.put(49, 1.018);
        temperatureCompensationFactor.put(50, 1.016);
        temperatureCompensationFactor.put(51, 1.015);
        temperatureCompensationFactor.put(52, 1.013);
        temperatureCompensationFactor.put(53, 1.012);
        temperatureCompensationFactor.put(54, 1.010);
        temperatureCompensationFactor.put(55, 1.009);
        temperatureCompensationFactor.put(56, 1.007);
        temperatureCompensationFactor.put(57, 1.005);
        temperatureCompensationFactor.put(58, 1.003);
        temperatureCompensationFactor.put(59, 1.002);
        temperatureCompensationFactor.put(60, 1.000);
        temperatureCompensationFactor.put(61, 0.999);
        temperatureCompensationFactor.put(62, 0.997);
        temperatureCompensationFactor.put(63, 0.995);
        temperatureCompensationFactor.put(64, 0.993);
        temperatureCompensationFactor.put(65, 0.992);
        temperatureCompensationFactor.put(66, 0.990);
        temperatureCompensationFactor.put(67, 0.988);
        temperatureCompensationFactor.put(68, 0.986);
        temperatureCompensationFactor.put(69, 0.985);
        temperatureCompensationFactor.put(70, 0.983);
        temperatureCompensationFactor.put(71, 0.982);
        temperatureCompensationFactor.put(72, 0.980);
        temperatureCompensationFactor.put(73, 0.978);
        temperatureCompensationFactor.put(74, 0.976);
        temperatureCompensationFactor.put(75, 0.975);
        temperatureCompensationFactor.put(76, 0.973);
        temperatureCompensationFactor.put(77, 0.972);
        temperatureCompensationFactor.put(78, 0.970);
        temperatureCompensationFactor.put(79, 0.969);
        temperatureCompensationFactor.put(80, 0.967);
        temperatureCompensationFactor.put(81, 0.965);
        temperatureCompensationFactor.put(82, 0.963);
        temperatureCompensationFactor.put(83, 0.961);
        temperatureCompensationFactor.put(84, 0.959);
        temperatureCompensationFactor.put(85, 0.958);
        temperatureCompensationFactor.put(86, 0.956);
        temperatureCompensationFactor.put(87, 0.954);
        temperatureCompensationFactor.put(88, 0.952);
        temperatureCompensationFactor.put(89, 0.951);
        temperatureCompensationFactor.put(90, 0.949);
        temperatureCompensationFactor.put(91, 0.947);
        temperatureCompensationFactor.put(92, 0.945);
        temperatureCompensationFactor.put(93, 0.943);
        temperatureCompensationFactor.put(94, 0.941);
        temperatureCompensationFactor.put(95, 0.940);
        temperatureCompensationFactor.put(96, 0.938);

        double rtn = 1.0;
        try{
            // Hashtable.get returns null for a missing key, and unboxing that null into a double
            // throws; the empty catch swallows it, so rtn keeps its starting value.
            rtn = temperatureCompensationFactor.get(temp);
        }catch(Exception e){
            // temperatures outside 0-96 fall back to 1.0
        }
        return rtn;
    }

    /**
     * Converts a pressure reading to lbs of gas
     *
     * @return lbs gas
     */
    public static double getPressure(int pressure)
    {
        // Keys run from 0 to 225 in steps of one, and the values rise with the key. The table is
        // rebuilt on every call.
        final Hashtable<Integer, Double> pressureToLbs = new Hashtable<Integer, Double>();
        try
        {
            pressureToLbs.put(0, 3.68);
            pressureToLbs.put(1, 3.93);
            pressureToLbs.put(2, 4.18);
            pressureToLbs.put(3, 4.43);
            pressureToLbs.put(4, 4.68);
            pressureToLbs.put(5, 4.93);
            pressureToLbs.put(6, 5.18);
            pressureToLbs.put(7, 5.43);
            pressureToLbs.put(8, 5.68);
            pressureToLbs.put(9, 5.93);
            pressureToLbs.put(10, 6.18);
            pressureToLbs.put(11, 6.43);
            pressureToLbs.put(12, 6.68);
            pressureToLbs.put(13, 6.93);
            pressureToLbs.put(14, 7.18);
            pressureToLbs.put(15, 7.43);
            pressureToLbs.put(16, 7.68);
            pressureToLbs.put(17, 7.93);
            pressureToLbs.put(18, 8.18);
            pressureToLbs.put(19, 8.43);
            pressureToLbs.put(20, 8.68);
            pressureToLbs.put(21, 8.93);
            pressureToLbs.put(22, 9.18);
            pressureToLbs.put(23, 9.43);
            pressureToLbs.put(24, 9.67);
            pressureToLbs.put(25, 9.93);
            pressureToLbs.put(26, 10.18);
            pressureToLbs.put(27, 10.43);
            pressureToLbs.put(28, 10.68);
            pressureToLbs.put(29, 10.93);
            pressureToLbs.put(30, 11.19);
            pressureToLbs.put(31, 11.44);
            pressureToLbs.put(32, 11.69);
            pressureToLbs.put(33, 11.94);
            pressureToLbs.put(34, 12.19);
            pressureToLbs.put(35, 12.44);
            pressureToLbs.put(36, 12.69);
            pressureToLbs.put(37, 12.94);
            pressureToLbs.put(38, 13.19);
            pressureToLbs.put(39, 13.44);
            pressureToLbs.put(40, 13.69);
            pressureToLbs.put(41, 13.94);
            pressureToLbs.put(42, 14.19);
            pressureToLbs.put(43, 14.44);
            pressureToLbs.put(44, 14.69);
            pressureToLbs.put(45, 14.94);
            pressureToLbs.put(46, 15.19);
            pressureToLbs.put(47, 15.44);
            pressureToLbs.put(48, 15.69);
            pressureToLbs.put(49, 15.94);
            pressureToLbs.put(50, 16.19);
            pressureToLbs.put(51, 16.44);
            pressureToLbs.put(52, 16.69);
            pressureToLbs.put(53, 16.94);
            pressureToLbs.put(54, 17.19);
            pressureToLbs.put(55, 17.44);
            pressureToLbs.put(56, 17.69);
            pressureToLbs.put(57, 17.94);
            pressureToLbs.put(58, 18.19);
            pressureToLbs.put(59, 18.45);
            pressureToLbs.put(60, 18.70);
            pressureToLbs.put(61, 18.95);
            pressureToLbs.put(62, 19.20);
            pressureToLbs.put(63, 19.45);
            pressureToLbs.put(64, 19.70);
            pressureToLbs.put(65, 19.95);
            pressureToLbs.put(66, 20.20);
            pressureToLbs.put(67, 20.45);
            pressureToLbs.put(68, 20.70);
            pressureToLbs.put(69, 20.95);
            pressureToLbs.put(70, 21.20);
            pressureToLbs.put(71, 21.45);
            pressureToLbs.put(72, 21.70);
            pressureToLbs.put(73, 21.95);
            pressureToLbs.put(74, 22.20);
            pressureToLbs.put(75, 22.45);
            pressureToLbs.put(76, 22.70);
            pressureToLbs.put(77, 22.95);
            pressureToLbs.put(78, 23.20);
            pressureToLbs.put(79, 23.45);
            pressureToLbs.put(80, 23.70);
            pressureToLbs.put(81, 23.95);
            pressureToLbs.put(82, 24.20);
            pressureToLbs.put(83, 24.45);
            pressureToLbs.put(84, 24.70);
            pressureToLbs.put(85, 24.95);
            pressureToLbs.put(86, 25.20);
            pressureToLbs.put(87, 25.45);
            pressureToLbs.put(88, 25.70);
            pressureToLbs.put(89, 25.96);
            pressureToLbs.put(90, 26.21);
            pressureToLbs.put(91, 26.46);
            pressureToLbs.put(92, 26.71);
            pressureToLbs.put(93, 26.96);
            pressureToLbs.put(94, 27.21);
            pressureToLbs.put(95, 27.46);
            pressureToLbs.put(96, 27.71);
            pressureToLbs.put(97, 27.96);
            pressureToLbs.put(98, 28.21);
            pressureToLbs.put(99, 28.46);
            pressureToLbs.put(100, 28.71);
            pressureToLbs.put(101, 28.96);
            pressureToLbs.put(102, 29.21);
            pressureToLbs.put(103, 29.46);
            pressureToLbs.put(104, 29.71);
            pressureToLbs.put(105, 29.96);
            pressureToLbs.put(106, 30.21);
            pressureToLbs.put(107, 30.46);
            pressureToLbs.put(108, 30.71);
            pressureToLbs.put(109, 30.96);
            pressureToLbs.put(110, 31.21);
            pressureToLbs.put(111, 31.46);
            pressureToLbs.put(112, 31.71);
            pressureToLbs.put(113, 31.96);
            pressureToLbs.put(114, 32.21);
            pressureToLbs.put(115, 32.46);
            pressureToLbs.put(116, 32.71);
            pressureToLbs.put(117, 32.96);
            pressureToLbs.put(118, 33.22);
            pressureToLbs.put(119, 33.47);
            pressureToLbs.put(120, 33.72);
            pressureToLbs.put(121, 33.97);
            pressureToLbs.put(122, 34.22);
            pressureToLbs.put(123, 34.47);
            pressureToLbs.put(124, 34.72);
            pressureToLbs.put(125, 34.97);
            pressureToLbs.put(126, 35.22);
            pressureToLbs.put(127, 35.47);
            pressureToLbs.put(128, 35.72);
            pressureToLbs.put(129, 35.97);
            pressureToLbs.put(130, 36.22);
            pressureToLbs.put(131, 36.47);
            pressureToLbs.put(132, 36.72);
            pressureToLbs.put(133, 36.97);
            pressureToLbs.put(134, 37.22);
            pressureToLbs.put(135, 37.47);
            pressureToLbs.put(136, 37.72);
            pressureToLbs.put(137, 37.97);
            pressureToLbs.put(138, 38.22);
            pressureToLbs.put(139, 38.47);
            pressureToLbs.put(140, 38.72);
            pressureToLbs.put(141, 38.97);
            pressureToLbs.put(142, 39.22);
            pressureToLbs.put(143, 39.47);
            pressureToLbs.put(144, 39.72);
            pressureToLbs.put(145, 39.97);
            pressureToLbs.put(146, 40.22);
            pressureToLbs.put(147, 40.48);
            pressureToLbs.put(148, 40.73);
            pressureToLbs.put(149, 40.98);
            pressureToLbs.put(150, 41.23);
            pressureToLbs.put(151, 41.48);
            pressureToLbs.put(152, 41.73);
            pressureToLbs.put(153, 41.98);
            pressureToLbs.put(154, 42.23);
            pressureToLbs.put(155, 42.48);
            pressureToLbs.put(156, 42.73);
            pressureToLbs.put(157, 42.98);
            pressureToLbs.put(158, 43.23);
            pressureToLbs.put(159, 43.48);
            pressureToLbs.put(160, 43.73);
            pressureToLbs.put(161, 43.98);
            pressureToLbs.put(162, 44.23);
            pressureToLbs.put(163, 44.48);
            pressureToLbs.put(164, 44.73);
            pressureToLbs.put(165, 44.98);
            pressureToLbs.put(166, 45.23);
            pressureToLbs.put(167, 45.48);
            pressureToLbs.put(168, 45.73);
            pressureToLbs.put(169, 45.98);
            pressureToLbs.put(170, 46.23);
            pressureToLbs.put(171, 46.48);
            pressureToLbs.put(172, 46.73);
            pressureToLbs.put(173, 46.98);
            pressureToLbs.put(174, 47.23);
            pressureToLbs.put(175, 47.47);
            pressureToLbs.put(176, 47.73);
            pressureToLbs.put(177, 47.99);
            pressureToLbs.put(178, 48.24);
            pressureToLbs.put(179, 48.49);
            pressureToLbs.put(180, 48.74);
            pressureToLbs.put(181, 48.99);
            pressureToLbs.put(182, 49.24);
            pressureToLbs.put(183, 49.49);
            pressureToLbs.put(184, 49.74);
            pressureToLbs.put(185, 49.99);
            pressureToLbs.put(186, 50.24);
            pressureToLbs.put(187, 50.49);
            pressureToLbs.put(188, 50.74);
            pressureToLbs.put(189, 50.99);
            pressureToLbs.put(190, 51.24);
            pressureToLbs.put(191, 51.49);
            pressureToLbs.put(192, 51.74);
            pressureToLbs.put(193, 51.99);
            pressureToLbs.put(194, 52.24);
            pressureToLbs.put(195, 52.49);
            pressureToLbs.put(196, 52.74);
            pressureToLbs.put(197, 52.99);
            pressureToLbs.put(198, 53.24);
            pressureToLbs.put(199, 53.49);
            pressureToLbs.put(200, 53.74);
            pressureToLbs.put(201, 53.99);
            pressureToLbs.put(202, 54.24);
            pressureToLbs.put(203, 54.49);
            pressureToLbs.put(204, 54.74);
            pressureToLbs.put(205, 54.99);
            pressureToLbs.put(206, 55.25);
            pressureToLbs.put(207, 55.50);
            pressureToLbs.put(208, 55.75);
            pressureToLbs.put(209, 56.00);
            pressureToLbs.put(210, 56.25);
            pressureToLbs.put(211, 56.50);
            pressureToLbs.put(212, 56.75);
            pressureToLbs.put(213, 57.00);
            pressureToLbs.put(214, 57.25);
            pressureToLbs.put(215, 57.50);
            pressureToLbs.put(216, 57.75);
            pressureToLbs.put(217, 58.00);
            pressureToLbs.put(218, 58.25);
            pressureToLbs.put(219, 58.50);
            pressureToLbs.put(220, 58.75);

            pressureToLbs.put(221, 59.00);
            pressureToLbs.put(222, 59.25);
            pressureToLbs.put(223, 59.50);
            pressureToLbs.put(224, 59.75);
            pressureToLbs.put(225, 60.00);

            // A key outside 0 to 225 gives null, and unboxing it into the double return value
            // throws. The catch logs the exception and returns the entry for key 125, so any
            // out-of-range reading is treated as that value.
            return pressureToLbs.get(pressure);
        }
        catch (Exception e)
        {
            Log.e("DDPro", e.getMessage(), e);
            return pressureToLbs.get(125);
        }
    }

	// clearing background on exiting
	public void clearTankListColors()
	{
		// Resets the list and each row view to a white background; called from onPause and
		// onDestroy. getChildAt returns only views that are currently laid out, and any exception
		// in the loop, including one from a null row view, is logged rather than thrown.
		try
		{
			tankInventoryList.setBackgroundColor(Color.WHITE);
			
			for(int i=0; i<tankInventoryList.getCount(); i++)
			{
				View tempView = tankInventoryList.getChildAt(i);
				tempView.setBackgroundColor(Color.WHITE); // clearing previous changes			
			}
		}
		catch(Exception e)
		{
			Log.e("DDPro", "UpdateInventoryActivity.java:onPause() - Error,", e);
		}
	}
}
