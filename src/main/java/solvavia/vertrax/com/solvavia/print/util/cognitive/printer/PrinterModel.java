/*
 * Lists the printer models; DLXi is the only one.
 */
package solvavia.vertrax.com.solvavia.print.util.cognitive.printer;

public enum PrinterModel {
    DLXi,
}
