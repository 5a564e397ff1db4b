/*
 * Builds a printable image of one delivery document, shows it on screen, then saves, queues and
 * prints that image. onCreate reads a PrintCommonObj from the intent and picks a portrait or
 * landscape layout. It then fills the shared header views, loads header, footer, meter-stamp and
 * signature images, and attaches a detail fragment chosen by the document type id. Calling
 * printConfirm starts PrintAsyncTask, which snapshots the laid-out views into bitmaps and writes
 * them as PNG files. Unless a setting or flag skips it, the task also prints, then returns a
 * result and finishes the activity. The fields isFirstPrint, isSave, isDoNotPrint and
 * isDocInsertSuccess carry state from setup and saving into the task.
 */
package solvavia.vertrax.com.solvavia.print;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.BaseActionBarActivity;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.print.fragments.PrintCylinderExchangeFragment;
import solvavia.vertrax.com.solvavia.print.fragments.PrintInvoiceFragment;
import solvavia.vertrax.com.solvavia.print.fragments.PrintLeakTestFragment;
import solvavia.vertrax.com.solvavia.print.fragments.PrintMeterReadingFragment;
import solvavia.vertrax.com.solvavia.print.fragments.PrintPumpOutFragment;
import solvavia.vertrax.com.solvavia.print.fragments.PrintReceiptFragment;
import solvavia.vertrax.com.solvavia.print.model.PrintCommonObj;
import solvavia.vertrax.com.solvavia.print.util.PrinterDocumentUtil;
import solvavia.vertrax.com.solvavia.service.model.Document;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.type.DeliveryTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.DocumentTypeUtil.DocumentType;
import solvavia.vertrax.com.solvavia.utility.type.PrintCommonDocTypeUtil;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PrintCommonActivity extends BaseActionBarActivity {

	/**
	 * Suffix added to every image file name built here, e.g. "PumpOut-" + orderId + ".png".
	 */
	public static final String FILE_EXT = ".png";

    public static final String PRT_INVOICE_NAME = "Invoice";

	public static final String PRT_CONSOL_INVOICE_NAME = "ConsolInvoice";

	public static final String PRT_LEAKTEST_NAME = "Leaktest";

	public static final String PRT_RECEIPT_NAME = "PaymentReceipt";

	public static final String PRT_METER_READ_NAME = "MeterReading";

	public static final String PRT_CYL_EX_NAME = "CylinderExchange";

	public static final String PRT_PUMP_OUT_NAME = "PumpOut";
	
	/**
	 * Default substring matched against file paths in the image directory when the PrintCommonObj
	 * gives no header image name of its own.
	 */
	public static final String PRT_HEADER_IMG = "header_image";

	/**
	 * Default footer substring, replaced in onCreate by the object's footer image name when that
	 * is non-empty.
	 */
	public static final String PRT_FOOTER_IMG = "footer_image";

	/**
	 * Base name of the stamp PNG written by createMeterHeaderImage and later picked out of the
	 * image directory by loadInvoiceImages.
	 */
	public static final String PRT_STAMP_IMG = "header_stamp";

	public static final String PRT_LANG_FRENCH = "fr";


	/**
	 * Order id taken from the PrintCommonObj; every saved file name, the archive path and the
	 * signature lookup are keyed by it.
	 */
	String mOrderId = "";

	String mAccountId = "";

	PrintCommonObj printCommonObj;

	/**
	 * True only when the object's first-print value is exactly "1". It drives the skip-printing
	 * rules and meter-stamp sizing, and it is passed back in the result intent.
	 */
	boolean isFirstPrint = false;

	/**
	 * Read from the "noprint" intent extra, default false; when true the task renders and saves
	 * but shows a toast instead of printing.
	 */
	boolean isDoNotPrint = false;

	/**
	 * Read from the "save" intent extra, default true; when true the second render also queues a
	 * document request to the server.
	 */
	boolean isSave = true;

	public static final String PRT_DO_NOT_PRT = "noprint";

	public static final String PRT_IS_SAVE = "save";

	/**
	 * Set only by saveImage when it is called with isSave true; PrintAsyncTask reads it to choose
	 * between RESULT_OK and RESULT_CANCELED.
	 */
	boolean isDocInsertSuccess = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			Intent intent = getIntent();
			// If the "PCB" extra is missing, this is null, the next getter throws, and the catch
			// at the end of onCreate logs it, leaving the screen unfilled.
			this.printCommonObj = intent.getParcelableExtra("PCB");
			this.mOrderId = this.printCommonObj.getOrderId();
			this.mAccountId = this.printCommonObj.getAccountId();

			// Compared as a string, so any value other than "1" leaves isFirstPrint false.
			if (this.printCommonObj.getIsFirstPrint().equals("1")) {
				this.isFirstPrint = true;
			}

			getIntentExtras(intent);

			// The layout must be inflated before any findViewById below. The landscape v2 layout
			// is used only for document type "1" with the matching setting on; every other
			// non-portrait type gets landscape v1.
			if (PrintCommonPortraitActivity.isPortraitDocumentType(this.printCommonObj)) {
				inflateChildActivity(this, R.layout.activity_print_common_portrait);
			} else {
				if (SharedPrefsUtils.InvoiceSettings.isSetLandscapeV2InvoiceChecked() && printCommonObj.getDocumentTypeId().equals("1")) {
					inflateChildActivity(this, R.layout.activity_print_common_landscape_v2);
				} else {
					inflateChildActivity(this, R.layout.activity_print_common_landscape_v1);
				}
			}

			((TextView) findViewById(R.id.txt_print_account_num)).setText(this.printCommonObj.getAccountId());

			((TextView) findViewById(R.id.txt_print_cust_name)).setText(this.printCommonObj.getCustFullName());

			((TextView) findViewById(R.id.txt_print_address)).setText(this.printCommonObj.getCustStreetAddress());
			
			// The second address row is made visible only when there is text; otherwise it keeps
			// whatever visibility the layout gives it.
			if (!this.printCommonObj.getCustStreetAddress2().isEmpty()) {
				((TableRow) findViewById(R.id.tblrw_print_address2)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.txt_print_address2)).setText(this.printCommonObj.getCustStreetAddress2());
			}

			((TextView) findViewById(R.id.txt_print_city_st_zip)).setText(this.printCommonObj.getCustStateCityZip());
			
			((TextView) findViewById(R.id.txt_print_tank_serial_num)).setText(this.printCommonObj.getTankSerialNumber());
			
			((TextView) findViewById(R.id.txt_print_phone_num)).setText(this.printCommonObj.getCustPhoneNum());
			
			((TextView) findViewById(R.id.txt_print_date)).setText(this.printCommonObj.getActionDate());
			
			((TextView) findViewById(R.id.txt_print_driver_name)).setText(this.printCommonObj.getDriverName());


			// Set meter sale text only when a meter sale number is present
			if (!this.printCommonObj.getMeterSaleNum().isEmpty()) {
				((TableRow) findViewById(R.id.tblrow_print_meter_sale)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.txt_print_meter_sale_num)).setText(this.printCommonObj.getMeterSaleNum());
				if (!printCommonObj.getMeterSaleNumLabel().isEmpty()) {
					((TextView) findViewById(R.id.txt_print_meter_sale_num_label)).setText(this.printCommonObj.getMeterSaleNumLabel());
				}
			}

			((TextView) findViewById(R.id.txt_print_invoice_num)).setText(this.printCommonObj.getInvoiceNumber());
			
			((TextView) findViewById(R.id.txt_print_truck_name)).setText(this.printCommonObj.getTruckName());
			
			((TextView) findViewById(R.id.txt_print_start_time)).setText(this.printCommonObj.getStartActionTime());
			
			((TextView) findViewById(R.id.txt_print_end_time)).setText(this.printCommonObj.getEndActionTime());
			
			((TextView) findViewById(R.id.txt_print_start_tank_perc)).setText(this.printCommonObj.getStartTankPerc());
			
			((TextView) findViewById(R.id.txt_print_end_tank_perc)).setText(this.printCommonObj.getEndTankPerc());
			
			((TextView) findViewById(R.id.txt_print_start_totalizer)).setText(this.printCommonObj.getStartTotalizer());
			
			((TextView) findViewById(R.id.txt_print_end_totalizer)).setText(this.printCommonObj.getEndTotalizer());

			// The default names are overridden by non-empty names from the object; both are used
			// as substrings when scanning the image directory.
			String headerImgName = PRT_HEADER_IMG;

			String footerImgName = PRT_FOOTER_IMG;
			
			if(!this.printCommonObj.getHeaderImageName().isEmpty()) {
				headerImgName = this.printCommonObj.getHeaderImageName();
			}
			
			if(!this.printCommonObj.getFooterImageName().isEmpty()) {
				footerImgName = this.printCommonObj.getFooterImageName();
			}

			// Images, then formatting, then the per-type fragment. The per-type step runs last, so
			// its visibility and label changes win over those made in loadDocumentFormatting.
			loadInvoiceImages(headerImgName,footerImgName);

			loadDocumentFormatting();

			loadDocumentPrintView(savedInstanceState);
		} catch (Exception e) {
			// Any failure during setup is logged only, and the activity stays open with whatever
			// views were filled before the exception.
			Log.e("DDPro", e.getMessage(), e);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Starts the background render/save/print; the task's onPostExecute sets the result and
	 * finishes this activity.
	 */
	public void printConfirm() {
			new PrintAsyncTask().execute();
	}
	
	private void getIntentExtras(Intent intent) {
		try {
			// Both extras are read with defaults, so a caller that sends neither gets printing on
			// and saving on.
			this.isDoNotPrint = intent.getBooleanExtra(PRT_DO_NOT_PRT, false);
			this.isSave = intent.getBooleanExtra(PRT_IS_SAVE, true);
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}
	
	private void loadDocumentFormatting() {

		try {

			// The common message view is shown only for a non-empty message.
			if (!this.printCommonObj.getCommonTxtMessage().isEmpty()) {
				((TextView) findViewById(R.id.txt_print_common_print)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.txt_print_common_print)).setText(this.printCommonObj.getCommonTxtMessage());
			}
			
			// A non-empty mail-to name swaps the signature block for the mailing-address block.
			// The address2, city/state/zip and extra lines are filled from the same object.
			if (!this.printCommonObj.getMailToName().isEmpty()) {
				((LinearLayout) findViewById(R.id.linlay_signature)).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.linlay_mailing_details)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.txt_mailing_attn)).setText(this.printCommonObj.getMailToName());
				((TextView) findViewById(R.id.txt_mailing_address)).setText(this.printCommonObj.getMailToAddress());
				if (!printCommonObj.getMailToAddress2().isEmpty()) {
					((TextView) findViewById(R.id.txt_mailing_address2)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.txt_mailing_address2)).setText(printCommonObj.getMailToAddress2());
				}
				((TextView) findViewById(R.id.txt_mailing_cityStateZip)).setText(printCommonObj.getMailToCityStateZip());
				((TextView) findViewById(R.id.txt_mailing_extra)).setText(printCommonObj.getMailToExtra());
			}
			
			// The phone and tank-serial rows are removed with GONE, so they take no space when
			// their values are empty.
			if (printCommonObj.getCustPhoneNum().isEmpty()) {
				findViewById(R.id.tblrw_print_phone_num).setVisibility(View.GONE);
			}
			
			if (printCommonObj.getTankSerialNumber().isEmpty()) {
				findViewById(R.id.tblrw_print_tank_serial).setVisibility(View.GONE);
			}
			
			if (!this.printCommonObj.getDocumentTypeHeaderLabel().isEmpty()) {
				((TextView) findViewById(R.id.txt_print_invoice_type_header)).setText(this.printCommonObj.getDocumentTypeHeaderLabel());
			}
			
			// Hide all invoice header
			if (SharedPrefsUtils.InvoiceSettings.isHideInvoiceHeaderChecked()) {
				((LinearLayout) findViewById(R.id.linlay_print_invoice_line1)).setVisibility(View.GONE);
				((TextView) findViewById(R.id.txt_print_invoice_type_header)).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.linlay_print_invoice_line2)).setVisibility(View.GONE);

				// With the header text removed, the header image is stretched to full width and
				// bottom-aligned so it fills the header area alone.
				ImageView headerImage = (ImageView) findViewById(R.id.img_print_header);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.BOTTOM;
				headerImage.setLayoutParams(params);
				headerImage.setScaleType(ImageView.ScaleType.FIT_XY);
			}

			if (!this.printCommonObj.getDetailsLabel().isEmpty()) {
				((TextView) findViewById(R.id.txt_print_details_label)).setText(this.printCommonObj.getDetailsLabel());
			}

			// The tank-percent row is shown only for propane and only when at least one of the
			// start or end percentages is present.
			if (!SharedPrefsUtils.DeliverySettings.isProductTypePropane() || (this.printCommonObj.getStartTankPerc().isEmpty() && this.printCommonObj.getEndTankPerc().isEmpty())) {
				((TableRow) findViewById(R.id.tblrw_print_tank_perc)).setVisibility(View.GONE);
			}
			
			// The totalizer row is hidden when both values are empty or both parse to zero or
			// less. For example, "0" and "0.0" hide it, while "0" and "12.5" keep it.
			if ((this.printCommonObj.getStartTotalizer().isEmpty() && this.printCommonObj.getEndTotalizer().isEmpty())
					|| (utils.parseDouble(this.printCommonObj.getStartTotalizer()) <= 0 && utils.parseDouble(this.printCommonObj.getEndTotalizer()) <= 0)) {
				((TableRow) findViewById(R.id.tblrw_print_totalizer)).setVisibility(View.GONE);
			}
			
			if (!this.printCommonObj.getTruckNameLabel().isEmpty()) {
				((TextView) findViewById(R.id.txt_print_truck_name_label)).setText(this.printCommonObj.getTruckNameLabel());
			}
			
			// The misc row appears if either misc value is present, and each of its two text views
			// is shown only for its own non-empty value.
			if (!this.printCommonObj.getAccountMiscInfo1().isEmpty() || !this.printCommonObj.getAccountMiscInfo2().isEmpty()) {
				((TableRow) findViewById(R.id.tblrw_print_account_info_misc)).setVisibility(View.VISIBLE);
				if (!this.printCommonObj.getAccountMiscInfo1().isEmpty()) {
					((TextView) findViewById(R.id.txt_print_account_info_misc1)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.txt_print_account_info_misc1)).setText(this.printCommonObj.getAccountMiscInfo1());
				}
				if (!this.printCommonObj.getAccountMiscInfo2().isEmpty()) {
					((TextView) findViewById(R.id.txt_print_account_info_misc2)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.txt_print_account_info_misc2)).setText(this.printCommonObj.getAccountMiscInfo2());
				}
			}
			
			if (!this.printCommonObj.getMailingLabel1().isEmpty()) {
				((TextView) findViewById(R.id.txt_mailing_hdr)).setText(this.printCommonObj.getMailingLabel1());
			}
			
			if (!this.printCommonObj.getMailingLabel2().isEmpty()) {
				((TextView) findViewById(R.id.txt_mailing_business_name)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.txt_mailing_business_name)).setText(this.printCommonObj.getMailingLabel2());
			}
			
			// The first delivery-details misc pair is filled only when both its label and its
			// value are non-empty.
			if (!this.printCommonObj.getDeliveryDetailsMiscLabel1().isEmpty() && !this.printCommonObj.getDeliveryDetailsMiscValue1().isEmpty()) {
				((TextView) findViewById(R.id.txt_print_details_misc_label1)).setText(this.printCommonObj.getDeliveryDetailsMiscLabel1());
				((TextView) findViewById(R.id.txt_print_details_misc_val1)).setText(this.printCommonObj.getDeliveryDetailsMiscValue1());
			}

		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}
	
	private void loadDocumentPrintView(Bundle savedInstanceState) {
		try {
			// The document type id is a string; "1" and "7" share the invoice fragment, and
			// unknown ids attach no fragment.
			switch (this.printCommonObj.getDocumentTypeId()) {
			case "1": case "7":
				// load invoice fragment view
				initializeAndLoadFragmentContainer(savedInstanceState, R.id.fragment_container_details,
						new PrintInvoiceFragment());
				break;
			// INVISIBLE here, unlike the GONE used during formatting, keeps the row's space in the
			// layout.
			case "2":
				((TableRow) findViewById(R.id.tblrw_print_tank_perc)).setVisibility(View.INVISIBLE);
				((TableRow) findViewById(R.id.tblrw_print_totalizer)).setVisibility(View.INVISIBLE);
				// load leak test fragment view
				initializeAndLoadFragmentContainer(savedInstanceState, R.id.fragment_container_details,
						new PrintLeakTestFragment());
				break;
			case "3":
				// Types "3" and "4" show only the time part of start and end values that contain a
				// date.
				formatActionStartEndTime();
				((TableRow) findViewById(R.id.tblrw_print_tank_perc)).setVisibility(View.INVISIBLE);
				((TableRow) findViewById(R.id.tblrw_print_totalizer)).setVisibility(View.INVISIBLE);
				
				initializeAndLoadFragmentContainer(savedInstanceState, R.id.fragment_container_details,
						new PrintReceiptFragment());
				
				break;
			case "4":
				formatActionStartEndTime();
				((TableRow) findViewById(R.id.tblrw_print_tank_perc)).setVisibility(View.INVISIBLE);
				((TableRow) findViewById(R.id.tblrw_print_totalizer)).setVisibility(View.INVISIBLE);
				((TextView) findViewById(R.id.txt_print_tank_serial_label)).setText(getResources().getString(R.string.Meter_Number_colon));
				// load meter reading fragment view
				initializeAndLoadFragmentContainer(savedInstanceState, R.id.fragment_container_details,
						new PrintMeterReadingFragment());
				break;
			case "5":
				((TableRow) findViewById(R.id.tblrw_print_tank_perc)).setVisibility(View.INVISIBLE);
				((TableRow) findViewById(R.id.tblrw_print_totalizer)).setVisibility(View.INVISIBLE);
				
				((TextView) findViewById(R.id.txt_print_invoice_type_header)).setText(getResources().getString(R.string.Ticket));
				
				((TextView) findViewById(R.id.txt_print_invoice_num_label)).setText(getResources().getString(R.string.Ticket_num_colon));
				initializeAndLoadFragmentContainer(savedInstanceState, R.id.fragment_container_details,
						new PrintCylinderExchangeFragment());
				break;
			// Pump-out keeps the tank-percent row as formatting left it and hides only the
			// totalizer.
			case "6":
				((TableRow) findViewById(R.id.tblrw_print_totalizer)).setVisibility(View.INVISIBLE);
				
				((TextView) findViewById(R.id.txt_print_invoice_type_header)).setText(getResources().getString(R.string.Ticket));
				
				initializeAndLoadFragmentContainer(savedInstanceState, R.id.fragment_container_details,
						new PrintPumpOutFragment());
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}

	/**
	 * Runs the slow render, file and print work off the UI thread. It returns true when no save
	 * was requested or the save request was accepted, and onPostExecute turns that into the
	 * activity result.
	 */
	class PrintAsyncTask extends AsyncTask<String, String, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {

			boolean rtnFlag = false;
			Bitmap invoicePrintBmp = null;
			Bitmap invoiceSaveBmp = null;
			boolean isPrintMeterStampSize;

			try {
				// Gives this worker thread a Looper if it has none; the finally block quits it.
				if (Looper.myLooper() == null){
					Looper.prepare();
				}

				// Two second delay before rendering the bitmaps
				Thread.sleep(2000);

				isPrintMeterStampSize = false;
				
				// On the first print of an invoice with meter support on, blaster mode prints the
				// no-header view. Otherwise the header view is printed with isPrintMeterStampSize
				// set for the printer utility.
				if (isFirstPrint && SharedPrefsUtils.MeterSettings.isMeterEnabledChecked() && printCommonObj.getDocumentTypeId().equals("1")) { 
					if (SharedPrefsUtils.MeterSettings.isBlasterModeChecked()) {
						invoicePrintBmp = createBitMap(false, false);
					} else {
						invoicePrintBmp = createBitMap(false, true);
						isPrintMeterStampSize = true;
					}
				} else {
					invoicePrintBmp = createBitMap(false, true);
				}
				
				// Both renders go through saveImage and write the same file paths, so the files
				// left on disk come from this second, header-included render. Only this render can
				// queue a document request, and only when isSave is true.
				invoiceSaveBmp = createBitMap(isSave, true);
					
				// A null bitmap from either render (empty drawing cache or an exception) skips
				// printing and shows a failure toast.
				if (invoicePrintBmp != null && invoiceSaveBmp != null) {
					
					// Printing
						if (isDoNotPrint) {
							utils.showToastOnMainUIThread(PrintCommonActivity.this, PrintCommonActivity.this.getResources().getString(R.string.Document_need_not_be_printed));
						} 
						else if (isFirstPrint && printCommonObj.getDocumentTypeId().equals("4")) {
							utils.showToastOnMainUIThread(PrintCommonActivity.this, PrintCommonActivity.this.getResources().getString(R.string.Printing_Meter_Reading_receipt_not_required));
						}
						else if (isFirstPrint && printCommonObj.getDocumentTypeId().equals("1")
								&& ((SharedPrefsUtils.InvoiceSettings.isDoNotPrintNoDeliveryChecked() && DeliveryTypeUtil.isNoDeliveryType(printCommonObj.getDeliveryTypeId())) || SharedPrefsUtils.InvoiceSettings.isDoNotPrintFirstInvoiceChecked())) 
						{
								utils.showToastOnMainUIThread(PrintCommonActivity.this, PrintCommonActivity.this.getResources().getString(R.string.Do_not_print_setting_is_checked));
						} else if (SharedPrefsUtils.InvoiceSettings.isUseTemplatePrintingChecked() && (printCommonObj.getDocumentTypeId().equals("1") 
								|| printCommonObj.getDocumentTypeId().equals("3") 
								|| printCommonObj.getDocumentTypeId().equals("7"))) {
							Log.i("DDPro",
									"PrintCommonActivity.PrintAsyncTask.doInBackground() - Template printing enabled do not print bitmap");
						}
						else {
							// Only reached when no skip rule matched; the document type id is
							// mapped to a printer document name.
							PrinterDocumentUtil printerDocumentUtil = new PrinterDocumentUtil(PrintCommonActivity.this);
							printerDocumentUtil.printInvoiceDocumentBitmap(invoicePrintBmp, isPrintMeterStampSize,
									PrintCommonDocTypeUtil.getPrintDocumentTypeName(printCommonObj.getDocumentTypeId()));
						}
				} else {
					utils.showToastOnMainUIThread(PrintCommonActivity.this,
							"Failed to render document bitmap! Call support for assistance.");
				}

				// One second delay when the saved document was not inserted
				if (!isSave || (isSave && isDocInsertSuccess)) {
					// Printing outcome does not affect the result. For example, isSave true with a
					// failed insert gives false and so RESULT_CANCELED, even if the bitmap
					// printed.
					rtnFlag = true;
				} else {
					Thread.sleep(1000);
				}

			} catch (Exception e) {
				Log.e("DDPro", e.getMessage(), e);
				// Any exception leaves rtnFlag false and shows the message centered in a toast.
				utils.showToastOnMainUIThread(PrintCommonActivity.this, "Print Error: " + e.getMessage(), Gravity.CENTER);
			} 
			finally {
				try {
					Looper.myLooper().quit();
				} catch (Exception e) {
					Log.e("DDPro", e.getMessage(), e);
				}
			}

			return rtnFlag;
		}

		/**
		 * Runs on the UI thread and always finishes the activity. "result" is always 1, and only
		 * the result code tells success from failure.
		 */
		@Override
		protected void onPostExecute(Boolean isSuccess) {
			super.onPostExecute(isSuccess);
			
			Intent returnIntent = new Intent();

			returnIntent.putExtra("result",1);
			returnIntent.putExtra("isFirstPrint",isFirstPrint);

			if (isSuccess) {
				setResult(Activity.RESULT_OK, returnIntent);
			} else {
				setResult(Activity.RESULT_CANCELED, returnIntent);
			}
			
			finish();
		}
	}
	
	public PrintCommonObj getPrintDocumentObj() {
		return this.printCommonObj;
	}

	/**
	 * Reads the drawing cache of the header or no-header container and scales it to a fixed size:
	 * 900x1550 for portrait, 1550x800 for landscape. It then saves the scaled copy and returns it,
	 * or returns null if the cache is empty or anything throws. The isSave parameter hides the
	 * field of the same name.
	 */
	private Bitmap createBitMap(boolean isSave, boolean isCreateWithHeader) {
		Bitmap cacheBmp = null;
		View v = null;
		try {
			if (isCreateWithHeader) {
				v = this.findViewById(R.id.linlay_print_header_invoice);
			} else {
				v = this.findViewById(R.id.linlay_print_no_header_invoice);
			}
			// The cache is turned on only for this snapshot; the finally block turns it off and
			// destroys it, so the next call captures the views as they are then.
			v.setDrawingCacheEnabled(true);
			Bitmap mBitmap = v.getDrawingCache();
			if (mBitmap != null) {
				if (PrintCommonPortraitActivity.isPortraitDocumentType(this.printCommonObj)) {
					cacheBmp = Bitmap.createScaledBitmap(mBitmap, 900, 1550, true);
				} else {
					cacheBmp = Bitmap.createScaledBitmap(mBitmap, 1550, 800, true);
				}
				saveImage(cacheBmp, this.printCommonObj.getDocumentTypeId(), isSave);
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		} finally {
			if (v != null) {
				v.setDrawingCacheEnabled(false);
				v.destroyDrawingCache();
			}
		}

		return cacheBmp;
	}
	
	/**
	 * Writes the bitmap as PNG into the image directory and into the order's archive directory,
	 * with the name picked by type; e.g. type "5" and order "123" give "CylinderExchange-123.png"
	 * in both. An unknown type writes nothing and leaves the document type null.
	 */
	private void saveImage(Bitmap pBitMap, String documentTypeId, boolean isSave) {
		FileOutputStream out = null;
		FileOutputStream outArch = null;

		try {
			Log.i("DDPro", "PrintCommonActivity.saveImage - "+this.mOrderId);
						
			String archPath = utils.getArchivePath(this.mOrderId); 
			
			DocumentType type = null;
			
			switch (documentTypeId) {
				case "1": case "7": 
					String fileName = this.mOrderId;
					String docName = PRT_INVOICE_NAME;
					type = DocumentType.DeliveryInvoice;
					
					// Type "7" keeps the same order-id file name but switches to the consolidated
					// document name and type, e.g. "ConsolInvoice-123.png".
					if (documentTypeId.equals("7")) {
						type = DocumentType.ConsolInvoice;
						docName = PRT_CONSOL_INVOICE_NAME;
						fileName = this.mOrderId;
					}
				out = new FileOutputStream(createFilePathForInvoice(SolvaViaApp.VX_IMG_PATH, docName, fileName));
				pBitMap.compress(Bitmap.CompressFormat.PNG, 100, out);
				
				// Save a copy to image archive directory
				outArch = new FileOutputStream(createFilePathForInvoice(archPath, docName, fileName));
				pBitMap.compress(Bitmap.CompressFormat.PNG, 100, outArch);
				break;
			case "4":
				out = new FileOutputStream(SolvaViaApp.VX_IMG_PATH + "MeterReading-" + this.mOrderId + FILE_EXT);
				pBitMap.compress(Bitmap.CompressFormat.PNG, 100, out);

				outArch = new FileOutputStream(archPath + "MeterReading-" + this.mOrderId + FILE_EXT);
				pBitMap.compress(Bitmap.CompressFormat.PNG, 100, outArch);
				
				type = DocumentType.MeterRead;
				break;
			case "5":
				out = new FileOutputStream(SolvaViaApp.VX_IMG_PATH + "CylinderExchange-" + this.mOrderId + FILE_EXT);
				pBitMap.compress(Bitmap.CompressFormat.PNG, 100, out);

				outArch = new FileOutputStream(archPath + "CylinderExchange-" + this.mOrderId + FILE_EXT);
				pBitMap.compress(Bitmap.CompressFormat.PNG, 100, outArch);
				
				type = DocumentType.CylinderExchange;
				break;
			case "6":
				out = new FileOutputStream(SolvaViaApp.VX_IMG_PATH + "PumpOut-" + this.mOrderId + FILE_EXT);
				pBitMap.compress(Bitmap.CompressFormat.PNG, 100, out);

				outArch = new FileOutputStream(archPath + "PumpOut-" + this.mOrderId + FILE_EXT);
				pBitMap.compress(Bitmap.CompressFormat.PNG, 100, outArch);
				
				type = DocumentType.PumpOut;
				break;
			case "3":
				out = new FileOutputStream(SolvaViaApp.VX_IMG_PATH + "PaymentReceipt-" + this.mOrderId + FILE_EXT);
				pBitMap.compress(Bitmap.CompressFormat.PNG, 100, out);

				outArch = new FileOutputStream(archPath + "PaymentReceipt-" + this.mOrderId + FILE_EXT);
				pBitMap.compress(Bitmap.CompressFormat.PNG, 100, outArch);
				
				type = DocumentType.PaymentReceipt;
				break;
			case "2":
				out = new FileOutputStream(SolvaViaApp.VX_IMG_PATH + "Leaktest-" + this.mOrderId + FILE_EXT);
				pBitMap.compress(Bitmap.CompressFormat.PNG, 100, out);

				outArch = new FileOutputStream(archPath + "Leaktest-" + this.mOrderId + FILE_EXT);
				pBitMap.compress(Bitmap.CompressFormat.PNG, 100, outArch);
				
				type = DocumentType.LeakTest;
				break;
			default:
				break;
			}
			
			// Only a save render reaches this, and its result becomes the flag the task reads
			// after both renders.
			if (isSave) {
				// Store the document blob as a print document request
				this.isDocInsertSuccess = saveDocumentRequest(this.mOrderId, utils.createDocBlob(pBitMap,this.printCommonObj), type, archPath);
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		} finally {
			// Each stream is flushed and closed separately, so a failure on one still lets the
			// other close.
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					Log.e("DDPro", e.getMessage(), e);
				}
			}

			if (outArch != null) {
				try {
					outArch.flush();
					outArch.close();
				} catch (IOException e) {
					Log.e("DDPro", e.getMessage(), e);
				}
			}
		}
	}
	
	/**
	 * Draws the multi-line meter stamp text in black on a white bitmap and writes it as
	 * header_stamp.png. This happens only for type "1" with a non-blank stamp. Landscape uses
	 * 150x650 with the text turned by -89.6 degrees; portrait uses 400x140 and slightly larger
	 * text. Returns true once the PNG write finishes without throwing.
	 */
	public static boolean createMeterHeaderImage(PrintCommonObj printComObj) {
		boolean rtnFlag = false;
		
		try {
			if (!printComObj.getMeterStamp().trim().isEmpty() && printComObj.getDocumentTypeId().equals("1")) {
				int x = 0; int y = 0;
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.FILL);
				
				int w = 150;
				int h = 650;
				
				if (PrintCommonPortraitActivity.isPortraitDocumentType(printComObj)) {
					w = 400; h = 140;
				}
				
				Bitmap.Config conf = Bitmap.Config.ARGB_8888; 
				Bitmap bmp = Bitmap.createBitmap(w, h, conf);
				Canvas canvas = new Canvas(bmp);

				paint.setColor(Color.WHITE); // Set canvas background color
				canvas.drawPaint(paint);
	
				// For landscape the origin moves to (-280, 300) before the rotation, so the
				// rotated lines land inside the narrow, tall bitmap.
				if (!PrintCommonPortraitActivity.isPortraitDocumentType(printComObj)) {
					x = -280;
					y = 300;
				}
				
				paint.setColor(Color.BLACK);
				paint.setTextSize(18);
				
				if (PrintCommonPortraitActivity.isPortraitDocumentType(printComObj)) {
					paint.setTextSize(21);
				}
				
				String str2rotate = printComObj.getMeterStamp();
				// Each newline-separated part is drawn 17 units below the previous one. In
				// portrait the baselines are 17, 34 and so on; in landscape they start at 317 in
				// the translated, rotated frame.
				String[] temp = str2rotate.split("\n");
				Rect rect = new Rect();
				paint.getTextBounds(temp[0], 0, temp[0].length(), rect); // Measure text
				canvas.translate(x, y);
				paint.setStyle(Paint.Style.FILL);
				
				if (!PrintCommonPortraitActivity.isPortraitDocumentType(printComObj)) {
					canvas.rotate(-89.6f,0,1);
				}
				
				paint.setStyle(Paint.Style.FILL);
				
				for (int i = 0; i < temp.length; i++) {
					String s = temp[i];
					y = y + 17;
					canvas.drawText(s, x, y, paint);
				}

				FileOutputStream out;
				try {
					out = new FileOutputStream(SolvaViaApp.VX_IMG_PATH + PRT_STAMP_IMG + FILE_EXT);
					bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
					rtnFlag = true;
				} catch (Exception e) {
					Log.e("DDPro", e.getMessage(), e);
				}
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
		
		return rtnFlag;
	}
	
	/**
	 * See if there are any loading images to load from invoice formatting cache
	 * @param headerImg
	 * @param footerImg
	 */
	private void loadInvoiceImages(String headerImg, String footerImg) {
   	
		try {
        	// The stamp is written first so its file is already in the directory when the listing
        	// below runs.
        	boolean isStampCreated = createMeterHeaderImage(printCommonObj);
        	
        	Log.i("DDPro", "PrintCommonActivity.loadInvoiceImages()");
        	
        	InputStream inFileStream;
        	
        	ImageView headerImage = (ImageView) findViewById(R.id.img_print_header);
        	ImageView footerImage = (ImageView) findViewById(R.id.img_print_footer);
        	ImageView meterStampImage = (ImageView) findViewById(R.id.img_print_meter_stamp);
        	
        	// File path for invoice formatting
    		File imagesDir = new File(SolvaViaApp.VX_IMG_PATH);
    		
    		// Get list of images in directory
    		File[] imageList = imagesDir.listFiles();
    		
    		// Every file in the image directory is decoded. Header, footer and stamp are tested in
    		// that order by substring, so a path containing both names goes to the header view.
    		for (File imagePath : imageList) {
    			try {
    				inFileStream = imagePath.toURI().toURL().openStream();

    				Bitmap bitmap = BitmapFactory.decodeStream(inFileStream);
                    
                    // Header image
                    if (imagePath.toString().contains(headerImg)) {
                    	headerImage.setImageBitmap(bitmap);
                    } 
                    // Footer image
                    else if (imagePath.toString().contains(footerImg)) {
                    	footerImage.setImageBitmap(bitmap);
                    }
                    else if (isStampCreated && printCommonObj.getDocumentTypeId().equals("1") && imagePath.toString().contains(PRT_STAMP_IMG)) {
                    	meterStampImage.setVisibility(View.VISIBLE);
                    	meterStampImage.setImageBitmap(bitmap);
                    }
        		
    				inFileStream.close();
    			} catch (Exception e) {
    				Log.e("DDPro", e.getMessage(), e);
    			}
    		}
    		
    		// Load signature if there is one
			byte[] bmpData = SolvaViaApp.stateDbConn.getSignatureData(this.mOrderId);
	        
	        if (bmpData != null) {
			    BitmapFactory.Options opt = new BitmapFactory.Options();
				Bitmap mutableBitmap = BitmapFactory.decodeByteArray(bmpData, 0, bmpData.length, opt).copy(Bitmap.Config.ARGB_8888, true);
				ImageView sign = (ImageView) findViewById(R.id.img_print_signature);
				sign.setImageBitmap(mutableBitmap);
	        } 
    	} catch (Exception e) {
    		Log.e("DDPro", e.getMessage(), e);
    	}
	}
	
	/**
	 * Wraps the document blob in a Document, with the blob's string length as its size and the
	 * archive path as its file path, and passes it to serverCom. Returns that call's result, or
	 * false if building or sending throws.
	 */
	private boolean saveDocumentRequest(String orderId, String docBlob, DocumentType type, String filePath) {
		boolean rtnFlag = false;
		try {
			Document document = new Document();
			document.setOrderId(orderId);
			document.setDocBlob(docBlob);
			document.setBlobSize(docBlob.length());
			document.setDocType(type);
			document.setFilePath(filePath);
			document.setFileType("gif");
			
			rtnFlag = this.serverCom.insertPrintDocumentRequest(document);
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
		return rtnFlag;
	}

	/**
	 * Only values containing "/" are treated as date-times and reduced to their time part; values
	 * without one are shown unchanged.
	 */
	private void formatActionStartEndTime() {
		try {
			String startTime = this.printCommonObj.getStartActionTime();
			String endTime = this.printCommonObj.getEndActionTime();
			
			if (this.printCommonObj.getStartActionTime().contains("/")) {
				startTime = DateTimeUtils.getTimeFromDateTimeStr(this.printCommonObj.getStartActionTime());
			}

			if (this.printCommonObj.getEndActionTime().contains("/")) {
				endTime = DateTimeUtils.getTimeFromDateTimeStr(this.printCommonObj.getEndActionTime());
			}
			
			((TextView) findViewById(R.id.txt_print_start_time)).setText(startTime);

			((TextView) findViewById(R.id.txt_print_end_time)).setText(endTime);
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}
	
	/**
	 * Joins the parts with no separator added, so path needs its own trailing one; e.g. ("/img/",
	 * "Invoice", "42") gives "/img/Invoice-42.png".
	 */
	public static String createFilePathForInvoice(String path, String docName, String orderId) {
		String imagePath = "";

		try {
			imagePath = path + docName + "-" + orderId + FILE_EXT;
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}

		return imagePath;
	}

	/**
	 * Order id read from the PrintCommonObj in onCreate; empty until then.
	 */
	public String getOrderId() {
		return this.mOrderId;
	}

}
