/*
 * Stores LocationItem links between a location and an item in LOCATIONITEM, each row with its own
 * id. Besides the mapping, it can drop all links of a location, test whether a location has any
 * links, and look up the link id for a location and item pair.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.LocationItem;

public class LocationItemDAO extends DAO<LocationItem>{

	@Override
	protected Criteria getDefaultCriteriaToCompare(LocationItem locationItem) {
		return new Criteria("id", locationItem.getId());
	}

	@Override
	protected LocationItem readFromCursor(Cursor cursor) {
		LocationItem locationItem = new LocationItem();

		locationItem.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
		locationItem.setLocationId(cursor.getLong(cursor.getColumnIndexOrThrow("locationId")));
		locationItem.setItemId(cursor.getLong(cursor.getColumnIndexOrThrow("itemId")));

		return locationItem;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(LocationItem locationItem, ContentValues cv) {
		cv.put("id", locationItem.getId());
		cv.put("locationId", locationItem.getLocationId());
		cv.put("itemId", locationItem.getItemId());
	}

	public LocationItemDAO(Context ctx){
		super("LOCATIONITEM", ctx);
	}

	public DataResult<LocationItem> deleteByLocationId(long id){
		return delete(new Criteria("locationId", id));
	}

	public boolean hasItemsOnLocation(long locationId) {
		// The count uses raw SQL. locationId is a long, so the concatenated text is only its
		// digits. Any count above zero gives true.
		return getRecordsCountBySQL("select count(1) from LocationItem where locationId = " + locationId) > 0;
	}

	public long getIdByLocationAndItem(long locationId, long itemId) {
		DataResult<LocationItem> result = retrieve( new Criteria("locationId", locationId)
				.and("itemId", itemId));

		LocationItem locationItemResult = result.getFirstElementFromQueryResult();

		// A result of 0 means no link exists. When several rows match, the id of the first one is
		// returned.
		return locationItemResult == null ? 0 : locationItemResult.getId();
	}

}
