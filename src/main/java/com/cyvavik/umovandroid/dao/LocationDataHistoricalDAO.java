/*
 * Maps each pending location change to one row of LOCATIONDATAHISTORICAL and back, through the
 * shared DAO base class. The whole Location is stored as a Gson JSON string next to its central
 * id, so the key column and the JSON copy must agree. The custom field values travel as an already
 * built JSON string that this class neither parses nor checks.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.db.CursorReader;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.LocationDataHistorical;

import java.util.List;

/**
 * Location edits and new locations waiting to be sent, one per location central id (0 for a new
 * location). The location itself is kept as JSON.
 */
public class LocationDataHistoricalDAO extends DAO<LocationDataHistorical> {

	/**
	 * One Gson instance serves both directions, so the JSON written by
	 * setContentValuesToCreateOrUpdate is read back with the same mapping.
	 */
	private final Gson gson = new Gson();

	public LocationDataHistoricalDAO(Context context) {
		super("LOCATIONDATAHISTORICAL", context);
	}

	@Override
	public String getKeyField() {
		return "locationCentralId";
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(LocationDataHistorical historical) {
		return new Criteria("locationCentralId", historical.getLocation().getCentralId());
	}

	@Override
	protected LocationDataHistorical readFromCursor(Cursor cursor) {
		CursorReader reader = new CursorReader(cursor);
		LocationDataHistorical historical = new LocationDataHistorical();
		// The locationCentralId column is not read back; the id comes from inside the JSON copy of
		// the location.
		historical.setLocation(gson.fromJson(reader.getString("location"), Location.class));
		historical.setCustomFieldsJson(reader.getString("customFieldsJson"));
		historical.setCreateTaskToNewLocation(reader.getInt("createTaskToNewLocation") == 1);
		return historical;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(LocationDataHistorical historical, ContentValues values) {
		values.put("locationCentralId", historical.getLocation().getCentralId());
		values.put("location", gson.toJson(historical.getLocation()));
		values.put("customFieldsJson", historical.getCustomFieldsJson());
		values.put("createTaskToNewLocation", historical.isCreateTaskToNewLocation());
	}

	public DataResult<LocationDataHistorical> deleteByLocationCentralIds(List<Long> locationCentralIds) {
		return delete(new Criteria("locationCentralId", "IN", locationCentralIds));
	}
}
