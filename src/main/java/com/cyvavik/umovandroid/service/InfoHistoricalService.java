/*
 * Builds and stores InfoHistorical records that snapshot the device state at login or when an
 * activity finishes. Both entry points fill the sync counter, timestamp, activity id and Play
 * Services status, then set a moment code. They go through the overridden create, which adds
 * platform, device and network fields before the parent class persists the record. Values that
 * can't be read are replaced with fixed "UNAVAILABLE_..." markers.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cyvavik.umovandroid.dao.InfoHistoricalDAO;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.InfoHistorical;
import com.cyvavik.umovandroid.type.StatusGooglePlayServicesType;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

public class InfoHistoricalService extends CrudService<InfoHistorical> {

	private InfoHistoricalDAO infoHistoricalDAO;

	public InfoHistoricalService(Context context) {
		super(new InfoHistoricalDAO(context));
		// Keeps a typed reference to the DAO passed to the parent so DAO-specific deletes need no
		// cast.
		this.infoHistoricalDAO = (InfoHistoricalDAO) getDAO();

	}

	/**
	 * The timestamp is the current time converted to the internal date-and-time string format. The
	 * sync counter comes from the shared SyncCounterAndVerbasService instance.
	 */
	private InfoHistorical fillFieldsInfoHistorical(long activityHistoricalId) {

		InfoHistorical infoHistorical = new InfoHistorical();
		infoHistorical.setSyncCounter(SyncCounterAndVerbasService.getInstance().getSyncCounter());
		final DateFormatter dateFormatter = new DateFormatter();
		Date moment = new Date();
		String momentAsText = dateFormatter.convertDateAndTimeToStringInternalFormat(moment);
		infoHistorical.setDateAndTime(momentAsText);
		infoHistorical.setActivityHistoricalId(activityHistoricalId);
		infoHistorical.setStatusGooglePlayServices(StatusGooglePlayServicesType.DEFAULT.getStatusGooglePlayServices(getContext()));

		return infoHistorical;
	}

	public void createInfoHistoricalWhenDoLogin() {
		// Activity historical id 0 marks a record not tied to any activity; moment 1 marks the
		// login case.
		InfoHistorical infoHistorical = fillFieldsInfoHistorical(0);
		infoHistorical.setMoment(1);
		create(infoHistorical);
	}

	public void createInfoHistoricalWhenFinishActivity(long activityHistoricalId) {

		InfoHistorical infoHistorical = fillFieldsInfoHistorical(activityHistoricalId);
		// Moment 0 marks the finish-activity case, in contrast to 1 used at login.
		infoHistorical.setMoment(0);
		create(infoHistorical);
	}

	/**
	 * Reads the "ro.serialno" system property through reflection; returns an empty string when it can't be read.
	 */
	public static String getDeviceSerialNumber() {
		String deviceSerial = "";
		try {
			// SystemProperties is looked up by name at runtime and called statically, hence the
			// class object passed to invoke. Any failure is swallowed and the empty default is
			// kept.
			Class c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			deviceSerial = (String) (get.invoke(c, "ro.serialno"));
		} catch (Exception e) {
		}
		return deviceSerial;
	}

	/**
	 * Registers a listener for signal strengths, reads its current value and unregisters it. An
	 * exception leaves the empty string, which the caller maps to the unavailable marker.
	 */
	private String getSignalLevel(TelephonyManager telephonyManager) {

		String signalLevel = "";

		try {
			final GsmSignalStrengthListener phoneStateListener = new GsmSignalStrengthListener();
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
			signalLevel = phoneStateListener.getSignalLevel();
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		} catch (final Exception e) {
		}
		return signalLevel;
	}

	class GsmSignalStrengthListener extends PhoneStateListener {
		/**
		 * Stays null until onSignalStrengthsChanged runs; TextUtils.isEmpty treats null as empty,
		 * so fillSystemFields then uses the unavailable marker.
		 */
		private String signalLevel;

		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			final int gsmSignalStrength = signalStrength.getGsmSignalStrength();
			// converts the GSM signal strength (ASU) to dBm
			this.signalLevel = String.valueOf(-113 + 2 * gsmSignalStrength);
		}

		public String getSignalLevel() {
			return this.signalLevel;
		}
	}

	/**
	 * IMSI, phone number and ICCID are always set to fixed markers. The serial property is read
	 * once for the serial number and once for the IMEI field, each with its own marker. Any
	 * exception stops filling at that point and is swallowed, so the record keeps only the fields
	 * set before it.
	 */
	public void fillSystemFields(InfoHistorical infoHistorical) {
		try {
			String deviceSerialNumber;

			String phoneNumber, signalLevel;

			final TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);

			infoHistorical.setPlatformAPILevel(String.valueOf(android.os.Build.VERSION.SDK_INT));

			infoHistorical.setImsi("UNAVAILABLE_IMSI");

			deviceSerialNumber = getDeviceSerialNumber();
			deviceSerialNumber = TextUtils.isEmpty(deviceSerialNumber) ? "UNAVAILABLE_DEVICE_SERIAL_NUMBER" : deviceSerialNumber;
			infoHistorical.setDeviceSerialNumber(deviceSerialNumber);

			deviceSerialNumber = getDeviceSerialNumber();
			deviceSerialNumber = TextUtils.isEmpty(deviceSerialNumber) ? "UNAVAILABLE_DEVICE_IMEI_AND_SERIAL_NUMBER" : deviceSerialNumber;
			infoHistorical.setImei(deviceSerialNumber);

			String batteryLevel = getBatteryLevel();
			// getBatteryLevel returns an empty string when the phone parameters service fails,
			// which becomes the unavailable marker here.
			batteryLevel = TextUtils.isEmpty(getBatteryLevel()) ? "UNAVAILABLE_BATTERY_LEVEL" : batteryLevel;
			infoHistorical.setBatteryLevel(batteryLevel);

			infoHistorical.setDeviceManufacturer(android.os.Build.MANUFACTURER);
			infoHistorical.setDeviceModel(android.os.Build.MODEL);

			phoneNumber = "UNAVAILABLE_PHONE_NUMBER";
			infoHistorical.setPhoneNumber(phoneNumber);

			signalLevel = getSignalLevel(telephonyManager);
			signalLevel = TextUtils.isEmpty(signalLevel) ? "UNAVAILABLE_SIGNAL_LEVEL" : signalLevel;
			infoHistorical.setSignalLevel(signalLevel);

			infoHistorical.setPlatformVersion(String.valueOf(android.os.Build.VERSION.RELEASE));

			infoHistorical.setIccid("UNAVAILABLE_ICCID");

			// Runs last, so an earlier exception leaves the GPS and network flags unset.
			setGpsAndNetworkStateIntoHistorical(infoHistorical);

		} catch (final Exception e) {
		}
	}

	public void setGpsAndNetworkStateIntoHistorical(final InfoHistorical infoHistorical) {
		final PhoneParametersService phoneParametersService = getServiceProvider().getService(PhoneParametersService.class);

		infoHistorical.setGpsEnabled(phoneParametersService.isGPSEnabled());
		infoHistorical.setNetworkEnabled(phoneParametersService.isNetworkEnabled());
	}

	/**
	 * Every record created through this service gets its system fields filled before the parent
	 * class stores it.
	 */
	@Override
	public DataResult<InfoHistorical> create(InfoHistorical infoHistorical) {
		fillSystemFields(infoHistorical);
		return super.create(infoHistorical);
	}

	/**
	 * String.valueOf turns whatever retrievePhoneBateryLevel returns into text; only a thrown
	 * exception leaves the empty result.
	 */
	private String getBatteryLevel() {
		String batteryLevel = "";
		try {
			final PhoneParametersService phoneParametersService = getServiceProvider().getService(PhoneParametersService.class);
			batteryLevel = String.valueOf(phoneParametersService.retrievePhoneBateryLevel());
		} catch (final Exception e) {
		}

		return batteryLevel;
	}

	public DataResult<InfoHistorical> deleteByActivityHistoricalId(long activityHistoricalId) {

		return ((InfoHistoricalDAO) getDAO()).deleteByActivityHistoricalId(activityHistoricalId);
	}

	public DataResult<InfoHistorical> deleteSentHistoricals(List<Long> infoHistoricalsIds) {
		return this.infoHistoricalDAO.deleteSentHistoricals(infoHistoricalsIds);
	}

}
