/*
 * Reads and updates the local SQLite pricing tables (Vtx_Customer, Vtx_Product, Vtx_Rates,
 * Vtx_Taxes, Vtx_Price_Agreements, Vtx_Tanks and related tables) for one delivery account, and
 * maps their rows into pricing model objects. Almost all lookups are keyed by the SQL expression
 * from formatAccountLocationStr, which joins account id and location in the way the back office
 * type stored in SharedPrefsUtils requires. Many queries also switch their joins, branch filters
 * or column layout on that same type. Cursor builders are paired with mappers, such as
 * getCustomerDetailsRecord with getCustomerDetails and getVtxCustTaxesInfoCursor with
 * getCustomerTaxesDetails, and the mapper closes the cursor it was given. Most methods catch
 * exceptions, log them under the tag DDPro, and return null, an empty list or a default object
 * instead of throwing.
 */
package solvavia.vertrax.com.solvavia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.model.Branch;
import solvavia.vertrax.com.solvavia.pricing.model.CustomerBalance;
import solvavia.vertrax.com.solvavia.pricing.model.CustomerDetailsObj;
import solvavia.vertrax.com.solvavia.pricing.model.CustomerFee;
import solvavia.vertrax.com.solvavia.pricing.model.Divisions;
import solvavia.vertrax.com.solvavia.pricing.model.MeterAccount;
import solvavia.vertrax.com.solvavia.pricing.model.PriceAgreement;
import solvavia.vertrax.com.solvavia.pricing.model.Product;
import solvavia.vertrax.com.solvavia.pricing.model.Rates;
import solvavia.vertrax.com.solvavia.pricing.model.Tank;
import solvavia.vertrax.com.solvavia.pricing.model.Taxes;
import solvavia.vertrax.com.solvavia.pricing.model.VolumeRemaining;
import solvavia.vertrax.com.solvavia.state.model.SAccount;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.type.BackOfficeTypeUtil;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.ArrayList;

public class PricingDBVtx extends PricingDB {

    /**
     * Only hands the Context to PricingDB. Query methods open the connection on demand with
     * isConnectionOpen and openConnection before they run SQL.
     */
    public PricingDBVtx(Context ctx) {
        super(ctx);
    }

    /**
     * Builds and runs the single large query behind getCustomerDetails. It starts from ACCOUNT and
     * CUSTOMER, inner-joins the Vtx_Customer row whose account key equals the account's id
     * expression, then left-joins product, rates, price agreement and account type rows so that
     * missing pricing data gives nulls and does not drop the row. The returned cursor is open and
     * unpositioned, and the caller must close it. It is null if building or running the query
     * threw.
     */
    private Cursor getCustomerDetailsRecord(SAccount sAccount) {
        Cursor cursor = null;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }

            // Agreements are matched on the same account-location key for the customer and the
            // agreement. The DM2 case below narrows this match further by product code.
            String priceAgreementsJoinStr = "LEFT JOIN Vtx_Price_Agreements as VA on (" + formatAccountLocationStr("VC") +
                                            ") = (" + formatAccountLocationStr("VA") + ") ";

            // These stay empty for every back office type except RCC, so for other types the
            // product and rate joins match on code alone.
            String prodBranchIdJoinStr = "";
            String rates1BranchIdJoinStr = "";
            String rates2BranchIdJoinStr = "";
            // Only the join conditions change with the back office type; the selected columns and
            // the WHERE clause stay the same for every type.
            switch(BackOfficeTypeUtil.getBackOfficeType(SharedPrefsUtils.BackOfficeSettings.getBackOfficeTypeId())) {
                case DM2:
                    // For DM2 an account can hold agreements for several products, so the
                    // agreement must also match the customer's product code. Without this, an
                    // agreement for another product could supply VOLUME_REMAINING and
                    // CONTRACT_PRICE.
                    priceAgreementsJoinStr += " AND VC.product_code = VA.product_code ";
                    break;
                case RCC:
                    // For RCC, product and rate rows are split by branch. A row matches if it is
                    // for the customer's branch or for the shared branch '0'. If both kinds exist,
                    // the join yields more than one row, and getCustomerDetails reads only the
                    // first.
                    prodBranchIdJoinStr = " AND (VP.BRANCH = VC.BRANCH OR VP.BRANCH = '0') ";
                    rates1BranchIdJoinStr = " AND (VR.BRANCH = VC.BRANCH OR VR.BRANCH = '0') ";
                    rates2BranchIdJoinStr = " AND (VR2.BRANCH = VC.BRANCH OR VR2.BRANCH = '0') ";
                    break;
            }

            // PRICE falls through four sources in order: the customer's override price, then the
            // customer's default price, then price_1 of the rate named by price_code, then price_1
            // of the rate named by default_price_code. For example, with price '' and
            // default_price null but price_code 'R1', PRICE is R1's price_1. CUST_CODE_PRODUCT_ID
            // is '' when the account's PRODUCT_ID is not '0', otherwise the PRODUCT id whose host
            // id equals the customer's product code. getSDAccountFields is spliced into the SELECT
            // list, so its text must be empty or end with a comma.
            String qry = "SELECT" +
                            " CASE" +
                                " WHEN VC.price is not null AND VC.price <> '' THEN VC.price" +
                                " WHEN VC.default_price is not null AND VC.default_price <> '' THEN VC.default_price" +
                                " WHEN VC.price_code is not null AND VC.price_code <> '' THEN VR.price_1" +
                                " ELSE VR2.price_1" +
                            " END AS PRICE," +
                            " CASE" +
                                "     WHEN A.PRODUCT_ID <> '0' THEN ''" +
                                "     ELSE P.PRODUCT_ID" +
                                " END AS CUST_CODE_PRODUCT_ID, " + getSDAccountFields() +
                            " VA.VOLUME_REMAINING, VA.PRICE as CONTRACT_PRICE, VA.TYPE as CONTRACT_TYPE," +
                            " VA.CURRENCY_REMAINING," +
                            " VC.CUSTOMER_NAME, VC.ACCT_STATUS_DESC, VC.CREDIT_CODE, VC.BALANCE, VC.CREDIT_RATE, " +
                            " VC.MAILING_ADDRESS1, VC.MAILING_ADDRESS2, (VC.MAILING_CITY || ', ' || VC.MAILING_STATE) as MAILING_CITY_STATE," +
                            " VC.MAILING_POSTAL, ' ' as MAILING_ZIP4," +
                            " VC.DELIVERY_NAME, VC.DELIVERY_ADDRESS1, VC.DELIVERY_ADDRESS2, (VC.DELIVERY_CITY || ', ' || VC.DELIVERY_STATE) as DELIVERY_CITY_STATE," +
                            " VC.DELIVERY_POSTAL, " +
                            " VC.PRICE as OR_PRICE, VC.PRICE_CODE as OR_PRICE_CODE, VC.DEFAULT_PRICE, VC.DEFAULT_PRICE_CODE, VC.PRICE_DATE, " +
                            " VC.FEE_CODE1, VC.FEE_CODE2, VC.PRICE_METHOD, " +
                            " VC.NOTES1 as CUST_DRIVER_INSTR_1, VC.NOTES2 as CUST_DRIVER_INSTR_2, VC.BUDGET, VC.DIVISION, " +
                            " VC.PRICING_VISIBLE, VC.SIGNATURE_REQUIRED, VC.LEAVE_INVOICE, VC.DISCOUNT_PERIOD_DAYS, VC.DISCOUNT_RATE, VC.DISCOUNT_TYPE, VC.ACCT_STATUS, " +
                            " VP.PRODUCT_DESC, VP.PRODUCT_CODE, VP.CONVERSION_FACTOR, VC.CREDIT_PERIOD_DAYS, VC.LOCATION, VC.CREDIT_DESC, " +
                            " AT.act_type_name as DELIVERY_TYPE_LABEL" +
                            " FROM ACCOUNT AS A" +
                            " JOIN CUSTOMER C ON " + getAccountCustomerInnerJoinClause() +
                            " JOIN VTX_CUSTOMER as VC ON ( " + buildAccountIdClause("A", "C") + " ) = " + formatAccountLocationStr("VC") +
                            " LEFT JOIN VTX_PRODUCT as VP on VC.product_code = VP.product_code " + prodBranchIdJoinStr +
                            " LEFT JOIN PRODUCT P ON P.PRODUCT_HOST_ID = VC.PRODUCT_CODE " +
                            " LEFT JOIN VTX_RATES as VR on VC.price_code = VR.price_code " + rates1BranchIdJoinStr +
                            " LEFT JOIN VTX_RATES as VR2 on VC.default_price_code = VR2.price_code " + rates2BranchIdJoinStr +
                            priceAgreementsJoinStr +
                            " LEFT JOIN Account_Type as AT on A.act_type_id = AT.act_type_id " +
                            " WHERE " + buildAccountIdClause("A", "C") + " = ?;";
            // The account id is bound as a parameter and compared with buildAccountIdClause("A",
            // "C"). The same expression is also matched to the Vtx_Customer key in the join, which
            // ties the three tables together.
            cursor = db.rawQuery(qry, new String[]{String.valueOf(sAccount.getAccountId())});
        }catch (Exception ex) {
            // Any failure while building or running the query is only logged, and the null cursor
            // tells getCustomerDetails that there is no data.
            Log.e("DDPro", ex.getMessage(), ex);
        }
        // Ownership of the open cursor passes to the caller.
        return cursor;
    }


    /**
     * Returns display and pricing details for an account. A new CustomerDetailsObj is first passed
     * to setCustDetailsWithSDAcctInfo, and each later block then sets a field only when its column
     * is non-empty, so empty columns keep whatever that first step put in. If no row matches, the
     * blank object comes back with its info-exist flag unset. A column missing from the result
     * makes getColumnIndex return -1; the read then fails into the outer catch and the object is
     * returned partly filled.
     */
    @Override
    public CustomerDetailsObj getCustomerDetails(SAccount sAccount) {
        Cursor cursor = null;
        CustomerDetailsObj customerDetailsObj = new CustomerDetailsObj();
        try {
            cursor = getCustomerDetailsRecord(sAccount);
            // moveToFirst returns false for an empty result, which skips all mapping. Only the
            // first row is read.
            if(cursor != null && cursor.moveToFirst()){
                //THIS METHOD WILL SET CUSTOMER DETAIL OBJECT THAT ARE FROM SDACCOUNT TABLE.
                customerDetailsObj = setCustDetailsWithSDAcctInfo(customerDetailsObj, cursor);
                //set the fields that are from VTXCustomer table.
                //Set Customer Name
                if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("CUSTOMER_NAME")))){
                    customerDetailsObj.setCustName(cursor.getString(cursor.getColumnIndex("CUSTOMER_NAME")));
                }
                //Set Active Status
                if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("ACCT_STATUS_DESC")))){
                    //If active status is COD, then set active status to Active
                    if(cursor.getString(cursor.getColumnIndex("ACCT_STATUS_DESC")).equals("COD") || cursor.getString(cursor.getColumnIndex("ACCT_STATUS_DESC")).equals("C.O.D.")){
                        // This comparison is case-sensitive. 'COD' and 'C.O.D.' are shown as
                        // 'Active', and any other non-empty description is shown exactly as
                        // stored.
                        customerDetailsObj.setActiveStatus("Active");
                    }else{
                        customerDetailsObj.setActiveStatus(cursor.getString(cursor.getColumnIndex("ACCT_STATUS_DESC")));
                    }
                }else if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("IS_INACTIVE")))){
                    // This is reached only when ACCT_STATUS_DESC is empty. An IS_INACTIVE value of
                    // exactly '1' shows 'No', and any other non-empty value, such as '0', shows
                    // 'Yes'.
                    if(cursor.getString(cursor.getColumnIndex("IS_INACTIVE")).equals("1")){
                        customerDetailsObj.setActiveStatus("No");
                    }else{
                        customerDetailsObj.setActiveStatus("Yes");
                    }
                }
                //Set Product Name
                if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("PRODUCT_DESC")))){
                    customerDetailsObj.setProductName(cursor.getString(cursor.getColumnIndex("PRODUCT_DESC")));
                }
                //Set Over Ride Price
                if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("OR_PRICE")))){
                    // OR_PRICE is the raw Vtx_Customer price, separate from the computed PRICE
                    // column. Double.parseDouble throws on non-numeric text; the outer catch then
                    // stops all later mapping, so the remaining fields and the info-exist flag
                    // stay unset.
                    customerDetailsObj.setOverridePrice(Double.parseDouble(cursor.getString(cursor.getColumnIndex("OR_PRICE"))));
                }
                //Set Over Ride Price Code
                if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("OR_PRICE_CODE")))){
                    customerDetailsObj.setOverridePriceCode(cursor.getString(cursor.getColumnIndex("OR_PRICE_CODE")));
                }
                //Set Default Price
                if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("DEFAULT_PRICE")))){
                    // The default price is parsed the same way as the override price, so a
                    // non-numeric value also stops population here.
                    customerDetailsObj.setDefaultPrice(Double.parseDouble(cursor.getString(cursor.getColumnIndex("DEFAULT_PRICE"))));
                }
                //Set Default Price Code
                if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("DEFAULT_PRICE_CODE")))){
                    customerDetailsObj.setDefaultPriceCode(cursor.getString(cursor.getColumnIndex("DEFAULT_PRICE_CODE")));
                }
                //Set Price Date
                if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("PRICE_DATE")))){
                    customerDetailsObj.setPriceDate(cursor.getString(cursor.getColumnIndex("PRICE_DATE")));
                }
                //Set Product Code
                if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("PRODUCT_CODE")))){
                    customerDetailsObj.setProductCode(cursor.getString(cursor.getColumnIndex("PRODUCT_CODE")));
                }
                //Set Conversion rate
                try {
                    if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("CONVERSION_FACTOR")))){
                        customerDetailsObj.setConversionFactor(Double.parseDouble(cursor.getString(cursor.getColumnIndex("CONVERSION_FACTOR"))));
                    }
                }catch (Exception ex) {
                    Log.e("DDPro", ex.getMessage(), ex);
                }
                //Set Price Method Type
                if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("PRICE_METHOD")))){
                    customerDetailsObj.setPriceMethodType(cursor.getString(cursor.getColumnIndex("PRICE_METHOD")));
                }
                //Set Fee Codes
                //Set Fee Code 1
                if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("FEE_CODE1")))){
                    customerDetailsObj.setFeeCode1(cursor.getString(cursor.getColumnIndex("FEE_CODE1")));
                }
                //Set Fee Code 2
                if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("FEE_CODE2")))){
                    customerDetailsObj.setFeeCode2(cursor.getString(cursor.getColumnIndex("FEE_CODE2")));
                }
                //Set Cod Flag
                if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("CREDIT_CODE")))){
                    // A non-empty credit code decides the COD flag on its own. COD, C.O.D. or CIA
                    // in any letter case set it true, and any other code sets it false, without
                    // ACCT_STATUS_DESC being read. If both columns are empty, the flag keeps its
                    // default.
                    if(isAccountCreditCodeCOD(cursor.getString(cursor.getColumnIndex("CREDIT_CODE")))){
                        customerDetailsObj.setCodFlag(true);
                    }else{
                        customerDetailsObj.setCodFlag(false);
                    }
                }else if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("ACCT_STATUS_DESC")))){
                    /* If ACCT_STATUS_DESC, is equal to 'COD' or 'C.O.D.' set cod flag to 'true' */
                    if(cursor.getString(cursor.getColumnIndex("ACCT_STATUS_DESC")).equalsIgnoreCase("COD") || cursor.getString(cursor.getColumnIndex("ACCT_STATUS_DESC")).equalsIgnoreCase("C.O.D.")) {
                        // This fallback ignores case, so a status of 'cod' sets the flag even
                        // though the status text was kept as 'cod' by the exact-case check above.
                        customerDetailsObj.setCodFlag(true);
                    }else{
                        customerDetailsObj.setCodFlag(false);
                    }
                }
                //Set Credit Code
                if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("CREDIT_CODE")))){
                    customerDetailsObj.setCreditCode(cursor.getString(cursor.getColumnIndex("CREDIT_CODE")));
                }
                //Set Balance
                if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("BALANCE")))){
                    // The balance is kept as the stored string, with no number parsing. Only the
                    // credit rate and currency remaining below go through utils.parseDouble.
                    customerDetailsObj.setBalance(cursor.getString(cursor.getColumnIndex("BALANCE")));
                }
                //Set Credit Rate
                if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("CREDIT_RATE")))){
                    customerDetailsObj.setCreditRate(utils.parseDouble(cursor.getString(cursor.getColumnIndex("CREDIT_RATE"))));
                }
                //Set Budget Flag
                if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("BUDGET")))){
                    // The raw flag text is stored first, and the boolean is set only for exactly
                    // 'Y'. Values such as 'y' or 'Yes' keep the stored text but leave the budget
                    // boolean at its default.
                    customerDetailsObj.setBudgetFlag(cursor.getString(cursor.getColumnIndex("BUDGET")));
                    if(cursor.getString(cursor.getColumnIndex("BUDGET")).equals("Y")){
                        customerDetailsObj.setBudget(true);
                    }
                }
                //Set Price
                if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("PRICE")))){
                    // PRICE is the fall-through value from the query's CASE, not the override
                    // column read earlier.
                    customerDetailsObj.setPrice(cursor.getString(cursor.getColumnIndex("PRICE")));
                }
                //Set Volume Remaining
                if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("VOLUME_REMAINING")))){
                    // A negative remaining volume, for example '-12.5', is stored as '0'. Any
                    // other value keeps its original text, so '250.0' stays '250.0'.
                    if(Double.parseDouble(cursor.getString(cursor.getColumnIndex("VOLUME_REMAINING"))) < 0 ){
                        customerDetailsObj.setVolRemaining("0");
                    }else{
                        customerDetailsObj.setVolRemaining(cursor.getString(cursor.getColumnIndex("VOLUME_REMAINING")));
                    }

                    // Contract price and type are read only inside the volume-remaining branch. An
                    // agreement row with a price but an empty volume therefore leaves both unset.
                    if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("CONTRACT_PRICE")))){
                        customerDetailsObj.setContractPrice(cursor.getString(cursor.getColumnIndex("CONTRACT_PRICE")));
                    }
                    if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("CONTRACT_TYPE")))){
                        customerDetailsObj.setContractType(cursor.getString(cursor.getColumnIndex("CONTRACT_TYPE")));
                    }
                }
                //Set Customer Driver Instruction - 1
                if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("CUST_DRIVER_INSTR_1")))){
                    customerDetailsObj.setVtxCustNotes1(cursor.getString(cursor.getColumnIndex("CUST_DRIVER_INSTR_1")));
                }
                //Set Customer Driver Instruction - 2
                if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("CUST_DRIVER_INSTR_2")))){
                    customerDetailsObj.setVtxCustNotes2(cursor.getString(cursor.getColumnIndex("CUST_DRIVER_INSTR_2")));
                }
                //Set DELIVERY_TYPE_LABEL
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("DELIVERY_TYPE_LABEL")))) {
                    customerDetailsObj.setCustDeliveryTypeLabel(cursor.getString(cursor.getColumnIndex("DELIVERY_TYPE_LABEL")));
                }
                //Set Credit Period Days
                if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("CREDIT_PERIOD_DAYS")))){
                    customerDetailsObj.setCreditPeriodDays(cursor.getString(cursor.getColumnIndex("CREDIT_PERIOD_DAYS")));
                }
                //Set Credit Period Days
                if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("CREDIT_PERIOD_DAYS")))){
                    customerDetailsObj.setCreditPeriodDays(cursor.getString(cursor.getColumnIndex("CREDIT_PERIOD_DAYS")));
                }
                //Set Pricing Visible Flag
                if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("PRICING_VISIBLE")))){
                    // The pricing, signature, invoice and discount flags are copied as raw
                    // strings; this method does not turn them into booleans.
                    customerDetailsObj.setPricingVisibleFlag(cursor.getString(cursor.getColumnIndex("PRICING_VISIBLE")));
                }
                //Set Signature Required Flag
                if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("SIGNATURE_REQUIRED")))){
                    customerDetailsObj.setSignatureRequiredFlag(cursor.getString(cursor.getColumnIndex("SIGNATURE_REQUIRED")));
                }
                //Set Leave Invoice Flag
                if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("LEAVE_INVOICE")))){
                    customerDetailsObj.setLeaveInvoiceFlag(cursor.getString(cursor.getColumnIndex("LEAVE_INVOICE")));
                }
                //Set Discount Rate Flag
                if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("DISCOUNT_RATE")))) {
                    customerDetailsObj.setDiscountRateFlag(cursor.getString(cursor.getColumnIndex("DISCOUNT_RATE")));
                }
                //Set Discount Period Days
                if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("DISCOUNT_PERIOD_DAYS")))) {
                    customerDetailsObj.setDiscountPeriodDays(cursor.getString(cursor.getColumnIndex("DISCOUNT_PERIOD_DAYS")));
                }
                //Set Discount Type
                if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("DISCOUNT_TYPE")))) {
                    customerDetailsObj.setDiscountType(cursor.getString(cursor.getColumnIndex("DISCOUNT_TYPE")));
                }
                //Set MAILING_ADDRESS1
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("MAILING_ADDRESS1")))) {
                    customerDetailsObj.setMailingAddress1(cursor.getString(cursor.getColumnIndex("MAILING_ADDRESS1")));
                }
                //Set MAILING_ADDRESS2
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("MAILING_ADDRESS2")))) {
                    customerDetailsObj.setMailingAddress2(cursor.getString(cursor.getColumnIndex("MAILING_ADDRESS2")));
                }
                //Set MAILING_CITY_STATE
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("MAILING_CITY_STATE")))) {
                    customerDetailsObj.setMailingCityState(cursor.getString(cursor.getColumnIndex("MAILING_CITY_STATE")));
                }
                //Set MAILING_POSTAL
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("MAILING_POSTAL")))) {
                    customerDetailsObj.setMailingPostal(cursor.getString(cursor.getColumnIndex("MAILING_POSTAL")));
                }
                //Set MAILING_ZIP4
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("MAILING_ZIP4")))) {
                    customerDetailsObj.setMailingZip4(cursor.getString(cursor.getColumnIndex("MAILING_ZIP4")));
                }
                //SET ACCOUNT STATUS ID
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("ACCT_STATUS")))) {
                    customerDetailsObj.setAccountStatusId(cursor.getString(cursor.getColumnIndex("ACCT_STATUS")));
                }
                //Set Divison
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("DIVISION")))) {
                    customerDetailsObj.setDivision(cursor.getString(cursor.getColumnIndex("DIVISION")));
                }
                //Set Location
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("LOCATION")))) {
                    customerDetailsObj.setLocation(cursor.getString(cursor.getColumnIndex("LOCATION")));
                }
                //Set Currency Remaining
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("CURRENCY_REMAINING")))) {
                    customerDetailsObj.setCurrencyRemaining(utils.parseDouble(cursor.getString(cursor.getColumnIndex("CURRENCY_REMAINING"))));
                }
                //Set Credit Desc
                if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("CREDIT_DESC")))) {
                    customerDetailsObj.setCreditDesc(cursor.getString(cursor.getColumnIndex("CREDIT_DESC")));
                }
                //Set Delivery Name
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("DELIVERY_NAME")))) {
                    customerDetailsObj.setDeliveryName(cursor.getString(cursor.getColumnIndex("DELIVERY_NAME")));
                }
                //Set Delivery Address1
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("DELIVERY_ADDRESS1")))) {
                    customerDetailsObj.setDeliveryAddress1(cursor.getString(cursor.getColumnIndex("DELIVERY_ADDRESS1")));
                }
                //Set Delivery Address2
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("DELIVERY_ADDRESS2")))) {
                    customerDetailsObj.setDeliveryAddress2(cursor.getString(cursor.getColumnIndex("DELIVERY_ADDRESS2")));
                }
                //Set Delivery CityState
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("DELIVERY_CITY_STATE")))) {
                    customerDetailsObj.setDeliveryCityState(cursor.getString(cursor.getColumnIndex("DELIVERY_CITY_STATE")));
                }
                //Set Delivery Postal
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("DELIVERY_POSTAL")))) {
                    customerDetailsObj.setDeliveryPostal(cursor.getString(cursor.getColumnIndex("DELIVERY_POSTAL")));
                }
                //set Product ID
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("CUST_CODE_PRODUCT_ID")))) {
                    // The query returns an empty value here whenever the account already has a
                    // product id other than '0'. This block therefore sets a product id only for
                    // accounts whose id is '0', taking it from the PRODUCT row that matches the
                    // customer's product code.
                    customerDetailsObj.setProductId(cursor.getString(cursor.getColumnIndex("CUST_CODE_PRODUCT_ID")));
                }
                // Set after all mapping above, so true means the row was found and no mapping step
                // threw an exception.
                customerDetailsObj.setCustInfoExistFlag(true);
            }
        }catch(Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
        }finally{
            // Closes the cursor handed over by getCustomerDetailsRecord, which leaves closing to
            // its caller.
            if(cursor != null){
                cursor.close();
            }
        }
        return customerDetailsObj;
    }

    /**
     * Returns true for 'COD', 'C.O.D.' or 'CIA' compared without case, so 'cia' gives true and
     * 'CASH' gives false. A null code throws inside the try and is logged, and the result is then
     * false. The callers in this class pass only values already checked as non-empty.
     */
    private boolean isAccountCreditCodeCOD(String creditCode){
        boolean rtnFlag = false;
        try{
            if(creditCode.equalsIgnoreCase("COD") || creditCode.equalsIgnoreCase("C.O.D.") ||
                    creditCode.equalsIgnoreCase("CIA")){
                rtnFlag = true;
            }
            return rtnFlag;
        }catch(Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return rtnFlag;
    }

    /**
     * Returns the account's COD status as a string. '-' means no Vtx_Customer row matched or the
     * query failed. 'YES' or 'NO' comes from the credit code when it is set, otherwise from
     * ACCT_STATUS_DESC. 'N/A' means both are empty. accountId must already be in the key form
     * built by formatAccountLocationStr, because it is compared with that expression directly.
     */
    @Override
    public String getCustomerCODStatus(String accountId) {
        String rtnStr = "-";
        Cursor cursor = null;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            // The empty prefix gives bare column names, which is enough because only one table is
            // queried.
            cursor = db.rawQuery("SELECT CREDIT_CODE, ACCT_STATUS_DESC FROM VTX_CUSTOMER WHERE " + formatAccountLocationStr("") + " = ? ",
                    new String[]{String.valueOf(accountId)});
            if(cursor != null && cursor.moveToFirst()) {
                //If credit code is not null/empty, get COD status from credit code
                if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("CREDIT_CODE")))) {
                    if(isAccountCreditCodeCOD(cursor.getString(cursor.getColumnIndex("CREDIT_CODE")))){
                        rtnStr = "YES";
                    }else {
                        rtnStr = "NO";
                    }
                //If credit code is null/empty, then check if ACCT_STATUS_DESC, is equal to 'COD' or 'C.O.D.', if so return 'YES'
                }else if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("ACCT_STATUS_DESC")))) {
                    //If ACCT_STATUS_DESC, is equal to 'COD' or 'C.O.D.' return 'YES'
                    if(cursor.getString(cursor.getColumnIndex("ACCT_STATUS_DESC")).equalsIgnoreCase("COD") || cursor.getString(cursor.getColumnIndex("ACCT_STATUS_DESC")).equalsIgnoreCase("C.O.D.")) {
                        rtnStr = "YES";
                    }else{
                        rtnStr = "NO";
                    }
                //If credit code and Acct Status is empty/null set COD flag to N/A
                }else{
                    rtnStr = "N/A";
                }
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return rtnStr;
    }

    /**
     * Writes a new volume_remaining value and returns true if at least one row changed. For RCC,
     * BLUECOW and iRELY, one agreement is targeted by its price_agreement_id. For all other types
     * the match is the account key, so every agreement of that account gets the same value. Unlike
     * the query methods, it does not call openConnection first, so callers need an open
     * connection.
     */
    @Override
    public boolean updateVolumeRemaining(VolumeRemaining volumeRemaining) {
        boolean rtnFlag = false;
        try{
            ContentValues value = new ContentValues();
            value.put("volume_remaining", volumeRemaining.getVolumeLeft());
            int updated = 0;
            switch (BackOfficeTypeUtil.getBackOfficeType(SharedPrefsUtils.BackOfficeSettings.getBackOfficeTypeId())) {
                case RCC:
                case BLUECOW:
                case iRELY:
                    // getContractId must hold the price_agreement_id. getAccountId is not read in
                    // these cases.
                    updated = db.update("vtx_price_agreements", value, "price_agreement_id = ?",
                            new String[]{volumeRemaining.getContractId()});
                    break;
                default:
                    // Here getAccountId must use the same key form that formatAccountLocationStr
                    // builds. For account 123 at location 01 under the plain concatenation, that
                    // is '12301'.
                    updated = db.update("vtx_price_agreements", value, "(" + formatAccountLocationStr("") + ") = ?",
                          new String[]{volumeRemaining.getAccountId()});
                    break;
            }
            // db.update returns the number of changed rows. 0 means nothing matched, and false is
            // returned without logging.
            if(updated > 0){
                rtnFlag = true;
            }
        }catch(Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return rtnFlag;
    }

    /**
     * Writes the customer's balance into Vtx_Customer and returns true if any row changed. For RCC
     * and iRELY the row is found by raw account_id using getCustId. For other types it is found by
     * the account key using getAccountId, so the model must carry the right id for the active
     * type. Like updateVolumeRemaining, it does not open a connection itself.
     */
    @Override
    public boolean updateCustomerBalance(CustomerBalance customerBalance) {
        boolean rtnFlag = false;
        try{
            ContentValues value = new ContentValues();
            value.put("balance", customerBalance.getCustBalance());
            int updated = 0;
            switch (BackOfficeTypeUtil.getBackOfficeType(SharedPrefsUtils.BackOfficeSettings.getBackOfficeTypeId())) {
                case RCC:
                case iRELY:
                    // Matching on account_id alone, without location, changes every location row
                    // of that account.
                    updated = db.update("vtx_customer", value,
                                        "account_id = ?",
                                        new String[]{customerBalance.getCustId()});
                    break;
                default:
                    updated = db.update("vtx_customer", value,
                                        "(" + formatAccountLocationStr("") + ") = ?",
                                        new String[]{customerBalance.getAccountId()});
                    break;
            }
            if(updated > 0){
                rtnFlag = true;
            }
        }catch(Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return rtnFlag;
    }

    /**
     * Maps the current cursor row of a Vtx_Price_Agreements query into a PriceAgreement. It
     * assumes the row has all the listed columns, which SELECT * from that table provides. Fields
     * with empty columns keep their defaults.
     */
    private PriceAgreement getPriceAgreement(Cursor cursor){
        PriceAgreement priceAgreement = null;
        try{
            //Populate price agreement Object with Price Agreement Data.
            priceAgreement = new PriceAgreement();
            //set ACCOUNT_ID
            if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("ACCOUNT_ID")))) {
                priceAgreement.setAccountId(cursor.getString(cursor.getColumnIndex("ACCOUNT_ID")));
            }
            //set ACCOUNT_HOST_ID
            if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("ACCOUNT_HOST_ID")))) {
                priceAgreement.setAccountHostId(cursor.getString(cursor.getColumnIndex("ACCOUNT_HOST_ID")));
            }
            //set LOCATION
            if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("LOCATION")))){
                priceAgreement.setLocation(cursor.getString(cursor.getColumnIndex("LOCATION")));
            }
            //set BRANCH
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("BRANCH")))) {
                priceAgreement.setBranchId(cursor.getString(cursor.getColumnIndex("BRANCH")));
            }
            //set PRODUCT_CODE
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("PRODUCT_CODE")))) {
                priceAgreement.setProductCode(cursor.getString(cursor.getColumnIndex("PRODUCT_CODE")));
            }
            //set PRICE_AGREEMENT_ID
            if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("PRICE_AGREEMENT_ID")))) {
                priceAgreement.setPriceAgreeId(cursor.getString(cursor.getColumnIndex("PRICE_AGREEMENT_ID")));
            }
            //set TYPE
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("TYPE")))) {
                priceAgreement.setType(cursor.getString(cursor.getColumnIndex("TYPE")));
            }
            //set START_DATE
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("START_DATE")))) {
                // Date strings go through BackOfficeTypeUtil.convertDateStringToDate, so the
                // expected stored format is whatever that helper accepts.
                priceAgreement.setStartDate(BackOfficeTypeUtil.convertDateStringToDate(cursor.getString(cursor.getColumnIndex("START_DATE"))));
            }
            //set END_DATE
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("END_DATE")))) {
                priceAgreement.setEndDate(BackOfficeTypeUtil.convertDateStringToDate(cursor.getString(cursor.getColumnIndex("END_DATE"))));
            }
            //set VOLUME_USED
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("VOLUME_USED")))) {
                // The volume and money columns are parsed with Double.parseDouble, while the
                // priority and day counts below use Integer.parseInt. A day count stored as '30.0'
                // therefore throws and stops mapping at that field.
                priceAgreement.setVolUsed(Double.parseDouble(cursor.getString(cursor.getColumnIndex("VOLUME_USED"))));
            }
            //set VOLUME_REMAINING
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("VOLUME_REMAINING")))) {
                priceAgreement.setVolRemaining(Double.parseDouble(cursor.getString(cursor.getColumnIndex("VOLUME_REMAINING"))));
            }
            //set CURRENCY_REMAINING
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("CURRENCY_REMAINING")))) {
                priceAgreement.setCurrencyRemaining(Double.parseDouble(cursor.getString(cursor.getColumnIndex("CURRENCY_REMAINING"))));
            }
            //set PRICE
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("PRICE")))) {
                priceAgreement.setPrice(Double.parseDouble(cursor.getString(cursor.getColumnIndex("PRICE"))));
            }
            //set PRIORITY
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("PRIORITY")))) {
                priceAgreement.setPriority(Integer.parseInt(cursor.getString(cursor.getColumnIndex("PRIORITY"))));
            }
            //set DISCOUNT_PERIOD_DAYS
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("DISCOUNT_PERIOD_DAYS")))) {
                priceAgreement.setDiscountPeriodDays(Integer.parseInt(cursor.getString(cursor.getColumnIndex("DISCOUNT_PERIOD_DAYS"))));
            }
            //set DISCOUNT_GRACE_DAYS
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("DISCOUNT_GRACE_DAYS")))) {
                priceAgreement.setDiscountGraceDays(Integer.parseInt(cursor.getString(cursor.getColumnIndex("DISCOUNT_GRACE_DAYS"))));
            }
            //set DISCOUNT_NET_DAYS
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("DISCOUNT_NET_DAYS")))) {
                priceAgreement.setDiscountNetDays(Integer.parseInt(cursor.getString(cursor.getColumnIndex("DISCOUNT_NET_DAYS"))));
            }
            //set DISCOUNT_RATE
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("DISCOUNT_RATE")))) {
                priceAgreement.setDiscountRate(Double.parseDouble(cursor.getString(cursor.getColumnIndex("DISCOUNT_RATE"))));
            }
            //set DISCOUNT_MESSAGE
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("DISCOUNT_MESSAGE")))) {
                priceAgreement.setDiscountMessage(cursor.getString(cursor.getColumnIndex("DISCOUNT_MESSAGE")));
            }
            // Because the flag is set last, a row that failed part-way is returned partly filled
            // with the flag still false, not as null.
            priceAgreement.setPriceAgreeExistFlag(true);
        }catch(Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return priceAgreement;
    }

    /**
     * Returns all agreements for one account key. The list is empty when there are none or the
     * query failed. Rows are mapped one by one through getPriceAgreement, so a row that failed to
     * map still appears in the list with its exist flag false.
     */
    @Override
    public ArrayList<PriceAgreement> getPriceAgreementsByAccountId(String accountId) {
        ArrayList<PriceAgreement> priceAgreementArrayList = new ArrayList<PriceAgreement>();
        PriceAgreement priceAgreement;
        Cursor cursor = null;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            // PRIORITY is sorted without a cast, unlike getVtxAllPriceAgreeForAccountCursor, which
            // casts it to a number.
            String qry = "SELECT * FROM VTX_PRICE_AGREEMENTS " +
                         " WHERE " + formatAccountLocationStr("") + " = ? " +
                         " ORDER BY PRIORITY ASC ";

            cursor = db.rawQuery(qry, new String[]{String.valueOf(accountId)});

            if(cursor!=null && cursor.moveToFirst()){
                do {
                    priceAgreement = getPriceAgreement(cursor);
                    priceAgreementArrayList.add(priceAgreement);
                }while (cursor.moveToNext());
            }
        }catch(Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return priceAgreementArrayList;
    }

    /**
     * Looks up one agreement by its price_agreement_id. It returns null when nothing matches or
     * the query fails. If several rows share the id, the one with the lowest PRIORITY in this
     * ordering is used.
     */
    @Override
    public PriceAgreement getPriceAgreementByContractId(String contractId) {
        PriceAgreement priceAgreement = null;
        Cursor cursor = null;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            String qry = "SELECT * FROM VTX_PRICE_AGREEMENTS " +
                    " WHERE PRICE_AGREEMENT_ID = ? " +
                    " ORDER BY PRIORITY ASC ";

            cursor = db.rawQuery(qry, new String[]{String.valueOf(contractId)});

            if (cursor != null && cursor.moveToFirst()) {
                priceAgreement = getPriceAgreement(cursor);
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return priceAgreement;
    }

    /**
     * Returns true only when the account joins to a customer, a Vtx_Customer row under its key,
     * and a Vtx_Product row for that customer's product code. These are inner joins, so an account
     * whose product code has no Vtx_Product row gives false even though a Vtx_Customer row exists.
     */
    @Override
    public boolean doesAccountPricingRecordExist(SAccount sAccount){
        Cursor acctPricingCursor = null;
        boolean rtnFlag = false;
        try{
            if(!isConnectionOpen()) {
                openConnection();
            }

            String sql = "SELECT *" +
                    " FROM Account as A" +
                    " JOIN Customer as C ON " + getAccountCustomerInnerJoinClause() +
                    " JOIN Vtx_Customer as VC ON ( " + buildAccountIdClause("A", "C") + " ) = " + formatAccountLocationStr("VC") +
                    " JOIN Vtx_Product as VP ON VP.PRODUCT_CODE = VC.PRODUCT_CODE " +
                    " WHERE " + buildAccountIdClause("A", "C") + " = ?";

            // Only the presence of a first row matters; none of the selected columns is read.
            acctPricingCursor = db.rawQuery(sql, new String[]{String.valueOf(sAccount.getAccountId())});

            if (acctPricingCursor != null && acctPricingCursor.moveToFirst()) {
                rtnFlag = true;
            }
        }catch(Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
            rtnFlag = false;
        }finally {
            if(acctPricingCursor!=null){
                acctPricingCursor.close();
            }
        }
        return rtnFlag;
    }

    /**
     * Loads the meter fields of the first Vtx_Customer row for an account key. When nothing
     * matches, it returns a fresh MeterAccount whose record-exist flag is left unset, so callers
     * can tell a miss from a hit without a null check.
     */
    @Override
    public MeterAccount getMeterAccountDetails(String accountId) {
        Cursor cursor = null;
        MeterAccount meterAccount = new MeterAccount();
        try {
            if(!isConnectionOpen()){
                openConnection();
            }
            String qry = "SELECT * FROM VTX_CUSTOMER WHERE " + formatAccountLocationStr("") + " = ?";
            cursor = db.rawQuery(qry, new String[]{String.valueOf(accountId)});
            if(cursor != null && cursor.moveToFirst()){
                meterAccount = getMeterAccount(cursor);
                // Set only after getMeterAccount returns. That mapper catches its own errors, so a
                // partly mapped row is still marked as existing.
                meterAccount.setRecordExist(true);
            }
        }catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return meterAccount;
    }

    /**
     * Returns every Vtx_Customer row that shares the given host account id and has a meter id, one
     * MeterAccount per row. This matches on ACCOUNT_HOST_ID directly, not on the account-location
     * key, so the argument is the raw host id.
     */
    @Override
    public ArrayList<MeterAccount> getLinkedMeterAccounts(String acctHostId) {
        Cursor cursor = null;
        ArrayList<MeterAccount> meterAccounts =  new ArrayList<MeterAccount>();
        MeterAccount meterAccount;
        try{
            if(!isConnectionOpen()){
                openConnection();
            }
            // Both the empty-string test and the IS NOT NULL test are needed, because SQL treats
            // '' and NULL differently and either one means there is no meter.
            cursor = db.rawQuery("SELECT * FROM VTX_CUSTOMER WHERE ACCOUNT_HOST_ID = ? AND METER_ID <> '' AND METER_ID IS NOT NULL",
                    new String[]{String.valueOf(acctHostId)});

            if(cursor != null && cursor.moveToFirst()){
                do{
                    meterAccount = getMeterAccount(cursor);
                    meterAccounts.add(meterAccount);
                }while(cursor.moveToNext());
            }
        }catch(Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return meterAccounts;
    }

    /**
     * Returns the division name and description linked to the account's Vtx_Customer row, or an
     * empty Divisions object when there is no match. The connection is opened before the try, so a
     * failure there reaches the caller instead of being logged.
     */
    @Override
    public Divisions getDivisionDetails(String accountId) {
        if(!isConnectionOpen()){
            openConnection();
        }
        Cursor cursor = null;
        Divisions divisions = new Divisions();
        try {
            // This is an inner join, so a customer whose DIVISION has no matching division_id
            // gives no row and an empty result.
            String qry =    "SELECT d.DIVISION_NAME, d.DIVISION_DESC" +
                            " FROM Vtx_Customer VC " +
                            " JOIN Divisions d ON vc.division = d.division_id" +
                            " WHERE (" + formatAccountLocationStr("VC") + ") = ?";

            cursor = db.rawQuery(qry, new String[]{String.valueOf(accountId)});
            if(cursor != null && cursor.moveToFirst()){
                if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("DIVISION_NAME")))){
                    divisions.setDivisionName(cursor.getString(cursor.getColumnIndex("DIVISION_NAME")));
                }
                if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("DIVISION_DESC")))){
                    divisions.setDivisionDescript(cursor.getString(cursor.getColumnIndex("DIVISION_DESC")));
                }
            }
        }catch(Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return divisions;
    }

    /**
     * Returns a product's description from either the PRODUCT table (matched by host id) or
     * Vtx_Product (matched by code). It returns '' when neither has it or the query fails.
     */
    @Override
    public String getProductName(String productCode) {

        Cursor cursor = null;
        String prodName = "";
        try {
            if(!isConnectionOpen()){
                openConnection();
            }
            // UNION removes duplicate rows. There is no ORDER BY, so when both tables match with
            // different descriptions, the query does not fix which one comes first.
            String qry = " SELECT PRODUCT_HOST_ID as 'PRODUCT_CODE', PRODUCT_DESC as 'PRODUCT_DESC' " +
                         " FROM PRODUCT" +
                         " WHERE PRODUCT_HOST_ID = ? " +
                         " UNION " +
                         " SELECT PRODUCT_CODE as 'PRODUCT_CODE', PRODUCT_DESC as 'PRODUCT_DESC' " +
                         " FROM VTX_Product" +
                         " WHERE PRODUCT_CODE = ? ";
            // The same code is bound twice, once for each half of the UNION.
            cursor = db.rawQuery(qry, new String[]{String.valueOf(productCode), String.valueOf(productCode)});
            // Column index 1 is PRODUCT_DESC in both halves, because the aliases line the columns
            // up.
            if(cursor != null && cursor.moveToFirst())
                prodName = cursor.getString(1);
        }catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }finally {
            if(cursor != null)
                cursor.close();
        }
        return prodName;
    }


    /**
     * Returns a Product built by getSDProduct from whichever table knows the code, or null when
     * none does. Vtx_Product rows have no product id, so that half supplies '0' and uses the
     * description as the name as well. The two halves then have the same columns for getSDProduct.
     */
    @Override
    public Product getProductDetails(String productCode) {
        Cursor cursor = null;
        Product product = null;
        try {
            if(!isConnectionOpen()){
                openConnection();
            }
            String qry = " SELECT PRODUCT_ID as  'PRODUCT_ID', PRODUCT_HOST_ID as 'PRODUCT_CODE', PRODUCT_NAME as 'PRODUCT_NAME', PRODUCT_DESC as 'PRODUCT_DESC' " +
                         " FROM PRODUCT" +
                         " WHERE PRODUCT_HOST_ID = ? " +
                         " UNION " +
                         " SELECT '0' as 'PRODUCT_ID', PRODUCT_CODE as 'PRODUCT_CODE', PRODUCT_DESC as 'PRODUCT_NAME', PRODUCT_DESC as 'PRODUCT_DESC' " +
                         " FROM VTX_Product" +
                         " WHERE PRODUCT_CODE = ? ";

            cursor = db.rawQuery(qry, new String[]{String.valueOf(productCode), String.valueOf(productCode)});

            if(cursor != null && cursor.moveToFirst()){
                product = getSDProduct(cursor);
            }
        }catch (Exception ex) {
              Log.e("DDPro", ex.getMessage(), ex);
        }finally {
            if(cursor != null)
                cursor.close();
        }
        return product;
    }


    /**
     * Finds the branch that owns the customer's division. The path goes from the account key to
     * Vtx_Customer.DIVISION, then to DIVISIONS.BRANCH_ID, then to BRANCH. It returns null if any
     * link is missing, since all three joins are inner.
     */
    @Override
    public Branch getBranchDetailsByAccountDivisionId(String accountId) {
        Cursor cursor = null;
        Branch branch = null;
        try{
            if(!isConnectionOpen()){
                openConnection();
            }
            // SELECT * across three tables gives columns with the same name from several tables,
            // and getBranch reads the first row by column name.
            String qry =    "SELECT * FROM BRANCH B" +
                            " JOIN DIVISIONS D on D.BRANCH_ID = B.BRANCH_ID" +
                            " JOIN VTX_Customer VC on VC.DIVISION = D.DIVISION_ID" +
                            " WHERE (" + formatAccountLocationStr("VC") + ") = ? ";

            cursor = db.rawQuery(qry, new String[]{String.valueOf(accountId)});
            if(cursor != null && cursor.moveToFirst()){
                branch = getBranch(cursor);
            }
        }catch(Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return branch;
    }

    /**
     * Maps one Vtx_Customer row into a MeterAccount for getMeterAccountDetails and
     * getLinkedMeterAccounts. Empty columns keep their defaults. An exception stops mapping and is
     * only logged, so the caller receives a partly filled object.
     */
    private MeterAccount getMeterAccount(Cursor cursor){
        MeterAccount meterAccount = new MeterAccount();
        try {
            if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("ACCOUNT_ID")))) {
                meterAccount.setAccountId(cursor.getString(cursor.getColumnIndex("ACCOUNT_ID")));
            }
            if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("ACCOUNT_HOST_ID")))) {
                meterAccount.setAccountHostId(cursor.getString(cursor.getColumnIndex("ACCOUNT_HOST_ID")));
            }
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("METER_CUR_READ")))) {
                meterAccount.setCurrentReading(cursor.getString(cursor.getColumnIndex("METER_CUR_READ")));
            }
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("METER_CUR_DATE")))) {
                // Meter dates are rewritten through DateTimeUtils.convertDateYYYYmmDDToMMddYYYYStr
                // before storage. The same is done for the previous-reading date below.
                meterAccount.setCurrentDate(DateTimeUtils.convertDateYYYYmmDDToMMddYYYYStr(cursor.getString(cursor.getColumnIndex("METER_CUR_DATE"))));
            }
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("METER_PREV_READ")))) {
                meterAccount.setPreviousReading(cursor.getString(cursor.getColumnIndex("METER_PREV_READ")));
            }
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("METER_PREV_DATE")))) {
                meterAccount.setPreviousDate(DateTimeUtils.convertDateYYYYmmDDToMMddYYYYStr(cursor.getString(cursor.getColumnIndex("METER_PREV_DATE"))));
            }
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("METER_CUR_USAGE")))) {
                meterAccount.setCurrentUsage(cursor.getString(cursor.getColumnIndex("METER_CUR_USAGE")));
            }
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("METER_ID")))) {
                meterAccount.setMeterId(cursor.getString(cursor.getColumnIndex("METER_ID")));
            }
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("METER_DIGITS")))) {
                meterAccount.setMeterDigits(cursor.getString(cursor.getColumnIndex("METER_DIGITS")));
            }
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("METER_MULTIPLIER")))) {
                meterAccount.setMeterMultiplier(cursor.getString(cursor.getColumnIndex("METER_MULTIPLIER")));
            }
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("CUSTOMER_NAME")))) {
                meterAccount.setCustName(cursor.getString(cursor.getColumnIndex("CUSTOMER_NAME")));
            }
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("LOCATION")))) {
                meterAccount.setLocation(cursor.getString(cursor.getColumnIndex("LOCATION")));
            }
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("CUST_ID")))) {
                meterAccount.setCustId(cursor.getString(cursor.getColumnIndex("CUST_ID")));
            }
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("BRANCH")))) {
                meterAccount.setBranch(cursor.getString(cursor.getColumnIndex("BRANCH")));
            }
        }catch(Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return meterAccount;
    }

    /**
     * Returns the first tank under an account key, or an empty Tank when there is none. Only one
     * row is read, so an account with several tanks gets an arbitrary one here; getAllTanks
     * returns them all.
     */
    @Override
    public Tank getTankDetails(String acctNum) {
        Cursor cursor = null;
        Tank tank = new Tank();
        try {
            if(!isConnectionOpen()){
                openConnection();
            }
            // The three named columns are listed before *, so they exist under these exact
            // lower-case names whatever * adds.
            String qry = "select tank_serial_number as tank_serial_number, account_id as account_id, tank_size as tank_size, * from Vtx_Tanks where ( " + formatAccountLocationStr("")
                         + " ) = ?" ;
            cursor = db.rawQuery(qry, new String[]{String.valueOf(acctNum)});
            if(cursor != null && cursor.moveToFirst()){
                tank = getTankFields(cursor);
            }
        }catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }finally {
            if(cursor != null)
                cursor.close();
        }
        return tank;
    }

    /**
     * Returns every tank row for an account key in query order, one Tank per row. The list is
     * empty on no match or error.
     */
    @Override
    public ArrayList<Tank> getAllTanks(String acctNum) {
        Cursor cursor = null;
        ArrayList<Tank> tanks = new ArrayList<Tank>();
        Tank tank;
        try {
            if(!isConnectionOpen()){
                openConnection();
            }
            String qry = "select tank_serial_number as tank_serial_number, account_id as account_id, tank_size as tank_size, * from Vtx_Tanks where ( " + formatAccountLocationStr("")
                    + " ) = ?" ;
            cursor = db.rawQuery(qry, new String[]{String.valueOf(acctNum)});
            if(cursor != null && cursor.moveToFirst()){
                do{
                    tank = getTankFields(cursor);
                    tanks.add(tank);
                }while(cursor.moveToNext());
            }
        }catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }finally {
            if(cursor != null)
                cursor.close();
        }
        return tanks;
    }

    /**
     * Copies serial number, size, account number and the two inspection dates from a tank row,
     * each only when non-empty. Errors are logged, and the partly filled Tank is returned.
     */
    private Tank getTankFields(Cursor cursor){
        Tank tank = new Tank();
        try{
            if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("tank_serial_number")))){
                tank.setTankSerialNumber(cursor.getString(cursor.getColumnIndex("tank_serial_number")));
            }
            if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("tank_size")))){
                tank.setTankSize(cursor.getString(cursor.getColumnIndex("tank_size")));
            }
            if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("account_id")))){
                tank.setTankAcctNumber(cursor.getString(cursor.getColumnIndex("account_id")));
            }
            if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("GSSI_DATE")))){
                tank.setGSSIDate(cursor.getString(cursor.getColumnIndex("GSSI_DATE")));
            }
            if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("OEI_DATE")))){
                tank.setOEIDate(cursor.getString(cursor.getColumnIndex("OEI_DATE")));
            }
        }catch(Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return tank;
    }



    /**
     * Returns an open cursor of the account's taxes, shaped for its back office type. The column
     * layouts differ: BLUECOW and the default case give four numbered slots per row (tax_code1 to
     * tax_code4 and matching columns), and the other cases give one tax per row.
     * getCustomerTaxesDetails reads only the BOOKWORKS/FACTOR layout and the numbered-slot layout.
     * The caller must close the cursor. It is null if anything threw.
     */
    public Cursor getVtxCustTaxesInfoCursor(String accountNumber) {
        Cursor cursor = null;
        try {
            if(!isConnectionOpen()){
                openConnection();
            }
            String qry = null;
            switch(BackOfficeTypeUtil.getBackOfficeType(SharedPrefsUtils.BackOfficeSettings.getBackOfficeTypeId())){
                case DM2:{
                    // Only one customer row is used for the key: the one with the highest
                    // TAX_CODE3. A tax matches when the customer's TAX_CODE1 contains its code
                    // (for example 'ST,CO' contains 'CO') and its group equals the product's
                    // TAX_CODE1. The rate becomes '0.00' when the account, group and class joined
                    // together appear in VTX_Tax_Exempt. tax_rate_display keeps the original rate.
                    qry = "SELECT DISTINCT" +
                            "  VT.tax_rate as tax_rate_display," +
                            "  CASE" +
                            "\t\tWHEN customer.ACCOUNT_ID || VT.TAX_GROUP || VT.TAX_CLASS NOT IN (select ACCOUNT_ID || TAX_GROUP || TAX_CLASS FROM VTX_Tax_Exempt)" +
                            " \t\tTHEN VT.tax_rate" +
                            " \t\tELSE '0.00'" +
                            "  END AS tax_rate," +
                            "  customer.tax_code1 as tax_code, customer.tax_code2 as sales_tax_rate," +
                            "  customer.tax_code3 as sales_exempt_flag," +
                            "  VT.tax_group as tax_group, VT.tax_type as tax_type," +
                            "  VT.tax_product_code as taxable_tax_flag," +
                            "  VT.tax_desc as tax_desc" +
                            "  FROM (select * from VTX_Customer vc WHERE (" + formatAccountLocationStr("") + ") = ? order by TAX_CODE3 DESC LIMIT 1) as customer" +
                            "  JOIN VTX_PRODUCT VP on customer.PRODUCT_CODE = vp.PRODUCT_CODE" +
                            "  LEFT JOIN VTX_Taxes VT ON customer.TAX_CODE1 like '%' || VT.TAX_CODE || '%' AND VT.TAX_GROUP = VP.TAX_CODE1";

                    break;
                }
                case RCC:{
                    // Each column follows three cases. If the customer's TAX_CODE1 ends in '0'
                    // (substr from its own length takes the last character), the rate is '0' and
                    // the code is that value. Otherwise, when the product has a TAX_CODE1, the tax
                    // code is built from the customer code without its last character plus the
                    // product code, so 'NY1' with 'A' becomes 'NYA'. If the product has none, the
                    // customer code itself is used. Tax rows must be in the customer's branch or
                    // '0'.
                    qry =   " SELECT DISTINCT" +
                            " \tCASE" +
                            " \t\tWHEN substr(vc.TAX_CODE1, length(vc.TAX_CODE1), length(vc.TAX_CODE1)) = '0'" +
                            "     THEN '0'" +
                            " \t\tWHEN vp.TAX_CODE1 IS NOT NULL AND vp.TAX_CODE1 <> ''" +
                            "  \t\t\t\t\t\t\tTHEN vt.TAX_RATE" +
                            " \t\tELSE vt2.TAX_RATE" +
                            " \tEND AS TAX_RATE," +
                            " \tCASE" +
                            " \t\tWHEN substr(vc.TAX_CODE1, length(vc.TAX_CODE1), length(vc.TAX_CODE1)) = '0'" +
                            "     THEN ''" +
                            " \t\tWHEN vp.TAX_CODE1 IS NOT NULL AND vp.TAX_CODE1 <> ''" +
                            "  \t\t\t\t\t\t " +
                            "\tTHEN vt.TAX_TYPE" +
                            " \t\tELSE vt2.TAX_TYPE" +
                            " \tEND AS TAX_TYPE," +
                            " \tCASE" +
                            " \t\tWHEN substr(vc.TAX_CODE1, length(vc.TAX_CODE1), length(vc.TAX_CODE1)) = '0'" +
                            "     THEN vc.TAX_CODE1" +
                            " \t\tWHEN vp.TAX_CODE1 IS NOT NULL AND vp.TAX_CODE1 <> ''" +
                            "  \t\t\t\t\t\t " +
                            "\tTHEN vt.TAX_CODE" +
                            " \t\tELSE vt2.TAX_CODE" +
                            " \tEND AS TAX_CODE," +
                            " \tCASE" +
                            " \t\tWHEN substr(vc.TAX_CODE1, length(vc.TAX_CODE1), length(vc.TAX_CODE1)) = '0'" +
                            "     THEN ''" +
                            " \t\tWHEN vp.TAX_CODE1 IS NOT NULL AND vp.TAX_CODE1 <> ''" +
                            "  \t\t\t\t\t\t " +
                            "\tTHEN vt.TAX_TYPE || '-' || vt.TAX_DISTRICT_NAME" +
                            " \t\tELSE vt2.TAX_TYPE || '-' || vt2.TAX_DISTRICT_NAME" +
                            " \tEND AS TAX_DISTRICT_NAME," +
                            " \tCASE" +
                            " \t\tWHEN substr(vc.TAX_CODE1, length(vc.TAX_CODE1), length(vc.TAX_CODE1)) = '0'" +
                            "     THEN ''" +
                            " \t\tWHEN vp.TAX_CODE1 IS NOT NULL AND vp.TAX_CODE1 <> ''" +
                            "  \t\t\t\t\t\t " +
                            "\tTHEN vt.TAX_INTERNAL_ID" +
                            " \t\tELSE vt2.TAX_INTERNAL_ID" +
                            " \tEND AS TAX_INTERNAL_ID" +
                            " \tFROM Vtx_Customer as VC" +
                            " \tLEFT OUTER JOIN Vtx_Product vp on vp.PRODUCT_CODE = vc.PRODUCT_CODE" +
                            " \tLEFT OUTER JOIN Vtx_Taxes as vt ON (substr(vc.TAX_CODE1, 1, length(vc.TAX_CODE1)-1) || vp.TAX_CODE1) = vt.TAX_CODE AND (vt.BRANCH = vc.BRANCH OR vt.BRANCH = '0')" +
                            " \tLEFT OUTER JOIN Vtx_Taxes as vt2 on vt2.TAX_CODE = VC.TAX_CODE1 AND (vt2.BRANCH = vc.BRANCH OR vt2.BRANCH = '0')" +
                            " \tWHERE (" + formatAccountLocationStr("VC") + ") = ? " +
                            "\tORDER BY TAX_TYPE ASC ";
                    break;
                }
                case BLUECOW:{
                    // Joins the customer's four tax code columns each to its own tax row. The
                    // result is one row with up to four slots, and a slot is null where a code has
                    // no match. DISTINCT removes the duplicate rows that can arise when the key
                    // matches several customer rows with the same codes.
                    qry = "select distinct vt1.tax_code as tax_code1, vt1.tax_type as tax_type1, vt1.tax_rate as tax_rate1, vt1.tax_type || '-' || vt1.tax_district_name as tax_district_name1, vt1.tax_class as tax_class1, vt1.tax_internal_id as tax_internal_id1," +
                            " vt2.tax_code as tax_code2, vt2.tax_type as tax_type2, vt2.tax_rate as tax_rate2, vt2.tax_type || '-' || vt2.tax_district_name as tax_district_name2, vt2.tax_class as tax_class2, vt2.tax_internal_id as tax_internal_id2," +
                            " vt3.tax_code as tax_code3, vt3.tax_type as tax_type3, vt3.tax_rate as tax_rate3, vt3.tax_type || '-' || vt3.tax_district_name as tax_district_name3, vt3.tax_class as tax_class3, vt3.tax_internal_id as tax_internal_id3," +
                            " vt4.tax_code as tax_code4, vt4.tax_type as tax_type4, vt4.tax_rate as tax_rate4, vt4.tax_type || '-' || vt4.tax_district_name as tax_district_name4, vt4.tax_class as tax_class4, vt4.tax_internal_id as tax_internal_id4" +
                            " from vtx_customer as vc" +
                            " left outer join vtx_taxes as vt1 on vc.tax_code1 = vt1.tax_code" +
                            " left outer join vtx_taxes as vt2 on vc.tax_code2 = vt2.tax_code" +
                            " left outer join vtx_taxes as vt3 on vc.tax_code3 = vt3.tax_code" +
                            " left outer join vtx_taxes as vt4 on vc.tax_code4 = vt4.tax_code" +
                            " where (" + formatAccountLocationStr("VC") + ") = ?;";
                    break;
                }
                case iRELY:{
                    // Taxes are matched to the customer by the same account key, with the tax's
                    // product code equal to the customer's product code. The result has one row
                    // per tax, ordered by type.
                    qry = "SELECT VC.ACCOUNT_ID" +
                                                   ", VC.LOCATION" +
                                                   ", VT.TAX_RATE" +
                                                   ", VT.TAX_TYPE" +
                                                   ", VT.TAX_TYPE || '-' || VT.TAX_DESC as TAX_DESC" +
                                                   ", VT.TAX_CODE" +
                            "  FROM VTX_Customer VC" +
                            "  JOIN VTX_Taxes VT" +
                            " ON (" + formatAccountLocationStr("VC") + ") = (" + formatAccountLocationStr("VT") + ")" +
                            " AND VC.PRODUCT_CODE = VT.TAX_PRODUCT_CODE" +
                            "  WHERE (" + formatAccountLocationStr("VC") + ") = ?" +
                            "  ORDER BY VT.TAX_TYPE ASC";

                    break;
                }
                case BOOKWORKS:
                case FACTOR:{
                    // For these types the taxes table itself carries account and location, so it
                    // is queried directly by the key, with no customer join.
                    qry = "select TAX_RATE, TAX_TYPE, TAX_CODE, TAX_PRODUCT_CODE, TAX_CLASS, TAX_DESC, * from " +
                                   "VTX_Taxes" +
                            " where (" + formatAccountLocationStr("") + ") = ?;";
                    break;
                }
                case INFOSYSCSV:{
                    // Taxes are linked through the customer's LOCATION value, compared with the
                    // tax row's TANK_ID.
                    qry = "SELECT *" +
                                 "  FROM VTX_TAXES VT" +
                                 " JOIN VTX_Customer VC" +
                                 "  ON VT.TANK_ID = VC.LOCATION" +
                                 "  WHERE (" + formatAccountLocationStr("VC") + ") = ?;";
                    break;
                }
                case QUASIMODO:{
                    // Taxes are joined to the customer by matching account keys on both tables,
                    // with one row per tax ordered by type.
                    qry = "SELECT TAX_RATE" +
                            ", TAX_TYPE" +
                            ", TAX_CODE" +
                            ", TAX_DISTRICT" +
                            ", TAX_DESC" +
                            ", TAX_CLASS" +
                            ", *" +
                            "  FROM VTX_Customer VC" +
                            "  JOIN VTX_Taxes VT" +
                            "  ON (" + formatAccountLocationStr("VC") + ") = (" + formatAccountLocationStr("VT") + ")" +
                            "  WHERE (" + formatAccountLocationStr("VC") + ") = ? " +
                            "ORDER BY VT.TAX_TYPE ASC;";
                    break;
                }
                default:{
                    // Same four-slot layout as BLUECOW but without DISTINCT, and ordered by the
                    // first slot's type and class.
                    qry = "select vt1.tax_code as tax_code1, vt1.tax_type as tax_type1, vt1.tax_rate as tax_rate1, vt1.tax_type || '-' || vt1.tax_district_name as tax_district_name1, vt1.tax_class as tax_class1, vt1.tax_internal_id as tax_internal_id1," +
                            " vt2.tax_code as tax_code2, vt2.tax_type as tax_type2, vt2.tax_rate as tax_rate2, vt2.tax_type || '-' || vt2.tax_district_name as tax_district_name2, vt2.tax_class as tax_class2, vt2.tax_internal_id as tax_internal_id2," +
                            " vt3.tax_code as tax_code3, vt3.tax_type as tax_type3, vt3.tax_rate as tax_rate3, vt3.tax_type || '-' || vt3.tax_district_name as tax_district_name3, vt3.tax_class as tax_class3, vt3.tax_internal_id as tax_internal_id3," +
                            " vt4.tax_code as tax_code4, vt4.tax_type as tax_type4, vt4.tax_rate as tax_rate4, vt4.tax_type || '-' || vt4.tax_district_name as tax_district_name4, vt4.tax_class as tax_class4, vt4.tax_internal_id as tax_internal_id4" +
                            " from vtx_customer as vc" +
                            " left outer join vtx_taxes as vt1 on vc.tax_code1 = vt1.tax_code" +
                            " left outer join vtx_taxes as vt2 on vc.tax_code2 = vt2.tax_code" +
                            " left outer join vtx_taxes as vt3 on vc.tax_code3 = vt3.tax_code" +
                            " left outer join vtx_taxes as vt4 on vc.tax_code4 = vt4.tax_code" +
                            " where (" + formatAccountLocationStr("VC") + ") = ?" +
                            " ORDER BY tax_type1, tax_class1 ASC";
                    break;
                }
            }

            // every query above takes the account number as its only parameter
            cursor = db.rawQuery(qry, new String[]{String.valueOf(accountNumber)});
        }catch(Exception ex){
            // A failure leaves cursor null, and getCustomerTaxesDetails then returns an empty
            // list.
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return cursor;
    }

    /**
     * Turns the tax cursor into a flat list of Taxes and closes it. BOOKWORKS and FACTOR rows give
     * one entry each. Other types are read as up to four numbered slots per row, so one row can
     * give zero to four entries. An exception stops reading and is logged, and the entries added
     * so far are returned.
     */
    public ArrayList<Taxes> getCustomerTaxesDetails(String accountId){
        ArrayList<Taxes> taxessList = new  ArrayList<Taxes>();
        Taxes taxes;
        Cursor cursor = null;
        try{
            cursor = getVtxCustTaxesInfoCursor(accountId);
            if(cursor != null && cursor.moveToFirst()){

                // The branch used here must match the column layout that getVtxCustTaxesInfoCursor
                // chose for the same back office type.
                switch(BackOfficeTypeUtil.getBackOfficeType(SharedPrefsUtils.BackOfficeSettings.getBackOfficeTypeId())){
                    case BOOKWORKS:
                    case FACTOR:
                        do {
                            taxes = new Taxes();
                            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("TAX_CODE")))) {
                                taxes.setTaxCode(cursor.getString(cursor.getColumnIndex("TAX_CODE")));
                            }
                            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("TAX_RATE")))) {
                                taxes.setTaxRate(Double.parseDouble(cursor.getString(cursor.getColumnIndex("TAX_RATE"))));
                            }
                            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("TAX_TYPE")))) {
                                taxes.setTaxType(cursor.getString(cursor.getColumnIndex("TAX_TYPE")));
                            }
                            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("TAX_PRODUCT_CODE")))) {
                                taxes.setTaxProdCode(cursor.getString(cursor.getColumnIndex("TAX_PRODUCT_CODE")));
                            }

                            // The description falls back in order: TAX_DESC, then
                            // TAX_DISTRICT_NAME, then TAX_CLASS. If all are empty, the description
                            // is not set.
                            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("TAX_DESC")))) {
                                taxes.setTaxDesc(cursor.getString(cursor.getColumnIndex("TAX_DESC")));
                            } else if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("TAX_DISTRICT_NAME")))) {
                                taxes.setTaxDesc(cursor.getString(cursor.getColumnIndex("TAX_DISTRICT_NAME")));
                            } else if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("TAX_CLASS")))) {
                                taxes.setTaxDesc(cursor.getString(cursor.getColumnIndex("TAX_CLASS")));
                            }

                            taxessList.add(taxes);
                        }while (cursor.moveToNext());
                        break;
                    default:
                        do{
                            // Slots 1 to 4 are each checked on their own. A row with tax_code1
                            // 'S', tax_code2 empty and tax_code3 'L' gives two entries, for slots
                            // 1 and 3.
                            for(int i=1;i<=4;i++){
                                taxes = null;
                                if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("tax_code" + i)))){
                                    taxes = new Taxes();
                                    taxes.setTaxCode(cursor.getString(cursor.getColumnIndex("tax_code" + i)));
                                    // Once a slot's code is present, its rate is parsed without an
                                    // empty check. A slot with a code but no rate throws and ends
                                    // the whole list.
                                    taxes.setTaxRate(Double.parseDouble(cursor.getString(cursor.getColumnIndex("tax_rate" + i))));
                                    taxes.setTaxType(cursor.getString(cursor.getColumnIndex("tax_type" + i)));
                                    if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("tax_class" + i)))){
                                        taxes.setTaxClass(cursor.getString(cursor.getColumnIndex("tax_class" + i)));
                                    }
                                    if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("tax_internal_id" + i)))){
                                        // The internal id is read as an int with getInt, not
                                        // parsed from a string as the rate is.
                                        taxes.setTaxInternalId(cursor.getInt(cursor.getColumnIndex("tax_internal_id" + i)));
                                    }

                                }
                                if(taxes != null){
                                    taxessList.add(taxes);
                                }
                            }
                        }while(cursor.moveToNext());
                        break;
                }
            }
        }catch(Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return taxessList;
    }

    /**
     * Builds an open cursor with five fee slots for the account. For each slot i, fee_code i is
     * the customer's code, prod_fee_price i and fee_desc i come from the Vtx_Product row with that
     * code, and rate_fee_price i is price_1 of the rate named by that product's price_code. The
     * caller closes the cursor.
     */
    private Cursor getCustomerFeesCursor(String accountId){
        Cursor cursor = null;
        try{
            if(!isConnectionOpen()){
                openConnection();
            }
            BackOfficeTypeUtil.TYPE type = BackOfficeTypeUtil.getBackOfficeType(SharedPrefsUtils.BackOfficeSettings.getBackOfficeTypeId());
            String qry = null;
            switch(type){
                case RCC:{
                    // Same five-slot layout as the default case, but every product and rate join
                    // also requires the customer's branch or branch '0'.
                    qry = "select vc.fee_code1 as fee_code1, vp1.price as prod_fee_price1, vp1.product_desc as fee_desc1, vr1.price_1 as rate_fee_price1," +
                            " vc.fee_code2 as fee_code2, vp2.price as prod_fee_price2, vp2.product_desc as fee_desc2, vr2.price_1 as rate_fee_price2," +
                            " vc.fee_code3 as fee_code3, vp3.price as prod_fee_price3, vp3.product_desc as fee_desc3, vr3.price_1 as rate_fee_price3," +
                            " vc.fee_code4 as fee_code4, vp4.price as prod_fee_price4, vp4.product_desc as fee_desc4, vr4.price_1 as rate_fee_price4," +
                            " vc.fee_code5 as fee_code5, vp5.price as prod_fee_price5, vp5.product_desc as fee_desc5, vr5.price_1 as rate_fee_price5" +
                            " from vtx_customer as vc" +
                            " left outer join vtx_product as vp1 on vc.fee_code1 = vp1.product_code AND (vp1.BRANCH = vc.BRANCH OR vp1.BRANCH = '0')" +
                            " left outer join vtx_product as vp2 on vc.fee_code2 = vp2.product_code AND (vp2.BRANCH = vc.BRANCH OR vp2.BRANCH = '0')" +
                            " left outer join vtx_product as vp3 on vc.fee_code3 = vp3.product_code AND (vp3.BRANCH = vc.BRANCH OR vp3.BRANCH = '0')" +
                            " left outer join vtx_product as vp4 on vc.fee_code4 = vp4.product_code AND (vp4.BRANCH = vc.BRANCH OR vp4.BRANCH = '0')" +
                            " left outer join vtx_product as vp5 on vc.fee_code5 = vp5.product_code AND (vp5.BRANCH = vc.BRANCH OR vp5.BRANCH = '0')" +
                            " left outer join vtx_rates as vr1 on vr1.price_code = vp1.price_code AND (vr1.BRANCH = vc.BRANCH OR vr1.BRANCH = '0')" +
                            " left outer join vtx_rates as vr2 on vr2.price_code = vp2.price_code AND (vr2.BRANCH = vc.BRANCH OR vr2.BRANCH = '0')" +
                            " left outer join vtx_rates as vr3 on vr3.price_code = vp3.price_code AND (vr3.BRANCH = vc.BRANCH OR vr3.BRANCH = '0')" +
                            " left outer join vtx_rates as vr4 on vr4.price_code = vp4.price_code AND (vr4.BRANCH = vc.BRANCH OR vr4.BRANCH = '0')" +
                            " left outer join vtx_rates as vr5 on vr5.price_code = vp5.price_code AND (vr5.BRANCH = vc.BRANCH OR vr5.BRANCH = '0')" +
                            " where (" + formatAccountLocationStr("VC") + ") = ?;";
                    break;
                }
                default:{
                    // These joins match on code alone, so products or rates that exist for several
                    // branches can multiply the rows. Only the first row is read by
                    // getCustomerFeesDetails.
                    qry = "select vc.fee_code1 as fee_code1, vp1.price as prod_fee_price1, vp1.product_desc as fee_desc1, vr1.price_1 as rate_fee_price1," +
                            " vc.fee_code2 as fee_code2, vp2.price as prod_fee_price2, vp2.product_desc as fee_desc2, vr2.price_1 as rate_fee_price2," +
                            " vc.fee_code3 as fee_code3, vp3.price as prod_fee_price3, vp3.product_desc as fee_desc3, vr3.price_1 as rate_fee_price3," +
                            " vc.fee_code4 as fee_code4, vp4.price as prod_fee_price4, vp4.product_desc as fee_desc4, vr4.price_1 as rate_fee_price4," +
                            " vc.fee_code5 as fee_code5, vp5.price as prod_fee_price5, vp5.product_desc as fee_desc5, vr5.price_1 as rate_fee_price5" +
                            " from vtx_customer as vc" +
                            " left outer join vtx_product as vp1 on vc.fee_code1 = vp1.product_code" +
                            " left outer join vtx_product as vp2 on vc.fee_code2 = vp2.product_code" +
                            " left outer join vtx_product as vp3 on vc.fee_code3 = vp3.product_code" +
                            " left outer join vtx_product as vp4 on vc.fee_code4 = vp4.product_code" +
                            " left outer join vtx_product as vp5 on vc.fee_code5 = vp5.product_code" +
                            " left outer join vtx_rates as vr1 on vr1.price_code = vp1.price_code" +
                            " left outer join vtx_rates as vr2 on vr2.price_code = vp2.price_code" +
                            " left outer join vtx_rates as vr3 on vr3.price_code = vp3.price_code" +
                            " left outer join vtx_rates as vr4 on vr4.price_code = vp4.price_code" +
                            " left outer join vtx_rates as vr5 on vr5.price_code = vp5.price_code" +
                            " where (" + formatAccountLocationStr("VC") + ") = ?;";
                    break;
                }
            }
            // A failure before this line leaves the cursor null, and the caller then returns an
            // empty list.
            cursor = db.rawQuery(qry, new String[]{String.valueOf(accountId)});
        }catch(Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return cursor;
    }

    /**
     * Returns exactly five CustomerFee entries, one per slot, whenever a customer row exists. A
     * slot whose code is empty still gives an entry with only default values, so callers must
     * check the fee code themselves. The list is empty only when no row was found or the query
     * failed.
     */
    public ArrayList<CustomerFee> getCustomerFeesDetails(String accountId){
        ArrayList<CustomerFee> customerFeeList = new ArrayList<CustomerFee>();
        Cursor cursor = null;
        CustomerFee customerFee;
        try{
            cursor = getCustomerFeesCursor(accountId);
            if(cursor != null && cursor.moveToFirst()){
                for(int i=1;i<=5;i++){
                    customerFee = new CustomerFee();
                    if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("fee_code" + i)))){
                        customerFee.setFeeCode(cursor.getString(cursor.getColumnIndex("fee_code" + i)));
                    }
                    if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("prod_fee_price" + i)))){
                        // Both the product price and the rate price_1 are kept. Choosing which one
                        // to charge is left to the caller.
                        customerFee.setProdFeePrice(Double.parseDouble(cursor.getString(cursor.getColumnIndex("prod_fee_price" + i))));
                    }
                    if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("rate_fee_price" + i)))){
                        customerFee.setRateFeePrice(Double.parseDouble(cursor.getString(cursor.getColumnIndex("rate_fee_price" + i))));
                    }
                    if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("fee_desc" + i)))){
                        customerFee.setFeeDescript(cursor.getString(cursor.getColumnIndex("fee_desc" + i)));
                    }
                    customerFeeList.add(customerFee);
                }
            }
        }catch(Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return customerFeeList;
    }

    /**
     * Builds an open cursor over the rate row for a price code. For RCC the rate must belong to
     * the customer's branch or branch '0', which is why the account key is also bound. Other types
     * ignore accountId. The caller closes the cursor.
     */
    private Cursor getRatesCursor(String accountId, String priceCode){
        Cursor cursor = null;
        try{
            if(!isConnectionOpen()){
                openConnection();
            }
            BackOfficeTypeUtil.TYPE type = BackOfficeTypeUtil.getBackOfficeType(SharedPrefsUtils.BackOfficeSettings.getBackOfficeTypeId());
            String qry = null;
            String[] args = null;
            switch(type) {
                case RCC: {
                    // The join condition is only the branch test, and the account key in WHERE
                    // restricts it to this customer's rows.
                    qry =   "SELECT * FROM Vtx_Rates VR" +
                            "  JOIN Vtx_Customer VC on VR.BRANCH = VC.BRANCH OR VR.BRANCH = '0'" +
                            "  WHERE VR.price_code = ? " +
                            " AND (" + formatAccountLocationStr("VC") + ") = ?;";
                    // The parameters are bound in the order the placeholders appear: price code
                    // first, then account key.
                    args = new String[]{String.valueOf(priceCode), String.valueOf(accountId)};

                    break;
                }
                default: {
                    qry = "select * from Vtx_Rates where price_code = ?;";
                    args = new String[]{String.valueOf(priceCode)};
                    break;
                }
            }
            cursor = db.rawQuery(qry, args);
        }catch(Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return cursor;
    }

    /**
     * Turns the first rate row into price tiers. Each tier is read from GALLON_LIMIT_i and PRICE_i
     * for i from 1 to 10. Tiers with an empty gallon limit are skipped, and the loop does not stop
     * at the first gap. For example, limits 100 and 500 with prices 2.50 and 2.40 and an empty
     * third limit give two Rates.
     */
    public ArrayList<Rates> getCustomerRatesDetails(String accountId, String priceCode){
        ArrayList<Rates> ratessList = new ArrayList<Rates>();
        Cursor cursor = null;
        Rates rates;
        try{
            cursor = getRatesCursor(accountId, priceCode);
            if(cursor != null && cursor.moveToFirst()){
                for(int i=1;i<=10;i++){
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("GALLON_LIMIT_" + i)))) {
                        rates = new Rates();
                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("GALLON_LIMIT_" + i)))) {
                            rates.setGallonLimit(Double.parseDouble(cursor.getString(cursor.getColumnIndex("GALLON_LIMIT_" + i))));
                        }
                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("PRICE_" + i)))) {
                            rates.setPrice(Double.parseDouble(cursor.getString(cursor.getColumnIndex("PRICE_" + i))));
                        }
                        // Every tier from the same row gets the same PRICE_CODE.
                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("PRICE_CODE")))) {
                            rates.setPriceCode(cursor.getString(cursor.getColumnIndex("PRICE_CODE")));
                        }
                        ratessList.add(rates);
                    }
                }
            }
        }catch(Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return ratessList;
    }

    /**
     * Only EQUINOX runs a query. It returns the tax rate for an add-on fee product plus the
     * customer's three extra tax codes. Every other type returns null without querying, so callers
     * must check for null.
     */
    public Cursor getVtxAddFeeTaxesInfoCursor(String accountId, String prodCode) {
        Cursor cursor = null;
        try {
            if(!isConnectionOpen()){
                openConnection();
            }
            String qry = null;
            BackOfficeTypeUtil.TYPE backOfficeType = BackOfficeTypeUtil.getBackOfficeType(SharedPrefsUtils.BackOfficeSettings.getBackOfficeTypeId());
            switch(backOfficeType) {
                case EQUINOX: {
                    // The product's PRODUCT_MESSAGE1 picks the tax: 'HARDGOODS' uses the rate of
                    // the customer's TAX_CODE2, 'DELIVERY' uses TAX_CODE3, and anything else uses
                    // TAX_CODE4. Vtx_Product and Vtx_Customer are cross-joined and then narrowed
                    // by the two WHERE conditions to one product and one account.
                    qry = "SELECT CASE VP.PRODUCT_MESSAGE1 WHEN 'HARDGOODS' THEN VT2.TAX_RATE" +
                            " WHEN 'DELIVERY' THEN VT3.TAX_RATE" +
                            " ELSE VT4.TAX_RATE END AS ADD_FEE_TAX," +
                            " VC.TAX_CODE2 AS HARDGOODTAXCODE," +
                            " VC.TAX_CODE3 AS DELIVERYTAXCODE," +
                            " VC.TAX_CODE4 as LABORTAXCODE" +
                            " FROM VTX_Product VP, VTX_Customer VC" +
                            " LEFT JOIN VTX_Taxes as VT2 on VT2.TAX_CODE = VC.TAX_CODE2" +
                            " LEFT JOIN VTX_Taxes as VT3 on VT3.TAX_CODE = VC.TAX_CODE3" +
                            " LEFT JOIN VTX_Taxes as VT4 on VT4.TAX_CODE = VC.TAX_CODE4" +
                            " WHERE (" + formatAccountLocationStr("VC") + ") = ?" +
                            " AND VP.PRODUCT_CODE = ?";
                    cursor = db.rawQuery(qry, new String[]{String.valueOf(accountId), String.valueOf(prodCode)});
                    break;
                }
                default: {
                    break;
                }
            }
        }catch(Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return cursor;
    }

    /**
     * Returns an open cursor over a product's three tax slots, or null on error. The back office
     * type is compared by its raw id here, not through getBackOfficeType. The caller closes the
     * cursor.
     */
    public Cursor getVtxProdFeeTaxesInfoCursor(String prodCode) {
        Cursor cursor = null;
        try {
            if(!isConnectionOpen()){
                openConnection();
            }
            String qry = null;
            // back office INFO_CSV_ID reads only the product's tax codes, without the joined tax details
            if(BackOfficeTypeUtil.INFO_CSV_ID == SharedPrefsUtils.BackOfficeSettings.getBackOfficeTypeId()){
                // For INFO_CSV_ID, only the product's raw tax codes are returned, with no tax_type
                // or tax_rate columns. Callers must not read those columns for this type.
                qry = "SELECT tax_code1 as tax_code1, " +
                                  "tax_code2 as tax_code2, " +
                                  "tax_code3 as tax_code3 " +
                            "FROM vtx_product" +
                            " WHERE product_code = ?;";
            }else{
                // Each of the three product tax codes is left-joined to its tax row. A slot's type
                // and rate are null when its code is empty or unknown, while the product row
                // itself is kept.
                qry = "select vt1.tax_code as tax_code1, vt1.tax_type as tax_type1, vt1.tax_rate as tax_rate1," +
                        " vt2.tax_code as tax_code2, vt2.tax_type as tax_type2, vt2.tax_rate as tax_rate2," +
                        " vt3.tax_code as tax_code3, vt3.tax_type as tax_type3, vt3.tax_rate as tax_rate3" +
                        " from vtx_product as vp" +
                        " left outer join vtx_taxes as vt1 on vp.tax_code1 = vt1.tax_code" +
                        " left outer join vtx_taxes as vt2 on vp.tax_code2 = vt2.tax_code" +
                        " left outer join vtx_taxes as vt3 on vp.tax_code3 = vt3.tax_code" +
                        " where product_code = ?;";
            }
            cursor = db.rawQuery(qry, new String[]{String.valueOf(prodCode)});
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return cursor;
    }

    /**
     * Returns the product's three raw tax codes, with no branch filter and no tax details. The
     * cursor is null on error, and the caller closes it.
     */
    public Cursor getVtxProdFeeTaxCodes(String prodCode) {
        Cursor cursor = null;
        try {
            if(!isConnectionOpen()){
                openConnection();
            }
            String qry = "SELECT  VP.tax_code1 as tax_code1, " +
                                 "VP.tax_code2 as tax_code2, " +
                                 "VP.tax_code3 as tax_code3" +
            "  FROM Vtx_Product VP" +
            "  WHERE VP.product_code = ?;";
            cursor = db.rawQuery(qry, new String[]{String.valueOf(prodCode)});
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return cursor;
    }

    /**
     * Like getVtxProdFeeTaxCodes, but the product row must be in the account's branch or branch
     * '0'. If both versions of the product exist, the cursor has two rows. The caller closes it.
     */
    public Cursor getVtxProdFeeTaxCodesByBranchCursor(String accountId, String prodCode) {
        Cursor cursor = null;
        try {
            if(!isConnectionOpen()){
                openConnection();
            }
            String qry = "SELECT  VP.tax_code1 as tax_code1, " +
                    "VP.tax_code2 as tax_code2, " +
                    "VP.tax_code3 as tax_code3" +
                    "  FROM Vtx_Product VP" +
                    "  JOIN Vtx_Customer VC ON VC.BRANCH = VP.BRANCH OR VP.BRANCH = '0'" +
                    "  WHERE (" + formatAccountLocationStr("VC") + ")" + " = ?" +
                    "  AND VP.product_code = ?;";
            cursor = db.rawQuery(qry, new String[]{String.valueOf(accountId), String.valueOf(prodCode)});
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return cursor;
    }

    /**
     * Returns the description of a fee product, or '-' when none is found or the query fails. For
     * RCC pricing the product must be in the account's branch or branch '0', and the first row
     * wins. Other types look up the code alone and ignore accountId.
     */
    public String getVtxProductFeeDesc(String accountId, String feeCode) {
        Cursor cursor = null;
        String feeDesc = "-";
        try {
            String qry;
            String[] args;
            if(SharedPrefsUtils.BackOfficeSettings.isVtxPricingRCC()) {
                qry = "SELECT VP.product_desc as product_desc" +
                        "  FROM Vtx_Product VP" +
                        " JOIN Vtx_Customer VC on VP.BRANCH = VC.BRANCH OR VP.BRANCH = '0'" +
                        "  WHERE VP.product_code = ?" +
                        "  AND (" + formatAccountLocationStr("VC") + ") = ?;";
                args = new String[]{String.valueOf(feeCode), String.valueOf(accountId)};
            }else{
                qry = "select product_desc from Vtx_Product where product_code = ?;";
                args = new String[]{String.valueOf(feeCode)};
            }
            cursor = db.rawQuery(qry, args);

            if(cursor != null && cursor.moveToFirst()){
                // Column 0 is product_desc in both query forms.
                feeDesc = cursor.getString(0);
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return feeDesc;
    }


    /**
     * Maps a Vtx_Product row, or a row with the same column names, into a Product. It assumes the
     * cursor has the seven columns selected by getVtxProductDetails and related queries; a missing
     * column makes the read throw to the caller's catch.
     */
    private Product getVtxProduct(Cursor cursor){
        Product vtxProduct = new Product();
        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("PRICE_CODE")))) {
            vtxProduct.setVtxPriceCode(cursor.getString(cursor.getColumnIndex("PRICE_CODE")));
        }
        // The conversion factor is passed to utils.parseDouble without an empty check, so empty
        // values are handled by that helper and not here.
        vtxProduct.setVtxConversionFactor(utils.parseDouble(cursor.getString(cursor.getColumnIndex("CONVERSION_FACTOR"))));
        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("PRODUCT_MESSAGE1")))){
            vtxProduct.setVtxProductMessage1(cursor.getString(cursor.getColumnIndex("PRODUCT_MESSAGE1")));
        }
        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("PRODUCT_MESSAGE2")))){
            vtxProduct.setVtxProductMessage2(cursor.getString(cursor.getColumnIndex("PRODUCT_MESSAGE2")));
        }
        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("PRODUCT_CODE")))){
            vtxProduct.setVtxProductCode(cursor.getString(cursor.getColumnIndex("PRODUCT_CODE")));
            // The Vtx product code is also stored as the host id, so code that looks products up
            // by host id finds Vtx products too.
            vtxProduct.setHostId(cursor.getString(cursor.getColumnIndex("PRODUCT_CODE")));//VTX PRODUCT CODE AND HOST ID ARE SAME.
        }
        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("PRODUCT_DESC")))){
            vtxProduct.setVtxProductDesc(cursor.getString(cursor.getColumnIndex("PRODUCT_DESC")));
            // The description fills both the Vtx-specific field and the general description.
            vtxProduct.setDescription(cursor.getString(cursor.getColumnIndex("PRODUCT_DESC")));
        }
        if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("PRODUCT_TYPE")))){
            vtxProduct.setVtxProductType(cursor.getString(cursor.getColumnIndex("PRODUCT_TYPE")));
        }
        return vtxProduct;
    }

    /**
     * Returns the product details used for cylinder exchange. For RCC the price code prefers the
     * customer's DEFAULT_PRICE_CODE, and the product's own PRICE_CODE is used only when that is
     * empty. Other types delegate to getVtxProductDetails unchanged. It returns null when nothing
     * matches or on error.
     */
    public Product getVtxCylinderExchangeProductPriceCodeDetails(String accountId, String productCode) {
        Cursor cursor = null;
        Product vtxProduct = null;
        try {
            String qry;
            switch(BackOfficeTypeUtil.getBackOfficeType(SharedPrefsUtils.BackOfficeSettings.getBackOfficeTypeId())){
                case RCC:{
                    // The CASE result is aliased PRICE_CODE, so getVtxProduct stores the chosen
                    // code without knowing which column it came from.
                    qry =   "SELECT " +
                            "   CASE " +
                            "      WHEN VC.DEFAULT_PRICE_CODE IS NOT NULL AND VC.DEFAULT_PRICE_CODE <> '' THEN VC.DEFAULT_PRICE_CODE " +
                            "       ELSE VP.PRICE_CODE" +
                            "    END AS PRICE_CODE, " +
                            "   VP.PRODUCT_CODE," +
                            " VP.CONVERSION_FACTOR, " +
                            " VP.PRODUCT_MESSAGE1, " +
                            " VP.PRODUCT_MESSAGE2, " +
                            " VP.PRODUCT_DESC, " +
                            " VP.PRODUCT_TYPE " +
                            " FROM Vtx_Product VP" +
                            " JOIN Vtx_Customer VC on VP.BRANCH = VC.BRANCH OR VP.BRANCH = '0'" +
                            "  WHERE VP.product_code = ?" +
                            "  AND (" + formatAccountLocationStr("VC") + ") = ?;";
                    cursor = db.rawQuery(qry, new String[]{String.valueOf(productCode), String.valueOf(accountId)});
                    if(cursor!=null && cursor.moveToFirst()){
                        vtxProduct = getVtxProduct(cursor);
                    }
                    break;
                }
                default:{
                    // The helper manages its own cursor, so the finally below closes a cursor only
                    // on the RCC path.
                    vtxProduct = getVtxProductDetails(accountId,productCode);
                    break;
                }
            }
        }catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }finally {
            if(cursor != null)
                cursor.close();
        }
        return vtxProduct;
    }

    /**
     * Returns one Vtx product by code, or null. The branch rule is chosen by isVtxPricingRCC, not
     * by the back office type switch used elsewhere: under RCC pricing the product must be in the
     * account's branch or branch '0', otherwise accountId is ignored.
     */
    public Product getVtxProductDetails(String accountId, String productCode) {
        Product vtxProduct = null;
        Cursor cursor = null;
        try {
            String qry;
            String[] args;
            if(SharedPrefsUtils.BackOfficeSettings.isVtxPricingRCC()){
                qry = "SELECT VP.PRODUCT_CODE," +
                        " VP.PRICE_CODE, " +
                        "VP.CONVERSION_FACTOR, " +
                        "VP.PRODUCT_MESSAGE1, " +
                        "VP.PRODUCT_MESSAGE2, " +
                        "VP.PRODUCT_DESC, " +
                        "VP.PRODUCT_TYPE " +
                        " FROM Vtx_Product VP" +
                        " JOIN Vtx_Customer VC on VP.BRANCH = VC.BRANCH OR VP.BRANCH = '0'" +
                        "  WHERE VP.product_code = ?" +
                        "  AND (" + formatAccountLocationStr("VC") + ") = ?;";
                // The product code is bound before the account key, matching the order of the
                // placeholders.
                args = new String[]{String.valueOf(productCode), String.valueOf(accountId)};
            }else{
                qry = "SELECT PRODUCT_CODE, " +
                                  "PRICE_CODE, " +
                                  "CONVERSION_FACTOR, " +
                                  "PRODUCT_MESSAGE1, " +
                                  "PRODUCT_MESSAGE2, " +
                                  "PRODUCT_DESC, " +
                                  "PRODUCT_TYPE " +
                            " FROM Vtx_Product" +
                            "  WHERE product_code = ?;";
                args = new String[]{String.valueOf(productCode)};
            }
            cursor = db.rawQuery(qry, args);

            if(cursor != null && cursor.moveToFirst()){
                vtxProduct = getVtxProduct(cursor);
            }
        }catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }finally {
            if(cursor != null)
                cursor.close();
        }
        return vtxProduct;
    }


    /**
     * Lists Vtx products for an account. The list is empty when Vtx pricing is off, when nothing
     * matches, or on error. Under RCC pricing only products in the account's branch or branch '0'
     * are listed. Otherwise every Vtx_Product row is listed and accountId is not used.
     */
    public ArrayList<Product> getAllVtxProducts(String accountId) {
        Cursor cursor = null;
        ArrayList<Product> vtxProducts = new ArrayList<Product>();
        try {
            // This return still passes through the finally, where cursor is still null, so nothing
            // is closed.
            if (!SharedPrefsUtils.BackOfficeSettings.isVtxPricing()) {
                return vtxProducts;
            }

            String qry;
            String[] args = null;
            if(SharedPrefsUtils.BackOfficeSettings.isVtxPricingRCC()){
                qry = "SELECT VP.PRODUCT_CODE," +
                        " VP.PRICE_CODE, " +
                        "VP.CONVERSION_FACTOR, " +
                        "VP.PRODUCT_MESSAGE1, " +
                        "VP.PRODUCT_MESSAGE2, " +
                        "VP.PRODUCT_DESC, " +
                        "VP.PRODUCT_TYPE " +
                        " FROM Vtx_Product VP" +
                        " JOIN Vtx_Customer VC on VP.BRANCH = VC.BRANCH OR VP.BRANCH = '0'" +
                        "  WHERE (" + formatAccountLocationStr("VC") + ") = ?;";
                args = new String[]{String.valueOf(accountId)};
            }else{
                qry = "SELECT PRODUCT_CODE, " +
                                  "PRICE_CODE, " +
                                  "CONVERSION_FACTOR, " +
                                  "PRODUCT_MESSAGE1, " +
                                  "PRODUCT_MESSAGE2, " +
                                  "PRODUCT_DESC, " +
                                  "PRODUCT_TYPE " +
                            " FROM Vtx_Product ";
            }

            // args is null in the non-RCC case, which rawQuery accepts because that query has no
            // placeholders.
            cursor = db.rawQuery(qry, args);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Product vtxProduct = getVtxProduct(cursor);
                    vtxProducts.add(vtxProduct);
                }while(cursor.moveToNext());
            }
        }catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }finally {
            if(cursor != null)
                cursor.close();
        }
        return vtxProducts;
    }

    /**
     * Returns an open cursor of the account's agreements with the aliased columns
     * gallons_remaining, contract_price, contract_id, contract_start_date, contract_end_date and
     * contract_type. The caller reads these aliases and closes the cursor. It is null on error.
     */
    public Cursor getVtxAllPriceAgreeForAccountCursor(String accountId) {
        Cursor cursor = null;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            // The cast makes priorities sort as numbers, so '2' comes before '10' even when they
            // are stored as text.
            String qry = "SELECT " +
                    "  VA.volume_remaining as gallons_remaining," +
                    "  VA.price as contract_price," +
                    "  VA.price_agreement_id as contract_id," +
                    "  VA.start_date as contract_start_date, " +
                    "VA.end_date as contract_end_date," +
                    "  VA.type as contract_type" +
                    "  FROM VTX_Price_Agreements as VA" +
                    "  WHERE (" + formatAccountLocationStr("VA") + ") = ?" +
                    "  ORDER BY cast(VA.PRIORITY as number) asc;";

            cursor = db.rawQuery(qry, new String[]{String.valueOf(accountId)});
        }catch(Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return cursor;
    }

    /**
     * Finds a product's tax rows for an account under branch rules. The inner query collects the
     * distinct tax groups of the taxes named by the customer's TAX_CODE1, in the customer's branch
     * or '0'. Each group is then combined with the product's TAX_CODE1 to form the tax code looked
     * up in Vtx_Taxes. The caller closes the cursor, which is null on error.
     */
    public Cursor getVtxProdFeeTaxesInfoByBranchCursor(String accountId, String prodCode) {
        Cursor cursor = null;
        try {
            if(!isConnectionOpen()){
                openConnection();
            }
            // The group is padded or cut to exactly four characters before the product code is
            // appended. Group 'NY' with product code 'A' gives 'NY  A', and 'ABCDE' with 'A' gives
            // 'ABCDA'. The product must be in the customer's branch or '0', and results are
            // ordered by internal tax id.
            String qry = "SELECT vt.TAX_RATE, vt.TAX_CODE, vt.TAX_TYPE, vt.TAX_INTERNAL_ID, vt.TAX_DISTRICT_NAME" +
                         "  FROM VTX_Product vp, " +
                         " (SELECT distinct TAX_GROUP, vc.BRANCH FROM VTX_Customer vc JOIN VTX_Taxes vt " +
                         " \tON vc.TAX_CODE1 = vt.TAX_CODE" +
                         " WHERE (" + formatAccountLocationStr("VC") + ") = ?" +
                         "  \tAND (vc.BRANCH = vt.BRANCH OR vt.BRANCH = '0')) as vtx_temp, " +
                         " VTX_Taxes vt " +
                         " WHERE vp.PRODUCT_CODE = ? AND (vtx_temp.BRANCH = vp.BRANCH OR vp.BRANCH = '0')" +
                         "  AND vt.tax_code = substr(vtx_temp.TAX_GROUP || '    ',  1,  4) || vp.TAX_CODE1" +
                         "  ORDER BY vt.TAX_INTERNAL_ID ASC ";
            cursor = db.rawQuery(qry, new String[]{String.valueOf(accountId), String.valueOf(prodCode)});
        }catch(Exception ex){
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return cursor;
    }

    /**
     * Returns an open cursor over the account's mailing address, with the same column aliases from
     * either source: cust_name, cust_mailing_attn, cust_mailing_address, cust_mailing_address2,
     * cust_mailing_city_state, cust_mailing_zip and cust_mailing_zip_4. The caller closes it. It
     * is null on error.
     */
    public Cursor getMailingAddressDetailsCursor(String accountNum) {
        String qry = null;
        if (!isConnectionOpen()) {
            openConnection();
        }
        Cursor rtnCursor =null;
        try {
            // The isFuelPakPricing check comes first, so Vtx_Customer is queried only when it is
            // false. That source has no second address line and returns a single space for it.
            if (SharedPrefsUtils.BackOfficeSettings.isFuelPakPricing()) {
                qry = "select ' ' as cust_mailing_address2, CUST.cust_name, CUST.cust_mailing_attn,CUST.cust_mailing_address,CUST.cust_mailing_city_state,CUST.cust_mailing_zip,CUST.cust_mailing_zip_4 " +
                        "from fp7_customer as CUST " +
                        "where CUST.cust_account_number = ?;";
            } else if (SharedPrefsUtils.BackOfficeSettings.isVtxPricing()) {
                // Vtx_Customer has no attention or ZIP+4 columns, so '' and ' ' stand in. City and
                // state are joined as 'City, ST' to match the single city-state column of the
                // other source.
                qry = "Select customer_name as cust_name, ''  as cust_mailing_attn, " +
                        "mailing_address1 as cust_mailing_address, mailing_address2 as cust_mailing_address2, " +
                        "(mailing_city || ', ' || mailing_state) as cust_mailing_city_state," +
                        "mailing_postal as cust_mailing_zip, ' ' as cust_mailing_zip_4 from " +
                        "Vtx_Customer" +
                        " where ( " + formatAccountLocationStr("") + " ) = ?";
            }
            rtnCursor = db.rawQuery(qry, new String[]{String.valueOf(accountNum)});
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return rtnCursor;
    }


    /**
     * Returns the SQL expression that serves as an account's key, optionally prefixed with a table
     * alias. For SOLUSOFT, MARKETLINE and EQUINOX it is account_id alone. For FACTOR, BOOKWORKS
     * and INFOSYSCSV it is account_id || '_' || location. For all other types it is account_id ||
     * location. With prefix 'VC', account 123 at location 01 gives '12301' by default and '123_01'
     * for FACTOR. In SQLite a NULL location makes the joined form NULL, so that row matches no
     * parameter.
     */
    public static String formatAccountLocationStr(String tablePrefix){
        String fullAcctLocStr = "";
        String accountId = "account_id";
        String location = "location";
        try{
            // An empty prefix gives bare column names for single-table queries. A null prefix
            // throws here, and the catch returns ''.
            if(!tablePrefix.isEmpty()){
                accountId = tablePrefix + "." + accountId;
                location = tablePrefix + "." + location;
            }
            // The type is read again on each call, so a change to the stored back office setting
            // applies to the next query built.
            BackOfficeTypeUtil.TYPE backOfficeType = BackOfficeTypeUtil.getBackOfficeType(SharedPrefsUtils.BackOfficeSettings.getBackOfficeTypeId());
            switch(backOfficeType){
                case SOLUSOFT:
                case MARKETLINE:
                case EQUINOX:
                    fullAcctLocStr = accountId;
                    break;
                case FACTOR:
                case BOOKWORKS:
                case INFOSYSCSV:
                    fullAcctLocStr = accountId + " || '_' || " + location;
                    break;
                default:
                    fullAcctLocStr = accountId + " || " + location;
                    break;
            }
        }catch(Exception ex){
            // On failure the method returns the empty string, which leaves the surrounding SQL
            // unable to run, and the caller's own catch then logs that error.
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return fullAcctLocStr;
    }
}
