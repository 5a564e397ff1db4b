/*
 * Shows a dialog that cannot be cancelled, in which the user picks the next action. When the
 * dialog is created, onCreate inflates the layout, looks up the views, and registers this object
 * as the click listener for the buttons and as the checked-change listener for the meter radio
 * group. It then makes buttons visible based on the stored delivery mode and feature settings.
 * Each handled button click dismisses the dialog and reports the matching DialogResult to the
 * listener. The exception is a delivery click in multi-meter mode with no meter chosen, which
 * shows a toast and keeps the dialog open. The meter radio choice is written to shared preferences
 * as soon as it changes.
 */
package solvavia.vertrax.com.solvavia.utility.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.utility.type.DeliveryModeTypeUtil;
import solvavia.vertrax.com.solvavia.utility.utils;

public class SelectActionDialogUtil extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {


    /**
     * One value for each action button that onClick reports.
     */
    public enum DialogResult {
        CreateOrder,
        CreatePaymentReceipt,
        CreateLeaktest,
        CreateMeterReading,
        CreateCylinderExchange,
        CreateTankMaintenance,
        CreatePumpout,
        BacktoSearch
    }

    /**
     * Called without a null check in onClick, so it must be non-null before any button is pressed.
     */
    SelectActionDialogListenerInterface mListener;
    DialogResult dialogResult = null;
    Activity mActivity;

    /**
     * These view fields are assigned in onCreate and are null before the dialog is first created.
     */
    Button createDeliveryBtn;
    Button createPayReceiptBtn;
    Button createLeaktestBtn;
    Button createMeterReadBtn;
    Button createCylinderExchBtn;
    Button createTankMainBtn;
    Button createPumpOut;
    Button cancelBtn;

    /**
     * Meter selector; onCreate shows it only in the default mode with multi-meter enabled.
     */
    LinearLayout multiMeterSelectLinLay;
    RadioGroup multiMeterSelectRadGr;
    RadioButton meterNumber1Radbtn;
    RadioButton meterNumber2Radbtn;

    public SelectActionDialogUtil(Activity activity, SelectActionDialogListenerInterface listener) {
        super(activity);
        this.mListener = listener;
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; requesting a window feature after the content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_box_select_action);
        // Neither the back key nor an outside touch closes the dialog, so it ends only through its
        // buttons.
        setCancelable(false);
        createDeliveryBtn = (Button) findViewById(R.id.btn_dialog_select_action_select_delivery);
        createPayReceiptBtn = (Button) findViewById(R.id.btn_dialog_select_action_select_payment_receipt);
        createLeaktestBtn = (Button) findViewById(R.id.btn_dialog_select_action_select_leak_test);
        createMeterReadBtn = (Button) findViewById(R.id.btn_dialog_select_action_select_meter_reading);
        createCylinderExchBtn = (Button) findViewById(R.id.btn_dialog_select_action_select_cylinder_exchange);
        createTankMainBtn = (Button) findViewById(R.id.btn_dialog_select_action_select_tank_maintenance);
        createPumpOut = (Button) findViewById(R.id.btn_dialog_select_action_select_pump_out);
        cancelBtn = (Button) findViewById(R.id.btn_dialog_select_action_back_to_search);

        multiMeterSelectLinLay = (LinearLayout) findViewById(R.id.linlay_dialog_select_action_select_meter_num);
        multiMeterSelectRadGr = (RadioGroup) findViewById(R.id.radgr_dialog_select_action_meter_select);
        meterNumber1Radbtn = (RadioButton) findViewById(R.id.rad_dialog_select_action_meter1);
        meterNumber2Radbtn = (RadioButton) findViewById(R.id.rad_dialog_select_action_meter2);

        createDeliveryBtn.setOnClickListener(this);
        createPayReceiptBtn.setOnClickListener(this);
        createLeaktestBtn.setOnClickListener(this);
        createMeterReadBtn.setOnClickListener(this);
        createCylinderExchBtn.setOnClickListener(this);
        createTankMainBtn.setOnClickListener(this);
        createPumpOut.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        multiMeterSelectRadGr.setOnCheckedChangeListener(this);

        // This switch only ever makes views visible; any view it does not name keeps whatever
        // visibility the layout gives it.
        switch (DeliveryModeTypeUtil.getDeliveryModeType(SharedPrefsUtils.DeliverySettings.getDeliveryModeSelected())) {
            case CYLINDER:
                createCylinderExchBtn.setVisibility(View.VISIBLE);
                createPayReceiptBtn.setVisibility(View.VISIBLE);
                break;
            case METER_READING:
                createMeterReadBtn.setVisibility(View.VISIBLE);
                break;
            // Service mode adds no buttons.
            case SERVICE:
                break;
            // Every mode other than cylinder, meter reading and service shows delivery, payment
            // receipt and leak test.
            default:
                createDeliveryBtn.setVisibility(View.VISIBLE);
                if (SharedPrefsUtils.MeterSettings.isMultiMeterModeChecked()) {
                    multiMeterSelectLinLay.setVisibility(View.VISIBLE);
                }

                createPayReceiptBtn.setVisibility(View.VISIBLE);

                createLeaktestBtn.setVisibility(View.VISIBLE);

                // Pump-out needs both the pump-out feature and the pricing flag; if either is off,
                // the button is not made visible.
                if (SharedPrefsUtils.OrgFeatureSettings.isUsePumpOutServiceEnabled() &&
                        SharedPrefsUtils.BackOfficeSettings.isVtxPricing()) {
                    createPumpOut.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btn_dialog_select_action_select_delivery:
                // The meter choice is required only when multi-meter mode and the meter are both
                // enabled. Otherwise delivery proceeds at once.
                if (SharedPrefsUtils.MeterSettings.isMultiMeterModeChecked() &&
                        SharedPrefsUtils.MeterSettings.isMeterEnabledChecked()) {
                    // Either radio button is enough. The chosen node was already saved by
                    // onCheckedChanged.
                    if (!meterNumber1Radbtn.isChecked() && !meterNumber2Radbtn.isChecked()) {
                        utils.showToast(mActivity,
                                mActivity.getResources().getString(R.string.Please_select_meter_to_communicate_with),
                                Gravity.CENTER, Toast.LENGTH_LONG);
                    } else {
                        // In every branch the dialog is dismissed before the listener runs.
                        dismiss();
                        mListener.dialogResult(DialogResult.CreateOrder);
                    }
                } else {
                    dismiss();
                    mListener.dialogResult(DialogResult.CreateOrder);
                }
                break;

            case R.id.btn_dialog_select_action_select_payment_receipt:
                dismiss();
                mListener.dialogResult(DialogResult.CreatePaymentReceipt);
                break;

            case R.id.btn_dialog_select_action_select_leak_test:
                dismiss();
                mListener.dialogResult(DialogResult.CreateLeaktest);
                break;

            case R.id.btn_dialog_select_action_select_meter_reading:
                dismiss();
                mListener.dialogResult(DialogResult.CreateMeterReading);
                break;

            case R.id.btn_dialog_select_action_select_cylinder_exchange:
                dismiss();
                mListener.dialogResult(DialogResult.CreateCylinderExchange);
                break;

            case R.id.btn_dialog_select_action_select_tank_maintenance:
                dismiss();
                mListener.dialogResult(DialogResult.CreateTankMaintenance);
                break;

            case R.id.btn_dialog_select_action_select_pump_out:
                dismiss();
                mListener.dialogResult(DialogResult.CreatePumpout);
                break;

            case R.id.btn_dialog_select_action_back_to_search:
                dismiss();
                mListener.dialogResult(DialogResult.BacktoSearch);
                break;

            // Clicks from views with unhandled ids are ignored and the dialog stays open.
            default:
                break;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

        // Reads the group's current selection rather than the checkedId parameter. If the check is
        // cleared, no case matches and the stored node is left unchanged.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.rad_dialog_select_action_meter1:
                // The meter node is stored as the string "1" or "2".
                SharedPrefsUtils.MeterSettings.setMeterNodeSelected("1");
                break;
            case R.id.rad_dialog_select_action_meter2:
                SharedPrefsUtils.MeterSettings.setMeterNodeSelected("2");
                break;
        }

    }
}
