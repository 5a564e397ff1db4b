/*
 * Callback that receives the outcome of a finished FTP download.
 */
package solvavia.vertrax.com.solvavia.utility;

public interface FTPListenerInterface {

    void result(FTPResultObj result);
}
