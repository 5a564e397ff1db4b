package solvavia.vertrax.com.solvavia.pricing.model;

import solvavia.vertrax.com.solvavia.alerts.AlertParams;

/**
 * Alert sent to the server as JSON. alertParams is created with the alert and filled by callers.
 */
public class Alert {
	private int id;
	private String code;
	private String category;
	private String description;
	private int shiftId;
	private AlertParams alertParams = new AlertParams();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setShiftId(int shiftId) {
		this.shiftId = shiftId;
	}

	public AlertParams getAlertParams() {
		return alertParams;
	}
}
