/*
 * Stores FeatureToggle entries in the FEATURETOGGLE table, where each row holds just a featureId.
 * The generic DAO base receives the table name plus the matching, conversion and ordering hooks,
 * and this DAO also names featureId as its key field.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.FeatureToggle;

public class FeatureToggleDAO extends DAO<FeatureToggle> {

	@Override
	protected Criteria getDefaultCriteriaToCompare(FeatureToggle e) {
		return new Criteria("featureId", e.getFeatureId());
	}

	@Override
	protected FeatureToggle readFromCursor(Cursor cursor) {
		FeatureToggle contentToggle = new FeatureToggle();
		contentToggle.setFeatureId(cursor.getLong(cursor.getColumnIndexOrThrow("featureId")));
		return contentToggle;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(FeatureToggle e, ContentValues content) {
		content.put("featureId", e.getFeatureId());
	}

	public FeatureToggleDAO(Context context) {
		super("FEATURETOGGLE", context);
	}

	@Override
	protected String[] getOrderByCollumnNames() {
		return new String[]{"featureId"};		
	}

	/**
	 * featureId is the only column this DAO writes, so it also serves as the key field reported to
	 * callers.
	 */
	@Override
	public String getKeyField() {
		return "featureId";
	}

}
