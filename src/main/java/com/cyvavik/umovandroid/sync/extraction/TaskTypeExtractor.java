/*
 * Turns each synced task type record into a TaskType and either marks its central id for deletion
 * through the base extractor or creates or updates it through TaskTypeService. onExtractBegin must
 * run first, since it loads the stored ids that decide between update and create.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.TaskType;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.TaskTypeService;

import java.util.HashSet;

public class TaskTypeExtractor extends EntityExtractor {

    private final TaskTypeService taskTypeService;
    private HashSet<Long> ids;

    public TaskTypeExtractor(Context context) {
        taskTypeService = new TaskTypeService(context);
    }

    private void createOrUpdate(TaskType taskType) {
        // The set is not grown here, so it only reflects rows stored before the extraction began.
        if (ids.contains(taskType.getCentralId()))
            taskTypeService.update(taskType);
        else
            taskTypeService.create(taskType);
    }

    @Override
    public void extractRecord(RecordData recordData) {

        TaskType taskType = new TaskType();

        taskType.setCentralId(recordData.getNextLong());
        taskType.setDescription(recordData.getNextString());

        // The delete flag is read here because of its column position but applied only after all
        // remaining columns are consumed.
        boolean isToDelete = recordData.getNextBooleanAs1Or0();
        taskType.setHasEarlyStart(recordData.getNextBooleanAs1Or0());
        taskType.setHasLateStart(recordData.getNextBooleanAs1Or0());
        taskType.setHasEarlyEnd(recordData.getNextBooleanAs1Or0());
        taskType.setHasLateEnd(recordData.getNextBooleanAs1Or0());
        taskType.setAlternativeId(recordData.getNextString());
        // Any positive value enables chat: 1 or 2 gives true, 0 or a negative value gives false.
        taskType.setEnableChat(recordData.getNextInt()>0);
        taskType.setTasksCanBeScripted(recordData.getNextBooleanAs1Or0());

        // A record flagged for deletion is neither created nor updated.
        if (isToDelete)
            super.addIdToBeDeleted(taskType.getCentralId());
        else
            createOrUpdate(taskType);
    }

    @Override
    public CrudService getService() {
        return taskTypeService;
    }

    @Override
    public void onExtractBegin() {
        ids = taskTypeService.retrieveAllIds();
    }
}
