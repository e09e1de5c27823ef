/*
 * Reads one activity per record and either stores it or queues its id for deletion through the
 * EntityExtractor base. Each getNext call consumes the next column, so the record must hold its
 * columns in exactly this order. A column added or missing shifts every field after it.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.ValidationExpressionService;

/**
 * Stores activities (activity tasks). A delete flag in the last column sends the id to deletion.
 * The validation expressions of an activity received are dropped; its VALIDATIONEXPRESSION
 * records that follow store them again.
 */
public class ActivityTaskExtractor extends EntityExtractor {

	private final ActivityTaskService activityTaskService;
	private final ValidationExpressionService validationExpressionService;

	public ActivityTaskExtractor(Context context) {
		activityTaskService = new ActivityTaskService(context);
		validationExpressionService = new ValidationExpressionService(context);
	}

	@Override
	public void extractRecord(RecordData recordData) {
		// Columns: id, description, alternative id, activity type id, execution type,
		// communication type, then flags and values in call order; the 1-or-0 reads are booleans.
		ActivityTask activityTask = new ActivityTask();
		activityTask.setId(recordData.getNextLong());
		activityTask.setDescription(recordData.getNextString());
		activityTask.setAlternativeId(recordData.getNextString());
		activityTask.setActivityTypeId(recordData.getNextLong());
		activityTask.setExecutionType(recordData.getNextInt());
		activityTask.setCommunicationType(recordData.getNextInt());
		activityTask.setCaptureGps(recordData.getNextBooleanAs1Or0());
		activityTask.setUrlIconDownload(recordData.getNextString());
		activityTask.setShowCancelMessageOnExit(recordData.getNextBooleanAs1Or0());
		activityTask.setCanSuspendExecution(recordData.getNextBooleanAs1Or0());
		activityTask.setActivityTaskTemplateType(recordData.getNextString());
		activityTask.setShareDataType(recordData.getNextInt());
		activityTask.setSideMenu(recordData.getNextBooleanAs1Or0());
		activityTask.setSideMenuMandatoryAsFirstExecution(recordData.getNextBooleanAs1Or0());
		activityTask.setSideMenuMandatoryExecutionOnFirstActionOnDay(recordData.getNextBooleanAs1Or0());
		activityTask.setConsultation(recordData.getNextBooleanAs1Or0());
		activityTask.setShowCodeForCancellation(recordData.getNextBooleanAs1Or0());
		activityTask.setRecordAudioUntilFinalizeActivityOrExceedAudioTimeLimit(recordData.getNextBooleanAs1Or0());
		activityTask.setShareDataWithUMovApps(recordData.getNextBooleanAs1Or0());

		// Runs before the delete flag is read, so the expressions go whether the activity is
		// deleted or stored.
		validationExpressionService.deleteByActivityId(activityTask.getId());
		// The delete flag is the twentieth column, read after all nineteen fields.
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
