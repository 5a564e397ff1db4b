package solvavia.vertrax.com.solvavia.print.util.zebra;

import android.app.Activity;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.pricing.model.Branch;
import solvavia.vertrax.com.solvavia.print.model.DeliveryTripTicket;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateInterface;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateUtil;
import solvavia.vertrax.com.solvavia.state.model.CylinderExchange;
import solvavia.vertrax.com.solvavia.state.model.CylinderExchangeTotalsParams;
import solvavia.vertrax.com.solvavia.state.model.CylinderInventory;
import solvavia.vertrax.com.solvavia.state.model.DriverShiftLoading;
import solvavia.vertrax.com.solvavia.state.model.TruckTank;
import solvavia.vertrax.com.solvavia.state.model.VehicleInspection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Zebra printer templates for tickets and reports. Each text line is built
 * with rotation, font size, font, x and y position and the text itself.
 */
public class ZebraPrinterTemplateUtil extends PrinterTemplateUtil implements PrinterTemplateInterface {
	/**
	 * Custom Checklist
	 */
	ArrayList<String> customList = SolvaViaApp.pricingDbConn.getCustomInspectionListItems();
    /**
     * Tanks inventory
     */
    ArrayList<TruckTank> tanksInventoryList = SolvaViaApp.stateDbConn.truckTanksDAO.getDeliveredProductInventory();
    /**
     * Truck delivery trip details
     */
    ArrayList<DeliveryTripTicket> deliveryTripTickets = SolvaViaApp.stateDbConn.deliveryDAO.getDeliveryTripDetails();
    /**
     * Driver Shift Loading details
     */
    ArrayList<DriverShiftLoading> driverShiftLoadings = SolvaViaApp.stateDbConn.driverShiftLoadingDAO.getDriverShiftLoadings("");
    /**
     * Cylinder exchanges
     */
    ArrayList<CylinderExchange> cylinderExchanges = SolvaViaApp.stateDbConn.cylinderExchangeDAO.getCylinderExchanges();
    /**
     * Cylinder exchange totals
     */
    CylinderExchangeTotalsParams cylinderExchangeTotals = SolvaViaApp.stateDbConn.cylinderExchangeDAO.getCylinderExchangeTotals();
    /**
     * Cylinder inventory
     */
    ArrayList<CylinderInventory> cylinderInventoryList = SolvaViaApp.stateDbConn.cylinderInventoryDAO.getCylinderInventoryList();
	/**
	 * x axis for printer
	 */
	int x = 0;
	/**
	 * y axis for printer
	 */
	int y = 0;




    /**
     * Grid 11x4 for line items of transaction ticket
     */
    String ticketLineItemsGrid11x4[][] = new String[11][4];
    /**
     * Grid 8x1 for details of transaction ticket
     */
    String ticketDetailsLeftGrid8x1[] = new String[8];
    /**
     * Grid 9x2 for totals of transaction ticket
     */
    String ticketTotalsRightGrid9x2[][] = new String[9][2];


    /**
     * Grid 3x4 for report header info
     */
    String reportHeaderInfo3x4[][] = new String[3][4];
    /**
     * Grid 4x4 for inspection certification section
     */
    String reportInspectCert4x4[][] = new String[4][4];
    /**
     * Grid 9x4 for report signature section
     */
    String reportSignatureSection9x4[][] = new String[9][4];
    /**
     * Grid 7x3 for bulk transactions section
     */
    String bulkTransactions7x3[][] = new String[7][3];
    /**
     * Grid 6x3 for declaration of balance header
     */
    String declBalHeader6x3[][] = new String[6][3];
    /**
     * Grid 5x3 for declaration of balance section
     */
    String declBalFooter5x3[][] = new String[5][3];
    /**
     * Grid 6x4 for delivery status
     */
    String sharedStatus6x4[][] = new String[6][4];
    /**
     * Grid 4x5 for delivered product inventory
     */
    String sharedProdInv4x5[][] = new String[4][5];
    /**
     * Grid 2x5 for delivery trip details
     */
    String reportDeliveryDetails5x2[][] = new String[2][5];
    /**
     * Grid 2x2 for report header info for tickets and reports
     */
    String reportHeaderInfo2x2[][] = new String[2][2];
    /**
     * Grid 4x1 for report signature section
     */
    String reportSignature[] = new String[4];


    /** Printer template x axis offset value */
    int xOffSet = -20;
    /** Printer template y axis offset value */
    int yOffSet = 0;
    /** Printer template size */
    int templateSize = 1660;

    /** Initialize printer utility
     *
     * @param ctx
     */
    public ZebraPrinterTemplateUtil(Activity ctx) {
        /** Set activity context */
        mCtx = ctx;
        // Only the three ticket grids get empty strings here; every other grid keeps Java's
        // default null entries.
        initializeMatrixArrays();
    }

    /**
     * Initialize array grids
     */
    private void initializeMatrixArrays() {
        try {
	        /** Initialize ticketLineItemsGrid11x4 */
            for (int i = 0; i < 11; ++i) {
                // This loop's x shadows the print-position field x, so the field is left
                // unchanged.
                for (int x = 0; x < 4; ++x) {
                    ticketLineItemsGrid11x4[i][x] = "";
                }
            }

	        /** Initialize ticketDetailsLeftGrid8x1 */
            for (int i = 0; i < 8; ++i) {
                ticketDetailsLeftGrid8x1[i] = "";
            }

	        /** Initialize ticketTotalsRightGrid9x2 */
            for (int i = 0; i < 9; ++i) {
                for (int x = 0; x < 2; ++x) {
                    ticketTotalsRightGrid9x2[i][x] = "";
                }
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }

    }


    /** Format inspection ticket */
    private String formatInspectionTicket(VehicleInspection trailerInspectionObj, String tmpFileContents) {
        // x and y are fields that every line below moves with += and -=, so they must be reset at
        // the start of each ticket or the layout continues from the previous print.
        x = 0;
        y = 0;
        String tempFileContents = "";

	    /** Branch name */
        String companyName = "-";
        /** Branch address */
        String companyAddress = "-";
        /** Branch telephone */
        String companyTelephone = "-";

        /** Get branch details assigned to driver */
        Branch driverAssignedBranchObj = SolvaViaApp.pricingDbConn.getBranchDetailsAssignedToDriver();
        /** Check get company details of branch */
        if (!driverAssignedBranchObj.getCompanyName().isEmpty()) {
            /** Set branch company name */
            companyName 	= 	driverAssignedBranchObj.getCompanyName();
            /** Set branch company address */
            companyAddress	=	driverAssignedBranchObj.getCompanyAddress();
            /** Set branch company telephone */
            companyTelephone =	driverAssignedBranchObj.getCompanyTelephone();
        }


        /** Report title according to start and end of day */
        if (trailerInspectionObj.isBeginDay()) {
            /** Printer format for report title */
            tempFileContents += (appendToFileContents("T", "7", "2", 250, 20, mCtx.getResources().getString(R.string.Pre_Inspection_Report) + "\r\n"));
        } else {
            /** Printer format for report title */
            tempFileContents += (appendToFileContents("T", "7", "2", 250, 20, mCtx.getResources().getString(R.string.Post_Inspection_Report) + "\r\n"));
        }

        /**
         * Printer format for company information
         */
        tempFileContents += (appendToFileContents("T", "7", "0", x += 30	, y += 90	, mCtx.getResources().getString(R.string.Name_colon) + "\r\n"));
        // Each value sits 180 dots right of its label, at x = 210, and the next line steps back by
        // 180 to x = 30; each label row is 30 dots below the last.
        tempFileContents += (appendToFileContents("T", "7", "0", x += 180	, y, companyName + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x -= 180	, y += 30	, mCtx.getResources().getString(R.string.Address_colon) + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x += 180	, y, companyAddress + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x -= 180	, y += 30	, mCtx.getResources().getString(R.string.Phone_colon) + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x += 180	, y, companyTelephone + "\r\n"));
        x=30;


        /** Printer format for report header info 3x4 */
        tempFileContents += (appendToFileContents("T", "7", "0", x += 0, y += 50, reportHeaderInfo3x4[0][0] + "\r\n"));
        // Row columns fall at x = 30, 130, 430 and 560. Here the line ending is added after the
        // formatted command rather than to the cell text, unlike the other cells.
        tempFileContents += (appendToFileContents("T", "7", "0", x += 100, y, reportHeaderInfo3x4[0][1]) + "\r\n");
        tempFileContents += (appendToFileContents("T", "7", "0", x += 300, y, reportHeaderInfo3x4[0][2] + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x += 130, y, reportHeaderInfo3x4[0][3] + "\r\n"));
        x=30;

        /** Printer format for report header info 3x4 */
        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 50, reportHeaderInfo3x4[1][0] + "\r\n"));
        // Second row columns fall at x = 30, 150, 430 and 535.
        tempFileContents += (appendToFileContents("T", "7", "0", x += 120, y, reportHeaderInfo3x4[1][1]) + "\r\n");
        tempFileContents += (appendToFileContents("T", "7", "0", x += 280, y, reportHeaderInfo3x4[1][2] + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x += 105, y, reportHeaderInfo3x4[1][3] + "\r\n"));
        x=30;

        /** Printer format for report header info 3x4 */
        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 50, reportHeaderInfo3x4[2][0] + "\r\n"));
        // Third row columns fall at x = 30, 150, 430 and 550.
        tempFileContents += (appendToFileContents("T", "7", "0", x += 120, y, reportHeaderInfo3x4[2][1]) + "\r\n");
        tempFileContents += (appendToFileContents("T", "7", "0", x += 280, y, reportHeaderInfo3x4[2][2] + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x += 120, y, reportHeaderInfo3x4[2][3] + "\r\n"));
        // The list reads and advances the shared y and leaves x at 40 or 440, so it must run
        // between the header and the certificate, and x is reset to 30 afterwards.
        tempFileContents = createInspectionList(tempFileContents,trailerInspectionObj);
        x=30;

        /** Inspection certification statement, printed on two lines */
        String inspectionCertificate =  reportInspectCert4x4[0][0] ;
        /** Printer format for report inspection certificate 4x4 */
        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 50, inspectionCertificate.substring(0,49) + "\r\n"));
        // The certificate text is split at a fixed index: characters 0 to 48 go on the line above
        // and the rest on this one. The text must be at least 49 characters long, or substring
        // throws StringIndexOutOfBoundsException.
        tempFileContents += (appendToFileContents("T", "7", "0", x , y += 30, inspectionCertificate.substring(49,inspectionCertificate.length()) + "\r\n"));

        /** Printer format for report inspection certificate 4x4 */
        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 50, reportInspectCert4x4[1][0] + "\r\n"));
        // Columns fall at x = 30, 330, 390 and 720; the same layout repeats for rows 2 and 4 of
        // the signature grid.
        tempFileContents += (appendToFileContents("T", "7", "0", x += 300, y, reportInspectCert4x4[1][1] + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x += 60, y, reportInspectCert4x4[1][2] + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x += 330, y, reportInspectCert4x4[1][3] + "\r\n"));
        x=30;

        /** Printer format for report inspection certificate 4x4 */
        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 50, reportInspectCert4x4[2][0] + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x += 300, y, reportInspectCert4x4[2][1] + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x += 60, y, reportInspectCert4x4[2][2] + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x += 330, y, reportInspectCert4x4[2][3] + "\r\n"));
        x=30;

        /** Printer format for report inspection certificate 4x4 */
        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 50, reportInspectCert4x4[3][0] + "\r\n"));


        /** Printer format for report signature */
        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 50, reportSignatureSection9x4[0][0] + "\r\n"));
        // Signature rows 0 and 1 stay at x = 30, only 30 dots apart, so they print as one two-line
        // block.
        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 30, reportSignatureSection9x4[1][0] + "\r\n"));

        /** Printer format for report signature 9x4 */
        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 50, reportSignatureSection9x4[2][0] + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 50, reportSignatureSection9x4[3][0] + "\r\n"));

        /** Printer format for report signature 9x4 */
        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 50, reportSignatureSection9x4[4][0] + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x += 300, y, reportSignatureSection9x4[4][1] + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x += 60, y, reportSignatureSection9x4[4][2] + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x += 330, y, reportSignatureSection9x4[4][3] + "\r\n"));
        x=30;

        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 50, reportSignatureSection9x4[5][0] + "\r\n"));

        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 50, reportSignatureSection9x4[6][0] + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 50, reportSignatureSection9x4[7][0] + "\r\n"));
        // Columns fall at x = 30, 210, 470 and 530.
        tempFileContents += (appendToFileContents("T", "7", "0", x += 180, y, reportSignatureSection9x4[7][1] + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x += 260, y, reportSignatureSection9x4[7][2] + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x += 60, y, reportSignatureSection9x4[7][3] + "\r\n"));
        // This resource string is cut at the fixed indices 54, 115 and 164 into four printed lines
        // of 54, 61, 49 and the remaining characters. Any translation shorter than 164 characters
        // throws, and the breaks do not follow word boundaries.
        String reviewingDriver = mCtx.getResources().getString(R.string.REVIEWING_DRIVER_Acknowledge);
        x=30;
        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 50, reviewingDriver.substring(0, 54) + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 30, reviewingDriver.substring(54, 115) + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 30, reviewingDriver.substring(115, 164) + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 30, reviewingDriver.substring(164, reviewingDriver.length()) + "\r\n"));
        x=30;

        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 50, reportSignatureSection9x4[8][0] + "\r\n"));
        // Columns fall at x = 30, 190, 470 and 530.
        tempFileContents += (appendToFileContents("T", "7", "0", x += 160, y, reportSignatureSection9x4[8][1] + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x += 280, y, reportSignatureSection9x4[8][2] + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x += 60, y, reportSignatureSection9x4[8][3] + "\r\n"));

        return  tempFileContents;
    }
    /**
     * Appends two inspection items per row to the given text and returns it; this moves the shared
     * x and y fields as a side effect.
     */
    private String createInspectionList(String tmpFileContents,VehicleInspection trailerInspectionObj){
        JSONObject   inspectionListObj = trailerInspectionObj.getInspectionItemsObj();
        // JSONObject keys come back in no guaranteed order, so they are copied into a TreeMap to
        // print in String natural order, with uppercase names before lowercase ones.
        Iterator<String> JSONKeys = inspectionListObj.keys();
        TreeMap<String, String> sortedMap = new TreeMap<String, String>();
        // This adds 40 dots after the header, and the first row adds 50 more, so the first item
        // prints 90 dots below the last header row.
        y += 40;
        while (JSONKeys.hasNext())
        {
            String key = JSONKeys.next();
            try {
                // getString turns numbers and booleans into strings. A key whose value cannot be
                // read is logged and its item is left off the printout.
                sortedMap.put(key,inspectionListObj.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Counting from 1 makes odd items start a new row.
        int counter = 1;
        // Two items per row, sorted by name
        for (Map.Entry<String,String> entry : sortedMap.entrySet()){
            String itemName = entry.getKey();
            String itemValue = entry.getValue();
            String checkBox = "[]";
            // Only the exact string "1" is ticked; any other value, such as "0", "true" or an
            // empty string, prints an empty box.
            if(itemValue.equals("1")){
                checkBox = "[X]";

            }
            // Odd items start a row 50 dots lower at x = 40, and even items sit 400 dots to the
            // right at x = 440.
            if(counter % 2 != 0){
              y += 50 ;
                x = 40;
            } else {
                x += 400;
            }
            tmpFileContents += (appendToFileContents("T", "7", "0", x , y ,itemName + "\r\n"));
            // The box prints 320 dots right of its item name, at x = 360 or 760, without moving x.
            tmpFileContents += (appendToFileContents("T", "7", "0", x + 320, y, checkBox + "\r\n"));
            counter++;
        }
        return tmpFileContents;
    }

}
