/*
 * Android fragment screen for recording a three-minute leak test on the current order. On creation
 * it reads the order and account ids from the hosting MainActionActivity, binds the radio buttons
 * and tag-number fields, and starts GetDataAsyncTask. That task loads any stored leak test,
 * delivery, pump-out and customer details, then either shows the saved answers or creates an empty
 * LeakTest. Print & finish checks the four required answers, stores the record and a pending "Leak
 * Test" action locally, then opens the print screen for a result. onActivityResult then runs
 * printFinishAction, which sends the test to the server, marks the action done, updates the order
 * status and routes to pricing, no delivery or the completed-ticket prompt. The background load
 * and the click handlers share the fields leakTest, delivery, pumpOut and customerDetailsObj, so
 * print & finish is refused while leakTest is still null.
 */
package solvavia.vertrax.com.solvavia.fragments.actions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.BaseActionBarActivity;
import solvavia.vertrax.com.solvavia.activities.MainActionActivity;
import solvavia.vertrax.com.solvavia.alerts.AlertsUtil;
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.pricing.model.CustomerDetailsObj;
import solvavia.vertrax.com.solvavia.print.PrintCommonActivity;
import solvavia.vertrax.com.solvavia.print.model.PrintLeakTestObj;
import solvavia.vertrax.com.solvavia.print.util.PrintObjUtil;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateUtil;
import solvavia.vertrax.com.solvavia.service.ServerComAPI;
import solvavia.vertrax.com.solvavia.state.model.Delivery;
import solvavia.vertrax.com.solvavia.state.model.LeakTest;
import solvavia.vertrax.com.solvavia.state.model.PumpOut;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.utils;
import solvavia.vertrax.com.solvavia.utility.view.DialogUtil;

import java.util.Date;

public class LeakTestExtFragment extends Fragment implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	View view;
	
	/**
	 * Stays empty until onCreateView copies it from the activity; it is the key for every DAO
	 * lookup and action check in this fragment.
	 */
	String mOrderId="";
	String mAccountId="";
	/**
	 * Captured once when the view is built. It is used as the test start only when the stored
	 * record has none, so reopening a saved test keeps its first start time.
	 */
	Date startDateTime;

	EditText tagNumberEdt;
	EditText applianceTagNumEdt;

	Button printFinish, showImg, rePrintBtn;
	
    RadioGroup bldgAccessStatusRadGr, tankOnStatusRadGr, applStatusRadGr;
    RadioButton bldgAccessYesRadBtn,bldgAccessNoRadBtn, tankOnYesRadBtn, tankOnNoRadBtn
    			,applStartedYesRadBtn, applStartedNoRadBtn;

	RadioGroup valveSealedStatusRadGr;
	RadioButton valveSealedYesRadBtn, valveSealedNoRadBtn;

	RadioGroup tankFilledStatusRadGr;
	RadioButton tankFilledYesRadBtn, tankFilledNoRadBtn;

	RadioGroup testStatusRadGr;
	RadioButton testPassRadBtn, testFailRadBtn, testUnablePerformRadBtn;

	/**
	 * Null until GetDataAsyncTask finishes, then either the stored record or a fresh LeakTest;
	 * onClick relies on this to tell whether loading is done.
	 */
	LeakTest leakTest;
	/**
	 * Delivery and pump-out are only read in printFinishAction, to decide whether a failed test
	 * forces a no-delivery action.
	 */
	Delivery delivery;
	PumpOut pumpOut;
	/**
	 * Starts as an empty object and is replaced by the activity's customer details in the
	 * background load; both printing and alert creation read it.
	 */
	CustomerDetailsObj customerDetailsObj = new CustomerDetailsObj();
	/**
	 * Reassigned on every print with the object built by PrintObjUtil, so a reprint starts from
	 * the last printed data.
	 */
	PrintLeakTestObj printLeakTestObj = new PrintLeakTestObj();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		//get layout
		view=  inflater.inflate(R.layout.fragment_action_leak_test_ext, container, false);
		
		//get order id
		mOrderId=((MainActionActivity)getActivity()).getOrderId();
		mAccountId=((MainActionActivity)getActivity()).getAccountId();
		// Marks when the technician opened the screen, not when they pressed print.
		startDateTime = new Date();
		
		//initialise view objects
		valveSealedStatusRadGr = (RadioGroup) view.findViewById(R.id.radgr_action_leaktestext_valve_status);
		valveSealedYesRadBtn = (RadioButton) view.findViewById(R.id.rad_action_leaktestext_valve_sealed_yes);
		valveSealedNoRadBtn = (RadioButton) view.findViewById(R.id.rad_action_leaktestext_valve_sealed_no);

		tankFilledStatusRadGr = (RadioGroup) view.findViewById(R.id.radgr_action_leaktestext_filled_status);
		tankFilledYesRadBtn = (RadioButton) view.findViewById(R.id.rad_action_leaktestext_filled_yes);
		tankFilledNoRadBtn = (RadioButton) view.findViewById(R.id.rad_action_leaktestext_filled_no);

		bldgAccessStatusRadGr = (RadioGroup) view.findViewById(R.id.radgr_action_leaktestext_bldg_access_status);
        bldgAccessYesRadBtn = (RadioButton) view.findViewById(R.id.rad_action_leaktestext_perform_bldg_access_yes);   
        bldgAccessNoRadBtn = (RadioButton) view.findViewById(R.id.rad_action_leaktestext_perform_bldg_access_no);

		testStatusRadGr = (RadioGroup) view.findViewById(R.id.radgr_action_leaktestext_test_status);
		testPassRadBtn = (RadioButton) view.findViewById(R.id.rad_action_leaktestext_test_pass);
		testFailRadBtn = (RadioButton) view.findViewById(R.id.rad_action_leaktestext_test_fail);
		testUnablePerformRadBtn = (RadioButton) view.findViewById(R.id.rad_action_leaktestext_test_unable_perform);

        tankOnStatusRadGr = (RadioGroup) view.findViewById(R.id.radgr_action_leaktestext_tank_on_status);
        tankOnYesRadBtn = (RadioButton) view.findViewById(R.id.rad_action_leaktestext_tank_on_yes);   
        tankOnNoRadBtn = (RadioButton) view.findViewById(R.id.rad_action_leaktestext_tank_on_no);   
 
		applStatusRadGr = (RadioGroup) view.findViewById(R.id.radgr_action_leaktestext_appl_status);
        applStartedYesRadBtn = (RadioButton) view.findViewById(R.id.rad_action_leaktestext_appl_started_yes);   
        applStartedNoRadBtn = (RadioButton) view.findViewById(R.id.rad_action_leaktestext_appl_started_no);   

        tagNumberEdt = (EditText) view.findViewById(R.id.edt_action_leaktestext_tag_number);   
        applianceTagNumEdt = (EditText) view.findViewById(R.id.edt_action_leaktestext_appl_tag_number);   
 
		//set click listeners
		printFinish = (Button) view.findViewById(R.id.btn_action_leaktestext_print_finish);
		// The buttons work before the background load ends; onClick guards print & finish against
		// a null leakTest.
		printFinish.setOnClickListener(this);
		
		showImg = (Button) view.findViewById(R.id.btn_action_leaktestext_show_img);
		showImg.setOnClickListener(this);
		
		rePrintBtn = (Button) view.findViewById(R.id.btn_action_leaktestext_reprint);
		rePrintBtn.setOnClickListener(this);
		
		//fetch previous leak test details and display if exist
		new GetDataAsyncTask().execute();
		return view;		
	}
	
	/**
	 * Print & finish runs its steps in order: loaded check, validation, local save, then the first
	 * print. Any failing step stops the chain. Reprint skips validation and saving and prints the
	 * current leakTest as it stands.
	 */
	@Override
	public void onClick(View v) {
		// Handle clicks
		switch(v.getId()){
			case R.id.btn_action_leaktestext_show_img:
				((MainActionActivity) getActivity()).showInvoiceImageDialog("Leaktest");
				break;
			case R.id.btn_action_leaktestext_print_finish:
				// A null leakTest means GetDataAsyncTask has not finished, so the loading message
				// is shown again instead of saving an incomplete record.
				if (leakTest == null) {
					((MainActionActivity) getActivity()).showToast(getResources().getString(R.string.Getting_leak_details_ellipses_Please_wait));
					return;
				}
				if (!isEntriesValid()) {
					return;
				}
				// saveLeakTest shows no toast of its own, so a failed save stops here without
				// telling the user.
				if (!saveLeakTest()) {
					return;
				}
				loadPrintLeakTest(true);
				break;
			case R.id.btn_action_leaktestext_reprint:
				loadPrintLeakTest(false);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Answers are read from the buttons only at save time, so a change of choice needs no handling
	 * here.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
	}
	
	/**
	 * Checks the groups in a fixed order (valve, tank filled, building access, test result) and
	 * toasts only the first one left unanswered. Tank on, appliance started and both tag numbers
	 * are optional. Any exception counts as invalid.
	 */
	private boolean isEntriesValid() {
		boolean rtnFlag = true;
		try {
			if (!valveSealedYesRadBtn.isChecked() && !valveSealedNoRadBtn.isChecked()) {
				((MainActionActivity) getActivity()).showToast("Must select if the tank service valve is shut off!");
				rtnFlag = false;
			} else if (!tankFilledYesRadBtn.isChecked() && !tankFilledNoRadBtn.isChecked()) {
				((MainActionActivity) getActivity()).showToast("Must select if gas was put in the tank!");
				rtnFlag = false;
			} else if (!bldgAccessYesRadBtn.isChecked() && !bldgAccessNoRadBtn.isChecked()) {
				((MainActionActivity) getActivity()).showToast("Must select if you have building access!");
				rtnFlag = false;
			} else if (!testPassRadBtn.isChecked() && !testFailRadBtn.isChecked() && !testUnablePerformRadBtn.isChecked()) {
				((MainActionActivity) getActivity()).showToast("Must select the leak test results!");
				rtnFlag = false;
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
			rtnFlag = false;
		}
		return rtnFlag;
	}
	
	/**
	 * Copies the form into leakTest, stores it with a pending ("0") "Leak Test" action, and
	 * returns true only when both writes succeed. Any exception leaves the result false.
	 */
	private boolean saveLeakTest() {
		boolean rtnFlag = false;
		try {
			leakTest.setOrderId(mOrderId);
			leakTest.setAccountId(mAccountId);
			// With no stored start time, the start becomes startDateTime and the end three minutes
			// later. For example, opening the screen at 10:00 saves 10:00 to 10:03. A reloaded
			// record keeps its own times.
			if (utils.isStringEmpty(leakTest.getStartDateTime())) {
				leakTest.setStartDateTime(startDateTime);
				leakTest.setEndDateTime(DateTimeUtils.addMinutesToDate(startDateTime, 3));
			}
			leakTest.setMinutesHeld(3);
			leakTest.setPressure(0);
			leakTest.setIs3MinuteLeakTest(true);

			// An unchecked pair saves as false. Validation has already made sure one button is
			// chosen in each of these three groups.
			leakTest.setValveSealed(valveSealedYesRadBtn.isChecked()?true:false);
			leakTest.setTankFilled(tankFilledYesRadBtn.isChecked()?true:false);
			leakTest.setBuildingAccess(bldgAccessYesRadBtn.isChecked()?true:false);

			//Test attempted or not
			if (testUnablePerformRadBtn.isChecked()) {
				leakTest.setAttempt(false);
				leakTest.setTestSuccessful(null);
			} else {
				leakTest.setAttempt(true);
				leakTest.setTestSuccessful(testPassRadBtn.isChecked()?true:false);
			}
			
			// These two pairs are not validated, so leaving both buttons of a pair unchecked saves
			// false.
			leakTest.setTankOn(tankOnYesRadBtn.isChecked()?true:false);
			leakTest.setApplianceStarted(applStartedYesRadBtn.isChecked()?true:false);
			// A tag number is written only when its field has text, so clearing a field keeps any
			// value already stored on the record.
			if (!utils.isStringEmpty(tagNumberEdt.getText().toString())) {
				leakTest.setTagNumber(utils.parseInt(tagNumberEdt.getText().toString()));
			}
			if (!utils.isStringEmpty(applianceTagNumEdt.getText().toString())) {
				leakTest.setApplianceTagNumber(utils.parseInt(applianceTagNumEdt.getText().toString()));
			}

			//Save leak test details
			boolean isLeakTestSaved = SolvaViaApp.stateDbConn.leaktestDAO.insertUpdateLeakTestRecord(leakTest);
			//Save action
			boolean isActSaved= ((MainActionActivity) getActivity()).saveAction("Leak Test", "0");
			// The action is saved as pending here; it is marked "1" only after the server request
			// in printFinishAction succeeds.
			if (isLeakTestSaved && isActSaved) {
				rtnFlag = true;
			}

		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
		return rtnFlag;
	}

	/**
	 * Builds the print data from leakTest and the customer details, runs the printer template
	 * task, then opens PrintCommonActivity with the data under the key "PCB".
	 */
	private void loadPrintLeakTest(boolean isFirstPrint) {
		try {
			PrintObjUtil printObjUtil = new PrintObjUtil(printLeakTestObj, customerDetailsObj);
			printObjUtil.setLeakTestObj(leakTest);
			// The util returns the document data, which is cast back to the leak-test print type
			// and replaces the field.
			printLeakTestObj = (PrintLeakTestObj) printObjUtil.getDocumentPrintData();
			new PrinterTemplateUtil(getActivity(), PrinterTemplateUtil.PRINT_TYPE.LEAKTEST, printLeakTestObj, null).printTemplateTask();
			Intent i = new Intent();
			Bundle b = new Bundle();
			b.putParcelable("PCB", printLeakTestObj);
			i.putExtras(b);
			i.setClass(getActivity(), PrintCommonActivity.class);
			// Only the first print asks for a result, with REQ_CODE_PRT_FINISH. A reprint uses
			// startActivity, so it never reaches onActivityResult and never repeats the finish
			// step.
			if (isFirstPrint) {
				printLeakTestObj.setIsFirstPrint("1");
				startActivityForResult(i, MainActionActivity.REQ_CODE_PRT_FINISH);
			} else {
				printLeakTestObj.setIsFirstPrint("0");
				startActivity(i);
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}

	/**
	 * The request code is not checked. Only a "result" extra of 1 is acted on. For example, result
	 * 1 with RESULT_OK and no "isFirstPrint" extra defaults to true and runs printFinishAction,
	 * while result 1 with any other result code shows the transaction-failure toast.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// A null data intent throws here, and the exception is only logged.
			int result = data.getExtras().getInt("result");
			boolean isFirstPrint = data.getExtras().getBoolean("isFirstPrint", true);
			if (result == 1) {
				if (resultCode == Activity.RESULT_OK) {
					if (isFirstPrint) {
						printFinishAction();
					}
				} else {
					((MainActionActivity) getActivity()).showToast(getResources().getString(R.string.Unable_insert_document_transaction));
				}
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}

	private void printFinishAction() {
		try {
			// The action and order status are updated only when the server request succeeds. The
			// toast reports only the first one that failed, in this order.
			boolean isLeakReqSaved = new ServerComAPI(getActivity().getApplicationContext()).insertLeakTestRequest(leakTest);
			// The "1" status marks the local Leak Test action done, in contrast to the "0" used
			// when it was first saved.
			boolean isLeakActSaved = isLeakReqSaved && ((MainActionActivity) getActivity()).saveAction("Leak Test", "1");
			boolean isOrdStatSaved = isLeakReqSaved && ((MainActionActivity) getActivity()).updateOrderStatus("14");
			if (!isLeakReqSaved) {
				((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Unable_save_leak_transaction));
			} else if (!isLeakActSaved) {
				((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Unable_update_leak_action));
			} else if (!isOrdStatSaved) {
				((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Unable_to_update_order_status));
			} else {

				// Goes to pricing only when the test was attempted and passed, the Pricing action
				// is still open, and either the out-of-gas or the overfill flag is set. Every
				// other case goes to the failure or completion branch. For example, a passed test
				// with neither flag set reaches the completed-ticket prompt.
				if (!leakTest.isAttempt() || !utils.parseBoolean(leakTest.isTestSuccessful()) || (!SolvaViaApp.stateDbConn.actionDAO.isActionOpen(mOrderId, "Pricing")
						|| (!((MainActionActivity) getActivity()).getOutOfGasFlag() && !((MainActionActivity) getActivity()).getOverfillFlag()))) {

					// A failed attempt always raises the call-immediately alert. It also raises
					// the shut-off tag alert when the tank was left off and a tag number was
					// recorded.
					if (leakTest.isAttempt() && !utils.parseBoolean(leakTest.isTestSuccessful())) {
						AlertsUtil alertsUtil = new AlertsUtil(getActivity(), customerDetailsObj);
						alertsUtil.getAlertParams().setLeakTest(leakTest);
						alertsUtil.createAlertTransaction(AlertsUtil.TYPE.LEAK_TEST_FAILED_PLEASE_CALL_IMMEDIATELY);
						if (!leakTest.isTankOn() && !utils.isStringEmpty(leakTest.getTagNumber())) {
							alertsUtil.createAlertTransaction(AlertsUtil.TYPE.GAS_SHUT_OFF_LIST_TAG_HAS_BEEN_LEFT);
						}
						// When the order has neither a delivery nor a pump-out, a failed test
						// forces a no-delivery action. The pending action and its reason are set
						// before the No Delivery screen opens.
						if (!delivery.doesDeliveryExist() && pumpOut == null) {
							DialogUtil dialogUtil = new DialogUtil(getActivity(), getActivity().getResources().getString(R.string.Alert_exclam),
									"Must do a no delivery for a failed leak test!", DialogUtil.DialogButtonStyle.ButtonOk, null);
							dialogUtil.show();
							((MainActionActivity) getActivity()).saveAction("No Delivery", "0");
							((MainActionActivity) getActivity()).setNoDeliveryReason("Leak test failed");
							((MainActionActivity) getActivity()).loadSelectedFragmentAction(MainActionActivity.ACTIONS.NO_DELIVERY);
						} else {
							// load order completed part
							((MainActionActivity) getActivity()).showCompletedTicketPrompt();
						}

					} else {
						// load order completed part
						((MainActionActivity) getActivity()).showCompletedTicketPrompt();
					}

				} else {
					((MainActionActivity) getActivity()).loadSelectedFragmentAction(MainActionActivity.ACTIONS.PRICING);
				}
				((MainActionActivity) getActivity()).refreshActionsStatusCheckList();
				// Shown again once the action is done, so the form locks and print & finish gives
				// way to reprint.
				showLeakTestReview();
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}
	
	/**
	 * Copies the stored leakTest into the controls; for each yes/no pair, true selects yes and
	 * false selects no. It is called both for a stored record on load and after a successful
	 * finish.
	 */
	private void showLeakTestReview() {
		try {
			//Check whether the service valve shut off//
			if(leakTest.isValveSealed()) {
				valveSealedYesRadBtn.setChecked(true);
			} else {
				valveSealedNoRadBtn.setChecked(true);
			}
			//Check Whether tank filled//
			if(leakTest.isTankFilled()) {
				tankFilledYesRadBtn.setChecked(true);
			} else {
				tankFilledNoRadBtn.setChecked(true);
			}
			//Check whether there is building access//
			if(leakTest.isBuildingAccess()) {
				bldgAccessYesRadBtn.setChecked(true);
			} else {
				bldgAccessNoRadBtn.setChecked(true);
			}
			//GET LEAK TEST DETAILS//
			if (!leakTest.isAttempt()) {
				testUnablePerformRadBtn.setChecked(true);
			} else if (leakTest.isTestSuccessful()) {
				testPassRadBtn.setChecked(true);
			} else {
				testFailRadBtn.setChecked(true);
			}
			//Check whether the tank is on//
			if(leakTest.isTankOn()) {
				tankOnYesRadBtn.setChecked(true);
			} else {
				tankOnNoRadBtn.setChecked(true);
			}
			
			// The tag row is shown only for a number above zero, so a zero or blank tag keeps the
			// row as the layout defines it.
			if(utils.parseInt(leakTest.getTagNumber()) > 0) {
				((TableRow) view.findViewById(R.id.tablerow_action_leaktestext_tag_number)).setVisibility(View.VISIBLE);
				tagNumberEdt.setText(String.valueOf(leakTest.getTagNumber()));
			}
			if(leakTest.isApplianceStarted()) {
				applStartedYesRadBtn.setChecked(true);
			} else {
				applStartedNoRadBtn.setChecked(true);
			}
			if(utils.parseInt(leakTest.getApplianceTagNumber()) > 0) {
				((TableRow) view.findViewById(R.id.tablerow_action_leaktestext_appl_tag_number)).setVisibility(View.VISIBLE);
				applianceTagNumEdt.setText(String.valueOf(leakTest.getApplianceTagNumber()));
			}

			// Once the Leak Test action counts as done in the local database, every answer is
			// locked and only the reprint and image buttons stay in use.
			if (SolvaViaApp.stateDbConn.actionDAO.isActionDone(mOrderId, "Leak Test")) {
				printFinish.setVisibility(View.GONE);
				rePrintBtn.setVisibility(View.VISIBLE);
				showImg.setVisibility(View.VISIBLE);
				valveSealedYesRadBtn.setEnabled(false);
				valveSealedNoRadBtn.setEnabled(false);
				tankFilledYesRadBtn.setEnabled(false);
				tankFilledNoRadBtn.setEnabled(false);
				bldgAccessYesRadBtn.setEnabled(false);
				bldgAccessNoRadBtn.setEnabled(false);
				testPassRadBtn.setEnabled(false);
				testFailRadBtn.setEnabled(false);
				testUnablePerformRadBtn.setEnabled(false);
				tagNumberEdt.setEnabled(false);
				tankOnYesRadBtn.setEnabled(false);
				tankOnNoRadBtn.setEnabled(false);
				applStartedYesRadBtn.setEnabled(false);
				applStartedNoRadBtn.setEnabled(false);
				applianceTagNumEdt.setEnabled(false);
			}
		} catch (Exception e) {
			Log.e("DDPro", e.getMessage(), e);
		}
	}
	
	//class for fetching previous leak test details if exist 
	class GetDataAsyncTask extends AsyncTask<String, Boolean, Boolean> {

		/**
		 * Kept so that onPostExecute can close the dialog once loading ends.
		 */
		ProgressDialog progressDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is indeterminate and cancelable, so the user may close it before the load
			// finishes.
			progressDialog = ProgressDialog.show(
					getActivity(),
					getResources().getString(R.string.Getting_Data),
					getResources().getString(
							R.string.Getting_leak_details_ellipses_Please_wait),
					true, true);
		}
		
		/**
		 * Loads all four objects off the UI thread and always returns null. An exception stops the
		 * remaining loads and is only logged.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			// Get leak test details//
			try {
				// A null result means no test is stored for this order, and onPostExecute then
				// creates a fresh one.
				leakTest = SolvaViaApp.stateDbConn.leaktestDAO.getLeakTestDetails(mOrderId);
				delivery = SolvaViaApp.stateDbConn.deliveryDAO.getDeliveryDetails(mOrderId);
				pumpOut = SolvaViaApp.stateDbConn.pumpOutDAO.getPumpOutDetails(mOrderId);
				customerDetailsObj = ((MainActionActivity) getActivity()).getCustomerDetailsObj();
			} catch (Exception e) {
				Log.e("DDPro", e.getMessage(), e);
			}
			return null;
		}
		
		/**
		 * Runs on the UI thread after the load. It fills the form from a stored test, or creates
		 * an empty LeakTest whose blank start time saveLeakTest later fills in.
		 */
		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			try {
				if (leakTest != null) {
					//Show previous leak tested details if have//
					showLeakTestReview();
				} else {
					leakTest = new LeakTest();
				}
				// The group listeners are attached only after the review has set the saved
				// choices.
				bldgAccessStatusRadGr.setOnCheckedChangeListener(LeakTestExtFragment.this);
				tankOnStatusRadGr.setOnCheckedChangeListener(LeakTestExtFragment.this);
				// The dialog may already have been cancelled by the user, so it is dismissed only
				// while still showing.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				Log.e("DDPro", e.getMessage(), e);
			}
		}
	}
	
}
