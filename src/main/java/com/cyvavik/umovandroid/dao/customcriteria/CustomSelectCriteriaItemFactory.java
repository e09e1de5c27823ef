package com.cyvavik.umovandroid.dao.customcriteria;

import android.content.Context;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.Section;

import java.util.List;

/**
 * Gives the SELECT builder of a section's items.
 */
public class CustomSelectCriteriaItemFactory {

	private CustomSelectCriteriaItemFactory() {
	}

	/**
	 * @param columnList columns to select (null or empty selects I.*)
	 * @param criteria extra condition, appended with AND (may be null)
	 * @param includeMandatory adds the mandatory column
	 * @param addInnerJoinWithItemGroupAndLeftJoinMasterGroup joins ITEMGROUP IG and MASTERGROUP MG
	 * @param addGroupDescriptionAndSubgroupDescription selects IG and MG descriptions (needs the join)
	 * @param retrieveOnlyItemsWithInfo keeps only items with additional info for the location
	 * @param locationId location of the additional item info
	 * @param retrieveOnlyByItemTags turns the show-items expression filter off
	 * @param itemCacheIds when not empty, only these items (instead of the expression filter)
	 */
	public static CustomCriteriaItem getInstance(Context context, Section section, String[] columnList, Criteria criteria, boolean includeMandatory,
			boolean addInnerJoinWithItemGroupAndLeftJoinMasterGroup, boolean addGroupDescriptionAndSubgroupDescription,
			boolean retrieveOnlyItemsWithInfo, long locationId, boolean retrieveOnlyByItemTags, List<Long> itemCacheIds) {
		return new CustomSelectCriteriaItem(context, section, columnList, criteria, includeMandatory, addInnerJoinWithItemGroupAndLeftJoinMasterGroup,
				addGroupDescriptionAndSubgroupDescription, retrieveOnlyItemsWithInfo, locationId, retrieveOnlyByItemTags, itemCacheIds);
	}
}
