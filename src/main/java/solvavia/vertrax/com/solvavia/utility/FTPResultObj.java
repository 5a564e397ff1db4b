/*
 * Immutable pair of a success flag and a user-facing message, passed to the listener once a
 * download ends.
 */
package solvavia.vertrax.com.solvavia.utility;

public class FTPResultObj {

    private String mMessage;
    private boolean mResult;

    public FTPResultObj(boolean result, String msg) {
        mMessage = msg;
        mResult = result;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isResultSuccess() {
        return mResult;
    }
}
