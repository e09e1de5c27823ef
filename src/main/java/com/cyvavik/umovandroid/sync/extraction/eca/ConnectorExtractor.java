/*
 * Turns each received record into a ConnectorImpl by reading its columns strictly in sequence,
 * then saves it with createOrUpdate. There is no delete step at the start, so connectors stored
 * before this run stay unless the DAO replaces them by id. No state is kept between records.
 */
package com.cyvavik.umovandroid.sync.extraction.eca;

import android.content.Context;

import com.cyvavik.umovandroid.dao.eca.ConnectorDAO;
import com.cyvavik.umovandroid.model.eca.ConnectorImpl;
import com.cyvavik.umovandroid.sync.extraction.EntityExtractor;
import com.cyvavik.umovandroid.sync.extraction.RecordData;

/**
 * Stores connectors, one per record, in the column order of the CONNECTOR table. Single-letter
 * codes take the first character of their value. Connectors no longer in use are removed by
 * ConnectorConferenceExtractor.
 */
public class ConnectorExtractor extends EntityExtractor {

	private final ConnectorDAO connectorDAO;

	public ConnectorExtractor(Context context) {
		connectorDAO = new ConnectorDAO(context);
	}

	@Override
	public void extractRecord(RecordData recordData) {
		ConnectorImpl connector = new ConnectorImpl();
		// Every getNext call advances one column; inserting, removing or reordering a line here
		// shifts every later value into the wrong setter.
		connector.setId(recordData.getNextLong());
		connector.setDescription(recordData.getNextString());
		// charAt(0) throws StringIndexOutOfBoundsException on an empty value, so a blank code
		// column fails the whole record; longer values keep only the first character, so "AB"
		// stores 'A'.
		connector.setType(recordData.getNextString().charAt(0));
		connector.setInstallationUrl(recordData.getNextString());
		connector.setUri(recordData.getNextString());
		// The who, where, when and what flags arrive as 1 or 0 columns and become booleans.
		connector.setEntryParameterWho(recordData.getNextBooleanAs1Or0());
		connector.setEntryParameterWhere(recordData.getNextBooleanAs1Or0());
		connector.setEntryParameterWhen(recordData.getNextBooleanAs1Or0());
		connector.setEntryParameterWhat(recordData.getNextBooleanAs1Or0());
		connector.setEntryParameterFree(recordData.getNextString());
		connector.setReturnType(recordData.getNextString().charAt(0));
		connector.setSuccessfulReturnCode(recordData.getNextLong());
		connector.setTreatmentSuccess(recordData.getNextString().charAt(0));
		connector.setSuccessfulMessage(recordData.getNextString());
		connector.setTreatmentError(recordData.getNextString().charAt(0));
		connector.setErrorMessage(recordData.getNextString());
		connector.setDefaultReturnError(recordData.getNextString());
		connector.setCallErrorHandling(recordData.getNextString().charAt(0));
		connector.setCallErrorMessage(recordData.getNextString());
		connector.setTimeout(recordData.getNextInt());
		connector.setRetryNumber(recordData.getNextInt());
		connector.setTimeoutHandlingError(recordData.getNextString().charAt(0));
		connector.setTimeoutErrorMessage(recordData.getNextString());
		connector.setAPKAccessMode(recordData.getNextInt());
		connector.setEntryParameterMobileAppearance(recordData.getNextBooleanAs1Or0());
		connector.setHashTokenParsingEnable(recordData.getNextBooleanAs1Or0());
		connector.setAuthenticationData(recordData.getNextString());
		connector.setUseAuthorizationCode(recordData.getNextBooleanAs1Or0());
		connector.setDataReceivedEncoding(recordData.getNextString());

		// createOrUpdate lets a later sync send a connector that is already stored without a
		// separate delete step.
		connectorDAO.createOrUpdate(connector);
	}
}
