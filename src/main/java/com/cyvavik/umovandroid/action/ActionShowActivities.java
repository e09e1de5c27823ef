package com.cyvavik.umovandroid.action;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.cyvavik.umovandroid.fragment.materialdesign.TaskFragment;
import com.cyvavik.umovandroid.lib.expressions.flow.ExpressionsFlow;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the activities of the selected task (the current task) in the strip of the task list;
 * each one starts the task with it. A task that runs its first activity automatically starts at
 * once with its first activity; a tap on its WhatsApp icon starts it with its WhatsApp activity.
 */
public class ActionShowActivities extends LinkedAction {

	private static final int HIDDEN_ACTIVITY_FLOW = 6;

	private final Task task;
	private final StringBuilder expressionsMessages = new StringBuilder();
	private boolean mustExecuteSendWhatsAppActivityTask;

	public ActionShowActivities(Activity activity, ActivityType activityType, int mode, Task task) {
		super(activity, false);
		// The activity type is already on the task (ActionValidationsBeforeSelectTask sets it), and
		// the service keeps the activities of that type; the list mode is the current one.
		this.task = task;
	}

	@Override
	public void doAction() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		DataResult<ActivityTask> result = new ActivityTaskService(getActivity()).retrieveActivitiesFromTaskAndSetAsIncompletedIfNecessary(task, taskExecutionManager);
		if (!result.isOk()) {
			getResult().setMessage(result.getMessage());
			return;
		}
		final List<ActivityTask> activities = getVisibleActivities(result.getQueryResult(), taskExecutionManager);
		if (activities.isEmpty()) {
			getResult().setMessage(LanguageService.getValue(getActivity(), "message.taskWithoutActivities"));
			return;
		}
		if (expressionsMessages.length() > 0) {
			getResult().setMessage(expressionsMessages.toString());
		}
		if (mustExecuteSendWhatsAppActivityTask || new TaskService(getActivity()).mustExecuteFirstActivityAutomaticallyForTask(task)
				|| !(getActivity() instanceof ActivityTasks)) {
			ActivityTask activityToExecute = mustExecuteSendWhatsAppActivityTask ? new ActivityTaskService(getActivity()).retrieveSendWhatsAppActivityTask(activities) : activities.get(0);
			ActionExecuteTask actionExecuteTask = new ActionExecuteTask(getActivity(), ActionExecuteTask.FORWARD_FLOW, activityToExecute);
			actionExecuteTask.setActivityToExecute(activityToExecute);
			getResult().setNextAction(actionExecuteTask);
			return;
		}
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				for (Fragment fragment : ((ActivityTasks) getActivity()).getSupportFragmentManager().getFragments()) {
					if (fragment instanceof TaskFragment && fragment.getUserVisibleHint()) {
						((TaskFragment) fragment).showActivitiesOfTask(task, activities);
					}
				}
			}
		});
	}

	/**
	 * An activity whose show expressions give flow 6 is hidden; the messages of flow 2 are shown.
	 */
	private List<ActivityTask> getVisibleActivities(List<ActivityTask> activities, TaskExecutionManager taskExecutionManager) {
		List<ActivityTask> visibleActivities = new ArrayList<ActivityTask>();
		for (ActivityTask activity : activities) {
			taskExecutionManager.setCurrentActivityTaskForExpression(activity);
			ExpressionsFlow flow = taskExecutionManager.getExpressionsController().executeShowActivitiesValidationExpressions(activity.getId(), taskExecutionManager);
			taskExecutionManager.setCurrentActivityTaskForExpression(null);
			if (flow.getFlow() == 2 && flow.getMessage().length() > 0) {
				expressionsMessages.append(expressionsMessages.length() > 0 ? "\n\n" : "").append(flow.getMessage());
			}
			if (flow.getFlow() != HIDDEN_ACTIVITY_FLOW) {
				visibleActivities.add(activity);
			}
		}
		return visibleActivities;
	}

	public void setMustExecuteSendWhatsAppActivityTask(boolean mustExecuteSendWhatsAppActivityTask) {
		this.mustExecuteSendWhatsAppActivityTask = mustExecuteSendWhatsAppActivityTask;
	}

	@Override
	public void saveStateForRestore() {

	}

	@Override
	public void undoAction() {

	}
}
