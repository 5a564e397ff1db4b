/*
 * Draws a vehicle inspection report onto a bitmap, saves it as PNG, stores it as a document blob
 * and, unless printing is switched off, sends it to the configured printer.
 * printInspectionReportDocument stores the inspection and starts an AsyncTask. In the background,
 * createInspectionReport sizes the canvas and calls the header, items, defects/remarks and
 * maintenance drawers in that fixed order. The drawers share the x and y cursor fields and a
 * single Paint, so each section starts where the previous one left y. The outcome is posted to the
 * caller's Handler as a Message whose obj is a Boolean.
 */
package solvavia.vertrax.com.solvavia.print;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.VehicleInspectionActivity;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.model.Branch;
import solvavia.vertrax.com.solvavia.pricing.model.Truck;
import solvavia.vertrax.com.solvavia.print.util.PrinterDocumentUtil;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateUtil;
import solvavia.vertrax.com.solvavia.service.model.Document;
import solvavia.vertrax.com.solvavia.state.model.VehicleInspection;
import solvavia.vertrax.com.solvavia.utility.type.DocumentTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.PrinterTypeUtil;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class CreateInspectionReportDocument {

    /**
     * These names serve as both the saved PNG file name and, with ".png" stripped, the title drawn
     * at the top of the report.
     */
    public static String PRE_INSPEC_REPORT = "Pre-Inspection Report.png", POST_INSPEC_REPORT = "Post-Inspection Report.png";
    /**
     * Static, so it is read from SolvaViaApp.mCtx once when the class loads, not per instance.
     */
    public static Context mCtx = SolvaViaApp.mCtx;
    Handler mHandler;
    /**
     * Shared drawing cursor. Every draw method reads and moves it, so the sections depend on being
     * called in order and on the values the previous section left behind.
     */
    int x = 10, y = 40;
    Activity mActivity;
    /**
     * One Paint is reused across all sections, so text size, colour and stroke width carry from
     * one drawer to the next.
     */
    Paint paint = new Paint();
    /**
     * Placeholder until printInspectionReportDocument replaces it with the inspection to report.
     */
    VehicleInspection mVehicleInspection = new VehicleInspection();
    /**
     * When false, the progress dialog and the printer step are skipped, but the PNG files and the
     * blob are still produced.
     */
    boolean mIsPrintFlag = true;

    /**
     * pHandler may be null; onPostExecute then sends no result message.
     */
    public CreateInspectionReportDocument(Activity activity, Handler pHandler){
        mHandler =  pHandler;
        mActivity = activity;
    }

    /**
     * Method to print Inspection Report Document
     *
     * @param vehicleInspection - inspection for which the report is to be generated.
     * <p>
     * Logic - Prepare inspection report bitmap and create inspection document as blob.
     * <p>
     * Updates -1.) Print report if the document was generated successfully.
     */

    public void printInspectionReportDocument(VehicleInspection vehicleInspection) {

        // Stored before the task starts so the background thread reads this inspection.
        mVehicleInspection = vehicleInspection;
        new PrintInspectionReportAsyncTask().execute();
    }

    /**
     * Nothing sets the flag back to true, so it must be called before
     * printInspectionReportDocument and affects every later report from this instance.
     */
    public void setDoNotPrintFlag() {

        mIsPrintFlag = false;
    }

    private Bitmap createInspectionReport() {

        // The height grows with the item count because items are drawn two per row, 50 px per row.
        // For example, 10 items give 10 / 2 = 5, so h = 1050 + 5 * 50 = 1300. An odd count is
        // rounded up, so 9 items also add 5 * 50. Remarks wrapped over several lines add 20 px
        // per line.
        int w = 850, h = 1050;

        int numItems = mVehicleInspection.getInspectionItemsObj().length();
        numItems = (numItems + 1) / 2;
        h += (numItems * 50);
        String remarks = mVehicleInspection.getRemarks();
        // Uses the same 70-character threshold as drawMultiLines, so extra height is added only
        // when the remarks will actually wrap.
        if (remarks != null && remarks.length() > 70) {
            // For example, 150 characters give round(150 / 70.0) = round(2.14) = 2 lines, adding
            // 40 px.
            h += (int) Math.round((double) remarks.length() / 70.0) * 20;
        }

        Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
        // ARGB_8888 takes 4 bytes per pixel, so an 850 x 1300 report holds about 4.4 MB in memory.
        Bitmap bmp = Bitmap.createBitmap(w, h, conf);// this creates a MUTABLE bitmap

        Canvas myCanvas = new Canvas(bmp);

        String fileName = PRE_INSPEC_REPORT;

        // End-of-day inspections (isBeginDay false) get the post-inspection name; all others get
        // the pre-inspection name.
        if (!mVehicleInspection.isBeginDay())
            fileName = POST_INSPEC_REPORT;

        // The header fills the whole canvas white, so it must be drawn first, and each later
        // drawer continues from the y that the previous one left.
        drawHeaderGrid(myCanvas, fileName.replace(".png", ""));

        drawItemsGrid(myCanvas);

        drawDefectsRemarksGrid(myCanvas);

        drawMaintenanceEntryGrid(myCanvas);

        try {

            // The same bitmap is written to the image path and then to the archive path. An
            // exception is logged, which skips any write not yet done, and the bitmap is still
            // returned, so the blob and print steps go ahead.
            FileOutputStream out = new FileOutputStream(SolvaViaApp.VX_IMG_PATH + fileName);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();

            String archPath = utils.getArchivePath("");
            FileOutputStream outArch = new FileOutputStream(archPath + fileName);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, outArch);
            outArch.close();
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        return bmp;
    }

    private boolean drawHeaderGrid(Canvas myCanvas, String reportName) {

        boolean rtnFlag = false;
        // white background for canvas

        try {
            // Fills the entire canvas white, so every later drawing goes on top of this
            // background.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            myCanvas.drawPaint(paint);

            // Report Name Label
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(40);
            // On a fresh instance x is 10 and y is 40, so the title baseline sits at (260, 40).
            myCanvas.drawText(reportName, x + 250, y, paint);


            String companyName = "-", companyAddress = "-", companyTelephone = "-";

            // The dashes stay when the branch has an empty company name. Only the name is checked;
            // address and phone are copied as they are whenever the name is present.
            Branch branch = SolvaViaApp.pricingDbConn.getBranchDetailsAssignedToDriver();

            if (!branch.getCompanyName().isEmpty()) {

                companyName = branch.getCompanyName();
                companyAddress = branch.getCompanyAddress();
                companyTelephone = branch.getCompanyTelephone();
            }
            x = 10;

            // Company Name
            paint.setTextSize(20);
            // Labels go at x = 10 and values at x = 160. Rows move down 50 px for the first row
            // and 30 px for each row after, so from y = 40 the baselines are 90, 120, 150 and 180.
            myCanvas.drawText(mCtx.getResources().getString(R.string.Name_colon), (x), y += 50, paint);
            myCanvas.drawText(companyName, (x += 150), y, paint);

            x = 10;
            // Company Address
            paint.setTextSize(20);
            myCanvas.drawText(mCtx.getResources().getString(R.string.Address_colon), (x), y += 30, paint);
            myCanvas.drawText(companyAddress, (x += 150), y, paint);

            x = 10;
            // Company Telephone
            paint.setTextSize(20);
            myCanvas.drawText(mCtx.getResources().getString(R.string.Phone_colon), (x), y += 30, paint);
            myCanvas.drawText(companyTelephone, (x += 150), y, paint);

            // Date Time
            x = 10;
            paint.setTextSize(20);
            myCanvas.drawText(mActivity.getResources().getString(R.string.DATE_colon), (x), y += 30, paint);
            String dateTime = mVehicleInspection.getDateTime();
            myCanvas.drawText(dateTime, (x += 150), y, paint);

            // Begin Day / End Day
            paint.setTextSize(20);
            // Starts the second column on the same row: the label at 160 + 265 = 425 and the value
            // at 425 + 185 = 610.
            myCanvas.drawText(mActivity.getResources().getString(R.string.LOCATION_colon), (x += 265), y, paint);
            String depotName =
                    SolvaViaApp.pricingDbConn.getDriverStartEndDepotName(mVehicleInspection.isBeginDay());
            myCanvas.drawText(depotName, (x += 185), y, paint);

            // Truck Name
            x = 10;
            paint.setTextSize(20);
            myCanvas.drawText(mActivity.getResources().getString(R.string.VEHICLE_No_colon), (x), y += 30, paint);
            myCanvas.drawText(SharedPrefsUtils.Truck.getTruckName(), (x += 150), y, paint);

            // Driver Name
            paint.setTextSize(20);
            myCanvas.drawText(mActivity.getResources().getString(R.string.DRIVER2_colon), (x += 265), y, paint);
            myCanvas.drawText(SharedPrefsUtils.Driver.getDriverName(), (x += 185), y, paint);

            //Odometer Reading
            x = 10;
            paint.setTextSize(20);
            myCanvas.drawText(mActivity.getResources().getString(R.string.ODOMETER_colon), (x), y += 30, paint);
            String odom = mVehicleInspection.getOdometerReading();
            myCanvas.drawText(odom, (x += 150), y, paint);

            //Plate No.
            myCanvas.drawText(mActivity.getResources().getString(R.string.PLATE_num_colon), (x += 265), y, paint);
            // The truck is looked up by the id stored in preferences, and its plate is drawn only
            // when it is not empty.
            Truck truck = SolvaViaApp.pricingDbConn.getTruckDetails(String.valueOf(SharedPrefsUtils.Truck.getTruckId()));

            if (!truck.getPlate().isEmpty()) {

                myCanvas.drawText(truck.getPlate(), (x += 185), y, paint);
            }

            // Leaves a gap so the first item row, which adds another 50, sits below the header.
            y = y + 25;

            rtnFlag = true;
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        return rtnFlag;
    }

    private boolean drawItemsGrid(Canvas myCanvas) {

        boolean rtnFlag = false;

        try {
            // Any exception, for example from the JSON or from loading the icons, is logged and
            // stops the remaining items. The later sections are still drawn from the current y.
            JSONObject itemsJSON = mVehicleInspection.getInspectionItemsObj();

            Bitmap unCheckedBmp = ((BitmapDrawable) mActivity.getResources().getDrawable(R.drawable.icon_inspection_report_unchecked)).getBitmap();
            Bitmap checkedBmp = ((BitmapDrawable) mActivity.getResources().getDrawable(R.drawable.icon_inspection_report_checked)).getBitmap();

            Iterator<String> keysItr = itemsJSON.keys();

            // A TreeMap orders items alphabetically by name, so the layout does not depend on the
            // JSON key order.
            TreeMap<String, String> itemsMap = new TreeMap<String, String>();

            while (keysItr.hasNext()) {
                String itemName = keysItr.next();
                itemsMap.put(itemName, itemsJSON.getString(itemName));
            }

            Bitmap bmp = null;
            int counter = 0;
            for (Map.Entry<String, String> itemEntry : itemsMap.entrySet()) {

                String itemName = itemEntry.getKey();
                String itemValue = itemEntry.getValue();

                // Only the exact string "1" counts as checked; every other value gets the
                // unchecked icon.
                if (itemValue.equals("1")) {

                    bmp = checkedBmp;
                } else {

                    bmp = unCheckedBmp;
                }

                x = 10;
                // Even positions open a new row 50 px lower at x = 10, and odd positions share
                // that row at x = 410. Item 0 sits at (10, y+50), item 1 at (410, y+50) and item 2
                // at (10, y+100).
                if ((counter % 2) == 0) {

                    y += 50;
                } else {

                    x += 400;
                }

                paint.setTextSize(20);

                myCanvas.drawText(itemName, x, y, paint);
                // The icon goes 280 px right of the item name, with its top 30 px above the text
                // baseline so it lines up with the text.
                myCanvas.drawBitmap(bmp, x += 280, y - 30, paint);

                counter++;
            }
            rtnFlag = true;
        } catch (Exception e) {

            Log.e("DDPro", e.getMessage(), e);
        }

        return rtnFlag;
    }

    private boolean drawDefectsRemarksGrid(Canvas myCanvas) {

        boolean rtnFlag = false;

        try {
            Bitmap unCheckedBmp = ((BitmapDrawable) mActivity.getResources().getDrawable(R.drawable.icon_inspection_report_unchecked)).getBitmap();
            Bitmap checkedBmp = ((BitmapDrawable) mActivity.getResources().getDrawable(R.drawable.icon_inspection_report_checked)).getBitmap();

            x = 10;
            paint.setTextSize(20);
            String textName = mActivity.getResources().getString(R.string.I_CERITFY_ITEMS);
            // Adds a 75 px gap below the last item row before the certification sentence.
            myCanvas.drawText(textName, x, y += 75, paint);

            x = 10;
            paint.setTextSize(20);
            myCanvas.drawText(mActivity.getResources().getString(R.string.Defects_Corrected), x, y += 50, paint);

            // Each row holds two label/box pairs: the first box is at x = 235, the second label at
            // 335 and its box at 570, all from x = 10.
            if (mVehicleInspection.isDefectsCorrected()) {
                myCanvas.drawBitmap(checkedBmp, x += 225, y - 30, paint);
            } else {
                myCanvas.drawBitmap(unCheckedBmp, x += 225, y - 30, paint);
            }

            paint.setTextSize(20);
            myCanvas.drawText(mActivity.getResources().getString(R.string.Defects_Acceptable), x += 100, y, paint);

            // The "acceptable" box is driven by isNotNeedForSafety.
            if (mVehicleInspection.isNotNeedForSafety()) {
                myCanvas.drawBitmap(checkedBmp, x += 235, y - 30, paint);
            } else {
                myCanvas.drawBitmap(unCheckedBmp, x += 235, y - 30, paint);
            }

            x = 10;
            paint.setTextSize(20);
            myCanvas.drawText(mActivity.getResources().getString(R.string.Condition_Satisfactory), x, y += 50, paint);

            if (mVehicleInspection.isConditionSatisfactory()) {
                myCanvas.drawBitmap(checkedBmp, x += 225, y - 30, paint);
            } else {
                myCanvas.drawBitmap(unCheckedBmp, x += 225, y - 30, paint);
            }

            paint.setTextSize(20);
            myCanvas.drawText(mActivity.getResources().getString(R.string.Condition_Unsatisfactory), x += 100, y, paint);

            if (mVehicleInspection.isConditionUnsatisfactory()) {
                myCanvas.drawBitmap(checkedBmp, x += 235, y - 30, paint);
            } else {
                myCanvas.drawBitmap(unCheckedBmp, x += 235, y - 30, paint);
            }

            x = 10;
            paint.setTextSize(20);
            myCanvas.drawText(mActivity.getResources().getString(R.string.DRIVER_REMARKS_colon), x, y += 50, paint);

            // Remarks start at x = 195. Wrapped remarks move y down 20 px per line, which pushes
            // the signature block lower.
            drawMultiLines(myCanvas, mVehicleInspection.getRemarks(), x += 185);

            x = 20;
            // The signature rule runs from x = 20 to 400, 155 px below the remarks, and its
            // caption sits 25 px below the rule at x = 25.
            myCanvas.drawLine(x, y += 155, 400, y, paint);
            myCanvas.drawText(mActivity.getResources().getString(R.string.REPORT_DRIVER_SIGNATURE), (x += 5), y += 25, paint);

            // The signature is looked up by the inspection id held statically by
            // VehicleInspectionActivity.
            Bitmap signBmp = utils.getSignatureBitmap(VehicleInspectionActivity.getInspectionIdForSignature());
            // Drawn only when utils.isStringEmpty reports the bitmap as not empty.
            if (!utils.isStringEmpty(signBmp)) {
                // Scaled to 300 x 105 with its top 150 px above the caption baseline. That puts
                // its bottom edge 20 px above the signature rule.
                Bitmap scaledBmp = Bitmap.createScaledBitmap(signBmp, 300, 105, true);
                myCanvas.drawBitmap(scaledBmp, x, y - 150, paint);
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        return rtnFlag;
    }

    private boolean drawMaintenanceEntryGrid(Canvas myCanvas) {

        boolean rtnFlag = false;
        try {
            Bitmap unCheckedBmp = ((BitmapDrawable) mActivity.getResources().getDrawable(R.drawable.icon_inspection_report_unchecked)).getBitmap();

            // A 5 px separator spans almost the full 850 px width. The stroke is set back to 1
            // right after, so the later lines are thin.
            paint.setStrokeWidth(5);
            x = 10;
            myCanvas.drawLine(x, y += 30, 840, y, paint);
            paint.setStrokeWidth(1);

            x = 10;
            paint.setTextSize(20);
            myCanvas.drawText(mActivity.getResources().getString(R.string.MAINTENANCE_ACTION_colon), (x), y += 50, paint);
            // This label sits one 30 px row below the maintenance heading. Both of its boxes
            // always use the unchecked icon, whatever the inspection data.
            myCanvas.drawText(mActivity.getResources().getString(R.string.REPAIRS_MADE_colon), (x += 150), y += 30, paint);
            myCanvas.drawBitmap(unCheckedBmp, (x += 175), y - 30, paint);

            paint.setTextSize(20);
            myCanvas.drawText(mActivity.getResources().getString(R.string.NO_REPAIRS_NEEDED_colon), (x += 100), y, paint);
            myCanvas.drawBitmap(unCheckedBmp, (x += 225), y - 30, paint);

            // Two blank ruled lines, 40 px apart, left empty on the report.
            x = 40;
            myCanvas.drawLine(x, y += 40, 800, y, paint);
            x = 40;
            myCanvas.drawLine(x, y += 40, 800, y, paint);

            x = 10;
            paint.setTextSize(20);
            myCanvas.drawText(mActivity.getResources().getString(R.string.CERTIFIED_BY), x, y += 50, paint);
            // The rule runs from x = 135 to 800, and the date label is then drawn at x = 460 on
            // the same baseline, over the rule.
            myCanvas.drawLine((x += 125), y, 800, y, paint);

            paint.setTextSize(20);
            myCanvas.drawText(mActivity.getResources().getString(R.string.DATE_colon), (x += 325), y, paint);

            x = 10;
            paint.setTextSize(20);
            String textName = mActivity.getResources().getString(R.string.REVIEWING_DRIVER_Acknowledge2);
            // Adds 20 px before the acknowledgement text, which drawMultiLines wraps at 70
            // characters and advances y by 20 px per line.
            y += 20;
            drawMultiLines(myCanvas, textName, x);


            x = 10;
            paint.setTextSize(20);
            myCanvas.drawText(mActivity.getResources().getString(R.string.SIGNATURE), x, y += 50, paint);
            myCanvas.drawLine((x += 125), y, 800, y, paint);

            paint.setTextSize(20);
            myCanvas.drawText(mActivity.getResources().getString(R.string.DATE_colon), (x += 325), y, paint);


            y = y + 25;

            rtnFlag = true;

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        return rtnFlag;
    }

    /**
     * Wraps text in 70-character slices, one per 20 px line. Text of 70 characters or fewer is
     * drawn once at startX, and y is not changed.
     */
    private void drawMultiLines(Canvas myCanvas, String text, int startX) {

        // A null text throws on length(); it is caught and logged, and nothing is drawn.
        try {
            if (text.length() > 70) {
                // The line count is rounded, not rounded up. 110 characters give round(1.57) = 2
                // lines (0–70 and 70–110), while 100 characters give round(1.43) = 1 line holding
                // all 100.
                int numLines = (int) (Math.round((double) text.length() / 70.0));
                int start = 0;
                int end = 70;
                String subString;

                for (int i = 1; i <= numLines; i++) {
                    // The last line always takes the rest of the text, so it can be longer than 70
                    // characters.
                    if (i == numLines) {
                        end = text.length();
                        subString = text.substring(start, end);
                    } else {
                        subString = text.substring(start, end);
                        end = end + 70;
                    }
                    start = start + 70;

                    // Wrapped lines are drawn at the field x, not at startX. x is then reset to
                    // 10, so continuation lines start at the left margin, and y ends 20 px below
                    // the last line.
                    myCanvas.drawText(subString, x, y, paint);
                    x = 10;
                    y = y + 20;
                }
            } else {

                myCanvas.drawText(text, startX, y, paint);
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Builds the report off the main thread and reports the Boolean result through mHandler.
     */
    class PrintInspectionReportAsyncTask extends AsyncTask<String, String, Boolean> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mIsPrintFlag) {
                // Indeterminate and not cancelable; it is shown only when printing is enabled and
                // dismissed in onPostExecute.
                progressDialog = ProgressDialog.show(mActivity, mActivity.getResources().getString(R.string.Printing), mActivity.getResources().getString(R.string.Printing_Inspection_Report_Please_wait), true, false);
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {

            boolean result = false;

            try {
                // Prepares a Looper on the worker thread only if it has none; the finally block
                // quits whichever Looper the thread holds.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                Bitmap bitmap = createInspectionReport();
                Document document = new Document();
                if (mVehicleInspection.isBeginDay()) {

                    document.setDocType(DocumentTypeUtil.DocumentType.PreInspection);
                } else {

                    document.setDocType(DocumentTypeUtil.DocumentType.PostInspection);
                }

                // The blob's success decides both whether printing happens and whether the failure
                // toast is shown.
                result = CreateBulkTripReportDocument.generateBlob(bitmap, document);

                if (result && mIsPrintFlag) {

                    // Zebra printers go through DocumentPrintMethod with a pre- or post-inspection
                    // print type; every other printer type prints the bitmap directly.
                    switch (PrinterTypeUtil.getPrinterType(SharedPrefsUtils.PrinterSettings.getPrinterTypeId())) {

                        case ZEBRA:

                            DocumentPrintMethod shiftReportPrintMethod = new DocumentPrintMethod(mActivity);
                            PrinterTemplateUtil.PRINT_TYPE printType = PrinterTemplateUtil.PRINT_TYPE.POSTINSPECTION;

                            if (mVehicleInspection.isBeginDay())
                                printType = PrinterTemplateUtil.PRINT_TYPE.PREINSPECTION;

                            shiftReportPrintMethod.selectShiftReportPrintMethod(printType, bitmap, "SHIFT_TYPE", false);
                            break;

                        default:
                            PrinterDocumentUtil printerDocumentUtil = new PrinterDocumentUtil(mActivity);
                            printerDocumentUtil.printDocumentBitmap(bitmap, "SHIFT_TYPE");
                            break;
                    }
                }

                // The toast appears only when generateBlob returns false. An exception thrown
                // earlier also leaves result false but skips this toast, because control jumps to
                // the catch block.
                if (!result)

                    utils.showToastOnMainUIThread(mActivity, mActivity.getResources().getString(R.string.Failed_to_create_inspection_report));
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                try {
                    Looper.myLooper().quit();
                } catch (Exception e) {
                    Log.e("DDPro", e.getMessage(), e);
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                // The result travels as a boxed Boolean in msg.obj; the Handler receives it on its
                // own thread.
                Message msg = new Message();
                msg.obj = result;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                try {
                    Log.e("DDPro", e.getMessage(), e);
                } catch (Exception e1) {
                    Log.e("DDPro", e1.getMessage(), e1);
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Shows only the first progress value, as a short toast.
            if (values.length > 0)
                Toast.makeText(mActivity, values[0].toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
