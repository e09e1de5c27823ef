/*
 * Records one work interval of an agent on a date: its place in the day's sequence, start and end
 * hours, a type and description, the distance travelled and the time without execution. Dates,
 * hours and durations are kept as Strings, so this class enforces no format or ordering on them.
 */
package com.cyvavik.umovandroid.model;

/**
 * Intervalo de trabalho de um agente num dia.
 */
public class TimeWorkIntervals {

	/**
	 * sequence defaults to 0 until it is set, and nothing here keeps it unique per agent and date.
	 */
	private int sequence;
	private long agentId;
	private String date;
	private String initialHour;
	private String finalHour;
	private String type;
	private String description;
	/**
	 * traveledDistance is a double in whatever unit the caller uses, while the idle time is
	 * carried separately as the String timeWithoutExecution.
	 */
	private double traveledDistance;
	private String timeWithoutExecution;

	public long getAgentId() {
		return agentId;
	}

	public String getDate() {
		return date;
	}

	public String getDescription() {
		return description;
	}

	public String getFinalHour() {
		return finalHour;
	}

	public String getInitialHour() {
		return initialHour;
	}

	public int getSequence() {
		return sequence;
	}

	public String getTimeWithoutExecution() {
		return timeWithoutExecution;
	}

	public double getTraveledDistance() {
		return traveledDistance;
	}

	public String getType() {
		return type;
	}

	public void setAgentId(long agentId) {
		this.agentId = agentId;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFinalHour(String finalHour) {
		this.finalHour = finalHour;
	}

	public void setInitialHour(String initialHour) {
		this.initialHour = initialHour;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public void setTimeWithoutExecution(String timeWithoutExecution) {
		this.timeWithoutExecution = timeWithoutExecution;
	}

	public void setTraveledDistance(double traveledDistance) {
		this.traveledDistance = traveledDistance;
	}

	public void setType(String type) {
		this.type = type;
	}
}
