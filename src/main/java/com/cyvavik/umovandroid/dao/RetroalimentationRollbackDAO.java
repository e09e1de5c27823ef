/*
 * Stores rollback records in RETROALIMENTATIONROLLBACK through the DAO base class and offers
 * lookups and deletes narrowed by activity historical, then section, then item and duplicate
 * grouping. Each record pairs six ids with the section field value and the reverse operator as
 * strings, so the arithmetic that undoes a change happens in callers, not here.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.db.CursorReader;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.RetroalimentationRollback;

/**
 * Amounts a section field added to or took from a custom field value, kept so the change can be
 * reversed when the item, section or activity is cancelled. A row is identified by all its ids.
 */
public class RetroalimentationRollbackDAO extends DAO<RetroalimentationRollback> {

	public RetroalimentationRollbackDAO(Context context) {
		super("RETROALIMENTATIONROLLBACK", context);
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(RetroalimentationRollback rollback) {
		// All six ids must match, so two rollbacks that differ only in record or custom field are
		// separate rows; for example the same item changing custom fields 7 and 8 yields two rows.
		return new Criteria("activityHistoricalId", rollback.getActivityHistoricalId())
				.and("sectionId", rollback.getSectionId())
				.and("itemId", rollback.getItemId())
				.and("groupingDuplicatedItem", rollback.getGroupingDuplicatedItem())
				.and("recordId", rollback.getRecordId())
				.and("customFieldId", rollback.getCustomFieldId());
	}

	@Override
	protected RetroalimentationRollback readFromCursor(Cursor cursor) {
		CursorReader reader = new CursorReader(cursor);
		RetroalimentationRollback rollback = new RetroalimentationRollback();
		rollback.setActivityHistoricalId(reader.getLong("activityHistoricalId"));
		rollback.setSectionId(reader.getLong("sectionId"));
		rollback.setItemId(reader.getLong("itemId"));
		rollback.setGroupingDuplicatedItem(reader.getLong("groupingDuplicatedItem"));
		rollback.setRecordId(reader.getLong("recordId"));
		rollback.setCustomFieldId(reader.getLong("customFieldId"));
		// Value and operator stay strings; nothing here checks that the value is numeric or the
		// operator valid.
		rollback.setSectionFieldValue(reader.getString("sectionFieldValue"));
		rollback.setReverseOperator(reader.getString("reverseOperator"));
		return rollback;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(RetroalimentationRollback rollback, ContentValues values) {
		// Writes the same eight columns readFromCursor reads, all six ids included, so the
		// identifying criteria can find the row again.
		values.put("activityHistoricalId", rollback.getActivityHistoricalId());
		values.put("sectionId", rollback.getSectionId());
		values.put("itemId", rollback.getItemId());
		values.put("groupingDuplicatedItem", rollback.getGroupingDuplicatedItem());
		values.put("recordId", rollback.getRecordId());
		values.put("customFieldId", rollback.getCustomFieldId());
		values.put("sectionFieldValue", rollback.getSectionFieldValue());
		values.put("reverseOperator", rollback.getReverseOperator());
	}

	/**
	 * Drops every rollback of the activity historical, across all its sections and items.
	 */
	public DataResult<RetroalimentationRollback> deleteByActivityHistorical(long activityHistoricalId) {
		return delete(new Criteria("activityHistoricalId", activityHistoricalId));
	}

	/**
	 * Narrower than deleteByActivityHistorical: rollbacks in other sections of the same activity
	 * historical stay.
	 */
	public DataResult<RetroalimentationRollback> deleteByActivityHistoricalAndSection(long activityHistoricalId, long sectionId) {
		return delete(new Criteria("activityHistoricalId", activityHistoricalId).and("sectionId", sectionId));
	}

	public DataResult<RetroalimentationRollback> retrieveByActivityHistorical(long activityHistoricalId) {
		return retrieve(new Criteria("activityHistoricalId", activityHistoricalId));
	}

	public DataResult<RetroalimentationRollback> retrieveByActivityHistoricalAndSection(long activityHistoricalId, long sectionId) {
		return retrieve(new Criteria("activityHistoricalId", activityHistoricalId).and("sectionId", sectionId));
	}

	/**
	 * Matches four of the six identifying ids, so it can return several rows, one per record and
	 * custom field the item touched.
	 */
	public DataResult<RetroalimentationRollback> retrieveByActivityHistoricalSectionItemAndGroupingDuplicatedItem(long activityHistoricalId,
			long sectionId, long itemId, long groupingDuplicatedItem) {
		return retrieve(new Criteria("activityHistoricalId", activityHistoricalId).and("sectionId", sectionId)
				.and("itemId", itemId).and("groupingDuplicatedItem", groupingDuplicatedItem));
	}
}
