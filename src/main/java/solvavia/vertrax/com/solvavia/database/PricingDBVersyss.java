/*
 * Reads customer pricing details and updates remaining volume for accounts whose pricing sits in
 * the VERSYSS_pricing and VERSYSS_PRICING_PRODUCT tables, overriding PricingDB. getCustomerDetails
 * runs one joined query through getCustomerDetailsRecord and copies the first row onto a
 * CustomerDetailsObj, while updateVolumeRemaining and doesAccountPricingRecordExist match the full
 * account number. The other overrides return fixed values: empty objects or lists, empty text,
 * "N/A", true or null.
 */
package solvavia.vertrax.com.solvavia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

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
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.ArrayList;

@Deprecated
public class PricingDBVersyss extends PricingDB {
    public PricingDBVersyss(Context ctx) {
        super(ctx);
    }

    private Cursor getCustomerDetailsRecord(SAccount sAccount) {
        Cursor cursor = null;
        try {
            if (!isConnectionOpen())
                openConnection();
            // Comma joins act as inner joins, so a row comes back only when the account, pricing,
            // customer and product rows all exist; the product is matched by its ID against the
            // pricing row's product_code.
            String qry = "select " + getSDAccountFields()+" PRICE.price_unit as price, PRICE.contract_price as contract_price, " +
                    "CUST.CST_NAME as cust_name, prod.DESCRIPTION as prod_long_name  " +
                    "from ACCOUNT AS A, VERSYSS_pricing as PRICE, " +
                    "customer as CUST, VERSYSS_PRICING_PRODUCT as prod  " +
                    "where a.ACCT_ID = ?  and PRICE.account_number = ? " +
                    "and CUST.cst_id = ? and prod.ID = PRICE.product_code;";
            // Two different ids are bound: getAcctId for ACCOUNT.ACCT_ID, and getAccountId for
            // both the pricing account number and the customer id.
            cursor = db.rawQuery(qry, new String[]{String.valueOf(sAccount.getAcctId()), String.valueOf(sAccount.getAccountId()), String.valueOf(sAccount.getAccountId())});
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        // Null when the query failed; otherwise an open cursor that the caller must close.
        return cursor;
    }

    @Override
    public CustomerDetailsObj getCustomerDetails(SAccount sAccount) {
        CustomerDetailsObj customerDetailsObj = new CustomerDetailsObj();
        Cursor cursor = null;
        try {
            cursor = getCustomerDetailsRecord(sAccount);
            // With no cursor or no row, the object is returned as constructed, without the exists
            // flag set to true; when several pricing rows match, only the first is read.
            if (cursor!=null && cursor.moveToFirst()){
                customerDetailsObj = setCustDetailsWithSDAcctInfo(customerDetailsObj, cursor);

                // Each column is copied only when non-null and non-empty, so a blank value leaves
                // what setCustDetailsWithSDAcctInfo set.
                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("price"))))
                    customerDetailsObj.setPrice(cursor.getString(cursor.getColumnIndex("price")));

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("contract_price"))))
                    customerDetailsObj.setContractPrice(cursor.getString(cursor.getColumnIndex("contract_price")));

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("cust_name"))))
                    customerDetailsObj.setCustName(cursor.getString(cursor.getColumnIndex("cust_name")));

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("prod_long_name"))))
                    customerDetailsObj.setProductName(cursor.getString(cursor.getColumnIndex("prod_long_name")));

                // Skipped if any read above throws, though the object is still returned.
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

    @Override
    public String getCustomerCODStatus(String accountId) {
        // Always the fixed text "N/A".
        return "N/A";
    }

    @Override
    public ArrayList<PriceAgreement> getPriceAgreementsByAccountId(String accountId) {
        // Null rather than an empty list, so callers must null-check.
        return null;
    }

    @Override
    public PriceAgreement getPriceAgreementByContractId(String contractId) {
        return null;
    }

    @Override
    public boolean updateVolumeRemaining(VolumeRemaining volumeRemaining) {
        boolean rtnFlag = false;
        try {
            ContentValues value = new ContentValues();
            value.put("volume_remaining", volumeRemaining.getVolumeLeft());
            // Sets volume_remaining on every pricing row with this full account number; true only
            // if at least one row changed, false on no match or a logged error.
            if (db.update("versyss_pricing", value, "account_number = ?", new String[] { volumeRemaining.getAccountId() }) >0)
                rtnFlag = true;
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return rtnFlag;
    }

    @Override
    public boolean updateCustomerBalance(CustomerBalance customerBalance) {
        // Reports success without writing anything.
        return true;
    }

    @Override
    public boolean doesAccountPricingRecordExist(SAccount sAccount) {
        Cursor acctPricingCursor = null;
        boolean rtnFlag = false;
        try {
            String sql = "select * from VERSYSS_pricing  where account_number = ?;";
            acctPricingCursor = db.rawQuery(sql, new String[]{String.valueOf(sAccount.getAccountId())});
            // Any one pricing row for the full account number is enough; its contents are not
            // read.
            if ((acctPricingCursor != null) && (acctPricingCursor.moveToFirst())) {
                rtnFlag = true;
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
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
        return new ArrayList<>();
    }

    @Override
    public Tank getTankDetails(String acctNum) {
        // An empty Tank and, below, an empty list: this source keeps no tank data.
        return new Tank();
    }

    @Override
    public ArrayList<Tank> getAllTanks(String accountId) {
        return new ArrayList<>();
    }

    @Override
    public Divisions getDivisionDetails(String accountId) {
        return new Divisions();
    }

    @Override
    public String getProductName(String productCode) {
        return "";
    }

    @Override
    public Product getProductDetails(String productCode) {
        // Null for any code, as is the branch lookup below; callers must null-check.
        return null;
    }

    @Override
    public Branch getBranchDetailsByAccountDivisionId(String accountId) {
        return null;
    }
}
