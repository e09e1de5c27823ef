package com.cyvavik.umovandroid.model;

/**
 * A task created on the device with a temporary id, and the central id the server gave it.
 */
public class TaskIdChange {

	private long currentId;
	private long newId;

	public long getCurrentId() {
		return currentId;
	}

	public long getNewId() {
		return newId;
	}
}
