/*
 * Translates between the DocumentType enum and the numeric string ids used for document types, in
 * both directions, and tells which types belong to a shift. getDocumentTypeId and getDocumentType
 * use the same numbers as the *_ID constants, so an enum value survives a round trip through its
 * id. isDocumentShiftType works on the enum, so a string id must first go through getDocumentType.
 */
package solvavia.vertrax.com.solvavia.utility.type;

public class DocumentTypeUtil {

	public static enum DocumentType {
		DeliveryInvoice, LeakTest, PaymentReceipt, BulkTripReport, ConsolInvoice, MeterRead, CylinderExchange, DeclineBalance,
		MeterShiftReport, PreInspection, PostInspection, CylinderShiftReport, PumpOut
	}
	
	/**
	 * Ids 8 and 9 have no constant, so getDocumentType maps them, like any unlisted string, to no
	 * type.
	 */
	public static final String DELIVERY_INVOICE_ID = "1"; 
	public static final String PAYMENT_RECEIPT_ID = "2";
	public static final String LEAKTEST_ID = "3";
	public static final String TRIP_REPORT_ID = "4";
	public static final String METER_READ_ID = "5";
	public static final String CYL_EXCH_ID = "6";
	public static final String PUMP_OUT_ID = "7";
	public static final String CONSOL_INVOICE_ID="10";
	public static final String DECLINE_BALANCE="11";
	public static final String METER_TRIP_ID="12";
	public static final String PRE_INSPECTION_ID="13";
	public static final String POST_INSPECTION_ID="14";
	public static final String CYL_SHIFT_REPORT_ID="15";
	
	/**
	 * Every DocumentType has a case, so the initial 0 is never returned for a non-null argument; a
	 * null argument makes the switch throw NullPointerException. Example: MeterShiftReport yields
	 * "12", which equals METER_TRIP_ID.
	 */
	public static String getDocumentTypeId(DocumentType requestType) {
		int type = 0;
		switch (requestType) {
		case DeliveryInvoice:
			type = 1;
			break;
		case LeakTest:
			type = 3;
			break;
		case PaymentReceipt:
			type = 2;
			break;
		case BulkTripReport:
			type = 4; 
			break;
		case MeterRead:
			type = 5;
			break;
		case CylinderExchange:
			type = 6;
			break;
		case CylinderShiftReport:
			type = 15;
			break;
		case MeterShiftReport:
			type = 12;
			break;	
		case PreInspection:
			type = 13;
			break;
		case PostInspection:
			type = 14;
			break;
		case ConsolInvoice:
			type = 10;
			break;
		case DeclineBalance:
			type=11;
			break;
		case PumpOut:
			type = 7;
			break;
		}

		return Integer.toString(type);
	}

	/**
	 * Matching is exact String equality, so "01" or " 1" find nothing and the method returns null,
	 * as it does for any unlisted id; a null argument throws NullPointerException. Callers must
	 * handle the null result.
	 */
	public static DocumentType getDocumentType(String requestType) {
		DocumentType requeatTypeDesc = null;
		switch (requestType) {
		case DELIVERY_INVOICE_ID:
			requeatTypeDesc = DocumentType.DeliveryInvoice;
			break;
		case LEAKTEST_ID:
			requeatTypeDesc = DocumentType.LeakTest;
			break;
		case PAYMENT_RECEIPT_ID:
			requeatTypeDesc = DocumentType.PaymentReceipt;
			break;
		case TRIP_REPORT_ID:
			requeatTypeDesc = DocumentType.BulkTripReport;
			break;
		case METER_READ_ID:
			requeatTypeDesc = DocumentType.MeterRead;
			break;
		case CYL_EXCH_ID:
			requeatTypeDesc = DocumentType.CylinderExchange;
			break;
		case CYL_SHIFT_REPORT_ID:
			requeatTypeDesc = DocumentType.CylinderShiftReport;
			break;
		case METER_TRIP_ID:
			requeatTypeDesc = DocumentType.MeterShiftReport;
			break;
		case PRE_INSPECTION_ID:
			requeatTypeDesc = DocumentType.PreInspection;
			break;
		case POST_INSPECTION_ID:
			requeatTypeDesc = DocumentType.PostInspection;
			break;
		case CONSOL_INVOICE_ID:
			requeatTypeDesc = DocumentType.ConsolInvoice;
			break;
		case DECLINE_BALANCE:
			requeatTypeDesc = DocumentType.DeclineBalance;
			break;
		case PUMP_OUT_ID:
			requeatTypeDesc = DocumentType.PumpOut;
			break;
		}

		return requeatTypeDesc;
	}
	
	/**
	 * True only for BulkTripReport, the two shift reports and the two inspections; every other
	 * type returns false, and null throws NullPointerException.
	 */
	public static boolean isDocumentShiftType(DocumentType typeDesc){
		boolean rtnFlag = false;
		switch (typeDesc) {
		case BulkTripReport:
		case CylinderShiftReport:
		case MeterShiftReport:
		case PreInspection:
		case PostInspection:
			rtnFlag = true;
			break;
		}
		return rtnFlag;		
	}
}
