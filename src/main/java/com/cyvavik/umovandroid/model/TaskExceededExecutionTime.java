package com.cyvavik.umovandroid.model;

/**
 * Momento a partir do qual se mede o tempo de execucao de uma tarefa e se o limite ja foi excedido.
 */
public class TaskExceededExecutionTime {

	private long taskId;
	private String dateAndTime;
	private boolean timeAlreadyExceeded;

	public String getDateAndTime() {
		return dateAndTime;
	}

	public long getTaskId() {
		return taskId;
	}

	public boolean isTimeAlreadyExceeded() {
		return timeAlreadyExceeded;
	}

	public void setDateAndTime(String dateAndTime) {
		this.dateAndTime = dateAndTime;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	public void setTimeAlreadyExceeded(boolean timeAlreadyExceeded) {
		this.timeAlreadyExceeded = timeAlreadyExceeded;
	}
}
