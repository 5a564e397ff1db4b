/*
 * Talks to a meter over Bluetooth: each request is an ASCII command ("_Q" or "_S", the meter
 * number, a code), which CheckSumTo ends with a two-byte checksum and a carriage return, and
 * sendCommand writes with a flag. parse splits each carriage-return-terminated reply on commas
 * and, by frame letter or by that flag, fills the cached totalizers, reading, header and delivery
 * flags that the getters return. The constructor connects and asks for the meter number first,
 * since later commands embed it. The Read* methods block through sendCommand's waits, then judge
 * success from what parse stored.
 */
package solvavia.vertrax.com.solvavia.meter;

import android.util.Log;

import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

public class Liquip extends Meter {

	// command flags
	private static final int METER_NUMBER_FLAG = 0;
	private static final int END_TOTALIZER = 7;
	private static final int START_TOTALIZER = 6;
	private static final int PRESET_GAL = 4;
	private static final int READ_GAL = 5;
	private static final int PRINTER_VALIDATED = 16;
	private static final int TICKET_HEADER_TXT = 17;
	private static final int TICKET_HEADER_ECHO = 10;
	private static final int DELIVERY_STATUS_CHECK = 18;
	private static final int START_DELIVERY = 1;
	private static final int END_DELIVERY = 3;
	private static final int SHIFT_START_TOTALIZER = 12;
	private static final int SHIFT_END_TOTALIZER = 13;
	private static final int CLEAR_FLAG = 19;
	/**
	 * Static and mutable: empty until parse stores four characters from the reply to "_Q?", and
	 * shared by every instance; commands built before then carry no meter number.
	 */
	private static String METER_NUMBER = "";
	private static final int PRODUCT_NUMBER = 20;
	private static final int PRODUCT_NAME = 21;
	private static final int PRODUCT_CLASS = 22;
	private static final int METER_STATUS_FLAG = 23;
	

	BluetoothConnection blueThConnection = null;
	String sharedPrefMeterAddress = null;
	private String mTicketNo = "", mDelStatus = "";
	/**
	 * mUnitsOfMeasure stays null until resolveDecimal first sees a known unit code.
	 */
	private String mStartTotalizer = "0", mEndTotalizer = "0", mHeaderText = "", mMeterReading = "0", mUnitsOfMeasure;
	private String mShiftStartTotalizer = "0", mShiftEndTotalizer = "0";
	private String mProductNumber ="";
	private String mProductName ="";
	private int mProductClass=-1;
	private boolean mDelFlowActive = false;
	private boolean mDelQueued = false, mDelActive = false, mDelEnded = false, mDelIssued = false, mPresetSet = false, mPresetActive = false, mPresetReached = false;
	private boolean mTicketHeaderEchoSuccess = false;
	private boolean completeHdrReceived = false;
	/**
	 * Scale factor left behind by the last resolveDecimal call (0.1, 1 or 10); meterHeader relies
	 * on it surviving between calls.
	 */
	private double mDecimalPoint = 0.0;
	/**
	 * True for propane; picks which field parse takes as the meter reading.
	 */
	private boolean mPropane = false;
	private boolean mMeterPingingData = false;
	private final static String SEPERATOR = ",";

	public Liquip() {
		Log.i("DDPro-Meter", "Liquip Meter Initialized");
		sharedPrefMeterAddress = SharedPrefsUtils.MeterSettings.getMeterAdapterAddress();
		blueThConnection = new BluetoothConnection(this);
		blueThConnection.ConnectAndListen(sharedPrefMeterAddress, true);
		
		CompensationCheck();
		getMeterNumber();	
	}
	/**
	 * Copies the stored product type so parse chooses the right quantity field.
	 */
	public void CompensationCheck(){
		if ( !SharedPrefsUtils.DeliverySettings.isProductTypePropane()) {
			mPropane = false;
		}else{
			mPropane = true;
		}
	}
	
	/**
	 * Reads the static socketConnected flag, which is shared by all connections; with no
	 * connection object the meter counts as offline.
	 */
	public boolean isMeterOnline() 
	{
		boolean rtnFlag=false;
		if (blueThConnection != null) 
		{
			rtnFlag = BluetoothConnection.socketConnected;
		}
		return rtnFlag;
	}

	/**
	 * Sums the ASCII bytes into a high and a low checksum byte and appends them plus 0x0D,
	 * returning all bytes as uppercase hex. Example "_Q?": 0x5F+0x51+0x3F = 239, so high 0 and low
	 * 0xEF; high is bumped to 1, giving "5F513F01EF0D". Bumping a checksum byte of 0, 0x5F or 0x0D
	 * by one keeps it from matching the zero byte, the '_' that opens commands or the terminator.
	 * On failure it returns "".
	 */
	private String CheckSumTo(String Command) 
	{
		String Cmd = "", rtnString = "", hexCmd = "";
		int totalVal = 0, hbyte, lbyte;
		Cmd = Command;
		byte[] encodedBytes;
		try 
		{
			Log.i("DDPro-Meter", "Command sent : " + Cmd);
			encodedBytes = Cmd.getBytes("US-ASCII");
			for (byte b : encodedBytes) 
			{
				totalVal += b;
				hexCmd += String.format("%X ", b);
			}
			hbyte = totalVal / 256;
			lbyte = totalVal % 256;

			if (hbyte == 0 || hbyte == 0x5F || hbyte == 0x0D)
				hbyte += 1;
			if (lbyte == 0 || lbyte == 0x5F || lbyte == 0x0D)
				lbyte += 1;
			byte[] tail = { (byte) hbyte, (byte) lbyte, 0x0D };
			rtnString = toHex(encodedBytes) + toHex(tail);
		} 
		catch (UnsupportedEncodingException e) {
			Log.e("DDPro-Meter", e.getMessage());
		}
		catch (Exception e) 
		{
			Log.e("DDPro-Meter", e.getMessage());
		}
		return rtnString;
	}

	public boolean isDeliveryQueued() 
	{
		return mDelQueued;
	}

	public boolean isDeliveryActive() 
	{
		return mDelActive;
	}
	
	public void setDelActiveState(){
		mDelActive = true;
	}

	public boolean isDeliveryEnded() 
	{
		return mDelEnded;
	}

	public boolean isTemperatureCompensated() 
	{
		return false;
	}

	public String getMeterHeader() 
	{
		return mHeaderText;
	}

	public String getStartTotalizer() 
	{
		return mStartTotalizer;
	}

	public String getEndTotalizer() 
	{
		return mEndTotalizer;
	}

	public String getGalonsPumped() 
	{
		return getPumpReadingGal();
	}

	/**
	 * Sends the gallon query and returns mMeterReading as parse left it after the waits, or the
	 * previous value if no reply came.
	 */
	private String ReadMeterReading() 
	{
		try 
		{
			String data = CheckSumTo("_Q"+ METER_NUMBER +"3");
			sendCommand(data, READ_GAL, 1000);
		} catch (Exception e) {
			Log.e("DDPro-Meter", "Error", e);
		}
		return mMeterReading;
	}

	String getPumpReadingGal() 
	{
		return mMeterReading;
	}

	public String getShiftStartTotalizer() 
	{
		return mShiftStartTotalizer;
	}
	
	public String getShiftEndTotalizer(){
		return mShiftEndTotalizer;
	}

	/**
	 * A preset of zero or below sends nothing and reports success. Otherwise the preset is
	 * appended as Double.toString text, e.g. 100 gives "_S<num>3100.0", and the result is
	 * mPresetSet, which only parse's PRESET_GAL branch sets true.
	 */
	public  boolean setPresetGallons(double dPreset ) 
	{
		boolean rtnFlag=true;
		if ( dPreset > 0 )
		{
			String data = CheckSumTo("_S" + METER_NUMBER + "3" + Double.toString(dPreset));
			mPresetSet = false;
			sendCommand(data, PRESET_GAL, 3000);
			rtnFlag= mPresetSet;
		}
		return rtnFlag;
	}

	/**
	 * Order matters: the || short-circuits, so the preset is sent only after a start totalizer is
	 * read, and success finally rests on mDelIssued, which parse sets while handling the
	 * START_TOTALIZER reply.
	 */
	public boolean startDelivery(double dPreset) 
	{
		boolean rtnStartFlag=false;
		mDelIssued = false;
		mDelEnded = false;
		if( !ReadStartTotalizer() || !setPresetGallons(dPreset) )
			rtnStartFlag=false;
		else
		{
			if (mDelIssued) {
				rtnStartFlag = true;
			} else {
				rtnStartFlag = false;
			}
		}
	return rtnStartFlag;	
	}

	/**
	 * Marks the delivery over before reading, so the result only reflects whether an end totalizer
	 * came back.
	 */
	public boolean endDelivery()
	{
		mDelEnded = true;
		mDelActive = false;
		return ReadEndTotalizer();
	}

	/**
	 * True only when a header has been built, by a "D" frame or a TICKET_HEADER_TXT reply.
	 */
	public boolean computeHeader() 
	{
		completeHdrReceived = false;
		if(!"".equals(mHeaderText) ){
			completeHdrReceived = true;
		}
		return completeHdrReceived;
	}

	@Override
	public boolean parse(byte[] mResponseByte, int flag) 
	{
		boolean isResponseValid = false;
		// Replies without a carriage return are ignored and reported invalid; once one is present
		// the reply counts as valid even if parsing below throws.
		String response = new String(mResponseByte);
		if (response.contains("\r")) 
		{
			Log.i("DDPro-Meter", response);
			String data[] = null;
			try 
			{
				// The first character is dropped before splitting, so field indexes count from
				// just after it.
				data = response.substring(1).split(",");
				// The header resolves the frame's own unit code in field 14 before the reading
				// below.
				if (data.length >= 16 &&  "D".equals(data[1]) && mDelActive && flag != TICKET_HEADER_TXT) 
				{
					//Entire Header available after delivery
					mHeaderText = meterHeader(data);
					if ( isTemperatureCompensated() )
					{
						mMeterReading = Double.toString(resolveDecimal(data[8], data[14], 1));
					}else{
						mMeterReading = Double.toString(resolveDecimal(data[9], data[14], 1));
					}
					mDelEnded = true;
					mDelActive = false;
					mDelQueued = false;
				} 
				else if ( data.length >= 16 && "F".equals(data[1]) ) 
				{
					//Meter data available while delivery
					mMeterPingingData = true;
					mDelActive = true;
					
					if ( resolveDecimal(data[7], data[11], 1) > 0 || resolveDecimal(data[8], data[11], 1) > 0)
					{
						mDelActive = true;
						mDelQueued = false;
						mDelIssued = false;
					}
					
					if ( mPropane ) {
						mMeterReading = Double.toString(resolveDecimal(data[7], data[11], 1));
					} else {
						mMeterReading = Double.toString(resolveDecimal(data[8], data[11], 1));
					}
					if( "L".equals(data[9]) )
						mProductName = "LPG";
					else
						mProductName = "Non LPG";
					
				}
				else if( flag == METER_NUMBER_FLAG ){
					// Uses the raw response, not the split fields: characters 1 to 4.
					METER_NUMBER = response.substring(1, 5);
				}
				else if (flag == END_TOTALIZER) 
				{

					if ( data.length >= 8 )
					{
						mEndTotalizer = Double.toString(resolveDecimal(data[3], data[7], 1));
					}
				} 
				else if (flag == START_TOTALIZER) 
				{
					if( data.length >= 8 )
					{
						mStartTotalizer = Double.toString(resolveDecimal(data[3], data[7], 1));
					}

					mDelIssued = true;
					mDelQueued = false;
					mDelActive = true;
				} 
				else if (flag == READ_GAL) 
				{
					if( data.length >= 8 )
					{
						// Field 0 is flow; any positive value marks flow active. Fields 1 and 2
						// are the two quantities, scaled by the unit code in field 7.
						double flow = Double.parseDouble(data[0]);
						if ( flow > 0.0 )
							mDelFlowActive = true;
						else
							mDelFlowActive = false;
						
						if ( mPropane ) {
							mMeterReading = Double.toString(resolveDecimal(data[1], data[7], 1));
						} else {
							mMeterReading = Double.toString(resolveDecimal(data[2], data[7], 1));
						}
					}
					
				} 
				else
					if (flag == SHIFT_START_TOTALIZER) 
					{
						if( data.length >= 8 )
							mShiftStartTotalizer = Double.toString(resolveDecimal(data[3], data[7], 1));
						else
							Log.i("DDPro-Meter","Data corruption");
					} 
					else
						if (flag == SHIFT_END_TOTALIZER) 
						{
							if( data.length >= 8 )
								mShiftEndTotalizer = Double.toString(resolveDecimal(data[3], data[7], 1));
							else
								Log.i("DDPro-Meter","Data corruption");

						} 
						else if (flag == PRESET_GAL) 
						{
							// Any carriage-return reply to a preset counts as accepted; its
							// content is not checked.
							mPresetSet = true;
							mPresetActive = true;
						}
						else if (flag == TICKET_HEADER_TXT) 
						{
							mHeaderText = meterHeader(data);
						} 
						else if (flag == METER_STATUS_FLAG) 
						{
							// Unlike READ_GAL, this branch reads fields 0 to 8 with no length
							// check; a short reply throws and is only logged.
							double flow = Double.parseDouble(data[0]);
							if ( flow > 0.0 )
								mDelFlowActive = true;
							else
								mDelFlowActive = false;
							
							if (resolveDecimal(data[1], data[7], 1) > 0 || resolveDecimal(data[2], data[7], 1) > 0)
							{
								mDelActive = true;
								mDelQueued = false;
								mDelIssued = false;
							}
							
							
							if ( mPropane ) {
								mMeterReading = Double.toString(resolveDecimal(data[1], data[7], 1));
							} else {
								mMeterReading = Double.toString(resolveDecimal(data[2], data[7], 1));
							}
							
							//product name
							if( "L".equals(data[8]) )
								mProductName = "LPG";
							else
								mProductName = "Non LPG";
						}

				// Skipped when parsing throws, so the buffered response is cleared only after a
				// clean parse.
				blueThConnection.clearResponse();
			} catch (Exception e) {
				Log.e("DDPro-Meter", e.getMessage());
			}
			isResponseValid = true;
		}
		return isResponseValid;
	}
	
	/**
	 * Builds the printable ticket header from a full delivery frame. Field 3 picks the date layout
	 * of field 2 ("1" and "2" split 2/2/rest, "3" splits 4/2/rest), field 4 gives HHMM, and field
	 * 12 picks compensated (field 8), uncompensated (field 9) or probe-disconnected quantity. Any
	 * missing field ends the header early: the exception is logged and the text built so far is
	 * returned.
	 */
	private String meterHeader(String[] data) 
	{
		mHeaderText = "";
		String rtnHeader="";
		try
		{
			rtnHeader = "APPROVED METER DATA\n";
			String bindate = data[3];
			String date = data[2];
			String formattedDate="";
			if ( "1".equals(bindate) ) 
			{
				formattedDate = date.substring(0, 2) + "/" + date.substring(2, 4) + "/" + date.substring(4);
			} 
			else if ( "2".equals(bindate) ) 
			{
				formattedDate = date.substring(0, 2) + "/" + date.substring(2, 4) + "/" + date.substring(4);
			} 
			else if ( "3".equals(bindate) ) 
			{
				formattedDate = date.substring(0, 4) + "/" + date.substring(4, 6) + "/" + date.substring(6);
			}
			
			rtnHeader += "TIME/DATE   " + data[4].substring(0, 2) + ":" + data[4].substring(2, 4) + "    " + formattedDate + "\n";
			// The scale passed as text, e.g. "0.1", matches no code, so scale and units come from
			// the frame's unit code in field 14, resolved first.
			resolveDecimal("0", data[14], 1);
			rtnHeader += "ACCUM.TOTAL BEFORE         " + Double.toString(resolveDecimal(data[5], Double.toString(mDecimalPoint), 1)) + " " + mUnitsOfMeasure + "\n";
			rtnHeader += "ACCUM.TOTAL AFTER           " + Double.toString(resolveDecimal(data[6], Double.toString(mDecimalPoint), 1)) + " " + mUnitsOfMeasure + "\n";
			
			if("C".equals(data[12])){
				rtnHeader += "TEMPERATURE COPENSATED\n";
				rtnHeader += "QUANTITY                                  " + Double.toString(resolveDecimal(data[8], Double.toString(mDecimalPoint), 1))+ " " + mUnitsOfMeasure + "\n";
			}
			else if( " ".equals(data[12]) ){
				rtnHeader += "NO TEMPERATURE CORRECTION\n";
				rtnHeader += "QUANTITY                                  " + Double.toString(resolveDecimal(data[9], Double.toString(mDecimalPoint), 1)) + " " + mUnitsOfMeasure + "\n";
			}
			else if( "D".equals(data[12]) ){
				rtnHeader += "PROBE DISCONNECTED\n";
				rtnHeader += "QUANTITY                   N/A\n";
			}
			
			rtnHeader += "METER NUMBER                   " + data[0] + "\n";
			rtnHeader +="DELIVERY NUMBER                " + data[7]+ "\n";
			
	
			if ( "D".equals(data[16]) )
				rtnHeader += "Duplicate ticket" + data[9]+ "\n";
		}
		catch(Exception e){
			Log.e("DDPro-Meter", "Error computing meter header:", e);
		}
		return rtnHeader;
	}

	/**
	 * Sets mDecimalPoint and mUnitsOfMeasure from the unit code (A/1/D/4 give 0.1, B/2/E/5 give 1,
	 * C/3/F/6 give 10; A–C and 1–3 are G, D–F and 4–6 are L), then multiplies the parsed totalizer
	 * by the scale and rounds it to flag places. Example "12345" with "A" gives about 1234.5 G. An
	 * unknown code keeps the previous scale and units; a non-numeric totalizer yields 0.
	 */
	private double resolveDecimal(String totalizer, String unit, int flag) 
	{
		double rtnData = 0, total = 0;
		try
		{
			if ( "A".equals(unit) || "1".equals(unit) || "4".equals(unit) || "D".equals(unit) )
			{
				mDecimalPoint = 0.1;
			}
	
			if ( "B".equals(unit) || "2".equals(unit) || "5".equals(unit) || "E".equals(unit) )
			{
				mDecimalPoint = 1;
			}
	
			if ( "C".equals(unit) || "3".equals(unit) || "6".equals(unit) || "F".equals(unit) )
			{
				mDecimalPoint = 10;
			}
			if ( "A".equals(unit) || "B".equals(unit) || "C".equals(unit) || "1".equals(unit) || "2".equals(unit) || "3".equals(unit) )
			{
				mUnitsOfMeasure = "G";
			}
			if ( "D".equals(unit) || "E".equals(unit) || "F".equals(unit) || "4".equals(unit) || "5".equals(unit) || "6".equals(unit) )
			{
				mUnitsOfMeasure = "L";
			}
	
			total = Double.parseDouble(totalizer);
			total = total * mDecimalPoint;
			
			if ( flag > 0 )
			{
				total = utils.round(total, flag);
			}
			rtnData = total;
		}
		catch(NumberFormatException e)
		{
			Log.e("DDPro-Meter",e.getMessage());
		}
		return rtnData;
	}

	public void CloseAll() 
	{
		if (blueThConnection != null) 
		{
			blueThConnection.Close();
		}
	}

	public boolean shiftPrint()
	{
		return true;
	}
	
	/**
	 * Success means mShiftStartTotalizer changed from "0"; a parsed total of zero becomes "0.0"
	 * and still counts, so false means no usable reply.
	 */
	public boolean ReadShiftStartTotalizer() 
	{
		String data="";
		boolean rtnFlag = false;
		mShiftStartTotalizer = "0";
		data = CheckSumTo("_Q" + METER_NUMBER +  "3");
		sendCommand(data, SHIFT_START_TOTALIZER, 5000);
		if ("0".equals(mShiftStartTotalizer))
		{
			rtnFlag = false;
		}
		else
		{
			rtnFlag = true;
		}
		return rtnFlag;
	}

	public boolean ReadShiftEndTotalizer() 
	{
		String data="";
		boolean rtnFlag = false;

		mShiftEndTotalizer = "0";
		data = CheckSumTo("_Q" + METER_NUMBER +  "3");
		sendCommand(data, SHIFT_END_TOTALIZER, 5000);

		if ("0".equals(mShiftEndTotalizer))
		{
			rtnFlag = false;
		}
		else
		{
			rtnFlag = true;
		}
		return rtnFlag;
	}
	

	public boolean checkDeliveryStatus() 
	{
		return true;
	}

	public boolean reConnect()
	{
		CloseAll();
		blueThConnection = new BluetoothConnection(this);
		blueThConnection.ConnectAndListen(sharedPrefMeterAddress, true);
		return isMeterOnline();
	}
	
	@Override
	public boolean isFlowActive() {
		return mDelFlowActive;
	}

	/**
	 * Returns false at once when offline. Fetches the meter number if none is cached yet, so the
	 * query is addressed, then compares against the "0" reset as in the shift readers.
	 */
	public boolean ReadStartTotalizer() 
	{
		boolean rtnFlag=false;
		mStartTotalizer ="0";
		String data="";
		if ( !isMeterOnline() ) {
			return rtnFlag;
		}
		
		if (METER_NUMBER.equals("")){
			getMeterNumber();
		}
		
		data = CheckSumTo("_Q" + METER_NUMBER +  "3");
		sendCommand(data, START_TOTALIZER, 5000);
		if("0".equals(mStartTotalizer))
		{
			rtnFlag= false;
		}
		else
		{
			rtnFlag= true;
		}
		
		return rtnFlag;
	}
	
	@Override
	public boolean ReadEndTotalizer() 
	{
		boolean rtnFlag=false;
		mEndTotalizer = "0";
		String data="";
		
		if ( !isMeterOnline() ) {
			return rtnFlag;
		}
		
		if (METER_NUMBER.equals("")){
			getMeterNumber();
		}
	
		data = CheckSumTo("_Q" + METER_NUMBER +  "3");
		sendCommand(data, END_TOTALIZER, 5000);
	
		if ("0".equals(mEndTotalizer))
		{
			rtnFlag= false;
		}
		else
		{
			rtnFlag= true;
		}
		
		return rtnFlag;
	}

	/**
	 * Uses a short 200 ms wait; the "_Q?" query carries no meter number, as the number is what it
	 * asks for.
	 */
	private boolean getMeterNumber()
	{
		
		Log.i("DDPro-Meter","Get Meter Number");
		String data ="";
		data = CheckSumTo("_Q?");
		
		return sendCommand(data, METER_NUMBER_FLAG, 200);
	}
	
	/**
	 * Same shape as the totalizer query but with code "1", handled by parse's METER_STATUS_FLAG
	 * branch.
	 */
	private boolean getMeterStatus()
	{
		
		String data="";
		data = CheckSumTo("_Q" + METER_NUMBER + "1");
		return sendCommand(data, METER_STATUS_FLAG, 1000);
	}

	@Override
	public boolean setProductNumber(String productNumber, String productCode) {
		return true;
	}
	
	@Override
	public String getActiveProductNumber() {
		return "";
	}
	
	@Override
	public String getProductDesc() {
		return mProductName;
	}
	
	@Override
	public String getProductCode() {
		return null;
	}
	
	/**
	 * Holds the listener thread's monitor, waits up to wait ms, writes, then waits again so a
	 * reply can arrive and be parsed before the caller inspects fields. Returns only whether the
	 * write succeeded, not whether a reply came; any exception is logged and yields false.
	 */
	public boolean sendCommand(String hexCmd, int pFlag, long wait) {
		boolean commandSent = false;
		try {
			byte[] mbyte = hexStringToByteArray(hexCmd);
			synchronized (blueThConnection.mListenerThread) {
				try {
					blueThConnection.mListenerThread.wait(wait);
					commandSent = blueThConnection.write(mbyte, pFlag);
					Log.i("DDPro-Meter", "Sent Command: " + hexCmd);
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
	 * Formats the string's platform-default bytes as lowercase hex, zero-padded to at least 40
	 * digits.
	 */
	public String toHex(String arg) {
		return String.format("%040x", new BigInteger(arg.getBytes()));
	}

	/**
	 * Each pair must be 00 to 7F, since Byte.parseByte reads the pair as a signed value; the
	 * length must be even.
	 */
	public static final byte[] fromHexString(String s) {
		byte[] arr = new byte[s.length() / 2];
		for (int start = 0; start < s.length(); start += 2) {
			String thisByte = s.substring(start, start + 2);
			arr[start / 2] = Byte.parseByte(thisByte, 16);
		}
		return arr;
	}

	/**
	 * Reads two hex digits per byte, high nibble first, in either case; e.g. "5F0D" gives 0x5F,
	 * 0x0D. The length must be even.
	 */
	public byte[] hexStringToByteArray(String s) {
		int len = s.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character
					.digit(s.charAt(i + 1), 16));
		}
		return data;
	}

	/**
	 * Reads the bytes as unsigned and pads to two uppercase digits per byte, so leading zero bytes
	 * are kept.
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

	private boolean setPeriodicUpdate() 
	{
		// Sends "_S<num>415" under the METER_STATUS_FLAG, so any reply is parsed as a status
		// frame; it always returns true.
		String data = CheckSumTo("_S" + METER_NUMBER +  "4" + "15");
		sendCommand(data, METER_STATUS_FLAG, 800);
		return true;
	}

	@Override
	public void setStartTotalizer(String startTotal) {
		mStartTotalizer = startTotal;
	}
}
