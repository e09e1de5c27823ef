/*
 * Drives GettingGeocoordinate against Robolectric's shadow LocationManager and records which
 * callbacks fire, in order, as one string. Each test starts a capture with getGeocoordinate(true),
 * then either feeds a location or leaves every provider disabled. The expected strings show that
 * progress is reported first and exactly one ending follows it.
 */
package com.cyvavik.umovandroid.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** How a capture ends: a mock position is fake GPS, and no enabled provider is an error. */
@RunWith(RobolectricTestRunner.class)
public class GettingGeocoordinateTest {

	/**
	 * Each callback appends a fixed token, so one string comparison checks both which callbacks
	 * ran and their order; JUnit makes a new test instance per test, so it starts empty each time.
	 */
	private final StringBuilder outcome = new StringBuilder();

	private final GeocoordinateCaptureCallback callback = new GeocoordinateCaptureCallback() {
		@Override
		public void onCaptureProgress() {
			outcome.append("progress;");
		}

		@Override
		public void onCaptureSuccess(Location location) {
			outcome.append("success;");
		}

		@Override
		public void onCaptureError() {
			outcome.append("error;");
		}

		@Override
		public void onCaptureOutOfPrecision() {
			outcome.append("precision;");
		}

		@Override
		public void onCaptureUsingFakeGps() {
			outcome.append("fake;");
		}
	};

	@Test
	public void mockPositionIsFakeGps() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		new GettingGeocoordinate(activity, callback).getGeocoordinate(true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(-30.0);
		location.setLongitude(-51.0);
		// Marking the location as mock is what makes the capture end in onCaptureUsingFakeGps
		// instead of onCaptureSuccess, as the expected "progress;fake;" shows.
		location.setMock(true);
		shadowOf(locationManager).simulateLocation(location);
		// Runs pending main-looper work so the simulated location reaches the capture's listener
		// before the assertion.
		ShadowLooper.idleMainLooper();

		assertEquals("progress;fake;", outcome.toString());
	}

	@Test
	public void noEnabledProviderIsAnError() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

		// No looper is idled after this call, so with GPS and network both disabled the error
		// callback must arrive during the call itself.
		new GettingGeocoordinate(activity, callback).getGeocoordinate(true);

		assertEquals("progress;error;", outcome.toString());
	}
}
