/*
 * Edits back-office settings: a spinner for the back-office type and two checkboxes, all stored in
 * SharedPrefsUtils.BackOfficeSettings. A type change also rebuilds the back-office pricing object
 * through SolvaViaApp. The Next button, shown on first login, replaces this fragment with
 * MeterSettingsFragment in the settings container.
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

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.SettingsActivity;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;

public class BackOfficeSettingsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    View view;
    Spinner backOfficeSpn;
    CheckBox useRouteMakerChk;
    CheckBox showFPSeqIdChk;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings_back_office, container, false);
        Button nextBtn=(Button)view.findViewById(R.id.btn_back_office_settings_next);
        nextBtn.setOnClickListener(this);
        if(SharedPrefsUtils.Login.isFirstTimeLoggedIn()) {
            nextBtn.setVisibility(View.VISIBLE);
        }
        backOfficeSpn=(Spinner)view.findViewById(R.id.spn_back_office_settings_options);
        // Unlike the checkboxes, the spinner listener is attached before loadPreferences. The
        // selection restored there can therefore reach onItemSelected, which writes the same
        // position back and rebuilds the pricing object.
        backOfficeSpn.setOnItemSelectedListener(this);
        useRouteMakerChk=(CheckBox)view.findViewById(R.id.chk_back_office_settings_route_maker);
        showFPSeqIdChk=(CheckBox)view.findViewById(R.id.chk_back_office_settings_show_fp_seq);
        loadPreferences();
        showFPSeqIdChk.setOnCheckedChangeListener(this);
        // The checkbox listeners come after loadPreferences, so the restored states are not
        // written back.
        useRouteMakerChk.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The cast needs the host to be SettingsActivity.
            case R.id.btn_back_office_settings_next:
                ((SettingsActivity)getActivity()).loadFragment(R.id.fragment_container_settings, new MeterSettingsFragment());
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.chk_back_office_settings_route_maker:
                SharedPrefsUtils.BackOfficeSettings.setRouteMakerFlag(isChecked);
                break;
            case R.id.chk_back_office_settings_show_fp_seq:
                SharedPrefsUtils.BackOfficeSettings.setFPSeqIdFlag(isChecked);
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // The spinner position itself is stored as the type id; for example, picking the third
            // entry stores 2, so reordering the spinner entries changes what the stored ids mean.
            SharedPrefsUtils.BackOfficeSettings.setBackOfficeTypeId(position);
            // The id is already stored before this call, so if rebuilding the pricing object
            // throws, the new type stays saved and the error is only logged.
            new SolvaViaApp().setBackOfficePricingObj();
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Clearing the selection changes nothing that is stored.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
    /**
     * To load required properties for checkboxes
     */
    private void loadPreferences() {
        try {
            // The stored type id is used directly as the spinner position, which mirrors how
            // onItemSelected saves it.
            backOfficeSpn.setSelection(SharedPrefsUtils.BackOfficeSettings.getBackOfficeTypeId());
            // If an earlier read throws, the later boxes keep their layout defaults, because all
            // three reads share one try block.
            useRouteMakerChk.setChecked(SharedPrefsUtils.BackOfficeSettings.isRouteMakerChecked());
            showFPSeqIdChk.setChecked(SharedPrefsUtils.BackOfficeSettings.isShowFPSeqIdChecked());
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }


}
