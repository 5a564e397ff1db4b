/*
 * Wires each replacement-tank row built by SimpleAdapter so that its price field and product
 * description report back to this adapter. getView binds the row and stores it in mViews by list
 * position. A "done" editor action on the price field, or a tap on the description, looks up that
 * cached row through the position tag and passes the price to getSelection. getSelection either
 * shows a must-enter-price toast or hides the keyboard and hands the row view to the dialog
 * listener.
 */
package solvavia.vertrax.com.solvavia.utility.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.ArrayList;
import java.util.HashMap;

public class ReplacementTankSimpleAdapter extends SimpleAdapter implements TextView.OnEditorActionListener, View.OnClickListener {

    /**
     * Indexed by list position and holds the last view returned by getView for that position;
     * slots for rows not yet shown hold null.
     */
    ArrayList<View> mViews = new ArrayList<>();
    /**
     * Overwritten on every getView call; onClick and getSelection use their own local view
     * variables instead.
     */
    View view;
    Activity mActivity;
    Context mCtx;
    DialogListViewListenerInterface mListViewListener;

    public ReplacementTankSimpleAdapter(Context ctx, ArrayList<HashMap<String, String>> replacementTanksListHM, int layoutResource, String[] from, int[] to, Activity activity, DialogListViewListenerInterface listener) {
        super(ctx, replacementTanksListHM, layoutResource, from, to);
        mActivity = activity;
        mCtx = ctx;
        mListViewListener = listener;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // SimpleAdapter fills the row from the map values using the from/to mapping.
        view = super.getView(position, convertView, parent);

        try {
            // Fallback in case the superclass returns no row: inflate the row layout directly,
            // without attaching it to the parent.
            if (view == null)
            {
                // get new view
                LayoutInflater inflator = (LayoutInflater) mCtx.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflator.inflate(R.layout.list_item_replacement_tank, null);
            }

            EditText priceEdt = (EditText) view.findViewById(R.id.edt_list_item_replacement_tank_ppu);
            // The position is stored as an Integer tag so that the listeners, which only receive
            // the view, can find the row's entry in mViews.
            priceEdt.setTag(position);
            priceEdt.setOnEditorActionListener(this);
            // The first row (position 0) gets a read-only price, and getSelection also skips the
            // price check for that row.
            if (position <= 0) {
                priceEdt.setEnabled(false);
            } else {
                priceEdt.setEnabled(true);
            }

            TextView prodDescTxt = (TextView) view.findViewById(R.id.txt_list_item_replacement_tank_prod_desc);
            prodDescTxt.setTag(position);
            prodDescTxt.setOnClickListener(this);

            // Pads with nulls so that set() cannot go out of range; for example, with size 2 and
            // position 4, three nulls are added (indices 2 to 4) and index 4 is then replaced.
            while (mViews.size() <= position) {
                mViews.add(null);
            }
            mViews.set(position, view);

        } catch (Exception ex) {
            // Any failure is only logged, and the view is still returned, possibly without all of
            // its listeners attached.
            Log.e("DDPro", ex.getMessage(), ex);
        }

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports itself as enabled, so all rows can be selected.
        return true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String price = v.getText().toString();
        int selectedPosition = (int)v.getTag();
        getSelection(price, selectedPosition);
        // Returning false leaves the action unconsumed, so the default editor handling still runs.
        return false;
    }

    @Override
    public void onClick(View v) {
        // The price is read from the cached row for this position, not from the clicked
        // description view.
        int selectedPosition = (int)v.getTag();
        View view = mViews.get(selectedPosition);
        EditText priceEdt = (EditText)view.findViewById(R.id.edt_list_item_replacement_tank_ppu);
        String price = priceEdt.getText().toString();
        getSelection(price, selectedPosition);
    }

    /**
     * Writes the price into the row's field. For any row after the first, a parsed price of zero
     * or less shows a toast and leaves focus and keyboard in place. Otherwise focus is cleared,
     * the keyboard is hidden and the row view is passed to the listener.
     */
    private void getSelection(String price, int positionSelected) {
        View view = mViews.get(positionSelected);
        EditText priceEdt = (EditText)view.findViewById(R.id.edt_list_item_replacement_tank_ppu);
        priceEdt.setText(price);
        // Example: row 3 with "0" shows the toast; row 0 continues whatever its price.
        if (positionSelected > 0 && utils.parseDouble(price) <= 0) {
            utils.showToastOnMainUIThread(mActivity, mActivity.getResources().getString(R.string.Must_enter_price));
        } else {
            priceEdt.clearFocus();
            utils.removeKeyboardFromFragmentFocus(mCtx, view);
            // With no listener, the selection is only validated and nothing is reported.
            if (mListViewListener != null)
                mListViewListener.dialogResult(view);
        }
    }
}
