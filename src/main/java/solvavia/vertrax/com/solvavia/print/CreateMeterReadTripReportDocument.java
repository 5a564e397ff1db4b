/*
 * Renders a meter-reading shift report as a bitmap, saves it as a PNG in the app image folder and
 * in an archive folder, stores it as a document and sends it to printing. printMeterReadTripReport
 * starts a background task whose doInBackground calls createMeterReadReport. That method fills a
 * white canvas by calling the shift header, transaction summary and reading list drawers in that
 * order. All drawers share the paint and the x/y cursor fields, and each one continues from the y
 * the previous one left. After drawing, the task stores the bitmap as a MeterShiftReport document,
 * prints it only if storing succeeded, and passes the outcome to the caller's Handler.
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
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.print.model.MeterReportTicket;
import solvavia.vertrax.com.solvavia.print.util.MeterReportUtil;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateUtil;
import solvavia.vertrax.com.solvavia.service.model.Document;
import solvavia.vertrax.com.solvavia.state.model.Shift;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.type.DocumentTypeUtil;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

public class CreateMeterReadTripReportDocument
{
    /**
     * Read once when the class loads, so later changes to SolvaViaApp.mCtx are not seen
     * here.
     */
    public static Context mCtx = SolvaViaApp.mCtx;
    /**
     * File name used for both saved copies, so each run overwrites the previous report at the same
     * two paths.
     */
    public static String METER_REPORT_DOC_NAME = "MeterReadReport.png";
    /**
     * Drawing cursor shared by every draw method; y is never reset to 40, so the layout and the
     * height estimate assume one report per instance.
     */
    int x = 10, y = 40;
    /**
     * Single Paint reused by every draw call, so color, style and text size carry from one method
     * into the next; for example, the signature is drawn in black at size 25 left by the ticket
     * list, or at size 20 when there are no tickets.
     */
    Paint paint = new Paint();

    /**
     * May be null; when set, it receives the task's Boolean result after the task finishes.
     */
    Handler mHandler;
    /**
     * Context for the progress dialog, the print method and the failure toast.
     */
    Activity mActivity;

    //-----------------------------
	//1. CONSTRUCTOR
	//-----------------------------		
	public CreateMeterReadTripReportDocument(Activity activity, Handler pHandler)
	{
        mHandler = pHandler;
        mActivity = activity;
	}

    //-----------------------------------------------
    //1. CREATE METER-READING TRIP REPORT TASK
    //-----------------------------------------------
    public void printMeterReadTripReport()
    {
        // AsyncTask.execute must be called from the main thread; this returns at once and the
        // result arrives later through mHandler.
        PrintMeterReadTripReportAsyncTask printGarageReportAsyncTask = new PrintMeterReadTripReportAsyncTask();
        printGarageReportAsyncTask.execute();
    }

    //-------------------------------------------------------------------
    //2. DRAW METER-READING TRIP REPORT BITMAP AND SAVE IT AS PNG
    //-------------------------------------------------------------------
    public Bitmap createMeterReadReport()
    {
        // Stays null if anything throws before the bitmap is created, and the caller then receives
        // null.
        Bitmap bmp = null;

        try
        {
            ArrayList<MeterReportTicket> meterTripTickets = new MeterReportUtil().getMeterTripTicketsReport();
            Shift shift = SolvaViaApp.stateDbConn.shiftDAO.getShiftDetails();
            int w=850, h=575;
            Bitmap.Config conf = Bitmap.Config.ARGB_8888;
            // Height is a fixed estimate: 575 for the header and summary, 120 per ticket and 100
            // for the signature. For example, 3 tickets give an 850 x 1035 bitmap.
            bmp = Bitmap.createBitmap(w, h + (meterTripTickets.size() * 120) + 100, conf); // this creates a MUTABLE bitmap
            Canvas myCanvas = new Canvas(bmp);
            // Fills the whole bitmap white before any black drawing; the FILL style set here stays
            // on the shared paint.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            myCanvas.drawPaint(paint);

            //1. PRINT TRIP HEADER HERE
            drawShiftDetailsStatusGrid(myCanvas, shift);

            //2. PRINT TRANSACTION SUMMARY HERE
            drawTransactionsSummaryGrid(myCanvas, meterTripTickets);

            //3. PRINT METER READING DETAILS HERE
            drawMeterReadDetailsGrid(myCanvas, meterTripTickets);

            //5. PRINT SIGNATURE LINE
            x = 20;
            // Line runs from x 20 to 400, 55 below the last drawn row; the caption goes 25 lower
            // at x 25, after the last ticket or directly after the header when there are none.
            myCanvas.drawLine(x, (y += 55), x + 380, y, paint);
            myCanvas.drawText("Driver signature", (x += 5), (y += 25), paint);

            try
            {
                // Writes two full-quality PNG copies; a failure here is only logged and the bitmap
                // is still returned, so printing can go ahead without a saved file.
                FileOutputStream out = new FileOutputStream(SolvaViaApp.VX_IMG_PATH + METER_REPORT_DOC_NAME);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                //Put copy of report in the archive folder
                String archPath = utils.getArchivePath("");
                FileOutputStream outArch = new FileOutputStream(archPath +  METER_REPORT_DOC_NAME);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, outArch);
                outArch.close();
            }
            catch(Exception ex)
            {
            Log.e("DDPro", ex.getMessage(), ex);
            }
        }
        catch(Exception e)
        {
            Log.e("DDPro", e.getMessage(), e);
        }

        return bmp;
    }

    //-------------------------------------------------------
    //3. DRAW SHIFT DETAILS/STATUS GRID ON CANVAS
    //-------------------------------------------------------
    public boolean drawShiftDetailsStatusGrid(Canvas myCanvas, Shift shift)
    {
        // True only when every header row was drawn; createMeterReadReport ignores the returned
        // value.
        boolean success = false;

        try
        {
            //----------------------------------------
            //1. SHIFT HEADER INFORMATION
            //----------------------------------------
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);

            //-- Print header description
            paint.setTextSize(40);
            // Title x is x + 250 using whatever the cursor holds, 260 on a fresh instance; x is
            // then reset to 10 for the rows below.
            myCanvas.drawText ("Meter Readings Report", x + 250, y, paint);

            //-- Print driver name
            x = 10;
            paint.setTextSize(20);
            // Labels are drawn at x 10 and values at x 160, with each row 25 to 30 below the
            // previous one.
            myCanvas.drawText("Driver: ", x, (y+=30), paint);
            myCanvas.drawText(SharedPrefsUtils.Driver.getDriverName(), x + 150, y, paint);

            //-- Print truck name
            x = 10;
            myCanvas.drawText("Truck: ", x, (y+=25), paint);
            myCanvas.drawText(SharedPrefsUtils.Truck.getTruckName(), x + 150, y, paint);

            //------------------------------------
            //2. SHIFT STATUS INFORMATION
            //------------------------------------
            //-- Print status of shift
            x=10;
            paint.setTextSize(30);
            // Column headings are placed by adding to x cumulatively: Start at 165, End at 365,
            // Total at 615; the value rows below use 160, 360 and 610 so they sit under these.
            myCanvas.drawText("Status:", (x+=5), (y+=40), paint);
            paint.setTextSize(25);
            myCanvas.drawText("Start", (x+=150), (y+=30), paint);
            myCanvas.drawText("End", (x+=200), y, paint);
            myCanvas.drawText("Total", (x+=250), y, paint);

            //--- Date summary
            paint.setTextSize(20);
            x=10;
            myCanvas.drawText("Date: ", (x+=45), (y+=30), paint);
            myCanvas.drawText(shift.getShiftDate(), (x+=105), y, paint);
            // The End column of the date row shows the current date at the time of drawing, not a
            // stored shift value.
            myCanvas.drawText(DateTimeUtils.dateFormatter(new Date()), (x+=200), y, paint);

            //--- Time summary
            x=10;
            myCanvas.drawText("Time: ", (x+=45), (y+=30), paint);
            myCanvas.drawText(shift.getWorkStart(), (x+=105), y, paint);
            // Missing end values are checked for null and missing totals for empty text; both are
            // drawn as a dash so no column is left blank.
            String endTime = shift.getWorkEnd(); if(endTime==null) endTime = "-";
            myCanvas.drawText(endTime, (x+=200), y, paint);
            String totalTime = shift.getWorkTotal(); if(totalTime.isEmpty()) totalTime = "-";
            myCanvas.drawText(totalTime, (x+=250), y, paint);

            //---Odometer summary
            x=10;
            // Label starts at x 30, but the values still use the 160, 360 and 610 columns.
            myCanvas.drawText("Odometer: ", (x+=20), (y+=30), paint);
            myCanvas.drawText(shift.getStartOdometer(), (x+=130), y, paint);
            String endOdo = shift.getEndOdometer(); if(endOdo==null) endOdo = "-";
            myCanvas.drawText(endOdo, (x+=200), y, paint);
            String totalOdo = shift.getTotalOdometer(); if(totalOdo.isEmpty()) totalOdo = "-";
            myCanvas.drawText(totalOdo, (x+=250), y, paint);

            success = true;
        }
        catch(Exception e)
        {
            Log.e("DDPro", e.getMessage(), e);
        }

        return success;
    }


    //-----------------------------------------------
    //4. DRAW TRANSACTIONS SUMMARY GRID ON CANVAS
    //-----------------------------------------------
    public boolean drawTransactionsSummaryGrid(Canvas myCanvas, ArrayList<MeterReportTicket> meterTripTickets)
    {
        try
        {
            // With no tickets nothing is drawn and y does not move; the reading list also skips,
            // so the signature follows the header.
            if(meterTripTickets.size() > 0)
            {
                //-- Print header description
                x = 10;
                paint.setTextSize(30);
                myCanvas.drawText("Transactions:", (x += 5), (y += 40), paint);
                paint.setTextSize(25);
                myCanvas.drawText("Num", (x+=130), (y += 30), paint);
                myCanvas.drawText("Type", (x+=220), y, paint);

                //Print transaction summary
                paint.setTextSize(20);
                x = 10;
                // Draws only a blank at x 55, so the row shows the count at 160 and "Meter
                // Readings" at 360, under the Num (145) and Type (365) headings.
                myCanvas.drawText(" ", ( x+=45 ), ( y+=30), paint);
                String totalNum = Integer.toString(meterTripTickets.size());
                myCanvas.drawText(totalNum, ( x+=105 ), y, paint);
                myCanvas.drawText("Meter Readings", ( x+=200 ), y, paint);

                //Draw sum-detail separator line
                x=10;
                // Separator is 10 below the summary; x is left at 10, and the reading list heading
                // starts from that value.
                myCanvas.drawLine(x , (y+=10), x + 890, y, paint);

                return true;
            }
        }
        catch(Exception e)
        {
            Log.e("DDPro", e.getMessage(), e);
        }

        return false;
    }

    //-----------------------------------------------
    //5. DRAW METER READINGS LIST ON CANVAS
    //-----------------------------------------------
    public boolean drawMeterReadDetailsGrid(Canvas myCanvas, ArrayList<MeterReportTicket> meterTripTickets)
    {
        try
        {
            if(meterTripTickets.size() > 0)
            {
                //-- Print header description
                paint.setTextSize(30);
                // Heading starts at x 15 because the summary left x at 10; column headings follow
                // at 35, 205, 345, 525 and 695, each 5 to the right of its ticket column.
                myCanvas.drawText("Meter Readings List:", (x += 5), (y += 40), paint);
                paint.setTextSize(25);
                myCanvas.drawText("Date Time", (x += 20), (y += 35), paint);
                myCanvas.drawText("Total", (x += 170), y, paint);
                myCanvas.drawText("Cur. Reading", (x += 140), y, paint);
                myCanvas.drawText("Last Read", (x += 180), y, paint);
                myCanvas.drawText("Last Date", (x += 170), y, paint);

                x = 10;
                myCanvas.drawLine(x, (y += 15), x + 890, y, paint);
                paint.setTextSize(25);
                // For a row starting at y0, the first parsed part and the figures go at y0+35, the
                // second part and the meter number at y0+70, name and address at y0+105, and the
                // separator at y0+120, which matches the 120 per ticket in the height estimate.
                for(int i=0; i < meterTripTickets.size(); i++)
                {
                    String[] dateTimeArr = DateTimeUtils.dateTimeParser(meterTripTickets.get(i).getDateTime());
                    myCanvas.drawText(dateTimeArr[0], (x += 20), (y+=35), paint);
                    myCanvas.drawText(dateTimeArr[1], (x), (y+=35), paint);
                    // Subtracting 35 brings the figures back up to the first line; x is still 30,
                    // so the figures land at 200, 340, 520 and 690.
                    myCanvas.drawText(meterTripTickets.get(i).getTotalReading(), (x += 170), (y-=35), paint);
                    myCanvas.drawText(meterTripTickets.get(i).getReading(), (x += 140), y, paint);
                    myCanvas.drawText(meterTripTickets.get(i).getLastRead(), (x += 180), y, paint);
                    myCanvas.drawText(meterTripTickets.get(i).getLastReadDate(), (x += 170), y, paint);

                    x=10;
                    // Meter number sits at x 230 on the same line as the second date-time part.
                    myCanvas.drawText("Meter Number: "+ meterTripTickets.get(i).getMeterNumber(), x+=220, ( y+=35 ), paint);

                    x=10;
                    String nameAddr = meterTripTickets.get(i).getCustName() +
                            " - " + meterTripTickets.get(i).getCustAddress();
                    // Customer name and address share one line at x 35, joined with " - ".
                    myCanvas.drawText(nameAddr, (x += 25 ), (y += 35), paint);

                    x = 10;
                    myCanvas.drawLine(x, (y += 15), x + 890, y, paint);
                }

                return true;
            }
        }
        catch(Exception e)
        {
            Log.e("DDPro", "Error,", e);
        }

        return false;
    }

    //=========================================================
    //6. PRINT METER-READING REPORT TASK
    //=========================================================
    class PrintMeterReadTripReportAsyncTask extends AsyncTask<Boolean, String, Boolean>
    {
        /**
         * Created on the main thread in onPreExecute and dismissed in onPostExecute.
         */
        ProgressDialog progressDialog;

        //-- CALLED FIRST: THIS UPDATES THE UI TO SHOW PRINTING MESSAGE
        @Override
        protected void onPreExecute()
        {
            Log.d("DDPro", "PrintMeterReadTripReportAsyncTask-onPreExecute()");
            super.onPreExecute();
            // Dialog is cancelable, but no cancel listener is set, so cancelling it only closes it
            // and the task keeps running.
            progressDialog = ProgressDialog.show(mActivity, "Printing", "Printing Meter Reading Report Document...Please wait.", false, true);
        }

        //-- CALLED SECOND: ASYNCTASK THREAD BUT CANNOT CHANGE UI HERE!!!
        @Override
        protected Boolean doInBackground(Boolean...params)
        {
            boolean result = false;

            try
            {
                // Gives this worker thread a Looper if it has none, so anything called from here
                // that needs one on the current thread can run; the finally block quits it.
                if (Looper.myLooper() == null)
                {
                    Looper.prepare();
                }

                Bitmap bitmap;
                // Drawing and both file writes run here on the worker thread.
                bitmap = createMeterReadReport();   //Generate bitmap on APP->DISK

                Document document = new Document();
                // Stored under MeterShiftReport, the same type that
                // CreateShiftTripReport.isEndShiftReportComplete checks in meter-reading mode.
                document.setDocType(DocumentTypeUtil.DocumentType.MeterShiftReport);
                // Its return value decides whether printing happens and also becomes the task
                // result.
                result = CreateBulkTripReportDocument.generateBlob(bitmap, document);

                if(result)
                {
                    DocumentPrintMethod shiftReportPrintMethod = new DocumentPrintMethod(mActivity);
                    shiftReportPrintMethod.selectShiftReportPrintMethod(PrinterTemplateUtil.PRINT_TYPE.METER_READ, bitmap, "SHIFT_TYPE_END",false);
                }
                else//Report not stored: notify on UI thread
                {
                    // Toast is posted to the main thread because this code runs off the UI thread.
                    utils.showToastOnMainUIThread(mActivity, "Failed to generate/insert Meter Readings Report!");
                }
            }
            catch(Exception ex)
            {
                Log.e("DDPro", ex.getMessage(), ex);
            }
            finally
            {
                try
                {
                    // myLooper is non-null here because prepare ran above when needed; an error
                    // while quitting is only logged.
                    Looper.myLooper().quit();
                }
                catch (Exception e)
                {
                    Log.e("DDPro", e.getMessage(), e);
                }
            }

            // True once generateBlob succeeded, even if the print call then threw; false if
            // storing failed or an earlier step threw.
            return result;
        }

        //-- CALLED THIRD IF YOU CALL publishProgress()
        @Override
        protected void onProgressUpdate(String...values)
        {
            if(values.length > 0)
            {
                // Shows the first progress text as a short toast using the static context, not
                // mActivity.
                Toast.makeText(mCtx, values[0].toString(), Toast.LENGTH_SHORT).show();
            }
        }

        //-- CALLED IF THE TASK IS CANCELLED
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        //-- CALLED LAST: UPDATES THE UI AFTER ASYNCTASK THREAD FINISHES!!!!
        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);

            try
            {
                // Message keeps the default what of 0 and carries the Boolean in obj, so the
                // handler must read obj to tell success from failure.
                Message msg = new Message();
                msg.obj = result;

                if(mHandler != null)
                {
                    mHandler.sendMessage(msg);
                }

                //Dismiss Progress Dialog
                if(progressDialog != null && progressDialog.isShowing())
                {
                    // Dialog is dismissed after the handler message is sent, and only if it is
                    // still showing.
                    progressDialog.dismiss();
                }
            }
            catch(Exception e)
            {
                Log.e("DDPro", e.getMessage(), e);
            }
        }
    }

}
