/*
 * Stores incoming driver messages and acknowledges sent-message replies. Each message_list entry
 * is copied field by field into a ContentValues and stored under its message id. When a message
 * needs an acknowledgment and was not sent by the logged-in driver, a "Received:" reply to
 * Dispatch is queued once per id. Separately, a message_sent_flag of "true" acknowledges the
 * transaction named by http_request_id.
 */
package solvavia.vertrax.com.solvavia.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.service.ServerComAPI;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser implements ParserInterface {

	/**
	 * Set to the current parse's context on every loop pass; parse itself uses the context
	 * argument directly.
	 */
	Context mCtx;

	@Override
	public boolean parse(JSONObject messageResp, Context context) {
		// Stays false when the reply has neither message_list nor message_sent_flag, so such a
		// reply reports failure even though nothing throws.
		boolean rtnFlag = false;
		// Declared outside the try so the finally block can close the cursor of a message whose
		// processing threw.
		Cursor msgCursor = null;

		try {
			Log.i("DDPro-Service", "MessageParser:parse() ");

            JSONArray messageData = null;
            String sentFlag = null;
            if (messageResp.has("message_list")) {
                messageData = messageResp.getJSONArray("message_list");
                rtnFlag = true;
            }
            if (messageResp.has("message_sent_flag")) {
                sentFlag = messageResp.getString("message_sent_flag");
                rtnFlag = true;
            }

            if (messageData != null) {
                int i;
                String msgId, msgtxt;
                for (i=0; i <  messageData.length(); i++) {
                    JSONObject message = (JSONObject) messageData.get(i);
                    // Reset for each message so a missing MsgID or MsgText never carries over the
                    // previous message's value.
                    msgId = "";
                    msgtxt = "";
                    mCtx = context;

                    if (message.has("MsgID")) {
                        msgId = message.getString("MsgID").toString();
                    }

                    Log.i("DDPro-Service", "MessageParser:msgId " + msgId);

                    msgCursor = SolvaViaApp.stateDbConn.messagingDAO.checkMessage(msgId);

                    ContentValues values = new ContentValues();

                    // Optional fields are put only when present, so absent keys leave those
                    // columns out of values.
                    values.put("msg_id", msgId);
                    if (message.has("SentTime")) {
                        values.put("sent_time", message.getString("SentTime").toString());
                    }
                    if (message.has("FromID")) {
                        values.put("from_id", message.getString("FromID").toString());
                    }
                    if (message.has("FromName")) {
                        values.put("from_name", message.getString("FromName").toString());
                    }
                    if (message.has("ToName")) {
                        values.put("to_name", message.getString("ToName").toString());
                    }
                    if (message.has("Status")) {
                        values.put("status", message.getString("Status").toString());
                    }
                    if (message.has("MsgText")) {
                        msgtxt = message.getString("MsgText").toString();
                        values.put("txt", msgtxt);
                    }
                    if (message.has("MsgType")) {
                        values.put("type", message.getString("MsgType").toString());
                    }
                    if (message.has("ReadByID")) {
                        values.put("read_by_id", message.getString("ReadByID").toString());
                    }
                    if (message.has("ReadByName")) {
                        values.put("read_by_name", message.getString("ReadByName").toString());
                    }
                    if (message.has("ReadTime")) {
                        values.put("read_time", message.getString("ReadTime").toString());
                    }
                    if (message.has("AckReqd")) {
                        values.put("ack_req", message.getString("AckReqd").toString());
                    }
                    if (message.has("Priority")) {
                        values.put("priority", message.getString("Priority").toString());
                    }

                    // The stored date is the device's date at parse time, not the message's
                    // SentTime.
                    values.put("date", DateTimeUtils.dateFormatter(new Date()));
                    Log.i("DDPro-Service", "MessageParser: SentTime " + message.optString("SentTime"));

                    boolean doesRecMsgExist;
                    //If an ack is required and the sender is not this driver, send a receipt to Dispatch
                    if (message.has("AckReqd") && "1".equals(message.getString("AckReqd"))) {
                        if (message.has("FromName")) {
                            if (!message.getString("FromName").equals(SharedPrefsUtils.Driver.getUserName())) {
                                //Only send the receipt the first time this message id is received

                                doesRecMsgExist = SolvaViaApp.stateDbConn.messagingDAO.doesReceivedMessageExist(msgId);
                                if (!doesRecMsgExist) {
                                    new ServerComAPI(context).insertMessageRequest("Dispatch", "", "Received: " + msgtxt, false);
                                }

                                // msg_ack is set to "Yes" for every qualifying message, including
                                // ones for which no new receipt is queued.
                                values.put("msg_ack", "Yes");
                            }
                        }
                    }
                    // MsgID is read again with getString, which throws when the key is absent; the
                    // catch then skips the remaining messages and returns false.
                    SolvaViaApp.stateDbConn.messagingDAO.insertMessage(values, message.getString("MsgID").toString());
                    // Closed at the end of each pass because the next pass reassigns msgCursor;
                    // the finally block covers a throw partway through a pass.
                    if (msgCursor != null && !msgCursor.isClosed()) {
                        msgCursor.close();
                    }
                }
            }

            if (sentFlag != null) {
                // Only the exact string "true" acknowledges. Any other flag value leaves the
                // transaction unacknowledged while the result stays true.
                if ("true".equals(sentFlag))
                {
                    Log.i("DDPro-Service", "MessageParser: ackMessages = true ");
                    if (messageResp.has("http_request_id")) {
                        String requestId = messageResp.getString("http_request_id");
                        SolvaViaApp.transDBConn.acknowledgeTransaction(requestId);
                        Log.i("DDPro-Service", "Message response" + messageResp.toString());

                    }
                }
            }


		}catch (JSONException jex) {
			// Any exception, even one raised after some messages were already stored, turns the
			// result to false.
			Log.e("DDPro-Service", jex.getMessage(), jex);
            rtnFlag = false;

        } catch (Exception ex) {
            Log.e("DDPro-Service", ex.getMessage(), ex);
            rtnFlag = false;
		} finally {
			if (msgCursor != null) {
            	msgCursor.close();
			}
        }

		return rtnFlag;
	}
}
