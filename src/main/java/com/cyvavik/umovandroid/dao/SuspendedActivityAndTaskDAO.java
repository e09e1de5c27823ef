/*
 * Records where a suspended activity within a task stopped, storing the section, item group and
 * item left incomplete in SUSPENDEDACTIVITYANDTASK. Rows have no id of their own: a record is
 * identified by the pair of activityId and taskId. retrieveActivitiesIdsByTask collects the
 * activities that have such a record for a given task.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.SuspendedActivityAndTask;
import com.cyvavik.umovandroid.model.Task;

import java.util.HashSet;
import java.util.Set;

public class SuspendedActivityAndTaskDAO extends DAO<SuspendedActivityAndTask> {

	public SuspendedActivityAndTaskDAO(Context p_context) {
		super("SUSPENDEDACTIVITYANDTASK", p_context);
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(SuspendedActivityAndTask p_entity) {
		// The two key columns are joined with and, so records for the same activity under
		// different tasks count as distinct.
		return new Criteria("activityId", p_entity.getActivityId()).and("taskId", p_entity.getTaskId());
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(SuspendedActivityAndTask p_entity, ContentValues p_values) {
		p_values.put("activityId", p_entity.getActivityId());
		p_values.put("taskId", p_entity.getTaskId());
		p_values.put("incompletedSectionId", p_entity.getIncompletedSectionId());
		p_values.put("incompletedItemGroupId", p_entity.getIncompletedItemGroupId());
		p_values.put("incompletedItemId", p_entity.getIncompletedItemId());
	}

	@Override
	protected SuspendedActivityAndTask readFromCursor(Cursor p_cursor) {
		SuspendedActivityAndTask ret = new SuspendedActivityAndTask();
		ret.setActivityId(p_cursor.getLong(p_cursor.getColumnIndexOrThrow("activityId")));
		ret.setTaskId(p_cursor.getLong(p_cursor.getColumnIndexOrThrow("taskId")));
		ret.setIncompletedSectionId(p_cursor.getLong(p_cursor.getColumnIndexOrThrow("incompletedSectionId")));
		ret.setIncompletedItemGroupId(p_cursor.getLong(p_cursor.getColumnIndexOrThrow("incompletedItemGroupId")));
		ret.setIncompletedItemId(p_cursor.getLong(p_cursor.getColumnIndexOrThrow("incompletedItemId")));
		return ret;
	}

	/**
	 * Retrieves every record carrying the task's id and keeps only the activity ids. The HashSet
	 * drops duplicates, so an activity recorded twice for the task appears once.
	 */
	public Set<Long> retrieveActivitiesIdsByTask(Task p_task) {
		Set<Long> ret = new HashSet<Long>();
		DataResult<SuspendedActivityAndTask> retrieveResult = this.retrieve(new Criteria("taskId", p_task.getId()));
		for (SuspendedActivityAndTask suspensionRecord : retrieveResult.getQueryResult()) {
			ret.add(suspensionRecord.getActivityId());
		}
		return ret;
	}

}
