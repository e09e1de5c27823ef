package com.cyvavik.umovandroid.listdatasource;

import android.content.Context;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;

/**
 * Values of a task custom field for the task in execution.
 */
public class TaskListDataSource extends DefaultEntitiesListDataSource {

    public TaskListDataSource(Context context, TaskExecutionManager taskExecutionManager) {
        super(context, taskExecutionManager);
    }

    @Override
    protected long getRecordId() {
        return getTaskExecutionManager().getCurrentTask() == null ? 0 : getTaskExecutionManager().getCurrentTask().getId();
    }
}
