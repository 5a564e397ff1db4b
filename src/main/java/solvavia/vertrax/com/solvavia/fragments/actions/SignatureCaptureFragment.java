/*
 * Lets the user draw a signature for the current order, stores it as a PNG blob in the state
 * database, and shows a stored one again. onCreateView builds a SignatureArea and puts it into a
 * container found in the host activity's view tree, at the place of a placeholder text view. It
 * then reads the order id from MainActionActivity, wires the clear and save buttons, and finally
 * loads any stored signature. Saving and loading both use mOrderId as the key, so the id has to be
 * read before loadSavedSignImage runs.
 */
package solvavia.vertrax.com.solvavia.fragments.actions;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.activities.BaseActionBarActivity;
import solvavia.vertrax.com.solvavia.activities.MainActionActivity;

import java.io.ByteArrayOutputStream;

public class SignatureCaptureFragment extends Fragment implements View.OnClickListener {

    View view;
    SignatureArea signatureArea;
    String mOrderId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_action_signature_capture, container, false);
        try {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            signatureArea = new SignatureArea(getActivity());
            LinearLayout signatureLayout = (LinearLayout) getActivity().findViewById(R.id.linlay_action_signature_container);
            TextView replace = (TextView) view.findViewById(R.id.txt_action_signature_replace);
            // indexOfChild returns -1 when the placeholder is not a direct child of
            // signatureLayout, and addView then appends the area at the end instead.
            signatureLayout.addView(signatureArea, signatureLayout.indexOfChild(replace), layoutParams);
            // The cast needs the host to be MainActionActivity; otherwise the exception skips the
            // button wiring and loading below, and the catch only logs it.
            mOrderId = ((MainActionActivity) getActivity()).getOrderId();
            view.findViewById(R.id.btn_action_signature_clear).setOnClickListener(this);
            view.findViewById(R.id.btn_action_signature_save).setOnClickListener(this);
            loadSavedSignImage();
        } catch (Exception e) {
            // A setup failure is only logged, and the inflated view is still returned, possibly
            // without a signature area or working buttons.
            Log.e("DDPro", e.getMessage(), e);
        }
        return view;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_action_signature_clear:
                signatureArea.clearBitmap();
                break;
            case R.id.btn_action_signature_save:
                saveSignature();
                break;
        }

    }

    /**
     * To save current signature
     */
    private void saveSignature() {
        try {
            // With the drawing cache enabled, getDrawingCache returns what the area has rendered
            // as a bitmap; a null result makes compress throw, and the catch below logs it.
            signatureArea.setDrawingCacheEnabled(true);
            Bitmap bmp = signatureArea.getDrawingCache();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect here.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bdata = baos.toByteArray();
            ContentValues cv = new ContentValues();
            cv.put("order_id", mOrderId);
            cv.put("sign", bdata);
            // The insert comes before saveAction, so if it throws, the action is not marked with
            // "1" and the area stays enabled.
            SolvaViaApp.stateDbConn.insertSign(cv);
            ((MainActionActivity) getActivity()).saveAction("Sign Capture", "1");
            // Disables further drawing once the signature is stored.
            signatureArea.setEnabled(false);
            ((BaseActionBarActivity) getActivity()).showToast(getResources().getString(R.string.Signature_save_Press_OK));
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * To load saved signature if existed
     */
    private void loadSavedSignImage() {
        Cursor cursor = null;
        try {
            cursor = SolvaViaApp.stateDbConn.getSignatureDetails(mOrderId);
            // Only the first row for the order is used, even if there are several.
            if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                // Blob consists the image
                byte[] bmpData = cursor.getBlob(cursor.getColumnIndex("sign"));
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // decodeByteArray returns null for bytes it cannot decode; bm.copy then throws,
                // and the area stays enabled.
                Bitmap bm = BitmapFactory.decodeByteArray(bmpData, 0, bmpData.length, opt);
                // To make the image mutable (editable)
                Bitmap mutableBitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
                signatureArea.drawBitmap(mutableBitmap);
                // A loaded signature leaves the area disabled, just as after a save.
                signatureArea.setEnabled(false);


            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            // The cursor is null only if getSignatureDetails threw, so closing it here covers both
            // the success and failure paths.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
