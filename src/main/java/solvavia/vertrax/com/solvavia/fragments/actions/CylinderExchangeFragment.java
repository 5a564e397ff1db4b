/*
 * Records cylinder exchanges for one order: pick-up and drop-off counts per product. It prices
 * each entry, saves the entries, prints a document and finishes the order action. A background
 * task loads any saved exchanges, the exchange product list, the replacement products and the
 * completion flags, then sets up the spinner, buttons and fee rows. The add button checks the
 * fields, confirming mismatched quantities or products missing from inventory through dialogs,
 * then builds a priced CylinderExchange with its ActionInvoice in the shared cylinderExchanges
 * list, merging entries that share a product code. Print saves the records and pending action
 * flags and opens the print activity. Its result leads to the signature check, the optional
 * geocode capture and finishAction, which updates inventory, sends the server request, marks the
 * actions done, sets the order status and raises alerts.
 */
package solvavia.vertrax.com.solvavia.fragments.actions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.BaseActionBarActivity;
import solvavia.vertrax.com.solvavia.activities.MainActionActivity;
import solvavia.vertrax.com.solvavia.alerts.AlertsUtil;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.logic.MainPricing;
import solvavia.vertrax.com.solvavia.pricing.logic.PricingParams;
import solvavia.vertrax.com.solvavia.pricing.model.CustomerDetailsObj;
import solvavia.vertrax.com.solvavia.pricing.model.Product;
import solvavia.vertrax.com.solvavia.print.PrintCommonActivity;
import solvavia.vertrax.com.solvavia.print.model.PrintCylinderExObj;
import solvavia.vertrax.com.solvavia.print.util.PrintObjUtil;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateUtil;
import solvavia.vertrax.com.solvavia.service.ServerComAPI;
import solvavia.vertrax.com.solvavia.service.model.TrackingPing;
import solvavia.vertrax.com.solvavia.state.model.ActionInvoice;
import solvavia.vertrax.com.solvavia.state.model.CylinderExchange;
import solvavia.vertrax.com.solvavia.state.model.CylinderInventory;
import solvavia.vertrax.com.solvavia.state.model.DeliveryException;
import solvavia.vertrax.com.solvavia.state.model.Order;
import solvavia.vertrax.com.solvavia.state.model.SAccount;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.SDOrderUtil;
import solvavia.vertrax.com.solvavia.utility.type.ActionTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.OrderStatusUtil;
import solvavia.vertrax.com.solvavia.utility.utils;
import solvavia.vertrax.com.solvavia.utility.view.DialogListViewListenerInterface;
import solvavia.vertrax.com.solvavia.utility.view.DialogListenerInterface;
import solvavia.vertrax.com.solvavia.utility.view.DialogUtil;
import solvavia.vertrax.com.solvavia.utility.view.model.ReplacementTankListObj;
import solvavia.vertrax.com.solvavia.utility.view.model.ReplacementTankTagObj;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Expects its host to be a MainActionActivity, because onCreateView and most handlers cast
 * getActivity() to it. It handles its own button clicks, spinner selection, and editor actions on
 * the drop-off quantity and second-fee fields.
 */
public class CylinderExchangeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener {

    /**
     * Loads the order's data off the main thread. doInBackground writes fragment fields
     * (cylinderExchanges, customerDetailsObj, cylExchangeProducts,
     * productIdIndexAssignedToAccount, cylReplacementVtxProducts) and its own fields.
     * onPostExecute then applies them to the views on the main thread.
     */
    class GetCylinderDataAsync extends AsyncTask<String, String, Boolean> {

        /**
         * Starts empty, so onPostExecute shows the no-products alert both when the lookup returns
         * nothing and when an exception stops loading before the array is filled.
         */
        String[] cylinderProdsArray = new String[0];
        ArrayAdapter<String> cylinderProdAdap;
        /**
         * Ends up true only when the exchange action, a finished order status and the invoice
         * action are all recorded, and no forced signature is still missing.
         */
        boolean isCylinderActionDone = false;
        Order order;
        ProgressDialog progressDialog;

        GetCylinderDataAsync() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // The two trailing true arguments make the dialog indeterminate and cancelable; the
            // dialog is dismissed at the end of onPostExecute.
            this.progressDialog = ProgressDialog.show(CylinderExchangeFragment.this.getActivity(), CylinderExchangeFragment.this.getResources().getString(R.string.Getting_Data), CylinderExchangeFragment.this.getResources().getString(R.string.Getting_cylinder_details_ellipses_Please_wait), true, true);
        }

        protected Boolean doInBackground(String... args) {
            try {
                // Saved exchanges for this order come back here; when any exist, onPostExecute
                // lists them and may switch to the read-only review layout.
                CylinderExchangeFragment.this.cylinderExchanges = SolvaViaApp.stateDbConn.cylinderExchangeDAO.getCylinderExchangesDetails(CylinderExchangeFragment.this.mOrderId);
                CylinderExchangeFragment.this.customerDetailsObj = ((MainActionActivity) CylinderExchangeFragment.this.getActivity()).getCustomerDetailsObj();
                this.order = SolvaViaApp.stateDbConn.orderDAO.getOrderDetails(CylinderExchangeFragment.this.mOrderId);
                ArrayList<CylinderInventory> cylinderInvList = SolvaViaApp.stateDbConn.cylinderInventoryDAO.getCylinderInventoryList();
                ArrayList<Integer> tankProds = new ArrayList<>();
                for (int i = 0; i < cylinderInvList.size(); i++) {
                    tankProds.add(utils.parseInt(cylinderInvList.get(i).getProductId()));
                }
                // The spinner is built from this list in the same order, so a spinner position is
                // also an index into cylExchangeProducts; getEntryDetails, the inventory lookup
                // and the listeners all rely on that.
                CylinderExchangeFragment.this.cylExchangeProducts = SolvaViaApp.pricingDbConn.getSDProducts();
                if (CylinderExchangeFragment.this.cylExchangeProducts.size() > 0) {
                    this.cylinderProdsArray = new String[CylinderExchangeFragment.this.cylExchangeProducts.size()];
                    for (int i = 0; i < CylinderExchangeFragment.this.cylExchangeProducts.size(); i++) {
                        this.cylinderProdsArray[i] = CylinderExchangeFragment.formatCylinderProdItem(CylinderExchangeFragment.this.cylExchangeProducts.get(i));
                        // The product whose host id equals the customer's product code becomes the
                        // default selection. If several match, the last one wins; if none match,
                        // the index stays at 0.
                        if (CylinderExchangeFragment.this.cylExchangeProducts.get(i).getHostId().equals(CylinderExchangeFragment.this.customerDetailsObj.getProductCode())) {
                            CylinderExchangeFragment.this.productIdIndexAssignedToAccount = i;
                        }
                    }
                }
                ArrayList<Product> cylVtxProducts = SolvaViaApp.pricingVtxDbConn.getAllVtxProducts(CylinderExchangeFragment.this.mAccountId);
                for (Product prodobj : cylVtxProducts) {
                    // Keeps only Vtx products whose type is "E" or "CYL_REPL". An empty type is
                    // skipped, as is any other value; for example, types "E", "X" and "" keep just
                    // the first.
                    if (!(utils.isStringEmpty(prodobj.getVtxProductType()) || (!prodobj.getVtxProductType().equals("E") && !prodobj.getVtxProductType().equals("CYL_REPL")))) {
                        CylinderExchangeFragment.this.cylReplacementVtxProducts.add(prodobj);
                    }
                }
                // When the filtered list is judged empty by utils.isStringEmpty, every exchange
                // product is offered as a replacement choice instead.
                if (utils.isStringEmpty(CylinderExchangeFragment.this.cylReplacementVtxProducts)) {
                    CylinderExchangeFragment.this.cylReplacementVtxProducts.addAll(CylinderExchangeFragment.this.cylExchangeProducts);
                }
                // All three records must be present before the loaded exchange counts as done and
                // the screen opens in review mode.
                if (SolvaViaApp.stateDbConn.actionDAO.isActionDone(CylinderExchangeFragment.this.mOrderId, "Cylinder Exchange") && OrderStatusUtil.isCylinderExchangeOrderFinished(String.valueOf(this.order.getStatusId())) && SolvaViaApp.stateDbConn.actionDAO.isActionDone(CylinderExchangeFragment.this.mOrderId, "Action Invoice")) {
                    this.isCylinderActionDone = true;
                }
                // Under a forced-signature setting, a customer who needs a signature keeps the
                // screen editable until a Sign Capture action is recorded, even if the other
                // actions are done.
                if (SharedPrefsUtils.DeliverySettings.isForceSignatureFlag() && CylinderExchangeFragment.this.customerDetailsObj.isSignatureRequiredFlag() && !SolvaViaApp.stateDbConn.actionDAO.isActionDone(CylinderExchangeFragment.this.mOrderId, "Sign Capture")) {
                    this.isCylinderActionDone = false;
                }
            } catch (Exception e) {
                // Errors are only logged; fields keep whatever was loaded before the failure, and
                // onPostExecute still runs with those values.
                Log.e("DDPro", e.getMessage(), e);
            }
            // The returned value is null; onPostExecute does not branch on it.
            return null;
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                DialogUtil dialogUtil;
                // With no products, the spinner gets no adapter and only the alert is shown.
                if (this.cylinderProdsArray.length <= 0) {
                    dialogUtil = new DialogUtil(CylinderExchangeFragment.this.getActivity(), CylinderExchangeFragment.this.getResources().getString(R.string.Alert_exclam), CylinderExchangeFragment.this.getResources().getString(R.string.There_were_no_products_found), DialogUtil.DialogButtonStyle.ButtonOk, null);
                    dialogUtil.show();
                } else {
                    this.cylinderProdAdap = new ArrayAdapter<>(CylinderExchangeFragment.this.getActivity(), R.layout.support_simple_spinner_dropdown_item, this.cylinderProdsArray);
                    CylinderExchangeFragment.this.productsSpn.setAdapter(this.cylinderProdAdap);
                    // Preselects the account's product found in doInBackground, or position 0 if
                    // none matched.
                    CylinderExchangeFragment.this.productsSpn.setSelection(CylinderExchangeFragment.this.productIdIndexAssignedToAccount);
                }
                // Three outcomes. Saved exchanges plus a finished action give review mode. Saved
                // exchanges with a forced, required and missing signature give the signature
                // layout. Anything else gives the editable layout.
                if (CylinderExchangeFragment.this.cylinderExchanges.size() <= 0 || !this.isCylinderActionDone) {
                    DialogUtil dialogUtil2;
                    // The editable layout is chosen when there are no saved exchanges, forced
                    // signature is off, the customer needs no signature, or a Sign Capture action
                    // already exists.
                    if (CylinderExchangeFragment.this.cylinderExchanges.size() <= 0 || !SharedPrefsUtils.DeliverySettings.isForceSignatureFlag() || !CylinderExchangeFragment.this.customerDetailsObj.isSignatureRequiredFlag() || SolvaViaApp.stateDbConn.actionDAO.isActionDone(CylinderExchangeFragment.this.mOrderId, "Sign Capture")) {
                        CylinderExchangeFragment.this.printBtn.setVisibility(View.VISIBLE);
                        CylinderExchangeFragment.this.clearBtn.setVisibility(View.VISIBLE);
                        CylinderExchangeFragment.this.rePrintBtn.setVisibility(View.GONE);
                    } else {
                        dialogUtil2 = new DialogUtil(CylinderExchangeFragment.this.getActivity(), CylinderExchangeFragment.this.getActivity().getResources().getString(R.string.Alert_exclam), CylinderExchangeFragment.this.getResources().getString(R.string.Signature_Required), DialogUtil.DialogButtonStyle.ButtonOk, null);
                        dialogUtil2.show();
                        // Without a stored signature record the sign-finish button is offered;
                        // with one, print is offered again. Clear and reprint are hidden in both
                        // cases, so the saved list cannot be wiped here.
                        if (!SolvaViaApp.stateDbConn.doesSignatureRecordExist(CylinderExchangeFragment.this.mOrderId)) {
                            CylinderExchangeFragment.this.signFinishBtn.setVisibility(View.VISIBLE);
                        } else {
                            CylinderExchangeFragment.this.printBtn.setVisibility(View.VISIBLE);
                        }
                        CylinderExchangeFragment.this.clearBtn.setVisibility(View.GONE);
                        CylinderExchangeFragment.this.rePrintBtn.setVisibility(View.GONE);
                    }
                } else {
                    CylinderExchangeFragment.this.showCylinderReviewView();
                }
                // When a signature is not enforced for this customer, printing leads straight to
                // finishing, so the button is relabelled with the print-and-finish text.
                if (!SharedPrefsUtils.DeliverySettings.isForceSignatureFlag() || !CylinderExchangeFragment.this.customerDetailsObj.isSignatureRequiredFlag()) {
                    CylinderExchangeFragment.this.printBtn.setText(CylinderExchangeFragment.this.getResources().getString(R.string.Print_Finish));
                }
                // Saved entries fill the list and the totals straight away.
                if (CylinderExchangeFragment.this.cylinderExchanges.size() > 0) {
                    CylinderExchangeFragment.this.updateCylinderExchangeViews();
                }
                // This is the only place here that enables the price field, and only when the
                // setting allows price changes.
                if (SharedPrefsUtils.DeliverySettings.isAllowPriceChangeChecked()) {
                    CylinderExchangeFragment.this.pricePerUnitEdit.setEnabled(true);
                }
                // The pricing rows and fee controls are shown only when cylinder exchange pricing
                // is enabled for the organisation.
                if (SharedPrefsUtils.OrgFeatureSettings.isCylinderExchangePricingEnabled()) {
                    ((TableLayout) CylinderExchangeFragment.this.view.findViewById(R.id.tbl_action_cylinder_price_totals_container)).setVisibility(View.VISIBLE);
                    ((TextView) CylinderExchangeFragment.this.view.findViewById(R.id.txt_action_cylinder_ppu_label)).setVisibility(View.VISIBLE);
                    ((TableRow) CylinderExchangeFragment.this.view.findViewById(R.id.tblrow_action_cylinder_ppu_container)).setVisibility(View.VISIBLE);
                    ((TableRow) CylinderExchangeFragment.this.view.findViewById(R.id.tblrow_action_cylinder_fee1_container)).setVisibility(View.VISIBLE);
                    ((TableRow) CylinderExchangeFragment.this.view.findViewById(R.id.tblrow_action_cylinder_fee2_container)).setVisibility(View.VISIBLE);
                    // Prices one cylinder dropped and one picked up on the default product, just
                    // to read the admin fee and its description for the first fee checkbox.
                    MainPricing pricingParams = CylinderExchangeFragment.this.getPricingObjForSelectedCylinder(1, 1, CylinderExchangeFragment.this.cylExchangeProducts.get(CylinderExchangeFragment.this.productIdIndexAssignedToAccount).getHostId());
                    // A positive admin fee is labelled, pre-checked and shown as currency.
                    // Otherwise the checkbox is disabled, so the first fee is never applied to
                    // entries.
                    if (pricingParams.getAdminFee() > 0.0d) {
                        CylinderExchangeFragment.this.truckChargeFee1Chk.setText(pricingParams.getAdminProdDesc());
                        CylinderExchangeFragment.this.truckChargeFee1Chk.setChecked(true);
                        CylinderExchangeFragment.this.truckChargeFee1AmountTxt.setText(utils.formatCurrencyString(String.valueOf(pricingParams.getAdminFee())));
                    } else {
                        CylinderExchangeFragment.this.truckChargeFee1Chk.setEnabled(false);
                    }
                    // In extended bulk delivery mode the second fee becomes a "Misc Parts" charge,
                    // and editor actions on its field round the amount through onEditorAction.
                    if (SolvaViaApp.pricingDbConn.isExtendedBulkDeliveryModeEnabled()) {
                        CylinderExchangeFragment.this.additionFee2ChargeLabelTxt.setText("Misc Parts");
                        CylinderExchangeFragment.this.additionalChargeFee2Edt.setOnEditorActionListener(CylinderExchangeFragment.this);
                    }
                }
                // Reached only when nothing above threw; the progress dialog is closed last, after
                // all view setup.
                if (this.progressDialog != null && this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Map keys for one list row. onCreateView and updateCylinderExchangeViews use literal strings
     * with these same values, so all three places must stay in step.
     */
    public class CYLINDER_MAP_FIELDS {
        public static final String CYL_DROPOFF_QTY = "dropoff_qty";
        public static final String CYL_PICKUP_QTY = "pickup_qty";
        public static final String CYL_PPU = "cyl ppu";
        public static final String CYL_PROD_NAME = "cyl_prod_desc";
    }

    /**
     * Handles the confirmation for a product that has no inventory record. Yes builds the dispatch
     * note and adds the entry; No only shows a toast, and nothing is added.
     */
    class CylinderExchangeNoInventoryListener implements DialogListenerInterface {
        CylinderExchangeNoInventoryListener() {
        }

        public void dialogResult(DialogUtil.DialogResultObject dialogres) {
            switch (dialogres.getDialogResult()) {
                case ResultYes:
                    // The note carries the account id, order id and selected product name;
                    // finishAction sends it to dispatch after a successful finish and then resets
                    // it.
                    CylinderExchangeFragment.this.noCylProductInInventoryMsg = String.format(CylinderExchangeFragment.this.getResources().getString(R.string.Driver_did_an_exchange_for_acct_val_order_val_on_product_val_which_does_not_exist_in_current_inventory), new Object[]{CylinderExchangeFragment.this.mAccountId, CylinderExchangeFragment.this.mOrderId, CylinderExchangeFragment.this.cylExchangeProducts.get(CylinderExchangeFragment.this.selectedCylinderProductPosition).getName()});
                    CylinderExchangeFragment.this.getEntryDetails();
                    return;
                case ResultNo:
                    ((BaseActionBarActivity) CylinderExchangeFragment.this.getActivity()).showToast(CylinderExchangeFragment.this.getResources().getString(R.string.Did_not_add_exchange_to_list));
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Handles the quantity-mismatch confirmation. Yes still runs the inventory check, chaining to
     * the no-inventory dialog when needed, so both confirmations can be required in turn.
     */
    class CylinderExchangeQtyMismatchListener implements DialogListenerInterface {
        CylinderExchangeQtyMismatchListener() {
        }

        public void dialogResult(DialogUtil.DialogResultObject dialogres) {
            switch (dialogres.getDialogResult()) {
                case ResultYes:
                    // cylinderInventory was looked up by isCylinderExchangeFieldsValid before this
                    // dialog was shown, so it matches the product selected at that time.
                    if (!CylinderExchangeFragment.this.cylinderInventory.isRecordExist()) {
                        new DialogUtil(CylinderExchangeFragment.this.getActivity(), CylinderExchangeFragment.this.getResources().getString(R.string.Alert_exclam), CylinderExchangeFragment.this.getResources().getString(R.string.The_product_type_does_not_exist_in_your_inventory_Are_you_sure_you_want_to_add), DialogUtil.DialogButtonStyle.ButtonYesNo, new CylinderExchangeNoInventoryListener()).show();
                        return;
                    } else {
                        CylinderExchangeFragment.this.getEntryDetails();
                        return;
                    }
                case ResultNo:
                    ((BaseActionBarActivity) CylinderExchangeFragment.this.getActivity()).showToast(CylinderExchangeFragment.this.getResources().getString(R.string.Did_not_add_exchange_to_list));
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Receives the row tapped in the replacement-tank list dialog built by
     * selectReplacementTankDialogPrompt.
     */
    class ReplacementTankListSelectListener implements DialogListViewListenerInterface {
        ReplacementTankListSelectListener() {
        }

        public void dialogResult(View selectedItem) {
            // The dialog is closed before the entry is added, whichever row was tapped.
            if (CylinderExchangeFragment.this.replTankDialogUtil != null && CylinderExchangeFragment.this.replTankDialogUtil.isShowing()) {
                CylinderExchangeFragment.this.replTankDialogUtil.dismiss();
            }
            // The chosen row is added as its own entry with pick-up 0, using the row's quantity,
            // code and possibly edited price. It merges with any existing entry for that code.
            // The "None" row, quantity 0, adds nothing.
            int qty = utils.parseInt(((TextView) selectedItem.findViewById(R.id.txt_list_item_replacement_tank_qty)).getText().toString());
            // The row's price is parsed from its edit field; a price of 0 or less does not
            // override, and the pricing lookup in addEntryToCylinderExchangeObjList keeps its own
            // price.
            if (qty > 0) CylinderExchangeFragment.this.addEntryToCylinderExchangeObjList(qty, 0, ((TextView) selectedItem.findViewById(R.id.txt_list_item_replacement_tank_prod_code)).getText().toString(), utils.parseDouble(((EditText) selectedItem.findViewById(R.id.edt_list_item_replacement_tank_ppu)).getText().toString()));
        }
    }

    /**
     * After the signature dialog's OK, calls loadPrintCylinderExchange(false, true, true). That
     * skips printing but asks for a save and waits for a result, which then leads to
     * checkSignReqAndFinish.
     */
    class SignRequiredDialogActionListener implements DialogListenerInterface {
        SignRequiredDialogActionListener() {
        }

        public void dialogResult(DialogUtil.DialogResultObject dialogres) {
            switch (dialogres.getDialogResult()) {
                case ResultOk:
                    CylinderExchangeFragment.this.loadPrintCylinderExchange(false, true, true);
                    return;
                default:
                    return;
            }
        }
    }

    Button addExchangeBtn;
    TextView additionFee2ChargeLabelTxt;
    EditText additionalChargeFee2Edt;
    Button clearBtn;
    EditText commentsEdit;
    CustomerDetailsObj customerDetailsObj;
    /**
     * Backing list of the SimpleAdapter; updateCylinderExchangeViews rebuilds it from
     * cylinderExchanges, and clearCylinderFields(true) empties it.
     */
    ArrayList<HashMap<String, String>> cylinderExchangeListMaps;
    SimpleAdapter cylinderExchangesAdap;
    /**
     * Positions match the spinner's items, and selectedCylinderProductPosition indexes into this
     * list.
     */
    ArrayList<Product> cylExchangeProducts = new ArrayList<>();
    /**
     * Working set of entries for the order, shared by the list view, totals, saving, printing,
     * geocode stamping, inventory update and alerts. New entries get sequence number size + 1, and
     * merges replace by sequence number − 1.
     */
    ArrayList<CylinderExchange> cylinderExchanges = new ArrayList<>();
    /**
     * Last inventory record looked up for the selected product; the mismatch listener reads it to
     * decide whether a second confirmation is needed.
     */
    CylinderInventory cylinderInventory;
    /**
     * Choices for the replacement-tank dialog, filled once by the loading task.
     */
    ArrayList<Product> cylReplacementVtxProducts = new ArrayList<>();
    /**
     * Set when the fragment is created; every entry added during this screen gets this same
     * timestamp.
     */
    Date dateTimeEntry = new Date();
    EditText dropOffQtyEdit;
    String mAccountId = "";
    String mOrderId = "";
    /**
     * A non-empty value means a missing-inventory note is owed to dispatch when the action
     * finishes; clearing all entries drops it.
     */
    String noCylProductInInventoryMsg = "";
    EditText pickUpQtyEdit;
    /**
     * Reused across prints; loadPrintCylinderExchange fills it from the current entries each time.
     */
    PrintCylinderExObj printCylExObj = new PrintCylinderExObj();
    Button printBtn;
    /**
     * Spinner position of the account's own product; clearing the fields returns the selection
     * here.
     */
    int productIdIndexAssignedToAccount = 0;
    Spinner productsSpn;
    EditText pricePerUnitEdit;
    Button rePrintBtn;
    /**
     * Kept so the list listener can dismiss the dialog after a row is chosen.
     */
    DialogUtil replTankDialogUtil;
    /**
     * Updated by onItemSelected and reset by clearCylinderFields; it picks the product for
     * validation, pricing, entry creation and the inventory note.
     */
    int selectedCylinderProductPosition = 0;
    ListView selectedCylExchangesLV;
    Button showImgBtn;
    Button signFinishBtn;
    /**
     * Passed to runAutoGeoCode. When geocode capture is on and the message carries a TrackingPing
     * with both coordinates, every entry is stamped with them. An out-of-range location raises the
     * host's alert and delivery exception. finishAction then runs in every case, including after
     * an error.
     */
    private Handler GeocodeCaptureHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message message) {
            try {
                if (SharedPrefsUtils.DeliverySettings.isCaptureDeliveryGeoCodeChecked() && (message.obj instanceof TrackingPing)) {
                    TrackingPing tp = (TrackingPing) message.obj;
                    // A ping with an empty latitude or longitude leaves the entries unstamped and
                    // skips the range check.
                    if (!(tp == null || tp.getLatitude().isEmpty() || tp.getLongitude().isEmpty())) {
                        for (CylinderExchange ce : CylinderExchangeFragment.this.cylinderExchanges) {
                            ce.setLatitude(utils.parseDouble(tp.getLatitude()));
                            ce.setLongitude(utils.parseDouble(tp.getLongitude()));
                        }
                        if (!((MainActionActivity) CylinderExchangeFragment.this.getActivity()).isDeliveryLocationInRange(tp)) {
                            ((MainActionActivity) CylinderExchangeFragment.this.getActivity()).generateDeliveryGeocodeValidationAlertAndException(ActionTypeUtil.TYPE.CYLINDER_EXCHANGE);
                        }
                    }
                }
                CylinderExchangeFragment.this.finishAction();
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
                CylinderExchangeFragment.this.finishAction();
            }
            // Returning false reports the message as not handled by this callback.
            return false;
        }
    });
    TextView subtotalTxt;
    TextView taxTotalTxt;
    TextView totalAmountTxt;
    CheckBox truckChargeFee1Chk;
    TextView truckChargeFee1AmountTxt;
    View view;

    /**
     * Builds the spinner text as host id, dash, description; for example, host "100" and
     * description "20 lb" give "100 - 20 lb". Returns "" if building the text throws.
     */
    public static String formatCylinderProdItem(Product prodObj) {
        try {
            return prodObj.getHostId() + " - " + prodObj.getDescription();
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
            return "";
        }
    }

    /**
     * Reads the order id, account id and customer details from the host, wires every view and
     * listener, and binds the list adapter. It then starts the loading task last, so onPostExecute
     * finds all views ready. Each time the view is created, a new load starts.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_action_cylinder_exchange, container, false);
        this.customerDetailsObj = ((MainActionActivity) getActivity()).getCustomerDetailsObj();
        this.mOrderId = ((MainActionActivity) getActivity()).getOrderId();
        this.mAccountId = ((MainActionActivity) getActivity()).getAccountId();
        this.pickUpQtyEdit = (EditText) this.view.findViewById(R.id.edt_action_cylinder_pickup_qty);
        this.dropOffQtyEdit = (EditText) this.view.findViewById(R.id.edt_action_cylinder_dropoff_qty);
        // The editor action on this field runs a price lookup for the entered quantities and the
        // selected product.
        this.dropOffQtyEdit.setOnEditorActionListener(this);
        this.commentsEdit = (EditText) this.view.findViewById(R.id.edt_action_cylinder_comments);
        this.pricePerUnitEdit = (EditText) this.view.findViewById(R.id.edt_action_cylinder_ppu);
        this.productsSpn = (Spinner) this.view.findViewById(R.id.spn_action_cylinder_product);
        this.productsSpn.setOnItemSelectedListener(this);
        this.addExchangeBtn = (Button) this.view.findViewById(R.id.btn_action_cylinder_add_exchange);
        this.addExchangeBtn.setOnClickListener(this);
        this.selectedCylExchangesLV = (ListView) this.view.findViewById(R.id.lst_action_cylinder_exchanges);
        this.clearBtn = (Button) this.view.findViewById(R.id.btn_action_cylinder_clear);
        this.clearBtn.setOnClickListener(this);
        this.signFinishBtn = (Button) this.view.findViewById(R.id.btn_action_cylinder_sign_finish);
        this.signFinishBtn.setOnClickListener(this);
        this.subtotalTxt = (TextView) this.view.findViewById(R.id.txt_action_cylinder_subtotal);
        this.taxTotalTxt = (TextView) this.view.findViewById(R.id.txt_action_cylinder_tax_total);
        this.totalAmountTxt = (TextView) this.view.findViewById(R.id.txt_action_cylinder_total);
        this.printBtn = (Button) this.view.findViewById(R.id.btn_action_cylinder_print);
        this.printBtn.setOnClickListener(this);
        this.showImgBtn = (Button) this.view.findViewById(R.id.btn_action_cylinder_show_img);
        this.showImgBtn.setOnClickListener(this);
        this.rePrintBtn = (Button) this.view.findViewById(R.id.btn_action_cylinder_reprint);
        this.rePrintBtn.setOnClickListener(this);
        this.truckChargeFee1Chk = (CheckBox) this.view.findViewById(R.id.chk_action_cylinder_fee1);
        this.truckChargeFee1AmountTxt = (TextView) this.view.findViewById(R.id.txt_action_cylinder_fee1_amt);
        this.additionFee2ChargeLabelTxt = (TextView) this.view.findViewById(R.id.txt_action_cylinder_fee2_name);
        this.additionalChargeFee2Edt = (EditText) this.view.findViewById(R.id.edt_action_cylinder_fee2_amt);
        this.cylinderExchangeListMaps = new ArrayList<>();
        // Binds the four row keys to the four text views of list_item_cylinder_exchange. The same
        // keys must be used when updateCylinderExchangeViews fills the maps.
        this.cylinderExchangesAdap = new SimpleAdapter(getActivity().getApplicationContext(), this.cylinderExchangeListMaps, R.layout.list_item_cylinder_exchange, new String[]{"cyl_prod_desc", "pickup_qty", "dropoff_qty", "cyl ppu"}, new int[]{R.id.txt_list_item_cylinder_exchange_prod_name, R.id.txt_list_item_cylinder_exchange_pickup_qty, R.id.txt_list_item_cylinder_exchange_dropoff_qty, R.id.txt_list_item_cylinder_exchange_ppu});
        this.selectedCylExchangesLV.setAdapter(this.cylinderExchangesAdap);
        new GetCylinderDataAsync().execute(new String[0]);
        return this.view;
    }

    /**
     * Add runs validation first; when it returns false because a confirmation dialog is open, that
     * dialog's listener calls getEntryDetails later. Print first saves the records and pending
     * action flags, and opens printing only if the save succeeded.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_action_cylinder_add_exchange:
                if (isCylinderExchangeFieldsValid()) {
                    getEntryDetails();
                    return;
                }
                return;
            case R.id.btn_action_cylinder_clear:
                // Clear removes every entry and resets the totals and fee controls, not just the
                // input fields.
                clearCylinderFields(true);
                return;
            case R.id.btn_action_cylinder_print:
                if (saveCylinderExchangeRecord()) {
                    boolean isSave = false;
                    // The "save" extra is false only when the customer needs a signature and the
                    // setting forces it; in that case the sign-finish path later sends save as
                    // true.
                    if (!(this.customerDetailsObj.isSignatureRequiredFlag() && SharedPrefsUtils.DeliverySettings.isForceSignatureFlag())) {
                        isSave = true;
                    }
                    loadPrintCylinderExchange(true, false, isSave);
                    return;
                }
                return;
            case R.id.btn_action_cylinder_show_img:
                ((MainActionActivity) getActivity()).showInvoiceImageDialog("CylinderExchange");
                return;
            case R.id.btn_action_cylinder_sign_finish:
                // Opens a signature-capture dialog tied to this order id; its OK is handled by
                // SignRequiredDialogActionListener.
                new DialogUtil(getActivity(), getActivity().getResources().getString(R.string.Alert_exclam), getActivity().getResources().getString(R.string.Enter_signature), this.mOrderId, DialogUtil.DialogButtonStyle.ButtonOKSignView, new SignRequiredDialogActionListener()).show();
                return;
            case R.id.btn_action_cylinder_reprint:
                // Reprint prints without saving and starts the print activity without waiting for
                // a result.
                loadPrintCylinderExchange(false, false, false);
                return;
            default:
                return;
        }
    }

    /**
     * The position is stored as an index into cylExchangeProducts; nothing else changes until an
     * entry is added.
     */
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            this.selectedCylinderProductPosition = position;
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Returns false in every case, so the editor action is not consumed and the keyboard's default
     * handling still runs.
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        try {
            switch (v.getId()) {
                case R.id.edt_action_cylinder_dropoff_qty:
                    String dropoffQty = v.getText().toString().trim();
                    if (!dropoffQty.isEmpty()) {
                        // Prices the drop-off and pick-up quantities as typed for the selected
                        // product's host id; a blank pick-up field is passed through
                        // utils.parseInt.
                        getPricingObjForSelectedCylinder(utils.parseInt(this.dropOffQtyEdit.getText().toString()), utils.parseInt(this.pickUpQtyEdit.getText().toString()), this.cylExchangeProducts.get(this.selectedCylinderProductPosition).getHostId());
                    }
                    break;
                case R.id.edt_action_cylinder_fee2_amt:
                    String price = v.getText().toString().trim();
                    if (!price.isEmpty()) {
                        // Rounds the fee text to two places with utils.round and writes it back.
                        // Non-numeric text makes Double.parseDouble throw, which is caught and
                        // logged, and the field is left unchanged.
                        double priceDouble = utils.round(Double.parseDouble(price), 2);
                        this.additionalChargeFee2Edt.setText(String.valueOf(priceDouble));
                        break;
                    } else {
                        ((MainActionActivity) getActivity()).showToast(getResources().getString(R.string.Must_enter_price));
                        this.additionalChargeFee2Edt.setText("0.0");
                        this.additionalChargeFee2Edt.requestFocus();
                        break;
                    }
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return false;
    }

    /**
     * Runs its checks in order and reports the first failure: pick-up empty, drop-off empty,
     * second fee empty, quantities unequal, then no inventory record. It returns true only when
     * none applies. The last two open confirmation dialogs that may still add the entry.
     */
    private boolean isCylinderExchangeFieldsValid() {
        String pickupQty = this.pickUpQtyEdit.getText().toString().trim();
        String dropoffQty = this.dropOffQtyEdit.getText().toString().trim();
        boolean rtnFlag = true;
        String addFeeCode2String = this.additionalChargeFee2Edt.getText().toString();
        try {
            // Inventory is looked up by the product's id, not its host id. The result is kept in
            // cylinderInventory for the mismatch listener.
            this.cylinderInventory = SolvaViaApp.stateDbConn.cylinderInventoryDAO.getCylinderInventoryProduct(String.valueOf(this.cylExchangeProducts.get(this.selectedCylinderProductPosition).getId()));
            if (pickupQty.length() <= 0) {
                ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Must_enter_pick_up_qty));
                this.pickUpQtyEdit.requestFocus();
                rtnFlag = false;
            } else if (dropoffQty.length() <= 0) {
                ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Must_enter_drop_off_qty));
                this.dropOffQtyEdit.requestFocus();
                rtnFlag = false;
            } else if (addFeeCode2String.isEmpty()) {
                ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Price_cannot_be_empty));
                this.additionalChargeFee2Edt.requestFocus();
                rtnFlag = false;
            } else if (Integer.parseInt(pickupQty) != Integer.parseInt(dropoffQty)) {
                new DialogUtil(getActivity(), getResources().getString(R.string.Alert_exclam), getResources().getString(R.string.Pick_up_and_drop_off_quantities_do_not_match_Are_you_sure_you_want_to_add), DialogUtil.DialogButtonStyle.ButtonYesNo, new CylinderExchangeQtyMismatchListener()).show();
                rtnFlag = false;
            } else if (!this.cylinderInventory.isRecordExist()) {
                new DialogUtil(getActivity(), getResources().getString(R.string.Alert_exclam), getResources().getString(R.string.The_product_type_does_not_exist_in_your_inventory_Are_you_sure_you_want_to_add), DialogUtil.DialogButtonStyle.ButtonYesNo, new CylinderExchangeNoInventoryListener()).show();
                rtnFlag = false;
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
            ((MainActionActivity) getActivity()).showToast(getActivity().getString(R.string.Error_Failed_to_compute_entered_data_Check_entries));
            rtnFlag = false;
        }
        return rtnFlag;
    }

    /**
     * Builds cylinder exchange pricing parameters for the given quantities and product code,
     * without an order id or a driver price override. It returns null if the lookup throws.
     */
    private MainPricing getPricingObjForSelectedCylinder(int dropOffQty, int pickupQty, String productCode) {
        MainPricing newPricingObj = null;
        try {
            PricingParams pricingParams = new PricingParams();
            pricingParams.setActionType(PricingParams.ACTION_TYPE.CYL_EXCHANGE);
            pricingParams.setAccountId(this.mAccountId);
            pricingParams.setsAccount(new SAccount(((MainActionActivity) getActivity()).getAccountId()));
            pricingParams.setCylDropOffQty(dropOffQty);
            pricingParams.setCylPickUpQty(pickupQty);
            pricingParams.setSelectedProductCode(productCode);
            newPricingObj = PricingFragment.getPricingObj(pricingParams);
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return newPricingObj;
    }

    /**
     * Builds one list row per replacement product, priced for the extra drop-off quantity with no
     * pick-up, and shows each product's regular price. A "None" row with quantity 0 goes first.
     * Its get(0) needs at least one replacement product, which getEntryDetails checks before
     * calling.
     */
    private void selectReplacementTankDialogPrompt(int extraDropOffQtyDiff) {
        try {
            ArrayList<ReplacementTankTagObj> replTankTagList = new ArrayList<>();
            for (int i = 0; i < this.cylReplacementVtxProducts.size(); i++) {
                MainPricing pricingObj = getPricingObjForSelectedCylinder(extraDropOffQtyDiff, 0, this.cylReplacementVtxProducts.get(i).getVtxProductCode());
                ReplacementTankTagObj replTankTag = new ReplacementTankTagObj(extraDropOffQtyDiff, this.cylReplacementVtxProducts.get(i).getVtxProductCode() + " - " + this.cylReplacementVtxProducts.get(i).getVtxProductDesc(), pricingObj.getRegularPrice(), this.cylReplacementVtxProducts.get(i).getVtxProductCode());
                replTankTagList.add(replTankTag);
            }
            // The "None" row borrows the first product's code, but the selection listener adds
            // nothing for quantity 0.
            replTankTagList.add(0, new ReplacementTankTagObj(0, "None", 0.0d, this.cylReplacementVtxProducts.get(0).getVtxProductCode()));
            this.replTankDialogUtil = new DialogUtil(getActivity(), "Alert!", "Please Select Replacement Tank Product:", DialogUtil.DialogButtonStyle.ListViewSelect, new ReplacementTankListObj(getActivity(), replTankTagList).getAdapter(new ReplacementTankListSelectListener()), null);
            this.replTankDialogUtil.show();
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
    }

    /**
     * Reads the entered quantities, the selected product and the typed price, and adds or merges
     * the entry. When more cylinders were dropped off than picked up, it asks for a replacement
     * product for the difference; for example, drop-off 5 and pick-up 3 add a 5/3 entry and prompt
     * for 2.
     */
    private void getEntryDetails() {
        try {
            // Drop-off is parsed first because addEntryToCylinderExchangeObjList takes drop-off
            // before pick-up. A blank or non-numeric field throws here, is logged, and adds
            // nothing.
            int dropoffQtyEntered = Integer.parseInt(this.dropOffQtyEdit.getText().toString().trim());
            int pickupQtyEntered = Integer.parseInt(this.pickUpQtyEdit.getText().toString().trim());
            Product selectedCylProdObj = this.cylExchangeProducts.get(this.selectedCylinderProductPosition);
            double enteredPrice = utils.parseDouble(this.pricePerUnitEdit.getText().toString().trim());
            addEntryToCylinderExchangeObjList(dropoffQtyEntered, pickupQtyEntered, selectedCylProdObj.getHostId(), enteredPrice);
            if (dropoffQtyEntered > pickupQtyEntered && this.cylReplacementVtxProducts.size() > 0) {
                selectReplacementTankDialogPrompt(dropoffQtyEntered - pickupQtyEntered);
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
    }

    /**
     * Adds an entry, or merges with the existing entry for the same product code by summing both
     * quantities, keeping its sequence number and replacing it in place. For example, existing A
     * at 2 drop-off and 2 pick-up with sequence 1, plus A at 1 drop-off and 0 pick-up, becomes A
     * at 3 and 2 with sequence 1 at index 0. Pricing is redone on the merged totals.
     */
    private void addEntryToCylinderExchangeObjList(int dropOffQtyEntered, int pickUpQtyEntered, String productCodeSelected, double enteredPrice) {
        try {
            int sequenceNumber = this.cylinderExchanges.size() + 1;
            int newTotalPickup = pickUpQtyEntered;
            int newTotalDropoff = dropOffQtyEntered;
            boolean duplicate = false;
            // Both fees are read from the controls when this entry is added. After the first add,
            // those controls are disabled until everything is cleared.
            boolean fee1Applied = this.truckChargeFee1Chk.isChecked();
            double fee2Amount = utils.parseDouble(this.additionalChargeFee2Edt.getText().toString());
            for (CylinderExchange ce : this.cylinderExchanges) {
                if (ce.getProductCode().equals(productCodeSelected)) {
                    newTotalPickup = ce.getPickUpQty() + pickUpQtyEntered;
                    newTotalDropoff = ce.getDropOffQty() + dropOffQtyEntered;
                    ce.setPickUpQty(newTotalPickup);
                    ce.setDropOffQty(newTotalDropoff);
                    sequenceNumber = ce.getSequenceNumber();
                    duplicate = true;
                    break;
                }
            }
            PricingParams pricingParams = new PricingParams();
            pricingParams.setActionType(PricingParams.ACTION_TYPE.CYL_EXCHANGE);
            pricingParams.setCylPickUpQty(newTotalPickup);
            pricingParams.setCylDropOffQty(newTotalDropoff);
            pricingParams.setAccountId(this.mAccountId);
            pricingParams.setsAccount(new SAccount(((MainActionActivity) getActivity()).getAccountId()));
            pricingParams.setOrderId(this.mOrderId);
            pricingParams.setSelectedProductCode(productCodeSelected);
            // A typed price replaces the looked-up price only when it is positive; blank or zero
            // keeps the pricing lookup's price.
            if (enteredPrice > 0.0d) {
                pricingParams.setDriverPriceOverride(enteredPrice);
            }
            MainPricing pricing = PricingFragment.getPricingObj(pricingParams);
            // The second fee is added to the pricing as a Misc Parts charge only in extended bulk
            // delivery mode. The invoice's second-fee fields below are filled from the pricing's
            // Other1 values whenever the entered amount is positive.
            if (fee2Amount > 0.0d && SolvaViaApp.pricingDbConn.isExtendedBulkDeliveryModeEnabled()) {
                pricing.calcAdditionalFee(1, "MPMP", "Misc Parts", fee2Amount, true, false);
            }
            ActionInvoice actionInvoice = new ActionInvoice();
            actionInvoice.setTypeId(ActionTypeUtil.getActionTypeId(ActionTypeUtil.TYPE.CYLINDER_EXCHANGE));
            actionInvoice.setActionType(ActionTypeUtil.TYPE.CYLINDER_EXCHANGE);
            actionInvoice.setOrderId(this.mOrderId);
            actionInvoice.setSequenceNumber(sequenceNumber);
            // The action lines cover this exchange alone: net, subtotal tax, and their sum rounded
            // to two places. For example, net 20.00 and tax 1.30 give an action total of 21.30.
            actionInvoice.setActionNet(pricing.getActionTotalAmount());
            actionInvoice.setActionTax(pricing.getSubtotalTax());
            actionInvoice.setActionTotal(utils.round(pricing.getActionTotalAmount() + pricing.getSubtotalTax(), 2));
            actionInvoice.setActionTaxItems(String.valueOf(PricingFragment.getSalesTaxCodes(pricing)));
            // The change is flagged whenever the price used differs from the original regular
            // price, for example after a positive driver override.
            if (pricing.getOriginalRegularPrice() != pricing.getRegularPrice()) {
                actionInvoice.setPriceChanged(true);
            }
            actionInvoice.setPriceUsed(pricing.getRegularPrice());
            // An unchecked first fee writes an empty code and zero amounts, so the invoice always
            // has every fee field set.
            if (fee1Applied) {
                actionInvoice.setFeeCode1PC(pricing.getAdminProdCode());
                actionInvoice.setFeeCode1Price(pricing.getAdminFee());
                actionInvoice.setFeeCode1Tax(pricing.getAdminFeeTax());
                actionInvoice.setFeeCode1Total(pricing.getAdminFeeTotal());
            } else {
                actionInvoice.setFeeCode1PC("");
                actionInvoice.setFeeCode1Price(0.0d);
                actionInvoice.setFeeCode1Tax(0.0d);
                actionInvoice.setFeeCode1Total(0.0d);
            }
            if (fee2Amount > 0.0d) {
                actionInvoice.setFeeCode2PC(pricing.getOther1ProdCode());
                actionInvoice.setFeeCode2Price(pricing.getOther1Net());
                actionInvoice.setFeeCode2Tax(pricing.getOther1Tax());
                actionInvoice.setFeeCode2Total(pricing.getOther1Total());
            } else {
                actionInvoice.setFeeCode2PC("");
                actionInvoice.setFeeCode2Price(0.0d);
                actionInvoice.setFeeCode2Tax(0.0d);
                actionInvoice.setFeeCode2Total(0.0d);
            }
            // The invoice totals use getTotalTax, while the action lines above use getSubtotalTax;
            // the total is again rounded to two places.
            actionInvoice.setSubTotal(pricing.getActionTotalAmount());
            actionInvoice.setTotalTaxes(pricing.getTotalTax());
            actionInvoice.setTotalAmount(utils.round(pricing.getActionTotalAmount() + pricing.getTotalTax(), 2));
            CylinderExchange cylinderExchange = new CylinderExchange();
            cylinderExchange.setOrderId(this.mOrderId);
            cylinderExchange.setAccountId(this.mAccountId);
            cylinderExchange.setNumberItems(this.cylinderExchanges.size() + 1);
            // Every entry from this screen shares the fragment's creation time, which also feeds
            // the SD order's timestamp below.
            cylinderExchange.setDateTime(this.dateTimeEntry);
            cylinderExchange.setComments(this.commentsEdit.getText().toString().trim());
            cylinderExchange.setDriverId(SharedPrefsUtils.Driver.getDriverId());
            cylinderExchange.setShiftId(SharedPrefsUtils.Driver.getShiftId());
            cylinderExchange.setSequenceNumber(sequenceNumber);
            cylinderExchange.setProductCode(productCodeSelected);
            cylinderExchange.setPickUpQty(newTotalPickup);
            cylinderExchange.setDropOffQty(newTotalDropoff);
            cylinderExchange.setActionInvoice(actionInvoice);
            // Attaches an SD order record for this order with status code "16", the same code that
            // finishAction later writes as the order status.
            cylinderExchange.setOrder(SDOrderUtil.createSDOrder(this.mOrderId, "16", DateTimeUtils.dateTimeFormatter(cylinderExchange.getDateTime())));
            if (duplicate) {
                // Replacing at sequence number − 1 assumes sequence numbers match 1-based list
                // positions, which holds while entries are only appended with size + 1 or replaced
                // in place.
                this.cylinderExchanges.set(sequenceNumber - 1, cylinderExchange);
            } else {
                this.cylinderExchanges.add(cylinderExchange);
            }
            // Refreshes the list and totals, then clears only the inputs and keeps the entries.
            // The fee controls are locked so every later entry uses the same fee choices.
            updateCylinderExchangeViews();
            clearCylinderFields(false);
            this.truckChargeFee1Chk.setEnabled(false);
            this.additionalChargeFee2Edt.setEnabled(false);
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
            ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Failed_process_exchange_details));
        }
    }

    /**
     * Rebuilds the list rows and totals from cylinderExchanges. Each entry's net and tax are
     * rounded to two places and summed, and the fee amounts and taxes from the last entry with an
     * invoice are added once. For example, nets 10.00 and 15.00, taxes 0.65 and 0.98, and a
     * last-entry fee of 5.00 with tax 0.33 give 30.00, 1.96 and 31.96.
     */
    private void updateCylinderExchangeViews() {
        try {
            this.cylinderExchangeListMaps.clear();
            double subtotal = 0.0d;
            double taxTotal = 0.0d;
            double totalAmount = 0.0d;
            double fee1amt = 0.0d;
            double fee2amt = 0.0d;
            double fee1tax = 0.0d;
            double fee2tax = 0.0d;
            for (CylinderExchange ce : this.cylinderExchanges) {
                HashMap<String, String> map = new HashMap<>();
                map.put("cyl_prod_desc", SolvaViaApp.pricingDbConn.getProductName(ce.getProductCode()));
                map.put("pickup_qty", String.valueOf(ce.getPickUpQty()));
                map.put("dropoff_qty", String.valueOf(ce.getDropOffQty()));
                String cylPPU = "";
                if (SharedPrefsUtils.OrgFeatureSettings.isCylinderExchangePricingEnabled()) {
                    // The unit-price column stays blank unless cylinder exchange pricing is
                    // enabled.
                    cylPPU = utils.formatDecimalString(String.valueOf(ce.getActionInvoice().getPriceUsed()));
                }
                map.put("cyl ppu", cylPPU);
                this.cylinderExchangeListMaps.add(map);
                if (ce.getActionInvoice() != null) {
                    subtotal += utils.round(ce.getActionInvoice().getActionNet(), 2);
                    taxTotal += utils.round(ce.getActionInvoice().getActionTax(), 2);
                    // The fee values are overwritten on each pass, so only the last entry's fees
                    // reach the totals, and they count once rather than once per entry.
                    fee1amt = ce.getActionInvoice().getFeeCode1Price();
                    fee2amt = ce.getActionInvoice().getFeeCode2Price();
                    fee1tax = ce.getActionInvoice().getFeeCode1Tax();
                    fee2tax = ce.getActionInvoice().getFeeCode2Tax();
                }
            }
            this.cylinderExchangesAdap.notifyDataSetChanged();
            // Rounding happens per part and again on the sum, so the displayed total is the
            // rounded subtotal plus the rounded tax.
            subtotal += utils.round(fee1amt + fee2amt, 2);
            taxTotal += utils.round(fee1tax + fee2tax, 2);
            totalAmount += utils.round(subtotal + taxTotal, 2);
            this.subtotalTxt.setText(utils.formatCurrencyString(String.valueOf(subtotal)));
            this.taxTotalTxt.setText(utils.formatCurrencyString(String.valueOf(taxTotal)));
            this.totalAmountTxt.setText(utils.formatCurrencyString(String.valueOf(totalAmount)));
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * With false, only the inputs and the product selection are reset. With true, the entries,
     * list rows, totals and dispatch note are also cleared, the fee controls are re-enabled, and
     * the second fee is reset to "0.0".
     */
    private void clearCylinderFields(boolean clearCylinderExchangesObjListData) {
        this.pickUpQtyEdit.setText("");
        this.dropOffQtyEdit.setText("");
        // The field is set directly as well as through the spinner, so the position is already
        // correct when this method returns.
        this.selectedCylinderProductPosition = this.productIdIndexAssignedToAccount;
        this.productsSpn.setSelection(this.productIdIndexAssignedToAccount);
        this.pricePerUnitEdit.setText("");
        this.pricePerUnitEdit.clearFocus();
        if (clearCylinderExchangesObjListData) {
            this.noCylProductInInventoryMsg = "";
            this.cylinderExchangeListMaps.clear();
            this.cylinderExchangesAdap.notifyDataSetChanged();
            this.cylinderExchanges.clear();
            this.subtotalTxt.setText(utils.formatCurrencyString(String.valueOf(0.0d)));
            this.taxTotalTxt.setText(utils.formatCurrencyString(String.valueOf(0.0d)));
            this.totalAmountTxt.setText(utils.formatCurrencyString(String.valueOf(0.0d)));
            this.truckChargeFee1Chk.setEnabled(true);
            this.additionalChargeFee2Edt.setEnabled(true);
            this.additionalChargeFee2Edt.setText("0.0");
        }
    }

    /**
     * Saves each entry and then its invoice, stopping at the first failure. The two action flags
     * are written as "0" only after every record is saved. The first failing step picks the toast,
     * and the method returns true only when all four steps succeed. An empty list shows a toast
     * and returns false.
     */
    private boolean saveCylinderExchangeRecord() {
        boolean saveCylinder = false;
        boolean saveActionInvoice = false;
        boolean saveCylAction = false;
        boolean saveInvoiceAction = false;
        boolean rtnFlag = false;
        try {
            if (this.cylinderExchanges.size() <= 0) {
                ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Must_enter_1_exchange));
            } else {
                for (CylinderExchange ce : this.cylinderExchanges) {
                    saveCylinder = SolvaViaApp.stateDbConn.cylinderExchangeDAO.insertUpdateCylinderExchange(ce);
                    saveActionInvoice = SolvaViaApp.stateDbConn.actionInvoiceDAO.insertUpdateActionInvoice(ce.getActionInvoice());
                    if (!saveCylinder || !saveActionInvoice) {
                        break;
                    }
                }
                if (saveCylinder && saveActionInvoice) {
                    // These pending "0" flags are written again as "1" by finishAction once the
                    // server request has been saved.
                    saveCylAction = ((MainActionActivity) getActivity()).saveAction("Cylinder Exchange", "0");
                    saveInvoiceAction = ((MainActionActivity) getActivity()).saveAction("Action Invoice", "0");
                }
                if (!saveCylinder) {
                    ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Unable_save_cylinder_record));
                } else if (!saveActionInvoice) {
                    ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Unable_insert_invoice_record));
                } else if (!saveCylAction) {
                    ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Unable_save_cylinder_action));
                } else if (!saveInvoiceAction) {
                    ((BaseActionBarActivity) getActivity()).showToast("Unable to save invoice action flag! Call support for assistance!");
                }
                if (saveCylinder && saveActionInvoice && saveCylAction && saveInvoiceAction) {
                    rtnFlag = true;
                }
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return rtnFlag;
    }

    /**
     * Builds the print data from the current entries and customer details and runs the printer
     * template. It then opens PrintCommonActivity with the print object and the "noprint" and
     * "save" extras. Callers pass (true, false, isSave) from Print, (false, true, true) from the
     * signature OK, and (false, false, false) from Reprint.
     */
    private void loadPrintCylinderExchange(boolean isFirstPrint, boolean isDoNotPrint, boolean isSave) {
        try {
            PrintObjUtil printObj = new PrintObjUtil(this.printCylExObj, this.customerDetailsObj);
            printObj.setCylinderExchangesObj(this.cylinderExchanges);
            this.printCylExObj = (PrintCylinderExObj) printObj.getDocumentPrintData();
            new PrinterTemplateUtil(getActivity(), PrinterTemplateUtil.PRINT_TYPE.CYL_EXCH, this.printCylExObj, null).printTemplateTask();
            Intent i = new Intent();
            Bundle b = new Bundle();
            b.putParcelable("PCB", this.printCylExObj);
            i.putExtras(b);
            i.putExtra("noprint", isDoNotPrint);
            i.putExtra("save", isSave);
            i.setClass(getActivity(), PrintCommonActivity.class);
            if (isFirstPrint) {
                this.printCylExObj.setIsFirstPrint("1");
            } else {
                this.printCylExObj.setIsFirstPrint("0");
            }
            // A first print or a save waits for a result (REQ_CODE_PRT_FINISH) so the finish can
            // follow. A plain reprint starts the activity without a result.
            if (isFirstPrint || isSave) {
                startActivityForResult(i, MainActionActivity.REQ_CODE_PRT_FINISH);
            } else {
                startActivity(i);
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
    }

    /**
     * Finishing continues only when the returned "result" extra is 1 and the result code is
     * RESULT_OK. A result of 1 with any other result code shows the transaction failure toast
     * instead.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        int result = i.getExtras().getInt("result");
        if (result != 1) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            ((MainActionActivity) getActivity()).showToast(getResources().getString(R.string.Unable_insert_document_transaction));
            return;
        }
        checkSignReqAndFinish();
    }

    /**
     * Chooses the next step after printing. If a required signature is still missing, it alerts
     * and shows the sign-finish button, whose dialog comes back here through another print with
     * save. Otherwise geocode settings route through runAutoGeoCode and the handler, and with
     * neither setting finishAction runs directly.
     */
    private void checkSignReqAndFinish() {
        try {
            if (SharedPrefsUtils.DeliverySettings.isForceSignatureFlag() && this.customerDetailsObj.isSignatureRequiredFlag() && !SolvaViaApp.stateDbConn.doesSignatureRecordExist(this.mOrderId)) {
                new DialogUtil(getActivity(), getActivity().getResources().getString(R.string.Alert_exclam), getResources().getString(R.string.Signature_Required), DialogUtil.DialogButtonStyle.ButtonOk, null).show();
                this.signFinishBtn.setVisibility(View.VISIBLE);
            } else if (SharedPrefsUtils.DeliverySettings.isAutoGeoCodeChecked() || SharedPrefsUtils.DeliverySettings.isCaptureDeliveryGeoCodeChecked()) {
                ((MainActionActivity) getActivity()).runAutoGeoCode(this.GeocodeCaptureHandler);
            } else {
                finishAction();
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
    }

    /**
     * Attaches delivery exceptions, updates inventory, and sends the exchanges to the server
     * request queue. Only if that request is saved are the action flags set to "1" and the order
     * status set. The first failure picks the toast. On full success it refreshes the host's
     * checklist, switches to review mode, prompts for completion, sends any dispatch note, and
     * raises alerts when alerts are enabled.
     */
    private void finishAction() {
        boolean isReqSaved;
        try {
            updateCylinderRecord();
            boolean isInventoryUpdated = SolvaViaApp.stateDbConn.cylinderInventoryDAO.updateCurrentCylinderInventory(this.cylinderExchanges);
            // A failed inventory update only shows a toast; finishing still continues, and
            // dispatch is told later unless a missing-inventory note takes its place.
            if (isInventoryUpdated) {
                SolvaViaApp.stateDbConn.cylinderInventoryDAO.getCylinderInventoryList();
            } else {
                ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Unable_update_inventory));
            }
            isReqSaved = new ServerComAPI(getActivity().getApplicationContext()).insertCylinderExchangesRequest(this.cylinderExchanges);
            // The && short-circuits, so when the request fails no action flag or order status is
            // written.
            boolean isCylActionSaved = isReqSaved && ((MainActionActivity) getActivity()).saveAction("Cylinder Exchange", "1");
            boolean isInvoiceActionSaved = isReqSaved && ((MainActionActivity) getActivity()).saveAction("Action Invoice", "1");
            boolean isStatusSaved = isReqSaved && ((MainActionActivity) getActivity()).updateOrderStatus("16");
            if (!isReqSaved) {
                ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Unable_save_cylinder_transaction));
            } else if (!isCylActionSaved) {
                ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Unable_update_cylinder_action));
            } else if (!isInvoiceActionSaved) {
                ((BaseActionBarActivity) getActivity()).showToast("Unable to update invoice action flag! Call support for assistance.");
            } else if (isStatusSaved) {
                ((MainActionActivity) getActivity()).refreshActionsStatusCheckList();
                showCylinderReviewView();
                ((MainActionActivity) getActivity()).showCompletedTicketPrompt();
                // A pending missing-inventory note is sent, then cleared, in place of the
                // inventory-failure message; the failure message goes out only when no note is
                // pending.
                if (!this.noCylProductInInventoryMsg.isEmpty()) {
                    new ServerComAPI(getActivity().getApplicationContext()).insertMessageRequest("Dispatch", "", String.format(getResources().getString(R.string.CYL_INV_Cyl_Exchange_val), new Object[]{this.noCylProductInInventoryMsg}), false);
                    this.noCylProductInInventoryMsg = "";
                } else if (!isInventoryUpdated) {
                    new ServerComAPI(getActivity().getApplicationContext()).insertMessageRequest("Dispatch", "", String.format(getResources().getString(R.string.CYL_INV_Cyl_Exchange_Driver_not_able_to_update_inventory_for_acct_val_order_value), new Object[]{this.mAccountId, this.mOrderId}), false);
                }
                if (SharedPrefsUtils.OrgFeatureSettings.isAlertSettingEnabled()) {
                    AlertsUtil alertsUtil = new AlertsUtil(getActivity(), this.customerDetailsObj);
                    // Each entry can raise up to three alerts: unequal quantities, drop-off below
                    // half the tank size, and drop-off above 95% of it. With tank size 100,
                    // drop-off 40 is a short fill, 96 is a late fill, and 50 is neither. Integer
                    // division applies: tank size 7 gives a threshold of 3.
                    for (CylinderExchange ce : this.cylinderExchanges) {
                        if (ce.getPickUpQty() != ce.getDropOffQty()) {
                            alertsUtil.getAlertParams().setCylinderExchange(ce);
                            alertsUtil.createAlertTransaction(AlertsUtil.TYPE.MISSING_CYLINDERS_LIST_NUM_OF_CYLINDER_MISSING);
                        }
                        if (ce.getDropOffQty() < utils.parseInt(this.customerDetailsObj.getTankSize()).intValue() / 2) {
                            alertsUtil.getAlertParams().setCylinderExchange(ce);
                            alertsUtil.createAlertTransaction(AlertsUtil.TYPE.SHORT_FILL_LIST_FINDNOUN);
                        }
                        if (((double) ce.getDropOffQty()) > ((double) utils.parseInt(this.customerDetailsObj.getTankSize()).intValue()) * 0.95d) {
                            alertsUtil.getAlertParams().setCylinderExchange(ce);
                            alertsUtil.createAlertTransaction(AlertsUtil.TYPE.LATE_FILL);
                        }
                    }
                }
            } else {
                ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Unable_update_cylinder_order_status));
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
    }

    /**
     * Delivery exceptions are attached to the first entry only; an empty list throws here, and the
     * error is caught and logged.
     */
    private void updateCylinderRecord() {
        try {
            ArrayList<DeliveryException> deList = ((MainActionActivity) getActivity()).generateDeliveryExceptions(ActionTypeUtil.TYPE.CYLINDER_EXCHANGE);
            this.cylinderExchanges.get(0).setDeliveryExceptions(deList);
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
    }

    /**
     * Puts the screen in read-only mode. The comments come from the first entry, inputs and fee
     * controls are disabled, and only reprint and show-image remain visible. The second-fee field
     * shows the first entry's saved fee price when it has an invoice. Used both on load for a
     * finished action and after a successful finish.
     */
    private void showCylinderReviewView() {
        try {
            this.commentsEdit.setText(this.cylinderExchanges.get(0).getComments());
            this.pickUpQtyEdit.setEnabled(false);
            this.dropOffQtyEdit.setEnabled(false);
            this.productsSpn.setEnabled(false);
            this.addExchangeBtn.setEnabled(false);
            this.commentsEdit.setEnabled(false);
            this.pricePerUnitEdit.setEnabled(false);
            this.signFinishBtn.setVisibility(View.GONE);
            this.printBtn.setVisibility(View.GONE);
            this.clearBtn.setVisibility(View.GONE);
            this.rePrintBtn.setVisibility(View.VISIBLE);
            this.showImgBtn.setVisibility(View.VISIBLE);
            this.truckChargeFee1Chk.setEnabled(false);
            this.additionalChargeFee2Edt.setEnabled(false);
            if (!utils.isStringEmpty(this.cylinderExchanges.get(0).getActionInvoice())) {
                this.additionalChargeFee2Edt.setText(String.valueOf(this.cylinderExchanges.get(0).getActionInvoice().getFeeCode2Price()));
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }
}
