/*
 * Records that an activity was left suspended on a task, as a row holding both ids, and deletes
 * that row again. When the stored execution state shows an incomplete item on that very task and
 * activity, the row also keeps the section, group and item where the user stopped.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.SuspendedActivityAndTaskDAO;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.SuspendedActivityAndTask;
import com.cyvavik.umovandroid.model.Task;

/**
 * Activities the user left suspended on a task, with the section, group and item left incomplete
 * when the execution state points at that same task and activity.
 */
public class SuspendedActivityAndTaskService extends CrudService<SuspendedActivityAndTask> {

	public SuspendedActivityAndTaskService(Context context) {
		super(new SuspendedActivityAndTaskDAO(context));
	}

	public void addActivityAsSuspended(ActivityTask activityTask, Task task) {
		SuspendedActivityAndTask suspended = new SuspendedActivityAndTask();
		suspended.setActivityId(activityTask.getId());
		suspended.setTaskId(task.getId());
		// The execution state is read fresh on each call. When either id differs, the three
		// incomplete ids stay at their defaults.
		ExecutionState executionState = new ExecutionStateService(getContext()).getExecutionState();
		if (executionState.getIncompleteItemTaskId() == task.getId()
				&& executionState.getIncompleteItemActivityId() == activityTask.getId()) {
			suspended.setIncompletedSectionId(executionState.getIncompleteItemSectionId());
			suspended.setIncompletedItemGroupId(executionState.getIncompleteItemSubgroupId());
			suspended.setIncompletedItemId(executionState.getIncompleteItemId());
		}
		createOrUpdate(suspended);
	}

	public void removeActivityAsSuspended(ActivityTask activityTask, Task task) {
		// Only the activity and task ids are set, so they are all that the delete has to match on.
		SuspendedActivityAndTask suspended = new SuspendedActivityAndTask();
		suspended.setActivityId(activityTask.getId());
		suspended.setTaskId(task.getId());
		delete(suspended);
	}
}
