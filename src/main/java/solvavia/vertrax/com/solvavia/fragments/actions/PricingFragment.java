/*
 * Runs the pricing step of a delivery order. A background task loads the delivery, invoice, order
 * and customer details, and a pricing object chosen by back-office type computes the totals. The
 * screen lets the driver override the regular price, toggle the admin fee and add up to two extra
 * fees. Each change recomputes pricingObj, then redraws the views and refills the shared invoice,
 * in that order. Printing starts a print activity whose result drives local and server saves, then
 * inventory, balance and alert updates. Handlers that use pricingObj assume the load task has
 * finished.
 */
package solvavia.vertrax.com.solvavia.fragments.actions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.BaseActionBarActivity;
import solvavia.vertrax.com.solvavia.activities.MainActionActivity;
import solvavia.vertrax.com.solvavia.alerts.AlertsUtil;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.logic.FuelPakPricing;
import solvavia.vertrax.com.solvavia.pricing.logic.InfoSysPricing;
import solvavia.vertrax.com.solvavia.pricing.logic.MainPricing;
import solvavia.vertrax.com.solvavia.pricing.logic.PricingParams;
import solvavia.vertrax.com.solvavia.pricing.logic.VersyssPricing;
import solvavia.vertrax.com.solvavia.pricing.logic.VtxPricingBluecow;
import solvavia.vertrax.com.solvavia.pricing.logic.VtxPricingBookworks;
import solvavia.vertrax.com.solvavia.pricing.logic.VtxPricingDM2;
import solvavia.vertrax.com.solvavia.pricing.logic.VtxPricingEquinox;
import solvavia.vertrax.com.solvavia.pricing.logic.VtxPricingFactor;
import solvavia.vertrax.com.solvavia.pricing.logic.VtxPricingIRely;
import solvavia.vertrax.com.solvavia.pricing.logic.VtxPricingInfosys;
import solvavia.vertrax.com.solvavia.pricing.logic.VtxPricingMain;
import solvavia.vertrax.com.solvavia.pricing.logic.VtxPricingMarketline;
import solvavia.vertrax.com.solvavia.pricing.logic.VtxPricingNavision;
import solvavia.vertrax.com.solvavia.pricing.logic.VtxPricingQuasimodo;
import solvavia.vertrax.com.solvavia.pricing.logic.VtxPricingRCC;
import solvavia.vertrax.com.solvavia.pricing.logic.VtxPricingSolusoft;
import solvavia.vertrax.com.solvavia.pricing.logic.VtxPricingTaurus;
import solvavia.vertrax.com.solvavia.pricing.model.AdditionalFee;
import solvavia.vertrax.com.solvavia.pricing.model.CustomerBalance;
import solvavia.vertrax.com.solvavia.pricing.model.CustomerDetailsObj;
import solvavia.vertrax.com.solvavia.pricing.model.FeeTaxClassTaxAmtParams;
import solvavia.vertrax.com.solvavia.pricing.model.TaxCodeAmountPairParams;
import solvavia.vertrax.com.solvavia.pricing.model.TaxDescAmountRateParams;
import solvavia.vertrax.com.solvavia.pricing.model.VolumeRemaining;
import solvavia.vertrax.com.solvavia.print.PrintCommonActivity;
import solvavia.vertrax.com.solvavia.print.PrintCommonLandscapeV2Activity;
import solvavia.vertrax.com.solvavia.print.PrintCommonPortraitActivity;
import solvavia.vertrax.com.solvavia.print.model.PrintInvoiceObj;
import solvavia.vertrax.com.solvavia.print.util.PrintObjUtil;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateUtil;
import solvavia.vertrax.com.solvavia.service.ServerComAPI;
import solvavia.vertrax.com.solvavia.service.model.TrackingPing;
import solvavia.vertrax.com.solvavia.state.model.Delivery;
import solvavia.vertrax.com.solvavia.state.model.DeliveryException;
import solvavia.vertrax.com.solvavia.state.model.Invoice;
import solvavia.vertrax.com.solvavia.state.model.Order;
import solvavia.vertrax.com.solvavia.state.model.OrderAdditionalFee;
import solvavia.vertrax.com.solvavia.state.model.SAccount;
import solvavia.vertrax.com.solvavia.state.model.TruckTank;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.type.ActionTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.BackOfficeTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.DeliveryTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.OrderStatusUtil;
import solvavia.vertrax.com.solvavia.utility.utils;
import solvavia.vertrax.com.solvavia.utility.view.AddFeeActionListenerInterface;
import solvavia.vertrax.com.solvavia.utility.view.AdditionalFeeSimpleAdapter;
import solvavia.vertrax.com.solvavia.utility.view.DialogUtil;
import solvavia.vertrax.com.solvavia.utility.view.model.AddFeeTagObject;
import solvavia.vertrax.com.solvavia.utility.view.model.AdditionalFeeListObj;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Acts as the listener for its own buttons, the admin-fee checkbox, fee-list row taps and the
 * price field's editor action, so each callback switches on or casts the view it receives.
 */
public class PricingFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    View view;
    Button printConsolidatedInvoiceBtn,showConsolidatedInvoiceBtn;
    Button printFinishBtn, signBtn, showInvoiceBtn, reprintInvoiceBtn;
    /**
     * Order and account keys read from the host activity in onCreateView. The order id also serves
     * as the invoice id and as the key for the delivery, invoice, order and fee lookups.
     */
    String mOrderId, mAccountId;
    EditText regularPriceEdt;
    TextView totalChargeTxt, totalQtyDeliveredTxt, totalQtyDeliveredLabelTxt,
            deliveryFee1NameTxt, deliveryFee1AmTxt, contractPriceTxt, contractQtyTxt,
            contractTaxTxt, contractTotalTxt, regularQtyTxt, regularTaxTxt,
            regularTotalTxt, subTotalTxt, feeTaxTotalTxt, auxTaxTotalTxt, addFeeTaxTotalTxt, contractQtyLabelTxt, regularQtyLabelTxt;
    /**
     * Both fields are bound to R.id.chk_pricing_fee1, so they name the same checkbox.
     * initializeViews drives it as deliveryFee1Chk, while the change listener and view-only mode
     * use adminFeeChk.
     */
    CheckBox adminFeeChk, deliveryFee1Chk;
    ListView addFeesListView;
    /**
     * Row maps for the additional-fee list. The background load replaces this list before the
     * adapter is built over it.
     */
    ArrayList<HashMap<String, String>> addFeesListMaps;
    AdditionalFeeSimpleAdapter addFeesListAdapter;
    /**
     * The fees the driver has selected, at most two. The entry at index n holds slot n+1, because
     * each new entry gets slot 1 when the list is empty and slot 2 otherwise.
     */
    ArrayList<AddFeeTagObject> addFeesSelectedObjList;
    /**
     * Delivered quantity as text. onPostExecute sets it from the delivery before initializePricing
     * parses it as the bulk quantity.
     */
    String mQtyDelivered;
    Button clearFeesBtn;

    /**
     * Back-office specific pricing engine. It is built in initializePricing, replaced in
     * showPricingReviewView, and read by every view refresh and by initializeInvoiceObj.
     */
    MainPricing pricingObj;
    Order order;
    /**
     * Invoice loaded for the order and refilled from pricingObj after every change. It is what
     * gets saved locally and sent to the server when the driver finishes.
     */
    Invoice invoice;
    /**
     * Delivery loaded for the order. Pricing reads its quantities and entered price, and the
     * finish path writes the total, exceptions and captured coordinates onto it before sending it.
     */
    Delivery delivery;
    /**
     * Replaced by the object PrintObjUtil builds on each print, so its first-print marker reflects
     * the latest call.
     */
    PrintInvoiceObj printInvoiceObj = new PrintInvoiceObj();
    CustomerDetailsObj customerDetailsObj = new CustomerDetailsObj();
    /**
     * Product id of the customer. It is used to reduce truck inventory by product when no specific
     * tank is recorded on the delivery.
     */
    String mAcctProdId = "";

    /**
     * True while the host reports the delivery as pumped and printed. The invoice is then printed
     * automatically on load, and the next print tap counts as a repeat rather than a first print.
     */
    boolean isPumpAndPrintStateActive = false;
    /**
     * Copied from the host after loading. When true, the automatic pump-and-print print on load is
     * skipped.
     */
    boolean isDeliveryEdited = false;
    /**
     * Set by every price, admin-fee or additional-fee change. In pump-and-print mode it decides
     * whether a repeat print sends the template again, and whether the print result still leads to
     * finishing.
     */
    boolean isPricingChangedByUser = false;

    /**
     * Binds the views and listeners, then starts the background load. pricingObj, invoice,
     * delivery and order stay null until that task's onPostExecute runs, so the pricing handlers
     * depend on it having finished.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_action_pricing, container, false);

        // The host must be a MainActionActivity; the cast throws otherwise.
        mOrderId = ((MainActionActivity) getActivity()).getOrderId();
        mAccountId = ((MainActionActivity) getActivity()).getAccountId();

        totalQtyDeliveredTxt = (TextView) view.findViewById(R.id.txt_pricing_total_qty);
        totalQtyDeliveredLabelTxt = (TextView) view.findViewById(R.id.txt_pricing_total_qty_label);

        deliveryFee1NameTxt = (TextView) view.findViewById(R.id.txt_pricing_fee1_name);
        deliveryFee1AmTxt = (TextView) view.findViewById(R.id.txt_pricing_fee1_amt);
        deliveryFee1Chk = (CheckBox) view.findViewById(R.id.chk_pricing_fee1);

        contractPriceTxt = (TextView) view.findViewById(R.id.txt_pricing_contract_price);
        contractQtyTxt = (TextView) view.findViewById(R.id.txt_pricing_contract_qty);
        contractTaxTxt = (TextView) view.findViewById(R.id.txt_pricing_contract_tax);
        contractTotalTxt = (TextView) view.findViewById(R.id.txt_pricing_contract_total);
        contractQtyLabelTxt = (TextView) view.findViewById(R.id.txt_pricing_contract_qty_label);

        regularPriceEdt = (EditText) view.findViewById(R.id.edt_pricing_reg_price);
        regularPriceEdt.setOnEditorActionListener(this);
        // The price field is only enabled here, and only when the allow-price-change setting is
        // on. Otherwise its enabled state comes from the layout, and initializeViews or view-only
        // mode may still disable it later.
        if (SharedPrefsUtils.DeliverySettings.isAllowPriceChangeChecked()) {
            regularPriceEdt.setEnabled(true);
        }
        regularQtyTxt = (TextView) view.findViewById(R.id.txt_pricing_reg_qty);
        regularTaxTxt = (TextView) view.findViewById(R.id.txt_pricing_reg_tax);
        regularTotalTxt = (TextView) view.findViewById(R.id.txt_pricing_reg_total);
        regularQtyLabelTxt = (TextView) view.findViewById(R.id.txt_pricing_reg_qty_label);

        subTotalTxt = (TextView) view.findViewById(R.id.txt_pricing_subtotal);
        feeTaxTotalTxt = (TextView) view.findViewById(R.id.txt_pricing_fee_tax_total);
        addFeeTaxTotalTxt = (TextView) view.findViewById(R.id.txt_pricing_add_fee_tax_total);
        auxTaxTotalTxt = (TextView) view.findViewById(R.id.txt_pricing_aux_tax_total);
        totalChargeTxt = (TextView) view.findViewById(R.id.txt_pricing_total_charge);

        addFeesListMaps = new ArrayList<HashMap<String, String>>();
        addFeesListView = (ListView) view.findViewById(R.id.lst_pricing_add_fees);
        addFeesListView.setOnItemClickListener(this);
        addFeesSelectedObjList = new ArrayList<AddFeeTagObject>();

        printFinishBtn = (Button) view.findViewById(R.id.btn_pricing_print_finish);
        printFinishBtn.setOnClickListener(this);
        signBtn = (Button) view.findViewById(R.id.btn_pricing_signature);
        signBtn.setOnClickListener(this);
        showInvoiceBtn = (Button) view.findViewById(R.id.btn_pricing_show_invoice);
        showInvoiceBtn.setOnClickListener(this);
        reprintInvoiceBtn = (Button) view.findViewById(R.id.btn_pricing_reprint);
        reprintInvoiceBtn.setOnClickListener(this);
        printConsolidatedInvoiceBtn = (Button)view.findViewById(R.id.btn_pricing_print_consolidated_invoice);
        printConsolidatedInvoiceBtn.setOnClickListener(this);
        showConsolidatedInvoiceBtn = (Button)view.findViewById(R.id.btn_pricing_show_consolidated_invoice);
        showConsolidatedInvoiceBtn.setOnClickListener(this);
        // Same view id as deliveryFee1Chk above. Its change listener is attached only after the
        // first initializeViews, so the initial setChecked call does not trigger onCheckedChanged.
        adminFeeChk = (CheckBox) view.findViewById(R.id.chk_pricing_fee1);
        clearFeesBtn = (Button) view.findViewById(R.id.btn_action_pricing_clear_fees);
        clearFeesBtn.setOnClickListener(this);

        // The load runs off the UI thread and fills the fields that every later pricing step
        // reads.
        new GetPricingDataAsync().execute();

        return view;
    }

    /**
     * Dispatches the fragment's buttons by id. The clear and print cases use the loaded pricing
     * state, while the show-invoice cases defer to the host activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_action_pricing_clear_fees:
                //Clear previously selected fees and rebuild the fee list from an empty invoice
                setAddFeeList(new Invoice());

                // Calls calcAdditionalFee for both slots with an empty code and description and
                // the apply flag false. These are the same two slots that list taps and
                // order-assigned fees use.
                pricingObj.calcAdditionalFee(1, "", "", (double) 1, false, false);
                pricingObj.calcAdditionalFee(2, "", "", (double) 1, false, false);

                // Emptied so that the next selected fee gets slot 1 again and the two-fee limit
                // counts from zero.
                addFeesSelectedObjList.clear();

                initializeViews();
                initializeInvoiceObj();
                isPricingChangedByUser = true;
                break;
            case R.id.btn_pricing_signature:
                new DialogUtil(getActivity(), getResources().getString(
                        R.string.Signature_Capture),
                        getResources().getString(
                                R.string.Please_draw_signature),
                        mOrderId, DialogUtil.DialogButtonStyle.ButtonOKSignView, null).show();
                break;
            case R.id.btn_pricing_print_finish:
                // Printing is held back only when all three hold: the force-signature setting is
                // on, the customer requires a signature, and no signature record exists for the
                // order. The dialog then asks for a signature instead.
                if (SharedPrefsUtils.DeliverySettings.isForceSignatureFlag() && customerDetailsObj.isSignatureRequiredFlag() &&
                        !SolvaViaApp.stateDbConn.doesSignatureRecordExist(mOrderId)) {
                    new DialogUtil(getActivity(), getResources().getString(
                            R.string.Signature_Required),
                            getResources().getString(
                                    R.string.Please_draw_signature),
                            mOrderId, DialogUtil.DialogButtonStyle.ButtonOKSignView, null).show();
                } else {
                    // In pump-and-print mode the invoice was already printed automatically on
                    // load, so this print is passed as a repeat. Clearing the flag afterwards
                    // makes a later tap a normal first print.
                    boolean isFirstPrintFlag = true;
                    if (isPumpAndPrintStateActive) {
                        isFirstPrintFlag = false;
                    }
                    loadPrintInvoice(isFirstPrintFlag, false);
                    isPumpAndPrintStateActive = false;
                }
                break;
            case R.id.btn_pricing_show_invoice:
                ((MainActionActivity) getActivity()).showInvoiceImageDialog("Invoice");
                break;
            case R.id.btn_pricing_reprint:
                ((MainActionActivity) getActivity()).printDecliningBalance(false);
                loadPrintInvoice(false, false);
                break;
            case R.id.btn_pricing_show_consolidated_invoice:
                ((MainActionActivity) getActivity()).showInvoiceImageDialog("ConsolInvoice");
                break;
            case R.id.btn_pricing_print_consolidated_invoice:
                // Also goes as a non-first print; loadPrintInvoice switches the document type and
                // print type for the consolidated case.
                loadPrintInvoice(false, true);
                break;
        }
    }

    /**
     * Runs only for the admin-fee checkbox, the one view this listener is attached to. Unchecking
     * passes true to setAdminfeeFalse and checking passes false. The fee selection is then
     * refreshed before the views and invoice are rebuilt.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            CheckBox chkAdminFee = (CheckBox) buttonView;
            if (!chkAdminFee.isChecked()) {
                pricingObj.setAdminfeeFalse(true);
                pricingObj.RefreshAdminFeeSelection();
            } else {
                pricingObj.setAdminfeeFalse(false);
                pricingObj.RefreshAdminFeeSelection();
            }
            initializeViews();
            initializeInvoiceObj();
            isPricingChangedByUser = true;
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Callback handed to the fee list adapter. It receives the tag object stored on a fee's edit
     * field when that fee's amount is edited.
     */
    public class AddFeeActionListener implements AddFeeActionListenerInterface {

        @Override
        public void onFeeAmtEdit(AddFeeTagObject pAddFeeTagObj) {
            try {
                // Slot numbers are 1 or 2, so subtracting one gives the index in
                // addFeesSelectedObjList; a slot-2 fee is at index 1. An index outside the list
                // throws and is reported by the toast below.
                int index = pAddFeeTagObj.getFirstOrSecond();
                index--;
                // The stored selection is updated, rather than only the passed object, because
                // updatePricingWithAddFee reads the amount from the list.
                addFeesSelectedObjList.get(index).setFeeAmt(pAddFeeTagObj.getFeeAmt());
                updatePricingWithAddFee(pAddFeeTagObj);
            } catch (Exception e) {
                ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(
                        R.string.Unable_process_fee));
                Log.e("DDPro", e.getMessage(), e);
            }
        }
    }

    /**
     * Handles a tap on a fee row. The select image's tag is "0" while the row is unchecked, and
     * only unchecked rows react. Tapping a checked row does nothing; Clear Fees is the way to undo
     * a selection.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            AddFeeTagObject addFeeTagObj;
            ImageView checkBoxImg = (ImageView) view.findViewById(R.id.img_item_add_fee_select);

            if (((String) checkBoxImg.getTag()).equals("0")) {
                // The limit of two matches the two other-fee slots that the pricing object and
                // invoice carry.
                if (addFeesSelectedObjList.size() >= 2) {
                    new DialogUtil(getActivity(), getResources()
                            .getString(R.string.Alert_exclam),
                            getResources().getString(
                                    R.string.Can_only_add_2_fees),
                            DialogUtil.DialogButtonStyle.ButtonOk, null).show();
                } else {
                    EditText feeEntryEdt = (EditText) view.findViewById(R.id.edt_item_add_fee_price);
                    TextView prodCodeTxt = (TextView) view.findViewById(R.id.txt_item_add_fee_prod_code);
                    TextView prodDescTxt = (TextView) view.findViewById(R.id.txt_item_add_fee_descript);

                    // The edit field is opened before its text is parsed. If the text is not a
                    // number, parseDouble throws and the catch logs it; the row stays unchecked
                    // although the field remains enabled.
                    feeEntryEdt.setEnabled(true);
                    feeEntryEdt.setFocusableInTouchMode(true);
                    feeEntryEdt.requestFocus();
                    double feeAmt = Double.parseDouble(feeEntryEdt.getText().toString());
                    checkBoxImg.setTag("1");
                    checkBoxImg.setImageResource(R.drawable.checked_box_large);
                    // The slot is 1 for the first selection and 2 otherwise, which keeps list
                    // index and slot in step. Example: selecting the fees at positions 5 and then
                    // 2 gives slot 1 to position 5 and slot 2 to position 2.
                    if (addFeesSelectedObjList.size() < 1) {
                        addFeeTagObj = new AddFeeTagObject(1, position, feeAmt, prodCodeTxt
                                .getText().toString(), prodDescTxt.getText().toString());
                        addFeesListAdapter.updateCheckedFeesMap(1, position,feeAmt);
                    } else {
                        addFeeTagObj = new AddFeeTagObject(2, position, feeAmt, prodCodeTxt
                                .getText().toString(), prodDescTxt.getText().toString());
                        addFeesListAdapter.updateCheckedFeesMap(2, position,feeAmt);
                    }
                    addFeesSelectedObjList.add(addFeeTagObj);
                    // Storing the tag object on the field lets the adapter pass it back to
                    // AddFeeActionListener when the amount is edited.
                    feeEntryEdt.setTag(addFeeTagObj);

                    updatePricingWithAddFee(addFeeTagObj);
                }
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Applies a driver-entered regular price when the editor action fires on the price field.
     * Returning false leaves the event unconsumed, so the default editor handling still runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        try {
            switch (v.getId()) {
                case R.id.edt_pricing_reg_price:
                    String strPrice = v.getText().toString().trim();
                    double regPrice = pricingObj.getOriginalRegularPrice();
                    // Input counts as valid when it is non-empty and parses to zero or more. It is
                    // normalised through formatDecimalString and formatDecimalToUSLocale before
                    // being parsed and applied with RefreshPricing.
                    if (!strPrice.isEmpty() && utils.parseDouble(strPrice) >= 0) {
                        regPrice = utils.parseDouble(utils.formatDecimalToUSLocale(utils.formatDecimalString(strPrice)));
                        pricingObj.RefreshPricing(regPrice);

                        // Both the delivery and the invoice keep the entered price. The delivery's
                        // entered price is what initializePricing passes as the driver override.
                        delivery.setPriceEntered(utils.parseDouble(utils.formatDecimalSciNotDouble(regPrice)));
                        invoice.setPriceUsed(utils.formatDecimalSciNotDouble(regPrice));
                        // The change flag compares with the original regular price, so typing the
                        // original value back clears it. Example: an original of 2.5 with input
                        // 2.75 sets the flag, and entering 2.5 again clears it. The flag later
                        // raises the employee-change-price alert and adds the driver price columns
                        // in updateDeliveryRecord.
                        if (regPrice != pricingObj.getOriginalRegularPrice()) {
                            delivery.setDriverChangePrice(true);
                        } else {
                            delivery.setDriverChangePrice(false);
                        }

                        initializeViews();
                        initializeInvoiceObj();
                        isPricingChangedByUser = true;
                    } else {
                        v.setText(utils.formatDecimalSciNotDouble(pricingObj.getRegularPrice()));
                        regPrice = pricingObj.getRegularPrice();
                        ((BaseActionBarActivity) getActivity()).showToast(
                                getResources().getString(R.string.Must_enter_valid_price));
                    }
                    // Whichever branch ran, the field ends up showing regPrice. When the input was
                    // rejected, that is the current regular price.
                    v.setText(utils.formatDecimalSciNotDouble(regPrice));
                    break;
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
            ((BaseActionBarActivity) getActivity()).showToast(
                    getResources().getString(R.string.Failed_process_price));
            // On any failure the field shows the current regular price in plain String.valueOf
            // form, not the formatted form used above.
            v.setText(String.valueOf(pricingObj.getRegularPrice()));
        }
        return false;
    }

    /**
     * Builds a new adapter over addFeesListMaps, binding the prod_code, descript and amount keys
     * to the row's code, description and price views, and installs it. The invoice argument goes
     * to the adapter: Clear Fees passes a fresh Invoice, and the load passes the stored one.
     */
    private void setAddFeeList(Invoice invoice) {
        try {
            addFeesListAdapter = new AdditionalFeeSimpleAdapter(getActivity().getApplicationContext(),
                    addFeesListMaps, R.layout.list_item_additional_fee, new String[]{
                    "prod_code", "descript", "amount"},
                    new int[]{R.id.txt_item_add_fee_prod_code, R.id.txt_item_add_fee_descript, R.id.txt_item_add_fee_price},
                    new AddFeeActionListener(),
                    getActivity(),
                    invoice);

            addFeesListView.setAdapter(addFeesListAdapter);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Applies one selected fee to pricing. The slot decides which fee position is filled, a
     * description containing "%" marks the fee as a discount, and the true flag applies it. Views
     * and invoice are then rebuilt from the new totals.
     */
    private void updatePricingWithAddFee(AddFeeTagObject addFeeTagObject) {
        try {
            int index = addFeeTagObject.getFirstOrSecond();
            index--;
            boolean isAddAsDiscountFlag = false;
            if (addFeesSelectedObjList.get(index).getFeeDesc().contains("%")) {
                isAddAsDiscountFlag = true;
            }
            pricingObj.calcAdditionalFee(
                    addFeesSelectedObjList.get(index).getFirstOrSecond(),
                    addFeesSelectedObjList.get(index).getProdCode(),
                    addFeesSelectedObjList.get(index).getFeeDesc(),
                    addFeesSelectedObjList.get(index).getFeeAmt(),
                    true,
                    isAddAsDiscountFlag);

            initializeViews();
            initializeInvoiceObj();
            isPricingChangedByUser = true;
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Builds the print object from the current pricing, delivery and invoice, then starts a print
     * activity. It decides whether the template is printed here, whether the activity is started
     * for a result, and the first-print marker. Only the calls started with REQ_CODE_PRT_FINISH
     * come back through onActivityResult and can finish the order.
     */
    private void loadPrintInvoice(boolean isFirstPrint, boolean isConsolInvoice) {
        printInvoiceObj.setDocumentTypeId("1");
        PrinterTemplateUtil.PRINT_TYPE printType = PrinterTemplateUtil.PRINT_TYPE.INVOICE;
        if (isConsolInvoice) {
            printInvoiceObj.setDocumentTypeId("7");
            printType = PrinterTemplateUtil.PRINT_TYPE.CONSOL_INVOICE;
        }

        // PrintObjUtil receives the current print object and customer details plus the pricing,
        // delivery and invoice, and returns the print data that replaces printInvoiceObj.
        PrintObjUtil printObjUtil = new PrintObjUtil(printInvoiceObj, customerDetailsObj);
        printObjUtil.setPricingObj(pricingObj);
        printObjUtil.setDeliveryObj(delivery);
        printObjUtil.setInvoiceObj(invoice);

        printInvoiceObj = (PrintInvoiceObj) printObjUtil.getDocumentPrintData();

        Intent i = new Intent();
        Bundle b = new Bundle();
        b.putParcelable("PCB", printInvoiceObj);
        i.putExtras(b);

        // Portrait document types use the portrait activity. Others use the landscape V2 activity
        // when that invoice setting is on, and the common activity otherwise.
        if (PrintCommonPortraitActivity.isPortraitDocumentType(printInvoiceObj)) {
        	i.setClass(getActivity(), PrintCommonPortraitActivity.class);
        } else {
	        if (SharedPrefsUtils.InvoiceSettings.isSetLandscapeV2InvoiceChecked())
				i.setClass(getActivity(), PrintCommonLandscapeV2Activity.class);
			else i.setClass(getActivity(), PrintCommonActivity.class);
        }

        // The automatic first print sends the template, passes save as false and starts the
        // activity without a result. A repeat sends the template again only when the user changed
        // pricing, and passes noprint otherwise. Repeats ask for a result so that finishing can
        // follow.
        if (isPumpAndPrintStateActive) {
            if (isFirstPrint) {
                i.putExtra("save", false);
                printInvoiceObj.setIsFirstPrint("1");
                new PrinterTemplateUtil(
                        getActivity(),
                        printType,
                        printInvoiceObj, null).printTemplateTask();
            } else if (isPricingChangedByUser) {
                printInvoiceObj.setIsFirstPrint("0");
                new PrinterTemplateUtil(
                        getActivity(),
                        printType,
                        printInvoiceObj, null).printTemplateTask();
            } else {
                i.putExtra("noprint", true);
            }

            if (isFirstPrint)
                startActivity(i);
            else
                startActivityForResult(i, MainActionActivity.REQ_CODE_PRT_FINISH);
        } else {
            // Outside pump-and-print mode the template is always printed. A first print from the
            // finish button asks for a result so the order can be finished; reprints and
            // consolidated prints start the activity without one.
            new PrinterTemplateUtil(
                    getActivity(),
                    printType,
                    printInvoiceObj, null).printTemplateTask();

            if (isFirstPrint) {
                printInvoiceObj.setIsFirstPrint("1");
                startActivityForResult(i, MainActionActivity.REQ_CODE_PRT_FINISH);
            } else {
                printInvoiceObj.setIsFirstPrint("0");
                startActivity(i);
            }
        }
    }

    /**
     * Handles the print activity's return. Nothing is saved unless the result extra is 1 and
     * resultCode is RESULT_OK. Finishing then runs only for a first print, or for a repeat after
     * the user changed pricing. isFirstPrint defaults to true when the extra is absent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            ((BaseActionBarActivity) getActivity()).setTabletConfig(getActivity(), 2);

            // A null data intent throws here; the catch logs it, and the pump-and-print flag reset
            // at the end is skipped.
            int result = data.getExtras().getInt("result");
            boolean isFirstPrint = data.getExtras().getBoolean("isFirstPrint", true);

            if (result == 1) {
                if (resultCode == getActivity().RESULT_OK) {
                    if (isFirstPrint || isPricingChangedByUser) {
                        // When auto geocoding or delivery geocode capture is on, finishing is
                        // handed to GeocodeCaptureHandler, which calls printFinishAction when the
                        // host delivers its message.
                        if (SharedPrefsUtils.DeliverySettings.isAutoGeoCodeChecked() ||
                                SharedPrefsUtils.DeliverySettings.isCaptureDeliveryGeoCodeChecked()) {
                            ((MainActionActivity) getActivity()).runAutoGeoCode(GeocodeCaptureHandler);
                        } else {
                            printFinishAction();
                        }
                    }
                } else {
                    ((MainActionActivity) getActivity()).showToast(getResources().getString(
                            R.string.Unable_insert_document_transaction));
                }
            }
            ((MainActionActivity) getActivity()).setPumpAndPrintedFlag(false);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Receives the host's geocode result. With capture on and a TrackingPing that has a non-empty
     * latitude and longitude, the coordinates go onto the delivery, and an out-of-range location
     * raises the bulk geocode alert and exception. printFinishAction runs in every branch,
     * including after an exception, so a geocode problem does not stop finishing. Returning false
     * lets the Handler's own handleMessage run as well.
     */
    private Handler GeocodeCaptureHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                if (SharedPrefsUtils.DeliverySettings.isCaptureDeliveryGeoCodeChecked()
                        && msg.obj instanceof TrackingPing) {
                    TrackingPing capturedGeoPing = (TrackingPing) msg.obj;
                    if (capturedGeoPing != null && !capturedGeoPing.getLatitude().isEmpty() && !capturedGeoPing.getLongitude().isEmpty()) {
                        delivery.setLongitude(utils.parseDouble(capturedGeoPing.getLongitude()));
                        delivery.setLatitude(utils.parseDouble(capturedGeoPing.getLatitude()));

                        if (!((MainActionActivity) getActivity()).isDeliveryLocationInRange(capturedGeoPing)) {
                            ((MainActionActivity) getActivity())
                                    .generateDeliveryGeocodeValidationAlertAndException(ActionTypeUtil.TYPE.BULK);
                        }
                    }
                }
                printFinishAction();
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
                printFinishAction();
            }
            return false;
        }
    });

    /**
     * Finishes the order. The delivery record, invoice, Pricing action and order status are all
     * written before any result is checked, and only the first failure among them is shown. Server
     * requests run only when the three checked local saves succeed, and the follow-up steps only
     * when both server requests also succeed.
     */
    private void printFinishAction() {
        try {

            // Runs first because it sets the delivery's total charge and exceptions, which the
            // delivery request sent below carries.
            updateDeliveryRecord();
            boolean isInvoiceSaved = SolvaViaApp.stateDbConn.invoiceDAO.insertUpdateInvoice(invoice);
            boolean isInvoiceActSaved = ((MainActionActivity) getActivity()).saveAction("Pricing", "1");
            String ordStatusId;
            // The order status id depends only on whether the delivery type is a no-delivery type.
            if (DeliveryTypeUtil.isNoDeliveryType(delivery.getDeliveryTypeId())) {
                ordStatusId = "7";
            } else {
                ordStatusId = "4";
            }
            boolean isOrdStatSaved = ((MainActionActivity) getActivity()).updateOrderStatus(ordStatusId);

            if (!isInvoiceSaved) {
                ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Unable_insert_invoice_record));
            } else if (!isInvoiceActSaved) {
                ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Unable_insert_invoice_action));
            } else if (!isOrdStatSaved) {
                ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Unable_to_update_order_status));
            } else {
                ServerComAPI serverComAPI = new ServerComAPI(getActivity().getApplicationContext());

                // Both requests are made before either result is checked, and a failed delivery
                // request is reported ahead of a failed invoice request.
                boolean isSuccess1 = serverComAPI.insertDeliveryRequest(delivery, mAccountId);
                boolean isSuccess2 = serverComAPI.insertInvoiceRequest(invoice);

                if (!isSuccess1) {
                    ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Unable_insert_delivery_transaction));
                } else if (!isSuccess2) {
                    ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Unable_insert_invoice_transaction));
                } else {

                    ((MainActionActivity) getActivity()).refreshActionsStatusCheckList();
                    // Clearing the in-progress flag and switching to view-only mode happen only
                    // after both server requests succeed. On any earlier failure the screen stays
                    // editable, so the driver can print and finish again.
                    SharedPrefsUtils.DeliverySettings.setDeliveryInProgressFlag(false);

                    updateMiscInfo();
                    setViewOnlyMode();

                    ((BaseActionBarActivity) getActivity()).lockActionBarShortCuts(false);
                    ((MainActionActivity) getActivity()).showCompletedTicketPrompt();

                    ((MainActionActivity) getActivity()).printDecliningBalance(true);
                    AlertsUtil alertsUtil = new AlertsUtil(getActivity(), customerDetailsObj);
                    alertsUtil.getAlertParams().setDelivery(delivery);
                    // Each alert is an independent check on the finished delivery. Example: a
                    // start tank at 8 percent with the out-of-gas flag set gives out-of-gas
                    // service, and the same start without the flag gives late fill. An end tank at
                    // 92 percent adds possible overfill, and an end at 35 percent or below adds
                    // short fill.
                    if (delivery.isDriverChangePrice() && !DeliveryTypeUtil.isNoDeliveryType(delivery.getDeliveryTypeId())) {
                        alertsUtil.createAlertTransaction(AlertsUtil.TYPE.EMPLOYEE_CHANGE_PRICE);
                    }
                    if (utils.parseInt(delivery.getEndTankPerc()) <= 35) {
                        alertsUtil.createAlertTransaction(AlertsUtil.TYPE.SHORT_FILL_LIST_FINDNOUN);
                    }
                    if (DeliveryTypeUtil.isNoDeliveryType(delivery.getDeliveryTypeId())) {
                        alertsUtil.createAlertTransaction(AlertsUtil.TYPE.NO_DELIVERY_LIST_REASON_CHECKED_CALL_TO_REORDER);
                    }
                    if (delivery.getStartTankPerc() <= 10 && ((MainActionActivity) getActivity()).getOutOfGasFlag()) {
                        alertsUtil.createAlertTransaction(AlertsUtil.TYPE.OUT_OF_GAS_SERVICE);
                    } else if (delivery.getStartTankPerc() <= 10) {
                        alertsUtil.createAlertTransaction(AlertsUtil.TYPE.LATE_FILL);
                    }
                    if (delivery.getEndTankPerc() >= 90) {
                        alertsUtil.createAlertTransaction(AlertsUtil.TYPE.POSSIBLE_OVERFILL_LIST_AMOUNT_FILLED);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Writes the total charge to the local delivery row keyed by order id, plus the driver-entered
     * price only when the driver changed the price. It then mirrors the total onto the delivery
     * object and attaches freshly generated bulk delivery exceptions.
     */
    private void updateDeliveryRecord() {
        try {
            ContentValues delVals = new ContentValues();
            delVals.put("order_id", mOrderId);
            delVals.put("total_charge", invoice.getInvoiceTotal());
            delivery.setTotalCharge(utils.parseDouble(invoice.getInvoiceTotal()));
            if (delivery.isDriverChangePrice()) {
                // The stored price is the field's raw text, not the normalised value that was
                // applied to pricing.
                delVals.put("driver_price_entered", regularPriceEdt.getText().toString());
                delVals.put("driver_changed_price", "1");
            }
            SolvaViaApp.stateDbConn.deliveryDAO.insertUpdateDelivery(delVals);

            ArrayList<DeliveryException> deliveryExceptions = ((MainActionActivity) getActivity()).generateDeliveryExceptions(ActionTypeUtil.TYPE.BULK);
            delivery.setDeliveryExceptions(deliveryExceptions);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Does the bookkeeping after finishing: it deducts the delivered quantity from truck
     * inventory, records the remaining contract volume and adds the invoice total to the
     * customer's balance. Each step continues after a failed update, which is only logged or shown
     * as a toast.
     */
    private void updateMiscInfo() {
        try {
            boolean isInventoryUpdated;
            ArrayList<TruckTank> updatedTruckTanks = new ArrayList<TruckTank>();

            // With fuel tracked by tanks and a tank recorded on the delivery, only that tank is
            // reduced. Otherwise the product-based update is used. Either way, the affected tanks
            // are collected for the server update.
            if (SharedPrefsUtils.DeliverySettings.isProductTypeFuelByTanks() && delivery.getTankIdUsed() > 0) {
                isInventoryUpdated = SolvaViaApp.stateDbConn.truckTanksDAO.updateInventoryWithDeliveredQtyByTankIdUsed(
                        String.valueOf(delivery.getDeliveredQty()),
                        String.valueOf(delivery.getTankIdUsed())
                );
                updatedTruckTanks.add(SolvaViaApp.stateDbConn.truckTanksDAO.getTruckTankByTankId(String.valueOf(delivery.getTankIdUsed())));
            } else {
                isInventoryUpdated = SolvaViaApp.stateDbConn.truckTanksDAO.updateInventoryWithDeliveredQtyByProductId(
                        String.valueOf(delivery.getDeliveredQty()),
                        mAcctProdId
                );
                updatedTruckTanks = SolvaViaApp.stateDbConn.truckTanksDAO.getTruckTanksByProductId(mAcctProdId);
            }
            // The tanks are sent to the server only when the local inventory update reports
            // success.
            if (isInventoryUpdated) {
                new ServerComAPI(getActivity().getApplicationContext())
                        .insertInventoryUpdateRequest(updatedTruckTanks);
            } else {
                ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Unable_update_inventory));
            }

            VolumeRemaining volumeRemaining = new VolumeRemaining();
            volumeRemaining.setAccountId(mAccountId);
            // The contract volume left after this delivery is rounded with utils.round to two
            // places and stored against the pricing contract id.
            volumeRemaining.setVolumeLeft(String.valueOf(utils.round(pricingObj.getContractGallonsLeftAfterUsed(), 2)));
            volumeRemaining.setContractId(pricingObj.getContractId());
            boolean updateFlag = SolvaViaApp.pricingDbConn.updateVolumeRemaining(volumeRemaining);
            if (!updateFlag) {
                Log.i("DDPro", "PricingFragment.printFinishAction() - Failed to update vol remain for Account: "
                        + mAccountId);
            }

            CustomerBalance customerBalance = new CustomerBalance();
            pricingObj.getTotalAmount();
            // The balance is updated only when the stored balance is non-empty and numeric.
            // Example: a balance of 120.50 and a total of 45.25 store 165.75.
            if (!customerDetailsObj.getBalance().isEmpty() && utils.isNumeric(customerDetailsObj.getBalance())) {
                customerBalance.setCustBalance(String.valueOf(utils.round((Double.parseDouble(customerDetailsObj.getBalance()) + pricingObj.getTotalAmount()), 2)));
                customerBalance.setAccountId(mAccountId);
                customerBalance.setCustId(customerDetailsObj.getCustomerCstId());
                customerBalance.setLocation(customerDetailsObj.getLocation());
                customerBalance.setProductCode(customerDetailsObj.getProductCode());
                boolean updateBalanceFlag = SolvaViaApp.pricingDbConn.updateCustomerBalance(customerBalance);
                if (!updateBalanceFlag) {
                    Log.i("DDPro",
                            "PricingFragment.printFinishAction() - Failed to update balance for Account: " + mAccountId);
                }
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Builds pricing parameters from the loaded delivery. A spray-fill quantity above zero selects
     * cylinder spray-fill pricing with that quantity; otherwise bulk pricing uses mQtyDelivered.
     * The delivery's entered price is passed as the driver override, and pricingObj is only
     * created when it is still null.
     */
    private void initializePricing() {
        try {
            PricingParams vtxPricingObj = new PricingParams();

            if (delivery.getSprayFillQty() <= 0) {
                vtxPricingObj.setActionType(PricingParams.ACTION_TYPE.BULK);
                vtxPricingObj.setBulkQty(utils.parseDouble(mQtyDelivered));
            } else {
                vtxPricingObj.setActionType(PricingParams.ACTION_TYPE.CYL_SPRAY_FILL);
                vtxPricingObj.setCylSprayFillQty(delivery.getSprayFillQty());
            }
            vtxPricingObj.setAccountId(mAccountId);
            vtxPricingObj.setsAccount(new SAccount(((MainActionActivity) getActivity()).getAccountId()));
            vtxPricingObj.setOrderId(mOrderId);
            vtxPricingObj.setDriverPriceOverride(delivery.getPriceEntered());
            if (pricingObj == null) {
                pricingObj = getPricingObj(vtxPricingObj);
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Chooses the pricing implementation from the configured back-office type, falling back to
     * VtxPricingMain for any type not listed. If a constructor throws, the exception is logged and
     * null is returned.
     */
    public static MainPricing getPricingObj(PricingParams pricingParams) {
        MainPricing pricingObj = null;
        try {
            BackOfficeTypeUtil.TYPE backOfficeType =
                    BackOfficeTypeUtil.getBackOfficeType(SharedPrefsUtils.BackOfficeSettings.getBackOfficeTypeId());
            switch (backOfficeType) {
                case FUELPAK:
                    pricingObj = new FuelPakPricing(pricingParams);
                    break;
                case VERSYSS:
                    pricingObj = new VersyssPricing(pricingParams);
                    break;
                case INFOSYS:
                    pricingObj = new InfoSysPricing(pricingParams);
                    break;
                case RCC:
                    pricingObj = new VtxPricingRCC(pricingParams);
                    break;
                case BOOKWORKS:
                    pricingObj = new VtxPricingBookworks(pricingParams);
                    break;
                case BLUECOW:
                    pricingObj = new VtxPricingBluecow(pricingParams);
                    break;
                case FACTOR:
                    pricingObj = new VtxPricingFactor(pricingParams);
                    break;
                case EQUINOX:
                    pricingObj = new VtxPricingEquinox(pricingParams);
                    break;
                case MARKETLINE:
                    pricingObj = new VtxPricingMarketline(pricingParams);
                    break;
                case iRELY:
                    pricingObj = new VtxPricingIRely(pricingParams);
                    break;
                case DM2:
                    pricingObj = new VtxPricingDM2(pricingParams);
                    break;
                case SOLUSOFT:
                    pricingObj = new VtxPricingSolusoft(pricingParams);
                    break;
                case INFOSYSCSV:
                    pricingObj = new VtxPricingInfosys(pricingParams);
                    break;
                case QUASIMODO:
                    pricingObj = new VtxPricingQuasimodo(pricingParams);
                    break;
                case NAVISION:
                    pricingObj = new VtxPricingNavision(pricingParams);
                    break;
                case TAURUS:
                    pricingObj = new VtxPricingTaurus(pricingParams);
                    break;
                default:
                    pricingObj = new VtxPricingMain(pricingParams);
                    break;
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return pricingObj;
    }

    /**
     * Estimates how much can be delivered for a preset money amount and, given an activity, shows
     * the estimate in a popup. A preset of zero or less returns 0.0 without building any pricing.
     */
    public static Double calculatePresetQtyByPresetAmt(Activity activity,
                                                       String orderId, String accountId, Double presetAmt, Double priceOverride) {

        Double calcPresetQty = 0.0;
        try {
            if (presetAmt > 0.0) {
                PricingParams pricingParams = new PricingParams();

                pricingParams.setOrderId(orderId);
                pricingParams.setAccountId(accountId);
                pricingParams.setsAccount(new SAccount(((MainActionActivity) activity).getAccountId()));
                pricingParams.setActionType(PricingParams.ACTION_TYPE.BULK);
                // A first pricing object at a nominal quantity of 100 supplies the regular price.
                // Example: a preset of 100.0 at a price of 2.5 gives 40.0, and pricing is then
                // rebuilt for that quantity.
                pricingParams.setBulkQty(100.0);
                pricingParams.setDriverPriceOverride(priceOverride);

                MainPricing pricingObj = getPricingObj(pricingParams);

                pricingObj.getRegularPrice();
                calcPresetQty = utils.round((presetAmt / pricingObj.getRegularPrice()), 1);

                pricingParams.setBulkQty(calcPresetQty);
                pricingObj = getPricingObj(pricingParams);
                double invoiceTotalAmt = presetAmt;
                // Reduce the amount by taxes and fees until the estimated total fits the preset amount
                if (pricingObj.getTotalAmount() > presetAmt) {
                    // Each pass subtracts the current tax, admin fee total and surcharge total
                    // from a running amount that carries over between passes, then divides by the
                    // price. Example: 100.0 with tax 5.0 and an admin fee total of 3.0 leaves
                    // 92.0, or 36.8 at 2.5. If the new quantity is not lower, it drops by 0.1
                    // instead, so every pass lowers the quantity.
                    do {
                        double prevQty = calcPresetQty;
                        invoiceTotalAmt = invoiceTotalAmt - pricingObj.getSubtotalTax()
                                - pricingObj.getAdminFeeTotal() - pricingObj.getSurchargeTotal();
                        calcPresetQty = utils.round((invoiceTotalAmt / pricingObj.getRegularPrice()), 1);
                        if (calcPresetQty >= prevQty) {
                            calcPresetQty = utils.round(prevQty - 0.1, 1);
                        }
                        pricingParams.setBulkQty(calcPresetQty);
                        pricingObj = getPricingObj(pricingParams);
                    } while (pricingObj.getTotalAmount() > presetAmt);
                }

                if (activity != null) {
                    String msg = activity.getString(R.string.Estimated_Pricing_Totals)
                            + "\n\n" + activity.getString(R.string.Price) + "                          :\t" +
                            String.valueOf(pricingObj.getRegularPrice()) + "\n" +
                            activity.getString(R.string.Calc_Preset_Qty) + "       :\t" +
                            calcPresetQty + "\n";
                    // Fee names are padded to 20 characters and cut at 16, so "Hazardous Material
                    // Fee" becomes "Hazardous Materi" plus four spaces. The admin fee and
                    // surcharge lines appear only when those amounts are above zero.
                    if (pricingObj.getAdminFee() > 0) {
                        msg += String.format("%-20.16s", (SolvaViaApp.pricingDbConn
                                .getProductName(pricingObj.getAdminProdCode()))) + ":\t" +
                                utils.formatCurrencyString(String.valueOf(pricingObj.getAdminFee())) + "\n";
                    }
                    if (pricingObj.getSurcharge() > 0) {
                        msg += String.format("%-20.16s", (SolvaViaApp.pricingDbConn
                                .getProductName(pricingObj.getSurchargeProdCode()))) + ":\t" +
                                utils.formatCurrencyString(String.valueOf(pricingObj.getSurcharge())) + "\n";
                    }
                    msg += activity.getString(R.string.Est_Subtotal) + "             :\t" +
                            utils.formatCurrencyString(String.valueOf(pricingObj.getSubtotal())) + "\n";

                    msg += activity.getString(R.string.Est_Taxes) + "                 :\t" +
                            utils.formatCurrencyString(String.valueOf(pricingObj.getTotalTax()))
                            + "\n______________________________\n" +
                            activity.getString(R.string.Est_Invoice_Total) + "     :\t" +
                            utils.formatCurrencyString(String.valueOf(pricingObj.getTotalAmount()));

                    utils.showPopUpNoRefresh(activity, msg);
                }
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return calcPresetQty;
    }

    /**
     * Applies the fees assigned to the order to pricing, in the order returned, using slots 1 and
     * 2. A lookup that utils.isStringEmpty treats as empty is skipped without using a slot. These
     * fees go into pricing only and are not added to addFeesSelectedObjList.
     */
    private void addOrderAssignedAdditionalFees() {
        try {
            ArrayList<OrderAdditionalFee> ordAddFees = SolvaViaApp.stateDbConn.orderAdditionalFeeDAO
                    .getOrderAdditionalFees(mOrderId);
            int slot = 0;
            for (int i = 0;i < ordAddFees.size(); i++) {
                AdditionalFee addFee = SolvaViaApp.pricingDbConn.getAdditionalFeeByAdditionalFeeId(ordAddFees.get(i).getAdditionalFeeId());

                if (!utils.isStringEmpty(addFee)) {
                    double feePrice = addFee.getFee();
                    if (utils.parseDouble(ordAddFees.get(i).getOverrideFee()) > 0) {
                        feePrice = ordAddFees.get(i).getOverrideFee();
                    }
                    slot++;
                    pricingObj.calcAdditionalFee(slot,
                            addFee.getProductCode(),
                            addFee.getDescription(),
                            feePrice,
                            true, false);
                    // Only two order-assigned fees fit, in slots 1 and 2. The loop stops once the
                    // second fee has been applied. An override fee replaces the catalogue
                    // fee only when it is greater than zero.
                    if(slot>=2) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Redraws the screen from pricingObj: the admin fee row, the contract and regular rows, the
     * totals, and whether the buttons are editable or view-only.
     */
    private void initializeViews() {
        try {
            showQtyDelivered();
            // A current admin product code shows and checks the fee. Without one, the row is
            // greyed out only when the pricing never had an admin fee. If the fee was removed, the
            // row is left as it is so the box can be ticked again.
            if (!pricingObj.getAdminProdCode().isEmpty()) {
                deliveryFee1NameTxt.setText(pricingObj.getAdminProdDesc());
                deliveryFee1AmTxt.setText(utils.formatCurrencyString(String.valueOf(pricingObj.getAdminFee())));
                deliveryFee1Chk.setChecked(true);
            } else if (!pricingObj.hasAdminFeeFromBegining()) {
                deliveryFee1NameTxt.setText("-");
                deliveryFee1Chk.setChecked(false);
                deliveryFee1Chk.setEnabled(false);
            }

            // Three layouts are possible. A split fills the contract and regular rows separately.
            // Contract volume left over, or used exactly, puts the whole quantity on the contract
            // row using the regular-side figures and locks the price field. Otherwise only the
            // regular row is filled and then checked by validateRegularPrice.
            if (pricingObj.isSplitFlag()) {
                contractPriceTxt.setText(utils.formatDecimalString(String.valueOf(pricingObj.getContractPrice())));
                contractQtyTxt.setText(String.valueOf(pricingObj.getContractGallonsUsed()));
                contractTaxTxt.setText(utils.formatCurrencyString(String.valueOf(pricingObj.getContractTaxTotal())));
                contractTotalTxt.setText(utils.formatCurrencyString(String.valueOf(pricingObj.getContractPriceTotal())));
                regularPriceEdt.setText(utils.formatDecimalSciNotDouble(pricingObj.getRegularPrice()));
                utils.formatZeroPriceBackgroundColor(getActivity().getApplicationContext(), regularPriceEdt);
                validateRegularPrice();
                regularQtyTxt.setText(String.valueOf(pricingObj.getRegularGallonsUsed()));
                regularTaxTxt.setText(utils.formatCurrencyString(String.valueOf(pricingObj.getRegularTaxTotal())));
                regularTotalTxt.setText(utils.formatCurrencyString(String.valueOf(pricingObj.getRegularPriceTotal())));
            } else if (pricingObj.getContractGallonsLeftAfterUsed() > 0 || pricingObj.isExactContractVolumeUsed()) {
                contractPriceTxt.setText(utils.formatDecimalString(String.valueOf(pricingObj.getRegularPrice())));
                contractQtyTxt.setText(String.valueOf(pricingObj.getRegularGallonsUsed()));
                contractTaxTxt.setText(utils.formatCurrencyString(String.valueOf(pricingObj.getRegularTaxTotal())));
                contractTotalTxt.setText(utils.formatCurrencyString(String.valueOf(pricingObj.getRegularPriceTotal())));
                regularPriceEdt.setEnabled(false);
            } else {
                regularPriceEdt.setText(utils.formatDecimalSciNotDouble(pricingObj.getRegularPrice()));
                utils.formatZeroPriceBackgroundColor(getActivity().getApplicationContext(), regularPriceEdt);
                validateRegularPrice();
                regularQtyTxt.setText(String.valueOf(pricingObj.getRegularGallonsUsed()));
                regularTaxTxt.setText(utils.formatCurrencyString(String.valueOf(pricingObj.getRegularTaxTotal())));
                regularTotalTxt.setText(utils.formatCurrencyString(String.valueOf(pricingObj.getRegularPriceTotal())));
            }

            pricingObj.getTotalAux();
            double addFeeTaxTotal = (pricingObj.getOther1Tax() + pricingObj.getOther2Tax());
            // The shown subtotal includes the regular and contract product taxes but not the fee
            // taxes. Example: a subtotal of 100.00, regular tax of 6.00 and contract tax of 0 show
            // 106.00, and other-fee taxes of 1.00 and 0.50 show 1.50 as additional-fee tax.
            double subTotalNoFeeAuxAddTax = (pricingObj.getSubtotal() + (pricingObj.getRegularTaxTotal() + pricingObj.getContractTaxTotal()));


            subTotalTxt.setText(utils.formatCurrencyString(String.valueOf(subTotalNoFeeAuxAddTax)));
            addFeeTaxTotalTxt.setText(utils.formatCurrencyString(String.valueOf(addFeeTaxTotal)));
            feeTaxTotalTxt.setText(utils.formatCurrencyString(String.valueOf(pricingObj.getAdminFeeTax())));
            // The aux tax line always shows zero, whatever the aux totals are.
            auxTaxTotalTxt.setText(utils.formatCurrencyString(String.valueOf("0.00")));
            totalChargeTxt.setText(utils.formatCurrencyString(String.valueOf(pricingObj.getTotalAmount())));

           // An order in a finished bulk status whose Pricing action is done opens read-only.
           // Otherwise printing and signing stay enabled and the host's pricing button is marked
           // unchecked.
           if (OrderStatusUtil.isBulkOrderFinished(String.valueOf(order.getStatusId()))
                    && SolvaViaApp.stateDbConn.actionDAO.isActionDone(mOrderId, "Pricing")){
                setViewOnlyMode();
            }else{
                printFinishBtn.setEnabled(true);
                signBtn.setEnabled(true);
                ((MainActionActivity)getActivity()).setButtonCheckedStatus(R.id.btn_main_action_show_pricing_frag,false);
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Shows a warning dialog when the regular price is zero or negative, or failing that when the
     * driver-entered price stored on the delivery is above 10. The second check reads the
     * delivery, not pricingObj.
     */
    private void validateRegularPrice() {
        if (pricingObj.getRegularPrice() <= 0) {
            new DialogUtil(getActivity(), getResources().getString(R.string.Alert_exclam),
                    getResources().getString(R.string.Theres_0_price_read_contact_dispatcher),
                    DialogUtil.DialogButtonStyle.ButtonOk, null).show();
        } else if (delivery.getPriceEntered() > 10) {
            new DialogUtil(getActivity(), getResources().getString(R.string.Alert_exclam),
                    getResources().getString(R.string.Price_entered_is_greater_than_10_PPU_Please_verify),
                    DialogUtil.DialogButtonStyle.ButtonOk, null).show();
        }
    }

    /**
     * Copies every pricing figure onto the invoice as strings: quantities, tank percentages,
     * prices, taxes and the contract and regular splits. Fee codes 1 and 2 hold the admin fee and
     * the surcharge, and other fees 1 and 2 hold the additional fees. It also copies five aux tax
     * slots and the encoded tax strings. It runs after each pricing change so that the saved
     * invoice matches the screen.
     */
    private void initializeInvoiceObj() {
        try {
            invoice.setOrderId(mOrderId);
            // The invoice id is the order id, so an order and its invoice share one key.
            invoice.setInvoiceId(mOrderId);
            invoice.setAccountId(mAccountId);
            invoice.setsAccount(order.getsAccount());
            invoice.setNetGallons(String.valueOf(delivery.getDeliveredQty()));
            invoice.setBeforPerc(String.valueOf(delivery.getStartTankPerc()));
            invoice.setAfterPerc(String.valueOf(delivery.getEndTankPerc()));
            invoice.setPriceUsed(String.valueOf(pricingObj.getRegularPrice()));
            invoice.setNetTotal(String.valueOf(pricingObj.getActionTotalAmount()));
            invoice.setSplitFlag(pricingObj.isSplitFlag());
            invoice.setExactContractVolumeUsedFlag(pricingObj.isExactContractVolumeUsed());

            invoice.setSalesTax(String.valueOf(pricingObj.getSubtotalTax()));
            invoice.setSalexTaxPercUsed(String.valueOf(pricingObj.getTaxRateUsed()));
            invoice.setInvoiceTotal(String.valueOf(pricingObj.getTotalAmount()));
            String salesTaxCodes = getSalesTaxCodes(pricingObj);
            invoice.setSalesTaxCodes(salesTaxCodes);

            invoice.setContractPrice(String.valueOf(pricingObj.getContractPrice()));
            invoice.setContractGallonsUsed(String.valueOf(pricingObj.getContractGallonsUsed()));
            invoice.setContractGallonsLeft(String.valueOf(pricingObj.getContractGallonsLeftAfterUsed()));
            invoice.setContractNetTotal(String.valueOf(pricingObj.getContractPriceTotal()));
            invoice.setContractTotalTax(String.valueOf(pricingObj.getContractTaxTotal()));

            invoice.setRegularPrice(String.valueOf(pricingObj.getRegularPrice()));
            invoice.setRegularGallons(String.valueOf(pricingObj.getRegularGallonsUsed()));
            invoice.setRegularNetTotal(String.valueOf(pricingObj.getRegularPriceTotal()));
            invoice.setRegularTotalTax(String.valueOf(pricingObj.getRegularTaxTotal()));

            invoice.setFeeCode1ProdCode(String.valueOf(pricingObj.getAdminProdCode()));
            invoice.setFeeCode1Net(String.valueOf(pricingObj.getAdminFee()));
            invoice.setFeeCode1Tax(String.valueOf(pricingObj.getAdminFeeTax()));
            invoice.setFeeCode1Total(String.valueOf(pricingObj.getAdminFeeTotal()));
            invoice.setFeeCode1Descript(String.valueOf(pricingObj.getAdminProdDesc()));

            invoice.setFeeCode2ProdCode(String.valueOf(pricingObj.getSurchargeProdCode()));
            invoice.setFeeCode2Net(String.valueOf(pricingObj.getSurcharge()));
            invoice.setFeeCode2Tax(String.valueOf(pricingObj.getSurchargeTax()));
            invoice.setFeeCode2Total(String.valueOf(pricingObj.getSurchargeTotal()));
            invoice.setFeeCode2Descript(String.valueOf(pricingObj.getSurchargeProdDesc()));

            invoice.setOtherFee1ProdCode(String.valueOf(pricingObj.getOther1ProdCode()));
            invoice.setOtherFee1Net(String.valueOf(pricingObj.getOther1Net()));
            invoice.setOtherFee1Tax(String.valueOf(pricingObj.getOther1Tax()));
            invoice.setOtherFee1Total(String.valueOf(pricingObj.getOther1Total()));
            invoice.setOtherFee1Description(String.valueOf(pricingObj.getOther1Desc()));

            invoice.setOtherFee2ProdCode(String.valueOf(pricingObj.getOther2ProdCode()));
            invoice.setOtherFee2Net(String.valueOf(pricingObj.getOther2Net()));
            invoice.setOtherFee2Tax(String.valueOf(pricingObj.getOther2Tax()));
            invoice.setOtherFee2Total(String.valueOf(pricingObj.getOther2Total()));
            invoice.setOtherFee2Description(String.valueOf(pricingObj.getOther2Desc()));

            // The aux tax arrays are read at indexes 0 to 4. A shorter array throws, and the catch
            // ends the copy there, leaving the later fields as they were.
            invoice.setAuxTax1ProdCode(String.valueOf(pricingObj.getAuxTaxPcList()[0]));
            invoice.setAuxTax2ProdCode(String.valueOf(pricingObj.getAuxTaxPcList()[1]));
            invoice.setAuxTax3ProdCode(String.valueOf(pricingObj.getAuxTaxPcList()[2]));
            invoice.setAuxTax4ProdCode(String.valueOf(pricingObj.getAuxTaxPcList()[3]));
            invoice.setAuxTax5ProdCode(String.valueOf(pricingObj.getAuxTaxPcList()[4]));

            invoice.setAuxTax1Total(String.valueOf(pricingObj.getAuxTaxTotalList()[0]));
            invoice.setAuxTax2Total(String.valueOf(pricingObj.getAuxTaxTotalList()[1]));
            invoice.setAuxTax3Total(String.valueOf(pricingObj.getAuxTaxTotalList()[2]));
            invoice.setAuxTax4Total(String.valueOf(pricingObj.getAuxTaxTotalList()[3]));
            invoice.setAuxTax5Total(String.valueOf(pricingObj.getAuxTaxTotalList()[4]));

            invoice.setSalesTaxCodes(getSalesTaxCodes(pricingObj));
            invoice.setAddFeeTaxItems(getFeeTaxItems(pricingObj.getAddFeeTaxItems()));
            invoice.setDelFeeTaxItems(getFeeTaxItems(pricingObj.getDeliveryFeeTaxItems()));
            invoice.setTaxDescRates(getTaxDescAmtRates());


            // Start and end times are parsed from the delivery date joined to each time by a
            // space. A parse failure throws before the customer balance line, so that field then
            // keeps its previous value.
            Date startDateTime = new Date(Date.parse(delivery.getDateDelivered() + " "
                    + delivery.getStartDeliveryTime()));
            Date endDateTime = new Date(Date.parse(delivery.getDateDelivered() + " "
                    + delivery.getEndDeliveryTime()));
            invoice.setStartDelTime(DateTimeUtils.dateTimeFormatter(startDateTime));
            invoice.setEndDelTime(DateTimeUtils.dateTimeFormatter(endDateTime));
            invoice.setCustomerBalance(customerDetailsObj.getBalance());
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Encodes sales tax as a string for the invoice, and only under VTX pricing; otherwise, or on
     * error, the result is empty. The first case group writes product tax items as
     * code|class|amount; entries. Other types write code:amount; pairs, so codes ST and CT with
     * amounts 1.5 and 0.5 give "ST:1.5;CT:0.5;".
     */
    public static String getSalesTaxCodes(MainPricing pricingObj) {
        String salesTaxCodesStr = "";
        try {
            if (SharedPrefsUtils.BackOfficeSettings.isVtxPricing()) {
                ArrayList<TaxCodeAmountPairParams> salesTaxCodeAmtArray;
                BackOfficeTypeUtil.TYPE backOfficeType =
                        BackOfficeTypeUtil.getBackOfficeType(SharedPrefsUtils.BackOfficeSettings.getBackOfficeTypeId());
                ArrayList<FeeTaxClassTaxAmtParams> prodTaxItemsArray;
                switch (backOfficeType) {
                    case SOLUSOFT:
                    case QUASIMODO:
                    case NAVISION:
                        prodTaxItemsArray = pricingObj.getProductTaxItems();
                        for (int i = 0; i < prodTaxItemsArray.size(); i++) {
                            salesTaxCodesStr += prodTaxItemsArray.get(i).getFeeCode() + "|"
                                    + prodTaxItemsArray.get(i).getTaxClass() + "|"
                                    + prodTaxItemsArray.get(i).getTaxAmount() + ";";
                        }
                        break;
                    default:
                        salesTaxCodeAmtArray = pricingObj.getSalesTaxCodes();
                        for (int i = 0; i < salesTaxCodeAmtArray.size(); i++) {
                            salesTaxCodesStr += salesTaxCodeAmtArray.get(i).getTaxCode() + ":"
                                    + salesTaxCodeAmtArray.get(i).getTaxAmount() + ";";
                        }
                        break;
                }
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return salesTaxCodesStr;
    }

    /**
     * Encodes fee tax items for the invoice under VTX pricing and returns empty otherwise. The
     * first case writes fee:tax:amount; entries and puts a | before each new fee code, so items
     * (A,T1,1.5), (A,T2,0.5) and (B,T1,2.0) give "A:T1:1.5;A:T2:0.5;|B:T1:2.0;". Other types write
     * fee|class|amount; for each item.
     */
    public static String getFeeTaxItems(ArrayList<FeeTaxClassTaxAmtParams> taxItemsList) {
        String feeTaxItemsStr = "";
        try {
            if (SharedPrefsUtils.BackOfficeSettings.isVtxPricing()) {
                ArrayList<FeeTaxClassTaxAmtParams> feeTaxItemsArray = taxItemsList;
                BackOfficeTypeUtil.TYPE backOfficeType =
                        BackOfficeTypeUtil.getBackOfficeType(SharedPrefsUtils.BackOfficeSettings.getBackOfficeTypeId());
                switch (backOfficeType) {
                    case RCC:
                        String feeCode = "";
                        for (int i = 0; i < feeTaxItemsArray.size(); i++) {
                            // The separator depends only on the previous item, so items with the
                            // same fee code must be consecutive for each code to form a single
                            // group.
                            if (!feeCode.isEmpty() && !feeCode.equals(feeTaxItemsArray.get(i).getFeeCode())) {
                                feeTaxItemsStr += "|";
                            }
                            feeTaxItemsStr += feeTaxItemsArray.get(i).getFeeCode() + ":"
                                    + feeTaxItemsArray.get(i).getTaxCode() + ":"
                                    + feeTaxItemsArray.get(i).getTaxAmount() + ";";
                            feeCode = feeTaxItemsArray.get(i).getFeeCode();
                        }
                        break;
                    default:
                        for (int i = 0; i < feeTaxItemsArray.size(); i++) {
                            feeTaxItemsStr += feeTaxItemsArray.get(i).getFeeCode() + "|"
                                    + feeTaxItemsArray.get(i).getTaxClass() + "|"
                                    + feeTaxItemsArray.get(i).getTaxAmount() + ";";
                        }
                        break;
                }
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return feeTaxItemsStr;
    }

    /**
     * Joins each tax description, amount and rate as desc|amount|rate; under VTX pricing, and
     * returns empty otherwise or on error.
     */
    private String getTaxDescAmtRates() {
        String taxDescRatesStr = "";
        try {
            if (SharedPrefsUtils.BackOfficeSettings.isVtxPricing()) {
                ArrayList<TaxDescAmountRateParams> taxDescRatesArray = pricingObj.getTaxDescAmtRates();
                for (int i = 0; i < taxDescRatesArray.size(); i++) {
                    taxDescRatesStr += taxDescRatesArray.get(i).getTaxDesc() + "|"
                            + taxDescRatesArray.get(i).getTaxAmount() + "|"
                            + taxDescRatesArray.get(i).getTaxRate() + ";";
                }
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return taxDescRatesStr;
    }

    /**
     * Used when an invoice already exists. The two other fees stored on it are reapplied to
     * pricing in their slots, with a "%" in the description marking a discount. PrintObjUtil then
     * returns the pricing object that replaces pricingObj. An empty net with a non-empty code
     * makes parseDouble throw, and the caller's try catches it.
     */
    private void showPricingReviewView() {
        boolean isDiscountFlag = false;
        if (invoice.getOtherFee1Description().contains("%")) {
            isDiscountFlag = true;
        }
        if (!invoice.getOtherFee1ProdCode().isEmpty()) {
            pricingObj.calcAdditionalFee(
                    1,
                    invoice.getOtherFee1ProdCode(),
                    invoice.getOtherFee1Description(),
                    Double.parseDouble(invoice.getOtherFee1Net()),
                    true,
                    isDiscountFlag);
        }

        isDiscountFlag = false;
        if (invoice.getOtherFee2Description().contains("%")) {
            isDiscountFlag = true;
        }
        if (!invoice.getOtherFee2ProdCode().isEmpty()) {
            pricingObj.calcAdditionalFee(
                    2,
                    invoice.getOtherFee2ProdCode(),
                    invoice.getOtherFee2Description(),
                    Double.parseDouble(invoice.getOtherFee2Net()),
                    true,
                    isDiscountFlag);
        }
        pricingObj = PrintObjUtil.setPricingObjToInvoiceObj(pricingObj, invoice);
    }

    /**
     * Locks the screen after finishing: print and sign are hidden, show and reprint appear, and
     * the fee, price and admin fee inputs are disabled.
     */
    private void setViewOnlyMode() {
        try {
            printFinishBtn.setVisibility(View.GONE);
            signBtn.setVisibility(View.GONE);
            clearFeesBtn.setEnabled(false);
            showInvoiceBtn.setVisibility(View.VISIBLE);
            reprintInvoiceBtn.setVisibility(View.VISIBLE);
            addFeesListView.setEnabled(false);
            addFeesListAdapter.disableAddFeeEditTextFields();
            regularPriceEdt.setEnabled(false);
            adminFeeChk.setEnabled(false);
            // The consolidated invoice row appears only for a non-split invoice with no contract
            // gallons, with the consolidated setting on, when the order's account has more than
            // one assigned location.
            if (!invoice.isSplit()
                    &&utils.parseDouble(invoice.getContractGallonsUsed())<=0
                    &&SharedPrefsUtils.InvoiceSettings.isShowConsolidatedInvoiceChecked()
                    &&PrintObjUtil.getAssignedAccountMultiLocations(order).size()>1)
            ((TableRow)view.findViewById(R.id.tblrow_pricing_consol_con)).setVisibility(View.VISIBLE);

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * With spray-fill entry enabled and a positive spray-fill quantity, the cylinder quantity is
     * shown and the labels switch to the quantity wording. Otherwise the bulk delivered quantity
     * is shown.
     */
    private void showQtyDelivered() {
        try {
            if (SharedPrefsUtils.DeliverySettings.isShowSprayFillCylinderQtyEntryChecked()
                    && delivery.getSprayFillQty() > 0) {
                totalQtyDeliveredTxt.setText(String.valueOf(delivery.getSprayFillQty()));
                totalQtyDeliveredLabelTxt.setText(getActivity().getResources().getString(R.string.Quantity));
                regularQtyLabelTxt.setText(getActivity().getResources().getString(R.string.Regular_Qty_colon));
                contractQtyLabelTxt.setText(getActivity().getResources().getString(R.string.Contract_Qty_colon));
            } else {
                totalQtyDeliveredTxt.setText(mQtyDelivered);
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Loads the order data off the UI thread, then builds pricing and the screen back on it. The
     * progress dialog is indeterminate and can be cancelled.
     */
    class GetPricingDataAsync extends AsyncTask<String, String, Boolean> {
        ProgressDialog progressDialog;
        boolean isOrderWillCall = false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.Getting_Data),
                    getResources().getString(R.string.Getting_invoice_details_ellipses_Please_wait), true, true);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // All three records are keyed by the order id. A failure here leaves the later
                // fields unset and is only logged.
                delivery = SolvaViaApp.stateDbConn.deliveryDAO.getDeliveryDetails(mOrderId);
                invoice = SolvaViaApp.stateDbConn.invoiceDAO.getInvoiceDetails(mOrderId);
                order = SolvaViaApp.stateDbConn.orderDAO.getOrderDetails(mOrderId);
                // Customer details come from the host activity and are read here on the background
                // thread.
                customerDetailsObj = ((MainActionActivity) getActivity()).getCustomerDetailsObj();
                AdditionalFeeListObj additionalFeeListObj = new AdditionalFeeListObj();
                // The list is replaced before onPostExecute builds the adapter, so the adapter
                // binds to these maps.
                addFeesListMaps = additionalFeeListObj.getFeesListMaps();
                mAcctProdId = String.valueOf(customerDetailsObj.getProductId());
                isOrderWillCall =
                        SolvaViaApp.pricingDbConn.isOrderWillCall(String.valueOf(order.getTypeId()));
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            try {
                setAddFeeList(invoice);
                // Set before initializePricing, which parses it as the bulk quantity.
                mQtyDelivered = String.valueOf(delivery.getDeliveredQty());

                initializePricing();
                // An existing invoice is shown as stored, with its other fees reapplied. A new
                // invoice takes the order-assigned fees and is filled from pricing.
                if (invoice.doesInvoiceExistFlag()) {
                    showPricingReviewView();
                } else {
                    addOrderAssignedAdditionalFees();
                    initializeInvoiceObj();

                    // For will-call orders with the zero-price setting on, the regular price is
                    // zeroed and focus moves to the price field so the driver enters one.
                    if (SharedPrefsUtils.DeliverySettings.isSetZeroPriceWillCallChecked() && isOrderWillCall) {
                        pricingObj.setRegularPrice(0.0);
                        regularPriceEdt.setText(utils.formatDecimalString(String.valueOf(pricingObj.getRegularPrice())));
                        utils.formatZeroPriceBackgroundColor(getActivity().getApplicationContext(), regularPriceEdt);
                        regularPriceEdt.requestFocus();
                        new DialogUtil(getActivity(), getResources().getString(R.string.Alert_exclam),
                                getResources().getString(R.string.Will_call_order_Must_enter_price),
                                DialogUtil.DialogButtonStyle.ButtonOk, null).show();
                    }
                }
                initializeViews();
                // Attached only now, after initializeViews has set the checkbox, so that setting
                // the initial state does not run onCheckedChanged.
                adminFeeChk.setOnCheckedChangeListener(PricingFragment.this);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (((MainActionActivity) getActivity()).isPumpAndPrinted()) {
                    isPumpAndPrintStateActive = true;
                }
                if (((MainActionActivity) getActivity()).isDeliveryEdited()) {
                    isDeliveryEdited = true;
                }
                // Auto-print happens only when the host reports pump-and-print and the delivery
                // was not edited. Otherwise the state is cleared so that the finish button does a
                // normal first print.
                if (isPumpAndPrintStateActive && !isDeliveryEdited) {
                    loadPrintInvoice(true, false);
                } else {
                    isPumpAndPrintStateActive = false;
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }
}
