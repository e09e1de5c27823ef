/*
 * Turns latitude and longitude differences in degrees into the haversine central angle, scales it
 * by the mean Earth radius, and converts the result to miles when asked.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.geocoordinate;

/**
 * Great-circle (haversine) distance between two coordinates, in kilometres or miles.
 */
public class GeoCoordinateCalculator {

	private static final double EARTH_RADIUS_KM = 6371.0;
	private static final double MILES_PER_KM = 0.621371;

	/**
	 * Null when a coordinate is missing or not a number.
	 */
	public Double calculateDistance(Double latitudeFrom, Double longitudeFrom, Double latitudeTo, Double longitudeTo, boolean convertKilometersToMiles) {
		// A missing coordinate gives null instead of an exception.
		if (latitudeFrom == null || longitudeFrom == null || latitudeTo == null || longitudeTo == null) {
			return null;
		}
		double deltaLatitude = Math.toRadians(latitudeTo - latitudeFrom);
		double deltaLongitude = Math.toRadians(longitudeTo - longitudeFrom);
		double a = Math.sin(deltaLatitude / 2) * Math.sin(deltaLatitude / 2)
				+ Math.cos(Math.toRadians(latitudeFrom)) * Math.cos(Math.toRadians(latitudeTo))
				* Math.sin(deltaLongitude / 2) * Math.sin(deltaLongitude / 2);
		// NaN coordinates carry through the trigonometry, so the check below turns them into null.
		// One degree of latitude at the same longitude gives 6371 * π/180, about 111.2 km or 69.1
		// miles.
		double distance = EARTH_RADIUS_KM * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		if (Double.isNaN(distance)) {
			return null;
		}
		return convertKilometersToMiles ? distance * MILES_PER_KM : distance;
	}
}
