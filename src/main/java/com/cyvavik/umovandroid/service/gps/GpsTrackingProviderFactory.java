/*
 * Keeps one process-wide provider and starts, restarts or stops the tracking service according to
 * the current system parameters. Each manageGpsTrackingService call reloads the parameters,
 * replaces the provider when its type no longer matches the source GPSUtils chooses (stopping the
 * service first), and then decides what to do with the service.
 */
package com.cyvavik.umovandroid.service.gps;

import android.content.Context;
import android.content.Intent;

import com.cyvavik.umovandroid.androidservice.GpsTrackingService;
import com.cyvavik.umovandroid.androidservice.UMovForegroundService;
import com.cyvavik.umovandroid.model.GpsTrackingParameters;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.GPSUtils;
import com.cyvavik.umovandroid.util.UMovUtils;

public class GpsTrackingProviderFactory {
    private GpsTrackingParameters parameters;
    private static GpsTrackingProviderFactory instance;
    private GpsTrackingProvider provider;

    /**
     * Created lazily; after releaseInstance the next call builds a new factory with no provider
     * and no parameters.
     */
    public static GpsTrackingProviderFactory getInstance() {
        if (instance == null) {
            instance = new GpsTrackingProviderFactory();
        }
        return instance;
    }

    /**
     * The provider is kept across calls and replaced only on a type mismatch: type 0 becomes the
     * Play Services provider, type 1 the native one. The service is stopped before the swap, and
     * the new provider has no stored parameters, so manageGpsTrackingService then takes its start
     * branch.
     */
    private void loadGpsProvider(Context context) {
        GPSUtils gpsUtils = new GPSUtils(context);
        loadGpsTrackingParameters(context);
        if (provider != null) {
            if (gpsUtils.mustGetGeocoordinatesOnTrackingFromGooglePlayServices()) {
                    if (provider.getProviderType() == 0) {
                        stopGpsTrackingService(context);
                        provider = new GpsTrackingGooglePlayServicesProvider(context);
                    }

            } else {
                if (provider.getProviderType() == 1) {
                    stopGpsTrackingService(context);
                    provider = new GpsTrackingNativeApiProvider(context);
                }
            }
        } else {
            if (gpsUtils.mustGetGeocoordinatesOnTrackingFromGooglePlayServices()) {
                provider = new GpsTrackingGooglePlayServicesProvider(context);
            } else {
                provider = new GpsTrackingNativeApiProvider(context);
            }
        }
    }

    public void manageGpsTrackingService(Context context) {
        loadGpsProvider(context);
        // Three outcomes: a provider that was already started is restarted only when its settings
        // differ, an unstarted one is started only if location permissions are granted, and
        // deactivated tracking stops the service.
        if (parameters.thereIsGpsTrackingActivated()) {
            if (provider.hasGpsTrackingParameters()) {
                if (provider.someGpsTrackingSettingsHasChanged(parameters)) {
                    restartGpsTrackingService(context);
                }
            } else if (provider.isLocationPermissionsGranted()) {
                startGpsTrackingService(context);
            }

        } else {
            stopGpsTrackingService(context);
        }
    }

    private void restartGpsTrackingService(Context context) {
        stopGpsTrackingService(context);
        startGpsTrackingService(context);
    }

    /**
     * Oreo and later need startForegroundService to start a service from the background; after
     * that the other foreground service is stopped.
     */
    private void startGpsTrackingService(Context context) {
        Intent service = new Intent(context, GpsTrackingService.class);
        if (UMovUtils.isOreoOrHigherVersion()) {
            context.startForegroundService(service);
        } else {
            context.startService(service);
        }
        new UMovForegroundService().stopService(context);
    }

    public void stopGpsTrackingService(Context context) {
        Intent service = new Intent(context, GpsTrackingService.class);
        context.stopService(service);
    }

    public static void releaseInstance() {
        instance = null;
    }

    /**
     * Builds a new object on every call from six system parameter fields, so
     * getGpsTrackingParameters returns the latest snapshot, or null before the first load.
     */
    public void loadGpsTrackingParameters(Context context) {
        SystemParametersService service = new SystemParametersService(context);
        SystemParameters systemParameters = service.getSystemParameters();
        GpsTrackingParameters gpsTrackingParameters = new GpsTrackingParameters();
        gpsTrackingParameters.setGpsTimeInterval(systemParameters.getGpsTrackingTimeInterval());
        gpsTrackingParameters.setGpsDistanceInterval(systemParameters.getGpsTrackingDistanceInterval());
        gpsTrackingParameters.setGpsMinimalDistanceBetweenTwoCoordinates(systemParameters.getGpsTrackingMinimalDistanceBetweenTwoCoordinates());
        gpsTrackingParameters.setGpsCaptureAccuracy(systemParameters.getGpsTrackingNativeCaptureAccuracy());
        gpsTrackingParameters.setGpsMinimalCoordinatePrecision(systemParameters.getGpsTrackingMinimalCoordinatePrecision());
        gpsTrackingParameters.setGpsTrackingUsesGooglePlayService(systemParameters.isGpsTrackingUsesGooglePlayService());
        parameters = gpsTrackingParameters;
    }

    public GpsTrackingParameters getGpsTrackingParameters() {
        return parameters;
    }

    public GpsTrackingProvider getGpsTrackingProvider() {
        return provider;
    }
}
