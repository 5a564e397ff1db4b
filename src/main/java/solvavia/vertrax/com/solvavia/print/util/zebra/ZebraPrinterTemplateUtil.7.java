package solvavia.vertrax.com.solvavia.print.util.zebra;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.print.model.DeliveryTripTicket;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateInterface;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateUtil;
import solvavia.vertrax.com.solvavia.state.model.TruckTank;
import solvavia.vertrax.com.solvavia.utility.utils;
import java.util.ArrayList;

/*
 * Builds the printed text for the bulk trip report, the declining balance report and their
 * shared sections, appending each line to the template contents.
 */
public class ZebraPrinterTemplateUtil extends PrinterTemplateUtil implements PrinterTemplateInterface {
    ArrayList<TruckTank> tanksInventoryList;
    ArrayList<DeliveryTripTicket> deliveryTripTickets;

    /**
     * x and y are the running print position shared by every formatter here. Each row advances
     * them in place, so sections must be appended in this order, and the caller sets their
     * starting values before formatting. x is reset to 30 at the start of most rows, while y only
     * ever grows.
     */
    int x;
    int y;

    /**
     * Each array name ends in the row and column counts its section reads, for example 7x3 for
     * rows 0 to 6 and columns 0 to 2. The methods below index these directly, so every array must
     * be filled to at least those sizes.
     */
    String[][] bulkTransactions7x3;
    String[][] declBalHeader6x3;
    String[][] declBalFooter5x3;
    String[][] sharedStatus6x4;
    String[][] sharedProdInv4x5;
    String[][] reportDeliveryDetails5x2;
    String[][] reportHeaderInfo2x2;
    String[] reportSignature;


    /**
     * Bulk  Trip Report
     */
    private String formatBulkTripReport(String tmpFileContents){
        // The title is placed at the fixed point 250,20 whatever x and y hold. The rows that
        // follow are offset from the current x and y.
        String reportTitle = mCtx.getResources().getString(R.string.Bulk_Trip_Report);
        tmpFileContents += appendToFileContents("T", "7", "2", 250, 20, reportTitle + "\r\n");

        //Header: 2x2
        tmpFileContents += appendToFileContents("T", "7", "0", x += 30, y += 80, reportHeaderInfo2x2[0][0] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x += 90, y, reportHeaderInfo2x2[0][1] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x -= 90, y +=30, reportHeaderInfo2x2[1][0] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x += 90, y, reportHeaderInfo2x2[1][1] + "\r\n");

        //Status: 6x4
        tmpFileContents += appendToFileContents("T", "7", "2", x -= 90, y += 30, sharedStatus6x4[0][0] + "\r\n");
        // Row 1 prints only columns 1 to 3. With x at 0 on entry, x is 30 here, so these land at
        // 160, 340 and 520. Those are the same columns rows 2 to 5 use after resetting x to 30 and
        // adding 10, 120, 180 and 180.
        tmpFileContents += appendToFileContents("T", "7", "0", x += 130, y += 40, sharedStatus6x4[1][1] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x += 180, y, sharedStatus6x4[1][2] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x += 180, y, sharedStatus6x4[1][3] + "\r\n");
        x = 30;
        tmpFileContents += appendToFileContents("T", "7", "0", x += 10, y += 35, sharedStatus6x4[2][0] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x += 120, y, sharedStatus6x4[2][1] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x += 180, y, sharedStatus6x4[2][2] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x += 180, y, sharedStatus6x4[2][3] + "\r\n");
        x = 30;
        tmpFileContents += appendToFileContents("T", "7", "0", x += 10, y += 35, sharedStatus6x4[3][0] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x += 120, y, sharedStatus6x4[3][1] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x += 180, y, sharedStatus6x4[3][2] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x += 180, y, sharedStatus6x4[3][3] + "\r\n");
        x = 30;
        tmpFileContents += appendToFileContents("T", "7", "0", x += 10, y += 35, sharedStatus6x4[4][0] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x += 120, y, sharedStatus6x4[4][1] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x += 180, y, sharedStatus6x4[4][2] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x += 180, y, sharedStatus6x4[4][3] + "\r\n");
        x = 30;
        tmpFileContents += appendToFileContents("T", "7", "0", x += 10, y += 35, sharedStatus6x4[5][0] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x += 120, y, sharedStatus6x4[5][1] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x += 180, y, sharedStatus6x4[5][2] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x += 180, y, sharedStatus6x4[5][3] + "\r\n");

        //Bulk transactions: 7x3
        x = 30;
        // Rows 1 to 6 print columns 0 to 2 at x 160, 340 and 520, matching status columns 1 to 3.
        // The y += 0 lines keep each row's cells on one line.
        tmpFileContents += appendToFileContents("T", "7", "2", x, y += 30, bulkTransactions7x3[0][0] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x += 130, y += 50, bulkTransactions7x3[1][0] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x += 180, y += 0, bulkTransactions7x3[1][1] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x += 180, y += 0, bulkTransactions7x3[1][2] + "\r\n");
        x = 30;
        tmpFileContents += appendToFileContents("T", "7", "0", x += 130, y += 35, bulkTransactions7x3[2][0] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x += 180, y += 0, bulkTransactions7x3[2][1] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x += 180, y += 0, bulkTransactions7x3[2][2] + "\r\n");
        x = 30;
        tmpFileContents += appendToFileContents("T", "7", "0", x += 130, y += 35, bulkTransactions7x3[3][0] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x += 180, y += 0, bulkTransactions7x3[3][1] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x += 180, y += 0, bulkTransactions7x3[3][2] + "\r\n");
        x = 30;
        tmpFileContents += appendToFileContents("T", "7", "0", x += 130, y += 35, bulkTransactions7x3[4][0] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x += 180, y += 0, bulkTransactions7x3[4][1] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x += 180, y += 0, bulkTransactions7x3[4][2] + "\r\n");
        x = 30;
        tmpFileContents += appendToFileContents("T", "7", "0", x += 130, y += 35, bulkTransactions7x3[5][0] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x += 180, y += 0, bulkTransactions7x3[5][1] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x += 180, y += 0, bulkTransactions7x3[5][2] + "\r\n");
        x = 30;
        tmpFileContents += appendToFileContents("T", "7", "0", x += 130, y += 35, bulkTransactions7x3[6][0] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x += 180, y += 0, bulkTransactions7x3[6][1] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x += 180, y += 0, bulkTransactions7x3[6][2] + "\r\n");

        return tmpFileContents;
    }

    /**
     * Declining Balance Report.
     */
    private String formatDecliningBalance(String tmpFileContents){
        String reportTitle = mCtx.getResources().getString(R.string.Decl_Balance_Reports);
        // The declining balance title and header use font "5", while every later section uses "7".
        tmpFileContents += appendToFileContents("T", "5", "2", 250, 20, reportTitle + "\r\n");

        //Header: rows 0-4 of 6x3
        tmpFileContents += appendToFileContents("T", "5", "0", x += 30, y += 80, declBalHeader6x3[0][0] + "\r\n");
        tmpFileContents += appendToFileContents("T", "5", "0", x += 220, y, declBalHeader6x3[0][1] + "\r\n");
        tmpFileContents += appendToFileContents("T", "5", "0", x -= 220, y += 30, declBalHeader6x3[1][0] + "\r\n");
        tmpFileContents += appendToFileContents("T", "5", "0", x += 220, y, declBalHeader6x3[1][1] + "\r\n");
        tmpFileContents += appendToFileContents("T", "5", "0", x -= 220, y += 30, declBalHeader6x3[2][0] + "\r\n");
        tmpFileContents += appendToFileContents("T", "5", "0", x += 220, y, declBalHeader6x3[2][1] + "\r\n");
        tmpFileContents += appendToFileContents("T", "5", "0", x -= 220, y += 30, declBalHeader6x3[3][0] + "\r\n");
        tmpFileContents += appendToFileContents("T", "5", "0", x += 220, y, declBalHeader6x3[3][1] + "\r\n");
        tmpFileContents += appendToFileContents("T", "5", "0", x -= 220, y += 30, declBalHeader6x3[4][0] + "\r\n");
        tmpFileContents += appendToFileContents("T", "5", "0", x += 220, y, declBalHeader6x3[4][1] + "\r\n");

        return tmpFileContents;
    }


    /**
     * Bulk trip or declining balance report with product inventory, delivery details and signature.
     */
    private String formatBulkTripDeclBalInfo(String tmpFileContents, PRINT_TYPE printType) {
        // the report formatters return the given contents with their lines appended
        if(printType == PRINT_TYPE.BULK_TRIP){
            tmpFileContents = formatBulkTripReport(tmpFileContents);
        }else{
            tmpFileContents = formatDecliningBalance(tmpFileContents);
        }

        //Product inventory: 4x5
        if (tanksInventoryList.size() > 0) {
            x = 30;
            tmpFileContents += appendToFileContents("T", "7", "2", x, y += 30, sharedProdInv4x5[0][0] + "\r\n");
            x = 30;
            tmpFileContents += appendToFileContents("T", "7", "0", x += 10, y += 50, sharedProdInv4x5[1][0] + "\r\n");
            tmpFileContents += appendToFileContents("T", "7", "0", x += 360, y, sharedProdInv4x5[1][1] + "\r\n");
            tmpFileContents += appendToFileContents("T", "7", "0", x += 150, y, sharedProdInv4x5[1][2] + "\r\n");
            tmpFileContents += appendToFileContents("T", "7", "0", x += 150, y, sharedProdInv4x5[1][3] + "\r\n");

            for (TruckTank truckTank : tanksInventoryList) {
                x = 30;
                String product = truckTank.getProduct();
                // The product name is cut to 11 characters so it fits before the begin quantity
                // column at x = 40 + 360 = 400.
                if (product.length() > 11) {
                    product = product.substring(0, 11);
                }
                tmpFileContents += appendToFileContents("T", "7", "0", x += 10, y += 30, product + "\r\n");
                tmpFileContents += appendToFileContents("T", "7", "0", x += 360, y, truckTank.getBeginQty() + "\r\n");
                tmpFileContents += appendToFileContents("T", "7", "0", x += 150, y, truckTank.getCurrentQty() + "\r\n");
                tmpFileContents += appendToFileContents("T", "7", "0", x += 150, y, truckTank.getTotalUsed() + "\r\n");
            }
        }

        // The last declining balance header row goes below the inventory, at x 40, 160 and 460.
        if(printType == PRINT_TYPE.DECLBAL) {
            //Declining balance header: last row
            x = 30;
            tmpFileContents += appendToFileContents("T", "7", "0", x += 10, y += 50, declBalHeader6x3[5][0] + "\r\n");
            tmpFileContents += appendToFileContents("T", "7", "0", x += 120, y, declBalHeader6x3[5][1] + "\r\n");
            tmpFileContents += appendToFileContents("T", "7", "0", x += 300, y, declBalHeader6x3[5][2] + "\r\n");
        }

        // With no tickets the delivery section, title included, is left out.
        if (deliveryTripTickets.size() > 0) {
            //Delivery Details Title
            x = 30;
            tmpFileContents += appendToFileContents("T", "7", "2", x, y += 30, reportDeliveryDetails5x2[0][0] + "\r\n");

            //Delivery Details Header
            x = 30;
            // Delivery columns sit at x 40, 220, 400, 500 and 620. Each ticket row below uses the
            // same offsets.
            tmpFileContents += appendToFileContents("T", "7", "0", x += 10, y += 50, reportDeliveryDetails5x2[1][0] + "\r\n");
            tmpFileContents += appendToFileContents("T", "7", "0", x += 180, y, reportDeliveryDetails5x2[1][1] + "\r\n");
            tmpFileContents += appendToFileContents("T", "7", "0", x += 180, y, reportDeliveryDetails5x2[1][2] + "\r\n");
            tmpFileContents += appendToFileContents("T", "7", "0", x += 100, y, reportDeliveryDetails5x2[1][3] + "\r\n");
            tmpFileContents += appendToFileContents("T", "7", "0", x += 120, y, reportDeliveryDetails5x2[1][4] + "\r\n");

            //Delivery details
            for (DeliveryTripTicket deliveryInfo : deliveryTripTickets) {
                // Element 0 is printed as the account column and element 1 is appended to the
                // customer name line.
                String accountId_location[] = formatAccountLocationStr(mCtx, deliveryInfo.getAccountId());
                String accountId = accountId_location[0];
                String location = accountId_location[1];

                x = 30;
                tmpFileContents += appendToFileContents("T", "7", "0", x += 10, y += 50, accountId + "\r\n");
                tmpFileContents += appendToFileContents("T", "7", "0", x += 180, y, deliveryInfo.getStartDeliveryTime() + "\r\n");
                tmpFileContents += appendToFileContents("T", "7", "0", x += 180, y, deliveryInfo.getDeliveredQty() + "\r\n");

                // An empty amount prints as "-" instead of a formatted currency. These getters
                // must not return null, because isEmpty is called on the result.
                String deliveredAmt = "-";
                if(!deliveryInfo.getDeliveredAmt().isEmpty()){
                    deliveredAmt = utils.formatCurrencyString(deliveryInfo.getDeliveredAmt());
                }

                String paymentAmt = "-";
                if(!deliveryInfo.getPaymentAmt().isEmpty()){
                    paymentAmt = utils.formatCurrencyString(deliveryInfo.getPaymentAmt());
                }

                // The leak test text is only added when present. Its leading spaces separate it
                // from the location on the same line.
                String isLeakTest = "";
                if(!deliveryInfo.getIsLeakTestSuccess().isEmpty()){
                    isLeakTest = "        LT Suc.: " + deliveryInfo.getIsLeakTestSuccess();
                }

                String customerName = deliveryInfo.getCustName();

                tmpFileContents += appendToFileContents("T", "7", "0", x += 100, y, deliveredAmt + "\r\n");
                tmpFileContents += appendToFileContents("T", "7", "0", x += 120, y, paymentAmt + "\r\n");

                x = 30;
                // Names of 30 or more characters are split after character 30. Location and leak
                // test go on the first line, and the rest goes on a line below it. A name of
                // exactly 30 characters still takes this branch and prints an empty second line,
                // which advances y by another 30.
                if (customerName.length() >= 30) {
                    String firstLine = customerName.substring(0, 30);
                    String secondLine = customerName.substring(30, customerName.length());

                    tmpFileContents += appendToFileContents("T", "7", "0", x += 10, y += 30, firstLine + location + isLeakTest + "\r\n");
                    tmpFileContents += appendToFileContents("T", "7", "0", x += 10, y += 30, secondLine + "\r\n");
                } else {
                    tmpFileContents += appendToFileContents("T", "7", "0", x += 10, y += 30, customerName + location + isLeakTest + "\r\n");
                }
            }
        }

        // The declining balance footer comes after the delivery details and before the signature
        // block, which both reports print last.
        if(printType == PRINT_TYPE.DECLBAL) {
            //footer: 5x3
            x = 30;
            tmpFileContents += appendToFileContents("T", "7", "0", x += 10, y += 50, declBalFooter5x3[0][0] + "\r\n");
            tmpFileContents += appendToFileContents("T", "7", "0", x += 120, y, declBalFooter5x3[0][1] + "\r\n");
            tmpFileContents += appendToFileContents("T", "7", "0", x += 300, y, declBalFooter5x3[0][2] + "\r\n");
            tmpFileContents += drawFooterText(tmpFileContents);
        }

        x = 30;
        tmpFileContents += appendToFileContents("T", "7", "0", x += 10, y += 50, reportSignature[0] + "\r\n");
        // x is left at 40 so the signature lines stack in one column, spaced 30, 50 and 30 apart.
        tmpFileContents += appendToFileContents("T", "7", "0", x, y += 30, reportSignature[1] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x, y += 50, reportSignature[2] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x, y += 30, reportSignature[3] + "\r\n");

        return tmpFileContents;
    }
}
