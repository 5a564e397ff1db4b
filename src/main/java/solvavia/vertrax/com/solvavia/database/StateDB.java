package solvavia.vertrax.com.solvavia.database;

import android.database.sqlite.SQLiteOpenHelper;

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
}
