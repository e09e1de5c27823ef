/*
 * Applies a filter from the items filter dialog. It closes the dialog if one was given, clears the
 * selected tags, sets show mode 5, reads the items of the current section and hands the result to
 * the items fragment. It runs only when the task/activity availability and downtime constraints
 * pass.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.app.Dialog;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.service.ItemService;

/**
 * The "featured items" filter: only the items of the current section with additional information
 * for the task's location are listed (show mode 5).
 */
public class ActionShowOnlyItemsWithAdditionalInfo extends LinkedAction {

	private final ItemsFragment itemsFragment;
	/**
	 * Null when the action is not started from the filter dialog, and then nothing is dismissed.
	 */
	private Dialog itemsFilterDialog;

	public ActionShowOnlyItemsWithAdditionalInfo(Activity activity, ItemsFragment itemsFragment) {
		super(activity, true);
		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));
		this.itemsFragment = itemsFragment;
	}

	public void setItemsFilterDialog(Dialog itemsFilterDialog) {
		this.itemsFilterDialog = itemsFilterDialog;
	}

	@Override
	public void doAction() {
		if (itemsFilterDialog != null) {
			itemsFilterDialog.dismiss();
		}
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		// Tags and mode are set on the manager before the query, since the manager itself is
		// passed to retrieveItemsForList.
		taskExecutionManager.setSelectedItemsTags(null);
		taskExecutionManager.setModeShowItems(5);
		final DataResult<Item> result = new ItemService(getActivity()).retrieveItemsForList(taskExecutionManager.getCurrentSection(), null,
				taskExecutionManager.getCurrentTask(), 0, taskExecutionManager, true);
		// The fragment is touched only on the UI thread. The result is final so the runnable can
		// read it.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				itemsFragment.loadResultFromItemsFilter(result);
			}
		});
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
