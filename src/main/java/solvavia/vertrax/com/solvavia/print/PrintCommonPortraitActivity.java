/*
 * Shows a print document in portrait form and decides which documents use that form. On creation
 * it reveals the signature block only when a signature record exists for the document's order. It
 * reveals the mailing-details block only when a mail-to name is set. Two static checks map a
 * document type id or a document name to portrait, consulting the portrait-invoice setting only
 * for the plain invoice type.
 */
package solvavia.vertrax.com.solvavia.print;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.print.model.PrintCommonObj;

public class PrintCommonPortraitActivity extends PrintCommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads printCommonObj without a null check, so super.onCreate must leave it set.
        boolean isSigRecordExists= SolvaViaApp.stateDbConn.doesSignatureRecordExist(printCommonObj.getOrderId());
        if(isSigRecordExists){
            LinearLayout linlay_signature = (LinearLayout) findViewById(R.id.linlay_signature);
            linlay_signature.setVisibility(View.VISIBLE);
        }
        // An empty mail-to name leaves the block's visibility as the layout defines it, and
        // getMailToName must not return null.
        if(!printCommonObj.getMailToName().isEmpty()) {
            LinearLayout linlay_mailing_details= (LinearLayout)findViewById(R.id.linlay_mailing_details);
            linlay_mailing_details.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Type "1" is portrait only when the portrait invoice setting is on; type "7" always is.
    public static boolean isPortraitDocumentType(PrintCommonObj printCommonObj) {

        // && binds before ||, so the setting test guards only the "1" case. A null type id throws
        // here.
        if(SharedPrefsUtils.InvoiceSettings.isSetPortraitInvoiceChecked() && printCommonObj.getDocumentTypeId().equals("1")
                || printCommonObj.getDocumentTypeId().equals("7"))
            return true;
        return false;

    }

    // "Invoice" is portrait only when the portrait invoice setting is on; "ConsolInvoice" always is.
    public static boolean isPortraitDocumentByDocumentName(String documentName) {

        // The same precedence applies, and documentName must not be null, because equals is called
        // on it.
        if(SharedPrefsUtils.InvoiceSettings.isSetPortraitInvoiceChecked() && documentName.equals("Invoice")
                || documentName.equals("ConsolInvoice"))
            return true;
        return false;

    }
}
