/*
 * Carries one activity type's description, icon address and display flags, plus the runtime
 * hasTasks flag. It has only getters and setters and no logic of its own.
 */
package com.cyvavik.umovandroid.model;

/**
 * Tipo de atividade, usado para agrupar as tarefas em abas.
 */
public class ActivityType extends BaseEntity {
	private static final long serialVersionUID = 1L;
	/**
	 * Description and icon address stay null until set.
	 */
	private String description;
	private String urlIconDownload;
	private boolean calculateTraveledDistance;
	private boolean showCountTasksByActivityType;
	private boolean showHeaderDataLocationAndTask;
	/**
	 * Preenchido em tempo de execucao: ha tarefas deste tipo na lista.
	 */
	private boolean hasTasks;

	public String getDescription() {
		return description;
	}

	public String getUrlIconDownload() {
		return urlIconDownload;
	}

	public boolean isCalculateTraveledDistance() {
		return calculateTraveledDistance;
	}

	/**
	 * False on a new instance; it becomes true only through setHasTasks.
	 */
	public boolean isHasTasks() {
		return hasTasks;
	}

	/**
	 * Each display flag is false on a new instance until its setter runs.
	 */
	public boolean isShowCountTasksByActivityType() {
		return showCountTasksByActivityType;
	}

	public boolean isShowHeaderDataLocationAndTask() {
		return showHeaderDataLocationAndTask;
	}

	public void setCalculateTraveledDistance(boolean calculateTraveledDistance) {
		this.calculateTraveledDistance = calculateTraveledDistance;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setHasTasks(boolean hasTasks) {
		this.hasTasks = hasTasks;
	}

	public void setShowCountTasksByActivityType(boolean showCountTasksByActivityType) {
		this.showCountTasksByActivityType = showCountTasksByActivityType;
	}

	public void setShowHeaderDataLocationAndTask(boolean showHeaderDataLocationAndTask) {
		this.showHeaderDataLocationAndTask = showHeaderDataLocationAndTask;
	}

	public void setUrlIconDownload(String urlIconDownload) {
		this.urlIconDownload = urlIconDownload;
	}

}
