/*
 * Refreshes the items screen of ActivityItems for the current section. When the manager's
 * show-items mode is 2 it chains ActionManageCollectedItemsViewMode with argument 1; otherwise, on
 * the UI thread, it updates the historicals flag, refreshes master and item group statuses in mode
 * 0, and reloads the items list. saveStateForRestore and undoAction are empty, so undo restores
 * nothing.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.view.materialdesign.ActivityItems;

public class ActionExecuteMaterialDesignInterfaceFlowFromActivityItemsMD extends LinkedAction {

	private ItemsFragment sectionFragment;	

	public ActionExecuteMaterialDesignInterfaceFlowFromActivityItemsMD(final Activity activity, final ItemsFragment sectionFragment) {
		super(activity, true);

		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));
		
		this.sectionFragment = sectionFragment;
	}

	@Override
	public void doAction() {
		// The cast means the action's activity must be an ActivityItems, or doAction throws
		// ClassCastException.
		final ActivityItems activityItems = (ActivityItems)getActivity();

		// The mode is read here on the calling thread and read again inside the runnable when it
		// runs on the UI thread.
		if(TaskExecutionManager.getInstance().getModeShowItems() == 2)
			getResult().setNextAction(new ActionManageCollectedItemsViewMode(getActivity(), sectionFragment, 1));
		else {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The flag is set to the exact result, so it is also cleared when the section
					// has no historicals.
					if(FieldHistoricalService.thereAreHistoricalsFromSection(TaskExecutionManager.getInstance().getCurrentSection(), TaskExecutionManager.getInstance())) {
						activityItems.setThereAreHistoricals(true);
					} else {
						activityItems.setThereAreHistoricals(false);
					}

					// Only mode 0 refreshes group statuses; any other mode except 2 just reloads
					// the list.
					if(TaskExecutionManager.getInstance().getModeShowItems() == 0) {																
						activityItems.updateStatusMasterGroup();
						activityItems.updateStatusItemsGroups();
					}

					activityItems.refreshItemsListFromSelectedSection();
				}
			});
		}		
	}

	/**
	 * No state is stored, because doAction changes no manager values.
	 */
	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}	

}
