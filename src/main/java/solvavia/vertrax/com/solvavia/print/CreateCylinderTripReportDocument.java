/*
 * Renders the current shift's cylinder exchange report as an 850-pixel-wide bitmap, saves it as
 * PNG files, and prints it from a background task. printCylinderTripReport starts the task, which
 * calls createTripReport, stores the image as a document blob and, if that succeeds, sends it to
 * DocumentPrintMethod. createTripReport draws a series of grids in a fixed order, and every grid
 * method reads and advances the shared x/y cursor and shared Paint, so the order of the calls
 * decides the layout. When the task finishes, its Boolean result is posted to the caller's
 * Handler.
 */
package solvavia.vertrax.com.solvavia.print;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateUtil;
import solvavia.vertrax.com.solvavia.service.model.Document;
import solvavia.vertrax.com.solvavia.state.model.CylinderExchange;
import solvavia.vertrax.com.solvavia.state.model.CylinderExchangeTotalsParams;
import solvavia.vertrax.com.solvavia.state.model.CylinderInventory;
import solvavia.vertrax.com.solvavia.state.model.Shift;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.type.DocumentTypeUtil;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * x and y start at 10 and 40 and only move down as grids are drawn, and createTripReport never
 * sets y back, so a second call on the same instance continues below where the previous one
 * stopped.
 */
public class CreateCylinderTripReportDocument {

    /**
     * The same name is used under both the image path and the archive path, so each report
     * overwrites the previous file in both places.
     */
    public static String CYL_REPORT_DOC_NAME  = "CylinderReport.png";
    /**
     * Read once, when this class is first loaded. Later changes to SolvaViaApp.mCtx are
     * not seen here.
     */
    public static Context mCtx                = SolvaViaApp.mCtx;
    /**
     * Drawing cursor shared by every draw method: each row sets x back to a left margin and adds
     * the row spacing to y, so a method starts wherever the previous one left off.
     */
    int x  = 10, y  =  40;
    /**
     * Color, style and text size persist between methods, so the signature line and its label use
     * the black 20-point settings left by the last grid that ran.
     */
    Paint paint       = new Paint();
    /**
     * May be null; onPostExecute sends its message only when a handler is set.
     */
    Handler mHandler;
    Activity mActivity;

    /*Constructor to initialize Handler and Activity*/
    public CreateCylinderTripReportDocument(Activity activity, Handler pHandler) {
        mHandler     = pHandler;
        mActivity    = activity;
    }

    /*Method to execute AsyncTask*/
    public void printCylinderTripReport() {
        (new CreateCylinderTripReportDocument.PrintCylinderTripReportAsyncTask()).execute();
    }

    /**
     * Builds and prints the cylinder trip report in the background.
     */
    class PrintCylinderTripReportAsyncTask extends AsyncTask<Boolean, String, Boolean> {

        /**
         * Created as non-indeterminate and cancelable; cancelling it only closes the dialog, while
         * the background work continues.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            Log.d("DDPro", "PrintCylinderTripReportAsyncTask-onPreExecute()");
            super.onPreExecute();
            progressDialog = ProgressDialog.show(mActivity, "Printing", "Printing Cylinder Shift Report Document...Please wait.", false, true);
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            // Stays false if generating the bitmap or blob throws or generateBlob returns false,
            // and that value goes to the handler.
            boolean result = false;
            try {
                // if looper is null, then call prepare()
                if (Looper.myLooper() == null) {
                    // Gives this worker thread a Looper before the bitmap, blob and print code run
                    // on it.
                    Looper.prepare();
                }
                // createTripReport also writes the PNG copies to disk, so the files exist even if
                // the blob step fails.
                Bitmap bitmap = createTripReport();
                Document document = new Document();
                document.setDocType(DocumentTypeUtil.DocumentType.CylinderShiftReport);
                // Printing is attempted only after the blob is stored; a failed blob shows a toast
                // on the UI thread instead, because this runs off the main thread.
                result = CreateBulkTripReportDocument.generateBlob(bitmap, document);
                if (result) {
                    DocumentPrintMethod shiftReportPrintMethod = new DocumentPrintMethod(mActivity);
                    // The print type, the "SHIFT_TYPE_END" tag and the false flag are passed to
                    // DocumentPrintMethod as given.
                    shiftReportPrintMethod.selectShiftReportPrintMethod(PrinterTemplateUtil.PRINT_TYPE.CYL_EXCH, bitmap, "SHIFT_TYPE_END", false);
                } else {
                    utils.showToastOnMainUIThread(mActivity, mActivity.getResources().getString(R.string.Failed_to_generate_insert_doc_blob));
                }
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

        /**
         * Shows the first value as a short toast using the context captured when the class loaded.
         */
        protected void onProgressUpdate(String... values) {
            if (values.length > 0) {
                Toast.makeText(mCtx, values[0].toString(), Toast.LENGTH_SHORT).show();
            }
        }

        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Runs on the main thread; the receiver gets the task result as a Boolean in msg.obj and
         * must cast it.
         */
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                Message msg = new Message();
                msg.obj = result;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
                // The isShowing check matters because the dialog is cancelable and the user may
                // already have closed it.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }
    }

    /**
     * This method is used to create Cylinder Trip Report Bitmap document.
     */
    public Bitmap createTripReport() {

        /*Fetching all the data required from DB*/
        ArrayList<CylinderInventory>     cylinderInventoryList   = SolvaViaApp.stateDbConn.cylinderInventoryDAO.getCylinderInventoryList();
        // Each exchange later takes up to 110 pixels of height, and the bitmap height below is
        // sized from this list.
        ArrayList<CylinderExchange >     cylinderExchanges       = SolvaViaApp.stateDbConn.cylinderExchangeDAO.getCylinderExchanges();
        // Aggregate pick-up and drop-off totals, used in the summary grid's Tot Exchs and Variance
        // rows.
        CylinderExchangeTotalsParams     cylinderExchangeTotals  = SolvaViaApp.stateDbConn.cylinderExchangeDAO.getCylinderExchangeTotals();
        Shift                            shift                   = SolvaViaApp.stateDbConn.shiftDAO.getShiftDetails();

        int    w = 850, h  =  550;
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        // The height grows with the row counts: 550 base, plus 110 per exchange, plus 100 per
        // inventory item, plus 100 for the signature. For example, 3 exchanges and 2 inventory
        // items give 550 + 330 + 200 + 100 = 1180 pixels.
        Bitmap bmp = Bitmap.createBitmap(w, h + cylinderExchanges.size() * 110 + cylinderInventoryList.size() * 100 + 100, conf);
        // A new ARGB_8888 bitmap starts fully transparent, so the paint fill below makes the page
        // background white before the grids are drawn on top in sequence.
        Canvas myCanvas = new Canvas(bmp);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        myCanvas.drawPaint(paint);

        /* Shift Details Grid */
        drawShiftDetailsStatusGrid(myCanvas, shift);

        /*Cylinder Details Grid*/
        drawShiftCylinderDetailsGrid(myCanvas, cylinderInventoryList);

        /*Transaction Summary Grid*/
        drawTransactionsSummaryGrid(myCanvas, cylinderExchanges);

        /*Product Inventory Summary Grid*/
        drawProductInventorySummaryGrid(myCanvas, cylinderExchangeTotals, cylinderInventoryList);

        /*Inventory Updates Grid*/
        drawInventoryUpdatesGrid(myCanvas, cylinderInventoryList);

        /*Exchange Details Grid*/
        drawExchangeDetailsGrid(myCanvas, cylinderExchanges);

        /*Drawing Signature Line*/
        x = 20; y += 55;
        // The line is 380 pixels long and sits 55 pixels below where the last grid left y; the
        // label goes 25 pixels lower, 5 pixels in from the line's start.
        myCanvas.drawLine(x, y, x + 380, y, paint);
        x += 5;  y += 25;
        myCanvas.drawText(mActivity.getResources().getString(R.string.Driver_Signature_colon), x, y, paint);

        // Code to store the image locally on the device
        FileOutputStream out       = null, outArch     = null;
        try {
            // Errors while writing either file are only logged, and the bitmap is still returned,
            // so the blob and print steps go ahead regardless.
            out = new FileOutputStream(SolvaViaApp.VX_IMG_PATH + CYL_REPORT_DOC_NAME);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            String archPath = utils.getArchivePath("");
            outArch = new FileOutputStream(archPath + CYL_REPORT_DOC_NAME);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, outArch);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            // Each stream is closed in its own try block, so a failure closing one still lets the
            // other close.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
            try {
                if (outArch != null) {
                    outArch.close();
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }
        //return image.
        return bmp;
    }

    /**
     * Draws the title, driver and truck lines and a Start/End/Total table of date, time and
     * odometer. Starting at y=40, y goes to 70, 95, 135, 165, 195, 225 and finally 255, so the
     * block uses 215 pixels. The headings sit at x 165, 365 and 615, and the values below them at
     * 160, 360 and 610. Returns true only when every line was drawn; an exception stops drawing
     * partway and leaves y wherever it had reached.
     */
    public boolean drawShiftDetailsStatusGrid(Canvas myCanvas, Shift shift) {
        boolean resultFlag = false;
        try {
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(40);
            // The title is offset 200 pixels from the current x, which is 10 on a fresh instance,
            // giving x=210.
            myCanvas.drawText(mActivity.getResources().getString(R.string.Cylinder_Exchanges_Report), x + 200, y, paint);

            /* Starting x,y coordinates of the status grid */
            x = 10; y += 30;
            paint.setTextSize(20);
            myCanvas.drawText(mActivity.getResources().getString(R.string.Driver_colon), x, y, paint);
            myCanvas.drawText(SharedPrefsUtils.Driver.getDriverName(), x + 150, y, paint);
            x = 10; y += 25;
            myCanvas.drawText(mActivity.getResources().getString(R.string.Truck_colon), x, y, paint);
            myCanvas.drawText(SharedPrefsUtils.Truck.getTruckName(), x + 150, y, paint);

            x = 10; y += 40; x += 5;
            paint.setTextSize(30);
            myCanvas.drawText(mActivity.getResources().getString(R.string.Status_colon), x, y, paint);
            paint.setTextSize(25);
            x += 150; y += 30; myCanvas.drawText(mActivity.getResources().getString(R.string.Start), x, y, paint);
            x += 200; myCanvas.drawText(mActivity.getResources().getString(R.string.End), x, y, paint);
            x += 250; myCanvas.drawText(mActivity.getResources().getString(R.string.Total), x, y, paint);
            paint.setTextSize(20);

            x = 10; x += 45; y += 30; myCanvas.drawText(mActivity.getResources().getString(R.string.Date_colon), x, y, paint);
            // The Start column shows the stored shift date, while the End column shows the current
            // device date at print time.
            x += 105; myCanvas.drawText(shift.getShiftDate(), x, y, paint);
            x += 200; myCanvas.drawText( DateTimeUtils.dateFormatter(new Date()), x, y, paint);
            x = 10; x += 45; y += 30; myCanvas.drawText(mActivity.getResources().getString(R.string.Time_colon), x, y, paint);
            x += 105; myCanvas.drawText(shift.getWorkStart(), x, y, paint);
            String odoStr = shift.getWorkEnd();
            // A null end time or end odometer is shown as "-"; the totals are replaced with "-"
            // when they are empty strings.
            if(odoStr == null) {
                odoStr = "-";
            }
            x += 200; myCanvas.drawText(odoStr, x, y, paint);
            odoStr = shift.getWorkTotal();
            if(odoStr.isEmpty()) {
                odoStr = "-";
            }
            x += 250; myCanvas.drawText(odoStr, x, y, paint);
            x = 10; x += 20; y += 30; myCanvas.drawText(mActivity.getResources().getString(R.string.Odometer_colon), x, y, paint);
            x += 130; myCanvas.drawText(shift.getStartOdometer(), x, y, paint);
            odoStr = shift.getEndOdometer();
            if(odoStr == null) {
                odoStr = "-";
            }
            x += 200; myCanvas.drawText(odoStr, x, y, paint);
            odoStr = shift.getTotalOdometer();
            if(odoStr.isEmpty()) {
                odoStr = "-";
            }
            x += 250; myCanvas.drawText(odoStr, x, y, paint);
            resultFlag = true;
        } catch (Exception e){
            Log.e("DDPro", e.getMessage(), e);
        }
        return resultFlag;
    }

    public boolean drawShiftCylinderDetailsGrid(Canvas myCanvas, ArrayList<CylinderInventory> cylinderInventoryList) {
        boolean rtnFlag = false;
        return rtnFlag;
    }

    /**
     * With no exchanges, nothing is drawn, y is unchanged and false is returned. Otherwise it
     * draws one row with the exchange count, advancing y by 40+30+30+10 = 110.
     */
    public boolean drawTransactionsSummaryGrid(Canvas myCanvas, ArrayList<CylinderExchange> cylinderExchanges) {
        try {
            if(cylinderExchanges.size() > 0) {
                x = 10; paint.setTextSize(30); x += 5; y += 40; myCanvas.drawText(mActivity.getResources().getString(R.string.Transactions_colon), x, y, paint);
                paint.setTextSize(25);
                x += 130; y += 30; myCanvas.drawText(mActivity.getResources().getString(R.string.Num), x, y, paint);
                x += 220; myCanvas.drawText(mActivity.getResources().getString(R.string.Type), x, y, paint);

                paint.setTextSize(20);
                x = 10; x += 45; y += 30; myCanvas.drawText(" ", x, y, paint);
                x += 105; myCanvas.drawText(Integer.toString(cylinderExchanges.size()), x, y, paint);
                x += 200; myCanvas.drawText(mActivity.getResources().getString(R.string.Cylinder_Exchanges), x, y, paint);

                // The separator runs to x=900, past the 850-pixel bitmap; the canvas clips the
                // overflow.
                x = 10; y += 10; myCanvas.drawLine(x, y, 900, y, paint);
                return true;
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return false;
    }

    /**
     * Draws one row per inventory item and then two footer rows. The Tot Exchs row shows the
     * exchange totals, and the Variance row shows the inventory sums minus those totals. For
     * example, pick-ups of 5 and 3 in inventory against an exchange total of 6 give a variance of
     * 2. An empty list draws nothing and returns false.
     */
    public boolean drawProductInventorySummaryGrid(Canvas myCanvas, CylinderExchangeTotalsParams cylinderExchangeTotals, ArrayList<CylinderInventory> cylinderInventorys) {
        boolean rtnFlag = false;
        try {
            if(cylinderInventorys.size() > 0) {
                x = 10; paint.setTextSize(30); x += 5; y += 40; myCanvas.drawText(mActivity.getResources().getString(R.string.Product_Inventory_Summary_colon), x, y, paint);
                paint.setTextSize(25);
                x += 50; y += 30; myCanvas.drawText(mActivity.getResources().getString(R.string.Product), x, y, paint);
                x += 135; myCanvas.drawText(mActivity.getResources().getString(R.string.Start_Qty), x, y, paint);
                x += 135; myCanvas.drawText(mActivity.getResources().getString(R.string.End_Qty), x, y, paint);
                x += 125; myCanvas.drawText(mActivity.getResources().getString(R.string.Tot_Pick_Up_Qty), x, y, paint);
                x += 200; myCanvas.drawText(mActivity.getResources().getString(R.string.Tot_Drop_Off_Qty), x, y, paint);

                int invenTotalPickupQty = 0, invenTotalDropOffQty = 0;
                paint.setTextSize(20);
                for (CylinderInventory cylItem : cylinderInventorys) {
                    x = 10; x += 55; y += 30;
                    String prodName = cylItem.getProductName();
                    // Names longer than 11 characters are cut to their first 11 so they stay
                    // within the 135-pixel column.
                    if(prodName.length() > 11){
                        prodName = prodName.substring(0,11);
                    }
                    myCanvas.drawText(prodName, x, y, paint);
                    x += 135; myCanvas.drawText(cylItem.getBeginQty(), x, y, paint);
                    x += 135; myCanvas.drawText(cylItem.getEndQty(), x, y, paint);
                    x += 125; myCanvas.drawText(cylItem.getTotalPickupQty(), x, y, paint);
                    x += 200; myCanvas.drawText(cylItem.getTotalDropoffQty(), x, y, paint);

                    // A quantity that is not an integer makes parseInt throw; the catch below logs
                    // it, the rest of the grid is skipped with y left mid-grid, and false is
                    // returned.
                    invenTotalPickupQty  += Integer.parseInt(cylItem.getTotalPickupQty());
                    invenTotalDropOffQty += Integer.parseInt(cylItem.getTotalDropoffQty());
                }
                x = 10; x += 55; y += 30; myCanvas.drawText(mActivity.getResources().getString(R.string.Tot_Exchs_colon), x, y, paint);
                x += 135; myCanvas.drawText("-", x, y, paint);
                x += 135; myCanvas.drawText("-", x, y, paint);
                x += 125; myCanvas.drawText(String.valueOf(cylinderExchangeTotals.getTotalPickUpQty()), x, y, paint);
                x += 200; myCanvas.drawText(String.valueOf(cylinderExchangeTotals.getTotalDropOffQty()), x, y, paint);

                x = 10; x += 55; y += 30; myCanvas.drawText(mActivity.getResources().getString(R.string.Variance_colon), x, y, paint);
                x += 135; myCanvas.drawText("-", x, y, paint);
                x += 135; myCanvas.drawText("-", x, y, paint);
                x += 125; myCanvas.drawText(String.valueOf(invenTotalPickupQty - cylinderExchangeTotals.getTotalPickUpQty()), x, y, paint);
                x += 200; myCanvas.drawText(String.valueOf(invenTotalDropOffQty - cylinderExchangeTotals.getTotalDropOffQty()), x, y, paint);
                x = 10; y += 10; myCanvas.drawLine(x, y, 900, y, paint);
                rtnFlag = true;
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return rtnFlag;
    }

    public boolean drawInventoryUpdatesGrid(Canvas myCanvas, ArrayList<CylinderInventory> cylinderInventorys) {
        return true;
    }

    public boolean drawExchangeDetailsGrid(Canvas myCanvas, ArrayList<CylinderExchange> cylinderExchanges) {
        try {
            if(cylinderExchanges.size() > 0) {
                paint.setTextSize(30);
                x += 5; y += 40; myCanvas.drawText(mActivity.getResources().getString(R.string.Cylinder_Exchange_Details_colon), x, y, paint);
                paint.setTextSize(25);
                x += 20; y += 35; myCanvas.drawText(mActivity.getResources().getString(R.string.Account_No), x, y, paint);
                x += 200; myCanvas.drawText(mActivity.getResources().getString(R.string.Time), x, y, paint);
                x += 150; myCanvas.drawText(mActivity.getResources().getString(R.string.Product), x, y, paint);
                x += 145; myCanvas.drawText(mActivity.getResources().getString(R.string.Pickup), x, y, paint);
                x += 155; myCanvas.drawText(mActivity.getResources().getString(R.string.Drop_Off), x, y, paint);
                x = 10; y += 10; myCanvas.drawLine(x, y, 900, y, paint);

                paint.setTextSize(25);
                for (CylinderExchange cylinderExchange : cylinderExchanges) {
                    // Index 0 is drawn as the account column and index 1 as the optional location
                    // line; an empty location skips that line.
                    String[] acctLocArr = CreateBulkTripReportDocument.formatAccountLocationStr(mActivity, cylinderExchange.getAccountId());
                    String acctId = acctLocArr[0];
                    String location = acctLocArr[1];
                    // x is 10 after the preceding separator, so the account starts at 30 and the
                    // other columns follow at 230, 380, 555 and 740.
                    x += 20; y += 35; myCanvas.drawText(acctId, x, y, paint);

                    String dateTime = DateTimeUtils.dateTimeFormatter(cylinderExchange.getDateTime());
                    // Index 1 is drawn on the row's first line and index 0 one line (30 pixels)
                    // below it in the same column.
                    String[] dateTimeArr = DateTimeUtils.dateTimeParser(dateTime);
                    x += 200; myCanvas.drawText(dateTimeArr[1], x, y, paint);
                    y += 30; myCanvas.drawText(dateTimeArr[0], x, y, paint);
                    String prodName = SolvaViaApp.pricingDbConn.getProductName(cylinderExchange.getProductCode());
                    String pickupQty = String.valueOf(cylinderExchange.getPickUpQty());
                    String dropOffQty = String.valueOf(cylinderExchange.getDropOffQty());
                    /*If pickupQty is not equal to dropOffQty then we are appending 3 * to the dropOffQty.*/
                    if(!pickupQty.equals(dropOffQty)) {
                        // The comparison is on the decimal strings, so a pick-up of 4 against a
                        // drop-off of 3 prints "3***".
                        dropOffQty += "***";
                    }
                    prodName = utils.safeSubString(prodName, 0, 13);
                    // Drawn at y - 30 because y was already moved down for the date line, which
                    // puts product and quantities on the same line as the time.
                    x += 150; myCanvas.drawText(prodName, x, y - 30, paint);
                    x += 175; myCanvas.drawText(pickupQty, x, y - 30, paint);
                    x += 185; myCanvas.drawText(dropOffQty, x, y - 30, paint);
                    if (!location.isEmpty()) {
                        x += 20; y += 35; myCanvas.drawText(location, x, y, paint);
                    }
                    // Each exchange ends with a full-width separator, and x is reset to 10 so the
                    // next row's account starts at 30 again.
                    x = 10; y += 10; myCanvas.drawLine(x, y, 900, y, paint);
                }
                return true;
            }
        } catch (Exception e) {
            Log.e("DDPro", "Error,", e);
        }
        return false;
    }
}
