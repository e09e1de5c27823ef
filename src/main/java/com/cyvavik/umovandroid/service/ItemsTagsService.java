/*
 * Stores and reads item tags. It splits an item's comma-separated tags into one ItemTag record per
 * tag and loads the tags for a section's items into the TaskExecutionManager. It also offers
 * deletes and counts by item.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.ItemsTagsDAO;
import com.cyvavik.umovandroid.lib.util.StringUtils;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemTag;
import com.cyvavik.umovandroid.model.Section;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class ItemsTagsService extends CrudService<ItemTag> {

	private ItemsTagsDAO itemsTagsDAO;

	public ItemsTagsService(Context context) {
		super(new ItemsTagsDAO(context));
		itemsTagsDAO = (ItemsTagsDAO) getDAO();
	}

	/**
	 * One record is created per element returned by the split; this method does not itself check
	 * for tags already stored (see isNewTagForItem).
	 */
	public void addItemsTags(Item item) {
		final StringUtils stringUtils = new StringUtils();
		List<String> strings = Arrays.asList(stringUtils.split(item.getTags(), ",", true, true, true));

		ItemTag itemTag = null;
		for (String tag : strings) {
			itemTag = new ItemTag();
			itemTag.setItemId(item.getId());
			itemTag.setTag(tag);

			create(itemTag);
		}

	}

	/**
	 * When the table is empty the query is skipped and the manager's current item tags are left
	 * untouched.
	 */
	public void loadItemsTags(TaskExecutionManager tem, Section section) {

		final long recordCount = this.getRecordsCount();
		if (recordCount > 0) {
			final DataResult<ItemTag> itensTagsFromSectionItemsResult = retrieveItemsTagsFromSectionItems(section);
			final List<ItemTag> itensTagsFromSectionItemsList = itensTagsFromSectionItemsResult.getQueryResult();
			tem.setItemsTags(itensTagsFromSectionItemsList);
		}

	}

	public DataResult<ItemTag> deleteByItemId(long itemId) {

		return this.itemsTagsDAO.deleteByItemId(itemId);
	}

	/**
	 * True only when no stored row matches both the item id and the tag.
	 */
	public boolean isNewTagForItem(long itemId, String tag) {
		return itemsTagsDAO.countByItemIdAndTag(itemId, tag) == 0;
	}

	public HashSet<Long> retrieveAllItemsIds() {

		HashSet<Long> allItemsIds = this.itemsTagsDAO.retrieveAllByFieldLongType("itemId", true);
		return allItemsIds;
	}

	public DataResult<ItemTag> retrieveItemsTagsFromSectionItems(final Section section) {

		DataResult<ItemTag> result = this.itemsTagsDAO.retrieveItemsTagsFromSectionItems(section);
		return result;
	}

}
