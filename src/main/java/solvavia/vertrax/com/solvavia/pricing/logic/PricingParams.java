/*
 * Holds the inputs for one pricing run: order and account, a quantity per action kind, a driver
 * price override, the action type and a selected product code. VtxPricingBluecow and
 * VtxPricingBookworks each take one in their constructor and pass it straight to vtxPricingAction.
 * Every field but sAccount starts with a non-null default, but the boxed setters accept null and
 * will replace it.
 */
package solvavia.vertrax.com.solvavia.pricing.logic;

import solvavia.vertrax.com.solvavia.state.model.SAccount;

public class PricingParams {

    private String orderId="";
    private String accountId="";
    /**
     * The only field without a non-null default; getsAccount returns null until setsAccount is
     * called.
     */
    private SAccount sAccount=null;
    private Double bulkQty = 0.0;
    private Double cylSprayFillQty = 0.0;
    private Double pumpOutQty = 0.0;
    private Double meterReadQty = 0.0;
    /**
     * Cylinder pick-up and drop-off are whole counts, unlike the Double volume quantities above.
     */
    private Integer cylPickUpQty = 0;
    private Integer cylDropOffQty = 0;
    private Double driverPriceOverride = 0.0;
    /**
     * BULK unless set, so a params object built without setActionType carries the bulk action
     * type.
     */
    private ACTION_TYPE actionType = ACTION_TYPE.BULK;
    private String selectedProductCode = "";



    public static enum ACTION_TYPE{
        BULK,
        CYL_SPRAY_FILL,
        PUMP_OUT,
        CYL_EXCHANGE,
        METER_READ,
        SERVICE
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * accountId is deprecated but still stored independently of sAccount; nothing here keeps the
     * two in step.
     */
    @Deprecated
    public String getAccountId() {
        return accountId;
    }

    @Deprecated
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public SAccount getsAccount() {
        return sAccount;
    }

    public void setsAccount(SAccount sAccount) {
        this.sAccount = sAccount;
    }

    public Double getBulkQty() {
        return bulkQty;
    }

    public void setBulkQty(Double bulkQty) {
        this.bulkQty = bulkQty;
    }

    public Double getCylSprayFillQty() {
        return cylSprayFillQty;
    }

    public void setCylSprayFillQty(Double cylSprayFillQty) {
        this.cylSprayFillQty = cylSprayFillQty;
    }

    public Double getPumpOutQty() {
        return pumpOutQty;
    }

    public void setPumpOutQty(Double pumpOutQty) {
        this.pumpOutQty = pumpOutQty;
    }

    public Double getMeterReadQty() {
        return meterReadQty;
    }

    public void setMeterReadQty(Double meterReadQty) {
        this.meterReadQty = meterReadQty;
    }

    public Integer getCylPickUpQty() {
        return cylPickUpQty;
    }

    public void setCylPickUpQty(Integer cylPickUpQty) {
        this.cylPickUpQty = cylPickUpQty;
    }

    public Integer getCylDropOffQty() {
        return cylDropOffQty;
    }

    public void setCylDropOffQty(Integer cylDropOffQty) {
        this.cylDropOffQty = cylDropOffQty;
    }

    public Double getDriverPriceOverride() {
        return driverPriceOverride;
    }

    public void setDriverPriceOverride(Double driverPriceOverride) {
        this.driverPriceOverride = driverPriceOverride;
    }

    public ACTION_TYPE getActionType() {
        return actionType;
    }

    public void setActionType(ACTION_TYPE actionType) {
        this.actionType = actionType;
    }

    public String getSelectedProductCode() {
        return selectedProductCode;
    }

    public void setSelectedProductCode(String selectedProductCode) {
        this.selectedProductCode = selectedProductCode;
    }
}
