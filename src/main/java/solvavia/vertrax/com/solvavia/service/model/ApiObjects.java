/*
 * Holds the text pieces the mobile client joins into HTTP request URLs for a server reached under
 * one shared host path prefix. Each nested class covers one server operation and holds up to three
 * kinds of piece: its servlet name, the full request path, and the parameter-name fragments. A URL
 * is built by taking a REQUEST_ path, which ends in "?" or already carries a first parameter. The
 * one fragment without a leading "&" goes next, then the "&"-prefixed fragments, each followed by
 * its value. Some fragments already contain their value and are appended whole; there are no
 * methods, only static strings and one enum.
 */
package solvavia.vertrax.com.solvavia.service.model;

/**
 * Centralized location to store request and response related objects.
 */
public class ApiObjects {

    /**
     * Common parameter names that are used in several requests.
     */
    public static String PARAM_MOB_ORG_NAME = "&mobile_org=";
    /**
     * These shared fragments all begin with "&", so none can sit directly after a bare "?"; they
     * must follow a first parameter. They are static but not final, so any code can reassign them
     * at run time, and URLs built afterwards pick up the new text.
     */
    public static String PARAM_MOB_USER_NAME = "&mobile_user=";
    /**
     * The order and delivery-exception JSON values are appended straight into the query string. An
     * unencoded "&" or "=" inside the JSON would be read as a parameter separator, so the value
     * needs URL-encoding first.
     */
    public static String PARAM_ORDER_JSON_OBJ = "&order_json_obj=";
    public static String PARAM_DEL_EXCEP_JSON_OBJ = "&del_excep_json_obj=";
    public static String PARAM_HTTP_REQ_ID = "&http_request_id=";

    /**
     * Because this field is not final, the REQUEST_ strings built from it are not compile-time
     * constants. Each is computed once, when its own class initializes, from whatever this field
     * holds at that moment. A later assignment changes no string already built, but it does affect
     * nested classes not yet initialized.
     */
    public static String APP_HOST_NAME = "/SmartConnect/";

    /**
     * Ends in "ACTION=", so the text appended next becomes the action value, and any later
     * parameter needs a leading "&", as the shared fragments above have. For example, appending
     * "SERVICE_PUMP_OUT" gives a path ending "mobile?ACTION=SERVICE_PUMP_OUT".
     */
    public static final String REQUEST_MOBILE_ACTION = APP_HOST_NAME + "servlet/SmartTrax/mobile?ACTION=";
    /**
     * Sits directly under the servlet path, not under the sub-path used by REQUEST_MOBILE_ACTION,
     * and likewise ends in "ACTION=" waiting for its value.
     */
    public static final String REQUEST_MOBILE_ALERT = APP_HOST_NAME + "servlet/alert?ACTION=";

    /**
     * These names fit after the trailing "ACTION=" of the two paths above. An enum constant's
     * name() is exactly its identifier, so renaming a constant changes the text name() produces,
     * and reordering them changes ordinal().
     */
    public enum MobileServletActions  {
        ALERT_SEND_EMAIL,
        SERVICE_PUMP_OUT,
        OFFERING_CYLINDER_EXCHANGE,
        INSPECTION_RETRIEVE_ITEMS,
        INSPECTION_RETRIVE_REPORT,
        INSPECTION_SAVE_REPORT,
        UPDATE_TRUCK_TANK,
        SERVICE_METER_READING,
    }

    /**
     * SERVLET_NAME matches the path of REQUEST_LOGIN and SERVLET_NAME2 that of
     * REQUEST_SIMPLE_LOGIN. Both paths end in "?", so PARAM_ORG_NAME, the only fragment here
     * without "&", must be appended first.
     */
    public static class LOGIN {
        public static final String SERVLET_NAME = "loginDriverExt";
        public static final String SERVLET_NAME2 = "loginDriverSimple";

        //Request
        public static final String REQUEST_SIMPLE_LOGIN = APP_HOST_NAME + "servlet/SmartTrax/loginDriverSimple?";
        public static final String REQUEST_LOGIN = APP_HOST_NAME + "servlet/SmartTrax/loginDriverExt?";

        //Request Params
        public static final String PARAM_ORG_NAME = "org_name=";
        public static final String PARAM_USER_NAME = "&user_name=";
        public static final String PARAM_PASSWORD = "&password=";
        public static final String PARAM_TRUCK_ID = "&truck_id=";
        public static final String PARAM_SHIFT_TYPE = "&shift_type_id=";
        public static final String PARAM_DEVICE_ID = "&deviceId=";
        /**
         * Some login fragments already carry a fixed value and are appended whole with nothing
         * after them. Appending a value anyway joins onto the fixed text: "&pumpMeter=0" plus "5"
         * sends pumpMeter=05.
         */
        public static final String PARAM_PUMP_METER = "&pumpMeter=0";
        /**
         * The truck address is part of this literal, so every login built with this fragment sends
         * the same value rather than one supplied per call.
         */
        public static final String PARAM_TRUCK_IP = "&truckIP=192.168.0.154";
        public static final String PARAM_APP_VER = "&appVer=";
        public static final String PARAM_LOGIN_DATETIME = "&login_datetime=";
        /**
         * Also fixed: whenever this fragment is appended, the flag is sent as 1.
         */
        public static final String PARAM_IS_PRO_VER = "&is_pro_ver=1";

    }

    /**
     * Unlike most groups, these request paths already carry an act parameter after the "?", so
     * every fragment below starts with "&" and goes after it. SERVLET_NAME_EXP_LITE_D repeats the
     * path tail and act value of REQUEST_PRICING_DL, and SERVLET_NAME_MOB_PR_D those of
     * REQUEST_PRICING_DL_SESSIONLESS.
     */
    public static class PRICING_DOWNLOAD {
        public static final String SERVLET_NAME = "exportLite";
        public static final String SERVLET_NAME_EXP_LITE_D = "exportLite?act=d_mobile";
        public static final String SERVLET_NAME_MOB_PR_D = "mobilePricing?act=d_mobile";

        //Request
        public static final String REQUEST_PRICING_DL = APP_HOST_NAME + "servlet/exportLite?act=d_mobile";
        /**
         * The three exportLite paths differ only in their act value: d_mobile, q and s_mobile. The
         * sessionless download uses a different servlet under the mobile sub-path.
         */
        public static final String REQUEST_PRICING_DL_EXISTS = APP_HOST_NAME + "servlet/exportLite?act=q";
        public static final String REQUEST_PRICING_DL_ACK = APP_HOST_NAME + "servlet/exportLite?act=s_mobile";
        public static final String REQUEST_PRICING_DL_SESSIONLESS  = APP_HOST_NAME + "servlet/SmartTrax/mobilePricing?act=d_mobile";

        //Request Params
        public static final String PARAM_DRIVER_ID = "&driver_id=";
        public static final String PARAM_SHIFT_ID = "&shift_id=";
        public static final String PARAM_DT_KEY = "&dtky=";
        public static final String PARAM_LAST_DL_DATETIME = "&last_download_datetime=";
        public static final String PARAM_DB_SIZE = "&size=";
        /**
         * A fixed-value flag, appended whole; it takes no value after it.
         */
        public static final String PARAM_ZIP = "&zip=true";
    }

    /**
     * PARAM_SEL_DATE has no "&", so it goes right after the "?". The driver fragment and the fixed
     * mobile_app=1 flag follow it.
     */
    public static class GET_ORDERS {
        public static final String SERVLET_NAME = "getRouteDeliveries_Mobile";

        //Request
        public static final String REQUEST_GET_ORDERS = APP_HOST_NAME + "servlet/SmartTrax/getRouteDeliveries_Mobile?";

        //Parameters
        public static final String PARAM_SEL_DATE = "selected_date=";
        public static final String PARAM_DRIVER_ID = "&driver_id=";
        public static final String PARAM_MOBILE_APP = "&mobile_app=1"; //Flags
    }

    /**
     * order_id is the first fragment and mobile_order_id follows. For example, ids 12 and 7 give a
     * path ending "updateOrderMobileId?order_id=12&mobile_order_id=7".
     */
    public static class UPDATE_MOBILE_ORDER {
        public static final String SERVLET_NAME = "updateOrderMobileId";

        //Request
        public static final String REQUEST_UPDATE_MOB_ORD = APP_HOST_NAME + "servlet/SmartTrax/updateOrderMobileId?";

        //Request Params
        public static final String PARAM_ORD_ID = "order_id=";
        public static final String PARAM_MOB_ORD_ID = "&mobile_order_id=";
    }

    /**
     * This group and the next four define only a servlet name and a path ending in "?". Any query
     * text after that "?" has to come from outside these groups, and its first parameter cannot be
     * one of the "&"-prefixed shared fragments.
     */
    public static class CREATE_MOBILE_ORDER {
        public static final String SERVLET_NAME = "createMobileOrder";

        //Request
        public static final String REQUEST_CREATE_MOB_ORD = APP_HOST_NAME + "servlet/SmartTrax/createMobileOrder?";
    }

    public static class OPEN_ORDER_EXIST {
        public static final String SERVLET_NAME = "openOrderExists";

        //Request
        public static final String REQUEST_OPEN_ORDER_EXIST = APP_HOST_NAME + "servlet/SmartTrax/openOrderExists?";
    }

    public static class CREATE_ORDER {
        public static final String SERVLET_NAME = "orderEntryFormFx";

        //Request
        public static final String REQUEST_CREATE_ORDER = APP_HOST_NAME + "servlet/SmartTrax/orderEntryFormFx?";
    }

    public static class OPEN_ORDERS {
        public static final String SERVLET_NAME = "openOrders";

        //Request
        public static final String REQUEST_OPEN_ORDERS = APP_HOST_NAME + "servlet/SmartTrax/openOrders?";
    }

    public static class GET_ALERTS {
        public static final String SERVLET_NAME = "checkDriverUpdates";

        //Request
        public static final String REQUEST_GET_ALERTS = APP_HOST_NAME + "servlet/SmartTrax/checkDriverUpdates?";

    }

    /**
     * Both paths here share these fragments. PARAM_SEND_TO is the one without "&", so it is
     * appended first even though PARAM_SEND_DATETIME is declared before it.
     */
    public static class MESSAGING {
        public static final String SERVLET_NAME = "messaging";

        //Request
        public static final String REQUEST_MESSAGING = APP_HOST_NAME + "servlet/SmartTrax/messaging?";
        public static final String REQUEST_MSG_DRV = APP_HOST_NAME + "servlet/SmartTrax/messagingDriver?";

        //Request Parameters
        public static final String PARAM_SEND_DATETIME = "&send_datetime=";
        public static final String PARAM_SEND_TO = "send_to="; // Start of params
        public static final String PARAM_TEXT = "&text=";
        public static final String PARAM_TYPE = "&type=";
        public static final String PARAM_ACK_REQ = "&ack_reqd=";
    }

    /**
     * ack_type is the first fragment after the "?", and order_id follows with its own "&".
     */
    public static class ACK_ALERT_RECEIVED {
        public static final String SERVLET_NAME = "driverAcknowledge";

        //Request
        public static final String REQUEST_ACK_ALERT = APP_HOST_NAME + "servlet/SmartTrax/driverAcknowledge?";

        //Request Parameters
        public static final String PARAM_ACK_TYPE = "ack_type="; // Start of param
        public static final String PARAM_ORDER_ID = "&order_id=";
    }

    /**
     * lat is the first fragment and every other one carries its own "&". For example, lat 41.5 and
     * lon -87.2 give a path ending "gpsUpdate?lat=41.5&lon=-87.2". Numeric values such as negative
     * longitudes go in as plain text.
     */
    public static class GPS_TRACKING {
        public static final String SERVLET_NAME = "gpsUpdate";

        //Request
        public static final String REQUEST_GPS_UPDATE = APP_HOST_NAME + "servlet/SmartTrax/gpsUpdate?";

        //Request Parameters
        public static final String PARAM_LAT = "lat="; // Start of param
        public static final String PARAM_LON = "&lon=";
        public static final String PARAM_UTC = "&utc=";
        public static final String PARAM_DATE = "&sdate=";
        public static final String PARAM_PROV = "&provider=";
        public static final String PARAM_HEAD = "&heading=";
        public static final String PARAM_SPEED = "&speed=";
        public static final String PARAM_ALT = "&altitude=";
        public static final String PARAM_ROUTE_ID = "&route_id=";
        public static final String PARAM_TRUCK_ID = "&truck_id=";
        public static final String PARAM_DRIVER_ID = "&driver_id=";
    }

    /**
     * The path sits directly under servlet/ rather than under the sub-path most groups use.
     * updateFlag is the first fragment, and the coordinate and account fragments follow.
     */
    public static class GPS_SAVE_GEOCODE {
        public static final String SERVLET_NAME = "saveAddressAndGeocodes";

        //Request
        public static final String REQUEST_GPS_SAVE_GEOCODE = APP_HOST_NAME + "servlet/saveAddressAndGeocodes?";

        //Request Parameters
        public static final String PARAM_UPDATE_FLAG = "updateFlag="; // Start of param
        public static final String PARAM_GEO_RESULT = "&georesult=";
        public static final String PARAM_LAT = "&latitude=";
        public static final String PARAM_LONG = "&longitude=";
        public static final String PARAM_ACCOUNT_ID = "&account_id=";

    }

    /**
     * order_id is the first fragment. The rest identify the driver, shift, document type and file
     * type, and go with the document itself.
     */
    public static class POST_DELIVERY_DOC {
        public static final String SERVLET_NAME = "putDeliveryDocument";

        //Request
        public static final String REQUEST_DEL_DOC = APP_HOST_NAME + "servlet/SmartTrax/putDeliveryDocument?";

        //Request Parameters
        public static final String PARAM_ORD_ID = "order_id="; // Start of param
        public static final String PARAM_MOB_ORD_ID = "&mobile_order_id=";
        public static final String PARAM_DOC_DATE = "&document_date=";
        public static final String PARAM_DRIV_ID = "&driver_id=";
        public static final String PARAM_SHIFT_ID = "&shift_id=";
        public static final String PARAM_DOC_TYPE_ID = "&document_type_id=";
        public static final String PARAM_FILE_TYPE = "&file_type=";
        /**
         * The whole document value becomes part of the query string, so it has to be URL-encoded
         * before appending; blob_size is sent alongside it.
         */
        public static final String PARAM_DOC = "&document=";
        public static final String PARAM_BLOB_SIZE = "&blob_size=";
        public static final String PARAM_ROUTE_ID = "route_id=";

    }

    /**
     * orderID is the first fragment. This group names ids differently from most others (orderID,
     * driverID, account_num), so a fragment from another group cannot stand in for one of these
     * names.
     */
    public static class DELIVERY {
        public static final String SERVLET_NAME = "deliveryDone_Mobile";

        //Request
        public static final String REQUEST_SEND_DELIVERY = APP_HOST_NAME + "servlet/SmartTrax/deliveryDone_Mobile?";

        //Request Parameters
        public static final String PARAM_ORDER_ID = "orderID="; // Start of param
        public static final String PARAM_MOB_ORD_ID = "&mobile_order_id=";
        public static final String PARAM_TRUCK_ID = "&truck_id=";
        public static final String PARAM_ACCOUNT_ID = "&account_num=";
        public static final String PARAM_DEL_QTY = "&gallons=";
        public static final String PARAM_CUR_TICKET_ID = "&currTicketID=";
        public static final String PARAM_DEL_TYPE_ID = "&delivery_type_id=";
        public static final String PARAM_REP_TIME = "&reportedTime=";
        public static final String PARAM_DEL_DATETIME = "&delivTime=";
        public static final String PARAM_DRIVER_ID = "&driverID=";
        public static final String PARAM_UGT = "&ugt=";
        public static final String PARAM_TINV = "&tinv=";
        public static final String PARAM_TANK_GAUGE_CHK = "&tank_gauge_working=";
        public static final String PARAM_TANK_PAR_PERC = "&tank_partial_perc=";
        public static final String PARAM_TANK_START_PERC = "&tank_start_partial_perc=";
        public static final String PARAM_TANKSIZE_FLAG = "&delivered_more_than_tank_size=";
        /**
         * Flag fragments take a value after the "=" like the others; only the fragments whose
         * literal already ends in a value are appended without one.
         */
        public static final String PARAM_NO_AUD_VIS_LEAK = "&no_aud_vis_leak="; //Flags
        public static final String PARAM_DRIVER_CHNG_PRICE = "&driver_changed_price="; //Flags
        public static final String PARAM_START_TOTALIZER = "&start_totalizer=";
        public static final String PARAM_END_TOTALIZER = "&end_totalizer=";
        public static final String PARAM_LAT = "&lat=";
        public static final String PARAM_LON = "&lon=";
        public static final String PARAM_DEL_COMMENT = "&deliveryComment=";

        /**
         * These leak-test fragments carry fixed values and are appended whole, so every delivery
         * that includes them sends those literals, for example runout=0 and product_id=1.
         */
        public static final String PARAM_LEAKTEST_PER = "&leakTestPerformed=false";
        public static final String PARAM_LEAKTEST_SUCCESS = "&eakTestSuccess=false";
        public static final String PARAM_LEAKTEST_HOME = "&leakTestProofHome=false";
        public static final String PARAM_LEAKTEST_PROD_ID = "&product_id=1";
        public static final String PARAM_LEAKTEST_RUNOUT = "&runout=0";
        public static final String PARAM_LEAKTEST_NOT_NUM = "&noticeNumber=0";
        public static final String PARAM_LEAKTEST_TAG = "&redTagNumber=0";
        public static final String PARAM_LEAKTEST_DURATION = "&deliveryDuration=0";

        public static final String PARAM_PRINTINFO = "&printInfo=";
        public static final String PARAM_METER_SALE = "&meter_sale_number=";

        /**
         * Amount, mode and received hold fixed values and take nothing after them. The check
         * number and total payment fragments end in "=" and need a value appended.
         */
        public static final String PARAM_PAY_AMT = "&payment_amount=0"; //payment item
        public static final String PARAM_PAY_MODE = "&payment_mode=0"; //payment item
        public static final String PARAM_PAY_CHK_NUM = "&payment_check_num="; //payment item
        public static final String PARAM_PAY_RECEIVED = "&payment_rcvd=false"; //payment item
        public static final String PARAM_TOTAL_PAY = "&total_payment="; //payment item
        /**
         * The no-delivery reason takes a value; the undelivered and notFull fragments, like the
         * flags above, also end in "=" and need one.
         */
        public static final String PARAM_NODEL_REASON = "&noDeliveryReason="; //noDel item
        public static final String PARAM_UNDEL_FLAG = "&undelivered="; //noDel item
        public static final String PARAM_NOT_FULL_FLAG = "&notFull="; //noDel item
        public static final String PARAM_SHIFT_ID = "&shift_id=";
        /**
         * Fixed value, appended whole.
         */
        public static final String PARAM_DEL_LOC = "&misDeliv_loc=false";

    }

    /**
     * The JSON_ constants are key names inside JSON objects, not query fragments, so they carry no
     * "=" or "&". PARAM_APP_VER below is the only logout fragment without "&", so it goes right
     * after the "?" of REQUEST_LOGOUT.
     */
    public static class LOGOUT {
        public static final String SERVLET_NAME = "logoutDriverExt";

        //Request
        public static final String REQUEST_LOGOUT = APP_HOST_NAME + "servlet/SmartTrax/logoutDriverExt?";

        //Logout JSON Object names
        public static final String JSON_LOAD_INVEN = "loadedInventory";
        public static final String JSON_BEGINQTY = "begining";
        public static final String JSON_NUM_LOADS = "numberofLoadings";
        public static final String JSON_ITEM_TANK_ID = "tankID";
        public static final String JSON_TOTAL = "total";
        public static final String JSON_QTY = "quantity";

        //Logout Request Parameter Names
        // Start of param
        public static final String PARAM_APP_VER = "appVer=";
        public static final String PARAM_SHIFT_ID = "&shift_id=";
        public static final String PARAM_DRIVER_ID = "&driverID=";
        public static final String PARAM_SHIFT_DATE = "&shift_date=";
        public static final String PARAM_TOTAL_HRS = "&totalHours=";
        public static final String PARAM_TOT_MILES = "&totalMiles=";
        public static final String PARAM_START_TIME = "&startShiftTime=";
        public static final String PARAM_END_TIME = "&endShiftTime=";
        /**
         * The six ticket fragments from totalTickets to notDelivered each take a count after the
         * "=".
         */
        public static final String PARAM_TICK_TOTAL = "&totalTickets="; //Ticket Item
        public static final String PARAM_TICK_HOLD = "&onHold="; //Ticket Item
        public static final String PARAM_TICK_ADD = "&additional="; //Ticket Item
        public static final String PARAM_TICK_DEL = "&totalDelivered="; //Ticket Item
        public static final String PARAM_TICK_DISPATCHED = "&dispatched="; //Ticket Item
        public static final String PARAM_TICK_NO_DEL = "&notDelivered="; //Ticket Item
        /**
         * Totalizers come as a first set, a second set with names ending in 2, and a cumulative
         * set. Each has a distinct name, so all can be sent in one query.
         */
        public static final String PARAM_TOT_TOTALIZER = "&totalgallons=";
        public static final String PARAM_END_DATE = "&end_date=";
        public static final String PARAM_START_TOTALIZER = "&startTotalizer=";
        public static final String PARAM_END_TOTALIZER = "&endTotalizer=";
        public static final String PARAM_MILEAGE = "&mileage=";
        /**
         * Fixed value, appended whole like the login pump-meter fragment.
         */
        public static final String PARAM_PUMPMETER = "&pumpMeter=0";
        public static final String PARAM_ESV_VALS = "&ESVGallons=&NumberESV&DateESV=";
        public static final String PARAM_TRUCK_INV = "&truckInv=";
        public static final String PARAM_LOGOUT_TIME = "&logoutTime=";
        public static final String PARAM_TRUCK_ID = "&truckID=";
        public static final String PARAM_TANK_LIST = "&tanksList=";
        public static final String PARAM_START_TOTALIZER2 = "&startTotalizer2=";
        public static final String PARAM_END_TOTALIZER2 = "&endTotalizer2=";
        public static final String PARAM_TOT_TOTALIZER2 = "&totalgallons2=";
        public static final String PARAM_TRUCK_END_ODOM = "&truckEndODOMeter=";
        public static final String PARAM_CUM_ST_TOTALIZER = "&cumulative_start_totalizer=";
        public static final String PARAM_CUM_END_TOTALIZER = "&cumulative_end_totalizer=";
        public static final String PARAM_CUM_TOT_TOTALIZER = "&cumulative_total_totalizer=";
        public static final String PARAM_START_ODOM = "&startODOMeter=";
        public static final String PARAM_END_ODOM = "&endODOMeter=";
        public static final String PARAM_FULL_LOGOUT_DATETIME = "&full_logout_datetime=";
        public static final String PARAM_LOGIN_DATETIME = "&ST_login_datetime=";
        public static final String PARAM_LUN_TIME = "&lunchTime=";
        public static final String PARAM_PRNINFO = "&printInfo=";

    }

    /**
     * truckID is the first fragment; tank, product and quantity follow with their own "&".
     */
    public static class INVENTORY_UPDATE {
        public static final String SERVLET_NAME = "UpdateDriverTruckTank";

        //Request
        public static final String REQUEST_INVENTORY = APP_HOST_NAME + "servlet/SmartTrax/UpdateDriverTruckTank?";

        //Parameter Names
        public static final String PARAM_TRUCK_ID =  "truckID="; //Start of param
        public static final String PARAM_TANK_ID = "&tank_id=";
        public static final String PARAM_PROD = "&product=";
        public static final String PARAM_PROD_ID = "&product_id=";
        public static final String PARAM_QTY = "&quantity=";

    }

    /**
     * PARAM_SET_REPORT starts with "&" and already holds its value, so it can only come after
     * PARAM_TRUCK_ID. PARAM_TRUCK_ID is the first fragment despite being declared second.
     */
    public static class INSPECTION {
        public static final String SERVLET_NAME = "inspectionReport";

        //Request
        public static final String REQUEST_INSPECTION = APP_HOST_NAME + "servlet/SmartTrax/inspectionReport?";

        //Parameter Names
        public static final String PARAM_SET_REPORT = "&setReport=true";
        public static final String PARAM_TRUCK_ID =  "truckID="; //Start of param
        public static final String PARAM_DRIVER_ID = "&driverID=";
        public static final String PARAM_DATETIME = "&date_time=";
        public static final String PARAM_SHIFT_ID = "&shift_id=";
        public static final String PARAM_ODOM = "&odo=";
        public static final String PARAM_REMARKS = "&remarks=";
        public static final String PARAM_UNSATISFACTORY = "&vc_unsatisfactory="; //Flags
        public static final String PARAM_SATISFACTORY = "&condSatifactory="; //Flags
        public static final String PARAM_CORRECT = "&corrected="; //Flags
        public static final String PARAM_NO_NEED_SAFE = "&noNeedforSafety="; //Flags
        public static final String PARAM_BEGIN_DAY = "&beginingOfTheDay="; //Flags
        public static final String PARAM_TRAILERS = "&trailers=";

    }

    /**
     * order_id is the first fragment. The reading, tank percentage and comments fragments take
     * values after it, each with its own "&".
     */
    public static class METER_READ {
        public static final String SERVLET_NAME = "meterReading";

        //Request
        public static final String REQUEST_METER_READ = APP_HOST_NAME + "servlet/SmartTrax/meterReading?";

        //Parameter Names
        public static final String PARAM_ORDER_ID = "order_id="; // Start of param
        public static final String PARAM_MOB_ORD_ID = "&mobile_order_id=";
        public static final String PARAM_DRIVER_ID = "&driver_id=";
        public static final String PARAM_DATETIME = "&datetime=";
        public static final String PARAM_ACCOUNT_ID = "&account_num=";
        public static final String PARAM_SHIFT_ID = "&shift_id=";
        public static final String PARAM_READING = "&reading=";
        public static final String PARAM_TANK_PERC = "&tank_perc=";
        public static final String PARAM_COMMENTS = "&comments=";

    }

    /**
     * order_id is the first fragment. The JSON_ constants are key names inside JSON items,
     * separate from the query fragments. The exchangeList value is appended raw, so if it holds
     * JSON it needs URL-encoding first.
     */
    public static class CYLINDER_EXCHANGE {
        public static final String SERVLET_NAME = "cylinderExchange";

        //Request
        public static final String REQUEST_CYL_EXCH = APP_HOST_NAME + "servlet/SmartTrax/cylinderExchange?";

        //Parameter Names
        public static final String PARAM_ORDER_ID = "order_id="; // Start of param
        public static final String PARAM_MOB_ORD_ID = "&mobile_order_id=";
        public static final String PARAM_DRIVER_ID = "&driver_id=";
        public static final String PARAM_ACCOUNT_ID = "&account_num=";
        public static final String PARAM_SHIFT_ID = "&shift_id=";
        public static final String PARAM_DATETIME = "&datetime=";
        public static final String PARAM_COMMENTS = "&comments=";
        public static final String PARAM_EXCHANGE_LIST = "&exchangeList=";

        //JSON Params

        public static final String JSON_SEQ_NUM = "seq_num";
        public static final String JSON_PROD_NAME = "prod_name";
        public static final String JSON_PROD_CODE = "prod_code";
        public static final String JSON_PICKUP = "pickup_qty";
        public static final String JSON_DROPOFF = "dropoff_qty";
        public static final String JSON_NOTES = "notes";
        public static final String JSON_NUM_ITEMS = "num_items";

    }

    /**
     * order_id is the first fragment. Start and end datetimes bound the test, while pressure,
     * minutes held and tag number take values; the flag fragments end in "=" and need a value too.
     */
    public static class LEAK_TEST {
        public static final String SERVLET_NAME = "leakTest";

        //Request
        public static final String REQUEST_LEAKTEST = APP_HOST_NAME + "servlet/SmartTrax/leakTest?";

        //Parameter Names
        public static final String PARAM_ORDER_ID = "order_id="; // Start of param
        public static final String PARAM_MOB_ORD_ID = "&mobile_order_id=";
        public static final String PARAM_DRIVER_ID = "&driver_id=";
        public static final String PARAM_ACCOUNT_ID = "&account_num=";
        public static final String PARAM_SHIFT_ID = "&shift_id=";
        public static final String PARAM_STARTDATETIME = "&start_datetime=";
        public static final String PARAM_ENDDATETIME = "&end_datetime=";
        public static final String PARAM_PRESSURE = "&pressure=";
        public static final String PARAM_LEAK_COMMENTS = "&leaktest_comments=";
        public static final String PARAM_MIN_HELD = "&min_held=";
        public static final String PARAM_TAG_NUM = "&tag_number=";
        public static final String PARAM_TAG_LOCK = "&tag_lock="; //Flags
        public static final String PARAM_IS_ATTEMPT = "&attempted="; //Flags
        public static final String PARAM_TEST_SUCCESS = "&successful="; //Flags
        public static final String PARAM_TANK_FILLED = "&is_tank_filled="; //Flags
        public static final String PARAM_APPL_STARTED = "&is_appl_startedt="; //Flags
        public static final String PARAM_TANK_ON = "&is_tank_on="; //Flags
        public static final String PARAM_VALVE_SEALED = "&is_valved_sealed="; //Flags
        public static final String PARAM_LIGHT_ACCESS = "&light_accessed="; //Flags
        public static final String PARAM_3_MIN_TEST = "&is_3_min_test="; //Flags

    }

    /**
     * order_id is the first fragment. The JSON_ constants name the fields of each payment item,
     * while num_pay_items and payment_items carry the item count and the items themselves as query
     * values.
     */
    public static class PAY_RECEIPT {
        public static final String SERVLET_NAME = "paymentReceipt";

        //Request
        public static final String REQUEST_PAYMENT = APP_HOST_NAME + "servlet/SmartTrax/paymentReceipt?";

        //Parameter Names
        public static final String PARAM_ORDER_ID = "order_id="; // Start of param
        public static final String PARAM_MOB_ORD_ID = "&mobile_order_id=";
        public static final String PARAM_DRIVER_ID = "&driver_id=";
        public static final String PARAM_ACCOUNT_ID = "&account_num=";
        public static final String PARAM_SHIFT_ID = "&shift_id=";
        public static final String PARAM_PAY_DATETIME = "&date_time=";
        public static final String PARAM_PAY_COMMENTS = "&payment_comments=";
        public static final String PARAM_TOTAL_PAY = "&total_payment=";
        public static final String PARAM_NUM_ITEMS = "&num_pay_items=";
        public static final String PARAM_PAY_ITEMS= "&payment_items=";

        //JSON Object Names
        public static final String JSON_PAY_NUM = "pay_num";
        public static final String JSON_PAY_MODE = "payment_mode";
        public static final String JSON_CHECK_NUM = "check_num";
        public static final String JSON_ITEM_AMT = "pay_item_amount";
    }

    /**
     * account_num is the first fragment here. order_id and mobile_order_id are declared above it
     * but begin with "&", so they go after it.
     */
    public static class INVOICE {
        public static final String SERVLET_NAME = "deliveryInvoice";

        //Request
        public static final String REQUEST_SEND_INVOICE = APP_HOST_NAME + "servlet/SmartTrax/deliveryInvoice?";

        //Parameter Names
        public static final String PARAM_ORDER_ID = "&order_id=";
        public static final String PARAM_MOB_ORD_ID = "&mobile_order_id=";
        public static final String PARAM_ACCOUNT_ID = "account_num="; //Start of param
        public static final String PARAM_MOB_INVOICE_ID = "&mobile_invoice_id=";
        public static final String PARAM_INVOICE_ID = "&delivery_invoice_id=";
        public static final String PARAM_INVOICE_TOTAL = "&total=";
        public static final String PARAM_NETTOTAL = "&net_total=";
        public static final String PARAM_SALES_TAX = "&sales_tax=";
        public static final String PARAM_SPLIT_FLAG = "&split_flag=";
        public static final String PARAM_SALESTAXCODES = "&tax_codes=";
        public static final String PARAM_NETGALLONS = "&net_gallons="; //Quantity
        public static final String PARAM_START_TIME = "&start_time=";
        public static final String PARAM_END_TIME = "&end_time=";

        public static final String PARAM_PERC_BEFORE = "&percent_before=";
        public static final String PARAM_PERC_AFTER = "&percent_after=";

        //Fees And Taxes
        public static final String PARAM_SURCHARGE_NET = "&fuel_surcharge_net=";
        /**
         * Fuel surcharge, admin fee, Other1 and Other2 each have net, tax, pc and total fragments.
         * The five aux tax fragments have only pc and total.
         */
        public static final String PARAM_SURCHARGE_TAX = "&fuel_surcharge_tax=";
        public static final String PARAM_SURCHARGE_PC = "&fuel_surcharge_pc=";
        public static final String PARAM_SURCHARGE_TOTAL = "&fuel_surcharge_total=";
        public static final String PARAM_ADMINFEE_NET = "&admin_fee_net=";
        public static final String PARAM_ADMINFEE_TAX = "&admin_fee_tax=";
        public static final String PARAM_ADMINFEE_PC = "&admin_fee_pc=";
        public static final String PARAM_ADMINFEE_TOTAL = "&admin_fee_total=";
        public static final String PARAM_OTHER_1_TAX = "&Other1_tax=";
        public static final String PARAM_OTHER_1_PC = "&Other1_pc=";
        public static final String PARAM_OTHER_1_NET = "&Other1_net=";
        public static final String PARAM_OTHER_1_TOTAL = "&Other1_total=";
        public static final String PARAM_OTHER_2_TAX = "&Other2_tax=";
        public static final String PARAM_OTHER_2_PC = "&Other2_pc=";
        public static final String PARAM_OTHER_2_NET = "&Other2_net=";
        public static final String PARAM_OTHER_2_TOTAL = "&Other2_total=";
        public static final String PARAM_AUX_1_PC = "&aux_tax_1_pc=";
        public static final String PARAM_AUX_2_PC = "&aux_tax_2_pc=";
        public static final String PARAM_AUX_3_PC = "&aux_tax_3_pc=";
        public static final String PARAM_AUX_4_PC = "&aux_tax_4_pc=";
        public static final String PARAM_AUX_5_PC = "&aux_tax_5_pc=";
        public static final String PARAM_AUX_1_TOTAL = "&aux_tax_1_total=";
        public static final String PARAM_AUX_2_TOTAL = "&aux_tax_2_total=";
        public static final String PARAM_AUX_3_TOTAL = "&aux_tax_3_total=";
        public static final String PARAM_AUX_4_TOTAL = "&aux_tax_4_total=";
        public static final String PARAM_AUX_5_TOTAL = "&aux_tax_5_total=";

        /**
         * Contract and regular pricing each send a price, a quantity and a net total, so a split
         * delivery can report both parts in one request.
         */
        public static final String PARAM_CONTRACT_PRICE = "&contract_price=";
        public static final String PARAM_CONTRACT_QTY = "&contract_gallons=";
        public static final String PARAM_CONTRACT_NET = "&contract_net_total=";

        public static final String PARAM_REG_PRICE = "&regular_price=";
        public static final String PARAM_REG_QTY = "&regular_gallons=";
        public static final String PARAM_REG_NET = "&regular_net_total=";

        public static final String PARAM_PRICE_USED = "&price_used=";
        public static final String PARAM_DISCOUNT_AVAIL = "&discount_available=";
        public static final String PARAM_SALESTAX_PERC_USED = "&sales_tax_percent_used=";
        public static final String PARAM_DISCOUNT_DATE = "&discount_date=";

        //Tax and fee item parameters
        public static final String PARAM_ADD_FEE_TAX_ITEMS = "&fee_tax_items=";
        /**
         * Added and deleted fee and tax items travel as two separate parameters, and each value is
         * appended raw, so structured content needs URL-encoding first.
         */
        public static final String PARAM_DEL_FEE_TAX_ITEMS = "&del_fee_tax_items=";

    }

    /**
     * loading_id has no "&", so it is the first fragment after the "?" of REQUEST_LOAD; the rest
     * follow it.
     */
    public static class DRIVER_SHIFT_LOAD {
        public static final String SERVLET_NAME = "UpdateDriverShift_Loading";

        //Request
        public static final String REQUEST_LOAD = APP_HOST_NAME + "servlet/SmartTrax/UpdateDriverShift_Loading?";

        //Parameter Names
        public static final String PARAM_LOAD_ID = "loading_id=";
        public static final String PARAM_DATETIME = "&date_time=";
        public static final String PARAM_SHIFT_ID = "&shift_id=";
        public static final String PARAM_TANK_ID = "&tank_id=";
        public static final String PARAM_PROD_ID = "&product_id=";
        public static final String PARAM_BEF_QTY = "&before_action_quantity=";
        public static final String PARAM_AFTER_QTY = "&after_action_quantity=";
        public static final String PARAM_BEF_PERC = "&before_action_percentage=";
        public static final String PARAM_AFTER_PERC = "&after_action_percentage=";
        public static final String PARAM_TEMP = "&temperature=";
        public static final String PARAM_PRESS = "&pressure=";
        public static final String PARAM_LAT = "&latitude=";
        public static final String PARAM_LON = "&longitude=";
        public static final String PARAM_TRUCK_ID = "&truck_id=";
        /**
         * source_type is sent together with the depot, truck and other source fragments, each of
         * which takes its own value.
         */
        public static final String PARAM_SOURCE_TYPE = "&source_type=";
        public static final String PARAM_SOURCE_DEPOT = "&source_depot="; //Source Type
        public static final String PARAM_SOURCE_TRUCK = "&source_truck="; //Source Type
        public static final String PARAM_SOURCE_OTHER = "&source_other="; //Source Type
        /**
         * The change quantity and action type describe the load action recorded with the before
         * and after quantities above.
         */
        public static final String PARAM_CHG_QTY = "&change_quantity="; //Quantity
        public static final String PARAM_ACT_TYPE = "&action_type=";
        public static final String PARAM_MEMO= "&memo=";
    }
}
