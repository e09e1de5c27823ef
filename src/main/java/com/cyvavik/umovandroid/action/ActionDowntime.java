package com.cyvavik.umovandroid.action;

import android.app.Activity;

/**
 * Runs after the maintenance window message: nothing else can be done until the window ends, so
 * the user goes back to the task list.
 */
public class ActionDowntime extends LinkedAction {

	public ActionDowntime(Activity activity) {
		super(activity, false);
	}

	@Override
	public void doAction() {
		getResult().setNextAction(new ActionShowTasks(getActivity()));
	}

	@Override
	public void saveStateForRestore() {

	}

	@Override
	public void undoAction() {

	}
}
