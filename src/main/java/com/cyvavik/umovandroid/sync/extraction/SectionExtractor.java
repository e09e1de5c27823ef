package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.ValidationExpressionService;

/**
 * Stores the sections of activities. A delete flag in the last column sends the id to deletion.
 * The validation expressions of a section received are dropped; its VALIDATIONEXPRESSION records
 * that follow store them again.
 */
public class SectionExtractor extends EntityExtractor {

	private final SectionService sectionService;
	private final ValidationExpressionService validationExpressionService;

	public SectionExtractor(Context context) {
		sectionService = new SectionService(context);
		validationExpressionService = new ValidationExpressionService(context);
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
		section.setMandatory(recordData.getNextBooleanAs1Or0());
		section.setItemGrouping(recordData.getNextInt());
		section.setCanChangeExibitionType(recordData.getNextBooleanAs1Or0());
		section.setUsesDefaultItem(recordData.getNextBooleanAs1Or0());
		section.setAllowDuplicateItems(recordData.getNextBooleanAs1Or0());
		section.setItemCompletionMode(recordData.getNextInt());

		validationExpressionService.deleteBySectionId(section.getId());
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
