/*
 * Shows, for the current shift, how many transactions of each kind are unsent (status "0") and
 * sent (status "1"), read from SolvaViaApp.transDBConn and refreshed by a Runnable that reposts
 * itself on a Handler. onCreateView binds every count view and creates the Handler, onResume
 * starts the refresh chain one second later, and onPause cancels it, so counts are only polled
 * while the fragment is in the foreground. The two totals are summed from the text already written
 * into the per-type views rather than from separate queries. The send button only clears the
 * stored last-attempt dates of unacknowledged transactions in the database.
 */
package solvavia.vertrax.com.solvavia.fragments.shift;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.utility.type.TransactionTypeUtil.TransactionType;
import solvavia.vertrax.com.solvavia.utility.utils;

/**
 * Fragment to show the status of all transactions (sent & unsent) for the current shift
 *
 */
public class ShiftTransactionsStatusFragment extends Fragment implements View.OnClickListener {

    View view;
    /**
     * Views come in unsent/sent pairs per category, plus two totals; the Runnable writes each pair
     * and then parses the same views back to build the totals, so every view listed here must be
     * bound in onCreateView before the first run.
     */
    TextView deliveryUnsentNumTxt, deliverySentNumTxt, invoiceUnsentNumTxt, invoiceSentNumTxt,
            ordersUnsentNumTxt, ordersSentNumTxt, docsUnsentNumTxt, docsSentNumTxt,
            leakUnsentNumTxt, leakSentNumTxt, paymentUnsentNumTxt, paymentSentNumTxt,
            meterRdUnsentNumTxt, meterRdSentNumTxt, cylinderExUnsentNumTxt, cylinderExSentNumTxt,
            pumpOutUnsentNumTxt, pumpOutSentNumTxt, logoutUnsentNumTxt, logoutSentNumTxt,
    totalUnsentNumTxt, totalSentNumTxt;

    /**
     * Timer fires at intervals to update the UI reflecting the most recent transaction status
     */
    private Handler mHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        view = inflater.inflate(R.layout.fragment_shift_transactions_status, container, false);
        // A Handler built with no arguments uses the Looper of the thread running onCreateView,
        // which is the main thread, so the Runnable it runs may touch the views directly; onResume
        // and onPause depend on this field already existing.
        mHandler = new Handler();

        // Get handles to the text views in the layout
        deliveryUnsentNumTxt = (TextView) view.findViewById(R.id.txt_shift_transactions_del_unsent);
        deliverySentNumTxt = (TextView) view.findViewById(R.id.txt_shift_transactions_del_sent);

        invoiceUnsentNumTxt = (TextView) view.findViewById(R.id.txt_shift_transactions_invoice_unsent);
        invoiceSentNumTxt = (TextView) view.findViewById(R.id.txt_shift_transactions_invoice_sent);

        ordersUnsentNumTxt = (TextView) view.findViewById(R.id.txt_shift_transactions_ord_unsent);
        ordersSentNumTxt = (TextView) view.findViewById(R.id.txt_shift_transactions_ord_sent);

        docsUnsentNumTxt = (TextView) view.findViewById(R.id.txt_shift_transactions_doc_unsent);
        docsSentNumTxt = (TextView) view.findViewById(R.id.txt_shift_transactions_doc_sent);

        leakUnsentNumTxt = (TextView) view.findViewById(R.id.txt_shift_transactions_leak_unsent);
        leakSentNumTxt = (TextView) view.findViewById(R.id.txt_shift_transactions_leak_sent);

        paymentUnsentNumTxt = (TextView) view.findViewById(R.id.txt_shift_transactions_payment_unsent);
        paymentSentNumTxt = (TextView) view.findViewById(R.id.txt_shift_transactions_payment_sent);

        meterRdUnsentNumTxt = (TextView) view.findViewById(R.id.txt_shift_transactions_meter_rd_unsent);
        meterRdSentNumTxt = (TextView) view.findViewById(R.id.txt_shift_transactions_meter_rd_sent);

        cylinderExUnsentNumTxt = (TextView) view.findViewById(R.id.txt_shift_transactions_cyl_exch_unsent);
        cylinderExSentNumTxt = (TextView) view.findViewById(R.id.txt_shift_transactions_cyl_exch_sent);

        pumpOutUnsentNumTxt = (TextView) view.findViewById(R.id.txt_shift_transactions_pumpout_unsent);
        pumpOutSentNumTxt = (TextView) view.findViewById(R.id.txt_shift_transactions_pumpout_sent);

        // Binding order within a pair has no effect; only the view ids matter.
        logoutSentNumTxt = (TextView) view.findViewById(R.id.txt_shift_transactions_logout_sent);
        logoutUnsentNumTxt = (TextView) view.findViewById(R.id.txt_shift_transactions_logout_unsent);

        totalUnsentNumTxt = (TextView) view.findViewById(R.id.txt_shift_transactions_total_unsent);
        totalSentNumTxt = (TextView) view.findViewById(R.id.txt_shift_transactions_total_sent);

        // The button is kept as a local because onClick identifies it by its id, not by reference.
        Button sendTransBtn = (Button) view.findViewById(R.id.btn_shift_transactions_send_trans);
        sendTransBtn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            // Initiate the Transactions status update timer
            mHandler.removeCallbacks(mUpdateTransRunnable);
            mHandler.postDelayed(mUpdateTransRunnable, 1000);
        }catch(Exception e){
            android.util.Log.e("DDPro", e.getMessage(),e);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        try{
            // Stop the timer for Transactions updates
            mHandler.removeCallbacks(mUpdateTransRunnable);
        }catch(Exception e){
            android.util.Log.e("DDPro", e.getMessage(),e);
        }
    }

    /**
     * Timer for updating the transaction status UI at set intervals
     */
    private Runnable mUpdateTransRunnable = new Runnable() {
        // Each category is queried twice with the same transaction type, once with "0" for unsent
        // and once with "1" for sent.
        public void run() {
            try{
                deliveryUnsentNumTxt.setText(String.valueOf(
                        SolvaViaApp.transDBConn.getTransactionCount(TransactionType.Delivery, "0")));
                deliverySentNumTxt.setText(String.valueOf(
                        SolvaViaApp.transDBConn.getTransactionCount(TransactionType.Delivery, "1")));

                invoiceUnsentNumTxt.setText(String.valueOf(
                        SolvaViaApp.transDBConn.getTransactionCount(TransactionType.DeliveryInvoice, "0")));
                invoiceSentNumTxt.setText(String.valueOf(
                        SolvaViaApp.transDBConn.getTransactionCount(TransactionType.DeliveryInvoice, "1")));

                ordersUnsentNumTxt.setText(String.valueOf(
                        SolvaViaApp.transDBConn.getTransactionCount(TransactionType.CreateMobileOrder, "0")));
                ordersSentNumTxt.setText(String.valueOf(
                        SolvaViaApp.transDBConn.getTransactionCount(TransactionType.CreateMobileOrder, "1")));

                leakUnsentNumTxt.setText(String.valueOf(
                        SolvaViaApp.transDBConn.getTransactionCount(TransactionType.LeakTest, "0")));
                leakSentNumTxt.setText(String.valueOf(
                        SolvaViaApp.transDBConn.getTransactionCount(TransactionType.LeakTest, "1")));

                paymentUnsentNumTxt.setText(String.valueOf(
                        SolvaViaApp.transDBConn.getTransactionCount(TransactionType.PaymentReceipt, "0")));
                paymentSentNumTxt.setText(String.valueOf(
                        SolvaViaApp.transDBConn.getTransactionCount(TransactionType.PaymentReceipt, "1")));

                meterRdUnsentNumTxt.setText(String.valueOf(
                        SolvaViaApp.transDBConn.getTransactionCount(TransactionType.MeterReading, "0")));
                meterRdSentNumTxt.setText(String.valueOf(
                        SolvaViaApp.transDBConn.getTransactionCount(TransactionType.MeterReading, "1")));

                cylinderExUnsentNumTxt.setText(String.valueOf(
                        SolvaViaApp.transDBConn.getTransactionCount(TransactionType.CylinderExchange, "0")));
                cylinderExSentNumTxt.setText(String.valueOf(
                        SolvaViaApp.transDBConn.getTransactionCount(TransactionType.CylinderExchange, "1")));

                pumpOutUnsentNumTxt.setText(String.valueOf(
                        SolvaViaApp.transDBConn.getTransactionCount(TransactionType.PumpOut, "0")));
                pumpOutSentNumTxt.setText(String.valueOf(
                        SolvaViaApp.transDBConn.getTransactionCount(TransactionType.PumpOut, "1")));

                // Documents use getDocumentCount, which takes only the status flag and no
                // transaction type.
                docsUnsentNumTxt.setText(String.valueOf(SolvaViaApp.transDBConn.getDocumentCount("0")));
                docsSentNumTxt.setText(String.valueOf(SolvaViaApp.transDBConn.getDocumentCount("1")));

                logoutUnsentNumTxt.setText(String.valueOf(
                        SolvaViaApp.transDBConn.getTransactionCount(TransactionType.Logout, "0")));
                logoutSentNumTxt.setText(String.valueOf(
                        SolvaViaApp.transDBConn.getTransactionCount(TransactionType.Logout, "1")));

                // Update totals
                int unsentTotal = Integer.parseInt(deliveryUnsentNumTxt.getText().toString()) +
                        Integer.parseInt(invoiceUnsentNumTxt.getText().toString()) +
                        Integer.parseInt(ordersUnsentNumTxt.getText().toString()) +
                        Integer.parseInt(docsUnsentNumTxt.getText().toString()) +
                        Integer.parseInt(leakUnsentNumTxt.getText().toString()) +
                        Integer.parseInt(paymentUnsentNumTxt.getText().toString()) +
                        Integer.parseInt(meterRdUnsentNumTxt.getText().toString()) +
                        Integer.parseInt(logoutUnsentNumTxt.getText().toString()) +
                        Integer.parseInt(cylinderExUnsentNumTxt.getText().toString()) +
                        Integer.parseInt(pumpOutUnsentNumTxt.getText().toString());

                // Both totals cover the same ten categories, including documents and logout.
                // Worked example: unsent delivery 3, invoice 2 and all others 0 gives an unsent
                // total of 5. Parsing works because every view above was just filled with
                // String.valueOf of an int.
                int totalSent = Integer.parseInt(deliverySentNumTxt.getText().toString()) +
                        Integer.parseInt(invoiceSentNumTxt.getText().toString()) +
                        Integer.parseInt(ordersSentNumTxt.getText().toString()) +
                        Integer.parseInt(docsSentNumTxt.getText().toString()) +
                        Integer.parseInt(leakSentNumTxt.getText().toString()) +
                        Integer.parseInt(paymentSentNumTxt.getText().toString()) +
                        Integer.parseInt(meterRdSentNumTxt.getText().toString()) +
                        Integer.parseInt(logoutSentNumTxt.getText().toString()) +
                        Integer.parseInt(cylinderExSentNumTxt.getText().toString()) +
                        Integer.parseInt(pumpOutSentNumTxt.getText().toString());

                // Totals are written only after both sums succeed, so a failed parse leaves the
                // previous totals on screen.
                totalUnsentNumTxt.setText(String.valueOf(unsentTotal));
                totalSentNumTxt.setText(String.valueOf(totalSent));

                // The repost is the last step inside the try, so any exception from a query or a
                // parse skips it and refreshing stops until the next onResume posts the Runnable
                // again.
                mHandler.postDelayed(mUpdateTransRunnable, 10000); // 10 sec
            }catch(Exception e) {
                android.util.Log.e("DDPro", e.getMessage(),e);
            }

        }
    };

    @Override
    public void onClick(View v) {
        try {
            // The send button is the only view registered with this listener, and it is the only
            // id handled.
            switch(v.getId()){
                case R.id.btn_shift_transactions_send_trans:
                    // disable the button for 1 sec to prevent possible 2x calls to the method
                    utils.tempDisableButton(getActivity(), R.id.btn_shift_transactions_send_trans, 1000);

                    // User wants to send transactions now without waiting for a deadline to occur.
                    // Reset the last send attempt timestamps in the db
                    SolvaViaApp.transDBConn.resetUnacknowledgedTransAttemptedDate();

                    // Nothing is transmitted here; the click only clears the stored attempt dates,
                    // and the counts change on a later refresh of at most 10 seconds.
                    break;
            }
        }catch(Exception e) {
            android.util.Log.e("DDPro", e.getMessage(),e);
        }
    }

}
