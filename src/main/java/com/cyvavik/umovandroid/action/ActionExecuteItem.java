/*
 * Opens one item of a section for field entry. It checks that the item is in the section's mix,
 * reloads the item, stamps its insert/update time, assigns a duplicate-grouping id, and then gates
 * on device time settings, on another item left incomplete, and on the section's completion mode.
 * When every gate passes, it writes the current item, groups and pending state into the shared
 * TaskExecutionManager and the execution state, then chains ActionShowFields. saveStateForRestore
 * snapshots the current item, index and execution state, and undoAction writes them back.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.constraint.ActivityTaskBlockedConstraint;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.BaseEntity;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.ItemGroupService;
import com.cyvavik.umovandroid.service.ItemMixService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MasterGroupService;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.ValueExpressionService;
import com.cyvavik.umovandroid.type.ActionMessageType;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;

import java.util.Date;
import java.util.List;

public class ActionExecuteItem extends LinkedAction {

	private final PhoneParametersService phoneParametersService;
	private final FieldHistoricalService fieldHistoricalService;
	private final ItemGroupService itemGroupService;
	private final ExecutionStateService executionStateService;
	private final ItemService itemService;
	private final FeatureToggle featureToggle;
	private final ValueExpressionService valueExpressionService;

	private Item item;
	/**
	 * Set to -1 when the three-argument constructor is used.
	 */
	private final int itemIndex;
	/**
	 * Filled by saveStateForRestore and read by setGroupingDuplicatedItemId during doAction, so
	 * the snapshot must be taken before doAction runs.
	 */
	private ExecutionState backupOfExecutionState;
	private Item backupOfPreviousItem;
	private int backupOfPreviousItemIndex;
	/**
	 * Zero means the caller supplied no grouping id, and a fresh one is then made from the clock.
	 */
	private long groupingDuplicatedItemId;
	private final Section section;

	/**
	 * Cleared only when the prompt for another incomplete item is shown, so undoing that path
	 * skips recomputing the section status.
	 */
	private boolean mustVerifySectionIsCompletedOnRollback = true;
	/**
	 * Set only when the section has no value expressions; it tells doAction to push the new
	 * timestamp into the item's existing field historicals.
	 */
	private boolean mustUpdateDateTimeOnInsertOrUpdateItem;
	private boolean executeItemFromAnotherSection;
	private boolean mustBackToSectionsAndConference;

	public Item getItem() {
		return item;
	}

	public int getItemIndex() {
		return itemIndex;
	}

	public ActionExecuteItem(Activity activity, Item item, Section section) {
		this(activity, item, -1, section);
	}

	public ActionExecuteItem(
			Activity activity,
			Item item,
			int itemIndex,
			Section section) {
		super(activity, true);
		this.addConstraint(new TaskAndActivityAvailabilityConstraint());
		this.addConstraint(new DowntimeConstraint(getActivity()));
		// The blocked-task constraint takes the activity historical that is current at
		// construction time, not at the time the action runs.
		this.addConstraint(new ActivityTaskBlockedConstraint(TaskExecutionManager.getInstance().getCurrentActivityHistorical()));
		this.item = item;
		this.itemIndex = itemIndex;

		phoneParametersService = new PhoneParametersService(activity);
		itemService = new ItemService(activity);
		fieldHistoricalService = new FieldHistoricalService(activity);
		executionStateService = new ExecutionStateService(activity);
		itemGroupService = new ItemGroupService(activity);
		this.section = section;
		featureToggle = new FeatureToggleService(getActivity()).getFeatureToggle();
		valueExpressionService = new ValueExpressionService(getActivity());
	}

	public void setExecuteItemFromAnotherSection(boolean executeItemFromAnotherSection) {
		this.executeItemFromAnotherSection = executeItemFromAnotherSection;
	}

	/**
	 * Returns true when the section has no mix; otherwise the result is whether the item's id is
	 * in that mix.
	 */
	private boolean verifyIfItemIsOnItemMix() {
		boolean isOnItemMix = true;

		if (section.hasMixId()) {
			ItemMixService itemMixService = new ItemMixService(getActivity());
			isOnItemMix = itemMixService.itemContainsInItemMix(section.getMixId(), item.getId());
		}

		return isOnItemMix;
	}

	/**
	 * Returns true to let execution go on, and always does when the item is opened from another
	 * section. It returns false only when the execution state names a different incomplete item
	 * that still exists. For example, an incomplete id of 42 with this item being 7 shows the
	 * prompt; an incomplete id of 7 or 0 lets execution proceed.
	 */
	private boolean verifyPendingIncompletedItem() {
		if (executeItemFromAnotherSection) {
			return true;
		}

		ExecutionState executionState = executionStateService.getExecutionState();
		boolean canExecuteItem = true;

		if (isThereAnyIncompleteItemToExecuteAgain(executionState)) {
			BaseEntity queryParams = new Item();
			queryParams.setId(executionState.getIncompleteItemId());

			// If the recorded incomplete item can no longer be found, execution simply proceeds.
			Item lastIncompleteItem = itemService.retrieve(queryParams).getFirstElementFromQueryResult();

			if (lastIncompleteItem != null) {
				getResult().setMessage(getMessageByIncompleteItemAndSelectIfNecessary(lastIncompleteItem));
				mustVerifySectionIsCompletedOnRollback = false;
				canExecuteItem = false;
			}
		}

		return canExecuteItem;
	}

	private boolean isThereAnyIncompleteItemToExecuteAgain(ExecutionState executionState) {
		return executionState.getIncompleteItemId() > 0 && executionState.getIncompleteItemId() != item.getId();
	}

	private ActionMessage getMessageByIncompleteItemAndSelectIfNecessary(final Item lastIncompletedItem) {
		ActionMessage.ActionMessageCallback callback = new ActionMessage.ActionMessageCallback() {
			@Override
			public void onMessageDismissed(boolean confirm) {
				// Confirming chains a new ActionExecuteItem for the pending item in the same
				// section, with index -1; declining undoes this action.
				if (confirm) {
					getResult().setNextAction(new ActionExecuteItem(getActivity(), lastIncompletedItem, section));
				} else {
					getResult().setUndo(true);
				}
			}
		};
		return new ActionMessage("", getMessageWhenCanExecuteIncompleteItem(lastIncompletedItem), ActionMessageType.CONFIRMATION, callback);
	}

	/**
	 * Blocks the item only when completion mode is 1, the section already has field historicals,
	 * and none of them belong to this item. For example, in mode 1 with item 5 already filled,
	 * opening item 9 returns false, while reopening item 5 returns true.
	 */
	private boolean canExecuteOneMoreItem() {
		int itemCompletionMode = section.getItemCompletionMode();
		boolean thereAreSomeFieldHistoricalsFromSection = FieldHistoricalService
				.retrieveCurrentFieldHistoricalsFromSection(section.getId(), TaskExecutionManager.getInstance()) != null;

		boolean hasSomeFieldHistoricalsForCurrentItemId =
				fieldHistoricalService.hasFieldHistoricalsForSectionAndItemId(section, item.getId());

		return itemCompletionMode != 1 || !thereAreSomeFieldHistoricalsFromSection
				|| hasSomeFieldHistoricalsForCurrentItemId;
	}

	/**
	 * Message layout: the "finish or cancel" text, a blank line, the item description, a blank
	 * line, then the "want to run it" question.
	 */
	private String getMessageWhenCanExecuteIncompleteItem(Item lastIncompletedItem) {
		return new StringBuilder(getActivity().getResources()
				.getString(R.string.incompletedItemShouldFinishOrCancel) + "\n\n" +
				lastIncompletedItem.getDescription()).append("\n\n")
				                                     .append(getActivity().getResources()
						                                     .getString(R.string.wantToRunIt))
				                                     .toString();
	}

	@Override
	public void doAction() {
		System.gc();

		FieldsPagesManager.releaseInstance();

		if (!verifyIfItemIsOnItemMix()) {

			getResult().setMessage(getActivity().getResources()
					.getString(R.string.itemNotPresenteInItemMix));

		} else {
			// This replaces the item passed to the constructor, so every later step uses the
			// reloaded item.
			loadItemFromDatabase();

			TaskExecutionManager.getInstance().setCurrentItemIndex(itemIndex);

			// With value expressions the timestamp is zeroed and existing historicals are left
			// alone. Otherwise a fresh timestamp is set and the flag is raised so that those
			// historicals receive it later.
			if (valueExpressionService.thereIsValueExpressionsForSection(section)) {
				item.setDateTimeOnInsertOrUpdateItem(0L);
			} else {
				ItemService itemService = new ItemService(getActivity());
				item.setDateTimeOnInsertOrUpdateItem(itemService.generateTimeStamp());
				mustUpdateDateTimeOnInsertOrUpdateItem = true;
			}

			// Runs before the gates below, so the grouping id is already stored in the execution
			// state even when a later gate stops execution.
			setGroupingDuplicatedItemId();

			// The device time-settings prompt takes priority over every other check.
			if (phoneParametersService.mustAllowAutomaticTimeZoneAndDateAndTimeAndroidSettings()) {
				getResult().setNextAction(new ActionShowAutomaticTimeZoneAndDateAndTimeMessage(getActivity()));
			} else {
				if (verifyPendingIncompletedItem()) {
					if (canExecuteOneMoreItem()) {
						// Rewrites the timestamp on this item's field historicals, scoped to the
						// current activity historical and section.
						if (mustUpdateDateTimeOnInsertOrUpdateItem) {
							long activityHistoricalId = TaskExecutionManager
									.getInstance().getCurrentActivityHistorical().getId();
							long sectionId = TaskExecutionManager.getInstance().getCurrentSection().getId();

							long dateTimeOnInsertOrUpdateItem = item.getDateTimeOnInsertOrUpdateItem();

							fieldHistoricalService.updateDateTimeOnInsertOrUpdateItem(
									dateTimeOnInsertOrUpdateItem,
									activityHistoricalId,
									sectionId,
									item.getId()
							);
						}

						// Order matters: the groups are placed in memory, the item's group is
						// removed from the completed groups, the item is marked pending, and only
						// then is the section told that the item is incomplete.
						setMasterGroupAndItemGroupOnMemory();
						itemGroupService.removeItemGroupOfCompletedItemGroups(item, TaskExecutionManager.getInstance(), section);
						setCurrentItemAsPending();

						SectionService sectionService = new SectionService(getActivity());
						sectionService.onItemIncompleted(item, TaskExecutionManager.getInstance(), section);

						TaskExecutionManager instance = TaskExecutionManager.getInstance();
						if (FieldHistoricalService.
								hasSomeHistoricalFromSectionAndItemByGroupingDuplicatedItem(
										section,
										item.getId(),
										item.getGroupingDuplicateItemId(),
										instance)) {
							// Mode 1 when historicals already exist for this item and grouping id,
							// otherwise mode 0.
							instance.setItemExecutionMode(1);
						} else {
							instance.setItemExecutionMode(0);
						}

						ActionShowFields actionShowFields =
								new ActionShowFields(getActivity(),
										1,
										(byte) 1, false, section);
						actionShowFields.setMustBackToSectionsAndConference(mustBackToSectionsAndConference);
						// Run from the fields screen of the previous item, that screen gives way to this one.
						actionShowFields.setFinishActivity(getActivity() instanceof ActivityFields);

						getResult().setNextAction(actionShowFields);
					} else {
						// Shown when the completion-mode gate fails; the action is undone so the
						// previous state is restored.
						String message = LanguageService.getValue(getActivity(), "message.sectionOnlyOneItemFilled");
						getResult().setMessage(message);
						getResult().setUndo(true);
					}
				}
			}
		}
	}

	/**
	 * If grouping is 0 or the section uses a default item, both master group and item group are
	 * cleared. Grouping 1 clears the master group but loads the item group. Any other grouping
	 * looks up the item's master group, keeps the first match or null, and loads the item group.
	 */
	private void setMasterGroupAndItemGroupOnMemory() {
		boolean isExecutingItemsByMasterGroups =
				section.getItemGrouping() != 0 && !section.isUsesDefaultItem();

		if (isExecutingItemsByMasterGroups) {
			if (section.getItemGrouping() == 1) {

				TaskExecutionManager.getInstance().setCurrentMasterGroup(null);
			} else {

				MasterGroupService masterGroupService = new MasterGroupService(getActivity());
				MasterGroup masterGroup = new MasterGroup(item.getMasterGroupId());

				List<MasterGroup> masterGroups = masterGroupService.retrieve(masterGroup).getQueryResult();

				if (masterGroups.isEmpty()) {
					TaskExecutionManager.getInstance().setCurrentMasterGroup(null);
				} else {
					TaskExecutionManager.getInstance().setCurrentMasterGroup(masterGroups.get(0));
				}
			}

			ItemGroup itemGroup = itemGroupService.retrieveById(item.getItemGroupId());
			TaskExecutionManager.getInstance().setCurrentItemGroup(itemGroup);

		} else {
			TaskExecutionManager.getInstance().setCurrentMasterGroup(null);
			TaskExecutionManager.getInstance().setCurrentItemGroup(null);
		}
	}

	private void setCurrentItemAsPending() {
		ItemGroup itemGroup = new ItemGroup();
		itemGroup.setId(item.getItemGroupId());

		executionStateService.setSectionItemGroupAndItemAsIncomplete(
				TaskExecutionManager.getInstance().getCurrentActivityTask(),
				section, itemGroup, item,
				TaskExecutionManager.getInstance().getCurrentActivityHistorical());
	}

	/**
	 * A default-item section always uses its own default item. Otherwise the first row matching
	 * id, section and the task's location is taken, so that row must exist.
	 */
	private void loadItemFromDatabase() {
		if (section.isUsesDefaultItem()) {
			item = section.getDefaultItem();
		} else {
			item = itemService.retrieveByIdAndSection(item.getId(), section, TaskExecutionManager.getInstance()
					.getCurrentTask().getLocationId()).getQueryResult()
					.get(0);
		}

		TaskExecutionManager.getInstance().setCurrentItem(item);
		TaskExecutionManager.getInstance().clearCurrentItemForExpression();
	}

	/**
	 * Captures what undoAction restores; the captured execution state also feeds
	 * setGroupingDuplicatedItemId.
	 */
	@Override
	public void saveStateForRestore() {
		backupOfPreviousItem = TaskExecutionManager.getInstance().getCurrentItem();
		backupOfPreviousItemIndex = TaskExecutionManager.getInstance().getCurrentItemIndex();
		backupOfExecutionState = executionStateService.getExecutionState();
	}

	@Override
	public void undoAction() {
		TaskExecutionManager.getInstance().setCurrentItem(backupOfPreviousItem);
		TaskExecutionManager.getInstance().setCurrentItemIndex(backupOfPreviousItemIndex);
		executionStateService.saveExecutionState(backupOfExecutionState);

		// Section status is recomputed after the rollback unless the incomplete-item prompt path
		// cleared the flag.
		if (mustVerifySectionIsCompletedOnRollback) {
			SectionService sectionService = new SectionService(getActivity());
			sectionService.manageSectionStatus(
					TaskExecutionManager.getInstance().getCurrentTask(),
					section,
					TaskExecutionManager.getInstance().getCurrentActivityHistorical(),
					TaskExecutionManager.getInstance());
		}
	}

	/**
	 * Does anything only when the section allows duplicate items. If the backed-up execution state
	 * shows this item as the incomplete one, its grouping id is reused. Otherwise the id supplied
	 * by the caller is used when it is above zero, and the current time in milliseconds when it is
	 * not. The chosen id is then saved as the incomplete grouping id.
	 */
	private void setGroupingDuplicatedItemId() {
		if (section.isAllowDuplicateItems()) {
			if (itemService.isSectionAndItemIncompleted(item, backupOfExecutionState, section)) {
				item.setGroupingDuplicateItemId(backupOfExecutionState.getIncompleteGroupingDuplicateItemId());
			} else {
				if (groupingDuplicatedItemId > 0) {
					item.setGroupingDuplicateItemId(groupingDuplicatedItemId);
				} else {
					item.setGroupingDuplicateItemId(new Date().getTime());
				}
			}

			ExecutionState executionState = executionStateService.getExecutionState();
			executionState.setIncompleteGroupingDuplicateItemId(item.getGroupingDuplicateItemId());
			executionStateService.update(executionState);
		}
	}

	public void setGroupingDuplicatedItemId(long groupingDuplicatedItemId) {
		this.groupingDuplicatedItemId = groupingDuplicatedItemId;
	}

	public void setMustBackToSectionsAndConference(boolean mustBackToSectionsAndConference) {
		this.mustBackToSectionsAndConference = mustBackToSectionsAndConference;
	}
}
