/*
 * Manages the records that link a task to an activity and carry its executed and finalized state,
 * mostly by delegating to the typed DAO held in relationshipDao. Some checks combine these records
 * with other services. isThereSomeNotFinalizedActivityOnTask runs each pending activity's
 * visibility expressions through a TaskExecutionManager. setSomeActivityTaskAsExecutedOnTask marks
 * tasks for an alert icon when a system parameter enables it. changeTaskIds and
 * transferRelationshipsToRecreatedTask move relationships from one task id to another.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.TaskActivityTaskRelationshipDAO;
import com.cyvavik.umovandroid.lib.expressions.flow.ExpressionsFlow;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskActivityTaskRelationship;
import com.cyvavik.umovandroid.model.TaskIdChange;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TaskActivityTaskRelationshipService extends
		CrudService<TaskActivityTaskRelationship> {

	/**
	 * The base DAO, cast once to its concrete type so the task-specific queries can be used
	 * without repeated casts.
	 */
	private final TaskActivityTaskRelationshipDAO relationshipDao;

	public TaskActivityTaskRelationshipService(Context context) {
		super(new TaskActivityTaskRelationshipDAO(context));
		relationshipDao = (TaskActivityTaskRelationshipDAO) getDAO();
	}

	/**
	 * One id per record, keeping the records' order and any duplicates.
	 */
	private List<Long> convertToActivitiesIdsList(List<TaskActivityTaskRelationship> relationships) {
		List<Long> result = new ArrayList<Long>(relationships.size());

		for (TaskActivityTaskRelationship relationship : relationships) {
			result.add(relationship.getActivityTaskId());
		}

		return result;
	}

	/**
	 * Collapses duplicate activity ids; for example, two records for activity 7 give a set with
	 * one entry.
	 */
	private Set<Long> convertToActivitiesIdsSet(List<TaskActivityTaskRelationship> relationships) {
		Set<Long> result = new HashSet<Long>(relationships.size());

		for (TaskActivityTaskRelationship relationship : relationships) {
			result.add(relationship.getActivityTaskId());
		}

		return result;
	}

	/**
	 * Applies each change in list order with one DAO call per entry; an empty list does nothing.
	 */
	public void changeTaskIds(List<TaskIdChange> tasksIdsChanges) {
		for (TaskIdChange taskIdChange : tasksIdsChanges) {
			relationshipDao.changeTaskId(taskIdChange.getCurrentId(), taskIdChange.getNewId());
		}
	}

	/**
	 * A missing relationship counts as not executed.
	 */
	public boolean isActivityExecutedOnTask(ActivityTask activity, Task task) {
		TaskActivityTaskRelationship relationship = retrieveByTaskAndActivity(task, activity);

		if (relationship == null) return false;

		return relationship.isExecuted();
	}

	/**
	 * Returns true at the first not-finalized activity whose show-validation expressions do not
	 * yield flow 6. Hidden activities are skipped, and it returns false when there are no such
	 * activities or all are hidden. The current activity is set on the manager only while its
	 * expressions are evaluated, so they see the activity being checked.
	 */
	public boolean isThereSomeNotFinalizedActivityOnTask(Task task, TaskExecutionManager taskExecutionManager) {
		List<TaskActivityTaskRelationship> relationships = relationshipDao.getNotFinalizedActivitiesOnTask(task.getId()).getQueryResult();

		if (relationships.size() > 0) {
			List<Long> activitiesIds = new ArrayList<Long>();

			for (TaskActivityTaskRelationship relationship : relationships) {
				activitiesIds.add(relationship.getActivityTaskId());
			}

			List<ActivityTask> activities = new ActivityTaskService(getContext()).retrieveByIds(activitiesIds).getQueryResult();

			for (ActivityTask activity : activities) {
				taskExecutionManager.setCurrentActivityTaskForExpression(activity);
				ExpressionsFlow expressionsFlow = taskExecutionManager.getExpressionsController().executeShowActivitiesValidationExpressions(activity.getId(), taskExecutionManager);
				taskExecutionManager.setCurrentActivityTaskForExpression(null);

				// Flow 6: the activity is hidden, keep checking the next ones
				if (expressionsFlow.getFlow() == 6) {
					continue;
				}

				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the first match, or null when the task has no relationship to the activity.
	 */
	public TaskActivityTaskRelationship retrieveByTaskAndActivity(Task task, ActivityTask activity) {
		DataResult<TaskActivityTaskRelationship> dataResult = relationshipDao.retrieveByTaskIdAndActivityId(task.getId(), activity.getId());

		if (dataResult.getQueryResult().size() > 0) {
			return dataResult.getQueryResult().get(0);
		}

		return null;
	}

	/**
	 * Does nothing unless the alert-icon parameter is on, and a null list loads every
	 * relationship. For each task, the first executed relationship with the task's id sets the
	 * flag and ends the inner loop. The flag is only ever set to true here, never cleared.
	 */
	public void setSomeActivityTaskAsExecutedOnTask(List<Task> tasks, List<TaskActivityTaskRelationship> relationships) {
		if (new SystemParametersService(this.getContext()).getSystemParameters().isShowAlertIconOnTaskWithSomeExecution()) {
			if (relationships == null) {
				relationships = retrieveAll().getQueryResult();
			}			

			for (Task task : tasks) {
				for (TaskActivityTaskRelationship relation : relationships) {
					if (relation.getTaskId() == task.getId()) {
						if (relation.isExecuted()) {
							task.setHasSomeActivityTaskExecuted(true);
							break;
						}
					}
				}
			}
		}
	}

	public DataResult<TaskActivityTaskRelationship> delete(Set<Long> ids) {
		return relationshipDao.delete(ids);
	}

	public DataResult<TaskActivityTaskRelationship> deleteByTaskId(long taskId) {
		return relationshipDao.deleteByTaskId(taskId);
	}

	public int getExecutedActivitiesCountOnTask(long taskId) {
		return relationshipDao.getExecutedActivitiesCountOnTask(taskId);
	}

	public int getNotFinalizedActivitiesCountOnTask(long taskId) {
		return relationshipDao.getNotFinalizedActivitiesCountOnTask(taskId);
	}

	public boolean isActivityAvailableToExecuteOnTask(ActivityTask activityTask, Task task) {
		return relationshipDao.isThereSomeRelationship(activityTask.getId(), task.getId(), false);
	}

	public boolean isThereSomeExecutedActivity(long taskId) {
		return relationshipDao.isThereSomeExecutedActivity(taskId);
	}

	public DataResult<TaskActivityTaskRelationship> retrieveByTaskId(long taskId) {
		return relationshipDao.retrieveByTaskId(taskId);
	}

	public Set<Long> retrieveExecutedActivitiesIdsRelatedToTask(Task task) {
		return convertToActivitiesIdsSet(relationshipDao.retrieveExecutedByTaskId(task.getId()).getQueryResult());
	}

	public List<Long> retrieveNonFinalizedActivitiesIdsRelatedToTask(Task task) {
		return convertToActivitiesIdsList(retrieveNonFinalizedByTaskId(task.getId()).getQueryResult());
	}

	public DataResult<TaskActivityTaskRelationship> retrieveNonFinalizedByTaskId(long taskId) {
		return relationshipDao.retrieveNonFinalizedByTaskId(taskId);
	}

	public List<TaskActivityTaskRelationship> retrieveSomeExecutedActivityOnAnotherTask(Task task) {
		return relationshipDao.retrieveSomeExecutedActivityOnAnotherTask(task.getId()).getQueryResult();
	}

	public List<TaskActivityTaskRelationship> retrieveSomeExecutedActivityOnAnotherTaskByActivityType(Task task) {
		return relationshipDao.retrieveSomeExecutedActivityOnAnotherTaskByActivityType(task.getId(), task.getActivityTypeId()).getQueryResult();
	}

	public boolean taskHasSomeExecution(long taskId) {
		return relationshipDao.taskHasSomeExecution(taskId);
	}

	public void transferRelationshipsToRecreatedTask(Task temporaryTask, Task centralTask) {
		// Points the temporary task's relationships at the central task's id and passes false for
		// both flags to the DAO.
		relationshipDao.updateTaskIdAndFlagsByTaskId(temporaryTask.getId(), centralTask.getId(), false, false);
	}

	public DataResult<TaskActivityTaskRelationship> updateToExecuted(long taskId, long activityTaskId, boolean userPause) {
		return relationshipDao.updateToExecuted(taskId, activityTaskId, userPause);
	}

	public DataResult<TaskActivityTaskRelationship> updateToExecutedAndFinalized(long taskId, long activityTaskId, boolean userPause) {
		return relationshipDao.updateToExecutedAndFinalized(taskId, activityTaskId, userPause);
	}

}
