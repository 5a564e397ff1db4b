/*
 * Presents the pricing database's products as a selectable list and handles assigning a product to
 * an account. getAdapter builds a SimpleAdapter over the maps made by getListHM. When the account
 * update fails, the static update method reuses that adapter in a selection dialog so the user can
 * pick another product through the supplied listener. On success it queues a dispatch message
 * describing the assignment instead.
 */
package solvavia.vertrax.com.solvavia.utility.view.model;

import android.app.Activity;
import android.util.Log;
import android.widget.SimpleAdapter;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.model.Product;
import solvavia.vertrax.com.solvavia.service.ServerComAPI;
import solvavia.vertrax.com.solvavia.utility.utils;
import solvavia.vertrax.com.solvavia.utility.view.DialogListViewListenerInterface;
import solvavia.vertrax.com.solvavia.utility.view.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductListObj {

    Activity mActivity;

    public ProductListObj(Activity activity) {
        mActivity = activity;
    }

    private ArrayList<HashMap<String, String>> getListHM() {
        ArrayList<HashMap<String, String>> productsListHM = new ArrayList<HashMap<String, String>>();
        try {
            ArrayList<Product> products = SolvaViaApp.pricingDbConn.getSDProducts();

            for (Product product : products) {
                HashMap<String, String> productHM = new HashMap<String, String>();

                // The id is turned into text because the maps hold only String values.
                productHM.put(PROD_ITEM.PROD_ID, String.valueOf(product.getId()));
                productHM.put(PROD_ITEM.PROD_CODE, product.getHostId());
                productHM.put(PROD_ITEM.PROD_DESC, product.getDescription());

                productsListHM.add(productHM);
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return productsListHM;
    }

    public SimpleAdapter getAdapter() {
        // The key array and the view id array pair up by position: id, code and description go to
        // the three text views in that order, so reordering one array without the other swaps the
        // shown fields.
        SimpleAdapter adapter = new SimpleAdapter(
                mActivity.getApplicationContext(),
                getListHM(),
                R.layout.list_item_product,
                new String[]{PROD_ITEM.PROD_ID, PROD_ITEM.PROD_CODE, PROD_ITEM.PROD_DESC},
                new int[]{R.id.txt_list_item_product_id, R.id.txt_list_item_product_code,
                        R.id.txt_list_item_product_desc});
        return adapter;
    }

    public static boolean updateAccountProductIdAndPricingProductCode(Activity activity,
                                                                      DialogListViewListenerInterface dialogListViewListener,
                                                                      String accountId, String orderId,
                                                                      int productId, String productCode) {
        boolean isSuccess = false;
        try {
            // The database result alone decides success; the message and the dialog below only
            // follow from it.
            isSuccess = SolvaViaApp.pricingDbConn.updateAccountProductIdAndPricingProductCode(accountId,
                    productId, productCode);
            if (isSuccess) {
                ServerComAPI serverComApi = new ServerComAPI(activity.getApplicationContext());

                // For account A1, invoice 7 and product code P, the message reads "Invoice Id: 7
                // Driver <driver name> assigned product code P to Account#: A1".
                serverComApi
                        .insertMessageRequest(
                                activity.getResources().getString(R.string.Dispatch),
                                "",
                                "Invoice Id: " + orderId + " Driver " + SharedPrefsUtils.Driver.getDriverName()
                                        + " assigned product code " + productCode + " to Account#: "
                                        + accountId, false);
            } else {
                // On failure, the user is told, then shown the product list so the listener can
                // retry with a valid choice.
                utils.showToastOnMainUIThread(activity, "Unable to update this account's product!");
                ProductListObj productListObj = new ProductListObj(activity);
                DialogUtil dialogUtil = new DialogUtil(activity, activity.getString(R.string.Alert_exclam),
                        "Please select a valid product for this account.",
                        DialogUtil.DialogButtonStyle.ListViewSelect, productListObj.getAdapter(),
                        dialogListViewListener);
                dialogUtil.show();
            }
        } catch (Exception e) {
            // If the update itself throws, false is returned; if the update succeeded and the
            // message step throws, true is still returned.
            Log.e("DDPro", e.getMessage(), e);
        }
        return isSuccess;
    }

    /**
     * Map keys shared by getListHM and getAdapter; they are compile-time constants, which lets
     * them sit in this non-static inner class.
     */
    public class PROD_ITEM {
        public static final String PROD_ID = "prod_id";
        public static final String PROD_CODE = "prod_code";
        public static final String PROD_DESC = "prod_desc";
    }
}
