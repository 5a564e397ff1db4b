package solvavia.vertrax.com.solvavia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.json.JSONObject;
import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.fragments.actions.PaymentReceiptFragment;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.model.Depot;
import solvavia.vertrax.com.solvavia.pricing.model.Driver;
import solvavia.vertrax.com.solvavia.pricing.model.SDOrder;
import solvavia.vertrax.com.solvavia.pricing.model.SDShift;
import solvavia.vertrax.com.solvavia.print.model.DeliveryTripTicket;
import solvavia.vertrax.com.solvavia.print.model.DeliveryTripTicketDateTimeSortComparator;
import solvavia.vertrax.com.solvavia.state.model.Action;
import solvavia.vertrax.com.solvavia.state.model.ActionInvoice;
import solvavia.vertrax.com.solvavia.state.model.CylinderExchange;
import solvavia.vertrax.com.solvavia.state.model.CylinderExchangeTotalsParams;
import solvavia.vertrax.com.solvavia.state.model.CylinderInventory;
import solvavia.vertrax.com.solvavia.state.model.Delivery;
import solvavia.vertrax.com.solvavia.state.model.DeliveryException;
import solvavia.vertrax.com.solvavia.state.model.DriverShiftLoading;
import solvavia.vertrax.com.solvavia.state.model.Invoice;
import solvavia.vertrax.com.solvavia.state.model.LeakTest;
import solvavia.vertrax.com.solvavia.state.model.MapMarker;
import solvavia.vertrax.com.solvavia.state.model.Messenger;
import solvavia.vertrax.com.solvavia.state.model.MeterReading;
import solvavia.vertrax.com.solvavia.state.model.Order;
import solvavia.vertrax.com.solvavia.state.model.OrderAdditionalFee;
import solvavia.vertrax.com.solvavia.state.model.OrderContract;
import solvavia.vertrax.com.solvavia.state.model.OrderStatus;
import solvavia.vertrax.com.solvavia.state.model.OrdersHistory;
import solvavia.vertrax.com.solvavia.state.model.PaymentReceipt;
import solvavia.vertrax.com.solvavia.state.model.PumpOut;
import solvavia.vertrax.com.solvavia.state.model.Route;
import solvavia.vertrax.com.solvavia.state.model.SAccount;
import solvavia.vertrax.com.solvavia.state.model.Shift;
import solvavia.vertrax.com.solvavia.state.model.TruckTank;
import solvavia.vertrax.com.solvavia.state.model.VehicleInspection;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.SDOrderUtil;
import solvavia.vertrax.com.solvavia.utility.type.ActionTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.DeliveryExceptionType;
import solvavia.vertrax.com.solvavia.utility.type.OrderStatusUtil;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/*
 * Column and action names used by the database tables.
 */
public class StateDB extends SQLiteOpenHelper {
	/**
	 * SQLiteOpenHelper compares the version it is given with the one stored in the database file.
	 * A higher value runs onUpgrade, and a lower one runs onDowngrade, which throws unless
	 * overridden. Raise this, and never lower it, when a column name below is added or changed.
	 * Otherwise installed databases keep their old tables, because onCreate does not run again for
	 * an existing file.
	 */
	private static final int DATABASE_VERSION = 35;

	public static final String ORDER_ID = "order_id";
	public static final String ORD_SHIFT_ID = "shift_id";
	public static final String ORD_HOST_ID = "ord_host_id";
	public static final String ORD_MOBILE_ID = "mobile_ord_id";
	public static final String ORD_DRIVER_ID = "driver_id";
	public static final String ORD_PRODUCT_ID = "product_id";
	public static final String ORD_ZONE_ID = "zone_id";
	public static final String ORD_ACCOUNT_ID = "account_id";
	/**
	 * "acct_id" and "account_id" are two different columns. ORD_ACCT_ID matches ACCT_ID, and
	 * ORD_ACCOUNT_ID matches ACCOUNT_ID. The two pairs cannot be swapped for each other.
	 */
	public static final String ORD_ACCT_ID = "acct_id";
	public static final String ORD_QTY = "qty";
	public static final String ORD_RUNOUT_DATE = "runout_date";
	public static final String ORD_ORIG_DATE = "orig_date";
	/**
	 * "date" is also the value of HIST_DATE and MSG_DATE. Changing one of them leaves the others
	 * as they are.
	 */
	public static final String ORD_DATE = "date";
	public static final String ORD_STATUS_ID = "status_id";
	public static final String ORD_TYPE_ID = "type_id";
	public static final String ORD_REMARKS = "remarks";
	public static final String ORD_FIXED_GAL = "fixed_gal";
	public static final String ORD_FIXED_AMT = "fixed_amt";
	public static final String ORD_FIXED_FLAG = "fixed_flag";
	public static final String ORD_URG_FACTOR = "urgency_factor";
	public static final String ORD_DISPATCH_PRICE = "dispatch_price";
	public static final String ORD_UNIT_PRICE = "unit_price";
	public static final String ORD_FACTOR_NAME = "factor_name";
	public static final String ORD_ROUTE_ID = "route_id";
	public static final String ORD_ROUTE_SEQ = "route_seq";
	public static final String ORD_INTRADAY_STATUS_ID = "intraday_status_id";
	public static final String ORD_DRIVER_RT_NUM = "driver_rt_num";
	public static final String ORD_PO_NUMBER = "po_number";
	public static final String ORD_CREATED_DATE = "created_date";
	public static final String ORD_SPECIAL_NOTES = "special_notes";
	public static final String ORD_SKIP_CONTRACTS = "skip_contracts";

	// Order additional fee columns
	public static final String ORD_ADD_FEE_ID = "add_fee_id";
	public static final String ORD_ADD_FEE_ORD_FEE_ID = "order_fee_id";
	/**
	 * These repeat "order_id" and "product_id" as literals. They do not follow ORDER_ID or
	 * ORD_PRODUCT_ID if those change.
	 */
	public static final String ORD_ADD_FEE_ORD_ID = "order_id";
	public static final String ORD_ADD_FEE_PROD_ID = "product_id";
	public static final String ORD_ADD_FEE_DESC = "description";
	public static final String ORD_ADD_FEE_AMT = "fee_amt";
	public static final String ORD_ADD_FEE_AMT_OVERRIDE = "fee_amt_override";

	// Order contract columns
	public static final String ORD_CONTRACT_ID = "contract_id";
	public static final String ORD_CONTRACT_ORD_ID = "order_id";
	public static final String ORD_CONTRACT_SEQ_NUM = "seq_number";

	/**
	 * Same value as ORD_ACCOUNT_ID. CYLINDER_ACCOUNT_ID refers to this constant, so it follows any
	 * change here, while the leak test, meter reading and payment account keys do not.
	 */
	public static final String ACCOUNT_ID = "account_id";
	public static final String CUST_NAME = "cust_name";
	public static final String FULL_ADDRESS = "full_address";
	public static final String CITY = "city";
	public static final String BRANCH_ID = "branch_id";
	public static final String BRANCH_NAME = "branch_name";
	public static final String CURRENT_INVENTORY = "current_inventory";
	public static final String CURRENT_TANK_PERC = "current_tank_percentage";

	/**
	 * DEL_ORDER_ID and DEL_SHIFT_ID refer to ORDER_ID and ORD_SHIFT_ID, so renaming either of
	 * those also renames the delivery keys. CYLINDER_ORDER_ID and METER_READ_ORDER_ID work the
	 * same way. The other "order_id" constants in this class are separate literals and would keep
	 * the old name.
	 */
	public static final String DEL_ORDER_ID = ORDER_ID;
	public static final String DEL_SHIFT_ID = ORD_SHIFT_ID;
	/**
	 * DEL_TYPE_ID has the same value as ORD_TYPE_ID and EXCEP_TYPE_ID, but it is a separate
	 * literal. EXCEP_ACTION_TYPE_ID and ACTION_INVOICE_TYPE_ID share "action_type_id" instead, and
	 * shift loading uses "action_type".
	 */
	public static final String DEL_TYPE_ID = "type_id";
	public static final String DEL_DRIVER_ID = "driver_id";
	public static final String DEL_FILL_TYPE = "fill_type";
	public static final String DEL_QTY = "qty_delivered";
	public static final String DEL_DATE = "date_delivered";
	public static final String DEL_FLAG = "flag";
	public static final String DEL_START_TIME = "start_time";
	public static final String DEL_END_TIME = "end_time";
	public static final String DEL_PRESET_QTY = "preset_qty";
	public static final String DEL_DRIVER_CHANGED_PRICE = "driver_changed_price";
	public static final String DEL_START_PERC = "start_perc";
	public static final String DEL_END_PERC = "end_perc";
	public static final String DEL_METER_STAMP = "meter_stamp";
	public static final String DEL_METER_SALE_NUM = "meter_sale_num";
	/**
	 * These are the same strings as MULTIMETERPRODUCTS_STARTTOTALIZER and
	 * MULTIMETERPRODUCTS_ENDTOTALIZER. They are separate literals, so a rename has to be made in
	 * both places.
	 */
	public static final String DEL_METER_START_TOTALIZER = "start_totalizer";
	public static final String DEL_METER_END_TOTALIZER = "end_totalizer";
	public static final String DEL_METER_ENABLED = "meter_enable";
	public static final String DEL_PRICE_ENTERED = "driver_price_entered";
	public static final String DEL_GAUGE_WORKING = "gauge_working_flag";
	public static final String DEL_NO_VIS_AUD_LEAK = "no_vis_aud_leak_flag";
	public static final String DEL_PRODUCT_ODOR = "product_odorized_flag";
	public static final String DEL_TANKSIZE_ALERT = "tanksize_alert";
	public static final String DEL_IS_INSTALL_SAFE = "install_safe_flag";
	public static final String DEL_PUMP_PRINT = "pump_print_flag";
	public static final String DEL_TOTAL_CHARGE = "total_charge";
	public static final String DEL_NODELIVERY_REASON = "nodelivery_reason";
	public static final String DEL_COMMENTS = "comments";
	/**
	 * Each record type uses its own coordinate keys: del_lat and del_long here, cyl_lat and
	 * cyl_long for cylinder exchange, and lat and long for meter readings. Shift loading uses
	 * latitude and longitude, which equal the common LATITUDE and LONGITUDE.
	 */
	public static final String DEL_LATITUDE = "del_lat";
	public static final String DEL_LONGITUDE = "del_long";
	public static final String DEL_SPRAY_FILL_QTY = "spray_fill_qty";
	public static final String DEL_TANK_ID_USED = "tank_id_used";

	// Exception columns
	public static final String EXCEP_ORD_ID = "order_id";
	public static final String EXCEP_SHIFT_ID = "shift_id";
	public static final String EXCEP_TYPE_ID = "type_id";
	public static final String EXCEP_ACTION_TYPE_ID = "action_type_id";

	// Delivery history columns
	public static final String HIST_DATE = "date";
	public static final String HIST_DRIVER = "driver";
	public static final String HIST_GALLONS = "delivered_gallons";
	public static final String HIST_PERC = "delivered_perc";

	// INVOICE CONSTANT VALUES
	public static final String INVOICE_ID = "invoice_id";
	public static final String INVOICE_ORDER_ID = "order_id";
	public static final String INVOICE_DELIVERY_ID = "delivery_id";
	public static final String INVOICE_ACCOUNT_NUM = "account_num";
	/**
	 * Same strings as DEL_START_TIME and DEL_END_TIME. Leak tests use "start_date_time" and
	 * "end_date_time" instead.
	 */
	public static final String INVOICE_STARTTIME = "start_time";
	public static final String INVOICE_ENDTIME = "end_time";
	public static final String INVOICE_PERCENTBEFORE = "perc_before";
	public static final String INVOICE_PERCENTAFTER = "perc_after";
	public static final String INVOICE_NETGALLONS = "net_gallons";
	public static final String INVOICE_NETTOTAL = "net_total";
	public static final String INVOICE_TOTAL = "total";
	public static final String INVOICE_PRICEUSED = "price_used";
	public static final String INVOICE_SPLITFLAG = "split_flag";
	public static final String INVOICE_EXACT_PREBUY_USED = "exact_prebuy_used_flag";
	public static final String INVOICE_CUST_BALANCE = "customer_balance";
	public static final String INVOICE_DISCOUNTAMOUNT = "discount_amount";
	public static final String INVOICE_DISCOUNTDATE = "discount_date";
	public static final String INVOICE_REGUALRGALLONS = "regular_gallons";
	public static final String INVOICE_REGULARPRICE = "regular_price";
	public static final String INVOICE_REGULARNETTOTAL = "regular_net_total";
	public static final String INVOICE_REG_TOTAL_TAX = "reg_total_tax";
	public static final String INVOICE_CONTRACTID = "contract_id";
	public static final String INVOICE_CONTRACTGALLONSUSED = "contract_gallons";
	public static final String INVOICE_CONTRACTGALLONSLEFT = "contract_gallons_remaining";
	public static final String INVOICE_CONTRACTPRICE = "contrac_price";
	public static final String INVOICE_CONTRACTNETTOTAL = "contract_net_total";
	public static final String INVOICE_CON_TOTAL_TAX = "contract_total_tax";
	public static final String INVOICE_SALESTAX = "sales_tax";
	public static final String INVOICE_SALESTAXCODES = "sales_tax_codes";
	public static final String INVOICE_SALESTAXPERCENTUSED = "sales_tax_perc";
	public static final String INVOICE_TAX_DESC_RATES = "tax_descs_rates";
	public static final String INVOICE_FEETAXITEMS = "fee_tax_items";
	public static final String INVOICE_DELFEETAXITEMS = "del_fee_tax_items";
	public static final String INVOICE_AUXTAX1PC = "aux_1_pc";
	public static final String INVOICE_AUXTAX1TOTAL = "aux_1_total";
	public static final String INVOICE_AUXTAX2PC = "aux_2_pc";
	public static final String INVOICE_AUXTAX2TOTAL = "aux_2_total";
	public static final String INVOICE_AUXTAX3PC = "aux_3_pc";
	public static final String INVOICE_AUXTAX3TOTAL = "aux_3_total";
	public static final String INVOICE_AUXTAX4PC = "aux_4_pc";
	public static final String INVOICE_AUXTAX4TOTAL = "aux_4_total";
	public static final String INVOICE_AUXTAX5PC = "aux_5_pc";
	public static final String INVOICE_AUXTAX5TOTAL = "aux_5_total";
	public static final String INVOICE_FEECODE1DESC = "fee_code1_desc";
	public static final String INVOICE_FEECODE1NET = "fee_code1_net";
	public static final String INVOICE_FEECODE1PC = "fee_code1_pc";
	public static final String INVOICE_FEECODE1TAX = "fee_code1_tax";
	public static final String INVOICE_FEECODE1TOTAL = "fee_code1_total";
	public static final String INVOICE_FEECODE2DESC = "fee_code2_desc";
	/**
	 * From fee code 2 on, the net, pc, tax and total keys carry an extra "fee_" segment:
	 * fee_code2_fee_net, but fee_code1_net. These keys cannot be built by swapping the digit in
	 * the fee code 1 names. The desc keys keep the short form for all three codes.
	 */
	public static final String INVOICE_FEECODE2NET = "fee_code2_fee_net";
	public static final String INVOICE_FEECODE2PC = "fee_code2_fee_pc";
	public static final String INVOICE_FEECODE2TAX = "fee_code2_fee_tax";
	public static final String INVOICE_FEECODE2TOTAL = "fee_code2_fee_total";
	public static final String INVOICE_FEECODE3DESC = "fee_code3_desc";
	public static final String INVOICE_FEECODE3NET = "fee_code3_fee_net";
	public static final String INVOICE_FEECODE3PC = "fee_code3_fee_pc";
	public static final String INVOICE_FEECODE3TAX = "fee_code3_fee_tax";
	public static final String INVOICE_FEECODE3TOTAL = "fee_code3_fee_total";
	public static final String INVOICE_OTHER1DESC = "other_1_desc";
	public static final String INVOICE_OTHER1NET = "other_1_net";
	public static final String INVOICE_OTHER1PC = "other_1_pc";
	public static final String INVOICE_OTHER1TAX = "other_1_tax";
	public static final String INVOICE_OTHER1TOTAL = "other_1_total";
	public static final String INVOICE_OTHER2DESC = "other_2_desc";
	public static final String INVOICE_OTHER2NET = "other_2_net";
	public static final String INVOICE_OTHER2PC = "other_2_pc";
	public static final String INVOICE_OTHER2TAX = "other_2_tax";
	public static final String INVOICE_OTHER2TOTAL = "other_2_total";
	public static final String INVOICE_OTHER3DESC = "other_3_desc";
	public static final String INVOICE_OTHER3NET = "other_3_net";
	public static final String INVOICE_OTHER3PC = "other_3_pc";
	public static final String INVOICE_OTHER3TAX = "other_3_tax";
	public static final String INVOICE_OTHER3TOTAL = "other_3_total";

	// ACTION_INVOICE CONSTANT VALUES
	public static final String ACTION_INVOICE_FLAG = "Action Invoice";
	/**
	 * ACTION_INVOICE_FLAG above holds a label with spaces rather than a column name like the rest
	 * of this group.
	 */
	public static final String ACTION_INVOICE_ORDER_ID = "order_id";
	public static final String ACTION_INVOICE_TYPE_ID = "action_type_id";
	public static final String ACTION_INVOICE_SEQ_NUM = "seq_number";
	public static final String ACTION_INVOICE_SUBTOTAL = "subtotal";
	public static final String ACTION_INVOICE_ACTIONNET = "action_net";
	public static final String ACTION_INVOICE_ACTIONTAX = "action_tax";
	public static final String ACTION_INVOICE_ACTIONTOTAL = "action_total";
	/**
	 * Action invoice fee code keys never carry the extra "fee_" segment that invoice fee codes 2
	 * and 3 use. The fee code 1 pc, tax and total strings here are the same as the invoice ones.
	 */
	public static final String ACTION_INVOICE_FEECODE1PRICE = "fee_code1_price";
	public static final String ACTION_INVOICE_FEECODE1PC = "fee_code1_pc";
	public static final String ACTION_INVOICE_FEECODE1TAX = "fee_code1_tax";
	public static final String ACTION_INVOICE_FEECODE1TOTAL = "fee_code1_total";
	public static final String ACTION_INVOICE_FEECODE2PRICE = "fee_code2_price";
	public static final String ACTION_INVOICE_FEECODE2PC = "fee_code2_pc";
	public static final String ACTION_INVOICE_FEECODE2TAX = "fee_code2_tax";
	public static final String ACTION_INVOICE_FEECODE2TOTAL = "fee_code2_total";
	public static final String ACTION_INVOICE_TOTALTAXES = "total_taxes";
	public static final String ACTION_INVOICE_TOTALAMT = "total_amount";
	public static final String ACTION_INVOICE_PRICEUSED = "price_used";
	public static final String ACTION_INVOICE_PRICECHANGE = "price_changed";
	public static final String ACTION_INVOICE_FEECODETAXITEMS = "fee_code_tax_items";
	public static final String ACTION_INVOICE_ACTIONTAXITEMS = "action_tax_items";

	// Individual Action Names and Flags
	// 0 - Open, 1 - Done
	public static final String ACTION_OPEN = "0";
	public static final String ACTION_DONE = "1";
	/**
	 * These two keys are camelCase, unlike the snake_case column names around them, so they cannot
	 * be derived from the column naming pattern.
	 */
	public static final String ACTION_FLAG = "actionFlag";
	public static final String ACTION_NAME = "actionName";
	public static final String ACTION_DELIVERY = "Delivery";
	public static final String ACTION_CYL_EXH = "Cylinder Exchange";
	public static final String ACTION_NO_DELIVERY = "No Delivery";
	public static final String ACTION_SIGN = "Sign Capture";
	public static final String ACTION_METER_READ = "Meter Reading";
	/**
	 * Action names are matched as exact strings. This one has no space, unlike the other
	 * multi-word action names.
	 */
	public static final String ACTION_PAYMENT = "PaymentReceipt";
	public static final String ACTION_LEAKTEST = "Leak Test";
	public static final String ACTION_TANK_MAIN = "Tank Maintenance";
	public static final String ACTION_PRICING = "Pricing";
	public static final String ACTION_PUMP_OUT = "Pump Out";

	// CYLINDER EXCHANGE CONSTANT VALUES
	public static final String CYLINDER_ORDER_ID = ORDER_ID;
	public static final String CYLINDER_ACCOUNT_ID = ACCOUNT_ID;
	public static final String CYLINDER_SHIFTID = "shift_id";
	public static final String CYLINDER_DRIVERID = "driver_id";
	public static final String CYLINDER_PICKUP_QTY = "pick_up_qty";
	public static final String CYLINDER_DROPOFF_QTY = "drop_off_qty";
	/**
	 * Cylinder exchange uses "sequence_num", while contracts and action invoices use "seq_number".
	 */
	public static final String CYLINDER_SEQ_NUM = "sequence_num";
	public static final String CYLINDER_PROD_CODE = "product_code";
	public static final String CYLINDER_DATETIME = "datetime";
	public static final String CYLINDER_LAT = "cyl_lat";
	public static final String CYLINDER_LONG = "cyl_long";
	public static final String CYLINDER_NUM_ITEMS = "num_cylinder_items";
	public static final String CYLINDER_COMMENTS = "comments";
	public static final String CYLINDER_EXCHANGE_ITEMS = "cylinder_exchange_items_list";

	// Multi Meter Products variables
	public static final String MULTIMETERPRODUCTS_STARTTOTALIZER = "start_totalizer";
	public static final String MULTIMETERPRODUCTS_ENDTOTALIZER = "end_totalizer";
	public static final String MULTIMETERPRODUCTS_METERNODE = "meter_node";
	public static final String MULTIMETERPRODUCTS_PRODUCTNUMBER = "product_number";
	public static final String MULTIMETERPRODUCTS_CODE = "code";
	public static final String MULTIMETERPRODUCTS_DESCRIPTION = "description";
	public static final String MULTIMETERPRODUCTS_SHIFTID = "shift_id";

	// Cylinder Inventory Counter variables
	public static final String CYLINVEN_SHIFTID = "shift_id";
	public static final String CYLINVEN_TOTALPICKUP = "total_pickup";
	public static final String CYLINVEN_TOTALDROPOFF = "total_dropoff";
	public static final String CYLINVEN_TOTALRELOADCYL = "total_reload_cyl";
	public static final String CYLINVEN_ENDQTY = "end_qty";
	public static final String CYLINVEN_BEGINQTY = "begin_qty";
	public static final String CYLINVEN_PRODUCTID = "product_id";
	public static final String CYLINVEN_NUMOFRELOADS = "num_of_reloads";
	public static final String CYLINVEN_PRODUCT = "product";

	// Driver shift loading variables
	public static final String DRIVERSHIFTLOADING_LOADINGID = "loading_id";
	public static final String DRIVERSHIFTLOADING_SHIFTID = "shift_id";
	public static final String DRIVERSHIFTLOADING_TRUCKID = "truck_id";
	public static final String DRIVERSHIFTLOADING_TANKID = "tank_id";
	public static final String DRIVERSHIFTLOADING_PRODUCTID = "product_id";
	public static final String DRIVERSHIFTLOADING_ACTIONTYPE = "action_type";
	public static final String DRIVERSHIFTLOADING_SOURCETYPE = "source_type";
	public static final String DRIVERSHIFTLOADING_SOURCEDEPOTID = "source_depot_id";
	public static final String DRIVERSHIFTLOADING_SOURCETRUCKID = "source_truck_id";
	public static final String DRIVERSHIFTLOADING_SOURCEOTHER = "source_other";
	public static final String DRIVERSHIFTLOADING_BEFOREACTIONQTY = "before_action_quantity";
	public static final String DRIVERSHIFTLOADING_BEFOREACTIONPERC = "before_action_percentage";
	public static final String DRIVERSHIFTLOADING_AFTERACTIONQTY = "after_action_quantity";
	public static final String DRIVERSHIFTLOADING_AFTERACTIONPERC = "after_action_percentage";
	public static final String DRIVERSHIFTLOADING_CHANGEDQUANTITY = "changed_quantity";
	public static final String DRIVERSHIFTLOADING_PRESSURE = "pressure";
	public static final String DRIVERSHIFTLOADING_TEMPERATURE = "temperature";
	public static final String DRIVERSHIFTLOADING_DATETIME = "date_time";
	public static final String DRIVERSHIFTLOADING_LATITUDE = "latitude";
	public static final String DRIVERSHIFTLOADING_LONGITUDE = "longitude";
	public static final String DRIVERSHIFTLOADING_MEMO = "memo";
	public static final String DRIVERSHIFTLOADING_SENTFLAG = "sent_flag";

	// METER READING VARIABLES
	public static final String METER_READ_ORDER_ID = ORDER_ID;
	public static final String METER_READ_SHIFTID = "shift_id";
	public static final String METER_READ_ACCOUNT_ID = "account_id";
	public static final String METER_READ_DRIVERID = "driver_id";
	public static final String METER_READ_DATETIME = "date_time";
	public static final String METER_READ_LAT = "lat";
	public static final String METER_READ_LONG = "long";
	public static final String METER_READ_COMMENTS = "comments";
	public static final String METER_READ_READING = "reading";
	public static final String METER_READ_TOTAL = "total";
	public static final String METER_READ_TANK_PERC = "tank_percentage";

	// LEAKTEST Variables
	public static final String LEAKTEST_ORDER_ID="order_id";
	public static final String LEAKTEST_ACCOUNT_ID="account_id";
	public static final String LEAKTEST_SHIFTID="shift_id";
	public static final String LEAKTEST_DRIVERID="driver_id";
	public static final String LEAKTEST_STARTDATETIME="start_date_time";
	public static final String LEAKTEST_ENDDATETIME="end_date_time";
	public static final String LEAKTEST_SUCCESS="success";
	public static final String LEAKTEST_MINUTES_HELD="min_held";
	public static final String LEAKTEST_PRESSURE="pressure";
	public static final String LEAKTEST_PILOT_ACCD="pilot_accd";
	public static final String LEAKTEST_TANK_TAGGED_LOCKED = "tagged_locked";
	public static final String LEAKTEST_TANK_ON="is_tank_on";	
	public static final String LEAKTEST_TANK_FILLED="is_tank_filled";
	public static final String LEAKTEST_BLDG_ACCESS="is_bldg_access";
	public static final String LEAKTEST_PILOT_NOT_ON_NOTICE="pilot_not_on_notice";
	public static final String LEAKTEST_RED_TAG_NUM="red_tag_num";
	public static final String LEAKTEST_APPL_STARTED="is_appl_started";
	public static final String LEAKTEST_APPL_TAG_NUM="appl_tag_number";
	public static final String LEAKTEST_VALVE_SEALED="is_valve_sealed";
	public static final String LEAKTEST_TEST_PFMD = "test_pfmd";
	/**
	 * Leak test comments use "leaktest_comments", while delivery, cylinder exchange and meter
	 * reading all use "comments".
	 */
	public static final String LEAKTEST_COMMENTS = "leaktest_comments";
	public static final String LEAKTEST_3_MIN_TEST="is_three_min_test";
	
	//Payment Receipt VARIABLES
	public static final String PAYMENT_ACCOUNT_ID = "account_id";
	public static final String PAYMENT_DRIVERID = "driver_id";
	/**
	 * The payment keys carry a "payment_" prefix, unlike the datetime and comments keys of the
	 * other action types.
	 */
	public static final String PAYMENT_DATETIME = "payment_datetime";
	public static final String PAYMENT_COMMENTS = "payment_comments";
	public static final String PAYMENT_INFO = "payment_info";

	// Messaging variables
	public static final String MSG_ID = "msg_id";
	public static final String MSG_FROM_ID = "from_id";
	public static final String MSG_TONAME = "to_name";
	public static final String MSG_FROM_NAME = "from_name";
	public static final String MSG_TXT = "txt";
	public static final String MSG_PRIORITY = "priority";
	public static final String MSG_ACK = "msg_ack";
	public static final String MSG_ACK_REQ = "ack_req";
	public static final String MSG_READ = "msg_read";
	public static final String MSG_DATE = "date";
	public static final String MSG_TYPE = "type";
	public static final String MSG_READBYID = "read_by_id";
	public static final String MSG_READBYNAME = "read_by_name";
	public static final String MSG_READ_TIME = "read_time";
	public static final String MSG_SENT_TIME = "sent_time";
	public static final String MSG_STATUS = "status";
	
    public static final String ACT_NOTES = "notes";
    public static final String ACCT_ID = "acct_id";
    
	// COMMON FIELDS
	public static final String LONGITUDE = "longitude";
	/**
	 * These equal DRIVERSHIFTLOADING_LATITUDE and DRIVERSHIFTLOADING_LONGITUDE, so either constant
	 * names the same column.
	 */
	public static final String LATITUDE = "latitude";

	/**
	 * Opens StateDB.db and, in its constructor, fills the static DAO fields that the rest of the app
	 * reads. Every new StateDB replaces all of those fields with fresh instances.
	 */
	/**
	 * Plain concatenation with no separator added, so if VX_DB_PATH names a directory it must
	 * already end in one.
	 */
	public final static String DATABASE_NAME = SolvaViaApp.VX_DB_PATH + "StateDB.db";
	/**
	 * This connection is shared by every DAO instance and is reassigned by each DAO method before
	 * use. Code holding it should not keep it across calls.
	 */
	/**
	 * Every DAO method reassigns db from getWritableDatabase or getReadableDatabase before
	 * querying.
	 */
	/**
	 * Every DAO method reassigns this field from getWritableDatabase() before use. A value set
	 * elsewhere does not last past the next DAO call.
	 */
	/**
	 * Every DAO call reassigns this field, so it holds whichever handle was opened last.
	 */
	/**
	 * Overwritten with getWritableDatabase() at the start of every DAO call, so it always holds
	 * the handle from the most recent call.
	 */
	/**
	 * Shared handle, reassigned by each DAO call. Concurrent calls on the same StateDB overwrite
	 * it.
	 */
	/**
	 * Every DAO method below replaces this handle with a readable or writable database before it
	 * runs a query. Code that reads db directly gets whichever handle was set last.
	 */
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
	/**
	 * getOrders reads through this static field for every row with a non-empty account_id. It must
	 * be assigned before orders are read, or the resulting exception ends that read early.
	 */
	public static AccountDAO accountDAO = null;
	/**
	 * Null until assigned. RouteDAO.getAllRoutes dereferences it for every route that has a
	 * route_id.
	 */
	public static OrderDAO orderDAO = null;
	public static DeliveryDAO deliveryDAO = null;
	public static InvoiceDAO invoiceDAO = null;
	public static DeliveryExceptionDAO deliveryExceptionDAO = null;
	public static LeakTestDAO leaktestDAO = null;
	public static PaymentReceiptDAO paymentDAO= null;
	/**
	 * These static references must be set before the DAO methods run. getCylinderExchangeTotals
	 * reads cylinderExchangeDAO, getCylinderExchangesDetails reads deliveryExceptionDAO, and
	 * setCylinderExchange reads actionInvoiceDAO. If one is null, the NullPointerException is
	 * caught and logged, and the result comes back without that part.
	 */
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
		// DATABASE_VERSION is compared with the version stored in the database file when it is
		// first opened. A schema change needs it raised so the upgrade path runs. A lower
		// number goes to onDowngrade, which throws unless overridden.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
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

	/**
	 * Runs only when the helper finds no database file, so a table or column added here never
	 * reaches a database that already exists.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The statements run in order, and the first one that throws skips every create after it.
		// The exception is only logged, so onCreate returns normally and the helper treats the
		// database as created.
		try {
			SQLiteDatabase _db = db;
			String sql;
			
			// ACTION table
			sql = "create table action( _id text, order_id text,actionName text,actionFlag int, primary key(order_id,actionName));";
			Log.d( "DDPro", "EventsData -onCreate: " + sql );
			_db.execSQL( sql );

			// _id is not a rowid alias because order_id is the primary key, so _id stays NULL
			// unless a value is written. Numeric fields such as qty and unit_price are text, so
			// comparisons and ORDER BY on them are lexicographic: "10" sorts before "9".
			sql = "create table orders( _id integer , order_id text not null primary key, account_id text,status_id text,route_id text,route_seq text,date datetime,qty text,type_id text,ord_host_id text," +
					"remarks text,orig_date datetime,runout_date datetime,driver_rt_num text,driver_id text,unit_price text," +
					"intraday_status_id text,fixed_amt text,special_notes text,fixed_flag text,zone_id text,fixed_gal text," +
					"product_id text,dispatch_price text, mobile_ord_id text, shift_id text," +
					"urgency_factor text, factor_name text,created_date text,skip_contracts text,po_number text,acct_id text  );";
			Log.d( "DDPro", "EventsData -onCreate: " + sql );
			_db.execSQL( sql );

			// customer table
			sql = "create table account( _id integer , account_id text not null primary key, cust_name text,full_address text,city text,state text,zip5 text,phone text,notes text,product_id text,product_name text,latitude text,longitude text,current_inventory text,current_tank_percentage text,acct_id text,branch_name text,branch_id text );";
			Log.d( "DDPro", "EventsData -onCreate: " + sql );
			_db.execSQL( sql );

			// order history table which will show previous orders for a customer
			sql = "create table orders_history( _id integer , order_id text, driver text,delivered_gallons text,date text,delivered_perc text, PRIMARY KEY (order_id,date ) );";
			Log.d( "DDPro", "EventsData -onCreate: " + sql );
			_db.execSQL( sql );

			// delivery table

			sql = "create table delivery( _id integer , order_id text primary key , date_delivered datetime,start_time datetime,end_time datetime,qty_delivered text," +
					"comments text,total_charge text,type_id text,flag boolean,start_perc text,end_perc text,tanksize_alert boolean," +
					"nodelivery_reason text,driver_id text,meter_sale_num text,shift_id text,pump_print_flag boolean," +
					"preset_qty text,meter_enable text,meter_stamp text,start_totalizer text,driver_changed_price boolean," +
					"driver_price_entered text,end_totalizer text,fill_type text,product_odorized_flag text," +
					"no_vis_aud_leak_flag boolean,spray_fill_qty text,gauge_working_flag boolean, del_lat text, del_long text,tank_id_used text,install_safe_flag text );";
			Log.d( "DDPro", "EventsData -onCreate: " + sql );
			_db.execSQL( sql );

			// payment table
			sql = "create table payment( _id integer ," +
					"order_id text primary key ,account_id text,recvd boolean," +
					"mode text,payment_total text,payment_info text," +
					"num_pay_items text,payment_items_list text,payment_comments text," +
					"payment_datetime text,driver_id text,shift_id text );";
			Log.d( "DDPro", "EventsData -onCreate: " + sql );
			_db.execSQL( sql );

			// leak test
			sql = "create table leaktest( _id integer ," +
					"order_id text primary key ,account_id text,test_pfmd boolean,pilot_accd boolean," +
					"pilot_not_on_notice text,success boolean,red_tag_num text,tagged_locked boolean," +
					"min_held text,pressure text, start_date_time text,end_date_time text," +
					"leaktest_comments text, is_three_min_test text, is_appl_started text, is_tank_on text, is_valve_sealed text, is_tank_filled text, appl_tag_number text, is_bldg_access text, driver_id text, shift_id text );";
			Log.d( "DDPro", "EventsData -onCreate: " + sql );
			_db.execSQL( sql );

			// delivery invoice table
			sql = "create table delivery_invoice( _id integer ," +
					"invoice_id text primary key,delivery_id text,order_id text,account_num text," +
					"start_time text,end_time text,net_gallons text," +
					"perc_before text,perc_after text,price_used text,net_total text," +
					"split_flag boolean, exact_prebuy_used_flag boolean, contract_gallons text," +
					"contract_gallons_remaining text, contrac_price text,contract_net_total text,regular_gallons text," +
					"regular_price text,regular_net_total text,sales_tax text,sales_tax_perc text," +
					"total text,fee_code1_pc text,fee_code1_net text," +
					"fee_code1_tax text,fee_code1_total text,fee_code1_desc text," +
					"fee_code2_fee_pc text,fee_code2_fee_net text," +
					"fee_code2_fee_tax text,fee_code2_fee_total text,fee_code2_desc text," +
					"fee_code3_fee_pc text, fee_code3_fee_net text, fee_code3_fee_tax text, fee_code3_fee_total text, fee_code3_desc text," +
					"other_1_pc text,other_1_desc text," +
					"other_1_net text,other_1_tax text,other_1_total text," +
					"other_2_pc text,other_2_desc text,other_2_net text,other_2_tax text," +
					"other_2_total text,other_3_pc text,other_3_desc text," +
					"other_3_net text,other_3_tax text,other_3_total text," +
					"aux_1_pc text,aux_2_pc text,aux_3_pc text,aux_4_pc text," +
					"aux_5_pc text,aux_1_total text,aux_2_total text,aux_3_total text," +
					"aux_4_total text,aux_5_total text,sales_tax_codes text, " +
					"reg_total_tax text, contract_total_tax text, contract_id text,discount_amount text,discount_date text," +
					"tax_descs_rates text,fee_tax_items text,del_fee_tax_items text,customer_balance text  );";
			Log.d( "DDPro", "EventsData -onCreate: " + sql );
			_db.execSQL( sql );

			// truck tanks table
			sql = "create table truck_tanks(_id integer ," +
					"tank_id text,truck_id text,date text,capacity text,current_qty text," +
					"current_percentage text,current_temp text,end_qty text,begin_qty text," +
					"product text,product_id text,shift_start text,shift_end text,num_of_reloads text,total_reload_gal text,total_used text,shift_id text, PRIMARY KEY(tank_id,truck_id));";
			Log.d( "DDPro", "EventsData -onCreate: " + sql );
			_db.execSQL( sql );

			// signature- one-to-one association as the order_id is common to both
			sql = "create table signature( _id text, order_id text not null primary key,sign blob);";
			Log.d( "DDPro", "EventsData -onCreate: " + sql );
			_db.execSQL( sql );

			//shift table

			sql  = "create table shift(_id integer ,work_start text,work_end text," +
					"work_total text,totalizer_start text,totalizer_end text," +
					"total_totalizer text,odo_start text,odo_end text,odo_total text," +
					"tickets_dispatched text,tickets_additional text," +
					"tickets_notdelivered text,tickets_hold_cancel_return text," +
					"tickets_delivered text,driver_id text,truck_id text,shift_date text," +
					"daily_start text,totalizer_start2 text,totalizer_end2 text," +
					"total_totalizer2 text,prev_end_totalizer text, prev_end_totalizer2 text, prev_end_odom text, shift_id text not null PRIMARY KEY );";

			Log.d( "DDPro", "EventsData -onCreate: " + sql );
			_db.execSQL( sql );

			// Messages
			sql  = "create table messages(_id integer ,msg_id text,msg_read text," +
					"msg_ack text,date text,sent_time text,from_id text,from_name text," +
					"to_name text,status text,txt text,type text,read_by_id text," +
					"read_by_name text,read_time text,ack_req text,priority text, PRIMARY KEY(msg_id));";
			Log.d( "DDPro", "EventsData -onCreate: " + sql );
			_db.execSQL( sql );

			// Todays ROUTE
			sql  = "create table route(_id integer,route_id text,title text," +
					"driver_id text,truck_id text,date text,host_id text, start_depot_id text, end_depot_id text,  PRIMARY KEY(_id));";
			Log.d( "DDPro", "EventsData -onCreate: " + sql );
			_db.execSQL( sql );

			//daily vehicle inspection table
			sql  = "create table dailyvehicleinspection( _id text, shift_id text,driver_id text,truck_id text," +
					"date_time text,odometer_reading text,beginning_of_the_day text," +
					"remarks text,list_items text," +
					"Air_Compressor text,Air_Lines text,Battery text," +
					"Body text,Brake_Accessories text,Brake_Parking text," +
					"Brake_Service text,Clutch text,Coupling_Devices text," +
					"Defroster_or_Heater text,Drive_Line text,Engine text,Exhaust text," +
					"Fifth_Wheel text,Frame_Assembly text,Front_Axle text," +
					"Fuel_Tanks text,Generator text,Horn text,Lights text," +
					"Mirrors text,Muffler text,Oil_Pressure text,Radiator text," +
					"Rear_End text,Reflectors text,Suspension_System text," +
					"Starter text,Steering text,Tachograph text,Tires text," +
					"Tire_Chains text,Wheel_Rims text,Windows text," +
					"Windshield_Wipers text,Other text," +
					"Chock_Blocks text,Fire_Extinguisher text,Transmission text," +
					"Reflective_Triangles text,Flags_Flares_Fuses text," +
					"Spare_Bulbs_Fuses text,Spare_Seal_Beam text," +
					"Trailer_no text,Trailer_Brake_Connection text,Trailer_Brakes text," +
					"Trailer_Coupling_Devices text,Trailer_Hitch text," +
					"Trailer_Landing_Gear text,Trailer_Lights_All text," +
					"Trailer_Tires text,Trailer_Suspension_System text," +
					"Trailer_Wheels_Rims text,Trailer_Coupling_Pin text," +
					"Trailer_Other text,Emergency_Shutdown_System text," +
					"Remote_Shutdown text,condSatifactory text," +
					"corrected text,noNeedforSafety text, primary key(shift_id,beginning_of_the_day));";
			Log.d( "DDPro", "EventsData -onCreate: " + sql );
			_db.execSQL( sql );

			//transfer table
			sql  = "create table transfers(_id integer,transfer_route_id text,transfer_tank_id text," +
					"transfer_driver_id text,transfer_truck_id text,transfer_depot text," +
					"transfer_fill_qty text,transfer_adjusted_qty text,transfer_time text,transfer_date text,PRIMARY KEY(_id));";
			Log.d( "DDPro", "EventsData -onCreate: " + sql );
			_db.execSQL( sql );

			// driver_shift_loading
			sql = "create table driver_shift_loading( loading_id INTEGER, shift_id text, truck_id text,tank_id text, " +
					"product_id  text, source_type text, source_depot_id text, source_truck_id text, source_other text, action_type text, " +
					"before_action_quantity text, after_action_quantity text, changed_quantity text, " +
					"before_action_percentage text, after_action_percentage text, temperature text, " +
					"pressure text, memo text, latitude text, longitude text, date_time datetime, " +
					"sent_flag text, primary key( loading_id, shift_id, truck_id, tank_id ));";
			_db.execSQL( sql );
			Log.d( "DDPro", "EventsData -onUpdate: " + sql );

			// No primary key, so inserting the same meter_node and shift_id again adds a duplicate
			// row.
			sql= "create table multimeter_products(_id integer ,meter_node text,shift_id text," +
					"product_number text,code text,description text,start_totalizer text," +
					"end_totalizer text);";
			Log.d( "DDPro", "EventsData -onCreate: " + sql );
			_db.execSQL( sql );

			sql = "create table meter_reading( _id integer, order_id text primary key, " +
					"account_id text, reading text, tank_percentage text, comments text, " +
					"date_time text, driver_id text, lat text, long text, total text, shift_id text );";
			Log.d( "DDPro", "EventsData -onCreate: " + sql );
			_db.execSQL( sql );

			// sequence_num is text, so the key orders "10" before "2" when rows are listed by it.
			sql = "create table cylinder_exchanges( _id integer, sequence_num text," +
					"order_id text, account_id text, product_code text," +
					"pick_up_qty text,drop_off_qty text, datetime text, comments text, driver_id text, shift_id text, cyl_lat text, cyl_long text," +
					"num_cylinder_items text, cylinder_exchange_items_list text, " +
					" PRIMARY KEY (order_id, sequence_num ) ); ";
			Log.d("DDPro", "EventsData -onCreate: " + sql);
			_db.execSQL(sql);

			//Driver cylinder inventory
			sql  = "create table cylinder_inventory(_id integer,product_id text,product text," +
					"begin_qty text,end_qty text,num_of_reloads text,total_reload_cyl text,total_pickup text,total_dropoff text,shift_id text, PRIMARY KEY(product_id,shift_id));";
			Log.d( "DDPro", "EventsData -onCreate: " + sql );
			_db.execSQL( sql );

			// pump out
			sql = "create table pumpout( _id integer, order_id text primary key, account_id text, " +
					"pump_out_qty text, pump_out_pc text, start_perc text, end_perc text, tank_alert text, comments text, " +
					"start_date_time text, end_date_time text, driver_id text, shift_id text );";
			Log.d( "DDPro", "EventsData -onCreate: " + sql );
			_db.execSQL( sql );

			// action invoices table
			sql = "create table action_invoice( _id integer, seq_number text, order_id text, " +
					"action_type_id text, price_used text, price_changed text, action_net text, action_tax text, " +
					"action_total text, action_tax_items text, fee_code1_pc text, fee_code1_price text, " +
					"fee_code1_tax text, fee_code1_total text, fee_code2_pc text, fee_code2_price text, " +
					"fee_code2_tax text, fee_code2_total text, fee_code_tax_items text, subtotal text, " +
					"total_taxes text, total_amount text,  PRIMARY KEY (seq_number, order_id, action_type_id) ); ";
			Log.d( "DDPro", "EventsData -onCreate: " + sql );
			_db.execSQL( sql );

			// order contracts
			sql = "create table order_contract( _id integer, order_id text, " +
					"contract_id text, seq_number text,  PRIMARY KEY (order_id, seq_number) ); ";
			Log.d( "DDPro", "EventsData -onCreate: " + sql );
			_db.execSQL( sql );

			// order additional fees
			sql = "create table order_additional_fee( _id integer, order_fee_id text, " +
					"fee_amt text, fee_amt_override text, order_id text, add_fee_id text, product_id text, " +
					"description text,  PRIMARY KEY (order_id, add_fee_id) ); ";
			Log.d( "DDPro", "EventsData -onCreate: " + sql );
			_db.execSQL( sql );

			// delivery exceptions
			sql = "create table delivery_exception( order_id text," +
					"type_id text, action_type_id text, shift_id text, " +
					"PRIMARY KEY (order_id, type_id, action_type_id ) ); ";
			Log.d( "DDPro", "EventsData -onCreate: " + sql );
			_db.execSQL( sql );

		} catch (SQLException e) {
			Log.e("DDPro", e.getMessage(), e );
		}
	}

    // Each schema change runs in its own try block, so a change that fails
    // (for example because it was already applied) does not stop the others.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Statements in one try block share a fate: if the first ALTER fails, for example because
        // the column already exists, the later ALTERs in the same block are skipped.
        try
        {
            String alterTableSQL = "ALTER table delivery_invoice Add reg_total_tax text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table delivery_invoice Add contract_total_tax text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);
        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try {
            // On a database that already has cylinder_exchanges, this recreates an empty
            // cylinder_exchange. The copy and drop further down then remove it again.
            final String createTableSQL = "create table cylinder_exchange( _id integer, order_id text primary key, account_id text, num_cylinder_items text, cylinder_exchange_items_list text, comments text, datetime text, driver_id text, shift_id text );";
            Log.d("DDPro", "EventsData -onCreate: " + createTableSQL);
            db.execSQL(createTableSQL);
        }catch(Exception e){
            Log.e("DDPro", e.getMessage(), e);
        }

        try{
            final String createTableSQL = "create table cylinder_inventory(_id integer,product_id text,product text,begin_qty text,end_qty text,num_of_reloads text,total_reload_cyl text,total_pickup text,total_dropoff text,shift_id text, PRIMARY KEY(product_id,shift_id));";
            Log.d("DDPro", "EventsData -onCreate: " + createTableSQL);
            db.execSQL(createTableSQL);
        }catch(Exception e){
            Log.e("DDPro", e.getMessage(), e);
        }

        try{
            final String shiftId = "ALTER table orders Add shift_id text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ shiftId);
            db.execSQL(shiftId);
        }catch(Exception e){
            Log.e("DDPro", e.getMessage(), e);
        }

        try
        {
            String alterTableSQL = "ALTER table delivery Add del_lat text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table delivery Add del_long text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            // cylinder_exchange must already exist here. It is created earlier in this method, so
            // this block has to stay below that create.
            alterTableSQL = "ALTER table cylinder_exchange Add cyl_lat text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table cylinder_exchange Add cyl_long text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try
        {
            String alterTableSQL = "ALTER table shift Add totalizer_start2 text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table shift Add totalizer_end2 text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table shift Add total_totalizer2 text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table truck_tanks Add shift_id text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);
        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try
        {
            String alterTableSQL = "ALTER table meter_reading Add total text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table meter_reading Add lat text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table meter_reading Add long text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);
        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try
        {
            String alterTableSQL = "ALTER table delivery Add spray_fill_qty text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);
        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try
        {
            String alterTableSQL = "ALTER table delivery_invoice Add contract_id text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table delivery_invoice Add discount_amount text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table delivery_invoice Add discount_date text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table delivery_invoice Add tax_descs_rates text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table delivery_invoice Add fee_tax_items text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table delivery_invoice Add del_fee_tax_items text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try
        {
            String alterTableSQL = "ALTER table delivery_invoice Add customer_balance text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);
        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try
        {
            String alterTableSQL = "ALTER table orders Add urgency_factor text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table orders Add factor_name text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table orders Add created_date text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);
        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try
        {
            // The old table is pump_out and the replacement below is pumpout. These are different
            // names, so both statements apply.
            final String deletePumpOutTableSQL = "DROP TABLE pump_out";
            Log.i("DDPro", "EventsData -onUpdate: "+ deletePumpOutTableSQL);
            db.execSQL(deletePumpOutTableSQL);
        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try {
            final String createTablePOSQL = "create table pumpout( _id integer, order_id text primary key, account_id text, pump_out_qty text, pump_out_pc text, start_perc text, end_perc text, tank_alert text, comments text, start_date_time text, end_date_time text, driver_id text, shift_id text );";
            Log.d("DDPro", "EventsData -onCreate: " + createTablePOSQL);
            db.execSQL(createTablePOSQL);
        }catch(Exception e){
            Log.e("DDPro", e.getMessage(), e);
        }

        try {
            final String createTableSQL = "create table action_invoice( _id integer, seq_number text, order_id text, action_type_id text, price_used text, price_changed text, action_net text, action_tax text, action_total text, action_tax_items text, fee_code1_pc text, fee_code1_price text, fee_code1_tax text, fee_code1_total text, fee_code2_pc text, fee_code2_price text, fee_code2_tax text, fee_code2_total text, fee_code_tax_items text, subtotal text, total_taxes text, total_amount text,  PRIMARY KEY (seq_number, order_id, action_type_id) ); ";

            Log.d("DDPro", "EventsData -onCreate: " + createTableSQL);
            db.execSQL(createTableSQL);


        }catch(Exception e){
            Log.e("DDPro", e.getMessage(), e);
        }

        try
        {
            String alterTableSQL = "ALTER table leaktest Add is_three_min_test text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table leaktest Add is_appl_started text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table leaktest Add is_tank_on text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try
        {
            String alterTableSQL = "ALTER table leaktest Add is_valve_sealed text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table leaktest Add is_tank_filled text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try
        {
            String alterTableSQL = "ALTER table leaktest Add appl_tag_number text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try
        {
            String alterTableSQL = "ALTER table leaktest Add is_bldg_access text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try {
            // This table replaces cylinder_exchange. Its key is (order_id, sequence_num), so one
            // order can hold several exchange rows.
            final String createTableSQL = "create table cylinder_exchanges( _id integer, sequence_num text,order_id text, account_id text, product_code text,pick_up_qty text,drop_off_qty text, datetime text, comments text, driver_id text, shift_id text, cyl_lat text, cyl_long text,num_cylinder_items text, cylinder_exchange_items_list text,  PRIMARY KEY (order_id, sequence_num ) ); ";

            Log.i("DDPro", "EventsData -onUpdate: " + createTableSQL);
            db.execSQL(createTableSQL);
        }catch(Exception e){
            Log.e("DDPro", e.getMessage(), e);
        }

        // Move the rows of the old cylinder_exchange table into cylinder_exchanges, then drop it
        try {
            // This copy needs cylinder_exchanges to exist (created just above) and
            // cylinder_exchange to already have cyl_lat and cyl_long (added earlier in this
            // method). Moving either step below this one makes the copy fail.
            String alterTableSQL = "INSERT INTO cylinder_exchanges ( order_id, account_id, num_cylinder_items, cylinder_exchange_items_list, comments, datetime, driver_id, shift_id, cyl_lat, cyl_long )    SELECT order_id, account_id, num_cylinder_items, cylinder_exchange_items_list, comments, datetime, driver_id, shift_id, cyl_lat, cyl_long FROM cylinder_exchange; ";
            Log.i("DDPro", "EventsData -onUpdate: " + alterTableSQL);
            db.execSQL(alterTableSQL);

            // The DROP shares a try block with the copy, so the old table is dropped only after
            // the copy succeeds and its rows are never lost.
            alterTableSQL = " DROP TABLE cylinder_exchange;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);
        }catch(Exception e){
            Log.e("DDPro", e.getMessage(), e);
        }

        try
        {
            String alterTableSQL = "ALTER table delivery Add tank_id_used text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try {
            final String createTableSQL = "create table order_contract( _id integer, order_id text, contract_id text, seq_number text,  PRIMARY KEY (order_id, seq_number) ); ";

            Log.d("DDPro", "EventsData -onCreate: " + createTableSQL);
            db.execSQL(createTableSQL);

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try {
            final String createTableSQL = "create table order_additional_fee( _id integer, order_fee_id text, fee_amt text, fee_amt_override text, order_id text, add_fee_id text, product_id text, description text,  PRIMARY KEY (order_id, add_fee_id) ); ";

            Log.d("DDPro", "EventsData -onCreate: " + createTableSQL);
            db.execSQL(createTableSQL);

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try
        {
            String alterTableSQL = "ALTER table orders Add skip_contracts text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try
        {
            String alterTableSQL = "ALTER table orders Add po_number text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try
        {
            String alterTableSQL = "ALTER table shift Add prev_end_totalizer text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table shift Add prev_end_totalizer2 text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table shift Add prev_end_odom text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try
        {
            String alterTableSQL = "ALTER table delivery Add install_safe_flag text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);
        }
        catch(Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try {
            final String createTableSQL = "create table delivery_exception( order_id text,type_id text, action_type_id text, shift_id text, PRIMARY KEY (order_id, type_id, action_type_id ) ); ";

            Log.d("DDPro", "EventsData -onCreate: " + createTableSQL);
            db.execSQL(createTableSQL);

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try {
            String alterTableSQL = "ALTER table route Add start_depot_id text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table route Add end_depot_id text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try {
            String alterTableSQL = "ALTER table account Add acct_id text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table account Add branch_name text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

            alterTableSQL = "ALTER table account Add branch_id text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        try {
            String alterTableSQL = "ALTER table orders Add acct_id text;";
            Log.i("DDPro", "EventsData -onUpdate: "+ alterTableSQL);
            db.execSQL(alterTableSQL);

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * getWritableDatabase runs onUpgrade when the stored version is older, so the first open after
     * a version bump applies the schema steps above.
     */
    public void openConnection(){
        db = this.getWritableDatabase();
        db.setLockingEnabled(false);
        Log.i("DDPro", "StateDB version: " + db.getVersion());
    }

    /**
     * If openConnection has never run, db is null. The resulting exception is logged, not thrown.
     */
    public void closeConnection(){
        try {
            db.close();
        }
        catch(Exception ex){
                    Log.e("DDPro", "error:" + ex.getMessage(), ex);
            }
    }

    /**
     * Needs openConnection to have run at least once, because db is null until then.
     */
    public boolean isConnectionOpen(){
        return db.isOpen();
    }

    /**
     * super.close() runs only when db has been set. A helper that was never opened closes nothing.
     */
    @Override
    public synchronized void close() {

        if (db != null) {
            db.close();
            super.close();
        }
    }


    /**
     * Rows are deleted but the tables stay, so the schema built by onUpgrade is kept. The deletes
     * do not run in a transaction. If one throws, for example on a missing table, the tables after
     * it keep their rows.
     */
    public void deleteAllRecords() {
        try {
            if(!isConnectionOpen()){
                openConnection();
            }
            // Reassigns db to the helper's writable database, so later calls use the same handle
            // as openConnection.
            this.db = this.getWritableDatabase();
            // A null where clause deletes every row of the table.
            db.delete("orders", null, null);
            db.delete("account", null, null);
            db.delete("action", null, null);
            db.delete("delivery", null, null);
            db.delete("delivery_invoice", null, null);
            db.delete("payment", null, null);
            db.delete("leaktest", null, null);
            db.delete("meter_reading", null, null);
            db.delete("cylinder_exchanges", null, null);
            db.delete("cylinder_inventory", null, null);
            db.delete("pumpout", null, null);
            db.delete("action_invoice", null, null);
            db.delete("shift", null, null);
            db.delete("route", null, null);
            db.delete("orders_history", null, null);
            db.delete("signature", null, null);
            db.delete("messages", null, null);
            db.delete("transfers", null, null);
            db.delete("truck_tanks", null, null);
            db.delete("dailyvehicleinspection", null, null);
            db.delete("driver_shift_loading", null, null);
            db.delete("multimeter_products", null, null);
            db.delete("order_contract", null, null);
            db.delete("order_additional_fee", null, null);
            db.delete("delivery_exception", null, null);


        }
        catch(Exception e){
            Log.e("DDPro", e.getMessage(), e);
        }
    }



    /**
     * Empties only the action table, using the same open-if-needed pattern as deleteAllRecords.
     */
    public void deleteActions(){
        try{
            if(!isConnectionOpen()){
                openConnection();
            }
            this.db = this.getWritableDatabase();

            db.delete("action" , null, null);

        }
        catch(Exception e){
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Static call: it frees memory held by every SQLite connection in the process, not just this
     * one.
     */
    public void releaseMemory(){
        SQLiteDatabase.releaseMemory();
    }

    /**
     * Returns one marker per joined order/account row, or an empty list when nothing matches. The
     * list is never null. If any row throws, markers built before it are still returned and the
     * rest are dropped.
     */
    public ArrayList<MapMarker> getMapMarkerStopDetails()
    {
        ArrayList<MapMarker> mapMarkers = new ArrayList<>();

        Cursor cursor=null;
        try{
            if(!isConnectionOpen()){
                openConnection();
            }
            this.db = this.getWritableDatabase();

            // Inner join: orders with no matching account are left out. Because of the OR, an
            // order matches an account by either acct_id or account_id, so one order can produce
            // more than one marker. SQLite table names ignore case, so Orders and Account refer to
            // orders and account.
            final String qry = "SELECT  a.account_id, a.latitude, a.longitude, a.cust_name, a.full_address, a.city, a.acct_id, o.order_id, o.status_id, o.route_seq, o.driver_rt_num,  o.type_id, o.urgency_factor, o.factor_name FROM Orders as o join Account as a  ON ( a.acct_id = o.acct_id OR a.account_id = o.account_id )";

            cursor = db.rawQuery(qry, null);
            if (cursor != null  && cursor.moveToFirst()) {
                do {
                    MapMarker mapMarker =new MapMarker();
                    if(!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("account_id")))) {
                        mapMarker.setAccountId(cursor.getString(cursor
                                .getColumnIndex("account_id")));

                        // accountDAO is static and must be set before this call. If it is null,
                        // the exception ends the loop and only earlier markers are returned.
                        SAccount sAccount = accountDAO.getAccountDetails(cursor.getString(cursor
                                .getColumnIndex("account_id")));
                        mapMarker.setsAccount(sAccount);
                    }
                    // Each field is set only when its column is non-empty, so a marker keeps its
                    // own default value for any missing field.
                    if(!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("latitude")))) {
                        // parseDouble throws on text that is not a number, such as "abc", and that
                        // ends the whole loop. A value like "42.5" is stored as 42.5.
                        mapMarker.setLatitude(Double.parseDouble(cursor.getString(cursor
                                .getColumnIndex("latitude"))));
                    }

                    if(!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("longitude")))) {
                        mapMarker.setLongitude(Double.parseDouble(cursor.getString(cursor
                                .getColumnIndex("longitude"))));
                    }

                    if(!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("cust_name")))) {
                        mapMarker.setCustName((cursor.getString(cursor
                                .getColumnIndex("cust_name"))));
                    }

                    if(!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("full_address")))) {
                        mapMarker.setFullAddress((cursor.getString(cursor
                                .getColumnIndex("full_address"))));
                    }

                    if(!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("city")))) {
                        mapMarker.setCity((cursor.getString(cursor
                                .getColumnIndex("city"))));
                    }

                    if(!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("order_id")))) {
                        mapMarker.setOrderId((cursor.getString(cursor
                                .getColumnIndex("order_id"))));
                    }

                    if(!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("status_id")))) {
                        mapMarker.setOrderStatusId((cursor.getString(cursor
                                .getColumnIndex("status_id"))));
                    }

                    if(!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("route_seq")))) {
                        mapMarker.setStopNum((cursor.getString(cursor
                                .getColumnIndex("route_seq"))));
                    }

                    if(!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("driver_rt_num")))) {
                        mapMarker.setRouteNum((cursor.getString(cursor
                                .getColumnIndex("driver_rt_num"))));
                    }

                    if(!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("type_id")))) {
                        // type_id and urgency_factor are stored as text and are converted with
                        // utils.parseInt before they are set.
                        mapMarker.setOrderTypeId(utils.parseInt(cursor.getString(cursor
                                .getColumnIndex("type_id"))));
                    }

                    if(!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("urgency_factor")))) {
                        mapMarker.setUrgencyFactorId(utils.parseInt(cursor.getString(cursor
                                .getColumnIndex("urgency_factor"))));
                    }

                    if(!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("factor_name")))) {
                        mapMarker.setUrgencyFactorName((cursor.getString(cursor
                                .getColumnIndex("factor_name"))));
                    }
                    mapMarkers.add(mapMarker);

                } while (cursor.moveToNext());

            }
        }
        catch(Exception e){
            Log.e("DDPro", e.getMessage(), e);
        }
        finally{
            // The cursor is closed here.
            if (cursor != null) {
                cursor.close();
            }
        }

        return mapMarkers;
    }

    /**
     * Every method reassigns the shared db field before use, so the field always holds the database
     * from the most recent call.
     */
    /** ORDERS HISTORY DAO **/
    public void insertUpdateOrderHistory(ContentValues dc) {
        try {
            if(!isConnectionOpen()) {
                openConnection();
            }
            db = getWritableDatabase();
            // CONFLICT_IGNORE makes a constraint clash return -1 instead of throwing, so the
            // update below runs only when the insert was dropped.
            long inserted = db.insertWithOnConflict("orders_history", null,
                    dc, SQLiteDatabase.CONFLICT_IGNORE);
            if (inserted == -1) {
                inserted = db.updateWithOnConflict("orders_history", dc,
                        null, null, SQLiteDatabase.CONFLICT_IGNORE);
            }
        } catch (Exception ex) {
            Log.e("DDPro", "Error", ex);
        }
    }

    /** ACCOUNT DAO **/
    public void insertUpdateAccount(ContentValues dc) {
        try {
            if(!isConnectionOpen()) {
                openConnection();
            }
            db = getWritableDatabase();
            long inserted = db.insertWithOnConflict("account", null, dc, SQLiteDatabase.CONFLICT_IGNORE);
            if (inserted == -1) {
                inserted = db.updateWithOnConflict("account", dc, null, null, SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
        catch(Exception ex) {
            Log.e("DDPro", "Error", ex);
        }
    }

    public Cursor getDriverShiftLoadingDetails() {
        // Stays null if opening or querying fails. Otherwise the caller owns the cursor and must
        // close it.
        Cursor rtnCursor = null;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            db = getWritableDatabase();
            // Limits the rows to the shift id currently held in shared preferences.
            String SQL = "SELECT * FROM driver_shift_loading WHERE shift_id = " + SharedPrefsUtils.Driver.getShiftId() + ";";
            rtnCursor = db.rawQuery(SQL, null);
        } catch (Exception exp) {
            Log.e("DDPro", exp.getMessage(), exp);
        }

        return rtnCursor;
    }

    /***************
     * DRIVER SHIFT LOADING CLASS BEGINS
     ***************/

    public class DriverShiftLoadingDAO {
        /**
         * @return Driver Shift Loading Details Cursor
         */
        private Cursor getDriverShiftLoadingRecords() {
            // Returns null on failure. The only caller closes the cursor in its finally block.
            Cursor cursor = null;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();
                cursor = db.rawQuery("SELECT * FROM driver_shift_loading", null);

            } catch (Exception exp) {
                Log.e("DDPro", exp.getMessage(), exp);
            }
            return cursor;
        }
        /**
         * @param sentFlag: Check Sent Flag
         * @return Driver Shift Loading Details Cursor
         */
        private Cursor getDriverShiftLoadingRecords(String sentFlag) {
            Cursor cursor = null;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();
                // sentFlag is bound as a parameter, so its text is compared as a value.
                cursor = db.rawQuery("SELECT * FROM driver_shift_loading WHERE sent_flag = ?",
                        new String[]{String.valueOf(sentFlag)});

            } catch (Exception exp) {
                Log.e("DDPro", exp.getMessage(), exp);
            }
            return cursor;
        }
        /**
         * @param sentFlag: Check Sent Flag
         * @return Driver Shift Loading Details ArrayList
         */
        public ArrayList<DriverShiftLoading> getDriverShiftLoadings(String sentFlag) {
            Cursor cursor = null;
            ArrayList<DriverShiftLoading> driverShiftLoadings = new ArrayList<DriverShiftLoading>();
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();

                // An empty sentFlag reads every row regardless of sent_flag. A null sentFlag
                // throws here and yields an empty list through the catch.
                if(sentFlag.isEmpty()) {
                    cursor = getDriverShiftLoadingRecords();
                }
                else {
                    cursor = getDriverShiftLoadingRecords(sentFlag);
                }


                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        DriverShiftLoading driverShiftLoading = new DriverShiftLoading();

                        // Each column is copied only when it is neither null nor empty, so unset
                        // fields keep whatever default DriverShiftLoading gives them. A missing
                        // column makes getColumnIndex return -1, which throws and ends the loop
                        // with a partial list.
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("loading_id")))) {
                            driverShiftLoading.setLoadingId(cursor.getString(cursor.getColumnIndex("loading_id")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("tank_id")))) {
                            driverShiftLoading.setTankId(cursor.getString(cursor.getColumnIndex("tank_id")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("product_id")))) {
                            driverShiftLoading.setProductId(cursor.getString(cursor.getColumnIndex("product_id")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("source_type")))) {
                            driverShiftLoading.setSourceType(cursor.getString(cursor.getColumnIndex("source_type")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("source_truck_id")))) {
                            driverShiftLoading.setSourceTruck(cursor.getString(cursor.getColumnIndex("source_truck_id")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("source_depot_id")))) {
                            driverShiftLoading.setSourceDepot(cursor.getString(cursor.getColumnIndex("source_depot_id")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("source_other")))) {
                            driverShiftLoading.setSourceOther(cursor.getString(cursor.getColumnIndex("source_other")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("action_type")))) {
                            driverShiftLoading.setActionType(cursor.getString(cursor.getColumnIndex("action_type")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("before_action_quantity")))) {
                            driverShiftLoading.setBeforeActionQty(cursor.getString(cursor.getColumnIndex("before_action_quantity")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("after_action_quantity")))) {
                            driverShiftLoading.setAfterActionQty(cursor.getString(cursor.getColumnIndex("after_action_quantity")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("changed_quantity")))) {
                            driverShiftLoading.setChangeQty(cursor.getString(cursor.getColumnIndex("changed_quantity")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("before_action_percentage")))) {
                            driverShiftLoading.setBeforeActionPerc(cursor.getString(cursor.getColumnIndex("before_action_percentage")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("after_action_percentage")))) {
                            driverShiftLoading.setAfterActionPerc(cursor.getString(cursor.getColumnIndex("after_action_percentage")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("temperature")))) {
                            driverShiftLoading.setTemperature(cursor.getString(cursor.getColumnIndex("temperature")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("pressure")))) {
                            driverShiftLoading.setPressure(cursor.getString(cursor.getColumnIndex("pressure")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("memo")))) {
                            driverShiftLoading.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("latitude")))) {
                            driverShiftLoading.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("longitude")))) {
                            driverShiftLoading.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
                        }
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("date_time")))) {
                            driverShiftLoading.setDateTime(cursor.getString(cursor.getColumnIndex("date_time")));
                        }

                        driverShiftLoadings.add(driverShiftLoading);
                    } while (cursor.moveToNext());
                }
            } catch (Exception exp) {
                Log.e("DDPro", exp.getMessage(), exp);
            } finally {
                // The cursor is always closed here, so the caller gets only the list and never the
                // cursor.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return  driverShiftLoadings;
        }
        /**
         * Inserts the driver shift loading, or updates it when the insert is ignored
         *
         * @param dc: Driver shift loading values
         * @return True or False
         */
        public boolean insertUpdateDriverShiftLoading(ContentValues dc) {
            boolean rtnFlag = false;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();
                // Inserts first and falls back to the update only when the insert returns -1.
                long inserted = db.insertWithOnConflict("driver_shift_loading", null,
                        dc, SQLiteDatabase.CONFLICT_IGNORE);
                if (inserted == -1) {
                    inserted = db.updateWithOnConflict("driver_shift_loading", dc,
                            null, null, SQLiteDatabase.CONFLICT_IGNORE);
                }
                // True when the insert gave a positive row id or the fallback update changed at
                // least one row. An insert that is dropped and then followed by an update touching
                // no rows returns false.
                if (inserted > 0) {
                    rtnFlag = true;
                }
            } catch (Exception exp) {
                Log.e("DDPro", exp.getMessage(), exp);
            }
            return rtnFlag;
        }
        /***
         * Updating Sent Flag together with LoadingId, TankID, shift and truck
         * @return True or False
         ***/
        public boolean updateLoadingSentFlag(DriverShiftLoading driverShiftLoading, String sentStatus) {
            boolean rtnFlag = false;

            try {
                // shift_id and truck_id are taken from the current preferences, not from
                // driverShiftLoading, so they are rewritten together with sent_flag.
                ContentValues values = new ContentValues();
                values.put("loading_id", driverShiftLoading.getLoadingId());
                values.put("tank_id", driverShiftLoading.getTankId());
                values.put("shift_id", SharedPrefsUtils.Driver.getShiftId());
                values.put("truck_id", SharedPrefsUtils.Truck.getTruckId());
                values.put("sent_flag", sentStatus);

                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();

                long inserted = db.updateWithOnConflict("driver_shift_loading", values,
                        null, null, SQLiteDatabase.CONFLICT_IGNORE);


                // True when at least one row changed. Errors are logged and reported as false.
                if (inserted > 0) {
                    rtnFlag = true;
                }
            } catch (Exception exp) {
                Log.e("DDPro", exp.getMessage(), exp);
            }
            return rtnFlag;
        }
    }

    /** SIGNATURE CONTENT SETTERS **/
    public void insertSign(ContentValues dc){

        try{
            if(!isConnectionOpen()) {
                openConnection();
            }
            db = this.getWritableDatabase();

            long inserted = db.insertWithOnConflict("signature",null,
                    dc, SQLiteDatabase.CONFLICT_IGNORE);

            if(inserted == -1) {
                inserted = db.updateWithOnConflict("signature", dc, null, null,
                        SQLiteDatabase.CONFLICT_IGNORE);
            }
        }catch(Exception ex){
            Log.e("DDPro", "Error", ex);
        }
    }

    /** SIGNATURE CONTENT GETTERS **/
    public Cursor getSignatureDetails(String orderId) {
        // Returns null if the query fails. Otherwise the caller owns the cursor and must close it.
        Cursor rtnCursor = null;
        try{
            if(!isConnectionOpen())	{
                openConnection();
            }
            db = this.getWritableDatabase();
            String qry = "SELECT * FROM signature WHERE ORDER_ID = ?";

            // String.valueOf turns a null orderId into the text "null", so such a call matches
            // only an ORDER_ID literally stored as that text. The same applies to the other
            // orderId lookups.
            rtnCursor = db.rawQuery(qry, new String[]{String.valueOf(orderId)});
        }
        catch(Exception exp)
        {
            Log.e("DDPro", exp.getMessage(), exp);
        }
        return rtnCursor;
    }

    /**
     * Returns null when no row exists or the query fails.
     */
    public byte[] getSignatureData(String orderId) {
        byte[] data = null;
        try{
            if(!isConnectionOpen())	{
                openConnection();
            }
            db = this.getWritableDatabase();
            String qry = "SELECT sign FROM signature WHERE ORDER_ID = ?";
            // Only sign is selected, so column 0 is the blob. If several rows share the order id,
            // the first one returned wins.
            Cursor rtnCursor = db.rawQuery(qry, new String[]{String.valueOf(orderId)});

            if(rtnCursor != null && rtnCursor.moveToFirst()){
                data = rtnCursor.getBlob(0);
            }
            if(rtnCursor != null){
                rtnCursor.close();
            }
        }
        catch(Exception exp)
        {
            Log.e("DDPro", exp.getMessage(), exp);
        }
        return data;
    }

    /*
     *	Returns true when a non-empty signature is stored for the order
     */
    public boolean doesSignatureRecordExist(String orderId){
        boolean rtnFlag = false;
        try{
            // The lookup goes through the app-wide SolvaViaApp.stateDbConn instance, not
            // this one.
            byte[] data = SolvaViaApp.stateDbConn.getSignatureData(orderId);
            // A stored zero-length blob counts as no signature.
            if(data != null && data.length > 0){
                rtnFlag = true;
            }
        } catch (Exception ex) { Log.e("DDPro", ex.getMessage(), ex); }

        return rtnFlag;
    }

    public HashMap<String, String> getProductsDeliveredQty() {
        String qry;
        Cursor cursor = null;
        // Keys are product ids and values are the delivered totals as text.
        HashMap<String, String> prodDelQtyMap = new HashMap<>();
        double delQty;

        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            db = getReadableDatabase();

            // route is only tested for a row on the logged-in date, so each delivery row appears
            // once and is summed below.
            qry = "SELECT o.product_id, d.qty_delivered"
                    + "  FROM orders as o "
                    + " JOIN delivery as d "
                    + " ON d.order_id = o.order_id"
                    + " WHERE EXISTS (SELECT 1 FROM route as r "
                    + " WHERE r.date = ?)"
                    + " AND d.driver_id = ?";

            cursor = db.rawQuery(qry, new String[]{
                    String.valueOf(SharedPrefsUtils.Login.getLoggedInDate()),
                    String.valueOf(SharedPrefsUtils.Driver.getDriverId())});

            if(cursor != null && cursor.moveToFirst()) {
                do{
                    // The first row for a product stores qty_delivered as raw text, and later rows
                    // parse both values and add them. For example, "5" then "2.5" stores the
                    // utils.round(7.5, 2) result as text. A null or non-numeric quantity throws,
                    // and the outer catch then returns the map built so far.
                    if(prodDelQtyMap.size() > 0 && prodDelQtyMap.containsKey(cursor.getString
                            (cursor.getColumnIndex("product_id")))) {
                        delQty = Double.parseDouble(prodDelQtyMap.get(cursor.getString(cursor.getColumnIndex("product_id"))));
                        delQty = utils.round(delQty + Double.parseDouble(cursor.getString
                                (cursor.getColumnIndex("qty_delivered"))), 2);
                        prodDelQtyMap.put(cursor.getString(cursor.getColumnIndex("product_id"))
                                , String.valueOf(delQty));
                    }
                    else {
                        prodDelQtyMap.put(cursor.getString(cursor.getColumnIndex("product_id")), cursor.getString
                                (cursor.getColumnIndex("qty_delivered")));
                    }

                }while(cursor.moveToNext());

            }
        } catch (Exception ex) {
            Log.e("DDPro", "Error", ex);
        } finally{
            if(cursor != null)
                cursor.close();
        }
        return prodDelQtyMap;
    }

    public HashMap<String, String> getOrdersAccountsListMap() {
        HashMap<String, String> orderslistMap = new HashMap<>();
        String qry;
        Cursor cursor = null;

        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            // This method never assigns db, so it queries whichever database the previous call
            // left there.
            qry = "select order_id, account_id from orders";

            cursor = db.rawQuery(qry, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {

                    // Column 0 is order_id and column 1 is account_id, matching the select order.
                    // A repeated order_id keeps the last account read.
                    orderslistMap.put(cursor.getString(0)
                            , cursor.getString(1));

                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        } finally{
            if(cursor != null)
                cursor.close();
        }
        return orderslistMap;
    }

    public Cursor getDeliveryDetailsCursor(String orderId) {
        // This method has no try block, so database errors reach the caller instead of being
        // logged. The caller closes the returned cursor.
        if(!isConnectionOpen())	{
            openConnection();
        }

        db = getReadableDatabase();
        String qry = "select * from delivery where order_id = ?";
        Cursor rtnCursor = db.rawQuery(qry, new String[]{String.valueOf(orderId)});

        return rtnCursor;
    }

    public Cursor getDeliveryInvoiceCursor(String orderId) {
        // This method has no try block, so errors propagate. The caller closes the returned
        // cursor.
        if(!isConnectionOpen())	{
            openConnection();
        }
        db = getReadableDatabase();
        String qry = "select * from delivery_invoice where order_id = ?";
        Cursor rtnCursor = db.rawQuery(qry, new String[]{String.valueOf(orderId)});

        return rtnCursor;
    }

    public Cursor getOrderAndAccountDetailsCursor(String orderId) {
        // This method has no try block, so errors propagate. The caller closes the returned
        // cursor.
        if(!isConnectionOpen())	{
            openConnection();
        }
        db = getReadableDatabase();
        // An account matches on either acct_id or account_id, so one order can return several rows
        // when both keys point to different accounts.
        String qry = "select O.route_seq,O.order_id,O.status_id,O.type_id,O.remarks,O.special_notes, O.ord_host_id, A.notes,"
                + " A.Account_id, A.product_id, A.cust_name,A.full_address,A.city,A.state,A.zip5,A.phone, A.latitude,"
                + " A.longitude, O.fixed_flag, O.fixed_gal from orders as O, account as A where ( A.acct_id = O.acct_id OR A.account_id = O.account_id ) and O.order_id = ?";
        Cursor rtnCursor = db.rawQuery(qry, new String[]{String.valueOf(orderId)});

        return rtnCursor;
    }

    /**
     * This is state database class. It manages operations regarding vehicle inspection,
     * messaging, truck tanks etc. This class extends {@link SQLiteOpenHelper},
     * so, it uses SQLite database for all its operations.
     * <p>
     * The DAO sub classes have separate methods for performing read and write operations.
     */
    /**
     * This is an inner (non-static) class, so it can only be created through a StateDB instance.
     * It works through that helper's db field.
     */
    public class VehicleInspectionDAO {
        /**
         * Insert or update vehicle inspection data to database table: dailyvehicleinspection.
         *
         * @param vehicleInspectionTableParams: table columns and its contents
         * @return: true for success, false for failure.
         */
        public boolean insertUpdateVehicleInspection(ContentValues vehicleInspectionTableParams) {

            boolean rtnFlag = false;

            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();

                // Check if we can insert. If insert statement fails, that indicates that a row already
                // exists in db.
                long retVal = db.insertWithOnConflict("dailyvehicleinspection",
                        null, vehicleInspectionTableParams, SQLiteDatabase.CONFLICT_IGNORE);
                // With CONFLICT_IGNORE, a constraint conflict makes the insert return -1 instead
                // of throwing. That -1 is the signal that the row already exists and should be
                // updated.
                if (retVal == -1) {
                    // Record already exists in db, so update it.
                    retVal = db.updateWithOnConflict("dailyvehicleinspection",
                            vehicleInspectionTableParams, null, null,
                            SQLiteDatabase.CONFLICT_IGNORE);
                }

                if (retVal > 0) rtnFlag = true;

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }

            return rtnFlag;
        }

        /**
         * Check whether vehicle inspection form is complete/submitted for the current shift id.
         * {@link StateDB.VehicleInspectionDAO#insertUpdateVehicleInspection(ContentValues)}
         * is the method that inserts this data.
         *
         * @param beginOfTheDay If it is true, this method checks whether vehicle inspection due to 'begin of the day' is complete or not,
         *                      else, it checks whether vehicle inspection due to 'end of the day' is complete/submitted or not.
         * @return true if submitted, else false.
         */
        public boolean isVehicleInspectionComplete(boolean beginOfTheDay) {

            Cursor csVehicleInspectionRec = null;
            boolean rtnFlag = false;

            try {

                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();

                // Both phases of the same shift are kept apart by this flag. "1" selects the
                // begin-of-day inspection and "0" the end-of-day one.
                String beginOfDay = "0";
                if (beginOfTheDay) {
                    beginOfDay = "1";
                }

                // The current shift id is read from SharedPrefsUtils on every call, so the result
                // follows whichever shift is active at call time.
                String SQL = "SELECT date_time FROM dailyvehicleinspection" +
                        " WHERE shift_id = '" + SharedPrefsUtils.Driver.getShiftId()
                        + "' AND beginning_of_the_day = '" + beginOfDay + "'";

                csVehicleInspectionRec = db.rawQuery(SQL, null);

                if (csVehicleInspectionRec != null) {
                    // A row alone does not count as complete. Its date_time must also be non-null
                    // and non-empty, so a row saved with an empty date_time reads as not
                    // submitted.
                    if (csVehicleInspectionRec.moveToFirst()
                            && !utils.isValNullOrEmpty(csVehicleInspectionRec.getString(
                            csVehicleInspectionRec.getColumnIndex("date_time"))))
                        rtnFlag = true;
                }

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            } finally {
                if (csVehicleInspectionRec != null) {
                    csVehicleInspectionRec.close();
                }
            }

            return rtnFlag;
        }

        /**
         * Return cursor to the vehicle inspection record for the current shift id in dailyvehicleinspection table.
         *
         * @param beginOfTheDay behave same as in {@link StateDB.VehicleInspectionDAO#isVehicleInspectionComplete(boolean)}
         */
        private Cursor getVehicleInspectionRecord(boolean beginOfTheDay) {
            Cursor csVehicleInspectionRec = null;
            try {

                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();

                String beginOfDay = "0";
                if (beginOfTheDay) {
                    beginOfDay = "1";
                }

                String SQL = "SELECT * FROM dailyvehicleinspection" +
                        " WHERE shift_id = '" + SharedPrefsUtils.Driver.getShiftId() + "'" +
                        " AND beginning_of_the_day = '" + beginOfDay + "'";
                csVehicleInspectionRec = db.rawQuery(SQL, null);

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }

            return csVehicleInspectionRec;
        }

        /**
         * Return {@link VehicleInspection} object filled from the vehicle inspection record for the current shift id in
         * dailyvehicleinspection table. Same as
         * {@link StateDB.VehicleInspectionDAO#getVehicleInspectionOdomAndRemarksDetails(boolean)}, except that the flags
         * and inspection items will also be returned.
         *
         * @param beginOfTheDay See {@link StateDB.VehicleInspectionDAO#isVehicleInspectionComplete(boolean)}
         * @return VehicleInspection object
         */
        public VehicleInspection getVehicleInspectionItemsDetails(boolean beginOfTheDay) {

            // A fresh object is returned even when no row exists. Check its record-exist flag
            // rather than testing for null.
            Cursor csVehicleInspectionRec = null;
            VehicleInspection vehicleInspection = new VehicleInspection();

            try {

                csVehicleInspectionRec = getVehicleInspectionRecord(beginOfTheDay);

                if (csVehicleInspectionRec != null) {
                    if (csVehicleInspectionRec.moveToFirst()) {
                        if (!utils.isValNullOrEmpty(csVehicleInspectionRec.getString(
                                csVehicleInspectionRec.getColumnIndex("odometer_reading"))))
                            vehicleInspection.setOdometerReading(csVehicleInspectionRec.getString(
                                    csVehicleInspectionRec.getColumnIndex("odometer_reading")));

                        if (!utils.isValNullOrEmpty(csVehicleInspectionRec.getString(
                                csVehicleInspectionRec.getColumnIndex("remarks"))))
                            vehicleInspection.setRemarks(csVehicleInspectionRec.getString(
                                    csVehicleInspectionRec.getColumnIndex("remarks")));

                        if (!utils.isValNullOrEmpty(csVehicleInspectionRec.getString(
                                csVehicleInspectionRec.getColumnIndex("date_time"))))
                            vehicleInspection.setDateTime(csVehicleInspectionRec.getString(
                                    csVehicleInspectionRec.getColumnIndex("date_time")));

                        // Flags are stored as text and compared to "1". Any other non-empty value,
                        // such as "0", leaves the default of the VehicleInspection object
                        // unchanged.
                        if (!utils.isValNullOrEmpty(csVehicleInspectionRec.getString(
                                csVehicleInspectionRec.getColumnIndex("beginning_of_the_day"))))
                            if (csVehicleInspectionRec.getString(
                                    csVehicleInspectionRec.getColumnIndex("beginning_of_the_day")).equals("1"))
                                vehicleInspection.setBeginDay(true);

                        if (!utils.isValNullOrEmpty(csVehicleInspectionRec.getString(
                                csVehicleInspectionRec.getColumnIndex("condSatifactory")))) {
                            // Unlike the other flags, this one is also set explicitly to false
                            // when the stored value is present but not "1". The others are only
                            // ever set to true.
                            if (csVehicleInspectionRec.getString(
                                    csVehicleInspectionRec.getColumnIndex("condSatifactory")).equals("1"))
                                vehicleInspection.setConditionSatisfactory(true);
                            else
                                vehicleInspection.setConditionSatisfactory(false);
                        }

                        if (!utils.isValNullOrEmpty(csVehicleInspectionRec.getString(
                                csVehicleInspectionRec.getColumnIndex("corrected"))))
                            if (csVehicleInspectionRec.getString(
                                    csVehicleInspectionRec.getColumnIndex("corrected")).equals("1"))
                                vehicleInspection.setDefectsCorrected(true);

                        if (!utils.isValNullOrEmpty(csVehicleInspectionRec.getString(
                                csVehicleInspectionRec.getColumnIndex("noNeedforSafety"))))
                            if (csVehicleInspectionRec.getString(
                                    csVehicleInspectionRec.getColumnIndex("noNeedforSafety")).equals("1"))
                                vehicleInspection.setNotNeedForSafety(true);

                        // load inspection item array lists
                        vehicleInspection.loadInspectionItemsArrayList();
                        ArrayList<String> inspecItemsList = vehicleInspection.getInspectionItemNamesList();
                        for (int i = 0; i < inspecItemsList.size(); i++) {
                            // NULL columns are skipped. The map therefore holds only items that
                            // have a stored value, and a missing item keeps whatever default
                            // VehicleInspection gives it.
                            if (!csVehicleInspectionRec.isNull(csVehicleInspectionRec.
                                    getColumnIndex(inspecItemsList.get(i)))) {
                                vehicleInspection.inspectionItemsMapPutValue(inspecItemsList.get(i),
                                        csVehicleInspectionRec.getString(csVehicleInspectionRec.
                                                getColumnIndex(inspecItemsList.get(i))));
                            }
                        }

                        // inflate inspection items from string back to JSONObject
                        if (!utils.isValNullOrEmpty(csVehicleInspectionRec.getString(
                                csVehicleInspectionRec.getColumnIndex("list_items")))) {
                            // The column holds the inspection items as JSON text. If parsing
                            // throws, the outer catch returns the object with the fields above
                            // already set, but setRecordExist(true) below is never reached.
                            JSONObject itemsObj = new JSONObject(
                                    csVehicleInspectionRec.getString(
                                            csVehicleInspectionRec.getColumnIndex("list_items"))
                            );
                            vehicleInspection.setInspectionItemsObj(itemsObj);
                        }

                        // This is only reached when a row was found and every step above finished
                        // without throwing. Callers can use it to tell an empty default object
                        // from a loaded record.
                        vehicleInspection.setRecordExist(true);
                    }
                }

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            } finally {
                if (csVehicleInspectionRec != null) {
                    csVehicleInspectionRec.close();
                }
            }

            return vehicleInspection;
        }

        /**
         * Return {@link VehicleInspection} object filled from the vehicle inspection record for the current shift id in
         * dailyvehicleinspection table. Same as
         * {@link StateDB.VehicleInspectionDAO#getVehicleInspectionItemsDetails(boolean)}, except that only odometer reading,
         * remarks and date time will be returned.
         *
         * @param beginOfTheDay See {@link StateDB.VehicleInspectionDAO#isVehicleInspectionComplete(boolean)}
         * @return {@link VehicleInspection}
         */
        public VehicleInspection getVehicleInspectionOdomAndRemarksDetails(boolean beginOfTheDay) {

            // Reads the same row as getVehicleInspectionItemsDetails but fills only odometer
            // reading, remarks and date_time. setRecordExist(true) marks that a row was found.
            Cursor csVehicleInspectionRec = null;
            VehicleInspection vehicleInspection = new VehicleInspection();

            try {

                csVehicleInspectionRec = getVehicleInspectionRecord(beginOfTheDay);

                if (csVehicleInspectionRec != null) {
                    if (csVehicleInspectionRec.moveToFirst()) {
                        if (!utils.isValNullOrEmpty(csVehicleInspectionRec.getString(
                                csVehicleInspectionRec.getColumnIndex("odometer_reading"))))
                            vehicleInspection.setOdometerReading(csVehicleInspectionRec.getString(
                                    csVehicleInspectionRec.getColumnIndex("odometer_reading")));

                        if (!utils.isValNullOrEmpty(csVehicleInspectionRec.getString(
                                csVehicleInspectionRec.getColumnIndex("remarks"))))
                            vehicleInspection.setRemarks(csVehicleInspectionRec.getString(
                                    csVehicleInspectionRec.getColumnIndex("remarks")));

                        if (!utils.isValNullOrEmpty(csVehicleInspectionRec.getString(
                                csVehicleInspectionRec.getColumnIndex("date_time"))))
                            vehicleInspection.setDateTime(csVehicleInspectionRec.getString(
                                    csVehicleInspectionRec.getColumnIndex("date_time")));

                        vehicleInspection.setRecordExist(true);
                    }
                }

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            } finally {
                if (csVehicleInspectionRec != null) {
                    csVehicleInspectionRec.close();
                }
            }

            return vehicleInspection;
        }
    }

    /**
     * Reads and writes the messages table, where msg_id identifies a message.
     */
    public class MessagingDAO {
        public boolean insertMessage(ContentValues messageCV, String msg_id) {

            boolean rtnFlag = false;
            int xrows = 0;
            long rowId;

            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();

                rowId = db.insertWithOnConflict("messages", null, messageCV, SQLiteDatabase.CONFLICT_IGNORE);

                // A -1 from the ignoring insert means a row with this msg_id already exists, so
                // its fields are overwritten by msg_id instead.
                if (rowId == -1) {
                    String whereCls = "msg_id = ?";
                    String[] whereArgs = {msg_id};
                    xrows = db.update("messages", messageCV, whereCls, whereArgs);
                }

                // True when either a new row was inserted or at least one existing row was
                // updated. Any exception is logged and gives false.
                if (rowId > 0 || xrows > 0) rtnFlag = true;

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }

            return rtnFlag;

        }

        /**
         * Returns a cursor over the msg_id column only, for rows matching key. The caller must
         * close it, and it is null if the query throws.
         */
        public Cursor checkMessage(String key) {

            Cursor cursor = null;

            try {

                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getReadableDatabase();

                cursor = db.query("messages", new String[]{"msg_id"},
                        "msg_id =?", new String[]{key}, null, null, null);

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }
            return cursor;
        }

        /**
         * Return cursor to all messages both received/sent.
         *
         * @return cursor of all sent/received messages
         */
        private Cursor getAllMessages() {

            Cursor rtnMessageCursor = null;

            try {

                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();

                String SQL = "SELECT * FROM messages";
                rtnMessageCursor = db.rawQuery(SQL, null);

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }

            return rtnMessageCursor;
        }

        /**
         * Return an ArrayList of {@link Messenger} objects. These objects contains info about sent/received messages,
         * skipping those whose text contains "Received:".
         *
         * @return ArrayList of Messenger objects.
         */
        public ArrayList<Messenger> getMessageList() {

            ArrayList<Messenger> messengerArrayList = new ArrayList<Messenger>();
            Cursor messageCursor = null;

            try {

                messageCursor = getAllMessages();
                if (messageCursor != null && messageCursor.moveToFirst()) {
                    do {

                        Messenger messenger = new Messenger();

                        if (!utils.isValNullOrEmpty(messageCursor.getString(
                                messageCursor.getColumnIndex("txt")))) {

                            // A continue inside this do-while jumps to the moveToNext() condition,
                            // so a row whose text contains "Received:" is dropped from the list
                            // and the loop goes on with the next row. It does not end the loop.
                            if ((messageCursor.getString(messageCursor.getColumnIndex(
                                    "txt")).contains("Received:"))) continue;
                            messenger.setMessage(messageCursor.getString(messageCursor.getColumnIndex("txt")));

                        }

                        // The date and time are shown only when both parts are present. They are
                        // joined by a single space, so "date" plus "sent_time" becomes "date
                        // sent_time".
                        if (!utils.isValNullOrEmpty(messageCursor.getString(
                                messageCursor.getColumnIndex("date")))
                                && !utils.isValNullOrEmpty(messageCursor.getString(
                                messageCursor.getColumnIndex("sent_time"))))
                            messenger.setDateTime(messageCursor.getString(messageCursor.getColumnIndex("date")) +
                                    " " + messageCursor.getString(messageCursor.getColumnIndex("sent_time")));

                        if (!utils.isValNullOrEmpty(messageCursor.getString(
                                messageCursor.getColumnIndex("from_name"))))
                            messenger.setFrom(messageCursor.getString(messageCursor.getColumnIndex("from_name")));

                        if (!utils.isValNullOrEmpty(messageCursor.getString(
                                messageCursor.getColumnIndex("to_name"))))
                            messenger.setTo(messageCursor.getString(messageCursor.getColumnIndex("to_name")));

                        if (!utils.isValNullOrEmpty(messageCursor.getString(
                                messageCursor.getColumnIndex("msg_ack"))))
                            messenger.setAckMsg(messageCursor.getString(messageCursor.getColumnIndex("msg_ack")));

                        messengerArrayList.add(messenger);

                    } while (messageCursor.moveToNext());
                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            } finally {
                if (messageCursor != null) {
                    messageCursor.close();
                }
            }
            return messengerArrayList;
        }

        public boolean doesReceivedMessageExist(String msg_id) {

            boolean rtnFlag = false;
            Cursor csMessage = null;

            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();

                String SQL = "SELECT * FROM messages WHERE msg_id = ?";
                // String.valueOf turns a null msg_id into the text "null", so a null argument
                // searches for that literal value and does not throw.
                csMessage = db.rawQuery(SQL, new String[]{String.valueOf(msg_id)});
                // Any matching row counts. The cursor is used only for moveToFirst() and is closed
                // in finally.
                if (csMessage != null && csMessage.moveToFirst()) {
                    rtnFlag = true;
                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            } finally {
                if (csMessage != null) {
                    csMessage.close();
                }
            }

            return rtnFlag;
        }
    }

    ////////////////////////////////////////////////////////////////
    // TruckTanksDAO Here:
    ////////////////////////////////////////////////////////////////
    /**
     * Reads and writes the truck_tanks table. Every query here is limited to the truck id
     * currently held in SharedPrefsUtils.Truck.
     */
    public class TruckTanksDAO {
        /**
         * Returns true when the row was inserted or updated. Failures, including one from reading
         * the truck id, are logged and return false.
         */
        public boolean insertUpdateTruckTanks(ContentValues truckTankTableCV) {

            boolean rtnFlag = false;

            try {

                // Every tank row is tagged with the current truck's id before it is written. The
                // truck-scoped queries in this DAO filter on this column, so a row without it
                // would not be returned by them.
                truckTankTableCV.put("truck_id",
                        Integer.valueOf(SharedPrefsUtils.Truck.getTruckId()));

                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();

                long retVal = db.insertWithOnConflict("truck_tanks",
                        null, truckTankTableCV, SQLiteDatabase.CONFLICT_IGNORE);
                if (retVal == -1) {
                    // record already exists in db, so update it
                    retVal = db.updateWithOnConflict("truck_tanks",
                            truckTankTableCV, null, null, SQLiteDatabase.CONFLICT_IGNORE);
                }

                if (retVal > 0) rtnFlag = true;

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }

            return rtnFlag;

        }


        /**
         * Convenience method to initialize and return truck tank object from cursor.
         *
         * @param cursor : database cursor object
         * @return : TruckTank object
         */
        private TruckTank getTruckTank(Cursor cursor) {

            TruckTank tt = new TruckTank();    // general truck tank object

            // check all fields whether they are null or empty, if not set it to this object
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("tank_id"))))
                tt.setTankId(cursor.getString(cursor.getColumnIndex("tank_id")));
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("product"))))
                tt.setProduct(cursor.getString(cursor.getColumnIndex("product")));
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("product_id"))))
                tt.setProductId(cursor.getString(cursor.getColumnIndex("product_id")));
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("capacity"))))
                tt.setCapacity(cursor.getString(cursor.getColumnIndex("capacity")));
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("begin_qty"))))
                tt.setBeginQty(cursor.getString(cursor.getColumnIndex("begin_qty")));
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("total_reload_gal"))))
                tt.setTotalReloadQty(cursor.getString(cursor.getColumnIndex("total_reload_gal")));
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("current_qty"))))
                tt.setCurrentQty(cursor.getString(cursor.getColumnIndex("current_qty")));
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("current_percentage"))))
                tt.setCurrentPerc(cursor.getString(cursor.getColumnIndex("current_percentage")));
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("total_used"))))
                tt.setTotalUsed(cursor.getString(cursor.getColumnIndex("total_used")));
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("num_of_reloads"))))
                tt.setNumberOfReloads(cursor.getString(cursor.getColumnIndex("num_of_reloads")));

            return tt;
        }

        /**
         * Returns ArrayList of all truck tanks of the current truck from database table: truck_tanks.
         *
         * @return ArrayList of TruckTank obj
         */
        public ArrayList<TruckTank> getAllTruckTanks() {

            ArrayList<TruckTank> truckTanksList = new ArrayList<TruckTank>();
            Cursor ctTruckTanksRec = null;

            try {

                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();

                // Rows come back only for the current truck id, so tanks saved under another truck
                // are not listed.
                String SQL = "SELECT * FROM truck_tanks" +
                        " WHERE truck_id = '" + SharedPrefsUtils.Truck.getTruckId() + "'";
                ctTruckTanksRec = db.rawQuery(SQL, null);

                if (ctTruckTanksRec != null && ctTruckTanksRec.moveToFirst()) {

                    do {

                        truckTanksList.add(getTruckTank(ctTruckTanksRec));

                    } while (ctTruckTanksRec.moveToNext());

                }

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            } finally {
                if (ctTruckTanksRec != null) {
                    ctTruckTanksRec.close();
                }
            }

            return truckTanksList;
        }

        /**
         * Fetches truck tanks of the current truck from truck_tanks table and return ArrayList of TruckTank obj,
         * given product id.
         *
         * @param product_id id of the product
         * @return ArrayList of truck tanks which has same product id
         */
        public ArrayList<TruckTank> getTruckTanksByProductId(String product_id) {

            ArrayList<TruckTank> truckTanksList = new ArrayList<TruckTank>();
            Cursor ctTruckTanksRec = null;

            try {

                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();

                String SQL = "SELECT * FROM truck_tanks" +
                        " WHERE truck_id = ?" +
                        " AND product_id = ?";
                ctTruckTanksRec = db.rawQuery(SQL, new String[]{
                        String.valueOf(SharedPrefsUtils.Truck.getTruckId()), String.valueOf(product_id)});

                if (ctTruckTanksRec != null && ctTruckTanksRec.moveToFirst()) {

                    do {

                        truckTanksList.add(getTruckTank(ctTruckTanksRec));

                    } while (ctTruckTanksRec.moveToNext());

                }

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            } finally {
                if (ctTruckTanksRec != null) {
                    ctTruckTanksRec.close();
                }
            }

            return truckTanksList;
        }

        /**
         * Return a truck tank object of the current truck, given tank id.
         *
         * @param tank_id id of the tank
         * @return TruckTank, or null if not found
         */
        public TruckTank getTruckTankByTankId(String tank_id) {

            TruckTank truckTank = null;
            Cursor ctTruckTanksRec = null;

            try {

                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();

                String SQL = "SELECT * FROM truck_tanks" +
                        " WHERE truck_id = ?" +
                        " AND tank_id = ?";
                ctTruckTanksRec = db.rawQuery(SQL, new String[]{
                        String.valueOf(SharedPrefsUtils.Truck.getTruckId()), String.valueOf(tank_id)});

                // Only the first matching row is used. If none matches, or the query throws, the
                // method returns null.
                if (ctTruckTanksRec != null && ctTruckTanksRec.moveToFirst()) {
                    truckTank = getTruckTank(ctTruckTanksRec);
                }

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            } finally {
                if (ctTruckTanksRec != null) {
                    ctTruckTanksRec.close();
                }
            }

            return truckTank;
        }

        /**
         * Sums current_qty over the current truck's tanks and returns the total as a string, "0.0"
         * when there are none. A value that fails to parse ends the loop, and the sum of the rows
         * read so far is returned.
         */
        public String  getEndInventoryTotal()    {

            Cursor cursor = null;
            double ti = 0.00;
            try {

                if(!isConnectionOpen()){
                    openConnection();
                }
                db = getWritableDatabase();

                String SQL = "SELECT current_qty FROM truck_tanks WHERE truck_id = " + SharedPrefsUtils.Truck.getTruckId();

                cursor = db.rawQuery(SQL,null);

                if ( cursor != null && cursor.moveToFirst() ) {
                    do {
                        String current_qty = cursor.getString(cursor.getColumnIndex("current_qty"));
                        double cq = Double.parseDouble(current_qty);

                        ti += cq;

                    }while (cursor.moveToNext());//move to next valid
                }

                return Double.toString(ti);

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return Double.toString(ti);
        }

        /*
        * This method updates all tanks  for this truck with deliveredQty and productId
        * used during order delivery
        * */
        public boolean updateInventoryWithDeliveredQtyByProductId(String deliveredQty, String productId)    {
            boolean rtnFlag = false;
            Cursor inventoryCursor = null;
            try {
                if(!isConnectionOpen()){
                    openConnection();
                }

                db = getWritableDatabase();

                String truckId = String.valueOf(SharedPrefsUtils.Truck.getTruckId());

                String SQL = "SELECT current_qty,tank_id,end_qty,capacity,total_used FROM truck_tanks WHERE truck_id = ? "
                        + " AND product_id = ?";

                inventoryCursor = db.rawQuery(SQL, new String[]{truckId, productId});

                if (inventoryCursor != null  && inventoryCursor.moveToFirst() ) {

                    String remainingQty = deliveredQty;
                    do {

                        String tankId = inventoryCursor.getString(inventoryCursor.getColumnIndex("tank_id"));
                        // Read before the call below, which may move the cursor to the last row.
                        String tankQtyBefore = inventoryCursor.getString(inventoryCursor.getColumnIndex("current_qty"));
                        ContentValues values = computeUpdateInventoryWithDeliveredQty(inventoryCursor, remainingQty);

                        // ret is the number of rows changed. rtnFlag ends up true if at least one
                        // tank of the product was updated.
                        final long ret = db.updateWithOnConflict("truck_tanks", values,"truck_id = ? and product_id = ? and tank_id = ?", new String[]{truckId, productId,tankId},SQLiteDatabase.CONFLICT_IGNORE);
                        if(ret > 0){
                            rtnFlag = true;
                        }
                        // What this tank supplied is taken off the quantity passed to the next tank.
                        if (values.size() > 0) {
                            remainingQty = String.valueOf(Double.parseDouble(remainingQty)
                                    - (Double.parseDouble(tankQtyBefore) - values.getAsDouble("current_qty")));
                        }
                        // The loop advances with moveToNext and tests isAfterLast instead of using
                        // while (moveToNext()). This lets the moveToLast in
                        // computeUpdateInventoryWithDeliveredQty stop the loop once one tank has
                        // covered the delivery.
                        inventoryCursor.moveToNext();
                    } while ( !inventoryCursor.isAfterLast() ) ;
                }

                return rtnFlag;

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                if (inventoryCursor != null) {
                    inventoryCursor.close();
                }
            }
            return rtnFlag;
        }

        /**
         * updates a single tank  for this truck with deliveredQty and tankId used
         * during order delivery
         */
        public boolean updateInventoryWithDeliveredQtyByTankIdUsed(String deliveredQty, String tankIdUsed)    {
            // Stays false when no tank with this id belongs to the current truck, or when the
            // update changes nothing.
            boolean rtnFlag = false;
            Cursor inventoryCursor = null;
            try {
                if(!isConnectionOpen()){
                    openConnection();
                }

                db = getWritableDatabase();

                final String truckId = String.valueOf(SharedPrefsUtils.Truck.getTruckId());

                String SQL = "SELECT current_qty,tank_id,end_qty,capacity,total_used FROM truck_tanks WHERE truck_id = ? "
                        + " AND tank_id = ?";

                inventoryCursor = db.rawQuery(SQL, new String[]{truckId, tankIdUsed});

                if (inventoryCursor != null  && inventoryCursor.moveToFirst() ) {

                    ContentValues values = computeUpdateInventoryWithDeliveredQty(inventoryCursor, deliveredQty);

                    final long ret = db.updateWithOnConflict("truck_tanks", values,"truck_id = ? and tank_id = ? ", new String[]{truckId, tankIdUsed},SQLiteDatabase.CONFLICT_IGNORE);
                    if(ret > 0){
                        rtnFlag = true;
                    }

                }

                return rtnFlag;

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                if (inventoryCursor != null) {
                    inventoryCursor.close();
                }
            }
            return rtnFlag;
        }

        /**
         * Builds the new values for the tank row at the cursor's current position, and may move
         * that cursor. Every parse happens before the first put. A null or non-numeric column
         * therefore yields empty values.
         */
        private ContentValues computeUpdateInventoryWithDeliveredQty(Cursor inventoryCursor, String deliveredQty){

            ContentValues values = new ContentValues();

            try {

                String tankId = inventoryCursor.getString(inventoryCursor.getColumnIndex("tank_id"));
                Double tankCurrentQty = Double.parseDouble(inventoryCursor.getString(inventoryCursor.getColumnIndex("current_qty")));

                Double tankCurrentPercentage = 0.00;
                Double tankCapacity = Double.parseDouble(inventoryCursor.getString(inventoryCursor.getColumnIndex("capacity")));
                Double tankTotalUsed = Double.parseDouble(inventoryCursor.getString(inventoryCursor.getColumnIndex("total_used")));
                Double delQtyToMinus = Double.parseDouble(deliveredQty);


                // Delivered quantity is taken from the first tank that holds more than it, and
                // moveToLast then ends the caller's loop after this tank. Example: 500 in a 1000
                // capacity tank with 200 delivered gives current_qty 300, current_percentage 30.0
                // and total_used up by 200.
                if(tankCurrentQty > delQtyToMinus){
                    double curTankPercVal = ((tankCurrentQty - delQtyToMinus)/ tankCapacity) * 100;
                    tankCurrentPercentage = utils.round(curTankPercVal, 2);
                    inventoryCursor.moveToLast();
                }else {
                    // A tank holding no more than the delivered quantity is emptied when more rows
                    // follow it. Its current_qty and current_percentage become 0, and total_used
                    // rises by what the tank held.
                    if(!inventoryCursor.isLast()) {
                        Double changeRemQty = delQtyToMinus - tankCurrentQty;
                        delQtyToMinus = tankCurrentQty; // set all to 0

                        Double tankRemovalQty = tankCurrentQty - delQtyToMinus;

                        tankCurrentPercentage = utils.round((tankRemovalQty / tankCapacity) * 100, 2);
                    }else {
                        // On the last row the whole delivered quantity is subtracted, even when it
                        // exceeds the tank. The negative quantity and percentage are clamped to 0
                        // below, but total_used still rises by the full amount. Example: 100 held
                        // with 150 delivered gives 0, 0 and total_used up by 150.
                        double curTankPercVal = ((tankCurrentQty - delQtyToMinus) / tankCapacity) * 100;
                        tankCurrentPercentage = utils.round(curTankPercVal, 2);
                    }
                }

                double newCurTankQty = tankCurrentQty - delQtyToMinus;
                double newCurTankPerc = tankCurrentPercentage;
                double newCurTotalUsed = tankTotalUsed + delQtyToMinus;

                if(newCurTankQty < 0){
                    newCurTankQty = 0.00;
                }
                if(newCurTankPerc < 0){
                    newCurTankPerc = 0.00;
                }

                // current_qty and end_qty always get the same value, so end_qty tracks the latest
                // delivery.
                values.put("current_qty",utils.round(newCurTankQty,2));
                values.put("end_qty",utils.round(newCurTankQty,2));
                values.put("current_percentage",utils.round(newCurTankPerc,2));
                values.put("total_used",utils.round(newCurTotalUsed,2));

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }

            return values;
        }

        // Tanks from which some product has been used
        public ArrayList<TruckTank> getDeliveredProductInventory()    {

            ArrayList<TruckTank> truckTanks = new ArrayList<>();
            Cursor cursor = null;

            try {

                if(!isConnectionOpen()){
                    openConnection() ;
                }

                db = getReadableDatabase();

                // Covers every truck in truck_tanks, not only the current one.
                String qry = "SELECT * FROM truck_tanks WHERE total_used <> '0'";

                cursor = db.rawQuery(qry,null);

                if ( cursor != null && cursor.moveToFirst() ) {
                    do {
                        TruckTank truckTank = new TruckTank();

                        // A null or empty column leaves the matching TruckTank field unset.
                        if(!cursor.isNull(cursor.getColumnIndex("product")) && !cursor.getString(cursor.getColumnIndex("product")).isEmpty()) {
                            String product = cursor.getString(cursor.getColumnIndex("product"));
                            truckTank.setProduct(product);
                        }

                        if(!cursor.isNull(cursor.getColumnIndex("begin_qty")) && !cursor.getString(cursor.getColumnIndex("begin_qty")).isEmpty()) {
                            String beginQty = cursor.getString(cursor.getColumnIndex("begin_qty"));
                            truckTank.setBeginQty(beginQty);
                        }

                        if(!cursor.isNull(cursor.getColumnIndex("end_qty")) && !cursor.getString(cursor.getColumnIndex("end_qty")).isEmpty()) {
                            String EndQty = (cursor.getString(cursor.getColumnIndex("end_qty")));
                            // The stored end_qty is handed to TruckTank as its current quantity.
                            truckTank.setCurrentQty(EndQty);
                        }

                        if(!cursor.isNull(cursor.getColumnIndex("total_used")) && !cursor.getString(cursor.getColumnIndex("total_used")).isEmpty()) {
                            String TotalUsed = (cursor.getString(cursor.getColumnIndex("total_used")));
                            truckTank.setTotalUsed(TotalUsed);
                        }

                        if(!cursor.isNull(cursor.getColumnIndex("tank_id")) && !cursor.getString(cursor.getColumnIndex("tank_id")).isEmpty()) {
                            String TankId = (cursor.getString(cursor.getColumnIndex("tank_id")));
                            truckTank.setTankId(TankId);
                        }

                        truckTanks.add(truckTank);

                    }while (cursor.moveToNext());//move to next valid
                }

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return truckTanks;

        }

        /**
         * Produces one entry per product name. current_qty is summed across that product's tanks
         * and rounded to 2 decimals, and the order quantity is rounded to 1 decimal. Example:
         * tanks holding 300 and 450.5 give 750.5. The list is empty when truck_tanks has no rows.
         */
        public ArrayList<TruckTank> getProductInventoryOrderQtySummary()    {

            ArrayList<TruckTank> truckTanks = new ArrayList<>();
            Cursor cursor = null;

            try {

                if(!isConnectionOpen()){
                    openConnection() ;
                }

                HashMap<String,Double> productCurrentInventory = new HashMap<String,Double>()    ;

                HashMap<String,Double> productOrderQty = new HashMap<String,Double>();

                String prodName = "";
                db = getReadableDatabase();

                String qry = "SELECT product, current_qty, product_id  FROM truck_tanks ";

                cursor = db.rawQuery(qry,null);

                if ( cursor != null && cursor.moveToFirst()  ) {

                    do {
                        double currentQty = 0;
                        double orderQty = 0;

                        if(!cursor.isNull(cursor.getColumnIndex("product")) && !cursor.getString(cursor.getColumnIndex("product")).isEmpty()) {
                            // prodName keeps the previous row's name when this row's product is
                            // null or empty. It is only used as the key the first time a product
                            // is seen.
                            prodName = (cursor.getString(cursor.getColumnIndex("product")));
                        }

                        if(!cursor.isNull(cursor.getColumnIndex("current_qty")) && !cursor.getString(cursor.getColumnIndex("current_qty")).isEmpty()) {
                            currentQty =  utils.formatDecimalToUSLocale((cursor.getString(cursor.getColumnIndex("current_qty"))));
                        }

                        // The order quantity is looked up for every tank row. Tanks sharing a
                        // product name overwrite each other's entry, so the last such row's
                        // product_id decides the value.
                        String ordQtyStr = getTotalOrderProductQty(cursor.getString(cursor.getColumnIndex("product_id")));
                        if(!ordQtyStr.isEmpty()) {
                            orderQty = utils.formatDecimalToUSLocale(ordQtyStr);
                        }

                        productOrderQty.put(cursor.getString(cursor.getColumnIndex("product")),orderQty);

                        if(productCurrentInventory.size() > 0 && productCurrentInventory.containsKey(cursor.getString(cursor.getColumnIndex("product"))) ){
                            double newProdQty = productCurrentInventory.get(cursor.getString(cursor.getColumnIndex("product"))) ;
                            newProdQty += currentQty;
                            newProdQty = utils.round(newProdQty, 2);

                            productCurrentInventory.put(cursor.getString(cursor.getColumnIndex("product")),newProdQty);
                        }else {
                            productCurrentInventory.put(prodName,currentQty);
                        }

                    }while (cursor.moveToNext());//move to next valid

                    // Create orderSummary
                    for(Map.Entry<String, Double> prodOrdQty : productOrderQty.entrySet()) {
                        TruckTank truckTank = new TruckTank();

                        truckTank.setProduct(prodOrdQty.getKey());
                        truckTank.setCurrentQty(String.valueOf(productCurrentInventory.get(prodOrdQty.getKey())));
                        truckTank.setOrderQty(String.valueOf( utils.round(prodOrdQty.getValue(), 1)));

                        truckTanks.add(truckTank);

                    }

                }

            } catch (Exception e) {
                Log.e("DDPro", "Error", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return truckTanks;

        }

        /**
         * Calculate the total ordered quantity of a product
         */
        public String  getTotalOrderProductQty(String prodId)    {

            // Only orders with a status_id of 3 or lower are counted, and rows with a null or empty qty are
            // skipped. Always returns a number string: "0.0" when nothing matches or the query
            // fails.
            Cursor cursor = null;
            double orderQty = 0;
            try {

                if(!isConnectionOpen()){
                    openConnection();
                }

                db = getReadableDatabase();

                String qry = "SELECT qty  FROM orders "
                        + " WHERE CAST(status_id AS integer) <= 3 AND product_id = ?";

                cursor = db.rawQuery(qry,new String[]{prodId});
                if ( cursor != null && cursor.moveToFirst()  ) {
                    do {
                        if(!cursor.isNull(cursor.getColumnIndex( "qty")) && !cursor.getString(cursor.getColumnIndex( "qty")).isEmpty()) {
                            orderQty += utils.formatDecimalToUSLocale((cursor.getString(cursor.getColumnIndex("qty"))));
                        }

                    }while (cursor.moveToNext());
                }


            } catch (Exception e) {
                Log.e("DDPro", "Error", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return String.valueOf(orderQty);

        }


        /**
         * The caller owns the returned cursor and must close it. It is null if the query failed,
         * and rows come fullest tank first.
         */
        public Cursor getOilTankInfo(String truckId)  {

            Cursor rtnCursor = null;

            try {

                if(!isConnectionOpen()){
                    openConnection();
                }

                db = getReadableDatabase();
                String qry = "Select current_qty,tank_id,capacity,product_id,product from truck_tanks where truck_id = ? order by current_qty desc;";

                rtnCursor = db.rawQuery(qry,new String[]{truckId});

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }

            return rtnCursor;
        }

        /**
         * fieldQtyName is written into the SQL and also used as the column to read, so it must be
         * a column name of truck_tanks. The sum covers every truck in the table, and null or empty
         * values are skipped.
         */
        public String getTruckTanksTotalQty(String fieldQtyName){

            Cursor cursor = null;
            double totalQty = 0;

            try {

                if(!isConnectionOpen()){
                    openConnection() ;
                }

                db = getReadableDatabase();

                String qry = "SELECT " + fieldQtyName + " FROM truck_tanks ";

                cursor = db.rawQuery(qry,null);

                if ( cursor != null && cursor.moveToFirst()  ) {

                    do {
                        if(!cursor.isNull(cursor.getColumnIndex(fieldQtyName)) && !cursor.getString(cursor.getColumnIndex(fieldQtyName)).isEmpty()) {
                            totalQty += utils.formatDecimalToUSLocale((cursor.getString(cursor.getColumnIndex(fieldQtyName))));
                        }

                    }while (cursor.moveToNext());//move to next valid
                }

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return String.valueOf(totalQty);
        }
    }

    public class RouteDAO {
        // insert the route unless a row with this route_id exists; returns true on success or when it already exists
        public boolean insertUpdateRoutes(String routeId, ContentValues values)
        {
            boolean rtnFlag = false;
            Cursor cursor = null;
            try
            {
                String SQL = "SELECT * FROM route WHERE route_id = ?;";

                if(!isConnectionOpen()){
                    openConnection();
                }

                db = getWritableDatabase();

                cursor = db.rawQuery(SQL,new String[]{routeId});

                // When a row with this route_id already exists, nothing is written and the call
                // still reports success.
                if(cursor.getCount() <= 0)
                {
                    long ret = db.insertWithOnConflict("route", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    if(ret == -1) {
                        ret = db.updateWithOnConflict("route", values, null, null, SQLiteDatabase.CONFLICT_IGNORE);
                    }

                    if(ret > 0){
                        rtnFlag = true;
                    }
                }else {
                    rtnFlag = true;
                }

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return rtnFlag;

        }

        /***
         * Reads the current driver's routes from the local db.
         * @return routes
         */
        public ArrayList<Route> getAllRoutes()
        {
            // Requires StateDB.orderDAO to be set, because stop counts are read through it. Depots
            // are looked up in SolvaViaApp.pricingDbConn, not in this database.
            ArrayList<Route> routes = new ArrayList<>();
            Cursor cursor = null;
            try
            {
                if(!isConnectionOpen()){
                    openConnection();
                }

                db = getWritableDatabase();
                String selectSQL = "SELECT * FROM "+ "route" + " WHERE driver_id" + " = " + SharedPrefsUtils.Driver.getDriverId();
                cursor = db.rawQuery(selectSQL, null);

                if (cursor != null && cursor.moveToFirst())
                {
                    do
                    {
                        Route route = new Route();

                        // A row with an empty route_id gets no id and no stop count, but it is
                        // still added to the list.
                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("route_id"))))
                        {
                            route.setRouteId(cursor.getInt(cursor.getColumnIndex("route_id")));
                            route.setNumberOfStops(orderDAO.getNumberOfOrdersAssignedToRoute(route.getRouteId()));
                        }

                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("start_depot_id"))))
                        {
                            Depot startDepot = SolvaViaApp.pricingDbConn.getDepotById(cursor.getInt(cursor.getColumnIndex("start_depot_id")));
                            route.setStartDepot(startDepot);
                        }

                        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("end_depot_id"))))
                        {
                            Depot endDepot = SolvaViaApp.pricingDbConn.getDepotById(cursor.getInt(cursor.getColumnIndex("end_depot_id")));
                            route.setEndDepot(endDepot);
                        }

                        routes.add(route);

                    } while (cursor.moveToNext());
                }
            }
            catch (Exception e)
            {
                Log.e("DDPro", e.getMessage(), e);
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }

            return routes;
        }
    }

    /**
     * A non-static inner class, so it needs a StateDB instance. It reads and reassigns that
     * instance's shared db field.
     */
    public class ShiftDAO {
        public boolean insertUpdateShift(ContentValues contentValues) {

            boolean rtnFlag = false;
            long result = 0;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();
                // With CONFLICT_IGNORE, the insert returns -1 when the new row clashes with a
                // constraint, as well as on error. That -1 is the only thing that leads to the
                // update below.
                result = db.insertWithOnConflict("shift", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                // Insert was ignored, so update the existing row instead
                if (result == -1) {
                    result = db.updateWithOnConflict("shift", contentValues, null, null, SQLiteDatabase.CONFLICT_IGNORE);
                }
                // The insert returns a row id and the update returns a count of changed rows.
                // Either one above zero counts as success. A failed update returns 0, so the
                // method returns false.
                if (result > 0) {
                    rtnFlag = true;
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
            return rtnFlag;
        }

        /**
         * Looks up the row whose shift_id matches the one stored in SharedPrefsUtils.Driver. If
         * there is no row, or an exception occurs, a fresh Shift is returned rather than null.
         */
        public Shift getShiftDetails() {

            Cursor cursor = null;
            Shift model = new Shift();
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();
                cursor = db.rawQuery("SELECT * FROM shift WHERE shift_id = ?",
                        new String[]{String.valueOf(SharedPrefsUtils.Driver.getShiftId())});
                // Only the first matching row is read. Any later rows with the same shift_id are
                // ignored.
                if (cursor != null && cursor.moveToFirst()) {
                    // Each column is copied only when it holds text. A null or empty value leaves
                    // the Shift field at its default.
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("totalizer_start")))) {
                        model.setStartTotalizer(cursor.getString(cursor.getColumnIndex("totalizer_start")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("totalizer_end")))) {
                        model.setEndTotalizer(cursor.getString(cursor.getColumnIndex("totalizer_end")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("total_totalizer")))) {
                        model.setTotalTotalizer(cursor.getString(cursor.getColumnIndex("total_totalizer")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("odo_start")))) {
                        model.setStartOdometer(cursor.getString(cursor.getColumnIndex("odo_start")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("odo_end")))) {
                        model.setEndOdometer(cursor.getString(cursor.getColumnIndex("odo_end")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("odo_total")))) {
                        model.setTotalOdometer(cursor.getString(cursor.getColumnIndex("odo_total")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("work_start")))) {
                        model.setWorkStart(cursor.getString(cursor.getColumnIndex("work_start")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("work_end")))) {
                        model.setWorkEnd(cursor.getString(cursor.getColumnIndex("work_end")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("work_total")))) {
                        model.setWorkTotal(cursor.getString(cursor.getColumnIndex("work_total")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("shift_date")))) {
                        model.setShiftDate(cursor.getString(cursor.getColumnIndex("shift_date")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("tickets_delivered")))) {
                        model.setTicketsDelivered((cursor.getString(cursor.getColumnIndex("tickets_delivered"))));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("tickets_additional")))) {
                        model.setTicketsAdditional((cursor.getString(cursor.getColumnIndex("tickets_additional"))));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("tickets_dispatched")))) {
                        model.setTicketsDispatched(cursor.getString(cursor.getColumnIndex("tickets_dispatched")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("tickets_notdelivered")))) {
                        model.setTicketsNotDelivered(cursor.getString(cursor.getColumnIndex("tickets_notdelivered")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("tickets_hold_cancel_return")))) {
                        model.setTicketsHeldCanceledReturned(cursor.getString(cursor.getColumnIndex("tickets_hold_cancel_return")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("totalizer_start2")))) {
                        model.setStartTotalizer2(cursor.getString(cursor.getColumnIndex("totalizer_start2")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("totalizer_end2")))) {
                        model.setEndTotalizer2(cursor.getString(cursor.getColumnIndex("totalizer_end2")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("total_totalizer2")))) {
                        model.setTotalTotalizer2(cursor.getString(cursor.getColumnIndex("total_totalizer2")));
                    }

                    // Unlike the plain string fields above, the previous-shift readings are stored
                    // as numbers. They go through utils.parseDouble and utils.parseInt.
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("prev_end_totalizer")))) {
                        model.setPreviousShiftEndTotalizer(utils.parseDouble(cursor.getString(cursor.getColumnIndex("prev_end_totalizer"))));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("prev_end_totalizer2")))) {
                        model.setPreviousShiftEndTotalizer2(utils.parseDouble(cursor.getString(cursor.getColumnIndex("prev_end_totalizer2"))));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("prev_end_odom")))) {
                        model.setPreviousShiftEndOdometer(utils.parseInt(cursor.getString(cursor.getColumnIndex("prev_end_odom"))));
                    }
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                // The cursor is closed whether the query succeeded or threw.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return model;
        }
    }

    /**
     * A non-static inner class, like ShiftDAO. It shares the outer db field.
     */
    public class AccountDAO {
        /**
         * Returns every account row in table order. The list is empty, never null, when the table
         * is empty or the query fails.
         */
        public ArrayList<SAccount> getAccounts() {

            Cursor cursor = null;
            ArrayList<SAccount> accounts = new ArrayList<SAccount>();
            SAccount account = null;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();

                cursor = db.rawQuery("SELECT * FROM account", null);

                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // A row that throws partway through setAccount is still added, with only
                        // the fields read before the failure.
                        account = setAccount(cursor);
                        accounts.add(account);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return accounts;
        }

        /**
         * Looks up by the account_id text column, with the value passed as a bound argument.
         */
        @Deprecated
        private SAccount getAccountDetails(String accountId) {

            Cursor cursor = null;
            SAccount account = null;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();
                cursor = db.rawQuery("SELECT * FROM account WHERE "
                        + "account_id = ?", new String[]{String.valueOf(accountId)});
                if (cursor != null && cursor.moveToFirst()) {
                    account = setAccount(cursor);
                }

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return account;
        }

        /**
         * Matches on the acct_id column, while the private String overload matches on account_id.
         * Both return null when nothing matches, unlike getShiftDetails.
         */
        public SAccount getAccountDetails(int acctId) {

            Cursor cursor = null;
            SAccount account = null;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();
                cursor = db.rawQuery("SELECT * FROM account WHERE "
                        + "acct_id = '" + acctId + "'", null);
                if (cursor != null && cursor.moveToFirst()) {
                    account = setAccount(cursor);
                }

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return account;
        }

        /**
         * Copies one cursor row into an SAccount without moving the cursor. The caller must
         * already have it on a valid row. Null or empty columns are skipped and keep the SAccount
         * defaults.
         */
        private SAccount setAccount(Cursor cursor) {

            SAccount acc = new SAccount();

            try {
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("account_id")))) {
                    acc.setAccountId(cursor.getString(cursor.getColumnIndex("account_id")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("cust_name")))) {
                    acc.setCustomerName(cursor.getString(cursor.getColumnIndex("cust_name")));
                }

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("full_address")))) {
                    acc.setFullAddress(cursor.getString(cursor.getColumnIndex("full_address")));
                }

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("city")))) {
                    acc.setCity(cursor.getString(cursor.getColumnIndex("city")));
                }

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("state")))) {
                    acc.setState(cursor.getString(cursor.getColumnIndex("state")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("zip5")))) {
                    acc.setZip5(cursor.getString(cursor.getColumnIndex("zip5")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("phone")))) {
                    acc.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("notes")))) {
                    acc.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("product_id")))) {
                    // Integer.parseInt throws on text that is not a whole number. The catch below
                    // then stops filling this account, so later fields stay unset. The half-filled
                    // object is still returned.
                    acc.setProductId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("product_id"))));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("product_name")))) {
                    acc.setProductName(cursor.getString(cursor.getColumnIndex("product_name")));
                }

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("latitude")))) {
                    acc.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("longitude")))) {
                    acc.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("current_inventory")))) {
                    // Double.parseDouble throws on malformed text. As with product_id, the fields
                    // read after this one are then skipped.
                    acc.setCurrentInventory(Double.parseDouble(cursor.getString(cursor.getColumnIndex("current_inventory"))));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("current_tank_percentage")))) {
                    acc.setCurrentTankPerc(Double.parseDouble(cursor.getString(cursor.getColumnIndex("current_tank_percentage"))));
                }

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("acct_id")))) {
                    acc.setAcctId(utils.parseInt(cursor.getString(cursor.getColumnIndex("acct_id"))));
                }

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("branch_id")))) {
                    acc.setBranchId(utils.parseInt(cursor.getString(cursor.getColumnIndex("branch_id"))));
                }

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("branch_name")))) {
                    acc.setBranchName((cursor.getString(cursor.getColumnIndex("branch_name"))));
                }

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }

            return acc;
        }

        public boolean insertUpdateAccount(ContentValues contentValues) {

            boolean rtnFlag = false;
            long result = 0;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();
                // This follows the same insert-then-update pattern as the shift table. The result
                // rule is the same too: a row id or an update count above zero means true.
                result = db.insertWithOnConflict("account", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                // Insert was ignored, so update the existing row instead
                if (result == -1) {
                    result = db.updateWithOnConflict("account", contentValues, null, null, SQLiteDatabase.CONFLICT_IGNORE);
                }
                if (result > 0) {
                    rtnFlag = true;
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
            return rtnFlag;
        }
    }

    /**
     * A non-static inner class. Action rows are keyed by order_id and actionName, and actionFlag
     * holds '0' or '1' as text.
     */
    public class ActionDAO {
        public boolean insertActions(ContentValues contentValues) {

            boolean rtnFlag = false;
            long result = 0;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();
                // This follows the same insert-then-update pattern as the shift and account
                // tables. The method is named for inserting, but an ignored insert still falls
                // through to the update.
                result = db.insertWithOnConflict("action", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                // Insert was ignored, so update the existing row instead
                if (result == -1) {
                    result = db.updateWithOnConflict("action", contentValues, null, null, SQLiteDatabase.CONFLICT_IGNORE);
                }
                if (result > 0) {
                    rtnFlag = true;
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
            return rtnFlag;
        }

        /**
         * Returns one Action per row for the order, or an empty list if there are none. A null
         * orderId becomes the text "null" through String.valueOf.
         */
        public ArrayList<Action> getActionStatuses(String orderId) {

            Cursor cursor = null;
            ArrayList<Action> actionLs = new ArrayList<Action>();
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();
                cursor = db.rawQuery("SELECT * FROM action WHERE order_id = ?",
                        new String[]{String.valueOf(orderId)});
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        Action action = new Action();
                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("actionName")))) {
                            action.setActionName(cursor.getString(cursor.getColumnIndex("actionName")));
                        }
                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("actionFlag")))) {
                            action.setActionFlag(cursor.getString(cursor.getColumnIndex("actionFlag")));
                        }
                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("order_id")))) {
                            action.setOrderId(cursor.getString(cursor.getColumnIndex("order_id")));
                        }
                        actionLs.add(action);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return actionLs;
        }

        /**
         * True as soon as any row for the order and action has actionFlag stored as the text '1'.
         * If there is no row at all, the result is false.
         */
        public boolean isActionDone(String orderId, String actionName) {

            boolean rtnFlag = false;
            Cursor cursor = null;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();
                cursor = db.rawQuery("SELECT * FROM action"
                                + " WHERE order_id = ?"
                                + " "
                                + " AND actionName = ?"
                                + " "
                                + " AND actionFlag = '1'",
                        new String[]{String.valueOf(orderId), String.valueOf(actionName)});
                if (cursor != null && cursor.moveToFirst()) {
                    rtnFlag = true;
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return rtnFlag;
        }

        /**
         * True when any row for the order and action has actionFlag '0'. When no row exists, both
         * this and isActionDone return false. So "not done" is not the same as "open".
         */
        public boolean isActionOpen(String orderId, String actionName) {

            boolean rtnFlag = false;
            Cursor cursor = null;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = getWritableDatabase();
                cursor = db.rawQuery("SELECT * FROM action"
                                + " WHERE order_id = ?"
                                + " "
                                + " AND actionName = ?"
                                + " "
                                + " AND actionFlag = '0'",
                        new String[]{String.valueOf(orderId), String.valueOf(actionName)});
                if (cursor != null && cursor.moveToFirst()) {
                    rtnFlag = true;
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return rtnFlag;
        }
    }

	/**
	 * This is a non-static inner class, so it needs a StateDB instance, and every call reassigns
	 * the outer shared db field.
	 */
	public class ActionInvoiceDAO {
		private ActionInvoice getActionInvoice(Cursor c) {

			ActionInvoice actionInvoice = new ActionInvoice();

			// A missing column makes getColumnIndex return -1 and the read throw. The catch then
			// returns the object filled only up to that column, never null.
			try {

				// Each column is first read as a string, so a NULL or empty value leaves the model
				// field at its default instead of being set by a numeric read.
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("seq_number")))) {
					actionInvoice.setSequenceNumber(c.getInt(c.getColumnIndex("seq_number")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("order_id")))) {
					actionInvoice.setOrderId(c.getString(c.getColumnIndex("order_id")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("action_type_id")))) {
					actionInvoice.setTypeId(c.getInt(c.getColumnIndex("action_type_id")));
					actionInvoice.setActionType(ActionTypeUtil.getActionType(c.getInt(c.getColumnIndex("action_type_id"))));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("price_used")))) {
					actionInvoice.setPriceUsed(c.getDouble(c.getColumnIndex("price_used")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("price_changed")))) {
					actionInvoice.setPriceChanged(utils.parseBoolean(c.getString(c.getColumnIndex("price_changed"))));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("action_net")))) {
					actionInvoice.setActionNet(c.getDouble(c.getColumnIndex("action_net")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("action_tax")))) {
					actionInvoice.setActionTax(c.getDouble(c.getColumnIndex("action_tax")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("action_total")))) {
					actionInvoice.setActionTotal(c.getDouble(c.getColumnIndex("action_total")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("action_tax_items")))) {
					actionInvoice.setActionTaxItems(c.getString(c.getColumnIndex("action_tax_items")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("fee_code1_pc")))) {
					actionInvoice.setFeeCode1PC(c.getString(c.getColumnIndex("fee_code1_pc")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("fee_code1_price")))) {
					actionInvoice.setFeeCode1Price(c.getDouble(c.getColumnIndex("fee_code1_price")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("fee_code1_tax")))) {
					actionInvoice.setFeeCode1Tax(c.getDouble(c.getColumnIndex("fee_code1_tax")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("fee_code1_total")))) {
					actionInvoice.setFeeCode1Total(c.getDouble(c.getColumnIndex("fee_code1_total")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("fee_code2_pc")))) {
					actionInvoice.setFeeCode2PC(c.getString(c.getColumnIndex("fee_code2_pc")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("fee_code2_price")))) {
					actionInvoice.setFeeCode2Price(c.getDouble(c.getColumnIndex("fee_code2_price")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("fee_code2_tax")))) {
					actionInvoice.setFeeCode2Tax(c.getDouble(c.getColumnIndex("fee_code2_tax")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("fee_code2_total")))) {
					actionInvoice.setFeeCode2Total(c.getDouble(c.getColumnIndex("fee_code2_total")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("fee_code_tax_items")))) {
					actionInvoice.setFeeCodeTaxItems(c.getString(c.getColumnIndex("fee_code_tax_items")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("subtotal")))) {
					actionInvoice.setSubTotal(c.getDouble(c.getColumnIndex("subtotal")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("total_taxes")))) {
					actionInvoice.setTotalTaxes(c.getDouble(c.getColumnIndex("total_taxes")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("total_amount")))) {
					actionInvoice.setTotalAmount(c.getDouble(c.getColumnIndex("total_amount")));
				}
			}

			catch (Exception ex) {
				Log.e("DDPro", ex.getMessage(), ex);
			}

			return actionInvoice;

		}

		public ActionInvoice getActionInvoiceDetails(String orderId, int actionTypeId) {

			Cursor cursor = null;
			ActionInvoice actionInvoice = null;

			try {

				// The database handle is fetched again on each call rather than kept, so each
				// method works after the connection has been reopened.
				if (!isConnectionOpen()) {
					openConnection();
				}

				db = getWritableDatabase();
				// orderId is bound through the placeholder. The int action type id is inlined as a
				// quoted literal.
				String sql = "SELECT * FROM action_invoice WHERE order_id = ? " + " AND action_type_id = '" + actionTypeId + "' ";

				// String.valueOf turns a null orderId into the text "null", so the bind argument
				// is never null and no SQL NULL row can match.
				cursor = db.rawQuery(sql, new String[] { String.valueOf(orderId) });

				// Only the first matching row is mapped. With no match, or on an exception, the
				// method returns null.
				if (cursor != null && cursor.moveToFirst()) {
					actionInvoice = getActionInvoice(cursor);
				}

			}

			catch (Exception ex) {
				Log.e("DDPro", ex.getMessage(), ex);
			}

			finally {
				// Close failures are logged separately so they cannot replace the value being
				// returned.
				try {
					if (cursor != null)
						cursor.close();
				}

				catch (Exception ex) {
					Log.e("DDPro", ex.getMessage(), ex);
				}
			}

			return actionInvoice;
		}

		/**
		 * This overload narrows the match to one sequence number within the order and action type.
		 * Like the two-argument form, it returns null when nothing matches.
		 */
		public ActionInvoice getActionInvoiceDetails(String orderId, int actionTypeId, int seqNum) {

			Cursor cursor = null;
			ActionInvoice actionInvoice = null;

			try {

				if (!isConnectionOpen()) {
					openConnection();
				}

				db = getWritableDatabase();
				String sql = "SELECT * FROM action_invoice WHERE order_id = ? " + " AND action_type_id = '" + actionTypeId + "' "
						+ " AND seq_number = '" + seqNum + "' ";

				cursor = db.rawQuery(sql, new String[] { String.valueOf(orderId) });

				if (cursor != null && cursor.moveToFirst()) {
					actionInvoice = getActionInvoice(cursor);
				}

			}

			catch (Exception ex) {
				Log.e("DDPro", ex.getMessage(), ex);
			}

			finally {
				try {
					if (cursor != null)
						cursor.close();
				}

				catch (Exception ex) {
					Log.e("DDPro", ex.getMessage(), ex);
				}
			}

			return actionInvoice;
		}

		/**
		 * Rows come back in ascending seq_number order. The list is empty, never null, when
		 * nothing matches or the query fails. A failure partway keeps the rows already added.
		 */
		public ArrayList<ActionInvoice> getActionInvoices(String orderId, int actionTypeId) {

			Cursor cursor = null;
			ArrayList<ActionInvoice> actionInvoices = new ArrayList<ActionInvoice>();

			try {

				if (!isConnectionOpen()) {
					openConnection();
				}

				db = getWritableDatabase();
				String sql = "SELECT * FROM action_invoice WHERE order_id = ? " + " AND action_type_id = '" + actionTypeId + "'  ORDER BY seq_number ASC";

				cursor = db.rawQuery(sql, new String[] { String.valueOf(orderId) });

				if (cursor != null && cursor.moveToFirst()) {

					ActionInvoice actionInvoice = null;
					do {
						actionInvoice = getActionInvoice(cursor);
						actionInvoices.add(actionInvoice);

					} while (cursor.moveToNext());
				}

			}

			catch (Exception ex) {
				Log.e("DDPro", ex.getMessage(), ex);
			}

			finally {
				try {
					if (cursor != null)
						cursor.close();
				}

				catch (Exception ex) {
					Log.e("DDPro", ex.getMessage(), ex);
				}
			}

			return actionInvoices;
		}

		/**
		 * The whole row is written from the model, so null getters store NULL columns, which the
		 * reader then skips.
		 */
		public boolean insertUpdateActionInvoice(ActionInvoice actionInvoice) {
			boolean rtnFlag = false;
			try {

				if (!isConnectionOpen()) {
					openConnection();
				}

				db = getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("seq_number", actionInvoice.getSequenceNumber());
				values.put("order_id", actionInvoice.getOrderId());
				// The stored type id comes from the action type object, not the typeId field. On
				// read, both fields are set from this one column.
				values.put("action_type_id", ActionTypeUtil.getActionTypeId(actionInvoice.getActionType()));
				values.put("price_used", actionInvoice.getPriceUsed());
				values.put("price_changed", actionInvoice.getPriceChanged());
				values.put("action_net", actionInvoice.getActionNet());
				values.put("action_tax", actionInvoice.getActionTax());
				values.put("action_total", actionInvoice.getActionTotal());
				values.put("action_tax_items", actionInvoice.getActionTaxItems());
				values.put("fee_code1_pc", actionInvoice.getFeeCode1PC());
				values.put("fee_code1_price", actionInvoice.getFeeCode1Price());
				values.put("fee_code1_tax", actionInvoice.getFeeCode1Tax());
				values.put("fee_code1_total", actionInvoice.getFeeCode1Total());
				values.put("fee_code2_pc", actionInvoice.getFeeCode2PC());
				values.put("fee_code2_price", actionInvoice.getFeeCode2Price());
				values.put("fee_code2_tax", actionInvoice.getFeeCode2Tax());
				values.put("fee_code2_total", actionInvoice.getFeeCode2Total());
				values.put("fee_code_tax_items", actionInvoice.getFeeCodeTaxItems());
				values.put("subtotal", actionInvoice.getSubTotal());
				values.put("total_taxes", actionInvoice.getTotalTaxes());
				values.put("total_amount", actionInvoice.getTotalAmount());

				long id = db.insertWithOnConflict("action_invoice", null, values, SQLiteDatabase.CONFLICT_IGNORE);

				// An ignored insert returns -1, so fall back to an update
				if (id == -1) {
					id = db.updateWithOnConflict("action_invoice", values, null, null, SQLiteDatabase.CONFLICT_IGNORE);
				}

				// After an insert, id is the new row id; after the update fallback, it is the
				// number of changed rows. Either way, a value above zero means something was
				// written. It stays false if nothing was written or an exception was caught.
				if (id > 0) {
					rtnFlag = true;
				}

			}

			catch (Exception ex) {
				Log.e("DDPro", ex.getMessage(), ex);
			}

			return rtnFlag;
		}
	}

	public class PumpOutDAO {
		/**
		 * The same rules as the invoice mapper apply: NULL or empty columns leave defaults, and a
		 * failing read returns a partly filled object.
		 */
		private PumpOut getPumpOut(Cursor c) {

			PumpOut pumpOut = new PumpOut();

			try {

				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("order_id")))) {
					pumpOut.setOrderId(c.getString(c.getColumnIndex("order_id")));
				}

				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("account_id")))) {
					pumpOut.setAccountId(c.getString(c.getColumnIndex("account_id")));
				}

				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("pump_out_qty")))) {
					pumpOut.setPumpOutQty(c.getDouble(c.getColumnIndex("pump_out_qty")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("pump_out_pc")))) {
					pumpOut.setPumpOutPC(c.getString(c.getColumnIndex("pump_out_pc")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("start_perc")))) {
					pumpOut.setStartPercentage(c.getInt(c.getColumnIndex("start_perc")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("end_perc")))) {
					pumpOut.setEndPercentage(c.getInt(c.getColumnIndex("end_perc")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("tank_alert")))) {
					pumpOut.setTankSizeAlert(utils.parseBoolean(c.getString(c.getColumnIndex("tank_alert"))));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("start_date_time")))) {
					pumpOut.setStartDateTime(DateTimeUtils.convertDateTimeStringToDateTime(c.getString(c.getColumnIndex("start_date_time"))));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("end_date_time")))) {
					pumpOut.setEndDateTime(DateTimeUtils.convertDateTimeStringToDateTime(c.getString(c.getColumnIndex("end_date_time"))));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("comments")))) {
					pumpOut.setComments(c.getString(c.getColumnIndex("comments")));
				}

				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("shift_id")))) {
					pumpOut.setShiftId(c.getInt(c.getColumnIndex("shift_id")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("driver_id")))) {
					pumpOut.setDriverId(c.getInt(c.getColumnIndex("driver_id")));
				}

			}

			catch (Exception ex) {
				Log.e("DDPro", ex.getMessage(), ex);
			}

			return pumpOut;

		}

		/**
		 * Only the first pump-out row for the order is mapped. The result is null when there is
		 * none or on an exception.
		 */
		public PumpOut getPumpOutDetails(String orderId) {

			Cursor cursor = null;
			PumpOut pumpOut = null;

			try {

				if (!isConnectionOpen()) {
					openConnection();
				}

				db = getWritableDatabase();
				String sql = "SELECT * FROM pumpout WHERE order_id = ?";

				cursor = db.rawQuery(sql, new String[] { String.valueOf(orderId) });

				if (cursor != null && cursor.moveToFirst()) {
					pumpOut = getPumpOut(cursor);
				}

			}

			catch (Exception ex) {
				Log.e("DDPro", ex.getMessage(), ex);
			}

			finally {
				// Unlike the invoice methods, an exception thrown by close here is not caught and
				// leaves this method.
				if (cursor != null)
					cursor.close();
			}

			return pumpOut;
		}

		public boolean insertUpdatePumpOutRecord(PumpOut pumpOut) {

			boolean rtnFlag = false;

			try {

				if (!isConnectionOpen()) {
					openConnection();
				}

				db = getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("order_id", pumpOut.getOrderId());
				values.put("account_id", pumpOut.getAccountId());
				values.put("pump_out_qty", pumpOut.getPumpOutQty());
				values.put("pump_out_pc", pumpOut.getPumpOutPC());
				values.put("start_perc", pumpOut.getStartPercentage());
				values.put("end_perc", pumpOut.getEndPercentage());
				values.put("tank_alert", pumpOut.getTankSizeAlert());
				// Dates are stored as text from DateTimeUtils.dateTimeFormatter and parsed back by
				// convertDateTimeStringToDateTime, so both must keep one format. getPumpOuts also
				// sorts with SQLite datetime(), which yields NULL for text it cannot parse, so the
				// format must be one SQLite recognises for the newest-first order to hold.
				values.put("start_date_time", DateTimeUtils.dateTimeFormatter(pumpOut.getStartDateTime()));
				values.put("end_date_time", DateTimeUtils.dateTimeFormatter(pumpOut.getEndDateTime()));
				values.put("comments", pumpOut.getComments());
				values.put("driver_id", pumpOut.getDriverId());
				values.put("shift_id", pumpOut.getShiftId());

				long id = db.insertWithOnConflict("pumpout", null, values, SQLiteDatabase.CONFLICT_IGNORE);

				// An ignored insert returns -1, so fall back to an update
				if (id == -1) {
					id = db.updateWithOnConflict("pumpout", values, null, null, SQLiteDatabase.CONFLICT_IGNORE);
				}

				if (id > 0) {
					rtnFlag = true;
				}

			}

			catch (Exception ex) {
				Log.e("DDPro", ex.getMessage(), ex);
			}

			return rtnFlag;
		}

		public ArrayList<PumpOut> getPumpOuts() {

			Cursor cursor = null;
			ArrayList<PumpOut> pumpOuts = new ArrayList<PumpOut>();
			PumpOut pumpOut = new PumpOut();

			try {

				if (!isConnectionOpen()) {
					openConnection();
				}

				db = getWritableDatabase();
				// Only records for the driver's current shift, taken from shared preferences, are
				// returned, newest start time first.
				String sql = "SELECT * FROM pumpout WHERE shift_id = '" + SharedPrefsUtils.Driver.getShiftId() + "' " + " ORDER BY datetime(start_date_time) DESC ";

				cursor = db.rawQuery(sql, null);

				// The result is an empty list when the shift has no records or the query fails.
				if (cursor != null && cursor.moveToFirst()) {
					do {
						pumpOut = getPumpOut(cursor);
						pumpOuts.add(pumpOut);
					} while (cursor.moveToNext());
				}

			}

			catch (Exception ex) {
				Log.e("DDPro", ex.getMessage(), ex);
			}

			finally {
				if (cursor != null)
					cursor.close();
			}

			return pumpOuts;
		}
	}

	/**
	 * Every DAO method reopens the connection if needed and then reassigns the shared db field before
	 * using it.
	 */
	/* ************************************* Cylinder Inventory DAO ************************************************* */
	public class CylinderInventoryDAO {
		/**
		 * Get the Cylinder Inventory for a given Product
		 * 
		 * @return: cylinder inventory record if it exists, otherwise a record with empty values 
		 */
		public CylinderInventory getCylinderInventoryProduct(String productId) {
			// Returned unchanged when no row matches or the query throws, so isRecordExist() stays
			// false for a missing product.
			CylinderInventory cylinderInventory = new CylinderInventory();
			Cursor cursor = null;

			try {
				if (!isConnectionOpen()) {
					openConnection();
				}

				db = getWritableDatabase();

				cursor = db.rawQuery("SELECT * FROM cylinder_inventory WHERE product_id = ?", new String[] { String.valueOf(productId) });

				// Only the first matching row is mapped, even if the product has several rows.
				if (null != cursor && cursor.moveToFirst()) {
					cylinderInventory = setCylinderInventory(cursor);
				}
			} catch (Exception e) {
				// Errors are logged and swallowed, so callers cannot tell a failed query from a
				// missing record.
				Log.e("DDPro", e.getMessage(), e);
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
			return cylinderInventory;
		}

		/**
		 * Get the Cylinder Inventory records of the current shift
		 * 
		 * @return: list of cylinder inventory records, empty if none exist 
		 */
		public ArrayList<CylinderInventory> getCylinderInventoryList() {
			ArrayList<CylinderInventory> cylinderInventorys = new ArrayList<CylinderInventory>();
			CylinderInventory cylinderInventory = new CylinderInventory();
			Cursor cursor = null;

			try {
				if (!isConnectionOpen()) {
					openConnection();
				}

				db = getWritableDatabase();

				// Only rows tagged with the current shift id from preferences are returned, so
				// rows written under an earlier shift are left out.
				cursor = db.rawQuery("SELECT * FROM cylinder_inventory WHERE shift_id = ?", new String[] { String.valueOf(SharedPrefsUtils.Driver.getShiftId()) });

				if (null != cursor && cursor.moveToFirst()) {
					do {
						cylinderInventory = setCylinderInventory(cursor);
						cylinderInventorys.add(cylinderInventory);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				Log.e("DDPro", e.getMessage(), e);
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
			return cylinderInventorys;
		}

		/**
		 * Sets the cylinder inventory record to an object from a cursor
		 * 
		 * @param c = cursor
		 * @return cylinder inventory object
		 */
		private CylinderInventory setCylinderInventory(Cursor c) {
			CylinderInventory cylinderInventory = new CylinderInventory();
			try {
				// Null or empty columns are skipped, so those fields keep the defaults of a new
				// CylinderInventory.
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("begin_qty"))))
					cylinderInventory.setBeginQty(c.getString(c.getColumnIndex("begin_qty")));

				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("end_qty"))))
					cylinderInventory.setEndQty(c.getString(c.getColumnIndex("end_qty")));

				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("product"))))
					cylinderInventory.setProductName(c.getString(c.getColumnIndex("product")));

				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("product_id"))))
					cylinderInventory.setProductId(c.getString(c.getColumnIndex("product_id")));

				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("total_dropoff"))))
					cylinderInventory.setTotalDropoffQty(c.getString(c.getColumnIndex("total_dropoff")));

				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("total_pickup"))))
					cylinderInventory.setTotalPickupQty(c.getString(c.getColumnIndex("total_pickup")));

				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("total_reload_cyl"))))
					cylinderInventory.setTotalReloadCylinders(c.getString(c.getColumnIndex("total_reload_cyl")));

				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("num_of_reloads"))))
					cylinderInventory.setNumReloads(c.getString(c.getColumnIndex("num_of_reloads")));

				// Set once the row has been read, even if every column was empty.
				cylinderInventory.setRecordExist(true);

			} catch (Exception e) {
				Log.e("DDPro", e.getMessage(), e);
			}

			return cylinderInventory;
		}

		/**
		 * Applies the pick-up and drop-off quantities of the given cylinder exchanges
		 * to the stored cylinder inventory.
		 * 
		 * @return rtnFlag = indicates status of insert / update.
		 */
		public boolean updateCurrentCylinderInventory(ArrayList<CylinderExchange> cylinders) {
			boolean rtnFlag = false;
			ContentValues values;
			long ID = -1;

			try {
				if (!isConnectionOpen()) {
					openConnection();
				}

				db = getWritableDatabase();

				for (CylinderExchange cylinder : cylinders) {

					// Inventory rows are keyed by the pricing database id, not by the exchange's
					// product code.
					int exchProdId = SolvaViaApp.pricingDbConn.getSDProductDetails(cylinder.getProductCode()).getId();

					int exchPickupQty = cylinder.getPickUpQty();
					int exchDroppoffQty = cylinder.getDropOffQty();

					CylinderInventory cylinderInventory = getCylinderInventoryProduct(String.valueOf(exchProdId));

					int invenTotPickupQty = Integer.parseInt(cylinderInventory.getTotalPickupQty());
					int invenTotDropoffQty = Integer.parseInt(cylinderInventory.getTotalDropoffQty());
					int invenEndQty = Integer.parseInt(cylinderInventory.getEndQty());

					invenTotPickupQty = invenTotPickupQty + exchPickupQty;
					invenTotDropoffQty = invenTotDropoffQty + exchDroppoffQty;
					// A pick-up adds to stock and a drop-off removes it; e.g. end 3, pick-up 1,
					// drop-off 5 gives 3 + 1 - 5 = -1, which is clamped to 0.
					invenEndQty = invenEndQty + exchPickupQty - exchDroppoffQty;
					if (invenEndQty < 0) {
						invenEndQty = 0;
					}

					// Construct the record to insert / update
					values = new ContentValues();
					values.put("end_qty", String.valueOf(invenEndQty));
					values.put("product_id", exchProdId);
					values.put("total_pickup", String.valueOf(invenTotPickupQty));
					values.put("total_dropoff", String.valueOf(invenTotDropoffQty));
					// Tags the row with the current shift so getCylinderInventoryList() can find
					// it.
					values.put("shift_id", Integer.valueOf(SharedPrefsUtils.Driver.getShiftId()));

					// Try inserting first - if insert fails then do update...
					ID = db.insertWithOnConflict("cylinder_inventory", null, values, SQLiteDatabase.CONFLICT_IGNORE);
					if (ID == -1) {
						// Update returns a count of affected rows, not a row id, so ID > 0 still
						// means success.
						ID = db.updateWithOnConflict("cylinder_inventory", values, null, null, SQLiteDatabase.CONFLICT_IGNORE);
					}

					if (ID < 0) { // Insert or Update Failed
						// Stops at the first failed exchange; exchanges after it are not applied.
						break;
					}
				}

				// An empty list leaves ID at -1, so the method returns false.
				if (ID > 0)
					rtnFlag = true;

			} catch (Exception e) {
				Log.e("DDPro", e.getMessage(), e);
			}

			return rtnFlag;
		}

		/**
		 * inserts a cylinder product record in the cylinder product table. If that
		 * product record exists, then it gets updated.
		 * 
		 * Once the insert or update is done, the function returns a flag identifying
		 * the status of the insert/ update.
		 * 
		 * @param insertValues = cylinder product records to be inserted.
		 * @return rtnFlag = indicates status of insert / update.
		 */
		public boolean insertUpdateCylinderInventory(ArrayList<HashMap<String, String>> insertValues) {

			boolean rtnFlag = false;
			ContentValues values;
			long ID = -1;
			int currentQty = 0, reloadedQty, addedQty;

			try {
				if (!isConnectionOpen()) {
					openConnection();
				}

				db = getWritableDatabase();

				for (int i = 0; i < insertValues.size(); i++) {

					values = new ContentValues();

					CylinderInventory cylinderInventory = getCylinderInventoryProduct(insertValues.get(i).get("cyl_prod"));

					// An existing row is treated as a reload: e.g. end 10, 2 reloads, 8 reloaded,
					// adding 5 gives end 15, 3 reloads, 13 reloaded.
					if (cylinderInventory.isRecordExist()) {
						addedQty = Integer.parseInt(insertValues.get(i).get("end_qty"));
						currentQty = Integer.parseInt(cylinderInventory.getEndQty());
						int numReloads = 0;
						// An unset reload count or reload total counts as zero instead of being
						// parsed.
						if (!cylinderInventory.getNumReloads().isEmpty()) {
							numReloads = Integer.parseInt(cylinderInventory.getNumReloads());
						}
						reloadedQty = 0;
						if (!cylinderInventory.getTotalReloadCylinders().isEmpty()) {
							reloadedQty = Integer.parseInt(cylinderInventory.getTotalReloadCylinders());
						}
						values.put("num_of_reloads", String.valueOf(numReloads + 1));
						values.put("total_reload_cyl", String.valueOf(reloadedQty + addedQty));
						values.put("end_qty", String.valueOf(currentQty + addedQty));
					} else {
						// A new row takes its begin, end, pick-up and drop-off quantities straight
						// from the input map.
						values.put("begin_qty", insertValues.get(i).get("start_qty"));
						values.put("end_qty", insertValues.get(i).get("end_qty"));
						values.put("total_pickup", insertValues.get(i).get("pickup_qty"));
						values.put("total_dropoff", insertValues.get(i).get("dropoff_qty"));
					}
					
					values.put("product", insertValues.get(i).get("cyl_prod_desc"));
					values.put("product_id", insertValues.get(i).get("cyl_prod"));
					// Tags the row with the current shift so getCylinderInventoryList() can find
					// it.
					values.put("shift_id", Integer.valueOf(SharedPrefsUtils.Driver.getShiftId()));

					// Try inserting first - if insert fails then do update...
					ID = db.insertWithOnConflict("cylinder_inventory", null, values, SQLiteDatabase.CONFLICT_IGNORE);
					if (ID == -1) {
						ID = db.updateWithOnConflict("cylinder_inventory", values, null, null, SQLiteDatabase.CONFLICT_IGNORE);
					}
				}

				// Only the last record decides the return value, and an empty list returns false.
				if (ID > 0)
					rtnFlag = true;

			} catch (Exception e) {
				Log.e("DDPro", e.getMessage(), e);
			}

			return rtnFlag;
		}

		/**
		 * inserts a cylinder product record in the cylinder product table. If that
		 * product record exists, then it gets updated.
		 * 
		 * Once the insert or update is done, the function returns a flag identifying
		 * the status of the insert/ update.
		 * 
		 * @param values = cylinder product record to be inserted.
		 * @return rtnFlag = indicates status of insert / update.
		 */
		public boolean insertUpdateCylinderInventory(ContentValues values) {

			boolean rtnFlag = false;
			long ID = -1;

			try {
				if (!isConnectionOpen()) {
					openConnection();
				}

				db = getWritableDatabase();

				// Try inserting first - if insert fails then do update...
				ID = db.insertWithOnConflict("cylinder_inventory", null, values, SQLiteDatabase.CONFLICT_IGNORE);
				if (ID == -1) {
					ID = db.updateWithOnConflict("cylinder_inventory", values, null, null, SQLiteDatabase.CONFLICT_IGNORE);
				}

				// Success is either a new row id or at least one updated row.
				if (ID > 0)
					rtnFlag = true;

			} catch (Exception e) {
				Log.e("DDPro", e.getMessage(), e);
			}
			return rtnFlag;
		}
	}


    /**
     * Open helper whose inner DAO classes share the db field below. Each DAO method opens the
     * connection if it is closed and then takes a fresh writable handle.
     */
    // Reads and writes rows of the cylinder_exchanges table.
    public class CylinderExchangeDAO {
        /**
         * Returns the exchanges of one order in sequence_num order. The list is empty when nothing
         * matches or an error occurs. A null orderId becomes the text "null" through
         * String.valueOf, so it only matches rows stored with that literal value.
         */
        public ArrayList<CylinderExchange> getCylinderExchangesDetails(String orderId) {
            ArrayList<CylinderExchange> cylinderExchangesList = new ArrayList<>();
            CylinderExchange cylinderExchange = new CylinderExchange();
            Cursor cursor = null;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = StateDB.this.getWritableDatabase();
                cursor = db.rawQuery("SELECT * FROM cylinder_exchanges WHERE order_id = ?  ORDER BY sequence_num ASC ", new String[]{String.valueOf(orderId)});
                // moveToFirst is false for an empty result. In that case delivery exceptions are
                // never looked up, and the get(0) below only runs after at least one row was
                // added.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        cylinderExchange = setCylinderExchange(cursor);
                        cylinderExchangesList.add(cylinderExchange);
                    } while (cursor.moveToNext());

                    // the order's delivery exceptions are attached to the first exchange only
                    cylinderExchangesList.get(0).setDeliveryExceptions(deliveryExceptionDAO.getDeliveryExceptions(orderId, ActionTypeUtil.TYPE.CYLINDER_EXCHANGE));

                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return cylinderExchangesList;

        }


        /**
         * Returns the exchanges of the shift id currently held in SharedPrefsUtils.Driver, newest
         * first. The list is empty when nothing matches or an error occurs.
         */
        public ArrayList<CylinderExchange> getCylinderExchanges() {
            ArrayList<CylinderExchange> cylinderExchangesList = new ArrayList<>();
            CylinderExchange cylinderExchange = new CylinderExchange();
            Cursor cursor = null;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = StateDB.this.getWritableDatabase();
                // datetime() yields NULL for text SQLite cannot parse as a date. SQLite sorts NULL
                // lowest, so such rows come last in this DESC order.
                cursor = db.rawQuery("SELECT * FROM cylinder_exchanges WHERE shift_id = '" + SharedPrefsUtils.Driver.getShiftId() + "'  ORDER BY datetime(datetime) DESC ", null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        cylinderExchange = setCylinderExchange(cursor);
                        cylinderExchangesList.add(cylinderExchange);
                    } while (cursor.moveToNext());

                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return cylinderExchangesList;

        }

        /**
         * Maps one row. Each column is copied only when its text is non-null and non-empty, so
         * absent values keep the CylinderExchange defaults. Numeric columns are tested through
         * getString because getInt returns 0 for NULL, which would look like a real zero.
         */
        private CylinderExchange setCylinderExchange(Cursor cursor) {
            CylinderExchange cylinderExchange = new CylinderExchange();
            try {
                // getColumnIndex returns -1 for a missing column and reading index -1 throws. The
                // catch then returns the object with only the fields set before the failure.
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("account_id")))) {
                    cylinderExchange.setAccountId(cursor.getString(cursor.getColumnIndex("account_id")));
                }

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("order_id")))) {
                    cylinderExchange.setOrderId(cursor.getString(cursor.getColumnIndex("order_id")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("num_cylinder_items")))) {
                    cylinderExchange.setNumberItems(cursor.getInt(cursor.getColumnIndex("num_cylinder_items")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("comments")))) {
                    cylinderExchange.setComments(cursor.getString(cursor.getColumnIndex("comments")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("datetime")))) {
                    cylinderExchange.setDateTime(DateTimeUtils.convertDateTimeStringToDateTime(cursor.getString(cursor.getColumnIndex("datetime"))));
                }

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("sequence_num")))) {
                    cylinderExchange.setSequenceNumber(cursor.getInt(cursor.getColumnIndex("sequence_num")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("product_code")))) {
                    cylinderExchange.setProductCode(cursor.getString(cursor.getColumnIndex("product_code")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("pick_up_qty")))) {
                    cylinderExchange.setPickUpQty(cursor.getInt(cursor.getColumnIndex("pick_up_qty")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("drop_off_qty")))) {
                    cylinderExchange.setDropOffQty(cursor.getInt(cursor.getColumnIndex("drop_off_qty")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("driver_id")))) {
                    cylinderExchange.setDriverId(cursor.getInt(cursor.getColumnIndex("driver_id")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("shift_id")))) {
                    cylinderExchange.setShiftId(cursor.getInt(cursor.getColumnIndex("shift_id")));
                }

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("cyl_lat")))) {
                    cylinderExchange.setLatitude(utils.parseDouble(cursor.getString(cursor.getColumnIndex("cyl_lat"))));
                }

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("cyl_long")))) {
                    cylinderExchange.setLongitude(utils.parseDouble(cursor.getString(cursor.getColumnIndex("cyl_long"))));
                }

                // The invoice is keyed by order id, action type id and sequence number. It must
                // therefore be fetched after order_id and sequence_num have been read; if those
                // columns were empty, the lookup uses the object's defaults.
                ActionInvoice actionInvoice = actionInvoiceDAO.getActionInvoiceDetails(cylinderExchange.getOrderId(), ActionTypeUtil.getActionTypeId(ActionTypeUtil.TYPE.CYLINDER_EXCHANGE), cylinderExchange.getSequenceNumber());

                // The invoice is attached only when utils.isStringEmpty reports it as non-empty.
                if (!utils.isStringEmpty(actionInvoice)) {
                    cylinderExchange.setActionInvoice(actionInvoice);
                }

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);

            }
            return cylinderExchange;
        }


        /**
         * Writes an exchange by trying an insert first and falling back to an update with the same
         * values. driver_id and shift_id always come from SharedPrefsUtils.Driver, not from the
         * CylinderExchange. Returns true only when a row id or an update count above zero comes
         * back; errors are logged and give false.
         */
        public boolean insertUpdateCylinderExchange(CylinderExchange cylinderExchange) {
            boolean rtnFlag = false;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                long updResultCode;
                db = StateDB.this.getWritableDatabase();
                ContentValues cyl_contentValues = new ContentValues();
                cyl_contentValues.put("order_id", cylinderExchange.getOrderId());
                cyl_contentValues.put("account_id", cylinderExchange.getAccountId());
                cyl_contentValues.put("num_cylinder_items", cylinderExchange.getNumberItems());
                cyl_contentValues.put("comments", cylinderExchange.getComments());
                cyl_contentValues.put("datetime", DateTimeUtils.dateTimeFormatter(cylinderExchange.getDateTime()));
                cyl_contentValues.put("driver_id", SharedPrefsUtils.Driver.getDriverId());
                cyl_contentValues.put("shift_id", SharedPrefsUtils.Driver.getShiftId());
                cyl_contentValues.put("sequence_num", cylinderExchange.getSequenceNumber());
                cyl_contentValues.put("product_code", cylinderExchange.getProductCode());
                cyl_contentValues.put("pick_up_qty", cylinderExchange.getPickUpQty());
                cyl_contentValues.put("drop_off_qty", cylinderExchange.getDropOffQty());
                updResultCode = db.insertWithOnConflict("cylinder_exchanges", null, cyl_contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                // With CONFLICT_IGNORE, insertWithOnConflict returns -1 when a constraint blocks
                // the row as well as on other insert failures. Either case leads to the update
                // attempt.
                if (updResultCode == -1) {
                    updResultCode = db.updateWithOnConflict("cylinder_exchanges", cyl_contentValues, null, null, SQLiteDatabase.CONFLICT_IGNORE);
                }
                // updResultCode holds a row id after the insert, or the number of rows changed
                // after the update.
                if (updResultCode > 0) {
                    rtnFlag = true;
                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);

            }
            return rtnFlag;
        }


        /**
         * Same insert-then-update path, but the caller's ContentValues are written exactly as
         * given. Any driver_id or shift_id must therefore be supplied by the caller.
         */
        public boolean insertUpdateCylinderExchange(ContentValues contentValues) {
            boolean rtnFlag = false;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                long updResultCode;
                db = StateDB.this.getWritableDatabase();
                updResultCode = db.insertWithOnConflict("cylinder_exchanges", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                if (updResultCode == -1) {
                    updResultCode = db.updateWithOnConflict("cylinder_exchanges", contentValues, null, null, SQLiteDatabase.CONFLICT_IGNORE);
                }
                if (updResultCode > 0) {
                    rtnFlag = true;
                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);

            }
            return rtnFlag;
        }

        /**
         * Sums pick_up_qty and drop_off_qty over the current shift's exchanges. For example,
         * pick-ups of 2 and 3 with drop-offs of 1 and 4 give (5, 5). An empty shift gives (0, 0).
         * Errors inside getCylinderExchanges are swallowed there and also give (0, 0). Only an
         * exception escaping into this method leaves the (-1, -1) result.
         */
        public CylinderExchangeTotalsParams getCylinderExchangeTotals() {
            Cursor cursor = null;
            CylinderExchangeTotalsParams cylinderExchangeTotalsParams = new CylinderExchangeTotalsParams(-1, -1);
            int pickUpTotal = 0;
            int dropOffTotal = 0;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = StateDB.this.getWritableDatabase();
                ArrayList<CylinderExchange> cylinderExchanges = cylinderExchangeDAO.getCylinderExchanges();
                for (CylinderExchange c : cylinderExchanges) {
                    pickUpTotal += c.getPickUpQty();
                    dropOffTotal += c.getDropOffQty();
                }

                cylinderExchangeTotalsParams = new CylinderExchangeTotalsParams(pickUpTotal, dropOffTotal);
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return cylinderExchangeTotalsParams;
        }
    }

    // Reads and writes rows of the meter_reading table.
    public class MeterReadingDAO {
        /**
         * Returns only the first matching row for the order, or null when none matches or an error
         * occurs.
         */
        public MeterReading getMeterReadingDetails(String orderId) {
            Cursor cursor = null;
            MeterReading meterReading = null;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = StateDB.this.getWritableDatabase();
                cursor = db.rawQuery("SELECT * FROM meter_reading WHERE order_id = ?", new String[]{String.valueOf(orderId)});
                if (cursor != null && cursor.moveToFirst()) {
                    meterReading = getMeterReading(cursor);

                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return meterReading;
        }


        /**
         * Returns the readings of the current shift from SharedPrefsUtils.Driver, newest first by
         * date_time. The list is empty when nothing matches or an error occurs.
         */
        public ArrayList<MeterReading> getMeterReadings() {
            Cursor cursor = null;
            ArrayList<MeterReading> meterReadingsList = new ArrayList<>();
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                db = StateDB.this.getWritableDatabase();
                cursor = db.rawQuery("SELECT * FROM meter_reading WHERE shift_id = '" + SharedPrefsUtils.Driver.getShiftId() + "'  ORDER BY datetime(date_time) DESC ", null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        MeterReading meterReading = getMeterReading(cursor);
                        meterReadingsList.add(meterReading);
                    } while (cursor.moveToNext());
                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return meterReadingsList;
        }

        /**
         * Maps one row and copies only non-empty columns. The SDOrder is built from order_id
         * alone. A Driver is attached only when shift_id is present too, because the driver hangs
         * off the SDShift. A failure returns the fields filled so far.
         */
        private MeterReading getMeterReading(Cursor cursor) {
            MeterReading meterReading = new MeterReading();
            try {
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("order_id")))) {
                    meterReading.setOrderId(cursor.getString(cursor.getColumnIndex("order_id")));
                    SDOrder sdOrder = SDOrderUtil.createSDOrder(cursor.getString(cursor.getColumnIndex("order_id")), null, null);
                    meterReading.setOrder(sdOrder);
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("account_id")))) {
                    meterReading.setAccountId(cursor.getString(cursor.getColumnIndex("account_id")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("reading")))) {
                    meterReading.setReading(cursor.getDouble(cursor.getColumnIndex("reading")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("tank_percentage")))) {
                    meterReading.setTankPerc(cursor.getInt(cursor.getColumnIndex("tank_percentage")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("comments")))) {
                    meterReading.setComments(cursor.getString(cursor.getColumnIndex("comments")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("date_time")))) {
                    meterReading.setDateTime(DateTimeUtils.convertDateTimeStringToDateTime(cursor.getString(cursor.getColumnIndex("date_time"))));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("total")))) {
                    meterReading.setTotalReading(cursor.getDouble(cursor.getColumnIndex("total")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("shift_id")))) {
                    SDShift sdShift = new SDShift(cursor.getInt(cursor.getColumnIndex("shift_id")));
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("driver_id")))) {
                        Driver driver = new Driver(cursor.getInt(cursor.getColumnIndex("driver_id")));
                        sdShift.setDriver(driver);
                    }
                    meterReading.setShift(sdShift);
                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);

            }
            return meterReading;
        }


        /**
         * Insert-then-update write of a reading. driver_id and shift_id always come from
         * SharedPrefsUtils.Driver. Returns true only for a positive row id or update count; errors
         * give false.
         */
        public boolean insertUpdateMeterReading(MeterReading meterReading) {
            boolean rtnFlag = false;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                long updResultCode;
                db = StateDB.this.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("order_id", meterReading.getOrderId());
                contentValues.put("account_id", meterReading.getAccountId());
                contentValues.put("reading", meterReading.getReading());
                contentValues.put("tank_percentage", meterReading.getTankPerc());
                contentValues.put("comments", meterReading.getComments());
                contentValues.put("date_time", DateTimeUtils.dateTimeFormatter(meterReading.getDateTime()));
                contentValues.put("total", meterReading.getTotalReading());
                contentValues.put("driver_id", SharedPrefsUtils.Driver.getDriverId());
                contentValues.put("shift_id", SharedPrefsUtils.Driver.getShiftId());
                updResultCode = db.insertWithOnConflict("meter_reading", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                if (updResultCode == -1) {
                    updResultCode = db.updateWithOnConflict("meter_reading", contentValues, null, null, SQLiteDatabase.CONFLICT_IGNORE);
                }
                if (updResultCode > 0) {
                    rtnFlag = true;
                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }
            return rtnFlag;
        }


        /**
         * Writes the caller's ContentValues exactly as given, using the same insert-then-update
         * rule and return value.
         */
        public boolean insertUpdateMeterReading(ContentValues contentValues) {
            boolean rtnFlag = false;
            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }
                long updResultCode;
                db = StateDB.this.getWritableDatabase();
                updResultCode = db.insertWithOnConflict("meter_reading", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                if (updResultCode == -1) {
                    updResultCode = db.updateWithOnConflict("meter_reading", contentValues, null, null, SQLiteDatabase.CONFLICT_IGNORE);
                }
                if (updResultCode > 0) {
                    rtnFlag = true;
                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);

            }
            return rtnFlag;
        }
    }

    /**
     * Local SQLite store for per-order action records (payment, leak test, delivery exception). The
     * DAO inner classes share this helper and its db field, and each method reassigns db before use.
     */
    /**
     * Reads and writes rows of the payment table. Every method catches and logs its own
     * exceptions, so callers get an empty or default result, never an exception.
     */
    public class PaymentReceiptDAO {
        // Retrieve Payment Details From The Database By Specifying The Order Id
        public PaymentReceipt getPaymentDetails(String orderId) {

            // When no row matches or the query throws, a fresh PaymentReceipt is returned instead
            // of null. Only receipts built by setPayment have setRecordExist(true).
            PaymentReceipt payment = new PaymentReceipt();
            Cursor dbCursor = null;

            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }

                db = getWritableDatabase();
                dbCursor = db.rawQuery("SELECT * FROM payment WHERE order_id = ?", new String[]{String.valueOf(orderId)});

                // Only the first matching row is used. Any further rows for the same order_id are
                // ignored.
                if ((dbCursor != null) && dbCursor.moveToFirst()) {
                    payment = setPayment(dbCursor);
                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            } finally {
                if (dbCursor != null) {
                    dbCursor.close();
                }
            }

            // Callers should test the record-exists flag rather than null to tell a stored payment
            // from a missing one.
            return payment;
        }


        // Retrieve All Stored Payment Details From Database
        public ArrayList<PaymentReceipt> getPayments() {

            ArrayList<PaymentReceipt> payments = new ArrayList<>();
            PaymentReceipt payment = new PaymentReceipt();
            Cursor dbCursor = null;

            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }

                db = getWritableDatabase();
                // Limited to the current shift from SharedPrefsUtils and ordered newest first.
                // datetime() yields NULL for text it cannot parse, and NULLs sort last under DESC.
                dbCursor = db.rawQuery("SELECT * FROM payment WHERE shift_id = '" + SharedPrefsUtils.Driver.getShiftId() + "'  ORDER BY datetime(payment_datetime) DESC", null);

                // moveToFirst fails on an empty result, so the list comes back empty, not null.
                if ((dbCursor != null) && dbCursor.moveToFirst()) {
                    do {
                        payment = setPayment(dbCursor);
                        payments.add(payment);
                    } while (dbCursor.moveToNext());
                }

            } catch (Exception ex) {
                // If a row fails partway through the loop, the rows already added are still
                // returned.
                Log.e("DDPro", ex.getMessage(), ex);
            } finally {
                if (dbCursor != null) {
                    dbCursor.close();
                }
            }

            return payments;
        }


        // Set The Returned Payment Details From The Database Into A PaymentReceipt object
        private PaymentReceipt setPayment(Cursor dbCursor) {

            // Each column is copied only when it is non-null and non-empty, so blank columns leave
            // the receipt's own defaults in place.
            PaymentReceipt payment = new PaymentReceipt();

            try {
                // getColumnIndex returns -1 for a column absent from the cursor, and reading index
                // -1 throws. That lands in the catch below.
                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("account_id")))) {
                    payment.setAccountId(dbCursor.getString(dbCursor.getColumnIndex("account_id")));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("order_id")))) {
                    payment.setOrderId(dbCursor.getString(dbCursor.getColumnIndex("order_id")));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("payment_total")))) {
                    payment.setTotalPayment(dbCursor.getString(dbCursor.getColumnIndex("payment_total")));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("num_pay_items")))) {
                    payment.setNumPayItems(dbCursor.getString(dbCursor.getColumnIndex("num_pay_items")));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("payment_items_list")))) {
                    // The items column holds the JSON text written by
                    // convertPaymentArrayListToJsonArray in insertUpdatePayment, and it is turned
                    // back into a list of maps here.
                    ArrayList<HashMap<String, String>> paymentItems = PaymentReceiptFragment.convertPaymentArrayListToHashMap(dbCursor.getString(dbCursor.getColumnIndex("payment_items_list")));
                    payment.setPaymentItems(paymentItems);
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("payment_comments")))) {
                    payment.setComments(dbCursor.getString(dbCursor.getColumnIndex("payment_comments")));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("payment_datetime")))) {
                    payment.setDateTime(dbCursor.getString(dbCursor.getColumnIndex("payment_datetime")));
                }

                // Reached only when every column read above succeeded. After an exception, the
                // partly filled receipt is returned with this flag left unset.
                payment.setRecordExist(true);

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }

            return payment;
        }


        // Insert Or Update Payment Details
        public boolean insertUpdatePayment(PaymentReceipt payment) {

            boolean rtnFlag = false;

            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }

                db = getWritableDatabase();

                ContentValues initialValues = new ContentValues();

                // Every field is written on each call, so null getters store NULL rather than
                // keeping an earlier value.
                initialValues.put("order_id", payment.getOrderId());
                initialValues.put("account_id", payment.getAccountId());
                initialValues.put("payment_total", payment.getTotalPayment());
                initialValues.put("num_pay_items", payment.getNumPayItems());
                String payItemList = PaymentReceiptFragment.convertPaymentArrayListToJsonArray(payment.getPaymentItems());
                initialValues.put("payment_items_list", payItemList);
                initialValues.put("payment_comments", payment.getComments());
                initialValues.put("payment_datetime", payment.getDateTime());
                // Integer.valueOf throws on a non-numeric driver or shift id. The catch then
                // returns false and nothing is written.
                initialValues.put("driver_id", Integer.valueOf(SharedPrefsUtils.Driver.getDriverId()));
                initialValues.put("shift_id", Integer.valueOf(SharedPrefsUtils.Driver.getShiftId()));

                // CONFLICT_IGNORE makes a rejected insert return -1 instead of throwing, and that
                // -1 is the signal to fall through to the update.
                long result = db.insertWithOnConflict("payment", null, initialValues, SQLiteDatabase.CONFLICT_IGNORE);
                if (result == -1) { // update...
                    result = db.updateWithOnConflict("payment", initialValues, null, null, SQLiteDatabase.CONFLICT_IGNORE);
                }

                // The insert result is a row id and the update result is a count of affected rows.
                // An update that touches no rows leaves the flag false.
                if (result > 0)
                    rtnFlag = true;

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }

            return rtnFlag;

        }
    }

    /**
     * Reads and writes rows of the leaktest table, following the same open, query, close and
     * catch-and-log pattern as PaymentReceiptDAO.
     */
    public class LeakTestDAO {
        // Retrieve Leak Test Details From The Database By Specifying The Order Id
        public LeakTest getLeakTestDetails(String orderId) {

            // Unlike getPaymentDetails, this returns null when no row matches or the query throws.
            LeakTest leakTest = null;
            Cursor dbCursor = null;

            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }

                db = getWritableDatabase();
                dbCursor = db.rawQuery("SELECT * FROM leaktest WHERE order_id = ?", new String[]{String.valueOf(orderId)});

                if ((dbCursor != null) && dbCursor.moveToFirst()) {
                    leakTest = setLeakTest(dbCursor);
                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            } finally {
                if (dbCursor != null) {
                    dbCursor.close();
                }
            }

            return leakTest;
        }


        // Retrieve All Stored Leak Test Details From Database
        public ArrayList<LeakTest> getLeakTests() {

            ArrayList<LeakTest> leakTests = new ArrayList<>();
            LeakTest leakTest = new LeakTest();
            Cursor dbCursor = null;

            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }

                db = getWritableDatabase();
                // Limited to the current shift and ordered newest first by start time. Rows whose
                // start time datetime() cannot parse come last.
                dbCursor = db.rawQuery("SELECT * FROM leaktest WHERE shift_id = '" + SharedPrefsUtils.Driver.getShiftId() + "'  ORDER BY datetime(start_date_time) DESC", null);

                if ((dbCursor != null) && dbCursor.moveToFirst()) {
                    do {
                        leakTest = setLeakTest(dbCursor);
                        leakTests.add(leakTest);
                    } while (dbCursor.moveToNext());
                }

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            } finally {
                if (dbCursor != null) {
                    dbCursor.close();
                }
            }

            return leakTests;
        }


        // Set The Returned Leak Test Details From The Database Into A Leak Test object
        private LeakTest setLeakTest(Cursor dbCursor) {

            // Columns that are null or empty keep the LeakTest defaults. If any read throws, later
            // fields stay at their defaults and the partial object is still returned.
            LeakTest leakTest = new LeakTest();

            try {
                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("account_id")))) {
                    leakTest.setAccountId(dbCursor.getString(dbCursor.getColumnIndex("account_id")));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("order_id")))) {
                    leakTest.setOrderId(dbCursor.getString(dbCursor.getColumnIndex("order_id")));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("test_pfmd")))) {
                    // Boolean fields are stored by ContentValues as integer 1 or 0 and are read
                    // back here as text through utils.parseBoolean.
                    leakTest.setAttempt(utils.parseBoolean(dbCursor.getString(dbCursor.getColumnIndex("test_pfmd"))));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("pilot_accd")))) {
                    leakTest.setLightAccessed(utils.parseBoolean(dbCursor.getString(dbCursor.getColumnIndex("pilot_accd"))));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("success")))) {
                    leakTest.setTestSuccessful(utils.parseBoolean(dbCursor.getString(dbCursor.getColumnIndex("success"))));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("tagged_locked")))) {
                    leakTest.setTagAndLock(utils.parseBoolean(dbCursor.getString(dbCursor.getColumnIndex("tagged_locked"))));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("min_held")))) {
                    // The null or empty check reads the column as text, but the value is taken
                    // with getInt. SQLite converts non-numeric text to 0.
                    leakTest.setMinutesHeld(dbCursor.getInt(dbCursor.getColumnIndex("min_held")));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("pressure")))) {
                    leakTest.setPressure(dbCursor.getInt(dbCursor.getColumnIndex("pressure")));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("start_date_time")))) {
                    // Start and end times round-trip through DateTimeUtils: dateTimeFormatter on
                    // write and convertDateTimeStringToDateTime on read.
                    leakTest.setStartDateTime(DateTimeUtils.convertDateTimeStringToDateTime(dbCursor.getString(dbCursor.getColumnIndex("start_date_time"))));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("end_date_time")))) {
                    leakTest.setEndDateTime(DateTimeUtils.convertDateTimeStringToDateTime(dbCursor.getString(dbCursor.getColumnIndex("end_date_time"))));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("leaktest_comments")))) {
                    leakTest.setComments(dbCursor.getString(dbCursor.getColumnIndex("leaktest_comments")));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("red_tag_num")))) {
                    // Written as an int from getTagNumber but parsed from text here, while
                    // appl_tag_number is read directly with getInt.
                    leakTest.setTagNumber(utils.parseInt(dbCursor.getString(dbCursor.getColumnIndex("red_tag_num"))));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("is_three_min_test")))) {
                    leakTest.setIs3MinuteLeakTest(utils.parseBoolean(dbCursor.getString(dbCursor.getColumnIndex("is_three_min_test"))));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("is_appl_started")))) {
                    leakTest.setApplianceStarted(utils.parseBoolean(dbCursor.getString(dbCursor.getColumnIndex("is_appl_started"))));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("is_tank_on")))) {
                    leakTest.setTankOn(utils.parseBoolean(dbCursor.getString(dbCursor.getColumnIndex("is_tank_on"))));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("is_valve_sealed")))) {
                    leakTest.setValveSealed(utils.parseBoolean(dbCursor.getString(dbCursor.getColumnIndex("is_valve_sealed"))));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("is_tank_filled")))) {
                    leakTest.setTankFilled(utils.parseBoolean(dbCursor.getString(dbCursor.getColumnIndex("is_tank_filled"))));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("appl_tag_number")))) {
                    leakTest.setApplianceTagNumber(dbCursor.getInt(dbCursor.getColumnIndex("appl_tag_number")));
                }

                if (!utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("is_bldg_access")))) {
                    leakTest.setBuildingAccess(utils.parseBoolean(dbCursor.getString(dbCursor.getColumnIndex("is_bldg_access"))));
                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }

            return leakTest;
        }


        // Insert Or Update Leak Test Details
        public boolean insertUpdateLeakTestRecord(LeakTest leakTest) {

            boolean rtnFlag = false;

            try {
                if (!isConnectionOpen()) {
                    openConnection();
                }

                db = getWritableDatabase();

                ContentValues initialValues = new ContentValues();

                initialValues.put("order_id", leakTest.getOrderId());
                initialValues.put("account_id", leakTest.getAccountId());
                initialValues.put("test_pfmd", leakTest.isAttempt());
                initialValues.put("pilot_accd", leakTest.isLightAccessed());
                initialValues.put("success", leakTest.isTestSuccessful());
                initialValues.put("tagged_locked", leakTest.isTagAndLock());
                initialValues.put("red_tag_num", leakTest.getTagNumber());
                initialValues.put("min_held", leakTest.getMinutesHeld());
                initialValues.put("pressure", leakTest.getPressure());
                // Start and end times are stored as formatted strings, so the ORDER BY
                // datetime(start_date_time) in getLeakTests depends on this format.
                initialValues.put("start_date_time", DateTimeUtils.dateTimeFormatter(leakTest.getStartDateTime()));
                initialValues.put("end_date_time", DateTimeUtils.dateTimeFormatter(leakTest.getEndDateTime()));
                initialValues.put("leaktest_comments", leakTest.getComments());
                initialValues.put("driver_id", Integer.valueOf(SharedPrefsUtils.Driver.getDriverId()));
                initialValues.put("shift_id", Integer.valueOf(SharedPrefsUtils.Driver.getShiftId()));

                initialValues.put("is_three_min_test", leakTest.is3MinuteLeakTest());
                initialValues.put("is_appl_started", leakTest.isApplianceStarted());
                initialValues.put("is_tank_on", leakTest.isTankOn());
                initialValues.put("is_valve_sealed", leakTest.isValveSealed());
                initialValues.put("is_tank_filled", leakTest.isTankFilled());

                initialValues.put("appl_tag_number", leakTest.getApplianceTagNumber());
                initialValues.put("is_bldg_access", leakTest.isBuildingAccess());

                // Same insert-then-update sequence as insertUpdatePayment. The method returns true
                // when either step reports a row id or an affected row.
                long result = db.insertWithOnConflict("leaktest", null, initialValues, SQLiteDatabase.CONFLICT_IGNORE);
                if (result == -1) { // update...
                    result = db.updateWithOnConflict("leaktest", initialValues, null, null, SQLiteDatabase.CONFLICT_IGNORE);
                }

                if (result > 0)
                    rtnFlag = true;

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }

            return rtnFlag;

        }
    }


    /**
     * Stores delivery exceptions keyed by order and action type. Reads rebuild DeliveryException
     * objects with a minimal order and shift attached.
     */
    public class DeliveryExceptionDAO {
        // Insert Or Update Delivery Exception Details
        public boolean insertUpdateDeliveryException(String orderId, DeliveryExceptionType deliveryExceptionType, ActionTypeUtil.TYPE actionType) {
            boolean rtnFlag = false;

            try {
                if (!isConnectionOpen())
                    openConnection();
                db = getWritableDatabase();

                ContentValues initialValues = new ContentValues();
                initialValues.put("order_id", orderId);
                // Enum values are stored as their numeric ids and mapped back with
                // DeliveryExceptionType.getType and ActionTypeUtil.getActionType on read.
                initialValues.put("type_id", deliveryExceptionType.getDeliveryExceptionTypeId());
                initialValues.put("action_type_id", ActionTypeUtil.getActionTypeId(actionType));

                // No driver_id column is written here, unlike the payment and leak test records.
                initialValues.put("shift_id", Integer.valueOf(SharedPrefsUtils.Driver.getShiftId()));

                long result = db.insertWithOnConflict("delivery_exception", null, initialValues, SQLiteDatabase.CONFLICT_IGNORE);
                if (result == -1) { // update...
                    result = db.updateWithOnConflict("delivery_exception", initialValues, null, null, SQLiteDatabase.CONFLICT_IGNORE);
                }

                if (result > 0)
                    rtnFlag = true;

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }

            return rtnFlag;
        }


        /**
         * Returns every exception stored for this order and action type, in table order. The list
         * is empty when none match or the query fails.
         */
        public ArrayList<DeliveryException> getDeliveryExceptions(String orderId, ActionTypeUtil.TYPE actionType) {
            ArrayList<DeliveryException> deliveryExceps = new ArrayList<>();
            Cursor dbCursor = null;

            try {
                if (!isConnectionOpen())
                    openConnection();

                db = getWritableDatabase();
                String SQL = "SELECT * FROM delivery_exception WHERE order_id = ? AND action_type_id = '" + ActionTypeUtil.getActionTypeId(actionType) + "' ";
                dbCursor = db.rawQuery(SQL, new String[]{String.valueOf(orderId)});

                if ((dbCursor != null) && dbCursor.moveToFirst()) {
                    do {
                        DeliveryException delExcep = new DeliveryException();
                        SDOrder order = new SDOrder();
                        SDShift shift = new SDShift();
                        // The order id comes from the argument, not the row. The WHERE clause
                        // guarantees the two are equal.
                        order.assignMobileOrderIdToSDOrderId(orderId);

                        if ((! utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("type_id"))))) {
                            delExcep.setType(DeliveryExceptionType.getType(dbCursor.getInt(dbCursor.getColumnIndex("type_id"))));
                        }
                        if ((! utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("action_type_id"))))) {
                            delExcep.setActionType(ActionTypeUtil.getActionType(dbCursor.getInt(dbCursor.getColumnIndex("action_type_id"))));
                        }
                        if ((! utils.isValNullOrEmpty(dbCursor.getString(dbCursor.getColumnIndex("shift_id"))))) {
                            // Only the shift id is filled in. Every other SDShift field keeps its
                            // defaults.
                            shift.setId(dbCursor.getInt(dbCursor.getColumnIndex("shift_id")));
                        }

                        delExcep.setOrder(order);
                        delExcep.setShift(shift);

                        deliveryExceps.add(delExcep);
                    } while(dbCursor.moveToNext());
                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }finally {
                if (dbCursor != null) {
                    dbCursor.close();
                }
            }

            return deliveryExceps;
        }
    }
	
	/**
	 * SQLite helper for delivery state. The DAO below reads and writes the delivery_invoice table.
	 */
	/**
	 * Writes delivery invoice rows. Each ContentValues key is a column name in delivery_invoice
	 * and must match that table exactly; the naming pattern is not uniform across blocks
	 * (fee_code1_pc against fee_code2_fee_pc), so copy names from the schema rather than from a
	 * neighbouring line.
	 */
	/**
	 * Inner, non-static class, so an instance needs an enclosing StateDB and uses its connection
	 * helpers and db field.
	 */
	public class InvoiceDAO{
		/**
		 * Never returns null. If no row matches or any step throws, the returned Invoice has no
		 * fields set here and its exist flag is not set to true, so callers have to check that
		 * flag. Only the first matching row is read.
		 */
		public Invoice getInvoiceDetails (String orderId){

			Cursor cursor = null; 
			Invoice invoiceModel = new Invoice();
			try{

				if(!isConnectionOpen()) 
					openConnection();	
				// Set even for a read. The connection check above runs first, and this line then
				// replaces db with the helper's writable database.
				db = getWritableDatabase();

				String fetchQuery = "SELECT * FROM delivery_invoice WHERE order_id = ?";
				// A null orderId goes through String.valueOf(Object) and becomes the text "null",
				// so the query then matches only an order_id stored as that text. Binding as an
				// argument keeps the id out of the SQL text.
				cursor =db.rawQuery(fetchQuery, new String[]{String.valueOf(orderId)});
				if(cursor!=null&&cursor.moveToFirst()){

					// Every column below is copied only when its text is neither null nor empty;
					// otherwise the setter is skipped and the model keeps its own default. If a
					// column name is absent from the table, getColumnIndex gives -1 and getString
					// throws. The catch then returns a partly filled model.
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("invoice_id")))) invoiceModel.setInvoiceId(cursor.getString(cursor.getColumnIndex("invoice_id")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("delivery_id")))) invoiceModel.setDeliveryId(cursor.getString(cursor.getColumnIndex("delivery_id")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("order_id")))) invoiceModel.setOrderId(cursor.getString(cursor.getColumnIndex("order_id")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("account_num")))) invoiceModel.setAccountId(cursor.getString(cursor.getColumnIndex("account_num")));

					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("start_time")))) invoiceModel.setStartDelTime(cursor.getString(cursor.getColumnIndex("start_time")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("end_time")))) invoiceModel.setEndDelTime(cursor.getString(cursor.getColumnIndex("end_time")));
					// All invoice values are read as text. A numeric column comes back in SQLite's
					// text form, so a stored 12.5 arrives as "12.5".
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("net_gallons")))) invoiceModel.setNetGallons(cursor.getString(cursor.getColumnIndex("net_gallons")));

					

					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("perc_before")))) invoiceModel.setBeforPerc(cursor.getString(cursor.getColumnIndex("perc_before")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("perc_after")))) invoiceModel.setAfterPerc(cursor.getString(cursor.getColumnIndex("perc_after")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("price_used")))) invoiceModel.setPriceUsed(cursor.getString(cursor.getColumnIndex("price_used")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("net_total")))) invoiceModel.setNetTotal(cursor.getString(cursor.getColumnIndex("net_total")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("split_flag")))) invoiceModel.setSplitFlag(cursor.getString(cursor.getColumnIndex("split_flag")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("exact_prebuy_used_flag")))) invoiceModel.setExactContractVolumeUsedFlag(cursor.getString(cursor.getColumnIndex("exact_prebuy_used_flag")));
					
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("contract_gallons_remaining")))) invoiceModel.setContractGallonsLeft(cursor.getString(cursor.getColumnIndex("contract_gallons_remaining")));

					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("contract_gallons")))) invoiceModel.setContractGallonsUsed(cursor.getString(cursor.getColumnIndex("contract_gallons")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("perc_after")))) invoiceModel.setAfterPerc(cursor.getString(cursor.getColumnIndex("perc_after")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("price_used")))) invoiceModel.setPriceUsed(cursor.getString(cursor.getColumnIndex("price_used")));
					// The column name is spelled contrac_price and must match the table exactly.
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("contrac_price")))) invoiceModel.setContractPrice(cursor.getString(cursor.getColumnIndex("contrac_price")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("contract_net_total")))) invoiceModel.setContractNetTotal(cursor.getString(cursor.getColumnIndex("contract_net_total")));

					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("regular_gallons")))) invoiceModel.setRegularGallons(cursor.getString(cursor.getColumnIndex("regular_gallons")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("regular_price")))) invoiceModel.setRegularPrice(cursor.getString(cursor.getColumnIndex("regular_price")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("regular_net_total")))) invoiceModel.setRegularNetTotal(cursor.getString(cursor.getColumnIndex("regular_net_total")));

					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("sales_tax")))) invoiceModel.setSalesTax(cursor.getString(cursor.getColumnIndex("sales_tax")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("sales_tax_perc")))) invoiceModel.setSalexTaxPercUsed(cursor.getString(cursor.getColumnIndex("sales_tax_perc")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("total")))) invoiceModel.setInvoiceTotal(cursor.getString(cursor.getColumnIndex("total")));

					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("contract_net_total")))) invoiceModel.setContractNetTotal(cursor.getString(cursor.getColumnIndex("contract_net_total")));



					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("fee_code1_pc")))) invoiceModel.setFeeCode1ProdCode(cursor.getString(cursor.getColumnIndex("fee_code1_pc")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("fee_code1_net")))) invoiceModel.setFeeCode1Net(cursor.getString(cursor.getColumnIndex("fee_code1_net")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("fee_code1_tax")))) invoiceModel.setFeeCode1Tax(cursor.getString(cursor.getColumnIndex("fee_code1_tax")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("fee_code1_total")))) invoiceModel.setFeeCode1Total(cursor.getString(cursor.getColumnIndex("fee_code1_total")));

					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("fee_code2_fee_pc")))) invoiceModel.setFeeCode2ProdCode(cursor.getString(cursor.getColumnIndex("fee_code2_fee_pc")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("fee_code2_fee_net")))) invoiceModel.setFeeCode2Net(cursor.getString(cursor.getColumnIndex("fee_code2_fee_net")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("fee_code2_fee_tax")))) invoiceModel.setFeeCode2Tax(cursor.getString(cursor.getColumnIndex("fee_code2_fee_tax")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("fee_code2_fee_total")))) invoiceModel.setFeeCode2Total(cursor.getString(cursor.getColumnIndex("fee_code2_fee_total")));

					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("fee_code3_fee_pc")))) invoiceModel.setFeeCode3ProdCode(cursor.getString(cursor.getColumnIndex("fee_code3_fee_pc")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("fee_code3_fee_net")))) invoiceModel.setFeeCode3Net(cursor.getString(cursor.getColumnIndex("fee_code3_fee_net")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("fee_code3_fee_tax")))) invoiceModel.setFeeCode3Tax(cursor.getString(cursor.getColumnIndex("fee_code3_fee_tax")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("fee_code3_fee_total")))) invoiceModel.setFeeCode3Total(cursor.getString(cursor.getColumnIndex("fee_code3_fee_total")));

					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("other_1_pc")))) invoiceModel.setOtherFee1ProdCode(cursor.getString(cursor.getColumnIndex("other_1_pc")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("other_1_desc")))) invoiceModel.setOtherFee1Description(cursor.getString(cursor.getColumnIndex("other_1_desc")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("other_1_net")))) invoiceModel.setOtherFee1Net(cursor.getString(cursor.getColumnIndex("other_1_net")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("other_1_tax")))) invoiceModel.setOtherFee1Tax(cursor.getString(cursor.getColumnIndex("other_1_tax")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("other_1_total")))) invoiceModel.setOtherFee1Total(cursor.getString(cursor.getColumnIndex("other_1_total")));

					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("other_2_pc")))) invoiceModel.setOtherFee2ProdCode(cursor.getString(cursor.getColumnIndex("other_2_pc")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("other_2_desc")))) invoiceModel.setOtherFee2Description(cursor.getString(cursor.getColumnIndex("other_2_desc")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("other_2_net")))) invoiceModel.setOtherFee2Net(cursor.getString(cursor.getColumnIndex("other_2_net")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("other_2_tax")))) invoiceModel.setOtherFee2Tax(cursor.getString(cursor.getColumnIndex("other_2_tax")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("other_2_total")))) invoiceModel.setOtherFee2Total(cursor.getString(cursor.getColumnIndex("other_2_total")));

					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("other_3_pc")))) invoiceModel.setOtherFee3ProdCode(cursor.getString(cursor.getColumnIndex("other_3_pc")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("other_3_desc")))) invoiceModel.setOtherFee3Description(cursor.getString(cursor.getColumnIndex("other_3_desc")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("other_3_net")))) invoiceModel.setOtherFee3Net(cursor.getString(cursor.getColumnIndex("other_3_net")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("other_3_tax")))) invoiceModel.setOtherFee3Tax(cursor.getString(cursor.getColumnIndex("other_3_tax")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("other_3_total")))) invoiceModel.setOtherFee3Total(cursor.getString(cursor.getColumnIndex("other_3_total")));

					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("aux_1_pc")))) invoiceModel.setAuxTax1ProdCode(cursor.getString(cursor.getColumnIndex("aux_1_pc")));		
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("aux_2_pc")))) invoiceModel.setAuxTax2ProdCode(cursor.getString(cursor.getColumnIndex("aux_2_pc")));		
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("aux_3_pc")))) invoiceModel.setAuxTax3ProdCode(cursor.getString(cursor.getColumnIndex("aux_3_pc")));		
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("aux_4_pc")))) invoiceModel.setAuxTax4ProdCode(cursor.getString(cursor.getColumnIndex("aux_4_pc")));		
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("aux_5_pc")))) invoiceModel.setAuxTax5ProdCode(cursor.getString(cursor.getColumnIndex("aux_5_pc")));		
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("aux_1_total")))) invoiceModel.setAuxTax1Total(cursor.getString(cursor.getColumnIndex("aux_1_total")));	
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("aux_2_total")))) invoiceModel.setAuxTax2Total(cursor.getString(cursor.getColumnIndex("aux_2_total")));	
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("aux_3_total")))) invoiceModel.setAuxTax3Total(cursor.getString(cursor.getColumnIndex("aux_3_total")));	
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("aux_4_total")))) invoiceModel.setAuxTax4Total(cursor.getString(cursor.getColumnIndex("aux_4_total")));	
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("aux_5_total")))) invoiceModel.setAuxTax5Total(cursor.getString(cursor.getColumnIndex("aux_5_total")));
					
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("sales_tax_codes")))) invoiceModel.setSalesTaxCodes(cursor.getString(cursor.getColumnIndex("sales_tax_codes")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("reg_total_tax")))) invoiceModel.setRegularTotalTax(cursor.getString(cursor.getColumnIndex("reg_total_tax")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("contract_total_tax")))) invoiceModel.setContractTotalTax(cursor.getString(cursor.getColumnIndex("contract_total_tax")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("contract_id")))) invoiceModel.setContractId(cursor.getString(cursor.getColumnIndex("contract_id")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("discount_amount")))) invoiceModel.setDiscountAmt(cursor.getString(cursor.getColumnIndex("discount_amount")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("discount_date")))) invoiceModel.setDiscountDate(cursor.getString(cursor.getColumnIndex("discount_date")));					
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("fee_tax_items")))) invoiceModel.setAddFeeTaxItems(cursor.getString(cursor.getColumnIndex("fee_tax_items")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("del_fee_tax_items")))) invoiceModel.setDelFeeTaxItems(cursor.getString(cursor.getColumnIndex("del_fee_tax_items")));					

					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("tax_descs_rates")))) invoiceModel.setTaxDescRates(cursor.getString(cursor.getColumnIndex("tax_descs_rates")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("customer_balance")))) invoiceModel.setCustomerBalance(cursor.getString(cursor.getColumnIndex("customer_balance")));
					
					
					
					// Reached only when a row was found and every column above was read without an
					// exception, so a true flag means a complete read.
					invoiceModel.setInvoiceExistFlag(true);

				}
			}catch (Exception ex) {
				// Errors are logged and swallowed. The caller still gets the model, with whatever
				// fields were set before the failure.
				Log.e("DDPro", ex.getMessage(), ex);
			} finally {
				// Closes the cursor on every path, including after an exception thrown mid-read.
				if (cursor != null) 
					cursor.close();
			}
			return invoiceModel;
		}



		/**
		 * Inserts the invoice row or, when the insert is ignored, updates instead. Returns false
		 * on any exception, so callers cannot tell a failure from an update that touched no rows.
		 */
		public boolean insertUpdateInvoice (ContentValues invoiceCV){
			boolean rtnFlag = false;			

			try{

				if(!isConnectionOpen()) 
					openConnection();	
				db = getWritableDatabase();

				long  rowId = -1;

				// An insert that conflicts is ignored, so fall back to an update
				rowId = db.insertWithOnConflict("delivery_invoice", null, invoiceCV, SQLiteDatabase.CONFLICT_IGNORE);
				if (rowId == -1) {
					// With null where arguments this update applies to every row in
					// delivery_invoice, not just the row matching invoiceCV. Its result is the
					// number of rows changed, not a row id, so rowId now holds a count.
					rowId = db.updateWithOnConflict("delivery_invoice", invoiceCV, null, null, SQLiteDatabase.CONFLICT_IGNORE);
				}

				// True when the insert made a new row (row ids start at 1) or when the fallback
				// update changed at least one row. An update that changed nothing gives 0 and
				// returns false.
				if(rowId>0)
					rtnFlag = true;
			}catch (Exception ex) {
				Log.e("DDPro", ex.getMessage(), ex);
			}
			return rtnFlag;
		}

        /**
         * Returns true only when a row was inserted or at least one row was updated. Any exception
         * is logged and reported as false, so the caller cannot tell a failed write from a write
         * that changed nothing.
         */
        public boolean insertUpdateInvoice(Invoice invoice) {
            boolean rtnFlag = false;
            try {
                if (!isConnectionOpen())
                    openConnection();
                // getWritableDatabase hands back the helper's cached database once it is open, so
                // reassigning the shared db field on every call is cheap. Every DAO in this class
                // writes to the same field.
                db = getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("order_id", invoice.getOrderId());
                values.put("invoice_id", invoice.getOrderId());
                values.put("account_num", invoice.getAccountId());
                values.put("start_time", invoice.getStartDelTime());
                values.put("end_time", invoice.getEndDelTime());
                values.put("net_gallons", invoice.getNetGallons());
                values.put("perc_before", invoice.getBeforPerc());
                values.put("perc_after", invoice.getAfterPerc());
                values.put("price_used", invoice.getPriceUsed());
                values.put("net_total", invoice.getNetTotal());
                values.put("split_flag", invoice.getSplitFlag());
                values.put("exact_prebuy_used_flag", invoice.getExactContractVolumeUsedFlag());
                values.put("sales_tax", invoice.getSalesTax());
                values.put("sales_tax_perc", invoice.getSalexTaxPercUsed());
                values.put("total", invoice.getInvoiceTotal());
                values.put("contrac_price", invoice.getContractPrice());
                values.put("contract_gallons", invoice.getContractGallonsUsed());
                values.put("contract_net_total", invoice.getContractNetTotal());
                values.put("contract_gallons_remaining", invoice.getContractGallonsLeft());
                values.put("regular_price", invoice.getRegularPrice());
                values.put("regular_gallons", invoice.getRegularGallons());
                values.put("regular_net_total", invoice.getRegularNetTotal());

                /**
                 * Fee Code 1
                 */
                values.put("fee_code1_pc", invoice.getFeeCode1ProdCode());
                values.put("fee_code1_net", invoice.getFeeCode1Net());
                values.put("fee_code1_tax", invoice.getFeeCode1Tax());
                values.put("fee_code1_total", invoice.getFeeCode1Total());
                values.put("fee_code1_desc", invoice.getFeeCode1Descript());
                /**
                 * Fee Code 2
                 */
                values.put("fee_code2_fee_pc", invoice.getFeeCode2ProdCode());
                values.put("fee_code2_fee_net", invoice.getFeeCode2Net());
                values.put("fee_code2_fee_tax", invoice.getFeeCode2Tax());
                values.put("fee_code2_fee_total", invoice.getFeeCode2Total());
                values.put("fee_code2_desc", invoice.getFeeCode2Descript());
                /**
                 * Other Fee Type 1
                 */
                values.put("other_1_desc", invoice.getOtherFee1Description());
                values.put("other_1_pc", invoice.getOtherFee1ProdCode());
                values.put("other_1_net", invoice.getOtherFee1Net());
                values.put("other_1_tax", invoice.getOtherFee1Tax());
                values.put("other_1_total", invoice.getOtherFee1Total());
                /**
                 * Other Fee Type 2
                 */
                values.put("other_2_desc", invoice.getOtherFee2Description());
                values.put("other_2_pc", invoice.getOtherFee2ProdCode());
                values.put("other_2_net", invoice.getOtherFee2Net());
                values.put("other_2_tax", invoice.getOtherFee2Tax());
                values.put("other_2_total", invoice.getOtherFee2Total());
                /**
                 * Aux tax 1
                 */
                values.put("aux_1_pc", invoice.getAuxTax1ProdCode());
                /**
                 * Aux tax 2
                 */
                values.put("aux_2_pc", invoice.getAuxTax2ProdCode());
                /**
                 * Aux tax 3
                 */
                values.put("aux_3_pc", invoice.getAuxTax3ProdCode());
                /**
                 * Aux tax 4
                 */
                values.put("aux_4_pc", invoice.getAuxTax4ProdCode());
                /**
                 * Aux tax 5
                 */
                values.put("aux_5_pc", invoice.getAuxTax5ProdCode());
                values.put("aux_1_total", invoice.getAuxTax1Total());
                values.put("aux_2_total", invoice.getAuxTax2Total());
                values.put("aux_3_total", invoice.getAuxTax3Total());
                values.put("aux_4_total", invoice.getAuxTax4Total());
                values.put("aux_5_total", invoice.getAuxTax5Total());
                values.put("reg_total_tax", invoice.getRegularTotalTax());
                values.put("contract_total_tax", invoice.getContractTotalTax());
                values.put("contract_id", invoice.getContractId());
                values.put("discount_amount", invoice.getDiscountAmt());
                values.put("discount_date", invoice.getDiscountDate());
                values.put("tax_descs_rates", invoice.getTaxDescRates());
                values.put("sales_tax_codes", invoice.getSalesTaxCodes());
                values.put("fee_tax_items", invoice.getAddFeeTaxItems());
                values.put("del_fee_tax_items", invoice.getDelFeeTaxItems());
				values.put("customer_balance", invoice.getCustomerBalance());
                // With CONFLICT_IGNORE a constraint clash does not throw; the insert returns -1
                // instead of a row id. That -1 is the only signal that sends the values down the
                // update path.
                long count = db.insertWithOnConflict("delivery_invoice", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                // The count means different things on the two paths. After a successful insert it
                // holds the new row id, for example 12. After the update it holds the number of
                // rows changed, for example 1, or 0 if nothing matched. Either positive value
                // counts as success.
                if (count == -1)
                    count = db.updateWithOnConflict("delivery_invoice", values, null, null, SQLiteDatabase.CONFLICT_IGNORE);
                if (count > 0)
                    rtnFlag = true;
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
            return rtnFlag;
        }
	}


    /**
     * DAO Class for the complete delivery process
     */
    public class DeliveryDAO {
        /**
         * Lists the delivery rows for the driver's current shift. When noDel is true only type_id
         * 6 and 7 are returned; when it is false every other type is returned. The two calls
         * therefore split the shift's rows with no overlap. type_id is compared as text, so the
         * stored values must be the strings '6' and '7'.
         */
        public ArrayList<Delivery> getDeliveries(boolean noDel) {
            ArrayList<Delivery> deliveryList = new ArrayList<Delivery>();
            Cursor deliveryCursor = null;
            try {
                if (!isConnectionOpen())
                    openConnection();
                db = getWritableDatabase();
                String sqlStmt = "SELECT * FROM delivery WHERE shift_id = '" + SharedPrefsUtils.Driver
                        .getShiftId() + "'";
                if (noDel) sqlStmt += " AND type_id IN ('6', '7')";
                else sqlStmt += " AND type_id NOT IN ('6', '7')";
                deliveryCursor = db.rawQuery(sqlStmt, null);
                // moveToFirst is false for an empty result, so no rows yields an empty list, never
                // null. If an exception is raised partway through, the rows already read are still
                // returned.
                if (deliveryCursor != null && deliveryCursor.moveToFirst()) {
                    do {
                        Delivery delivery = getDelivery(deliveryCursor);
                        deliveryList.add(delivery);
                    } while (deliveryCursor.moveToNext());
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                if (deliveryCursor != null) {
                    deliveryCursor.close();
                }
            }
            return deliveryList;
        }

        /**
         * Loads one delivery by order_id. If several rows share the id, only the first is used.
         * When nothing matches, this returns a freshly constructed Delivery rather than null, so
         * callers must check its contents and not test for null.
         */
        public Delivery getDeliveryDetails(String DblClickedOrderID) {
            Delivery delivery = new Delivery();
            Cursor deliveryCursor = null;
            try {
                if (!isConnectionOpen())
                    openConnection();
                db = getWritableDatabase();
                String sqlStmt = "SELECT * FROM delivery WHERE " +
                        "order_id = ?";
                deliveryCursor = db.rawQuery(sqlStmt, new String[]{String.valueOf(DblClickedOrderID)});
                if (deliveryCursor != null && deliveryCursor.moveToFirst()) {
                    /**
                     * Get the Delivery details
                     */
                    delivery = getDelivery(deliveryCursor);
                    /**
                     * get Delivery Exceptions for the order
                     */
                    delivery.setDeliveryExceptions(deliveryExceptionDAO.getDeliveryExceptions(
                            DblClickedOrderID, ActionTypeUtil.TYPE.BULK));
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                if (deliveryCursor != null) {
                    deliveryCursor.close();
                }
            }
            return delivery;
        }

        /**
         * Maps the cursor's current row onto a Delivery. Each column is read as a string and
         * skipped when it is null or empty, so the Delivery keeps its own default for that field.
         * If a column is missing from the cursor, getColumnIndex returns -1 and getString throws.
         * A value that fails to parse also throws, and either exception stops all later fields
         * from being set.
         */
        private Delivery getDelivery(Cursor deliveryCursor) {
            Delivery del = new Delivery();
            try {
                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("order_id"))))
                    del.setOrderId(deliveryCursor.getString(deliveryCursor.getColumnIndex("order_id")));
                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("date_delivered"))))
                    del.setDateDelivered(deliveryCursor.getString(deliveryCursor.getColumnIndex("date_delivered")));
                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("start_time"))))
                    del.setStartDeliveryTime(deliveryCursor.getString(deliveryCursor.getColumnIndex("start_time")));
                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("end_time"))))
                    del.setEndDeliveryTime(deliveryCursor.getString(deliveryCursor.getColumnIndex("end_time")));
                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("qty_delivered"))))
                    del.setDeliveredQty(utils.parseDouble(deliveryCursor.getString(deliveryCursor.getColumnIndex("qty_delivered"))));
                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("comments"))))
                    del.setComments(deliveryCursor.getString(deliveryCursor.getColumnIndex("comments")));
                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("total_charge"))))
                    del.setTotalCharge(utils.parseDouble(deliveryCursor.getString(deliveryCursor.getColumnIndex("total_charge"))));
                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("type_id"))))
                    del.setDeliveryTypeId(utils.parseInt(deliveryCursor.getString(deliveryCursor.getColumnIndex("type_id"))));
                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("flag"))))
                    del.setDeliveryFlag(utils.parseInt(deliveryCursor.getString(deliveryCursor.getColumnIndex("flag"))));
                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("start_perc"))))
                    del.setStartTankPerc(utils.parseInt(deliveryCursor.getString(deliveryCursor.getColumnIndex("start_perc"))));
                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("end_perc"))))
                    del.setEndTankPerc(utils.parseInt(deliveryCursor.getString(deliveryCursor.getColumnIndex("end_perc"))));
                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("tanksize_alert"))))
                    del.setTankSizeAlert(utils.parseBoolean(deliveryCursor.getString(deliveryCursor.getColumnIndex("tanksize_alert"))));
                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("nodelivery_reason"))))
                    del.setNoDeliveryReason(deliveryCursor.getString(deliveryCursor.getColumnIndex("nodelivery_reason")));
                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("driver_id"))))
                    del.setDriverId(Integer.parseInt(deliveryCursor.getString(deliveryCursor.getColumnIndex("driver_id"))));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("meter_sale_num"))))
                    del.setMeterSaleNumber(deliveryCursor.getString(deliveryCursor.getColumnIndex("meter_sale_num")));
                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("shift_id"))))
                    del.setShiftId(Integer.parseInt(deliveryCursor.getString(deliveryCursor.getColumnIndex("shift_id"))));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("pump_print_flag"))))
                    del.setPumpPrint(utils.parseBoolean(deliveryCursor.getString(deliveryCursor.getColumnIndex("pump_print_flag"))));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("preset_qty"))))
                    del.setPresetValue(utils.parseDouble(deliveryCursor.getString(deliveryCursor.getColumnIndex("preset_qty"))));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("fill_type"))))
                    del.setFilledFlag(utils.parseBoolean(deliveryCursor.getString(deliveryCursor.getColumnIndex("fill_type"))));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("meter_enable"))))
                    del.setMeterEnabled(utils.parseBoolean(deliveryCursor.getString(deliveryCursor.getColumnIndex("meter_enable"))));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("start_totalizer"))))
                    del.setStartTotalizer(utils.parseDouble(deliveryCursor.getString(deliveryCursor.getColumnIndex("start_totalizer"))));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("end_totalizer"))))
                    del.setEndTotalizer(utils.parseDouble(deliveryCursor.getString(deliveryCursor.getColumnIndex("end_totalizer"))));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("meter_stamp"))))
                    del.setMeterStamp(deliveryCursor.getString(deliveryCursor.getColumnIndex("meter_stamp")));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("driver_changed_price"))))
                    del.setDriverChangePrice(utils.parseBoolean(deliveryCursor.getString(deliveryCursor.getColumnIndex("driver_changed_price"))));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("driver_price_entered"))))
                    del.setPriceEntered(utils.parseDouble(deliveryCursor.getString(deliveryCursor.getColumnIndex("driver_price_entered"))));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("product_odorized_flag"))))
                    del.setProductOdorized(utils.parseBoolean(deliveryCursor.getString(deliveryCursor.getColumnIndex("product_odorized_flag"))));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("gauge_working_flag"))))
                    del.setGaugeWorkingCheck(utils.parseBoolean(deliveryCursor.getString(deliveryCursor.getColumnIndex("gauge_working_flag"))));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("no_vis_aud_leak_flag"))))
                    del.setNoVisAudLeakCheck(utils.parseBoolean(deliveryCursor.getString(deliveryCursor.getColumnIndex("no_vis_aud_leak_flag"))));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("spray_fill_qty"))))
                    del.setSprayFillQty(utils.parseDouble(deliveryCursor.getString(deliveryCursor.getColumnIndex("spray_fill_qty"))));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("tank_id_used"))))
                    del.setTankIdUsed(utils.parseInt(deliveryCursor.getString(deliveryCursor.getColumnIndex("tank_id_used"))));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("install_safe_flag"))))
                    del.setInstallSafe(utils.parseBoolean(deliveryCursor.getString(deliveryCursor.getColumnIndex("install_safe_flag"))));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("del_lat"))))
                    del.setLatitude(utils.parseDouble(deliveryCursor.getString(deliveryCursor.getColumnIndex("del_lat"))));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("del_long"))))
                    del.setLongitude(utils.parseDouble(deliveryCursor.getString(deliveryCursor.getColumnIndex("del_long"))));
                // This flag is set only when every column above was read without an exception. A
                // partly mapped row comes back without it.
                del.setDeliveryRecordExistFlag(true);
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
            return del;
        }

        /**
         * Accepts already-built column values, so the keys must match the delivery table's
         * columns. Insert and fallback-to-update follow the same rules as insertUpdateInvoice, and
         * the method returns false on any exception.
         */
        public boolean insertUpdateDelivery(ContentValues deliveryValues) {
            boolean rtnFlag = false;
            try {
                if (!isConnectionOpen())
                    openConnection();
                db = getWritableDatabase();
                long count = db.insertWithOnConflict("delivery", null, deliveryValues, SQLiteDatabase.CONFLICT_IGNORE);
                if (count == -1)
                    count = db.updateWithOnConflict("delivery", deliveryValues, null, null, SQLiteDatabase.CONFLICT_IGNORE);
                if (count > 0)
                    rtnFlag = true;
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
            return rtnFlag;
        }

        /**
         * Builds the trip-ticket rows for the current shift. An order is included when any one of
         * its delivery, payment, leak test or pump-out rows carries the shift id. Because these
         * are left joins, an order with two matching payments produces two rows. The caller owns
         * the returned cursor and must close it; on failure the return is null.
         */
        private Cursor getDeliveryTripTicketRecords() {
            Cursor tripCursor = null;
            try {
                if (!isConnectionOpen())
                    openConnection();
                db = getWritableDatabase();
                // Each CASE takes the first source that is neither null nor empty, in the order
                // written. A delivery's START_TIME is date_delivered and start_time joined by one
                // space, so the result has the "date time" shape that datetime() below can parse.
                String SQL = "SELECT " +
                        " CASE " +
                        "     WHEN d.start_time is not null AND d.start_time <> '' THEN d.date_delivered || ' ' || d.start_time " +
                        "     WHEN po.start_date_time is not null AND po.start_date_time <> '' THEN po.start_date_time " +
                        "     WHEN p.payment_datetime is not null AND p.payment_datetime <> '' THEN p.payment_datetime " +
                        "     WHEN l.start_date_time is not null AND l.start_date_time <> '' THEN l.start_date_time " +
                        " END AS START_TIME, " +
                        " CASE " +
                        "\t\tWHEN d.qty_delivered is not null AND d.qty_delivered <> '' THEN d.qty_delivered " +
                        "\t\tWHEN po.pump_out_qty is not null AND po.pump_out_qty <> '' THEN po.pump_out_qty " +
                        " END AS QTY, " +
                        " CASE " +
                        "\t\tWHEN d.total_charge is not null AND d.total_charge <> '' THEN d.total_charge " +
                        "\t\tWHEN ai.total_amount is not null AND ai.total_amount <> '' THEN ai.total_amount " +
                        " END AS TOTAL_AMT, " +
                        " d.qty_delivered, d.total_charge, p.payment_total, d.tank_id_used, " +
                        " po.pump_out_qty, ai.total_amount, " +
                        " a.cust_name, o.account_id, l.success, ai.action_type_id " +
                        " FROM orders o " +
                        " JOIN account a on " +
                        " ( a.acct_id = o.acct_id OR a.account_id = o.account_id ) " +
                        " LEFT JOIN delivery d on d.order_id = o.order_id " +
                        " LEFT JOIN payment p on o.order_id = p.order_id " +
                        " LEFT JOIN leaktest l on o.order_id = l.order_id " +
                        " LEFT JOIN pumpout po on po.order_id = o.order_id " +
                        " LEFT JOIN action_invoice ai on ai.order_id = po.order_id" +
                        " AND ai.action_type_id = '"+ActionTypeUtil.getActionTypeId(ActionTypeUtil.TYPE.PUMP_OUT)+"' " +
                        " WHERE d.shift_id = '"+SharedPrefsUtils.Driver
                        .getShiftId()+"' " +
                        " OR p.shift_id = '"+SharedPrefsUtils.Driver
                        .getShiftId()+"' " +
                        " OR l.shift_id = '"+SharedPrefsUtils.Driver
                        .getShiftId()+"' " +
                        " OR po.shift_id = '"+SharedPrefsUtils.Driver
                        .getShiftId()+"' "+
                        " ORDER BY datetime(START_TIME) DESC ";
                tripCursor = db.rawQuery(SQL,null);
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
            return tripCursor;
        }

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

    /**
     * SQLite helper for order state. The DAO classes below are inner, not static, so each needs a
     * StateDB instance, as in stateDB.new OrderDAO(). They share this helper's connection and its db
     * field.
     */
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

	/**
	 * OrderDAO is an inner class, so it needs a StateDB instance and shares its db field and
	 * connection helpers.
	 */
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
                			"CAST(O.status_id AS integer) " + " <= 3 " +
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
                cursor.close();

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

        /**
         * Each DAO method below reopens the connection if needed and then stores a fresh readable or
         * writable handle in db, so db holds whichever handle the most recent call took.
         */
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

        /**
         * Sums qty over orders with status_id up to 3 for one product and returns the total as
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
                        " WHERE CAST(status_id AS integer) " + " <= " + "3" + " " +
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

    /************************  END - Order Section   ************************/
}
