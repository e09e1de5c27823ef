/*
 * Reads all unread push messages as one string from the shared TaskExecutionManager and sets them
 * as the result message under the "general.message" title. The manager's messages are cleared only
 * after the message is set.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.LanguageService;

/**
 * Shows the push messages not read yet, newest first; once shown they count as read.
 */
public class ActionShowNotificationDialog extends LinkedAction {

	public ActionShowNotificationDialog(Activity activity) {
		super(activity, false);
	}

	@Override
	public void doAction() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		String messages = taskExecutionManager.getAllDidNotReadPushMessages();
		// An empty string means nothing is unread, so no message is set and nothing is cleared.
		if (messages.isEmpty()) {
			return;
		}
		getResult().setMessage(new ActionMessage(LanguageService.getValue(getActivity(), "general.message"), messages));
		taskExecutionManager.clearPushMessages();
	}

	@Override
	public void saveStateForRestore() {

	}

	@Override
	public void undoAction() {

	}
}
