/*
 * Resolves the task item record that pairs the current task's id with the current item's id, so
 * the inherited getData can list its custom field values.
 */
package com.cyvavik.umovandroid.listdatasource;

import android.content.Context;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.TaskItemService;

/**
 * Values of a task item custom field for the item in execution in its task.
 */
public class TaskItemListDataSource extends DefaultEntitiesListDataSource {

    public TaskItemListDataSource(Context context, TaskExecutionManager taskExecutionManager) {
        super(context, taskExecutionManager);
    }

    @Override
    protected long getRecordId() {
        // If either one is missing this yields 0, which getData treats as no record and answers
        // with an empty list.
        if (getTaskExecutionManager().getCurrentTask() == null || getTaskExecutionManager().getCurrentItem() == null) {
            return 0;
        }
        return new TaskItemService(getContext()).getIdByTaskAndItem(getTaskExecutionManager().getCurrentTask().getId(),
                getTaskExecutionManager().getCurrentItem().getId());
    }
}
