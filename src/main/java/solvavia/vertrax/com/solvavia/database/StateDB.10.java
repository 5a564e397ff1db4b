package solvavia.vertrax.com.solvavia.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.state.model.CylinderExchange;
import solvavia.vertrax.com.solvavia.state.model.CylinderInventory;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every DAO method reopens the connection if needed and then reassigns the shared db field before
 * using it.
 */
public class StateDB  extends SQLiteOpenHelper{

	public SQLiteDatabase db;

	/* ************************************* Cylinder Inventory DAO ************************************************* */
	public class CylinderInventoryDAO {
		/**
		 * Get the Cylinder Inventory for a given Product
		 * 
		 * @return: cylinder inventory record if it exists, otherwise a record with empty values 
		 */
		public CylinderInventory getCylinderInventoryProduct(String productId) {
			// Returned unchanged when no row matches or the query throws, so isRecordExist() stays
			// false for a missing product.
			CylinderInventory cylinderInventory = new CylinderInventory();
			Cursor cursor = null;

			try {
				if (!isConnectionOpen()) {
					openConnection();
				}

				db = getWritableDatabase();

				cursor = db.rawQuery("SELECT * FROM cylinder_inventory WHERE product_id = ?", new String[] { String.valueOf(productId) });

				// Only the first matching row is mapped, even if the product has several rows.
				if (null != cursor && cursor.moveToFirst()) {
					cylinderInventory = setCylinderInventory(cursor);
				}
			} catch (Exception e) {
				// Errors are logged and swallowed, so callers cannot tell a failed query from a
				// missing record.
				Log.e("DDPro", e.getMessage(), e);
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
			return cylinderInventory;
		}

		/**
		 * Get the Cylinder Inventory records of the current shift
		 * 
		 * @return: list of cylinder inventory records, empty if none exist 
		 */
		public ArrayList<CylinderInventory> getCylinderInventoryList() {
			ArrayList<CylinderInventory> cylinderInventorys = new ArrayList<CylinderInventory>();
			CylinderInventory cylinderInventory = new CylinderInventory();
			Cursor cursor = null;

			try {
				if (!isConnectionOpen()) {
					openConnection();
				}

				db = getWritableDatabase();

				// Only rows tagged with the current shift id from preferences are returned, so
				// rows written under an earlier shift are left out.
				cursor = db.rawQuery("SELECT * FROM cylinder_inventory WHERE shift_id = ?", new String[] { String.valueOf(SharedPrefsUtils.Driver.getShiftId()) });

				if (null != cursor && cursor.moveToFirst()) {
					do {
						cylinderInventory = setCylinderInventory(cursor);
						cylinderInventorys.add(cylinderInventory);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				Log.e("DDPro", e.getMessage(), e);
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
			return cylinderInventorys;
		}

		/**
		 * Sets the cylinder inventory record to an object from a cursor
		 * 
		 * @param c = cursor
		 * @return cylinder inventory object
		 */
		private CylinderInventory setCylinderInventory(Cursor c) {
			CylinderInventory cylinderInventory = new CylinderInventory();
			try {
				// Null or empty columns are skipped, so those fields keep the defaults of a new
				// CylinderInventory.
				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("begin_qty"))))
					cylinderInventory.setBeginQty(c.getString(c.getColumnIndex("begin_qty")));

				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("end_qty"))))
					cylinderInventory.setEndQty(c.getString(c.getColumnIndex("end_qty")));

				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("product"))))
					cylinderInventory.setProductName(c.getString(c.getColumnIndex("product")));

				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("product_id"))))
					cylinderInventory.setProductId(c.getString(c.getColumnIndex("product_id")));

				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("total_dropoff"))))
					cylinderInventory.setTotalDropoffQty(c.getString(c.getColumnIndex("total_dropoff")));

				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("total_pickup"))))
					cylinderInventory.setTotalPickupQty(c.getString(c.getColumnIndex("total_pickup")));

				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("total_reload_cyl"))))
					cylinderInventory.setTotalReloadCylinders(c.getString(c.getColumnIndex("total_reload_cyl")));

				if (!utils.isValNullOrEmpty(c.getString(c.getColumnIndex("num_of_reloads"))))
					cylinderInventory.setNumReloads(c.getString(c.getColumnIndex("num_of_reloads")));

				// Set once the row has been read, even if every column was empty.
				cylinderInventory.setRecordExist(true);

			} catch (Exception e) {
				Log.e("DDPro", e.getMessage(), e);
			}

			return cylinderInventory;
		}

		/**
		 * Applies the pick-up and drop-off quantities of the given cylinder exchanges
		 * to the stored cylinder inventory.
		 * 
		 * @return rtnFlag = indicates status of insert / update.
		 */
		public boolean updateCurrentCylinderInventory(ArrayList<CylinderExchange> cylinders) {
			boolean rtnFlag = false;
			ContentValues values;
			long ID = -1;

			try {
				if (!isConnectionOpen()) {
					openConnection();
				}

				db = getWritableDatabase();

				for (CylinderExchange cylinder : cylinders) {

					// Inventory rows are keyed by the pricing database id, not by the exchange's
					// product code.
					int exchProdId = SolvaViaApp.pricingDbConn.getSDProductDetails(cylinder.getProductCode()).getId();

					int exchPickupQty = cylinder.getPickUpQty();
					int exchDroppoffQty = cylinder.getDropOffQty();

					CylinderInventory cylinderInventory = getCylinderInventoryProduct(String.valueOf(exchProdId));

					int invenTotPickupQty = Integer.parseInt(cylinderInventory.getTotalPickupQty());
					int invenTotDropoffQty = Integer.parseInt(cylinderInventory.getTotalDropoffQty());
					int invenEndQty = Integer.parseInt(cylinderInventory.getEndQty());

					invenTotPickupQty = invenTotPickupQty + exchPickupQty;
					invenTotDropoffQty = invenTotDropoffQty + exchDroppoffQty;
					// A pick-up adds to stock and a drop-off removes it; e.g. end 3, pick-up 1,
					// drop-off 5 gives 3 + 1 - 5 = -1, which is clamped to 0.
					invenEndQty = invenEndQty + exchPickupQty - exchDroppoffQty;
					if (invenEndQty < 0) {
						invenEndQty = 0;
					}

					// Construct the record to insert / update
					values = new ContentValues();
					values.put("end_qty", String.valueOf(invenEndQty));
					values.put("product_id", exchProdId);
					values.put("total_pickup", String.valueOf(invenTotPickupQty));
					values.put("total_dropoff", String.valueOf(invenTotDropoffQty));
					// Tags the row with the current shift so getCylinderInventoryList() can find
					// it.
					values.put("shift_id", Integer.valueOf(SharedPrefsUtils.Driver.getShiftId()));

					// Try inserting first - if insert fails then do update...
					ID = db.insertWithOnConflict("cylinder_inventory", null, values, SQLiteDatabase.CONFLICT_IGNORE);
					if (ID == -1) {
						// Update returns a count of affected rows, not a row id, so ID > 0 still
						// means success.
						ID = db.updateWithOnConflict("cylinder_inventory", values, null, null, SQLiteDatabase.CONFLICT_IGNORE);
					}

					if (ID < 0) { // Insert or Update Failed
						// Stops at the first failed exchange; exchanges after it are not applied.
						break;
					}
				}

				// An empty list leaves ID at -1, so the method returns false.
				if (ID > 0)
					rtnFlag = true;

			} catch (Exception e) {
				Log.e("DDPro", e.getMessage(), e);
			}

			return rtnFlag;
		}

		/**
		 * inserts a cylinder product record in the cylinder product table. If that
		 * product record exists, then it gets updated.
		 * 
		 * Once the insert or update is done, the function returns a flag identifying
		 * the status of the insert/ update.
		 * 
		 * @param insertValues = cylinder product records to be inserted.
		 * @return rtnFlag = indicates status of insert / update.
		 */
		public boolean insertUpdateCylinderInventory(ArrayList<HashMap<String, String>> insertValues) {

			boolean rtnFlag = false;
			ContentValues values;
			long ID = -1;
			int currentQty = 0, reloadedQty, addedQty;

			try {
				if (!isConnectionOpen()) {
					openConnection();
				}

				db = getWritableDatabase();

				for (int i = 0; i < insertValues.size(); i++) {

					values = new ContentValues();

					CylinderInventory cylinderInventory = getCylinderInventoryProduct(insertValues.get(i).get("cyl_prod"));

					// An existing row is treated as a reload: e.g. end 10, 2 reloads, 8 reloaded,
					// adding 5 gives end 15, 3 reloads, 13 reloaded.
					if (cylinderInventory.isRecordExist()) {
						addedQty = Integer.parseInt(insertValues.get(i).get("end_qty"));
						currentQty = Integer.parseInt(cylinderInventory.getEndQty());
						int numReloads = 0;
						// An unset reload count or reload total counts as zero instead of being
						// parsed.
						if (!cylinderInventory.getNumReloads().isEmpty()) {
							numReloads = Integer.parseInt(cylinderInventory.getNumReloads());
						}
						reloadedQty = 0;
						if (!cylinderInventory.getTotalReloadCylinders().isEmpty()) {
							reloadedQty = Integer.parseInt(cylinderInventory.getTotalReloadCylinders());
						}
						values.put("num_of_reloads", String.valueOf(numReloads + 1));
						values.put("total_reload_cyl", String.valueOf(reloadedQty + addedQty));
						values.put("end_qty", String.valueOf(currentQty + addedQty));
					} else {
						// A new row takes its begin, end, pick-up and drop-off quantities straight
						// from the input map.
						values.put("begin_qty", insertValues.get(i).get("start_qty"));
						values.put("end_qty", insertValues.get(i).get("end_qty"));
						values.put("total_pickup", insertValues.get(i).get("pickup_qty"));
						values.put("total_dropoff", insertValues.get(i).get("dropoff_qty"));
					}
					
					values.put("product", insertValues.get(i).get("cyl_prod_desc"));
					values.put("product_id", insertValues.get(i).get("cyl_prod"));
					// Tags the row with the current shift so getCylinderInventoryList() can find
					// it.
					values.put("shift_id", Integer.valueOf(SharedPrefsUtils.Driver.getShiftId()));

					// Try inserting first - if insert fails then do update...
					ID = db.insertWithOnConflict("cylinder_inventory", null, values, SQLiteDatabase.CONFLICT_IGNORE);
					if (ID == -1) {
						ID = db.updateWithOnConflict("cylinder_inventory", values, null, null, SQLiteDatabase.CONFLICT_IGNORE);
					}
				}

				// Only the last record decides the return value, and an empty list returns false.
				if (ID > 0)
					rtnFlag = true;

			} catch (Exception e) {
				Log.e("DDPro", e.getMessage(), e);
			}

			return rtnFlag;
		}

		/**
		 * inserts a cylinder product record in the cylinder product table. If that
		 * product record exists, then it gets updated.
		 * 
		 * Once the insert or update is done, the function returns a flag identifying
		 * the status of the insert/ update.
		 * 
		 * @param values = cylinder product record to be inserted.
		 * @return rtnFlag = indicates status of insert / update.
		 */
		public boolean insertUpdateCylinderInventory(ContentValues values) {

			boolean rtnFlag = false;
			long ID = -1;

			try {
				if (!isConnectionOpen()) {
					openConnection();
				}

				db = getWritableDatabase();

				// Try inserting first - if insert fails then do update...
				ID = db.insertWithOnConflict("cylinder_inventory", null, values, SQLiteDatabase.CONFLICT_IGNORE);
				if (ID == -1) {
					ID = db.updateWithOnConflict("cylinder_inventory", values, null, null, SQLiteDatabase.CONFLICT_IGNORE);
				}

				// Success is either a new row id or at least one updated row.
				if (ID > 0)
					rtnFlag = true;

			} catch (Exception e) {
				Log.e("DDPro", e.getMessage(), e);
			}
			return rtnFlag;
		}
	}
}
