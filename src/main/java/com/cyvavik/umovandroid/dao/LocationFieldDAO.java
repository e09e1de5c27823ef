/*
 * Maps location field settings between LocationField objects and rows of the LOCATIONFIELD table,
 * on top of the generic DAO base. readFromCursor and setContentValuesToCreateOrUpdate mirror each
 * other over the same six columns, so a column added to one must also be added to the other. The
 * retrieve methods differ only in the criteria they pass to the base DAO.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.LocationField;

public class LocationFieldDAO extends DAO<LocationField>{

	@Override
	protected Criteria getDefaultCriteriaToCompare(LocationField locationField) {
		// A stored row is matched to an object by fieldId alone.
		return new Criteria("fieldId", locationField.getFieldId());
	}

	@Override
	protected LocationField readFromCursor(Cursor cursor) {
		LocationField locationField = new LocationField();
		
		locationField.setFieldId(cursor.getInt(cursor.getColumnIndexOrThrow("fieldId")));
		// Booleans written through ContentValues are stored by SQLite as 1 or 0, so comparing with
		// 1 turns them back into booleans. The model's showOnView lives in the "visible" column.
		locationField.setShowOnView(cursor.getInt(cursor.getColumnIndexOrThrow("visible")) == 1);
		locationField.setShowOnEdit(cursor.getInt(cursor.getColumnIndexOrThrow("showOnEdit")) == 1);
		locationField.setMandatory(cursor.getInt(cursor.getColumnIndexOrThrow("mandatory")) == 1);
		locationField.setValue(cursor.getString(cursor.getColumnIndexOrThrow("value")));
		locationField.setExhibitionIndex(cursor.getInt(cursor.getColumnIndexOrThrow("exhibitionIndex")));
		
		return locationField;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(LocationField locationField, ContentValues cv) {
		cv.put("fieldId", locationField.getFieldId());
		cv.put("visible", locationField.isShowOnView());
		cv.put("showOnEdit", locationField.isShowOnEdit());
		cv.put("mandatory", locationField.isMandatory());
		cv.put("value", locationField.getValue());
		cv.put("exhibitionIndex", locationField.getExhibitionIndex());
	}

	public LocationFieldDAO(Context ctx){
		super("LOCATIONFIELD", ctx);
	}
	
	public DataResult<LocationField> retrieveVisibleLocationFields(){
		return retrieve(new Criteria("visible", true));
	}
	
	public DataResult<LocationField> retrieveVisibleLocationFieldsAndUsedOnCreateNewLocation(){
		return retrieveAll();
	}

	public DataResult<LocationField> retrieveVisibleLocationFieldsAndUsedOnEditLocation() {
		return retrieve(new Criteria("showOnEdit", true));
	}
}
