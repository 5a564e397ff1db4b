package solvavia.vertrax.com.solvavia.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.state.model.DriverShiftLoading;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every method reassigns the shared db field before use, so the field always holds the database
 * from the most recent call.
 */
public class StateDB extends SQLiteOpenHelper {

    public SQLiteDatabase db;

    /** ORDERS HISTORY DAO **/
    public void insertUpdateOrderHistory(ContentValues dc) {
        try {
            if(!isConnectionOpen()) {
                openConnection();
            }
            db = getWritableDatabase();
            // CONFLICT_IGNORE makes a constraint clash return -1 instead of throwing, so the
            // update below runs only when the insert was dropped.
            long inserted = db.insertWithOnConflict("orders_history", null,
                    dc, SQLiteDatabase.CONFLICT_IGNORE);
            if (inserted == -1) {
                inserted = db.updateWithOnConflict("orders_history", dc,
                        null, null, SQLiteDatabase.CONFLICT_IGNORE);
            }
        } catch (Exception ex) {
            Log.e("DDPro", "Error", ex);
        }
    }

    /** ACCOUNT DAO **/
    public void insertUpdateAccount(ContentValues dc) {
        try {
            if(!isConnectionOpen()) {
                openConnection();
            }
            db = getWritableDatabase();
            long inserted = db.insertWithOnConflict("account", null, dc, SQLiteDatabase.CONFLICT_IGNORE);
            if (inserted == -1) {
                inserted = db.updateWithOnConflict("account", dc, null, null, SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
        catch(Exception ex) {
            Log.e("DDPro", "Error", ex);
        }
    }

    public Cursor getDriverShiftLoadingDetails() {
        // Stays null if opening or querying fails. Otherwise the caller owns the cursor and must
        // close it.
        Cursor rtnCursor = null;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            db = getWritableDatabase();
            // Limits the rows to the shift id currently held in shared preferences.
            String SQL = "SELECT * FROM driver_shift_loading WHERE shift_id = " + SharedPrefsUtils.Driver.getShiftId() + ";";
            rtnCursor = db.rawQuery(SQL, null);
        } catch (Exception exp) {
            Log.e("DDPro", exp.getMessage(), exp);
        }

        return rtnCursor;
    }

    /***************
     * DRIVER SHIFT LOADING CLASS BEGINS
     ***************/

    public class DriverShiftLoadingDAO {
        /**
         * @return Driver Shift Loading Details Cursor
         */
        private Cursor getDriverShiftLoadingRecords() {
            // Returns null on failure. The only caller closes the cursor in its finally block.
            Cursor cursor = null;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();
                cursor = db.rawQuery("SELECT * FROM driver_shift_loading", null);

            } catch (Exception exp) {
                Log.e("DDPro", exp.getMessage(), exp);
            }
            return cursor;
        }
        /**
         * @param sentFlag: Check Sent Flag
         * @return Driver Shift Loading Details Cursor
         */
        private Cursor getDriverShiftLoadingRecords(String sentFlag) {
            Cursor cursor = null;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();
                // sentFlag is bound as a parameter, so its text is compared as a value.
                cursor = db.rawQuery("SELECT * FROM driver_shift_loading WHERE sent_flag = ?",
                        new String[]{String.valueOf(sentFlag)});

            } catch (Exception exp) {
                Log.e("DDPro", exp.getMessage(), exp);
            }
            return cursor;
        }
        /**
         * @param sentFlag: Check Sent Flag
         * @return Driver Shift Loading Details ArrayList
         */
        public ArrayList<DriverShiftLoading> getDriverShiftLoadings(String sentFlag) {
            Cursor cursor = null;
            ArrayList<DriverShiftLoading> driverShiftLoadings = new ArrayList<DriverShiftLoading>();
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();

                // An empty sentFlag reads every row regardless of sent_flag. A null sentFlag
                // throws here and yields an empty list through the catch.
                if(sentFlag.isEmpty()) {
                    cursor = getDriverShiftLoadingRecords();
                }
                else {
                    cursor = getDriverShiftLoadingRecords(sentFlag);
                }


                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        DriverShiftLoading driverShiftLoading = new DriverShiftLoading();

                        // Each column is copied only when it is neither null nor empty, so unset
                        // fields keep whatever default DriverShiftLoading gives them. A missing
                        // column makes getColumnIndex return -1, which throws and ends the loop
                        // with a partial list.
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("loading_id")))) {
                            driverShiftLoading.setLoadingId(cursor.getString(cursor.getColumnIndex("loading_id")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("tank_id")))) {
                            driverShiftLoading.setTankId(cursor.getString(cursor.getColumnIndex("tank_id")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("product_id")))) {
                            driverShiftLoading.setProductId(cursor.getString(cursor.getColumnIndex("product_id")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("source_type")))) {
                            driverShiftLoading.setSourceType(cursor.getString(cursor.getColumnIndex("source_type")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("source_truck_id")))) {
                            driverShiftLoading.setSourceTruck(cursor.getString(cursor.getColumnIndex("source_truck_id")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("source_depot_id")))) {
                            driverShiftLoading.setSourceDepot(cursor.getString(cursor.getColumnIndex("source_depot_id")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("source_other")))) {
                            driverShiftLoading.setSourceOther(cursor.getString(cursor.getColumnIndex("source_other")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("action_type")))) {
                            driverShiftLoading.setActionType(cursor.getString(cursor.getColumnIndex("action_type")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("before_action_quantity")))) {
                            driverShiftLoading.setBeforeActionQty(cursor.getString(cursor.getColumnIndex("before_action_quantity")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("after_action_quantity")))) {
                            driverShiftLoading.setAfterActionQty(cursor.getString(cursor.getColumnIndex("after_action_quantity")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("changed_quantity")))) {
                            driverShiftLoading.setChangeQty(cursor.getString(cursor.getColumnIndex("changed_quantity")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("before_action_percentage")))) {
                            driverShiftLoading.setBeforeActionPerc(cursor.getString(cursor.getColumnIndex("before_action_percentage")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("after_action_percentage")))) {
                            driverShiftLoading.setAfterActionPerc(cursor.getString(cursor.getColumnIndex("after_action_percentage")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("temperature")))) {
                            driverShiftLoading.setTemperature(cursor.getString(cursor.getColumnIndex("temperature")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("pressure")))) {
                            driverShiftLoading.setPressure(cursor.getString(cursor.getColumnIndex("pressure")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("memo")))) {
                            driverShiftLoading.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("latitude")))) {
                            driverShiftLoading.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("longitude")))) {
                            driverShiftLoading.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("date_time")))) {
                            driverShiftLoading.setDateTime(cursor.getString(cursor.getColumnIndex("date_time")));
                        }

                        driverShiftLoadings.add(driverShiftLoading);
                    } while (cursor.moveToNext());
                }
            } catch (Exception exp) {
                Log.e("DDPro", exp.getMessage(), exp);
            } finally {
                // The cursor is always closed here, so the caller gets only the list and never the
                // cursor.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return  driverShiftLoadings;
        }
        /**
         * Inserts the driver shift loading, or updates it when the insert is ignored
         *
         * @param dc: Driver shift loading values
         * @return True or False
         */
        public boolean insertUpdateDriverShiftLoading(ContentValues dc) {
            boolean rtnFlag = false;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();
                // Inserts first and falls back to the update only when the insert returns -1.
                long inserted = db.insertWithOnConflict("driver_shift_loading", null,
                        dc, SQLiteDatabase.CONFLICT_IGNORE);
                if (inserted == -1) {
                    inserted = db.updateWithOnConflict("driver_shift_loading", dc,
                            null, null, SQLiteDatabase.CONFLICT_IGNORE);
                }
                // True when the insert gave a positive row id or the fallback update changed at
                // least one row. An insert that is dropped and then followed by an update touching
                // no rows returns false.
                if (inserted > 0) {
                    rtnFlag = true;
                }
            } catch (Exception exp) {
                Log.e("DDPro", exp.getMessage(), exp);
            }
            return rtnFlag;
        }
        /***
         * Updating Sent Flag together with LoadingId, TankID, shift and truck
         * @return True or False
         ***/
        public boolean updateLoadingSentFlag(DriverShiftLoading driverShiftLoading, String sentStatus) {
            boolean rtnFlag = false;

            try {
                // shift_id and truck_id are taken from the current preferences, not from
                // driverShiftLoading, so they are rewritten together with sent_flag.
                ContentValues values = new ContentValues();
                values.put("loading_id", driverShiftLoading.getLoadingId());
                values.put("tank_id", driverShiftLoading.getTankId());
                values.put("shift_id", SharedPrefsUtils.Driver.getShiftId());
                values.put("truck_id", SharedPrefsUtils.Truck.getTruckId());
                values.put("sent_flag", sentStatus);

                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();

                long inserted = db.updateWithOnConflict("driver_shift_loading", values,
                        null, null, SQLiteDatabase.CONFLICT_IGNORE);


                // True when at least one row changed. Errors are logged and reported as false.
                if (inserted > 0) {
                    rtnFlag = true;
                }
            } catch (Exception exp) {
                Log.e("DDPro", exp.getMessage(), exp);
            }
            return rtnFlag;
        }

    }

    /** SIGNATURE CONTENT SETTERS **/
    public void insertSign(ContentValues dc){

        try{
            if(!isConnectionOpen()) {
                openConnection();
            }
            db = this.getWritableDatabase();

            long inserted = db.insertWithOnConflict("signature",null,
                    dc, SQLiteDatabase.CONFLICT_IGNORE);

            if(inserted == -1) {
                inserted = db.updateWithOnConflict("signature", dc, null, null,
                        SQLiteDatabase.CONFLICT_IGNORE);
            }
        }catch(Exception ex){
            Log.e("DDPro", "Error", ex);
        }
    }

    /** SIGNATURE CONTENT GETTERS **/
    public Cursor getSignatureDetails(String orderId) {
        // Returns null if the query fails. Otherwise the caller owns the cursor and must close it.
        Cursor rtnCursor = null;
        try{
            if(!isConnectionOpen())	{
                openConnection();
            }
            db = this.getWritableDatabase();
            String qry = "SELECT * FROM signature WHERE ORDER_ID = ?";

            // String.valueOf turns a null orderId into the text "null", so such a call matches
            // only an ORDER_ID literally stored as that text. The same applies to the other
            // orderId lookups.
            rtnCursor = db.rawQuery(qry, new String[]{String.valueOf(orderId)});
        }
        catch(Exception exp)
        {
            Log.e("DDPro", exp.getMessage(), exp);
        }
        return rtnCursor;
    }

    /**
     * Returns null when no row exists or the query fails.
     */
    public byte[] getSignatureData(String orderId) {
        byte[] data = null;
        try{
            if(!isConnectionOpen())	{
                openConnection();
            }
            db = this.getWritableDatabase();
            String qry = "SELECT sign FROM signature WHERE ORDER_ID = ?";
            // Only sign is selected, so column 0 is the blob. If several rows share the order id,
            // the first one returned wins.
            Cursor rtnCursor = db.rawQuery(qry, new String[]{String.valueOf(orderId)});

            if(rtnCursor != null && rtnCursor.moveToFirst()){
                data = rtnCursor.getBlob(0);
            }
            if(rtnCursor != null){
                rtnCursor.close();
            }
        }
        catch(Exception exp)
        {
            Log.e("DDPro", exp.getMessage(), exp);
        }
        return data;
    }

    /*
     *	Returns true when a non-empty signature is stored for the order
     */
    public boolean doesSignatureRecordExist(String orderId){
        boolean rtnFlag = false;
        try{
            // The lookup goes through the app-wide SolvaViaApp.stateDbConn instance, not
            // this one.
            byte[] data = SolvaViaApp.stateDbConn.getSignatureData(orderId);
            // A stored zero-length blob counts as no signature.
            if(data != null && data.length > 0){
                rtnFlag = true;
            }
        } catch (Exception ex) { Log.e("DDPro", ex.getMessage(), ex); }

        return rtnFlag;
    }

    public HashMap<String, String> getProductsDeliveredQty() {
        String qry;
        Cursor cursor = null;
        // Keys are product ids and values are the delivered totals as text.
        HashMap<String, String> prodDelQtyMap = new HashMap<>();
        double delQty;

        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            db = getReadableDatabase();

            // route is joined only on its date and has no key linking it to orders, so each
            // delivery row appears once per route on the logged-in date. Every one of those rows
            // is summed below.
            qry = "SELECT o.product_id, d.qty_delivered"
                    + "  FROM orders as o "
                    + " JOIN delivery as d "
                    + " ON d.order_id = o.order_id"
                    + " JOIN route as r "
                    + " ON r.date = ?"
                    + " WHERE d.driver_id = ?";

            cursor = db.rawQuery(qry, new String[]{
                    String.valueOf(SharedPrefsUtils.Login.getLoggedInDate()),
                    String.valueOf(SharedPrefsUtils.Driver.getDriverId())});

            if(cursor != null && cursor.moveToFirst()) {
                do{
                    // The first row for a product stores qty_delivered as raw text, and later rows
                    // parse both values and add them. For example, "5" then "2.5" stores the
                    // utils.round(7.5, 2) result as text. A null or non-numeric quantity throws,
                    // and the outer catch then returns the map built so far.
                    if(prodDelQtyMap.size() > 0 && prodDelQtyMap.containsKey(cursor.getString
                            (cursor.getColumnIndex("product_id")))) {
                        delQty = Double.parseDouble(prodDelQtyMap.get(cursor.getString(cursor.getColumnIndex("product_id"))));
                        delQty = utils.round(delQty + Double.parseDouble(cursor.getString
                                (cursor.getColumnIndex("qty_delivered"))), 2);
                        prodDelQtyMap.put(cursor.getString(cursor.getColumnIndex("product_id"))
                                , String.valueOf(delQty));
                    }
                    else {
                        prodDelQtyMap.put(cursor.getString(cursor.getColumnIndex("product_id")), cursor.getString
                                (cursor.getColumnIndex("qty_delivered")));
                    }

                }while(cursor.moveToNext());

            }
        } catch (Exception ex) {
            Log.e("DDPro", "Error", ex);
        } finally{
            if(cursor != null)
                cursor.close();
        }
        return prodDelQtyMap;
    }

    public HashMap<String, String> getOrdersAccountsListMap() {
        HashMap<String, String> orderslistMap = new HashMap<>();
        String qry;
        Cursor cursor = null;

        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            // This method never assigns db, so it queries whichever database the previous call
            // left there.
            qry = "select order_id, account_id from orders";

            cursor = db.rawQuery(qry, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {

                    // Column 0 is order_id and column 1 is account_id, matching the select order.
                    // A repeated order_id keeps the last account read.
                    orderslistMap.put(cursor.getString(0)
                            , cursor.getString(1));

                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        } finally{
            if(cursor != null)
                cursor.close();
        }
        return orderslistMap;
    }

    public Cursor getDeliveryDetailsCursor(String orderId) {
        // This method has no try block, so database errors reach the caller instead of being
        // logged. The caller closes the returned cursor.
        if(!isConnectionOpen())	{
            openConnection();
        }

        db = getReadableDatabase();
        String qry = "select * from delivery where order_id = ?";
        Cursor rtnCursor = db.rawQuery(qry, new String[]{String.valueOf(orderId)});

        return rtnCursor;
    }

    public Cursor getDeliveryInvoiceCursor(String orderId) {
        // This method has no try block, so errors propagate. The caller closes the returned
        // cursor.
        if(!isConnectionOpen())	{
            openConnection();
        }
        db = getReadableDatabase();
        String qry = "select * from delivery_invoice where order_id = ?";
        Cursor rtnCursor = db.rawQuery(qry, new String[]{String.valueOf(orderId)});

        return rtnCursor;
    }

    public Cursor getOrderAndAccountDetailsCursor(String orderId) {
        // This method has no try block, so errors propagate. The caller closes the returned
        // cursor.
        if(!isConnectionOpen())	{
            openConnection();
        }
        db = getReadableDatabase();
        // An account matches on either acct_id or account_id, so one order can return several rows
        // when both keys point to different accounts.
        String qry = "select O.route_seq,O.order_id,O.status_id,O.type_id,O.remarks,O.special_notes, O.ord_host_id, A.notes,"
                + " A.Account_id, A.product_id, A.cust_name,A.full_address,A.city,A.state,A.zip5,A.phone, A.latitude,"
                + " A.longitude, O.fixed_flag, O.fixed_gal from orders as O, account as A where ( A.acct_id = O.acct_id OR A.account_id = O.account_id ) and O.order_id = ?";
        Cursor rtnCursor = db.rawQuery(qry, new String[]{String.valueOf(orderId)});

        return rtnCursor;
    }

}
