package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.expressions.flow.ExpressionsFlow;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;

/**
 * Second step of finalizing: the validation expressions of the activity run (moment 2, when it
 * is filled). A blocking one stops with its message; a warning is shown and finalizing goes on.
 */
public class ActionFinalizeActivityTask2ValidationExpressions extends LinkedAction {

	private static final int MOMENT_AFTER_FILLED = 2;

	public ActionFinalizeActivityTask2ValidationExpressions(Activity activity) {
		super(activity, true);
	}

	@Override
	public void doAction() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		ExpressionsFlow flow = ExpressionsController.getInstance(getActivity()).executeValidationExpressions(ExpressionsController.OBJECT_TYPE_ACTIVITY,
				taskExecutionManager.getCurrentActivityTask().getId(), MOMENT_AFTER_FILLED, taskExecutionManager);
		if (flow.getFlow() == 3) {
			getResult().setMessage(flow.getMessage());
		} else if (flow.getFlow() == 2) {
			getResult().setMessage(flow.getMessage());
			getResult().setNextAction(new ActionFinalizeActivityTask3Confirmation(getActivity()));
		} else {
			getResult().setNextAction(new ActionFinalizeActivityTask3Confirmation(getActivity()));
		}
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
