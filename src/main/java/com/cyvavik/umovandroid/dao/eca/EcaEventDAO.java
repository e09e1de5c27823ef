/*
 * Converts PLATFORMEVENT rows to EcaEvent objects and back, and finds events by a platform event's
 * id. The model's id and the id column do not match: getId() is stored in eventId, while
 * getEventPlatformId() is stored in id.
 */
package com.cyvavik.umovandroid.dao.eca;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.dao.DAO;
import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.eca.event.EcaPlatformEvent;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.eca.EcaEvent;

public class EcaEventDAO extends DAO<EcaEvent> {

	@Override
	protected Criteria getDefaultCriteriaToCompare(EcaEvent object) {
		// Stored events are identified by eventId, which holds the model's getId() rather than the
		// id column.
		return new Criteria("eventId", object.getId());
	}

	@Override
	protected EcaEvent readFromCursor(Cursor cursor) {
		EcaEvent event = new EcaEvent();

		event.setId(cursor.getLong(cursor.getColumnIndex("eventId")));
		event.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		event.setEventPlatformId(cursor.getLong(cursor.getColumnIndex("id")));
        event.setExecutionType(cursor.getInt(cursor.getColumnIndex("executionType")));
        // showMessage is true only when the column holds exactly 1.
        event.setShowMessage(cursor.getInt(cursor.getColumnIndex("showMessage")) == 1);
        event.setNumericComplement1(cursor.getInt(cursor.getColumnIndex("numericComplement1")));

		return event;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(EcaEvent object, ContentValues cv) {

		cv.put("eventId", object.getId());
		cv.put("description", object.getDescription());
		cv.put("id", object.getEventPlatformId());
		cv.put("executionType", object.getExecutionType());
        cv.put("showMessage", object.isShowMessage());
        cv.put("numericComplement1", object.getNumericComplement1());

    }

	public EcaEventDAO(Context context) {
		super("PLATFORMEVENT", context);
	}

	public DataResult<EcaEvent> retrieveByEcaPlatformEvent(EcaPlatformEvent obj) {
		// Queries the id column, which holds the platform id, so obj.getId() is compared with the
		// getEventPlatformId() of stored events.
		return super.retrieve(new Criteria("id",obj.getId()));
	}


}
