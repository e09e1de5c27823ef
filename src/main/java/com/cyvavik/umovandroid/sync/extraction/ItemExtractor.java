/*
 * Reads one ITEM record in column order and stamps it with the current time. It then either queues
 * the item id for deletion or saves the item and rebuilds its tag rows.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.ItemsTagsService;

/**
 * Stores items and their tags. A delete flag in the last column sends the id to deletion.
 */
public class ItemExtractor extends EntityExtractor {

	private final ItemService itemService;
	private final ItemsTagsService itemsTagsService;

	public ItemExtractor(Context context) {
		itemService = new ItemService(context);
		itemsTagsService = new ItemsTagsService(context);
	}

	@Override
	public void extractRecord(RecordData recordData) {
		Item item = new Item();
		item.setId(recordData.getNextLong());
		item.setDescription(recordData.getNextString());
		item.setAlternativeId(recordData.getNextString());
		item.setItemGroupId(recordData.getNextLong());
		item.setMasterGroupId(recordData.getNextLong());
		item.setTags(recordData.getNextString());
		item.setUrlIconDownload(recordData.getNextString());
		item.setDelete(recordData.getNextBooleanAs1Or0());
		// The stamp comes from the device clock at extraction, not from the record. It is set even
		// on items that are then queued for deletion.
		item.setDateTimeOnInsertOrUpdateItem(System.currentTimeMillis());

		if (item.isDelete())
			super.addIdToBeDeleted(item.getId());
		else {
			itemService.createOrUpdate(item);
			// Clearing first makes the received tags a replacement rather than a merge. Swapping
			// these two calls would wipe the tags just added.
			itemsTagsService.deleteByItemId(item.getId());
			itemsTagsService.addItemsTags(item);
		}
	}

	@Override
	public CrudService getService() {
		return itemService;
	}
}
