/*
 * Watches how long started tasks run against a per-task limit in minutes, read from a structural
 * custom field. onActivityStartedOnTask stores a timestamped record the first time a task starts,
 * and onActivityCanceledOnTask removes it when the task has no executed activity. verifyAllTasks
 * checks every stored record. When the limit has passed since a record's timestamp, it stamps the
 * record as exceeded, then executes and finishes the execution-time-exceeded template activity on
 * that task automatically. Nothing is checked unless that template activity exists.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.TaskExceededExecutionTimeDAO;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.type.CustomFieldStructuralFunctionType;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskExceededExecutionTime;
import com.cyvavik.umovandroid.model.TaskIdChange;
import com.cyvavik.umovandroid.type.ActivityTaskStructuralFunctionType;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TaskExceededExecutionTimeService extends CrudService<TaskExceededExecutionTime> { 

	public TaskExceededExecutionTimeService(Context context) {
		super(new TaskExceededExecutionTimeDAO(context));
	}

	/**
	 * Does nothing when the task or the template activity cannot be found. The record is written
	 * with the current time before the activity runs, so later checks measure the limit from that
	 * time.
	 */
	private void createTimeExceedHistorical(long taskId) {
		Task task = getServiceProvider().getService(TaskService.class).retrieveTaskWithLocal(taskId);

		if (task != null) {
			log("Task exceeded limit time: " + task.getId() + " " + task.getDescription());
			ActivityTaskService activityTaskService = getServiceProvider().getService(ActivityTaskService.class);
			ActivityTask activityTask = activityTaskService.retrieveTemplateActivity(ActivityTaskStructuralFunctionType.EXECUTION_TIME_EXCEEDED);


			if (activityTask != null) {
				createOrUpdateTaskExceededExecutionTime(task.getId(), true);

				AutomaticActivityExecutionService finishHistoricalService = getServiceProvider().getService(AutomaticActivityExecutionService.class);
				finishHistoricalService.executeAndFinishActivityAutomatically(activityTask, task);
			}
		}
	}

	/**
	 * Builds a new record stamped with the current time and passes it to createOrUpdate.
	 */
	private void createOrUpdateTaskExceededExecutionTime(long taskId, boolean timeAlreadyExceeded) {
		TaskExceededExecutionTime taskExceededExecutionTime = makeTaskExceededExecutionTime(taskId, timeAlreadyExceeded);

		createOrUpdate(taskExceededExecutionTime);

	}

	/**
	 * Returns null when the task has no limit value, which wasExceededTimePassedSinceDate treats
	 * as not exceeded.
	 */
	private Integer getMaxMinutes(long taskId) {
		CustomFieldValueService customFieldValueService = getServiceProvider().getService(CustomFieldValueService.class);
		return customFieldValueService.retrieveIntStructuralCustomFieldValue(CustomFieldEntityType.TASK, CustomFieldStructuralFunctionType.EXECUTION_TIME_EXCEEDED, taskId);
	}

	private void log(String message) {
	}

	/**
	 * Adds the limit to the given time and compares strictly. A start at 10:00 with a limit of 30
	 * gives 10:30, so now at 10:31 is true and exactly 10:30 is false. A null limit returns false.
	 */
	private boolean wasExceededTimePassedSinceDate(long taskId, Date dateAndTime) {
		boolean exceededTimeAlreadyPassed = false;
		Calendar calendar = Calendar.getInstance();
		Integer maxMinutes = getMaxMinutes(taskId);

		Date now = new Date();

		if (maxMinutes != null) {
			calendar.setTime(dateAndTime);
			calendar.add(Calendar.MINUTE, maxMinutes);
			exceededTimeAlreadyPassed = now.compareTo(calendar.getTime()) > 0;
		}

		return exceededTimeAlreadyPassed;
	}

	public void changeTaskIds(List<TaskIdChange> tasksIdsChanges) {
		for (TaskIdChange taskIdChange : tasksIdsChanges) {
			TaskExceededExecutionTimeDAO taskExceededExecutionTimeDAO = (TaskExceededExecutionTimeDAO) getDAO();
			taskExceededExecutionTimeDAO.changeTaskId(taskIdChange.getCurrentId(), taskIdChange.getNewId());
		}
	}

	/**
	 * Passes delete an entity that carries only the task id; its other fields keep their defaults.
	 */
	public void deleteByTaskId(long taskId) {
		TaskExceededExecutionTime taskExceededExecutionTime = new TaskExceededExecutionTime();
		taskExceededExecutionTime.setTaskId(taskId);
		this.delete(taskExceededExecutionTime);
	}

	/**
	 * A record with a null or empty timestamp counts as exceeded without looking at the limit.
	 */
	public boolean hasTaskExceededExecutionTimeSinceLastVerificaton(TaskExceededExecutionTime taskExceededExecutionTime) {
		boolean exceededTimeAlreadyPassed = false;
		DateFormatter dateFormatter = new DateFormatter();

		String dateAndTime = taskExceededExecutionTime.getDateAndTime();
		if (dateAndTime != null && dateAndTime.length() > 0) {
			Date lastExecution = dateFormatter.convertStringInternalFormatToDateAndTime(dateAndTime);
			exceededTimeAlreadyPassed = wasExceededTimePassedSinceDate(taskExceededExecutionTime.getTaskId(), lastExecution);
		} else {
			exceededTimeAlreadyPassed = true;
		}

		return exceededTimeAlreadyPassed;

	}

	/**
	 * The timestamp uses the internal string format that
	 * hasTaskExceededExecutionTimeSinceLastVerificaton parses back.
	 */
	public TaskExceededExecutionTime makeTaskExceededExecutionTime(long taskId, boolean timeAlreadyExceeded) {
		TaskExceededExecutionTime taskExceededExecutionTime = new TaskExceededExecutionTime();
		taskExceededExecutionTime.setTaskId(taskId);
		taskExceededExecutionTime.setDateAndTime(new DateFormatter().convertDateAndTimeToStringInternalFormat(new Date()));
		taskExceededExecutionTime.setTimeAlreadyExceeded(timeAlreadyExceeded);
		return taskExceededExecutionTime;
	}

	/**
	 * The template activity's presence decides whether any check runs at all.
	 */
	public boolean mustCheckTaskTimeExceeded() {
		ActivityTaskService activityTaskService = getServiceProvider().getService(ActivityTaskService.class);
		ActivityTask activityTask = activityTaskService.retrieveTemplateActivity(ActivityTaskStructuralFunctionType.EXECUTION_TIME_EXCEEDED);
		if (activityTask == null) {
			return false;
		}

		return true;
	}

	public void onActivityCanceledOnTask(ActivityTask activityTask, Task task) {
		// Locks on the class object, shared with onActivityStartedOnTask across all instances, so
		// start and cancel handling run one at a time.
		synchronized (this.getClass()) {
			if ((activityTask != null) && (task != null)) {
				boolean mustDelete = !getServiceProvider().getService(TaskActivityTaskRelationshipService.class).isThereSomeExecutedActivity(task.getId());
				// The record is kept when the task still has an executed activity, or when the
				// canceled activity is the exceeded template itself.
				boolean isExceededActivity = ActivityTaskStructuralFunctionType.EXECUTION_TIME_EXCEEDED.getType().equals(activityTask.getActivityTaskTemplateType());
				if (mustDelete && !isExceededActivity) {
					deleteByTaskId(task.getId());
				}
			}
		}
	}

	public void onActivityStartedOnTask(Task task) {
		synchronized (this.getClass()) {
			TaskExceededExecutionTimeDAO taskExceededExecutionTimeDAO = (TaskExceededExecutionTimeDAO) getDAO();

			// Inserir o registro para a tarefa caso ainda não exista
			boolean hasTasKExceededExecutionTime = taskExceededExecutionTimeDAO.getRecordsCountForTaskId(task.getId()) > 0;
			// Inserts only when no record exists, so a later start keeps the first timestamp.
			if (!hasTasKExceededExecutionTime) {
				createOrUpdateTaskExceededExecutionTime(task.getId(), false);
			}

		}
	}

	public void verifyAllTasks() {
		if (mustCheckTaskTimeExceeded()) {
			log("Verifying historicals...");

			// Every stored record is checked, including those already marked exceeded; those are
			// measured from the time they were last stamped.
			DataResult<TaskExceededExecutionTime> dataResult = retrieveAll();
			List<TaskExceededExecutionTime> allTaskExceededExecutionTime = dataResult.getQueryResult();

			log("Tasks to verify: " + allTaskExceededExecutionTime.size());

			// Verificar se tempo excedido já se passou desde a tarefa foi iniciada pela última vez
			for (TaskExceededExecutionTime taskExceededExecutionTime : allTaskExceededExecutionTime) {

				log("Checking task " + taskExceededExecutionTime.getTaskId());
				if (hasTaskExceededExecutionTimeSinceLastVerificaton(taskExceededExecutionTime)) {
					createTimeExceedHistorical(taskExceededExecutionTime.getTaskId());
				} else {
					log("Time didn't passed yet.");
				}

			}
		} else {
			log("Nothing to verify");
		}
	}
}
