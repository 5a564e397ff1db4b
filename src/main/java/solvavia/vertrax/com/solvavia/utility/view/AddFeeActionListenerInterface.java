/*
 * Callback that receives a fee's tag object after its amount is edited.
 */
package solvavia.vertrax.com.solvavia.utility.view;

import solvavia.vertrax.com.solvavia.utility.view.model.AddFeeTagObject;

public interface AddFeeActionListenerInterface {
	public void onFeeAmtEdit(AddFeeTagObject addFeeTagObject);
}
