/*
 * Collects one day's working journey on a task as a plain bean. It holds the task, client and
 * agent ids, the first and last execution times, the totals of task, worked, not worked and idle
 * time, the distance, the count of executed activities, their ids, the nonconformities and the
 * expected values. Times are Strings and distances are doubles, so the class checks no format,
 * unit or consistency between the totals. The two lists start empty and their setters replace them
 * whole. Their getters return the live lists, so callers can add to them in place.
 */
package com.cyvavik.umovandroid.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Resumo da jornada de trabalho de um dia numa tarefa, pronto para envio.
 */
public class WorkingJourney {

	private long taskId;
	private String date;
	private long clientId;
	private long agentId;
	private String dateHourFirstExecution;
	private String dateHourLastExecution;
	private String totalTaskTime;
	private String totalWorkedTime;
	private String totalNotWorkedTime;
	private String totalTimeWithoutExecution;
	private double totalTraveledDistance;
	private String negativeExecution;
	/**
	 * totalExecutedActivities is not derived from activitiesIds.size(), so the caller must set it
	 * on its own.
	 */
	private int totalExecutedActivities;
	/**
	 * activitiesIds starts as an empty ArrayList so that getActivitiesIds is non-null on a new
	 * object, but passing null to setActivitiesIds removes that guarantee.
	 */
	private List<Long> activitiesIds = new ArrayList<>();
	/**
	 * This flag marks a journey that comes from a duplicated task which has no central id yet, and
	 * it defaults to false.
	 */
	private boolean fromDuplicatedTaskWithoutCentralIdYet;
	/**
	 * nonconformities follows the same rule as activitiesIds: it is empty on construction, its
	 * getter returns the live list and its setter replaces the list whole.
	 */
	private List<String> nonconformities = new ArrayList<>();
	private String locationCoordinate;
	/**
	 * The expected distance and expected task time sit beside the actual totals so that both can
	 * travel together, and nothing here compares them.
	 */
	private double expectedTraveledDistance;
	private String expectedTaskTime;

	public List<Long> getActivitiesIds() {
		return activitiesIds;
	}

	public long getAgentId() {
		return agentId;
	}

	public long getClientId() {
		return clientId;
	}

	public String getDate() {
		return date;
	}

	public String getDateHourFirstExecution() {
		return dateHourFirstExecution;
	}

	public String getDateHourLastExecution() {
		return dateHourLastExecution;
	}

	public String getExpectedTaskTime() {
		return expectedTaskTime;
	}

	public double getExpectedTraveledDistance() {
		return expectedTraveledDistance;
	}

	public String getLocationCoordinate() {
		return locationCoordinate;
	}

	public String getNegativeExecution() {
		return negativeExecution;
	}

	public List<String> getNonconformities() {
		return nonconformities;
	}

	public long getTaskId() {
		return taskId;
	}

	public int getTotalExecutedActivities() {
		return totalExecutedActivities;
	}

	public String getTotalNotWorkedTime() {
		return totalNotWorkedTime;
	}

	public String getTotalTaskTime() {
		return totalTaskTime;
	}

	public String getTotalTimeWithoutExecution() {
		return totalTimeWithoutExecution;
	}

	public double getTotalTraveledDistance() {
		return totalTraveledDistance;
	}

	public String getTotalWorkedTime() {
		return totalWorkedTime;
	}

	public boolean isFromDuplicatedTaskWithoutCentralIdYet() {
		return fromDuplicatedTaskWithoutCentralIdYet;
	}

	public void setActivitiesIds(List<Long> activitiesIds) {
		this.activitiesIds = activitiesIds;
	}

	public void setAgentId(long agentId) {
		this.agentId = agentId;
	}

	public void setClientId(long clientId) {
		this.clientId = clientId;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDateHourFirstExecution(String dateHourFirstExecution) {
		this.dateHourFirstExecution = dateHourFirstExecution;
	}

	public void setDateHourLastExecution(String dateHourLastExecution) {
		this.dateHourLastExecution = dateHourLastExecution;
	}

	public void setExpectedTaskTime(String expectedTaskTime) {
		this.expectedTaskTime = expectedTaskTime;
	}

	public void setExpectedTraveledDistance(double expectedTraveledDistance) {
		this.expectedTraveledDistance = expectedTraveledDistance;
	}

	public void setFromDuplicatedTaskWithoutCentralIdYet(boolean fromDuplicatedTaskWithoutCentralIdYet) {
		this.fromDuplicatedTaskWithoutCentralIdYet = fromDuplicatedTaskWithoutCentralIdYet;
	}

	public void setLocationCoordinate(String locationCoordinate) {
		this.locationCoordinate = locationCoordinate;
	}

	public void setNegativeExecution(String negativeExecution) {
		this.negativeExecution = negativeExecution;
	}

	public void setNonconformities(List<String> nonconformities) {
		this.nonconformities = nonconformities;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	public void setTotalExecutedActivities(int totalExecutedActivities) {
		this.totalExecutedActivities = totalExecutedActivities;
	}

	public void setTotalNotWorkedTime(String totalNotWorkedTime) {
		this.totalNotWorkedTime = totalNotWorkedTime;
	}

	public void setTotalTaskTime(String totalTaskTime) {
		this.totalTaskTime = totalTaskTime;
	}

	public void setTotalTimeWithoutExecution(String totalTimeWithoutExecution) {
		this.totalTimeWithoutExecution = totalTimeWithoutExecution;
	}

	public void setTotalTraveledDistance(double totalTraveledDistance) {
		this.totalTraveledDistance = totalTraveledDistance;
	}

	public void setTotalWorkedTime(String totalWorkedTime) {
		this.totalWorkedTime = totalWorkedTime;
	}
}
