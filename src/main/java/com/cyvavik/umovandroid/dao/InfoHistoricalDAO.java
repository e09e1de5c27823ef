/*
 * Maps rows of the INFOHISTORICAL table to InfoHistorical objects and back by overriding the hooks
 * of the generic DAO base class. readFromCursor builds one object from a row, looking up each
 * column by name. setContentValuesToCreateOrUpdate writes the same columns in the other direction.
 * The two public methods delete rows either by their parent activityHistoricalId or by a list of
 * ids.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.InfoHistorical;

import java.util.List;

public class InfoHistoricalDAO extends DAO<InfoHistorical> {

	@Override
	protected String[] getOrderByCollumnNames() {
		// id is the only ordering column supplied.
		return new String[]{"id"};
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(InfoHistorical obj) {
		// A record is matched on its id only; none of the other columns help identify it.
		Criteria retorno = new Criteria("id", obj.getId());
		return retorno;
	}

	@Override
	protected InfoHistorical readFromCursor(Cursor cursor) {
		InfoHistorical infoHistorical = new InfoHistorical();
		// Every read goes through getColumnIndexOrThrow, so a cursor that lacks any of these
		// columns makes the mapping throw IllegalArgumentException instead of leaving a field at
		// its default.
		infoHistorical.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
		infoHistorical.setActivityHistoricalId(cursor.getLong(cursor.getColumnIndexOrThrow("activityHistoricalId")));
		// moment is read as an int, while dateAndTime next to it stays a string.
		infoHistorical.setMoment(cursor.getInt(cursor.getColumnIndexOrThrow("moment")));
		infoHistorical.setDateAndTime(cursor.getString(cursor.getColumnIndexOrThrow("dateAndTime")));
		infoHistorical.setPlatformAPILevel(cursor.getString(cursor.getColumnIndexOrThrow("platformAPILevel")));
		infoHistorical.setImsi(cursor.getString(cursor.getColumnIndexOrThrow("imsi")));
		infoHistorical.setImei(cursor.getString(cursor.getColumnIndexOrThrow("imei")));
		infoHistorical.setBatteryLevel(cursor.getString(cursor.getColumnIndexOrThrow("batteryLevel")));
		infoHistorical.setDeviceSerialNumber(cursor.getString(cursor.getColumnIndexOrThrow("deviceSerialNumber")));
		infoHistorical.setDeviceManufacturer(cursor.getString(cursor.getColumnIndexOrThrow("deviceManufacturer")));
		infoHistorical.setDeviceModel(cursor.getString(cursor.getColumnIndexOrThrow("deviceModel")));
		infoHistorical.setPhoneNumber(cursor.getString(cursor.getColumnIndexOrThrow("phoneNumber")));
		infoHistorical.setSignalLevel(cursor.getString(cursor.getColumnIndexOrThrow("signalLevel")));
		infoHistorical.setSyncCounter(cursor.getLong(cursor.getColumnIndexOrThrow("syncCounter")));
		infoHistorical.setPlatformVersion(cursor.getString(cursor.getColumnIndexOrThrow("platformVersion")));
		infoHistorical.setIccid(cursor.getString(cursor.getColumnIndexOrThrow("iccid")));
		// Flags come back as integers, and only the value 1 becomes true; 0 or any other number
		// gives false.
		infoHistorical.setGpsEnabled(cursor.getInt(cursor.getColumnIndexOrThrow("gpsEnabled")) == 1);
		infoHistorical.setNetworkEnabled(cursor.getInt(cursor.getColumnIndexOrThrow("networkEnabled")) == 1);
		infoHistorical.setStatusGooglePlayServices(cursor.getString(cursor.getColumnIndexOrThrow("statusGooglePlayServices")));
		return infoHistorical;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(InfoHistorical obj, ContentValues values) {
		// An id of 0 counts as not yet assigned and is left out of the values, so id 0 is never
		// written. Any other id is written explicitly, like every other field below.
		if (obj.getId() != 0)
			values.put("id", obj.getId());
		values.put("activityHistoricalId", obj.getActivityHistoricalId());
		values.put("moment", obj.getMoment());
		values.put("dateAndTime", obj.getDateAndTime());
		values.put("platformAPILevel", obj.getPlatformAPILevel());
		values.put("imsi", obj.getImsi());
		values.put("imei", obj.getImei());
		values.put("batteryLevel", obj.getBatteryLevel());
		values.put("deviceSerialNumber", obj.getDeviceSerialNumber());
		values.put("deviceManufacturer", obj.getDeviceManufacturer());
		values.put("deviceModel", obj.getDeviceModel());
		values.put("phoneNumber", obj.getPhoneNumber());
		values.put("signalLevel", obj.getSignalLevel());
		values.put("syncCounter", obj.getSyncCounter());
		values.put("platformVersion", obj.getPlatformVersion());
		values.put("iccid", obj.getIccid());
		// Both flags are put as Boolean values and are read back above through the == 1 test.
		values.put("gpsEnabled", obj.isGpsEnabled());
		values.put("networkEnabled", obj.isNetworkEnabled());
		values.put("statusGooglePlayServices", obj.getStatusGooglePlayServices());
	}
	
	public InfoHistoricalDAO(Context context) {
		super("INFOHISTORICAL", context);
	}
	
	public DataResult<InfoHistorical> deleteByActivityHistoricalId(long activityHistoricalId) {
		// Removes every row tied to the given activity historical record in a single delete.
		return delete(new Criteria("activityHistoricalId", activityHistoricalId));
	}

	public DataResult<InfoHistorical> deleteSentHistoricals(List<Long> ids) {
		// Deletes every row whose id appears in ids, using an IN condition built by Criteria.
		return delete(new Criteria("id", "IN", ids));
	}


}
