/*
 * Holds an account id, customer id, product and tank size with no checks. Only the account id has
 * a getter, and the other values are set-only.
 */
package solvavia.vertrax.com.solvavia.pricing.model;

/**
 * Server-side account, sent inside SDOrder and AlertParams as JSON.
 */
public class Account {
	private String accountId;
	private Integer customerId;
	private Product product;
	private Integer tankSize;

	/**
	 * Leaves all fields null.
	 */
	public Account() {

	}

	public Account(String accountId) {
		this.accountId = accountId;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public void setTankSize(Integer tankSize) {
		this.tankSize = tankSize;
	}
}
