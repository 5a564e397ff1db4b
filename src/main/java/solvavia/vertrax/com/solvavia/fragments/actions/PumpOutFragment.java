/*
 * Records a pump-out action for the order shown by the host MainActionActivity, prices it, saves
 * it and prints it. onCreateView binds the form and starts GetDataAsync, which loads the stored
 * pump-out, invoice, delivery, order, history and product on a background thread; onPostExecute
 * then either shows a saved record or seeds the price and fee for a new entry. Editor actions on
 * the percentage, price and fee fields recompute the quantity and totals through the shared
 * pricingObj. Print/Finish validates the form, saves the PumpOut and ActionInvoice with action
 * flags "0" and opens the print screen for a result. A successful first print then runs
 * printFinishAction, which sends the request and sets the flags to "1".
 */
package solvavia.vertrax.com.solvavia.fragments.actions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.BaseActionBarActivity;
import solvavia.vertrax.com.solvavia.activities.MainActionActivity;
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.logic.MainPricing;
import solvavia.vertrax.com.solvavia.pricing.logic.PricingParams;
import solvavia.vertrax.com.solvavia.pricing.model.CustomerDetailsObj;
import solvavia.vertrax.com.solvavia.pricing.model.Product;
import solvavia.vertrax.com.solvavia.print.PrintCommonActivity;
import solvavia.vertrax.com.solvavia.print.model.PrintPumpOutObj;
import solvavia.vertrax.com.solvavia.print.util.PrintObjUtil;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateUtil;
import solvavia.vertrax.com.solvavia.service.ServerComAPI;
import solvavia.vertrax.com.solvavia.state.model.ActionInvoice;
import solvavia.vertrax.com.solvavia.state.model.Delivery;
import solvavia.vertrax.com.solvavia.state.model.Order;
import solvavia.vertrax.com.solvavia.state.model.OrdersHistory;
import solvavia.vertrax.com.solvavia.state.model.PumpOut;
import solvavia.vertrax.com.solvavia.state.model.SAccount;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.SDOrderUtil;
import solvavia.vertrax.com.solvavia.utility.type.ActionTypeUtil;
import solvavia.vertrax.com.solvavia.utility.utils;
import solvavia.vertrax.com.solvavia.utility.view.DialogUtil;

import java.util.ArrayList;
import java.util.Date;

public class PumpOutFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener {

    View view;
    /**
     * Copied from the host activity in onCreateView and used as the key for every lookup and save
     * in this fragment.
     */
    String mOrderId;
    String mAccountId;
    /**
     * Supplies the tank size, the fallback price, the fallback product code and the usage type;
     * reloaded from the activity inside GetDataAsync.
     */
    CustomerDetailsObj customerDetailsObj;
    /**
     * Created only by initializePricing and null until then; refreshPricing, the fee editor,
     * savePumpOutRecord and loadPrintPumpOut all read this one instance.
     */
    MainPricing pricingObj;

    TextView lastDeliveryDateTxt, lastDeliveryPriceUsedTxt, lastDeliveryQtyTxt, lastDeliveryEndTankPercTxt, usageTypeTxt, pumpOutFeeDescTxt, subTotalTxt, taxTotalTxt, invoiceTotalTxt;
    EditText enteredQtyEdt, startPercEdt, endPercEdt, notesEdt, priceEdt, pumpOutFeeAmtEdt;
    CheckBox tankSizeMismatchAlert;
    Button showDocBtn, reprintBtn, printFinishBtn;

    /**
     * Loaded by GetDataAsync, where null means nothing is stored for the order; replaced by
     * savePumpOutRecord. printFinishAction sends this object and showActionReview displays it.
     */
    PumpOut pumpOut;
    PrintPumpOutObj printPumpOutObj;
    /**
     * Either the stored invoice loaded in the background or the one built at save;
     * showActionReview rebuilds pricing from it.
     */
    ActionInvoice actionInvoice;
    /**
     * Set to the last loaded product whose description contains "Bulk Pump Out"; its host id
     * becomes the pump-out product code. It stays null when nothing matches.
     */
    Product product;
    /**
     * Taken when the view is created and saved as the pump-out start time; the end time is taken
     * at save.
     */
    Date startDateTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_action_pump_out, container, false);

        // The casts assume the host is a MainActionActivity; any other host throws
        // ClassCastException here.
        mOrderId = ((MainActionActivity) getActivity()).getOrderId();
        mAccountId = ((MainActionActivity) getActivity()).getAccountId();
        customerDetailsObj = ((MainActionActivity) getActivity()).getCustomerDetailsObj();
        startDateTime = new Date();

        enteredQtyEdt = (EditText) view.findViewById(R.id.edt_pump_out_entered_qty);

        priceEdt = (EditText) view.findViewById(R.id.edt_pump_out_price_val);
        // Only the price, start, end and fee fields react to the editor action; typing in the
        // quantity or notes field triggers no recalculation.
        priceEdt.setOnEditorActionListener(this);

        startPercEdt = (EditText) view.findViewById(R.id.edt_pump_out_start_perc_val);
        startPercEdt.setOnEditorActionListener(this);

        endPercEdt = (EditText) view.findViewById(R.id.edt_pump_out_end_perc_val);
        endPercEdt.setOnEditorActionListener(this);

        pumpOutFeeAmtEdt = (EditText) view.findViewById(R.id.edt_pump_out_fee_amount);
        pumpOutFeeAmtEdt.setOnEditorActionListener(this);

        notesEdt = (EditText) view.findViewById(R.id.edt_pump_out_notes);

        subTotalTxt = (TextView) view.findViewById(R.id.txt_pump_out_subtotal);
        taxTotalTxt = (TextView) view.findViewById(R.id.txt_pump_out_tax_total);
        invoiceTotalTxt = (TextView) view.findViewById(R.id.txt_pump_out_total);
        pumpOutFeeDescTxt = (TextView) view.findViewById(R.id.txt_pump_out_fee_desc);

        printFinishBtn = (Button) view.findViewById(R.id.btn_pump_out_print_finish);
        printFinishBtn.setOnClickListener(this);

        showDocBtn = (Button) view.findViewById(R.id.btn_pump_out_show_document);
        showDocBtn.setOnClickListener(this);

        reprintBtn = (Button) view.findViewById(R.id.btn_pump_out_reprint);
        reprintBtn.setOnClickListener(this);

        lastDeliveryDateTxt = (TextView) view.findViewById(R.id.txt_pump_out_last_del_date);
        lastDeliveryPriceUsedTxt = (TextView) view.findViewById(R.id.txt_pump_out_last_del_price_used);
        lastDeliveryQtyTxt = (TextView) view.findViewById(R.id.txt_pump_out_last_del_qty);
        lastDeliveryEndTankPercTxt = (TextView) view.findViewById(R.id.txt_pump_out_last_del_end_tank_perc);
        usageTypeTxt = (TextView) view.findViewById(R.id.txt_pump_out_usage_type);
        tankSizeMismatchAlert = (CheckBox) view.findViewById(R.id.chk_pump_out_tank_size_mismatch);


        // Starts empty; loadPrintPumpOut replaces it with the document data built from the current
        // pricing and pump-out.
        printPumpOutObj = new PrintPumpOutObj();

        // Must run after the views are bound, because onPostExecute writes into them on the main
        // thread.
        new GetDataAsync().execute();

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pump_out_show_document:
                ((MainActionActivity) getActivity()).showInvoiceImageDialog("PumpOut");
                break;
            case R.id.btn_pump_out_reprint:
                // A reprint passes false, so the print screen is opened without a result and the
                // finishing steps never run again.
                loadPrintPumpOut(false);
                break;
            case R.id.btn_pump_out_print_finish:
                // Printing starts only when validation and all four saves succeed; it is opened as
                // a first print so the result returns to onActivityResult.
                if (isEntriesValid()) {
                    if (savePumpOutRecord()) {
                        loadPrintPumpOut(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        try {
            switch (v.getId()) {
                case R.id.edt_pump_out_start_perc_val:
                case R.id.edt_pump_out_end_perc_val:

                    // Checks run in order: empty start, then empty end, then start not above end.
                    // Only the first failing check shows a toast and moves the focus.
                    if (startPercEdt.getText().toString().isEmpty()) {
                        ((MainActionActivity) getActivity()).showToast(getResources().getString(R.string.Must_enter_qty));
                        startPercEdt.requestFocus();
                    } else if (endPercEdt.getText().toString().isEmpty()) {
                        ((MainActionActivity) getActivity()).showToast(getResources().getString(R.string.Must_enter_qty));
                        endPercEdt.requestFocus();
                    } else if (utils.parseDouble(startPercEdt.getText().toString()) <= utils.parseDouble(endPercEdt.getText().toString())) {
                        ((MainActionActivity) getActivity()).showToast(getResources().getString(R.string.Start_percentage_must_be_greater_than_End_percentage));
                        startPercEdt.requestFocus();
                    } else {
                        // A missing or non-positive tank size falls back to 250.
                        double tankSize = utils.parseDouble(customerDetailsObj.getTankSize());

                        if (tankSize <= 0) {
                            tankSize= 250.00;
                        }

                        double startTankPerc = utils.parseDouble(startPercEdt.getText().toString());
                        // The end quantity is computed with the end percentage fixed at 0, so the
                        // result equals the starting tank quantity whatever is typed in the end
                        // field.
                        double endTankPerc = 0.00;

                        // Example: a tank of 500 at 60 percent gives 500 × 60 / 100 = 300.00. With
                        // end 0 the pump-out quantity is 300.0; with no tank size, 40 percent
                        // gives 250 × 40 / 100 = 100.0.
                        double beginTankQty = utils.round((tankSize * startTankPerc) / 100, 2);
                        double endTankQty = utils.round((beginTankQty * endTankPerc) / 100, 2);
                        // Rounded to one decimal before it is written into the quantity field and
                        // sent to pricing.
                        double pumpOutQty = utils.round(beginTankQty - endTankQty, 1);

                        enteredQtyEdt.setText(String.valueOf(pumpOutQty));

                        double price = utils.parseDouble(priceEdt.getText().toString());

                        // Uses whatever price text is in the field at that moment; refreshPricing
                        // negates it when positive.
                        refreshPricing(price, pumpOutQty);
                    }

                    break;
                case R.id.edt_pump_out_price_val:

                    String strPrice = v.getText().toString().trim();

                    // An empty price is replaced by the customer's default price, and nothing is
                    // recalculated.
                    if (strPrice.isEmpty()) {
                        ((MainActionActivity) getActivity()).showToast(getResources().getString(R.string.Must_enter_price));
                        priceEdt.setText(customerDetailsObj.getPrice());
                        priceEdt.requestFocus();
                    } else if (!enteredQtyEdt.getText().toString().isEmpty()) {
                        double price = utils.parseDouble(utils.formatDecimalString(strPrice));

                        // Only a negative value is rejected; zero is accepted and priced.
                        if (price < 0) {
                            ((MainActionActivity) getActivity()).showToast(getResources().getString(R.string.Entered_price_must_be_greater_than_0));
                            priceEdt.setText(customerDetailsObj.getPrice());
                            priceEdt.requestFocus();
                        } else {
                            // The field is rewritten in plain decimal form before the refresh, so
                            // the text shown matches the value priced.
                            priceEdt.setText(utils.formatDecimalSciNotDouble(price));
                            double pumpOutQty = utils.parseDouble(enteredQtyEdt.getText().toString());
                            refreshPricing(price, pumpOutQty);
                        }
                    }

                    break;

                case R.id.edt_pump_out_fee_amount:

                    String strFeePrice = v.getText().toString().trim();

                    if (strFeePrice.isEmpty()) {
                        ((MainActionActivity) getActivity()).showToast(getResources().getString(R.string.Must_enter_price));
                        // An empty fee restores the fee net currently held by pricingObj.
                        pumpOutFeeAmtEdt.setText(String.valueOf(pricingObj.getOther1Net()));
                        pumpOutFeeAmtEdt.requestFocus();
                    } else {
                        // Rounded to two decimals and written back; non-numeric text makes
                        // Double.parseDouble throw, which is logged, and the fee is left
                        // unchanged.
                        double feePrice = utils.round(Double.parseDouble(strFeePrice), 2);
                        pumpOutFeeAmtEdt.setText(String.valueOf(feePrice));
                        // Re-applies the fee in the first fee slot from the rounded text; the
                        // displayed totals refresh right after.
                        pricingObj.calcAdditionalFee(1, "LDPO", "Pump Out Fee", Double.parseDouble(pumpOutFeeAmtEdt.getText().toString()), true, false);
                        initializePricingView();
                    }

                    break;

                default:
                    break;
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }

        return false;
    }

    /**
     * Checks quantity, start, end, then start above end, and stops at the first failure. The
     * percentages must parse as whole numbers: text such as 50.5 throws, is logged, and the method
     * returns false with no message.
     */
    private boolean isEntriesValid() {
        boolean rtnFlag = false;

        try {
            if (enteredQtyEdt.getText().toString().isEmpty()) {
                ((MainActionActivity) getActivity()).showToast(getResources().getString(R.string.Must_enter_values_in_both_qty_fields));
                enteredQtyEdt.requestFocus();
            } else if (startPercEdt.getText().toString().isEmpty()) {
                ((MainActionActivity) getActivity()).showToast(getResources().getString(R.string.Start_percentage_required));
                startPercEdt.requestFocus();
            } else if (endPercEdt.getText().toString().isEmpty()) {
                ((MainActionActivity) getActivity()).showToast(getResources().getString(R.string.End_percentage_required));
                endPercEdt.requestFocus();
            } else if (Integer.parseInt(startPercEdt.getText().toString()) <= Integer.parseInt(endPercEdt.getText().toString())) {
                ((MainActionActivity) getActivity()).showToast(getResources().getString(R.string.Start_percentage_must_be_greater_than_End_percentage));
                startPercEdt.requestFocus();
            } else {
                rtnFlag = true;
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }

        return rtnFlag;
    }

    /**
     * Builds the PumpOut and its ActionInvoice from the form and the current pricingObj, then
     * stores both and writes both action flags "0". Returns true only when all four writes
     * succeed. Any exception, such as a null product, shows the failure toast and returns false.
     */
    private boolean savePumpOutRecord() {
        boolean rtnFlag = false;

        try {
            pumpOut = new PumpOut();

            pumpOut.setOrderId(mOrderId);
            pumpOut.setAccountId(mAccountId);
            pumpOut.setPumpOutQty(utils.parseDouble(enteredQtyEdt.getText().toString()));

            String prodCode = product.getHostId();

            // An empty host id on the matched product falls back to the customer's product code.
            if (prodCode.isEmpty()) {
                prodCode = customerDetailsObj.getProductCode();
            }

            pumpOut.setPumpOutPC(prodCode);
            pumpOut.setStartPercentage(Integer.parseInt(startPercEdt.getText().toString()));
            pumpOut.setEndPercentage(Integer.parseInt(endPercEdt.getText().toString()));
            pumpOut.setTankSizeAlert(tankSizeMismatchAlert.isChecked());
            pumpOut.setStartDateTime(startDateTime);
            pumpOut.setEndDateTime(new Date());
            pumpOut.setComments(notesEdt.getText().toString());
            pumpOut.setDriverId(SharedPrefsUtils.Driver.getDriverId());
            pumpOut.setShiftId(SharedPrefsUtils.Driver.getShiftId());
            // Attaches an order record built with status "17" and the formatted end time of this
            // pump-out.
            pumpOut.setOrder(SDOrderUtil.createSDOrder(mOrderId, "17", DateTimeUtils.dateTimeFormatter(pumpOut.getEndDateTime())));

            actionInvoice = new ActionInvoice();

            Double price = utils.parseDouble(priceEdt.getText().toString());

            // The stored price is kept non-positive: 2.50 is saved as -2.50.
            if(price > 0){
                price = price * -1;
            }

            actionInvoice.setPriceUsed(price);

            // Compares the stored, already negated price with the pricing engine's original
            // regular price to set the changed flag.
            if(actionInvoice.getPriceUsed().doubleValue() != pricingObj.getOriginalRegularPrice()){
                actionInvoice.setPriceChanged(true);
            }else{
                actionInvoice.setPriceChanged(false);
            }

            actionInvoice.setActionNet(pricingObj.getActionTotalAmount());
            actionInvoice.setActionTax(pricingObj.getSubtotalTax());
            // Action total = action amount + subtotal tax, rounded to 2 decimals; for example
            // 100.00 + 7.505 gives 107.51.
            actionInvoice.setActionTotal(utils.round((pricingObj.getActionTotalAmount() + pricingObj.getSubtotalTax()), 2));
            actionInvoice.setActionTaxItems(String.valueOf(PricingFragment.getSalesTaxCodes(pricingObj)));
            actionInvoice.setFeeCode1PC(pricingObj.getOther1ProdCode());
            actionInvoice.setFeeCode1Price(pricingObj.getOther1Net());
            actionInvoice.setFeeCode1Tax(pricingObj.getOther1Tax());
            actionInvoice.setFeeCode1Total(pricingObj.getOther1Total());
            actionInvoice.setFeeCodeTaxItems(String.valueOf(PricingFragment.getFeeTaxItems(pricingObj.getAddFeeTaxItems())));
            actionInvoice.setSubTotal(pricingObj.getSubtotal());
            actionInvoice.setTotalTaxes(pricingObj.getTotalTax());
            actionInvoice.setTotalAmount(pricingObj.getTotalAmount());
            actionInvoice.setSequenceNumber(1);
            actionInvoice.setOrderId(mOrderId);
            actionInvoice.setTypeId(ActionTypeUtil.getActionTypeId(ActionTypeUtil.TYPE.PUMP_OUT));
            actionInvoice.setActionType(ActionTypeUtil.TYPE.PUMP_OUT);

            pumpOut.setActionInvoice(actionInvoice);

            // All four writes run even when an earlier one fails; the toast below names only the
            // first failed step.
            boolean savePumpOut = StateDB.pumpOutDAO.insertUpdatePumpOutRecord(pumpOut);
            boolean saveActInvoice = StateDB.actionInvoiceDAO.insertUpdateActionInvoice(actionInvoice);
            boolean saveActPumpOutFlag = ((MainActionActivity) getActivity()).saveAction("Pump Out", "0");
            boolean saveInvoiceActFlag = ((MainActionActivity) getActivity()).saveAction("Action Invoice", "0");

            if(!savePumpOut){
                ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Unable_to_save_Pump_Out_record_Call_support_for_assistance));
            }else if (!saveActInvoice) {
                ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Unable_insert_invoice_record));
            }else if(!saveActPumpOutFlag){
                ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Unable_to_save_Pump_Out_action_Call_support_for_assistance));
            }else if(!saveInvoiceActFlag){
                ((BaseActionBarActivity) getActivity()).showToast("Unable to save invoice action flag! Call support for assistance!");
            }

            if(savePumpOut && saveActInvoice && saveActPumpOutFlag && saveInvoiceActFlag) {
                rtnFlag = true;
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
            ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Failed_to_save_Pump_Out_details_Call_support_for_assistance));
        }
        return rtnFlag;
    }

    /**
     * Parses both fields as doubles; on a mismatch it shows a toast and focuses the first field,
     * and it returns true only when the values are equal.
     */
    private boolean doEntryValuesMatch(EditText edit1, EditText edit2) {
        boolean rtnFlag = false;

        try {
            double entryVal1 = utils.parseDouble(edit1.getText().toString());
            double entryVal2 = utils.parseDouble(edit2.getText().toString());

            if (entryVal1 != entryVal2) {
                ((MainActionActivity) getActivity()).showToast(getResources().getString(R.string.Entered_values_must_match));
                edit1.requestFocus();
            } else {
                rtnFlag = true;
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }

        return rtnFlag;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            int result = data.getExtras().getInt("result");
            // Defaults to true when the print screen did not set the flag.
            boolean isFirstPrint = data.getExtras().getBoolean("isFirstPrint", true);

            if (result == 1) {
                if (resultCode == Activity.RESULT_OK) {
                    if (isFirstPrint) {
                        printFinishAction();
                    }
                } else {
                    ((MainActionActivity) getActivity()).showToast(getResources().getString(R.string.Unable_insert_document_transaction));
                }
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
    }

    /**
     * Runs after a successful first print. It sends the request, then marks both actions with "1"
     * and updates the order status only when the request was queued. The checklist and completion
     * prompt appear only when every step succeeded.
     */
    private void printFinishAction() {
        try {
            ServerComAPI serverComAPI = new ServerComAPI(getActivity().getApplicationContext());
            boolean isPumpReqSaved = serverComAPI.insertPumpOutRequest(pumpOut);
            // The && short-circuits, so when the request was not queued neither flag update nor
            // the status update is attempted.
            boolean isPumpActSaved = isPumpReqSaved && ((MainActionActivity) getActivity()).saveAction("Pump Out", "1");
            boolean isActInvoiceSaved = isPumpReqSaved && ((MainActionActivity) getActivity()).saveAction("Action Invoice", "1");
            boolean isOrdStatSaved = isPumpReqSaved && ((MainActionActivity) getActivity()).updateOrderStatus("17");

            // Messages are checked in a different order from the calls above: order status is
            // checked before the invoice flag.
            if (!isPumpReqSaved) {
                ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Unable_to_save_Pump_Out_request_Call_support_for_assistance));
            }else if (!isPumpActSaved) {
                ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Unable_to_update_Pump_Out_action_Call_support_for_assistance));
            }else if(!isOrdStatSaved){
                ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Unable_to_update_order_status));
            }else if(!isActInvoiceSaved){
                ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Unable_to_update_invoice_action_flag));
            }else {
                ((MainActionActivity) getActivity()).refreshActionsStatusCheckList();
                // The review switches the form to read-only only when both actions are reported
                // done.
                showActionReview();
                ((MainActionActivity) getActivity()).showCompletedTicketPrompt();
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
    }

    private void loadPrintPumpOut(boolean isFirstPrint) {
        try {
            PrintObjUtil printObjUtil = new PrintObjUtil(printPumpOutObj, customerDetailsObj);
            printObjUtil.setPricingObj(pricingObj);
            printObjUtil.setPumpOut(pumpOut);
            // The same PrintObjUtil output is used both by the printer template and by the print
            // screen below.
            printPumpOutObj = (PrintPumpOutObj) printObjUtil.getDocumentPrintData();

            PrinterTemplateUtil printerTemplateUtil = new PrinterTemplateUtil(getActivity(), PrinterTemplateUtil.PRINT_TYPE.PUMPOUT, printPumpOutObj, null);
            printerTemplateUtil.printTemplateTask();

            // Open the print screen with the document data
            Intent i = new Intent();
            Bundle b = new Bundle();
            b.putParcelable("PCB", printPumpOutObj);
            i.putExtras(b);
            i.setClass(getActivity(), PrintCommonActivity.class);

            if (isFirstPrint) {
                printPumpOutObj.setIsFirstPrint("1");
                // Only the first print is started for a result, under REQ_CODE_PRT_FINISH, which
                // leads to onActivityResult and printFinishAction.
                startActivityForResult(i, MainActionActivity.REQ_CODE_PRT_FINISH);
            } else {
                printPumpOutObj.setIsFirstPrint("0");
                startActivity(i);
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
    }

    /**
     * Fills the form from pumpOut and, when present, from actionInvoice, then rebuilds pricing
     * from the stored price and fee. The form is locked, with only reprint and show-document left,
     * once both actions are reported done. A null pumpOut throws here, and the exception is
     * logged.
     */
    private void showActionReview() {
        try {

            enteredQtyEdt.setText(String.valueOf(pumpOut.getPumpOutQty()));
            tankSizeMismatchAlert.setChecked(pumpOut.getTankSizeAlert());
            startPercEdt.setText(String.valueOf(pumpOut.getStartPercentage()));
            startPercEdt.setTextAppearance(getActivity(), R.style.textBlackStyle);
            endPercEdt.setText(String.valueOf(pumpOut.getEndPercentage()));
            endPercEdt.setTextAppearance(getActivity(), R.style.textBlackStyle);
            notesEdt.setText(pumpOut.getComments());
            notesEdt.setTextAppearance(getActivity(), R.style.textBlackStyle);

            if (actionInvoice != null) {
                pumpOut.setActionInvoice(actionInvoice);

                // Rebuilds pricingObj from the stored values, so a later reprint prints the saved
                // price and fee rather than the fresh defaults.
                initializePricing(actionInvoice.getPriceUsed(), actionInvoice.getFeeCode1Price());

                // The stored price is negative, so its absolute value is shown; -2.50 appears as
                // 2.5.
                priceEdt.setText(String.valueOf(Math.abs(actionInvoice.getPriceUsed())));
                pumpOutFeeAmtEdt.setText(String.valueOf(actionInvoice.getFeeCode1Price()));
                subTotalTxt.setText(utils.formatCurrencyString(String.valueOf(actionInvoice.getSubTotal())));
                taxTotalTxt.setText(utils.formatCurrencyString(String.valueOf(actionInvoice.getTotalTaxes())));
                invoiceTotalTxt.setText(utils.formatCurrencyString(String.valueOf(actionInvoice.getTotalAmount())));

                if (StateDB.actionDAO.isActionDone(mOrderId,"Pump Out") && StateDB.actionDAO.isActionDone(mOrderId,"Action Invoice")) {
                    printFinishBtn.setVisibility(View.GONE);
                    reprintBtn.setVisibility(View.VISIBLE);
                    showDocBtn.setVisibility(View.VISIBLE);

                    enteredQtyEdt.setEnabled(false);
                    tankSizeMismatchAlert.setEnabled(false);
                    startPercEdt.setEnabled(false);
                    endPercEdt.setEnabled(false);
                    notesEdt.setEnabled(false);
                    priceEdt.setEnabled(false);
                    pumpOutFeeAmtEdt.setEnabled(false);
                }
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
    }

    /**
     * Sets the quantity on the existing pricingObj, negates a positive price, reprices and redraws
     * the totals. pricingObj must already exist; otherwise the exception is logged and nothing
     * changes.
     */
    private void refreshPricing(Double price, Double qty) {
        try {
            pricingObj.setActionQty(qty);

            if (price > 0) {
                price = price * -1;
            }

            pricingObj.RefreshPricing(price);
            initializePricingView();
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
    }

    /**
     * Redraws the subtotal, tax and total from pricingObj; called after every pricing change.
     */
    private void initializePricingView() {
        try {
            subTotalTxt.setText(utils.formatCurrencyString(String.valueOf(pricingObj.getSubtotal())));
            taxTotalTxt.setText(utils.formatCurrencyString(String.valueOf(pricingObj.getTotalTax())));
            invoiceTotalTxt.setText(utils.formatCurrencyString(String.valueOf(pricingObj.getTotalAmount())));
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
    }

    /**
     * Replaces pricingObj with a new pump-out pricing object that uses the quantity field's
     * current text and the negated price as the driver override.
     */
    private void initializePricing(Double price, Double feePrice) {
        try {
            PricingParams pricingParams = new PricingParams();
            pricingParams.setActionType(PricingParams.ACTION_TYPE.PUMP_OUT);
            pricingParams.setPumpOutQty(utils.parseDouble(enteredQtyEdt.getText().toString()));
            pricingParams.setAccountId(mAccountId);
            pricingParams.setsAccount(new SAccount(((MainActionActivity) getActivity()).getAccountId()));
            pricingParams.setOrderId(mOrderId);

            if (price > 0) {
                price = price * -1;
            }

            pricingParams.setDriverPriceOverride(price);
            pricingObj = PricingFragment.getPricingObj(pricingParams);

            // The fee is applied only in extended bulk delivery mode, the same condition under
            // which onPostExecute prefills the fee field.
            if (SolvaViaApp.pricingDbConn.isExtendedBulkDeliveryModeEnabled()) {
                pricingObj.calcAdditionalFee(1, "LDPO", "Pump Out Fee", feePrice, true, false);
            }

            initializePricingView();
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
    }

    /**
     * Loads state on a background thread and applies it to the form in onPostExecute. The returned
     * value is always null and is not used.
     */
    class GetDataAsync extends AsyncTask<String, String, Boolean> {
        ProgressDialog progressDialog;
        Delivery delivery;
        Order order;
        ArrayList<OrdersHistory> ordersHistories;
        /**
         * Stays "-" when the lookup fails or throws before it.
         */
        String usageTypeDescription = "-";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate and cancelable; it is dismissed in both the success and the exception
            // paths of onPostExecute.
            progressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.Getting_Data), getResources().getString(R.string.Getting_Data_Please_wait), true, true);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                // If any lookup throws, the later fields stay unset, and onPostExecute then fails
                // on them and only dismisses the dialog.
                pumpOut = StateDB.pumpOutDAO.getPumpOutDetails(mOrderId);
                actionInvoice = StateDB.actionInvoiceDAO.getActionInvoiceDetails(mOrderId, ActionTypeUtil.getActionTypeId(ActionTypeUtil.TYPE.PUMP_OUT));
                delivery = StateDB.deliveryDAO.getDeliveryDetails(mOrderId);
                order = StateDB.orderDAO.getOrderDetails(mOrderId);
                customerDetailsObj = ((MainActionActivity) getActivity()).getCustomerDetailsObj();
                ordersHistories = SolvaViaApp.pricingDbConn.getOrderHistoryDetails(mAccountId);
                usageTypeDescription = SolvaViaApp.pricingDbConn.getUsageTypeDescription(customerDetailsObj.getUsageTypeId());

                ArrayList<Product> products = SolvaViaApp.pricingVtxDbConn.getSDProducts();

                // Every product is scanned, so the last description containing "Bulk Pump Out"
                // wins.
                for (int i = 0; i < products.size(); i++) {
                    if (products.get(i).getDescription().contains("Bulk Pump Out")) {
                        product = products.get(i);
                    }
                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            try {
                // Three cases: a delivered ticket shows an alert and the read-only review with
                // printing disabled; a stored pump-out shows the review; otherwise a new entry is
                // seeded.
                if (delivery.doesDeliveryExist()) {
                    DialogUtil alertDialog = new DialogUtil(getActivity(), getResources().getString(R.string.Alert_exclam),
                            getResources().getString(R.string.Cannot_complete_Pump_Out_on_Delivered_Ticket_Must_create_a_new_ticket),
                            DialogUtil.DialogButtonStyle.ButtonOk, null);
                    alertDialog.show();

                    showActionReview();
                    printFinishBtn.setEnabled(false);
                    showDocBtn.setEnabled(false);
                    reprintBtn.setVisibility(View.GONE);
                } else if (pumpOut != null) {
                    showActionReview();
                } else {
                    double price;

                    // The price comes from the first source that applies: a positive numeric
                    // dispatch price, then the first history entry, then the customer price. With
                    // dispatch "3.10" the price is 3.10; with an empty dispatch and history at
                    // 2.90 it is 2.90, and that entry also fills the last-delivery fields.
                    if (!order.getDispatchPrice().isEmpty() && utils.isNumeric(order.getDispatchPrice())
                            && utils.parseDouble(order.getDispatchPrice()) > 0) {
                        price = utils.parseDouble(order.getDispatchPrice());
                    } else if (ordersHistories.size() > 0) {
                        price = ordersHistories.get(0).getPriceUsed();
                        lastDeliveryDateTxt.setText(DateTimeUtils.getDateFromDateTimeStr(ordersHistories.get(0).getDateDelivered()));
                        lastDeliveryPriceUsedTxt.setText(String.valueOf(ordersHistories.get(0).getPriceUsed()));
                        lastDeliveryQtyTxt.setText(ordersHistories.get(0).getDeliveredQty());
                        lastDeliveryEndTankPercTxt.setText(ordersHistories.get(0).getDeliveredPerc());
                    } else {
                        price = utils.parseDouble(customerDetailsObj.getPrice());
                    }

                    // Usage type id 43 takes 0.35 off the price, so 3.00 becomes 2.65, and the
                    // price field and usage type are highlighted.
                    if (customerDetailsObj.getUsageTypeId() == 43) {
                        price = price - .35;
                        usageTypeTxt.setTextColor(Color.RED);
                        priceEdt.setBackground(getActivity().getResources().getDrawable(R.drawable.rectangular_box_accent));

                        DialogUtil dialogUtil = new DialogUtil(getActivity(), getResources().getString(R.string.Alert_exclam),
                                String.format(getResources().getString(R.string.Account_Usage_Type_is_val_Taking_val_off_of_price),
                                        usageTypeDescription, String.valueOf(-.35)), DialogUtil.DialogButtonStyle.ButtonOk, null);
                        dialogUtil.show();
                    }

                    if (SolvaViaApp.pricingDbConn.isExtendedBulkDeliveryModeEnabled()) {
                        pumpOutFeeDescTxt.setText("Pump Out Fee");
                        // In extended bulk mode the fee is prefilled with 80.00 and stays
                        // editable; otherwise it is fixed at 0.00 and disabled.
                        pumpOutFeeAmtEdt.setText("80.00");
                    } else {
                        pumpOutFeeAmtEdt.setEnabled(false);
                        pumpOutFeeAmtEdt.setText("0.00");
                    }

                    usageTypeTxt.setText(usageTypeDescription);
                    priceEdt.setText(utils.formatDecimalString(utils.formatDecimalSciNotDouble(price)));
                    // The fee passed here is read back from the field just set, so it is 80.00 or
                    // 0.00.
                    initializePricing(price, utils.parseDouble(pumpOutFeeAmtEdt.getText().toString()));
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }
}
