package solvavia.vertrax.com.solvavia.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.fragments.setttings.BranchSettingsFragment;
import solvavia.vertrax.com.solvavia.fragments.setttings.PrinterConfigFragment;
import solvavia.vertrax.com.solvavia.fragments.setttings.SettingsMenuFragment;
import solvavia.vertrax.com.solvavia.fragments.setttings.SupportSettingsFragment;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.service.PersistentService;
import solvavia.vertrax.com.solvavia.utility.AppSettingsImport;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.FTPDownloadUtil;
import solvavia.vertrax.com.solvavia.utility.FTPListenerInterface;
import solvavia.vertrax.com.solvavia.utility.FTPResultObj;
import solvavia.vertrax.com.solvavia.utility.utils;
import solvavia.vertrax.com.solvavia.utility.view.DialogListenerInterface;
import solvavia.vertrax.com.solvavia.utility.view.DialogUtil;

import java.io.File;
import java.util.Date;

public class SettingsActivity extends BaseActionBarActivity
								implements View.OnClickListener
{
	public static final String SHOW_PRINTER_CONFIG = "show_printer_config";
	
	DialogUtil dialog;
	SettingsMenuFragment settingsMenuFrag;
	
	public static boolean isPasswordSet = false;
	String orgNameEntry = "";
	
	public boolean isIsResetServiceNeeded() {
		return isResetServiceNeeded;
	}

	/**
	 * Flag to tell if the service needs to be restarted
	 */
	public boolean isResetServiceNeeded = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateChildActivity(this, R.layout.activity_settings);
		showMenuState(MENU_STATE.HIDE_ALL);
		
		
		settingsMenuFrag = new SettingsMenuFragment();
		
		// check if went directly to show printer config
		boolean isShowPrinterConfig = 
				getIntent().getBooleanExtra(SHOW_PRINTER_CONFIG, false);
		if (isShowPrinterConfig) {
			// show the printer config fragment
			loadFragment(R.id.fragment_container_settings, 
					 		new PrinterConfigFragment());
		}
		// check if first time logged in or has not imported settings 
		else if (SharedPrefsUtils.Login.isFirstTimeLoggedIn() 
						 || SharedPrefsUtils.BranchSettings.getOrgName().isEmpty()) {

			// set this flag, as we first need to import the settings and 
			// restart the service to setup the database
			AppSettingsImport appSettingsImport = 
					new AppSettingsImport(this.getApplicationContext(), true);
			
			// check for old base location, update as needed
			File vertFile = new File(SolvaViaApp.VX_LOG_ARCH_SETTINGS_OLD);
			if (vertFile.exists()) 
				appSettingsImport.setFilePath(SolvaViaApp.VX_LOG_ARCH_SETTINGS_OLD);
			//if have file, then use it and start the setup
			if (appSettingsImport.readImportSettingsFile()) {
				// force restart the service
				this.isResetServiceNeeded = true;
				loadFragment(R.id.fragment_container_settings, 
						 		new BranchSettingsFragment());
			}else { // no file, navigate to the settings fragment
				// show dialog to get the org name, to direct to the proper download
				dialog = new DialogUtil(this, 
	            		getResources().getString(R.string.Settings_Setup),
	            		getResources().getString(R.string.Enter_Org_Name_for_import), 
	            		DialogUtil.DialogButtonStyle.ButtonOkCancelEntry, 
	            		new DialogResponseSetupListener());
				dialog.show();
			} 
		} else {
			// if password has not been entered and have imported settings
			// force re-prompt of password
			if (!isPasswordSet) {
				// show dialog to get the password to check
				dialog = new DialogUtil(this, 
	            		getResources().getString(R.string.Alert_exclam),
	                    getResources().getString(R.string.Enter_password_to_unlock), 
	                    DialogUtil.DialogButtonStyle.ButtonOkCancelEntry, 
	                    new DialogResponsePasswordEntryListener());
				
				
				// navigate to support settings, so it is in the back stack
				loadFragment(R.id.fragment_container_settings, 
				 		new SupportSettingsFragment());
			}
		}		
		
		
		Button about = (Button) findViewById(R.id.btn_settings_about);
		about.setOnClickListener(this);
	}
		
	@Override
	public void onClick(View v) {
		switch(v.getId()){		
		
    	case R.id.btn_settings_about:
    		DialogUtil aboutDialog = new DialogUtil(this, 
    				getResources().getString(R.string.Alert_exclam), 
    				getResources().getString(R.string.Version_colon) + " " + SharedPrefsUtils.App.getAppVersion()
    					+ "\n" + getResources().getString(R.string.Model_colon) + "Delivery Droid Pro\nNTEP cc: 14-xxx", 
    				DialogUtil.DialogButtonStyle.ButtonOk, null);
    		aboutDialog.show();
    		break;
    		
		}
		
	}

	
	public void showSettingsDialog()
	{
		dialog.show();
	}
	
	
	private class DialogResponsePasswordEntryListener implements DialogListenerInterface {

		@Override
		public void dialogResult(DialogUtil.DialogResultObject result) {			
			switch(result.getDialogResult()) {			
			
			case ResultOkEntry:			
				// get todays date and double check with the entered password
				String day = DateTimeUtils.getDayOfDate(new Date());
				if (result.getDialogEntry().equals(day + "examplecorp")) {
					//navigate to the first settings options, already navigating to the support settings fragment
					isPasswordSet = true;
					SettingsMenuFragment fragment = (SettingsMenuFragment)
							getSupportFragmentManager().findFragmentById(R.id.fragment_settings_menu);
					fragment.initializeSettingsOptions();
				} else {
					showToast(getResources().getString(R.string.Incorrect_password_entered));
					
					// need to reshow dialog
					dialog = new DialogUtil(SettingsActivity.this, getResources()
			            		.getString(R.string.Alert_exclam),
			                    getResources().getString(R.string.Enter_password_to_unlock), DialogUtil.DialogButtonStyle.ButtonOkCancelEntry, new DialogResponsePasswordEntryListener());
					
					dialog.show();
				}
				break;
				
			default: break;
			}	
		
			utils.removeKeyboard(SettingsActivity.this);	
		}
		
	}
	
	private class DialogResponseSetupListener implements DialogListenerInterface {

		@Override
		public void dialogResult(DialogUtil.DialogResultObject result) {
			
			switch(result.getDialogResult()) {			
			
			case ResultOkEntry: //get org value, go to download
				
				orgNameEntry = result.getDialogEntry();		
				
				// show downloading status
				// initiate thread to download file
				FTPDownloadUtil ftpUtil = 
						new FTPDownloadUtil(SettingsActivity.this,
								new FTPDownloadListener(),FTPDownloadUtil.FTPDownloadFile.DOWNLOAD_SETTINGS, orgNameEntry);
				ftpUtil.runTask();
				break;
			case ResultCancel:
				// go to branch settings			
				loadFragment(R.id.fragment_container_settings, 
					 		new BranchSettingsFragment());
				break;
			case ResultYes: //try the stored Org
				orgNameEntry = SharedPrefsUtils.BranchSettings.getOrgName();	
				// try to download with the previously defined 
				FTPDownloadUtil ftpUtil2 = 
						new FTPDownloadUtil(SettingsActivity.this,
								new FTPDownloadListener(),
								FTPDownloadUtil.FTPDownloadFile.DOWNLOAD_SETTINGS, orgNameEntry);
				ftpUtil2.runTask();
				break;
				
			case ResultNo:
				dialog = new DialogUtil(SettingsActivity.this, 
	            		getResources().getString(R.string.Settings_Setup),
	            		getResources().getString(R.string.Enter_Org_Name_for_import), 
	            		DialogUtil.DialogButtonStyle.ButtonOkCancelEntry, 
	            		new DialogResponseSetupListener());
				dialog.show();
				break;
			default: break;
			}
		
			
			
			
		}

	}


	public static class RestartServiceReceiver extends BroadcastReceiver {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	Log.i("DDPro", "SettingsActivity.RestartServiceReceiver.onReceive - Starting Service");
	        BaseActionBarActivity.restartRemoteService();
	    }

	}


	/**
	 * Listens for the download ftp
	 * ready to import the settings
	 */
	public class FTPDownloadListener
							implements FTPListenerInterface {		

		@Override
		public void result(FTPResultObj result) {		
			
			if (result.isResultSuccess())
			{
				
				showToast(getResources().getString(R.string.Downloaded_app_settings_successfully_Attempting_to_import));
				AppSettingsImport importAppSettings = 
						new AppSettingsImport(getApplicationContext(), new ApplyImportSettingsListener());
			    importAppSettings.readImportSettingsFile();
			    }

			else
			{
	        	showToast(result.getMessage());
				
				loadFragment(R.id.fragment_container_settings,
	                    new BranchSettingsFragment());
			}	
				
		}		

	}

	public class ApplyImportSettingsListener implements FTPListenerInterface {
		

		@Override
		public void result(FTPResultObj result) {

				if (result.isResultSuccess())
				{	        	
					showToast(getResources().getString(R.string.Imported_app_settings_successfully));
					// if the import went successfully, save this org name
					SharedPrefsUtils.BranchSettings.setOrgName(orgNameEntry);
				
				}
				else
				{
					showToast(result.getMessage());

				}			
			
			loadFragment(R.id.fragment_container_settings,
		            new BranchSettingsFragment());
		}
	
	}
	
	public void setSettingsMenuExitBtnEnableStatus(boolean flag){
		// get fragment with the exit buttonto manipulate
		SettingsMenuFragment fragment = (SettingsMenuFragment)
				getSupportFragmentManager().findFragmentById(R.id.fragment_settings_menu);
		fragment.setExitBtnEnableStatus(flag);
	}

	public static boolean isPasswordSet() {
		return isPasswordSet;
	}
	
	static public void resetPassword(){
		isPasswordSet = false;
	}

	public void resetService()
	{
		new ResetServiceTask().execute();
	}
	
	public class ResetServiceTask extends AsyncTask<String, String, Boolean> {
		ProgressDialog progressDialog;
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
	
			// show spinner while the service is reset
			progressDialog = ProgressDialog.show(SettingsActivity.this,
					SettingsActivity.this.getResources().getString(R.string.Setting_Service), SettingsActivity.this.getResources().getString(R.string.Attempting_to_Reset_the_Service_Please_wait),
					true, false);	
		}
	
		@Override
		protected Boolean doInBackground(String... params) {
			boolean rtnFlag = false;
			try{
				
				stopService(new Intent(SettingsActivity.this,
										PersistentService.class));
				rtnFlag = true;
			}catch(Exception e){Log.e("DDPro",e.getMessage(),e);
			}
	
			return rtnFlag;
		}
	
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
	
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

			if (result)
				showToast(
						SettingsActivity.this.getResources()
								.getString(R.string.Service_has_been_stopped));
           
			setSettingsMenuExitBtnEnableStatus(true);
			
		}
	}
	
	
}
