package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.SectionService;

/**
 * Stores the sections of activities. A delete flag in the last column sends the id to deletion.
 */
public class SectionExtractor extends EntityExtractor {

	private final SectionService sectionService;

	public SectionExtractor(Context context) {
		sectionService = new SectionService(context);
	}

	@Override
	public void extractRecord(RecordData recordData) {
		Section section = new Section();
		section.setId(recordData.getNextLong());
		section.setActivityTaskId(recordData.getNextLong());
		section.setDescription(recordData.getNextString());
		section.setAlternativeId(recordData.getNextString());
		section.setTypeLinkItems(recordData.getNextInt());
		section.setMixId(recordData.getNextLong());
		section.setActivityFinisher(recordData.getNextBooleanAs1Or0());

		if (recordData.getNextBooleanAs1Or0())
			super.addIdToBeDeleted(section.getId());
		else
			sectionService.createOrUpdate(section);
	}

	@Override
	public CrudService getService() {
		return sectionService;
	}
}
