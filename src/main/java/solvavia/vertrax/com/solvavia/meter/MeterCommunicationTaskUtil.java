/*
 * Runs one meter command on a worker thread and reports the outcome through a Handler. The
 * constructor first stores the chosen meter node in shared preferences. onPreExecute can show a
 * blocking progress dialog. doInBackground gets the meter from Meter.Instantiate and then either
 * reads the shift-end totalizer or issues a shift print. onPostExecute turns the outcome into a
 * string, closes the meter and posts a MeterCommDataObj. Call hideDialog before execute to
 * suppress the dialog. After a successful shift print, a paper-feed print follows when the
 * black-mark preference is set.
 */
package solvavia.vertrax.com.solvavia.meter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateUtil;

/**
 * onPostExecute takes the outcome from mMeter and isMeterShiftReportPrinted, not from its Boolean
 * argument, because doInBackground returns null.
 */
public class MeterCommunicationTaskUtil extends AsyncTask<String, String, Boolean>{
	
	private Handler mHandler = null;
	private Meter mMeter = null;
	ProgressDialog progDialog = null;
	Activity mActivity = null;
	/**
	 * Read only by onPreExecute, so clearing it after execute has no effect.
	 */
	private boolean showDialogFlag = true;
	/**
	 * Written on the worker thread in doInBackground and read on the UI thread in onPostExecute.
	 */
	private boolean isMeterShiftReportPrinted = false;
	
	/**
	 * GET_START_TOTALIZER and GET_END_TOTALIZER take the same path and both report the shift-end
	 * totalizer.
	 */
	public enum COMMAND_TYPE { GET_START_TOTALIZER, GET_END_TOTALIZER, PRINT_METER_SHIFT };
	private COMMAND_TYPE mCommandFlag;
	
	
	public enum METER_NODE { NODE_1, NODE_2, NONE };
	private METER_NODE mMeterNum;
	
	public MeterCommunicationTaskUtil(Handler pHandler, Activity pActivity, COMMAND_TYPE pCommandID, METER_NODE pMeterNode){
		this.mActivity = pActivity;
		this.mHandler = pHandler;
		this.mCommandFlag = pCommandID;
		this.mMeterNum = pMeterNode;
		// NONE falls back to node 1, so a node is always stored before the task runs.
		switch(pMeterNode){
			case NONE:
				SharedPrefsUtils.MeterSettings.setMeterNodeSelected(MultiMeterUtil.METER_1_NODE);				
			break;

			case NODE_1:
				SharedPrefsUtils.MeterSettings.setMeterNodeSelected(MultiMeterUtil.METER_1_NODE);
			break;
			case NODE_2:
				SharedPrefsUtils.MeterSettings.setMeterNodeSelected(MultiMeterUtil.METER_2_NODE);
			break;
		}
	}

	public void hideDialog(){
		showDialogFlag = false;
	}
	
	// can use UI thread here
	protected void onPreExecute(){
		super.onPreExecute();
		if(showDialogFlag ){
			progDialog = ProgressDialog.show(mActivity, 
                  mActivity.getResources().getString(R.string.Connecting), 
                  mActivity.getResources().getString(R.string.Connecting_ellipses_Please_wait));
			progDialog.setIndeterminate(true);
			// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
			progDialog.setCancelable(false);
		}
	}

	// automatically done on worker thread (separate from UI thread)
	protected Boolean doInBackground(final String... args){
		try{
			mMeter = Meter.Instantiate();
			// The task takes at least 7 seconds in all: 5 here plus 2 after either command.
			Thread.sleep(5000);
			
			// All Meter tasks here
			switch(mCommandFlag){
				case GET_START_TOTALIZER:
				case GET_END_TOTALIZER:
					// publishProgress runs onProgressUpdate on the UI thread, which swaps this
					// text into the dialog.
					publishProgress(mActivity.getResources().getString(R.string.Reading_Totalizer));
					getShiftTotalizer();
					Thread.sleep(2000);
				break;
	        
				case PRINT_METER_SHIFT:
					publishProgress(mActivity.getResources().getString(R.string.Issuing_Shift_Print));
					isMeterShiftReportPrinted = printMeterShiftReport();
					Thread.sleep(2000);
				break;
			}
			
			
		}catch(Exception e){
			// Any failure, including in Meter.Instantiate, is only logged, and mMeter may stay
			// null for onPostExecute.
			Log.e("DDPro", e.getMessage(), e);			
		}
		return null;
	}

	// periodic updates - it is OK to change UI
	protected void onProgressUpdate(final String... args){
        try {
			// progDialog is null when hideDialog was called, so progress text is then dropped.
			if (progDialog != null && progDialog.isShowing())
				progDialog.setMessage(args[0].toString());
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}

	// can use UI thread here
	protected void onPostExecute(final Boolean res){
		super.onPostExecute(res);
		String dataReceived = "";
		try{
			if( progDialog != null && progDialog.isShowing() )
				progDialog.dismiss();
			
			switch(mCommandFlag){
				case GET_START_TOTALIZER:
				case GET_END_TOTALIZER:
					// A null meter or a null reading both become "0".
					dataReceived = mMeter != null ? mMeter.getShiftEndTotalizer() : null;
					if(dataReceived == null)
						dataReceived = "0";
				break;
		
				case PRINT_METER_SHIFT:
					if(isMeterShiftReportPrinted)
						dataReceived = "1";
					else
						dataReceived = "0";
				break;
			}
			// The meter is closed before the result is posted, and the catch block closes it again
			// if posting fails.
			if(mMeter != null)
				mMeter.CloseAll();
             Message msg = new Message();
             msg.obj = new MeterCommDataObj(dataReceived, mCommandFlag, mMeterNum);
             // With no Handler, the result is discarded.
             if(mHandler != null){
            	 mHandler.sendMessage(msg);
             }	        
		}catch(Exception e){
			Log.e("DDPro", e.getMessage(), e);
			if(mMeter != null)
				mMeter.CloseAll();
			
		}finally{
			// Runs even after an exception. dataReceived is never null here, because it starts as
			// "" and null readings become "0". An early failure therefore leaves "" and no paper
			// feed.
			if(SharedPrefsUtils.InvoiceSettings.isFeedPaperBlackMarkChecked() && mCommandFlag == COMMAND_TYPE.PRINT_METER_SHIFT && dataReceived.equals("1")){
				PrinterTemplateUtil printerTemplateUtil = new PrinterTemplateUtil(mActivity, PrinterTemplateUtil.PRINT_TYPE.FEEDPAPER, null, null);
				printerTemplateUtil.printTemplateTask();
			}
		}
	}

	/**
	 * Only triggers the read; the value is fetched later in onPostExecute through
	 * getShiftEndTotalizer.
	 */
	private void getShiftTotalizer(){
		mMeter.ReadShiftEndTotalizer();
	}
	
	private boolean printMeterShiftReport(){
		return mMeter.shiftPrint();
	}
}
