/*
 * Maps the ITEMSTAGS table, where each row ties one tag string to one item, and answers tag
 * queries about items. A row is identified by the pair itemId and tag, and rows are ordered by
 * tag, then itemId. The section query reuses the item selection from
 * CustomSelectCriteriaItemFactory as a subquery and returns only the distinct tags.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.dao.customcriteria.CustomCriteriaItem;
import com.cyvavik.umovandroid.dao.customcriteria.CustomSelectCriteriaItemFactory;
import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.ItemTag;
import com.cyvavik.umovandroid.model.Section;

public class ItemsTagsDAO extends DAO<ItemTag> {

	@Override
	protected String[] getOrderByCollumnNames() {
		return new String[]{"tag", "itemId"};
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(ItemTag obj) {
		Criteria retorno = new Criteria("itemId", obj.getItemId()).and(new Criteria("tag", obj.getTag()));
		return retorno;
	}

	@Override
	protected ItemTag readFromCursor(Cursor cursor) {
		ItemTag itemTag = new ItemTag();
		itemTag.setItemId(cursor.getLong(cursor.getColumnIndexOrThrow("itemId")));
		itemTag.setTag(cursor.getString(cursor.getColumnIndexOrThrow("tag")));
		return itemTag;
	}
	
	@Override
	protected ItemTag readSimplifiedFromCursor(Cursor cursor) {
		// itemId stays at its default, so objects from this reader carry only the tag.
		ItemTag itemTag = new ItemTag();
		itemTag.setTag(cursor.getString(cursor.getColumnIndexOrThrow("tag")));
		return itemTag;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(ItemTag obj, ContentValues values) {
		values.put("itemId", obj.getItemId());
		values.put("tag", obj.getTag());
	}

	public ItemsTagsDAO(Context context) {
		super("ITEMSTAGS", context);
	}

	public DataResult<ItemTag> deleteByItemId(long loc) {
		// loc is an item id; every tag row of that item is deleted.
		return delete(new Criteria("itemId", loc));
	}

	public long countByItemIdAndTag(long item, String tag) {
		Criteria c = new Criteria("itemId", item).and("tag", tag);
		// Counts rows holding exactly this item and tag, so a result above 0 means the tag is
		// already attached.
		return getRecordsCount(c);
	}
	
	/**
	 * Obtém somente as tags dos itens da seção
	 * */
	public DataResult<ItemTag> retrieveItemsTagsFromSectionItems(Section currentSection) {
		// Requests the section's item selection with I.id as its only column, so the subquery
		// below can read id from it.
		CustomCriteriaItem criteriaTag = CustomSelectCriteriaItemFactory.getInstance(getContext(), currentSection, new String[]{"I.id"}, null, false, false, false, false, 0L, false, null);
		String sql = "select distinct tag from " + getTableName() + " where itemId in (";
		/*
		 * Nota: dos ids selecionados anteriormente, em uma clausula IN é preciso
		 * fazer outro select.
		 */
		sql += "select id from(" + criteriaTag.toString() + ")";
		sql += ")";
		sql += " order by tag";
		// The query returns only the tag column, e.g. select distinct tag from ... where itemId in
		// (select id from(...)) order by tag. readSimplifiedFromCursor can map such rows, while
		// readFromCursor would throw on the missing itemId. The true argument is passed with this
		// single-column result.
		return doQueryBySQL(sql, true);
	}
}
