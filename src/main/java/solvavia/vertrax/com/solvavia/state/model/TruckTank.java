/*
 * Describes one tank on a truck. Every field is a string defaulting to "", including capacity,
 * quantities, the current percentage and the reload count. Nothing here derives current or used
 * amounts from the begin and reload values; each is set on its own. Code that does arithmetic must
 * parse these strings, and Double.parseDouble on the "" default throws NumberFormatException.
 */
package solvavia.vertrax.com.solvavia.state.model;

public class TruckTank {
	
	private String tankId = "";
	/**
	 * The product name and productId are both plain strings and are set separately, so they can
	 * disagree.
	 */
	private String product= "";
	private String productId= "";
	private String capacity= "";
	private String beginQty= "";
	private String totalReloadQty= "";
	/**
	 * Not derived from beginQty, totalReloadQty or currentQty; it holds whatever the setter was
	 * given.
	 */
	private String totalUsed= "";
	private String currentQty= ""; 
	private String currentPerc= ""; 
	/**
	 * A string like the quantities, so the caller must parse it before counting with it.
	 */
	private String numberOfReloads= "";
	private String orderQty= "";
	
	public String getTankId() {
		return tankId;
	}
	public void setTankId(String tankId) {
		this.tankId = tankId;
	}
	public String getProduct() {
		return product;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	public String getProductId() {
		return productId;
	}
	/**
	 * The parameter is named product, but it sets productId, not the product field.
	 */
	public void setProductId(String product) {
		this.productId = product;
	}
	public String getCapacity() {
		return capacity;
	}
	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}
	public String getBeginQty() {
		return beginQty;
	}
	public void setBeginQty(String beginQty) {
		this.beginQty = beginQty;
	}
	public String getTotalReloadQty() {
		return totalReloadQty;
	}
	public void setTotalReloadQty(String totalReloadQty) {
		this.totalReloadQty = totalReloadQty;
	}
	public String getCurrentQty() {
		return currentQty;
	}
	public void setCurrentQty(String currentQty) {
		this.currentQty = currentQty;
	}
	public String getCurrentPerc() {
		return currentPerc;
	}
	public void setCurrentPerc(String currentPerc) {
		this.currentPerc = currentPerc;
	}
	public String getTotalUsed() {
		return totalUsed;
	}
	public void setTotalUsed(String totalUsed) {
		this.totalUsed = totalUsed;
	}
	public String getNumberOfReloads() {
		return numberOfReloads;
	}
	public void setNumberOfReloads(String numberOfReloads) {
		this.numberOfReloads = numberOfReloads;
	}
	public String getOrderQty() {
		return orderQty;
	}
	public void setOrderQty(String orderQty) {
		this.orderQty = orderQty;
	}
	
}
