/*
 * Binds each ticket row in the tickets list. The base SimpleAdapter first copies the row map's
 * values into the row's text views, then getView reads those bound texts back (status, order id,
 * order type, urgency factor, created date, three action flags, intraday status, branch) and turns
 * them into icons, colours and shown or hidden rows. The unfinished check reads the order DAO, and
 * the urgency icon comes from UrgencyFactorIconUtil. Any exception is logged and the partly styled
 * row is still returned, so one bad item does not break the list.
 */
package solvavia.vertrax.com.solvavia.utility.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.BaseActionBarActivity;
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.type.IntradayOrderStatusTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.OrderStatusUtil;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *   SimpleAdapter extension class to feed the tickets list - uses list_item_tickets.xml
 */
public class TicketsListSimpleAdapter extends SimpleAdapter {

	/**
	 * Context from the constructor, used for fallback inflation and for reading the primary colour
	 * resource.
	 */
	Context mCtx;
	
	public TicketsListSimpleAdapter(Context ctx,
									ArrayList<HashMap<String,String>> listData,
									int resLayout,
									String[] arrFrom,
									int[] arrTo) {
		
		super(ctx,
				listData,
				resLayout,
				arrFrom,
				arrTo);
		
		mCtx = ctx; 
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        View view = super.getView(position, convertView, parent);

        try {
            
	        // Fallback inflation only when the base adapter returned no view; a row built here
	        // carries no bound data, so the texts read below start empty.
	        if (view == null) {
	            LayoutInflater vi = (LayoutInflater)mCtx.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            view = vi.inflate(R.layout.list_item_tickets, null);
	        }
	
	        // SimpleAdapter keeps each row as the map passed in listData, so the cast matches the
	        // constructor's element type.
	        HashMap<String, String> item = (HashMap<String, String>) super.getItem(position);
	        
	
	        if ( item == null ) return view; //Bail out here.. Nothing to do here
	        
	        // First check whether the list item is in minimized state as part of the preference settings.
	        // If so, hide the misc info views of the item.
	        if( SharedPrefsUtils.Tickets.IsMinimizeTicketListItemState() ) {
	        	
	    		// In minimized mode both misc-info views are hidden; this branch never makes them
	    		// visible again.
	    		LinearLayout mLastTouchedControl = (LinearLayout)view.findViewById(R.id.linlay_tickets_item_misc_info_container );
	    		mLastTouchedControl.setVisibility( View.GONE );
	    		mLastTouchedControl = (LinearLayout)view.findViewById(R.id.linlay_tickets_item_misc_info_line );
	    		mLastTouchedControl.setVisibility( View.GONE );
	
	        }
	        
	        // These ids are read from the row's text views, not from the map, so they only hold
	        // values if arrFrom/arrTo bind those keys to these views.
	        String orderStatusId = ((TextView) view.findViewById(R.id.txt_tickets_item_order_status_id)).getText().toString();
	        String orderId =  ((TextView) view.findViewById(R.id.txt_tickets_item_order_id)).getText().toString();
	        
	        StateDB stateDbConn = SolvaViaApp.stateDbConn;
	        // The unfinished check comes before the status icon and overrides it: an unfinished
	        // order always shows the unfinished icon, whatever its status id.
	        boolean isOrderUnfin = StateDB.orderDAO.isOrderUnfinished( orderId ); 
	        
	        if( isOrderUnfin ) {
	        	
		        ((TextView) view.findViewById(R.id.txt_tickets_item_stopNo)).setBackgroundResource( R.drawable.status_icon_unfinished );
		        
	        } else {
	        	
		        // Only reached for orders that are not unfinished; the icon then depends on the
		        // bound status id.
		        OrderStatusUtil.setOrderStatusIcon(((TextView) view.findViewById(R.id.txt_tickets_item_stopNo)), orderStatusId);

	        }
	        
	        // Applying order type icons..
	        String orderTypeId = ((TextView) view.findViewById(R.id.txt_tickets_item_order_type_id)).getText().toString();
	        
	        // With the urgency setting off, the urgency row is not touched and only the plain
	        // order-type icon is applied.
	        if( SharedPrefsUtils.OrgFeatureSettings.isUrgencyFactorSettingEnabled() ) {
	        	
		        String urgencyFactor = ((TextView) view.findViewById(R.id.txt_tickets_item_urg_factor_id)).getText().toString();
		        String factorName = ((TextView) view.findViewById(R.id.txt_tickets_item_urg_factor_name)).getText().toString();
		        
		        // A factor above -1 counts as assigned, so "0" shows the urgency row and "-1"
		        // hides it.
		        if( utils.parseInt(urgencyFactor) > -1 ) {
	        	
		        	((TableRow) view.findViewById(R.id.tablerow_tickets_item_urgency_factor)).setVisibility( View.VISIBLE );
		        	((TextView) view.findViewById(R.id.txt_tickets_item_urg_factor_name)).setText( urgencyFactor + " - " + factorName );
		        	
		        	// Low factors are highlighted: "1" or "2" gives red bold text, while "3" gives
		        	// the primary colour in the regular typeface.
		        	if( utils.parseInt(urgencyFactor) <= 2 ) {
		        	
		        		utils.formatTextViewColorAndTypeface((TextView) view.findViewById(R.id.txt_tickets_item_urg_factor_name), Color.RED, Typeface.DEFAULT_BOLD);
		        	
		        	} else {
		            	
		        		utils.formatTextViewColorAndTypeface((TextView) view.findViewById(R.id.txt_tickets_item_urg_factor_name), mCtx.getResources().getColor(R.color.colorPrimary), Typeface.DEFAULT );
		        	}
		            	
		            //Set the order type/urgency factor icon + color on list
		            UrgencyFactorIconUtil urgencyFactorIconUtil = new UrgencyFactorIconUtil(BaseActionBarActivity.baseActivity);
		            // The icon is looked up by both order type and factor, so the same factor can
		            // look different for each order type.
		            Drawable drawableObj = urgencyFactorIconUtil.getUrgencyFactorIconAndColorDrawable( utils.parseInt(orderTypeId), utils.parseInt(urgencyFactor) );
		        	// If the lookup gives no usable drawable (no icon record, or a failure logged
		        	// inside the util), the fixed order-type icon is used instead.
		        	if(!utils.isStringEmpty(drawableObj)) {
		        		((ImageView) view.findViewById(R.id.txt_tickets_item_order_type_status)).setImageDrawable(drawableObj);
		        	} else { //If no object found in DB, add default
		        		setOrderTypeIcon( view, orderTypeId );
		        	}
		        	
		        } else {
		        	
		        	((TableRow) view.findViewById(R.id.tablerow_tickets_item_urgency_factor)).setVisibility( View.GONE );
		        	
		        	//Set the default order type icon on the list
		        	setOrderTypeIcon(view, orderTypeId);
		        	
		        }
		        
	        } else {
	        	
	        	//Set the default order type icon on the list
	        	setOrderTypeIcon(view, orderTypeId);
	        	
	        }
	        
	        // Applying created date on list if not empty
	        String createdDate = ((TextView) view.findViewById(R.id.txt_tickets_item_created_date)).getText().toString();
	        
	        // The stored 24-hour, year-first timestamp is rewritten in month-first 12-hour form
	        // with an AM/PM marker; an empty date hides the whole row.
	        if( !utils.isStringEmpty(createdDate) ) {
	        	
	        	((TextView) view.findViewById(R.id.txt_tickets_item_created_date)).setText( DateTimeUtils.convertDateTimeYYYYmmDDToMMddYYYYStr(createdDate, "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy hh:mm:ss a")	 );
	        	((TableRow) view.findViewById(R.id.tablerow_tickets_item_created_date)).setVisibility( View.VISIBLE );
	        	
	        } else {
	        	
	        	((TableRow) view.findViewById(R.id.tablerow_tickets_item_created_date)).setVisibility( View.GONE );
	        	
	        }
	        
	        // Each flag is "1" when that action is done. A done action gets the finished icon and
	        // is shown, while any other value hides its status view.
	        TextView payStatFlagTxt     = (TextView) view.findViewById(R.id.txt_tickets_item_payment_flag);
	        TextView leakStatFlagTxt    = (TextView) view.findViewById(R.id.txt_tickets_item_leak_flag);
	        TextView pumpStatFlagTxt    = (TextView) view.findViewById(R.id.txt_tickets_item_pumpout_flag);
	        ((LinearLayout) view.findViewById(R.id.linlay_list_item_tickets_action_status_con)).setVisibility( View.GONE );
	        
	        // Payment Icon
	        if( payStatFlagTxt.getText().equals("1") ) {
	        	
	        	((TextView) view.findViewById(R.id.txt_list_item_ticket_payment_status)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.status_icon_finished_small, 0, 0, 0);
	        	((TextView) view.findViewById(R.id.txt_list_item_ticket_payment_status)).setVisibility( View.VISIBLE );
	        	((LinearLayout) view.findViewById(R.id.linlay_list_item_tickets_action_status_con)).setVisibility( View.VISIBLE );
	        	
	        }
	        else {
	        	
	        	((TextView) view.findViewById(R.id.txt_list_item_ticket_payment_status)).setVisibility( View.GONE );
	        	((TextView) view.findViewById(R.id.txt_list_item_ticket_payment_status)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.status_icon_open_small, 0, 0, 0);
	        	
	        }
	        
	        // Leak test
	        if( leakStatFlagTxt.getText().equals("1") ) {
	        	
	        	((TextView) view.findViewById(R.id.txt_list_item_ticket_leak_test_status)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.status_icon_finished_small, 0, 0, 0);
	        	((TextView) view.findViewById(R.id.txt_list_item_ticket_leak_test_status)).setVisibility( View.VISIBLE );
	        	((LinearLayout) view.findViewById(R.id.linlay_list_item_tickets_action_status_con)).setVisibility( View.VISIBLE );
	        	
	        }
	        else {
	        	
	        	((TextView) view.findViewById(R.id.txt_list_item_ticket_leak_test_status)).setVisibility( View.GONE );
	        	((TextView) view.findViewById(R.id.txt_list_item_ticket_leak_test_status)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.status_icon_open_small, 0, 0, 0);
	        	
	        }
	        
	        // Pumpout
	        if( pumpStatFlagTxt.getText().equals("1") ) {
	        	
	        	((TextView) view.findViewById(R.id.txt_list_item_ticket_pumpout_status)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.status_icon_finished_small, 0, 0, 0);
	        	((TextView) view.findViewById(R.id.txt_list_item_ticket_pumpout_status)).setVisibility( View.VISIBLE );
	        	((LinearLayout) view.findViewById(R.id.linlay_list_item_tickets_action_status_con)).setVisibility( View.VISIBLE );
	        	
	        }
	        else {
	        	
	        	((TextView) view.findViewById(R.id.txt_list_item_ticket_pumpout_status)).setVisibility( View.GONE );
	        	((TextView) view.findViewById(R.id.txt_list_item_ticket_pumpout_status)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.status_icon_open_small, 0, 0, 0);
	        	
	        }  
	        
	        // Newly assigned orders that are not completed yet get highlighted on the list
	        String intradayOrderStatusId = ((TextView) view.findViewById(R.id.txt_tickets_item_intraday_order_status)).getText().toString(); 
	        // Both conditions must hold: a newly assigned intraday status and an order status that
	        // is not completed. A completed order loses the highlight even if it is newly
	        // assigned.
	        if ( IntradayOrderStatusTypeUtil.isOrderNewlyAssigned(utils.parseInt(intradayOrderStatusId)) && !OrderStatusUtil.isOrderCompleted(orderStatusId) ) {
	        	
	        	((TextView) view.findViewById(R.id.txt_tickets_item_intraday_order_status)).setText( IntradayOrderStatusTypeUtil.getIntradayOrderStatusLabel(intradayOrderStatusId) );
	        	((TextView) view.findViewById(R.id.txt_tickets_item_intraday_order_status)).setVisibility( View.VISIBLE );
	        	// The yellow background marks the whole row, not only the label.
	        	view.setBackgroundColor( Color.YELLOW );
	        	
	        } else {
	        	
	        	((TextView) view.findViewById(R.id.txt_tickets_item_intraday_order_status)).setVisibility( View.GONE );
	        	// The background is reset explicitly because list rows are recycled; without this,
	        	// a reused row would keep the previous item's yellow.
	        	view.setBackgroundColor( Color.TRANSPARENT );
	        	
	        }  
	        
	        // Branch gets displayed only if there is a branch name
	        String branchName = ((TextView) view.findViewById(R.id.txt_tickets_item_branch_name)).getText().toString();
	        // Only the row's visibility changes here; the name text itself was already bound by
	        // the base adapter.
	        if(!utils.isStringEmpty(branchName)) {
	        	
	        	((TableRow) view.findViewById(R.id.tablerow_tickets_item_branch)).setVisibility( View.VISIBLE );
	        	
	        } else {
	        	
	        	((TableRow) view.findViewById(R.id.tablerow_tickets_item_branch)).setVisibility( View.GONE );
	        	
	        }
	        
        } catch( Exception ex ) {
        	
        	// Errors are only logged, and the view is still returned with whatever styling was
        	// applied before the failure.
        	Log.e("DDPro", ex.getMessage(), ex);
        	
        }

        return view;
        
    }

	/**
	 * Sets the fixed icon for the order types "1", "2" and "3" and clears the image for any other
	 * value. A null id makes the string switch throw, which is caught and logged, so the image
	 * keeps its old content.
	 */
	private void setOrderTypeIcon(View view, String orderTypeId) {
		try {
        	// Set the default order type icon to the order list
        	switch( orderTypeId ) {
        		case "1":
        			((ImageView) view.findViewById(R.id.txt_tickets_item_order_type_status)).setImageResource(R.drawable.tickets_phone_icon);
        			break;
        		case "2":
        			((ImageView) view.findViewById(R.id.txt_tickets_item_order_type_status)).setImageResource(R.drawable.tickets_automatic_icon);
        			break;
        		case "3":
        			((ImageView) view.findViewById(R.id.txt_tickets_item_order_type_status)).setImageResource(R.drawable.tickets_calendar_icon);
        			break;
				default:
		        	((ImageView) view.findViewById(R.id.txt_tickets_item_order_type_status)).setImageResource(0);
		        	break;
        	}
		}catch( Exception ex ) {
        	Log.e("DDPro", ex.getMessage(), ex);
        }
	}
	
}
