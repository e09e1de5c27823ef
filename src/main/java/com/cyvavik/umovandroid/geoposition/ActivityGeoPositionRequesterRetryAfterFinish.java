package com.cyvavik.umovandroid.geoposition;

import android.content.Context;

import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.SystemParametersService;

/**
 * Tries once more, after the activity was finalized without a valid position, for the seconds of
 * gpsRetryAfterFinishActivityTimeInSeconds. The activity is already complete, so the record it
 * stores is marked complete too and goes with the next GPS sync.
 */
public class ActivityGeoPositionRequesterRetryAfterFinish extends ActivityTaskGeoPositionRequester {

	public ActivityGeoPositionRequesterRetryAfterFinish(Task task, ActivityHistorical activityHistorical, Context context) {
		super(context, task, activityHistorical, null, null);
	}

	@Override
	protected int getTimeOutInSeconds() {
		return new SystemParametersService(getContext()).getSystemParameters().getGpsRetryAfterFinishActivityTimeInSeconds();
	}

	@Override
	protected void onGeoPositionHistoricalStored() {
		geoPositionHistoricalService.updateToActivityCompleteByIdentifier(getActivityHistorical().getIdentifier(), true);
	}
}
