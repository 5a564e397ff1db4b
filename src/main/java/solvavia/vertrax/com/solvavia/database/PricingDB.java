package solvavia.vertrax.com.solvavia.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefs;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.model.Account;
import solvavia.vertrax.com.solvavia.pricing.model.AdditionalFee;
import solvavia.vertrax.com.solvavia.pricing.model.Alert;
import solvavia.vertrax.com.solvavia.pricing.model.Branch;
import solvavia.vertrax.com.solvavia.pricing.model.CustomerBalance;
import solvavia.vertrax.com.solvavia.pricing.model.CustomerDetailsObj;
import solvavia.vertrax.com.solvavia.pricing.model.Depot;
import solvavia.vertrax.com.solvavia.pricing.model.Divisions;
import solvavia.vertrax.com.solvavia.pricing.model.MeterAccount;
import solvavia.vertrax.com.solvavia.pricing.model.NoDeliveryMsg;
import solvavia.vertrax.com.solvavia.pricing.model.PriceAgreement;
import solvavia.vertrax.com.solvavia.pricing.model.Product;
import solvavia.vertrax.com.solvavia.pricing.model.Tank;
import solvavia.vertrax.com.solvavia.pricing.model.Truck;
import solvavia.vertrax.com.solvavia.pricing.model.UrgencyFactorIcon;
import solvavia.vertrax.com.solvavia.pricing.model.VolumeRemaining;
import solvavia.vertrax.com.solvavia.state.model.OrdersHistory;
import solvavia.vertrax.com.solvavia.state.model.SAccount;
import solvavia.vertrax.com.solvavia.utility.type.BackOfficeTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.DeliveryModeTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.Setting;
import solvavia.vertrax.com.solvavia.utility.type.SettingsType;
import solvavia.vertrax.com.solvavia.utility.utils;
import solvavia.vertrax.com.solvavia.utility.view.model.SearchListObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Class: PricingDB
 *
 * @Description This class contains methods used to pull pricing for various type of databases.
 */
public abstract class PricingDB extends PricingDBConnect {
    /**
     * Most query methods here open the connection when it is closed. They log errors under the
     * DDPro tag instead of throwing, and fall back to their default result: false, null, an empty
     * object or list, "" or "-".
     */
    public PricingDB(Context ctx) {
        super(ctx);
    }

    /**
     * @Description This method runs a query on the ACCOUNT table and returns true if the given sdAccount's is_inactive field is
     * set to 1. It takes an sdAccount as it parameter.
     * it returns true if the sdAccount is inactive. Else returns false.
     */
    public boolean isAccountInactive(SAccount sAccount) {
        // Only IS_INACTIVE = '1' counts as inactive. A missing account, any other value, or an
        // error gives false.
        boolean rtnFlag = false;
        Cursor cursor = null;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            String qry = " SELECT * FROM ACCOUNT A " +
                    " INNER JOIN Customer C ON " + getAccountCustomerInnerJoinClause() +
                    " WHERE " + buildAccountIdClause("A", "C") + " = ? AND IS_INACTIVE = '1'";

            // The id is compared with the built account id expression, not the raw ACCOUNT_ID
            // column. It must therefore have the format the account id generation settings
            // produce.
            cursor = db.rawQuery(qry, new String[]{String.valueOf(sAccount.getAccountId())}, null);
            if (cursor != null & cursor.moveToFirst()) {
                rtnFlag = true;
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rtnFlag;
    }

    /**
     * @Description This abstract method needs to be implemented in the sub-classes of the PricingDB, that will contain the pricing values based on the type of database used.
     * This method takes a contract ID as it parameter and returns the matching price agreement in the form of a PriceAgreement object.
     */

    public abstract PriceAgreement getPriceAgreementByContractId(String contractId);

    /**
     * @Description This abstract method needs to be implemented in the sub-classes of the PricingDB, that will contain the pricing values based on the type of database used.
     * This method takes an sdAccount ID as an argument and returns the price_agreement records associated with that sdAccount ID in form of ArrayList.
     */

    public abstract ArrayList<PriceAgreement> getPriceAgreementsByAccountId(String actId);

    /**
     * @Description This method builds a string containing field names from the ACCOUNT table.
     * It returns the string containing ACCOUNT table's field names.
     */

    protected String getSDAccountFields() {

        // The aliases A and C are fixed here, so the caller's query must use them. The list ends
        // with a comma, so the caller must add at least one more column before FROM. If building
        // the account id fails, an empty string is returned.
        String fields = "";
        try {
            fields = " (" + buildAccountIdClause("A", "C") + ") as 'ACCOUNT_ID',"
                    + " A.STREET,"
                    + " A.CITY,"
                    + " A.PHONE,"
                    + " A.STATE,"
                    + " A.ZIP5, "
                    + " A.TANKSIZE,"
                    + " A.TANK_SERIAL_NUMBER,"
                    + " A.PRODUCT_ID,"
                    + " A.ACT_TYPE_ID,"
                    + " A.FULL_ADDRESS, "
                    + " A.LASTDELDAT,"
                    + " A.NOTES,"
                    + " A.LONGITUDE,"
                    + " A.LATITUDE,"
                    + " A.IS_INACTIVE,"
                    + " A.USAGE_TYPE,"
                    + " C.CST_ID,"
                    + " A.LEGACY_ACCOUNT_NUMBER,"
                    + " A.ACCOUNT_LOCATION, ";

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return fields;
    }

    /**
     * @Description This method takes a CustomerDetailsObj and Cursor object, sets the CustomerDetailsObj's fields values to the Cursor's record field values and returns the CustomerDetailsObj containing the new values.
     * This is because the contents from the Cursor object cannot be extracted outside the context of this class, so we use this method to extract the contents from the Cursor object containing the resultset returned from
     * the query, put them in the CustomerDetailsObj, and return it.
     */

    protected CustomerDetailsObj setCustDetailsWithSDAcctInfo(
            CustomerDetailsObj customerDetailsObj, Cursor cursor) {
        // The cursor must be on a row and must contain every column read here, as selected by
        // getSDAccountFields. A null or empty column leaves the object's current value untouched,
        // so this can add to an object that already holds other data.
        if (!utils.isValNullOrEmpty(cursor.getString(cursor
                .getColumnIndex("ACCOUNT_ID")))) {
            customerDetailsObj.setAccountNum(cursor.getString(cursor
                    .getColumnIndex("ACCOUNT_ID")));
        }

        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("STREET")))) {
            customerDetailsObj.setCustStreet(cursor.getString(cursor
                    .getColumnIndex("STREET")));
        }
        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("CITY")))) {
            customerDetailsObj.setCustCity(cursor.getString(cursor
                    .getColumnIndex("CITY")));
        }
        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("PHONE")))) {
            customerDetailsObj.setCustPhone(cursor.getString(cursor
                    .getColumnIndex("PHONE")));
        }
        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("STATE")))) {
            customerDetailsObj.setCustState(cursor.getString(cursor
                    .getColumnIndex("STATE")));
        }
        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("ZIP5")))) {
            customerDetailsObj.setCustZip5(cursor.getString(cursor
                    .getColumnIndex("ZIP5")));
        }
        if (!utils.isValNullOrEmpty(cursor.getString(cursor
                .getColumnIndex("TANKSIZE")))) {
            customerDetailsObj.setTankSize(cursor.getString(cursor
                    .getColumnIndex("TANKSIZE")));
        }
        if (!utils.isValNullOrEmpty(cursor.getString(cursor
                .getColumnIndex("TANK_SERIAL_NUMBER")))) {
            customerDetailsObj.setTankSerialNum(cursor.getString(cursor
                    .getColumnIndex("TANK_SERIAL_NUMBER")));
        }
        if (!utils.isValNullOrEmpty(cursor.getString(cursor
                .getColumnIndex("PRODUCT_ID")))) {
            customerDetailsObj.setProductId(cursor.getString(cursor
                    .getColumnIndex("PRODUCT_ID")));
        }
        if (!utils.isValNullOrEmpty(cursor.getString(cursor
                .getColumnIndex("ACT_TYPE_ID")))) {
            customerDetailsObj.setActTypeId(cursor.getString(cursor
                    .getColumnIndex("ACT_TYPE_ID")));
        }
        if (!utils.isValNullOrEmpty(cursor.getString(cursor
                .getColumnIndex("FULL_ADDRESS")))) {
            customerDetailsObj.setActFullAddress(cursor.getString(cursor
                    .getColumnIndex("FULL_ADDRESS")));
        }
        if (!utils.isValNullOrEmpty(cursor.getString(cursor
                .getColumnIndex("LASTDELDAT")))) {
            customerDetailsObj.setLastDelDate(cursor.getString(cursor
                    .getColumnIndex("LASTDELDAT")));
        }

        if (!utils.isValNullOrEmpty(cursor.getString(cursor
                .getColumnIndex("NOTES")))) {
            customerDetailsObj.setAccountNotes(cursor.getString(cursor
                    .getColumnIndex("NOTES")));
        }

        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("LONGITUDE")))) {
            customerDetailsObj.setActLongitude(cursor.getString(cursor
                    .getColumnIndex("LONGITUDE")));
        }
        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("LATITUDE")))) {
            customerDetailsObj.setActLatitude(cursor.getString(cursor
                    .getColumnIndex("LATITUDE")));
        }
        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("IS_INACTIVE")))) {
            customerDetailsObj.setIsInactive(cursor.getString(cursor
                    .getColumnIndex("IS_INACTIVE")));
        }
        // Checked for null or empty as a string, then read as an int.
        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("USAGE_TYPE")))) {
            customerDetailsObj.setUsageTypeId(cursor.getInt(cursor
                    .getColumnIndex("USAGE_TYPE")));
        }
        if (!utils.isValNullOrEmpty(cursor.getString(cursor
                .getColumnIndex("CST_ID")))) {
            customerDetailsObj.setCustomerCstId(cursor.getString(cursor
                    .getColumnIndex("CST_ID")));
        }
        if (!utils.isValNullOrEmpty(cursor.getString(cursor
                .getColumnIndex("LEGACY_ACCOUNT_NUMBER")))) {
            customerDetailsObj.setLegacyAccountNumber(cursor.getString(cursor
                    .getColumnIndex("LEGACY_ACCOUNT_NUMBER")));
        }
        if (!utils.isValNullOrEmpty(cursor.getString(cursor
                .getColumnIndex("ACCOUNT_LOCATION")))) {
            customerDetailsObj.setAccountLocation(cursor.getString(cursor
                    .getColumnIndex("ACCOUNT_LOCATION")));
        }
        return customerDetailsObj;
    }

    /**
     * @Description This method takes a Cursor object containing account information, sets the contents from it into a new Account object, and returns the newly created object.
     * This is because the contents from the Cursor object cannot be extracted outside the context of this class, so we use this method to extract the contents from the Cursor object containing the resultset returned from
     * the query, set them in the new Account object, and return it.
     */

    protected Account getSDAccount(Cursor cursor) {
        // The cursor must contain CST_ID, PRODUCT_ID and ACCOUNT_ID. CST_ID goes through
        // utils.parseInt.
        Account account = new Account();

        if (!utils.isValNullOrEmpty(cursor.getString(cursor
                .getColumnIndex("CST_ID")))) {
            account.setCustomerId(
                    utils.parseInt(cursor.getString(cursor
                            .getColumnIndex("CST_ID"))));
        }

        if (!utils.isValNullOrEmpty(cursor.getString(cursor
                .getColumnIndex("PRODUCT_ID")))) {
            // Runs a separate product query for each account. If PRODUCT_ID has no product row,
            // the account's product is set to null.
            Product product = getSDProductDetails(
                    cursor.getInt(cursor
                            .getColumnIndex("PRODUCT_ID")));

            account.setProduct(product);
        }
        if (!utils.isValNullOrEmpty(cursor.getString(cursor
                .getColumnIndex("ACCOUNT_ID")))) {
            account.setAccountId(cursor.getString(cursor
                    .getColumnIndex("ACCOUNT_ID")));
        }

        return account;
    }

    @Deprecated
    public Account getSDAccountDetails(String accountId) {
        // Null when no account matches the built id or an error occurs.
        Account account = null;
        Cursor cursor = null;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            String qry = " SELECT "
                    + buildAccountIdClause("A", "C") + " as 'ACCOUNT_ID', C.CST_ID, A.PRODUCT_ID " +
                    " FROM Account A" +
                    " INNER JOIN Customer C ON  " + getAccountCustomerInnerJoinClause() +
                    " WHERE (" + buildAccountIdClause("A", "C") + ") = ? ";
            // The id is bound as an argument and compared with the built account id expression.
            cursor = db.rawQuery(qry, new String[]{accountId}, null);
            if (cursor != null & cursor.moveToFirst()) {
                account = getSDAccount(cursor);
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return account;
    }

    /**
     * @Description This method takes a Cursor object, containing a set of records resultset of a Product query, decodes it value to new Product object, and returns it.
     * This is because the contents from the Cursor object cannot be extracted outside the context of this class, so we use this method to extract the contents from the Cursor object containing the resultset returned from
     * the query, set them in the new Product object, and return it.
     */

    protected Product getSDProduct(Cursor cursor) {
        // Expects PRODUCT_ID, PRODUCT_HOST_ID, PRODUCT_NAME and PRODUCT_DESC in the cursor. The
        // product queries here select every column of product.
        Product product = new Product();
        if (!utils.isValNullOrEmpty(cursor.getString(cursor
                .getColumnIndex("PRODUCT_ID")))) {
            product.setId(
                    utils.parseInt(cursor.getString(cursor
                            .getColumnIndex("PRODUCT_ID"))));
        }
        if (!utils.isValNullOrEmpty(cursor.getString(cursor
                .getColumnIndex("PRODUCT_HOST_ID")))) {
            product.setHostId(cursor.getString(cursor
                    .getColumnIndex("PRODUCT_HOST_ID")));
        }
        if (!utils.isValNullOrEmpty(cursor.getString(cursor
                .getColumnIndex("PRODUCT_NAME")))) {
            product.setName(cursor.getString(cursor
                    .getColumnIndex("PRODUCT_NAME")));
        }
        if (!utils.isValNullOrEmpty(cursor.getString(cursor
                .getColumnIndex("PRODUCT_DESC")))) {
            product.setDescription(cursor.getString(cursor
                    .getColumnIndex("PRODUCT_DESC")));
        }
        return product;
    }

    /**
     * This method returns the products available for the delivery mode selected by the driver.
     *
     * @return ArrayList of Product objects
     */

    public ArrayList<Product> getSDProducts() {
        Cursor cursor = null;
        ArrayList<Product> productsList = new ArrayList<>();
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }

            /** Retrieve product from database based on the delivery mode selected by the driver */
            DeliveryModeTypeUtil.TYPE deliveryModeType =
                    DeliveryModeTypeUtil.getDeliveryModeType(
                            SharedPrefsUtils.DeliverySettings.getDeliveryModeSelected());
            // Cylinder mode lists products typed CYLINDER. Every other mode lists only products
            // that have at least one SUB_PRODUCT row, ordered by product id.
            switch (deliveryModeType) {
                case CYLINDER:
                    cursor = db.rawQuery("SELECT * FROM PRODUCT WHERE PRODUCT_TYPE = 'CYLINDER'", null, null);
                    break;
                default:
                    cursor = db.rawQuery(
                            "SELECT * FROM product WHERE product_id IN (SELECT DISTINCT(product_id) FROM sub_product) ORDER BY product_id", null, null);
                    break;
            }

            if (cursor != null & cursor.moveToFirst()) {
                do {
                    productsList.add(getSDProduct(cursor));

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return productsList;
    }

    /**
     * This method runs a query to pull product details for a particular product host ID and returns them
     * in a product object.
     *
     * @param prodCode
     * @return Product
     */

    public Product getSDProductDetails(String prodCode) {
        // Returns an empty Product, not null, when no host id matches. The int overload returns
        // null in that case.
        Product product = new Product();
        Cursor cursor = null;
        try {

            if (!isConnectionOpen()) {
                openConnection();
            }
            cursor = db.rawQuery(
                    "SELECT * FROM product "
                            + " WHERE product_host_id = ? ", new String[]{prodCode}, null);

            if (cursor != null & cursor.moveToFirst()) {
                product = getSDProduct(cursor);
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return product;
    }

    /**
     * This method runs a query to pull product details for particular productID and returns them
     * in a product object.
     *
     * @param productId
     * @return Product
     */

    public Product getSDProductDetails(int productId) {
        // Null when the id has no product row, unlike the host id overload, which returns an empty
        // Product.
        Product product = null;
        Cursor cursor = null;
        try {

            if (!isConnectionOpen()) {
                openConnection();
            }
            cursor = db.rawQuery(
                    "SELECT * FROM product "
                            + " WHERE product_id = '" + productId
                            + "' ", null, null);

            if (cursor != null & cursor.moveToFirst()) {
                product = getSDProduct(cursor);
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return product;
    }

    /**This method receives a product ID and pulls the corresponding product ID from the sub product
     * table
     *
     * @param prodId Sub product ID
     * @return Product ID
     */
    public int getPrimaryProductIdFromSubProductId(String prodId) {
        Cursor cursor = null;
        // 0 is returned when the sub product has no row or the query fails.
        int primaryProdId = 0;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            String sql = " SELECT PRODUCT_ID from SUB_PRODUCT "
                    + " WHERE SUB_PRODUCT_ID = ?";
            cursor = db.rawQuery(sql, new String[]{prodId});
            if (cursor != null && cursor.moveToFirst()) {
                primaryProdId = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return primaryProdId;
    }


    /**
     * @Description This method runs a query on the ALERT table and returns the alert information as Alert object, for the given alertId provided as parameter to this method.
     * This method takes an Alert & alertId as parameter.i.e alert information and the alertId of that alert which is to be determined.
     * The query is run on this table only if the alert is enabled.
     * Returns the Alert.
     */

    public Alert getAlertDetails(Alert alert, int alertId) {
        // The alert passed in is filled and returned. If the alert id is missing or not enabled,
        // it comes back unchanged.
        Cursor cursor=null;
        try {

            if (!isConnectionOpen()) {
                openConnection();
            }
            cursor = db.rawQuery("SELECT * FROM ALERT "
                    + "WHERE ALERT_ID = '" + alertId + "' AND IS_ENABLED = 1", null, null);

            if (cursor != null && cursor.moveToFirst()) {

                if (!utils.isValNullOrEmpty(cursor.getString(cursor
                        .getColumnIndex("CODE")))) {
                    alert.setCode(cursor.getString(cursor
                            .getColumnIndex("CODE")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor
                        .getColumnIndex("CATEGORY")))) {
                    alert.setCategory(cursor.getString(cursor
                            .getColumnIndex("CATEGORY")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor
                        .getColumnIndex("DESCRIPTION")))) {
                    alert.setDescription(cursor.getString(cursor
                            .getColumnIndex("DESCRIPTION")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor
                        .getColumnIndex("ALERT_ID")))) {
                    alert.setId(cursor.getInt(cursor
                            .getColumnIndex("ALERT_ID")));
                }
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return alert;
    }

    /**
     * @Description This method takes the information for searching parameters as a SearchListObj and
     * runs a query on the database to fetch the records that meet the parameters provided, the form of
     * an ArrayList of HashMaps.
     * Every record from the database resultset is a set of ACCOUNT table field values return as a HashMap
     * and all such HashMaps are then added to ArrayList of HashMaps.
     * The column aliases from the select statement are used as the cursor indexes.
     */

    public ArrayList<HashMap<String, String>> getSearchResultsListMaps(
            SearchListObj searchListParamsObj) {
        ArrayList<HashMap<String, String>> searchResultListMaps = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> searchResultMap;
        Cursor cursor = null;
        try {
            // With no driver branch clause, every account that has a branch is listed. With one,
            // the account's branch id is cast to an integer before the clause's comparison is
            // applied.
            String whereClause = " WHERE a.branch_id IS NOT NULL ";
            String branchIdWhereClause = getDriverBranchIdWhereClause();
            if (!utils.isStringEmpty(branchIdWhereClause)) {
                whereClause = " WHERE CAST(a.branch_id AS INT) " + branchIdWhereClause;
            }
            // The column aliases here are the names read back below. CST_NAME shows the account
            // label when it is set and not empty, otherwise the customer name. Product and Branch
            // are left joined, so accounts without them are still listed, just without those keys
            // in their map.
            String qry = "SELECT "
                    + "(" + buildAccountIdClause("A", "C") + ") as 'ACCOUNT_ID', "
                    + "a.CST_ID, "
                    + "a.FULL_ADDRESS, "
                    + "a.CITY, "
                    + "a.LEGACY_ACCOUNT_NUMBER, "
                    + " p.PRODUCT_NAME, "
                    + "a.PRODUCT_ID, "
                    + "a.NOTES, "
                    + "a.TANK_SERIAL_NUMBER, "
                    + "a.IS_INACTIVE, "
                    + "a.ACCOUNT_LOCATION, "
                    + " CASE " +
                    "\t\tWHEN a.ACCOUNT_LABEL IS NOT NULL " +
                    "AND a.ACCOUNT_LABEL <> '' THEN a.ACCOUNT_LABEL " +
                    "\t\tELSE c.CST_NAME " +
                    "\tEND AS CST_NAME, "
                    + " B.BRANCH_NAME "
                    + " FROM Account a "
                    + " INNER JOIN Customer c ON  "
                    + getAccountCustomerInnerJoinClause() + " LEFT JOIN "
                    + "Product p ON a.product_id = p.product_id "
                    + " LEFT JOIN Branch b ON a.BRANCH_ID = b.BRANCH_ID "
                    + whereClause;

            // user-entered search values are bound as query arguments
            ArrayList<String> queryArgs = new ArrayList<>();
            // The account id, name and address getters must not return null. An empty string means
            // no filter on that field.
            if (!searchListParamsObj.getAccountId().isEmpty()) {
                if (SharedPrefsUtils.BackOfficeSettings.isVtxPricing()) {
                    qry += " AND ( (" + buildAccountIdClause("A", "C") + ") like ?"
                            + "  OR a.LEGACY_ACCOUNT_NUMBER like ?) ";
                    // Both placeholders get the same pattern. Each search value is wrapped in %,
                    // so it matches anywhere in the column. Example: "12" matches an id of
                    // "A1234". With VTX pricing the value is matched against the built account id
                    // or the legacy number. Otherwise only the customer CST_ID is searched.
                    queryArgs.add("%" + searchListParamsObj.getAccountId() + "%");
                    queryArgs.add("%" + searchListParamsObj.getAccountId() + "%");
                } else {
                    qry += " AND c.CST_ID like ? ";
                    queryArgs.add("%" + searchListParamsObj.getAccountId() + "%");
                }
            }
            if (!searchListParamsObj.getName().isEmpty()) {
                qry += " AND (c.cst_name like ? OR a.ACCOUNT_LABEL like ?) ";
                queryArgs.add("%" + searchListParamsObj.getName() + "%");
                queryArgs.add("%" + searchListParamsObj.getName() + "%");
            }
            if (!searchListParamsObj.getAddress().isEmpty()) {
                qry += " AND a.full_address like ? ";
                queryArgs.add("%" + searchListParamsObj.getAddress() + "%");
            }
            // A product id of 0 means no product filter.
            if (searchListParamsObj.getProductId() != 0) {
                qry += " AND a.product_id" +
                        " = '" + searchListParamsObj.getProductId() + "' ";
            }
            // Unless all accounts are requested, only accounts whose IS_INACTIVE is '0' or null
            // are kept. Any other value hides the account.
            if (!searchListParamsObj.isShowAllAccounts()) {
                qry += " AND (a.IS_INACTIVE = '0' OR a.IS_INACTIVE IS NULL) ";
            }
            if (!isConnectionOpen()) {
                openConnection();
            }
            // queryArgs is filled in the same order as the ? placeholders are appended. A new
            // filter must add its clause and its arguments at the same point, or the values shift
            // onto the wrong placeholders.
            cursor = db.rawQuery(qry, queryArgs.toArray(new String[0]), null);

            if (cursor != null & cursor.moveToFirst()) {
                do {
                    // Keys are put only when their column has a value, so readers must expect
                    // missing keys. "is_active" is the exception and is always set.
                    searchResultMap = new HashMap<String, String>();


                    if (!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("ACCOUNT_ID")))) {
                        searchResultMap.put(
                                "account_id",
                                cursor.getString(cursor
                                        .getColumnIndex("ACCOUNT_ID")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("CST_NAME")))) {
                        searchResultMap.put(
                                "name",
                                cursor.getString(cursor
                                        .getColumnIndex("CST_NAME")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("FULL_ADDRESS")))) {
                        searchResultMap.put(
                                "address",
                                cursor.getString(cursor
                                        .getColumnIndex("FULL_ADDRESS")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("CITY")))) {
                        searchResultMap.put(
                                "CITY",
                                cursor.getString(cursor
                                        .getColumnIndex("CITY")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("NOTES")))) {
                        searchResultMap.put(
                                "notes",
                                cursor.getString(cursor
                                        .getColumnIndex("NOTES")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.
                            getColumnIndex("TANK_SERIAL_NUMBER")))) {
                        searchResultMap.put(
                                "tank_num",
                                cursor.getString(cursor
                                        .getColumnIndex("TANK_SERIAL_NUMBER")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.
                            getColumnIndex("PRODUCT_NAME")))) {
                        searchResultMap.put(
                                "prodName",
                                cursor.getString(cursor
                                        .getColumnIndex("PRODUCT_NAME")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.
                            getString(cursor.getColumnIndex("LEGACY_ACCOUNT_NUMBER")))) {
                        searchResultMap.put(
                                "legacy_acct_num",
                                cursor.getString(cursor.getColumnIndex("LEGACY_ACCOUNT_NUMBER")));
                    }
                    // '1' shows as the localized No, any other value as Yes, and a null or empty
                    // value as "N/A".
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.
                            getColumnIndex("IS_INACTIVE")))) {
                        if (cursor.getString(cursor.
                                getColumnIndex("IS_INACTIVE")).equals("1")) {
                            searchResultMap.put(
                                    "is_active",
                                    SolvaViaApp.mCtx.getResources().getString(R.string.No));
                        } else {
                            searchResultMap.put(
                                    "is_active",
                                    SolvaViaApp.mCtx.getResources().getString(R.string.Yes));
                        }
                    } else {
                        searchResultMap.put(
                                "is_active",
                                "N/A");
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.
                            getColumnIndex("ACCOUNT_LOCATION")))) {
                        searchResultMap.put(
                                "accountlocation",
                                cursor.getString(cursor.getColumnIndex("ACCOUNT_LOCATION")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.
                            getColumnIndex("BRANCH_NAME")))) {
                        searchResultMap.put(
                                "branchName",
                                cursor.getString(cursor.getColumnIndex("BRANCH_NAME")));
                    }


                    searchResultListMaps.add(searchResultMap);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return searchResultListMaps;
    }

    /**
     * This method takes a cursor containing additional fee's information as a parameter and fetches the
     * additional fee's details from it and returns the information in the form of an AdditionalFee object.
     *
     * @param cursor
     * @return AdditionalFee
     */

    private AdditionalFee getAdditionalFee(Cursor cursor) {

        // fee is parsed with Double.parseDouble, so a non-numeric value throws. In
        // getAdditionalFees that ends the loop, and the fees read so far are returned.
        AdditionalFee additionalFee = new AdditionalFee();
        if (!utils.isValNullOrEmpty(cursor.getString(cursor
                .getColumnIndex("product_code")))) {
            additionalFee.setProductCode(cursor.getString(cursor
                    .getColumnIndex("product_code")));
        }
        if (!utils.isValNullOrEmpty(cursor.getString(cursor
                .getColumnIndex("description")))) {
            additionalFee.setDescription(cursor.getString(cursor
                    .getColumnIndex("description")));
        }
        if (!utils.isValNullOrEmpty(cursor.getString(cursor
                .getColumnIndex("fee")))) {
            additionalFee.setFee(Double.parseDouble(cursor.getString(cursor
                    .getColumnIndex("fee"))));
        }

        return additionalFee;
    }


    /**
     * @Description This method takes runs a query on the ADDITIONAL_FEE table to fetch details of all the additional fees and returns them in form of an ArrayList of AdditionalFee
     * objects. This is useful for views, where we need to populate multiple rows of additional fees available in the Database.
     */

    public ArrayList<AdditionalFee> getAdditionalFees() {
        Cursor cursor = null;
        ArrayList<AdditionalFee> additionalFeeList = new ArrayList<AdditionalFee>();
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            // Only fees with enabled = 1 are listed. An error or an empty table gives an empty
            // list.
            cursor = db.rawQuery("SELECT * FROM ADDITIONAL_FEE WHERE enabled = 1", null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    additionalFeeList.add(getAdditionalFee(cursor));

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return additionalFeeList;
    }

    /**
     * @Description This method takes an additionalFeeId as it parameter and executes a query on the ADDITIONAL_FEE table, to fetch the information of the additional fee who's ID is provided as the argument to this method, and returns all that data as an
     * AdditionalFee object.
     */

    public AdditionalFee getAdditionalFeeByAdditionalFeeId(int addFeeId) {
        Cursor cursor = null;
        // Null when the id is missing or the fee is not enabled.
        AdditionalFee additionalFee = null;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            String qry = " SELECT * FROM ADDITIONAL_FEE " +
                    " WHERE enabled = 1" +
                    " AND ADDITIONAL_FEE_ID = '" + addFeeId + "' ";
            cursor = db.rawQuery(qry, null);

            if (cursor != null && cursor.moveToFirst()) {

                additionalFee = getAdditionalFee(cursor);
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return additionalFee;
    }

    /**
     * @Description This method return a flag denoting whether the extended bulk delivery mode is enabled.
     *
     * @return boolean
     */
    public boolean isExtendedBulkDeliveryModeEnabled() {
        // Decided from the org name alone, without a query. The result is true when the
        // lower-cased name contains "lakes_". Example: "Lakes_East" gives true. A missing org name
        // ends in the catch and gives false.
        boolean rtnFlag = false;
        Cursor cursor = null;

        try {
            String orgName = SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase();

            String lakesBentoName = "lakes_";
            if (orgName.contains(lakesBentoName)) { //Need to make this better in the future
                rtnFlag = true;
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return rtnFlag;
    }

    /**
     * @Description This method takes a truck record (Cursor object) and sets the truck details from that Cursor object into a new Truck object and returns it.
     * This is because the contents from the Cursor object cannot be extracted outside the context of this class, so we use this method to extract the contents from the Cursor object containing the resultset returned from
     * the query, set them in the new Truck object, and return it.
     */

    private Truck getTruckRecord(Cursor cursor) {
        // An error while reading a column is logged, and the truck is returned with the fields
        // read so far. TRUCK_ID and TRUCK_HOST_ID go through utils.parseInt.
        Truck truck = new Truck();
        try {
            if (!utils.isValNullOrEmpty(cursor.getString(cursor
                    .getColumnIndex("TRUCK_NAME")))) {
                truck.setName(cursor.getString(cursor
                        .getColumnIndex("TRUCK_NAME")));
            }
            if (!utils.isValNullOrEmpty(cursor.getString(cursor
                    .getColumnIndex("TRUCK_ID")))) {
                truck.setTruckId(
                        utils.parseInt(
                                cursor.getString(cursor
                                        .getColumnIndex("TRUCK_ID"))));
            }
            if (!utils.isValNullOrEmpty(cursor.getString(cursor
                    .getColumnIndex("AVAILABLE")))) {
                truck.setAvailable(cursor.getString(cursor
                        .getColumnIndex("AVAILABLE")));
            }
            if (!utils.isValNullOrEmpty(cursor.getString(cursor
                    .getColumnIndex("PLATE")))) {
                truck.setPlate(cursor.getString(cursor
                        .getColumnIndex("PLATE")));
            }

            if (!utils.isValNullOrEmpty(cursor.getString(cursor
                    .getColumnIndex("TRUCK_HOST_ID")))) {
                truck.setTruckHostId(
                        utils.parseInt(
                                cursor.getString(cursor
                                        .getColumnIndex("TRUCK_HOST_ID"))));
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        return truck;
    }

    /**
     * @Description This method runs a query on the TRUCK table and returns the truck records in the form of an ArrayList containing Truck objects, each of which hold the record contents from the TRUCK table.
     * This method is useful for when we need to fetch and iterate through all the available trucks. If that's not needed and we know the truck Id, we can simply use the method getTruckDetails.
     */

    public ArrayList<Truck> getTrucks() {
        Cursor cursor = null;
        ArrayList<Truck> truckArrayList = new ArrayList<Truck>();
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            cursor = db.rawQuery("SELECT * FROM TRUCK", null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Truck truck = getTruckRecord(cursor);
                    truckArrayList.add(truck);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return truckArrayList;
    }

    /**
     * @Description This method runs a query on the TRUCK table and returns the truck records in the form of an ArrayList containing Truck objects, each of which hold the record contents from the TRUCK table.
     * This method is useful for when we need to fetch and iterate through all the available trucks by their transport tank type. If that's not needed and we know the truck Id, we can simply use the method getTruckDetails.
     */

    public ArrayList<Truck> getTrucksByDeliveryType() {
        Cursor cursor = null;
        ArrayList<Truck> truckArrayList = new ArrayList<Truck>();
        try {

            if (!isConnectionOpen()) {
                openConnection();
            }

            /** Set the truck transport tank type based on the delivery mode selected */
            String truckType;
            // Cylinder mode selects CYLINDER trucks, meter reading mode selects METER trucks, and
            // every other mode selects BULK trucks.
            DeliveryModeTypeUtil.TYPE delModeType = DeliveryModeTypeUtil
                    .getDeliveryModeType(
                            SharedPrefsUtils.DeliverySettings.getDeliveryModeSelected());
            switch (delModeType) {
                case CYLINDER:
                    truckType = "CYLINDER";
                    break;
                case METER_READING:
                    truckType = "METER";
                    break;
                default:
                    truckType = "BULK";
                    break;
            }

            cursor = db.rawQuery("SELECT * FROM TRUCK WHERE TRUCK_DELIVERY_TYPE = '" + truckType + "'", null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Truck truck = getTruckRecord(cursor);
                    truckArrayList.add(truck);
                } while (cursor.moveToNext());
            } else { /* get all trucks if none found for the type */
                // When no truck has the type, all trucks are returned instead of an empty list.
                // The catch below does the same when the query fails.
                truckArrayList = getTrucks();
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
            truckArrayList = getTrucks();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return truckArrayList;
    }

    /**
     * @param truckId
     * @return Truck
     */

    public Truck getTruckDetails(String truckId) {
        Cursor cursor = null;
        // An empty Truck, not null, is returned when the id is not found.
        Truck truck = new Truck();
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            cursor = db.rawQuery("SELECT * FROM TRUCK WHERE TRUCK_ID = ?",
                    new String[]{truckId});

            if (cursor != null && cursor.moveToFirst()) {
                truck = getTruckRecord(cursor);
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return truck;
    }

    /**
     * @Description This method takes a Cursor object, gets the record contents from it, assigns those contents to a new Depot object, and returns that Depot object.
     * This is because the contents from the Cursor object cannot be extracted outside the context of this class, so we use this method to extract the contents from the Cursor object containing the resultset returned from
     * the query, set them in the new Depot object, and return it.
     */

    private Depot getDepotRecord(Cursor cursor) {
        // LATITUDE and LONGITUDE go through Double.parseDouble, so a non-numeric value throws out
        // of this method to the caller's catch.
        Depot depot = new Depot();
        if (!utils.isValNullOrEmpty(cursor.getString(cursor
                .getColumnIndex("LATITUDE")))) {
            depot.setLatitude(Double.parseDouble(cursor.getString(cursor
                    .getColumnIndex("LATITUDE"))));
        }
        if (!utils.isValNullOrEmpty(cursor.getString(cursor
                .getColumnIndex("LONGITUDE")))) {
            depot.setLongitude(Double.parseDouble(cursor.getString(cursor
                    .getColumnIndex("LONGITUDE"))));
        }

        if (!utils.isValNullOrEmpty(cursor.getString(cursor
                .getColumnIndex("DEPOT_NAME")))) {
            depot.setName(cursor.getString(cursor
                    .getColumnIndex("DEPOT_NAME")));
        }
        if (!utils.isValNullOrEmpty(cursor.getString(cursor
                .getColumnIndex("ADDRESS")))) {
            depot.setAddress(cursor.getString(cursor
                    .getColumnIndex("ADDRESS")));
        }
        if (!utils.isValNullOrEmpty(cursor.getString(cursor
                .getColumnIndex("CITY")))) {
            depot.setCity(cursor.getString(cursor
                    .getColumnIndex("CITY")));
        }

        if (!utils.isValNullOrEmpty(cursor.getString(cursor
                .getColumnIndex("REMARKS")))) {
            depot.setRemarks(cursor.getString(cursor
                    .getColumnIndex("REMARKS")));
        }

        return depot;
    }

    /**
     * @Description This method runs  query on the DEPOT table returns of all the active depot records. This method is used to populate all the depot names into the end depot and start depot
     * in the settings view, so the information is returned in the form an ArrayList containing Depot objects.
     */

    public ArrayList<Depot> getDepots() {
        ArrayList<Depot> depotLst = new ArrayList<Depot>();
        Cursor cursor = null;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            cursor = db.rawQuery("SELECT * FROM DEPOT", null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The ACTIVE filter runs in Java. Only the string "1" counts, so a null, empty
                    // or any other value leaves the depot out.
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("ACTIVE"))) && cursor.getString(cursor
                            .getColumnIndex("ACTIVE")).equals("1")) {
                        Depot depot = getDepotRecord(cursor);
                        depotLst.add(depot);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return depotLst;
    }

    /**
     * This method runs a query on the DEPOT table to fetch the corresponding depot information for
     * the depot ID that's provided as argument to this method
     * and returns that information in the form of a Depot object.
     *
     * @param depotId
     * @return Depot
     */

    public Depot getDepotById(int depotId) {
        Cursor cursor = null;
        // Null when no depot has the id.
        Depot depot = null;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            cursor = db.rawQuery("SELECT * FROM DEPOT WHERE DEPOT_ID = " + depotId, null);

            if (cursor != null && cursor.moveToFirst()) {
                depot = getDepotRecord(cursor);
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return depot;
    }

    /**
     * @Description This abstract method needs to be implemented in the sub-classes of the PricingDB, that will contain the pricing values based on the type of database used.
     * This method returns information about a tank and returns that information in the form of a Tank object.
     */

    public abstract Tank getTankDetails(String tankId);

    /**
     * @Description This abstract method needs to be implemented in the sub-classes of the PricingDB, that will contain the pricing values based on the type of database used.
     * This method returns information about all the tanks associated with a sdAccount.
     * @return ArrayList of Tank objects
     */
    public abstract ArrayList<Tank> getAllTanks(String actId);

    /**
     * Description This method takes a Cursor object containing a branch record and returns its contents in the form of a new Branch object.
     */

    protected Branch getBranch(Cursor cursor) {
        // An error while reading a column is logged, and the branch is returned with the fields
        // read so far.
        Branch branch = new Branch();
        try {
            if (!utils.isValNullOrEmpty(cursor.getString(cursor
                    .getColumnIndex("BRANCH_HOST_ID")))) {
                branch.setBranchHostId(cursor.getString(cursor
                        .getColumnIndex("BRANCH_HOST_ID")));
            }
            if (!utils.isValNullOrEmpty(cursor.getString(cursor
                    .getColumnIndex("COMPANY_NAME")))) {
                branch.setCompanyName(cursor.getString(cursor
                        .getColumnIndex("COMPANY_NAME")));
            }
            if (!utils.isValNullOrEmpty(cursor.getString(cursor
                    .getColumnIndex("COMPANY_ADDRESS")))) {
                branch.setCompanyAddress(cursor.getString(cursor
                        .getColumnIndex("COMPANY_ADDRESS")));
            }
            if (!utils.isValNullOrEmpty(cursor.getString(cursor
                    .getColumnIndex("COMPANY_TELEPHONE")))) {
                branch.setCompanyTelephone(cursor.getString(cursor
                        .getColumnIndex("COMPANY_TELEPHONE")));
            }
            if (!utils.isValNullOrEmpty(cursor.getString(cursor
                    .getColumnIndex("BRANCH_NAME")))) {
                branch.setName(cursor.getString(cursor
                        .getColumnIndex("BRANCH_NAME")));
            }
            if (!utils.isValNullOrEmpty(cursor.getString(cursor
                    .getColumnIndex("STREET")))) {
                branch.setStreet(cursor.getString(cursor
                        .getColumnIndex("STREET")));
            }
            if (!utils.isValNullOrEmpty(cursor.getString(cursor
                    .getColumnIndex("CITY")))) {
                branch.setCity(cursor.getString(cursor
                        .getColumnIndex("CITY")));
            }
            if (!utils.isValNullOrEmpty(cursor.getString(cursor
                    .getColumnIndex("STATE")))) {
                branch.setState(cursor.getString(cursor
                        .getColumnIndex("STATE")));
            }
            if (!utils.isValNullOrEmpty(cursor.getString(cursor
                    .getColumnIndex("ZIP5")))) {
                branch.setZip5(cursor.getString(cursor
                        .getColumnIndex("ZIP5")));
            }
            if (!utils.isValNullOrEmpty(cursor.getString(cursor
                    .getColumnIndex("COMPANY_WEB")))) {
                branch.setCompanyWeb(cursor.getString(cursor
                        .getColumnIndex("COMPANY_WEB")));
            }
            if (!utils.isValNullOrEmpty(cursor.getString(cursor
                    .getColumnIndex("COMPANY_ALT_PHONE")))) {
                branch.setCompanyAltPhone(cursor.getString(cursor
                        .getColumnIndex("COMPANY_ALT_PHONE")));
            }
            if (!utils.isValNullOrEmpty(cursor.getString(cursor
                    .getColumnIndex("BRANCH_ID")))) {
                branch.setBranchId(cursor.getInt(cursor
                        .getColumnIndex("BRANCH_ID")));
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return branch;
    }

    /**
     * This method runs a query on the BRANCH table to fetch the corresponding branch information
     * that is assigned to the driver. Then, returns that information in the form of a Branch object.
     *
     * @return Branch
     */
    public Branch getBranchDetailsAssignedToDriver() {
        Cursor cursor = null;
        Branch branch = new Branch();
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }

            // With several branches assigned, only the first row returned is used. An empty Branch
            // is returned when none match.
            String qry = "SELECT * FROM BRANCH "
                    + "WHERE BRANCH_ID " + getDriverBranchIdWhereClause();

            cursor = db.rawQuery(qry, null);

            if (cursor != null && cursor.moveToFirst()) {
                branch = getBranch(cursor);
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return branch;
    }

    /**
     * This method runs a query on the BRANCH table to fetch the branch details of
     * the account that's provided as argument to this method
     * and returns that information in the form of a Branch object.
     *
     * @param sAccount
     * @return Branch
     */

    public Branch getBranchDetailsByAccount(SAccount sAccount) {
        Cursor cursor = null;
        Branch branch = new Branch();
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }

            // Account and Customer must be aliased A and C, for the join clause and for the built
            // account id.
            String sql = "SELECT B.* FROM BRANCH B "
                    + " INNER JOIN ACCOUNT A ON A.BRANCH_ID = B.BRANCH_ID "
                    + " INNER JOIN Customer C ON " + getAccountCustomerInnerJoinClause() +
                    " WHERE " + buildAccountIdClause("A", "C") + " = ?";

            cursor = db.rawQuery(sql, new String[]{String.valueOf(sAccount.getAccountId())});

            if (cursor != null && cursor.moveToFirst()) {
                branch = getBranch(cursor);
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return branch;
    }

    /**
     * This method builds a where clause matching the branch id of the driver or any other branches assigned to the driver.
     *
     * @return String
     */
    protected String getDriverBranchIdWhereClause() {
        // Returns an operator plus its operand, to be appended right after a branch id column. A
        // single branch gives " = '<id>' ". A driver with a branch list gives " IN ( ... ) ". Null
        // is returned only when reading the driver's branch id throws.
        String whereClause = null;
        try {
            whereClause = " = '" + SharedPrefsUtils.Driver.getBranchId() + "' ";
            if (!utils.isStringEmpty(SharedPrefsUtils.Driver.getBranchList())) {
                if (SharedPrefsUtils.Driver.getBranchList().size() > 0) {
                    // A non-empty branch list replaces the single-branch comparison entirely. The
                    // driver's own branch id then only counts if it is in the list.
                    whereClause = " IN ( ";
                    for (Branch branch : SharedPrefsUtils.Driver.getBranchList()) {
                        // Branch ids are written unquoted and separated by commas.
                        whereClause += branch.getBranchId() + ",";
                    }
                    // Drops the trailing comma. Example: branch ids 3 and 7 build " IN ( 3,7," and
                    // end as " IN ( 3,7 ) ".
                    whereClause = whereClause.substring(0, whereClause.length() - 1);
                    whereClause += " ) ";
                }
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return whereClause;
    }

    /**
     * @Description This method runs a query on the database to fetch the enabled no_delivery_msg records
     * and returns those records in form of a Cursor object.
     */

    private Cursor getNoDeliveryReasonsRecords() {
        // The returned cursor is open and belongs to the caller, who must close it. Null on error.
        Cursor rtnCursor = null;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            String qry = "select * from no_delivery_msg where enabled = 1;";

            rtnCursor = db.rawQuery(qry, null);

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return rtnCursor;
    }

    /**
     * @Description This method takes a cursor as its parameter returns the NoDeliveryMsg object after
     * fetching its details from it.
     *
     * @param cursor
     * @return NoDeliveryMsg
     */

    private NoDeliveryMsg getNoDeliveryMsg(Cursor cursor) {

        NoDeliveryMsg noDeliveryMsg = new NoDeliveryMsg();
        try {
            if (!utils.isValNullOrEmpty(cursor.getString(cursor
                    .getColumnIndex("description")))) {
                noDeliveryMsg.setDescription(cursor.getString(cursor
                        .getColumnIndex("description")));
            }
            if (!utils.isValNullOrEmpty(cursor.getString(cursor
                    .getColumnIndex("IS_END_PERC_REQ")))) {
                // The stored text is converted with utils.parseBoolean.
                noDeliveryMsg.setEndPercReq(utils.parseBoolean(cursor.getString(cursor
                        .getColumnIndex("IS_END_PERC_REQ"))));
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return noDeliveryMsg;
    }

    /**
     * @Description This method takes the cursor returned from the query in getNoDeliveryReasonsRecords method and extracts each record's information
     * from the cursor by iterating through all of them, pulling their respective values (info) from the Cursor and storing it in NoDeliveryMsg object.
     * These NoDeliveryMsg objects ae then added to an ArrayList, which is returned at the end ones all the cursor's records are traversed.
     */

    public ArrayList<NoDeliveryMsg> getNoDeliveryReasons() {
        ArrayList<NoDeliveryMsg> noDeliveries = new ArrayList<NoDeliveryMsg>();
        Cursor cursor = null;
        try {

            // This method closes the cursor it receives, in the finally block.
            cursor = getNoDeliveryReasonsRecords();

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    NoDeliveryMsg noDeliveryMsg = getNoDeliveryMsg(cursor);
                    noDeliveries.add(noDeliveryMsg);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return noDeliveries;
    }

    /**
     * This method returns whether the description of the given order type marks it as a will call / call in order.
     *
     * @param ordTypeId
     * @return boolean
     */
    public boolean isOrderWillCall(String ordTypeId) {
        // False when the order type is missing, its description is null, or the query fails.
        boolean rtnFlag = false;
        Cursor cursor = null;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            String qry = "select DESCRIPTION from ORDER_TYPE where ORD_TYPE_ID = ?;";
            cursor = db.rawQuery(qry, new String[]{ordTypeId});

            if (cursor != null && cursor.moveToFirst()) {
                String actTypeName = cursor.getString(0);
                // Hyphens become spaces, so hyphenated spellings match too. Example: "WILL-CALL"
                // becomes "WILL CALL", lower-cased to "will call", which matches.
                if (actTypeName.contains("-")) {
                    actTypeName = actTypeName.replace("-", " ");
                }
                if (actTypeName.toLowerCase().contains("will call")
                        || actTypeName.toLowerCase().contains("call in")) {
                    rtnFlag = true;
                }
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rtnFlag;
    }

    /**
     * This method returns the description of the given usage type, or "-" if none is found.
     *
     * @param usageTypeId
     * @return String
     */
    public String getUsageTypeDescription(
            int usageTypeId) {
        Cursor cursor = null;
        // "-" is returned when the usage type has no row.
        String usageDescript = "-";
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            String qry = "select USAGE_TYPE from USAGE_TYPE where USAGE_TYPE_ID = " + usageTypeId;
            cursor = db.rawQuery(qry, null);

            if (cursor != null && cursor.moveToFirst()) {
                usageDescript = cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return usageDescript;
    }

    public abstract Product getProductDetails(String prodCode);

    public abstract String getProductName(String prodCode);

    public abstract CustomerDetailsObj getCustomerDetails(SAccount sAccount);

    public abstract boolean updateVolumeRemaining(VolumeRemaining volumeRemaining);

    public abstract boolean updateCustomerBalance(CustomerBalance customerBalance);

    public abstract String getCustomerCODStatus(String accountNum);

    public abstract boolean doesAccountPricingRecordExist(SAccount sAccount);

    public abstract Branch getBranchDetailsByAccountDivisionId(String divisionNumber);

    public abstract Divisions getDivisionDetails(String divisionId);

    public abstract MeterAccount getMeterAccountDetails(String accountId);

    public abstract ArrayList<MeterAccount> getLinkedMeterAccounts(String accountId);

    /**
     * This method returns the name of the driver's start or end depot, or "-" if none is found.
     *
     * @param isStartDepot
     * @return String
     */
    public String getDriverStartEndDepotName(boolean isStartDepot) {
        String depotName = "-";
        Cursor cursor = null;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            String qry = "SELECT d.depot_name  FROM depot as d JOIN driver as dr";
            // The flag picks which driver column is joined to the depot. The driver id comes from
            // shared preferences.
            if (isStartDepot) {
                qry += " ON dr.start_depot_id = d.depot_id ";
            } else {
                qry += " ON dr.end_depot_id = d.depot_id ";
            }
            qry += " WHERE driver_id = ?";
            cursor = db.rawQuery(qry, new String[]{String.valueOf(SharedPrefsUtils.Driver.getDriverId())});

            if (cursor != null && cursor.moveToFirst()) {
                depotName = cursor.getString(0);
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return depotName;
    }

    /**
     * This method takes a depotID as it parameter and returns the depot
     * Name associated to it. It then returns the name of the depot.
     *
     * @param depotId
     * @return String
     */

    public String getDepotName(String depotId) {
        String depotName = "-";
        Cursor cursor = null;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            String qry = "select depot_name from depot where depot_id = ?";
            cursor = db.rawQuery(qry, new String[]{depotId});

            if (cursor != null && cursor.moveToFirst()) {
                depotName = cursor.getString(0);
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return depotName;
    }

    /**
     * This method takes a truckId as it parameter and returns its associated truck
     * Name associated to it. It then returns the name of the truck.
     *
     * @param truckId
     * @return String
     */

    public String getTruckName(String truckId) {
        String truckName = "-";
        Cursor cursor = null;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            String qry = "select truck_name from truck where truck_id = ?";
            cursor = db.rawQuery(qry, new String[]{truckId});

            if (cursor != null && cursor.moveToFirst()) {
                truckName = cursor.getString(0);
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return truckName;
    }

    /**
     * This method queries the database to get the names of all the depots, returns them as a Cursor
     * so they can be used to populate the depot spinner adapter data.
     *
     * @return Cursor
     */

    public Cursor getDepotNames() {
        Cursor rtnCursor = null;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            // depot_id is aliased _id because Android's CursorAdapter requires a column named _id.
            // The cursor is open and the caller must close it. Null on error.
            String qry = "select depot_id as _id, depot_name as name, address, "
                    + "latitude, longitude, city, active from depot";

            rtnCursor = db.rawQuery(qry, null);

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);

        }
        return rtnCursor;
    }

    /**
     * This method queries the database to get the names and Ids of the available trucks from the TRUCK table, returns the resultset in the Cursor
     * so they can be used to populate the Truck spinner adapter data.
     *
     * @return Cursor
     */

    public Cursor getTruckRecords() {
        Cursor rtnCursor = null;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            // Only trucks with available = 1 and a truck id other than 0 are listed. The open
            // cursor belongs to the caller.
            String sql = "SELECT truck_name, truck_id from truck " +
                    "where available = 1 and truck_id != 0 ";

            rtnCursor = db.rawQuery(sql, null);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        return rtnCursor;
    }

    /**
     * This method takes a productID as it parameter and returns the product
     * Name associated to it. It then returns the name of the product.
     *
     * @param productId
     * @return String
     */
    public String getSDProductName(String productId) {
        String prodName = "-";
        Cursor cursor = null;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            String qry = "select product_name from product where product_id = ?";
            cursor = db.rawQuery(qry, new String[]{productId});

            if (cursor != null && cursor.moveToFirst()) {
                prodName = cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return prodName;
    }

    /**
     * This method queries the database to get the ids and names of the products that have sub products, returns the resultset in the Cursor.
     *
     * @return Cursor
     */

    public Cursor getTruckTankProduct() {
        Cursor rtnCursor = null;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }

            // The same product set as the non-cylinder case of getSDProducts. The open cursor
            // belongs to the caller, and it is null on error.
            String qry = "SELECT product_id, product_name FROM product "
                    + "where product_id in (select distinct(product_id) from sub_product) order by product_id";

            rtnCursor = db.rawQuery(qry, null);

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return rtnCursor;
    }

    /**
     * @Description This method executes a query on the database and returns the values of field names for all the records related to the custom Inspection list, in the form of ArrayList
     * contains the custom Inspection list item names.
     * If the driver's branches have no items, the items without a specific branch are used.
     */

    public ArrayList<String> getCustomInspectionListItems() {
        Cursor cursor = null;
        String qry1 = "";
        String qry2 = "";
        ArrayList<String> items = new ArrayList<String>();
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            // Only enabled items that are not required are listed. This first query takes the
            // driver's branches.
            qry1 = "select ITEM_NAME "
                    + " from INSPECTION_CHECKLIST "
                    + " where IS_ENABLED\t= '1' "
                    + " and IS_REQUIRED\t= '0' "
                    + " and BRANCH_ID " + getDriverBranchIdWhereClause()
                    + " order by ITEM_NAME asc";

            qry2 = "select ITEM_NAME "
                    + " from INSPECTION_CHECKLIST "
                    + " where IS_ENABLED\t= '1' "
                    + " and IS_REQUIRED\t= '0' "
                    + " and (BRANCH_ID = '999' OR BRANCH_ID IS NULL) "
                    + " order by ITEM_NAME asc";

            cursor = db.rawQuery(qry1, null);

            // When the driver's branches have no items, the items with BRANCH_ID '999' or no
            // branch are used instead.
            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null) {
                    cursor.close();
                }
                cursor = db.rawQuery(qry2, null);
            }

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Item names are trimmed before they are returned.
                    items.add(cursor.getString(0).trim());
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * This method takes an account ID as it parameter and executes a query on the database, based on that accountId, and returns
     * the order details for the deliveries previously made for that Account, in an ArrayList of OrdersHistory objects.
     */

    public ArrayList<OrdersHistory> getOrderHistoryDetails(String accountId) {
        Cursor cursor = null;
        ArrayList<OrdersHistory> ordersHistoryList = new ArrayList<OrdersHistory>();
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            // Rows come back in ascending DEL_SEQ order.
            String sql = "SELECT "
                    + " DRIVER_NAME, QTY, DEL_DATE, END_TANK_PERC, "
                    + " ORDER_ID, ACCOUNT_ID, PRICE_USED "
                    + " FROM VTX_ORDERS_HISTORY "
                    + " WHERE ACCOUNT_ID = ? "
                    + " ORDER BY DEL_SEQ ASC ";

            cursor = db.rawQuery(sql, new String[]{accountId});

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    OrdersHistory ordersHistory = new OrdersHistory();
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("DRIVER_NAME")))) {
                        ordersHistory.setDriverName(cursor.getString(cursor
                                .getColumnIndex("DRIVER_NAME")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("QTY")))) {
                        ordersHistory.setDeliveredQty(cursor.getString(cursor
                                .getColumnIndex("QTY")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("DEL_DATE")))) {
                        ordersHistory.setDateDelivered(cursor.getString(cursor
                                .getColumnIndex("DEL_DATE")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("END_TANK_PERC")))) {
                        ordersHistory.setDeliveredPerc(cursor.getString(cursor
                                .getColumnIndex("END_TANK_PERC")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("ORDER_ID")))) {
                        ordersHistory.setOrderId(cursor.getString(cursor
                                .getColumnIndex("ORDER_ID")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("ACCOUNT_ID")))) {
                        ordersHistory.setAccountId(cursor.getString(cursor
                                .getColumnIndex("ACCOUNT_ID")));
                    }
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("PRICE_USED")))) {
                        // Checked for null or empty as a string, then read as a double.
                        ordersHistory.setPriceUsed(cursor.getDouble(cursor
                                .getColumnIndex("PRICE_USED")));
                    }

                    ordersHistoryList.add(ordersHistory);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ordersHistoryList;
    }

    /**
     * This method pulls the driver credentials from the database and returns whether the username and password are
     * present and are valid in the DRIVER_INFO table.
     *
     * @return boolean
     */

    public boolean isDriverCredentialsValid() {
        boolean rtnFlag = false;
        Cursor cursor = null;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }

            // Both login and password are lower-cased on each side, so the match ignores case. Any
            // matching row gives true.
            String sql = "SELECT *  FROM DRIVER_INFO "
                    + " WHERE lower(DRIVER_LOGIN) = ? "
                    + " AND lower(DRIVER_PASSWORD) = ? ";

            cursor = db.rawQuery(sql, new String[]{
                    SharedPrefsUtils.Driver.getUserName().toLowerCase(),
                    SharedPrefsUtils.Driver.getPassword().toLowerCase()});

            if (cursor != null && cursor.moveToFirst()) {
                rtnFlag = true;
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rtnFlag;
    }

    /**
     * This method runs a query on the DRIVER table, fetches the corresponding driverHostId from DRIVER_HOST_ID
     * column for the given driver Id and
     * returns it.
     *
     * @param driverId
     * @return String
     */

    public String getDriverHostId(int driverId) {
        // "" is returned when the driver has no row or an empty host id.
        String driverHostId = "";
        Cursor cursor = null;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            String sql = "SELECT DRIVER_HOST_ID  FROM DRIVER "
                    + " WHERE DRIVER_ID = '" + driverId + "' ";

            cursor = db.rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst()) {
                if (!utils.isValNullOrEmpty(
                        cursor.getString(0))) {
                    driverHostId = cursor.getString(0);
                }
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return driverHostId;
    }

    /**
     * This method returns whether a column with the given name exists in the given table.
     *
     * @param tableName
     * @param columnName
     * @return boolean
     */

    public boolean doesColumnExistInTable(String tableName, String columnName) {
        boolean rtnFlag = false;
        Cursor cursor = null;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }

            String sql = "PRAGMA table_info(" + tableName +");";

            cursor = db.rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor
                            .getColumnIndex("name")))) {
                        if (cursor.getString(cursor
                                .getColumnIndex("name")).equalsIgnoreCase(columnName)) {
                            rtnFlag = true;
                            break;
                        }
                    }
                } while (cursor.moveToNext());
            }


        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rtnFlag;
    }

    /**
     * This function returns a string containing the database expression that builds the account ID, based on the account ID generation settings
     *
     * @return String
     */

    protected String buildAccountIdClause(String accountAlias, String customerAlias) throws Exception {
        // Builds an SQL expression, not a value. The parts come from the settings list, in list
        // order. An ACCOUNT part becomes accountAlias.column, a CUSTOMER part becomes
        // customerAlias.column, and a DELIMITER part becomes a quoted literal. Each part is
        // followed by the SQLite concatenation operator ||. Parts of any other type are skipped.
        List<Setting> settings = SharedPrefsUtils.OrgSettings.getAccountIdGenerationSettingsList();
        String accountIdClause = "";

        // With no settings, the account id is the plain ACCOUNT_ID column of the account alias.
        if (utils.isStringEmpty(settings) || settings.size() <= 0) {
            return accountAlias + ".ACCOUNT_ID";
        } else {
            for (Setting setting : settings) {
                if (setting.getSysValueAncillary().equalsIgnoreCase("ACCOUNT")) {
                    accountIdClause += accountAlias + "." + setting.getSysValue() + "||";
                } else if (setting.getSysValueAncillary().equalsIgnoreCase("CUSTOMER")) {
                    accountIdClause += customerAlias + "." + setting.getSysValue() + "||";
                } else if (setting.getSysValueAncillary().equalsIgnoreCase("DELIMITER")) {
                    accountIdClause += "'" + setting.getSysValue() + "'||";
                }
            }
        }
        // Every appended part ends in "||", so the last two characters are cut. Example: ACCOUNT
        // ACCT_ID, DELIMITER '-' and CUSTOMER CST_ID with aliases A and C build
        // A.ACCT_ID||'-'||C.CST_ID||, which is trimmed to A.ACCT_ID||'-'||C.CST_ID. If no setting
        // has a known type, nothing was appended and null is returned. Callers place the result
        // straight into their SQL text.
        if (accountIdClause.length() > 1) {
            accountIdClause = accountIdClause.substring(0, accountIdClause.length() - 2);
        } else {
            accountIdClause = null;
        }
        return accountIdClause;
    }

    /**
     * This function creates the pricing indexes.
     */

    public void createIndexes() {
        // Every index has its own try. One failing statement is logged and the rest are still
        // created. A statement can fail on an index that already exists, since none uses IF NOT
        // EXISTS, on a missing table, or on duplicate rows under a UNIQUE index.
        String sql = "";
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            sql = "CREATE INDEX INDEX_ACCOUNT_CUSTOMER_ID ON ACCOUNT (CUSTOMER_ID);";
            Log.i("DDPro", "PricingDB.onCreate: " + sql);
            db.execSQL(sql);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        try {
            sql = "CREATE UNIQUE INDEX INDEX_ACCOUNT_01 ON ACCOUNT (ACCT_ID, CUSTOMER_ID);";
            Log.i("DDPro", "PricingDB.onCreate: " + sql);
            db.execSQL(sql);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        try {
            sql = "CREATE UNIQUE INDEX INDEX_ACCOUNT_02 ON ACCOUNT (ACCT_ID);";
            Log.i("DDPro", "PricingDB.onCreate: " + sql);
            db.execSQL(sql);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        try {
            sql = "CREATE INDEX INDEX_ACCOUNT_03 ON ACCOUNT (CST_ID);";
            Log.i("DDPro", "PricingDB.onCreate: " + sql);
            db.execSQL(sql);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        try {
            sql = "CREATE INDEX INDEX_ACCOUNT_04 ON ACCOUNT (ACCOUNT_ID);";
            Log.i("DDPro", "PricingDB.onCreate: " + sql);
            db.execSQL(sql);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        try {
            sql = "CREATE UNIQUE INDEX INDEX_CUSTOMER_01 ON CUSTOMER (CUSTOMER_ID);";
            Log.i("DDPro", "PricingDB.onCreate: " + sql);
            db.execSQL(sql);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        try {
            sql = "CREATE INDEX INDEX_CUSTOMER_02 ON CUSTOMER (CST_ID);";
            Log.i("DDPro", "PricingDB.onCreate: " + sql);
            db.execSQL(sql);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        try {
            sql = "CREATE INDEX INDEX_VTX_CUSTOMER_01 ON VTX_CUSTOMER (ACCOUNT_ID, LOCATION);";
            Log.i("DDPro", "PricingDB.onCreate: " + sql);
            db.execSQL(sql);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        try {
            sql = "CREATE INDEX INDEX_VTX_CUSTOMER_02 ON VTX_CUSTOMER (ACCOUNT_ID);";
            Log.i("DDPro", "PricingDB.onCreate: " + sql);
            db.execSQL(sql);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        try {
            sql = "CREATE INDEX INDEX_VTX_CUSTOMER_03 ON VTX_CUSTOMER (PRODUCT_CODE);";
            Log.i("DDPro", "PricingDB.onCreate: " + sql);
            db.execSQL(sql);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        try {
            sql = "CREATE INDEX INDEX_VTX_TAXES_01 ON VTX_TAXES (ACCOUNT_ID, LOCATION);";
            Log.i("DDPro", "PricingDB.onCreate: " + sql);
            db.execSQL(sql);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        try {
            sql = "CREATE INDEX INDEX_VTX_TAXES_02 ON VTX_TAXES (ACCOUNT_ID);";
            Log.i("DDPro", "PricingDB.onCreate: " + sql);
            db.execSQL(sql);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        try {
            sql = "CREATE INDEX INDEX_VTX_TAXES_03 ON VTX_TAXES (TAX_PRODUCT_CODE);";
            Log.i("DDPro", "PricingDB.onCreate: " + sql);
            db.execSQL(sql);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        try {
            sql = "CREATE UNIQUE INDEX INDEX_FP7_CUSTOMER_01 ON FP7_CUSTOMER (CUST_ACCOUNT_NUMBER);";
            Log.i("DDPro", "PricingDB.onCreate: " + sql);
            db.execSQL(sql);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        try {
            sql = "CREATE UNIQUE INDEX INDEX_FP7_PRICES_01 ON FP7_PRICES (ACCOUNT_NUMBER);";
            Log.i("DDPro", "PricingDB.onCreate: " + sql);
            db.execSQL(sql);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * @param act
     * @param sysKey
     * @return ArrayList of Settings
     * @Description This method executes a query on the SETTINGS table and returns the settings stored for the given SettingsType key,
     * ordered by sequence number, in an ArrayList of Settings. Returns null if no settings are found.
     */

    public ArrayList<Setting> getAccountIdGenerationSettings(Activity act, SettingsType sysKey) {
        Cursor cursor = null;
        // Null, not an empty list, when the key has no settings. Rows keep SEQUENCE_NUMBER order,
        // and each one carries the key passed in.
        ArrayList<Setting> settings = null;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            String qry = "SELECT SYS_KEY,SYS_VALUE,SYS_VALUE_ANCILLARY,SEQUENCE_NUMBER "
                    + " FROM SETTINGS WHERE SYS_KEY = ? "
                    + " ORDER BY SEQUENCE_NUMBER";

            // The enum constant's name is the SYS_KEY stored in the table.
            cursor = db.rawQuery(qry, new String[]{sysKey.name()}, null);

            if (cursor != null && cursor.moveToFirst()) {
                settings = new ArrayList<>();
                do {
                    Setting setting = new Setting();
                    setting.setSysKey(sysKey);
                    setting.setSysValue(cursor.getString(cursor.getColumnIndex("SYS_VALUE")));
                    setting.setSysValueAncillary(cursor.getString(cursor.getColumnIndex("SYS_VALUE_ANCILLARY")));
                    setting.setSequenceNumber(cursor.getInt(cursor.getColumnIndex("SEQUENCE_NUMBER")));

                    settings.add(setting);
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return settings;
    }

    /**
     * This method takes no arguments and loads the VTXmobile setting values for the driver
     * from the local device database and stores those values in shared
     * preferences.
     */

    public void applyVtxMobileAppSettings() {
        // Nothing is returned. A failure is only logged, and settings already written before it
        // stay in shared preferences.
        Cursor cursor = null;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            // Rows with a null DRIVER_ID hold settings shared by every driver, and the other rows
            // belong to one driver. SQLite sorts NULL first in ascending order, so the shared rows
            // are applied first. A driver's own row with the same name is written after them and
            // wins.
            String sql = "SELECT * FROM VTX_MOBILE_SETTINGS "
                    + " WHERE (DRIVER_ID = ? OR DRIVER_ID IS NULL) "
                    + " AND SETTING_NAME <> 'SERVER_NAME' "
                    + " AND SETTING_NAME <> 'ORG_NAME' "
                    + " AND SETTING_NAME <> 'USE_SECURE_CONNECTION' "
                    + " ORDER BY DRIVER_ID ASC ";

            cursor = db.rawQuery(sql, new String[]{String.valueOf(SharedPrefsUtils.Driver.getDriverId())});
            if (cursor != null && cursor.moveToFirst()) {
                String settingName = "";
                String settingValue = "";
                String settingType = "";
                do {
                    settingName = "";
                    settingValue = "";
                    settingType = "";
                    if (!utils
                            .isValNullOrEmpty(cursor.getString(cursor
                                    .getColumnIndex("SETTING_NAME")))) {
                        settingName = cursor.getString(cursor
                                .getColumnIndex("SETTING_NAME"));
                    }
                    if (!utils
                            .isValNullOrEmpty(cursor.getString(cursor
                                    .getColumnIndex("SETTING_VALUE")))) {
                        settingValue = cursor.getString(cursor
                                .getColumnIndex("SETTING_VALUE"));
                    }
                    if (!utils
                            .isValNullOrEmpty(cursor.getString(cursor
                                    .getColumnIndex("SETTING_TYPE")))) {
                        settingType = cursor.getString(cursor
                                .getColumnIndex("SETTING_TYPE"));
                    }
                    SharedPrefs.setKnownSharedPreference(settingName, settingValue, settingType);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * This method fetches all the org feature settings from the database and places them into a HashMap to be used as a reference later.
     *
     * @return HashMap<String, String>
     */

    public HashMap<String, String> getOrgFeatureSettingsHM() {
        Cursor cursor = null;
        HashMap<String, String> settingsKeyValueMap = new HashMap<String, String>();
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            String sql = " SELECT SYS_KEY, SYS_VALUE "
                    + " FROM SETTINGS; ";

            cursor = db.rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // A repeated SYS_KEY overwrites the earlier value, so the last row read wins.
                    settingsKeyValueMap.put(cursor.getString(0), cursor.getString(1));
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return settingsKeyValueMap;
    }

    /**
     * This method fetches a smart drops setting based on the key passed into the method.
     *
     * @param sysKey
     * @return String
     */
    public String getSmartDropsSettingValue(String sysKey) {
        Cursor cursor = null;
        // "" when the key has no row. With several rows, the first one read is used.
        String sysValue = "";
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            String sql = " SELECT SYS_VALUE FROM SETTINGS WHERE SYS_KEY = ? ";

            cursor = db.rawQuery(sql, new String[]{sysKey});

            if (cursor != null && cursor.moveToFirst()) {
                sysValue = cursor.getString(0);
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sysValue;
    }

    /**
     * This method and order type id and urgency factor id then queries the database to get a urgency factor icon
     * that match those parameters. If no values were found we return null.
     *
     * @param orderTypeId
     * @param urgencyFactorId
     * @return UrgencyFactorIcon
     */
    public UrgencyFactorIcon getUrgencyFactorIconDetails(int orderTypeId, int urgencyFactorId) {
        Cursor cursor = null;
        // Null when no map symbol is linked to this order type and urgency factor pair. Alpha and
        // each color value are set only when present.
        UrgencyFactorIcon urgencyFactorIcon = null;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            String sql = " SELECT  ms.image_path, ms.alpha, ms.r_value, ms.g_value, ms.b_value "
                    + " FROM ORDER_TYPE_URGENCY_MAP_SYMBOL um "
                    + " INNER JOIN MAP_SYMBOL ms ON um.map_symbol_id = ms.SYMBOL_ID "
                    + " WHERE order_type_id = " + orderTypeId
                    + " AND urgency_factor_id = " + urgencyFactorId;

            cursor = db.rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst()) {
                urgencyFactorIcon = new UrgencyFactorIcon();

                if (!utils.isValNullOrEmpty(cursor.getString(cursor
                        .getColumnIndex("image_path")))) {
                    urgencyFactorIcon.setImagePath(cursor.getString(cursor
                            .getColumnIndex("image_path")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor
                        .getColumnIndex("alpha")))) {
                    urgencyFactorIcon.setAlpha(utils.parseDouble(cursor.getString(cursor
                            .getColumnIndex("alpha"))));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor
                        .getColumnIndex("r_value")))) {
                    urgencyFactorIcon.setrValue(utils.parseDouble(cursor.getString(cursor
                            .getColumnIndex("r_value"))));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor
                        .getColumnIndex("g_value")))) {
                    urgencyFactorIcon.setgValue(utils.parseDouble(cursor.getString(cursor
                            .getColumnIndex("g_value"))));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor
                        .getColumnIndex("b_value")))) {
                    urgencyFactorIcon.setbValue(utils.parseDouble(cursor.getString(cursor
                            .getColumnIndex("b_value"))));
                }
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return urgencyFactorIcon;
    }

    /**
     * This method queries the database based on the urgency factor id passed into the method
     * then returns the name of the urgency factor.
     *
     * @param factorId
     * @return String
     */
    public String getUrgencyFactorName(int factorId) {
        Cursor cursor = null;
        // "" when the factor id has no row.
        String factorName = "";
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            String sql = " SELECT FACTOR_NAME "
                    + " FROM URGENCY_FACTORS "
                    + " WHERE FACTOR_ID = '" + factorId + "' ";

            cursor = db.rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst()) {
                factorName = cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return factorName;
    }

    /**
     * This method takes the passed in sdAccount number and gets any link to the that has been previously setup
     * in the database when the host data is refreshed. This may be either VTX or FuelPak.
     *
     * @param acctNo
     * @return String
     * @deprecated
     */
    @Deprecated
    public String getMasterAccountNumber(String acctNo) {
        Cursor rtnCursor = null;
        String mastActNum = "";
        String qry = "";
        String[] qryArgs = null;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }

            // FuelPak pricing reads master_sub_master_account from FP7_Prices. VTX pricing
            // compares the expression from PricingDBVtx.formatAccountLocationStr with the account
            // number. "" is returned when nothing matches.
            if (SharedPrefsUtils.BackOfficeSettings.isFuelPakPricing()) {
                qry = "select master_sub_master_account from FP7_Prices where account_number = ?";
                qryArgs = new String[]{acctNo};
            } else if (SharedPrefsUtils.BackOfficeSettings.isVtxPricing()) {
                qry = "select account_id from Vtx_Customer where "
                        + PricingDBVtx.formatAccountLocationStr("") + " = ?";
                qryArgs = new String[]{acctNo};
            }

            rtnCursor = db.rawQuery(qry, qryArgs);

            if (rtnCursor != null && rtnCursor.moveToFirst()) {
                mastActNum = rtnCursor.getString(0);
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (rtnCursor != null) {
                rtnCursor.close();
            }
        }
        return mastActNum;
    }

    /**
     * Takes in an SAccount object and returns the CST_ID of the customer to which the Account object belongs.
     *
     * @param sAccount
     * @return String
     */
    public String getMasterCustomerCstId(SAccount sAccount) {
        Cursor cursor = null;
        String mastActNum = "";
        String qry = "";
        String[] qryArgs = null;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }

            // With FuelPak pricing the result is the account's master_sub_master_account. With VTX
            // pricing it is the CST_ID of the customer joined to the account through the built
            // account id.
            if (SharedPrefsUtils.BackOfficeSettings.isFuelPakPricing()) {
                qry = "select master_sub_master_account from FP7_Prices where account_number = ?";
                qryArgs = new String[]{String.valueOf(sAccount.getAccountId())};
            } else if (SharedPrefsUtils.BackOfficeSettings.isVtxPricing()) {
                qry = "SELECT"
                        + " c.CST_ID "
                        + " FROM Account a "
                        + " INNER JOIN Customer c ON  " + getAccountCustomerInnerJoinClause()
                        + " WHERE " + buildAccountIdClause("A", "C") + " = ?";
                qryArgs = new String[]{String.valueOf(sAccount.getAccountId())};
            }

            cursor = db.rawQuery(qry, qryArgs);

            if (cursor != null && cursor.moveToFirst()) {
                mastActNum = cursor.getString(0);
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mastActNum;
    }

    /**
     * Takes a master customer CST_ID and will return all accounts that are
     * linked to it based on pricing logic.
     *
     * @param masterCustomerCstId
     * @return ArrayList<String>
     */
    public ArrayList<String> getLinkedMasterSubAccounts(String masterCustomerCstId) {
        Cursor cursor = null;
        ArrayList<String> linkedActs = new ArrayList<>();
        String qry = "";
        String[] qryArgs = null;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            // DISTINCT lists each linked account once. With VTX pricing, every account whose
            // customer has the given CST_ID is returned, as a built account id.
            if (SharedPrefsUtils.BackOfficeSettings.isFuelPakPricing()) {
                qry = "select DISTINCT account_number from FP7_Prices where master_sub_master_account = ?";
                qryArgs = new String[]{masterCustomerCstId};
            } else if (SharedPrefsUtils.BackOfficeSettings.isVtxPricing()) {
                qry = " SELECT DISTINCT (" + buildAccountIdClause("A", "C") + ") as account_id "
                        + " FROM Account a "
                        + " INNER JOIN Customer c ON  " + getAccountCustomerInnerJoinClause()
                        + " WHERE c.CST_ID = ?";
                qryArgs = new String[]{masterCustomerCstId};
            }

            cursor = db.rawQuery(qry, qryArgs);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    linkedActs.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return linkedActs;
    }

    /**
     * This method updates the product code in pricing for the account and also updates
     * product id for the account.
     *
     * @param accountId
     * @param productId
     * @param prodCode
     */
    public boolean updateAccountProductIdAndPricingProductCode(
            String accountId,
            int productId,
            String prodCode) {
        boolean rtnFlag = false;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            ContentValues actProdVal = new ContentValues();
            ContentValues pricProdVal = new ContentValues();
            int pricingProdUpdated = 0;

            actProdVal.put("PRODUCT_ID", productId);
            // The ACCOUNT row is updated first and keeps its new product id even when the pricing
            // update changes nothing. The result is true only when both updates changed at least
            // one row.
            int accountProdUpdated = db.update("ACCOUNT",
                    actProdVal,
                    "ACCOUNT_ID = ?",
                    new String[]{accountId});

            switch (BackOfficeTypeUtil.getBackOfficeType(
                    SharedPrefsUtils.BackOfficeSettings.getBackOfficeTypeId())) {


                case FUELPAK:
                    pricProdVal.put("cust_product_code", prodCode);
                    pricingProdUpdated = db.update("FP7_Customer",
                            pricProdVal,
                            "cust_account_number = ?",
                            new String[]{accountId});
                    break;
                // Every back office type other than FUELPAK updates Vtx_Customer.
                default:/** VTX catches here */
                    pricProdVal.put("PRODUCT_CODE", prodCode);
                    pricingProdUpdated = db.update("Vtx_Customer",
                            pricProdVal,
                            "(" + PricingDBVtx.formatAccountLocationStr("") + ") = ?",
                            new String[]{accountId});
                    break;

            }

            if (pricingProdUpdated > 0 && accountProdUpdated > 0) {
                rtnFlag = true;
            }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return rtnFlag;
    }

    /**
     * This method returns the inner join clause between Account and Customer tables
     * based on if customer_id column exists.
     *
     * @return String
     */
    protected String getAccountCustomerInnerJoinClause() {
        String innerJoinClause = " A.CST_ID = C.CST_ID ";
        try {
            // Account is joined on CUSTOMER_ID when the Account table has that column, otherwise
            // on CST_ID.
            if (doesColumnExistInTable("Account", "CUSTOMER_ID")) {
                innerJoinClause = " A.CUSTOMER_ID = C.CUSTOMER_ID ";
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return innerJoinClause;
    }
}
