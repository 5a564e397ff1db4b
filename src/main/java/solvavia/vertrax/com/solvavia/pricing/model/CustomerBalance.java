/*
 * Ties a customer id and account id to a balance, location and product code. Location and product
 * code have setters only.
 */
package solvavia.vertrax.com.solvavia.pricing.model;

/**
 * Balance of one account, used by pricing. The balance is kept as text.
 */
public class CustomerBalance {
	private String custId;
	private String accountId;
	/**
	 * Stored exactly as given, so callers must parse it before doing arithmetic; null until set.
	 */
	private String custBalance;
	private String location;
	private String productCode;

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getCustBalance() {
		return custBalance;
	}

	public void setCustBalance(String custBalance) {
		this.custBalance = custBalance;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
}
