/*
 * Reads one activity type per record in the fixed order id, description, icon url, then three
 * 1-or-0 flags. It stores the type, or queues its id for deletion through the EntityExtractor
 * base, as the final flag says.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.service.ActivityTypeService;
import com.cyvavik.umovandroid.service.CrudService;

/**
 * Stores activity types. A delete flag in the last column sends the id to deletion.
 */
public class ActivityTypeExtractor extends EntityExtractor {

	private final ActivityTypeService activityTypeService;

	public ActivityTypeExtractor(Context context) {
		activityTypeService = new ActivityTypeService(context);
	}

	@Override
	public void extractRecord(RecordData recordData) {
		ActivityType activityType = new ActivityType();
		activityType.setId(recordData.getNextLong());
		activityType.setDescription(recordData.getNextString());
		activityType.setUrlIconDownload(recordData.getNextString());
		activityType.setCalculateTraveledDistance(recordData.getNextBooleanAs1Or0());
		activityType.setShowCountTasksByActivityType(recordData.getNextBooleanAs1Or0());
		activityType.setShowHeaderDataLocationAndTask(recordData.getNextBooleanAs1Or0());

		// The delete flag is the seventh column, so a deleting record still carries the six fields
		// before it.
		if (recordData.getNextBooleanAs1Or0())
			super.addIdToBeDeleted(activityType.getId());
		else
			activityTypeService.createOrUpdate(activityType);
	}

	@Override
	public CrudService getService() {
		return activityTypeService;
	}
}
