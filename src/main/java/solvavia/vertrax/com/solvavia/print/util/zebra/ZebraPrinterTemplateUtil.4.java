package solvavia.vertrax.com.solvavia.print.util.zebra;
import android.util.Log;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.print.model.PrintCommonObj;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateInterface;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateUtil;
import solvavia.vertrax.com.solvavia.utility.utils;

/**
 * Builds CPCL text for a Zebra landscape ticket. Every T270 field is rotated text. xOffSet is
 * added to the second coordinate of every field and line, so the whole layout shifts together. The
 * grids, xOffSet and templateSize are only read here and must be filled before formatting.
 */
public class ZebraPrinterTemplateUtil extends PrinterTemplateUtil implements PrinterTemplateInterface {

  /**
   * Only the first 7 rows of this grid are printed, although the name says 11.
   */
  String[][] ticketLineItemsGrid11x4;
  String[] ticketDetailsLeftGrid8x1;
  String[][] ticketTotalsRightGrid9x2;
  int xOffSet;
  int templateSize;


  /**
   * Any exception, including a null from a getter that is then tested with isEmpty(), ends
   * formatting early. The text built up to that point is returned.
   */
  private String formatCommonDefaultLandTicket(PrintCommonObj printCommonObj) {
    String tmpFileContents = "";

    try {

      // templateSize goes into the header as the label height, so it must be set before this call.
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
      tmpFileContents += "L 756 " + (1087 + xOffSet) + " 756 " + (1550 + xOffSet) + " 3\r";  //upper horiz line above Details
      tmpFileContents += "L 592 " + (517 + xOffSet) + " 592 " + (1550 + xOffSet) + " 3\r";  //upper horiz line above Details headers
      tmpFileContents += "L 631 " + (517 + xOffSet) + " 631 " + (1550 + xOffSet) + " 3\r";  //upper horiz line below Details headers
      tmpFileContents += "L 592 " + (160 + xOffSet) + " 592 " + (500 + xOffSet) + " 3\r";  //upper horiz line above Customer info
      tmpFileContents += "L 631 " + (160 + xOffSet) + " 631 " + (500 + xOffSet) + " 4\r";  //upper horiz line below Customer info
      tmpFileContents += "L 788 " + (524 + xOffSet) + " 788 " + (1070 + xOffSet) + " 3\r";  //upper horiz line below totalizer
      tmpFileContents += "L 788 " + (1087 + xOffSet) + " 788 " + (1550 + xOffSet) + " 3\r";  //lower horiz line below totalizer

      // The customer block starts at 625 and moves 30 per printed line after the header. With
      // every optional line present and both addresses over 29 chars, the rows are 580, 550, 520,
      // 490, 460, 430, 400, 370, 340, 310, 280, 250, 220 and 190.
      int yAcctInfoOffSet = 625;
      tmpFileContents += "T270 7 0 " + yAcctInfoOffSet + " " + (250 + xOffSet) + " " + mCtx.getResources().getString(R.string.Customer) + "\r\n";
      yAcctInfoOffSet -= 45;
      tmpFileContents += "T270 7 0 " + yAcctInfoOffSet + " " + (160 + xOffSet) + " " + mCtx.getResources().getString(R.string.Account_num_colon) + "\r\n";
      tmpFileContents += "T270 7 0 " + yAcctInfoOffSet + " " + (290 + xOffSet) + " " + printCommonObj.getAccountId() + "\r\n";
      if (!printCommonObj.getAccountMiscInfo1().isEmpty()) {
        yAcctInfoOffSet -= 30;
        tmpFileContents += "T270 7 0 " + yAcctInfoOffSet + " " + (160 + xOffSet) + " " + utils.safeSubString(printCommonObj.getAccountMiscInfo1(), 0, 29) + "\r\n";
      }
      yAcctInfoOffSet -= 30;
      tmpFileContents += "T270 7 0 " + yAcctInfoOffSet + " " + (160 + xOffSet) + " " + utils.safeSubString(printCommonObj.getCustFullName(), 0, 29) + "\r\n";

      // Long addresses are split at 29 chars, and the rest is prefixed with "-" and cut to 29.
      // Text past 58 chars is dropped. For example, a 40-char address prints 29 chars, then "-"
      // plus the last 11.
      if (printCommonObj.getCustStreetAddress().length() > 29) {
        String addr1 = printCommonObj.getCustStreetAddress().substring(0, 29);
        String addr2 = printCommonObj.getCustStreetAddress().substring(29, printCommonObj.getCustStreetAddress().length());
        yAcctInfoOffSet -= 30;
        tmpFileContents += "T270 7 0 " + yAcctInfoOffSet + " " + (160 + xOffSet) + " " + addr1 + "\r\n";
        yAcctInfoOffSet -= 30;
        tmpFileContents += "T270 7 0 " + yAcctInfoOffSet + " " + (160 + xOffSet) + " -" + utils.safeSubString(addr2, 0, 29) + "\r\n";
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

      if (!printCommonObj.getTankSerialNumber().isEmpty()) {
        yAcctInfoOffSet -= 30;
        tmpFileContents += "T270 7 0 " + yAcctInfoOffSet + " " + (160 + xOffSet) + "  " + mCtx.getResources().getString(R.string.Tank_Serial_colon) + " " + utils.safeSubString(printCommonObj.getTankSerialNumber(), 0, 15) + "\r\n";
      }
      if (!printCommonObj.getCustPhoneNum().isEmpty()) {
        yAcctInfoOffSet -= 30;
        tmpFileContents += "T270 7 0 " + yAcctInfoOffSet + " " + (160 + xOffSet) + "  " + mCtx.getResources().getString(R.string.Phone_colon) + " " + utils.safeSubString(printCommonObj.getCustPhoneNum(), 0, 15) + "\r\n";
      }
      // This writes into the caller's object. When there is no mail-to name, the label it already
      // holds is printed unchanged.
      if (!printCommonObj.getMailToName().isEmpty()) {
        printCommonObj.setSignatureOrMailToLabel(mCtx.getResources().getString(R.string.Mail_To_colon));
      }
      yAcctInfoOffSet -= 30;
      tmpFileContents += "T270 7 0 " + yAcctInfoOffSet + " " + (160 + xOffSet) + " " + utils.safeSubString(printCommonObj.getSignatureOrMailToLabel(), 0, 29) + "\r\n";
      yAcctInfoOffSet -= 30;
      tmpFileContents += "T270 7 0 " + yAcctInfoOffSet + " " + (160 + xOffSet) + " " + utils.safeSubString(printCommonObj.getMailToName(), 0, 29) + "\r\n";

      if (printCommonObj.getMailToAddress().length() > 29) {
        String addr1 = printCommonObj.getMailToAddress().substring(0, 29);
        String addr2 = printCommonObj.getMailToAddress().substring(29, printCommonObj.getMailToAddress().length());
        yAcctInfoOffSet -= 30;
        tmpFileContents += "T270 7 0 " + yAcctInfoOffSet + " " + (160 + xOffSet) + " " + addr1 + "\r\n";
        yAcctInfoOffSet -= 30;
        tmpFileContents += "T270 7 0 " + yAcctInfoOffSet + " " + (160 + xOffSet) + " -" + utils.safeSubString(addr2, 0, 29) + "\r\n";
        // City/state/zip is the last row of the block, so its offset is not kept.
        tmpFileContents += "T270 7 0 " + (yAcctInfoOffSet - 30) + " " + (160 + xOffSet) + " " + printCommonObj.getMailToCityStateZip() + "\r\n";
      } else {
        yAcctInfoOffSet -= 30;
        tmpFileContents += "T270 7 0 " + yAcctInfoOffSet + " " + (160 + xOffSet) + " " + printCommonObj.getMailToAddress() + "\r\n";
        tmpFileContents += "T270 7 0 " + (yAcctInfoOffSet - 30) + " " + (160 + xOffSet) + " " + printCommonObj.getMailToCityStateZip() + "\r\n";
      }
      // This message sits at a fixed row of 100, no matter how many customer lines were printed
      // above it.
      tmpFileContents += "T270 7 0 100 " + (160 + xOffSet) + " " + utils.safeSubString(printCommonObj.getCommonTxtMessage(), 0, 127) + "\r\n";

      //Details
      tmpFileContents += "T270 7 0 785 " + (757 + xOffSet) + " " + mCtx.getResources().getString(R.string.Details) + "\r\n";
      tmpFileContents += "T270 7 0 746 " + (525 + xOffSet) + " " + mCtx.getResources().getString(R.string.Date_colon) + "\r\n";
      tmpFileContents += "T270 7 0 746 " + (620 + xOffSet) + " " + printCommonObj.getActionDate() + "\r\n";
      tmpFileContents += "T270 7 0 707 " + (525 + xOffSet) + " " + mCtx.getResources().getString(R.string.Driver_colon) + "\r\n";
      tmpFileContents += "T270 7 0 707 " + (620 + xOffSet) + " " + printCommonObj.getDriverName() + "\r\n";
      tmpFileContents += "T270 7 0 668 " + (525 + xOffSet) + " " + printCommonObj.getMeterSaleNumLabel() + "\r\n";
      tmpFileContents += "T270 7 0 668 " + (620 + xOffSet) + " " + printCommonObj.getMeterSaleNum() + "\r\n";
      tmpFileContents += "T270 7 0 746 " + (785 + xOffSet) + " " + mCtx.getResources().getString(R.string.Invoice_num_colon) + "\r\n";
      tmpFileContents += "T270 7 0 746 " + (910 + xOffSet) + " " + printCommonObj.getInvoiceNumber() + "\r\n";
      String truckNameLabel = mCtx.getResources().getString(R.string.Truck_colon);
      // A non-empty label from the object replaces the default truck label.
      if (!printCommonObj.getTruckNameLabel().isEmpty()) {
        truckNameLabel = printCommonObj.getTruckNameLabel();
      }
      tmpFileContents += "T270 7 0 707 " + (785 + xOffSet) + " " + truckNameLabel + "\r\n";
      tmpFileContents += "T270 7 0 707 " + (910 + xOffSet) + " " + printCommonObj.getTruckName() + "\r\n";
      tmpFileContents += "T270 7 0 785 " + (1235 + xOffSet) + " " + mCtx.getResources().getString(R.string.Start) + "\r\n";
      tmpFileContents += "T270 7 0 785 " + (1436 + xOffSet) + " " + mCtx.getResources().getString(R.string.End) + "\r\n";
      tmpFileContents += "T270 7 0 746 " + (1100 + xOffSet) + " " + mCtx.getResources().getString(R.string.Time_colon) + "\r\n";
      tmpFileContents += "T270 7 0 746 " + (1240 + xOffSet) + " " + printCommonObj.getStartActionTime() + "\r\n";
      tmpFileContents += "T270 7 0 746 " + (1410 + xOffSet) + " " + printCommonObj.getEndActionTime() + "\r\n";
      // The tank percentage row is printed only for the propane product type.
      if (SharedPrefsUtils.DeliverySettings.isProductTypePropane()) {
        tmpFileContents += "T270 7 0 707 " + (1100 + xOffSet) + " " + mCtx.getResources().getString(R.string.Tank_per_colon) + "\r\n";
        tmpFileContents += "T270 7 0 707 " + (1240 + xOffSet) + " " + printCommonObj.getStartTankPerc() + "\r\n";
        tmpFileContents += "T270 7 0 707 " + (1410 + xOffSet) + " " + printCommonObj.getEndTankPerc() + "\r\n";
      }
      // The totalizer row appears only when both readings parse to non-zero values.
      if ((utils.parseDouble(printCommonObj.getStartTotalizer()) != 0) && (utils.parseDouble(printCommonObj.getEndTotalizer()) != 0)) {
        tmpFileContents += "T270 7 0 668 " + (1100 + xOffSet) + " " + mCtx.getResources().getString(R.string.Totalizer_colon) + "\r\n";
        tmpFileContents += "T270 7 0 668 " + (1240 + xOffSet) + " " + printCommonObj.getStartTotalizer() + "\r\n";
        tmpFileContents += "T270 7 0 668 " + (1410 + xOffSet) + " " + printCommonObj.getEndTotalizer() + "\r\n";
      }
    } catch (Exception e) {
      Log.e("DDPro", e.getMessage());
    }
    return tmpFileContents;
  }

  /**
   * Prints line items, totals and miscellaneous messages. Every path, including the exception
   * path, ends with LEFT so later text is not right-aligned.
   */
  private String formatCustomDefaultLandTicket() {
    String tmpFileContents = "";
    int yLineItemTotalsOffSet = 625;
    int i = 0;
    try {
      // Rows with an empty description are skipped and take no space. Printed rows step 35 down
      // from 625, so 7 rows use 625 to 415.
      for (i = 0; i < 7; i++) {
        if (!utils.isStringEmpty(ticketLineItemsGrid11x4[i][1])) {

          tmpFileContents += "T270 7 0 " + yLineItemTotalsOffSet + " " + (580 + xOffSet) + " " + ticketLineItemsGrid11x4[i][0] + "\r\n";
          tmpFileContents += "T270 7 0 " + yLineItemTotalsOffSet + " " + (780 + xOffSet) + " " + utils.safeSubString(ticketLineItemsGrid11x4[i][1], 0, 30) + "\r\n";

          tmpFileContents += "T270 7 0 " + yLineItemTotalsOffSet + " " + (1200 + xOffSet) + " " + ticketLineItemsGrid11x4[i][2] + "\r\n";

          // Handle right aligned fields
          tmpFileContents += "RIGHT " + (1545 + xOffSet) + "\r\n";
          tmpFileContents += "T270 7 0 " + yLineItemTotalsOffSet + " " + (1435 + xOffSet) + " " + ticketLineItemsGrid11x4[i][3] + "\r\n";
          tmpFileContents += "LEFT\r\n";

          yLineItemTotalsOffSet -= 35;
        }
      }
      //re-set back to left align in case printing right align labels

      tmpFileContents += "LEFT\r\n";


      // This rule sits at 385, just above the first totals row at 380.
      tmpFileContents += "L 385 " + (524 + xOffSet) + " 385 " + (1550 + xOffSet) + " 2\r";  //horiz line above totals


      int yTotalsOffSet = 380;
      for (i = 0; i < 9; i++) {
        // A total row needs both a label and an amount. Rows step 31, so 9 rows reach down to 380
        // - 8*31 = 132.
        if (!utils.isStringEmpty(ticketTotalsRightGrid9x2[i][0]) && !utils.isStringEmpty(ticketTotalsRightGrid9x2[i][1])) {
          // Rows 6 to 8 are bold. SETBOLD stays in effect, so it is cleared after the loop.
          if (i > 5) {
            tmpFileContents += "SETBOLD 2\r\n";
          }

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

      // Messages start at the same row as the totals but in the left column at 525. They step 30
      // per non-empty entry.
      int yMiscMsgsOffSet = 380;
      for (i = 0; i < 8; i++) {
        if (!utils.isStringEmpty(ticketDetailsLeftGrid8x1[i])) {
          String miscLabelVal = ticketDetailsLeftGrid8x1[i];
          // Entry 0 is printed in full, while later entries are cut to 41 chars.
          if (i > 0) {
            miscLabelVal = utils.safeSubString(miscLabelVal, 0, 41);
          }
          tmpFileContents += "T270 7 0 " + yMiscMsgsOffSet + " " + (525 + xOffSet) + " " + miscLabelVal + "\r\n";
          yMiscMsgsOffSet -= 30;
        }
      }
      tmpFileContents += "LEFT\r\n";

    } catch (Exception e) {
      Log.e("DDPro", e.getMessage(), e);
      //re-set back to left align in case printing right align labels
      tmpFileContents += "LEFT\r\n";
    }
    return tmpFileContents;
  }
}
