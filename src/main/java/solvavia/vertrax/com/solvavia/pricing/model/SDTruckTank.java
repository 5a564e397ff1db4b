/*
 * Links a truck, a product and a tank id; the fields are package-private, so code in the same
 * package can bypass the accessors.
 */
package solvavia.vertrax.com.solvavia.pricing.model;

public class SDTruckTank {
	Truck truck;
	Product product;
	int tankId;
	
	public Product getProduct() {
		return product;
	}
	public void setProduct(Product product) {
		this.product = product;
	}
	public Truck getTruck() {
		return truck;
	}
	public void setTruck(Truck truck) {
		this.truck = truck;
	}
	public int getTankId() {
		return tankId;
	}
	public void setTankId(int tankId) {
		this.tankId = tankId;
	}
	
}
