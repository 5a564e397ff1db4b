/*
 * Turns an alert type into a numeric id, looks up that alert's details, fills its params from the
 * saved driver, truck and shift settings, and sends it through ServerComAPI. A caller builds one
 * instance with the current Activity and, optionally, customer details or a local shift, then
 * calls createAlertTransaction; the constructor chosen decides whether account or shift data is
 * added. Nothing is sent when the alert setting in OrgFeatureSettings is off, or when the alert
 * has no positive id after the lookup. Errors are logged under the tag DDPro and reported as a
 * false return rather than thrown.
 */
package solvavia.vertrax.com.solvavia.alerts;

import android.app.Activity;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.model.Account;
import solvavia.vertrax.com.solvavia.pricing.model.Alert;
import solvavia.vertrax.com.solvavia.pricing.model.CustomerDetailsObj;
import solvavia.vertrax.com.solvavia.pricing.model.Driver;
import solvavia.vertrax.com.solvavia.pricing.model.SDShift;
import solvavia.vertrax.com.solvavia.pricing.model.Truck;
import solvavia.vertrax.com.solvavia.service.ServerComAPI;
import solvavia.vertrax.com.solvavia.state.model.Shift;
import solvavia.vertrax.com.solvavia.utility.utils;

public class AlertsUtil {
    private Activity mActivity;
    /**
     * Set only by the second constructor; when it is non-null, its account number and parsed tank
     * size go into the alert's account.
     */
    private CustomerDetailsObj mCustomerDetailsObj;
    /**
     * Set only by the third constructor; when it is non-null, setAlertParams builds an SDShift
     * from its start readings.
     */
    private Shift mLocalShift;
    /**
     * One Alert per instance, created in each constructor and reused by every
     * createAlertTransaction call, so any state it holds carries over from one call to the next.
     */
    Alert alert;

    /**
     * In createAlertTransaction each constant maps to an id written out in the switch, from 1 to
     * 41, which matches its position here counted from 1. Reordering constants therefore does not
     * change their ids, but a new constant with no case of its own gets id 0.
     */
    public static enum TYPE {
        LIST_TANK_AND_CUSTOMER,
        DRVER_TANK_INSPECTOR_FAILER,
        LATE_FILL,
        LIST_NEW_TANK_NUM_AND_CUSTOMER,
        SCHEDULE_OEI,
        LIST_TANK_NUM_AND_CUSTOMER,
        SHORT_FILL_LIST_FINDNOUN,
        UPSIZE_TANK_SIZE_SERIAL_NUM_AND_CUSTOMER_NAME,
        LEFT_SLIGHT_MARKS_IN_YARD,
        LEAK_TEST_FAILED_PLEASE_CALL_IMMEDIATELY,
        LOCATED_OR_MARKED_LINE_HAS_BEEN_COMPLETED,
        MISSING_CYLINDERS_LIST_NUM_OF_CYLINDER_MISSING,
        OUT_OF_GAS_SERVICE,
        PRESSURE_TEST_FAILED_PLEASE_CALL_IMMEDIATELY,
        LEFT_DEEP_RUTS_IN_YARDS_PLEASE_CALL,
        GAS_SHUT_OFF_LIST_TAG_HAS_BEEN_LEFT,
        NO_DELIVERY_LIST_REASON_CHECKED_CALL_TO_REORDER,
        MISSING_MANDATORY_CAB_ITEM_LIST_ITEMS_CHECKED,
        HAZARDOUS_MATERIAL_DEFECT_LIST_ITEMS_CHECKED,
        EMPLOYEE_NAME_MOVED_VEHICLE_NAME_TO_SHOP_NAME,
        EMPLOYEE_NAME_MOVED_VEHICLE_NAME_TO_BRANCH_NAME,
        METER_READING_ON_VEHICLE_NUM_OFF_FROM_PREVIOUS_READING_BY_VAL,
        VEHICLE_OUT_OF_SERVICE_WITH_DEFECTS_LIST_ITEMS_CHECKED,
        VEHICLE_DEFECT_LIST_ITEMS_CHECKED,
        VEHICLE_NAME_USED_BY_EMPLOYEE_NAME,
        EMPLOYEE_NAME_CERTIFYS_PRE_POST_TRIP_INSEPCTION,
        EMPLOYEE_NAME_CERTIFYS_MILEAGE_AND_METER,
        VEHICLE_INSERVICE_WITH_DEFECTS_LIST_ITEMS_CHECKED,
        VEHICLE_MILAGE_READING_NUM_OF_MILES_DRIVIEN_BE_EMPLOYEE,
        EMPLOYEE_NAME_ADDED_CUSTOMER_TO_SYSTEM_DEL,
        EMPLOYEE_NAME_LOGGED_IN_TO_SYSTEM,
        EMPLOYEE_NAME_LOGGED_OFF_THE_SYSTEM,
        POSSIBLE_OVERFILL_LIST_AMOUNT_FILLED,
        EMPLOYEE_NAME_STARTED_THEIR_SHIFT,
        TANK_NOT_PUMPED_BEFORE_TRANSPORT,
        GEOCODE_DOES_NOT_MATCH_CUSTOMER_TANK_LOCATION,
        EMPLOYEE_CHANGE_PRICE,
        LIST_TANK_NUM_AND_EMPLOYEE,
        LIST_DELIVERY_INFORMATION_OR_SERVICES_PERFORMED,
        INVENTORY_ON_BULK_STORAGE_TANK_AND_LGCATION,
        PICKED_UP_TAMK_ID_FROM_LOCATION
    }

    /**
     * With neither customer details nor a local shift, the alert sent carries only the driver, the
     * truck and the shift id.
     */
    public AlertsUtil(Activity pActivity) {
        mActivity = pActivity;
        alert = new Alert();
    }

    public AlertsUtil(Activity pActivity, CustomerDetailsObj customerDetailsObj ) {
        mActivity = pActivity;
        mCustomerDetailsObj = customerDetailsObj;
        alert = new Alert();
    }

    public AlertsUtil(Activity pActivity, Shift stateShift) {
        mActivity = pActivity;
        mLocalShift = stateShift;
        alert = new Alert();
    }

    /**
     * Delegates to the held alert; setAlertParams fills only driver, truck, account and shift
     * through the same call, so the other params must come from callers.
     */
    public AlertParams getAlertParams() {
        return alert.getAlertParams();
    }

    /**
     * Returns true only when alerts are enabled, the looked-up alert has a positive id and
     * insertAlertRequest reports success; every other path, including any exception, returns
     * false. For example, EMPLOYEE_CHANGE_PRICE becomes id 37, the alert is looked up with 37, and
     * if its id is not above 0 afterwards nothing is sent.
     */
    public boolean createAlertTransaction(TYPE alertType) {
        boolean rtnFlag = false;
        int ALERT_ID;

        try {
            // A null alertType makes this switch throw a NullPointerException, which the catch
            // below logs, so the method returns false.
            switch (alertType) {
                case LIST_TANK_AND_CUSTOMER:
                    ALERT_ID = 1;
                    break;
                case DRVER_TANK_INSPECTOR_FAILER:
                    ALERT_ID = 2;
                    break;
                case LATE_FILL:
                    ALERT_ID = 3;
                    break;
                case LIST_NEW_TANK_NUM_AND_CUSTOMER:
                    ALERT_ID = 4;
                    break;
                case SCHEDULE_OEI:
                    ALERT_ID = 5;
                    break;
                case LIST_TANK_NUM_AND_CUSTOMER:
                    ALERT_ID = 6;
                    break;
                case SHORT_FILL_LIST_FINDNOUN:
                    ALERT_ID = 7;
                    break;
                case UPSIZE_TANK_SIZE_SERIAL_NUM_AND_CUSTOMER_NAME:
                    ALERT_ID = 8;
                    break;
                case LEFT_SLIGHT_MARKS_IN_YARD:
                    ALERT_ID = 9;
                    break;
                case LEAK_TEST_FAILED_PLEASE_CALL_IMMEDIATELY:
                    ALERT_ID = 10;
                    break;
                case LOCATED_OR_MARKED_LINE_HAS_BEEN_COMPLETED:
                    ALERT_ID = 11;
                    break;
                case MISSING_CYLINDERS_LIST_NUM_OF_CYLINDER_MISSING:
                    ALERT_ID = 12;
                    break;
                case OUT_OF_GAS_SERVICE:
                    ALERT_ID = 13;
                    break;
                case PRESSURE_TEST_FAILED_PLEASE_CALL_IMMEDIATELY:
                    ALERT_ID = 14;
                    break;
                case LEFT_DEEP_RUTS_IN_YARDS_PLEASE_CALL:
                    ALERT_ID = 15;
                    break;
                case GAS_SHUT_OFF_LIST_TAG_HAS_BEEN_LEFT:
                    ALERT_ID = 16;
                    break;
                case NO_DELIVERY_LIST_REASON_CHECKED_CALL_TO_REORDER:
                    ALERT_ID = 17;
                    break;
                case MISSING_MANDATORY_CAB_ITEM_LIST_ITEMS_CHECKED:
                    ALERT_ID = 18;
                    break;
                case HAZARDOUS_MATERIAL_DEFECT_LIST_ITEMS_CHECKED:
                    ALERT_ID = 19;
                    break;
                case EMPLOYEE_NAME_MOVED_VEHICLE_NAME_TO_SHOP_NAME:
                    ALERT_ID = 20;
                    break;
                case EMPLOYEE_NAME_MOVED_VEHICLE_NAME_TO_BRANCH_NAME:
                    ALERT_ID = 21;
                    break;
                case METER_READING_ON_VEHICLE_NUM_OFF_FROM_PREVIOUS_READING_BY_VAL:
                    ALERT_ID = 22;
                    break;
                case VEHICLE_OUT_OF_SERVICE_WITH_DEFECTS_LIST_ITEMS_CHECKED:
                    ALERT_ID = 23;
                    break;
                case VEHICLE_DEFECT_LIST_ITEMS_CHECKED:
                    ALERT_ID = 24;
                    break;
                case VEHICLE_NAME_USED_BY_EMPLOYEE_NAME:
                    ALERT_ID = 25;
                    break;
                case EMPLOYEE_NAME_CERTIFYS_PRE_POST_TRIP_INSEPCTION:
                    ALERT_ID = 26;
                    break;
                case EMPLOYEE_NAME_CERTIFYS_MILEAGE_AND_METER:
                    ALERT_ID = 27;
                    break;
                case VEHICLE_INSERVICE_WITH_DEFECTS_LIST_ITEMS_CHECKED:
                    ALERT_ID = 28;
                    break;
                case VEHICLE_MILAGE_READING_NUM_OF_MILES_DRIVIEN_BE_EMPLOYEE:
                    ALERT_ID = 29;
                    break;
                case EMPLOYEE_NAME_ADDED_CUSTOMER_TO_SYSTEM_DEL:
                    ALERT_ID = 30;
                    break;
                case EMPLOYEE_NAME_LOGGED_IN_TO_SYSTEM:
                    ALERT_ID = 31;
                    break;
                case EMPLOYEE_NAME_LOGGED_OFF_THE_SYSTEM:
                    ALERT_ID = 32;
                    break;
                case POSSIBLE_OVERFILL_LIST_AMOUNT_FILLED:
                    ALERT_ID = 33;
                    break;
                case EMPLOYEE_NAME_STARTED_THEIR_SHIFT:
                    ALERT_ID = 34;
                    break;
                case TANK_NOT_PUMPED_BEFORE_TRANSPORT:
                    ALERT_ID = 35;
                    break;
                case GEOCODE_DOES_NOT_MATCH_CUSTOMER_TANK_LOCATION:
                    ALERT_ID = 36;
                    break;
                case EMPLOYEE_CHANGE_PRICE:
                    ALERT_ID = 37;
                    break;
                case LIST_TANK_NUM_AND_EMPLOYEE:
                    ALERT_ID = 38;
                    break;
                case LIST_DELIVERY_INFORMATION_OR_SERVICES_PERFORMED:
                    ALERT_ID = 39;
                    break;
                case INVENTORY_ON_BULK_STORAGE_TANK_AND_LGCATION:
                    ALERT_ID = 40;
                    break;
                case PICKED_UP_TAMK_ID_FROM_LOCATION:
                    ALERT_ID = 41;
                    break;
                // Every current constant has its own case, so this is reached only by a constant
                // added without one, which is then looked up with id 0.
                default:
                    ALERT_ID = 0;
                    break;
            }
            // The enabled check comes after the id mapping, so with alerts disabled there is no
            // lookup, no param filling and no request.
            if(SharedPrefsUtils.OrgFeatureSettings.isAlertSettingEnabled()) {
                // The lookup is handed the alert instance itself instead of returning a result;
                // the id check below reads that same instance afterwards.
                SolvaViaApp.pricingDbConn.getAlertDetails(alert, ALERT_ID);
                if (alert.getId() > 0) {
                    // Params are filled only after the lookup gives a positive id. setAlertParams
                    // catches its own errors, so a failure there still lets the request go out
                    // with whatever was set before it.
                    setAlertParams();
                    // A new ServerComAPI is made on each call, from the application context rather
                    // than the Activity itself.
                    ServerComAPI resendObj = new ServerComAPI(mActivity.getApplicationContext());
                    rtnFlag = resendObj.insertAlertRequest(alert);
                }
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return rtnFlag;
    }

    /**
     * Fills the alert's params from SharedPrefsUtils on every call: a new Driver and Truck each
     * time, the shift id on the alert itself, an Account only when customer details were given,
     * and an SDShift only when a local shift was given. At most one of the last two applies, since
     * each constructor sets at most one of those fields.
     */
    private void setAlertParams() {
        try {
            //Driver details
            Driver driver = new Driver();
            driver.setDriverId(SharedPrefsUtils.Driver.getDriverId());
            driver.setDriverUsername(SharedPrefsUtils.Driver.getUserName());
            driver.setFirstName(SharedPrefsUtils.Driver.getFirstName());
            driver.setLastName(SharedPrefsUtils.Driver.getLastName());
            alert.getAlertParams().setDriver(driver);

            //Vehicle details
            Truck truck = new Truck();
            truck.setTruckId(SharedPrefsUtils.Truck.getTruckId());
            truck.setName(SharedPrefsUtils.Truck.getTruckName());
            alert.getAlertParams().setTruck(truck);

            // The shift id is set on the alert directly and, when a local shift exists, on the
            // SDShift too; both read the same saved driver setting.
            alert.setShiftId(SharedPrefsUtils.Driver.getShiftId());

            //If customerDetailsObj exist
            if(mCustomerDetailsObj != null) {
                Account account = new Account();
                account.setAccountId(mCustomerDetailsObj.getAccountNum());
                // Tank size comes from the customer details and goes through utils.parseInt before
                // it is stored as the account's tank size.
                account.setTankSize(utils.parseInt(mCustomerDetailsObj.getTankSize()));
                alert.getAlertParams().setAccount(account);
            }

            if(mLocalShift != null) {
                SDShift sdShift = new SDShift();
                sdShift.setId(SharedPrefsUtils.Driver.getShiftId());
                // The SDShift holds the same Driver and Truck objects already set on the params,
                // not separate copies.
                sdShift.setDriver(driver);
                sdShift.setTruck(truck);
                // Start odometer and totalizer come from the local shift and are parsed before
                // they are stored, the odometer as an int and the totalizer as a double.
                sdShift.setStartOdometer(utils.parseInt(mLocalShift.getStartOdometer()));
                sdShift.setStartTotalizer(utils.parseDouble(mLocalShift.getStartTotalizer()));
                // The second start totalizer is copied only in multi-meter mode; otherwise it
                // stays at whatever a new SDShift holds.
                if(SharedPrefsUtils.MeterSettings.isMultiMeterModeChecked()) {
                    sdShift.setStartTotalizer2(utils.parseDouble(mLocalShift.getStartTotalizer2()));
                }
                alert.getAlertParams().setShift(sdShift);
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }
}
