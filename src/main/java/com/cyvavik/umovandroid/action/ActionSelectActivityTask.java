package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;

/**
 * Starts the execution of an activity of the current task: the activity becomes current, then
 * ActionExecuteActivityTask resumes or creates its historical and opens its sections.
 */
public class ActionSelectActivityTask extends LinkedAction {

	private final ActivityTask activityTask;

	public ActionSelectActivityTask(Activity activity, ActivityTask activityTask) {
		super(activity, true);
		this.activityTask = activityTask;
	}

	@Override
	public void doAction() {
		TaskExecutionManager.getInstance().setCurrentActivityTask(activityTask);
		getResult().setNextAction(new ActionExecuteActivityTask(getActivity()));
	}

	@Override
	public void saveStateForRestore() {

	}

	@Override
	public void undoAction() {

	}
}
