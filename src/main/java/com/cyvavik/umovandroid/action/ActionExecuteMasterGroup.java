/*
 * Handles entering a master group: picks the item group to use next and either chains
 * ActionExecuteItemsGroup or shows the subgroups on the fragment. doAction reads the current
 * section's default-item flag and item grouping from the TaskExecutionManager singleton and
 * filters the current item groups by the current master group. saveStateForRestore and undoAction
 * back up and write back the group-list flag, the current item group and the search text.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.service.ItemGroupService;

import java.util.List;

public class ActionExecuteMasterGroup extends LinkedAction {

	/**
	 * Filled by saveStateForRestore and written back by undoAction.
	 */
	private boolean backupOfUsingGroupListFlag;
	private ItemGroup backupOfPreviousItemGroup;
	private String backupOfPreviousValueToFindOnItemsSearch;

	private final ItemGroupService itemGroupService;
	private final ItemsFragment itemFragment;

	public ActionExecuteMasterGroup(final Activity activity, final ItemsFragment itemFragment) {
		super(activity, true);

		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));

		itemGroupService = new ItemGroupService(activity);
		this.itemFragment = itemFragment;
	}

	/**
	 * Replaces the manager's current item groups with the filtered list and picks the first one
	 * only when no group is already selected, so an earlier selection is kept.
	 */
	private void flowWithManyItemGroups(final List<ItemGroup> itemGroups){
		TaskExecutionManager.getInstance().setCurrentItemGroupsByCurrentMasterGroup(itemGroups);

		if (TaskExecutionManager.getInstance().getCurrentItemGroup() == null)
			TaskExecutionManager.getInstance().setCurrentItemGroup(itemGroups.get(0));

		loadItemGroupsOnFragment();
	}

	/**
	 * A null group is passed on the default-item and ungrouped paths; the group-list flag is
	 * cleared either way before chaining.
	 */
	private void setAndExecuteItemGroup(final ItemGroup itemGroup){
		TaskExecutionManager.getInstance().setUsingGroupList(false);

		TaskExecutionManager.getInstance().setCurrentItemGroup(itemGroup);

		flowExecuteItemGroup();
	}

	@Override
	public void doAction() {
		// The default-item path leaves the search text and last selected group index untouched.
		if (TaskExecutionManager.getInstance().getCurrentSection().isUsesDefaultItem()){
			setAndExecuteItemGroup(null);
		} else {
			// Resets the search text and the selected group index before the new master group's
			// groups are used.
			TaskExecutionManager.getInstance().setValueToFindOnItemsSearch("");
			TaskExecutionManager.getInstance().setIndexOfLastSelectedItemGroup(0);

			final List<ItemGroup> currentItemGroups = TaskExecutionManager.getInstance().getCurrentItemGroups();
			final List<ItemGroup> itemGroupsByMasterGroup = itemGroupService.getItemGroupsByMasterGroup(currentItemGroups, TaskExecutionManager.getInstance().getCurrentMasterGroup());

			// Only grouping values 1 and 2 use the filtered groups. Example: one group runs
			// directly with the list flag false; three groups set the list flag and show the
			// subgroups. Any other value runs with a null group.
			if (TaskExecutionManager.getInstance().getCurrentSection().getItemGrouping() == 2
					|| TaskExecutionManager.getInstance().getCurrentSection().getItemGrouping() == 1){
				if (itemGroupsByMasterGroup.size() == 1){
					setAndExecuteItemGroup(itemGroupsByMasterGroup.get(0));
				} else {
					TaskExecutionManager.getInstance().setUsingGroupList(true);

					flowWithManyItemGroups(itemGroupsByMasterGroup);
				}
			} else {
				setAndExecuteItemGroup(null);
			}
		}
	}

	@Override
	public void saveStateForRestore() {
		backupOfUsingGroupListFlag = TaskExecutionManager.getInstance().isUsingGroupList();
		backupOfPreviousItemGroup = TaskExecutionManager.getInstance().getCurrentItemGroup();
		backupOfPreviousValueToFindOnItemsSearch = TaskExecutionManager.getInstance().getValueToFindOnItemsSearch();
	}

	@Override
	public void undoAction() {
		TaskExecutionManager.getInstance().setValueToFindOnItemsSearch(backupOfPreviousValueToFindOnItemsSearch);
		TaskExecutionManager.getInstance().setUsingGroupList(backupOfUsingGroupListFlag);
		TaskExecutionManager.getInstance().setCurrentItemGroup(backupOfPreviousItemGroup);
	}

	/**
	 * Stored as the result's next action; it runs after this action, not here.
	 */
	private void flowExecuteItemGroup(){
		getResult().setNextAction(new ActionExecuteItemsGroup(getActivity(), itemFragment));
	}

	/**
	 * loadSubgroups(true) is posted to the activity's UI thread.
	 */
	private void loadItemGroupsOnFragment(){		
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				itemFragment.loadSubgroups(true);
			}
		});
	}

}
