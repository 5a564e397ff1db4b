/*
 * Shows the details of the account that the parent SearchActivity has selected. onCreateView
 * inflates the layout, binds every widget, reads the selected SAccount from the activity and
 * starts SetFieldsAsyncTask. On a background thread the task queries SolvaViaApp.pricingDbConn for
 * the customer details, the pricing-record flag, the meter account, the tanks and the branch,
 * keeps them in its own fields, and hands the details object to the activity. On the UI thread
 * onPostExecute then either rejects the account with a dialog and returns to the search list, or
 * fills the widgets, choosing between the delivery and meter-read sections and listing tank
 * serials. sAccount must be set before the task starts, since every query reads it.
 */
package solvavia.vertrax.com.solvavia.fragments.shift;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.SearchActivity;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.model.Branch;
import solvavia.vertrax.com.solvavia.pricing.model.CustomerDetailsObj;
import solvavia.vertrax.com.solvavia.pricing.model.MeterAccount;
import solvavia.vertrax.com.solvavia.pricing.model.Tank;
import solvavia.vertrax.com.solvavia.state.model.SAccount;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.utils;
import solvavia.vertrax.com.solvavia.utility.view.DialogUtil;

import java.util.ArrayList;

public class SearchDetailsFragment extends Fragment {

    View view;
    /**
     * Filled only by SetFieldsAsyncTask.onPostExecute on its success path; widgets it skips keep
     * whatever text the layout gives them.
     */
    TextView accountNumTxt, custNameTxt,custStreetTxt,custPhoneTxt,custCityTxt,
            activeTxt,productTxt,tankSizeTxt, custDeliveryTypeTxt,branchTxt,
            serviceTxt, codTxt, creditHoldTxt, balanceTxt, budgetTxt,
            lastDelDateTxt, priceTxt, volRemainingTxt, contractPriceTxt,
            lastMeterReadDateTxt, lastMeterReadValTxt, gssiDateTxt, oeiDateTxt;
    EditText accountNotesEdt;
    LinearLayout deliveryHistoryLinLay, meterReadHistoryLinLay;
    ListView tankSerialLstView;

    /**
     * Set in onCreateView from SearchActivity.getSelectedSAccount before the task is started;
     * doInBackground uses it for every database lookup.
     */
    SAccount sAccount;



    public SearchDetailsFragment() {
        //blank constructor required by fragment superclass
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //inflate/attach layout to this fragment
        view = inflater.inflate(R.layout.fragment_search_details, container, false);

        // Any exception while binding widgets or launching the task is logged, and the inflated
        // view is still returned, so the screen shows the bare layout instead of the fragment
        // failing.
        try {
            //set textviews with account-specific selections
            accountNumTxt = view.findViewById(R.id.txt_search_details_account_id);
            custNameTxt = view.findViewById(R.id.txt_search_details_cust_name);
            custStreetTxt = view.findViewById(R.id.txt_search_details_street);
            custPhoneTxt = view.findViewById(R.id.txt_search_details_phone);
            custCityTxt = view.findViewById(R.id.txt_search_details_city);
            activeTxt = view.findViewById(R.id.txt_search_details_active);
            productTxt = view.findViewById(R.id.txt_search_details_product_name);
            tankSizeTxt = view.findViewById(R.id.txt_search_details_tank_size);
            custDeliveryTypeTxt = view.findViewById(R.id.txt_search_details_del_type);
            serviceTxt = view.findViewById(R.id.txt_search_details_service);
            codTxt = view.findViewById(R.id.txt_search_details_cod);
            creditHoldTxt = view.findViewById(R.id.txt_search_details_credit_hold);
            balanceTxt = view.findViewById(R.id.txt_search_details_balance);
            budgetTxt = view.findViewById(R.id.txt_search_details_budget);
            branchTxt = view.findViewById(R.id.txt_search_details_branch);
            lastDelDateTxt = view.findViewById(R.id.txt_search_details_last_del_date);
            priceTxt = view.findViewById(R.id.txt_search_details_price);
            volRemainingTxt = view.findViewById(R.id.txt_search_details_vol_remaining);
            contractPriceTxt = view.findViewById(R.id.txt_search_details_contract_price);
            accountNotesEdt = view.findViewById(R.id.edt_search_details_account_notes);



            // The action buttons are enabled only when the host's class name contains
            // SearchActivity's fully qualified name.
            if (getActivity().getClass().getName().contains(SearchActivity.class.getName())) {
                ((SearchActivity) getActivity()).setActionButtonsEnableStatus(true);
            }

            // store selected sAccount object held in parent Activity in var
            sAccount = ((SearchActivity) getActivity()).getSelectedSAccount();

            // widgets for contingent views
            deliveryHistoryLinLay = view.findViewById(R.id.linlay_search_details_delivery_con);
            // The widgets from here on are shown or filled only when meter or tank data turn up;
            // their starting visibility comes from the layout.
            meterReadHistoryLinLay = view.findViewById(R.id.linlay_search_details_meter_read_con);
            lastMeterReadDateTxt = view.findViewById(R.id.txt_search_details_last_read_date);
            lastMeterReadValTxt = view.findViewById(R.id.txt_search_last_reading_value);
            tankSerialLstView = view.findViewById(R.id.lst_search_details_tanks);
            gssiDateTxt = view.findViewById(R.id.txt_search_details_gssi_date);
            oeiDateTxt = view.findViewById(R.id.txt_search_details_oei_date);



            //fetch customerDetailsObject for account & push into scroller widgets
            new SearchDetailsFragment.SetFieldsAsyncTask().execute();



        } catch(Exception e){
            Log.e("DDPro", e.getMessage(), e);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * async class to handle fetching and setting of customerDetailObj object
     */
    class SetFieldsAsyncTask extends AsyncTask<String, String, CustomerDetailsObj> {

        /**
         * These fields are written in doInBackground and read in onPostExecute; AsyncTask runs the
         * two in that order, so the results are in place when the UI is filled.
         */
        ProgressDialog progressDialog;
        boolean doesAccountPricingExist;
        String[] tankSerialArr;
        ArrayList<Tank> tanks;
        MeterAccount meterAccount;

        Branch branch;

        public SetFieldsAsyncTask() {
            // Starts with an empty MeterAccount, so if the pricing lookup throws before the meter
            // query reassigns it, onPostExecute still has an object to read.
            this.meterAccount = new MeterAccount();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Indeterminate and cancelable; no cancel listener is passed, so cancelling only hides
            // the dialog while the task keeps running.
            progressDialog = ProgressDialog.show(getActivity(),
                    getResources().getString(R.string.Gathering),
                    getResources().getString(R.string.Getting_Data_Please_wait),
                    true, true);

        }

        @Override
        protected CustomerDetailsObj doInBackground(String... params) {


            // Fetched before the try block, so this object is returned whatever happens to the
            // lookups after it.
            CustomerDetailsObj customerDetailsObj = SolvaViaApp.pricingDbConn.getCustomerDetails(sAccount);


            // If any lookup here throws, the fields after it keep their prior values:
            // doesAccountPricingExist false, tankSerialArr and branch null, which onPostExecute
            // treats as missing pricing, no tanks and no branch.
            try {
                // check db for presence of delivery pricing info

                doesAccountPricingExist = SolvaViaApp.pricingDbConn.doesAccountPricingRecordExist(sAccount);
                // Looked up by the account id alone, unlike the pricing and details queries, which
                // take the whole SAccount.
                meterAccount = SolvaViaApp.pricingDbConn.getMeterAccountDetails(sAccount.getAccountId());

                // add returned customer detail obj to parent activity so it can persist across screens
                ((SearchActivity) getActivity()).setCustomerDetailsObj (customerDetailsObj);

                tanks = SolvaViaApp.pricingDbConn.getAllTanks(sAccount.getAccountId());

                //run through tank list and push serial nums into string array
                tankSerialArr = new String[tanks.size()];

                for(int i=0; i < tanks.size(); i++) {
                    // Order is kept: tanks with serials A and B give ["A", "B"], and the first
                    // tank also supplies the GSSI and OEI dates shown later.
                    tankSerialArr[i] =  tanks.get(i).getTankSerialNumber();
                }

                //branch info related to the selected account
                branch = SolvaViaApp.pricingDbConn.getBranchDetailsByAccount(sAccount);


            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }

            return customerDetailsObj;

        }

        @Override
        protected void onPostExecute(CustomerDetailsObj customerDetailObj) {
            super.onPostExecute(customerDetailObj);

            try {

                // Dismissed before any branch runs, so the progress dialog does not sit over the
                // error dialogs or stay up after an early return to the list.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Two rejection rules: missing pricing blocks the account unless the additional
                // setting allows it, and a product id that parses to zero or less blocks it.
                // Example: pricing present and product id "0" gives parseInt 0, so the second
                // branch runs. With pricing missing but the setting checked, control falls through
                // to the else branch, which later shows only a warning.
                if (!doesAccountPricingExist && !SharedPrefsUtils.AdditionalSettings.isAllowTicketCreationWithMissingPricingChecked()) {

                    DialogUtil dialogUtil = new DialogUtil(
                            getActivity(),
                            getResources().getString(R.string.Error_exclam),
                            getResources().getString(R.string.Unable_to_gather_account_details),
                            DialogUtil.DialogButtonStyle.ButtonOk,
                            null);
                    dialogUtil.setTextSize(24.f);
                    dialogUtil.show();

                    ((SearchActivity) getActivity()).backToSearchList();

                }
                else if(utils.parseInt(customerDetailObj.getProductId()) <= 0) {
                    // Same error dialog as above, plus a toast naming the missing core product
                    // before returning to the list.
                    DialogUtil dialogUtil = new DialogUtil(
                            getActivity(),
                            getResources().getString(R.string.Error_exclam),
                            getResources().getString(R.string.Unable_to_gather_account_details),
                            DialogUtil.DialogButtonStyle.ButtonOk,
                            null);

                    dialogUtil.setTextSize(24.f);
                    dialogUtil.show();
                    ((SearchActivity) getActivity()).showToast(getResources().getString(R.string.Account_does_not_have_a_core_product_assigned));

                    ((SearchActivity) getActivity()).backToSearchList();
                }
                else {

                    // Success path: every text field is filled straight from the details object.
                    accountNumTxt.setText(customerDetailObj.getAccountNum());
                    custNameTxt.setText(customerDetailObj.getCustName());
                    custStreetTxt.setText(customerDetailObj.getActFullAddress());
                    custPhoneTxt.setText(customerDetailObj.getCustPhone());
                    custCityTxt.setText(customerDetailObj.getCustCity());

                    activeTxt.setText(customerDetailObj.getActiveStatus());
                    productTxt.setText(customerDetailObj.getProductName());
                    tankSizeTxt.setText(customerDetailObj.getTankSize());

                    custDeliveryTypeTxt.setText(customerDetailObj.getCustDeliveryTypeLabel());
                    serviceTxt.setText(customerDetailObj.getService());
                    codTxt.setText(utils.setCODLabel(getActivity(), customerDetailObj.isCodCustomer()));

                    // The colour helpers run after setText, each with the dark text style, for the
                    // COD, balance and budget fields.
                    utils.formatCODBudgetTextColor(codTxt, R.style.textDarkStyle);

                    creditHoldTxt.setText(customerDetailObj.getCreditHold());
                    balanceTxt.setText(customerDetailObj.getBalance());

                    utils.formatBalanceTextColor(balanceTxt, R.style.textDarkStyle);

                    budgetTxt.setText(customerDetailObj.getBudgetFlag());
                    utils.formatCODBudgetTextColor(budgetTxt, R.style.textDarkStyle);

                    // Only the first element of the array returned by DateTimeUtils.dateTimeParser
                    // is shown.
                    lastDelDateTxt.setText(DateTimeUtils.dateTimeParser(customerDetailObj.getLastDelDate())[0]);

                    priceTxt.setText(utils.formatDecimalString(customerDetailObj.getPrice()));
                    volRemainingTxt.setText(customerDetailObj.getVolRemaining());
                    contractPriceTxt.setText(utils.formatDecimalString(customerDetailObj.getContractPrice()));
                    accountNotesEdt.setText(customerDetailObj.getAccountNotes());


                    // meter contingent views: show meter reading history instead of delivery history
                    if (!meterAccount.getCurrentDate().isEmpty()) {
                        deliveryHistoryLinLay.setVisibility(View.GONE);
                        meterReadHistoryLinLay.setVisibility(View.VISIBLE);

                        lastMeterReadDateTxt.setText(meterAccount.getCurrentDate());
                        lastMeterReadValTxt.setText(meterAccount.getCurrentReading());
                    }

                    // tank contingent views
                    if (tankSerialArr != null && tankSerialArr.length > 0) {
                        ArrayAdapter<String> arrayAdapter =
                                new ArrayAdapter<String>(
                                        getActivity(),
                                        android.R.layout.simple_list_item_1, tankSerialArr);
                        tankSerialLstView.setAdapter(arrayAdapter);

                        gssiDateTxt.setText(tanks.get(0).getGSSIDate());
                        oeiDateTxt.setText(tanks.get(0).getOEIDate());
                    }

                    // Reaching here with no pricing means the setting allowed it, so only a
                    // warning appears. The inactive alert is in the else branch, so at most one of
                    // the two alerts shows.
                    if (!doesAccountPricingExist) {
                        DialogUtil dialogUtil =
                            new DialogUtil(
                                    getActivity(),
                                    getResources().getString(R.string.Account_Alert_Contact_dispatcher),
                                    getResources().getString(R.string.Account_missing_pricing_info),
                                    DialogUtil.DialogButtonStyle.ButtonOk,
                                    null);

                            dialogUtil.show();
                    }
                    else if (customerDetailObj.isInactive()) {
                        DialogUtil dialogUtil =
                        new DialogUtil(getActivity(),
                                getResources().getString(R.string.Account_Alert_Contact_dispatcher),
                                getResources().getString(R.string.Account_is_inactive_alert),
                                DialogUtil.DialogButtonStyle.ButtonOk,
                                null);

                        dialogUtil.show();
                    }

                    // set branch name corresponding to selected account if available
                    if (!utils.isStringEmpty(branch)) {
                        branchTxt.setText(branch.getName());
                    }


                }
            } catch (Exception e) {
                // A failure part-way through leaves the fields filled so far and the rest as the
                // layout has them.
                Log.e("DDPro", e.getMessage(), e);
            }

        } // on post execute...
    } // async class...


}
