/*
 * Renders a printable meter reading document from the host PrintCommonActivity's document object.
 * The reading, total reading and comments are always filled. A pricing block of price per unit,
 * net total, subtotal, tax and total amount is shown only when the document carries a price. The
 * meter number goes into a view looked up in the activity's layout rather than the fragment's.
 * Failures are logged, the partly filled view is returned, and printing is confirmed on each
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
import solvavia.vertrax.com.solvavia.print.model.PrintMeterReadObj;

public class PrintMeterReadingFragment extends Fragment{
    View view;
    PrintMeterReadObj printMeterReadObj;

    /**
     * Text view fields are assigned in onCreateView from the inflated layout.
     */
    TextView readingTxt;
    TextView totalReadingTxt;
    TextView prevReadTx;
    TextView prevDateTxt;
    TextView tankPercTxt;
    TextView commentsTxt;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated outside the try block so the layout is returned even when filling it throws.
        view = inflater.inflate(R.layout.fragment_print_meter_reading, container, false);

        try{
            printMeterReadObj = (PrintMeterReadObj)((PrintCommonActivity)getActivity()).getPrintDocumentObj();

            readingTxt = (TextView)view.findViewById(R.id.txt_print_meter_reading);
            commentsTxt = (TextView)view.findViewById(R.id.txt_print_meter_comments);
            totalReadingTxt = (TextView)view.findViewById(R.id.txt_print_meter_reading_total_readings);

            readingTxt.setText(printMeterReadObj.getReading());
            commentsTxt.setText(printMeterReadObj.getMeterReadComments());
            totalReadingTxt.setText(printMeterReadObj.getTotalReading());
            ((TextView)getActivity().findViewById(R.id.txt_print_tank_serial_num)).setText(printMeterReadObj.getMeterNumber());

            // A non-empty price per unit is the only switch for the pricing block; each label,
            // value and totals row is made visible explicitly, with subtotal, tax and total taken
            // from the nested common pricing object. An empty price leaves them as laid out; a
            // null price throws, is logged, and skips the block.
            if(!printMeterReadObj.getPricePerUnit().isEmpty()){
                ((TextView) view.findViewById(R.id.txt_print_meter_reading_ppu_label)).setVisibility(View.VISIBLE);
                ((TextView)view.findViewById(R.id.txt_print_meter_reading_ppu)).setVisibility(View.VISIBLE);
                ((TextView)view.findViewById(R.id.txt_print_meter_reading_ppu)).setText(printMeterReadObj.getPricePerUnit());

                ((TextView) view.findViewById(R.id.txt_print_meter_reading_net_total_label)).setVisibility(View.VISIBLE);
                ((TextView)view.findViewById(R.id.txt_print_meter_reading_net_total)).setVisibility(View.VISIBLE);
                ((TextView)view.findViewById(R.id.txt_print_meter_reading_net_total)).setText(printMeterReadObj.getNetTotal());

                ((TableRow)view.findViewById(R.id.tblrow_print_meter_reading_subtotal)).setVisibility(View.VISIBLE);
                ((TextView)view.findViewById(R.id.txt_print_meter_reading_subtotal)).setText(printMeterReadObj.getPrintCommonPricingObj().getSubTotal());

                ((TableRow)view.findViewById(R.id.tblrow_print_meter_reading_tax_total)).setVisibility(View.VISIBLE);
                ((TextView)view.findViewById(R.id.txt_print_meter_reading_tax_total)).setText(printMeterReadObj.getPrintCommonPricingObj().getTotalTax());

                ((TableRow)view.findViewById(R.id.tblrow_print_meter_reading_total_amount)).setVisibility(View.VISIBLE);
                ((TextView)view.findViewById(R.id.txt_print_meter_reading_total_amount)).setText(printMeterReadObj.getPrintCommonPricingObj().getTotalAmount());
            }


        }
        catch(Exception e){
            // Any failure is logged, and fields not yet reached keep their layout text.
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
