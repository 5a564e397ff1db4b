package solvavia.vertrax.com.solvavia.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.model.SDOrder;
import solvavia.vertrax.com.solvavia.print.model.DeliveryTripTicket;
import solvavia.vertrax.com.solvavia.print.model.DeliveryTripTicketDateTimeSortComparator;
import solvavia.vertrax.com.solvavia.state.model.Order;
import solvavia.vertrax.com.solvavia.state.model.OrderAdditionalFee;
import solvavia.vertrax.com.solvavia.state.model.OrderContract;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.type.ActionTypeUtil;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * SQLite helper for order state. The DAO classes below are inner, not static, so each needs a
 * StateDB instance, as in stateDB.new OrderDAO(). They share this helper's connection and its db
 * field.
 */
public class StateDB extends SQLiteOpenHelper {

    /**
     * Every DAO method below replaces this handle with a readable or writable database before it
     * runs a query. Code that reads db directly gets whichever handle was set last.
     */
    public SQLiteDatabase db;

    /************************  BEGIN - Order Additional Fee Section  ************************/

    public class OrderAdditionalFeeDAO {

        private OrderAdditionalFee getOrderAdditionalFee(Cursor cursor) {

            OrderAdditionalFee orderAdditionalFee = new OrderAdditionalFee();

            // If a read fails part way, the fields already set are kept and the partly filled
            // object is still returned.
            try {

                // Each column is first checked as text, so a null or empty value leaves the field
                // at its model default instead of being read as a number.
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("add_fee_id")))) {
                    orderAdditionalFee.setAdditionalFeeId(cursor.getInt(cursor.getColumnIndex("add_fee_id")));
                }

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("order_id")))) {
                    orderAdditionalFee.setOrderId(cursor.getInt(cursor.getColumnIndex("order_id")));
                }

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("fee_amt")))) {
                    orderAdditionalFee.setFee(cursor.getDouble(cursor.getColumnIndex("fee_amt")));
                }

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("fee_amt_override")))) {
                    orderAdditionalFee.setOverrideFee(cursor.getDouble(cursor.getColumnIndex("fee_amt_override")));
                }

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("description")))) {
                    orderAdditionalFee.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                }

            } catch (Exception ex) {

                Log.e("DDPro", ex.getMessage(), ex);
            }

            return orderAdditionalFee;
        }

        /**
         * Returns an empty list, never null, when the order has no fees or the query fails.
         */
        public ArrayList<OrderAdditionalFee> getOrderAdditionalFees(String orderId) {

            ArrayList<OrderAdditionalFee> orderAdditionalFees = new ArrayList<OrderAdditionalFee>();
            Cursor cursor = null;

            try {

                String qry = "SELECT *  FROM order_additional_fee" +
                        " WHERE order_id = ? ";

                if (!StateDB.this.isConnectionOpen()) {

                    StateDB.this.openConnection();
                }

                StateDB.this.db = StateDB.this.getReadableDatabase();
                cursor = StateDB.this.db.rawQuery(qry, new String[]{orderId});

                if (cursor != null && cursor.moveToFirst()) {

                    do {

                        orderAdditionalFees.add(getOrderAdditionalFee(cursor));
                    } while (cursor.moveToNext());
                }

            } catch (Exception ex) {

                Log.e("DDPro", ex.getMessage(), ex);
            } finally {

                if (cursor != null) {

                    cursor.close();
                }
            }

            return orderAdditionalFees;
        }

        public boolean insertUpdateOrderAdditionalFees(ArrayList<OrderAdditionalFee> orderAdditionalFees) {

            boolean rtnFlag = false;

            try {

                ContentValues values;
                long inserted;

                if (!StateDB.this.isConnectionOpen()) {

                    StateDB.this.openConnection();
                }

                StateDB.this.db = StateDB.this.getWritableDatabase();

                for (OrderAdditionalFee ordAddFee : orderAdditionalFees) {

                    values = new ContentValues();
                    values.put("add_fee_id", ordAddFee.getAdditionalFeeId());
                    values.put("order_id", ordAddFee.getOrderId());
                    values.put("fee_amt", ordAddFee.getFee());
                    values.put("fee_amt_override", ordAddFee.getOverrideFee());
                    values.put("description", ordAddFee.getDescription());

                    // With CONFLICT_IGNORE, a row that breaks a constraint makes the insert return
                    // -1 instead of throwing. The same values are then written with an update.
                    inserted = db.insertWithOnConflict("order_additional_fee", null, values, SQLiteDatabase.CONFLICT_IGNORE);

                    if (inserted == -1) {

                        inserted = db.updateWithOnConflict("order_additional_fee", values, null, null, SQLiteDatabase.CONFLICT_IGNORE);
                    }

                    // inserted holds either a new row id or an updated row count, so any positive
                    // value means something was written. The result is true if at least one fee in
                    // the list was written, and false for an empty list or an error.
                    if (inserted > 0) {

                        rtnFlag = true;
                    }
                }

            } catch (Exception ex) {

                Log.e("DDPro", ex.getMessage(), ex);
            }

            return rtnFlag;
        }
    }
    /************************  END - Order Additional Fee Section  ************************/

	/************************  BEGIN - Order Contract Section   ************************/
	
	public class OrderContractDAO {
		
		private OrderContract getOrderContract(Cursor cursor) {
			
			OrderContract orderContract = new OrderContract();
            
            try {

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("order_id")))) {
                    SDOrder sdOrder = new SDOrder();
                    sdOrder.setOrderId(cursor.getInt(cursor.getColumnIndex("order_id")));
                    orderContract.setOrder(sdOrder);
                }

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("contract_id")))) {

                    orderContract.setContractHostId(cursor.getString(cursor.getColumnIndex("contract_id")));
                }

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("seq_number")))) {
                	
                	orderContract.setSequenceNumber(utils.parseInt(cursor.getString(cursor.getColumnIndex("seq_number"))));
                }

            } catch (Exception ex) {

                Log.e("DDPro", ex.getMessage(), ex);
            }
			
			return orderContract;
		}
		
		public ArrayList<OrderContract> getOrderContracts(String orderId) {
		
			ArrayList<OrderContract> orderContracts = new ArrayList<OrderContract>();
	        Cursor cursor = null;			
			
			try {

                // Rows come back in ascending seq_number order, and the list keeps that order.
                String qry = "SELECT *  FROM order_contract" +
                        " WHERE order_id = ? " +
                        " ORDER BY seq_number ASC ";

                if (!StateDB.this.isConnectionOpen()) {

                    StateDB.this.openConnection();
                }

                StateDB.this.db = StateDB.this.getReadableDatabase();
                cursor = StateDB.this.db.rawQuery(qry, new String[]{orderId});

                if (cursor != null && cursor.moveToFirst()) {

                    do {

                        orderContracts.add(getOrderContract(cursor));
                    } while (cursor.moveToNext());
                }

            } catch (Exception ex) {

                Log.e("DDPro", ex.getMessage(), ex);
            } finally {

                if (cursor != null) {

                    cursor.close();
                }
            }			
			
			return orderContracts;
		}
		
	    public boolean insertUpdateOrderContracts(ArrayList<OrderContract> orderContracts) {

            boolean rtnFlag = false;

            try {

                ContentValues values;
                long inserted;

                if (!StateDB.this.isConnectionOpen()) {

                    StateDB.this.openConnection();
                }

                StateDB.this.db = StateDB.this.getWritableDatabase();

                for (OrderContract orderContract: orderContracts) {

                    values = new ContentValues();
                    // Each contract must carry an order. A null order throws, and that ends the
                    // loop: contracts before it stay written and the rest are skipped.
                    values.put("order_id", orderContract.getOrder().getOrderId());
                    values.put("contract_id", orderContract.getContractHostId());
                    values.put("seq_number", orderContract.getSequenceNumber());                    
                    
                    inserted = db.insertWithOnConflict("order_contract", null, values, SQLiteDatabase.CONFLICT_IGNORE);

                    if (inserted == -1) {

                        inserted = db.updateWithOnConflict("order_contract", values, null, null, SQLiteDatabase.CONFLICT_IGNORE);
                    }

                    if (inserted > 0) {

                        rtnFlag = true;
                    }
                }

            } catch (Exception ex) {

                Log.e("DDPro", ex.getMessage(), ex);
            }

            return rtnFlag;			
	    }
	}
	
	/************************  END - Order Contract Section   ************************/
	
	/************************  BEGIN- Order Section   ************************/

	public class OrderDAO {
		
		public ArrayList<Order> getAllOrders() {
			
			ArrayList<Order> orderList = new ArrayList<Order>();
            Cursor cursor;

            try {

                // route_seq is cast to an integer so stops sort numerically: "10" comes after "9",
                // not between "1" and "2". The LIKE with wildcards on both sides matches any route
                // date that contains the logged-in date, so a stored date followed by a time still
                // matches.
                String qry = "SELECT DISTINCT CAST(O.route_seq as integer) route_seq_int, O.order_id as order_id, O.* " +
                		" FROM Orders o INNER JOIN Route r on o.route_id = r.route_id " +
                		" WHERE R.date like '%" + DateTimeUtils.getDateFromDateTimeStr(SharedPrefsUtils.Login.getLoggedInDateTime()) + "%' " +
                		" ORDER BY driver_rt_num, route_seq_int";

                if (!StateDB.this.isConnectionOpen()) {

                    StateDB.this.openConnection();
                }

                StateDB.this.db = StateDB.this.getReadableDatabase();
                cursor = StateDB.this.db.rawQuery(qry, null);
                orderList = getOrders(cursor);

            } catch (Exception ex) {

                Log.e("DDPro", ex.getMessage(), ex);
            }

			return orderList;
		}
		
		public ArrayList<Order> getUnfinishedOrders() {
			
			ArrayList<Order> orderList = new ArrayList<Order>();
            Cursor cursor;

            try {

                // An order is returned if it has status_id 3 or lower together with a flagged
                // Delivery or No Delivery action, or if it has any action whose actionFlag is '0'.
                // AND binds tighter than OR, and the inner parentheses keep the first group
                // together. Unlike getAllOrders, this query has no route date filter.
                String qry = "SELECT DISTINCT CAST(O.route_seq as integer) route_seq_int, O.order_id as order_id, O.* " + 
                		" FROM ORDERS AS O JOIN ACTION AS A " +
                		" ON O.order_id = A.order_id " +
                		" WHERE (" +
                			"O.status_id " + " <= 3 " +
                			" AND A.actionFlag = '1' " +
                			" AND (A.actionName = 'Delivery'" +
                			" OR A.actionName = 'No Delivery'" +
                			" )" +
                		")  OR (A.actionFlag = '0')" +
                		"  ORDER BY O.driver_rt_num, route_seq_int";

                if (!StateDB.this.isConnectionOpen()) {

                    StateDB.this.openConnection();
                }

                StateDB.this.db = StateDB.this.getReadableDatabase();
                cursor = StateDB.this.db.rawQuery(qry, null);
                orderList = getOrders(cursor);

            } catch (Exception ex) {

                Log.e("DDPro", ex.getMessage(), ex);
            }

			return orderList;
		}
		
		/**
		 * True when at least one action row for the order has actionFlag 0. It is false when no
		 * such row exists or the query fails.
		 */
		public boolean isOrderUnfinished(String orderId) {
					
			boolean rtnFlag = false;
	        Cursor cursor = null;
		
			try {

                String qry = "SELECT * FROM Action WHERE actionFlag = 0 AND order_id = ? ";

                if (!StateDB.this.isConnectionOpen()) {

                    StateDB.this.openConnection();
                }

                StateDB.this.db = StateDB.this.getReadableDatabase();
                cursor = StateDB.this.db.rawQuery(qry, new String[]{orderId});

                if (cursor != null && cursor.moveToFirst()) {

                    rtnFlag = true;
                }
            } catch (Exception ex) {

                Log.e("DDPro", ex.getMessage(), ex);
            } finally {

                if (cursor != null) {

                    cursor.close();
                }
            }			
			
			return rtnFlag;
		}
		
		/**
		 * The clause is placed right after the join and is followed by " AND R.date ...". It must
		 * therefore start with WHERE and hold a complete condition, for example " WHERE
		 * o.status_id = 4 ".
		 */
		public ArrayList<Order> getOrdersByStatusIdClause(String ordersStatusWhereClause) {
			
			ArrayList<Order> orderList = new ArrayList<Order>();
            Cursor cursor;

            try {

                String qry = "SELECT DISTINCT CAST(O.route_seq as integer) route_seq_int, O.order_id as order_id, O.* " +
                		" FROM Orders o INNER JOIN Route r on o.route_id = r.route_id " +
                		ordersStatusWhereClause +
                		" AND R.date like '%" + DateTimeUtils.getDateFromDateTimeStr(SharedPrefsUtils.Login.getLoggedInDateTime()) + "%' " +
                		" ORDER BY driver_rt_num, route_seq_int";

                if (!StateDB.this.isConnectionOpen()) {

                    StateDB.this.openConnection();
                }

                StateDB.this.db = StateDB.this.getReadableDatabase();
                cursor = StateDB.this.db.rawQuery(qry, null);
                orderList = getOrders(cursor);

            } catch (Exception ex) {

                Log.e("DDPro", ex.getMessage(), ex);
            }

			return orderList;
		}
		
		/**
		 * The count is the number of rows in the cursor, with routeId compared as quoted text. It
		 * returns 0 if the query fails.
		 */
		public int getNumberOfOrdersAssignedToRoute(int routeId) {
			
			int orderRouteCount = 0;
            Cursor cursor;

            try {

                if (!StateDB.this.isConnectionOpen()) {

                    StateDB.this.openConnection();
                }

                StateDB.this.db = StateDB.this.getReadableDatabase();
                cursor = StateDB.this.db.rawQuery("SELECT * FROM orders" +
                		" WHERE route_id = " + "\'" + routeId + "\'", null);
                orderRouteCount = cursor.getCount();

            } catch (Exception ex) {

                Log.e("DDPro", ex.getMessage(), ex);
            }

			return orderRouteCount;			
		}
		
		/**
		 * Returns a new empty Order, never null, when no row matches or the query fails. If more
		 * than one row matches, the first one is used.
		 */
		public Order getOrderDetails(String orderId) {

			Order order = new Order();
            Cursor cursor;
            ArrayList<Order> orders;

            try {

                if (!StateDB.this.isConnectionOpen()) {

                    StateDB.this.openConnection();
                }

                StateDB.this.db = StateDB.this.getReadableDatabase();
                cursor = StateDB.this.db.rawQuery("SELECT * FROM orders" +
                		" WHERE order_id = ?", new String[]{orderId});
                orders = getOrders(cursor);

                if (orders.size() > 0) {

                    order = orders.get(0);
                }

            } catch (Exception ex) {

                Log.e("DDPro", ex.getMessage(), ex);
            }

			return order;
		}		
	}
	/************************  END - Order Section   ************************/

    public class DeliveryDAO {

        /**
         * Adds up qty_delivered over all trip ticket records, parsed from text. For example,
         * "12.5" and "7.5" give 20.0. A value that is not numeric throws, and the total gathered
         * up to that row is returned.
         */
        public double getTotalQtyDelivered(){
            double galsDelivered = 0.0;
            Cursor cursor = null;

            try {
                cursor = getDeliveryTripTicketRecords();

                if (cursor != null && cursor.moveToFirst()) {

                    do {
                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("qty_delivered")))) {
                            galsDelivered += Double.parseDouble(cursor.getString(cursor.getColumnIndex("qty_delivered")));
                        }

                    } while (cursor.moveToNext());
                }
            } catch (Exception ex) {

                Log.e("DDPro", ex.getMessage(), ex);
            } finally {

                if (cursor != null) {

                    cursor.close();
                }
            }
            return galsDelivered;
        }

        /**
         * Builds one ticket per trip record and then sorts them by delivery date-time. Returns an
         * empty list when there are no records.
         */
        public ArrayList<DeliveryTripTicket> getDeliveryTripDetails() {

            ArrayList<DeliveryTripTicket> deliveryTrips = new ArrayList<DeliveryTripTicket>();

            Cursor cursor = null;

            try {

                cursor = getDeliveryTripTicketRecords();


                if (cursor != null && cursor.moveToFirst()) {

                    do {
                        DeliveryTripTicket dTrip = new DeliveryTripTicket();

                        // Populate the customer name
                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("cust_name")))) {
                            dTrip.setCustName(cursor.getString(cursor.getColumnIndex("cust_name")));
                        }

                        // Populate the customer account Id
                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("account_id")))) {
                            dTrip.setAccountId(cursor.getString(cursor.getColumnIndex("account_id")));
                        }

                        // Populate the Payment amount
                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("payment_total")))) {
                            dTrip.setPaymentAmt(cursor.getString(cursor.getColumnIndex("payment_total")));
                        }

                        // Populate the delivery date time
                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("START_TIME")))) {
                            // START_TIME feeds two fields: the time part for display and the full
                            // date-time, which the sort below uses.
                            dTrip.setStartDeliveryTime(DateTimeUtils.getTimeFromDateTimeStr(cursor.getString
                                    (cursor.getColumnIndex("START_TIME"))));

                            dTrip.setStartDateTime(DateTimeUtils.convertDateTimeStringToDateTime(cursor.getString
                                    (cursor.getColumnIndex("START_TIME"))));
                        }

                        // Populate the Delivered quantity
                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("QTY")))) {
                            dTrip.setDeliveredQty(cursor.getString(cursor.getColumnIndex("QTY")));
                        }

                        // Populate the Delivered amount
                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("TOTAL_AMT")))) {
                            dTrip.setDeliveredAmt(cursor.getString(cursor.getColumnIndex("TOTAL_AMT")));
                        }

                        // Populate the BULK Delivered quantity
                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("qty_delivered")))) {
                            dTrip.setBulkQty(cursor.getString(cursor.getColumnIndex("qty_delivered")));
                        }

                        // Populate the BULK Delivered amount
                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("total_charge")))) {
                            dTrip.setBulkAmt(cursor.getString(cursor.getColumnIndex("total_charge")));
                        }

                        // Populate the PUMPOUT quantity
                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("pump_out_qty")))) {
                            dTrip.setPumpOutQty(cursor.getString(cursor.getColumnIndex("pump_out_qty")));
                        }

                        // Populate the PUMPOUT amount
                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("total_amount")))) {
                            dTrip.setPumpOutAmt(cursor.getString(cursor.getColumnIndex("total_amount")));
                        }

                        // Populate the TANK TEST/Is tank leak success?
                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("success")))) {
                            // Only "1" counts as a passed leak test. Any other non-empty value
                            // gives "No", and a null or empty value leaves the field unset.
                            if ((cursor.getString(cursor.getColumnIndex("success"))).equals("1")) {
                                dTrip.setIsLeakTestSuccess("Yes");
                            } else {
                                dTrip.setIsLeakTestSuccess("No");
                            }
                        }

                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("action_type_id")))) {
                            dTrip.setActionTypeId(cursor.getInt(cursor.getColumnIndex("action_type_id")));
                        } else {
                            //Default to Bulk delivery
                            dTrip.setActionTypeId(ActionTypeUtil.getActionTypeId(ActionTypeUtil.TYPE.BULK));
                        }
                        // tank_id_used stays unset when the column is null or empty.
                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("tank_id_used")))) {
                            dTrip.setTankIdUsed(cursor.getInt(cursor.getColumnIndex("tank_id_used")));
                        }

                        // If a row throws before this point, the loop ends and the tickets already
                        // built are returned without being sorted.
                        deliveryTrips.add(dTrip);

                    } while (cursor.moveToNext());

                    // Sort Delivery Trip Tickets by their delivery date-time values
                    Collections.sort(deliveryTrips, new DeliveryTripTicketDateTimeSortComparator());

                }

            } catch (Exception ex) {

                Log.e("DDPro", ex.getMessage(), ex);

            } finally {

                if (cursor != null) {

                    cursor.close();
                }

            }

            return deliveryTrips;
        }
    }
}
