/*
 * Runs a foreground sync with the fixed stat value 2 and a null listener, so this action queues no
 * follow-up action of its own.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.sync.ForegroundSyncController;

public class ActionSyncResponseMessages extends LinkedAction{

	public ActionSyncResponseMessages(Activity activity, boolean appInForeground) {
		super(activity, appInForeground);
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void doAction() {
        ForegroundSyncController syncController = new ForegroundSyncController(getActivity(), getProcessingDialog(), 2, null);
        syncController.sync();
	}

	@Override
	public void undoAction() {
	}

}
