package com.cyvavik.umovandroid.model;

/**
 * Tarefa excluida no dispositivo, guardada com o seu local.
 */
public class DeletedTask {
	private long taskId;
	private long locationId;

	public long getLocationId() {
		return locationId;
	}

	public long getTaskId() {
		return taskId;
	}

	public void setLocationId(long locationId) {
		this.locationId = locationId;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

}
