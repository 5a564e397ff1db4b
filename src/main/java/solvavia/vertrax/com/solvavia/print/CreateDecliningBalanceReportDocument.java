/*
 * Builds a declining-balance report as a PNG bitmap on a background AsyncTask, saves it, and
 * optionally prints it. printDecliningBalanceReport starts PrintDecliningBalanceReportAsyncTask,
 * whose doInBackground calls createDecliningBalanceReport. That method reads delivery trips, tank
 * or delivered-product inventory and driver shift loadings, then sizes a bitmap and draws its
 * sections in a fixed order. The draw methods share the x/y cursor and paint inherited from
 * CreateBulkTripReportDocument, each moving y down the page. When an order id is present the
 * bitmap is stored through generateBlob, and printing happens only after that succeeds;
 * onPostExecute then reports the result to mHandler.
 */
package solvavia.vertrax.com.solvavia.print;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.model.Branch;
import solvavia.vertrax.com.solvavia.print.model.DeliveryTripTicket;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateUtil;
import solvavia.vertrax.com.solvavia.service.model.Document;
import solvavia.vertrax.com.solvavia.state.model.DriverShiftLoading;
import solvavia.vertrax.com.solvavia.state.model.TruckTank;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.type.DocumentTypeUtil;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;

public class CreateDecliningBalanceReportDocument extends CreateBulkTripReportDocument {

    /**
     * Same file name is used for the copy in the image root and the copy in the order archive, so
     * each run overwrites both.
     */
    public static final String REPORT_DOC_NAME = "DecliningBalance.png";
    /**
     * Selectors for drawOpeningClosingBalance: one draws the opening total line, the other the
     * closing total line.
     */
    private static final int OPENING_LINE = 0;
    private static final int CLOSING_LINE = 1;

    /**
     * An empty order id skips blob generation, and doInBackground then treats the run as
     * successful.
     */
    String mOrderId = "";

    /**
     * When false, the dialog shows save-only text and the printer is never called.
     */
    boolean mPrintHardCopy = true;

    public CreateDecliningBalanceReportDocument(Activity activity, String orderId, boolean printHardCopy) {
        mActivity = activity;
        mOrderId = orderId;
        mPrintHardCopy = printHardCopy;
    }

    /**
     * AsyncTask instances must be created and executed from the UI thread, so this should be
     * called from there.
     */
    public void printDecliningBalanceReport() {
        new PrintDecliningBalanceReportAsyncTask().execute();
    }

    /**
     * Returns the drawn bitmap even when writing either PNG file fails, because save errors are
     * only logged.
     */
    private Bitmap createDecliningBalanceReport() {

        Bitmap bmp;

        // get trip details for delivered transactions
        ArrayList<DeliveryTripTicket> ldtTicket = SolvaViaApp.stateDbConn.deliveryDAO.getDeliveryTripDetails();

        ArrayList<TruckTank> listTanks;

        // Fuel-by-tanks uses the truck tanks themselves; otherwise inventory is computed from
        // deliveries, but both feed the same summary grid.
        if(SharedPrefsUtils.DeliverySettings.isProductTypeFuelByTanks()) {
            // Product type is fuel i.e. has tanks
            // get truck tanks inventory
            listTanks = SolvaViaApp.stateDbConn.truckTanksDAO.getAllTruckTanks();
        }
        else {
            // Product is not fuel, i.e. no tanks
            // get product inventory calculated after deliveries are made
            listTanks = SolvaViaApp.stateDbConn.truckTanksDAO.getDeliveredProductInventory();
        }

        ArrayList<DriverShiftLoading> listDSL = SolvaViaApp.stateDbConn.driverShiftLoadingDAO.getDriverShiftLoadings("");

        // set bitmap height based on number of footer lines, delivery transactions, tanks & driver loading updates
        int screenWidth = 850;
        // Base height; each footer line adds 25 px, so a 4-line footer gives 550.
        int screenHeight = 450;

        try {
            int numLines = 0;
            // Same org-name checks and files as drawFooterText, so the extra height matches the
            // footer lines actually drawn; any failure here is logged and leaves no footer
            // allowance.
            if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("budget")) {
                String budgetFooterFileName = SolvaViaApp.VX_IMG_PATH + "dfooter.txt";
                numLines = utils.getFileNumberLines(budgetFooterFileName);
                screenHeight += (25 * numLines);
            }else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("primemax")) {
                String budgetFooterFileName = SolvaViaApp.VX_IMG_PATH + "de_footer.txt";
                numLines = utils.getFileNumberLines(budgetFooterFileName);
                screenHeight += (25 * numLines);
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(),e);
        }

        Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
        int tempInt = ldtTicket.size();
        tempInt += listTanks.size();
        tempInt += listDSL.size();
        // Adds 100 px margin plus 100 px per ticket, tank and loading row, e.g. 3 tickets, 2
        // tanks, 1 loading and a 4-line footer: 550 + 100 + 600 = 1250 px tall.
        bmp = Bitmap.createBitmap(screenWidth, screenHeight + 100 + (tempInt * 100), conf); // this creates a MUTABLE bitmap

        // initialize canvas
        Canvas myCanvas = new Canvas(bmp);

        // Fills the whole canvas white first, because a fresh ARGB_8888 bitmap is transparent.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        myCanvas.drawPaint(paint);

        // Order matters since every section starts at the y left by the previous one: the opening
        // line must sit before the delivery grid and the closing line after it.
        drawDecliningBalanceStatusGrid(myCanvas);
        drawProductInventorySummaryGrid(myCanvas, listTanks);
        drawInventoryUpdatesGrid(myCanvas, listDSL);
        drawOpeningClosingBalance(myCanvas, OPENING_LINE);
        drawDeliveryDetailsGrid(myCanvas, ldtTicket);
        drawOpeningClosingBalance(myCanvas, CLOSING_LINE);
        drawFooterText(myCanvas);

        // Signature rule is drawn 55 px below the footer from x 20 to 400, with its label 25 px
        // lower and 5 px in, using the text size left on paint by drawFooterText.
        x = 20;
        y += 55;
        myCanvas.drawLine(x, y, 400, y, paint);
        myCanvas.drawText(mActivity.getResources().getString(R.string.Driver_Signature_colon),
                x += 5, y += 25, paint);

        try {

            // Root copy is written first; any exception skips the archive copy and is only logged.
            FileOutputStream out = new FileOutputStream(SolvaViaApp.VX_IMG_PATH + REPORT_DOC_NAME);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out); // save a copy in root directory
            out.close();

            String archivePath = utils.getArchivePath(mOrderId);

            FileOutputStream out1 = new FileOutputStream(archivePath + REPORT_DOC_NAME);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out1); // save a copy in orderID archive
            out1.close();

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(),e);
        }

        return bmp;
    }

    /**
     * Draws the title at the incoming cursor, then five label/value rows 25 px apart with labels
     * at x 10 and values at x 170. It returns false on error, though createDecliningBalanceReport
     * ignores the result.
     */
    private boolean drawDecliningBalanceStatusGrid(final Canvas myCanvas) {

        boolean bRet = true;

        try {

            String driverName = SharedPrefsUtils.Driver.getDriverName();
            String truckName = SharedPrefsUtils.Truck.getTruckName();
            String companyName = "-";
            String companyAddr = "-";

            // Name and address stay "-" unless the branch has a non-empty company name; the
            // address is taken only together with the name.
            Branch branch = SolvaViaApp.pricingDbConn.getBranchDetailsAssignedToDriver();
            if (!branch.getCompanyName().isEmpty()) {
                companyName = branch.getCompanyName();
                companyAddr = branch.getCompanyAddress();
            }

            //  draw page header
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(40f);
            // Title uses x and y as they are on entry, so it depends on the cursor's starting
            // values.
            myCanvas.drawText(mCtx.getResources().getString(R.string.BULK_SHIPPING_DOCUMENT), x + 175, y, paint);

            // draw Company Name, Address, Driver, Truck, Date/Time
            x = 10;
            y += 50;
            paint.setTextSize(20f);

            myCanvas.drawText(mCtx.getResources().getString(R.string.Company_Name_colon), x, y, paint);
            x += 160;
            myCanvas.drawText(companyName, x, y, paint);

            x = 10;
            y += 25;
            paint.setTextSize(20f);

            myCanvas.drawText(mCtx.getResources().getString(R.string.Address_colon), x, y, paint);
            x += 160;
            myCanvas.drawText(companyAddr, x, y, paint);

            x = 10;
            y += 25;
            paint.setTextSize(20f);

            myCanvas.drawText(mCtx.getResources().getString(R.string.Driver_colon), x, y, paint);
            x += 160;
            myCanvas.drawText(driverName, x, y, paint);

            x = 10;
            // The y += 25 inside the call moves the cursor before this row is drawn.
            myCanvas.drawText(mCtx.getResources().getString(R.string.Truck_colon), x, y += 25, paint);
            x += 160;
            myCanvas.drawText(truckName, x, y, paint);

            x = 10;
            myCanvas.drawText(mCtx.getResources().getString(R.string.Date_Time_colon), x, y += 25, paint);
            x += 160;
            myCanvas.drawText(DateTimeUtils.dateTimeFormatter(new Date()), x, y, paint);

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(),e);
            bRet = false;
        }
        return bRet;
    }

    private boolean drawOpeningClosingBalance(Canvas myCanvas, int type) {

        boolean bRet = true;

        try {
            // Uses its own Paint so the shared paint's size and style are untouched for later
            // sections.
            Paint tempPaint = new Paint();
            tempPaint.setTypeface(Typeface.create("Arial", Typeface.BOLD));
            tempPaint.setTextSize(25f);

            if(SharedPrefsUtils.DeliverySettings.isProductTypePropane()) {
                switch (type) {
                    case OPENING_LINE: {
                        // Opening total comes from the begin_qty column and is stamped with the
                        // login time; the closing line uses current_qty and the current time.
                        String qtyStr = SolvaViaApp.stateDbConn.truckTanksDAO.getTruckTanksTotalQty("begin_qty");
                        String str = mCtx.getResources().getString(R.string.Opening) + "     " +
                                SharedPrefsUtils.Login.getLoggedInDateTime() + "     " +
                                qtyStr + " " + mCtx.getResources().getString(R.string.Units2_abr);
                        x = 10;
                        myCanvas.drawText(str, x, y += 35, tempPaint);
                    }
                    break;

                    case CLOSING_LINE: {
                        String qtyStr = SolvaViaApp.stateDbConn.truckTanksDAO.getTruckTanksTotalQty("current_qty");
                        String str = mCtx.getResources().getString(R.string.Closing) + "     " +
                                DateTimeUtils.dateTimeFormatter(new Date()) + "     " +
                                qtyStr + " " + mCtx.getResources().getString(R.string.Units2_abr);
                        x = 10;
                        myCanvas.drawText(str, x, y += 35, tempPaint);
                    }
                    break;
                }
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(),e);
            bRet = false;
        }
        return bRet;
    }

    /**
     * Draws the branch footer file line by line, 25 px apart after a 40 px gap, at whatever x the
     * previous section left. It returns false on error.
     */
    private boolean drawFooterText(final Canvas myCanvas) {

        boolean bRet = true;

        try {
            String fileName = "";

            if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("budget")) {
                fileName = SolvaViaApp.VX_IMG_PATH + "dfooter.txt";
            } else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("primemax")) {
                fileName = SolvaViaApp.VX_IMG_PATH + "de_footer.txt";
            }
            // An empty name means neither organisation matched, so no footer is drawn.
            if (!fileName.isEmpty()) {
                File file = new File(fileName);

                if (file.exists()) {

                    FileInputStream fis = new FileInputStream(file);

                    // Lines are decoded as ISO-8859-1 rather than the platform default charset.
                    InputStreamReader isr = new InputStreamReader(fis, "ISO-8859-1");

                    BufferedReader br = new BufferedReader(isr);
                    String fLine;
                    // Leaves text size 25 on the shared paint, which the signature label then
                    // uses.
                    paint.setTextSize(25);
                    y += 40;
                    while ((fLine = br.readLine()) != null) {
                        myCanvas.drawText(fLine, x, y += 25, paint);
                    }

                    if (br != null) {
                        br.close();
                    }
                }
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(),e);
            bRet = false;
        }
        return bRet;
    }


    /**
     * Runs report creation, blob storage and printing off the UI thread, with a progress dialog
     * shown around them.
     */
    class PrintDecliningBalanceReportAsyncTask extends AsyncTask<Boolean, String, Boolean> {
        ProgressDialog progressDialog;

        protected void onPreExecute() {

            try {
                Log.i("DDPro", "PrintDecliningBalanceReportAsyncTask.onPreExecute()");
                super.onPreExecute();
                if(mPrintHardCopy) {
                    // Dialog is cancelable, but cancelling it does not stop the background work.
                    progressDialog = ProgressDialog.show(mActivity,
                            mActivity.getResources().getString(R.string.Printing),
                            mActivity.getResources().getString(R.string.Printing_Declining_Balance_Report_Document_Please_wait),
                            false, true);
                }
                else {
                    progressDialog = ProgressDialog.show(mActivity,
                            mActivity.getResources().getString(R.string.Save_Only),
                            mActivity.getResources().getString(R.string.Getting_Data_Please_wait),
                            false, true);
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(),e);
            }
        }

        @Override
        protected Boolean doInBackground(final Boolean... params) {
            boolean bRet = false;

            try {
                // Prepares a Looper so code run on this worker thread that needs one can work; the
                // null check avoids the exception Looper.prepare throws when one already exists.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }

                Bitmap reportBmp = createDecliningBalanceReport();

                // With an order id, success depends on generateBlob; without one the run counts as
                // successful.
                if (!mOrderId.isEmpty()) {
                    Document document = new Document();
                    document.setOrderId(mOrderId);
                    document.setDocType(DocumentTypeUtil.DocumentType.DeclineBalance);

                    bRet = generateBlob(reportBmp, document);
                } else {
                    bRet = true;
                }

                // Printing is attempted only after a successful blob (or no order) and when a hard
                // copy was requested.
                if (bRet && mPrintHardCopy) {
                    // Print document to printer
                    DocumentPrintMethod printer = new DocumentPrintMethod(mActivity);
                    printer.selectShiftReportPrintMethod(PrinterTemplateUtil.PRINT_TYPE.DECLBAL, reportBmp,
                            "SHIFT_TYPE", false);
                }

                if (!bRet) {
                    // Toast is routed to the main thread because this runs on the background
                    // thread.
                    utils.showToastOnMainUIThread(mActivity, mActivity.getResources().getString(R.string.Failed_to_generate_insert_doc_blob));
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(),e);
            } finally {
              try {
                // Quitting in finally stops the Looper prepared above even when report generation
                // throws; a failure here is only logged.
                Looper.myLooper().quit();
                }catch (Exception e) {
                    Log.e("DDPro", e.getMessage(),e);
                }
            }

            // Returns false if an exception was thrown before bRet was set.
            return bRet;
        }

        protected void onProgressUpdate(final String... URL) {

            if (URL.length > 0) {
                // Runs on the UI thread and shows the first progress string as a short toast.
                Toast.makeText(mCtx, URL[0].toString(), Toast.LENGTH_SHORT).show();
            }
        }

        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(final Boolean result) {

            super.onPostExecute(result);

            try {
                Message msg = new Message();
                // The Boolean result travels to the handler in msg.obj; nothing is sent when
                // mHandler is null.
                msg.obj = result;
                // notify the handler that report generation is complete
                if (mHandler != null) mHandler.sendMessage(msg);

                // Dismisses only a dialog that was created and is still showing, since
                // onPreExecute may have failed before showing it.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(),e);
            }
        }
    }

}
