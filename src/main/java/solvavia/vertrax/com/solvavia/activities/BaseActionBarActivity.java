/*
 * Shared base for the app's screens. It sets a common action-bar layout, keeps the screen on, and
 * records the latest created instance in a static field that the static service restart relies on.
 * Subclasses call inflateChildActivity from onCreate to insert their own layout into that frame;
 * this also starts and binds the server communication service, whose binder arrives later in
 * serverCom. Menu visibility follows menuState, which showMenuState sets and onPrepareOptionsMenu
 * applies, and item taps route through launchActivity or launchHomeActivity. On each resume it
 * makes sure the persistent service runs and reapplies locale and orientation unless a print
 * screen is on top; Back presses are ignored unless a subclass overrides onBackPressed.
 */
package solvavia.vertrax.com.solvavia.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.meter.MeterCommunicationTaskUtil;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.print.PrintCommonActivity;
import solvavia.vertrax.com.solvavia.print.PrintCommonLandscapeV2Activity;
import solvavia.vertrax.com.solvavia.print.PrintCommonPortraitActivity;
import solvavia.vertrax.com.solvavia.print.model.PrintCommonObj;
import solvavia.vertrax.com.solvavia.service.PersistentService;
import solvavia.vertrax.com.solvavia.service.ServerComBinder;
import solvavia.vertrax.com.solvavia.service.ServerComService;
import solvavia.vertrax.com.solvavia.utility.utils;
import solvavia.vertrax.com.solvavia.utility.view.AlertDialogInventoryListSummary;

import java.util.List;
import java.util.Locale;

public class BaseActionBarActivity extends ActionBarActivity {
	
    /**
     * Holds the most recently created instance, set in onCreate. The static restartRemoteService
     * reads it for the intent, the package name and the toasts, so that method must not run before
     * any instance has been created.
     */
    public static Activity baseActivity;
	/**
	 * Null until onServiceConnected delivers the binder some time after doBindService, and reset
	 * to null on disconnect, so callers must check it before use.
	 */
	public ServerComBinder serverCom = null;
	/**
	 * Set by subclasses that read the meter; initializeMeterComm sends replies to it.
	 */
	protected Handler mMeterCommHandler;
	/**
	 * Records whether doBindService has run, so doUnbindService only unbinds a registered
	 * connection; unbindService throws for a connection that was never bound.
	 */
	private boolean mIsBound = false;
	/**
	 * Extra key put with the value true when the offline search menu item opens SearchActivity.
	 */
	public static final String SEARCH_OFFLINE = "isOffline";
	public static final String HIDE_MENU = "isHideMenu";
	private MenuItem actionBarSettings;
	private MenuItem actionBarRescue;
	private MenuItem actionBarHome;
	private MenuItem actionBarHome2;
	private MenuItem actionBarSearch;
	private MenuItem actionBarMessaging;
	private MenuItem actionBarTickets;
	private MenuItem actionBarShiftDB;
	private MenuItem actionBarInventorySummary;
	private MenuItem actionBarSearchOffline;
	/**
	 * Stays SHOW_ONLY_SHORTCUTS until a subclass calls showMenuState, and is read on every
	 * onPrepareOptionsMenu.
	 */
	MENU_STATE menuState= MENU_STATE.SHOW_ONLY_SHORTCUTS;
	/**
	 * Each state names a set of menu items that onPrepareOptionsMenu turns visible or hidden;
	 * items a state does not name keep whatever visibility they already had.
	 */
	protected enum MENU_STATE {
		SHOW_ONLY_SETTINGS, 
		SHOW_ONLY_SHORTCUTS,
		HIDE_ALL,
		SHOW_HOME_MESG_TICK,
		SHOW_HOME_MESG_SEAR,
		SHOW_HOME2_SETTINGS,
		SHOW_HOME_TICK_SEAR,
		SHOW_LOGIN_OPTIONS
	};
	/**
	 * setContentView must run here, before any subclass calls inflateChildActivity, because that
	 * method looks up the placeholder views in this base layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_actionbar);
		/**Prevent screen lock*/
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        /**Set base activity*/
		baseActivity = this;
	}	

	/**
	 * Runs on every return to the foreground, not only at creation, so locale and orientation are
	 * reapplied after settings change.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		/**Start persistent service*/
		startRemoteService();
		/**Logic to leave landscape view as it is when popup activity is launched*/
		ActivityManager taskList = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		// Only the front task is fetched, and its top activity decides the orientation. If one of
		// the three print screens is on top, that screen keeps its own orientation; otherwise 2,
		// which equals Configuration.ORIENTATION_LANDSCAPE, is applied.
		List<ActivityManager.RunningTaskInfo> taskInfo = taskList.getRunningTasks(1);
		if (!((taskInfo.get(0).topActivity.getClassName().contains(PrintCommonActivity.class.getName())) || 
				(taskInfo.get(0).topActivity.getClassName().contains(PrintCommonPortraitActivity.class.getName())) ||
				(taskInfo.get(0).topActivity.getClassName().contains(PrintCommonLandscapeV2Activity.class.getName())))) {
			
			/**Set config to landscape by default*/
			setTabletConfig(BaseActionBarActivity.this, 2);
			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		/**Unbind the service on app exit*/
		doUnbindService();
	}
	
	/**
	 * Checks at most the first 50 services the system reports. A start request is sent only when
	 * none of them has PersistentService's class name.
	 */
	public void startRemoteService() {
		  boolean isServiceRunning = false;
		  ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		  for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(50)) {
		      if (service.service.getClassName().equals(PersistentService.class.getName())) {
		          isServiceRunning = true;
		      }
		  }
		  if (!isServiceRunning) {
			  startService(new Intent(baseActivity, PersistentService.class));
		  }
	}
	/**
	 * Static counterpart of startRemoteService that uses the application context in
	 * SolvaViaApp.mCtx instead of this instance, and also reports the outcome with a toast.
	 */
	public static void restartRemoteService() {
		  boolean isServiceRunning = false;
		  ActivityManager manager = (ActivityManager) SolvaViaApp.mCtx.getSystemService(Context.ACTIVITY_SERVICE);
		  for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(50)) {
		      if (service.service.getClassName().equals(PersistentService.class.getName())) {
		          isServiceRunning = true;
		      }
		  }
		  if (!isServiceRunning) {	
			  ComponentName name = SolvaViaApp.mCtx.startService(new Intent(baseActivity, PersistentService.class));
			  // Compares the component returned by startService against this app's package: a
			  // match shows the restarted message, anything else shows the failure message.
			  if (name.getPackageName().contains(baseActivity.getPackageName())) {
				  utils.showToast(baseActivity, baseActivity.getResources().getString(R.string.Service_restarted), Gravity.CENTER, Toast.LENGTH_LONG);
			  } else {
				  utils.showToast(baseActivity, baseActivity.getResources().getString(R.string.Failed_restart_service), Gravity.CENTER, Toast.LENGTH_LONG);
			  }
		  }		   
		
	}
	
	/**
	 * Connection to server communication service
	 */
	ServiceConnection svcConn = new ServiceConnection() {
		// The system calls this asynchronously after bindService. The raw binder is cast directly,
		// so ServerComService must return a ServerComBinder.
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			serverCom = (ServerComBinder) rawBinder;
			
		}
		public void onServiceDisconnected(ComponentName className) {
			serverCom = null;
		}
	};

	protected void doBindService() {
		// Establish a connection with the service using an explicit class name.
		Intent intent = new Intent(this, ServerComService.class);
		// Starting the service before binding keeps it running after unbind, because a started
		// service lives until it is stopped. BIND_NOT_FOREGROUND keeps this binding from raising
		// the service to foreground priority.
		startService(intent);
		bindService(intent, svcConn, Context.BIND_NOT_FOREGROUND);
		mIsBound = true;
	}

	void doUnbindService() {
		if (mIsBound) {
			// Detach our existing connection.
			unbindService(svcConn);
			mIsBound = false;
		}
	}
	
	/**
	 * Inflates the child layout and inserts it into the content frame at the placeholder's index,
	 * so the child takes the placeholder's slot and the placeholder moves one position later. It
	 * then binds the server service, which gives every subclass that uses this method a serverCom.
	 */
	public void inflateChildActivity(Activity activity, int layoutIdOfChild) {
		LayoutInflater factory = LayoutInflater.from(activity);
	    LinearLayout linReplace = (LinearLayout) findViewById(R.id.linlay_base_actionbar_replace);
	    LinearLayout content = (LinearLayout) findViewById(R.id.linlay_base_actionbar_content);
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	    View childView = factory.inflate(layoutIdOfChild, null);
	    content.addView(childView, content.indexOfChild(linReplace), params );
	    doBindService();
	}
	
	/**
	 * Only stores the state; the menu changes the next time onPrepareOptionsMenu runs.
	 */
	protected void showMenuState(MENU_STATE pMenuState) {
		menuState = pMenuState;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.action_bar_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu (Menu menu) {
		// Item references are refreshed on every prepare so that lockActionBarShortCuts acts on
		// the current menu; they stay null until this method first runs.
		actionBarSettings = menu.findItem(R.id.action_bar_settings);
		actionBarHome = menu.findItem(R.id.action_bar_home);
		actionBarHome2 = menu.findItem(R.id.action_bar_home2);
		actionBarSearch = menu.findItem(R.id.action_bar_search);
		actionBarMessaging = menu.findItem(R.id.action_bar_messenger);
		actionBarTickets = menu.findItem(R.id.action_bar_tickets);
		actionBarShiftDB = menu.findItem(R.id.action_bar_shift_dashboard);
		actionBarInventorySummary = menu.findItem(R.id.action_bar_inventory_summary);
		actionBarRescue = menu.findItem(R.id.action_bar_rescue);
		actionBarSearchOffline = menu.findItem(R.id.action_bar_shift_search_offline);
		
		// Example: SHOW_HOME2_SETTINGS shows settings, home2, inventory summary and rescue.
		// HIDE_ALL hides eight items but leaves home2 and offline search as they were.
		if (menuState.equals(MENU_STATE.SHOW_ONLY_SETTINGS)) {
			actionBarSettings.setVisible(true);
		} 
		else if (menuState.equals(MENU_STATE.SHOW_ONLY_SHORTCUTS)) {
			actionBarHome.setVisible(true);
			actionBarSearch.setVisible(true);
			actionBarMessaging.setVisible(true);
			actionBarTickets.setVisible(true);
		} 
		else if (menuState.equals(MENU_STATE.HIDE_ALL)) {
				actionBarSettings.setVisible(false);
				actionBarHome.setVisible(false);
				actionBarSearch.setVisible(false);
				actionBarMessaging.setVisible(false);
				actionBarTickets.setVisible(false);
				actionBarShiftDB.setVisible(false);
				actionBarInventorySummary.setVisible(false);
				actionBarRescue.setVisible(false);
		} else if (menuState.equals(MENU_STATE.SHOW_HOME_MESG_TICK)) {
				actionBarHome.setVisible(true);
				actionBarMessaging.setVisible(true);
				actionBarTickets.setVisible(true);
				actionBarInventorySummary.setVisible(false);
				actionBarSettings.setVisible(false);
				actionBarShiftDB.setVisible(false);
		} else if (menuState.equals(MENU_STATE.SHOW_HOME_MESG_SEAR)) {
				actionBarHome.setVisible(true);
				actionBarSearch.setVisible(true);
				actionBarMessaging.setVisible(true);
				actionBarInventorySummary.setVisible(true);
		} else if (menuState.equals(MENU_STATE.SHOW_HOME2_SETTINGS)) {
				actionBarSettings.setVisible(true);
				actionBarHome2.setVisible(true);
				actionBarInventorySummary.setVisible(true);
				actionBarRescue.setVisible(true);
		}else if (menuState.equals(MENU_STATE.SHOW_HOME_TICK_SEAR)) {
			actionBarHome.setVisible(true);
			actionBarTickets.setVisible(true);
			actionBarSearch.setVisible(true);
			actionBarInventorySummary.setVisible(true);
		}else if (menuState.equals(MENU_STATE.SHOW_LOGIN_OPTIONS)) {
			actionBarSettings.setVisible(true);
			actionBarShiftDB.setVisible(true);
			actionBarSearchOffline.setVisible(true);
		}
	
		// Applied after the state branch, so the inventory summary is hidden in every state unless
		// the delivery mode is propane fuel.
		if (!SharedPrefsUtils.DeliverySettings.isDeliveryModePropaneFuel())
			actionBarInventorySummary.setVisible(false);
		
		// Returning true lets the menu be displayed.
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each handled item returns true to consume the click; unknown ids go to the superclass.
		switch (item.getItemId()) {
		
		case R.id.action_bar_rescue:
			launchRescueMeApp();
			return true;
		case R.id.action_bar_inventory_summary:
			Intent inventorySummaryActivity = new Intent(this, AlertDialogInventoryListSummary.class);
			launchActivity(inventorySummaryActivity);			
			return true;
		case R.id.action_bar_shift_search_offline:
			Intent loginSearch = new Intent(this, SearchActivity.class);
			loginSearch.putExtra(SEARCH_OFFLINE, true);
			launchActivity(loginSearch);			
			return true;
		case R.id.action_bar_settings:
			Intent intentSettings = new Intent(this, SettingsActivity.class);
			launchActivity(intentSettings);
			return true;
		case R.id.action_bar_shift_dashboard:
			Intent shiftDashActivity = new Intent(this, ShiftDashboardActivity.class);
			launchActivity(shiftDashActivity);			
			return true;
		case R.id.action_bar_search:
			Intent searchActivity = new Intent(this, SearchActivity.class);
			launchActivity(searchActivity);			
			return true;
		case R.id.action_bar_messenger:
			Intent messengerActivity = new Intent(this, MessengerActivity.class);
			launchActivity(messengerActivity);			
			return true;
		case R.id.action_bar_tickets:
			Intent ticketsActivity = new Intent(this, TicketsActivity.class);
			launchActivity(ticketsActivity);			
			return true;
		case R.id.action_bar_home:
			Intent homeActivity = new Intent(this, HomeActivity.class);
			// Home goes through launchHomeActivity, which finishes this screen and starts
			// HomeActivity. Home2 only finishes this screen, revealing whatever lies beneath it.
			launchHomeActivity(homeActivity);			
			return true;
		case R.id.action_bar_home2:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * 
	 * Finishes the current activity and launches the home activity
	 * @param intent
	 */
	public void launchHomeActivity(Intent intent) {
		// finish only marks this activity to close after the current callback, so the intent can
		// still be started afterwards. FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity
		// forward and drops the activities above it. Any exception is logged and swallowed.
		try {
			finish();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}

	/**
	 * 
	 * Launches a new activity in the parent activity  
	 * @param intent
	 */
	public void launchActivity(Intent intent) {
		try {
			// The flags depend on the top activity of the front task. Example: with
			// MainActionActivity on top, NEW_TASK plus CLEAR_TASK starts the target in a fresh
			// task that replaces the old one; from any other screen, CLEAR_TOP reuses an existing
			// instance of the target in the stack.
			ActivityManager mngr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(1);
			if (taskList.get(0).topActivity.getClassName().contains(MainActionActivity.class.getName())) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			} else {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			
			startActivity(intent);
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}
	
	/**
	 * Lock /Enable action bar button sub menus
	 */
	public void lockActionBarShortCuts(boolean lock) {
		// Needs onPrepareOptionsMenu to have stored the item references first; before that the
		// fields are null and the first call throws. Passing true disables all ten items and false
		// enables them.
		actionBarSettings.setEnabled(!lock);
		actionBarHome.setEnabled(!lock);
		actionBarSearch.setEnabled(!lock);
		actionBarMessaging.setEnabled(!lock);
		actionBarTickets.setEnabled(!lock);
		actionBarShiftDB.setEnabled(!lock);
		actionBarHome2.setEnabled(!lock);
		actionBarInventorySummary.setEnabled(!lock);
		actionBarRescue.setEnabled(!lock);
		actionBarSearchOffline.setEnabled(!lock);
	}
	
	/**
	 * Show toast messages
	 * @param msg
	 */
	public void showToast(String msg) {
		// Builds a Toast whose custom view comes from toast_layout, with the message text,
		// centered and shown for LENGTH_LONG.
		LayoutInflater inflater = getLayoutInflater();
		
		View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));
		TextView text = (TextView) layout.findViewById(R.id.txt_toast_msg);
		text.setText(msg);
		
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();

	}

	/**
	 * Same as the single-argument version, except the caller chooses gravity and duration, for
	 * example Gravity.BOTTOM with Toast.LENGTH_SHORT.
	 */
	public void showToast(String msg, int gravity, int toastLength) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));
		TextView text = (TextView) layout.findViewById(R.id.txt_toast_msg);
		text.setText(msg);
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(gravity, 0, 0);
		toast.setDuration(toastLength);
		toast.setView(layout);
		toast.show();
	}
	
	protected void initializeAndLoadFragmentContainer(Bundle savedInstanceState, int containerId, Fragment newFragment) {
		try {
			// Adds the fragment only on first creation, because after a recreation the fragment
			// manager restores the earlier fragment itself and a second add would stack a
			// duplicate. The fragment receives the activity intent's extras as its arguments.
			if (findViewById(containerId) != null && savedInstanceState == null) {
				newFragment.setArguments(getIntent().getExtras());
				getSupportFragmentManager().beginTransaction().add(containerId, newFragment).commit();
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}
	
	/**
	 * Replaces older fragment with new fragment
	 * @param containerId
	 * @param newFragment
	 */
	public void loadFragment(int containerId, Fragment newFragment) {
		try {
			// The new fragment always gets an empty argument bundle. The replacement is put on the
			// back stack so that popping the stack restores the previous fragment.
			Bundle args = new Bundle();
			newFragment.setArguments(args);

			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

			transaction.replace(containerId, newFragment);
			transaction.addToBackStack(null);
			transaction.commit();
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}
	
    /**
     * Initializes meter communication task.
     *
     * @param commandFlag: specifies flag tasks needs to perform.
     */
    protected void initializeMeterComm(MeterCommunicationTaskUtil.COMMAND_TYPE commandFlag,
                                     MeterCommunicationTaskUtil.METER_NODE meterNum) {
        // Passes mMeterCommHandler as it stands at this moment, so a subclass must assign it
        // before calling. commandFlag and meterNum choose the command and the meter node.
        MeterCommunicationTaskUtil meterComTask = new MeterCommunicationTaskUtil(
                mMeterCommHandler, this, commandFlag, meterNum);
        meterComTask.execute();
    }

	public void removeFragment(Fragment oldFragment) {
		
			try {
				Bundle args = new Bundle();
				
				// Removes the given fragment in its own transaction, without adding the removal to
				// the back stack.
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

				transaction.remove(oldFragment);
				transaction.commit();
			} catch (Exception e) {
				Log.e("DDPro", e.getMessage(), e);
			}
	}
	
	public void launchRescueMeApp() {
		try {
			// Looks up the launcher intent of a fixed external package. A null result means the
			// package is not installed, so its store page is opened instead. NEW_TASK is needed
			// because the target runs outside this app. An Error during launch also falls back to
			// the store page; other exceptions are only logged.
			PackageManager pm = getPackageManager();
			try {
				Intent launchIntent = pm.getLaunchIntentForPackage("com.logmein.rescuemobile");  
				if(launchIntent == null) {
					launchIntent = new Intent(Intent.ACTION_VIEW);
					launchIntent.setData(Uri.parse("market://details?id=com.logmein.rescuemobile"));
				} else {
					launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				}
	
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(launchIntent);
			} catch (Error e) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
		        intent.setData(Uri.parse("market://details?id=com.logmein.rescuemobile"));
		        startActivity(intent);
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}
	
	/**
	 * 
	 * Back button is disabled
	 */
	@Override
    public void onBackPressed() {
        
    }
	
	/**
	 * Restarts the application from its launch activity
	 * @param activity
	 */
	public void restartApplication(Activity activity) {
		// finishAffinity closes every activity in this task's affinity, then the package's own
		// launch intent starts with CLEAR_TOP, giving a fresh start from the first screen. If no
		// launch intent exists, the call ends in the logged exception.
		try {
			Intent intent = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage( activity.getBaseContext().getPackageName() );
		    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    ActivityCompat.finishAffinity(activity);
		    startActivity(intent);
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	  
	}	
	
	/**Set app configuration*/
	public void setTabletConfig(Activity activity, int orientation) {
		try {
			Configuration config = new Configuration();
			config.orientation = orientation;
			Locale locale;
			
			if (SharedPrefsUtils.BranchSettings.isSetFrenchCAChecked()) {
				locale = new Locale("fr", "CA");
			} else if (SharedPrefsUtils.BranchSettings.isSetEnglishMetricChecked()) {
				locale = new Locale("en", "CA");
			} else {
				locale = new Locale("en", "US");
			}
			
			Locale.setDefault(locale);
			config.locale = locale;
			if (activity.getBaseContext() != null) {
				activity.getBaseContext().getResources().updateConfiguration(config,
						activity.getBaseContext().getResources().getDisplayMetrics());
			}
		} catch (Exception e) {			
			Log.e("DDPro", e.getMessage(), e);
		}
		
	}
	
	public void setTabletConfigForPrintDocument(boolean isOnCreate, PrintCommonObj printCommonObj) {
		try {
			Configuration config = new Configuration();
			// Orientation is set only for portrait document types: portrait when called at
			// creation, landscape otherwise. For other documents it is left unset in the new
			// configuration.
			if (PrintCommonPortraitActivity.isPortraitDocumentType(printCommonObj)) {
				if (isOnCreate && PrintCommonPortraitActivity.isPortraitDocumentType(printCommonObj)) {
					config.orientation = Configuration.ORIENTATION_PORTRAIT;
				} else {
					config.orientation = Configuration.ORIENTATION_LANDSCAPE;
				}
			}
						
			// The locale checks run in order and the first match wins. Example: at creation, with
			// French CA checked, an organization name containing "budget" and a language flag of
			// "en", the first two tests fail and the third gives en_CA. The same call outside
			// creation falls through to the fourth test and gives fr_CA.
			if ((isOnCreate) && 
					(SharedPrefsUtils.BranchSettings.isSetFrenchCAChecked()) &&
					!(SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("budget"))) {	
				
				config.locale = new Locale("fr", "CA");
			} else if (isOnCreate && printCommonObj.getLangFlag().equals("fr")) {
				config.locale = new Locale("fr", "CA");
			} else if ((isOnCreate) && 
					(SharedPrefsUtils.BranchSettings.isSetFrenchCAChecked()) && 
					!printCommonObj.getLangFlag().equals("fr")) {
				config.locale = new Locale("en", "CA");
			} else if (SharedPrefsUtils.BranchSettings.isSetFrenchCAChecked()) {
				config.locale = new Locale("fr", "CA");
			} else if (SharedPrefsUtils.BranchSettings.isSetEnglishMetricChecked()) {
				config.locale = new Locale("en", "CA");
			} else {
				config.locale = new Locale("en", "US");
			}		

			// Unlike setTabletConfig, this leaves the JVM default locale unchanged and updates
			// only this activity's base context resources.
			getBaseContext().
				getResources().
					updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
			
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
		
	}
}
