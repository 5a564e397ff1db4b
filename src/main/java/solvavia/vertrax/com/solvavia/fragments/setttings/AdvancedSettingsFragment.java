/*
 * Offers three reset buttons. Clearing actions runs at once through stateDbConn.deleteActions.
 * Resetting transactions first asks in a Yes/No DialogUtil and calls resetTransactionDB only on
 * Yes. Resetting login clears the login preferences and restarts the application.
 */
package solvavia.vertrax.com.solvavia.fragments.setttings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.BaseActionBarActivity;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefs;
import solvavia.vertrax.com.solvavia.utility.view.DialogListenerInterface;
import solvavia.vertrax.com.solvavia.utility.view.DialogUtil;

public class AdvancedSettingsFragment extends Fragment implements View.OnClickListener {

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings_advanced, container, false);

        Button resetStateActionsBtn = (Button) view.findViewById(R.id.btn_settings_advance_reset_actions);
        resetStateActionsBtn.setOnClickListener(this);

        Button resetTransBtn = (Button) view.findViewById(R.id.btn_settings_advance_reset_trans);
        resetTransBtn.setOnClickListener(this);

        Button resetLoginBtn = (Button) view.findViewById(R.id.btn_settings_advance_reset_login);
        resetLoginBtn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_settings_advance_reset_actions:
                // Clearing actions has no confirmation step, unlike the transaction reset.
                SolvaViaApp.stateDbConn.deleteActions();
                //To show toast after actions are cleared
                ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Actions_cleared));
                break;
            case R.id.btn_settings_advance_reset_trans:
                // To show dialog before performing the operation
                new DialogUtil(getActivity(), getResources().getString(R.string.Alert_exclam), getResources().getString(R.string.Are_you_sure_you_want_to_reset_All_unsent_transactions_will_be_cleared_too), DialogUtil.DialogButtonStyle.ButtonYesNo, new TransactionsResetDialogListener()).show();
                break;
            // Clearing the login preferences comes before the restart, so the restarted app no
            // longer sees them.
            case R.id.btn_settings_advance_reset_login:
                // To clear all shared preferences related to login
                SharedPrefs.clearSharedPrefLogin();
                ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Reset_login));
                ((BaseActionBarActivity) getActivity()).restartApplication(getActivity());
                break;
        }
    }

    /**
     * listener for removing all transactions
     */
    class TransactionsResetDialogListener implements DialogListenerInterface {

        @Override
        public void dialogResult(DialogUtil.DialogResultObject result) {
            // Only ResultYes is handled; choosing No, or any other result, leaves the transactions
            // untouched.
            switch (result.getDialogResult()) {
                case ResultYes:
                    // This also clears unsent transactions, as the dialog text warns.
                    SolvaViaApp.transDBConn.resetTransactionDB();
                    // To show toast after transactions are cleared
                    ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Cleared_all_transactions));
                    break;
            }
        }
    }
}
