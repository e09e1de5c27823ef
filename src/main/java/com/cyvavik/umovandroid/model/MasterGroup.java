/*
 * Models a top-level group of items with display order, count and icon. It decides completeness by
 * checking each current item group that belongs to it. The completion state lives in the shared
 * TaskExecutionManager: isComplete reads the current item groups, and the helper looks each one up
 * in the current activity history for the current section.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;

import java.util.List;

/**
 * Representa um grupo master de itens da aplicacao
 * 
 * 
 */
public class MasterGroup extends BaseEntity implements Cloneable {

	private static final long serialVersionUID = 1L;
	private String description = "";
	private int exhibitionOrder;
	private String alternativeId;
	private String urlIconDownload;
	private int countItems;
	
	
	public MasterGroup() {
		
	}
	
	/**
	 * Asks whether the given item group under this master group is marked completed for the
	 * current section. The activity history and section must already be current when this is
	 * called.
	 */
	private boolean isDefinedAsCompletedOnActivityHistorical(Long itemGroupId) {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		final ActivityHistorical activityHistorical = taskExecutionManager.getCurrentActivityHistorical();
		final BaseEntity currentSection = taskExecutionManager.getCurrentSection();
		return activityHistorical.containsCompletedItemGroup(currentSection.getId(), this.getId(), itemGroupId);
	}

	/**
	 * A null item group list gives false, while a list with no groups under this master group
	 * gives true. Example: groups 7 and 8 under master 3 make MasterGroup 3 complete only when
	 * both are completed, and groups under other masters are skipped.
	 */
	public boolean isComplete() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		List<ItemGroup> itemGroupsList = taskExecutionManager.getCurrentItemGroups();
		if (itemGroupsList == null) 
			return false;
		
		for (ItemGroup one : itemGroupsList) {
			if (one.getMasterGroupId() == this.getId()) {
				if (!(isDefinedAsCompletedOnActivityHistorical(one.getId())))
					return false;
			}			
		}
		return true;
	}

	@Override
	public MasterGroup clone() throws CloneNotSupportedException {
		return (MasterGroup) super.clone();
	}
	
	/**
	 * The id passed here becomes the entity id that isComplete matches against each item group's
	 * master group id.
	 */
	public MasterGroup(long categoryId) {
		setId(categoryId);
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

	public String getUrlIconDownload() {
		return urlIconDownload;
	}

	public void setAlternativeId(String alternativeCategoryId) {
		this.alternativeId = alternativeCategoryId;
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

	public void setUrlIconDownload(String urlIconDownload) {
		this.urlIconDownload = urlIconDownload;
	}

	@Override
	public String toString() {
		return getDescription();
	}

	
}
