/*
 * Holds a paired device's name, address and list position; all three are set once in the
 * constructor and only read back.
 */
package solvavia.vertrax.com.solvavia.utility.view.model;

public class PairedDeviceObjTag {

    private String mDeviceName;
    private String mDeviceAddress;
    private int mPosition;

    public PairedDeviceObjTag(String deviceName, String deviceAddress, int position) {
        mDeviceName = deviceName;
        mDeviceAddress = deviceAddress;
        mPosition = position;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getDeviceAddress() {
        return mDeviceAddress;
    }

    public int getPosition() {
        return mPosition;
    }
}
