/*
 * Manages an on-device SQLite database with three tables (transactions, documents and tracking),
 * each row carrying an ack flag, an ack date and an attempted date. The constructor opens a
 * writable connection at once, so Android runs onCreate for a new file or onUpgrade for an older
 * version before any caller gets a handle. All callers share one cached SQLiteDatabase field: each
 * getReadableDB or getWriteableDB call replaces it, and close or closeConnection shut whichever
 * handle is held.
 */
package solvavia.vertrax.com.solvavia.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;

public class TransactionConnect extends SQLiteOpenHelper {

    /**
     * The file name is built on SolvaViaApp's path prefix, so the database's location follows that
     * constant.
     */
    public static final String DATABASE_NAME = SolvaViaApp.VX_DB_PATH + "TransactionDB.db";
    /**
     * Raising this makes the helper call onUpgrade on an existing file, while a new file only goes
     * through onCreate.
     */
    public static final int DB_VERSION = 3;

    public static final String TABLE_TRANSACTIONS = "transactions";
    public static final String T_ID = "_id";
    public static final String T_DRIVER_ID = "driver_id";
    public static final String T_TRANSACTION_DATE = "transaction_date";
    public static final String T_REQUEST = "request";
    public static final String T_MSG_DATA = "msg_data";
    public static final String T_ACK = "ack";
    public static final String T_ORDER_ID = "order_id";
    public static final String T_ACK_DATE = "ack_date";
    public static final String T_TRANSACTION_TYPE_ID = "transaction_type_id";
    public static final String T_ATTEMPTED_DATE = "attempted_date";

    public static final String TABLE_DOCUMENTS = "documents";
    public static final String D_ID = "_id";
    public static final String D_ORDER_ID = "order_id";
    public static final String D_DOC_TYPE_ID = "doc_type_id";
    public static final String D_DOC_BLOB = "doc_blob";
    public static final String D_ACK = "ack";
    public static final String D_FILE_TYPE = "file_type";
    public static final String D_DRIVER_ID = "driver_id";
    public static final String D_DOC_DATE = "doc_date";
    public static final String D_ACK_DATE = "ack_date";
    public static final String D_SHIFT_ID = "shift_id";
    public static final String D_FILE_PATH = "file_path";
    public static final String D_ATTEMPTED_DATE = "attempted_date";

    public static final String TABLE_TRACKING = "tracking";
    public static final String TR_ID = "_id";
    public static final String TR_TRUCK_ID = "truck_id";
    public static final String TR_DATETIME = "date_time";
    public static final String TR_LAT = "latitude";
    public static final String TR_LONG = "longitude";
    public static final String TR_PROVIDER = "provider";
    public static final String TR_SPEED = "speed";
    public static final String TR_ALTITUDE = "altitude";
    public static final String TR_HEADING = "heading";
    public static final String TR_REQUEST = "request";
    public static final String TR_ATTEMPTED_DATE = "attempted_date";
    public static final String TR_ACK = "ack";
    public static final String TR_ACK_DATE = "ack_date";

    /**
     * IF NOT EXISTS lets the statement be run again harmlessly; loose type names such as bool and
     * smallint are accepted because SQLite maps them to an affinity rather than rejecting them.
     */
    String tSql =
            "CREATE TABLE IF NOT EXISTS "
                    + TABLE_TRANSACTIONS
                    + "("
                    + T_ID
                    + " integer PRIMARY KEY AUTOINCREMENT,"
                    + T_DRIVER_ID + " int,"
                    + T_TRANSACTION_DATE + " text,"
                    + T_REQUEST + " text,"
                    + T_MSG_DATA + " text, "
                    + T_ACK + " bool,"
                    + T_ORDER_ID + " int,"
                    + T_TRANSACTION_TYPE_ID + " smallint,"
                    + T_ACK_DATE + " text, "
                    + T_ATTEMPTED_DATE + " DATETIME"
                    +")";

    /**
     * The doc_blob type name contains BLOB, so SQLite gives that column blob affinity; order_id
     * and driver_id are text here but int in the transactions table.
     */
    String dSql =
            "CREATE TABLE IF NOT EXISTS "
                    + TABLE_DOCUMENTS
                    + "("
                    + D_ID
                    + " integer PRIMARY KEY AUTOINCREMENT,"
                    + D_ORDER_ID + " text,"
                    + D_DOC_TYPE_ID + " smallint,"
                    + D_DOC_BLOB + " blob_file,"
                    + D_ACK + " boolean,"
                    + D_FILE_TYPE + " text,"
                    + D_DRIVER_ID + " text,"
                    + D_DOC_DATE + " text,"
                    + D_ACK_DATE + " text, "
                    + D_SHIFT_ID + " text, "
                    + D_FILE_PATH + " text,"
                    + D_ATTEMPTED_DATE + " text "
                    +")";

    /**
     * Coordinates, speed, altitude and heading are all stored as text, so callers must convert
     * them when reading.
     */
    String trSql =
            "CREATE TABLE IF NOT EXISTS "
                    + TABLE_TRACKING
                    + "("
                    + TR_ID
                    + " integer PRIMARY KEY AUTOINCREMENT,"
                    + TR_TRUCK_ID + " text,"
                    + TR_DATETIME + " text,"
                    + TR_LAT + " text,"
                    + TR_LONG + " text,"
                    + TR_PROVIDER + " text,"
                    + TR_SPEED + " text,"
                    + TR_ALTITUDE + " text,"
                    + TR_HEADING + " text,"
                    + TR_REQUEST + " text, "
                    + TR_ATTEMPTED_DATE + " text, "
                    + TR_ACK + " boolean,"
                    + TR_ACK_DATE + " text"
                    + ")";

    private SQLiteDatabase db;

    /**
     * Opening in the constructor means schema creation or upgrade happens on the constructing
     * thread.
     */
    public TransactionConnect(Context ctx) {
        super(ctx, DATABASE_NAME, null, DB_VERSION);

        openConnection();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // All three statements share one try, so if one fails the later ones are skipped and the
        // error is only logged, leaving the helper working with missing tables.
        try {
            Log.d("DDPro", "Transaction Table-onCreate" + tSql);
            db.execSQL(tSql);

            Log.d("DDPro", "Document Table-onCreate" + dSql);
            db.execSQL(dSql);

            Log.d("DDPro", "Document Table-onCreate" + trSql);
            db.execSQL(trSql);

        } catch (SQLException e) {
            Log.e("DDPro", "Error", e);
        }
    }

    @Override
    public synchronized void close() {
        // The field is not cleared after closing, so a second close still calls db.close and
        // super.close again.
        if (db != null) {
            db.close();
            super.close();
        }
    }

    // Each column addition is attempted on its own so a failure on one does not skip the other.
    @Override
    public void onUpgrade(SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Both ALTERs run on every upgrade whatever oldVersion and newVersion are; if a column
        // already exists its ALTER throws, the catch logs it, and the next ALTER still runs.
        String sql = "";
        try {
            sql = "ALTER table " + TABLE_TRANSACTIONS + " Add " + T_MSG_DATA + " text;";
            Log.i("DDPro", "EventsData -onUpdate: " + sql);
            db.execSQL(sql);
        } catch (final Exception e) {
            Log.e("DDPro", e.getMessage(), e);

        }


        try {
            sql = "ALTER table " + TABLE_DOCUMENTS + " Add " + D_ATTEMPTED_DATE + " text;";
            Log.i("DDPro", "EventsData -onUpdate: " + sql);
            db.execSQL(sql);
        } catch (final Exception e) {
            Log.e("DDPro", e.getMessage(), e);

        }
    }

    /**
     * Assigning the field here is what makes isConnectionOpen and closeConnection work straight
     * after construction.
     */
    public void openConnection() {
        db = this.getWritableDatabase();
        db.setLockingEnabled(false);

    }

    /**
     * False both before any handle is stored and after the stored handle has been closed.
     */
    public boolean isConnectionOpen() {
        if (db == null || !db.isOpen()) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Overwrites the shared field, so a later close or closeConnection acts on the handle fetched
     * last.
     */
    public SQLiteDatabase getReadableDB() {
        db = this.getReadableDatabase();

        return db;
    }

    /**
     * Also replaces the shared field; calling this after closeConnection reopens the database
     * through the helper.
     */
    public SQLiteDatabase getWriteableDB() {
        db = this.getWritableDatabase();
        return db;
    }

    /**
     * Unlike close, this skips super.close, so the helper itself stays usable and getWriteableDB
     * can open the database again.
     */
    public void closeConnection() {
        db.close();
    }

    /**
     * SQLiteDatabase.releaseMemory is static, so it frees memory held by SQLite for the whole
     * process, not only this database.
     */
    public void releaseMemory() {
        SQLiteDatabase.releaseMemory();
    }

}
