package solvavia.vertrax.com.solvavia.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.state.model.Order;
import solvavia.vertrax.com.solvavia.state.model.OrderStatus;
import solvavia.vertrax.com.solvavia.state.model.OrdersHistory;
import solvavia.vertrax.com.solvavia.state.model.SAccount;
import solvavia.vertrax.com.solvavia.utility.type.OrderStatusUtil;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.ArrayList;

/**
 * Each DAO method below reopens the connection if needed and then stores a fresh readable or
 * writable handle in db, so db holds whichever handle the most recent call took.
 */
public class StateDB extends SQLiteOpenHelper {
    /**
     * getOrders reads through this static field for every row with a non-empty account_id. It must
     * be assigned before orders are read, or the resulting exception ends that read early.
     */
    public static AccountDAO accountDAO = null;
    public SQLiteDatabase db;

    /**
     * OrderDAO is an inner class, so it needs a StateDB instance and shares its db field and
     * connection helpers.
     */
    public class OrderDAO {
        /**
         * Closes the cursor it is given, so callers must not use it afterwards. A null or empty
         * cursor gives an empty list. Any exception stops the loop and returns only the rows built
         * before the failing one.
         */
        private ArrayList<Order> getOrders(Cursor cursor)
        {
            ArrayList<Order> orders = new ArrayList<Order>();
            try
            {
                if (cursor != null)
                {
                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            Order order = new Order();

                            // Each column is read as text and skipped when null or empty, so the
                            // Order keeps its default for that field. A column missing from the
                            // cursor makes getColumnIndex return -1, and reading index -1 throws.
                            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("order_id"))))
                            {
                                order.setOrderId(cursor.getString(cursor.getColumnIndex("order_id")));
                            }

                            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("account_id"))))
                            {
                                order.setAccountId(cursor.getString(cursor.getColumnIndex("account_id")));

                                SAccount account = StateDB.accountDAO.getAccountDetails(cursor.getString(cursor.getColumnIndex("account_id")));
                                order.setsAccount(account);
                            }

                            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("status_id"))))
                            {
                                // Integer.parseInt accepts only whole-number text, so "2.0" throws
                                // here and ends the read at this row.
                                order.setStatusId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("status_id"))));
                            }
                            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("route_id"))))
                            {
                                order.setRouteId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("route_id"))));
                            }
                            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("route_seq"))))
                            {
                                order.setRouteSeq(Integer.parseInt(cursor.getString(cursor.getColumnIndex("route_seq"))));
                            }
                            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("date"))))
                            {
                                order.setDate(cursor.getString(cursor.getColumnIndex("date")));
                            }
                            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("qty"))))
                            {
                                order.setQuantity(Double.parseDouble(cursor.getString(cursor.getColumnIndex("qty"))));
                            }
                            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("type_id"))))
                            {
                                order.setTypeId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("type_id"))));
                            }
                            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("ord_host_id"))))
                            {
                                order.setOrderHostId(cursor.getString(cursor.getColumnIndex("ord_host_id")));
                            }
                            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("remarks"))))
                            {
                                order.setRemarks(cursor.getString(cursor.getColumnIndex("remarks")));
                            }
                            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("orig_date"))))
                            {
                                order.setOrigDate(cursor.getString(cursor.getColumnIndex("orig_date")));
                            }
                            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("runout_date"))))
                            {
                                order.setRunOutDate(cursor.getString(cursor.getColumnIndex("runout_date")));
                            }
                            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("driver_rt_num"))))
                            {
                                order.setDriverRouteNum(Integer.parseInt(cursor.getString(cursor.getColumnIndex("driver_rt_num"))));
                            }
                            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("driver_id"))))
                            {
                                order.setDriverId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("driver_id"))));
                            }
                            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("unit_price"))))
                            {
                                order.setUnitPrice(Double.parseDouble(cursor.getString(cursor.getColumnIndex("unit_price"))));
                            }
                            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("intraday_status_id"))))
                            {
                                order.setIntradayStatusId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("intraday_status_id"))));
                            }
                            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("fixed_amt"))))
                            {
                                order.setFixedAmount(Double.parseDouble(cursor.getString(cursor.getColumnIndex("fixed_amt"))));
                            }
                            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("special_notes"))))
                            {
                                order.setSpecialNotes(cursor.getString(cursor.getColumnIndex("special_notes")));
                            }

                            // Any text other than exactly "0" sets the fixed flag. The same text
                            // is also stored as the fill type id, so "2" gives flag true and fill
                            // type 2, while "0" leaves the flag at its default and gives fill type
                            // 0.
                            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("fixed_flag"))))
                            {
                                if (!cursor.getString(cursor.getColumnIndex("fixed_flag")).equals("0"))
                                {
                                    order.setFixedFlag(true);
                                }
                                order.setFillTypeId(utils.parseInt(cursor.getString(cursor.getColumnIndex("fixed_flag"))));
                            }
                            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("zone_id"))))
                            {
                                order.setZoneId(cursor.getString(cursor.getColumnIndex("zone_id")));
                            }
                            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("fixed_gal"))))
                            {
                                order.setFixedQty(Double.parseDouble(cursor.getString(cursor.getColumnIndex("fixed_gal"))));
                            }
                            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("product_id"))))
                            {
                                order.setProductId((Integer.parseInt(cursor.getString(cursor.getColumnIndex("product_id")))));
                            }
                            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("dispatch_price"))))
                            {
                                order.setDispatchPrice(cursor.getString(cursor.getColumnIndex("dispatch_price")));
                            }
                            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("urgency_factor"))))
                            {
                                // The value is tested as text but read with getInt. SQLite
                                // converts non-numeric text to 0 instead of throwing.
                                order.setUrgencyFactor(cursor.getInt(cursor.getColumnIndex("urgency_factor")));
                            }
                            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("factor_name"))))
                            {
                                order.setFactorName(cursor.getString(cursor.getColumnIndex("factor_name")));
                            }
                            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("created_date"))))
                            {
                                order.setCreatedDate(cursor.getString(cursor.getColumnIndex("created_date")));
                            }

                            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("skip_contracts"))))
                            {
                                order.setSkipContracts(utils.parseBoolean(cursor.getString(cursor.getColumnIndex("skip_contracts"))));
                            }

                            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("po_number"))))
                            {
                                order.setPurchaseOrderNumber(cursor.getString(cursor.getColumnIndex("po_number")));
                            }

                            orders.add(order);

                        } while (cursor.moveToNext());
                    }
                }
            }
            catch (Exception ex)
            {
                Log.e("DDPro", ex.getMessage(), ex);
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
            return orders;
        }

        /**
         * Returns true only if a row with this id has a status in the list from OrderStatusUtil.
         * That string is appended directly after IN, so it must already be a parenthesised SQL
         * list. Any error also gives false.
         */
        public boolean isOrderStatusFinished(String orderId)
        {
            boolean rtnFlag = false;
            Cursor rtnCursor = null;

            try
            {
                if (!isConnectionOpen())
                {
                    openConnection();
                }
                db = getReadableDatabase();
                String qry = "SELECT * FROM ORDERS WHERE order_id = ? " +
                        "AND status_id IN " + OrderStatusUtil.getFinishedOrderStatusIds();
                // String.valueOf on a null String gives the text "null", so a null id looks for
                // the literal "null" instead of failing.
                rtnCursor = db.rawQuery(qry, new String[]{String.valueOf(orderId)});
                if (rtnCursor != null)
                {
                    if (rtnCursor.moveToFirst())
                    {
                        rtnFlag = true;
                    }
                }
            }
            catch (Exception ex)
            {
                Log.e("DDPro", ex.getMessage(), ex);
            }
            finally
            {
                if (rtnCursor != null)
                {
                    rtnCursor.close();
                }
            }

            return rtnFlag;
        }

        public ArrayList<OrderStatus> getOrderStatuses()
        {
            Cursor rtnCursor = null;
            ArrayList<OrderStatus> orderStatuses = new ArrayList<OrderStatus>();
            try
            {
                if (!isConnectionOpen())
                {
                    openConnection();
                }
                db = getReadableDatabase();

                // Counts orders per status for the current shift only. The shift id is placed into
                // the SQL text, not bound. For example, three orders with status 2 and one with
                // status 5 give two entries, (2, 3) and (5, 1). Statuses with no orders get no
                // entry.
                String qry = "SELECT status_id, count(*) as NUM_ORDERS " +
                        " FROM orders " +
                        " WHERE shift_id = " + SharedPrefsUtils.Driver.getShiftId() +
                        " GROUP BY status_id";
                rtnCursor = db.rawQuery(qry, null);
                if (rtnCursor != null)
                {
                    if (rtnCursor.moveToFirst())
                    {
                        do
                        {
                            OrderStatus orderStatus = new OrderStatus();
                            // Orders with a null status_id are grouped into one row whose status
                            // is left unset, while its count is still recorded.
                            if (!utils.isValNullOrEmpty(rtnCursor.getString(rtnCursor.getColumnIndex("status_id"))))
                            {
                                orderStatus.setOrderStatusId(rtnCursor.getString(rtnCursor.getColumnIndex("status_id")));
                            }
                            // count(*) is never null, so this parse only fails if the column is
                            // missing.
                            orderStatus.setNumOrders(Integer.parseInt(rtnCursor.getString(rtnCursor.getColumnIndex("NUM_ORDERS"))));
                            orderStatuses.add(orderStatus);
                        }
                        while (rtnCursor.moveToNext());
                    }
                }
            }
            catch (Exception ex)
            {
                Log.e("DDPro", ex.getMessage(), ex);
            }
            finally
            {
                if (rtnCursor != null)
                {
                    rtnCursor.close();
                }
            }

            return orderStatuses;
        }

        public ArrayList<OrdersHistory> getOrderHistoryDetails(String orderId)
        {
            Cursor rtnCursor = null;
            ArrayList<OrdersHistory> ordersHistory = new ArrayList<OrdersHistory>();
            try
            {
                if (!isConnectionOpen())
                {
                    openConnection();
                }
                db = getReadableDatabase();

                // Rows come back with the largest date first, in SQLite's ordering of the stored
                // values.
                String qry = "SELECT * FROM orders_history WHERE order_id = ? ORDER BY date DESC";
                rtnCursor = db.rawQuery(qry, new String[]{String.valueOf(orderId)});
                if (rtnCursor != null)
                {
                    if (rtnCursor.moveToFirst())
                    {
                        do
                        {
                            OrdersHistory ordHistObj = new OrdersHistory();
                            if (!utils.isValNullOrEmpty(rtnCursor.getString(rtnCursor.getColumnIndex("driver"))))
                            {
                                ordHistObj.setDriverName(rtnCursor.getString(rtnCursor.getColumnIndex("driver")));
                            }
                            if (!utils.isValNullOrEmpty(rtnCursor.getString(rtnCursor.getColumnIndex("delivered_gallons"))))
                            {
                                ordHistObj.setDeliveredQty(rtnCursor.getString(rtnCursor.getColumnIndex("delivered_gallons")));
                            }
                            if (!utils.isValNullOrEmpty(rtnCursor.getString(rtnCursor.getColumnIndex("date"))))
                            {
                                ordHistObj.setDateDelivered(rtnCursor.getString(rtnCursor.getColumnIndex("date")));
                            }
                            if (!utils.isValNullOrEmpty(rtnCursor.getString(rtnCursor.getColumnIndex("delivered_perc"))))
                            {
                                ordHistObj.setDeliveredPerc(rtnCursor.getString(rtnCursor.getColumnIndex("delivered_perc")));
                            }
                            ordersHistory.add(ordHistObj);
                        }
                        while (rtnCursor.moveToNext());
                    }
                }
            }
            catch (Exception ex)
            {
                Log.e("DDPro", ex.getMessage(), ex);
            }
            finally
            {
                if (rtnCursor != null)
                {
                    rtnCursor.close();
                }
            }
            return ordersHistory;
        }

        /**
         * Returns true only when at least one row changed. With CONFLICT_IGNORE, a constraint
         * conflict skips the change and reports 0 rows instead of throwing.
         */
        public boolean updateOrder(ContentValues values, String orderId)
        {
            boolean rtnFlag = false;
            int rowsAffected = 0;

            try
            {
                if (!isConnectionOpen())
                {
                    openConnection();
                }
                db = getWritableDatabase();

                rowsAffected = db.updateWithOnConflict("orders", values, "order_id = ?", new String[]{orderId}, SQLiteDatabase.CONFLICT_IGNORE);

                if (rowsAffected > 0)
                {
                    rtnFlag = true;
                }
            }
            catch (Exception ex)
            {
                Log.e("DDPro", ex.getMessage(), ex);
            }

            return rtnFlag;
        }

        /**
         * Inserts a mobile order. When the insert is ignored because of a conflict,
         * the existing row with the same order id is updated instead.
         */
        public boolean insertUpdateMobileOrder(Order mobileOrder)
        {
            boolean rtnFlag = false;
            int rowsAffected = 0;
            long rowsInserted = 0;

            try
            {
                if (!isConnectionOpen())
                {
                    openConnection();
                }
                db = getWritableDatabase();

                // Both orig_date and date come from the stored login time, not the current time.
                String loginDate = SharedPrefsUtils.Login.getLoggedInDateTime();
                ContentValues values = new ContentValues();
                values.put("order_id", mobileOrder.getOrderId());
                // updateMobileOrderRefresh finds rows by mobile_ord_id, so it must stay equal to
                // the id stored here.
                values.put("mobile_ord_id", mobileOrder.getOrderId());
                values.put("account_id", mobileOrder.getAccountId());
                values.put("route_id", mobileOrder.getRouteId());
                values.put("remarks", "offline order");
                values.put("orig_date", loginDate);
                values.put("date", loginDate);
                values.put("qty", mobileOrder.getQuantity());
                values.put("intraday_status_id", mobileOrder.getIntradayStatusId());
                values.put("status_id", "3");
                values.put("ord_host_id", mobileOrder.getAccountId());
                values.put("route_seq", "0");
                values.put("type_id", mobileOrder.getTypeId());
                values.put("driver_rt_num", "1");
                values.put("driver_id", mobileOrder.getDriverId());
                values.put("zone_id", mobileOrder.getZoneId());
                values.put("fixed_flag", "0");
                values.put("fixed_amt", "0");
                values.put("fixed_gal", "0");
                values.put("product_id", mobileOrder.getProductId());
                values.put("shift_id", mobileOrder.getShiftId());
                values.put("factor_name", mobileOrder.getFactorName());
                values.put("urgency_factor", mobileOrder.getUrgencyFactor());
                values.put("skip_contracts", "0");

                // This returns the new row id, not a count. It is -1 when nothing was inserted.
                rowsInserted = db.insertWithOnConflict("orders", null, values, SQLiteDatabase.CONFLICT_IGNORE);

                if (rowsInserted == -1)
                {
                    // The fallback update uses the same values, so the existing row is overwritten
                    // with every field above, including status_id "3".
                    rowsAffected = db.update("orders", values, "order_id = ?", new String[]{mobileOrder.getOrderId()});
                }

                // A successful insert returns a positive row id, so either path reports true only
                // when a row was written.
                if (rowsInserted > 0 || rowsAffected > 0)
                {
                    rtnFlag = true;
                }
            }
            catch (Exception ex)
            {
                Log.e("DDPro", ex.getMessage(), ex);
            }

            return rtnFlag;
        }

        public boolean insertUpdateOrdersRefresh(ContentValues orderValues)
        {
            boolean rtnFlag = false;
            int rowsAffected = 0;
            long rowsInserted = 0;

            try
            {
                if (!isConnectionOpen())
                {
                    openConnection();
                }
                db = getWritableDatabase();

                // A newly inserted row returns true at once. Only an ignored insert goes on to the
                // update below.
                rowsInserted = db.insertWithOnConflict("orders", null, orderValues, SQLiteDatabase.CONFLICT_IGNORE);

                if (rowsInserted == -1)
                {
                    // A refreshed status of 3 or 12 does not overwrite the stored status
                    if (orderValues.containsKey("status_id") &&
                            ("3".equals((String) orderValues.get("status_id")) ||
                                    "12".equals((String) orderValues.get("status_id"))))
                    {
                        // This removes the key from the caller's ContentValues, so the caller sees
                        // status_id missing after this call.
                        orderValues.remove("status_id");
                    }

                    // Rows whose status is 4 or 7 are left unchanged by this update.
                    rowsAffected = db.updateWithOnConflict("orders", orderValues, "status_id != 4 AND status_id != 7",
                            null, SQLiteDatabase.CONFLICT_IGNORE);

                    // If no row matched, the method returns false even though the data was already
                    // present.
                    if (rowsAffected > 0)
                    {
                        rtnFlag = true;
                    }
                }
                else
                {
                    rtnFlag = true;
                }
            }
            catch (Exception ex)
            {
                Log.e("DDPro", ex.getMessage(), ex);
            }

            return rtnFlag;
        }

        public boolean updateMobileOrderRefresh(ContentValues mobileOrderValues)
        {
            boolean rtnFlag = false;
            int rowsAffected = 0;

            try
            {
                if (!isConnectionOpen())
                {
                    openConnection();
                }
                db = getWritableDatabase();

                rowsAffected = 0;

                // Same status rule as the order refresh. The removal also changes the caller's
                // ContentValues.
                if (mobileOrderValues.containsKey("status_id") && ("3".equals(mobileOrderValues.getAsString("status_id")) ||
                        "12".equals(mobileOrderValues.getAsString("status_id"))))
                {
                    mobileOrderValues.remove("status_id");
                }

                // order_id is dropped so the update cannot change it. mobile_ord_id stays in the
                // values and is also read for the WHERE argument.
                mobileOrderValues.remove("order_id");

                // If mobile_ord_id is absent, getAsString gives null. Android rejects a null bind
                // argument with an exception, so the method returns false.
                rowsAffected = db.updateWithOnConflict("orders", mobileOrderValues,
                        "mobile_ord_id = ? AND status_id != 4 AND status_id != 7",
                        new String[]{mobileOrderValues.getAsString("mobile_ord_id")}, SQLiteDatabase.CONFLICT_IGNORE);

                if (rowsAffected > 0)
                {
                    rtnFlag = true;
                }
            }
            catch (Exception ex)
            {
                Log.e("DDPro", ex.getMessage(), ex);
            }

            return rtnFlag;
        }

        /**
         * Returns "" when no row matches or an error occurs, and null when the stored
         * mobile_ord_id is null.
         */
        public String getMobileId(String orderId)
        {
            String mobileId = "";
            Cursor rtnCursor = null;

            try
            {
                if (!isConnectionOpen())
                {
                    openConnection();
                }
                db = getReadableDatabase();

                String qry = "SELECT mobile_ord_id FROM orders WHERE order_id = ?";
                rtnCursor = db.rawQuery(qry, new String[]{String.valueOf(orderId)});
                // If the cursor is null, this throws and is caught, so the method returns "".
                if (rtnCursor.moveToFirst() && rtnCursor.getCount() > 0)
                {
                    mobileId = rtnCursor.getString(rtnCursor.getColumnIndex("mobile_ord_id"));
                }
            }
            catch (Exception ex)
            {
                Log.e("DDPro", ex.getMessage(), ex);
            }
            finally
            {
                if (rtnCursor != null)
                {
                    rtnCursor.close();
                }
            }

            return mobileId;
        }

        /**
         * A false result may also come from a logged error, so false does not prove the order is
         * absent.
         */
        public boolean doesOrderExist(String orderId)
        {
            boolean rtnFlag = false;
            Cursor rtnCursor = null;

            try
            {
                if (!isConnectionOpen())
                {
                    openConnection();
                }
                db = getReadableDatabase();

                String qry = "SELECT * FROM orders WHERE order_id = ?";
                rtnCursor = db.rawQuery(qry, new String[]{String.valueOf(orderId)});
                // moveToFirst already fails on an empty result, so the count test never changes
                // the outcome.
                if (rtnCursor != null && rtnCursor.moveToFirst() && rtnCursor.getCount() > 0)
                {
                    rtnFlag = true;
                }
                else
                {
                    rtnFlag = false;
                }
            }
            catch (Exception ex)
            {
                Log.e("DDPro", ex.getMessage(), ex);
            }
            finally
            {
                if (rtnCursor != null)
                {
                    rtnCursor.close();
                }
            }

            return rtnFlag;
        }

        /**
         * Same lookup as doesOrderExist but by mobile_ord_id. Errors also give false.
         */
        public boolean doesOrderExistWithMobileId(String mobileOrderId)
        {
            boolean rtnFlag = false;
            Cursor rtnCursor = null;

            try
            {
                if (!isConnectionOpen())
                {
                    openConnection();
                }
                db = getReadableDatabase();

                String qry = "SELECT * FROM orders WHERE mobile_ord_id = ?";
                rtnCursor = db.rawQuery(qry, new String[]{String.valueOf(mobileOrderId)});
                if (rtnCursor != null && rtnCursor.moveToFirst() && rtnCursor.getCount() > 0)
                {
                    rtnFlag = true;
                }
                else
                {
                    rtnFlag = false;
                }
            }
            catch (Exception ex)
            {
                Log.e("DDPro", ex.getMessage(), ex);
            }
            finally
            {
                if (rtnCursor != null)
                {
                    rtnCursor.close();
                }
            }

            return rtnFlag;
        }
    }
}
