/*
 * Describes one kind of task, keyed by centralId, as a plain bean of a description, an alternative
 * id and boolean switches. The class only stores and returns these values, with no checks or
 * defaults beyond Java's zero, false and null.
 */
package com.cyvavik.umovandroid.model;

/**
 * Tipo de tarefa, identificado pelo id central.
 */
public class TaskType {

	private long centralId;
	private String description;
	/**
	 * The four has* flags are independent booleans: nothing here ties an early flag to its late
	 * counterpart, so any combination can be set.
	 */
	private boolean hasEarlyStart;
	private boolean hasLateStart;
	private boolean hasEarlyEnd;
	private boolean hasLateEnd;
	/**
	 * alternativeId is a String kept apart from the numeric centralId, and it stays null if it is
	 * never set.
	 */
	private String alternativeId;
	private boolean enableChat;
	private boolean tasksCanBeScripted;

	public String getAlternativeId() {
		return alternativeId;
	}

	public long getCentralId() {
		return centralId;
	}

	public String getDescription() {
		return description;
	}

	public boolean isEnableChat() {
		return enableChat;
	}

	public boolean isHasEarlyEnd() {
		return hasEarlyEnd;
	}

	public boolean isHasEarlyStart() {
		return hasEarlyStart;
	}

	public boolean isHasLateEnd() {
		return hasLateEnd;
	}

	public boolean isHasLateStart() {
		return hasLateStart;
	}

	/**
	 * Getter names keep the is prefix in front of the field name (isHasLateEnd,
	 * isTasksCanBeScripted), and callers and bean tools must use those names as written.
	 */
	public boolean isTasksCanBeScripted() {
		return tasksCanBeScripted;
	}

	public void setAlternativeId(String alternativeId) {
		this.alternativeId = alternativeId;
	}

	public void setCentralId(long centralId) {
		this.centralId = centralId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEnableChat(boolean enableChat) {
		this.enableChat = enableChat;
	}

	public void setHasEarlyEnd(boolean hasEarlyEnd) {
		this.hasEarlyEnd = hasEarlyEnd;
	}

	public void setHasEarlyStart(boolean hasEarlyStart) {
		this.hasEarlyStart = hasEarlyStart;
	}

	public void setHasLateEnd(boolean hasLateEnd) {
		this.hasLateEnd = hasLateEnd;
	}

	public void setHasLateStart(boolean hasLateStart) {
		this.hasLateStart = hasLateStart;
	}

	public void setTasksCanBeScripted(boolean tasksCanBeScripted) {
		this.tasksCanBeScripted = tasksCanBeScripted;
	}
}
