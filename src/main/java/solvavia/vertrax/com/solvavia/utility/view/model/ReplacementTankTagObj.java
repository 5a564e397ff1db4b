/*
 * Holds one replacement product choice as a quantity, description, unit price and code, set once
 * by the constructor and read through four getters, with no setters.
 */
package solvavia.vertrax.com.solvavia.utility.view.model;

/**
 * Per-row tag for one replacement tank choice. Values are fixed at construction.
 */
public class ReplacementTankTagObj {
    int dropOffQty;
    String productDescription;
    double pricePerUnit;
    String productCode;
    /**
     * Arguments are stored as given, with no null or range checks.
     */
    public ReplacementTankTagObj(int dropOffQty, String productDescription, double pricePerUnit, String productCode){
        this.dropOffQty = dropOffQty;
        this.productDescription = productDescription;
        this.pricePerUnit = pricePerUnit;
        this.productCode = productCode;
    }

    public int getDropOffQty() {
        return dropOffQty;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public double getPricePerUnit() {
        return pricePerUnit;
    }

    public String getProductCode() {
        return productCode;
    }
}
