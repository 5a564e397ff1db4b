/*
 * Keeps the outgoing send queue in three local SQLite tables: transactions (request strings with
 * optional message data), documents (file blobs tied to an order or to a shift) and tracking
 * (location pings). Insert methods check for an existing row first, keyed either by order and
 * transaction type or by document type scoped to an order or to the current shift, and stamp each
 * row with the driver id and shift id from shared preferences and the formatted current time.
 * Readers turn pending rows into Transaction, Document and TrackingPing models whose ids carry
 * each row's _id. The sender passes that id back to the update...LastAttemptDate and
 * acknowledge... methods. resetUnacknowledgedTransAttemptedDate blanks attempt dates on pending
 * rows, and resetTransactionDB empties everything.
 */
package solvavia.vertrax.com.solvavia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.service.model.Document;
import solvavia.vertrax.com.solvavia.service.model.TrackingPing;
import solvavia.vertrax.com.solvavia.service.model.Transaction;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.type.DocumentTypeUtil;
import solvavia.vertrax.com.solvavia.utility.type.TransactionTypeUtil;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Data access for the transactions, documents and tracking tables, all reached through
 * SolvaViaApp.transDBConn. Rows are queued with ack false, read back oldest first by _id,
 * marked ack 1 once sent, and later purged. Most methods log and swallow exceptions, so callers
 * see failure only as false, zero or an empty list.
 */
public class TransactionDB extends TransactionConnect {


    /**
     * Passes the context to TransactionConnect; every method below reaches the database through
     * the static SolvaViaApp.transDBConn, not through this instance.
     */
    public TransactionDB(Context context) {
        super(context);
    }

    //region Transactions - Insert

    private boolean doesTransactionExistForOrder(String orderId, TransactionTypeUtil.TransactionType transactionType) {
        // Returns true when at least one transactions row has this order id and the type's id
        // string; a query error is logged and reported as false, so the caller goes on to insert.
        boolean rtnFlag = false;
        Cursor cursor = null;
        try {
            // Only one column is fetched because the caller needs existence, not row contents.
            String[] columns = new String[]{"order_id"};
            String where = "(order_id = ? and transaction_type_id = ?)";
            String[] selectionArgs = new String[]{orderId, TransactionTypeUtil.getTransactionType(transactionType)};
            cursor = SolvaViaApp.transDBConn.getWriteableDB().query("transactions", columns, where, selectionArgs, null, null, null);
            if (cursor != null) {
                // moveToFirst is true only when the cursor holds a row, so an empty result leaves
                // the flag false.
                if (cursor.moveToFirst()) {
                    rtnFlag = true;
                }
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rtnFlag;
    }

    /**
     * Queues a transaction tied to an order. If a row with the same order id and type already
     * exists, nothing is written and true is returned, so repeats count as success. Example: two
     * calls with order "A1" and the same type leave one row, and both calls return true.
     */
    public boolean insertTransaction(String orderId, String urlRequest, TransactionTypeUtil.TransactionType transactionType) {
        boolean rtnFlag = false;
        Cursor cursor = null;
        int closeFlag = 0;

        try {

            // The duplicate check runs before any values are built, so a repeat call touches
            // neither preferences nor the date formatter.
            if (doesTransactionExistForOrder(orderId, transactionType)) {
                Log.d("DDPro", "TransactionDB.insertTransaction() - Transaction exists for order: " + orderId);
                rtnFlag = true;
                return rtnFlag;
            }

            ContentValues value = new ContentValues();
            value.put("driver_id", SharedPrefsUtils.Driver.getDriverId());
            value.put("request", urlRequest);
            // transaction_date is the insert time on this device, not a time supplied by the
            // caller.
            value.put("transaction_date", DateTimeUtils.dateTimeFormatter(new Date()));
            // A false ack is bound as 0, the value the outstanding-row readers select with ack =
            // 0.
            value.put("ack", false);
            value.put("transaction_type_id", TransactionTypeUtil.getTransactionType(transactionType));
            value.put("order_id", orderId);

            SQLiteDatabase db = SolvaViaApp.transDBConn.getWriteableDB();
            // insert returns the new row id, or -1 when the row could not be written, so j > 0
            // separates success from failure.
            int j = (int) db.insert("transactions", null, value);
            if (j > 0) {
                Log.d("DDPro", "TransactionDB.insertTransaction() - Insert successful for order/id:" + orderId + " type: " + TransactionTypeUtil.getTransactionType(transactionType));
                rtnFlag = true;
            } else {
                Log.d("DDPro", "TransactionDB.insertTransaction() - Insert failed for order/id: " + orderId + " type: " + TransactionTypeUtil.getTransactionType(transactionType));
                rtnFlag = false;
            }

        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        } finally {
            if (closeFlag == 1) {
                cursor.close();
            }
        }
        return rtnFlag;
    }

    /**
     * Queues a transaction with no order id and no duplicate check, so each call adds a new row.
     * order_id and msg_data are left unset, so the row counts as having no message data.
     */
    public Boolean insertTransaction(String request, TransactionTypeUtil.TransactionType transactionType) {
        boolean rtnFlag = false;

        try {

            ContentValues value = new ContentValues();
            value.put("driver_id", SharedPrefsUtils.Driver.getDriverId());
            value.put("request", request);
            value.put("transaction_date", DateTimeUtils.dateTimeFormatter(new Date()));
            value.put("ack", false);
            value.put("transaction_type_id", TransactionTypeUtil.getTransactionType(transactionType));

            SQLiteDatabase db = SolvaViaApp.transDBConn.getWriteableDB();
            // Same result rule as above: a row id above zero is success, -1 is failure.
            int j = (int) db.insert("transactions", null, value);
            if (j > 0) {
                rtnFlag = true;
                Log.d("DDPro", "TransactionDB.insertTransaction() - Transaction insert " +
                        "success for type: " + TransactionTypeUtil.getTransactionType(transactionType));
            } else {
                rtnFlag = false;
                Log.i("DDPro", "TransactionDB.insertTransaction() - Transaction insert " +
                        "failed for type: " + TransactionTypeUtil.getTransactionType(transactionType));
            }

        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return rtnFlag;
    }

    /**
     * Queues a full Transaction model, including msg_data. Whether msg_data is empty later decides
     * which of the two outstanding readers returns the row.
     */
    public Boolean insertTransaction(Transaction transaction) {
        boolean rtnFlag = false;
        try {

            // An empty order id skips the duplicate check, so order-less transactions always
            // insert. A null order id throws here; the catch logs it and returns false.
            if (!transaction.getOrderId().isEmpty()) {
                if (doesTransactionExistForOrder(transaction.getOrderId(), transaction.getType())) {
                    Log.d("DDPro", "TransactionDB.insertTransaction() - Transaction exists for order: " + transaction.getOrderId());
                    rtnFlag = true;
                    return rtnFlag;
                }
            }

            ContentValues value = new ContentValues();
            value.put("driver_id", SharedPrefsUtils.Driver.getDriverId());
            value.put("request", transaction.getRequest());
            value.put("transaction_date", DateTimeUtils.dateTimeFormatter(new Date()));
            value.put("ack", false);
            value.put("transaction_type_id", TransactionTypeUtil.getTransactionType(transaction.getType()));
            // Rows with null or empty msg_data are read by getOutStandingTransactions(false); any
            // other value puts them in getOutStandingTransactions(true).
            value.put("msg_data", transaction.getMessageData());
            // Stored even when empty, so doesTransactionExistForOrder can match this row later
            // when it is called with a non-empty order id.
            value.put("order_id", transaction.getOrderId());

            SQLiteDatabase db = SolvaViaApp.transDBConn.getWriteableDB();
            int j = (int) db.insert("transactions", null, value);
            if (j > 0) {
                rtnFlag = true;
                Log.d("DDPro", "TransactionDB.insertTransaction() - Transaction insert " +
                        "success for type: " + TransactionTypeUtil.getTransactionType(transaction.getType()));
            } else {
                rtnFlag = false;
                Log.i("DDPro", "TransactionDB.insertTransaction() - Transaction insert " +
                        "failed for type: " + TransactionTypeUtil.getTransactionType(transaction.getType()));
            }

        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return rtnFlag;
    }

    /**
     * Returns true when a document of this type exists for the order within the driver's current
     * shift from preferences. The same order and type under another shift id does not count.
     */
    public boolean doesDocumentTransactionExist(String orderId, DocumentTypeUtil.DocumentType documentType) {
        Cursor cursor = null;
        boolean result = false;
        try {
            SQLiteDatabase db = SolvaViaApp.transDBConn.getReadableDB();
            // The type id and shift id are written into the SQL text inside quotes; only the order
            // id is bound as a parameter.
            String qry = "SELECT * FROM documents WHERE doc_type_id = '" + DocumentTypeUtil.getDocumentTypeId(documentType) + "'  "
                    + "AND order_id = ?  AND shift_id = '" + SharedPrefsUtils.Driver.getShiftId() + "' ";

            // String.valueOf turns a null order id into the text "null", so a null id matches only
            // rows whose order_id holds that text.
            cursor = db.rawQuery(qry, new String[]{String.valueOf(orderId)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    result = true;
                }
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Shift-level variant: matches on document type and current shift id only, so a document of
     * this type for any order in the shift makes it return true.
     */
    public boolean doesShiftDocumentTransactionExist(DocumentTypeUtil.DocumentType documentType) {
        Cursor cursor = null;
        boolean result = false;
        try {

            SQLiteDatabase db = SolvaViaApp.transDBConn.getReadableDB();
            String qry = "SELECT * FROM documents WHERE doc_type_id = '" + DocumentTypeUtil.getDocumentTypeId(documentType) + "'  "
                    + "AND shift_id = '" + SharedPrefsUtils.Driver.getShiftId() + "' ";

            // No bind arguments are passed because both values are already in the query text.
            cursor = db.rawQuery(qry, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    result = true;
                }
            }

        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Stores a document unless a matching one already exists, and returns true either way. The
     * types PreInspection, PostInspection, MeterShiftReport, CylinderShiftReport and
     * BulkTripReport match on type and current shift id; every other type matches on type and
     * order id. Example: two PreInspection documents for different orders in one shift leave one
     * row, while two documents of another type with different order ids leave two rows.
     */
    public boolean insertByteStreamIntoDB(Document document) {
        boolean rtnFlag = false;
        Cursor cursor = null;
        try {

            String SQL = "";
            String[] selectionArgs = null;
            // A null doc type makes this switch throw; the catch logs it and the method returns
            // false with nothing stored.
            switch (document.getDocType()) {
                case PreInspection:
                case PostInspection:
                case MeterShiftReport:
                case CylinderShiftReport:
                case BulkTripReport:
                    SQL = "SELECT _id FROM documents  WHERE "
                            + "doc_type_id  = '"
                            + DocumentTypeUtil.getDocumentTypeId(document.getDocType()) + "' "
                            + " AND shift_id = '" + SharedPrefsUtils.Driver.getShiftId() + "'";
                    break;
                default:
                    SQL = "SELECT _id FROM documents  WHERE "
                            + "doc_type_id  = '"
                            + DocumentTypeUtil.getDocumentTypeId(document.getDocType()) + "' "
                            + " AND order_id = ?";
                    // Only this branch binds an argument, because the shift query has its shift id
                    // in the text and selectionArgs stays null.
                    selectionArgs = new String[]{String.valueOf(document.getOrderId())};
                    break;
            }

            SQLiteDatabase db = SolvaViaApp.transDBConn.getReadableDB();
            // The existence query uses the readable handle; the writable handle is fetched only if
            // an insert is needed.
            cursor = db.rawQuery(SQL, selectionArgs);


            ContentValues value = new ContentValues();
            value.put("order_id", document.getOrderId());
            value.put("doc_type_id", DocumentTypeUtil.getDocumentTypeId(document.getDocType()));
            // doc_blob holds whatever the model returns; getOutStandingDocuments later reads this
            // column back as a string.
            value.put("doc_blob", document.getDocBlob());
            value.put("ack", false);
            value.put("file_type", document.getFileType());
            value.put("doc_date", DateTimeUtils.dateTimeFormatter(new Date()));
            // ack_date starts as an empty string. acknowledgeDocument overwrites it with the
            // acknowledgement time.
            value.put("ack_date", "");
            value.put("file_path", document.getFilePath());
            value.put("driver_id", SharedPrefsUtils.Driver.getDriverId());
            // shift_id is stored for every type, including order-level ones, so
            // doesShiftDocumentTransactionExist also finds those rows.
            value.put("shift_id", SharedPrefsUtils.Driver.getShiftId());

            // Any existing match returns true without writing, so the stored blob is never
            // replaced by a newer one for the same scope.
            if (cursor != null && cursor.getCount() > 0) {
                Log.d("DDPro", "TransactionDB.insertTransaction() - " +
                        "Transaction exists for order/route: " + document.getOrderId());

                rtnFlag = true;
            } else {

                db = SolvaViaApp.transDBConn.getWriteableDB();
                int j = (int) db.insert("documents", null, value);
                if (j > 0) {
                    rtnFlag = true;
                    Log.i("DDPro", "TransactionDB.insertByteStreamIntoDB() -  inserted successfully" + document.getOrderId() + "," + DocumentTypeUtil.getDocumentTypeId(document.getDocType()));
                } else {
                    Log.i("DDPro", "TransactionDB.insertByteStreamIntoDB() - insert failed" + document.getOrderId() + "," + DocumentTypeUtil.getDocumentTypeId(document.getDocType()));
                }
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return rtnFlag;
    }


    //endregion

    //region Transaction - Get

    public int getUnacknowledgedTransactionsCount() {
        // Counts pending rows whose type id is in
        // TransactionTypeUtil.getCriticalUnAckdTransactionTypeIds(). That text is appended
        // directly after IN, so it must be a parenthesised list such as "(1,2)".
        Cursor cursor = null;
        int count = 0;
        try {
            SQLiteDatabase db = SolvaViaApp.transDBConn.getReadableDB();
            String SQL = "SELECT * FROM transactions WHERE ack = '0' and transaction_type_id in " + TransactionTypeUtil.getCriticalUnAckdTransactionTypeIds();

            cursor = db.rawQuery(SQL, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // getCount is read only after moveToFirst succeeds, so an empty result returns
                    // 0. The whole matching row set is loaded just to count it.
                    count = cursor.getCount();
                }
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public int getAcknowledgedTransactionsCount() {
        // Counts sent rows over a fixed list of type ids written into the query. This list is
        // separate from the one used for the pending count, so editing one does not change the
        // other.
        Cursor cursor = null;
        int count = 0;
        try {
            SQLiteDatabase db = SolvaViaApp.transDBConn.getReadableDB();
            String SQL = "SELECT * FROM transactions WHERE ack = '1' and transaction_type_id in (1,2,3,6,7, 13, 14, 15, 16)";

            cursor = db.rawQuery(SQL, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    count = cursor.getCount();
                }
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public int getTransactionCount(TransactionTypeUtil.TransactionType transactionType, String ackType) {
        // Counts rows of one type with the given ack value, for example "0" for pending or "1" for
        // sent. ackType is bound as text, while the type id is concatenated into the query.
        Cursor cursor = null;
        int count = 0;
        try {
            SQLiteDatabase db = SolvaViaApp.transDBConn.getReadableDB();
            String qry = "SELECT * FROM transactions WHERE ack = ? AND transaction_type_id = " + TransactionTypeUtil.getTransactionType(transactionType);

            cursor = db.rawQuery(qry, new String[]{String.valueOf(ackType)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    count = cursor.getCount();
                }
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public int getDocumentCount(String ackType) {
        // Counts documents with the given ack value across all orders, types and shifts.
        Cursor cursor = null;
        int count = 0;
        try {
            SQLiteDatabase db = SolvaViaApp.transDBConn.getReadableDB();

            String qry = "SELECT * FROM documents WHERE ack = ?";
            cursor = db.rawQuery(qry, new String[]{String.valueOf(ackType)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    count = cursor.getCount();
                }
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public boolean doesDocumentRecordExist(String orderId, String docTypeId) {
        // Unlike doesDocumentTransactionExist, this takes a raw type id string and ignores the
        // shift, so a match from any shift counts.
        Cursor cursor = null;
        boolean rtnFlag = false;
        try {
            SQLiteDatabase db = SolvaViaApp.transDBConn.getReadableDB();

            String qry = "SELECT * FROM documents WHERE order_id = ?  AND doc_type_id = ? ";
            cursor = db.rawQuery(qry, new String[]{String.valueOf(orderId), String.valueOf(docTypeId)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    rtnFlag = true;
                }
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rtnFlag;
    }

    private Cursor getOutStandingTransactionRecords() {
        // Selects pending transactions with null or empty msg_data, oldest _id first. Returns null
        // if the query throws; otherwise the caller must close the cursor.
        Cursor cursor = null;
        try {

            SQLiteDatabase db = SolvaViaApp.transDBConn.getReadableDB();
            String qry = "SELECT order_id, request, transaction_type_id, _id, attempted_date, msg_data  FROM transactions "
                    + " WHERE ack = 0 AND (msg_data is null OR msg_data = '') ORDER BY _id asc";
            cursor = db.rawQuery(qry, null);
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return cursor;
    }

    private Cursor getOutStandingTransactionRecordsWithMsgData() {
        // Complement of the reader above: its condition is the exact negation of that one's, so
        // each pending row is returned by exactly one of the two.
        Cursor cursor = null;
        try {

            SQLiteDatabase db = SolvaViaApp.transDBConn.getReadableDB();
            String qry = "SELECT order_id, request, transaction_type_id, _id, attempted_date, msg_data  FROM transactions "
                    + " WHERE ack = 0 AND (msg_data is not null AND msg_data <> '') ORDER BY _id asc";
            cursor = db.rawQuery(qry, null);
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return cursor;
    }

    public ArrayList<Transaction> getOutStandingTransactions(boolean isWithMsgData) {
        // Builds Transaction models in _id order from the cursor chosen by isWithMsgData. It
        // copies request, attempted_date, _id and msg_data. A query or read failure is logged and
        // yields the rows built so far, possibly none.
        ArrayList<Transaction> transactions = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (isWithMsgData) {
                cursor = getOutStandingTransactionRecordsWithMsgData();
            } else {
                cursor = getOutStandingTransactionRecords();
            }
            // A null cursor means the helper's query threw, and an empty list is returned.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Transaction transaction = new Transaction();
                        // Each column is copied only when non-empty, so a missing value keeps the
                        // model's default.
                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("request")))) {
                            transaction.setRequest(cursor.getString(cursor.getColumnIndex("request")));
                        }
                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("attempted_date")))) {
                            transaction.setLastAttemptDate(cursor.getString(cursor.getColumnIndex("attempted_date")));
                        }
                        // The _id becomes the transaction id that acknowledgeTransaction and
                        // updateTransactionLastAttemptDate match against _id.
                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("_id")))) {
                            transaction.setTransactionId(cursor.getString(cursor.getColumnIndex("_id")));
                        }

                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("msg_data")))) {
                            transaction.setMessageData(cursor.getString(cursor.getColumnIndex("msg_data")));
                        }
                        transactions.add(transaction);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return transactions;
    }

    private Cursor getOutStandingDocumentRecords() {
        // Unlike the other record helpers this has no try block, so a query error reaches
        // getOutStandingDocuments, whose catch logs it and returns an empty list. The caller
        // closes the cursor.
        SQLiteDatabase db = SolvaViaApp.transDBConn.getReadableDB();
        String qry = "SELECT order_id,doc_type_id,doc_blob,doc_date,_id,driver_id,shift_id,file_type,file_path,attempted_date FROM documents WHERE ack = 0 ORDER BY _id ASC";
        SQLiteCursor rtnCursor = (SQLiteCursor) db.rawQuery(qry, null);
        return rtnCursor;
    }

    public ArrayList<Document> getOutStandingDocuments() {
        // Builds Document models for every pending documents row in _id order, mapping doc_type_id
        // back to the enum through DocumentTypeUtil.getDocumentType.
        ArrayList<Document> documents = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getOutStandingDocumentRecords();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Document document = new Document();
                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("order_id")))) {
                            document.setOrderId(cursor.getString(cursor.getColumnIndex("order_id")));
                        }
                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("doc_type_id")))) {
                            String docType = cursor.getString(cursor.getColumnIndex("doc_type_id"));
                            document.setDocType(DocumentTypeUtil.getDocumentType(docType));
                        }
                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("doc_date")))) {
                            document.setDocDate(cursor.getString(cursor.getColumnIndex("doc_date")));
                        }

                        // The blob is read as a string. The blob size is that string's character
                        // length: a stored value of "abc" gives 3.
                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("doc_blob")))) {
                            document.setDocBlob(cursor.getString(cursor.getColumnIndex("doc_blob")));
                            document.setBlobSize(document.getDocBlob().length());
                        }

                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("file_type")))) {
                            document.setFileType(cursor.getString(cursor.getColumnIndex("file_type")));
                        }
                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("driver_id")))) {
                            document.setDriverId(cursor.getString(cursor.getColumnIndex("driver_id")));
                        }
                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("shift_id")))) {
                            document.setShiftId(cursor.getString(cursor.getColumnIndex("shift_id")));
                        }
                        // _id becomes the document request id, the value acknowledgeDocument and
                        // updateDocumentLastAttemptDate match against _id.
                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("_id")))) {
                            document.setDocRequestId(cursor.getString(cursor.getColumnIndex("_id")));
                        }
                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("attempted_date")))) {
                            document.setLastAttemptDate(cursor.getString(cursor.getColumnIndex("attempted_date")));
                        }
                        documents.add(document);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return documents;
    }

    private Cursor getOutStandingTrackingRecords() {

        // Selects every tracking column for pending pings, oldest first. Returns null when the
        // query throws; the caller closes the cursor.
        Cursor rtnCursor = null;
        try {
            SQLiteDatabase db = SolvaViaApp.transDBConn.getReadableDB();
            String qry = "select * from tracking where ack = 0 order by _id asc";
            rtnCursor = db.rawQuery(qry, null);
        } catch (Exception ex) {
            Log.e("DDPro", "Error", ex);
        }
        return rtnCursor;
    }

    public ArrayList<TrackingPing> getOutStandingTrackingPings() {
        // Builds TrackingPing models from pending tracking rows; a read failure is logged and
        // returns the pings built so far.
        ArrayList<TrackingPing> trackingPings = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getOutStandingTrackingRecords();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        TrackingPing trackingPing = new TrackingPing();
                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("_id")))) {
                            trackingPing.setTrackingId(cursor.getString(cursor.getColumnIndex("_id")));
                        }

                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("latitude")))) {
                            trackingPing.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
                        }

                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("longitude")))) {
                            trackingPing.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
                        }

                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("date_time")))) {
                            trackingPing.setDateTime(cursor.getString(cursor.getColumnIndex("date_time")));
                            // The date is set to element 0 of the array
                            // DateTimeUtils.dateTimeParser returns for the stored date_time
                            // string, and only when date_time is non-empty.
                            trackingPing.setDate(DateTimeUtils.dateTimeParser(trackingPing.getDateTime())[0]);
                        }

                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("speed")))) {
                            trackingPing.setSpeed(cursor.getString(cursor.getColumnIndex("speed")));
                        }

                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("altitude")))) {
                            trackingPing.setAltitude(cursor.getString(cursor.getColumnIndex("altitude")));
                        }


                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("provider")))) {
                            trackingPing.setProvider(cursor.getString(cursor.getColumnIndex("provider")));
                        }

                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("request")))) {
                            // The stored request string is handed back as-is for sending.
                            trackingPing.setRequest(cursor.getString(cursor.getColumnIndex("request")));
                        }

                        if (!utils.isValNullOrEmpty(cursor.getString(cursor.getColumnIndex("attempted_date")))) {
                            trackingPing.setLastAttemptDate(cursor.getString(cursor.getColumnIndex("attempted_date")));
                        }
                        trackingPings.add(trackingPing);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return trackingPings;
    }

    //endregion

    //region Transactions - Insert

    public boolean insertTrackingTransaction(TrackingPing trackingPing) {
        boolean result = false;
        boolean rtnFlag = false;
        try {
            // A negative driver id from preferences skips the insert and returns false. The
            // finally block still runs the cleanup delete on this early return.
            if (SharedPrefsUtils.Driver.getDriverId() < 0) {
                return rtnFlag;
            }

            ContentValues value = new ContentValues();

            // Only these fields are written, and ack starts at 0 so getOutStandingTrackingRecords
            // picks the ping up.
            value.put("truck_id", trackingPing.getTruckId());
            value.put("latitude", trackingPing.getLatitude());
            value.put("longitude", trackingPing.getLongitude());
            value.put("ack", false);
            value.put("date_time", trackingPing.getDateTime());
            value.put("provider", trackingPing.getProvider());
            value.put("speed", trackingPing.getSpeed());
            value.put("altitude", trackingPing.getAltitude());
            value.put("heading", trackingPing.getHeading());

            value.put("request", trackingPing.getRequest());

            SQLiteDatabase db = SolvaViaApp.transDBConn.getWriteableDB();
            // Same result rule as the transaction inserts: a row id above zero is success, -1 is
            // failure.
            int j = (int) db.insert("tracking", null, value);
            if (j > 0) {
                rtnFlag = true;
            } else {
                rtnFlag = false;
            }

            result = rtnFlag;
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        } finally {
            // Runs after every call: success, failure, exception or early return. It therefore
            // also purges matching pings queued before this call.
            deleteInvalidTrackingPings();
        }
        return result;
    }

    private void deleteInvalidTrackingPings() {
        try {

            // Removes pings whose request was built with a driver id of -1
            String sql = "DELETE FROM tracking WHERE request LIKE '%driver_id=-1%' ";
            // The % on both sides makes LIKE match the text anywhere in request. Errors are logged
            // and ignored, so cleanup never changes insertTrackingTransaction's result.
            SolvaViaApp.transDBConn.getWriteableDB().execSQL(sql);
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
    }

    //endregion

    //region Transactions - Update

    public boolean deleteSentTransactions() {
        // Deletes acknowledged rows from the three tables one after another, not in one database
        // transaction. An exception after the first delete leaves earlier tables purged and later
        // ones untouched, and the method returns false.
        boolean rtnFlag = false;
        try {
            String where = "ack = ?";
            SolvaViaApp.transDBConn.getWritableDatabase().delete("transactions", where, new String[]{"1"});
            where = "ack = ?";
            SolvaViaApp.transDBConn.getWritableDatabase().delete("documents", where, new String[]{"1"});
            where = "ack = ?";
            SolvaViaApp.transDBConn.getWritableDatabase().delete("tracking", where, new String[]{"1"});
            // True means all three deletes ran without throwing, even if none removed a row.
            rtnFlag = true;
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return rtnFlag;
    }

    public Boolean acknowledgeTransaction(String id) {
        Boolean rtnFlag = false;
        Cursor cursor = null;
        int closeFlag = 0;
        try {
            // Marks one transactions row sent by _id and stamps ack_date with the current time.
            // Returns true only when a row changed, so an unknown id or an empty table gives
            // false.
            ContentValues value = new ContentValues();
            // The string "1" is what getAcknowledgedTransactionsCount and deleteSentTransactions
            // match on.
            value.put("ack", "1");
            value.put("ack_date", DateTimeUtils.dateTimeFormatter(new Date()));
            SQLiteDatabase db = SolvaViaApp.transDBConn.getWriteableDB();
            int j = db.update("transactions", value, "_id=?", new String[]{id});
            if (j > 0) {
                rtnFlag = true;
            } else {
                rtnFlag = false;
            }
        } catch (Exception ex) {
            Log.e("DDPro", "error:" + ex.getMessage(), ex);
        } finally {
            if (closeFlag == 1) {
                cursor.close();
            }
        }

        return rtnFlag;
    }

    public Boolean acknowledgeDocument(String id) {
        Boolean rtnFlag = false;
        Cursor cursor = null;
        int closeFlag = 0;
        try {


            // Same as acknowledgeTransaction, but for the documents row with this _id. Afterwards
            // getOutStandingDocuments no longer returns it, and deleteSentTransactions removes it.
            ContentValues value = new ContentValues();

            value.put("ack", "1");
            value.put("ack_date", DateTimeUtils.dateTimeFormatter(new Date()));

            SQLiteDatabase db = SolvaViaApp.transDBConn.getWriteableDB();
            int j = db.update("documents", value, "_id=?", new String[]{id});
            if (j > 0) {
                rtnFlag = true;
            } else {
                rtnFlag = false;
            }
        } catch (Exception ex) {
            Log.e("DDPro", "error:" + ex.getMessage(), ex);
        } finally {
            if (closeFlag == 1) {
                cursor.close();
            }
        }

        return rtnFlag;
    }

    public Boolean acknowledgeTracking(String requestId) {
        Boolean rtnFlag = false;
        Cursor cursor = null;
        int closeFlag = 0;
        try {


            // Marks the tracking row with this _id as sent. The argument is the tracking id taken
            // from the ping's _id, not the ping's request text.
            ContentValues value = new ContentValues();

            value.put("ack", "1");
            value.put("ack_date", DateTimeUtils.dateTimeFormatter(new Date()));

            SQLiteDatabase db = SolvaViaApp.transDBConn.getWriteableDB();
            int j = db.update("tracking", value, "_id=?", new String[]{requestId});
            if (j > 0) {
                rtnFlag = true;
            } else {
                rtnFlag = false;
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        } finally {
            if (closeFlag == 1) {
                cursor.close();
            }
        }

        return rtnFlag;
    }

    public void resetTransactionDB() {
        // Empties all three tables whatever their ack state. There is no try block, so a database
        // error reaches the caller.
        SolvaViaApp.transDBConn.getWritableDatabase().delete("transactions", null, null);
        SolvaViaApp.transDBConn.getWritableDatabase().delete("tracking", null, null);
        SolvaViaApp.transDBConn.getWritableDatabase().delete("documents", null, null);
    }

    public boolean updateTransactionLastAttemptDate(String id) {
        boolean rtnFlag = false;
        Cursor cursor = null;
        int closeFlag = 0;
        try {
            // Records when a send of this transaction was last tried. Returns false when no row
            // has this _id.
            ContentValues value = new ContentValues();
            value.put("attempted_date", DateTimeUtils.dateTimeFormatter(new Date()));
            SQLiteDatabase db = SolvaViaApp.transDBConn.getWriteableDB();
            int j = db.update("transactions", value, "_id=?", new String[]{id});
            if (j > 0) {
                rtnFlag = true;
            } else {
                rtnFlag = false;
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        } finally {
            if (closeFlag == 1) {
                cursor.close();
            }
        }

        return rtnFlag;
    }

    public boolean updateTrackingLastAttemptDate(String id) {
        boolean rtnFlag = false;
        Cursor cursor = null;
        int closeFlag = 0;
        try {


            // Same attempt stamp for the tracking row with this _id.
            ContentValues value = new ContentValues();

            value.put("attempted_date", DateTimeUtils.dateTimeFormatter(new Date()));

            SQLiteDatabase db = SolvaViaApp.transDBConn.getWriteableDB();
            int j = db.update("tracking", value, "_id=?", new String[]{id});
            if (j > 0) {
                rtnFlag = true;
            } else {
                rtnFlag = false;
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        } finally {
            if (closeFlag == 1) {
                cursor.close();
            }
        }

        return rtnFlag;
    }

    public boolean updateDocumentLastAttemptDate(String id) {
        boolean rtnFlag = false;
        Cursor cursor = null;
        int closeFlag = 0;
        try {


            // Same attempt stamp for the documents row with this _id.
            ContentValues value = new ContentValues();

            value.put("attempted_date", DateTimeUtils.dateTimeFormatter(new Date()));

            SQLiteDatabase db = SolvaViaApp.transDBConn.getWriteableDB();
            int j = db.update("documents", value, "_id=?", new String[]{id});
            if (j > 0) {
                rtnFlag = true;
            } else {
                rtnFlag = false;
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);

        } finally {
            if (closeFlag == 1) {
                cursor.close();
            }
        }

        return rtnFlag;
    }

    public boolean resetUnacknowledgedTransAttemptedDate() {
        // Blanks attempted_date on every pending row in all three tables; sent rows keep theirs.
        // Pending rows then read back with no last attempt date, because the readers copy only
        // non-empty values.
        boolean rtnFlag = false;

        try {

            SQLiteDatabase db = SolvaViaApp.transDBConn.getReadableDB();

            ContentValues value1 = new ContentValues();
            value1.put("attempted_date", "");

            // Each update returns the number of rows changed, so a table with no pending rows
            // gives 0.
            int update1 = db.update("transactions", value1, "ack = ?", new String[]{"0"});

            ContentValues value2 = new ContentValues();
            value2.put("attempted_date", "");

            int update2 = db.update("tracking", value2, "ack = ?", new String[]{"0"});

            ContentValues value3 = new ContentValues();
            value3.put("attempted_date", "");

            int update3 = db.update("documents", value3, "ack = ?", new String[]{"0"});

            // Zero counts still pass this check. An update that throws skips it and reaches the
            // catch, which logs the error and returns false; tables updated before the error keep
            // their blanked dates.
            if (update1 >= 0 && update2 >= 0 && update3 >= 0) {
                rtnFlag = true;
            } else {
                rtnFlag = false;
            }

        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
        return rtnFlag;
    }

    //endregion
}
