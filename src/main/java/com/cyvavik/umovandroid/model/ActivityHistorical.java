/*
 * Holds the stored state of one activity execution in a task: ids, start and finish times, sync
 * and media counters, flags, and two strings that record progress. Completed sections and
 * completed item groups are each kept as one delimited string, so each persists as a single value.
 * The add, contains and remove methods edit those strings in place, and the add methods skip
 * values already present, so each entry appears at most once.
 */
package com.cyvavik.umovandroid.model;

/**
 * Historico da execucao de uma atividade de uma tarefa, com as secoes e os subgrupos ja concluidos.
 */
public class ActivityHistorical extends BaseEntity {
	private static final long serialVersionUID = 1L;
	/**
	 * Ends every stored entry, including the last, so once a separator is put in front, each id
	 * sits between two separators.
	 */
	private static final String SEPARATOR = ";";
	/**
	 * Joins the section, master group and item group inside one item group entry.
	 */
	private static final String ITEM_GROUP_SEPARATOR = ",";

	private long taskId;
	private boolean taskUsingInternalId;
	private long activityId;
	private String identifier;
	private String dateAndTimeStart;
	private String dateAndTimeFinish;
	private String activityTaskDescription;
	private String activityTaskAlternativeId;
	private String locationDescription;
	private boolean backgroundExecution;
	private boolean hasAudioByActivityTask;
	private boolean waitingForMandatorySync;
	private long syncCounter;
	private long originHistoricalId;
	private boolean changeStatusToReturnedFromField;
	private boolean blockActivityTaskExecutionEdit;
	private int gpsRetryCount;
	private int mediaHistoricalCount;
	/**
	 * Starts empty rather than null. The setter may still store null, which the getter turns into
	 * an empty string.
	 */
	private String completedSectionsIds = "";
	private String completedItemGroups = "";

	/**
	 * Secoes concluidas, guardadas como ids terminados por ";" (ex.: "3;7;").
	 */
	public void addCompletedSectionId(long sectionId) {
		if (!containsCompletedSectionId(sectionId)) {
			completedSectionsIds = getCompletedSectionsIds() + sectionId + SEPARATOR;
		}
	}

	public boolean containsCompletedSectionId(long sectionId) {
		// The leading separator lets the first id match as well. The delimiters on both sides keep
		// 3 from matching inside "13;", because ";13;" does not contain ";3;".
		return (SEPARATOR + getCompletedSectionsIds()).contains(SEPARATOR + sectionId + SEPARATOR);
	}

	public void removeCompletedSectionId(long sectionId) {
		// Example: removing 3 from "3;7;" gives ";3;7;", then ";7;", then "7;" after dropping the
		// added separator. An absent id leaves the string unchanged, and an empty string stays
		// empty.
		completedSectionsIds = (SEPARATOR + getCompletedSectionsIds()).replace(SEPARATOR + sectionId + SEPARATOR, SEPARATOR).substring(1);
	}

	/**
	 * Subgrupos concluidos, cada um guardado como "secao,grupo,subgrupo;" (ex.: "3,10,21;").
	 */
	public void addCompletedItemGroup(long sectionId, long masterGroupId, long itemGroupId) {
		if (!containsCompletedItemGroup(sectionId, masterGroupId, itemGroupId)) {
			// Adding (3, 10, 21) to "" gives "3,10,21;".
			completedItemGroups = getCompletedItemGroups() + toCompletedItemGroup(sectionId, masterGroupId, itemGroupId);
		}
	}

	public boolean containsCompletedItemGroup(long sectionId, long masterGroupId, long itemGroupId) {
		// Matches a whole entry: the prefixed separator stops (3, 10, 21) from matching the tail
		// of "13,10,21;".
		return (SEPARATOR + getCompletedItemGroups()).contains(SEPARATOR + toCompletedItemGroup(sectionId, masterGroupId, itemGroupId));
	}

	public void removeCompletedItemGroup(long sectionId, long masterGroupId, long itemGroupId) {
		// Uses the same prefix, replace and strip as for sections, so removing (3, 10, 21) from
		// "3,10,21;4,1,2;" gives "4,1,2;".
		completedItemGroups = (SEPARATOR + getCompletedItemGroups()).replace(SEPARATOR + toCompletedItemGroup(sectionId, masterGroupId, itemGroupId), SEPARATOR).substring(1);
	}

	/**
	 * Remove todos os subgrupos concluidos da secao.
	 */
	public void removeCompletedItemGroups(long sectionId) {
		StringBuilder remaining = new StringBuilder();
		// Splitting "" gives one empty piece, and the isEmpty check drops it, so an empty string
		// stays empty.
		for (String completedItemGroup : getCompletedItemGroups().split(SEPARATOR)) {
			// Matching on the section id followed by a comma keeps section 13 when removing
			// section 3, because "13,4,5" does not start with "3,".
			if (!completedItemGroup.isEmpty() && !completedItemGroup.startsWith(sectionId + ITEM_GROUP_SEPARATOR)) {
				remaining.append(completedItemGroup).append(SEPARATOR);
			}
		}
		// Every kept entry is rewritten with its trailing separator, in the same format the add
		// method writes.
		completedItemGroups = remaining.toString();
	}

	private String toCompletedItemGroup(long sectionId, long masterGroupId, long itemGroupId) {
		return sectionId + ITEM_GROUP_SEPARATOR + masterGroupId + ITEM_GROUP_SEPARATOR + itemGroupId + SEPARATOR;
	}

	public long getActivityId() {
		return activityId;
	}

	public String getActivityTaskAlternativeId() {
		return activityTaskAlternativeId;
	}

	public String getActivityTaskDescription() {
		return activityTaskDescription;
	}

	/**
	 * Every edit method reads through these getters, so a null stored by a setter behaves as
	 * having no completed entries.
	 */
	public String getCompletedItemGroups() {
		return completedItemGroups == null ? "" : completedItemGroups;
	}

	public String getCompletedSectionsIds() {
		return completedSectionsIds == null ? "" : completedSectionsIds;
	}

	public String getDateAndTimeFinish() {
		return dateAndTimeFinish;
	}

	public String getDateAndTimeStart() {
		return dateAndTimeStart;
	}

	public int getGpsRetryCount() {
		return gpsRetryCount;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getLocationDescription() {
		return locationDescription;
	}

	public int getMediaHistoricalCount() {
		return mediaHistoricalCount;
	}

	public long getOriginHistoricalId() {
		return originHistoricalId;
	}

	public long getSyncCounter() {
		return syncCounter;
	}

	public long getTaskId() {
		return taskId;
	}

	public boolean isBackgroundExecution() {
		return backgroundExecution;
	}

	public boolean isBlockActivityTaskExecutionEdit() {
		return blockActivityTaskExecutionEdit;
	}

	public boolean isChangeStatusToReturnedFromField() {
		return changeStatusToReturnedFromField;
	}

	public boolean isHasAudioByActivityTask() {
		return hasAudioByActivityTask;
	}

	public boolean isTaskUsingInternalId() {
		return taskUsingInternalId;
	}

	public boolean isWaitingForMandatorySync() {
		return waitingForMandatorySync;
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	public void setActivityTaskAlternativeId(String activityTaskAlternativeId) {
		this.activityTaskAlternativeId = activityTaskAlternativeId;
	}

	public void setActivityTaskDescription(String activityTaskDescription) {
		this.activityTaskDescription = activityTaskDescription;
	}

	public void setBackgroundExecution(boolean backgroundExecution) {
		this.backgroundExecution = backgroundExecution;
	}

	public void setBlockActivityTaskExecutionEdit(boolean blockActivityTaskExecutionEdit) {
		this.blockActivityTaskExecutionEdit = blockActivityTaskExecutionEdit;
	}

	public void setChangeStatusToReturnedFromField(boolean changeStatusToReturnedFromField) {
		this.changeStatusToReturnedFromField = changeStatusToReturnedFromField;
	}

	/**
	 * Expects the format the add methods write, a list of "section,group,subgroup;" entries. The
	 * contains and remove methods would not match entries in any other format.
	 */
	public void setCompletedItemGroups(String completedItemGroups) {
		this.completedItemGroups = completedItemGroups;
	}

	/**
	 * Expects ids that are each followed by ";", as addCompletedSectionId writes them.
	 */
	public void setCompletedSectionsIds(String completedSectionsIds) {
		this.completedSectionsIds = completedSectionsIds;
	}

	public void setDateAndTimeFinish(String dateAndTimeFinish) {
		this.dateAndTimeFinish = dateAndTimeFinish;
	}

	public void setDateAndTimeStart(String dateAndTimeStart) {
		this.dateAndTimeStart = dateAndTimeStart;
	}

	public void setGpsRetryCount(int gpsRetryCount) {
		this.gpsRetryCount = gpsRetryCount;
	}

	public void setHasAudioByActivityTask(boolean hasAudioByActivityTask) {
		this.hasAudioByActivityTask = hasAudioByActivityTask;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setLocationDescription(String locationDescription) {
		this.locationDescription = locationDescription;
	}

	public void setMediaHistoricalCount(int mediaHistoricalCount) {
		this.mediaHistoricalCount = mediaHistoricalCount;
	}

	public void setOriginHistoricalId(long originHistoricalId) {
		this.originHistoricalId = originHistoricalId;
	}

	public void setSyncCounter(long syncCounter) {
		this.syncCounter = syncCounter;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	public void setTaskUsingInternalId(boolean taskUsingInternalId) {
		this.taskUsingInternalId = taskUsingInternalId;
	}

	public void setWaitingForMandatorySync(boolean waitingForMandatorySync) {
		this.waitingForMandatorySync = waitingForMandatorySync;
	}

}
