/*
 * Reads and writes the selectable values of location fields in LOCATIONFIELDVALUE. Rows are
 * matched on the pair of fieldId and valueId and results are sorted by description.
 * retrieveByLocationFieldId returns every value of one field.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.LocationFieldValue;

/**
 * DAO over LOCATIONFIELDVALUE. These are the selectable values of a location field, keyed by
 * fieldId and valueId.
 */
public class LocationFieldValueDAO extends DAO<LocationFieldValue>{

	@Override
	protected Criteria getDefaultCriteriaToCompare(LocationFieldValue locationFieldValue) {
		// Both parts of the key are needed: one field has many values, so fieldId alone would
		// match every value of that field.
		return new Criteria("fieldId", Long.valueOf(locationFieldValue.getFieldId())).and("valueId", locationFieldValue.getValueId());
	}

	@Override
	protected LocationFieldValue readFromCursor(Cursor cursor) {
		LocationFieldValue locationFieldValue = new LocationFieldValue();
		
		locationFieldValue.setFieldId(cursor.getInt(cursor.getColumnIndexOrThrow("fieldId")));
		// valueId is read as text, while fieldId is read as an int here and widened to Long when
		// written.
		locationFieldValue.setValueId(cursor.getString(cursor.getColumnIndexOrThrow("valueId")));
		locationFieldValue.setValueDescription(cursor.getString(cursor.getColumnIndexOrThrow("valueDescription")));
		
		return locationFieldValue;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(LocationFieldValue locationFieldValue, ContentValues cv) {
		cv.put("fieldId", Long.valueOf(locationFieldValue.getFieldId()));
		cv.put("valueId", locationFieldValue.getValueId());
		cv.put("valueDescription", locationFieldValue.getValueDescription());
	}
	
	@Override
	protected String[] getOrderByCollumnNames(){
		// This is the ordering column for this DAO, so value lists come sorted by valueDescription
		// rather than by valueId.
		return new String[]{"valueDescription"};
	}

	public LocationFieldValueDAO(Context ctx){
		super("LOCATIONFIELDVALUE", ctx);
	}

	public DataResult<LocationFieldValue> retrieveByLocationFieldId(int id) {
		return retrieve(new Criteria("fieldId", id));
	}
}
