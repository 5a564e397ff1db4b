/*
 * Renders a printable cylinder exchange document from the hosting PrintCommonActivity's document
 * object. It shows the comments and a read-only list with one row per exchanged cylinder. When the
 * organisation's cylinder pricing feature is on, it also fills the subtotal, tax and total, and
 * adds up to two fee rows to the end of the list. Each row is a map of four string keys that a
 * SimpleAdapter binds to the list item's text views. Any exception is logged and the view is
 * returned as far as it was filled. Each time the fragment starts, it asks the host activity to
 * confirm printing.
 */
package solvavia.vertrax.com.solvavia.print.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.print.PrintCommonActivity;
import solvavia.vertrax.com.solvavia.print.model.PrintCylinderExObj;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.ArrayList;
import java.util.HashMap;

public class PrintCylinderExchangeFragment extends Fragment{
    View view;
    /**
     * Document to render, set from the host activity in onCreateView; it is null before that runs.
     */
    PrintCylinderExObj printCylindersObj;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated before the try block, so the layout is still returned if filling it throws.
        view = inflater.inflate(R.layout.fragment_print_cylinder_exchange, container, false);

        try{

            //Get print cylinder exchange details
            printCylindersObj = (PrintCylinderExObj)((PrintCommonActivity)getActivity()).getPrintDocumentObj();

            // The list is disabled so its rows cannot be tapped; it only displays data.
            final ListView exchangesLst = (ListView)view.findViewById(R.id.lst_print_cylinder);
            exchangesLst.setEnabled(false);

            //Build view
            final TextView commentsTxt = (TextView)view.findViewById(R.id.txt_print_cylinder_comments);
            commentsTxt.setText(printCylindersObj.getComments());

            // One map per list row; the keys must match the from-array given to the SimpleAdapter
            // below, including "cyl ppu" with its space, or that column binds as blank.
            final ArrayList<HashMap<String, String>> cylinderExchangeListMaps = new ArrayList<HashMap<String, String>>();

            // Rows keep the order of the exchange list; an empty exchange list gives no cylinder
            // rows, though fee rows may still be added below.
            for (int i = 0; i < printCylindersObj.getCylinderExchangeList().size(); i++) {

                HashMap<String, String> cylinderItemMap = new HashMap<String, String>();
                cylinderItemMap.put("pickup_qty", printCylindersObj.getCylinderExchangeList().get(i).getPickUpQty());
                cylinderItemMap.put("dropoff_qty", printCylindersObj.getCylinderExchangeList().get(i).getDropOffQty());
                cylinderItemMap.put("cyl_prod_desc", printCylindersObj.getCylinderExchangeList().get(i).getProductDesc());
                cylinderItemMap.put("cyl ppu", printCylindersObj.getCylinderExchangeList().get(i).getPricePerUnit());

                cylinderExchangeListMaps.add(cylinderItemMap);
            }

            // The pricing flag decides both whether the totals are filled and whether fee rows
            // join the list; when it is off, the price-per-unit header and the totals table are
            // hidden, but each cylinder map still carries its "cyl ppu" value.
            if(SharedPrefsUtils.OrgFeatureSettings.isCylinderExchangePricingEnabled()){
                final TextView subTotalTxt = (TextView) view.findViewById(R.id.txt_print_cylinder_subtotal);
                subTotalTxt.setText(printCylindersObj.getSubTotal());

                final TextView taxTxt = (TextView) view.findViewById(R.id.txt_print_cylinder_tax_total);
                taxTxt.setText(printCylindersObj.getTotalTax());

                final TextView totalTxt = (TextView) view.findViewById(R.id.txt_print_cylinder_total_amt);
                totalTxt.setText(printCylindersObj.getTotalAmount());

                // A fee row is added only when its description is non-empty per
                // utils.isStringEmpty; its quantities are blank strings and the fee amount goes in
                // the price column. Example: with three exchanges and both fee descriptions set,
                // the list has five rows, with the fees last.
                if(!utils.isStringEmpty(printCylindersObj.getFee1ProductDesc())){
                    final HashMap<String, String> cylinderItemMapForFee1 = new HashMap<String, String>();
                    cylinderItemMapForFee1.put("pickup_qty", "");
                    cylinderItemMapForFee1.put("dropoff_qty", "");
                    cylinderItemMapForFee1.put("cyl_prod_desc", printCylindersObj.getFee1ProductDesc());
                    cylinderItemMapForFee1.put("cyl ppu", printCylindersObj.getFee1Amount());

                    cylinderExchangeListMaps.add(cylinderItemMapForFee1);
                }

                // The second fee is checked on its own, so fee 2 can appear without fee 1.
                if(!utils.isStringEmpty(printCylindersObj.getFee2ProductDesc())){
                    final HashMap<String, String> cylinderItemMapForFee2 = new HashMap<String, String>();
                    cylinderItemMapForFee2.put("pickup_qty", "");
                    cylinderItemMapForFee2.put("dropoff_qty", "");
                    cylinderItemMapForFee2.put("cyl_prod_desc", printCylindersObj.getFee2ProductDesc());
                    cylinderItemMapForFee2.put("cyl ppu", printCylindersObj.getFee2Amount());

                    cylinderExchangeListMaps.add(cylinderItemMapForFee2);
                }

            }
            else {
                ((TextView) view.findViewById(R.id.txt_print_cylinder_ppu_label)).setVisibility(View.INVISIBLE);

                //Hide the entire sub-total, tax and total section
                ((TableLayout) view.findViewById(R.id.tbl_print_cylinder_pricing_table)).setVisibility(View.GONE);
            }

            // The from and to arrays pair up by position: description, pick-up quantity, drop-off
            // quantity, price per unit; rows are inflated with the application context.
            final SimpleAdapter cylinderExchangesAdap = new SimpleAdapter(getActivity()
                    .getApplicationContext(), cylinderExchangeListMaps,
                    R.layout.list_item_cylinder_exchange, new String[] {
                    "cyl_prod_desc", "pickup_qty", "dropoff_qty", "cyl ppu"},
                    new int[] {R.id.txt_list_item_cylinder_exchange_prod_name, R.id.txt_list_item_cylinder_exchange_pickup_qty,
                            R.id.txt_list_item_cylinder_exchange_dropoff_qty, R.id.txt_list_item_cylinder_exchange_ppu});
            exchangesLst.setAdapter(cylinderExchangesAdap);

        }
        catch(Exception e){
            // Any failure, for example a host that is not a PrintCommonActivity or a null
            // document, is logged here and leaves the rest of the view unfilled.
            Log.e("DDPro", e.getMessage(), e);
        }

        return view;
    }


    @Override
    public void onStart() {
        // Confirmation runs from onStart here, while the leak test, meter reading and pump out
        // fragments do it from onResume.
        super.onStart();

        ((PrintCommonActivity)getActivity()).printConfirm();
    }
}
