/*
 * Chooses the end-of-shift report from the delivery mode saved in preferences, starts printing it,
 * and checks whether that report has already been stored. Both methods map modes the same way:
 * meter reading, cylinder, service with no report, and bulk for every other mode. Each report
 * class runs asynchronously and posts its result to the Handler passed in here.
 */
package solvavia.vertrax.com.solvavia.print;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.utility.type.DeliveryModeTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.DocumentTypeUtil;

public class CreateShiftTripReport
{
    /**
     * Passed unchanged to the chosen report class, which sends the task result to it.
     */
    Handler mHandler;
    Activity mActivity;

    public CreateShiftTripReport(Activity activity, Handler handler)
    {
        mActivity = activity;
        mHandler = handler;
    }

    public void selectTripReportToPrint()
    {
        try
        {
            // Mode is read from preferences on every call, so changing the setting switches the
            // report that is printed next.
            switch(DeliveryModeTypeUtil.getDeliveryModeType(SharedPrefsUtils.DeliverySettings.getDeliveryModeSelected()))
            {
                case METER_READING:
                    //1.b print meter-reading report
                    CreateMeterReadTripReportDocument createMeterReadTripReport;
                    createMeterReadTripReport = new CreateMeterReadTripReportDocument(mActivity, mHandler);
                    createMeterReadTripReport.printMeterReadTripReport();
                    break;

                case CYLINDER:
                    //1.c print cylinder report
                    CreateCylinderTripReportDocument createCylinderTripReportDocument = new CreateCylinderTripReportDocument(mActivity, mHandler);
                    createCylinderTripReportDocument.printCylinderTripReport();
                    break;

                // Service mode starts nothing, so the handler receives no message.
                case SERVICE:
                    //no report for service mode
                    break;

                // Any mode value not named above gets the bulk report.
                default:
                    //1.a print bulk report
                    CreateBulkTripReportDocument createBulkTripReportDocument = new CreateBulkTripReportDocument(mActivity, mHandler);
                    createBulkTripReportDocument.printBulkTripReport();
                    break;
            }
        }
        catch (Exception e)
        {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * True when the transaction database already holds a shift document of the type the current
     * mode's report is stored under; an exception is logged and gives false.
     */
    public static boolean isEndShiftReportComplete()
    {
        boolean isComplete = false;

        try
        {
            switch(DeliveryModeTypeUtil.getDeliveryModeType(SharedPrefsUtils.DeliverySettings.getDeliveryModeSelected()))
            {
                case METER_READING:
                    isComplete = SolvaViaApp.transDBConn.doesShiftDocumentTransactionExist(DocumentTypeUtil.DocumentType.MeterShiftReport);
                    break;

                case CYLINDER:
                    isComplete = SolvaViaApp.transDBConn.doesShiftDocumentTransactionExist(DocumentTypeUtil.DocumentType.CylinderShiftReport);
                    break;

                // Service mode has no report, so the result stays false.
                case SERVICE:
                    break;

                default:
                    isComplete = SolvaViaApp.transDBConn.doesShiftDocumentTransactionExist(DocumentTypeUtil.DocumentType.BulkTripReport);
                    break;
            }
        }
        catch (Exception e)
        {
            Log.e("DDPro", e.getMessage(), e);
        }

        return isComplete;// TRUE if document/transaction exists
    }
}
