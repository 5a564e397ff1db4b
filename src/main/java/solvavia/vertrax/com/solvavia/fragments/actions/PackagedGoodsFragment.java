/*
 * Builds a packaged-goods screen that lists every order from the state database with its product
 * name and ordered quantity. The constructor loads the orders; onCreateView matches each one to a
 * product from the pricing database and binds the rows through PackagedGoodSimpleAdapter. A
 * reject-reason picker opens as soon as the view is created and again on every row tap, and the
 * add-product button opens a picker of product names. Choosing an item in either picker only
 * dismisses it.
 */
package solvavia.vertrax.com.solvavia.fragments.actions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.pricing.model.Product;
import solvavia.vertrax.com.solvavia.state.model.Order;
import solvavia.vertrax.com.solvavia.utility.view.DialogUtil;
import solvavia.vertrax.com.solvavia.utility.view.PackagedGoodSimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class PackagedGoodsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener{

    View view;
    ListView packagedGoodsListView;
    SimpleAdapter packagedGoodsAdap, rejectReasonCodesAdapter;

    ArrayList<Order> beginOrders;
    ArrayList<HashMap<String, String>> packageGoodListMaps = new ArrayList<HashMap<String, String>>();
    DialogUtil rejectReasonDialog;
    String[] rejectReasonsArray;

    public PackagedGoodsFragment(){
        // Orders are read when the fragment instance is built, so the list reflects the database
        // at that moment, not at each view creation.
        beginOrders = SolvaViaApp.stateDbConn.orderDAO.getAllOrders();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_action_package_good, container, false);

        Button addProductBtn = (Button)view.findViewById(R.id.btn_action_packaged_good_add_product);
        addProductBtn.setOnClickListener(this);

        packagedGoodsListView = (ListView)view.findViewById(R.id.lst_action_packaged_good_entries);
        packagedGoodsListView.setOnItemClickListener(this);

        //Acquire the list of products
        ArrayList<Product> products = SolvaViaApp.pricingDbConn.getSDProducts();
        HashMap<String, String> pkgGoodMap = new HashMap<String, String>();

        //Match the order product with the product info from the SD database.
        for(int i = 0; i < beginOrders.size(); i++){
            pkgGoodMap = new HashMap<String, String>();
            // The quantity is truncated to a whole number, so 2.7 is shown as "2".
            pkgGoodMap.put("ORD_QTY", String.valueOf((int) beginOrders.get(i).getQuantity()));
            // Each non-matching product writes "Generic" until a match overwrites it and stops the
            // loop. A match anywhere gives the real name, no match leaves "Generic", and an empty
            // product list leaves no PRODUCT key.
            for(Product product : products){
                //TODO: find the product to match the order product id. if it exists then find the product name matching the id.
                if(product.getId() == beginOrders.get(i).getProductId()){
                    pkgGoodMap.put("PRODUCT", product.getName());
                    break;
                }
                else{
                    pkgGoodMap.put("PRODUCT", "Generic");
                }
            }
            packageGoodListMaps.add(pkgGoodMap);
        }


        //Load the list adapter with listview data
        packagedGoodsAdap = new PackagedGoodSimpleAdapter(getActivity().getApplicationContext(), packageGoodListMaps, R.layout.list_item_packaged_good,new String[]{"PRODUCT", "ORD_QTY", "DEL_QTY"}, new int[]{R.id.txt_list_item_packaged_good_prod_name, R.id.txt_list_item_packaged_good_ord_qty, R.id.edt_list_item_packaged_good_del_qty}, getActivity());

        //Set the adapter to the listview.
        packagedGoodsListView.setAdapter(packagedGoodsAdap);
        packagedGoodsListView.deferNotifyDataSetChanged();

        //Load the reject qty reason codes.
        ArrayList<HashMap<String, String>> rejectReasonListMaps = new ArrayList<HashMap<String, String>>();
        // Four fixed code and reason pairs; they match the labels in rejectEntryPopUp, so a change
        // here needs the same change there.
        HashMap<String, String> rejectCodeReasonMap = new HashMap<String, String>();
        rejectCodeReasonMap.put("CODE", "001");
        rejectCodeReasonMap.put("REASON", "Damaged Goods");
        rejectReasonListMaps.add(rejectCodeReasonMap);

        HashMap<String, String> rejectCodeReasonMap1 = new HashMap<String, String>();
        rejectCodeReasonMap1.put("CODE", "002");
        rejectCodeReasonMap1.put("REASON", "Customer Declined");
        rejectReasonListMaps.add(rejectCodeReasonMap1);

        HashMap<String, String> rejectCodeReasonMap2 = new HashMap<String, String>();
        rejectCodeReasonMap2.put("CODE", "003");
        rejectCodeReasonMap2.put("REASON", "Wrong product");
        rejectReasonListMaps.add(rejectCodeReasonMap2);

        HashMap<String, String> rejectCodeReasonMap3 = new HashMap<String, String>();
        rejectCodeReasonMap3.put("CODE", "004");
        rejectCodeReasonMap3.put("REASON", "Other");
        rejectReasonListMaps.add(rejectCodeReasonMap3);

        // simple_list_item_2 shows the code on its first line and the reason on its second.
        rejectReasonCodesAdapter = new SimpleAdapter(getActivity().getApplicationContext(), rejectReasonListMaps, android.R.layout.simple_list_item_2, new String[]{"CODE", "REASON"}, new int[]{android.R.id.text1, android.R.id.text2});

        rejectReasonDialog = new DialogUtil(getActivity(), "SELECT REJECT REASON", "Please select the reason for the rejected qty of 3 for product: DURON SHP 15W-40 FUT A DECANTE", DialogUtil.DialogButtonStyle.ListViewSelect, rejectReasonCodesAdapter, null);

        // The reject picker appears immediately, before any row is tapped.
        rejectEntryPopUp();
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.btn_action_packaged_good_add_product:
                addProductToTicketPopUp();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Every row opens the same picker; the tapped position is not used.
        rejectEntryPopUp();
    }

    private void rejectEntryPopUp() {
        try{
            // Each label joins the code and the reason, for example "001 - Damaged Goods".
            rejectReasonsArray = new String[] { "001 - Damaged Goods", "002 - Customer Declined", "003 - Wrong product", "004 - Other"};

            AlertDialog.Builder b = new AlertDialog.Builder(getActivity());

            b.setTitle("SELECT REJECT REASON");
            b.setItems(rejectReasonsArray, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }

            }).show();
        }catch(Exception e){
        }
    }

    private void addProductToTicketPopUp() {
        try{
            //Get the products.
            ArrayList<Product> products = SolvaViaApp.pricingDbConn.getSDProducts();
            HashMap<String, String> productNames = new HashMap<String, String>();

            //Add the products to a list.
            for(Product product : products){
                // Keyed by name, so products that share a name collapse to one entry and the last
                // id wins.
                productNames.put(product.getName(), String.valueOf(product.getId()));
            }

            // HashMap key order is unspecified, so the picker's order need not follow the product
            // list.
            ArrayList<String> myNodeList = new ArrayList<String>(productNames.keySet());
            String[] addProductArray = new String[myNodeList.size()];
            addProductArray = myNodeList.toArray(addProductArray);


            AlertDialog.Builder b = new AlertDialog.Builder(getActivity());

            b.setTitle("SELECT PRODUCT TO ADD");
            b.setItems(addProductArray, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();

                }

            }).show();
        }catch(Exception e){
            // Any failure while loading or showing the products ends here with a short toast.
            Toast.makeText(getActivity(), "Unable to load products", Toast.LENGTH_SHORT).show();
        }
    }


}
