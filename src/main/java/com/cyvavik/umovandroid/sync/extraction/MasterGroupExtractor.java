/*
 * Saves each received master group with createOrUpdate and keeps its id. At extraction end it asks
 * the service to delete every master group whose id is not in that list.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.service.MasterGroupService;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores master groups. The server sends every master group of the workspace, so at the end the
 * ones not received are deleted.
 */
public class MasterGroupExtractor extends EntityExtractor {

	private final MasterGroupService masterGroupService;
	/**
	 * Grows across all records of a run and is never cleared.
	 */
	private final List<Long> receivedIds = new ArrayList<>();

	public MasterGroupExtractor(Context context) {
		masterGroupService = new MasterGroupService(context);
	}

	@Override
	public void extractRecord(RecordData recordData) {
		MasterGroup masterGroup = new MasterGroup();
		masterGroup.setId(recordData.getNextLong());
		masterGroup.setDescription(recordData.getNextString());
		masterGroup.setUrlIconDownload(recordData.getNextString());
		masterGroup.setAlternativeId(recordData.getNextString());
		masterGroup.setExhibitionOrder(recordData.getNextInt());

		masterGroupService.createOrUpdate(masterGroup);
		// No delete column is read, so a master group disappears only by being left out of a run.
		receivedIds.add(masterGroup.getId());
	}

	@Override
	public void onExtractEnd() {
		super.onExtractEnd();
		masterGroupService.deleteMasterGroupWithNotInById(receivedIds);
	}
}
