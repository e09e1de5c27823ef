/*
 * Maps ActivityHistorical objects to and from ACTIVITYHISTORICAL rows for the generic DAO base.
 * readFromCursor and setContentValuesToCreateOrUpdate list the same columns, so a column added to
 * one must be added to the other. Rows are ordered and matched by id, and the query helpers select
 * by task, activity or both. replaceTaskIdWithCentralId rewrites task ids in bulk. Boolean columns
 * are written as ContentValues booleans and read back as ints, where only 1 means true.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.db.CursorReader;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Task;

import java.util.List;

/**
 * Working table of activity executions. A new historical gets its id from the database; the
 * identifier is kept in the photoIdentifier column, the name the media queries join on.
 */
public class ActivityHistoricalDAO extends DAO<ActivityHistorical> {

	public ActivityHistoricalDAO(Context context) {
		// Fixes the default table name; the protected constructor lets a subclass reuse this
		// mapping on another table.
		this("ACTIVITYHISTORICAL", context);
	}

	protected ActivityHistoricalDAO(String tableName, Context context) {
		super(tableName, context);
	}

	@Override
	protected String[] getOrderByCollumnNames() {
		// Retrieval results come back ordered by the id column.
		return new String[]{"id"};
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(ActivityHistorical activityHistorical) {
		// The base class matches a stored row by id, so an update or delete through it depends on
		// the historical carrying its id.
		return new Criteria("id", activityHistorical.getId());
	}

	@Override
	protected ActivityHistorical readFromCursor(Cursor cursor) {
		CursorReader reader = new CursorReader(cursor);
		ActivityHistorical activityHistorical = new ActivityHistorical();
		activityHistorical.setId(reader.getLong("id"));
		activityHistorical.setTaskId(reader.getLong("taskId"));
		// Booleans are read as ints and only 1 counts as true, matching the 1 SQLite stores for a
		// true ContentValues boolean.
		activityHistorical.setTaskUsingInternalId(reader.getInt("taskUsingInternalId") == 1);
		activityHistorical.setActivityId(reader.getLong("activityId"));
		// Read from the same photoIdentifier column the write side fills.
		activityHistorical.setIdentifier(reader.getString("photoIdentifier"));
		activityHistorical.setDateAndTimeStart(reader.getString("dateAndTimeStart"));
		activityHistorical.setDateAndTimeFinish(reader.getString("dateAndTimeFinish"));
		activityHistorical.setActivityTaskDescription(reader.getString("activityTaskDescription"));
		activityHistorical.setActivityTaskAlternativeId(reader.getString("activityTaskAlternativeId"));
		activityHistorical.setLocationDescription(reader.getString("locationDescription"));
		activityHistorical.setBackgroundExecution(reader.getInt("backgroundExecution") == 1);
		activityHistorical.setHasAudioByActivityTask(reader.getInt("hasAudioByActivityTask") == 1);
		activityHistorical.setWaitingForMandatorySync(reader.getInt("waitingForMandatorySync") == 1);
		activityHistorical.setSyncCounter(reader.getLong("syncCounter"));
		activityHistorical.setOriginHistoricalId(reader.getLong("originHistoricalId"));
		activityHistorical.setChangeStatusToReturnedFromField(reader.getInt("changeStatusToReturnedFromField") == 1);
		activityHistorical.setBlockActivityTaskExecutionEdit(reader.getInt("blockActivityTaskExecutionEdit") == 1);
		activityHistorical.setGpsRetryCount(reader.getInt("gpsRetryCount"));
		activityHistorical.setMediaHistoricalCount(reader.getInt("mediaHistoricalCount"));
		// Completed sections and item groups are each kept as one string, written and read back
		// unchanged.
		activityHistorical.setCompletedSectionsIds(reader.getString("completedSectionsIds"));
		activityHistorical.setCompletedItemGroups(reader.getString("completedItemGroups"));
		return activityHistorical;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(ActivityHistorical activityHistorical, ContentValues values) {
		// An id of 0 is left out, so the database gives the new historical its id.
		if (activityHistorical.getId() != 0) {
			values.put("id", activityHistorical.getId());
		}
		values.put("taskId", activityHistorical.getTaskId());
		// ContentValues booleans are stored as 1 or 0, which readFromCursor turns back into
		// booleans by comparing with 1.
		values.put("taskUsingInternalId", activityHistorical.isTaskUsingInternalId());
		values.put("activityId", activityHistorical.getActivityId());
		values.put("photoIdentifier", activityHistorical.getIdentifier());
		values.put("dateAndTimeStart", activityHistorical.getDateAndTimeStart());
		values.put("dateAndTimeFinish", activityHistorical.getDateAndTimeFinish());
		values.put("activityTaskDescription", activityHistorical.getActivityTaskDescription());
		values.put("activityTaskAlternativeId", activityHistorical.getActivityTaskAlternativeId());
		values.put("locationDescription", activityHistorical.getLocationDescription());
		values.put("backgroundExecution", activityHistorical.isBackgroundExecution());
		values.put("hasAudioByActivityTask", activityHistorical.isHasAudioByActivityTask());
		values.put("waitingForMandatorySync", activityHistorical.isWaitingForMandatorySync());
		values.put("syncCounter", activityHistorical.getSyncCounter());
		values.put("originHistoricalId", activityHistorical.getOriginHistoricalId());
		values.put("changeStatusToReturnedFromField", activityHistorical.isChangeStatusToReturnedFromField());
		values.put("blockActivityTaskExecutionEdit", activityHistorical.isBlockActivityTaskExecutionEdit());
		values.put("gpsRetryCount", activityHistorical.getGpsRetryCount());
		values.put("mediaHistoricalCount", activityHistorical.getMediaHistoricalCount());
		values.put("completedSectionsIds", activityHistorical.getCompletedSectionsIds());
		values.put("completedItemGroups", activityHistorical.getCompletedItemGroups());
	}

	/**
	 * Rewrites every row whose taskId equals taskId, e.g. taskId 12 and centralTaskId 9876 changes
	 * each row of task 12 to 9876; only taskId changes, and the taskUsingInternalId flag stays as
	 * it was.
	 */
	public DataResult<ActivityHistorical> replaceTaskIdWithCentralId(long taskId, long centralTaskId) {
		ContentValues values = new ContentValues();
		values.put("taskId", centralTaskId);
		return update(values, new Criteria("taskId", taskId));
	}

	public DataResult<ActivityHistorical> retrieveByActivityId(long activityId) {
		return retrieve(new Criteria("activityId", activityId));
	}

	public DataResult<ActivityHistorical> retrieveByTask(long taskId) {
		return retrieve(new Criteria("taskId", taskId));
	}

	public DataResult<ActivityHistorical> retrieveByTaskAndActivityTask(long taskId, long activityId) {
		// Both conditions must hold, so only the task's rows for that activity are returned.
		return retrieve(new Criteria("taskId", taskId).and("activityId", activityId));
	}

	public DataResult<ActivityHistorical> retrieveByTaskIdAndActivityIdNotIn(long taskId, List<Long> activitiesIds) {
		// Returns the task's rows whose activityId is outside the given list.
		return retrieve(new Criteria("taskId", taskId).and("activityId", "NOT IN", activitiesIds));
	}

	/**
	 * A historical stays in this table until its activity is finalized, so any row of the task is
	 * an execution left incomplete.
	 */
	public boolean thereAreIncompletedHistoricals(Task task) {
		// Counts rows instead of loading them; a single row for the task is enough to return true.
		return getRecordsCount(new Criteria("taskId", task.getId())) > 0;
	}
}
