package solvavia.vertrax.com.solvavia.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import solvavia.vertrax.com.solvavia.pricing.model.SDOrder;
import solvavia.vertrax.com.solvavia.utility.SDOrderUtil;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.ArrayList;

public class StateDB extends SQLiteOpenHelper {

    public SQLiteDatabase db;

    public class OrderDAO {

        /**
         * Sums qty over orders with status_id up to '3' for one product and returns the total as
         * text, for example rows "1.5" and "2" give "3.5" and no rows give "0.0".
         */
        public String getTotalOpenOrderProductQty(String productId) {
            double totalOpenQty = 0;
            Cursor cursor = null;

            try {
                if (!isConnectionOpen())
                    openConnection();

                // This replaces the shared db field of the outer helper on every call.
                db = getReadableDatabase();

                String qry = "SELECT qty " +
                        " FROM orders " +
                        " WHERE status_id " + " <= " + "'" + "3" + "' " +
                        " AND product_id = ?";

                cursor = db.rawQuery(qry, new String[]{String.valueOf(productId)});
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            // Rows with a null or empty qty are skipped rather than counted as
                            // zero.
                            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("qty")))) {
                                totalOpenQty += utils.formatDecimalToUSLocale(cursor.getString(cursor.getColumnIndex("qty")));
                            }
                        }
                        while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                // On failure, the total summed so far is still returned.
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            return String.valueOf(totalOpenQty);
        }

        /*
         * Returns the orders whose status_id is 1, 2 or 3.
         */
        public ArrayList<SDOrder> getSDOrdersToReturn() {
            ArrayList<SDOrder> ordersToReturnList = new ArrayList<SDOrder>();

            Cursor cursor = null;

            try {
                if (!isConnectionOpen())
                    openConnection();

                db = getReadableDatabase();

                String qry = "SELECT *" +
                        " FROM Orders " +
                        " WHERE status_id IN (1, 2, 3) ";
                cursor = db.rawQuery(qry, null);

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {

                            SDOrder order = SDOrderUtil.createSDOrder
                                    (cursor.getString(cursor.getColumnIndex("order_id")),
                                            cursor.getString(cursor.getColumnIndex("status_id")),
                                            null);
                            ordersToReturnList.add(order);
                        }
                        while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                // On failure, the orders read before the error are still returned.
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            // Never null; an empty list means no matching orders or an early failure.
            return ordersToReturnList;
        }

    }

}
