/*
 * Builds one string map per order from the local state database, for a ticket list to display.
 * getTicketsInfoListMaps asks getOrdersDetails for orders of a status type, and that method calls
 * one of the getNum* counters. Each counter replaces the shared ordersList field with a fresh
 * query result and returns its size. getOrdersDetails then hands that field back. Each order's
 * fields are copied into a map, and the order's action rows then add "1"/"0" flags for payment,
 * leak test, meter reading, cylinder exchange and pump-out.
 */
package solvavia.vertrax.com.solvavia.utility.view.model;

import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.state.model.Action;
import solvavia.vertrax.com.solvavia.state.model.Order;
import solvavia.vertrax.com.solvavia.utility.type.OrderStatusUtil;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.ArrayList;
import java.util.HashMap;

public class TicketsListObj {

    /**
     * Result of the most recent getNum* query; each counter replaces it rather than appending, so
     * it always reflects the last query run on this instance.
     */
    ArrayList<Order> ordersList = new ArrayList<>();

    /**
     * Map keys shared with code that reads the ticket maps; the five *_STAT keys are present only
     * when the order has an action row with the matching name.
     */
    public class TICKET_ITEMS {
        public static final String PAY_STAT = "payment_status";
        public static final String LEAK_STAT = "leak_status";
        public static final String METER_STAT = "meter_status";
        public static final String CYLINDER_STAT = "cylinder_status";
        public static final String PUMPOUT_STAT = "pumpout_status";
        public static final String COD = "cod";
        public static final String ORD_STAT_LABEL = "ord_status_label";
    }

    /**
     * Filter codes for getTicketsInfoListMaps; any value other than 1 to 4, ALL included, takes
     * the all-orders query.
     */
    public class TICKET_STATUSES {
        public static final int ALL = 0;
        public static final int OPEN = 1;
        public static final int FINISHED = 2;
        public static final int UNFINISHED = 3;
        public static final int HELDCANRET = 4;
    }

    public TicketsListObj() {
    }

    /**
     * Returns maps in the order the DAO returned the orders. Any exception is logged and the maps
     * built up to that point are returned, so a failure gives a shorter list rather than an error.
     */
    public ArrayList<HashMap<String, String>> getTicketsInfoListMaps(
            int orderStatusType) {

        ArrayList<HashMap<String, String>> ticketDataMapList = new ArrayList<HashMap<String, String>>();

        try {
            // Get orders from database
            ArrayList<Order> ordersList = getOrdersDetails(orderStatusType);

            for (Order order : ordersList) {
                String custCODStatus = "";
                HashMap<String, String> ticketDataMap;

                ticketDataMap = new HashMap<String, String>();

                // calculate routeAndSequenceNum
                String routeAndSequenceNum = String.valueOf(order
                        .getRouteSeqNum());

                // Prefixes the driver route when it parses above zero: route "3" with sequence 12
                // gives "3:12", while route "0" leaves just "12".
                if (utils.parseInt(order.getDriverRouteNum()) > 0)
                    routeAndSequenceNum = order.getDriverRouteNum() + ":"
                            + routeAndSequenceNum;

                // Numbers are stored via String.valueOf; object fields such as remarks go in
                // directly, and HashMap accepts null values.
                ticketDataMap.put("status_id",
                        String.valueOf(order.getStatusId()));

                ticketDataMap.put("account_id",
                        order.getAccountId());

                ticketDataMap
                        .put("route_seq", routeAndSequenceNum);

                // getsAccount() is dereferenced for every account field; if it returns null, the
                // exception ends the whole loop, not just this order.
                ticketDataMap.put("cust_name",
                        order.getsAccount().getCustomerName());

                ticketDataMap.put("full_address",
                        order.getsAccount().getFullAddress());

                ticketDataMap.put("city",
                        order.getsAccount().getCity());

                ticketDataMap.put("remarks",
                        order.getRemarks());

                ticketDataMap.put("notes",
                        order.getsAccount().getNotes());

                ticketDataMap.put("qty",
                        String.valueOf(order.getQuantity()));

                ticketDataMap.put("product_name",
                        order.getsAccount().getProductName());

                ticketDataMap.put(TICKET_ITEMS.COD,
                        custCODStatus);

                ticketDataMap.put("type_id",
                        String.valueOf(order.getTypeId()));

                ticketDataMap.put("order_id",
                        String.valueOf(order.getOrderId()));

                // The label is looked up from the same status id stored under "status_id".
                ticketDataMap.put(TICKET_ITEMS.ORD_STAT_LABEL,
                        OrderStatusUtil.getOrderStatusLabel(String
                                .valueOf(order.getStatusId())));

                ticketDataMap.put("urgency_factor",
                        String.valueOf(order.getUrgencyFactor()));

                ticketDataMap.put("factor_name",
                        order.getFactorName());

                ticketDataMap.put("created_date",
                        order.getCreatedDate());

                ticketDataMap.put("intraday_status_id",
                        String.valueOf(order.getIntradayStatusId()));

                ticketDataMap.put("acct_id",
                        String.valueOf(order.getsAccount().getAcctId()));

                ticketDataMap.put("branch_id",
                        String.valueOf(order.getsAccount().getBranchId()));

                ticketDataMap.put("branch_name",
                        order.getsAccount().getBranchName());

                // Added before the flags are set; the later puts still show up because the list
                // holds this same map object.
                ticketDataMapList.add(ticketDataMap);

                // One database query per order, so building the list costs one extra lookup per
                // ticket.
                ArrayList<Action> actions = SolvaViaApp.stateDbConn.actionDAO.getActionStatuses(
                        order.getOrderId());

                // Names must match exactly, case included. If two actions share a name, the later
                // one in the list overwrites the earlier flag.
                for (int i = 0; i < actions.size(); i++) {

                    if (actions.get(i).getActionName().equals(
                            "PaymentReceipt")) {
                        if (actions.get(i).isActionFlagSet())
                            ticketDataMap.put(
                                    TicketsListObj.TICKET_ITEMS.PAY_STAT,
                                    "1");
                        else
                            ticketDataMap.put(
                                    TicketsListObj.TICKET_ITEMS.PAY_STAT,
                                    "0");
                    }

                    if (actions.get(i).getActionName().equals(
                            "Leak Test")) {
                        if (actions.get(i).isActionFlagSet())
                            ticketDataMap.put(
                                    TicketsListObj.TICKET_ITEMS.LEAK_STAT,
                                    "1");
                        else
                            ticketDataMap.put(
                                    TicketsListObj.TICKET_ITEMS.LEAK_STAT,
                                    "0");
                    }

                    if (actions.get(i).getActionName().equals(
                            "Meter Reading")) {
                        if (actions.get(i).isActionFlagSet())
                            ticketDataMap.put(
                                    TicketsListObj.TICKET_ITEMS.METER_STAT,
                                    "1");
                        else
                            ticketDataMap.put(
                                    TicketsListObj.TICKET_ITEMS.METER_STAT,
                                    "0");
                    }

                    if (actions.get(i).getActionName().equals(
                            "Cylinder Exchange")) {
                        if (actions.get(i).isActionFlagSet())
                            ticketDataMap.put(
                                    TicketsListObj.TICKET_ITEMS.CYLINDER_STAT,
                                    "1");
                        else
                            ticketDataMap.put(
                                    TicketsListObj.TICKET_ITEMS.CYLINDER_STAT,
                                    "0");
                    }

                    if (actions.get(i).getActionName().equals(
                            "Pump Out")) {
                        if (actions.get(i).isActionFlagSet())
                            ticketDataMap.put(
                                    TicketsListObj.TICKET_ITEMS.PUMPOUT_STAT,
                                    "1");
                        else
                            ticketDataMap.put(
                                    TicketsListObj.TICKET_ITEMS.PUMPOUT_STAT,
                                    "0");
                    }
                }
            }
        } catch (Exception e) {
            // Logged and swallowed so callers always receive a list, possibly empty.
            Log.e("DDPro", e.getMessage(), e);
        }
        return ticketDataMapList;
    }

    /*
     * fetch the deliveries/orders from local storage db
     *
     * @orderStatusType = type of delivery statuses to get from the local db
     */
    private ArrayList<Order> getOrdersDetails(int orderStatusType) {

        // each getNum* call refreshes ordersList as a side effect
        switch (orderStatusType) {
            // Each case runs a counter only for its side effect of refilling ordersList; the
            // returned count is ignored.
            case TICKET_STATUSES.OPEN:
                getNumOpenOrders();
                break;
            case TICKET_STATUSES.FINISHED:
                getNumFinishedOrders();
                break;
            case TICKET_STATUSES.UNFINISHED:
                getNumUnfinishedOrders();
                break;
            case TICKET_STATUSES.HELDCANRET:
                getNumHeldCanRetOrders();
                break;
            default:
                getNumAllOrders();
                break;
        }
        // Returns the field the chosen counter just replaced.
        return ordersList;
    }

    /**
     * Open means the status is in the open set and the order has no action rows at all. The id
     * string is concatenated straight into SQL, so it must already be a valid SQL value list.
     */
    public int getNumOpenOrders() {
        String whereClause = " WHERE "
                + "( "
                + "status_id"
                + " in "
                + OrderStatusUtil.getOpenOrderStatusIds()
                + ") "
                + " AND " + "order_id" + " NOT IN "
                + "(SELECT " + "order_id" + " FROM "
                + "action" + ")";

        // Overwrites ordersList, so a count call also changes what this instance holds afterwards.
        ordersList = SolvaViaApp.stateDbConn.orderDAO.getOrdersByStatusIdClause(whereClause);

        int numOpenOrders = ordersList.size();
        return numOpenOrders;
    }

    /**
     * Finished means a finished status, or any non-Delivery action flagged '1'. An open-status
     * order with a flagged Leak Test therefore counts as finished. An open-status order whose only
     * actions are unflagged falls in neither the open nor the finished set.
     */
    public int getNumFinishedOrders() {
        String whereClause = " WHERE "
                + "( "
                + "status_id"
                + " in "
                + OrderStatusUtil.getFinishedOrderStatusIds()
                + " ) "
                + " OR "
                + "order_id"
                + " IN "
                + "(SELECT "
                + "order_id"
                + " FROM "
                + "action"
                + " WHERE "
                + "actionName"
                + " <> "
                + "'"
                + "Delivery"
                + "'"
                + " AND "
                + "actionFlag"
                + " = '"
                + "1"
                + "')";

        ordersList = SolvaViaApp.stateDbConn.orderDAO.getOrdersByStatusIdClause(whereClause);

        int numFinishedOrders = ordersList.size();
        return numFinishedOrders;
    }

    /**
     * Selected by status alone; action rows play no part here.
     */
    public int getNumHeldCanRetOrders() {

        String whereClause = " WHERE ( "
                + "status_id"
                + " in "
                + OrderStatusUtil.getHeldCancelledReturnedOrderStatusIds()
                + " ) ";

        ordersList = SolvaViaApp.stateDbConn.orderDAO.getOrdersByStatusIdClause(whereClause);

        int numHeldCanRetOrders = ordersList.size();
        return numHeldCanRetOrders;
    }

    /**
     * The unfinished filter is defined by the DAO query, not by a clause built here.
     */
    public int getNumUnfinishedOrders() {
        ordersList = SolvaViaApp.stateDbConn.orderDAO.getUnfinishedOrders();

        int numUnfinishedOrders = ordersList.size();
        return numUnfinishedOrders;
    }

    /**
     * Unfiltered; this is also what getOrdersDetails uses for ALL and for unknown codes.
     */
    public int getNumAllOrders() {
        ordersList = SolvaViaApp.stateDbConn.orderDAO.getAllOrders();

        int numAllOrders = ordersList.size();
        return numAllOrders;
    }
}
