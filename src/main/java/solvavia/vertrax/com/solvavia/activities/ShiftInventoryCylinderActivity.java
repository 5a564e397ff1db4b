/*
 * Shows the shift's cylinder inventory as a list with one row per product, giving its start, end,
 * pickup, dropoff and reload quantities, and lets the user swap the reload button for a reload
 * fragment. onCreate inflates the layout, fills the list from the inventory DAO and prepares one
 * fragment instance; the reload button calls showInventoryView(false) to display that fragment.
 * showInventoryView(true) removes it, swaps in a fresh instance, restores the button and rebuilds
 * the list from the database, so both paths depend on onCreate having set the button and fragment
 * first.
 */
package solvavia.vertrax.com.solvavia.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.fragments.shift.ShiftStartInventoryCylinderFragment;
import solvavia.vertrax.com.solvavia.state.model.CylinderInventory;

import java.util.ArrayList;
import java.util.HashMap;

public class ShiftInventoryCylinderActivity extends BaseActionBarActivity implements View.OnClickListener {

    Button reloadBtn;
    ListView cylInventoryLst;
    /**
     * Keys shared by each row map and the adapter's from array; a key must sit at the same index
     * as its view id for the value to land in the right column.
     */
    public class CYLINDER_MAP_FIELDS {
        public static final String CYL_PRODUCT = "prod";
        public static final String CYL_START_QTY = "start";
        public static final String CYL_END_QTY = "end";
        public static final String CYL_PICKUP_QTY = "pickup_qty";
        public static final String CYL_DROPOFF_QTY = "dropoff_qty";
        public static final String CYL_RELOAD_QTY = "reload_qty";

    }
    SimpleAdapter cylinderExchangesAdap;
    /**
     * Replaced with a new list on every rebuild, so refreshing never appends duplicate rows.
     */
    ArrayList<HashMap<String, String>> cylinderInventoryListMaps;
    ShiftStartInventoryCylinderFragment shiftStartInventoryCylinderFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The child layout must be inflated before the findViewById calls below, or they would
            // find no views.
            inflateChildActivity(this, R.layout.activity_shift_inventory_cylinder);
            showMenuState(MENU_STATE.SHOW_HOME_MESG_SEAR);
            reloadBtn = (Button) findViewById(R.id.txt_inventory_cylinder_reload);
            reloadBtn.setOnClickListener(this);
            cylInventoryLst = (ListView) findViewById(R.id.lst_inventory_cylinder);
            getCylinderInventoryList();
            // Created here but only attached when the reload button is pressed.
            shiftStartInventoryCylinderFragment = new ShiftStartInventoryCylinderFragment();
        }catch (Exception e){
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    private void getCylinderInventoryList(){
        try {
            StateDB stateDbConn = SolvaViaApp.stateDbConn;
            ArrayList<CylinderInventory> cylinderInventoryList = StateDB.cylinderInventoryDAO.getCylinderInventoryList();
            cylinderInventoryListMaps = new ArrayList<HashMap<String, String>>();
            // Each inventory record becomes one map, so three products yield three list rows; an
            // empty list gives an empty ListView.
            for (int i = 0; i < cylinderInventoryList.size(); i++){
                HashMap<String, String> cylinderItemMap = new HashMap<String, String>();
                // Values go in as strings because the map is String to String, and SimpleAdapter
                // binds them to text views as they are.
                cylinderItemMap.put(CYLINDER_MAP_FIELDS.CYL_PRODUCT, cylinderInventoryList.get(i).getProductName());
                cylinderItemMap.put(CYLINDER_MAP_FIELDS.CYL_START_QTY, cylinderInventoryList.get(i).getBeginQty());
                cylinderItemMap.put(CYLINDER_MAP_FIELDS.CYL_END_QTY, cylinderInventoryList.get(i).getEndQty());
                cylinderItemMap.put(CYLINDER_MAP_FIELDS.CYL_PICKUP_QTY, cylinderInventoryList.get(i).getTotalPickupQty());
                cylinderItemMap.put(CYLINDER_MAP_FIELDS.CYL_DROPOFF_QTY, cylinderInventoryList.get(i).getTotalDropoffQty());
                cylinderItemMap.put(CYLINDER_MAP_FIELDS.CYL_RELOAD_QTY, cylinderInventoryList.get(i).getTotalReloadCylinders());
                cylinderInventoryListMaps.add(cylinderItemMap);
            }

            // SimpleAdapter pairs from[i] with to[i], so "start" fills the start-quantity view;
            // adding a column means changing both arrays and the row layout.
            cylinderExchangesAdap =  new SimpleAdapter(this,
                    cylinderInventoryListMaps, R.layout.list_item_shift_inventory_cylinder, new String[]{
                    CYLINDER_MAP_FIELDS.CYL_PRODUCT,CYLINDER_MAP_FIELDS.CYL_START_QTY, CYLINDER_MAP_FIELDS.CYL_END_QTY,
                    CYLINDER_MAP_FIELDS.CYL_PICKUP_QTY, CYLINDER_MAP_FIELDS.CYL_DROPOFF_QTY,
                    CYLINDER_MAP_FIELDS.CYL_RELOAD_QTY
            }, new int[]{
                R.id.txt_list_item_inven_cyl_prod, R.id.txt_list_item_inven_cyl_start_qty,R.id.txt_list_item_inven_cyl_end_qty,
                    R.id.txt_list_item_inven_cyl_tot_pickup, R.id.txt_list_item_inven_cyl_tot_dropoff,
                    R.id.txt_list_item_inven_cyl_tot_reloadqty
            });
            // A new adapter is set on each call, replacing the old one rather than notifying it.
            cylInventoryLst.setAdapter(cylinderExchangesAdap);
        }catch (Exception e){
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the reload button is handled; clicks from any other view fall through the switch
        // and do nothing.
        switch (v.getId()) {
            case R.id.txt_inventory_cylinder_reload:
                showInventoryView(false);
                break;
        }
    }

    // true: close the reload fragment and show the refreshed inventory list; false: open the reload fragment
    public void showInventoryView(boolean isShowInventoryView) {
        try {
            if (isShowInventoryView) {
                // The used fragment is removed and a new instance kept, so the next reload opens a
                // fresh fragment.
                removeFragment(shiftStartInventoryCylinderFragment);
                shiftStartInventoryCylinderFragment = new ShiftStartInventoryCylinderFragment();
                ((LinearLayout) findViewById(R.id.linlay_inventory_cylinder_frag_container)).setVisibility(View.GONE);
                reloadBtn.setVisibility(View.VISIBLE);
                // Reloads from the database so quantities changed in the fragment show in the
                // list.
                getCylinderInventoryList();
            } else {
                // Hiding the button while the fragment is open keeps it from being loaded a second
                // time.
                reloadBtn.setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.linlay_inventory_cylinder_frag_container)).setVisibility(View.VISIBLE);
                loadFragment(R.id.fragment_container_inventory_cylinder_modify, shiftStartInventoryCylinderFragment);
            }
        }catch (Exception e){
            Log.e("DDPro", e.getMessage(), e);
        }
    }
}
