/*
 * Persists an ExecutionState in the EXECUTIONSTATE table as seven ids pointing at an incomplete
 * item and its task, activity, section, subgroup, grouping duplicate and activity historical
 * record. The generic DAO base gets the table name and the hooks that turn a cursor row into the
 * object and the object into ContentValues. The column names in both hooks must match one another
 * and the table.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.ExecutionState;

public class ExecutionStateDAO extends DAO<ExecutionState> {

	/**
	 * Unlike the other DAOs, no column and value go into this Criteria, so the match does not
	 * depend on any field of the entity.
	 */
	@Override
	protected Criteria getDefaultCriteriaToCompare(ExecutionState e) {
		return new Criteria();
	}

	@Override
	protected ExecutionState readFromCursor(Cursor cursor) {
		ExecutionState transientState = new ExecutionState();
		transientState.setIncompleteItemTaskId(cursor.getLong(cursor.getColumnIndexOrThrow("incompleteItemTaskId")));
		transientState.setIncompleteItemActivityId(cursor.getLong(cursor.getColumnIndexOrThrow("incompleteItemActivityId")));
		transientState.setIncompleteItemSectionId(cursor.getLong(cursor.getColumnIndexOrThrow("incompleteItemSectionId")));
		transientState.setIncompleteItemSubgroupId(cursor.getLong(cursor.getColumnIndexOrThrow("incompleteItemSubgroupId")));
		transientState.setIncompleteItemId(cursor.getLong(cursor.getColumnIndexOrThrow("incompleteItemId")));
		transientState.setIncompleteGroupingDuplicateItemId(cursor.getLong(cursor.getColumnIndexOrThrow("incompleteGroupingDuplicateItemId")));
		transientState.setIncompleteActivityHistoricalId(cursor.getLong(cursor.getColumnIndexOrThrow("incompleteActivityHistoricalId")));		
		return transientState;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(ExecutionState e, ContentValues content) {
		content.put("incompleteItemTaskId", e.getIncompleteItemTaskId());
		content.put("incompleteItemActivityId", e.getIncompleteItemActivityId());
		content.put("incompleteItemSectionId", e.getIncompleteItemSectionId());
		content.put("incompleteItemSubgroupId", e.getIncompleteItemSubgroupId());
		content.put("incompleteItemId", e.getIncompleteItemId());
		content.put("incompleteGroupingDuplicateItemId", e.getIncompleteGroupingDuplicateItemId());
		content.put("incompleteActivityHistoricalId", e.getIncompleteActivityHistoricalId());		
	}

	/**
	 * There is no order-by override here, so whatever ordering the base DAO defaults to applies.
	 */
	public ExecutionStateDAO(Context context) {
		super("EXECUTIONSTATE", context);
	}

}
