/*
 * Shows a Google map with one marker per stop and per depot, plus the device location, and hands
 * off to a navigation app. onCreate wires the navigate button, prepares the map, then starts
 * GetDataAsyncTask. That task reads orders, delivered quantity, stop details and depots off the UI
 * thread, then fills the two summary texts and adds markers. Each marker's snippet is its index in
 * mapMarkerStops or depots, which onMarkerClick parses back to build an info dialog. onResume
 * requests a location fix; locationResult moves the "Me" marker, recentres the camera and stores
 * the coordinates that the dialog's Navigate button uses as the start point.
 */
package solvavia.vertrax.com.solvavia.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.R;
import solvavia.vertrax.com.solvavia.database.StateDB;
import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.pricing.model.Depot;
import solvavia.vertrax.com.solvavia.state.model.MapMarker;
import solvavia.vertrax.com.solvavia.state.model.Order;
import solvavia.vertrax.com.solvavia.state.model.SAccount;
import solvavia.vertrax.com.solvavia.utility.GetGeoCode;
import solvavia.vertrax.com.solvavia.utility.type.OrderStatusUtil;
import solvavia.vertrax.com.solvavia.utility.type.SettingsType;
import solvavia.vertrax.com.solvavia.utility.utils;
import solvavia.vertrax.com.solvavia.utility.view.UrgencyFactorIconUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

public class MapActivity extends BaseActionBarActivity implements View.OnClickListener , GoogleMap.OnMarkerClickListener {

    /**
     * Set once by initializeMap and then used by every marker and camera call in this class.
     */
    private GoogleMap googleMap;
    /**
     * Kept so each new location fix can remove the previous "Me" marker, leaving only one on the
     * map.
     */
    private Marker currentLocationMarker;
    TextView numOfStopsTxt;
    TextView totalDeliveredGalsTxt;
    /**
     * Shown while a location fix is pending; dismissed by locationResult, or dismissed and
     * replaced when getCurrentLocation runs again.
     */
    ProgressDialog progressDialog;

    /**
     * Replaced as a whole by GetDataAsyncTask. Depot marker snippets hold indexes into this list,
     * so onMarkerClick relies on its order staying as it was when markers were added.
     */
    ArrayList<Depot> depots = new ArrayList<>();
    /**
     * Same index contract as depots: a stop marker with snippet "4" is resolved through
     * mapMarkerStops.get(4).
     */
    ArrayList<MapMarker> mapMarkerStops = new ArrayList<>();

    /**
     * Start point passed to launchNavigation; both stay 0.0 until the first non-null location
     * arrives in locationResult.
     */
    Double currentLatitude = 0.0;
    Double currentLongitude = 0.0;

    @SuppressWarnings("static-access")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            inflateChildActivity(this, R.layout.activity_map);
            numOfStopsTxt = (TextView) findViewById(R.id.txt_map_num_stops);
            totalDeliveredGalsTxt = (TextView) findViewById(R.id.txt_map_delivered_gals);
            Button navAddressBtn = (Button) findViewById(R.id.btn_map_navigate);
            navAddressBtn.setOnClickListener(this);

            // The map is prepared before the task starts, because onPostExecute adds markers
            // straight to googleMap.
            initializeMap();

            // Loading runs in the background; marker creation waits for onPostExecute on the UI
            // thread.
            new GetDataAsyncTask().execute();
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen refreshes the "Me" marker and the
        // navigation start point.
        getCurrentLocation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This is the only view id handled; clicks from any other view do nothing.
            case R.id.btn_map_navigate:
                showSearchAddressBox();
                break;
        }

    }

    private void initializeMap() {
        try {

            // The fragment lookup runs only while googleMap is still null. Later calls skip it and
            // re-apply only the settings below.
            if (googleMap == null) {
                googleMap = ((MapFragment) getFragmentManager().findFragmentById(
                        R.id.map)).getMap();

                // Checking if map is created or not
                if (googleMap == null) {
                    // Returning here leaves googleMap null and skips registering the marker
                    // listener, so marker taps never reach onMarkerClick.
                    showToast(getResources().getString(R.string.Unable_to_create_maps));
                    return;
                }
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                googleMap.setMyLocationEnabled(true);
                googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            }

            // Applied on every call, including when the map already existed, so the location
            // button and click listener are always in place.
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            googleMap.setOnMarkerClickListener(this);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onMarkerClick(Marker marker) {
        // The marker kind comes from the title that onPostExecute or locationResult built. Stop
        // titles start with the Account_colon string, depot titles with Depot_colon, and the
        // checks look for the Account and Depot strings inside them. For stops and depots, the
        // snippet is parsed as the list index. For example, the third stop added has snippet "2",
        // so each field below comes from mapMarkerStops.get(2).
        try{
            double lat;
            double lon;
            String title;
            String msg;
            // These stay null and empty for depots. Only the Stop Details button reads them, and
            // showMarkerDialogPopUp adds it only when the title contains the Stop string.
            SAccount sAccount = null;
            String orderId = "";
            String depotAddr;
            String actAddress;
            if (marker.getTitle().contains(getResources().getString(R.string.Account))) {
                title = getResources().getString(R.string.Stop_Information);
                msg =   getResources().getString(R.string.Account_No) + " "
                        + mapMarkerStops.get(Integer.parseInt(marker.getSnippet())).getsAccount().getAccountId()+ "\n"+
                        getResources().getString(R.string.Stop_No_colon) + " "
                        + mapMarkerStops.get(Integer.parseInt(marker.getSnippet())).getStopNum()+ "\n"+
                        getResources().getString(R.string.Route_No_colon) +" "
                        + mapMarkerStops.get(Integer.parseInt(marker.getSnippet())).getRouteNum()+ "\n"+
                        getResources().getString(R.string.Order_Status_colon)+ " "
                        + OrderStatusUtil.getOrderStatusLabel(
                        mapMarkerStops.get(Integer.parseInt(marker.getSnippet())).getOrderStatusId())+ "\n"+
                        getResources().getString(R.string.Name_colon) + " "
                        + mapMarkerStops.get(Integer.parseInt(marker.getSnippet())).getCustName() + "\n"+
                        getResources().getString(R.string.Address_colon) + " "
                        + mapMarkerStops.get(Integer.parseInt(marker.getSnippet())).getFullAddress() + "\n"+
                        getResources().getString(R.string.City_colon) + " "
                        + mapMarkerStops.get(Integer.parseInt(marker.getSnippet())).getCity()+ "\n"+
                        getResources().getString(R.string.Urgency_Factor_colon) + " "
                        + mapMarkerStops.get(Integer.parseInt(marker.getSnippet())).getUrgencyFactorName();
                // The stop's own coordinates and address become the Navigate target in the dialog.
                lat = mapMarkerStops.get(Integer.parseInt(marker.getSnippet())).getLatitude();
                lon = mapMarkerStops.get(Integer.parseInt(marker.getSnippet())).getLongitude();
                orderId = mapMarkerStops.get(Integer.parseInt(marker.getSnippet())).getOrderId();
                sAccount = mapMarkerStops.get(Integer.parseInt(marker.getSnippet())).getsAccount();
                actAddress = mapMarkerStops.get(Integer.parseInt(marker.getSnippet())).getFullAddress();
                showMarkerDialogPopUp(title, msg, lat, lon,sAccount,orderId,actAddress);
            } else if (marker.getTitle().contains(getResources().getString(R.string.Depot))) {
                String depotName = depots.get(Integer.parseInt(marker.getSnippet())).getName();
                String depotAddress = depots.get(Integer.parseInt(marker.getSnippet())).getAddress();
                String depotCity = depots.get(Integer.parseInt(marker.getSnippet())).getCity();
                String depotRemarks = depots.get(Integer.parseInt(marker.getSnippet())).getRemarks();
                // The depot address serves as the destination label if navigation uses the
                // address-search form.
                depotAddr = depots.get(Integer.parseInt(marker.getSnippet())).getAddress();
                title = getResources().getString(R.string.Depot_Information);
                msg = getResources().getString(R.string.Name_colon) + " "+
                        depots.get(Integer.parseInt(marker.getSnippet())).getName() + "\n"+
                        getResources().getString(R.string.Address_colon) + " "
                        + depots.get(Integer.parseInt(marker.getSnippet())).getAddress()+ "\n"+
                        getResources().getString(R.string.City_colon) + " "
                        + depots.get(Integer.parseInt(marker.getSnippet())).getCity()+ "\n"+
                        getResources().getString(R.string.Special_Notes_colon) + " "
                        +depots.get(Integer.parseInt(marker.getSnippet())).getRemarks();

                lat = depots.get(Integer.parseInt(marker.getSnippet())).getLatitude();
                lon = depots.get(Integer.parseInt(marker.getSnippet())).getLongitude();
                showMarkerDialogPopUp(title, msg,lat,lon,sAccount,orderId,depotAddr);
            }else if(marker.getTitle().equals(getResources().getString(R.string.Me))){
                showToast(getResources().getString(R.string.This_is_current_location));
            }
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
        // Returning false lets the map still run its default marker-click handling after the
        // dialog is shown.
        return false;
    }

    /**
     * Builds a dialog with up to three buttons. Navigate always uses the last stored current
     * location as the start point, so before any fix it starts from 0.0,0.0. Cancel only closes
     * the dialog.
     */
    private void showMarkerDialogPopUp(String title, String message,
                                       final double latitude,
                                       final double longitude,
                                       final SAccount sAccount,
                                       final String orderId,
                                       final String actAddress) {
        try {

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(title);
            dialog.setMessage(message);

            // The Stop Details button opens AccountActivity with the order_id, account_id and
            // acct_id extras taken from the tapped stop.
            if(title.contains(getResources().getString(R.string.Stop))) {
                dialog.setNegativeButton(getResources().getString(R.string.Stop_Details),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                Intent launchAccount = new Intent(MapActivity.this,AccountActivity.class);
                                launchAccount.putExtra("order_id",orderId);
                                launchAccount.putExtra("account_id",sAccount.getAccountId());
                                launchAccount.putExtra("acct_id",sAccount.getAcctId());
                                launchActivity(launchAccount);
                                dialog.dismiss();
                            }
                        }
                );
            }
            dialog.setPositiveButton(getResources().getString(R.string.Navigate), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            launchNavigation(MapActivity.this,currentLatitude,currentLongitude,latitude, longitude,actAddress);
                            dialog.dismiss();
                        }
                    }
            );
            dialog.setNeutralButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
            dialog.show();
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Picks one of two URI forms. If the NAVIGATE_BY_SEARCH_LOC_ADDRESS_ON_MOBILE setting parses
     * true and the address is non-empty, it builds a geo: URI centred on the start point, with the
     * destination coordinates and a bracketed label as the query. Otherwise it builds a
     * google.navigation: URI with only the destination, and the navigation app chooses the start.
     * Example: start 1.5,2.5, destination 3.0,4.0 and address "Main St" give geo:1.5,2.5?q=3.0,4.0
     * (Main St).
     */
    public static void launchNavigation(Activity act,Double startLatitude, Double startLongitude,
                                      Double destLatitude, Double destLongitude,
                                      String destAddress) {
        try {
            Intent intent;
            if(utils.parseBoolean(SolvaViaApp.pricingDbConn.getSmartDropsSettingValue(
                    SettingsType.NAVIGATE_BY_SEARCH_LOC_ADDRESS_ON_MOBILE.name())) && !destAddress.isEmpty()) {
                intent = new Intent(
                        android.content.Intent.ACTION_VIEW,
                        Uri.parse("geo:"+startLatitude+","+startLongitude+"?q="+destLatitude+","+destLongitude+" ("+destAddress+")"));
            }else {
                intent = new Intent(
                    android.content.Intent.ACTION_VIEW,
                    Uri.parse(
                            "google.navigation:q=" + destLatitude + "," +
                                    destLongitude
                    )
                );
            }
            // If no installed app handles the URI, startActivity throws ActivityNotFoundException,
            // which is caught and logged below.
            act.startActivity(intent);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }

    /**
     * Opens a custom dialog for a free-typed destination. It checks street, city and state in that
     * order; the first empty field shows a toast and keeps the dialog open.
     */
    private void showSearchAddressBox() {
        try {

            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_box_search_address);
            dialog.setTitle(getResources().getString(R.string.Enter_Address_Navigate));

            final EditText streetField, cityField, stateField;
            streetField = (EditText) dialog.findViewById(R.id.edt_dialog_box_search_addr_street);
            cityField = (EditText) dialog.findViewById(R.id.edt_dialog_box_search_addr_city);
            stateField = (EditText) dialog.findViewById(R.id.edt_dialog_box_search_addr_state);

            Button okButton = (Button) dialog.findViewById(R.id.btn_dialog_box_search_addr_ok);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // length() counts the raw text, so a field holding only spaces passes this
                    // check and then adds an empty part after trimming.
                    if (streetField.length() == 0) {
                        showToast(getResources().getString(R.string.Enter_street_name));
                    } else if (cityField.length() == 0) {
                        showToast(getResources().getString(R.string.Enter_city));
                    } else if (stateField.length() == 0) {
                        showToast(getResources().getString(R.string.Enter_state));
                    } else {
                        // The trimmed parts are joined by single spaces, then form-encoded.
                        // Example: "12 Main St", "Springfield", "IL" become "12 Main St
                        // Springfield IL", which is sent as
                        // google.navigation:q=12+Main+St+Springfield+IL.
                        String address = streetField.getText().toString().trim() + " " +
                                cityField.getText().toString().trim() + " " +
                                stateField.getText().toString().trim();

                        Intent launchMaps =
                                new Intent(
                                        android.content.Intent.ACTION_VIEW,
                                        Uri.parse(
                                                String.format(
                                                        "google.navigation:q=%s", URLEncoder.encode(address))
                                        )
                                );

                        startActivity(launchMaps);
                        dialog.dismiss();
                    }
                }
            });

            Button cancelButton = (Button) dialog.findViewById(R.id.btn_dialog_box_search_addr_cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
        }
    }


    /**
     * Builds a map marker icon: the given image with the route and stop number drawn above it.
     */
    private Drawable createMarkerIcon(Drawable backgroundImage, String routeAndStopNum) {
        // The bitmap is twice the image's height, leaving the top half free for text. The image
        // must be a BitmapDrawable with a positive intrinsic size. Otherwise the cast or
        // createBitmap throws, and the catch returns the original image unchanged.
        Drawable icon;
        try {
            int width = backgroundImage.getIntrinsicWidth();
            int height = backgroundImage.getIntrinsicHeight();
            Bitmap bm = Bitmap.createBitmap(width, height * 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            Paint paint = new Paint();
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(20);

            Bitmap bmp = Bitmap.createBitmap(((BitmapDrawable) backgroundImage).getBitmap(), 0, 0, width, height);

            // The image is drawn from x = width/8 and y = height/2, so its rightmost eighth falls
            // outside the bitmap. Example: a 40x60 image gives a 40x120 bitmap, with the image
            // drawn from x 5 and y 30.
            canvas.drawBitmap(bmp, width / 8, height / 2, null);
            // The text is centred horizontally at width/2 with its baseline at height/2. That is
            // the image's top edge, so the label sits directly above it (x 20, y 30 in the 40x60
            // case).
            canvas.drawText(routeAndStopNum, width / 2, height / 2, paint);
            icon = new BitmapDrawable(getResources(), bm);
        } catch (Exception e) {
            Log.e("DDPro", e.getMessage(), e);
            // This fallback still gives the marker an icon, just without the route and stop label.
            icon = backgroundImage;
        }
        return icon;
    }

    /**
     * GetGeoCode.getLocation receives locationResult as its callback. Its boolean return decides
     * whether to show the waiting dialog or a toast saying location is unavailable.
     */
    private void getCurrentLocation() {
        GetGeoCode myLocation = new GetGeoCode();
        boolean locationServiceEnabled =
                myLocation.getLocation(getApplicationContext(), locationResult);
        if (locationServiceEnabled) {
            // display the Indeterminate Progress Bar and a custom view as long as someone waits for the end of the
            // search
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // Indeterminate and cancelable, so the user can close it without waiting for a fix.
            progressDialog = ProgressDialog.show(this,
                    getResources().getString(R.string.Gathering),
                    getResources().getString(R.string.Locating_Please_wait),
                    true, true);
        } else {
            showToast(getResources().getString(R.string.Location_service_not_available)
                            + "\n\t" + getResources().getString(R.string.Please_try_again_later)
            );
        }
    }

    /**
     * The fields below carry counts from doInBackground to onPostExecute. The Boolean result is
     * always null and onPostExecute does not use it.
     */
    class GetDataAsyncTask extends AsyncTask<String, String, Boolean> {
        int numStops = 0;
        double qtyDelivered =0;
        @Override
        protected Boolean doInBackground(final String... f_url) {
            try {
                // numStops counts every order returned, not only the stops that later get a
                // marker.
                ArrayList<Order> orderss = StateDB.orderDAO.getAllOrders();
                numStops = orderss.size();
                qtyDelivered = StateDB.deliveryDAO.getTotalQtyDelivered();
                // If an earlier call throws, these assignments are skipped. The lists keep their
                // previous contents (empty on first run) and the counts stay 0.
                mapMarkerStops = SolvaViaApp.stateDbConn.getMapMarkerStopDetails();
                depots = SolvaViaApp.pricingDbConn.getDepots();
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            try {
                // The stop count, and the delivered quantity after utils.round with 1, are
                // formatted as strings into the two summary texts.
                numOfStopsTxt.setText(String.format(getResources().getString(R.string.No_Stops_val),String.valueOf(numStops)));
                totalDeliveredGalsTxt.setText(String.format(getResources().getString(R.string.Delivered_Qty_val),String.valueOf(utils.round(qtyDelivered,1))));
                for (int i = 0; i < mapMarkerStops.size(); i++) {
                    if (!String.valueOf((mapMarkerStops.get(i).getLatitude())).isEmpty() &&
                            !String.valueOf(mapMarkerStops.get(i).getLongitude()).isEmpty()) {
                        // The loop index i becomes the snippet, and onMarkerClick parses it back
                        // to find this stop.
                        MarkerOptions mapMarker = new MarkerOptions()
                                .title(getResources().getString(R.string.Account_colon) + " "
                                        + mapMarkerStops.get(i).getAccountId())
                                .snippet(String.valueOf(i))
                                .position(new LatLng(mapMarkerStops.get(i).getLatitude(),
                                        mapMarkerStops.get(i).getLongitude()));

                        // An urgency icon is tried only when the organisation's urgency setting is
                        // on and the order is not completed.
                        Drawable drawable = null;
                        if(SharedPrefsUtils.OrgFeatureSettings.isUrgencyFactorSettingEnabled() && !OrderStatusUtil.isOrderCompleted(mapMarkerStops.get(i).getOrderStatusId())){
                            UrgencyFactorIconUtil factorIconUtil = new UrgencyFactorIconUtil(MapActivity.this);
                            drawable = factorIconUtil.getUrgencyFactorIconAndColorDrawable(mapMarkerStops.get(i).getOrderTypeId(),mapMarkerStops.get(i).getUrgencyFactorId());
                        }if(utils.isStringEmpty(drawable)){
                            drawable = OrderStatusUtil.getOrderStatusDrawableForMap(getApplicationContext(), mapMarkerStops.get(i).getOrderStatusId());
                        }
                        // The label is "route:stop"; for example, route 3 and stop 7 give "3:7".
                        // The result is cast back to BitmapDrawable to get the bitmap for the
                        // descriptor.
                        mapMarker.icon(BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) createMarkerIcon(drawable,
                                        mapMarkerStops.get(i).getRouteNum() + ":" + mapMarkerStops.get(i).getStopNum()

                                )).getBitmap()
                                )
                        );

                        // All stops share one try block, so an exception on one stop stops the
                        // rest from being added. Depots use a separate try below and are still
                        // placed.
                        googleMap.addMarker(mapMarker);
                    }
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }

            try {

                // Depot markers use a fixed pin resource with no drawn label, and their snippet is
                // likewise the index into depots.
                for (int i = 0; i < depots.size(); i++) {
                    if (!String.valueOf((depots.get(i).getLatitude())).isEmpty() &&
                            !String.valueOf(depots.get(i).getLongitude()).isEmpty()) {
                        MarkerOptions mapMarker = new MarkerOptions()
                                .title(getResources().getString(R.string.Depot_colon)
                                        + depots.get(i).getName())
                                .snippet(String.valueOf(i))
                                .position(new LatLng(depots.get(i).getLatitude(),
                                        depots.get(i).getLongitude()));
                        mapMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.depotlocationpin));
                        googleMap.addMarker(mapMarker);
                    }
                }
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }
    }

    /**
     * Callback given to GetGeoCode in getCurrentLocation. It updates the map and the stored start
     * point for navigation.
     */
    private GetGeoCode.LocationResult locationResult
            = new GetGeoCode.LocationResult() {
        @Override
        public void gotLocation(Location location) {
            try {
                // A null location leaves the existing "Me" marker and the stored coordinates
                // unchanged, and only shows a toast and logs.
                if (location != null) {
                    MarkerOptions myMarker = new MarkerOptions()
                            .position(new LatLng(location.getLatitude(),
                                    location.getLongitude()))
                            .title(getResources().getString(R.string.Me));
                    myMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.currentlocationpin));
                    // Removing the old marker keeps exactly one "Me" marker on the map.
                    if (currentLocationMarker != null)
                        currentLocationMarker.remove();
                    currentLocationMarker = googleMap.addMarker(myMarker);
                    // The camera centres on the fix at zoom level 10.
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(location.getLatitude(), location.getLongitude())).zoom(10).build();
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    // Later Navigate taps in showMarkerDialogPopUp read these values as the start
                    // point.
                    currentLatitude = location.getLatitude();
                    currentLongitude = location.getLongitude();
                } else {
                    utils.showToastOnMainUIThread(
                           MapActivity.this,
                            getResources().getString(R.string.Unable_find_current_location)
                    );
                    Log.i(
                            "DDPro",
                            "MapActivity.GetGeoCode.LocationResult.locationResult - Failed to find location");
                }
                // The waiting dialog is closed whether or not a location was found.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (Exception e) {
                Log.e("DDPro", e.getMessage(), e);
            }
        }
    };
}
