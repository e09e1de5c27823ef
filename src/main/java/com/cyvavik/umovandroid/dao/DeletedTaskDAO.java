/*
 * Maps DeletedTask entities to and from rows of the DELETEDTASKS table, each row holding a taskId
 * and a locationId. The generic DAO base is given the table name and calls these hooks to build
 * rows, read them back and find a matching one.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DeletedTask;

public class DeletedTaskDAO extends DAO<DeletedTask> {

	/**
	 * A deleted task is matched on taskId alone, and locationId plays no part in the match.
	 */
	@Override
	protected Criteria getDefaultCriteriaToCompare(DeletedTask e) {
		return new Criteria("taskId", e.getTaskId());
	}

	@Override
	protected DeletedTask readFromCursor(Cursor cursor) {
		DeletedTask deletedTask = new DeletedTask();
		deletedTask.setTaskId(cursor.getLong(cursor.getColumnIndexOrThrow("taskId")));
		deletedTask.setLocationId(cursor.getLong(cursor.getColumnIndexOrThrow("locationId")));
		return deletedTask;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(DeletedTask e, ContentValues content) {
		content.put("taskId", e.getTaskId());
		content.put("locationId", e.getLocationId());
	}

	public DeletedTaskDAO(Context context) {
		super("DELETEDTASKS", context);
	}

	@Override
	protected String[] getOrderByCollumnNames() {
		return new String[]{"taskId"};		
	}

}
