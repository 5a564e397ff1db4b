/*
 * Callback that delivers a DialogUtil.DialogResultObject from a dialog.
 */
package solvavia.vertrax.com.solvavia.utility.view;

public interface DialogListenerInterface {
	
	public void dialogResult(DialogUtil.DialogResultObject obj);
	
}
