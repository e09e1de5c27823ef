/*
 * Bundles the agent, task, location, activity task, custom theme and system parameters that were
 * current when an event started, each set and read on its own. Every field starts null and the
 * class requires none of them, so a consumer must check whichever parts it reads.
 */
package com.cyvavik.umovandroid.model.eca;

import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;

/**
 * What was current when an event started; the connectors' input is taken from it.
 */
public class EcaContext {

	private Agent agent;
	private Task task;
	private Location location;
	/**
	 * No setter copies or validates its argument, so the context holds references to the caller's
	 * objects and sees any later changes made to them.
	 */
	private ActivityTask activityTask;
	private CustomTheme customTheme;
	private SystemParameters systemParameters;

	public Agent getAgent() {
		return agent;
	}

	public void setAgent(Agent agent) {
		this.agent = agent;
	}

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public ActivityTask getActivityTask() {
		return activityTask;
	}

	public void setActivityTask(ActivityTask activityTask) {
		this.activityTask = activityTask;
	}

	public CustomTheme getCustomTheme() {
		return customTheme;
	}

	public void setCustomTheme(CustomTheme customTheme) {
		this.customTheme = customTheme;
	}

	public SystemParameters getSystemParameters() {
		return systemParameters;
	}

	public void setSystemParameters(SystemParameters systemParameters) {
		this.systemParameters = systemParameters;
	}
}
