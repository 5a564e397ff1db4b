/*
 * Drives a Midcom meter over a Bluetooth serial link by sending command frames written as hex text
 * and decoding the replies into instance fields. Most operations send the connect command first,
 * then one frame or an opcode-plus-data pair, and end when a parser has handled the reply.
 * sendCommand blocks on the connection's listener-thread monitor before and after each write until
 * parse calls notifyAll or the wait runs out, so a caller's sequence of sends is the protocol
 * order. parse routes each reply by its flag to the status parser, the set-field parser or the
 * meter-field parser. Each of those three parsers sends a disconnect and stores what it decoded
 * for the getters, totalizer readers and delivery-state checks. Delivery control keeps its own
 * flags (mstart, mdone, mQueued) beside the status bits decoded from the meter.
 */
package solvavia.vertrax.com.solvavia.meter;

import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This is the meter class for the Midcom meter. Please see the
 * SanTank4++QuickStart document for Midcom serial communications.
 *
 */

public class Midcom extends Meter {

    /**
     * A new connection object replaces this one on every reConnect, after the previous one is
     * closed.
     */
    BluetoothConnection blueThConnection = null;
    /**
     * Bluetooth address read once in the constructor; reConnect reuses it, so a changed preference
     * only applies to a new Midcom.
     */
    String sharedPrefMeterAddress = null;

    private static final String PRE_CMD = "7E"; //there is a 7E in the beginning of every command except connect
    /**
     * Byte that field and data-stage replies must contain before parse hands them to a parser; the
     * test is a substring match on the upper-case hex text.
     */
    private static final String PIPELINE = "7C";

    /**
     * The connection is opened before the multi-meter connect command is chosen; nothing is sent
     * until a later operation calls sendCommand.
     */
    public Midcom() {
        sharedPrefMeterAddress = SharedPrefsUtils.MeterSettings.getMeterAdapterAddress();
        blueThConnection = new BluetoothConnection(this);
        blueThConnection.ConnectAndListen(sharedPrefMeterAddress,true);
        Log.i("DDPro-Meter", "Midcom Meter Initialized");

        // Set multimeter commands
        MidcomCommands.setRegisterMultiMeterCommands();
    }

    @Override
    public boolean reConnect() {
        // The previous socket is closed before the field is replaced by a new connection.
        CloseAll();
        blueThConnection = new BluetoothConnection(this);
        blueThConnection.ConnectAndListen(sharedPrefMeterAddress, true);
        // Returns the static BluetoothConnection.socketConnected flag as it stands right after
        // ConnectAndListen returns.
        return isMeterOnline();
    }

    @Override
    public void CloseAll() {
        if (blueThConnection != null)
            blueThConnection.Close();
    }

    @Override
    public boolean isMeterOnline() {
        boolean rtnFlag;

        // socketConnected is static, so it reflects the shared connection state rather than this
        // instance; a null connection always reads as offline.
        if (blueThConnection != null)
            rtnFlag = BluetoothConnection.socketConnected;
        else
            rtnFlag = false;

        return rtnFlag;
    }

    @Override
    public boolean isDeliveryQueued() {
        // Queued means startDelivery ran, checkDeliveryStatus has polled at least once since then
        // (mstart false), and the last status showed no active delivery, no pending ticket and no
        // flow.
        if (!mDeliveryActive && !mTicketPending && !mProductFlowing && !mstart && mQueued) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isDeliveryActive() {
        // mstart stays true until the first checkDeliveryStatus after a start or end, so status
        // bits from an earlier delivery are ignored until a fresh poll.
        return mDeliveryActive && !mstart;
    }

    @Override
    public void setDelActiveState() {
        mDeliveryActive = true;
    }

    @Override
    public boolean isDeliveryEnded() {
        // mPrintKey is bit 0x02 of the last status byte and is only refreshed by
        // checkDeliveryStatus.
        return this.mPrintKey;
    }

    @Override
    public boolean isTemperatureCompensated() {
        return false;
    }

    @Override
    public String getMeterHeader() {
        // Holds the raw ASCII delivery data after a delivery-data read, and the formatted stamp
        // after computeHeader succeeds.
        return mMeterTicket;
    }

    @Override
    public String getStartTotalizer() {
        return mStartTotal;
    }

    @Override
    public String getEndTotalizer() {
        return mEndTotal;
    }

    @Override
    public String getGalonsPumped() {
        // mAmount is the eight-hex-digit amount from the last status reply; a positive parsed
        // value is divided by 100, so 1250 gives "12.5". Zero or empty amounts leave the previous
        // reading, which starts as an empty string.
        if (!utils.isStringEmpty(this.mAmount) && utils.parseDouble(this.mAmount) > 0) {
            mStoredReadQty = String.valueOf(utils.parseDouble(this.mAmount) / 100);
        }
        return mStoredReadQty;
    }

    @Override
    public String getShiftStartTotalizer() {
        return mShiftStartTotal;
    }

    @Override
    public String getShiftEndTotalizer() {
        return mShiftEndTotal;
    }

    /**
     * Opcode of the command being sent, set by each operation before its send; parse rejects
     * replies whose hex text lacks it.
     */
    private String ECHO = null; // byte expected from command echo
    private boolean mTimeout = false;
    private boolean mPrintKey = false;
    private boolean mPreset = false;
    private boolean mValves = false;
    private boolean mProductFlowing = false;
    private boolean mDeliveryActive = false;
    private boolean mTicketPending = false;
    private boolean mHostModeStatus = false;
    private boolean mSuccess = false;
    private String mVersion = null;
    private String mPrinter = null;
    private String mPrintSet = null;
    private String mDeliveryData = null;
    private String mTicketLines = null;
    private String mHeaderFooter = null;
    private String mCalibReport = null;
    private String mShiftReport = null;
    private String mProdPres = null;
    private String mUnitId = null;
    private String mQuantity = null;
    private String mCalibData = null;
    private String mProdDesc = null;
    private String mShiftStartTotal = null;
    private String mShiftEndTotal = null;
    private String mStartTotal = null;
    private String mEndTotal = null;
    private String mProdNum = null;
    private String mMeterTicket = null;
    private String mAmount = null;
    private String mStoredReadQty = "";
    private String mData = null;
    /**
     * True until checkDeliveryStatus has run once after a start or end; that first poll also reads
     * the start totalizer.
     */
    private boolean mstart = true;
    /**
     * Volatile because endDelivery polls it while parsers set it; checkDeliveryStatus clears it
     * and a successful disconnect write in any of the three parsers sets it.
     */
    private volatile boolean mdone = true;
    /**
     * Set by startDelivery and cleared by endDelivery.
     */
    private boolean mQueued = false;


    // Response Flags
    private static final int CONNECT_FLAG = 0;
    private static final int DISCONNECT_FLAG = 1;
    private static final int PRINTER_STATUS_FLAG = 2;
    private static final int PRODUCT_STATUS_FLAG = 3;
    private static final int METER_STATUS_FLAG = 4;
    private static final int DELIVERY_DATA_FLAG = 5;
    private static final int METER_VERSION_FLAG = 6;
    private static final int CALIBRATION_DATA_FLAG = 7;
    private static final int TICKET_LINE_COUNT_FLAG = 8;
    private static final int PRODUCT_DESCRIPTION_FLAG = 9;
    private static final int QUANTITY_ON_BOARD_FLAG = 10;
    private static final int DATE_TIME_FLAG = 11;
    private static final int PRINTER_SETTINGS_FLAG = 12;
    private static final int HEADER_FOOTER_FLAG = 13;
    private static final int CALIBRATION_REPORT_FLAG = 14;
    private static final int SHIFT_REPORT_FLAG = 15;
    private static final int PRODUCT_VOLUME_FLAG = 16;
    /**
     * Marks the opcode stage of a two-stage write: parse only checks the echo and reports success
     * without calling a parser.
     */
    private static final int SET_FLAG = 17;
    private static final int SET_PRESET_FLAG = 18;
    private static final int START_DELIVERY_FLAG = 19;
    private static final int VALVES_FLAG = 20;
    private static final int DELIVERY_PRINT_FLAG = 21;
    private static final int END_DELIVERY_FLAG = 22;
    private static final int SET_QTY_ON_BOARD_FLAG = 23;
    private static final int HOST_PRINTER_OPTIONS_FLAG = 24;
    private static final int TIMOVR_FLAG = 25;
    private static final int SET_DATE_FLAG = 26;
    private static final int FLEET_FLAG = 27;
    private static final int PRINT_SHIFT_TICKET_FLAG = 28;
    private static final int PRINT_CALIB_TICKET_FLAG = 29;
    private static final int GET_PRODUCT_DESCR_FLAG = 30;

    /**
     * Parser flag for the data stage of the current operation; parse compares replies against this
     * field's current value, so whichever flag a setter stored last sends matching replies to
     * setFieldParser.
     */
    private int SEND_FLAG;

    /**
     * Frames as hex text: most are PRE_CMD plus a one-byte opcode whose digits the caller also
     * stores in ECHO, while connect and disconnect have no prefix. The fields are static and
     * non-final, so the CONNECT_CMD chosen by setRegisterMultiMeterCommands applies to every
     * instance.
     */
    public static class MidcomCommands {

        static String CONNECT_CMD = "1F02";
        static String DISCONNECT_CMD = "FF";
        static String GET_METER_STATUS_CMD = PRE_CMD + "4A";
        static String GET_PRINTER_STATUS_CMD = PRE_CMD + "49";
        static String GET_PRODUCT_STATUS_CMD = PRE_CMD + "50";
        static String GET_DELIVERY_DATA_CMD = PRE_CMD + "54";
        static String GET_METER_VERSION_CMD = PRE_CMD + "56";
        static String GET_CALIBRATION_DATA_CMD = PRE_CMD + "47";
        static String GET_TICKET_LINE_COUNT_CMD = PRE_CMD + "6C";
        static String GET_PRODUCT_DESCRIPTION_CMD = PRE_CMD + "70";
        static String GET_QUANTITY_ON_BOARD_CMD = PRE_CMD + "67";
        static String GET_DATE_TIME_CMD = PRE_CMD + "76";
        static String GET_PRINTER_SETTINGS_CMD = PRE_CMD + "75";
        static String GET_HEADER_FOOTER_CMD = PRE_CMD + "7A";
        static String GET_CALIBRATION_REPORT_CMD = PRE_CMD + "6A";
        static String GET_SHIFT_REPORT_CMD = PRE_CMD + "6B";
        static String GET_PRESET_VOLUME_CMD = PRE_CMD + "6E";
        static String SET_PRESET_CMD = PRE_CMD + "45";
        static String START_DELIVERY_CMD = PRE_CMD + "52";
        static String VALVE_CMD = PRE_CMD + "4B";
        static String PRINT_CMD = PRE_CMD + "58";
        static String END_DELIVERY_CMD = PRE_CMD + "4E";
        static String SET_QTY_ON_BOARD_CMD = PRE_CMD + "66";
        static String SET_HOST_PRINTER_OPTIONS_CMD = PRE_CMD + "69";
        static String SET_TIMOVR_CMD = PRE_CMD + "43";
        static String SET_DATE_CMD = PRE_CMD + "77";
        static String FLEET_CMD = PRE_CMD + "4F";
        static String PRINT_SHIFT_TICKET_CMD = PRE_CMD + "65";
        static String PRINT_CALIB_TICKET_CMD = PRE_CMD + "64";
        static String GET_PRODUCT_DESCR_CMD = PRE_CMD + "70";

        static void setRegisterMultiMeterCommands() {

            // Outside multi-meter mode CONNECT_CMD keeps its current value; node "1" selects 1F02
            // and any other node 1F03.
            if (SharedPrefsUtils.MeterSettings.isMultiMeterModeChecked()) {
                //Convert meter number so it will work with Midcom
                if (SharedPrefsUtils.MeterSettings.getMeterNodeSelected().equals("1"))
                    CONNECT_CMD = "1F02";
                else
                    CONNECT_CMD = "1F03";
            }
        }
    }

    @Override
    public boolean setPresetGallons(double gals) {
        boolean r = false;
        try {
            String readGalCmd = MidcomCommands.SET_PRESET_CMD;
            ECHO = "45";
            String target = "3031";
            // The preset is sent in tenths: 12.5 gallons gives d = 125, textToHex("125") =
            // "313235", two "30" pairs pad it to ten hex digits, and the frame becomes 3031 +
            // 3030313235 + 313031. The int cast drops further decimals, and values over five
            // digits get no padding.
            double d = gals * 10;
            String val = textToHex(String.valueOf((int) d));
            String out = "";
            for (int i = 0; i < 10 - val.length(); i += 2) {
                out += "30";
            }
            out += val;

            // Only the trailing part differs between a positive and a zero preset; startDelivery
            // sends 0 when no quantity is given.
            if (d > 0) {
                out = target + out + "313031";
            } else {
                out = target + out + "303031";
            }

            mData = out;

            // Set before the sends so parse routes the data-stage reply to setFieldParser, which
            // accepts the preset only when the decoded reply is "1".
            SEND_FLAG = SET_PRESET_FLAG;

            sendCommand(MidcomCommands.CONNECT_CMD, CONNECT_FLAG, 100);

            // The opcode stage only needs its echo; its result is not used.
            sendCommand(readGalCmd, SET_FLAG, 500);

            // The result is the data write's success; setFieldParser's verdict is only logged, not
            // returned here.
            r = sendCommand(mData, SEND_FLAG, 3000);

            Log.i("DDPro", "Preset Command: " + mData);
        } catch (Exception e) {
            Log.e("DDPro-Meter", "Error", e);
        }
        return r;
    }

    @Override
    public boolean startDelivery(double gals) {
        boolean r = false;
        try {
            // Refuses while the last fresh poll showed an active delivery.
            if (isDeliveryActive()) {

                Log.i("DDPro-Meter", "Active Delivery");
                return false;
            } else {
                // The start totalizer is read before presetting so it reflects the meter before
                // flow.
                ReadStartTotalizer();
                // A failed positive preset returns false without queueing; a zero preset queues
                // whatever its result.
                if (gals > 0) {
                    r = setPresetGallons(gals);
                    if (!r) { //false
                        return false;
                    }
                } else {
                    r = setPresetGallons(0);
                }

            }
            mQueued = true;
        } catch (Exception e) {
            Log.e("DDPro-Meter", "Error ", e);
        }
        return r;
    }

    //This method can take a long time to make sure it successfully executes every time
    @Override
    public boolean endDelivery() {
        boolean r = false;
        try {

            // This wait ends once a status or field reply has been parsed and its disconnect write
            // succeeded, or once the disconnect command's own reply wait (twice 1000 ms) has passed.
            int waited = 0;
            while (mdone != true && waited < 2 * 1000) {
                Thread.sleep(100);
                waited += 100;
                Log.i("DDPro-Meter", "Sleeping");
            }
            // A delivery still queued never reported flow, so an extra second is allowed before
            // the end totalizer is read.
            if(isDeliveryQueued()){
                Thread.sleep(1000);
            }
            // The end totalizer is read before ending or printing; r is then overwritten by
            // whichever send runs last.
            r = ReadEndTotalizer();

            String startDelCmd = MidcomCommands.END_DELIVERY_CMD;
            ECHO = "4E";

            // This block and the next use the status flags from the last checkDeliveryStatus, not
            // a fresh poll; when both flags are set, Print runs twice.
            if (isDeliveryActive()) {
                sendCommand(MidcomCommands.CONNECT_CMD, CONNECT_FLAG, 100);

                r = sendCommand(startDelCmd, END_DELIVERY_FLAG, 4000);
                setDisablePrintBlackMark();
                Print();

            }
            if (isDeliveryEnded()){

                setDisablePrintBlackMark();
                r = Print();

            }
            // Resetting mstart makes the next checkDeliveryStatus read a new start totalizer, and
            // isDeliveryActive reports false until then.
            mstart = true;
            mQueued = false;
        } catch (Exception e) {
            Log.e("DDPro-Meter", "Error ", e);
        }
        return r;
    }

    @Override
    public boolean computeHeader(){
        Log.i("DDPro-Meter", "Compute Header");
        boolean headerReadSuccess = false;

        try {
            // Formatting needs mMeterTicket to hold the raw text of a delivery-data reply; an
            // empty or null ticket returns false.
            if(mMeterTicket != null && !mMeterTicket.equals("")){
                Log.i("DDPro-Meter", "Meter Ticket Read: " + mMeterTicket);
                headerReadSuccess = constructMeterTicketStamp();
            }
        } catch (Exception e) {
            Log.e("DDPro-Meter", "Error", e);
        }
        return headerReadSuccess;
    }

    private boolean constructMeterTicketStamp() {
        Log.i("DDPro-Meter", "Construct Header - Ticket: " + mMeterTicket);

        boolean rtnFlag = false;

        try {
            // Fields used: 0 and 1 are the start and end date-times as MMddyyHHmm, 5 is the sale
            // number, 6 or 7 the finish units in tenths, and 10 the correction marker; a missing
            // field throws and the method returns false.
            String[] meterTicketLinesValues = mMeterTicket.split("\n");
            // Cleared before parsing, so a failure leaves a partial or empty header, and a second
            // call without a new read fails because the formatted text does not parse as dates.
            mMeterTicket = "";
            Date temp1, temp2;
            temp1 = new SimpleDateFormat("MMddyyHHmm").parse(meterTicketLinesValues[0]);
            temp2 = new SimpleDateFormat("MMddyyHHmm").parse(meterTicketLinesValues[1]);
            String startDateTime = DateTimeUtils.dateTimeFormatter(temp1);
            String endDateTime = DateTimeUtils.dateTimeFormatter(temp2);

            mMeterTicket += SolvaViaApp.mCtx.getString(R.string.DATE_STIME) + "     " + startDateTime + "\n";
            mMeterTicket += SolvaViaApp.mCtx.getString(R.string.DATE_FTIME) + "     " + endDateTime + "\n";
            mMeterTicket += SolvaViaApp.mCtx.getString(R.string.SALE_num) + "          " + meterTicketLinesValues[5] + "\n";

            //Beginning card total data
            mMeterTicket += SolvaViaApp.mCtx.getString(R.string.UNITS_START) + "        " + "0.0" + "\n";

            // Propane or net-volume mode takes field 6, otherwise field 7; either is in tenths, so
            // "1234" prints 123.4.
            if (SharedPrefsUtils.DeliverySettings.isProductTypePropane() || SharedPrefsUtils.DeliverySettings.isUseNetVolumeChecked())
                mMeterTicket += SolvaViaApp.mCtx.getString(R.string.UNITS_FINISH) + "   " + String.valueOf(Double.parseDouble(meterTicketLinesValues[6]) / 10) + "\n";
            else
                mMeterTicket += SolvaViaApp.mCtx.getString(R.string.UNITS_FINISH) + "   " + String.valueOf(Double.parseDouble(meterTicketLinesValues[7]) / 10) + "\n";

            // field 10 is "1" when the volume is corrected
            if (meterTicketLinesValues[10].trim().equals("1"))
                mMeterTicket += SolvaViaApp.mCtx.getString(R.string.vol_corrected_meter_stamp);


            rtnFlag = true;
        } catch (Exception e) {
            Log.e("DDPro-Meter", e.getMessage(), e);
        }

        return rtnFlag;
    }

    private boolean setDisablePrintBlackMark() {
        boolean rtnFlag = false;
        try {
            // The ten-byte options payload rides in the same frame as the opcode, so the reply is
            // judged by the SET_FLAG echo check on 69.
            String startDelCmd = MidcomCommands.SET_HOST_PRINTER_OPTIONS_CMD + "30303031303030303030";
            ECHO = "69";

            SEND_FLAG = HOST_PRINTER_OPTIONS_FLAG;

            sendCommand(MidcomCommands.CONNECT_CMD, CONNECT_FLAG, 100);

            rtnFlag = sendCommand(startDelCmd, SET_FLAG, 3000);
        } catch (Exception e) {
            Log.e("DDPro-Meter", "Error ", e);
        }
        return rtnFlag;
    }

    @Override
    public boolean checkDeliveryStatus() {
        // The first poll after a start or end captures the start totalizer; later polls skip it.
        if (mstart == true) {
            ReadStartTotalizer();
            mstart = false;
        }
        // Clearing mdone makes endDelivery wait until this status reply has been parsed and the
        // disconnect written.
        if (mdone == true) {
            mdone = false;
        }

        // sendCommand waits before and after each write, so these short waits bound a poll at
        // about 100 ms for connect and 600 ms for status.
        sendCommand(MidcomCommands.CONNECT_CMD, CONNECT_FLAG, 50);
        
        // The return value is the write result; the decoded status lands in the flag fields
        // through deliveryStatusParser.
        boolean delStatusCheckSuccess = sendCommand(MidcomCommands.GET_METER_STATUS_CMD, METER_STATUS_FLAG, 300);

        return delStatusCheckSuccess;
    }

    @Override
    public boolean isFlowActive() {
        return mProductFlowing;
    }

    private boolean Print() {
        boolean r = false;
        try {
            // The print option byte travels in the same frame; SEND_FLAG sends the reply to
            // setFieldParser, which needs PIPELINE in it.
            String startDelCmd = MidcomCommands.PRINT_CMD + "31";
            ECHO = "58";

            SEND_FLAG = DELIVERY_PRINT_FLAG;

            sendCommand(MidcomCommands.CONNECT_CMD, CONNECT_FLAG, 100);

            r = sendCommand(startDelCmd, SEND_FLAG, 3000);
        } catch (Exception e) {
            Log.e("DDPro-Meter", "Error ", e);
        }
        return r;
    }

    @Override
    public boolean shiftPrint() {
        boolean r = false;
        try {
            // Sent with PRINT_SHIFT_TICKET_FLAG, so the reply needs both echo 65 and PIPELINE and
            // goes to meterFieldsParser; the waits allow up to 2 s for connect and 8 s for the
            // print.
            String startDelCmd = MidcomCommands.PRINT_SHIFT_TICKET_CMD;
            ECHO = "65";

            sendCommand(MidcomCommands.CONNECT_CMD, CONNECT_FLAG, 1000);

            r = sendCommand(startDelCmd, PRINT_SHIFT_TICKET_FLAG, 4000);
        } catch (Exception e) {
            Log.e("DDPro-Meter", "Error ", e);
        }
        return r;
    }

    @Override
    public boolean ReadShiftStartTotalizer() {
        boolean rtnFlag = false;
        try {

            // Clearing mDeliveryData first means a missing reply leaves a single empty field, so
            // the index 8 lookup throws, is caught, and the old total is kept.
            mDeliveryData = "";
            String readGalCmd = MidcomCommands.GET_DELIVERY_DATA_CMD;
            ECHO = "54";

            sendCommand(MidcomCommands.CONNECT_CMD, CONNECT_FLAG, 100);

            rtnFlag = sendCommand(readGalCmd, DELIVERY_DATA_FLAG, 3000);

            // Field 8 is the totalizer as ASCII digits in tenths: "3132333435" decodes to "12345"
            // and becomes 1234.5.
            double mid = (Double.parseDouble(convertHexToString(mDeliveryData.split("0D0A")[8]))) / 10;
            mShiftStartTotal = String.valueOf(mid);
            Log.i("DDPro-Meter", mShiftStartTotal);
        } catch (Exception e) {
            Log.e("DDPro-Meter", "Error", e);
        }
        // Returns the write result even when decoding field 8 failed.
        return rtnFlag;
    }

    @Override
    public boolean ReadShiftEndTotalizer() {
        boolean rtnFlag;
        try {

            mDeliveryData = "";
            String readGalCmd = MidcomCommands.GET_DELIVERY_DATA_CMD;
            ECHO = "54";
            // Start Test Timer
            Log.i("Midcom Start Test", "Time: " + DateTimeUtils.dateTimeFormatter(new Date()));
            sendCommand(MidcomCommands.CONNECT_CMD, CONNECT_FLAG, 100);

            rtnFlag = sendCommand(readGalCmd, DELIVERY_DATA_FLAG, 3000);

            mShiftEndTotal = String.valueOf(Double.parseDouble(convertHexToString(mDeliveryData.split("0D0A")[8])) / 10);
        } catch (Exception e) {
            Log.e("DDPro-Meter", "Error", e);
            // Unlike the start readers, any failure here, including a missing field 8, reports
            // false.
            rtnFlag = false;
        }
        return rtnFlag;
    }

    /**
     * Public so startDelivery and checkDeliveryStatus can refresh mStartTotal; decodes field 8 the
     * same way as the shift readers and returns the write result even if decoding fails.
     */
    public boolean ReadStartTotalizer() {
        boolean r = false;
        try {

            mDeliveryData = "";
            String readGalCmd = MidcomCommands.GET_DELIVERY_DATA_CMD;
            ECHO = "54";

            sendCommand(MidcomCommands.CONNECT_CMD, CONNECT_FLAG, 100);

            r = sendCommand(readGalCmd, DELIVERY_DATA_FLAG, 3000);
            Log.i("DDPro-Meter", "Start Totalizer Read");
            mStartTotal = String.valueOf(Double.parseDouble(convertHexToString(mDeliveryData.split("0D0A")[8])) / 10);
        } catch (Exception e) {
            Log.e("DDPro-Meter", "Error", e);
        }
        return r;
    }

    @Override
    public boolean ReadEndTotalizer() {
        boolean rtnFlag;
        try {
            // Same read as ReadStartTotalizer, but stores mEndTotal and returns false on any
            // failure.
            mDeliveryData = "";
            String readGalCmd = MidcomCommands.GET_DELIVERY_DATA_CMD;
            ECHO = "54";

            sendCommand(MidcomCommands.CONNECT_CMD, CONNECT_FLAG, 100);

            rtnFlag = sendCommand(readGalCmd, DELIVERY_DATA_FLAG, 3000);
            mEndTotal = String.valueOf(Double.parseDouble(convertHexToString(mDeliveryData.split("0D0A")[8])) / 10);
        } catch (Exception e) {
            Log.e("DDPro-Meter", "Error", e);
            rtnFlag = false;
        }
        return rtnFlag;
    }

    @Override
    public boolean setProductNumber(String productNumber, String productCode) {
        // Nothing is sent to the meter.
        return false; //product doesn't need to be set
    }

    @Override
    public String getActiveProductNumber() {
        try {
            mDeliveryData = "";
            String readGalCmd = MidcomCommands.GET_DELIVERY_DATA_CMD;
            ECHO = "54";
            sendCommand(MidcomCommands.CONNECT_CMD, CONNECT_FLAG, 100);
            // Waits are 500 ms here, shorter than the totalizer reads.
            sendCommand(readGalCmd, DELIVERY_DATA_FLAG, 500);
            // Field 2 stays raw hex because getProductDesc sends it unchanged as a frame; on
            // failure mProdNum keeps its previous value.
            mProdNum = mDeliveryData.split("0D0A")[2];
        } catch (Exception e) {
            Log.e("DDPro-Meter", "Error", e);
        }
        return mProdNum;
    }

    @Override
    public String getProductCode() {
        return null; //no product code but product number
    }

    @Override
    public String getProductDesc() {
        try {
            String readGalCmd = MidcomCommands.GET_PRODUCT_DESCR_CMD;
            ECHO = "70";
            // Fetching the product number runs its own connect and delivery-data read before the
            // descriptor request.
            mData = getActiveProductNumber();
            SEND_FLAG = GET_PRODUCT_DESCR_FLAG;
            sendCommand(MidcomCommands.CONNECT_CMD, CONNECT_FLAG, 100);
            sendCommand(readGalCmd, SET_FLAG, 500);
            sendCommand(mData, SEND_FLAG, 500);
        } catch (Exception e) {
            Log.e("DDPro-Meter", "Error", e);
        }
        // Returns mProdDesc as last set, which is stale or null if no reply arrived in time.
        return mProdDesc;
    }

    /**
     * The first wait lets a pending reply finish and ends on notifyAll from parse or after wait
     * ms; since wait releases the monitor, the listener can run parse meanwhile. A second wait
     * after the write gives the reply the same time, so a call can block up to twice wait ms. A
     * bad hex string or null connection is logged and returns false.
     */
    public boolean sendCommand(String hexCmd, final int pFlag, final long wait) {
        boolean commandSent = false;
        try {
            byte[] mbyte;
            mbyte = hexStringToByteArray(hexCmd);

            // parse() notifies the listener thread once a response has been handled
            synchronized (blueThConnection.mListenerThread) {
                try {
                    blueThConnection.mListenerThread.wait(wait);
                    // Only the write's success is returned; whether a reply was parsed shows in
                    // the fields the parsers set.
                    commandSent = blueThConnection.write(mbyte, pFlag);
                    Log.i("DDPro-Meter", hexCmd);
                    blueThConnection.mListenerThread.wait(wait);
                } catch (InterruptedException e) {
                    Log.e("DDPro-Meter", "Error", e);
                } catch (Exception e) {
                    Log.e("DDPro-Meter", "Error", e);
                }

            }
        } catch (Exception e) {
            Log.e("DDPro-Meter", "Error", e);
        }
        return commandSent;
    }

    //converts hex string to decimal value
    private double hexStringToDecimal(String hexStr) {
        // Empty input is read as "00", giving 0, and "1A" gives 26.0; values beyond the long range
        // or non-hex text throw NumberFormatException.
        return Long.parseLong(("".equals(hexStr)) ? "00" : hexStr, 16);
    }

    //converts hex string to ASCII text string
    private String convertHexToString(String hex) {

        StringBuilder sb = new StringBuilder();
        StringBuilder temp = new StringBuilder();

        //49204c6f7665204a617661 split into two characters 49, 20, 4c...
        for (int i = 0; i < hex.length() - 1; i += 2) {
            // Each pair becomes one char by its code, so "4142" gives "AB"; the loop bound skips
            // an odd final digit, and non-hex pairs throw.
            int decimal = Integer.parseInt(hex.substring(i, i + 2), 16);
            sb.append((char) decimal);
            temp.append(decimal);
        }

        return sb.toString();
    }

    //converts hex string to byte array
    private byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        // Expects an even count of hex digits, so "7E4A" gives {0x7E, 0x4A}; an odd length throws
        // at charAt(i + 1).
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    //adds checksum to hex string
    private String checkSum(String bytes) {
        byte[] myBytes = hexStringToByteArray(bytes);
        // Starts at 0xA5, XORs every byte, then XORs 0x4F: for "7E", A5^7E = DB and DB^4F = 94, so
        // the result is "7E94".
        byte[] b = {(byte) 0xA5};
        for (int i = 0; i < myBytes.length; i++) {
            b[0] = (byte) (b[0] ^ myBytes[i]);
        }

        b[0] = (byte) (b[0] ^ 0x4F);

        return bytes + (toHex(b));
    }

    //converts byte array to Hex string
    private String toHex(byte[] bytes) {

        String rtnStr = "";

        try {
            // Signum 1 reads the bytes as unsigned, and a width of two digits per byte keeps
            // leading zeros, so {0x0A, 0xFF} gives "0AFF"; parse matches ECHO and PIPELINE against
            // this upper-case text.
            BigInteger bi = new BigInteger(1, bytes);
            rtnStr = String.format("%0" + (bytes.length << 1) + "X", bi);
        } catch (Exception e) {
            Log.e("DDPro-Meter", "Error", e);
        }

        return rtnStr;
    }

    /**
     * This is the synchronized parse method all derived classes must implement.
     * All response messages are concatenated in a more fluid function, so they
     * must be split up into the appropriate field groups.
     *
     * @param pResponseBytes byte array of data
     * @param pParserFlag    flag for the response parser to filter the response to based off of the command sent
     */
    @Override
    public synchronized boolean parse(byte[] pResponseBytes, int pParserFlag) {
        boolean parserReturnFlag = false;// Flag to indicate if parser was successful. true = success
        try {
            // Upper-case hex of the whole reply; routing then depends on the flag sent with the
            // command.
            String responseHexStr = toHex(pResponseBytes);
            /**
             * If the status response is shorter than 12 hex characters, the payload is invalid and the method failed to process the response
             */

            if (pParserFlag == METER_STATUS_FLAG) {
                // deliveryStatusParser reads the first ten hex digits, and a reply shorter than
                // twelve is rejected.
                if (responseHexStr.length() >= 12) {
                    parserReturnFlag = deliveryStatusParser(responseHexStr);
                } else {
                    return parserReturnFlag;
                }
            } else if (pParserFlag == SET_FLAG) {
                // A SET_FLAG reply only has to contain the echo opcode; no field is stored.
                if (!responseHexStr.contains(ECHO)) {
                    return parserReturnFlag;
                }
                Log.i("DDPro-Meter", convertHexToString(responseHexStr));
                parserReturnFlag = true;

            } else if (pParserFlag == SEND_FLAG) {
                // Data-stage replies need PIPELINE; because the flag is the current SEND_FLAG
                // value, setFieldParser branches on which setter ran last.
                if (!responseHexStr.contains(PIPELINE)) {
                    return parserReturnFlag;
                }
                parserReturnFlag = setFieldParser(pParserFlag, responseHexStr);
            } else {
                if (!responseHexStr.contains(ECHO)) {
                    return parserReturnFlag;
                } else {
                    if (!responseHexStr.contains(PIPELINE)) {
                        return parserReturnFlag;
                    }
                    // Everything before the first echo match is cut, so meterFieldsParser sees the
                    // echo opcode as its first byte.
                    responseHexStr = responseHexStr.substring(responseHexStr.indexOf(ECHO));// Removes the beginning trash characters sent by the OPT
                    parserReturnFlag = meterFieldsParser(pParserFlag, responseHexStr);// Go to single meter parser to retrieve data
                }
            }
            // Wakes any sendCommand waiting on the listener-thread monitor; the early returns
            // above skip this, so a rejected reply leaves the sender waiting out its full timeout.
            synchronized (blueThConnection.mListenerThread) {
                try {
                    blueThConnection.mListenerThread.notifyAll();
                } catch (IllegalMonitorStateException e) {
                    Log.e("DDPro-Meter", "Error", e);
                }
            }
        } catch (Exception e) {
            Log.e("DDPro-Meter", "Error", e);
        }

        return parserReturnFlag;
    }


    /**
     * This method parses the meter status field. It also updates the following fields,
     * Timeout
     * printKey
     * preset
     * valves
     * productFlow
     * delActive
     * tpending
     * Meter Status
     */
    synchronized boolean deliveryStatusParser(String responseMsg) {

        // The disconnect is sent first, from inside this synchronized parser; mdone is set only if
        // that write succeeded, which releases endDelivery's wait loop.
        boolean check = sendCommand(MidcomCommands.DISCONNECT_CMD, DISCONNECT_FLAG, 1000);

        if (check) {
            mdone = true;
        }

        Log.i("DDPro-Meter", "Disconnect success?: " + check);
        // The first byte holds one flag per bit, from 0x01 (timeout) to 0x80 (host mode); 0x30,
        // for instance, sets flowing and delivery active and clears the rest.
        String statusCode = responseMsg.substring(0, 2);
        byte[] stat = hexStringToByteArray(statusCode);
        if ((stat[0] & 0x01) == 0) {
            mTimeout = false;
        } else {
            mTimeout = true;
        }
        if ((stat[0] & 0x02) == 0) {
            mPrintKey = false;
        } else {
            mPrintKey = true;
        }
        if ((stat[0] & 0x04) == 0) {
            mPreset = false;
        } else {
            mPreset = true;
        }
        if ((stat[0] & 0x08) == 0) {
            mValves = false;
        } else {
            mValves = true;
        }
        if ((stat[0] & 0x10) == 0) {
            mProductFlowing = false;
        } else {
            mProductFlowing = true;
        }
        if ((stat[0] & 0x20) == 0) {
            mDeliveryActive = false;
        } else {
            mDeliveryActive = true;
        }
        if ((stat[0] & 0x40) == 0) {
            mTicketPending = false;
        } else {
            mTicketPending = true;
        }
        if ((stat[0] & 0x80) == 0) {
            mHostModeStatus = false;
        } else {
            mHostModeStatus = true;
        }

        // Hex digits 2 to 9 are the four-byte amount, kept as hex text for getGalonsPumped.
        String deliv = responseMsg.substring(2, 10);
        Log.i("DDPro-Meter", "Delivery Amount: " + deliv);
        mAmount = deliv;
        return true;
    }

    synchronized boolean setFieldParser(int flag, String message) {
        boolean rtnFlag = false;
        try {
            boolean check = sendCommand(MidcomCommands.DISCONNECT_CMD, DISCONNECT_FLAG, 1000);

            if (check) {
                mdone = true;
            }

            // Drops the last byte of the reply; unlike meterFieldsParser, nothing is cut from the
            // front.
            String value = message.substring(0, message.length() - 2);

            if ("".equals(message.trim()) || message.isEmpty()) {
                return rtnFlag;
            }

            // Each flag block is independent, and a flag matching none of them leaves the result
            // false.
            if (flag == SET_PRESET_FLAG) {

                String v = convertHexToString(value);
                if (v.equals("1")) {
                    rtnFlag = true;
                } else {
                    rtnFlag = false;
                }
                Log.i("DDPro-Meter", "Preset Set: " + rtnFlag);
            }
            if (flag == HOST_PRINTER_OPTIONS_FLAG) {
                Log.i("DDPro-Meter", "Printer Options Set.");
                rtnFlag = true;
            }
            if (flag == TIMOVR_FLAG) {
                Log.i("DDPro-Meter", "Timer Override Set.");
                rtnFlag = true;
            }
            if (flag == FLEET_FLAG) {
                // The fleet outcome is kept in mSuccess, and the method returns true either way.
                if (convertHexToString(value).equals("0")) { //success = "0"  failure = "1"
                    mSuccess = true;
                    Log.i("DDPro-Meter", "No Flow Timer Set.");
                } else {
                    mSuccess = false;
                    Log.i("DDPro-Meter", "Checksum Error.");
                }
                rtnFlag = true;
            }
            if (flag == SET_QTY_ON_BOARD_FLAG) {
                Log.i("DDPro-Meter", "Quantity On Board Set.");
                rtnFlag = true;
            }
            if (flag == DELIVERY_PRINT_FLAG) {
                Log.i("DDPro-Meter", "Printing");
                rtnFlag = true;
            }
            if (flag == GET_PRODUCT_DESCR_FLAG) {
                mProdDesc = convertHexToString(value);
                Log.i("DDPro-Meter", "Prod Desc: " + mProdDesc);
                rtnFlag = true;
            }

        } catch (Exception e) {
            Log.e("DDPro-Meter", "Error", e);
        }

        return rtnFlag;
    }

    synchronized boolean meterFieldsParser(int flag, String message) {
        boolean rtnFlag = false;

        try {
            boolean check = sendCommand(MidcomCommands.DISCONNECT_CMD, DISCONNECT_FLAG, 1000);

            if (check) {
                mdone = true;
            }
            // Strips the leading echo byte and the trailing byte, so a six-byte reply keeps its
            // middle four bytes.
            String value = message.substring(2, message.length() - 2);


            if ("".equals(message.trim()) || message.isEmpty()) {
                return rtnFlag;
            }

            // Flags whose value is only logged still return true, so any reply that reaches its
            // block counts as success.
            if (flag == START_DELIVERY_FLAG) {
                Log.i("DDPro-Meter", "Delivery Started");
                rtnFlag = true;
            }
            if (flag == VALVES_FLAG) {
                Log.i("DDPro-Meter", "Valves Open/Closed");
                rtnFlag = true;
            }

            if (flag == END_DELIVERY_FLAG) {
                Log.i("DDPro-Meter", "Delivery Ended");
                rtnFlag = true;
            }
            if (flag == METER_VERSION_FLAG) {
                mVersion = value;
                Log.i("DDPro-Meter", "Version: " + convertHexToString(mVersion));
                rtnFlag = true;
            }
            if (flag == PRINTER_STATUS_FLAG) {
                mPrinter = convertHexToString(value);
                Log.i("DDPro-Meter", "Printer status: " + mPrinter);
                rtnFlag = true;
            }
            if (flag == PRINTER_SETTINGS_FLAG) {
                mPrintSet = convertHexToString(value);
                Log.i("DDPro-Meter", "Printer settings: " + mPrintSet);
                rtnFlag = true;
            }
            // Delivery data is kept twice: hex in mDeliveryData for the splits on 0D0A, and ASCII
            // in mMeterTicket for constructMeterTicketStamp.
            if (flag == DELIVERY_DATA_FLAG) {
                mDeliveryData = value;
                mMeterTicket = convertHexToString(value);
                Log.i("DDPro-Meter", "Delivery data: " + mDeliveryData);
                rtnFlag = true;
                //End Test Timer
                Log.i("Midcom End Test", "Time: " + DateTimeUtils.dateTimeFormatter(new Date()));
            }
            if (flag == TICKET_LINE_COUNT_FLAG) {
                mTicketLines = value;
                Log.i("DDPro-Meter", "Ticket Line Count: " + mTicketLines);
                rtnFlag = true;
            }
            if (flag == HEADER_FOOTER_FLAG) {
                mHeaderFooter = value;
                Log.i("DDPro-Meter", "Header Footer Text: " + convertHexToString(mHeaderFooter));
                rtnFlag = true;
            }
            if (flag == PRODUCT_VOLUME_FLAG) {
                mProdPres = convertHexToString(value);
                Log.i("DDPro-Meter", "Product/Preset Volume: " + mProdPres);
                rtnFlag = true;
            }
            if (flag == PRODUCT_STATUS_FLAG) {
                mUnitId = convertHexToString(value);
                Log.i("DDPro-Meter", "Valid Products: " + mUnitId);
                rtnFlag = true;
            }
            if (flag == QUANTITY_ON_BOARD_FLAG) {
                mQuantity = convertHexToString(value);
                Log.i("DDPro-Meter", "Quanitity on Board: " + mQuantity);
                rtnFlag = true;
            }
            if (flag == CALIBRATION_DATA_FLAG) {
                mCalibData = value;
                Log.i("DDPro-Meter", "Calibration Data Received.");
                rtnFlag = true;
            }
            if (flag == CALIBRATION_REPORT_FLAG) {
                mCalibReport = convertHexToString(value);
                Log.i("DDPro-Meter", "Calibration Report Received.");
                rtnFlag = true;
            }
            if (flag == SHIFT_REPORT_FLAG) {
                mShiftReport = convertHexToString(value);
                rtnFlag = true;
            }
            if (flag == PRINT_SHIFT_TICKET_FLAG) {
                Log.i("DDPro-Meter", "Shift Ticket Printed");
                rtnFlag = true;
            }
            if (flag == PRINT_CALIB_TICKET_FLAG) {
                Log.i("DDPro-Meter", "Calibration Ticket Printed");
                rtnFlag = true;
            }

        } catch (Exception e) {
            Log.e("DDPro-Meter", "Error", e);
        }
        return rtnFlag;
    }

    //convert text string to hex string
    private static String textToHex(String source) {
        // Integer.toHexString gives lower-case digits without padding, so characters below 0x10
        // yield one digit; digit characters always yield two, and "125" becomes "313235".
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < source.length(); i++) {
            out.append(Integer.toHexString(source.charAt(i)));
        }
        return out.toString();
    }

    @Override
    public void setStartTotalizer(String startTotal) {
        // Replaces the value from ReadStartTotalizer until the first checkDeliveryStatus after the
        // next start or end reads it again.
        this.mStartTotal = startTotal;
    }
}
