/*
 * Keeps a history of task execution events in TASKEXECUTIONHISTORICAL. Each entry holds a task id,
 * a numeric type, a date-and-time string, a sync counter, a linked activity historical id and a
 * background flag. Entries are matched by id, with id as the ordering column. Lookups and deletes
 * work per task or per activity historical, and a task's entries can be moved to another task id.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.TaskExecutionHistorical;

public class TaskExecutionHistoricalDAO extends DAO<TaskExecutionHistorical> {

	public TaskExecutionHistoricalDAO(Context p_context) {
		super("TASKEXECUTIONHISTORICAL", p_context);
	}

	@Override
	protected String[] getOrderByCollumnNames() {
		return new String[] { "id" };
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(TaskExecutionHistorical p_entity) {
		return new Criteria("id", p_entity.getId());
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(TaskExecutionHistorical p_entity, ContentValues p_values) {
		// An id of 0 means not yet assigned, so the column is left out and the row is written
		// without an explicit id. Nonzero ids are kept as given.
		if (p_entity.getId() != 0) {
			p_values.put("id", p_entity.getId());
		}
		p_values.put("taskId", p_entity.getTaskId());
		p_values.put("historicalType", p_entity.getHistoricalType());
		p_values.put("dateAndTime", p_entity.getDateAndTime());
		p_values.put("syncCounter", p_entity.getSyncCounter());
		p_values.put("activityHistoricalId", p_entity.getActivityHistoricalId());
		p_values.put("backgroundExecution", p_entity.isBackgroundExecution());
	}

	@Override
	protected TaskExecutionHistorical readFromCursor(Cursor p_cursor) {
		TaskExecutionHistorical ret = new TaskExecutionHistorical();
		ret.setId(p_cursor.getLong(p_cursor.getColumnIndexOrThrow("id")));
		ret.setTaskId(p_cursor.getLong(p_cursor.getColumnIndexOrThrow("taskId")));
		ret.setHistoricalType(p_cursor.getInt(p_cursor.getColumnIndexOrThrow("historicalType")));
		ret.setDateAndTime(p_cursor.getString(p_cursor.getColumnIndexOrThrow("dateAndTime")));
		ret.setSyncCounter(p_cursor.getLong(p_cursor.getColumnIndexOrThrow("syncCounter")));
		ret.setActivityHistoricalId(p_cursor.getLong(p_cursor.getColumnIndexOrThrow("activityHistoricalId")));
		ret.setBackgroundExecution(p_cursor.getInt(p_cursor.getColumnIndexOrThrow("backgroundExecution")) == 1);
		return ret;
	}

	public DataResult<TaskExecutionHistorical> retrieveByTaskId(long p_taskId) {
		return this.retrieve(new Criteria("taskId", p_taskId));
	}

	public DataResult<TaskExecutionHistorical> retrieveCompletedHistoricals() {
		return this.retrieve(new Criteria("completed", true));
	}

	/**
	 * Filters only on taskId, exactly like retrieveByTaskId, so it returns every entry of the task
	 * whatever its historicalType.
	 */
	public DataResult<TaskExecutionHistorical> retrieveBeginHistoricalByTaskId(long p_taskId) {
		return this.retrieve(new Criteria("taskId", p_taskId));
	}

	/**
	 * Deletes every entry of the task, not only begin entries, because the criteria test taskId
	 * alone.
	 */
	public DataResult<TaskExecutionHistorical> deleteBeginExecutionHistoricalByTaskId(long p_taskId) {
		return this.delete(new Criteria("taskId", p_taskId));
	}

	public DataResult<TaskExecutionHistorical> deleteByActivityHistoricalId(long p_id) {
		return this.delete(new Criteria("activityHistoricalId", p_id));
	}

	/**
	 * Rewrites taskId to centralTaskId on all matching entries in one update. The update result is
	 * not returned.
	 */
	public void replaceTaskIdWithCentralId(long taskId, long centralTaskId) {
		Criteria criteria = new Criteria("taskId", taskId);
		ContentValues values = new ContentValues();
		values.put("taskId", centralTaskId);
		this.update(values, criteria);
	}

}
