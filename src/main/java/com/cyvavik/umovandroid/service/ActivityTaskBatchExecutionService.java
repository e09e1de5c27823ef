package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Batch execution: an activity finished on a task with a grouping is finished at once on the other
 * tasks of the same grouping that still have that activity to run.
 */
public class ActivityTaskBatchExecutionService extends Service {

	public ActivityTaskBatchExecutionService(Context context) {
		super(context);
	}

	/**
	 * Only a task with a grouping takes part; side menu activities run alone.
	 */
	public boolean mustLoadTasksForBatchExecution(Task task, ActivityTask activityTask) {
		return task != null && activityTask != null && !TextUtils.isEmpty(task.getGrouping()) && !activityTask.isSideMenu();
	}

	public boolean mustShowBatchExecutionMessageOnSelectOrFinishActivityTask(Task task, ActivityTask activityTask) {
		return mustLoadTasksForBatchExecution(task, activityTask);
	}

	/**
	 * The other stored tasks of the task's grouping on which the activity is not finalized yet.
	 */
	public List<Task> getTasksWithSameGrouping(Task task, long activityTaskId) {
		TaskActivityTaskRelationshipService relationshipService = new TaskActivityTaskRelationshipService(getContext());
		ActivityTask activityTask = new ActivityTask();
		activityTask.setId(activityTaskId);
		List<Task> tasks = new ArrayList<Task>();
		for (Task otherTask : new TaskService(getContext()).retrieveAll().getQueryResult()) {
			if (otherTask.getId() != task.getId() && task.getGrouping().equals(otherTask.getGrouping())
					&& relationshipService.isActivityAvailableToExecuteOnTask(activityTask, otherTask)) {
				tasks.add(otherTask);
			}
		}
		return tasks;
	}
}
