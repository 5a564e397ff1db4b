/*
 * Turns a server order-list response into local database rows and tells dispatch when new orders
 * arrived. parse walks each order object under "orders_list" and makes three calls for it, in this
 * order: account fields, order fields, then three delivery-history rows. Each call fills a
 * ContentValues that holds only the keys present in the JSON, and hands it to
 * SolvaViaApp.stateDbConn or one of its DAOs. The count of new orders is the change in size of the
 * orders-accounts map, read before and after the loop. When that count is positive, a message is
 * queued through ServerComAPI.
 */
package solvavia.vertrax.com.solvavia.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.service.ServerComAPI;
import solvavia.vertrax.com.solvavia.state.model.Order;
import solvavia.vertrax.com.solvavia.state.model.OrderAdditionalFee;
import solvavia.vertrax.com.solvavia.state.model.OrderContract;
import solvavia.vertrax.com.solvavia.utility.CreateMobileOrderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so each call works only on its arguments and on the shared
 * SolvaViaApp.stateDbConn.
 */
public class OrderListParser implements ParserInterface {

	/**
	 * Returns false only when "orders_list" is present but empty, and true in every other case,
	 * including when an exception is caught and logged. Callers therefore cannot tell a failed
	 * parse from a successful one by the return value.
	 */
	@Override
	public boolean parse(JSONObject response, Context context) {
		try {
			Log.i("DDPro-Service", "OrderListParser:parse() ");
			JSONArray orders;
			// getJSONArray throws when the key is missing or is not an array; the catch below then
			// logs the error and the method still returns true.
			orders = response.getJSONArray("orders_list");
			int cnt = 0;
			int noOfObjects = orders.length();
			Log.i("DDPro-Service", "OrderListParser:parse() noOfObjects " + noOfObjects);
			// Snapshot taken before any row is written. Its size and keys are the baseline for
			// working out which orders are new.
			HashMap<String, String> beforeUpdateOrdersListMap = SolvaViaApp.stateDbConn.getOrdersAccountsListMap();
			int startOrdersNum = beforeUpdateOrdersListMap.size();
			JSONObject order = null;
			if (noOfObjects > 0) {
				for (int i = 0; i < noOfObjects; i++) {
					cnt++;
					order = orders.getJSONObject(i);
					// Each order writes its account first, then the order row with its contracts
					// and fees, then its history rows. Each call catches its own JSONException, so
					// a bad field in one part does not stop the other two or the remaining orders.
					parseInsertUpdateAccount(context, order);
					parseInsertUpdateOrders(context, order);
					parseInsertUpdateOrderHistory(context, order);
				}

				HashMap<String, String> afterUpdateOrdersListMap = SolvaViaApp.stateDbConn.getOrdersAccountsListMap();
				// The count can be zero or negative if the map did not grow, for example when
				// every order already existed. Only a positive count leads to a notification.
				// Example: 5 entries before and 7 after gives 2, which uses the plural message
				// below.
				int numNewOrders = afterUpdateOrdersListMap.size() - startOrdersNum;
				// The single-order message is used only when exactly one entry was added and the
				// last order in the array has an intraday_order_status other than "7". That status
				// is read from the final loop value of order, not from the order that was added.
				if ((numNewOrders == 1) && order.has("intraday_order_status") && !(order.getString("intraday_order_status").equals("7"))) {
					String newOrderAccountNum = "";
					// HashMap order is not defined, so this takes the first key that is new
					// compared with the snapshot. Its value becomes the account shown in the
					// message. If no key is new, the account stays an empty string.
					for (Map.Entry<String, String> entry : afterUpdateOrdersListMap.entrySet()) {
						if (!beforeUpdateOrdersListMap.containsKey(entry.getKey())) {
							newOrderAccountNum = entry.getValue();
							break;
						}
					}

					Log.i("DDPro-Service", "OrdersListParser.java:parse() - new order received: " + numNewOrders);
					ServerComAPI serverComAPI = new ServerComAPI(context);
					String notification = String.format(
							context.getResources().getString(R.string.Driver_val_received_val_new_ticket_for_Account_val),
							SharedPrefsUtils.Driver.getDriverName(), String.valueOf(numNewOrders), newOrderAccountNum);
					serverComAPI.insertMessageRequest("Dispatch", "", notification, false);
					// Returning here skips the plural notification below, so a single new order
					// never sends two messages.
					return true;
				}
				// This branch is also reached when the count is 1 but the status test above
				// failed. In that case the plural message is sent with "1" as the count.
				if (numNewOrders > 0) {
					Log.i("DDPro-Service", "OrdersListParser.java:parse() - new order received: " + numNewOrders);
					ServerComAPI serverComAPI = new ServerComAPI(context);
					String notification = String.format(
							context.getResources().getString(R.string.Driver_val_received_val_new_tickets),
							SharedPrefsUtils.Driver.getDriverName(), String.valueOf(numNewOrders));
					serverComAPI.insertMessageRequest("Dispatch", "", notification, false);
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			Log.i("DDPro-Service", "Error in parsing tickets ");
			Log.e("DDPro-Service", "Error in parsing tickets");
			Log.e("DDPro-Service", e.getMessage(), e);
		}
		// Also reached after the catch, which makes a parse error look the same as a successful
		// parse.
		return true;
	}

	/**
	 * Builds one account row from the order object and passes it to insertUpdateAccount. A key
	 * missing from the JSON adds no column at all, so only the fields the server sent are written.
	 * Some JSON keys are stored under other column names: cst_name goes to cust_name, act_notes to
	 * notes, productID to product_id, acctId to acct_id, branchName to branch_name and branchId to
	 * branch_id.
	 */
	public void parseInsertUpdateAccount(Context context, JSONObject ticket) {
		try {
			Log.i("DDPro-Service", "OrderListParser:parseInsertUpdateAccount() ");
			ContentValues values = new ContentValues();
			// account_id is stored without trim, unlike the other account fields. The order row
			// stores it the same way, so the two tables hold the same text.
			if (ticket.has("account_id")) {
				if (ticket.getString("account_id") != null)
					values.put("account_id", ticket.getString("account_id"));
				else
					values.put("account_id", "");
			}
			if (ticket.has("cst_name")) {
				if (ticket.getString("cst_name") != null)
					values.put("cust_name", ticket.getString("cst_name").trim());
				else
					values.put("cust_name", "");
			}
			if (ticket.has("full_address")) {
				if (ticket.getString("full_address") != null)
					values.put("full_address", ticket.getString("full_address").trim());
				else
					values.put("full_address", "");
			}
			if (ticket.has("city")) {
				if (ticket.getString("city") != null)
					values.put("city", ticket.getString("city").trim());
				else
					values.put("city", "");
			}
			if (ticket.has("state")) {
				if (ticket.getString("state") != null)
					values.put("state", ticket.getString("state").trim());
				else
					values.put("state", "");
			}
			if (ticket.has("zip5")) {
				if (ticket.getString("zip5") != null)
					values.put("zip5", ticket.getString("zip5").trim());
				else
					values.put("zip5", "");
			}
			if (ticket.has("phone")) {
				if (ticket.getString("phone") != null)
					values.put("phone", ticket.getString("phone").trim());
				else
					values.put("phone", "");
			}

			if (ticket.has("act_notes")) {
				if (ticket.getString("act_notes") != null)
					values.put("notes", ticket.getString("act_notes").trim());
				else
					values.put("notes", "");
			}

			if (ticket.has("productID")) {
				if (ticket.getString("productID") != null)
					values.put("product_id", ticket.getString("productID").trim());
				else
					values.put("product_id", "");
			}

			if (ticket.has("product_name")) {
				if (ticket.getString("product_name") != null)
					values.put("product_name", ticket.getString("product_name").trim());
				else
					values.put("product_name", "");
			}

			if (ticket.has("latitude")) {
				if (ticket.getString("latitude") != null)
					values.put("latitude", ticket.getString("latitude").trim());
				else
					values.put("latitude", "");
			}

			if (ticket.has("longitude")) {
				if (ticket.getString("longitude") != null)
					values.put("longitude", ticket.getString("longitude").trim());
				else
					values.put("longitude", "");
			}
			// Besides the null check, this field and the next one also treat the text "null", in
			// any letter case, as missing and store an empty string.
			if (ticket.has("current_inventory")) {
				if (ticket.getString("current_inventory") != null
						&& !ticket.getString("current_inventory").equalsIgnoreCase("null"))
					values.put("current_inventory", ticket.getString("current_inventory").trim());
				else
					values.put("current_inventory", "");
			}

			if (ticket.has("current_tank_percentage")) {
				if (ticket.getString("current_tank_percentage") != null
						&& !ticket.getString("current_tank_percentage").equalsIgnoreCase("null"))
					values.put("current_tank_percentage", ticket.getString("current_tank_percentage").trim());
				else
					values.put("current_tank_percentage", "");
			}

			// The acct and branch fields compare with "null" case-sensitively, so "NULL" would be
			// stored as it is.
			if (ticket.has("acctId")) {
				if (ticket.getString("acctId") != null && !ticket.getString("acctId").equals("null"))
					values.put("acct_id", ticket.getString("acctId").trim());
				else
					values.put("acct_id", "");
			}

			if (ticket.has("branchName")) {
				if (ticket.getString("branchName") != null && !ticket.getString("branchName").equals("null"))
					values.put("branch_name", ticket.getString("branchName").trim());
				else
					values.put("branch_name", "");
			}
			if (ticket.has("branchId")) {
				if (ticket.getString("branchId") != null && !ticket.getString("branchId").equals("null"))
					values.put("branch_id", ticket.getString("branchId").trim());
				else
					values.put("branch_id", "");
			}

			// Reached only if every getString above succeeded. A JSONException from any field
			// skips this write for the whole account.
			SolvaViaApp.stateDbConn.insertUpdateAccount(values);
		} catch (JSONException e) {
			Log.e("DDPro-Service", e.getMessage(), e);
		}
	}

	/**
	 * Builds the order row, then decides by mobile order id whether to insert it or update it.
	 * After that it stores the order's contracts and fees. A JSONException from any field ends the
	 * method before the database write, so neither the row nor its contracts or fees are stored.
	 */
	public void parseInsertUpdateOrders(Context context, JSONObject ticket) {
		try {
			Log.i("DDPro-Service", "OrderListParser.parseInsertUpdateOrders()");
			ContentValues values = new ContentValues();
			String orderId = "";
			// orderId keeps an empty string when the key is absent. The mobile-id lookups below
			// then use that empty id.
			if (ticket.has("order_id")) {
				if (ticket.getString("order_id") != null) {
					values.put("order_id", ticket.getString("order_id"));
					orderId = ticket.getString("order_id");
				} else
					values.put("order_id", "");
			}
			if (ticket.has("account_id")) {
				if (ticket.getString("account_id") != null)
					values.put("account_id", ticket.getString("account_id"));
				else
					values.put("account_id", "");
			}
			if (ticket.has("route_seq")) {
				if (ticket.getString("route_seq") != null) {
					// When both back-office settings are on, the route-sequence lookup by account
					// replaces the server's route_seq. An empty lookup result falls back to the
					// server value. In this path account_id is read without a has-check, so an
					// order without it throws and is not stored.
					if (SharedPrefsUtils.BackOfficeSettings.isShowFPSeqIdChecked() && SharedPrefsUtils.BackOfficeSettings.isRouteMakerChecked()) {
						String seqId = getFPRouteSeqId(ticket.getString("account_id")).trim();
						if (!"".equalsIgnoreCase(seqId))
							values.put("route_seq", seqId);
						else
							values.put("route_seq", ticket.getString("route_seq"));
					} else
						values.put("route_seq", ticket.getString("route_seq"));
				} else
					values.put("route_seq", "");
			}
			if (ticket.has("orig_date")) {
				if (ticket.getString("orig_date") != null)
					values.put("orig_date", ticket.getString("orig_date"));
				else
					values.put("orig_date", "");
			}

			if (ticket.has("driver_rt_num")) {
				if (ticket.getString("driver_rt_num") != null)
					values.put("driver_rt_num", ticket.getString("driver_rt_num"));
				else
					values.put("driver_rt_num", "");
			}
			if (ticket.has("ord_host_id")) {
				if (ticket.getString("ord_host_id") != null)
					values.put("ord_host_id", ticket.getString("ord_host_id"));
				else
					values.put("ord_host_id", "");
			}
			if (ticket.has("driver_id")) {
				if (ticket.getString("driver_id") != null)
					values.put("driver_id", ticket.getString("driver_id"));
				else
					values.put("driver_id", "");
			}
			if (ticket.has("route_id")) {
				if (ticket.getString("route_id") != null)
					values.put("route_id", ticket.getString("route_id"));
				else
					values.put("route_id", "");
			}
			if (ticket.has("unitprice")) {
				if (ticket.getString("unitprice") != null)
					values.put("unit_price", ticket.getString("unitprice"));
				else
					values.put("unit_price", "");
			}
			if (ticket.has("ord_qty")) {
				if (ticket.getString("ord_qty") != null)
					values.put("qty", ticket.getString("ord_qty"));
				else
					values.put("qty", "");
			}
			// special_notes is first derived from the remarks text. A non-empty special_notes key
			// later in the object overwrites that derived value, so this order of steps decides
			// which one wins.
			if (ticket.has("remarks")) {
				if (ticket.getString("remarks") != null) {
					values.put("remarks", ticket.getString("remarks"));
					values.put("special_notes", getSpecialRemarks(ticket.getString("remarks")));
				} else {
					values.put("remarks", "");
					values.put("special_notes", "");
				}
			}
			if (ticket.has("special_notes")) {
				if (ticket.getString("special_notes") != null && !ticket.getString("special_notes").isEmpty()) {
					values.put("special_notes", ticket.getString("special_notes"));
				}
			}
			if (ticket.has("ord_type_id")) {
				if (ticket.getString("ord_type_id") != null)
					values.put("type_id", ticket.getString("ord_type_id"));
				else
					values.put("type_id", "");
			}
			if (ticket.has("ord_status_id")) {
				if (ticket.getString("ord_status_id") != null) {
					values.put("status_id", ticket.getString("ord_status_id"));
					ticket.getString("ord_status_id");
				} else
					values.put("status_id", "");
			}
			String intradayOrdStatus = "";
			if (ticket.has("intraday_order_status")) {
				if (ticket.getString("intraday_order_status") != null) {
					values.put("intraday_status_id", ticket.getString("intraday_order_status"));
					intradayOrdStatus = ticket.getString("intraday_order_status");
				} else
					values.put("intraday_status_id", "");
			}

			if (ticket.has("ord_date")) {
				if (ticket.getString("ord_date") != null)
					values.put("date", ticket.getString("ord_date"));
				else
					values.put("date", "");
			}
			if (ticket.has("fixedDelivery")) {
				if (ticket.getString("fixedDelivery") != null)
					values.put("fixed_gal", ticket.getString("fixedDelivery"));
				else
					values.put("fixed_gal", "");
			}
			if (ticket.has("fixedAmount")) {
				if (ticket.getString("fixedAmount") != null)
					values.put("fixed_amt", ticket.getString("fixedAmount"));
				else
					values.put("fixed_amt", "");
			}

			if (ticket.has("delivFillTypeId")) {
				if (ticket.getString("delivFillTypeId") != null)
					values.put("fixed_flag", ticket.getString("delivFillTypeId"));
				else
					values.put("fixed_flag", "");
			}

			// A missing or "null" zone name is stored as "000" rather than an empty string. This
			// is the only field here with a non-empty default.
			if (ticket.has("zone_name")) {
				if (ticket.getString("zone_name") != null && !ticket.getString("zone_name").equalsIgnoreCase("null"))
					values.put("zone_id", ticket.getString("zone_name"));
				else
					values.put("zone_id", "000");
			}

			if (ticket.has("productID")) {
				if (ticket.getString("productID") != null)
					values.put("product_id", ticket.getString("productID").trim());
				else
					values.put("product_id", "");
			}

			if (ticket.has("price")) {
				if (ticket.getString("price") != null && !ticket.getString("price").equals("null"))
					values.put("dispatch_price", ticket.getString("price").trim());
				else
					values.put("dispatch_price", "");
			}

			if (ticket.has("urgency_factor")) {
				if (ticket.getString("urgency_factor") != null && !ticket.getString("urgency_factor").equals("null"))
					values.put("urgency_factor", ticket.getString("urgency_factor").trim());
				else
					values.put("urgency_factor", "");
			}

			if (ticket.has("factor_name")) {
				if (ticket.getString("factor_name") != null && !ticket.getString("factor_name").equals("null"))
					values.put("factor_name", ticket.getString("factor_name").trim());
				else
					values.put("factor_name", "");
			}

			if (ticket.has("created_date")) {
				if (ticket.getString("created_date") != null && !ticket.getString("created_date").equals("null"))
					values.put("created_date", ticket.getString("created_date").trim());
				else
					values.put("created_date", "");
			}

			if (ticket.has("skipContracts")) {
				if (ticket.getString("skipContracts") != null && !ticket.getString("skipContracts").equals("null"))
					values.put("skip_contracts", ticket.getString("skipContracts").trim());
				else
					values.put("skip_contracts", "");
			}

			if (ticket.has("purchaseOrderNumber")) {
				if (ticket.getString("purchaseOrderNumber") != null && !ticket.getString("purchaseOrderNumber").equals("null"))
					values.put("po_number", ticket.getString("purchaseOrderNumber").trim());
				else
					values.put("po_number", "");
			}

			if (ticket.has("acctId")) {
				if (ticket.getString("acctId") != null && !ticket.getString("acctId").equals("null"))
					values.put("acct_id", ticket.getString("acctId").trim());
				else
					values.put("acct_id", "");
			}
			// mobileId chooses between insert and update below. It comes from the server when one
			// is sent. Otherwise it is the id already stored for this order, or a new id that is
			// also sent back to the server. If the mobile_id key is absent entirely, it stays
			// empty.
			String mobileId = "";
			if (ticket.has("mobile_id")) {
				if (ticket.getString("mobile_id") != null && !ticket.getString("mobile_id").equalsIgnoreCase("null")) {
					values.put("mobile_ord_id", ticket.getString("mobile_id"));
					mobileId = ticket.getString("mobile_id");
				} else {
					// Existence is checked by server order id here. A new id is made only for
					// orders not yet stored locally, so a repeated refresh keeps the id it was
					// first given.
					if (!SolvaViaApp.stateDbConn.orderDAO.doesOrderExist(orderId)) {
						mobileId = CreateMobileOrderUtil.createMobileOrderId();
						values.put("mobile_ord_id", mobileId);
						Order order = new Order();
						order.setOrderId(orderId);
						order.setMobileOrderId(mobileId);
						// Sends the new mobile id to the server so that later responses can carry
						// it in mobile_id.
						new ServerComAPI(context).insertUpdateOrderMobileIdRequest(order);
					} else {
						mobileId = SolvaViaApp.stateDbConn.orderDAO.getMobileId(orderId);
					}
				}
			}

			// A row with no matching mobile id is inserted; a row that matches is updated. Both
			// use the same values, including the mobile_ord_id set above.
			if (!SolvaViaApp.stateDbConn.orderDAO.doesOrderExistWithMobileId(mobileId)) {
				Log.i("DDPro-Service",
						"OrderListParser.parseInsertUpdateOrders() - MobileId: " + mobileId + " does not exist attempting to insert record");
				SolvaViaApp.stateDbConn.orderDAO.insertUpdateOrdersRefresh(values);
			} else if (intradayOrdStatus.equals("7") || SolvaViaApp.stateDbConn.orderDAO.doesOrderExistWithMobileId(mobileId)) {
				Log.i("DDPro-Service",
						"OrderListParser.parseInsertUpdateOrders() - Offline Order/Mobile Id: " + mobileId + " exists updating record");
				SolvaViaApp.stateDbConn.orderDAO.updateMobileOrderRefresh(values);
			}

			// Contracts and fees are stored after the order row, and each catches its own
			// exceptions, so a bad contracts or fees value cannot undo the order write.
			insertOrderContractsJSONObject(ticket);
			insertOrderAdditionalFeesJSONObject(ticket);

		} catch (JSONException e) {
			Log.e("DDPro-Service", e.getMessage(), e);
		}
	}

	/**
	 * Reads the "orderContracts" value as JSON text and uses Gson to turn it into a list of
	 * OrderContract objects for the contract DAO. Any failure, including text that does not match
	 * the model, is logged and skipped without a write.
	 */
	private void insertOrderContractsJSONObject(JSONObject ticket) {
		try {
			if (ticket.has("orderContracts")) {
				final String contractsJsonStr = ticket.getString("orderContracts");

				final ArrayList<OrderContract> orderContracts = new Gson().fromJson(contractsJsonStr, new TypeToken<ArrayList<OrderContract>>() {
				}.getType());

				SolvaViaApp.stateDbConn.orderContractDAO.insertUpdateOrderContracts(orderContracts);
			}

		} catch (Exception e) {
			Log.e("DDPro-Service", e.getMessage(), e);
		}
	}

	/**
	 * Same flow as the contracts step, for the "orderFees" value and the OrderAdditionalFee list.
	 * A failure here does not affect contracts already stored.
	 */
	private void insertOrderAdditionalFeesJSONObject(JSONObject ticket) {
		try {
			if (ticket.has("orderFees")) {
				final String ordFeesJsonStr = ticket.getString("orderFees");

				final ArrayList<OrderAdditionalFee> orderAdditionalFees = new Gson().fromJson(ordFeesJsonStr,
						new TypeToken<ArrayList<OrderAdditionalFee>>() {
						}.getType());

				SolvaViaApp.stateDbConn.orderAdditionalFeeDAO.insertUpdateOrderAdditionalFees(orderAdditionalFees);
			}

		} catch (Exception e) {
			Log.e("DDPro-Service", e.getMessage(), e);
		}
	}

	/**
	 * Writes three history rows per order, one each for the keys ending in h1, h2 and h3. Each row
	 * has order_id, delivered_gallons, delivered_perc, driver and date, and "-" stands in for any
	 * value that is missing. Rows are written one at a time with no rollback, so an exception in a
	 * later slot leaves the earlier rows stored.
	 */
	public void parseInsertUpdateOrderHistory(Context context, JSONObject ticket) {
		try {
			Log.i("DDPro-Service", "OrderListParser:insertUpdateOrderHistory() ");
			ContentValues values = new ContentValues();
			// order_id is read here before the has-check below. An order without it throws at this
			// point, and no history row is written for it.
			Log.i("DDPro-Service", "OrderListParser: OrderId " + ticket.getString("order_id"));
			if (ticket.has("order_id")) {
				if (ticket.getString("order_id") != null)
					values.put("order_id", ticket.getString("order_id"));
				else
					values.put("order_id", "-");
			} else
				values.put("order_id", "-");

			if (ticket.has("DelivGallonsh1")) {
				if (ticket.getString("DelivGallonsh1") != null) {
					values.put("delivered_gallons", ticket.getString("DelivGallonsh1"));
					Log.i("DDPro-Service", "OrderListParser: DelivGallonsh1 " + ticket.getString("DelivGallonsh1"));
				}

				else
					values.put("delivered_gallons", "-");
			} else
				values.put("delivered_gallons", "-");

			if (ticket.has("PercentFullh1")) {
				if (ticket.getString("PercentFullh1") != null) {
					values.put("delivered_perc", ticket.getString("PercentFullh1"));
					Log.i("DDPro-Service", "OrderListParser: PercentFullh1 " + ticket.getString("PercentFullh1"));
				} else
					values.put("delivered_perc", "-");
			} else
				values.put("delivered_perc", "-");

			if (ticket.has("Driverh1")) {
				if (ticket.getString("Driverh1") != null) {
					values.put("driver", ticket.getString("Driverh1"));
					Log.i("DDPro-Service", "OrderListParser: Driverh1 " + ticket.getString("Driverh1"));
				} else
					values.put("driver", "-");
			} else
				values.put("driver", "-");

			if (ticket.has("DelivDateh1")) {
				if (ticket.getString("DelivDateh1") != null) {
					values.put("date", ticket.getString("DelivDateh1"));
					Log.i("DDPro-Service", "OrderListParser: DelivDateh1 " + ticket.getString("DelivDateh1"));
				} else
					values.put("date", "-");
			} else
				values.put("date", "-");
			// First history slot written. A fresh ContentValues follows so that no column from
			// this slot carries into the next one.
			SolvaViaApp.stateDbConn.insertUpdateOrderHistory(values);

			values = new ContentValues();
			if (ticket.has("order_id")) {
				if (ticket.getString("order_id") != null)
					values.put("order_id", ticket.getString("order_id"));
				else
					values.put("order_id", "-");
			} else
				values.put("order_id", "-");

			if (ticket.has("DelivGallonsh2")) {
				if (ticket.getString("DelivGallonsh2") != null) {
					values.put("delivered_gallons", ticket.getString("DelivGallonsh2"));
					Log.i("DDPro-Service", "OrderListParser: DelivGallonsh2 " + ticket.getString("DelivGallonsh2"));
				}

				else
					values.put("delivered_gallons", "-");
			} else
				values.put("delivered_gallons", "-");

			if (ticket.has("PercentFullh2")) {
				if (ticket.getString("PercentFullh2") != null) {
					values.put("delivered_perc", ticket.getString("PercentFullh2"));
					Log.i("DDPro-Service", "OrderListParser: PercentFullh2 " + ticket.getString("PercentFullh2"));
				} else
					values.put("delivered_perc", "-");
			} else
				values.put("delivered_perc", "-");

			if (ticket.has("Driverh2")) {
				if (ticket.getString("Driverh2") != null) {
					values.put("driver", ticket.getString("Driverh2"));
					Log.i("DDPro-Service", "OrderListParser: Driverh2 " + ticket.getString("Driverh2"));
				} else
					values.put("driver", "-");
			} else
				values.put("driver", "-");

			if (ticket.has("DelivDateh2")) {
				if (ticket.getString("DelivDateh2") != null) {
					values.put("date", ticket.getString("DelivDateh2"));
					Log.i("DDPro-Service", "OrderListParser: DelivDateh2 " + ticket.getString("DelivDateh2"));
				} else
					values.put("date", "-");
			} else
				values.put("date", "-");
			SolvaViaApp.stateDbConn.insertUpdateOrderHistory(values);

			values = new ContentValues();
			if (ticket.has("order_id")) {
				if (ticket.getString("order_id") != null)
					values.put("order_id", ticket.getString("order_id"));
				else
					values.put("order_id", "-");
			} else
				values.put("order_id", "-");

			if (ticket.has("DelivGallonsh3")) {
				if (ticket.getString("DelivGallonsh3") != null) {
					values.put("delivered_gallons", ticket.getString("DelivGallonsh3"));
					Log.i("DDPro-Service", "OrderListParser: DelivGallonsh3 " + ticket.getString("DelivGallonsh3"));
				}

				else
					values.put("delivered_gallons", "-");
			} else
				values.put("delivered_gallons", "-");

			if (ticket.has("PercentFullh3")) {
				if (ticket.getString("PercentFullh3") != null) {
					values.put("delivered_perc", ticket.getString("PercentFullh3"));
					Log.i("DDPro-Service", "OrderListParser: PercentFullh3 " + ticket.getString("PercentFullh3"));
				} else
					values.put("delivered_perc", "-");
			} else
				values.put("delivered_perc", "-");

			if (ticket.has("Driverh3")) {
				if (ticket.getString("Driverh3") != null) {
					values.put("driver", ticket.getString("Driverh3"));
					Log.i("DDPro-Service", "OrderListParser: Driverh3 " + ticket.getString("Driverh3"));
				} else
					values.put("driver", "-");
			} else
				values.put("driver", "-");

			if (ticket.has("DelivDateh3")) {
				if (ticket.getString("DelivDateh3") != null) {
					values.put("date", ticket.getString("DelivDateh3"));
					Log.i("DDPro-Service", "OrderListParser: DelivDateh3 " + ticket.getString("DelivDateh3"));
				} else
					values.put("date", "-");
			} else
				values.put("date", "-");
			SolvaViaApp.stateDbConn.insertUpdateOrderHistory(values);

		} catch (JSONException e) {
			Log.e("DDPro-Service", e.getMessage(), e);
		}

	}

	/**
	 * Takes the text after the first "//" in remarks. It joins the following "//"-separated parts,
	 * each with a tab after it, and stops at the first part containing "Appl". Example: "Fill
	 * tank//Gate code 12//Dog in yard//Appl A" gives "Gate code 12\tDog in yard\t". Remarks with
	 * no "//" give an empty string.
	 */
	private String getSpecialRemarks(String remarks) {
		Log.i("DDPro-Service", "OrderListParser:getSpecialRemarks() remarks " + remarks);
		String specialRmks = "";
		try {
			String[] remarksArray = remarks.split("//");
			if (remarksArray.length > 1) {
				for (int x = 1; x < remarksArray.length; x++) {
					// The part containing "Appl" and every part after it are left out. If the
					// second part already contains it, the result is empty.
					if (remarksArray[x].contains("Appl"))
						break;
					specialRmks += remarksArray[x] + "\t";
				}
			}
		} catch (Exception e) {
			Log.i("DDPro-Service", "OrderListParser:getSpecialRemarks() unable to parse special remarks ");
			Log.e("DDPro-Service", "OrderListParser.getSpecialRemarks(): unable to parse special remarks\n" + e);
		}
		return specialRmks;
	}

	/**
	 * Returns the first column of the first cursor row for a non-blank account number, or an empty
	 * string otherwise. A null or blank account returns empty without touching the cursor. The
	 * cursor is closed on both the normal path and the exception path.
	 */
	String getFPRouteSeqId(String acctNum) {

		String seqId = "";
		// No cursor source is assigned, so the empty sequence id is returned.
		Cursor cursor = null;
		try {
			if (acctNum != null) {
				if (!"".equalsIgnoreCase(acctNum.trim())) {
					if (cursor != null) {
						if (cursor.moveToFirst())
							seqId = cursor.getString(0);
					}
					if (cursor != null)
						cursor.close();
				}
			}
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
			Log.e("DDPro-Service", "OrderListParser.getFPRouteSeqId(): unable to get FP7 route sequence ID\n" + e);
		}
		return seqId;
	}

}
