/*
 * Maps rows of the SECTIONITEM table to SectionItem entities and back, matching a single row by
 * its id. It also removes, in bulk, every link that belongs to a section. The three overrides give
 * the generic DAO its matching criteria, the column values to write and the per-row reader.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.SectionItem;

public class SectionItemDAO extends DAO<SectionItem> {

	public SectionItemDAO(Context p_context) {
		super("SECTIONITEM", p_context);
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(SectionItem p_entity) {
		return new Criteria("id", p_entity.getId());
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(SectionItem p_entity, ContentValues p_values) {
		p_values.put("id", p_entity.getId());
		p_values.put("sectionId", p_entity.getSectionId());
		p_values.put("itemId", p_entity.getItemId());
		// The boolean goes through ContentValues as 1 or 0, and readFromCursor turns it back into
		// true only when the column equals 1.
		p_values.put("mandatory", p_entity.isMandatory());
		p_values.put("ordination", p_entity.getOrdination());
	}

	@Override
	protected SectionItem readFromCursor(Cursor p_cursor) {
		SectionItem ret = new SectionItem();
		ret.setId(p_cursor.getLong(p_cursor.getColumnIndexOrThrow("id")));
		ret.setSectionId(p_cursor.getLong(p_cursor.getColumnIndexOrThrow("sectionId")));
		ret.setItemId(p_cursor.getLong(p_cursor.getColumnIndexOrThrow("itemId")));
		ret.setMandatory(p_cursor.getInt(p_cursor.getColumnIndexOrThrow("mandatory")) == 1);
		ret.setOrdination(p_cursor.getInt(p_cursor.getColumnIndexOrThrow("ordination")));
		return ret;
	}

	/**
	 * Removes every row whose sectionId matches, whatever its item, and returns the DAO's result
	 * for that delete.
	 */
	public DataResult<SectionItem> deleteBySection(long p_sectionId) {
		return this.delete(new Criteria("sectionId", p_sectionId));
	}

}
