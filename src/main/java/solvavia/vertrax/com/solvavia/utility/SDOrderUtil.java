package solvavia.vertrax.com.solvavia.utility;

import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.pricing.model.Account;
import solvavia.vertrax.com.solvavia.pricing.model.Customer;
import solvavia.vertrax.com.solvavia.pricing.model.DateTime;
import solvavia.vertrax.com.solvavia.pricing.model.SDOrder;
import solvavia.vertrax.com.solvavia.pricing.model.SDOrderStatus;
import solvavia.vertrax.com.solvavia.state.model.Order;

import java.util.ArrayList;

/**
 * Builds SDOrder objects from orders stored in the state database.
 */
public class SDOrderUtil {

    /**
     * Returns null when any step throws, so callers must check the result. An empty status id or
     * delivery date falls back as described below.
     */
    public static SDOrder createSDOrder(String hostOrderId, String sdOrderStatusId, String sdOrderDeliveryDate){
        SDOrder sdOrder = new SDOrder();
        SDOrderStatus sdOrderStatus = new SDOrderStatus();

        try{

            //Read order details from state database.
            Order order = SolvaViaApp.stateDbConn.orderDAO.getOrderDetails(hostOrderId);
            Account account = null;

            /* A. Assign account to SDOrder. */
            //Create account.
            account = new Account(order.getAccountId());
            sdOrder.setAccount(account);

            /* B. Assign customer to SDOrder. */
            //First add account to list.
            ArrayList<Account> lstAccount = null;
            lstAccount = new ArrayList<Account>();
            lstAccount.add(account);

            //Create customer.
            Customer customer = new Customer();
            // The customer id is the account id taken from the order's own account.
            customer.setCustomerId(order.getsAccount().getAcctId()); //Customer id will be same of account id.
            customer.setCustomerName(order.getsAccount().getCustomerName());
            customer.setAccountList(lstAccount);

            sdOrder.setCustomer(customer);

            /* C. Assign Ids. */
            //Assign mobile order id.
            sdOrder.assignMobileOrderIdToSDOrderId(hostOrderId);
            //Assign host order id.
            sdOrder.setOrderHostId(order.getOrderHostId());
            //Assign mobile invoice id.
            sdOrder.setMobileInvoiceId(utils.safeReplaceString(utils.formatMobileInvoiceId(hostOrderId),"*",""));

            /* D. Assign order delivery date. */
            //Assign order delivery date.
            if(!utils.isStringEmpty(sdOrderDeliveryDate)){
                DateTime dateTime = new DateTime(DateTimeUtils.convertDateTimeStringToDateTime(sdOrderDeliveryDate));
                sdOrder.setDeliveryDate(dateTime);
            }

            /* E. Assign order status id. */
            //Assign sales order status id.
            if(!utils.isStringEmpty(sdOrderStatusId)){
                sdOrderStatus.setId(utils.parseInt(sdOrderStatusId));
                sdOrder.setOrderStatus(sdOrderStatus);
            }
            else {
                sdOrderStatus.setId(utils.parseInt(order.getStatusId()));
                sdOrder.setOrderStatus(sdOrderStatus);
            }
        } catch(Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
            sdOrder = null;
        }

        return sdOrder;
    }

}
