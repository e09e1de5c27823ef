/*
 * Persists TaskType records in the TASKTYPE table and uses centralId as the key throughout. Rows
 * are matched by centralId, retrieveById looks up by centralId, and getKeyField reports centralId
 * to callers. Six columns are flags stored as integers, description and alternativeId are strings,
 * and description is the ordering column.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.TaskType;

public class TaskTypeDAO extends DAO<TaskType> {

    public TaskTypeDAO(Context context) {
        super("TASKTYPE", context);
    }

    @Override
    protected TaskType readFromCursor(Cursor cursor) {
        TaskType taskType = new TaskType();
        taskType.setCentralId(             cursor.getLong(    cursor.getColumnIndexOrThrow("centralId")));
        taskType.setDescription(           cursor.getString(  cursor.getColumnIndexOrThrow("description")));
        taskType.setHasEarlyStart(         cursor.getInt(     cursor.getColumnIndexOrThrow("hasEarlyStart")) == 1);
        taskType.setHasLateStart(          cursor.getInt(     cursor.getColumnIndexOrThrow("hasLateStart")) == 1);
        taskType.setHasEarlyEnd(           cursor.getInt(     cursor.getColumnIndexOrThrow("hasEarlyEnd")) == 1);
        taskType.setHasLateEnd(            cursor.getInt(     cursor.getColumnIndexOrThrow("hasLateEnd")) == 1);
        taskType.setAlternativeId(         cursor.getString(  cursor.getColumnIndexOrThrow("alternativeId")));
        taskType.setEnableChat(            cursor.getInt(     cursor.getColumnIndexOrThrow("enableChat")) == 1);
        taskType.setTasksCanBeScripted(    cursor.getInt(     cursor.getColumnIndexOrThrow("tasksCanBeScripted")) == 1);
        return taskType;
    }

    @Override
    protected Criteria getDefaultCriteriaToCompare(TaskType taskType) {
        return new Criteria("centralId", taskType.getCentralId());
    }

    @Override
    protected void setContentValuesToCreateOrUpdate(TaskType taskType, ContentValues values) {
        // centralId is always written, including 0, because it is the key the row is matched on.
        values.put("centralId",          taskType.getCentralId());
        values.put("description",          taskType.getDescription());
        values.put("hasEarlyStart",         taskType.isHasEarlyStart());
        values.put("hasLateStart",          taskType.isHasLateStart());
        values.put("hasEarlyEnd",           taskType.isHasEarlyEnd());
        values.put("hasLateEnd",            taskType.isHasLateEnd());
        values.put("alternativeId",         taskType.getAlternativeId());
        values.put("enableChat",            taskType.isEnableChat());
        values.put("tasksCanBeScripted",    taskType.isTasksCanBeScripted());
    }

    @Override
    protected String[] getOrderByCollumnNames() {
        // Ordering by description sorts task types by their text rather than by their id.
        return new String[] {"description"};
    }

    @Override
    public TaskType retrieveById(long centralId) {
        return this.retrieve(new Criteria("centralId", centralId)).getFirstElementFromQueryResult();
    }

    @Override
    public String getKeyField() {
        return "centralId";
    }
}
