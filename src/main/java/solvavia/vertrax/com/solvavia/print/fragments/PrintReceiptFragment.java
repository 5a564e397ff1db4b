/*
 * Fills the receipt print screen from the payment document held by the hosting
 * PrintCommonActivity. It inflates the layout and writes the formatted total. It then fills up to
 * four fixed payment rows, making a row visible only when that payment's amount is non-empty. Any
 * exception while filling is logged, and the partly filled view is still returned. Every resume
 * calls the host's printConfirm, so the host must be a PrintCommonActivity whose
 * getPrintDocumentObj returns a PrintPaymentObj.
 */
package solvavia.vertrax.com.solvavia.print.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.print.PrintCommonActivity;
import solvavia.vertrax.com.solvavia.print.model.PrintPaymentObj;
import solvavia.vertrax.com.solvavia.utility.utils;

public class PrintReceiptFragment extends Fragment {

	/**
	 * Inflated layout, kept so the row lookups below share one view tree.
	 */
	View view;
	/**
	 * Document cast from the host activity, which owns it; this fragment only reads it.
	 */
	PrintPaymentObj printPaymentObj;

	public PrintReceiptFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_print_receipt, container,
				false);
		try {
			// If the host is not a PrintCommonActivity or the document is not a PrintPaymentObj,
			// the cast throws. The catch below handles it, and the view is returned with nothing
			// filled in.
			printPaymentObj = (PrintPaymentObj) (((PrintCommonActivity) getActivity())
					.getPrintDocumentObj());
			((TextView) view.findViewById(R.id.txt_printreceipt_total))
					.setText(utils.formatCurrencyString(printPaymentObj
							.getTotalAmount()));
			// Indexes 0 to 3 of the payments list are read without a size check. A list shorter
			// than four throws at the first missing index, and that row and any later rows are
			// left as the layout defines them.
			for (int i = 0; i < 4; i++) {
				// Each index maps to its own row and view ids, so index 0 fills row 1. For
				// example, an amount of "" skips the row entirely, while "25.00" makes it visible
				// and sets method, check number and amount.
				if (i == 0 && (!printPaymentObj.getPayments().get(i).getPaymentAmount().isEmpty())) {
						((TableRow) view
								.findViewById(R.id.tblrow_printreceipt_payment1))
								.setVisibility(View.VISIBLE);
						((TextView) view
								.findViewById(R.id.txt_printreceipt_method1))
								.setText(printPaymentObj.getPayments()
										.get(i).getPaymentMethod());
						((TextView) view
								.findViewById(R.id.txt_printreceipt_checknum1))
								.setText(printPaymentObj.getPayments()
										.get(i).getCheckNumber());
						((TextView) view
								.findViewById(R.id.txt_printreceipt_amount1))
								.setText(printPaymentObj.getPayments()
										.get(i).getPaymentAmount());
				}
				// Second payment goes to row 2, under the same empty-amount rule.
				if (i == 1 && (!printPaymentObj.getPayments().get(i).getPaymentAmount().isEmpty())) {
						((TableRow) view
								.findViewById(R.id.tblrow_printreceipt_payment2))
								.setVisibility(View.VISIBLE);
						((TextView) view
								.findViewById(R.id.txt_printreceipt_method2))
								.setText(printPaymentObj.getPayments()
										.get(i).getPaymentMethod());
						((TextView) view
								.findViewById(R.id.txt_printreceipt_checknum2))
								.setText(printPaymentObj.getPayments()
										.get(i).getCheckNumber());
						((TextView) view
								.findViewById(R.id.txt_printreceipt_amount2))
								.setText(printPaymentObj.getPayments()
										.get(i).getPaymentAmount());
				}
				// Third payment goes to row 3, under the same empty-amount rule.
				if (i == 2 && (!printPaymentObj.getPayments().get(i).getPaymentAmount().isEmpty())) {
						((TableRow) view
								.findViewById(R.id.tblrow_printreceipt_payment3))
								.setVisibility(View.VISIBLE);
						((TextView) view
								.findViewById(R.id.txt_printreceipt_method3))
								.setText(printPaymentObj.getPayments()
										.get(i).getPaymentMethod());
						((TextView) view
								.findViewById(R.id.txt_printreceipt_checknum3))
								.setText(printPaymentObj.getPayments()
										.get(i).getCheckNumber());
						((TextView) view
								.findViewById(R.id.txt_printreceipt_amount3))
								.setText(printPaymentObj.getPayments()
										.get(i).getPaymentAmount());
				}
				// Fourth payment goes to row 4, under the same empty-amount rule.
				if (i == 3 && (!printPaymentObj.getPayments().get(i).getPaymentAmount().isEmpty())) {
						((TableRow) view
								.findViewById(R.id.tblrow_printreceipt_payment4))
								.setVisibility(View.VISIBLE);
						((TextView) view
								.findViewById(R.id.txt_printreceipt_method4))
								.setText(printPaymentObj.getPayments()
										.get(i).getPaymentMethod());
						((TextView) view
								.findViewById(R.id.txt_printreceipt_checknum4))
								.setText(printPaymentObj.getPayments()
										.get(i).getCheckNumber());
						((TextView) view
								.findViewById(R.id.txt_printreceipt_amount4))
								.setText(printPaymentObj.getPayments()
										.get(i).getPaymentAmount());
				}
			}
		} catch (Exception ex) {
			// Logging replaces rethrowing, so a failure never stops the fragment from showing;
			// fields set before the failure keep their values.
			Log.e("DDPro", ex.getMessage(), ex);
		}
		return view;
	}

	@Override
	public void onResume() {
		// Runs on every resume, not just the first display, so returning to this screen calls
		// printConfirm again.
		super.onResume();
		((PrintCommonActivity) getActivity()).printConfirm();
	}
}
