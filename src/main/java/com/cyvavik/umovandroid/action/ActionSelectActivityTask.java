package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.TaskService;

/**
 * Starts the execution of an activity of the current task: the activity becomes current, then
 * ActionExecuteActivityTask resumes or creates its historical and opens its sections. A side menu
 * activity first takes the task it runs on as the current task.
 */
public class ActionSelectActivityTask extends LinkedAction {

	private final ActivityTask activityTask;

	public ActionSelectActivityTask(Activity activity, ActivityTask activityTask) {
		super(activity, true);
		this.activityTask = activityTask;
	}

	@Override
	public void doAction() {
		if (activityTask.isSideMenu()) {
			TaskService taskService = new TaskService(getActivity());
			Task task = taskService.retrieveSideMenuActivityTask(activityTask);
			if (task == null) {
				return;
			}
			taskService.setTaskAndTaskTypeOnTaskExecutionManager(task);
		}
		TaskExecutionManager.getInstance().setExecutionFromSideMenuActivityTask(activityTask.isSideMenu());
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
