/*
 * Holds the GPS capture settings (integer intervals, thresholds and a flag that chooses Google
 * Play services) and decides from them whether tracking is on. Setters fill the values, and
 * thereIsGpsTrackingActivated reads only the two intervals and the flag, so the distance, accuracy
 * and precision thresholds play no part in that decision.
 */
package com.cyvavik.umovandroid.model;

public class GpsTrackingParameters {
	private int gpsTimeInterval;
	private int gpsDistanceInterval;
	
	private boolean gpsTrackingUsesGooglePlayService;

	private int gpsMinimalDistanceBetweenTwoCoordinates;
	private int gpsCaptureAccuracy;
	private int gpsMinimalCoordinatePrecision;
	
	/**
	 * With the Google Play services flag set, only a positive time interval counts; otherwise a
	 * positive time or distance interval is enough. Example: time 0 and distance 50 gives true
	 * without the flag and false with it, and a negative interval counts as off.
	 */
	public boolean thereIsGpsTrackingActivated() {
		if (isGpsTrackingUsesGooglePlayService())
			return gpsTimeInterval > 0;

		return gpsTimeInterval > 0 || gpsDistanceInterval > 0;
	}
	
	public int getGpsCaptureAccuracy() {
		return gpsCaptureAccuracy;
	}

	public int getGpsDistanceInterval() {
		return gpsDistanceInterval;
	}

	public int getGpsMinimalCoordinatePrecision() {
		return gpsMinimalCoordinatePrecision;
	}

	public int getGpsMinimalDistanceBetweenTwoCoordinates() {
		return gpsMinimalDistanceBetweenTwoCoordinates;
	}

	public int getGpsTimeInterval() {
		return gpsTimeInterval;
	}

	public boolean isGpsTrackingUsesGooglePlayService() {
		return gpsTrackingUsesGooglePlayService;
	}

	public void setGpsCaptureAccuracy(int gpsCaptureAccuracy) {
		this.gpsCaptureAccuracy = gpsCaptureAccuracy;
	}
	
	public void setGpsDistanceInterval(int gpsDistanceInterval) {
		this.gpsDistanceInterval = gpsDistanceInterval;
	}

	public void setGpsMinimalCoordinatePrecision(int gpsMinimalCoordinatePrecision) {
		this.gpsMinimalCoordinatePrecision = gpsMinimalCoordinatePrecision;
	}

	public void setGpsMinimalDistanceBetweenTwoCoordinates(int gpsMinimalDistanceBetweenTwoCoordinates) {
		this.gpsMinimalDistanceBetweenTwoCoordinates = gpsMinimalDistanceBetweenTwoCoordinates;
	}

	public void setGpsTimeInterval(int gpsTimeInterval) {
		this.gpsTimeInterval = gpsTimeInterval;
	}

	public void setGpsTrackingUsesGooglePlayService(boolean gpsTrackingUsesGooglePlayService) {
		this.gpsTrackingUsesGooglePlayService = gpsTrackingUsesGooglePlayService;
	}
}
