package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.CrudService;

/**
 * Stores activities (activity tasks). A delete flag in the last column sends the id to deletion.
 */
public class ActivityTaskExtractor extends EntityExtractor {

	private final ActivityTaskService activityTaskService;

	public ActivityTaskExtractor(Context context) {
		activityTaskService = new ActivityTaskService(context);
	}

	@Override
	public void extractRecord(RecordData recordData) {
		ActivityTask activityTask = new ActivityTask();
		activityTask.setId(recordData.getNextLong());
		activityTask.setDescription(recordData.getNextString());
		activityTask.setAlternativeId(recordData.getNextString());
		activityTask.setActivityTypeId(recordData.getNextLong());
		activityTask.setExecutionType(recordData.getNextInt());
		activityTask.setCommunicationType(recordData.getNextInt());
		activityTask.setCaptureGps(recordData.getNextBooleanAs1Or0());
		activityTask.setUrlIconDownload(recordData.getNextString());

		if (recordData.getNextBooleanAs1Or0())
			super.addIdToBeDeleted(activityTask.getId());
		else
			activityTaskService.createOrUpdate(activityTask);
	}

	@Override
	public CrudService getService() {
		return activityTaskService;
	}
}
