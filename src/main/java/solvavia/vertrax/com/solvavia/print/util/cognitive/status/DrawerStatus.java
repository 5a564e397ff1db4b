package solvavia.vertrax.com.solvavia.print.util.cognitive.status;

import solvavia.vertrax.com.solvavia.print.util.cognitive.util.Util;

public class DrawerStatus {
    private boolean isOnline = false;
    private boolean isDrawerOpen1 = false;
    private boolean isDrawerOpen2 = false;

    /**
     * Leaves every flag false, meaning offline with both drawers reported closed.
     */
    public DrawerStatus() {
    }
    
    /**
     * Having a status byte counts as online; a clear bit 0 or 1 means drawer 1 or 2 is open.
     */
    public DrawerStatus(byte status) {
        isOnline = true;
        boolean[] bit = Util.getBits(status);
        isDrawerOpen1 = bit[0] ? false : true;
        isDrawerOpen2 = bit[1] ? false : true;
    }



    /**
     * @return true if printer status is online
     */
    public boolean isOnline() {
        return isOnline;
    }

    /**
     * @return true if drawer 1 is open
     */
    public boolean isDrawerOpen1() {
        return isDrawerOpen1;
    }

    /**
     * @return true if drawer 2 is open
     */
    public boolean isDrawerOpen2() {
        return isDrawerOpen2;
    }
}
