package com.cyvavik.umovandroid.geoposition;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Asks the device's LocationManager for one position. With high accuracy the GPS is asked when it
 * is on, otherwise the network. The first position received ends the request; no position within
 * getTimeOutInSeconds() (when above 0), or no provider to ask, ends it as not
 * captured.
 */
public abstract class GeoPositionRequester implements LocationListener {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean highAccuracy;
	private boolean requesting;

	private final Runnable timeOut = new Runnable() {
		@Override
		public void run() {
			if (requesting) {
				cancel();
				onGeoPositionNotCaptured();
			}
		}
	};

	public GeoPositionRequester(Context context) {
		this.context = context;
	}

	protected Context getContext() {
		return context;
	}

	public void enableHighAccuracy() {
		this.highAccuracy = true;
	}

	public void requestGeoPosition() {
		cancel();
		LocationManager locationManager = getLocationManager();
		String provider = highAccuracy && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		try {
			if (!locationManager.isProviderEnabled(provider)) {
				onGeoPositionNotCaptured();
				return;
			}
			locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
		} catch (SecurityException | IllegalArgumentException e) {
			onGeoPositionNotCaptured();
			return;
		}
		requesting = true;
		if (getTimeOutInSeconds() > 0) {
			handler.postDelayed(timeOut, getTimeOutInSeconds() * 1000L);
		}
	}

	/**
	 * Stops a running request without reporting anything.
	 */
	public void cancel() {
		handler.removeCallbacks(timeOut);
		if (requesting) {
			requesting = false;
			getLocationManager().removeUpdates(this);
		}
	}

	protected abstract int getTimeOutInSeconds();

	protected abstract void onGeoPositionCaptured(Location location);

	protected abstract void onGeoPositionNotCaptured();

	@Override
	public void onLocationChanged(Location location) {
		if (requesting) {
			cancel();
			onGeoPositionCaptured(location);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	private LocationManager getLocationManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}
}
