package solvavia.vertrax.com.solvavia.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.state.model.Messenger;
import solvavia.vertrax.com.solvavia.state.model.TruckTank;
import solvavia.vertrax.com.solvavia.state.model.VehicleInspection;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * This is state database class. It manages operations regarding vehicle inspection,
 * messaging, truck tanks etc. This class extends {@link SQLiteOpenHelper},
 * so, it uses SQLite database for all its operations.
 * <p>
 * The DAO sub classes have separate methods for performing read and write operations.
 */
public class StateDB extends SQLiteOpenHelper {

    /**
     * This connection is shared by every DAO instance and is reassigned by each DAO method before
     * use. Code holding it should not keep it across calls.
     */
    public SQLiteDatabase db;

    /**
     * This is an inner (non-static) class, so it can only be created through a StateDB instance.
     * It works through that helper's db field.
     */
    public class VehicleInspectionDAO {

        /**
         * Insert or update vehicle inspection data to database table: dailyvehicleinspection.
         *
         * @param vehicleInspectionTableParams: table columns and its contents
         * @return: true for success, false for failure.
         */
        public boolean insertUpdateVehicleInspection(ContentValues vehicleInspectionTableParams) {

            boolean rtnFlag = false;

            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();

                // Check if we can insert. If insert statement fails, that indicates that a row already
                // exists in db.
                long retVal = db.insertWithOnConflict("dailyvehicleinspection",
                        null, vehicleInspectionTableParams, SQLiteDatabase.CONFLICT_IGNORE);
                // With CONFLICT_IGNORE, a constraint conflict makes the insert return -1 instead
                // of throwing. That -1 is the signal that the row already exists and should be
                // updated.
                if (retVal == -1) {
                    // Record already exists in db, so update it.
                    retVal = db.updateWithOnConflict("dailyvehicleinspection",
                            vehicleInspectionTableParams, null, null,
                            SQLiteDatabase.CONFLICT_IGNORE);
                }

                if (retVal > 0) rtnFlag = true;

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }

            return rtnFlag;
        }

        /**
         * Check whether vehicle inspection form is complete/submitted for the current shift id.
         * {@link StateDB.VehicleInspectionDAO#insertUpdateVehicleInspection(ContentValues)}
         * is the method that inserts this data.
         *
         * @param beginOfTheDay If it is true, this method checks whether vehicle inspection due to 'begin of the day' is complete or not,
         *                      else, it checks whether vehicle inspection due to 'end of the day' is complete/submitted or not.
         * @return true if submitted, else false.
         */
        public boolean isVehicleInspectionComplete(boolean beginOfTheDay) {

            Cursor csVehicleInspectionRec = null;
            boolean rtnFlag = false;

            try {

                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();

                // Both phases of the same shift are kept apart by this flag. "1" selects the
                // begin-of-day inspection and "0" the end-of-day one.
                String beginOfDay = "0";
                if (beginOfTheDay) {
                    beginOfDay = "1";
                }

                // The current shift id is read from SharedPrefsUtils on every call, so the result
                // follows whichever shift is active at call time.
                String SQL = "SELECT date_time FROM dailyvehicleinspection" +
                        " WHERE shift_id = '" + SharedPrefsUtils.Driver.getShiftId()
                        + "' AND beginning_of_the_day = '" + beginOfDay + "'";

                csVehicleInspectionRec = db.rawQuery(SQL, null);

                if (csVehicleInspectionRec != null) {
                    // A row alone does not count as complete. Its date_time must also be non-null
                    // and non-empty, so a row saved with an empty date_time reads as not
                    // submitted.
                    if (csVehicleInspectionRec.moveToFirst()
                            && !utils.isValNullOrEmpty(csVehicleInspectionRec.getString(
                            csVehicleInspectionRec.getColumnIndex("date_time"))))
                        rtnFlag = true;
                }

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            } finally {
                if (csVehicleInspectionRec != null) {
                    csVehicleInspectionRec.close();
                }
            }

            return rtnFlag;
        }

        /**
         * Return cursor to the vehicle inspection record for the current shift id in dailyvehicleinspection table.
         *
         * @param beginOfTheDay behave same as in {@link StateDB.VehicleInspectionDAO#isVehicleInspectionComplete(boolean)}
         */
        private Cursor getVehicleInspectionRecord(boolean beginOfTheDay) {
            Cursor csVehicleInspectionRec = null;
            try {

                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();

                String beginOfDay = "0";
                if (beginOfTheDay) {
                    beginOfDay = "1";
                }

                String SQL = "SELECT * FROM dailyvehicleinspection" +
                        " WHERE shift_id = '" + SharedPrefsUtils.Driver.getShiftId() + "'" +
                        " AND beginning_of_the_day = '" + beginOfDay + "'";
                csVehicleInspectionRec = db.rawQuery(SQL, null);

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }

            return csVehicleInspectionRec;
        }

        /**
         * Return {@link VehicleInspection} object filled from the vehicle inspection record for the current shift id in
         * dailyvehicleinspection table. Same as
         * {@link StateDB.VehicleInspectionDAO#getVehicleInspectionOdomAndRemarksDetails(boolean)}, except that the flags
         * and inspection items will also be returned.
         *
         * @param beginOfTheDay See {@link StateDB.VehicleInspectionDAO#isVehicleInspectionComplete(boolean)}
         * @return VehicleInspection object
         */
        public VehicleInspection getVehicleInspectionItemsDetails(boolean beginOfTheDay) {

            // A fresh object is returned even when no row exists. Check its record-exist flag
            // rather than testing for null.
            Cursor csVehicleInspectionRec = null;
            VehicleInspection vehicleInspection = new VehicleInspection();

            try {

                csVehicleInspectionRec = getVehicleInspectionRecord(beginOfTheDay);

                if (csVehicleInspectionRec != null) {
                    if (csVehicleInspectionRec.moveToFirst()) {
                        if (!utils.isValNullOrEmpty(csVehicleInspectionRec.getString(
                                csVehicleInspectionRec.getColumnIndex("odometer_reading"))))
                            vehicleInspection.setOdometerReading(csVehicleInspectionRec.getString(
                                    csVehicleInspectionRec.getColumnIndex("odometer_reading")));

                        if (!utils.isValNullOrEmpty(csVehicleInspectionRec.getString(
                                csVehicleInspectionRec.getColumnIndex("remarks"))))
                            vehicleInspection.setRemarks(csVehicleInspectionRec.getString(
                                    csVehicleInspectionRec.getColumnIndex("remarks")));

                        if (!utils.isValNullOrEmpty(csVehicleInspectionRec.getString(
                                csVehicleInspectionRec.getColumnIndex("date_time"))))
                            vehicleInspection.setDateTime(csVehicleInspectionRec.getString(
                                    csVehicleInspectionRec.getColumnIndex("date_time")));

                        // Flags are stored as text and compared to "1". Any other non-empty value,
                        // such as "0", leaves the default of the VehicleInspection object
                        // unchanged.
                        if (!utils.isValNullOrEmpty(csVehicleInspectionRec.getString(
                                csVehicleInspectionRec.getColumnIndex("beginning_of_the_day"))))
                            if (csVehicleInspectionRec.getString(
                                    csVehicleInspectionRec.getColumnIndex("beginning_of_the_day")).equals("1"))
                                vehicleInspection.setBeginDay(true);

                        if (!utils.isValNullOrEmpty(csVehicleInspectionRec.getString(
                                csVehicleInspectionRec.getColumnIndex("condSatifactory")))) {
                            // Unlike the other flags, this one is also set explicitly to false
                            // when the stored value is present but not "1". The others are only
                            // ever set to true.
                            if (csVehicleInspectionRec.getString(
                                    csVehicleInspectionRec.getColumnIndex("condSatifactory")).equals("1"))
                                vehicleInspection.setConditionSatisfactory(true);
                            else
                                vehicleInspection.setConditionSatisfactory(false);
                        }

                        if (!utils.isValNullOrEmpty(csVehicleInspectionRec.getString(
                                csVehicleInspectionRec.getColumnIndex("corrected"))))
                            if (csVehicleInspectionRec.getString(
                                    csVehicleInspectionRec.getColumnIndex("corrected")).equals("1"))
                                vehicleInspection.setDefectsCorrected(true);

                        if (!utils.isValNullOrEmpty(csVehicleInspectionRec.getString(
                                csVehicleInspectionRec.getColumnIndex("noNeedforSafety"))))
                            if (csVehicleInspectionRec.getString(
                                    csVehicleInspectionRec.getColumnIndex("noNeedforSafety")).equals("1"))
                                vehicleInspection.setNotNeedForSafety(true);

                        // load inspection item array lists
                        vehicleInspection.loadInspectionItemsArrayList();
                        ArrayList<String> inspecItemsList = vehicleInspection.getInspectionItemNamesList();
                        for (int i = 0; i < inspecItemsList.size(); i++) {
                            // NULL columns are skipped. The map therefore holds only items that
                            // have a stored value, and a missing item keeps whatever default
                            // VehicleInspection gives it.
                            if (!csVehicleInspectionRec.isNull(csVehicleInspectionRec.
                                    getColumnIndex(inspecItemsList.get(i)))) {
                                vehicleInspection.inspectionItemsMapPutValue(inspecItemsList.get(i),
                                        csVehicleInspectionRec.getString(csVehicleInspectionRec.
                                                getColumnIndex(inspecItemsList.get(i))));
                            }
                        }

                        // inflate inspection items from string back to JSONObject
                        if (!utils.isValNullOrEmpty(csVehicleInspectionRec.getString(
                                csVehicleInspectionRec.getColumnIndex("list_items")))) {
                            // The column holds the inspection items as JSON text. If parsing
                            // throws, the outer catch returns the object with the fields above
                            // already set, but setRecordExist(true) below is never reached.
                            JSONObject itemsObj = new JSONObject(
                                    csVehicleInspectionRec.getString(
                                            csVehicleInspectionRec.getColumnIndex("list_items"))
                            );
                            vehicleInspection.setInspectionItemsObj(itemsObj);
                        }

                        // This is only reached when a row was found and every step above finished
                        // without throwing. Callers can use it to tell an empty default object
                        // from a loaded record.
                        vehicleInspection.setRecordExist(true);
                    }
                }

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            } finally {
                if (csVehicleInspectionRec != null) {
                    csVehicleInspectionRec.close();
                }
            }

            return vehicleInspection;
        }

        /**
         * Return {@link VehicleInspection} object filled from the vehicle inspection record for the current shift id in
         * dailyvehicleinspection table. Same as
         * {@link StateDB.VehicleInspectionDAO#getVehicleInspectionItemsDetails(boolean)}, except that only odometer reading,
         * remarks and date time will be returned.
         *
         * @param beginOfTheDay See {@link StateDB.VehicleInspectionDAO#isVehicleInspectionComplete(boolean)}
         * @return {@link VehicleInspection}
         */
        public VehicleInspection getVehicleInspectionOdomAndRemarksDetails(boolean beginOfTheDay) {

            // Reads the same row as getVehicleInspectionItemsDetails but fills only odometer
            // reading, remarks and date_time. setRecordExist(true) marks that a row was found.
            Cursor csVehicleInspectionRec = null;
            VehicleInspection vehicleInspection = new VehicleInspection();

            try {

                csVehicleInspectionRec = getVehicleInspectionRecord(beginOfTheDay);

                if (csVehicleInspectionRec != null) {
                    if (csVehicleInspectionRec.moveToFirst()) {
                        if (!utils.isValNullOrEmpty(csVehicleInspectionRec.getString(
                                csVehicleInspectionRec.getColumnIndex("odometer_reading"))))
                            vehicleInspection.setOdometerReading(csVehicleInspectionRec.getString(
                                    csVehicleInspectionRec.getColumnIndex("odometer_reading")));

                        if (!utils.isValNullOrEmpty(csVehicleInspectionRec.getString(
                                csVehicleInspectionRec.getColumnIndex("remarks"))))
                            vehicleInspection.setRemarks(csVehicleInspectionRec.getString(
                                    csVehicleInspectionRec.getColumnIndex("remarks")));

                        if (!utils.isValNullOrEmpty(csVehicleInspectionRec.getString(
                                csVehicleInspectionRec.getColumnIndex("date_time"))))
                            vehicleInspection.setDateTime(csVehicleInspectionRec.getString(
                                    csVehicleInspectionRec.getColumnIndex("date_time")));

                        vehicleInspection.setRecordExist(true);
                    }
                }

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            } finally {
                if (csVehicleInspectionRec != null) {
                    csVehicleInspectionRec.close();
                }
            }

            return vehicleInspection;
        }
    }

    /**
     * Reads and writes the messages table, where msg_id identifies a message.
     */
    public class MessagingDAO {

        public boolean insertMessage(ContentValues messageCV, String msg_id) {

            boolean rtnFlag = false;
            int xrows = 0;
            long rowId;

            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();

                rowId = db.insertWithOnConflict("messages", null, messageCV, SQLiteDatabase.CONFLICT_IGNORE);

                // A -1 from the ignoring insert means a row with this msg_id already exists, so
                // its fields are overwritten by msg_id instead.
                if (rowId == -1) {
                    String whereCls = "msg_id = ?";
                    String[] whereArgs = {msg_id};
                    xrows = db.update("messages", messageCV, whereCls, whereArgs);
                }

                // True when either a new row was inserted or at least one existing row was
                // updated. Any exception is logged and gives false.
                if (rowId > 0 || xrows > 0) rtnFlag = true;

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }

            return rtnFlag;

        }

        /**
         * Returns a cursor over the msg_id column only, for rows matching key. The caller must
         * close it, and it is null if the query throws.
         */
        public Cursor checkMessage(String key) {

            Cursor cursor = null;

            try {

                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getReadableDatabase();

                cursor = db.query("messages", new String[]{"msg_id"},
                        "msg_id =?", new String[]{key}, null, null, null);

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }
            return cursor;
        }

        /**
         * Return cursor to all messages both received/sent.
         *
         * @return cursor of all sent/received messages
         */
        private Cursor getAllMessages() {

            Cursor rtnMessageCursor = null;

            try {

                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();

                String SQL = "SELECT * FROM messages";
                rtnMessageCursor = db.rawQuery(SQL, null);

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }

            return rtnMessageCursor;
        }

        /**
         * Return an ArrayList of {@link Messenger} objects. These objects contains info about sent/received messages,
         * skipping those whose text contains "Received:".
         *
         * @return ArrayList of Messenger objects.
         */
        public ArrayList<Messenger> getMessageList() {

            ArrayList<Messenger> messengerArrayList = new ArrayList<Messenger>();
            Cursor messageCursor = null;

            try {

                messageCursor = getAllMessages();
                if (messageCursor != null && messageCursor.moveToFirst()) {
                    do {

                        Messenger messenger = new Messenger();

                        if (!utils.isValNullOrEmpty(messageCursor.getString(
                                messageCursor.getColumnIndex("txt")))) {

                            // A continue inside this do-while jumps to the moveToNext() condition,
                            // so a row whose text contains "Received:" is dropped from the list
                            // and the loop goes on with the next row. It does not end the loop.
                            if ((messageCursor.getString(messageCursor.getColumnIndex(
                                    "txt")).contains("Received:"))) continue;
                            messenger.setMessage(messageCursor.getString(messageCursor.getColumnIndex("txt")));

                        }

                        // The date and time are shown only when both parts are present. They are
                        // joined by a single space, so "date" plus "sent_time" becomes "date
                        // sent_time".
                        if (!utils.isValNullOrEmpty(messageCursor.getString(
                                messageCursor.getColumnIndex("date")))
                                && !utils.isValNullOrEmpty(messageCursor.getString(
                                messageCursor.getColumnIndex("sent_time"))))
                            messenger.setDateTime(messageCursor.getString(messageCursor.getColumnIndex("date")) +
                                    " " + messageCursor.getString(messageCursor.getColumnIndex("sent_time")));

                        if (!utils.isValNullOrEmpty(messageCursor.getString(
                                messageCursor.getColumnIndex("from_name"))))
                            messenger.setFrom(messageCursor.getString(messageCursor.getColumnIndex("from_name")));

                        if (!utils.isValNullOrEmpty(messageCursor.getString(
                                messageCursor.getColumnIndex("to_name"))))
                            messenger.setTo(messageCursor.getString(messageCursor.getColumnIndex("to_name")));

                        if (!utils.isValNullOrEmpty(messageCursor.getString(
                                messageCursor.getColumnIndex("msg_ack"))))
                            messenger.setAckMsg(messageCursor.getString(messageCursor.getColumnIndex("msg_ack")));

                        messengerArrayList.add(messenger);

                    } while (messageCursor.moveToNext());
                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            } finally {
                if (messageCursor != null) {
                    messageCursor.close();
                }
            }
            return messengerArrayList;
        }

        public boolean doesReceivedMessageExist(String msg_id) {

            boolean rtnFlag = false;
            Cursor csMessage = null;

            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();

                String SQL = "SELECT * FROM messages WHERE msg_id = ?";
                // String.valueOf turns a null msg_id into the text "null", so a null argument
                // searches for that literal value and does not throw.
                csMessage = db.rawQuery(SQL, new String[]{String.valueOf(msg_id)});
                // Any matching row counts. The cursor is used only for moveToFirst() and is closed
                // in finally.
                if (csMessage != null && csMessage.moveToFirst()) {
                    rtnFlag = true;
                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            } finally {
                if (csMessage != null) {
                    csMessage.close();
                }
            }

            return rtnFlag;
        }
    }

    /**
     * Reads and writes the truck_tanks table. Every query here is limited to the truck id
     * currently held in SharedPrefsUtils.Truck.
     */
    public class TruckTanksDAO {

        /**
         * Returns true when the row was inserted or updated. Failures, including one from reading
         * the truck id, are logged and return false.
         */
        public boolean insertUpdateTruckTanks(ContentValues truckTankTableCV) {

            boolean rtnFlag = false;

            try {

                // Every tank row is tagged with the current truck's id before it is written. The
                // truck-scoped queries in this DAO filter on this column, so a row without it
                // would not be returned by them.
                truckTankTableCV.put("truck_id",
                        Integer.valueOf(SharedPrefsUtils.Truck.getTruckId()));

                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();

                long retVal = db.insertWithOnConflict("truck_tanks",
                        null, truckTankTableCV, SQLiteDatabase.CONFLICT_IGNORE);
                if (retVal == -1) {
                    // record already exists in db, so update it
                    retVal = db.updateWithOnConflict("truck_tanks",
                            truckTankTableCV, null, null, SQLiteDatabase.CONFLICT_IGNORE);
                }

                if (retVal > 0) rtnFlag = true;

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }

            return rtnFlag;

        }


        /**
         * Convenience method to initialize and return truck tank object from cursor.
         *
         * @param cursor : database cursor object
         * @return : TruckTank object
         */
        private TruckTank getTruckTank(Cursor cursor) {

            TruckTank tt = new TruckTank();    // general truck tank object

            // check all fields whether they are null or empty, if not set it to this object
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("tank_id"))))
                tt.setTankId(cursor.getString(cursor.getColumnIndex("tank_id")));
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("product"))))
                tt.setProduct(cursor.getString(cursor.getColumnIndex("product")));
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("product_id"))))
                tt.setProductId(cursor.getString(cursor.getColumnIndex("product_id")));
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("capacity"))))
                tt.setCapacity(cursor.getString(cursor.getColumnIndex("capacity")));
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("begin_qty"))))
                tt.setBeginQty(cursor.getString(cursor.getColumnIndex("begin_qty")));
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("total_reload_gal"))))
                tt.setTotalReloadQty(cursor.getString(cursor.getColumnIndex("total_reload_gal")));
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("current_qty"))))
                tt.setCurrentQty(cursor.getString(cursor.getColumnIndex("current_qty")));
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("current_percentage"))))
                tt.setCurrentPerc(cursor.getString(cursor.getColumnIndex("current_percentage")));
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("total_used"))))
                tt.setTotalUsed(cursor.getString(cursor.getColumnIndex("total_used")));
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("num_of_reloads"))))
                tt.setNumberOfReloads(cursor.getString(cursor.getColumnIndex("num_of_reloads")));

            return tt;
        }

        /**
         * Returns ArrayList of all truck tanks of the current truck from database table: truck_tanks.
         *
         * @return ArrayList of TruckTank obj
         */
        public ArrayList<TruckTank> getAllTruckTanks() {

            ArrayList<TruckTank> truckTanksList = new ArrayList<TruckTank>();
            Cursor ctTruckTanksRec = null;

            try {

                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();

                // Rows come back only for the current truck id, so tanks saved under another truck
                // are not listed.
                String SQL = "SELECT * FROM truck_tanks" +
                        " WHERE truck_id = '" + SharedPrefsUtils.Truck.getTruckId() + "'";
                ctTruckTanksRec = db.rawQuery(SQL, null);

                if (ctTruckTanksRec != null && ctTruckTanksRec.moveToFirst()) {

                    do {

                        truckTanksList.add(getTruckTank(ctTruckTanksRec));

                    } while (ctTruckTanksRec.moveToNext());

                }

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            } finally {
                if (ctTruckTanksRec != null) {
                    ctTruckTanksRec.close();
                }
            }

            return truckTanksList;
        }

        /**
         * Fetches truck tanks of the current truck from truck_tanks table and return ArrayList of TruckTank obj,
         * given product id.
         *
         * @param product_id id of the product
         * @return ArrayList of truck tanks which has same product id
         */
        public ArrayList<TruckTank> getTruckTanksByProductId(String product_id) {

            ArrayList<TruckTank> truckTanksList = new ArrayList<TruckTank>();
            Cursor ctTruckTanksRec = null;

            try {

                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();

                String SQL = "SELECT * FROM truck_tanks" +
                        " WHERE truck_id = ?" +
                        " AND product_id = ?";
                ctTruckTanksRec = db.rawQuery(SQL, new String[]{
                        String.valueOf(SharedPrefsUtils.Truck.getTruckId()), String.valueOf(product_id)});

                if (ctTruckTanksRec != null && ctTruckTanksRec.moveToFirst()) {

                    do {

                        truckTanksList.add(getTruckTank(ctTruckTanksRec));

                    } while (ctTruckTanksRec.moveToNext());

                }

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            } finally {
                if (ctTruckTanksRec != null) {
                    ctTruckTanksRec.close();
                }
            }

            return truckTanksList;
        }

        /**
         * Return a truck tank object of the current truck, given tank id.
         *
         * @param tank_id id of the tank
         * @return TruckTank, or null if not found
         */
        public TruckTank getTruckTankByTankId(String tank_id) {

            TruckTank truckTank = null;
            Cursor ctTruckTanksRec = null;

            try {

                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();

                String SQL = "SELECT * FROM truck_tanks" +
                        " WHERE truck_id = ?" +
                        " AND tank_id = ?";
                ctTruckTanksRec = db.rawQuery(SQL, new String[]{
                        String.valueOf(SharedPrefsUtils.Truck.getTruckId()), String.valueOf(tank_id)});

                // Only the first matching row is used. If none matches, or the query throws, the
                // method returns null.
                if (ctTruckTanksRec != null && ctTruckTanksRec.moveToFirst()) {
                    truckTank = getTruckTank(ctTruckTanksRec);
                }

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            } finally {
                if (ctTruckTanksRec != null) {
                    ctTruckTanksRec.close();
                }
            }

            return truckTank;
        }
    }
}
