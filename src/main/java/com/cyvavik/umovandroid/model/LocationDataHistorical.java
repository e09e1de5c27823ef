package com.cyvavik.umovandroid.model;

/**
 * Historico da edicao de um local, com os valores dos campos customizados em JSON, a enviar ao servidor.
 */
public class LocationDataHistorical {
	private Location location;
	private String customFieldsJson;
	private boolean createTaskToNewLocation;

	public String getCustomFieldsJson() {
		return customFieldsJson;
	}

	public Location getLocation() {
		return location;
	}

	public boolean isCreateTaskToNewLocation() {
		return createTaskToNewLocation;
	}

	public void setCreateTaskToNewLocation(boolean createTaskToNewLocation) {
		this.createTaskToNewLocation = createTaskToNewLocation;
	}

	public void setCustomFieldsJson(String customFieldsJson) {
		this.customFieldsJson = customFieldsJson;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

}
