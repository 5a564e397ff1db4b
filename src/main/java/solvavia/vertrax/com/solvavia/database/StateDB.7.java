package solvavia.vertrax.com.solvavia.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.model.Depot;
import solvavia.vertrax.com.solvavia.state.model.Route;
import solvavia.vertrax.com.solvavia.state.model.TruckTank;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StateDB extends SQLiteOpenHelper {
    /**
     * Null until assigned. RouteDAO.getAllRoutes dereferences it for every route that has a
     * route_id.
     */
    public static OrderDAO orderDAO = null;
    /**
     * Every DAO method reassigns db from getWritableDatabase or getReadableDatabase before
     * querying.
     */
    public SQLiteDatabase db;

    ////////////////////////////////////////////////////////////////
    // TruckTanksDAO Here:
    ////////////////////////////////////////////////////////////////
    public class TruckTanksDAO {

        /**
         * Sums current_qty over the current truck's tanks and returns the total as a string, "0.0"
         * when there are none. A value that fails to parse ends the loop, and the sum of the rows
         * read so far is returned.
         */
        public String  getEndInventoryTotal()    {

            Cursor cursor = null;
            double ti = 0.00;
            try {

                if(!isConnectionOpen()){
                    openConnection();
                }
                db = getWritableDatabase();

                String SQL = "SELECT current_qty FROM truck_tanks WHERE truck_id = " + SharedPrefsUtils.Truck.getTruckId();

                cursor = db.rawQuery(SQL,null);

                if ( cursor != null && cursor.moveToFirst() ) {
                    do {
                        String current_qty = cursor.getString(cursor.getColumnIndex("current_qty"));
                        double cq = Double.parseDouble(current_qty);

                        ti += cq;

                    }while (cursor.moveToNext());//move to next valid
                }

                return Double.toString(ti);

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return Double.toString(ti);
        }

        /*
        * This method updates all tanks  for this truck with deliveredQty and productId
        * used during order delivery
        * */
        public boolean updateInventoryWithDeliveredQtyByProductId(String deliveredQty, String productId)    {
            boolean rtnFlag = false;
            Cursor inventoryCursor = null;
            try {
                if(!isConnectionOpen()){
                    openConnection();
                }

                db = getWritableDatabase();

                String truckId = String.valueOf(SharedPrefsUtils.Truck.getTruckId());

                String SQL = "SELECT current_qty,tank_id,end_qty,capacity,total_used FROM truck_tanks WHERE truck_id = ? "
                        + " AND product_id = ?";

                inventoryCursor = db.rawQuery(SQL, new String[]{truckId, productId});

                if (inventoryCursor != null  && inventoryCursor.moveToFirst() ) {

                    do {

                        String tankId = inventoryCursor.getString(inventoryCursor.getColumnIndex("tank_id"));
                        ContentValues values = computeUpdateInventoryWithDeliveredQty(inventoryCursor, deliveredQty);

                        // ret is the number of rows changed. rtnFlag ends up true if at least one
                        // tank of the product was updated.
                        final long ret = db.updateWithOnConflict("truck_tanks", values,"truck_id = ? and product_id = ? and tank_id = ?", new String[]{truckId, productId,tankId},SQLiteDatabase.CONFLICT_IGNORE);
                        if(ret > 0){
                            rtnFlag = true;
                        }
                        // The loop advances with moveToNext and tests isAfterLast instead of using
                        // while (moveToNext()). This lets the moveToLast in
                        // computeUpdateInventoryWithDeliveredQty stop the loop once one tank has
                        // covered the delivery.
                        inventoryCursor.moveToNext();
                    } while ( !inventoryCursor.isAfterLast() ) ;
                }

                return rtnFlag;

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                if (inventoryCursor != null) {
                    inventoryCursor.close();
                }
            }
            return rtnFlag;
        }

        /**
         * updates a single tank  for this truck with deliveredQty and tankId used
         * during order delivery
         */
        public boolean updateInventoryWithDeliveredQtyByTankIdUsed(String deliveredQty, String tankIdUsed)    {
            // Stays false when no tank with this id belongs to the current truck, or when the
            // update changes nothing.
            boolean rtnFlag = false;
            Cursor inventoryCursor = null;
            try {
                if(!isConnectionOpen()){
                    openConnection();
                }

                db = getWritableDatabase();

                final String truckId = String.valueOf(SharedPrefsUtils.Truck.getTruckId());

                String SQL = "SELECT current_qty,tank_id,end_qty,capacity,total_used FROM truck_tanks WHERE truck_id = ? "
                        + " AND tank_id = ?";

                inventoryCursor = db.rawQuery(SQL, new String[]{truckId, tankIdUsed});

                if (inventoryCursor != null  && inventoryCursor.moveToFirst() ) {

                    ContentValues values = computeUpdateInventoryWithDeliveredQty(inventoryCursor, deliveredQty);

                    final long ret = db.updateWithOnConflict("truck_tanks", values,"truck_id = ? and tank_id = ? ", new String[]{truckId, tankIdUsed},SQLiteDatabase.CONFLICT_IGNORE);
                    if(ret > 0){
                        rtnFlag = true;
                    }

                }

                return rtnFlag;

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                if (inventoryCursor != null) {
                    inventoryCursor.close();
                }
            }
            return rtnFlag;
        }

        /**
         * Builds the new values for the tank row at the cursor's current position, and may move
         * that cursor. Every parse happens before the first put. A null or non-numeric column
         * therefore yields empty values.
         */
        private ContentValues computeUpdateInventoryWithDeliveredQty(Cursor inventoryCursor, String deliveredQty){

            ContentValues values = new ContentValues();

            try {

                String tankId = inventoryCursor.getString(inventoryCursor.getColumnIndex("tank_id"));
                Double tankCurrentQty = Double.parseDouble(inventoryCursor.getString(inventoryCursor.getColumnIndex("current_qty")));

                Double tankCurrentPercentage = 0.00;
                Double tankCapacity = Double.parseDouble(inventoryCursor.getString(inventoryCursor.getColumnIndex("capacity")));
                Double tankTotalUsed = Double.parseDouble(inventoryCursor.getString(inventoryCursor.getColumnIndex("total_used")));
                Double delQtyToMinus = Double.parseDouble(deliveredQty);


                // Delivered quantity is taken from the first tank that holds more than it, and
                // moveToLast then ends the caller's loop after this tank. Example: 500 in a 1000
                // capacity tank with 200 delivered gives current_qty 300, current_percentage 30.0
                // and total_used up by 200.
                if(tankCurrentQty > delQtyToMinus){
                    double curTankPercVal = ((tankCurrentQty - delQtyToMinus)/ tankCapacity) * 100;
                    tankCurrentPercentage = utils.round(curTankPercVal, 2);
                    inventoryCursor.moveToLast();
                }else {
                    // A tank holding no more than the delivered quantity is emptied when more rows
                    // follow it. Its current_qty and current_percentage become 0, and total_used
                    // rises by what the tank held.
                    if(!inventoryCursor.isLast()) {
                        Double changeRemQty = delQtyToMinus - tankCurrentQty;
                        delQtyToMinus = tankCurrentQty; // set all to 0

                        Double tankRemovalQty = tankCurrentQty - delQtyToMinus;

                        tankCurrentPercentage = utils.round((tankRemovalQty / tankCapacity) * 100, 2);
                    }else {
                        // On the last row the whole delivered quantity is subtracted, even when it
                        // exceeds the tank. The negative quantity and percentage are clamped to 0
                        // below, but total_used still rises by the full amount. Example: 100 held
                        // with 150 delivered gives 0, 0 and total_used up by 150.
                        double curTankPercVal = ((tankCurrentQty - delQtyToMinus) / tankCapacity) * 100;
                        tankCurrentPercentage = utils.round(curTankPercVal, 2);
                    }
                }

                double newCurTankQty = tankCurrentQty - delQtyToMinus;
                double newCurTankPerc = tankCurrentPercentage;
                double newCurTotalUsed = tankTotalUsed + delQtyToMinus;

                if(newCurTankQty < 0){
                    newCurTankQty = 0.00;
                }
                if(newCurTankPerc < 0){
                    newCurTankPerc = 0.00;
                }

                // current_qty and end_qty always get the same value, so end_qty tracks the latest
                // delivery.
                values.put("current_qty",utils.round(newCurTankQty,2));
                values.put("end_qty",utils.round(newCurTankQty,2));
                values.put("current_percentage",utils.round(newCurTankPerc,2));
                values.put("total_used",utils.round(newCurTotalUsed,2));

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }

            return values;
        }

        // Tanks from which some product has been used
        public ArrayList<TruckTank> getDeliveredProductInventory()    {

            ArrayList<TruckTank> truckTanks = new ArrayList<>();
            Cursor cursor = null;

            try {

                if(!isConnectionOpen()){
                    openConnection() ;
                }

                db = getReadableDatabase();

                // Covers every truck in truck_tanks, not only the current one.
                String qry = "SELECT * FROM truck_tanks WHERE total_used <> '0'";

                cursor = db.rawQuery(qry,null);

                if ( cursor != null && cursor.moveToFirst() ) {
                    do {
                        TruckTank truckTank = new TruckTank();

                        // A null or empty column leaves the matching TruckTank field unset.
                        if(!cursor.isNull(cursor.getColumnIndex("product")) && !cursor.getString(cursor.getColumnIndex("product")).isEmpty()) {
                            String product = cursor.getString(cursor.getColumnIndex("product"));
                            truckTank.setProduct(product);
                        }

                        if(!cursor.isNull(cursor.getColumnIndex("begin_qty")) && !cursor.getString(cursor.getColumnIndex("begin_qty")).isEmpty()) {
                            String beginQty = cursor.getString(cursor.getColumnIndex("begin_qty"));
                            truckTank.setBeginQty(beginQty);
                        }

                        if(!cursor.isNull(cursor.getColumnIndex("end_qty")) && !cursor.getString(cursor.getColumnIndex("end_qty")).isEmpty()) {
                            String EndQty = (cursor.getString(cursor.getColumnIndex("end_qty")));
                            // The stored end_qty is handed to TruckTank as its current quantity.
                            truckTank.setCurrentQty(EndQty);
                        }

                        if(!cursor.isNull(cursor.getColumnIndex("total_used")) && !cursor.getString(cursor.getColumnIndex("total_used")).isEmpty()) {
                            String TotalUsed = (cursor.getString(cursor.getColumnIndex("total_used")));
                            truckTank.setTotalUsed(TotalUsed);
                        }

                        if(!cursor.isNull(cursor.getColumnIndex("tank_id")) && !cursor.getString(cursor.getColumnIndex("tank_id")).isEmpty()) {
                            String TankId = (cursor.getString(cursor.getColumnIndex("tank_id")));
                            truckTank.setTankId(TankId);
                        }

                        truckTanks.add(truckTank);

                    }while (cursor.moveToNext());//move to next valid
                }

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return truckTanks;

        }

        /**
         * Produces one entry per product name. current_qty is summed across that product's tanks
         * and rounded to 2 decimals, and the order quantity is rounded to 1 decimal. Example:
         * tanks holding 300 and 450.5 give 750.5. The list is empty when truck_tanks has no rows.
         */
        public ArrayList<TruckTank> getProductInventoryOrderQtySummary()    {

            ArrayList<TruckTank> truckTanks = new ArrayList<>();
            Cursor cursor = null;

            try {

                if(!isConnectionOpen()){
                    openConnection() ;
                }

                HashMap<String,Double> productCurrentInventory = new HashMap<String,Double>()    ;

                HashMap<String,Double> productOrderQty = new HashMap<String,Double>();

                String prodName = "";
                db = getReadableDatabase();

                String qry = "SELECT product, current_qty, product_id  FROM truck_tanks ";

                cursor = db.rawQuery(qry,null);

                if ( cursor != null && cursor.moveToFirst()  ) {

                    do {
                        double currentQty = 0;
                        double orderQty = 0;

                        if(!cursor.isNull(cursor.getColumnIndex("product")) && !cursor.getString(cursor.getColumnIndex("product")).isEmpty()) {
                            // prodName keeps the previous row's name when this row's product is
                            // null or empty. It is only used as the key the first time a product
                            // is seen.
                            prodName = (cursor.getString(cursor.getColumnIndex("product")));
                        }

                        if(!cursor.isNull(cursor.getColumnIndex("current_qty")) && !cursor.getString(cursor.getColumnIndex("current_qty")).isEmpty()) {
                            currentQty =  utils.formatDecimalToUSLocale((cursor.getString(cursor.getColumnIndex("current_qty"))));
                        }

                        // The order quantity is looked up for every tank row. Tanks sharing a
                        // product name overwrite each other's entry, so the last such row's
                        // product_id decides the value.
                        String ordQtyStr = getTotalOrderProductQty(cursor.getString(cursor.getColumnIndex("product_id")));
                        if(!ordQtyStr.isEmpty()) {
                            orderQty = utils.formatDecimalToUSLocale(ordQtyStr);
                        }

                        productOrderQty.put(cursor.getString(cursor.getColumnIndex("product")),orderQty);

                        if(productCurrentInventory.size() > 0 && productCurrentInventory.containsKey(cursor.getString(cursor.getColumnIndex("product"))) ){
                            double newProdQty = productCurrentInventory.get(cursor.getString(cursor.getColumnIndex("product"))) ;
                            newProdQty += currentQty;
                            newProdQty = utils.round(newProdQty, 2);

                            productCurrentInventory.put(cursor.getString(cursor.getColumnIndex("product")),newProdQty);
                        }else {
                            productCurrentInventory.put(prodName,currentQty);
                        }

                    }while (cursor.moveToNext());//move to next valid

                    // Create orderSummary
                    for(Map.Entry<String, Double> prodOrdQty : productOrderQty.entrySet()) {
                        TruckTank truckTank = new TruckTank();

                        truckTank.setProduct(prodOrdQty.getKey());
                        truckTank.setCurrentQty(String.valueOf(productCurrentInventory.get(prodOrdQty.getKey())));
                        truckTank.setOrderQty(String.valueOf( utils.round(prodOrdQty.getValue(), 1)));

                        truckTanks.add(truckTank);

                    }

                }

            } catch (Exception e) {
                Log.e("DDPro", "Error", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return truckTanks;

        }

        /**
         * Calculate the total ordered quantity of a product
         */
        public String  getTotalOrderProductQty(String prodId)    {

            // Only orders with status_id <= '3' are counted, and rows with a null or empty qty are
            // skipped. Always returns a number string: "0.0" when nothing matches or the query
            // fails.
            Cursor cursor = null;
            double orderQty = 0;
            try {

                if(!isConnectionOpen()){
                    openConnection();
                }

                db = getReadableDatabase();

                String qry = "SELECT qty  FROM orders "
                        + " WHERE status_id  <= '3' AND product_id = ?";

                cursor = db.rawQuery(qry,new String[]{prodId});
                if ( cursor != null && cursor.moveToFirst()  ) {
                    do {
                        if(!cursor.isNull(cursor.getColumnIndex( "qty")) && !cursor.getString(cursor.getColumnIndex( "qty")).isEmpty()) {
                            orderQty += utils.formatDecimalToUSLocale((cursor.getString(cursor.getColumnIndex("qty"))));
                        }

                    }while (cursor.moveToNext());
                }


            } catch (Exception e) {
                Log.e("DDPro", "Error", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return String.valueOf(orderQty);

        }


        /**
         * The caller owns the returned cursor and must close it. It is null if the query failed,
         * and rows come fullest tank first.
         */
        public Cursor getOilTankInfo(String truckId)  {

            Cursor rtnCursor = null;

            try {

                if(!isConnectionOpen()){
                    openConnection();
                }

                db = getReadableDatabase();
                String qry = "Select current_qty,tank_id,capacity,product_id,product from truck_tanks where truck_id = ? order by current_qty desc;";

                rtnCursor = db.rawQuery(qry,new String[]{truckId});

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }

            return rtnCursor;
        }

        /**
         * fieldQtyName is written into the SQL and also used as the column to read, so it must be
         * a column name of truck_tanks. The sum covers every truck in the table, and null or empty
         * values are skipped.
         */
        public String getTruckTanksTotalQty(String fieldQtyName){

            Cursor cursor = null;
            double totalQty = 0;

            try {

                if(!isConnectionOpen()){
                    openConnection() ;
                }

                db = getReadableDatabase();

                String qry = "SELECT " + fieldQtyName + " FROM truck_tanks ";

                cursor = db.rawQuery(qry,null);

                if ( cursor != null && cursor.moveToFirst()  ) {

                    do {
                        if(!cursor.isNull(cursor.getColumnIndex(fieldQtyName)) && !cursor.getString(cursor.getColumnIndex(fieldQtyName)).isEmpty()) {
                            totalQty += utils.formatDecimalToUSLocale((cursor.getString(cursor.getColumnIndex(fieldQtyName))));
                        }

                    }while (cursor.moveToNext());//move to next valid
                }

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return String.valueOf(totalQty);
        }
    }

    public class RouteDAO {

        // insert the route unless a row with this route_id exists; returns true on success or when it already exists
        public boolean insertUpdateRoutes(String routeId, ContentValues values)
        {
            boolean rtnFlag = false;
            Cursor cursor = null;
            try
            {
                String SQL = "SELECT * FROM route WHERE route_id = ?;";

                if(!isConnectionOpen()){
                    openConnection();
                }

                db = getWritableDatabase();

                cursor = db.rawQuery(SQL,new String[]{routeId});

                // When a row with this route_id already exists, nothing is written and the call
                // still reports success.
                if(cursor.getCount() <= 0)
                {
                    long ret = db.insertWithOnConflict("route", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    if(ret == -1) {
                        ret = db.updateWithOnConflict("route", values, null, null, SQLiteDatabase.CONFLICT_IGNORE);
                    }

                    if(ret > 0){
                        rtnFlag = true;
                    }
                }else {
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

        /***
         * Reads the current driver's routes from the local db.
         * @return routes
         */
        public ArrayList<Route> getAllRoutes()
        {
            // Requires StateDB.orderDAO to be set, because stop counts are read through it. Depots
            // are looked up in SolvaViaApp.pricingDbConn, not in this database.
            ArrayList<Route> routes = new ArrayList<>();
            try
            {
                if(!isConnectionOpen()){
                    openConnection();
                }

                db = getWritableDatabase();
                String selectSQL = "SELECT * FROM "+ "route" + " WHERE driver_id" + " = " + SharedPrefsUtils.Driver.getDriverId();
                Cursor cursor = db.rawQuery(selectSQL, null);

                if (cursor != null && cursor.moveToFirst())
                {
                    do
                    {
                        Route route = new Route();

                        // A row with an empty route_id gets no id and no stop count, but it is
                        // still added to the list.
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("route_id"))))
                        {
                            route.setRouteId(cursor.getInt(cursor.getColumnIndex("route_id")));
                            route.setNumberOfStops(orderDAO.getNumberOfOrdersAssignedToRoute(route.getRouteId()));
                        }

                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("start_depot_id"))))
                        {
                            Depot startDepot = SolvaViaApp.pricingDbConn.getDepotById(cursor.getInt(cursor.getColumnIndex("start_depot_id")));
                            route.setStartDepot(startDepot);
                        }

                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("end_depot_id"))))
                        {
                            Depot endDepot = SolvaViaApp.pricingDbConn.getDepotById(cursor.getInt(cursor.getColumnIndex("end_depot_id")));
                            route.setEndDepot(endDepot);
                        }

                        routes.add(route);

                    } while (cursor.moveToNext());
                }
            }
            catch (Exception e)
            {
                Log.e("DDPro", e.getMessage(), e);
            }

            return routes;
        }

    }

}
