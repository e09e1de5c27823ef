/*
 * Builds the rows of a list field from the entries of one custom entity. getData loads the entity
 * whose id comes from the first arg, loads all of that entity's entries through the services, and
 * hands both to ActivityListContent, which turns each entry into a row using this source's field
 * settings.
 */
package com.cyvavik.umovandroid.listdatasource;

import android.content.Context;

import com.cyvavik.umovandroid.lib.vo.CustomEntity;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityListContent;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.service.CustomEntityEntryService;
import com.cyvavik.umovandroid.service.CustomEntityService;

import java.util.Vector;

/**
 * Entries of a custom entity: the first arg is the entity id, the internal value field gives each
 * row's identifier and the fields to show its description (one column each when several).
 */
public class CustomEntityListDataSource extends ListDataSource {

    private final Context context;

    public CustomEntityListDataSource(Context context, TaskExecutionManager taskExecutionManager) {
        this.context = context;
    }

    @Override
    public ActivityListContent getData() {
        CustomEntity customEntity = new CustomEntity();
        customEntity.setId(getCustomEntityId());
        // The lookup is by id only. When it is not ok or finds nothing, an empty list is returned
        // and the entries are never queried.
        DataResult<CustomEntity> result = new CustomEntityService(context).retrieve(customEntity);
        if (!result.isOkAndNotEmpty()) {
            return new ActivityListContent();
        }
        Vector<CustomEntityEntry> entries = new Vector<CustomEntityEntry>(
                new CustomEntityEntryService(context).retrieveByCustomEntityId(getCustomEntityId()).getQueryResult());
        // Only the first entity in the query result is used.
        return new ActivityListContent(context, result.getQueryResult().get(0), entries, this);
    }

    @Override
    public long getCustomEntityId() {
        // With no args the id is 0. A first arg that is not a whole number makes Long.parseLong
        // throw NumberFormatException.
        if (getArgs() == null || getArgs().isEmpty()) {
            return 0;
        }
        return Long.parseLong(getArgs().get(0).toString());
    }
}
