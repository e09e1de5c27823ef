/*
 * Builds the item queries of the items screens and fills the item rows of their adapters. Each
 * query starts from an ItemConditions, which joins SQL conditions with AND and keeps the values
 * for their ? placeholders in the same order. The conditions are then handed, together with the
 * section, to ItemDAO, which reads the section's items. The task-and-location filter is the common
 * base, to which group, master group, search, tag or answered-item conditions are added. The
 * pending incomplete item kept in ExecutionState marks its row in bold with the partially filled
 * icon, and it is cleared when its section link is gone.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.dao.FieldDAO;
import com.cyvavik.umovandroid.dao.ItemDAO;
import com.cyvavik.umovandroid.dao.SearchItemsSettingsDAO;
import com.cyvavik.umovandroid.dao.SectionDAO;
import com.cyvavik.umovandroid.dao.customcriteria.ValidationExpressionWhenShowItemsCriteria;
import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.BaseEntity;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.ItemIdAndGroupingDuplicatedItem;
import com.cyvavik.umovandroid.model.ItemQuery;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.model.SearchItemsSettings;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.util.BitmapStaticIcons;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Items of the sections: the lists, searches, filters and counts of the items screens, built on the
 * item queries of dao.customcriteria.
 */
public class ItemService extends CrudService<Item> {

	/**
	 * Option of MobileParameters.getOptionSearchItems that looks only in the id and the description.
	 */
	private static final int OPTION_SEARCH_ID_AND_DESCRIPTION = 1;

	/**
	 * The same DAO that CrudService holds, cast once for the item-specific queries.
	 */
	private final ItemDAO itemDAO;

	public ItemService(Context context) {
		super(new ItemDAO(context));
		this.itemDAO = (ItemDAO) getDAO();
	}

	/**
	 * The item of the id of the entity (ActionExecuteItem passes an Item as a BaseEntity).
	 */
	public DataResult<Item> retrieve(BaseEntity item) {
		// The cast throws ClassCastException if the entity is not an Item.
		return super.retrieve((Item) item);
	}

	/**
	 * Conditions on the items, joined by AND, with the values of their ? in order.
	 */
	private static class ItemConditions {
		/**
		 * Each condition is wrapped in parentheses before joining, so a condition containing or,
		 * such as the task-or-location filter, keeps its meaning: (A or B) AND (C).
		 */
		private final StringBuilder conditions = new StringBuilder();
		private final List<String> arguments = new ArrayList<String>();

		/**
		 * Values become strings through String.valueOf, so a null value is bound as the text
		 * "null". The number of values must match the ? in the condition, and the order of add
		 * calls fixes the order of the arguments.
		 */
		ItemConditions add(String condition, Object... values) {
			if (conditions.length() > 0) {
				conditions.append(" AND ");
			}
			conditions.append('(').append(condition).append(')');
			for (Object value : values) {
				arguments.add(String.valueOf(value));
			}
			return this;
		}

		Criteria getCriteria() {
			// With no condition added, both the criteria and the arguments are null rather than
			// empty.
			return conditions.length() == 0 ? null : new Criteria(conditions.toString());
		}

		String[] getArguments() {
			return arguments.isEmpty() ? null : arguments.toArray(new String[0]);
		}
	}

	/**
	 * Sections that filter items by task and location show only the items linked to the task or to
	 * its location.
	 */
	private ItemConditions createConditionsFilteredByItemsTask(Section section, long taskId, long locationId) {
		ItemConditions conditions = new ItemConditions();
		// Other section types add nothing here, so the conditions may stay empty.
		if (section.isTypeFilterItemsByTaskAndLocation()) {
			// The task id fills the first ?, the location id the second; an item linked to either
			// one passes.
			conditions.add("I.id in (select itemId from TASKITEM where taskId = ?) or I.id in (select itemId from LOCATIONITEM where locationId = ?)",
					taskId, locationId);
		}
		return conditions;
	}

	private ItemConditions createConditionsFilteredByItemsTaskAndGroup(Section section, Task task, ItemGroup itemGroup) {
		ItemConditions conditions = createConditionsFilteredByItemsTask(section, task.getId(), task.getLocationId());
		// A null group leaves the items of every group.
		if (itemGroup != null) {
			conditions.add("I.groupId = ?", itemGroup.getId());
		}
		return conditions;
	}

	private ItemConditions addAnsweredItemsCondition(ItemConditions conditions, Section section, boolean answered, TaskExecutionManager taskExecutionManager) {
		ActivityHistorical activityHistorical = taskExecutionManager.getCurrentActivityHistorical();
		// Without a current activity historical, the id 0 is bound instead. answered picks in,
		// otherwise not in, over the items that have an answer of this section in that historical.
		conditions.add("I.id " + (answered ? "in" : "not in") + " (select itemId from FIELDHISTORICAL where activityHistoricalId = ? and sectionId = ?)",
				activityHistorical == null ? 0 : activityHistorical.getId(), section.getId());
		return conditions;
	}

	private DataResult<Item> retrieveFromSection(Section section, ItemConditions conditions, long locationId, boolean retrieveOnlyItemsWithInfo,
			boolean retrieveOnlyByItemTags, TaskExecutionManager taskExecutionManager, int limit) {
		// Unpacks the conditions into criteria and arguments for the DAO; the location, flags and
		// limit pass through unchanged.
		return itemDAO.retrieveFromSection(section, conditions.getCriteria(), conditions.getArguments(), locationId, retrieveOnlyItemsWithInfo,
				retrieveOnlyByItemTags, taskExecutionManager, limit);
	}

	/**
	 * Only a show-items expression that filters by a list of values (contains) becomes part of the
	 * item query; the others are run item by item.
	 */
	public boolean shouldUseValidationExpressionFilterOnSQL(ValidationExpressionVO validationExpressionVO, TaskExecutionManager taskExecutionManager) {
		// The criteria object is built for this check only, and a null expression returns false
		// without building it.
		return validationExpressionVO != null
				&& new ValidationExpressionWhenShowItemsCriteria(getContext()).getFilterOperatorInModel(validationExpressionVO, taskExecutionManager) != null;
	}

	//****************************************************************
	//*                  LISTS AND SEARCH                            *
	//****************************************************************

	/**
	 * The items of the section for the list, in the current group when there is one. A limit of 0
	 * or less reads them all.
	 */
	public DataResult<Item> retrieveItemsForList(Section section, ItemGroup itemGroup, Task task, int limit, TaskExecutionManager taskExecutionManager,
			boolean retrieveOnlyItemsWithInfo) {
		// Tag filtering is off here, unlike in retrieveByItemsTagsAndSectionId.
		return retrieveFromSection(section, createConditionsFilteredByItemsTaskAndGroup(section, task, itemGroup), task.getLocationId(),
				retrieveOnlyItemsWithInfo, false, taskExecutionManager, limit);
	}

	public int countItemsToList(Task task, Section section, ItemGroup itemGroup) {
		ItemConditions conditions = createConditionsFilteredByItemsTaskAndGroup(section, task, itemGroup);
		// Uses the same task, location and group conditions as retrieveItemsForList, but without
		// its limit or its items-with-info flag.
		return itemDAO.countFromSection(section, conditions.getCriteria(), conditions.getArguments());
	}

	public DataResult<Item> retrieveItemsFromSectionFilteredByItemsTaskAndValidationExpressions(Section section, Task task, TaskExecutionManager taskExecutionManager) {
		// No group condition and a limit of 0, so every item of the section linked to the task or
		// location is read.
		return retrieveFromSection(section, createConditionsFilteredByItemsTask(section, task.getId(), task.getLocationId()), task.getLocationId(),
				false, false, taskExecutionManager, 0);
	}

	public ItemQuery createItemQueryForSearch(String value) {
		ItemQuery itemQuery = new ItemQuery();
		// A null search becomes empty, and surrounding spaces are dropped so they do not enter the
		// like pattern.
		itemQuery.setSearchKeywords(value == null ? "" : value.trim());
		return itemQuery;
	}

	/**
	 * Items of the section whose id or description (option "id and description"), or whose
	 * searched columns (the section's search settings; without them id, description and the item's
	 * custom fields) contain the keywords.
	 */
	public DataResult<Item> searchItems(ItemQuery itemQuery, Task task, Section section, ItemGroup itemGroup, MasterGroup masterGroup,
			TaskExecutionManager taskExecutionManager) {
		ItemConditions conditions = createConditionsFilteredByItemsTaskAndGroup(section, task, itemGroup);
		if (masterGroup != null) {
			conditions.add("I.masterGroupId = ?", masterGroup.getId());
		}

		// The keywords go between % wildcards, so abc becomes %abc% and matches anywhere in the
		// column; a % or _ typed by the user also acts as a wildcard.
		String keywords = "%" + itemQuery.getSearchKeywords() + "%";
		StringBuilder search = new StringBuilder();
		List<String> arguments = new ArrayList<String>();
		// The option and the section's search settings are read again on every search.
		int optionSearchItems = new MobileParametersService(getContext()).getMobileParameters().getOptionSearchItems();
		List<SearchItemsSettings> searchItemsSettings = new SearchItemsSettingsDAO(getContext()).getCriterionsBySectionIdAndToConsultTrue(section.getId())
				.getQueryResult();

		// Example: option 1 searches only alternativeId and description, with 2 arguments. Any
		// other option without settings also adds customField1 to customField10, giving 12
		// conditions and 12 arguments.
		if (optionSearchItems == OPTION_SEARCH_ID_AND_DESCRIPTION || searchItemsSettings.isEmpty()) {
			addSearchCondition(search, arguments, "I.alternativeId like ?", keywords);
			addSearchCondition(search, arguments, "I.description like ?", keywords);
			if (optionSearchItems != OPTION_SEARCH_ID_AND_DESCRIPTION) {
				for (int i = 1; i <= 10; i++) {
					addSearchCondition(search, arguments, "I.customField" + i + " like ?", keywords);
				}
			}
		} else {
			// A setting whose record id is neither a custom field nor the id or the description
			// adds nothing.
			for (SearchItemsSettings settings : searchItemsSettings) {
				if (settings.isCustomField()) {
					// One custom field condition takes three arguments: the custom field id, then
					// the pattern twice.
					addSearchCondition(search, arguments,
							"I.id in (select entityId from CUSTOMFIELDVALUE where entityType = 3 and customFieldId = ? and (externalValue like ? or internalValue like ?))",
							settings.getRecordId(), keywords, keywords);
				} else if (SearchItemsSettings.Companion.getALTERNATIVE_ID_RECORD_ID().equals(settings.getRecordId())) {
					addSearchCondition(search, arguments, "I.alternativeId like ?", keywords);
				} else if (SearchItemsSettings.Companion.getDESCRIPTION_RECORD_ID().equals(settings.getRecordId())) {
					addSearchCondition(search, arguments, "I.description like ?", keywords);
				}
			}
		}

		// The or-joined search becomes one parenthesised condition, so it narrows the task and
		// group filter as a whole; its arguments follow theirs.
		conditions.add(search.toString(), arguments.toArray());
		return retrieveFromSection(section, conditions, task.getLocationId(), false, false, taskExecutionManager, 0);
	}

	/**
	 * Search conditions are joined by or, unlike ItemConditions, which joins them by AND.
	 */
	private void addSearchCondition(StringBuilder search, List<String> arguments, String condition, String... values) {
		if (search.length() > 0) {
			search.append(" or ");
		}
		search.append(condition);
		for (String value : values) {
			arguments.add(value);
		}
	}

	public DataResult<Item> retrieveByItemsTagsAndSectionId(Set<String> itemsTags, Section section, Task task, TaskExecutionManager taskExecutionManager) {
		ItemConditions conditions = createConditionsFilteredByItemsTask(section, task.getId(), task.getLocationId());
		// One ? per tag, so three tags give tag in (?,?,?), with the tags bound in the set's
		// iteration order.
		conditions.add("I.id in (select itemId from ITEMSTAGS where tag in (" + TextUtils.join(",", placeholders(itemsTags.size())) + "))",
				itemsTags.toArray());
		// This is the only caller that passes true for retrieveOnlyByItemTags.
		return retrieveFromSection(section, conditions, task.getLocationId(), false, true, taskExecutionManager, 0);
	}

	private List<String> placeholders(int count) {
		List<String> placeholders = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			placeholders.add("?");
		}
		return placeholders;
	}

	/**
	 * Items of the section answered in the current activity historical.
	 */
	public DataResult<Item> retrieveFieldHistoricalItemsBySection(Section section, Location location, TaskExecutionManager taskExecutionManager) {
		Task task = taskExecutionManager.getCurrentTask();
		ItemConditions conditions = createConditionsFilteredByItemsTask(section, task.getId(), task.getLocationId());
		// When a location is given, its central id replaces the task's location for the read,
		// while the task filter above still uses the task's location.
		long locationId = location != null ? location.getCentralId() : task.getLocationId();
		return retrieveFromSection(section, addAnsweredItemsCondition(conditions, section, true, taskExecutionManager), locationId, false, false,
				taskExecutionManager, 0);
	}

	/**
	 * Items of the section not answered in the current activity historical.
	 */
	public DataResult<Item> getNotCollectedItems(Section section, TaskExecutionManager taskExecutionManager) {
		Task task = taskExecutionManager.getCurrentTask();
		ItemConditions conditions = createConditionsFilteredByItemsTask(section, task.getId(), task.getLocationId());
		// Same query as retrieveFieldHistoricalItemsBySection but with not in, and always with the
		// task's location.
		return retrieveFromSection(section, addAnsweredItemsCondition(conditions, section, false, taskExecutionManager), task.getLocationId(), false,
				false, taskExecutionManager, 0);
	}

	/**
	 * The item as listed in the section (mandatory flag and additional info for the location).
	 */
	public DataResult<Item> retrieveByIdAndSection(long itemId, Section section, long locationId) {
		// Reads through the section query so the item carries its section data; an item that is
		// not in the section gives an empty result.
		return retrieveFromSection(section, new ItemConditions().add("I.id = ?", itemId), locationId, false, false, TaskExecutionManager.getInstance(), 0);
	}

	/**
	 * The items of the ids, each a copy with the grouping of duplicated items of its entry, keyed by
	 * grouping of duplicated items.
	 */
	public HashMap<Long, Item> getItemsByIds(List<ItemIdAndGroupingDuplicatedItem> itemIdAndGroupingDuplicatedItems) {
		// An item listed under several groupings appears here once per entry.
		List<Long> ids = new ArrayList<Long>();
		for (ItemIdAndGroupingDuplicatedItem itemIdAndGroupingDuplicatedItem : itemIdAndGroupingDuplicatedItems) {
			ids.add(itemIdAndGroupingDuplicatedItem.getItemId());
		}
		Map<Long, Item> itemsById = new HashMap<Long, Item>();
		// Indexes the items read by id, so each entry finds its item without another query.
		for (Item item : itemDAO.retrieveByIds(ids).getQueryResult()) {
			itemsById.put(item.getId(), item);
		}
		HashMap<Long, Item> items = new HashMap<Long, Item>();
		for (ItemIdAndGroupingDuplicatedItem itemIdAndGroupingDuplicatedItem : itemIdAndGroupingDuplicatedItems) {
			Item item = itemsById.get(itemIdAndGroupingDuplicatedItem.getItemId());
			if (item != null) {
				// Cloned before the grouping is set, so the entries of one item do not share an
				// Item whose grouping the last entry would overwrite.
				Item copy = (Item) item.clone();
				copy.setGroupingDuplicateItemId(itemIdAndGroupingDuplicatedItem.getGroupingDuplicatedItem());
				// Entries whose item was not found are left out, and two entries with the same
				// grouping keep the later one.
				items.put(itemIdAndGroupingDuplicatedItem.getGroupingDuplicatedItem(), copy);
			}
		}
		return items;
	}

	/**
	 * Answered items of the section that still miss the answer of a mandatory visible field.
	 */
	public List<Item> getItemsWithSomeIncompletedFieldHistoricalByActivityHistoricalAndSection(long activityHistoricalId, Section section, long locationId) {
		List<Field> mandatoryFields = new FieldDAO(getContext()).retrieveMandatoryBySectionId(section.getId()).getQueryResult();
		List<Item> items = new ArrayList<Item>();
		// Without mandatory fields no item can be incomplete, and the historicals are not read at
		// all.
		if (mandatoryFields.isEmpty()) {
			return items;
		}
		// Answers are grouped by the item-and-grouping key, then by field id, so each duplicated
		// copy of an item is checked on its own.
		Map<String, Map<Long, FieldHistorical>> fieldHistoricalsFromSection = new HashMap<String, Map<Long, FieldHistorical>>();
		// Only the id of the activity historical is set on the entity passed to the lookup.
		for (FieldHistorical fieldHistorical : new FieldHistoricalService(getContext())
				.retrieveFieldHistoricalsBySectionIdAndActivityHistorical(section.getId(), activityHistoricalWithId(activityHistoricalId)).getQueryResult()) {
			String key = FieldHistoricalService.getKeyForItemIdAndGroupingDuplicateItemId(fieldHistorical.getItemId(), fieldHistorical.getGroupingDuplicateItem());
			if (!fieldHistoricalsFromSection.containsKey(key)) {
				fieldHistoricalsFromSection.put(key, new HashMap<Long, FieldHistorical>());
			}
			fieldHistoricalsFromSection.get(key).put(fieldHistorical.getFieldId(), fieldHistorical);
		}
		// Only items with at least one answer are in the map, so items never answered are not
		// reported.
		for (Map.Entry<String, Map<Long, FieldHistorical>> entry : fieldHistoricalsFromSection.entrySet()) {
			if (!hasAllFieldsAnswered(entry.getValue(), mandatoryFields)) {
				long itemId = FieldHistoricalService.getItemIdForKeyItemIdAndGroupingDuplicateItemId(entry.getKey());
				// A section that uses a default item reports that item for every key instead of
				// reading the item by its id.
				Item item = section.isUsesDefaultItem() ? section.getDefaultItem()
						: retrieveByIdAndSection(itemId, section, locationId).getFirstElementFromQueryResult();
				if (item != null) {
					// Each key gets its own copy carrying its grouping, as in getItemsByIds.
					Item copy = (Item) item.clone();
					copy.setGroupingDuplicateItemId(FieldHistoricalService.getGroupingDuplicateItemIdForKeyItemIdAndGroupingDuplicateItemId(entry.getKey()));
					items.add(copy);
				}
			}
		}
		return items;
	}

	private ActivityHistorical activityHistoricalWithId(long activityHistoricalId) {
		// A bare ActivityHistorical with only its id set, to call the service method that takes an
		// entity.
		ActivityHistorical activityHistorical = new ActivityHistorical();
		activityHistorical.setId(activityHistoricalId);
		return activityHistorical;
	}

	private boolean hasAllFieldsAnswered(Map<Long, FieldHistorical> fieldHistoricals, Collection<Field> fields) {
		for (Field field : fields) {
			// A field counts as answered once its id has a historical, whatever the answer holds.
			if (!fieldHistoricals.containsKey(field.getId())) {
				return false;
			}
		}
		return true;
	}

	//****************************************************************
	//*                  COUNTS                                      *
	//****************************************************************

	/**
	 * Rows of (count of items, groupId, masterGroupId) by item group. The caller closes the cursor.
	 */
	public Cursor countItemsFromItemGroup(Section section, long taskId, long locationId) {
		ItemConditions conditions = createConditionsFilteredByItemsTask(section, taskId, locationId);
		// The last argument picks the grouping: false groups by item group, true by master group.
		return itemDAO.countFromSectionByGroup(section, conditions.getCriteria(), conditions.getArguments(), false);
	}

	/**
	 * Rows of (count of items, groupId, masterGroupId) by master group. The caller closes the cursor.
	 */
	public Cursor countItemsFromMasterGroup(Section section, long taskId, long locationId) {
		ItemConditions conditions = createConditionsFilteredByItemsTask(section, taskId, locationId);
		return itemDAO.countFromSectionByGroup(section, conditions.getCriteria(), conditions.getArguments(), true);
	}

	/**
	 * Items of the item group in the section (by mix, links or all items), filtered by the task's items.
	 */
	public long countItensFromSectionWithOrWithoutMixAndGroupFilteredByItemsTask(Section section, ItemGroup itemGroup, long taskId, long locationId) {
		// Unlike countItemsToList, the group is required here; a null itemGroup throws
		// NullPointerException.
		ItemConditions conditions = createConditionsFilteredByItemsTask(section, taskId, locationId).add("I.groupId = ?", itemGroup.getId());
		return itemDAO.countFromSection(section, conditions.getCriteria(), conditions.getArguments());
	}

	//****************************************************************
	//*                  PENDING ITEM                                *
	//****************************************************************

	public long generateTimeStamp() {
		// Milliseconds since the epoch, read from the device clock.
		return System.currentTimeMillis();
	}

	public boolean isSectionAndItemIncompleted(Item item, ExecutionState executionState, Section section) {
		// A null state never marks an item as incomplete, and the item id and the section id must
		// both match.
		return executionState != null && executionState.getIncompleteItemSectionId() == section.getId()
				&& executionState.getIncompleteItemId() == item.getId();
	}

	/**
	 * Forgets the pending incomplete item when its section or its link to the section no longer
	 * exists (after a sync).
	 */
	public void clearPendingItemAsIncompleteIfRelationshipDoesNotAlreadyExists() {
		ExecutionStateService executionStateService = getServiceProvider().getService(ExecutionStateService.class);
		ExecutionState executionState = executionStateService.getExecutionState();
		// An incomplete item id of 0 means that no item is pending.
		if (executionState == null || executionState.getIncompleteItemId() == 0) {
			return;
		}
		Section section = new SectionDAO(getContext()).retrieveById(executionState.getIncompleteItemSectionId());
		// A section that uses a default item keeps the link without a count; otherwise the item
		// must still be among the section's items.
		boolean relationshipExists = section != null && (section.isUsesDefaultItem()
				|| itemDAO.countFromSection(section, new Criteria("I.id = ?"), new String[]{String.valueOf(executionState.getIncompleteItemId())}) > 0);
		if (!relationshipExists) {
			// All four pending values are reset to 0 together and then saved, so no partial
			// pending state remains.
			executionState.setIncompleteItemId(0);
			executionState.setIncompleteItemSectionId(0);
			executionState.setIncompleteItemSubgroupId(0);
			executionState.setIncompleteGroupingDuplicateItemId(0);
			executionStateService.saveExecutionState(executionState);
		}
	}

	//****************************************************************
	//*                  ITEMS ADAPTERS                              *
	//****************************************************************

	private boolean isPendingItem(Item item, ExecutionState executionState, Section section) {
		// When duplicates are allowed, the grouping must match too, so only the pending copy of
		// the item is marked, not its other copies.
		return isSectionAndItemIncompleted(item, executionState, section)
				&& (!section.isAllowDuplicateItems() || executionState.getIncompleteGroupingDuplicateItemId() == item.getGroupingDuplicateItemId());
	}

	/**
	 * The pending incomplete item is written in bold.
	 */
	public void setItemDescriptionOnItemsAdapter(TextView description, Item item, ExecutionState executionState, Section section) {
		description.setText(item.getDescription());
		// Both cases set the typeface, so a view shown before for the pending item goes back to
		// normal.
		description.setTypeface(null, isPendingItem(item, executionState, section) ? Typeface.BOLD : Typeface.NORMAL);
	}

	/**
	 * The remove icon shows on answered items, which it cancels; it is hidden on the items of a
	 * section field, of sections completed all at once and of lists that edit section fields.
	 */
	public void setActionIconForItemsAdapter(ImageView actionIcon, Item item, ExecutionState executionState, Section section, boolean hasSomeHistorical,
			boolean comingFromSectionFieldType, boolean sectionCompleteAllItemsMode, boolean thereAreSectionFieldsOnItemsList, boolean showAsGrid) {
		// Example: an answered item in a plain list shows the remove icon; the same item reached
		// from a section field shows none.
		boolean showRemove = (hasSomeHistorical || isPendingItem(item, executionState, section)) && !comingFromSectionFieldType && !sectionCompleteAllItemsMode
				&& !thereAreSectionFieldsOnItemsList;
		if (showRemove) {
			actionIcon.setImageResource(R.drawable.icon_remove_gray);
			actionIcon.setVisibility(View.VISIBLE);
		} else {
			// In a grid the hidden icon keeps its space; in a list it takes none.
			actionIcon.setVisibility(showAsGrid ? View.INVISIBLE : View.GONE);
		}
	}

	/**
	 * Partially filled icon on the pending incomplete item, completed icon on answered items (all
	 * of them when the section completes all items at once), none on the others.
	 */
	public void setImageItemStatusForItemsAdapter(ImageView statusIcon, Item item, ExecutionState executionState, Section section, boolean hasSomeHistorical,
			boolean sectionCompleteAllItemsMode) {
		// The pending check comes first, so a pending item that already has answers shows the
		// partially filled icon, not the completed one.
		if (isPendingItem(item, executionState, section)) {
			statusIcon.setImageBitmap(BitmapStaticIcons.partiallyFilledIcon);
			statusIcon.setVisibility(View.VISIBLE);
		} else if (hasSomeHistorical || (sectionCompleteAllItemsMode && section.isComplete())) {
			statusIcon.setImageBitmap(BitmapStaticIcons.completedIcon);
			statusIcon.setVisibility(View.VISIBLE);
		} else {
			statusIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * One line "field: answer" for each answer of the item whose field shows on the items list.
	 */
	public void setItemFieldHistoricalsOnItemsAdapter(TextView historicalsValues, Item item, Section section, boolean hasFieldHistoricalsOnSection,
			Map<String, Map<Long, FieldHistorical>> currentFieldHistoricalsFromSection, FieldHistoricalService fieldHistoricalService) {
		StringBuilder text = new StringBuilder();
		if (hasFieldHistoricalsOnSection && currentFieldHistoricalsFromSection != null) {
			// Looked up by the item and its grouping, so each duplicated copy shows only its own
			// answers.
			Map<Long, FieldHistorical> fieldHistoricals = currentFieldHistoricalsFromSection.get(
					FieldHistoricalService.getKeyForItemIdAndGroupingDuplicateItemId(item.getId(), item.getGroupingDuplicateItemId()));
			if (fieldHistoricals != null) {
				// The lines follow the iteration order of the map's values.
				for (FieldHistorical fieldHistorical : fieldHistoricals.values()) {
					if (fieldHistorical.isFieldShowAtItemsList()) {
						if (text.length() > 0) {
							text.append('\n');
						}
						text.append(fieldHistorical.getFieldDescription()).append(": ")
								.append(fieldHistoricalService.getFormattedAnswer(fieldHistorical, historicalsValues.getContext()));
					}
				}
			}
		}
		historicalsValues.setText(text.toString());
		// Hidden when no answer is shown, so the empty text takes no space.
		historicalsValues.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
