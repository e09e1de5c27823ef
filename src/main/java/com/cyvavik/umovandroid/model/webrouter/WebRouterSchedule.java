/*
 * Holds one scheduled task for the web router as a plain bean of the task id, the location
 * description and address, the coordinates and a date-time string.
 */
package com.cyvavik.umovandroid.model.webrouter;

/**
 * Uma tarefa agendada enviada ao roteirizador web: a tarefa, seu local e a data e hora.
 */
public class WebRouterSchedule {

	private long taskId;
	private String locationDescription;
	private String locationAddress;
	/**
	 * Latitude and longitude are boxed Doubles, so they can be null when a location has no
	 * coordinates, where a primitive would default to 0.0.
	 */
	private Double latitude;
	private Double longitude;
	/**
	 * dateAndTime is a String, so its format is whatever the caller writes.
	 */
	private String dateAndTime;

	public String getDateAndTime() {
		return dateAndTime;
	}

	public Double getLatitude() {
		return latitude;
	}

	public String getLocationAddress() {
		return locationAddress;
	}

	public String getLocationDescription() {
		return locationDescription;
	}

	public Double getLongitude() {
		return longitude;
	}

	public long getTaskId() {
		return taskId;
	}

	public void setDateAndTime(String dateAndTime) {
		this.dateAndTime = dateAndTime;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLocationAddress(String locationAddress) {
		this.locationAddress = locationAddress;
	}

	public void setLocationDescription(String locationDescription) {
		this.locationDescription = locationDescription;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}
}
