/*
 * Reads the device position once, on construction, and keeps it current through location updates
 * until stopUsingGPS is called. The constructor calls getLocation, which checks the permissions
 * and picks the providers. It registers this object as the listener of each enabled provider and
 * keeps the newest last-known fix. From then on onLocationChanged overwrites the same location,
 * latitude and longitude fields, and getLatitude and getLongitude read them. Both getters give -1
 * until some fix has been seen.
 */
package kr.co.zaltavel.city.renew.util;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * The device's current position, read when the tracker is made: the newest last-known fix of the
 * GPS and network providers. Updates are requested as well, so the fix follows while the tracker
 * lives, until stopUsingGPS. Without location permission, an enabled provider or any fix, the
 * latitude and longitude are -1.
 * <p>
 * It wraps the Context it is given, so it can itself serve as a Context (for a Toast, say).
 */
public class GpsTracker extends ContextWrapper implements LocationListener {

    private static final String TAG = "GpsTracker";
    /**
     * Updates come at most once a minute (1000 ms × 60), and only after a move of at least 10
     * metres.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    private LocationManager locationManager;
    private Location location;
    /**
     * The -1 stays until a fix arrives, either from getLocation or from onLocationChanged.
     */
    private double latitude = -1;
    private double longitude = -1;

    public GpsTracker(Context context) {
        super(context);
        getLocation();
    }

    private void getLocation() {
        boolean fine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        // Without either permission the manager is never fetched, so stopUsingGPS has nothing to
        // remove.
        if (!fine && !coarse) {
            return;
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        // Fine permission allows GPS as well as network, while coarse permission alone limits the
        // search to the network provider. GPS is tried first, but the order does not pick the fix:
        // the newer timestamp wins below.
        String[] providers = fine
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            try {
                // A disabled provider gets no listener and gives no last fix.
                if (!locationManager.isProviderEnabled(provider)) {
                    continue;
                }
                locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                Location last = locationManager.getLastKnownLocation(provider);
                // Keeps the fix with the latest time. A GPS fix at time 1000 and a network fix at
                // 2000 leave the network one.
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                Log.e(TAG, "location of " + provider + " is not available", e);
            }
        }
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    /**
     * Stops the location updates. The last position stays readable.
     */
    public void stopUsingGPS() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * The latitude of the fix, or -1 when there is none.
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * The longitude of the fix, or -1 when there is none.
     */
    public double getLongitude() {
        return longitude;
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        // Replaces the fix whatever its provider or time, so the latest delivered update wins,
        // unlike the time comparison at start-up.
        this.location = location;
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    /**
     * Status, enabled and disabled events are ignored, and the last fix stays as it is.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
    }
}
