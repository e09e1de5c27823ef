/*
 * Keeps task execution historicals. Begin records (type 0) are written one per task, with a shared
 * timestamp and the current sync counter. Completed records are handed one by one to
 * TaskExecutionHistoricalReadyToBeSentService. The typed DAO field serves the queries CrudService
 * lacks: looking up completed records and deleting a task's begin record.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.TaskExecutionHistoricalDAO;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskExecutionHistorical;

import java.util.Date;
import java.util.List;

/**
 * Begin and end records of task executions that are kept on the device until they are complete
 * and move to the ready-to-be-sent structure.
 */
public class TaskExecutionHistoricalService extends CrudService<TaskExecutionHistorical> {

    private final TaskExecutionHistoricalDAO taskExecutionHistoricalDAO;

    public TaskExecutionHistoricalService(Context context) {
        super(new TaskExecutionHistoricalDAO(context));
        // The cast holds because the constructor passes a TaskExecutionHistoricalDAO to the
        // superclass.
        taskExecutionHistoricalDAO = (TaskExecutionHistoricalDAO) getDAO();
    }

    public void moveCompletedToReadyToBeSentStructure() {
        TaskExecutionHistoricalReadyToBeSentService readyToBeSentService = new TaskExecutionHistoricalReadyToBeSentService(getContext());
        // Each completed record goes to moveBeginHistoricalToReadyToBeSent. With an empty result
        // nothing is moved.
        for (TaskExecutionHistorical taskExecutionHistorical : taskExecutionHistoricalDAO.retrieveCompletedHistoricals().getQueryResult()) {
            readyToBeSentService.moveBeginHistoricalToReadyToBeSent(taskExecutionHistorical);
        }
    }

    /**
     * One begin record (type 0), stamped now, for each task executed together with the current
     * one.
     */
    public void createTaskBatchExecutionBeginHistoricals(List<Task> tasks) {
        // Read once before the loop, so every record of one batch carries the same time even when
        // the inserts take longer than a second.
        String now = new DateFormatter().convertDateAndTimeToStringInternalFormat(new Date());
        for (Task task : tasks) {
            TaskExecutionHistorical taskExecutionHistorical = new TaskExecutionHistorical();
            taskExecutionHistorical.setTaskId(task.getId());
            // 0: begin of task execution
            taskExecutionHistorical.setHistoricalType(0);
            taskExecutionHistorical.setDateAndTime(now);
            taskExecutionHistorical.setSyncCounter(SyncCounterAndVerbasService.getInstance().getSyncCounter());
            create(taskExecutionHistorical);
        }
    }

    public DataResult<TaskExecutionHistorical> deleteBeginExecutionHistoricalByTaskId(long taskId) {
        return taskExecutionHistoricalDAO.deleteBeginExecutionHistoricalByTaskId(taskId);
    }
}
