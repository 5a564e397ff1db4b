/*
 * Maps each TransactionType to its numeric id as a string and supplies a fixed list of ids for
 * filtering.
 */
package solvavia.vertrax.com.solvavia.utility.type;

public class TransactionTypeUtil {

	public static enum TransactionType{
		Delivery, DeliveryInvoice, ReservedOrder, Geocode, VehicleInspection, Logout, Loading, UpdateTruckTanks, SendMessage, CreateMobileOrder, UpdateMobileOrder,PaymentReceipt, LeakTest,MeterReading,
		CylinderExchange, PumpOut, Alert,UpdateTruckTankProduct
	}

	/**
	 * Every constant has a case, so "0" is never returned for a non-null argument; null throws
	 * NullPointerException. The ids do not follow declaration order: UpdateMobileOrder is 9 and
	 * Loading 11, and 4 and 8 are not assigned.
	 */
	public static String getTransactionType(TransactionType transType) {
		int transTypeInt = 0;
		switch (transType) {
		case Delivery:
			transTypeInt = 1;
			break;
		case DeliveryInvoice:
			transTypeInt = 2;
			break;
		case ReservedOrder:
			transTypeInt = 3;
			break;
		case Geocode:
			transTypeInt = 5;
			break;
		case VehicleInspection:
			transTypeInt = 6;
			break;
		case Logout:
			transTypeInt = 7;
			break;
		case UpdateTruckTanks:
			transTypeInt = 10;
			break;
		case Loading:
			transTypeInt = 11;
			break;
		case SendMessage:
			transTypeInt = 12;
			break;
		case CreateMobileOrder:
			transTypeInt = 13;
			break;
		case UpdateMobileOrder:
			transTypeInt = 9;
			break;
		case PaymentReceipt:
			transTypeInt = 14;
			break;		
		case LeakTest:
			transTypeInt = 15;
			break;		
		case MeterReading:
			transTypeInt = 16;
			break;		
		case CylinderExchange:
			transTypeInt = 17;
			break;	
		case PumpOut:
			transTypeInt = 18;
			break;
		case Alert:
			transTypeInt = 19;
			break;
		case UpdateTruckTankProduct:
			transTypeInt = 20;
			break;
		}
		return Integer.toString(transTypeInt);
	}
	
	/**
	 * The list is hard-coded rather than built from getTransactionType, so it must be edited by
	 * hand if those ids change; unlike the lists in OrderStatusUtil, the ids are not quoted.
	 */
	public static String getCriticalUnAckdTransactionTypeIds(){
		String criticalUnAckTransactionTypeIds = " (1, 2, 3, 6, 7, 13, 14, 15, 16, 17, 18) ";
		return criticalUnAckTransactionTypeIds;
	}
}
