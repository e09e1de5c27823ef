package com.cyvavik.umovandroid.sync.extraction.eca;

import android.content.Context;

import com.cyvavik.umovandroid.dao.eca.ActionDAO;
import com.cyvavik.umovandroid.model.eca.ActionImpl;
import com.cyvavik.umovandroid.sync.extraction.EntityExtractor;
import com.cyvavik.umovandroid.sync.extraction.RecordData;

/**
 * Stores the actions that link platform events to connectors. The server sends all of them, so
 * the stored ones are deleted at the start.
 */
public class ActionExtractor extends EntityExtractor {

	private final ActionDAO actionDAO;

	public ActionExtractor(Context context) {
		actionDAO = new ActionDAO(context);
	}

	@Override
	public void onExtractBegin() {
		actionDAO.deleteAll();
	}

	@Override
	public void extractRecord(RecordData recordData) {
		ActionImpl action = new ActionImpl();
		action.setId(recordData.getNextLong());
		action.setEventId(recordData.getNextLong());
		action.setConnectorId(recordData.getNextLong());
		action.setAsynchronous(!recordData.getNextBooleanAs1Or0());
		action.setActionParameter(recordData.getNextString());
		action.setExecutionOrder(recordData.getNextInt());

		actionDAO.create(action);
	}
}
