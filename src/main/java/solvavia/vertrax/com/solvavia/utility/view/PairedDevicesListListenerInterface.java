/*
 * Callback that receives the tag of the device row whose unpair button was pressed.
 */
package solvavia.vertrax.com.solvavia.utility.view;

import solvavia.vertrax.com.solvavia.utility.view.model.PairedDeviceObjTag;

public interface PairedDevicesListListenerInterface {
	public void onClickUpdate(PairedDeviceObjTag tag);
}
