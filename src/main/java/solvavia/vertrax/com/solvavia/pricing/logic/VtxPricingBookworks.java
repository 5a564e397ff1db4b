/*
 * Computes taxes from the local pricing database for two audit kinds, with the constructor passing
 * its params straight to vtxPricingAction. Kind 3 sums every tax rate listed for a fee product
 * times the total; kind 1 walks the customer's tax rows, charging each per gallon or on the
 * amount, and records sales tax codes and a description entry per row. Any other kind returns 0.
 */
package solvavia.vertrax.com.solvavia.pricing.logic;

import android.database.Cursor;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.pricing.model.TaxCodeAmountPairParams;
import solvavia.vertrax.com.solvavia.pricing.model.TaxDescAmountRateParams;
import solvavia.vertrax.com.solvavia.utility.utils;

public class VtxPricingBookworks extends VtxPricingMain {

	 public VtxPricingBookworks(PricingParams vtxPricingObj) {
        Log.i("DDPro", "VtxPricingBookworks.VtxPricingBookWorks()");
		vtxPricingAction(vtxPricingObj, this);
	}

	@Override
	protected double calculateTaxes(double total, int audit,
			String prodCode, double gallonsAmt) {
        Log.i("DDPro", "VtxPricingBookworks.calculateTaxes()");
		Cursor cursor = null;
		double subTotal = 0;
		double taxAmtCal = 0;
		boolean isFuelTax = false;
		try {
			switch (audit) {
			case 3: {
				cursor = SolvaViaApp.pricingVtxDbConn.getVtxProdFeeTaxesInfoCursor(prodCode);
				if (cursor != null && cursor.moveToFirst()) {
					do {
						//each fee product carries up to three tax rates
						for (int curTaxRate = 1; curTaxRate <= 3; curTaxRate++) {
							// Up to three rate columns per row, each skipped when null or empty;
							// rows add up, so total 50 with rates 0.05 and 0.02 gives 3.5.
							if (!cursor.isNull(cursor.getColumnIndex("tax_rate" + curTaxRate))
									&& !cursor.getString(cursor.getColumnIndex("tax_rate" + curTaxRate)).isEmpty()) {
								double taxRate = Double.parseDouble(cursor.getString(cursor.getColumnIndex("tax_rate" + curTaxRate)));
								subTotal = subTotal + (total * taxRate);
							}
						}
					} while (cursor.moveToNext());
				}
				break;
			}
			case 1: {
				cursor = SolvaViaApp.pricingVtxDbConn.getVtxCustTaxesInfoCursor(accountNumber);
				if (cursor != null && cursor.moveToFirst()) {                    
					do {
						if (!cursor.isNull(cursor.getColumnIndex("TAX_RATE"))
								&& !cursor.getString(cursor.getColumnIndex("TAX_RATE")).isEmpty()) {
							double taxRate = Double.parseDouble(cursor.getString(cursor.getColumnIndex("TAX_RATE")));
							String taxType = cursor.getString(cursor.getColumnIndex("TAX_TYPE"));
							String taxClassName = cursor.getString(cursor.getColumnIndex("TAX_CLASS"));
							if (isTaxOnDeliveredQty(taxType)) {
								// Per-quantity tax: 100 gallons, factor 1 and rate 0.12 add 12.0,
								// shown as $0.12.
								subTotal += utils.round(gallonsAmt * prod_conversion_factor * taxRate, 4);
								taxAmtCal = gallonsAmt * prod_conversion_factor * taxRate;
								isFuelTax = true;
							} else if (isTaxOnAmountTotal(taxType)) {
								// Amount tax also scales by prod_conversion_factor; each term is
								// rounded to 4 places before it is added.
								subTotal += utils.round(prod_conversion_factor * total * taxRate, 4);
								taxAmtCal = prod_conversion_factor * total * taxRate;
								isFuelTax = false;
							} else {
								// Other tax types add nothing but still produce a 0.0 description
								// entry shown with a % rate.
								taxAmtCal = 0;
								isFuelTax = false;
							}
							// audit is always 1 in this case, so sales tax codes are recorded only
							// when prodCode is empty.
							if(audit==1 && prodCode.isEmpty()){
								salesTaxCodes.add(new TaxCodeAmountPairParams(cursor.getString(cursor.getColumnIndex("TAX_CODE")),
										String.valueOf(utils.round(taxAmtCal, 2))));
							}
							// taxRateUsed must already hold a number; if it does not, parseDouble
							// throws, the loop stops, and the subtotal gathered so far is
							// returned.
							taxRateUsed=String.valueOf(Double.parseDouble(taxRateUsed) + taxRate);
							String taxRateFormated = isFuelTax ? "$" + String.valueOf(utils.round(taxRate, 4)) : String.valueOf(utils.round(taxRate, 4)) + "%";
							taxDescAmtRates.add(new TaxDescAmountRateParams(taxClassName,
									String.valueOf(utils.round(taxAmtCal,2)), taxRateFormated));
						}
					} while (cursor.moveToNext());
				}
				break;
			}
			}
		} catch (Exception e) {
			Log.e("DDPro",e.getMessage(),e);
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		// The sum of 4-place terms is rounded again to 3 places; a logged exception still reaches
		// this return.
		return utils.round(subTotal,3);
	}
}
