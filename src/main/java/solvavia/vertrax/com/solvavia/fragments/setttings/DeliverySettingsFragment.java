/*
 * Shows the delivery settings screen. Each radio group, checkbox and the end-tank percentage field
 * writes its value to SharedPrefsUtils.DeliverySettings as soon as the user changes it.
 * onCreateView inflates the layout, finds the widgets and fills them from stored values through
 * loadPreferences. Only after that does it register the fragment as listener on each control, so
 * the initial setChecked and setText calls do not write back. While logged in, the delivery mode
 * buttons are disabled. On first login a Next button appears, and it only advances once a stored
 * delivery mode default above zero exists.
 */
package solvavia.vertrax.com.solvavia.fragments.setttings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.BaseActionBarActivity;
import solvavia.vertrax.com.solvavia.activities.SettingsActivity;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.utility.type.DeliveryModeTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.DeliveryProductTypeUtil;
import solvavia.vertrax.com.solvavia.utility.utils;

public class DeliverySettingsFragment extends Fragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener, EditText.OnEditorActionListener {

    /**
     * The root view is kept in this field so that loadPreferences can look up the individual radio
     * buttons, which have no fields of their own.
     */
    View view;

    /**
     * Both radio groups share the single RadioGroup listener below, which tells them apart by the
     * checked button's id, not by the group.
     */
    RadioGroup delModeRadGr;
    RadioGroup prodTypeRadGr;
    EditText endTankPercEdt;
    CheckBox validateAcctLocationChk;
    CheckBox addStartPercChk;
    CheckBox addMeterSaleNumChk;
    CheckBox showProdOdorChk;
    CheckBox geoPingStartDelChk;
    CheckBox onlineOrderCreationChk;
    CheckBox hideAcctInfoInActionChk;
    CheckBox autoGeocodeChk;
    CheckBox captureDelGeocodeChk;
    CheckBox increaseDeliveryQtyLimitChk;
    CheckBox useNetVolumeChk;
    CheckBox showSprayFillQtyEntryChk;
    CheckBox forceInstallAppearSafeChk;
    /**
     * Saves the end-tank percentage explicitly; the keyboard's editor action reaches the same save
     * path.
     */
    Button saveEndPercBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings_delivery, container, false);

        Button nextBtn = (Button) view.findViewById(R.id.btn_delivery_settings_next);
        nextBtn.setOnClickListener(this);

        // The Next button is only made visible here, during first login; otherwise it keeps the
        // visibility set by the layout.
        if (SharedPrefsUtils.Login.isFirstTimeLoggedIn()) {
            nextBtn.setVisibility(View.VISIBLE);
        }

        delModeRadGr = (RadioGroup) view.findViewById(R.id.radgr_delivery_settings_delivery_mode);
        prodTypeRadGr = (RadioGroup) view.findViewById(R.id.radgr_delivery_settings_prod_type);
        endTankPercEdt = (EditText) view.findViewById(R.id.edt_delivery_settings_end_perc);
        validateAcctLocationChk = (CheckBox) view.findViewById(R.id.chk_delivery_settings_validate_acct_location);
        addStartPercChk = (CheckBox) view.findViewById(R.id.chk_delivery_settings_add_start_perc);
        addMeterSaleNumChk = (CheckBox) view.findViewById(R.id.chk_delivery_settings_add_meter_sale_num);
        showProdOdorChk = (CheckBox) view.findViewById(R.id.chk_delivery_settings_show_product_odorized);
        geoPingStartDelChk = (CheckBox) view.findViewById(R.id.chk_delivery_settings_geoping_start_delivery);
        onlineOrderCreationChk = (CheckBox) view.findViewById(R.id.chk_delivery_settings_attempt_online_order_creation);
        hideAcctInfoInActionChk = (CheckBox) view.findViewById(R.id.chk_delivery_settings_hide_acct_info);
        autoGeocodeChk = (CheckBox) view.findViewById(R.id.chk_delivery_settings_auto_geocode);
        captureDelGeocodeChk = (CheckBox) view.findViewById(R.id.chk_delivery_settings_cap_del_geocode);
        increaseDeliveryQtyLimitChk = (CheckBox) view.findViewById(R.id.chk_delivery_settings_increase_del_qty_limit);
        useNetVolumeChk = (CheckBox) view.findViewById(R.id.chk_delivery_settings_use_net_volume);
        showSprayFillQtyEntryChk = (CheckBox) view.findViewById(R.id.chk_delivery_settings_show_spray_fill_qty_entry);
        forceInstallAppearSafeChk = (CheckBox) view.findViewById(R.id.chk_delivery_settings_force_install_safe_check);
        saveEndPercBtn = (Button) view.findViewById(R.id.btn_invoice_settings_save_end_perc);
        saveEndPercBtn.setOnClickListener(this);
        // Stored values are loaded before any listener is attached, so filling the widgets does
        // not call the setters again with the values just read.
        loadPreferences();

        // From here on, each user change to these controls is persisted immediately, with no
        // separate save step except for the percentage field.
        delModeRadGr.setOnCheckedChangeListener(this);
        prodTypeRadGr.setOnCheckedChangeListener(this);
        endTankPercEdt.setOnEditorActionListener(this);
        validateAcctLocationChk.setOnCheckedChangeListener(this);
        addStartPercChk.setOnCheckedChangeListener(this);
        addMeterSaleNumChk.setOnCheckedChangeListener(this);
        showProdOdorChk.setOnCheckedChangeListener(this);
        geoPingStartDelChk.setOnCheckedChangeListener(this);
        onlineOrderCreationChk.setOnCheckedChangeListener(this);
        hideAcctInfoInActionChk.setOnCheckedChangeListener(this);
        autoGeocodeChk.setOnCheckedChangeListener(this);
        captureDelGeocodeChk.setOnCheckedChangeListener(this);
        increaseDeliveryQtyLimitChk.setOnCheckedChangeListener(this);
        useNetVolumeChk.setOnCheckedChangeListener(this);
        showSprayFillQtyEntryChk.setOnCheckedChangeListener(this);
        forceInstallAppearSafeChk.setOnCheckedChangeListener(this);

        // While logged in, all three delivery mode buttons are disabled, so the mode shown by
        // loadPreferences cannot be changed from this screen.
        if (SharedPrefsUtils.Login.isLoggedIn()) {
            ((RadioButton) view.findViewById(R.id.rad_delivery_settings_mode_propane_fuel)).setEnabled(false);
            ((RadioButton) view.findViewById(R.id.rad_delivery_settings_mode_cylinder)).setEnabled(false);
            ((RadioButton) view.findViewById(R.id.rad_delivery_settings_mode_meter_read)).setEnabled(false);
            // On first login the three mode buttons are additionally shown unchecked.
            if (SharedPrefsUtils.Login.isFirstTimeLoggedIn()) {
                ((RadioButton) view.findViewById(R.id.rad_delivery_settings_mode_propane_fuel)).setChecked(false);
                ((RadioButton) view.findViewById(R.id.rad_delivery_settings_mode_cylinder)).setChecked(false);
                ((RadioButton) view.findViewById(R.id.rad_delivery_settings_mode_meter_read)).setChecked(false);
            }
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the save and Next buttons are registered with this listener, so any other id falls
        // through without action.
        switch (v.getId()) {

            case R.id.btn_invoice_settings_save_end_perc:
                saveEndPercentage();
                // The keyboard is dismissed after saving, whether the save succeeded, was rejected
                // or failed.
                utils.removeKeyboard(getActivity());
                break;

            case R.id.btn_delivery_settings_next:
                // A stored default of zero or less means no mode is chosen. For example, with 0
                // the user gets a toast and stays on this screen, while with 2 the pricing
                // settings fragment replaces this one in the settings container. The casts require
                // the host activity to be a BaseActionBarActivity or a SettingsActivity.
                if (SharedPrefsUtils.DeliverySettings.getDeliveryModeDefault() <= 0) {
                    ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Must_select_a_Delivery_Mode));
                } else {
                    ((SettingsActivity) getActivity()).loadFragment(R.id.fragment_container_settings, new PricingSettingsFragment());
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each checkbox id maps to exactly one flag setter, and the new checked state is stored as
        // is; ids not listed are ignored.
        switch (buttonView.getId()) {

            case R.id.chk_delivery_settings_validate_acct_location:
                SharedPrefsUtils.DeliverySettings.setValidateAcctLocationFlag(isChecked);
                break;

            case R.id.chk_delivery_settings_add_start_perc:
                SharedPrefsUtils.DeliverySettings.setAddStartPercFlag(isChecked);
                break;

            case R.id.chk_delivery_settings_add_meter_sale_num:
                SharedPrefsUtils.DeliverySettings.setAddMeterSaleNumFlag(isChecked);
                break;

            case R.id.chk_delivery_settings_show_product_odorized:
                SharedPrefsUtils.DeliverySettings.setShowProdOdorizedFlag(isChecked);
                break;

            case R.id.chk_delivery_settings_geoping_start_delivery:
                SharedPrefsUtils.DeliverySettings.setGeoPingOnStartDeliveryFlag(isChecked);
                break;

            case R.id.chk_delivery_settings_auto_geocode:
                SharedPrefsUtils.DeliverySettings.setAutoGeocodeFlag(isChecked);
                break;

            case R.id.chk_delivery_settings_cap_del_geocode:
                SharedPrefsUtils.DeliverySettings.setCaptureDeliveryGeoCodeFlag(isChecked);
                break;

            case R.id.chk_delivery_settings_increase_del_qty_limit:
                SharedPrefsUtils.DeliverySettings.setIncreaseDeliveryQtyLimitFlag(isChecked);
                break;

            case R.id.chk_delivery_settings_use_net_volume:
                SharedPrefsUtils.DeliverySettings.setUseNetVolumeFlag(isChecked);
                break;

            case R.id.chk_delivery_settings_hide_acct_info:
                SharedPrefsUtils.DeliverySettings.setHideAccountInfoInActionFlag(isChecked);
                break;

            case R.id.chk_delivery_settings_show_spray_fill_qty_entry:
                SharedPrefsUtils.DeliverySettings.setShowSprayFillCylinderQtyEntryFlag(isChecked);
                break;

            case R.id.chk_delivery_settings_force_install_safe_check:
                SharedPrefsUtils.DeliverySettings.setForceInstallAppearsSafeFlag(isChecked);
                break;

            case R.id.chk_delivery_settings_attempt_online_order_creation:
                SharedPrefsUtils.DeliverySettings.setAttemptOnlineOrderCreationChecked(isChecked);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both groups arrive here. The delivery mode ids go through DeliveryModeTypeUtil, and the
        // product ids store a DeliveryProductTypeUtil value directly. A cleared group reports -1,
        // which matches no case, so nothing is stored.
        switch (checkedId) {

            case R.id.rad_delivery_settings_mode_propane_fuel:
                DeliveryModeTypeUtil.setDeliveryModeType(DeliveryModeTypeUtil.TYPE.PROPANE_FUEL);
                break;

            case R.id.rad_delivery_settings_mode_cylinder:
                DeliveryModeTypeUtil.setDeliveryModeType(DeliveryModeTypeUtil.TYPE.CYLINDER);
                break;

            case R.id.rad_delivery_settings_mode_meter_read:
                DeliveryModeTypeUtil.setDeliveryModeType(DeliveryModeTypeUtil.TYPE.METER_READING);
                break;

            case R.id.rad_delivery_settings_propane:
                // loadPreferences() has to read these values back consistently.
                SharedPrefsUtils.DeliverySettings.setDeliveryProductType(DeliveryProductTypeUtil.PROPANE);
                break;

            case R.id.rad_delivery_settings_fuel:
                SharedPrefsUtils.DeliverySettings.setDeliveryProductType(DeliveryProductTypeUtil.FUEL);
                break;

            // The multi-product button stores FUEL_TANKS, which loadPreferences recognises through
            // isProductTypeFuelByTanks and maps back to this button.
            case R.id.rad_delivery_settings_multi_prod:
                SharedPrefsUtils.DeliverySettings.setDeliveryProductType(DeliveryProductTypeUtil.FUEL_TANKS);
                break;
        }
    }

    /**
     * The save runs for every editor action, whatever actionId or key event arrives. Returning
     * false leaves the action unconsumed, so the widget's default handling still happens.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        try {
            saveEndPercentage();
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return false;
    }

    /**
     * Validates and stores the end-tank percentage, then reports the outcome in a toast. Empty
     * text stores -1, which loadPreferences shows as an empty field. Text "25" stores 25. Text "0"
     * or "-5" only shows the must-be-more-than-zero toast and leaves the stored value unchanged.
     * Text that is not an integer or exceeds the int range throws in parseInt; that exception is
     * logged, nothing is stored and no toast appears.
     */
    private void saveEndPercentage() {
        try {
            if (endTankPercEdt.getText().toString().isEmpty()) {
                SharedPrefsUtils.DeliverySettings.setEndTankPerc(-1);
                ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.End_Tank_perc_symbol_saved));
            } else {
                final int endPerc = Integer.parseInt(endTankPercEdt.getText().toString());
                // Zero is rejected along with negatives, so any value that actually gets stored is
                // either -1 or a positive number.
                if (endPerc <= 0) {
                    ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.End_Tank_perc_symbol_must_be_more_than_0));
                } else {
                    SharedPrefsUtils.DeliverySettings.setEndTankPerc(endPerc);
                    ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.End_Tank_perc_symbol_saved));
                }
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    private void loadPreferences() {

        try {

            // Product types are checked in a fixed order: propane first, then fuel by tanks. Any
            // other stored value, including one never set, falls back to checking the fuel button.
            if (SharedPrefsUtils.DeliverySettings.isProductTypePropane()) {
                ((RadioButton) view.findViewById(R.id.rad_delivery_settings_propane)).setChecked(true);
            } else if (SharedPrefsUtils.DeliverySettings.isProductTypeFuelByTanks()) {
                ((RadioButton) view.findViewById(R.id.rad_delivery_settings_multi_prod)).setChecked(true);
            } else {
                ((RadioButton) view.findViewById(R.id.rad_delivery_settings_fuel)).setChecked(true);
            }

            // Only positive values are shown, so the -1 stored for an empty entry, or any other
            // non-positive value, displays as blank.
            if (SharedPrefsUtils.DeliverySettings.getEndTankPerc() > 0) {
                endTankPercEdt.setText(String.valueOf(SharedPrefsUtils.DeliverySettings.getEndTankPerc()));
            } else {
                endTankPercEdt.setText("");
            }

            // Stored modes 1, 2 and 3 select the propane/fuel, cylinder and meter-read buttons
            // respectively. Any other value leaves the group unchecked, which the Next button then
            // rejects because the stored default is zero or less.
            switch (SharedPrefsUtils.DeliverySettings.getDeliveryModeDefault()) {

                case 1:
                    ((RadioButton) view.findViewById(R.id.rad_delivery_settings_mode_propane_fuel)).setChecked(true);
                    break;

                case 2:
                    ((RadioButton) view.findViewById(R.id.rad_delivery_settings_mode_cylinder)).setChecked(true);
                    break;

                case 3:
                    ((RadioButton) view.findViewById(R.id.rad_delivery_settings_mode_meter_read)).setChecked(true);
                    break;
            }

            // Each checkbox takes its state from the matching getter, and onCheckedChanged writes
            // back through the matching setter, so adding a checkbox needs a field, a lookup, a
            // line here, a listener registration and a case there.
            validateAcctLocationChk.setChecked(SharedPrefsUtils.DeliverySettings.isValidateAcctLocationChecked());
            addStartPercChk.setChecked(SharedPrefsUtils.DeliverySettings.isAddStartPercChecked());
            addMeterSaleNumChk.setChecked(SharedPrefsUtils.DeliverySettings.isAddMeterSaleNumChecked());
            showProdOdorChk.setChecked(SharedPrefsUtils.DeliverySettings.isShowProdOdorizedChecked());
            geoPingStartDelChk.setChecked(SharedPrefsUtils.DeliverySettings.isGeoPingOnStartDeliveryChecked());
            onlineOrderCreationChk.setChecked(SharedPrefsUtils.DeliverySettings.isAttemptOnlineOrderCreationChecked());
            hideAcctInfoInActionChk.setChecked(SharedPrefsUtils.DeliverySettings.isHideAccountInfoInActionChecked());
            autoGeocodeChk.setChecked(SharedPrefsUtils.DeliverySettings.isAutoGeoCodeChecked());
            captureDelGeocodeChk.setChecked(SharedPrefsUtils.DeliverySettings.isCaptureDeliveryGeoCodeChecked());
            increaseDeliveryQtyLimitChk.setChecked(SharedPrefsUtils.DeliverySettings.isIncreaseDeliveryQtyLimitChecked());
            useNetVolumeChk.setChecked(SharedPrefsUtils.DeliverySettings.isUseNetVolumeChecked());
            showSprayFillQtyEntryChk.setChecked(SharedPrefsUtils.DeliverySettings.isShowSprayFillCylinderQtyEntryChecked());
            forceInstallAppearSafeChk.setChecked(SharedPrefsUtils.DeliverySettings.isForceInstallAppearsSafeChecked());

        } catch (Exception e) {
            // If any read or lookup throws, the widgets after that point keep their layout
            // defaults, and the error is only logged.
            Log.e("DDPro", e.getMessage(), e);
        }

    }
}
