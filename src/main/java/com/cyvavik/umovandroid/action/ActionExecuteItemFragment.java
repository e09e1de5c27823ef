/*
 * Refreshes an ItemsFragment according to the item display mode kept in TaskExecutionManager,
 * chaining the action that fills the list for that mode. Before reading the mode, it may switch it
 * to the collected-items view based on the section's setting and existing historicals. A custom
 * executor mirrors simple messages onto the fragment, but only after this action has been undone.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.ItemService;

public class ActionExecuteItemFragment extends LinkedAction {
	private ItemsFragment itemsFragment;
	private boolean wasUndone;
	private boolean actionFromMasterGroupNavigation;
	private ItemService itemService;

	public ActionExecuteItemFragment(Activity activity, ItemsFragment itemsFragment) {
		// Installs an executor whose simple messages also go to the fragment through
		// showMessageOnFragment.
		super(activity, true);
		this.itemsFragment = itemsFragment;
		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));
		itemService = new ItemService(getActivity());
		setActionExecuter(createCustomActionExecutor());
	}

	@Override
	public void doAction() {
		closeAndClearMaterialDesignSearchLayout();

		// This may set the mode to 2 before it is read below, so the switch sees the updated mode.
		showAsCollectedItemsMode(TaskExecutionManager.getInstance().getCurrentSection());

		int modeShowItems = TaskExecutionManager.getInstance().getModeShowItems();

		// Mode mapping: 0 loads master groups directly with no next action; 1 searches with the
		// stored term; 2 and 4 open the collected-items view with arguments 1 and 2; 3 applies the
		// stored tag selection; 5 shows only items with additional info. Any other value chains
		// nothing.
		switch (modeShowItems) {
			case 0:
				loadMasterGroupsOnFragment();
				break;
			case 1:
				ActionSearchItems actionSearchItems =
						new ActionSearchItems(getActivity(), itemsFragment, itemService
								.createItemQueryForSearch(TaskExecutionManager.getInstance()
								.getValueToFindOnItemsSearch()), null);
				getResult().setNextAction(actionSearchItems);
				break;
			case 2:
				ActionManageCollectedItemsViewMode actionManageCollectedItemsViewMode =
						new ActionManageCollectedItemsViewMode(getActivity(),
								itemsFragment, 1);
				getResult().setNextAction(actionManageCollectedItemsViewMode);
				break;
			case 5:
				ActionShowOnlyItemsWithAdditionalInfo actionShowOnlyItemsWithAdditionalInfo = new ActionShowOnlyItemsWithAdditionalInfo(getActivity(), itemsFragment);
				getResult().setNextAction(actionShowOnlyItemsWithAdditionalInfo);
				break;
			case 3:
				ActionApplyItemsTagsFilter itemsTagsFilter = new
						ActionApplyItemsTagsFilter(getActivity(), itemsFragment);
				itemsTagsFilter.setSelectedItemsTags(TaskExecutionManager.getInstance()
						.getSelectedItemsTags());
				getResult().setNextAction(itemsTagsFilter);
				break;
			case 4:
				getResult().setNextAction(new ActionManageCollectedItemsViewMode(getActivity(),
						itemsFragment, 2));
				break;
		}
	}

	private void closeAndClearMaterialDesignSearchLayout() {
		// runOnUiThread runs the block at once when already on the UI thread, and posts it there
		// otherwise.
		getActivity().runOnUiThread(new Runnable() {
			                            @Override
			                            public void run() {
				                            itemsFragment.closeAndClearMaterialDesignSearchLayout();
			                            }
		                            }
		);
	}

	private ActionExecuter createCustomActionExecutor() {
		return new ActionExecuter(getActivity()) {
			@Override
			protected void showSimpleMessage(ActionMessage message, LinkedAction action) {
				super.showSimpleMessage(message, action);
				showMessageOnFragment(message.getText());
			}
		};
	}

	private void loadMasterGroupsOnFragment() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				itemsFragment.loadMasterGroups(true);
			}
		});
	}

	private void showMessageOnFragment(final String text) {
		getActivity().runOnUiThread(new Runnable() {
			                            @Override
			                            public void run() {
				                            // wasUndone is read when the block runs, and only
				                            // undoAction sets it, so the fragment shows the text
				                            // only once the action has been undone.
				                            if (wasUndone) {
					                            itemsFragment.showMessage(text);
				                            }
			                            }
		                            }
		);
	}

	@Override
	public void saveStateForRestore() {
		//nothing
	}

	private void showAsCollectedItemsMode(Section section) {
		// Collected mode 2 always forces display mode 2. Mode 1 forces it only when the section
		// has historicals and the action did not come from master-group navigation. Any other case
		// leaves the display mode unchanged.
		if (section.getCollectedItemsMode() == 2) {
			TaskExecutionManager.getInstance().setModeShowItems(2);
		} else if (section.getCollectedItemsMode() == 1) {
			boolean hasSomeFieldHistoricals = FieldHistoricalService.thereAreHistoricalsFromSection(
					section,
					TaskExecutionManager.getInstance());

			if (hasSomeFieldHistoricals && !actionFromMasterGroupNavigation) {
				TaskExecutionManager.getInstance().setModeShowItems(2);
			}
		}
	}

	public void setActionFromMasterGroupNavigation(boolean actionFromMasterGroupNavigation) {
		this.actionFromMasterGroupNavigation = actionFromMasterGroupNavigation;
	}

	@Override
	public void undoAction() {
		// The only effect of undo is to let queued fragment messages display.
		wasUndone = true;
	}
}
