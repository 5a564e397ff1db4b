package solvavia.vertrax.com.solvavia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;

/**
 * Opens StateDB.db and, in its constructor, fills the static DAO fields that the rest of the app
 * reads. Every new StateDB replaces all of those fields with fresh instances.
 */
public class StateDB extends SQLiteOpenHelper {
	/**
	 * Plain concatenation with no separator added, so if VX_DB_PATH names a directory it must
	 * already end in one.
	 */
	public final static String DATABASE_NAME = SolvaViaApp.VX_DB_PATH + "StateDB.db";
	/**
	 * One connection per StateDB instance, unlike the DAO fields, which are shared statically.
	 */
	public SQLiteDatabase db;
	/**
	 * These stay null until the first StateDB is constructed, and each construction overwrites
	 * every one of them.
	 */
	public static ShiftDAO shiftDAO = null;
	public static RouteDAO routeDAO = null;
	public static TruckTanksDAO truckTanksDAO = null;
	public static AccountDAO accountDAO = null;
	public static OrderDAO orderDAO = null;
	public static DeliveryDAO deliveryDAO = null;
	public static InvoiceDAO invoiceDAO = null;
	public static DeliveryExceptionDAO deliveryExceptionDAO = null;
	public static LeakTestDAO leaktestDAO = null;
	public static PaymentReceiptDAO paymentDAO= null;
	public static CylinderExchangeDAO cylinderExchangeDAO= null;
	public static CylinderInventoryDAO cylinderInventoryDAO= null;
	public static MeterReadingDAO meterReadingDAO= null;
	public static PumpOutDAO pumpOutDAO= null;
	public static ActionDAO actionDAO = null;
	public static MessagingDAO messagingDAO= null;
	public static VehicleInspectionDAO vehicleInspectionDAO = null;
	public static DriverShiftLoadingDAO driverShiftLoadingDAO = null;
	public static ActionInvoiceDAO actionInvoiceDAO = null;
	
	public static OrderContractDAO orderContractDAO = null;
	public static OrderAdditionalFeeDAO orderAdditionalFeeDAO = null;
	
	//TABLE AND COLUMNS
	private static final String TABLE_ROUTE = "route";
	public static final String 
	ROUTE_DRIVER_ID = "driver_id",
	ROUTE_TRUCK_ID = "truck_id",
	ROUTE_TITLE = "title",
	ROUTE_DATE = "date",
	ROUTE_HOST_ID = "host_id",
	ROUTE_START_DEPOT_ID = "start_depot_id",
	ROUTE_END_DEPOT_ID = "end_depot_id";
	
	public static final String TABLE_SHIFT = "shift";
	/**
	 * Each value is the column name stored in the database file. Changing a value points new code
	 * at a different column, while existing files keep the old one unless they are upgraded. The
	 * value can differ from the constant name, as SHIFT_TOTALIZERTOTAL maps to "total_totalizer".
	 */
	public static final String 
	SHIFT_SHIFTID = "shift_id",
	SHIFT_DRIVERID="driver_id",
	SHIFT_TRUCKID="truck_id",
	SHIFT_WORKSTART = "work_start",
	SHIFT_WORKEND = "work_end",
	SHIFT_WORKTOTAL = "work_total",
	SHIFT_DATE = "shift_date",
	SHIFT_DAILYSTART = "daily_start",
	SHIFT_ODOMETERSTART="odo_start",
	SHIFT_ODOMETEREND="odo_end",
	SHIFT_ODOMETERTOTAL="odo_total",
	SHIFT_TOTALIZERSTART="totalizer_start",
	SHIFT_TOTALIZEREND="totalizer_end",
	SHIFT_TOTALIZERTOTAL="total_totalizer",
	SHIFT_PREV_END_ODOM = "prev_end_odom",
	SHIFT_PREV_END_TOT = "prev_end_totalizer",
	SHIFT_TOTALIZERSTART2="totalizer_start2",
	SHIFT_TOTALIZEREND2="totalizer_end2",
	SHIFT_TOTALIZERTOTAL2="total_totalizer2",
	SHIFT_PREV_END_TOT2 = "prev_end_totalizer2",
	SHIFT_TICKETSDISPATCHED="tickets_dispatched",
	SHIFT_TICKETSDELIVERED="tickets_delivered",
	SHIFT_TICKETSADDITIONAL="tickets_additional",
	SHIFT_TICKETSNOTDELIVERED="tickets_notdelivered",
	SHIFT_TICKETSHOLDCANCELRETURN="tickets_hold_cancel_return";
	
	public static final String TABLE_TRUCK_TANKS = "truck_tanks";
	public static final String 
	TANKS_SHIFTSTART = "shift_start",
	TANKS_SHIFTEND = "shift_end",
	TANKS_TRUCKID = "truck_id",
	TANKS_PRODUCT = "product",
	TANKS_PRODUCTID="product_id",
	TANKS_BEGINQTY = "begin_qty",
	TANKS_ENDQTY = "end_qty",
	TANKS_CAPACITY = "capacity",
	TANKS_TOTALUSED = "total_used",
	TANKS_NUMOFRELOADS = "num_of_reloads",
	TANKS_TOTALRELOADGAL = "total_reload_gal",
	TANKS_CURRENTPERCENTAGE = "current_percentage",
	TANKS_CURRENTQTY = "current_qty",
	TANKS_CURRENTTEMP = "current_temp",
	TANKS_TANKID = "tank_id",
	TANKS_SHIFT_ID = "shift_id",
	TANKS_DATE = "date";
	
	public static final String TABLE_ACCOUNT = "account";
	/**
	 * These account column names carry no table prefix, unlike the other groups.
	 */
	public static final String	ZIP5 = "zip5";
	public static final String	PHONE = "phone";
	public static final String	STATE = "state";
	
	public static final String TABLE_ORDERS = "orders";
	public static final String TABLE_ORDER_HISTORY = "orders_history";
	public static final String TABLE_DELIVERY = "delivery";
	public static final String TABLE_TRANSFERS = "transfers";
	/**
	 * Every transfer column carries the "transfer_" prefix in its stored name as well as in its
	 * constant.
	 */
	public static final String
	TRANSFERS_DATE = "transfer_date",
	TRANSFERS_TIME = "transfer_time",
	TRANSFERS_DRIVERID = "transfer_driver_id",
	TRANSFERS_TRUCKID = "transfer_truck_id",
	TRANSFERS_ROUTEID = "transfer_route_id",
	TRANSFERS_TANKID = "transfer_tank_id",
	TRANSFERS_DEPOT = "transfer_depot",
	TRANSFERS_FILLQTY = "transfer_fill_qty",
	TRANSFERS_ADJUSTEDQTY = "transfer_adjusted_qty";
	
	public static final String TABLE_INVOICE = "delivery_invoice";
	public static final String TABLE_DELIVERY_EXCEPTION = "delivery_exception";
	public static final String TABLE_LEAKTEST = "leaktest";
	public static final String TABLE_SIGNATURE = "signature";
	
	public static final String TABLE_PAYMENT = "payment";
	public static final String
	PAYMENT_LISTITEMS = "payment_items_list",
	PAYMENT_SHIFTID = "shift_id",
	PAYMENT_NUM_PAY = "num_pay_items",
	PAYMENT_TOTAL = "payment_total",
	PAYMENT_RCVD = "recvd",
	PAYMENT_MODE="mode",
	PAYMENT_ORDER_ID = "order_id";
	
	/**
	 * Both the _OLD names and the current names are declared, and each pair differs only by a
	 * trailing letter or an underscore. Check which one a query uses before changing either.
	 */
	public static final String TABLE_CYLINDER_EXCHANGE_OLD = "cylinder_exchange";
	public static final String TABLE_CYLINDER_EXCHANGES = "cylinder_exchanges";
	public static final String TABLE_CYLINDER_INVENTORY = "cylinder_inventory";
	
	public static final String TABLE_METER_READ = "meter_reading";
	public static final String TABLE_PUMP_OUT_OLD = "pump_out";
	public static final String TABLE_PUMP_OUT = "pumpout";
	public static final String TABLE_ACTION = "action";
	public static final String	TABLE_ACTION_INVOICE = "action_invoice";
	
	public static final String TABLE_MESSAGE = "messages";
	public static final String TABLE_DAILYVEHICLEINSPECTION = "dailyvehicleinspection";
	
	public static final String TABLE_ORDER_CONTRACT = "order_contract";
	public static final String TABLE_ORDER_ADD_FEE = "order_additional_fee";
	
	/**
	 * These pump-out names reuse "shift_id", "order_id" and "driver_id", the same strings other
	 * tables use.
	 */
	public static final String
	PUMPOUT_SHIFTID = "shift_id",
	PUMPOUT_ORDER_ID = "order_id",
	PUMPOUT_COMMENTS = "comments",
	PUMPOUT_QTY = "pump_out_qty",
	PUMPOUT_PC = "pump_out_pc",
	PUMPOUT_ACCOUNT_ID = "account_id",
	PUMPOUT_TANK_ALERT = "tank_alert",
	PUMPOUT_STARTDATETIME = "start_date_time",
	PUMPOUT_ENDDATETIME = "end_date_time",
	PUMPOUT_STARTPERC = "start_perc",
	PUMPOUT_ENDPERC = "end_perc",
	PUMPOUT_DRIVERID = "driver_id"
	;
	
	/**
	 * Values are column names and must be kept exactly as written, for example "condSatifactory"
	 * and "Flags_Flares_Fuses". They do not follow the spelling of the constant names.
	 */
	public static final String
	VEHICLEINSPECTION_SHIFTID = "shift_id",
	VEHICLEINSPECTION_DRIVERID = "driver_id",
	VEHICLEINSPECTION_TRUCKID = "truck_id",
	VEHICLEINSPECTION_DATETIME = "date_time",
	VEHICLEINSPECTION_REMARKS = "remarks",
	VEHICLEINSPECTION_CONDITIONSATISFACTORY = "condSatifactory",
	VEHICLEINSPECTION_NONEEDFORSAFTY = "noNeedforSafety",
	VEHICLEINSPECTION_FLAGFLARESFUES = "Flags_Flares_Fuses",
	VEHICLEINSPECTION_TRAILERNO = "Trailer_no",
	VEHICLEINSPECTION_CORRECTED = "corrected",
	VEHICLEINSPECTION_BEGININGOFTHEDAY = "beginning_of_the_day",
	VEHICLEINSPECTION_ENGINE = "Engine",
	VEHICLEINSPECTION_BATTERY = "Battery",
	VEHICLEINSPECTION_CLUTCH = "Clutch",
	VEHICLEINSPECTION_EXHAUST = "Exhaust",
	VEHICLEINSPECTION_RADIATOR = "Radiator",
	VEHICLEINSPECTION_TRANSMISSION = "Transmission",
	VEHICLEINSPECTION_MUFFLER = "Muffler",
	VEHICLEINSPECTION_DRIVELINE = "Drive_Line",
	VEHICLEINSPECTION_HORN="Horn",
	VEHICLEINSPECTION_LIGHTS="Lights",
	VEHICLEINSPECTION_REFLECTIVETRIANGLES="Reflective_Triangles",
	VEHICLEINSPECTION_FIREEXTINGUISHER="Fire_Extinguisher",
	VEHICLEINSPECTION_SPAREBULBSFUSES="Spare_Bulbs_Fuses",
	VEHICLEINSPECTION_ODOMETERREADING="odometer_reading",
	VEHICLEINSPECTION_TACHOGRAPH = "Tachograph",
	VEHICLEINSPECTION_OILPRESSURE = "Oil_Pressure",
	VEHICLEINSPECTION_WINDSHIELDWIPERS="Windshield_Wipers",
	VEHICLEINSPECTION_DEFROSTERHEATER="Defroster_or_Heater",
	VEHICLEINSPECTION_MIRROR="Mirrors",
	VEHICLEINSPECTION_FUELTANK="Fuel_Tanks",
	VEHICLEINSPECTION_BRAKEACCESSORIES="Brake_Accessories",
	VEHICLEINSPECTION_WHEELSRIMS="Wheel_Rims",
	VEHICLEINSPECTION_FIFTHWHEEL="Fifth_Wheel",
	VEHICLEINSPECTION_SUSPENSIONSYSTEM="Suspension_System",
	VEHICLEINSPECTION_REAREND="Rear_End",
	VEHICLEINSPECTION_BRAKESERVICE="Brake_Service",
	VEHICLEINSPECTION_OTHER="Other",
	VEHICLEINSPECTION_TRAILERCOUPLINGPIN="Trailer_Coupling_Pin",
	VEHICLEINSPECTION_FRONTAXEL="Front_Axle",
	VEHICLEINSPECTION_TIRECHAINS="Tire_Chains",
	VEHICLEINSPECTION_GENERATOR = "Generator",
	VEHICLEINSPECTION_STARTER = "Starter",
	VEHICLEINSPECTION_STEERING="Steering",
	VEHICLEINSPECTION_TIRES="Tires",
	VEHICLEINSPECTION_REMOTE_SHUT="Remote_Shutdown",
	VEHICLEINSPECTION_EMER_SHUT_SYS="Emergency_Shutdown_System",
	VEHICLEINSPECTION_TRAILERCOUPLINGDEVICES="Trailer_Coupling_Devices",
	VEHICLEINSPECTION_TRAILERLANDINGGEAR="Trailer_Landing_Gear",
	VEHICLEINSPECTION_TRAILERSUSPENSIONSYSTEM="Trailer_Suspension_System",
	VEHICLEINSPECTION_TRAILERLIGHTSALL="Trailer_Lights_All",
	VEHICLEINSPECTION_TRAILERTIRES="Trailer_Tires",
	VEHICLEINSPECTION_TRAILEROTHER="Trailer_Other",
	VEHICLEINSPECTION_AIRLINE="Air_Lines",
	VEHICLEINSPECTION_CHOKEBLOCKS="Chock_Blocks",
	VEHICLEINSPECTION_COUPLINGDEVICE="Coupling_Devices",
	VEHICLEINSPECTION_WINDOWS="Windows",
	VEHICLEINSPECTION_BODY="Body",
	VEHICLEINSPECTION_FRAMASSEMBLY="Frame_Assembly",
	VEHICLEINSPECTION_PARKINGBRAKE = "Brake_Parking",
	VEHICLEINSPECTION_AIRCOMPRESSOR = "Air_Compressor",
	VEHICLEINSPECTION_TRAILERHITCH="Trailer_Hitch",
	VEHICLEINSPECTION_TRAILERBRAKESCONNECTION="Trailer_Brake_Connection",
	VEHICLEINSPECTION_TRAILERWHEELSRIMS="Trailer_Wheels_Rims",
	VEHICLEINSPECTION_TRAILERBRAKES="Trailer_Brakes",
	VEHICLEINSPECTION_REFLECTORS="Reflectors",
	VEHICLEINSPECTION_SPARESEALBEAMS="Spare_Seal_Beam",
	
	VEHICLEINSPECTION_ITEMS="list_items"
	;
	
	
	public static final String 
	TABLE_MULTIMETER_PRODUCTS="multimeter_products";

	public static final String TABLE_DRIVERSHIFTLOADING="driver_shift_loading";
	
	public static final String
	PRODUCT_ID="product_id",
	PRODUCT_NAME="product_name"
	;
	
	public static final String
	SIGNATURE_ORDER_ID = "order_id",
	SIGNATURE_SIGNATURE = "sign"
	;
	public StateDB(Context context) {
		// Version 35 is compared with the version stored in the database file when it is first
		// opened. A schema change needs this number raised so the upgrade path runs. A lower
		// number goes to onDowngrade, which throws unless overridden.
		super(context, DATABASE_NAME, null, 35);
		// The connection is opened before any DAO below is constructed.
		openConnection();
		try{
			shiftDAO = new ShiftDAO();
			routeDAO = new RouteDAO();
			truckTanksDAO = new TruckTanksDAO();
			accountDAO = new AccountDAO();
			orderDAO = new OrderDAO();
			deliveryDAO = new DeliveryDAO();
			invoiceDAO = new InvoiceDAO();
			deliveryExceptionDAO = new DeliveryExceptionDAO();
			paymentDAO = new PaymentReceiptDAO();
			leaktestDAO = new LeakTestDAO();
			cylinderExchangeDAO = new CylinderExchangeDAO();
			cylinderInventoryDAO = new CylinderInventoryDAO();
			meterReadingDAO = new MeterReadingDAO();
			pumpOutDAO = new PumpOutDAO();
			actionDAO = new ActionDAO();
			messagingDAO = new MessagingDAO();
			vehicleInspectionDAO = new VehicleInspectionDAO();
			driverShiftLoadingDAO = new DriverShiftLoadingDAO();
			actionInvoiceDAO = new ActionInvoiceDAO();
			orderContractDAO=new OrderContractDAO();
			orderAdditionalFeeDAO=new OrderAdditionalFeeDAO();
		}
		catch(Exception ex){
			Log.e("DDPro",ex.getMessage(),ex);
		}
	}
}
