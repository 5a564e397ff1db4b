/*
 * Shows the printer configuration screen and makes this fragment the click handler for all five of
 * its buttons. Three buttons each build a PrinterTemplateUtil with a different PRINT_TYPE and
 * start its printTemplateTask. One starts an FTPDownloadUtil run for DOWNLOAD_TEMPLATES. The Next
 * button is only made visible during a first-time login, and it moves on to LoginActivity.
 */
package solvavia.vertrax.com.solvavia.fragments.setttings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.BaseActionBarActivity;
import solvavia.vertrax.com.solvavia.activities.LoginActivity;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateUtil;
import solvavia.vertrax.com.solvavia.utility.FTPDownloadUtil;

public class PrinterConfigFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the inflated layout, reassigned on every onCreateView call and returned as the
     * fragment's view.
     */
    View view;

    public PrinterConfigFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings_printer_config, container, false);
        Button nextBtn = (Button) view.findViewById(R.id.btn_settings_print_config_next);
        nextBtn.setOnClickListener(this);
        // Next is made visible only while the first-time-login flag is set; otherwise it keeps
        // whatever visibility the layout gives it.
        if(SharedPrefsUtils.Login.isFirstTimeLoggedIn()){
            nextBtn.setVisibility(View.VISIBLE);
        }
        Button retrieveFilesBtn = (Button) view.findViewById(R.id.btn_settings_print_config_retrieve_files);
        retrieveFilesBtn.setOnClickListener(this);
        Button downloadFilesBtn = (Button) view.findViewById(R.id.btn_settings_print_config_download_files_ftp);
        downloadFilesBtn.setOnClickListener(this);
        Button sendFilesBtn = (Button) view.findViewById(R.id.btn_settings_print_config_send_files);
        sendFilesBtn.setOnClickListener(this);
        Button deleteFilesBtn = (Button) view.findViewById(R.id.btn_settings_print_config_delete_files);
        deleteFilesBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_settings_print_config_retrieve_files:
                // Each template action builds a fresh util object on every click, passing only the
                // activity and the action type, with the two trailing arguments left null.
                PrinterTemplateUtil tRetrieveFiles = new PrinterTemplateUtil(getActivity(), PrinterTemplateUtil.PRINT_TYPE.RETRIEVE_FILES, null, null);
                tRetrieveFiles.printTemplateTask();
                break;
            case R.id.btn_settings_print_config_download_files_ftp:
                // No listener is passed as the second argument, so nothing in this fragment reacts
                // to the outcome of the template download.
                FTPDownloadUtil ftpDownloadUtil = new FTPDownloadUtil(getActivity(), null, FTPDownloadUtil.FTPDownloadFile.DOWNLOAD_TEMPLATES);
                ftpDownloadUtil.runTask();
                break;
            case R.id.btn_settings_print_config_send_files:
                PrinterTemplateUtil tSendFiles = new PrinterTemplateUtil(getActivity(), PrinterTemplateUtil.PRINT_TYPE.SEND_FILES, null, null);
                tSendFiles.printTemplateTask();
                break;
            case R.id.btn_settings_print_config_delete_files:
                PrinterTemplateUtil tDeleteFiles = new PrinterTemplateUtil(getActivity(), PrinterTemplateUtil.PRINT_TYPE.DELETE_FILES, null, null);
                tDeleteFiles.printTemplateTask();
                break;
            // The cast requires the hosting activity to be a BaseActionBarActivity, because
            // launching goes through its launchActivity rather than startActivity.
            case R.id.btn_settings_print_config_next:
                ((BaseActionBarActivity) getActivity()).launchActivity(new Intent(getActivity(), LoginActivity.class));
                break;
        }
    }

}
