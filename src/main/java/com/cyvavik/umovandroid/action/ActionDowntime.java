package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

/**
 * Runs after the maintenance window message: nothing else can be done until the window ends, so
 * the user goes back to the task list. On the task list itself it stays as it is: opening a new one
 * would run its mandatory first activity again, and that would be refused again.
 */
public class ActionDowntime extends LinkedAction {

	public ActionDowntime(Activity activity) {
		super(activity, false);
	}

	@Override
	public void doAction() {
		if (!(getActivity() instanceof ActivityTasks)) {
			getResult().setNextAction(new ActionShowTasks(getActivity()));
		}
	}

	@Override
	public void saveStateForRestore() {

	}

	@Override
	public void undoAction() {

	}
}
