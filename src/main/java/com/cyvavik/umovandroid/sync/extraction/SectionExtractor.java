/*
 * Turns one SECTION record into a Section by reading its columns strictly in order through
 * RecordData. It then either queues the section id through the inherited addIdToBeDeleted or saves
 * the section with createOrUpdate. The order of the setters is the column layout, so moving or
 * adding a read shifts every later column. Validation expressions are cleared by section id before
 * the delete flag is even read.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.larepublica.ItemExhibitionType;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.ValidationExpressionService;

/**
 * Stores the sections of activities. A delete flag in the last column sends the id to deletion.
 * The validation expressions of a section received are dropped; its VALIDATIONEXPRESSION records
 * that follow store them again.
 */
public class SectionExtractor extends EntityExtractor {

	/**
	 * The same instance that getService returns.
	 */
	private final SectionService sectionService;
	private final ValidationExpressionService validationExpressionService;

	public SectionExtractor(Context context) {
		sectionService = new SectionService(context);
		validationExpressionService = new ValidationExpressionService(context);
	}

	@Override
	public void extractRecord(RecordData recordData) {
		// The first 33 columns hold values, ending with the item exhibition type, and the delete
		// flag is the 34th. An int or long column holding an empty or non-numeric value throws
		// EntityExtractorException with its 0-based index; an empty item grouping column is one
		// example. An empty boolean column such as mandatory reads as false, and "2" there throws.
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
		section.setModeExecuteItem(recordData.getNextInt());
		section.setExecuteItemOnlyBySearch(recordData.getNextBooleanAs1Or0());
		section.setExecuteItemBySearchOrSelectWithFocus(recordData.getNextBooleanAs1Or0());
		section.setExecuteItemOnSearchResultWithOnlyOneElement(recordData.getNextBooleanAs1Or0());
		section.setMustCleanSearchCriteriaAfterItemNotLocalized(recordData.getNextBooleanAs1Or0());
		section.setPlayBeepOnItemsSearchMode(recordData.getNextInt());
		section.setMustGoToNextItem(recordData.getNextBooleanAs1Or0());
		section.setShowSingleItem(recordData.getNextBooleanAs1Or0());
		section.setCollectedItemsMode(recordData.getNextInt());
		section.setConsultationSection(recordData.getNextBooleanAs1Or0());
		section.setFinalizationSectionIcon(recordData.getNextInt());
		section.setShowItemIcon(recordData.getNextBooleanAs1Or0());
		section.setUrlIconDownload(recordData.getNextString());
		section.setOrdination(recordData.getNextInt());
		section.setTypeFilterItemsByTaskAndLocation(recordData.getNextBooleanAs1Or0());
		section.setCheckGroupAndSubgroupWhenAllItemsHasFilled(recordData.getNextBooleanAs1Or0());
		section.setCheckGroupAndSubgroupWhenAtLeastOneItemHasFilled(recordData.getNextBooleanAs1Or0());
		section.setActivityFinisherSectionWithoutAllOthersMandatorySectionsExecuted(recordData.getNextBooleanAs1Or0());
		section.setItemsOrderedByIdsFromContainsExpression(recordData.getNextBooleanAs1Or0());
		// The enum comes from the integer identifier in the column. A non-numeric value throws in
		// getNextInt, before parseByIdentifier is called.
		section.setItemExhibitionType(ItemExhibitionType.parseByIdentifier(recordData.getNextInt()));

		// This comes ahead of the flag, so a deleted section and an updated one both end up
		// without expressions from earlier syncs.
		validationExpressionService.deleteBySectionId(section.getId());
		if (recordData.getNextBooleanAs1Or0())
			super.addIdToBeDeleted(section.getId());
		else
			sectionService.createOrUpdate(section);
	}

	/**
	 * Overrides EntityExtractor.getService with the SectionService that the records are saved
	 * through.
	 */
	@Override
	public CrudService getService() {
		return sectionService;
	}
}
