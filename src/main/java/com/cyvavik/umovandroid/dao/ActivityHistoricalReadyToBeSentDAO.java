/*
 * Stores finalized activity historicals in the ACTIVITYHISTORICALREADYTOBESENT table, reusing the
 * parent's column mapping and adding the id. Lookups by task, origin historical or id, and counts
 * of waiting rows, all go through the base DAO retrieve, delete and count methods, each with a
 * single criteria.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.DataResult;

import java.util.List;

/**
 * Finalized activity historicals waiting to be sent. A row keeps the id it had in the working
 * table, so its fields and media still point at it.
 */
public class ActivityHistoricalReadyToBeSentDAO extends ActivityHistoricalDAO {

	public ActivityHistoricalReadyToBeSentDAO(Context context) {
		super("ACTIVITYHISTORICALREADYTOBESENT", context);
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(ActivityHistorical activityHistorical, ContentValues values) {
		super.setContentValuesToCreateOrUpdate(activityHistorical, values);
		// Because id is now in the values, DAO.create does not replace the entity's id with the
		// generated row id, so the row keeps the id it had in the working table.
		values.put("id", activityHistorical.getId());
	}

	public DataResult<ActivityHistorical> deleteBackgroundHistoricals() {
		// Removes every row flagged for background execution, whatever its task.
		return delete(new Criteria("backgroundExecution", true));
	}

	public DataResult<ActivityHistorical> deleteSentHistoricals(List<Long> ids) {
		return delete(new Criteria("id", "IN", ids));
	}

	public int getHistoricalsWaitingForMandatorySyncCount() {
		return getRecordsCount(new Criteria("waitingForMandatorySync", true));
	}

	public DataResult<ActivityHistorical> retrieveByOriginHistoricalId(long originHistoricalId) {
		return retrieve(new Criteria("originHistoricalId", originHistoricalId));
	}

	public DataResult<ActivityHistorical> retrieveByTaskId(long taskId) {
		return retrieve(new Criteria("taskId", taskId));
	}

	public boolean thereAreHistoricalsReadyToBeSentByTaskId(long taskId) {
		return getRecordsCount(new Criteria("taskId", taskId)) > 0;
	}

	public boolean thereIsActivityHistoricalReadyToBeSent(long activityHistoricalId) {
		return getRecordsCount(new Criteria("id", activityHistoricalId)) > 0;
	}
}
