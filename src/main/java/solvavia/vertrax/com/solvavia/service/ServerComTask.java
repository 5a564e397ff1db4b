/*
 * Sends HTTP requests to the server on AsyncTask background threads and returns the results to
 * listeners on the UI thread. Each public execute method wraps a URL, a message or a list of
 * Transaction records in a SendBatchRequestsTask. Its doInBackground picks a path from the request
 * type and URL: a server-redirect lookup, a login call, a sessionless pricing download, or one of
 * GET, form POST, JSON POST or session pricing download. That last group runs only after
 * isSessionValid confirms or re-creates the shared static session cookie store. onPostExecute
 * dismisses any dialog, calls the pricing listener or the caller's listener, and posts a
 * status-bar summary when the task holds transactions. The static mCookieStore is shared by every
 * instance: sendSimpleLoginRequest fills it, and a successful redirect clears it so the next
 * request logs in again.
 */
package solvavia.vertrax.com.solvavia.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.parser.ResponseParser;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefs;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.service.listenerinterface.PricingDownloadListenerInterface;
import solvavia.vertrax.com.solvavia.service.listenerinterface.ServerComListenerInterface;
import solvavia.vertrax.com.solvavia.service.model.HTTPResponseObjUtil;
import solvavia.vertrax.com.solvavia.service.model.Transaction;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;
import solvavia.vertrax.com.solvavia.utility.type.SettingsType;
import solvavia.vertrax.com.solvavia.utility.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point for server requests; each execute call starts a new task, and tasks started from one
 * instance share its mActivity and isTransSending fields.
 */
public class ServerComTask {

    /**
     * Milliseconds per second, used to turn second counts into the millisecond timeouts both HTTP
     * APIs expect.
     */
    private static final int SECOND_IN_MILLIS = 1000;

    /**
     * Application-wide context taken from SolvaViaApp, not from the constructor argument; used for
     * string resources and the status-bar notification.
     */
    private Context ctx = null;
    /**
     * Session cookies shared by all instances and tasks; null until a login returns 200, and set
     * back to null by resetCookieStore so the next session check logs in again.
     */
    private static CookieStore mCookieStore;
    /**
     * Activity that hosts progress dialogs and toasts; set by the execute methods that take an
     * activity and read later by the task, so a later call can change it for an earlier task still
     * running.
     */
    public Activity mActivity;
    /**
     * Static, so the context from the most recently constructed ServerComTask is the one every
     * task passes to ResponseParser.
     */
    public static Context mCtx;
    /**
     * True from onPreExecute until onPostExecute of a task started from this instance;
     * isTransactionsSending reports it.
     */
    public boolean isTransSending = false;

    /**
     * Selects the branch in doInBackground, the dialog chosen in onPreExecute, and the connection
     * setup used by downloadDb.
     */
    private enum REQUEST_TYPE {GET, POST, GET_PRICING_DL, GET_PRICING_SESSIONLESS, POST_JSON, GET_URL_REDIRECT}

    ;

    public ServerComTask(Context pCtx) {
        ctx = SolvaViaApp.mCtx;
        mCtx = pCtx;
    }

    /**
     * Connect and socket-read timeouts are both set to waitSecs seconds; for example 30 gives 30 *
     * 1000 = 30000 ms for each.
     */
    private DefaultHttpClient initHttpClient(int waitSecs) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, waitSecs * SECOND_IN_MILLIS);
        HttpConnectionParams.setSoTimeout(params, waitSecs * SECOND_IN_MILLIS);
        return new DefaultHttpClient(params);
    }


    /**
     * No listener and no dialog; the outcome only reaches the status-bar message.
     */
    public void executeGet(String url) {
        new SendBatchRequestsTask(REQUEST_TYPE.GET, url).execute();
    }

    public void executeGet(String url, ServerComListenerInterface listener) {
        new SendBatchRequestsTask(REQUEST_TYPE.GET, url, listener).execute();
    }

    /**
     * mActivity is set before the task starts because onPreExecute shows the dialog on it.
     */
    public void executeGet(String url, ServerComListenerInterface listener, ShowProgressDialog showProgressDialogObj, Activity activity) {
        mActivity = activity;
        new SendBatchRequestsTask(REQUEST_TYPE.GET, url, listener, showProgressDialogObj).execute();
    }


    /**
     * GET URL redirect request
     *
     * @param listener               - Callback for successful or error response
     * @param showProgressDialogObj  Handle to the progress dialog
     * @param activity               Activity object to display/dismiss progress dialog
     */
    public void executeGetURLRedirect(ServerComListenerInterface listener, ShowProgressDialog showProgressDialogObj, Activity activity) {
        // The URL argument is empty because getURLRedirect builds its own URL from the stored org
        // name, and doInBackground tests for GET_URL_REDIRECT before it reads the request string.
        mActivity = activity;
        new SendBatchRequestsTask(REQUEST_TYPE.GET_URL_REDIRECT, "", listener, showProgressDialogObj).execute();
    }

    /**
     * Pricing download
     *
     * @param url      - the url of of the request
     * @param activity - the handle of the activity
     */
    public void executeGetSessionlessPricingDownload(String url, Activity activity) {
        // No listener is passed; onPreExecute still creates a PricingDownloadListener for this
        // type, and that listener handles the download's completion.
        mActivity = activity;
        new SendBatchRequestsTask(REQUEST_TYPE.GET_PRICING_SESSIONLESS, url).execute();
    }

    /**
     * Pricing download
     *
     * @param url      - the url of of the request
     * @param listener - Callback for successful or error response
     */
    public void executeGetPricingDownload(String url, ServerComListenerInterface listener, Activity activity) {
        // The activity is stored first so onPreExecute can show the pricing progress dialog on it.
        mActivity = activity;
        new SendBatchRequestsTask(REQUEST_TYPE.GET_PRICING_DL, url, listener).execute();
    }

    /**
     * Pricing download
     *
     * @param url      - Url of the request
     * @param listener - Callback for successful or error response
     */
    public void executeGetPricingDownload(String url, ServerComListenerInterface listener) {
        // mActivity keeps whatever an earlier call set; if it is null, no pricing dialog appears
        // but the download still runs.
        new SendBatchRequestsTask(REQUEST_TYPE.GET_PRICING_DL, url, listener).execute();
    }


    public void executePost(String url, String msg, ServerComListenerInterface listener, ShowProgressDialog showProgressDialogObj, Activity activity) {
        // postRequests writes msg as the form-encoded request body.
        mActivity = activity;
        new SendBatchRequestsTask(REQUEST_TYPE.POST, url, msg, listener, showProgressDialogObj).execute();
    }

    public void executePostJSON(Transaction transaction, ServerComListenerInterface listener, ShowProgressDialog showProgressDialogObj, Activity activity) {
        // The transaction's message data is sent as a UTF-8 JSON body.
        mActivity = activity;
        new SendBatchRequestsTask(REQUEST_TYPE.POST_JSON, transaction, listener, showProgressDialogObj).execute();
    }

    public void executeGetBatch(ArrayList<Transaction> transactions) {
        // The batch methods hand the caller's list to the task as is, show no dialog and call no
        // listener; results only appear in the status-bar notification.
        new SendBatchRequestsTask(REQUEST_TYPE.GET, transactions).execute();
    }

    public void executePostBatch(ArrayList<Transaction> transactions) {
        new SendBatchRequestsTask(REQUEST_TYPE.POST, transactions).execute();
    }

    public void executePostBatchJSON(ArrayList<Transaction> transactions) {
        new SendBatchRequestsTask(REQUEST_TYPE.POST_JSON, transactions).execute();
    }

    /**
     * Runs a login request off the UI thread; the listener receives the outcome as the string
     * "true" or "false".
     */
    public static void connectToServer(ServerComListenerInterface listener) {
        new ConnectToServerTask(listener).execute();
    }

    /**
     * The stored session is reused when its first cookie is non-null and not expired at the
     * current time. Otherwise, including when the store is null or empty, a new login is sent. A
     * true result therefore means mCookieStore is non-null. Any exception returns false, and
     * doInBackground then skips the request and returns null.
     */
    private boolean isSessionValid() {
        boolean result = false;
        try {
            // Only the first cookie's expiry is checked; other cookies in the store are not
            // examined.
            if (mCookieStore != null && mCookieStore.getCookies().size() > 0) {
                Cookie cookie = mCookieStore.getCookies().get(0);
                if (cookie == null || cookie.isExpired(new Date())) {
                    result = sendSimpleLoginRequest();
                } else {
                    result = true;
                }
            } else {
                result = sendSimpleLoginRequest();
            }
        } catch (Exception ex) {
            Log.e("DDPro-Service", ex.getMessage(), ex);
        }
        return result;
    }


    /**
     * Sends the login GET on a new client with 3000 ms connect and read timeouts. Only a 200
     * status replaces the shared cookie store with this client's store. Any other status or
     * exception returns false and leaves the previous store in place.
     */
    private static boolean sendSimpleLoginRequest() {
        boolean result;

        try {
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 3000);
            HttpConnectionParams.setSoTimeout(params, 3000);

            DefaultHttpClient mHttpClient = new DefaultHttpClient(params);
            //Login request
            HttpUriRequest request = new HttpGet(ServerComAPI.createSimpleLoginRequest());
            request.setHeader("Connection", "KeepAlive");

            HttpResponse resp = mHttpClient.execute(request);
            int status = resp.getStatusLine().getStatusCode();

            if (status == HttpStatus.SC_OK) {
                //Store session cookie in the store
                mCookieStore = mHttpClient.getCookieStore();
                result = true;
            } else {
                result = false;
            }
        } catch (ClientProtocolException e) {
            Log.e("DDPro-Service", "ServerComTask.sendSimpleLoginRequest - Request failed: " + e.getMessage(), e);
            result = false;
        } catch (ConnectTimeoutException e) {
            Log.e("DDPro-Service", "ServerComTask.sendSimpleLoginRequest - Request failed: " + e.getMessage(), e);
            result = false;
        } catch (IOException e) {
            Log.e("DDPro-Service", "ServerComTask.sendSimpleLoginRequest - Request failed: " + e.getMessage(), e);
            result = false;
        } catch (Exception e) {
            Log.e("DDPro-Service", "ServerComTask.sendSimpleLoginRequest - Request failed: " + e.getMessage(), e);
            result = false;
        }
        return result;
    }


    /**
     * Runs one request type over its list of transactions. The String[] result holds the request
     * URL at index 0 and the response JSON at index 1, or null on failure. As an inner class it
     * reads and writes the outer instance's mActivity, isTransSending and ctx.
     */
    public class SendBatchRequestsTask extends AsyncTask<String, String, String[]> {


        private REQUEST_TYPE mHttpReqMethod;
        /**
         * Recreated for each GET or redirect request so every request gets fresh timeouts.
         */
        private DefaultHttpClient mHttpClient;
        private ServerComListenerInterface mServerComListener = null;
        /**
         * Non-null only for pricing types that did not get a caller dialog; onPostExecute routes
         * results to it before mServerComListener.
         */
        private PricingDownloadListener mPricingDownloadListener = null;
        private ShowProgressDialog showProgressDialogObj = null;
        /**
         * Every constructor except the batch one adds exactly one Transaction; doInBackground
         * reads index 0, so the list must not be empty.
         */
        private ArrayList<Transaction> mTransactions = new ArrayList<Transaction>();
        /**
         * Holds the URL, exception type and message of a failure; onPostExecute checks it to
         * decide whether to call the listener's error path with these details.
         */
        private HTTPResponseObjUtil mHttpResponseObjUtil = new HTTPResponseObjUtil();
        /**
         * General dialog, dismissed in onPostExecute; the pricing dialog below is dismissed by
         * PricingDownloadListener instead.
         */
        private ProgressDialog progressDialog;
        private ProgressDialog pricingProgDialog;
        /**
         * Counts transactions treated as sent; used in the status-bar text when no error text was
         * set.
         */
        int countSuccessTrans = 0;
        /**
         * Stays empty on success; the last error text set during the loop replaces the "Sent N"
         * summary in onPostExecute.
         */
        String transSendErrorMsg = "";

        /**
         * Single-transaction task used for POST_JSON; the body is already held in the Transaction.
         */
        public SendBatchRequestsTask(REQUEST_TYPE argHttpReqMethod, Transaction transaction, ServerComListenerInterface listener, ShowProgressDialog showDialog) {
            mTransactions.add(transaction);
            mHttpReqMethod = argHttpReqMethod;
            mServerComListener = listener;
            showProgressDialogObj = showDialog;
        }

        /**
         * Wraps a bare URL in a new Transaction with no message data or listener.
         */
        public SendBatchRequestsTask(REQUEST_TYPE argHttpReqMethod, String argUrl) {
            mHttpReqMethod = argHttpReqMethod;
            Transaction transaction = new Transaction();
            transaction.setRequest(argUrl);
            mTransactions.add(transaction);
        }

        public SendBatchRequestsTask(REQUEST_TYPE argHttpReqMethod, String argUrl, ServerComListenerInterface listener) {
            mHttpReqMethod = argHttpReqMethod;
            Transaction transaction = new Transaction();
            transaction.setRequest(argUrl);
            mTransactions.add(transaction);
            mServerComListener = listener;
        }

        public SendBatchRequestsTask(REQUEST_TYPE argHttpReqMethod, String argUrl, ServerComListenerInterface listener, ShowProgressDialog showDialog) {
            mHttpReqMethod = argHttpReqMethod;
            Transaction transaction = new Transaction();
            transaction.setRequest(argUrl);
            mTransactions.add(transaction);
            mServerComListener = listener;
            showProgressDialogObj = showDialog;
        }

        /**
         * The message becomes the Transaction's message data, which postRequests sends as the
         * body.
         */
        public SendBatchRequestsTask(REQUEST_TYPE argHttpReqMethod, String argUrl, String argUrlMsg, ServerComListenerInterface listener, ShowProgressDialog showDialog) {
            Transaction transaction = new Transaction();
            transaction.setRequest(argUrl);
            transaction.setMessageData(argUrlMsg);
            mTransactions.add(transaction);
            mHttpReqMethod = argHttpReqMethod;
            mServerComListener = listener;
            showProgressDialogObj = showDialog;
        }

        /**
         * Adopts the given list directly; no listener or dialog is set, so only the pricing types
         * show anything in onPreExecute.
         */
        public SendBatchRequestsTask(REQUEST_TYPE argHttpReqMethod, ArrayList<Transaction> transactions) {
            mHttpReqMethod = argHttpReqMethod;
            mTransactions = transactions;
        }

        @Override
        protected void onPreExecute() {

            try {
                super.onPreExecute();

                // A caller-requested dialog takes precedence. A pricing request that also asked
                // for a dialog gets no PricingDownloadListener, so its result goes to
                // mServerComListener in onPostExecute.
                if (showProgressDialogObj != null && showProgressDialogObj.isShowDialog()) {
                    // Indeterminate and not cancelable (the true and false arguments).
                    progressDialog = ProgressDialog.show(mActivity, showProgressDialogObj.getTitle(), showProgressDialogObj.getMessage(), true, false);

                } else if (mHttpReqMethod.equals(REQUEST_TYPE.GET_PRICING_DL) || mHttpReqMethod.equals(REQUEST_TYPE.GET_PRICING_SESSIONLESS)) {
                    // Without an activity no dialog is shown, but the listener below is still
                    // created so completion is still handled.
                    if (mActivity != null)
                        pricingProgDialog = ProgressDialog.show(mActivity, mActivity.getResources().getString(R.string.Pricing), mActivity.getResources().getString(R.string.Download_Pricing), true, false);
                    mPricingDownloadListener = new PricingDownloadListener();
                }

                // Set inside the try, so an exception while showing a dialog leaves the flag
                // false.
                isTransSending = true;
            } catch (Exception ex) {
                Log.e("DDPro-Service", ex.getMessage(), ex);
            }

        }

        @Override
        protected String[] doInBackground(String... params) {

            Log.i("DDPro-Service", "ServerComTask.SendBatchRequestsTask.doInBackground");

            String[] rtnString = null;
            if (mHttpReqMethod == REQUEST_TYPE
                    .GET_URL_REDIRECT) {
                rtnString = getURLRedirect();
            } else if (mTransactions.get(0).getRequest().contains("loginDriverExt")) {

                rtnString = getRequests();
            } else if (mHttpReqMethod == REQUEST_TYPE
                    .GET_PRICING_SESSIONLESS) {

                rtnString = downloadDb(mTransactions.get(0).getRequest());
            } else if (isSessionValid()) {

                // GET_URL_REDIRECT and GET_PRICING_SESSIONLESS are handled above and need no case
                // here; an unmatched type leaves rtnString null.
                switch (mHttpReqMethod) {
                    case GET:
                        rtnString = getRequests();
                        break;
                    case POST:
                        rtnString = postRequests();
                        break;
                    case GET_PRICING_DL:
                        rtnString = downloadDb(mTransactions.get(0).getRequest());
                        break;
                    case POST_JSON:
                        rtnString = postRequestsWithJsonMsgData();
                        break;
                }
            }


            return rtnString;
        }

        /**
         * Send get URL redirect request
         *
         * @return - Result string array, first index stores the request url and second index the server result message
         * Or NULL for failure
         */
        private String[] getURLRedirect() {
            // Stays a two-element array of nulls if the response is 200 but lacks the expected
            // JSON keys; only 404, other codes and exceptions set it to null.
            String result[] = new String[2];

            // Builds the lookup URL by substituting the stored org name for the $COMP_NAME$
            // placeholder in ServerComAPI.URL_REDIRECT.
            String redirectURLStr = ServerComAPI.URL_REDIRECT.replace("$COMP_NAME$", SharedPrefsUtils.BranchSettings.getOrgName());

            try {
                Log.i("DDPro-Service", "ServerComTask.SendBatchRequestsTask.getURLRedirect(): " + redirectURLStr);
                HttpUriRequest request = new HttpGet(redirectURLStr);
                // No cookie store is attached, so this request carries no session cookie.
                mHttpClient = initHttpClient(30);
                HttpResponse resp = mHttpClient.execute(request);
                int httpStatusCode = resp.getStatusLine().getStatusCode();

                switch (httpStatusCode) {
                    case HttpStatus.SC_OK:

                        // Expects JSON with a "server" object whose "url" names the new server; if
                        // the entity, "server" or "url" is missing, no settings change.
                        HttpEntity entity = resp.getEntity();
                        if (entity != null) {

                            String respStr = utils.convertStreamToString(entity.getContent());
                            JSONObject jsonResp = new JSONObject(respStr);

                            //JSon parsing
                            if (jsonResp.has("server")) {

                                JSONObject serverHeaderInfo = jsonResp.getJSONObject("server");

                                if (serverHeaderInfo.has("url")) {

                                    // Parse for the server name
                                    String newAppServerName = serverHeaderInfo.getString("url");
                                    if (newAppServerName.contains("http://"))
                                        newAppServerName = newAppServerName.replace("http://", "");

                                    // Parse for the server port, if any
                                    if (serverHeaderInfo.has("port") && !serverHeaderInfo.getString("port").isEmpty())
                                        newAppServerName = newAppServerName + ":" + serverHeaderInfo.getString("port");

                                    // Parse for the server is SSL flag
                                    boolean isSSLFlag = false;
                                    // A missing or false isSSL stores plain HTTP.
                                    if (serverHeaderInfo.has("isSSL") && serverHeaderInfo.getBoolean("isSSL"))
                                        isSSLFlag = true;

                                    // Parse for ORG name to use for server request
                                    String newOrgName = SharedPrefsUtils.BranchSettings.getOrgName();
                                    // The current org name is kept unless the response supplies a
                                    // non-empty one.
                                    if (serverHeaderInfo.has("org") && !serverHeaderInfo.getString("org").isEmpty())
                                        newOrgName = serverHeaderInfo.getString("org");

                                    // Update preferences with new mobility server settings
                                    SharedPrefsUtils.BranchSettings.setOldServerName(SharedPrefsUtils.BranchSettings.getServerName());
                                    SharedPrefsUtils.BranchSettings.setServerName(newAppServerName);
                                    SharedPrefsUtils.BranchSettings.setSecureHttp(isSSLFlag);
                                    SharedPrefsUtils.BranchSettings.setOrgName(newOrgName);

                                    // Recreate the smart connect base url for next server request
                                    ServerComAPI.resetSmartConnectBaseURL();

                                    // Erase session cookie to relogin to new mobility server
                                    resetCookieStore();

                                    // Save request url and result message for onPostExecute handling
                                    result[0] = redirectURLStr;
                                    // Index 1 holds a user-facing confirmation string rather than
                                    // the response JSON.
                                    result[1] = ctx.getResources().getString(R.string.The_server_name_was_successfully_changed);
                                }
                            }

                        }
                        break;
                    // A 404 gets its own exception type, separate from other failures, in the
                    // recorded response details.
                    case HttpStatus.SC_NOT_FOUND:
                        result = null;
                        mHttpResponseObjUtil.setUrl(redirectURLStr);
                        mHttpResponseObjUtil.setExceptionType(HTTPResponseObjUtil.EXCEPTION_TYPE.JSONRedirectURLFileNotFoundException);
                        break;
                    // Any other status stores a formatted message that includes the numeric code.
                    default:
                        result = null;
                        mHttpResponseObjUtil.setUrl(redirectURLStr);
                        mHttpResponseObjUtil.setExceptionType(HTTPResponseObjUtil.EXCEPTION_TYPE.OtherException);
                        mHttpResponseObjUtil.setExceptionMessage(String.format(ctx.getResources().getString(R.string.URL_Redirect_Failed_Bad_Request_Code_val), String.valueOf(httpStatusCode)));
                        break;
                }
            } catch (Exception e) {
                // Network, JSON and preference errors all end here, giving a null result with the
                // exception message formatted into the stored error.
                Log.e("DDPro", e.getMessage(), e);
                result = null;
                mHttpResponseObjUtil.setUrl(redirectURLStr);
                mHttpResponseObjUtil.setExceptionType(HTTPResponseObjUtil.EXCEPTION_TYPE.OtherException);
                mHttpResponseObjUtil.setExceptionMessage(String.format(ctx.getResources().getString(R.string.URL_Redirect_Failed_error), e.getMessage()));
            }

            return result;
        }

        /**
         * Sends each transaction as a GET on a fresh 30-second client that shares the session
         * cookie store. The returned array reflects the last transaction that produced a parsed
         * response: SUCCESS replaces it, FAIL sets it to null, and NONE writes index 0 into
         * whatever array exists. Transactions that end in an HTTP error or an exception leave it
         * unchanged. Each transaction has its own try, so one failure does not stop the loop.
         */
        private String[] getRequests() {
            String[] rtnString = null;

            try {

                String url = "";
                for (int i = 0; i < mTransactions.size(); i++) {
                    try {

                        // Replace old server string with new server string if necessary
                        url = replaceOldServerName(mTransactions.get(i).getRequest());

                        HttpUriRequest request = new HttpGet(url);
                        request.setHeader("Connection", "KeepAlive");

                        //Set timeout of 30 seconds for the request.
                        mHttpClient = initHttpClient(30);

                        //Use existing cookie
                        mHttpClient.setCookieStore(mCookieStore);

                        InputStream instream = null;
                        Log.i("DDPro-Service", "ServerComTask.SendBatchRequestsTask.getRequests - url: " + url);

                        //send request & check response
                        HttpResponse resp = mHttpClient.execute(request);
                        int status = resp.getStatusLine().getStatusCode();

                        if (status != HttpStatus.SC_OK) {
                            Log.e("DDPro-Service", "ServerComTask.SendBatchRequestsTask.getRequests - HTTP response is " + status);
                            Log.e("DDPro-Service", "ServerComTask.SendBatchRequestsTask.getRequests - HTTP Request is " + url);
                            if (!mTransactions.get(i).getTransactionId().isEmpty()) {
                                transSendErrorMsg = "Server com error status code: " + status + " for request: " + mTransactions.get(i).getRequest().split("\\?")[0].split("/")[6];
                            }
                            mHttpResponseObjUtil.setUrl(url);
                            mHttpResponseObjUtil.setExceptionType(HTTPResponseObjUtil.EXCEPTION_TYPE.OtherException);

                        } else {

                            //Obtain data from response body
                            HttpEntity entity = resp.getEntity();
                            if (entity != null) {
                                instream = entity.getContent();
                                String result = utils.convertStreamToString(instream);
                                JSONObject json = new JSONObject(result);

                                if (json != null) {
                                    Log.i("DDPro-Service", "ServerComTask.SendBatchRequestsTask.getRequests - Parsing JSON:" + json.toString());
                                }

                                // generalParse classifies the JSON as SUCCESS, FAIL or NONE, and
                                // each case below handles the array and counters differently.
                                ResponseParser parser = new ResponseParser();
                                ResponseParser.ParserResultObj response = parser.generalParse(json, mCtx);

                                switch (response.getResult()) {
                                    case SUCCESS:
                                        Log.i("DDPro-Service", "ServerComTask.SendBatchRequestsTask.getRequests - Success Response: " + url);
                                        rtnString = new String[2];
                                        rtnString[0] = url;
                                        rtnString[1] = json.toString();
                                        countSuccessTrans++;
                                        break;

                                    case FAIL:
                                        Log.i("DDPro-Service", "ServerComTask.SendBatchRequestsTask.getRequests - Fail Response: " + url);
                                        // Retry a later time if failed transaction from database due to other reasons than no session.
                                        if (!mTransactions.get(i).getTransactionId().isEmpty() && !json.toString().toLowerCase().contains("no session")) {
                                            upLastAttemptDate(mTransactions.get(i).getRequest(), mTransactions.get(i).getTransactionId());
                                        }
                                        mHttpResponseObjUtil.setUrl(url);
                                        // The message comes from header.msg, or is empty if the
                                        // JSON has none.
                                        mHttpResponseObjUtil.setExceptionMessage(getJSONResponseErrorMsg(json));
                                        rtnString = null;
                                        break;

                                    case NONE:
                                        if (rtnString == null)
                                            rtnString = new String[2];
                                        // Index 0 becomes "url,message", while index 1 keeps
                                        // whatever an earlier SUCCESS stored, or null.
                                        rtnString[0] = url + "," + response.getMessage();
                                        countSuccessTrans++;
                                        // Retry a later time if failed transaction from database due to other reasons than no session.
                                        if (!mTransactions.get(i).getTransactionId().isEmpty() && !json.toString().toLowerCase().contains("no session")) {
                                            upLastAttemptDate(mTransactions.get(i).getRequest(), mTransactions.get(i).getTransactionId());
                                        }
                                        break;
                                }
                            }
                            // The stream is closed only when the status was 200.
                            if (instream != null)
                                instream.close();
                        }
                    } catch (ConnectTimeoutException e) {
                        // Timeout, connection and protocol errors stamp the last-attempt date of
                        // queued transactions and record the exception type for onPostExecute.
                        Log.e("DDPro-Service", e.getMessage(), e);
                        if (!mTransactions.get(i).getTransactionId().isEmpty()) {
                            upLastAttemptDate(mTransactions.get(i).getRequest(), mTransactions.get(i).getTransactionId());
                            transSendErrorMsg = "Server comm connection timeout at: " + DateTimeUtils.dateTimeFormatter(new Date());
                        }
                        mHttpResponseObjUtil.setUrl(url);
                        mHttpResponseObjUtil.setExceptionType(HTTPResponseObjUtil.EXCEPTION_TYPE.ConnectTimeoutException);
                    } catch (HttpHostConnectException e) {
                        Log.e("DDPro-Service", e.getMessage(), e);
                        if (!mTransactions.get(i).getTransactionId().isEmpty()) {
                            upLastAttemptDate(mTransactions.get(i).getRequest(), mTransactions.get(i).getTransactionId());
                            transSendErrorMsg = "Web server connection timeout at: " + DateTimeUtils.dateTimeFormatter(new Date());
                        }
                        mHttpResponseObjUtil.setUrl(url);
                        mHttpResponseObjUtil.setExceptionType(HTTPResponseObjUtil.EXCEPTION_TYPE.HttpHostConnectException);
                    } catch (SocketTimeoutException e) {
                        Log.e("DDPro-Service", e.getMessage(), e);
                        if (!mTransactions.get(i).getTransactionId().isEmpty()) {
                            upLastAttemptDate(mTransactions.get(i).getRequest(), mTransactions.get(i).getTransactionId());
                            transSendErrorMsg = "Server socket connection timeout at: " + DateTimeUtils.dateTimeFormatter(new Date());
                        }
                        mHttpResponseObjUtil.setUrl(url);
                        mHttpResponseObjUtil.setExceptionType(HTTPResponseObjUtil.EXCEPTION_TYPE.SocketTimeoutException);
                    } catch (ClientProtocolException e) {
                        Log.e("DDPro-Service", e.getMessage(), e);
                        if (!mTransactions.get(i).getTransactionId().isEmpty()) {
                            upLastAttemptDate(mTransactions.get(i).getRequest(), mTransactions.get(i).getTransactionId());
                            transSendErrorMsg = "Server comm client protocol error for request: " + mTransactions.get(i).getRequest().split("\\?")[0];
                        }
                        mHttpResponseObjUtil.setUrl(url);
                        mHttpResponseObjUtil.setExceptionType(HTTPResponseObjUtil.EXCEPTION_TYPE.OtherException);
                    } catch (IOException e) {
                        // IOException and JSONException set error text but, unlike the other
                        // branches, do not stamp the last-attempt date.
                        Log.e("DDPro-Service", e.getMessage(), e);
                        if (!mTransactions.get(i).getTransactionId().isEmpty()) {
                            transSendErrorMsg = "Server comm IO error for request: " + mTransactions.get(i).getRequest().split("\\?")[0];
                        }
                        mHttpResponseObjUtil.setUrl(url);
                        mHttpResponseObjUtil.setExceptionType(HTTPResponseObjUtil.EXCEPTION_TYPE.OtherException);
                    } catch (JSONException e) {
                        Log.e("DDPro-Service", e.getMessage(), e);
                        if (!mTransactions.get(i).getTransactionId().isEmpty()) {
                            transSendErrorMsg = "Server comm data parse error  for request: " + mTransactions.get(i).getRequest().split("\\?")[0];
                        }
                        mHttpResponseObjUtil.setUrl(url);
                        mHttpResponseObjUtil.setExceptionType(HTTPResponseObjUtil.EXCEPTION_TYPE.OtherException);
                    } catch (Exception e) {
                        Log.e("DDPro-Service", e.getMessage(), e);
                        if (!mTransactions.get(i).getTransactionId().isEmpty()) {
                            upLastAttemptDate(mTransactions.get(i).getRequest(), mTransactions.get(i).getTransactionId());
                            transSendErrorMsg = "Server comm error for request: " + mTransactions.get(i).getRequest().split("\\?")[0].split("/")[6];
                        }
                        mHttpResponseObjUtil.setUrl(url);
                        mHttpResponseObjUtil.setExceptionType(HTTPResponseObjUtil.EXCEPTION_TYPE.OtherException);
                    }
                }
            } catch (Exception ex) {
                // Guards only the code outside the per-transaction try, so a failure here ends the
                // loop and returns what was collected so far.
                Log.e("DDPro-Service", ex.getMessage(), ex);
            }
            return rtnString;
        }

        /**
         * Posts each transaction's message data form-encoded over HttpURLConnection with 30-second
         * timeouts, sending the session as a single cookie header. The returned array follows the
         * same last-response-wins rule as getRequests, but NONE stores the result object's string
         * form and is not counted as sent. Every transaction's last-attempt date is updated after
         * its try, successful or not.
         */
        private String[] postRequests() {

            String[] rtnString = null;
            OutputStreamWriter wr = null;
            BufferedReader in = null;

            try {
                String response, totalResponse = "";

                for (int i = 0; i < mTransactions.size(); i++) {

                    try {
                        totalResponse = "";
                        String urlString = replaceOldServerName(mTransactions.get(i).getRequest());
                        String msg = mTransactions.get(i).getMessageData();
                        URL url = new URL(urlString);
                        // Reads the shared store directly; doInBackground calls this only after
                        // isSessionValid returned true, which leaves the store non-null.
                        List<Cookie> cookieList = mCookieStore.getCookies();

                        HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                        urlc.setRequestMethod("POST");
                        urlc.setConnectTimeout(SECOND_IN_MILLIS * 30);
                        urlc.setReadTimeout(SECOND_IN_MILLIS * 30);
                        urlc.setDoOutput(true);
                        urlc.setDoInput(true);
                        urlc.setUseCaches(false);

                        Log.i("DDPro-Service", "ServerComTaskBatchRequests.SendBatchRequestsTask.postRequests - url: " + urlString);

                        // The loop leaves cookie pointing at the last cookie in the list, and only
                        // that one is sent.
                        Cookie cookie = null;
                        for (Iterator<Cookie> iterator = cookieList.iterator(); iterator.hasNext(); ) {
                            cookie = iterator.next();
                        }

                        urlc.addRequestProperty("cookie", cookie.getName() + "=" + cookie.getValue());
                        urlc.setAllowUserInteraction(false);
                        urlc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                        // writeBytes writes the low byte of each char, so the message is expected
                        // to be plain ASCII form data.
                        new DataOutputStream(urlc.getOutputStream()).writeBytes(msg);

                        // getResponseCode sends the request and reads the status line; a non-200
                        // status produces no result for this transaction.
                        int streamStatus = urlc.getResponseCode();
                        if (streamStatus != HttpURLConnection.HTTP_OK) {
                            Log.e("DDPro-Service", "ServerComTask.SendBatchRequestsTask.postRequests - HTTP Response is " + streamStatus);
                            Log.e("DDPro-Service", "ServerComTask.SendBatchRequestsTask.postRequests - HTTP Request is " + url);
                        } else {
                            in = new BufferedReader(new InputStreamReader(urlc.getInputStream()), 8096);
                            //Read response
                            while ((response = in.readLine()) != null) {
                                Log.i("DDPro-Service", "ServerComTask.SendBatchRequestsTask.postRequests - Reading response: " + response);
                                totalResponse += response;
                            }

                            // close the buffered reader
                            in.close();
                            if (totalResponse.length() > 0) {
                                JSONObject json = new JSONObject(totalResponse);

                                if (json != null) {
                                    Log.i("DDPro-Service", "ServerComTask.SendBatchRequestsTask.postRequests - Parsing JSON: " + json.toString());

                                }

                                ResponseParser parser = new ResponseParser();
                                ResponseParser.ParserResultObj resp = parser.generalParse(json, mCtx);
                                switch (resp.getResult()) {
                                    case SUCCESS:
                                        rtnString = new String[2];
                                        countSuccessTrans++;
                                        rtnString[0] = urlString;
                                        rtnString[1] = json.toString();
                                        break;

                                    case FAIL:
                                        rtnString = null;
                                        break;

                                    case NONE:
                                        if (rtnString == null)
                                            rtnString = new String[2];
                                        // Joins the URL object and the parser result's string form
                                        // into index 0.
                                        rtnString[0] = url + "," + resp;
                                        break;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        Log.e("DDPro-Service", ex.getMessage(), ex);
                    }

                    // Update last attempt date
                    upLastAttemptDate(mTransactions.get(i).getRequest(), mTransactions.get(i).getTransactionId());
                }
            } catch (Exception ex) {
                Log.e("DDPro-Service", ex.getMessage(), ex);
            } finally {
                if (wr != null) {
                    try {
                        wr.close();
                    } catch (IOException ex) {
                        Log.e("DDPro-Service", ex.getMessage(), ex);
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ex) {
                        Log.e("DDPro-Service", ex.getMessage(), ex);
                    }
                }
            }
            return rtnString;
        }


        /**
         * Same loop as postRequests, but sends the body as UTF-8 JSON and judges success itself. A
         * response whose header.success is "1" acknowledges the transaction in the local database
         * and counts it. The array starts non-null and is filled only on success, so when nothing
         * succeeds the method still returns two nulls, and onPostExecute passes those nulls to the
         * listener's update.
         */
        private String[] postRequestsWithJsonMsgData() {

            String[] rtnString = new String[2];
            OutputStreamWriter wr = null;
            BufferedReader in = null;

            try {
                String response, totalResponse = "";

                for (int i = 0; i < mTransactions.size(); i++) {

                    try {
                        totalResponse = "";
                        String urlString = replaceOldServerName(mTransactions.get(i).getRequest());
                        String msg = mTransactions.get(i).getMessageData();
                        URL url = new URL(urlString);
                        List<Cookie> cookieList = mCookieStore.getCookies();

                        HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                        urlc.setRequestMethod("POST");
                        urlc.setConnectTimeout(SECOND_IN_MILLIS * 30);
                        urlc.setReadTimeout(SECOND_IN_MILLIS * 30);
                        urlc.setDoOutput(true);
                        urlc.setDoInput(true);
                        urlc.setUseCaches(false);

                        Log.i("DDPro-Service", "ServerComTaskBatchRequests.SendBatchRequestsTask.postRequestsWithJsonMsgData - url: " + urlString);

                        Cookie cookie = null;
                        for (Iterator<Cookie> iterator = cookieList.iterator(); iterator.hasNext(); ) {
                            cookie = iterator.next();
                        }

                        // As in postRequests, only the last cookie in the store is sent.
                        urlc.addRequestProperty("cookie", cookie.getName() + "=" + cookie.getValue());
                        urlc.setAllowUserInteraction(false);
                        urlc.setRequestProperty("Content-Type", "application/json");

                        // Unlike writeBytes, this writes the full UTF-8 encoding, so non-ASCII
                        // characters in the JSON are preserved.
                        new DataOutputStream(urlc.getOutputStream()).write(msg.getBytes("UTF-8"));

                        int streamStatus = urlc.getResponseCode();
                        if (streamStatus != HttpURLConnection.HTTP_OK) {
                            Log.e("DDPro-Service", "ServerComTask.SendBatchRequestsTask.postRequestsWithJsonMsgData - HTTP Response is " + streamStatus);
                            Log.e("DDPro-Service", "ServerComTask.SendBatchRequestsTask.postRequestsWithJsonMsgData - HTTP Request is " + url);
                        } else {
                            in = new BufferedReader(new InputStreamReader(urlc.getInputStream()), 8096);
                            //Read response
                            while ((response = in.readLine()) != null) {
                                Log.i("DDPro-Service", "ServerComTask.SendBatchRequestsTask.postRequestsWithJsonMsgData - Reading response: " + response);
                                totalResponse += response;
                            }

                            // close the buffered reader
                            in.close();

                            if (totalResponse.length() > 0) {
                                JSONObject json = new JSONObject(totalResponse);

                                if (json != null && json.has("header")) {
                                    // Check for success = 1 and then acknowledge the transaction in the local database
                                    JSONObject header = json.getJSONObject("header");
                                    // getString coerces a numeric value, so both "1" and 1 in the
                                    // response count as success.
                                    if (header != null && header.has("success") && header.getString("success").equals("1")) {
                                        SolvaViaApp.transDBConn.acknowledgeTransaction(mTransactions.get(i).getTransactionId());
                                        countSuccessTrans++;
                                        rtnString[0] = urlString;
                                        rtnString[1] = json.toString();
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        Log.e("DDPro-Service", ex.getMessage(), ex);
                    }

                    // Update last attempt date

                    SolvaViaApp.transDBConn.updateTransactionLastAttemptDate(mTransactions.get(i).getTransactionId());

                }

            } catch (Exception ex) {
                Log.e("DDPro-Service", ex.getMessage(), ex);
            } finally {
                if (wr != null) {
                    try {
                        wr.close();
                    } catch (IOException ex) {
                        Log.e("DDPro-Service", ex.getMessage(), ex);
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ex) {
                        Log.e("DDPro-Service", ex.getMessage(), ex);
                    }
                }
            }

            return rtnString;
        }


        /**
         * Opens a POST connection for the pricing file, with the session cookie for GET_PRICING_DL
         * or without one for GET_PRICING_SESSIONLESS. It passes the stream, content length and
         * pricing listener to ResponseParser.downloadFile. On success it rebuilds pricing-derived
         * state in sequence: back-office pricing object, database indexes, mobile overrides, org
         * feature settings and account id generation settings. It returns [url, null] on success,
         * null on download failure or IOException, and two nulls when the status is not 200.
         */
        public String[] downloadDb(String urlString) {
            String result[] = new String[2];
            try {
                Log.i("DDPro-Service", "ServerComTask.SendBatchRequestsTask.downloadDb - url: " + urlString);
                URL url = null;
                HttpURLConnection urlc = null;
                InputStream is = null;

                // doInBackground calls this method only for the two pricing types, one per branch
                // here.
                if (mHttpReqMethod.equals(REQUEST_TYPE.GET_PRICING_DL)) {
                    Log.i("DDPro-Service", "ServerComTask.SendBatchRequestsTask.downloadDb - url:" + urlString);
                    List<Cookie> cookieList = mCookieStore.getCookies();
                    url = new URL(urlString);
                    urlc = (HttpURLConnection) url.openConnection();
                    urlc.setRequestMethod("POST");

                    Cookie cookie = null;
                    for (Iterator iterator = cookieList.iterator(); iterator.hasNext(); ) {
                        cookie = (Cookie) iterator.next();
                    }
                    // Only the last cookie in the store is sent, as in the POST methods.
                    urlc.addRequestProperty("cookie", cookie.getName() + "=" + cookie.getValue());
                } else if (mHttpReqMethod.equals(REQUEST_TYPE.GET_PRICING_SESSIONLESS)) {
                    Log.i("DDPro-Service", "ServerComTask.SendBatchRequestsTask.downloadDb - sessionless url:" + urlString);
                    url = new URL(urlString);
                    urlc = (HttpURLConnection) url.openConnection();
                    urlc.setRequestMethod("POST");
                }

                // 10 seconds to connect and 4 * 60 * 1000 = 240000 ms, four minutes, between reads
                // of the download.
                urlc.setConnectTimeout(10 * SECOND_IN_MILLIS);
                urlc.setReadTimeout(4 * 60 * SECOND_IN_MILLIS);

                urlc.setDoOutput(true);
                urlc.connect();

                int streamStatus = urlc.getResponseCode();
                if (streamStatus != HttpStatus.SC_OK) {
                    Log.e("DDPro-Service", "ServerComTask.SendBatchRequestsTask.downloadDb - HTTP Response is " + streamStatus);
                    Log.e("DDPro-Service", "ServerComTask.SendBatchRequestsTask.downloadDb - HTTP Request is " + url);
                } else {
                    is = urlc.getInputStream();
                    // getContentLength returns -1 when the server sends no length; that value is
                    // passed on unchanged.
                    int dbSize = urlc.getContentLength();

                    ResponseParser parser = new ResponseParser();

                    if (parser.downloadFile(urlString, is, dbSize, mCtx, mPricingDownloadListener)) {
                        result[0] = urlString;
                        result[1] = null;
                        // A new SolvaViaApp instance is created only to call
                        // setBackOfficePricingObj.
                        SolvaViaApp app = new SolvaViaApp();
                        app.setBackOfficePricingObj();

                        //Creating indexes for pricing db
                        SolvaViaApp.pricingDbConn.createIndexes();
                        // Override any mobile related pricing settings if necessary
                        SolvaViaApp.pricingDbConn.applyVtxMobileAppSettings();
                        // Set the org feature settings
                        SharedPrefs.setOrgFeatureSettings(SolvaViaApp.pricingDbConn.getOrgFeatureSettingsHM());
                        // Reload the account id generation settings
                        SharedPrefsUtils.OrgSettings.setAccountIdGenerationSettingsList(SolvaViaApp.pricingDbConn.getAccountIdGenerationSettings(mActivity, SettingsType.ACCOUNT_ID_GENERATION));
                    } else {
                        result = null;
                    }


                }
            } catch (IOException e) {
                // Only IOException is caught here, and it turns into a null result.
                Log.d("DDPro-Service", e.getMessage(), e);
                return null;
            }

            return result;
        }

        private String replaceOldServerName(String url) {
            String newUrl = url;
            try {

                String oldServerName = SharedPrefsUtils.BranchSettings.getOldServerName();
                String newServerName = SharedPrefsUtils.BranchSettings.getServerName();

                if (!oldServerName.isEmpty() && url.contains(oldServerName) && !newServerName.contains(oldServerName)) {

                    // Point the url at the new server name
                    newUrl = url.replace(oldServerName, newServerName);

                    if (newUrl.contains("http://") && SharedPrefsUtils.BranchSettings.isSecureHttpChecked())
                        newUrl = newUrl.replace("http://", "https://");
                }


            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }
            return newUrl;
        }

        /**
         * Returns the error message of a JSON server response.
         *
         * @param json Json object of the server response
         * @return Returns JSON string message else empty string if json has no header info
         */
        private String getJSONResponseErrorMsg(JSONObject json) {
            String msg = "";
            try {
                // A missing "header" or "msg" throws, and msg stays empty.
                JSONObject jsonHeader = json.getJSONObject("header");
                msg = jsonHeader.getString("msg");
            } catch (Exception ex) {
                Log.e("DDPro", ex.getMessage(), ex);
            }

            return msg;
        }

        /**
         * Pricing-download callbacks: onPostExecute calls update or handleError, and the progress
         * methods refresh the dialog text. Changes to the dialog from progress updates are posted
         * to the UI thread with runOnUiThread.
         */
        public class PricingDownloadListener implements PricingDownloadListenerInterface {
            String status = "";
            /**
             * Last byte count reported; reset to 0 when the download ends either way.
             */
            int mDownloadedBytes = 0;

            @Override
            public void update(String result, String data) {
                try {
                    if (pricingProgDialog != null && pricingProgDialog.isShowing())
                        pricingProgDialog.dismiss();

                    // Only a result URL containing "exportLite?act=d_mobile" records the last
                    // pricing download date and time; other results are logged as failures but
                    // still reach the listener's update.
                    if (result != null && result.contains("exportLite?act=d_mobile")) {
                        SharedPrefsUtils.Login.setLastPricingDownloadDateTime(DateTimeUtils.dateTimeFormatter(new Date()));
                        SharedPrefsUtils.Login.setLastPricingDownloadDate(DateTimeUtils.dateFormatter(new Date()));
                        Log.i("DDPro", "ServerComTask.PricingDownloadListener - Pricing download completed at: " + DateTimeUtils.dateTimeFormatter(new Date()));
                    } else {
                        Log.i("DDPro-Service", "ServerComTask.PricingDownloadListener - Pricing download failed at: " + DateTimeUtils.dateTimeFormatter(new Date()));
                    }
                    mDownloadedBytes = 0;
                    if (mServerComListener != null)
                        mServerComListener.update("", "");
                } catch (Exception ex) {
                    Log.e("DDPro-Service", ex.getMessage(), ex);
                }

            }

            @Override
            public void handleError(Exception e) {

                try {
                    if (pricingProgDialog != null && pricingProgDialog.isShowing())
                        pricingProgDialog.dismiss();

                    Log.e("DDPro-Service", e.getMessage());
                    Log.i("DDPro-Service", "ServerComTask.PricingDownloadListener - Pricing download failed at: " + DateTimeUtils.dateTimeFormatter(new Date()));

                    // The toast needs an activity, so without one the failure is only logged and
                    // passed on.
                    if (mActivity != null)
                        utils.showToast(mActivity, mActivity.getResources().getString(R.string.Failed_download_pricing), Gravity.CENTER, Toast.LENGTH_LONG);

                    mDownloadedBytes = 0;
                    if (mServerComListener != null) {
                        // No response details are passed, so the listener gets null for them.
                        mServerComListener.handleError(e, null);
                    }

                } catch (Exception ex) {
                    Log.e("DDPro-Service", ex.getMessage(), ex);
                }
            }

            @Override
            public void progressUpdate(int pBytes) {

                try {
                    // -1 keeps the previous count, so the dialog repeats the last value shown.
                    if (pBytes != -1)
                        mDownloadedBytes = pBytes;

                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pricingProgDialog.setMessage("Downloaded: " + mDownloadedBytes + " Bytes");
                            }
                        });
                    }
                } catch (Exception ex) {
                    Log.e("DDPro", ex.getMessage(), ex);
                }
            }


            @Override
            public void progressUpdate(String pTxt) {

                try {
                    status = pTxt;
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // status is read when the Runnable runs, so a newer progressUpdate
                                // that arrives before it runs shows the newer text.
                                pricingProgDialog.setMessage(mActivity.getResources().getString(R.string.Status_colon) + " " + status);
                            }
                        });
                    }
                } catch (Exception ex) {
                    Log.e("DDPro", ex.getMessage(), ex);
                }
            }

            @Override
            public void ackDownload(String size) {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    // The size is stored under the key "&size=" in the map passed to
                    // ackPricingDownload.
                    params.put("&size=", String.valueOf(size));
                    new ServerComAPI(mCtx).ackPricingDownload(params);
                } catch (Exception ex) {
                    Log.e("DDPro", ex.getMessage(), ex);
                }
            }

        }

        @Override
        protected void onPostExecute(String[] result) {
            try {

                super.onPostExecute(result);

                // Cleared first so isTransactionsSending reports false before any listener runs.
                isTransSending = false;

                //close progressDialog
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                String outputResult = "";
                // Checked before the pricing and result branches, so recorded failure details take
                // precedence over a non-null result.
                if (mServerComListener != null && (mHttpResponseObjUtil.isRequestLoginType() || mHttpResponseObjUtil.isRequestURLRedirectType()) && mHttpResponseObjUtil.isExceptionThrown()) {
                    mServerComListener.handleError(new Exception(ctx.getResources().getString(R.string.Server_Request_Failed)), mHttpResponseObjUtil);
                } else if (mPricingDownloadListener != null) {
                    if (result != null)
                        mPricingDownloadListener.update(result[0], result[1]);
                    else {
                        mPricingDownloadListener.handleError(new Exception(ctx.getResources().getString(R.string.Pricing_Download_Failed)));
                    }
                } else if (mServerComListener != null && result != null) {
                    mServerComListener.update(result[0], result[1]);
                    outputResult = result[0] + result[1];
                } else if (mServerComListener != null && result == null) {
                    mServerComListener.handleError(new Exception(ctx.getResources().getString(R.string.Server_Request_Failed)), null);
                }

                Log.i("DDPro-Service", "ServerComTask.SendBatchRequestsTask.onPostExecute - Result: " + outputResult);

                // A batch task built from an empty list skips the notification.
                if (mTransactions.size() > 0) {
                    if (transSendErrorMsg.isEmpty())
                        transSendErrorMsg = "Sent " + countSuccessTrans + " transaction(s) at: " + DateTimeUtils.dateTimeFormatter(new Date());

                    PersistentService.setNotificationStatusBar(ctx, transSendErrorMsg);
                }
            } catch (Exception ex) {
                Log.e("DDPro-Service", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Test server connectivity
     */
    static class ConnectToServerTask extends AsyncTask<String, String, Boolean> {
        ServerComListenerInterface mServerComListener;

        public ConnectToServerTask(ServerComListenerInterface listener) {
            mServerComListener = listener;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Log.i("DDPro-Service", "ServerComTask.ConnectToServerTask.doInBackground - Issuing simple connection request");
            return sendSimpleLoginRequest();
        }

        @Override
        protected void onPostExecute(Boolean isConnectionEstablished) {
            super.onPostExecute(isConnectionEstablished);
            // The Boolean is sent as "true" or "false" in the first argument, with null as the
            // second.
            if (mServerComListener != null)
                mServerComListener.update(String.valueOf(isConnectionEstablished), null);
        }
    }


    public boolean isTransactionsSending() {
        // Reflects only tasks started from this instance, and only the most recent one's
        // onPreExecute and onPostExecute.
        return isTransSending;
    }

    /**
     * Updates the last attempt date and time of a transaction
     *
     * @param url            - Request url to update the last attempt
     * @param transactionKey - The id of the request
     */
    private void upLastAttemptDate(String url, String transactionKey) {

        try {
            // Chooses the table by URL substring: "gpsUpdate" goes to tracking,
            // "putDeliveryDocument" to documents, and everything else to transactions.
            if (url.contains("gpsUpdate")) {
                SolvaViaApp.transDBConn.updateTrackingLastAttemptDate(transactionKey);
            } else if (url.contains("putDeliveryDocument")) {
                SolvaViaApp.transDBConn.updateDocumentLastAttemptDate(transactionKey);
            } else {
                SolvaViaApp.transDBConn.updateTransactionLastAttemptDate(transactionKey);
            }

        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
    }

    /**
     * Resets the cookie store
     */
    private void resetCookieStore() {
        try {
            // Clearing before dropping the reference also empties the store for any client still
            // holding it; afterwards isSessionValid finds null and logs in again.
            if (mCookieStore != null) {
                mCookieStore.clear();
            }
            mCookieStore = null;

            if (mCookieStore != null) {
                mCookieStore.clear();
            }
            mCookieStore = null;
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
        }
    }

}
