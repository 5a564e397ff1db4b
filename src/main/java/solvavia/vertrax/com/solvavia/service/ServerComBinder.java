/*
 * Gives clients of ServerComService one object for server requests: onCreate builds a single
 * ServerComAPI from the given context, and each public method passes its arguments to that API.
 * onCreate has to run before any request method, or the calls fail on a null API.
 * PersistentService uses it to request driver updates on each tick.
 */
package solvavia.vertrax.com.solvavia.service;

import android.app.Activity;
import android.content.Context;
import android.os.Binder;

import solvavia.vertrax.com.solvavia.service.listenerinterface.ServerComListenerInterface;
import solvavia.vertrax.com.solvavia.service.model.Document;
import solvavia.vertrax.com.solvavia.state.model.DriverShiftLoading;
import solvavia.vertrax.com.solvavia.state.model.Order;
import solvavia.vertrax.com.solvavia.state.model.VehicleInspection;

import java.util.ArrayList;
import java.util.HashMap;

public class ServerComBinder extends Binder {

    /**
     * Context stored by onCreate and handed to the ServerComAPI built there.
     */
    Context mCtx;
    ServerComAPI serverComApi;


    /**
     * Package-private, so only classes in this package can set up the binder.
     */
    void onCreate(Context ctx) {
        mCtx = ctx;
        serverComApi = new ServerComAPI(mCtx);
    }


    /**
     * Empty; nothing is released on teardown.
     */
    void onDestroy() {

    }

    public void getLoginRequest(HashMap<String, String> params, ServerComListenerInterface loginListener, Activity activity) {
        serverComApi.getLoginRequest(params, loginListener, activity);
    }

    public void getPricingDownloadFileRequest(ServerComListenerInterface listener, Activity activity) {
        serverComApi.getPricingDownloadFileRequest(listener, activity);
    }

    /**
     * Deprecated, but it still forwards to the API.
     */
    @Deprecated
    public void getCheckPricingFileExitsRequest(ServerComListenerInterface downloadListener) {
        serverComApi.getCheckPricingFileExitsRequest(downloadListener);
    }

    public void ackPricingDownload(HashMap<String, String> params) {
        serverComApi.ackPricingDownload(params);
    }

    public void getSessionlessPricingDownload(Activity activity) {
        serverComApi.getSessionlessPricingDownload(activity);
    }

    public void getOrdersRequest(ServerComListenerInterface routeListener) {
        serverComApi.getOrdersRequest(routeListener);
    }

    public void getOrdersRequest(ServerComListenerInterface routeListener, Activity activity) {
        serverComApi.getOrdersRequest(routeListener, activity);
    }

    public void getOpenOrderExistsRequest(String postParams, ServerComListenerInterface orderExistsListener, Activity activity) {
        serverComApi.getOpenOrderExistsRequest(postParams, orderExistsListener, activity);
    }

    public void getCreateOrderRequest(String postParams, ServerComListenerInterface createOrderListener, Activity activity) {
        serverComApi.getCreateOrderRequest(postParams, createOrderListener, activity);
    }

    public void getAssignOrderRequest(String postParams, ServerComListenerInterface assignOrderListener, Activity activity) {
        serverComApi.getAssignOrderRequest(postParams, assignOrderListener, activity);
    }

    /**
     * Takes no listener.
     */
    public void checkDriverUpdatesRequest() {
        serverComApi.checkDriverUpdatesRequest();
    }

    public void acknowledgeAlertReceivedRequest(HashMap<String, String> params) {
        serverComApi.acknowledgeAlertReceivedRequest(params);
    }

    public void insertMessageRequest(String argSendTo, String argType, String argMsg,
                                     boolean argAckRequired) {

        serverComApi.insertMessageRequest(argSendTo, argType, argMsg,
                argAckRequired);
    }

    public void getNewMessagesRequest(ServerComListenerInterface newMessageListener) {
        serverComApi.getNewMessagesRequest(newMessageListener);
    }

    public void insertCreateMobileOrderRequest(Order order) {
        serverComApi.insertCreateMobileOrderRequest(order);
    }

    /**
     * Forwards to insertUpdateOrderMobileIdRequest, which has a different name from this method.
     */
    public void insertUpdateMobileOrderRequest(Order order) {
        serverComApi.insertUpdateOrderMobileIdRequest(order);
    }


    /**
     * The only request method here that returns a value; it passes on the API's boolean result as
     * it is.
     */
    public boolean insertPrintDocumentRequest(Document document) {



        return serverComApi.insertPrintDocumentRequest(document);
    }


    public void insertVehicleInspectionRequest(VehicleInspection vehIns) {
        serverComApi.insertVehicleInspectionRequest(vehIns);
    }


    public void insertDriverShiftLoadingRequest(ArrayList<DriverShiftLoading> dsl) {
        serverComApi.insertDriverShiftLoadingRequest(dsl);
    }
}
