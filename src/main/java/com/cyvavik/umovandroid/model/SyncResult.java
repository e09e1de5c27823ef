package com.cyvavik.umovandroid.model;

/**
 * Outcome of a foreground sync, handed to SyncListener.onSyncEnd.
 */
public class SyncResult {

	private final boolean statusOk;

	public SyncResult(boolean statusOk) {
		this.statusOk = statusOk;
	}

	public boolean isStatusOk() {
		return statusOk;
	}
}
