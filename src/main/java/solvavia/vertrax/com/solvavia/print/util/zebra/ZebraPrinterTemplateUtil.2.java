package solvavia.vertrax.com.solvavia.print.util.zebra;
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

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.model.Truck;
import solvavia.vertrax.com.solvavia.print.PrintCommonActivity;
import solvavia.vertrax.com.solvavia.print.PrintCommonPortraitActivity;
import solvavia.vertrax.com.solvavia.print.model.DeliveryTripTicket;
import solvavia.vertrax.com.solvavia.print.model.PrintCommonObj;
import solvavia.vertrax.com.solvavia.print.model.PrintInvoiceObj;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateInterface;
import solvavia.vertrax.com.solvavia.print.util.PrinterTemplateUtil;
import solvavia.vertrax.com.solvavia.state.model.DriverShiftLoading;
import solvavia.vertrax.com.solvavia.state.model.TruckTank;
import solvavia.vertrax.com.solvavia.state.model.VehicleInspection;
import solvavia.vertrax.com.solvavia.utility.utils;
import java.util.ArrayList;

/**
 * Zebra CPCL printing over Bluetooth. Report sections are filled into the String grids, and images
 * are placed by coordinates that depend on the invoice layout and the blast-mode offsets.
 */
public class ZebraPrinterTemplateUtil extends PrinterTemplateUtil implements PrinterTemplateInterface
{
    /**
     * Grid sizes follow the names as rows x columns. printInspectionReport writes indices up to
     * [2][3] here, [8][3] in the signature grid and [3][3] in the certificate grid.
     */
    String[][] reportHeaderInfo3x4;
    String[][] reportSignatureSection9x4;
    String[][] reportInspectCert4x4;
    ArrayList<DriverShiftLoading> driverShiftLoadings;
    ArrayList<TruckTank> tanksInventoryList;
    ArrayList<DeliveryTripTicket> deliveryTripTickets;
    /**
     * Added to the x coordinate of landscape and landscape V3 images. Only
     * isInvoiceFirstPrintBlastMode sets it.
     */
    int xOffSet;
    /**
     * Added to the y coordinate of portrait images. Only isInvoiceFirstPrintBlastMode sets it.
     */
    int yOffSet;
    int templateSize;

    @Override
    public boolean printInspectionReport(VehicleInspection vehicleInspection, PRINT_TYPE printType)
    {
        String inspAtDepot 		        = SolvaViaApp.pricingDbConn.getDriverStartEndDepotName(vehicleInspection.isBeginDay());
        final Truck depotTruck		    = SolvaViaApp.pricingDbConn.getTruckDetails(String.valueOf(SharedPrefsUtils.Truck.getTruckId()));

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
        reportHeaderInfo3x4[2][3] = "";
        if (!utils.isValNullOrEmpty(depotTruck.getPlate()))
            reportHeaderInfo3x4[2][3] = depotTruck.getPlate();

        reportInspectCert4x4[0][0] = mCtx.getResources().getString(R.string.I_CERITFY_ITEMS);
        reportInspectCert4x4[0][1] = "";
        reportInspectCert4x4[0][2] = "";
        reportInspectCert4x4[0][3] = "";

        reportInspectCert4x4[1][0] = mCtx.getResources().getString(R.string.Defects_Corrected);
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

        reportInspectCert4x4[3][0] = mCtx.getResources().getString(R.string.DRIVER_REMARKS_colon);
        reportInspectCert4x4[3][1] = "";
        reportInspectCert4x4[3][2] = "";
        reportInspectCert4x4[3][3] = "";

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

        printVerticalTemplateFile(printType, vehicleInspection);
        return true;
    }

    private boolean printVerticalTemplateFile(PRINT_TYPE printType, VehicleInspection vehicleInspection)
    {
        boolean rtnFlag = false;

        try
        {
            ZebraPrinterConnection myConnection = new BluetoothPrinterConnection(SharedPrefsUtils.PrinterSettings.getPrinterAddress());
            myConnection.open();
            ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL, myConnection);
            int numItems=0;
            String height = "";
            switch(printType) {
                case CYL_TRIP:
                    height = Integer.toString(3000);
                    break;
                case PREINSPECTION:
                case POSTINSPECTION:
                    // numItems is still 0 on this branch, and the integer division rounds down.
                    // For example, 11 items gives 11/2 = 5, so 5*50 + 1200 = 1450.
                    height = Integer.toString((numItems + vehicleInspection.getInspectionItemsObj().length())/2 * 50 + 1200);
                    break;
                case DECLBAL:
                case BULK_TRIP:
                    numItems += deliveryTripTickets.size();
                    numItems += tanksInventoryList.size();
                    if(printType==PRINT_TYPE.DECLBAL)
                        numItems += driverShiftLoadings.size();
                    // DECLBAL counts shift loadings as well, and BULK_TRIP does not. For example,
                    // 3 tickets, 2 tanks and 4 loadings give 9*100 + 1700 = 2600 for DECLBAL,
                    // while the same data gives 5*100 + 1700 = 2200 for BULK_TRIP.
                    height = Integer.toString((numItems * 100) + 1700);
                default:break;
            }

            // CPCL session header: offset 0, 200 x 200 resolution, the label height computed
            // above, and 1 copy. A height smaller than the formatted content cuts off the bottom
            // of the report.
            String tmpFileContents = "! 0 200 200 " + height + " 1\r\n";
            tmpFileContents += "JOURNAL\r\n";

            switch (printType){
                case CYL_TRIP:
                    tmpFileContents += formatCylinderTripReport(tmpFileContents);
                    break;
                case PREINSPECTION:
                case POSTINSPECTION:
                    tmpFileContents += formatInspectionTicket(vehicleInspection, tmpFileContents);
                    break;

                case DECLBAL:
                case BULK_TRIP:
                    tmpFileContents += formatBulkTripDeclBalInfo(tmpFileContents, printType);
                    break;
                default:break;
            }

            // The PRINT command must come after the body, because the printer only renders what
            // was written before it.
            if (myConnection.isConnected()) {
                myConnection.write((tmpFileContents + "\r\n").getBytes());
                myConnection.write("PRINT\n".getBytes());
                // The sleep blocks the calling thread before any paper feed and before the
                // connection closes.
                Thread.sleep(500);
                if (SharedPrefsUtils.InvoiceSettings.isFeedPaperBlackMarkChecked())
                    feedPaper();
                myConnection.close();
            }
            rtnFlag = true;
        }
        catch (ZebraPrinterConnectionException e) {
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
     * Blast mode applies only on the first print of a document with type id "1" and a non-empty
     * meter stamp. It picks a template size and a negative offset for the active layout, and
     * leaves the fields untouched otherwise. For example, landscape V3 moves its images 235 dots,
     * so a header x of 0 + 269 becomes 34.
     */
    private boolean isInvoiceFirstPrintBlastMode(PrintCommonObj printCommonObj) {
        boolean rtnFlag=false;
        // blast mode check: first print of an invoice with a meter stamp shifts the layout offsets
        if (printCommonObj.getIsFirstPrint().equals("1") && printCommonObj.getDocumentTypeId().equals("1") && !printCommonObj.getMeterStamp().isEmpty()) {
            if (SharedPrefsUtils.InvoiceSettings.isSetPortraitInvoiceChecked()) {
                // Portrait shifts y rather than x, because portrait images are placed with
                // yOffSet.
                templateSize = 1440;
                yOffSet = -220;
            } else if (SharedPrefsUtils.InvoiceSettings.isSetLandscapeV3InvoiceChecked()) {
                templateSize = 1400;
                xOffSet = -235;
            } else {
                templateSize = 1440;
                xOffSet = -155;
            }
            rtnFlag = true;
        }
        return rtnFlag;
    }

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
            myLabelPrinter = ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL, myConnection);
            int numCopies = SharedPrefsUtils.InvoiceSettings.getNumberOfCopies();
            String tmpFileContents ="";


            // This has to run before any image is placed, because the printImage coordinates below
            // read xOffSet and yOffSet.
            isInvoiceFirstPrintBlastMode(printComObj);
            // Landscape V3 takes priority over portrait, but only for document type "1". Other
            // types fall through to the portrait check.
            if(SharedPrefsUtils.InvoiceSettings.isSetLandscapeV3InvoiceChecked() && printComObj.getDocumentTypeId().equals("1"))
            {
                // if this is invoice landscape v3, use it instead
                tmpFileContents = formatInvoiceLandV3((PrintInvoiceObj) printComObj);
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
                tmpFileContents += formatCustomDefaultLandTicket();
            }

            // The full label body and its images are resent for every copy, each copy ending with
            // its own PRINT. When numCopies is 0 or less, nothing is written and the method still
            // returns true.
            for(int i=1;i<=numCopies;i++) {
                myConnection.write((tmpFileContents + "\r\n").getBytes());

                // This is the reverse of the blast-mode condition. On reprints the meter stamp is
                // printed as an image, while the first print uses the shifted layout instead.
                if (printComObj.getDocumentTypeId().equals("1") && !printComObj.getIsFirstPrint().equals("1") && !printComObj.getMeterStamp().isEmpty()) {
                    // create the meter stamp text bitmap
                    if (PrintCommonActivity.createMeterHeaderImage(printComObj)) {
                        Bitmap stampBmp = BitmapFactory.decodeFile(SolvaViaApp.VX_IMG_PATH + "header_stamp.png");
                        // rotate image
                        Matrix matrixHdr = new Matrix();
                        // A 360-degree rotation leaves the image unchanged, so portrait images
                        // print upright. Landscape images are turned 90 degrees to follow the
                        // rotated text.
                        if(isInvoicePortrait)
                            matrixHdr.postRotate(360);
                        else
                            matrixHdr.postRotate(90);
                        if (stampBmp != null) {
                            stampBmp = Bitmap.createBitmap(stampBmp, 0, 0, stampBmp.getWidth(), stampBmp.getHeight(), matrixHdr, true);
                            if(isInvoicePortrait)
                                myLabelPrinter.getGraphicsUtil().printImage(stampBmp, 0, 0, 500, 150, true);
                            else
                                myLabelPrinter.getGraphicsUtil().printImage(stampBmp, 0, 0, 600, 150, true);
                        }
                    }
                }

                // Name resolution order: the default name, then the document's own header name,
                // then the portrait header file when it exists. ".png" is added only when the name
                // lacks it.
                headerImgName = "header_image";
                if(!printComObj.getHeaderImageName().isEmpty())
                    headerImgName = printComObj.getHeaderImageName();
                if(isInvoicePortrait && utils.doesFileExist(SolvaViaApp.VX_IMG_PATH + "header_por_image.png"))
                    headerImgName = "header_por_image";
                if(!headerImgName.contains(".png"))
                    headerImgName += ".png";
                Bitmap headerBmp = BitmapFactory.decodeFile(SolvaViaApp.VX_IMG_PATH + headerImgName);
                // rotate image
                Matrix matrixHdr = new Matrix();
                if(isInvoicePortrait)
                    matrixHdr.postRotate(360);
                else
                    matrixHdr.postRotate(90);
                if (headerBmp != null) {
                    headerBmp = Bitmap.createBitmap(headerBmp, 0, 0, headerBmp.getWidth(), headerBmp.getHeight(), matrixHdr, true);
                    // Each layout uses different coordinates and sizes for the header. In
                    // portrait, the dedicated header_por file is drawn narrower, at 300 wide, than
                    // any other header, which is drawn at 800.
                    if (isInvoiceLandV3)
                        myLabelPrinter.getGraphicsUtil().printImage(headerBmp, 695, xOffSet + 269, 125, 350, true);
                    else if(isInvoicePortrait) {
                        if(headerImgName.contains("header_por"))
                            myLabelPrinter.getGraphicsUtil().printImage(headerBmp, 10, yOffSet + 265, 300, 140, true);
                        else
                            myLabelPrinter.getGraphicsUtil().printImage(headerBmp, 5, yOffSet + 265, 800, 140, true);
                    } else
                        myLabelPrinter.getGraphicsUtil().printImage(headerBmp, 642, xOffSet + 160, 150, 350, true);
                }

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
                    // After the 90-degree rotation, the width equals the original height. Scaling
                    // to (original height, 1300) keeps that width and stretches the length to the
                    // 1300 dots used by the landscape printImage call.
                    if(!isInvoicePortrait)
                        printFooter = Bitmap.createScaledBitmap(printFooter, footerBmp.getHeight(), 1300, true);
                    if (isInvoiceLandV3)
                        myLabelPrinter.getGraphicsUtil().printImage(printFooter, 0, xOffSet + 269, 75, 1260, true);
                    else if(isInvoicePortrait)
                        myLabelPrinter.getGraphicsUtil().printImage(printFooter, 0, yOffSet + 1540, 800, 100, true);
                    else
                        myLabelPrinter.getGraphicsUtil().printImage(printFooter, 0, xOffSet + 170, 75, 1300, true);
                }

                // signature image, only when there is no mail-to name
                byte[] signBlob = SolvaViaApp.stateDbConn.getSignatureData(printComObj.getOrderId());
                // The signature prints only when a non-empty blob is stored for the order and the
                // mail-to name is empty.
                if (signBlob != null && signBlob.length > 0 && printComObj.getMailToName().isEmpty())
                {
                    BitmapFactory.Options opt1 = new BitmapFactory.Options();
                    Bitmap decodedSign = BitmapFactory.decodeByteArray(signBlob, 0, signBlob.length, opt1);
                    // The decoded image is copied into a mutable ARGB_8888 bitmap. When the blob
                    // cannot be decoded, the result is null and the signature is skipped.
                    Bitmap signBitMap = decodedSign != null ? decodedSign.copy(Bitmap.Config.ARGB_8888, true) : null;
                    Matrix matrixSign = new Matrix();
                    if(isInvoicePortrait)
                        matrixSign.postRotate(360);
                    else
                        matrixSign.postRotate(90);
                    if (signBitMap != null) {
                        signBitMap = Bitmap.createBitmap(signBitMap, 0, 0, signBitMap.getWidth(), signBitMap.getHeight(), matrixSign, true);
                        if (isInvoiceLandV3)
                            myLabelPrinter.getGraphicsUtil().printImage(signBitMap, 132, xOffSet + 269, 100, 350, true);
                        else if(isInvoicePortrait)
                            myLabelPrinter.getGraphicsUtil().printImage(signBitMap, 20, yOffSet + 1443, 300, 100, true);
                        else
                            myLabelPrinter.getGraphicsUtil().printImage(signBitMap, 130, xOffSet + 170, 150, 350, true);
                    }
                }

                // Black-mark paper gets a form-feed setting before PRINT. The vertical reports
                // instead call feedPaper after printing.
                if (SharedPrefsUtils.InvoiceSettings.isFeedPaperBlackMarkChecked())
                    myConnection.write("SETFF 500 0\r\n".getBytes()); // form feed for black mark paper
                myConnection.write("PRINT\n".getBytes());

                utils.showToastOnMainUIThread(mCtx, String.format(mCtx.getResources().getString(R.string.Printing_copy_colon_val), String.valueOf(i)));
                // Several copies wait 2500 ms between sends and a single copy waits 500 ms. The
                // wait blocks the calling thread, so progress is shown with
                // showToastOnMainUIThread.
                if (numCopies==1)
                    Thread.sleep(500);
                else
                    Thread.sleep(2500);
            }
            myConnection.close();
            rtnFlag = true;
        }
        catch (ZebraPrinterConnectionException e) {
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

}
