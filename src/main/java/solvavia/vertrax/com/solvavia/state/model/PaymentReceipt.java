/*
 * Mutable payment receipt: order and account ids, the total and the item count as strings, a list
 * of payment items each held as a map from field name to text value, comments, a timestamp and a
 * flag.
 */
package solvavia.vertrax.com.solvavia.state.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One payment receipt. recordExist is true only for receipts read from the database.
 */
public class PaymentReceipt {
    private String orderId;
    private String accountId;
    /**
     * Amounts and counts are text, so no arithmetic or rounding happens here; callers format
     * values such as 100.5 themselves.
     */
    private String totalPayment;
    private String numPayItems;
    /**
     * Null until set; the list is held by reference, so later edits by the caller show through.
     */
    private ArrayList<HashMap<String, String>> paymentItems;
    /**
     * The only field with a non-null default, so getComments returns an empty string on a fresh
     * receipt.
     */
    private String comments = "";
    private String dateTime;
    private boolean recordExist;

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

    public String getTotalPayment() {
        return totalPayment;
    }

    public void setTotalPayment(String totalPayment) {
        this.totalPayment = totalPayment;
    }

    public String getNumPayItems() {
        return numPayItems;
    }

    public void setNumPayItems(String numPayItems) {
        this.numPayItems = numPayItems;
    }

    public ArrayList<HashMap<String, String>> getPaymentItems() {
        return paymentItems;
    }

    public void setPaymentItems(ArrayList<HashMap<String, String>> paymentItems) {
        this.paymentItems = paymentItems;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public boolean isRecordExist() {
        return recordExist;
    }

    public void setRecordExist(boolean recordExist) {
        this.recordExist = recordExist;
    }
}
