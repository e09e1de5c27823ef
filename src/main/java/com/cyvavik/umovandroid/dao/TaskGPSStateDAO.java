/*
 * Stores per-task GPS state rows in the TaskGPSState table. Each row records whether the user is
 * inside a task's execution radius, the last computed distance, flags for entering and leaving the
 * radius, and whether alerts were shown and dismissed since each of those changes. readFromCursor
 * reads through a CursorReader by column name, setContentValuesToCreateOrUpdate writes the same
 * columns, rows are matched by id, and ordination is named as the sort column. retrieveByTaskId
 * returns the rows of one task.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.db.CursorReader;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.TaskGPSState;

public class TaskGPSStateDAO extends DAO<TaskGPSState> {

    public TaskGPSStateDAO(Context context) {
        super("TaskGPSState", context);
    }

    @Override
    protected TaskGPSState readFromCursor(Cursor cursor) {
        // CursorReader wraps the cursor so that each value is fetched by column name, instead of
        // resolving a column index at every call as the other readers in this package do.
        CursorReader cursorReader = new CursorReader(cursor);

        TaskGPSState taskGPSState = new TaskGPSState();
        taskGPSState.setId(cursorReader.getLong("id"));
        taskGPSState.setTaskId(cursorReader.getLong("taskId"));
        taskGPSState.setOrdination(cursorReader.getInt("ordination"));
        // Each flag column holds an integer, and only 1 reads as true; ContentValues writes each
        // Boolean back as 1 or 0, so the flags round-trip.
        taskGPSState.setInsideExecutionRadius(cursorReader.getInt("insideExecutionRadius") == 1);
        taskGPSState.setLastCalculatedDistanceToUser(cursorReader.getDouble("lastCalculatedDistanceToUser"));
        taskGPSState.setEnteredRadiusNow(cursorReader.getInt("enteredRadiusNow") == 1);
        taskGPSState.setLeftRadiusNow(cursorReader.getInt("leftRadiusNow") == 1);
        taskGPSState.setInsideExecutionRadiusAtLeastOnce(cursorReader.getInt("insideExecutionRadiusAtLeastOnce") == 1);
        taskGPSState.setAlertShownAndDismissedSinceEnteredRadius(cursorReader.getInt("alertShownAndDismissedSinceEnteredRadius") == 1);
        taskGPSState.setDateAndTime(cursorReader.getString("dateAndTime"));
        taskGPSState.setAlertShownAndDismissedSinceLeftRadius(cursorReader.getInt("alertShownAndDismissedSinceLeftRadius") == 1);

        return taskGPSState;
    }

    @Override
    protected Criteria getDefaultCriteriaToCompare(TaskGPSState taskGPSState) {
        return new Criteria("id", taskGPSState.getId());
    }

    @Override
    protected void setContentValuesToCreateOrUpdate(TaskGPSState taskGPSState, ContentValues values) {
        // A zero id is not put into the values, so 0 is never written as an id.
        if (taskGPSState.getId() != 0) {
            values.put("id", taskGPSState.getId());
        }

        values.put("taskId", taskGPSState.getTaskId());
        values.put("ordination", taskGPSState.getOrdination());
        values.put("insideExecutionRadius", taskGPSState.isInsideExecutionRadius());
        values.put("lastCalculatedDistanceToUser", taskGPSState.getLastCalculatedDistanceToUser());
        values.put("enteredRadiusNow", taskGPSState.hasEnteredRadiusNow());
        values.put("leftRadiusNow", taskGPSState.hasLeftRadiusNow());
        values.put("insideExecutionRadiusAtLeastOnce", taskGPSState.wasInsideExecutionRadiusAtLeastOnce());
        values.put("alertShownAndDismissedSinceEnteredRadius", taskGPSState.wasAlertShownAndDismissedSinceEnteredRadius());
        values.put("dateAndTime", taskGPSState.getDateAndTime());
        values.put("alertShownAndDismissedSinceLeftRadius", taskGPSState.wasAlertShownAndDismissedSinceLeftRadius());
    }

    @Override
    protected String[] getOrderByCollumnNames() {
        // Names ordination, not id, as the ordering column for this table.
        return new String[] {"ordination"};
    }

    public DataResult<TaskGPSState> retrieveByTaskId(long taskId) {
        // Returns the DataResult wrapper rather than a list, so callers take the matching rows
        // from it.
        return this.retrieve(new Criteria("taskId", taskId));
    }

}
