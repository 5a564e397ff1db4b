/*
 * When SQLite reports the pricing database corrupt, copies the backup file over it through
 * Decompress.copyFromBackup, which also reopens SolvaViaApp.pricingDbConn; errors are logged, not
 * rethrown.
 */
package solvavia.vertrax.com.solvavia.database;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class PricingDBErrorHandler implements DatabaseErrorHandler {

	@Override
	public void onCorruption(SQLiteDatabase dbObj) {

		try {
			Log.wtf("DDPro-Service", "PricingDBErrorHandler:onCorruption() - Corruption ");

			Decompress d = new Decompress();
			d.copyFromBackup();
			Log.wtf("DDPro-Service", "PricingDBErrorHandler:onCorruption() - ");

		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}

}
