/*
 * Converts CONNECTOR rows to ConnectorImpl objects and back, field by field, with the id column
 * identifying a stored connector. Single-character settings are kept as text and read back by
 * their first character. Yes/no settings are kept as integers. Reads and writes use the same
 * column names, so a column renamed in one method must be renamed in the other.
 */
package com.cyvavik.umovandroid.dao.eca;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.dao.DAO;
import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.eca.ConnectorImpl;

public class ConnectorDAO extends DAO<ConnectorImpl> {

	@Override
	protected Criteria getDefaultCriteriaToCompare(ConnectorImpl object) {
		return new Criteria("id", object.getId());
	}

	@Override
	protected ConnectorImpl readFromCursor(Cursor cursor) {

		ConnectorImpl connector = new ConnectorImpl();

		// Each column is located by name with getColumnIndex, so the query behind the cursor must
		// select every column read below.
		connector.setId(cursor.getLong(cursor.getColumnIndex("id")));
		connector.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		// Only the first character of the stored text is kept; the write side stores the char
		// through toString(), so a one-character value comes back unchanged.
		connector.setType(cursor.getString(cursor.getColumnIndex("type")).charAt(0));
		connector.setInstallationUrl(cursor.getString(cursor.getColumnIndex("installationUrl")));
		connector.setUri(cursor.getString(cursor.getColumnIndex("uri")));
		// These boolean settings are true only when the column holds exactly 1; any other integer
		// reads as false.
		connector.setEntryParameterWho(cursor.getInt(cursor.getColumnIndex("mustReceiveAgentData")) == 1);
		connector.setEntryParameterWhere(cursor.getInt(cursor.getColumnIndex("mustReceiveLocationData")) == 1);
		connector.setEntryParameterWhen(cursor.getInt(cursor.getColumnIndex("mustReceiveTaskData")) == 1);
		connector.setEntryParameterWhat(cursor.getInt(cursor.getColumnIndex("mustReceiveActivityHistoricalData")) == 1);
		connector.setEntryParameterFree(cursor.getString(cursor.getColumnIndex("freeInput")));
		connector.setReturnType(cursor.getString(cursor.getColumnIndex("returnType")).charAt(0));
		connector.setSuccessfulReturnCode(cursor.getLong(cursor.getColumnIndex("returnSuccessId")));
		connector.setTreatmentSuccess(cursor.getString(cursor.getColumnIndex("successTreatment")).charAt(0));
		connector.setSuccessfulMessage(cursor.getString(cursor.getColumnIndex("successDefaultMessage")));
		connector.setTreatmentError(cursor.getString(cursor.getColumnIndex("errorTreatment")).charAt(0));
		connector.setErrorMessage(cursor.getString(cursor.getColumnIndex("errorMessage")));
		connector.setDefaultReturnError(cursor.getString(cursor.getColumnIndex("defaultErrorReturn")));
		connector.setCallErrorHandling(cursor.getString(cursor.getColumnIndex("callErrorTreatment")).charAt(0));
		connector.setCallErrorMessage(cursor.getString(cursor.getColumnIndex("callErrorMessage")));
		connector.setTimeout(cursor.getInt(cursor.getColumnIndex("timeOut")));
		connector.setRetryNumber(cursor.getInt(cursor.getColumnIndex("retryQuantity")));
		connector.setTimeoutHandlingError(cursor.getString(cursor.getColumnIndex("timeOutErrorTreatment")).charAt(0));
		connector.setTimeoutErrorMessage(cursor.getString(cursor.getColumnIndex("timeOutErrorMessage")));
		// Unlike the flags around it, this value is kept as a plain int rather than compared
		// against 1.
		connector.setAPKAccessMode(cursor.getInt(cursor.getColumnIndex("executeConnectorAsService")));
		connector.setEntryParameterMobileAppearance(cursor.getInt(cursor.getColumnIndex("mustReceiveAppearanceData")) == 1);
		connector.setHashTokenParsingEnable(cursor.getInt(cursor.getColumnIndex("hashTokenParsingEnable")) == 1);
		connector.setAuthenticationData(cursor.getString(cursor.getColumnIndex("authenticationData")));
		connector.setUseAuthorizationCode(cursor.getInt(cursor.getColumnIndex("useAuthorizationCode")) == 1);
		connector.setDataReceivedEncoding(cursor.getString(cursor.getColumnIndex("dataReceivedEncoding")));

		return connector;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(ConnectorImpl object, ContentValues cv) {

		cv.put("id", object.getId());
		cv.put("description", object.getDescription());
		// toString() turns the char setting into a one-character string, the form that
		// readFromCursor reads back with charAt(0).
		cv.put("type", object.getType().toString());
		cv.put("installationUrl", object.getInstallationUrl());
		cv.put("uri", object.getUri());
		// Boolean getters are put directly; the read side treats the stored value as true only
		// when it equals 1.
		cv.put("mustReceiveAgentData", object.getEntryParameterWho());
		cv.put("mustReceiveLocationData", object.getEntryParameterWhere());
		cv.put("mustReceiveTaskData", object.getEntryParameterWhen());
		cv.put("mustReceiveActivityHistoricalData", object.getEntryParameterWhat());
		cv.put("freeInput", object.getEntryParameterFree());
		cv.put("returnType", object.getReturnType().toString());
		// Written as the long code that readFromCursor reads back with getLong.
		cv.put("returnSuccessId", object.getSuccessfulReturnCode());
		cv.put("successTreatment", object.getTreatmentSuccess().toString());
		cv.put("successDefaultMessage", object.getSuccessfulMessage());
		cv.put("errorTreatment", object.getTreatmentError().toString());
		cv.put("errorMessage", object.getErrorMessage());
		cv.put("defaultErrorReturn", object.getDefaultReturnError());
		cv.put("callErrorTreatment", object.getCallErrorHandling().toString());
		cv.put("callErrorMessage", object.getCallErrorMessage());
		cv.put("timeOut", object.getTimeout());
		cv.put("retryQuantity", object.getRetryNumber());
		cv.put("timeOutErrorTreatment", object.getTimeoutHandlingError().toString());
		cv.put("timeOutErrorMessage", object.getTimeoutErrorMessage());
        // Stored as the same integer that readFromCursor reads with getInt, with no conversion to
        // a flag.
        cv.put("executeConnectorAsService", object.getAPKAccessMode());
        cv.put("mustReceiveAppearanceData", object.getEntryParameterMobileAppearance());
        cv.put("hashTokenParsingEnable", object.isHashTokenParsingEnable());
        cv.put("authenticationData", object.getAuthenticationData());
        cv.put("useAuthorizationCode", object.isUseAuthorizationCode());
        cv.put("dataReceivedEncoding", object.getDataReceivedEncoding());

    }

	public ConnectorDAO(Context context) {
		super("CONNECTOR", context);
	}
}
