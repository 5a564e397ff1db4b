/*
 * Lists the printer-specific operations that PrinterTemplateUtil drives. PrinterTemplateUtil picks
 * a Cognitive or Zebra implementation and calls one method per print type. Each boolean is passed
 * straight back as the job's outcome.
 */
package solvavia.vertrax.com.solvavia.print.util;

import solvavia.vertrax.com.solvavia.print.model.PrintCylinderExObj;
import solvavia.vertrax.com.solvavia.print.model.PrintInvoiceObj;
import solvavia.vertrax.com.solvavia.print.model.PrintLeakTestObj;
import solvavia.vertrax.com.solvavia.print.model.PrintMeterReadObj;
import solvavia.vertrax.com.solvavia.print.model.PrintPaymentObj;
import solvavia.vertrax.com.solvavia.print.model.PrintPumpOutObj;
import solvavia.vertrax.com.solvavia.state.model.VehicleInspection;

import java.util.ArrayList;

public interface PrinterTemplateInterface{
    ArrayList<String> createTemplateFilesList();
    boolean deleteTemplateFiles();
    boolean feedPaper();
    boolean printInvoice(PrintInvoiceObj printObj);
    boolean printConsolidatedInvoice(PrintInvoiceObj printObj);
    boolean printPaymentReceipt(PrintPaymentObj printObj);
    boolean printMeterReading(PrintMeterReadObj printObj);
    boolean printLeakTest(PrintLeakTestObj printObj);
    boolean printCylinderTicket(PrintCylinderExObj printObj);
    boolean printPumpOut(PrintPumpOutObj printObj);
    /**
     * Both the bulk-trip and the declared-balance report use this method, so the print type
     * argument tells the implementation which report to produce.
     */
    boolean printBulkTripDeclBalReport(PrinterTemplateUtil.PRINT_TYPE printType);
    boolean printCylinderTripReport(PrinterTemplateUtil.PRINT_TYPE printType);
	boolean printMeterReadingTripReport(PrinterTemplateUtil.PRINT_TYPE printType);
    /**
     * The caller loads the inspection record, pre- or post-trip, and passes it in with the
     * matching print type.
     */
    boolean printInspectionReport(VehicleInspection vehicleInspectionItemsDetails, PrinterTemplateUtil.PRINT_TYPE printType);
    boolean resetPrinter();
    boolean retrieveFilesFromPrinter();
    boolean sendFilesToPrinter();
}
