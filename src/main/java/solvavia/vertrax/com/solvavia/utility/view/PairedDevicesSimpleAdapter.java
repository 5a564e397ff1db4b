/*
 * Binds the rows of the paired-devices list and wires each row's unpair button. After
 * SimpleAdapter fills the name and address views, those strings and the row position are packed
 * into a PairedDeviceObjTag stored on the button. The adapter itself is the click listener. It
 * forwards that tag to the listener supplied at construction, so the caller learns which device
 * was chosen without keeping references to the views.
 */
package solvavia.vertrax.com.solvavia.utility.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.utility.view.model.PairedDeviceObjTag;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * Sets up the list items of the paired devices list 
 * 
 * */
public class PairedDevicesSimpleAdapter extends SimpleAdapter implements View.OnClickListener{

	 PairedDevicesListListenerInterface mListener;
	
	public PairedDevicesSimpleAdapter(Context context, ArrayList<HashMap<String, String>> pairedDevicesList, int itemLayoutResourceId, String[] fromVal, int[] toVal, PairedDevicesListListenerInterface listenerInterface)
	{
		super(context, pairedDevicesList, itemLayoutResourceId, fromVal, toVal);
		mListener = listenerInterface;
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
	
		// The name and address read below are the values SimpleAdapter has just bound for this
		// position.
		View itemView = super.getView(position, convertView, parent);
		
		try
		{
			TextView txtDeviceName = (TextView)itemView.findViewById(R.id.txt_item_bluetooth_paired_device_name);
			String name = txtDeviceName.getText().toString();
			
			TextView txtDeviceAddress = (TextView)itemView.findViewById(R.id.txt_item_bluetooth_paired_device_address);
			String address = txtDeviceAddress.getText().toString();

			Button btnUnpair = (Button)itemView.findViewById(R.id.btn_item_bluetooth_paired_device_unpair_device);
			// The tag is rebuilt on every bind, so a recycled row's button carries the current
			// position's device and not the one it showed before.
			btnUnpair.setTag(new PairedDeviceObjTag(name, address, position));
			btnUnpair.setOnClickListener(this);
			

		}
		catch(Exception ex)
		{
			// If this fails, the button keeps any earlier tag and listener.
			Log.e("DDPro", ex.getMessage(), ex);
		}
		return itemView;
	}

	@Override
	public void onClick(View v) {
		// Only buttons tagged in getView reach this method, so the cast matches what was stored
		// there.
		mListener.onClickUpdate((PairedDeviceObjTag) v.getTag());		
	}
}
