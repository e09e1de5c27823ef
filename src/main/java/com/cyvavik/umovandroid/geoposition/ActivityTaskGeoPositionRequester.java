/*
 * Keeps a static map from activity historical identifier to the running requester.
 * requestGeoPosition cancels any earlier requester for that identifier, registers itself and then
 * starts the base request. Each outcome callback drops the entry, stores one record through
 * GeoPositionHistoricalService and finally calls onGeoPositionHistoricalStored for subclasses.
 */
package com.cyvavik.umovandroid.geoposition;

import android.content.Context;
import android.location.Location;

import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.GeoPositionHistorical;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.service.SystemParametersService;

import java.util.HashMap;
import java.util.Map;

/**
 * Captures the position of an activity execution, within the GPS time out of the system
 * parameters, and stores it as the activity's geoposition historical (action 3). When none comes,
 * the position of the task's location is stored if the activity counts travelled distance, else
 * a record without coordinates. One request runs per activity historical; a new one, or
 * cancelRequesterByActivityHistory, stops the one running.
 */
public class ActivityTaskGeoPositionRequester extends GeoPositionRequester {

	/**
	 * Static, so every instance shares it; at most one requester per identifier is registered.
	 */
	private static final Map<String, ActivityTaskGeoPositionRequester> runningRequesters = new HashMap<String, ActivityTaskGeoPositionRequester>();

	private final Task task;
	private final ActivityHistorical activityHistorical;
	private final ActivityTask activityTask;
	private final ActivityType activityType;
	/**
	 * Protected so subclass hooks can update the record just stored.
	 */
	protected final GeoPositionHistoricalService geoPositionHistoricalService;

	public ActivityTaskGeoPositionRequester(Context context, Task task, ActivityHistorical activityHistorical, ActivityTask activityTask, ActivityType activityType) {
		super(context);
		this.task = task;
		this.activityHistorical = activityHistorical;
		this.activityTask = activityTask;
		this.activityType = activityType;
		this.geoPositionHistoricalService = new GeoPositionHistoricalService(context);
	}

	public static void cancelRequesterByActivityHistory(ActivityHistorical activityHistorical) {
		// Removed before cancel, and cancel reports nothing, so a cancelled requester stores no
		// record.
		ActivityTaskGeoPositionRequester requester = runningRequesters.remove(activityHistorical.getIdentifier());
		if (requester != null) {
			requester.cancel();
		}
	}

	@Override
	public void requestGeoPosition() {
		// May cancel this same object when it is requested twice.
		cancelRequesterByActivityHistory(activityHistorical);
		runningRequesters.put(activityHistorical.getIdentifier(), this);
		// The base call can report not captured straight away when no provider is usable, and that
		// callback removes the entry, so the put must come first.
		super.requestGeoPosition();
	}

	@Override
	protected int getTimeOutInSeconds() {
		return new SystemParametersService(getContext()).getSystemParameters().getTimeOutGps();
	}

	@Override
	protected void onGeoPositionCaptured(Location location) {
		runningRequesters.remove(activityHistorical.getIdentifier());
		PhoneParametersService phoneParametersService = new PhoneParametersService(getContext());
		// The three flags go as 1 or 0: the device has GPS, GPS is on, network is on. Accuracy is
		// rounded to whole metres, so 12.6 becomes 13.
		GeoPositionHistorical historical = geoPositionHistoricalService.createGeoPositionHistoricalForActivityTask(task, activityHistorical,
				location.getLatitude(), location.getLongitude(), location, location.getProvider(),
				phoneParametersService.hasGPS() ? 1 : 0, phoneParametersService.isGPSEnabled() ? 1 : 0,
				phoneParametersService.isNetworkEnabled() ? 1 : 0, "", Math.round(location.getAccuracy()));
		geoPositionHistoricalService.createAndUpdateDateAndHour(historical);
		onGeoPositionHistoricalStored();
	}

	@Override
	protected void onGeoPositionNotCaptured() {
		runningRequesters.remove(activityHistorical.getIdentifier());
		GeoPositionHistorical historical = null;
		// The task location fallback needs both the activity task and the type. A requester built
		// with either one null goes straight to the record without coordinates.
		if (activityTask != null && activityType != null) {
			historical = geoPositionHistoricalService.createGeoPositionHistoricalFromTaskLocationWhenTraveledDistanceIsEnabled(task,
					activityType, activityTask, activityHistorical);
		}
		// A null result also falls back to the record without coordinates.
		if (historical != null) {
			geoPositionHistoricalService.createAndUpdateDateAndHour(historical);
		} else {
			geoPositionHistoricalService.createHistoricalForNotCapturedGps(activityHistorical, task);
		}
		// Reached after either kind of record, so the hook runs once per finished request.
		onGeoPositionHistoricalStored();
	}

	/**
	 * Called after the request stored its record.
	 */
	protected void onGeoPositionHistoricalStored() {
	}

	protected ActivityHistorical getActivityHistorical() {
		return activityHistorical;
	}
}
