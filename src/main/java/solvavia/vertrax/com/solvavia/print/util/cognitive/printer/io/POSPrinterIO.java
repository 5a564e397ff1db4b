package solvavia.vertrax.com.solvavia.print.util.cognitive.printer.io;

/**
 * POS printer IO, only created by PrinterIOFactory for CommandSet.A799_F.
 */
public class POSPrinterIO extends PrinterIO {
}
