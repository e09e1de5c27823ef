/*
 * Builds a single SELECT COUNT(DISTINCT I.id) statement counting the items of a section and
 * appends it, during construction, to the StringBuilder owned by CustomCriteriaItem. toString
 * returns that text. The constructor picks one of four FROM/WHERE shapes: by mix id, by
 * SECTIONITEM rows, by SECTIONITEMGROUP rows, or over all items. Each shape left-joins
 * CUSTOMFIELDVALUE and adds the expression filter only when thereIsValidationExpressionOnShowItems
 * says so. The caller's Criteria is added last. The two boolean fields change the SELECT and FROM
 * text, so they have to be set before any builder runs.
 */
package com.cyvavik.umovandroid.dao.customcriteria;

import android.content.Context;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.Section;

public class CustomCountCriteriaItem extends CustomCriteriaItem {

	/**
	 * When true, I.groupId and I.masterGroupId are added after the COUNT in the select list.
	 */
	private boolean includeGroupIds;
	private boolean joinItemGroup;

	/**
	 * Used when the section has no mix id and its link type is neither 0 nor 1. It applies no
	 * section filter of its own, so every ITEM row is a candidate.
	 */
	private String getBaseCountSQLStatementBySectionLinkedByAllItems(Criteria criteria, boolean addSectionClause) {

		String sql;

		if (joinItemGroup) {
			sql = "SELECT COUNT(DISTINCT I.id) " + addGroupIdAndMasterGroupIdOnSql() + "from ITEM I, ITEMGROUP IG ";
		} else {
			sql = "SELECT COUNT(DISTINCT I.id) " + addGroupIdAndMasterGroupIdOnSql() + "from ITEM I ";
		}

		if (thereIsValidationExpressionOnShowItems()) {
			sql += "left join CUSTOMFIELDVALUE CFV on I.id = CFV.entityId AND CFV.entityType = 3 ";
		}

		if (criteria == null) {

			// With no criteria, addSectionClause leaves an open "where " or "where <expression>
			// AND " at the end, to be completed by whatever text the caller appends next. Without
			// addSectionClause the text ends either with no where at all or with a complete
			// expression clause.
			if (addSectionClause) {

				sql += "where ";

				if (thereIsValidationExpressionOnShowItems()) {
					sql += createValueStatementWithExpression();
					sql += "AND ";
				}

			} else {
				if (thereIsValidationExpressionOnShowItems()) {
					sql += "where ";
					sql += createValueStatementWithExpression();
				}
			}
		} else {

			// With criteria given, a where clause is always opened. The expression, when active,
			// comes first and is joined to the criteria by AND.
			sql += "where ";

			if (thereIsValidationExpressionOnShowItems()) {
				sql += createValueStatementWithExpression();
				sql += "AND ";
			}

			// Criteria are wrapped in parentheses, as in addCriteria.
			sql += "(" + criteria.toString() + ") ";

		}

		return sql;
	}

	/**
	 * Counts items tied to the section's mix through ITEMMIX. Because the WHERE clause already
	 * starts with the mixId condition, the expression and criteria are each prefixed with AND.
	 */
	private String getBaseCountSQLStatementBySectionWithMix(Section section, Criteria criteria) {
		String sql;

		if (joinItemGroup) {
			sql = "SELECT COUNT(DISTINCT I.id) " + addGroupIdAndMasterGroupIdOnSql() + "from ITEM I, ITEMGROUP IG inner join ITEMMIX IM on IM.itemId = I.id ";
		} else {
			sql = "SELECT COUNT(DISTINCT I.id) " + addGroupIdAndMasterGroupIdOnSql() + "from ITEM I inner join ITEMMIX IM on IM.itemId = I.id ";
		}

		if (thereIsValidationExpressionOnShowItems()) {
			sql += "left join CUSTOMFIELDVALUE CFV on I.id = CFV.entityId AND CFV.entityType = 3 ";
		}

		sql += "where IM.mixId = " + section.getMixId() + " ";

		if (thereIsValidationExpressionOnShowItems()) {
			sql += "AND ";
			sql += createValueStatementWithExpression();
		}

		sql += addCriteria(criteria);
		return sql;
	}

	/**
	 * Counts items linked to the section one by one through SECTIONITEM rows matching the section
	 * id.
	 */
	private String getBaseSQLCountStatementBySectionLinkedByItems(Section section, Criteria criteria) {
		String sql;

		if (joinItemGroup) {
			sql = "SELECT COUNT(DISTINCT I.id) " + addGroupIdAndMasterGroupIdOnSql() + "from ITEM I, ITEMGROUP IG, SECTIONITEM SI ";
		} else {
			sql = "SELECT COUNT(DISTINCT I.id) " + addGroupIdAndMasterGroupIdOnSql() + "from ITEM I, SECTIONITEM SI ";
		}

		if (thereIsValidationExpressionOnShowItems()) {
			sql += "left join CUSTOMFIELDVALUE CFV on I.id = CFV.entityId AND CFV.entityType = 3 ";
		}

		sql += "where I.id = SI.itemId AND SI.sectionId = " + section.getId() + " ";

		if (thereIsValidationExpressionOnShowItems()) {
			sql += "AND ";
			sql += createValueStatementWithExpression();
		}

		sql += addCriteria(criteria);

		return sql;
	}

	/**
	 * Counts items whose groupId is linked to the section through SECTIONITEMGROUP, so every item
	 * of a linked group is counted.
	 */
	private String getBaseSQLCountStatementBySectionLinkedBySubgroup(Section section, Criteria criteria) {
		String sql;
		if (joinItemGroup) {
			sql = "SELECT COUNT(DISTINCT I.id) " + addGroupIdAndMasterGroupIdOnSql() + "from ITEM I, ITEMGROUP IG, SECTIONITEMGROUP SIG ";
		} else {
			sql = "SELECT COUNT(DISTINCT I.id) " + addGroupIdAndMasterGroupIdOnSql() + "from ITEM I, SECTIONITEMGROUP SIG ";
		}

		if (thereIsValidationExpressionOnShowItems()) {
			sql += "left join CUSTOMFIELDVALUE CFV on I.id = CFV.entityId AND CFV.entityType = 3 ";
		}

		sql += "where I.groupId = SIG.itemGroupId AND SIG.sectionId = " + section.getId() + " ";

		if (thereIsValidationExpressionOnShowItems()) {
			sql += "AND ";
			sql += createValueStatementWithExpression();
		}

		sql += addCriteria(criteria);
		return sql;
	}

	public CustomCountCriteriaItem(Context context, Section section, Criteria criteria, boolean addSectionClause, boolean joinItemGroup, boolean includeGroupIds,
			boolean retrieveOnlyByItemTags) {
		// Passing null cache ids keeps thereIsItemCacheIds false. Whether the expression filter
		// applies then depends only on retrieveOnlyByItemTags and ItemService.
		super(context, section, retrieveOnlyByItemTags, null);

		this.includeGroupIds = includeGroupIds;
		this.joinItemGroup = joinItemGroup;

		// A mix id takes precedence over typeLinkItems. Any link type other than 0 or 1, for
		// example 2, falls through to the all-items count, which is the only shape that uses
		// addSectionClause.
		if (section.hasMixId()) {
			getSql().append(getBaseCountSQLStatementBySectionWithMix(section, criteria));
		} else if (section.getTypeLinkItems() == 0) {
			getSql().append(getBaseSQLCountStatementBySectionLinkedByItems(section, criteria));
		} else if (section.getTypeLinkItems() == 1) {
			getSql().append(getBaseSQLCountStatementBySectionLinkedBySubgroup(section, criteria));
		} else {
			getSql().append(getBaseCountSQLStatementBySectionLinkedByAllItems(criteria, addSectionClause));
		}
	}

	public CustomCountCriteriaItem(Context context, Section section, Criteria criteria, boolean addSectionClause, boolean retrieveOnlyByItemTags) {
		// Overload that leaves joinItemGroup and includeGroupIds false, giving a bare count over
		// ITEM.
		this(context, section, criteria, addSectionClause, false, false, retrieveOnlyByItemTags);
	}

	public CustomCountCriteriaItem(Context context, Section section, boolean addSectionClause, boolean retrieveOnlyByItemTags) {
		this(context, section, null, addSectionClause, false, false, retrieveOnlyByItemTags);
	}

	private String addGroupIdAndMasterGroupIdOnSql() {
		// Example with the flag on: "SELECT COUNT(DISTINCT I.id) , I.groupId, I.masterGroupId from
		// ITEM I ". The trailing space keeps "from" separated.
		return includeGroupIds ? ", I.groupId, I.masterGroupId " : "";
	}

	@Override
	protected String addCriteria(Criteria criteria) {
		String sql = "";

		if (criteria != null) {
			sql = "AND (" + criteria.toString() + ") ";
		}
		return sql;
	}

	@Override
	public String toString() {
		return getSql().toString();
	}
}
