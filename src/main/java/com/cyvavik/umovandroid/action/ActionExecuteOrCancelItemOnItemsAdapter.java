/*
 * Decides, when an item's action icon is tapped, between executing the item and wiping its
 * answers. run() asks for confirmation when the item has saved field historicals or is the pending
 * incomplete item; otherwise it executes the item through executeProxyAction. On yes,
 * onConfirmMessageYes deletes the item's historicals from storage and from the in-memory map held
 * by TaskExecutionManager. It then clears the pending state, recomputes the section status, and
 * only then removes the row and restarts the items flow.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.SectionService;

import java.util.ArrayList;
import java.util.Map;

/**
 * The action icon of an item: an answered (or pending) item has its answers removed after a
 * confirmation, then the list is refreshed and removeItemRunnable, when given, takes out an item
 * the show-items expressions now hide. Any other item is executed.
 */
public class ActionExecuteOrCancelItemOnItemsAdapter extends ActionBehavior {

	private final Section section;
	private final Item item;
	private final ItemsFragment itemsFragment;
	private final Runnable removeItemRunnable;

	public ActionExecuteOrCancelItemOnItemsAdapter(Activity activity, Section section, Item item, ItemsFragment itemsFragment, Runnable removeItemRunnable) {
		super(activity, false);
		this.section = section;
		this.item = item;
		this.itemsFragment = itemsFragment;
		this.removeItemRunnable = removeItemRunnable;
	}

	@Override
	public void run() {
		// A pending item with no saved answers still gets the confirmation, since either condition
		// is enough.
		if (new FieldHistoricalService(getActivity()).hasFieldHistoricalsForSectionAndItemId(section, item.getId()) || isPendingItem()) {
			showConfirmMessage(getActivity().getString(R.string.confirmCancelItem, item.getDescription()));
		} else {
			executeProxyAction(new ActionExecuteItem(getActivity(), item, section));
		}
	}

	private boolean isPendingItem() {
		ExecutionState executionState = new ExecutionStateService(getActivity()).getExecutionState();
		// Both ids must match, so the same item id pending in another section does not count.
		return executionState.getIncompleteItemId() == item.getId() && executionState.getIncompleteItemSectionId() == section.getId();
	}

	@Override
	public void onConfirmMessageYes() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(getActivity());
		// Outer keys combine the item id with a grouping duplicate id; the result is null when the
		// section has no current historicals, and then only the state and status steps below run.
		Map<String, Map<Long, FieldHistorical>> fieldHistoricalsFromSection = FieldHistoricalService.retrieveCurrentFieldHistoricalsFromSection(section.getId(),
				taskExecutionManager);
		if (fieldHistoricalsFromSection != null) {
			// Keys are removed inside the loop, so iterating a copy avoids a
			// ConcurrentModificationException on the live key set.
			for (String key : new ArrayList<String>(fieldHistoricalsFromSection.keySet())) {
				// Every key carrying this item id matches, so all grouped duplicates go: keys for
				// item 7 with groupings 1 and 2 are both removed.
				if (FieldHistoricalService.getItemIdForKeyItemIdAndGroupingDuplicateItemId(key) == item.getId()) {
					for (FieldHistorical fieldHistorical : new ArrayList<FieldHistorical>(fieldHistoricalsFromSection.get(key).values())) {
						fieldHistoricalService.delete(fieldHistorical);
					}
					fieldHistoricalsFromSection.remove(key);
				}
			}
			// Dropping an emptied section entry keeps no empty map under the section id.
			if (fieldHistoricalsFromSection.isEmpty()) {
				taskExecutionManager.getCurrentFieldHistoricals().remove(section.getId());
			}
		}
		// Checked again after the deletions, against the stored execution state.
		if (isPendingItem()) {
			new ExecutionStateService(getActivity()).clearIncompleteActivityInformation();
		}
		// Removing answers can turn a complete section incomplete, so its status is worked out
		// again before the list is redrawn.
		new SectionService(getActivity()).manageSectionStatus(taskExecutionManager.getCurrentTask(), section,
				taskExecutionManager.getCurrentActivityHistorical(), taskExecutionManager);
		if (removeItemRunnable != null) {
			removeItemRunnable.run();
		}
		// Without a fragment nothing is refreshed; the row removal above still happens.
		if (itemsFragment != null) {
			executeProxyAction(new ActionExecuteMaterialDesignInterfaceFlowFromActivityItemsMD(getActivity(), itemsFragment));
		}
	}
}
