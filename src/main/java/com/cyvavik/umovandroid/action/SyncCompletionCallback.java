package com.cyvavik.umovandroid.action;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.sync.SyncListener;

/**
 * Continues ActionExecuteTask after the sync that sends the start of a task: whether the sync
 * worked or not, the task goes on to its activities unless the sync removed it.
 */
class SyncCompletionCallback implements SyncListener {

	final ActionExecuteTask owner;
	final Task task;

	SyncCompletionCallback(ActionExecuteTask owner, Task task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public void onSyncBegin() {
	}

	@Override
	public void onSyncEnd(boolean success, SyncResult syncResult, boolean usingActionFlow) {
		owner.runAndCheckResult(new CancellationCheckRunnable(this));
	}

	@Override
	public ActionBehavior getActionBehavior() {
		return owner;
	}

	@Override
	public String getDataOnlineQuery() {
		return null;
	}
}
