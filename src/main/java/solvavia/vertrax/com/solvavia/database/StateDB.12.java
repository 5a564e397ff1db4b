package solvavia.vertrax.com.solvavia.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import solvavia.vertrax.com.solvavia.fragments.actions.PaymentReceiptFragment;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.model.SDOrder;
import solvavia.vertrax.com.solvavia.pricing.model.SDShift;
import solvavia.vertrax.com.solvavia.state.model.DeliveryException;
import solvavia.vertrax.com.solvavia.state.model.LeakTest;
import solvavia.vertrax.com.solvavia.state.model.PaymentReceipt;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.type.ActionTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.DeliveryExceptionType;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Local SQLite store for per-order action records (payment, leak test, delivery exception). The
 * DAO inner classes share this helper and its db field, and each method reassigns db before use.
 */
public class StateDB extends SQLiteOpenHelper {

    /**
     * Overwritten with getWritableDatabase() at the start of every DAO call, so it always holds
     * the handle from the most recent call.
     */
    public SQLiteDatabase db;

    /**
     * Reads and writes rows of the payment table. Every method catches and logs its own
     * exceptions, so callers get an empty or default result, never an exception.
     */
    public class PaymentReceiptDAO {

        // Retrieve Payment Details From The Database By Specifying The Order Id
        public PaymentReceipt getPaymentDetails(String orderId) {

            // When no row matches or the query throws, a fresh PaymentReceipt is returned instead
            // of null. Only receipts built by setPayment have setRecordExist(true).
            PaymentReceipt payment = new PaymentReceipt();
            Cursor dbCursor = null;

            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }

                db = getWritableDatabase();
                dbCursor = db.rawQuery("SELECT * FROM payment WHERE order_id = ?", new String[]{String.valueOf(orderId)});

                // Only the first matching row is used. Any further rows for the same order_id are
                // ignored.
                if ((dbCursor != null) && dbCursor.moveToFirst()) {
                    payment = setPayment(dbCursor);
                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            } finally {
                if (dbCursor != null) {
                    dbCursor.close();
                }
            }

            // Callers should test the record-exists flag rather than null to tell a stored payment
            // from a missing one.
            return payment;
        }


        // Retrieve All Stored Payment Details From Database
        public ArrayList<PaymentReceipt> getPayments() {

            ArrayList<PaymentReceipt> payments = new ArrayList<>();
            PaymentReceipt payment = new PaymentReceipt();
            Cursor dbCursor = null;

            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }

                db = getWritableDatabase();
                // Limited to the current shift from SharedPrefsUtils and ordered newest first.
                // datetime() yields NULL for text it cannot parse, and NULLs sort last under DESC.
                dbCursor = db.rawQuery("SELECT * FROM payment WHERE shift_id = '" + SharedPrefsUtils.Driver.getShiftId() + "'  ORDER BY datetime(payment_datetime) DESC", null);

                // moveToFirst fails on an empty result, so the list comes back empty, not null.
                if ((dbCursor != null) && dbCursor.moveToFirst()) {
                    do {
                        payment = setPayment(dbCursor);
                        payments.add(payment);
                    } while (dbCursor.moveToNext());
                }

            } catch (Exception ex) {
                // If a row fails partway through the loop, the rows already added are still
                // returned.
                Log.e("DDPro", ex.getMessage(), ex);
            } finally {
                if (dbCursor != null) {
                    dbCursor.close();
                }
            }

            return payments;
        }


        // Set The Returned Payment Details From The Database Into A PaymentReceipt object
        private PaymentReceipt setPayment(Cursor dbCursor) {

            // Each column is copied only when it is non-null and non-empty, so blank columns leave
            // the receipt's own defaults in place.
            PaymentReceipt payment = new PaymentReceipt();

            try {
                // getColumnIndex returns -1 for a column absent from the cursor, and reading index
                // -1 throws. That lands in the catch below.
                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("account_id")))) {
                    payment.setAccountId(dbCursor.getString(dbCursor.getColumnIndex("account_id")));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("order_id")))) {
                    payment.setOrderId(dbCursor.getString(dbCursor.getColumnIndex("order_id")));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("payment_total")))) {
                    payment.setTotalPayment(dbCursor.getString(dbCursor.getColumnIndex("payment_total")));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("num_pay_items")))) {
                    payment.setNumPayItems(dbCursor.getString(dbCursor.getColumnIndex("num_pay_items")));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("payment_items_list")))) {
                    // The items column holds the JSON text written by
                    // convertPaymentArrayListToJsonArray in insertUpdatePayment, and it is turned
                    // back into a list of maps here.
                    ArrayList<HashMap<String, String>> paymentItems = PaymentReceiptFragment.convertPaymentArrayListToHashMap(dbCursor.getString(dbCursor.getColumnIndex("payment_items_list")));
                    payment.setPaymentItems(paymentItems);
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("payment_comments")))) {
                    payment.setComments(dbCursor.getString(dbCursor.getColumnIndex("payment_comments")));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("payment_datetime")))) {
                    payment.setDateTime(dbCursor.getString(dbCursor.getColumnIndex("payment_datetime")));
                }

                // Reached only when every column read above succeeded. After an exception, the
                // partly filled receipt is returned with this flag left unset.
                payment.setRecordExist(true);

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }

            return payment;
        }


        // Insert Or Update Payment Details
        public boolean insertUpdatePayment(PaymentReceipt payment) {

            boolean rtnFlag = false;

            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }

                db = getWritableDatabase();

                ContentValues initialValues = new ContentValues();

                // Every field is written on each call, so null getters store NULL rather than
                // keeping an earlier value.
                initialValues.put("order_id", payment.getOrderId());
                initialValues.put("account_id", payment.getAccountId());
                initialValues.put("payment_total", payment.getTotalPayment());
                initialValues.put("num_pay_items", payment.getNumPayItems());
                String payItemList = PaymentReceiptFragment.convertPaymentArrayListToJsonArray(payment.getPaymentItems());
                initialValues.put("payment_items_list", payItemList);
                initialValues.put("payment_comments", payment.getComments());
                initialValues.put("payment_datetime", payment.getDateTime());
                // Integer.valueOf throws on a non-numeric driver or shift id. The catch then
                // returns false and nothing is written.
                initialValues.put("driver_id", Integer.valueOf(SharedPrefsUtils.Driver.getDriverId()));
                initialValues.put("shift_id", Integer.valueOf(SharedPrefsUtils.Driver.getShiftId()));

                // CONFLICT_IGNORE makes a rejected insert return -1 instead of throwing, and that
                // -1 is the signal to fall through to the update.
                long result = db.insertWithOnConflict("payment", null, initialValues, SQLiteDatabase.CONFLICT_IGNORE);
                if (result == -1) { // update...
                    result = db.updateWithOnConflict("payment", initialValues, null, null, SQLiteDatabase.CONFLICT_IGNORE);
                }

                // The insert result is a row id and the update result is a count of affected rows.
                // An update that touches no rows leaves the flag false.
                if (result > 0)
                    rtnFlag = true;

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }

            return rtnFlag;

        }

    }

    /**
     * Reads and writes rows of the leaktest table, following the same open, query, close and
     * catch-and-log pattern as PaymentReceiptDAO.
     */
    public class LeakTestDAO {

        // Retrieve Leak Test Details From The Database By Specifying The Order Id
        public LeakTest getLeakTestDetails(String orderId) {

            // Unlike getPaymentDetails, this returns null when no row matches or the query throws.
            LeakTest leakTest = null;
            Cursor dbCursor = null;

            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }

                db = getWritableDatabase();
                dbCursor = db.rawQuery("SELECT * FROM leaktest WHERE order_id = ?", new String[]{String.valueOf(orderId)});

                if ((dbCursor != null) && dbCursor.moveToFirst()) {
                    leakTest = setLeakTest(dbCursor);
                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            } finally {
                if (dbCursor != null) {
                    dbCursor.close();
                }
            }

            return leakTest;
        }


        // Retrieve All Stored Leak Test Details From Database
        public ArrayList<LeakTest> getLeakTests() {

            ArrayList<LeakTest> leakTests = new ArrayList<>();
            LeakTest leakTest = new LeakTest();
            Cursor dbCursor = null;

            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }

                db = getWritableDatabase();
                // Limited to the current shift and ordered newest first by start time. Rows whose
                // start time datetime() cannot parse come last.
                dbCursor = db.rawQuery("SELECT * FROM leaktest WHERE shift_id = '" + SharedPrefsUtils.Driver.getShiftId() + "'  ORDER BY datetime(start_date_time) DESC", null);

                if ((dbCursor != null) && dbCursor.moveToFirst()) {
                    do {
                        leakTest = setLeakTest(dbCursor);
                        leakTests.add(leakTest);
                    } while (dbCursor.moveToNext());
                }

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            } finally {
                if (dbCursor != null) {
                    dbCursor.close();
                }
            }

            return leakTests;
        }


        // Set The Returned Leak Test Details From The Database Into A Leak Test object
        private LeakTest setLeakTest(Cursor dbCursor) {

            // Columns that are null or empty keep the LeakTest defaults. If any read throws, later
            // fields stay at their defaults and the partial object is still returned.
            LeakTest leakTest = new LeakTest();

            try {
                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("account_id")))) {
                    leakTest.setAccountId(dbCursor.getString(dbCursor.getColumnIndex("account_id")));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("order_id")))) {
                    leakTest.setOrderId(dbCursor.getString(dbCursor.getColumnIndex("order_id")));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("test_pfmd")))) {
                    // Boolean fields are stored by ContentValues as integer 1 or 0 and are read
                    // back here as text through utils.parseBoolean.
                    leakTest.setAttempt(utils.parseBoolean(dbCursor.getString(dbCursor.getColumnIndex("test_pfmd"))));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("pilot_accd")))) {
                    leakTest.setLightAccessed(utils.parseBoolean(dbCursor.getString(dbCursor.getColumnIndex("pilot_accd"))));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("success")))) {
                    leakTest.setTestSuccessful(utils.parseBoolean(dbCursor.getString(dbCursor.getColumnIndex("success"))));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("tagged_locked")))) {
                    leakTest.setTagAndLock(utils.parseBoolean(dbCursor.getString(dbCursor.getColumnIndex("tagged_locked"))));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("min_held")))) {
                    // The null or empty check reads the column as text, but the value is taken
                    // with getInt. SQLite converts non-numeric text to 0.
                    leakTest.setMinutesHeld(dbCursor.getInt(dbCursor.getColumnIndex("min_held")));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("pressure")))) {
                    leakTest.setPressure(dbCursor.getInt(dbCursor.getColumnIndex("pressure")));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("start_date_time")))) {
                    // Start and end times round-trip through DateTimeUtils: dateTimeFormatter on
                    // write and convertDateTimeStringToDateTime on read.
                    leakTest.setStartDateTime(DateTimeUtils.convertDateTimeStringToDateTime(dbCursor.getString(dbCursor.getColumnIndex("start_date_time"))));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("end_date_time")))) {
                    leakTest.setEndDateTime(DateTimeUtils.convertDateTimeStringToDateTime(dbCursor.getString(dbCursor.getColumnIndex("end_date_time"))));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("leaktest_comments")))) {
                    leakTest.setComments(dbCursor.getString(dbCursor.getColumnIndex("leaktest_comments")));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("red_tag_num")))) {
                    // Written as an int from getTagNumber but parsed from text here, while
                    // appl_tag_number is read directly with getInt.
                    leakTest.setTagNumber(utils.parseInt(dbCursor.getString(dbCursor.getColumnIndex("red_tag_num"))));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("is_three_min_test")))) {
                    leakTest.setIs3MinuteLeakTest(utils.parseBoolean(dbCursor.getString(dbCursor.getColumnIndex("is_three_min_test"))));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("is_appl_started")))) {
                    leakTest.setApplianceStarted(utils.parseBoolean(dbCursor.getString(dbCursor.getColumnIndex("is_appl_started"))));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("is_tank_on")))) {
                    leakTest.setTankOn(utils.parseBoolean(dbCursor.getString(dbCursor.getColumnIndex("is_tank_on"))));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("is_valve_sealed")))) {
                    leakTest.setValveSealed(utils.parseBoolean(dbCursor.getString(dbCursor.getColumnIndex("is_valve_sealed"))));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("is_tank_filled")))) {
                    leakTest.setTankFilled(utils.parseBoolean(dbCursor.getString(dbCursor.getColumnIndex("is_tank_filled"))));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("appl_tag_number")))) {
                    leakTest.setApplianceTagNumber(dbCursor.getInt(dbCursor.getColumnIndex("appl_tag_number")));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("is_bldg_access")))) {
                    leakTest.setBuildingAccess(utils.parseBoolean(dbCursor.getString(dbCursor.getColumnIndex("is_bldg_access"))));
                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }

            return leakTest;
        }


        // Insert Or Update Leak Test Details
        public boolean insertUpdateLeakTestRecord(LeakTest leakTest) {

            boolean rtnFlag = false;

            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }

                db = getWritableDatabase();

                ContentValues initialValues = new ContentValues();

                initialValues.put("order_id", leakTest.getOrderId());
                initialValues.put("account_id", leakTest.getAccountId());
                initialValues.put("test_pfmd", leakTest.isAttempt());
                initialValues.put("pilot_accd", leakTest.isLightAccessed());
                initialValues.put("success", leakTest.isTestSuccessful());
                initialValues.put("tagged_locked", leakTest.isTagAndLock());
                initialValues.put("red_tag_num", leakTest.getTagNumber());
                initialValues.put("min_held", leakTest.getMinutesHeld());
                initialValues.put("pressure", leakTest.getPressure());
                // Start and end times are stored as formatted strings, so the ORDER BY
                // datetime(start_date_time) in getLeakTests depends on this format.
                initialValues.put("start_date_time", DateTimeUtils.dateTimeFormatter(leakTest.getStartDateTime()));
                initialValues.put("end_date_time", DateTimeUtils.dateTimeFormatter(leakTest.getEndDateTime()));
                initialValues.put("leaktest_comments", leakTest.getComments());
                initialValues.put("driver_id", Integer.valueOf(SharedPrefsUtils.Driver.getDriverId()));
                initialValues.put("shift_id", Integer.valueOf(SharedPrefsUtils.Driver.getShiftId()));

                initialValues.put("is_three_min_test", leakTest.is3MinuteLeakTest());
                initialValues.put("is_appl_started", leakTest.isApplianceStarted());
                initialValues.put("is_tank_on", leakTest.isTankOn());
                initialValues.put("is_valve_sealed", leakTest.isValveSealed());
                initialValues.put("is_tank_filled", leakTest.isTankFilled());

                initialValues.put("appl_tag_number", leakTest.getApplianceTagNumber());
                initialValues.put("is_bldg_access", leakTest.isBuildingAccess());

                // Same insert-then-update sequence as insertUpdatePayment. The method returns true
                // when either step reports a row id or an affected row.
                long result = db.insertWithOnConflict("leaktest", null, initialValues, SQLiteDatabase.CONFLICT_IGNORE);
                if (result == -1) { // update...
                    result = db.updateWithOnConflict("leaktest", initialValues, null, null, SQLiteDatabase.CONFLICT_IGNORE);
                }

                if (result > 0)
                    rtnFlag = true;

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }

            return rtnFlag;

        }

    }


    /**
     * Stores delivery exceptions keyed by order and action type. Reads rebuild DeliveryException
     * objects with a minimal order and shift attached.
     */
    public class DeliveryExceptionDAO {

        // Insert Or Update Delivery Exception Details
        public boolean insertUpdateDeliveryException(String orderId, DeliveryExceptionType deliveryExceptionType, ActionTypeUtil.TYPE actionType) {
            boolean rtnFlag = false;

            try {
                if (!isConnectionOpen())
                    openConnection();
                db = getWritableDatabase();

                ContentValues initialValues = new ContentValues();
                initialValues.put("order_id", orderId);
                // Enum values are stored as their numeric ids and mapped back with
                // DeliveryExceptionType.getType and ActionTypeUtil.getActionType on read.
                initialValues.put("type_id", deliveryExceptionType.getDeliveryExceptionTypeId());
                initialValues.put("action_type_id", ActionTypeUtil.getActionTypeId(actionType));

                // No driver_id column is written here, unlike the payment and leak test records.
                initialValues.put("shift_id", Integer.valueOf(SharedPrefsUtils.Driver.getShiftId()));

                long result = db.insertWithOnConflict("delivery_exception", null, initialValues, SQLiteDatabase.CONFLICT_IGNORE);
                if (result == -1) { // update...
                    result = db.updateWithOnConflict("delivery_exception", initialValues, null, null, SQLiteDatabase.CONFLICT_IGNORE);
                }

                if (result > 0)
                    rtnFlag = true;

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }

            return rtnFlag;
        }


        /**
         * Returns every exception stored for this order and action type, in table order. The list
         * is empty when none match or the query fails.
         */
        public ArrayList<DeliveryException> getDeliveryExceptions(String orderId, ActionTypeUtil.TYPE actionType) {
            ArrayList<DeliveryException> deliveryExceps = new ArrayList<>();
            Cursor dbCursor = null;

            try {
                if (!isConnectionOpen())
                    openConnection();

                db = getWritableDatabase();
                String SQL = "SELECT * FROM delivery_exception WHERE order_id = ? AND action_type_id = '" + ActionTypeUtil.getActionTypeId(actionType) + "' ";
                dbCursor = db.rawQuery(SQL, new String[]{String.valueOf(orderId)});

                if ((dbCursor != null) && dbCursor.moveToFirst()) {
                    do {
                        DeliveryException delExcep = new DeliveryException();
                        SDOrder order = new SDOrder();
                        SDShift shift = new SDShift();
                        // The order id comes from the argument, not the row. The WHERE clause
                        // guarantees the two are equal.
                        order.assignMobileOrderIdToSDOrderId(orderId);

                        if ((! utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("type_id"))))) {
                            delExcep.setType(DeliveryExceptionType.getType(dbCursor.getInt(dbCursor.getColumnIndex("type_id"))));
                        }
                        if ((! utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("action_type_id"))))) {
                            delExcep.setActionType(ActionTypeUtil.getActionType(dbCursor.getInt(dbCursor.getColumnIndex("action_type_id"))));
                        }
                        if ((! utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("shift_id"))))) {
                            // Only the shift id is filled in. Every other SDShift field keeps its
                            // defaults.
                            shift.setId(dbCursor.getInt(dbCursor.getColumnIndex("shift_id")));
                        }

                        delExcep.setOrder(order);
                        delExcep.setShift(shift);

                        deliveryExceps.add(delExcep);
                    } while(dbCursor.moveToNext());
                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }finally {
                if (dbCursor != null) {
                    dbCursor.close();
                }
            }

            return deliveryExceps;
        }

    }

}
