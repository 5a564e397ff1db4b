/*
 * Carries one order as a flat mutable bean whose setters store values unchecked and whose getters
 * return them unchanged. Fields start non-null: strings are empty, numbers are zero and flags are
 * false, so an order that was never filled in reads as blank rather than null. The exceptions are
 * dispatchPrice, which starts as "-", urgencyFactor, which starts at -1, and sAccount, which
 * starts as null. Dates are kept as strings with no parsing, so their format is whatever the
 * caller supplies. Price, quantity and fixed values are stored side by side, and nothing here
 * derives one from another.
 */
package solvavia.vertrax.com.solvavia.state.model;

public class Order {
    /**
     * Getters return "" rather than null unless a caller explicitly passes null to a setter.
     */
    private String orderId = "";
    private String accountId = "";
    private int statusId = 0;
    private int routeId = 0;
    private int routeSeq = 0;
    /**
     * Held as a string with no format check; origDate, runOutDate and createdDate are handled the
     * same way.
     */
    private String date = "";
    /**
     * Kept separate from fixedQty, fixedAmount and fixedFlag, and no method in this class combines
     * them.
     */
    private double quantity= 0.0;
    private int typeId = 0;
    private String orderHostId = "";
    private String remarks = "";
    private String origDate = "";
    private String runOutDate = "";
    private int driverRouteNum = 0;
    private int driverId = 0;
    private double unitPrice = 0.0;
    private int intradayStatusId = 0;
    private double fixedAmount = 0.0;
    private String specialNotes = "";
    private boolean fixedFlag = false;
    private int fillTypeId=0;
    private String zoneId="";
    private double fixedQty=0.0;
    private int productId=0;
    /**
     * A string distinct from the numeric unitPrice, and it keeps the "-" placeholder until
     * setDispatchPrice is called.
     */
    private String dispatchPrice="-";
    private String mobileOrderId="";
    private String shiftId="";
    /**
     * Defaults to -1 while the other ints default to 0, so -1 means either the setter was never
     * called or it was given -1.
     */
    private int urgencyFactor=-1;
    private String factorName="";
    private String createdDate="";
    /**
     * Read through isSkipContracts() and written through setSkipContracts(), so the field name and
     * the accessor names do not line up one to one.
     */
    private boolean isSkipContracts=false;


    public boolean isSkipContracts() {
        return isSkipContracts;
    }

    public void setSkipContracts(boolean skipContracts) {
        isSkipContracts = skipContracts;
    }

    /**
     * Declared between methods, but it still defaults to "" like the other string fields.
     */
    private String purchaseOrderNumber="";

    /**
     * Unlike the other fields it defaults to null, so callers must check getsAccount() before
     * dereferencing it.
     */
    private SAccount sAccount=null;

    public SAccount getsAccount() {
        return sAccount;
    }

    public void setsAccount(SAccount sAccount) {
        this.sAccount = sAccount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public int getRouteId() {
        return routeId;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    /**
     * The getter is named getRouteSeqNum while the field and the setter use routeSeq, so a search
     * by name needs both spellings.
     */
    public int getRouteSeqNum() {
        return routeSeq;
    }

    public void setRouteSeq(int routeSeq) {
        this.routeSeq = routeSeq;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getOrderHostId() {
        return orderHostId;
    }

    public void setOrderHostId(String orderHostId) {
        this.orderHostId = orderHostId;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getOrigDate() {
        return origDate;
    }

    public void setOrigDate(String origDate) {
        this.origDate = origDate;
    }

    public String getRunOutDate() {
        return runOutDate;
    }

    public void setRunOutDate(String runOutDate) {
        this.runOutDate = runOutDate;
    }

    public int getDriverRouteNum() {
        return driverRouteNum;
    }

    public void setDriverRouteNum(int driverRouteNum) {
        this.driverRouteNum = driverRouteNum;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public int getIntradayStatusId() {
        return intradayStatusId;
    }

    public void setIntradayStatusId(int intradayStatusId) {
        this.intradayStatusId = intradayStatusId;
    }

    public double getFixedAmount() {
        return fixedAmount;
    }

    public void setFixedAmount(double fixedAmount) {
        this.fixedAmount = fixedAmount;
    }

    public String getSpecialNotes() {
        return specialNotes;
    }

    public void setSpecialNotes(String specialNotes) {
        this.specialNotes = specialNotes;
    }

    public boolean isFixedFlag() {
        return fixedFlag;
    }

    public void setFixedFlag(boolean fixedFlag) {
        this.fixedFlag = fixedFlag;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

	public double getFixedQty() {
		return fixedQty;
	}

	/**
	 * The parameter is named dispatchFixedQty, but it is assigned to fixedQty.
	 */
	public void setFixedQty(double dispatchFixedQty) {
		this.fixedQty = dispatchFixedQty;
	}
	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getDispatchPrice() {
		return dispatchPrice;
	}
	public void setDispatchPrice(String dispatchPrice) {
		this.dispatchPrice = dispatchPrice;
	}
	public String getMobileOrderId() {
		return mobileOrderId;
	}
	public void setMobileOrderId(String mobileOrderId) {
		this.mobileOrderId = mobileOrderId;
	}

	public String getShiftId() {
		return shiftId;
	}

	public void setShiftId(String shiftId) {
		this.shiftId = shiftId;
	}

    public int getUrgencyFactor() {
        return urgencyFactor;
    }
    public void setUrgencyFactor(int urgencyFactor) {
        this.urgencyFactor = urgencyFactor;
    }
    public String getFactorName() {
        return factorName;
    }
    public void setFactorName(String factorName) {
        this.factorName = factorName;
    }
    public String getCreatedDate() {
        return createdDate;
    }
    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public int getFillTypeId() {
        return fillTypeId;
    }

    /**
     * The parameter is named fixedTypeId, but it is assigned to fillTypeId.
     */
    public void setFillTypeId(int fixedTypeId) {
        this.fillTypeId = fixedTypeId;
    }
    public String getPurchaseOrderNumber() {
        return purchaseOrderNumber;
    }
    public void setPurchaseOrderNumber(String purchaseOrderNumber) {
        this.purchaseOrderNumber = purchaseOrderNumber;
    }

}
