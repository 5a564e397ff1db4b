/*
 * Renders a document bitmap as one label job for a DLXi printer and sends it over a freshly opened
 * Bluetooth connection. printBitmapTask runs printDocumentBitmap inside an AsyncTask that shows a
 * progress dialog. printDocumentBitmap opens the connection through
 * CognitivePrinterConnectionUtil, scales the image and, for landscape documents, rotates it, then
 * converts it to monochrome. It builds a command buffer of opening header, graphic, closing header
 * and end, sends that buffer once per copy and closes the connection in finally. Because the work
 * runs off the UI thread, status and errors reach the user as toasts posted to the main thread.
 */
package solvavia.vertrax.com.solvavia.print.util.cognitive;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.print.PrintCommonPortraitActivity;
import solvavia.vertrax.com.solvavia.print.util.cognitive.printer.LabelPrinter;
import solvavia.vertrax.com.solvavia.print.util.cognitive.printer.io.LabelPrinterIO;
import solvavia.vertrax.com.solvavia.print.util.cognitive.util.BitmapConvertor;
import solvavia.vertrax.com.solvavia.utility.utils;

public class CognitivePrinterDocumentUtil {

    private Activity mActivity = null;
    private CognitivePrinterConnectionUtil cognitivePrinterConnectionUtil = null;
    private LabelPrinter cognitivePrinter = null;
    private LabelPrinterIO cognitiveLabelPrinter = null;

    public CognitivePrinterDocumentUtil(Activity pActivity) {
        this.mActivity = pActivity;
    }

    /**
     * Runs printDocumentBitmap off the UI thread. Its dialog is cancelable, so the user can
     * dismiss it, but that does not cancel the task.
     */
    class PrintDocumentAsyncTask extends AsyncTask<String, String, Boolean> {

        ProgressDialog progressDialog;
        Bitmap mBitmap;
        String mDocName;

        public PrintDocumentAsyncTask(Bitmap pPrintBitmap, String pDocName) {
            this.mBitmap = pPrintBitmap;
            this.mDocName = pDocName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = ProgressDialog.show(mActivity, mActivity.getResources().getString(R.string.Printing),
                    mActivity.getResources().getString(R.string.Connecting_ellipses_Please_wait), true, true);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean rtnFlag = false;

            try {
                // A Looper is prepared only when the worker thread has none, and the finally block
                // quits it again.
                if(Looper.myLooper() == null) {
                    Looper.prepare();
                }

                if (mBitmap != null) {
                    rtnFlag = printDocumentBitmap(mBitmap, mDocName);
                } else {
                    utils.showToastOnMainUIThread(mActivity, mActivity.getResources().getString(R.string.Failed_to_render_bitmap_document));
                }

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
                utils.showToastOnMainUIThread(mActivity, mActivity.getResources().getString(R.string.Failed_to_print_document));
            } finally {
                try {
                    Looper.myLooper().quit();
                    // Dropping the bitmap reference lets the source image be collected once the
                    // job has been built.
                    this.mBitmap = null;
                } catch (Exception eLoop) {
                    Log.e("DDPro", eLoop.getMessage(), eLoop);
                }
            }

            return rtnFlag;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            try {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }
        }
    }

    public void printBitmapTask(Bitmap pPrintBitmap, String pDocName) {
        PrintDocumentAsyncTask asyncTask = new PrintDocumentAsyncTask(pPrintBitmap, pDocName);
        asyncTask.execute();
    }

    public boolean printDocumentBitmap(Bitmap pPrintBitmap, String pDocName) {
        boolean rtnFlag = false;

        try {
            // Each call creates its own connection helper, so every print opens and closes its own
            // link. The helper gets no activity, so it shows no dialog of its own.
            cognitivePrinterConnectionUtil = new CognitivePrinterConnectionUtil();
            if (cognitivePrinterConnectionUtil.openCognitiveConnection()) {
                cognitivePrinter = cognitivePrinterConnectionUtil.getPrinterConnection();

                Bitmap bitmap = null;
                byte[] bitmapByte = null;

                // The command builder is reused across calls on this instance, and clearBuffer
                // empties it so an earlier job's commands are not sent again.
                if(cognitiveLabelPrinter == null) {
                    cognitiveLabelPrinter = new LabelPrinterIO();
                }

                cognitiveLabelPrinter.clearBuffer();

                // Scale factor for the free dimension; the other dimension is fixed at 800.
                double downSizePerc = 0.8;

                // label height used for both the opening and the closing header
                int headerHeight;

                // Portrait, or any name containing SHIFT_TYPE: the width is forced to 800 and the
                // height is scaled by 0.8. For example, a 1000x1500 bitmap becomes 800x1200, and
                // the header height becomes 1200.
                if(PrintCommonPortraitActivity.isPortraitDocumentByDocumentName(pDocName) || pDocName.contains("SHIFT_TYPE")) {
                    // portrait view
                    int bitmapScaledHeight = (int) (pPrintBitmap.getHeight() * downSizePerc);
                    int bitmapScaledWidth = 800;
                    headerHeight = bitmapScaledHeight;

                    cognitiveLabelPrinter.addHeader(LabelPrinterIO.Mode.ASCII, 0, 100, bitmapScaledHeight, 1);

                    Bitmap bitmapScaled = Bitmap.createScaledBitmap(pPrintBitmap, bitmapScaledWidth, bitmapScaledHeight, false);
                    Thread.sleep(100);

                    bitmap = bitmapScaled;

                } else {
                    // landscape view
                    int bitmapScaledHeight = 800;
                    // Landscape: the height is fixed at 800 and the width is scaled, so 2000x1000
                    // becomes 1600x800. Rotating by 270 degrees turns that into 800x1600, which is
                    // why the header takes the scaled width as its height.
                    int bitmapScaledWidth = (int) (pPrintBitmap.getWidth() * downSizePerc);
                    headerHeight = bitmapScaledWidth;

                    cognitiveLabelPrinter.addHeader(LabelPrinterIO.Mode.ASCII, 0, 100, bitmapScaledWidth, 1);

                    Bitmap bitmapScaled = Bitmap.createScaledBitmap(pPrintBitmap, bitmapScaledWidth, bitmapScaledHeight, false);
                    Thread.sleep(100);

                    bitmap = rotateBitmap(bitmapScaled, 270);
                }

                // With the black-mark setting on, the job indexes on a bar feed. Otherwise
                // indexing is switched off and the feed type stays as the builder already has it.
                if (SharedPrefsUtils.InvoiceSettings.isFeedPaperBlackMarkChecked()) {
                    cognitiveLabelPrinter.setIndex(true);
                    cognitiveLabelPrinter.setFeedType(LabelPrinterIO.FeedType.BAR);
                } else {
                    cognitiveLabelPrinter.setIndex(false);
                }

                // The graphic command takes monochrome bytes, so the scaled bitmap is converted
                // before it is added as a BMP graphic.
                bitmapByte = new BitmapConvertor().getMonochromeBitmap(bitmap);

                cognitiveLabelPrinter.addGraphic(LabelPrinterIO.GraphicType.BMP, 10, 10, bitmapByte);
                cognitiveLabelPrinter.addHeader(LabelPrinterIO.Mode.REUSE, 0, 100, headerHeight, 1);
                cognitiveLabelPrinter.addEnd();

                int numberOfCopies = 1;

                // Only a document named exactly Invoice uses the configured copy count, and every
                // other document prints once. A count below 1 skips the loop, and the method then
                // returns false.
                if (pDocName.equals("Invoice")) {
                    numberOfCopies = SharedPrefsUtils.InvoiceSettings.getNumberOfCopies();
                }

                for (int copyCount = 1; copyCount <= numberOfCopies; copyCount++) {

                    utils.showToastOnMainUIThread(mActivity, String.format(mActivity.getResources().getString(R.string.Printing_copy_colon_val), String.valueOf(copyCount)));

                    // The same built buffer is sent for every copy, with a pause after each send;
                    // rtnFlag becomes true once the first send returns.
                    cognitivePrinter.sendCommand(cognitiveLabelPrinter);
                    Thread.sleep(400);

                    rtnFlag = true;
                }

            } else {
                utils.showToastOnMainUIThread(mActivity, mActivity.getResources().getString(R.string.Unable_to_open_connection));
            }

        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
            // The print failed, so the toast reports it and the held printer reference is cleared.
            utils.showToastOnMainUIThread(mActivity, mActivity.getResources().getString(R.string.Failed_to_print_document));

            // reset printing options
            cognitivePrinter = null;

        } finally {
            try {
                // The close runs after success, failure or a failed open. When the open failed the
                // helper holds no printer, so the close does nothing.
                cognitivePrinterConnectionUtil.closePrinterConnection();
                Thread.sleep(200);

            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }
        }

        return rtnFlag;
    }

    /**
     * Rotates about the origin with filtering. For 90 or 270 degrees, the resulting bitmap has its
     * width and height swapped.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
