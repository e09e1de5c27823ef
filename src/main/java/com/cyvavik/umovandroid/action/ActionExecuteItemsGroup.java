/*
 * Decides, for the section held by the TaskExecutionManager singleton, whether to run one item
 * directly or show the item list on the fragment. doAction either chains ActionExecuteItem for the
 * section's default item, or loads the task, section, group and services into fields and calls
 * showItems. showItems runs the single item when no master-group or group list is in use and the
 * section flags allow it; otherwise it turns on item-list mode and has the fragment reload on the
 * UI thread. Items found are cached as the manager's current search result. saveStateForRestore
 * and undoAction store and write back the search text, that cached result and the item-list flag.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.SearchItemsSettingsService;
import com.cyvavik.umovandroid.service.SystemParametersService;

import java.util.List;

public class ActionExecuteItemsGroup extends LinkedAction {

	/**
	 * Assigned in doAction's non-default branch (and again in showItems); on the default-item path
	 * these fields stay null.
	 */
	private TaskExecutionManager taskExecutionManager;

	private SystemParametersService systemParametersService;

	private ItemService itemService;

	private Task currentTask;
	private Section currentSection;
	private ItemGroup currentGroup;

	/**
	 * Written by saveStateForRestore and copied back into the manager by undoAction; until
	 * saveStateForRestore runs they hold Java defaults (null, null, false).
	 */
	private String backupOfValueToFindOnItemsSearch;
	private List<Item> backupOfPreviousFoundItems;
	private boolean backupOfUsingItemListFlag;

	private final ItemsFragment itemFragment;

	public ActionExecuteItemsGroup(final Activity activity, final ItemsFragment itemFragment) {
		super(activity, false);

		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));

		this.itemFragment = itemFragment;
	}

	/**
	 * Checks by section id first, so calling this on every visit creates the section's search
	 * settings at most once.
	 */
	private void createSearchItemsSettings() {
		final Section section = TaskExecutionManager.getInstance().getCurrentSection();

		final SearchItemsSettingsService searchItemsSettingsService = new SearchItemsSettingsService(getActivity());

		if (!searchItemsSettingsService.existsSearchItemsSettingsBySectionId(section.getId())) {
			searchItemsSettingsService.createSearchItemsSettingsBySection(section);
		}
	}

	/**
	 * True only when the manager has neither the master-group list flag nor the item-group list
	 * flag set.
	 */
	private boolean doNotUsesMasterGroupAndItemGroup() {
		final boolean usingMasterGroupList = TaskExecutionManager.getInstance().isUsingMasterGroupList();
		final boolean usingItemGroupsList = TaskExecutionManager.getInstance().isUsingGroupList();

		return !usingMasterGroupList && !usingItemGroupsList;
	}

	/**
	 * Does not run the item here: it sets the item-list flag and stores an ActionExecuteItem as
	 * the result's next action, so the linked chain runs it afterwards.
	 */
	private void executeItem(final Item item, final boolean usingItemList) {
		TaskExecutionManager.getInstance().setUsingItemList(usingItemList);

		getResult().setNextAction(new ActionExecuteItem(getActivity(), item, TaskExecutionManager.getInstance().getCurrentSection()));
	}

	/**
	 * A non-null search result already held by the manager is returned as is, without reloading;
	 * otherwise the loaded query result is cached there first, so the next call reuses it.
	 */
	private List<Item> getItems() {
		if (taskExecutionManager.getCurrentItemsSearchResult() == null) {
			final DataResult<Item> dataResult = loadItems(systemParametersService, itemService, currentTask, currentSection, currentGroup);

			taskExecutionManager.setCurrentItemsSearchResult(dataResult.getQueryResult());

			return dataResult.getQueryResult();
		} else {
			return taskExecutionManager.getCurrentItemsSearchResult();
		}
	}

	/**
	 * The list limit passed to the service is the system parameter limit when the section has
	 * isMustGoToNextItem set, and 2 otherwise.
	 */
	private DataResult<Item> loadItems(final SystemParametersService systemParametersService, final ItemService itemService, final Task currentTask,
			final Section currentSection, final ItemGroup currentGroup) {
		return itemService.retrieveItemsForList(currentSection, currentGroup, currentTask,
				(currentSection.isMustGoToNextItem()) ? (systemParametersService.getSystemParameters().getLimitListItems()) : (2), TaskExecutionManager.getInstance(),
				false);
	}

	/**
	 * Relies on doAction having set currentGroup and itemService, because mustExecuteItem counts
	 * items through them. Example: no group lists, section neither shows single item nor executes
	 * only by search, count is 1, so items.get(0) is chained with the item-list flag false.
	 */
	private void showItems() {
		createSearchItemsSettings();

		taskExecutionManager = TaskExecutionManager.getInstance();

		currentTask = taskExecutionManager.getCurrentTask();
		currentSection = taskExecutionManager.getCurrentSection();

		if (mustExecuteItem()) {
			final List<Item> items = getItems();

			// If the count said one but the load returns null or empty, neither a next action nor
			// the list is produced.
			if (items != null && items.size() > 0) {
				executeItem(items.get(0), false);
			}
		} else {
			setUsingItemsListAndShowItems();
		}
	}

	/**
	 * With a default item the section's item lookup is skipped entirely and no service is created.
	 */
	@Override
	public void doAction() {
		if (TaskExecutionManager.getInstance().getCurrentSection().isUsesDefaultItem()) {
			executeItem(TaskExecutionManager.getInstance().getCurrentSection().getDefaultItem(), false);
		} else {
			taskExecutionManager = TaskExecutionManager.getInstance();
			systemParametersService = new SystemParametersService(getActivity());

			currentTask = TaskExecutionManager.getInstance().getCurrentTask();
			currentSection = TaskExecutionManager.getInstance().getCurrentSection();
			currentGroup = TaskExecutionManager.getInstance().getCurrentItemGroup();

			itemService = new ItemService(getActivity());

			showItems();
		}
	}

	/**
	 * Captures the values this action's path can change: getItems caches a search result and
	 * executeItem or setUsingItemsListAndShowItems set the item-list flag.
	 */
	@Override
	public void saveStateForRestore() {
		backupOfValueToFindOnItemsSearch = TaskExecutionManager.getInstance().getValueToFindOnItemsSearch();
		backupOfPreviousFoundItems = TaskExecutionManager.getInstance().getCurrentItemsSearchResult();
		backupOfUsingItemListFlag = TaskExecutionManager.getInstance().isUsingItemList();
	}

	/**
	 * Sets the flag before showing, so the list is shown with item-list mode already on;
	 * showItemsList is the protected hook that does the showing.
	 */
	protected void setUsingItemsListAndShowItems() {
		TaskExecutionManager.getInstance().setUsingItemList(true);

		showItemsList();
	}

	@Override
	public void undoAction() {
		TaskExecutionManager.getInstance().setValueToFindOnItemsSearch(backupOfValueToFindOnItemsSearch);
		TaskExecutionManager.getInstance().setCurrentItemsSearchResult(backupOfPreviousFoundItems);
		TaskExecutionManager.getInstance().setUsingItemList(backupOfUsingItemListFlag);
	}

	/**
	 * Both fragment calls run together on the activity's UI thread, restoring the last master and
	 * item group selection before loading the items.
	 */
	private void loadItemsOnFragment(){
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				itemFragment.setLastMasterAndItemGroupSelected();
				itemFragment.loadItems(false, null);
			}
		});
	}

	/**
	 * The && order means the item count query runs only when the cheaper flag checks have all
	 * passed.
	 */
	private boolean mustExecuteItem() {
		return doNotUsesMasterGroupAndItemGroup() && !currentSection.isShowSingleItem() && !currentSection.isExecuteItemOnlyBySearch() && thereIsOnlyOneItem();
	}

	/**
	 * Exact match: zero or several items both lead to the list instead of direct execution.
	 */
	private boolean thereIsOnlyOneItem() {
		return itemService.countItemsToList(currentTask, currentSection, currentGroup) == 1;
	}

	protected void showItemsList() {	
		loadItemsOnFragment();
	}

}
