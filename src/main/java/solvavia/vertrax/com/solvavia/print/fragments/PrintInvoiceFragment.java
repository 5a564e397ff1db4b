/*
 * Builds the on-screen invoice for printing. onCreateView takes the PrintInvoiceObj from the
 * hosting PrintCommonActivity, picks one of three layouts (portrait, landscape V2 or landscape
 * V1), then fills each table row from the object's strings and hides rows whose key value is
 * empty. For portrait and landscape V2, a helper inner class is created right after inflation; its
 * constructor works through the shared view and printInvoiceObj fields, and the object is then
 * discarded. The V2 helper extends the portrait helper, so portrait rules run first and V2 then
 * narrows them. Outer steps that run later can still change visibility the helpers set.
 */
package solvavia.vertrax.com.solvavia.print.fragments;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.print.PrintCommonActivity;
import solvavia.vertrax.com.solvavia.print.PrintCommonPortraitActivity;
import solvavia.vertrax.com.solvavia.print.model.PrintInvoiceObj;

public class PrintInvoiceFragment extends Fragment {
    /**
     * Shared with both inner helper classes, which read it in their constructors, so it must be
     * assigned before either helper is created.
     */
    PrintInvoiceObj printInvoiceObj;
    /**
     * The inflated root that every findViewById call here and in the helpers uses; it stays null
     * if an exception occurs before inflation, and onCreateView then returns null.
     */
    View view;

    /**
     * Fills the view in a fixed order: layout choice and helper, line items, fees, totals,
     * balances, discounts, messages, misc comments, aux tax, text sizes, then labels. The whole
     * body is in one try, so the first exception (a failed cast, or a getter returning null and
     * then isEmpty being called on it) skips every later step, and the partly filled view is still
     * returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try{
            // Both casts must hold: the host must be a PrintCommonActivity and its document object
            // a PrintInvoiceObj, or the catch below is reached before any layout is inflated.
            printInvoiceObj = (PrintInvoiceObj) ((PrintCommonActivity)getActivity()).getPrintDocumentObj();

            // The portrait check comes before the landscape preference, so a portrait document
            // type ignores the V2 setting entirely.
            if(PrintCommonPortraitActivity.isPortraitDocumentType(printInvoiceObj)){
                view = inflater.inflate(R.layout.fragment_print_invoice_portrait, container, false);
                // The constructor does all the helper's work. It needs view and printInvoiceObj
                // already set, which is why it comes right after the inflate and not before.
                new PrintInvoicePortraitFragmentData();
            }
            else{
                // Reads the saved invoice setting each time the view is created, so changing the
                // preference affects the next print.
                if (SharedPrefsUtils.InvoiceSettings.isSetLandscapeV2InvoiceChecked()){
                    view = inflater.inflate(R.layout.fragment_print_invoice_landscape_v2, container, false);
                    new PrintInvoiceLandscapeV2FragmentData();
                }
                else{
                    // V1 has no helper class, so its tax rows, misc3–5 rows and aux tax row keep
                    // whatever the v1 layout defines, apart from the changes made below.
                    view = inflater.inflate(R.layout.fragment_print_invoice_landscape_v1, container, false);
                }
            }

            ((TextView)view.findViewById(R.id.txt_print_invoice_quantity_label)).setText(printInvoiceObj.getQuantityDelLabel());

            // Each product row is keyed on its product name: with a name, all four cells are
            // filled; with an empty name, the whole row is hidden, even if a quantity or price
            // exists.
            if(!printInvoiceObj.getContractDelProdName().isEmpty()){
                ((TextView)view.findViewById(R.id.txt_print_invoice_contract_qty)).setText(printInvoiceObj.getContractDelQty());
                ((TextView)view.findViewById(R.id.txt_print_invoice_contract_prod_desc)).setText(printInvoiceObj.getContractDelProdName());
                ((TextView)view.findViewById(R.id.txt_print_invoice_contract_price)).setText(printInvoiceObj.getContractDelPrice());
                ((TextView)view.findViewById(R.id.txt_print_invoice_contract_amount)).setText(printInvoiceObj.getContractDelTotal());
            }
            else{
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_contract)).setVisibility(View.GONE);
            }

            // Same rule as the contract row, keyed on the regular product name.
            if(!printInvoiceObj.getRegDelProdName().isEmpty()){
                ((TextView)view.findViewById(R.id.txt_print_invoice_regular_qty)).setText(printInvoiceObj.getRegDelQty());
                ((TextView)view.findViewById(R.id.txt_print_invoice_regular_prod_desc)).setText(printInvoiceObj.getRegDelProdName());
                ((TextView)view.findViewById(R.id.txt_print_invoice_regular_price)).setText(printInvoiceObj.getRegDelPrice());
                ((TextView)view.findViewById(R.id.txt_print_invoice_regular_amount)).setText(printInvoiceObj.getRegDelTotal());
            }
            else{
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_regular)).setVisibility(View.GONE);
            }

            // This row is set VISIBLE or GONE in both branches, so the result does not depend on
            // the layout's default visibility.
            if(!printInvoiceObj.getMultiProductLine3ProdName().isEmpty()) {
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_multiprod3)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.txt_print_invoice_multiprod3Qty)).setText(printInvoiceObj.getMultiProductLine3Qty());
                ((TextView) view.findViewById(R.id.txt_print_invoice_multiprod3Name)).setText(printInvoiceObj.getMultiProductLine3ProdName());
                ((TextView) view.findViewById(R.id.txt_print_invoice_multiprod3Price)).setText(printInvoiceObj.getMultiProductLine3Price());
                ((TextView) view.findViewById(R.id.txt_print_invoice_multiprod3Net)).setText(printInvoiceObj.getMultiProductLine3DelTotal());
            }else{
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_multiprod3)).setVisibility(View.GONE);
            }

            // This row has no else branch. When the product name is empty, the row's visibility is
            // whatever the inflated layout gives it.
            if(!printInvoiceObj.getMultiProductLine4ProdName().isEmpty()) {
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_multiprod4)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.txt_print_invoice_multiprod4Qty)).setText(printInvoiceObj.getMultiProductLine4Qty());
                ((TextView) view.findViewById(R.id.txt_print_invoice_multiprod4Name)).setText(printInvoiceObj.getMultiProductLine4ProdName());
                ((TextView) view.findViewById(R.id.txt_print_invoice_multiprod4Price)).setText(printInvoiceObj.getMultiProductLine4Price());
                ((TextView) view.findViewById(R.id.txt_print_invoice_multiprod4Net)).setText(printInvoiceObj.getMultiProductLine4DelTotal());
            }

            // Fee rows are keyed on the fee name alone; the price is shown only alongside a name.
            if(!printInvoiceObj.getDelFee1Name().isEmpty()){
                ((TextView)view.findViewById(R.id.txt_print_invoice_admin_fee_prod_desc)).setText(printInvoiceObj.getDelFee1Name());
                ((TextView)view.findViewById(R.id.txt_print_invoice_admin_fee_net)).setText(printInvoiceObj.getDelFee1Price());
            }
            else{
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_admin_fee)).setVisibility(View.GONE);
            }

            if(!printInvoiceObj.getDelFee2Name().isEmpty()){
                ((TextView)view.findViewById(R.id.txt_print_invoice_surcharge_fee_prod_desc)).setText(printInvoiceObj.getDelFee2Name());
                ((TextView)view.findViewById(R.id.txt_print_invoice_surcharge_fee_net)).setText(printInvoiceObj.getDelFee2Price());
            }
            else{
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_surcharge_fee)).setVisibility(View.GONE);
            }

            // Same name-keyed rule for the first additional fee.
            if(!printInvoiceObj.getAddFee1Name().isEmpty()){
                ((TextView)view.findViewById(R.id.txt_print_invoice_other1_fee_prod_desc)).setText(printInvoiceObj.getAddFee1Name());
                ((TextView)view.findViewById(R.id.txt_print_invoice_other1_fee_net)).setText(printInvoiceObj.getAddFee1Price());
            }
            else{
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_other1_fee)).setVisibility(View.GONE);
            }

            // Same name-keyed rule for the second additional fee.
            if(!printInvoiceObj.getAddFee2Name().isEmpty()){
                ((TextView)view.findViewById(R.id.txt_print_invoice_other2_fee_prod_desc)).setText(printInvoiceObj.getAddFee2Name());
                ((TextView)view.findViewById(R.id.txt_print_invoice_other2_fee_net)).setText(printInvoiceObj.getAddFee2Price());
            }
            else{
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_other2_fee)).setVisibility(View.GONE);
            }

            ((TextView)view.findViewById(R.id.txt_print_invoice_subtotal)).setText(printInvoiceObj.getSubTotal());
            ((TextView)view.findViewById(R.id.txt_print_invoice_total_tax)).setText(printInvoiceObj.getTaxTotal());
            ((TextView)view.findViewById(R.id.txt_print_invoice_total)).setText(printInvoiceObj.getInvoiceTotal());

            // Keyed on the balance total, not the label. This branch only sets text and never sets
            // VISIBLE, so for portrait and V2, where the helper has already hidden this row, it
            // stays hidden even with a balance.
            if(!printInvoiceObj.getPreviousBalTotal().isEmpty()){
                ((TextView)view.findViewById(R.id.txt_print_invoice_prev_bal_label)).setText(printInvoiceObj.getPreviousBalLabel());
                ((TextView)view.findViewById(R.id.txt_print_invoice_previous_balance)).setText(printInvoiceObj.getPreviousBalTotal());
            }
            else{
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_prev_bal)).setVisibility(View.GONE);
            }

            // Same rule as the previous balance: text is set only, so the row hidden by the
            // portrait helper stays hidden.
            if(!printInvoiceObj.getCurrentBalTotal().isEmpty()){
                ((TextView)view.findViewById(R.id.txt_print_invoice_cur_bal_label)).setText(printInvoiceObj.getCurrentBalLabel());
                ((TextView)view.findViewById(R.id.txt_print_invoice_current_balance)).setText(printInvoiceObj.getCurrentBalTotal());
            }
            else{
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_cur_bal)).setVisibility(View.GONE);
            }

            // This step sets VISIBLE whenever a discount total exists, so it shows the row again
            // after the V2 helper has hidden it. Only an empty total keeps the row hidden.
            if(!printInvoiceObj.getDiscount1Total().isEmpty()){
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_discount1)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.txt_print_invoice_discount1_label)).setText(printInvoiceObj.getDiscount1Descript());
                ((TextView) view.findViewById(R.id.txt_print_invoice_discount1)).setText(printInvoiceObj.getDiscount1Total());
            }else{
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_discount1)).setVisibility(View.GONE);
            }

            // Same VISIBLE-or-GONE rule as the first discount, keyed on the second discount total.
            if(!printInvoiceObj.getDiscount2Total().isEmpty()){
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_discount2)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.txt_print_invoice_discount2_label)).setText(printInvoiceObj.getDiscount2Descript());
                ((TextView) view.findViewById(R.id.txt_print_invoice_discount2)).setText(printInvoiceObj.getDiscount2Total());
            }else{
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_discount2)).setVisibility(View.GONE);
            }

            // Each of these single-message rows shows its text only when non-empty; otherwise the
            // whole row is hidden.
            if(!printInvoiceObj.getDueDateMsg().isEmpty()){
                ((TextView)view.findViewById(R.id.txt_print_invoice_due_date)).setText(printInvoiceObj.getDueDateMsg());
            }
            else{
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_due_date)).setVisibility(View.GONE);
            }

            // Same rule, for the remaining contract volume.
            if(!printInvoiceObj.getContractVolRemaining().isEmpty()){
                ((TextView)view.findViewById(R.id.txt_print_invoice_volume_left)).setText(printInvoiceObj.getContractVolRemaining());
            }
            else{
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_vol_left)).setVisibility(View.GONE);
            }

            // Same rule, for the delivery comments.
            if(!printInvoiceObj.getDeliveryComments().isEmpty()){
                ((TextView)view.findViewById(R.id.txt_print_invoice_delivery_comment)).setText(printInvoiceObj.getDeliveryComments());
            }
            else{
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_del_comments)).setVisibility(View.GONE);
            }

            // Same rule, for the odorized-product message.
            if(!printInvoiceObj.getProductOdorizeMsg().isEmpty()){
                ((TextView)view.findViewById(R.id.txt_print_invoice_product_odorized)).setText(printInvoiceObj.getProductOdorizeMsg());
            }
            else{
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_sniff_test)).setVisibility(View.GONE);
            }

            // Same rule, for the tank gauge message.
            if(!printInvoiceObj.getGaugeWorkingMsg().isEmpty()){
                ((TextView)view.findViewById(R.id.txt_print_invoice_tank_gauge)).setText(printInvoiceObj.getGaugeWorkingMsg());
            }
            else{
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_tank_gauge)).setVisibility(View.GONE);
            }

            // Same rule, for the no audible or visible leak message.
            if(!printInvoiceObj.getNoAudVisLeakMsg().isEmpty()){
                ((TextView)view.findViewById(R.id.txt_print_invoice_no_vis_aud_leak)).setText(printInvoiceObj.getNoAudVisLeakMsg());
            }
            else{
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_no_aud_vis_leaks)).setVisibility(View.GONE);
            }

            // Runs after the helper, at size 18. For V2 it shows misc1 again when a message
            // exists, even though the V2 helper hid that row.
            setMisc1Comments(printInvoiceObj.getMiscMessage1(), 18);
            // This calls the outer setMisc2Comments, not the helper's, so on portrait a non-empty
            // misc2 ends at size 18, replacing the 16 set by the helper. An empty message changes
            // nothing, so the helper's result stands.
            setMisc2Comments(printInvoiceObj.getMiscMessage2(), 18);

            // The helpers hide this row, but this step shows it again whenever the aux tax total
            // is non-empty. An empty total sets nothing, so the row keeps its earlier visibility.
            if(!printInvoiceObj.getAuxTax1Total().isEmpty()){
                ((TableRow) view.findViewById(R.id.tblrw_print_invoice_aux_tax1)).setVisibility(View.VISIBLE);
                ((TextView)view.findViewById(R.id.txt_print_invoice_aux_tax1)).setText(printInvoiceObj.getAuxTax1Total());
                // The label is replaced only when a description exists; otherwise the layout's own
                // label text stays.
                if (!printInvoiceObj.getAuxTax1Desc().isEmpty())
                    ((TextView)view.findViewById(R.id.txt_print_invoice_aux_tax1_label)).setText(printInvoiceObj.getAuxTax1Desc());
            }

            // A size of zero or less leaves the layout sizes unchanged. A positive size, for
            // example 20, is applied to the subtotal, tax and total values and their labels, and
            // to the aux tax value but not its label.
            if (printInvoiceObj.getInvoiceLineTotalTextSize() > 0) {
                ((TextView)view.findViewById(R.id.txt_print_invoice_subtotal)).setTextSize(printInvoiceObj.getInvoiceLineTotalTextSize());
                ((TextView)view.findViewById(R.id.txt_print_invoice_subtotal_label)).setTextSize(printInvoiceObj.getInvoiceLineTotalTextSize());

                ((TextView)view.findViewById(R.id.txt_print_invoice_total_tax)).setTextSize(printInvoiceObj.getInvoiceLineTotalTextSize());
                ((TextView)view.findViewById(R.id.txt_print_invoice_total_tax_label)).setTextSize(printInvoiceObj.getInvoiceLineTotalTextSize());
                ((TextView)view.findViewById(R.id.txt_print_invoice_total)).setTextSize(printInvoiceObj.getInvoiceLineTotalTextSize());
                ((TextView)view.findViewById(R.id.txt_print_invoice_total_label)).setTextSize(printInvoiceObj.getInvoiceLineTotalTextSize());
                ((TextView)view.findViewById(R.id.txt_print_invoice_aux_tax1)).setTextSize(printInvoiceObj.getInvoiceLineTotalTextSize());
            }

            // Layout label text is replaced only when the object supplies a non-empty label; the
            // same applies to the invoice total label below.
            if(!printInvoiceObj.getTaxTotalLabel().isEmpty()){
                ((TextView)view.findViewById(R.id.txt_print_invoice_total_tax_label)).setText(printInvoiceObj.getTaxTotalLabel());
            }

            if(!printInvoiceObj.getInvoiceTotalLabel().isEmpty()){
                ((TextView)view.findViewById(R.id.txt_print_invoice_total_label)).setText(printInvoiceObj.getInvoiceTotalLabel());
            }
        }
        catch (Exception e) {
            // Errors are only logged, so the caller still gets the returned view, possibly partly
            // filled or null.
            Log.e("DDPro", e.getMessage(), e);
        }

        return view;
    }

    /**
     * Asks the host activity to confirm printing. onStart can run more than once in a fragment's
     * life, and each run calls printConfirm again.
     */
    @Override
    public void onStart() {
        super.onStart();

        ((PrintCommonActivity)getActivity()).printConfirm();
    }

    /**
     * Puts the host activity back in landscape when this fragment is destroyed, whichever layout
     * was shown. A failure here is logged, not thrown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try{
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Shows the misc1 row and sets its size and text only for a non-empty message. An empty
     * message leaves the row untouched, so it never hides anything. This method catches its own
     * errors, so a null message is logged and onCreateView goes on.
     */
    protected void setMisc1Comments(String msg, float textSize){
        try{
            if(!msg.isEmpty()){
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_misc1)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.txt_print_invoice_misc1)).setTextSize(textSize);
                ((TextView) view.findViewById(R.id.txt_print_invoice_misc1)).setText(msg);
            }
        }catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Outer twin of the helper's misc2 method. It has the same show-only rule as misc1 but catches
     * its own errors, unlike the helper version.
     */
    protected void setMisc2Comments(String msg, float textSize){
        try{
            if(!msg.isEmpty()){
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_misc2)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.txt_print_invoice_misc2)).setTextSize(textSize);
                ((TextView) view.findViewById(R.id.txt_print_invoice_misc2)).setText(msg);
            }
        }catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Data population and rule application required by Invoice V2 that is not required by V1
     */
    class PrintInvoiceLandscapeV2FragmentData extends PrintInvoicePortraitFragmentData {
        /**
         * The super() call runs the full portrait constructor first (misc2–5, mailing text sizes,
         * all sales tax rows, hidden balances, and the extra lines when the type is "7"), and only
         * then does V2 apply its narrower rules.
         */
        public PrintInvoiceLandscapeV2FragmentData() {
            super();
            try {
                // V2 shows sales tax rows only for three or fewer items. For example, two items
                // fill tax rows 1–2 and hide the total tax row, while five items clear and hide
                // all eight rows and show the single total tax row instead.
                if (printInvoiceObj.getSalesTaxLineItems().size() <= 3) {
                    showSalesTaxLineItems();
                } else {
                    resetLineItems();
                }
                // Every row hidden from here down is hidden before the outer code runs. Discounts,
                // misc1 and misc2 are shown again later when their data is non-empty, while the
                // balance rows stay hidden.
                hideAuxTax1Total();
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_prev_bal)).setVisibility(View.GONE);
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_cur_bal)).setVisibility(View.GONE);
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_discount1)).setVisibility(View.GONE);
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_discount2)).setVisibility(View.GONE);
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_misc1)).setVisibility(View.GONE);
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_misc2)).setVisibility(View.GONE);
            } catch (Exception e) {
                // Any exception skips the rest of the V2 rules, but the rules already applied and
                // the portrait constructor's work remain.
                Log.e("DDPro", e.getMessage(), e);
            }
        }
    }

    /**
     * Data population and rule application required by the portrait invoice, that is not on landscape.
     */
    class PrintInvoicePortraitFragmentData {
        // layout ids to support accumulating up to 8 taxes
        protected int[][] taxesIdArray = {
                {R.id.tblrw_print_invoice_tax1, R.id.txt_print_invoice_tax1_label, R.id.txt_print_invoice_tax1},
                {R.id.tblrw_print_invoice_tax2, R.id.txt_print_invoice_tax2_label, R.id.txt_print_invoice_tax2},
                {R.id.tblrw_print_invoice_tax3, R.id.txt_print_invoice_tax3_label, R.id.txt_print_invoice_tax3},
                {R.id.tblrw_print_invoice_tax4, R.id.txt_print_invoice_tax4_label, R.id.txt_print_invoice_tax4},
                {R.id.tblrw_print_invoice_tax5, R.id.txt_print_invoice_tax5_label, R.id.txt_print_invoice_tax5},
                {R.id.tblrw_print_invoice_tax6, R.id.txt_print_invoice_tax6_label, R.id.txt_print_invoice_tax6},
                {R.id.tblrw_print_invoice_tax7, R.id.txt_print_invoice_tax7_label, R.id.txt_print_invoice_tax7},
                {R.id.tblrw_print_invoice_tax8, R.id.txt_print_invoice_tax8_label, R.id.txt_print_invoice_tax8}
        };

        /**
         * Runs for portrait directly and for landscape V2 through super(). The misc messages use
         * size 16 here, while the outer misc calls use 18. The helper's misc methods have no try
         * of their own, so a null message throws into this catch and skips every later step,
         * including the tax rows.
         */
        public PrintInvoicePortraitFragmentData() {
            try {
                setMisc2Comments(printInvoiceObj.getMiscMessage2(), 16);
                setMisc3Comments(printInvoiceObj.getMiscMessage3(), 16);
                setMisc4Comments(printInvoiceObj.getMiscMessage4(), 16);
                setMisc5Comments(printInvoiceObj.getMiscMessage5(), 16);
                formatMailingDetailsText();
                showSalesTaxLineItems();
                hideAuxTax1Total();

                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_prev_bal)).setVisibility(View.GONE);
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_cur_bal)).setVisibility(View.GONE);

                // Uses equals on the string id, so a null id throws and is logged by the catch
                // below. Only this exact id adds the multi-product rows 5 and 6.
                if (printInvoiceObj.getDocumentTypeId().equals("7"))
                    setConsolidatedInvoiceAdditionalLineItems();
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }

        /**
         * Starts from a clean state by resetting all eight rows, then fills one row per tax item
         * in list order and hides the combined total tax row once a row is filled. For example,
         * with 3 items rows 1–3 show and the loop ends; with 10 items rows 1–8 fill and the return
         * at index 7 stops it before the array runs out. An empty list leaves only the total tax
         * row visible.
         */
        protected void showSalesTaxLineItems() {
            try {
                resetLineItems();

                for(int i=0; i<printInvoiceObj.getSalesTaxLineItems().size(); i++) {
                    ((TableRow) view.findViewById(taxesIdArray[i][0])).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(taxesIdArray[i][1])).setText(printInvoiceObj.getSalesTaxLineItems().get(i).getTaxItemDescription());
                    ((TextView) view.findViewById(taxesIdArray[i][2])).setText(printInvoiceObj.getSalesTaxLineItems().get(i).getTaxItemAmount());
                    // stop once the last available tax row has been filled
                    if (i >= printInvoiceObj.getSalesTaxLineItems().size() || i >= 7)
                        return;
                    ((TableRow) view.findViewById(R.id.tblrw_print_invoice_total_tax)).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // reset the tax rows if an error occurs
                resetLineItems();

                // The reset in this catch means a failure part-way never leaves a mix of filled
                // and cleared tax rows. The view falls back to the total tax row only.
                Log.e("DDPro", e.getMessage(), e);
            }
        }

        /**
         * Inverse of showSalesTaxLineItems: hides all eight tax rows, blanks their label and
         * amount text, and makes the combined total tax row visible, so exactly one tax display
         * remains.
         */
        protected void resetLineItems() {
            try {
                // Loops over the whole array length, not the item count, so rows filled by an
                // earlier call are cleared too.
                for (int i = 0; i < taxesIdArray.length; i++) {
                    ((TableRow) view.findViewById(taxesIdArray[i][0])).setVisibility(View.GONE);
                    ((TextView) view.findViewById(taxesIdArray[i][1])).setText("");
                    ((TextView) view.findViewById(taxesIdArray[i][2])).setText("");
                }
                ((TableRow) view.findViewById(R.id.tblrw_print_invoice_total_tax)).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }

        /**
         * Sets every mailing and signature text view to size 17 sp, replacing the layout sizes. A
         * missing view throws, which is logged here, and the constructor goes on.
         */
        private void formatMailingDetailsText() {
            try {
                ((TextView) view.findViewById(R.id.txt_mailing_hdr)).setTextSize(17);
                ((TextView) view.findViewById(R.id.txt_mailing_attn)).setTextSize(17);
                ((TextView) view.findViewById(R.id.txt_mailing_business_name)).setTextSize(17);
                ((TextView) view.findViewById(R.id.txt_mailing_address)).setTextSize(17);
                ((TextView) view.findViewById(R.id.txt_mailing_address2)).setTextSize(17);
                ((TextView) view.findViewById(R.id.txt_mailing_cityStateZip)).setTextSize(17);
                ((TextView) view.findViewById(R.id.txt_mailing_extra)).setTextSize(17);
                ((TextView) view.findViewById(R.id.txt_signature_label)).setTextSize(17);
            } catch (Exception e) {
                // Caught locally so that a layout lacking one of these views does not stop the tax
                // and consolidated-line steps that follow.
                Log.e("DDPro", e.getMessage(), e);
            }
        }

        /**
         * Shadows the outer method inside the helper, so the constructor's call comes here. It
         * only shows and never hides, and it has no try, so errors reach the constructor's catch.
         */
        protected void setMisc2Comments(String msg, float textSize){
            if(!msg.isEmpty()){
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_misc2)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.txt_print_invoice_misc2)).setTextSize(textSize);
                ((TextView) view.findViewById(R.id.txt_print_invoice_misc2)).setText(msg);
            }
        }

        /**
         * Show-only rule for misc3: a non-empty message makes the row visible with the given size
         * and text, and an empty one leaves the layout's visibility.
         */
        protected void setMisc3Comments(String msg, float textSize){
            if(!msg.isEmpty()){
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_misc3)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.txt_print_invoice_misc3)).setTextSize(textSize);
                ((TextView) view.findViewById(R.id.txt_print_invoice_misc3)).setText(msg);
            }
        }

        /**
         * Same show-only rule for misc4.
         */
        protected void setMisc4Comments(String msg, float textSize){
            if(!msg.isEmpty()){
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_misc4)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.txt_print_invoice_misc4)).setTextSize(textSize);
                ((TextView) view.findViewById(R.id.txt_print_invoice_misc4)).setText(msg);
            }
        }

        /**
         * Same show-only rule for misc5.
         */
        protected void setMisc5Comments(String msg, float textSize){
            if(!msg.isEmpty()){
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_misc5)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.txt_print_invoice_misc5)).setTextSize(textSize);
                ((TextView) view.findViewById(R.id.txt_print_invoice_misc5)).setText(msg);
            }
        }

        /**
         * Always hides the aux tax row. The outer code later shows it again if an aux tax total
         * exists, so this decides the result only for an empty total.
         */
        protected void hideAuxTax1Total(){
            ((TableRow) view.findViewById(R.id.tblrw_print_invoice_aux_tax1)).setVisibility(View.GONE);
        }

        /**
         * if this is Consolidated Invoice document type then some lineitems from Portrait class should display
         */
        protected void setConsolidatedInvoiceAdditionalLineItems() {
            // if we have data for multi-product #5 or #6 line item then show that row
            if (!printInvoiceObj.getMultiProductLine5ProdName().isEmpty()) {
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_multiprod5)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.txt_print_invoice_multiprod5Qty)).setText(printInvoiceObj.getMultiProductLine5Qty());
                ((TextView) view.findViewById(R.id.txt_print_invoice_multiprod5Name)).setText(printInvoiceObj.getMultiProductLine5ProdName());
                ((TextView) view.findViewById(R.id.txt_print_invoice_multiprod5Price)).setText(printInvoiceObj.getMultiProductLine5Price());
                ((TextView) view.findViewById(R.id.txt_print_invoice_multiprod5Net)).setText(printInvoiceObj.getMultiProductLine5DelTotal());
            }

            if (!printInvoiceObj.getMultiProductLine6ProdName().isEmpty()) {
                ((TableRow) view.findViewById(R.id.tblrow_print_invoice_multiprod6)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.txt_print_invoice_multiprod6Qty)).setText(printInvoiceObj.getMultiProductLine6Qty());
                ((TextView) view.findViewById(R.id.txt_print_invoice_multiprod6Name)).setText(printInvoiceObj.getMultiProductLine6ProdName());
                ((TextView) view.findViewById(R.id.txt_print_invoice_multiprod6Price)).setText(printInvoiceObj.getMultiProductLine6Price());
                ((TextView) view.findViewById(R.id.txt_print_invoice_multiprod6Net)).setText(printInvoiceObj.getMultiProductLine6DelTotal());
            }
        }
    }

}
