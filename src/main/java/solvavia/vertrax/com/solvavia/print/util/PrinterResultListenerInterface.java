/*
 * Callback that receives SUCCESS or FAIL once a template print job finishes.
 */
package solvavia.vertrax.com.solvavia.print.util;

public interface PrinterResultListenerInterface {
    public void printerResult(PrinterTemplateUtil.PRINT_RESULT printResult);
}
