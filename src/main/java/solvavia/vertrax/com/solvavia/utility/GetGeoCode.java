/*
 * Gets one location fix for the caller and turns a fix into a tracking ping. getLocation registers
 * a listener for GPS or, failing that, the network provider, and starts a 20-second timer.
 * Whichever comes first ends the search: a live update from a listener, or GetLastLocation reading
 * the last known fixes. The result goes to the caller's LocationResult, which may receive null.
 * The fields set in getLocation (lm, timer1, locationResult and the provider flags) are shared
 * with the listeners and the timer task, so getLocation must run before either can fire.
 * getTrackingData is static and separate from this search.
 */
package solvavia.vertrax.com.solvavia.utility;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import solvavia.vertrax.com.solvavia.preferences.SharedPrefsUtils;
import solvavia.vertrax.com.solvavia.service.ServerComAPI;
import solvavia.vertrax.com.solvavia.service.model.TrackingPing;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class GetGeoCode {

    /**
     * Created on each getLocation call that finds a provider; the listeners cancel it so the
     * fallback in GetLastLocation does not also deliver a result.
     */
    Timer timer1;
    LocationManager lm;
    LocationResult locationResult;
    /**
     * Both provider flags keep their value from the last successful check. If isProviderEnabled
     * throws, the previous value is kept (false on a fresh instance).
     */
    boolean gps_enabled = false;
    boolean network_enabled = false;
    TelephonyManager telephonyMan;
    /**
     * Set from whether the telephony device id is non-null; GetLastLocation reads the last network
     * fix only when this is false.
     */
    boolean isDevice4G;

    /**
     * Returns true when at least one provider is enabled and a request was registered, and false
     * when neither GPS nor network is enabled; in that case no timer is started and the callback
     * is never called.
     */
    public boolean getLocation(Context context, LocationResult result) {
        // Use a timer to stop our search if the search takes too long
        locationResult = result;
        telephonyMan = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // A null device id sets the flag false; a non-null id sets it true.
        if(telephonyMan.getDeviceId() != null){
            isDevice4G = true;
            Log.i("DDPro-Geocode", "GetGeoCode.getLocation() - Is device 4G enabled? Yes so network provider can be used");
        } else{
            isDevice4G = false;
            Log.i("DDPro-Geocode", "GetGeoCode.getLocation() - Is device 4G enabled? No so network provider will not be used");
        }

        // The LocationManager is fetched once and reused, so the listeners and the timer task in
        // later calls talk to the same manager.
        if (lm == null) {
            lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        // log the best currently available provider for fine accuracy
        try {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            // With enabledOnly true, only an enabled provider can be returned. The name is only
            // logged and does not affect which provider is used below.
            String strBestProvider = lm.getBestProvider(criteria, true);
            Log.i("DDPro-Geocode", "GetGeoCode.getLocation() - Best provider currently is: " + strBestProvider);
        } catch (Exception ex) {
            Log.e("DDPro-Geocode", "GetGeoCode.getLocation() - Unable to determine best provider, error: " + ex.getMessage(), ex);
        }

        // exceptions will be thrown if provider is not permitted.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (gps_enabled) {
                Log.i("DDPro-Geocode", "GetGeoCode.getLocation() - GPS provider is enabled");
            } else {
                Log.i("DDPro-Geocode", "GetGeoCode.getLocation() - GPS provider is NOT enabled");
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
            Log.e("DDPro-Geocode", "GetGeoCode.getLocation() - GPS provider error: " + ex.getMessage(), ex);
        }

        // exceptions will be thrown if provider is not permitted.
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (network_enabled) {
                Log.i("DDPro-Geocode", "GetGeoCode.getLocation() - Network provider is enabled");
            } else {
                Log.i("DDPro-Geocode", "GetGeoCode.getLocation() - Network provider is NOT enabled");
            }
        } catch (Exception ex) {
            Log.e("DDPro", ex.getMessage(), ex);
            Log.e("DDPro-Geocode", "GetGeoCode.getLocation() - Network provider error: " + ex.getMessage(), ex);
        }

        boolean requestLocationUpdateSuccess;
        // if both GPS and Network are not enabled, return false
        if (!gps_enabled && !network_enabled) {
            requestLocationUpdateSuccess = false;
            Log.i("DDPro-Geocode", "GetGeoCode.getLocation.requestLocationUpdates() - Unable to get any provider");
        } else {
            requestLocationUpdateSuccess = true;
            // GPS wins when both are enabled, so the network listener is then never registered.
            // Removing it later is harmless. Updates are requested with a 20000 ms minimum
            // interval and 0 m minimum distance.
            if (gps_enabled) {
                Log.i("DDPro-Geocode", "GetGeoCode.getLocation.requestLocationUpdates() - GPS provider selected");
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 20000, 0, locationListenerGps);
            } else if (network_enabled) {
                Log.i("DDPro-Geocode", "GetGeoCode.getLocation.requestLocationUpdates() - Network provider selected");
                lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 20000, 0, locationListenerNetwork);
            }
            timer1 = new Timer();
            // The fallback runs 20000 ms later on the Timer's own background thread. A result
            // delivered from there reaches the callback off the thread that called getLocation.
            timer1.schedule(new GetLastLocation(), 20000);
        }

        return requestLocationUpdateSuccess;
    }

    LocationListener locationListenerGps = new LocationListener() {
        public void onLocationChanged(Location location) {
            Log.i("DDPro-Geocode", "GetGeoCode.locationListenerGps.onLocationChanged()");
            // Cancelling first stops the pending fallback, so the caller gets exactly one result
            // for this fix. Both listeners are then removed, so later updates don't call back
            // again.
            timer1.cancel();
            lm.removeUpdates(this);
            lm.removeUpdates(locationListenerNetwork);
            locationResult.gotLocation(location);
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    LocationListener locationListenerNetwork = new LocationListener() {
        public void onLocationChanged(Location location) {
            Log.i("DDPro-Geocode", "GetGeoCode.locationListenerNetwork.onLocationChanged()");
            // Mirrors the GPS listener: stop the timer, drop both registrations, then report the
            // network fix.
            timer1.cancel();
            lm.removeUpdates(this);
            lm.removeUpdates(locationListenerGps);
            locationResult.gotLocation(location);
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * Runs only when no live update arrived within 20 seconds. It unregisters both listeners
     * first, so a late update cannot produce a second callback after this one.
     */
    class GetLastLocation extends TimerTask {
        @Override
        public void run() {
            lm.removeUpdates(locationListenerGps);
            lm.removeUpdates(locationListenerNetwork);

            Location net_loc = null;
            Location gps_loc = null;

            if (gps_enabled) {
                gps_loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }

            // A network fix is read only when the device id was null.
            if(isDevice4G == false) {
                if (network_enabled) {
                    net_loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }

            //if there are both values use the latest one
            if (gps_loc != null && net_loc != null) {
                // The comparison is strict, so equal timestamps pick the network fix. For example,
                // a GPS time of 1000 and a network time of 1500 also pick the network fix.
                if (gps_loc.getTime() > net_loc.getTime()) {
                    Log.i("DDPro-Geocode", "GetGeoCode.GetLastLocation.run() - locationResult.gotLocation() using gps provider");
                    locationResult.gotLocation(gps_loc);
                } else {
                    Log.i("DDPro-Geocode", "GetGeoCode.GetLastLocation.run() - locationResult.gotLocation() using network provider");
                    locationResult.gotLocation(net_loc);
                }
            } else {
                if (gps_loc != null) {
                    locationResult.gotLocation(gps_loc);
                    Log.i("DDPro-Geocode", "GetGeoCode.GetLastLocation.run() - locationResult.gotLocation() using gps provider");
                } else {
                    if (net_loc != null) {
                        locationResult.gotLocation(net_loc);
                        Log.i("DDPro-Geocode", "GetGeoCode.GetLastLocation.run() - locationResult.gotLocation() using network provider");
                    } else {
                        //Cannot use any provider
                        Log.i("DDPro-Geocode", "GetGeoCode.GetLastLocation.run() - locationResult.gotLocation() unable to use any provider");
                        // The caller must handle a null location here, which means neither
                        // provider had a last known fix.
                        locationResult.gotLocation(null);
                    }
                }
            }
        }
    }

    /**
     * The callback through which getLocation and its timer report a fix or null.
     */
    public static abstract class LocationResult {
        public abstract void gotLocation(Location location);
    }

    /**
     * Always returns a TrackingPing, never null. setExist(true) is reached only when every step
     * succeeds. If any step throws, including a null location, the ping comes back partly filled
     * with exist left unset.
     */
    public static TrackingPing getTrackingData(Context ctx, Location location) {
        TrackingPing trackingPing = new TrackingPing();
        try {
            String latitude;
            String longitude;
            String speed;
            String heading;
            String altitude;
            String provider;

            // Locale.US fixes the decimal separator as '.' whatever the device locale. With at
            // most 5 fraction digits, 12.3456789 is formatted as "12.34568".
            NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
            DecimalFormat df = (DecimalFormat) nf;
            df.setMaximumFractionDigits(5);

            latitude = df.format(location.getLatitude());
            longitude = df.format(location.getLongitude());

            trackingPing.setLatitude(latitude);
            trackingPing.setLongitude(longitude);
            // The provider name is only the default. It is replaced below by the reverse-geocoded
            // address when one is found.
            provider = String.valueOf(location.getProvider());

            trackingPing.setProvider(provider);
            if (location.hasSpeed()) {
                float MphSpeed = location.getSpeed();
                // The raw speed from Location is passed through utils.speedConversion before it is
                // stored as text.
                MphSpeed = utils.speedConversion(MphSpeed);
                speed = String.valueOf(MphSpeed);
                trackingPing.setSpeed(speed);
            } else {
                // Missing speed, bearing or altitude is sent as "0" rather than left empty.
                speed = "0";
                trackingPing.setSpeed(speed);
            }

            if (location.hasBearing()) {
                heading = String.valueOf(location.getBearing());
                trackingPing.setHeading(heading);
            } else {
                heading = "0";
                trackingPing.setHeading(heading);
            }

            if (location.hasAltitude()) {
                // The cast truncates toward zero, so an altitude of 123.9 is sent as "123".
                altitude = String.valueOf((int) location.getAltitude());
                trackingPing.setAltitude(altitude);
            } else {
                altitude = String.valueOf(0);
                trackingPing.setAltitude(altitude);
            }

            //provider will contain Reverse Geocoded address
            String strAddress = utils.getReverseGeocodeAddress(ctx, location.getLatitude(), location.getLongitude());

            //save reverse geocoded address
            if (strAddress != null && !strAddress.isEmpty()) {
                trackingPing.setProvider(strAddress);
            }

            String currentDateTime = DateTimeUtils.dateTimeFormatter(new Date());
            String todayMMDDYYYY = DateTimeUtils.dateFormatter(new Date());
            trackingPing.setDateTime(currentDateTime);
            trackingPing.setDate(todayMMDDYYYY);
            String strTruckId = String.valueOf(SharedPrefsUtils.Truck.getTruckId());
            trackingPing.setTruckId(strTruckId);
            //create request string object
            String strDDProXML = new ServerComAPI(ctx).createTrackingPingRequest(trackingPing);
            trackingPing.setRequest(strDDProXML);
            trackingPing.setExist(true);
        } catch (Exception ex) {
            Log.e("DDPro-Service", ex.getMessage(), ex);
        }
        return trackingPing;
    }
}
