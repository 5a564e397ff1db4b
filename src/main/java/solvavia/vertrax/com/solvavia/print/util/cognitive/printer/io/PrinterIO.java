package solvavia.vertrax.com.solvavia.print.util.cognitive.printer.io;

/**
 * Basic IO printer model.
 */
public abstract class PrinterIO {
}
