package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Task;

/**
 * A task chosen on the list, in a search or from the navigation drawer: it goes through the checks
 * before a task opens, under the current activity type and the list mode.
 */
public class ActionSelectTask extends LinkedAction {

	private final Task task;
	private final boolean mustExecuteSendWhatsAppActivityTask;
	private boolean finishActivity;

	public ActionSelectTask(Activity activity, Task task, boolean mustExecuteSendWhatsAppActivityTask, boolean showProcessingDialog) {
		super(activity, showProcessingDialog);
		this.task = task;
		this.mustExecuteSendWhatsAppActivityTask = mustExecuteSendWhatsAppActivityTask;
	}

	/**
	 * From the navigation drawer of another screen, that screen is finished when the task opens.
	 */
	public ActionSelectTask(Activity activity, Task task, boolean mustExecuteSendWhatsAppActivityTask, boolean showProcessingDialog, boolean finishActivity) {
		this(activity, task, mustExecuteSendWhatsAppActivityTask, showProcessingDialog);
		this.finishActivity = finishActivity;
	}

	@Override
	public void doAction() {
		ActionValidationsBeforeSelectTask validations = new ActionValidationsBeforeSelectTask(getActivity(),
				TaskExecutionManager.getInstance().getCurrentActivityType(), TaskExecutionManager.getModeShowTasks(), task.getId());
		validations.setMustExecuteSendWhatsAppActivityTask(mustExecuteSendWhatsAppActivityTask);
		getResult().setFinishActivity(finishActivity);
		getResult().setNextAction(validations);
	}

	@Override
	public void saveStateForRestore() {

	}

	@Override
	public void undoAction() {

	}
}
