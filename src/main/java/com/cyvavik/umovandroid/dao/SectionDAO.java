/*
 * Maps Section objects to the SECTION table through the DAO base class and lists the sections of
 * one activity task. readFromCursor and setContentValuesToCreateOrUpdate hold the same columns
 * under the same names, so adding a section property means touching both. Flags go in as Java
 * booleans and come back by testing the stored integer for 1, and the exhibition type is stored as
 * its integer identifier and turned back into an ItemExhibitionType on read.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.db.CursorReader;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.larepublica.ItemExhibitionType;

/**
 * Sections of an activity, listed by ordination. The default item is loaded apart and is not stored here.
 */
public class SectionDAO extends DAO<Section> {

	public SectionDAO(Context context) {
		super("SECTION", context);
	}

	@Override
	protected String[] getOrderByCollumnNames() {
		// This is the only sort key, so two sections with equal ordination come back in no defined
		// relative order.
		return new String[]{"ordination"};
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(Section section) {
		// A section is matched by its id alone, without its activity task id.
		return new Criteria("id", section.getId());
	}

	@Override
	protected Section readFromCursor(Cursor cursor) {
		// Builds a fresh Section from the row the cursor is on; it does not move the cursor.
		CursorReader reader = new CursorReader(cursor);
		Section section = new Section();
		section.setId(reader.getLong("id"));
		// activityTaskId links the section to its activity task and is the column
		// retrieveByActivityTaskId filters on.
		section.setActivityTaskId(reader.getLong("activityTaskId"));
		section.setDescription(reader.getString("description"));
		section.setAlternativeId(reader.getString("alternativeId"));
		section.setOrdination(reader.getInt("ordination"));
		// Flag columns are read with getInt(...) == 1, so any stored value other than 1 becomes
		// false.
		section.setMandatory(reader.getInt("mandatory") == 1);
		section.setUrlIconDownload(reader.getString("urlIconDownload"));
		section.setTypeLinkItems(reader.getInt("typeLinkItems"));
		section.setMixId(reader.getLong("mixId"));
		section.setAllowDuplicateItems(reader.getInt("allowDuplicateItems") == 1);
		section.setItemCompletionMode(reader.getInt("itemCompletionMode"));
		section.setCollectedItemsMode(reader.getInt("collectedItemsMode"));
		section.setUsesDefaultItem(reader.getInt("usesDefaultItem") == 1);
		section.setItemGrouping(reader.getInt("itemGrouping"));
		section.setModeExecuteItem(reader.getInt("modeExecuteItem"));
		section.setPlayBeepOnItemsSearchMode(reader.getInt("playBeepOnItemsSearchMode"));
		// The stored integer is turned back into an enum value by
		// ItemExhibitionType.parseByIdentifier; the write side stores getIdentifier(), so the two
		// must stay inverse for the value to round-trip.
		section.setItemExhibitionType(ItemExhibitionType.parseByIdentifier(reader.getInt("itemExhibitionType")));
		section.setCanChangeExibitionType(reader.getInt("canChangeExibitionType") == 1);
		section.setFinalizationSectionIcon(reader.getInt("finalizationSectionIcon"));
		section.setActivityFinisher(reader.getInt("activityFinisher") == 1);
		section.setActivityFinisherSectionWithoutAllOthersMandatorySectionsExecuted(reader.getInt("activityFinisherSectionWithoutAllOthersMandatorySectionsExecuted") == 1);
		section.setConsultationSection(reader.getInt("consultationSection") == 1);
		section.setExecuteItemBySearchOrSelectWithFocus(reader.getInt("executeItemBySearchOrSelectWithFocus") == 1);
		section.setExecuteItemOnSearchResultWithOnlyOneElement(reader.getInt("executeItemOnSearchResultWithOnlyOneElement") == 1);
		section.setExecuteItemOnlyBySearch(reader.getInt("executeItemOnlyBySearch") == 1);
		section.setMustCleanSearchCriteriaAfterItemNotLocalized(reader.getInt("mustCleanSearchCriteriaAfterItemNotLocalized") == 1);
		section.setMustGoToNextItem(reader.getInt("mustGoToNextItem") == 1);
		section.setShowItemIcon(reader.getInt("showItemIcon") == 1);
		section.setShowSingleItem(reader.getInt("showSingleItem") == 1);
		section.setTypeFilterItemsByTaskAndLocation(reader.getInt("typeFilterItemsByTaskAndLocation") == 1);
		section.setCheckGroupAndSubgroupWhenAllItemsHasFilled(reader.getInt("checkGroupAndSubgroupWhenAllItemsHasFilled") == 1);
		section.setCheckGroupAndSubgroupWhenAtLeastOneItemHasFilled(reader.getInt("checkGroupAndSubgroupWhenAtLeastOneItemHasFilled") == 1);
		// Ordering by ids from a contains expression is only a stored flag here; this class
		// applies no such ordering.
		section.setItemsOrderedByIdsFromContainsExpression(reader.getInt("itemsOrderedByIdsFromContainsExpression") == 1);
		return section;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(Section section, ContentValues values) {
		// The id is written along with the other columns, so the row keeps the id given by the
		// caller.
		values.put("id", section.getId());
		values.put("activityTaskId", section.getActivityTaskId());
		values.put("description", section.getDescription());
		values.put("alternativeId", section.getAlternativeId());
		values.put("ordination", section.getOrdination());
		values.put("mandatory", section.isMandatory());
		values.put("urlIconDownload", section.getUrlIconDownload());
		values.put("typeLinkItems", section.getTypeLinkItems());
		values.put("mixId", section.getMixId());
		values.put("allowDuplicateItems", section.isAllowDuplicateItems());
		values.put("itemCompletionMode", section.getItemCompletionMode());
		values.put("collectedItemsMode", section.getCollectedItemsMode());
		values.put("usesDefaultItem", section.isUsesDefaultItem());
		values.put("itemGrouping", section.getItemGrouping());
		values.put("modeExecuteItem", section.getModeExecuteItem());
		values.put("playBeepOnItemsSearchMode", section.getPlayBeepOnItemsSearchMode());
		// getItemExhibitionType() is dereferenced, so a section must have an exhibition type set
		// before it is saved; a null type throws NullPointerException.
		values.put("itemExhibitionType", section.getItemExhibitionType().getIdentifier());
		values.put("canChangeExibitionType", section.isCanChangeExibitionType());
		values.put("finalizationSectionIcon", section.getFinalizationSectionIcon());
		values.put("activityFinisher", section.isActivityFinisher());
		values.put("activityFinisherSectionWithoutAllOthersMandatorySectionsExecuted", section.isActivityFinisherSectionWithoutAllOthersMandatorySectionsExecuted());
		values.put("consultationSection", section.isConsultationSection());
		values.put("executeItemBySearchOrSelectWithFocus", section.isExecuteItemBySearchOrSelectWithFocus());
		values.put("executeItemOnSearchResultWithOnlyOneElement", section.isExecuteItemOnSearchResultWithOnlyOneElement());
		values.put("executeItemOnlyBySearch", section.isExecuteItemOnlyBySearch());
		values.put("mustCleanSearchCriteriaAfterItemNotLocalized", section.isMustCleanSearchCriteriaAfterItemNotLocalized());
		values.put("mustGoToNextItem", section.isMustGoToNextItem());
		values.put("showItemIcon", section.isShowItemIcon());
		values.put("showSingleItem", section.isShowSingleItem());
		values.put("typeFilterItemsByTaskAndLocation", section.isTypeFilterItemsByTaskAndLocation());
		// The last three flags use differently named getters, but are stored under the column
		// names readFromCursor reads.
		values.put("checkGroupAndSubgroupWhenAllItemsHasFilled", section.mustCheckGroupAndSubgroupWhenAllItemsHasFilled());
		values.put("checkGroupAndSubgroupWhenAtLeastOneItemHasFilled", section.mustCheckGroupAndSubgroupWhenAtLeastOneItemHasFilled());
		values.put("itemsOrderedByIdsFromContainsExpression", section.itemsOrderedByIdsFromContainsExpression());
	}

	public DataResult<Section> retrieveByActivityTaskId(long activityTaskId) {
		// Returns every section of the activity task, going through the same retrieve path and
		// ordination order as other reads.
		return retrieve(new Criteria("activityTaskId", activityTaskId));
	}
}
