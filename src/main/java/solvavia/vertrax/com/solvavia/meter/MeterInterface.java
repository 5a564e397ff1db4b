/*
 * Defines the operations a meter connection offers: product selection, totalizer reads, preset and
 * delivery control, status checks, shift printing and closing. Each Read* method returns a boolean
 * and has a matching getter for the value. MeterCommunicationTaskUtil calls ReadShiftEndTotalizer
 * on its worker thread and reads getShiftEndTotalizer later on the UI thread.
 */
package solvavia.vertrax.com.solvavia.meter;

public interface MeterInterface 
{
	String getProductCode();
    String getProductDesc();
    String getMeterHeader();
    boolean parse(byte[] bt, int count);
    
    boolean computeHeader();
    
    boolean reConnect();
    
    String getStartTotalizer();
    void setStartTotalizer(String totalValue);
    boolean ReadShiftStartTotalizer();
    String getShiftStartTotalizer();
    boolean ReadShiftEndTotalizer();
    String getShiftEndTotalizer();
    String getGalonsPumped();
    
    boolean ReadEndTotalizer();
    String getEndTotalizer();
    boolean setProductNumber(String productCode, String productCodeDesc );
    String getActiveProductNumber();
    boolean isDeliveryActive();
    boolean isTemperatureCompensated();
    boolean setPresetGallons(double gallons);
    boolean startDelivery(double gallons);
    boolean endDelivery();
    boolean checkDeliveryStatus();
    boolean isDeliveryEnded();
    boolean isDeliveryQueued();
    boolean isMeterOnline();
    boolean isFlowActive();
    void setDelActiveState();
    
    /**
     * MeterCommunicationTaskUtil calls this after every command, on both the normal and the
     * exception path.
     */
    void CloseAll();
    boolean shiftPrint();
}
