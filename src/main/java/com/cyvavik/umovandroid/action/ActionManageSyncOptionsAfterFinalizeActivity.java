/*
 * Reads the outcome of finalizing an activity and picks the next action from it. A failure gives
 * the outcome's message plus ActionShowTasks. A success gives a flow action built from the current
 * task and activity task in TaskExecutionManager, carrying the WhatsApp data and public link. The
 * setters only matter when they are called before doAction, which is where their values are read.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.WhatsAppMessageData;

/**
 * Last step of finalizing: a failed finalization shows its message and the task list; a finalized
 * activity goes on as ActionFlowAfterCancelSuspendOrFinalizeActivityTask decides (sending its data,
 * stat 2, unless the activity says not to).
 */
public class ActionManageSyncOptionsAfterFinalizeActivity extends LinkedAction {

	/**
	 * Only isOk and getMessage of this outcome are read.
	 */
	private final DataResult<Task> activityFinalizedSuccessfully;
	/**
	 * Defaults to false, so the screen stays open unless the setter marks a finalization made from
	 * the payment path.
	 */
	private boolean activityTaskFinalizationFromPaymentSuccess;
	private WhatsAppMessageData whatsAppMessageData;
	private String publicLinkUrlFromTask;

	public ActionManageSyncOptionsAfterFinalizeActivity(Activity activity, DataResult<Task> activityFinalizedSuccessfully) {
		super(activity, true);
		this.activityFinalizedSuccessfully = activityFinalizedSuccessfully;
	}

	@Override
	public void doAction() {
		// On failure the flow action is not built, and the screen is never finished by this
		// action.
		if (!activityFinalizedSuccessfully.isOk()) {
			getResult().setMessage(activityFinalizedSuccessfully.getMessage());
			getResult().setNextAction(new ActionShowTasks(getActivity()));
			return;
		}
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		// The current task and activity task are read from the manager at this moment, so they
		// must still be the ones just finalized.
		ActionFlowAfterCancelSuspendOrFinalizeActivityTask flow = new ActionFlowAfterCancelSuspendOrFinalizeActivityTask(getActivity(),
				taskExecutionManager.getCurrentTask(), taskExecutionManager.getCurrentActivityTask(), 2);
		// Both values stay null when their setters were not called, and they are handed on as they
		// are.
		flow.setWhatsAppMessageData(whatsAppMessageData);
		flow.setPublicLinkUrlFromTask(publicLinkUrlFromTask);
		getResult().setNextAction(flow);
		// The payment screen that finalized the activity is left.
		getResult().setFinishActivity(activityTaskFinalizationFromPaymentSuccess);
	}

	public void setActivityTaskFinalizationFromPaymentSuccess(boolean activityTaskFinalizationFromPaymentSuccess) {
		this.activityTaskFinalizationFromPaymentSuccess = activityTaskFinalizationFromPaymentSuccess;
	}

	public void setWhatsAppMessageData(WhatsAppMessageData whatsAppMessageData) {
		this.whatsAppMessageData = whatsAppMessageData;
	}

	public void setPublicLinkUrlFromTask(String publicLinkUrlFromTask) {
		this.publicLinkUrlFromTask = publicLinkUrlFromTask;
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
