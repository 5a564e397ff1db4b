package solvavia.vertrax.com.solvavia.print.util.zebra;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.print.model.PrintCylinderExObj;
import solvavia.vertrax.com.solvavia.print.model.PrintInvoiceObj;
import solvavia.vertrax.com.solvavia.print.model.PrintLeakTestObj;
import solvavia.vertrax.com.solvavia.print.model.PrintMeterReadObj;
import solvavia.vertrax.com.solvavia.print.model.PrintPaymentObj;
import solvavia.vertrax.com.solvavia.print.model.PrintPumpOutObj;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateInterface;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateUtil;
import solvavia.vertrax.com.solvavia.state.model.Shift;
import solvavia.vertrax.com.solvavia.utility.utils;

/**
 * Fills three shared grids (line items, left-hand details, right-hand totals) and hands them to
 * the inherited template printers. The arrays are not allocated in this class. They must be at
 * least 11x4, 8 and 9x2 before any print call, because every write indexes them directly.
 */
public class ZebraPrinterTemplateUtil extends PrinterTemplateUtil implements PrinterTemplateInterface {

    /**
     * Row 0 holds the column headings and rows 1 to 10 hold entries, so at most ten item rows fit.
     */
    String[][] ticketLineItemsGrid11x4; //qty, description, price, amount
    String[] ticketDetailsLeftGrid8x1; //due date, gallons left, delivery comments
    /**
     * Column 0 is the label and column 1 is the value. The methods here write rows 0 to 7.
     */
    String[][] ticketTotalsRightGrid9x2; //labels and values

    /**
     * Fills all three grids from invoiceObj and returns the result of printTemplateFile. It
     * returns false if any step throws.
     */
    @Override
    public boolean printInvoice(PrintInvoiceObj invoiceObj) {
        boolean rtnFlag = false;
        try {

            ticketLineItemsGrid11x4[0][0] = invoiceObj.getQuantityDelLabel();
            ticketLineItemsGrid11x4[0][1] = mCtx.getResources().getString(R.string.Description);
            ticketLineItemsGrid11x4[0][2] = mCtx.getResources().getString(R.string.Price);
            ticketLineItemsGrid11x4[0][3] = mCtx.getResources().getString(R.string.Amount);
            ticketLineItemsGrid11x4[1][0] = invoiceObj.getContractDelQty();
            ticketLineItemsGrid11x4[1][1] = invoiceObj.getContractDelProdName();
            ticketLineItemsGrid11x4[1][2] = invoiceObj.getContractDelPrice();
            ticketLineItemsGrid11x4[1][3] = invoiceObj.getContractDelTotal();
            ticketLineItemsGrid11x4[2][0] = invoiceObj.getRegDelQty();
            ticketLineItemsGrid11x4[2][1] = invoiceObj.getRegDelProdName();
            ticketLineItemsGrid11x4[2][2] = invoiceObj.getRegDelPrice();
            ticketLineItemsGrid11x4[2][3] = invoiceObj.getRegDelTotal();
            ticketLineItemsGrid11x4[3][0] = invoiceObj.getDelFee1Qty();
            ticketLineItemsGrid11x4[3][1] = invoiceObj.getDelFee1Name();
            // Fee rows leave the price column blank, so the fee amount appears only under Amount.
            ticketLineItemsGrid11x4[3][2] = "";
            ticketLineItemsGrid11x4[3][3] = invoiceObj.getDelFee1Price();
            ticketLineItemsGrid11x4[4][0] = invoiceObj.getDelFee2Qty();
            ticketLineItemsGrid11x4[4][1] = invoiceObj.getDelFee2Name();
            ticketLineItemsGrid11x4[4][2] = "";
            ticketLineItemsGrid11x4[4][3] = invoiceObj.getDelFee2Price();
            ticketLineItemsGrid11x4[5][0] = invoiceObj.getAddFee1Qty();
            ticketLineItemsGrid11x4[5][1] = invoiceObj.getAddFee1Name();
            ticketLineItemsGrid11x4[5][2] = "";
            ticketLineItemsGrid11x4[5][3] = invoiceObj.getAddFee1Price();
            ticketLineItemsGrid11x4[6][0] = invoiceObj.getAddFee2Qty();
            ticketLineItemsGrid11x4[6][1] = invoiceObj.getAddFee2Name();
            ticketLineItemsGrid11x4[6][2] = "";
            ticketLineItemsGrid11x4[6][3] = invoiceObj.getAddFee2Price();

            // One message per row. Rows 3 to 5 are the odorant, gauge and leak notices.
            ticketDetailsLeftGrid8x1[0] = invoiceObj.getDueDateMsg();
            ticketDetailsLeftGrid8x1[1] = invoiceObj.getContractVolRemaining();
            ticketDetailsLeftGrid8x1[2] = invoiceObj.getDeliveryComments();
            ticketDetailsLeftGrid8x1[3] = invoiceObj.getProductOdorizeMsg();
            ticketDetailsLeftGrid8x1[4] = invoiceObj.getGaugeWorkingMsg();
            ticketDetailsLeftGrid8x1[5] = invoiceObj.getNoAudVisLeakMsg();
            ticketDetailsLeftGrid8x1[6] = invoiceObj.getMiscMessage1();
            ticketDetailsLeftGrid8x1[7] = invoiceObj.getMiscMessage2();

            ticketTotalsRightGrid9x2[0][0] = mCtx.getResources().getString(R.string.Subtotal_colon);
            ticketTotalsRightGrid9x2[0][1] = invoiceObj.getSubTotal();
            //Aux Tax total
            if(utils.parseDouble(invoiceObj.getAuxTax1Total()) > 0.0) {
                // Reached only when the aux tax total parses above 0.0. Otherwise row 1 keeps
                // whatever an earlier call left there. If the description is empty, the label
                // falls back to the Aux Tax resource string.
                String auxTaxLabel = invoiceObj.getAuxTax1Desc();
                if(utils.isStringEmpty(invoiceObj.getAuxTax1Desc())) {
                    auxTaxLabel = mCtx.getResources().getString(R.string.Aux_Tax_colon);
                }
                ticketTotalsRightGrid9x2[1][0] = auxTaxLabel;
                ticketTotalsRightGrid9x2[1][1] = invoiceObj.getAuxTax1Total();
            }
            // Tax stays on row 2 whether or not the aux tax row is filled, so totals rows never
            // shift.
            ticketTotalsRightGrid9x2[2][0] = mCtx.getResources().getString(R.string.Tax_colon);
            ticketTotalsRightGrid9x2[2][1] = invoiceObj.getTaxTotal();
            //invoice label and amount
            if (utils.isStringEmpty(invoiceObj.getInvoiceTotalLabel())) {
                // The resource label is used only when the invoice supplies no total label of its
                // own.
                ticketTotalsRightGrid9x2[3][0] = mCtx.getResources().getString(R.string.Total_colon);
            } else {
                ticketTotalsRightGrid9x2[3][0] = invoiceObj.getInvoiceTotalLabel();
            }
            ticketTotalsRightGrid9x2[3][1] = invoiceObj.getInvoiceTotal();
            ticketTotalsRightGrid9x2[4][0] = invoiceObj.getPreviousBalLabel();
            ticketTotalsRightGrid9x2[4][1] = invoiceObj.getPreviousBalTotal();
            ticketTotalsRightGrid9x2[5][0] = invoiceObj.getCurrentBalLabel();
            ticketTotalsRightGrid9x2[5][1] = invoiceObj.getCurrentBalTotal();
            ticketTotalsRightGrid9x2[6][0] = invoiceObj.getDiscount1Descript();
            ticketTotalsRightGrid9x2[6][1] = invoiceObj.getDiscount1Total();
            ticketTotalsRightGrid9x2[7][0] = invoiceObj.getDiscount2Descript();
            ticketTotalsRightGrid9x2[7][1] = invoiceObj.getDiscount2Total();

            // The return value comes straight from the template print, so a failed print reports
            // false without throwing.
            rtnFlag = printTemplateFile(invoiceObj);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
            // Only this method records errorMessage. The other print methods only log.
            errorMessage = "Error assigning invoice template values!" + e.getMessage();
        }

        return rtnFlag;
    }

    /**
     * Same layout as printInvoice, except that rows 3 to 6 carry extra product lines and the four
     * fee rows move down to rows 7 to 10.
     */
    @Override
    public boolean printConsolidatedInvoice(PrintInvoiceObj consolInvoiceObj) {
        boolean rtnFlag = false;
        try {

            ticketLineItemsGrid11x4[0][0] = consolInvoiceObj.getQuantityDelLabel();
            ticketLineItemsGrid11x4[0][1] = mCtx.getResources().getString(R.string.Description);
            ticketLineItemsGrid11x4[0][2] = mCtx.getResources().getString(R.string.Price);
            ticketLineItemsGrid11x4[0][3] = mCtx.getResources().getString(R.string.Amount);
            //contract
            ticketLineItemsGrid11x4[1][0] = consolInvoiceObj.getContractDelQty();
            ticketLineItemsGrid11x4[1][1] = consolInvoiceObj.getContractDelProdName();
            ticketLineItemsGrid11x4[1][2] = consolInvoiceObj.getContractDelPrice();
            ticketLineItemsGrid11x4[1][3] = consolInvoiceObj.getContractDelTotal();
            //regular
            ticketLineItemsGrid11x4[2][0] = consolInvoiceObj.getRegDelQty();
            ticketLineItemsGrid11x4[2][1] = consolInvoiceObj.getRegDelProdName();
            ticketLineItemsGrid11x4[2][2] = consolInvoiceObj.getRegDelPrice();
            ticketLineItemsGrid11x4[2][3] = consolInvoiceObj.getRegDelTotal();
            //multi product
            ticketLineItemsGrid11x4[3][0] = consolInvoiceObj.getMultiProductLine3Qty();
            ticketLineItemsGrid11x4[3][1] = consolInvoiceObj.getMultiProductLine3ProdName();
            ticketLineItemsGrid11x4[3][2] = consolInvoiceObj.getMultiProductLine3Price();
            ticketLineItemsGrid11x4[3][3] = consolInvoiceObj.getMultiProductLine3DelTotal();
            ticketLineItemsGrid11x4[4][0] = consolInvoiceObj.getMultiProductLine4Qty();
            ticketLineItemsGrid11x4[4][1] = consolInvoiceObj.getMultiProductLine4ProdName();
            ticketLineItemsGrid11x4[4][2] = consolInvoiceObj.getMultiProductLine4Price();
            ticketLineItemsGrid11x4[4][3] = consolInvoiceObj.getMultiProductLine4DelTotal();
            ticketLineItemsGrid11x4[5][0] = consolInvoiceObj.getMultiProductLine5Qty();
            ticketLineItemsGrid11x4[5][1] = consolInvoiceObj.getMultiProductLine5ProdName();
            ticketLineItemsGrid11x4[5][2] = consolInvoiceObj.getMultiProductLine5Price();
            ticketLineItemsGrid11x4[5][3] = consolInvoiceObj.getMultiProductLine5DelTotal();
            ticketLineItemsGrid11x4[6][0] = consolInvoiceObj.getMultiProductLine6Qty();
            ticketLineItemsGrid11x4[6][1] = consolInvoiceObj.getMultiProductLine6ProdName();
            ticketLineItemsGrid11x4[6][2] = consolInvoiceObj.getMultiProductLine6Price();
            ticketLineItemsGrid11x4[6][3] = consolInvoiceObj.getMultiProductLine6DelTotal();

            // Fee rows have no quantity, so columns 0 and 2 are blank and the fee price goes under
            // Amount.
            ticketLineItemsGrid11x4[7][0] = "";
            ticketLineItemsGrid11x4[7][1] = consolInvoiceObj.getDelFee1Name();
            ticketLineItemsGrid11x4[7][2] = "";
            ticketLineItemsGrid11x4[7][3] = consolInvoiceObj.getDelFee1Price();
            ticketLineItemsGrid11x4[8][0] = "";
            ticketLineItemsGrid11x4[8][1] = consolInvoiceObj.getDelFee2Name();
            ticketLineItemsGrid11x4[8][2] = "";
            ticketLineItemsGrid11x4[8][3] = consolInvoiceObj.getDelFee2Price();
            ticketLineItemsGrid11x4[9][0] = "";
            ticketLineItemsGrid11x4[9][1] = consolInvoiceObj.getAddFee1Name();
            ticketLineItemsGrid11x4[9][2] = "";
            ticketLineItemsGrid11x4[9][3] = consolInvoiceObj.getAddFee1Price();
            ticketLineItemsGrid11x4[10][0] = "";
            ticketLineItemsGrid11x4[10][1] = consolInvoiceObj.getAddFee2Name();
            ticketLineItemsGrid11x4[10][2] = "";
            ticketLineItemsGrid11x4[10][3] = consolInvoiceObj.getAddFee2Price();

            // Only totals rows 4 to 7 are written here. Totals rows 0 to 3 and the details grid
            // keep whatever an earlier call put in them.
            ticketTotalsRightGrid9x2[4][0] = consolInvoiceObj.getPreviousBalLabel();
            ticketTotalsRightGrid9x2[4][1] = consolInvoiceObj.getPreviousBalTotal();
            ticketTotalsRightGrid9x2[5][0] = consolInvoiceObj.getCurrentBalLabel();
            ticketTotalsRightGrid9x2[5][1] = consolInvoiceObj.getCurrentBalTotal();
            ticketTotalsRightGrid9x2[6][0] = consolInvoiceObj.getDiscount1Descript();
            ticketTotalsRightGrid9x2[6][1] = consolInvoiceObj.getDiscount1Total();
            ticketTotalsRightGrid9x2[7][0] = consolInvoiceObj.getDiscount2Descript();
            ticketTotalsRightGrid9x2[7][1] = consolInvoiceObj.getDiscount2Total();

            // Success here means only that no exception was thrown. The result of
            // printTemplateFile is not used.
            printTemplateFile(consolInvoiceObj);
            rtnFlag = true;
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        return rtnFlag;
    }

    /**
     * One row per payment under a heading row, plus a single Total line in the totals grid.
     */
    @Override
    public boolean printPaymentReceipt(PrintPaymentObj paymentObj) {
        boolean rtnFlag = false;
        try {
            ticketLineItemsGrid11x4[0][0] = mCtx.getResources().getString(R.string.Payment_num);
            ticketLineItemsGrid11x4[0][1] = mCtx.getResources().getString(R.string.Payment_Type);
            ticketLineItemsGrid11x4[0][2] = mCtx.getResources().getString(R.string.Check_Number);
            ticketLineItemsGrid11x4[0][3] = mCtx.getResources().getString(R.string.Amount);

            // Payments fill rows 1 to 10, so an eleventh payment throws an index error, which is
            // caught and returns false. An empty list prints only the heading row.
            for (int i = 0; i < paymentObj.getPayments().size(); i++) {
                // Each cell ends with CRLF, so the printed value is followed by a line break.
                ticketLineItemsGrid11x4[i + 1][0] = paymentObj.getPayments().get(i).getNumber() + "\r\n";
                ticketLineItemsGrid11x4[i + 1][1] = paymentObj.getPayments().get(i).getPaymentMethod() + "\r\n";
                ticketLineItemsGrid11x4[i + 1][2] = paymentObj.getPayments().get(i).getCheckNumber() + "\r\n";
                ticketLineItemsGrid11x4[i + 1][3] = paymentObj.getPayments().get(i).getPaymentAmount() + "\r\n";
            }

            ticketTotalsRightGrid9x2[0][0] = mCtx.getResources().getString(R.string.Total_colon);
            ticketTotalsRightGrid9x2[0][1] = paymentObj.getTotalAmount();

            rtnFlag = printTemplateFile(paymentObj);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        return rtnFlag;
    }

    @Override
    public boolean printLeakTest(PrintLeakTestObj printLeakTestObj) {
        boolean rtnFlag = true;

        //TODO: implement

        return rtnFlag;
    }

    /**
     * One row per cylinder exchange. Pricing columns and totals depend on the organisation's
     * pricing setting.
     */
    @Override
    public boolean printCylinderTicket(PrintCylinderExObj printCylinderExObj) {
        boolean rtnFlag = false;
        try {
            ticketLineItemsGrid11x4[0][0] = mCtx.getResources().getString(R.string.Description);
            ticketLineItemsGrid11x4[0][1] = mCtx.getResources().getString(R.string.Drop_Off_Qty);
            // The column 3 heading is set only further down, when pricing is enabled.
            ticketLineItemsGrid11x4[0][2] = mCtx.getResources().getString(R.string.Picked_Up_Qty);

            for (int i = 0; i < printCylinderExObj.getCylinderExchangeList().size(); i++){
                ticketLineItemsGrid11x4[i + 1][0] = printCylinderExObj.getCylinderExchangeList().get(i).getProductDesc() + "\r\n";
                ticketLineItemsGrid11x4[i + 1][1] = printCylinderExObj.getCylinderExchangeList().get(i).getDropOffQty() + "\r\n";
                ticketLineItemsGrid11x4[i + 1][2] = printCylinderExObj.getCylinderExchangeList().get(i).getPickUpQty() + "\r\n";
                // Price per unit goes into column 3 for every row, even when pricing is disabled
                // and column 3 has no heading.
                ticketLineItemsGrid11x4[i + 1][3] = printCylinderExObj.getCylinderExchangeList().get(i).getPricePerUnit() + "\r\n";
            }

            // When pricing is disabled, totals rows 0 to 2 are not written and keep any earlier
            // values.
            if(SharedPrefsUtils.OrgFeatureSettings.isCylinderExchangePricingEnabled()) {
                ticketLineItemsGrid11x4[0][3] = "PPU";

                ticketTotalsRightGrid9x2[0][0] = mCtx.getResources().getString(R.string.Subtotal_colon);
                ticketTotalsRightGrid9x2[0][1] = printCylinderExObj.getSubTotal();
                ticketTotalsRightGrid9x2[1][0] = mCtx.getResources().getString(R.string.Tax_colon);
                ticketTotalsRightGrid9x2[1][1] = printCylinderExObj.getTotalTax();
                ticketTotalsRightGrid9x2[2][0] = mCtx.getResources().getString(R.string.Total_colon);
                ticketTotalsRightGrid9x2[2][1] = printCylinderExObj.getTotalAmount();
            }

            rtnFlag = printTemplateFile(printCylinderExObj);

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        return rtnFlag;
    }

    @Override
    public boolean printMeterReading(PrintMeterReadObj printMeterReadObj) {
        boolean rtnFlag = true;

        //TODO: implement

        return rtnFlag;
    }

    /**
     * Builds the report sections from the current shift and prints them through the vertical
     * template. A declining balance report replaces the header, status and transaction sections
     * with the declining balance section. Every report type then adds product inventory, delivery
     * details and a signature.
     */
    @Override
    public boolean printBulkTripDeclBalReport(PrinterTemplateUtil.PRINT_TYPE printType) {
        StateDB stateDbConn = SolvaViaApp.stateDbConn;
        // The shift is read once and shared by every section built below.
        final Shift shift = StateDB.shiftDAO.getShiftDetails();

        if(printType == PRINT_TYPE.DECLBAL) {
            setupDecliningBalance();
        } else {
            setupBulkHeader();
            setupBulkStatus(shift);
            setupBulkTransactions(shift);
        }
        // Runs for both report types.
        setupBulkProdInventory(shift);
        setupDeliveryDetails();
        setupSignature();

        //send each sectionRow to the printer
        printVerticalTemplateFile(printType, null);

        // Always true, whatever the vertical template print does.
        return true;
    }

    /**
     * Builds the header, status, cylinder inventory, cylinder delivery details and signature
     * sections from the current shift, then prints them through the vertical template.
     */
    @Override
    public boolean printCylinderTripReport(PRINT_TYPE printType) {
        boolean rtnFlag = false;
        StateDB stateDbConn = SolvaViaApp.stateDbConn;
        final Shift shift = StateDB.shiftDAO.getShiftDetails();

        setupBulkHeader();
        setupBulkStatus(shift);
        setupCylinderInventory(shift);
        setupCylinderDeliveryDetails();
        setupSignature();

        //send each sectionRow to the printer
        printVerticalTemplateFile(printType, null);

        return rtnFlag;
    }

    @Override
    public boolean printMeterReadingTripReport(PrinterTemplateUtil.PRINT_TYPE printType) {
        //TODO: implement
        return false;
    }

    @Override
    public boolean printPumpOut(PrintPumpOutObj printPumpOutObj) {
        //TODO: implement
        return true;
    }

}
