/*
 * Plain bean for the task, written as a schedule element when the connector's when flag is set. A
 * null schedule with that flag set makes serialize throw an EcaException.
 */
package br.com.alrorel.umov.eca.connector.context.input;

/**
 * The task being executed ("when").
 */
public class Schedule {

	private Long id;
	private String alternativeId;
	private String description;
	/**
	 * Kept as text and written as it stands, escaped; no date format is checked or applied.
	 */
	private String dateAndTime;
	private String observation;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAlternativeId() {
		return alternativeId;
	}

	public void setAlternativeId(String alternativeId) {
		this.alternativeId = alternativeId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDateAndTime() {
		return dateAndTime;
	}

	public void setDateAndTime(String dateAndTime) {
		this.dateAndTime = dateAndTime;
	}

	public String getObservation() {
		return observation;
	}

	public void setObservation(String observation) {
		this.observation = observation;
	}
}
