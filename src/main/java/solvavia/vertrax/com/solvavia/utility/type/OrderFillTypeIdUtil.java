/*
 * Turns an int fill type id into its TYPE enum value.
 */
package solvavia.vertrax.com.solvavia.utility.type;

public class OrderFillTypeIdUtil {

	public static final int NONE = 0;
	public static final int AMOUNT = 1;
	public static final int QTY = 2;

	public static enum TYPE {
		NONE, AMOUNT, QTY
	}

	/**
	 * Ids other than 1 or 2, negatives included, yield TYPE.NONE, the same as id 0.
	 */
	public static OrderFillTypeIdUtil.TYPE getOrderFillType(int fillTypeId) {
		OrderFillTypeIdUtil.TYPE rtnVal = TYPE.NONE;
		switch (fillTypeId) {
		case NONE:
			rtnVal = TYPE.NONE;
			break;
		case AMOUNT:
			rtnVal = TYPE.AMOUNT;
			break;
		case QTY:
			rtnVal = TYPE.QTY;
			break;
		}
		return rtnVal;
	}
}
