package solvavia.vertrax.com.solvavia.print.util;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.logic.MainPricing;
import solvavia.vertrax.com.solvavia.pricing.model.CustomerDetailsObj;
import solvavia.vertrax.com.solvavia.pricing.model.Divisions;
import solvavia.vertrax.com.solvavia.print.model.PrintCommonObj;
import solvavia.vertrax.com.solvavia.print.model.PrintInvoiceObj;
import solvavia.vertrax.com.solvavia.state.model.Delivery;
import solvavia.vertrax.com.solvavia.state.model.Invoice;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.type.DeliveryTypeUtil;
import solvavia.vertrax.com.solvavia.utility.utils;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Inner classes read and write the shared fields, so they must be filled before one is built. Each
 * constructor does all its work in a try that only logs under "DDPro". A failure partway leaves
 * the earlier changes in place and skips the rest.
 */
public class PrintObjUtil {
    CustomerDetailsObj customerDetailsObj = new CustomerDetailsObj();
    Invoice invoice = new Invoice();
    PrintCommonObj printCommonObj;
    Delivery delivery = new Delivery();
    MainPricing pricingObj;

    // Branch specific rules that adjust discounts, tax lines, preset messaging
    // and invoice/ticket labeling of the printed invoice.

    public class PrintInvoiceHopkins {
        public PrintInvoiceHopkins() {
            try {
                //set tax and mailing address
                computeVtxDiscount();
                setMailingAddressByHierarchy();

                ((PrintInvoiceObj) printCommonObj).setMailToExtra( "Tank Serial#: " + customerDetailsObj.getTankSerialNum() +
                                    "\nTank Size: " + customerDetailsObj.getTankSize() );

                ((PrintInvoiceObj) printCommonObj).setCustPhoneNum ("");
                ((PrintInvoiceObj) printCommonObj).setTankSerialNumber ( "");

                ((PrintInvoiceObj) printCommonObj).setContractVolRemaining ("");
                ((PrintInvoiceObj) printCommonObj).setCurrentBalLabel ( "New Account Balance:");
                // The comparison is case-sensitive. If the credit code is null, the address and
                // label changes above still stand.
                if (customerDetailsObj.getCreditCode().equals( "CIA") ) ((PrintInvoiceObj) printCommonObj).setDueDateMsg( "Payment Terms: CIA");
            }catch(Exception e){ Log.e ("DDPro", e.getMessage(), e ); }
        }

    }

    public class PrintInvoiceLindens {
        public PrintInvoiceLindens() {
            try{
                // Delivery comments are cleared for every delivery type except the no-delivery
                // type.
                if(!DeliveryTypeUtil.isNoDeliveryType ( delivery.getDeliveryTypeId() )) ((PrintInvoiceObj) printCommonObj).setDeliveryComments( "" );

                if(customerDetailsObj.getProductCode ().equals ( "010" )){
                    double regPrice = pricingObj.getRegularPrice();
                    double regGals = pricingObj.getRegularGallonsUsed();
                    // The charged regular price already includes the 10% discount, so dividing by
                    // 0.9 recovers the undiscounted price. Example: 2.70/gal × 100 gal gives
                    // 300.00 before discount; against a 270.00 total the savings are 30.00.
                    double regTotalBeforeDiscount = regPrice/0.9*regGals;
                    double regDiscountTotal = pricingObj.getRegularPriceTotal();
                    double discountSavings = utils.round( regTotalBeforeDiscount - regDiscountTotal, 2);

                    ((PrintInvoiceObj) printCommonObj).setCommonTxtMessage( "This invoice reflects a 10% discount. Thank you for your military service. Your savings is $" + String.valueOf( discountSavings ) );
                }

                ((PrintInvoiceObj) printCommonObj).setInvoiceTotalTextBold ( "1" );
                ((PrintInvoiceObj) printCommonObj).setInvoiceLineTotalTextSize ( 24 );

            }catch(Exception e){ Log.e ("DDPro", e.getMessage(), e ); }
        }
    }

    public class PrintInvoiceThompsonGas {
        public PrintInvoiceThompsonGas() {
            try{
                // Fee labels are renamed only when the fee amount is positive.
                if (pricingObj.getAdminFee()>0.0) ((PrintInvoiceObj) printCommonObj).setDelFee1Name ( "H-M DELIVERY CHG" );
                if (pricingObj.getSurcharge()>0.0) ((PrintInvoiceObj) printCommonObj).setDelFee2Name ( "Fuel Recovery Fee" );

                ((PrintInvoiceObj) printCommonObj).setQuantityDelLabel ( "Qty" );

                hidePrevCurBalance();

                // append units to the printed quantities and prices
                if (!((PrintInvoiceObj) printCommonObj).getRegDelQty ().isEmpty ())  ((PrintInvoiceObj) printCommonObj).setRegDelQty (((PrintInvoiceObj) printCommonObj).getRegDelQty () +" (gal)");
                if (!((PrintInvoiceObj) printCommonObj).getContractDelQty ().isEmpty ()) ((PrintInvoiceObj) printCommonObj).setContractDelQty (((PrintInvoiceObj) printCommonObj).getContractDelQty () +" (gal)");
                if (!((PrintInvoiceObj) printCommonObj).getRegDelPrice ().isEmpty ()) ((PrintInvoiceObj) printCommonObj).setRegDelPrice ("$" + ((PrintInvoiceObj) printCommonObj).getRegDelPrice () +" (ppg)");
                if (!((PrintInvoiceObj) printCommonObj).getContractDelPrice ().isEmpty ()) ((PrintInvoiceObj) printCommonObj).setContractDelPrice ("$" + ((PrintInvoiceObj) printCommonObj).getContractDelPrice () +" (ppg)");

                // division the delivery was made from
                Divisions divisions =
                        SolvaViaApp.pricingDbConn.getDivisionDetails ( customerDetailsObj.getAccountNum () );
                ((PrintInvoiceObj) printCommonObj).setMiscMessage1 (  "Delivered From: " + divisions.getDivisionDescript () );

                ((PrintInvoiceObj) printCommonObj).setAccountId (  getCustomAcctNumber( customerDetailsObj.getAccountNum())   );
                ((PrintInvoiceObj) printCommonObj).setDetailsLabel( "Delivery Ticket");

                // hide pricing for specific products
                ArrayList<String> productsList = new ArrayList<>();
                // Product codes are compared as exact strings. Listed products have their totals
                // hidden and never get the pay-early discount.
                productsList.add ("209");
                productsList.add ("210");
                productsList.add ("211");
                productsList.add ("212");
                productsList.add ("213");
                productsList.add ("214");
                productsList.add ("215");
                productsList.add ("216");
                productsList.add ("217");

                if (productsList.contains (customerDetailsObj.getProductCode ())){
                    hideInvoiceTotals( true  );
                }else{
                    computeDiscount();
                }

                // finance charge flag above 1 clears the due date message
                if(SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase ().contains ( "tg_polo" )){
                    // A non-numeric flag throws here. Because this is the last step, only the due
                    // date change is lost.
                    if (!customerDetailsObj.getFinanceChargeFlag ().isEmpty () && Integer.parseInt ( customerDetailsObj.getFinanceChargeFlag() ) > 1) ((PrintInvoiceObj) printCommonObj).setDueDateMsg( "" );
                }

            }catch(Exception e){ Log.e ("DDPro", e.getMessage(), e ); }
        }

        // Calculate discounted total if paid within 10 days
        private void computeDiscount() {
            try{
                if ( SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().equals( "tgky" ) ) {
                    if (customerDetailsObj.getDiscountRateFlag().equalsIgnoreCase( "Y" ) && !(customerDetailsObj.isBudget())) {
                        // The pay-early discount applies only after contract gallons are used up.
                        if (pricingObj.getContractGallonsLeftAfterUsed() <= 0.0) {
                            // The discount is 6 cents per regular gallon taken off the invoice
                            // total. Example: 200 gal takes 12.00 off.
                            double discountAmtOff = pricingObj.getRegularGallonsUsed() * 0.06;

                            double invoiceTotalInclDiscount = utils.round( pricingObj.getTotalAmount() - discountAmtOff, 2);
                            Calendar c = Calendar.getInstance();
                            // The pay-by date is 10 days after the device's current date, not the
                            // delivery date.
                            c.add(Calendar.DATE, 10);
                            ((PrintInvoiceObj) printCommonObj).setDiscount1Descript ( "Total if Paid By "+DateTimeUtils.dateFormatter( c.getTime() ) );
                            ((PrintInvoiceObj) printCommonObj).setDiscount1Total ( String.valueOf( invoiceTotalInclDiscount) );
                        }
                    }
                }
            }catch(Exception e){ Log.e ("DDPro", e.getMessage(), e ); }
        }



    }

    public class PrintInvoicePrimemax {
        public PrintInvoicePrimemax() {
            try{
                // The balance is set from the pre-tax-split total before the tax step runs.
                setCurrentTotalBalance ( pricingObj.getTotalAmount() );
                //set tax
                computeVtxDiscount();

                ((PrintInvoiceObj) printCommonObj).setQuantityDelLabel( "Litres");

                ((PrintInvoiceObj) printCommonObj).setCustPhoneNum ( "" );
                ((PrintInvoiceObj) printCommonObj).setTankSerialNumber (  "" );
                ((PrintInvoiceObj) printCommonObj).setCustFullName ( customerDetailsObj.getCustName() );
                ((PrintInvoiceObj) printCommonObj).setInvoiceTotalTextBold ( "1" );
                ((PrintInvoiceObj) printCommonObj).setInvoiceLineTotalTextSize ( 24 );

                // hidden pricing prints a delivery document instead of an invoice
                if(!customerDetailsObj.isPricingVisible()){
                    hideInvoiceTotals( true  );
                    ((PrintInvoiceObj) printCommonObj).setDueDateMsg( "" );
                    ((PrintInvoiceObj) printCommonObj).setDocumentTypeHeaderLabel ( "Delivery" );
                }else{
                    formatAuxCarbonTaxLineItem();
                }

                // This runs after the pricing branch and clears the due date unless the invoice is
                // left or the customer is on budget.
                if(!customerDetailsObj.isLeaveInvoiceFlag () && !customerDetailsObj.isBudget ()) ((PrintInvoiceObj) printCommonObj).setDueDateMsg( "" );

            }catch(Exception e){ Log.e ("DDPro", e.getMessage(), e ); }
        }

        // moves the carbon levy out of the tax total into its own aux tax line
        private void formatAuxCarbonTaxLineItem() {
            double carbonLevyTax = 0.0;
            double remainingTax = 0.0;
            try{
                String taxDescRates =  ((PrintInvoiceObj) printCommonObj).getTaxDescRateAmts();
                // Each entry is "description|amount|rate", and entries are separated by ";". An
                // entry with fewer than three fields throws, which leaves all tax fields
                // unchanged.
                String taxDescRatesAry[] = taxDescRates.split( ";" );

                String carbonLevyTaxLabel = "";
                for(int i=0; i<taxDescRatesAry.length; i++){
                    String taxDescAmtRate[] = taxDescRatesAry[i].split( "\\|" );

                    String taxDesc = taxDescAmtRate[0];
                    String taxAmt = taxDescAmtRate[1];
                    String taxRateStr = taxDescAmtRate[2];
                    if (taxRateStr.contains ( "%" )) {
                        taxRateStr = taxRateStr.replace ( "%", "" );
                    }
                    if (taxRateStr.contains ( "$" )) {
                        taxRateStr = taxRateStr.replace ( "$", "" );
                    }
                    // rejects entries whose rate is not numeric
                    Double.parseDouble ( taxRateStr );

                    if (taxDesc.trim ().toLowerCase ().contains ( "carbon levy" ) ||
                            taxDesc.trim ().toLowerCase ().contains ( "cl @" )) {
                        // Several carbon levy entries are summed into one aux line. The label
                        // keeps the last one's raw rate text.
                        carbonLevyTax += Double.parseDouble ( taxAmt );
                        carbonLevyTaxLabel = "CARBON LEVY " + taxDescAmtRate[2];
                    }else{
                        remainingTax = pricingObj.getTotalTax () - carbonLevyTax;
                    }
                }
                // Tax fields are rewritten only when a carbon levy entry was found. Otherwise the
                // printed tax total stays as it was.
                if(!carbonLevyTaxLabel.isEmpty ()){
                    ((PrintInvoiceObj) printCommonObj).setAuxTax1Total ( utils.formatCurrencyString( String.valueOf( utils.round( carbonLevyTax, 2 ) ) ) );
                    ((PrintInvoiceObj) printCommonObj).setAuxTax1Desc ( removeTaxTypeIdentifier( carbonLevyTaxLabel ) );
                    ((PrintInvoiceObj) printCommonObj).setTaxTotal ( utils.formatCurrencyString( String.valueOf( utils.round( remainingTax, 2 ) ) ) );
                }

            }catch(Exception e){ Log.e ("DDPro", e.getMessage(), e ); }
        }
    }

    /**
     * This class inherits from PrintInvoiceObj, and inherited members take precedence over the
     * enclosing class's. That is why every outer field and method is reached through
     * PrintObjUtil.this.
     */
    public class PrintInvoiceLakes extends PrintInvoiceObj {
        public PrintInvoiceLakes() {
            try{
                PrintObjUtil.this.setMailingAddressByAppending ();

                if(PrintObjUtil.this.customerDetailsObj.isBudget ()) {
                    PrintObjUtil.this.hidePrevCurBalance();
                }else{
                    ((PrintInvoiceObj) PrintObjUtil.this.printCommonObj).setDueDateMsg ( "" );
                    checkForDiscount();
                }

            }catch(Exception e){ Log.e ("DDPro", e.getMessage(), e ); }
        }

        private void checkForDiscount() {
            try{
                // The discount flag is read as a number and must be above zero. The non-LG
                // discount applies only once contract gallons are used up or the invoice is split.
                if (utils.parseDouble ( PrintObjUtil.this.customerDetailsObj.getDiscountRateFlag ()) > 0.0 && !PrintObjUtil.this.customerDetailsObj.getContractType ().contains ( "LG" ) &&
                        (utils.parseDouble (  PrintObjUtil.this.invoice.getContractGallonsLeft ()) <= 0.0 || PrintObjUtil.this.invoice.isSplit() )) {

                    // NON-LG contract discount

                    double delGalsAmt = Double.parseDouble ( PrintObjUtil.this.invoice.getRegularGallons () );

                    double delGalsPPG = PrintObjUtil.this.pricingObj.getRegularPrice ();
                    // The credit price is 5 cents under the regular price and the cash price 10
                    // cents under, both rounded to 3 places. Example: 2.899 gives 2.849 and 2.799.
                    double discountedPPGCredit = utils.round( delGalsPPG - 0.05, 3 );
                    PrintObjUtil.this.computeDiscount( discountedPPGCredit, delGalsAmt, 0.05, false, false, "Pay Credit Card by", 1,false,  10 );

                    double discountedPPGCash = utils.round( delGalsPPG - 0.1, 3 );
                    PrintObjUtil.this.computeDiscount( discountedPPGCash, delGalsAmt, 0.1, false, false, "Pay Cash-Check-M/O by", 2,false,  10 );

                } else if (PrintObjUtil.this.customerDetailsObj.getContractType ().contains ( "LG" ) && PrintObjUtil.this.customerDetailsObj.getCurrencyRemaining () > 0.0) {
                    // LG contract discount spread over the locked volume remaining
                    double lockedVolumeRemainTotal = 0.0;
                    double discountedQty=0.0;
                    double priceUsed=0.0;
                    if( PrintObjUtil.this.invoice.isSplit() ){
                        discountedQty = utils.parseDouble ( PrintObjUtil.this.invoice.getContractGallonsUsed () );
                        priceUsed = utils.parseDouble ( PrintObjUtil.this.invoice.getContractPrice () );
                        lockedVolumeRemainTotal +=  (utils.parseDouble ( PrintObjUtil.this.invoice.getContractGallonsLeft ()) + utils.parseDouble ( PrintObjUtil.this.invoice.getContractGallonsUsed () ));
                    } else {
                        discountedQty = utils.parseDouble (  PrintObjUtil.this.invoice.getRegularGallons () );
                        priceUsed = utils.parseDouble ( PrintObjUtil.this.invoice.getRegularPrice () );
                        lockedVolumeRemainTotal += ( utils.parseDouble (  PrintObjUtil.this.invoice.getContractGallonsLeft ()) + utils.parseDouble (  PrintObjUtil.this.invoice.getRegularGallons () ));
                    }

                    // The remaining contract currency is spread evenly over contract gallons left
                    // plus this delivery's gallons, rounded to cents. Example: 50.00 over 400 +
                    // 100 = 500 gal gives 0.10/gal, so a 2.95 price becomes 2.85.
                    double discountRate = utils.round( PrintObjUtil.this.customerDetailsObj.getCurrencyRemaining()/lockedVolumeRemainTotal, 2 );
                    double discountRegPPG = utils.round( priceUsed - discountRate, 2 );
                    // The payment window comes from the customer's discount period days, not a
                    // fixed 10.
                    PrintObjUtil.this.computeDiscount( discountRegPPG, discountedQty, discountRate, false, false, "Payment Due By", 1,false,  utils.parseInt (PrintObjUtil.this.customerDetailsObj.getDiscountPeriodDays())  );
                } else if(!PrintObjUtil.this.customerDetailsObj.getContractType ().contains ( "LG" ) && (utils.parseDouble (  PrintObjUtil.this.invoice.getContractGallonsLeft ()) > 0.0 || PrintObjUtil.this.invoice.isExactContractVolumeUsed()) ){
                    PrintObjUtil.this.hideInvoiceTotals( false  );
                }

            }catch(Exception e){ Log.e ("DDPro", e.getMessage(), e ); }
        }

    }

}
