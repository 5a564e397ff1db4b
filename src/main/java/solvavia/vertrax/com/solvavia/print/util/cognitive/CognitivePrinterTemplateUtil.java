/*
 * Lays out printed tickets and a trip report as command buffers for a label printer, then sends
 * them over a connection opened just for that job. Invoices and payment receipts fill shared
 * string grids held as fields. printExtLandscapeTemplateTicket then opens the connection, clears
 * the reused LabelPrinterIO buffer, adds a header and optional images, and draws every grid
 * through the two format methods before sending. All ticket text is rotated 270, so the first
 * coordinate picks a row across the paper and the second a position along the ticket, shifted by
 * meterStampXOffset. The declining-balance report instead draws unrotated text down the page,
 * moving the field y forward section by section in a fixed order. Every grid must be reset before
 * a ticket is filled, or values from the previous ticket print again.
 */
package solvavia.vertrax.com.solvavia.print.util.cognitive;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.model.Branch;
import solvavia.vertrax.com.solvavia.print.PrintCommonActivity;
import solvavia.vertrax.com.solvavia.print.model.DeliveryTripTicket;
import solvavia.vertrax.com.solvavia.print.model.PrintCommonObj;
import solvavia.vertrax.com.solvavia.print.model.PrintCylinderExObj;
import solvavia.vertrax.com.solvavia.print.model.PrintInvoiceObj;
import solvavia.vertrax.com.solvavia.print.model.PrintLeakTestObj;
import solvavia.vertrax.com.solvavia.print.model.PrintMeterReadObj;
import solvavia.vertrax.com.solvavia.print.model.PrintPaymentObj;
import solvavia.vertrax.com.solvavia.print.model.PrintPumpOutObj;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateInterface;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateUtil;
import solvavia.vertrax.com.solvavia.print.util.cognitive.printer.LabelPrinter;
import solvavia.vertrax.com.solvavia.print.util.cognitive.printer.io.LabelPrinterIO;
import solvavia.vertrax.com.solvavia.print.util.cognitive.util.BitmapConvertor;
import solvavia.vertrax.com.solvavia.state.model.DriverShiftLoading;
import solvavia.vertrax.com.solvavia.state.model.TruckTank;
import solvavia.vertrax.com.solvavia.state.model.VehicleInspection;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;

/**
 * The ticket grids, the y cursor, ticketLength, meterStampXOffset and the reused command buffer
 * are all instance state, so one instance prints one job at a time and each job depends on what
 * the last one left behind.
 */
public class CognitivePrinterTemplateUtil extends PrinterTemplateUtil implements PrinterTemplateInterface {
    String[][] addTextValues;
    /**
     * Header grid with two cells. Cell 0 is drawn near the start of the ticket and cell 1 at
     * position 1200 minus the offset, both on the row at 110.
     */
    String[] landscapeTicketLineItemsGrid1x2 = new String[2];
    /**
     * Allocated with 8 rows of 4 columns, but formatExtLandscapeCustomTicketInfo draws only rows 0
     * to 6. Row 0 holds the column headings in the larger font, and rows 1 to 6 hold the items.
     */
    String[][] landscapeTicketLineItemsGrid7x4 = new String[8][4];
    /**
     * Label and value pairs drawn under the line items, labels at 1345 and values at 995 minus the
     * offset. Rows 4 and 5 use the larger font, and both ticket methods put the total in row 4.
     */
    String[][] landscapeTicketDetailsGrid6x2 = new String[6][2];
    /**
     * Label plus three address lines, drawn in the rows at 545 to 635 near the start of the
     * ticket. Each address line is cut to 24 characters when drawn.
     */
    String[] landscapeCommonTicketAccountAddrDetailsGrid4x1 = new String[4];
    /**
     * Branch name, street, city/state/zip and phone, drawn at position 850. The street and city
     * lines are cut to 24 characters; the name and phone are not cut.
     */
    String[] landscapeCommonTicketCompanyDetailsGrid4x1 = new String[4];
    /**
     * Rows 0 to 5 are filled from the common object as label and value pairs. Row 6 is left to the
     * ticket method, and only its label cell is ever drawn.
     */
    String[][] landscapeCommonTicketDeliveryDetailsGrid7x2 = new String[7][2];
    /**
     * Heading plus the mail-to name, address and city/state/zip, each of the last three cut to 30
     * characters when drawn.
     */
    String[] landscapeCommonTicketActDeliveryAddrDetailsGrid4x1 = new String[4];
    /**
     * Cells 0 to 2 are filled by the ticket method and cell 3 by the common setup with the branch
     * misc info. They are drawn in the last four rows of the ticket.
     */
    String[] landscapeCommonTicketMiscTicketDetailsGrid4x1 = new String[4];
    /**
     * Running vertical cursor for the unrotated report. printDecliningBalance resets it to 50, and
     * each section moves it down before drawing.
     */
    int y = 50;
    int x = 10;
    /**
     * Used only to resolve string resources for labels.
     */
    private Activity mCtx;
    /**
     * Connection returned by the connection helper for the current job; sendCommand on it pushes
     * the finished buffer to the printer.
     */
    private LabelPrinter cognitivePrinter;
    /**
     * Command buffer shared by tickets and the report. It is created on first use and cleared at
     * the start of each job, not recreated.
     */
    private LabelPrinterIO cognitiveLabelPrinter;
    /**
     * Replaced with a new helper at the start of each job and closed in that job's finally block.
     */
    private CognitivePrinterConnectionUtil cognitivePrinterConnectionUtil;

    /**
     * Blanks the grids up front, so every cell holds an empty string rather than null before any
     * ticket method runs.
     */
    public CognitivePrinterTemplateUtil(Activity ctx) {
        this.mCtx = ctx;
        initializeMatrixArrays();
    }

    /**
     * Writes "" into every cell of every ticket grid. Both ticket methods call it first, so cells
     * a ticket does not set print empty rather than showing text from the previous ticket. The
     * loop variables named y and x shadow the fields, so the report cursor is not touched.
     */
    private void initializeMatrixArrays() {
        try {
            // The 8 by 4 bounds match the allocation of the line-item grid, including row 7, which
            // is never drawn.
            for (int y = 0; y < 8; y++) {
                for (int x = 0; x < 4; x++) {
                    landscapeTicketLineItemsGrid7x4[y][x] = "";
                }
            }

            for (int y = 0; y < landscapeTicketLineItemsGrid1x2.length; y++) {
                landscapeTicketLineItemsGrid1x2[y] = "";
            }
            // The 6 by 2 and 7 by 2 bounds below likewise repeat the array sizes given in the
            // field declarations, so a resized grid needs its loop bounds changed too.
            for (int y = 0; y < 6; y++) {
                for (int x = 0; x < 2; x++) {
                    landscapeTicketDetailsGrid6x2[y][x] = "";
                }
            }

            for (int y = 0; y < landscapeCommonTicketAccountAddrDetailsGrid4x1.length; y++) {
                landscapeCommonTicketAccountAddrDetailsGrid4x1[y] = "";
            }

            for (int y = 0; y < landscapeCommonTicketCompanyDetailsGrid4x1.length; y++) {
                landscapeCommonTicketCompanyDetailsGrid4x1[y] = "";
            }

            for (int y = 0; y < 7; y++) {
                for (int x = 0; x < 2; x++) {
                    landscapeCommonTicketDeliveryDetailsGrid7x2[y][x] = "";
                }
            }

            for (int y = 0; y < landscapeCommonTicketActDeliveryAddrDetailsGrid4x1.length; y++) {
                landscapeCommonTicketActDeliveryAddrDetailsGrid4x1[y] = "";
            }

            for (int y = 0; y < landscapeCommonTicketMiscTicketDetailsGrid4x1.length; y++) {
                landscapeCommonTicketMiscTicketDetailsGrid4x1[y] = "";
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Draws the line-item grid, the detail grid and the misc lines into the buffer. Rows are
     * spaced 30 apart across the paper starting at 150, and columns sit at 1595, 1395, 1195 and
     * 995 minus meterStampXOffset. For a first print with offset 445, column 0 lands at 1595 - 445
     * = 1150 and the last column at 550.
     */
    private void formatExtLandscapeCustomTicketInfo() {
        int xValue = 150;
        try {

            // Both boxes share one origin at 150, 880 minus the offset, and differ only in the
            // third argument, 363 against 32. The second box is the smaller one, set on the
            // heading row.
            cognitiveLabelPrinter.addDrawBox(xValue, 880 - meterStampXOffset, 363, 720, 2);
            cognitiveLabelPrinter.addDrawBox(xValue, 880 - meterStampXOffset, 32, 720, 1);

            // TAG : Line Items

            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_10, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue, (1600 - 5) - meterStampXOffset, landscapeTicketLineItemsGrid7x4[0][0]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_10, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue, (1400 - 5) - meterStampXOffset, landscapeTicketLineItemsGrid7x4[0][1]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_10, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue, (1200 - 5) - meterStampXOffset, landscapeTicketLineItemsGrid7x4[0][2]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_10, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue, (1000 - 5) - meterStampXOffset, landscapeTicketLineItemsGrid7x4[0][3]);

            // Item rows 1 to 6 use the smaller font and step 30 each, so row 6 ends up at 150 +
            // 180 = 330.
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 30, (1600 - 5) - meterStampXOffset, landscapeTicketLineItemsGrid7x4[1][0]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 30, (1400 - 5) - meterStampXOffset, landscapeTicketLineItemsGrid7x4[1][1]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 30, (1200 - 5) - meterStampXOffset, landscapeTicketLineItemsGrid7x4[1][2]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 30, (1000 - 5) - meterStampXOffset, landscapeTicketLineItemsGrid7x4[1][3]);

            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 60, (1600 - 5) - meterStampXOffset, landscapeTicketLineItemsGrid7x4[2][0]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 60, (1400 - 5) - meterStampXOffset, landscapeTicketLineItemsGrid7x4[2][1]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 60, (1200 - 5) - meterStampXOffset, landscapeTicketLineItemsGrid7x4[2][2]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 60, (1000 - 5) - meterStampXOffset, landscapeTicketLineItemsGrid7x4[2][3]);

            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 90, (1600 - 5) - meterStampXOffset, landscapeTicketLineItemsGrid7x4[3][0]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 90, (1400 - 5) - meterStampXOffset, landscapeTicketLineItemsGrid7x4[3][1]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 90, (1200 - 5) - meterStampXOffset, landscapeTicketLineItemsGrid7x4[3][2]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 90, (1000 - 5) - meterStampXOffset, landscapeTicketLineItemsGrid7x4[3][3]);

            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 120, (1600 - 5) - meterStampXOffset, landscapeTicketLineItemsGrid7x4[4][0]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 120, (1400 - 5) - meterStampXOffset, landscapeTicketLineItemsGrid7x4[4][1]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 120, (1200 - 5) - meterStampXOffset, landscapeTicketLineItemsGrid7x4[4][2]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 120, (1000 - 5) - meterStampXOffset, landscapeTicketLineItemsGrid7x4[4][3]);

            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 150, (1600 - 5) - meterStampXOffset, landscapeTicketLineItemsGrid7x4[5][0]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 150, (1400 - 5) - meterStampXOffset, landscapeTicketLineItemsGrid7x4[5][1]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 150, (1200 - 5) - meterStampXOffset, landscapeTicketLineItemsGrid7x4[5][2]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 150, (1000 - 5) - meterStampXOffset, landscapeTicketLineItemsGrid7x4[5][3]);

            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 180, (1600 - 5) - meterStampXOffset, landscapeTicketLineItemsGrid7x4[6][0]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 180, (1400 - 5) - meterStampXOffset, landscapeTicketLineItemsGrid7x4[6][1]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 180, (1200 - 5) - meterStampXOffset, landscapeTicketLineItemsGrid7x4[6][2]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 180, (1000 - 5) - meterStampXOffset, landscapeTicketLineItemsGrid7x4[6][3]);

            // TAG: Line Items Details

            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 210, (1350 - 5) - meterStampXOffset, landscapeTicketDetailsGrid6x2[0][0]);
            // The detail grid continues the same 30-unit step right after the items, from 360 to
            // 510. It uses two columns, with labels at 1345 and values at 995 minus the offset.
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 210, (1000 - 5) - meterStampXOffset, landscapeTicketDetailsGrid6x2[0][1]);

            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 240, (1350 - 5) - meterStampXOffset, landscapeTicketDetailsGrid6x2[1][0]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 240, (1000 - 5) - meterStampXOffset, landscapeTicketDetailsGrid6x2[1][1]);

            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 270, (1350 - 5) - meterStampXOffset, landscapeTicketDetailsGrid6x2[2][0]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 270, (1000 - 5) - meterStampXOffset, landscapeTicketDetailsGrid6x2[2][1]);

            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 300, (1350 - 5) - meterStampXOffset, landscapeTicketDetailsGrid6x2[3][0]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 300, (1000 - 5) - meterStampXOffset, landscapeTicketDetailsGrid6x2[3][1]);

            // Rows 4 and 5 switch to the larger font; the ticket methods put the grand total in
            // row 4.
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_10, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 330, (1350 - 5) - meterStampXOffset, landscapeTicketDetailsGrid6x2[4][0]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_10, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 330, (1000 - 5) - meterStampXOffset, landscapeTicketDetailsGrid6x2[4][1]);

            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_10, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 360, (1350 - 5) - meterStampXOffset, landscapeTicketDetailsGrid6x2[5][0]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_10, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 360, (1000 - 5) - meterStampXOffset, landscapeTicketDetailsGrid6x2[5][1]);

            // Tag : Print Misc fields

            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 545, (1600 - 5) - meterStampXOffset, landscapeCommonTicketMiscTicketDetailsGrid4x1[0]);
            // Misc lines sit further across at 695, 725, 755 and 785, near the start of the
            // ticket. They fall after the account address rows at 545 to 635 that the common
            // formatter draws in the same column.
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 575, (1600 - 5) - meterStampXOffset, landscapeCommonTicketMiscTicketDetailsGrid4x1[1]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 605, (1600 - 5) - meterStampXOffset, landscapeCommonTicketMiscTicketDetailsGrid4x1[2]);
            // Cell 3 carries the branch misc info and is the only misc line in the larger font.
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_10, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 635, (1600 - 5) - meterStampXOffset, landscapeCommonTicketMiscTicketDetailsGrid4x1[3]);
        } catch (Exception e) {
            // A failure here is logged and drawing stops at that point. The caller still ends and
            // sends whatever the buffer holds.
            Log.d("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Copies the fields shared by all ticket types from the common object into the grids. It
     * writes only the cells listed, so delivery row 6 and misc cells 0 to 2, set earlier by the
     * ticket method, keep their values. It runs inside printExtLandscapeTemplateTicket, after the
     * ticket method has filled its own cells.
     */
    private void setExtLandscapeCommonTicketInfo(PrintCommonObj printCommonObj) {
        try {
            landscapeCommonTicketAccountAddrDetailsGrid4x1[0] = mCtx.getString(R.string.Account);
            landscapeCommonTicketAccountAddrDetailsGrid4x1[1] = printCommonObj.getCustFullName();
            landscapeCommonTicketAccountAddrDetailsGrid4x1[2] = printCommonObj.getCustStreetAddress();
            landscapeCommonTicketAccountAddrDetailsGrid4x1[3] = printCommonObj.getCustStateCityZip();

            landscapeCommonTicketCompanyDetailsGrid4x1[0] = printCommonObj.getBranchName();
            landscapeCommonTicketCompanyDetailsGrid4x1[1] = printCommonObj.getBranchStreet();
            landscapeCommonTicketCompanyDetailsGrid4x1[2] = printCommonObj.getBranchCityStateZip();
            landscapeCommonTicketCompanyDetailsGrid4x1[3] = printCommonObj.getBranchPhoneNumber();

            // Only the last misc slot is set here; slots 0 to 2 belong to the ticket method.
            landscapeCommonTicketMiscTicketDetailsGrid4x1[3] = printCommonObj.getBranchMiscInfo();

            // Rows 0 to 5 of the delivery grid are label and value pairs; row 6 stays as the
            // ticket method left it.
            landscapeCommonTicketDeliveryDetailsGrid7x2[0][0] = mCtx.getString(R.string.Account_num_colon);
            landscapeCommonTicketDeliveryDetailsGrid7x2[0][1] = printCommonObj.getAccountId();
            landscapeCommonTicketDeliveryDetailsGrid7x2[1][0] = mCtx.getString(R.string.Date_colon);
            landscapeCommonTicketDeliveryDetailsGrid7x2[1][1] = printCommonObj.getActionDate();
            landscapeCommonTicketDeliveryDetailsGrid7x2[2][0] = mCtx.getString(R.string.Start_Time_colon);
            landscapeCommonTicketDeliveryDetailsGrid7x2[2][1] = printCommonObj.getStartActionTime();
            landscapeCommonTicketDeliveryDetailsGrid7x2[3][0] = mCtx.getString(R.string.End_Time_colon);
            landscapeCommonTicketDeliveryDetailsGrid7x2[3][1] = printCommonObj.getEndActionTime();
            landscapeCommonTicketDeliveryDetailsGrid7x2[4][0] = mCtx.getString(R.string.Truck_colon);
            landscapeCommonTicketDeliveryDetailsGrid7x2[4][1] = printCommonObj.getTruckName();
            landscapeCommonTicketDeliveryDetailsGrid7x2[5][0] = mCtx.getString(R.string.Driver_colon);
            landscapeCommonTicketDeliveryDetailsGrid7x2[5][1] = printCommonObj.getDriverName();

            landscapeCommonTicketActDeliveryAddrDetailsGrid4x1[0] = mCtx.getString(R.string.Delivery_Address);
            landscapeCommonTicketActDeliveryAddrDetailsGrid4x1[1] = printCommonObj.getMailToName();
            landscapeCommonTicketActDeliveryAddrDetailsGrid4x1[2] = printCommonObj.getMailToAddress();
            landscapeCommonTicketActDeliveryAddrDetailsGrid4x1[3] = printCommonObj.getMailToCityStateZip();
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Draws the header line, account address, branch block, delivery details and delivery address
     * from the grids. Most rows are at fixed positions across the paper, and every position along
     * the ticket is shifted by meterStampXOffset, the same as the item grid.
     */
    private void formatExtLandscapeCommonTicketInfo() {
        int xValue = 110;
        int yValue = 5;
        try {

            // Tag : Line Items Header details
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_10, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue, (1600 - yValue) - meterStampXOffset, landscapeTicketLineItemsGrid1x2[0]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_10, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue, 1200 - meterStampXOffset, landscapeTicketLineItemsGrid1x2[1]);

            // Tag : Account Address Details

            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_10, 1, LabelPrinterIO.Rotation.R270, 1, 1, 545, (1600 - yValue) - meterStampXOffset, landscapeCommonTicketAccountAddrDetailsGrid4x1[0]);
            // The account block uses fixed rows at 575, 605 and 635 rather than xValue steps. A
            // 30-character customer name prints only its first 24 characters.
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, 575, (1600 - yValue) - meterStampXOffset, utils.safeSubString(landscapeCommonTicketAccountAddrDetailsGrid4x1[1], 0, 24));
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, 605, (1600 - yValue) - meterStampXOffset, utils.safeSubString(landscapeCommonTicketAccountAddrDetailsGrid4x1[2], 0, 24));
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, 635, (1600 - yValue) - meterStampXOffset, utils.safeSubString(landscapeCommonTicketAccountAddrDetailsGrid4x1[3], 0, 24));

            // Tag : Company details

            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_10, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue, 850 - meterStampXOffset,landscapeCommonTicketCompanyDetailsGrid4x1[0]);
            // Branch lines step 30 from 110 at position 850. This block sits along the ticket from
            // the item columns, which end near 995 for offset 0.
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 30, 850 - meterStampXOffset, utils.safeSubString(landscapeCommonTicketCompanyDetailsGrid4x1[1], 0, 24));
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 60, 850 - meterStampXOffset, utils.safeSubString(landscapeCommonTicketCompanyDetailsGrid4x1[2], 0, 24));
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 90, 850 - meterStampXOffset, landscapeCommonTicketCompanyDetailsGrid4x1[3]);

            // Tag : Print Delivery Header details

            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_10, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 170, 850 - meterStampXOffset, landscapeCommonTicketDeliveryDetailsGrid7x2[0][0]);
            // Delivery rows step 30 from 280. Labels are at 850 and values at 650, so a value
            // wider than that gap runs into the next block along the ticket.
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_10, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 170, 650 - meterStampXOffset, landscapeCommonTicketDeliveryDetailsGrid7x2[0][1]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 200, 850 - meterStampXOffset, landscapeCommonTicketDeliveryDetailsGrid7x2[1][0]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 200, 650 - meterStampXOffset, landscapeCommonTicketDeliveryDetailsGrid7x2[1][1]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 230, 850 - meterStampXOffset, landscapeCommonTicketDeliveryDetailsGrid7x2[2][0]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 230, 650 - meterStampXOffset, landscapeCommonTicketDeliveryDetailsGrid7x2[2][1]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 260, 850 - meterStampXOffset, landscapeCommonTicketDeliveryDetailsGrid7x2[3][0]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 260, 650 - meterStampXOffset, landscapeCommonTicketDeliveryDetailsGrid7x2[3][1]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 290, 850 - meterStampXOffset, landscapeCommonTicketDeliveryDetailsGrid7x2[4][0]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 290, 650 - meterStampXOffset, landscapeCommonTicketDeliveryDetailsGrid7x2[4][1]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 320, 850 - meterStampXOffset, landscapeCommonTicketDeliveryDetailsGrid7x2[5][0]);
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 320, 650 - meterStampXOffset, landscapeCommonTicketDeliveryDetailsGrid7x2[5][1]);
            // Row 6 draws only its label cell, in the larger font; printInvoice puts the due-date
            // message there, and column 1 of that row is never drawn.
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_10, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 350, 850 - meterStampXOffset, landscapeCommonTicketDeliveryDetailsGrid7x2[6][0]);

            // Tag: Delivery Address

            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_10, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 405, 850 - meterStampXOffset, landscapeCommonTicketActDeliveryAddrDetailsGrid4x1[0]);
            // Delivery address lines at 545 to 605 are cut to 30 characters each, while the
            // heading above is drawn as is.
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 435, 850 - meterStampXOffset, utils.safeSubString(landscapeCommonTicketActDeliveryAddrDetailsGrid4x1[1], 0, 30));
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 465, 850 - meterStampXOffset, utils.safeSubString(landscapeCommonTicketActDeliveryAddrDetailsGrid4x1[2], 0, 30));
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R270, 1, 1, xValue + 495, 850 - meterStampXOffset, utils.safeSubString(landscapeCommonTicketActDeliveryAddrDetailsGrid4x1[3], 0, 30));
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Builds and sends one rotated ticket, returning true only when the connection opened and
     * sendCommand returned without throwing. The order is: clear the buffer, add the header, add
     * the stamp image, add the signature, fill and draw the grids, set the feed mode, end, send.
     * Any exception is logged and false is returned. The connection is closed in finally, whether
     * or not it opened.
     */
    private boolean printExtLandscapeTemplateTicket(PrintCommonObj printCommonObj, boolean isAddMeterStampImg) {
        boolean rtnFlag = false;
        try {
            // Each ticket gets its own connection helper. A failed open leaves the result false,
            // and nothing is drawn.
            cognitivePrinterConnectionUtil = new CognitivePrinterConnectionUtil();
            boolean opened = cognitivePrinterConnectionUtil.openCognitiveConnection();
            if (opened) {
                cognitivePrinter = cognitivePrinterConnectionUtil.getPrinterConnection();

                // The buffer is created once and reused. clearBuffer below drops the commands of
                // the previous job.
                if (cognitiveLabelPrinter == null) {
                    cognitiveLabelPrinter = new LabelPrinterIO();
                }

                cognitiveLabelPrinter.clearBuffer();
                // Header length comes from ticketLength as the caller last set it. printInvoice
                // chooses 1600 or 1155, while printPaymentReceipt sets nothing and so gets
                // whatever the last invoice left, 1600 at first.
                cognitiveLabelPrinter.addHeader(LabelPrinterIO.Mode.ASCII, 0, 100, ticketLength, 1);

                // The stamp is read from header_stamp.png under the image path. If decodeFile
                // cannot read it, it returns null and the stamp is skipped without error.
                if (isAddMeterStampImg) {
                    Bitmap stampBmp = BitmapFactory.decodeFile(SolvaViaApp.VX_IMG_PATH + "header_stamp.png");
                    Matrix matrixHdr = new Matrix();
                    // The stamp is turned 180 degrees, scaled to 400 by 800, turned 270 degrees to
                    // match the rotated text, and converted to monochrome. It is then placed at
                    // 150 across and 0 along the ticket.
                    matrixHdr.postRotate(180);
                    Bitmap printHeaderBmp;
                    byte[] bitmapData;
                    if (stampBmp != null) {
                        printHeaderBmp = Bitmap.createBitmap(stampBmp, 0, 0, stampBmp.getWidth(),
                                stampBmp.getHeight(), matrixHdr, true);
                        printHeaderBmp = Bitmap.createScaledBitmap(printHeaderBmp, 400, 800, false);
                        printHeaderBmp = CognitivePrinterDocumentUtil.rotateBitmap(printHeaderBmp, 270);
                        bitmapData = new BitmapConvertor().getMonochromeBitmap(printHeaderBmp);
                        cognitiveLabelPrinter.addGraphic(LabelPrinterIO.GraphicType.BMP, 150, 0, bitmapData);
                        // A REUSE-mode header follows each added graphic, both here and after the
                        // signature.
                        cognitiveLabelPrinter.addHeader(LabelPrinterIO.Mode.REUSE, 0, 100, ticketLength, 1);
                    }
                }

                byte[] bmpData = null;
                // The signature image is looked up by order id. A null result skips the signature
                // label, image and box entirely.
                bmpData = SolvaViaApp.stateDbConn.getSignatureData(printCommonObj.getOrderId());


                if (bmpData != null) {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    // If the stored bytes do not decode, decodeByteArray returns null and copy
                    // throws. The outer catch then logs it, and the ticket is not sent.
                    Bitmap mutableBitmap = BitmapFactory.decodeByteArray(bmpData, 0, bmpData.length, opt).copy(Bitmap.Config.ARGB_8888, true);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // The signature label sits on row 635 at 750 minus the offset. The image,
                    // scaled to 200 by 150 and rotated 270, is drawn at 665 across and 550 minus
                    // the offset along, with a box drawn at the same point. With offset 445 the
                    // image starts at 105.
                    cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_10, 1, LabelPrinterIO.Rotation.R270, 1, 1, 635, 750 - meterStampXOffset, mCtx.getString(R.string.Signature_colon));
                    mutableBitmap = Bitmap.createScaledBitmap(mutableBitmap, 200, 150, false);
                    mutableBitmap = CognitivePrinterDocumentUtil.rotateBitmap(mutableBitmap, 270);
                    byte[] bitmapData = new BitmapConvertor().getMonochromeBitmap(mutableBitmap);
                    cognitiveLabelPrinter.addGraphic(LabelPrinterIO.GraphicType.BMP, 665, 550 - meterStampXOffset, bitmapData);
                    cognitiveLabelPrinter.addHeader(LabelPrinterIO.Mode.REUSE, 0, 100, ticketLength, 1);
                    cognitiveLabelPrinter.addDrawBox(665, 550 - meterStampXOffset, 125, 200, 1);
                }
                // The grids must be filled before either format method runs. The common setup
                // writes only its own cells, so it can run after the ticket method without
                // overwriting it.
                setExtLandscapeCommonTicketInfo(printCommonObj);
                formatExtLandscapeCommonTicketInfo();
                formatExtLandscapeCustomTicketInfo();

                // With the black-mark setting on, the label is indexed and fed to the bar mark.
                // Otherwise indexing is turned off.
                if (SharedPrefsUtils.InvoiceSettings.isFeedPaperBlackMarkChecked()) {
                    cognitiveLabelPrinter.setIndex(true);
                    cognitiveLabelPrinter.setFeedType(LabelPrinterIO.FeedType.BAR);
                } else {
                    cognitiveLabelPrinter.setIndex(false);
                }

                // The buffer must be ended before sending. The 400 ms pauses wait around the send;
                // rtnFlag is set only after both pauses.
                cognitiveLabelPrinter.addEnd();
                Thread.sleep(400);
                cognitivePrinter.sendCommand(cognitiveLabelPrinter);
                Thread.sleep(400);
                rtnFlag = true;
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            cognitivePrinterConnectionUtil.closePrinterConnection();
        }
        return rtnFlag;
    }

    @Override
    public boolean printInvoice(PrintInvoiceObj printInvoiceObj) {
        boolean rtnFlag = false;
        try {
            // Clears leftovers from the previous ticket before any cell is set.
            initializeMatrixArrays();
            // Only cell 0 of the 1x2 header grid is set here; cell 1 is left empty.
            landscapeTicketLineItemsGrid1x2[0] = mCtx.getString(R.string.Invoice_num_colon) + " " + printInvoiceObj.getInvoiceNumber();

            // Line items
            landscapeTicketLineItemsGrid7x4[0][0] = mCtx.getString(R.string.Quantity);
            landscapeTicketLineItemsGrid7x4[0][1] = mCtx.getString(R.string.Description);
            landscapeTicketLineItemsGrid7x4[0][2] = mCtx.getString(R.string.Price);
            landscapeTicketLineItemsGrid7x4[0][3] = mCtx.getString(R.string.Amount);
            // Rows 1 and 2 are the contract and regular deliveries, and rows 3 and 4 are the two
            // delivery fees, each with quantity, name, price and total.
            landscapeTicketLineItemsGrid7x4[1][0] = printInvoiceObj.getContractDelQty();
            landscapeTicketLineItemsGrid7x4[1][1] = printInvoiceObj.getContractDelProdName();
            landscapeTicketLineItemsGrid7x4[1][2] = printInvoiceObj.getContractDelPrice();
            landscapeTicketLineItemsGrid7x4[1][3] = printInvoiceObj.getContractDelTotal();
            landscapeTicketLineItemsGrid7x4[2][0] = printInvoiceObj.getRegDelQty();
            landscapeTicketLineItemsGrid7x4[2][1] = printInvoiceObj.getRegDelProdName();
            landscapeTicketLineItemsGrid7x4[2][2] = printInvoiceObj.getRegDelPrice();
            landscapeTicketLineItemsGrid7x4[2][3] = printInvoiceObj.getRegDelTotal();
            landscapeTicketLineItemsGrid7x4[3][0] = printInvoiceObj.getDelFee1Qty();
            landscapeTicketLineItemsGrid7x4[3][1] = printInvoiceObj.getDelFee1Name();
            landscapeTicketLineItemsGrid7x4[3][2] = printInvoiceObj.getDelFee1Price();
            landscapeTicketLineItemsGrid7x4[3][3] = printInvoiceObj.getDelFee1Total();
            landscapeTicketLineItemsGrid7x4[4][0] = printInvoiceObj.getDelFee2Qty();
            landscapeTicketLineItemsGrid7x4[4][1] = printInvoiceObj.getDelFee2Name();
            landscapeTicketLineItemsGrid7x4[4][2] = printInvoiceObj.getDelFee2Price();
            landscapeTicketLineItemsGrid7x4[4][3] = printInvoiceObj.getDelFee2Total();
            landscapeTicketLineItemsGrid7x4[5][0] = printInvoiceObj.getAddFee1Qty();
            landscapeTicketLineItemsGrid7x4[5][1] = printInvoiceObj.getAddFee1Name();
            // For the additional fees in rows 5 and 6, the price getter fills the Amount column
            // (index 3), and the Price column stays empty.
            landscapeTicketLineItemsGrid7x4[5][3] = printInvoiceObj.getAddFee1Price();
            landscapeTicketLineItemsGrid7x4[6][0] = printInvoiceObj.getAddFee2Qty();
            landscapeTicketLineItemsGrid7x4[6][1] = printInvoiceObj.getAddFee2Name();
            landscapeTicketLineItemsGrid7x4[6][3] = printInvoiceObj.getAddFee2Price();

            // line item amounts

            landscapeTicketDetailsGrid6x2[0][0] = mCtx.getString(R.string.Subtotal_colon);
            landscapeTicketDetailsGrid6x2[0][1] = printInvoiceObj.getSubTotal();

            //Multiple line items for different taxes
            if (printInvoiceObj.getSalesTaxLineItems().size() <= 3) {
                for (int i = 0; i < printInvoiceObj.getSalesTaxLineItems().size(); i++) {
                    landscapeTicketDetailsGrid6x2[i + 1][0] = printInvoiceObj.getSalesTaxLineItems().get(i).getTaxItemDescription();
                    landscapeTicketDetailsGrid6x2[i + 1][1] = printInvoiceObj.getSalesTaxLineItems().get(i).getTaxItemAmount();
                }
            } else {
                landscapeTicketDetailsGrid6x2[1][0] = mCtx.getString(R.string.Tax_colon);
                landscapeTicketDetailsGrid6x2[1][1] = printInvoiceObj.getTaxTotal();
            }

            // Total goes in row 4, drawn in the larger font; row 5 stays empty for invoices.
            landscapeTicketDetailsGrid6x2[4][0] = mCtx.getString(R.string.Total_colon);
            landscapeTicketDetailsGrid6x2[4][1] = printInvoiceObj.getInvoiceTotal();

            landscapeCommonTicketMiscTicketDetailsGrid4x1[0] = printInvoiceObj.getProductOdorizeMsg() + "   " + utils.safeSubString(printInvoiceObj.getCommonTxtMessage(), 0, 43);
            landscapeCommonTicketMiscTicketDetailsGrid4x1[1] = printInvoiceObj.getGaugeWorkingMsg();
            landscapeCommonTicketMiscTicketDetailsGrid4x1[2] = printInvoiceObj.getNoAudVisLeakMsg();
            // The due-date message takes the label cell of delivery row 6, the one cell of that
            // row that gets drawn.
            landscapeCommonTicketDeliveryDetailsGrid7x2[6][0] = printInvoiceObj.getDueDateMsg();

            boolean isAddMeterStamp = false;
            // When the flag is not "1", the full 1600 length and zero offset are used, and the
            // stamp is added only if a meter stamp string exists and the header image was created.
            // When the flag is "1", the ticket shrinks to 1155 with no stamp. Its offset, 1600 -
            // 1155 = 445, shifts every position along the ticket so the layout fits the shorter
            // length.
            if (!printInvoiceObj.getIsFirstPrint().equals("1")) {
                if (!printInvoiceObj.getMeterStamp().isEmpty()) {
                    if(PrintCommonActivity.createMeterHeaderImage(printInvoiceObj)){
                        isAddMeterStamp = true;
                    }
                }
                ticketLength = 1600;
                meterStampXOffset = 0;
            } else {
                isAddMeterStamp = false;
                ticketLength = 1155;
                meterStampXOffset = 445;
            }
            rtnFlag = printExtLandscapeTemplateTicket(printInvoiceObj, isAddMeterStamp);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            cognitivePrinterConnectionUtil.closePrinterConnection();
        }

        return rtnFlag;
    }

    @Override
    public boolean printConsolidatedInvoice(PrintInvoiceObj consolInvoiceObj) {
        return true;
    }

    @Override
    public boolean printCylinderTicket(PrintCylinderExObj printCylinderExObj) {
        return true;
    }

    @Override
    public boolean printPaymentReceipt(PrintPaymentObj printPaymentObj) {
        boolean rtnFlag = false;
        try {
            initializeMatrixArrays();
            landscapeTicketLineItemsGrid1x2[0] = mCtx.getString(R.string.Invoice_num_colon) + " " + printPaymentObj.getInvoiceNumber();
            // Headings here are read through getResources, which returns the same strings as
            // getString on the context.
            landscapeTicketLineItemsGrid7x4[0][0] = mCtx.getResources().getString(R.string.No);
            landscapeTicketLineItemsGrid7x4[0][1] = mCtx.getResources().getString(R.string.Type);
            landscapeTicketLineItemsGrid7x4[0][2] = mCtx.getResources().getString(R.string.Check);
            landscapeTicketLineItemsGrid7x4[0][3] = mCtx.getResources().getString(R.string.Amount);

            // Payment i goes to row i + 1. Rows up to 6 are drawn, so six payments print. A
            // seventh goes into row 7, which is not drawn, and an eighth goes past the 8-row array
            // and throws; that is logged, and false is returned.
            for (int i = 0; i < printPaymentObj.getPayments().size(); i++) {
                landscapeTicketLineItemsGrid7x4[i + 1][0] = printPaymentObj.getPayments().get(i).getNumber();
                landscapeTicketLineItemsGrid7x4[i + 1][1] = printPaymentObj.getPayments().get(i).getPaymentMethod();
                landscapeTicketLineItemsGrid7x4[i + 1][2] = printPaymentObj.getPayments().get(i).getCheckNumber();
                landscapeTicketLineItemsGrid7x4[i + 1][3] = printPaymentObj.getPayments().get(i).getPaymentAmount();
            }

            // line item amounts
            landscapeTicketDetailsGrid6x2[4][0] = mCtx.getResources().getString(R.string.Total_colon);
            landscapeTicketDetailsGrid6x2[4][1] = printPaymentObj.getTotalAmount();

            rtnFlag = printExtLandscapeTemplateTicket(printPaymentObj, false);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        return rtnFlag;
    }

    @Override
    public boolean printLeakTest(PrintLeakTestObj printLeakTestObj) {
        return true;
    }

    @Override
    public boolean printMeterReading(PrintMeterReadObj printMeterReadObj) {
        return true;
    }

    @Override
    public boolean printInspectionReport(VehicleInspection vehicleInspection, PRINT_TYPE printType) {
        boolean rcFlag = false;
        return rcFlag;
    }

    @Override
    public boolean printBulkTripDeclBalReport(PRINT_TYPE printType) {
        boolean rcFlag = false;
        switch (printType) {
            case DECLBAL:
                rcFlag = printDecliningBalance();
                break;
            default:
                break;
        }
        return rcFlag;
    }

    @Override
    public boolean printCylinderTripReport(PRINT_TYPE printType) {
        boolean rtnFlag = false;

        return rtnFlag;
    }

    @Override
    public boolean printMeterReadingTripReport(PRINT_TYPE printType) {
        boolean rtnFlag = false;

        return rtnFlag;
    }

    @Override
    public boolean printPumpOut(PrintPumpOutObj printPumpOutObj) {
        return false;
    }

    @Override
    public boolean feedPaper() {
        boolean rtnFlag = false;
        try {
            cognitivePrinterConnectionUtil = new CognitivePrinterConnectionUtil();
            boolean opened = cognitivePrinterConnectionUtil.openCognitiveConnection();
            if (opened) {
                cognitivePrinter = cognitivePrinterConnectionUtil.getPrinterConnection();
                LabelPrinterIO label = new LabelPrinterIO();
                label.clearBuffer();
                label.addHeader(LabelPrinterIO.Mode.ASCII, 0, 100, 10, 1);
                // This addText overload takes a font, two coordinates and null text, unlike the
                // nine-argument form used elsewhere.
                label.addText(LabelPrinterIO.FontID.Size_6, 20, 0, null);
                label.setIndex(true);
                label.setFeedType(LabelPrinterIO.FeedType.BAR);
                label.addEnd();
                cognitivePrinter.sendCommand(label);
                rtnFlag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cognitivePrinterConnectionUtil.closePrinterConnection();
        }
        return rtnFlag;
    }

    @Override
    public boolean resetPrinter() {
        boolean rtnFlag = false;
        try {
            cognitivePrinterConnectionUtil = new CognitivePrinterConnectionUtil();
            boolean opened = cognitivePrinterConnectionUtil.openCognitiveConnection();
            if (opened) {
                cognitivePrinter = cognitivePrinterConnectionUtil.getPrinterConnection();
                LabelPrinterIO label = new LabelPrinterIO();
                label.clearBuffer();
                label.addHeader(LabelPrinterIO.Mode.ASCII, 0, 100, 10, 1);
                label.setReset();
                label.addEnd();
                cognitivePrinter.sendCommand(label);
                rtnFlag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cognitivePrinterConnectionUtil.closePrinterConnection();
        }
        return rtnFlag;
    }


    @Override
    public boolean retrieveFilesFromPrinter() {
        boolean rtFlag = true;

        return rtFlag;
    }

    @Override
    public ArrayList<String> createTemplateFilesList() {
        ArrayList<String> fileList = new ArrayList<>();
        return fileList;
    }

    @Override
    public boolean sendFilesToPrinter() {
        return true;
    }

    @Override
    public boolean deleteTemplateFiles() {
        return true;
    }

    /**
     * Chooses the footer file by a case-insensitive substring of the organization name; "budget"
     * is checked first, so a name containing both words uses dfooter.txt. Any other name returns
     * "", which callers treat as no footer.
     */
    private static String getFooterTextPath() {
        String fileName = "";
        if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("budget")) {
            fileName = SolvaViaApp.VX_IMG_PATH + "dfooter.txt";
        } else if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("primemax")) {
            fileName = SolvaViaApp.VX_IMG_PATH + "de_footer.txt";
        }
        return fileName;
    }

    /**
     * Counts footer lines so printDecliningBalance can size the label before drawing. It returns 0
     * when there is no footer path or the file does not exist.
     */
    private int countnumlines() {
        int numlines = 0;
        String fileName = getFooterTextPath();
        if (!fileName.isEmpty()) {
            File file = new File(fileName);
            if (file.exists()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                InputStreamReader isr = null;
                try {
                    // Read as ISO-8859-1, the same encoding formatFooterText uses, so both see the
                    // same line breaks and the count matches what is drawn.
                    isr = new InputStreamReader(fis, "ISO-8859-1");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                BufferedReader br = new BufferedReader(isr);
                try {
                    // Each counted line is charged 30 units in the height sum, matching the
                    // 30-unit step per footer line in formatFooterText.
                    while (br.readLine() != null) {
                        numlines++;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return numlines;
    }

    /**
     * Draws the footer file line by line in the smallest font at x 10. It starts 50 below the
     * current cursor and steps 30 per line, leaving y after the last line. It returns false if
     * reading or drawing throws.
     */
    private boolean formatFooterText() {
        int yValue = 50;

        String fileName = getFooterTextPath();
        boolean result = true;

        try {
            if (!fileName.isEmpty()) {
                File file = new File(fileName);
                if (file.exists()) {
                    FileInputStream fis = new FileInputStream(file);
                    InputStreamReader isr = new InputStreamReader(fis, "ISO-8859-1");
                    BufferedReader br = new BufferedReader(isr);

                    y = y + yValue;
                    String line;
                    while ((line = br.readLine()) != null) {
                        cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_6, 1, LabelPrinterIO.Rotation.R0, 1, 1, 10, y, line);
                        y += 30;
                    }

                    if (br != null) {
                        br.close();
                    }
                }
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
            result = false;
        }
        return result;
    }

    //These templates create 'to be printed' format given the text data as parameter
    private TemplateType[] createTemplates(String[][] textGroup) {
        String addTextString = new String();

        TemplateType[] templateTypes = new TemplateType[textGroup.length];

        for (int i = 0; i < textGroup.length; i++) {
            addTextString = textGroup[i][0];
            int xoffset = Integer.valueOf(textGroup[i][1]);
            int yoffset = Integer.valueOf(textGroup[i][2]);

            TemplateType template = new TemplateType(addTextString, xoffset, yoffset);
            templateTypes[i] = template;
        }
        return templateTypes;
    }

    //Calculate offset for each field and apply them continuously
    int xValue = 10;
    int yValue = 0;

    private void addTextGroup(TemplateType templates[], LabelPrinterIO.FontID size, LabelPrinterIO.Rotation direction) {
        for (TemplateType template : templates) {
            xValue = xValue + template.xoffset;
            yValue = yValue + template.yoffset;
            cognitiveLabelPrinter.addText(size, 1, direction, 1, 1, xValue, yValue, template.addTextString);
        }
    }

    private class TemplateType {

        String addTextString = "";
        int xoffset, yoffset;

        public TemplateType(String addTextString, int xoffset, int yoffset) {
            this.xoffset = xoffset;
            this.yoffset = yoffset;
            this.addTextString = addTextString;
        }

    }

    /**
     * Set by printInvoice and read by printExtLandscapeTemplateTicket and both format methods.
     * ticketLength is the header length, and meterStampXOffset is subtracted from every position
     * along the ticket.
     */
    int ticketLength = 1600;
    int meterStampXOffset = 0;

    /**
     * Draws the report title at the current y (50 on a fresh report), then five label and value
     * rows. Labels are at x 10 and values at x 210; the first row is 50 below the title and the
     * rest are 30 apart. If the branch lookup or a getter throws, the rest of the header is
     * skipped, and y keeps the value it had reached.
     */
    private void formatDecliningBalanceHeader() {
        try {
            int rowOffset = 30;
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_16, 1, LabelPrinterIO.Rotation.R0, 1, 1, 100, y, mCtx.getString(R.string.BULK_SHIPPING_DOCUMENT));

            Branch branch = SolvaViaApp.pricingDbConn.getBranchDetailsAssignedToDriver();

            // y = y + 50 inside the argument moves the shared cursor before the text is placed.
            // Later calls on the same row reuse y unchanged.
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 10, y = y + 50, mCtx.getString(R.string.Company_Name_colon));
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 210, y, branch.getCompanyName());

            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 10, y = y + rowOffset, mCtx.getString(R.string.Address_colon));
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 210, y, branch.getCompanyAddress());

            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 10, y = y + rowOffset, mCtx.getString(R.string.Driver_colon));
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 210, y, SharedPrefsUtils.Driver.getFirstName() + " " + SharedPrefsUtils.Driver.getLastName());

            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 10, y = y + rowOffset, mCtx.getString(R.string.Truck_colon));
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 210, y, SharedPrefsUtils.Truck.getTruckName());

            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 10, y = y + rowOffset, mCtx.getString(R.string.Date_Time_colon));
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 210, y, DateTimeUtils.dateTimeFormatter(new Date()));

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Adds a heading 50 down, a column-heading row 30 down, and one row 30 down per tank that has
     * delivered product. Columns are at 10, 170, 330, 490 and 650, with product names cut to 10
     * characters.
     */
    private void formatProductTankInventorySummary() {
        try {
            int yOffset = 30;
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_10, 1, LabelPrinterIO.Rotation.R0, 1, 1, 10, y = y + 50, mCtx.getString(R.string.Product_Inventory_Summary_colon));
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 10, y = y + yOffset, mCtx.getString(R.string.Tank));
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 170, y, mCtx.getString(R.string.Product));
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 330, y, mCtx.getString(R.string.Start_Qty));
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 490, y, mCtx.getString(R.string.Del_Qty));
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 650, y, mCtx.getString(R.string.End_Qty));

            ArrayList<TruckTank> truckTanks = SolvaViaApp.stateDbConn.truckTanksDAO.getDeliveredProductInventory();

            for (TruckTank tank : truckTanks) {
                cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 10, y = y + yOffset, tank.getTankId());
                cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 170, y, utils.safeSubString(tank.getProduct(), 0, 10));
                cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 330, y, tank.getBeginQty());
                cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 490, y, tank.getTotalUsed());
                cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 650, y, tank.getCurrentQty());
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Lists each shift loading with a heading and column row first. Each loading takes three
     * 30-unit steps, for its data row, memo row and divider line, which is the 90 per loading that
     * printDecliningBalance adds to the label height.
     */
    private void formatInventoryUpdatesSummary() {
        try {
            int yOffset = 30;
            this.cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_10, 1, LabelPrinterIO.Rotation.R0, 1, 1, 10, y = y + 50, mCtx.getString(R.string.Inventory_Updates_colon));
            this.cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 10, y = y + yOffset, mCtx.getString(R.string.Product));
            this.cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 125, y, mCtx.getString(R.string.Time));
            this.cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 240, y, mCtx.getString(R.string.Act));
            this.cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 305, y, mCtx.getString(R.string.Source));
            this.cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 455, y, mCtx.getString(R.string.Begin_Qty));
            this.cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 590, y, mCtx.getString(R.string.End_Qty));
            this.cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 700, y, mCtx.getString(R.string.Total));

            ArrayList<DriverShiftLoading> driverShiftLoadings = SolvaViaApp.stateDbConn.driverShiftLoadingDAO.getDriverShiftLoadings("");

            for (DriverShiftLoading loading : driverShiftLoadings) {

                // The product name is looked up by id and cut to 6 characters to fit before the
                // time column at 125.
                this.cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 10, y = y + yOffset, utils.safeSubString(SolvaViaApp.pricingDbConn.getSDProductName(loading.getProductId()), 0, 6));
                this.cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 125, y, DateTimeUtils.getTimeFromDate24HrTimeStr(loading.getDateTime()));

                // Action type "reload", in any case, prints as R; every other action type prints
                // as A.
                String typeCode = "R";
                if (!loading.getActionType().equalsIgnoreCase("reload")) {
                    typeCode = "A";
                }
                this.cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 240, y, typeCode);
                String sourceName;

                // Source is a depot name or truck name looked up by id, or the free-text other
                // source for any other type. It is cut to 10 characters.
                if (loading.getSourceType().equals("depot")) {
                    sourceName = SolvaViaApp.pricingDbConn.getDepotName(loading.getSourceDepot());
                } else if (loading.getSourceType().equals("truck")) {
                    sourceName = SolvaViaApp.pricingDbConn.getTruckName(loading.getSourceTruck());
                } else {
                    sourceName = loading.getSourceOther();
                }
                this.cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 305, y, utils.safeSubString(sourceName, 0, 10));
                this.cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 455, y, loading.getBeforeActionQty());
                this.cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 590, y, loading.getAfterActionQty());
                this.cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 700, y, loading.getChangeQty());
                this.cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 50, y = y + yOffset, mCtx.getString(R.string.Memo) + ": " + loading.getMemo());
                this.cognitiveLabelPrinter.addDrawBox(10, y = y + yOffset, 750, 1, 1);
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Lists each delivery trip ticket with account, time, units, amount and payment, then the
     * customer name, then a divider. That is three 30-unit steps, the 90 per delivery counted in
     * the label height.
     */
    private void formatDeliveryDetailsSummary() {
        try {
            int yOffset = 30;
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_10, 1, LabelPrinterIO.Rotation.R0, 1, 1, 10, y = y + 50, mCtx.getString(R.string.Delivery_Details_colon));
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 10, y = y + yOffset, mCtx.getResources().getString(R.string.Account_No));
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 170, y, mCtx.getResources().getString(R.string.Time));
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 330, y, mCtx.getResources().getString(R.string.Units));
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 490, y, mCtx.getResources().getString(R.string.Amount));
            cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 650, y, mCtx.getResources().getString(R.string.Payment));

            ArrayList<DeliveryTripTicket> deliveryTripTickets = SolvaViaApp.stateDbConn.deliveryDAO.getDeliveryTripDetails();

            for (DeliveryTripTicket deliveryTripTicket : deliveryTripTickets) {

                cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 10, y = y + yOffset, deliveryTripTicket.getAccountId());
                cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 170, y, deliveryTripTicket.getStartDeliveryTime());
                cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 330, y, deliveryTripTicket.getDeliveredQty());
                cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 490, y, deliveryTripTicket.getDeliveredAmt());
                cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 650, y, deliveryTripTicket.getPaymentAmt());
                cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_8, 1, LabelPrinterIO.Rotation.R0, 1, 1, 50, y = y + yOffset, deliveryTripTicket.getCustName());
                cognitiveLabelPrinter.addDrawBox(10, y = y + yOffset, 750, 1, 1);
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    public boolean printBulkTripReport() {
        boolean rcFlag = true;
        return rcFlag;
    }


    /**
     * Builds the declining-balance report as one long unrotated label and sends it. Because the
     * header fixes the label height before anything is drawn, the height is summed first from the
     * same queries the sections use. The sections must then run in order, since each moves the
     * shared y cursor from where the previous one stopped.
     */
    public boolean printDecliningBalance() {
        boolean rtnFlag = false;
        try {
            cognitivePrinterConnectionUtil = new CognitivePrinterConnectionUtil();
            boolean opened = cognitivePrinterConnectionUtil.openCognitiveConnection();
            if (opened) {
                cognitivePrinter = cognitivePrinterConnectionUtil.getPrinterConnection();

                if (cognitiveLabelPrinter == null) {
                    cognitiveLabelPrinter = new LabelPrinterIO();
                }

                cognitiveLabelPrinter.clearBuffer();
                // Restarts the cursor so a second report does not start where the previous one
                // ended.
                y = 50;

                // The height is a base of 1555, plus 30 per tank row, 90 per loading, 90 per
                // delivery, and 30 per footer line. With 2 tanks, 3 loadings, 4 deliveries and 5
                // footer lines, that gives 1555 + 60 + 270 + 360 + 150 = 2395. Changing a
                // section's row step requires changing its multiplier here.
                int tmpHt = 1555;

                tmpHt += SolvaViaApp.stateDbConn.truckTanksDAO.getDeliveredProductInventory().size() * 30;
                tmpHt += SolvaViaApp.stateDbConn.driverShiftLoadingDAO.getDriverShiftLoadings("").size() * 90;
                tmpHt += SolvaViaApp.stateDbConn.deliveryDAO.getDeliveryTripDetails().size() * 90;
                tmpHt += countnumlines() * 30;
                cognitiveLabelPrinter.addHeader(LabelPrinterIO.Mode.ASCII, 0, 100, tmpHt, 1);

                formatDecliningBalanceHeader();

                formatProductTankInventorySummary();

                formatInventoryUpdatesSummary();

                String totalBeginQty = SolvaViaApp.stateDbConn.truckTanksDAO.getTruckTanksTotalQty("begin_qty");

                // The opening line joins the login time and the summed begin quantity of the truck
                // tanks, and is drawn 40 below the inventory updates.
                String openingTxt = mCtx.getResources().getString(R.string.Opening) + "     " + SharedPrefsUtils.Login.getLoggedInDateTime()
                        + "     " + totalBeginQty + " " + mCtx.getResources().getString(R.string.Units2_abr);

                cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_10, 1, LabelPrinterIO.Rotation.R0, 1, 1, 10, y = y + 40, openingTxt);

                formatDeliveryDetailsSummary();

                // The closing line uses the current time and the summed current quantity, 30 below
                // the last delivery divider.
                String totalCurrentQty = SolvaViaApp.stateDbConn.truckTanksDAO.getTruckTanksTotalQty("current_qty");
                String closingTxt = mCtx.getResources().getString(R.string.Closing) + "     " + DateTimeUtils.dateTimeFormatter(new Date())
                        + "     " + totalCurrentQty + " " + mCtx.getResources().getString(R.string.Units2_abr);

                cognitiveLabelPrinter.addText(LabelPrinterIO.FontID.Size_10, 1, LabelPrinterIO.Rotation.R0, 1, 1, 10, y = y + 30, closingTxt);

                formatFooterText();

                cognitiveLabelPrinter.addEnd();

                // The send has its own catch, so a send failure is logged here and leaves the
                // result false. The flag is set before the 400 ms pause, so an interrupted pause
                // still reports success.
                try {
                    cognitivePrinter.sendCommand(cognitiveLabelPrinter);
                    rtnFlag = true;
                    Thread.sleep(400);
                } catch (Exception e) {
                    Log.e("DDPro", e.getMessage(), e);
                }
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            // The connection is closed here on every path, including when the open failed.
            cognitivePrinterConnectionUtil.closePrinterConnection();
        }
        return rtnFlag;
    }

}
