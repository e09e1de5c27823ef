/*
 * Snapshot of the current execution position. It holds the ids of the current task, task type,
 * activity type, activity task, section, master group, item group, item and activity historical
 * record, plus whether the activity task was finalized. Every field is a primitive, so a new
 * instance has all ids at 0 and the flag false until the setters fill them.
 */
package com.cyvavik.umovandroid.model;

/**
 * Copia guardada do estado da execucao corrente, para restaura-lo quando o aplicativo e recriado.
 */
public class TaskExecutionManagerStorable extends BaseEntity {
	private static final long serialVersionUID = 1L;

	/**
	 * Each id here is 0 until set, so code restoring from this object must treat 0 as "not set"
	 * itself; the class does not mark which fields were filled.
	 */
	private long currentTaskId;
	private long currentActivityTypeId;
	private long currentActivityTaskId;
	private long currentSectionId;
	private long currentMasterGroupId;
	private long currentItemGroupId;
	private long currentItemId;
	private long currentActivityHistoricalId;
	/**
	 * Independent of the ids: setting a new currentActivityTaskId leaves this flag as it was, so
	 * callers must set both together.
	 */
	private boolean activityTaskFinalized;
	private long currentTaskTypeId;

	public long getCurrentActivityHistoricalId() {
		return currentActivityHistoricalId;
	}

	public long getCurrentActivityTaskId() {
		return currentActivityTaskId;
	}

	public long getCurrentActivityTypeId() {
		return currentActivityTypeId;
	}

	public long getCurrentItemGroupId() {
		return currentItemGroupId;
	}

	public long getCurrentItemId() {
		return currentItemId;
	}

	public long getCurrentMasterGroupId() {
		return currentMasterGroupId;
	}

	public long getCurrentSectionId() {
		return currentSectionId;
	}

	public long getCurrentTaskId() {
		return currentTaskId;
	}

	public long getCurrentTaskTypeId() {
		return currentTaskTypeId;
	}

	public boolean isActivityTaskFinalized() {
		return activityTaskFinalized;
	}

	public void setActivityTaskFinalized(boolean activityTaskFinalized) {
		this.activityTaskFinalized = activityTaskFinalized;
	}

	public void setCurrentActivityHistoricalId(long currentActivityHistoricalId) {
		this.currentActivityHistoricalId = currentActivityHistoricalId;
	}

	public void setCurrentActivityTaskId(long currentActivityTaskId) {
		this.currentActivityTaskId = currentActivityTaskId;
	}

	public void setCurrentActivityTypeId(long currentActivityTypeId) {
		this.currentActivityTypeId = currentActivityTypeId;
	}

	public void setCurrentItemGroupId(long currentItemGroupId) {
		this.currentItemGroupId = currentItemGroupId;
	}

	public void setCurrentItemId(long currentItemId) {
		this.currentItemId = currentItemId;
	}

	public void setCurrentMasterGroupId(long currentMasterGroupId) {
		this.currentMasterGroupId = currentMasterGroupId;
	}

	public void setCurrentSectionId(long currentSectionId) {
		this.currentSectionId = currentSectionId;
	}

	public void setCurrentTaskId(long currentTaskId) {
		this.currentTaskId = currentTaskId;
	}

	public void setCurrentTaskTypeId(long currentTaskTypeId) {
		this.currentTaskTypeId = currentTaskTypeId;
	}
}
