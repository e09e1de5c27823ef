/*
 * Delivers location fixes from the Android LocationManager. startUpdates passes the parameters to
 * the base class and drops any earlier registration. When permission is granted, it registers this
 * object as listener on the main looper. Each fix reaches onLocationChanged and goes to the base
 * class's saveAndSendGeocoordinates. The requestingUpdates flag records whether a registration is
 * live, so removeUpdates unregisters only then.
 */
package com.cyvavik.umovandroid.service.gps;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.cyvavik.umovandroid.model.GpsTrackingParameters;

/**
 * Tracking through the device's LocationManager (provider type 0). The capture accuracy of the
 * parameters chooses the provider: Criteria.ACCURACY_COARSE asks the network, anything else the
 * GPS. Updates come every getInterval() milliseconds and every distance interval in metres.
 */
public class GpsTrackingNativeApiProvider extends GpsTrackingProvider implements LocationListener {

    private final LocationManager locationManager;
    /**
     * True only between a successful requestLocationUpdates and the next removeUpdates.
     */
    private boolean requestingUpdates;

    public GpsTrackingNativeApiProvider(Context context) {
        super(context);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void startUpdates(GpsTrackingParameters gpsTrackingParameters) {
        super.startUpdates(gpsTrackingParameters);
        // Clears a registration left by an earlier start, so a restart with new parameters
        // replaces it instead of adding a second one.
        removeUpdates();
        // Without permission nothing is registered and the flag stays false until a later start
        // succeeds.
        if (isLocationPermissionsGranted()) {
            String provider = gpsTrackingParameters.getGpsCaptureAccuracy() == Criteria.ACCURACY_COARSE
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
            try {
                // With the main looper, fixes arrive on the main thread whatever thread called
                // startUpdates.
                locationManager.requestLocationUpdates(provider, getInterval(),
                        gpsTrackingParameters.getGpsDistanceInterval(), this, Looper.getMainLooper());
                requestingUpdates = true;
            } catch (SecurityException | IllegalArgumentException e) {
                // A refused permission or a rejected provider ends here; with the flag false,
                // removeUpdates has nothing to unregister.
                requestingUpdates = false;
            }
        }
    }

    @Override
    public void removeUpdates() {
        if (requestingUpdates) {
            locationManager.removeUpdates(this);
            requestingUpdates = false;
        }
    }

    @Override
    public int getProviderType() {
        return 0;
    }

    @Override
    public void onLocationChanged(Location location) {
        saveAndSendGeocoordinates(location);
    }

    /**
     * Status, enable and disable callbacks are ignored; only fixes are acted on.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
