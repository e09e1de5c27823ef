/*
 * Clears the unread chat flag of the task in storage. Only when the screen is ActivityTasks does
 * it also refresh that task's row on the UI thread. An id with no stored task does nothing.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

/**
 * Opens the chat of a task: its messages count as read, so the task list shows the plain chat icon.
 */
public class ActionOpenChat extends LinkedAction {

	private final long taskId;

	public ActionOpenChat(Activity activity, long taskId) {
		super(activity, false);
		this.taskId = taskId;
	}

	@Override
	public void doAction() {
		TaskService taskService = new TaskService(getActivity());
		Task task = taskService.retrieveById(taskId);
		// A task id that is no longer stored leaves both storage and the list unchanged.
		if (task == null) {
			return;
		}
		task.setHasChatMessageNotRead(false);
		taskService.update(task);
		// Other screens have no task list to refresh, so the stored flag is all that changes
		// there.
		if (getActivity() instanceof ActivityTasks) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					((ActivityTasks) getActivity()).updateChatMessageStatusTaskList(String.valueOf(taskId), false);
				}
			});
		}
	}

	@Override
	public void saveStateForRestore() {

	}

	@Override
	public void undoAction() {

	}
}
