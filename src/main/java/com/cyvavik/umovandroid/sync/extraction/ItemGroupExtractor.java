/*
 * Saves each received group with createOrUpdate and records its id. At extraction end it asks the
 * service to delete every group whose id is not in that list.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.service.ItemGroupService;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores item groups (subgroups). The server sends every group of the workspace, so at the end
 * the groups not received are deleted.
 */
public class ItemGroupExtractor extends EntityExtractor {

	private final ItemGroupService itemGroupService;
	/**
	 * Filled across all records of one run and never cleared. A repeated id is simply added twice.
	 */
	private final List<Long> receivedIds = new ArrayList<>();

	public ItemGroupExtractor(Context context) {
		itemGroupService = new ItemGroupService(context);
	}

	@Override
	public void extractRecord(RecordData recordData) {
		ItemGroup itemGroup = new ItemGroup();
		itemGroup.setId(recordData.getNextLong());
		itemGroup.setDescription(recordData.getNextString());
		itemGroup.setMasterGroupId(recordData.getNextLong());
		itemGroup.setUrlIconDownload(recordData.getNextString());
		itemGroup.setAlternativeId(recordData.getNextString());
		itemGroup.setExhibitionOrder(recordData.getNextInt());

		itemGroupService.createOrUpdate(itemGroup);
		// No delete column is read, so a group is removed only by being absent from the run.
		receivedIds.add(itemGroup.getId());
	}

	@Override
	public void onExtractEnd() {
		super.onExtractEnd();
		itemGroupService.deleteItemGroupWithNotInById(receivedIds);
	}
}
