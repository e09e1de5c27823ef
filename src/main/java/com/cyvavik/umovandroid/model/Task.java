/*
 * Holds one task (a visit) as mutable fields, each with its own getter and setter. There is no
 * logic linking the fields; the only behaviour is toString, which returns the description.
 * Alongside the location id, it holds a Location object that is set separately, copies of location
 * text, and search copies of several text columns, all of them set independently. Dates, times and
 * tolerance minutes are kept as text and are never parsed here. One flag is marked as not stored,
 * and the others are plain stored values.
 */
package com.cyvavik.umovandroid.model;

/**
 * Representa uma tarefa (visita) do agente num local.
 */
public class Task extends BaseEntity {
	/**
	 * Serialization version of this class; Java refuses a saved form written with a different
	 * value, so change it only when old saved tasks should be rejected.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Id of the task's location; it is set on its own and holds a value even while location below
	 * is still null.
	 */
	private long locationId;
	/**
	 * Loaded on demand; not a column.
	 */
	private Location location;
	/**
	 * Text fields from here on default to the empty string, so a freshly built task returns ""
	 * rather than null from their getters; only a setter called with null brings null back.
	 */
	private String dateAndTime = "";
	private String observation = "";
	/**
	 * Plain int with no range check; a task whose priority was never set has priority 0.
	 */
	private int priority;
	/**
	 * Ten free text slots with no meaning in this class; each is stored and returned exactly as
	 * given.
	 */
	private String customField1 = "";
	private String customField2 = "";
	private String customField3 = "";
	private String customField4 = "";
	private String customField5 = "";
	private String customField6 = "";
	private String customField7 = "";
	private String customField8 = "";
	private String customField9 = "";
	private String customField10 = "";
	private String description = "";
	/**
	 * Held as text, so any ordering done on it as a string puts "10" before "9" unless the values
	 * are padded.
	 */
	private String ordination = "";
	/**
	 * Expected end as text, with no check here that it falls after dateAndTime or that it is a
	 * valid date at all.
	 */
	private String expectedEndingDateAndTime = "";
	/**
	 * The four tolerance values are minutes kept as text; code that compares times must parse them
	 * and decide what the empty default means.
	 */
	private String minutesOfToleranceBeforeDateTime = "";
	private String minutesOfToleranceAfterDateTime = "";
	private String minutesOfToleranceBeforeEnd = "";
	private String minutesOfToleranceAfterEnd = "";
	/**
	 * Stored flag only; nothing in this class recreates a task.
	 */
	private boolean recreateTaskAfterFinish;
	private long acceleratedActivityTaskId;
	/**
	 * Location text copied onto the task; these are set independently of location, so nothing here
	 * keeps them equal to that object's values.
	 */
	private String locationDescription = "";
	private String locationAddress = "";
	private String locationAlternativeId = "";
	private String locationCorporateName = "";
	/**
	 * Unlike the text fields around it, this one has no empty default and stays null until set.
	 */
	private String urlIconDownload;
	private boolean validateDateTime;
	/**
	 * groupingField and grouping are independent text values; this class does no grouping itself.
	 */
	private String groupingField = "";
	private String grouping = "";
	/**
	 * taskTypeId and activityTypeId are 0 on a new task until set.
	 */
	private long taskTypeId;
	private long activityTypeId;
	private String alternativeId = "";
	private String taskToken = "";
	/**
	 * Search copies of the task and location texts; this class stores them exactly as given and
	 * derives nothing, so the code that fills them must keep them in step with their source
	 * fields.
	 */
	private String searchableColumnWithoutAccentsAndCedilla = "";
	private String searchableLocationAlternativeIdColumn = "";
	private String searchableLocationDescriptionColumn = "";
	private String searchableLocationAddressColumn = "";
	private String searchableObservationColumn = "";
	private String searchableLocationCorporateNameColumn = "";
	/**
	 * Start time as text, separate from dateAndTime; both default to empty.
	 */
	private String startDateAndTime = "";
	private boolean hasBeginExecutionHistorical;
	/**
	 * Stored as given and not computed from the task's activity relationships.
	 */
	private boolean hasMandatoryActivity;
	/**
	 * True while the task created on the device has no id from the server yet.
	 */
	private boolean usingInternalId;
	// Not stored: filled by the services when the task is shown.
	private boolean hasSomeActivityTaskExecuted;
	/**
	 * Chat and message flags are plain values; nothing here makes hasChatMessageNotRead depend on
	 * enableChat.
	 */
	private boolean enableChat;
	private boolean hasChatMessageNotRead;
	private boolean mustShowWhatsAppActivityTaskIcon;

	public long getAcceleratedActivityTaskId() {
		return acceleratedActivityTaskId;
	}

	public long getActivityTypeId() {
		return activityTypeId;
	}

	public String getAlternativeId() {
		return alternativeId;
	}

	public String getCustomField1() {
		return customField1;
	}

	public String getCustomField10() {
		return customField10;
	}

	public String getCustomField2() {
		return customField2;
	}

	public String getCustomField3() {
		return customField3;
	}

	public String getCustomField4() {
		return customField4;
	}

	public String getCustomField5() {
		return customField5;
	}

	public String getCustomField6() {
		return customField6;
	}

	public String getCustomField7() {
		return customField7;
	}

	public String getCustomField8() {
		return customField8;
	}

	public String getCustomField9() {
		return customField9;
	}

	public String getDateAndTime() {
		return dateAndTime;
	}

	public String getDescription() {
		return description;
	}

	public String getExpectedEndingDateAndTime() {
		return expectedEndingDateAndTime;
	}

	public String getGrouping() {
		return grouping;
	}

	public String getGroupingField() {
		return groupingField;
	}

	/**
	 * May return null: location is set only through setLocation and is never derived from
	 * locationId.
	 */
	public Location getLocation() {
		return location;
	}

	public String getLocationAddress() {
		return locationAddress;
	}

	public String getLocationAlternativeId() {
		return locationAlternativeId;
	}

	public String getLocationCorporateName() {
		return locationCorporateName;
	}

	public String getLocationDescription() {
		return locationDescription;
	}

	public long getLocationId() {
		return locationId;
	}

	public String getMinutesOfToleranceAfterDateTime() {
		return minutesOfToleranceAfterDateTime;
	}

	public String getMinutesOfToleranceAfterEnd() {
		return minutesOfToleranceAfterEnd;
	}

	public String getMinutesOfToleranceBeforeDateTime() {
		return minutesOfToleranceBeforeDateTime;
	}

	public String getMinutesOfToleranceBeforeEnd() {
		return minutesOfToleranceBeforeEnd;
	}

	public String getObservation() {
		return observation;
	}

	public String getOrdination() {
		return ordination;
	}

	public int getPriority() {
		return priority;
	}

	public String getSearchableColumnWithoutAccentsAndCedilla() {
		return searchableColumnWithoutAccentsAndCedilla;
	}

	public String getSearchableLocationAddressColumn() {
		return searchableLocationAddressColumn;
	}

	public String getSearchableLocationAlternativeIdColumn() {
		return searchableLocationAlternativeIdColumn;
	}

	public String getSearchableLocationCorporateNameColumn() {
		return searchableLocationCorporateNameColumn;
	}

	public String getSearchableLocationDescriptionColumn() {
		return searchableLocationDescriptionColumn;
	}

	public String getSearchableObservationColumn() {
		return searchableObservationColumn;
	}

	public String getStartDateAndTime() {
		return startDateAndTime;
	}

	public String getTaskToken() {
		return taskToken;
	}

	public long getTaskTypeId() {
		return taskTypeId;
	}

	public String getUrlIconDownload() {
		return urlIconDownload;
	}

	/**
	 * This getter drops the is prefix that the other boolean getters use; callers must use this
	 * exact name.
	 */
	public boolean hasBeginExecutionHistorical() {
		return hasBeginExecutionHistorical;
	}

	public boolean isEnableChat() {
		return enableChat;
	}

	public boolean isHasChatMessageNotRead() {
		return hasChatMessageNotRead;
	}

	public boolean isHasMandatoryActivity() {
		return hasMandatoryActivity;
	}

	public boolean isHasSomeActivityTaskExecuted() {
		return hasSomeActivityTaskExecuted;
	}

	public boolean isMustShowWhatsAppActivityTaskIcon() {
		return mustShowWhatsAppActivityTaskIcon;
	}

	public boolean isRecreateTaskAfterFinish() {
		return recreateTaskAfterFinish;
	}

	public boolean isUsingInternalId() {
		return usingInternalId;
	}

	public boolean isValidateDateTime() {
		return validateDateTime;
	}

	public void setAcceleratedActivityTaskId(long acceleratedActivityTaskId) {
		this.acceleratedActivityTaskId = acceleratedActivityTaskId;
	}

	public void setActivityTypeId(long activityTypeId) {
		this.activityTypeId = activityTypeId;
	}

	public void setAlternativeId(String alternativeId) {
		this.alternativeId = alternativeId;
	}

	public void setCustomField1(String customField1) {
		this.customField1 = customField1;
	}

	public void setCustomField10(String customField10) {
		this.customField10 = customField10;
	}

	public void setCustomField2(String customField2) {
		this.customField2 = customField2;
	}

	public void setCustomField3(String customField3) {
		this.customField3 = customField3;
	}

	public void setCustomField4(String customField4) {
		this.customField4 = customField4;
	}

	public void setCustomField5(String customField5) {
		this.customField5 = customField5;
	}

	public void setCustomField6(String customField6) {
		this.customField6 = customField6;
	}

	public void setCustomField7(String customField7) {
		this.customField7 = customField7;
	}

	public void setCustomField8(String customField8) {
		this.customField8 = customField8;
	}

	public void setCustomField9(String customField9) {
		this.customField9 = customField9;
	}

	public void setDateAndTime(String dateAndTime) {
		this.dateAndTime = dateAndTime;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEnableChat(boolean enableChat) {
		this.enableChat = enableChat;
	}

	public void setExpectedEndingDateAndTime(String expectedEndingDateAndTime) {
		this.expectedEndingDateAndTime = expectedEndingDateAndTime;
	}

	public void setGrouping(String grouping) {
		this.grouping = grouping;
	}

	public void setGroupingField(String groupingField) {
		this.groupingField = groupingField;
	}

	public void setHasBeginExecutionHistorical(boolean hasBeginExecutionHistorical) {
		this.hasBeginExecutionHistorical = hasBeginExecutionHistorical;
	}

	public void setHasChatMessageNotRead(boolean hasChatMessageNotRead) {
		this.hasChatMessageNotRead = hasChatMessageNotRead;
	}

	public void setHasMandatoryActivity(boolean hasMandatoryActivity) {
		this.hasMandatoryActivity = hasMandatoryActivity;
	}

	public void setHasSomeActivityTaskExecuted(boolean hasSomeActivityTaskExecuted) {
		this.hasSomeActivityTaskExecuted = hasSomeActivityTaskExecuted;
	}

	/**
	 * Does not update locationId or the copied location text; callers that change the location
	 * must set those too.
	 */
	public void setLocation(Location location) {
		this.location = location;
	}

	public void setLocationAddress(String locationAddress) {
		this.locationAddress = locationAddress;
	}

	public void setLocationAlternativeId(String locationAlternativeId) {
		this.locationAlternativeId = locationAlternativeId;
	}

	public void setLocationCorporateName(String locationCorporateName) {
		this.locationCorporateName = locationCorporateName;
	}

	public void setLocationDescription(String locationDescription) {
		this.locationDescription = locationDescription;
	}

	/**
	 * Changing the id leaves any loaded location in place, so getLocation can describe another
	 * location until setLocation is called.
	 */
	public void setLocationId(long locationId) {
		this.locationId = locationId;
	}

	public void setMinutesOfToleranceAfterDateTime(String minutesOfToleranceAfterDateTime) {
		this.minutesOfToleranceAfterDateTime = minutesOfToleranceAfterDateTime;
	}

	public void setMinutesOfToleranceAfterEnd(String minutesOfToleranceAfterEnd) {
		this.minutesOfToleranceAfterEnd = minutesOfToleranceAfterEnd;
	}

	public void setMinutesOfToleranceBeforeDateTime(String minutesOfToleranceBeforeDateTime) {
		this.minutesOfToleranceBeforeDateTime = minutesOfToleranceBeforeDateTime;
	}

	public void setMinutesOfToleranceBeforeEnd(String minutesOfToleranceBeforeEnd) {
		this.minutesOfToleranceBeforeEnd = minutesOfToleranceBeforeEnd;
	}

	public void setMustShowWhatsAppActivityTaskIcon(boolean mustShowWhatsAppActivityTaskIcon) {
		this.mustShowWhatsAppActivityTaskIcon = mustShowWhatsAppActivityTaskIcon;
	}

	public void setObservation(String observation) {
		this.observation = observation;
	}

	public void setOrdination(String ordination) {
		this.ordination = ordination;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setRecreateTaskAfterFinish(boolean recreateTaskAfterFinish) {
		this.recreateTaskAfterFinish = recreateTaskAfterFinish;
	}

	public void setSearchableColumnWithoutAccentsAndCedilla(String searchableColumnWithoutAccentsAndCedilla) {
		this.searchableColumnWithoutAccentsAndCedilla = searchableColumnWithoutAccentsAndCedilla;
	}

	public void setSearchableLocationAddressColumn(String searchableLocationAddressColumn) {
		this.searchableLocationAddressColumn = searchableLocationAddressColumn;
	}

	public void setSearchableLocationAlternativeIdColumn(String searchableLocationAlternativeIdColumn) {
		this.searchableLocationAlternativeIdColumn = searchableLocationAlternativeIdColumn;
	}

	public void setSearchableLocationCorporateNameColumn(String searchableLocationCorporateNameColumn) {
		this.searchableLocationCorporateNameColumn = searchableLocationCorporateNameColumn;
	}

	public void setSearchableLocationDescriptionColumn(String searchableLocationDescriptionColumn) {
		this.searchableLocationDescriptionColumn = searchableLocationDescriptionColumn;
	}

	public void setSearchableObservationColumn(String searchableObservationColumn) {
		this.searchableObservationColumn = searchableObservationColumn;
	}

	public void setStartDateAndTime(String startDateAndTime) {
		this.startDateAndTime = startDateAndTime;
	}

	public void setTaskToken(String taskToken) {
		this.taskToken = taskToken;
	}

	public void setTaskTypeId(long taskTypeId) {
		this.taskTypeId = taskTypeId;
	}

	public void setUrlIconDownload(String urlIconDownload) {
		this.urlIconDownload = urlIconDownload;
	}

	/**
	 * Only flips the flag; it does not change any id of the task.
	 */
	public void setUsingInternalId(boolean usingInternalId) {
		this.usingInternalId = usingInternalId;
	}

	public void setValidateDateTime(boolean validateDateTime) {
		this.validateDateTime = validateDateTime;
	}

	/**
	 * Returns the description, so views that render an item through toString show it; a new task
	 * shows an empty string, and null is returned if the description was set to null.
	 */
	@Override
	public String toString() {
		return getDescription();
	}
}
