/*
 * Holds one captured geocoordinate together with the device state at the moment of capture:
 * provider, GPS and network flags, retries, battery level, precision, and distances to the last
 * execution and to the last geocoordinate. It is a plain bean on top of BaseEntity, filled and
 * read only through its setters and getters, with no validation. getKey joins the fields that
 * identify a capture into one string, so two records built from the same capture give equal keys.
 */
package com.cyvavik.umovandroid.model;

/**
 * Geocoordenada capturada: na execucao de uma atividade (acao 3) ou no rastreamento (acao 2, identificador "0").
 */
public class GeoPositionHistorical extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private String identifier;
	private int action;
	private long activityTaskId;
	private long taskId;
	private double latitude;
	private double longitude;
	private double locationLatitude;
	private double locationLongitude;
	/**
	 * Starts as "", unlike the other String fields, which stay null until set; observation is
	 * therefore non-null unless the setter receives null.
	 */
	private String observation = "";
	private String provider;
	/**
	 * hasGPS, gpsEnabled and networkEnabled are kept as ints rather than booleans and default to
	 * 0; this class gives no meaning to any other value.
	 */
	private int hasGPS;
	private int gpsEnabled;
	private int networkEnabled;
	private int numberOfRetries;
	private String date;
	private String hour;
	private int phoneBatteryLevel;
	private boolean onGoing;
	/**
	 * An int rather than a boolean, 0 until set; nothing here checks it against latitude,
	 * longitude or precision.
	 */
	private int geocoordinateValid;
	private long precision;
	private double distanceLastExecution;
	private double distanceLastGeocoordinate;

	/**
	 * Chave que identifica a mesma captura para nao envia-la duas vezes: identificador, acao,
	 * tarefa, atividade, data, hora e coordenadas.
	 */
	public String getKey() {
		// Precision, provider, battery, retries and distances are left out, so records that differ
		// only in those share a key. Java string concatenation turns doubles into their
		// Double.toString text and null strings into "null". For example, identifier "0", action
		// 2, taskId 15, activityTaskId 0, date and hour unset, latitude -30 and longitude -51.2
		// give "0|2|15|0|null|null|-30.0|-51.2".
		return identifier + "|" + action + "|" + taskId + "|" + activityTaskId + "|" + date + "|" + hour + "|" + latitude + "|" + longitude;
	}

	public int getAction() {
		return action;
	}

	public long getActivityTaskId() {
		return activityTaskId;
	}

	public String getDate() {
		return date;
	}

	public double getDistanceLastExecution() {
		return distanceLastExecution;
	}

	public double getDistanceLastGeocoordinate() {
		return distanceLastGeocoordinate;
	}

	public int getGeocoordinateValid() {
		return geocoordinateValid;
	}

	public int getGpsEnabled() {
		return gpsEnabled;
	}

	public int getHasGPS() {
		return hasGPS;
	}

	public String getHour() {
		return hour;
	}

	public String getIdentifier() {
		return identifier;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLocationLatitude() {
		return locationLatitude;
	}

	public double getLocationLongitude() {
		return locationLongitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getNetworkEnabled() {
		return networkEnabled;
	}

	public int getNumberOfRetries() {
		return numberOfRetries;
	}

	public String getObservation() {
		return observation;
	}

	public int getPhoneBatteryLevel() {
		return phoneBatteryLevel;
	}

	public long getPrecision() {
		return precision;
	}

	public String getProvider() {
		return provider;
	}

	public long getTaskId() {
		return taskId;
	}

	public boolean isOnGoing() {
		return onGoing;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void setActivityTaskId(long activityTaskId) {
		this.activityTaskId = activityTaskId;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDistanceLastExecution(double distanceLastExecution) {
		this.distanceLastExecution = distanceLastExecution;
	}

	public void setDistanceLastGeocoordinate(double distanceLastGeocoordinate) {
		this.distanceLastGeocoordinate = distanceLastGeocoordinate;
	}

	public void setGeocoordinateValid(int geocoordinateValid) {
		this.geocoordinateValid = geocoordinateValid;
	}

	public void setGpsEnabled(int gpsEnabled) {
		this.gpsEnabled = gpsEnabled;
	}

	public void setHasGPS(int hasGPS) {
		this.hasGPS = hasGPS;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLocationLatitude(double locationLatitude) {
		this.locationLatitude = locationLatitude;
	}

	public void setLocationLongitude(double locationLongitude) {
		this.locationLongitude = locationLongitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setNetworkEnabled(int networkEnabled) {
		this.networkEnabled = networkEnabled;
	}

	public void setNumberOfRetries(int numberOfRetries) {
		this.numberOfRetries = numberOfRetries;
	}

	public void setObservation(String observation) {
		this.observation = observation;
	}

	public void setOnGoing(boolean onGoing) {
		this.onGoing = onGoing;
	}

	public void setPhoneBatteryLevel(int phoneBatteryLevel) {
		this.phoneBatteryLevel = phoneBatteryLevel;
	}

	public void setPrecision(long precision) {
		this.precision = precision;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

}
