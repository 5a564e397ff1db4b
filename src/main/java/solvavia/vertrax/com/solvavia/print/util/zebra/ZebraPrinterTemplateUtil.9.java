package solvavia.vertrax.com.solvavia.print.util.zebra;

import android.app.Activity;
import android.util.Log;

import com.zebra.android.comm.BluetoothPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnectionException;
import com.zebra.android.printer.PrinterLanguage;
import com.zebra.android.printer.ZebraPrinter;
import com.zebra.android.printer.ZebraPrinterFactory;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.print.model.DeliveryTripTicket;
import solvavia.vertrax.com.solvavia.print.model.PrintCommonObj;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateInterface;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateUtil;
import solvavia.vertrax.com.solvavia.state.model.Shift;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;

// Builds Zebra printer summaries, handles printer connections and template files,
// and composes CPCL text for print jobs.
public class ZebraPrinterTemplateUtil extends PrinterTemplateUtil implements PrinterTemplateInterface {

    /**
     * These arrays are indexed [row][column]. They must exist before the setup methods run.
     * reportSignature needs 4 slots, bulkTransactions7x3 needs 7x3, and both sharedProdInv4x5 and
     * reportDeliveryDetails5x2 need at least 2 rows of 5 columns.
     */
    String[] reportSignature;
    String[][] bulkTransactions7x3;
    String[][] sharedProdInv4x5;
    String[][] reportDeliveryDetails5x2;
    /**
     * This is the drawing cursor shared by the drawing methods. drawFooterText moves both x and y.
     */
    int x, y;
    ArrayList<DeliveryTripTicket> deliveryTripTickets;

    public void setupBulkTransactions(Shift shift) {
        StateDB sdb = SolvaViaApp.stateDbConn;
        String bulkAmt, bulkQty, pqty, paymentRcvd;
        double totalShiftAmount = 0.00, totalPaymentRcvd = 0.00, totalGalDelivered = 0.00, totalizerVariance = 0.00;
        double pumpOutQty = 0.00, totalPumpOutQty = 0.00, totalPumpOutAmt = 0.00;
        int totalReceipts = 0, totalLeakTest = 0, totalPumpOut = 0;
        int i;

        ArrayList<DeliveryTripTicket> deliveryTripTickets = sdb.deliveryDAO.getDeliveryTripDetails();
        sdb.driverShiftLoadingDAO.getDriverShiftLoadings("");
        sdb.truckTanksDAO.getDeliveredProductInventory();

        try {

            // With no tickets, every total stays 0 and the table rows are still filled.
            if (deliveryTripTickets.size() > 0) {

                for (i=0; i<deliveryTripTickets.size(); i++) {
                    bulkAmt = deliveryTripTickets.get(i).getBulkAmt();

                    // Empty fields are skipped. A non-numeric value throws inside the loop, before
                    // any table row is written, so the table keeps its earlier contents.
                    if (!bulkAmt.isEmpty()) {
                        totalShiftAmount += Double.parseDouble(bulkAmt);
                    }

                    paymentRcvd = deliveryTripTickets.get(i).getPaymentAmt();

                    if (!paymentRcvd.isEmpty()) {
                        totalPaymentRcvd += Double.parseDouble(paymentRcvd);
                        // A receipt is counted for any non-empty payment, including "0".
                        totalReceipts++;
                    }

                    bulkQty = deliveryTripTickets.get(i).getBulkQty();

                    if (!bulkQty.isEmpty()) {
                        totalGalDelivered += Double.parseDouble(bulkQty);
                    }

                    pqty = deliveryTripTickets.get(i).getIsLeakTestSuccess();

                    // Any non-empty leak-test value is counted, whatever it says.
                    if (!pqty.isEmpty())
                        totalLeakTest ++;

                    pqty = deliveryTripTickets.get(i).getPumpOutQty();

                    if (!pqty.isEmpty()) {
                        totalPumpOut ++;

                        pumpOutQty = Double.parseDouble(deliveryTripTickets.get(i).getPumpOutQty());
                        totalPumpOutQty += pumpOutQty;
                    }

                    pqty = deliveryTripTickets.get(i).getPumpOutAmt();

                    if (!pqty.isEmpty()) {
                        totalPumpOutAmt += Double.parseDouble(deliveryTripTickets.get(i).getPumpOutAmt());
                    }
                }

            }

            DecimalFormat df = new DecimalFormat("#.##");

            bulkTransactions7x3[0][0] = mCtx.getResources().getString(R.string.Transactions_colon);
            bulkTransactions7x3[0][1] = "";
            bulkTransactions7x3[0][2] = "";
            bulkTransactions7x3[1][0] = mCtx.getResources().getString(R.string.Num);
            bulkTransactions7x3[1][1] = mCtx.getResources().getString(R.string.Type);
            bulkTransactions7x3[1][2] = mCtx.getResources().getString(R.string.Amount);
            // Both the Invoice and Units rows show the full ticket count, not the number of
            // tickets that had an amount or a quantity.
            bulkTransactions7x3[2][0] = Integer.toString(deliveryTripTickets.size());
            bulkTransactions7x3[2][1] = mCtx.getResources().getString(R.string.Invoice);
            bulkTransactions7x3[2][2] = utils.formatCurrencyString(String.valueOf(totalShiftAmount));
            bulkTransactions7x3[3][0] = Integer.toString(deliveryTripTickets.size());
            bulkTransactions7x3[3][1] = mCtx.getResources().getString(R.string.Units);
            // "#.##" drops trailing zeros and keeps at most two decimals. For example, 1000.0
            // prints as "1000" and 1234.567 as "1234.57".
            bulkTransactions7x3[3][2] = df.format(totalGalDelivered) + " " + mCtx.getResources().getString(R.string.Units_abr);
            bulkTransactions7x3[4][0] = Integer.toString(totalReceipts);
            bulkTransactions7x3[4][1] = mCtx.getResources().getString(R.string.Receipts);
            bulkTransactions7x3[4][2] = utils.formatCurrencyString(String.valueOf(totalPaymentRcvd));
            bulkTransactions7x3[5][0] = Integer.toString(totalLeakTest);
            bulkTransactions7x3[5][1] = mCtx.getResources().getString(R.string.Leak_Test);
            bulkTransactions7x3[5][2] = "";
            bulkTransactions7x3[6][0] = "-";
            bulkTransactions7x3[6][1] = mCtx.getResources().getString(R.string.Totalizer_Var);

            // An empty totalizer is written back to the caller's shift as "0", so the shift itself
            // is changed by building this report.
            if (shift.getTotalTotalizer().equalsIgnoreCase(""))
            {
                shift.setTotalTotalizer("0");
            }

            // The variance is the shift totalizer minus the summed bulk quantities. For example,
            // 1500 - 1234.567 gives 265.433, which prints as 265.43.
            totalizerVariance = utils.round(utils.parseDouble(shift.getTotalTotalizer()) - totalGalDelivered, 2);

            bulkTransactions7x3[6][2] = String.valueOf(totalizerVariance);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Only columns 0 to 3 are written here. Column 4 keeps whatever setupCylinderInventory last
     * put in the shared array.
     */
    public void setupBulkProdInventory(Shift shift) {
        sharedProdInv4x5[0][0] = mCtx.getResources().getString(R.string.Product_Inventory_Summary_colon);
        sharedProdInv4x5[0][1] = "";
        sharedProdInv4x5[0][2] = "";
        sharedProdInv4x5[0][3] = "";

        sharedProdInv4x5[1][0] = mCtx.getResources().getString(R.string.Product);
        sharedProdInv4x5[1][1] = mCtx.getResources().getString(R.string.Start_Qty);
        sharedProdInv4x5[1][2] = mCtx.getResources().getString(R.string.End_Qty);
        sharedProdInv4x5[1][3] = mCtx.getResources().getString(R.string.Del_Qty);
    }

    public void setupCylinderInventory(Shift shift) {
        sharedProdInv4x5[0][0] = mCtx.getResources().getString(R.string.Product_Inventory_Summary_colon);
        sharedProdInv4x5[0][1] = "";
        sharedProdInv4x5[0][2] = "";
        sharedProdInv4x5[0][3] = "";
        sharedProdInv4x5[0][4] = "";

        sharedProdInv4x5[1][0] = mCtx.getResources().getString(R.string.Product);
        sharedProdInv4x5[1][1] = mCtx.getResources().getString(R.string.Start_Qty);
        sharedProdInv4x5[1][2] = mCtx.getResources().getString(R.string.End_Qty);
        sharedProdInv4x5[1][3] = mCtx.getResources().getString(R.string.Tot_Pick_Up_Qty);
        sharedProdInv4x5[1][4] = mCtx.getResources().getString(R.string.Tot_Drop_Off_Qty);
    }

    public void setupDeliveryDetails() {
        reportDeliveryDetails5x2[0][0] = mCtx.getResources().getString(R.string.Delivery_Details_colon);
        reportDeliveryDetails5x2[0][1] = "";
        reportDeliveryDetails5x2[0][2] = "";
        reportDeliveryDetails5x2[0][3] = "";
        reportDeliveryDetails5x2[0][4] = "";
        reportDeliveryDetails5x2[1][0] = mCtx.getResources().getString(R.string.Account_No);
        reportDeliveryDetails5x2[1][1] = mCtx.getResources().getString(R.string.Time);
        reportDeliveryDetails5x2[1][2] = mCtx.getResources().getString(R.string.Units);
        reportDeliveryDetails5x2[1][3] = mCtx.getResources().getString(R.string.Amount);
        reportDeliveryDetails5x2[1][4] = mCtx.getResources().getString(R.string.Payment);
    }

    public void setupCylinderDeliveryDetails() {
        reportDeliveryDetails5x2[0][0] = mCtx.getResources().getString(R.string.Cylinder_Exchange_Details_colon);
        reportDeliveryDetails5x2[0][1] = "";
        reportDeliveryDetails5x2[0][2] = "";
        reportDeliveryDetails5x2[0][3] = "";
        reportDeliveryDetails5x2[0][4] = "";
        reportDeliveryDetails5x2[1][0] = mCtx.getResources().getString(R.string.Account_No);
        reportDeliveryDetails5x2[1][1] = mCtx.getResources().getString(R.string.Time);
        reportDeliveryDetails5x2[1][2] = mCtx.getResources().getString(R.string.Product);
        reportDeliveryDetails5x2[1][3] = mCtx.getResources().getString(R.string.Picked_Up_Qty);
        reportDeliveryDetails5x2[1][4] = mCtx.getResources().getString(R.string.Drop_Off_Qty);
    }

    public void setupSignature() {
        reportSignature[0] = "";
        reportSignature[1] = "";
        // The two blank rows give space above the signature line, and the label prints below it.
        reportSignature[2] = "____________________________________";
        reportSignature[3] = mCtx.getResources().getString(R.string.Driver_Signature_colon);
    }

    public static String[] formatAccountLocationStr(Activity pActivity, String acctId) {
        String[] formattedAcctIdLoc = new String[2];
        String accountId = acctId;
        String locId = "";

        try {
            // Only the first two underscore-separated parts are used. For example, "A_B_C" gives
            // account "A" and location "B". An ID with an underscore is never shortened.
            if (acctId.contains("_")) {
                accountId = acctId.split("_")[0];
                locId = "   " + pActivity.getResources().getString(R.string.Location_colon) + " " + acctId.split("_")[1];
            } else {
                // IDs longer than 12 characters keep only their first 11. An ID of exactly 12 is
                // kept whole.
                if (acctId.length() > 12) {
                    accountId = accountId.substring(0, 11);
                }
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        formattedAcctIdLoc[0] = accountId;
        formattedAcctIdLoc[1] = locId;

        return formattedAcctIdLoc;
    }

    private static String getFooterTextPath() {
        String txtFileName = "";

        // Org names are matched by lowercase substring, and "budget" is tested first. Any other
        // org gets an empty path, and then no footer is drawn.
        if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("budget")) {
            txtFileName = SolvaViaApp.VX_IMG_PATH + "dfooter.txt";
        } else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("primemax")) {
            txtFileName = SolvaViaApp.VX_IMG_PATH + "de_footer.txt";
        }
        return txtFileName;
    }

    private String drawFooterText(String tmpFileContents) {
        String txtFileName = getFooterTextPath();

        try {
            if (!txtFileName.isEmpty()) {
                File file = new File(txtFileName);
                if (file.exists()) {
                    FileInputStream fis = new FileInputStream(file);
                    // ISO-8859-1 maps each byte of the footer file to exactly one character, so no
                    // byte can make decoding fail.
                    InputStreamReader isr = new InputStreamReader(fis, "ISO-8859-1");
                    BufferedReader br = new BufferedReader(isr);

                    String line;
                    y = y + 50;
                    while ((line = br.readLine()) != null) {
                        x = 30;
                        // x is reset to 30 and then raised by 10, so every footer line starts at x
                        // 40, while y keeps growing by 25 per line. For example, with y at 100 on
                        // entry, the 50-dot gap makes it 150 and the lines land at 175, 200, 225.
                        // The field y is left past the last line for whatever is drawn next.
                        tmpFileContents += appendToFileContents("T", "5", "0", x = x + 10, y = y + 25, line + "\r\n");
                    }

                    if (br != null) {
                        br.close();
                    }
                }
            }
        } catch (Exception e) {
            // Any read failure throws away the whole text, including the contents passed in, not
            // just the footer.
            tmpFileContents = "";
            Log.e("DDPro", e.getMessage(), e);
        }
        return tmpFileContents;
    }

    private String appendToFileContents(String rot, String fonttype, String fontCode, int xpos, int ypos, String data) {
        // The fields are space-separated and in the order of a CPCL text command: command, font,
        // size, x, y, then the data. The line must end in CRLF.
        String fileContentBody = rot + " " + fonttype + " " + fontCode + " " + xpos + " " + ypos + " " + data + "\r\n";
        return fileContentBody;
    }

    @SuppressWarnings("unused")
    public class PrinterTemplateFilesNames {
        // Template .FMT file names stored on the printer.
        public static final String TEMP_INVOICE = "INVOICE.FMT";
        public static final String TEMP_RECEIPT = "PAYREC.FMT";
        public static final String TEMP_LKTS = "LKTEST.FMT";
        public static final String TEMP_MR_RD = "MRRD.FMT";
        public static final String TEMP_CYL_EXCH = "CYLEXCH.FMT";
        public static final String TEMP_TK_MTN = "TNKMN.FMT";
        public static final String TEMP_PUMOUT = "PUMOUT.FMT";
    }

    @Override
    public boolean feedPaper() {
        boolean rtnFlag = false;
        ZebraPrinterConnection zebraPrinterConnection;

        try {
            // Each call opens its own Bluetooth connection to the stored printer address and
            // closes it before returning.
            zebraPrinterConnection = new BluetoothPrinterConnection(SharedPrefsUtils.PrinterSettings.getPrinterAddress());
            zebraPrinterConnection.open();
            // The three CPCL utility commands are sent raw, each ending in CRLF. The printer
            // parses them line by line, so a missing terminator merges two commands.
            zebraPrinterConnection.write("! U1 FORM\r\n! U1 SETFF 2000 0\r\n! U1 PRINT\r\n".getBytes());
            zebraPrinterConnection.close();

            rtnFlag = true;
        }
        catch (ZebraPrinterConnectionException e) {
            Log.e("DDPro", e.getMessage(), e);
            errorMessage = "Error! Unable to connect to the printer. Make sure it is on and try again.";
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
            errorMessage = "Error! " + e.getMessage();
        }

        return rtnFlag;
    }

    @Override
    public boolean resetPrinter() {
        boolean rtnFlag = false;
        ZebraPrinterConnection zebraPrinterConnection;

        try {
            zebraPrinterConnection = new BluetoothPrinterConnection(SharedPrefsUtils.PrinterSettings.getPrinterAddress());
            zebraPrinterConnection.open();

            if (zebraPrinterConnection.isConnected()) {
                ZebraPrinter printer = ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL, zebraPrinterConnection);
                printer.getToolsUtil().reset();
                // This blocks the calling thread for 11 seconds while the printer resets, so it
                // must not run on the UI thread. The connection is only closed when isConnected
                // was true.
                Thread.sleep(11000);

                zebraPrinterConnection.close();
            }
        }
        catch (ZebraPrinterConnectionException e) {
            Log.e("DDPro", e.getMessage(), e);
            errorMessage = "Error! Unable to connect to the printer. Make sure it is on and try again.";
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
            errorMessage = "Error! " + e.getMessage();
        }

        return rtnFlag;
    }

    /**
     * Lists the .FMT template files stored on the printer and shows them in a dialog.
     */
    @Override
    public boolean retrieveFilesFromPrinter() {
        boolean rtnFlag = false;
        ZebraPrinterConnection zebraPrinterConnection;

        try {
            zebraPrinterConnection = new BluetoothPrinterConnection(SharedPrefsUtils.PrinterSettings.getPrinterAddress());
            zebraPrinterConnection.open();

            ZebraPrinter printer = ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL, zebraPrinterConnection);
            // Only files with the FMT extension are listed.
            String[] fileNames = printer.getFileUtil().retrieveFileNames(new String[]{"FMT"});

            // The connection is closed before the dialog is shown, so the printer link is not held
            // while the user looks at the list.
            zebraPrinterConnection.close();

            // The dialog is shown even when nothing was found.
            utils.showListItemsDialog(mCtx, "Template Files on Printer", fileNames);

            if ((fileNames != null) && (fileNames.length > 0)) {
                rtnFlag = true;
            } else {
                errorMessage = "No template files found on the printer! Try to download and/or send them again.";
            }
        }
        catch (ZebraPrinterConnectionException e) {
            Log.e("DDPro", e.getMessage(), e);
            errorMessage = "Error! Unable to connect to the printer. Make sure it is on and try again";
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
            errorMessage = "Error! " + e.getMessage();
        }

        return rtnFlag;
    }

    /**
     * Sends the template files found under IMG_TEMP_PATH to the printer.
     */
    @Override
    public boolean sendFilesToPrinter() {
        boolean rtnFlag = false, noFilesSentFlag = true;
        ZebraPrinterConnection zebraPrinterConnection;
        ZebraPrinter printer;

        try {
            zebraPrinterConnection = new BluetoothPrinterConnection(SharedPrefsUtils.PrinterSettings.getPrinterAddress());
            zebraPrinterConnection.open();
            printer = ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL, zebraPrinterConnection);

            ArrayList<String> templatesList = createTemplateFilesList();

            for (String tempFile : templatesList) {
                File file = new File(SolvaViaApp.IMG_TEMP_PATH + tempFile);

                // Local files that do not exist are skipped. The call counts as a success if at
                // least one template was sent.
                if (file.exists()) {
                    printer.getFileUtil().sendFileContents(SolvaViaApp.IMG_TEMP_PATH + tempFile);
                    noFilesSentFlag = false;
                }
            }

            zebraPrinterConnection.close();

            if (noFilesSentFlag) {
                errorMessage = "Error! No files were sent to the printer! Try to download and send again.";
            } else {
                rtnFlag = true;
            }
        }
        catch (ZebraPrinterConnectionException e) {
            Log.e("DDPro", e.getMessage(), e);
            errorMessage = "Error! Unable to connect to the printer. Make sure it is on and try again.";
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
            errorMessage = "Error! " + e.getMessage();
        }

        return rtnFlag;
    }

    /**
     * Deletes the app's template files from the printer memory.
     */
    @Override
    public boolean deleteTemplateFiles() {
        boolean rtnFlag = false;
        ZebraPrinterConnection zebraPrinterConnection;

        try
        {
            zebraPrinterConnection = new BluetoothPrinterConnection(SharedPrefsUtils.PrinterSettings.getPrinterAddress());
            zebraPrinterConnection.open();
            ZebraPrinter printer = ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL, zebraPrinterConnection);

            String[] storedFileNames = printer.getFileUtil().retrieveFileNames(new String[]{"FMT"});
            ArrayList<String> templateFiles = createTemplateFilesList();

            // Only the app's own template names are deleted. Other FMT files on the printer stay,
            // and the method reports success even when nothing matched.
            for (String storedFileName : storedFileNames) {
                if (templateFiles.contains(storedFileName)) {
                    String deleteFileCommand = "! U1 DELETE " + storedFileName;
                    zebraPrinterConnection.write((deleteFileCommand + "\r\n").getBytes());
                }
            }

            zebraPrinterConnection.close();

            rtnFlag = true;
        }
        catch (ZebraPrinterConnectionException e) {
            Log.e("DDPro", e.getMessage(), e);
            errorMessage = "Error! Unable to connect to the printer. Make sure it is on and try again.";
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
            errorMessage = "Error! " + e.getMessage();
        }

        return rtnFlag;
    }

    @Override
    public ArrayList<String> createTemplateFilesList() {
        // This single list defines which files sendFilesToPrinter uploads and which files
        // deleteTemplateFiles removes.
        ArrayList<String> templatesList = new ArrayList<String>();

        try {
            templatesList.add(PrinterTemplateFilesNames.TEMP_INVOICE);
            templatesList.add(PrinterTemplateFilesNames.TEMP_RECEIPT);
            templatesList.add(PrinterTemplateFilesNames.TEMP_LKTS);
            templatesList.add(PrinterTemplateFilesNames.TEMP_MR_RD);
            templatesList.add(PrinterTemplateFilesNames.TEMP_CYL_EXCH);
            templatesList.add(PrinterTemplateFilesNames.TEMP_TK_MTN);
            templatesList.add(PrinterTemplateFilesNames.TEMP_PUMOUT);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        return templatesList;
    }

    /**
     * Builds the variable text common to all template files, one value per line.
     */
    private String getCommonPrintVariableText(PrintCommonObj printObj) {
        String printCpclCmd = "";

        // Values are positional, one per line, and each is preceded by CRLF, so the text starts
        // with a line break. Adding, removing or reordering a line shifts every value after it. A
        // null getter result prints as "null".
        printCpclCmd += "\r\n" + printObj.getAccountId();
        printCpclCmd += "\r\n" + printObj.getCustFullName();
        printCpclCmd += "\r\n" + printObj.getCustStreetAddress();
        printCpclCmd += "\r\n" + printObj.getCustStateCityZip();
        printCpclCmd += "\r\n" + printObj.getTankSerialNumber();
        printCpclCmd += "\r\n" + printObj.getCustPhoneNum();
        printCpclCmd += "\r\n" + printObj.getActionDate();
        printCpclCmd += "\r\n" + printObj.getDriverName();
        printCpclCmd += "\r\n" + printObj.getMeterSaleNum();
        printCpclCmd += "\r\n" + printObj.getInvoiceNumber();
        printCpclCmd += "\r\n" + printObj.getTruckName();
        printCpclCmd += "\r\n" + printObj.getStartActionTime();
        printCpclCmd += "\r\n" + printObj.getEndActionTime();
        printCpclCmd += "\r\n" + printObj.getStartTankPerc();
        printCpclCmd += "\r\n" + printObj.getEndTankPerc();
        printCpclCmd += "\r\n" + printObj.getStartTotalizer();
        printCpclCmd += "\r\n" + printObj.getEndTotalizer();

        return printCpclCmd;
    }

    private String getSignatureOrMailToDetails(PrintCommonObj printObj) {
        String printCpclCmd = "";

        // The label comes first, then the three mail-to lines, in the same leading-CRLF layout as
        // the common text.
        printCpclCmd += "\r\n" + printObj.getSignatureOrMailToLabel();

        printCpclCmd += "\r\n" + printObj.getMailToName();
        printCpclCmd += "\r\n" + printObj.getMailToAddress();
        printCpclCmd += "\r\n" + printObj.getMailToCityStateZip();

        return printCpclCmd;
    }


}
