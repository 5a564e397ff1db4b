/*
 * Builds a mobile order for one customer and stores it together with the matching account record.
 * The constructor fills the order fields from the customer details, a branch lookup and the app
 * settings, and falls back to defaults wherever a value is empty. insertOrderAndAccountRecords
 * then generates an id, fills the Order, writes it and an account row through the state database,
 * and reports whether both writes succeeded. Afterwards the getters expose the resulting Order and
 * id, and createMobileOrderId can also be called on its own.
 */
package solvavia.vertrax.com.solvavia.utility;

import android.content.ContentValues;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.model.Branch;
import solvavia.vertrax.com.solvavia.pricing.model.CustomerDetailsObj;
import solvavia.vertrax.com.solvavia.state.model.Order;
import solvavia.vertrax.com.solvavia.state.model.SAccount;

public class CreateMobileOrderUtil {
    private CustomerDetailsObj customerDetailsObj = new CustomerDetailsObj();
    /**
     * These defaults hold whenever the customer record lacks a value, and also for any step the
     * constructor never reaches because of an exception.
     */
    private String custDriverInstr = "-";
    private int orderTypeId = 1;
    private String zoneId = "000";
    private String productId = "1";
    /**
     * Default quantity, used when the customer has no tank size.
     */
    private double orderQty = 100;
    private String mobileOrderId = "";
    /**
     * Stays -1 unless the urgency factor setting is on.
     */
    private int urgFactorId = -1;
    private String factorName = "";
    private Order order = new Order();
    private Branch branch = null;
    private String branchName = "";
    private Integer branchId = 0;
    public static final String OFFLINE_ORD_TYPE="7"; // 7 is MobileOrder type ID

    public CreateMobileOrderUtil(CustomerDetailsObj pCustomerDetailsObj) {
        try {
            customerDetailsObj = pCustomerDetailsObj;
            // Looks the branch up by the customer's account number. An exception here or in any
            // later step is logged, and every field not yet assigned keeps its default.
            branch =  SolvaViaApp.pricingDbConn.getBranchDetailsByAccount(new SAccount(customerDetailsObj.getAccountNum()));

            // Notes1 takes priority over Notes2; when both are empty, the instructions stay "-".
            if (!customerDetailsObj.getVtxCustNotes1().isEmpty()) {
                custDriverInstr = customerDetailsObj.getVtxCustNotes1();
            } else if (!customerDetailsObj.getVtxCustNotes2().isEmpty()) {
                custDriverInstr = customerDetailsObj.getVtxCustNotes2();
            }

            if (!customerDetailsObj.getProductId().isEmpty()) {
                productId = customerDetailsObj.getProductId();
            }

            // With the urgency setting on, the order type is forced to 1 and the factor to 1, its
            // name is looked up, and the customer's account type is ignored.
            if (SharedPrefsUtils.OrgFeatureSettings.isUrgencyFactorSettingEnabled()){
                orderTypeId = 1;
                urgFactorId = 1;
                factorName =  SolvaViaApp.pricingDbConn.getUrgencyFactorName(urgFactorId);
            } else {
                if(!customerDetailsObj.getActTypeId().isEmpty()) {
                    orderTypeId = utils.parseInt(customerDetailsObj.getActTypeId());
                }
            }

            if (!customerDetailsObj.getZoneId().isEmpty()){
                zoneId = customerDetailsObj.getZoneId();
            }

            // For propane the quantity is 80% of the tank size, so a tank size of 500 gives 400;
            // otherwise the quantity equals the tank size.
            if (!customerDetailsObj.getTankSize().isEmpty()) {
                if(SharedPrefsUtils.DeliverySettings.isProductTypePropane())
                    orderQty = (utils.parseDouble(customerDetailsObj.getTankSize()))*(0.80);
                else
                    orderQty = (utils.parseDouble(customerDetailsObj.getTankSize()));
            }
            // The branch name and id stay empty and 0 unless this check on the branch object
            // passes.
            if(!utils.isStringEmpty(branch)){
                branchName = branch.getName();
                branchId = branch.getBranchId();
            }
        }catch(Exception e){
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Returns false without building or storing anything when the customer-details flag is false.
     */
    public boolean insertOrderAndAccountRecords(){
        boolean rtnFlag = false;
        if (customerDetailsObj.doesCustDetailsExistFlag()) {
            // The same generated id is used as both the order id and the mobile order id.
            mobileOrderId= createMobileOrderId();
            order.setOrderId(mobileOrderId);
            order.setMobileOrderId(mobileOrderId);
            order.setRouteId(SharedPrefsUtils.Driver.getRouteId());
            order.setAccountId(customerDetailsObj.getAccountNum());
            order.setQuantity(orderQty);
            order.setTypeId(orderTypeId);
            order.setDriverId(SharedPrefsUtils.Driver.getDriverId());
            order.setZoneId(zoneId);
            // productId is parsed again here, and a non-numeric value throws a
            // NumberFormatException out of this method.
            order.setProductId(Integer.parseInt(productId));
            order.setIntradayStatusId(7); // mobile order status
            order.setShiftId(String.valueOf(SharedPrefsUtils.Driver.getShiftId()));
            order.setUrgencyFactor(urgFactorId);
            order.setFactorName(factorName);
            order.setSkipContracts(false);
            order.setsAccount(new SAccount( customerDetailsObj.getAccountNum()));
            // The account write below runs even when this order write returns false.
            boolean result1= StateDB.orderDAO.insertUpdateMobileOrder(order);

            ContentValues acctValues = new ContentValues();
            acctValues.put("account_id", order.getAccountId());
            acctValues.put("cust_name", customerDetailsObj.getCustName());
            acctValues.put("full_address", customerDetailsObj.getActFullAddress());
            acctValues.put("city", customerDetailsObj.getCustCity());
            acctValues.put("state", customerDetailsObj.getCustState());
            acctValues.put("zip5", customerDetailsObj.getCustZip5());
            acctValues.put("phone", customerDetailsObj.getCustPhone());
            acctValues.put("product_id", productId);
            acctValues.put("product_name", customerDetailsObj.getProductName());
            acctValues.put("latitude", customerDetailsObj.getActLatitude());
            acctValues.put("longitude", customerDetailsObj.getActLongitude());
            acctValues.put("notes", custDriverInstr);
            acctValues.put("branch_name", branchName);
            acctValues.put("branch_id", branchId);
            boolean result2 = StateDB.accountDAO.insertUpdateAccount(acctValues);
            // The result is true only when both the order write and the account write succeed.
            if (result1 && result2) {
                rtnFlag = true;
            }
        }
        return rtnFlag;
    }
    /**
     * Returns the Order filled by insertOrderAndAccountRecords; before that call, or when that
     * call returned early, it is the blank Order created with this object.
     */
    public Order getOrderRecordCreated(){
        return order;
    }
    public String getMobileOrderId(){
        return mobileOrderId;
    }
    /**
     * Example: driver id 42 with currentTimeMillis 1700000000000 gives MOB421700000000000. Two
     * calls for the same driver within the same millisecond return the same id. If building the id
     * throws, the exception is logged and an empty string is returned.
     */
    public static String createMobileOrderId(){
        String mobileOrderId="";
        try{
            final long startTime = System.currentTimeMillis();
            String driverId = String.valueOf(SharedPrefsUtils.Driver.getDriverId());
            mobileOrderId = "MOB"+driverId + String.valueOf(startTime);
        }catch(Exception e){
            Log.e("DDPro", e.getMessage(), e);
        }
        return mobileOrderId;
    }
}
