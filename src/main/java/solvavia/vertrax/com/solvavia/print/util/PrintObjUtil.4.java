package solvavia.vertrax.com.solvavia.print.util;

import android.app.Activity;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.logic.MainPricing;
import solvavia.vertrax.com.solvavia.pricing.model.CustomerDetailsObj;
import solvavia.vertrax.com.solvavia.pricing.model.Product;
import solvavia.vertrax.com.solvavia.print.model.PrintCommonObj;
import solvavia.vertrax.com.solvavia.print.model.PrintInvoiceObj;
import solvavia.vertrax.com.solvavia.print.model.SalesTaxItemObj;
import solvavia.vertrax.com.solvavia.state.model.Delivery;
import solvavia.vertrax.com.solvavia.state.model.Invoice;
import solvavia.vertrax.com.solvavia.state.model.Order;
import solvavia.vertrax.com.solvavia.utility.utils;
import java.util.ArrayList;

public class PrintObjUtil {
    /**
     * Used for string resources during consolidation and must be set before it runs. If it is
     * null, the NullPointerException is caught and logged, and no totals or tax lines are set.
     */
    private static Activity mCtx;
    CustomerDetailsObj customerDetailsObj = new CustomerDetailsObj();
    Order order = new Order();
    Invoice invoice = new Invoice();
    PrintCommonObj printCommonObj;

    /**
     * Folds every location order of the account into one printed invoice, one line per location,
     * with combined fees, discount, tax and totals. Only the account id changes when at most one
     * order applies.
     */
    private void setConsolidatedMultiProductLocationInvoiceItems() {

        try {
            double admFee1 = 0, admFee2 = 0, addFee1 = 0, addFee2 = 0;
            double subTotal = 0, taxTotal = 0, invoiceTotal = 0, deliveredQty = 0;
            double discount1Total = 0;

            ArrayList<String> applicableOrdersList = getAssignedAccountMultiLocations(this.order);

            String masterCustomerCstId = SolvaViaApp.pricingDbConn.getMasterCustomerCstId(this.order.getsAccount());
            ((PrintInvoiceObj) printCommonObj).setAccountId(masterCustomerCstId); // Set the CST ID to the main account not to the location.

            // With one applicable order or none, the single-location lines already on the object
            // are printed unchanged.
            if (applicableOrdersList.size() > 1) {

                // Blanks every line, fee, balance, discount, total and message first. Otherwise
                // unused slots and fee lines would keep the single-location values already on the
                // object.
                clearInvoiceLineItems();

                // At most six line items fit on the printed invoice
                for (int i = 0; i < applicableOrdersList.size(); i++) {

                    // Orders past the sixth are skipped before anything is added, so the printed
                    // totals cover only the six listed lines.
                    if (i > 5) {
                        continue;
                    }

                    // These locals shadow the order, invoice and customerDetailsObj fields for the
                    // loop body only. After the loop those names refer to the fields again.
                    Delivery delivery = StateDB.deliveryDAO.getDeliveryDetails(applicableOrdersList.get(i));
                    Invoice invoice = StateDB.invoiceDAO.getInvoiceDetails(applicableOrdersList.get(i));
                    Order order = StateDB.orderDAO.getOrderDetails(applicableOrdersList.get(i));
                    CustomerDetailsObj customerDetailsObj = SolvaViaApp.pricingDbConn.getCustomerDetails(order.getsAccount());

                    deliveredQty += delivery.getDeliveredQty();

                    admFee1 += utils.parseDouble(invoice.getFeeCode1Net());
                    admFee2 += utils.parseDouble(invoice.getFeeCode2Net());

                    addFee1 += utils.parseDouble(invoice.getOtherFee1Net());
                    addFee2 += utils.parseDouble(invoice.getOtherFee2Net());

                    // Per-location subtotal is net plus all four fees. For example, net 100, fee
                    // code 1 at 5 and other fee 1 at 2 give 107.
                    subTotal += utils.parseDouble(invoice.getNetTotal()) + utils.parseDouble(invoice.getFeeCode1Net())
                            + utils.parseDouble(invoice.getFeeCode2Net()) + utils.parseDouble(invoice.getOtherFee1Net())
                            + utils.parseDouble(invoice.getOtherFee2Net());

                    // Per-location tax is sales tax plus the tax on each of the four fees.
                    taxTotal += utils.parseDouble(invoice.getSalesTax()) + utils.parseDouble(invoice.getFeeCode1Tax())
                            + utils.parseDouble(invoice.getFeeCode2Tax()) + utils.parseDouble(invoice.getOtherFee1Tax())
                            + utils.parseDouble(invoice.getOtherFee2Tax());

                    // Taken from each stored invoice total rather than rebuilt from subTotal and
                    // taxTotal.
                    invoiceTotal += utils.parseDouble(invoice.getInvoiceTotal());

                    String location = SolvaViaApp.pricingDbConn.getProductName(customerDetailsObj.getProductCode());

                    // For fed_coops, a non-empty account location replaces the product name, cut
                    // to 20 characters. Either way the customer location is appended, giving
                    // "<name> - <location>".
                    if (SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("fed_coops") && !utils.isStringEmpty(customerDetailsObj.getAccountLocation())) {
                        location = utils.safeSubString(customerDetailsObj.getAccountLocation(), 0, 20);
                    }
                    location = location + " - " + customerDetailsObj.getLocation();

                    // Summed for every org, but printed only for fed_coops.
                    discount1Total += computeVtxDiscountExtended(invoice);

                    // Slot mapping is fixed: index 0 fills the contract line, 1 the regular line,
                    // and 2 to 5 fill multi-product lines 3 to 6.
                    switch (i) {
                        case 0:
                            ((PrintInvoiceObj) printCommonObj).setContractDelQty(String.valueOf(delivery.getDeliveredQty()));
                            ((PrintInvoiceObj) printCommonObj).setContractDelProdName(location);
                            ((PrintInvoiceObj) printCommonObj).setContractDelPrice(invoice.getPriceUsed());
                            ((PrintInvoiceObj) printCommonObj).setContractDelTotal(utils.formatCurrencyStringByLangFlag(invoice.getNetTotal(), printCommonObj.getLangFlag()));
                            break;

                        case 1:
                            ((PrintInvoiceObj) printCommonObj).setRegDelQty(String.valueOf(delivery.getDeliveredQty()));
                            ((PrintInvoiceObj) printCommonObj).setRegDelProdName(location);
                            ((PrintInvoiceObj) printCommonObj).setRegDelPrice(invoice.getPriceUsed());
                            ((PrintInvoiceObj) printCommonObj).setRegDelTotal(utils.formatCurrencyStringByLangFlag(invoice.getNetTotal(), printCommonObj.getLangFlag()));
                            break;

                        case 2:
                            ((PrintInvoiceObj) printCommonObj).setMultiProductLine3Qty(String.valueOf(delivery.getDeliveredQty()));
                            ((PrintInvoiceObj) printCommonObj).setMultiProductLine3ProdName(location);
                            ((PrintInvoiceObj) printCommonObj).setMultiProductLine3Price(invoice.getPriceUsed());
                            ((PrintInvoiceObj) printCommonObj).setMultiProductLine3DelTotal(utils.formatCurrencyStringByLangFlag(invoice.getNetTotal(), printCommonObj.getLangFlag()));
                            break;

                        case 3:
                            ((PrintInvoiceObj) printCommonObj).setMultiProductLine4Qty(String.valueOf(delivery.getDeliveredQty()));
                            ((PrintInvoiceObj) printCommonObj).setMultiProductLine4ProdName(location);
                            ((PrintInvoiceObj) printCommonObj).setMultiProductLine4Price(invoice.getPriceUsed());
                            ((PrintInvoiceObj) printCommonObj).setMultiProductLine4DelTotal(utils.formatCurrencyStringByLangFlag(invoice.getNetTotal(), printCommonObj.getLangFlag()));
                            break;

                        case 4:
                            ((PrintInvoiceObj) printCommonObj).setMultiProductLine5Qty(String.valueOf(delivery.getDeliveredQty()));
                            ((PrintInvoiceObj) printCommonObj).setMultiProductLine5ProdName(location);
                            ((PrintInvoiceObj) printCommonObj).setMultiProductLine5Price(invoice.getPriceUsed());
                            ((PrintInvoiceObj) printCommonObj).setMultiProductLine5DelTotal(utils.formatCurrencyStringByLangFlag(invoice.getNetTotal(), printCommonObj.getLangFlag()));
                            break;

                        case 5:
                            ((PrintInvoiceObj) printCommonObj).setMultiProductLine6Qty(String.valueOf(delivery.getDeliveredQty()));
                            ((PrintInvoiceObj) printCommonObj).setMultiProductLine6ProdName(location);
                            ((PrintInvoiceObj) printCommonObj).setMultiProductLine6Price(invoice.getPriceUsed());
                            ((PrintInvoiceObj) printCommonObj).setMultiProductLine6DelTotal(utils.formatCurrencyStringByLangFlag(invoice.getNetTotal(), printCommonObj.getLangFlag()));
                            break;

                        default:
                            break;
                    }
                }

                // A fee line is filled only when its combined total is above zero. Zero or
                // negative totals keep the blank left by clearInvoiceLineItems.
                if (admFee1 > 0) {
                    ((PrintInvoiceObj) printCommonObj).setDelFee1Name("Delivery Fees 1 Total");
                    ((PrintInvoiceObj) printCommonObj).setDelFee1Price(utils.formatCurrencyStringByLangFlag(String.valueOf(admFee1), printCommonObj.getLangFlag()));
                }

                if (admFee2 > 0) {
                    ((PrintInvoiceObj) printCommonObj).setDelFee2Name("Delivery Fees 2 Total");
                    ((PrintInvoiceObj) printCommonObj).setDelFee2Price(utils.formatCurrencyStringByLangFlag(String.valueOf(admFee2), printCommonObj.getLangFlag()));
                }

                if (addFee1 > 0) {
                    ((PrintInvoiceObj) printCommonObj).setAddFee1Name("Additional Fees 1 Total");
                    ((PrintInvoiceObj) printCommonObj).setAddFee1Price(utils.formatCurrencyStringByLangFlag(String.valueOf(addFee1), printCommonObj.getLangFlag()));
                }

                if (addFee2 > 0) {
                    ((PrintInvoiceObj) printCommonObj).setAddFee2Name("Additional Fees 2 Total");
                    ((PrintInvoiceObj) printCommonObj).setAddFee2Price(utils.formatCurrencyStringByLangFlag(String.valueOf(addFee2), printCommonObj.getLangFlag()));
                }

                // Outside fed_coops, or with no positive discount, both discount fields stay
                // empty.
                if (discount1Total > 0 && SharedPrefsUtils.BranchSettings.getOrgName().toLowerCase().contains("fed_coops")) {
                    ((PrintInvoiceObj) printCommonObj).setDiscount1Total(utils.formatCurrencyStringByLangFlag(String.valueOf(discount1Total), printCommonObj.getLangFlag()));

                    // Uses the fields, not the last location read in the loop, so the product and
                    // discount label come from the account this printer object was built for.
                    Product product = SolvaViaApp.pricingVtxDbConn.getVtxProductDetails(customerDetailsObj.getAccountNum(), customerDetailsObj.getProductCode());
                    setDiscount1DescriptLabel(product, invoice, discount1Total);
                } else {
                    ((PrintInvoiceObj) printCommonObj).setDiscount1Descript("");
                    ((PrintInvoiceObj) printCommonObj).setDiscount1Total("");
                }

                ((PrintInvoiceObj) printCommonObj).setSubTotal(utils.formatCurrencyStringByLangFlag(String.valueOf(subTotal), printCommonObj.getLangFlag()));
                ((PrintInvoiceObj) printCommonObj).setTaxTotal(utils.formatCurrencyStringByLangFlag(String.valueOf(taxTotal), printCommonObj.getLangFlag()));
                ((PrintInvoiceObj) printCommonObj).setInvoiceTotal(utils.formatCurrencyStringByLangFlag(String.valueOf(invoiceTotal), printCommonObj.getLangFlag()));

                // One combined tax line replaces any per-rate lines, since taxTotal already merges
                // sales tax and fee taxes across locations.
                ArrayList<SalesTaxItemObj> salesTaxLineItems = new ArrayList<SalesTaxItemObj>();
                {
                    SalesTaxItemObj salesTaxItemObj = new SalesTaxItemObj();
                    salesTaxItemObj.setTaxItemDescription(mCtx.getResources().getString(R.string.Tax_colon));
                    salesTaxItemObj.setTaxItemDescriptNoRate("TAX");
                    salesTaxItemObj.setTaxItemAmount(utils.formatCurrencyStringByLangFlag(String.valueOf(taxTotal), printCommonObj.getLangFlag()));
                    salesTaxLineItems.add(salesTaxItemObj);
                }

                ((PrintInvoiceObj) printCommonObj).setSalesTaxLineItems(salesTaxLineItems);

                hidePrevCurBalance();

                // Tank percentages and totalizer readings are blanked on the consolidated invoice.
                printCommonObj.setStartTankPerc("");
                printCommonObj.setEndTankPerc("");
                printCommonObj.setStartTotalizer("");
                printCommonObj.setEndTotalizer("");
            }

        } catch (Exception e) {
            // Any failure is logged and swallowed. The object may then be left cleared or only
            // partly filled, and printing goes on with it.
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Requires printCommonObj to be a PrintInvoiceObj; any other type throws ClassCastException.
     */
    private void clearInvoiceLineItems() {
        ((PrintInvoiceObj) printCommonObj).setContractDelQty("");
        ((PrintInvoiceObj) printCommonObj).setContractDelProdName("");
        ((PrintInvoiceObj) printCommonObj).setContractDelPrice("");
        ((PrintInvoiceObj) printCommonObj).setContractDelTotal("");

        ((PrintInvoiceObj) printCommonObj).setRegDelQty("");
        ((PrintInvoiceObj) printCommonObj).setRegDelProdName("");
        ((PrintInvoiceObj) printCommonObj).setRegDelPrice("");
        ((PrintInvoiceObj) printCommonObj).setRegDelTotal("");

        ((PrintInvoiceObj) printCommonObj).setMultiProductLine3Qty("");
        ((PrintInvoiceObj) printCommonObj).setMultiProductLine3ProdName("");
        ((PrintInvoiceObj) printCommonObj).setMultiProductLine3Price("");
        ((PrintInvoiceObj) printCommonObj).setMultiProductLine3DelTotal("");

        ((PrintInvoiceObj) printCommonObj).setMultiProductLine4Qty("");
        ((PrintInvoiceObj) printCommonObj).setMultiProductLine4ProdName("");
        ((PrintInvoiceObj) printCommonObj).setMultiProductLine4Price("");
        ((PrintInvoiceObj) printCommonObj).setMultiProductLine4DelTotal("");

        ((PrintInvoiceObj) printCommonObj).setMultiProductLine5Qty("");
        ((PrintInvoiceObj) printCommonObj).setMultiProductLine5ProdName("");
        ((PrintInvoiceObj) printCommonObj).setMultiProductLine5Price("");
        ((PrintInvoiceObj) printCommonObj).setMultiProductLine5DelTotal("");

        ((PrintInvoiceObj) printCommonObj).setMultiProductLine6Qty("");
        ((PrintInvoiceObj) printCommonObj).setMultiProductLine6ProdName("");
        ((PrintInvoiceObj) printCommonObj).setMultiProductLine6Price("");
        ((PrintInvoiceObj) printCommonObj).setMultiProductLine6DelTotal("");

        ((PrintInvoiceObj) printCommonObj).setDelFee1Name("");
        ((PrintInvoiceObj) printCommonObj).setDelFee1Price("");

        ((PrintInvoiceObj) printCommonObj).setDelFee2Name("");
        ((PrintInvoiceObj) printCommonObj).setDelFee2Price("");

        ((PrintInvoiceObj) printCommonObj).setAddFee1Name("");
        ((PrintInvoiceObj) printCommonObj).setAddFee1Price("");

        ((PrintInvoiceObj) printCommonObj).setAddFee2Name("");
        ((PrintInvoiceObj) printCommonObj).setAddFee2Price("");

        ((PrintInvoiceObj) printCommonObj).setPreviousBalLabel("");
        ((PrintInvoiceObj) printCommonObj).setPreviousBalTotal("");
        ((PrintInvoiceObj) printCommonObj).setCurrentBalLabel("");
        ((PrintInvoiceObj) printCommonObj).setCurrentBalTotal("");

        ((PrintInvoiceObj) printCommonObj).setDiscount1Descript("");
        ((PrintInvoiceObj) printCommonObj).setDiscount1Total("");

        ((PrintInvoiceObj) printCommonObj).setDiscount2Descript("");
        ((PrintInvoiceObj) printCommonObj).setDiscount2Total("");

        ((PrintInvoiceObj) printCommonObj).setSubTotal("");
        ((PrintInvoiceObj) printCommonObj).setTaxTotal("");
        ((PrintInvoiceObj) printCommonObj).setInvoiceTotal("");

        ((PrintInvoiceObj) printCommonObj).setDeliveryComments("");
        ((PrintInvoiceObj) printCommonObj).setContractVolRemaining("");

        ((PrintInvoiceObj) printCommonObj).setProductOdorizeMsg("");
        ((PrintInvoiceObj) printCommonObj).setGaugeWorkingMsg("");
        ((PrintInvoiceObj) printCommonObj).setNoAudVisLeakMsg("");

        ((PrintInvoiceObj) printCommonObj).setMiscMessage1("");
        ((PrintInvoiceObj) printCommonObj).setMiscMessage2("");
        ((PrintInvoiceObj) printCommonObj).setMiscMessage3("");
        ((PrintInvoiceObj) printCommonObj).setMiscMessage4("");
        ((PrintInvoiceObj) printCommonObj).setMiscMessage5("");
    }

    // Extract the Invoice Obj and repopulate the Pricing Object to be used for printing
    public static MainPricing setPricingObjToInvoiceObj(MainPricing pricing, Invoice invoice) {

        // Double.parseDouble throws on null, empty or non-numeric strings. The first such field
        // stops copying, so later fields keep their old values and subtotal, tax and total are not
        // recomputed. Example: regular 80, contract 20 and admin fee 5 give a subtotal of 105.
        // Sales tax 6 plus admin tax 0.5 gives 6.5, for a total of 111.5. Contract and regular tax
        // totals are copied but are not part of the total tax.
        try {
            pricing.setSplitFlag(invoice.isSplit());
            pricing.setContractGallonsUsed(Double.parseDouble(invoice.getContractGallonsUsed()));
            pricing.setContractPrice(Double.parseDouble(invoice.getContractPrice()));
            pricing.setContractTaxTotal(Double.parseDouble(invoice.getContractTotalTax()));
            pricing.setContractPriceTotal(Double.parseDouble(invoice.getContractNetTotal()));

            pricing.setRegularGallonsUsed(Double.parseDouble(invoice.getRegularGallons()));
            pricing.setRegularPrice(Double.parseDouble(invoice.getRegularPrice()));
            pricing.setRegularTaxTotal(Double.parseDouble(invoice.getRegularTotalTax()));
            pricing.setRegularPriceTotal(Double.parseDouble(invoice.getRegularNetTotal()));

            pricing.setAdminProdCode(invoice.getFeeCode1ProdCode());  //Fee Code 1
            pricing.setAdminFee(Double.parseDouble(invoice.getFeeCode1Net()));
            pricing.setAdminFeeTax(Double.parseDouble(invoice.getFeeCode1Tax()));
            pricing.setAdminFeeTotal(Double.parseDouble(invoice.getFeeCode1Total()));

            pricing.setSurchargeProdCode(invoice.getFeeCode2ProdCode());  //Fee Code 2
            pricing.setSurcharge(Double.parseDouble(invoice.getFeeCode2Net()));
            pricing.setSurchargeTax(Double.parseDouble(invoice.getFeeCode2Tax()));
            pricing.setSurchargeTotal(Double.parseDouble(invoice.getFeeCode2Total()));

            pricing.setOther1ProdCode(invoice.getOtherFee1ProdCode());  //Other Fee 1
            pricing.setOther1Net(Double.parseDouble(invoice.getOtherFee1Net()));
            pricing.setOther1Tax(Double.parseDouble(invoice.getOtherFee1Tax()));
            pricing.setOther1Total(Double.parseDouble(invoice.getOtherFee1Total()));

            pricing.setOther2ProdCode(invoice.getOtherFee2ProdCode());  //Other Fee 2
            pricing.setOther2Net(Double.parseDouble(invoice.getOtherFee2Net()));
            pricing.setOther2Tax(Double.parseDouble(invoice.getOtherFee2Tax()));
            pricing.setOther2Total(Double.parseDouble(invoice.getOtherFee2Total()));

            //SubTotal
            pricing.setSubtotal(pricing.getRegularPriceTotal() + pricing.getContractPriceTotal() + pricing.getAdminFee() +
                    pricing.getSurcharge() + pricing.getOther1Net() + pricing.getOther2Net());

            //TotalTax
            pricing.setTotalTax(Double.parseDouble(invoice.getSalesTax()) + pricing.getAdminFeeTax() + pricing.getSurchargeTax() +
                    pricing.getOther1Tax() + pricing.getOther2Tax());

            //Total
            pricing.setTotalAmount(pricing.getSubtotal() + pricing.getTotalTax());
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }

        // Returns the same instance passed in, updated in place even when copying failed partway.
        return pricing;
    }
}
