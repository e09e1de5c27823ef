/*
 * Holds one activity section's settings as a mutable bean: how items are linked, searched,
 * grouped, shown and completed, and whether the section finishes the activity. Besides plain
 * accessors, only two methods compute anything. hasMixId tests the mix id. isComplete asks the
 * TaskExecutionManager singleton for the current activity historical, so its answer depends on
 * shared execution state at call time rather than on this object. No setter validates its input,
 * so any int mode or null reference is stored as given.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.larepublica.ItemExhibitionType;

/**
 * Representa uma secao de uma atividade, com a forma como seus itens sao ligados, mostrados e
 * executados.
 */
public class Section extends BaseEntity {
	private static final long serialVersionUID = 1L;

	/**
	 * Id of the activity-task link this section belongs to; 0 until set.
	 */
	private long activityTaskId;
	/**
	 * Description and alternativeId start as empty strings, so their getters return non-null text
	 * unless a setter is passed null.
	 */
	private String description = "";
	private String alternativeId = "";
	/**
	 * Order value of the section; 0 until set, and duplicate values are not rejected here.
	 */
	private int ordination;
	private boolean mandatory;
	/**
	 * Unlike description this starts as null, so callers get null when no icon URL was set.
	 */
	private String urlIconDownload;
	/**
	 * 0 items linked to the section, 1 subgroups linked to the section, other values all items.
	 */
	private int typeLinkItems;
	/**
	 * Item mix that restricts the section's items; 0 when there is none.
	 */
	private long mixId;
	private boolean allowDuplicateItems;
	/**
	 * 1 allows only one item per section; 2 completes all items at once.
	 */
	private int itemCompletionMode;
	/**
	 * 1 shows the collected items when the section has answers, 2 always shows them.
	 */
	private int collectedItemsMode;
	/**
	 * Sections without items execute the default item.
	 */
	private boolean usesDefaultItem;
	/**
	 * Null until setDefaultItem is called. The usesDefaultItem flag is stored separately, so the
	 * two disagree if only one of them is set.
	 */
	private Item defaultItem;
	/**
	 * 0 no grouping, 1 by subgroup, 2 by group and subgroup.
	 */
	private int itemGrouping;
	/**
	 * 1 executes the item found by an exact search.
	 */
	private int modeExecuteItem;
	/**
	 * 1 beeps when the search finds nothing, 2 when it finds items, 3 in both cases.
	 */
	private int playBeepOnItemsSearchMode;
	/**
	 * Starts at LIST; setItemExhibitionType(null) replaces that default with null.
	 */
	private ItemExhibitionType itemExhibitionType = ItemExhibitionType.LIST;
	private boolean canChangeExibitionType;
	private int finalizationSectionIcon;
	/**
	 * This is the stored flag. The long-named field below is a separate flag, and setting one does
	 * not update the other.
	 */
	private boolean activityFinisher;
	/**
	 * Computed by SectionService for the sections screen; not stored.
	 */
	private boolean activityFinisherSectionWithoutAllOthersMandatorySectionsExecuted;
	private boolean consultationSection;
	/**
	 * The search and navigation flags from here down are all false unless set.
	 */
	private boolean executeItemBySearchOrSelectWithFocus;
	private boolean executeItemOnSearchResultWithOnlyOneElement;
	private boolean executeItemOnlyBySearch;
	private boolean mustCleanSearchCriteriaAfterItemNotLocalized;
	private boolean mustGoToNextItem;
	private boolean showItemIcon;
	private boolean showSingleItem;
	private boolean typeFilterItemsByTaskAndLocation;
	private boolean checkGroupAndSubgroupWhenAllItemsHasFilled;
	private boolean checkGroupAndSubgroupWhenAtLeastOneItemHasFilled;
	private boolean itemsOrderedByIdsFromContainsExpression;

	/**
	 * Only positive ids count. A mixId of 0 gives false, and so does any negative value; 42 gives
	 * true.
	 */
	public boolean hasMixId() {
		return mixId > 0;
	}

	/**
	 * Looks the section up in the completed sections of the current activity historical. Without a
	 * current historical the section is not complete.
	 */
	public boolean isComplete() {
		// Fetched on every call, not cached, so the same section can report false before and true
		// after the execution manager switches or updates its current historical.
		ActivityHistorical activityHistorical = TaskExecutionManager.getInstance().getCurrentActivityHistorical();
		// The null check short-circuits before containsCompletedSectionId is called. For example,
		// a historical holding completed ids 3 and 7 gives true for section id 7 and false for
		// section id 5.
		return activityHistorical != null && activityHistorical.containsCompletedSectionId(getId());
	}

	public long getActivityTaskId() {
		return activityTaskId;
	}

	public String getAlternativeId() {
		return alternativeId;
	}

	public int getCollectedItemsMode() {
		return collectedItemsMode;
	}

	public Item getDefaultItem() {
		return defaultItem;
	}

	public String getDescription() {
		return description;
	}

	public int getFinalizationSectionIcon() {
		return finalizationSectionIcon;
	}

	public int getItemCompletionMode() {
		return itemCompletionMode;
	}

	public ItemExhibitionType getItemExhibitionType() {
		return itemExhibitionType;
	}

	public int getItemGrouping() {
		return itemGrouping;
	}

	public long getMixId() {
		return mixId;
	}

	public int getModeExecuteItem() {
		return modeExecuteItem;
	}

	public int getOrdination() {
		return ordination;
	}

	public int getPlayBeepOnItemsSearchMode() {
		return playBeepOnItemsSearchMode;
	}

	public int getTypeLinkItems() {
		return typeLinkItems;
	}

	public String getUrlIconDownload() {
		return urlIconDownload;
	}

	public boolean isActivityFinisher() {
		return activityFinisher;
	}

	public boolean isActivityFinisherSectionWithoutAllOthersMandatorySectionsExecuted() {
		return activityFinisherSectionWithoutAllOthersMandatorySectionsExecuted;
	}

	public boolean isAllowDuplicateItems() {
		return allowDuplicateItems;
	}

	public boolean isCanChangeExibitionType() {
		return canChangeExibitionType;
	}

	public boolean isConsultationSection() {
		return consultationSection;
	}

	public boolean isExecuteItemBySearchOrSelectWithFocus() {
		return executeItemBySearchOrSelectWithFocus;
	}

	public boolean isExecuteItemOnlyBySearch() {
		return executeItemOnlyBySearch;
	}

	public boolean isExecuteItemOnSearchResultWithOnlyOneElement() {
		return executeItemOnSearchResultWithOnlyOneElement;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public boolean isMustCleanSearchCriteriaAfterItemNotLocalized() {
		return mustCleanSearchCriteriaAfterItemNotLocalized;
	}

	public boolean isMustGoToNextItem() {
		return mustGoToNextItem;
	}

	public boolean isShowItemIcon() {
		return showItemIcon;
	}

	public boolean isShowSingleItem() {
		return showSingleItem;
	}

	public boolean isTypeFilterItemsByTaskAndLocation() {
		return typeFilterItemsByTaskAndLocation;
	}

	public boolean isUsesDefaultItem() {
		return usesDefaultItem;
	}

	/**
	 * These three readers lack the get/is prefix, so JavaBeans introspection does not treat them
	 * as property getters of their fields.
	 */
	public boolean itemsOrderedByIdsFromContainsExpression() {
		return itemsOrderedByIdsFromContainsExpression;
	}

	public boolean mustCheckGroupAndSubgroupWhenAllItemsHasFilled() {
		return checkGroupAndSubgroupWhenAllItemsHasFilled;
	}

	public boolean mustCheckGroupAndSubgroupWhenAtLeastOneItemHasFilled() {
		return checkGroupAndSubgroupWhenAtLeastOneItemHasFilled;
	}

	/**
	 * Setters store values as given with no range check; for example, setItemGrouping(5) keeps 5
	 * even though only 0, 1 and 2 are described.
	 */
	public void setActivityFinisher(boolean activityFinisher) {
		this.activityFinisher = activityFinisher;
	}

	/**
	 * Overwrites the flag, which stays on this instance until set again, so a reused Section keeps
	 * the last value stored.
	 */
	public void setActivityFinisherSectionWithoutAllOthersMandatorySectionsExecuted(boolean activityFinisherSectionWithoutAllOthersMandatorySectionsExecuted) {
		this.activityFinisherSectionWithoutAllOthersMandatorySectionsExecuted = activityFinisherSectionWithoutAllOthersMandatorySectionsExecuted;
	}

	public void setActivityTaskId(long activityTaskId) {
		this.activityTaskId = activityTaskId;
	}

	public void setAllowDuplicateItems(boolean allowDuplicateItems) {
		this.allowDuplicateItems = allowDuplicateItems;
	}

	public void setAlternativeId(String alternativeId) {
		this.alternativeId = alternativeId;
	}

	public void setCanChangeExibitionType(boolean canChangeExibitionType) {
		this.canChangeExibitionType = canChangeExibitionType;
	}

	public void setCheckGroupAndSubgroupWhenAllItemsHasFilled(boolean checkGroupAndSubgroupWhenAllItemsHasFilled) {
		this.checkGroupAndSubgroupWhenAllItemsHasFilled = checkGroupAndSubgroupWhenAllItemsHasFilled;
	}

	public void setCheckGroupAndSubgroupWhenAtLeastOneItemHasFilled(boolean checkGroupAndSubgroupWhenAtLeastOneItemHasFilled) {
		this.checkGroupAndSubgroupWhenAtLeastOneItemHasFilled = checkGroupAndSubgroupWhenAtLeastOneItemHasFilled;
	}

	public void setCollectedItemsMode(int collectedItemsMode) {
		this.collectedItemsMode = collectedItemsMode;
	}

	public void setConsultationSection(boolean consultationSection) {
		this.consultationSection = consultationSection;
	}

	public void setDefaultItem(Item defaultItem) {
		this.defaultItem = defaultItem;
	}

	/**
	 * Passing null replaces the empty-string default, after which getDescription returns null.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public void setExecuteItemBySearchOrSelectWithFocus(boolean executeItemBySearchOrSelectWithFocus) {
		this.executeItemBySearchOrSelectWithFocus = executeItemBySearchOrSelectWithFocus;
	}

	public void setExecuteItemOnlyBySearch(boolean executeItemOnlyBySearch) {
		this.executeItemOnlyBySearch = executeItemOnlyBySearch;
	}

	public void setExecuteItemOnSearchResultWithOnlyOneElement(boolean executeItemOnSearchResultWithOnlyOneElement) {
		this.executeItemOnSearchResultWithOnlyOneElement = executeItemOnSearchResultWithOnlyOneElement;
	}

	public void setFinalizationSectionIcon(int finalizationSectionIcon) {
		this.finalizationSectionIcon = finalizationSectionIcon;
	}

	public void setItemCompletionMode(int itemCompletionMode) {
		this.itemCompletionMode = itemCompletionMode;
	}

	public void setItemExhibitionType(ItemExhibitionType itemExhibitionType) {
		this.itemExhibitionType = itemExhibitionType;
	}

	public void setItemGrouping(int itemGrouping) {
		this.itemGrouping = itemGrouping;
	}

	public void setItemsOrderedByIdsFromContainsExpression(boolean itemsOrderedByIdsFromContainsExpression) {
		this.itemsOrderedByIdsFromContainsExpression = itemsOrderedByIdsFromContainsExpression;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	/**
	 * Setting 0 or any negative value makes hasMixId return false.
	 */
	public void setMixId(long mixId) {
		this.mixId = mixId;
	}

	public void setModeExecuteItem(int modeExecuteItem) {
		this.modeExecuteItem = modeExecuteItem;
	}

	public void setMustCleanSearchCriteriaAfterItemNotLocalized(boolean mustCleanSearchCriteriaAfterItemNotLocalized) {
		this.mustCleanSearchCriteriaAfterItemNotLocalized = mustCleanSearchCriteriaAfterItemNotLocalized;
	}

	public void setMustGoToNextItem(boolean mustGoToNextItem) {
		this.mustGoToNextItem = mustGoToNextItem;
	}

	public void setOrdination(int ordination) {
		this.ordination = ordination;
	}

	public void setPlayBeepOnItemsSearchMode(int playBeepOnItemsSearchMode) {
		this.playBeepOnItemsSearchMode = playBeepOnItemsSearchMode;
	}

	public void setShowItemIcon(boolean showItemIcon) {
		this.showItemIcon = showItemIcon;
	}

	public void setShowSingleItem(boolean showSingleItem) {
		this.showSingleItem = showSingleItem;
	}

	public void setTypeFilterItemsByTaskAndLocation(boolean typeFilterItemsByTaskAndLocation) {
		this.typeFilterItemsByTaskAndLocation = typeFilterItemsByTaskAndLocation;
	}

	/**
	 * Accepts any int; by the field comment, every value other than 0 and 1 means all items.
	 */
	public void setTypeLinkItems(int typeLinkItems) {
		this.typeLinkItems = typeLinkItems;
	}

	public void setUrlIconDownload(String urlIconDownload) {
		this.urlIconDownload = urlIconDownload;
	}

	/**
	 * Leaves defaultItem untouched; the item itself must be stored through setDefaultItem.
	 */
	public void setUsesDefaultItem(boolean usesDefaultItem) {
		this.usesDefaultItem = usesDefaultItem;
	}
}
