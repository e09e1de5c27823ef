package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.dao.TaskDAO;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.manager.WebRouterManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskActivityTaskRelationship;
import com.cyvavik.umovandroid.model.TaskType;
import com.cyvavik.umovandroid.model.ValidationResult;
import com.cyvavik.umovandroid.model.webrouter.WebRouterSchedule;
import com.cyvavik.umovandroid.util.CleanerAccentsAndCedilla;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Tasks (visits): the lists shown on the task list, the checks before a task starts, its start and
 * what happens to it after one of its activities is finished.
 */
public class TaskService extends CrudService<Task> {

	private static final long ALL_ACTIVITY_TYPES = 0;

	/**
	 * Lists already read for the task list, by activity type id (0 = every type). The sync
	 * clears them when new tasks arrive, and any change to a task through this service too.
	 */
	private static final Map<Long, List<Task>> tasksToShowOnActivityTasks = new HashMap<Long, List<Task>>();

	private final TaskDAO taskDao;

	public TaskService(Context context) {
		super(new TaskDAO(context));
		taskDao = (TaskDAO) getDAO();
	}

	@Override
	public DataResult<Task> create(Task task) {
		clearTasksToShowOnActivityTasks();
		return super.create(task);
	}

	@Override
	public DataResult<Task> update(Task task) {
		clearTasksToShowOnActivityTasks();
		return super.update(task);
	}

	@Override
	public DataResult<Task> delete(Task task) {
		clearTasksToShowOnActivityTasks();
		return super.delete(task);
	}

	public HashSet<Long> retrieveAllIds() {
		return taskDao.retrieveAllIds("id");
	}

	public void clearTasksToShowOnActivityTasks() {
		synchronized (tasksToShowOnActivityTasks) {
			tasksToShowOnActivityTasks.clear();
		}
	}

	/**
	 * A null activity type gives the tasks of every type.
	 */
	public List<Task> getTasksToShowOnActivityTasks(ActivityType activityType) {
		long activityTypeId = activityType == null ? ALL_ACTIVITY_TYPES : activityType.getId();
		synchronized (tasksToShowOnActivityTasks) {
			List<Task> tasks = tasksToShowOnActivityTasks.get(activityTypeId);
			if (tasks == null) {
				tasks = taskDao.retrieveToShowOnActivityTasks(activityTypeId).getQueryResult();
				new TaskActivityTaskRelationshipService(getContext()).setSomeActivityTaskAsExecutedOnTask(tasks, null);
				tasksToShowOnActivityTasks.put(activityTypeId, tasks);
			}
			return tasks;
		}
	}

	/**
	 * Without tabs the list holds the tasks of every type, so it is read before the screen opens.
	 */
	public void loadTasksToShowOnTasksScreenWhenHasNoTabs() {
		SystemParameters systemParameters = new SystemParametersService(getContext()).getSystemParameters();
		if (!systemParameters.isShowActivityType()) {
			getTasksToShowOnActivityTasks(null);
		}
	}

	public boolean hasTasksOnActivityType(long activityTypeId) {
		return taskDao.getCountToShowOnActivityTasks(activityTypeId) > 0;
	}

	/**
	 * The task with its location, or null when the task is not stored.
	 */
	public Task retrieveTaskWithLocal(long taskId) {
		Task task = retrieveById(taskId);
		if (task != null) {
			Location location = new LocationService(getContext()).retrieveByCentralId(task.getLocationId()).getFirstElementFromQueryResult();
			task.setLocation(location);
		}
		return task;
	}

	/**
	 * A side menu activity runs on a task the server relates it to (one the task list does not
	 * show): the first where it is not finalized yet, with its location; null when there is none.
	 */
	public Task retrieveSideMenuActivityTask(ActivityTask activityTask) {
		for (TaskActivityTaskRelationship relationship : new TaskActivityTaskRelationshipService(getContext()).retrieveAll().getQueryResult()) {
			if (relationship.getActivityTaskId() == activityTask.getId() && !relationship.isFinalized()) {
				return retrieveTaskWithLocal(relationship.getTaskId());
			}
		}
		return null;
	}

	public void setTaskAndTaskTypeOnTaskExecutionManager(Task task) {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		taskExecutionManager.setCurrentTask(task);
		taskExecutionManager.setCurrentTaskType(new TaskTypeService(getContext()).retrieveById(task.getTaskTypeId()));
	}

	/**
	 * Finds the tasks of the activity type (0 = every type) whose description or location
	 * alternative id contains the value, ignoring case, accents and cedilla.
	 */
	public List<Task> searchTasks(String value, long activityTypeId) {
		CleanerAccentsAndCedilla cleaner = new CleanerAccentsAndCedilla();
		String searchedValue = cleaner.getCleanAndLowerCase(value.trim());
		List<Task> foundTasks = new ArrayList<Task>();
		for (Task task : taskDao.retrieveToShowOnActivityTasks(activityTypeId).getQueryResult()) {
			if (cleaner.getCleanAndLowerCase(task.getDescription()).contains(searchedValue)
					|| cleaner.getCleanAndLowerCase(task.getLocationAlternativeId()).contains(searchedValue)) {
				foundTasks.add(task);
			}
		}
		return foundTasks;
	}

	/**
	 * First the priority: a task with priority (1 is the highest, 0 none) waits for the listed
	 * tasks of higher priority. Then, for a task that validates its date and time, the start has
	 * to fall within the tolerance around it, unless its task type allows an early or late start.
	 */
	public ValidationResult validateTaskBeforeExecution(Task task, List<Task> tasksOnList) {
		if (task.getPriority() > 0) {
			for (Task taskOnList : tasksOnList) {
				if (taskOnList.getId() != task.getId() && taskOnList.getPriority() > 0 && taskOnList.getPriority() < task.getPriority()) {
					return new ValidationResult(false, getContext().getString(R.string.taskWithHigherPriorityNotExecuted, taskOnList.getDescription()));
				}
			}
		}

		if (task.isValidateDateTime()) {
			Date taskDateAndTime = new DateFormatter().convertStringInternalFormatToDateAndTime(task.getDateAndTime());
			if (taskDateAndTime != null) {
				TaskType taskType = new TaskTypeService(getContext()).retrieveById(task.getTaskTypeId());
				long now = System.currentTimeMillis();
				long earliest = taskDateAndTime.getTime() - getMinutesInMillis(task.getMinutesOfToleranceBeforeDateTime());
				long latest = taskDateAndTime.getTime() + getMinutesInMillis(task.getMinutesOfToleranceAfterDateTime());
				if (now < earliest && (taskType == null || !taskType.isHasEarlyStart())) {
					return new ValidationResult(false, getContext().getString(R.string.taskCannotStartBeforeDateAndTime));
				}
				if (now > latest && (taskType == null || !taskType.isHasLateStart())) {
					return new ValidationResult(false, getContext().getString(R.string.taskCannotStartAfterDateAndTime));
				}
			}
		}
		return new ValidationResult(true, "");
	}

	private long getMinutesInMillis(String minutes) {
		if (TextUtils.isEmpty(minutes) || minutes.trim().isEmpty()) {
			return 0;
		}
		try {
			return Long.parseLong(minutes.trim()) * 60000L;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The task is gone when the sync removed it; the activity when it is finalized on the task or
	 * no longer related to it.
	 */
	public ValidationResult validateTaskAndActivityAreStillAvailable(Task task, ActivityTask activityTask) {
		if (task == null) {
			return new ValidationResult(true, "");
		}
		if (retrieveById(task.getId()) == null) {
			return new ValidationResult(false, LanguageService.getValue(getContext(), "messages.taskWasCanceled"));
		}
		if (activityTask != null && !new TaskActivityTaskRelationshipService(getContext()).isActivityAvailableToExecuteOnTask(activityTask, task)) {
			return new ValidationResult(false, getContext().getString(R.string.activityIsNoLongerAvailable));
		}
		return new ValidationResult(true, "");
	}

	/**
	 * A start that no activity followed is forgotten, so that this start is recorded with its own
	 * time.
	 */
	public void removeExecutionBeginHistoricalFromTaskIfNeeded(Task task) {
		if (task.hasBeginExecutionHistorical() && !new TaskActivityTaskRelationshipService(getContext()).isThereSomeExecutedActivity(task.getId())) {
			new TaskExecutionHistoricalService(getContext()).deleteBeginExecutionHistoricalByTaskId(task.getId());
			task.setStartDateAndTime("");
			task.setHasBeginExecutionHistorical(false);
			update(task);
		}
	}

	/**
	 * Records the begin of the execution once per task. With sync mode 0 the record goes straight
	 * to the data to be sent, as the start is synced at once.
	 */
	public void onTaskStarted(Task task) {
		if (task.hasBeginExecutionHistorical()) {
			return;
		}
		if (new SystemParametersService(getContext()).getSystemParameters().getSyncModeTaskBeginHistorical() == 0) {
			new TaskExecutionHistoricalReadyToBeSentService(getContext()).createExecutionBeginHistoricalToSendImediately(task.getId(), false);
		} else {
			new TaskExecutionHistoricalService(getContext()).createTaskBatchExecutionBeginHistoricals(Collections.singletonList(task));
		}
		task.setStartDateAndTime(new DateFormatter().convertDateAndTimeToStringInternalFormat(new Date()));
		task.setHasBeginExecutionHistorical(true);
		update(task);
	}

	/**
	 * True when the task has a single activity left to run, which then opens by itself.
	 */
	public boolean mustExecuteFirstActivityAutomaticallyForTask(Task task) {
		return new TaskActivityTaskRelationshipService(getContext()).retrieveNonFinalizedActivitiesIdsRelatedToTask(task).size() == 1;
	}

	/**
	 * The activity is finalized on the task. When none is left, a task to be recreated gets all its
	 * activities back, and any other task leaves the list.
	 */
	public DataResult<Task> afterActivityTaskFinish(Task task, ActivityTask activityTask, ActivityHistorical activityHistorical,
			TaskExecutionManager taskExecutionManager) {
		TaskActivityTaskRelationshipService relationshipService = new TaskActivityTaskRelationshipService(getContext());
		DataResult<?> result = relationshipService.updateToExecutedAndFinalized(task.getId(), activityTask.getId(), false);
		if (!result.isOk()) {
			return new DataResult<Task>(false, result.getMessage(), (Task) null);
		}
		if (task.isRecreateTaskAfterFinish() && relationshipService.getNotFinalizedActivitiesCountOnTask(task.getId()) == 0) {
			relationshipService.transferRelationshipsToRecreatedTask(task, task);
			task.setStartDateAndTime("");
			task.setHasBeginExecutionHistorical(false);
			update(task);
		}
		clearTasksToShowOnActivityTasks();
		return new DataResult<Task>(true, "", (Object) task);
	}

	public String getPublicLinkUrlFromTask(String urlBase, long taskId, String taskToken) {
		return urlBase + "?taskId=" + taskId + "&token=" + taskToken;
	}

	/**
	 * The location fields copied on the task are searched and shown on the list, so they are saved
	 * with it; with updateSearchableColumns their searchable forms are made again.
	 */
	public DataResult<Task> updateTaskDescriptionAndOrdination(Task task, boolean updateSearchableColumns) {
		if (updateSearchableColumns) {
			CleanerAccentsAndCedilla cleaner = new CleanerAccentsAndCedilla();
			task.setSearchableLocationAlternativeIdColumn(cleaner.getCleanAndLowerCase(task.getLocationAlternativeId()));
			task.setSearchableLocationDescriptionColumn(cleaner.getCleanAndLowerCase(task.getLocationDescription()));
			task.setSearchableLocationAddressColumn(cleaner.getCleanAndLowerCase(task.getLocationAddress()));
		}
		return update(task);
	}

	/**
	 * The listed tasks of the activity type whose task type can be scripted and whose location has
	 * a geocoordinate; with routing up to the current date, only tasks scheduled until today.
	 */
	public List<WebRouterSchedule> getWebRouterSchedules(SystemParameters systemParameters, ActivityType activityType) {
		List<WebRouterSchedule> schedules = new ArrayList<WebRouterSchedule>();
		TaskTypeService taskTypeService = new TaskTypeService(getContext());
		LocationService locationService = new LocationService(getContext());
		String endOfToday = new DateFormatter().convertDateToStringInternalFormat(new Date()) + "235959";
		for (Task task : getTasksToShowOnActivityTasks(activityType)) {
			TaskType taskType = taskTypeService.retrieveById(task.getTaskTypeId());
			if (taskType == null || !taskType.isTasksCanBeScripted()) {
				continue;
			}
			if (systemParameters.isRoutingFormTypeIsUntilCurrentDate() && task.getDateAndTime().compareTo(endOfToday) > 0) {
				continue;
			}
			Location location = locationService.retrieveByCentralId(task.getLocationId()).getFirstElementFromQueryResult();
			if (location == null || !locationService.hasGeoCoordinates(task)) {
				continue;
			}
			WebRouterSchedule schedule = new WebRouterSchedule();
			schedule.setTaskId(task.getId());
			schedule.setLocationDescription(task.getLocationDescription());
			schedule.setLocationAddress(task.getLocationAddress());
			schedule.setLatitude(locationService.getLocationLatitude(location));
			schedule.setLongitude(locationService.getLocationLongitude(location));
			schedule.setDateAndTime(task.getDateAndTime());
			schedules.add(schedule);
		}
		return schedules;
	}

	/**
	 * The task list stops showing only the tasks of the last routing by radius or date.
	 */
	public void unmarkTaskWereRoutingByRadiusOrCurrentDate() {
		WebRouterManager.getInstance().setFilterTasksByRadiusRoute(false);
		WebRouterManager.getInstance().setFilterTasksByCurrentDate(false);
	}
}
