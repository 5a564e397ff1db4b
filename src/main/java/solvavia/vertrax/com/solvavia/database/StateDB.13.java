package solvavia.vertrax.com.solvavia.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import solvavia.vertrax.com.solvavia.state.model.Invoice;
import solvavia.vertrax.com.solvavia.utility.utils;

/**
 * SQLite helper for delivery state. The DAO below reads and writes the delivery_invoice table.
 */
public class StateDB extends SQLiteOpenHelper {
	
	/**
	 * Shared handle, reassigned by each DAO call. Concurrent calls on the same StateDB overwrite
	 * it.
	 */
	public SQLiteDatabase db;
	
	/**
	 * Inner, non-static class, so an instance needs an enclosing StateDB and uses its connection
	 * helpers and db field.
	 */
	public class InvoiceDAO{

		
		/**
		 * Never returns null. If no row matches or any step throws, the returned Invoice has no
		 * fields set here and its exist flag is not set to true, so callers have to check that
		 * flag. Only the first matching row is read.
		 */
		public Invoice getInvoiceDetails (String orderId){

			Cursor cursor = null; 
			Invoice invoiceModel = new Invoice();
			try{

				if(!isConnectionOpen()) 
					openConnection();	
				// Set even for a read. The connection check above runs first, and this line then
				// replaces db with the helper's writable database.
				db = getWritableDatabase();

				String fetchQuery = "SELECT * FROM delivery_invoice WHERE order_id = ?";
				// A null orderId goes through String.valueOf(Object) and becomes the text "null",
				// so the query then matches only an order_id stored as that text. Binding as an
				// argument keeps the id out of the SQL text.
				cursor =db.rawQuery(fetchQuery, new String[]{String.valueOf(orderId)});
				if(cursor!=null&&cursor.moveToFirst()){

					// Every column below is copied only when its text is neither null nor empty;
					// otherwise the setter is skipped and the model keeps its own default. If a
					// column name is absent from the table, getColumnIndex gives -1 and getString
					// throws. The catch then returns a partly filled model.
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("invoice_id")))) invoiceModel.setInvoiceId(cursor.getString(cursor.getColumnIndex("invoice_id")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("delivery_id")))) invoiceModel.setDeliveryId(cursor.getString(cursor.getColumnIndex("delivery_id")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("order_id")))) invoiceModel.setOrderId(cursor.getString(cursor.getColumnIndex("order_id")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("account_num")))) invoiceModel.setAccountId(cursor.getString(cursor.getColumnIndex("account_num")));

					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("start_time")))) invoiceModel.setStartDelTime(cursor.getString(cursor.getColumnIndex("start_time")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("end_time")))) invoiceModel.setEndDelTime(cursor.getString(cursor.getColumnIndex("end_time")));
					// All invoice values are read as text. A numeric column comes back in SQLite's
					// text form, so a stored 12.5 arrives as "12.5".
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("net_gallons")))) invoiceModel.setNetGallons(cursor.getString(cursor.getColumnIndex("net_gallons")));

					

					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("perc_before")))) invoiceModel.setBeforPerc(cursor.getString(cursor.getColumnIndex("perc_before")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("perc_after")))) invoiceModel.setAfterPerc(cursor.getString(cursor.getColumnIndex("perc_after")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("price_used")))) invoiceModel.setPriceUsed(cursor.getString(cursor.getColumnIndex("price_used")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("net_total")))) invoiceModel.setNetTotal(cursor.getString(cursor.getColumnIndex("net_total")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("split_flag")))) invoiceModel.setSplitFlag(cursor.getString(cursor.getColumnIndex("split_flag")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("exact_prebuy_used_flag")))) invoiceModel.setExactContractVolumeUsedFlag(cursor.getString(cursor.getColumnIndex("exact_prebuy_used_flag")));
					
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("contract_gallons_remaining")))) invoiceModel.setContractGallonsLeft(cursor.getString(cursor.getColumnIndex("contract_gallons_remaining")));

					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("contract_gallons")))) invoiceModel.setContractGallonsUsed(cursor.getString(cursor.getColumnIndex("contract_gallons")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("perc_after")))) invoiceModel.setAfterPerc(cursor.getString(cursor.getColumnIndex("perc_after")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("price_used")))) invoiceModel.setPriceUsed(cursor.getString(cursor.getColumnIndex("price_used")));
					// The column name is spelled contrac_price and must match the table exactly.
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("contrac_price")))) invoiceModel.setContractPrice(cursor.getString(cursor.getColumnIndex("contrac_price")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("contract_net_total")))) invoiceModel.setContractNetTotal(cursor.getString(cursor.getColumnIndex("contract_net_total")));

					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("regular_gallons")))) invoiceModel.setRegularGallons(cursor.getString(cursor.getColumnIndex("regular_gallons")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("regular_price")))) invoiceModel.setRegularPrice(cursor.getString(cursor.getColumnIndex("regular_price")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("regular_net_total")))) invoiceModel.setRegularNetTotal(cursor.getString(cursor.getColumnIndex("regular_net_total")));

					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("sales_tax")))) invoiceModel.setSalesTax(cursor.getString(cursor.getColumnIndex("sales_tax")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("sales_tax_perc")))) invoiceModel.setSalexTaxPercUsed(cursor.getString(cursor.getColumnIndex("sales_tax_perc")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("total")))) invoiceModel.setInvoiceTotal(cursor.getString(cursor.getColumnIndex("total")));

					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("contract_net_total")))) invoiceModel.setContractNetTotal(cursor.getString(cursor.getColumnIndex("contract_net_total")));



					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("fee_code1_pc")))) invoiceModel.setFeeCode1ProdCode(cursor.getString(cursor.getColumnIndex("fee_code1_pc")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("fee_code1_net")))) invoiceModel.setFeeCode1Net(cursor.getString(cursor.getColumnIndex("fee_code1_net")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("fee_code1_tax")))) invoiceModel.setFeeCode1Tax(cursor.getString(cursor.getColumnIndex("fee_code1_tax")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("fee_code1_total")))) invoiceModel.setFeeCode1Total(cursor.getString(cursor.getColumnIndex("fee_code1_total")));

					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("fee_code2_fee_pc")))) invoiceModel.setFeeCode2ProdCode(cursor.getString(cursor.getColumnIndex("fee_code2_fee_pc")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("fee_code2_fee_net")))) invoiceModel.setFeeCode2Net(cursor.getString(cursor.getColumnIndex("fee_code2_fee_net")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("fee_code2_fee_tax")))) invoiceModel.setFeeCode2Tax(cursor.getString(cursor.getColumnIndex("fee_code2_fee_tax")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("fee_code2_fee_total")))) invoiceModel.setFeeCode2Total(cursor.getString(cursor.getColumnIndex("fee_code2_fee_total")));

					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("fee_code3_fee_pc")))) invoiceModel.setFeeCode3ProdCode(cursor.getString(cursor.getColumnIndex("fee_code3_fee_pc")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("fee_code3_fee_net")))) invoiceModel.setFeeCode3Net(cursor.getString(cursor.getColumnIndex("fee_code3_fee_net")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("fee_code3_fee_tax")))) invoiceModel.setFeeCode3Tax(cursor.getString(cursor.getColumnIndex("fee_code3_fee_tax")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("fee_code3_fee_total")))) invoiceModel.setFeeCode3Total(cursor.getString(cursor.getColumnIndex("fee_code3_fee_total")));

					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("other_1_pc")))) invoiceModel.setOtherFee1ProdCode(cursor.getString(cursor.getColumnIndex("other_1_pc")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("other_1_desc")))) invoiceModel.setOtherFee1Description(cursor.getString(cursor.getColumnIndex("other_1_desc")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("other_1_net")))) invoiceModel.setOtherFee1Net(cursor.getString(cursor.getColumnIndex("other_1_net")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("other_1_tax")))) invoiceModel.setOtherFee1Tax(cursor.getString(cursor.getColumnIndex("other_1_tax")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("other_1_total")))) invoiceModel.setOtherFee1Total(cursor.getString(cursor.getColumnIndex("other_1_total")));

					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("other_2_pc")))) invoiceModel.setOtherFee2ProdCode(cursor.getString(cursor.getColumnIndex("other_2_pc")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("other_2_desc")))) invoiceModel.setOtherFee2Description(cursor.getString(cursor.getColumnIndex("other_2_desc")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("other_2_net")))) invoiceModel.setOtherFee2Net(cursor.getString(cursor.getColumnIndex("other_2_net")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("other_2_tax")))) invoiceModel.setOtherFee2Tax(cursor.getString(cursor.getColumnIndex("other_2_tax")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("other_2_total")))) invoiceModel.setOtherFee2Total(cursor.getString(cursor.getColumnIndex("other_2_total")));

					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("other_3_pc")))) invoiceModel.setOtherFee3ProdCode(cursor.getString(cursor.getColumnIndex("other_3_pc")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("other_3_desc")))) invoiceModel.setOtherFee3Description(cursor.getString(cursor.getColumnIndex("other_3_desc")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("other_3_net")))) invoiceModel.setOtherFee3Net(cursor.getString(cursor.getColumnIndex("other_3_net")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("other_3_tax")))) invoiceModel.setOtherFee3Tax(cursor.getString(cursor.getColumnIndex("other_3_tax")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("other_3_total")))) invoiceModel.setOtherFee3Total(cursor.getString(cursor.getColumnIndex("other_3_total")));

					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("aux_1_pc")))) invoiceModel.setAuxTax1ProdCode(cursor.getString(cursor.getColumnIndex("aux_1_pc")));		
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("aux_2_pc")))) invoiceModel.setAuxTax2ProdCode(cursor.getString(cursor.getColumnIndex("aux_2_pc")));		
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("aux_3_pc")))) invoiceModel.setAuxTax3ProdCode(cursor.getString(cursor.getColumnIndex("aux_3_pc")));		
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("aux_4_pc")))) invoiceModel.setAuxTax4ProdCode(cursor.getString(cursor.getColumnIndex("aux_4_pc")));		
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("aux_5_pc")))) invoiceModel.setAuxTax5ProdCode(cursor.getString(cursor.getColumnIndex("aux_5_pc")));		
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("aux_1_total")))) invoiceModel.setAuxTax1Total(cursor.getString(cursor.getColumnIndex("aux_1_total")));	
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("aux_2_total")))) invoiceModel.setAuxTax2Total(cursor.getString(cursor.getColumnIndex("aux_2_total")));	
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("aux_3_total")))) invoiceModel.setAuxTax3Total(cursor.getString(cursor.getColumnIndex("aux_3_total")));	
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("aux_4_total")))) invoiceModel.setAuxTax4Total(cursor.getString(cursor.getColumnIndex("aux_4_total")));	
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("aux_5_total")))) invoiceModel.setAuxTax5Total(cursor.getString(cursor.getColumnIndex("aux_5_total")));
					
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("sales_tax_codes")))) invoiceModel.setSalesTaxCodes(cursor.getString(cursor.getColumnIndex("sales_tax_codes")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("reg_total_tax")))) invoiceModel.setRegularTotalTax(cursor.getString(cursor.getColumnIndex("reg_total_tax")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("contract_total_tax")))) invoiceModel.setContractTotalTax(cursor.getString(cursor.getColumnIndex("contract_total_tax")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("contract_id")))) invoiceModel.setContractId(cursor.getString(cursor.getColumnIndex("contract_id")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("discount_amount")))) invoiceModel.setDiscountAmt(cursor.getString(cursor.getColumnIndex("discount_amount")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("discount_date")))) invoiceModel.setDiscountDate(cursor.getString(cursor.getColumnIndex("discount_date")));					
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("fee_tax_items")))) invoiceModel.setAddFeeTaxItems(cursor.getString(cursor.getColumnIndex("fee_tax_items")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("del_fee_tax_items")))) invoiceModel.setDelFeeTaxItems(cursor.getString(cursor.getColumnIndex("del_fee_tax_items")));					

					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("tax_descs_rates")))) invoiceModel.setTaxDescRates(cursor.getString(cursor.getColumnIndex("tax_descs_rates")));
					if(!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("customer_balance")))) invoiceModel.setCustomerBalance(cursor.getString(cursor.getColumnIndex("customer_balance")));
					
					
					
					// Reached only when a row was found and every column above was read without an
					// exception, so a true flag means a complete read.
					invoiceModel.setInvoiceExistFlag(true);

				}
			}catch (Exception ex) {
				// Errors are logged and swallowed. The caller still gets the model, with whatever
				// fields were set before the failure.
				Log.e("DDPro", ex.getMessage(), ex);
			} finally {
				// Closes the cursor on every path, including after an exception thrown mid-read.
				if (cursor != null) 
					cursor.close();
			}
			return invoiceModel;
		}



		/**
		 * Inserts the invoice row or, when the insert is ignored, updates instead. Returns false
		 * on any exception, so callers cannot tell a failure from an update that touched no rows.
		 */
		public boolean insertUpdateInvoice (ContentValues invoiceCV){
			boolean rtnFlag = false;			

			try{

				if(!isConnectionOpen()) 
					openConnection();	
				db = getWritableDatabase();

				long  rowId = -1;

				// An insert that conflicts is ignored, so fall back to an update
				rowId = db.insertWithOnConflict("delivery_invoice", null, invoiceCV, SQLiteDatabase.CONFLICT_IGNORE);
				if (rowId == -1) {
					// With null where arguments this update applies to every row in
					// delivery_invoice, not just the row matching invoiceCV. Its result is the
					// number of rows changed, not a row id, so rowId now holds a count.
					rowId = db.updateWithOnConflict("delivery_invoice", invoiceCV, null, null, SQLiteDatabase.CONFLICT_IGNORE);
				}

				// True when the insert made a new row (row ids start at 1) or when the fallback
				// update changed at least one row. An update that changed nothing gives 0 and
				// returns false.
				if(rowId>0)
					rtnFlag = true;
			}catch (Exception ex) {
				Log.e("DDPro", ex.getMessage(), ex);
			}
			return rtnFlag;
		}


	}
}
