/*
 * Plain bean for one activity execution. When the connector's what flag is set,
 * InputContextXmlSerializer writes each one as an activityHistorical element, with its non-null
 * fields in the order declared here.
 */
package br.com.alrorel.umov.eca.connector.context.input;

/**
 * One execution of an activity ("what").
 */
public class ActivityHistorical {

	/**
	 * A null field is left out of the XML rather than written as an empty element.
	 */
	private String identifier;
	private Long activityId;
	private String activityAlternativeId;
	private String activityDescription;
	/**
	 * The start and finish are kept as text and written unchanged apart from XML escaping; no date
	 * format is checked here.
	 */
	private String dateAndTimeStart;
	private String dateAndTimeFinish;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public Long getActivityId() {
		return activityId;
	}

	public void setActivityId(Long activityId) {
		this.activityId = activityId;
	}

	public String getActivityAlternativeId() {
		return activityAlternativeId;
	}

	public void setActivityAlternativeId(String activityAlternativeId) {
		this.activityAlternativeId = activityAlternativeId;
	}

	public String getActivityDescription() {
		return activityDescription;
	}

	public void setActivityDescription(String activityDescription) {
		this.activityDescription = activityDescription;
	}

	public String getDateAndTimeStart() {
		return dateAndTimeStart;
	}

	public void setDateAndTimeStart(String dateAndTimeStart) {
		this.dateAndTimeStart = dateAndTimeStart;
	}

	public String getDateAndTimeFinish() {
		return dateAndTimeFinish;
	}

	public void setDateAndTimeFinish(String dateAndTimeFinish) {
		this.dateAndTimeFinish = dateAndTimeFinish;
	}
}
