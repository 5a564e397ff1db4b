package solvavia.vertrax.com.solvavia.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.state.model.ActionInvoice;
import solvavia.vertrax.com.solvavia.state.model.PumpOut;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.type.ActionTypeUtil;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.ArrayList;

public class StateDB extends SQLiteOpenHelper {

	public SQLiteDatabase db;

	/**
	 * This is a non-static inner class, so it needs a StateDB instance, and every call reassigns
	 * the outer shared db field.
	 */
	public class ActionInvoiceDAO {

		private ActionInvoice getActionInvoice(Cursor c) {

			ActionInvoice actionInvoice = new ActionInvoice();

			// A missing column makes getColumnIndex return -1 and the read throw. The catch then
			// returns the object filled only up to that column, never null.
			try {

				// Each column is first read as a string, so a NULL or empty value leaves the model
				// field at its default instead of being set by a numeric read.
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("seq_number")))) {
					actionInvoice.setSequenceNumber(c.getInt(c.getColumnIndex("seq_number")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("order_id")))) {
					actionInvoice.setOrderId(c.getString(c.getColumnIndex("order_id")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("action_type_id")))) {
					actionInvoice.setTypeId(c.getInt(c.getColumnIndex("action_type_id")));
					actionInvoice.setActionType(ActionTypeUtil.getActionType(c.getInt(c.getColumnIndex("action_type_id"))));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("price_used")))) {
					actionInvoice.setPriceUsed(c.getDouble(c.getColumnIndex("price_used")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("price_changed")))) {
					actionInvoice.setPriceChanged(utils.parseBoolean(c.getString(c.getColumnIndex("price_changed"))));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("action_net")))) {
					actionInvoice.setActionNet(c.getDouble(c.getColumnIndex("action_net")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("action_tax")))) {
					actionInvoice.setActionTax(c.getDouble(c.getColumnIndex("action_tax")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("action_total")))) {
					actionInvoice.setActionTotal(c.getDouble(c.getColumnIndex("action_total")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("action_tax_items")))) {
					actionInvoice.setActionTaxItems(c.getString(c.getColumnIndex("action_tax_items")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("fee_code1_pc")))) {
					actionInvoice.setFeeCode1PC(c.getString(c.getColumnIndex("fee_code1_pc")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("fee_code1_price")))) {
					actionInvoice.setFeeCode1Price(c.getDouble(c.getColumnIndex("fee_code1_price")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("fee_code1_tax")))) {
					actionInvoice.setFeeCode1Tax(c.getDouble(c.getColumnIndex("fee_code1_tax")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("fee_code1_total")))) {
					actionInvoice.setFeeCode1Total(c.getDouble(c.getColumnIndex("fee_code1_total")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("fee_code2_pc")))) {
					actionInvoice.setFeeCode2PC(c.getString(c.getColumnIndex("fee_code2_pc")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("fee_code2_price")))) {
					actionInvoice.setFeeCode2Price(c.getDouble(c.getColumnIndex("fee_code2_price")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("fee_code2_tax")))) {
					actionInvoice.setFeeCode2Tax(c.getDouble(c.getColumnIndex("fee_code2_tax")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("fee_code2_total")))) {
					actionInvoice.setFeeCode2Total(c.getDouble(c.getColumnIndex("fee_code2_total")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("fee_code_tax_items")))) {
					actionInvoice.setFeeCodeTaxItems(c.getString(c.getColumnIndex("fee_code_tax_items")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("subtotal")))) {
					actionInvoice.setSubTotal(c.getDouble(c.getColumnIndex("subtotal")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("total_taxes")))) {
					actionInvoice.setTotalTaxes(c.getDouble(c.getColumnIndex("total_taxes")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("total_amount")))) {
					actionInvoice.setTotalAmount(c.getDouble(c.getColumnIndex("total_amount")));
				}
			}

			catch (Exception ex) {
				Log.e("DDPro", ex.getMessage(), ex);
			}

			return actionInvoice;

		}

		public ActionInvoice getActionInvoiceDetails(String orderId, int actionTypeId) {

			Cursor cursor = null;
			ActionInvoice actionInvoice = null;

			try {

				// The database handle is fetched again on each call rather than kept, so each
				// method works after the connection has been reopened.
				if (!isConnectionOpen()) {
					openConnection();
				}

				db = getWritableDatabase();
				// orderId is bound through the placeholder. The int action type id is inlined as a
				// quoted literal.
				String sql = "SELECT * FROM action_invoice WHERE order_id = ? " + " AND action_type_id = '" + actionTypeId + "' ";

				// String.valueOf turns a null orderId into the text "null", so the bind argument
				// is never null and no SQL NULL row can match.
				cursor = db.rawQuery(sql, new String[] { String.valueOf(orderId) });

				// Only the first matching row is mapped. With no match, or on an exception, the
				// method returns null.
				if (cursor != null && cursor.moveToFirst()) {
					actionInvoice = getActionInvoice(cursor);
				}

			}

			catch (Exception ex) {
				Log.e("DDPro", ex.getMessage(), ex);
			}

			finally {
				// Close failures are logged separately so they cannot replace the value being
				// returned.
				try {
					if (cursor != null)
						cursor.close();
				}

				catch (Exception ex) {
					Log.e("DDPro", ex.getMessage(), ex);
				}
			}

			return actionInvoice;
		}

		/**
		 * This overload narrows the match to one sequence number within the order and action type.
		 * Like the two-argument form, it returns null when nothing matches.
		 */
		public ActionInvoice getActionInvoiceDetails(String orderId, int actionTypeId, int seqNum) {

			Cursor cursor = null;
			ActionInvoice actionInvoice = null;

			try {

				if (!isConnectionOpen()) {
					openConnection();
				}

				db = getWritableDatabase();
				String sql = "SELECT * FROM action_invoice WHERE order_id = ? " + " AND action_type_id = '" + actionTypeId + "' "
						+ " AND seq_number = '" + seqNum + "' ";

				cursor = db.rawQuery(sql, new String[] { String.valueOf(orderId) });

				if (cursor != null && cursor.moveToFirst()) {
					actionInvoice = getActionInvoice(cursor);
				}

			}

			catch (Exception ex) {
				Log.e("DDPro", ex.getMessage(), ex);
			}

			finally {
				try {
					if (cursor != null)
						cursor.close();
				}

				catch (Exception ex) {
					Log.e("DDPro", ex.getMessage(), ex);
				}
			}

			return actionInvoice;
		}

		/**
		 * Rows come back in ascending seq_number order. The list is empty, never null, when
		 * nothing matches or the query fails. A failure partway keeps the rows already added.
		 */
		public ArrayList<ActionInvoice> getActionInvoices(String orderId, int actionTypeId) {

			Cursor cursor = null;
			ArrayList<ActionInvoice> actionInvoices = new ArrayList<ActionInvoice>();

			try {

				if (!isConnectionOpen()) {
					openConnection();
				}

				db = getWritableDatabase();
				String sql = "SELECT * FROM action_invoice WHERE order_id = ? " + " AND action_type_id = '" + actionTypeId + "'  ORDER BY seq_number ASC";

				cursor = db.rawQuery(sql, new String[] { String.valueOf(orderId) });

				if (cursor != null && cursor.moveToFirst()) {

					ActionInvoice actionInvoice = null;
					do {
						actionInvoice = getActionInvoice(cursor);
						actionInvoices.add(actionInvoice);

					} while (cursor.moveToNext());
				}

			}

			catch (Exception ex) {
				Log.e("DDPro", ex.getMessage(), ex);
			}

			finally {
				try {
					if (cursor != null)
						cursor.close();
				}

				catch (Exception ex) {
					Log.e("DDPro", ex.getMessage(), ex);
				}
			}

			return actionInvoices;
		}

		/**
		 * The whole row is written from the model, so null getters store NULL columns, which the
		 * reader then skips.
		 */
		public boolean insertUpdateActionInvoice(ActionInvoice actionInvoice) {
			boolean rtnFlag = false;
			try {

				if (!isConnectionOpen()) {
					openConnection();
				}

				db = getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("seq_number", actionInvoice.getSequenceNumber());
				values.put("order_id", actionInvoice.getOrderId());
				// The stored type id comes from the action type object, not the typeId field. On
				// read, both fields are set from this one column.
				values.put("action_type_id", ActionTypeUtil.getActionTypeId(actionInvoice.getActionType()));
				values.put("price_used", actionInvoice.getPriceUsed());
				values.put("price_changed", actionInvoice.getPriceChanged());
				values.put("action_net", actionInvoice.getActionNet());
				values.put("action_tax", actionInvoice.getActionTax());
				values.put("action_total", actionInvoice.getActionTotal());
				values.put("action_tax_items", actionInvoice.getActionTaxItems());
				values.put("fee_code1_pc", actionInvoice.getFeeCode1PC());
				values.put("fee_code1_price", actionInvoice.getFeeCode1Price());
				values.put("fee_code1_tax", actionInvoice.getFeeCode1Tax());
				values.put("fee_code1_total", actionInvoice.getFeeCode1Total());
				values.put("fee_code2_pc", actionInvoice.getFeeCode2PC());
				values.put("fee_code2_price", actionInvoice.getFeeCode2Price());
				values.put("fee_code2_tax", actionInvoice.getFeeCode2Tax());
				values.put("fee_code2_total", actionInvoice.getFeeCode2Total());
				values.put("fee_code_tax_items", actionInvoice.getFeeCodeTaxItems());
				values.put("subtotal", actionInvoice.getSubTotal());
				values.put("total_taxes", actionInvoice.getTotalTaxes());
				values.put("total_amount", actionInvoice.getTotalAmount());

				long id = db.insertWithOnConflict("action_invoice", null, values, SQLiteDatabase.CONFLICT_IGNORE);

				// An ignored insert returns -1, so fall back to an update
				if (id == -1) {
					id = db.updateWithOnConflict("action_invoice", values, null, null, SQLiteDatabase.CONFLICT_IGNORE);
				}

				// After an insert, id is the new row id; after the update fallback, it is the
				// number of changed rows. Either way, a value above zero means something was
				// written. It stays false if nothing was written or an exception was caught.
				if (id > 0) {
					rtnFlag = true;
				}

			}

			catch (Exception ex) {
				Log.e("DDPro", ex.getMessage(), ex);
			}

			return rtnFlag;
		}

	}

	public class PumpOutDAO {

		/**
		 * The same rules as the invoice mapper apply: NULL or empty columns leave defaults, and a
		 * failing read returns a partly filled object.
		 */
		private PumpOut getPumpOut(Cursor c) {

			PumpOut pumpOut = new PumpOut();

			try {

				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("order_id")))) {
					pumpOut.setOrderId(c.getString(c.getColumnIndex("order_id")));
				}

				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("account_id")))) {
					pumpOut.setAccountId(c.getString(c.getColumnIndex("account_id")));
				}

				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("pump_out_qty")))) {
					pumpOut.setPumpOutQty(c.getDouble(c.getColumnIndex("pump_out_qty")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("pump_out_pc")))) {
					pumpOut.setPumpOutPC(c.getString(c.getColumnIndex("pump_out_pc")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("start_perc")))) {
					pumpOut.setStartPercentage(c.getInt(c.getColumnIndex("start_perc")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("end_perc")))) {
					pumpOut.setEndPercentage(c.getInt(c.getColumnIndex("end_perc")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("tank_alert")))) {
					pumpOut.setTankSizeAlert(utils.parseBoolean(c.getString(c.getColumnIndex("tank_alert"))));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("start_date_time")))) {
					pumpOut.setStartDateTime(DateTimeUtils.convertDateTimeStringToDateTime(c.getString(c.getColumnIndex("start_date_time"))));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("end_date_time")))) {
					pumpOut.setEndDateTime(DateTimeUtils.convertDateTimeStringToDateTime(c.getString(c.getColumnIndex("end_date_time"))));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("comments")))) {
					pumpOut.setComments(c.getString(c.getColumnIndex("comments")));
				}

				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("shift_id")))) {
					pumpOut.setShiftId(c.getInt(c.getColumnIndex("shift_id")));
				}
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("driver_id")))) {
					pumpOut.setDriverId(c.getInt(c.getColumnIndex("driver_id")));
				}

			}

			catch (Exception ex) {
				Log.e("DDPro", ex.getMessage(), ex);
			}

			return pumpOut;

		}

		/**
		 * Only the first pump-out row for the order is mapped. The result is null when there is
		 * none or on an exception.
		 */
		public PumpOut getPumpOutDetails(String orderId) {

			Cursor cursor = null;
			PumpOut pumpOut = null;

			try {

				if (!isConnectionOpen()) {
					openConnection();
				}

				db = getWritableDatabase();
				String sql = "SELECT * FROM pumpout WHERE order_id = ?";

				cursor = db.rawQuery(sql, new String[] { String.valueOf(orderId) });

				if (cursor != null && cursor.moveToFirst()) {
					pumpOut = getPumpOut(cursor);
				}

			}

			catch (Exception ex) {
				Log.e("DDPro", ex.getMessage(), ex);
			}

			finally {
				// Unlike the invoice methods, an exception thrown by close here is not caught and
				// leaves this method.
				if (cursor != null)
					cursor.close();
			}

			return pumpOut;
		}

		public boolean insertUpdatePumpOutRecord(PumpOut pumpOut) {

			boolean rtnFlag = false;

			try {

				if (!isConnectionOpen()) {
					openConnection();
				}

				db = getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("order_id", pumpOut.getOrderId());
				values.put("account_id", pumpOut.getAccountId());
				values.put("pump_out_qty", pumpOut.getPumpOutQty());
				values.put("pump_out_pc", pumpOut.getPumpOutPC());
				values.put("start_perc", pumpOut.getStartPercentage());
				values.put("end_perc", pumpOut.getEndPercentage());
				values.put("tank_alert", pumpOut.getTankSizeAlert());
				// Dates are stored as text from DateTimeUtils.dateTimeFormatter and parsed back by
				// convertDateTimeStringToDateTime, so both must keep one format. getPumpOuts also
				// sorts with SQLite datetime(), which yields NULL for text it cannot parse, so the
				// format must be one SQLite recognises for the newest-first order to hold.
				values.put("start_date_time", DateTimeUtils.dateTimeFormatter(pumpOut.getStartDateTime()));
				values.put("end_date_time", DateTimeUtils.dateTimeFormatter(pumpOut.getEndDateTime()));
				values.put("comments", pumpOut.getComments());
				values.put("driver_id", pumpOut.getDriverId());
				values.put("shift_id", pumpOut.getShiftId());

				long id = db.insertWithOnConflict("pumpout", null, values, SQLiteDatabase.CONFLICT_IGNORE);

				// An ignored insert returns -1, so fall back to an update
				if (id == -1) {
					id = db.updateWithOnConflict("pumpout", values, null, null, SQLiteDatabase.CONFLICT_IGNORE);
				}

				if (id > 0) {
					rtnFlag = true;
				}

			}

			catch (Exception ex) {
				Log.e("DDPro", ex.getMessage(), ex);
			}

			return rtnFlag;
		}

		public ArrayList<PumpOut> getPumpOuts() {

			Cursor cursor = null;
			ArrayList<PumpOut> pumpOuts = new ArrayList<PumpOut>();
			PumpOut pumpOut = new PumpOut();

			try {

				if (!isConnectionOpen()) {
					openConnection();
				}

				db = getWritableDatabase();
				// Only records for the driver's current shift, taken from shared preferences, are
				// returned, newest start time first.
				String sql = "SELECT * FROM pumpout WHERE shift_id = '" + SharedPrefsUtils.Driver.getShiftId() + "' " + " ORDER BY datetime(start_date_time) DESC ";

				cursor = db.rawQuery(sql, null);

				// The result is an empty list when the shift has no records or the query fails.
				if (cursor != null && cursor.moveToFirst()) {
					do {
						pumpOut = getPumpOut(cursor);
						pumpOuts.add(pumpOut);
					} while (cursor.moveToNext());
				}

			}

			catch (Exception ex) {
				Log.e("DDPro", ex.getMessage(), ex);
			}

			finally {
				if (cursor != null)
					cursor.close();
			}

			return pumpOuts;
		}


	}


}
