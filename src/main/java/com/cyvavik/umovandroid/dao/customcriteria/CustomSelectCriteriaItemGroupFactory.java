package com.cyvavik.umovandroid.dao.customcriteria;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.Section;

/**
 * Gives the SELECT of the item groups (alias IG) that hold a section's items, by the way the
 * section links its items: a mix, its items (type 0), its subgroups (type 1) or all items.
 */
public abstract class CustomSelectCriteriaItemGroupFactory {

	private static final String SELECT = "SELECT DISTINCT IG.* FROM ITEMGROUP IG ";

	public static CustomSelectCriteriaItemGroupFactory getInstance(Section section) {
		if (section.hasMixId()) {
			return new ByMix();
		} else if (section.getTypeLinkItems() == 0) {
			return new ByItems();
		} else if (section.getTypeLinkItems() == 1) {
			return new BySubgroups();
		}
		return new ByAllItems();
	}

	protected abstract String getFromAndSectionClause(Section section);

	/**
	 * The criteria, when given, is added with AND and may use the alias IG.
	 */
	public String getSql(Section section, Criteria criteria) {
		String sql = SELECT + getFromAndSectionClause(section);
		if (criteria != null && !criteria.toString().isEmpty()) {
			sql += "AND (" + criteria.toString() + ") ";
		}
		return sql + "ORDER BY IG.description";
	}

	private static class ByMix extends CustomSelectCriteriaItemGroupFactory {
		@Override
		protected String getFromAndSectionClause(Section section) {
			return "inner join ITEM I on I.groupId = IG.id inner join ITEMMIX IM on IM.itemId = I.id where IM.mixId = " + section.getMixId() + " ";
		}
	}

	private static class ByItems extends CustomSelectCriteriaItemGroupFactory {
		@Override
		protected String getFromAndSectionClause(Section section) {
			return "inner join ITEM I on I.groupId = IG.id inner join SECTIONITEM SI on SI.itemId = I.id where SI.sectionId = " + section.getId() + " ";
		}
	}

	private static class BySubgroups extends CustomSelectCriteriaItemGroupFactory {
		@Override
		protected String getFromAndSectionClause(Section section) {
			return "inner join SECTIONITEMGROUP SIG on SIG.itemGroupId = IG.id where SIG.sectionId = " + section.getId() + " ";
		}
	}

	private static class ByAllItems extends CustomSelectCriteriaItemGroupFactory {
		@Override
		protected String getFromAndSectionClause(Section section) {
			return "where exists (select 1 from ITEM I where I.groupId = IG.id) ";
		}
	}
}
