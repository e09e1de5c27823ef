/*
 * Maps custom entity entries to the CUSTOMENTITYENTRY table, matched by id and linked to their
 * entity through customEntityId. Its two queries fetch all entries of one entity or a given set of
 * entries, both ordered by description.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.db.CursorReader;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.model.DataResult;

import java.util.List;

/**
 * Entries (records) of the custom entities, keyed by id and listed by description.
 */
public class CustomEntityEntryDAO extends DAO<CustomEntityEntry> {

	public CustomEntityEntryDAO(Context context) {
		super("CUSTOMENTITYENTRY", context);
	}

	@Override
	protected String[] getOrderByCollumnNames() {
		// Applies to every retrieve call here, including the two queries below.
		return new String[]{"description"};
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(CustomEntityEntry customEntityEntry) {
		return new Criteria("id", customEntityEntry.getId());
	}

	@Override
	protected CustomEntityEntry readFromCursor(Cursor cursor) {
		CursorReader reader = new CursorReader(cursor);
		CustomEntityEntry customEntityEntry = new CustomEntityEntry();
		customEntityEntry.setId(reader.getLong("id"));
		customEntityEntry.setCustomEntityId(reader.getLong("customEntityId"));
		customEntityEntry.setDescription(reader.getString("description"));
		customEntityEntry.setAlternativeId(reader.getString("alternativeId"));
		return customEntityEntry;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(CustomEntityEntry customEntityEntry, ContentValues values) {
		// Writing id keeps the given id on create instead of the generated row id.
		values.put("id", customEntityEntry.getId());
		values.put("customEntityId", customEntityEntry.getCustomEntityId());
		values.put("description", customEntityEntry.getDescription());
		values.put("alternativeId", customEntityEntry.getAlternativeId());
	}

	public DataResult<CustomEntityEntry> retrieveByCustomEntityId(long customEntityId) {
		// Entries of entity 5 are the rows whose customEntityId is 5, sorted by description.
		return retrieve(new Criteria("customEntityId", customEntityId));
	}

	public DataResult<CustomEntityEntry> retrieveByIds(List<Long> ids) {
		// Reads the entries whose id is in the list, in description order rather than list order.
		return retrieve(new Criteria("id", "IN", ids));
	}
}
