/*
 * Gives expressions the latitude and longitude of the current task's location, read from the task
 * execution manager on every call. A missing manager, task or location yields null instead of an
 * exception.
 */
package com.cyvavik.umovandroid.expressions;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.Task;

/**
 * The coordinates of the location of the task being executed, null when it has none.
 */
public class LocationActivityExecutionGeocoordinatesManipulator {

	private final TaskExecutionManager taskExecutionManager;

	public LocationActivityExecutionGeocoordinatesManipulator(TaskExecutionManager taskExecutionManager) {
		this.taskExecutionManager = taskExecutionManager;
	}

	/**
	 * Shared by both getters; returns null at the first missing link of manager, task and
	 * location.
	 */
	private Location getLocation() {
		Task task = taskExecutionManager == null ? null : taskExecutionManager.getCurrentTask();
		return task == null ? null : task.getLocation();
	}

	/**
	 * The boxed Double return type is what lets "no location" be null rather than 0.0.
	 */
	public Double getLocationLatitude() {
		Location location = getLocation();
		return location == null ? null : location.getLatitude();
	}

	public Double getLocationLongitude() {
		Location location = getLocation();
		return location == null ? null : location.getLongitude();
	}
}
