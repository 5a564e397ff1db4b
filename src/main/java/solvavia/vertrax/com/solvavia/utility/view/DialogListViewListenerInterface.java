/*
 * Callback that hands back the View selected in a dialog list.
 */
package solvavia.vertrax.com.solvavia.utility.view;

import android.view.View;

public interface DialogListViewListenerInterface {
	public void dialogResult(View selectedView);
}
