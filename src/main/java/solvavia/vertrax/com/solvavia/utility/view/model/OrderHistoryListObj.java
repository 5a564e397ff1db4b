/*
 * Builds display maps for an order's delivery history, one map per history record, holding driver,
 * delivered gallons, delivery date and delivered percentage. Records come from the pricing
 * database by account id. Only when that lookup yields nothing are they read from the state
 * database by order id.
 */
package solvavia.vertrax.com.solvavia.utility.view.model;

import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.state.model.OrdersHistory;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderHistoryListObj {

    private String mOrderId = "";
    private String mAccountId = "";

    public OrderHistoryListObj(String orderId, String accountId) {
        mOrderId = orderId;
        mAccountId = accountId;
    }

    public ArrayList<HashMap<String, String>> getOrderHistoryInfoListMaps() {
        ArrayList<OrdersHistory> ordersList;
        ArrayList<HashMap<String, String>> orderHisDataMapList = new ArrayList<HashMap<String, String>>();
        try {
            ordersList = new ArrayList<OrdersHistory>();
            ordersList = SolvaViaApp.pricingDbConn.getOrderHistoryDetails(mAccountId);
            // An empty pricing result triggers the fallback lookup, which is keyed by order id
            // instead of account id.
            if (ordersList.size() <= 0) {
                ordersList = StateDB.orderDAO.getOrderHistoryDetails(mOrderId);
            }
            for (OrdersHistory order : ordersList) {
                HashMap<String, String> orderHisDataMap = new HashMap<String, String>();
                orderHisDataMap.put("driver", order.getDriverName());
                orderHisDataMap.put("delivered_gallons", order.getDeliveredQty());
                // Only the first element of the parsed delivery date array is kept under "date".
                orderHisDataMap.put("date", (DateTimeUtils.dateTimeParser(order.getDateDelivered()))[0]);
                orderHisDataMap.put("delivered_perc", order.getDeliveredPerc());
                orderHisDataMapList.add(orderHisDataMap);
            }
        } catch (Exception e) {
            // Failures are logged, and whatever maps were built so far are returned, possibly an
            // empty list.
            Log.e("DDPro", e.getMessage(), e);
        }
        return orderHisDataMapList;
    }
}
