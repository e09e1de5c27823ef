/*
 * Records one start or end event of a task's execution. It stores the task id, the event time as
 * text, a sync counter, the id of a related activity historical record, and whether the execution
 * ran in the background. Values are only stored and nothing checks them.
 */
package com.cyvavik.umovandroid.model;

/**
 * Inicio (historicalType 0) ou fim (1) da execucao de uma tarefa.
 */
public class TaskExecutionHistorical extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private long taskId;
	/**
	 * The class comment gives 0 for start and 1 for end, but the setter accepts any int.
	 */
	private int historicalType;
	private String dateAndTime;
	/**
	 * Plain long; this class never increments it.
	 */
	private long syncCounter;
	private long activityHistoricalId;
	private boolean backgroundExecution;

	public long getActivityHistoricalId() {
		return activityHistoricalId;
	}

	public String getDateAndTime() {
		return dateAndTime;
	}

	public int getHistoricalType() {
		return historicalType;
	}

	public long getSyncCounter() {
		return syncCounter;
	}

	public long getTaskId() {
		return taskId;
	}

	public boolean isBackgroundExecution() {
		return backgroundExecution;
	}

	public void setActivityHistoricalId(long activityHistoricalId) {
		this.activityHistoricalId = activityHistoricalId;
	}

	public void setBackgroundExecution(boolean backgroundExecution) {
		this.backgroundExecution = backgroundExecution;
	}

	public void setDateAndTime(String dateAndTime) {
		this.dateAndTime = dateAndTime;
	}

	public void setHistoricalType(int historicalType) {
		this.historicalType = historicalType;
	}

	public void setSyncCounter(long syncCounter) {
		this.syncCounter = syncCounter;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}
}
