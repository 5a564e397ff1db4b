/*
 * Renders packaged-good rows and then derives a status from the bound quantities. The ordered and
 * delivered values are read back from the row's text views and parsed with utils.parseInt. An
 * order of zero or less clears the status icon and disables the delivered-quantity field. A
 * delivered quantity below the ordered quantity shows the reject icon, and anything else shows the
 * accept icon.
 */
package solvavia.vertrax.com.solvavia.utility.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * Sets up the list items of the packaged goods 
 * 
 * */
public class PackagedGoodSimpleAdapter extends SimpleAdapter {

	Context mCtx;
	
	public PackagedGoodSimpleAdapter(Context context, ArrayList<HashMap<String, String>> pckGoodsListMap, int itemLayoutResourceId, String[] fromVal, int[] toVal, Activity activity)
	{
		super(context, pckGoodsListMap, itemLayoutResourceId, fromVal, toVal);
		mCtx = context;
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
	
		View itemView = super.getView(position, convertView, parent);
		
		try
		{
			if(itemView == null)
			{
				LayoutInflater vi = (LayoutInflater)mCtx.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				itemView = vi.inflate(R.layout.list_item_additional_fee, null);
			}
			
			EditText edtDelQty = (EditText)itemView.findViewById(R.id.edt_list_item_packaged_good_del_qty);
			// convertView can be a recycled row that was disabled by the zero-order branch, so
			// focus and enabled state are reset on every bind before the checks run.
			edtDelQty.setFocusableInTouchMode(true);
			edtDelQty.setEnabled(true);
			
			// Both quantities come from the text bound by SimpleAdapter, so the fields mapped in
			// fromVal and toVal must fill these two views.
			Integer ordQty = utils.parseInt(((TextView)itemView.findViewById(R.id.txt_list_item_packaged_good_ord_qty)).getText().toString());
			Integer delQty = utils.parseInt(edtDelQty.getText().toString());
			
			// Ordered 0 gives no icon and a locked field. Ordered 5 with 3 delivered shows reject.
			// Ordered 5 with 5 or 7 delivered shows accept.
			if(ordQty <= 0)
			{
				((ImageView)itemView.findViewById(R.id.img_list_item_packaged_good_status)).setImageResource(0);
				edtDelQty.setEnabled(false);
			}
			else if(delQty < ordQty)
			{
				((ImageView)itemView.findViewById(R.id.img_list_item_packaged_good_status)).setImageResource(R.drawable.reject_icon);
			}
			else
			{
				((ImageView)itemView.findViewById(R.id.img_list_item_packaged_good_status)).setImageResource(R.drawable.accept_icon);
			}
		}
		catch(Exception ex)
		{
			// A failure here, for example during parsing, leaves the icon and field as they were
			// before this bind.
			Log.e("DDPro", ex.getMessage(), ex);
		}
		return itemView;
	}
}
