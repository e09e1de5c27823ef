package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.GPSUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Captures the device position once for a field or an action, through the device's
 * LocationManager, and reports it to the callback: a position from a mock provider is refused as
 * fake GPS, one less precise than the system parameter as out of precision, and no position within
 * the GPS time out as an error.
 */
public class GettingGeocoordinate implements LocationListener {

	private final Activity activity;
	private final GeocoordinateCaptureCallback callback;
	private LocationManager locationManager;
	private Timer timer;
	private boolean requesting;

	public GettingGeocoordinate(Activity activity, GeocoordinateCaptureCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * Starts a new capture with the provider the parameters choose. A capture still running is
	 * stopped first.
	 */
	public void getGeocoordinate(boolean notifyProgress) {
		stopRequestGeoPositionAndCancelTimer();
		if (notifyProgress) {
			callback.onCaptureProgress();
		}
		if (new GPSUtils(activity).mustGetGeocoordinatesOnExecutionFromGooglePlayServices()) {
			loadGeocoordinatesFromGooglePlayServices();
		} else {
			loadGeocoordinatesFromAndroidNativeApi();
		}
	}

	/**
	 * GPS when it is on, otherwise the network provider.
	 */
	public void loadGeocoordinatesFromAndroidNativeApi() {
		LocationManager manager = getLocationManager();
		if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			requestLocation(LocationManager.GPS_PROVIDER);
		} else {
			requestLocation(LocationManager.NETWORK_PROVIDER);
		}
	}

	/**
	 * Google Play Services is not part of this build: its fused position is asked from the
	 * device's fused provider.
	 */
	public void loadGeocoordinatesFromGooglePlayServices() {
		requestLocation(LocationManager.FUSED_PROVIDER);
	}

	public void stopRequestGeoPositionAndCancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (requesting) {
			requesting = false;
			getLocationManager().removeUpdates(this);
		}
	}

	private void requestLocation(String provider) {
		LocationManager manager = getLocationManager();
		if (!manager.getAllProviders().contains(provider) || !manager.isProviderEnabled(provider)) {
			callback.onCaptureError();
			return;
		}
		try {
			manager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
			requesting = true;
		} catch (SecurityException e) {
			callback.onCaptureError();
			return;
		}
		startTimer();
	}

	private void startTimer() {
		int timeOutInSeconds = getSystemParameters().getTimeOutGps();
		if (timeOutInSeconds > 0) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (requesting) {
								stopRequestGeoPositionAndCancelTimer();
								callback.onCaptureError();
							}
						}
					});
				}
			}, timeOutInSeconds * 1000L);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (!requesting) {
			return;
		}
		stopRequestGeoPositionAndCancelTimer();
		int minimalPrecision = getSystemParameters().getGpsTrackingMinimalCoordinatePrecision();
		if (location.isFromMockProvider()) {
			callback.onCaptureUsingFakeGps();
		} else if (minimalPrecision > 0 && location.hasAccuracy() && location.getAccuracy() > minimalPrecision) {
			callback.onCaptureOutOfPrecision();
		} else {
			callback.onCaptureSuccess(location);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		if (requesting) {
			stopRequestGeoPositionAndCancelTimer();
			callback.onCaptureError();
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	private LocationManager getLocationManager() {
		if (locationManager == null) {
			locationManager = (LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE);
		}
		return locationManager;
	}

	private SystemParameters getSystemParameters() {
		return new SystemParametersService(activity).getSystemParameters();
	}
}
