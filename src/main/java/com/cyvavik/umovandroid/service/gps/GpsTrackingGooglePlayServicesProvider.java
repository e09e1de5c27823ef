package com.cyvavik.umovandroid.service.gps;

import android.content.Context;

/**
 * The tracking provider the parameters ask for when they name Google Play Services (provider type
 * 1). Google Play Services is not part of this build, so the fixes come through the same native
 * LocationManager path as GpsTrackingNativeApiProvider; only the type, and with it the provider
 * name written on each fix, differs.
 */
public class GpsTrackingGooglePlayServicesProvider extends GpsTrackingNativeApiProvider {

    public GpsTrackingGooglePlayServicesProvider(Context context) {
        super(context);
    }

    @Override
    public int getProviderType() {
        return 1;
    }
}
