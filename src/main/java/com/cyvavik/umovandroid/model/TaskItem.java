/*
 * Holds a single task-to-item link as two ids set and read through plain accessors; neither id is
 * checked, so both default to zero.
 */
package com.cyvavik.umovandroid.model;

/**
 * Item ligado a uma tarefa.
 */
public class TaskItem extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private long taskId;
	private long itemId;

	public long getItemId() {
		return itemId;
	}

	public long getTaskId() {
		return taskId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}
}
