/*
 * Activity that loads a per-product summary of current and order quantities and shows each product
 * as a row in a ListView. It closes when OK is tapped. The rows are built from TruckTank objects
 * turned into string maps and bound through a plain SimpleAdapter.
 */
package solvavia.vertrax.com.solvavia.utility.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.state.model.TruckTank;

import java.util.ArrayList;
import java.util.HashMap;

public class AlertDialogInventoryListSummary extends Activity{
	
	TextView msgTv=null;
	ListView invenOrderQtyListView;
	Button okBtn=null;
	String message=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_box_inven_summary_listview);
		this.setTitle(this.getResources().getString(R.string.Alert_exclam));
		// The query runs synchronously through the app-wide state database connection while the
		// activity is being created.
		ArrayList<TruckTank> tankList = SolvaViaApp.stateDbConn.truckTanksDAO.getProductInventoryOrderQtySummary();
		ArrayList< HashMap<String ,String >> tankListMaps=new ArrayList<HashMap<String ,String >>();

		// Each tank becomes one row map, whose keys must match the from array given to the
		// adapter.
		for(int i=0; i<tankList.size(); i++){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("product", tankList.get(i).getProduct());
			map.put("current_qty", tankList.get(i).getCurrentQty());
			map.put("qty", tankList.get(i).getOrderQty());
			tankListMaps.add(map);
		}
		invenOrderQtyListView = (ListView) findViewById(R.id.lst_alert_box_listview);
		// The from keys and to view ids pair up by index: product goes to the name view,
		// current_qty to the current-quantity view, and qty to the order-quantity view.
		SimpleAdapter ordersHistListAdap = new SimpleAdapter(getApplicationContext(), tankListMaps, R.layout.list_item_prod_inven_summary,
				new String[] { "product", "current_qty", "qty" },
				new int[] { R.id.txt_inven_ord_prod_list_item_prod_name, R.id.txt_inven_ord_prod_list_item_cur_qty, R.id.txt_inven_ord_prod_list_item_ord_qty});
		invenOrderQtyListView.setAdapter(ordersHistListAdap);
		
		okBtn=(Button) findViewById(R.id.button_alert_box_listview_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the summary without returning a result.
				AlertDialogInventoryListSummary.this.finish();
			}
		});
			
	}

}
