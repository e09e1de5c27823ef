/*
 * Gathers the values of one request header as a mutable bean. It has setters and no getters, so
 * its fields can only be read by code that accesses fields directly rather than through accessors.
 * Unset strings stay null, and unset numbers and flags stay 0 or false.
 */
package com.cyvavik.umovandroid.model;

/**
 * Header of every request to the sync server, filled by SyncHeaderService and sent as JSON.
 */
public class SyncHeader {

	private String dateAndTime;
	/**
	 * verbas and syncCounter are longs, like the fields of SyncCounterAndVerbas, so values copy
	 * over between the two classes without narrowing.
	 */
	private long verbas;
	private int packageSize;
	private long syncCounter;
	private boolean dataCompressionEnable;
	private String deviceId;
	private boolean mustValidateDeviceId;
	private String partnerId;
	private String compilationName;
	/**
	 * Stored as given; no range check is made here.
	 */
	private int batteryLevel;
	private String pushDeviceAlias;
	private String login;
	private String password;
	/**
	 * Accepts any int; this class gives its values no meaning.
	 */
	private int stat;
	private boolean syncMustSendData;
	private String ssoToken;
	private String language;

	public void setDateAndTime(String dateAndTime) {
		this.dateAndTime = dateAndTime;
	}

	public void setVerbas(long verbas) {
		this.verbas = verbas;
	}

	public void setPackageSize(int packageSize) {
		this.packageSize = packageSize;
	}

	public void setSyncCounter(long syncCounter) {
		this.syncCounter = syncCounter;
	}

	public void setDataCompressionEnable(boolean dataCompressionEnable) {
		this.dataCompressionEnable = dataCompressionEnable;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setMustValidateDeviceId(boolean mustValidateDeviceId) {
		this.mustValidateDeviceId = mustValidateDeviceId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public void setCompilationName(String compilationName) {
		this.compilationName = compilationName;
	}

	public void setBatteryLevel(int batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	public void setPushDeviceAlias(String pushDeviceAlias) {
		this.pushDeviceAlias = pushDeviceAlias;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setStat(int stat) {
		this.stat = stat;
	}

	public void setSyncMustSendData(boolean syncMustSendData) {
		this.syncMustSendData = syncMustSendData;
	}

	public void setSsoToken(String ssoToken) {
		this.ssoToken = ssoToken;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
