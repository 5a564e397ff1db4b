package solvavia.vertrax.com.solvavia.utility.view;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * SimpleCursorAdapter for the truck tank inventory list; from and to pair by index.
 */
public class SpecialCursorAdapter extends SimpleCursorAdapter {

    public SpecialCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
        super(context, layout, c, from, to, 0);
    }
}
