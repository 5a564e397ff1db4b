package solvavia.vertrax.com.solvavia.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.model.Driver;
import solvavia.vertrax.com.solvavia.pricing.model.SDOrder;
import solvavia.vertrax.com.solvavia.pricing.model.SDShift;
import solvavia.vertrax.com.solvavia.state.model.ActionInvoice;
import solvavia.vertrax.com.solvavia.state.model.CylinderExchange;
import solvavia.vertrax.com.solvavia.state.model.CylinderExchangeTotalsParams;
import solvavia.vertrax.com.solvavia.state.model.MeterReading;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.SDOrderUtil;
import solvavia.vertrax.com.solvavia.utility.type.ActionTypeUtil;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.ArrayList;

/**
 * Open helper whose inner DAO classes share the db field below. Each DAO method opens the
 * connection if it is closed and then takes a fresh writable handle.
 */
public class StateDB extends SQLiteOpenHelper {

    /**
     * Every DAO call reassigns this field, so it holds whichever handle was opened last.
     */
    public SQLiteDatabase db;

    /**
     * These static references must be set before the DAO methods run. getCylinderExchangeTotals
     * reads cylinderExchangeDAO, getCylinderExchangesDetails reads deliveryExceptionDAO, and
     * setCylinderExchange reads actionInvoiceDAO. If one is null, the NullPointerException is
     * caught and logged, and the result comes back without that part.
     */
    public static CylinderExchangeDAO cylinderExchangeDAO = null;
    public static DeliveryExceptionDAO deliveryExceptionDAO = null;
    public static ActionInvoiceDAO actionInvoiceDAO = null;


    // Reads and writes rows of the cylinder_exchanges table.
    public class CylinderExchangeDAO {

        /**
         * Returns the exchanges of one order in sequence_num order. The list is empty when nothing
         * matches or an error occurs. A null orderId becomes the text "null" through
         * String.valueOf, so it only matches rows stored with that literal value.
         */
        public ArrayList<CylinderExchange> getCylinderExchangesDetails(String orderId) {
            ArrayList<CylinderExchange> cylinderExchangesList = new ArrayList<>();
            CylinderExchange cylinderExchange = new CylinderExchange();
            Cursor cursor = null;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = StateDB.this.getWritableDatabase();
                cursor = db.rawQuery("SELECT * FROM cylinder_exchanges WHERE order_id = ?  ORDER BY sequence_num ASC ", new String[]{String.valueOf(orderId)});
                // moveToFirst is false for an empty result. In that case delivery exceptions are
                // never looked up, and the get(0) below only runs after at least one row was
                // added.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        cylinderExchange = setCylinderExchange(cursor);
                        cylinderExchangesList.add(cylinderExchange);
                    } while (cursor.moveToNext());

                    // the order's delivery exceptions are attached to the first exchange only
                    cylinderExchangesList.get(0).setDeliveryExceptions(deliveryExceptionDAO.getDeliveryExceptions(orderId, ActionTypeUtil.TYPE.CYLINDER_EXCHANGE));

                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return cylinderExchangesList;

        }


        /**
         * Returns the exchanges of the shift id currently held in SharedPrefsUtils.Driver, newest
         * first. The list is empty when nothing matches or an error occurs.
         */
        public ArrayList<CylinderExchange> getCylinderExchanges() {
            ArrayList<CylinderExchange> cylinderExchangesList = new ArrayList<>();
            CylinderExchange cylinderExchange = new CylinderExchange();
            Cursor cursor = null;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = StateDB.this.getWritableDatabase();
                // datetime() yields NULL for text SQLite cannot parse as a date. SQLite sorts NULL
                // lowest, so such rows come last in this DESC order.
                cursor = db.rawQuery("SELECT * FROM cylinder_exchanges WHERE shift_id = '" + SharedPrefsUtils.Driver.getShiftId() + "'  ORDER BY datetime(datetime) DESC ", null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        cylinderExchange = setCylinderExchange(cursor);
                        cylinderExchangesList.add(cylinderExchange);
                    } while (cursor.moveToNext());

                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return cylinderExchangesList;

        }

        /**
         * Maps one row. Each column is copied only when its text is non-null and non-empty, so
         * absent values keep the CylinderExchange defaults. Numeric columns are tested through
         * getString because getInt returns 0 for NULL, which would look like a real zero.
         */
        private CylinderExchange setCylinderExchange(Cursor cursor) {
            CylinderExchange cylinderExchange = new CylinderExchange();
            try {
                // getColumnIndex returns -1 for a missing column and reading index -1 throws. The
                // catch then returns the object with only the fields set before the failure.
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("account_id")))) {
                    cylinderExchange.setAccountId(cursor.getString(cursor.getColumnIndex("account_id")));
                }

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("order_id")))) {
                    cylinderExchange.setOrderId(cursor.getString(cursor.getColumnIndex("order_id")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("num_cylinder_items")))) {
                    cylinderExchange.setNumberItems(cursor.getInt(cursor.getColumnIndex("num_cylinder_items")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("comments")))) {
                    cylinderExchange.setComments(cursor.getString(cursor.getColumnIndex("comments")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("datetime")))) {
                    cylinderExchange.setDateTime(DateTimeUtils.convertDateTimeStringToDateTime(cursor.getString(cursor.getColumnIndex("datetime"))));
                }

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("sequence_num")))) {
                    cylinderExchange.setSequenceNumber(cursor.getInt(cursor.getColumnIndex("sequence_num")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("product_code")))) {
                    cylinderExchange.setProductCode(cursor.getString(cursor.getColumnIndex("product_code")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("pick_up_qty")))) {
                    cylinderExchange.setPickUpQty(cursor.getInt(cursor.getColumnIndex("pick_up_qty")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("drop_off_qty")))) {
                    cylinderExchange.setDropOffQty(cursor.getInt(cursor.getColumnIndex("drop_off_qty")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("driver_id")))) {
                    cylinderExchange.setDriverId(cursor.getInt(cursor.getColumnIndex("driver_id")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("shift_id")))) {
                    cylinderExchange.setShiftId(cursor.getInt(cursor.getColumnIndex("shift_id")));
                }

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("cyl_lat")))) {
                    cylinderExchange.setLatitude(utils.parseDouble(cursor.getString(cursor.getColumnIndex("cyl_lat"))));
                }

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("cyl_long")))) {
                    cylinderExchange.setLongitude(utils.parseDouble(cursor.getString(cursor.getColumnIndex("cyl_long"))));
                }

                // The invoice is keyed by order id, action type id and sequence number. It must
                // therefore be fetched after order_id and sequence_num have been read; if those
                // columns were empty, the lookup uses the object's defaults.
                ActionInvoice actionInvoice = actionInvoiceDAO.getActionInvoiceDetails(cylinderExchange.getOrderId(), ActionTypeUtil.getActionTypeId(ActionTypeUtil.TYPE.CYLINDER_EXCHANGE), cylinderExchange.getSequenceNumber());

                // The invoice is attached only when utils.isStringEmpty reports it as non-empty.
                if (!utils.isStringEmpty(actionInvoice)) {
                    cylinderExchange.setActionInvoice(actionInvoice);
                }

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);

            }
            return cylinderExchange;
        }


        /**
         * Writes an exchange by trying an insert first and falling back to an update with the same
         * values. driver_id and shift_id always come from SharedPrefsUtils.Driver, not from the
         * CylinderExchange. Returns true only when a row id or an update count above zero comes
         * back; errors are logged and give false.
         */
        public boolean insertUpdateCylinderExchange(CylinderExchange cylinderExchange) {
            boolean rtnFlag = false;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                long updResultCode;
                db = StateDB.this.getWritableDatabase();
                ContentValues cyl_contentValues = new ContentValues();
                cyl_contentValues.put("order_id", cylinderExchange.getOrderId());
                cyl_contentValues.put("account_id", cylinderExchange.getAccountId());
                cyl_contentValues.put("num_cylinder_items", cylinderExchange.getNumberItems());
                cyl_contentValues.put("comments", cylinderExchange.getComments());
                cyl_contentValues.put("datetime", DateTimeUtils.dateTimeFormatter(cylinderExchange.getDateTime()));
                cyl_contentValues.put("driver_id", SharedPrefsUtils.Driver.getDriverId());
                cyl_contentValues.put("shift_id", SharedPrefsUtils.Driver.getShiftId());
                cyl_contentValues.put("sequence_num", cylinderExchange.getSequenceNumber());
                cyl_contentValues.put("product_code", cylinderExchange.getProductCode());
                cyl_contentValues.put("pick_up_qty", cylinderExchange.getPickUpQty());
                cyl_contentValues.put("drop_off_qty", cylinderExchange.getDropOffQty());
                updResultCode = db.insertWithOnConflict("cylinder_exchanges", null, cyl_contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                // With CONFLICT_IGNORE, insertWithOnConflict returns -1 when a constraint blocks
                // the row as well as on other insert failures. Either case leads to the update
                // attempt.
                if (updResultCode == -1) {
                    updResultCode = db.updateWithOnConflict("cylinder_exchanges", cyl_contentValues, null, null, SQLiteDatabase.CONFLICT_IGNORE);
                }
                // updResultCode holds a row id after the insert, or the number of rows changed
                // after the update.
                if (updResultCode > 0) {
                    rtnFlag = true;
                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);

            }
            return rtnFlag;
        }


        /**
         * Same insert-then-update path, but the caller's ContentValues are written exactly as
         * given. Any driver_id or shift_id must therefore be supplied by the caller.
         */
        public boolean insertUpdateCylinderExchange(ContentValues contentValues) {
            boolean rtnFlag = false;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                long updResultCode;
                db = StateDB.this.getWritableDatabase();
                updResultCode = db.insertWithOnConflict("cylinder_exchanges", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                if (updResultCode == -1) {
                    updResultCode = db.updateWithOnConflict("cylinder_exchanges", contentValues, null, null, SQLiteDatabase.CONFLICT_IGNORE);
                }
                if (updResultCode > 0) {
                    rtnFlag = true;
                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);

            }
            return rtnFlag;
        }

        /**
         * Sums pick_up_qty and drop_off_qty over the current shift's exchanges. For example,
         * pick-ups of 2 and 3 with drop-offs of 1 and 4 give (5, 5). An empty shift gives (0, 0).
         * Errors inside getCylinderExchanges are swallowed there and also give (0, 0). Only an
         * exception escaping into this method leaves the (-1, -1) result.
         */
        public CylinderExchangeTotalsParams getCylinderExchangeTotals() {
            Cursor cursor = null;
            CylinderExchangeTotalsParams cylinderExchangeTotalsParams = new CylinderExchangeTotalsParams(-1, -1);
            int pickUpTotal = 0;
            int dropOffTotal = 0;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = StateDB.this.getWritableDatabase();
                ArrayList<CylinderExchange> cylinderExchanges = cylinderExchangeDAO.getCylinderExchanges();
                for (CylinderExchange c : cylinderExchanges) {
                    pickUpTotal += c.getPickUpQty();
                    dropOffTotal += c.getDropOffQty();
                }

                cylinderExchangeTotalsParams = new CylinderExchangeTotalsParams(pickUpTotal, dropOffTotal);
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return cylinderExchangeTotalsParams;
        }

    }

    // Reads and writes rows of the meter_reading table.
    public class MeterReadingDAO {

        /**
         * Returns only the first matching row for the order, or null when none matches or an error
         * occurs.
         */
        public MeterReading getMeterReadingDetails(String orderId) {
            Cursor cursor = null;
            MeterReading meterReading = null;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = StateDB.this.getWritableDatabase();
                cursor = db.rawQuery("SELECT * FROM meter_reading WHERE order_id = ?", new String[]{String.valueOf(orderId)});
                if (cursor != null && cursor.moveToFirst()) {
                    meterReading = getMeterReading(cursor);

                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return meterReading;
        }


        /**
         * Returns the readings of the current shift from SharedPrefsUtils.Driver, newest first by
         * date_time. The list is empty when nothing matches or an error occurs.
         */
        public ArrayList<MeterReading> getMeterReadings() {
            Cursor cursor = null;
            ArrayList<MeterReading> meterReadingsList = new ArrayList<>();
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = StateDB.this.getWritableDatabase();
                cursor = db.rawQuery("SELECT * FROM meter_reading WHERE shift_id = '" + SharedPrefsUtils.Driver.getShiftId() + "'  ORDER BY datetime(date_time) DESC ", null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        MeterReading meterReading = getMeterReading(cursor);
                        meterReadingsList.add(meterReading);
                    } while (cursor.moveToNext());
                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return meterReadingsList;
        }

        /**
         * Maps one row and copies only non-empty columns. The SDOrder is built from order_id
         * alone. A Driver is attached only when shift_id is present too, because the driver hangs
         * off the SDShift. A failure returns the fields filled so far.
         */
        private MeterReading getMeterReading(Cursor cursor) {
            MeterReading meterReading = new MeterReading();
            try {
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("order_id")))) {
                    meterReading.setOrderId(cursor.getString(cursor.getColumnIndex("order_id")));
                    SDOrder sdOrder = SDOrderUtil.createSDOrder(cursor.getString(cursor.getColumnIndex("order_id")), null, null);
                    meterReading.setOrder(sdOrder);
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("account_id")))) {
                    meterReading.setAccountId(cursor.getString(cursor.getColumnIndex("account_id")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("reading")))) {
                    meterReading.setReading(cursor.getDouble(cursor.getColumnIndex("reading")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("tank_percentage")))) {
                    meterReading.setTankPerc(cursor.getInt(cursor.getColumnIndex("tank_percentage")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("comments")))) {
                    meterReading.setComments(cursor.getString(cursor.getColumnIndex("comments")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("date_time")))) {
                    meterReading.setDateTime(DateTimeUtils.convertDateTimeStringToDateTime(cursor.getString(cursor.getColumnIndex("date_time"))));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("total")))) {
                    meterReading.setTotalReading(cursor.getDouble(cursor.getColumnIndex("total")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("shift_id")))) {
                    SDShift sdShift = new SDShift(cursor.getInt(cursor.getColumnIndex("shift_id")));
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("driver_id")))) {
                        Driver driver = new Driver(cursor.getInt(cursor.getColumnIndex("driver_id")));
                        sdShift.setDriver(driver);
                    }
                    meterReading.setShift(sdShift);
                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);

            }
            return meterReading;
        }


        /**
         * Insert-then-update write of a reading. driver_id and shift_id always come from
         * SharedPrefsUtils.Driver. Returns true only for a positive row id or update count; errors
         * give false.
         */
        public boolean insertUpdateMeterReading(MeterReading meterReading) {
            boolean rtnFlag = false;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                long updResultCode;
                db = StateDB.this.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("order_id", meterReading.getOrderId());
                contentValues.put("account_id", meterReading.getAccountId());
                contentValues.put("reading", meterReading.getReading());
                contentValues.put("tank_percentage", meterReading.getTankPerc());
                contentValues.put("comments", meterReading.getComments());
                contentValues.put("date_time", DateTimeUtils.dateTimeFormatter(meterReading.getDateTime()));
                contentValues.put("total", meterReading.getTotalReading());
                contentValues.put("driver_id", SharedPrefsUtils.Driver.getDriverId());
                contentValues.put("shift_id", SharedPrefsUtils.Driver.getShiftId());
                updResultCode = db.insertWithOnConflict("meter_reading", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                if (updResultCode == -1) {
                    updResultCode = db.updateWithOnConflict("meter_reading", contentValues, null, null, SQLiteDatabase.CONFLICT_IGNORE);
                }
                if (updResultCode > 0) {
                    rtnFlag = true;
                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }
            return rtnFlag;
        }


        /**
         * Writes the caller's ContentValues exactly as given, using the same insert-then-update
         * rule and return value.
         */
        public boolean insertUpdateMeterReading(ContentValues contentValues) {
            boolean rtnFlag = false;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                long updResultCode;
                db = StateDB.this.getWritableDatabase();
                updResultCode = db.insertWithOnConflict("meter_reading", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                if (updResultCode == -1) {
                    updResultCode = db.updateWithOnConflict("meter_reading", contentValues, null, null, SQLiteDatabase.CONFLICT_IGNORE);
                }
                if (updResultCode > 0) {
                    rtnFlag = true;
                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);

            }
            return rtnFlag;
        }

    }
}
