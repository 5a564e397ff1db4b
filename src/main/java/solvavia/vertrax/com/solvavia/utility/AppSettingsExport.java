/*
 * Writes the app's stored preferences to a semicolon-separated text file in the log directory. A
 * caller builds an instance with either a listener or an archived flag, then calls
 * createSettingsFile. That method picks the file name, writes header lines about the device and
 * app, and then writes the preference groups one entry per line. The archived variant uses a fixed
 * file name, includes more groups in full and reports nothing. The regular variant filters the
 * meter and printer groups and reports its result through the listener or a toast. The Context
 * used for messages is held in a static field.
 */
package solvavia.vertrax.com.solvavia.utility;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefs;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Map;

public class AppSettingsExport {
    /**
     * Set only by the first constructor; when it stays null, the outcome is shown as a toast
     * instead.
     */
    FTPListenerInterface listener = null;
    /**
     * Empty until createSettingsFile runs; getFileName reads it after that.
     */
    String fileName = "";
    boolean mIsGetArchivedSettings = false;
    /**
     * Joined to fileName by plain string concatenation, so the file lands inside this directory
     * only when the path ends with a separator.
     */
    String filePath = SolvaViaApp.VX_LOG_PATH;

    /**
     * Leaves the archived flag false, so this instance writes a per-driver dated file and reports
     * through the listener.
     */
    public AppSettingsExport(Context con, FTPListenerInterface ftpLis){
        listener = ftpLis;
        mCtx = con;
    }

    /**
     * Leaves listener null; with the flag false the result appears as a toast, and with it true no
     * message is shown.
     */
    public AppSettingsExport(Context con, boolean isGetArchivedSettings){
        mIsGetArchivedSettings = isGetArchivedSettings;
        mCtx = con;
    }

    public String getFileName(){
        return fileName;
    }

    /**
     * Static, so every instance shares it, and each constructor replaces the value that any
     * earlier instance set.
     */
    static Context mCtx = null;
    public void createSettingsFile(){
        // Example: a driver name D1 gives D1_<hyphenated date>_Settings.txt, where the date part
        // comes from dateFormatterHyphen.
        String driverNameDateUpload = SharedPrefsUtils.Driver.getDriverName()+ "_"+
                DateTimeUtils.dateFormatterHyphen(new Date()) + "_";
        fileName = driverNameDateUpload +  "Settings.txt";

        // In archived mode the dated name is discarded in favour of one fixed name, so only a
        // single archived file exists at this path.
        if(mIsGetArchivedSettings){
            /*Always overwrite the previous archived settings file*/
            fileName = "archived_settings.txt";
            File existingArchFile = new File(filePath+fileName);
            if(existingArchFile.exists())
                existingArchFile.delete();
        }
        String resultMsg = "";
        BufferedWriter writer = null;
        try{
            File settingsFile = new File(filePath+fileName);
            // FileWriter without an append flag truncates any existing file of the same name, so a
            // repeated export under that name replaces the earlier content.
            writer = new BufferedWriter(new FileWriter(settingsFile));
            // Four header lines come first, each as label;value, before any preference entry.
            writer.write("Created on;" +DateTimeUtils.dateTimeFormatter(new Date()));
            writer.newLine();
            writer.write("Android OS version;" + Build.VERSION.RELEASE);
            writer.newLine();
            writer.write("Serial #;" + Build.SERIAL);
            writer.newLine();
            writer.write("Application Version;" + SharedPrefsUtils.App.getAppVersion());
            writer.newLine();
            // Each preference is written as key;value;group, where group is the preference file
            // name, so the same key from two groups stays distinguishable. The order of entries
            // within a group follows the map returned by getAll and is not fixed.
            for (Map.Entry<String, ?> entry : SharedPrefs.ctx.getSharedPreferences(SharedPrefs.SharedPrefType.BRANCH_SETTING.toString(), 0).getAll().entrySet()) {
                writer.write(entry.getKey() + ";" + entry.getValue().toString() + ";" + SharedPrefs.SharedPrefType.BRANCH_SETTING.toString());
                writer.newLine();
            }
            for (Map.Entry<String, ?> entry : SharedPrefs.ctx.getSharedPreferences(SharedPrefs.SharedPrefType.BACK_OFFICE.toString(), 0).getAll().entrySet()) {
                writer.write(entry.getKey() + ";" + entry.getValue().toString()+ ";" + SharedPrefs.SharedPrefType.BACK_OFFICE.toString());
                writer.newLine();
            }
            for (Map.Entry<String, ?> entry : SharedPrefs.ctx.getSharedPreferences(SharedPrefs.SharedPrefType.INVOICE_SETTING.toString(), 0).getAll().entrySet()) {
                writer.write(entry.getKey() + ";" + entry.getValue().toString()+ ";" + SharedPrefs.SharedPrefType.INVOICE_SETTING.toString());
                writer.newLine();
            }
            for (Map.Entry<String, ?> entry : SharedPrefs.ctx.getSharedPreferences(SharedPrefs.SharedPrefType.DELIVERY_SETTING.toString(), 0).getAll().entrySet()) {
                writer.write(entry.getKey() + ";" + entry.getValue().toString()+ ";" + SharedPrefs.SharedPrefType.DELIVERY_SETTING.toString());
                writer.newLine();
            }
            for (Map.Entry<String, ?> entry : SharedPrefs.ctx.getSharedPreferences(SharedPrefs.SharedPrefType.PRICING_SETTING.toString(), 0).getAll().entrySet()) {
                writer.write(entry.getKey() + ";" + entry.getValue().toString()+ ";" + SharedPrefs.SharedPrefType.PRICING_SETTING.toString());
                writer.newLine();
            }
            for (Map.Entry<String, ?> entry : SharedPrefs.ctx.getSharedPreferences(SharedPrefs.SharedPrefType.ADDITIONAL_SETTING.toString(), 0).getAll().entrySet()) {
                writer.write(entry.getKey() + ";" + entry.getValue().toString()+ ";" +  SharedPrefs.SharedPrefType.ADDITIONAL_SETTING.toString());
                writer.newLine();
            }
            // Archived mode copies the meter, printer, driver, DRIVER_CRED and truck groups in
            // full, on top of the six groups written above.
            if(mIsGetArchivedSettings) {
                for (Map.Entry<String, ?> entry : SharedPrefs.ctx.getSharedPreferences(SharedPrefs.SharedPrefType.METER_SETTING.toString(), 0).getAll().entrySet()) {
                    writer.write(entry.getKey() + ";" + entry.getValue().toString() + ";" + SharedPrefs.SharedPrefType.METER_SETTING.toString());
                    writer.newLine();
                }
                for (Map.Entry<String, ?> entry : SharedPrefs.ctx.getSharedPreferences(SharedPrefs.SharedPrefType.PRINTER_SETTING.toString(), 0).getAll().entrySet()) {
                    writer.write(entry.getKey() + ";" + entry.getValue().toString() + ";" + SharedPrefs.SharedPrefType.PRINTER_SETTING.toString());
                    writer.newLine();
                }
                for (Map.Entry<String, ?> entry : SharedPrefs.ctx.getSharedPreferences(SharedPrefs.SharedPrefType.DRIVER.toString(), 0).getAll().entrySet()) {
                    writer.write(entry.getKey() + ";" + entry.getValue().toString() + ";" + SharedPrefs.SharedPrefType.DRIVER.toString());
                    writer.newLine();
                }
                for (Map.Entry<String, ?> entry : SharedPrefs.ctx.getSharedPreferences(SharedPrefs.SharedPrefType.DRIVER_CRED.toString(), 0).getAll().entrySet()) {
                    writer.write(entry.getKey() + ";" + entry.getValue().toString() + ";" + SharedPrefs.SharedPrefType.DRIVER_CRED.toString());
                    writer.newLine();
                }
                for (Map.Entry<String, ?> entry : SharedPrefs.ctx.getSharedPreferences(SharedPrefs.SharedPrefType.TRUCK.toString(), 0).getAll().entrySet()) {
                    writer.write(entry.getKey() + ";" + entry.getValue().toString() + ";" + SharedPrefs.SharedPrefType.TRUCK.toString());
                    writer.newLine();
                }
            }
            else {

                // The regular export drops the meter adapter address and name keys, matched
                // case-insensitively, and keeps every other meter key.
                for (Map.Entry<String, ?> entry : SharedPrefs.ctx.getSharedPreferences(SharedPrefs.SharedPrefType.METER_SETTING.toString(), 0).getAll().entrySet()) {
                    if(entry.getKey().equalsIgnoreCase(SharedPrefs.SharedPrefType.MeterSettingType.METER_ADAPTER_ADDRESS.toString()) || entry.getKey().equalsIgnoreCase(SharedPrefs.SharedPrefType.MeterSettingType.METER_ADAPTER_NAME.toString()))
                        continue;
                    writer.write(entry.getKey() + ";" + entry.getValue().toString()+ ";" + SharedPrefs.SharedPrefType.METER_SETTING.toString());
                    writer.newLine();
                }
                // Only the PRINTER_TYPE key of the printer group is written; the driver,
                // DRIVER_CRED and truck groups are left out entirely.
                for (Map.Entry<String, ?> entry : SharedPrefs.ctx.getSharedPreferences(SharedPrefs.SharedPrefType.PRINTER_SETTING.toString(), 0).getAll().entrySet()) {
                    if(entry.getKey().equalsIgnoreCase(SharedPrefs.SharedPrefType.PrinterSettingType.PRINTER_TYPE.toString())) {
                        writer.write(entry.getKey() + ";" + entry.getValue().toString() + ";" + SharedPrefs.SharedPrefType.PRINTER_SETTING.toString());
                        writer.newLine();
                    }
                }
            }
            writer.close();
            // The success message is chosen only after every write and the close have finished
            // without an IOException.
            resultMsg = mCtx.getResources().getString(R.string.Exported_app_settings_successfully);

        }catch(IOException e){
            // Only IOException is caught; any other exception thrown while writing leaves the
            // method before a message is reported, though the finally block still closes the
            // writer.
            Log.e("DDPro", e.getMessage(), e);
            resultMsg =mCtx.getResources().getString(R.string.Failed_to_export_the_app_settings);
        }finally{
            // Closes the writer on the failure path too; after the close above has already run, a
            // second close on a BufferedWriter does nothing.
            if(writer != null) try { writer.close(); } catch(IOException ignored) {}
        }
        // Archived exports report nothing. Otherwise the listener receives an FTPResultObj built
        // with true whether the export worked or failed, so only the message text tells the two
        // apart.
        if(!mIsGetArchivedSettings) {
            if (listener != null)
                listener.result(new FTPResultObj(true, resultMsg));
            else
                Toast.makeText(mCtx, resultMsg, Toast.LENGTH_LONG).show();
        }
    }
}
