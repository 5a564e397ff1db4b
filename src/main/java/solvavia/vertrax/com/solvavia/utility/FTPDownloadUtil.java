/*
 * Downloads selected files from an FTP server into local app folders on a background thread, then
 * reports the outcome. The caller picks a download kind and the organisation folder through a
 * constructor, then calls runTask. onPreExecute shows a progress dialog and does the prep work for
 * that kind. doInBackground logs in, enters the fixed directory and then the organisation folder,
 * and copies every listed name that matches the kind. onPostExecute reports through the listener
 * if one is set, or through a toast or dialog, and runs post tasks on success. errorMsg and
 * templatesList are filled in one phase and read in a later one.
 */
package solvavia.vertrax.com.solvavia.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.utility.view.DialogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class FTPDownloadUtil {

    /**
     * Remote names are matched in different ways: the settings file ignoring case, templates
     * exactly through templatesList, and header and footer by substring, so any name containing
     * "header" counts.
     */
    public class FTPFilesNames {
        public static final String IMPORT_SETTINGS = "importSettings.txt";
        public static final String TEMP_RECEIPT = "PAYREC.FMT";
        public static final String TEMP_INVOICE = "INVOICE.FMT";
        public static final String TEMP_LKTS = "LKTEST.FMT";
        public static final String TEMP_MR_RD = "MRRD.FMT";
        public static final String TEMP_TK_MTN = "TNKMN.FMT";
        public static final String TEMP_PUMOUT = "PUMOUT.FMT";
        public static final String HEADER_IMAGE = "header";
        public static final String FOOTER_IMAGE = "footer";
    }

    /**
     * This one client serves every run of the task, and each run ends by logging out and
     * disconnecting it.
     */
    FTPClient ftpClient = new FTPClient();
    /**
     * Decides which names match, which local folder receives them, which prep step runs in
     * onPreExecute and whether runPostTasks does anything.
     */
    FTPDownloadFile ftpFileDownload;

    public enum FTPDownloadFile {
        DOWNLOAD_SETTINGS,
        DOWNLOAD_IMAGES,
        DOWNLOAD_TEMPLATES,
        DOWNLOAD_INSTALL_APK
    }

    Activity mCtx;
    String server = "ftp.provider.example";
    String user = "customer@provider.example";
    String password = "PASSWORD_PLACEHOLDER";
    String deliveryDroidDir = "DeliveryDroid";
    /**
     * Destination folders are joined to the file name as saveFilePath + fileName with no separator
     * added, so each path must already end with one.
     */
    String imageFolder = SolvaViaApp.VX_IMG_PATH;
    String settingsFolder = SolvaViaApp.VX_LOG_PATH;
    String templatesFolder = SolvaViaApp.IMG_TEMP_PATH;
    /**
     * Remote subfolder under deliveryDroidDir, set by whichever constructor is used.
     */
    String orgNameFolder = "";
    FTPListenerInterface listener = null;
    /**
     * Messages are appended with +=, so several failures in one run are joined; it is shown only
     * when the result is false.
     */
    String errorMsg = "";
    /**
     * Filled only for DOWNLOAD_TEMPLATES, and matched with contains, so template names must match
     * exactly, case included.
     */
    ArrayList<String> templatesList = new ArrayList<String>();
    String apkFolder = SolvaViaApp.VX_DIR_PATH;
    /**
     * Matched against server names ignoring case, and runPostTasks passes apkFolder + apkFileName
     * to the installer.
     */
    String apkFileName = "app-release.apk";


    public FTPDownloadUtil(Activity argCtx, FTPListenerInterface ftpListener, FTPDownloadFile pFtpFileDownload) {
        this.mCtx = argCtx;
        this.listener = ftpListener;
        // Takes the organisation folder from the stored branch settings.
        this.orgNameFolder = SharedPrefsUtils.BranchSettings.getOrgName();
        this.ftpFileDownload = pFtpFileDownload;
    }

    public FTPDownloadUtil(Activity argCtx, FTPListenerInterface ftpListener, FTPDownloadFile pFtpFileDownload, String orgName) {
        this.mCtx = argCtx;
        this.listener = ftpListener;
        // Uses the given organisation name instead of the stored one.
        this.orgNameFolder = orgName;
        this.ftpFileDownload = pFtpFileDownload;
    }

    public void runTask() {
        // Each call starts a fresh AsyncTask; as the platform requires, it must be called on the
        // main thread, where the pre and post callbacks also run.
        new DownloadFileTask().execute();
    }

    /**
     * Clears old header and footer images so the download replaces them. If the folder is missing,
     * listFiles returns null, and the resulting exception is caught and logged, so nothing is
     * deleted.
     */
    private void deleteLocalImages() {
        try {
            File imagesDir = new File(SolvaViaApp.VX_IMG_PATH);

            File[] imageList = imagesDir.listFiles();
            for (File imagePath : imageList) {
                // Uses the same substring rule as doInBackground, applied to the full path string.
                if (imagePath.toString().contains(FTPFilesNames.FOOTER_IMAGE) ||
                        imagePath.toString().contains(FTPFilesNames.HEADER_IMAGE)) {
                    File fileToDelete = new File(imagePath.getAbsolutePath());
                    fileToDelete.delete();
                }
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Builds the set of six template names that doInBackground accepts for DOWNLOAD_TEMPLATES.
     */
    private void createTemplateFilesList() {
        try {
            templatesList.add(FTPFilesNames.TEMP_INVOICE);
            templatesList.add(FTPFilesNames.TEMP_RECEIPT);
            templatesList.add(FTPFilesNames.TEMP_LKTS);
            templatesList.add(FTPFilesNames.TEMP_MR_RD);
            templatesList.add(FTPFilesNames.TEMP_TK_MTN);
            templatesList.add(FTPFilesNames.TEMP_PUMOUT);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Called only after a successful download; DOWNLOAD_INSTALL_APK is the only kind with a post
     * step, and the others fall through the switch doing nothing.
     */
    private void runPostTasks() {
        try {
            switch (ftpFileDownload) {
                case DOWNLOAD_INSTALL_APK:
                    utils.runApkPackageInstaller(mCtx, apkFolder + apkFileName);
                    break;
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Background Async Task to download a file
     **/
    private class DownloadFileTask extends AsyncTask<String, String, Boolean> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute if still showing.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is indeterminate and cancelable, so a touch outside only hides it while
            // the download keeps running.
            progressDialog = ProgressDialog.show(mCtx, mCtx.getResources().getString(R.string.FTP_Download),
                    mCtx.getResources().getString(R.string.Downloading_Files_Please_wait), true, true);
            progressDialog.setCanceledOnTouchOutside(true);
            // The prep runs before doInBackground starts, so the template list is complete before
            // any name is checked.
            if (ftpFileDownload.equals(FTPDownloadFile.DOWNLOAD_IMAGES))
                deleteLocalImages();
            else if (ftpFileDownload.equals(FTPDownloadFile.DOWNLOAD_TEMPLATES))
                createTemplateFilesList();
        }

        /**
         * Returns true only if at least one file was retrieved and none failed. With two matching
         * images where one fails, rtnFlag and anyFailed are both true, so the result is false.
         * With no matching names, rtnFlag stays false, so the result is false.
         */
        protected Boolean doInBackground(String... f_url) {
            boolean rtnFlag = false;
            boolean anyFailed = false;
            try {

                // Connect timeout in milliseconds.
                ftpClient.setConnectTimeout(12000);
                ftpClient.connect(InetAddress.getByName(server));

                ftpClient.login(user, password);

                //Download from Location i.e. DeliveryDroid
                if (ftpClient.changeWorkingDirectory(deliveryDroidDir)) {

                    //Download from Organization Name Folder
                    if (ftpClient.changeWorkingDirectory(orgNameFolder)) {

                        // Binary mode copies files byte for byte, and passive mode must be set
                        // before listNames opens its data connection.
                        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                        ftpClient.enterLocalPassiveMode();
                        // listNames can return null, for example if no listing is produced; the
                        // loop then throws, and the generic catch records it as a failure.
                        String[] sourceFiles = ftpClient.listNames();
                        for (String fileName : sourceFiles) {

                            // Reset for each name so that one match does not carry over to the
                            // next.
                            boolean fileExist = false;
                            String saveFilePath = "";

                            switch (ftpFileDownload) {
                                case DOWNLOAD_SETTINGS:
                                    if (fileName.equalsIgnoreCase(FTPFilesNames.IMPORT_SETTINGS)) {
                                        fileExist = true;
                                        saveFilePath = settingsFolder;
                                    }
                                    break;
                                case DOWNLOAD_IMAGES:
                                    if (fileName.contains(FTPFilesNames.HEADER_IMAGE) ||
                                            fileName.contains(FTPFilesNames.FOOTER_IMAGE)) {
                                        fileExist = true;
                                        saveFilePath = imageFolder;
                                    }
                                    break;
                                case DOWNLOAD_TEMPLATES:
                                    if (templatesList.contains(fileName)) {
                                        fileExist = true;
                                        saveFilePath = templatesFolder;
                                    }
                                    break;
                                case DOWNLOAD_INSTALL_APK:
                                    if(fileName.equalsIgnoreCase(apkFileName)){
                                        fileExist = true;
                                        saveFilePath = apkFolder;
                                    }
                                default:
                                    break;
                            }

                            if (fileExist) {
                                publishProgress(fileName);
                                // Opening the stream creates or truncates the local file before
                                // the transfer starts.
                                BufferedOutputStream buffOut = new BufferedOutputStream(new FileOutputStream(saveFilePath + fileName));
                                try {
                                    // A false return marks the run as failed, but the loop goes on
                                    // to the remaining names.
                                    if (ftpClient.retrieveFile(fileName, buffOut))
                                        rtnFlag = true;
                                    else
                                        anyFailed = true;
                                } finally {
                                    // Closing in finally releases the file even when retrieveFile
                                    // throws; that exception then reaches the catches below.
                                    buffOut.close();
                                }
                            }
                        }
                    } else {
                        // If the fixed directory itself cannot be entered, no message is added,
                        // and onPostExecute falls back to the generic failure text.
                        errorMsg += mCtx.getResources().getString(R.string.Org_Name_not_found_Download_Failed);
                    }
                }

            } catch (SocketException e) {
                // Each catch logs the exception and appends a fixed message. The IOException
                // subclasses are caught first, because the IOException catch would otherwise take
                // them.
                Log.e("DDPro", e.getMessage(), e);
                errorMsg += "Socket Error occurred. Download Failed!";
            } catch (UnknownHostException e) {
                Log.e("DDPro", e.getMessage(), e);
                errorMsg += "Unknown Host Error occurred. Download Failed!";
            } catch (FileNotFoundException e) {
                Log.e("DDPro", e.getMessage(), e);
                errorMsg += "File Not Found Error occurred. Download Failed!";
            } catch (IOException e) {
                Log.e("DDPro", e.getMessage(), e);
                errorMsg += "IO Error occurred. Download Failed!";
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
                errorMsg += "Exception Error occurred. Download Failed!";
            } finally {
                try {
                    // Disconnect sits in the inner finally, so it still runs when logout throws,
                    // for example after a failed connect.
                    try {
                        ftpClient.logout();
                    } finally {
                        ftpClient.disconnect();
                    }
                } catch (IOException e) {
                    Log.e("DDPro", e.getMessage(), e);
                }
            }
            return rtnFlag && !anyFailed;
        }

        protected void onPostExecute(Boolean result) {

            try {
                // The dialog may already be gone if the user touched outside it.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                // On success, the listener takes priority over the toast, and post tasks such as
                // the APK install start only after the report.
                if (result) {
                    if (listener != null) {
                        listener.result(new FTPResultObj(result,
                                mCtx.getResources().getString(R.string.Downloaded_files_successfully)));
                    } else {
                        utils.showToast(mCtx, mCtx.getResources().getString(R.string.Downloaded_files_successfully),
                                Gravity.CENTER, Toast.LENGTH_LONG);
                    }
                    runPostTasks();
                } else {
                    // Failure reporting order: listener with errorMsg, listener with the generic
                    // text, dialog with errorMsg, dialog with the generic text.
                    if (listener != null && !errorMsg.isEmpty())
                        listener.result(new FTPResultObj(result, errorMsg));
                    else if (listener != null)
                        listener.result(new FTPResultObj(result,
                                mCtx.getResources().getString(R.string.Failed_to_download_files)));
                    else if (!errorMsg.isEmpty()) {
                        DialogUtil dialogUtil = new DialogUtil(mCtx,
                                mCtx.getResources().getString(R.string.FTP_Download_Failed),
                                errorMsg, DialogUtil.DialogButtonStyle.ButtonOk, null);
                        dialogUtil.show();
                    } else {
                        DialogUtil dialogUtil = new DialogUtil(mCtx,
                                mCtx.getResources().getString(R.string.FTP_Download_Failed),
                                mCtx.getResources().getString(R.string.Failed_to_download_files),
                                DialogUtil.DialogButtonStyle.ButtonOk, null);
                        dialogUtil.show();
                    }
                }
            } catch (Exception e) {
                // Errors while reporting are only logged, so the caller gets no result in that
                // case.
                Log.e("DDPro", e.getMessage(), e);
            }
        }

    }
}
