/*
 * Enum of delivery exception kinds, each carrying a fixed integer ID, 1 or 2, used for storage.
 * getType reverses the mapping and returns null for any other ID, including 0.
 */
package solvavia.vertrax.com.solvavia.utility.type;

public enum DeliveryExceptionType {
	
	DELIVERY_GEOCODE_NOT_MATCH_ACCOUNT_GEOCODE(1), DRIVER_SELECTED_NOT_TO_LEAVE_INVOICE(2);
	
	private final int delExceptionTypeId;
	
	private DeliveryExceptionType(int id){
		delExceptionTypeId=id;
	}
	
	public int getDeliveryExceptionTypeId(){
		return delExceptionTypeId;
	}
	
	public static DeliveryExceptionType getType(int _typeId){
		DeliveryExceptionType rtnVal=null;
		if(_typeId==DELIVERY_GEOCODE_NOT_MATCH_ACCOUNT_GEOCODE.getDeliveryExceptionTypeId()){
			rtnVal=DELIVERY_GEOCODE_NOT_MATCH_ACCOUNT_GEOCODE;
		}else if(_typeId==DRIVER_SELECTED_NOT_TO_LEAVE_INVOICE.getDeliveryExceptionTypeId()) {
			rtnVal=DRIVER_SELECTED_NOT_TO_LEAVE_INVOICE;
		}
		return rtnVal;
	}

}
