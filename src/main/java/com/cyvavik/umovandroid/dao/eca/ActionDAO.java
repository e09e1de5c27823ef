/*
 * Maps ACTION rows to ActionImpl objects and back, and finds the actions that belong to an event.
 * The overrides give the base DAO its order column, the criteria that identify one stored action,
 * and the column conversions, with the stored synchronous flag turned into the model's
 * asynchronous flag.
 */
package com.cyvavik.umovandroid.dao.eca;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.dao.DAO;
import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.eca.ActionImpl;
import com.cyvavik.umovandroid.model.eca.EcaEvent;

public class ActionDAO extends DAO<ActionImpl> {

	@Override
	protected String[] getOrderByCollumnNames() {
		return new String[] { "executionOrder" };
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(ActionImpl object) {
		return new Criteria("id", object.getId());
	}

	@Override
	protected ActionImpl readFromCursor(Cursor cursor) {

		ActionImpl action = new ActionImpl();

		action.setId(cursor.getLong(cursor.getColumnIndex("id")));
		action.setEventId(cursor.getLong(cursor.getColumnIndex("platformEventId")));
		action.setConnectorId(cursor.getLong(cursor.getColumnIndex("connectorId")));
		// The column holds the inverse flag, so 0 reads as asynchronous true and any other value
		// as false.
		action.setAsynchronous(cursor.getInt(cursor.getColumnIndex("synchronous")) == 0);
		action.setActionParameter(cursor.getString(cursor.getColumnIndex("freeInput")));
		action.setExecutionOrder(cursor.getInt(cursor.getColumnIndex("executionOrder")));

		return action;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(ActionImpl object, ContentValues cv) {

		cv.put("id", object.getId());
		cv.put("platformEventId", object.getEventId());
		cv.put("connectorId", object.getConnectorId());
		// Negated again on write so a round trip keeps the value: asynchronous true stores false,
		// which reads back as 0 and so as true.
		cv.put("synchronous", !object.getAsynchronous());
		cv.put("freeInput", object.getActionParameter());
		cv.put("executionOrder", object.getExecutionOrder());

	}

	public ActionDAO(Context context) {
		super("ACTION", context);
	}

	public DataResult<ActionImpl> retrieveByEventId(EcaEvent action) {
		// Compares platformEventId with the event's getId(), so actions are found by the event's
		// own id.
		return super.retrieve(new Criteria("platformEventId", action.getId()));
	}


}
