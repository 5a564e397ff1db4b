/*
 * Renders a printable pump-out document from the host PrintCommonActivity's document object. It
 * fills quantity and product description, a decimal-formatted price, currency-formatted net total,
 * subtotal, tax and total, and one optional fee row. Formatting of amounts goes through utils.
 * Failures are logged and the partly filled view is returned; printing is confirmed on each
 * resume.
 */
package solvavia.vertrax.com.solvavia.print.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.print.PrintCommonActivity;
import solvavia.vertrax.com.solvavia.print.model.PrintPumpOutObj;
import solvavia.vertrax.com.solvavia.utility.utils;

public class PrintPumpOutFragment extends Fragment{
    View view;
    PrintPumpOutObj printPumpOutObj;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated outside the try block so the layout is returned even when filling it throws.
        view = inflater.inflate(R.layout.fragment_print_pump_out, container, false);

        try{
            printPumpOutObj = (PrintPumpOutObj)((PrintCommonActivity)getActivity()).getPrintDocumentObj();

            ((TextView)view.findViewById(R.id.txt_print_pump_out_qty)).setText(printPumpOutObj.getPumpOutQty());
            ((TextView)view.findViewById(R.id.txt_print_pump_out_prod_desc)).setText(printPumpOutObj.getProdDesc());
            ((TextView)view.findViewById(R.id.txt_print_pump_out_price)).setText(utils.formatDecimalString(printPumpOutObj.getPumpOutPrice()));

            ((TextView)view.findViewById(R.id.txt_print_pump_out_amount)).setText(utils.formatCurrencyString(printPumpOutObj.getNetTotal()));
            ((TextView)view.findViewById(R.id.txt_print_pump_out_subtotal)).setText(utils.formatCurrencyString(printPumpOutObj.getSubtotal()));
            ((TextView)view.findViewById(R.id.txt_print_pump_out_total_tax)).setText(utils.formatCurrencyString(printPumpOutObj.getTaxTotal()));
            ((TextView)view.findViewById(R.id.txt_print_pump_out_total)).setText(utils.formatCurrencyString(printPumpOutObj.getTotalAmount()));

            // The fee row is made visible only when the first fee's description is non-empty; a
            // null description throws and is logged, which skips the fee row.
            if(!printPumpOutObj.getFee1ProductDesc().isEmpty()){
                ((TableRow)view.findViewById(R.id.tblrow_print_pump_out_fee)).setVisibility(View.VISIBLE);
                ((TextView)view.findViewById(R.id.txt_print_pump_out_fee_prod_desc)).setText(printPumpOutObj.getFee1ProductDesc());
                ((TextView)view.findViewById(R.id.txt_print_pump_out_fee_amount)).setText(utils.formatCurrencyString(printPumpOutObj.getFee1Amount()));
            }

        }
        catch(Exception e){
            // Any failure, such as a wrong host type or a null document, is logged, and the fields
            // not yet reached stay as laid out.
            Log.e("DDPro", e.getMessage(), e);
        }

        return view;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so printConfirm is called again each time this fragment comes
        // back.
        super.onResume();
        ((PrintCommonActivity)getActivity()).printConfirm();
    }
}
