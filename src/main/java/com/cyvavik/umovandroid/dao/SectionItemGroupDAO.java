/*
 * Persists SectionItemGroup links between a section and an item group in SECTIONITEMGROUP,
 * matching a row by id. Each read uses getColumnIndexOrThrow, so a missing column makes reading
 * throw rather than yield a default value.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.SectionItemGroup;

public class SectionItemGroupDAO extends DAO<SectionItemGroup> {

	public SectionItemGroupDAO(Context p_context) {
		super("SECTIONITEMGROUP", p_context);
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(SectionItemGroup p_entity) {
		return new Criteria("id", p_entity.getId());
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(SectionItemGroup p_entity, ContentValues p_values) {
		p_values.put("id", p_entity.getId());
		p_values.put("sectionId", p_entity.getSectionId());
		p_values.put("itemGroupId", p_entity.getItemGroupId());
	}

	@Override
	protected SectionItemGroup readFromCursor(Cursor p_cursor) {
		SectionItemGroup ret = new SectionItemGroup();
		ret.setId(p_cursor.getLong(p_cursor.getColumnIndexOrThrow("id")));
		ret.setSectionId(p_cursor.getLong(p_cursor.getColumnIndexOrThrow("sectionId")));
		ret.setItemGroupId(p_cursor.getLong(p_cursor.getColumnIndexOrThrow("itemGroupId")));
		return ret;
	}

	/**
	 * Deletes all item-group links of the given section with one criteria-based delete. A section
	 * with no links matches no rows.
	 */
	public DataResult<SectionItemGroup> deleteBySection(long p_sectionId) {
		return this.delete(new Criteria("sectionId", p_sectionId));
	}

}
