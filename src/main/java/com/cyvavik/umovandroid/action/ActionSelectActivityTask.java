package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;

/**
 * Starts the execution of an activity of the current task: the activity becomes current with its
 * historical (the one left by an earlier, unfinished execution, or a new one), then its sections
 * are shown.
 */
public class ActionSelectActivityTask extends LinkedAction {

	private final ActivityTask activityTask;

	public ActionSelectActivityTask(Activity activity, ActivityTask activityTask) {
		super(activity, true);
		this.activityTask = activityTask;
	}

	@Override
	public void doAction() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		Task task = taskExecutionManager.getCurrentTask();
		ActivityHistoricalService activityHistoricalService = new ActivityHistoricalService(getActivity());
		DataResult<ActivityHistorical> result = activityHistoricalService.retrieveByTaskAndActivityTask(task.getId(), activityTask.getId());
		if (!result.isOkAndNotEmpty()) {
			result = activityHistoricalService.createHistorical(task, activityTask);
		}
		if (!result.isOk()) {
			getResult().setMessage(result.getMessage());
			return;
		}
		taskExecutionManager.setCurrentActivityTask(activityTask);
		taskExecutionManager.setCurrentActivityHistorical(result.getFirstElementFromQueryResult());
		getResult().setNextAction(new ActionShowSections(getActivity()));
	}

	@Override
	public void saveStateForRestore() {

	}

	@Override
	public void undoAction() {

	}
}
