/*
 * Records where an activity execution was left unfinished, as ids of the task, activity, section,
 * subgroup, item, grouping duplicate item and activity historical. It is Serializable, so an
 * instance can be saved and restored as a whole. Every id is a long that reads 0 until set, and no
 * setter checks its input.
 */
package com.cyvavik.umovandroid.model;

import java.io.Serializable;

/**
 * Estado da execucao: o item que ficou incompleto, com a tarefa, atividade, secao e subgrupo dele.
 */
public class ExecutionState implements Serializable {
	/**
	 * Changing this value makes instances serialized with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private long incompleteItemTaskId;
	private long incompleteItemActivityId;
	private long incompleteItemSectionId;
	private long incompleteItemSubgroupId;
	private long incompleteItemId;
	/**
	 * A separate id alongside incompleteItemId; the two are set independently.
	 */
	private long incompleteGroupingDuplicateItemId;
	/**
	 * Id of the activity historical of the unfinished execution; 0 until set, like the other ids.
	 */
	private long incompleteActivityHistoricalId;

	public long getIncompleteActivityHistoricalId() {
		return incompleteActivityHistoricalId;
	}

	public long getIncompleteGroupingDuplicateItemId() {
		return incompleteGroupingDuplicateItemId;
	}

	public long getIncompleteItemActivityId() {
		return incompleteItemActivityId;
	}

	public long getIncompleteItemId() {
		return incompleteItemId;
	}

	public long getIncompleteItemSectionId() {
		return incompleteItemSectionId;
	}

	public long getIncompleteItemSubgroupId() {
		return incompleteItemSubgroupId;
	}

	public long getIncompleteItemTaskId() {
		return incompleteItemTaskId;
	}

	public void setIncompleteActivityHistoricalId(long incompleteActivityHistoricalId) {
		this.incompleteActivityHistoricalId = incompleteActivityHistoricalId;
	}

	public void setIncompleteGroupingDuplicateItemId(long incompleteGroupingDuplicateItemId) {
		this.incompleteGroupingDuplicateItemId = incompleteGroupingDuplicateItemId;
	}

	public void setIncompleteItemActivityId(long incompleteItemActivityId) {
		this.incompleteItemActivityId = incompleteItemActivityId;
	}

	public void setIncompleteItemId(long incompleteItemId) {
		this.incompleteItemId = incompleteItemId;
	}

	public void setIncompleteItemSectionId(long incompleteItemSectionId) {
		this.incompleteItemSectionId = incompleteItemSectionId;
	}

	public void setIncompleteItemSubgroupId(long incompleteItemSubgroupId) {
		this.incompleteItemSubgroupId = incompleteItemSubgroupId;
	}

	public void setIncompleteItemTaskId(long incompleteItemTaskId) {
		this.incompleteItemTaskId = incompleteItemTaskId;
	}

}
