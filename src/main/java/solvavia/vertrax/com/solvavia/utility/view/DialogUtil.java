/*
 * Shows a modal dialog built from the dialog_box layout, whose controls are picked by the
 * DialogButtonStyle given to a constructor. Constructors only store the data, and onCreate runs on
 * the first show: it finds the views, builds one click handler per kind of result and wires some
 * of them to the three shared buttons. Each button handler sends a DialogResultObject to the
 * listener and then dismisses. The signature style also stores the drawn signature with the order
 * id before it reports. The list style hands the tapped row's view to a separate listener.
 * setTextSize and isHideCancelButton take effect only if called before the first show.
 */
package solvavia.vertrax.com.solvavia.utility.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.MainActionActivity;
import solvavia.vertrax.com.solvavia.fragments.actions.SignatureArea;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.io.ByteArrayOutputStream;

/**
 * One Dialog subclass serves every style; only the theme passed in decides which buttons, entry
 * box, image, signature pad or list are made visible.
 */
public class DialogUtil extends Dialog {

    /**
     * Result codes sent back through DialogResultObject; each click handler in onCreate sets
     * exactly one of them, and the Cancel handler sends ResultCancel for every style that shows a
     * Cancel button.
     */
    public enum DialogResult { ResultYes,
                               ResultOk,
                               ResultOption1,
                               ResultNo,
                               ResultOption2,
                               ResultCancel,
                               ResultOkEntry};

    /**
     * ListViewSelect wires no button in onCreate, so only a row tap closes it; the default branch
     * leaves every button as the layout defines it.
     */
    public enum DialogButtonStyle { ButtonOkCancel,
                                    ButtonYesNo,
                                    ButtonOk,
                                    ButtonOptions,
                                    ButtonOkCancelEntry,
                                    ButtonYesNoImageView,
                                    ButtonOKSignView,
                                    ListViewSelect,
                                    ButtonOptionsCancel
    };

    /**
     * Last result set by a click handler; it stays null until a button is pressed.
     */
    DialogResult dialogResult = null;
    DialogButtonStyle theme;

    /**
     * Only the Ok, Cancel and signature-OK handlers check this for null; the Yes, No, option and
     * entry handlers call it directly, so styles using them need a non-null listener.
     */
    DialogListenerInterface listener = null;

    Button cancelBtn, yesOkOption1Btn, noOption2Btn;
    TextView titleTxt, msgTxt;
    EditText entryEdt;
    LinearLayout entryLinLay, imageLinLay, fragmentLayout;
    ScrollView imageScrollView;
    ImageView imageView;
    SignatureArea signatureArea;

    String title = "";
    String msg = "";
    String option1 = "", option2 = "";
    /**
     * Kept as a Context but cast to Activity by the option handlers and to MainActionActivity by
     * saveSignature, so those styles expect such a host.
     */
    Context myActivity;
    /**
     * Shown only by ButtonYesNoImageView and dropped again by the Yes and No handlers.
     */
    Bitmap bitmap = null;
    /**
     * Stored as the order_id column next to the captured signature; empty unless the orderId
     * constructor is used.
     */
    String mOrderId = "";
    DialogListViewListenerInterface listViewListener = null;
    SimpleAdapter mListAdapter = null;
    /**
     * A value of -1, or any value not above zero, keeps the layout's sizes; a positive value is
     * applied to both title and message.
     */
    private float titleMsgSize =-1f;
    private boolean isHideCancelBtn = false;

    /**
     * Inner class, so each result holds a link to its dialog; mActivity is filled only by the two
     * option handlers.
     */
    public class DialogResultObject {
        private DialogResult mResult;
        private String mEntryVal;
        private Activity mActivity;

        public DialogResultObject(DialogResult result) {
            mResult = result;
        }

        public DialogResultObject(DialogResult result, String entryVal) {
            mResult = result;
            mEntryVal = entryVal;
        }

        public DialogResult getDialogResult() {
            return mResult;
        }

        /**
         * Set only for ResultOkEntry, where it is the trimmed and non-empty text; otherwise null.
         */
        public String getDialogEntry() {
            return mEntryVal;
        }

        /**
         * Null unless the result is ResultOption1 or ResultOption2.
         */
        public Activity getDialogActivity() {
            return mActivity;
        }
    }

    public DialogUtil(Activity activity,
                      String title,
                      String msg,
                      DialogButtonStyle theme,
                      DialogListenerInterface listener) {
        super(activity);
        myActivity = activity;
        this.title = title;
        this.msg = msg;
        this.theme=theme;
        this.listener = listener;
    }

    public DialogUtil(Activity activity,
                      String title,
                      String msg,
                      DialogButtonStyle theme,
                      Bitmap bitmap,
                      DialogListenerInterface listener) {
        super(activity);
        myActivity = activity;
        this.title = title;
        this.msg = msg;
        this.theme=theme;
        this.bitmap = bitmap;
        this.listener = listener;
    }

    /**
     * List constructor: listener stays null and only listViewListener is set, so it suits
     * ListViewSelect.
     */
    public DialogUtil(Activity activity,
                      String title,
                      String msg,
                      DialogButtonStyle theme,
                      SimpleAdapter adapter,
                      DialogListViewListenerInterface listViewListener) {
        super(activity);
        myActivity = activity;
        this.title = title;
        this.msg = msg;
        this.theme=theme;
        this.mListAdapter = adapter;
        this.listViewListener = listViewListener;
    }

    /**
     * opt1 and opt2 become the labels of the positive and negative buttons in the two option
     * styles.
     */
    public DialogUtil(Activity activity,
                      String title,
                      String msg,
                      String opt1,
                      String opt2,
                      DialogButtonStyle theme,
                      DialogListenerInterface listener) {
        super(activity);
        myActivity = activity;
        this.title = title;
        this.msg = msg;
        this.theme=theme;
        this.option1 = opt1;
        this.option2 = opt2;
        this.listener = listener;
    }

    /**
     * Same shape as the basic constructor plus the order id used by the signature style; leaves
     * option labels empty.
     */
    public DialogUtil(Activity activity,
                      String title,
                      String msg,
                      String orderId,
                      DialogButtonStyle theme,
                      DialogListenerInterface listener) {
        super(activity);
        myActivity = activity;
        this.title = title;
        this.msg = msg;
        this.theme=theme;
        mOrderId = orderId;
        this.listener = listener;
    }
    /**
     * Read once, at the end of onCreate, so it must be called before the dialog is first shown.
     */
    public void isHideCancelButton(boolean isHideCancelButton) {
        isHideCancelBtn = isHideCancelButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The no-title feature has to be requested before setContentView, as Android rejects
            // feature requests once content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_box);
            // With cancel disabled, Back and outside taps do nothing, so the dialog closes only
            // through the handlers below.
            setCancelable(false);
            titleTxt = (TextView) findViewById(R.id.txt_dialog_title);
            if (titleMsgSize > 0) {
                titleTxt.setTextSize(titleMsgSize);
            }
            titleTxt.setText(title);
            msgTxt = (TextView) findViewById(R.id.txt_dialog_message);
            if (titleMsgSize > 0) {
                msgTxt.setTextSize(titleMsgSize);
            }
            msgTxt.setText(msg);
            // The positive, negative and neutral buttons are reused by every style; their labels
            // and handlers change per case in the switch.
            yesOkOption1Btn = (Button) findViewById(R.id.btn_dialog_postive);
            noOption2Btn = (Button) findViewById(R.id.btn_dialog_negative);
            cancelBtn = (Button) findViewById(R.id.btn_dialog_nuetral);
            entryEdt = (EditText) findViewById(R.id.edt_dialog_entry);
            entryLinLay = (LinearLayout) findViewById(R.id.linlay_dialog_entry);
            imageScrollView = (ScrollView) findViewById(R.id.scrvw_dialog_image_view);
            imageLinLay = (LinearLayout) findViewById(R.id.linlay_dialog_image_view);
            imageView = (ImageView) findViewById(R.id.img_dialog_image_view);
            fragmentLayout = (LinearLayout) findViewById(R.id.linlay_dialog_fragment_container);

            // Button Click listeners

            View.OnClickListener YesOnClickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    dialogResult = DialogResult.ResultYes;
                    listener.dialogResult(new DialogResultObject(dialogResult));
                    clearImageViewAndBitmapMemory();
                    dismiss();
                }
            };

            // The null check lets ButtonOk and ButtonOkCancel be shown with no listener at all.
            View.OnClickListener OkOnClickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        dialogResult = DialogResult.ResultOk;
                        listener.dialogResult(new DialogResultObject(dialogResult));
                    }
                    dismiss();
                }
            };
            // Option results carry the host activity so the callback can act on it without keeping
            // its own reference.
            View.OnClickListener Option1OnClickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    dialogResult = DialogResult.ResultOption1;
                    DialogResultObject dialogResultObject = new DialogResultObject(dialogResult);
                    dialogResultObject.mActivity = (Activity) myActivity;
                    listener.dialogResult(dialogResultObject);
                    dismiss();
                }
            };

            View.OnClickListener NoOnClickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    dialogResult = DialogResult.ResultNo;
                    listener.dialogResult(new DialogResultObject(dialogResult));
                    clearImageViewAndBitmapMemory();
                    dismiss();
                }
            };
            View.OnClickListener Option2ClickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    dialogResult = DialogResult.ResultOption2;
                    DialogResultObject dialogResultObject = new DialogResultObject(dialogResult);
                    dialogResultObject.mActivity = (Activity) myActivity;
                    listener.dialogResult(dialogResultObject);
                    dismiss();
                }
            };
            // Hides the keyboard first because in the entry style focus may still be in the
            // EditText when the dialog closes.
            View.OnClickListener CancelOnClickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    utils.removeKeyboardFromFragmentFocus(myActivity, getCurrentFocus());
                    dialogResult = DialogResult.ResultCancel;
                    if (listener != null) {
                        listener.dialogResult(new DialogResultObject(dialogResult));
                    }
                    dismiss();
                }
            };

            // Input is trimmed before the check: " 42 " is reported as "42", while "   " becomes
            // empty, shows a toast and leaves the dialog open.
            View.OnClickListener ResultOkEntryClickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    utils.removeKeyboardFromFragmentFocus(myActivity, getCurrentFocus());
                    String entryStr = entryEdt.getText().toString().trim();
                    if (!entryStr.isEmpty()) {
                        dialogResult = DialogResult.ResultOkEntry;
                        listener.dialogResult(new DialogResultObject(dialogResult, entryStr));
                        dismiss();
                    } else {
                        Toast.makeText(myActivity, myActivity.getResources().getString(R.string.Must_enter_value), Toast.LENGTH_SHORT).show();
                    }
                }
            };

            // saveSignature catches its own exceptions, so ResultOk is still reported and the
            // dialog dismissed even if storing failed.
            View.OnClickListener SignOKEntryClickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    saveSignature();
                    if (listener != null) {
                        dialogResult = DialogResult.ResultOk;
                        listener.dialogResult(new DialogResultObject(dialogResult));
                    }
                    dismiss();
                }
            };
            // Clear wipes the pad but keeps the dialog open; it is bound to the neutral button
            // only in the signature style.
            View.OnClickListener ClearOnClickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    if (signatureArea != null) {
                        signatureArea.clearBitmap();
                    }
                }
            };

            // Buttons not set visible in a case keep the layout's own visibility.
            switch(theme) {
                case ButtonOptions:
                    yesOkOption1Btn.setOnClickListener(Option1OnClickListener);
                    yesOkOption1Btn.setText(option1);
                    yesOkOption1Btn.setVisibility(View.VISIBLE);
                    noOption2Btn.setOnClickListener(Option2ClickListener);
                    noOption2Btn.setText(option2);
                    noOption2Btn.setVisibility(View.VISIBLE);
                    break;
                case ButtonOkCancel:
                    yesOkOption1Btn.setOnClickListener(OkOnClickListener);
                    yesOkOption1Btn.setText(myActivity.getResources().getString(R.string.OK));
                    yesOkOption1Btn.setVisibility(View.VISIBLE);
                    cancelBtn.setOnClickListener(CancelOnClickListener);
                    cancelBtn.setText(myActivity.getResources().getString(R.string.Cancel));
                    cancelBtn.setVisibility(View.VISIBLE);
                    break;
                case ButtonYesNo:
                    yesOkOption1Btn.setOnClickListener(YesOnClickListener);
                    yesOkOption1Btn.setText(myActivity.getResources().getString(R.string.Yes));
                    yesOkOption1Btn.setVisibility(View.VISIBLE);
                    noOption2Btn.setOnClickListener(NoOnClickListener);
                    noOption2Btn.setText(myActivity.getResources().getString(R.string.No));
                    noOption2Btn.setVisibility(View.VISIBLE);
                    break;
                case ButtonOk:
                    yesOkOption1Btn.setOnClickListener(OkOnClickListener);
                    yesOkOption1Btn.setText(myActivity.getResources().getString(R.string.OK));
                    yesOkOption1Btn.setVisibility(View.VISIBLE);
                    break;
                // Entry style uses the entry handler on the positive button, so OK only closes
                // after a non-empty value.
                case ButtonOkCancelEntry:
                    yesOkOption1Btn.setOnClickListener(ResultOkEntryClickListener);
                    yesOkOption1Btn.setText(myActivity.getResources().getString(R.string.OK));
                    yesOkOption1Btn.setVisibility(View.VISIBLE);
                    entryEdt.setVisibility(View.VISIBLE);
                    entryLinLay.setVisibility(View.VISIBLE);
                    cancelBtn.setOnClickListener(CancelOnClickListener);
                    cancelBtn.setText(myActivity.getResources().getString(R.string.Cancel));
                    cancelBtn.setVisibility(View.VISIBLE);
                    break;

                case ButtonYesNoImageView:
                    yesOkOption1Btn.setOnClickListener(YesOnClickListener);
                    yesOkOption1Btn.setText(myActivity.getResources().getString(R.string.Yes));
                    yesOkOption1Btn.setVisibility(View.VISIBLE);
                    noOption2Btn.setOnClickListener(NoOnClickListener);
                    noOption2Btn.setText(myActivity.getResources().getString(R.string.No));
                    noOption2Btn.setVisibility(View.VISIBLE);
                    imageScrollView.setVisibility(View.VISIBLE);
                    imageLinLay.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(bitmap);
                    break;

                // The neutral button is relabelled Clear here, so this style has no Cancel result;
                // the pad is added to the layout by loadShowSignArea.
                case ButtonOKSignView:
                    yesOkOption1Btn.setOnClickListener(SignOKEntryClickListener);
                    yesOkOption1Btn.setText(myActivity.getResources().getString(R.string.OK));
                    yesOkOption1Btn.setVisibility(View.VISIBLE);
                    cancelBtn.setVisibility(View.VISIBLE);
                    cancelBtn.setText(myActivity.getResources().getString(R.string.Clear));
                    cancelBtn.setOnClickListener(ClearOnClickListener);
                    fragmentLayout.setVisibility(View.VISIBLE);
                    loadShowSignArea();
                    break;
                // No button gets a handler here; the dialog closes only when a row is tapped and a
                // list listener is set.
                case ListViewSelect:
                    loadListView();
                    break;
                case ButtonOptionsCancel:
                    yesOkOption1Btn.setOnClickListener(Option1OnClickListener);
                    yesOkOption1Btn.setText(option1);
                    yesOkOption1Btn.setVisibility(View.VISIBLE);
                    noOption2Btn.setOnClickListener(Option2ClickListener);
                    noOption2Btn.setText(option2);
                    noOption2Btn.setVisibility(View.VISIBLE);
                    cancelBtn.setVisibility(View.VISIBLE);
                    cancelBtn.setText(myActivity.getResources().getString(R.string.Cancel));
                    cancelBtn.setOnClickListener(CancelOnClickListener);
                    break;
                default:
                    break;
            }
            // Runs after the switch so it overrides any style; ButtonOkCancel with hiding on shows
            // only OK.
            if (isHideCancelBtn) {
                cancelBtn.setVisibility(View.GONE);
            }

        }
        catch (Exception exception) {
            // Any failure while building the view is only logged, so the dialog can still appear
            // partly set up.
            Log.e("DDPro", exception.getMessage(), exception);
        }
    }
    /**
     * Stored only; onCreate applies it, so call it before the first show.
     */
    public void setTextSize(float size){
        titleMsgSize =  size;
    }
    /**
     * Does nothing when no bitmap was given; otherwise it detaches the image from the view and
     * drops this dialog's reference.
     */
    private void clearImageViewAndBitmapMemory() {

        try {
            if (bitmap != null) {
                imageView.setImageBitmap(null);
                imageView.destroyDrawingCache();
                bitmap = null;
            }
        }
        catch (Exception exception) {
            Log.e("DDPro", exception.getMessage(), exception);
        }
    }

    /**
     * Builds the signature pad and puts it into the signature container at the position of the
     * placeholder text. If the placeholder is at index 0, the pad goes to 0 and the placeholder
     * moves to 1.
     */
    private void loadShowSignArea() {

        try {

            LinearLayout.LayoutParams linlayParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Created with the application context rather than the dialog's activity.
            signatureArea = new SignatureArea(myActivity.getApplicationContext());

            LinearLayout fragmentContainer = (LinearLayout) findViewById(R.id.linlay_dialog_fragment_container);
            fragmentContainer.setVisibility(View.VISIBLE);

            LinearLayout signatureContainer = (LinearLayout) findViewById(R.id.linlay_dialog_signature_container);
            signatureContainer.setVisibility(View.VISIBLE);

            TextView signatureReplace =(TextView)  findViewById(R.id.txt_dialog_signature_replace);

            // If the placeholder is not found, indexOfChild gives -1 and addView appends the pad
            // at the end.
            signatureContainer.addView(signatureArea, signatureContainer.indexOfChild(signatureReplace), linlayParams);
        }
        catch (Exception exception) {
            Log.e("DDPro", exception.getMessage(), exception);
        }
    }

    /**
     * Captures the pad as a PNG, inserts it with the order id into the state database, then
     * records a "Sign Capture" action on the host. The pad is disabled only when all of that
     * succeeds.
     */
    private void saveSignature() {

        try {

            // Enabling the drawing cache first lets getDrawingCache build a bitmap of what is
            // currently drawn on the pad.
            signatureArea.setDrawingCacheEnabled(true);
            Bitmap bmp = signatureArea.getDrawingCache();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect on the bytes.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bdata = baos.toByteArray();

            ContentValues cv = new ContentValues();
            cv.put("order_id", mOrderId);
            cv.put("sign", bdata);
            SolvaViaApp.stateDbConn.insertSign(cv);
            ((MainActionActivity) myActivity).saveAction("Sign Capture", "1");

            // Locks the pad so the stored signature can no longer be drawn over.
            signatureArea.setEnabled(false);
        }
        catch (Exception exception) {
            Log.e("DDPro", exception.getMessage(), exception);
        }
    }

    /**
     * Shows the list from the adapter given to the constructor; an item tap sends the tapped row's
     * view, not its position, to listViewListener.
     */
    private void loadListView() {

        try {
            LinearLayout fragmentContainer = (LinearLayout) findViewById(R.id.linlay_dialog_fragment_container);
            fragmentContainer.setVisibility(View.VISIBLE);
            ListView listView = (ListView) findViewById(R.id.list_dialog_items);
            listView.setVisibility(View.VISIBLE);
            listView.setClickable(true);
            listView.setAdapter(mListAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // With a null list listener a tap does nothing, and since the dialog is not
                    // cancelable it stays open.
                    if(listViewListener != null) {
                        listViewListener.dialogResult(view);
                        dismiss();
                    }
                }
            });
        }
        catch (Exception exception) {
            Log.e("DDPro", exception.getMessage(), exception);
        }
    }
}
