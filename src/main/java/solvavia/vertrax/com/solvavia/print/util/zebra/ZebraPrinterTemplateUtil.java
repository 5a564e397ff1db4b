package solvavia.vertrax.com.solvavia.print.util.zebra;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.zebra.android.comm.BluetoothPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnectionException;
import com.zebra.android.printer.PrinterLanguage;
import com.zebra.android.printer.ZebraPrinter;
import com.zebra.android.printer.ZebraPrinterFactory;
import org.json.JSONException;
import org.json.JSONObject;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.model.Branch;
import solvavia.vertrax.com.solvavia.pricing.model.Truck;
import solvavia.vertrax.com.solvavia.print.CreateBulkTripReportDocument;
import solvavia.vertrax.com.solvavia.print.PrintCommonActivity;
import solvavia.vertrax.com.solvavia.print.PrintCommonPortraitActivity;
import solvavia.vertrax.com.solvavia.print.model.DeliveryTripTicket;
import solvavia.vertrax.com.solvavia.print.model.PrintCommonObj;
import solvavia.vertrax.com.solvavia.print.model.PrintCylinderExObj;
import solvavia.vertrax.com.solvavia.print.model.PrintInvoiceObj;
import solvavia.vertrax.com.solvavia.print.model.PrintLeakTestObj;
import solvavia.vertrax.com.solvavia.print.model.PrintMeterReadObj;
import solvavia.vertrax.com.solvavia.print.model.PrintPaymentObj;
import solvavia.vertrax.com.solvavia.print.model.PrintPumpOutObj;
import solvavia.vertrax.com.solvavia.print.model.SalesTaxItemObj;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateInterface;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateUtil;
import solvavia.vertrax.com.solvavia.state.model.CylinderExchange;
import solvavia.vertrax.com.solvavia.state.model.CylinderExchangeTotalsParams;
import solvavia.vertrax.com.solvavia.state.model.CylinderInventory;
import solvavia.vertrax.com.solvavia.state.model.DriverShiftLoading;
import solvavia.vertrax.com.solvavia.state.model.Shift;
import solvavia.vertrax.com.solvavia.state.model.TruckTank;
import solvavia.vertrax.com.solvavia.state.model.VehicleInspection;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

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
	 * These are instance fields, and formatCylinderTripReport moves them and leaves them at the
	 * last cell. The caller sets the starting x and y before each label.
	 */
	// The starting text x, y positions for the Zebra label
	/**
	 * x axis for printer
	 */
	int x = 0;
	/**
	 * y axis for printer
	 */
	int y = 0;




    /**
     * Row 0 holds the column headings and rows 1 to 10 hold entries, so at most ten item rows fit.
     */
    //qty, description, price, amount
    /**
     * Grid 11x4 for line items of transaction ticket
     */
    String ticketLineItemsGrid11x4[][] = new String[11][4];
    //due date, gallons left, delivery comments
    /**
     * Grid 8x1 for details of transaction ticket
     */
    String ticketDetailsLeftGrid8x1[] = new String[8];
    /**
     * Column 0 is the label and column 1 is the value. The methods here write rows 0 to 7.
     */
    //labels and values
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
        // Only the three ticket grids are filled with empty strings here, so the ticket layouts
        // that test cells with isStringEmpty or concatenate them see "" for any cell no print
        // method wrote. The report grids start as null and rely on the setup methods to assign the
        // cells their formatters read; a null cell would print as the text null.
        initializeMatrixArrays();
    }

    /**
     * Initialize array grids
     */
    private void initializeMatrixArrays() {
        try {
	        /** Initialize ticketLineItemsGrid11x4 */
            for (int i = 0; i < 11; ++i) {
                // The loop variable x hides the x cursor field, so initialising the grids leaves
                // the report cursor untouched.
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
        // The x and y fields are shared with the report formatters and keep the last cell position
        // of any earlier report, so the inspection layout sets them back to the origin before
        // placing its first line.
        x = 0;
        y = 0;
        // The ticket text is built from an empty string, and printVerticalTemplateFile appends the
        // returned text after its own header line, whereas the bulk and cylinder formatters return
        // the full contents and replace it.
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
        // Each company row puts the label at x 30 and its value 180 dots to the right, and the x
        // -= 180 on the next row returns to the label column. From a reset cursor the three rows
        // land at y 90, 120 and 150.
        tempFileContents += (appendToFileContents("T", "7", "0", x += 180	, y, companyName + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x -= 180	, y += 30	, mCtx.getResources().getString(R.string.Address_colon) + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x += 180	, y, companyAddress + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x -= 180	, y += 30	, mCtx.getResources().getString(R.string.Phone_colon) + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x += 180	, y, companyTelephone + "\r\n"));
        // The header grid starts from a fixed left margin, so x is set to 30 instead of staying at
        // the value column at 210.
        x=30;


        /** Printer format for report header info 3x4 */
        tempFileContents += (appendToFileContents("T", "7", "0", x += 0, y += 50, reportHeaderInfo3x4[0][0] + "\r\n"));
        // Here the line break sits outside the call, but appendToFileContents already ends its
        // text with one, so the bytes match the other lines. From x 30 the first header row places
        // its four cells at x 30, 130, 430 and 560, 50 dots below the phone line at y 200.
        tempFileContents += (appendToFileContents("T", "7", "0", x += 100, y, reportHeaderInfo3x4[0][1]) + "\r\n");
        tempFileContents += (appendToFileContents("T", "7", "0", x += 300, y, reportHeaderInfo3x4[0][2] + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x += 130, y, reportHeaderInfo3x4[0][3] + "\r\n"));
        x=30;

        /** Printer format for report header info 3x4 */
        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 50, reportHeaderInfo3x4[1][0] + "\r\n"));
        // The second and third header rows use their own column steps, giving cells at x 30, 150,
        // 430 and 535 here and x 30, 150, 430 and 550 on the next row, each row 50 dots below the
        // previous one.
        tempFileContents += (appendToFileContents("T", "7", "0", x += 120, y, reportHeaderInfo3x4[1][1]) + "\r\n");
        tempFileContents += (appendToFileContents("T", "7", "0", x += 280, y, reportHeaderInfo3x4[1][2] + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x += 105, y, reportHeaderInfo3x4[1][3] + "\r\n"));
        x=30;

        /** Printer format for report header info 3x4 */
        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 50, reportHeaderInfo3x4[2][0] + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x += 120, y, reportHeaderInfo3x4[2][1]) + "\r\n");
        tempFileContents += (appendToFileContents("T", "7", "0", x += 280, y, reportHeaderInfo3x4[2][2] + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x += 120, y, reportHeaderInfo3x4[2][3] + "\r\n"));
        // createInspectionList appends the checklist after the header and moves y down by its
        // rows; its returned string replaces the contents because it extends the text it was
        // given.
        tempFileContents = createInspectionList(tempFileContents,trailerInspectionObj);
        // x is reset because the checklist leaves it at 40 or 440, depending on whether the item
        // count is odd or even.
        x=30;

        /** Inspection certification statement, printed on two lines */
        String inspectionCertificate =  reportInspectCert4x4[0][0] ;
        /** Printer format for report inspection certificate 4x4 */
        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 50, inspectionCertificate.substring(0,49) + "\r\n"));
        // The certification statement prints as two lines split at character 49, so the resource
        // string needs at least 49 characters; a shorter one makes substring throw inside the try
        // of printVerticalTemplateFile, which then sets errorMessage and prints nothing.
        tempFileContents += (appendToFileContents("T", "7", "0", x , y += 30, inspectionCertificate.substring(49,inspectionCertificate.length()) + "\r\n"));

        /** Printer format for report inspection certificate 4x4 */
        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 50, reportInspectCert4x4[1][0] + "\r\n"));
        // Each certification row holds two label and checkbox pairs: from x 30 the cells land at
        // 30, 330, 390 and 720, so each box sits 300 dots after its label and the second label 60
        // dots after the first box.
        tempFileContents += (appendToFileContents("T", "7", "0", x += 300, y, reportInspectCert4x4[1][1] + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x += 60, y, reportInspectCert4x4[1][2] + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x += 330, y, reportInspectCert4x4[1][3] + "\r\n"));
        // Setting x to 30 before each new row keeps every row on the same left margin after the x
        // += steps across the columns.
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
        // The signature rule and its caption are 30 dots apart, tighter than the 50-dot spacing
        // used between the other rows of this section.
        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 30, reportSignatureSection9x4[1][0] + "\r\n"));

        /** Printer format for report signature 9x4 */
        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 50, reportSignatureSection9x4[2][0] + "\r\n"));
        // Rows 2 and 3 of the signature grid are an underscore rule and the maintenance action
        // label, each 50 dots below the previous line.
        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 50, reportSignatureSection9x4[3][0] + "\r\n"));

        /** Printer format for report signature 9x4 */
        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 50, reportSignatureSection9x4[4][0] + "\r\n"));
        // The repairs row pairs its two labels with the "[]" boxes set in printInspectionReport,
        // landing at x 30, 330, 390 and 720 like the certification rows.
        tempFileContents += (appendToFileContents("T", "7", "0", x += 300, y, reportSignatureSection9x4[4][1] + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x += 60, y, reportSignatureSection9x4[4][2] + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x += 330, y, reportSignatureSection9x4[4][3] + "\r\n"));
        x=30;

        // Rows 5 and 6 hold only underscore rules, printed at x 30 on successive 50-dot lines.
        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 50, reportSignatureSection9x4[5][0] + "\r\n"));

        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 50, reportSignatureSection9x4[6][0] + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 50, reportSignatureSection9x4[7][0] + "\r\n"));
        // The certified-by row places its label, rule, date label and rule at x 30, 210, 470 and
        // 530.
        tempFileContents += (appendToFileContents("T", "7", "0", x += 180, y, reportSignatureSection9x4[7][1] + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x += 260, y, reportSignatureSection9x4[7][2] + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x += 60, y, reportSignatureSection9x4[7][3] + "\r\n"));
        // The acknowledgement text is printed as four lines cut at characters 54, 115 and 164, so
        // the resource string needs at least 164 characters; the first piece is 50 dots below the
        // certified-by row and the others follow in 30-dot steps.
        String reviewingDriver = mCtx.getResources().getString(R.string.REVIEWING_DRIVER_Acknowledge);
        x=30;
        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 50, reviewingDriver.substring(0, 54) + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 30, reviewingDriver.substring(54, 115) + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 30, reviewingDriver.substring(115, 164) + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 30, reviewingDriver.substring(164, reviewingDriver.length()) + "\r\n"));
        x=30;

        // The closing signature row uses its own spacing, with cells at x 30, 190, 470 and 530
        // after the reset above.
        tempFileContents += (appendToFileContents("T", "7", "0", x, y += 50, reportSignatureSection9x4[8][0] + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x += 160, y, reportSignatureSection9x4[8][1] + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x += 280, y, reportSignatureSection9x4[8][2] + "\r\n"));
        tempFileContents += (appendToFileContents("T", "7", "0", x += 60, y, reportSignatureSection9x4[8][3] + "\r\n"));

        // The returned text holds only the inspection lines, and x and y stay at the last
        // signature cell.
        return  tempFileContents;
    }
    /**
     * Turns the inspection item object into a two-column checklist. Keys are copied into a TreeMap
     * so items print in ascending key order whatever order the JSON object yields them in; a key
     * whose value getString rejects is skipped after its stack trace is printed.
     */
    private String createInspectionList(String tmpFileContents,VehicleInspection trailerInspectionObj){
        JSONObject   inspectionListObj = trailerInspectionObj.getInspectionItemsObj();
        Iterator<String> JSONKeys = inspectionListObj.keys();
        TreeMap<String, String> sortedMap = new TreeMap<String, String>();
        // The list starts 40 dots below the last header row before the first item's own 50-dot
        // step, so the first checklist row sits 90 dots below that header row.
        y += 40;
        while (JSONKeys.hasNext())
        {
            String key = JSONKeys.next();
            try {
                sortedMap.put(key,inspectionListObj.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // counter starts at 1, so odd values open a new row at x 40 and even values fill the right
        // column of the same row. With five items the rows hold items 1 and 2, 3 and 4, then 5
        // alone, and the cursor ends at x 40.
        int counter = 1;
        // Two items per row, sorted by name
        for (Map.Entry<String,String> entry : sortedMap.entrySet()){
            String itemName = entry.getKey();
            String itemValue = entry.getValue();
            String checkBox = "[]";
            // Only the exact string "1" marks an item as checked; any other value prints the empty
            // box.
            if(itemValue.equals("1")){
                checkBox = "[X]";

            }
            if(counter % 2 != 0){
              y += 50 ;
                x = 40;
            } else {
                // The right-hand item shares the row's y and sits 400 dots further right, at x
                // 440.
                x += 400;
            }
            tmpFileContents += (appendToFileContents("T", "7", "0", x , y ,itemName + "\r\n"));
            // The box is drawn 320 dots right of its item name, landing at x 360 for the left
            // column and 760 for the right.
            tmpFileContents += (appendToFileContents("T", "7", "0", x + 320, y, checkBox + "\r\n"));
            counter++;
        }
        // The returned string is the given contents with the checklist lines appended, and y now
        // points at the last checklist row.
        return tmpFileContents;
    }

    @Override
    public boolean printInspectionReport(VehicleInspection vehicleInspection, PRINT_TYPE printType)
    {
        // The location is looked up with the inspection's begin-day flag, the same flag
        // formatInspectionTicket uses to choose between the pre and post inspection titles.
        String inspAtDepot 		        = SolvaViaApp.pricingDbConn.getDriverStartEndDepotName(vehicleInspection.isBeginDay());
        // The truck record is fetched by the id stored in the truck preferences; only its plate is
        // used here, for the last header cell.
        final Truck depotTruck		    = SolvaViaApp.pricingDbConn.getTruckDetails(String.valueOf(SharedPrefsUtils.Truck.getTruckId()));

        // The header grid holds three rows of two label and value pairs, which
        // formatInspectionTicket prints as four cells per row.
        reportHeaderInfo3x4[0][0] = mCtx.getResources().getString(R.string.DATE_colon);
        reportHeaderInfo3x4[0][1] = vehicleInspection.getDateTime();
        reportHeaderInfo3x4[0][2] = mCtx.getResources().getString(R.string.LOCATION_colon);
        reportHeaderInfo3x4[0][3] = inspAtDepot;

        reportHeaderInfo3x4[1][0] = mCtx.getResources().getString(R.string.VEHICLE_No_colon);
        reportHeaderInfo3x4[1][1] = SharedPrefsUtils.Truck.getTruckName();
        reportHeaderInfo3x4[1][2] = mCtx.getResources().getString(R.string.DRIVER2_colon);
        reportHeaderInfo3x4[1][3] = SharedPrefsUtils.Driver.getDriverName();
        reportHeaderInfo3x4[2][0] = mCtx.getResources().getString(R.string.ODOMETER_colon);
        reportHeaderInfo3x4[2][1] = vehicleInspection.getOdometerReading();
        reportHeaderInfo3x4[2][2] = mCtx.getResources().getString(R.string.PLATE_num_colon);
        // The plate cell starts as an empty string, so the header prints a blank value when the
        // truck has no plate on record.
        reportHeaderInfo3x4[2][3] = "";
        if (!utils.isValNullOrEmpty(depotTruck.getPlate()))
            reportHeaderInfo3x4[2][3] = depotTruck.getPlate();

        // Only column 0 of the first certification row is printed, split across two lines; the
        // other three cells are set to empty strings and formatInspectionTicket does not read
        // them.
        reportInspectCert4x4[0][0] = mCtx.getResources().getString(R.string.I_CERITFY_ITEMS);
        reportInspectCert4x4[0][1] = "";
        reportInspectCert4x4[0][2] = "";
        reportInspectCert4x4[0][3] = "";

        reportInspectCert4x4[1][0] = mCtx.getResources().getString(R.string.Defects_Corrected);
        // Each checkbox cell gets "[X]" when its flag is set and "[]" otherwise, the same box text
        // the checklist uses.
        if (vehicleInspection.isDefectsCorrected())
            reportInspectCert4x4[1][1] = "[X]";
        else
            reportInspectCert4x4[1][1] = "[]";
        reportInspectCert4x4[1][2] = mCtx.getResources().getString(R.string.Defects_Acceptable);
        if (vehicleInspection.isNotNeedForSafety())
            reportInspectCert4x4[1][3] = "[X]";
        else
            reportInspectCert4x4[1][3] = "[]";

        reportInspectCert4x4[2][0] = mCtx.getResources().getString(R.string.Condition_Satisfactory);
        if (vehicleInspection.isConditionSatisfactory())
            reportInspectCert4x4[2][1] = "[X]";
        else
            reportInspectCert4x4[2][1] = "[]";
        reportInspectCert4x4[2][2] = mCtx.getResources().getString(R.string.Condition_Unsatisfactory);
        if (vehicleInspection.isConditionUnsatisfactory())
            reportInspectCert4x4[2][3] = "[X]";
        else
            reportInspectCert4x4[2][3] = "[]";

        // The driver remarks row prints only its label; the value cells stay empty.
        reportInspectCert4x4[3][0] = mCtx.getResources().getString(R.string.DRIVER_REMARKS_colon);
        reportInspectCert4x4[3][1] = "";
        reportInspectCert4x4[3][2] = "";
        reportInspectCert4x4[3][3] = "";

        // The whole signature grid is assigned here; formatInspectionTicket reads column 0 of rows
        // 0, 1, 2, 3, 5 and 6 and all four columns of rows 4, 7 and 8.
        reportSignatureSection9x4[0][0] = "_______________________________";
        reportSignatureSection9x4[0][1] = "";
        reportSignatureSection9x4[0][2] = "";
        reportSignatureSection9x4[0][3] = "";
        reportSignatureSection9x4[1][0] = mCtx.getResources().getString(R.string.REPORT_DRIVER_SIGNATURE);
        reportSignatureSection9x4[1][1] = "";
        reportSignatureSection9x4[1][2] = "";
        reportSignatureSection9x4[1][3] = "";
        reportSignatureSection9x4[2][0] = "__________________________________________________";
        reportSignatureSection9x4[2][1] = "";
        reportSignatureSection9x4[2][2] = "";
        reportSignatureSection9x4[2][3] = "";
        reportSignatureSection9x4[3][0] = mCtx.getResources().getString(R.string.MAINTENANCE_ACTION_colon);
        reportSignatureSection9x4[3][1] = "";
        reportSignatureSection9x4[3][2] = "";
        reportSignatureSection9x4[3][3] = "";
        reportSignatureSection9x4[4][0] = mCtx.getResources().getString(R.string.REPAIRS_MADE_colon);
        // Both repair choice boxes are fixed as "[]"; no inspection field decides them.
        reportSignatureSection9x4[4][1] = "[]";
        reportSignatureSection9x4[4][2] = mCtx.getResources().getString(R.string.NO_REPAIRS_NEEDED_colon);
        reportSignatureSection9x4[4][3] = "[]";
        reportSignatureSection9x4[5][0] = "__________________________________________________";
        reportSignatureSection9x4[5][1] = "";
        reportSignatureSection9x4[5][2] = "";
        reportSignatureSection9x4[5][3] = "";
        reportSignatureSection9x4[6][0] = "__________________________________________________";
        reportSignatureSection9x4[6][1] = "";
        reportSignatureSection9x4[6][2] = "";
        reportSignatureSection9x4[6][3] = "";
        reportSignatureSection9x4[7][0] = mCtx.getResources().getString(R.string.CERTIFIED_BY);
        reportSignatureSection9x4[7][1] = "_____________________";
        reportSignatureSection9x4[7][2] = mCtx.getResources().getString(R.string.DATE_colon);
        reportSignatureSection9x4[7][3] = "_____________________";
        reportSignatureSection9x4[8][0] = mCtx.getResources().getString(R.string.SIGNATURE);
        reportSignatureSection9x4[8][1] = "_____________________";
        reportSignatureSection9x4[8][2] = mCtx.getResources().getString(R.string.DATE_colon);
        reportSignatureSection9x4[8][3] = "_____________________";

        // The flag from printVerticalTemplateFile is not passed on: this method returns true, and
        // a failed print shows up only through the toast or errorMessage set there.
        printVerticalTemplateFile(printType, vehicleInspection);
        return true;
    }

    /**
     * Opens one Bluetooth connection, sizes the label, hands off to the matching formatter and
     * sends the result followed by PRINT. vehicleInspection is read only on the inspection
     * branches, so the report callers pass null. Returns true once the body finished without an
     * exception.
     */
    private boolean printVerticalTemplateFile(PRINT_TYPE printType, VehicleInspection vehicleInspection)
    {
        boolean rtnFlag = false;
        ZebraPrinterConnection myConnection = null;

        try
        {
            myConnection = new BluetoothPrinterConnection(SharedPrefsUtils.PrinterSettings.getPrinterAddress());
            myConnection.open();
            ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL, myConnection);
            int numItems=0;
            String height = "";
            // The label height in dots has to cover everything the formatter places, so it is
            // derived per report type before any text is built.
            switch(printType) {
                case CYL_TRIP:
                    // The cylinder trip report gets a fixed 3000-dot label however many rows it
                    // prints.
                    height = Integer.toString(3000);
                    break;
                case PREINSPECTION:
                case POSTINSPECTION:
                    // numItems is still 0 on this branch. An odd count is rounded up to a whole
                    // row. For example, 11 items gives 12/2 = 6, so 6*50 + 1200 = 1500.
                    height = Integer.toString((numItems + vehicleInspection.getInspectionItemsObj().length() + 1)/2 * 50 + 1200);
                    break;
                case DECLBAL:
                case BULK_TRIP:
                    // Bulk and declining balance heights grow by 100 dots for each delivery and
                    // each tank row, plus each shift loading for declining balance. For 3
                    // deliveries, 2 tanks and 1 loading, a declining balance label is 6 * 100 +
                    // 1700 = 2300 dots; the counts come from the lists loaded when this object was
                    // built.
                    numItems += deliveryTripTickets.size();
                    numItems += tanksInventoryList.size();
                    if(printType==PRINT_TYPE.DECLBAL)
                        numItems += driverShiftLoadings.size();
                    height = Integer.toString((numItems * 100) + 1700);
                default:break;
            }

            // The CPCL header line gives offset 0, 200 by 200 resolution, the computed height and
            // one label; every command after it belongs to that label until PRINT.
            String tmpFileContents = "! 0 200 200 " + height + " 1\r\n";
            tmpFileContents += "JOURNAL\r\n";

            switch (printType){
                case CYL_TRIP:
                    // The cylinder and bulk formatters receive the header and return it with their
                    // lines added, so their result replaces the contents.
                    tmpFileContents = formatCylinderTripReport(tmpFileContents);
                    break;
                case PREINSPECTION:
                case POSTINSPECTION:
                    // The inspection formatter returns only its own lines, so its result is
                    // appended after the header.
                    tmpFileContents += formatInspectionTicket(vehicleInspection, tmpFileContents);
                    break;

                case DECLBAL:
                case BULK_TRIP:
                    tmpFileContents = formatBulkTripDeclBalInfo(tmpFileContents, printType);
                    break;
                default:break;
            }

            // Text and PRINT are written only while the link reports connected; the connection is
            // closed here on success and checked again in finally.
            if (myConnection.isConnected()) {
                myConnection.write((tmpFileContents + "\r\n").getBytes());
                // PRINT ends the label opened by the header line and makes the printer output it.
                myConnection.write("PRINT\n".getBytes());
                Thread.sleep(500);
                myConnection.close();
                // feedPaper opens its own Bluetooth connection, so it runs only after this one has
                // been closed.
                if (SharedPrefsUtils.InvoiceSettings.isFeedPaperBlackMarkChecked())
                    feedPaper();
            }
            // The flag is set even when the link was not connected and nothing was written; only
            // an exception leaves it false.
            rtnFlag = true;
        }
        catch (ZebraPrinterConnectionException e) {
            // Connection failures are shown as a toast posted to the main thread, while other
            // exceptions are logged and set errorMessage.
            Log.e("DDPro", e.getMessage(), e);
            utils.showToastOnMainUIThread(mCtx, mCtx.getResources().getString(R.string.Printer_connection_failed));
        }
        catch (Exception e)
        {
            Log.e("DDPro", e.getMessage(), e);
            errorMessage = "Error! " + e.getMessage();
        }
        finally {
            // The finally block closes the link when an exception left it open, for example when a
            // formatter threw after open succeeded.
            try {
                if (myConnection != null && myConnection.isConnected())
                    myConnection.close();
            } catch (ZebraPrinterConnectionException e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }

        return rtnFlag;
    }

    /**
     * Detects the first print of an invoice that carries a meter stamp and, for that case, shrinks
     * templateSize and moves the layout offset of whichever invoice layout is selected. The
     * changed fields are read later by the format methods and by the image placement in
     * printTemplateFile, and nothing here sets them back.
     */
    private boolean isInvoiceFirstPrintBlastMode(PrintCommonObj printCommonObj) {
        boolean rtnFlag=false;
        // blast mode check: first print of an invoice with a meter stamp shifts the layout offsets
        if (printCommonObj.getIsFirstPrint().equals("1") && printCommonObj.getDocumentTypeId().equals("1") && !printCommonObj.getMeterStamp().isEmpty()) {
            // Portrait moves content up through yOffSet: with -220 the portrait header image,
            // drawn at yOffSet + 265, starts at 45 instead of 265.
            if (SharedPrefsUtils.InvoiceSettings.isSetPortraitInvoiceChecked()) {
                templateSize = 1440;
                yOffSet = -220;
            } else if (SharedPrefsUtils.InvoiceSettings.isSetLandscapeV3InvoiceChecked()) {
                // Landscape V3 moves the along-paper offset from -20 to -235, so the V3 header
                // image placed at xOffSet + 269 starts at 34 instead of 249.
                templateSize = 1400;
                xOffSet = -235;
            } else {
                // The default landscape layout uses -155, moving its first detail frame line from
                // 504 to 369 along the paper (524 + xOffSet).
                templateSize = 1440;
                xOffSet = -155;
            }
            // The return value reports the match, but printTemplateFile calls this only for its
            // effect on the fields.
            rtnFlag = true;
        }
        return rtnFlag;
    }

    /**
     * Builds the ticket text for the selected layout, then for each copy writes the text, draws
     * the optional meter stamp, header, footer and signature images into the same label and sends
     * PRINT. The connection is opened once for all copies and closed after the last one; any step
     * that throws makes the method return false.
     */
    private boolean printTemplateFile(PrintCommonObj printComObj)
    {
        boolean rtnFlag = false;
        String headerImgName, footerImgName;
        boolean isInvoiceLandV3 = false;
        boolean isInvoicePortrait = false;
        ZebraPrinter myLabelPrinter = null;

        try
        {
            ZebraPrinterConnection myConnection = new BluetoothPrinterConnection(SharedPrefsUtils.PrinterSettings.getPrinterAddress());
            myConnection.open();
            // The printer object is kept for its graphics utility, which draws the bitmaps into
            // the label opened by the text.
            myLabelPrinter = ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL, myConnection);
            // Each loop pass resends the full ticket, so the copy count comes straight from the
            // invoice settings.
            int numCopies = SharedPrefsUtils.InvoiceSettings.getNumberOfCopies();
            String tmpFileContents ="";


            // This has to run before any format method, because they read templateSize and the
            // offsets it may change.
            isInvoiceFirstPrintBlastMode(printComObj);
            // Landscape V3 is used when that setting is on and the document type is "1", otherwise
            // portrait when PrintCommonPortraitActivity says so, otherwise the default landscape
            // pair of formatters. Both special layouts cast to PrintInvoiceObj, so they expect an
            // invoice object; any other type throws into the catch below.
            if(SharedPrefsUtils.InvoiceSettings.isSetLandscapeV3InvoiceChecked() && printComObj.getDocumentTypeId().equals("1"))
            {
                // if this is invoice landscape v3, use it instead
                tmpFileContents = formatInvoiceLandV3((PrintInvoiceObj) printComObj);
                // The layout flags chosen here decide image positions and rotations for every copy
                // below.
                isInvoiceLandV3 = true;
            }
            else if(PrintCommonPortraitActivity.isPortraitDocumentType(printComObj))
            {
                // if this is portrait layout, use it instead
                tmpFileContents = formatInvoicePortrait((PrintInvoiceObj)printComObj);
                isInvoicePortrait = true;
            }
            else
            {
                // continue the regular land layout
                tmpFileContents += formatCommonDefaultLandTicket(printComObj);
                // The default layout is built in two parts: the common part opens the label with
                // its CPCL header and draws the frame, customer and detail fields, and the custom
                // part adds the line item, totals and message grids.
                tmpFileContents += formatCustomDefaultLandTicket();
            }

            // Copies are numbered from 1 so the toast can show the copy being printed; with
            // numCopies 0 the loop body never runs and nothing is sent.
            for(int i=1;i<=numCopies;i++) {
                // The text opens the label, and the images that follow are drawn into it before
                // PRINT closes it.
                myConnection.write((tmpFileContents + "\r\n").getBytes());

                // The meter stamp image is added only on reprints of invoices that have a meter
                // stamp; a first print instead gets the shifted layout from
                // isInvoiceFirstPrintBlastMode.
                if (printComObj.getDocumentTypeId().equals("1") && !printComObj.getIsFirstPrint().equals("1") && !printComObj.getMeterStamp().isEmpty()) {
                    // create the meter stamp text bitmap
                    if (PrintCommonActivity.createMeterHeaderImage(printComObj)) {
                        // The stamp is read back from header_stamp.png under the image path once
                        // createMeterHeaderImage reports success; a missing or unreadable file
                        // gives null and the stamp is skipped.
                        Bitmap stampBmp = BitmapFactory.decodeFile(SolvaViaApp.VX_IMG_PATH + "header_stamp.png");
                        // rotate image
                        Matrix matrixHdr = new Matrix();
                        // Portrait images are rotated by 360 degrees, which leaves them as they
                        // are, while landscape images are turned 90 degrees to run the same way as
                        // the rotated T270 text.
                        if(isInvoicePortrait)
                            matrixHdr.postRotate(360);
                        else
                            matrixHdr.postRotate(90);
                        if (stampBmp != null) {
                            // createBitmap with the matrix produces the rotated copy, and its last
                            // argument turns on filtering while resampling.
                            stampBmp = Bitmap.createBitmap(stampBmp, 0, 0, stampBmp.getWidth(), stampBmp.getHeight(), matrixHdr, true);
                            // printImage takes x, y, width and height; the final true draws the
                            // image inside the label already opened by the text, so it prints with
                            // the next PRINT.
                            if(isInvoicePortrait)
                                myLabelPrinter.getGraphicsUtil().printImage(stampBmp, 0, 0, 500, 150, true);
                            else
                                myLabelPrinter.getGraphicsUtil().printImage(stampBmp, 0, 0, 600, 150, true);
                        }
                    }
                }

                // The header name falls back to header_image, is overridden by the object's name,
                // and for portrait is replaced by header_por_image when that file exists; ".png"
                // is added unless already present, so "logo" becomes "logo.png".
                headerImgName = "header_image";
                if(!printComObj.getHeaderImageName().isEmpty())
                    headerImgName = printComObj.getHeaderImageName();
                if(isInvoicePortrait && utils.doesFileExist(SolvaViaApp.VX_IMG_PATH + "header_por_image.png"))
                    headerImgName = "header_por_image";
                if(!headerImgName.contains(".png"))
                    headerImgName += ".png";
                // decodeFile gives null for a missing or undecodable file, and the null check
                // below then skips the header.
                Bitmap headerBmp = BitmapFactory.decodeFile(SolvaViaApp.VX_IMG_PATH + headerImgName);
                // rotate image
                Matrix matrixHdr = new Matrix();
                if(isInvoicePortrait)
                    matrixHdr.postRotate(360);
                else
                    matrixHdr.postRotate(90);
                if (headerBmp != null) {
                    headerBmp = Bitmap.createBitmap(headerBmp, 0, 0, headerBmp.getWidth(), headerBmp.getHeight(), matrixHdr, true);
                    // Header placement differs per layout. In the default landscape layout with
                    // the default offset -20, the image starts 140 dots along the paper and is
                    // scaled to 150 by 350.
                    if (isInvoiceLandV3)
                        myLabelPrinter.getGraphicsUtil().printImage(headerBmp, 695, xOffSet + 269, 125, 350, true);
                    else if(isInvoicePortrait) {
                        // The dedicated portrait header is drawn 300 wide at x 10, ending at x 310
                        // where formatInvoicePortrait prints the branch text when the same file
                        // exists; any other header spans 800 dots.
                        if(headerImgName.contains("header_por"))
                            myLabelPrinter.getGraphicsUtil().printImage(headerBmp, 10, yOffSet + 265, 300, 140, true);
                        else
                            myLabelPrinter.getGraphicsUtil().printImage(headerBmp, 5, yOffSet + 265, 800, 140, true);
                    } else
                        myLabelPrinter.getGraphicsUtil().printImage(headerBmp, 642, xOffSet + 160, 150, 350, true);
                }

                // Footer names follow the header rule without the portrait case: footer_image by
                // default, overridden from the object, with ".png" added when missing.
                footerImgName = "footer_image";
                if(!printComObj.getFooterImageName().isEmpty())
                    footerImgName = printComObj.getFooterImageName();
                if(!footerImgName.contains(".png"))
                    footerImgName += ".png";
                Bitmap footerBmp = BitmapFactory.decodeFile(SolvaViaApp.VX_IMG_PATH + footerImgName);
                // rotate image
                Matrix matrixFtr = new Matrix();
                if(isInvoicePortrait)
                    matrixFtr.postRotate(360);
                else
                    matrixFtr.postRotate(90);
                if (footerBmp != null) {
                    Bitmap printFooter = Bitmap.createBitmap(footerBmp, 0, 0, footerBmp.getWidth(), footerBmp.getHeight(), matrixFtr, true);
                    // For landscape the rotated footer is rescaled to the unrotated height as
                    // width and 1300 dots as height; after the 90-degree turn the width already
                    // equals that height, so only the length along the paper changes.
                    if(!isInvoicePortrait)
                        printFooter = Bitmap.createScaledBitmap(printFooter, footerBmp.getHeight(), 1300, true);
                    // With the default offset the landscape footer starts 150 dots along the paper
                    // and the V3 footer at 249, while the portrait footer sits at yOffSet + 1540.
                    if (isInvoiceLandV3)
                        myLabelPrinter.getGraphicsUtil().printImage(printFooter, 0, xOffSet + 269, 75, 1260, true);
                    else if(isInvoicePortrait)
                        myLabelPrinter.getGraphicsUtil().printImage(printFooter, 0, yOffSet + 1540, 800, 100, true);
                    else
                        myLabelPrinter.getGraphicsUtil().printImage(printFooter, 0, xOffSet + 170, 75, 1300, true);
                }

                // signature image, only when there is no mail-to name
                byte[] signBlob = SolvaViaApp.stateDbConn.getSignatureData(printComObj.getOrderId());
                // The signature blob is looked up by order id, and null or zero-length results are
                // skipped before decoding.
                if (signBlob != null && signBlob.length > 0 && printComObj.getMailToName().isEmpty())
                {
                    BitmapFactory.Options opt1 = new BitmapFactory.Options();
                    Bitmap decodedSign = BitmapFactory.decodeByteArray(signBlob, 0, signBlob.length, opt1);
                    // decodeByteArray gives null for bytes it cannot decode, and that null stops
                    // the signature; a decoded image is copied to a mutable ARGB_8888 bitmap
                    // before rotation.
                    Bitmap signBitMap = decodedSign != null ? decodedSign.copy(Bitmap.Config.ARGB_8888, true) : null;
                    Matrix matrixSign = new Matrix();
                    if(isInvoicePortrait)
                        matrixSign.postRotate(360);
                    else
                        matrixSign.postRotate(90);
                    if (signBitMap != null) {
                        signBitMap = Bitmap.createBitmap(signBitMap, 0, 0, signBitMap.getWidth(), signBitMap.getHeight(), matrixSign, true);
                        // Signature positions follow the layout: with the default offset, 150
                        // along the paper in default landscape, 249 in V3, and x 20 at yOffSet +
                        // 1443 in portrait, below the Signature: label printed at yOffSet + 1412.
                        if (isInvoiceLandV3)
                            myLabelPrinter.getGraphicsUtil().printImage(signBitMap, 132, xOffSet + 269, 100, 350, true);
                        else if(isInvoicePortrait)
                            myLabelPrinter.getGraphicsUtil().printImage(signBitMap, 20, yOffSet + 1443, 300, 100, true);
                        else
                            myLabelPrinter.getGraphicsUtil().printImage(signBitMap, 130, xOffSet + 170, 150, 350, true);
                    }
                }

                // When black-mark paper is set, SETFF is sent inside each copy's label before
                // PRINT, so every copy ends with its own feed.
                if (SharedPrefsUtils.InvoiceSettings.isFeedPaperBlackMarkChecked())
                    myConnection.write("SETFF 500 0\r\n".getBytes()); // form feed for black mark paper
                myConnection.write("PRINT\n".getBytes());

                // The copy number in the toast is the loop index, starting at 1.
                utils.showToastOnMainUIThread(mCtx, String.format(mCtx.getResources().getString(R.string.Printing_copy_colon_val), String.valueOf(i)));
                // A single copy waits half a second after PRINT; with several copies each one, the
                // last included, waits 2.5 seconds before the loop continues or the link closes.
                if (numCopies==1)
                    Thread.sleep(500);
                else
                    Thread.sleep(2500);
            }
            myConnection.close();
            rtnFlag = true;
        }
        catch (ZebraPrinterConnectionException e) {
            // Connection errors show the toast, while all other failures set errorMessage; both
            // return false.
            Log.e("DDPro", e.getMessage(), e);
            utils.showToastOnMainUIThread(mCtx, mCtx.getResources().getString(R.string.Printer_connection_failed));
        }
        catch (Exception e)
        {
            Log.e("DDPro", e.getMessage(), e);
            errorMessage = "Error! " + e.getMessage();
        }

        return rtnFlag;
    }

    /**
     * Maps the invoice onto the ticket grids: row 0 holds the column headings, rows 1 and 2 the
     * contract and regular product lines, and rows 3 to 6 two delivery fees and two additional
     * fees. Fee rows leave the price column empty and put the fee price in the amount column, so
     * each prints as a single amount.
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

            // All eight detail messages are assigned; the default and V3 landscape layouts print
            // the non-empty ones from this grid, while the portrait layout reads its messages
            // straight from the invoice object.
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
                // Row 1 is written only when the aux tax total parses above zero; otherwise it
                // keeps whatever the instance already held, empty strings on a new instance. A
                // blank description falls back to the Aux Tax resource label.
                String auxTaxLabel = invoiceObj.getAuxTax1Desc();
                if(utils.isStringEmpty(invoiceObj.getAuxTax1Desc())) {
                    auxTaxLabel = mCtx.getResources().getString(R.string.Aux_Tax_colon);
                }
                ticketTotalsRightGrid9x2[1][0] = auxTaxLabel;
                ticketTotalsRightGrid9x2[1][1] = invoiceObj.getAuxTax1Total();
            }
            // Rows 2 and 3 are the tax and the invoice total, and an empty invoice total label
            // falls back to the Total resource.
            ticketTotalsRightGrid9x2[2][0] = mCtx.getResources().getString(R.string.Tax_colon);
            ticketTotalsRightGrid9x2[2][1] = invoiceObj.getTaxTotal();
            //invoice label and amount
            if (utils.isStringEmpty(invoiceObj.getInvoiceTotalLabel())) {
                ticketTotalsRightGrid9x2[3][0] = mCtx.getResources().getString(R.string.Total_colon);
            } else {
                ticketTotalsRightGrid9x2[3][0] = invoiceObj.getInvoiceTotalLabel();
            }
            ticketTotalsRightGrid9x2[3][1] = invoiceObj.getInvoiceTotal();
            // Rows 4 to 7 carry the balances and discounts that all three layouts print when both
            // label and value are non-empty; in the landscape layouts rows 6 and 7 print bold.
            ticketTotalsRightGrid9x2[4][0] = invoiceObj.getPreviousBalLabel();
            ticketTotalsRightGrid9x2[4][1] = invoiceObj.getPreviousBalTotal();
            ticketTotalsRightGrid9x2[5][0] = invoiceObj.getCurrentBalLabel();
            ticketTotalsRightGrid9x2[5][1] = invoiceObj.getCurrentBalTotal();
            ticketTotalsRightGrid9x2[6][0] = invoiceObj.getDiscount1Descript();
            ticketTotalsRightGrid9x2[6][1] = invoiceObj.getDiscount1Total();
            ticketTotalsRightGrid9x2[7][0] = invoiceObj.getDiscount2Descript();
            ticketTotalsRightGrid9x2[7][1] = invoiceObj.getDiscount2Total();

            // The print result becomes this method's result; an exception while filling the grids
            // sets errorMessage and returns false without printing.
            rtnFlag = printTemplateFile(invoiceObj);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
            errorMessage = "Error assigning invoice template values!" + e.getMessage();
        }

        return rtnFlag;
    }

    /**
     * Fills the grids for a consolidated invoice: rows 1 and 2 are contract and regular lines,
     * rows 3 to 6 the multi-product lines and rows 7 to 10 the four fees with empty quantity and
     * price. The default and V3 landscape layouts read line items only up to row 6, so the fee
     * rows reach paper only in the portrait layout, which reads rows 1 to 10.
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

            // Fee rows keep their quantity and price columns empty, like the fee rows of a single
            // invoice.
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

            // Only rows 4 to 7 of the totals grid are set here; rows 0 to 3 and the detail
            // messages keep whatever an earlier call or the initial empty strings left in them.
            ticketTotalsRightGrid9x2[4][0] = consolInvoiceObj.getPreviousBalLabel();
            ticketTotalsRightGrid9x2[4][1] = consolInvoiceObj.getPreviousBalTotal();
            ticketTotalsRightGrid9x2[5][0] = consolInvoiceObj.getCurrentBalLabel();
            ticketTotalsRightGrid9x2[5][1] = consolInvoiceObj.getCurrentBalTotal();
            ticketTotalsRightGrid9x2[6][0] = consolInvoiceObj.getDiscount1Descript();
            ticketTotalsRightGrid9x2[6][1] = consolInvoiceObj.getDiscount1Total();
            ticketTotalsRightGrid9x2[7][0] = consolInvoiceObj.getDiscount2Descript();
            ticketTotalsRightGrid9x2[7][1] = consolInvoiceObj.getDiscount2Total();

            // The return value comes straight from the template print, so a failed print reports
            // false.
            rtnFlag = printTemplateFile(consolInvoiceObj);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        return rtnFlag;
    }

    /**
     * Lists each payment on its own line item row below the headings; the grid has 11 rows, so
     * more than ten payments index past its end and the exception makes the method return false.
     */
    @Override
    public boolean printPaymentReceipt(PrintPaymentObj paymentObj) {
        boolean rtnFlag = false;
        try {
            ticketLineItemsGrid11x4[0][0] = mCtx.getResources().getString(R.string.Payment_num);
            ticketLineItemsGrid11x4[0][1] = mCtx.getResources().getString(R.string.Payment_Type);
            ticketLineItemsGrid11x4[0][2] = mCtx.getResources().getString(R.string.Check_Number);
            ticketLineItemsGrid11x4[0][3] = mCtx.getResources().getString(R.string.Amount);

            for (int i = 0; i < paymentObj.getPayments().size(); i++) {
                // Each cell value already ends with a line break before the layout adds its own.
                ticketLineItemsGrid11x4[i + 1][0] = paymentObj.getPayments().get(i).getNumber() + "\r\n";
                ticketLineItemsGrid11x4[i + 1][1] = paymentObj.getPayments().get(i).getPaymentMethod() + "\r\n";
                ticketLineItemsGrid11x4[i + 1][2] = paymentObj.getPayments().get(i).getCheckNumber() + "\r\n";
                ticketLineItemsGrid11x4[i + 1][3] = paymentObj.getPayments().get(i).getPaymentAmount() + "\r\n";
            }

            // The receipt total uses totals row 0; the other totals rows are not cleared here.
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
     * Fills one line item row per cylinder exchange with description, drop-off, pick-up and price
     * per unit, under the same ten-row limit as payments. The price column always gets values, but
     * its heading and the subtotal, tax and total rows are set only when cylinder exchange pricing
     * is enabled.
     */
    @Override
    public boolean printCylinderTicket(PrintCylinderExObj printCylinderExObj) {
        boolean rtnFlag = false;
        try {
            ticketLineItemsGrid11x4[0][0] = mCtx.getResources().getString(R.string.Description);
            ticketLineItemsGrid11x4[0][1] = mCtx.getResources().getString(R.string.Drop_Off_Qty);
            ticketLineItemsGrid11x4[0][2] = mCtx.getResources().getString(R.string.Picked_Up_Qty);

            for (int i = 0; i < printCylinderExObj.getCylinderExchangeList().size(); i++){
                ticketLineItemsGrid11x4[i + 1][0] = printCylinderExObj.getCylinderExchangeList().get(i).getProductDesc() + "\r\n";
                ticketLineItemsGrid11x4[i + 1][1] = printCylinderExObj.getCylinderExchangeList().get(i).getDropOffQty() + "\r\n";
                ticketLineItemsGrid11x4[i + 1][2] = printCylinderExObj.getCylinderExchangeList().get(i).getPickUpQty() + "\r\n";
                ticketLineItemsGrid11x4[i + 1][3] = printCylinderExObj.getCylinderExchangeList().get(i).getPricePerUnit() + "\r\n";
            }

            // With pricing off, heading cell [0][3] and totals rows 0 to 2 keep their earlier
            // contents, empty on a new instance.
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
     * Fills the report grids for either the declining balance or the bulk trip report, then
     * prints. Declining balance uses its own header and footer grids, while the bulk trip report
     * fills the header, status and transaction grids; product inventory, delivery detail headings
     * and signature lines are shared. The method returns true whatever the print outcome.
     */
    @Override
    public boolean printBulkTripDeclBalReport(PrinterTemplateUtil.PRINT_TYPE printType) {
        StateDB stateDbConn = SolvaViaApp.stateDbConn;
        // The shift feeds the status and transaction sections; setupBulkStatus copies its values
        // before setupBulkTransactions may replace an empty totalizer total on it with "0".
        final Shift shift = StateDB.shiftDAO.getShiftDetails();

        if(printType == PRINT_TYPE.DECLBAL) {
            setupDecliningBalance();
        } else {
            setupBulkHeader();
            setupBulkStatus(shift);
            setupBulkTransactions(shift);
        }
        // These three setups run for both report types; the delivery headings set here are the
        // bulk ones, which only printCylinderTripReport swaps for cylinder headings.
        setupBulkProdInventory(shift);
        setupDeliveryDetails();
        setupSignature();

        //send each sectionRow to the printer
        printVerticalTemplateFile(printType, null);

        return true;
    }

    /**
     * Fills the same header, status and signature grids as the bulk report, with cylinder
     * inventory and cylinder exchange headings, and returns the print result. The formatter's
     * positions start from the current x and y fields, which are 0 on a new instance.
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
        rtnFlag = printVerticalTemplateFile(printType, null);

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


  /**
   * Builds the first half of the default landscape ticket: the CPCL header and form settings, the
   * frame lines, the customer and mailing block and the details block. Text uses T270, so the
   * first number is the position across the 812-dot page width and the second the position along
   * the paper, and xOffSet is added to that second number. An exception returns the text built so
   * far.
   */
  private String formatCommonDefaultLandTicket(PrintCommonObj printCommonObj) {
    String tmpFileContents = "";

    try {

      // templateSize becomes the label height in the header line, so the first-print change in
      // isInvoiceFirstPrintBlastMode shortens this label from 1660 to 1440 dots.
      tmpFileContents = "! 0 200 200 " + templateSize + " 1\r\n" +
          "PW 812\r\n" +
          "TONE 0\r\n" +
          "SPEED 5\r\n" +
          "SETFF 0 5\r\n" +
          "ON-FEED FEED\r\n" +
          "NO-PACE\r\n" +
          "POSTFEED 0\r\n" +
          "BAR-SENSE\r\n" +
          "FORM\r\n";
      //Details
      tmpFileContents += "L 755 " + (524 + xOffSet) + " 755 " + (1070 + xOffSet) + " 3\r";  //upper horiz line above Details
      // Each L command takes a start point, an end point and a width; every along-paper coordinate
      // includes xOffSet, so the whole frame moves with it.
      tmpFileContents += "L 756 " + (1087 + xOffSet) + " 756 " + (1550 + xOffSet) + " 3\r";  //upper horiz line above Details
      tmpFileContents += "L 592 " + (517 + xOffSet) + " 592 " + (1550 + xOffSet) + " 3\r";  //upper horiz line above Details headers
      tmpFileContents += "L 631 " + (517 + xOffSet) + " 631 " + (1550 + xOffSet) + " 3\r";  //upper horiz line below Details headers
      tmpFileContents += "L 592 " + (160 + xOffSet) + " 592 " + (500 + xOffSet) + " 3\r";  //upper horiz line above Customer info
      tmpFileContents += "L 631 " + (160 + xOffSet) + " 631 " + (500 + xOffSet) + " 4\r";  //upper horiz line below Customer info
      tmpFileContents += "L 788 " + (524 + xOffSet) + " 788 " + (1070 + xOffSet) + " 3\r";  //upper horiz line below totalizer
      tmpFileContents += "L 788 " + (1087 + xOffSet) + " 788 " + (1550 + xOffSet) + " 3\r";  //lower horiz line below totalizer

      // yAcctInfoOffSet is the across-paper position of the customer block; it starts at 625 and
      // drops 45 after the heading and 30 for each further line, so optional lines take a slot
      // only when they print.
      int yAcctInfoOffSet = 625;
      tmpFileContents += "T270 7 0 " + yAcctInfoOffSet + " " + (250 + xOffSet) + " " + mCtx.getResources().getString(R.string.Customer) + "\r\n";
      yAcctInfoOffSet -= 45;
      tmpFileContents += "T270 7 0 " + yAcctInfoOffSet + " " + (160 + xOffSet) + " " + mCtx.getResources().getString(R.string.Account_num_colon) + "\r\n";
      tmpFileContents += "T270 7 0 " + yAcctInfoOffSet + " " + (290 + xOffSet) + " " + printCommonObj.getAccountId() + "\r\n";
      // Misc info, when present, sits between the account number and the customer name and pushes
      // everything below it down by 30.
      if (!printCommonObj.getAccountMiscInfo1().isEmpty()) {
        yAcctInfoOffSet -= 30;
        tmpFileContents += "T270 7 0 " + yAcctInfoOffSet + " " + (160 + xOffSet) + " " + utils.safeSubString(printCommonObj.getAccountMiscInfo1(), 0, 29) + "\r\n";
      }
      yAcctInfoOffSet -= 30;
      // The name goes through safeSubString with 0 and 29, the same 29-character width used to
      // split addresses below.
      tmpFileContents += "T270 7 0 " + yAcctInfoOffSet + " " + (160 + xOffSet) + " " + utils.safeSubString(printCommonObj.getCustFullName(), 0, 29) + "\r\n";

      // A street address over 29 characters prints on two lines: the first 29 characters, then "-"
      // and up to 29 more. A 40-character address gives 29 characters and then "-" plus the
      // remaining 11.
      if (printCommonObj.getCustStreetAddress().length() > 29) {
        String addr1 = printCommonObj.getCustStreetAddress().substring(0, 29);
        String addr2 = printCommonObj.getCustStreetAddress().substring(29, printCommonObj.getCustStreetAddress().length());
        yAcctInfoOffSet -= 30;
        tmpFileContents += "T270 7 0 " + yAcctInfoOffSet + " " + (160 + xOffSet) + " " + addr1 + "\r\n";
        yAcctInfoOffSet -= 30;
        tmpFileContents += "T270 7 0 " + yAcctInfoOffSet + " " + (160 + xOffSet) + " -" + utils.safeSubString(addr2, 0, 29) + "\r\n";
        // The second street line and the city line follow either branch, each taking its own
        // 30-dot slot.
        if (!printCommonObj.getCustStreetAddress2().isEmpty()) {
          yAcctInfoOffSet -= 30;
          tmpFileContents += "T270 7 0 " + yAcctInfoOffSet + " " + (160 + xOffSet) + " " + utils.safeSubString(printCommonObj.getCustStreetAddress2(), 0, 29) + "\r\n";
        }
        yAcctInfoOffSet -= 30;
        tmpFileContents += "T270 7 0 " + yAcctInfoOffSet + " " + (160 + xOffSet) + " " + printCommonObj.getCustStateCityZip() + "\r\n";
      } else {
        yAcctInfoOffSet -= 30;
        tmpFileContents += "T270 7 0 " + yAcctInfoOffSet + " " + (160 + xOffSet) + " " + printCommonObj.getCustStreetAddress() + "\r\n";
        if (!printCommonObj.getCustStreetAddress2().isEmpty()) {
          yAcctInfoOffSet -= 30;
          tmpFileContents += "T270 7 0 " + yAcctInfoOffSet + " " + (160 + xOffSet) + " " + utils.safeSubString(printCommonObj.getCustStreetAddress2(), 0, 29) + "\r\n";
        }
        yAcctInfoOffSet -= 30;
        tmpFileContents += "T270 7 0 " + yAcctInfoOffSet + " " + (160 + xOffSet) + " " + printCommonObj.getCustStateCityZip() + "\r\n";
      }

      // Tank serial and phone are optional lines, each bounded to 15 characters after its label.
      if (!printCommonObj.getTankSerialNumber().isEmpty()) {
        yAcctInfoOffSet -= 30;
        tmpFileContents += "T270 7 0 " + yAcctInfoOffSet + " " + (160 + xOffSet) + "  " + mCtx.getResources().getString(R.string.Tank_Serial_colon) + " " + utils.safeSubString(printCommonObj.getTankSerialNumber(), 0, 15) + "\r\n";
      }
      if (!printCommonObj.getCustPhoneNum().isEmpty()) {
        yAcctInfoOffSet -= 30;
        tmpFileContents += "T270 7 0 " + yAcctInfoOffSet + " " + (160 + xOffSet) + "  " + mCtx.getResources().getString(R.string.Phone_colon) + " " + utils.safeSubString(printCommonObj.getCustPhoneNum(), 0, 15) + "\r\n";
      }
      // setSignatureOrMailToLabel changes the object itself, so a non-empty mail-to name also
      // changes the label that getSignatureOrMailToDetails reads later.
      if (!printCommonObj.getMailToName().isEmpty()) {
        printCommonObj.setSignatureOrMailToLabel(mCtx.getResources().getString(R.string.Mail_To_colon));
      }
      yAcctInfoOffSet -= 30;
      // The label and the mail-to name print even when empty, so they always take two slots.
      tmpFileContents += "T270 7 0 " + yAcctInfoOffSet + " " + (160 + xOffSet) + " " + utils.safeSubString(printCommonObj.getSignatureOrMailToLabel(), 0, 29) + "\r\n";
      yAcctInfoOffSet -= 30;
      tmpFileContents += "T270 7 0 " + yAcctInfoOffSet + " " + (160 + xOffSet) + " " + utils.safeSubString(printCommonObj.getMailToName(), 0, 29) + "\r\n";

      // The mail-to address follows the same 29-character split; its city line is placed 30 below
      // the last line without moving the counter, since nothing else in this block follows it.
      if (printCommonObj.getMailToAddress().length() > 29) {
        String addr1 = printCommonObj.getMailToAddress().substring(0, 29);
        String addr2 = printCommonObj.getMailToAddress().substring(29, printCommonObj.getMailToAddress().length());
        yAcctInfoOffSet -= 30;
        tmpFileContents += "T270 7 0 " + yAcctInfoOffSet + " " + (160 + xOffSet) + " " + addr1 + "\r\n";
        yAcctInfoOffSet -= 30;
        tmpFileContents += "T270 7 0 " + yAcctInfoOffSet + " " + (160 + xOffSet) + " -" + utils.safeSubString(addr2, 0, 29) + "\r\n";
        tmpFileContents += "T270 7 0 " + (yAcctInfoOffSet - 30) + " " + (160 + xOffSet) + " " + printCommonObj.getMailToCityStateZip() + "\r\n";
      } else {
        yAcctInfoOffSet -= 30;
        tmpFileContents += "T270 7 0 " + yAcctInfoOffSet + " " + (160 + xOffSet) + " " + printCommonObj.getMailToAddress() + "\r\n";
        tmpFileContents += "T270 7 0 " + (yAcctInfoOffSet - 30) + " " + (160 + xOffSet) + " " + printCommonObj.getMailToCityStateZip() + "\r\n";
      }
      // The common message has a fixed across-paper position of 100 however far the customer block
      // reached, and goes through safeSubString with 0 and 127.
      tmpFileContents += "T270 7 0 100 " + (160 + xOffSet) + " " + utils.safeSubString(printCommonObj.getCommonTxtMessage(), 0, 127) + "\r\n";

      //Details
      tmpFileContents += "T270 7 0 785 " + (757 + xOffSet) + " " + mCtx.getResources().getString(R.string.Details) + "\r\n";
      // The details block uses three fixed rows at 746, 707 and 668, 39 dots apart, with labels at
      // 525 and values at 620 along the paper before the offset.
      tmpFileContents += "T270 7 0 746 " + (525 + xOffSet) + " " + mCtx.getResources().getString(R.string.Date_colon) + "\r\n";
      tmpFileContents += "T270 7 0 746 " + (620 + xOffSet) + " " + printCommonObj.getActionDate() + "\r\n";
      tmpFileContents += "T270 7 0 707 " + (525 + xOffSet) + " " + mCtx.getResources().getString(R.string.Driver_colon) + "\r\n";
      tmpFileContents += "T270 7 0 707 " + (620 + xOffSet) + " " + printCommonObj.getDriverName() + "\r\n";
      tmpFileContents += "T270 7 0 668 " + (525 + xOffSet) + " " + printCommonObj.getMeterSaleNumLabel() + "\r\n";
      tmpFileContents += "T270 7 0 668 " + (620 + xOffSet) + " " + printCommonObj.getMeterSaleNum() + "\r\n";
      // Invoice number and truck share the detail rows in a second column, labels at 785 and
      // values at 910.
      tmpFileContents += "T270 7 0 746 " + (785 + xOffSet) + " " + mCtx.getResources().getString(R.string.Invoice_num_colon) + "\r\n";
      tmpFileContents += "T270 7 0 746 " + (910 + xOffSet) + " " + printCommonObj.getInvoiceNumber() + "\r\n";
      String truckNameLabel = mCtx.getResources().getString(R.string.Truck_colon);
      // A truck label supplied by the object replaces the resource label when it is not empty.
      if (!printCommonObj.getTruckNameLabel().isEmpty()) {
        truckNameLabel = printCommonObj.getTruckNameLabel();
      }
      tmpFileContents += "T270 7 0 707 " + (785 + xOffSet) + " " + truckNameLabel + "\r\n";
      tmpFileContents += "T270 7 0 707 " + (910 + xOffSet) + " " + printCommonObj.getTruckName() + "\r\n";
      // Start and end headings sit on the 785 row above the time, tank and totalizer rows, at 1235
      // and 1436.
      tmpFileContents += "T270 7 0 785 " + (1235 + xOffSet) + " " + mCtx.getResources().getString(R.string.Start) + "\r\n";
      tmpFileContents += "T270 7 0 785 " + (1436 + xOffSet) + " " + mCtx.getResources().getString(R.string.End) + "\r\n";
      tmpFileContents += "T270 7 0 746 " + (1100 + xOffSet) + " " + mCtx.getResources().getString(R.string.Time_colon) + "\r\n";
      tmpFileContents += "T270 7 0 746 " + (1240 + xOffSet) + " " + printCommonObj.getStartActionTime() + "\r\n";
      tmpFileContents += "T270 7 0 746 " + (1410 + xOffSet) + " " + printCommonObj.getEndActionTime() + "\r\n";
      // The tank percent row appears only for propane deliveries, so the 707 row of that column is
      // otherwise empty.
      if (SharedPrefsUtils.DeliverySettings.isProductTypePropane()) {
        tmpFileContents += "T270 7 0 707 " + (1100 + xOffSet) + " " + mCtx.getResources().getString(R.string.Tank_per_colon) + "\r\n";
        tmpFileContents += "T270 7 0 707 " + (1240 + xOffSet) + " " + printCommonObj.getStartTankPerc() + "\r\n";
        tmpFileContents += "T270 7 0 707 " + (1410 + xOffSet) + " " + printCommonObj.getEndTankPerc() + "\r\n";
      }
      // The totalizer row needs both readings to parse as non-zero; one zero reading hides both.
      if ((utils.parseDouble(printCommonObj.getStartTotalizer()) != 0) && (utils.parseDouble(printCommonObj.getEndTotalizer()) != 0)) {
        tmpFileContents += "T270 7 0 668 " + (1100 + xOffSet) + " " + mCtx.getResources().getString(R.string.Totalizer_colon) + "\r\n";
        tmpFileContents += "T270 7 0 668 " + (1240 + xOffSet) + " " + printCommonObj.getStartTotalizer() + "\r\n";
        tmpFileContents += "T270 7 0 668 " + (1410 + xOffSet) + " " + printCommonObj.getEndTotalizer() + "\r\n";
      }
    } catch (Exception e) {
      // Errors are logged and the partial text is returned, so the ticket can still print without
      // the fields after the failure.
      Log.e("DDPro", e.getMessage());
    }
    return tmpFileContents;
  }

  /**
   * Builds the second half of the default landscape ticket from the grids: line items, the totals
   * column and the messages column. Each section keeps its own across-paper counter, and each
   * right-aligned field is followed by LEFT so justification returns to normal.
   */
  private String formatCustomDefaultLandTicket() {
    String tmpFileContents = "";
    int yLineItemTotalsOffSet = 625;
    int i = 0;
    try {
      // The loop starts at row 0, so the column headings print as the first line item row, and
      // rows 7 to 10 are never read here. A row prints only when its description cell is
      // non-empty, and each printed row moves 35 dots, landing at 625, 590, 555 and so on.
      for (i = 0; i < 7; i++) {
        if (!utils.isStringEmpty(ticketLineItemsGrid11x4[i][1])) {

          tmpFileContents += "T270 7 0 " + yLineItemTotalsOffSet + " " + (580 + xOffSet) + " " + ticketLineItemsGrid11x4[i][0] + "\r\n";
          // The description goes through safeSubString with 0 and 30, while quantity and price
          // print as stored.
          tmpFileContents += "T270 7 0 " + yLineItemTotalsOffSet + " " + (780 + xOffSet) + " " + utils.safeSubString(ticketLineItemsGrid11x4[i][1], 0, 30) + "\r\n";

          tmpFileContents += "T270 7 0 " + yLineItemTotalsOffSet + " " + (1200 + xOffSet) + " " + ticketLineItemsGrid11x4[i][2] + "\r\n";

          // Handle right aligned fields
          tmpFileContents += "RIGHT " + (1545 + xOffSet) + "\r\n";
          // RIGHT sets the along-paper limit at 1545 + xOffSet, so amounts of different lengths
          // end on the same position.
          tmpFileContents += "T270 7 0 " + yLineItemTotalsOffSet + " " + (1435 + xOffSet) + " " + ticketLineItemsGrid11x4[i][3] + "\r\n";
          tmpFileContents += "LEFT\r\n";

          yLineItemTotalsOffSet -= 35;
        }
      }
      //re-set back to left align in case printing right align labels

      tmpFileContents += "LEFT\r\n";


      // The rule above the totals is drawn at across position 385, 5 dots beyond the 380 start of
      // the totals and message columns.
      tmpFileContents += "L 385 " + (524 + xOffSet) + " 385 " + (1550 + xOffSet) + " 2\r";  //horiz line above totals


      // Totals rows print only when both label and amount are non-empty, stepping 31 dots from
      // 380. SETBOLD 2 is sent for rows 6 to 8 and stays on until the SETBOLD 0 after the loop.
      int yTotalsOffSet = 380;
      for (i = 0; i < 9; i++) {
        if (!utils.isStringEmpty(ticketTotalsRightGrid9x2[i][0]) && !utils.isStringEmpty(ticketTotalsRightGrid9x2[i][1])) {
          if (i > 5) {
            tmpFileContents += "SETBOLD 2\r\n";
          }

          // The label is right-aligned against 1430 + xOffSet and the amount against 1545 +
          // xOffSet, so labels end just before the amount column starts at 1435.
          tmpFileContents += "RIGHT " + (1430 + xOffSet) + "\r\n";
          tmpFileContents += "T270 7 0 " + yTotalsOffSet + " " + (1060 + xOffSet) + " " + utils.safeSubString(ticketTotalsRightGrid9x2[i][0], 0, 31) + "\r\n"; //total label
          tmpFileContents += "RIGHT " + (1545 + xOffSet) + "\r\n";
          tmpFileContents += "T270 7 0 " + yTotalsOffSet + " " + (1435 + xOffSet) + " " + ticketTotalsRightGrid9x2[i][1] + "\r\n"; //total amount
          yTotalsOffSet -= 31;
        }
      }
      tmpFileContents += "SETBOLD 0\r\n";


      //re-set back to left align in case printing right align labels
      tmpFileContents += "LEFT\r\n";

      // The messages column starts at the same across position as the totals but at 525 along the
      // paper, stepping 30 per non-empty message.
      int yMiscMsgsOffSet = 380;
      for (i = 0; i < 8; i++) {
        if (!utils.isStringEmpty(ticketDetailsLeftGrid8x1[i])) {
          String miscLabelVal = ticketDetailsLeftGrid8x1[i];
          // The first message prints in full, while the others go through safeSubString with 0 and
          // 41.
          if (i > 0) {
            miscLabelVal = utils.safeSubString(miscLabelVal, 0, 41);
          }
          tmpFileContents += "T270 7 0 " + yMiscMsgsOffSet + " " + (525 + xOffSet) + " " + miscLabelVal + "\r\n";
          yMiscMsgsOffSet -= 30;
        }
      }
      tmpFileContents += "LEFT\r\n";

    } catch (Exception e) {
      // LEFT is still appended on error, so the returned text ends with left justification.
      Log.e("DDPro", e.getMessage(), e);
      //re-set back to left align in case printing right align labels
      tmpFileContents += "LEFT\r\n";
    }
    return tmpFileContents;
  }

    /*
     * Builds the Zebra label command text for an invoice: header, customer,
     * line items, totals and messages.
     */
    private String formatInvoiceLandV3(PrintInvoiceObj printInvoiceObj){
        // The V3 header leaves out the SETFF and POSTFEED lines of the default layout and uses
        // ON-FEED IGNORE; the rest of the method appends text at fixed positions with xOffSet
        // added to each along-paper coordinate.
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
                // Tank percentages are added for propane only; otherwise the 778 row of this
                // column stays empty.
                tmp += "" +
                        "T270 " + 7 + " " + 0 + " 778 " + (718 + xOffSet) + " TANK %:\r\n" +
                        "T270 " + 7 + " " + 0 + " 778 " + (885 + xOffSet) + " " + printInvoiceObj.getStartTankPerc() + "\r\n" +
                        "T270 " + 7 + " " + 0 + " 778 " + (1075 + xOffSet) + " " + printInvoiceObj.getEndTankPerc() + "\r\n";
            }

            //Totalizer details
            if (utils.parseDouble(printInvoiceObj.getStartTotalizer()) != 0.0d && utils.parseDouble(printInvoiceObj.getEndTotalizer()) != 0.0d) {
                // Both totalizer readings must parse as non-zero for the row to print.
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
                // Addresses over 31 characters take two lines. A newline in the address splits it
                // there and each part is bounded to 31; otherwise the text is cut at 31, the rest
                // gets a "-" prefix, and that second line, dash included, is bounded to 31. A
                // 45-character address prints 31 characters, then "-" plus the remaining 14.
                String addrStr1 = "";
                String addrStr2 = "";
                if (printInvoiceObj.getCustStreetAddress().contains("\n")) {
                    String[] addrAry = printInvoiceObj.getCustStreetAddress().split("\\n");
                    addrStr1 = utils.safeSubString(addrAry[0], 0, 31);
                    addrStr2 = utils.safeSubString(addrAry[1], 0, 31);
                }
                else {
                    addrStr1 = printInvoiceObj.getCustStreetAddress().substring(0, 31);
                    addrStr2 = printInvoiceObj.getCustStreetAddress().substring(31, printInvoiceObj.getCustStreetAddress().length());
                    addrStr2 = "-" + addrStr2;
                }
                tmp += "" +
                        "T270 " + 7 + " " + 0 + " 547 " + (253 + xOffSet) + " " + addrStr1 + "\r\n" +
                        "T270 " + 7 + " " + 0 + " 517 " + (253 + xOffSet) + " " + utils.safeSubString(addrStr2, 0, 31) + "\r\n" +
                        "T270 " + 7 + " " + 0 + " 487 " + (253 + xOffSet) + " " + printInvoiceObj.getCustStateCityZip() + "\r\n";
                // The tank line follows the city line, so it moves to 457 after a two-line address
                // and to 487 after a one-line address.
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
            // Headings sit at 670 across, and the line item rows below them start at 615 and step
            // 30.
            tmp += "T270 " + 7 + " " + 0 + " 670 " + (961 + xOffSet) + " DESCRIPTION\r\n";
            tmp += "T270 " + 7 + " " + 0 + " 670 " + (1342 + xOffSet) + " PRICE\r\n";
            tmp += "T270 " + 7 + " " + 0 + " 670 " + (1493 + xOffSet) + " AMOUNT\r\n";
            int yLineItemTotalsOffSet = 615;
            // Only rows 1 to 6 are read, skipping the heading row; a row prints when its
            // description is non-empty, with the description bounded to 35 characters and the
            // amount right-aligned at 1600 + xOffSet.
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

            // Rows 4 to 7 print below the boxed totals from 247, 30 apart, only when both label
            // and value are present; rows 6 and 7 turn bold and SETBOLD 0 follows the loop.
            int yTotalsOffSet = 247;
            for (int i = 4; i <= 7; i++){
                if (!(utils.isStringEmpty(ticketTotalsRightGrid9x2[i][0]) || utils.isStringEmpty(ticketTotalsRightGrid9x2[i][1]))) {
                    if (i > 5) { tmp += "SETBOLD 2\r\n"; }
                    tmp += "RIGHT " + (1480 + xOffSet) + "\r\n" +
                            "T270 " + 7 + " " + 0 + " " + yTotalsOffSet + " " + (1060 + xOffSet) + " " + utils.safeSubString(ticketTotalsRightGrid9x2[i][0], 0, 31) + "\r\n" +
                            "RIGHT " + (1600 + xOffSet) + "\r\n" +
                            "T270 " + 7 + " " + 0 + " " + yTotalsOffSet + " " + (1474 + xOffSet) + " " + ticketTotalsRightGrid9x2[i][1] + "\r\n";
                    yTotalsOffSet -= 30;
                }
            }
            tmp += "SETBOLD 0\r\n";

            //Miscellaneous message section, second column starts at the fifth entry
            tmp += "LEFT\r\n";
            // Messages fill a left column at 236 with up to 46 characters and, from entry 4, a
            // second column at 803 with up to 40, restarting at 405. The switch happens only if
            // entry 4 itself is non-empty; otherwise later messages continue in the left column.
            int yMiscMsgsOffSet = 405;
            int xMiscMsgsOffSet = 236;
            int maxLength = 46;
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

            // A common message over 110 characters is split at 109: the first 109 characters, then
            // "-" and the rest on the next line, 25 dots lower. A 150-character message prints 109
            // characters and then "-" plus 41.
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
            // On failure LEFT is appended and the header plus whatever text was built is still
            // returned for printing.
            Log.e("DDPro", e.getMessage(), e);
            tmp += "LEFT \r\n";
        }

        return tmp;
    }

    /**
     * Builds the portrait invoice with unrotated T commands, where the first number runs across
     * the 812-dot width and the second down the label, and yOffSet is added to the second.
     * Messages and detail values come from the invoice object, while line items and totals rows 4
     * to 7 come from the grids.
     */
    private String formatInvoicePortrait(PrintInvoiceObj printInvoiceObject) {
        int yTotalsGridOffSet;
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
                // Branch address, phones and web site print only when the portrait header image
                // exists, at x 310, where that image's 300-dot width drawn from x 10 ends.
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
                // Unlike the landscape layouts, which test for non-zero, this layout needs both
                // totalizer readings to parse above zero.
                templateString +=
                        "T 7 0 324 "+(yOffSet+460)+" " + "TOT.:" + "\r\n"
                                + "T 7 0 "+(426)+" "+(yOffSet+460)+" " + printInvoiceObject.getStartTotalizer() + "\r\n"
                                + "T 7 0 621 "+(yOffSet+460)+" " + printInvoiceObject.getEndTotalizer() + "\r\n"
                ;
            }

            //Col 2 ACT3
            if (SharedPrefsUtils.DeliverySettings.isProductTypePropane()) {
                // The propane tank row shares the 493 line with the truck entry of the first
                // column.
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
                // Misc info replaces the DELIVERY ADDRESS heading when present.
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


            // A street address under 31 characters prints on one line and leaves room for the
            // phone number; a longer one is cut at 31 with "-" and up to 31 more on the next line,
            // which pushes the city line down and leaves out the phone. A 40-character address
            // gives 31 characters, then "-" plus 9.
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
                // The right column starts with misc value 2 at 516 when it is present.
                templateString +=
                        "T 7 0 414 "+(yOffSet+516)+" " + printInvoiceObject.getDeliveryDetailsMiscValue2() + "\r\n"

                ;
            }

            //Misc label and value, else PO number
            if (!printInvoiceObject.getDeliveryDetailsMiscLabel1().isEmpty()
                    && !printInvoiceObject.getDeliveryDetailsMiscValue1().isEmpty()) {
                // The misc label and value pair takes precedence over the purchase order number,
                // so at most one of them prints on the 547 line.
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

            // Mailing label 1 likewise takes precedence over the tank serial on the 607 line.
            if (!printInvoiceObject.getMailingLabel1().isEmpty()) {
                templateString +=
                        "T 7 0 414 "+(yOffSet+607)+" " + utils.safeSubString(printInvoiceObject.getMailingLabel1(), 0, 31) + "\r\n"
                ;
            } else if (!printInvoiceObject.getTankSerialNumber().isEmpty()) {
                templateString +=
                        "T 7 0 414 "+(yOffSet+607)+" " + "TANK#: " + utils.safeSubString(printInvoiceObject.getTankSerialNumber(), 0, 31) + "\r\n"
                ;
            }

            // The mail-to lines print even when empty, followed by the four fixed column headings.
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

            // Line item rows 1 to 10 start at 788 and move 30 per printed row; empty descriptions
            // are skipped, descriptions are bounded to 25 characters and amounts end at x 770.
            yTotalsGridOffSet = 788;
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

            // The subtotal sits one blank row below the last item: with three items at 788, 818
            // and 848 the offset is 878, and the extra 30 puts SUBTOTAL at 908.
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
            // Each sales tax line item takes its own 30-dot row from the next position; without
            // line items a single TAX row prints the tax total formatted for the invoice's
            // language flag.
            if (printInvoiceObject.getSalesTaxLineItems().size() > 0) {
                // ty already includes yOffSet, so the loop does not add it again.
                int ty = yTotalsGridOffSet + yOffSet;
                for (SalesTaxItemObj salesTaxItemObj : printInvoiceObject.getSalesTaxLineItems()) {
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

            // TOTAL sits at the fixed position 1277 rather than following the item rows. The
            // optional total label prints at 1322 with colons removed and pushes the balance and
            // discount rows from 1322 to 1352.
            int yTotalsOffSet = 1322;
            if (!printInvoiceObject.getInvoiceTotalLabel().isEmpty()) {
                templateString +=
                        "SETBOLD 2\r\n"
                                + "T 7 0 445 "+(yOffSet+1322)+" " + utils.safeReplaceString(printInvoiceObject.getInvoiceTotalLabel(), ":", "") + "\r\n"
                                + "SETBOLD 0\r\n"
                ;
                yTotalsOffSet += 30;

            }

            // Rows 4 to 7 print when both cells are non-empty, each bounded to 25 characters, with
            // labels right-aligned to 660 and amounts to 775.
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

            templateString +=
                    "LEFT " + "\r\n"
            ;

            // A due date message under 35 characters fits on one line and leaves room for the
            // odorized product message; a longer one continues from character 35 on the next line
            // and the odorized message is left out.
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
                                + "T 7 0 16 "+(yOffSet+1319)+" " + printInvoiceObject.getDueDateMsg().substring(35) + "\r\n"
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
            // Errors append LEFT and the partial template is still returned.
            Log.e("DDPro", ex.getMessage(), ex);
            templateString += "LEFT " + "\r\n";
        }

        return templateString;
    }


    /*
     * Builds the printed text for the bulk trip report, the declining balance report and their
     * shared sections, appending each line to the template contents.
     */
    /**
     * Bulk  Trip Report
     */
    private String formatBulkTripReport(String tmpFileContents){
        // Lays out the bulk trip report from the cursor's current position, while the title uses
        // its own fixed position and does not move x or y. From a cursor at 0 the header rows land
        // at y 80 and 110, the status heading at 140 and the status rows at 180, 215, 250, 285 and
        // 320.
        String reportTitle = mCtx.getResources().getString(R.string.Bulk_Trip_Report);
        tmpFileContents += appendToFileContents("T", "7", "2", 250, 20, reportTitle + "\r\n");

        //Header: 2x2
        tmpFileContents += appendToFileContents("T", "7", "0", x += 30, y += 80, reportHeaderInfo2x2[0][0] + "\r\n");
        // Header values sit 90 dots right of their labels, at x 120 when the labels are at 30.
        tmpFileContents += appendToFileContents("T", "7", "0", x += 90, y, reportHeaderInfo2x2[0][1] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x -= 90, y +=30, reportHeaderInfo2x2[1][0] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x += 90, y, reportHeaderInfo2x2[1][1] + "\r\n");

        //Status: 6x4
        tmpFileContents += appendToFileContents("T", "7", "2", x -= 90, y += 30, sharedStatus6x4[0][0] + "\r\n");
        // Row 1 has no label cell, so its three headings start 130 right of the margin at x 160,
        // 340 and 520; the data rows put their label at 40 and their values at 160, 340 and 520
        // beneath those headings.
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
        // The transactions heading follows the last status row by 30, and its rows start 50
        // further down, stepping 35, with count, type and amount at x 160, 340 and 520.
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

        // x and y are left at the last transaction cell, and formatBulkTripDeclBalInfo continues
        // from there.
        return tmpFileContents;
    }

    /**
     * Declining Balance Report.
     */
    private String formatDecliningBalance(String tmpFileContents){
        // The declining balance header uses font 5, with labels at x 30 and values 220 further
        // right at 250, on rows 30 apart starting 80 below the cursor's y.
        String reportTitle = mCtx.getResources().getString(R.string.Decl_Balance_Reports);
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
            // Each report formatter appends its own head section and leaves the cursor where the
            // shared sections continue.
            tmpFileContents = formatBulkTripReport(tmpFileContents);
        }else{
            tmpFileContents = formatDecliningBalance(tmpFileContents);
        }

        //Product inventory: 4x5
        if (tanksInventoryList.size() > 0) {
            // The inventory section is skipped when there are no tank rows. Headings and rows use
            // x 40, 400, 550 and 700, the rows stepping 30 after a 50-dot gap below the headings.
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
                // Product names longer than 11 characters are cut to their first 11 before
                // printing.
                if (product.length() > 11) {
                    product = product.substring(0, 11);
                }
                tmpFileContents += appendToFileContents("T", "7", "0", x += 10, y += 30, product + "\r\n");
                tmpFileContents += appendToFileContents("T", "7", "0", x += 360, y, truckTank.getBeginQty() + "\r\n");
                tmpFileContents += appendToFileContents("T", "7", "0", x += 150, y, truckTank.getCurrentQty() + "\r\n");
                tmpFileContents += appendToFileContents("T", "7", "0", x += 150, y, truckTank.getTotalUsed() + "\r\n");
            }
        }

        // Declining balance prints its opening row, from header row 5, after the inventory section
        // at x 40, 160 and 460.
        if(printType == PRINT_TYPE.DECLBAL) {
            //Declining balance header: last row
            x = 30;
            tmpFileContents += appendToFileContents("T", "7", "0", x += 10, y += 50, declBalHeader6x3[5][0] + "\r\n");
            tmpFileContents += appendToFileContents("T", "7", "0", x += 120, y, declBalHeader6x3[5][1] + "\r\n");
            tmpFileContents += appendToFileContents("T", "7", "0", x += 300, y, declBalHeader6x3[5][2] + "\r\n");
        }

        // Delivery details print only when the trip has deliveries; each entry takes one line for
        // account, time, quantity, amount and payment at x 40, 220, 400, 500 and 620, then one or
        // two lines for the customer.
        if (deliveryTripTickets.size() > 0) {
            //Delivery Details Title
            x = 30;
            tmpFileContents += appendToFileContents("T", "7", "2", x, y += 30, reportDeliveryDetails5x2[0][0] + "\r\n");

            //Delivery Details Header
            x = 30;
            tmpFileContents += appendToFileContents("T", "7", "0", x += 10, y += 50, reportDeliveryDetails5x2[1][0] + "\r\n");
            tmpFileContents += appendToFileContents("T", "7", "0", x += 180, y, reportDeliveryDetails5x2[1][1] + "\r\n");
            tmpFileContents += appendToFileContents("T", "7", "0", x += 180, y, reportDeliveryDetails5x2[1][2] + "\r\n");
            tmpFileContents += appendToFileContents("T", "7", "0", x += 100, y, reportDeliveryDetails5x2[1][3] + "\r\n");
            tmpFileContents += appendToFileContents("T", "7", "0", x += 120, y, reportDeliveryDetails5x2[1][4] + "\r\n");

            //Delivery details
            for (DeliveryTripTicket deliveryInfo : deliveryTripTickets) {
                // formatAccountLocationStr splits the account id into account and location; the
                // location text is appended to the customer line, not the account column.
                String accountId_location[] = formatAccountLocationStr(mCtx, deliveryInfo.getAccountId());
                String accountId = accountId_location[0];
                String location = accountId_location[1];

                x = 30;
                tmpFileContents += appendToFileContents("T", "7", "0", x += 10, y += 50, accountId + "\r\n");
                tmpFileContents += appendToFileContents("T", "7", "0", x += 180, y, deliveryInfo.getStartDeliveryTime() + "\r\n");
                tmpFileContents += appendToFileContents("T", "7", "0", x += 180, y, deliveryInfo.getDeliveredQty() + "\r\n");

                // Empty amounts print as "-", while non-empty ones go through
                // formatCurrencyString.
                String deliveredAmt = "-";
                if(!deliveryInfo.getDeliveredAmt().isEmpty()){
                    deliveredAmt = utils.formatCurrencyString(deliveryInfo.getDeliveredAmt());
                }

                String paymentAmt = "-";
                if(!deliveryInfo.getPaymentAmt().isEmpty()){
                    paymentAmt = utils.formatCurrencyString(deliveryInfo.getPaymentAmt());
                }

                // The leak-test text is added only when the ticket has a non-empty leak-test
                // value.
                String isLeakTest = "";
                if(!deliveryInfo.getIsLeakTestSuccess().isEmpty()){
                    isLeakTest = "        LT Suc.: " + deliveryInfo.getIsLeakTestSuccess();
                }

                String customerName = deliveryInfo.getCustName();

                tmpFileContents += appendToFileContents("T", "7", "0", x += 100, y, deliveredAmt + "\r\n");
                tmpFileContents += appendToFileContents("T", "7", "0", x += 120, y, paymentAmt + "\r\n");

                x = 30;
                // Names of 30 characters or more are split at 30: the first part carries the
                // location and leak-test text, and the rest prints 30 below at x 50, because x is
                // incremented twice.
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

        // The closing row prints from footer row 0 at x 40, 160 and 460; only row 0 of the footer
        // grid is read here.
        if(printType == PRINT_TYPE.DECLBAL) {
            //footer: 5x3
            x = 30;
            tmpFileContents += appendToFileContents("T", "7", "0", x += 10, y += 50, declBalFooter5x3[0][0] + "\r\n");
            tmpFileContents += appendToFileContents("T", "7", "0", x += 120, y, declBalFooter5x3[0][1] + "\r\n");
            tmpFileContents += appendToFileContents("T", "7", "0", x += 300, y, declBalFooter5x3[0][2] + "\r\n");
            // drawFooterText gets an empty string and returns only the footer lines, so its result
            // is appended; it also moves y past the footer.
            tmpFileContents += drawFooterText("");
        }

        x = 30;
        // The signature block ends both report types: two empty lines, the rule and its caption,
        // all at x 40.
        tmpFileContents += appendToFileContents("T", "7", "0", x += 10, y += 50, reportSignature[0] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x, y += 30, reportSignature[1] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x, y += 50, reportSignature[2] + "\r\n");
        tmpFileContents += appendToFileContents("T", "7", "0", x, y += 30, reportSignature[3] + "\r\n");

        return tmpFileContents;
    }

    /**
     * Lays out the cylinder trip report in font 5 on top of the given contents and returns the
     * extended text. Its header and status section mirror formatBulkTripReport and give the same
     * positions only when x and y are 0 on entry.
     */
    private String formatCylinderTripReport(String tmpFileContents) {
        String bulkTripTitle = mCtx.getResources().getString(R.string.Cylinder_Exchanges_Report);

        tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "2", 250, 20, bulkTripTitle + "\r\n");
        tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=30, y+=80, reportHeaderInfo2x2[0][0] + "\r\n");
        tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=90, y, reportHeaderInfo2x2[0][1] + "\r\n");
        tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x-=90, y+=30, reportHeaderInfo2x2[1][0] + "\r\n");
        tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=90, y, reportHeaderInfo2x2[1][1] + "\r\n");

        tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "2", x-=90, y+=30, sharedStatus6x4[0][0] + "\r\n");
        tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=130, y+=40, sharedStatus6x4[1][1] + "\r\n");
        tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=180, y, sharedStatus6x4[1][2] + "\r\n");
        tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=180, y, sharedStatus6x4[1][3] + "\r\n");
        x = 30;
        tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=10, y+=35, sharedStatus6x4[2][0] + "\r\n");
        tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=120, y, sharedStatus6x4[2][1] + "\r\n");
        tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=180, y, sharedStatus6x4[2][2] + "\r\n");
        tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=180, y, sharedStatus6x4[2][3] + "\r\n");
        x = 30;
        tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=10, y+=35, sharedStatus6x4[3][0] + "\r\n");
        tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=120, y, sharedStatus6x4[3][1] + "\r\n");
        tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=180, y, sharedStatus6x4[3][2] + "\r\n");
        tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=180, y, sharedStatus6x4[3][3] + "\r\n");
        x = 30;
        tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=10, y+=35, sharedStatus6x4[4][0] + "\r\n");
        tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=120, y, sharedStatus6x4[4][1] + "\r\n");
        tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=180, y, sharedStatus6x4[4][2] + "\r\n");
        tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=180, y, sharedStatus6x4[4][3] + "\r\n");
        x = 30;
        tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=10, y+=35, sharedStatus6x4[5][0] + "\r\n");
        tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=120, y, sharedStatus6x4[5][1] + "\r\n");
        tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=180, y, sharedStatus6x4[5][2] + "\r\n");
        tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=180, y, sharedStatus6x4[5][3] + "\r\n");

        // Inventory, totals and the exchange detail list all sit inside this check, so with no
        // cylinder inventory rows the report ends after the status section.
        if (cylinderInventoryList.size() > 0) {
            x = 30;
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "2", x, y+=30, sharedProdInv4x5[0][0] + "\r\n");
            x = 30;
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=10, y+=50, sharedProdInv4x5[1][0] + "\r\n");
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=360, y, sharedProdInv4x5[1][1] + "\r\n");
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, sharedProdInv4x5[1][2] + "\r\n");
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, sharedProdInv4x5[1][3] + "\r\n");
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, sharedProdInv4x5[1][4] + "\r\n");

            int invenTotalPickupQty = 0, invenTotalDropOffQty = 0;
            String prodName;
            for (CylinderInventory cylItem : cylinderInventoryList) {
                x = 30;
                prodName = cylItem.getProductName();
                if (prodName.length() > 11) {
                    prodName = prodName.substring(0, 11);
                }
                // Inventory rows put the product at x 40 and the begin, end, pick-up and drop-off
                // quantities at 190, 340, 490 and 640, 30 apart.
                tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=10, y+=30, prodName + "\r\n");
                tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, cylItem.getBeginQty() + "\r\n");
                tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, cylItem.getEndQty() + "\r\n");
                tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, cylItem.getTotalPickupQty() + "\r\n");
                tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, cylItem.getTotalDropoffQty() + "\r\n");

                // Pick-up and drop-off strings are parsed as integers for the variance line; a
                // value that is not an integer throws, and printVerticalTemplateFile's catch sets
                // errorMessage.
                invenTotalPickupQty += Integer.parseInt(cylItem.getTotalPickupQty());
                invenTotalDropOffQty += Integer.parseInt(cylItem.getTotalDropoffQty());
            }
            x = 30; // Totals line 1
            // The exchange totals line uses the totals loaded when this object was built, with "-"
            // in the begin and end columns.
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=10, y+=30, mCtx.getResources().getString(R.string.Tot_Exchs_colon) + "\r\n");
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, "-\r\n");
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, "-\r\n");
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, String.valueOf(cylinderExchangeTotals.getTotalPickUpQty()) + "\r\n");
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, String.valueOf(cylinderExchangeTotals.getTotalDropOffQty()) + "\r\n");
            x = 30; // Totals line 2
            // Variance is the inventory sum minus the exchange total: 12 picked up in inventory
            // against 10 in the exchanges prints 2, and a negative result prints with its sign.
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=10, y+=30, mCtx.getResources().getString(R.string.Variance_colon) + "\r\n");
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, "-\r\n");
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, "-\r\n");
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, String.valueOf(invenTotalPickupQty - cylinderExchangeTotals.getTotalPickUpQty()) + "\r\n");
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, String.valueOf(invenTotalDropOffQty - cylinderExchangeTotals.getTotalDropOffQty()) + "\r\n");
            x = 30;
            // The exchange details heading follows the totals lines, and its column headings use
            // the same 150-dot spacing as the detail rows.
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "2", x, y+=30, reportDeliveryDetails5x2[0][0] + "\r\n");
            x = 30;
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=10, y+=30, reportDeliveryDetails5x2[1][0] + "\r\n");
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, reportDeliveryDetails5x2[1][1] + "\r\n");
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, reportDeliveryDetails5x2[1][2] + "\r\n");
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, reportDeliveryDetails5x2[1][3] + "\r\n");
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, reportDeliveryDetails5x2[1][4] + "\r\n");
            for (CylinderExchange cylinderExchange : cylinderExchanges) {
                // This calls the formatAccountLocationStr of CreateBulkTripReportDocument, not the
                // one in this class.
                String[] acctLocArr = CreateBulkTripReportDocument.formatAccountLocationStr(mCtx, cylinderExchange.getAccountId());
                String accountCompanyName = acctLocArr[0];
                String accountLocationName = acctLocArr[1];

                String dateTime = DateTimeUtils.dateTimeFormatter(cylinderExchange.getDateTime());
                String[] dateTimeArr = DateTimeUtils.dateTimeParser(dateTime);
                x = 30;
                // The account is drawn at x + 10 without changing x, so the next cell's x += 150
                // lands at 180.
                tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+10, y+=30, accountCompanyName + "\r\n"); //Account
                // Element 1 of the parsed date-time goes on the new row at x=180. Element 0
                // goes 30 dots below at the same x, and y is moved back after that second cell.
                tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, dateTimeArr[1] + "\r\n");
                tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x, y+=30, dateTimeArr[0] + "\r\n");
                y-=30;
                // Product name
                String prodCode = cylinderExchange.getProductCode();
                // The product name is looked up in the pricing database by product code.
                String exchProdName = SolvaViaApp.pricingDbConn.getProductName(prodCode);
                String exchPickUpQty = String.valueOf(cylinderExchange.getPickUpQty());
                String exchDropOffQty = String.valueOf(cylinderExchange.getDropOffQty());

                int iPickupQty = Integer.parseInt(exchPickUpQty);
                int iDropOffQty = Integer.parseInt(exchDropOffQty);
                // A pick-up count that differs from the drop-off count marks the drop-off cell
                // with "***": 3 picked up against 2 dropped off prints 2***.
                if (iPickupQty != iDropOffQty) {
                    exchDropOffQty += "***";
                }
                // Product names are cut to 11 characters, as in the inventory rows.
                if (exchProdName.length() > 11) {
                    exchProdName = exchProdName.substring(0, 11);
                }
                // Product, pick-up and drop-off land at x 330, 480 and 630 on the exchange's first
                // row.
                tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, exchProdName + "\r\n"); //Product Name
                tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, exchPickUpQty + "\r\n"); //Pick Up Qty
                tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, exchDropOffQty + "\r\n"); //Drop Off Qty
                // The cursor moves to the exchange's second row, where the date part already sits
                // at x 180, and the location goes at 380 on that row. With no location the row
                // keeps only the date, and the next exchange starts 30 below it.
                y+=30;
                x = 230;
                if (!accountLocationName.isEmpty()) {
                    tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, accountLocationName + "\r\n"); //Account Location
                }
            }
        }
        return tmpFileContents;
    }

    /**
     * Fills the declining balance header and footer grids from tank totals, the driver's branch,
     * preferences and the current time. Both quantity totals come from the tank DAO by column
     * name, and the method returns true whenever it does not throw.
     */
    public boolean setupDecliningBalance() {
        String truckTanksCurrentQtyTotal = StateDB.truckTanksDAO.getTruckTanksTotalQty("current_qty");
        String truckTanksBeginQtyTotal = StateDB.truckTanksDAO.getTruckTanksTotalQty("begin_qty");

        Branch branch = SolvaViaApp.pricingDbConn.getBranchDetailsAssignedToDriver();

        // Header values end with a line break, which appendToFileContents follows with its own.
        declBalHeader6x3[0][0] = mCtx.getResources().getString(R.string.Company_Name_colon);
        declBalHeader6x3[0][1] = branch.getCompanyName() + "\r\n";
        declBalHeader6x3[1][0] = mCtx.getResources().getString(R.string.Address_colon);
        declBalHeader6x3[1][1] = branch.getCompanyAddress() + "\r\n";
        declBalHeader6x3[2][0] = mCtx.getResources().getString(R.string.Driver_colon);
        declBalHeader6x3[2][1] = SharedPrefsUtils.Driver.getDriverName() + "\r\n";
        declBalHeader6x3[3][0] = mCtx.getResources().getString(R.string.Truck_colon);
        declBalHeader6x3[3][1] = SharedPrefsUtils.Truck.getTruckName() + "\r\n";
        declBalHeader6x3[4][0] = mCtx.getResources().getString(R.string.Date_Time_colon);
        // The header time and the closing time each call new Date() separately, so they can differ
        // by the time between the two calls.
        declBalHeader6x3[4][1] = DateTimeUtils.dateTimeFormatter(new Date()) + "\r\n";
        declBalHeader6x3[5][0] = mCtx.getResources().getString(R.string.Opening);
        // The opening row uses the login time from preferences and the summed begin quantity,
        // while the closing row uses the current time and the summed current quantity.
        declBalHeader6x3[5][1] = SharedPrefsUtils.Login.getLoggedInDateTime() + "\r\n";
        declBalHeader6x3[5][2] = truckTanksBeginQtyTotal + " " + mCtx.getResources().getString(R.string.Units2_abr);

        declBalFooter5x3[0][0] = mCtx.getResources().getString(R.string.Closing);
        declBalFooter5x3[0][1] = DateTimeUtils.dateTimeFormatter(new Date());
        declBalFooter5x3[0][2] = truckTanksCurrentQtyTotal + " " + mCtx.getResources().getString(R.string.Units2_abr);

        // Footer rows 1 to 4 hold the rules and the driver name and signature labels;
        // formatBulkTripDeclBalInfo prints only row 0 of this grid.
        declBalFooter5x3[1][0] = "_______________________________________________________________";
        declBalFooter5x3[1][1] = "";
        declBalFooter5x3[1][2] = "";
        declBalFooter5x3[2][0] = mCtx.getResources().getString(R.string.Driver_Name);
        declBalFooter5x3[2][1] = "";
        declBalFooter5x3[2][2] = "";
        declBalFooter5x3[3][0] = "_______________________________________________________________";
        declBalFooter5x3[3][1] = "";
        declBalFooter5x3[3][2] = "";
        declBalFooter5x3[4][0] = mCtx.getResources().getString(R.string.Signature_colon);
        declBalFooter5x3[4][1] = "";
        declBalFooter5x3[4][2] = "";

        return true;
    }

    /**
     * Sets the two-row driver and truck header shared by the bulk and cylinder reports, with
     * values ending in a line break.
     */
    public void setupBulkHeader() {
        reportHeaderInfo2x2[0][0] = mCtx.getResources().getString(R.string.Driver_colon);
        reportHeaderInfo2x2[0][1] = SharedPrefsUtils.Driver.getDriverName() + "\r\n";
        reportHeaderInfo2x2[1][0] = mCtx.getResources().getString(R.string.Truck_colon);
        reportHeaderInfo2x2[1][1] = SharedPrefsUtils.Truck.getTruckName() + "\r\n";
    }

    /**
     * Fills the status grid with start, end and total values for date, time, odometer and
     * totalizer. Row 0 is the section heading and row 1 the column headings; a null or empty end
     * or total time prints as "-". The shift must not be null, since every value row reads from
     * it.
     */
    public void setupBulkStatus(Shift shift) {
        sharedStatus6x4[0][0] = mCtx.getResources().getString(R.string.Status_colon);
        sharedStatus6x4[0][1] = "";
        sharedStatus6x4[0][2] = "";
        sharedStatus6x4[0][3] = "";
        sharedStatus6x4[1][0] = "";
        sharedStatus6x4[1][1] = mCtx.getResources().getString(R.string.Start);
        sharedStatus6x4[1][2] = mCtx.getResources().getString(R.string.End);
        sharedStatus6x4[1][3] = mCtx.getResources().getString(R.string.Total);
        sharedStatus6x4[2][0] = mCtx.getResources().getString(R.string.Date_colon);
        sharedStatus6x4[2][1] = shift.getShiftDate() + "\r\n";
        // The end date is today's date at print time, not a value stored on the shift.
        sharedStatus6x4[2][2] = DateTimeUtils.dateFormatter(new Date()) + "\r\n";
        sharedStatus6x4[2][3] = "\r\n";
        sharedStatus6x4[3][0] = mCtx.getResources().getString(R.string.Time_colon);
        sharedStatus6x4[3][1] = shift.getWorkStart() + "\r\n";
        String endTime = shift.getWorkEnd();
        if (endTime == null || endTime.equalsIgnoreCase("")) {
            endTime = "-";
        }
        sharedStatus6x4[3][2] = endTime + "\r\n";
        String totalTime = shift.getWorkTotal();
        if (totalTime == null || totalTime.isEmpty()) {
            totalTime = "-";
        }
        sharedStatus6x4[3][3] = totalTime + "\r\n";
        sharedStatus6x4[4][0] = mCtx.getResources().getString(R.string.Odometer_colon);
        sharedStatus6x4[4][1] = shift.getStartOdometer() + "\r\n";
        sharedStatus6x4[4][2] = shift.getEndOdometer() + "\r\n";
        // Totalizer values are stored without a trailing line break, unlike the rows above.
        sharedStatus6x4[4][3] = shift.getTotalOdometer() + "\r\n";
        sharedStatus6x4[5][0] = mCtx.getResources().getString(R.string.Totalizer_colon);
        sharedStatus6x4[5][1] = shift.getStartTotalizer();
        sharedStatus6x4[5][2] = shift.getEndTotalizer();
        sharedStatus6x4[5][3] = shift.getTotalTotalizer();
    }

    // Builds Zebra printer summaries, handles printer connections and template files,
    // and composes CPCL text for print jobs.
    public void setupBulkTransactions(Shift shift) {
        // Sums the trip's delivery tickets into the transactions grid. The ticket list is queried
        // here into a local that hides the field of the same name. A non-numeric amount, payment
        // or quantity stops the method with an exception, which is logged and leaves the grid
        // partly filled.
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

            if (deliveryTripTickets.size() > 0) {

                for (i=0; i<deliveryTripTickets.size(); i++) {
                    bulkAmt = deliveryTripTickets.get(i).getBulkAmt();

                    // Empty fields are skipped rather than parsed, so a ticket without an amount
                    // adds nothing to the sum.
                    if (!bulkAmt.isEmpty()) {
                        totalShiftAmount += Double.parseDouble(bulkAmt);
                    }

                    paymentRcvd = deliveryTripTickets.get(i).getPaymentAmt();

                    if (!paymentRcvd.isEmpty()) {
                        // A receipt counts only when the ticket has a payment amount, and that
                        // count fills the receipts row.
                        totalPaymentRcvd += Double.parseDouble(paymentRcvd);
                        totalReceipts++;
                    }

                    bulkQty = deliveryTripTickets.get(i).getBulkQty();

                    if (!bulkQty.isEmpty()) {
                        totalGalDelivered += Double.parseDouble(bulkQty);
                    }

                    pqty = deliveryTripTickets.get(i).getIsLeakTestSuccess();

                    // Any non-empty leak-test value counts as one leak test.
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

            // #.## keeps at most two decimals and drops trailing zeros: 1234.5 prints as 1234.5
            // and 100.0 as 100.
            DecimalFormat df = new DecimalFormat("#.##");

            bulkTransactions7x3[0][0] = mCtx.getResources().getString(R.string.Transactions_colon);
            bulkTransactions7x3[0][1] = "";
            bulkTransactions7x3[0][2] = "";
            bulkTransactions7x3[1][0] = mCtx.getResources().getString(R.string.Num);
            bulkTransactions7x3[1][1] = mCtx.getResources().getString(R.string.Type);
            bulkTransactions7x3[1][2] = mCtx.getResources().getString(R.string.Amount);
            // Rows 2 and 3 both use the number of tickets as their count; row 2 carries the summed
            // amount and row 3 the summed delivered quantity.
            bulkTransactions7x3[2][0] = Integer.toString(deliveryTripTickets.size());
            bulkTransactions7x3[2][1] = mCtx.getResources().getString(R.string.Invoice);
            bulkTransactions7x3[2][2] = utils.formatCurrencyString(String.valueOf(totalShiftAmount));
            bulkTransactions7x3[3][0] = Integer.toString(deliveryTripTickets.size());
            bulkTransactions7x3[3][1] = mCtx.getResources().getString(R.string.Units);
            bulkTransactions7x3[3][2] = df.format(totalGalDelivered) + " " + mCtx.getResources().getString(R.string.Units_abr);
            bulkTransactions7x3[4][0] = Integer.toString(totalReceipts);
            bulkTransactions7x3[4][1] = mCtx.getResources().getString(R.string.Receipts);
            bulkTransactions7x3[4][2] = utils.formatCurrencyString(String.valueOf(totalPaymentRcvd));
            bulkTransactions7x3[5][0] = Integer.toString(totalLeakTest);
            bulkTransactions7x3[5][1] = mCtx.getResources().getString(R.string.Leak_Test);
            bulkTransactions7x3[5][2] = "";
            bulkTransactions7x3[6][0] = "-";
            bulkTransactions7x3[6][1] = mCtx.getResources().getString(R.string.Totalizer_Var);

            // An empty totalizer total is replaced by "0" on the shift object itself before the
            // variance is computed; setupBulkStatus has already copied the earlier value into the
            // status grid.
            if (shift.getTotalTotalizer().equalsIgnoreCase(""))
            {
                shift.setTotalTotalizer("0");
            }

            // Variance is the shift's totalizer total minus the delivered quantity, passed to
            // utils.round with 2: a totalizer total of 500 against 480.25 delivered gives 19.75.
            totalizerVariance = utils.round(utils.parseDouble(shift.getTotalTotalizer()) - totalGalDelivered, 2);

            bulkTransactions7x3[6][2] = String.valueOf(totalizerVariance);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Sets the inventory heading and four column headings; column 4 stays unset because the bulk
     * layout reads only columns 0 to 3.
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

    /**
     * The cylinder version fills all five columns, adding the pick-up and drop-off totals.
     */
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

    /**
     * Bulk delivery detail headings; setupCylinderDeliveryDetails writes the same grid with
     * cylinder headings, so whichever runs last decides what prints.
     */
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

    /**
     * Rows 0 and 1 are empty, so the block starts with two blank lines before the rule and its
     * caption.
     */
    public void setupSignature() {
        reportSignature[0] = "";
        reportSignature[1] = "";
        reportSignature[2] = "____________________________________";
        reportSignature[3] = mCtx.getResources().getString(R.string.Driver_Signature_colon);
    }

    /**
     * Splits an account id of the form account_location. "12345_7" gives "12345" and a location of
     * three spaces, the Location resource, a space and "7"; with more than one underscore only the
     * first two parts are used. Without an underscore, ids over 12 characters are cut to their
     * first 11, so a 12-character id stays whole. An exception, such as a null id, leaves the
     * input as the account and an empty location.
     */
    public static String[] formatAccountLocationStr(Activity pActivity, String acctId) {
        String[] formattedAcctIdLoc = new String[2];
        String accountId = acctId;
        String locId = "";

        try {
            if (acctId.contains("_")) {
                accountId = acctId.split("_")[0];
                locId = "   " + pActivity.getResources().getString(R.string.Location_colon) + " " + acctId.split("_")[1];
            } else {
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

    /**
     * Chooses a footer text file under the image path by a case-insensitive match on the
     * organisation name from branch settings; an unmatched name returns an empty string, which
     * drawFooterText treats as no footer.
     */
    private static String getFooterTextPath() {
        String txtFileName = "";

        if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("budget")) {
            txtFileName = SolvaViaApp.VX_IMG_PATH + "dfooter.txt";
        } else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("primemax")) {
            txtFileName = SolvaViaApp.VX_IMG_PATH + "de_footer.txt";
        }
        return txtFileName;
    }

    /**
     * Appends each line of the footer file, read as ISO-8859-1, as its own font 5 text line at x
     * 40. The footer starts 50 dots below the cursor and each line moves y by 25, so a three-line
     * file ends 125 dots lower. A missing file returns the input unchanged, and any exception
     * returns an empty string.
     */
    private String drawFooterText(String tmpFileContents) {
        String txtFileName = getFooterTextPath();

        try {
            if (!txtFileName.isEmpty()) {
                File file = new File(txtFileName);
                if (file.exists()) {
                    FileInputStream fis = new FileInputStream(file);
                    InputStreamReader isr = new InputStreamReader(fis, "ISO-8859-1");
                    BufferedReader br = new BufferedReader(isr);

                    String line;
                    y = y + 50;
                    while ((line = br.readLine()) != null) {
                        x = 30;
                        tmpFileContents += appendToFileContents("T", "5", "0", x = x + 10, y = y + 25, line + "\r\n");
                    }

                    if (br != null) {
                        br.close();
                    }
                }
            }
        } catch (Exception e) {
            tmpFileContents = "";
            Log.e("DDPro", e.getMessage(), e);
        }
        return tmpFileContents;
    }

    /**
     * Builds one CPCL text command from command, font, size, x, y and text, then a line break. For
     * "T", "7", "0", 30, 90 and "Name" it returns "T 7 0 30 90 Name" plus the break; callers whose
     * text already ends with a break add an extra empty line.
     */
    private String appendToFileContents(String rot, String fonttype, String fontCode, int xpos, int ypos, String data) {
        String fileContentBody = rot + " " + fonttype + " " + fontCode + " " + xpos + " " + ypos + " " + data + "\r\n";
        return fileContentBody;
    }

    /**
     * The .FMT names that createTemplateFilesList returns for sending to and deleting from the
     * printer.
     */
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

    /**
     * Opens a separate connection and sends a FORM, SETFF 2000 0 and PRINT sequence, each command
     * prefixed with the ! U1 line marker; true means the bytes were written without an exception.
     */
    @Override
    public boolean feedPaper() {
        boolean rtnFlag = false;
        ZebraPrinterConnection zebraPrinterConnection = null;

        try {
            zebraPrinterConnection = new BluetoothPrinterConnection(SharedPrefsUtils.PrinterSettings.getPrinterAddress());
            zebraPrinterConnection.open();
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
        } finally {
            try {
                // The finally block closes the link only when an exception left it open.
                if (zebraPrinterConnection != null && zebraPrinterConnection.isConnected())
                    zebraPrinterConnection.close();
            } catch (ZebraPrinterConnectionException e) {
                Log.e("DDPro", e.getMessage(), e);
            }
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
                Thread.sleep(11000);

                zebraPrinterConnection.close();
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
     * Lists the .FMT template files stored on the printer and shows them in a dialog.
     */
    @Override
    public boolean retrieveFilesFromPrinter() {
        // Asks the printer for its .FMT files and shows them in a dialog, which appears even when
        // the list is empty; true only when at least one name came back.
        boolean rtnFlag = false;
        ZebraPrinterConnection zebraPrinterConnection;

        try {
            zebraPrinterConnection = new BluetoothPrinterConnection(SharedPrefsUtils.PrinterSettings.getPrinterAddress());
            zebraPrinterConnection.open();

            ZebraPrinter printer = ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL, zebraPrinterConnection);
            String[] fileNames = printer.getFileUtil().retrieveFileNames(new String[]{"FMT"});

            zebraPrinterConnection.close();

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
        // Sends each template from createTemplateFilesList that exists under the temporary image
        // path. Missing files are skipped, and the method succeeds only if at least one was sent,
        // otherwise it sets errorMessage.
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
        // Deletes only printer files whose names match the app's template list, each with its own
        // ! U1 DELETE command; other files are kept, and the method returns true even when nothing
        // matched.
        boolean rtnFlag = false;
        ZebraPrinterConnection zebraPrinterConnection;

        try
        {
            zebraPrinterConnection = new BluetoothPrinterConnection(SharedPrefsUtils.PrinterSettings.getPrinterAddress());
            zebraPrinterConnection.open();
            ZebraPrinter printer = ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL, zebraPrinterConnection);

            String[] storedFileNames = printer.getFileUtil().retrieveFileNames(new String[]{"FMT"});
            ArrayList<String> templateFiles = createTemplateFilesList();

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
        // Seven names in a fixed order, which is also the order sendFilesToPrinter sends them in.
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
        // Joins 17 common values, each preceded by a line break, so the text starts with a break
        // and has one value per line in this fixed order.
        String printCpclCmd = "";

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

    /**
     * Adds the signature or mail-to label and the three mail-to lines, each preceded by a line
     * break; the label reads Mail To once formatCommonDefaultLandTicket has set it on the object.
     */
    private String getSignatureOrMailToDetails(PrintCommonObj printObj) {
        String printCpclCmd = "";

        printCpclCmd += "\r\n" + printObj.getSignatureOrMailToLabel();

        printCpclCmd += "\r\n" + printObj.getMailToName();
        printCpclCmd += "\r\n" + printObj.getMailToAddress();
        printCpclCmd += "\r\n" + printObj.getMailToCityStateZip();

        return printCpclCmd;
    }
}
