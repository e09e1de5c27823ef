/*
 * Keeps task execution historicals that are queued to be sent: a begin record (type 0) and an end
 * record (type 1) that links to another historical by id. Each record is stamped with the current
 * time and the current sync counter from SyncCounterAndVerbasService.
 * moveBeginHistoricalToReadyToBeSent takes a begin record out of TaskExecutionHistoricalService's
 * store and recreates it here. deleteSentHistoricals removes records by id once they have been
 * sent.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.TaskExecutionHistoricalReadyToBeSentDAO;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.TaskExecutionHistorical;
import com.cyvavik.umovandroid.model.TaskIdChange;

import java.util.Date;
import java.util.List;

public class TaskExecutionHistoricalReadyToBeSentService extends
		CrudService<TaskExecutionHistorical> {

	private final TaskExecutionHistoricalReadyToBeSentDAO readyToBeSentDao;
	
	public TaskExecutionHistoricalReadyToBeSentService(Context context) {
		super(new TaskExecutionHistoricalReadyToBeSentDAO(context));
		readyToBeSentDao = (TaskExecutionHistoricalReadyToBeSentDAO) getDAO();
	}

	/**
	 * Replaces each local task id with its central id, one DAO call per change.
	 */
	public void changeTaskIds(List<TaskIdChange> tasksIdsChanges) {
		for (TaskIdChange taskIdChange: tasksIdsChanges) {
			readyToBeSentDao.replaceTaskIdWithCentralId(taskIdChange.getCurrentId(), taskIdChange.getNewId());
		} 
	}
	
	/**
	 * Returns the same object that was passed to create, with the type, time and sync counter
	 * already set.
	 */
	public TaskExecutionHistorical createExecutionBeginHistoricalToSendImediately(long taskId, boolean executedInBackground) {
		TaskExecutionHistorical taskExecutionHistorical = new TaskExecutionHistorical();
		taskExecutionHistorical.setTaskId(taskId);
		taskExecutionHistorical.setBackgroundExecution(executedInBackground);
		// 0: begin of task execution
		taskExecutionHistorical.setHistoricalType(0);
		taskExecutionHistorical.setDateAndTime(new DateFormatter().convertDateAndTimeToStringInternalFormat(new Date()));
		taskExecutionHistorical.setSyncCounter(SyncCounterAndVerbasService.getInstance().getSyncCounter());
		create(taskExecutionHistorical);
		
		return taskExecutionHistorical;
	}
	
	public void createExecutionEndHistorical(long taskId, long correspondingTaskExecutionHistoricalId, boolean executedInBackground) {
		TaskExecutionHistorical taskExecutionHistorical = new TaskExecutionHistorical();
		taskExecutionHistorical.setTaskId(taskId);
		taskExecutionHistorical.setBackgroundExecution(executedInBackground);
		// 1: end of task execution
		taskExecutionHistorical.setHistoricalType(1);
		taskExecutionHistorical.setDateAndTime(new DateFormatter().convertDateAndTimeToStringInternalFormat(new Date()));
		taskExecutionHistorical.setSyncCounter(SyncCounterAndVerbasService.getInstance().getSyncCounter());
		// Links the end record to a historical through the given id.
		taskExecutionHistorical.setActivityHistoricalId(correspondingTaskExecutionHistoricalId);
		create(taskExecutionHistorical);
	}
	
	/**
	 * Deletes the record from the other store first, then resets its id to 0 and takes a fresh
	 * sync counter before create, so the queued copy carries the counter at the time it was moved.
	 */
	public void moveBeginHistoricalToReadyToBeSent(TaskExecutionHistorical beginTaskExecutionHistorical) {
		TaskExecutionHistoricalService taskExecutionHistoricalService = new TaskExecutionHistoricalService(getContext());
		taskExecutionHistoricalService.delete(beginTaskExecutionHistorical);
		
		beginTaskExecutionHistorical.setId(0L);
		beginTaskExecutionHistorical.setSyncCounter(SyncCounterAndVerbasService.getInstance().getSyncCounter());
		create(beginTaskExecutionHistorical);
	}
	
	public DataResult<TaskExecutionHistorical> deleteByTaskId(long taskId) {
		return readyToBeSentDao.deleteByTaskId(taskId);
	}

	public DataResult<TaskExecutionHistorical> deleteSentHistoricals(List<Long> historicalsIds) {
		return readyToBeSentDao.deleteSentHistoricals(historicalsIds);
	}

}
