/*
 * Runs a one-off GPS reading for the login screen's test menu. doAction first checks the location
 * permission, using a request code chosen by the native flag. It then switches to the UI thread,
 * puts the processing dialog into progress mode and starts a capture through GettingGeocoordinate.
 * GettingGeocoordinate reports back through the capture callbacks below, and each of them ends in
 * a simple message dialog. The two flags are set by their setters before the action runs.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.location.Location;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.component.GeocoordinateCaptureCallback;
import com.cyvavik.umovandroid.component.GettingGeocoordinate;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;

/**
 * The GPS test of the login screen: a position is captured from the device's native location API
 * (request 8000) or from the fused provider that stands for Google Play Services (request 7000)
 * and shown. Without the location permission it is asked for first, and the permission service
 * runs this test again once it is granted.
 */
public class ActionActivityLoginTests extends LinkedAction implements GeocoordinateCaptureCallback {

	private boolean executeGPSCoordinatesFromNativeApi;
	private boolean executeGPSCoordinatesFromGooglePlayServices;

	public ActionActivityLoginTests(Activity activity) {
		super(activity, false);
	}

	@Override
	public void doAction() {
		// With both flags false the code is 7000 and the native API is still used, because the
		// branch below reads only the Google Play Services flag.
		int requestCode = executeGPSCoordinatesFromNativeApi ? 8000 : 7000;
		// A false answer means the permission is not held yet, so the capture is not started here.
		if (!new MarshmallowOrHigherVersionDangerousPermissionsService(getActivity()).requestLocationPermissionFromGpsTest(requestCode)) {
			return;
		}
		final GettingGeocoordinate gettingGeocoordinate = new GettingGeocoordinate(getActivity(), this);
		// onCaptureProgress runs first inside the posted block, so the dialog shows progress
		// before the capture starts.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onCaptureProgress();
				if (executeGPSCoordinatesFromGooglePlayServices) {
					gettingGeocoordinate.loadGeocoordinatesFromGooglePlayServices();
				} else {
					gettingGeocoordinate.loadGeocoordinatesFromAndroidNativeApi();
				}
			}
		});
	}

	private void showResult(String text) {
		MaterialDesignShowMessageService.getInstance().showSimpleMessage(getActivity(), LanguageService.getValue(getActivity(), "general.message"), text,
				null, true, null);
	}

	@Override
	public void onCaptureProgress() {
		// The dialog may be absent, so the progress mode is set only when one exists.
		if (getProcessingDialog() != null) {
			getProcessingDialog().setMode((byte) 0, getActivity().getString(R.string.onCaptureProgress));
		}
	}

	@Override
	public void onCaptureSuccess(Location location) {
		// Example: latitude -30.03, longitude -51.2, accuracy 12.4 and provider gps give
		// "-30.03,-51.2 (12 m, gps)", with the accuracy rounded to whole metres.
		showResult(location.getLatitude() + "," + location.getLongitude() + " (" + Math.round(location.getAccuracy()) + " m, " + location.getProvider() + ")");
	}

	@Override
	public void onCaptureError() {
		showResult(getActivity().getString(R.string.onCaptureError));
	}

	@Override
	public void onCaptureOutOfPrecision() {
		showResult(getActivity().getString(R.string.geocoordinateOutOfPreciosionMessage));
	}

	@Override
	public void onCaptureUsingFakeGps() {
		showResult(LanguageService.getValue(getActivity(), "gps.message.fakeGps"));
	}

	public void setExecuteGPSCoordinatesFromNativeApi(boolean executeGPSCoordinatesFromNativeApi) {
		this.executeGPSCoordinatesFromNativeApi = executeGPSCoordinatesFromNativeApi;
	}

	public void setExecuteGPSCoordinatesFromGooglePlayServices(boolean executeGPSCoordinatesFromGooglePlayServices) {
		this.executeGPSCoordinatesFromGooglePlayServices = executeGPSCoordinatesFromGooglePlayServices;
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
