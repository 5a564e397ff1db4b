package solvavia.vertrax.com.solvavia.print.util.zebra;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.print.model.PrintInvoiceObj;
import solvavia.vertrax.com.solvavia.print.model.SalesTaxItemObj;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateInterface;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateUtil;
import solvavia.vertrax.com.solvavia.utility.utils;

public class ZebraPrinterTemplateUtil extends PrinterTemplateUtil implements PrinterTemplateInterface {
    /**
     * Indexed as rows 1 to 10 and columns 0 to 3 when printing line items.
     */
    String[][] ticketLineItemsGrid11x4;
    /**
     * Only rows 4 to 7, columns 0 and 1, are read here.
     */
    String[][] ticketTotalsRightGrid9x2;
    /**
     * Added to every y coordinate to shift the whole layout down. For example, a value of 100 puts
     * the DATE row at 527.
     */
    int yOffSet;
    /**
     * The label height written into the CPCL header.
     */
    int templateSize;

    private String formatInvoicePortrait(PrintInvoiceObj printInvoiceObject) {
        int yTotalsGridOffSet;
        // CPCL header: offset 0, 200 dpi horizontal and vertical, label height templateSize,
        // quantity 1. The commands that follow set page width, print settings and form feed before
        // any text or graphics.
        String templateString = "! 0 200 200 " + templateSize
                + " 1" + "\r\r\n"
                + "PW 812" + "\r\n"
                + "TONE 0" + "\r\n"
                + "SPEED 5" + "\r\n"
                + "SETFF 0 5" + "\r\n"
                + "ON-FEED FEED" + "\r\n"
                + "NO-PACE" + "\r\n"
                + "POSTFEED 0" + "\r\n"
                + "BAR-SENSE" + "\r\n"
                + "FORM" + "\r\n"
                ;
        try {
            //Company Header Image
            if (utils.doesFileExist(SolvaViaApp.VX_IMG_PATH +
                    "header_por_image.png")) {
                // The branch text at x=310 is printed only when the header image file exists.
                templateString +=
                        "T 7 0 310 "+(yOffSet+270)+" " + printInvoiceObject.getBranchAddress() + "\r\n"
                                + "T 7 0 310 "+(yOffSet+302)+" " + printInvoiceObject.getBranchPhoneNumber() + "\r\n"
                                + "T 7 0 310 "+(yOffSet+334)+" " + printInvoiceObject.getBranchAltPhoneNumber() + "\r\n"
                                + "T 7 0 310 "+(yOffSet+365)+" " + printInvoiceObject.getBranchWebSite() + "\r\n"
                        ;
            }
            //Date & Delivery details Block 1
            //Actions
            templateString +=

                    //Col 1
                    "T 7 0 13 "+(yOffSet+427)+" " + "DATE:" + "\r\n"
                    + "T 7 0 110 "+(yOffSet+427)+" " + printInvoiceObject.getActionDate() + "\r\n"
                    + "T 7 0 13 "+(yOffSet+460)+" " + "DRIVER:" + "\r\n"
                    + "T 7 0 110 "+(yOffSet+460)+" " + utils.safeSubString(SharedPrefsUtils.Driver.getDriverName(), 0, 15) + "\r\n"
                    + "T 7 0 13 "+(yOffSet+493)+" " + "TRUCK:" + "\r\n"
                    + "T 7 0 110 "+(yOffSet+493)+" " + utils.safeSubString(SharedPrefsUtils.Truck.getTruckName(), 0, 15) + "\r\n"

                            //Col 2 ACT1
                    + "T 7 0 324 "+(yOffSet+427)+" " + "TIME:" + "\r\n"
                    + "T 7 0 426 "+(yOffSet+427)+" " + printInvoiceObject.getStartActionTime() + "\r\n"
                    + "T 7 0 621 "+(yOffSet+427)+" " + printInvoiceObject.getEndActionTime() + "\r\n"

                    // If Totalizer is 0, than we should not print TOTALIZER info on ticket
            ;


            //Col 2 ACT2
            if (utils.parseDouble(printInvoiceObject.getStartTotalizer()) > 0
                    && utils.parseDouble(printInvoiceObject.getEndTotalizer()) > 0) {
                // The totalizer row is printed only when both readings parse as greater than zero.
                // Otherwise the 460 row of column 2 stays blank.
                templateString +=
                        "T 7 0 324 "+(yOffSet+460)+" " + "TOT.:" + "\r\n"
                                + "T 7 0 "+(426)+" "+(yOffSet+460)+" " + printInvoiceObject.getStartTotalizer() + "\r\n"
                                + "T 7 0 621 "+(yOffSet+460)+" " + printInvoiceObject.getEndTotalizer() + "\r\n"
                ;
            }

            //Col 2 ACT3
            if (SharedPrefsUtils.DeliverySettings.isProductTypePropane()) {
                // The tank percentage row is printed only for propane deliveries.
                templateString +=
                        "T 7 0 324 "+(yOffSet+493)+" " + "TANK %:" + "\r\n"
                                + "T 7 0 426 "+(yOffSet+493)+" " + printInvoiceObject.getStartTankPerc() + "\r\n"
                                + "T 7 0 621 "+(yOffSet+493)+" " + printInvoiceObject.getEndTankPerc() + "\r\n"
                        ;
            }


            //Acct ID
            templateString +=
                    "T 7 0 16 "+(yOffSet+539)+" " + "ACCT#: " + "\r\n"
                            + "T 7 0 90 "+(yOffSet+539)+" " + printInvoiceObject.getAccountId() + "\r\n"
            ;

            //Delivery Full Address Title
            if (!printInvoiceObject.getAccountMiscInfo1().isEmpty()) {
                templateString +=
                        "T 7 0 16 "+(yOffSet+578)+" " + printInvoiceObject.getAccountMiscInfo1() + "\r\n"
                ;
            } else {
                templateString +=
                        "T 7 0 16 "+(yOffSet+578)+" " + "DELIVERY ADDRESS:" + "\r\n"
                ;
            }

            //Delivery Full Address
            templateString +=
                    "T 7 0 16 "+(yOffSet+607)+" " + utils.safeSubString(printInvoiceObject.getCustFullName(), 0, 32) + "\r\n"
            ;


            // At exactly 31 characters the else branch runs with an empty remainder, so its second
            // row prints "-" alone.
            if (printInvoiceObject.getCustStreetAddress().length() < 31) {
                //If Street Address is at most 30 chars, then
                //append on one Line,
                //else split it on two lines

                templateString +=
                        "T 7 0 16 "+(yOffSet+637)+" " + printInvoiceObject.getCustStreetAddress() + "\r\n"
                                + "T 7 0 16 "+(yOffSet+666)+" " + printInvoiceObject.getCustStateCityZip() + "\r\n"
                                + "T 7 0 16 "+(yOffSet+696)+" " + printInvoiceObject.getCustPhoneNum() + "\r\n"
                ;
            } else {
                // Street addresses of 31 or more characters reach this branch, so substring(31) is
                // always in range. A 45-character address prints its first 31 characters, then "-"
                // plus the remaining 14 on the next row. The phone number is dropped so the
                // city/state/zip row still fits at 696.
                String custAddress2ndLine = printInvoiceObject.getCustStreetAddress().substring(31, printInvoiceObject.getCustStreetAddress().length());
                String custAddress1stLine = printInvoiceObject.getCustStreetAddress().substring(0, 31);
                templateString +=
                        "T 7 0 16 "+(yOffSet+637)+" " + custAddress1stLine + "\r\n"
                                + "T 7 0 16 "+(yOffSet+666)+" " + "-" + utils.safeSubString(custAddress2ndLine, 0, 31) + "\r\n"
                                + "T 7 0 16 "+(yOffSet+696)+" " + printInvoiceObject.getCustStateCityZip() + "\r\n"
                ;
            }

            //Right Column
            if (!printInvoiceObject.getDeliveryDetailsMiscValue2().isEmpty()) {
                templateString +=
                        "T 7 0 414 "+(yOffSet+516)+" " + printInvoiceObject.getDeliveryDetailsMiscValue2() + "\r\n"

                ;
            }

            //Misc label and value, else PO number
            if (!printInvoiceObject.getDeliveryDetailsMiscLabel1().isEmpty()
                    && !printInvoiceObject.getDeliveryDetailsMiscValue1().isEmpty()) {
                // A misc label needs both its label and value to print. Otherwise the PO number
                // takes the 547 row, if present.
                templateString +=
                        "T 7 0 414 "+(yOffSet+547)+" " + printInvoiceObject.getDeliveryDetailsMiscLabel1() + ": " + printInvoiceObject.getDeliveryDetailsMiscValue1() + "\r\n"
                ;
            } else if (!printInvoiceObject.getPurchaseOrderNumber().isEmpty()) {
                templateString +=
                        "T 7 0 414 "+(yOffSet+547)+" " + "PO#: " + printInvoiceObject.getPurchaseOrderNumber() + "\r\n"
                ;
            }


            templateString +=
                    "T 7 0 414 "+(yOffSet+578)+" " + "INVOICE#: " + printInvoiceObject.getInvoiceNumber() + "\r\n"
            ;

            // The mailing label takes precedence over the tank serial number on the 607 row.
            if (!printInvoiceObject.getMailingLabel1().isEmpty()) {
                templateString +=
                        "T 7 0 414 "+(yOffSet+607)+" " + utils.safeSubString(printInvoiceObject.getMailingLabel1(), 0, 31) + "\r\n"
                ;
            } else if (!printInvoiceObject.getTankSerialNumber().isEmpty()) {
                templateString +=
                        "T 7 0 414 "+(yOffSet+607)+" " + "TANK#: " + utils.safeSubString(printInvoiceObject.getTankSerialNumber(), 0, 31) + "\r\n"
                ;
            }

            templateString +=
                    "T 7 0 414 "+(yOffSet+637)+" " + utils.safeSubString(printInvoiceObject.getMailToName(), 0, 31) + "\r\n"
                            + "T 7 0 414 "+(yOffSet+666)+" " + utils.safeSubString(printInvoiceObject.getMailToAddress(), 0, 31) + "\r\n"
                            + "T 7 0 414 "+(yOffSet+696)+" " + utils.safeSubString(printInvoiceObject.getMailToCityStateZip(), 0, 31) + "\r\n"

                            //LINE ITEMS

                            + "T 7 0 "+(93)+" "+(yOffSet+743)+" " + "DESCRIPTION" + "\r\n"
                            + "T 7 0 367 "+(yOffSet+743)+" " + "QTY" + "\r\n"
                            + "T 7 0 "+(462)+" "+(yOffSet+743)+" " + "PRICE/RATE" + "\r\n"
                            + "T 7 0 "+(655)+" "+(yOffSet+743)+" " + "AMOUNT" + "\r\n"
            ;

            // Line items start at 788, just below the header rule drawn at 780. With all ten rows
            // filled, SUBTOTAL lands at 1118 and the first tax row at 1148. The grid box bottom
            // (1266) and TOTAL (1277) stay fixed whatever the row count.
            yTotalsGridOffSet = 788;
            // Only rows 1 to 10 are read and row 0 is skipped. Column order follows the header x
            // positions: [1] description, [0] qty, [2] price, [3] amount. Blank descriptions are
            // skipped without advancing y, so printed rows stay contiguous.
            for (int i = 1; i < 11; i++) {
                if (!utils.isStringEmpty(ticketLineItemsGrid11x4[i][1])) {
                    templateString +=
                            "T 7 0 28 "+(yOffSet+yTotalsGridOffSet)+" " + utils.safeSubString(ticketLineItemsGrid11x4[i][1], 0, 25) + "\r\n"
                                    + "T 7 0 349 "+(yOffSet+yTotalsGridOffSet)+" " + ticketLineItemsGrid11x4[i][0] + "\r\n"
                                    + "T 7 0 456 "+(yOffSet+yTotalsGridOffSet)+" " + ticketLineItemsGrid11x4[i][2] + "\r\n"
                                    + "RIGHT 770\r\n"
                                    + "T 7 0 618 "+(yOffSet+yTotalsGridOffSet)+" " + ticketLineItemsGrid11x4[i][3] + "\r\n"
                                    + "LEFT " + "\r\n"


                    ;

                    yTotalsGridOffSet += 30;

                }
            }


            //SUBTOTAL
            yTotalsGridOffSet += 30;

            // LEFT is repeated before each block because the previous line item ended with LEFT. A
            // block that ends in RIGHT mode would otherwise right-justify the next left-column
            // text.
            templateString +=
                    "LEFT " + "\r\n"
                            + "T 7 0 28 "+(yOffSet+yTotalsGridOffSet)+" " + "SUBTOTAL" + "\r\n"
                            + "T 7 0 349 "+(yOffSet+yTotalsGridOffSet)+" " + "" + "\r\n"
                            + "T 7 0 456 "+(yOffSet+yTotalsGridOffSet)+" " + "" + "\r\n"
                            + "RIGHT 770" + "\r\n"
                            + "T 7 0 618 "+(yOffSet+yTotalsGridOffSet)+" " + printInvoiceObject.getSubTotal() + "\r\n"
                            + "LEFT " + "\r\n"
            ;
            //SALES TAX

            yTotalsGridOffSet += 30;
            if (printInvoiceObject.getSalesTaxLineItems().size() > 0) {
                // ty already includes yOffSet, so it is used as-is. yTotalsGridOffSet is not
                // advanced by the tax rows.
                int ty = yTotalsGridOffSet + yOffSet;
                for (SalesTaxItemObj salesTaxItemObj : printInvoiceObject.getSalesTaxLineItems()) {
                    // Each tax row ends in RIGHT mode without resetting it. The LEFT at the start
                    // of the next row, or of the TOTAL block, restores left justification before
                    // the next left-aligned text.
                    templateString +=
                            "LEFT " + "\r\n"
                                    + "T 7 0 28 " + ty + " " + salesTaxItemObj.getTaxItemDescriptNoRate() + " \r\n"
                                    + "T 7 0 456 " + ty + " " + salesTaxItemObj.getTaxItemRate() + "\r\n"
                                    + "RIGHT 770" + "\r\n"
                                    + "T 7 0 618 " + ty + " " + salesTaxItemObj.getTaxItemAmount() + "\r\n"
                            ;
                    ty += 30;
                }
            } else {
                // Without itemized tax lines, one TAX row shows the total tax formatted for the
                // invoice's language flag.
                templateString +=
                        "LEFT " + "\r\n"
                                + "T 7 0 28 "+(yOffSet+yTotalsGridOffSet)+" " + "TAX " + "\r\n"
                                + "T 7 0 456 "+(yOffSet+yTotalsGridOffSet)+" " + "" + "\r\n"
                                + "RIGHT 770" + "\r\n"
                                + "T 7 0 618 "+(yOffSet+yTotalsGridOffSet)+" " + utils.formatCurrencyStringByLangFlag(printInvoiceObject.getTaxTotal(), printInvoiceObject.getLangFlag()) + "\r\n"
                ;
            }


            //TOTAL
            templateString +=

                    "LEFT "+"\r\n"
                            + "SETMAG 2 1\r\n"
                            + "SETBOLD 2\r\n"
                            + "T 7 0 476 "+(yOffSet+1277)+" " + "TOTAL" + "\r\n"
                            + "SETBOLD 0\r\n"
                            + "SETMAG 0 0\r\n"
                            + "SETBOLD 2\r\n"
                            + "RIGHT 770" + "\r\n"
                            + "T 7 0 618 "+(yOffSet+1277)+" " + printInvoiceObject.getInvoiceTotal() + "\r\n"
                            + "SETBOLD 0\r\n"
                            + "LEFT " + "\r\n"
            ;

            // Extra total rows start at 1322, or at 1352 when a total label occupies 1322.
            int yTotalsOffSet = 1322;
            if (!printInvoiceObject.getInvoiceTotalLabel().isEmpty()) {
                // Colons are stripped from the total label before printing.
                templateString +=
                        "SETBOLD 2\r\n"
                                + "T 7 0 445 "+(yOffSet+1322)+" " + utils.safeReplaceString(printInvoiceObject.getInvoiceTotalLabel(), ":", "") + "\r\n"
                                + "SETBOLD 0\r\n"
                ;
                yTotalsOffSet += 30;

            }

            // Only rows 4 to 7 of the right totals grid are printed, and only when both label and
            // value are non-empty. The label is right-aligned at 660 and the value at 775.
            for (int i = 4; i <= 7; i++) {
                if (!utils.isStringEmpty(ticketTotalsRightGrid9x2[i][0])
                        && !utils.isStringEmpty(ticketTotalsRightGrid9x2[i][1])) {
                    templateString +=
                            "RIGHT 660" + "\r\n"
                                    + "T 7 0 435 "+(yOffSet+yTotalsOffSet)+" " + utils.safeSubString(ticketTotalsRightGrid9x2[i][0], 0, 25) + "\r\n"
                                    + "RIGHT 775" + "\r\n"
                                    + "T 7 0 618 "+(yOffSet+yTotalsOffSet)+" " + utils.safeSubString(ticketTotalsRightGrid9x2[i][1], 0, 25) + "\r\n"
                            ;
                    yTotalsOffSet += 30;
                }
            }

            // Restores left justification after the RIGHT 775 used by the totals rows.
            templateString +=
                    "LEFT " + "\r\n"
            ;

            // A due-date message under 35 characters takes one row, leaving room for the odorize
            // message. A longer one wraps to a second row, and the odorize message is not printed.
            if (printInvoiceObject.getDueDateMsg().length() < 35) {
                templateString +=
                        "T 7 0 16 "+(yOffSet+1288)+" " + utils.safeSubString(printInvoiceObject.getDueDateMsg(), 0, 35) + "\r\n"
                                + "T 7 0 16 "+(yOffSet+1319)+" " + utils.safeSubString(printInvoiceObject.getContractVolRemaining(), 0, 29) + "\r\n"
                                + "T 7 0 16 "+(yOffSet+1350)+" " + utils.safeSubString(printInvoiceObject.getDeliveryComments(), 0, 29) + "\r\n"
                                + "T 7 0 16 "+(yOffSet+1381)+" " + utils.safeSubString(printInvoiceObject.getProductOdorizeMsg(), 0, 29) + "\r\n"
                ;

            } else {
                templateString +=
                        "T 7 0 16 "+(yOffSet+1288)+" " + utils.safeSubString(printInvoiceObject.getDueDateMsg(), 0, 35) + "\r\n"
                                + "T 7 0 16 "+(yOffSet+1319)+" " + utils.safeSubString(printInvoiceObject.getDueDateMsg(), 35, printInvoiceObject.getDueDateMsg().length() - 1) + "\r\n"
                                + "T 7 0 16 "+(yOffSet+1350)+" " + utils.safeSubString(printInvoiceObject.getContractVolRemaining(), 0, 29) + "\r\n"
                                + "T 7 0 16 "+(yOffSet+1381)+" " + utils.safeSubString(printInvoiceObject.getDeliveryComments(), 0, 29) + "\r\n"
                ;
            }

            //Signature Line
            templateString +=
                    "T 7 0 19 "+(yOffSet+1412)+" " + "Signature:" + "\r\n"
            ;

            //Right of Signature
            templateString +=
                    "T 7 0 365 "+(yOffSet+1440)+" " + printInvoiceObject.getGaugeWorkingMsg() + "\r\n"
                            + "T 7 0 365 "+(yOffSet+1470)+" " + printInvoiceObject.getNoAudVisLeakMsg() + "\r\n"
                            + "T 7 0 365 "+(yOffSet+1500)+" " + printInvoiceObject.getMiscMessage1() + "\r\n"
                            + "T 7 0 365 "+(yOffSet+1530)+" " + printInvoiceObject.getMiscMessage2() + "\r\n"
            ;


            //Boxes
            templateString +=
                    "BOX 445 "+(yOffSet+1264)+" 788 "+(yOffSet+1314)+" 4" + "\r\n"
                            + "BOX 15 "+(yOffSet+727)+" 789 "+(yOffSet+1266)+" 3" + "\r\n"


                            + "L 17 "+(yOffSet+780)+" 789 "+(yOffSet+780)+" 1" + "\r\n"
                            + "L 607 "+(yOffSet+731)+" 607 "+(yOffSet+1310)+" 1" + "\r\n"
                            + "L 444 "+(yOffSet+729)+" 444 "+(yOffSet+1264)+" 1" + "\r\n"
                            + "L 334 "+(yOffSet+731)+" 334 "+(yOffSet+1266)+" 1" + "\r\n"


                            + "L 2 "+(yOffSet+256)+" 811 "+(yOffSet+256)+" 1" + "\r\n"
                            + "L 2 "+(yOffSet+405)+" 811 "+(yOffSet+405)+" 1" + "\r\n"
            ;


        } catch (Exception ex) {
            // Any exception keeps the partially built template. LEFT is appended so justification
            // is reset on what is returned.
            Log.e("DDPro", ex.getMessage(), ex);
            templateString += "LEFT " + "\r\n";
        }

        return templateString;
    }
}
