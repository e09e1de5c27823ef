package com.cyvavik.umovandroid.component;

import android.location.Location;

/**
 * Receives the outcome of a GettingGeocoordinate capture.
 */
public interface GeocoordinateCaptureCallback {

	void onCaptureProgress();

	void onCaptureSuccess(Location location);

	void onCaptureError();

	void onCaptureOutOfPrecision();

	void onCaptureUsingFakeGps();
}
