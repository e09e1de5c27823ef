package com.cyvavik.umovandroid.action;

import android.app.Activity;

/**
 * Leaves the activity in progress: it is suspended or cancelled as ActionSuspendOrCancelActivity
 * decides.
 */
public class ActionBackToActivities extends LinkedAction {

	public ActionBackToActivities(Activity activity) {
		super(activity, false);
	}

	@Override
	public void doAction() {
		getResult().setNextAction(new ActionSuspendOrCancelActivity(getActivity()));
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
