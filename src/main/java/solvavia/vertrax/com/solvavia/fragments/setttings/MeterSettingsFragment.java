/*
 * Edits meter preferences. onCreateView binds seven checkboxes and a meter-options spinner,
 * loadPreferences fills them from SharedPrefsUtils.MeterSettings, and onCheckedChanged and
 * onItemSelected store each change as soon as it happens. The spinner's selected position is
 * stored directly as the meter type id. In the first-time-login flow a next button continues to
 * InvoiceSettingsFragment.
 */
package solvavia.vertrax.com.solvavia.fragments.setttings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.SettingsActivity;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;

public class MeterSettingsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    View view;
    CheckBox enableMeterChk, printMeterShiftReportChk, blasterModeChk, pumpPrintChk,
            preventManualDeliveryChk, useMeterStampQtyChk, multiMeterModeChk;
    Spinner meterOptionsSpn;


    /**
     * Public no-argument constructor, which Android needs to re-create the fragment when its host
     * is restored.
     */
    public MeterSettingsFragment(){}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings_meter, container, false);

        // The next button is made visible only in the first-time-login flow; otherwise it keeps
        // the layout's visibility.
        Button nextBtn = (Button) view.findViewById(R.id.btn_meter_settings_next);
        nextBtn.setOnClickListener(this);
        if (SharedPrefsUtils.Login.isFirstTimeLoggedIn()){
            nextBtn.setVisibility(View.VISIBLE);
        }

        enableMeterChk = (CheckBox) view.findViewById(R.id.chk_meter_settings_enable_meter);
        printMeterShiftReportChk = (CheckBox) view.findViewById(R.id.chk_meter_settings_print_meter_shift);
        blasterModeChk = (CheckBox) view.findViewById(R.id.chk_meter_settings_blaster_mode);
        pumpPrintChk = (CheckBox) view.findViewById(R.id.chk_meter_settings_pump_print);
        preventManualDeliveryChk = (CheckBox) view.findViewById(R.id.chk_meter_settings_prevent_manual_delivery);
        useMeterStampQtyChk = (CheckBox) view.findViewById(R.id.chk_meter_settings_use_meter_stamp_qty);
        meterOptionsSpn = (Spinner) view.findViewById(R.id.spn_meter_settings_options);
        // Unlike the checkboxes, the spinner's listener is attached before loadPreferences. The
        // selection applied there can therefore be reported to onItemSelected and stored, which in
        // the usual case writes the loaded id back.
        meterOptionsSpn.setOnItemSelectedListener(this);
        multiMeterModeChk = (CheckBox) view.findViewById(R.id.chk_meter_settings_multi_meter_mode);


        // Checkbox listeners are attached only after this call, so restoring their states does not
        // trigger writes.
        loadPreferences();

        enableMeterChk.setOnCheckedChangeListener(this);
        printMeterShiftReportChk.setOnCheckedChangeListener(this);
        blasterModeChk.setOnCheckedChangeListener(this);
        pumpPrintChk.setOnCheckedChangeListener(this);
        preventManualDeliveryChk.setOnCheckedChangeListener(this);
        useMeterStampQtyChk.setOnCheckedChangeListener(this);
        multiMeterModeChk.setOnCheckedChangeListener(this);

        return view;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){

            // The cast requires a SettingsActivity host; the new InvoiceSettingsFragment is handed
            // to loadFragment with the settings container id.
            case R.id.btn_meter_settings_next:
                ((SettingsActivity)getActivity()).loadFragment(R.id.fragment_container_settings, new InvoiceSettingsFragment());
                break;

            default: break;
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {

            case R.id.chk_meter_settings_enable_meter:
                SharedPrefsUtils.MeterSettings.setMeterEnabledFlag(isChecked);
                break;

            case R.id.chk_meter_settings_print_meter_shift:
                SharedPrefsUtils.MeterSettings.setPrintMeterShiftReportFlag(isChecked);
                break;

            case R.id.chk_meter_settings_blaster_mode:
                SharedPrefsUtils.MeterSettings.setBlasterModeFlag(isChecked);
                break;

            case R.id.chk_meter_settings_pump_print:
                SharedPrefsUtils.MeterSettings.setPumpPrintFlag(isChecked);
                break;

            case R.id.chk_meter_settings_prevent_manual_delivery:
                SharedPrefsUtils.MeterSettings.setPreventManualDeliveryFlag(isChecked);
                break;

            case R.id.chk_meter_settings_multi_meter_mode:
                SharedPrefsUtils.MeterSettings.setMultiMeterModeFlag(isChecked);
                break;

            case R.id.chk_meter_settings_use_meter_stamp_qty:
                SharedPrefsUtils.MeterSettings.setUseMeterStampQtyFlag(isChecked);
                break;

            default: break;
        }

    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try{
            // The list position itself is the stored id, so id 0 is the first spinner entry.
            // Reordering or inserting entries in the spinner's list changes which meter type every
            // saved id refers to.
            SharedPrefsUtils.MeterSettings.setMeterTypeId(position);
        }catch (Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
        }
    }


    /**
     * With nothing selected, the previously stored meter type id is kept.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) { }


    private void loadPreferences() {

        try{

            // The spinner is restored first. Because all reads share one try block, a failure here
            // leaves every checkbox below at its layout default.
            meterOptionsSpn.setSelection(SharedPrefsUtils.MeterSettings.getMeterTypeId());
            enableMeterChk.setChecked(SharedPrefsUtils.MeterSettings.isMeterEnabledChecked());
            printMeterShiftReportChk.setChecked(SharedPrefsUtils.MeterSettings.isPrintMeterShiftReportChecked());
            blasterModeChk.setChecked(SharedPrefsUtils.MeterSettings.isBlasterModeChecked());
            pumpPrintChk.setChecked(SharedPrefsUtils.MeterSettings.isPumpPrintChecked());
            preventManualDeliveryChk.setChecked(SharedPrefsUtils.MeterSettings.isPreventManualDeliveryChecked());
            useMeterStampQtyChk.setChecked(SharedPrefsUtils.MeterSettings.isUseMeterStampQtyChecked());
            multiMeterModeChk.setChecked(SharedPrefsUtils.MeterSettings.isMultiMeterModeChecked());

        }catch (Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
        }

    }


}  /* END-OF-FILE */
