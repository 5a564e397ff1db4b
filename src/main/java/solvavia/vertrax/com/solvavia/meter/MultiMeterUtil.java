/*
 * Tracks which of two meter nodes is chosen and saves the choice to shared preferences as "1" or
 * "2". With multi-meter mode off, the constructor forces node 1 and counts a meter as selected.
 * With the mode on, the node is set by a spinner or by setMultiMeterSelection: position 0 means no
 * choice, 1 and 2 the meters. getMultiMeterSelectionNode maps the stored string back to the
 * METER_NODE that MeterCommunicationTaskUtil takes. getMultiMeterLabels builds help text for the
 * configured meter type.
 */
package solvavia.vertrax.com.solvavia.meter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;

public class MultiMeterUtil {
	/**
	 * These strings are what the preferences hold, and getMultiMeterSelectionNode compares against
	 * them with equals.
	 */
	public static final String METER_1_NODE = "1";
	public static final String METER_2_NODE = "2";
	
	private Activity mCtx = null;
	
    /**
     * Spinner positions, and also the values handed to MultiMeterSelectInterface.
     */
    private final int METER_1_SELECT = 1;
    private final int METER_2_SELECT = 2;
    /**
     * Stays false until a choice is made; position 0 resets it.
     */
    private boolean isMeterSelected = false;
	
    public MultiMeterUtil(Activity pCtx){
    	this.mCtx = pCtx;
    	if(!SharedPrefsUtils.MeterSettings.isMultiMeterModeChecked()){
    		SharedPrefsUtils.MeterSettings.setMeterNodeSelected(MultiMeterUtil.METER_1_NODE);
    		isMeterSelected = true;
    	}
    }
    
	/**
	 * Acts only in multi-meter mode; otherwise the spinner's visibility and listener are left as
	 * they are. Errors such as a missing view are logged, not thrown.
	 */
	public void setMultiMeterSpinnerOptions(int pSpinnerId){
		try{
			if(SharedPrefsUtils.MeterSettings.isMultiMeterModeChecked()){
				Spinner nodesSpin = (Spinner) mCtx.findViewById(pSpinnerId);
				nodesSpin.setVisibility(View.VISIBLE);
				nodesSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
						switch(position){
							case 0:
								// Clears the flag but keeps the node already stored in
								// preferences.
								isMeterSelected = false;
							break;
							
							case METER_1_SELECT:
								SharedPrefsUtils.MeterSettings.setMeterNodeSelected(MultiMeterUtil.METER_1_NODE);
								isMeterSelected = true;
							break;
							
							case METER_2_SELECT:
								SharedPrefsUtils.MeterSettings.setMeterNodeSelected(MultiMeterUtil.METER_2_NODE);
								isMeterSelected = true;
							break;								
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {}					
				});
			}
		}catch(Exception e){
			Log.e("DDPro", e.getMessage(), e);
		}
	}
	
	/**
	 * The listener is called without a null check, so it must not be null.
	 */
	public void setMultiMeterSpinnerOptions(int pSpinnerId, final MultiMeterSelectInterface listener){
		try{
			if(SharedPrefsUtils.MeterSettings.isMultiMeterModeChecked()){
				Spinner nodesSpin = (Spinner) mCtx.findViewById(pSpinnerId);
				nodesSpin.setVisibility(View.VISIBLE);
				nodesSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
						switch(position){
							case 0:
								isMeterSelected = false;
							break;
							
							case METER_1_SELECT:
								SharedPrefsUtils.MeterSettings.setMeterNodeSelected(MultiMeterUtil.METER_1_NODE);
								isMeterSelected = true;
								// Called after the preference write, so the listener already sees
								// the new node.
								listener.onMeterSelected(METER_1_SELECT);
							break;
							
							case METER_2_SELECT:
								SharedPrefsUtils.MeterSettings.setMeterNodeSelected(MultiMeterUtil.METER_2_NODE);
								isMeterSelected = true;
								listener.onMeterSelected(METER_2_SELECT);
							break;								
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {}					
				});
			}
		}catch(Exception e){
			Log.e("DDPro", e.getMessage(), e);
		}
	}	
	
	/**
	 * Applies the same position mapping without a spinner; values other than 0, 1 and 2 change
	 * nothing.
	 */
	public void setMultiMeterSelection(int selectedOption){
		switch(selectedOption){
			case 0:
				isMeterSelected = false;
			break;
			
			case METER_1_SELECT:
				SharedPrefsUtils.MeterSettings.setMeterNodeSelected(MultiMeterUtil.METER_1_NODE);
				isMeterSelected = true;
			break;
			
			case METER_2_SELECT:
				SharedPrefsUtils.MeterSettings.setMeterNodeSelected(MultiMeterUtil.METER_2_NODE);
				isMeterSelected = true;
			break;								
		}		
	}
	
	/**
	 * Any stored value other than "1" or "2" falls back to NODE_1; for example, "2" gives NODE_2.
	 */
	public MeterCommunicationTaskUtil.METER_NODE getMultiMeterSelectionNode(){
		MeterCommunicationTaskUtil.METER_NODE mNode = MeterCommunicationTaskUtil.METER_NODE.NODE_1;
		
    	if(SharedPrefsUtils.MeterSettings.getMeterNodeSelected().equals(MultiMeterUtil.METER_1_NODE))
    		mNode = MeterCommunicationTaskUtil.METER_NODE.NODE_1;
   	else if(SharedPrefsUtils.MeterSettings.getMeterNodeSelected().equals(MultiMeterUtil.METER_2_NODE))
   		mNode = MeterCommunicationTaskUtil.METER_NODE.NODE_2;
   	else
   		mNode = MeterCommunicationTaskUtil.METER_NODE.NODE_1;
   	
   	return mNode;
	}
	
	/**
	 * Reflects the last spinner or setter choice, or true from the constructor when multi-meter
	 * mode is off.
	 */
	public boolean isMeterSelected(){
		return this.isMeterSelected;
	}
	
	/**
	 * LCR is checked before Midcom. The result is two label lines joined by a newline, or an empty
	 * string when neither meter type is set or lookup fails.
	 */
	public static String getMultiMeterLabels(Context pCtx){
		String alert = "";
		
		try{
			if(SharedPrefsUtils.MeterSettings.isLCRMeterSelected()){
				alert += pCtx.getResources().getString(R.string.One_Meter_1_Node_250);
				alert += "\n" + pCtx.getResources().getString(R.string.Two_Meter_2_Node_01);
			}else if(SharedPrefsUtils.MeterSettings.isMidcomMeterSelected()){
				alert += pCtx.getResources().getString(R.string.One_Meter_1_Reg_1);
				alert += "\n" + pCtx.getResources().getString(R.string.Two_Meter_2_Reg_2);
			}
		}catch(Exception e){
			Log.e("DDPro", e.getMessage(), e);
		}
		
		return alert;
	}
}
