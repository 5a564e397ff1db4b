/*
 * Renders each messenger row through SimpleAdapter's normal field binding and then styles it by
 * sender. The sender text bound into the row is compared, ignoring case, with the user name from
 * SharedPrefsUtils.Driver. A match gets the right-aligned style and any other sender gets the
 * left-aligned style, both applied through MessengerListItemUtil.applyStyle. Any failure while
 * styling is logged, and the row is still returned.
 */
package solvavia.vertrax.com.solvavia.utility.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * Sets up the list items of the messenger list 
 * 
 * */
public class MessengerListSimpleAdapter extends SimpleAdapter{

	/**
	 * Kept so getView can reach the inflater service and pass a Context to applyStyle, which loads
	 * the background drawables from its resources.
	 */
	Context mCtx;
	
	public MessengerListSimpleAdapter(Context context, ArrayList<HashMap<String, String>> data, int itemId, String[] fields, int[] viewIds)
	{
		super(context, data,itemId, fields, viewIds);
		mCtx = context;
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{		
		// The parent call has already copied the map values into the row's views, so the sender
		// text read below is the bound value for this position.
		View itemView = super.getView(position, convertView, parent);
		
		try
		{
			
			if(itemView == null)
			{
				// Only reached if the parent returns no view; a row inflated here has no data
				// bound to it.
				LayoutInflater vi = (LayoutInflater)mCtx.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				itemView = vi.inflate(R.layout.list_item_message, null);				
			}		
			
			HashMap<String,String> listItemmessengerMap = (HashMap<String,String>)super.getItem(position);
			
			if(listItemmessengerMap != null)
			{			
				TextView listItemFrom = (TextView)itemView.findViewById(R.id.txt_list_item_messenger_from);
				// The style choice depends on this displayed text, so the sender field must be
				// among the fields mapped into txt_list_item_messenger_from.
				String    listItemFromStr     = listItemFrom.getText().toString();
				
				//Messages sent by the logged in user get the right style, all others the left style
				if(listItemFromStr.equalsIgnoreCase(SharedPrefsUtils.Driver.getUserName()))
				{
					MessengerListItemUtil.applyStyle(mCtx, itemView,  MessengerListItemUtil.RIGHT_STYLE, R.id.linlay_list_item_messenger_container); 
				}
				else
				{
					MessengerListItemUtil.applyStyle(mCtx,itemView, MessengerListItemUtil.LEFT_STYLE, R.id.linlay_list_item_messenger_container);
				}
			}
		}
		catch(Exception ex)
		{
            // A missing view or bad cast ends up here, and the row is returned with whatever style
            // it already had.
            Log.e("DDPro", ex.getMessage(), ex);
		}
		return itemView;
	}
}
