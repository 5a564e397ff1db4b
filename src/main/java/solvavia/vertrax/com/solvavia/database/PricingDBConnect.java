/*
 * Holds the pricing database handle and the file paths for the live database, its gzip archive and
 * its backup copy. The constructor opens the live path directly with PricingDBErrorHandler, which
 * restores the file from backup on corruption. openConnection and closeConnection let callers
 * close the handle and reopen it on the same path.
 */
package solvavia.vertrax.com.solvavia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import solvavia.vertrax.com.solvavia.SolvaViaApp;

public class PricingDBConnect extends SQLiteOpenHelper {

	public static final String DB_NAME = "PricingDB.db";
	public static final String ZIP_DB_NAME = "PricingDB.zip";
	public static final int DB_VERSION = 1;
	public static final String FOLDER_PATH = SolvaViaApp.VX_DB_PATH;
	public static final String DB_PATH = SolvaViaApp.VX_DB_PATH + DB_NAME;
	public static final String BACKUP_DB_PATH = SolvaViaApp.VX_BACK_DB_PATH + "PricingDB_Backup.db";
	public static final String BACKUP_DB_NAME = "PricingDB_Backup.db";
	public static final String ZIP_DB_PATH = SolvaViaApp.VX_DB_PATH + ZIP_DB_NAME;

	public SQLiteDatabase db;

	public PricingDBConnect(Context ctx) {
		super(ctx, DB_PATH, null, DB_VERSION);
		openConnection();
	}

	public void openConnection() {
		db = SQLiteDatabase.openOrCreateDatabase(DB_PATH, null,
				new PricingDBErrorHandler());
	}
	
	public void openReadWriteableDB() {
		// Any open handle is closed first so it is not left open when db is reassigned.
		if (db != null && db.isOpen()) {
			db.close();
		}
		db = SQLiteDatabase.openDatabase(DB_PATH, null,
				SQLiteDatabase.OPEN_READWRITE, new PricingDBErrorHandler());
		db.setLockingEnabled(false);
	}

	public boolean isConnectionOpen() {
		return db.isOpen();
	}

	public void closeConnection() {
		db.close();
	}
	
	@Override
	public synchronized void close() {
		// Both the handle and the helper are closed only once db has been set.
		if (db != null) {
			db.close();
			super.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		openConnection();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int olsVersion, int newVersion) {
	}

	public void releaseMemory()
	{
		SQLiteDatabase.releaseMemory();
	}
}
