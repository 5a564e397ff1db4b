/*
 * Lists the link types; Bluetooth is the only one.
 */
package solvavia.vertrax.com.solvavia.print.util.cognitive.connection;

public enum DevType {
    BLUETOOTH,
}
