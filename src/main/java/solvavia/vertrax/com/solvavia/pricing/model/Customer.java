/*
 * Groups a customer id and name with its account list. The setters are write-only, so values reach
 * the JSON through the fields.
 */
package solvavia.vertrax.com.solvavia.pricing.model;

import java.util.ArrayList;

/**
 * Customer inside the SDOrder JSON.
 */
public class Customer {
	private int customerId;
	private String customerName;
	/**
	 * Stored by reference and null until set.
	 */
	private ArrayList<Account> accountList;

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setAccountList(ArrayList<Account> accountList) {
		this.accountList = accountList;
	}
}
