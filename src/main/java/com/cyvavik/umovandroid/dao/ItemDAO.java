/*
 * Maps items between the ITEM table and Item, and builds the queries that list and count the items
 * of a section. retrieveFromSection and the count methods take their SQL from the
 * CustomCriteriaItem classes, append an ordering, a grouping or a limit, and bind the caller's
 * selectionArgs. The ? marks inside the criteria must therefore match selectionArgs in number and
 * order. readFromCursor reads more columns than setContentValuesToCreateOrUpdate writes, because
 * the extra ones come only from those queries.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.dao.customcriteria.CustomCountCriteriaItem;
import com.cyvavik.umovandroid.dao.customcriteria.CustomCriteriaItem;
import com.cyvavik.umovandroid.dao.customcriteria.CustomSelectCriteriaItemFactory;
import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.db.CursorReader;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;

import java.util.List;

/**
 * Items, keyed by id, with their group in the groupId column.
 */
public class ItemDAO extends DAO<Item> {

	public ItemDAO(Context context) {
		super("ITEM", context);
	}

	/**
	 * Items are sorted by description.
	 */
	@Override
	protected String[] getOrderByCollumnNames() {
		return new String[]{"description"};
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(Item item) {
		return new Criteria("id", item.getId());
	}

	@Override
	protected Item readFromCursor(Cursor cursor) {
		CursorReader reader = new CursorReader(cursor);
		Item item = new Item();
		item.setId(reader.getLong("id"));
		item.setDescription(reader.getString("description"));
		item.setAlternativeId(reader.getString("alternativeId"));
		// The model's itemGroupId is read from the groupId column and written back to it.
		item.setItemGroupId(reader.getLong("groupId"));
		item.setMasterGroupId(reader.getLong("masterGroupId"));
		item.setCustomField1(reader.getString("customField1"));
		item.setCustomField2(reader.getString("customField2"));
		item.setCustomField3(reader.getString("customField3"));
		item.setCustomField4(reader.getString("customField4"));
		item.setCustomField5(reader.getString("customField5"));
		item.setCustomField6(reader.getString("customField6"));
		item.setCustomField7(reader.getString("customField7"));
		item.setCustomField8(reader.getString("customField8"));
		item.setCustomField9(reader.getString("customField9"));
		item.setCustomField10(reader.getString("customField10"));
		item.setTags(reader.getString("tags"));
		item.setUrlIconDownload(reader.getString("urlIconDownload"));
		item.setDateTimeOnInsertOrUpdateItem(reader.getLong("dateTimeOnInsertOrUpdateItem"));
		// Columns the item queries add (CustomSelectCriteriaItem); a query without them reads 0 or null.
		item.setMandatory(reader.getInt("mandatory") == 1);
		item.setAdditionalInfo(reader.getString("additionalInfo"));
		item.setItemGroupDescription(reader.getString("itemGroupDescription"));
		// The column is read under the name masterGroupDescritpion exactly, so any select that
		// supplies it must use that alias.
		item.setMasterGroupDescription(reader.getString("masterGroupDescritpion"));
		return item;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(Item item, ContentValues values) {
		// id is always written, so an item keeps the id it arrived with. mandatory, additionalInfo
		// and the group descriptions are never written here.
		values.put("id", item.getId());
		values.put("description", item.getDescription());
		values.put("alternativeId", item.getAlternativeId());
		values.put("groupId", item.getItemGroupId());
		values.put("masterGroupId", item.getMasterGroupId());
		values.put("customField1", item.getCustomField1());
		values.put("customField2", item.getCustomField2());
		values.put("customField3", item.getCustomField3());
		values.put("customField4", item.getCustomField4());
		values.put("customField5", item.getCustomField5());
		values.put("customField6", item.getCustomField6());
		values.put("customField7", item.getCustomField7());
		values.put("customField8", item.getCustomField8());
		values.put("customField9", item.getCustomField9());
		values.put("customField10", item.getCustomField10());
		values.put("tags", item.getTags());
		values.put("urlIconDownload", item.getUrlIconDownload());
		values.put("dateTimeOnInsertOrUpdateItem", item.getDateTimeOnInsertOrUpdateItem());
	}

	//****************************************************************
	//*                  ITEMS OF A SECTION                          *
	//****************************************************************

	/**
	 * The items of the section (with their mandatory flag, additional info and, when the section
	 * groups items, group descriptions) that meet the criteria, whose ? take the selection
	 * arguments. A limit of 0 or less reads them all.
	 */
	public DataResult<Item> retrieveFromSection(Section section, Criteria criteria, String[] selectionArgs, long locationId, boolean retrieveOnlyItemsWithInfo,
			boolean retrieveOnlyByItemTags, TaskExecutionManager taskExecutionManager, int limit) {
		// A section with itemGrouping above 0 passes grouping twice to the factory and also
		// decides which order clause addClauseOrderByInQuery receives.
		boolean grouping = section.getItemGrouping() > 0;
		CustomCriteriaItem customCriteriaItem = CustomSelectCriteriaItemFactory.getInstance(getContext(), section, null, criteria, true, grouping, grouping,
				retrieveOnlyItemsWithInfo, locationId, retrieveOnlyByItemTags, null);
		// The prefix from getSectionOrderColumn comes before I.description; for example, a section
		// with a mix id and no grouping gives "ORDER BY IM.ordination, I.description".
		String orderByWithoutGrouping = "ORDER BY " + getSectionOrderColumn(section) + "I.description";
		// The grouped order sorts by master group description first, then by item group
		// exhibitionOrder and description, and only then by the section order.
		String orderByWithGrouping = "ORDER BY MG.description, IG.exhibitionOrder, IG.description, " + getSectionOrderColumn(section) + "I.description";
		// The limit follows the order clause: a limit of 20 appends " LIMIT 20", and 0 appends
		// nothing.
		String sql = customCriteriaItem.toString() + customCriteriaItem.addClauseOrderByInQuery(section, grouping, orderByWithGrouping, orderByWithoutGrouping,
				taskExecutionManager) + (limit > 0 ? " LIMIT " + limit : "");
		return doQueryBySQL(sql, selectionArgs);
	}

	private String getSectionOrderColumn(Section section) {
		// A section with a mix id orders by IM.ordination. Otherwise a typeLinkItems of 0 orders
		// by SI.ordination, and any other value orders by description only. The trailing ", " lets
		// the caller append I.description directly.
		if (section.hasMixId()) {
			return "IM.ordination, ";
		}
		return section.getTypeLinkItems() == 0 ? "SI.ordination, " : "";
	}

	/**
	 * Rows of (count of items, groupId, masterGroupId) of the section, one by item group or by master
	 * group. The cursor is returned open, and the caller closes it.
	 */
	public Cursor countFromSectionByGroup(Section section, Criteria criteria, String[] selectionArgs, boolean byMasterGroup) {
		// The criteria flag is true only when criteria is given, and byMasterGroup chooses whether
		// the count is grouped by I.masterGroupId or by I.groupId.
		String sql = new CustomCountCriteriaItem(getContext(), section, criteria, criteria != null, false, true, false).toString()
				+ (byMasterGroup ? " group by I.masterGroupId" : " group by I.groupId");
		// rawQuery is called directly, so the rows come back as an open cursor instead of a
		// DataResult.
		return getDataBase().rawQuery(sql, selectionArgs);
	}

	public int countFromSection(Section section, Criteria criteria, String[] selectionArgs) {
		// This uses the same count builder without the grouping flags and returns one total for
		// the whole section.
		return getRecordsCountBySQL(new CustomCountCriteriaItem(getContext(), section, criteria, criteria != null, false).toString(), selectionArgs);
	}

	public DataResult<Item> retrieveByIds(List<Long> ids) {
		// Loads all items whose id is in the list, in a single query.
		return retrieve(new Criteria("id", "IN", ids));
	}

	public int countAdditionalItemInfo(long sectionId, long locationId) {
		// ADDITIONALITEMINFO is read directly with both ids bound; a result of 0 means the section
		// has no extra info for that location.
		return getRecordsCountBySQL("select count(*) from ADDITIONALITEMINFO where sectionId = ? and locationId = ?",
				new String[]{String.valueOf(sectionId), String.valueOf(locationId)});
	}
}
