package com.cyvavik.umovandroid.util;

import android.content.Context;

import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.type.StatusGooglePlayServicesType;

/**
 * Chooses where geocoordinates come from: Google Play Services when the parameters ask for it and
 * the device has it working, the device's own location API otherwise.
 */
public class GPSUtils {

    private final Context context;

    public GPSUtils(Context context) {
        this.context = context;
    }

    private boolean isGooglePlayServicesAvailable() {
        return "SUCCESS".equals(StatusGooglePlayServicesType.DEFAULT.getStatusGooglePlayServices(context));
    }

    public boolean mustGetGeocoordinatesOnTrackingFromGooglePlayServices() {
        return new SystemParametersService(context).getSystemParameters().isGpsTrackingUsesGooglePlayService() && isGooglePlayServicesAvailable();
    }

    /**
     * Field captures follow the same parameter as tracking.
     */
    public boolean mustGetGeocoordinatesOnExecutionFromGooglePlayServices() {
        return mustGetGeocoordinatesOnTrackingFromGooglePlayServices();
    }
}
