/*
 * Records the customer's payments for the current order: the user enters up to four cash or check
 * payments, which are kept as string maps in a list shown on screen. "Print and finish" saves the
 * receipt through StateDB and opens the print screen for a result. When the print screen returns,
 * the server request is queued, the action is marked done, the order status is updated and the
 * screen switches to a locked review mode. On creation, a background task loads any stored
 * receipt, the customer details and the invoice, and an existing receipt goes straight to review
 * mode. Static helpers convert the payment maps to a JSON string, back again, and into
 * PaymentItemObj lists.
 */
package solvavia.vertrax.com.solvavia.fragments.actions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.BaseActionBarActivity;
import solvavia.vertrax.com.solvavia.activities.MainActionActivity;
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.pricing.model.CustomerDetailsObj;
import solvavia.vertrax.com.solvavia.print.PrintCommonActivity;
import solvavia.vertrax.com.solvavia.print.model.PaymentItemObj;
import solvavia.vertrax.com.solvavia.print.model.PrintPaymentObj;
import solvavia.vertrax.com.solvavia.print.util.PrintObjUtil;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateUtil;
import solvavia.vertrax.com.solvavia.service.ServerComAPI;
import solvavia.vertrax.com.solvavia.state.model.Invoice;
import solvavia.vertrax.com.solvavia.state.model.PaymentReceipt;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the five buttons and the checked-change listener for both
 * checkboxes. Nearly every method casts getActivity() to MainActionActivity or
 * BaseActionBarActivity, so the host must be an instance of both.
 */
public class PaymentReceiptFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    View view;

    TextView accountIdTxt;
    EditText custNameEdt;

    TextView totalChargeTxt;

    EditText itemAmtPaidEdt;
    EditText checkNumberEdt;

    CheckBox cashChk;
    CheckBox checkChk;

    Button clearBtn;
    Button addPaymentBtn;
    Button printFinishBtn;
    Button printBtn;
    Button showImgBtn;
    TextView totalPaidTxt;

    ListView paymentsListView;
    /**
     * The adapter holds this exact list, so rows only appear after an in-place change followed by
     * notifyDataSetChanged. When the field is pointed at a different list, a new adapter has to be
     * built.
     */
    SimpleAdapter paymentListAdap;
    /**
     * Each row maps PAYMENT_MAP_FIELDS keys to text values; the same maps are handed to
     * paymentReceipt on save.
     */
    ArrayList<HashMap<String,String>> paymentListMaps;

    /**
     * Sum of the AMT_PAID values of all rows. It is rebuilt from the rows on every add, zeroed by
     * a full clear and written to the receipt as a rounded string.
     */
    double totalAmtPaidValue = 0;

    /**
     * Replaced by the stored record in GetPaymentDataAsync, filled in by savePaymentReceiptRecord,
     * and read when printing and when building the server request.
     */
    PaymentReceipt paymentReceipt = new PaymentReceipt();

    /**
     * Rebuilt from paymentReceipt and customerDetailsObj on every print.
     */
    PrintPaymentObj printPaymentObj = new PrintPaymentObj();

    CustomerDetailsObj customerDetailsObj = new CustomerDetailsObj();

    /**
     * Both ids are empty until onCreateView reads them from the host; the order id keys every
     * database lookup and save here.
     */
    String mAccountId = "";
    String mOrderId = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_action_payment_receipt, container, false);

        accountIdTxt = (TextView) view.findViewById(R.id.txt_payment_receipt_account_num);
        custNameEdt = (EditText) view.findViewById(R.id.edt_payment_receipt_cust_name);
        totalChargeTxt = (TextView) view.findViewById(R.id.txt_payment_receipt_total_charge);

        // The name is only displayed. Nothing in this class reads an edited name back.
        String custName = ((MainActionActivity) getActivity()).getCustomerDetailsObj().getCustName();

        mAccountId = ((MainActionActivity) getActivity()).getCustomerDetailsObj().getAccountNum();

        mOrderId = ((MainActionActivity) getActivity()).getOrderId();

        custNameEdt.setText(custName);
        accountIdTxt.setText(mAccountId);

        itemAmtPaidEdt = (EditText) view.findViewById(R.id.edt_payment_receipt_amt);
        checkNumberEdt = (EditText) view.findViewById(R.id.edt_payment_receipt_check_num);

        cashChk = (CheckBox) view.findViewById(R.id.chk_payment_receipt_cash);
        cashChk.setOnCheckedChangeListener(this);

        checkChk = (CheckBox) view.findViewById(R.id.chk_payment_receipt_check);
        checkChk.setOnCheckedChangeListener(this);

        clearBtn = (Button) view.findViewById(R.id.btn_payment_receipt_clear);
        clearBtn.setOnClickListener(this);

        addPaymentBtn = (Button) view.findViewById(R.id.btn_payment_receipt_add_payment);
        addPaymentBtn.setOnClickListener(this);

        printFinishBtn = (Button) view.findViewById(R.id.btn_payment_receipt_print_finish);
        printFinishBtn.setOnClickListener(this);

        printBtn = (Button) view.findViewById(R.id.btn_payment_receipt_reprint);
        printBtn.setOnClickListener(this);

        showImgBtn = (Button) view.findViewById(R.id.btn_payment_receipt_show_img);
        showImgBtn.setOnClickListener(this);

        totalPaidTxt = (TextView) view.findViewById(R.id.txt_payment_receipt_total_paid);

        paymentsListView = (ListView) view.findViewById(R.id.lst_payment_receipt_payments);
        paymentListMaps = new ArrayList<HashMap<String, String>>();

        // The adapter must exist before any add or clear, because both call notifyDataSetChanged
        // on it.
        setPaymentListAdapter();

        // Started only after every view is bound, because onPostExecute writes to totalChargeTxt
        // and may lock the controls.
        new GetPaymentDataAsync().execute();

        return view;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_payment_receipt_add_payment:
                if(isPaymentFieldsValid()) {
                    addPaymentToList();
                }
                break;
            case R.id.btn_payment_receipt_clear:
                clearPaymentFields(true);
                break;
            case R.id.btn_payment_receipt_print_finish:
                // Printing starts only when the payment record and the "0" action state were both
                // saved.
                if(savePaymentReceiptRecord()) {
                    loadPrintPaymentReceipt(true);
                }
                break;
            case R.id.btn_payment_receipt_show_img:
                ((MainActionActivity)getActivity()).showInvoiceImageDialog("PaymentReceipt");
                break;
            case R.id.btn_payment_receipt_reprint:
                // A reprint uses the current paymentReceipt as it is, without saving anything.
                loadPrintPaymentReceipt(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch(buttonView.getId()) {
            case R.id.chk_payment_receipt_check:
                if(isChecked) {
                    cashChk.setChecked(false);
                    checkNumberEdt.setEnabled(true);
                    checkNumberEdt.setFocusable(true);
                    checkNumberEdt.setFocusableInTouchMode(true);
                }
                break;
            case R.id.chk_payment_receipt_cash:
                if(isChecked) {
                    checkChk.setChecked(false);
                    checkNumberEdt.setEnabled(false);
                    checkNumberEdt.setFocusableInTouchMode(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stops at the first failed rule and shows one toast. The rules are exactly one payment type,
     * a non-empty amount, and a check number for checks. The amount is only tested for emptiness;
     * it is parsed in addPaymentToList.
     */
    private boolean isPaymentFieldsValid() {
        boolean rtnFlag = true;

        String totalPay = itemAmtPaidEdt.getText().toString();
        String checkNum = checkNumberEdt.getText().toString();

        if(!checkChk.isChecked() && !cashChk.isChecked()) {
            ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Must_select_cash_OR_check));
            itemAmtPaidEdt.requestFocus();
            rtnFlag = false;
        }
        else if(checkChk.isChecked() && cashChk.isChecked()) {
            ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Must_select_cash_OR_check));
            itemAmtPaidEdt.requestFocus();
            rtnFlag = false;
        }
        else if(totalPay.isEmpty()) {
            ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Must_enter_total_amount));
            itemAmtPaidEdt.requestFocus();
            rtnFlag = false;
        }
        else if(checkChk.isChecked() && checkNum.isEmpty()) {
            ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Must_enter_check_num));
            checkNumberEdt.requestFocus();
            rtnFlag = false;
        }

        return rtnFlag;
    }

    /**
     * Order of steps: enforce the row cap, build the new row, merge cash or reject a repeated
     * check number, round, append, then renumber, re-total and refresh. Any exception shows a
     * toast and leaves the entry fields as typed.
     */
    private void addPaymentToList(){
        try {
            // The cap is tested before any merge, so with four rows even a cash payment that would
            // merge into the existing cash row is refused.
            if(paymentListMaps.size() >= 4) {
                ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Only_4_payments_max));
                return;
            }

            HashMap<String, String> paymentItemMap = new HashMap<String, String>();
            // One-based position at the time of adding, so the third entry gets "3". All rows are
            // renumbered after the list changes, so a cash merge leaves no gaps.
            paymentItemMap.put(PAYMENT_MAP_FIELDS.PAY_NUM, String.valueOf(paymentListMaps.size() + 1));

            if (checkChk.isChecked()) {
                paymentItemMap.put(PAYMENT_MAP_FIELDS.METHOD, PAYMENT_MAP_FIELDS.CHECK_TYPE);
                paymentItemMap.put(PAYMENT_MAP_FIELDS.CHECK_NUM, checkNumberEdt.getText().toString());
            } else {
                paymentItemMap.put(PAYMENT_MAP_FIELDS.METHOD, PAYMENT_MAP_FIELDS.CASH_TYPE);
                // Cash rows carry "CASH" in the check-number column, so that column always has
                // text to show.
                paymentItemMap.put(PAYMENT_MAP_FIELDS.CHECK_NUM, "CASH");
            }

            // Starts as the entered amount and, for cash, absorbs any existing cash row.
            Double itemAmtPaidTotal = utils.parseDouble(itemAmtPaidEdt.getText().toString());

            /** merge with an existing cash payment, or reject another check payment with same number */
            for (int i = 0; i < paymentListMaps.size(); i++) {
                if (cashChk.isChecked() && paymentListMaps.get(i).get("method").equals(PAYMENT_MAP_FIELDS.CASH_TYPE)) {
                    itemAmtPaidTotal += utils.parseDouble(paymentListMaps.get(i).get(PAYMENT_MAP_FIELDS.AMT_PAID));
                    paymentListMaps.remove(i);
                } else if (!utils.isStringEmpty(checkNumberEdt.getText().toString()) && paymentListMaps.get(i).get(PAYMENT_MAP_FIELDS.CHECK_NUM).equals(checkNumberEdt.getText().toString())) {
                    ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Cannot_enter_same_check_number_twice));
                    checkNumberEdt.requestFocus();
                    return;
                }
            }

            /** saving updated item amount to map */
            paymentItemMap.put(PAYMENT_MAP_FIELDS.AMT_PAID, String.valueOf(utils.round(itemAmtPaidTotal, 2)));

            paymentListMaps.add(paymentItemMap);

            // The total is summed again from all rows rather than added to, so a merged cash
            // amount is not counted twice. Example: rows of 35.5 and 40 give 75.5.
            totalAmtPaidValue = 0;
            for (int i = 0; i < paymentListMaps.size(); i++) {
                paymentListMaps.get(i).put(PAYMENT_MAP_FIELDS.PAY_NUM, String.valueOf(i + 1));
                totalAmtPaidValue += Double.parseDouble(paymentListMaps.get(i).get(PAYMENT_MAP_FIELDS.AMT_PAID));
            }

            paymentListAdap.notifyDataSetChanged();

            totalPaidTxt.setText(String.valueOf(utils.round(totalAmtPaidValue, 2)));

            // false resets only the entry fields and boxes, keeping the rows and the total.
            clearPaymentFields(false);

        }catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
            ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Failed_process_payment_details));
        }
    }

    // Set the simple list adapter to our list view
    private void setPaymentListAdapter(){
        try {
            // The key and view-id arrays pair up by position: pay number, method, check number,
            // amount.
            paymentListAdap = new SimpleAdapter(getActivity().getApplicationContext(),
                    paymentListMaps, R.layout.list_item_payment,
                    new String[]{PAYMENT_MAP_FIELDS.PAY_NUM, PAYMENT_MAP_FIELDS.METHOD, PAYMENT_MAP_FIELDS.CHECK_NUM, PAYMENT_MAP_FIELDS.AMT_PAID},
                    new int[]{R.id.txt_list_item_payment_pay_num, R.id.txt_list_item_payment_method, R.id.txt_list_item_payment_check_num, R.id.txt_list_item_payment_amount});
            paymentsListView.setAdapter(paymentListAdap);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /** Clears payment fields and optional total payment fields */
    private void clearPaymentFields(boolean resetTotalPaid) {
        itemAmtPaidEdt.setText("");
        // Unchecking both boxes below leaves the check number field enabled or disabled as it was,
        // since onCheckedChanged reacts only to a box being checked.
        checkNumberEdt.setText("");

        checkChk.setChecked(false);
        cashChk.setChecked(false);

        if(resetTotalPaid) {
            // The shared list is emptied in place, so the existing adapter and paymentReceipt see
            // the same empty list.
            paymentListMaps.clear();
            paymentListAdap.notifyDataSetChanged();

            totalPaidTxt.setText("");
            totalAmtPaidValue = 0;
        }
    }

    /**
     * Returns true only when there is at least one row and both saves succeed. Both saves always
     * run, even when the first fails, and only the first failure is reported in a toast. The
     * action is stored as "0" here; printFinishAction later stores "1".
     */
    private boolean savePaymentReceiptRecord() {
        boolean rtnFlag = false;
        try {
            if(paymentListMaps.size() <= 0) {
                ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Must_enter_1_payment));
                return rtnFlag;
            }

            paymentReceipt.setOrderId(mOrderId);
            paymentReceipt.setAccountId(mAccountId);
            paymentReceipt.setNumPayItems(String.valueOf(paymentListMaps.size()));
            paymentReceipt.setTotalPayment(String.valueOf(utils.round(totalAmtPaidValue, 2)));
            paymentReceipt.setPaymentItems(paymentListMaps);
            // Stamps the save time, formatted by DateTimeUtils.
            paymentReceipt.setDateTime(DateTimeUtils.dateTimeFormatter(new Date()));

            boolean savePayFlag = StateDB.paymentDAO.insertUpdatePayment(paymentReceipt);
            boolean saveActionFlag = ((MainActionActivity)getActivity()).saveAction("PaymentReceipt", "0");

            if(!savePayFlag) {
                ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Unable_save_payment_record));
            }
            else if(!saveActionFlag) {
                ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Unable_save_payment_action));
            }

            if(savePayFlag && saveActionFlag) {
                rtnFlag = true;
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        return rtnFlag;
    }

    /**
     * isFirstPrint true starts the print screen for a result with REQ_CODE_PRT_FINISH, and the reply
     * then completes the action in onActivityResult. A reprint uses startActivity and gets no
     * callback.
     */
    private void loadPrintPaymentReceipt(boolean isFirstPrint) {
        try {
            // PrintObjUtil merges the receipt and the customer details into the print object, and
            // its result replaces printPaymentObj.
            PrintObjUtil printObjUtil = new PrintObjUtil(printPaymentObj, customerDetailsObj);
            printObjUtil.setPaymentReceiptObj(paymentReceipt);
            printPaymentObj = (PrintPaymentObj) printObjUtil.getDocumentPrintData();

            // The receipt template is run before the print screen opens, on the freshly built
            // print object.
            new PrinterTemplateUtil(getActivity(), PrinterTemplateUtil.PRINT_TYPE.RECEIPT,
                    printPaymentObj, null).printTemplateTask();

            Intent intent = new Intent();
            Bundle b = new Bundle();
            // PrintCommonActivity reads the print object from the "PCB" key.
            b.putParcelable("PCB", printPaymentObj);
            intent.putExtras(b);
            intent.setClass(getActivity(), PrintCommonActivity.class);

            if(isFirstPrint) {
                // The string flag marks the first print with "1" and a reprint with "0" on the
                // object passed to the print screen.
                printPaymentObj.setIsFirstPrint("1");
                startActivityForResult(intent, MainActionActivity.REQ_CODE_PRT_FINISH);
            }
            else {
                printPaymentObj.setIsFirstPrint("0");
                startActivity(intent);
            }

        }catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            int result = data.getExtras().getInt("result");
            boolean isFirstPrint = data.getExtras().getBoolean("isFirstPrint", true);

            if (result == 1) {
                if (resultCode == Activity.RESULT_OK) {
                    if(isFirstPrint) {
                        printFinishAction();
                    }
                } else {
                    ((MainActionActivity)getActivity()).showToast(getResources().getString(R.string.Unable_insert_document_transaction));
                }
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * The server request is queued, then the action is marked "1" and the order status updated
     * only when it was. Whichever fails first is reported. The view switches to review mode only
     * when all three succeeded.
     */
    private void printFinishAction(){
        try {
            // Built on the application context rather than the activity.
            ServerComAPI serverComAPI = new ServerComAPI(getActivity().getApplicationContext());

            /** create payment receipt request to send to server */
            boolean isPayReqSaved = serverComAPI.insertPaymentReceiptRequest(paymentReceipt);

            // Both steps use short-circuit evaluation on isPayReqSaved, so neither runs when the
            // request was not queued. The status update does not depend on isPayActSaved, so it
            // can still run after a failed action save.
            boolean isPayActSaved = isPayReqSaved && ((MainActionActivity)getActivity()).saveAction("PaymentReceipt", "1");
            boolean isOrdStatSaved = isPayReqSaved && ((MainActionActivity)getActivity()).updateOrderStatus("13");

            if(!isPayReqSaved) {
                ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Unable_save_payment_transaction));
            }
            else if(!isPayActSaved) {
                ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Unable_update_payment_action));
            }
            else if(!isOrdStatSaved) {
                ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Unable_to_update_order_status));
            }
            else {
                ((MainActionActivity)getActivity()).refreshActionsStatusCheckList();

                showPaymentReviewView();

                ((MainActionActivity)getActivity()).showCompletedTicketPrompt();
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Fills the screen from paymentReceipt and, when the database says the action is done, locks
     * it. A stored receipt whose action is not done stays editable with its rows loaded.
     */
    private void showPaymentReviewView() {
        try {
            // The field now points at the receipt's own list, so the old adapter, which still
            // holds the previous list, is replaced.
            paymentListMaps = paymentReceipt.getPaymentItems();
            setPaymentListAdapter();
            paymentListAdap.notifyDataSetChanged();

            totalPaidTxt.setText(paymentReceipt.getTotalPayment());

            // The numeric total is only restored when the stored text is numeric; otherwise the
            // previous value is kept while the text still shows the stored string.
            if(utils.isNumeric(paymentReceipt.getTotalPayment())) {
                totalAmtPaidValue = Double.parseDouble(paymentReceipt.getTotalPayment());
            }

            boolean isActionComplete = StateDB.actionDAO.isActionDone(mOrderId, "PaymentReceipt");

            // In review mode Clear and Print-and-finish are hidden and Reprint and Show image are
            // shown. All entry controls are disabled, so the rows can no longer change.
            if(isActionComplete) {
                clearBtn.setVisibility(View.GONE);
                printFinishBtn.setVisibility(View.GONE);
                printBtn.setVisibility(View.VISIBLE);
                showImgBtn.setVisibility(View.VISIBLE);

                custNameEdt.setEnabled(false);
                addPaymentBtn.setEnabled(false);
                cashChk.setEnabled(false);
                checkChk.setEnabled(false);
                itemAmtPaidEdt.setEnabled(false);
                checkNumberEdt.setEnabled(false);
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Renames keys for storage: AMT_PAID becomes pay_item_amount and METHOD becomes payment_mode,
     * while check_num and pay_num keep their names. Example: one cash row gives
     * [{"pay_item_amount":"35.5","payment_mode":"cash","check_num":"CASH","pay_num":"1"}]. A row
     * value that is null leaves that key out, because JSONObject.put with null removes the
     * mapping. Any exception returns "".
     */
    public static String convertPaymentArrayListToJsonArray(ArrayList<HashMap<String,String>> listMaps) {
        String payListStr = "";

        try {
            JSONArray paymentList = new JSONArray();

            for(int i = 0; i < listMaps.size(); i++) {
                JSONObject payItem = new JSONObject();

                payItem.put("pay_item_amount", listMaps.get(i).get(PAYMENT_MAP_FIELDS.AMT_PAID));
                payItem.put("payment_mode", listMaps.get(i).get(PAYMENT_MAP_FIELDS.METHOD));
                payItem.put("check_num", listMaps.get(i).get(PAYMENT_MAP_FIELDS.CHECK_NUM));
                payItem.put("pay_num", listMaps.get(i).get(PAYMENT_MAP_FIELDS.PAY_NUM));

                paymentList.put(payItem);
            }

            payListStr = paymentList.toString();

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        return payListStr;
    }

    /**
     * Reverses convertPaymentArrayListToJsonArray using the same key pairs. getString throws on a
     * missing key and the catch returns the rows built so far, so unparsable text gives an empty
     * list and a bad element truncates it.
     */
    public static ArrayList<HashMap<String,String>> convertPaymentArrayListToHashMap(String jsonArrayStr) {
        ArrayList<HashMap<String,String>> listMap = new ArrayList<HashMap<String,String>>();

        try {
            JSONArray jsonArray = new JSONArray(jsonArrayStr);

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                HashMap<String,String> map = new HashMap<String,String>();
                map.put(PAYMENT_MAP_FIELDS.AMT_PAID, jsonObject.getString("pay_item_amount"));
                map.put(PAYMENT_MAP_FIELDS.METHOD, jsonObject.getString("payment_mode"));
                map.put(PAYMENT_MAP_FIELDS.CHECK_NUM, jsonObject.getString("check_num"));
                map.put(PAYMENT_MAP_FIELDS.PAY_NUM, jsonObject.getString("pay_num"));

                listMap.add(map);
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        return listMap;
    }

    /**
     * Copies each row into a PaymentItemObj field by field, keeping the list order. On an
     * exception the items converted so far are returned.
     */
    public static ArrayList<PaymentItemObj> convertPaymentsArrayListHMToArrayListPaymentItems(ArrayList<HashMap<String,String>> paymentArrayListHM) {
        ArrayList<PaymentItemObj> paymentList = new ArrayList<PaymentItemObj>();

        try {
            for(int i = 0; i < paymentArrayListHM.size(); i++) {

                PaymentItemObj paymentItemObj = new PaymentItemObj();

                paymentItemObj.setPaymentAmount(paymentArrayListHM.get(i).get(PAYMENT_MAP_FIELDS.AMT_PAID));
                paymentItemObj.setPaymentMethod(paymentArrayListHM.get(i).get(PAYMENT_MAP_FIELDS.METHOD));
                paymentItemObj.setCheckNumber(paymentArrayListHM.get(i).get(PAYMENT_MAP_FIELDS.CHECK_NUM));
                paymentItemObj.setNumber(paymentArrayListHM.get(i).get(PAYMENT_MAP_FIELDS.PAY_NUM));

                paymentList.add(paymentItemObj);
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        return paymentList;
    }

    /**
     * Keys shared by the row maps, the adapter binding and both converters; CASH_TYPE and
     * CHECK_TYPE are the only values stored under METHOD.
     */
    public class PAYMENT_MAP_FIELDS {
        public static final String PAY_NUM = "pay_num";

        public static final String METHOD = "method";

        public static final String CHECK_NUM = "check_num";
        public static final String AMT_PAID = "amt_paid";

        public static final String CASH_TYPE = "cash";
        public static final String CHECK_TYPE = "check";
    }

    /**
     * The progress dialog opens on the UI thread, the three loads run in the background and the
     * views are updated in onPostExecute. The Boolean result is always null and is not used.
     */
    class GetPaymentDataAsync extends AsyncTask<String, String, Boolean> {

        ProgressDialog progressDialog;
        Invoice invoice;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The last two arguments make the dialog indeterminate and cancelable.
            progressDialog = ProgressDialog.show(getActivity(),
                    getResources().getString(R.string.Getting_Data),
                    getResources().getString(R.string.Getting_payment_details_ellipses_Please_wait), true, true);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Replaces the fragment's paymentReceipt with the stored record for this order.
                // The record's isRecordExist flag later decides whether review mode is shown.
                paymentReceipt = StateDB.paymentDAO.getPaymentDetails(mOrderId);
                customerDetailsObj = ((MainActionActivity) getActivity()).getCustomerDetailsObj();
                invoice = StateDB.invoiceDAO.getInvoiceDetails(mOrderId);

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            try {
                if(invoice.doesInvoiceExistFlag()) {
                    totalChargeTxt.setText(utils.formatCurrencyString(invoice.getInvoiceTotal()));
                }

                /** controls data review/edit view on UI if a payment record exists */
                if(paymentReceipt.isRecordExist()) {
                    showPaymentReviewView();
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }
    }

}
