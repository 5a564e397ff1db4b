/*
 * Callback that receives which action the select-action dialog's user picked.
 */
package solvavia.vertrax.com.solvavia.utility.view;

public interface SelectActionDialogListenerInterface {
    void dialogResult(SelectActionDialogUtil.DialogResult result);
}
