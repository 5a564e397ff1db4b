/*
 * Renders a bulk trip report for the current shift onto one bitmap, archives it, uploads it as a
 * document and then prints it. The bitmap is drawn from state database rows: delivery tickets,
 * shift loadings, truck tanks or delivered product inventory, and the shift record.
 * printBulkTripReport starts an AsyncTask whose background step calls createTripReport, then
 * generateBlob, then a printer path chosen by printer type. The handler receives the Boolean
 * outcome. All drawing shares the x/y cursor fields and one Paint, so the grid methods must run in
 * the order createTripReport calls them. The totalizer fields set by drawShiftBulkDetailsGrid are
 * read later by drawTransactionsSummaryGrid.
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
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.print.model.DeliveryTripTicket;
import solvavia.vertrax.com.solvavia.print.util.PrinterDocumentUtil;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateUtil;
import solvavia.vertrax.com.solvavia.service.ServerComAPI;
import solvavia.vertrax.com.solvavia.service.model.Document;
import solvavia.vertrax.com.solvavia.state.model.DriverShiftLoading;
import solvavia.vertrax.com.solvavia.state.model.Shift;
import solvavia.vertrax.com.solvavia.state.model.TruckTank;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.type.ActionTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.DocumentTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.PrinterTypeUtil;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class CreateBulkTripReportDocument {

	/**
	 * File name used for both PNG copies written by createTripReport, one in
	 * SolvaViaApp.VX_IMG_PATH and one in the archive path.
	 */
	public static String TRIP_REPORT_DOC_NAME = "TripReport.png";
	/**
	 * Application context read once at class load. The static generateBlob uses it for
	 * ServerComAPI, and it is also used for the Units strings, which do not come from mActivity.
	 */
	public static Context mCtx = SolvaViaApp.mCtx;
	/**
	 * Receives one Message whose obj is the Boolean result, posted from onPostExecute; it may be
	 * null, in which case no message is sent.
	 */
	Handler mHandler;

	protected Activity mActivity;

	/**
	 * Drawing cursor shared by every grid method: each method starts from the x/y left by the one
	 * before and advances y downward. It begins at 10,40 when the object is built.
	 */
	int x = 10;
	int y = 40;

	/**
	 * Single Paint whose color, style and text size are changed by each grid in turn; the white
	 * fill in createTripReport is switched to black only by drawShiftDetailsStatusGrid, which must
	 * therefore draw first.
	 */
	Paint paint = new Paint();
	/**
	 * Single-meter shift total, stored by drawShiftBulkDetailsGrid and parsed later for the
	 * variance row; while still empty or set to "-", that parse throws.
	 */
	String totalTotalizer = "";
	/**
	 * Sum of both meter totals in multi-meter mode, written by drawShiftBulkDetailsGrid and parsed
	 * for the variance row.
	 */
	String totalMultiMeterTotalizer = "";

	/**
	 * Leaves mActivity and mHandler unset; every drawing method reads strings through mActivity,
	 * so only the static helpers work on an object built this way.
	 */
	public CreateBulkTripReportDocument() {

	}

	public CreateBulkTripReportDocument(Activity activity,
			Handler pHandler) {
		this.mActivity = activity;
		this.mHandler = pHandler;
	}
	
	/**
	 * Runs the whole report in a background task; as with any AsyncTask, execute must be called
	 * from the main thread, and onPreExecute shows the progress dialog on mActivity.
	 */
	public void printBulkTripReport()
	{
		new PrintBulkTripReportAsyncTask().execute();
	}

	/**
	 * Loads the report data, sizes the bitmap to fit it, draws each grid in turn, adds a signature
	 * line and saves two PNG copies. The bitmap is returned even if saving fails.
	 */
	private Bitmap createTripReport() {

		// get the data from the state DB
		ArrayList<DeliveryTripTicket> tickets = SolvaViaApp.stateDbConn.deliveryDAO
				.getDeliveryTripDetails();
		ArrayList<DriverShiftLoading> loads = SolvaViaApp.stateDbConn.driverShiftLoadingDAO
				.getDriverShiftLoadings("");
		ArrayList<TruckTank> product;
		// The fuel-by-tanks setting picks between per-tank rows and delivered product totals; the
		// same setting also changes the columns the inventory grids draw.
		if (SharedPrefsUtils.DeliverySettings.isProductTypeFuelByTanks())
			product = SolvaViaApp.stateDbConn.truckTanksDAO
					.getAllTruckTanks();
		else
			product = SolvaViaApp.stateDbConn.truckTanksDAO
					.getDeliveredProductInventory();
		Shift shift = SolvaViaApp.stateDbConn.shiftDAO
				.getShiftDetails();
		int w = 850;
		int h = 600;

		Bitmap.Config conf = Bitmap.Config.ARGB_8888;

		// Height allows 100 pixels per ticket, loading and product row on top of a 700-pixel base.
		// For example, 3 tickets, 2 loadings and 4 products give 600 + 100 + 900 = 1600 pixels.
		int listSizes = tickets.size();
		listSizes += loads.size();
		Bitmap bmp = Bitmap
				.createBitmap(w, h + 100 + (100 * (listSizes + product.size())),
						conf);

		Canvas myCanvas = new Canvas(bmp);
		// Paints the whole bitmap white first; the grids then switch the paint to black text.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		myCanvas.drawPaint(paint);

		// Order matters: the shift header sets the black color, and the bulk grid stores the
		// totalizer totals that the transactions grid parses for its variance row.
		drawShiftDetailsStatusGrid(myCanvas, shift,mActivity.getResources()
				.getString(R.string.Bulk_Trip_Report));
		drawShiftBulkDetailsGrid(myCanvas, shift);
		drawTransactionsSummaryGrid(myCanvas, tickets);
		drawProductInventorySummaryGrid(myCanvas, product);
		drawInventoryUpdatesGrid(myCanvas, loads);
		drawDeliveryDetailsGrid(myCanvas, tickets);

		// Signature line starts 55 pixels below wherever the last grid stopped and runs to x =
		// 400, with the label 25 pixels under it.
		x = 20;
		y += 55;
		myCanvas.drawLine(x, y, 400, y, paint);
		x += 5;
		y += 25;
		myCanvas.drawText(
				mActivity.getResources().getString(
						R.string.Driver_Signature_colon), x, y, paint);

		// A failure on either write is only logged; the bitmap is still returned for upload and
		// printing.
		try {
			
			FileOutputStream out = new FileOutputStream(
					SolvaViaApp.VX_IMG_PATH + TRIP_REPORT_DOC_NAME);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();

			String ddproArchPath = utils.getArchivePath("");
			out = new FileOutputStream(ddproArchPath + TRIP_REPORT_DOC_NAME);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();

		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
		return bmp;
	}

	/**
	 * Draws the title, driver and truck names, then a Start/End/Total table for date, time and
	 * odometer. Returns false if any value throws, which leaves part of the header drawn.
	 */
	protected boolean drawShiftDetailsStatusGrid(Canvas myCanvas, Shift shift,String reportHeaderTitle) {

		boolean success = false;
		try {

			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(40);
			// Title starts at x = 260, since x is 10 on entry.
			myCanvas.drawText(reportHeaderTitle, x += 250, y, paint);
			x = 10;
			y += 30;
			paint.setTextSize(20);
			myCanvas.drawText(
					mActivity.getResources().getString(R.string.Driver_colon),
					x, y, paint);
			myCanvas.drawText(SharedPrefsUtils.Driver.getDriverName(), x += 150, y,
					paint);
			x = 10;
			y += 25;
			myCanvas.drawText(
					mActivity.getResources().getString(R.string.Truck_colon),
					x, y, paint);
			myCanvas.drawText(SharedPrefsUtils.Truck.getTruckName(), x += 150, y, paint);
			x = 10;
			y += 40;
			paint.setTextSize(30);
			// Column headers land at x = 165, 365 and 615. The value rows below use 160, 360 and
			// 610, so each value sits 5 pixels left of its heading.
			myCanvas.drawText(
					mActivity.getResources().getString(R.string.Status_colon),
					x += 5, y, paint);
			paint.setTextSize(25);
			y += 30;
			myCanvas.drawText(
					mActivity.getResources().getString(R.string.Start),
					x += 150, y, paint);
			myCanvas.drawText(mActivity.getResources().getString(R.string.End),
					x += 200, y, paint);
			myCanvas.drawText(
					mActivity.getResources().getString(R.string.Total),
					x += 250, y, paint);
			paint.setTextSize(20);
			x = 10;
			y += 30;
			myCanvas.drawText(
					mActivity.getResources().getString(R.string.Date_colon),
					x += 45, y, paint);
			myCanvas.drawText(shift.getShiftDate(), x += 105, y, paint);
			// The End column of the date row shows the date the report is built, not a value from
			// the shift.
			myCanvas.drawText(DateTimeUtils.dateFormatter(new Date()), x += 200, y, paint);
			x = 10;
			y += 30;
			myCanvas.drawText(
					mActivity.getResources().getString(R.string.Time_colon),
					x += 45, y, paint);
			myCanvas.drawText(shift.getWorkStart(), x += 105, y, paint);

			String endTime = shift.getWorkEnd();
			// An unfinished shift has no end time, so a dash is drawn instead. The total is
			// checked only for empty, so a null total throws and ends the method with false.
			if (endTime == null)
				endTime = "-";
			myCanvas.drawText(endTime, x += 200, y, paint);
			String totalTime = shift.getWorkTotal();
			if (totalTime.isEmpty())
				totalTime = "-";
			myCanvas.drawText(totalTime, x += 250, y, paint);

			x = 10;
			y += 30;
			myCanvas.drawText(
					mActivity.getResources().getString(R.string.Odometer_colon),
					x += 20, y, paint);
			myCanvas.drawText(shift.getStartOdometer(), x += 130, y, paint);
			String endOdo = shift.getEndOdometer();
			if (endOdo == null)
				endOdo = "-";
			myCanvas.drawText(endOdo, x += 200, y, paint);
			String totalOdo = shift.getTotalOdometer();
			if (totalOdo.isEmpty())
				totalOdo = "-";
			myCanvas.drawText(totalOdo, x += 250, y, paint);

			success = true;
		} catch (Exception e) {

			Log.e("DDPro", e.getMessage(), e);
		}
		return success;
	}

	/**
	 * Draws the totalizer rows under the status table, either two meters plus their sum or a
	 * single meter, and stores the totals in the shared fields for the later variance.
	 */
	protected boolean drawShiftBulkDetailsGrid(Canvas myCanvas, Shift shift) {
		try {

			// Multi-meter mode draws Totalizer 1, Totalizer 2 and a combined total; missing totals
			// become "0" so the sum below can still be parsed.
			if (SharedPrefsUtils.MeterSettings.isMultiMeterModeChecked()) {
				x = 10;
				y += 30;
				myCanvas.drawText(
						mActivity.getResources().getString(
								R.string.Totalizer_1_colon), x += 20, y, paint);
				String startTotalizer = shift.getStartTotalizer();
				myCanvas.drawText(startTotalizer, x += 130, y, paint);
				String endTotalizer = shift.getEndTotalizer();
				if (endTotalizer == null)
					endTotalizer = "-";
				myCanvas.drawText(endTotalizer, x += 200, y, paint);
				String totalTotalizer1 = shift.getTotalTotalizer();
				if (totalTotalizer1 == null)
					totalTotalizer1 = "0";
				myCanvas.drawText(totalTotalizer1, x += 250, y, paint);

				x = 10;
				y += 30;
				myCanvas.drawText(
						mActivity.getResources().getString(
								R.string.Totalizer_2_colon), x += 20, y, paint);
				String startTotalizer2 = shift.getStartTotalizer2();
				myCanvas.drawText(startTotalizer2, x += 130, y, paint);
				String endTotalizer2 = shift.getEndTotalizer2();
				if (endTotalizer2 == null)
					endTotalizer2 = "-";
				myCanvas.drawText(endTotalizer2, x += 200, y, paint);
				String totalTotalizer2 = shift.getTotalTotalizer2();
				if (totalTotalizer2 == null)
					totalTotalizer2 = "0";
				myCanvas.drawText(totalTotalizer2, x += 250, y, paint);

				x = 10;
				y += 30;
				myCanvas.drawText(
						mActivity.getResources().getString(
								R.string.Total_Totalizers_colon), x += 20, y,
						paint);

				// Adds both meter totals and passes the sum through utils.round. The result is
				// then drawn at x = 30 + 580 = 610, which lines it up with the Total column above.
				totalMultiMeterTotalizer = String.valueOf(utils.round(Double
						.parseDouble(totalTotalizer1)
						+ Double.parseDouble(totalTotalizer2), 1));
				if (totalMultiMeterTotalizer == null)
					totalMultiMeterTotalizer = "-";
				myCanvas.drawText(totalMultiMeterTotalizer, x += 580, y, paint);
			} else {
				x = 10;
				y += 30;
				myCanvas.drawText(
						mActivity.getResources().getString(R.string.Totalizer_colon),
						x += 20, y, paint);
				String startTotalizer = shift.getStartTotalizer();
				myCanvas.drawText(startTotalizer, x += 130, y, paint);
				String endTotalizer = shift.getEndTotalizer();
				if (endTotalizer.isEmpty())
					endTotalizer = "-";
				myCanvas.drawText(endTotalizer, x += 200, y, paint);
				// Kept in the field, not a local, because drawTransactionsSummaryGrid parses it to
				// work out the totalizer variance.
				totalTotalizer = shift.getTotalTotalizer();
				if (totalTotalizer.isEmpty())
					totalTotalizer = "-";
				myCanvas.drawText(totalTotalizer, x += 250, y, paint);
			}

			x = 10;

			y += 10;
			// Separator ends the header section; the next grid starts its own spacing below this
			// y.
			myCanvas.drawLine(x, y, x + 890, y, paint);

			return true;
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
			return false;
		}

	}

	/**
	 * Sums amounts and quantities over all tickets, then draws count/type/amount rows and a
	 * totalizer variance row. It returns false without drawing when there are no tickets, and also
	 * when any parse fails.
	 */
	protected boolean drawTransactionsSummaryGrid(Canvas myCanvas,
			ArrayList<DeliveryTripTicket> tickets) {
		double totalGalDelivered = 0;
		double totalShiftAmount = 0;
		double totalPaymentRcvd = 0;
		double totalPumpOutAmt = 0;
		double totalPumpOutQty = 0;
		int receiptCount = 0;
		int leakTestCount = 0;
		int pumpOutCount = 0;

		DecimalFormat df = new DecimalFormat("#.##");

		try {

			if (tickets.size() > 0) {

				// Each ticket adds only the fields that are non-empty. A ticket counts as a
				// receipt only if it has a payment amount, and as a pump-out only if it has a
				// pump-out quantity, so these counts can be lower than the ticket total.
				for (int i = 0; i < tickets.size(); i++) {
					if (!tickets.get(i).getBulkAmt().isEmpty())
						totalShiftAmount += Double.parseDouble(tickets.get(i)
								.getBulkAmt());
					if (!tickets.get(i).getPaymentAmt().isEmpty()) {
						totalPaymentRcvd += Double.parseDouble(tickets.get(i)
								.getPaymentAmt());
						receiptCount++;
					}
					if (!tickets.get(i).getBulkQty().isEmpty())
						totalGalDelivered += Double.parseDouble(tickets.get(i)
								.getBulkQty());

					if (!tickets.get(i).getIsLeakTestSuccess().isEmpty())
						leakTestCount++;

					if (!tickets.get(i).getPumpOutQty().isEmpty()) {
						pumpOutCount++;
						totalPumpOutQty += Double.parseDouble(tickets.get(i)
								.getPumpOutQty());
					}

					if (!tickets.get(i).getPumpOutAmt().isEmpty())
						totalPumpOutAmt += Double.parseDouble(tickets.get(i)
								.getPumpOutAmt());
				}

				x = 10;
				y += 40;
				paint.setTextSize(30);
				myCanvas.drawText(
						mActivity.getResources().getString(
								R.string.Transactions_colon), x += 5, y, paint);
				y += 30;
				paint.setTextSize(25);

				myCanvas.drawText(
						mActivity.getResources().getString(R.string.Num),
						x += 130, y, paint);
				myCanvas.drawText(
						mActivity.getResources().getString(R.string.Type),
						x += 220, y, paint);
				myCanvas.drawText(
						mActivity.getResources().getString(R.string.Amount),
						x += 240, y, paint);
				paint.setTextSize(20);

				x = 10;
				y += 30;
				myCanvas.drawText(" ", x += 45, y, paint);
				// The invoice row and the units row both show the total ticket count, including
				// tickets with an empty bulk quantity.
				String totalInvoice = Integer.toString(tickets.size());
				myCanvas.drawText(totalInvoice, x += 105, y, paint);
				myCanvas.drawText(
						mActivity.getResources().getString(R.string.Invoice),
						x += 200, y, paint);
				String invoiceAmt = utils
						.formatCurrencyString(String.valueOf(totalShiftAmount));
				myCanvas.drawText(invoiceAmt, x += 250, y, paint);

				x = 10;
				y += 30;
				myCanvas.drawText(" ", x += 45, y, paint);
				String totalGalInvoice = Integer.toString(tickets.size());
				myCanvas.drawText(totalGalInvoice, x += 105, y, paint);
				myCanvas.drawText(
						mCtx.getResources().getString(R.string.Units),
						x += 200, y, paint);
				String galQty = df.format(totalGalDelivered) + " "
						+ mCtx.getResources().getString(R.string.Units_abr);
				myCanvas.drawText(galQty, x += 250, y, paint);

				x = 10;
				y += 30;
				myCanvas.drawText(" ", x += 25, y, paint);
				String totalPayment = Integer.toString(receiptCount);
				myCanvas.drawText(totalPayment, x += 125, y, paint);
				myCanvas.drawText(
						mActivity.getResources().getString(R.string.Receipts),
						x += 200, y, paint);
				myCanvas.drawText(
						utils.formatCurrencyString(String.valueOf(totalPaymentRcvd)),
						x += 250, y, paint);

				x = 10;
				y += 30;
				myCanvas.drawText(" ", x += 25, y, paint);
				String leakTestCountDisplay = Integer.toString(leakTestCount);
				myCanvas.drawText(leakTestCountDisplay, x += 125, y, paint);
				myCanvas.drawText(
						mActivity.getResources().getString(R.string.Leak_Test),
						x += 200, y, paint);
				myCanvas.drawText("", x += 250, y, paint);

				// Pump-out quantity and credit rows appear only when the organisation enables the
				// pump-out service; the sums are still collected either way.
				if (SharedPrefsUtils.OrgFeatureSettings.isUsePumpOutServiceEnabled()) {
					x = 10;
					y += 30;
					myCanvas.drawText(" ", x += 25, y, paint);
					String pumpOutCountDisplay = Integer.toString(pumpOutCount);
					myCanvas.drawText(pumpOutCountDisplay, x += 125, y, paint);
					myCanvas.drawText(
							mActivity.getResources().getString(R.string.Pump_Out),
							x += 200, y, paint);
					String pumpOutQty = df.format(totalPumpOutQty) + " "
							+ mCtx.getResources().getString(R.string.Units_abr);
					myCanvas.drawText(pumpOutQty, x += 250, y, paint);

					x = 10;
					y += 30;
					myCanvas.drawText(" ", x += 25, y, paint);
					myCanvas.drawText(
							mActivity.getResources().getString(R.string.Credit),
							x += 325, y, paint);
					String formattedTotalPumpOutAmt = utils
							.formatCurrencyString(String.valueOf(totalPumpOutAmt));
					myCanvas.drawText(formattedTotalPumpOutAmt, x += 250, y,
							paint);
				}

				// Variance is the metered total minus the delivered quantity. For example, a
				// totalizer of 500 and 480.5 delivered gives 19.5, shown with utils.round at 2. A
				// totalizer string of "-" or "" makes parseDouble throw, so the method returns
				// false after the earlier rows are drawn.
				if (SharedPrefsUtils.MeterSettings.isMultiMeterModeChecked()) {
					x = 10;
					y += 30;
					myCanvas.drawText(" ", x += 25, y, paint);
					myCanvas.drawText("-", x += 125, y, paint);
					String totalVarLabel = mActivity.getResources().getString(
							R.string.Totalizer_Var);
					myCanvas.drawText(totalVarLabel, x += 200, y, paint);
					double variance = Double.parseDouble(totalMultiMeterTotalizer)
							- totalGalDelivered;
					String totalVarAmt = Double.toString(utils.round(variance, 2));
					myCanvas.drawText(totalVarAmt, x += 250, y, paint);
				} else {
					x = 10;
					y += 30;
					myCanvas.drawText(" ", x += 25, y, paint);
					myCanvas.drawText("-", x += 125, y, paint);
					String totalVarLabel = mActivity.getResources().getString(
							R.string.Totalizer_Var);
					myCanvas.drawText(totalVarLabel, x += 200, y, paint);
					double variance = Double.parseDouble(totalTotalizer)
							- totalGalDelivered;
					String totalVarAmt = Double.toString(utils.round(variance, 2));
					myCanvas.drawText(totalVarAmt, x += 250, y, paint);
				}

				x = 10;

				y += 10;

				myCanvas.drawLine(x, y, x + 890, y, paint);
				return true;
			} else
				return false;
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
		return false;
	}

	/**
	 * Draws one row per tank or product with start, delivered and current quantities; with tanks
	 * it also shows the reload quantity and tank id. It draws nothing and returns false when the
	 * list is empty.
	 */
	protected boolean drawProductInventorySummaryGrid(Canvas myCanvas,
			ArrayList<TruckTank> product) {
		boolean rtnFlag = false;
		try {
			if (product.size() > 0) {
				x = 10;
				paint.setTextSize(30);
				// Both the title and the column set depend on fuel-by-tanks. With tanks, headings
				// sit at 65, 165, 415, 540, 675 and 805; without tanks, the Product, Start, Del
				// and End headings shift to 115, 365, 500 and 630.
				if (SharedPrefsUtils.DeliverySettings.isProductTypeFuelByTanks())
					myCanvas.drawText(
							mActivity.getResources().getString(
									R.string.Current_Tank_Inventory_Summary),
							x += 5, y += 40, paint);
				else
					myCanvas.drawText(
							mActivity.getResources().getString(
									R.string.Product_Inventory_Summary_colon),
							x += 5, y += 40, paint);
				y += 30;
				paint.setTextSize(25);
				if (SharedPrefsUtils.DeliverySettings.isProductTypeFuelByTanks())
					myCanvas.drawText(
							mActivity.getResources().getString(R.string.Tank),
							x += 50, y, paint);
				myCanvas.drawText(
						mActivity.getResources().getString(R.string.Product),
						x += 100, y, paint);
				myCanvas.drawText(
						mActivity.getResources().getString(R.string.Start_Qty),
						x += 250, y, paint);
				if (SharedPrefsUtils.DeliverySettings.isProductTypeFuelByTanks())
					myCanvas.drawText("R/A Qty", x += 125, y, paint);
				myCanvas.drawText(
						mActivity.getResources().getString(R.string.Del_Qty),
						x += 135, y, paint);
				myCanvas.drawText(
						mActivity.getResources().getString(R.string.End_Qty),
						x += 130, y, paint);

				paint.setTextSize(20);
				Iterator<TruckTank> iter = product.iterator();

				while (iter.hasNext()) {
					// Each row restarts at x = 15, so values land 15 pixels right of their
					// headings: for example, the product lands at 180 under the heading at 165
					// when tanks are shown.
					x = 15;
					TruckTank tank = iter.next();

					String prodName = tank.getProduct();
					// Product names longer than 11 characters are cut to their first 11 so they do
					// not run into the next column.
					if (prodName.length() > 11)
						prodName = prodName.substring(0, 11);

					// The tank branch advances y inside drawText; the other branch must advance it
					// separately so rows still step down 30 pixels.
					if (SharedPrefsUtils.DeliverySettings.isProductTypeFuelByTanks())
						myCanvas.drawText(tank.getTankId(), x += 65, y += 30,
								paint);
					else
						y += 30;

					myCanvas.drawText(prodName, x += 100, y, paint);
					myCanvas.drawText(tank.getBeginQty(), x += 250, y, paint);
					if (SharedPrefsUtils.DeliverySettings.isProductTypeFuelByTanks())
						myCanvas.drawText(tank.getTotalReloadQty(), x += 125,
								y, paint);
					myCanvas.drawText(tank.getTotalUsed(), x += 135, y, paint);
					myCanvas.drawText(tank.getCurrentQty(), x += 130, y, paint);

				}

				x = 10;

				y += 10;
				myCanvas.drawLine(x, y, x + 890, y, paint);
				rtnFlag = true;
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
		return rtnFlag;
	}

	/**
	 * Lists each shift loading with product, time, reload/adjust flag, source, and before, after
	 * and change quantities, plus an optional memo line. Returns false when there are no loadings
	 * or a lookup throws.
	 */
	protected boolean drawInventoryUpdatesGrid(Canvas myCanvas, ArrayList<DriverShiftLoading> loads) {
		boolean success;
		String tankNumber,beginQty,endQty;
		try {
			success = false;
			if (loads.size() > 0) {
				x = 10;
				

				paint.setTextSize(30);
				
				myCanvas.drawText(
						mActivity.getResources().getString(
								R.string.Inventory_Updates_colon), x += 5, y += 40,
						paint);

				paint.setTextSize(20);
				x = 10;
				// The Tank heading is drawn at x = 10 only with fuel-by-tanks; y is advanced in
				// both branches so the remaining headings share one baseline.
				if (SharedPrefsUtils.DeliverySettings.isProductTypeFuelByTanks())
					myCanvas.drawText("Tank", x, y += 30, paint);

				else
					y += 30;

				myCanvas.drawText(
						mActivity.getResources().getString(R.string.Product),
						x += 80, y, paint);
				myCanvas.drawText(
						mActivity.getResources().getString(R.string.Time),
						x += 150, y, paint);
				myCanvas.drawText(
						mActivity.getResources().getString(R.string.Act),
						x += 100, y, paint);
				myCanvas.drawText(
						mActivity.getResources().getString(R.string.Source),
						x += 60, y, paint);
				myCanvas.drawText(
						mActivity.getResources().getString(R.string.Begin_Qty),
						x += 140, y, paint);
				myCanvas.drawText(
						mActivity.getResources().getString(R.string.End_Qty), x += 115,
						y, paint);
				myCanvas.drawText(
						mActivity.getResources().getString(R.string.Total), x += 105,
						y, paint);

				x = 10;

				y += 10;
				myCanvas.drawLine(x, y, x + 890, y, paint);
				y += 30;

				for (int i = 0; i < loads.size(); ++i) {
					x = 10;
					if (SharedPrefsUtils.DeliverySettings.isProductTypeFuelByTanks()) {
						tankNumber = loads.get(i).getTankId();

						myCanvas.drawText(tankNumber, x, y, paint);

					}
					String productId = loads.get(i).getProductId();
					String productName = SolvaViaApp.pricingDbConn
							.getSDProductName(productId);
					// Names over 15 characters are cut by substring(0, 16), so the longest one
					// drawn has 16 characters.
					if (productName.length() > 15)
						myCanvas.drawText(productName.substring(0, 16), x += 25,
								y, paint);
					else
						myCanvas.drawText(productName, x += 25, y, paint);

					// Takes the part after the first space of the stored date-time, which is drawn
					// in the Time column; a value without a space throws and ends the method with
					// false.
					myCanvas.drawText(loads.get(i).getDateTime().split(" ")[1],
							x += 200, y, paint);
					// Only an action type of exactly "reload" is marked R; every other action type
					// is shown as A.
					if (loads.get(i).getActionType().equals("reload"))
						myCanvas.drawText("R", x += 100, y, paint);
					else
						myCanvas.drawText("A", x += 100, y, paint);
					// Source
					String source = loads.get(i).getSourceType();
					// Depot and truck sources are resolved to names through the pricing database
					// and cut to 11 characters. Other sources are matched against the localized
					// Other string, not a fixed literal, and anything else shows the
					// not-applicable abbreviation.
					if (source.equals("depot")) {
						String depotId = loads.get(i).getSourceDepot();
						String depotName = SolvaViaApp.pricingDbConn
								.getDepotName(depotId);
						if (depotName.length() > 10)
							myCanvas.drawText(depotName.substring(0, 11), x += 60,
									y, paint);
						else
							myCanvas.drawText(depotName, x += 60, y, paint);
					} else if (source.equals("truck")) {
						String truckId = loads.get(i).getSourceTruck();
						String truckName = SolvaViaApp.pricingDbConn
								.getTruckName(truckId);
						if (truckName.length() > 10)
							myCanvas.drawText(truckName.substring(0, 11), x += 60,
									y, paint);
						else
							myCanvas.drawText(truckName, x += 60, y, paint);
					} else if (source.equals(mActivity.getResources().getString(
							R.string.Other))) {
						String otherId = loads.get(i).getSourceOther();
						myCanvas.drawText(otherId, x += 60, y, paint);
					} else {
						myCanvas.drawText(
								mActivity.getResources().getString(
										R.string.Not_Applicable_abbr), x += 60, y,
								paint);
					}
					// Propane loadings are shown as before/after percentages with a % sign; other
					// product types show raw quantities.
					if (!SharedPrefsUtils.DeliverySettings.isProductTypePropane()) {
						beginQty = loads.get(i).getBeforeActionQty();
						myCanvas.drawText(beginQty, x += 160, y, paint);
						endQty = loads.get(i).getAfterActionQty();
						myCanvas.drawText(endQty, x += 115, y, paint);

					} else { 
						beginQty = loads.get(i).getBeforeActionPerc();
						myCanvas.drawText(beginQty + "%", x += 160, y,
								paint);
						endQty = loads.get(i).getAfterActionPerc();
						myCanvas.drawText(endQty + "%", x += 115, y, paint);
					}
					String changeQty = loads.get(i).getChangeQty();
					myCanvas.drawText(changeQty, x += 105, y, paint);
					String memoStr = loads.get(i).getMemo();
					if (memoStr.length() != 0) {
						memoStr = mActivity.getResources().getString(R.string.Memo)
								+ ": " + memoStr;
						x = 50;
						y += 25;
						myCanvas.drawText(memoStr, x, y, paint);
						x = 10;
						y += 10;
						myCanvas.drawLine(x, y, x + 840, y, paint);
					}

					else {
						x = 10;
						y += 10;
						myCanvas.drawLine(x, y, x + 840, y, paint);
					}
					y += 30;

				}

				x = 10;

				y += 10;
				myCanvas.drawLine(x, y, x + 890, y, paint);
				success = true;
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
			success = false;
		}
		return success;
	}

	/**
	 * Draws a header and two lines per delivery ticket: the first has account, time, quantity,
	 * amount and tank or payment, the second has customer, location and leak-test result. Returns
	 * false when there are no tickets or drawing throws.
	 */
	protected boolean drawDeliveryDetailsGrid(Canvas myCanvas, ArrayList<DeliveryTripTicket> tickets) {
		try {

			if (tickets.size() > 0) {

				paint.setTextSize(30);

				// Starts from the x the previous grid left, normally 10, so the title lands at 15
				// and the headings at 35, 220, 395, 545 and 695.
				myCanvas.drawText(
						mActivity.getResources().getString(
								R.string.Delivery_Details_colon), x += 5, y += 40,
						paint);

				paint.setTextSize(25);

				myCanvas.drawText(
						mActivity.getResources().getString(R.string.Account_No),
						x += 20, y += 35, paint);
				myCanvas.drawText(
						mActivity.getResources().getString(R.string.Time), x += 185, y,
						paint);
				myCanvas.drawText(
						mCtx.getResources().getString(R.string.Units), x += 175, y,
						paint);
				myCanvas.drawText(
						mActivity.getResources().getString(R.string.Amount),
						x += 150, y, paint);

				// The last column shows the tank used with fuel-by-tanks, otherwise the payment
				// amount; the row value below follows the same choice.
				if (SharedPrefsUtils.DeliverySettings.isProductTypeFuelByTanks())
					myCanvas.drawText("Tank Used", x += 150, y, paint);
				else
					myCanvas.drawText(
							mActivity.getResources().getString(R.string.Payment),
							x += 150, y, paint);

				x = 10;

				y += 10;
				myCanvas.drawLine(x, y, x + 890, y, paint);

				paint.setTextSize(25);
				// Each ticket advances y by 35 + 35 + 10 = 80 pixels, which stays within the 100
				// pixels per ticket that createTripReport reserves.
				for (int i = 0; i < tickets.size(); ++i) {
					String acctId;
					String location;
					String totalAmt;
					String paymentTankStr;
					String leakTest;

					// Splits an account id of the form account_location so the location can be
					// shown on the customer line instead of the account column.
					String[] acctDetails = formatAccountLocationStr(
							mActivity, tickets.get(i).getAccountId());

					acctId = acctDetails[0];
					location = acctDetails[1];

					myCanvas.drawText(acctId, x += 30, y += 35, paint);

					myCanvas.drawText(tickets.get(i).getStartDeliveryTime(),
							x += 185, y, paint);
					// Delivered Qty
					String delQty = tickets.get(i).getDeliveredQty();
					// Pump-out tickets are flagged in the quantity column. For example, a
					// delivered quantity of 150 is shown as *PO-150.
					if (tickets.get(i).getActionTypeId() == ActionTypeUtil
							.getActionTypeId(ActionTypeUtil.TYPE.PUMP_OUT))
						delQty = "*PO-" + delQty;
					myCanvas.drawText(delQty, x += 175, y, paint);
					if (!tickets.get(i).getDeliveredAmt().isEmpty())
						totalAmt = utils.formatCurrencyString(tickets.get(i)
								.getDeliveredAmt());
					else
						totalAmt = "-";
					myCanvas.drawText(totalAmt, x += 150, y, paint);

					paymentTankStr = "";
					if (SharedPrefsUtils.DeliverySettings.isProductTypeFuelByTanks()) {
						if (!utils.isStringEmpty(tickets.get(i).getTankIdUsed()))
							paymentTankStr = String.valueOf(tickets.get(i)
									.getTankIdUsed());
					} else {
						if (!tickets.get(i).getPaymentAmt().isEmpty())
							paymentTankStr = utils.formatCurrencyString(tickets
									.get(i).getPaymentAmt());
						else
							paymentTankStr = "-";
					}
					myCanvas.drawText(paymentTankStr, x += 150, y, paint);

					leakTest = "";
					// The leak-test text is appended to the customer line only when the ticket has
					// a value, padded with spaces to separate it from the name.
					if (!tickets.get(i).getIsLeakTestSuccess().isEmpty())
						leakTest = "        LT Suc.: "
								+ tickets.get(i).getIsLeakTestSuccess();

					x = 10;
					String custName = tickets.get(i).getCustName();

					myCanvas.drawText(custName + location + leakTest, x += 20,
							y += 35, paint);

					x = 10;
					y += 10;
					myCanvas.drawLine(x, y, x + 890, y, paint);

				}

				return true;
			}
		} catch (Exception e) {
			Log.e("DDPro", "Error,", e);
		}
		return false;
	}

	/**
	 * Returns {account, location suffix}. For example, "1234_7" gives "1234" and a suffix of three
	 * spaces, the Location_colon string, a space and "7". An id without an underscore and longer
	 * than 12 characters is cut to its first 11. Parts after the second underscore are dropped.
	 */
	public static String[] formatAccountLocationStr(Activity pActivity,
			String accountId) {
		String acctId = accountId;
		String location = "";
		try {

			// For "1234_" the split yields one item, so items[0] sets the account before items[1]
			// throws. The catch then returns "1234" with an empty location. A null id returns null
			// with an empty location.
			if (accountId.contains("_")) {

				String[] items = accountId.split("_");

				acctId = items[0];
				location = "   "
						+ pActivity.getResources().getString(R.string.Location_colon)
						+ " " + items[1];

			} else if (acctId.length() > 12) {
				acctId = acctId.substring(0, 11);
				location = "";
			}

		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
		return new String[] { acctId, location };
	}

	/**
	 * Compresses the bitmap to JPEG at quality 50, Base64-encodes it into the document with its
	 * size and archive path, and queues it through ServerComAPI. It returns that call's result, or
	 * false if anything throws.
	 */
	public static boolean generateBlob(Bitmap pBitmap, Document document) {
		boolean rtnFlag = false;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			pBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);

			byte[] bdata = Base64.encode(baos.toByteArray(), Base64.DEFAULT);
			String dobBlob = new String(bdata);

			String filePath = utils.getArchivePath("");
			document.setDocBlob(dobBlob);
			// Blob size is the length of the Base64 text, not the number of image bytes.
			document.setBlobSize(dobBlob.length());
			document.setFileType("gif");
			document.setFilePath(filePath);

			ServerComAPI serverComm = new ServerComAPI(mCtx);

			rtnFlag = serverComm.insertPrintDocumentRequest(document);

		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
		return rtnFlag;
	}
	
	/**
	 * Shows a progress dialog, builds, uploads and prints the report off the main thread, then
	 * reports the result to mHandler and closes the dialog.
	 */
	class PrintBulkTripReportAsyncTask extends AsyncTask<Boolean, String, Boolean> {

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			Log.d("DDPro", "PrintBulkTripReportAsyncTask-onPreExecute()");
			super.onPreExecute();
			progressDialog = ProgressDialog.show(mActivity,
					mActivity.getResources().getString(R.string.Printing),
					mActivity.getResources().getString(R.string.Printing_Bulk_Report_Document_Please_wait), false,
					true);
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {

			boolean result = false;
			try {
				// A background thread has no Looper by default; one is prepared here for code run
				// during the report that may need one, and it is quit in the finally block.
				if (Looper.myLooper() == null)
					Looper.prepare();
				// Passed unchanged to both printer paths as the print type for this report.
				String printType = "SHIFT_TYPE_END";
				Bitmap bitmap = createTripReport();

				Document document = new Document();
				document.setDocType(DocumentTypeUtil.DocumentType.BulkTripReport);

				result = generateBlob(bitmap, document);

				// Printing happens only after the upload request succeeds. When report printing is
				// disabled the result stays true and the user is only told the report was saved.
				if (result) {

					if (SharedPrefsUtils.AdditionalSettings.isDisableTripReportPrintingChecked()) {
						utils.showToastOnMainUIThread(mActivity, mActivity
								.getResources()
								.getString(
										R.string.End_trip_report_printing_disabled_Has_been_saved));
					}

					else {
						// Zebra printers go through DocumentPrintMethod with the bulk trip
						// template; every other printer type prints the bitmap directly.
						switch (PrinterTypeUtil.getPrinterType(SharedPrefsUtils.PrinterSettings
								.getPrinterTypeId())) {
							case ZEBRA:
								DocumentPrintMethod documentPrintMethod = new DocumentPrintMethod(
										mActivity);
								documentPrintMethod.selectShiftReportPrintMethod(
										PrinterTemplateUtil.PRINT_TYPE.BULK_TRIP, bitmap, printType,
										false);
								break;

							default:
								PrinterDocumentUtil printerDocumentUtil = new PrinterDocumentUtil(
										mActivity);
								printerDocumentUtil.printDocumentBitmap(bitmap,
										printType);
								break;
						}
					}
				} else
					utils.showToastOnMainUIThread(
							mActivity,
							mActivity
									.getResources()
									.getString(
											R.string.Failed_to_generate_insert_doc_blob));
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
		protected void onProgressUpdate(String... values) {
			if (values.length > 0)
				Toast.makeText(mCtx, values[0].toString(), Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				// The message carries the same Boolean returned by doInBackground; it is sent
				// before the dialog is dismissed.
				Message msg = new Message();
				msg.obj = result;
				if (mHandler != null)
					mHandler.sendMessage(msg);
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
			} catch (Exception e) {
				Log.e("DDPro", e.getMessage(), e);
			}

		}
	}
}
