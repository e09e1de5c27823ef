package com.cyvavik.umovandroid.listdatasource;

import android.content.Context;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;

/**
 * Values of a location custom field for the location of the task in execution.
 */
public class LocationListDataSource extends DefaultEntitiesListDataSource {

    public LocationListDataSource(Context context, TaskExecutionManager taskExecutionManager) {
        super(context, taskExecutionManager);
    }

    @Override
    protected long getRecordId() {
        return getTaskExecutionManager().getCurrentTask() == null ? 0 : getTaskExecutionManager().getCurrentTask().getLocationId();
    }
}
