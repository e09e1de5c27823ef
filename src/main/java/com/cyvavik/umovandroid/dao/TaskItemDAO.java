/*
 * Persists TaskItem rows that link a task to an item, each with its own id. Besides the row
 * mapping, it answers two lookups: the link id for a given task and item pair, and whether a task
 * has any linked items at all.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.TaskItem;

public class TaskItemDAO extends DAO<TaskItem> {

    public TaskItemDAO(Context context) {
        super("TASKITEM", context);
    }

    @Override
    protected TaskItem readFromCursor(Cursor cursor) {
        TaskItem taskItem = new TaskItem();
        taskItem.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        taskItem.setTaskId(  cursor.getLong(cursor.getColumnIndexOrThrow("taskId")));
        taskItem.setItemId(  cursor.getLong(cursor.getColumnIndexOrThrow("itemId")));
        return taskItem;
    }

    @Override
    protected Criteria getDefaultCriteriaToCompare(TaskItem taskItem) {
        return new Criteria("id", taskItem.getId());
    }

    @Override
    protected void setContentValuesToCreateOrUpdate(TaskItem taskItem, ContentValues values) {
        // Unlike the mappers that skip a zero id, this one always writes the id, so a TaskItem
        // with id 0 is stored with id 0.
        values.put("id", taskItem.getId());
        values.put("taskId",  taskItem.getTaskId());
        values.put("itemId",  taskItem.getItemId());
    }

    public long getIdByTaskAndItem(long taskId, long itemId) {
        // Both taskId and itemId must match; when nothing matches, the null first element is
        // turned into 0, so a result of 0 means no matching link.
        TaskItem taskItem = this.retrieve(new Criteria("taskId", taskId).and("itemId", itemId)).getFirstElementFromQueryResult();
        return (taskItem == null ? 0 : taskItem.getId());
    }

    public boolean hasItemsOnTask(long taskId) {
        // Counts the rows for taskId with raw SQL; any count above zero means the task has items.
        String sqlSelectCount = "select count(1) from TaskItem where taskId = " + taskId;
        return getRecordsCountBySQL(sqlSelectCount) > 0;
    }
}
