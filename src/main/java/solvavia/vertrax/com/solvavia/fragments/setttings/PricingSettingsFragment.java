/*
 * Edits pricing-related flags. onCreateView binds five checkboxes, loadPreferences fills them, and
 * onCheckedChanged stores each toggle immediately. The first three flags are read and written
 * through SharedPrefsUtils.DeliverySettings and the last two through
 * SharedPrefsUtils.PricingSettings, so code reading them elsewhere must use the matching group. In
 * the first-time-login flow a next button continues to AdditionalSettingsFragment.
 */
package solvavia.vertrax.com.solvavia.fragments.setttings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.SettingsActivity;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;

public class PricingSettingsFragment extends Fragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    View view;
    CheckBox allowPriceChgChk,
            forceSignCapChk,
            setZeroPriceWillCallChk,
            useDispatchSplitForSplitChk,
            dispatchPriceOverrideContractPriceChk;


    /**
     * Public no-argument constructor, which Android needs to re-create the fragment when its host
     * is restored.
     */
    public PricingSettingsFragment () { }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings_pricing, container, false);

        Button nextBtn = (Button) view.findViewById(R.id.btn_pricing_settings_next);
        nextBtn.setOnClickListener(this);
        // The next button is made visible only in the first-time-login flow; otherwise it keeps
        // the layout's visibility.
        if (SharedPrefsUtils.Login.isFirstTimeLoggedIn()){
            nextBtn.setVisibility(View.VISIBLE);
        }

        allowPriceChgChk = (CheckBox) view.findViewById(R.id.chk_pricing_settings_allow_price_change);
        forceSignCapChk = (CheckBox) view.findViewById(R.id.chk_pricing_settings_force_sign_cap);
        setZeroPriceWillCallChk = (CheckBox) view.findViewById(R.id.chk_pricing_settings_will_call_zero_price);
        useDispatchSplitForSplitChk = (CheckBox) view.findViewById(R.id.chk_pricing_settings_use_dispatch_price_split);
        dispatchPriceOverrideContractPriceChk = (CheckBox) view.findViewById(R.id.chk_pricing_settings_dispatch_price_override_contract);


        // Loaded before the listeners are attached, so setting the initial states does not write
        // each flag back through onCheckedChanged.
        loadPreferences();

        allowPriceChgChk.setOnCheckedChangeListener(this);
        forceSignCapChk.setOnCheckedChangeListener(this);
        setZeroPriceWillCallChk.setOnCheckedChangeListener(this);
        useDispatchSplitForSplitChk.setOnCheckedChangeListener(this);
        dispatchPriceOverrideContractPriceChk.setOnCheckedChangeListener(this);
        return view;
    }


    @Override
    public void onClick(View v) {

        switch(v.getId()){

            // The cast requires a SettingsActivity host; the new AdditionalSettingsFragment is
            // handed to loadFragment with the settings container id.
            case R.id.btn_pricing_settings_next:
                ((SettingsActivity)getActivity()).loadFragment(R.id.fragment_container_settings, new AdditionalSettingsFragment());
                break;

            default: break;
        }

    }


    @Override
    public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()){
            // These three boxes store into the DeliverySettings group, which is the same group
            // loadPreferences reads them from.
            case R.id.chk_pricing_settings_allow_price_change:
                SharedPrefsUtils.DeliverySettings.setAllowPriceChangeFlag(isChecked);
                break;

            case R.id.chk_pricing_settings_force_sign_cap:
                SharedPrefsUtils.DeliverySettings.setForceSignatureFlag(isChecked);
                break;

            case R.id.chk_pricing_settings_will_call_zero_price:
                SharedPrefsUtils.DeliverySettings.setZeroPriceWillCallFlag(isChecked);
                break;

            // These two boxes store into the PricingSettings group, matching the getters used in
            // loadPreferences.
            case R.id.chk_pricing_settings_dispatch_price_override_contract:
                SharedPrefsUtils.PricingSettings.setDispatchPriceOverrideContractPriceFlag(isChecked);
                break;

            case R.id.chk_pricing_settings_use_dispatch_price_split:
                SharedPrefsUtils.PricingSettings.setUseDispatchPriceForSplitFlag(isChecked);
                break;

            default: break;
        }

    }


    /**
     * Unlike the invoice and meter screens, this load has no try block, so an exception from any
     * getter propagates out of onCreateView.
     */
    private void loadPreferences() {

        allowPriceChgChk.setChecked(SharedPrefsUtils.DeliverySettings.isAllowPriceChangeChecked());
        forceSignCapChk.setChecked(SharedPrefsUtils.DeliverySettings.isForceSignatureFlag());
        setZeroPriceWillCallChk.setChecked(SharedPrefsUtils.DeliverySettings.isSetZeroPriceWillCallChecked());
        useDispatchSplitForSplitChk.setChecked(SharedPrefsUtils.PricingSettings.isUseDispatchPriceForSplitChecked());
        dispatchPriceOverrideContractPriceChk.setChecked(SharedPrefsUtils.PricingSettings.isDispatchPriceOverrideContractPriceChecked());

    }


}  /* END-OF-FILE */
