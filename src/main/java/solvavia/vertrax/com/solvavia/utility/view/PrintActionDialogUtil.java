/*
 * A dialog that lets the user choose which document to print for one order. The constructor only
 * stores the activity, order id, actions and account. onCreate inflates the layout, sends every
 * button's clicks to this class, and makes a print button visible for each action whose name
 * matches and whose flag is set. onClick maps the pressed button to a document name and a
 * PrinterTemplateUtil print type, then hands them with the order id and account to
 * DocumentPrintMethod and dismisses. Cancel only dismisses. When printing throws, a toast reports
 * the error and the dialog stays open.
 */
package solvavia.vertrax.com.solvavia.utility.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.print.DocumentPrintMethod;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateUtil;
import solvavia.vertrax.com.solvavia.state.model.Action;
import solvavia.vertrax.com.solvavia.state.model.SAccount;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.ArrayList;

/**
 * Dialog box Util for choosing a document to print
 * 
 */
public class PrintActionDialogUtil extends Dialog implements View.OnClickListener {

	Activity mActivity						= null;
	ArrayList<Action> mActions				= new ArrayList<Action>();
	String mOrderId							= "";
	
    Button printDelBtn;
    Button printReceiptBtn;
    Button printLeakTestBtn;
    Button printMeterReadBtn;
    Button printCylinderExchBtn;
    Button printTankMainBtn;
    Button printPumpOutBtn;
	Button cancelBtn;

	SAccount mSAccount;
	
	/**
	 * The button fields stay null until onCreate runs when the dialog is first shown.
	 */
	public PrintActionDialogUtil(Activity a, String orderId, ArrayList<Action> actions, SAccount sAccount)
	{
	  	super(a);
	  	mActivity = a;
	  	mActions = actions;
	    mOrderId = orderId;
	    mSAccount = sAccount;
	}
	
	/** Called when the dialog is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	  
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is set, so this call has
		// to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.dialog_box_print_action);		
		// The back key does not close the dialog, so it closes only through cancel or a successful
		// print choice.
		setCancelable(false);
		
		printDelBtn			= (Button)findViewById(R.id.btn_dialog_print_action_invoice);
		printReceiptBtn		= (Button)findViewById(R.id.btn_dialog_print_action_payment_receipt);
		printLeakTestBtn 	= (Button)findViewById(R.id.btn_dialog_print_action_leak_test);
		printMeterReadBtn 	= (Button)findViewById(R.id.btn_dialog_print_action_meter_reading);
		printCylinderExchBtn = (Button)findViewById(R.id.btn_dialog_print_action_cylinder_exchange);
		printTankMainBtn 	= (Button)findViewById(R.id.btn_dialog_print_action_tank_maintenance);
		printPumpOutBtn   = (Button)findViewById(R.id.btn_dialog_print_action_pump_out);
		cancelBtn			= (Button)findViewById(R.id.btn_dialog_print_action_cancel);
	    
		printDelBtn.setOnClickListener(this);
		printReceiptBtn.setOnClickListener(this);
		printLeakTestBtn.setOnClickListener(this);
		printMeterReadBtn.setOnClickListener(this);
		printCylinderExchBtn.setOnClickListener(this);
		printTankMainBtn.setOnClickListener(this);
		printPumpOutBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	    
		// Show the print button of each action that is set
		for(Action a: mActions)
		{
	    	// Names are matched exactly and with case. "Pricing" reveals the invoice button. If
	    	// the same action appears twice, the button is simply made visible again.
	    	if(a.getActionName().equals("Pricing") && a.isActionFlagSet())
	    	{	printDelBtn.setVisibility(View.VISIBLE);	}
	    		    	
		    if(a.getActionName().equals("PaymentReceipt") && a.isActionFlagSet())
		    {	printReceiptBtn.setVisibility(View.VISIBLE);	}
	    	  
		    if(a.getActionName().equals("Leak Test") && a.isActionFlagSet())
		    {	printLeakTestBtn.setVisibility(View.VISIBLE);	}	    	
	    	
		    if(a.getActionName().equals("Meter Reading") && a.isActionFlagSet())
		    {	printMeterReadBtn.setVisibility(View.VISIBLE);	}
	    	
		    if(a.getActionName().equals("Cylinder Exchange") && a.isActionFlagSet())
		    {	printCylinderExchBtn.setVisibility(View.VISIBLE);	}
	    	
		    if(a.getActionName().equals("Pump Out") && a.isActionFlagSet())
		    {	printPumpOutBtn.setVisibility(View.VISIBLE);	}	    
	    }	    
	}

	@Override
	public void onClick(View v) {
		
		String docName = "";
		
		try
		{
			PrinterTemplateUtil.PRINT_TYPE type = null;
			
			// Cancel is handled first, so it never reaches the print call below.
			if(v.getId() == cancelBtn.getId()) 
			{	dismiss();	}
			else
			{
				switch(v.getId())
				{
					// These document names are passed to DocumentPrintMethod as they are and
					// differ from the action names, for example "Leaktest" here against "Leak
					// Test" in onCreate.
					case R.id.btn_dialog_print_action_invoice:
					{
						docName = "Invoice";
						type = PrinterTemplateUtil.PRINT_TYPE.INVOICE;
					}
					break;
					case R.id.btn_dialog_print_action_payment_receipt:
					{
						docName = "PaymentReceipt";
						type = PrinterTemplateUtil.PRINT_TYPE.RECEIPT;
					}
					break;
					case R.id.btn_dialog_print_action_leak_test:
					{
						docName = "Leaktest";
						type = PrinterTemplateUtil.PRINT_TYPE.LEAKTEST;
					}
					break;
					case R.id.btn_dialog_print_action_meter_reading:
					{
						docName = "MeterReading";
						type = PrinterTemplateUtil.PRINT_TYPE.METER_READ;
					}
					break;
					case R.id.btn_dialog_print_action_cylinder_exchange:
					{
						docName = "CylinderExchange";
						type = PrinterTemplateUtil.PRINT_TYPE.CYL_EXCH;
					}
					break;
					case R.id.btn_dialog_print_action_pump_out:
					{
						docName = "PumpOut";
						type = PrinterTemplateUtil.PRINT_TYPE.PUMPOUT;
					}
					break;
				}

				// Calls the droid printing method for delivery dialog print button
				DocumentPrintMethod printDoc = new DocumentPrintMethod(mActivity);
				// dismiss runs only if this call returns without throwing. If it throws, control
				// jumps to the catch block.
				printDoc.selectInvoiceDocumentPrintMethod(type, docName, mOrderId, true, mSAccount );    		 
				dismiss();

			}
		}
		catch(Exception ex)
		{
			Log.e("DDPro", ex.getMessage(), ex);
	    	// The message joins the localized failure text and the exception message with ": ".
	    	// The dialog remains open so the user can try another document or cancel.
	    	utils.showToast(mActivity, mActivity.getResources().getString(R.string.Failed_to_print_document) + ": " + ex.getMessage(), Gravity.CENTER, Toast.LENGTH_LONG);
		}
	}
}
