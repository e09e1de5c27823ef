/*
 * Records where a suspended activity stopped within a task, as plain ids for the activity, task,
 * section, item group and item. All five are longs that stay 0 until set. Nothing here checks that
 * the section, group and item belong together.
 */
package com.cyvavik.umovandroid.model;

/**
 * Atividade suspensa numa tarefa, com a secao, o subgrupo e o item em que parou.
 */
public class SuspendedActivityAndTask {

	private long activityId;
	private long taskId;
	/**
	 * A value of 0 means the matching setter was never called; a real id of 0 cannot be told apart
	 * from that.
	 */
	private long incompletedSectionId;
	private long incompletedItemGroupId;
	private long incompletedItemId;

	public long getActivityId() {
		return activityId;
	}

	public long getIncompletedItemGroupId() {
		return incompletedItemGroupId;
	}

	public long getIncompletedItemId() {
		return incompletedItemId;
	}

	public long getIncompletedSectionId() {
		return incompletedSectionId;
	}

	public long getTaskId() {
		return taskId;
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	public void setIncompletedItemGroupId(long incompletedItemGroupId) {
		this.incompletedItemGroupId = incompletedItemGroupId;
	}

	public void setIncompletedItemId(long incompletedItemId) {
		this.incompletedItemId = incompletedItemId;
	}

	public void setIncompletedSectionId(long incompletedSectionId) {
		this.incompletedSectionId = incompletedSectionId;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}
}
