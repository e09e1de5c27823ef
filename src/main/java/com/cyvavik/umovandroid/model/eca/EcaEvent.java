/*
 * Holds one configured event as a plain bean, and every field defaults to zero, false or null
 * until it is set.
 */
package com.cyvavik.umovandroid.model.eca;

/**
 * A configured event (PLATFORMEVENT row): which platform event it listens to and, through
 * numericComplement1, the activity task it is limited to.
 */
public class EcaEvent {

	private long id;
	private String description;
	/**
	 * eventPlatformId links this event to the platform event it reacts to, and EcaByFieldEvent
	 * fills it from the platform event's id.
	 */
	private long eventPlatformId;
	/**
	 * executionType is a raw int whose values this class does not interpret.
	 */
	private int executionType;
	private boolean showMessage;
	/**
	 * numericComplement1 is an int while the ids are longs, so an activity task id stored here
	 * must fit in an int.
	 */
	private int numericComplement1;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getEventPlatformId() {
		return eventPlatformId;
	}

	public void setEventPlatformId(long eventPlatformId) {
		this.eventPlatformId = eventPlatformId;
	}

	public int getExecutionType() {
		return executionType;
	}

	public void setExecutionType(int executionType) {
		this.executionType = executionType;
	}

	public boolean isShowMessage() {
		return showMessage;
	}

	public void setShowMessage(boolean showMessage) {
		this.showMessage = showMessage;
	}

	public int getNumericComplement1() {
		return numericComplement1;
	}

	public void setNumericComplement1(int numericComplement1) {
		this.numericComplement1 = numericComplement1;
	}
}
