package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.util.Pair;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskActivityTaskRelationship;

import java.util.List;

/**
 * Checks made before a task opens. Each answers a message, empty when the check passes, and the
 * task to open if the user confirms.
 */
public class TaskIncompleteOrExecuteTaskSimultaneousValidator {

	private final Context context;
	private final Task task;

	public TaskIncompleteOrExecuteTaskSimultaneousValidator(Context context, Task task) {
		this.context = context;
		this.task = task;
	}

	/**
	 * Another task with an activity executed and not finalized (of the same activity type when
	 * the task has one) is in execution: the user is offered to go back to it.
	 */
	public Pair<String, Task> validateIfExecuteSimultaneousTask() {
		TaskActivityTaskRelationshipService relationshipService = new TaskActivityTaskRelationshipService(context);
		List<TaskActivityTaskRelationship> relationships = task.getActivityTypeId() != 0
				? relationshipService.retrieveSomeExecutedActivityOnAnotherTaskByActivityType(task)
				: relationshipService.retrieveSomeExecutedActivityOnAnotherTask(task);
		for (TaskActivityTaskRelationship relationship : relationships) {
			if (relationship.isFinalized()) {
				continue;
			}
			Task taskInExecution = new TaskService(context).retrieveById(relationship.getTaskId());
			if (taskInExecution != null) {
				return new Pair<String, Task>(context.getString(R.string.anotherTaskInExecution, taskInExecution.getDescription()), taskInExecution);
			}
		}
		return new Pair<String, Task>("", task);
	}

	/**
	 * The task has an activity started and not finished: the user is asked to continue it.
	 */
	public Pair<String, Task> validateIfIncompleteTask() {
		if (new ActivityHistoricalService(context).thereAreIncompletedHistoricals(task)) {
			return new Pair<String, Task>(context.getString(R.string.taskWithIncompleteActivity), task);
		}
		return new Pair<String, Task>("", task);
	}
}
