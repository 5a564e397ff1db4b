/*
 * Builds the settings menu: an exit button plus ten option buttons managed by ListButtonUtil,
 * whose clicks come back through ListButtonClickListener. Until SettingsActivity reports a
 * password as set, every option click opens the settings dialog instead of loading a page, and
 * selection highlighting stays off. Once initializeSettingsOptions is called, highlighting is
 * turned on, the first option is selected and the support page is loaded into
 * fragment_container_settings. Exiting finishes the activity and then calls resetPassword.
 */
package solvavia.vertrax.com.solvavia.fragments.setttings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.SettingsActivity;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.utility.view.ListButtonListenerInterface;
import solvavia.vertrax.com.solvavia.utility.view.ListButtonUtil;

import java.util.ArrayList;

public class SettingsMenuFragment extends Fragment implements View.OnClickListener {

    /**
     * Created only when this is not a first-time login and null otherwise, so
     * initializeSettingsOptions must not be called in that case.
     */
    ListButtonUtil listButtonUtil;
    Button exitBtn;
    View view;

    public SettingsMenuFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings_menu, container, false);

        exitBtn = (Button) view.findViewById(R.id.btn_settingsmenu_exit);
        exitBtn.setOnClickListener(this);

        // Support is added first, which matches the SupportSettingsFragment that
        // initializeSettingsOptions loads right after selectFirstListOption.
        ArrayList<Integer> buttonIds = new ArrayList<>();
        buttonIds.add(R.id.btn_settingsmenu_support);
        buttonIds.add(R.id.btn_settingsmenu_advanced);
        buttonIds.add(R.id.btn_settingsmenu_branch);
        buttonIds.add(R.id.btn_settingsmenu_backoffice);
        buttonIds.add(R.id.btn_settingsmenu_meter);
        buttonIds.add(R.id.btn_settingsmenu_invoice);
        buttonIds.add(R.id.btn_settingsmenu_delivery);
        buttonIds.add(R.id.btn_settingsmenu_pricing);
        buttonIds.add(R.id.btn_settingsmenu_additional);
        buttonIds.add(R.id.btn_settingsmenu_printer_config);

        // On a first-time login no list handler is built, so the option buttons get no click
        // handling from this fragment and only the exit button responds.
        if(!SharedPrefsUtils.Login.isFirstTimeLoggedIn()){
            listButtonUtil = new ListButtonUtil(getActivity(), view, buttonIds, null, null, 0, new ListButtonClickListener());
            // With no password set, highlighting stays off until initializeSettingsOptions turns
            // it back on.
            if(!SettingsActivity.isPasswordSet()){
                listButtonUtil.setHighlightSelectedButton(false);
            }
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_settingsmenu_exit:
                ((SettingsActivity) getActivity()).finish();
                SettingsActivity.resetPassword();
                break;
        }
    }

    /**
     * exitBtn is assigned in onCreateView, so this only works once the view has been created.
     */
    public void setExitBtnEnableStatus(boolean shouldEnable) {
        exitBtn.setEnabled(shouldEnable);
    }

    private class ListButtonClickListener implements ListButtonListenerInterface {
        @Override
        public void onClickResult(int clickedButtonId) {
            // The password check runs on every click rather than once when the list is built, so a
            // password set after the menu appears takes effect on the next click without
            // rebuilding anything.
            if(!SettingsActivity.isPasswordSet()){
                ((SettingsActivity) getActivity()).showSettingsDialog();
            }
            else {
                // Each option id maps to a new fragment instance loaded into
                // fragment_container_settings; an id not listed here does nothing.
                switch (clickedButtonId){
                    case R.id.btn_settingsmenu_support:
                        ((SettingsActivity) getActivity()).loadFragment(R.id.fragment_container_settings, new SupportSettingsFragment());
                        break;
                    case R.id.btn_settingsmenu_advanced:
                        ((SettingsActivity) getActivity()).loadFragment(R.id.fragment_container_settings, new AdvancedSettingsFragment());
                        break;
                    case R.id.btn_settingsmenu_branch:
                        ((SettingsActivity) getActivity()).loadFragment(R.id.fragment_container_settings, new BranchSettingsFragment());
                        break;
                    case R.id.btn_settingsmenu_backoffice:
                        ((SettingsActivity) getActivity()).loadFragment(R.id.fragment_container_settings, new BackOfficeSettingsFragment());
                        break;
                    case R.id.btn_settingsmenu_meter:
                        ((SettingsActivity) getActivity()).loadFragment(R.id.fragment_container_settings, new MeterSettingsFragment());
                        break;
                    case R.id.btn_settingsmenu_invoice:
                        ((SettingsActivity) getActivity()).loadFragment(R.id.fragment_container_settings, new InvoiceSettingsFragment());
                        break;
                    case R.id.btn_settingsmenu_delivery:
                        ((SettingsActivity) getActivity()).loadFragment(R.id.fragment_container_settings, new DeliverySettingsFragment());
                        break;
                    case R.id.btn_settingsmenu_pricing:
                        ((SettingsActivity) getActivity()).loadFragment(R.id.fragment_container_settings, new PricingSettingsFragment());
                        break;
                    case R.id.btn_settingsmenu_additional:
                        ((SettingsActivity) getActivity()).loadFragment(R.id.fragment_container_settings, new AdditionalSettingsFragment());
                        break;
                    case R.id.btn_settingsmenu_printer_config:
                        ((SettingsActivity) getActivity()).loadFragment(R.id.fragment_container_settings, new PrinterConfigFragment());
                        break;
                }
            }
        }
    }

    /**
     * Requires listButtonUtil to exist; it re-enables the highlighting that was turned off when no
     * password was set, selects the first entry and loads the page that matches it.
     */
    public void initializeSettingsOptions(){
        listButtonUtil.setHighlightSelectedButton(true);
        listButtonUtil.selectFirstListOption();
        ((SettingsActivity) getActivity()).loadFragment(R.id.fragment_container_settings, new SupportSettingsFragment());
    }

}
