/*
 * Records a meter reading for the host activity's order and account, prices the usage, saves it
 * locally, prints it, and completes the action once the first print is confirmed. onCreateView
 * wires the views and starts GetMeterDateAsyncTask, which loads the saved reading, its invoice,
 * the meter account, the linked accounts and the order in the background; initializeView then
 * fills the screen from them. As the reading is typed, the text watcher keeps the usage field
 * equal to the entered reading minus the current reading, and keyboard actions reprice it. Print &
 * Finish runs isEntriesValid, then saveMeterReadingRecord, then loadPrintMeterReading(true); the
 * print screen's result comes back through onActivityResult to printFinishAction. The fields
 * meterReading, actionInvoice, pricingObj and selectedMeterAccount are shared by all these steps.
 */
package solvavia.vertrax.com.solvavia.fragments.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.BaseActionBarActivity;
import solvavia.vertrax.com.solvavia.activities.MainActionActivity;
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.logic.MainPricing;
import solvavia.vertrax.com.solvavia.pricing.logic.PricingParams;
import solvavia.vertrax.com.solvavia.pricing.model.CustomerDetailsObj;
import solvavia.vertrax.com.solvavia.pricing.model.Driver;
import solvavia.vertrax.com.solvavia.pricing.model.MeterAccount;
import solvavia.vertrax.com.solvavia.pricing.model.SDShift;
import solvavia.vertrax.com.solvavia.print.PrintCommonActivity;
import solvavia.vertrax.com.solvavia.print.model.PrintMeterReadObj;
import solvavia.vertrax.com.solvavia.print.util.PrintObjUtil;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateUtil;
import solvavia.vertrax.com.solvavia.service.ServerComAPI;
import solvavia.vertrax.com.solvavia.state.model.ActionInvoice;
import solvavia.vertrax.com.solvavia.state.model.MeterReading;
import solvavia.vertrax.com.solvavia.state.model.Order;
import solvavia.vertrax.com.solvavia.state.model.SAccount;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.SDOrderUtil;
import solvavia.vertrax.com.solvavia.utility.type.ActionTypeUtil;
import solvavia.vertrax.com.solvavia.utility.utils;
import solvavia.vertrax.com.solvavia.utility.view.DialogUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * Serves as the click listener for the five buttons and the keyboard-action listener for the
 * reading and price fields, so both callbacks branch on the view id.
 */
public class MeterReadingFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener {

	View view;
	/* UI Components. */
	Button meterReadIdSelectBtn, printFinishBtn, printBtn, clearBtn, showImgBtn;
	EditText meterReadingEdt, totalReadingEdt, tankPercEdt, commentsEdt,
			pricePerUnitEdt;
	TextView meterSeialNumTxt, curReadingTxt, curReadDateTxt, prevReadingTxt,
			prevReadDateTxt, subTotalTxt, taxTotalTxt, totalAmountTxt;

	/* Class members. */
	String mOrderId = "", mAccountId = "";
	/**
	 * Holds null until the background load finds a saved reading; saveMeterReadingRecord replaces
	 * it, and it is the object printed and sent.
	 */
	MeterReading meterReading;
	Order order;
	/**
	 * Set by the background load and read by validation, the view setup and the print data, so
	 * those steps depend on the load having finished.
	 */
	MeterAccount selectedMeterAccount;
	ArrayList<MeterAccount> linkedMeterAccounts = new ArrayList<>();
	/**
	 * Starts as one empty entry, so the selection dialog shows a single blank item when the load
	 * finds no linked accounts.
	 */
	String meterIds[] = { "" };
	CustomerDetailsObj customerDetailsObj = new CustomerDetailsObj();
	PrintMeterReadObj printMeterReadObj = new PrintMeterReadObj();
	/**
	 * Holds null until initializePricing succeeds; saveMeterReadingRecord reads its totals right
	 * after repricing.
	 */
	MainPricing pricingObj = null;
	/**
	 * Loaded alongside the reading; it is rebuilt on each save and attached to the reading.
	 */
	ActionInvoice actionInvoice;

	public MeterReadingFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_action_meter_reading,
				container, false);

		// These casts require the host to be MainActionActivity; any other host raises
		// ClassCastException here.
		mOrderId = ((MainActionActivity) getActivity()).getOrderId();
		mAccountId = ((MainActionActivity) getActivity()).getAccountId();
		customerDetailsObj = ((MainActionActivity) getActivity())
				.getCustomerDetailsObj();

		/* init UI components. */
		meterReadIdSelectBtn = (Button) view
				.findViewById(R.id.btn_action_meter_read_select_meter);
		meterReadIdSelectBtn.setOnClickListener(this);

		printFinishBtn = (Button) view
				.findViewById(R.id.btn_action_meter_read_print_finish);
		printFinishBtn.setOnClickListener(this);

		printBtn = (Button) view
				.findViewById(R.id.btn_action_meter_read_reprint);
		printBtn.setOnClickListener(this);

		clearBtn = (Button) view.findViewById(R.id.btn_action_meter_read_clear);
		clearBtn.setOnClickListener(this);

		showImgBtn = (Button) view
				.findViewById(R.id.btn_action_meter_read_show_img);
		showImgBtn.setOnClickListener(this);

		meterReadingEdt = (EditText) view
				.findViewById(R.id.edt_action_meter_read_reading);
		totalReadingEdt = (EditText) view
				.findViewById(R.id.edt_action_meter_read_reading_total);
		tankPercEdt = (EditText) view
				.findViewById(R.id.edt_action_meter_read_tank_perc);
		commentsEdt = (EditText) view
				.findViewById(R.id.edt_action_meter_read_comments);
		pricePerUnitEdt = (EditText) view
				.findViewById(R.id.edt_action_meter_read_price);

		meterSeialNumTxt = (TextView) view
				.findViewById(R.id.txt_action_meter_read_meter_num);
		curReadingTxt = (TextView) view
				.findViewById(R.id.txt_action_meter_read_cur_reading);
		curReadDateTxt = (TextView) view
				.findViewById(R.id.txt_action_meter_read_cur_read_date);
		prevReadingTxt = (TextView) view
				.findViewById(R.id.txt_action_meter_read_prev_reading);
		prevReadDateTxt = (TextView) view
				.findViewById(R.id.txt_action_meter_read_prev_read_date);

		// Keeps the usage field in step with each edit of the reading field.
		meterReadingEdt.addTextChangedListener(new MeterReadingTextChangeListener());
		// The reading and price fields reprice on their keyboard action, through onEditorAction.
		meterReadingEdt.setOnEditorActionListener(this);
		pricePerUnitEdt.setOnEditorActionListener(this);

		subTotalTxt = (TextView) view
				.findViewById(R.id.txt_action_meter_reading_subtotal);
		taxTotalTxt = (TextView) view
				.findViewById(R.id.txt_action_meter_reading_tax);
		totalAmountTxt = (TextView) view
				.findViewById(R.id.txt_action_meter_reading_total_amount);

		/* Get data. */
		new GetMeterDateAsyncTask().execute();

		return view;
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by view id.
		switch (v.getId()) {
		case R.id.btn_action_meter_read_select_meter:
			showMeterIdOptions();
			break;
		// Clears the five entry fields only; the shown totals keep their last priced values until
		// the next pricing.
		case R.id.btn_action_meter_read_clear:
			meterReadingEdt.setText("");
			totalReadingEdt.setText("");
			tankPercEdt.setText("");
			commentsEdt.setText("");
			pricePerUnitEdt.setText("");
			break;
		case R.id.btn_action_meter_read_print_finish:
			// Printing starts only after the entries pass validation and the reading and its
			// action flag are saved.
			if (isEntriesValid()) {
				if (saveMeterReadingRecord()) {
					loadPrintMeterReading(true);
				}
			}
			break;
		case R.id.btn_action_meter_read_show_img:
			((MainActionActivity) getActivity())
					.showInvoiceImageDialog("MeterReading");
			break;
		// A reprint passes false, so the print screen starts without a result and the action is
		// not completed again.
		case R.id.btn_action_meter_read_reprint:
			loadPrintMeterReading(false);
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Both branches read the usage from totalReadingEdt, which the text watcher fills, rather
		// than the raw reading.
		switch (v.getId()) {
		case R.id.edt_action_meter_read_reading:
			// Prices only a positive usage; with a current reading of 1200 and an entry of 1250
			// the usage is 50, which is priced at the price field's value.
			if (utils.parseDouble(totalReadingEdt.getText().toString()) > 0) {
				initializePricing(
						utils.parseDouble(totalReadingEdt.getText().toString()),
						utils.parseDouble(pricePerUnitEdt.getText().toString()),
						0.0d);
			} else {
				((MainActionActivity) getActivity())
						.showToast("Must enter valid reading!");
			}
			break;
		case R.id.edt_action_meter_read_price:
			String strPrice = v.getText().toString().trim();
			// An empty price puts back the customer's default price and keeps focus on the field.
			if (strPrice.isEmpty()) {
				((MainActionActivity) getActivity())
						.showToast(getResources().getString(
								R.string.Must_enter_price));
				pricePerUnitEdt.setText(customerDetailsObj.getPrice());
				pricePerUnitEdt.requestFocus();
			} else if (totalReadingEdt.getText().toString().isEmpty()) {
				// Do nothing
			} else {
				// The text is normalized by formatDecimalString before parsing, and the normalized
				// value is written back before pricing.
				double price = utils.parseDouble(utils
						.formatDecimalString(strPrice));
				// A negative price is refused and the default restored; zero passes and is priced.
				if (price < 0) {
					((MainActionActivity) getActivity())
							.showToast(getResources()
									.getString(
											R.string.Entered_price_must_be_greater_than_0));
					pricePerUnitEdt.setText(customerDetailsObj.getPrice());
					pricePerUnitEdt.requestFocus();
				} else {
					pricePerUnitEdt.setText(utils
							.formatDecimalSciNotDouble(price));
					initializePricing(
							utils.parseDouble(totalReadingEdt.getText()
									.toString()), price, 0.0);
				}
			}

			break;
		}

		// Returning false leaves the keyboard action unconsumed, so the system's default handling
		// for that action still runs.
		return false;
	}

	/**
	 * Checks, in order: a reading is present; it has no more characters than getMeterDigits()
	 * allows (with "5", "123456" is rejected); and the usage is not negative when a current
	 * reading is shown. An exception is logged, and the entries then count as invalid.
	 */
	private boolean isEntriesValid() {
		boolean rtnFlag = true;
		try {
			// Trimmed, so a reading of only spaces counts as missing.
			if (meterReadingEdt.getText().toString().trim().isEmpty()) {
				((MainActionActivity) getActivity())
						.showToast(getResources().getString(
								R.string.Must_enter_reading));
				meterReadingEdt.requestFocus();
				rtnFlag = false;
			} else if (!selectedMeterAccount.getMeterDigits().isEmpty()
					&& meterReadingEdt.length() > Integer
							.parseInt(selectedMeterAccount.getMeterDigits())) {
				((MainActionActivity) getActivity())
						.showToast(String
								.format(getResources()
										.getString(
												R.string.Entered_reading_not_more_than_val_digits),
										selectedMeterAccount.getMeterDigits()));
				meterReadingEdt.requestFocus();
				rtnFlag = false;
			} else if (!curReadingTxt.getText().toString().isEmpty()) {
				// The "-" shown as the current reading makes the usage check skip; any other
				// non-empty value requires a usage that is not negative. With 1200 current and
				// 1150 entered, the usage is -50 and the entry is refused.
				if (!curReadingTxt.getText().toString().equals("-")) {
					// An empty or unparseable usage throws here and, through the catch, makes the
					// entries invalid.
					if (Double.parseDouble(totalReadingEdt.getText()
							.toString()) < 0) {
						((MainActionActivity) getActivity())
								.showToast(getResources()
										.getString(
												R.string.Entered_reading_must_greater_than_last_reading));
						meterReadingEdt.requestFocus();
						rtnFlag = false;
					}
				}
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
			rtnFlag = false;
		}

		return rtnFlag;
	}

	/**
	 * Builds the reading and its invoice, then writes both with their action flags set to "0".
	 * Only the reading and its action flag decide the result; invoice save failures show a toast
	 * but do not stop printing. The totals are priced again from the fields shown.
	 */
	private boolean saveMeterReadingRecord() {
		boolean rtnFlag = false;
		try {
			/* Creating meter reading object. */
			meterReading = new MeterReading();

			/* Setting up the meter reading details. */
			meterReading.setOrderId(mOrderId);
			// The order and account ids come from the host activity as read in onCreateView.
			meterReading.setAccountId(mAccountId);
			meterReading.setReading(utils.parseDouble(meterReadingEdt.getText()
					.toString()));
			// Tank percent is read as an integer and comments as raw text.
			meterReading.setTankPerc(utils.parseInt(tankPercEdt.getText()
					.toString()));
			meterReading.setComments(commentsEdt.getText().toString());
			// The timestamp is taken at save time and is also formatted into the order built
			// below.
			meterReading.setDateTime(new Date());
			// The usage is read from the field as shown, not recomputed from the reading.
			meterReading.setTotalReading(utils.parseDouble(totalReadingEdt
					.getText().toString()));
			/* Setting up the associated order details for use. */
			meterReading.setOrder(SDOrderUtil.createSDOrder(mOrderId,
					"15",
					DateTimeUtils.dateTimeFormatter(meterReading.getDateTime())));
			// The shift and driver come from the shared preferences of the signed-in driver.
			SDShift sdShift = new SDShift(
					SharedPrefsUtils.Driver.getShiftId());
			sdShift.setDriver(new Driver(SharedPrefsUtils.Driver.getDriverId()));
			meterReading.setShift(sdShift);

			/* Creating action invoice object. */
			actionInvoice = new ActionInvoice();

			/* Price the usage and price shown, whether or not the keyboard action priced them. */
			initializePricing(meterReading.getTotalReading(),
					utils.parseDouble(pricePerUnitEdt.getText().toString()), 0.0d);

			/* Set action invoice values. */
			Double price = utils.parseDouble(pricingObj.getRegularPrice());
			// The price used is the regular price the pricing returns after the driver override
			// was passed in.
			actionInvoice.setPriceUsed(price);
			// The price counts as changed whenever the price used differs from the pricing's
			// original regular price.
			if (actionInvoice.getPriceUsed() != pricingObj
					.getOriginalRegularPrice()) {
				actionInvoice.setPriceChanged(true);
			} else {
				actionInvoice.setPriceChanged(false);
			}

			// Net is the action amount before fees, and tax is its subtotal tax.
			actionInvoice.setActionNet(pricingObj.getActionTotalAmount());
			actionInvoice.setActionTax(pricingObj.getSubtotalTax());
			// The action total is net plus tax, rounded by utils.round to 2 places; for example,
			// 100.00 net and 5.00 tax give 105.00.
			actionInvoice.setActionTotal(utils.round(
					pricingObj.getActionTotalAmount()
							+ pricingObj.getSubtotalTax(), 2));
			// Tax codes and fee tax items are turned into strings by the helpers in
			// PricingFragment.
			actionInvoice.setActionTaxItems(String
					.valueOf(PricingFragment.getSalesTaxCodes(pricingObj)));
			actionInvoice.setFeeCode1PC(pricingObj.getOther1ProdCode());
			actionInvoice.setFeeCode1Price(pricingObj.getOther1Net());
			actionInvoice.setFeeCode1Tax(pricingObj.getOther1Tax());
			actionInvoice.setFeeCode1Total(pricingObj.getOther1Total());
			actionInvoice.setFeeCodeTaxItems(String.valueOf(PricingFragment
					.getFeeTaxItems(pricingObj.getAddFeeTaxItems())));
			actionInvoice.setSubTotal(pricingObj.getSubtotal());
			actionInvoice.setTotalTaxes(pricingObj.getTotalTax());
			actionInvoice.setTotalAmount(pricingObj.getTotalAmount());
			// The meter reading invoice always uses sequence 1, and its type id matches the id the
			// background load uses to fetch it again.
			actionInvoice.setSequenceNumber(1);
			actionInvoice.setOrderId(mOrderId);
			actionInvoice.setOrder(meterReading.getOrder());
			actionInvoice.setTypeId(ActionTypeUtil
					.getActionTypeId(ActionTypeUtil.TYPE.METER_READING));
			actionInvoice.setActionType(ActionTypeUtil.TYPE.METER_READING);

			/* Adding to the meter reading object. */
			meterReading.setActionInvoice(actionInvoice);

			/* Saving to database. */
			boolean saveReadingFlag = StateDB.meterReadingDAO
					.insertUpdateMeterReading(meterReading);
			// Each flag is written as "0" here; printFinishAction writes "1" only after the
			// reading has been sent.
			boolean saveActionFlag = ((MainActionActivity) getActivity())
					.saveAction("Meter Reading", "0");

			// All four writes run even if an earlier one failed, so a later record can be saved
			// after an earlier failure.
			boolean saveActInvoice = StateDB.actionInvoiceDAO
					.insertUpdateActionInvoice(actionInvoice);
			boolean saveInvoiceActFlag = ((MainActionActivity) getActivity())
					.saveAction("Action Invoice", "0");

			// Only the first failure in this order gets a toast, so later failures are not
			// reported.
			if (!saveReadingFlag) {
				((BaseActionBarActivity) getActivity()).showToast(getResources()
						.getString(R.string.Unable_save_meter_record));
			} else if (!saveActionFlag) {
				((BaseActionBarActivity) getActivity()).showToast(getResources()
						.getString(R.string.Unable_save_meter_action));
			} else if (!saveActInvoice) {
				((BaseActionBarActivity) getActivity()).showToast(getResources()
						.getString(R.string.Unable_insert_invoice_record));
			} else if (!saveInvoiceActFlag) {
				((BaseActionBarActivity) getActivity()).showToast("Unable to save invoice action flag! Call support for assistance!");
			}

			// A true result, which allows printing, needs only the reading and its action flag to
			// be saved.
			if (saveReadingFlag && saveActionFlag) {
				rtnFlag = true;
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}

		return rtnFlag;
	}

	/**
	 * Builds meter read pricing parameters from the usage quantity and the driver's price
	 * override, and replaces pricingObj with the result. If pricing throws, pricingObj keeps its
	 * earlier value and the shown totals stay as they were.
	 */
	private void initializePricing(Double totalReadQty, Double price,
			Double feePrice) {
		try {
			PricingParams pricingParams = new PricingParams();
			pricingParams.setActionType(PricingParams.ACTION_TYPE.METER_READ);
			pricingParams.setMeterReadQty(totalReadQty);
			pricingParams.setAccountId(mAccountId);
			// The pricing account is built from the activity's account id, which is read again
			// here.
			pricingParams
					.setsAccount(new SAccount(
							((MainActionActivity) getActivity()).getAccountId()));
			pricingParams.setOrderId(mOrderId);
			// The price entered in the field is passed as the driver override, so it feeds the
			// regular price read back in saveMeterReadingRecord.
			pricingParams.setDriverPriceOverride(price);

			pricingObj = PricingFragment.getPricingObj(pricingParams);

			/* Initialize invoice values onto the view. */
			initializePricingView();
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}

	/**
	 * Shows the subtotal, total tax and total amount of pricingObj as currency text; if pricingObj
	 * is null the exception is logged and the text is left unchanged.
	 */
	private void initializePricingView() {
		try {
			subTotalTxt.setText(utils.formatCurrencyString(String
					.valueOf(pricingObj.getSubtotal())));
			taxTotalTxt.setText(utils.formatCurrencyString(String
					.valueOf(pricingObj.getTotalTax())));
			totalAmountTxt.setText(utils.formatCurrencyString(String
					.valueOf(pricingObj.getTotalAmount())));
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}

	/**
	 * Builds the print data from the current reading and the customer details, adds the meter
	 * account's last reading, date, meter number and book, and the usage as shown, then opens the
	 * print screen.
	 */
	private void loadPrintMeterReading(boolean isFirstPrint) {
		try {

			/* Populate fields in the print object. */
			PrintObjUtil printObjUtil = new PrintObjUtil(printMeterReadObj,
					customerDetailsObj);
			printObjUtil.setMeterReadingObj(meterReading);

			// Standard document details.
			printMeterReadObj = (PrintMeterReadObj) printObjUtil
					.getDocumentPrintData();

			// Document specific details.
			printMeterReadObj.setLastReading(selectedMeterAccount
					.getCurrentReading());
			printMeterReadObj.setLastReadDate(selectedMeterAccount
					.getCurrentDate());
			printMeterReadObj.setMeterNumber(selectedMeterAccount.getMeterId());
			printMeterReadObj.setBookId(selectedMeterAccount.getMeterBook());
			// The printed total comes from the usage field text, not from the saved reading.
			printMeterReadObj.setTotalReading(totalReadingEdt.getText()
					.toString());

			PrinterTemplateUtil printerTemplateUtil = new PrinterTemplateUtil(
					getActivity(), PrinterTemplateUtil.PRINT_TYPE.METER_READ,
					printMeterReadObj, null);
			// The print template task runs before the print screen is started.
			printerTemplateUtil.printTemplateTask();

			/* Call print with the object created. */
			Bundle b;
			// The print screen reads the print data from the extras under the key "PCB".
			Intent i = new Intent();
			b = new Bundle();
			b.putParcelable("PCB", printMeterReadObj);
			i.putExtras(b);
			i.setClass(getActivity(), PrintCommonActivity.class);

			// Only a first print asks for a result under REQ_CODE_PRT_FINISH, which leads through
			// onActivityResult to printFinishAction.
			if (isFirstPrint) {
				printMeterReadObj.setIsFirstPrint("1");
				startActivityForResult(i, MainActionActivity.REQ_CODE_PRT_FINISH);
			} else {
				printMeterReadObj.setIsFirstPrint("0");
				startActivity(i);
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The outcome is judged by the extras and resultCode.
		super.onActivityResult(requestCode, resultCode, data);
		try {
			int result = 0;
			// A null data intent throws here and is logged, so backing out of the print screen
			// completes nothing.
			result = data.getExtras().getInt("result");
			// Without an isFirstPrint extra the print counts as a first print.
			boolean isFirstPrint = data.getExtras().getBoolean("isFirstPrint",
					true);

			// For checking the callback from the PrintActivity.
			if (result == 1) {
				// For validating the printer connection to the device.
				if (resultCode == Activity.RESULT_OK) {
					// Completion needs a result of 1, RESULT_OK and a first print.
					if (isFirstPrint) {
						printFinishAction();
					}
				} else {
					((MainActionActivity) getActivity()).showToast(getResources()
							.getString(R.string.Unable_insert_document_transaction));
				}
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}

	/**
	 * Completes the action after a confirmed first print. It sends the reading, sets both action
	 * flags to "1" and updates the order status. The flags and status are set only when the
	 * reading was queued; only the first failure is shown.
	 */
	private void printFinishAction() {
		try {
			// The reading is sent through ServerComAPI first; both flag writes and the status
			// update below depend on it.
			boolean isReadReqSaved = new ServerComAPI(getActivity()
					.getApplicationContext())
					.insertMeterReadingRequest(meterReading);

			boolean isReadActSaved = isReadReqSaved && ((MainActionActivity) getActivity())
					.saveAction("Meter Reading", "1");

			boolean isOrdStatSaved = isReadReqSaved && ((MainActionActivity) getActivity())
					.updateOrderStatus("15");

			boolean isActInvoiceFlagSaved = isReadReqSaved && ((MainActionActivity) getActivity())
					.saveAction("Action Invoice", "1");

			// Failures are reported in the order of the calls above, and only the first one gets a
			// toast.
			if (!isReadReqSaved) {
				((MainActionActivity) getActivity()).showToast(getResources()
						.getString(R.string.Unable_insert_meter_transaction));
			} else if (!isReadActSaved) {
				((MainActionActivity) getActivity()).showToast(getResources()
						.getString(R.string.Unable_update_meter_action));
			} else if (!isOrdStatSaved) {
				((MainActionActivity) getActivity())
						.showToast(getResources().getString(
								R.string.Unable_update_meter_order_status));
			} else if (!isActInvoiceFlagSaved) {
				((MainActionActivity) getActivity())
						.showToast(getResources().getString(
								R.string.Unable_to_update_invoice_action_flag));
			} else {
				// Update the ActionFragment array list data after the
				// operation.
				((MainActionActivity) getActivity())
						.refreshActionsStatusCheckList();

				// Reloads the data so initializeView sees both actions done and switches the
				// screen to its reprint state.
				new GetMeterDateAsyncTask().execute();
				((MainActionActivity) getActivity()).showCompletedTicketPrompt();
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}

	/**
	 * Sets the screen from the loaded data: the pricing section and default price, any saved
	 * reading and invoice, the finished state, and the meter account values.
	 */
	private void initializeView() {
		try {
			// Initialize the pricing views.
			if (SharedPrefsUtils.OrgFeatureSettings.isMeterReadingPricingEnabled()) {
				((LinearLayout) view
						.findViewById(R.id.linlay_action_meter_reading_invoice_totals))
						.setVisibility(View.VISIBLE);
				((TableRow) view
						.findViewById(R.id.tblrow_action_meter_read_price))
						.setVisibility(View.VISIBLE);

				/* Set default price. */
				pricePerUnitEdt.setText(customerDetailsObj.getPrice());
			}

			// Setup view for action state.
			if (!utils.isStringEmpty(meterReading)) {
				// A saved reading brings back its reading, tank percent and comments.
				meterReadingEdt.setText(String.valueOf(meterReading
						.getReading()));
				tankPercEdt
						.setText(String.valueOf(meterReading.getTankPerc()));
				commentsEdt.setText(meterReading.getComments());

				// A saved invoice is linked to the reading's order and reattached; its price used
				// becomes the field value and is priced again.
				if (!utils.isStringEmpty(actionInvoice)) {
					actionInvoice.setOrder(meterReading.getOrder());
					meterReading.setActionInvoice(actionInvoice);
					pricePerUnitEdt.setText(String.valueOf(actionInvoice
							.getPriceUsed()));

					initializePricing(meterReading.getTotalReading(),
							actionInvoice.getPriceUsed(), 0.0);
				}

				/* Disabling fields after succesful execution. */
				if (StateDB.actionDAO.isActionDone(mOrderId,
						"Meter Reading")
						&& StateDB.actionDAO
								.isActionDone(mOrderId,
										"Action Invoice")) {
					// When both actions are done, the screen allows only reprint and image
					// viewing, and the entry fields are locked.
					printFinishBtn.setVisibility(View.GONE);
					clearBtn.setVisibility(View.GONE);
					printBtn.setVisibility(View.VISIBLE);
					showImgBtn.setVisibility(View.VISIBLE);

					meterReadingEdt.setEnabled(false);
					tankPercEdt.setEnabled(false);
					commentsEdt.setEnabled(false);
					pricePerUnitEdt.setEnabled(false);
				}
			}

			// A missing meter account shows an alert instead of the account values.
			if (selectedMeterAccount.isRecordExist()) {
				/* Set values. */
				curReadingTxt.setText(selectedMeterAccount.getCurrentReading());
				curReadDateTxt.setText(selectedMeterAccount.getCurrentDate());

				prevReadingTxt.setText(selectedMeterAccount
						.getPreviousReading());
				prevReadDateTxt
						.setText(selectedMeterAccount.getPreviousDate());

				meterReadIdSelectBtn
						.setText(formatMeterOptionsItem(selectedMeterAccount));
				meterSeialNumTxt.setText(selectedMeterAccount.getMeterId());

				if (!utils.isStringEmpty(meterReading)) {
					// The usage is the saved reading minus the account's current reading; for
					// example, 1250 minus 1200 gives "50.0".
					double totalRead = meterReading.getReading()
							- Double.parseDouble(selectedMeterAccount
									.getCurrentReading());
					totalReadingEdt.setText(String.valueOf(totalRead));
				}
			} else {
				DialogUtil dialogUtil = new DialogUtil(getActivity(),
						getResources().getString(R.string.Alert_exclam),
						getResources()
								.getString(
										R.string.No_meter_account_found),
						DialogUtil.DialogButtonStyle.ButtonOk, null);
				dialogUtil.show();
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}

	/**
	 * Joins the name, account id, location, current reading and date; the account id and location
	 * have no separator, so "A", "10", "Main", "1200" and "d" give "A - 10Main - 1200 - d". Any
	 * exception yields an empty string.
	 */
	private String formatMeterOptionsItem(MeterAccount meterAccount) {
		String listItem = "";
		try {
			listItem = meterAccount.getCustName() + " - "
					+ meterAccount.getAccountId()
					+ meterAccount.getLocation() + " - "
					+ meterAccount.getCurrentReading() + " - "
					+ meterAccount.getCurrentDate();
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
		return listItem;
	}

	/**
	 * Lists meterIds as loaded; choosing an item only shows a toast and leaves
	 * selectedMeterAccount unchanged.
	 */
	private void showMeterIdOptions() {
		AlertDialog.Builder b = new AlertDialog.Builder(
				getActivity());
		b.setTitle(getResources().getString(
				R.string.Selecting_Meter_Account));
		b.setItems(meterIds, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((BaseActionBarActivity) getActivity())
						.showToast(getResources().getString(
								R.string.Selecting_linked_account_tba));
			}
		}).show();
	}

	/**
	 * Shows a progress dialog, loads all screen data off the UI thread into the fragment's fields,
	 * then calls initializeView on the UI thread.
	 */
	class GetMeterDateAsyncTask extends AsyncTask<String, String, Boolean> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = ProgressDialog.show(getActivity(),
					getResources().getString(R.string.Getting_Data),
					getResources()
							.getString(
									R.string.Getting_leak_details_ellipses_Please_wait));
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// The reading and invoice are looked up by order id; the invoice is also looked up
				// by the meter reading type id.
				meterReading = StateDB.meterReadingDAO
						.getMeterReadingDetails(mOrderId);
				actionInvoice = StateDB.actionInvoiceDAO
						.getActionInvoiceDetails(mOrderId, ActionTypeUtil
								.getActionTypeId(ActionTypeUtil.TYPE.METER_READING));

				selectedMeterAccount = SolvaViaApp.pricingDbConn
						.getMeterAccountDetails(mAccountId);
				// The linked accounts are found by the selected account's host id, so a failed
				// account lookup stops every later load in this block.
				linkedMeterAccounts = SolvaViaApp.pricingDbConn
						.getLinkedMeterAccounts(selectedMeterAccount
								.getAccountHostId());

				order = StateDB.orderDAO
						.getOrderDetails(mOrderId);

				// Load the meter account options to show onto the view.
				if (linkedMeterAccounts.size() > 0) {
					meterIds = new String[linkedMeterAccounts.size()];

					for (int i = 0; i < linkedMeterAccounts.size(); i++) {
						meterIds[i] = formatMeterOptionsItem(linkedMeterAccounts
								.get(i));
					}
				}

			} catch (Exception e) {
				Log.e("DDPro", e.getMessage(), e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			// Views are set up before the progress dialog is dismissed, so the dialog covers the
			// setup as well.
			super.onPostExecute(aBoolean);

			// Initialize views.
			initializeView();

			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		}
	}

	/**
	 * Recomputes the usage on each edit of the reading field; the watcher is on that field only,
	 * so setting the usage does not trigger it again.
	 */
	class MeterReadingTextChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			try {
				// Needs a non-empty reading and a current reading other than "-". It uses the new
				// text s, so entering 1250 against 1200 writes "50.0". Text that will not parse,
				// such as ".", is logged and leaves the usage unchanged.
				if (!meterReadingEdt.getText().toString().isEmpty()
						&& !curReadingTxt.getText().toString().isEmpty()
						&& !curReadingTxt.getText().toString().equals("-")) {
					double currentMeterReading = Double
							.parseDouble(curReadingTxt.getText().toString());
					double enteredMeterReading = Double.parseDouble(s
							.toString());

					totalReadingEdt.setText(String
							.valueOf(enteredMeterReading
									- currentMeterReading));
				}
			} catch (Exception e) {
				Log.e("DDPro", e.getMessage(), e);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}
}
