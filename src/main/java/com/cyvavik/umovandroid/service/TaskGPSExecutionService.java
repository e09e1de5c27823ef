/*
 * Tracks the agent's distance to the listed tasks and raises entry and exit alerts. Given a
 * position, checkTasksExecutionRadius updates or creates one TaskGPSState per task that has a
 * location with a geocoordinate. configureIntentToShowMissingAlerts puts the ids of states still
 * owed an alert into an intent extra. checkMissingAlertsForTasksInsideOrOutsideExecutionRadius
 * later reads that extra, shows one message and marks the alerts dismissed.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvavik.umovandroid.dao.TaskGPSStateDAO;
import com.cyvavik.umovandroid.lib.expressions.operand.geocoordinate.GeoCoordinateCalculator;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskGPSState;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The agent's position against the listed tasks: each tracked position stores the distance to
 * every task with a geocoordinate in its TaskGPSState. Entering or leaving a task's execution
 * radius raises an alert on the task list until the user dismisses it.
 */
public class TaskGPSExecutionService extends CrudService<TaskGPSState> {

	private static final String EXTRA_TASKS_WITH_MISSING_ALERTS = "tasksWithMissingExecutionRadiusAlerts";
	/**
	 * The execution radius around a task's location, in the unit of the calculated distance (km).
	 */
	private static final double EXECUTION_RADIUS = 0.1;

	private final TaskGPSStateDAO taskGPSStateDao;

	public TaskGPSExecutionService(Context context) {
		super(new TaskGPSStateDAO(context));
		taskGPSStateDao = (TaskGPSStateDAO) getDAO();
	}

	public void checkTasksExecutionRadius(double latitude, double longitude) {
		SystemParameters systemParameters = new SystemParametersService(getContext()).getSystemParameters();
		LocationService locationService = new LocationService(getContext());
		GeoCoordinateCalculator calculator = new GeoCoordinateCalculator();
		// One timestamp for the whole pass, so every state updated from one position carries the
		// same time.
		String now = new DateFormatter().convertDateAndTimeToStringInternalFormat(new Date());
		// null asks TaskService for the list across every activity type, which it may answer from
		// its static cache.
		for (Task task : new TaskService(getContext()).getTasksToShowOnActivityTasks(null)) {
			Location location = locationService.retrieveByCentralId(task.getLocationId()).getFirstElementFromQueryResult();
			if (location == null || !locationService.hasGeoCoordinates(task)) {
				continue;
			}
			// The last argument chooses miles over kilometres from the system parameters. A null
			// distance skips the task.
			Double distance = calculator.calculateDistance(latitude, longitude, locationService.getLocationLatitude(location),
					locationService.getLocationLongitude(location), systemParameters.isConvertKilometersToMiles());
			if (distance == null) {
				continue;
			}
			TaskGPSState taskGPSState = getTaskGPSState(task);
			// Example: a distance of 0.05 passes inside = true and one of 0.15 passes inside =
			// false; 0.1 itself counts as inside.
			taskGPSState.updateInsideExecutionRadius(distance <= EXECUTION_RADIUS, distance, now);
			createOrUpdate(taskGPSState);
		}
	}

	private TaskGPSState getTaskGPSState(Task task) {
		// A task seen for the first time gets a new unsaved state holding only its task id; the
		// caller's createOrUpdate stores it.
		TaskGPSState taskGPSState = taskGPSStateDao.retrieveByTaskId(task.getId()).getFirstElementFromQueryResult();
		if (taskGPSState == null) {
			taskGPSState = new TaskGPSState();
			taskGPSState.setTaskId(task.getId());
		}
		return taskGPSState;
	}

	/**
	 * The task list is opened with the tasks whose entry or exit alert was not dismissed yet.
	 */
	public void configureIntentToShowMissingAlerts(Intent intent) {
		List<TaskGPSState> states = getStatesWithMissingAlerts();
		// With no missing alert an empty array is still put, which the reading method treats like
		// a missing extra.
		long[] taskIds = new long[states.size()];
		for (int i = 0; i < taskIds.length; i++) {
			taskIds[i] = states.get(i).getTaskId();
		}
		intent.putExtra(EXTRA_TASKS_WITH_MISSING_ALERTS, taskIds);
	}

	/**
	 * Shows one message naming the tasks of the intent that still wait for their alert; closing it
	 * marks those alerts as dismissed.
	 */
	public void checkMissingAlertsForTasksInsideOrOutsideExecutionRadius(Intent intent) {
		long[] taskIds = intent.getLongArrayExtra(EXTRA_TASKS_WITH_MISSING_ALERTS);
		// The message needs an Activity to show on, so with any other context nothing happens and
		// the extra stays on the intent.
		if (taskIds == null || taskIds.length == 0 || !(getContext() instanceof Activity)) {
			return;
		}
		// The extra is removed before the message shows, so handling the same intent again returns
		// early instead of repeating the alert.
		intent.removeExtra(EXTRA_TASKS_WITH_MISSING_ALERTS);
		final List<TaskGPSState> states = new ArrayList<TaskGPSState>();
		StringBuilder message = new StringBuilder();
		TaskService taskService = new TaskService(getContext());
		for (long taskId : taskIds) {
			TaskGPSState taskGPSState = taskGPSStateDao.retrieveByTaskId(taskId).getFirstElementFromQueryResult();
			Task task = taskService.retrieveById(taskId);
			// A task or state deleted since the intent was filled is left out of both the message
			// and the dismissal.
			if (taskGPSState == null || task == null) {
				continue;
			}
			states.add(taskGPSState);
			message.append(task.getDescription()).append(": ")
					.append(getContext().getString(taskGPSState.isInsideExecutionRadius() ? com.cyvavik.instore.R.string.enteredTaskExecutionRadius
							: com.cyvavik.instore.R.string.leftTaskExecutionRadius)).append("\n");
		}
		if (states.isEmpty()) {
			return;
		}
		MaterialDesignShowMessageService.getInstance().showSimpleMessage((Activity) getContext(), "", message.toString().trim(), new Runnable() {
			@Override
			public void run() {
				for (TaskGPSState taskGPSState : states) {
					// The flag chosen follows the inside state of the objects read when the
					// message was built, not a fresh read.
					if (taskGPSState.isInsideExecutionRadius()) {
						taskGPSState.setAlertShownAndDismissedSinceEnteredRadius(true);
					} else {
						taskGPSState.setAlertShownAndDismissedSinceLeftRadius(true);
					}
					update(taskGPSState);
				}
			}
		}, false, null);
	}

	private List<TaskGPSState> getStatesWithMissingAlerts() {
		List<TaskGPSState> states = new ArrayList<TaskGPSState>();
		for (TaskGPSState taskGPSState : retrieveAll().getQueryResult()) {
			// Example: inside and not dismissed since entering gives an entry alert. Outside,
			// after having been inside at least once and not dismissed since leaving, gives an
			// exit alert. Outside and never inside gives none.
			boolean enteredAlertMissing = taskGPSState.isInsideExecutionRadius() && !taskGPSState.wasAlertShownAndDismissedSinceEnteredRadius();
			boolean leftAlertMissing = !taskGPSState.isInsideExecutionRadius() && taskGPSState.wasInsideExecutionRadiusAtLeastOnce()
					&& !taskGPSState.wasAlertShownAndDismissedSinceLeftRadius();
			if (enteredAlertMissing || leftAlertMissing) {
				states.add(taskGPSState);
			}
		}
		return states;
	}
}
