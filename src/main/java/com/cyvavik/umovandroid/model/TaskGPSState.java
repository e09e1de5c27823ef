package com.cyvavik.umovandroid.model;

/**
 * Situacao de uma tarefa em relacao ao raio de execucao: se o usuario esta dentro dele, se acabou
 * de entrar ou de sair, se ja esteve dentro alguma vez e se o alerta da entrada ou da saida ja foi
 * mostrado e fechado.
 */
public class TaskGPSState extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private long taskId;
	private int ordination;
	private boolean insideExecutionRadius;
	private double lastCalculatedDistanceToUser;
	private boolean enteredRadiusNow;
	private boolean leftRadiusNow;
	private boolean insideExecutionRadiusAtLeastOnce;
	private boolean alertShownAndDismissedSinceEnteredRadius;
	private String dateAndTime;
	private boolean alertShownAndDismissedSinceLeftRadius;

	/**
	 * Applies a new position check. Entering (outside before, inside now) sets enteredRadiusNow and
	 * clears the dismissal of the entry alert; leaving (inside before, outside now) sets
	 * leftRadiusNow and clears the dismissal of the exit alert. A check that keeps the user on the
	 * same side clears both "now" flags.
	 */
	public void updateInsideExecutionRadius(boolean insideNow, double distanceToUser, String dateAndTime) {
		enteredRadiusNow = insideNow && !insideExecutionRadius;
		leftRadiusNow = !insideNow && insideExecutionRadius;

		if (enteredRadiusNow)
			alertShownAndDismissedSinceEnteredRadius = false;
		if (leftRadiusNow)
			alertShownAndDismissedSinceLeftRadius = false;

		insideExecutionRadius = insideNow;
		insideExecutionRadiusAtLeastOnce = insideExecutionRadiusAtLeastOnce || insideNow;
		lastCalculatedDistanceToUser = distanceToUser;
		this.dateAndTime = dateAndTime;
	}

	public String getDateAndTime() {
		return dateAndTime;
	}

	public double getLastCalculatedDistanceToUser() {
		return lastCalculatedDistanceToUser;
	}

	public int getOrdination() {
		return ordination;
	}

	public long getTaskId() {
		return taskId;
	}

	public boolean hasEnteredRadiusNow() {
		return enteredRadiusNow;
	}

	public boolean hasLeftRadiusNow() {
		return leftRadiusNow;
	}

	public boolean isInsideExecutionRadius() {
		return insideExecutionRadius;
	}

	public boolean wasAlertShownAndDismissedSinceEnteredRadius() {
		return alertShownAndDismissedSinceEnteredRadius;
	}

	public boolean wasAlertShownAndDismissedSinceLeftRadius() {
		return alertShownAndDismissedSinceLeftRadius;
	}

	public boolean wasInsideExecutionRadiusAtLeastOnce() {
		return insideExecutionRadiusAtLeastOnce;
	}

	public void setAlertShownAndDismissedSinceEnteredRadius(boolean alertShownAndDismissedSinceEnteredRadius) {
		this.alertShownAndDismissedSinceEnteredRadius = alertShownAndDismissedSinceEnteredRadius;
	}

	public void setAlertShownAndDismissedSinceLeftRadius(boolean alertShownAndDismissedSinceLeftRadius) {
		this.alertShownAndDismissedSinceLeftRadius = alertShownAndDismissedSinceLeftRadius;
	}

	public void setDateAndTime(String dateAndTime) {
		this.dateAndTime = dateAndTime;
	}

	public void setEnteredRadiusNow(boolean enteredRadiusNow) {
		this.enteredRadiusNow = enteredRadiusNow;
	}

	public void setInsideExecutionRadius(boolean insideExecutionRadius) {
		this.insideExecutionRadius = insideExecutionRadius;
	}

	public void setInsideExecutionRadiusAtLeastOnce(boolean insideExecutionRadiusAtLeastOnce) {
		this.insideExecutionRadiusAtLeastOnce = insideExecutionRadiusAtLeastOnce;
	}

	public void setLastCalculatedDistanceToUser(double lastCalculatedDistanceToUser) {
		this.lastCalculatedDistanceToUser = lastCalculatedDistanceToUser;
	}

	public void setLeftRadiusNow(boolean leftRadiusNow) {
		this.leftRadiusNow = leftRadiusNow;
	}

	public void setOrdination(int ordination) {
		this.ordination = ordination;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}
}
