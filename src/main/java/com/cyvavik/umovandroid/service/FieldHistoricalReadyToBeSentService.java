package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.FieldHistoricalReadyToBeSentDAO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FieldHistorical;

/**
 * Answers of finalized activities waiting to be sent. They are not answers of the running
 * execution, so nothing of them is kept in memory.
 */
public class FieldHistoricalReadyToBeSentService extends FieldHistoricalService {

	private final FieldHistoricalReadyToBeSentDAO fieldHistoricalReadyToBeSentDAO;

	public FieldHistoricalReadyToBeSentService(Context context) {
		super(new FieldHistoricalReadyToBeSentDAO(context));
		this.fieldHistoricalReadyToBeSentDAO = (FieldHistoricalReadyToBeSentDAO) getDAO();
	}

	public boolean thereAreFieldHistoricalsReadyToBeSent(long activityHistoricalId) {
		return fieldHistoricalReadyToBeSentDAO.countByActivityHistorical(activityHistoricalId) > 0;
	}

	@Override
	public DataResult<FieldHistorical> deleteByActivityHistorical(long activityHistoricalId) {
		return deleteByActivityHistoricalWithoutTriggerDeletionListener(activityHistoricalId);
	}
}
