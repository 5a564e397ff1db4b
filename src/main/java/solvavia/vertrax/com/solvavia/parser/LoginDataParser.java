/*
 * Turns a login reply into local shift state. It first checks for a usable branch (the driver's
 * stored branch list or this login's branch_id), the first route id and a shift id. It then writes
 * a shift row, one tank row per truckTanks entry and one route row per routeList entry through the
 * state database DAOs. Only after all of these writes succeed are the logged-in flag and the
 * shift, route, truck, branch and driver details saved to shared preferences, followed by the
 * previous shift's end readings. Every early exit and every exception caught in parse yields
 * false.
 */
package solvavia.vertrax.com.solvavia.parser;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.BaseActionBarActivity;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.model.Branch;
import solvavia.vertrax.com.solvavia.pricing.model.SDShift;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginDataParser implements ParserInterface {

    @Override
    public boolean parse(JSONObject loginResp, Context context) {
        Log.i("DDPro-Service", "LoginDataParser.parse()");

        // Set to true only as the very last step, so every early return and every caught exception
        // reports failure.
        boolean rtnFlag = false;

        try {
            // loginInfo is required; without it getJSONObject throws and the login fails.
            JSONObject loginInfo = loginResp.getJSONObject(LoginResponseObj.LOGIN_INFO_OBJ);

            String branchId = "-1";

            // Runs before the branch check below, which reads the stored branch list through
            // SharedPrefsUtils.
            setDriverBranchListAssigned(loginInfo);
            /// Use the branch id of this shift login when one is given.
            if (!loginInfo.get(LoginResponseObj.BRANCH_ID).equals("") && !loginInfo.getString(LoginResponseObj.BRANCH_ID).isEmpty()) {
                branchId = loginInfo.getString(LoginResponseObj.BRANCH_ID);
            }

            // Login goes on when utils reports a stored branch list, or when branch_id parses to a
            // positive number. With neither, an error dialog is shown on the main UI thread and
            // false is returned.
            if (utils.isStringEmpty(SharedPrefsUtils.Driver.getBranchList()) && utils.parseInt(branchId) <= 0) {
                /// Cannnot process a driver with no branch(es) assigned and no branch associated with this shift login.
                utils.showDialogOnMainUIThread(BaseActionBarActivity.baseActivity, context.getString(R.string.Error_exclam), context.getString(R.string.Unable_to_process_drivers_branch_es_assignment_Please_call_support_for_assistance));
                return false;
            }

            JSONArray routeList = loginResp. getJSONArray(LoginResponseObj.ROUTE_LIST);
            // Only the first route is checked here. An empty routeList makes getJSONObject(0)
            // throw, which fails the login.
            JSONObject routeData = routeList.getJSONObject(0);

            String routeId;

            if (routeData.get(LoginResponseObj.ROUTE_ID).equals("") || routeData.getString(LoginResponseObj.ROUTE_ID).isEmpty()) {
                return false;
            }

            routeId = routeData .getString(LoginResponseObj.ROUTE_ID);

            String shiftId;

            // driver_shift_truck_id takes precedence over driver_shift_id. Either may hold a
            // number or a string, since only its toString form is used. An empty value fails the
            // login.
            if (loginResp.has(LoginResponseObj.SHIFT_ID)) {
                Object shiftID = loginResp.get(LoginResponseObj.SHIFT_ID);
                if ("".equals(shiftID.toString())) {
                    return false;
                }

                shiftId = shiftID.toString();

            } else if (loginResp.has(LoginResponseObj.SHIFT_ID_2)) {
                Object shiftID = loginResp.get(LoginResponseObj.SHIFT_ID_2);
                if ("".equals(shiftID.toString())) {
                    return false;
                }

                shiftId = shiftID.toString();
            } else {
                return false;

            }

            // The shift row is stamped with the device's current date and start time, with
            // daily_start "0". The truck id comes from the first truckTanks entry, so an empty
            // tank list throws here.
            ContentValues shiftValue = new ContentValues();
            shiftValue.put("shift_id", shiftId);
            shiftValue.put("shift_date", DateTimeUtils.dateFormatter(new Date()));
            shiftValue.put("work_start", DateTimeUtils.timeFormatterAMPM(new Date()));
            shiftValue.put("daily_start", "0");
            shiftValue.put("driver_id", loginInfo.getString(LoginResponseObj.DRIVER_ID));
            shiftValue.put("truck_id", loginResp.getJSONArray(LoginResponseObj.TRUCK_TANKS).getJSONObject(0).getString(LoginResponseObj.TRUCK_ID));

            boolean shiftFlag = SolvaViaApp.stateDbConn.shiftDAO.insertUpdateShift(shiftValue);

            if (!shiftFlag) {
                Log.i("DDPro", "LoginDataParser.parse() - Unable to insert Shift record for shift: " + shiftId);
                return false;
            }

            // insert the dayshift information into tanks table
            JSONArray tanksInfo = loginResp.getJSONArray(LoginResponseObj.TRUCK_TANKS);
            // Ends up holding the truck id of the last tank processed; that id is reused for every
            // route row and saved as the truck id.
            String truckId = "-1";

            if (tanksInfo.length() > 0) {

                for (int x = 0; x < tanksInfo.length(); x++) {

                    JSONObject obj = tanksInfo.getJSONObject(x);

                    ContentValues values = new ContentValues();

                    // Both values are parsed as doubles, and a non-numeric value throws and fails
                    // the login. For example, capacity 3000 and quantity 1234 give 41.1333...,
                    // which is stored as "41.13".
                    double capacity = Double.parseDouble(obj.getString(LoginResponseObj.CAPACITY));
                    double currentQty = Double.parseDouble(obj.getString(LoginResponseObj.QTY));
                    double percentage = currentQty / capacity * 100;
                    // Locale.US symbols keep a dot as the decimal separator whatever the device
                    // locale. The "#.##" pattern drops trailing zeros, so 25.0 becomes "25".
                    DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

                    truckId = obj.getString(LoginResponseObj.TRUCK_ID);

                    values.put("truck_id", truckId);
                    values.put("tank_id", obj.getString(LoginResponseObj.TANK_ID));
                    values.put("capacity", capacity);
                    values.put("current_qty", currentQty);
                    values.put("current_percentage", df.format(percentage));
                    // Fixed values: temperature "60", and "0" for the reload total, reload count
                    // and used volume. Begin and end quantity both start at the current quantity.
                    values.put("current_temp", LoginResponseObj.CUR_TEMP);
                    values.put("begin_qty", currentQty);
                    values.put("end_qty", currentQty);
                    values.put("product", obj.getString(LoginResponseObj.PROD_NAME));
                    values.put("product_id", obj.getString(LoginResponseObj.PROD_ID));
                    values.put("total_reload_gal", LoginResponseObj.EMP_VAL);
                    values.put("num_of_reloads", LoginResponseObj.EMP_VAL);
                    values.put("total_used", LoginResponseObj.EMP_VAL);

                    // A failed tank write stops the loop and fails the login. Nothing here undoes
                    // the shift or tank rows already written.
                    boolean tankFlag = SolvaViaApp.stateDbConn.truckTanksDAO .insertUpdateTruckTanks(values);


                    if (!tankFlag) {

                        Log.i("DDPro", "LoginDataParser.parse() - Unable to insert Tank record(s) for shift: " + shiftId);
                        return false;

                    }

                }


                // insert the daylog information into routes table
                JSONArray routeInfo = loginResp.getJSONArray(LoginResponseObj.ROUTE_LIST);

                if (routeData.length() > 0) {
                    for (int x = 0; x < routeInfo.length(); x++) {

                        JSONObject obj = routeInfo.getJSONObject(x);

                        ContentValues values = new ContentValues();

                        // Each route overwrites routeId, so after the loop it holds the last
                        // route's id, which is the one saved to preferences.
                        routeId = obj.getString(LoginResponseObj.ROUTE_ID);

                        values.put("route_id", obj.getString(LoginResponseObj.ROUTE_ID));
                        values.put("driver_id", loginInfo.getString(LoginResponseObj.DRIVER_ID));
                        values.put("truck_id", truckId);
                        values.put("date", DateTimeUtils.dateFormatter(new Date()));

                        // Start/End depot may be missing from the route data
                        insertNewRouteFields(values, obj);

                        // Route rows are keyed by route id and stamped with today's date and the
                        // last tank's truck id.
                        boolean routeFlag = SolvaViaApp.stateDbConn.routeDAO .insertUpdateRoutes(routeId, values);

                        if (!routeFlag) {

                            Log.i("DDPro", "LoginDataParser.parse() - Unable to insert Route record(s) for shift: " + shiftId);
                            return false;

                        }
                    }

                    // set login success flag
                    SharedPrefsUtils.Login.setLoggedInFlag(true);

                    // save shift/truck/branch/driver info into shared preferences
                    SharedPrefsUtils.Driver.setShiftId(Integer.parseInt(shiftId));
                    // Each id must be an integer string here, and Integer.parseInt throws on
                    // anything else, sending control to the catch. When the login gave no
                    // branch_id, branchId is still "-1", so -1 is stored.
                    SharedPrefsUtils.Driver.setBranchId(Integer.parseInt(branchId));
                    SharedPrefsUtils.Driver.setRouteId(Integer.parseInt(routeId));
                    SharedPrefsUtils.Login.setLoggedInDateTime(loginInfo .getString(LoginResponseObj.DATETIME));
                    SharedPrefsUtils.Login.setLoggedInDate(DateTimeUtils.dateFormatter(new Date()));
                    SharedPrefsUtils.Truck.setTruckId(Integer.parseInt(truckId));
                    SharedPrefsUtils.Truck.setTruckName(loginInfo .getString(LoginResponseObj.TRUCK_NAME));
                    SharedPrefsUtils.Driver.setDriverId(Integer.parseInt(loginInfo .getString(LoginResponseObj.DRIVER_ID)));
                    // The full driver name is the first and last name joined by one space.
                    SharedPrefsUtils.Driver.setDriverName(loginInfo .getString(LoginResponseObj.DRIVER_FIRST_NAME) + " "
                            + loginInfo .getString(LoginResponseObj.DRIVER_LAST_NAME));
                    SharedPrefsUtils.Driver.setFirstName(loginInfo .getString(LoginResponseObj.DRIVER_FIRST_NAME));
                    SharedPrefsUtils.Driver.setLastName(loginInfo .getString(LoginResponseObj.DRIVER_LAST_NAME));

                    // Runs last and logs its own errors, so a missing or malformed
                    // lastCompletedShift never fails the login.
                    insertLastCompletedShiftInfo(loginResp, Integer.parseInt(shiftId));

                    rtnFlag = true;

                }
            }
        } catch(Exception ex) {
            Log.e("DDPro-Service", ex.getMessage(), ex);
        }

        return rtnFlag;
    }

    /**
     * LastCompletedShiftInfo is contained in the response of a login.
     *
     *
     * @param json the login response
     * @param shiftId Current ShiftId
     */
    private void insertLastCompletedShiftInfo(JSONObject json, int shiftId) {

        // getString hands Gson the nested object's JSON text, which it maps onto SDShift. The
        // second insertUpdateShift call carries only shift_id and the previous end readings for
        // the current shift.
        try {
            if (json.has(LoginResponseObj.LAST_SHIFT_OBJ)) {

                String sdShiftJson = json.getString(LoginResponseObj.LAST_SHIFT_OBJ);

                Gson gson = new Gson();
                SDShift sdShift = gson.fromJson(sdShiftJson, SDShift.class);
                ContentValues vals = new ContentValues();

                vals.put("shift_id", shiftId);
                vals.put("prev_end_totalizer", sdShift.getEndTotalizer());
                vals.put("prev_end_totalizer2", sdShift.getEndTotalizer2());
                // The odometer is rounded to the nearest integer; for example, 15234.6 is stored
                // as 15235.
                vals.put("prev_end_odom", (int) Math.round(sdShift.getEndOdometer()));

                SolvaViaApp.stateDbConn.shiftDAO.insertUpdateShift(vals);
            }

        } catch (Exception ex) {
            Log.e("DDPro-Service", ex.getMessage(), ex);
        }
    }

    /// Starting/ending depot ids are optional in the route data.
    private void insertNewRouteFields(ContentValues values, JSONObject obj) {
        // Absent keys leave those columns out of values. An error is logged, and the caller still
        // writes the route row without them.
        try {
            if (obj.has(LoginResponseObj.ROUTE_START_DEPOT_ID)) {
                values.put("start_depot_id", obj.getString(LoginResponseObj.ROUTE_START_DEPOT_ID));
            }
            if (obj.has(LoginResponseObj.ROUTE_END_DEPOT_ID)) {
                values.put("end_depot_id", obj.getString(LoginResponseObj.ROUTE_END_DEPOT_ID));
            }

        } catch (Exception ex) {
            Log.e("DDPro-Service", ex.getMessage(), ex);
        }

    }

    /**
     * Replace the driver assigned branch list
     * @param loginInfo the loginInfo object of the server response
     */
    private boolean setDriverBranchListAssigned(JSONObject loginInfo) {
        // Returns true only when a branches array with at least one entry was parsed and stored. A
        // missing key, an empty array or a parse error returns false and does not call
        // setBranchList.
        boolean rtnFlag = false;
        try {
            if (loginInfo.has("branches")) {
                String branchesStr = loginInfo.getString("branches");
                // getString supplies the array's JSON text, and the TypeToken lets Gson build a
                // list of Branch objects from it.
                ArrayList<Branch> branchesAssignedToDriver = new Gson().fromJson(branchesStr, new TypeToken<ArrayList<Branch>>(){}.getType());
                if (branchesAssignedToDriver.size() > 0) {
                    SharedPrefsUtils.Driver.setBranchList(branchesAssignedToDriver);
                    rtnFlag = true;
                }
            }
        } catch (Exception ex) {
            Log.e("DDPro-Service", ex.getMessage(), ex);
        }
        return rtnFlag;
    }

    /**
     * Holds the JSON key names of the login reply. CUR_TEMP and EMP_VAL are not keys but fixed
     * values written into each tank row.
     */
    public class LoginResponseObj {
        public static final String LOGIN_INFO_OBJ = "loginInfo";
        public static final String DATETIME = "ST_login_datetime";
        public static final String SHIFT_ID = "driver_shift_truck_id";
        public static final String SHIFT_ID_2 = "driver_shift_id";
        public static final String QTY = "quantity";
        public static final String DRIVER_ID = "ST_driver_id";
        public static final String TRUCK_ID = "truck_id";
        public static final String TANK_ID = "tank_id";
        public static final String PROD_NAME = "product_name";
        public static final String PROD_ID = "product_id";
        public static final String DRIVER_FIRST_NAME = "ST_driver_first_name";
        public static final String DRIVER_LAST_NAME = "ST_driver_last_name";
        public static final String TRUCK_NAME = "truck_name";
        public static final String CAPACITY = "capacity";
        public static final String ROUTE_DATE = "route_date";
        public static final String ROUTE_ID = "route_id";
        public static final String CUR_TEMP = "60" ;
        public static final String EMP_VAL = "0";
        public static final String TRUCK_TANKS = "truckTanks";
        public static final String USER_NAME = "ST_user_name";
        public static final String ROUTE_LIST = "routeList";
        public static final String LAST_SHIFT_OBJ = "lastCompletedShift";
        public static final String BRANCH_ID = "branch_id";
        public static final String ROUTE_START_DEPOT_ID = "route_start_depot_id";
        public static final String ROUTE_END_DEPOT_ID = "route_end_depot_id";

    }
}
