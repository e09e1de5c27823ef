/*
 * Links one task to one activity task by their two ids and carries flags for that pair: executed,
 * finalized, mandatory on this task, and kept on the mobile. All fields are plain values with no
 * logic tying them together.
 */
package com.cyvavik.umovandroid.model;

/**
 * Atividade de uma tarefa e a situacao dela nessa tarefa.
 */
public class TaskActivityTaskRelationship extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private long taskId;
	private long activityTaskId;
	/**
	 * executed and finalized are set independently; nothing here makes finalized imply executed.
	 */
	private boolean executed;
	private boolean finalized;
	private boolean mandatoryActivityTaskOnTaskRelationship;
	private boolean activityTaskKeepOnMobile;

	public long getActivityTaskId() {
		return activityTaskId;
	}

	public long getTaskId() {
		return taskId;
	}

	public boolean isActivityTaskKeepOnMobile() {
		return activityTaskKeepOnMobile;
	}

	public boolean isExecuted() {
		return executed;
	}

	public boolean isFinalized() {
		return finalized;
	}

	public boolean isMandatoryActivityTaskOnTaskRelationship() {
		return mandatoryActivityTaskOnTaskRelationship;
	}

	public void setActivityTaskId(long activityTaskId) {
		this.activityTaskId = activityTaskId;
	}

	public void setActivityTaskKeepOnMobile(boolean activityTaskKeepOnMobile) {
		this.activityTaskKeepOnMobile = activityTaskKeepOnMobile;
	}

	public void setExecuted(boolean executed) {
		this.executed = executed;
	}

	public void setFinalized(boolean finalized) {
		this.finalized = finalized;
	}

	public void setMandatoryActivityTaskOnTaskRelationship(boolean mandatoryActivityTaskOnTaskRelationship) {
		this.mandatoryActivityTaskOnTaskRelationship = mandatoryActivityTaskOnTaskRelationship;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}
}
