/*
 * Models a group of items under a master group, with display order, item count and icon URL. It
 * asks the shared TaskExecutionManager whether the group is completed in the current section of
 * the current activity history. Because isComplete depends on that singleton's state, it can only
 * answer true once both an activity history and a section are current.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;

/**
 * 
 * Representa um grupo de itens da aplicacao
 * 
 *
 */
public class ItemGroup extends BaseEntity implements Cloneable {
	private static final long serialVersionUID = 1L;
	private String description = "";
	private long masterGroupId;
	private int exhibitionOrder;
	private String alternativeId;
	private int countItems;
	private String urlIconDownload;
	
	public ItemGroup() {
	}
	
	public boolean isComplete() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		final ActivityHistorical activityHistorical = taskExecutionManager.getCurrentActivityHistorical();
		final BaseEntity currentSection = taskExecutionManager.getCurrentSection();
		// If either piece is missing the result is false. Otherwise the lookup is keyed by section
		// id, master group id and this group's id, so a group whose master group id was never set
		// is looked up under 0.
		return (activityHistorical == null || currentSection == null) ? false : activityHistorical.containsCompletedItemGroup(currentSection.getId(), this.getMasterGroupId(), this.getId());
	}
	@Override
	public ItemGroup clone() throws CloneNotSupportedException {
		// The covariant return type spares callers a cast; the copy itself comes from the
		// superclass clone.
		return (ItemGroup) super.clone();
	}
	
	public ItemGroup(long itemGroupId) {
		setId(itemGroupId);
	}
	
	public String getAlternativeId() {
		return alternativeId;
	}
	public int getCountItems() {
		return countItems;
	}
	
	public String getDescription() {
		return description;
	}
	public int getExhibitionOrder() {
		return exhibitionOrder;
	}
	@Override
	public long getId() {
		return super.getId();
	}
	public long getMasterGroupId() {
		return masterGroupId;
	}

	public String getUrlIconDownload() {
		return urlIconDownload;
	}

	public void setAlternativeId(String alternativeId) {
		this.alternativeId = alternativeId;
	}

	public void setCountItems(int countItems) {
		this.countItems = countItems;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setExhibitionOrder(int exhibitionOrder) {
		this.exhibitionOrder = exhibitionOrder;
	}

	public void setMasterGroupId(long itemGroupId) {
		this.masterGroupId = itemGroupId;
	}

	public void setUrlIconDownload(String urlIconDownload) {
		this.urlIconDownload = urlIconDownload;
	}

	@Override
	public String toString() {
		return getDescription();
	}

}
