/*
 * Edits the invoice printing preferences. onCreateView binds the number-of-copies field and eleven
 * checkboxes, fills them from SharedPrefsUtils.InvoiceSettings through loadPreferences, and only
 * then attaches listeners. Each checkbox change is stored at once by onCheckedChanged. The copy
 * count is stored either from its save button in onClick or from a keyboard action in
 * onEditorAction, and both reject values below 1. The three invoice layout checkboxes are kept
 * mutually exclusive, both in the stored flags and on screen, and in the first-time-login flow a
 * next button moves on to DeliverySettingsFragment.
 */
package solvavia.vertrax.com.solvavia.fragments.setttings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.BaseActionBarActivity;
import solvavia.vertrax.com.solvavia.activities.SettingsActivity;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.utility.utils;

public class InvoiceSettingsFragment extends Fragment
        implements View.OnClickListener,
                    CompoundButton.OnCheckedChangeListener,
                    TextView.OnEditorActionListener {

    /**
     * Root of the inflated layout; it is set in onCreateView and used there to look up every child
     * view.
     */
    View view;
    EditText numCopiesEdt;
    Button saveNumCopies;
    /**
     * These references are set only in onCreateView, and the listener and load methods use them
     * without null checks, so they must not run before the view exists.
     */
    CheckBox feedPaperChk, rotateImgChk, hideInvoiceHeaderChk,
            doNotPrintNoDeliveryChk, doNotPrintFirstInvoiceChk,
            useTemplatePrintingChk, printDecliningBalanceChk,
            setPortraitInvoiceChk, setLanscapeV2InvoiceChk, setLanscapeV3InvoiceChk,
            showConsolidatedInvoiceChk;


    /**
     * Public no-argument constructor, which Android needs to re-create the fragment when its host
     * is restored; any setup has to happen in onCreateView rather than here.
     */
    public InvoiceSettingsFragment () {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings_invoice, container, false);

        // The next button is made visible only in the first-time-login flow; otherwise it keeps
        // whatever visibility the layout declares.
        Button nextBtn = (Button) view.findViewById(R.id.btn_invoice_settings_next);
        nextBtn.setOnClickListener(this);
        if (SharedPrefsUtils.Login.isFirstTimeLoggedIn()){
            nextBtn.setVisibility(View.VISIBLE);
        }

        numCopiesEdt = (EditText) view.findViewById(R.id.edt_invoice_settings_number_copies);
        feedPaperChk = (CheckBox) view.findViewById(R.id.chk_invoice_settings_feed_black_mark);
        rotateImgChk = (CheckBox) view.findViewById(R.id.chk_invoice_settings_rotate_image);
        hideInvoiceHeaderChk = (CheckBox) view.findViewById(R.id.chk_invoice_settings_hide_invoice_header);
        doNotPrintNoDeliveryChk = (CheckBox) view.findViewById(R.id.chk_invoice_settings_do_not_print_no_delivery);
        doNotPrintFirstInvoiceChk = (CheckBox) view.findViewById(R.id.chk_invoice_settings_do_not_print_first_invoice);

        saveNumCopies = (Button) view.findViewById(R.id.btn_invoice_settings_save_num_copies);
        saveNumCopies.setOnClickListener(this);

        feedPaperChk = (CheckBox) view.findViewById(R.id.chk_invoice_settings_feed_black_mark);
        useTemplatePrintingChk = (CheckBox) view.findViewById(R.id.chk_invoice_settings_use_template_printing);
        printDecliningBalanceChk = (CheckBox) view.findViewById(R.id.chk_invoice_settings_print_declining_balance);
        setPortraitInvoiceChk = (CheckBox) view.findViewById(R.id.chk_invoice_settings_set_portrait_invoice);
        setLanscapeV2InvoiceChk = (CheckBox) view.findViewById(R.id.chk_invoice_settings_set_landscape_invoice_v2);
        setLanscapeV3InvoiceChk = (CheckBox) view.findViewById(R.id.chk_invoice_settings_set_landscape_invoice_v3);
        showConsolidatedInvoiceChk = (CheckBox) view.findViewById(R.id.chk_invoice_settings_show_consol_invoice);

        // Preferences are loaded before any listener is attached, so the setChecked calls inside
        // loadPreferences fire no onCheckedChanged. If this call came after the listener block,
        // every loaded flag would be written back once, and the orientation exclusion would run on
        // the loaded values.
        loadPreferences();

        numCopiesEdt.setOnEditorActionListener(this);
        feedPaperChk.setOnCheckedChangeListener(this);
        rotateImgChk.setOnCheckedChangeListener(this);
        hideInvoiceHeaderChk.setOnCheckedChangeListener(this);
        doNotPrintNoDeliveryChk.setOnCheckedChangeListener(this);
        doNotPrintFirstInvoiceChk.setOnCheckedChangeListener(this);
        useTemplatePrintingChk.setOnCheckedChangeListener(this);
        printDecliningBalanceChk.setOnCheckedChangeListener(this);
        setPortraitInvoiceChk.setOnCheckedChangeListener(this);
        setLanscapeV2InvoiceChk.setOnCheckedChangeListener(this);
        setLanscapeV3InvoiceChk.setOnCheckedChangeListener(this);
        showConsolidatedInvoiceChk.setOnCheckedChangeListener(this);

        return view;
    }


    @Override
    public void onClick(View v) {

        switch(v.getId()){

            case R.id.btn_invoice_settings_save_num_copies:
                try {
                    // Empty or non-numeric text makes parseInt throw NumberFormatException, which
                    // the catch only logs, so no toast is shown and removeKeyboard is skipped.
                    // Example: "0" parses to 0, fails the > 0 test and shows the
                    // must-be-more-than-0 message without saving, while "3" stores 3.
                    int numCopies = Integer.parseInt(numCopiesEdt.getText().toString());
                    if (numCopies > 0){
                        // The cast on the next line requires the host to extend
                        // BaseActionBarActivity; a ClassCastException there falls into the same
                        // catch.
                        SharedPrefsUtils.InvoiceSettings.setNumberOfCopies(numCopies);
                        ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Number_of_copies_saved));
                    }else{
                        ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Number_of_copies_must_be_more_than_0));
                    }
                    utils.removeKeyboard(getActivity());
                }catch (Exception ex){
                    Log.e("DDPro", ex.getMessage(), ex);
                }
                break;

            case R.id.btn_invoice_settings_next:
                // This ensures a stored copy count of at least 1 before leaving the screen,
                // because a user may press next without ever saving a count. The cast requires a
                // SettingsActivity host and, unlike the save case, is outside any try block.
                if (SharedPrefsUtils.InvoiceSettings.getNumberOfCopies() <= 0)   SharedPrefsUtils.InvoiceSettings.setNumberOfCopies(1);
                ((SettingsActivity)getActivity()).loadFragment(R.id.fragment_container_settings, new DeliverySettingsFragment());
                break;

            default: break;
        }

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {

            case R.id.chk_invoice_settings_feed_black_mark:
                SharedPrefsUtils.InvoiceSettings.setFeedPaperBlackMarkFlag(isChecked);
                break;

            case R.id.chk_invoice_settings_rotate_image:
                SharedPrefsUtils.InvoiceSettings.setRotateImageFlag(isChecked);
                break;

            case R.id.chk_invoice_settings_hide_invoice_header:
                SharedPrefsUtils.InvoiceSettings.setHideInvoiceHeaderFlag(isChecked);
                break;

            case R.id.chk_invoice_settings_do_not_print_no_delivery:
                SharedPrefsUtils.InvoiceSettings.setDoNotPrintNoDeliveryFlag(isChecked);
                break;

            case R.id.chk_invoice_settings_do_not_print_first_invoice:
                SharedPrefsUtils.InvoiceSettings.setDoNotPrintFirstInvoiceFlag(isChecked);
                break;

            case R.id.chk_invoice_settings_print_declining_balance:
                SharedPrefsUtils.InvoiceSettings.setPrintDecliningBalanceFlag(isChecked);
                break;

            // Portrait, landscape V2 and landscape V3 are exclusive: checking one clears the other
            // two flags and unchecks their boxes. Each setChecked(false) on a box that was checked
            // re-enters this method with isChecked false, which only stores false again and does
            // not cascade. Unchecking the active box can leave all three off. Example: with
            // portrait on, checking V3 stores V3 true and portrait and V2 false, then unchecking
            // portrait calls back and stores portrait false a second time.
            case R.id.chk_invoice_settings_set_portrait_invoice:
                SharedPrefsUtils.InvoiceSettings.setPortraitInvoiceFlag(isChecked);
                if (isChecked){
                    SharedPrefsUtils.InvoiceSettings.setLandscapeV2InvoiceFlag(false);
                    SharedPrefsUtils.InvoiceSettings.setLandscapeV3InvoiceFlag(false);
                    setLanscapeV2InvoiceChk.setChecked(false);
                    setLanscapeV3InvoiceChk.setChecked(false);
                }
                break;

            // Same exclusion as the portrait case, with V2 as the selected layout.
            case R.id.chk_invoice_settings_set_landscape_invoice_v2:
                SharedPrefsUtils.InvoiceSettings.setLandscapeV2InvoiceFlag(isChecked);
                if (isChecked){
                    SharedPrefsUtils.InvoiceSettings.setPortraitInvoiceFlag(false);
                    SharedPrefsUtils.InvoiceSettings.setLandscapeV3InvoiceFlag(false);
                    setPortraitInvoiceChk.setChecked(false);
                    setLanscapeV3InvoiceChk.setChecked(false);
                }
                break;

            // Same exclusion as the portrait case, with V3 as the selected layout.
            case R.id.chk_invoice_settings_set_landscape_invoice_v3:
                SharedPrefsUtils.InvoiceSettings.setLandscapeV3InvoiceFlag(isChecked);
                if (isChecked){
                    SharedPrefsUtils.InvoiceSettings.setPortraitInvoiceFlag(false);
                    SharedPrefsUtils.InvoiceSettings.setLandscapeV2InvoiceFlag(false);
                    setLanscapeV2InvoiceChk.setChecked(false);
                    setPortraitInvoiceChk.setChecked(false);
                }
                break;

            case R.id.chk_invoice_settings_show_consol_invoice:
                SharedPrefsUtils.InvoiceSettings.setConsolidatedInvoiceFlag(isChecked);
                break;

            case R.id.chk_invoice_settings_use_template_printing:
                SharedPrefsUtils.InvoiceSettings.setTemplatePrintingFlag(isChecked);
                break;

            default: break;
        }

    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Runs for every editor action from the copies field and ignores actionId and event. It
        // uses the same parse and validation as the save button, but it does not call
        // removeKeyboard.
        try {
            int numCopies = Integer.parseInt(numCopiesEdt.getText().toString());
            if (numCopies > 0){
                SharedPrefsUtils.InvoiceSettings.setNumberOfCopies(numCopies);
                ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Number_of_copies_saved));
            }else{
                ((BaseActionBarActivity)getActivity()).showToast(getResources().getString(R.string.Number_of_copies_must_be_more_than_0));
            }
        }catch (Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
        }

        // Returning false leaves the action unconsumed, so the default handling for that editor
        // action still runs after the value is stored.
        return false;
    }


    private void loadPreferences(){

        // All reads share one try block, so an exception from any getter leaves that control and
        // every later one at its layout default, with only a log entry.
        try {

            // A stored count of 0 or less is not shown, and the field keeps its layout text rather
            // than displaying a non-positive number.
            if (SharedPrefsUtils.InvoiceSettings.getNumberOfCopies() > 0){
                numCopiesEdt.setText(String.valueOf(SharedPrefsUtils.InvoiceSettings.getNumberOfCopies()));
            }

            feedPaperChk.setChecked(SharedPrefsUtils.InvoiceSettings.isFeedPaperBlackMarkChecked());
            rotateImgChk.setChecked(SharedPrefsUtils.InvoiceSettings.isRotateImageChecked());
            hideInvoiceHeaderChk.setChecked(SharedPrefsUtils.InvoiceSettings.isHideInvoiceHeaderChecked());
            doNotPrintNoDeliveryChk.setChecked(SharedPrefsUtils.InvoiceSettings.isDoNotPrintNoDeliveryChecked());
            doNotPrintFirstInvoiceChk.setChecked(SharedPrefsUtils.InvoiceSettings.isDoNotPrintFirstInvoiceChecked());
            useTemplatePrintingChk.setChecked(SharedPrefsUtils.InvoiceSettings.isUseTemplatePrintingChecked());
            printDecliningBalanceChk.setChecked(SharedPrefsUtils.InvoiceSettings.isPrintDecliningBalanceChecked());
            setPortraitInvoiceChk.setChecked(SharedPrefsUtils.InvoiceSettings.isSetPortraitInvoiceChecked());
            setLanscapeV2InvoiceChk.setChecked(SharedPrefsUtils.InvoiceSettings.isSetLandscapeV2InvoiceChecked());
            setLanscapeV3InvoiceChk.setChecked(SharedPrefsUtils.InvoiceSettings.isSetLandscapeV3InvoiceChecked());
            showConsolidatedInvoiceChk.setChecked(SharedPrefsUtils.InvoiceSettings.isShowConsolidatedInvoiceChecked());
        }catch (Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
        }
    }


}  /* END-OF-FILE */
