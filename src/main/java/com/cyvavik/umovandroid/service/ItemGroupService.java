/*
 * Serves item groups of a form section. It filters or counts groups per master group, with the
 * choice made by a feature toggle, and sets a row's status icon from the group's completion state.
 * It also adds or removes completed-group entries on the current ActivityHistorical and persists
 * the change. The remaining methods pass id lists, sections and task or location ids through to
 * ItemGroupDAO.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cyvavik.umovandroid.dao.ItemGroupDAO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.util.BitmapStaticIcons;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ItemGroupService extends CrudService<ItemGroup> {

	private ItemGroupDAO itemGroupDAO;
	private FeatureToggle featureToggle;

	public ItemGroupService(final Context context) {
		super(new ItemGroupDAO(context));
		this.itemGroupDAO = (ItemGroupDAO) getDAO();
		this.featureToggle = new FeatureToggleService(context).getFeatureToggle();
	}

	/**
	 * Filters the item groups that belong to the given master group, without counting their items.
	 * 
	 * @param itemGroupListParam
	 * @param masterGroup
	 */
	private List<ItemGroup> getItemGroupListWithoutCountItems(final List<ItemGroup> itemGroupListParam, final MasterGroup masterGroup) {

		// Compares only master group ids; groups keep their input order, and an empty input gives
		// an empty list.
		final List<ItemGroup> resultList = new ArrayList<>();

		for (final ItemGroup itemGroup : itemGroupListParam) {
			final long masterGroupId = itemGroup.getMasterGroupId();

			if (masterGroupId == masterGroup.getId()) {
				resultList.add(itemGroup);
			}
		}

		return resultList;
	}

	public List<ItemGroup> getItemGroupListByMasterGroup(final List<ItemGroup> itemGroupListParam, final MasterGroup masterGroup) {

		final List<ItemGroup> resultList;

		// With counting disabled, groups are filtered by id only; otherwise the counting service
		// also computes item counts for the current section.
		if (this.featureToggle.isDisableCountItemsWhenGroupingMasterAndItemGroup()) {
			resultList = getItemGroupListWithoutCountItems(itemGroupListParam, masterGroup);
		} else {
			// The section comes from the TaskExecutionManager singleton, not from a parameter, so
			// it must already be set.
			final Section currentSection = TaskExecutionManager.getInstance().getCurrentSection();
			final CountItemsFromMasterGroupOrItemGroupService countItemsFromMasterGroupOrItemGroupService = new CountItemsFromMasterGroupOrItemGroupService(getContext(), currentSection);
			resultList = countItemsFromMasterGroupOrItemGroupService.getItemGroupListWithCountItems(itemGroupListParam, masterGroup);
		}

		return resultList;
	}

	/**
	 * A completed group shows the completed icon. An incomplete one shows the partially-filled
	 * icon only when the section asks for it and at least one field historical exists for the
	 * group. In every other case the view is hidden, so every branch sets the visibility
	 * explicitly.
	 */
	public void manageStatusIcon(final Section section, final ItemGroup itemGroup, final FieldHistoricalService fieldHistoricalService, final ImageView imageViewStatus) {
		if (itemGroup.isComplete()) {
			imageViewStatus.setVisibility(View.VISIBLE);
			imageViewStatus.setImageBitmap(BitmapStaticIcons.completedIcon);
		} else {
			final boolean mustCheckGroupAndSubgroupWhenAtLeastOneItemHasFilled = section.mustCheckGroupAndSubgroupWhenAtLeastOneItemHasFilled();

			if (mustCheckGroupAndSubgroupWhenAtLeastOneItemHasFilled) {
				final long itemGroupId = itemGroup.getId();
				final boolean hasAtLeastOneFieldHistoricalByItemGroup = fieldHistoricalService.hasAtLeastOneFieldHistoricalByItemGroup(itemGroupId);

				if (hasAtLeastOneFieldHistoricalByItemGroup) {
					imageViewStatus.setVisibility(View.VISIBLE);
					imageViewStatus.setImageBitmap(BitmapStaticIcons.partiallyFilledIcon);
				} else {
					imageViewStatus.setVisibility(View.GONE);
				}
			} else {
				imageViewStatus.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Removes the section, master group and item group entry from the current activity historical
	 * and saves it at once through a new ActivityHistoricalService.
	 */
	public void removeItemGroupOfCompletedItemGroups(final Item item, final TaskExecutionManager taskExecutionManager, final Section section) {
		final ActivityHistorical activityHistorical = taskExecutionManager.getCurrentActivityHistorical();
		activityHistorical.removeCompletedItemGroup(section.getId(), item.getMasterGroupId(), item.getItemGroupId());

		final ActivityHistoricalService service = new ActivityHistoricalService(getContext());
		service.update(activityHistorical);
	}

	public List<Long> retrieveMasterGroupId(final List<Long> sectionsIds) {
		final List<Long> masterGroupIds = new ArrayList<Long>();

		// Master group ids are collected in query order; duplicates are kept as the DAO returns
		// them.
		final DataResult<ItemGroup> retrieveMasterGroupId = this.itemGroupDAO.retrieveMasterGroupId(sectionsIds);
		final List<ItemGroup> queryResult = retrieveMasterGroupId.getQueryResult();

		for (final ItemGroup itemGroup : queryResult) {
			long id = itemGroup.getMasterGroupId();
			masterGroupIds.add(id);
		}

		return masterGroupIds;
	}

	/**
	 * Only sections that check groups when all items are filled are considered, and a null group
	 * is skipped. If the group's total item count equals its completed count, for example 5 and 5,
	 * the group is added as completed and saved; 4 of 5 changes nothing, and nothing is removed
	 * here.
	 */
	public void verifyItemGroupIsCompleted(final Task task, final ActivityHistorical activityHistorical, final Section section, final ItemGroup itemGroup,
			final TaskExecutionManager taskExecutionManager) {
		final boolean verifyItemGroupIsCompleted = section.mustCheckGroupAndSubgroupWhenAllItemsHasFilled();

		if (verifyItemGroupIsCompleted && itemGroup != null) {
			final ItemService itemService = getServiceProvider().getService(ItemService.class);
			final FieldHistoricalService fieldHistoricalService = getServiceProvider().getService(FieldHistoricalService.class);
			final long countAllItens = itemService.countItensFromSectionWithOrWithoutMixAndGroupFilteredByItemsTask(section, itemGroup, task.getId(), task.getLocationId());
			final long countItensFeitos = fieldHistoricalService.getCountCompletedItemsBySectionAndItemGroup(section.getId(), itemGroup.getId(), taskExecutionManager);

			if (countAllItens == countItensFeitos) {
				activityHistorical.addCompletedItemGroup(section.getId(), itemGroup.getMasterGroupId(), itemGroup.getId());
				final ActivityHistoricalService activityHistoricalService = getServiceProvider().getService(ActivityHistoricalService.class);
				activityHistoricalService.update(activityHistorical);
			}
		}
	}

	/**
	 * Checks each group independently; each completed one triggers its own update of the activity
	 * historical.
	 */
	public void verifyItemGroupIsCompleted(final Task task, final ActivityHistorical activityHistorical, final Section section, final Set<ItemGroup> itemGroups,
			final TaskExecutionManager taskExecutionManager) {
		for (final ItemGroup itemGroup : itemGroups) {
			verifyItemGroupIsCompleted(task, activityHistorical, section, itemGroup, taskExecutionManager);
		}
	}

	public HashSet<Long> retrieveAllIds() {
		// The DAO is given the column name "id" and returns the distinct values in a set.
		final String idField = "id";
		final HashSet<Long> allIds = this.itemGroupDAO.retrieveAllIds(idField);
		return allIds;
	}

	public DataResult<ItemGroup> deleteItemGroupWithNotInById(final List<Long> itemGroupsIds) {
		return this.itemGroupDAO.deleteItemGroupWithNotInById(itemGroupsIds);
	}

	public DataResult<ItemGroup> retrieveItemGroupBySection(Section section) {

		return this.itemGroupDAO.retrieveItemGroupsFromSection(section);
	}

	/**
	 * Retorna a lista de grupos de item do formulario.
	 * 
	 * @param section
	 */
	public DataResult<ItemGroup> retrieveItemGroupsBySectionTaskAndLocalItemGroupsIds(final Section section, final long taskId, final long localId) {
		// The section decides whether the DAO also filters by the given task and location.
		boolean verificarPorLocalTarefa = section.isTypeFilterItemsByTaskAndLocation();
		return this.itemGroupDAO.retrieveItemGroupsBySectionAndLocalItemGroupsIds(section, taskId, localId, verificarPorLocalTarefa);
	}

	/**
	 * The query result is wrapped in a new DataResult marked successful with an empty message,
	 * whatever the DAO result reported.
	 */
	public DataResult<ItemGroup> retrieveItemGroupsFromSectionTaskLocal(final Section section, final long instalationId, final long locationId) {

		DataResult<ItemGroup> resultItemGroup = retrieveItemGroupsBySectionTaskAndLocalItemGroupsIds(section, instalationId, locationId);
		return new DataResult<ItemGroup>(true, "", resultItemGroup.getQueryResult());
	}

	/**
	 * With no master group the input list itself is returned unchanged; otherwise the
	 * toggle-dependent filtering applies.
	 */
	public List<ItemGroup> getItemGroupsByMasterGroup(final List<ItemGroup> highPriorityItemGroupList, final MasterGroup masterGroup) {

		if (masterGroup == null) {
			return highPriorityItemGroupList;
		}

		final List<ItemGroup> resultList = getItemGroupListByMasterGroup(highPriorityItemGroupList, masterGroup);

		return resultList;
	}

}
