/*
 * Binds each row normally first. Then, when the expanded-search setting is on, it reveals the
 * extra fields, shortens the notes and styles the active-status text.
 */
package solvavia.vertrax.com.solvavia.utility.view.model;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class overrides the SimpleAdapter to show the expanded search fields when that setting is on.
 */
public class SearchListItemSimpleAdapter extends SimpleAdapter {

    public SearchListItemSimpleAdapter(
            Context context, ArrayList<HashMap<String, String>> ticketData, int layoutId,
            String[] values, int[] resourceIds) {
        super(context, ticketData, layoutId, values, resourceIds);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent binds the map values first, so the notes text read below is already the row's
        // bound value.
        View view = super.getView(position, convertView, parent);

        try{
            if (SharedPrefsUtils.AdditionalSettings.isShowExpandedSearchListChecked()) {
                LinearLayout expandedOptsLinLayout = (LinearLayout) view
                        .findViewById(R.id.linlay_list_item_search_expanded_fields);
                expandedOptsLinLayout.setVisibility(View.VISIBLE);
                // chop notes after 1st pipe char
                TextView acctNotesTxt = (TextView) view
                        .findViewById(R.id.txt_search_list_item_notes);
                String notes = acctNotesTxt.getText().toString();
                if (notes.contains("|")) {
                    // The pipe is escaped because split takes a regex; "abc|def" gives "abc", and
                    // "|def" gives an empty string.
                    acctNotesTxt.setText(notes.split("\\|")[0]);
                }
                utils.formatIsActiveStatusTextColor((TextView) view
                        .findViewById(R.id.txt_search_list_item_isactive), R.style.textDarkStyle);
            }
        }
        catch(Exception e)
        {
            // Any failure, such as a view id missing from the row layout, is logged, and the row
            // is returned as the parent bound it.
            Log.e("DDPro", e.getMessage(), e);
        }
        return view;
    }
}
