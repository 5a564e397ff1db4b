/*
 * Lists archived report images (trip, inspection and declining balance) for the current
 * organization in three list views and lets the user print a chosen one. GetDataAsyncTask scans
 * storage in the background and fills paired file and label lists. Its onPostExecute then binds
 * the labels to the list views on the main thread. A click looks up the file at the same position,
 * stores its path in selectedImagePathToPrint and shows a preview dialog. The dialog's listener
 * reads that shared path, decodes the file again to print it, and then clears the path.
 */
package solvavia.vertrax.com.solvavia.fragments.shift;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.Toast;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.print.CreateBulkTripReportDocument;
import solvavia.vertrax.com.solvavia.print.CreateCylinderTripReportDocument;
import solvavia.vertrax.com.solvavia.print.CreateInspectionReportDocument;
import solvavia.vertrax.com.solvavia.print.CreateMeterReadTripReportDocument;
import solvavia.vertrax.com.solvavia.print.util.PrinterDocumentUtil;
import solvavia.vertrax.com.solvavia.utility.type.DeliveryModeTypeUtil;
import solvavia.vertrax.com.solvavia.utility.utils;
import solvavia.vertrax.com.solvavia.utility.view.DialogListenerInterface;
import solvavia.vertrax.com.solvavia.utility.view.DialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ShiftPrintArchiveDocFragment extends Fragment implements  AdapterView.OnItemClickListener{

    /**
     * Root of the inflated layout, kept so the list views can be looked up from it.
     */
    View view;
    ListView tripReportsListView, inspectionReportListView, declBalReportListView;
    TableLayout otherReportsListTable;

    /**
     * The lists come in pairs, and the code always adds to both lists of a pair together, so label
     * i names file i; adapters show the labels and onItemClick uses the clicked position to index
     * the file list.
     */
    ArrayList<File> tripReportFilePathsLst = new ArrayList<File>();
    ArrayList<String> tripReportNamesLst = new ArrayList<String>();
    ArrayList<File> inspecReportFilePathsLst = new ArrayList<File>();
    ArrayList<String> inspecReportNamesLst = new ArrayList<String>();
    ArrayList<File> declBalReportFilePathsLst = new ArrayList<File>();
    ArrayList<String> declBalReportNamesLst = new ArrayList<String>();

    /**
     * Shared between onItemClick and ShowImageDialogResultListener; holds the path waiting for the
     * user's Yes/No answer and goes back to empty after any answer.
     */
    String selectedImagePathToPrint = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_shift_print_archive_doc, container, false);

        tripReportsListView = (ListView) view.findViewById(R.id.lst_print_archives_trip_reports);
        tripReportsListView.setOnItemClickListener(this);

        inspectionReportListView = (ListView) view.findViewById(R.id.lst_print_archives_inspection_reports);
        inspectionReportListView.setOnItemClickListener(this);

        declBalReportListView = (ListView) view.findViewById(R.id.lst_print_archives_decl_bal_reports);
        declBalReportListView.setOnItemClickListener(this);

        otherReportsListTable = (TableLayout) view.findViewById(R.id.tbl_print_archives_other_reports_con);

        // The lists are instance fields, so they are emptied before each reload; otherwise running
        // onCreateView again on the same fragment instance would append duplicate entries.
        tripReportFilePathsLst.clear();
        tripReportNamesLst.clear();
        inspecReportFilePathsLst.clear();
        inspecReportNamesLst.clear();
        declBalReportFilePathsLst.clear();
        declBalReportNamesLst.clear();
        // Scanning runs off the main thread, and the list views get their adapters only in
        // onPostExecute, so they are empty until loading ends.
        new GetDataAsyncTask().execute();
        return view;

    }///END of onCreateView

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try{
            // The clicked list's view id picks which file list the position indexes; an unknown id
            // leaves the previous path in place.
            switch (parent.getId()){
                case R.id.lst_print_archives_trip_reports:
                        selectedImagePathToPrint = tripReportFilePathsLst.get(position).toString();
                    break;
                case R.id.lst_print_archives_inspection_reports:
                        selectedImagePathToPrint = inspecReportFilePathsLst.get(position).toString();
                    break;
                case R.id.lst_print_archives_decl_bal_reports:
                        selectedImagePathToPrint = declBalReportFilePathsLst.get(position).toString();
                    break;
                default: break;
            }

            // The bitmap is only a preview: any image taller than 2000 px is forced to 637x1500
            // whatever its shape, so an 800x2400 image is shown at 637x1500, while printing
            // decodes the file again at full size.
            Bitmap bmp = BitmapFactory.decodeFile(selectedImagePathToPrint);
            if(bmp.getHeight()>2000){
                bmp = Bitmap.createScaledBitmap(bmp, 637, 1500, true);
            }

            // Yes/No dialog that shows the preview image; the answer arrives in
            // ShowImageDialogResultListener.dialogResult.
            DialogUtil dialogUtil = new DialogUtil(getActivity(),
                    getResources().getString(R.string.Alert_exclam),
                    getResources().getString(R.string.Would_like_to_print_qm),
                    DialogUtil.DialogButtonStyle.ButtonYesNoImageView,
                    bmp, new ShowImageDialogResultListener());

            dialogUtil.show();
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    ///This method is used to show the print image file option. this is for pop-up --
    class ShowImageDialogResultListener implements DialogListenerInterface {
        /**
         * Only ResultYes prints; every other result just falls through to the reset of the shared
         * path.
         */
        @Override
        public void dialogResult(DialogUtil.DialogResultObject result) {
            ///get the path to the selected print doc.
            switch (result.getDialogResult()) {
                case ResultYes:

                        // The file is checked again at answer time, and a toast is shown if it no
                        // longer exists.
                        if(utils.doesFileExist(selectedImagePathToPrint)){

                            PrinterDocumentUtil printerDocumentUtil = new PrinterDocumentUtil(getActivity());
                            // Prints a fresh full-resolution decode of the file, not the preview
                            // bitmap, which may have been scaled down.
                            printerDocumentUtil.printDocumentBitmapTask(BitmapFactory.decodeFile(new File(selectedImagePathToPrint).getAbsolutePath()), "SHIFT_TYPE");

                        }else
                            utils.showToast(getActivity(), getResources().getString(R.string.Cannot_find_document_file_path), Gravity.CENTER, Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }
            // Resetting here means a later click always starts with no leftover selection.
            selectedImagePathToPrint = "";
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Expects the layout IMG_ARCH_PATH + org name / subdirectory / image files; it goes only one
     * level deep, so plain files directly in the org folder are skipped.
     */
    private void getTripReportArchivedImages() {

        try {
            ///get all the files in the image archive folder for this
            File archImgDir = new File(SolvaViaApp.IMG_ARCH_PATH + SharedPrefsUtils.BranchSettings.getOrgName());

            File[] filesList = archImgDir.listFiles();
            // Sorting by path makes the subdirectories, and so the list rows, appear in name
            // order.
            Arrays.sort(filesList);
            ///loop thru the directory
            for (File archiveOrgDirPath : filesList) {
                if(archiveOrgDirPath.isDirectory()){
                    File[] archiveShiftFilesList = archiveOrgDirPath.listFiles();
                    for(File filePath: archiveShiftFilesList){
                        String fileName = "";
                        // The report name comes from the current delivery-mode setting, not from
                        // the folder, so only reports for the mode now selected are listed;
                        // CYLINDER and METER_READING have their own names and any other mode
                        // except SERVICE uses the bulk trip report name.
                        switch (DeliveryModeTypeUtil.getDeliveryModeType(SharedPrefsUtils.DeliverySettings.getDeliveryModeSelected())){
                            case CYLINDER:{
                                fileName = CreateCylinderTripReportDocument.CYL_REPORT_DOC_NAME;
                                break;
                            }
                            case METER_READING:{
                                fileName = CreateMeterReadTripReportDocument.METER_REPORT_DOC_NAME;
                                break;
                            }
                            case SERVICE:{
                                break;
                            }
                            default:
                                fileName = CreateBulkTripReportDocument.TRIP_REPORT_DOC_NAME;
                                break;
                        }
                        // Service mode has no trip report, so it lists none.
                        if(!fileName.isEmpty() && filePath.toString().contains(fileName)){

                            File file = new File(filePath.getAbsolutePath());

                            tripReportFilePathsLst.add(file);
                            // Path segments are passed to getDateDriverName, which pulls the date
                            // and driver out of the subdirectory name.
                            String[] archDirNames  = filePath.toString().split("/");
                            String getListItemDateDriveName = getDateDriverName(archDirNames);
                            // The row label has a blank first line, the report name without
                            // ".png", then the Date/Driver lines, then a trailing newline.
                            tripReportNamesLst.add("\n" + fileName.replace(".png","") + getListItemDateDriveName +"\n");
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }
    /**
     * Same folder walk as the trip reports, but each file is labelled as a post- or pre-inspection
     * report by the fixed names it contains.
     */
    private void getInspectionReportArchivedImages() {

        try {
            ///get all the files in the image archive folder for this
            File archImgDir = new File(SolvaViaApp.IMG_ARCH_PATH + SharedPrefsUtils.BranchSettings.getOrgName());

            File[] filesList = archImgDir.listFiles();
            Arrays.sort(filesList);
            ///loop thru the directory
            String docName = "";
            for (File archiveOrgDirPath : filesList) {
                if(archiveOrgDirPath.isDirectory()){
                    File[] archiveShiftFilesList = archiveOrgDirPath.listFiles();
                    for(File filePath: archiveShiftFilesList){

                        // The post-inspection name is tested first, so a path containing both
                        // names is labelled post-inspection.
                        if(filePath.toString().contains(CreateInspectionReportDocument.POST_INSPEC_REPORT)){
                            docName = CreateInspectionReportDocument.POST_INSPEC_REPORT.replace(".png","");
                        }else if(filePath.toString().contains(CreateInspectionReportDocument.PRE_INSPEC_REPORT)){
                            docName = CreateInspectionReportDocument.PRE_INSPEC_REPORT.replace(".png","");
                        }

                        // A file that matches neither name leaves docName empty and is skipped.
                        if(docName != null && !docName.isEmpty()){

                            File file = new File(filePath.getAbsolutePath());

                            inspecReportFilePathsLst.add(file);
                            String[] archDirNames  = filePath.toString().split("/");
                            String getListItemDateDriveName = getDateDriverName(archDirNames);
                            inspecReportNamesLst.add("\n" + docName + getListItemDateDriveName +"\n");
                        }docName="";
                    }
                }
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

    }
    /**
     * Adds at most one entry, a fixed file under VX_IMG_PATH rather than the archive folders, and
     * only when declining-balance printing is enabled in the invoice settings.
     */
    private void getDeclBalReportArchivedImage() {
        ///check to make sure that the use want to print and init declining balance
        try {
            if (SharedPrefsUtils.InvoiceSettings.isPrintDecliningBalanceChecked()) {
                File file = new File(SolvaViaApp.VX_IMG_PATH + "DecliningBalance.png");
                if (file.exists()) {
                    declBalReportFilePathsLst.add(file);
                    declBalReportNamesLst.add("\n" + "DecliningBalance.png".replace(".png","") + "\n");
                }
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }
    /**
     * Must run on the main thread after loading, because it sets adapters on the views; the trip
     * and inspection lists always get an adapter, even when empty.
     */
    private void initializeListViews() {
        try {

            ArrayAdapter tripReportAdapter = new ArrayAdapter(getActivity(),
                    android.R.layout.simple_list_item_1, tripReportNamesLst);
            tripReportsListView.setAdapter(tripReportAdapter);

            ArrayAdapter inspecAdapter = new ArrayAdapter(getActivity(),
                    android.R.layout.simple_list_item_1, inspecReportNamesLst);
            inspectionReportListView.setAdapter(inspecAdapter);

            // With no declining-balance file, the whole other-reports table is hidden instead of
            // showing an empty list.
            if(declBalReportNamesLst.size()>0){
                ArrayAdapter meterAdapter = new ArrayAdapter(getActivity(),
                        android.R.layout.simple_list_item_1, declBalReportNamesLst);
                declBalReportListView.setAdapter(meterAdapter);
            }else
                otherReportsListTable.setVisibility(View.GONE);

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Takes the path segment right after the first segment that contains the org name, splits it
     * on "_" and uses part 0 as the date and part 2 as the driver, so "A_B_C" gives "\nDate:
     * A\nDriver: C"; if the split has fewer than three parts, the exception is logged and the raw
     * segment is returned instead.
     */
    private String getDateDriverName(String[] filePathDirs){
        String rtnSrt = filePathDirs[9];

        try {

            for(int i = 0;i<filePathDirs.length;i++){
                // A partial match is enough because contains is used, and the first matching
                // segment wins; the org folder comes before the subdirectory in the path.
                if(filePathDirs[i].contains(SharedPrefsUtils.BranchSettings.getOrgName())){
                    rtnSrt = filePathDirs[i+1];
                    break;
                }
            }
            String[] array = rtnSrt.split("_");
            rtnSrt = "\nDate: " + array[0]+"\nDriver: "+ array[2];
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return rtnSrt;
    }

    ///async task to load all the data---
    ///add a sync task
    class GetDataAsyncTask extends AsyncTask<String, String, Boolean> {


        /**
         * Fills all three list pairs in turn, each in its own try/catch, so a failure in one scan
         * still lets the others load; the return value is not used.
         */
        @Override
        protected Boolean doInBackground(String... params) {

            getInspectionReportArchivedImages();
            getTripReportArchivedImages();
            getDeclBalReportArchivedImage();

            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // onPostExecute runs on the main thread, which is why the adapters are attached here
            // and not in doInBackground.
            initializeListViews();

        }
    }

}///end of ShiftPrintArchiveDocFragment
