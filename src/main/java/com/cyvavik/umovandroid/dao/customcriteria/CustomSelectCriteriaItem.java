package com.cyvavik.umovandroid.dao.customcriteria;

import android.content.Context;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.Section;

import java.util.List;

/**
 * Builds the SELECT of a section's items, with the additional info of each item. The whole
 * statement is built once, in the constructor; toString gives it.
 */
public class CustomSelectCriteriaItem extends CustomCriteriaItem {

	public CustomSelectCriteriaItem(Context context, Section section, String[] columnList, Criteria criteria, boolean includeMandatory,
			boolean addInnerJoinWithItemGroupAndLeftJoinMasterGroup, boolean addGroupDescriptionAndSubgroupDescription,
			boolean retrieveOnlyItemsWithInfo, long locationId, boolean retrieveOnlyByItemTags, List<Long> itemCacheIds) {
		super(context, section, retrieveOnlyByItemTags, itemCacheIds);

		StringBuilder sql = getSql();
		sql.append(getStartSQLStatement(columnList, section, includeMandatory));
		sql.append(addGroupDescriptionAndSubgroupDescriptionOnSelectWhenItemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags(
				addGroupDescriptionAndSubgroupDescription));
		sql.append("from ITEM I ");
		sql.append(addInnerJoinWithItemGroupAndLeftJoinMasterGroup(addInnerJoinWithItemGroupAndLeftJoinMasterGroup));

		// Same precedence as CustomCountCriteriaItem: a mix first, then link type 0 (items), 1
		// (subgroup), and any other type takes all items.
		String sectionClause = null;
		if (section.hasMixId()) {
			sql.append("inner join ITEMMIX IM on IM.itemId = I.id ");
			sectionClause = "IM.mixId = " + section.getMixId() + " ";
		} else if (section.getTypeLinkItems() == 0) {
			sql.append("inner join SECTIONITEM SI on I.id = SI.itemId ");
			sectionClause = "SI.sectionId = " + section.getId() + " ";
		} else if (section.getTypeLinkItems() == 1) {
			sql.append("inner join SECTIONITEMGROUP SIG on I.groupId = SIG.itemGroupId ");
			sectionClause = "SIG.sectionId = " + section.getId() + " ";
		}

		sql.append(addInnerOrLeftJoinWithAdditionalItemInfo(section.getId(), locationId, retrieveOnlyItemsWithInfo));

		if (thereIsValidationExpressionOnShowItems()) {
			sql.append("left join CUSTOMFIELDVALUE CFV on I.id = CFV.entityId AND CFV.entityType = 3 ");
		}

		sql.append("where ");
		sql.append(sectionClause != null ? sectionClause : "1 = 1 ");

		// Cached ids replace the expression filter (thereIsValidationExpressionOnShowItems is false
		// when there are cached ids).
		if (thereIsItemCacheIds()) {
			sql.append("AND ").append(createItemCacheIdsStatement());
		} else if (thereIsValidationExpressionOnShowItems()) {
			sql.append("AND ").append(createValueStatementWithExpression()).append(" ");
		}

		sql.append(addCriteria(criteria));
	}

	@Override
	public String toString() {
		return getSql().toString();
	}
}
