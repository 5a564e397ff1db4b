/*
 * Holder tying data received from a meter to the command type sent and the meter node it came
 * from; values are set once in the constructor and only read afterwards.
 */
package solvavia.vertrax.com.solvavia.meter;

public class MeterCommDataObj {
	
	private String mData = "";
	private MeterCommunicationTaskUtil.COMMAND_TYPE mCommandSent = null;
	private MeterCommunicationTaskUtil.METER_NODE mMeterNum = null;
	
	public MeterCommDataObj(String data, MeterCommunicationTaskUtil.COMMAND_TYPE commandSent, MeterCommunicationTaskUtil.METER_NODE meterNum){
		mData = data;
		mCommandSent = commandSent;
		mMeterNum = meterNum;
	}
	
	public String getMeterDataReceived(){
		return mData;
	}
	
	public MeterCommunicationTaskUtil.COMMAND_TYPE getCommandFlagSent(){
		return mCommandSent;
	}
	
	public MeterCommunicationTaskUtil.METER_NODE getMeterNumber(){
		return mMeterNum;
	}
}
