package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.LanguageService;

/**
 * The side menu activity that has to be executed before any other: the agent is told which one,
 * then it runs; no task opens until it has been finalized.
 */
public class ActionExecuteMandatoryAsFirstExecutionSideMenuActivityTask extends LinkedAction {

	private final long activityTaskId;

	public ActionExecuteMandatoryAsFirstExecutionSideMenuActivityTask(Activity activity, long activityTaskId) {
		super(activity, false);
		this.activityTaskId = activityTaskId;
	}

	@Override
	public void doAction() {
		ActivityTask activityTask = new ActivityTaskService(getActivity()).retrieveById(activityTaskId);
		if (activityTask != null) {
			getResult().setMessage(LanguageService.getValue(getActivity(), "message.mandatoryAsFirstExecutionSideMenuActivityTask", activityTask.getDescription()));
			getResult().setNextAction(new ActionSelectActivityTask(getActivity(), activityTask));
		}
	}

	@Override
	public void saveStateForRestore() {

	}

	@Override
	public void undoAction() {

	}
}
