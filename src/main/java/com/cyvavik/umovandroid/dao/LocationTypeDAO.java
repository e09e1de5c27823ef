/*
 * Maps LocationType objects, an id with a description, to and from the LOCATIONTYPE table. Rows
 * are matched by id, and no queries are added beyond those of the base DAO.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.LocationType;

public class LocationTypeDAO extends DAO<LocationType>{

	@Override
	protected Criteria getDefaultCriteriaToCompare(LocationType locationType) {
		return new Criteria("id", locationType.getId());
	}

	@Override
	protected LocationType readFromCursor(Cursor cursor) {
		LocationType locationType = new LocationType();
		
		locationType.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
		locationType.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
		
		return locationType;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(LocationType locationType, ContentValues cv) {
		// The id is always written, so the stored id comes from the object rather than from the
		// database.
		cv.put("id", locationType.getId());
		cv.put("description", locationType.getDescription());
	}

	public LocationTypeDAO(Context ctx){
		super("LOCATIONTYPE", ctx);
	}
}
