package com.cyvavik.umovandroid.listdatasource;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityListContent;
import com.cyvavik.umovandroid.service.CustomFieldValueService;

import java.util.List;

/**
 * List source of a custom field of one of the default entities (item, task, location, person and
 * their items): the options are the values that custom field holds for the record in execution.
 * The first arg is the custom field id.
 */
public abstract class DefaultEntitiesListDataSource extends ListDataSource {

    private final Context context;
    private final TaskExecutionManager taskExecutionManager;

    public DefaultEntitiesListDataSource(Context context, TaskExecutionManager taskExecutionManager) {
        this.context = context;
        this.taskExecutionManager = taskExecutionManager;
    }

    /**
     * The record whose custom field values are listed, or 0 when there is none.
     */
    protected abstract long getRecordId();

    protected Context getContext() {
        return context;
    }

    protected TaskExecutionManager getTaskExecutionManager() {
        return taskExecutionManager;
    }

    @Override
    public ActivityListContent getData() {
        ActivityListContent content = new ActivityListContent();
        long recordId = getRecordId();
        if (recordId == 0 || getArgs() == null || getArgs().isEmpty()) {
            return content;
        }
        long customFieldId = Long.parseLong(getArgs().get(0).toString());
        List<CustomFieldValue> values = new CustomFieldValueService(context).retrieveByRecordIdAndCustomFieldId(recordId, customFieldId).getQueryResult();
        for (CustomFieldValue value : values) {
            String description = TextUtils.isEmpty(value.getExternalValue()) ? value.getInternalValue() : value.getExternalValue();
            SimpleModel row = new SimpleModel(value.getInternalValue(), description, String.valueOf(value.getId()));
            row.setId(value.getId());
            content.toListableObject().add(row);
        }
        return content;
    }

    @Override
    public long getCustomEntityId() {
        return 0;
    }
}
