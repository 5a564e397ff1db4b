package solvavia.vertrax.com.solvavia.database;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class StateDB extends SQLiteOpenHelper {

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
}
