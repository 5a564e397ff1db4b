/*
 * Gathers static helpers that the app's screens and services call directly: parsing and
 * null-tolerant conversion of loosely typed values, number, currency and scientific-notation
 * formatting, text styling, toasts and dialogs, app-update prompts, archive folder paths and
 * cleanup, and small file, location and bitmap routines. Almost every method wraps its work in a
 * try/catch that logs to "DDPro" and returns a fallback value instead of throwing. Many results
 * depend on SharedPrefsUtils settings, for example the rounding mode, decimal digits and currency
 * locale. The archive helpers share one folder layout built by getArchivePath, and the existence
 * and invoice-path helpers reuse it. Methods that touch views from another thread hop to the UI
 * thread with runOnUiThread first.
 */
package solvavia.vertrax.com.solvavia.utility;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.print.CreateBulkTripReportDocument;
import solvavia.vertrax.com.solvavia.print.CreateCylinderTripReportDocument;
import solvavia.vertrax.com.solvavia.print.CreateDecliningBalanceReportDocument;
import solvavia.vertrax.com.solvavia.print.CreateInspectionReportDocument;
import solvavia.vertrax.com.solvavia.print.CreateMeterReadTripReportDocument;
import solvavia.vertrax.com.solvavia.print.PrintCommonActivity;
import solvavia.vertrax.com.solvavia.print.PrintCommonPortraitActivity;
import solvavia.vertrax.com.solvavia.print.model.PrintCommonObj;
import solvavia.vertrax.com.solvavia.print.util.PrinterResultListenerInterface;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateUtil;
import solvavia.vertrax.com.solvavia.utility.type.BackOfficeTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.SettingsType;
import solvavia.vertrax.com.solvavia.utility.view.AlertDialog;
import solvavia.vertrax.com.solvavia.utility.view.DialogListenerInterface;
import solvavia.vertrax.com.solvavia.utility.view.DialogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class utils 
{
	public static String convertStreamToString(InputStream is) 
	{								  
		// Reads with the platform default charset and appends "\n" after every line, including the
		// last. Any mix of \r\n or \n endings therefore comes back as plain \n. The stream is
		// always closed in the finally block, and if a read fails the text gathered so far is
		// still returned.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));					  
		StringBuilder sb = new StringBuilder();								  
		String line = null;								  
		try 
		{	
			while ((line = reader.readLine()) != null) 
			{
				sb.append(line + "\n");
			}
		} 
		catch (IOException e) 
		{
			Log.e("DDPro", e.getMessage(), e);
		} 
		finally 
		{
			try 
			{
				is.close();
			} 
			catch (IOException e) 
			{
				Log.e("DDPro", e.getMessage(), e);
			}
		}								  
		return sb.toString();
	}
	
	public static boolean hasInternet(Context argCtx)
	{
		// Looks only at the currently active network. Null or not connected gives false; any
		// connected network gives true.
		final ConnectivityManager connectivityManager = ((ConnectivityManager) argCtx.getSystemService(Context.CONNECTIVITY_SERVICE));
		final NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		
		boolean hasConnection = false;
		
		if (activeNetInfo != null && activeNetInfo.isConnected())			
		{				
			// Both branches set true, so roaming does not change the result.
			if (activeNetInfo.isRoaming())
			{
				hasConnection = true;
			}
			else
			{
				hasConnection = true;
			}
		}

		return hasConnection;
	}
	
	/**
	 * Returns month + day + four-digit year of the current local date, as numbers. For example,
	 * month 12 and day 31 contribute 43 on top of the year. A parse failure leaves the partial
	 * sum.
	 */
	public static int getSumOfDateMMddyyyy() 
	{		
		int dateSum = 0;
		
		try
		{
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat( "MM-dd-yyyy" );
			
			String[] dateArr = sdf.format(date).split("-");
			
			for (int i = 0; i < dateArr.length; i++)
			{
				dateSum += Integer.parseInt(dateArr[i]);
			}
		}
		catch(Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);	
		}

		return dateSum;
	}
	
	//Description: Returns true when the current minute is a multiple of delayMinute.
	public static boolean hasMinuteOffsetElapsed(int delayMinute) 
	{
		boolean rtnFlag = false;
		try
		{
			int minute = Calendar.getInstance().get(Calendar.MINUTE);
			
			// For example, delayMinute 15 gives true at minutes 0, 15, 30 and 45. delayMinute 0
			// throws ArithmeticException, which is caught, so the result is false.
			int result = minute%delayMinute;
			
			if (result == 0)
			{
				rtnFlag = true;
			}
		}
		catch(Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);	
		}

		return rtnFlag;
	}

	
	public static boolean isValNullOrEmpty(String val)
	{
		boolean rtnBool = false;
		
		try
		{
			// Trims before every check, so " null " counts as empty here. The
			// isStringEmpty(String) overload compares "null" without trimming and would return
			// false for it.
			if (val == null || val.trim().isEmpty() || val.trim().equalsIgnoreCase("null"))
			{
				rtnBool = true;		
			}	
		}
		catch(Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);	
		}
		
		return rtnBool;
	}
	
	public static boolean isValTrue(String val)
	{
		// Defaults to true: only an exact "0" yields false. Any other text, and also null, returns
		// true; for null the NullPointerException is caught before rtnBool changes.
		boolean rtnBool = true;
		
		try
		{
			if (val.equals("1") || val.equalsIgnoreCase("true"))
			{
				rtnBool = true;		
			}
			else if (val.equals("0"))
			{
				rtnBool = false;			
			}
		}
		catch(Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);	
		}
		
		return rtnBool;
	}
	
	public static final boolean isStringEmpty(String s)
	{
		// Treats null, blank or whitespace-only text, and the literal "null" in any case, as
		// empty.
		if (s == null || s.trim().length() == 0 || s.equalsIgnoreCase("null")) 
		{
			return true;
		}
		
		return false;
	}

	public static final boolean isStringEmpty(Object stringObject)
	{
		// String.valueOf turns a null Object into "null", so null objects and objects whose
		// toString is "null" both count as empty.
		return isStringEmpty(String.valueOf(stringObject));
	}
	
	public static Integer parseInt(Object value)
	{
		Integer integer;
		if(isStringEmpty(value))
			integer = 0;
		else
		{
			try 
			{
				// Commas are removed so thousands separators parse: "1,234" gives 1234. Text that
				// still is not a whole number, such as "12.5" or "abc", falls back to 0, as does
				// empty input.
				String stripped = String.valueOf(value).replaceAll(",", "");
				integer = Integer.parseInt(String.valueOf(stripped));
			} 
			catch (Exception ex) 
			{
				integer = 0;
			}			
		}
		return integer;
	}
	
	public static Double parseDouble(Object value)
	{
		Double d;
		if(isStringEmpty(value))
			d = 0.00;
		else
		{
			try 
			{
				// Same comma stripping as parseInt: "1,234.50" gives 1234.5, and unparseable or
				// empty input gives 0.0.
				String stripped = String.valueOf(value).replaceAll(",", "");
				d = Double.parseDouble(String.valueOf(stripped));
			} 
			catch (Exception ex) 
			{
				d = 0.00;
			}			
		}
		return d;
	}
	
	public static Boolean parseBoolean(Object value)
	{
		Boolean bool;
		if(isStringEmpty(value))
			bool = false;
		else
		{
			try 
			{
				String newStr = String.valueOf(value);
				// Only the listed words are false, in any case; any other non-empty value, such as
				// "yes", "1" or "abc", is true.
				bool = (newStr.equalsIgnoreCase("0") || 
						newStr.equalsIgnoreCase("false") ||
						newStr.equalsIgnoreCase("no") ||	
						newStr.equalsIgnoreCase("null") ||	
						newStr.equalsIgnoreCase("f"))
						? false : true;
			} 
			catch (Exception ex) 
			{
				bool = false;
			}	
		}
		return bool;
	}
	
	public static Boolean isBooleanStr(Object value)
	{
		Boolean bool;
		if(isStringEmpty(value))
			bool = false;
		else
		{
			try 
			{
				String newStr = String.valueOf(value);
				// Recognises whether a value is a boolean word, not what it means: "no" and "f"
				// return true here because they are valid boolean spellings. Digits such as "1" or
				// "0" are not in the list and return false.
				bool = (newStr.equalsIgnoreCase("true") || 
						newStr.equalsIgnoreCase("false") ||
						newStr.equalsIgnoreCase("t") ||	
						newStr.equalsIgnoreCase("f") ||	
						newStr.equalsIgnoreCase("yes") ||	
						newStr.equalsIgnoreCase("no") ||	
						newStr.equalsIgnoreCase("y") ||	
						newStr.equalsIgnoreCase("n"))
						? true : false;
			} 
			catch (Exception ex) 
			{
				bool = false;
			}	
		}
		return bool;
	}
	
	public static void removeKeyboard(Activity activity)
	{
		try
		{
			// Uses the view that currently has focus for the window token; if nothing is focused
			// the keyboard is left alone.
			View view = activity.getCurrentFocus();
		    if (view != null)
		    {
		    	InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		    	imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		    }
		}
		catch (Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);			
		}
	}
	
	public static void removeKeyboardFromFragmentFocus(Context context, View view)
	{
		// For fragments, the caller supplies the view whose window token is used, since there may
		// be no Activity focus to query.
		if (view != null)
		{
			try
			{
				InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);		
			}
			catch (Exception ex)
			{
				Log.e("DDPro", ex.getMessage(), ex);			
			}	    	
		}
	}

	public static void alertUserDialogRefresh(Activity context, String msg)
	{
		try
		{
			// Shows the message by launching the AlertDialog activity with the text in the
			// "alert_message" extra. FLAG_ACTIVITY_NEW_TASK lets it start as its own task.
			Intent i = new Intent(context, AlertDialog.class);
			i.putExtra("alert_message", msg);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);			
		}
		catch (Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);			
		}
	}
	
	public static void showPopUpNoRefresh(final Activity activity, String msg)
	{
		try
		{
			Log.i("DDPro", "utils.showPopUpNoRefresh()");
			android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(activity);
			 
			DialogInterface.OnClickListener okBtn = new DialogInterface.OnClickListener() 
			{
		    	public void onClick(DialogInterface dialog, int which) 
		    	{		    		
		    		dialog.dismiss();
				}
			};
			
			// Not cancelable, so the user must press OK; OK only dismisses and triggers no further
			// action.
			dialog.setCancelable(false);
			dialog.setTitle(activity.getResources().getString(R.string.Alert_exclam));
			dialog.setMessage(msg);
			dialog.setPositiveButton(activity.getResources().getString(R.string.OK), okBtn);
			dialog.show();
		}
		catch (Exception ex)
		{
			Log.e("DDPro", "utils.showPopUpNoRefresh() - Error," , ex);			
		}
	}
	
	public static void updateAppVersionPrompt(final Activity activity, String msg)
	{
		try
		{
			Log.i("DDPro", "utils.updateAppVersionPrompt() - Update App Version Prompt");
			// Two choices: option 1 is the store listing and option 2 is the FTP download.
			// UpdateAppOptionsDialogListener acts on whichever button is pressed.
			new DialogUtil(activity, activity.getResources().getString(R.string.Alert_exclam), 
					msg, 
					"Play Store", 
					"Vtx FTP", 
					DialogUtil.DialogButtonStyle.ButtonOptions, 
					new UpdateAppOptionsDialogListener()).show();
		}
		catch (Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);			
		}		
	}
	
	//	Prompts the installer for the APK file when it is newer than the running app.
	public static void runApkPackageInstaller(Activity ctx, String apkFilePath)
	{	
		try
		{	
			// GET_SIGNATURES is requested on both PackageInfo objects so isSamePackageAndSigner
			// has certificate arrays to compare.
			PackageInfo appInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
			int appVersionCode = appInfo.versionCode;	
			String appVersion = appInfo.versionName;	
			
			PackageManager pm = ctx.getPackageManager();
			// getPackageArchiveInfo returns null when the file cannot be parsed as a package. The
			// following versionCode read then throws, and the catch logs it without showing
			// anything.
			PackageInfo apkInfo = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_SIGNATURES);
			int apkVersionCode = apkInfo.versionCode;	
			String apkVersion = apkInfo.versionName;
			
			//Check that the APK is this app, signed with the same certificates
			if (!isSamePackageAndSigner(appInfo, apkInfo))
			{
				Log.e("DDPro", "utils.runApkPackageInstaller() - APK package or signing certificate does not match the installed app");
			}
			//Check if APK version is higher than current app
			else if (appVersionCode < apkVersionCode)
			{
				//Install the compatible APK by prompting the installer with the path to the APK file.
				Intent promptInstall = new Intent(Intent.ACTION_VIEW);
				promptInstall.setDataAndType(Uri.fromFile(new File(apkFilePath)), "application/vnd.android.package-archive");
				// setFlags replaces every other flag on the intent, so read permission on the file
				// URI is the only one set.
				promptInstall.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				ctx.startActivity(promptInstall);	
			}
			else
			{
				// Reached when the APK version code is equal to or lower than the installed one.
				// The dialog shows both version names through the string resource's format
				// placeholders.
				DialogUtil dialogUtil = new DialogUtil(ctx,
						ctx.getResources().getString(R.string.Alert_exclam),
						String.format(ctx.getResources().getString(R.string.Apk_app_version_val_not_newer_than_current_app_version_val), apkVersion, appVersion),
						DialogUtil.DialogButtonStyle.ButtonOk, 
						null);
				dialogUtil.show();	
			}
		}
		catch (Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);
		}
	}
	
	private static boolean isSamePackageAndSigner(PackageInfo appInfo, PackageInfo apkInfo)
	{
		// The package name must match the running app exactly; a null apkInfo or a missing name is
		// a mismatch.
		if (apkInfo == null || apkInfo.packageName == null || !apkInfo.packageName.equals(appInfo.packageName))
		{
			return false;
		}
		Signature[] appSigs = appInfo.signatures;
		Signature[] apkSigs = apkInfo.signatures;
		if (appSigs == null || apkSigs == null || appSigs.length == 0 || apkSigs.length == 0)
		{
			return false;
		}
		// Compares the certificates as sets, so their order does not matter and duplicates
		// collapse. Both sets must be equal, not merely overlap, and empty or missing arrays were
		// already rejected above.
		return new HashSet<Signature>(Arrays.asList(appSigs)).equals(new HashSet<Signature>(Arrays.asList(apkSigs)));
	}
	
	/**
	 * Handles the two buttons from updateAppVersionPrompt; any other result, such as a dismissal,
	 * does nothing.
	 */
	static class UpdateAppOptionsDialogListener implements DialogListenerInterface
	{
		@Override
		public void dialogResult(DialogUtil.DialogResultObject result)
		{
			switch (result.getDialogResult())
			{
				case ResultOption1:
					// The logged-in flag is cleared before leaving for the store, so the next
					// launch goes through login again.
					SharedPrefsUtils.Login.setLoggedInFlag(false);
					Intent updateCheck = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=solvavia.vertrax.com.solvavia"));
					result.getDialogActivity().startActivity(updateCheck);		  
					break;
				case ResultOption2:
					// Option 2 fetches and installs the APK over FTP; the null argument is passed
					// to FTPDownloadUtil as is.
					FTPDownloadUtil ftpDownloadUtil = new FTPDownloadUtil(result.getDialogActivity(), null, FTPDownloadUtil.FTPDownloadFile.DOWNLOAD_INSTALL_APK);
					ftpDownloadUtil.runTask();
					break;
				default:
					break;
			}
		}	
	}
	
	/**
	 * The context must be an Activity, because it is cast for findViewById both now and later on
	 * the UI thread. The button is disabled at once, and a background thread sleeps msDelay
	 * milliseconds before re-enabling it on the UI thread. If the sleep is interrupted, the button
	 * is re-enabled early.
	 */
	public static void tempDisableButton(final Context con, final int btnResourceId, final int msDelay)
	{
		try
		{
			((Activity)con).findViewById(btnResourceId).setEnabled(false);		
			Thread bgThread = new Thread(new Runnable()
			{	
				@Override
				public void run() 
				{
					try 
					{
						Thread.sleep(msDelay);
					} 
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					}

					((Activity)con).runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							((Activity)con).findViewById(btnResourceId).setEnabled(true);
						}
					});
				}
			});
			bgThread.start();				
		}
		catch(Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);
		}
	}
	
	/**
	 * Always uses centered gravity and a long duration; runOnUiThread makes the call usable from
	 * background threads.
	 */
	public static void showToastOnMainUIThread(final Activity mActivity, final String msg)
	{
		try
		{		
			mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					utils.showToast(mActivity, msg, Gravity.CENTER, Toast.LENGTH_LONG);									
				}
			});
		}	
		catch(Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);	
		}
	}
	
	public static void showToastOnMainUIThread(final Activity mActivity, final String msg, final int gravity)
	{
		try
		{
			mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					utils.showToast(mActivity, msg, gravity, Toast.LENGTH_LONG);									
				}
			});
		}	
		catch(Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);	
		}
	}

	/**
	 * Posts a single-OK DialogUtil with no listener to the UI thread, so it can be called from
	 * worker threads.
	 */
	public static void showDialogOnMainUIThread(final Activity mActivity, final String title, final String msg)
	{
		try
		{
			mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					new DialogUtil(mActivity,
							title,
							msg,
							DialogUtil.DialogButtonStyle.ButtonOk,
							null).show();
				}
			});
		}	
		catch(Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);	
		}
	}
	
	/**
	 * Save and Print: if the black-mark paper feed setting is checked, the report prints directly;
	 * otherwise a FEEDPAPER template prints first and its listener then prints the report. Save
	 * Only builds the same report with false.
	 */
	public static void showPrintDecliningBalancePrompt(final Activity pCtx, final String orderId)
	{
		try
		{
			Log.i("DDPro", "utils.showPrintDecliningBalancePrompt()");
			android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(pCtx);				
		
			DialogInterface.OnClickListener savePrintBtn = new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) 
				{		    						
					if (SharedPrefsUtils.InvoiceSettings.isFeedPaperBlackMarkChecked())
					{
						CreateDecliningBalanceReportDocument createDBReport = new CreateDecliningBalanceReportDocument(pCtx, orderId, true);
						createDBReport.printDecliningBalanceReport();
					}
					else
					{
						// Printing is deferred to DecliningBalanceFeedPaperListener, which runs
						// after the feed-paper template finishes.
						PrinterTemplateUtil printerTemplateUtil = new PrinterTemplateUtil(pCtx, PrinterTemplateUtil.PRINT_TYPE.FEEDPAPER, null, new DecliningBalanceFeedPaperListener(pCtx, orderId));
						printerTemplateUtil.printTemplateTask();
					}
				}
			};
		
			DialogInterface.OnClickListener saveOnlyBtn = new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) 
				{		    						
					CreateDecliningBalanceReportDocument createDBReport = new CreateDecliningBalanceReportDocument(pCtx, orderId, false);
					createDBReport.printDecliningBalanceReport();
				}
			};
		
			dialog.setCancelable(false);
			dialog.setTitle(pCtx.getResources().getString(R.string.Alert_exclam));
			dialog.setMessage(pCtx.getResources().getString(R.string.Please_select_option_for_Decl_Bal_colon));
			dialog.setPositiveButton(pCtx.getResources().getString(R.string.Save_and_Print), savePrintBtn);
			dialog.setNegativeButton(pCtx.getResources().getString(R.string.Save_Only), saveOnlyBtn);
			dialog.show();
		}
		catch (Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);
		}
	}

	public static void styleButtonOnMainUIThread(final Activity mActivity, final Button button, final int drawable)
	{
		try
		{
			mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// The drawable is set on the UI thread so callers on background threads can
					// restyle the button.
					button.setBackground(mActivity.getResources().getDrawable(drawable));									
				}
			});
		}	
		catch(Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);	
		}
	}

	public static void formatCODBudgetTextColor(TextView text, int style)
	{
		try
		{
			String textString = text.getText().toString();
			// Highlights when the text contains "yes" anywhere, in any case, or is exactly
			// "Y"/"y"; everything else gets the given style. Bold is applied in both branches
			// because setTextAppearance can reset the typeface.
			if (textString.toLowerCase().contains("yes") || textString.equalsIgnoreCase("Y"))
			{
				text.setTextColor(Color.RED);
				text.setTypeface(Typeface.DEFAULT_BOLD);
			}
			else
			{
				text.setTextAppearance(SolvaViaApp.mCtx, style);
				text.setTypeface(Typeface.DEFAULT_BOLD);
			}
		}
		catch (Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);			
		}
	}
	
	/**
	 * Returns "" only if the resource lookup throws; otherwise it returns the localized COD label
	 * for the flag.
	 */
	public static String setCODLabel(Activity activity, boolean isCOD)
	{
		String status = "";
		
		try
		{
			if (isCOD)
			{
				status = activity.getResources().getString(R.string.YES_COD);
			}
			else
			{
				status = activity.getResources().getString(R.string.NOT_COD);
			}
		}
		catch (Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);			
		}
		
		return status;
	}
	
	public static String setBudgetLabel(Activity activity, boolean isBudget)
	{
		String status = "";
		
		try
		{
			if (isBudget)
			{
				status = activity.getResources().getString(R.string.Yes_Budget);
			}
			else
			{
				status = activity.getResources().getString(R.string.Not_Budget);
			}
		}
		catch (Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);			
		}
		
		return status;
	}
	
	public static void formatBalanceTextColor(TextView text, int style)
	{
		try
		{
			// Text that is not a plain number, including currency-formatted text, throws here, is
			// logged, and leaves the view unchanged. Positive balances become red and bold; zero
			// and negative values get the given style in bold.
			Double value = Double.parseDouble(text.getText().toString());
			
			if (value > 0.00)
			{
				text.setTextColor(Color.RED);
				text.setTypeface(Typeface.DEFAULT_BOLD);
			}
			else
			{
				text.setTextAppearance(SolvaViaApp.mCtx, style);
				text.setTypeface(Typeface.DEFAULT_BOLD);
			}
		}
		catch (Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);			
		}
	}
	
	public static void formatIsActiveStatusTextColor(TextView text, int defaultStyle)
	{
		try
		{
			String statusText = text.getText().toString();
			
			// Compares with the localized "No" string, ignoring case, or with an exact "N".
			// Inactive values become red and bold; all others get the default style with a normal
			// typeface.
			if (statusText.equalsIgnoreCase(SolvaViaApp.mCtx.getResources().getString(R.string.No))
					|| statusText.equals("N"))
			{
				text.setTextColor(Color.RED);
				text.setTypeface(Typeface.DEFAULT_BOLD);
			}
			else
			{
				text.setTextAppearance(SolvaViaApp.mCtx, defaultStyle);
				text.setTypeface(Typeface.DEFAULT);
			}
		}
		catch (Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);			
		}
	}
	
	public static void formatZeroPriceBackgroundColor(Context ctx, EditText text)
	{
		try
		{
			Double value = Double.parseDouble(text.getText().toString());

			// Only zero or negative prices get the accent background; positive values do not reset
			// a background set earlier. Non-numeric text is logged and ignored.
			if (value <= 0.00)
			{
				text.setBackground(ctx.getResources().getDrawable(R.drawable.rectangular_box_accent));
			}

		}
		catch (Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);		
		}		
	}
	
	public static void formatTextViewColorAndTypeface(TextView text, int color, Typeface typeface)
	{
		try
		{
			text.setTextColor(color);
			text.setTypeface(typeface);			
		}
		catch (Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);			
		}
	}
	
	public static double round(double value, int decimals) 
	{
		double rtnDecimal = 0.0;
		
	    try
	    {
		    // The pricing setting picks the rounding path. For 2.675 to 2 decimals, the BigDecimal
		    // path first rounds the exact binary value to 10 places (2.6750000000) and then gets
		    // 2.68. The Math.round path multiplies to 267.4999… and gets 2.67.
		    if(SharedPrefsUtils.BackOfficeSettings.isVtxPricing())
		    {
		    	rtnDecimal = new BigDecimal(value).setScale(10, BigDecimal.ROUND_HALF_UP)
							.setScale(decimals, BigDecimal.ROUND_HALF_UP).doubleValue();
		    }
		    else
		    {
				// Half-up rounding through scaling; large values times 10^decimals can exceed the
				// long range that Math.round returns.
				Double tempValue = Double.valueOf((double)Math.round(value * Math.pow(10, decimals)));
				rtnDecimal = (tempValue / Math.pow(10, decimals));	    	
		    }
	    }
	    catch(Exception ex)
	    {
			Log.e("DDPro", ex.getMessage(), ex);	
	    }
	    
	    return rtnDecimal;
	}
	
	public static String formatDecimalString(String value)
	{
		// Returns the input unchanged when it is empty, unparseable or null.
		String rtnString = value;
		
		try
		{
			if (!value.isEmpty())
			{
				double parsed = Double.parseDouble(value);
				DecimalFormat df;
				
				// Canadian locale or either metric/French setting gives 5 decimals, otherwise 4.
				// For example, "1.5" becomes "1.50000" or "1.5000". DecimalFormat uses the default
				// locale's symbols, so the decimal separator can be a comma.
				if (Locale.getDefault().getCountry().contains("CA") || 
						SharedPrefsUtils.BranchSettings.isSetEnglishMetricChecked() || 
						SharedPrefsUtils.BranchSettings.isSetFrenchCAChecked())
				{
					df = new DecimalFormat("#0.00000");
				}
				else
				{
					df = new DecimalFormat("#0.0000");
				}
				
				rtnString = df.format(parsed);		
			}
		}
		catch (NumberFormatException ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);
		}
		catch (Exception e)
		{
			Log.e("DDPro", e.getMessage(), e);
		}
		
		return rtnString;
	}

	public static String formatDecimalSciNotDouble(double value)
	{
		String rtnString = "";
		
		try
		{
			//must initialize string b/c...
			//if format fails it must return the initial value
			rtnString = String.valueOf(value); 
			
			// Only values whose Double text uses exponent form are reformatted; 0.00001 prints as
			// "1.0E-5" and becomes "0.00001" in Canada or "0.0000" elsewhere. Other values keep
			// String.valueOf output.
			if (String.valueOf(value).toLowerCase().contains("e"))
			{
				if (Locale.getDefault().getCountry().contains("CA"))
				{
					rtnString = String.format("%6.5f",value);
				}
				else
				{
					rtnString = String.format("%6.4f",value);
				}
			}
		}
		catch (Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);
		}
		
		return rtnString;
	}
	
	public static String convertScientificNotationToNumber(String value)
	{
		try
		{
			if (value.contains("E") || value.contains("e"))
			{
			  // toPlainString expands the exponent: "1.5E3" becomes "1500". Text that BigDecimal
			  // cannot parse is returned unchanged after logging.
			  value = new BigDecimal(value).toPlainString();
			}	
		}
		catch (Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);			
		}
	    
	    return value;
	}
	
	public static void setViewFlashAnimation(View view)
	{
		try
		{
			// Fades from fully visible to invisible over each cycle. With the default restart
			// mode, each new cycle jumps back to fully visible.
			AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
			anim.setInterpolator(new LinearInterpolator());
			anim.setRepeatCount(Animation.INFINITE); // Repeat animation indefinitely
			anim.setDuration(1000); // Making animation duration 1 seconds
			view.startAnimation(anim);
		}
		catch (Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);				
		}
	}
	
	public static void showToast(Activity activity, String msg, int gravity, int length)
	{
		try
		{
			LayoutInflater inflater = activity.getLayoutInflater();
			// Inflates the custom toast layout, using the activity's toast_layout_root view as
			// parent if it exists. Must run on the UI thread; the showToastOnMainUIThread
			// overloads arrange that.
			View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup)activity.findViewById(R.id.toast_layout_root));

			TextView text = (TextView) layout.findViewById(R.id.txt_toast_msg);
			text.setText(msg);

			Toast toast = new Toast(activity.getApplicationContext());
			// Offsets are zero, so the toast sits exactly at the requested gravity.
			toast.setGravity(gravity, 0, 0);
			toast.setDuration(length);
			toast.setView(layout);
			toast.show();		
		}
		catch (Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);					
		}
	}
	
	public static String formatCurrencyString(String value)
	{
		String rtnString = value;
		
		try
		{
			double parsed = Double.parseDouble(value);
			Locale locale = Locale.US;
			
			// The French-Canadian setting selects that locale, otherwise US currency is used.
			if (SharedPrefsUtils.BranchSettings.isSetFrenchCAChecked())
				rtnString = NumberFormat.getCurrencyInstance(Locale.CANADA_FRENCH).format(parsed);
			else
				rtnString = NumberFormat.getCurrencyInstance(locale).format(parsed);	
	
			//Replace dash with parenthesis pairs
			if (rtnString.contains("-"))
			{
				rtnString = rtnString.replace("-", "");
				rtnString = "(" + rtnString + ")";
			}
		}
		catch (Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);			
		}

		return rtnString;
	}
	
	//Formats currency values by language flag: "fr" uses Canadian French, anything else US format
	public static String formatCurrencyStringByLangFlag(String value, String langFlag)
	{
		String rtnString = value;
		
		try
		{
			double parsed = Double.parseDouble(value);
			Locale locale = Locale.US;
			
			// The flag is compared case-sensitively, so only exactly "fr" selects French Canada; a
			// null flag throws and the raw input is returned.
			if (langFlag.equals("fr"))
				rtnString = NumberFormat.getCurrencyInstance(Locale.CANADA_FRENCH).format(parsed);
			else
				rtnString = NumberFormat.getCurrencyInstance(locale).format(parsed);	
	
			//Replace dash with parenthesis pairs
			if (rtnString.contains("-"))
			{
				rtnString = rtnString.replace("-", "");
				rtnString = "(" + rtnString + ")";
			}
		}
		catch (Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);			
		}

		return rtnString;
	}
	
	//Description: Only RCC back offices check the price method and end date; all others are valid
	public static boolean isPriceDateValid(String priceMethod, Date priceEndDate)
	{
		boolean flag = false;
		
		try
		{
			Date currentDate = new Date();
			BackOfficeTypeUtil.TYPE backOfficeType = BackOfficeTypeUtil.getBackOfficeType(SharedPrefsUtils.BackOfficeSettings.getBackOfficeTypeId());
			
			switch (backOfficeType)
			{
				// For RCC, a missing end date is always valid. With an end date, the price method
				// must be "L" (any case) and the current time must be strictly before the end
				// date; otherwise the result is false.
				case RCC:
					//No pricing end date specified..

					if (priceEndDate == null)
					{
						flag = true;
					}
					else
					{
						// A null priceMethod with a non-null end date throws here and the method
						// returns false.
						if (priceMethod.equalsIgnoreCase("L") && currentDate.before(priceEndDate))
						{
							flag = true;
						}	
					}
					break;
				default:
					flag = true;
					break;
			}
		}
		catch (Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);			
		}
		
		return flag;
	}
	
	public static void showListItemsDialog(final Activity act, final String title, final String[] items)
	{
		try
		{				
			// Nothing is shown for a null or empty array. Picking an item only dismisses the
			// dialog; the chosen position is not used.
			if (items != null && items.length > 0)
			{
				act.runOnUiThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(act);
						
						b.setTitle(title);
						b.setItems(items, new DialogInterface.OnClickListener() 
						{
						    @Override
						    public void onClick(DialogInterface dialog, int position) 
						    {
						    	dialog.dismiss();
						    }	
						}).show();	
					}
				});
			}
		}
		catch (Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);		
		}
	}
	
	public static ArrayList<String> convertArrayToArrayList(String[] array)
	{
		ArrayList<String> arrayList = new ArrayList<String>();
		
		try
		{		
			// A null array is logged and yields an empty list rather than null.
			for (int i = 0; i < array.length; i ++)
			{
				arrayList.add(array[i]);
			}
		}
		catch (Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);		
		}
		
		return arrayList;
	}
	
	public static String getArchivePath(String pOrderId)
	{
		String path = SolvaViaApp.IMG_ARCH_PATH;
		
		// These preference reads run outside the try, so a failure there propagates to the caller.
		final String orgName = SharedPrefsUtils.BranchSettings.getOrgName();
		final String driverUserNameId = SharedPrefsUtils.Driver.getUserName() + "_" + SharedPrefsUtils.Driver.getDriverId();
		final String dateShiftId = DateTimeUtils.convertDateMMddyyyyToyyyyMMddStr(SharedPrefsUtils.Login.getLoggedInDate()) + "_" + SharedPrefsUtils.Driver.getShiftId();
		final String dateShiftDrvNameId = dateShiftId + "_" + driverUserNameId;

		try
		{
			if(pOrderId != null && !pOrderId.isEmpty())
			{
				// The layout is IMG_ARCH_PATH + orgName/ + yyyyMMdd_shiftId_userName_driverId/
				// and, if an order id is given, orderId/. The result always ends with a slash so
				// file names can be appended directly.
				path = SolvaViaApp.IMG_ARCH_PATH + orgName + "/" + dateShiftDrvNameId + "/" + pOrderId + "/";
			}
			else
			{
				path = SolvaViaApp.IMG_ARCH_PATH + orgName + "/" + dateShiftDrvNameId + "/";
			}

			File file = new File(path);
			if(!file.exists())
			{
				// Creating the folders is a side effect of every call, including the existence
				// checks that use this path.
				file.mkdirs();
			}   
		}
		catch(Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);		
		}
		
		return path;
	}
	
	public static String formatMobileInvoiceId(String orderId)
	{
		final String mobInvoiceDelim = "MOB";
		
		try
		{	
			String formattedOrderNum = orderId;
			
			// Only ids containing "MOB" are reformatted. For example, MOB00023874 loses the
			// delimiter to give 00023874, keeps the last six digits 023874, and becomes "*" +
			// driverId + "023874". If fewer than six characters remain, substring throws and the
			// original id is returned.
			if(formattedOrderNum.contains(mobInvoiceDelim))
			{	
				// Remove Mobile delimiter. (ie. MOB00023874 == 00023874)  
				formattedOrderNum = formattedOrderNum.replace(mobInvoiceDelim, "");
				
				// (ie. 00023874 == 023874)
				formattedOrderNum = formattedOrderNum.substring(formattedOrderNum.length()-6, formattedOrderNum.length());
				formattedOrderNum = "*" + SharedPrefsUtils.Driver.getDriverId() + formattedOrderNum;
			}
			
			orderId = formattedOrderNum;
		}
		catch(Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);	
		}
		
		return orderId;
	}

	//Description: Limit invoice id digits argument to n amount of digits, whereas n is the max invoice id digits setting.
	public static String setMaxInvoiceIdDigits(String invoiceId)
	{
		String maxInvoiceId = invoiceId;
		
		try
		{	
			// The limit is read from the pricing database's settings table. If it is missing,
			// empty, zero, negative or unparseable (parseInt gives 0), the id is returned whole.
			String settingsVal = SolvaViaApp.pricingDbConn.getSmartDropsSettingValue(SettingsType.SET_MAX_INVOICE_ID_DIGITS.name());
			
			if(!utils.isStringEmpty(settingsVal))
			{
				int maxInvoiceIdDigits = utils.parseInt(settingsVal);
				
				if(maxInvoiceIdDigits > 0 && invoiceId.length() > maxInvoiceIdDigits)
				{
					// Keeps the leading digits: "1234567" with a limit of 5 becomes "12345".
					maxInvoiceId = invoiceId.substring(0, maxInvoiceIdDigits);
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);	
		}
		
		return maxInvoiceId;
	}
	
	public static boolean isMobileOrderId(String orderId)
	{
		boolean rtnFlag = false;
		
		final String mobInvoiceDelim = "MOB";
		
		try
		{
			// Matches "MOB" anywhere and case-sensitively; a null id is caught and reported as
			// false.
			if(orderId.contains(mobInvoiceDelim))
			{
				rtnFlag = true;
			}
		}
		catch(Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);	
		}
		
		return rtnFlag;
	}
	
	public static String createDocBlob(Bitmap blobBitmap, PrintCommonObj printCommonObj)
	{
		try
		{
			Log.i("DDPro", "utils.createDocBlob()");			
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();		
			Bitmap bmpResize = blobBitmap;						

			// Portrait documents are scaled to 500x800 and others to 800x400, whatever the source
			// aspect ratio.
			if (PrintCommonPortraitActivity.isPortraitDocumentType(printCommonObj))
			{
				bmpResize = Bitmap.createScaledBitmap(blobBitmap, 500, 800, true);
			}
			else
			{
				bmpResize = Bitmap.createScaledBitmap(blobBitmap, 800, 400, true);				
			}
			
			// JPEG at quality 50, then Base64 with DEFAULT flags, which inserts line breaks. Any
			// failure returns "" rather than null.
			bmpResize.compress(Bitmap.CompressFormat.JPEG, 50, baos);

			byte[] bdata = Base64.encode(baos.toByteArray(), Base64.DEFAULT);

			return new String(bdata);
		}
		catch (Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);
		}

		return "";
	}
	
	/**
	 * Runs after the feed-paper template print and then prints the declining balance report,
	 * whatever PRINT_RESULT was reported.
	 */
	private static class DecliningBalanceFeedPaperListener implements PrinterResultListenerInterface
	{
		private Activity mActivity;
		private String mOrderId;
		
		public DecliningBalanceFeedPaperListener(Activity activity, String orderId)
		{
			mActivity = activity;
			mOrderId = orderId;
		}
		
		@Override
		public void printerResult(PrinterTemplateUtil.PRINT_RESULT result)
		{
			CreateDecliningBalanceReportDocument createDBReport = new CreateDecliningBalanceReportDocument(mActivity, mOrderId, true);
			createDBReport.printDecliningBalanceReport();
		}		
	}

	public static boolean deleteUsedFiles(File[] pToDeleteFiles)
	{
		Log.i("DDPro", "utils.deleteUsedFiles()");
		boolean allDeleted = false;
		
		try
		{
			// Null entries are skipped. The returned flag holds only the last non-null delete
			// result, so earlier failures are not reflected, and an empty array returns false.
			for(File filePath : pToDeleteFiles)
			{
				if(filePath != null)
				{
					File fileToDelete = new File(filePath.getAbsolutePath());
					allDeleted = fileToDelete.delete();
				}
			}		
		}
		catch(Exception ex)
		{
			Log.e("DDPro", "Error", ex);
		}
		
		return allDeleted;
	}
	
	public static String parseFileName(String fileName, String delimiter, int getIndex, String removeCharSeq)
	{
		String parsedFileName = fileName;

		try
		{
			// The delimiter is matched literally by contains but as a regular expression by split,
			// so characters such as "." or "|" need escaping. For example, "a_b.png" with "_",
			// index 1 and ".png" gives "b". An out-of-range index returns the whole name.
			if(fileName.contains(delimiter))
			{				
				String[] parsedFileNameArray = fileName.split(delimiter);
				
				if(parsedFileNameArray.length > getIndex)
				{
					parsedFileName = parsedFileNameArray[getIndex];
				
					if(parsedFileName.contains(removeCharSeq))
					{
						parsedFileName = parsedFileName.replace(removeCharSeq, "");
					}
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);
		}
		
		return parsedFileName;
	}

	public static String getReverseGeocodeAddress(Context ctx, double latitude, double longitude) 
	{
		String fullAddress = "";

		try 
		{
			// Without a connection the result is "". An empty geocoder result throws on get(0)
			// before anything is built, so "" is returned then too.
			if (hasInternet(ctx)) // if internet on phone connected
			{ 		
				Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
				List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

				// The result looks like "line; locality, adminArea postal". A null locality or
				// admin area is appended as the text "null"; only a null postal code is skipped.
				fullAddress = addresses.get(0).getAddressLine(0);
				fullAddress += "; " + addresses.get(0).getLocality();
				fullAddress += ", " + addresses.get(0).getAdminArea();
				
				if(addresses.get(0).getPostalCode() != null)
				{
					fullAddress += " " + addresses.get(0).getPostalCode();
				}	
			}
		} 
		catch (Exception ex) 
		{
			Log.e("DDPro-Service", ex.getMessage(), ex);
		}

		return fullAddress;
	}
	
	public static float speedConversion(float speedMetersSec)
	{
		float speedMilesHour = speedMetersSec;
		
		try
		{
			//Convert from m/s to mph
			final double multiplicand = 0.44704;
	      
			// Divides by 0.44704, the metres per second in one mile per hour, then rounds to 2
			// places through round(). For example, 10 m/s becomes 22.37. On failure the raw m/s
			// value is returned.
			Double conversionVal = utils.round((speedMetersSec / multiplicand), 2);
	      
			speedMilesHour = conversionVal.floatValue();
		}
		catch(Exception ex)
		{
			Log.e("DDPro-Service", ex.getMessage(), ex);
		}
		
		return speedMilesHour;
	}
	
	public static boolean isGPSEnabled(Activity activity) 
	{
		boolean rtnFlag = false;
		
		try
		{
			// Checks only the GPS provider; network-based location being on does not count.
			LocationManager manager = (LocationManager)activity.getSystemService( Context.LOCATION_SERVICE );
			boolean isGPSEnabled = manager.isProviderEnabled( LocationManager.GPS_PROVIDER );
			
			if(isGPSEnabled)
			{
				rtnFlag = true;
			}
		}
		catch(Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);		
			Log.e("DDPro-Geocode", "utils.isGPSEnabled() - Error: " + ex.getMessage(), ex);
		}
		
		return rtnFlag;
	}
	
	public static boolean doesArchivedFileExist(String fileName)
	{
		boolean rtnFlag = false;
		
		try
		{
			// getArchivePath("") resolves to the current shift folder and creates it if missing.
			File file = new File(utils.getArchivePath("") + fileName);
			
			if(file.exists())
			{
				rtnFlag = true;
			}
		}
		catch(Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);			
		}
		
		return rtnFlag;
	}

	public static boolean doesFileExist(String fileName)
	{
		boolean rtnFlag = false;
		
		try
		{
			File file = new File(fileName);

			if(file.exists())
			{
				rtnFlag = true;
			}
		}
		catch(Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);			
		}
		
		return rtnFlag;
	}

	public static boolean isNumeric(String val)
	{
		boolean rtnFlag = false;
		
		try
		{
			// Accepts anything Double.parseDouble accepts, including "NaN", "1e5" and surrounding
			// whitespace. Each non-numeric value logs an error.
			Double.parseDouble(val);
			rtnFlag = true;
		}
		catch(Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);			
		}
		
		return rtnFlag;
	}
	
	//Description: Returns the path of the archived invoice image for the order and document name.
	public static String getArchivedInvoiceImageFilePath(String orderId, String docName)
	{
		String filePath = "";
		
		try
		{
			// getArchivePath(orderId) creates the order folder if absent; the file name itself
			// comes from PrintCommonActivity.createFilePathForInvoice.
			File file = new File(PrintCommonActivity.createFilePathForInvoice(utils.getArchivePath(orderId), docName, orderId));
			filePath = file.getAbsolutePath().toString();
		}
		catch(Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);			
		}
		
		return filePath;
	}
	
	//Deletes archive directories of the organization last modified more than 30 days ago
	public static void deleteOldImagesArchives()
	{
		try
		{	
			final String archivePath = SolvaViaApp.IMG_ARCH_PATH + SharedPrefsUtils.BranchSettings.getOrgName();
			final File fileImgs = new File(archivePath);
			
			if(fileImgs.exists())
			{
				Calendar calValidDate = Calendar.getInstance();
				// The cutoff is 30 days before now, and each entry directly under the org folder
				// is judged by its own lastModified time, not by its contents.
				calValidDate.add(Calendar.DAY_OF_MONTH, -30);
				final Date validFileDate = new Date(calValidDate.getTimeInMillis());
				
				final File[] imageList = fileImgs.listFiles();

				for(File imagePath : imageList)
				{
					//Get file created date lastModified()
					Date fileCreationDate = new Date(imagePath.lastModified());
					
					//If photo file create date is before 30 days delete file path
					if(fileCreationDate.before(validFileDate))
					{
						final File fileDirectory = new File(imagePath.getAbsolutePath());
						// The whole entry is removed recursively, whether it is a file or a shift
						// folder.
						deleteDirectory(fileDirectory);
					}
				}
			}		
		}
		catch(Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);					
		}
	}

	private static boolean deleteDirectory(File directory)
	{		
	    // Children are deleted depth-first. The first failure stops the walk and returns false,
	    // leaving the remaining entries in place.
	    if (directory.isDirectory())
	    {
	        String[] children = directory.list();

	        for (int i = 0; i < children.length; i++)
	        {
	            boolean success = deleteDirectory(new File(directory, children[i]));
	            if (!success)
	            {
	                return false;
	            }
	        }
	    }
	    return directory.delete();
	}
	
	public static void deleteReprintedDocuments()
	{
		try
		{
			final String archivePath = SolvaViaApp.VX_IMG_PATH;
			final File file = new File(archivePath);
	
			if(file.exists())
			{
				final File[] fileList = file.listFiles();

				for(File filePath : fileList)
				{
					String fileName = filePath.getAbsolutePath().toString();
					
					// Report images, the DecliningBalance image and header/footer images are kept;
					// every other entry is deleted. The match is a substring test on the full
					// absolute path.
					if(!fileName.contains(CreateBulkTripReportDocument.TRIP_REPORT_DOC_NAME) &&
						!fileName.contains(CreateInspectionReportDocument.POST_INSPEC_REPORT) &&
						!fileName.contains(CreateInspectionReportDocument.PRE_INSPEC_REPORT) &&
						!fileName.contains(CreateCylinderTripReportDocument.CYL_REPORT_DOC_NAME) &&
						!fileName.contains(CreateMeterReadTripReportDocument.METER_REPORT_DOC_NAME) &&
						!fileName.contains("DecliningBalance.png") &&
						!fileName.contains("header") && !fileName.contains("footer"))
					{
						filePath.delete();
					}
				}
			}
		}
		catch(Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);					
		}		
	}

	//Description: Parses a decimal value that may use a comma as decimal separator
	public static double formatDecimalToUSLocale(String decimalValue)
	{
		double result = 0.00;
		
		try
		{	
			// Swaps every comma for a dot, so "3,5" parses as 3.5. A value with both separators,
			// such as "1,234.5", becomes "1.234.5", fails to parse and returns 0.0.
			if (decimalValue.contains(","))
			{
				result = Double.parseDouble(decimalValue.replace(",", "."));
			}
			else
			{
				result = Double.parseDouble(decimalValue);			
			}	
		}
		catch(Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);	
		}
		
		return result;
	}
	
	//Description: Use LCR Meter Stamp Gallons override
	public static double parseNetGallonsFromMeterStamp(String meterStamp)
	{
		double deliveredGals = -1;
		
		try
		{
			// Runs only when the LCR meter is selected and the stamp is non-empty; otherwise -1 is
			// returned to mean no override.
			if (!meterStamp.isEmpty() && SharedPrefsUtils.MeterSettings.isLCRMeterSelected())
			{
				// Whitespace runs become "|" and the text is split into tokens. For "Start 100 End
				// 250.5", the token after "End" gives 250.5.
				String[] meterStampInfo = meterStamp.replaceAll("\\s+", "|").split("\\|");
				
				for (int i = 0; i < meterStampInfo.length; i ++)
				{
					if (meterStampInfo[i].toLowerCase().contains("end"))
					{
						// Any token containing "end" in any case qualifies. If it is the last
						// token, the index overflow is caught and -1 is kept.
						String endQty = meterStampInfo[i+1];
						
						if (isNumeric(endQty))
						{
							deliveredGals = Double.parseDouble(endQty);
							break; //qty in meter stamp found; exit loop
						}
					}
				}
				
				Log.i("DDPro", "utils.parseNetGallonsFromMeterStamp() - Use Meter Stamp Gals Override");
			}
		}
		catch(Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);	
		}
		
		return deliveredGals;
	}
	
	public static int getFileNumberLines(String filename) 
	{
		InputStream istream = null;
		int count = 0;
		
		try 
		{
			istream = new BufferedInputStream(new FileInputStream(filename));
			byte[] buffer = new byte[1024];
			int readChars = 0;
			boolean endsWithoutNewLine = false;
			
			// Counts newline bytes across 1024-byte chunks and remembers whether the last byte
			// read was a newline. For example, "a\nb" counts 2 and "a\n" counts 1; an empty file
			// never enters the loop and returns 0.
			while ((readChars = istream.read(buffer)) != -1) 
			{
				for (int i = 0; i < readChars; ++i)
				{
					if (buffer[i] == '\n')
					{
						++count;
					}
				}
				
				endsWithoutNewLine = (buffer[readChars - 1] != '\n');
			}
			
			if (endsWithoutNewLine) 
			{
				++count;
			}

			return count;
		}
		catch(Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);			
		}
		finally 
		{
			try 
			{
				if (istream != null)
				{
					istream.close();
				}
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}

		return count;
	}

	//Description: Parse String tokens into array
	public static String[] parseStringIntoArray(String str, String delim)
	{
		String[] arrStr = null;
		
		try 
		{
			//Check if str has breaking point
			if (str.contains(delim))
			{
				 //Split the words and create a String array
				arrStr = str.split(delim);
			}
			else
			{
				arrStr = new String[]{str};
			}	 
		} 
		catch (Exception ex) 
		{
			Log.e("DDPro", ex.getMessage(), ex);
			arrStr = new String[]{str};
		}

		return arrStr;
	}
	
	public static String formatZeroWithSlash(String val)
	{		
		try
		{
			// Any value that parses to zero or less, including null, empty or non-numeric text
			// (which parseDouble turns into 0), is shown as "-".
			if(parseDouble(val) <= 0.00)
			{
				val = "-";
			}
		} 
		catch (Exception ex) 
		{
			Log.e("DDPro", ex.getMessage(), ex);
		}
		
		return val;
	}
	
	public static String safeSubString(String val, int startIndex, int maxLength)
	{
		try
		{
			// The end index is maxLength, not startIndex + maxLength: "ABCDEFG" with 1 and 4 gives
			// "BCD". Strings no longer than maxLength are returned whole, even when startIndex is
			// above 0.
			if(val.length() > maxLength)
			{
				val = val.substring(startIndex, maxLength);
			}
		}
		catch (Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);					
		}
		
		return val;
	}
	
	public static String safeReplaceString(String val, String oldCharSeq, String newCharSeq)
	{
		try
		{
			// A null value or sequence is caught and the value is returned as given.
			if(val.contains(oldCharSeq))
			{
				val = val.replace(oldCharSeq, newCharSeq);
			}
		}
		catch (Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);					
		}
		
		return val;
	}
	
	public static Bitmap getSignatureBitmap(String orderId)
	{
		Bitmap signBmp = null;

		try
		{
			// Signature bytes come from the state database for the order; no stored data gives
			// null.
			byte[] bmpData = SolvaViaApp.stateDbConn.getSignatureData(orderId);

			if (bmpData != null)
			{
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// copy makes a mutable ARGB_8888 bitmap that callers can draw on. If the bytes
				// cannot be decoded, the null result throws here and null is returned.
				signBmp = BitmapFactory.decodeByteArray(bmpData, 0, bmpData.length, opt).copy(Bitmap.Config.ARGB_8888, true);		
			}
		}
		catch(Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);			
		}
		
		return signBmp;
	}
}
