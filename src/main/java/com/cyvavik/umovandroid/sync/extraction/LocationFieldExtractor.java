package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.LocationField;
import com.cyvavik.umovandroid.service.LocationFieldService;

/**
 * Stores the location fields (the attributes a location screen shows, by field id) with their
 * flags. A delete flag in the last column deletes the field.
 */
public class LocationFieldExtractor extends EntityExtractor {

	private final LocationFieldService locationFieldService;

	public LocationFieldExtractor(Context context) {
		locationFieldService = new LocationFieldService(context);
	}

	@Override
	public void extractRecord(RecordData recordData) {
		LocationField locationField = new LocationField();
		locationField.setFieldId(recordData.getNextInt());
		locationField.setShowOnView(recordData.getNextBooleanAs1Or0());
		locationField.setShowOnEdit(recordData.getNextBooleanAs1Or0());
		locationField.setMandatory(recordData.getNextBooleanAs1Or0());
		locationField.setValue(recordData.getNextString());
		locationField.setExhibitionIndex(recordData.getNextInt());

		if (recordData.getNextBooleanAs1Or0())
			locationFieldService.delete(locationField);
		else
			locationFieldService.createOrUpdate(locationField);
	}
}
