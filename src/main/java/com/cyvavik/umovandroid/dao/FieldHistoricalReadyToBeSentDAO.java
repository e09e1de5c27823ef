package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;

import com.cyvavik.umovandroid.model.FieldHistorical;

/**
 * Answers of finalized activities waiting to be sent. A row keeps the id it had in the working
 * table.
 */
public class FieldHistoricalReadyToBeSentDAO extends FieldHistoricalDAO {

	public FieldHistoricalReadyToBeSentDAO(Context context) {
		super("FIELDHISTORICALREADYTOBESENT", context);
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(FieldHistorical fieldHistorical, ContentValues values) {
		super.setContentValuesToCreateOrUpdate(fieldHistorical, values);
		values.put("id", fieldHistorical.getId());
	}
}
