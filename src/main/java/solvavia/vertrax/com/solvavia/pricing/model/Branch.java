/*
 * Holds a branch's numeric id and host id, its name, and the company's name, phones, web address
 * and street address, each with a plain getter and setter. Gson fills fields by matching JSON keys
 * to field names, so renaming a field changes which key fills it.
 */
package solvavia.vertrax.com.solvavia.pricing.model;

/**
 * Branch and company details printed on documents. Read with Gson from the login reply and from
 * prefs, and built from the pricing database.
 */
public class Branch {
	/**
	 * An int, so it stays 0 when the source has no value; branchHostId is a separate text id.
	 */
	private int branchId;
	private String branchHostId;
	private String name;
	private String companyName;
	private String companyAddress;
	private String companyTelephone;
	private String companyAltPhone;
	private String companyWeb;
	private String street;
	private String city;
	private String state;
	/**
	 * Kept as text so a leading zero survives; "02134" as a number would become 2134.
	 */
	private String zip5;

	public int getBranchId() {
		return branchId;
	}

	public void setBranchId(int branchId) {
		this.branchId = branchId;
	}

	public String getBranchHostId() {
		return branchHostId;
	}

	public void setBranchHostId(String branchHostId) {
		this.branchHostId = branchHostId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}

	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}

	public String getCompanyTelephone() {
		return companyTelephone;
	}

	public void setCompanyTelephone(String companyTelephone) {
		this.companyTelephone = companyTelephone;
	}

	public String getCompanyAltPhone() {
		return companyAltPhone;
	}

	public void setCompanyAltPhone(String companyAltPhone) {
		this.companyAltPhone = companyAltPhone;
	}

	public String getCompanyWeb() {
		return companyWeb;
	}

	public void setCompanyWeb(String companyWeb) {
		this.companyWeb = companyWeb;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZip5() {
		return zip5;
	}

	public void setZip5(String zip5) {
		this.zip5 = zip5;
	}
}
