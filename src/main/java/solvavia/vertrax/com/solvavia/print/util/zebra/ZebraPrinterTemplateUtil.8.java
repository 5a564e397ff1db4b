package solvavia.vertrax.com.solvavia.print.util.zebra;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.model.Branch;
import solvavia.vertrax.com.solvavia.print.CreateBulkTripReportDocument;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateInterface;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateUtil;
import solvavia.vertrax.com.solvavia.state.model.CylinderExchange;
import solvavia.vertrax.com.solvavia.state.model.CylinderExchangeTotalsParams;
import solvavia.vertrax.com.solvavia.state.model.CylinderInventory;
import solvavia.vertrax.com.solvavia.state.model.Shift;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import java.util.ArrayList;
import java.util.Date;

/**
 * Builds Zebra label text for the cylinder exchange report and the declining balance report. Each
 * setup method only writes into the table arrays, so the arrays must be allocated to the sizes in
 * their names before any setup or format call.
 */
public class ZebraPrinterTemplateUtil extends PrinterTemplateUtil implements PrinterTemplateInterface {

    /**
     * These are instance fields, and formatCylinderTripReport moves them and leaves them at the
     * last cell. The caller sets the starting x and y before each label.
     */
    int x, y; // The starting text x, y positions for the Zebra label

    /**
     * The suffix gives rows x columns. Every cell that formatCylinderTripReport reads must already
     * be filled, or "null" is printed.
     */
    String[][] declBalHeader6x3, declBalFooter5x3;
    String[][] sharedStatus6x4, sharedProdInv4x5;
    String[][] reportDeliveryDetails5x2, reportHeaderInfo2x2;

    ArrayList<CylinderExchange> cylinderExchanges;
    ArrayList<CylinderInventory> cylinderInventoryList;
    CylinderExchangeTotalsParams cylinderExchangeTotals;

    /**
     * Appends one label line per cell to tmpFileContents and returns the result. The title sits at
     * a fixed 250,20. Every other position is relative to the incoming x and y, so with x and y at
     * 0 the first header line lands at 30,80.
     */
    private String formatCylinderTripReport(String tmpFileContents) {
        String bulkTripTitle = mCtx.getResources().getString(R.string.Cylinder_Exchanges_Report);

        tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "2", 250, 20, bulkTripTitle + "\r\n");
        // The header label and value alternate between x+30 and x+120. After each pair x is
        // restored, so it ends back at x+30 for the status heading.
        tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=30, y+=80, reportHeaderInfo2x2[0][0] + "\r\n");
        tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=90, y, reportHeaderInfo2x2[0][1] + "\r\n");
        tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x-=90, y+=30, reportHeaderInfo2x2[1][0] + "\r\n");
        tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=90, y, reportHeaderInfo2x2[1][1] + "\r\n");

        // The third argument is "2" for the title and section headings and "0" for every other
        // cell.
        tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "2", x-=90, y+=30, sharedStatus6x4[0][0] + "\r\n");
        // Column headings step +130, +180, +180. With x entering at 0 that gives 160, 340 and 520,
        // the same x as the data columns below.
        tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=130, y+=40, sharedStatus6x4[1][1] + "\r\n");
        tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=180, y, sharedStatus6x4[1][2] + "\r\n");
        tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=180, y, sharedStatus6x4[1][3] + "\r\n");
        // Each status row restarts at 30 because the previous row left x about 500 further right.
        // The cells then fall at 40, 160, 340 and 520.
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

        // An empty inventory list skips the inventory, totals and exchange sections entirely, even
        // if cylinderExchanges has entries. The list must not be null.
        if (cylinderInventoryList.size() > 0) {
            x = 30;
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "2", x, y+=30, sharedProdInv4x5[0][0] + "\r\n");
            x = 30;
            // Heading cells step +360, then +150 three times, giving 40, 400, 550, 700 and 850.
            // Item rows step +150 from 40, giving 40, 190, 340, 490 and 640.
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
                // Names are cut to 11 characters so they fit the first column. A null product name
                // throws here.
                if (prodName.length() > 11) {
                    prodName = prodName.substring(0, 11);
                }
                tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=10, y+=30, prodName + "\r\n");
                tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, cylItem.getBeginQty() + "\r\n");
                tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, cylItem.getEndQty() + "\r\n");
                tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, cylItem.getTotalPickupQty() + "\r\n");
                tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, cylItem.getTotalDropoffQty() + "\r\n");

                // Quantities arrive as strings, so each must hold a plain integer or parseInt
                // throws NumberFormatException. The sums feed the variance line below.
                invenTotalPickupQty += Integer.parseInt(cylItem.getTotalPickupQty());
                invenTotalDropOffQty += Integer.parseInt(cylItem.getTotalDropoffQty());
            }
            x = 30; // Totals line 1
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=10, y+=30, mCtx.getResources().getString(R.string.Tot_Exchs_colon) + "\r\n");
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, "-\r\n");
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, "-\r\n");
            // These totals come from cylinderExchangeTotals, not from the inventory sums above.
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, String.valueOf(cylinderExchangeTotals.getTotalPickUpQty()) + "\r\n");
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, String.valueOf(cylinderExchangeTotals.getTotalDropOffQty()) + "\r\n");
            x = 30; // Totals line 2
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=10, y+=30, mCtx.getResources().getString(R.string.Variance_colon) + "\r\n");
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, "-\r\n");
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, "-\r\n");
            // Variance is the inventory sum minus the exchange total. For example, inventory
            // pickups of 12 against exchange pickups of 10 print 2.
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, String.valueOf(invenTotalPickupQty - cylinderExchangeTotals.getTotalPickUpQty()) + "\r\n");
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, String.valueOf(invenTotalDropOffQty - cylinderExchangeTotals.getTotalDropOffQty()) + "\r\n");
            x = 30;
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "2", x, y+=30, reportDeliveryDetails5x2[0][0] + "\r\n");
            x = 30;
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=10, y+=30, reportDeliveryDetails5x2[1][0] + "\r\n");
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, reportDeliveryDetails5x2[1][1] + "\r\n");
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, reportDeliveryDetails5x2[1][2] + "\r\n");
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, reportDeliveryDetails5x2[1][3] + "\r\n");
            tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, reportDeliveryDetails5x2[1][4] + "\r\n");
            for (CylinderExchange cylinderExchange : cylinderExchanges) {
                // Element 1 of the returned array is the account location, which is printed after
                // the product line.
                String[] acctLocArr = CreateBulkTripReportDocument.formatAccountLocationStr(mCtx, cylinderExchange.getAccountId());
                String accountCompanyName = acctLocArr[0];
                String accountLocationName = acctLocArr[1];

                String dateTime = DateTimeUtils.dateTimeFormatter(cylinderExchange.getDateTime());
                String[] dateTimeArr = DateTimeUtils.dateTimeParser(dateTime);
                x = 30;
                // Element 1 of the parsed date-time goes on the current row at x=180. Element 0
                // goes 30 dots below at the same x, and y itself is not moved by that second cell.
                tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, dateTimeArr[1] + "\r\n");
                tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x, y+30, dateTimeArr[0] + "\r\n");
                y-=30;
                // Product name
                String prodCode = cylinderExchange.getProductCode();
                String exchProdName = SolvaViaApp.pricingDbConn.getProductName(prodCode);
                String exchPickUpQty = String.valueOf(cylinderExchange.getPickUpQty());
                String exchDropOffQty = String.valueOf(cylinderExchange.getDropOffQty());

                // Pickup and drop-off quantities are compared as ints.
                int iPickupQty = Integer.parseInt(exchPickUpQty);
                int iDropOffQty = Integer.parseInt(exchDropOffQty);
                // A mismatch is flagged by suffixing the drop-off text. For example, pickup 3 and
                // drop-off 2 print "2***".
                if (iPickupQty != iDropOffQty) {
                    exchDropOffQty += "***";
                }
                if (exchProdName.length() > 11) {
                    exchProdName = exchProdName.substring(0, 11);
                }
                tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, exchProdName + "\r\n"); //Product Name
                tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, exchPickUpQty + "\r\n"); //Pick Up Qty
                tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, exchDropOffQty + "\r\n"); //Drop Off Qty
                y+=30;
                x = 230;
                // The location cell, at x=380, is written only when the location is non-empty.
                if (!accountLocationName.isEmpty()) {
                    tmpFileContents = tmpFileContents + appendToFileContents("T", "5", "0", x+=150, y, accountLocationName + "\r\n"); //Account Location
                }
            }
        }
        return tmpFileContents;
    }

    /**
     * Fills the declining balance header and footer tables and always returns true. A null branch
     * throws.
     */
    public boolean setupDecliningBalance() {
        // The column name picks which per-tank quantity is summed. The result is a string and is
        // printed with the units abbreviation appended.
        String truckTanksCurrentQtyTotal = StateDB.truckTanksDAO.getTruckTanksTotalQty("current_qty");
        String truckTanksBeginQtyTotal = StateDB.truckTanksDAO.getTruckTanksTotalQty("begin_qty");

        Branch branch = SolvaViaApp.pricingDbConn.getBranchDetailsAssignedToDriver();

        // Value cells end in "\r\n" and label cells do not.
        declBalHeader6x3[0][0] = mCtx.getResources().getString(R.string.Company_Name_colon);
        declBalHeader6x3[0][1] = branch.getCompanyName() + "\r\n";
        declBalHeader6x3[1][0] = mCtx.getResources().getString(R.string.Address_colon);
        declBalHeader6x3[1][1] = branch.getCompanyAddress() + "\r\n";
        declBalHeader6x3[2][0] = mCtx.getResources().getString(R.string.Driver_colon);
        declBalHeader6x3[2][1] = SharedPrefsUtils.Driver.getDriverName() + "\r\n";
        declBalHeader6x3[3][0] = mCtx.getResources().getString(R.string.Truck_colon);
        declBalHeader6x3[3][1] = SharedPrefsUtils.Truck.getTruckName() + "\r\n";
        declBalHeader6x3[4][0] = mCtx.getResources().getString(R.string.Date_Time_colon);
        // This and the closing time each call new Date(), so the two stamps can differ slightly.
        declBalHeader6x3[4][1] = DateTimeUtils.dateTimeFormatter(new Date()) + "\r\n";
        declBalHeader6x3[5][0] = mCtx.getResources().getString(R.string.Opening);
        declBalHeader6x3[5][1] = SharedPrefsUtils.Login.getLoggedInDateTime() + "\r\n";
        declBalHeader6x3[5][2] = truckTanksBeginQtyTotal + " " + mCtx.getResources().getString(R.string.Units2_abr);

        declBalFooter5x3[0][0] = mCtx.getResources().getString(R.string.Closing);
        declBalFooter5x3[0][1] = DateTimeUtils.dateTimeFormatter(new Date());
        declBalFooter5x3[0][2] = truckTanksCurrentQtyTotal + " " + mCtx.getResources().getString(R.string.Units2_abr);

        // Rows 1 to 4 of the footer are a ruled line, a name label, another ruled line and a
        // signature label. Their other two cells are empty strings.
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
     * Fills the 2x2 driver and truck table that formatCylinderTripReport prints first.
     */
    public void setupBulkHeader() {
        reportHeaderInfo2x2[0][0] = mCtx.getResources().getString(R.string.Driver_colon);
        reportHeaderInfo2x2[0][1] = SharedPrefsUtils.Driver.getDriverName() + "\r\n";
        reportHeaderInfo2x2[1][0] = mCtx.getResources().getString(R.string.Truck_colon);
        reportHeaderInfo2x2[1][1] = SharedPrefsUtils.Truck.getTruckName() + "\r\n";
    }

    /**
     * Fills the status table that formatCylinderTripReport prints. Cells [0][1..3] and [1][0] are
     * set but never printed.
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
        sharedStatus6x4[2][2] = DateTimeUtils.dateFormatter(new Date()) + "\r\n";
        sharedStatus6x4[2][3] = "\r\n";
        sharedStatus6x4[3][0] = mCtx.getResources().getString(R.string.Time_colon);
        sharedStatus6x4[3][1] = shift.getWorkStart() + "\r\n";
        String endTime = shift.getWorkEnd();
        // A missing or empty end time prints "-". Start time, odometer and totalizer get no such
        // default.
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
        sharedStatus6x4[4][3] = shift.getTotalOdometer() + "\r\n";
        sharedStatus6x4[5][0] = mCtx.getResources().getString(R.string.Totalizer_colon);
        // Totalizer cells carry no "\r\n" of their own. formatCylinderTripReport appends one to
        // every cell anyway.
        sharedStatus6x4[5][1] = shift.getStartTotalizer();
        sharedStatus6x4[5][2] = shift.getEndTotalizer();
        sharedStatus6x4[5][3] = shift.getTotalTotalizer();
    }

}
