/*
 * Holds the running state of the day's distance calculation: whether it is active, the last
 * latitude and longitude seen, when that coordinate was taken, the sum so far and the first
 * activity historical id of the day.
 */
package com.cyvavik.umovandroid.model;

/**
 * Estado do calculo da distancia percorrida no dia.
 */
public class TraveledDistance {

	private boolean active;
	private double lastLatitude;
	private double lastLongitude;
	/**
	 * dateLastGeocoordinate is initialised to an empty string, not null, so it stays non-null
	 * unless a caller passes null to its setter.
	 */
	private String dateLastGeocoordinate = "";
	/**
	 * sumOfDistances changes only through its setter, because this class does no adding itself.
	 */
	private double sumOfDistances;
	private long firstActivityHistoricalIdOfDay;

	public String getDateLastGeocoordinate() {
		return dateLastGeocoordinate;
	}

	public long getFirstActivityHistoricalIdOfDay() {
		return firstActivityHistoricalIdOfDay;
	}

	public double getLastLatitude() {
		return lastLatitude;
	}

	public double getLastLongitude() {
		return lastLongitude;
	}

	public double getSumOfDistances() {
		return sumOfDistances;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setDateLastGeocoordinate(String dateLastGeocoordinate) {
		this.dateLastGeocoordinate = dateLastGeocoordinate;
	}

	public void setFirstActivityHistoricalIdOfDay(long firstActivityHistoricalIdOfDay) {
		this.firstActivityHistoricalIdOfDay = firstActivityHistoricalIdOfDay;
	}

	public void setLastLatitude(double lastLatitude) {
		this.lastLatitude = lastLatitude;
	}

	public void setLastLongitude(double lastLongitude) {
		this.lastLongitude = lastLongitude;
	}

	public void setSumOfDistances(double sumOfDistances) {
		this.sumOfDistances = sumOfDistances;
	}
}
