package solvavia.vertrax.com.solvavia.pricing.model;

/**
 * Order status inside the SDOrder JSON.
 */
public class SDOrderStatus {
	private Integer id;

	public void setId(Integer id) {
		this.id = id;
	}
}
