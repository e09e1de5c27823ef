/*
 * Maps the app's MobileParameters settings to the MOBILEPARAMETERS table through the DAO base
 * class, one column per property. Flags are written as Java booleans and read back by testing the
 * stored integer for 1, so any other stored value reads as false.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.db.CursorReader;
import com.cyvavik.umovandroid.model.MobileParameters;

/**
 * The single MOBILEPARAMETERS row. It has no key, so update and delete act on the whole table.
 */
public class MobileParametersDAO extends DAO<MobileParameters> {

	public MobileParametersDAO(Context context) {
		super("MOBILEPARAMETERS", context);
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(MobileParameters mobileParameters) {
		return null;
	}

	@Override
	protected MobileParameters readFromCursor(Cursor cursor) {
		CursorReader reader = new CursorReader(cursor);
		MobileParameters mobileParameters = new MobileParameters();
		// The last sync time is kept as the string the caller set; nothing here parses it, so its
		// format is whatever the writer used.
		mobileParameters.setLastSyncDateAndTime(reader.getString("lastSyncDateAndTime"));
		mobileParameters.setUserLoggedOut(reader.getInt("userLoggedOut") == 1);
		mobileParameters.setNextLoginNeedsToBeOnline(reader.getInt("nextLoginNeedsToBeOnline") == 1);
		// The search and keyboard settings are stored as plain integer codes, and no range is
		// checked here.
		mobileParameters.setOptionSearchItems(reader.getInt("optionSearchItems"));
		mobileParameters.setAdditionalSearchType(reader.getInt("additionalSearchType"));
		mobileParameters.setKeyboardType(reader.getInt("keyboardType"));
		mobileParameters.setArrangeFieldsOrientationHorizontal(reader.getInt("arrangeFieldsOrientationHorizontal") == 1);
		return mobileParameters;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(MobileParameters mobileParameters, ContentValues values) {
		values.put("lastSyncDateAndTime", mobileParameters.getLastSyncDateAndTime());
		values.put("userLoggedOut", mobileParameters.isUserLoggedOut());
		values.put("nextLoginNeedsToBeOnline", mobileParameters.isNextLoginNeedsToBeOnline());
		values.put("optionSearchItems", mobileParameters.getOptionSearchItems());
		values.put("additionalSearchType", mobileParameters.getAdditionalSearchType());
		values.put("keyboardType", mobileParameters.getKeyboardType());
		values.put("arrangeFieldsOrientationHorizontal", mobileParameters.isArrangeFieldsOrientationHorizontal());
	}
}
