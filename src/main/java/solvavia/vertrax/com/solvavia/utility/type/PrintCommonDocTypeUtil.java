/*
 * Converts between print document type ids and fixed names, one method per direction, using the
 * same six id-name pairs in both.
 */
package solvavia.vertrax.com.solvavia.utility.type;

public class PrintCommonDocTypeUtil {

	/**
	 * These ids are numbered apart from DocumentTypeUtil: here "2" is Leaktest and "3"
	 * PaymentReceipt. Id "6" and any other unlisted id give an empty string; null throws
	 * NullPointerException.
	 */
	public static String getPrintDocumentTypeName(String printCommonDocTypeId) {
		String printDocTypeName = "";
		if (printCommonDocTypeId.equals("1")) {
			printDocTypeName = "Invoice";
		} else if (printCommonDocTypeId.equals("2")) {
			printDocTypeName = "Leaktest";
		} else if (printCommonDocTypeId.equals("3")) {
			printDocTypeName = "PaymentReceipt";
		} else if (printCommonDocTypeId.equals("4")) {
			printDocTypeName = "MeterReading";
		} else if (printCommonDocTypeId.equals("5")) {
			printDocTypeName = "CylinderExchange";
		}else if (printCommonDocTypeId.equals("7")) {
			printDocTypeName = "ConsolInvoice";
		}
		return printDocTypeName;
	}

	/**
	 * Names must match exactly, case included; for example "invoice" returns an empty string
	 * rather than "1".
	 */
	public static String getPrintDocumentTypeId(String printCommonDocTypeName) {
		String printDocTypeId = "";
		if (printCommonDocTypeName.equals("Invoice")) {
			printDocTypeId = "1";
		} else if (printCommonDocTypeName.equals("Leaktest")) {
			printDocTypeId = "2";
		} else if (printCommonDocTypeName.equals("PaymentReceipt")) {
			printDocTypeId = "3";
		} else if (printCommonDocTypeName.equals("MeterReading")) {
			printDocTypeId = "4";
		} else if (printCommonDocTypeName.equals("CylinderExchange")) {
			printDocTypeId = "5";
		}else if (printCommonDocTypeName.equals("ConsolInvoice")) {
			printDocTypeId = "7";
		}
		return printDocTypeId;
	}
}
