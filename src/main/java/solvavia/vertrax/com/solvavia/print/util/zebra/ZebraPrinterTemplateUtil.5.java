package solvavia.vertrax.com.solvavia.print.util.zebra;
import android.util.Log;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.print.model.PrintInvoiceObj;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateInterface;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateUtil;
import solvavia.vertrax.com.solvavia.utility.utils;

/**
 * Builds CPCL label text from the invoice and three grids. xOffSet is added to every position
 * along the label length, so it moves the whole layout without changing spacing.
 */
public class ZebraPrinterTemplateUtil extends PrinterTemplateUtil implements PrinterTemplateInterface {
    String[][] ticketLineItemsGrid11x4;
    String[] ticketDetailsLeftGrid8x1;
    String[][] ticketTotalsRightGrid9x2;
    int xOffSet;
    int templateSize;

    /*
     * Builds the Zebra label command text for an invoice: header, customer,
     * line items, totals and messages.
     */
    private String formatInvoiceLandV3(PrintInvoiceObj printInvoiceObj){
        // Header line: the first two 200 values are the print resolution, templateSize is the
        // label height and the trailing 1 prints one copy. The header must come before any field
        // commands.
        String tmp = "" + "! 0 200 200 " + templateSize + " 1\r\n" +
                "PW 812\r\n" +
                "TONE 0\r\n" +
                "SPEED 5\r\n" +
                "ON-FEED IGNORE\r\n" +
                "NO-PACE\r\n" +
                "BAR-SENSE\r\n" +
                "FORM\r\n";
        try {
            //TOP
            //Start and end time details
            tmp += "" +
                    "T270 " + 7 + " " + 0 + " 810 " + (718 + xOffSet) + " TIME:\r\n" +
                    "T270 " + 7 + " " + 0 + " 810 " + (885 + xOffSet) + " " + printInvoiceObj.getStartActionTime() + "\r\n" +
                    "T270 " + 7 + " " + 0 + " 810 " + (1075 + xOffSet) + " " + printInvoiceObj.getEndActionTime() + "\r\n";

            //Start and end tank details
            if (SharedPrefsUtils.DeliverySettings.isProductTypePropane()) {
                tmp += "" +
                        "T270 " + 7 + " " + 0 + " 778 " + (718 + xOffSet) + " TANK %:\r\n" +
                        "T270 " + 7 + " " + 0 + " 778 " + (885 + xOffSet) + " " + printInvoiceObj.getStartTankPerc() + "\r\n" +
                        "T270 " + 7 + " " + 0 + " 778 " + (1075 + xOffSet) + " " + printInvoiceObj.getEndTankPerc() + "\r\n";
            }

            //Totalizer details
            if (utils.parseDouble(printInvoiceObj.getStartTotalizer()) != 0.0d && utils.parseDouble(printInvoiceObj.getEndTotalizer()) != 0.0d) {
                tmp += "" +
                        "T270 " + 7 + " " + 0 + " 750 " + (718 + xOffSet) + " TOTALIZER:\r\n" +
                        "T270 " + 7 + " " + 0 + " 750 " + (885 + xOffSet) + " " + printInvoiceObj.getStartTotalizer() + "\r\n" +
                        "T270 " + 7 + " " + 0 + " 750 " + (1075 + xOffSet) +  " " + printInvoiceObj.getEndTotalizer() + "\r\n";
            }

            //Date details
            tmp += "" +
                    "T270 " + 7 + " " + 0 + " 810 " + (1284 + xOffSet) + " DATE:\r\n" +
                    "T270 " + 7 + " " + 0 + " 810 " + (1407 + xOffSet) + " " + printInvoiceObj.getActionDate() + "\r\n" +
                    "T270 " + 7 + " " + 0 + " 778 " + (1284 + xOffSet) + " TRUCK:\r\n" +
                    "T270 " + 7 + " " + 0 + " 778 " + (1407 + xOffSet) + " " + SharedPrefsUtils.Truck.getTruckName() + "\r\n" +
                    "T270 " + 7 + " " + 0 + " 750 " + (1284 + xOffSet) + " DRIVER:\r\n" +
                    "T270 " + 7 + " " + 0 + " 750 " + (1407 + xOffSet) + " " + printInvoiceObj.getDriverName() + "\r\n";

            //MIDDLE LEFT
            tmp += "" +
                    "T270 " + 7 + " " + 0 + " 670 " + (247 + xOffSet) + " INVOICE:\r\n" +
                    "T270 " + 7 + " " + 0 + " 670 " + (371 + xOffSet) + " " + printInvoiceObj.getInvoiceNumber() + "\r\n" +
                    "T270 " + 7 + " " + 0 + " 615 " + (253 + xOffSet) + " ACCT #:\r\n" +
                    "T270 " + 7 + " " + 0 + " 615 " + (355 + xOffSet) + " " + printInvoiceObj.getAccountId() + "\r\n" +
                    "T270 " + 7 + " " + 0 + " 577 " + (253 + xOffSet) + " " + printInvoiceObj.getCustFullName() + "\r\n";

            //Customer address
            if (printInvoiceObj.getCustStreetAddress().length() > 31) {
                // Addresses over 31 characters use two lines, so city/state/zip and the tank
                // number move down one row (487 and 457 instead of 517 and 487).
                String addrStr1 = "";
                String addrStr2 = "";
                if (printInvoiceObj.getCustStreetAddress().contains("\n")) {
                    String[] addrAry = printInvoiceObj.getCustStreetAddress().split("\\n");
                    addrStr1 = utils.safeSubString(addrAry[0], 0, 31);
                    addrStr2 = utils.safeSubString(addrAry[1], 0, 31);
                }
                else {
                    // Example: a 40-character address prints 31 characters, then "-" plus the last
                    // 9. The second line is cut to 31 characters again at the print step, so at
                    // most 30 characters of the remainder show.
                    addrStr1 = printInvoiceObj.getCustStreetAddress().substring(0, 31);
                    addrStr2 = printInvoiceObj.getCustStreetAddress().substring(31, printInvoiceObj.getCustStreetAddress().length());
                    addrStr2 = "-" + addrStr2;
                }
                tmp += "" +
                        "T270 " + 7 + " " + 0 + " 547 " + (253 + xOffSet) + " " + addrStr1 + "\r\n" +
                        "T270 " + 7 + " " + 0 + " 517 " + (253 + xOffSet) + " " + utils.safeSubString(addrStr2, 0, 31) + "\r\n" +
                        "T270 " + 7 + " " + 0 + " 487 " + (253 + xOffSet) + " " + printInvoiceObj.getCustStateCityZip() + "\r\n";
                if (!printInvoiceObj.getTankSerialNumber().isEmpty()) {
                    tmp += "T270 " + 7 + " " + 0 + " 457 " + (253 + xOffSet) + " " + "TANK#: " + printInvoiceObj.getTankSerialNumber() + "\r\n";
                }
            }
            else {
                tmp += "" +
                        "T270 " + 7 + " " + 0 + " 547 " + (253 + xOffSet) + " " + printInvoiceObj.getCustStreetAddress() + "\r\n" +
                        "T270 " + 7 + " " + 0 + " 517 " + (253 + xOffSet) + " " + printInvoiceObj.getCustStateCityZip() + "\r\n";
                if (!printInvoiceObj.getTankSerialNumber().isEmpty()) {
                    tmp += "T270 " + 7 + " " + 0 + " 487 " + (253 + xOffSet) + " " + "TANK#: " + printInvoiceObj.getTankSerialNumber() + "\r\n";
                }
            }

            //Line items
            tmp += "T270 " + 7 + " " + 0 + " 670 " + (685 + xOffSet) + " QTY\r\n";
            tmp += "T270 " + 7 + " " + 0 + " 670 " + (961 + xOffSet) + " DESCRIPTION\r\n";
            tmp += "T270 " + 7 + " " + 0 + " 670 " + (1342 + xOffSet) + " PRICE\r\n";
            tmp += "T270 " + 7 + " " + 0 + " 670 " + (1493 + xOffSet) + " AMOUNT\r\n";
            int yLineItemTotalsOffSet = 615;
            // Row 0 is skipped and rows 1 to 6 print only when their description is set. Each
            // printed row moves 30 dots, so six rows run from 615 down to 465 and stay above the
            // box edge at 410.
            for (int i = 1; i < 7; i++){
                if (!utils.isStringEmpty(ticketLineItemsGrid11x4[i][1])) {
                    tmp += "T270 " + 7 + " " + 0 + " " + yLineItemTotalsOffSet + " " + (670 + xOffSet) + " " + ticketLineItemsGrid11x4[i][0] + "\r\n" +
                            "T270 " + 7 + " " + 0 + " " + yLineItemTotalsOffSet + " " + (773 + xOffSet) + " " + utils.safeSubString(ticketLineItemsGrid11x4[i][1], 0, 35) + "\r\n" +
                            "T270 " + 7 + " " + 0 + " " + yLineItemTotalsOffSet + " " + (1311 + xOffSet) + " " + ticketLineItemsGrid11x4[i][2] + "\r\n" +
                            "RIGHT " + (1600 + xOffSet) + "\r\n" +
                            "T270 " + 7 + " " + 0 + " " + yLineItemTotalsOffSet + " " + (1474 + xOffSet) + " " + ticketLineItemsGrid11x4[i][3] + "\r\n" +
                            "LEFT\r\n";
                    yLineItemTotalsOffSet -= 30;
                }
            }
            tmp += "LEFT\r\n";
            //Line item totals
            tmp += "" +
                    "RIGHT " + (1600 + xOffSet) + "\r\n" +
                    "T270 " + 7 + " " + 0 + " 405 " + (1474 + xOffSet) + " " + printInvoiceObj.getSubTotal() + "\r\n" +
                    "T270 " + 7 + " " + 0 + " 372 " + (1474 + xOffSet) + " " + utils.formatCurrencyString(String.valueOf(utils.parseDouble(printInvoiceObj.getAuxTax1Total()))) + "\r\n" +
                    "T270 " + 7 + " " + 0 + " 338 " + (1474 + xOffSet) + " " + printInvoiceObj.getTaxTotal() + "\r\n" +
                    "T270 " + 7 + " " + 0 + " 299 " + (1474 + xOffSet) + " " + printInvoiceObj.getInvoiceTotal() + "\r\n" +
                    "LEFT \r\n";

            //Line item totals headers
            tmp += "" +
                    "T270 " + 7 + " " + 0 + " 405 " + (1304 + xOffSet) + " SUBTOTAL:\r\n" +
                    "T270 " + 7 + " " + 0 + " 372 " + (1321 + xOffSet) + " AUX TAX:\r\n" +
                    "T270 " + 7 + " " + 0 + " 338 " + (1368 + xOffSet) + " TAX:\r\n" +
                    "SETMAG 2 1\r\n" +
                    "SETBOLD 3\r\n" +
                    "T270 " + 7 + " " + 0 + " 297 " + (1308 + xOffSet) + " TOTAL\r\n" +
                    "SETBOLD 0\r\n" +
                    "SETMAG 0 0\r\n" +
                    "IL 259 " + (1297 + xOffSet) + " 303 " + (1297 + xOffSet) + " 140\r\n";

            int yTotalsOffSet = 247;
            // Rows 4 to 7 print only when both label and value are present. Rows 6 and 7 are bold.
            for (int i = 4; i <= 7; i++){
                if (!(utils.isStringEmpty(ticketTotalsRightGrid9x2[i][0]) || utils.isStringEmpty(ticketTotalsRightGrid9x2[i][1]))) {
                    if (i > 5) { tmp += "SETBOLD 2\r\n"; }
                    // The label is right-aligned at 1480 and the value at 1600, so they sit as two
                    // columns.
                    tmp += "RIGHT " + (1480 + xOffSet) + "\r\n" +
                            "T270 " + 7 + " " + 0 + " " + yTotalsOffSet + " " + (1060 + xOffSet) + " " + utils.safeSubString(ticketTotalsRightGrid9x2[i][0], 0, 31) + "\r\n" +
                            "RIGHT " + (1600 + xOffSet) + "\r\n" +
                            "T270 " + 7 + " " + 0 + " " + yTotalsOffSet + " " + (1474 + xOffSet) + " " + ticketTotalsRightGrid9x2[i][1] + "\r\n";
                    yTotalsOffSet -= 30;
                }
            }
            // Clears bold set in the loop so it does not carry into the messages below.
            tmp += "SETBOLD 0\r\n";

            //Miscellaneous message section, second column starts at the fifth entry
            tmp += "LEFT\r\n";
            int yMiscMsgsOffSet = 405;
            int xMiscMsgsOffSet = 236;
            int maxLength = 46;
            // Entries 0 to 3 go in the left column at 236, up to 46 characters each. From entry 4
            // the column moves to 803, restarts at 405 and allows 40 characters.
            for (int i = 0; i < 8; i++){
                if (!utils.isStringEmpty(ticketDetailsLeftGrid8x1[i])) {
                    if (i == 4) {
                        xMiscMsgsOffSet = 803;
                        yMiscMsgsOffSet = 405;
                        maxLength = 40;
                    }
                    tmp += "T270 " + 7 + " " + 0 + " " + yMiscMsgsOffSet + " " + (xMiscMsgsOffSet + xOffSet) + " " + utils.safeSubString(ticketDetailsLeftGrid8x1[i], 0, maxLength) + "\r\n";
                    yMiscMsgsOffSet -= 30;
                }
            }

            //Signature block
            tmp += "" +
                    "T270 " + 7 + " " + 0 + " 263 " + (237 + xOffSet) + " Signature:\r\n";

            // A 110-character message still fits on one line. Example: 115 characters print as
            // 109, then "-" plus the last 6 on the next row. The second line is not truncated.
            if (printInvoiceObj.getCommonTxtMessage().length() > 110) {
                String commTxt1 = printInvoiceObj.getCommonTxtMessage().substring(0, 109);
                String commTxt2 = printInvoiceObj.getCommonTxtMessage().substring(109, printInvoiceObj.getCommonTxtMessage().length());
                tmp += "T270 " + 7 + " " + 0 + " 125 " + (237 + xOffSet) + " " + commTxt1 + "\r\n";
                tmp += "T270 " + 7 + " " + 0 + " 100 " + (237 + xOffSet) + " -" + commTxt2 + "\r\n";
            }
            else {
                tmp += "T270 " + 7 + " " + 0 + " 125 " + (237 + xOffSet) + " " + printInvoiceObj.getCommonTxtMessage() + "\r\n";
            }

            //Draw boxes
            tmp += "" +
                    "BOX 256 " + (1292 + xOffSet) + " 412 " + (1620 + xOffSet) + " 3\r\n" +
                    "BOX 256 " + (1292 + xOffSet) + " 307 " + (1620 + xOffSet) + " 6\r\n" +
                    "BOX 410 " + (232 + xOffSet) + " 686 " + (1620 + xOffSet) + " 3\r\n" +
                    "L 618 " + (237 + xOffSet) + " 618 " + (1620 + xOffSet) + " 2\r\n" +
                    "L 413 " + (1293 + xOffSet) + " 683 " + (1293 + xOffSet) + " 2\r\n" +
                    "L 414 " + (1439 + xOffSet) + " 682 " + (1439 + xOffSet) + " 2\r\n" +
                    "L 414 " + (756 + xOffSet) + " 682 " + (756 + xOffSet) + " 2\r\n" +
                    "L 414 " + (640 + xOffSet) + " 682 " + (640 + xOffSet) + " 2\r\n" +
                    "L 260 " + (1439 + xOffSet) + " 410 " + (1439 + xOffSet) + " 1\r\n";
        }
        catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
            // Returns whatever was built before the failure, with justification reset to LEFT.
            tmp += "LEFT \r\n";
        }

        return tmp;
    }
}
