/*
 * Command sets that PrinterIOFactory turns into POS or label printer IO objects.
 */
package solvavia.vertrax.com.solvavia.print.util.cognitive.printer.io;

public enum CommandSet {
    A799_F,
    DLXi_F,
}
