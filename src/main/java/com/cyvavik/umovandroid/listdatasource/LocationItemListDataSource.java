/*
 * Resolves the location item record for the current task's location and the current item, so the
 * inherited getData can list that record's values of the custom field.
 */
package com.cyvavik.umovandroid.listdatasource;

import android.content.Context;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.LocationItemService;

/**
 * Values of a location item custom field for the item in execution at the task's location.
 */
public class LocationItemListDataSource extends DefaultEntitiesListDataSource {

    public LocationItemListDataSource(Context context, TaskExecutionManager taskExecutionManager) {
        super(context, taskExecutionManager);
    }

    @Override
    protected long getRecordId() {
        // Without both a current task and a current item there is no record, and returning 0 makes
        // getData return an empty list.
        if (getTaskExecutionManager().getCurrentTask() == null || getTaskExecutionManager().getCurrentItem() == null) {
            return 0;
        }
        return new LocationItemService(getContext()).getIdByLocationAndItem(getTaskExecutionManager().getCurrentTask().getLocationId(),
                getTaskExecutionManager().getCurrentItem().getId());
    }
}
