/*
 * Holds the state of one task execution in progress: the current task, activity task, section,
 * groups and items, plus search values, list modes, push messages and per-expression overrides.
 * The shared instance from getInstance is marked persisted. For it, the getters of task, task
 * type, activity type, activity task, activity historical, section, master group, item group and
 * item refresh from the storable service, and the matching setters write through to it. An
 * instance made with new directly leaves executionPersisted false and keeps these values only in
 * memory. The clear methods reset nested levels, and clearExecution drops the whole instance, but
 * the static tasks mode, tasks search value and GPS flag outlive it.
 */
package com.cyvavik.umovandroid.manager;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.expressions.flow.ExpressionsFlow;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.ItemTag;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.model.MobileParameters;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SectionFieldAnswersOnListItems;
import com.cyvavik.umovandroid.model.SuspendedActivityAndTask;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskType;
import com.cyvavik.umovandroid.service.TaskExecutionManagerStorableService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TaskExecutionManager {

	/**
	 * Created lazily by getInstance and set back to null by clearExecution.
	 */
	private static TaskExecutionManager instance;

	private boolean appRestored;
	private List<SuspendedActivityAndTask> suspendedActivityAndTasks;
	private List<Task> tasksWhenHasNoTabs;
	/**
	 * Static, so it survives clearExecution; clearSearchWhenChangeActivityType sets it back to 0.
	 */
	private static int modeShowTasks;
	/**
	 * Search for {@link Task}s name's value.
	 */
	private static String valueToFindOnTasksSearch = "";
	private String webRouterData;
	private String pushNotificationMessage;
	private ExpressionsFlow expressionsFlowForExecutionTypeByExpression;
	private ExpressionsController expressionsController;
	private boolean executionFromSideMenuActivityTask;

	private boolean usingSectionList = false;
	private boolean usingGroupList = false;
	private boolean usingItemList = false;
	private boolean usingMasterGroupList = false;

	/**
	 * This variable is set true or false when check GPS location on Tasks menu.
	 */
	private static boolean checkGPSOnMenuAlreadyDone;

	/**
	 * Store here the index of the last selected {@link Item}.
	 */
	private int indexOfLastSelectedItem;

	/**
	 * The section list flag is not part of this check, so a section list alone gives false.
	 */
	public boolean wasShownSomeItemStructureList() {
		return usingMasterGroupList || usingGroupList || usingItemList;
	}

	/**
	 * Store here {@link MasterGroup}'s index of the last selected one.
	 */
	private int indexOfLastSelectedMasterGroup;

	/**
	 * Store here {@link ItemGroup}'s index of the last selected one.
	 */
	private int indexOfLastSelectedItemGroup;

	/**
	 * Store here the current {@link Item}'s index
	 */
	private int currentItemIndex = -1;

	/**
	 * Search for {@link Item}s name's value.
	 */
	private String valueToFindOnItemsSearch = "";

	/**
	 * Identifier stored by setWhereTheSearchComes; nothing in this class reads its value.
	 */
	private int whereTheSearchComes;

	/**
	 * Public, so it can be read or replaced directly as well as through getItems and setItems.
	 */
	public List<Item> items;

	private String currentPhotoTip;

	private MobileParameters mobileParameters;

	/**
	 * {@link Section} previously open when the current {@link Section} was opened by a
	 * section field.
	 */
	private Section sectionBeforeSelectItemOfAnotherSectionBySectionFieldType;

	private int modeShowItems;

	private List<ItemTag> itemsTags;

	private Set<String> selectedItemsTags;

	private int itemExecutionMode;

	/**
	 * Keyed by item id; clearSectionExecution empties it, and
	 * removeSectionFieldValuesNotAppliedYetOnItemsList drops one item's entry.
	 */
	private final Map<Long, SectionFieldAnswersOnListItems> editableSectionFieldsAnswersOnListItemsNotAppliedYetByItemId = new HashMap<Long, SectionFieldAnswersOnListItems>();

	/**
	 * Built once per instance with the application instance, and used only while
	 * executionPersisted is true.
	 */
	private final TaskExecutionManagerStorableService storableService = new TaskExecutionManagerStorableService(UMovApplication.getInstance());

	/**
	 * addPushMessages appends to the end, so the newest message is last;
	 * getAllDidNotReadPushMessages reads it without emptying it.
	 */
	private final List<String> pushMessages = new ArrayList<String>();

	private Section currentSection;

	private int currentPage;

	private ItemGroup currentItemGroup;

	private Item currentItem;
	/**
	 * The current {@link ActivityHistorical} for the execution
	 * */
	private ActivityHistorical currentActivityHistorical;
	/**
	 * The current {@link ActivityTask} for the execution
	 */
	private ActivityTask currentActivityTask;
	/**
	 * The current {@link ActivityTask} used on expressions, when not set the currentActivityTask is used
	 */
	private ActivityTask currentActivityTaskForExpression;

	/**
	 * The current {@link ActivityType} for the execution
	 */
	private ActivityType currentActivityType;
	/**
	 * The current {@link Agent} for the execution
	 */
	private Agent currentAgent;

	/**
	 * The current used {@link Section} on expression
	 */
	private Section currentSectionForExpression;

	/**
	 * When persisted, the in-memory value is handed to the storable service and replaced by its
	 * result, so the field only caches the stored value between calls.
	 */
	public ActivityHistorical getCurrentActivityHistorical() {
		if (executionPersisted) {
			currentActivityHistorical = storableService.getCurrentActivityHistorical(currentActivityHistorical);
		}
		return currentActivityHistorical;
	}

	public ActivityTask getCurrentActivityTask() {
		if (executionPersisted) {
			currentActivityTask = storableService.getCurrentActivityTask(currentActivityTask);
		}
		return currentActivityTask;
	}

	/**
	 * Falls back to the currentActivityTask field itself rather than the getter, so this path
	 * never refreshes from storage.
	 */
	public ActivityTask getCurrentActivityTaskForExpression() {
		return currentActivityTaskForExpression == null ? currentActivityTask : currentActivityTaskForExpression;
	}

	public ActivityType getCurrentActivityType() {
		if (executionPersisted) {
			currentActivityType = storableService.getCurrentActivityType(currentActivityType);
		}
		return currentActivityType;
	}

	/**
	 * The current used {@link Item} on expression
	 */
	private Item currentItemForExpression;

	/**
	 * getCurrentSection runs first as an argument, so a persisted section is refreshed before the
	 * item is looked up with it.
	 */
	public Item getCurrentItem() {
		if (executionPersisted) {
			currentItem = storableService.getCurrentItem(currentItem, getCurrentSection());
		}
		return currentItem;
	}

	/**
	 * Same fallback as the other expression getters: the raw currentItem field, with no storage
	 * refresh.
	 */
	public Item getCurrentItemForExpression() {
		return currentItemForExpression == null ? currentItem : currentItemForExpression;
	}

	public ItemGroup getCurrentItemGroup() {
		if (executionPersisted) {
			currentItemGroup = storableService.getCurrentItemGroup(currentItemGroup);
		}
		return currentItemGroup;
	}

	public MasterGroup getCurrentMasterGroup() {
		if (executionPersisted) {
			currentMasterGroup = storableService.getCurrentMasterGroup(currentMasterGroup);
		}
		return currentMasterGroup;
	}

	public Section getCurrentSection() {
		if (executionPersisted) {
			currentSection = storableService.getCurrentSection(currentSection);
		}
		return currentSection;
	}

	/**
	 * Falls back to the currentSection field, not getCurrentSection, so no storage read happens
	 * here.
	 */
	public Section getCurrentSectionForExpression() {
		return currentSectionForExpression == null ? currentSection : currentSectionForExpression;
	}

	/**
	 * The current used {@link Task} on expression
	 */
	private Task currentTaskOnSameGroupingForExpression;

	/**
	 * The current {@link Task} for the execution
	 */
	private Task currentTask;

	/**
	 * When <code>true</code>, the current execution values are read from and written to the {@link #storableService}.
	 */
	private boolean executionPersisted;

	/**
	 * Nested map from a Long key to a String key to a Long key to a FieldHistorical;
	 * hasCollectedData checks only whether the outer map has entries.
	 */
	private HashMap<Long, Map<String, Map<Long, FieldHistorical>>> currentFieldHistoricals;

	private HashMap<String, HashMap<Long, Long>> completedItemsBySectionAndItemGroup;

	/**
	 * Emptied by clearSectionExecution and handed out as a raw HashMap by
	 * getItemIdsCacheByItemGroup, so callers share this same map.
	 */
	private HashMap<Long, List<Long>> itemIdsCacheByItemGroup = new HashMap<Long, List<Long>>();

	private TaskType currentTaskType;

	/**
	 * {@link MasterGroup} list of current {@link Section}
	 */
	private List<MasterGroup> allGroups;

	private MasterGroup currentMasterGroup;

	/**
	 * {@link Field} list of current {@link ActivityTask}
	 */
	private List<Field> currentActivityFields;

	/**
	 * {@link MasterGroup}'s {@link ItemGroup} list
	 */
	private List<ItemGroup> currentItemGroupsByCurrentMasterGroup;

	private List<ItemGroup> currentItemGroups;

	/**
	 * {@link Item} list search result
	 */
	private List<Item> currentItemsSearchResult;

	/**
	 * {@link Section} list of current {@link ActivityTask}
	 */
	private List<Section> currentSections;

	private List<TTComponent> currentComponents;

	/**
	 * True only when a flow is set and its getFlow() returns 9; a null flow gives false.
	 */
	public boolean isShouldFinalizeActivityTask() {
		return getExpressionsFlowForExecutionTypeByExpression() != null
				&& getExpressionsFlowForExecutionTypeByExpression().getFlow() == 9;
	}

	/**
	 * Same check as isShouldFinalizeActivityTask, but for flow code 8; both are false after
	 * clearActivityTaskExecution sets the flow to null.
	 */
	public boolean isShouldFinalizeTask() {
		return getExpressionsFlowForExecutionTypeByExpression() != null
				&& getExpressionsFlowForExecutionTypeByExpression().getFlow() == 8;
	}

	/**
	 * Instances created here keep their execution persisted on the {@link #storableService}.
	 */
	public static synchronized TaskExecutionManager getInstance() {
		// The method is synchronized, so two threads calling at once cannot build two instances.
		if (instance == null) {
			instance = new TaskExecutionManager();
			// The only place executionPersisted is set, so only this shared instance reads from
			// and writes to storage.
			instance.executionPersisted = true;
		}

		return instance;
	}

	/**
	 * Reset current execution on {@link #storableService} and set {@link #instance} to <code>null</code>.
	 */
	public static void clearExecution() {
		// The stored record is reset only for a persisted instance; a null instance skips straight
		// to the assignment.
		if (instance != null && instance.executionPersisted) {
			instance.storableService.resetSingleRecord(false);
		}

		// The next getInstance builds a fresh persisted instance; any caller still holding the old
		// reference keeps using the old object.
		instance = null;
		System.gc();
	}

	public ExpressionsController getExpressionsController() {
		// The shared controller is fetched on each call and not stored, so the field stays null
		// until setExpressionsController is used.
		return expressionsController == null ? ExpressionsController.getInstance(UMovApplication.getInstance())
				: expressionsController;
	}

	public void setExpressionsController(ExpressionsController expressionsController) {
		this.expressionsController = expressionsController;
	}

	public void clearActivityTaskExecution() {
		// Section state is reset first, then field historicals, activity historical, activity task
		// and flow; for a persisted instance each setter writes the null to storage, while task,
		// task type and activity type stay as they are.
		clearSectionExecution();
		setCurrentFieldHistoricals(null);
		setCurrentActivityHistorical(null);
		setCurrentActivityTask(null);
		setExpressionsFlowForExecutionTypeByExpression(null);
	}

	public void clearCurrentItemForExpression() {
		setCurrentItemForExpression(null);
	}

	public void clearLastItemIndexAndSearch() {
		// Sets the last selected item index to 0; currentItemIndex, whose start value is -1, is
		// not touched.
		setIndexOfLastSelectedItem(0);
		setValueToFindOnItemsSearch("");
		setCurrentItemsSearchResult(null);
	}

	/**
	 * @return <code>true</code> when both types are set and differ, in which case the tasks search is cleared.
	 */
	public static boolean clearSearchWhenChangeActivityType(ActivityType activityTypeMenuSelected, ActivityType activityTypeBeforeChangeIt) {
		// Compares by getId; if either type is null, or both have the same id, nothing changes and
		// false is returned.
		if (activityTypeMenuSelected != null && activityTypeBeforeChangeIt != null && activityTypeMenuSelected.getId() != activityTypeBeforeChangeIt.getId()) {
			clearValueToFindOnTasksSearch();
			// Static state, so the tasks mode reset applies across instances and survives
			// clearExecution.
			TaskExecutionManager.setModeShowTasks(0);
			return true;
		}
		return false;
	}

	public static void clearValueToFindOnTasksSearch() {
		setValueToFindOnTasksSearch("");
	}

	public void clearSectionBeforeSelectItemOfAnotherSectionBySectionFieldType() {
		sectionBeforeSelectItemOfAnotherSectionBySectionFieldType = null;
	}

	public void clearSectionExecution() {
		// Section, master group and item group setters write through when persisted, so stored
		// values are cleared as well.
		setCurrentSection(null);
		setCurrentMasterGroup(null);
		setCurrentItemGroup(null);
		clearLastItemIndexAndSearch();
		clearValueToFindOnItemsSearch();
		// Null here makes getSelectedItemsTags return a new empty set.
		setSelectedItemsTags(null);
		setModeShowItems(0);
		// The current item, current page, list-usage flags and last selected group indexes are
		// left as they are.
		editableSectionFieldsAnswersOnListItemsNotAppliedYetByItemId.clear();
		itemIdsCacheByItemGroup.clear();
	}

	public void clearPushMessages() {
		this.pushMessages.clear();
	}

	public void clearValueToFindOnItemsSearch() {
		setValueToFindOnItemsSearch("");
	}

	public boolean currentSectionOpennedBySectionFieldType() {
		return sectionBeforeSelectItemOfAnotherSectionBySectionFieldType != null;
	}

	public String getAllDidNotReadPushMessages() {
		// Builds the messages newest first with a blank line between them, e.g. list ["a","b","c"]
		// gives "c\n\nb\n\na"; an empty list gives "".
		StringBuffer allPushMessages = new StringBuffer("");

		for (int i = pushMessages.size() - 1; i >= 0; i--) {
			allPushMessages.append(pushMessages.get(i));

			// The separator is added only after messages other than the oldest, so the text has no
			// trailing blank lines.
			if (i > 0) {
				allPushMessages.append('\n');
				allPushMessages.append('\n');
			}
		}

		return allPushMessages.toString();
	}

	public List<MasterGroup> getAllGroups() {
		return allGroups;
	}

	public HashMap<String, HashMap<Long, Long>> getCompletedItemsBySectionAndItemGroup() {
		return completedItemsBySectionAndItemGroup;
	}

	public List<Field> getCurrentActivityFields() {
		return currentActivityFields;
	}

	public Agent getCurrentAgent() {
		return currentAgent;
	}

	public List<TTComponent> getCurrentComponents() {
		return currentComponents;
	}

	public HashMap<Long, Map<String, Map<Long, FieldHistorical>>> getCurrentFieldHistoricals() {
		return currentFieldHistoricals;
	}

	public List<ItemGroup> getCurrentItemGroups() {
		return currentItemGroups;
	}

	public List<ItemGroup> getCurrentItemGroupsFromCurrentMasterGroup() {
		return currentItemGroupsByCurrentMasterGroup;
	}

	public int getCurrentItemIndex() {
		return currentItemIndex;
	}

	public List<Item> getCurrentItemsSearchResult() {
		return currentItemsSearchResult;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public String getCurrentPhotoTip() {
		return currentPhotoTip;
	}

	public List<Section> getCurrentSections() {
		return currentSections;
	}

	public Task getCurrentTask() {
		// The stored task replaces the field on each call while persisted.
		if (executionPersisted) {
			currentTask = storableService.getCurrentTask(currentTask);
		}
		return currentTask;
	}

	public Task getCurrentTaskOnSameGroupingForExpression() {
		return currentTaskOnSameGroupingForExpression;
	}

	public TaskType getCurrentTaskType() {
		if (executionPersisted) {
			currentTaskType = storableService.getCurrentTaskType(currentTaskType);
		}
		return currentTaskType;
	}

	public Map<Long, SectionFieldAnswersOnListItems> getEditableSectionFieldsAnswersOnListItemsNotAppliedYetByItemId() {
		return editableSectionFieldsAnswersOnListItemsNotAppliedYetByItemId;
	}

	public ExpressionsFlow getExpressionsFlowForExecutionTypeByExpression() {
		return expressionsFlowForExecutionTypeByExpression;
	}

	public int getIndexOfLastSelectedItem() {
		return indexOfLastSelectedItem;
	}

	public int getIndexOfLastSelectedItemGroup() {
		return indexOfLastSelectedItemGroup;
	}

	public int getIndexOfLastSelectedMasterGroup() {
		return indexOfLastSelectedMasterGroup;
	}

	public int getItemExecutionMode() {
		return itemExecutionMode;
	}

	public HashMap getItemIdsCacheByItemGroup() {
		return itemIdsCacheByItemGroup;
	}

	public List<Item> getItems() {
		return items;
	}

	public List<ItemTag> getItemsTags() {
		// When the field is null a new empty list is returned each time, so anything added to it
		// is not kept.
		return itemsTags == null ? new ArrayList<ItemTag>() : itemsTags;
	}

	public MobileParameters getMobileParameters() {
		return mobileParameters;
	}

	public int getModeShowItems() {
		return modeShowItems;
	}

	public static int getModeShowTasks() {
		return modeShowTasks;
	}

	public List<String> getPushMessages() {
		return this.pushMessages;
	}

	public Section getSectionBeforeSelectItemOfAnotherSectionBySectionFieldType() {
		return sectionBeforeSelectItemOfAnotherSectionBySectionFieldType;
	}

	public Set<String> getSelectedItemsTags() {
		// Returns a new empty set when the field is null, so additions to the result are lost
		// until a set is stored with setSelectedItemsTags.
		return selectedItemsTags == null ? new HashSet<String>() : selectedItemsTags;
	}

	public List<SuspendedActivityAndTask> getSuspendedActivityAndTasks() {
		return suspendedActivityAndTasks;
	}

	public List<Task> getTasksWhenHasNoTabs() {
		return tasksWhenHasNoTabs;
	}

	public static String getValueToFindOnTasksSearch() {
		return valueToFindOnTasksSearch;
	}

	public String getValueToFindOnItemsSearch() {
		return valueToFindOnItemsSearch;
	}

	public String getWebRouterData() {
		return webRouterData;
	}

	public int getWhereTheSearchComes() {
		return whereTheSearchComes;
	}

	public boolean hasCollectedData() {
		// Goes through the getter, so an override of it is honoured.
		HashMap<Long, Map<String, Map<Long, FieldHistorical>>> currentFieldHistoricals = getCurrentFieldHistoricals();
		return currentFieldHistoricals != null && !currentFieldHistoricals.isEmpty();
	}

	/**
	 * Marks all current components as not valid when <code>count</code> is positive.
	 */
	public void invalidateComponents(int count) {
		// count only gates the loop: any positive value marks every component invalid, and zero or
		// less marks none.
		if (currentComponents != null && count > 0) {
			for (TTComponent component : currentComponents) {
				component.setValid(false);
			}
		}
	}

	public boolean isAppRestored() {
		return appRestored;
	}

	public static boolean isCheckGPSOnMenuAlreadyDone() {
		return checkGPSOnMenuAlreadyDone;
	}

	public boolean isExecutionFromSideMenuActivityTask() {
		return executionFromSideMenuActivityTask;
	}

	public boolean isUsingGroupList() {
		return usingGroupList;
	}

	public boolean isUsingItemList() {
		return usingItemList;
	}

	public boolean isUsingMasterGroupList() {
		return usingMasterGroupList;
	}

	public boolean isUsingSectionList() {
		return usingSectionList;
	}

	public void removeSectionFieldValuesNotAppliedYetOnItemsList(long itemId) {
		// Boxed to Long so the key matches the map's Long keys; an id that is not present leaves
		// the map unchanged.
		editableSectionFieldsAnswersOnListItemsNotAppliedYetByItemId.remove(Long.valueOf(itemId));
	}

	public static void setCheckGPSOnMenuAlreadyDone(boolean checkGPSOnMenuAlreadyDone) {
		TaskExecutionManager.checkGPSOnMenuAlreadyDone = checkGPSOnMenuAlreadyDone;
	}

	public void setAllGroups(List<MasterGroup> allGroups) {
		this.allGroups = allGroups;
	}

	public void setAppRestored(boolean appRestored) {
		this.appRestored = appRestored;
	}

	public void setCompletedItemsBySectionAndItemGroup(HashMap<String, HashMap<Long, Long>> completedItemsBySectionAndItemGroup) {
		this.completedItemsBySectionAndItemGroup = completedItemsBySectionAndItemGroup;
	}

	public void setCurrentActivityFields(List<Field> currentActivityFields) {
		this.currentActivityFields = currentActivityFields;
	}

	public void setCurrentActivityHistorical(ActivityHistorical currentActivityHistorical) {
		// Written through to storage when persisted, including null, which clears the stored
		// value.
		this.currentActivityHistorical = currentActivityHistorical;
		if (executionPersisted) {
			storableService.updateCurrentActivityHistorical(currentActivityHistorical);
		}
	}
	/**
	 * Not persisted; getCurrentActivityTaskForExpression returns this value while it is non-null.
	 */
	public void setCurrentActivityTaskForExpression(ActivityTask activityTask) {
		this.currentActivityTaskForExpression = activityTask;
	}

	public void setCurrentActivityTask(ActivityTask currentActivityTask) {
		// Persisted when executionPersisted is true, so getCurrentActivityTask returns the stored
		// value afterwards.
		this.currentActivityTask = currentActivityTask;
		if (executionPersisted) {
			storableService.updateCurrentActivityTask(currentActivityTask);
		}
	}

	public void setCurrentActivityType(ActivityType currentActivityType) {
		// Written through when persisted; clearActivityTaskExecution does not reset this value.
		this.currentActivityType = currentActivityType;
		if (executionPersisted) {
			storableService.updateCurrentActivityType(currentActivityType);
		}
	}

	public void setCurrentAgent(Agent currentAgent) {
		this.currentAgent = currentAgent;
	}

	public void setCurrentComponents(List<TTComponent> currentComponents) {
		this.currentComponents = currentComponents;
	}

	public void setCurrentFieldHistoricals(HashMap<Long, Map<String, Map<Long, FieldHistorical>>> currentFieldHistoricals) {
		this.currentFieldHistoricals = currentFieldHistoricals;
	}

	public void setCurrentItem(Item currentItem) {
		// Stored without a section; getCurrentItem passes the current section back when it reads
		// it.
		this.currentItem = currentItem;
		if (executionPersisted) {
			storableService.updateCurrentItem(currentItem);
		}
	}

	/**
	 * Memory only; clearCurrentItemForExpression sets it back to null so the expression getter
	 * falls back to currentItem.
	 */
	public void setCurrentItemForExpression(Item currentItemForExpression) {
		this.currentItemForExpression = currentItemForExpression;
	}

	public void setCurrentItemGroup(ItemGroup currentItemGroup) {
		// Written through when persisted; clearSectionExecution calls this with null.
		this.currentItemGroup = currentItemGroup;
		if (executionPersisted) {
			storableService.updateCurrentItemGroup(currentItemGroup);
		}
	}

	public void setCurrentItemGroups(List<ItemGroup> currentItemGroups) {
		this.currentItemGroups = currentItemGroups;
	}

	public void setCurrentItemGroupsByCurrentMasterGroup(List<ItemGroup> currentItemGroupsByCurrentMaterGroup) {
		this.currentItemGroupsByCurrentMasterGroup = currentItemGroupsByCurrentMaterGroup;
	}

	public void setCurrentItemIndex(int currentItemIndex) {
		this.currentItemIndex = currentItemIndex;
	}

	public void setCurrentItemsSearchResult(List<Item> currentItemsSearchResult) {
		this.currentItemsSearchResult = currentItemsSearchResult;
	}

	public void setCurrentMasterGroup(MasterGroup currentMasterGroup) {
		// Written through when persisted, and reset to null by clearSectionExecution.
		this.currentMasterGroup = currentMasterGroup;
		if (executionPersisted) {
			storableService.updateCurrentMasterGroup(currentMasterGroup);
		}
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setCurrentPhotoTip(String currentPhotoTip) {
		this.currentPhotoTip = currentPhotoTip;
	}

	public void setCurrentSection(Section currentSection) {
		// Written through when persisted; getCurrentItem reads it through getCurrentSection.
		this.currentSection = currentSection;
		if (executionPersisted) {
			storableService.updateCurrentSection(currentSection);
		}
	}

	/**
	 * Memory only; null makes getCurrentSectionForExpression fall back to currentSection.
	 */
	public void setCurrentSectionForExpression(Section currentSection) {
		this.currentSectionForExpression = currentSection;
	}

	public void setCurrentSections(List<Section> currentSections) {
		this.currentSections = currentSections;
	}

	public void setCurrentTask(Task currentTask) {
		// Written through when persisted; clearActivityTaskExecution does not reset the current
		// task.
		this.currentTask = currentTask;
		if (executionPersisted) {
			storableService.updateCurrentTask(currentTask);
		}
	}

	public void setCurrentTaskOnSameGroupingForExpression(Task currentTaskOnSameGroupingForExpression) {
		this.currentTaskOnSameGroupingForExpression = currentTaskOnSameGroupingForExpression;
	}

	public void setCurrentTaskType(TaskType currentTaskType) {
		// Written through when persisted, like the other current-execution setters.
		this.currentTaskType = currentTaskType;
		if (executionPersisted) {
			storableService.updateCurrentTaskType(currentTaskType);
		}
	}

	public void setExecutionFromSideMenuActivityTask(boolean executionFromSideMenuActivityTask) {
		this.executionFromSideMenuActivityTask = executionFromSideMenuActivityTask;
	}

	public void setExpressionsFlowForExecutionTypeByExpression(final ExpressionsFlow expressionsFlow) {
		expressionsFlowForExecutionTypeByExpression = expressionsFlow;
	}

	public void setIndexOfLastSelectedItem(int indexOfLastSelectedItem) {
		this.indexOfLastSelectedItem = indexOfLastSelectedItem;
	}

	public void setIndexOfLastSelectedItemGroup(int indexOfLastSelectedItemGroup) {
		this.indexOfLastSelectedItemGroup = indexOfLastSelectedItemGroup;
	}

	public void setIndexOfLastSelectedMasterGroup(int indexOfLastSelectedMasterGroup) {
		this.indexOfLastSelectedMasterGroup = indexOfLastSelectedMasterGroup;
	}

	public void setItemExecutionMode(int itemExecutionMode) {
		this.itemExecutionMode = itemExecutionMode;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}

	public void setItemsTags(List<ItemTag> itemTags) {
		this.itemsTags = itemTags;
	}

	public void setMobileParameters(MobileParameters mobileParameters) {
		this.mobileParameters = mobileParameters;
	}

	public void setModeShowItems(int modeShowItems) {
		this.modeShowItems = modeShowItems;
	}

	public static void setModeShowTasks(int modeShowTasks) {
		// Static, so the value is shared by all instances and outlives clearExecution.
		TaskExecutionManager.modeShowTasks = modeShowTasks;
	}

	public void setPushNotificationMessage(String pushNotificationMessage) {
		this.pushNotificationMessage = pushNotificationMessage;
	}

	public void setSectionBeforeSelectItemOfAnotherSectionBySectionFieldType(Section sectionBeforeSelectItemOfAnotherSectionBySectionFieldType) {
		this.sectionBeforeSelectItemOfAnotherSectionBySectionFieldType = sectionBeforeSelectItemOfAnotherSectionBySectionFieldType;
	}

	public void setSelectedItemsTags(Set<String> selectedItemsTags) {
		this.selectedItemsTags = selectedItemsTags;
	}

	public void setSuspendedActivityAndTasks(List<SuspendedActivityAndTask> suspendedActivityAndTasks) {
		this.suspendedActivityAndTasks = suspendedActivityAndTasks;
	}

	public void setTasksWhenHasNoTabs(List<Task> tasksWhenHasNoTabs) {
		this.tasksWhenHasNoTabs = tasksWhenHasNoTabs;
	}

	public static void setValueToFindOnTasksSearch(String valueToFindOnTasksSearch) {
		// Static, so it is shared by all instances; clearValueToFindOnTasksSearch sets it to "".
		TaskExecutionManager.valueToFindOnTasksSearch = valueToFindOnTasksSearch;
	}

	public void setUsingGroupList(boolean usingGroupList) {
		this.usingGroupList = usingGroupList;
	}

	public void setUsingItemList(boolean usingItemList) {
		this.usingItemList = usingItemList;
	}

	public void setUsingMasterGroupList(boolean usingMasterGroupList) {
		this.usingMasterGroupList = usingMasterGroupList;
	}

	public void setUsingSectionList(boolean usingSectionList) {
		this.usingSectionList = usingSectionList;
	}

	public void setValueToFindOnItemsSearch(String valueToFindOnItemsSearch) {
		this.valueToFindOnItemsSearch = valueToFindOnItemsSearch;
	}

	public void setWebRouterData(String webRouterData) {
		this.webRouterData = webRouterData;
	}

	public void setWhereTheSearchComes(int identifier) {
		this.whereTheSearchComes = identifier;
	}

	public void addPushMessages(String tabName) {
		// Appended at the end of the list, so getAllDidNotReadPushMessages shows it first.
		pushMessages.add(tabName);
	}
}
