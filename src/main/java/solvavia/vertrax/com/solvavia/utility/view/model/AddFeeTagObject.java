/*
 * Holds one additional fee row's values. The constructor sets firstOrSecond, position, product
 * code and description for good, while the fee amount and the checked flag can still change
 * through their setters.
 */
package solvavia.vertrax.com.solvavia.utility.view.model;

public class AddFeeTagObject {
    int firstOrSecond;
    int position;
    String prodCode;
    double feeAmt;
    String feeDesc;
    /**
     * Starts unchecked; only setChecked changes it.
     */
    boolean isCheckedFlag = false;
    /**
     * The parameter order differs from the field order: feeAmt comes before prodCode and feeDesc.
     */
    public AddFeeTagObject(int firstOrSecond, int position, double feeAmt,String prodCode,String feeDesc){
        this.firstOrSecond = firstOrSecond;
        this.position = position;
        this.prodCode = prodCode;
        this.feeAmt = feeAmt;
        this.feeDesc = feeDesc;
    }

    public int getFirstOrSecond() {
        return firstOrSecond;
    }

    public int getPosition() {
        return position;
    }

    public String getProdCode() {
        return prodCode;
    }

    public double getFeeAmt(){
        return feeAmt;
    }

    public void setFeeAmt(double feeAmt){
        this.feeAmt = feeAmt;
    }

    public void setChecked(boolean flag){
        isCheckedFlag = flag;
    }

    public boolean isChecked(){
        return isCheckedFlag;
    }

    public String getFeeDesc() {
        return feeDesc;
    }
}
