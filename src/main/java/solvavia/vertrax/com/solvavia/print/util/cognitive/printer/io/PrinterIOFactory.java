package solvavia.vertrax.com.solvavia.print.util.cognitive.printer.io;

public class PrinterIOFactory {

    /**
     * Method to get the write command buffer.
     *
     * @param command E.g. label printer, POS printer etc.
     * @return CommandBuffer
     */
    public static PrinterIO getCommandBuffer(CommandSet command) {
        // Any other value, including null, returns null, so callers must check the result.
        return CommandSet.A799_F == command ? new POSPrinterIO()
                : CommandSet.DLXi_F == command ? new LabelPrinterIO() : null;
    }
}
