/*
 * Shows a print document in a landscape layout whose fields are filled from the inherited
 * printCommonObj as soon as the activity is created. Branch contact lines and the branch misc info
 * are copied into text views. The due-date message and three invoice message lines follow, which
 * requires printCommonObj to be a PrintInvoiceObj. The signature block is then shown, and the
 * totalizer, tank percentage, tank serial and phone rows are hidden.
 */
package solvavia.vertrax.com.solvavia.print;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.print.model.PrintInvoiceObj;

public class PrintCommonLandscapeV2Activity extends PrintCommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate, since it reads views and printCommonObj that this class
        // never sets itself.
        setCommonInvoiceFormatting();
    }

    // Fills in branch details and invoice messages, shows the signature and hides rows unused in this layout.
    private void setCommonInvoiceFormatting() {
        // Any failure, such as a view id missing from the layout or a print object that is not a
        // PrintInvoiceObj, is logged and skips every later step. Fields set before the failure
        // keep their values.
        try {
            TextView txt_tmp = (TextView) findViewById(R.id.txt_print_company_name);
            txt_tmp.setText(printCommonObj.getBranchName());

            txt_tmp = (TextView) findViewById(R.id.txt_print_company_street);
            txt_tmp.setText(printCommonObj.getBranchStreet());

            txt_tmp = (TextView) findViewById(R.id.txt_print_company_city_state_zip);
            txt_tmp.setText(printCommonObj.getBranchCityStateZip());

            txt_tmp = (TextView) findViewById(R.id.txt_print_company_phone);
            txt_tmp.setText(printCommonObj.getBranchPhoneNumber());

            txt_tmp = (TextView) findViewById(R.id.txt_print_misc_msg4);
            txt_tmp.setText(printCommonObj.getBranchMiscInfo());

            LinearLayout linlay_signature = (LinearLayout) findViewById(R.id.linlay_signature);
            linlay_signature.setVisibility(View.VISIBLE);

            txt_tmp = (TextView) findViewById(R.id.txt_print_payment_due_date_msg);
            txt_tmp.setText(((PrintInvoiceObj) printCommonObj).getDueDateMsg());

            // The common text message is appended after three spaces only when it is non-empty.
            // For example, "A" with "B" gives "A   B", and "A" with "" stays "A".
            String msg1 = ((PrintInvoiceObj) printCommonObj).getProductOdorizeMsg();
            if (!printCommonObj.getCommonTxtMessage().isEmpty())
                msg1 += "   " + printCommonObj.getCommonTxtMessage();

            txt_tmp = (TextView) findViewById(R.id.txt_print_misc_msg1);
            txt_tmp.setText(msg1);

            txt_tmp = (TextView) findViewById(R.id.txt_print_misc_msg2);
            txt_tmp.setText(((PrintInvoiceObj) printCommonObj).getGaugeWorkingMsg());

            txt_tmp = (TextView) findViewById(R.id.txt_print_misc_msg3);

            txt_tmp.setText(((PrintInvoiceObj) printCommonObj).getNoAudVisLeakMsg());

            // These two rows are TableRows, while the tank serial and phone rows below are looked
            // up as LinearLayouts despite their ids, so the casts must match the layout.
            TableRow tabRow_tmp = (TableRow) findViewById(R.id.tblrw_print_totalizer);
            tabRow_tmp.setVisibility(View.GONE);

            tabRow_tmp = (TableRow) findViewById(R.id.tblrw_print_tank_perc);
            tabRow_tmp.setVisibility(View.GONE);

            LinearLayout linlay_tmp = (LinearLayout) findViewById(R.id.tblrw_print_tank_serial);
            linlay_tmp.setVisibility(View.GONE);

            linlay_tmp = (LinearLayout) findViewById(R.id.tblrw_print_phone_num);
            linlay_tmp.setVisibility(View.GONE);

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
