package solvavia.vertrax.com.solvavia.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.state.model.Delivery;
import solvavia.vertrax.com.solvavia.state.model.Invoice;
import solvavia.vertrax.com.solvavia.utility.type.ActionTypeUtil;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.ArrayList;

public class StateDB extends SQLiteOpenHelper {

    public static DeliveryExceptionDAO deliveryExceptionDAO = null;
    public SQLiteDatabase db;


    /**
     * Writes delivery invoice rows. Each ContentValues key is a column name in delivery_invoice
     * and must match that table exactly; the naming pattern is not uniform across blocks
     * (fee_code1_pc against fee_code2_fee_pc), so copy names from the schema rather than from a
     * neighbouring line.
     */
    public class InvoiceDAO {

        /**
         * Returns true only when a row was inserted or at least one row was updated. Any exception
         * is logged and reported as false, so the caller cannot tell a failed write from a write
         * that changed nothing.
         */
        public boolean insertUpdateInvoice(Invoice invoice) {
            boolean rtnFlag = false;
            try {
                if (!isConnectionOpen())
                    openConnection();
                // getWritableDatabase hands back the helper's cached database once it is open, so
                // reassigning the shared db field on every call is cheap. Every DAO in this class
                // writes to the same field.
                db = getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("order_id", invoice.getOrderId());
                values.put("invoice_id", invoice.getOrderId());
                values.put("account_num", invoice.getAccountId());
                values.put("start_time", invoice.getStartDelTime());
                values.put("end_time", invoice.getEndDelTime());
                values.put("net_gallons", invoice.getNetGallons());
                values.put("perc_before", invoice.getBeforPerc());
                values.put("perc_after", invoice.getAfterPerc());
                values.put("price_used", invoice.getPriceUsed());
                values.put("net_total", invoice.getNetTotal());
                values.put("split_flag", invoice.getSplitFlag());
                values.put("exact_prebuy_used_flag", invoice.getExactContractVolumeUsedFlag());
                values.put("sales_tax", invoice.getSalesTax());
                values.put("sales_tax_perc", invoice.getSalexTaxPercUsed());
                values.put("total", invoice.getInvoiceTotal());
                values.put("contrac_price", invoice.getContractPrice());
                values.put("contract_gallons", invoice.getContractGallonsUsed());
                values.put("contract_net_total", invoice.getContractNetTotal());
                values.put("contract_gallons_remaining", invoice.getContractGallonsLeft());
                values.put("regular_price", invoice.getRegularPrice());
                values.put("regular_gallons", invoice.getRegularGallons());
                values.put("regular_net_total", invoice.getRegularNetTotal());

                /**
                 * Fee Code 1
                 */
                values.put("fee_code1_pc", invoice.getFeeCode1ProdCode());
                values.put("fee_code1_net", invoice.getFeeCode1Net());
                values.put("fee_code1_tax", invoice.getFeeCode1Tax());
                values.put("fee_code1_total", invoice.getFeeCode1Total());
                values.put("fee_code1_desc", invoice.getFeeCode1Descript());
                /**
                 * Fee Code 2
                 */
                values.put("fee_code2_fee_pc", invoice.getFeeCode2ProdCode());
                values.put("fee_code2_fee_net", invoice.getFeeCode2Net());
                values.put("fee_code2_fee_tax", invoice.getFeeCode2Tax());
                values.put("fee_code2_fee_total", invoice.getFeeCode2Total());
                values.put("fee_code2_desc", invoice.getFeeCode2Descript());
                /**
                 * Other Fee Type 1
                 */
                values.put("other_1_desc", invoice.getOtherFee1Description());
                values.put("other_1_pc", invoice.getOtherFee1ProdCode());
                values.put("other_1_net", invoice.getOtherFee1Net());
                values.put("other_1_tax", invoice.getOtherFee1Tax());
                values.put("other_1_total", invoice.getOtherFee1Total());
                /**
                 * Other Fee Type 2
                 */
                values.put("other_2_desc", invoice.getOtherFee2Description());
                values.put("other_2_pc", invoice.getOtherFee2ProdCode());
                values.put("other_2_net", invoice.getOtherFee2Net());
                values.put("other_2_tax", invoice.getOtherFee2Tax());
                values.put("other_2_total", invoice.getOtherFee2Total());
                /**
                 * Aux tax 1
                 */
                values.put("aux_1_pc", invoice.getAuxTax1ProdCode());
                /**
                 * Aux tax 2
                 */
                values.put("aux_2_pc", invoice.getAuxTax2ProdCode());
                /**
                 * Aux tax 3
                 */
                values.put("aux_3_pc", invoice.getAuxTax3ProdCode());
                /**
                 * Aux tax 4
                 */
                values.put("aux_4_pc", invoice.getAuxTax4ProdCode());
                /**
                 * Aux tax 5
                 */
                values.put("aux_5_pc", invoice.getAuxTax5ProdCode());
                values.put("aux_1_total", invoice.getAuxTax1Total());
                values.put("aux_2_total", invoice.getAuxTax2Total());
                values.put("aux_3_total", invoice.getAuxTax3Total());
                values.put("aux_4_total", invoice.getAuxTax4Total());
                values.put("aux_5_total", invoice.getAuxTax5Total());
                values.put("reg_total_tax", invoice.getRegularTotalTax());
                values.put("contract_total_tax", invoice.getContractTotalTax());
                values.put("contract_id", invoice.getContractId());
                values.put("discount_amount", invoice.getDiscountAmt());
                values.put("discount_date", invoice.getDiscountDate());
                values.put("tax_descs_rates", invoice.getTaxDescRates());
                values.put("sales_tax_codes", invoice.getSalesTaxCodes());
                values.put("fee_tax_items", invoice.getAddFeeTaxItems());
                values.put("del_fee_tax_items", invoice.getDelFeeTaxItems());
				values.put("customer_balance", invoice.getCustomerBalance());
                // With CONFLICT_IGNORE a constraint clash does not throw; the insert returns -1
                // instead of a row id. That -1 is the only signal that sends the values down the
                // update path.
                long count = db.insertWithOnConflict("delivery_invoice", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                // The count means different things on the two paths. After a successful insert it
                // holds the new row id, for example 12. After the update it holds the number of
                // rows changed, for example 1, or 0 if nothing matched. Either positive value
                // counts as success.
                if (count == -1)
                    count = db.updateWithOnConflict("delivery_invoice", values, null, null, SQLiteDatabase.CONFLICT_IGNORE);
                if (count > 0)
                    rtnFlag = true;
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
            return rtnFlag;
        }


    }


    /**
     * DAO Class for the complete delivery process
     */
    public class DeliveryDAO {

        /**
         * Lists the delivery rows for the driver's current shift. When noDel is true only type_id
         * 6 and 7 are returned; when it is false every other type is returned. The two calls
         * therefore split the shift's rows with no overlap. type_id is compared as text, so the
         * stored values must be the strings '6' and '7'.
         */
        public ArrayList<Delivery> getDeliveries(boolean noDel) {
            ArrayList<Delivery> deliveryList = new ArrayList<Delivery>();
            Cursor deliveryCursor = null;
            try {
                if (!isConnectionOpen())
                    openConnection();
                db = getWritableDatabase();
                String sqlStmt = "SELECT * FROM delivery WHERE shift_id = '" + SharedPrefsUtils.Driver
                        .getShiftId() + "'";
                if (noDel) sqlStmt += " AND type_id IN ('6', '7')";
                else sqlStmt += " AND type_id NOT IN ('6', '7')";
                deliveryCursor = db.rawQuery(sqlStmt, null);
                // moveToFirst is false for an empty result, so no rows yields an empty list, never
                // null. If an exception is raised partway through, the rows already read are still
                // returned.
                if (deliveryCursor != null && deliveryCursor.moveToFirst()) {
                    do {
                        Delivery delivery = getDelivery(deliveryCursor);
                        deliveryList.add(delivery);
                    } while (deliveryCursor.moveToNext());
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                if (deliveryCursor != null) {
                    deliveryCursor.close();
                }
            }
            return deliveryList;
        }

        /**
         * Loads one delivery by order_id. If several rows share the id, only the first is used.
         * When nothing matches, this returns a freshly constructed Delivery rather than null, so
         * callers must check its contents and not test for null.
         */
        public Delivery getDeliveryDetails(String DblClickedOrderID) {
            Delivery delivery = new Delivery();
            Cursor deliveryCursor = null;
            try {
                if (!isConnectionOpen())
                    openConnection();
                db = getWritableDatabase();
                String sqlStmt = "SELECT * FROM delivery WHERE " +
                        "order_id = ?";
                deliveryCursor = db.rawQuery(sqlStmt, new String[]{String.valueOf(DblClickedOrderID)});
                if (deliveryCursor != null && deliveryCursor.moveToFirst()) {
                    /**
                     * Get the Delivery details
                     */
                    delivery = getDelivery(deliveryCursor);
                    /**
                     * get Delivery Exceptions for the order
                     */
                    delivery.setDeliveryExceptions(deliveryExceptionDAO.getDeliveryExceptions(
                            DblClickedOrderID, ActionTypeUtil.TYPE.BULK));
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            } finally {
                if (deliveryCursor != null) {
                    deliveryCursor.close();
                }
            }
            return delivery;
        }

        /**
         * Maps the cursor's current row onto a Delivery. Each column is read as a string and
         * skipped when it is null or empty, so the Delivery keeps its own default for that field.
         * If a column is missing from the cursor, getColumnIndex returns -1 and getString throws.
         * A value that fails to parse also throws, and either exception stops all later fields
         * from being set.
         */
        private Delivery getDelivery(Cursor deliveryCursor) {
            Delivery del = new Delivery();
            try {
                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("order_id"))))
                    del.setOrderId(deliveryCursor.getString(deliveryCursor.getColumnIndex("order_id")));
                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("date_delivered"))))
                    del.setDateDelivered(deliveryCursor.getString(deliveryCursor.getColumnIndex("date_delivered")));
                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("start_time"))))
                    del.setStartDeliveryTime(deliveryCursor.getString(deliveryCursor.getColumnIndex("start_time")));
                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("end_time"))))
                    del.setEndDeliveryTime(deliveryCursor.getString(deliveryCursor.getColumnIndex("end_time")));
                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("qty_delivered"))))
                    del.setDeliveredQty(utils.parseDouble(deliveryCursor.getString(deliveryCursor.getColumnIndex("qty_delivered"))));
                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("comments"))))
                    del.setComments(deliveryCursor.getString(deliveryCursor.getColumnIndex("comments")));
                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("total_charge"))))
                    del.setTotalCharge(utils.parseDouble(deliveryCursor.getString(deliveryCursor.getColumnIndex("total_charge"))));
                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("type_id"))))
                    del.setDeliveryTypeId(utils.parseInt(deliveryCursor.getString(deliveryCursor.getColumnIndex("type_id"))));
                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("flag"))))
                    del.setDeliveryFlag(utils.parseInt(deliveryCursor.getString(deliveryCursor.getColumnIndex("flag"))));
                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("start_perc"))))
                    del.setStartTankPerc(utils.parseInt(deliveryCursor.getString(deliveryCursor.getColumnIndex("start_perc"))));
                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("end_perc"))))
                    del.setEndTankPerc(utils.parseInt(deliveryCursor.getString(deliveryCursor.getColumnIndex("end_perc"))));
                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("tanksize_alert"))))
                    del.setTankSizeAlert(utils.parseBoolean(deliveryCursor.getString(deliveryCursor.getColumnIndex("tanksize_alert"))));
                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("nodelivery_reason"))))
                    del.setNoDeliveryReason(deliveryCursor.getString(deliveryCursor.getColumnIndex("nodelivery_reason")));
                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("driver_id"))))
                    del.setDriverId(Integer.parseInt(deliveryCursor.getString(deliveryCursor.getColumnIndex("driver_id"))));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("meter_sale_num"))))
                    del.setMeterSaleNumber(deliveryCursor.getString(deliveryCursor.getColumnIndex("meter_sale_num")));
                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("shift_id"))))
                    del.setShiftId(Integer.parseInt(deliveryCursor.getString(deliveryCursor.getColumnIndex("shift_id"))));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("pump_print_flag"))))
                    del.setPumpPrint(utils.parseBoolean(deliveryCursor.getString(deliveryCursor.getColumnIndex("pump_print_flag"))));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("preset_qty"))))
                    del.setPresetValue(utils.parseDouble(deliveryCursor.getString(deliveryCursor.getColumnIndex("preset_qty"))));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("fill_type"))))
                    del.setFilledFlag(utils.parseBoolean(deliveryCursor.getString(deliveryCursor.getColumnIndex("fill_type"))));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("meter_enable"))))
                    del.setMeterEnabled(utils.parseBoolean(deliveryCursor.getString(deliveryCursor.getColumnIndex("meter_enable"))));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("start_totalizer"))))
                    del.setStartTotalizer(utils.parseDouble(deliveryCursor.getString(deliveryCursor.getColumnIndex("start_totalizer"))));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("end_totalizer"))))
                    del.setEndTotalizer(utils.parseDouble(deliveryCursor.getString(deliveryCursor.getColumnIndex("end_totalizer"))));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("meter_stamp"))))
                    del.setMeterStamp(deliveryCursor.getString(deliveryCursor.getColumnIndex("meter_stamp")));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("driver_changed_price"))))
                    del.setDriverChangePrice(utils.parseBoolean(deliveryCursor.getString(deliveryCursor.getColumnIndex("driver_changed_price"))));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("driver_price_entered"))))
                    del.setPriceEntered(utils.parseDouble(deliveryCursor.getString(deliveryCursor.getColumnIndex("driver_price_entered"))));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("product_odorized_flag"))))
                    del.setProductOdorized(utils.parseBoolean(deliveryCursor.getString(deliveryCursor.getColumnIndex("product_odorized_flag"))));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("gauge_working_flag"))))
                    del.setGaugeWorkingCheck(utils.parseBoolean(deliveryCursor.getString(deliveryCursor.getColumnIndex("gauge_working_flag"))));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("no_vis_aud_leak_flag"))))
                    del.setNoVisAudLeakCheck(utils.parseBoolean(deliveryCursor.getString(deliveryCursor.getColumnIndex("no_vis_aud_leak_flag"))));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("spray_fill_qty"))))
                    del.setSprayFillQty(utils.parseDouble(deliveryCursor.getString(deliveryCursor.getColumnIndex("spray_fill_qty"))));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("tank_id_used"))))
                    del.setTankIdUsed(utils.parseInt(deliveryCursor.getString(deliveryCursor.getColumnIndex("tank_id_used"))));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("install_safe_flag"))))
                    del.setInstallSafe(utils.parseBoolean(deliveryCursor.getString(deliveryCursor.getColumnIndex("install_safe_flag"))));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("del_lat"))))
                    del.setLatitude(utils.parseDouble(deliveryCursor.getString(deliveryCursor.getColumnIndex("del_lat"))));

                if (!utils.isValNullOrEmpty(deliveryCursor.getString(deliveryCursor.getColumnIndex("del_long"))))
                    del.setLongitude(utils.parseDouble(deliveryCursor.getString(deliveryCursor.getColumnIndex("del_long"))));
                // This flag is set only when every column above was read without an exception. A
                // partly mapped row comes back without it.
                del.setDeliveryRecordExistFlag(true);
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
            return del;
        }

        /**
         * Accepts already-built column values, so the keys must match the delivery table's
         * columns. Insert and fallback-to-update follow the same rules as insertUpdateInvoice, and
         * the method returns false on any exception.
         */
        public boolean insertUpdateDelivery(ContentValues deliveryValues) {
            boolean rtnFlag = false;
            try {
                if (!isConnectionOpen())
                    openConnection();
                db = getWritableDatabase();
                long count = db.insertWithOnConflict("delivery", null, deliveryValues, SQLiteDatabase.CONFLICT_IGNORE);
                if (count == -1)
                    count = db.updateWithOnConflict("delivery", deliveryValues, null, null, SQLiteDatabase.CONFLICT_IGNORE);
                if (count > 0)
                    rtnFlag = true;
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
            return rtnFlag;
        }

        /**
         * Builds the trip-ticket rows for the current shift. An order is included when any one of
         * its delivery, payment, leak test or pump-out rows carries the shift id. Because these
         * are left joins, an order with two matching payments produces two rows. The caller owns
         * the returned cursor and must close it; on failure the return is null.
         */
        private Cursor getDeliveryTripTicketRecords() {
            Cursor tripCursor = null;
            try {
                if (!isConnectionOpen())
                    openConnection();
                db = getWritableDatabase();
                // Each CASE takes the first source that is neither null nor empty, in the order
                // written. A delivery's START_TIME is date_delivered and start_time joined by one
                // space, so the result has the "date time" shape that datetime() below can parse.
                String SQL = "SELECT " +
                        " CASE " +
                        "     WHEN d.start_time is not null AND d.start_time <> '' THEN d.date_delivered || ' ' || d.start_time " +
                        "     WHEN po.start_date_time is not null AND po.start_date_time <> '' THEN po.start_date_time " +
                        "     WHEN p.payment_datetime is not null AND p.payment_datetime <> '' THEN p.payment_datetime " +
                        "     WHEN l.start_date_time is not null AND l.start_date_time <> '' THEN l.start_date_time " +
                        " END AS START_TIME, " +
                        " CASE " +
                        "\t\tWHEN d.qty_delivered is not null AND d.qty_delivered <> '' THEN d.qty_delivered " +
                        "\t\tWHEN po.pump_out_qty is not null AND po.pump_out_qty <> '' THEN po.pump_out_qty " +
                        " END AS QTY, " +
                        " CASE " +
                        "\t\tWHEN d.total_charge is not null AND d.total_charge <> '' THEN d.total_charge " +
                        "\t\tWHEN ai.total_amount is not null AND ai.total_amount <> '' THEN ai.total_amount " +
                        " END AS TOTAL_AMT, " +
                        " d.qty_delivered, d.total_charge, p.payment_total, d.tank_id_used, " +
                        " po.pump_out_qty, ai.total_amount, " +
                        " a.cust_name, o.account_id, l.success, ai.action_type_id " +
                        " FROM orders o " +
                        " JOIN account a on " +
                        " ( a.acct_id = o.acct_id OR a.account_id = o.account_id ) " +
                        " LEFT JOIN delivery d on d.order_id = o.order_id " +
                        " LEFT JOIN payment p on o.order_id = p.order_id " +
                        " LEFT JOIN leaktest l on o.order_id = l.order_id " +
                        " LEFT JOIN pumpout po on po.order_id = o.order_id " +
                        " LEFT JOIN action_invoice ai on ai.order_id = po.order_id" +
                        " AND ai.action_type_id = '"+ActionTypeUtil.getActionTypeId(ActionTypeUtil.TYPE.PUMP_OUT)+"' " +
                        " WHERE d.shift_id = '"+SharedPrefsUtils.Driver
                        .getShiftId()+"' " +
                        " OR p.shift_id = '"+SharedPrefsUtils.Driver
                        .getShiftId()+"' " +
                        " OR l.shift_id = '"+SharedPrefsUtils.Driver
                        .getShiftId()+"' " +
                        " OR po.shift_id = '"+SharedPrefsUtils.Driver
                        .getShiftId()+"' "+
                        " ORDER BY datetime(START_TIME) DESC ";
                tripCursor = db.rawQuery(SQL,null);
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
            return tripCursor;
        }
    }

}
