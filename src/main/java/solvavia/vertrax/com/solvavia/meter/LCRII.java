/*
 * Controls a fuel meter over a BluetoothConnection by sending framed hex commands and decoding the
 * framed hex replies. Each command is the 7E7E prefix, a node pair and a payload; checkSum appends
 * a CRC-16 trailer, and sendCommand turns the result into bytes, writes it with a parser flag and
 * waits on the listener thread's monitor. Replies come back through parse, which checks the
 * reversed node pair and the CRC, strips escapes, hands the body to a parser chosen by flag and
 * then wakes the waiting sender with notifyAll. Public operations follow one pattern: reset a
 * result field to a sentinel, send, then test whether a parser changed the field. Command strings
 * live in static fields of LCRCommands that every instance shares, and they must be rebuilt for
 * the node before the net or gross set is chosen.
 */
package solvavia.vertrax.com.solvavia.meter;

import android.util.Log;

import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;

import java.math.BigInteger;

public class LCRII extends Meter {
    /**
     * Every frame, outgoing and incoming, starts with these two bytes; parse only handles replies
     * that contain them followed by the reversed node pair.
     */
    private static final String BASE_HEX_CMD = "7E7E";
    private static final String NODE_HEX_1_CMD = "01FF";
    private static final String NODE_HEX_250_CMD = "FAFF";
    private static final String NODE_HEX_2_CMD = "02FF";
    private static final String NODE_HEX_REV_1_CMD = "FF01";
    private static final String NODE_HEX_REV_250_CMD = "FFFA";
    private static final String NODE_HEX_REV_2_CMD = "FF02";
    /**
     * Node prefixes are static, so all instances share them. They default to the 250 pair and
     * change only in LCRCommands.setNodeMultiMeterCommands. NODE_HEX_REV_CMD is the same pair with
     * its bytes swapped, which is what replies carry after the base prefix.
     */
    private static String NODE_HEX_CMD = NODE_HEX_250_CMD;
    private static String NODE_HEX_REV_CMD = NODE_HEX_REV_250_CMD;
    /**
     * Parser flags passed with each write. parse routes 10, 11 and 21 to their own parsers and
     * every other value to meterFieldsParser, where an unmatched flag such as 0 changes nothing
     * and returns false.
     */
    private static final int START_DELIVERY_FLAG = 1;
    private static final int PAUSE_DELIVERY_FLAG = 2;
    private static final int END_DELIVERY_FLAG = 3;
    private static final int PRESET_GAL_FLAG = 4;
    private static final int READ_GAL_FLAG = 5;
    private static final int START_TOTALIZER_FLAG = 6;
    private static final int END_TOTALIZER_FLAG = 7;
    private static final int TICKET_NO_FLAG = 8;
    private static final int RESUMED_DELIVERY_FLAG = 9;
    private static final int TICKET_HEADER_FLAG = 10;
    private static final int METER_COMPENSATION_FLAG = 11;
    public static final int SHIFT_START_TOTALIZER_FLAG = 12;
    public static final int SHIFT_END_TOTALIZER_FLAG = 13;
    private static final int SHIFT_END_FLAG = 14;
    public static final int SHIFT_PRINT_FLAG = 15;
    private static final int PRODUCT_NUMBER_FLAG = 16;
    private static final int PRODUCT_CODE_FLAG = 17;
    private static final int PRODUCT_DESC_FLAG = 18;
    private static final int DATE_FLAG = 19;
    private static final int TIME_FLAG = 20;
    private static final int DELIVERY_STATUS_CHECK = 21;
    private String mTicketNo = "";
    /**
     * -1 is the not-yet-read sentinel for the delivery totalizers. ReadStartTotalizer and
     * ReadEndTotalizer reset to it before each read and treat it as a failure if it is still there
     * afterwards.
     */
    private String mStartTotalizer = "-1";
    private String mEndTotalizer = "-1";
    private String mHeaderText = "";
    private String mMeterReading = "0";
    /**
     * The shift totalizers use 0 as their sentinel instead, so a genuine reading of zero is
     * reported as a failed read.
     */
    private String mShiftStartTotalizer = "0";
    private String mShiftEndTotalizer = "0";
    private boolean mDelFlowActive = false;
    private boolean mDelQueued = false;
    /**
     * Set true by deliveryStatusParser once the delivery bit is seen and never cleared in this
     * class, so after the first delivery mDelEnded follows only the queued and active bits.
     */
    private boolean mDelBegan = false;
    private boolean mDelActive = false;
    private boolean mDelPaused = false;
    private boolean mDelResumed = false;
    private boolean mDelEnded = false;
    private boolean mDelIssued = false;
    private boolean mPresetSet = false;
    private boolean mPresetActive = false;
    private boolean mPresetReached = false;
    private boolean mDelShiftEnded = false;
    private boolean mDelShiftPrinted = false;
    private boolean mProductNumberChanged = false;
    private boolean mTicketPending = false;
    private String mProductDesc = null;
    private String mProductNumber = null;
    private String mProductCode = null;
    BluetoothConnection blueThConnection = null;
    String sharedPrefMeterAddress = null;
    /**
     * Set by parseTicketHeader when the end-of-header reply arrives; computeHeader loops until it
     * is true.
     */
    private boolean completeHdrReceived = false;

    /**
     * Order matters here. The connection must exist before any command is sent, because
     * sendCommand locks on its listener thread. The node prefix is chosen before CompensationCheck
     * so that the net or gross commands are built from the selected node.
     */
    public LCRII() {
        sharedPrefMeterAddress = SharedPrefsUtils.MeterSettings.getMeterAdapterAddress();
        blueThConnection = new BluetoothConnection(this);
        blueThConnection.ConnectAndListen(sharedPrefMeterAddress, true);
        LCRCommands.setNodeMultiMeterCommands();
        CompensationCheck();
        Log.i("DDPro-Meter", "LCR Meter Initialized");
    }

    @Override
    public boolean isMeterOnline() {
        // Reads the static socketConnected flag of BluetoothConnection, which is shared
        // class-wide. It returns false when no connection object exists.
        boolean rtnFlag = false;
        if (blueThConnection != null) {
            rtnFlag = BluetoothConnection.socketConnected;
        }
        return rtnFlag;
    }

    @Override
    public boolean isDeliveryQueued() {
        return mDelQueued;
    }

    @Override
    public boolean isDeliveryActive() {
        return mDelActive;
    }

    @Override
    public void setDelActiveState() {
        // Forces the active flag without asking the meter; the next deliveryStatusParser run
        // overwrites it from the status bits.
        mDelActive = true;
    }

    @Override
    public boolean isDeliveryEnded() {
        return mDelEnded;
    }

    @Override
    public boolean isTemperatureCompensated() {
        return false;
    }

    public boolean isPresetActive() {
        return mPresetActive;
    }

    public boolean isPresetReached() {
        return mPresetReached;
    }

    @Override
    public boolean isFlowActive() {
        return mDelFlowActive;
    }

    public String getTicketNumber() {
        return mTicketNo;
    }

    public String getBlueThStatus() {
        return blueThConnection.currentBlueThStatus;
    }

    @Override
    public String getMeterHeader() {
        return mHeaderText;
    }

    @Override
    public String getStartTotalizer() {
        return mStartTotalizer;
    }

    @Override
    public String getShiftStartTotalizer() {
        return mShiftStartTotalizer;
    }

    @Override
    public String getShiftEndTotalizer() {
        return mShiftEndTotalizer;
    }

    @Override
    public String getEndTotalizer() {
        // Hides the -1 sentinel, so an unread end totalizer is reported as "0"; getStartTotalizer
        // returns its sentinel as it is.
        return mEndTotalizer.equals("-1") ? "0" : mEndTotalizer;
    }

    /**
     * Sends the GET_SHIFT_TOTALIZER_CMD query with START_TOTALIZER_FLAG, so the reply lands in
     * mStartTotalizer. The 3000 ms wait applies both before and after the write. It returns true
     * only if a parser replaced the -1 sentinel; for example, a reply value of 0x4D2 becomes
     * "123.4" and passes.
     */
    public boolean ReadStartTotalizer() {
        mStartTotalizer = "-1";
        String hex = LCRCommands.GET_SHIFT_TOTALIZER_CMD;
        sendCommand(hex, 6, 3000L);
        boolean rtnFlag = true;
        if (!"-1".equals(mStartTotalizer)
         && Double.parseDouble(mStartTotalizer) != -1) {
            rtnFlag = true;
        } else {
            rtnFlag = false;
        }

        return rtnFlag;
    }

    @Override
    public boolean ReadEndTotalizer() {
        mEndTotalizer = "-1";
        String hex = LCRCommands.GET_SHIFT_TOTALIZER_CMD;
        sendCommand(hex, 7, 3000L);
        boolean rtnRlag = true;
        if (!"-1".equals(mEndTotalizer)
         && Double.parseDouble(mEndTotalizer) != -1) {
            rtnRlag = true;
        } else {
            rtnRlag = false;
        }

        return rtnRlag;
    }

    @Override
    public boolean ReadShiftStartTotalizer() {
        mShiftStartTotalizer = "0";
        String hex = LCRCommands.GET_TOTALIZER_CMD;
        sendCommand(hex, 12, 3000L);
        boolean rtnFlag = true;
        if (!"0".equals(mShiftStartTotalizer)
         && Double.parseDouble(mShiftStartTotalizer) != 0) {
            rtnFlag = true;
        } else {
            rtnFlag = false;
        }

        return rtnFlag;
    }

    @Override
    public boolean ReadShiftEndTotalizer() {
        mShiftEndTotalizer = "0";
        String hex = LCRCommands.GET_TOTALIZER_CMD;
        sendCommand(hex, 13, 3000L);
        boolean rtnFlag = true;
        if (!"0".equals(mShiftEndTotalizer)
         && Double.parseDouble(mShiftEndTotalizer) != 0) {
            rtnFlag = true;
        } else {
            rtnFlag = false;
        }

        return rtnFlag;
    }

    /**
     * Returns true when the write succeeded, even with no reply, and a parsed pause reply also
     * makes it true. mDelPaused is cleared first so that an earlier reply cannot count.
     */
    private boolean pauseDelivery() {
        mDelPaused = false;
        boolean rtnFlag = sendCommand(LCRCommands.PAUSE_DELIVERY_CMD, 2,
                            1000L);
        if (mDelPaused) {
            rtnFlag = true;
        }
        return rtnFlag;
    }

    /**
     * Resumes by sending the start command again, but with RESUMED_DELIVERY_FLAG so the reply sets
     * mDelResumed rather than mDelIssued. As with pauseDelivery, a successful write alone yields
     * true.
     */
    private boolean resumeDelivery() {
        mDelResumed = false;
        boolean rtnFlag = sendCommand(LCRCommands.START_DELIVERY_CMD, 9,
                            5000L);
        if (mDelResumed) {
            rtnFlag = true;
        }

        return rtnFlag;
    }

    @Override
    public boolean setPresetGallons(double pPresetGals) {
        boolean rtnFlag = false;
        if (pauseDelivery()) {
            // The meter takes tenths as an integer. 125.57 gallons becomes 1255, with digits past
            // one decimal truncated, which is hex "4e7", padded below to "000004e7". toHexString
            // gives lowercase and at most 8 digits, so requiredBuffer is never negative.
            int presetWithoutDecmial = (int)(pPresetGals * 10);
            String hex = Integer.toHexString(presetWithoutDecmial);
            char[] charArray = hex.toCharArray();
            int requiredBuffer = 8 - charArray.length;
            String s = "";
            for (int i=0;i<requiredBuffer;i++) {
                s = s + "0";
            }
            s = s + String.copyValueOf(charArray);
            mPresetSet = false;
            // Cleared here and set true only after resumeDelivery succeeds, because startDelivery
            // also checks mDelResumed.
            mDelResumed = false;
            sendCommand(LCRCommands.SET_PRESET_GAL_CMD + s, 4, 5000L);
            if (mPresetSet) {
                if (resumeDelivery()) {
                    mDelResumed = true;
                    rtnFlag = true;
                } else {
                    rtnFlag = false;
                }
            } else {
                rtnFlag = false;
            }
        }
        return rtnFlag;
    }

    @Override
    public boolean startDelivery(double pPresetGals) {
        boolean rtnStartFlag = false;
        mDelIssued = false;
        checkDeliveryStatus();
        if (!isDeliveryActive()) {
            rtnStartFlag = ReadStartTotalizer();
            if (rtnStartFlag) {
                String startCmd = LCRCommands.START_DELIVERY_CMD;
                sendCommand(startCmd, START_DELIVERY_FLAG, 1000L);
                if (mDelIssued) {
                    rtnStartFlag = true;
                } else {
                    rtnStartFlag = false;
                }

                checkDeliveryStatus();
                if (rtnStartFlag
                 && pPresetGals > 0) {
                    if (setPresetGallons(pPresetGals)
                     && mDelResumed) {
                        rtnStartFlag = true;
                    } else {
                        rtnStartFlag = false;
                    }
                }
            }
        }

        return rtnStartFlag;
    }

    @Override
    public boolean shiftPrint() {
        mDelShiftEnded = false;
        mDelShiftPrinted = false;
        String shiftPrintCmd = BASE_HEX_CMD + NODE_HEX_CMD + "02022404";
        sendCommand(shiftPrintCmd, SHIFT_END_FLAG, 3000L);
        if (mDelShiftEnded) {
        }
        shiftPrintCmd = BASE_HEX_CMD + NODE_HEX_CMD + "02022406";
        sendCommand(shiftPrintCmd, SHIFT_PRINT_FLAG, 10000L);
        boolean rtnShiftFlag = false;
        if (mDelShiftPrinted) {
            rtnShiftFlag = true;
        }

        return rtnShiftFlag;
    }

    @Override
    public boolean endDelivery() {
        if (mDelActive || mTicketPending) {
            sendCommand(LCRCommands.END_DELIVERY_CMD, END_DELIVERY_FLAG,
                        20000L);
        }

        return ReadEndTotalizer();
    }

    public boolean printDelivery() {
        // Uses the selected node prefix, and flag 0, which no field parser
        // handles.
        String printHeaderCmd = BASE_HEX_CMD + NODE_HEX_CMD + "02022406";
        return sendCommand(printHeaderCmd, 0, 1000L);
    }

    @Override
    public boolean computeHeader() {
        completeHdrReceived = false;
        mHeaderText = "";
        String firstHeaderLineCmd = LCRCommands.FIRST_HEADERLINE_CMD;
        sendCommand(firstHeaderLineCmd, TICKET_HEADER_FLAG, 1000L);
        int headerReadCounter = 0;
        while (!completeHdrReceived && headerReadCounter < 20) {
            String subsequentHeaderLineCmd = LCRCommands.SUBSEQUENT_HEADERLINE_CMD;
            sendCommand(subsequentHeaderLineCmd, TICKET_HEADER_FLAG, 1000L);
            headerReadCounter++;
        }

        return completeHdrReceived;
    }

    @Override
    public boolean reConnect() {
        CloseAll();
        blueThConnection = new BluetoothConnection(this);
        blueThConnection.ConnectAndListen(sharedPrefMeterAddress, true);
        return isMeterOnline();
    }

    @Override
    public void CloseAll() {
        try {
            if (blueThConnection != null) {
                blueThConnection.Close();
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Appends the CRC trailer and converts the command to bytes. Then, holding the listener
     * thread's monitor, it waits up to wait ms, writes, and waits up to wait ms again. Each wait
     * releases the monitor, so parse can take it and call notifyAll to cut the second wait short.
     * The return value reports only whether write succeeded, not whether a reply arrived, so
     * callers check the fields the parsers set. An exception is logged and gives false unless
     * write had already returned true.
     */
    public boolean sendCommand(String hexCmd, int pFlag, long wait) {
        boolean commandSent = false;
        try {
            String finalCmd = checkSum(hexCmd);
            byte[] mbyte = hexStringToByteArray(finalCmd);
            synchronized (blueThConnection.mListenerThread) {
                try {
                    blueThConnection.mListenerThread.wait(wait);
                    Log.i("DDPro-Meter", finalCmd);
                    commandSent = blueThConnection.write(mbyte, pFlag);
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
     * Computes a CRC-16 with polynomial 0x1021 and initial value 0 over every byte of the command,
     * the 7E7E prefix included, shifting message bits in from the most significant. The result is
     * appended low byte first, then high byte, as lowercase hex, and a trailer byte equal to 7E or
     * 1B is preceded by 1B. For example, crc 0x7E05 gives low "05" and high "1b7e", so the command
     * gains "051b7e".
     */
    private String checkSum(String cmd) {
        byte[] myBytes = hexStringToByteArray(cmd);
        int POLY16 = 0x1021;
        char[] message = null;
        char crc = 0x0000;
        message = new char[0 + cmd.length()];
        cmd.getChars(0, cmd.length(), message, 0);
        for (byte b : myBytes) {
            for (int i = 7;i >= 0;i--) {
                boolean XORFlag;
                if ((0x8000 & crc) != 0) {
                    XORFlag = true;
                } else {
                    XORFlag = false;
                }
                crc = (char)(crc << 1);
                crc = (char)(crc | (b >> i) & 0x01);
                if (XORFlag) {
                    crc = (char)(crc ^ POLY16);
                }
            }
        }
        // crc is a 16-bit char, so % 256 and / 256 split it into its low and high bytes.
        int lCrcByte = crc % 256;
        int hCrcByte = crc / 256;
        String lowBit = Integer.toHexString(lCrcByte);
        if (lowBit.length() == 1) {
            lowBit = "0" + lowBit;
        }
        String highBit = Integer.toHexString(hCrcByte);
        if (highBit.length() == 1) {
            highBit = "0" + highBit;
        }
        if ((lowBit.equalsIgnoreCase("7e")) || (lowBit.equalsIgnoreCase("1b"))) {
            lowBit = "1b" + lowBit;
        }
        if ((highBit.equalsIgnoreCase("7e")) || (highBit.equalsIgnoreCase("1b"))) {
            highBit = "1b" + highBit;
        }

        return cmd + lowBit + highBit;
    }

    /**
     * An empty value reads as 0. Text beyond the range of a long throws NumberFormatException,
     * which meterFieldsParser catches and logs before returning false.
     */
    private double hexStringToDecimal(String hexStr) {
        hexStr = ("".equals(hexStr)) ? "00" : hexStr;
        return Long.parseLong(hexStr, 16);
    }

    /**
     * Reads ASCII text from hex pairs, so "414243" becomes "ABC". An odd trailing digit is ignored
     * because the loop stops one short of the end.
     */
    private String convertHexToString(String hex) {
        StringBuilder sb = new StringBuilder();
        StringBuilder temp = new StringBuilder();
        for (int i = 0;i < hex.length() - 1; i += 2) {
            /*
                            Each pair of hex digits is one character:
                            take the substring(i, i+2), parse it as base 16 (hex),
                            and the (char) cast turns the number into the character.
                         */
            int decimal = Integer.parseInt(hex.substring(i, i + 2), 16);
            sb.append((char)decimal);
            temp.append(decimal);
        }
        return sb.toString();
    }

    /**
     * Expects an even-length hex string, and each pair becomes one byte, so "7E7E" gives two bytes
     * of 0x7E. An odd length makes charAt run past the end and throw.
     */
    private byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0;i < len;i += 2) {
            data[i / 2] =
                (byte)((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Gives uppercase hex padded to two digits per byte, so leading zero bytes survive: {0x00,
     * 0x7E} becomes "007E". Signum 1 keeps bytes with the top bit set from being read as a
     * negative number. On an exception it logs and returns an empty string.
     */
    private String toHex(byte[] bytes) {
        String rtnStr = "";
        try {
            BigInteger bi = new BigInteger(1, bytes);
            rtnStr = String.format("%0" + (bytes.length << 1) + "X", bi);
        } catch (Exception e) {
            Log.e("DDPro-Meter", "Error", e);
        }
        return rtnStr;
    }

    @Override
    public synchronized boolean parse(byte[] pResponseBytes, int pParserFlag) {
        boolean parserReturnFlag = false;
        try {
            String responseHexStr = toHex(pResponseBytes);
            if (responseHexStr.contains(BASE_HEX_CMD + NODE_HEX_REV_CMD)) {
                int crcLen = ValidateCRC(responseHexStr);
                if (crcLen == 0) {
                    return parserReturnFlag;
                }
                Log.i("DDPro-Meter", responseHexStr);
                String response = RemoveEscapeCharsInMsg(responseHexStr,crcLen);
                if (pParserFlag == DELIVERY_STATUS_CHECK) {
                    parserReturnFlag = deliveryStatusParser(response);
                } else if (pParserFlag == TICKET_HEADER_FLAG) {
                    parserReturnFlag = parseTicketHeader(response);
                } else if (pParserFlag == METER_COMPENSATION_FLAG) {
                    parserReturnFlag = compensationCheckparser(response);
                } else {
                    parserReturnFlag = meterFieldsParser(pParserFlag, response);
                }
                // notifyAll requires the monitor. This is the same object sendCommand waits on,
                // and its wait has released it.
                synchronized (blueThConnection.mListenerThread) {
                    try {
                        blueThConnection.mListenerThread.notifyAll();
                    } catch (IllegalMonitorStateException e) {
                        Log.e("DDPro-Meter", "Error", e);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("DDPro-Meter", "Error", e);
        }
        return parserReturnFlag;
    }

    /**
     * Drops the first 12 hex digits (prefix, node pair, one byte and the length byte) and the CRC
     * trailer. The length byte counts body bytes without escapes, so a body longer than twice that
     * holds escapes. In that case its first two bytes are kept as they are, and after them 1B1B
     * becomes 1B and 1B7E becomes 7E, matching the uppercase that toHex produces. With length byte
     * 04 and body "00001B7E05" (10 digits, more than 8), the result is "00007E05". A 1B followed
     * by anything else is dropped.
     */
    private String RemoveEscapeCharsInMsg(String argResponse, int crcLen) {
        String rtnString;

        String reqResponseLen = argResponse.substring(10,12);
        int responseSaysMsgLength = Integer.parseInt(reqResponseLen, 16) * 2;
        String msgWithEsc = argResponse.substring(12,argResponse.length() - crcLen);
        int msgLenWithEsc = msgWithEsc.length();
        if (msgLenWithEsc > responseSaysMsgLength) {
            int counter = 4;
            String msgWithoutEsc = "";
            String beforeRealData = argResponse.substring(12,16);
            while (counter < msgLenWithEsc) {
                if ("1B".equals(msgWithEsc.substring(counter,counter+2))) {
                    if ("1B".equals(msgWithEsc.substring(counter+2,counter+4))){
                        msgWithoutEsc =  msgWithoutEsc + "1B";
                        counter = counter + 4;
                        continue;
                    } else if ("7E".equals(msgWithEsc.substring(counter+2,counter+4))) {
                        msgWithoutEsc = msgWithoutEsc + "7E";
                        counter = counter + 4;
                        continue;
                    }
                } else {
                    msgWithoutEsc =  msgWithoutEsc + msgWithEsc.substring(counter,counter+2);
                }
                counter += 2;
            }
            rtnString = beforeRealData + msgWithoutEsc;
        } else {
            rtnString = msgWithEsc;
        }
        return rtnString;
    }

    /**
     * Works out how many hex digits the CRC trailer takes: 4 for two plain bytes, 6 when one byte
     * was escaped with 1B, and 8 when both were. A last byte of 1B or 7E can only be the second
     * half of an escaped high byte, and the byte at length-6 then shows whether the low byte was
     * escaped too. Otherwise, a 1B or 7E just before the last byte means only the low byte was
     * escaped. The rest is re-checksummed and must reproduce the whole frame, ignoring case
     * because toHex gives uppercase and checkSum lowercase; a mismatch returns 0.
     */
    private int ValidateCRC(String orginalMsg) {
        String temp;
        int crcLength = 4;
        if ((orginalMsg.substring(orginalMsg.length() - 2,orginalMsg.length())
                 .equalsIgnoreCase("1b"))
         || (orginalMsg.substring(orginalMsg.length() - 2,orginalMsg.length())
                 .equalsIgnoreCase("7e"))) {
            crcLength = crcLength + 2;
            if ((orginalMsg.substring(orginalMsg.length() - 6,orginalMsg.length() - 4)
                     .equalsIgnoreCase("1b"))
             || (orginalMsg.substring(orginalMsg.length() - 6,orginalMsg.length() - 4)
                     .equalsIgnoreCase("7e"))) {
                crcLength = crcLength + 2;
            }
        } else if ((orginalMsg.substring(orginalMsg.length() - 4,orginalMsg.length() - 2)
                        .equalsIgnoreCase("1b"))
                || (orginalMsg.substring(orginalMsg.length() - 4,orginalMsg.length() - 2)
                        .equalsIgnoreCase("7e"))) {
            crcLength = crcLength + 2;
        }
        temp = orginalMsg.substring(0, orginalMsg.length() - crcLength);
        if (!orginalMsg.equalsIgnoreCase(checkSum(temp))) {
            crcLength = 0;
        }

        return crcLength;
    }

    /**
     * Needs a return code of "00" in the first byte; otherwise nothing changes and false is
     * returned. The 16-bit status word sits at hex digits 8 to 12 and is expanded to 16 binary
     * digits, where array index k holds bit 15 minus k, so delCodeBit1 reads bit 8 and delCodeBit8
     * reads bit 0. Only a successful decode returns true. With code 00 but a reply too short to
     * hold the word, the flags are still cleared, and mDelEnded then equals mDelBegan.
     */
    synchronized boolean deliveryStatusParser(String responseMsg) {
        boolean rtnFlag = false;
        String returnCode = responseMsg.substring(0, 2);
        char delCodeBit2 = ' ';
        char delCodeBit3 = ' ';
        char delCodeBit10 = ' ';
        char delCodeBit11 = ' ';
        char delCodeBit4 = ' ';
        char delCodeBit5 = ' ';
        char delCodeBit6 = ' ';
        char delCodeBit7 = ' ';
        char delCodeBit1 = ' ';
        char delCodeBit8 = ' ';
        if (!returnCode.equals("00")) {
        } else {
            if (responseMsg.length() > 8) {
                String delCode = responseMsg.substring(8,12);
                if (delCode.length() == 4) {
                    try {
                        int delCodeInt = Integer.parseInt(delCode,16);
                        String delCodeBinary = Integer.toBinaryString(delCodeInt);
                        while (delCodeBinary.length() < 16) {
                            delCodeBinary = "0" + delCodeBinary;
                        }

                        char[] delCodeCharArr = delCodeBinary.toCharArray();
                        // For status 0104, the binary 0000000100000100 has '1' at indices 7 and
                        // 13. Flow is therefore active (bit 2), the delivery is not (bit 3 clear),
                        // and no ticket is pending, because bit 0 is clear even though bit 8 is
                        // set.
                        delCodeBit2 = delCodeCharArr[13];
                        delCodeBit3 = delCodeCharArr[12];
                        delCodeBit10 = delCodeCharArr[5];
                        delCodeBit11 = delCodeCharArr[4];
                        delCodeBit4 = delCodeCharArr[11];
                        delCodeBit5 = delCodeCharArr[10];
                        delCodeBit6 = delCodeCharArr[9];
                        delCodeBit7 = delCodeCharArr[8];
                        delCodeBit1 = delCodeCharArr[7];
                        delCodeBit8 = delCodeCharArr[15];
                        rtnFlag = true;
                    } catch (NumberFormatException e) {
                        Log.e("DDPro-Meter", "Error", e);
                    }

                }
            }
            if ('1' == delCodeBit2) {
                mDelFlowActive = true;
            } else {
                mDelFlowActive = false;
            }
            // Ticket pending is re-evaluated only when the delivery bit is clear, and it needs
            // both bit 8 and bit 0. While a delivery is active it keeps its previous value.
            if ('1' == delCodeBit3) {
                mDelActive = true;
                mDelBegan = true;
            } else {
                mDelActive = false;
                if (delCodeBit1 == '1' && delCodeBit8 == '1') {
                    mTicketPending = true;
                } else {
                    mTicketPending = false;
                }
            }
            if ('1' == delCodeBit11 || '1' == delCodeBit10) {
                mDelQueued = true;
            } else {
                mDelQueued = false;
            }
            // Ended means a delivery was seen at some point and is now neither queued nor active.
            if (mDelBegan
                    && !mDelQueued
                    && !mDelActive){
                mDelEnded = true;
            } else {
                mDelEnded = false;
            }

            if ('1' == delCodeBit4 || '1' == delCodeBit5) {
                mPresetActive = true;
            } else {
                mPresetActive = false;
            }
            if ('1' == delCodeBit6 || '1' == delCodeBit7) {
                mPresetReached = true;
            } else {
                mPresetReached = false;
            }
        }
        return rtnFlag;
    }

    /**
     * The first two bytes of the body are skipped and the rest is the value. Quantities are tenths
     * in hex: value 000004D2 is 1234, stored as "123.4". The ticket number is kept as a whole
     * number, the product number and code keep the raw hex, and the description is decoded as
     * ASCII. Command acknowledgements only set their flag, whatever the value holds. A body under
     * four digits returns false.
     */
    synchronized boolean meterFieldsParser(int flag, String message) {
        boolean rtnFlag = false;
        try {
            if (message.length() < 4) {
                return false;
            }

            String value = message.substring(4);
            if ("".equals(message.trim()) || message.isEmpty()) {
            } else {
                if (flag == READ_GAL_FLAG) {
                    mMeterReading = String.valueOf(hexStringToDecimal(value) / 10);
                    Log.i("DDPro-Meter", "Reading-" + mMeterReading);
                    rtnFlag = true;
                } else if (flag == START_TOTALIZER_FLAG) {
                    mStartTotalizer = String.valueOf(hexStringToDecimal(value) / 10);
                    Log.i("DDPro-Meter", "Start Totalizer-" + mStartTotalizer);
                    rtnFlag = true;
                } else if (flag == END_TOTALIZER_FLAG) {
                    mEndTotalizer = String.valueOf(hexStringToDecimal(value) / 10);
                    Log.i("DDPro-Meter", "End Totalizer-" + mEndTotalizer);
                    rtnFlag = true;
                } else if (flag == SHIFT_START_TOTALIZER_FLAG) {
                    mShiftStartTotalizer = String.valueOf(hexStringToDecimal(value) / 10);
                    Log.i("DDPro-Meter", "Shift Start Totalizer-" + mShiftStartTotalizer);
                    rtnFlag = true;
                } else if (flag == SHIFT_END_TOTALIZER_FLAG) {
                    mShiftEndTotalizer = String.valueOf(hexStringToDecimal(value) / 10);
                    Log.i("DDPro-Meter", "Shift End Totalizer-" + mShiftEndTotalizer);
                    rtnFlag = true;
                } else if (flag == TICKET_NO_FLAG) {
                    mTicketNo = String.valueOf((int)hexStringToDecimal(value));
                    Log.i("DDPro-Meter", "Ticket # "+mTicketNo);
                    rtnFlag = true;
                } else if (flag == PRESET_GAL_FLAG) {
                    mPresetSet = true;
                    Log.i("DDPro-Meter", "Preset Gallons Set");
                    rtnFlag = true;
                } else if (flag == START_DELIVERY_FLAG) {
                    mDelIssued = true;
                    Log.i("DDPro-Meter", "Started Delivery");
                    rtnFlag = true;
                } else if (flag == END_DELIVERY_FLAG) {
                    // An end reply sets both fields directly, before the next status check.
                    mDelActive = false;
                    mDelEnded = true;
                    Log.i("DDPro-Meter", "Delivery Ended");
                    rtnFlag = true;
                } else if (flag == PAUSE_DELIVERY_FLAG) {
                    mDelPaused = true;
                    Log.i("DDPro-Meter", "Delivery Paused");
                    rtnFlag = true;
                } else if (flag == RESUMED_DELIVERY_FLAG) {
                    mDelResumed = true;
                    Log.i("DDPro-Meter", "Delivery Resumed");
                    rtnFlag = true;
                } else if (flag == SHIFT_PRINT_FLAG) {
                    mDelShiftPrinted = true;
                    Log.i("DDPro-Meter", "Shift Printed");
                    rtnFlag = true;
                } else if (flag == SHIFT_END_FLAG) {
                    mDelShiftEnded = true;
                    Log.i("DDPro-Meter", "Shift Ended");
                    rtnFlag = true;
                } else if (flag == PRODUCT_DESC_FLAG) {
                    mProductDesc = convertHexToString(value);
                    Log.i("DDPro-Meter", "Product is : "+mProductDesc);
                    rtnFlag = true;
                } else if (flag == PRODUCT_NUMBER_FLAG) {
                    mProductNumber = value;
                    Log.i("DDPro-Meter", "Product is : "+mProductDesc);
                    rtnFlag = true;
                } else if (flag == PRODUCT_CODE_FLAG) {
                    mProductCode = value;
                    Log.i("DDPro-Meter", "Product code is : "+mProductCode);
                    rtnFlag = true;
                }
            }
        } catch (Exception e) {
            Log.e("DDPro-Meter", "Error", e);
        }

        return rtnFlag;
    }

    /**
     * The whole body, including the two leading bytes that meterFieldsParser skips, is appended as
     * ASCII text. A body of exactly 7D marks the end and is not appended. The method returns
     * whether the end has been seen, which stays true until computeHeader clears it.
     */
    boolean parseTicketHeader(String message) {
        if (!message.equals("7D")) {
            mHeaderText = mHeaderText + convertHexToString(message);
        } else {
            completeHdrReceived = true;
        }

        return completeHdrReceived;
    }

    String getPumpReadingGal() {
        return mMeterReading;
    }

    /**
     * mMeterReading is not reset before the query, so without a reply within the 500 ms waits the
     * last reading is returned.
     */
    private String ReadMeterReading() {
        try {
            String readGalCmd = LCRCommands.GET_READ_GAL_CMD;
            sendCommand(readGalCmd, READ_GAL_FLAG, 500L);
        } catch (Exception e) {
            Log.e("DDPro-Meter", "Error", e);
        }

        return mMeterReading;
    }

    @Override
    public boolean checkDeliveryStatus() {
        String delStatusCheckCmd = BASE_HEX_CMD + NODE_HEX_CMD + "020128";
        return sendCommand(delStatusCheckCmd, DELIVERY_STATUS_CHECK, 1000L);
    }

    @Override
    public String getGalonsPumped() {
        ReadMeterReading();
        return getPumpReadingGal();
    }

    /**
     * Propane, or the net-volume setting, selects the net command set, and anything else selects
     * the gross set. Both sets are built from the current node prefix, so this must run after
     * setNodeMultiMeterCommands, as the constructor does.
     */
    public void CompensationCheck() {
        if ((SharedPrefsUtils.DeliverySettings.isProductTypePropane()) ||
            (SharedPrefsUtils.DeliverySettings.isUseNetVolumeChecked())) {
            LCRCommands.netCmds();
        } else {
            LCRCommands.grossCmds();
        }
    }

    /**
     * True unless the byte at hex digits 4 to 6 of the body is 00. A body shorter than 6 digits
     * throws, which parse catches.
     */
    boolean compensationCheckparser(String msg) {
        return !msg.substring(4,6).equals("00");
    }

    @Override
    public boolean setProductNumber(String productNumber, String productCode) {
        mProductNumberChanged = false;
        try {
            if (productNumber != null
                && !"".equals(productNumber)) {
                String readGalCmd = LCRCommands.SET_PRODUCT_NUMBER_CMD + "0" + productNumber;
                sendCommand(readGalCmd, PRODUCT_NUMBER_FLAG, 5000L);
                String setProd = getActiveProductNumber();
                if (setProd.equals("0" + productNumber)) {
                    mProductNumberChanged = true;
                }
            }
        } catch (Exception e) {
            Log.e("DDPro-Meter", "Error", e);
        }

        return mProductNumberChanged;
    }

    @Override
    public String getActiveProductNumber() {
        try {
            mProductNumber = "";
            String readGalCmd = LCRCommands.GET_PRODUCT_NUMBER_CMD;
            sendCommand(readGalCmd, PRODUCT_NUMBER_FLAG, 500L);
        } catch (Exception e) {
            Log.e("DDPro-Meter", "Error", e);
        }

        return mProductNumber;
    }

    @Override
    public String getProductCode() {
        try {
            mProductCode = "";
            String readGalCmd = LCRCommands.GET_PRODUCT_CODE_CMD;
            sendCommand(readGalCmd, PRODUCT_CODE_FLAG, 500L);
        } catch (Exception e) {
            Log.e("DDPro-Meter", "Error", e);
        }

        return mProductCode;
    }

    @Override
    public String getProductDesc() {
        try {
            mProductDesc = "";
            String readGalCmd = LCRCommands.GET_PRODUCT_DESC_CMD;
            sendCommand(readGalCmd, PRODUCT_DESC_FLAG, 500L);
        } catch (Exception e) {
            Log.e("DDPro-Meter", "Error", e);
        }

        return mProductDesc;
    }

    @Override
    public void setStartTotalizer(String startTotal) {
        mStartTotalizer = startTotal;
    }



    /**
     * Holds the command strings shared by every LCRII. The fields are built when this class is
     * first loaded, from whatever node prefix is current then. The preset, totalizer, ticket and
     * reading commands stay empty until netCmds or grossCmds runs.
     */
    public static class LCRCommands {
        static String START_DELIVERY_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "02022400";
        static String PAUSE_DELIVERY_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "02022401";
        static String END_DELIVERY_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "02022402";
        static String SET_PRESET_GAL_CMD = "";
        static String GET_TOTALIZER_CMD = "";
        static String GET_TICKET_NO_CMD = "";
        static String GET_READ_GAL_CMD = "";
        static String GET_SHIFT_TOTALIZER_CMD = "";
        static String STATUS_CHECK_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "020128";
        static String FIRST_HEADERLINE_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "02012C";
        static String SUBSEQUENT_HEADERLINE_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "02012D";
        static String GET_PRODUCT_NUMBER_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "01022000";
        static String GET_PRODUCT_CODE_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "01022001";
        static String GET_PRODUCT_DESC_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "0102200b";
        static String SET_PRODUCT_NUMBER_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "02032100";
        static String SET_PRODUCT_CODE_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "02032101";
        static String GET_DATE_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "01022020";
        static String GET_TIME_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "01022021";
        static String SET_DATE_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "01022120";
        static String SET_TIME_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "01022121";

        /**
         * The net and gross sets differ in the last payload byte of every command except the
         * ticket number query.
         */
        static void netCmds() {
            SET_PRESET_GAL_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "02062106";
            GET_TOTALIZER_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "02022012";
            GET_SHIFT_TOTALIZER_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "0202200E";
            GET_TICKET_NO_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "02022017";
            GET_READ_GAL_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "0202202D";
        }

        static void grossCmds() {
            SET_PRESET_GAL_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "02062105";
            GET_TOTALIZER_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "02022011";
            GET_SHIFT_TOTALIZER_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "0202200D";
            GET_TICKET_NO_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "02022017";
            GET_READ_GAL_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "0202202C";
        }

        /**
         * Acts only in multi-meter mode; otherwise the prefixes and commands keep their current
         * values. Node setting "1" selects the 250 pair and any other value selects the node 1
         * pair, and the reply pair switches with it so parse keeps matching. Every node-based
         * command here is rebuilt, but not the net or gross set, which CompensationCheck has to
         * rebuild afterwards.
         */
        static void setNodeMultiMeterCommands() {
            if (SharedPrefsUtils.MeterSettings.isMultiMeterModeChecked()) {
                if (SharedPrefsUtils.MeterSettings.getMeterNodeSelected().equals("1")) {
                    NODE_HEX_CMD = NODE_HEX_250_CMD;
                    NODE_HEX_REV_CMD = NODE_HEX_REV_250_CMD;
                } else {
                    NODE_HEX_CMD = NODE_HEX_1_CMD;
                    NODE_HEX_REV_CMD = NODE_HEX_REV_1_CMD;
                }
                START_DELIVERY_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "02022400";
                PAUSE_DELIVERY_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "02022401";
                END_DELIVERY_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "02022402";

                STATUS_CHECK_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "020128";
                FIRST_HEADERLINE_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "02012C";
                SUBSEQUENT_HEADERLINE_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "02012D";

                GET_PRODUCT_NUMBER_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "01022000";
                GET_PRODUCT_CODE_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "01022001";
                GET_PRODUCT_DESC_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "0102200b";
                SET_PRODUCT_NUMBER_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "02032100";
                SET_PRODUCT_CODE_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "02032101";
                GET_DATE_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "01022020";
                GET_TIME_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "01022021";
                SET_DATE_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "01022120";
                SET_TIME_CMD = BASE_HEX_CMD + LCRII.NODE_HEX_CMD + "01022121";
            }
        }
    }
}
