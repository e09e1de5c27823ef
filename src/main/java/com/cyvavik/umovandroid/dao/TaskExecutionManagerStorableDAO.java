/*
 * Saves and restores a TaskExecutionManagerStorable, a snapshot of where a task execution stands.
 * It holds the current task, task type, activity type, activity task, section, master group, item
 * group, item and activity historical ids, plus whether the activity task is finalized.
 * readFromCursor and setContentValuesToCreateOrUpdate map the same eleven columns in both
 * directions, with id written only when it is non-zero, so a column added to one must be added to
 * the other. getDefaultCriteriaToCompare matches a snapshot to its row by id.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.TaskExecutionManagerStorable;

public class TaskExecutionManagerStorableDAO extends DAO<TaskExecutionManagerStorable> {

    public TaskExecutionManagerStorableDAO(Context context) {
        super("TASKEXECUTIONMANAGERSTORABLE", context);
    }

    @Override
    protected TaskExecutionManagerStorable readFromCursor(Cursor cursor) {
        TaskExecutionManagerStorable taskExecutionManagerStorable = new TaskExecutionManagerStorable();
        taskExecutionManagerStorable.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        taskExecutionManagerStorable.setCurrentTaskId(cursor.getLong(                           cursor.getColumnIndexOrThrow("currentTaskId")));
        taskExecutionManagerStorable.setCurrentActivityTypeId(cursor.getLong(                   cursor.getColumnIndexOrThrow("currentActivityTypeId")));
        taskExecutionManagerStorable.setCurrentActivityTaskId(cursor.getLong(                   cursor.getColumnIndexOrThrow("currentActivityTaskId")));
        taskExecutionManagerStorable.setCurrentSectionId(cursor.getLong(                        cursor.getColumnIndexOrThrow("currentSectionId")));
        taskExecutionManagerStorable.setCurrentMasterGroupId(cursor.getLong(                    cursor.getColumnIndexOrThrow("currentMasterGroupId")));
        taskExecutionManagerStorable.setCurrentItemGroupId(cursor.getLong(                      cursor.getColumnIndexOrThrow("currentItemGroupId")));
        taskExecutionManagerStorable.setCurrentItemId(cursor.getLong(                           cursor.getColumnIndexOrThrow("currentItemId")));
        taskExecutionManagerStorable.setCurrentActivityHistoricalId(cursor.getLong(             cursor.getColumnIndexOrThrow("currentActivityHistoricalId")));
        // Only a stored 1 reads as finalized; the Boolean written in
        // setContentValuesToCreateOrUpdate is stored by ContentValues as 1 or 0, so the flag
        // round-trips.
        taskExecutionManagerStorable.setActivityTaskFinalized(cursor.getInt(                    cursor.getColumnIndexOrThrow("activityTaskFinalized")) == 1);
        taskExecutionManagerStorable.setCurrentTaskTypeId(cursor.getLong(                       cursor.getColumnIndexOrThrow("currentTaskTypeId")));
        return taskExecutionManagerStorable;
    }

    @Override
    protected Criteria getDefaultCriteriaToCompare(TaskExecutionManagerStorable taskExecutionManagerStorable) {
        // Matching uses only the id, so two snapshots with the same id refer to the same row
        // whatever other ids they hold.
        return new Criteria("id", taskExecutionManagerStorable.getId());
    }

    @Override
    protected void setContentValuesToCreateOrUpdate(TaskExecutionManagerStorable taskExecutionManagerStorable, ContentValues values) {
        // A zero id is left out of the values, so 0 is never written as the id of a snapshot.
        if (taskExecutionManagerStorable.getId() != 0) {
            values.put("id", taskExecutionManagerStorable.getId());
        }
        values.put("currentTaskId", taskExecutionManagerStorable.getCurrentTaskId());
        values.put("currentActivityTypeId", taskExecutionManagerStorable.getCurrentActivityTypeId());
        values.put("currentActivityTaskId", taskExecutionManagerStorable.getCurrentActivityTaskId());
        values.put("currentSectionId", taskExecutionManagerStorable.getCurrentSectionId());
        values.put("currentMasterGroupId", taskExecutionManagerStorable.getCurrentMasterGroupId());
        values.put("currentItemGroupId", taskExecutionManagerStorable.getCurrentItemGroupId());
        values.put("currentItemId", taskExecutionManagerStorable.getCurrentItemId());
        values.put("currentActivityHistoricalId", taskExecutionManagerStorable.getCurrentActivityHistoricalId());
        values.put("activityTaskFinalized", taskExecutionManagerStorable.isActivityTaskFinalized());
        values.put("currentTaskTypeId", taskExecutionManagerStorable.getCurrentTaskTypeId());
    }

}
