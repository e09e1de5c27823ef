/*
 * Reads one SECTIONITEM record. Unlike the extractors that queue ids, it deletes or saves the link
 * at once through the DAO.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.dao.SectionItemDAO;
import com.cyvavik.umovandroid.model.SectionItem;

/**
 * Stores which items a section lists. A delete flag in the last column removes the link.
 */
public class SectionItemExtractor extends EntityExtractor {

	private final SectionItemDAO sectionItemDAO;

	public SectionItemExtractor(Context context) {
		sectionItemDAO = new SectionItemDAO(context);
	}

	@Override
	public void extractRecord(RecordData recordData) {
		SectionItem sectionItem = new SectionItem();
		sectionItem.setId(recordData.getNextLong());
		sectionItem.setSectionId(recordData.getNextLong());
		sectionItem.setItemId(recordData.getNextLong());
		sectionItem.setMandatory(recordData.getNextBooleanAs1Or0());
		sectionItem.setOrdination(recordData.getNextInt());

		// The delete acts on the populated object immediately, within this record, and nothing is
		// queued.
		if (recordData.getNextBooleanAs1Or0())
			sectionItemDAO.delete(sectionItem);
		else
			sectionItemDAO.createOrUpdate(sectionItem);
	}
}
