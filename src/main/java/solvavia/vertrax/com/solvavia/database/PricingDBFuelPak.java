/*
 * Reads and updates customer, pricing, tank, product and division data for one account in the
 * SQLite tables FP7_Prices, FP7_Customer, FP7_Product and FP7_Tanks, joined where needed with the
 * shared Account, Customer, PRODUCT and divisions tables. Each method opens the connection if it
 * is closed, runs a parameterized query, copies only non-empty columns into a model object, closes
 * its cursor in a finally block, and on any exception logs it and returns its default value.
 * Prebuy master/sub grouping runs through one chain: doMasterSubFieldsExist checks that FP7_Prices
 * has the grouping columns, getMasterSubActInfo reads an account's master number and product
 * class, and the update methods then write one value to every row in that group. The methods that
 * return a Cursor leave it open, so the caller must close it.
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
import solvavia.vertrax.com.solvavia.pricing.model.Divisions;
import solvavia.vertrax.com.solvavia.pricing.model.MeterAccount;
import solvavia.vertrax.com.solvavia.pricing.model.PriceAgreement;
import solvavia.vertrax.com.solvavia.pricing.model.Product;
import solvavia.vertrax.com.solvavia.pricing.model.Tank;
import solvavia.vertrax.com.solvavia.pricing.model.VolumeRemaining;
import solvavia.vertrax.com.solvavia.state.model.SAccount;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.ArrayList;

public class PricingDBFuelPak extends PricingDB {
    //MASTER/SUB Field Names
    private final String MASTER_SUB_FLAG = "master_sub_flag";
    private final String MASTER_ACT_NUM = "master_sub_master_account";
    private final String MASTER_PROD_CLASS = "master_sub_product_class";
    /**
     * Positions in the two-element array returned by getMasterSubActInfo: slot 0 holds the master
     * account number and slot 1 holds the master product class.
     */
    private final int INDEX_MAST_ACT = 0;
    private final int INDEX_MAST_PROD = 1;
    private final String PRICE_PLAN_NAME = "price_plan_name";
    /**
     * Plan-name value that marks a prebuy contract. Master/sub grouping only applies to rows with
     * this plan name.
     */
    private final String PREBUY_TYPE = "PREBUY";

    public PricingDBFuelPak(Context ctx) {
        super(ctx);
    }

    /**
     * Builds a single-row view of an account: the fields added by getSDAccountFields, plus price
     * and prebuy columns from fp7_prices, customer columns from fp7_customer, and product names
     * from fp7_product. Because these are inner joins, no row comes back unless the account has
     * matching rows in all four tables. The cursor is returned open, and it is null if the query
     * threw; getCustomerDetails closes it.
     */
    private Cursor getCustomerDetailsRecord(SAccount sAccount) {

        Cursor cursor = null;
        try {
            if (!isConnectionOpen())
                openConnection();
            // Prod_alt_desc is read from FP7_Product only when that column exists in the current
            // schema. Otherwise a constant empty column with the same alias is selected, so the
            // later lookup by the name Prod_alt_desc still finds a column.
            boolean prodAltDescFlag = doesColumnExistInTable("FP7_Product", "Prod_alt_desc");
            String miscColumn = " , '' as Prod_alt_desc ";

            if (prodAltDescFlag)
                miscColumn = miscColumn + " , product.Prod_alt_desc as Prod_alt_desc ";


            String qry = "select "
                                 + getSDAccountFields()
                                 + " PRICE.regular_price as price,"
                                 + "PRICE.gallons_remaining,"
                                 + "PRICE.contract_price, "
                                 + "PRICE.pricing_type, "


                                 + " CUST.CUST_NAME as CUST_NAME, "
                                 + "CUST.CUST_DIVISION as division, "

                                 // CUST detail fields
                                 + " CUST.cust_balance, "
                                 + "CUST.cust_last_delivery_date, "
                                 + "CUST.cust_credit_hold, "
                                 + "CUST.cust_status, "
                                 + "CUST.cust_driver_instr_1, "
                                 + "CUST.cust_driver_instr_2, "
                                 + " CUST.cust_appliance_code, " // Appliance code
                                 + "CUST.cust_credit_flag, " // COD flag
                                 + "CUST.cust_route as zone_id, "
                                 + "CUST.cust_type, "

                                 // custom notes
                                 + " CUST.cust_note_code_1, "
                                 + "CUST.cust_note_code_2, "
                                 + "CUST.cust_note_code_3, "
                                 + "CUST.cust_note_code_4, "

                                 + "CUST.cust_finance_charge_flag as cust_finance_charge_flag, "
                                 + " CUST.cust_delivery_type_label, "
                                 + "CUST.cust_type_of_service, "
                                 + "CUST.cust_discount_flag, "
                                 + "CUST.cust_budget, "
                                 + "CUST.cust_delivery_type, "
                                 + " CUST.cust_delivery_address as cust_delivery_address, "
                                 + "CUST.cust_delivery_city_state as cust_delivery_city_state, "
                                 + " CUST.cust_delivery_zip as cust_delivery_zip, "
                                 + "CUST.cust_legacy as cust_legacy, "

                                 + " product.prod_long_name, product.prod_code "

                                 + miscColumn

                                 + " FROM ACCOUNT AS A "

                                 + " JOIN Customer AS C ON " + getAccountCustomerInnerJoinClause()
                                 // Join prices on account_number
                                 + " JOIN fp7_prices as PRICE ON PRICE.account_number = C.CST_ID "

                                 // Join Customer on account number
                                 + " JOIN fp7_customer CUST ON CUST.cust_account_number = C.CST_ID "

                                 // Join product.prod_code = customer.cust_product_code
                                 + " JOIN fp7_product product ON product.prod_code = CUST.cust_product_code "
                                 + " WHERE " + buildAccountIdClause("A", "C") + " = ?";
            // Only the account id is bound as a parameter. The join and id clauses come from
            // helper methods and are concatenated into the SQL text.
            cursor = db.rawQuery(qry, new String[]{String.valueOf(sAccount.getAccountId())});

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return cursor;
    }


    /**
     * Turns the first row of getCustomerDetailsRecord into a CustomerDetailsObj. Each setter is
     * called only when its column is non-empty, so absent values keep the object's defaults.
     * setCustInfoExistFlag(true) is the last step, so callers can use that flag to tell a fully
     * read row from a missing row or a read that failed part way. A fresh object is returned in
     * every case, never null.
     */
    @Override
    public CustomerDetailsObj getCustomerDetails(SAccount sAccount) {

        Cursor cursor = null;

        CustomerDetailsObj customerDetailsObj = new CustomerDetailsObj();

        try {
            cursor = getCustomerDetailsRecord(sAccount);
            if (cursor != null && cursor.moveToFirst()) {

                // The shared account fields are filled first. The fp7-specific columns below then
                // add to, or overwrite, what that call set.
                customerDetailsObj = setCustDetailsWithSDAcctInfo(customerDetailsObj, cursor);

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("price")))) {
                    customerDetailsObj.setPrice(cursor.getString(cursor.getColumnIndex("price")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("gallons_remaining")))) {

                    // Negative gallon balances are shown as zero; for example, "-12.5" is stored
                    // as "0", while "40" is stored unchanged. A non-numeric value makes
                    // parseDouble throw, which jumps to the catch and leaves the completion flag
                    // false.
                    if (Double.parseDouble(cursor.getString(cursor.getColumnIndex("gallons_remaining"))) < 0) {
                        customerDetailsObj.setVolRemaining("0");
                    } else
                        customerDetailsObj.setVolRemaining(cursor.getString(cursor.getColumnIndex("gallons_remaining")));

                    // The contract price is read only inside the gallons branch, so an account
                    // with no gallons_remaining value never gets a contract price, even if one is
                    // stored.
                    if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("contract_price")))) {
                        customerDetailsObj.setContractPrice(cursor.getString(cursor.getColumnIndex("contract_price")));
                    }

                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("pricing_type")))) {
                    customerDetailsObj.setPriceMethodType(cursor.getString(cursor.getColumnIndex("pricing_type")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("CUST_NAME")))) {
                    customerDetailsObj.setCustName(cursor.getString(cursor.getColumnIndex("CUST_NAME")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("division")))) {
                    customerDetailsObj.setDivision(cursor.getString(cursor.getColumnIndex("division")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("cust_balance")))) {
                    String custBal = cursor.getString(cursor.getColumnIndex("cust_balance"));
                    // Thousands separators are removed so the balance can be parsed as a number
                    // later; for example, "1,234.56" becomes "1234.56".
                    if (custBal.contains(",")) {
                        custBal = custBal.replace(",", "");
                    }
                    customerDetailsObj.setBalance(custBal);
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("cust_last_delivery_date")))) {
                    String delDate = DateTimeUtils.formatFPDateString(cursor.getString(cursor.getColumnIndex("cust_last_delivery_date")));
                    customerDetailsObj.setLastDelDate(delDate);
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("cust_credit_hold")))) {
                    customerDetailsObj.setCreditHold(cursor.getString(cursor.getColumnIndex("cust_credit_hold")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("cust_status")))) {
                    customerDetailsObj.setCustStatus(cursor.getString(cursor.getColumnIndex("cust_status")));
                    // The same status string is stored twice, as both the customer status and the
                    // active status.
                    customerDetailsObj.setActiveStatus(cursor.getString(cursor.getColumnIndex("cust_status")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("cust_driver_instr_1")))) {
                    customerDetailsObj.setVtxCustNotes1(cursor.getString(cursor.getColumnIndex("cust_driver_instr_1")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("cust_driver_instr_2")))) {
                    customerDetailsObj.setVtxCustNotes2(cursor.getString(cursor.getColumnIndex("cust_driver_instr_2")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("cust_discount_flag")))) {
                    customerDetailsObj.setDiscountRateFlag(cursor.getString(cursor.getColumnIndex("cust_discount_flag")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("cust_budget")))) {
                    customerDetailsObj.setBudgetFlag(cursor.getString(cursor.getColumnIndex("cust_budget")));
                    // The raw flag is always kept. The boolean is set only for an exact,
                    // case-sensitive "Y", so "y" or "N" leave it at the object's default.
                    if (cursor.getString(cursor.getColumnIndex("cust_budget")).equals("Y")) {
                        customerDetailsObj.setBudget(true);
                    }
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("cust_credit_flag")))) {
                    // A credit flag of exactly "0" marks the customer as COD; getCustomerCODStatus
                    // uses the same rule. Any other non-empty value leaves the COD flag unset, and
                    // the raw code is stored just below in either case.
                    if (cursor.getString(cursor.getColumnIndex("cust_credit_flag")).equals("0")) {
                        customerDetailsObj.setCodFlag(true);
                    }
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("cust_credit_flag")))) {
                    customerDetailsObj.setCreditCode(cursor.getString(cursor.getColumnIndex("cust_credit_flag")));
                }

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("prod_code")))) {
                    customerDetailsObj.setProductCode(cursor.getString(cursor.getColumnIndex("prod_code")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("prod_long_name")))) {
                    customerDetailsObj.setProductName(cursor.getString(cursor.getColumnIndex("prod_long_name")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("cust_delivery_type_label")))) {
                    customerDetailsObj.setCustDeliveryTypeLabel(cursor.getString(cursor.getColumnIndex("cust_delivery_type_label")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("cust_delivery_type")))) {
                    customerDetailsObj.setCustDeliveryType(cursor.getString(cursor.getColumnIndex("cust_delivery_type")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("zone_id")))) {
                    customerDetailsObj.setZoneId(cursor.getString(cursor.getColumnIndex("zone_id")));
                }
                // TANK_SERIAL_NUMBER is not among the columns listed in this class's query, so its
                // value depends on what getSDAccountFields selects.
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("TANK_SERIAL_NUMBER")))) {
                    customerDetailsObj.setTankSerialNum(cursor.getString(cursor.getColumnIndex("TANK_SERIAL_NUMBER")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("cust_type_of_service")))) {
                    customerDetailsObj.setService(cursor.getString(cursor.getColumnIndex("cust_type_of_service")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("cust_delivery_address")))) {
                    customerDetailsObj.setMailingAddress1(cursor.getString(cursor.getColumnIndex("cust_delivery_address")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("cust_delivery_city_state")))) {
                    customerDetailsObj.setMailingCityState(cursor.getString(cursor.getColumnIndex("cust_delivery_city_state")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("cust_delivery_zip")))) {
                    customerDetailsObj.setMailingPostal(cursor.getString(cursor.getColumnIndex("cust_delivery_zip")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("cust_finance_charge_flag")))) {
                    customerDetailsObj.setFinanceChargeFlag(cursor.getString(cursor.getColumnIndex("cust_finance_charge_flag")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("cust_legacy")))) {
                    customerDetailsObj.setLegacyAccountNumber(cursor.getString(cursor.getColumnIndex("cust_legacy")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("Prod_alt_desc")))) {
                    customerDetailsObj.setProductAltDesc(cursor.getString(cursor.getColumnIndex("Prod_alt_desc")));
                }

                customerDetailsObj.setCustInfoExistFlag(true);

            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return customerDetailsObj;
    }

    /**
     * Returns a display string for COD status: "YES" when cust_credit_flag is "0", "NO" for any
     * other non-empty value, "N/A" when the flag is null or empty, and "-" when no customer row
     * matches or the query fails.
     */
    @Override
    public String getCustomerCODStatus(String accountId) {
        Cursor cursor = null;
        String rtnStr = "-";
        try {
            if (!isConnectionOpen())
                openConnection();

            cursor = db
                             .rawQuery("SELECT cust_credit_flag " + "FROM FP7_CUSTOMER "
                                               + "WHERE cust_account_number = ? ", new String[]{accountId});
            if (cursor != null && cursor.moveToFirst()) {
                if (!utils.isValNullOrEmpty(cursor.getString(cursor
                                                                    .getColumnIndex("cust_credit_flag")))) {
                    if (cursor.getString(
                            cursor.getColumnIndex("cust_credit_flag")).equalsIgnoreCase(
                            "0")) {
                        rtnStr = "YES";
                    } else {
                        rtnStr = "NO";
                    }
                } else {
                    rtnStr = "N/A";
                }
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return rtnStr;
    }

    @Override
    public ArrayList<PriceAgreement> getPriceAgreementsByAccountId(
            String accountId) {
        return null;
    }

    @Override
    public PriceAgreement getPriceAgreementByContractId(String contractId) {
        return null;
    }

    /**
     * Returns true only when the account joins through Customer to rows in both fp7_prices and
     * fp7_customer. A query error is logged and reported as false.
     */
    @Override
    public boolean doesAccountPricingRecordExist(SAccount sAccount) {
        Cursor acctPricingCursor = null;
        boolean rtnFlag = false;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            String sql = "SELECT * "
                                 + " FROM Account a "
                                 + " JOIN Customer c on  " + getAccountCustomerInnerJoinClause()
                                 + " JOIN fp7_prices fp ON C.CST_ID = fp.account_number "
                                 + " JOIN fp7_customer fc ON fp.account_number = fc.cust_account_number "
                                 + " WHERE " + buildAccountIdClause("A", "C") + " = ?;";
            acctPricingCursor = db.rawQuery(sql, new String[]{String.valueOf(sAccount.getAccountId())});
            if (acctPricingCursor != null && acctPricingCursor.moveToFirst()) {
                rtnFlag = true;
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
            rtnFlag = false;
        } finally {
            if (acctPricingCursor != null) {
                acctPricingCursor.close();
            }
        }
        return rtnFlag;
    }

    @Override
    public MeterAccount getMeterAccountDetails(String accountId) {
        return new MeterAccount();
    }

    @Override
    public ArrayList<MeterAccount> getLinkedMeterAccounts(String meterBookId) {
        return new ArrayList<MeterAccount>();
    }

    /**
     * Reads the first tank row for the account number. When there is no row or the query fails, an
     * empty Tank is returned rather than null. getAllTanks runs the same query but keeps every
     * row.
     */
    @Override
    public Tank getTankDetails(String acctNum) {
        Tank tank = new Tank();
        Cursor cursor = null;
        try {
            if (!isConnectionOpen())
                openConnection();

            String qry = "select tank_serial_number, tank_size, tank_acct_number from FP7_Tanks where tank_acct_number = ?";

            cursor = db.rawQuery(qry, new String[]{acctNum});
            if (cursor != null && cursor.moveToFirst()) {
                tank = getTankFields(cursor);
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tank;
    }

    /**
     * Collects one Tank per FP7_Tanks row that has the given account number, in cursor order. The
     * list is empty when nothing matches or the query fails.
     */
    @Override
    public ArrayList<Tank> getAllTanks(String acctNum) {
        ArrayList<Tank> tanks = new ArrayList<Tank>();
        Cursor cursor = null;
        try {
            if (!isConnectionOpen())
                openConnection();

            String qry = "select tank_serial_number, tank_size, tank_acct_number from FP7_Tanks where tank_acct_number = ?";

            cursor = db.rawQuery(qry, new String[]{acctNum});
            if (cursor != null && cursor.moveToFirst()) {
                do
                {
                    Tank tank = getTankFields(cursor);
                    tanks.add(tank);
                }while(cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tanks;
    }

    /**
     * Copies the three tank columns of the cursor's current row into a new Tank, skipping empty
     * values. It does not move the cursor, so getAllTanks controls iteration and getTankDetails
     * reads only the first row.
     */
    private Tank getTankFields(Cursor cursor)
    {
        Tank tank = new Tank();
        try
        {
            if (!utils.isValNullOrEmpty(cursor.getString(cursor
                                                                .getColumnIndex("tank_serial_number")))) {
                tank.setTankSerialNumber(cursor.getString(cursor
                                                                  .getColumnIndex("tank_serial_number")));
            }
            if (!utils.isValNullOrEmpty(cursor.getString(cursor
                                                                .getColumnIndex("tank_size")))) {
                tank.setTankSize(cursor.getString(cursor
                                                          .getColumnIndex("tank_size")));
            }
            if (!utils.isValNullOrEmpty(cursor.getString(cursor
                                                                .getColumnIndex("tank_acct_number")))) {
                tank.setTankAcctNumber(cursor.getString(cursor
                                                                .getColumnIndex("tank_acct_number")));
            }

        } catch (Exception e)
        {
            Log.e("DDPro", e.getMessage(), e);
        }
        return tank;
    }

    /**
     * Lists the account_number of every FP7_Prices row whose master account column equals
     * masterActNum. Unlike the update methods, this lookup does not filter on plan name or product
     * class.
     */
    @Override
    public ArrayList<String> getLinkedMasterSubAccounts(String masterActNum)
    {
        ArrayList<String>  linkedActs = new ArrayList<>();
        Cursor rtnCursor = null;
        try
        {
            if (!isConnectionOpen()){
                openConnection();
            }
            String qry = "select account_number from FP7_Prices where " + MASTER_ACT_NUM + " = ?";
            rtnCursor = db.rawQuery(qry, new String[]{masterActNum});
            if(rtnCursor != null && rtnCursor.moveToFirst())
            {
                do
                {
                    // Column 0 is account_number, the only selected column.
                    String subAcct = rtnCursor.getString(0);
                    linkedActs.add(subAcct);
                }while(rtnCursor.moveToNext());
            }
        }catch (Exception e)
        {
            Log.e("DDPro", e.getMessage(), e);
        }
        finally
        {
            if (rtnCursor != null) {
                rtnCursor.close();
            }
        }
        return linkedActs;
    }

    private boolean doMasterSubFieldsExist()
    {
        boolean rtnflag = false;
        Cursor cursor = null;
        try
        {
            if (!isConnectionOpen()){
                openConnection();
            }

            String qry = "PRAGMA table_info(fp7_prices);";
            cursor = db.rawQuery(qry, null);
            ArrayList<String> columnNamesList = new ArrayList<>();
            if(cursor != null && cursor.moveToFirst())
            {
                do
                {
                    String columnName = cursor.getString(cursor.getColumnIndex("name"));
                    columnNamesList.add(columnName);

                } while (cursor.moveToNext());
            }

            if(columnNamesList.contains(MASTER_SUB_FLAG) && columnNamesList.contains(MASTER_ACT_NUM) && columnNamesList.contains(MASTER_PROD_CLASS))
            {
                rtnflag = true;
            }
        }catch (Exception e)
        {
            Log.e("DDPro", e.getMessage(), e);
        }
        finally
        {
            if (cursor != null) {
                cursor.close();
            }
        }
        return  rtnflag;
    }

    /**
     * Returns {masterAccount, masterProductClass} for an account. Both slots stay "" unless the
     * row's price_plan_name equals PREBUY, ignoring case. For example, a PREBUY row with master
     * "1001" and class "FO" yields {"1001", "FO"}, while a non-prebuy row or a missing account
     * yields {"", ""}. A null column leaves its slot as "".
     */
    private String[] getMasterSubActInfo(String accountNum)
    {
        String[] masterSubActInfo = new String[]{"", ""};
        Cursor cursor = null;
        try
        {
            if (!isConnectionOpen()){
                openConnection();
            }

            String qry = "select " + MASTER_ACT_NUM + ", " + MASTER_PROD_CLASS + ", "
                    + PRICE_PLAN_NAME + " from fp7_prices where account_number = ?;";

            cursor = db.rawQuery(qry, new String[]{accountNum});
            if(cursor != null && cursor.moveToFirst())
            {
                if(!cursor.isNull(cursor.getColumnIndex(PRICE_PLAN_NAME)) &&
                        cursor.getString(cursor.getColumnIndex(PRICE_PLAN_NAME)).equalsIgnoreCase(PREBUY_TYPE))
                {
                    if (!cursor.isNull(cursor.getColumnIndex(MASTER_ACT_NUM)))
                    {
                        masterSubActInfo[INDEX_MAST_ACT] = cursor.getString(cursor.getColumnIndex(MASTER_ACT_NUM));
                    }
                    if(!cursor.isNull(cursor.getColumnIndex(MASTER_PROD_CLASS)))
                    {
                        masterSubActInfo[INDEX_MAST_PROD] = cursor.getString(cursor.getColumnIndex(MASTER_PROD_CLASS));
                    }
                }
            }

        }catch (Exception e)
        {
            Log.e("DDPro", e.getMessage(), e);
        }
        finally
        {
            if (cursor != null) {
                cursor.close();
            }
        }
        return masterSubActInfo;
    }

    /**
     * Writes the new gallons_remaining value. When the schema supports master/sub and the account
     * has a master number, the value goes to the whole prebuy group; otherwise it goes only to the
     * account's own row. The result is true when at least one row changed, and false for zero rows
     * or an exception.
     */
    @Override
    public boolean updateVolumeRemaining(VolumeRemaining volumeRemaining) {
        boolean rtnFlag = false;
        try {
            ContentValues value = new ContentValues();
            int updated;
            // The schema check runs first. It also opens the connection, which the db.update calls
            // below rely on, because this method never opens the connection itself.
            if(doMasterSubFieldsExist())
            {
                // Check if contract account is part of Master/Sub
                value.put("gallons_remaining", volumeRemaining.getVolumeLeft());
                String[] masterSubInfo = getMasterSubActInfo(volumeRemaining.getAccountId());
                if(masterSubInfo[INDEX_MAST_ACT] != null && !masterSubInfo[INDEX_MAST_ACT].isEmpty())
                {
                    Log.i("DDPro", "PricingDB.java:updateContractGallons() - Master/Sub Info found for Account#: " + volumeRemaining.getAccountId());
                    Log.i("DDPro", "PricingDB.java:updateContractGallons() - Executing update on all linked Accounts");
                    // Every row with the same master account, product class and PREBUY plan gets
                    // the same balance, so the group shares one gallon pool. Rows whose
                    // gallons_remaining is empty or null are excluded, so a group member that does
                    // not track gallons is never given a value.
                    updated = db.update("FP7_Prices", value, "master_sub_master_account = ? and master_sub_product_class = ? and " +
                            "price_plan_name = ? and gallons_remaining != '' and gallons_remaining is not null", new String[] { masterSubInfo[INDEX_MAST_ACT], masterSubInfo[INDEX_MAST_PROD], PREBUY_TYPE });
                }
                else
                {
                    // The schema has master/sub columns, but this account has no master number or
                    // is not a prebuy plan, so only its own row is updated.
                    updated = db.update("FP7_Prices", value, "account_number = ?", new String[] { volumeRemaining.getAccountId() });
                }
            }
            else
            {
                value.put("gallons_remaining", volumeRemaining.getVolumeLeft());
                updated = db.update("FP7_Prices", value, "account_number = ?", new String[] { volumeRemaining.getAccountId() });
            }
            if(updated > 0)
                rtnFlag = true;

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return rtnFlag;
    }

    @Override
    public boolean updateCustomerBalance(CustomerBalance customerBalance) {
        return true;
    }

    /**
     * Looks up the division's name and description through fp7_customer.cust_division for the
     * given account number. The connection is opened before the try block, so a failure to open is
     * not caught here. When no row matches, an empty Divisions object is returned.
     */
    @Override
    public Divisions getDivisionDetails(String accountId) {

        if (!isConnectionOpen()) {
            openConnection();
        }
        Divisions divisions = new Divisions();
        Cursor cursor = null;
        try {

            String qry = "select d.DIVISION_NAME, d.DIVISION_DESC "
                                 + " from divisions d, fp7_customer c "
                                 + "where d.division_id = c.cust_division "
                                 + " and c.cust_account_number = ?" + ";";

            cursor = db.rawQuery(qry, new String[]{accountId});
            if (cursor != null && cursor.moveToFirst()) {

                if (!utils.isValNullOrEmpty(cursor.getString(cursor
                                                                    .getColumnIndex("DIVISION_NAME")))) {
                    divisions.setDivisionName(cursor.getString(cursor
                                                                       .getColumnIndex("DIVISION_NAME")));
                }
                if (!utils.isValNullOrEmpty(cursor.getString(cursor
                                                                    .getColumnIndex("DIVISION_DESC")))) {
                    divisions.setDivisionDescript(cursor.getString(cursor
                                                                           .getColumnIndex("DIVISION_DESC")));
                }
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return divisions;
    }


    /**
     * Looks up the product code in both the PRODUCT and FP7_Product tables and returns the
     * description column (index 1) of the first result row, or "" if neither table has the code.
     * UNION removes duplicate rows, and with no ORDER BY the code does not fix which table's row
     * comes first when both match.
     */
    @Override
    public String getProductName(String productCode) {
        Cursor cursor = null;
        String prodName = "";
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            String qry = "SELECT PRODUCT_HOST_ID as 'PRODUCT_CODE', PRODUCT_DESC as 'PRODUCT_DESC' "
                    + " FROM PRODUCT "
                    + " WHERE PRODUCT_HOST_ID = ? "
                    + " UNION "
                    + " SELECT prod_code as 'PRODUCT_CODE', prod_long_name as 'PRODUCT_DESC' "
                    + " FROM FP7_Product "
                    + " WHERE prod_code = ?";

            cursor = db.rawQuery(qry, new String[]{productCode, productCode});
            if (cursor != null && cursor.moveToFirst()) {
                prodName = cursor.getString(1);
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
     * Uses the same two-table lookup as getProductName but returns a full row for getSDProduct to
     * map. FP7_Product rows have no numeric id, so they report PRODUCT_ID '0', and their long name
     * fills both the name and the description. The result is null when no table has the code or
     * the query fails.
     */
    @Override
    public Product getProductDetails(String productCode) {
        Cursor cursor = null;
        Product product = null;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            String qry = "SELECT PRODUCT_ID as  'PRODUCT_ID', PRODUCT_HOST_ID as 'PRODUCT_CODE', PRODUCT_NAME as 'PRODUCT_NAME', PRODUCT_DESC as 'PRODUCT_DESC' "
                    + " FROM PRODUCT "
                    + " WHERE PRODUCT_HOST_ID = ? "
                    + " UNION "
                    + " SELECT '0' as 'PRODUCT_ID', prod_code as 'PRODUCT_CODE', prod_long_name as 'PRODUCT_NAME', prod_long_name as 'PRODUCT_DESC' "
                    + " FROM FP7_Product "
                    + " WHERE prod_code = ?";

            cursor = db.rawQuery(qry, new String[]{productCode, productCode});
            if (cursor != null && cursor.moveToFirst()) {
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

    @Override
    public Branch getBranchDetailsByAccountDivisionId(String accountId) {
        return null;
    }

    //get Prebuy Dollar remaining for contract number
    public double getPrebuyDollarRemaining(String acctNumber)
    {
        // Returns the stored prebuy dollar balance as a double. It is 0 when no row matches. A
        // null or non-numeric value makes parseDouble throw, and the catch then leaves the result
        // at 0.
        Cursor cursor = null;
        double prebuyDol = 0d;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            String qry = "select prebuy_dollars_remaining from fp7_prices where account_number = ?;";
            cursor = db.rawQuery(qry, new String[]{acctNumber});
            if(cursor != null && cursor.moveToFirst())
            {
                prebuyDol = Double.parseDouble(cursor.getString(0));
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return prebuyDol;
    }

    //check if account contract is master or sub
    public boolean isAccountMasterOrSubContract(String acctNo)
    {
        // True only when master_sub_flag is "M" or "S" (ignoring case) and the plan name is PREBUY
        // (ignoring case). For example, ("s", "Prebuy") gives true, while ("M", "BUDGET") or a
        // null flag gives false.
        boolean rtnFlag = false;
        String masterSubFlag = "";
        String planName = "";
        Cursor cursor = null;
        try {
            if (!isConnectionOpen()) {
                openConnection();
            }
            String qry = "select " + MASTER_SUB_FLAG + ", " + PRICE_PLAN_NAME + " from FP7_Prices where account_number = ?";
            cursor = db.rawQuery(qry, new String[]{acctNo});
            if(cursor != null && cursor.moveToFirst())
            {
                if(!cursor.isNull(cursor.getColumnIndex(MASTER_SUB_FLAG)))
                {
                    // Indexes 0 and 1 follow the column order in the select above: flag first,
                    // then plan name.
                    masterSubFlag = cursor.getString(0);
                }
                if(!cursor.isNull(cursor.getColumnIndex(PRICE_PLAN_NAME)))
                {
                    planName = cursor.getString(1);
                }
                if((masterSubFlag.equalsIgnoreCase("S") || masterSubFlag.equalsIgnoreCase("M"))
                        && planName.equalsIgnoreCase(PREBUY_TYPE))
                {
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
     * Writes one prebuy dollar balance to every PREBUY row that shares the account's master
     * number, so all members of the group see the same remaining dollars. Accounts that fail
     * isAccountMasterOrSubContract are left untouched and the method returns false. That check
     * runs first and also opens the connection used by db.update.
     */
    public boolean updatePrebuyDollarRemaining(String acctNumber, double prebuyDolReman)
    {
        boolean result = false;
        try {
            ContentValues value = new ContentValues();

                if(isAccountMasterOrSubContract(acctNumber)) {
                    String mastAct = getMasterAccountNumber(acctNumber);
                    // The amount is stored as the text form of the double; for example, 150 is
                    // written as "150.0".
                    value.put("prebuy_dollars_remaining", Double.toString(prebuyDolReman));
                    int updated = db.update("FP7_Prices", value, "master_sub_master_account = ? and price_plan_name = 'PREBUY'", new String[]{mastAct});
                    if (updated > 0) {
                        result = true;
                    }
                }

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return result;
    }

    /**
     * Returns an open cursor over every fp7_prices column for the account. The caller must close
     * it. The result is null if the query fails.
     */
    public Cursor getAccountPricesDetails(String acctNo)
    {
        String qry = null;
        Cursor rtnCursor = null;
        try
        {
            if(!isConnectionOpen())
            {
                openConnection();
            }
            if(SharedPrefsUtils.BackOfficeSettings.isFuelPakPricing())
            {
                qry = "SELECT * from fp7_prices where account_number = ?;";
            }

            rtnCursor = db.rawQuery(qry, new String[]{acctNo});
        }
        catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return rtnCursor;
    }

    /**
     * Returns an open cursor with the pricing type, registration fee flag, fee amount and gallons
     * for an account whose pricing_type is 'Prebuy'. The caller must close it. When the account
     * has no row with that pricing type, the cursor is empty; it is null only if the query threw.
     */
    public Cursor getFP7AccountPrebuyRegFeeInfo(String accountId)
    {
        Cursor rtnCursor = null;
        try
        {
            if(!isConnectionOpen())
            {
                openConnection();
            }
            String qry = "select p.pricing_type, c.cust_reg_fee_flag, p.reg_fee_amount, p.gallons_remaining from fp7_customer as c join fp7_prices as p " +
                    "on c.cust_account_number = p.account_number where p.account_number = ? and p.pricing_type = 'Prebuy';";
            rtnCursor = db.rawQuery(qry, new String[]{accountId});
        }
        catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return rtnCursor;
    }
}
