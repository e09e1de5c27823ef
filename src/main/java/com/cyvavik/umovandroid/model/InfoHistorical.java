/*
 * Records the device and connectivity state at one moment of an activity's execution: SIM and
 * device identifiers, battery and signal levels, platform version, GPS and network flags, and the
 * Play Services status. It is linked to its execution record through activityHistoricalId and a
 * moment number. Almost every value is stored as a String, so no parsing or range checking happens
 * here; the class is set and read only through its accessors.
 */
package com.cyvavik.umovandroid.model;

/**
 * Dados do aparelho registrados em um momento da execucao de uma atividade.
 */
public class InfoHistorical extends BaseEntity {
	private static final long serialVersionUID = 1L;
	/**
	 * Ties this snapshot to the activity historical record it was taken for; stays 0 until set.
	 */
	private long activityHistoricalId;
	/**
	 * Tells apart snapshots that share one activityHistoricalId; this class gives no meaning to
	 * its values, and it defaults to 0.
	 */
	private int moment;
	private String dateAndTime;
	private String platformAPILevel;
	private String imsi;
	private String imei;
	/**
	 * Stored as text here, while GeoPositionHistorical keeps phone battery level as an int, so
	 * moving values between the two needs a conversion.
	 */
	private String batteryLevel;
	private String deviceSerialNumber;
	private String deviceManufacturer;
	private String deviceModel;
	private String phoneNumber;
	private String signalLevel;
	/**
	 * A long that is 0 until set; nothing in this class increments it.
	 */
	private long syncCounter;
	private String platformVersion;
	private String iccid;
	/**
	 * Real booleans here, whereas GeoPositionHistorical stores the same kind of GPS and network
	 * state as int flags.
	 */
	private boolean gpsEnabled;
	private boolean networkEnabled;
	/**
	 * Kept as a free-form String; this class defines no set of allowed values.
	 */
	private String statusGooglePlayServices;

	public long getActivityHistoricalId() {
		return activityHistoricalId;
	}

	public String getBatteryLevel() {
		return batteryLevel;
	}

	public String getDateAndTime() {
		return dateAndTime;
	}

	public String getDeviceManufacturer() {
		return deviceManufacturer;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getDeviceSerialNumber() {
		return deviceSerialNumber;
	}

	public String getIccid() {
		return iccid;
	}

	public String getImei() {
		return imei;
	}

	public String getImsi() {
		return imsi;
	}

	public int getMoment() {
		return moment;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getPlatformAPILevel() {
		return platformAPILevel;
	}

	public String getPlatformVersion() {
		return platformVersion;
	}

	public String getSignalLevel() {
		return signalLevel;
	}

	public String getStatusGooglePlayServices() {
		return statusGooglePlayServices;
	}

	public long getSyncCounter() {
		return syncCounter;
	}

	public boolean isGpsEnabled() {
		return gpsEnabled;
	}

	public boolean isNetworkEnabled() {
		return networkEnabled;
	}

	public void setActivityHistoricalId(long activityHistoricalId) {
		this.activityHistoricalId = activityHistoricalId;
	}

	public void setBatteryLevel(String batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	public void setDateAndTime(String dateAndTime) {
		this.dateAndTime = dateAndTime;
	}

	public void setDeviceManufacturer(String deviceManufacturer) {
		this.deviceManufacturer = deviceManufacturer;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setDeviceSerialNumber(String deviceSerialNumber) {
		this.deviceSerialNumber = deviceSerialNumber;
	}

	public void setGpsEnabled(boolean gpsEnabled) {
		this.gpsEnabled = gpsEnabled;
	}

	public void setIccid(String iccid) {
		this.iccid = iccid;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setMoment(int moment) {
		this.moment = moment;
	}

	public void setNetworkEnabled(boolean networkEnabled) {
		this.networkEnabled = networkEnabled;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setPlatformAPILevel(String platformAPILevel) {
		this.platformAPILevel = platformAPILevel;
	}

	public void setPlatformVersion(String platformVersion) {
		this.platformVersion = platformVersion;
	}

	public void setSignalLevel(String signalLevel) {
		this.signalLevel = signalLevel;
	}

	public void setStatusGooglePlayServices(String statusGooglePlayServices) {
		this.statusGooglePlayServices = statusGooglePlayServices;
	}

	public void setSyncCounter(long syncCounter) {
		this.syncCounter = syncCounter;
	}

}
