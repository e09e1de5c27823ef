/*
 * Persists TaskExecutionHistorical records in the TASKEXECUTIONHISTORICALREADYTOBESENT table.
 * readFromCursor turns one row into a model, setContentValuesToCreateOrUpdate does the reverse,
 * and getDefaultCriteriaToCompare matches a record to its row by id. The public methods remove
 * rows by task id or by a list of ids, and rewrite the taskId of every row that points to one
 * task.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.TaskExecutionHistorical;

import java.util.List;

public class TaskExecutionHistoricalReadyToBeSentDAO extends DAO<TaskExecutionHistorical> {

    public TaskExecutionHistoricalReadyToBeSentDAO(Context context) {
        super("TASKEXECUTIONHISTORICALREADYTOBESENT", context);
    }

    @Override
    protected TaskExecutionHistorical readFromCursor(Cursor cursor) {
        TaskExecutionHistorical taskExecutionHistorical = new TaskExecutionHistorical();
        taskExecutionHistorical.setId(                   cursor.getLong(   cursor.getColumnIndexOrThrow("id")));
        taskExecutionHistorical.setTaskId(               cursor.getLong(   cursor.getColumnIndexOrThrow("taskId")));
        taskExecutionHistorical.setHistoricalType(       cursor.getInt(    cursor.getColumnIndexOrThrow("historicalType")));
        taskExecutionHistorical.setDateAndTime(          cursor.getString( cursor.getColumnIndexOrThrow("dateAndTime")));
        taskExecutionHistorical.setSyncCounter(          cursor.getLong(   cursor.getColumnIndexOrThrow("syncCounter")));
        taskExecutionHistorical.setActivityHistoricalId( cursor.getLong(   cursor.getColumnIndexOrThrow("activityHistoricalId")));
        // backgroundExecution is stored as an integer; only 1 reads as true, so 0 or any other
        // value reads as false.
        taskExecutionHistorical.setBackgroundExecution(  cursor.getInt(    cursor.getColumnIndexOrThrow("backgroundExecution")) == 1);
        return taskExecutionHistorical;
    }

    @Override
    protected Criteria getDefaultCriteriaToCompare(TaskExecutionHistorical taskExecutionHistorical) {
        return new Criteria("id", taskExecutionHistorical.getId());
    }

    @Override
    protected void setContentValuesToCreateOrUpdate(TaskExecutionHistorical taskExecutionHistorical, ContentValues values) {
        // An id of 0 is taken to mean not yet assigned, so the id column is left out of the values
        // instead of being written as 0; any non-zero id is written as given.
        if (taskExecutionHistorical.getId() != 0) {
            values.put("id", taskExecutionHistorical.getId());
        }
        values.put("taskId", taskExecutionHistorical.getTaskId());
        values.put("historicalType", taskExecutionHistorical.getHistoricalType());
        values.put("dateAndTime", taskExecutionHistorical.getDateAndTime());
        values.put("syncCounter", taskExecutionHistorical.getSyncCounter());
        values.put("activityHistoricalId", taskExecutionHistorical.getActivityHistoricalId());
        // ContentValues stores the Boolean as 1 or 0, which matches the == 1 check in
        // readFromCursor.
        values.put("backgroundExecution", taskExecutionHistorical.isBackgroundExecution());
    }

    @Override
    protected String[] getOrderByCollumnNames() {
        return new String[] {"id"};
    }

    public DataResult<TaskExecutionHistorical> deleteByTaskId(long taskId) {
        return this.delete(new Criteria("taskId", taskId));
    }

    public DataResult<TaskExecutionHistorical> deleteSentHistoricals(List<Long> historicalsIds) {
        return this.delete(new Criteria("id", "IN", historicalsIds));
    }

    /**
     * Every row whose taskId equals existingTaskId gets newTaskId. For example, with
     * existingTaskId 7 and newTaskId 1200, all rows for task 7 now point to task 1200, and rows of
     * other tasks stay as they are.
     */
    public void replaceTaskIdWithCentralId(long existingTaskId, long newTaskId) {
        Criteria criteria = new Criteria("taskId", existingTaskId);
        ContentValues contentValues = new ContentValues();
        contentValues.put("taskId", newTaskId);
        this.update(contentValues, criteria);
    }

}
