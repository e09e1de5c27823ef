/*
 * Stores GeoPositionHistorical fixes in GEOPOSITIONHISTORICAL, with readFromCursor and
 * setContentValuesToCreateOrUpdate mapping the same columns in both directions. The synchronized
 * and activityComplete columns are outside that mapping: the update methods write them and
 * getCriteriaToSend reads them. Both retrieveHistoricalsToSend and getHistoricalsToSendCount use
 * getCriteriaToSend, so the count and the list apply the same filter. onGoing keeps a fix out of
 * that filter until setAllToNotOnGoing clears it.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.db.CursorReader;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.GeoPositionHistorical;

/**
 * Captured geocoordinates. Tracking fixes carry the identifier "0"; the others carry the
 * identifier of their activity historical. Two flags live only in the table: activityComplete
 * (the activity was finalized) and synchronized (the fix was sent).
 */
public class GeoPositionHistoricalDAO extends DAO<GeoPositionHistorical> {

	/**
	 * This identifier marks a tracking fix, which getCriteriaToSend selects without needing
	 * activityComplete.
	 */
	private static final String TRACKING_IDENTIFIER = "0";

	public GeoPositionHistoricalDAO(Context context) {
		super("GEOPOSITIONHISTORICAL", context);
	}

	/**
	 * Fixes are sorted by id.
	 */
	@Override
	protected String[] getOrderByCollumnNames() {
		return new String[]{"id"};
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(GeoPositionHistorical historical) {
		// A fix is matched to its stored row by id alone.
		return new Criteria("id", historical.getId());
	}

	/**
	 * Of the flag-like columns only onGoing becomes a boolean; hasGPS, gpsEnabled, networkEnabled
	 * and geocoordinateValid stay integers as stored.
	 */
	@Override
	protected GeoPositionHistorical readFromCursor(Cursor cursor) {
		CursorReader reader = new CursorReader(cursor);
		GeoPositionHistorical historical = new GeoPositionHistorical();
		historical.setId(reader.getLong("id"));
		historical.setIdentifier(reader.getString("identifier"));
		historical.setAction(reader.getInt("action"));
		historical.setActivityTaskId(reader.getLong("activityTaskId"));
		historical.setTaskId(reader.getLong("taskId"));
		historical.setLatitude(reader.getDouble("latitude"));
		historical.setLongitude(reader.getDouble("longitude"));
		historical.setLocationLatitude(reader.getDouble("locationLatitude"));
		historical.setLocationLongitude(reader.getDouble("locationLongitude"));
		historical.setObservation(reader.getString("observation"));
		historical.setProvider(reader.getString("provider"));
		historical.setHasGPS(reader.getInt("hasGPS"));
		historical.setGpsEnabled(reader.getInt("gpsEnabled"));
		historical.setNetworkEnabled(reader.getInt("networkEnabled"));
		historical.setNumberOfRetries(reader.getInt("numberOfRetries"));
		historical.setDate(reader.getString("date"));
		historical.setHour(reader.getString("hour"));
		historical.setPhoneBatteryLevel(reader.getInt("phoneBatteryLevel"));
		historical.setOnGoing(reader.getInt("onGoing") == 1);
		historical.setGeocoordinateValid(reader.getInt("geocoordinateValid"));
		historical.setPrecision(reader.getLong("precision"));
		historical.setDistanceLastExecution(reader.getDouble("distanceLastExecution"));
		historical.setDistanceLastGeocoordinate(reader.getDouble("distanceLastGeocoordinate"));
		return historical;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(GeoPositionHistorical historical, ContentValues values) {
		// An id of 0 is left out, so the database gives the new record its id.
		if (historical.getId() != 0) {
			values.put("id", historical.getId());
		}
		values.put("identifier", historical.getIdentifier());
		values.put("action", historical.getAction());
		values.put("activityTaskId", historical.getActivityTaskId());
		values.put("taskId", historical.getTaskId());
		values.put("latitude", historical.getLatitude());
		values.put("longitude", historical.getLongitude());
		values.put("locationLatitude", historical.getLocationLatitude());
		values.put("locationLongitude", historical.getLocationLongitude());
		values.put("observation", historical.getObservation());
		values.put("provider", historical.getProvider());
		values.put("hasGPS", historical.getHasGPS());
		values.put("gpsEnabled", historical.getGpsEnabled());
		values.put("networkEnabled", historical.getNetworkEnabled());
		values.put("numberOfRetries", historical.getNumberOfRetries());
		values.put("date", historical.getDate());
		values.put("hour", historical.getHour());
		values.put("phoneBatteryLevel", historical.getPhoneBatteryLevel());
		// onGoing is bound as 1 or 0, which the == 1 test in readFromCursor reads back.
		values.put("onGoing", historical.isOnGoing());
		values.put("geocoordinateValid", historical.getGeocoordinateValid());
		values.put("precision", historical.getPrecision());
		values.put("distanceLastExecution", historical.getDistanceLastExecution());
		values.put("distanceLastGeocoordinate", historical.getDistanceLastGeocoordinate());
	}

	/**
	 * Tracking fixes, and fixes of finalized activities, that were not sent yet and are not being
	 * captured any more.
	 */
	private Criteria getCriteriaToSend() {
		// A fix is sent when it is unsent, not ongoing, and either tracking or completed. The or
		// is built as a Criteria of its own and added whole to the and chain. For example, a fix
		// with identifier "12" and activityComplete false waits until
		// updateToActivityCompleteByIdentifier("12", true) is called.
		return new Criteria("synchronized", false).and("onGoing", false)
				.and(new Criteria("identifier", TRACKING_IDENTIFIER).or("activityComplete", true));
	}

	public DataResult<GeoPositionHistorical> deleteByIdentifier(String identifier) {
		return delete(new Criteria("identifier", identifier));
	}

	/**
	 * The ids come as text separated by ";" or "," (e.g. "3;4;").
	 */
	public DataResult<GeoPositionHistorical> deleteByIds(String ids) {
		return delete(new Criteria("id", "IN", ids));
	}

	public int getHistoricalsToSendCount() {
		return getRecordsCount(getCriteriaToSend());
	}

	public int getValidCoordinatesCountByIdentifier(String identifier) {
		// Only rows whose geocoordinateValid is exactly 1 are counted.
		return getRecordsCount(new Criteria("identifier", identifier).and("geocoordinateValid", 1));
	}

	/**
	 * Sets synchronized on every row with activityComplete true, including rows that were already
	 * flagged. Tracking fixes are not touched by this update, so they stay in the send set.
	 */
	public void markCompletedActivitiesAsSynchronized() {
		ContentValues values = new ContentValues();
		values.put("synchronized", true);
		update(values, new Criteria("activityComplete", true));
	}

	/**
	 * Every fix that still carries the given taskId is rewritten to centralTaskId.
	 */
	public DataResult<GeoPositionHistorical> replaceTaskIdWithCentralId(long taskId, long centralTaskId) {
		ContentValues values = new ContentValues();
		values.put("taskId", centralTaskId);
		return update(values, new Criteria("taskId", taskId));
	}

	public GeoPositionHistorical retrieveByIdentifier(String identifier) {
		// Only the first element of the result is returned, even when several fixes share the
		// identifier.
		return retrieve(new Criteria("identifier", identifier)).getFirstElementFromQueryResult();
	}

	public DataResult<GeoPositionHistorical> retrieveByTask(long taskId) {
		return retrieve(new Criteria("taskId", taskId));
	}

	public DataResult<GeoPositionHistorical> retrieveHistoricalsToSend() {
		return retrieve(getCriteriaToSend());
	}

	/**
	 * Clears onGoing on every row that has it, which lets those fixes meet the onGoing part of
	 * getCriteriaToSend.
	 */
	public DataResult<GeoPositionHistorical> setAllToNotOnGoing() {
		ContentValues values = new ContentValues();
		values.put("onGoing", false);
		return update(values, new Criteria("onGoing", true));
	}

	/**
	 * The flag is set or cleared on all fixes that carry the identifier.
	 */
	public DataResult<GeoPositionHistorical> updateToActivityCompleteByIdentifier(String identifier, boolean activityIsCompleted) {
		ContentValues values = new ContentValues();
		values.put("activityComplete", activityIsCompleted);
		return update(values, new Criteria("identifier", identifier));
	}
}
