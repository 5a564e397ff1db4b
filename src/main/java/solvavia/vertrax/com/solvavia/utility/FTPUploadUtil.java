/*
 * Uploads diagnostic files from the device to a fixed FTP server, into a per-organisation folder
 * under the DeliveryDroid directory. A caller builds the utility either with an upload kind (log
 * files, databases or a zip of image archives) or with a driver-settings file name, then calls
 * runTask. UploadTask shows a progress dialog, then connects, logs in, changes directory and runs
 * the matching upload in the background. It always logs out and disconnects. The outcome goes to
 * the listener when one is given; otherwise it is shown as a toast or an error dialog. errorMsg is
 * written during the upload and read afterwards to choose the failure text.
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

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class FTPUploadUtil {
    /**
     * One client shared by the task's background steps; it is connected, used and disconnected
     * within a single doInBackground run.
     */
    FTPClient ftpClient = new  FTPClient();
    String server = "ftp.company.example";
    String user = "customer@company.example";
    String password = "FTP_PASSWORD_PLACEHOLDER";
    String deliveryDroidDir = "DeliveryDroid";
    /**
     * Read from branch settings in both constructors; used both as the remote subfolder and as the
     * local image-archive subfolder zipped by uploadImageArchives.
     */
    String orgFolder = null;

    FTPListenerInterface listener = null;
    Activity mCtx = null;
    private String drvSettingsFileName = "";
    /**
     * Failure text filled during the background run and read in onPostExecute; an empty value
     * makes onPostExecute fall back to the generic failed-upload string.
     */
    private String errorMsg = "";
    private FTPUploadFile mFileType = null;

    /**
     * Used for the three upload kinds; drvSettingsFileName stays empty here, so doInBackground
     * chooses the upload by argFileType.
     */
    public FTPUploadUtil(Activity argCtx, FTPListenerInterface argListener, FTPUploadFile argFileType) {
        this.orgFolder = SharedPrefsUtils.BranchSettings.getOrgName();
        Log.i("DDPro", "FTPUploadUtil.FTPUploadUtil - Org Name: " + this.orgFolder);
        this.listener = argListener;
        this.mCtx = argCtx;
        mFileType = argFileType;
        // These are exact file names; uploadLogs only sends files whose name equals one of them.
        // The list field is declared lower in the class but is initialised before this constructor
        // body runs.
        logFileNamesLst.add("log.txt");
        logFileNamesLst.add("LOGCAT.txt");
        logFileNamesLst.add("meterLog.txt");
        logFileNamesLst.add("serviceLog.txt");
        logFileNamesLst.add("geoLog.txt");

    }

    /**
     * Used for driver-settings uploads; the non-empty name makes doInBackground take the settings
     * branch, so mFileType, left null here, is never switched on.
     */
    public FTPUploadUtil(Activity argCtx, FTPListenerInterface argListener, String argDrvSettings) {
        this.orgFolder = SharedPrefsUtils.BranchSettings.getOrgName();
        Log.i("DDPro", "FTPUploadUtil.FTPUploadUtil - Org Name: " + this.orgFolder);
        this.listener = argListener;
        this.mCtx = argCtx;
        this.drvSettingsFileName = argDrvSettings;

    }

    /**
     * Each call starts a new AsyncTask; the result arrives later through onPostExecute on the UI
     * thread.
     */
    public void runTask() {
        UploadTask task = new UploadTask();
        task.execute();
    }

    private class UploadTask extends AsyncTask<String, String, Boolean> {

        ProgressDialog progressDialog;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate and cancelable dialog; no cancel listener is set, so dismissing it
            // only hides the dialog while the upload keeps running.
            progressDialog = ProgressDialog.show(
                    mCtx,
                    mCtx.getResources().getString(
                            R.string.FTP_Upload),
                    mCtx.getResources().getString(
                            R.string.Uploading_Files_Please_wait), true, true);
            progressDialog.setCanceledOnTouchOutside(true);
        }

        @Override
        protected Boolean doInBackground(String... urls) {
        boolean rtnFlag = false;
            try {
                // 12000 ms limit on establishing the control connection.
                ftpClient.setConnectTimeout(12000);
                ftpClient.connect(InetAddress.getByName(server));
                ftpClient.login(user, password);
                // If the DeliveryDroid directory cannot be entered, nothing is uploaded and
                // errorMsg stays unchanged, so the result is false and the generic failure text is
                // shown unless earlier text exists.
                if(ftpClient.changeWorkingDirectory(deliveryDroidDir)) {
                    if (ftpClient.changeWorkingDirectory(orgFolder)) {
                        // A settings file name takes priority over the upload kind.
                        if (!drvSettingsFileName.isEmpty()){
                            rtnFlag = uploadDriverSettings();
                        }else {
                            switch (mFileType) {
                                case UPLOAD_LOGS:
                                    rtnFlag = uploadLogs();
                                    break;
                                case UPLOAD_DBS:
                                    rtnFlag = uploadDBs();
                                    break;
                                case UPLOAD_IMAGE_ARCH:
                                    rtnFlag = uploadImageArchives();
                                    break;
                            }
                        }
                    } else {
                        Log.d("DDPro", "FTPUploadUtil.UploadTask.doInBackground - Unable to find Org directory: " + orgFolder);
                        errorMsg = mCtx.getResources().getString(R.string.Org_Name_not_found_Upload_Failed);
                    }
                }
            } catch (SocketException e) {
                Log.e("DDPro", e.getMessage(), e);
                errorMsg += "Socket Error occurred. Upload Failed!";
            } catch (UnknownHostException e) {
                Log.e("DDPro", e.getMessage(), e);
                errorMsg += "Unknown Host Error occurred. Upload Failed!";
            } catch (FileNotFoundException e) {
                Log.e("DDPro", e.getMessage(), e);
                errorMsg += "File Not Found Error occurred. Upload Failed!";
            } catch (IOException e) {
                Log.e("DDPro", e.getMessage(), e);
                errorMsg += "IO Error occurred. Upload Failed!";
            } finally {
                // Logout and disconnect have separate try blocks so a failed logout still lets the
                // socket be closed.
                try {
                    ftpClient.logout();
                } catch (IOException e) {
                    Log.e("DDPro", e.getMessage(), e);
                }
                try {
                    ftpClient.disconnect();
                } catch (IOException e) {
                    Log.e("DDPro", e.getMessage(), e);
                }
            }
            return rtnFlag;
        }

        /** Stores one local file under the remote name and closes it; false when the server refuses it. */
        private boolean store(String localPath, String remoteName) throws IOException {
            BufferedInputStream buffIn = new BufferedInputStream(new FileInputStream(localPath));
            try {
                ftpClient.enterLocalPassiveMode();
                return ftpClient.storeFile(remoteName, buffIn);
            } finally {
                buffIn.close();
            }
        }

        /**
         * Uploads every file in the log directory whose name contains drvSettingsFileName as a
         * substring, so several files can match. Each is stored as user_date_originalName. The
         * result is true only when at least one file was sent and none was refused. For example,
         * two matches with one refused gives rtnFlag true and anyFailed true, so the method
         * returns false.
         */
        private boolean uploadDriverSettings() {
        boolean rtnFlag = false;
        boolean anyFailed = false;
        File logDir = new File(SolvaViaApp.VX_LOG_PATH);
            try {
                if (logDir.exists()) {
                    String driverNameDateUpload = SharedPrefsUtils.Driver.getUserName() + "_" + DateTimeUtils.dateFormatterHyphen(new Date()) + "_";
                    // The local path is built by plain concatenation of VX_LOG_PATH and the name,
                    // which relies on that constant ending with a path separator.
                    File[] settingsFileArr = logDir.listFiles();
                    for (File logFile : settingsFileArr) {
                        if (logFile.getName().contains(drvSettingsFileName)) {
                            publishProgress(logFile.getName());
                            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                            if (!store(SolvaViaApp.VX_LOG_PATH + logFile.getName(), driverNameDateUpload + logFile.getName())) {
                                errorMsg = "Error Occurred. Upload FAILED.";
                                anyFailed = true;
                                // A refused file does not stop the loop; the remaining matches are
                                // still tried.
                                continue;
                            }
                            Log.i("DDPro", "FTPUploadUtil.UploadTask.doInBackground -" + logFile.getName() + ": uploaded Successfully");
                            rtnFlag = true;
                        }
                    }
                }else{
                    errorMsg = "Log directory on tablet not found. Upload FAILED.";
                }
            }catch (Exception e){
                Log.e("DDPro", e.getMessage(), e);
                errorMsg = "Error Occurred. Upload FAILED.";
            }
        // When no file matches, rtnFlag stays false and errorMsg may still be empty, which leads
        // to the generic failure message.
        return rtnFlag && !anyFailed;
        }

        /**
         * Same flow as uploadDriverSettings, but a file is chosen only when its exact name is in
         * logFileNamesLst. With log.txt and geoLog.txt present, both are sent as user_date_log.txt
         * and user_date_geoLog.txt.
         */
        private boolean uploadLogs(){
        boolean rtnFlag = false;
        boolean anyFailed = false;
        File logDir = new File(SolvaViaApp.VX_LOG_PATH);
            try {
                if (logDir.exists()) {
                    String driverNameDateUpload = SharedPrefsUtils.Driver.getUserName() + "_" + DateTimeUtils.dateFormatterHyphen(new Date()) + "_";
                    File[] logFilesDirArr = logDir.listFiles();
                    for (File logFile : logFilesDirArr) {
                        if (logFileNamesLst.contains(logFile.getName())) {
                            publishProgress(logFile.getName());
                            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                            if (!store(SolvaViaApp.VX_LOG_PATH + logFile.getName(), driverNameDateUpload + logFile.getName())) {
                                errorMsg = "Error Occurred. Upload FAILED.";
                                anyFailed = true;
                                continue;
                            }
                            Log.i("DDPro", "FTPUploadUtil.UploadTask.doInBackground -" + logFile.getName() + ": uploaded Successfully");
                            rtnFlag = true;
                        }
                    }
                }else{
                    errorMsg = "Log directory on tablet not found. Upload FAILED.";
                }
            }catch (Exception e){
                Log.e("DDPro", e.getMessage(), e);
                errorMsg = "Error Occurred. Upload FAILED.";
            }
        return rtnFlag && !anyFailed;
        }

        /**
         * Same flow for the database directory; a file is chosen when its name contains any of the
         * three database names, so suffixed copies that keep those names also match.
         */
        private boolean uploadDBs(){
        boolean rtnFlag = false;
        boolean anyFailed = false;
        File dbDir = new File(SolvaViaApp.VX_DB_PATH);
        try {
            if(dbDir.exists()){
                String driverNameDateUpload = SharedPrefsUtils.Driver.getUserName() + "_" + DateTimeUtils.dateFormatterHyphen(new Date()) + "_";
                File[] dbFileArr = dbDir.listFiles();
                for(File dbFile : dbFileArr){
                    if(dbFile.getName().contains("StateDB.db") || dbFile.getName().contains("TransactionDB.db") || dbFile.getName().contains("PricingDB.db")) {
                        publishProgress(dbFile.getName());
                        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                        if (!store(SolvaViaApp.VX_DB_PATH + dbFile.getName(), driverNameDateUpload + dbFile.getName())) {
                            errorMsg = "Error Occurred. Upload FAILED.";
                            anyFailed = true;
                            continue;
                        }
                        Log.i("DDPro", "FTPUploadUtil.UploadTask.doInBackground -" + dbFile.getName() + ": uploaded Successfully");
                        rtnFlag = true;
                    }
                }
            }else{
                errorMsg = "Log directory on tablet not found. Upload FAILED.";
            }
        }catch (Exception e){
            Log.e("DDPro", e.getMessage(), e);
            errorMsg = "Error Occurred. Upload FAILED.";
        }
        return rtnFlag && !anyFailed;
        }

        /**
         * Zips the image folders for this organisation into archives.zip beside them, uploads the
         * zip as user_date_archives.zip and deletes the local zip only after the server accepts
         * it. When the zip step fails, zipDirectory has already appended the reason to errorMsg
         * and nothing is sent.
         */
        private boolean uploadImageArchives(){
        boolean rtnFlag = false;
        File archDir = new File(SolvaViaApp.IMG_ARCH_PATH);
            try {
                if(archDir.exists()){
                    String archivePath = SolvaViaApp.IMG_ARCH_PATH;
                    ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                    String driverNameDateUpload = SharedPrefsUtils.Driver.getUserName() + "_" + DateTimeUtils.dateFormatterHyphen(new Date()) + "_";
                    // The source folder is IMG_ARCH_PATH + orgFolder + "/", so the organisation
                    // name must match a local subfolder.
                    boolean result = zipDirectory(archivePath + orgFolder + "/", archivePath + OUTPUT_ZIP_FILE);
                    if (result) {
                        if (!store(archivePath + OUTPUT_ZIP_FILE, driverNameDateUpload + OUTPUT_ZIP_FILE)) {
                            errorMsg = "Error Occurred. Upload FAILED.";
                            // Returning early keeps the local zip on the device when the server
                            // refuses it.
                            return false;
                        }
                        Log.i("DDPro", "Image Archives uploaded successfully");
                        deleteLocalArchive();
                        rtnFlag = true;
                    }
                }else{
                   errorMsg = "Archive directory on tablet not found. Upload FAILED.";
                }
            }catch (Exception e){
                Log.e("DDPro", e.getMessage(), e);
                errorMsg = "Error Occurred. Upload FAILED.";
            }
        return rtnFlag;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // The whole UI step is wrapped so that an exception while dismissing or showing
            // messages is only logged.
            try {
                if (progressDialog != null
                        && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Success always reports the fixed success string; the listener takes precedence
                // over the toast.
                if (result) {
                    if (listener != null) {
                        listener.result(new FTPResultObj(result, mCtx.getResources().getString(R.string.Uploaded_files_successfully)));
                    }else{
                        utils.showToast(mCtx, mCtx.getResources().getString(R.string.Uploaded_files_successfully), Gravity.CENTER, Toast.LENGTH_LONG);
                    }
                } else {
                    // On failure, collected errorMsg text is preferred over the generic string,
                    // both for the listener and for the dialog.
                    if(listener != null  && !errorMsg.isEmpty()){
                        listener.result(new FTPResultObj(result,errorMsg));
                    }else if(listener != null){
                        listener.result(new FTPResultObj(result,mCtx.getResources().getString(R.string.Failed_to_upload_files)));
                    }else {
                        if (!errorMsg.isEmpty()) {
                            DialogUtil dialogUtil = new DialogUtil(
                                    mCtx,
                                    mCtx.getResources().getString(
                                            R.string.FTP_Upload_Failed),
                                    errorMsg,
                                    DialogUtil.DialogButtonStyle.ButtonOk, null);
                            dialogUtil.show();
                        }else{
                            DialogUtil dialogUtil = new DialogUtil(
                                    mCtx,
                                    mCtx.getResources().getString(
                                            R.string.FTP_Upload_Failed),
                                    mCtx.getResources().getString(R.string.Failed_to_upload_files),
                                    DialogUtil.DialogButtonStyle.ButtonOk, null);
                            dialogUtil.show();
                        }
                    }
             }

            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }

        }
    }

    /**
     * Local zip name inside IMG_ARCH_PATH and suffix of the remote name; zipDirectory writes it,
     * and the upload and delete steps read it.
     */
    final String OUTPUT_ZIP_FILE = "archives.zip";
    ArrayList<String> logFileNamesLst = new ArrayList<String>();

    public enum FTPUploadFile{
        UPLOAD_LOGS,
        UPLOAD_DBS,
        UPLOAD_IMAGE_ARCH
    }

    /**
     * Collects image files two levels below dir, with shift folders and then order folders. Plain
     * files found at the order level are taken as well, while deeper subfolders are skipped. It
     * then writes all collected files into one zip at zipDirName. It returns true only when at
     * least one file was collected. Failures and empty results append text to errorMsg instead of
     * throwing.
     */
    private boolean zipDirectory(String dir, String zipDirName) {
        ArrayList<String> imageFilePaths = new ArrayList<String>();
        boolean rtnFlag = false;
        try {
            String[] archiveImageFileNames;
            String[] archiveOrdersFolders;
            File d = new File(dir);
            // check that the path is a directory
            if (!d.isDirectory()) {
                Log.i("DDPro", d + " is not a valid directory unable to upload image archives");
                return false;
            }

            // Only the first seven entries returned by list() are taken. list() gives no
            // guaranteed order, so with ten shift folders it is not certain which seven are
            // zipped.
            String[] archiveDateShiftFolders = d.list();
            int maxNumShiftArchivesLen = archiveDateShiftFolders.length;
            if (maxNumShiftArchivesLen > 7){
                maxNumShiftArchivesLen = 7;
            }
            for (int i = 0; i < maxNumShiftArchivesLen; i++) {
                File archiveDateShiftFilePath = new File(dir + archiveDateShiftFolders[i]);
                // Plain files directly inside dir count toward the seven but are not zipped.
                if(archiveDateShiftFilePath.isDirectory()){
                    archiveOrdersFolders = archiveDateShiftFilePath.list();
                    for (int k = 0; k < archiveOrdersFolders.length; k++) {
                        File archiveDateShiftOrdersFilePath = new File(dir + archiveDateShiftFolders[i] + "/" + archiveOrdersFolders[k]);
                        // list() runs before the directory check and gives null for plain files;
                        // that value is only read in the directory branch below.
                        archiveImageFileNames = archiveDateShiftOrdersFilePath.list();
                        if(!archiveDateShiftOrdersFilePath.isDirectory()){
                            imageFilePaths.add(archiveDateShiftOrdersFilePath.getAbsolutePath().toString());
                        }else if(archiveDateShiftOrdersFilePath.isDirectory()){
                            for (int j = 0; j < archiveImageFileNames.length; j++) {
                                File imageNameFilePath = new File(dir + archiveDateShiftFolders[i] + "/" + archiveOrdersFolders[k] + "/" + archiveImageFileNames[j]);
                                if(!imageNameFilePath.isDirectory()) {
                                    imageFilePaths.add(imageNameFilePath.getAbsoluteFile().toString());
                                }
                            }
                        }
                    }
                }
            }

            /* zip the collected image files */

            byte[] buffer = new byte[imageFilePaths.size() * 88];
            // The zip file is created even when no images were found, which leaves an empty
            // archive on the device.
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipDirName));
            for (int k = 0; k < imageFilePaths.size(); k++) {
                File f = new File(imageFilePaths.get(k));
                // check if file contained in folder is not a directory
                if (!f.isDirectory()) {
                    FileInputStream in = new FileInputStream(f);
                    // adding files
                    ZipEntry entry = new ZipEntry(f.getPath());
                    out.putNextEntry(entry);
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    if (in != null) in.close();
                }

            }
            if (out != null) out.close();
            // A zero count means nothing to upload; the message tells the user that no image
            // archives exist.
            if (imageFilePaths.size() > 0) {
                rtnFlag = true;
            } else {
                errorMsg += mCtx.getResources().getString(R.string.No_image_archives_found_on_tablet);
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
            errorMsg += mCtx.getResources().getString(R.string.Error_occurred_when_trying_to_upload_image_archives);
        }
        return rtnFlag;
    }

    /**
     * Removes the uploaded zip so the next run creates it again from the current folders; a failed
     * delete is ignored, and an exception is only logged.
     */
    private void deleteLocalArchive(){
        try {
            File archiveZipFile = new File(SolvaViaApp.IMG_ARCH_PATH + OUTPUT_ZIP_FILE);
            if (archiveZipFile.exists()) {
                archiveZipFile.delete();
            }
        }catch (Exception e){
            Log.e("DDPro", e.getMessage(), e);
        }
    }

}
