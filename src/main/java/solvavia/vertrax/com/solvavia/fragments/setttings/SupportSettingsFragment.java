/*
 * Shows the support settings page, whose buttons open Bluetooth setup, open the app's market
 * details page, upload logs, databases and image archives over FTP, download an install package,
 * and send or fetch app settings. Settings transfer works in two steps. AppSettingsExport writes a
 * file and reports to GenerateFileSettingsListener, which then uploads that file; an FTP settings
 * download reports to FTPDownloadListener, which then runs AppSettingsImport. Two checkboxes show
 * the stored branch language settings and pass changes to
 * BranchSettingsFragment.setTabletLanguageSettings.
 */
package solvavia.vertrax.com.solvavia.fragments.setttings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import solvavia.vertrax.com.solvavia.utility.AppSettingsExport;
import solvavia.vertrax.com.solvavia.utility.AppSettingsImport;
import solvavia.vertrax.com.solvavia.utility.FTPDownloadUtil;
import solvavia.vertrax.com.solvavia.utility.FTPListenerInterface;
import solvavia.vertrax.com.solvavia.utility.FTPResultObj;
import solvavia.vertrax.com.solvavia.utility.FTPUploadUtil;

public class SupportSettingsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Kept as a field because GenerateFileSettingsListener reads getFileName from it when the
     * export callback runs; a new click replaces it, so the name read is that of the most recent
     * export.
     */
    AppSettingsExport exportAppSettings;
    /**
     * Set only after a successful settings download, and built with no listener.
     */
    AppSettingsImport importSettings;
    CheckBox setEngMetricLangChk, setFrenchLangChk;
    View view;

    public SupportSettingsFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings_support, container, false);

        Button uploadAppSettingsBtn = (Button) view.findViewById(R.id.btn_support_settings_upload_app_settings);
        uploadAppSettingsBtn.setOnClickListener(this);
        Button downloadAppSettingsBtn = (Button) view.findViewById(R.id.btn_support_settings_download_app_settings);
        downloadAppSettingsBtn.setOnClickListener(this);
        Button bluetoothBtn = (Button) view.findViewById(R.id.btn_support_settings_bluetooth);
        bluetoothBtn.setOnClickListener(this);
        Button checkUpdateBtn = (Button) view.findViewById(R.id.btn_support_settings_check_update);
        checkUpdateBtn.setOnClickListener(this);
        Button uploadLogsBtn = (Button) view.findViewById(R.id.btn_support_settings_upload_logs);
        uploadLogsBtn.setOnClickListener(this);
        Button uploadDbsBtn = (Button) view.findViewById(R.id.btn_support_settings_upload_dbs);
        uploadDbsBtn.setOnClickListener(this);
        Button uploadImageArchivesBtn = (Button) view.findViewById(R.id.btn_support_settings_upload_image_archives);
        uploadImageArchivesBtn.setOnClickListener(this);
        Button checkUpdateFtpBtn = (Button) view.findViewById(R.id.btn_support_settings_check_update_ftp);
        checkUpdateFtpBtn.setOnClickListener(this);

        // Both boxes are looked up before loadAppPreferences runs, because that method uses them
        // directly.
        setEngMetricLangChk = (CheckBox) view.findViewById(R.id.chk_support_settings_set_metric_units);
        setFrenchLangChk = (CheckBox) view.findViewById(R.id.chk_support_settings_set_lang_fr_ca);
        loadAppPreferences();

        return view;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_support_settings_bluetooth:
                intent = new Intent(getActivity(), BluetoothActivity.class);
                // The isHideMenu extra is set to true, and the intent goes through the host's
                // launchActivity, unlike the update check below, which calls startActivity
                // directly.
                intent.putExtra("isHideMenu", true);
                ((BaseActionBarActivity) getActivity()).launchActivity(intent);
                break;
            case R.id.btn_support_settings_check_update:
                // Uses an ACTION_VIEW intent on a market scheme URI built from the app's package
                // id.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=solvavia.vertrax.com.solvavia"));
                startActivity(intent);
                break;
            case R.id.btn_support_settings_upload_logs:
                // The log, database and image archive uploads differ only in their FTPUploadFile
                // type; none passes a listener, so this fragment does not react to how they end.
                FTPUploadUtil ftpUploadUtil = new FTPUploadUtil(getActivity(), null, FTPUploadUtil.FTPUploadFile.UPLOAD_LOGS);
                ftpUploadUtil.runTask();
                break;
            case R.id.btn_support_settings_check_update_ftp:
                FTPDownloadUtil ftpDownloadUtil = new FTPDownloadUtil(getActivity(), null, FTPDownloadUtil.FTPDownloadFile.DOWNLOAD_INSTALL_APK);
                ftpDownloadUtil.runTask();
                break;
            case R.id.btn_support_settings_upload_dbs:
                FTPUploadUtil ftpUploadUtil1 = new FTPUploadUtil(getActivity(), null, FTPUploadUtil.FTPUploadFile.UPLOAD_DBS);
                ftpUploadUtil1.runTask();
                break;
            case R.id.btn_support_settings_upload_image_archives:
                FTPUploadUtil ftpUploadUtil2 = new FTPUploadUtil(getActivity(), null, FTPUploadUtil.FTPUploadFile.UPLOAD_IMAGE_ARCH);
                ftpUploadUtil2.runTask();
                break;
            case R.id.btn_support_settings_upload_app_settings:
                // The export gets the application context rather than the activity; the upload is
                // not started here but in GenerateFileSettingsListener, once the file has been
                // generated.
                exportAppSettings = new AppSettingsExport(getActivity().getApplicationContext(), new GenerateFileSettingsListener());
                exportAppSettings.createSettingsFile();
                break;
            case R.id.btn_support_settings_download_app_settings:
                // Unlike the other FTP actions, this one passes a listener, so the import runs
                // only after the download reports back.
                FTPDownloadUtil ftpDownloadUtil1 = new FTPDownloadUtil(getActivity(), new FTPDownloadListener(),
                        FTPDownloadUtil.FTPDownloadFile.DOWNLOAD_SETTINGS);
                ftpDownloadUtil1.runTask();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.chk_support_settings_set_metric_units:
                // Each box passes false for the other option: checking French sends (false, true)
                // and checking metric sends (true, false). The other checkbox is not unchecked on
                // screen here.
                BranchSettingsFragment.setTabletLanguageSettings(getActivity(), isChecked, false);
                break;
            case R.id.chk_support_settings_set_lang_fr_ca:
                BranchSettingsFragment.setTabletLanguageSettings(getActivity(), false, isChecked);
                break;
        }
    }

    /** Load existing app preferences when the view is created */
    private void loadAppPreferences() {
        // Values are restored before the listeners are attached, so setting the saved state does
        // not trigger onCheckedChanged and write the settings back.
        setEngMetricLangChk.setChecked(SharedPrefsUtils.BranchSettings.isSetEnglishMetricChecked());
        setFrenchLangChk.setChecked(SharedPrefsUtils.BranchSettings.isSetFrenchCAChecked());
        setEngMetricLangChk.setOnCheckedChangeListener(this);
        setFrenchLangChk.setOnCheckedChangeListener(this);
    }

    /** Receive the result after the export settings have been generated */
    public class GenerateFileSettingsListener implements FTPListenerInterface {

        @Override
        public void result(FTPResultObj result) {
            // On success a toast is shown and the file named by exportAppSettings.getFileName() is
            // uploaded with no further listener; on failure only the result message is shown.
            if(result.isResultSuccess()){
                ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.App_settings_have_been_exported_Attempting_to_upload_to_support));
                FTPUploadUtil ftpUploadUtil = new FTPUploadUtil(getActivity(), null, exportAppSettings.getFileName());
                ftpUploadUtil.runTask();
            }
            else {
                ((BaseActionBarActivity) getActivity()).showToast(result.getMessage());
            }
        }
    }

    /** Receive the results of the FTP download */
    public class FTPDownloadListener implements FTPListenerInterface {

        @Override
        public void result(FTPResultObj result) {
            // The import runs only after a successful download, reading the settings with the
            // application context and no listener; a failure only shows the FTP result message.
            if(result.isResultSuccess()){
                ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.App_settings_downloaded_successfully_Attempting_to_import_the_settings));
                importSettings = new AppSettingsImport(getActivity().getApplicationContext(), null);
                importSettings.readImportSettingsFile();
            }
            else {
                ((BaseActionBarActivity) getActivity()).showToast(result.getMessage());
            }
        }
    }

}
