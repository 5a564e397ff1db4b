/*
 * Shows eleven checkboxes that mirror boolean flags in SharedPrefsUtils.AdditionalSettings and
 * writes each flag back as soon as its box is toggled. onCreateView looks up the boxes, fills them
 * from the stored values, and then registers this fragment as their change listener. The Next
 * button continues the first-login setup by opening BluetoothActivity.
 */
package solvavia.vertrax.com.solvavia.fragments.setttings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.BaseActionBarActivity;
import solvavia.vertrax.com.solvavia.activities.BluetoothActivity;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;

public class AdditionalSettingsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    View view;
    /**
     * Each checkbox field pairs with one getter in loadPreferences and one setter case in
     * onCheckedChanged. Adding a box means adding it to the findViewById calls, loadPreferences,
     * the listener list and the switch, or it will not be loaded or saved.
     */
    CheckBox showMapOnGecode;
    CheckBox doNotDownloadPricingAtLogin;
    CheckBox hidePreTripInspec;
    CheckBox forcePasswordAtLogin;
    CheckBox showExpandedSearch;
    CheckBox preFillStartInven;
    CheckBox enableServiceNotif;
    CheckBox disableTripReportPrint;
    CheckBox restartPrinterAfterDelivery;
    //To feed paper after end shift print
    CheckBox feedPaperAfterEndShiftPrint;
    /**
     * Unlike the rest, this field is not read in any method other than onCreateView and
     * loadPreferences; its change is handled through the shared switch.
     */
    CheckBox allowTicketCreationWithMissingPricing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings_additional, container, false);
        Button nextBtn = (Button) view.findViewById(R.id.btn_additional_settings_next);
        nextBtn.setOnClickListener(this);
        // The button is made visible only on a first login; otherwise it keeps the visibility from
        // the layout.
        if (SharedPrefsUtils.Login.isFirstTimeLoggedIn()) {
            nextBtn.setVisibility(View.VISIBLE);
        }
        showMapOnGecode = (CheckBox) view.findViewById(R.id.chk_additional_settings_show_map_geocode);
        doNotDownloadPricingAtLogin = (CheckBox) view.findViewById(R.id.chk_additional_settings_do_not_download_pricing_login);
        hidePreTripInspec = (CheckBox) view.findViewById(R.id.chk_additional_settings_hide_pretrip);
        forcePasswordAtLogin = (CheckBox) view.findViewById(R.id.chk_additional_settings_force_password_login);
        showExpandedSearch = (CheckBox) view.findViewById(R.id.chk_additional_settings_show_exp_search);
        preFillStartInven = (CheckBox) view.findViewById(R.id.chk_additional_settings_pre_fill_start_inven);
        enableServiceNotif = (CheckBox) view.findViewById(R.id.chk_additional_settings_enable_service_notifs);
        disableTripReportPrint = (CheckBox) view.findViewById(R.id.chk_additional_settings_disable_trip_report_print);
        restartPrinterAfterDelivery = (CheckBox) view.findViewById(R.id.chk_additional_settings_restart_printer_after_delivery);
        feedPaperAfterEndShiftPrint = (CheckBox) view.findViewById(R.id.chk_additional_settings_feed_paper_after_end_shift_print);
        allowTicketCreationWithMissingPricing = (CheckBox) view.findViewById(R.id.chk_additional_settings_allow_ticket_creation_missing_pricing);
        // The values are loaded before any listener is attached, so the setChecked calls inside
        // loadPreferences do not call onCheckedChanged and write the same values back.
        loadPreferences();
        // To set listeners for each checkbox
        showMapOnGecode.setOnCheckedChangeListener(this);
        doNotDownloadPricingAtLogin.setOnCheckedChangeListener(this);
        hidePreTripInspec.setOnCheckedChangeListener(this);
        forcePasswordAtLogin.setOnCheckedChangeListener(this);
        showExpandedSearch.setOnCheckedChangeListener(this);
        preFillStartInven.setOnCheckedChangeListener(this);
        enableServiceNotif.setOnCheckedChangeListener(this);
        disableTripReportPrint.setOnCheckedChangeListener(this);
        restartPrinterAfterDelivery.setOnCheckedChangeListener(this);
        feedPaperAfterEndShiftPrint.setOnCheckedChangeListener(this);
        allowTicketCreationWithMissingPricing.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_additional_settings_next:
                Intent intent = new Intent(getActivity(), BluetoothActivity.class);
                // The launched activity receives isHideMenu set to true together with the intent.
                intent.putExtra("isHideMenu", true);
                ((BaseActionBarActivity) getActivity()).launchActivity(intent);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The switch runs on the view id; an id without a case is ignored, so a box missing from
        // the switch is never saved.
        switch (compoundButton.getId()) {
            case R.id.chk_additional_settings_show_map_geocode:
                // Each case stores isChecked directly; for example, unchecking the pre-trip box
                // calls setHidePreTripInspectionFlag(false).
                SharedPrefsUtils.AdditionalSettings.setShowMapAfterGeoCodeFlag(isChecked);
                break;
            case R.id.chk_additional_settings_do_not_download_pricing_login:
                // The box is labelled as not downloading, and the flag has the same sense, so
                // checked means no pricing download at login.
                SharedPrefsUtils.AdditionalSettings.setNoPricingDownloadAtLoginFlag(isChecked);
                break;
            case R.id.chk_additional_settings_hide_pretrip:
                SharedPrefsUtils.AdditionalSettings.setHidePreTripInspectionFlag(isChecked);
                break;
            case R.id.chk_additional_settings_force_password_login:
                SharedPrefsUtils.AdditionalSettings.setForcePasswordAtLoginFlag(isChecked);
                break;
            case R.id.chk_additional_settings_show_exp_search:
                SharedPrefsUtils.AdditionalSettings.setShowExpandedSearchListFlag(isChecked);
                break;
            case R.id.chk_additional_settings_pre_fill_start_inven:
                SharedPrefsUtils.AdditionalSettings.setPreFillStartShiftInventoryFlag(isChecked);
                break;
            case R.id.chk_additional_settings_enable_service_notifs:
                SharedPrefsUtils.AdditionalSettings.setEnableServiceNotificationsFlag(isChecked);
                break;
            case R.id.chk_additional_settings_disable_trip_report_print:
                SharedPrefsUtils.AdditionalSettings.setDisableTripReportPrintingFlag(isChecked);
                break;
            case R.id.chk_additional_settings_restart_printer_after_delivery:
                SharedPrefsUtils.AdditionalSettings.setRestartPrinterAfterDeliveryFlag(isChecked);
                break;
            case R.id.chk_additional_settings_feed_paper_after_end_shift_print:
                SharedPrefsUtils.AdditionalSettings.setFeedPaperAfterEndShiftPrintFlag(isChecked);
                break;
            case R.id.chk_additional_settings_allow_ticket_creation_missing_pricing:
                SharedPrefsUtils.AdditionalSettings.setAllowTicketCreationWithMissingPricingFlag(isChecked);
                break;
        }
    }

    /**
     * To load required properties for checkboxes
     */
    private void loadPreferences() {
        // All eleven reads share one try block, so if one getter throws, the boxes after it keep
        // their layout defaults.
        try {
            showMapOnGecode.setChecked(SharedPrefsUtils.AdditionalSettings.isShowMapAfterGeoCodeChecked());
            doNotDownloadPricingAtLogin.setChecked(SharedPrefsUtils.AdditionalSettings.isNoPricingDownloadAtLoginChecked());
            hidePreTripInspec.setChecked(SharedPrefsUtils.AdditionalSettings.isHidePreTripInspectionChecked());
            forcePasswordAtLogin.setChecked(SharedPrefsUtils.AdditionalSettings.isForcePasswordAtLoginChecked());
            showExpandedSearch.setChecked(SharedPrefsUtils.AdditionalSettings.isShowExpandedSearchListChecked());
            preFillStartInven.setChecked(SharedPrefsUtils.AdditionalSettings.isPreFillStartShiftInventoryChecked());
            enableServiceNotif.setChecked(SharedPrefsUtils.AdditionalSettings.isEnableServiceNotificationsChecked());
            disableTripReportPrint.setChecked(SharedPrefsUtils.AdditionalSettings.isDisableTripReportPrintingChecked());
            restartPrinterAfterDelivery.setChecked(SharedPrefsUtils.AdditionalSettings.isRestartPrinterAfterDeliveryChecked());
            feedPaperAfterEndShiftPrint.setChecked(SharedPrefsUtils.AdditionalSettings.isFeedPaperAfterEndShiftPrintChecked());
            allowTicketCreationWithMissingPricing.setChecked(SharedPrefsUtils.AdditionalSettings.isAllowTicketCreationWithMissingPricingChecked());
        } catch (Exception e) {
            // A load failure is only logged; the listeners are still attached afterwards, so the
            // next toggle overwrites the stored value.
            Log.e("DDPro", e.getMessage(), e);
        }
    }
}
