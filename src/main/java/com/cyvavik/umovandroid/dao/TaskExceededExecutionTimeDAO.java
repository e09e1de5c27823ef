/*
 * Persists, for each task, a date-and-time string and whether its execution time was already
 * exceeded, using taskId as the matching key. Rows are read by column name through CursorReader.
 * Records can be counted for a task or moved to another task id.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.db.CursorReader;
import com.cyvavik.umovandroid.model.TaskExceededExecutionTime;

public class TaskExceededExecutionTimeDAO extends DAO<TaskExceededExecutionTime> {

	public TaskExceededExecutionTimeDAO(Context p_context) {
		super("TaskExceededExecutionTime", p_context);
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(TaskExceededExecutionTime p_entity) {
		return new Criteria("taskId", p_entity.getTaskId());
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(TaskExceededExecutionTime p_entity, ContentValues p_values) {
		p_values.put("taskId", p_entity.getTaskId());
		p_values.put("dateAndTime", p_entity.getDateAndTime());
		// Stored as 1 or 0 and read back as true only when the column equals 1.
		p_values.put("timeAlreadyExceeded", p_entity.isTimeAlreadyExceeded());
	}

	@Override
	protected TaskExceededExecutionTime readFromCursor(Cursor p_cursor) {
		TaskExceededExecutionTime ret = new TaskExceededExecutionTime();

		CursorReader reader = new CursorReader(p_cursor);

		ret.setTaskId(reader.getLong("taskId"));
		ret.setDateAndTime(reader.getString("dateAndTime"));
		ret.setTimeAlreadyExceeded(reader.getInt("timeAlreadyExceeded") == 1);
		return ret;
	}

	/**
	 * Rewrites taskId on every row of fromTaskId. Because records are matched by taskId, later
	 * lookups must use toTaskId.
	 */
	public void changeTaskId(long fromTaskId, long toTaskId) {
		ContentValues values = new ContentValues();
		values.put("taskId", toTaskId);
		this.update(values, new Criteria("taskId", fromTaskId));
	}

	public long getRecordsCountForTaskId(long p_taskId) {
		return getRecordsCount(new Criteria("taskId", p_taskId));
	}

}
