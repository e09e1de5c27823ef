/*
 * Feeds the default entity list source the id of the current item in the task execution, or 0 when
 * no item is current.
 */
package com.cyvavik.umovandroid.listdatasource;

import android.content.Context;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;

public class ItemListDataSource extends DefaultEntitiesListDataSource {
    @Override
    protected long getRecordId() {
        if (getTaskExecutionManager().getCurrentItem() != null) {
            return getTaskExecutionManager().getCurrentItem().getId();
        }

        return 0;
    }

    public ItemListDataSource(Context context,
            TaskExecutionManager taskExecutionManager) {
        super(context, taskExecutionManager);
    }
}
