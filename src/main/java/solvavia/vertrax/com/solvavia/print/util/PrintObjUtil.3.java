package solvavia.vertrax.com.solvavia.print.util;

import android.app.Activity;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.print.model.CylinderExchangeItemObj;
import solvavia.vertrax.com.solvavia.print.model.PrintCommonObj;
import solvavia.vertrax.com.solvavia.print.model.PrintCylinderExObj;
import solvavia.vertrax.com.solvavia.print.model.PrintInvoiceObj;
import solvavia.vertrax.com.solvavia.print.model.PrintPumpOutObj;
import solvavia.vertrax.com.solvavia.print.model.SalesTaxItemObj;
import solvavia.vertrax.com.solvavia.state.model.CylinderExchange;
import solvavia.vertrax.com.solvavia.state.model.Order;
import solvavia.vertrax.com.solvavia.state.model.PumpOut;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class PrintObjUtil {
    ArrayList<CylinderExchange> cylinderExchanges = new ArrayList<>();

    PumpOut pumpOut = new PumpOut();

    PrintCommonObj printCommonObj;

    private static Activity mCtx;

    /**
     * Header fields come from the first exchange, so an empty list throws here; the exception is
     * logged and the object keeps only the document type already set.
     */
    private void setPrintCylinderExchangeObj(){
        try {
            printCommonObj.setDocumentTypeId("5");
            printCommonObj.setOrderId(cylinderExchanges.get(0).getOrderId());
            ((PrintCylinderExObj) printCommonObj).setInvoiceNumber(utils.formatMobileInvoiceId(cylinderExchanges.get(0).getOrderId()));
            ((PrintCylinderExObj) printCommonObj).setActionDate(DateTimeUtils.dateTimeParser(DateTimeUtils.dateTimeFormatter(cylinderExchanges.get(0).getDateTime()))[0]);
            ((PrintCylinderExObj) printCommonObj).setStartActionTime("-");
            ((PrintCylinderExObj) printCommonObj).setEndActionTime(DateTimeUtils.getTimeFromDateTimeStr(DateTimeUtils.dateTimeFormatter(cylinderExchanges.get(0).getDateTime())));
            ((PrintCylinderExObj) printCommonObj).setComments(cylinderExchanges.get(0).getComments());

            ArrayList<CylinderExchangeItemObj> cylinderExchangeItems = new ArrayList<>();

            double subTotal = 0.0;

            double totalTax = 0.0;

            for(CylinderExchange cylinderExchange : cylinderExchanges) {
                CylinderExchangeItemObj cylinderExchangeItem = new CylinderExchangeItemObj();
                cylinderExchangeItem.setPickUpQty(String.valueOf(cylinderExchange.getPickUpQty()));
                cylinderExchangeItem.setDropOffQty(String.valueOf(cylinderExchange.getDropOffQty()));

                cylinderExchangeItem.setProductDesc(SolvaViaApp.pricingDbConn.getProductName(cylinderExchange.getProductCode()));

                // The per-unit price shows only when cylinder exchange pricing is on. Subtotal and
                // tax still accumulate below, but are written out only in the same enabled branch.
                if(SharedPrefsUtils.OrgFeatureSettings.isCylinderExchangePricingEnabled()) {
                    cylinderExchangeItem.setPricePerUnit(String.valueOf(cylinderExchange.getActionInvoice().getPriceUsed()));
                }
                else{
                    cylinderExchangeItem.setPricePerUnit("");
                }

                cylinderExchangeItems.add(cylinderExchangeItem);

                subTotal = subTotal + cylinderExchange.getActionInvoice().getActionNet();

                totalTax = totalTax + cylinderExchange.getActionInvoice().getActionTax();
            }

            ((PrintCylinderExObj) printCommonObj).setCylinderExchangeList(cylinderExchangeItems);

            // Fees are taken from the first exchange's invoice only, once per document, not once
            // per exchange.
            if(SharedPrefsUtils.OrgFeatureSettings.isCylinderExchangePricingEnabled()) {
                //Fee 1
                ((PrintCylinderExObj) printCommonObj).setFee1ProductDesc(SolvaViaApp.pricingDbConn.getProductName(cylinderExchanges.get(0).getActionInvoice().getFeeCode1PC()));
                ((PrintCylinderExObj) printCommonObj).setFee1Amount(String.valueOf(cylinderExchanges.get(0).getActionInvoice().getFeeCode1Price()));

                //Fee 2
                ((PrintCylinderExObj) printCommonObj).setFee2ProductDesc(SolvaViaApp.pricingDbConn.getProductName(cylinderExchanges.get(0).getActionInvoice().getFeeCode2PC()));
                ((PrintCylinderExObj) printCommonObj).setFee2Amount(String.valueOf(cylinderExchanges.get(0).getActionInvoice().getFeeCode2Price()));

                double fee1Total = utils.parseDouble(cylinderExchanges.get(0).getActionInvoice().getFeeCode1Price());
                double fee2Total = utils.parseDouble(cylinderExchanges.get(0).getActionInvoice().getFeeCode2Price());

                double fee1Tax = utils.parseDouble(cylinderExchanges.get(0).getActionInvoice().getFeeCode1Tax());
                double fee2Tax = utils.parseDouble(cylinderExchanges.get(0).getActionInvoice().getFeeCode2Tax());

                subTotal = subTotal + (fee1Total + fee2Total);

                totalTax = totalTax + (fee1Tax + fee2Tax);

                double total = (subTotal + totalTax);

                // Only the grand total is rounded; subtotal and tax are formatted unrounded. For
                // example, 12.3456 + 0.987 = 13.3326 prints a total of 13.33.
                total = utils.round(total, 2);

                ((PrintCylinderExObj) printCommonObj).setSubTotal(utils.formatCurrencyString(String.valueOf(subTotal)));

                ((PrintCylinderExObj) printCommonObj).setTotalTax(utils.formatCurrencyString(String.valueOf(totalTax)));

                ((PrintCylinderExObj) printCommonObj).setTotalAmount(utils.formatCurrencyString(String.valueOf(total)));
            }
        }
        catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * printCommonObj must be a PrintPumpOutObj, or the cast throws. Any failure is logged and
     * leaves only the fields set before it, so the date and times, set last, are the first to be
     * lost.
     */
    private void setPrintPumpOutObj(){
        try
        {
            printCommonObj.setDocumentTypeId("6");
            printCommonObj.setOrderId(pumpOut.getOrderId());
            printCommonObj.setInvoiceNumber(utils.formatMobileInvoiceId(pumpOut.getOrderId()));
            printCommonObj.setStartTankPerc(String.valueOf(pumpOut.getStartPercentage()));
            printCommonObj.setEndTankPerc(String.valueOf(pumpOut.getEndPercentage()));
            ((PrintPumpOutObj) printCommonObj).setPumpOutQty(String.valueOf(pumpOut.getPumpOutQty()));
            ((PrintPumpOutObj) printCommonObj).setPumpOutPrice(String.valueOf(pumpOut.getActionInvoice().getPriceUsed()));
            ((PrintPumpOutObj) printCommonObj).setProdDesc(SolvaViaApp.pricingVtxDbConn.getVtxProductFeeDesc(pumpOut.getAccountId(), pumpOut.getPumpOutPC()));
            ((PrintPumpOutObj) printCommonObj).setNetTotal(String.valueOf(pumpOut.getActionInvoice().getActionNet()));
            ((PrintPumpOutObj) printCommonObj).setFee1ProductDesc(SolvaViaApp.pricingVtxDbConn.getVtxProductFeeDesc(pumpOut.getAccountId(), pumpOut.getActionInvoice().getFeeCode1PC()));
            ((PrintPumpOutObj) printCommonObj).setFee1Amount(String.valueOf(pumpOut.getActionInvoice().getFeeCode1Price()));
            ((PrintPumpOutObj) printCommonObj).setSubtotal(String.valueOf(pumpOut.getActionInvoice().getSubTotal()));
            ((PrintPumpOutObj) printCommonObj).setTaxTotal(String.valueOf(pumpOut.getActionInvoice().getTotalTaxes()));
            ((PrintPumpOutObj) printCommonObj).setTotalAmount(String.valueOf(pumpOut.getActionInvoice().getTotalAmount()));
            printCommonObj.setActionDate(DateTimeUtils.getDateFromDateTimeStr(DateTimeUtils.dateTimeFormatter(pumpOut.getStartDateTime())));
            printCommonObj.setStartActionTime(DateTimeUtils.getTimeFromDateTimeStr(DateTimeUtils.dateTimeFormatter(pumpOut.getStartDateTime())));
            printCommonObj.setEndActionTime(DateTimeUtils.getTimeFromDateTimeStr(DateTimeUtils.dateTimeFormatter(pumpOut.getEndDateTime())));
        }
        catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }


    /**
     * An empty string gives 0. A parse failure is logged and also gives 0, so the fee/aux line is
     * then left out.
     */
    private double getFeeAndAuxTaxesTotal(){
        double total = 0;
        try {
            if (!((PrintInvoiceObj) printCommonObj).getFeeAndAuxTotalTaxes().isEmpty()) {
                total = Double.parseDouble(((PrintInvoiceObj) printCommonObj).getFeeAndAuxTotalTaxes());
            }
        }
        catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return total;
    }

    private ArrayList<SalesTaxItemObj> getInvoiceSalesTaxLineItemsLst(boolean isShowSalesTaxItemRate, boolean isHideZeroTaxLineItem, boolean isShowFeeAuxTax){
        ArrayList<SalesTaxItemObj> salesTaxItemList = new ArrayList<>();

        try {

            SalesTaxItemObj salesTaxItem;

            // TreeMap orders lines alphabetically by the raw description, before shortening. A
            // repeated description keeps only its last amount and rate.
            Map<String, String> mapTaxDescAmount = new TreeMap<>();

            Map<String, String> mapTaxDescRate = new TreeMap<>();

            String strTaxDescAmounts = ((PrintInvoiceObj) printCommonObj).getTaxDescRateAmts();

            // Each entry must be "desc|amount|rate". An empty string splits to one empty entry, so
            // reading field 1 throws and the list comes back empty.
            String tempAry[] = strTaxDescAmounts.split(";");

            String taxDescAmount[];
            String taxDesc;
            String taxAmount;
            String taxRate;
            for(int i = 0; i < tempAry.length; i++) {
                // split takes a regex, so the pipe must be escaped.
                taxDescAmount = tempAry[i].split("\\|");

                taxDesc = taxDescAmount[0];

                taxAmount = taxDescAmount[1];

                taxRate = taxDescAmount[2];

                mapTaxDescAmount.put(taxDesc, taxAmount);

                mapTaxDescRate.put(taxDesc, taxRate);
            }

            //The Fee & Aux tax line-item goes first
            if(isShowFeeAuxTax && (getFeeAndAuxTaxesTotal() > 0)) {
                // Added only when the fee/aux total is strictly positive. The string lookup needs
                // mCtx set; otherwise the exception is caught and an empty list is returned.
                salesTaxItem = new SalesTaxItemObj();
                salesTaxItem.setTaxItemDescription(mCtx.getResources().getString(R.string.Fee_slash_Aux_Tax_colon));
                salesTaxItem.setTaxItemDescriptNoRate(mCtx.getResources().getString(R.string.Fee_slash_Aux_Tax_colon));
                salesTaxItem.setTaxItemAmount(utils.formatCurrencyStringByLangFlag(String.valueOf(getFeeAndAuxTaxesTotal()), printCommonObj.getLangFlag()));
                salesTaxItemList.add(salesTaxItem);
            }

            //Now add the rest of the sales tax entries
            for (Map.Entry<String, String> mapEntry : mapTaxDescAmount.entrySet()) {
                salesTaxItem = new SalesTaxItemObj();

                // Shortening runs before the prefix strip, and both work on a copy. The rate
                // lookups below still use the unmodified map key.
                taxDesc = shortenTaxDesc(mapEntry.getKey());

                taxDesc = removeTaxTypeIdentifier(taxDesc);

                salesTaxItem.setTaxItemDescriptNoRate(taxDesc);

                if(isShowSalesTaxItemRate) {
                    taxDesc += " " + mapTaxDescRate.get(mapEntry.getKey()) + ":";
                    salesTaxItem.setTaxItemRate(mapTaxDescRate.get(mapEntry.getKey()));
                }
                else{
                    taxDesc += ":";
                }

                taxAmount = mapEntry.getValue();

                // Taken together, this skips a line only when hiding is on and the amount is
                // exactly zero. Lines whose text contains "sales" in any case are still printed.
                // The amount is parsed only when hiding is on, and a non-numeric amount aborts the
                // remaining lines.
                if(isHideZeroTaxLineItem && (!isHideZeroTaxLineItem || ( Double.parseDouble(taxAmount) == 0))){
                    if (!taxDesc.toLowerCase().contains("sales"))
                        continue;
                }

                salesTaxItem.setTaxItemDescription(taxDesc);
                salesTaxItem.setTaxItemAmount(utils.formatCurrencyStringByLangFlag(taxAmount, printCommonObj.getLangFlag()));
                salesTaxItemList.add(salesTaxItem);
            }
        }
        catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return salesTaxItemList;
    }

    //Some Tax description received be shortened to display in Invoices/Prints
    private String shortenTaxDesc(String taxDesc){
        // Each check tests the original text, and replacements are case-sensitive, hence both
        // "Recovery" and "RECOVERY". "Environmental" becomes "Envmental".
        String tempStr = taxDesc;
        try{
            if(taxDesc.contains("Federal"))
                tempStr = tempStr.replace("Federal","Fed");

            if (taxDesc.contains("State"))
                tempStr = tempStr.replace("State", "ST");

            if (taxDesc.contains("Recovery"))
                tempStr = tempStr.replace("Recovery", "Rec");

            if (taxDesc.contains("Environ"))
                tempStr = tempStr.replace("Environ", "Env");

            if (taxDesc.contains("Envirion"))
                tempStr = tempStr.replace("Envirion", "Env");

            if (taxDesc.contains("Gasoline"))
                tempStr = tempStr.replace("Gasoline", "Gas");

            if (taxDesc.contains("Michigan"))
                tempStr = tempStr.replace("Michigan", "MI");

            if (taxDesc.contains("Allowance"))
                tempStr = tempStr.replace("Allowance", "Allow");

            if (taxDesc.contains("RECOVERY"))
                tempStr = tempStr.replace("RECOVERY", "REC");

            if (taxDesc.contains("OHIO"))
                tempStr = tempStr.replace("OHIO", "OH");
        }
        catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return tempStr;
    }

    /**
     * Removes every occurrence anywhere in the text, not only a leading one; "ABC-Tax" becomes
     * "ABTax".
     */
    private String removeTaxTypeIdentifier(String taxDesc){
        try{
            if(taxDesc.contains("C-"))
                taxDesc = taxDesc.replace("C-","");

            if(taxDesc.contains("P-"))
                taxDesc = taxDesc.replace("P-","");

            if(taxDesc.contains("Z-"))
                taxDesc = taxDesc.replace("Z-","");

            if(taxDesc.contains("G-"))
                taxDesc = taxDesc.replace("G-","");

        }
        catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        return taxDesc;
    }

    //Returns the orders whose accounts are linked to the master customer of the given order's account
    public static ArrayList<String> getAssignedAccountMultiLocations(Order order){
        ArrayList<String> applicableAcctMultiLocationOrdersList = new ArrayList<>();

        String masterCstId = SolvaViaApp.pricingDbConn.getMasterCustomerCstId(order.getsAccount());

        ArrayList<String> masterSubAcctsList = SolvaViaApp.pricingDbConn.getLinkedMasterSubAccounts(masterCstId);

        HashMap<String, String> masterSubAcctsMap = SolvaViaApp.stateDbConn.getOrdersAccountsListMap();

        Iterator<Map.Entry<String, String>> it = masterSubAcctsMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> pairs = it.next();
            // Linear search of the sub-account list for each order.
            if(masterSubAcctsList.contains(pairs.getValue())){
                applicableAcctMultiLocationOrdersList.add(pairs.getKey());
            }
        }

        return applicableAcctMultiLocationOrdersList;
    }

}
