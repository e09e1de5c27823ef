/*
 * Reads the stored parameters and overwrites only the online-login flag from the record's single
 * column. It then saves that same object with createOrUpdate.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.MobileParameters;
import com.cyvavik.umovandroid.service.MobileParametersService;

/**
 * Applies the parameters the server decides for this device to the single stored record.
 */
public class MobileParametersExtractor extends EntityExtractor {

	private final MobileParametersService mobileParametersService;

	public MobileParametersExtractor(Context context) {
		mobileParametersService = new MobileParametersService(context);
	}

	@Override
	public void extractRecord(RecordData recordData) {
		// Starting from the stored object keeps every other parameter as it was. Any further
		// values in the record go unread.
		MobileParameters mobileParameters = mobileParametersService.getMobileParameters();
		mobileParameters.setNextLoginNeedsToBeOnline(recordData.getNextBooleanAs1Or0());
		mobileParametersService.createOrUpdate(mobileParameters);
	}
}
