/*
 * Runs after an activity is left. doAction first clears the activity task execution in
 * TaskExecutionManager, then either runs the inherited ActionSync sync or goes straight to the
 * task list. The listener wraps the parent's and forwards every call except onSyncEnd. onSyncEnd
 * always queues the task list, whatever the sync outcome. The WhatsApp data and public link URL
 * are copied into each ActionShowTasks built here.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.WhatsAppMessageData;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.sync.SyncListener;

/**
 * After an activity is cancelled, suspended or finalized its execution is left and the task list
 * is shown. When the task has data waiting to be sent and the activity does not say otherwise, a
 * sync with the given stat runs first.
 */
public class ActionFlowAfterCancelSuspendOrFinalizeActivityTask extends ActionSync {

	private final Task task;
	private final ActivityTask activityTask;
	private WhatsAppMessageData whatsAppMessageData;
	private String publicLinkUrlFromTask;

	public ActionFlowAfterCancelSuspendOrFinalizeActivityTask(Activity activity, Task task, ActivityTask activityTask, int stat) {
		super(activity, true, stat, false);
		this.task = task;
		this.activityTask = activityTask;
	}

	@Override
	public void doAction() {
		// Cleared before either branch, so the activity execution is gone even when no sync runs.
		TaskExecutionManager.getInstance().clearActivityTaskExecution();
		// All four conditions are needed; a null task or activity task skips the sync.
		if (task != null && activityTask != null && !activityTask.isCommunicationTypeEqualsDontSyncAfterFinish()
				&& new ActivityHistoricalReadyToBeSentService(getActivity()).thereAreHistoricalsReadyToBeSentByTaskId(task.getId())) {
			// The inherited doAction starts the sync; the task list comes only from onSyncEnd
			// below.
			super.doAction();
		} else {
			getResult().setNextAction(createActionShowTasks());
		}
	}

	@Override
	protected SyncListener getSyncListener() {
		// Parent listener is kept so begin, query and behavior calls are forwarded unchanged.
		final SyncListener listener = super.getSyncListener();
		return new SyncListener() {
			@Override
			public void onSyncBegin() {
				listener.onSyncBegin();
			}

			@Override
			public String getDataOnlineQuery() {
				return listener.getDataOnlineQuery();
			}

			@Override
			public ActionBehavior getActionBehavior() {
				return listener.getActionBehavior();
			}

			@Override
			public void onSyncEnd(boolean ok, SyncResult syncResult, boolean setIndexCurrentTask) {
				// The result is filled after the sync ends, so runAndCheckResult makes
				// ActionExecuter carry out the new next action. ok and syncResult are ignored, so
				// the task list shows on failure too.
				runAndCheckResult(new Runnable() {
					@Override
					public void run() {
						getResult().setNextAction(createActionShowTasks());
					}
				});
			}
		};
	}

	/**
	 * The fields are read when this runs, so the setters must be called before doAction or the
	 * sync end to take effect.
	 */
	private ActionShowTasks createActionShowTasks() {
		ActionShowTasks actionShowTasks = new ActionShowTasks(getActivity());
		actionShowTasks.setWhatsAppMessageData(whatsAppMessageData);
		actionShowTasks.setPublicLinkUrlFromTask(publicLinkUrlFromTask);
		return actionShowTasks;
	}

	public void setWhatsAppMessageData(WhatsAppMessageData whatsAppMessageData) {
		this.whatsAppMessageData = whatsAppMessageData;
	}

	public void setPublicLinkUrlFromTask(String publicLinkUrlFromTask) {
		this.publicLinkUrlFromTask = publicLinkUrlFromTask;
	}
}
