/*
 * Maps activity tasks to and from the ACTIVITYTASK table, one column per property. readFromCursor
 * and setContentValuesToCreateOrUpdate must list the same columns, because a value that is written
 * but not read back is lost on the next load. Entities are matched by id for update, delete and
 * createOrUpdate. Reads come back in the table's own order, since no order columns are given. One
 * extra query checks, through sections and fields, whether any activity uses a given field type.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.db.CursorReader;
import com.cyvavik.umovandroid.model.ActivityTask;

/**
 * Activities a task can run. The incompleted flag is worked out at run time and is not stored.
 */
public class ActivityTaskDAO extends DAO<ActivityTask> {

	public ActivityTaskDAO(Context context) {
		super("ACTIVITYTASK", context);
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(ActivityTask activityTask) {
		// Used by update, delete, retrieve(entity) and createOrUpdate; an activity with id 7 is
		// matched only by the row with id 7.
		return new Criteria("id", activityTask.getId());
	}

	@Override
	protected ActivityTask readFromCursor(Cursor cursor) {
		CursorReader reader = new CursorReader(cursor);
		ActivityTask activityTask = new ActivityTask();
		activityTask.setId(reader.getLong("id"));
		activityTask.setDescription(reader.getString("description"));
		activityTask.setAlternativeId(reader.getString("alternativeId"));
		activityTask.setActivityTypeId(reader.getLong("activityTypeId"));
		activityTask.setExecutionType(reader.getInt("executionType"));
		activityTask.setCommunicationType(reader.getInt("communicationType"));
		// Flags are written as booleans and read back as an int compared with 1, so only a stored
		// 1 becomes true; 0 or any other value reads as false.
		activityTask.setCaptureGps(reader.getInt("captureGps") == 1);
		activityTask.setActivityTaskTemplateType(reader.getString("activityTaskTemplateType"));
		activityTask.setShareDataType(reader.getInt("shareDataType"));
		activityTask.setUrlIconDownload(reader.getString("urlIconDownload"));
		activityTask.setConsultation(reader.getInt("consultation") == 1);
		activityTask.setSideMenu(reader.getInt("sideMenu") == 1);
		activityTask.setSideMenuMandatoryAsFirstExecution(reader.getInt("sideMenuMandatoryAsFirstExecution") == 1);
		activityTask.setSideMenuMandatoryExecutionOnFirstActionOnDay(reader.getInt("sideMenuMandatoryExecutionOnFirstActionOnDay") == 1);
		activityTask.setRecordAudioUntilFinalizeActivityOrExceedAudioTimeLimit(reader.getInt("recordAudioUntilFinalizeActivityOrExceedAudioTimeLimit") == 1);
		activityTask.setShowCancelMessageOnExit(reader.getInt("showCancelMessageOnExit") == 1);
		activityTask.setShowCodeForCancellation(reader.getInt("showCodeForCancellation") == 1);
		activityTask.setShareDataWithUMovApps(reader.getInt("shareDataWithUMovApps") == 1);
		activityTask.setCanSuspendExecution(reader.getInt("canSuspendExecution") == 1);
		return activityTask;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(ActivityTask activityTask, ContentValues values) {
		// The id is written explicitly, so create keeps the entity's own id instead of taking the
		// generated row id.
		values.put("id", activityTask.getId());
		values.put("description", activityTask.getDescription());
		values.put("alternativeId", activityTask.getAlternativeId());
		values.put("activityTypeId", activityTask.getActivityTypeId());
		values.put("executionType", activityTask.getExecutionType());
		values.put("communicationType", activityTask.getCommunicationType());
		values.put("captureGps", activityTask.isCaptureGps());
		values.put("activityTaskTemplateType", activityTask.getActivityTaskTemplateType());
		values.put("shareDataType", activityTask.getShareDataType());
		values.put("urlIconDownload", activityTask.getUrlIconDownload());
		values.put("consultation", activityTask.isConsultation());
		values.put("sideMenu", activityTask.isSideMenu());
		values.put("sideMenuMandatoryAsFirstExecution", activityTask.isSideMenuMandatoryAsFirstExecution());
		values.put("sideMenuMandatoryExecutionOnFirstActionOnDay", activityTask.isSideMenuMandatoryExecutionOnFirstActionOnDay());
		values.put("recordAudioUntilFinalizeActivityOrExceedAudioTimeLimit", activityTask.isRecordAudioUntilFinalizeActivityOrExceedAudioTimeLimit());
		values.put("showCancelMessageOnExit", activityTask.isShowCancelMessageOnExit());
		values.put("showCodeForCancellation", activityTask.isShowCodeForCancellation());
		values.put("shareDataWithUMovApps", activityTask.isShareDataWithUMovApps());
		values.put("canSuspendExecution", activityTask.canSuspendExecution());
	}

	/**
	 * True when some section of an activity has a field of the given type.
	 */
	public boolean thereAreActivitiesWithFieldType(String fieldType) {
		// Counts matching FIELD rows, not activities, so an activity with three fields of the type
		// counts three times; only whether the count exceeds zero matters. The field type is bound
		// through ? rather than spliced into the SQL text.
		return getRecordsCountBySQL("select count(*) from ACTIVITYTASK A inner join SECTION S on S.activityTaskId = A.id "
				+ "inner join FIELD F on F.sectionId = S.id where F.fieldType = ?", new String[]{fieldType}) > 0;
	}
}
