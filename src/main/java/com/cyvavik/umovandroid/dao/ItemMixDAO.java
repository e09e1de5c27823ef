/*
 * Stores the entries of a mix in the ITEMMIX table; each row links a mixId to an itemId, and its
 * ordination also serves as the ordering column. Besides the row mapping hooks, it checks whether
 * an item is already in a mix. It also returns raw cursors that count a mix's items per item group
 * or per master group, both built by one SQL helper.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.ItemMix;

/**
 * Classe utilizada para ter acesso a tabela ITEMMIX do banco de dados
 */
public class ItemMixDAO extends DAO<ItemMix> {

	@Override
	protected String[] getOrderByCollumnNames() {
		return new String[]{"ordination"};
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(ItemMix obj) {
		Criteria retorno = new Criteria("id", obj.getId());
		return retorno;
	}

	@Override
	protected ItemMix readFromCursor(Cursor cursor) {
		ItemMix itemMix = new ItemMix();
		itemMix.setMixId(cursor.getLong(cursor.getColumnIndexOrThrow("mixId")));
		itemMix.setItemId(cursor.getLong(cursor.getColumnIndexOrThrow("itemId")));
		itemMix.setOrdination(cursor.getInt(cursor.getColumnIndexOrThrow("ordination")));
		itemMix.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
		return itemMix;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(ItemMix obj, ContentValues values) {
		values.put("mixId", obj.getMixId());
		values.put("itemId", obj.getItemId());
		values.put("ordination", obj.getOrdination());
		values.put("id", obj.getId());
	}

	/**
	 * Joins mix entries to ITEM and selects the count, groupId and masterGroupId in that order,
	 * with the flag choosing the grouping column. For mixId 5 and masterGroup true, the text ends
	 * with where itemMix.mixId = 5 group by item.masterGroupId.
	 */
	private String getCountItemMixSQL(long mixId, boolean masterGroup) {
		StringBuilder sql = new StringBuilder();
		sql.append("select count(itemMix.itemId), ");
		sql.append(" item.groupId, ");
		sql.append(" item.masterGroupId ");
		sql.append("from ITEMMIX as itemMix ");
		sql.append("inner join ITEM item ");
		sql.append("on item.id = itemMix.itemId ");
		sql.append("where itemMix.mixId = ");
		sql.append(mixId);
		if (masterGroup)
			sql.append(" group by item.masterGroupId ");
		else
			sql.append(" group by item.groupId ");

		return sql.toString();
	}

	/**
	 * Verifica se um item já foi adicionado ao mix
	 */
	public boolean itemContainsInItemMix(long mixId, long itemId) {
		Criteria where = new Criteria("mixId", mixId).and("itemId", itemId);
		// Any count of one or more means present, so duplicate rows for the same pair still give
		// true.
		return getRecordsCount(where) > 0;
	}

	public ItemMixDAO(Context context) {
		super("ITEMMIX", context);
	}

	public Cursor countFromItemGroup(long mixId) {
		// The cursor is returned open, and closing it is left to the caller.
		return getCursorFromSQL(getCountItemMixSQL(mixId, false));
	}

	public Cursor countFromMasterGroup(long mixId) {
		return getCursorFromSQL(getCountItemMixSQL(mixId, true));
	}
}
