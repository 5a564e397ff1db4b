/*
 * Prepares shared app-wide state once per process start. It creates the folder tree on external
 * storage, stores the application context in static fields, opens the transaction, state and
 * pricing database connections as public static fields, and saves the installed version name to
 * preferences. Other code reads these static fields directly, so they hold usable values only
 * after onCreate has run. onTerminate closes the transaction, state and generic pricing
 * connections.
 */
package solvavia.vertrax.com.solvavia;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import solvavia.vertrax.com.solvavia.database.PricingDB;
import solvavia.vertrax.com.solvavia.database.PricingDBFuelPak;
import solvavia.vertrax.com.solvavia.database.PricingDBInfosys;
import solvavia.vertrax.com.solvavia.database.PricingDBVersyss;
import solvavia.vertrax.com.solvavia.database.PricingDBVtx;
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.database.TransactionDB;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefs;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.service.PersistentService;
import solvavia.vertrax.com.solvavia.utility.type.BackOfficeTypeUtil;

import java.io.File;

public class SolvaViaApp extends Application {
    public static final String APPTAG = "DDPro";
    public static final String GEOCODE = "DDPro-Geocode";
    public static final String METERTAG = "DDPro-Meter";
    public static final String SERVICETAG = "DDPro-Service";


    public static final String kSettings = "settings";
    public static final String kDriver = "driver";
    public static final String fSettingsServerName = "serverName";
    public static final String fDriverOrgName = "orgName";

	/**
	 * Each path is built once, at class load, from the external storage root and ends in a slash.
	 * The DB, log and image folders all nest under this base folder.
	 */
	public static String VX_DIR_PATH =  Environment.getExternalStorageDirectory() + "/Vertrax/DD-Pro/";
    public static String VX_DB_PATH =  Environment.getExternalStorageDirectory() + "/Vertrax/DD-Pro/DB/";
	public static String VX_BACK_DB_PATH =  Environment.getExternalStorageDirectory() + "/Vertrax/DD-Pro/DB/Backup/";
    public static String VX_LOG_PATH =  Environment.getExternalStorageDirectory() + "/Vertrax/DD-Pro/log/";
    public static String IMG_ARCH_PATH = Environment.getExternalStorageDirectory() + "/Vertrax/DD-Pro/image/archives/";
    public static String VX_IMG_PATH =  Environment.getExternalStorageDirectory() + "/Vertrax/DD-Pro/image/";
	public static String IMG_TEMP_PATH = Environment.getExternalStorageDirectory() + "/Vertrax/DD-Pro/image/templates/";
    /**
     * Lies outside the DD-Pro folder and is not among the folders created in onCreate.
     */
    public static String VX_LOG_ARCH_SETTINGS_OLD =  Environment.getExternalStorageDirectory() + "/Vertrax/log/archived_settings.txt";


    /**
     * Set in onCreate and null until then.
     */
    public static Context mCtx;
    public static StateDB stateDbConn = null;
    /**
     * Holds whichever back-office pricing connection is active; setBackOfficePricingObj also
     * stores a separate instance in one of the type-specific fields below.
     */
    public static PricingDB pricingDbConn = null;
    public static PricingDBFuelPak pricingFuelPakDbConn = null;
    public static PricingDBVtx pricingVtxDbConn = null;
    public static PricingDBVersyss pricingVersyssDbConn = null;
    public static PricingDBInfosys pricingInfosysDbConn = null;
    public static TransactionDB transDBConn = null;


    @Override
    public void onCreate() {
        super.onCreate();


        // mkdirs also creates missing parent folders. If one call throws, the remaining folders in
        // this block are skipped, but the database setup below still runs.
        try {

			//set up directory structure.
			File outFile = new File(VX_DIR_PATH);
			if(outFile.exists()==false) outFile.mkdirs();

			outFile = new File(VX_DB_PATH);
			if(outFile.exists()==false) outFile.mkdirs();

			outFile = new File(VX_IMG_PATH);
			if(outFile.exists()==false) outFile.mkdirs();

			outFile = new File(VX_LOG_PATH);
			if(outFile.exists()==false) outFile.mkdirs();

			outFile = new File(VX_BACK_DB_PATH);
			if(outFile.exists()==false) outFile.mkdirs();

			outFile = new File(IMG_ARCH_PATH);
			if(outFile.exists()==false) outFile.mkdirs();

			outFile = new File(IMG_TEMP_PATH);
			if(outFile.exists()==false) outFile.mkdirs();

        } catch (Exception ex) {
            Log.e(APPTAG, ex.getMessage(), ex);
        }
        // A separate try block, so the connections are opened even if folder creation failed. If
        // one constructor throws, the later steps here are skipped and their fields stay null.
        try {
            //application level init..
            mCtx = getApplicationContext();
            PersistentService.mCtx = getApplicationContext();

            //application level db connections.
            transDBConn = new TransactionDB(this);
            stateDbConn = new StateDB(this);
            setBackOfficePricingObj();


            //Check the legacy product type shared preference.
            SharedPrefs.checkLegacyProductTypeBooleanPreference();

        } catch (Exception ex) {
            Log.e(APPTAG, ex.getMessage(), ex);
        }


        //save the application version name.
        applicationVersion();


    }

    /**
     * Creates the pricing database connection for the
     * configured back office type.
     */
    public void setBackOfficePricingObj() {
        try {
            int backOfficeId;
            BackOfficeTypeUtil.TYPE type;


            backOfficeId = SharedPrefsUtils.BackOfficeSettings.getBackOfficeTypeId();
            type = BackOfficeTypeUtil.getBackOfficeType(backOfficeId);


            // Each case builds two distinct instances of the same class, one for the generic field
            // and one for the type-specific field. For example, a FUELPAK id fills pricingDbConn
            // and pricingFuelPakDbConn and leaves the other three type-specific fields unchanged,
            // which is null on the first call.
            switch (type) {
                case FUELPAK:
                    pricingDbConn = new PricingDBFuelPak(this);
                    pricingFuelPakDbConn = new PricingDBFuelPak(this);
                    break;
                case VERSYSS:
                    pricingDbConn = new PricingDBVersyss(this);
                    pricingVersyssDbConn = new PricingDBVersyss(this);
                    break;
                case INFOSYS:
                    pricingDbConn = new PricingDBInfosys(this);
                    pricingInfosysDbConn = new PricingDBInfosys(this);
                    break;
                // Any type not listed above gets the Vtx pricing database.
                default:
                    pricingDbConn = new PricingDBVtx(this);
                    pricingVtxDbConn = new PricingDBVtx(this);

            }
        } catch (Exception ex) {
            Log.e(SolvaViaApp.APPTAG, ex.getMessage(), ex);
        }
    }


    private void applicationVersion() {
        PackageInfo pinfo;

        try {
            // Flags of 0 ask only for basic package info, which is enough to read versionName.
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = pinfo.versionName;
            SharedPrefsUtils.App.setAppVersion(versionName);

        } catch (PackageManager.NameNotFoundException ne) {
            Log.e(SolvaViaApp.APPTAG, ne.getMessage(), ne);
        }
    }


    @Override
    public void onTerminate() {
        super.onTerminate();

        try {
            // Only these three connections are closed here. A null field throws inside the try, so
            // any connections checked after it stay open and the error is logged.
            if (transDBConn.isConnectionOpen()) {
                transDBConn.close();
            }

            if (stateDbConn.isConnectionOpen()) {
                stateDbConn.close();
            }

            if (pricingDbConn.isConnectionOpen()) {
                pricingDbConn.close();
            }
        } catch (Exception e) {
            Log.e(SolvaViaApp.APPTAG, "Error", e);
        }

    }

}
