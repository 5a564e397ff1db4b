/*
 * Lists the search results that SearchActivity holds and opens the details screen for a tapped
 * row. onCreateView binds a SearchListItemSimpleAdapter over the activity's list of maps, pairing
 * each map key with a TextView in the row layout. onItemClick reads the account id back from the
 * tapped row, loads that account from pricingDbConn, converts it to an SAccount and stores it on
 * the activity as the selected account, which SearchDetailsFragment then reads, before asking the
 * activity to load the details fragment.
 */
package solvavia.vertrax.com.solvavia.fragments.shift;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.SearchActivity;
import solvavia.vertrax.com.solvavia.pricing.model.Account;
import solvavia.vertrax.com.solvavia.state.model.SAccount;
import solvavia.vertrax.com.solvavia.utility.view.model.SearchListItemSimpleAdapter;

public class SearchListFragment extends Fragment implements AdapterView.OnItemClickListener{

    View view;
    
    ListView searchResultsListView;

    SimpleAdapter searchListAdapter;

    public SearchListFragment() {
        //blank constructor required by fragment superclass
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //inflate/attach layout to this fragment
        view = inflater.inflate(R.layout.fragment_search_list, container, false);

        try {

            searchResultsListView = view.findViewById(R.id.lst_search_list);
            // The fragment itself handles row taps through onItemClick.
            searchResultsListView.setOnItemClickListener(this);

            // The key and view-id arrays pair by position ("account_id" with the account id
            // TextView, "acctId" with the acct id TextView, and so on), so both must keep the same
            // length and order. onItemClick depends on the "account_id" value landing in its
            // TextView.
            searchListAdapter = new SearchListItemSimpleAdapter(
                    getActivity(),
                    ((SearchActivity)getActivity()).getSearchListItemsMapObj(),
                    R.layout.list_item_search_result,
                    new String[] {
                            "account_id",
                            "name",
                            "address",
                            "CITY",
                            "notes",
                            "tank_num",
                            "prodName",
                            "legacy_acct_num",
                            "is_active",
                            "accountlocation",
                            "branchName",
                            "acctId"
                    },
                    new int[] {
                            R.id.txt_search_list_item_account_id,
                            R.id.txt_search_list_item_name,
                            R.id.txt_search_list_item_address,
                            R.id.txt_search_list_item_city,
                            R.id.txt_search_list_item_notes,
                            R.id.txt_search_list_item_tank_serial_num,
                            R.id.txt_search_list_item_product,
                            R.id.txt_search_list_item_tank_legacy_acct_num,
                            R.id.txt_search_list_item_isactive,
                            R.id.txt_search_list_item_account_location,
                            R.id.txt_search_list_item_branch,
                            R.id.txt_search_list_item_acct_id
                    });

            searchResultsListView.setAdapter(searchListAdapter);


        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return view;
    } //onCreateView
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The account id is read from the tapped row's displayed text, not from the list
            // position, so it is whatever the adapter bound into that TextView.
            String selectAccountId = ((TextView)view.findViewById(R.id.txt_search_list_item_account_id)).getText().toString();

            // Taps are acted on only when the host's class name contains SearchActivity's fully
            // qualified name; otherwise nothing happens.
            if (getActivity().getClass().getName().contains(SearchActivity.class.getName())) {

                Account account = SolvaViaApp.pricingDbConn.getSDAccountDetails(selectAccountId);

                // The new instance is used only to call the converter; its result replaces it.
                SAccount sAccount = new SAccount();
                sAccount = sAccount.getSAccountFromSDAccount(account);

                ((SearchActivity)getActivity()).setSelectedSAccount(sAccount);

                // switch to detail screen view
                ((SearchActivity)getActivity()).loadDetailsFragment();
            }


        }catch(Exception e) {
            // If the lookup or conversion fails, the error is logged and the screen stays on the
            // list.
            Log.e("DDPro", e.getMessage(), e);
        }

    }

}
