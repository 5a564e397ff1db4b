package solvavia.vertrax.com.solvavia.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.state.model.Action;
import solvavia.vertrax.com.solvavia.state.model.SAccount;
import solvavia.vertrax.com.solvavia.state.model.Shift;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.ArrayList;

public class StateDB extends SQLiteOpenHelper {

    /**
     * Every DAO method reassigns this field from getWritableDatabase() before use. A value set
     * elsewhere does not last past the next DAO call.
     */
    public SQLiteDatabase db;

    /**
     * A non-static inner class, so it needs a StateDB instance. It reads and reassigns that
     * instance's shared db field.
     */
    public class ShiftDAO {

        public boolean insertUpdateShift(ContentValues contentValues) {

            boolean rtnFlag = false;
            long result = 0;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();
                // With CONFLICT_IGNORE, the insert returns -1 when the new row clashes with a
                // constraint, as well as on error. That -1 is the only thing that leads to the
                // update below.
                result = db.insertWithOnConflict("shift", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                // Insert was ignored, so update the existing row instead
                if (result == -1) {
                    result = db.updateWithOnConflict("shift", contentValues, null, null, SQLiteDatabase.CONFLICT_IGNORE);
                }
                // The insert returns a row id and the update returns a count of changed rows.
                // Either one above zero counts as success. A failed update returns 0, so the
                // method returns false.
                if (result > 0) {
                    rtnFlag = true;
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
            return rtnFlag;
        }

        /**
         * Looks up the row whose shift_id matches the one stored in SharedPrefsUtils.Driver. If
         * there is no row, or an exception occurs, a fresh Shift is returned rather than null.
         */
        public Shift getShiftDetails() {

            Cursor cursor = null;
            Shift model = new Shift();
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();
                cursor = db.rawQuery("SELECT * FROM shift WHERE shift_id = ?",
                        new String[]{String.valueOf(SharedPrefsUtils.Driver.getShiftId())});
                // Only the first matching row is read. Any later rows with the same shift_id are
                // ignored.
                if (cursor != null && cursor.moveToFirst()) {
                    // Each column is copied only when it holds text. A null or empty value leaves
                    // the Shift field at its default.
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("totalizer_start")))) {
                        model.setStartTotalizer(cursor.getString(cursor.getColumnIndex("totalizer_start")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("totalizer_end")))) {
                        model.setEndTotalizer(cursor.getString(cursor.getColumnIndex("totalizer_end")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("total_totalizer")))) {
                        model.setTotalTotalizer(cursor.getString(cursor.getColumnIndex("total_totalizer")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("odo_start")))) {
                        model.setStartOdometer(cursor.getString(cursor.getColumnIndex("odo_start")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("odo_end")))) {
                        model.setEndOdometer(cursor.getString(cursor.getColumnIndex("odo_end")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("odo_total")))) {
                        model.setTotalOdometer(cursor.getString(cursor.getColumnIndex("odo_total")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("work_start")))) {
                        model.setWorkStart(cursor.getString(cursor.getColumnIndex("work_start")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("work_end")))) {
                        model.setWorkEnd(cursor.getString(cursor.getColumnIndex("work_end")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("work_total")))) {
                        model.setWorkTotal(cursor.getString(cursor.getColumnIndex("work_total")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("shift_date")))) {
                        model.setShiftDate(cursor.getString(cursor.getColumnIndex("shift_date")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("tickets_delivered")))) {
                        model.setTicketsDelivered((cursor.getString(cursor.getColumnIndex("tickets_delivered"))));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("tickets_additional")))) {
                        model.setTicketsAdditional((cursor.getString(cursor.getColumnIndex("tickets_additional"))));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("tickets_dispatched")))) {
                        model.setTicketsDispatched(cursor.getString(cursor.getColumnIndex("tickets_dispatched")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("tickets_notdelivered")))) {
                        model.setTicketsNotDelivered(cursor.getString(cursor.getColumnIndex("tickets_notdelivered")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("tickets_hold_cancel_return")))) {
                        model.setTicketsHeldCanceledReturned(cursor.getString(cursor.getColumnIndex("tickets_hold_cancel_return")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("totalizer_start2")))) {
                        model.setStartTotalizer2(cursor.getString(cursor.getColumnIndex("totalizer_start2")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("totalizer_end2")))) {
                        model.setEndTotalizer2(cursor.getString(cursor.getColumnIndex("totalizer_end2")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("total_totalizer2")))) {
                        model.setTotalTotalizer2(cursor.getString(cursor.getColumnIndex("total_totalizer2")));
                    }

                    // Unlike the plain string fields above, the previous-shift readings are stored
                    // as numbers. They go through utils.parseDouble and utils.parseInt.
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("prev_end_totalizer")))) {
                        model.setPreviousShiftEndTotalizer(utils.parseDouble(cursor.getString(cursor.getColumnIndex("prev_end_totalizer"))));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("prev_end_totalizer2")))) {
                        model.setPreviousShiftEndTotalizer2(utils.parseDouble(cursor.getString(cursor.getColumnIndex("prev_end_totalizer2"))));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("prev_end_odom")))) {
                        model.setPreviousShiftEndOdometer(utils.parseInt(cursor.getString(cursor.getColumnIndex("prev_end_odom"))));
                    }
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                // The cursor is closed whether the query succeeded or threw.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return model;
        }

    }

    /**
     * A non-static inner class, like ShiftDAO. It shares the outer db field.
     */
    public class AccountDAO {

        /**
         * Returns every account row in table order. The list is empty, never null, when the table
         * is empty or the query fails.
         */
        public ArrayList<SAccount> getAccounts() {

            Cursor cursor = null;
            ArrayList<SAccount> accounts = new ArrayList<SAccount>();
            SAccount account = null;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();

                cursor = db.rawQuery("SELECT * FROM account", null);

                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // A row that throws partway through setAccount is still added, with only
                        // the fields read before the failure.
                        account = setAccount(cursor);
                        accounts.add(account);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return accounts;
        }

        /**
         * Looks up by the account_id text column, with the value passed as a bound argument.
         */
        @Deprecated
        private SAccount getAccountDetails(String accountId) {

            Cursor cursor = null;
            SAccount account = null;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();
                cursor = db.rawQuery("SELECT * FROM account WHERE "
                        + "account_id = ?", new String[]{String.valueOf(accountId)});
                if (cursor != null && cursor.moveToFirst()) {
                    account = setAccount(cursor);
                }

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return account;
        }

        /**
         * Matches on the acct_id column, while the private String overload matches on account_id.
         * Both return null when nothing matches, unlike getShiftDetails.
         */
        public SAccount getAccountDetails(int acctId) {

            Cursor cursor = null;
            SAccount account = null;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();
                cursor = db.rawQuery("SELECT * FROM account WHERE "
                        + "acct_id = '" + acctId + "'", null);
                if (cursor != null && cursor.moveToFirst()) {
                    account = setAccount(cursor);
                }

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return account;
        }

        /**
         * Copies one cursor row into an SAccount without moving the cursor. The caller must
         * already have it on a valid row. Null or empty columns are skipped and keep the SAccount
         * defaults.
         */
        private SAccount setAccount(Cursor cursor) {

            SAccount acc = new SAccount();

            try {
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("account_id")))) {
                    acc.setAccountId(cursor.getString(cursor.getColumnIndex("account_id")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("cust_name")))) {
                    acc.setCustomerName(cursor.getString(cursor.getColumnIndex("cust_name")));
                }

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("full_address")))) {
                    acc.setFullAddress(cursor.getString(cursor.getColumnIndex("full_address")));
                }

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("city")))) {
                    acc.setCity(cursor.getString(cursor.getColumnIndex("city")));
                }

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("state")))) {
                    acc.setState(cursor.getString(cursor.getColumnIndex("state")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("zip5")))) {
                    acc.setZip5(cursor.getString(cursor.getColumnIndex("zip5")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("phone")))) {
                    acc.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("notes")))) {
                    acc.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("product_id")))) {
                    // Integer.parseInt throws on text that is not a whole number. The catch below
                    // then stops filling this account, so later fields stay unset. The half-filled
                    // object is still returned.
                    acc.setProductId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("product_id"))));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("product_name")))) {
                    acc.setProductName(cursor.getString(cursor.getColumnIndex("product_name")));
                }

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("latitude")))) {
                    acc.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("longitude")))) {
                    acc.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("current_inventory")))) {
                    // Double.parseDouble throws on malformed text. As with product_id, the fields
                    // read after this one are then skipped.
                    acc.setCurrentInventory(Double.parseDouble(cursor.getString(cursor.getColumnIndex("current_inventory"))));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("current_tank_percentage")))) {
                    acc.setCurrentTankPerc(Double.parseDouble(cursor.getString(cursor.getColumnIndex("current_tank_percentage"))));
                }

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("acct_id")))) {
                    acc.setAcctId(utils.parseInt(cursor.getString(cursor.getColumnIndex("acct_id"))));
                }

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("branch_id")))) {
                    acc.setBranchId(utils.parseInt(cursor.getString(cursor.getColumnIndex("branch_id"))));
                }

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("branch_name")))) {
                    acc.setBranchName((cursor.getString(cursor.getColumnIndex("branch_name"))));
                }

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }

            return acc;
        }

        public boolean insertUpdateAccount(ContentValues contentValues) {

            boolean rtnFlag = false;
            long result = 0;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();
                // This follows the same insert-then-update pattern as the shift table. The result
                // rule is the same too: a row id or an update count above zero means true.
                result = db.insertWithOnConflict("account", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                // Insert was ignored, so update the existing row instead
                if (result == -1) {
                    result = db.updateWithOnConflict("account", contentValues, null, null, SQLiteDatabase.CONFLICT_IGNORE);
                }
                if (result > 0) {
                    rtnFlag = true;
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
            return rtnFlag;
        }

    }

    /**
     * A non-static inner class. Action rows are keyed by order_id and actionName, and actionFlag
     * holds '0' or '1' as text.
     */
    public class ActionDAO {

        public boolean insertActions(ContentValues contentValues) {

            boolean rtnFlag = false;
            long result = 0;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();
                // This follows the same insert-then-update pattern as the shift and account
                // tables. The method is named for inserting, but an ignored insert still falls
                // through to the update.
                result = db.insertWithOnConflict("action", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                // Insert was ignored, so update the existing row instead
                if (result == -1) {
                    result = db.updateWithOnConflict("action", contentValues, null, null, SQLiteDatabase.CONFLICT_IGNORE);
                }
                if (result > 0) {
                    rtnFlag = true;
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
            return rtnFlag;
        }

        /**
         * Returns one Action per row for the order, or an empty list if there are none. A null
         * orderId becomes the text "null" through String.valueOf.
         */
        public ArrayList<Action> getActionStatuses(String orderId) {

            Cursor cursor = null;
            ArrayList<Action> actionLs = new ArrayList<Action>();
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();
                cursor = db.rawQuery("SELECT * FROM action WHERE order_id = ?",
                        new String[]{String.valueOf(orderId)});
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        Action action = new Action();
                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("actionName")))) {
                            action.setActionName(cursor.getString(cursor.getColumnIndex("actionName")));
                        }
                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("actionFlag")))) {
                            action.setActionFlag(cursor.getString(cursor.getColumnIndex("actionFlag")));
                        }
                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("order_id")))) {
                            action.setOrderId(cursor.getString(cursor.getColumnIndex("order_id")));
                        }
                        actionLs.add(action);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return actionLs;
        }

        /**
         * True as soon as any row for the order and action has actionFlag stored as the text '1'.
         * If there is no row at all, the result is false.
         */
        public boolean isActionDone(String orderId, String actionName) {

            boolean rtnFlag = false;
            Cursor cursor = null;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();
                cursor = db.rawQuery("SELECT * FROM action"
                                + " WHERE order_id = ?"
                                + " "
                                + " AND actionName = ?"
                                + " "
                                + " AND actionFlag = '1'",
                        new String[]{String.valueOf(orderId), String.valueOf(actionName)});
                if (cursor != null && cursor.moveToFirst()) {
                    rtnFlag = true;
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return rtnFlag;
        }

        /**
         * True when any row for the order and action has actionFlag '0'. When no row exists, both
         * this and isActionDone return false. So "not done" is not the same as "open".
         */
        public boolean isActionOpen(String orderId, String actionName) {

            boolean rtnFlag = false;
            Cursor cursor = null;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();
                cursor = db.rawQuery("SELECT * FROM action"
                                + " WHERE order_id = ?"
                                + " "
                                + " AND actionName = ?"
                                + " "
                                + " AND actionFlag = '0'",
                        new String[]{String.valueOf(orderId), String.valueOf(actionName)});
                if (cursor != null && cursor.moveToFirst()) {
                    rtnFlag = true;
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return rtnFlag;
        }

    }

}
