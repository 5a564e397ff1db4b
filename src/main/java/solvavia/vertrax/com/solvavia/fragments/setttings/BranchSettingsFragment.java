/*
 * Edits the branch connection and display settings kept in SharedPrefsUtils.BranchSettings, and
 * tracks whether the running service must be reset before the user may go on. onCreateView finds
 * the widgets, fills them from stored values, and only then attaches the listeners. Text edits and
 * checkbox changes raise isResetServiceNeededFlag and disable the settings menu exit button
 * through SettingsActivity. The set-service button checks the fields, saves them and asks the
 * activity to reset the service; only with the flag clear does Next load
 * BackOfficeSettingsFragment. The metric and French checkboxes write their flags at once and
 * restart the application.
 */
package solvavia.vertrax.com.solvavia.fragments.setttings;

import android.app.Activity;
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
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.BaseActionBarActivity;
import solvavia.vertrax.com.solvavia.activities.SettingsActivity;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.service.ServerComAPI;
import solvavia.vertrax.com.solvavia.utility.FTPDownloadUtil;
import solvavia.vertrax.com.solvavia.utility.view.DialogUtil;

/**
 * The host activity is cast to both SettingsActivity and BaseActionBarActivity throughout, so it
 * must be both or a ClassCastException is thrown.
 */
public class BranchSettingsFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener, CompoundButton.OnCheckedChangeListener {

    View view;
    EditText serverNameEdt;
    EditText orgNameEdt;
    EditText trackingDelayEdt;
    EditText serviceDelayEdt;
    CheckBox useSecureHttpChk;
    CheckBox trackingEnabledChk;
    CheckBox setMetricUnits;
    CheckBox setLangFrCA;

    /**
     * True while edits have not been applied to the service; Next then shows the
     * Must_Set_the_Service alert instead of moving on.
     */
    private boolean isResetServiceNeededFlag = false;

    public BranchSettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_settings_branch, container, false);

        Button nextBtn = (Button)view.findViewById(R.id.btn_branch_settings_next);
        nextBtn.setOnClickListener(this);

        Button setService = (Button)view.findViewById(R.id.btn_branch_settings_set_service);
        setService.setOnClickListener(this);

        Button downloadPricing = (Button)view.findViewById(R.id.btn_branch_settings_download_pricing);
        downloadPricing.setOnClickListener(this);

        Button downloadImages = (Button)view.findViewById(R.id.btn_branch_settings_download_images);
        downloadImages.setOnClickListener(this);

        serverNameEdt = (EditText)view.findViewById(R.id.edt_branch_settings_server_name);
        orgNameEdt = (EditText)view.findViewById(R.id.edt_branch_settings_org_name);
        trackingDelayEdt = (EditText)view.findViewById(R.id.edt_branch_settings_tracking_delay);
        serviceDelayEdt = (EditText)view.findViewById(R.id.edt_branch_settings_service_delay);

        useSecureHttpChk = (CheckBox)view.findViewById(R.id.chk_branch_settings_use_secure_https);
        trackingEnabledChk = (CheckBox)view.findViewById(R.id.chk_branch_settings_tracking);
        setMetricUnits = (CheckBox)view.findViewById(R.id.chk_branch_settings_set_metric_units);
        setLangFrCA = (CheckBox)view.findViewById(R.id.chk_branch_settings_set_lang_fr_ca);

        // Once logged in, server, organisation and HTTPS stay read-only; the delays and tracking
        // remain editable.
        if (SharedPrefsUtils.Login.isLoggedIn()) {
            serverNameEdt.setEnabled(false);
            orgNameEdt.setEnabled(false);
            useSecureHttpChk.setEnabled(false);
        }

        // On first login the flag is forced true, so Set Service must be pressed before Next; the
        // Next button is made visible only on this path.
        if (SharedPrefsUtils.Login.isFirstTimeLoggedIn()) {
            this.isResetServiceNeededFlag = true;
            nextBtn.setVisibility(View.VISIBLE);
        } else if (((SettingsActivity) getActivity()).isIsResetServiceNeeded()) {
            this.isResetServiceNeededFlag = true;
            ((SettingsActivity) getActivity()).setSettingsMenuExitBtnEnableStatus(false);
            DialogUtil dialogUtil = new DialogUtil(getActivity(),
                    getResources().getString(R.string.Alert_exclam),
                    getResources().getString(R.string.Must_Set_the_Service),
                    DialogUtil.DialogButtonStyle.ButtonOk, null);

            dialogUtil.setTextSize(30f);
            dialogUtil.show();
        }
        // load saved preferences
        loadPreferences();

        // Listeners are attached after loadPreferences, so filling the fields does not itself
        // raise the flag.
        serverNameEdt.setOnEditorActionListener(this);
        orgNameEdt.setOnEditorActionListener(this);
        trackingDelayEdt.setOnEditorActionListener(this);
        serviceDelayEdt.setOnEditorActionListener(this);

        // if any of the below settings changes, then trigger a start service flag
        useSecureHttpChk.setOnCheckedChangeListener(this);
        trackingEnabledChk.setOnCheckedChangeListener(this);

        // Attached after loading as well, because setChecked in loadPreferences would otherwise
        // call setTabletLanguageSettings and restart the application.
        setMetricUnits.setOnCheckedChangeListener(this);
        setLangFrCA.setOnCheckedChangeListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_branch_settings_set_service:
                if (!isEntryFieldsEmpty()) {
                    // Cleared before saving, so Next is allowed afterwards; savePreferences sets it
                    // again if saving fails, and then the service is not reset. Nothing is saved or
                    // reset if any field is empty.
                    isResetServiceNeededFlag = false;
                    // Relies on savePreferences setting the flag back to true when any write or
                    // parse throws.
                    savePreferences();
                    if (!isResetServiceNeededFlag)
                        ((SettingsActivity) getActivity()).resetService();
                }
                break;
            case R.id.btn_branch_settings_download_pricing:
                // Pricing is fetched without a logged-in session, using the application context
                // for the API object.
                ServerComAPI api = new ServerComAPI(getActivity().getApplicationContext());
                api.getSessionlessPricingDownload(getActivity());
                break;
            case R.id.btn_branch_settings_download_images:
                FTPDownloadUtil ftpDownloadUtil = new FTPDownloadUtil(getActivity(), null,
                        FTPDownloadUtil.FTPDownloadFile.DOWNLOAD_IMAGES);

                ftpDownloadUtil.runTask();
                break;

            case R.id.btn_branch_settings_next:
                if (!isEntryFieldsEmpty()) {
                    // Empty fields are reported first by isEntryFieldsEmpty; only then is the
                    // pending-reset check applied.
                    if (isResetServiceNeededFlag) {
                        DialogUtil dialogUtil = new DialogUtil(getActivity(),
                                getResources().getString(R.string.Alert_exclam),
                                getResources().getString(R.string.Must_Set_the_Service),
                                DialogUtil.DialogButtonStyle.ButtonOk, null);
                        dialogUtil.setTextSize(30f);
                        dialogUtil.show();
                    } else {
                        ((SettingsActivity) getActivity()).loadFragment(R.id.fragment_container_settings, new BackOfficeSettingsFragment());
                    }
                }
                break;
        }
    }


    // Verify the editor values of server name, org name, tracking delay and service delay
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The first field that differs from its stored value sets the flag, and later fields are
        // not checked. Example: stored server "a" and field "a", same organisation, stored service
        // delay 30 and field "30", tracking field "" makes delayDiffers true. When all four match,
        // the flag is set to false, whatever had set it earlier.
        if (!SharedPrefsUtils.BranchSettings.getServerName().equals(serverNameEdt.getText().toString()) ) {
            this.isResetServiceNeededFlag = true;
        } else if(! SharedPrefsUtils.BranchSettings.getOrgName().equals(orgNameEdt.getText().toString()))
            this.isResetServiceNeededFlag = true;
        else if(delayDiffers(SharedPrefsUtils.BranchSettings.getServiceDelay(), serviceDelayEdt))
            this.isResetServiceNeededFlag = true;
        else if(delayDiffers(SharedPrefsUtils.BranchSettings.getTrackingDelay(), trackingDelayEdt))
            this.isResetServiceNeededFlag = true;
        else
            this.isResetServiceNeededFlag = false;

        if (this.isResetServiceNeededFlag)
            ((SettingsActivity) getActivity()).setSettingsMenuExitBtnEnableStatus(false);

        // Returning false leaves the editor's default action to run as well.
        return false;
    }

    // A delay that cannot be parsed as an int counts as differing from the stored value.
    private static boolean delayDiffers(int stored, EditText edt) {
        try {
            // The text is not trimmed here, so "30 " fails to parse and counts as differing, while
            // savePreferences would store it as 30.
            return stored != Integer.parseInt(edt.getText().toString());
        } catch (NumberFormatException e) {
            return true;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The language and units cases do not set the flag themselves; the toast below appears for
        // them only if the flag was already true.
        switch (buttonView.getId()) {
            case R.id.chk_branch_settings_set_metric_units:
                setTabletLanguageSettings(getActivity(), isChecked, false);
                break;
            case R.id.chk_branch_settings_set_lang_fr_ca:
                setTabletLanguageSettings(getActivity(), false, isChecked);
                break;
            case R.id.chk_branch_settings_use_secure_https:
                this.isResetServiceNeededFlag = true;
                break;
            case R.id.chk_branch_settings_tracking:
                this.isResetServiceNeededFlag = true;
                break;
        }

        if (this.isResetServiceNeededFlag) {
            ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Must_Set_the_Service));
            ((SettingsActivity) getActivity()).setSettingsMenuExitBtnEnableStatus(false);
        }
    }

    /**
     * Keeps the English-metric and French flags mutually exclusive. Example: metric checked stores
     * metric true and French false, and the false French argument then writes French false again.
     * Unchecking either box stores both as false. Every call ends by restarting the application.
     */
    public static void setTabletLanguageSettings(Activity act, boolean isEngMetricCheck, boolean isFrenchLangChecked) {
        if (isEngMetricCheck) {
            SharedPrefsUtils.BranchSettings.setEnglishMetricFlag(true);
            SharedPrefsUtils.BranchSettings.setFrenchCAFlag(false);
        } else
            SharedPrefsUtils.BranchSettings.setEnglishMetricFlag(false);

        if (isFrenchLangChecked) {
            SharedPrefsUtils.BranchSettings.setFrenchCAFlag(true);
            SharedPrefsUtils.BranchSettings.setEnglishMetricFlag(false);
        } else
            SharedPrefsUtils.BranchSettings.setFrenchCAFlag(false);

        ((BaseActionBarActivity)act).setTabletConfig(act, 2);
        ((BaseActionBarActivity)act).restartApplication(act);
    }

    /**
     * Checks server, organisation, service delay and tracking delay in that order. It stops at the
     * first empty one, shows its toast and moves focus there. If an exception is thrown, it is
     * logged and the flag set so far is returned.
     */
    private boolean isEntryFieldsEmpty() {
        boolean rtnFlag = false;

        try {
            // Only a zero length counts as empty, so "  " passes here but becomes "" after
            // trimming in savePreferences, where parseInt fails.
            if (serverNameEdt.getText().toString().length() <= 0) {
                ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Must_Enter_Server_Name));
                serverNameEdt.requestFocus();
                rtnFlag = true;
            } else if (orgNameEdt.getText().toString().length() <= 0) {
                ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Must_Enter_Org_Name));
                orgNameEdt.requestFocus();
                rtnFlag = true;
            } else if (serviceDelayEdt.getText().toString().length() <= 0) {
                ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Must_Enter_Service_Delay));
                serviceDelayEdt.requestFocus();
                rtnFlag = true;
            } else if (trackingDelayEdt.getText().toString().length() <= 0) {
                ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Must_Enter_Tracking_Delay));
                trackingDelayEdt.requestFocus();
                rtnFlag = true;
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        return rtnFlag;
    }

    /**
     * Writes each setting in turn. If one throws, the values written before it stay stored and the
     * flag is set so onClick skips the reset.
     */
    private void savePreferences() {
        try {
            SharedPrefsUtils.BranchSettings.setServerName(serverNameEdt.getText().toString().trim());
            SharedPrefsUtils.BranchSettings.setOrgName(orgNameEdt.getText().toString().trim());
            // A non-numeric delay such as "abc" throws NumberFormatException here, leaving both
            // delays and all checkbox settings unsaved.
            SharedPrefsUtils.BranchSettings.setServiceDelay(Integer.parseInt(serviceDelayEdt.getText().toString().trim()));
            SharedPrefsUtils.BranchSettings.setTrackingDelay(Integer.parseInt(trackingDelayEdt.getText().toString().trim()));
            SharedPrefsUtils.BranchSettings.setTrackingFlag(trackingEnabledChk.isChecked());
            SharedPrefsUtils.BranchSettings.setSecureHttp(useSecureHttpChk.isChecked());
            SharedPrefsUtils.BranchSettings.setEnglishMetricFlag(setMetricUnits.isChecked());
            SharedPrefsUtils.BranchSettings.setFrenchCAFlag(setLangFrCA.isChecked());
        } catch (Exception e) {
            isResetServiceNeededFlag = true;
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Fills the widgets from stored settings; any exception is only logged, leaving the remaining
     * widgets as they were.
     */
    private void loadPreferences() {
        try {
            serverNameEdt.setText(SharedPrefsUtils.BranchSettings.getServerName());
            orgNameEdt.setText(SharedPrefsUtils.BranchSettings.getOrgName());

            // A stored delay of zero or less leaves the field's existing text, so
            // isEntryFieldsEmpty will ask for a value if that text is empty.
            if (SharedPrefsUtils.BranchSettings.getServiceDelay() > 0)
                serviceDelayEdt.setText(String.valueOf(SharedPrefsUtils.BranchSettings.getServiceDelay()));

            if (SharedPrefsUtils.BranchSettings.getTrackingDelay() > 0)
                trackingDelayEdt.setText(String.valueOf(SharedPrefsUtils.BranchSettings.getTrackingDelay()));

            trackingEnabledChk.setChecked(SharedPrefsUtils.BranchSettings.isTrackingEnabled());
            useSecureHttpChk.setChecked(SharedPrefsUtils.BranchSettings.isSecureHttpChecked());

            // Loaded before the checkbox listeners exist, so restoring these two flags does not
            // restart the application.
            setMetricUnits.setChecked(SharedPrefsUtils.BranchSettings.isSetEnglishMetricChecked());

            setLangFrCA.setChecked(SharedPrefsUtils.BranchSettings.isSetFrenchCAChecked());
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }
}
