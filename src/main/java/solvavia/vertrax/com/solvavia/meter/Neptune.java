/*
 * Drives a delivery meter over a Bluetooth link by writing short ASCII commands and reading the
 * replies that come back on a listener thread. Each public operation resets the field it expects,
 * calls sendCommand with a flag naming the request, and then reads that field back. Replies arrive
 * in parse, which either resends a command it sees echoed or hands the reply to dataParser, which
 * fills the field the flag names. When dataParser returns true, parse wakes the thread blocked in
 * sendCommand early. Otherwise that thread waits out its full timeout. Delivery, preset and flow
 * flags are shared state that startDelivery, endDelivery and checkDeliveryStatus read and update.
 */
package solvavia.vertrax.com.solvavia.meter;

import android.util.Log;

import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;

public class Neptune extends Meter {
    /**
     * Flag values are passed with every write and come back with the reply, so dataParser knows
     * which field to fill. Each constant must stay distinct from the others.
     */
    private static final int START_DELIVERY = 1;
    private static final int END_DELIVERY = 3;
    private static final int PRESET_GAL = 4;
    /**
     * Replies are split on carriage returns, and the value is always taken from the second piece.
     */
    private static final String SEPERATOR = "\r";
    private static final int START_TOTALIZER = 6;
    private static final int END_TOTALIZER = 7;
    private static final int TICKET_HEADER_ECHO = 10;
    private static final int SHIFT_START_TOTALIZER = 12;
    private static final int SHIFT_END_TOTALIZER = 13;
    private static final int DELIVERY_STATUS_CHECK = 18;
    private static final int PRODUCT_NUMBER = 20;
    private static final int PRODUCT_NAME = 21;
    private static final int PRODUCT_CLASS = 22;
    private static final int READ_GAL = 5;
    private static final int TICKET_HEADER_TXT = 17;
    private static final int PRINTER_VALIDATED = 16;
    private static final int CLEAR_FLAG = 19;
    /**
     * The adapter address is read only here in the constructor. reConnect reuses it, so a later
     * change to the saved address takes effect only in a new instance.
     */
    String sharedPrefMeterAddress = null;
    BluetoothConnection blueThConnection = null;
    private String mTicketNo = "";
    private String mDelStatus = "";
    /**
     * Numeric readings start as "0", and each read resets them to "0" first. A reading still equal
     * to "0" after the wait is therefore treated as no reply.
     */
    private String mStartTotalizer = "0";
    private String mEndTotalizer = "0";
    private String mHeaderText = "";
    private String mMeterReading = "0";
    private String mShiftStartTotalizer = "0";
    private String mShiftEndTotalizer = "0";
    private String mProductNumber = "";
    private String mProductName = "";
    private int mProductClass = -1;
    /**
     * These flags are set by the delivery-status branch of dataParser and by startDelivery and
     * endDelivery. They persist between calls until one of those changes them.
     */
    private boolean mDelFlowActive = false;
    private boolean mDelQueued = false;
    private boolean mDelActive = false;
    private boolean mDelEnded = false;
    private boolean mDelIssued = false;
    private boolean mPresetSet = false;
    private boolean mPresetActive = false;
    private boolean mPresetReached = false;
    private boolean mTicketHeaderEchoSuccess = false;
    private boolean completeHdrReceived = false;

    public Neptune() {
        // CompensationCheck runs after the connection is opened, so the gallons-read command is
        // chosen before any reading is requested.
        this.sharedPrefMeterAddress = SharedPrefsUtils.MeterSettings.getMeterAdapterAddress();
        blueThConnection = new BluetoothConnection(this);
        blueThConnection.ConnectAndListen(this.sharedPrefMeterAddress, true);
        CompensationCheck();
        Log.i("DDPro-Meter", "Neptune Meter Initialized");
    }

    /**
     * socketConnected is a static field, so it reports the connection state of the class as a
     * whole rather than of this instance's connection object.
     */
    public boolean isMeterOnline() {
        boolean rtnFlag = false;
        if (blueThConnection != null) {
            rtnFlag = BluetoothConnection.socketConnected;
        }
        return rtnFlag;
    }

    public boolean isDeliveryQueued() {
        return this.mDelQueued;
    }

    public boolean isDeliveryActive() {
        return this.mDelActive;
    }

    public void setDelActiveState() {
        this.mDelActive = true;
    }

    public boolean isDeliveryEnded() {
        return mDelEnded;
    }

    public boolean isTemperatureCompensated() {
        return false;
    }

    public boolean isPresetActive() {
        return this.mPresetActive;
    }

    public boolean isPresetReached() {
        return this.mPresetReached;
    }

    public boolean isFlowActive() {
        return this.mDelFlowActive;
    }

    public String getTicketNumber() {
        return mTicketNo;
    }

    public String getBlueThStatus() {
        return blueThConnection.currentBlueThStatus;
    }

    public String getMeterHeader() {
        return this.mHeaderText;
    }

    public String getStartTotalizer() {
        return this.mStartTotalizer;
    }

    public String getEndTotalizer() {
        return this.mEndTotalizer;
    }

    public String getShiftStartTotalizer() {
        return this.mShiftStartTotalizer;
    }

    public String getShiftEndTotalizer() {
        return this.mShiftEndTotalizer;
    }

    /**
     * Issues a fresh read and returns whatever mMeterReading holds afterwards. If no reply arrives
     * within the wait, the previous reading is returned unchanged.
     */
    public String getGalonsPumped() {
        ReadMeterReading();
        return getPumpReadingGal();
    }

    private String ReadMeterReading() {
        try {
            // READ_GAL is set by CompensationCheck to the oil or the propane variant, so the
            // product type saved at construction picks which register is read.
            String data = NeptuneCommands.CR
                    + NeptuneCommands.READ_GAL + "\r\n";
            sendCommand(data, READ_GAL, 1000);
        } catch (Exception e) {
            Log.e("DDPro-Meter", "Error", e);
        }
        return this.mMeterReading;
    }

    String getPumpReadingGal() {
        return this.mMeterReading;
    }

    /**
     * Switches the meter between preset and non-preset mode. A positive amount sends the
     * preset-type command followed by the quantity. Zero or a negative amount sends only the
     * non-preset type.
     */
    public boolean setPresetGallons(double gals) {
        String presetCmd;
        this.mPresetSet = false;
        if (gals > 0) {
            presetCmd = NeptuneCommands.ROUTE_PRESET_TYPE
                    + NeptuneCommands.ROUTE_PRESET;
            sendCommand(presetCmd, PRESET_GAL, 1500);
            // The double is appended in Java's default form, so 150 is sent as "150.0". An OK
            // reply to either of the two preset commands sets mPresetSet.
            presetCmd = NeptuneCommands.PRESET_QTY + gals;
            sendCommand(presetCmd, PRESET_GAL, 1500);
        } else {
            presetCmd = NeptuneCommands.ROUTE_PRESET_TYPE
                    + NeptuneCommands.ROUTE_NONPRESET;
            sendCommand(presetCmd, PRESET_GAL, 1500);

        }
        // mPresetSet is cleared above, so only a preset OK received during this call returns
        // true.
        return mPresetSet;
    }

    /**
     * Runs three steps in order and stops at the first failure: read a nonzero start totalizer,
     * set the preset, then send the start command. The result is true only if an OK reply to the
     * start command set mDelIssued during this call.
     */
    public boolean startDelivery(double gals) {
        boolean rtnStartFlag = false;
        this.mDelIssued = false;
        this.mDelEnded = false;
        if (ReadStartTotalizer()) {
            if (setPresetGallons(gals)) {
                String startCmd = NeptuneCommands.START_REMOTE_DELIVERY;
                sendCommand(startCmd, START_DELIVERY, 1500);
                if (this.mDelIssued) {
                    rtnStartFlag = true;
                } else {
                    rtnStartFlag = false;
                }
            }
        }
        return rtnStartFlag;
    }

    /**
     * If a delivery is active, sends the end command with a five-second wait. When an OK arrives,
     * it clears mDelEnded and sends the command once more, returning false if that second send
     * gets no OK. It then sends three more end commands and returns whether a nonzero end
     * totalizer was read.
     */
    public boolean endDelivery() {
        boolean rtnEndCmdIssued = false;
        this.mDelEnded = false;
        if (this.mDelActive == true) {
            sendCommand(NeptuneCommands.END_DELIVERY, END_DELIVERY, 5000);
            if (this.mDelEnded == true) {
                this.mDelEnded = false;
                sendCommand(NeptuneCommands.END_DELIVERY, END_DELIVERY, 5000);
            }
            if (this.mDelEnded == false)
                return rtnEndCmdIssued;
        }
        // An OK to the end command makes dataParser return false, so no notify happens. Each of
        // these sends therefore blocks for up to about two seconds.
        sendCommand(NeptuneCommands.END_DELIVERY, END_DELIVERY, 1000);
        sendCommand(NeptuneCommands.END_DELIVERY, END_DELIVERY, 1000);
        sendCommand(NeptuneCommands.END_DELIVERY, END_DELIVERY, 1000);
        rtnEndCmdIssued = ReadEndTotalizer();
        return rtnEndCmdIssued;
    }

    /**
     * Requests the first header line and continues only after its OK has been seen. It then
     * requests the remaining header text with a ten-second wait. Because the header branch of
     * dataParser returns false, that wait normally runs to its full length before mHeaderText is
     * checked.
     */
    public boolean computeHeader() {
        this.completeHdrReceived = false;
        this.mHeaderText = "";
        String firstHeaderLineCmd = NeptuneCommands.FIRST_HEADERLINE_CMD
                + "\r\n";
        sendCommand(firstHeaderLineCmd, TICKET_HEADER_ECHO, 1000);
        if (mTicketHeaderEchoSuccess) {
            sendCommand(NeptuneCommands.CR
                    + NeptuneCommands.SUBSEQUENT_HEADERLINE_CMD + "\r\n",
                    TICKET_HEADER_TXT, 10000);
            if (!"".equals(this.mHeaderText)) {
                completeHdrReceived = true;
                Log.i("DDPro-Meter", "Header text:\n" + this.mHeaderText);
            }
        }
        return completeHdrReceived;
    }

    /**
     * Entry point for each reply, called with the flag of the command that produced it. It is
     * synchronized, so replies are handled one at a time. It always returns false, and its effect
     * is only on fields and on the waiting sender.
     */
    public synchronized boolean parse(byte[] mResponseByte, int flag) {
        final String response = new String(mResponseByte);

        // An echoed command is resent with a leading carriage return and a 500 ms wait. The flag
        // is kept the same, so the real reply still reaches the right branch.
        if (isEcho(response)) {
            if (flag == START_DELIVERY) {
                sendCommand(NeptuneCommands.CR
                        + NeptuneCommands.START_REMOTE_DELIVERY, flag, 500);
            } else if (flag == PRESET_GAL) {
                sendCommand(NeptuneCommands.CR
                        + NeptuneCommands.ROUTE_PRESET_TYPE, flag, 500);
            } else if (flag == END_DELIVERY) {
                sendCommand(NeptuneCommands.CR + NeptuneCommands.END_DELIVERY,
                        flag, 500);
            } else if (flag == START_TOTALIZER || flag == END_TOTALIZER
                    || flag == SHIFT_START_TOTALIZER
                    || flag == SHIFT_END_TOTALIZER) {
                sendCommand(NeptuneCommands.CR
                        + NeptuneCommands.GET_TOTALIZER, flag, 500);
            } else if (flag == PRINTER_VALIDATED) {
                sendCommand(NeptuneCommands.CR
                        + NeptuneCommands.PRINTER_VALIDATION_CMD, flag, 500);
            } else if (flag == DELIVERY_STATUS_CHECK) {
                sendCommand(NeptuneCommands.CR
                        + NeptuneCommands.STATUS_CHECK, flag, 500);
            } else if (flag == PRODUCT_NUMBER) {
                sendCommand(NeptuneCommands.CR
                        + NeptuneCommands.PRODUCT_NUMBER, flag, 500);
            } else if (flag == PRODUCT_NAME) {
                sendCommand(NeptuneCommands.CR
                        + NeptuneCommands.PRODUCT_NAME, flag, 500);
            } else if (flag == PRODUCT_CLASS) {
                sendCommand(NeptuneCommands.CR
                        + NeptuneCommands.PRODUCT_CLASS, flag, 500);
            }
        } else {
            if (this.dataParser(response, flag)) {
                // Notifying the listener-thread monitor ends the wait inside sendCommand early. It
                // has to be done while holding that same monitor.
                synchronized (blueThConnection.mListenerThread) {
                    try {
                        blueThConnection.mListenerThread.notifyAll();

                    } catch (IllegalMonitorStateException e) {
                        Log.e("DDPro-Meter", "Error", e);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true when a reply was consumed and the waiting sender should wake. Replies with
     * fewer than three carriage-return-separated pieces are ignored. For example, "A\r1234.5\rB"
     * splits into three pieces, and "1234.5" is stored.
     */
    public boolean dataParser(String response, int flag) {
        String[] meterResponse = response.split(Neptune.SEPERATOR);
        if (meterResponse.length > 2) {
            if (flag == START_TOTALIZER) {
                mStartTotalizer = meterResponse[1].trim();
                Log.i("DDPro-Meter", "Start Totalizer:" + meterResponse[1]);
                return true;
            } else if (flag == START_DELIVERY) {

                if ("OK".equalsIgnoreCase(meterResponse[1].trim())) {
                    Log.i("DDPro-Meter", "Start Command:" + meterResponse[1]);
                    this.mDelIssued = true;
                    return true;
                }

            } else if (flag == PRESET_GAL) {

                if ("OK".equalsIgnoreCase(meterResponse[1].trim())) {
                    Log.i("DDPro-Meter", "Preset Command:" + meterResponse[1]);
                    this.mPresetSet = true;
                    return true;
                }

            } else if (flag == END_TOTALIZER) {
                mEndTotalizer = meterResponse[1].trim();
                Log.i("DDPro-Meter", "End Totalizer:" + meterResponse[1]);
                return true;
            } else if (flag == END_DELIVERY) {

                if ("OK".equalsIgnoreCase(meterResponse[1].trim())) {
                    Log.i("DDPro-Meter", "End Command:" + meterResponse[1]);
                    this.mDelEnded = true;
                    // Returning false here means no notify is sent, so the sender keeps waiting
                    // even though mDelEnded is now set.
                    return false;
                }

            } else if (flag == TICKET_HEADER_ECHO) {
                if ("OK".equalsIgnoreCase(meterResponse[1].trim())) {
                    mTicketHeaderEchoSuccess = true;
                    return true;
                }
            } else if (flag == TICKET_HEADER_TXT) {
                // Keeps the whole reply, not just the second piece, and strips every occurrence of
                // the follow-up header command string from it.
                this.mHeaderText = response;
                mHeaderText = mHeaderText.replace("d01v18,07", "");
                return false;
            } else if (flag == SHIFT_START_TOTALIZER) {
                mShiftStartTotalizer = meterResponse[1].trim();
                Log.i("DDPro-Meter","Shift Start Totalizer:" + meterResponse[1]);
                return true;
            } else if (flag == SHIFT_END_TOTALIZER) {
                mShiftEndTotalizer = meterResponse[1].trim();
                Log.i("DDPro-Meter", "Shift End Totalizer:" + meterResponse[1]);
                return true;
            } else if (flag == DELIVERY_STATUS_CHECK) {

                mDelStatus = meterResponse[1].trim();
                Log.i("DDPro-Meter", "Delivery Status:" + meterResponse[1]);

                // Status codes are compared as case-insensitive strings. "c8" or "3" ends a
                // delivery only if one is active. "4" or "a" marks it queued. "5" or "b" marks it
                // active with flow. "6" or "c" clears flow. Any other code leaves every flag
                // unchanged.
                if (mDelStatus.equalsIgnoreCase("c8")
                        || mDelStatus.equalsIgnoreCase("3")) {
                    if (this.mDelActive == true) {
                        mDelEnded = true;
                        mDelActive = false;
                        Log.i("DDPro-Meter",
                                "Status c8: mDelEnded = true; mDelActive = false");
                    } else {
                        Log.i("DDPro-Meter",
                                "Status c8: Delivery not active yet.");
                    }
                } else if (mDelStatus.equalsIgnoreCase("4")
                        || mDelStatus.equalsIgnoreCase("a")) {
                    this.mDelQueued = true;
                    Log.i("DDPro-Meter",
                            "Status 4 or 10: mDelQueued = true");
                } else if (mDelStatus.equalsIgnoreCase("5")
                        || mDelStatus.equalsIgnoreCase("b")) {
                    this.mDelQueued = false;
                    this.mDelFlowActive = true;
                    this.mDelActive = true; // activate delivery; flow
                    // active
                    Log.i("DDPro-Meter",
                            "Status 5 or 11: mDelQueued = false; mDelActive = true; mDelFlowActive = true;");

                } else if (mDelStatus.equalsIgnoreCase("6")
                        || mDelStatus.equalsIgnoreCase("c")) {
                    this.mDelFlowActive = false;
                    Log.i("DDPro-Meter",
                            "Status 6 or 12: \tmDelFlowActive = false");
                } else if (mDelStatus.equalsIgnoreCase("3"))
                {
                    this.mDelActive = false;
                    Log.i("DDPro-Meter",
                            "Status 3: \tmDelActive = false; mDelEnded = true;");
                }
                // Every status reply wakes the sender, whatever code it carried.
                return true;

            } else if (flag == READ_GAL) {
                mMeterReading = meterResponse[1].trim();
                Log.i("DDPro-Meter", "Meter Reading:" + meterResponse[1]);
                return true;
            } else if (flag == PRODUCT_NUMBER) {
                mProductNumber = meterResponse[1].trim();
                Log.i("DDPro-Meter","PRODUCT_NUMBER:" + meterResponse[1]);
                return true;
            } else if (flag == PRODUCT_NAME) {
                mProductName = meterResponse[1].trim();
                Log.i("DDPro-Meter", "PRODUCT_NAME:" + meterResponse[1]);
                return true;
            } else if (flag == PRODUCT_CLASS) {
                // A non-integer class leaves mProductClass at -1, which getProductCode reports as
                // "N/A".
                try {
                    mProductClass = Integer.parseInt(meterResponse[1].trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("DDPro-Meter","PRODUCT_CLASS:" + meterResponse[1]);
                return true;
            }
        }
        return false;
    }

    /**
     * Treats a reply as an echo only when splitting on "\r" yields a single piece and it contains
     * a known command string. Java's split drops trailing empty pieces, so "cmd\r" also counts as
     * a single piece.
     */
    public boolean isEcho(String meterResponse) {
        final String[] response = meterResponse.split(Neptune.SEPERATOR);
        if (response.length > 1) {
            return false;
        } else {
            return validateCmd(meterResponse);
        }

    }

    /**
     * Plain substring checks: a reply containing any listed command anywhere counts as valid. The
     * header commands are not in this list.
     */
    public boolean validateCmd(String meterResponse) {
        boolean isValid = false;
        if (meterResponse.contains(NeptuneCommands.GET_TOTALIZER)
                || meterResponse
                .contains(NeptuneCommands.START_REMOTE_DELIVERY)
                || meterResponse
                .contains(NeptuneCommands.ROUTE_PRESET_TYPE)
                || meterResponse.contains(NeptuneCommands.PRESET_QTY)
                || meterResponse.contains(NeptuneCommands.END_DELIVERY)
                || meterResponse
                .contains(NeptuneCommands.PRINTER_VALIDATION_CMD)
                || meterResponse.contains(NeptuneCommands.STATUS_CHECK)
                || meterResponse
                .contains(NeptuneCommands.PRODUCT_NUMBER)
                || meterResponse.contains(NeptuneCommands.PRODUCT_NAME)
                || meterResponse
                .contains(NeptuneCommands.PRODUCT_CLASS)) {
            isValid = true;
        }
        return isValid;
    }

    public void CloseAll() {
        if (blueThConnection != null) {
            blueThConnection.Close();
        }
    }

    public boolean shiftPrint() {

        return true;
    }

    public boolean ReadShiftStartTotalizer() {
        // Resets the shift start value to "0" before reading, so a timeout returns false instead
        // of reporting a stale value.
        shiftPrint();
        mShiftStartTotalizer = "0";
        String data = NeptuneCommands.CR
                + NeptuneCommands.GET_TOTALIZER;
        sendCommand(data, SHIFT_START_TOTALIZER, 1500);
        boolean rtnFlag;
        if ("0".equals(mShiftStartTotalizer)) {
            rtnFlag = false;
        } else {
            rtnFlag = true;
        }
        return rtnFlag;
    }

    public boolean ReadShiftEndTotalizer() {
        mShiftEndTotalizer = "0";
        String data = NeptuneCommands.CR
                + NeptuneCommands.GET_TOTALIZER;
        sendCommand(data, SHIFT_END_TOTALIZER, 1500);
        boolean rtnRlag;
        if ("0".equals(mShiftEndTotalizer)) {
            rtnRlag = false;
        } else {
            rtnRlag = true;
        }
        return rtnRlag;
    }

    public boolean checkDeliveryStatus() {
        String data = NeptuneCommands.CR
                + NeptuneCommands.STATUS_CHECK;
        return sendCommand(data, DELIVERY_STATUS_CHECK, 1000);
    }

    /**
     * Closes the current link and opens a new one to the address saved at construction. It returns
     * the static connection flag straight away.
     */
    public boolean reConnect() {
        CloseAll();
        blueThConnection = new BluetoothConnection(this);
        blueThConnection.ConnectAndListen(this.sharedPrefMeterAddress, true);
        return isMeterOnline();
    }

    public boolean ReadStartTotalizer() {
        mStartTotalizer = "0";
        String data = NeptuneCommands.CR
                + NeptuneCommands.GET_TOTALIZER;
        sendCommand(data, START_TOTALIZER, 1500);
        boolean rtnFlag;
        // A reply such as "0.000" also counts as failure. A non-numeric reply also counts as
        // failure.
        try {
            if ("0".equals(mStartTotalizer)
                    || (Double.parseDouble(mStartTotalizer) == 0.000)) {
                rtnFlag = false;
            } else {
                rtnFlag = true;
            }
        } catch (NumberFormatException e) {
            Log.e("DDPro-Meter", "Error", e);
            rtnFlag = false;
        }
        return rtnFlag;
    }

    /**
     * Holds the listener-thread monitor for the whole exchange. It waits up to `wait` ms, writes,
     * and then waits up to `wait` ms again for parse to notify. The result reflects only whether
     * the write succeeded, not whether a reply arrived. Encoding or write errors are logged and
     * give false.
     */
    public boolean sendCommand(String cmd, int pFlag, long wait) {
        byte mbyte[];
        boolean commandSent = false;
        try {
            mbyte = cmd.getBytes("US-ASCII");
            synchronized (blueThConnection.mListenerThread) {
                try {
                    // Waiting before the write gives any previous reply time to be handled. Wait
                    // also releases the monitor, so the listener thread can enter parse during it.
                    blueThConnection.mListenerThread.wait(wait);
                    commandSent = blueThConnection.write(mbyte, pFlag);
                    Log.i("DDPro-Meter", "Sent Command: " + cmd);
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

    /**
     * Works like the other totalizer reads, but the command is sent without the leading carriage
     * return.
     */
    public boolean ReadEndTotalizer() {
        mEndTotalizer = "0";
        String data = NeptuneCommands.GET_TOTALIZER;
        sendCommand(data, END_TOTALIZER, 1500);
        boolean rtnRlag;
        if ("0".equals(mEndTotalizer)) {
            rtnRlag = false;
        } else {
            rtnRlag = true;

        }
        return rtnRlag;
    }

    /**
     * Sends the buffer-clear string with its own flag. No dataParser branch handles that flag, so
     * the full one-second wait always runs.
     */
    public boolean clearBuffer() {
        String data = NeptuneCommands.CLEAR_BUFFER;
        return sendCommand(data, CLEAR_FLAG, 1000);
    }

    /**
     * Reads the saved product type and rewrites the shared static READ_GAL command. Every instance
     * sees the latest choice.
     */
    public void CompensationCheck() {
        if (!SharedPrefsUtils.DeliverySettings.isProductTypePropane()) {
            NeptuneCommands.oilCmds();
        } else {
            NeptuneCommands.propaneCmds();
        }
    }

    /**
     * Command strings are static and mostly public and mutable. A change made through propaneCmds
     * or oilCmds affects every caller.
     */
    public static class NeptuneCommands {
        public static String CR = "\r";
        public static String SET_BATCH = "d01v03,00";
        public static String BATCH_PRESET = "1";
        public static String BATCH_NON_PRESET = "3";
        public static String BATCH_NONE = "0";
        public static String BATCH_PRESET_TYPE = "d01v03,27";
        public static String BATCH_PRESET_PRICE = "0";
        public static String BATCH_PRESET_QUANTITY = "1";
        public static String ROUTE_PRESET_TYPE = "d01v03,30";
        public static String ROUTE_PRESET = "1";
        public static String ROUTE_NONPRESET = "0";
        public static String PRESET_QTY = "d01v03,28";
        public static String START_REMOTE_DELIVERY = "d01v03,0601";
        public static String END_DELIVERY = "d01v03,0600";
        public static String GET_TOTALIZER = "d01v01,08";
        public static String STATUS_CHECK = "d01v19,08";
        public static String READ_GAL = "";
        public static String FIRST_HEADERLINE_CMD = "d01v18,060";
        public static String SUBSEQUENT_HEADERLINE_CMD = "d01v18,07";
        public static String PRINTER_VALIDATION_CMD = "20007070";
        private static String PRODUCT_NUMBER = "d01v10,17";
        private static String PRODUCT_NAME = "d01v10,19";
        private static String PRODUCT_CLASS = "d01v10,22";
        /**
         * A backslash followed by a newline.
         */
        public static String CLEAR_BUFFER = "\\\n";

        public static void propaneCmds() {
            NeptuneCommands.READ_GAL = "d01v01,07"; // oil --> d01v01,06
        }

        public static void oilCmds() {
            NeptuneCommands.READ_GAL = "d01v01,06";
        }

    }

    @Override
    public String getActiveProductNumber() {
        // Cleared first, so an empty return means no product-number reply arrived within the wait.
        mProductNumber = "";
        String productCmd = NeptuneCommands.PRODUCT_NUMBER;
        sendCommand(productCmd, PRODUCT_NUMBER, 1500);
        return this.mProductNumber;
    }

    public String getProductDesc() {
        mProductName = "";
        String productCmd = NeptuneCommands.PRODUCT_NAME;
        sendCommand(productCmd, PRODUCT_NAME, 1500);
        return this.mProductName;
    }

    public String getProductCode() {
        // Reset to -1 so a missing or unparseable reply maps to "N/A". For example, a reply class
        // of 3 returns "FUEL OIL", and any value outside 0 to 8 returns "N/A".
        mProductClass = -1;

        String productCmd = NeptuneCommands.PRODUCT_CLASS;
        sendCommand(productCmd, PRODUCT_CLASS, 1500);

        String rtnProductClass;
        switch (this.mProductClass) {
            case 0:
                rtnProductClass = "NONE";
                break;
            case 1:
                rtnProductClass = "505 LPG";
                break;
            case 2:
                rtnProductClass = "510 LPG";
                break;
            case 3:
                rtnProductClass = "FUEL OIL";
                break;
            case 4:
                rtnProductClass = "LUBE OIL";
                break;
            case 5:
                rtnProductClass = "GASOLINE";
                break;
            case 6:
                rtnProductClass = "KEROSENE";
                break;
            case 7:
                rtnProductClass = "JP4";
                break;
            case 8:
                rtnProductClass = "EXPANSION FACTOR";
                break;
            default:
                rtnProductClass = "N/A";
                break;
        }
        Log.i("DDPro-Meter", "Product Class:" + rtnProductClass);
        return rtnProductClass;
    }

    @Override
    public boolean setProductNumber(String productNumber, String productCode) {
        mProductNumber = "";
        String productCmd = NeptuneCommands.PRODUCT_NUMBER + productNumber;
        sendCommand(productCmd, PRODUCT_NUMBER, 1500);
        productCmd = NeptuneCommands.PRODUCT_NUMBER;
        sendCommand(productCmd, PRODUCT_NUMBER, 1500);
        return (!this.mProductNumber.equals("") && this.mProductNumber
                .equals(productNumber));
    }

    @Override
    public void setStartTotalizer(String startTotal) {
        // Overwrites the stored start reading without contacting the meter. getStartTotalizer
        // returns this value until the next ReadStartTotalizer.
        mStartTotalizer = startTotal;
    }

}
