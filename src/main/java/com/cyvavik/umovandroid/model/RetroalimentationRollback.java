/*
 * Carries, as a plain mutable bean, the ids that locate one section field answer and the custom
 * field record that answer changed, with the amount and direction needed to undo it. Each accessor
 * only reads or writes its own field, so nothing checks that the ids belong together.
 */
package com.cyvavik.umovandroid.model;

/**
 * Quanto uma resposta de campo de secao alterou um valor de campo customizado, para desfazer a
 * alteracao quando a execucao e cancelada. reverseOperator "increase" soma o valor de volta; outro
 * valor o subtrai.
 */
public class RetroalimentationRollback {

	/**
	 * These four ids locate the answer. Each is 0 until set, so a caller that skips one gets 0
	 * rather than an error.
	 */
	private long activityHistoricalId;
	private long sectionId;
	private long itemId;
	private long groupingDuplicatedItem;
	private long recordId;
	private long customFieldId;
	/**
	 * Held as text with no numeric check here, so any string, null included, can be stored and
	 * must be parsed before it is added or subtracted.
	 */
	private String sectionFieldValue;
	private String reverseOperator;

	public long getActivityHistoricalId() {
		return activityHistoricalId;
	}

	public long getCustomFieldId() {
		return customFieldId;
	}

	public long getGroupingDuplicatedItem() {
		return groupingDuplicatedItem;
	}

	public long getItemId() {
		return itemId;
	}

	public long getRecordId() {
		return recordId;
	}

	public String getReverseOperator() {
		return reverseOperator;
	}

	public String getSectionFieldValue() {
		return sectionFieldValue;
	}

	public long getSectionId() {
		return sectionId;
	}

	public void setActivityHistoricalId(long activityHistoricalId) {
		this.activityHistoricalId = activityHistoricalId;
	}

	public void setCustomFieldId(long customFieldId) {
		this.customFieldId = customFieldId;
	}

	public void setGroupingDuplicatedItem(long groupingDuplicatedItem) {
		this.groupingDuplicatedItem = groupingDuplicatedItem;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}

	public void setReverseOperator(String reverseOperator) {
		this.reverseOperator = reverseOperator;
	}

	public void setSectionFieldValue(String sectionFieldValue) {
		this.sectionFieldValue = sectionFieldValue;
	}

	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}
}
