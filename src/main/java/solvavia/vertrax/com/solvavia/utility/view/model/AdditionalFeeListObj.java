/*
 * Reads the additional fees from the pricing database and turns each into a string map for list
 * display. The same loop records a matching AddFeeTagObject per fee in a shared list, so the tag
 * at index i describes the map at index i. getAddFeeTagObjs returns that list, which holds entries
 * only after getFeesListMaps has run.
 */
package solvavia.vertrax.com.solvavia.utility.view.model;

import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.pricing.model.AdditionalFee;

import java.util.ArrayList;
import java.util.HashMap;

public class AdditionalFeeListObj {

    ArrayList<AddFeeTagObject> addFeeTagObjectList = new ArrayList<>();

    public ArrayList<HashMap<String, String>> getFeesListMaps()
    {
        ArrayList<HashMap<String, String>> additionalFeeListMaps = new ArrayList<>();
        try {
            ArrayList<AdditionalFee> additionalFeesList = SolvaViaApp.pricingDbConn.getAdditionalFees();
            for(int i = 0; i < additionalFeesList.size(); i++ ){
                HashMap<String, String> feeDataMap = new HashMap<String, String>();
                feeDataMap.put(FEE_ITEMS.PROD_CODE, additionalFeesList.get(i).getProductCode());
                feeDataMap.put(FEE_ITEMS.FEE_DESC, additionalFeesList.get(i).getDescription());
                // The fee is stored as text through String.valueOf, so 12.5 becomes "12.5".
                feeDataMap.put(FEE_ITEMS.FEE_AMT, String.valueOf(additionalFeesList.get(i).getFee()));
                additionalFeeListMaps.add(feeDataMap);
                // firstOrSecond is always 0 here, and position is the loop index.
                AddFeeTagObject addFeeTagObject=new AddFeeTagObject(0,i,additionalFeesList.get(i).getFee(), additionalFeesList.get(i).getProductCode(),additionalFeesList.get(i).getDescription());
                addFeeTagObjectList.add(addFeeTagObject);
            }
        }
        catch (Exception e)
        {
            // On any exception, the maps and tags built before the failure are kept and returned.
            Log.e("DDPro", e.getMessage(), e);
        }
        return additionalFeeListMaps;
    }

    public ArrayList<AddFeeTagObject> getAddFeeTagObjs() {
        return addFeeTagObjectList;
    }

    public class FEE_ITEMS
    {
        public static final String PROD_CODE = "prod_code";
        public static final String FEE_DESC = "descript";
        public static final String FEE_AMT = "amount";
    }
}
