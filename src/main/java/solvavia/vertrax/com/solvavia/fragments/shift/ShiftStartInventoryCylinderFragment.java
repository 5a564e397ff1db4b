/*
 * Lets the driver build a list of cylinder products with quantities and save it as the cylinder
 * inventory. The spinner holds a prompt at index 0 followed by the products, so spinner position p
 * refers to products[p-1]. Add validates the fields and appends a row map, keyed by
 * CYL_PROD_MAP_FIELDS, to cylinderProdsListMaps, which a SimpleAdapter displays. Save sends the
 * rows to cylinderInventoryDAO, queues a Dispatch message and navigates according to the host
 * activity, found by matching its class name against HomeActivity or
 * ShiftInventoryCylinderActivity. Inside HomeActivity, an inventory that already exists locks the
 * entry controls.
 */
package solvavia.vertrax.com.solvavia.fragments.shift;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.BaseActionBarActivity;
import solvavia.vertrax.com.solvavia.activities.HomeActivity;
import solvavia.vertrax.com.solvavia.activities.ShiftInventoryCylinderActivity;
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.fragments.actions.CylinderExchangeFragment;
import solvavia.vertrax.com.solvavia.pricing.model.Product;
import solvavia.vertrax.com.solvavia.service.ServerComAPI;
import solvavia.vertrax.com.solvavia.state.model.CylinderInventory;
import solvavia.vertrax.com.solvavia.utility.view.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ShiftStartInventoryCylinderFragment extends Fragment implements
        View.OnClickListener, AdapterView.OnItemSelectedListener{

	View view;
	ListView cylShiftProdsLst;
	EditText startQtyEdt;
	Spinner cylProductsSpn;
	Button addProductBtn, clearBtn, saveBtn, cancelBtn;
	
	/**
	 * Products in spinner order, offset by one because of the prompt entry at spinner index 0.
	 */
	ArrayList<Product> products;   
	/**
	 * Inventory already saved, loaded in initializeProducts; Save reads its size to decide what to
	 * do when no new rows were added.
	 */
	ArrayList<CylinderInventory> cylinderInventorys;
	///creat an array list to store the temp item
    ArrayList<HashMap<String, String>> cylinderProdsListMaps;
    /**
     * Shows each row's product name and start quantity; every change to cylinderProdsListMaps must
     * be followed by notifyDataSetChanged for the list to redraw.
     */
    SimpleAdapter cylinderProdsAdap;
    
    /**
     * Raw spinner position, where 0 is the prompt; validation rejects 0 and any value of 1 or more
     * is used as products index minus one.
     */
    int selectedCylinderProductPosition = 0;
    
    //------------Class which gives the cylinder product map keys
 	public class CYL_PROD_MAP_FIELDS 
 	{
 		/**
 		 * Keys of each row map; new rows always get pickup and drop-off set to "0" and an end
 		 * quantity equal to the start quantity.
 		 */
 		public static final String CYL_PROD_ID  = "cyl_prod";
 		public static final String CYL_PROD_NAME  = "cyl_prod_desc";
 		public static final String CYL_START_QTY  = "start_qty";
 		public static final String CYL_END_QTY  = "end_qty";
 		public static final String CYL_PICKUPQTY  = "pickup_qty";
 		public static final String CYL_DROPOFFQTY  = "dropoff_qty";
 	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_shift_cylinder_exchange_inventory_entry, container, false);
		
		cylShiftProdsLst = (ListView) view.findViewById(R.id.lst_shift_start_cylinder_exchanges);
		startQtyEdt = (EditText) view.findViewById(R.id.edt_shift_start_cylinder_start_qty);
		cylProductsSpn = (Spinner) view.findViewById(R.id.spn_shift_start_cylinder_products);
		cylProductsSpn.setOnItemSelectedListener(this);
		addProductBtn = (Button) view.findViewById(R.id.btn_shift_start_cylinder_add_prod);
		addProductBtn.setOnClickListener(this);
		clearBtn = (Button) view.findViewById(R.id.btn_shift_start_cylinder_clear);
		clearBtn.setOnClickListener(this);
		saveBtn = (Button) view.findViewById(R.id.btn_shift_start_cylinder_save);
		saveBtn.setOnClickListener(this);
		cancelBtn = (Button) view.findViewById(R.id.btn_shift_start_cylinder_cancel);
		cancelBtn.setOnClickListener(this);
		
		///creating the list Adapter to capture the cylinder products
		cylinderProdsListMaps = new ArrayList<HashMap<String,String>>();
		
		///create the simple adapter to be able to map the data into the list
		cylinderProdsAdap = new SimpleAdapter(getActivity().getApplicationContext(), cylinderProdsListMaps,
				R.layout.list_item_shift_start_cylinder_exchange_prod,
				new String[] {CYL_PROD_MAP_FIELDS.CYL_PROD_NAME, CYL_PROD_MAP_FIELDS.CYL_START_QTY},
				new int[] {R.id.txt_list_item_cylinder_exchange_shift_start_prod, R.id.txt_list_item_cylinder_exchange_shift_start_start_qty});
		
		cylShiftProdsLst.setAdapter(cylinderProdsAdap);
		
		///initialize the products
		initializeProducts();
		
		return view;
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by view id; each of the four buttons has its own case.
		switch (v.getId()) {
		case R.id.btn_shift_start_cylinder_add_prod:{
			
			///check to make sure that the fields are validate
			if(isCylinderProductFieldsValid())
				addCylinderProductToList();
			
			break;
		}
		case R.id.btn_shift_start_cylinder_clear:{
			
			clearCylinderFields(true);
			
			break;
		}
		case R.id.btn_shift_start_cylinder_save:{
			
			///don't allow the driver to continue until he had entered the cylinder products
			if(cylinderProdsListMaps.size()>0){
				
				// All rows are saved in one call; navigation and the Dispatch message happen only
				// when it returns true, and a false result leaves the screen unchanged with no
				// message.
				boolean result = SolvaViaApp.stateDbConn.cylinderInventoryDAO.insertUpdateCylinderInventory(cylinderProdsListMaps);
				
				if(result){
					
					///check if we are calling from home
					if(getActivity().getClass().getName().contains(HomeActivity.class.getName())){
						///send a cylinder inventory log message
						ServerComAPI serverComAPI = new ServerComAPI(getActivity().getApplicationContext());
                        // From HomeActivity, the message lists each row with its start quantity;
                        // the start-shift checklist item is then marked done and the shortcuts
                        // fragment is loaded.
                        serverComAPI.insertMessageRequest("Dispatch", "",
                                String.format(getResources().getString(R.string.CYL_INV_Start_Shift_Cyl_Inventory_val),
                                        getCylinderQuantityInventoryMessage(getResources().getString(R.string.Start_Qty), CYL_PROD_MAP_FIELDS.CYL_START_QTY)), false);


                        ///make the start shift list item as completed
						((HomeActivity) getActivity()).setCheckListItemStatus(R.id.btn_home_start_shift, true);						
						((BaseActionBarActivity)getActivity()).loadFragment(R.id.fragment_container_home, new HomeShortCutsFragment());
						
						
					}else if(getActivity().getClass().getName().contains(ShiftInventoryCylinderActivity.class.getName())){
						///send a cylinder inventory log message
						ServerComAPI serverComAPI = new ServerComAPI(getActivity().getApplicationContext());
                        // From ShiftInventoryCylinderActivity, the message uses the end quantity
                        // under the Qty_Added label; because a new row's end quantity equals its
                        // start, entering 5 reports 5.
                        serverComAPI.insertMessageRequest("Dispatch", "",
                                String.format(getResources().getString(R.string.CYL_INV_Modify_Shift_Cyl_Inventory_val),
                                        getCylinderQuantityInventoryMessage(getResources().getString(R.string.Qty_Added), CYL_PROD_MAP_FIELDS.CYL_END_QTY)), false);

						((ShiftInventoryCylinderActivity)getActivity()).showInventoryView(true);
					}
				}
			}else{
                // With no new rows, HomeActivity quietly returns to the shortcuts if an inventory
                // already exists; otherwise, and always in the inventory activity, the driver gets
                // an alert to add a product.
                if(cylinderInventorys.size() > 0){
                    ///check if we are calling from home
                    if(getActivity().getClass().getName().contains(HomeActivity.class.getName())){
                        ((BaseActionBarActivity)getActivity()).loadFragment(R.id.fragment_container_home, new HomeShortCutsFragment());
                    }else if(getActivity().getClass().getName().contains(ShiftInventoryCylinderActivity.class.getName())){
                        DialogUtil dialogUtil = new DialogUtil(getActivity(),
                                getResources().getString(R.string.Alert_exclam),
                                getResources().getString(R.string.You_must_add_a_cylinder_product_into_the_inventory),
                                DialogUtil.DialogButtonStyle.ButtonOk, null);
                        dialogUtil.show();
                    }
                }else{
                    DialogUtil dialogUtil = new DialogUtil(getActivity(),
                            getResources().getString(R.string.Alert_exclam),
                            getResources().getString(R.string.You_must_add_a_cylinder_product_into_the_inventory),
                            DialogUtil.DialogButtonStyle.ButtonOk, null);
                    dialogUtil.show();
                }
            }
			break;
		}
		// Cancel leaves without saving, going back to the shortcuts or to the inventory view
		// depending on the host activity.
		case R.id.btn_shift_start_cylinder_cancel:{
			
			///check if we are calling from home
			if(getActivity().getClass().getName().contains(HomeActivity.class.getName())){
				((BaseActionBarActivity)getActivity()).loadFragment(R.id.fragment_container_home, new HomeShortCutsFragment());
			}else if(getActivity().getClass().getName().contains(ShiftInventoryCylinderActivity.class.getName())){
				((ShiftInventoryCylinderActivity)getActivity()).showInventoryView(true);
			}
			
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Stores the spinner position as is, including the prompt offset; addCylinderProductToList
		// subtracts one.
		selectedCylinderProductPosition = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Loads products into the spinner and the saved inventory into cylinderInventorys, and locks
	 * data entry in HomeActivity when an inventory already exists.
	 */
	private void initializeProducts(){
		try {
			///get all the products
			products = SolvaViaApp.pricingDbConn.getSDProducts();
			
			// With no products the spinner gets no adapter, the position stays 0, and every Add
			// fails the cylinder-type check.
			if(products.size()>0){
				
				///caseate an array for the list of cylinder products
				String[] cylinderProdsArray = new String[products.size()+1];
				///set position zero to be the title
				cylinderProdsArray[0] = getResources().getString(R.string.Please_select_a_cylinder_product);
				
				for(int i=0;i<products.size();i++)
					///set the array item
					cylinderProdsArray[i+1] = CylinderExchangeFragment.formatCylinderProdItem(products.get(i));
					
				
				///create an array adapter
				ArrayAdapter<String> cylinderProdAdap = new ArrayAdapter<String>(getActivity(), 
						R.layout.support_simple_spinner_dropdown_item, cylinderProdsArray);
				
				cylProductsSpn.setAdapter(cylinderProdAdap);
				// Selects the first real product, so a driver who only types a quantity can add a
				// row without opening the spinner.
				cylProductsSpn.setSelection(1);
			}
            ///get the cylinder inventory list
            cylinderInventorys = SolvaViaApp.stateDbConn.cylinderInventoryDAO.getCylinderInventoryList();

            // Only Add, Clear, the quantity field and Save are disabled; Cancel stays enabled so
            // the driver can leave.
            if(getActivity().getClass().getName().contains(HomeActivity.class.getName()) && cylinderInventorys.size()>0){

                ///disable the entry fields and buttons
                addProductBtn.setEnabled(false);
                clearBtn.setEnabled(false);
                startQtyEdt.setEnabled(false);
                saveBtn.setEnabled(false);
            }

        } catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}
	
	/**
	 * The quantity is checked first and the product second, so only one toast appears per attempt;
	 * the quantity must be non-empty after trimming, but its number format is not checked here.
	 */
	private boolean isCylinderProductFieldsValid(){
		boolean rtnFlag = true;
		
		String startQty = startQtyEdt.getText().toString().trim();
		///check the fields
		if(startQty.length() > 0)
		{
			if(selectedCylinderProductPosition <= 0)
			{
				((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Must_select_cylinder_type));
				rtnFlag = false;
			}
		}else{
			((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Must_enter_a_start_qty));
			///set the focus to the field
			startQtyEdt.requestFocus();
			rtnFlag = false;
		}
		
		return rtnFlag;
	}

	/**
	 * Builds one row from the current fields; the same product can be added more than once and
	 * gives separate rows.
	 */
	private void addCylinderProductToList(){
		//set all the information to the hash-map and add item to list
		try {
			
			HashMap<String, String> cylinderItemMap = new HashMap<String, String>();
			
			cylinderItemMap.put(CYL_PROD_MAP_FIELDS.CYL_START_QTY, startQtyEdt.getText().toString().trim());
			// The end quantity starts equal to the start quantity, which is what the Qty_Added
			// message on save reports.
			cylinderItemMap.put(CYL_PROD_MAP_FIELDS.CYL_END_QTY, startQtyEdt.getText().toString().trim());
			cylinderItemMap.put(CYL_PROD_MAP_FIELDS.CYL_PROD_ID, String.valueOf(products.get(selectedCylinderProductPosition-1).getId()));
			cylinderItemMap.put(CYL_PROD_MAP_FIELDS.CYL_PROD_NAME, products.get(selectedCylinderProductPosition-1).getName());
			cylinderItemMap.put(CYL_PROD_MAP_FIELDS.CYL_PICKUPQTY, "0");
			cylinderItemMap.put(CYL_PROD_MAP_FIELDS.CYL_DROPOFFQTY, "0");
			
			///add map item to list containing items
			cylinderProdsListMaps.add(cylinderItemMap);
			
			///check for update in the list view and update the adapter
			cylinderProdsAdap.notifyDataSetChanged();

			///clear the fields
			clearCylinderFields(false);
			
		} catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
            ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Failed_process_payment_details));
        }
		
	}
	
	/**
	 * Always empties the quantity and moves the spinner back to the prompt (position 0); the added
	 * rows are removed only when resetCylinderExchanges is true, as with the Clear button, and not
	 * after an Add.
	 */
	private void clearCylinderFields(boolean resetCylinderExchanges){
		startQtyEdt.setText("");
		selectedCylinderProductPosition = 0;
		cylProductsSpn.setSelection(selectedCylinderProductPosition);

		///clear the list of added products
		if (resetCylinderExchanges) {
			cylinderProdsListMaps.clear();
			cylinderProdsAdap.notifyDataSetChanged();
		}
	}
	
	/**
	 * Joins one segment per row, e.g. two rows give "| <Product_colon> A, <label>: 3|
	 * <Product_colon> B, <label>: 2", with the quantity read under qtyAmtKeyRef; an empty list
	 * gives an empty string.
	 */
	private String getCylinderQuantityInventoryMessage(String qtyTypeTxt, String qtyAmtKeyRef){
		String msg = "";
		try {
			
			for(int i = 0; i< cylinderProdsListMaps.size(); i++)
			{
				msg += "| " + getResources().getString(R.string.Product_colon)+ " " + cylinderProdsListMaps.get(i).get(CYL_PROD_MAP_FIELDS.CYL_PROD_NAME);
				msg += ", "+qtyTypeTxt+": " + cylinderProdsListMaps.get(i).get(qtyAmtKeyRef);
			}

		} catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
		return msg;
	}
	
}///end of ShiftStartInventoryCylinderFragment
