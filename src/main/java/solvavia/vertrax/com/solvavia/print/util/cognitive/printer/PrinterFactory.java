package solvavia.vertrax.com.solvavia.print.util.cognitive.printer;

public class PrinterFactory {

    /**
     * DLXi is the only model, so every call returns a new, unopened LabelPrinter.
     */
    public static LabelPrinter getPrinter(PrinterModel model) {
        return new LabelPrinter();
    }
}
