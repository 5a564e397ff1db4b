/*
 * Turns a caller-supplied list of ReplacementTankTagObj entries into string maps and wraps them in
 * a ReplacementTankSimpleAdapter for a list row layout. The constructor keeps the given list, and
 * getListHM reads it again on each getAdapter call. The adapter also receives the activity and a
 * listener, both passed through unchanged.
 */
package solvavia.vertrax.com.solvavia.utility.view.model;

import android.app.Activity;
import android.util.Log;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.utility.view.DialogListViewListenerInterface;
import solvavia.vertrax.com.solvavia.utility.view.ReplacementTankSimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ReplacementTankListObj {

    Activity mActivity;
    /**
     * The constructor replaces this initial empty list with its argument, so the instance reads
     * the caller's list object directly and sees later changes to it.
     */
    ArrayList<ReplacementTankTagObj> mReplacementTankTagObjs = new ArrayList<ReplacementTankTagObj>();

    public ReplacementTankListObj(Activity activity,
                                  ArrayList<ReplacementTankTagObj> replacementTankTagObjs) {
        mActivity = activity;
        mReplacementTankTagObjs = replacementTankTagObjs;
    }

    private ArrayList<HashMap<String, String>> getListHM() {
        ArrayList<HashMap<String, String>> replaceTankListHM = new ArrayList<HashMap<String, String>>();
        try {
            for (int i = 0; i < mReplacementTankTagObjs.size(); i++) {
                HashMap<String, String> replacementTankHM = new HashMap<String, String>();
                // Numeric fields are converted with String.valueOf, so an int 3 becomes "3" while
                // a double 3.0 becomes "3.0".
                replacementTankHM.put(TANK_ITEM.DROP_QTY,
                        String.valueOf(mReplacementTankTagObjs.get(i).getDropOffQty()));
                replacementTankHM.put(TANK_ITEM.PROD_DESC, mReplacementTankTagObjs.get(i)
                        .getProductDescription());
                replacementTankHM.put(TANK_ITEM.PPU,
                        String.valueOf(mReplacementTankTagObjs.get(i).getPricePerUnit()));
                replacementTankHM.put(TANK_ITEM.PROD_CODE, mReplacementTankTagObjs.get(i)
                        .getProductCode());
                replaceTankListHM.add(replacementTankHM);
            }
        } catch (Exception e) {
            // An exception stops the loop, and the maps built so far are still handed to the
            // adapter.
            Log.e("DDPro", e.getMessage(), e);
        }
        return replaceTankListHM;
    }

    public ReplacementTankSimpleAdapter getAdapter(DialogListViewListenerInterface listener) {
        // Keys and view ids pair up by position: quantity, description, price per unit and product
        // code, in that order.
        ReplacementTankSimpleAdapter adapter = new ReplacementTankSimpleAdapter(
                mActivity.getApplicationContext(),
                getListHM(),
                R.layout.list_item_replacement_tank,
                new String[]{TANK_ITEM.DROP_QTY, TANK_ITEM.PROD_DESC, TANK_ITEM.PPU,
                        TANK_ITEM.PROD_CODE},
                new int[]{R.id.txt_list_item_replacement_tank_qty,
                        R.id.txt_list_item_replacement_tank_prod_desc,
                        R.id.edt_list_item_replacement_tank_ppu,
                        R.id.txt_list_item_replacement_tank_prod_code}, mActivity, listener);
        return adapter;
    }

    public class TANK_ITEM {
        public static final String DROP_QTY = "qty";
        public static final String PROD_DESC = "prod_desc";
        public static final String PPU = "ppu";
        public static final String PROD_CODE = "prod_code";
    }
}
