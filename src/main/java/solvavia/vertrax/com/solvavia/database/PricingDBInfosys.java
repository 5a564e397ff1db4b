/*
 * Supplies pricing, customer, tank and tax lookups for accounts whose pricing data sits in the
 * INFOSYS_PRICING_* tables, overriding PricingDB and answering several of its methods with fixed
 * values. Account ids are used in two forms: the full id, and the id with its last three
 * characters removed, which is the key the agreement table is joined and updated on. The query
 * methods open the inherited connection when it is closed, except doesAccountPricingRecordExist
 * and updateVolumeRemaining, which use db as it stands. Methods returning domain objects close
 * their own cursors, while the public getInfosys* methods return an open cursor that the caller
 * must close.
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
public class PricingDBInfosys extends PricingDB {
    public PricingDBInfosys(Context ctx) {
        super(ctx);
    }

    private Cursor getCustomerDetailsRecord(SAccount sAccount) {
        Cursor cursor = null;
        try {
            if (!isConnectionOpen())
                openConnection();
            // Every join is a LEFT JOIN from ACCOUNT, so a row comes back whenever the ACCOUNT row
            // exists, with null columns for any missing pricing, product, customer or agreement
            // data; several matching pricing or product rows yield several rows, of which the
            // caller reads only the first.
            String qry = "select " + getSDAccountFields()+" CUST.CST_NAME as cust_name, prod.PRODUCT_DESCRIPTION as prod_long_name, " +
                    "PRICE.credit_code as credit_code, price.region as division,  AG.PRC_AGREE_VOL as gallons_remaining, AG.PRC_AGREE_PRICE as contract_price, p.product_host_id as product_host_id  " +
                    "from ACCOUNT AS A  left join INFOSYS_PRICING_ACCOUNT as PRICE on PRICE.account_id = a.account_id  left join product as P on p.product_id = a.product_id  " +
                    "left join INFOSYS_PRICING_PRODUCTS as prod on prod.ACCOUNT_ID = a.account_id and p.product_host_id = prod.product_id  left join CUSTOMER as CUST on CUST.cst_id = a.account_id " +
                    " left join INFOSYS_PRICING_AGREEMENT as AG on ag.account_id = ? and ag.product_id  = p.product_host_id  " +
                    "where a.ACCOUNT_ID = ?;";
            // The agreement join is bound to the id without its last three characters and the
            // WHERE to the full id, e.g. "123456001" binds "123456" and "123456001". An id shorter
            // than three characters makes substring throw, which is logged and leaves the cursor
            // null.
            cursor = db.rawQuery(qry, new String[]{sAccount.getAccountId().substring(0, (sAccount.getAccountId().length() - 3)), sAccount.getAccountId()});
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
            // flag set to true.
            if (cursor!=null && cursor.moveToFirst()){
                // The shared ACCOUNT columns are copied first; each column below is copied only
                // when non-null and non-empty, so a blank value leaves the object's current value
                // in place.
                customerDetailsObj = setCustDetailsWithSDAcctInfo(customerDetailsObj, cursor);

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("cust_name"))))
                    customerDetailsObj.setCustName(cursor.getString(cursor.getColumnIndex("cust_name")));

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("prod_long_name"))))
                    customerDetailsObj.setProductName(cursor.getString(cursor.getColumnIndex("prod_long_name")));

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("credit_code"))))
                    customerDetailsObj.setCreditCode(cursor.getString(cursor.getColumnIndex("credit_code")));

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("division"))))
                    customerDetailsObj.setDivision(cursor.getString(cursor.getColumnIndex("division")));

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("gallons_remaining"))))
                    customerDetailsObj.setVolRemaining(cursor.getString(cursor.getColumnIndex("gallons_remaining")));

                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("contract_price"))))
                    customerDetailsObj.setContractPrice(cursor.getString(cursor.getColumnIndex("contract_price")));


                if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("product_host_id"))))
                    customerDetailsObj.setProductId(cursor.getString(cursor.getColumnIndex("product_host_id")));

                // Set only after every column was read; an exception above skips it but the partly
                // filled object is still returned.
                customerDetailsObj.setCustInfoExistFlag(true);
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return customerDetailsObj;
    }

    @Override
    public String getCustomerCODStatus(String accountId) {
        // Always the fixed text "N/A", whatever the account.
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
            // Agreements are keyed by the id minus its last three characters, e.g. "123456001"
            // updates rows for "123456", so prc_agree_vol is set on every agreement row of that
            // account regardless of product.
            String acctNumber = volumeRemaining.getAccountId().substring(0, (volumeRemaining.getAccountId().length() - 3));
            value.put("prc_agree_vol", volumeRemaining.getVolumeLeft());
            // True only when at least one row changed; no matching agreement or a logged error
            // gives false.
            if (db.update("infosys_pricing_agreement", value, "account_id = ?", new String[]{acctNumber}) > 0)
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
            String sql = "select * from INFOSYS_PRICING_ACCOUNT  where account_id = ?;";
            // Matched on the full account id, unlike the agreement update, which strips the last
            // three characters.
            acctPricingCursor = db.rawQuery(sql, new String[]{String.valueOf(sAccount.getAccountId())});
            // Any one row is enough; its contents are not read.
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
        // An empty object rather than null.
        return new MeterAccount();
    }

    @Override
    public ArrayList<MeterAccount> getLinkedMeterAccounts(String meterBookId) {
        return new ArrayList<>();
    }

    // Infosys Related functions

    public Cursor getInfosysPricingAccountAndProductDetails(String acctNo, String productId) {
        if (!isConnectionOpen())
            openConnection();
        // the last three characters of the account number are the tank id
        String tankId = acctNo.substring(acctNo.length() - 3, acctNo.length());
        // Inner joins: a row needs the pricing account, a products entry for this tank whose
        // product_id equals a product's host id, and that product's local product_id equal to
        // productId. For "123456001" the tank bound is "001".
        String qry = "select a.price, a.default_price, p.tank_id, prod.product_host_id as PRODUCT_ID from " +
                "infosys_pricing_account a, product prod, infosys_pricing_products p where a.account_id = p.account_id  " +
                "and  prod.product_host_id =p.product_id and a.account_id = ? " +
                "and p.tank_id = ? and prod.product_id = ?;";
        // No try/catch here, so query errors reach the caller.
        return db.rawQuery(qry, new String[]{acctNo, tankId, String.valueOf(productId)});
    }

    public Cursor getInfosysAccountTaxesDetails(String acctNo, String tankNo, String productCode) {
        if (!isConnectionOpen())
            openConnection();
        // Rows must match account, tank and product together.
        String qry = "select * from infosys_pricing_taxes where account_id = ? and tank_id = ? and product_id = ?;";
        Cursor rtnCursor = db.rawQuery (qry, new String[]{String.valueOf(acctNo), String.valueOf(tankNo), String.valueOf(productCode)});
        return rtnCursor;
    }

    public Cursor getInfosysAccuntMailing(String acctNo) {
        if (!isConnectionOpen())
            openConnection();
        // The comma join acts as an inner join, so no row comes back unless the customer table
        // also has a cst_id equal to the account id.
        String qry = "SELECT infAcct.*,c.cst_name from infosys_pricing_account infAcct, customer c where infAcct.account_id =? " +
                "and c.cst_id = ?;";
        Cursor rtnCursor = db.rawQuery(qry, new String[]{String.valueOf(acctNo), String.valueOf(acctNo)});
        return rtnCursor;
    }

    public Cursor getInfosysAccuntDelivery(String acctNo) {
        if (!isConnectionOpen())
            openConnection();
        // All tank rows of the account, possibly several, with every column.
        String qry = "SELECT * from infosys_pricing_tanks where account_id =?;";
        Cursor rtnCursor = db.rawQuery(qry, new String[]{String.valueOf(acctNo)});
        return rtnCursor;
    }

    public Cursor getInfosysAccountCreditCode(String acctNo) {
        if (!isConnectionOpen())
            openConnection();
        // The caller reads the single credit_code column.
        String qry = "SELECT credit_code from infosys_pricing_account where account_id =?;";
        Cursor rtnCursor = db.rawQuery(qry, new String[]{String.valueOf(acctNo)});
        return rtnCursor;
    }

    @Override
    public Tank getTankDetails(String acctNum) {
        Tank tank = new Tank();
        Cursor cursor = null;
        try {
            if (!isConnectionOpen())
                openConnection();
            String qry = "select tank_id, account_id, tank_capacity " +
                    "from infosys_pricing_tanks " +
                    "where account_id = ?";
            cursor = db.rawQuery(qry, new String[]{String.valueOf(acctNum)});
            // Only the first tank row is used; with none, the empty Tank is returned.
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

    @Override
    public ArrayList<Tank> getAllTanks(String acctNum) {
        ArrayList<Tank> tanks = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (!isConnectionOpen())
                openConnection();
            String qry = "select tank_id, account_id, tank_capacity " +
                    "from infosys_pricing_tanks " +
                    "where account_id = ?";
            cursor = db.rawQuery(qry, new String[]{String.valueOf(acctNum)});
            if (cursor != null && cursor.moveToFirst()) {
                // do/while because moveToFirst already placed the cursor on the first row.
                do {
                    Tank tank = getTankFields(cursor);
                    tanks.add(tank);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Empty when there are no rows; after an error, the tanks read before it are kept.
        return tanks;
    }

    @Override
    public Divisions getDivisionDetails(String accountId) {
        return new Divisions();
    }

    @Override
    public String getProductName(String productCode) {
        // Always empty text, whatever the code.
        return "";
    }

    @Override
    public Product getProductDetails(String productCode) {
        // Null for any code; callers must null-check.
        return null;
    }

    @Override
    public Branch getBranchDetailsByAccountDivisionId(String accountId) {
        return null;
    }

    /**
     * Copies tank_id, tank_capacity and account_id into serial number, size and account number,
     * each only when non-empty; the cursor must already be on a row, and a failure is logged and
     * the Tank filled so far returned.
     */
    private Tank getTankFields(Cursor cursor) {
        Tank tank = new Tank();
        try {
            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("tank_id"))))
                tank.setTankSerialNumber(cursor.getString(cursor.getColumnIndex("tank_id")));

            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("tank_capacity"))))
                tank.setTankSize(cursor.getString(cursor.getColumnIndex("tank_capacity")));

            if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("account_id"))))
                tank.setTankAcctNumber(cursor.getString(cursor.getColumnIndex("account_id")));
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return tank;
    }
}
