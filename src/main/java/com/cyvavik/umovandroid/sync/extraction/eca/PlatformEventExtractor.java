package com.cyvavik.umovandroid.sync.extraction.eca;

import android.content.Context;

import com.cyvavik.umovandroid.dao.eca.EcaEventDAO;
import com.cyvavik.umovandroid.model.eca.EcaEvent;
import com.cyvavik.umovandroid.sync.extraction.EntityExtractor;
import com.cyvavik.umovandroid.sync.extraction.RecordData;

/**
 * Stores platform events: the event id, its description, the platform event it listens to, how it
 * runs and the activity it is limited to. Events no longer in use are removed by
 * PlatformEventConferenceExtractor.
 */
public class PlatformEventExtractor extends EntityExtractor {

	private final EcaEventDAO ecaEventDAO;

	public PlatformEventExtractor(Context context) {
		ecaEventDAO = new EcaEventDAO(context);
	}

	@Override
	public void extractRecord(RecordData recordData) {
		EcaEvent ecaEvent = new EcaEvent();
		ecaEvent.setId(recordData.getNextLong());
		ecaEvent.setDescription(recordData.getNextString());
		ecaEvent.setEventPlatformId(recordData.getNextLong());
		ecaEvent.setExecutionType(recordData.getNextInt());
		ecaEvent.setShowMessage(recordData.getNextBooleanAs1Or0());
		ecaEvent.setNumericComplement1(recordData.getNextInt());

		ecaEventDAO.createOrUpdate(ecaEvent);
	}
}
