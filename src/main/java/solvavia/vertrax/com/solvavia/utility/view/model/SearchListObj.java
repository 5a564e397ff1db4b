/*
 * Plain holder of account search fields with getters and setters. Every text field defaults to an
 * empty string, the product id to 0 and the show-all-accounts flag to true, so a fresh instance
 * never returns null. It also carries a set of string keys for search list maps.
 */
package solvavia.vertrax.com.solvavia.utility.view.model;

public class SearchListObj {
    private String accountId = "";
    private String name = "";
    private String address = "";
    private String city = "";
    private int productId = 0;
    private String acctNotes = "";
    private String tankSerialNum = "";
    private String legacyAcctNum = "";
    /**
     * Defaults to true, so a new instance reports showing all accounts until
     * setShowAllAccounts(false) is called.
     */
    private boolean isShowAllAccounts = true;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAcctNotes() {
        return acctNotes;
    }

    public void setAcctNotes(String acctNotes) {
        this.acctNotes = acctNotes;
    }

    public String getTankSerialNum() {
        return tankSerialNum;
    }

    public void setTankSerialNum(String tankSerialNum) {
        this.tankSerialNum = tankSerialNum;
    }

    public String getLegacyAcctNum() {
        return legacyAcctNum;
    }

    public void setLegacyAcctNum(String legacyAcctNum) {
        this.legacyAcctNum = legacyAcctNum;
    }

    public boolean isShowAllAccounts() {
        return isShowAllAccounts;
    }

    public void setShowAllAccounts(boolean isShowAllAccounts) {
        this.isShowAllAccounts = isShowAllAccounts;
    }

    /**
     * Keys are case-sensitive, distinct strings: ACCT_ID "acctId" and ACCOUNT_ID "account_id" are
     * separate keys, and CITY is upper-case "CITY" while the others are lower or camel case, so a
     * map key must match exactly.
     */
    public class SEARCH_LIST_FIELDS {
        public static final String ACCT_ID = "acctId";
        public static final String PROD_ID = "prodId";
        public static final String ACCOUNT_ID = "account_id";
        public static final String NAME = "name";
        public static final String ADDRESS = "address";
        public static final String CITY = "CITY";
        public static final String ACCOUNT_LOCATION = "accountlocation";
        public static final String IS_ACTIVE = "is_active";
        public static final String PROD_NAME = "prodName";
        public static final String BRANCH_NAME = "branchName";
        public static final String ACT_NOTES = "notes";
        public static final String TANK_NUM = "tank_num";
        public static final String LEG_ACCT_NUM = "legacy_acct_num";

    }
}
