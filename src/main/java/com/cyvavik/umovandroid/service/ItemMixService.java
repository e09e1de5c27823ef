package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.dao.ItemMixDAO;
import com.cyvavik.umovandroid.model.ItemMix;

/**
 * Item mixes: the items a section with a mix shows.
 */
public class ItemMixService extends CrudService<ItemMix> {

	private final ItemMixDAO itemMixDAO;

	public ItemMixService(Context context) {
		super(new ItemMixDAO(context));
		this.itemMixDAO = (ItemMixDAO) getDAO();
	}

	public boolean itemContainsInItemMix(long mixId, long itemId) {
		return itemMixDAO.itemContainsInItemMix(mixId, itemId);
	}

	/**
	 * Rows of (count of items, groupId, masterGroupId) of the mix by item group. The caller closes
	 * the cursor.
	 */
	public Cursor countFromItemGroup(long mixId) {
		return itemMixDAO.countFromItemGroup(mixId);
	}

	/**
	 * Rows of (count of items, groupId, masterGroupId) of the mix by master group. The caller
	 * closes the cursor.
	 */
	public Cursor countFromMasterGroup(long mixId) {
		return itemMixDAO.countFromMasterGroup(mixId);
	}
}
