package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.model.TimeWorkIntervals;

/**
 * Whether a tracking fix is kept. As the travelled distance stops at the start of a rest and at
 * the end of the journey, tracking fixes are not kept while the agent is resting or after the
 * journey ended, until the next activity opens a new work interval.
 */
public class GeocoordinateCapturePolicyService extends Service {

	public GeocoordinateCapturePolicyService(Context context) {
		super(context);
	}

	public boolean mustCaptureGeocoordinate() {
		TimeWorkIntervalsService timeWorkIntervalsService = new TimeWorkIntervalsService(getContext());
		TimeWorkIntervals lastInterval = timeWorkIntervalsService.getLastIntervalOfToday();
		if (lastInterval == null || TimeWorkIntervalsService.WORK.equals(lastInterval.getType())) {
			return true;
		}
		return TimeWorkIntervalsService.REST.equals(lastInterval.getType()) && !timeWorkIntervalsService.isOpen(lastInterval);
	}
}
