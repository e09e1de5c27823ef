/*
 * Stores sync packages as an id plus a string payload in SYNCPACKAGE and reports the highest
 * stored id. The overrides supply id as the ordering column, and they give a simplified form that
 * carries only the id.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.SyncPackage;

import java.util.List;

public class SyncPackageDAO extends DAO<SyncPackage> {

	public SyncPackageDAO(Context p_context) {
		super("SYNCPACKAGE", p_context);
	}

	@Override
	protected String[] getOrderByCollumnNames() {
		return new String[] { "id" };
	}

	@Override
	protected String[] getSimplifiedCollumnNames() {
		return new String[] { "id" };
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(SyncPackage p_entity) {
		return new Criteria("id", p_entity.getId());
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(SyncPackage p_entity, ContentValues p_values) {
		// An id of 0 is treated as unset and left out of the values, so such a package is written
		// without an explicit id. A nonzero id is written as given.
		if (p_entity.getId() != 0) {
			p_values.put("id", p_entity.getId());
		}
		p_values.put("data", p_entity.getData());
	}

	@Override
	protected SyncPackage readFromCursor(Cursor p_cursor) {
		SyncPackage ret = new SyncPackage();
		ret.setId(p_cursor.getLong(p_cursor.getColumnIndexOrThrow("id")));
		ret.setData(p_cursor.getString(p_cursor.getColumnIndexOrThrow("data")));
		return ret;
	}

	@Override
	protected SyncPackage readSimplifiedFromCursor(Cursor p_cursor) {
		SyncPackage ret = new SyncPackage();
		ret.setId(p_cursor.getLong(p_cursor.getColumnIndexOrThrow("id")));
		return ret;
	}

	/**
	 * Selects ids in ascending order and takes the last element; with ids 3, 7 and 12 the result
	 * is 12. At least one row must exist, since an empty list makes get(-1) throw.
	 */
	public long getLastId() {
		DataResult<SyncPackage> syncPackages = this.doQueryBySQL("select id from SYNCPACKAGE order by id", true);
		List<SyncPackage> syncPackagesList = syncPackages.getQueryResult();
		SyncPackage lastSyncPackage = syncPackagesList.get(syncPackagesList.size() - 1);
		return lastSyncPackage.getId();

	}

}
