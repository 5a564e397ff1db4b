/*
 * Builds the logout report for the server and queues it through ServerComAPI.insertLogoutRequest.
 * It first fills a Logout object from the stored shift record, truck inventory totals and
 * preferences. It then adds one JSON object per truck tank. Any failure while reading the shift,
 * or an empty or unreadable tank list, returns false before the server call. Otherwise the result
 * is whatever insertLogoutRequest returns.
 */
package solvavia.vertrax.com.solvavia.utility;

import android.content.Context;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.BaseActionBarActivity;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.service.ServerComAPI;
import solvavia.vertrax.com.solvavia.service.model.Logout;
import solvavia.vertrax.com.solvavia.state.model.Shift;
import solvavia.vertrax.com.solvavia.state.model.TruckTank;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogoutRequestUtil {
    /**
     * Used for string resources and to build ServerComAPI.
     */
    public Context mCtx;

    public LogoutRequestUtil(Context ctx) {
        mCtx = ctx;
    }

    /**
     * API Name    : createAndInsertLogoutRequest
     * Description : Prepare mobile logout data for sending it to server
     */
    public boolean createAndInsertLogoutRequest(boolean flag) {
        Log.i("DDPro", "LogoutRequestUtil.createAndInsertLogoutRequest()");
            boolean bFlag = true;
            Logout logout = new Logout();

        try {
            // If no shift record exists, the first getter call throws, which is caught below and
            // returns false.
            Shift shiftData = null;
            //Read Shift end details records.
            shiftData = SolvaViaApp.stateDbConn.shiftDAO.getShiftDetails();
            if(flag) {
            logout.setFullLogoutDateTime(DateTimeUtils.dateTimeFormatter(new Date()));
            logout.setOrdersToReturn(SolvaViaApp.stateDbConn.orderDAO.getSDOrdersToReturn());
            }
            logout.setAppVersion(SharedPrefsUtils.App.getAppVersion());
            logout.setMileage(shiftData.getTotalOdometer());
            //logout inventory.
            logout.setTruckInventory(SolvaViaApp.stateDbConn.truckTanksDAO.getEndInventoryTotal());
            // The shift's work end time fills both the logout time and the shift end time, and the
            // end odometer fills both odometer fields.
            logout.setLogoutTime(shiftData.getWorkEnd());
            logout.setTruckEndOdometer(shiftData.getEndOdometer());

            logout.setShiftDate(SharedPrefsUtils.Login.getLoggedInDate());
            logout.setEndDate(DateTimeUtils.dateFormatter(new Date()));
            logout.setShiftStartTime(shiftData.getWorkStart());
            logout.setLoginDateTime(shiftData.getShiftDate());
            logout.setShiftEndTime(shiftData.getWorkEnd());
            logout.setTotalHours(shiftData.getWorkTotal());
            logout.setStartOdometer(shiftData.getStartOdometer());
            logout.setEndOdometer(shiftData.getEndOdometer());
            logout.setTotalMiles(shiftData.getTotalOdometer());

            logout.setDispatchedTickets(shiftData.getTicketsDispatched());
            logout.setAdditionalTickets(shiftData.getTicketsAdditional());
            logout.setNotDeliveredTickets(shiftData.getTicketsNotDelivered());
            logout.setOnHoldCancelReturnTickets(shiftData.getTicketsHeldCanceledReturned());

            //delivered tickets = delivered tickets + not delivered tickets.
            int deliveredTickets = Integer.parseInt(shiftData.getTicketsDelivered()) + Integer.parseInt(shiftData.getTicketsNotDelivered());
            logout.setDeliveredTickets(String.valueOf(deliveredTickets));

            //total tickets = dispatched tickets + additional tickets.
            int totalTickets = Integer.parseInt(shiftData.getTicketsDispatched()) + Integer.parseInt(shiftData.getTicketsAdditional());
            logout.setTotalTickets(String.valueOf(totalTickets));

            //set start, end and total totalizer.
            logout.setStartTotalizer(shiftData.getStartTotalizer());
            logout.setEndTotalizer(shiftData.getEndTotalizer());
            logout.setTotalTotalizer(shiftData.getTotalTotalizer());

            //set start, end and total totalizer 2.
            logout.setStartTotalizer2(shiftData.getStartTotalizer2());
            logout.setEndTotalizer2(shiftData.getEndTotalizer2());
            logout.setTotalTotalizer2(shiftData.getTotalTotalizer2());

            //set start, end and total cumulative totalizer.
            logout.setStartCumulativeTotalizer("");
            logout.setEndCumulativeTotalizer("");
            logout.setTotalCumulativeTotalizer("");

        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
            bFlag = false;
            return bFlag;
        }
        //Logout tanks Info values
        try {
            //get truck tank details from truck tank database.
            ArrayList<TruckTank> truckTanksList = SolvaViaApp.stateDbConn.truckTanksDAO.getAllTruckTanks();
            JSONObject objGenData = null;
            JSONArray jsonArray = new JSONArray();

            if (truckTanksList.size() > 0) {
                for (int i = 0; i < truckTanksList.size(); i++) {
                    // A new object is made on each pass so each tank is a separate array entry;
                    // the key names are written exactly as the request carries them.
                    objGenData = new JSONObject();
                    objGenData.put("tankID", truckTanksList.get(i).getTankId());
                    objGenData.put("quantity", truckTanksList.get(i).getCurrentQty());
                    objGenData.put("begining", truckTanksList.get(i).getBeginQty());
                    objGenData.put("total", truckTanksList.get(i).getTotalUsed());
                    objGenData.put("numberofLoadings", truckTanksList.get(i).getNumberOfReloads());
                    objGenData.put("loadedInventory", truckTanksList.get(i).getTotalReloadQty());

                    jsonArray.put(objGenData);
                }
                //set tanks list.
                logout.setTanksList(jsonArray);
            } else {
                // No tanks means no inventory to report. The user is shown a toast through the
                // base activity and the request is never sent.
                utils.showToastOnMainUIThread(BaseActionBarActivity.baseActivity, mCtx.getString(R.string.Failed_to_read_truck_tank_records));
                return false;
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
             utils.showToastOnMainUIThread(BaseActionBarActivity.baseActivity, mCtx.getString(R.string.Failed_to_read_truck_tank_records));
            bFlag = false;
            return bFlag;
        }
        ServerComAPI serverComAPI = new ServerComAPI(mCtx);
        // Reached only when both stages succeed; the insert result becomes the return value.
        bFlag = serverComAPI.insertLogoutRequest(logout);
        return bFlag;
    }
}
