/*
 * Reads a settings text file line by line, writes each entry into the app's shared preferences,
 * then reports whether the import worked. readImportSettingsFile chooses both the file and the
 * parser. A path given through setFilePath is read with the legacy key matcher setPreferences and
 * is deleted afterwards. Without one, importSettings.txt or archived_settings.txt under
 * SolvaViaApp.VX_LOG_PATH is read, and each line goes to setSharedPrefsObjFromFile, which passes
 * semicolon-separated fields to SharedPrefs. A failing line marks the whole import as failed, but
 * reading goes on, so the other lines stay applied. The context is held in a static field that
 * each constructor overwrites, and setFilePath must be called before readImportSettingsFile for
 * the legacy path to take effect.
 */
package solvavia.vertrax.com.solvavia.utility;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefs;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.utility.type.BackOfficeTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.DeliveryProductTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.MeterTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.PrinterTypeUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class AppSettingsImport {
	/**
	 * Static, so every instance shares one context and each constructor call replaces it. An older
	 * instance that reads after a newer one was built uses the newer context for its resource
	 * strings and Toasts.
	 */
	public static Context mCtx = null;
	/**
	 * Receives the outcome through result(FTPResultObj). It stays null when the boolean
	 * constructor is used, and readImportSettingsFile then shows a Toast instead.
	 */
	FTPListenerInterface listenerInterface = null;
	String errorMsg = "";
	/**
	 * True when restoring archived_settings.txt. In that mode no success or failure message is
	 * produced, and the caller only gets the boolean return value.
	 */
	boolean mIsSetArchivedSettings = false;
	/**
	 * Empty means the default directory and file name are used. A non-empty value is taken as the
	 * complete path of a legacy file, with no file name appended, and selects setPreferences
	 * parsing plus deletion after reading.
	 */
	String mFilePath = "";
	
	/**
	 * Key texts searched for by setPreferences, plus the archived file name. Because matching is
	 * by substring in a fixed order, a key whose text contains a key checked earlier in the chain
	 * never reaches its own branch unless that earlier branch excludes it; otherwise its lines go
	 * to the earlier one.
	 */
	public class PrefFileNames {
		/**
		 * ANDROID_VER, APP_VERSION, IMEI_NUM and SERIAL_NUM are not tested anywhere in
		 * setPreferences. A line carrying one of them changes nothing unless its text also holds
		 * another key, and it still counts as success.
		 */
		public static final String ANDROID_VER = "Android OS version";
		public static final String APP_VERSION = "Application Version";
		public static final String IMEI_NUM = "IMEI #";
		public static final String SERIAL_NUM = "Serial #";
		public static final String SERVER_NAME = "server name";
		public static final String ORG_NAME = "org name";
		public static final String SERVICE_DELAY = "service delay";
		/**
		 * No branch in setPreferences tests this key, and its text holds none of the tested keys,
		 * so a pause-alert line is read, logged and ignored.
		 */
		public static final String PAUSE_ALERT_DEL = "pause service alert in del";
		public static final String TRACKING_DELAY = "tracking delay";
		public static final String USE_SECURE_CON = "use ssl con";
		public static final String TRACKING_ENABLED = "tracking enabled";
		public static final String BACK_OFFICE_TYPE = "back office";
		public static final String ROUTE_MAKER = "route maker";
		public static final String SHOW_FP_SEQ = "show fp seq";
		public static final String SHOW_PRINT_CONSOL_INV = "show print consol inv";
		public static final String ENABLE_METER = "meter enabled";
		public static final String METER_TYPE = "meter type";
		public static final String METER_NAME = "meter name";
		public static final String PRINT_METER_SHIFT = "print meter shift";
		public static final String BLASTER_MODE = "blaster mode";
		public static final String PREV_MAN_DEL = "prevent manual del";
		public static final String PUMP_PRINT = "pump and print";
		public static final String USE_METER_QTY = "use meter qty";
		public static final String FEED_PAPER_AFTER_END_PRINT = "feed paper after shift print";
		public static final String NUMBER_COPIES = "number of copies";
		public static final String FEED_PAPER_BLACK = "feed paper";
		public static final String ROTATE_IMAGE = "rotate printer image";
		public static final String HIDE_INVOICE_HEADER = "hide invoice header";
		public static final String DO_NOT_PRINT_NO_DEL = "print no delivery";	//do not print no deliveries
		public static final String USE_TEMP_PRINT = "use zebra template print";	//UseTemplatePrinting
		public static final String PRT_DECL_BAL = "print decline bal";	//print declining balance
		public static final String SET_POR_INV = "set portrait invoice";
		public static final String ONLINE_ORD_CREATE = "online order creation";	//attemptOnlineOrderCreation
		public static final String SET_ENG_METRIC = "set eng metric";	//set English-metric unit
		public static final String SET_LANG_FR_CA = "set lang fr ca";	//set language Fr-CA
		public static final String PRODUCT_TYPE = "fuel type";
		public static final String END_TANK_PERC = "end percentage";	//end tank %
		public static final String ALLOW_PRICE_CHG = "allow price change";
		public static final String VAL_ACCT_LOC = "validate account";	//validate account location
		public static final String ADD_START_PERC = "add start percentage";	//Add start percentage
		public static final String ADD_METER_SALE = "add meter sale";	//Add meter sale number
		public static final String SHOW_PROD_ODOR = "product odorized";	//show if product odorized
		public static final String GEOPING_START_DEL = "ping start delivery";	//ping on start delivery
		public static final String DELIVERY_MODE = "delivery mode";
		public static final String FORCE_SIGN_CAP = "force sign cap";	//Force signature capture
		public static final String HIDE_ACCT_INFO = "hide acct info in action";	//hide account info in action screen
		public static final String AUTO_GEOCODE = "auto geocode";	//Auto geocode
		/**
		 * A second spelling accepted by the auto-geocode branch, so files written with either
		 * spelling set the same flag.
		 */
		public static final String AUTO_GEOCODE2 = "auto gecode";
		public static final String CAP_DEL_GEO = "capture del lat and long";	//Capture delivery latLon
		public static final String INCR_MAX_LIM = "increase max limit";	//Raise max delivery qty limit
		public static final String ZERO_WILLCALL_PRC = "set wc to zero price";	//Zero will call price
		public static final String USE_NET_VOL = "use net volume";
		public static final String SHOW_SPRAY_FILL_QTY = "show cyl fill qty";	//ShowSprayFillCylinderQtyEntry
		public static final String SHOW_MAP_AFTER_GEO = "show map";	//Show map after geocode
		public static final String NO_PRICING_DOWNLOAD_LOGIN = "no pricingdownload at login";
		public static final String HIDE_PRETRIP = "hide pre-trip";
		/**
		 * Sets the same stored flag as HIDE_PRETRIP, with the opposite meaning.
		 */
		public static final String SHOW_PRETRIP = "pretrip inspection";
		public static final String FORCE_PASSWORD_LOGIN = "force password";	//Force password login
		public static final String SHOW_EXP_SEARCH = "show expanded search";	//Show expanded search list
		public static final String PRE_FILL_INVENTORY = "use shift inven rollover";
		public static final String ENABLE_SERVICE_NOTIF = "enable service notifs";
		public static final String DISABLE_TRIP_PRINT = "disable print trip report";	//Disable end trip report printing
		public static final String RESTART_PRT_AFTER_DEL = "restart printer after delivery";	//Restart printer after each delivery
		public static final String ALLOW_TICKET_CREATION = "allow ticket creating w missing pricing";	//allow ticket creating with missing pricing
		public static final String USE_DISPATCH_SPLIT = "use dispatch price for split";	//use dispatch price for split
		public static final String DISPATCH_OVER_CONTRACT = "dispatch price override contract";	//get dispatch price override contract price
		public static final String PRINTER_ADDRESS = "printer address";
		public static final String PRINTER_TYPE = "printer type";
		public static final String PRINTER_NAME = "printer name";
		public static final String METER_ADDRESS = "meter address";
		public static final String METER_ADAPTER = "meter adapter";
		public static final String MULTI_METER_MODE = "multi meter mode";
		public static final String USER_NAME = "user name";
		/**
		 * Also the marker for log masking in readImportSettingsFile. FORCE_PASSWORD_LOGIN contains
		 * this text, so force-password lines are masked in the log too. In setPreferences the
		 * force-password branch is tested first and takes those lines, so they never overwrite the
		 * stored password.
		 */
		public static final String PASSWORD = "password";
		public static final String TRUCK_POS = "truck id selected";
		
		//Archived settings file
		public static final String ARCH_SETTINGS = "archived_settings.txt";
	}

	/**
	 * Used when the outcome should go to a listener. mIsSetArchivedSettings stays false, so a
	 * result message is always produced after reading.
	 */
	public AppSettingsImport(Context ctx, FTPListenerInterface ftpListener) {
		mCtx = ctx;
		listenerInterface = ftpListener;
	}
	
	/**
	 * Used without a listener. When isSetArchivedSettings is true, the archived file is read
	 * silently. When it is false, importSettings.txt is read and the outcome is shown as a Toast.
	 */
	public AppSettingsImport(Context ctx, boolean isSetArchivedSettings) {
		mCtx = ctx;
		mIsSetArchivedSettings = isSetArchivedSettings;
	}
	
	/**
	 * Switches readImportSettingsFile to legacy mode. The path must name the file itself, not a
	 * directory, and must not be null, because readImportSettingsFile calls isEmpty on it before
	 * its try block.
	 */
	public void setFilePath(String filePath) {
		mFilePath = filePath;
	}
	
	/**
	 * Returns true only if the file opened, every line was read and no line handler reported an
	 * error. Lines that succeed are already stored when a later line fails, so false can mean a
	 * partial import. Example: a legacy file with "service delay;abc" and then "route maker;yes"
	 * stores the route-maker flag, fails the delay line in parseInt, and returns false.
	 */
	public boolean readImportSettingsFile() {
		Log.i("DDPro","AppSettingsImport.readImportSettingsFile()");
		
		boolean rtnFlag = true;
		BufferedReader reader = null;
		boolean isOldArchPath = false;
		// The default directory. The chosen file name is appended to it directly, with no
		// separator inserted.
		String filePath = SolvaViaApp.VX_LOG_PATH;;
		String fileName = "";
		
		// This check runs outside the try block, so a null mFilePath would throw to the caller
		// instead of making the method return false.
		if (!mFilePath.isEmpty()) {
			filePath = mFilePath;
			// fileName stays empty here, so mFilePath alone forms the full path opened below.
			isOldArchPath = true;;
		}
		else {
			fileName = PrefFileNames.ARCH_SETTINGS;
			// Both default files go through setSharedPrefsObjFromFile. Only the file name differs
			// between an archived restore and an ordinary import.
			if (!mIsSetArchivedSettings) {
				fileName = "importSettings.txt";
			}
		}
		
		try {
			// If the file is missing, the FileReader constructor throws FileNotFoundException. The
			// catch below handles it, so the method returns false and, outside archived mode,
			// reports the failure message.
			File settingsFile = new File(filePath + fileName);
			// FileReader decodes with the platform default charset, which is UTF-8 on Android.
			reader = new BufferedReader(new FileReader(settingsFile));

			String input = null;
			// readLine strips the line terminator and returns null at end of file. Every line,
			// blank ones included, is handed on, and each handler returns true for lines it cannot
			// use.
			while ((input = reader.readLine()) != null) {
				// lines holding a password are not written to the log
				Log.i("DDPro", "AppSettingsImport.readImportSettingsFile() - input = "
						+ (input.toLowerCase().contains(PrefFileNames.PASSWORD) ? "<hidden>" : input));

				// A false from either handler marks the import as failed, but the loop keeps
				// going, so the remaining lines are still applied.
				if (isOldArchPath) {
					if (!setPreferences(input))
						rtnFlag = false;
				} else {
					if (!setSharedPrefsObjFromFile(input))
						rtnFlag = false;
				}
			}

			// The legacy file is removed once the whole file has been read, even if some lines
			// failed. If reading throws first, this step is skipped and the file is kept.
			if (isOldArchPath && settingsFile.exists())
				settingsFile.delete();
		} catch (Exception e) {
			// Catches open and read errors. Exceptions raised while applying a line never reach
			// here, because both handlers catch their own and return false.
			Log.e("DDPro", e.getMessage(),e);
			rtnFlag = false;
		}finally {
			// The reader is closed in finally, so the file handle is released whether reading
			// ended normally or by an exception. A close failure is only logged and does not
			// change the result.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Log.e("DDPro", e.getMessage(),e);
				}
			}
		}
		
		// In archived-restore mode there is no message, and the boolean return value is the only
		// outcome.
		if (!mIsSetArchivedSettings) {
			if (rtnFlag) {
				// A listener takes precedence over the Toast. Toast.makeText needs a thread with a
				// Looper, so without a listener this method must run on such a thread, normally
				// the main thread.
				if (listenerInterface != null) 
					listenerInterface.result(new FTPResultObj(rtnFlag,mCtx.getResources().getString(R.string.Imported_app_settings_successfully)));
				else
					Toast.makeText(mCtx, mCtx.getResources().getString(R.string.Imported_app_settings_successfully), Toast.LENGTH_LONG).show();
			} else {
				// The same listener-or-Toast choice as for success, with the failure string.
				if (listenerInterface != null)
					listenerInterface.result(new FTPResultObj(rtnFlag,mCtx.getResources().getString(R.string.Import_app_settings_failed)));
				else
					Toast.makeText(mCtx, mCtx.getResources().getString(R.string.Import_app_settings_failed), Toast.LENGTH_LONG).show();				
			}
		}
		
		return rtnFlag;
	}
	
	/**
	 * Handles the current file format. A line is split on semicolons and its first three fields
	 * are passed, in order, to SharedPrefs.setKnownSharedPreference, while any further fields are
	 * dropped. Lines with no semicolon or with fewer than three fields are skipped and still count
	 * as success, so only an exception thrown while applying the line returns false. Example:
	 * "a;b;c;d" passes a, b and c, and "a;b" is skipped.
	 */
	private boolean setSharedPrefsObjFromFile(String readInput) {
		boolean rtnFlag = true;
		
		try {
			// Fields are not trimmed here, so spaces around the separators reach the setter as
			// part of the values.
			if (readInput.contains(";")) {
				String[] prefFields = readInput.split(";");
				
				// String.split drops trailing empty fields, so "a;b;" has length 2 and is skipped
				// instead of being passed with an empty third field.
				if (prefFields.length >= 3) {
					SharedPrefs.setKnownSharedPreference(prefFields[0], prefFields[1], prefFields[2]);
				}
			}
		}catch(Exception ex) {
			Log.e("DDPro", ex.getMessage(),ex);
			rtnFlag = false;
		}
		
		return rtnFlag;
	}

	/**
	 * Handles the legacy key;value format. The line is tested against the keys in a fixed else-if
	 * order, using a case-sensitive substring match over the whole line, value included, and only
	 * the first match is applied. The value is items[1] after splitting on ";", and anything after
	 * it is ignored. Returns false only when a parse or a preference setter throws.
	 */
	@Deprecated
	private boolean setPreferences(String input) {
		try {
			// The input is not lowercased, so "Server Name;x" matches no key and is ignored
			// without error.
			if (input.contains(PrefFileNames.SERVER_NAME)) {
				// A line holding only the key, or "key;" whose empty trailing field split drops,
				// yields one item. The stored value is then left unchanged and only a log entry is
				// written.
				String[] items = input.split(";");
				if (items.length >= 2) 
					SharedPrefsUtils.BranchSettings.setServerName(items[1].trim());
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Server Name preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.ORG_NAME)) {
				String[] items = input.split(";");
				if (items.length >= 2) 
					SharedPrefsUtils.BranchSettings.setOrgName(items[1].trim());
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Org Name preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.SERVICE_DELAY)) {
				String[] items = input.split(";");
				// Only the item count is checked here. "service delay;  " gives a blank second
				// item, parseInt throws on the trimmed empty string, and the line is reported as
				// failed. "service delay;30" stores 30.
				if (items.length >= 2)
					SharedPrefsUtils.BranchSettings.setServiceDelay(Integer.parseInt(items[1].trim()));
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Service delay preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.TRACKING_DELAY)) {
				String[] items = input.split(";");
				if (items.length >= 2)
					SharedPrefsUtils.BranchSettings.setTrackingDelay(Integer.parseInt(items[1].trim()));
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Tracking delay preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.USE_SECURE_CON)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					// After trim and lowercase, exactly true, 1 and yes give true. Anything else,
					// including blank, no, on or y, stores false rather than keeping the old
					// value. Example: " YES " becomes "yes", which stores true. Every boolean
					// branch below uses this same rule.
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.BranchSettings.setSecureHttp(true);
					else
						SharedPrefsUtils.BranchSettings.setSecureHttp(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Use SSL Con preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.TRACKING_ENABLED)) {
				// Each matching line overwrites the flag, so when a key appears twice in the file,
				// the later line decides the stored value.
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.BranchSettings.setTrackingFlag(true);
					else
						SharedPrefsUtils.BranchSettings.setTrackingFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Gps tracking preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.BACK_OFFICE_TYPE)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					// Numeric text such as "3" is stored directly as the id when utils.isNumeric
					// accepts it. Other text, already lowercased, is translated by
					// BackOfficeTypeUtil.getBackOfficeTypeId.
					if (utils.isNumeric(items[1]))
						SharedPrefsUtils.BackOfficeSettings.setBackOfficeTypeId(Integer.parseInt(items[1]));
					else
						SharedPrefsUtils.BackOfficeSettings.setBackOfficeTypeId(BackOfficeTypeUtil.getBackOfficeTypeId(items[1]));					
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Back office preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.ROUTE_MAKER)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.BackOfficeSettings.setRouteMakerFlag(true);
					else
						SharedPrefsUtils.BackOfficeSettings.setRouteMakerFlag(false);					
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Route maker preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.SHOW_FP_SEQ)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.BackOfficeSettings.setFPSeqIdFlag(true);
					else
						SharedPrefsUtils.BackOfficeSettings.setFPSeqIdFlag(false);					
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Show FP sequence preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.SHOW_PRINT_CONSOL_INV)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.InvoiceSettings.setConsolidatedInvoiceFlag(true);
					else
						SharedPrefsUtils.InvoiceSettings.setConsolidatedInvoiceFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Show print consol invoice not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.ENABLE_METER)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.MeterSettings.setMeterEnabledFlag(true);
					else
						SharedPrefsUtils.MeterSettings.setMeterEnabledFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Meter enable preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.METER_TYPE) || input.contains(PrefFileNames.METER_NAME)) {
				String[] items = input.split(";");				
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();			
					SharedPrefsUtils.MeterSettings.setMeterTypeId(MeterTypeUtil.getMeterTypeId(items[1]));
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Meter type preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.PRINT_METER_SHIFT)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.MeterSettings.setPrintMeterShiftReportFlag(true);
					else
						SharedPrefsUtils.MeterSettings.setPrintMeterShiftReportFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Meter print shift preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.BLASTER_MODE)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.MeterSettings.setBlasterModeFlag(true);
					else
						SharedPrefsUtils.MeterSettings.setBlasterModeFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Blaster mode preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.PUMP_PRINT)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.MeterSettings.setPumpPrintFlag(true);
					else
						SharedPrefsUtils.MeterSettings.setPumpPrintFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Pump and print preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.PREV_MAN_DEL)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.MeterSettings.setPreventManualDeliveryFlag(true);
					else
						SharedPrefsUtils.MeterSettings.setPreventManualDeliveryFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Prevent manual delivery preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.USE_METER_QTY)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.MeterSettings.setUseMeterStampQtyFlag(true);
					else
						SharedPrefsUtils.MeterSettings.setUseMeterStampQtyFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Use meter stamp qty preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.NUMBER_COPIES)) {
				String[] items = input.split(";");
				// The extra blank check means "number of copies;  " is logged and skipped instead
				// of failing in parseInt. A non-numeric value such as "two" still throws and fails
				// the line.
				if (items.length >= 2 && !items[1].trim().isEmpty())
					SharedPrefsUtils.InvoiceSettings.setNumberOfCopies(Integer.parseInt(items[1].trim()));
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Number of copies preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.FEED_PAPER_BLACK) && !input.contains(PrefFileNames.FEED_PAPER_AFTER_END_PRINT)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.InvoiceSettings.setFeedPaperBlackMarkFlag(true);
					else
						SharedPrefsUtils.InvoiceSettings.setFeedPaperBlackMarkFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Feed paper preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.ROTATE_IMAGE)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.InvoiceSettings.setRotateImageFlag(true);
					else
						SharedPrefsUtils.InvoiceSettings.setRotateImageFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Rotate image preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.HIDE_INVOICE_HEADER)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.InvoiceSettings.setHideInvoiceHeaderFlag(true);
					else
						SharedPrefsUtils.InvoiceSettings.setHideInvoiceHeaderFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Hide invoice header preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.DO_NOT_PRINT_NO_DEL)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.InvoiceSettings.setDoNotPrintNoDeliveryFlag(true);
					else
						SharedPrefsUtils.InvoiceSettings.setDoNotPrintNoDeliveryFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Do not print no del preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.USE_TEMP_PRINT)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.InvoiceSettings.setTemplatePrintingFlag(true);
					else
						SharedPrefsUtils.InvoiceSettings.setTemplatePrintingFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Use template printing pref not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.PRT_DECL_BAL)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.InvoiceSettings.setPrintDecliningBalanceFlag(true);
					else
						SharedPrefsUtils.InvoiceSettings.setPrintDecliningBalanceFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - print decline balance pref not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.SET_POR_INV)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.InvoiceSettings.setPortraitInvoiceFlag(true);
					else
						SharedPrefsUtils.InvoiceSettings.setPortraitInvoiceFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - set portrait invoice pref not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.ONLINE_ORD_CREATE)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.DeliverySettings.setAttemptOnlineOrderCreationChecked(true);
					else
						SharedPrefsUtils.DeliverySettings.setAttemptOnlineOrderCreationChecked(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Online order creation preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.SET_ENG_METRIC)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.BranchSettings.setEnglishMetricFlag(true);
					else
						SharedPrefsUtils.BranchSettings.setEnglishMetricFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - set eng metric unit preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.SET_LANG_FR_CA)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.BranchSettings.setFrenchCAFlag(true);
					else
						SharedPrefsUtils.BranchSettings.setFrenchCAFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - set lang fr ca preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.PRODUCT_TYPE)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					// "propane" counts alongside the true values and gives PROPANE. Any other
					// value, blank included, gives FUEL.
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes") || items[1].equals("propane"))
						SharedPrefsUtils.DeliverySettings.setDeliveryProductType(DeliveryProductTypeUtil.PROPANE);
					else
						SharedPrefsUtils.DeliverySettings.setDeliveryProductType(DeliveryProductTypeUtil.FUEL);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Product type preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.END_TANK_PERC)) {
				String[] items = input.split(";");
				// Blank values are skipped as with the copies count. Any int is stored as given,
				// with no range applied, so "end percentage;150" stores 150.
				if (items.length >= 2 && !items[1].trim().isEmpty())
					SharedPrefsUtils.DeliverySettings.setEndTankPerc(Integer.parseInt(items[1].trim()));
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - End Perc preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.ALLOW_PRICE_CHG)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.DeliverySettings.setAllowPriceChangeFlag(true);
					else
						SharedPrefsUtils.DeliverySettings.setAllowPriceChangeFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Allow price change preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.VAL_ACCT_LOC)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.DeliverySettings.setValidateAcctLocationFlag(true);
					else
						SharedPrefsUtils.DeliverySettings.setValidateAcctLocationFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Validate acct location preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.ADD_START_PERC)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.DeliverySettings.setAddStartPercFlag(true);
					else
						SharedPrefsUtils.DeliverySettings.setAddStartPercFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Add start perc preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.ADD_METER_SALE)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.DeliverySettings.setAddMeterSaleNumFlag(true);
					else
						SharedPrefsUtils.DeliverySettings.setAddMeterSaleNumFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Add meter sale preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.SHOW_PROD_ODOR)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.DeliverySettings.setShowProdOdorizedFlag(true);
					else
						SharedPrefsUtils.DeliverySettings.setShowProdOdorizedFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Show prod odor preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.GEOPING_START_DEL)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.DeliverySettings.setGeoPingOnStartDeliveryFlag(true);
					else
						SharedPrefsUtils.DeliverySettings.setGeoPingOnStartDeliveryFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Geoping start del preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.DELIVERY_MODE)) {
				String[] items = input.split(";");
				// Parsed as an int with the same blank guard as the other numeric keys.
				if (items.length >= 2 && !items[1].trim().isEmpty())
					SharedPrefsUtils.DeliverySettings.setDeliveryModeFlag(Integer.parseInt(items[1].trim()));
				else {
					// Unlike the other numeric keys, a missing or blank value is not skipped. Mode
					// 1 is stored, replacing whatever was set before.
					SharedPrefsUtils.DeliverySettings.setDeliveryModeFlag(1);
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Delivery mode preference not set in importSettings.txt");
				}
			}
			else if (input.contains(PrefFileNames.FORCE_SIGN_CAP)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.DeliverySettings.setForceSignatureFlag(true);
					else
						SharedPrefsUtils.DeliverySettings.setForceSignatureFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Force sign cap preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.HIDE_ACCT_INFO)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.DeliverySettings.setHideAccountInfoInActionFlag(true);
					else
						SharedPrefsUtils.DeliverySettings.setHideAccountInfoInActionFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Hide acct info in action preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.AUTO_GEOCODE) || input.contains(PrefFileNames.AUTO_GEOCODE2)) {
				// Either spelling reaches this branch and sets the same flag.
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.DeliverySettings.setAutoGeocodeFlag(true);
					else
						SharedPrefsUtils.DeliverySettings.setAutoGeocodeFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Auto geocode preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.CAP_DEL_GEO)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.DeliverySettings.setCaptureDeliveryGeoCodeFlag(true);
					else
						SharedPrefsUtils.DeliverySettings.setCaptureDeliveryGeoCodeFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Cap del geocode preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.INCR_MAX_LIM)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.DeliverySettings.setIncreaseDeliveryQtyLimitFlag(true);
					else
						SharedPrefsUtils.DeliverySettings.setIncreaseDeliveryQtyLimitFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Increase del limit preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.ZERO_WILLCALL_PRC)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.DeliverySettings.setZeroPriceWillCallFlag(true);
					else
						SharedPrefsUtils.DeliverySettings.setZeroPriceWillCallFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Set WC to zero price preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.USE_NET_VOL)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.DeliverySettings.setUseNetVolumeFlag(true);
					else
						SharedPrefsUtils.DeliverySettings.setUseNetVolumeFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Set use net volume preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.SHOW_SPRAY_FILL_QTY)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.DeliverySettings.setShowSprayFillCylinderQtyEntryFlag(true);
					else
						SharedPrefsUtils.DeliverySettings.setShowSprayFillCylinderQtyEntryFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - show spray fill qty preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.SHOW_MAP_AFTER_GEO)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.AdditionalSettings.setShowMapAfterGeoCodeFlag(true);
					else
						SharedPrefsUtils.AdditionalSettings.setShowMapAfterGeoCodeFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Show map preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.NO_PRICING_DOWNLOAD_LOGIN)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.AdditionalSettings.setNoPricingDownloadAtLoginFlag(true);
					else
						SharedPrefsUtils.AdditionalSettings.setNoPricingDownloadAtLoginFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Download price login preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.HIDE_PRETRIP)) {
				// This branch and the pretrip-inspection branch below write the same flag with
				// opposite meanings. When a file holds both lines, the one further down decides.
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.AdditionalSettings.setHidePreTripInspectionFlag(true);
					else
						SharedPrefsUtils.AdditionalSettings.setHidePreTripInspectionFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Hide pretrip preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.SHOW_PRETRIP)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					// showing the inspection means not hiding it
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.AdditionalSettings.setHidePreTripInspectionFlag(false);
					else
						SharedPrefsUtils.AdditionalSettings.setHidePreTripInspectionFlag(true);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Hide pretrip preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.FORCE_PASSWORD_LOGIN)) {
				// Tested before the PASSWORD branch. Because "force password" contains "password",
				// this order keeps force-password lines from reaching Driver.setPassword.
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.AdditionalSettings.setForcePasswordAtLoginFlag(true);
					else
						SharedPrefsUtils.AdditionalSettings.setForcePasswordAtLoginFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Force login password preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.SHOW_EXP_SEARCH)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.AdditionalSettings.setShowExpandedSearchListFlag(true);
					else
						SharedPrefsUtils.AdditionalSettings.setShowExpandedSearchListFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Show exp search preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.PRE_FILL_INVENTORY)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.AdditionalSettings.setPreFillStartShiftInventoryFlag(true);
					else
						SharedPrefsUtils.AdditionalSettings.setPreFillStartShiftInventoryFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - pre fill inven preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.ENABLE_SERVICE_NOTIF)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.AdditionalSettings.setEnableServiceNotificationsFlag(true);
					else
						SharedPrefsUtils.AdditionalSettings.setEnableServiceNotificationsFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - enable service notifs not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.DISABLE_TRIP_PRINT)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.AdditionalSettings.setDisableTripReportPrintingFlag(true);
					else
						SharedPrefsUtils.AdditionalSettings.setDisableTripReportPrintingFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - disable end trip printing not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.RESTART_PRT_AFTER_DEL)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.AdditionalSettings.setRestartPrinterAfterDeliveryFlag(true);
					else
						SharedPrefsUtils.AdditionalSettings.setRestartPrinterAfterDeliveryFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - restart printer after delivery not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.FEED_PAPER_AFTER_END_PRINT)) {
				// Reached for "feed paper after shift print" lines only because the earlier
				// feed-paper branch excludes them.
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.AdditionalSettings.setFeedPaperAfterEndShiftPrintFlag(true);
					else
						SharedPrefsUtils.AdditionalSettings.setFeedPaperAfterEndShiftPrintFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - set feed paper after end print not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.ALLOW_TICKET_CREATION)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.AdditionalSettings.setAllowTicketCreationWithMissingPricingFlag(true);
					else
						SharedPrefsUtils.AdditionalSettings.setAllowTicketCreationWithMissingPricingFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - set feed paper after end print not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.USE_DISPATCH_SPLIT)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.PricingSettings.setUseDispatchPriceForSplitFlag(true);
					else
						SharedPrefsUtils.PricingSettings.setUseDispatchPriceForSplitFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - use dispatch price for split not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.DISPATCH_OVER_CONTRACT)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.PricingSettings.setDispatchPriceOverrideContractPriceFlag(true);
					else
						SharedPrefsUtils.PricingSettings.setDispatchPriceOverrideContractPriceFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - dispatch override contract price not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.PRINTER_ADDRESS)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					// Trimmed but not lowercased, so the address keeps its case. "printer address;
					// " keeps a whitespace-only second item and stores an empty string, while
					// "printer address;" yields one item and only logs.
					items[1] = items[1].trim();		
					SharedPrefsUtils.PrinterSettings.setPrinterAddress(items[1]);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Printer address preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.PRINTER_TYPE)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					// Unlike the meter type branch, the value keeps its original case when passed
					// to PrinterTypeUtil.getPrinterTypeId.
					items[1] = items[1].trim();		
					SharedPrefsUtils.PrinterSettings.setPrinterTypeId(PrinterTypeUtil.getPrinterTypeId(items[1]));
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Printer address preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.PRINTER_NAME)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim();		
					SharedPrefsUtils.PrinterSettings.setPrinterName(items[1]);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Printer name preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.METER_ADDRESS)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim();		
					// Stores the meter adapter address trimmed, with its case kept, matching the
					// printer address handling.
					SharedPrefsUtils.MeterSettings.setMeterAdapterAddress(items[1]);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Meter address preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.METER_ADAPTER)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim();		
					// This key stores the adapter name. Lines using METER_NAME were already routed
					// to the meter type branch earlier.
					SharedPrefsUtils.MeterSettings.setMeterAdapterName(items[1]);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Meter name preference not set in importSettings.txt");
			}
			else if (input.contains(PrefFileNames.MULTI_METER_MODE)) {
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim().toLowerCase();
					// The substring match covers the value too. "multi meter mode;meter type"
					// contains "meter type", so it is handled by the meter type branch, which then
					// looks up "meter type" as a type name.
					if (items[1].equals("true") || items[1].equals("1") || items[1].equals("yes"))
						SharedPrefsUtils.MeterSettings.setMultiMeterModeFlag(true);
					else
						SharedPrefsUtils.MeterSettings.setMultiMeterModeFlag(false);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - multi meter mode not set in importSettings.txt");
			}else if (input.contains(PrefFileNames.USER_NAME)) {
				// Passed to Driver.setUserName trimmed, with its case kept.
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim();		
					SharedPrefsUtils.Driver.setUserName(items[1]);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - User name preference not set in archived_settings.txt");
			}
			else if (input.contains(PrefFileNames.PASSWORD)) {
				// Passed to Driver.setPassword trimmed. readImportSettingsFile hides this line in
				// its log, but the value itself is applied unchanged.
				String[] items = input.split(";");
				if (items.length >= 2) {
					items[1] = items[1].trim();		
					SharedPrefsUtils.Driver.setPassword(items[1]);
				}
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Password preference not set in archived_settings.txt");
			}
			else if (input.contains(PrefFileNames.TRUCK_POS)) {
				// Blank values are skipped before parsing. "truck id selected;2" stores position
				// 2, and a non-numeric value throws and fails the line.
				String[] items = input.split(";");
				if (items.length >= 2 && !items[1].trim().isEmpty())
					SharedPrefsUtils.Truck.setTruckPosition(Integer.parseInt(items[1].trim()));
				else
					Log.i("DDPro", "AppSettingsImport.setPreferences() - Truck selection preference not set in archived_settings.txt");
			}
		}
		catch(Exception ex) {
			// Any exception from parsing or a preference setter ends handling of this line only.
			// readImportSettingsFile then marks the import failed and continues with the next
			// line.
			Log.e("DDPro", ex.getMessage(),ex);
			return false;
		}
		
		// Also reached for lines that matched no key, so unknown keys never fail an import.
		return true;
	}
}
