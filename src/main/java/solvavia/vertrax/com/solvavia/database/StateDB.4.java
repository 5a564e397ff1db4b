package solvavia.vertrax.com.solvavia.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import solvavia.vertrax.com.solvavia.state.model.MapMarker;
import solvavia.vertrax.com.solvavia.state.model.SAccount;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.ArrayList;

public class StateDB extends SQLiteOpenHelper {

    public static AccountDAO accountDAO = null;
    public SQLiteDatabase db;

    // Each schema change runs in its own try block, so a change that fails
    // (for example because it was already applied) does not stop the others.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Statements in one try block share a fate: if the first ALTER fails, for example because
        // the column already exists, the later ALTERs in the same block are skipped.
        try
        {
            String alterTableSQL = "ALTER table delivery_invoice Add reg_total_tax text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table delivery_invoice Add contract_total_tax text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);
        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try {
            // On a database that already has cylinder_exchanges, this recreates an empty
            // cylinder_exchange. The copy and drop further down then remove it again.
            final String createTableSQL = "create table cylinder_exchange( _id integer, order_id text primary key, account_id text, num_cylinder_items text, cylinder_exchange_items_list text, comments text, datetime text, driver_id text, shift_id text );";
            Log.d("DDPro", "EventsData -onCreate: " + createTableSQL);
            db.execSQL(createTableSQL);
        }catch(Exception e){
            Log.e("DDPro", e.getMessage(), e);
        }

        try{
            final String createTableSQL = "create table cylinder_inventory(_id integer,product_id text,product text,begin_qty text,end_qty text,num_of_reloads text,total_reload_cyl text,total_pickup text,total_dropoff text,shift_id text, PRIMARY KEY(product_id,shift_id));";
            Log.d("DDPro", "EventsData -onCreate: " + createTableSQL);
            db.execSQL(createTableSQL);
        }catch(Exception e){
            Log.e("DDPro", e.getMessage(), e);
        }

        try{
            final String shiftId = "ALTER table orders Add shift_id text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ shiftId);
            db.execSQL(shiftId);
        }catch(Exception e){
            Log.e("DDPro", e.getMessage(), e);
        }

        try
        {
            String alterTableSQL = "ALTER table delivery Add del_lat text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table delivery Add del_long text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            // cylinder_exchange must already exist here. It is created earlier in this method, so
            // this block has to stay below that create.
            alterTableSQL = "ALTER table cylinder_exchange Add cyl_lat text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table cylinder_exchange Add cyl_long text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try
        {
            String alterTableSQL = "ALTER table shift Add totalizer_start2 text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table shift Add totalizer_end2 text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table shift Add total_totalizer2 text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table truck_tanks Add shift_id text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);
        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try
        {
            String alterTableSQL = "ALTER table meter_reading Add total text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table meter_reading Add lat text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table meter_reading Add long text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);
        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try
        {
            String alterTableSQL = "ALTER table delivery Add spray_fill_qty text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);
        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try
        {
            String alterTableSQL = "ALTER table delivery_invoice Add contract_id text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table delivery_invoice Add discount_amount text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table delivery_invoice Add discount_date text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table delivery_invoice Add tax_descs_rates text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table delivery_invoice Add fee_tax_items text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table delivery_invoice Add del_fee_tax_items text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try
        {
            String alterTableSQL = "ALTER table delivery_invoice Add customer_balance text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);
        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try
        {
            String alterTableSQL = "ALTER table orders Add urgency_factor text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table orders Add factor_name text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table orders Add created_date text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);
        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try
        {
            // The old table is pump_out and the replacement below is pumpout. These are different
            // names, so both statements apply.
            final String deletePumpOutTableSQL = "DROP TABLE pump_out";
            Log.i("DDPro", "EventsData -onUpdate: "+ deletePumpOutTableSQL);
            db.execSQL(deletePumpOutTableSQL);
        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try {
            final String createTablePOSQL = "create table pumpout( _id integer, order_id text primary key, account_id text, pump_out_qty text, pump_out_pc text, start_perc text, end_perc text, tank_alert text, comments text, start_date_time text, end_date_time text, driver_id text, shift_id text );";
            Log.d("DDPro", "EventsData -onCreate: " + createTablePOSQL);
            db.execSQL(createTablePOSQL);
        }catch(Exception e){
            Log.e("DDPro", e.getMessage(), e);
        }

        try {
            final String createTableSQL = "create table action_invoice( _id integer, seq_number text, order_id text, action_type_id text, price_used text, price_changed text, action_net text, action_tax text, action_total text, action_tax_items text, fee_code1_pc text, fee_code1_price text, fee_code1_tax text, fee_code1_total text, fee_code2_pc text, fee_code2_price text, fee_code2_tax text, fee_code2_total text, fee_code_tax_items text, subtotal text, total_taxes text, total_amount text,  PRIMARY KEY (seq_number, order_id, action_type_id) ); ";

            Log.d("DDPro", "EventsData -onCreate: " + createTableSQL);
            db.execSQL(createTableSQL);


        }catch(Exception e){
            Log.e("DDPro", e.getMessage(), e);
        }

        try
        {
            String alterTableSQL = "ALTER table leaktest Add is_three_min_test text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table leaktest Add is_appl_started text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table leaktest Add is_tank_on text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try
        {
            String alterTableSQL = "ALTER table leaktest Add is_valve_sealed text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table leaktest Add is_tank_filled text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try
        {
            String alterTableSQL = "ALTER table leaktest Add appl_tag_number text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try
        {
            String alterTableSQL = "ALTER table leaktest Add is_bldg_access text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try {
            // This table replaces cylinder_exchange. Its key is (order_id, sequence_num), so one
            // order can hold several exchange rows.
            final String createTableSQL = "create table cylinder_exchanges( _id integer, sequence_num text,order_id text, account_id text, product_code text,pick_up_qty text,drop_off_qty text, datetime text, comments text, driver_id text, shift_id text, cyl_lat text, cyl_long text,num_cylinder_items text, cylinder_exchange_items_list text,  PRIMARY KEY (order_id, sequence_num ) ); ";

            Log.i("DDPro", "EventsData -onUpdate: " + createTableSQL);
            db.execSQL(createTableSQL);
        }catch(Exception e){
            Log.e("DDPro", e.getMessage(), e);
        }

        // Move the rows of the old cylinder_exchange table into cylinder_exchanges, then drop it
        try {
            // This copy needs cylinder_exchanges to exist (created just above) and
            // cylinder_exchange to already have cyl_lat and cyl_long (added earlier in this
            // method). Moving either step below this one makes the copy fail.
            String alterTableSQL = "INSERT INTO cylinder_exchanges ( order_id, account_id, num_cylinder_items, cylinder_exchange_items_list, comments, datetime, driver_id, shift_id, cyl_lat, cyl_long )    SELECT order_id, account_id, num_cylinder_items, cylinder_exchange_items_list, comments, datetime, driver_id, shift_id, cyl_lat, cyl_long FROM cylinder_exchange; ";
            Log.i("DDPro", "EventsData -onUpdate: " + alterTableSQL);
            db.execSQL(alterTableSQL);

            // The DROP shares a try block with the copy, so the old table is dropped only after
            // the copy succeeds and its rows are never lost.
            alterTableSQL = " DROP TABLE cylinder_exchange;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);
        }catch(Exception e){
            Log.e("DDPro", e.getMessage(), e);
        }

        try
        {
            String alterTableSQL = "ALTER table delivery Add tank_id_used text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try {
            final String createTableSQL = "create table order_contract( _id integer, order_id text, contract_id text, seq_number text,  PRIMARY KEY (order_id, seq_number) ); ";

            Log.d("DDPro", "EventsData -onCreate: " + createTableSQL);
            db.execSQL(createTableSQL);

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try {
            final String createTableSQL = "create table order_additional_fee( _id integer, order_fee_id text, fee_amt text, fee_amt_override text, order_id text, add_fee_id text, product_id text, description text,  PRIMARY KEY (order_id, add_fee_id) ); ";

            Log.d("DDPro", "EventsData -onCreate: " + createTableSQL);
            db.execSQL(createTableSQL);

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try
        {
            String alterTableSQL = "ALTER table orders Add skip_contracts text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try
        {
            String alterTableSQL = "ALTER table orders Add po_number text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try
        {
            String alterTableSQL = "ALTER table shift Add prev_end_totalizer text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table shift Add prev_end_totalizer2 text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table shift Add prev_end_odom text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try
        {
            String alterTableSQL = "ALTER table delivery Add install_safe_flag text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);
        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try {
            final String createTableSQL = "create table delivery_exception( order_id text,type_id text, action_type_id text, shift_id text, PRIMARY KEY (order_id, type_id, action_type_id ) ); ";

            Log.d("DDPro", "EventsData -onCreate: " + createTableSQL);
            db.execSQL(createTableSQL);

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try {
            String alterTableSQL = "ALTER table route Add start_depot_id text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table route Add end_depot_id text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try {
            String alterTableSQL = "ALTER table account Add acct_id text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table account Add branch_name text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table account Add branch_id text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try {
            String alterTableSQL = "ALTER table orders Add acct_id text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * getWritableDatabase runs onUpgrade when the stored version is older, so the first open after
     * a version bump applies the schema steps above.
     */
    public void openConnection(){
        db = this.getWritableDatabase();
        db.setLockingEnabled(false);
        Log.i("DDPro", "StateDB version: " + db.getVersion());
    }

    /**
     * If openConnection has never run, db is null. The resulting exception is logged, not thrown.
     */
    public void closeConnection(){
        try {
            db.close();
        }
        catch(Exception ex){
                    Log.e("DDPro", "error:" + ex.getMessage(), ex);
            }
    }

    /**
     * Needs openConnection to have run at least once, because db is null until then.
     */
    public boolean isConnectionOpen(){
        return db.isOpen();
    }

    /**
     * super.close() runs only when db has been set. A helper that was never opened closes nothing.
     */
    @Override
    public synchronized void close() {

        if (db != null) {
            db.close();
            super.close();
        }
    }


    /**
     * Rows are deleted but the tables stay, so the schema built by onUpgrade is kept. The deletes
     * do not run in a transaction. If one throws, for example on a missing table, the tables after
     * it keep their rows.
     */
    public void deleteAllRecords() {
        try {
            if(!isConnectionOpen()){
                openConnection();
            }
            // Reassigns db to the helper's writable database, so later calls use the same handle
            // as openConnection.
            this.db = this.getWritableDatabase();
            // A null where clause deletes every row of the table.
            db.delete("orders", null, null);
            db.delete("account", null, null);
            db.delete("action", null, null);
            db.delete("delivery", null, null);
            db.delete("delivery_invoice", null, null);
            db.delete("payment", null, null);
            db.delete("leaktest", null, null);
            db.delete("meter_reading", null, null);
            db.delete("cylinder_exchanges", null, null);
            db.delete("cylinder_inventory", null, null);
            db.delete("pumpout", null, null);
            db.delete("action_invoice", null, null);
            db.delete("shift", null, null);
            db.delete("route", null, null);
            db.delete("orders_history", null, null);
            db.delete("signature", null, null);
            db.delete("messages", null, null);
            db.delete("transfers", null, null);
            db.delete("truck_tanks", null, null);
            db.delete("dailyvehicleinspection", null, null);
            db.delete("driver_shift_loading", null, null);
            db.delete("multimeter_products", null, null);
            db.delete("order_contract", null, null);
            db.delete("order_additional_fee", null, null);
            db.delete("delivery_exception", null, null);


        }
        catch(Exception e){
            Log.e("DDPro", e.getMessage(), e);
        }
    }



    /**
     * Empties only the action table, using the same open-if-needed pattern as deleteAllRecords.
     */
    public void deleteActions(){
        try{
            if(!isConnectionOpen()){
                openConnection();
            }
            this.db = this.getWritableDatabase();

            db.delete("action" , null, null);

        }
        catch(Exception e){
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Static call: it frees memory held by every SQLite connection in the process, not just this
     * one.
     */
    public void releaseMemory(){
        SQLiteDatabase.releaseMemory();
    }

    /**
     * Returns one marker per joined order/account row, or an empty list when nothing matches. The
     * list is never null. If any row throws, markers built before it are still returned and the
     * rest are dropped.
     */
    public ArrayList<MapMarker> getMapMarkerStopDetails()
    {
        ArrayList<MapMarker> mapMarkers = new ArrayList<>();

        Cursor cursor=null;
        try{
            if(!isConnectionOpen()){
                openConnection();
            }
            this.db = this.getWritableDatabase();

            // Inner join: orders with no matching account are left out. Because of the OR, an
            // order matches an account by either acct_id or account_id, so one order can produce
            // more than one marker. SQLite table names ignore case, so Orders and Account refer to
            // orders and account.
            final String qry = "SELECT  a.account_id, a.latitude, a.longitude, a.cust_name, a.full_address, a.city, a.acct_id, o.order_id, o.status_id, o.route_seq, o.driver_rt_num,  o.type_id, o.urgency_factor, o.factor_name FROM Orders as o join Account as a  ON ( a.acct_id = o.acct_id OR a.account_id = o.account_id )";

            cursor = db.rawQuery(qry, null);
            if (cursor != null  && cursor.moveToFirst()) {
                do {
                    MapMarker mapMarker =new MapMarker();
                    if(!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("account_id")))) {
                        mapMarker.setAccountId(cursor.getString(cursor
                                .getColumnIndex("account_id")));

                        // accountDAO is static and must be set before this call. If it is null,
                        // the exception ends the loop and only earlier markers are returned.
                        SAccount sAccount = accountDAO.getAccountDetails(cursor.getString(cursor
                                .getColumnIndex("account_id")));
                        mapMarker.setsAccount(sAccount);
                    }
                    // Each field is set only when its column is non-empty, so a marker keeps its
                    // own default value for any missing field.
                    if(!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("latitude")))) {
                        // parseDouble throws on text that is not a number, such as "abc", and that
                        // ends the whole loop. A value like "42.5" is stored as 42.5.
                        mapMarker.setLatitude(Double.parseDouble(cursor.getString(cursor
                                .getColumnIndex("latitude"))));
                    }

                    if(!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("longitude")))) {
                        mapMarker.setLongitude(Double.parseDouble(cursor.getString(cursor
                                .getColumnIndex("longitude"))));
                    }

                    if(!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("cust_name")))) {
                        mapMarker.setCustName((cursor.getString(cursor
                                .getColumnIndex("cust_name"))));
                    }

                    if(!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("full_address")))) {
                        mapMarker.setFullAddress((cursor.getString(cursor
                                .getColumnIndex("full_address"))));
                    }

                    if(!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("city")))) {
                        mapMarker.setCity((cursor.getString(cursor
                                .getColumnIndex("city"))));
                    }

                    if(!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("order_id")))) {
                        mapMarker.setOrderId((cursor.getString(cursor
                                .getColumnIndex("order_id"))));
                    }

                    if(!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("status_id")))) {
                        mapMarker.setOrderStatusId((cursor.getString(cursor
                                .getColumnIndex("status_id"))));
                    }

                    if(!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("route_seq")))) {
                        mapMarker.setStopNum((cursor.getString(cursor
                                .getColumnIndex("route_seq"))));
                    }

                    if(!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("driver_rt_num")))) {
                        mapMarker.setRouteNum((cursor.getString(cursor
                                .getColumnIndex("driver_rt_num"))));
                    }

                    if(!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("type_id")))) {
                        // type_id and urgency_factor are stored as text and are converted with
                        // utils.parseInt before they are set.
                        mapMarker.setOrderTypeId(utils.parseInt(cursor.getString(cursor
                                .getColumnIndex("type_id"))));
                    }

                    if(!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("urgency_factor")))) {
                        mapMarker.setUrgencyFactorId(utils.parseInt(cursor.getString(cursor
                                .getColumnIndex("urgency_factor"))));
                    }

                    if(!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("factor_name")))) {
                        mapMarker.setUrgencyFactorName((cursor.getString(cursor
                                .getColumnIndex("factor_name"))));
                    }
                    mapMarkers.add(mapMarker);

                } while (cursor.moveToNext());

            }
        }
        catch(Exception e){
            Log.e("DDPro", e.getMessage(), e);
        }
        finally{
            // The cursor is moved back to its first row here, not closed.
            if (cursor != null) {
                cursor.moveToFirst();
            }
        }

        return mapMarkers;
    }


}
