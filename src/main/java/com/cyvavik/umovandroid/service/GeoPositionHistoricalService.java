/*
 * Records, queries and maintains GPS position histories tied to activity executions, storing them
 * through the GeoPositionHistoricalDAO given to CrudService. The capture methods first check that
 * the activity task requires GPS. They then cancel any pending requester for the activity history,
 * delete its stored coordinates, and start a high-accuracy request through a GeoPositionRequester.
 * Builder methods fill a GeoPositionHistorical from the task, the activity history and device
 * state read through PhoneParametersService, and createAndUpdateDateAndHour stamps date, time and
 * battery level before saving. Most other methods forward to the DAO for deleting, counting,
 * changing task ids and marking records synchronized.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.text.TextUtils;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.dao.GeoPositionHistoricalDAO;
import com.cyvavik.umovandroid.geoposition.ActivityGeoPositionRequesterRetryAfterFinish;
import com.cyvavik.umovandroid.geoposition.ActivityTaskGeoPositionRequester;
import com.cyvavik.umovandroid.geoposition.GeoPositionRequester;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.GeoPositionHistorical;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskIdChange;
import com.cyvavik.umovandroid.util.ValidateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class GeoPositionHistoricalService extends CrudService<GeoPositionHistorical> {

	/**
	 * Field initializers run after the super call, so getDAO already returns the
	 * GeoPositionHistoricalDAO passed by the constructor, and the cast matches it.
	 */
	private final GeoPositionHistoricalDAO geoPositionHistoricalDAO = (GeoPositionHistoricalDAO) getDAO();
	private PhoneParametersService phoneParametersService;

	public GeoPositionHistoricalService(Context context) {
		super(new GeoPositionHistoricalDAO(context));
		this.phoneParametersService = new PhoneParametersService(context);
	}

	public DataResult<GeoPositionHistorical> cancelAllOnGoing() {
		return this.geoPositionHistoricalDAO.setAllToNotOnGoing();
	}

	/**
	 * Clears the activity's pending requester and then every stored history with its identifier,
	 * so a new capture starts with no earlier coordinates.
	 */
	public void cancelAndDeleteGeocoordinatesFromActivity(ActivityHistorical activityHistorical) {
		ActivityTaskGeoPositionRequester.cancelRequesterByActivityHistory(activityHistorical);
		deleteByIdentifier(activityHistorical.getIdentifier());
	}

	/**
	 * High accuracy is enabled before requestGeoPosition so that the setting applies to this
	 * request.
	 */
	protected void cancelAndDeleteIfNecessaryAndRequestGeoPosition(ActivityHistorical activityHistorical, GeoPositionRequester geoPositionRequester) {
		cancelAndDeleteGeocoordinatesFromActivity(activityHistorical);

		geoPositionRequester.enableHighAccuracy();
		geoPositionRequester.requestGeoPosition();
	}

	/**
	 * Starts a retry requester only if the activity task wants GPS and no valid coordinate is
	 * stored for this identifier yet; otherwise it does nothing.
	 */
	public void captureAfterActivityFinishForSomeMoreTime(Task task, ActivityHistorical activityHistorical) {
		if (mustRequestGeoPositionWhenActivityTaskStarts(activityHistorical) && !thereIsValidGeocoordinatesForActivity(activityHistorical)) {
			ActivityGeoPositionRequesterRetryAfterFinish requesterRetryAfterFinish = new ActivityGeoPositionRequesterRetryAfterFinish(task, activityHistorical, getContext());
			cancelAndDeleteIfNecessaryAndRequestGeoPosition(activityHistorical, requesterRetryAfterFinish);
		}
	}

	/**
	 * The begin-time request is skipped when the task finishes a working journey and traveled
	 * distance is being calculated for it.
	 */
	public void captureAtActivityBegin(Task task, ActivityHistorical activityHistorical, ActivityTask activityTask, ActivityType selectedActivityType) {
		if (mustRequestGeoPositionWhenActivityTaskStarts(activityHistorical) && !captureAtActivityFinishWhenEnvironmentHasTraveledDistanteActivatedAndActivityTaskIsFinishWorkingJourney(selectedActivityType, activityTask)) {
			ActivityTaskGeoPositionRequester requesterAtActivityBegin = new ActivityTaskGeoPositionRequester(getContext(), task, activityHistorical, activityTask, selectedActivityType);
			cancelAndDeleteIfNecessaryAndRequestGeoPosition(activityHistorical, requesterAtActivityBegin);
		}
	}

	public boolean captureAtActivityFinishWhenEnvironmentHasTraveledDistanteActivatedAndActivityTaskIsFinishWorkingJourney(
			ActivityType selectedActivityType, ActivityTask selectedActivityTask) {
		return selectedActivityTask.isWorkingJourneyFinishJourney() && TraveledDistanceService.getInstance(getContext()).mustCalculateTraveledDistance(selectedActivityType, selectedActivityTask);
	}

	/**
	 * Each step's DataResult is built from the accumulated result and the DAO's result for one id
	 * change. An empty list returns the initial ok result with an empty message.
	 */
	public DataResult<GeoPositionHistorical> changeTaskIds(List<TaskIdChange> taskIdsChanges) {
		DataResult<GeoPositionHistorical> result = new DataResult<GeoPositionHistorical>(true, "", null);
		for (TaskIdChange taskReferencedChanged : taskIdsChanges) {
			result = new DataResult<GeoPositionHistorical>(result, this.geoPositionHistoricalDAO.replaceTaskIdWithCentralId(
					taskReferencedChanged.getCurrentId(), taskReferencedChanged.getNewId()));
		}
		return result;
	}

	/**
	 * One object is reused for every copy, with its id set to 0 and the target activity's
	 * identifier and task id before each create. After the loop, the source object holds the last
	 * target's values, not its own.
	 */
	public void copyTasksBatchExecution(ActivityHistorical activityHistorical, List<ActivityHistorical> activityHistoricalsWithoutGps) {
		GeoPositionHistorical geoPositionHistorical = this.retrieveByIdentifier(activityHistorical.getIdentifier());

		if (geoPositionHistorical != null) {
			for (ActivityHistorical actHistorical : activityHistoricalsWithoutGps) {
				geoPositionHistorical.setId(0);
				geoPositionHistorical.setIdentifier(actHistorical.getIdentifier());
				geoPositionHistorical.setTaskId(actHistorical.getTaskId());
				this.create(geoPositionHistorical);
			}
		}
	}

	public DataResult<GeoPositionHistorical> createAndUpdateDateAndHour(final GeoPositionHistorical geoPositionHistorical) {
		// Both strings come from the same Date, so date and time agree. For example, 14:15:00 is
		// stored as the hour "141500".
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
		Date now = new Date();
		geoPositionHistorical.setDate(dateFormat.format(now));
		geoPositionHistorical.setHour(timeFormat.format(now));
		geoPositionHistorical.setPhoneBatteryLevel(phoneParametersService.retrievePhoneBateryLevel());

		return create(geoPositionHistorical);
	}

	public GeoPositionHistorical createGeoPositionHistoricalForActivityTask(Task task, ActivityHistorical activityHistorical, double latitude,
																			double longitude, Location googleApiLastLocation, String provider, Integer hasGpsCapacity, Integer gpsEnabled,
																			Integer networkEnabled, String complementaryObservation, long precision) {

		// Starts from createNewHistorical, and then the GPS and network flags set there are
		// overwritten by the arguments; the retry count is kept.
		GeoPositionHistorical geoPositionHistorical = createNewHistorical(task, activityHistorical, 3);

		geoPositionHistorical.setLatitude(latitude);
		geoPositionHistorical.setLongitude(longitude);

		boolean isMockLocationEnabled = false;

		// Mock detection needs a Location object, so a history built without one, as in the
		// task-location path, is never flagged as mock.
		if (googleApiLastLocation != null) {
			isMockLocationEnabled = ValidateUtils.Companion.isUsingMockLocation(googleApiLastLocation, new PhoneParametersService(getContext()));
		}

		// The observation names mock location or normal execution, and a complementary
		// observation, when present, comes first, joined with " - ".
		if (TextUtils.isEmpty(complementaryObservation)) {
			Resources resources = getContext().getResources();
			geoPositionHistorical.setObservation(isMockLocationEnabled ? resources.getString(R.string.mockLocation) : resources.getString(R.string.activityExecution));
		} else {
			geoPositionHistorical.setObservation(isMockLocationEnabled ? complementaryObservation + " - " + getContext().getResources().getString(R.string.mockLocation) :
					complementaryObservation + " - " + getContext().getResources().getString(R.string.activityExecution));
		}

		// Mock positions get a fixed provider label instead of the given provider.
		geoPositionHistorical.setProvider(isMockLocationEnabled ? "Fake GPS" : provider);
		geoPositionHistorical.setOnGoing(false);
		geoPositionHistorical.setHasGPS(hasGpsCapacity);
		geoPositionHistorical.setGpsEnabled(gpsEnabled);
		geoPositionHistorical.setNetworkEnabled(networkEnabled);
		// Marked valid and not ongoing whatever the provider or precision. The object is returned
		// unsaved, so the caller must persist it.
		geoPositionHistorical.setGeocoordinateValid(1);
		geoPositionHistorical.setPrecision(precision);

		return geoPositionHistorical;
	}

	/**
	 * Returns null when traveled distance is not calculated for this activity, or when the current
	 * task's location lacks latitude or longitude. The coordinates come from the task held by
	 * TaskExecutionManager; the task argument only fills the identifiers. Provider flags and
	 * precision are all 0, and no Location is passed, so the result is never marked as mock.
	 */
	public GeoPositionHistorical createGeoPositionHistoricalFromTaskLocationWhenTraveledDistanceIsEnabled(Task task, ActivityType selectedActivityType,
			ActivityTask selectedActivityTask, ActivityHistorical activityHistorical) {
		GeoPositionHistorical historical = null;
		if (TraveledDistanceService.getInstance(getContext()).mustCalculateTraveledDistance(selectedActivityType, selectedActivityTask)) {
			TaskExecutionManager manager = TaskExecutionManager.getInstance();
			Task currentTask = manager.getCurrentTask();
			com.cyvavik.umovandroid.model.Location location = currentTask.getLocation();
			Double latitude = location.getLatitude();
			Double longitude = location.getLongitude();
			if (latitude != null && longitude != null) {
				historical = createGeoPositionHistoricalForActivityTask(task, activityHistorical, latitude, longitude, null,
						"Google Play Services", 0, 0, 0, "", 0L);
				historical.setObservation(historical.getObservation() + "\n" + "Geocoordenadas obtidas do local de atendimento");
			}
		}
		return historical;
	}

	/**
	 * action is stored as passed, and both callers here pass 3. The stored retry count is the
	 * activity's GPS retry count plus one, so 0 retries are stored as 1.
	 */
	public GeoPositionHistorical createNewHistorical(Task task, ActivityHistorical activityHistorical, int action) {

		LocationService service = getServiceProvider().getService(LocationService.class);
		GeoPositionHistorical geoPositionHistorical = new GeoPositionHistorical();

		geoPositionHistorical.setIdentifier(activityHistorical.getIdentifier());
		geoPositionHistorical.setAction(action);
		geoPositionHistorical.setActivityTaskId(activityHistorical.getActivityId());
		geoPositionHistorical.setTaskId(task.getId());
		geoPositionHistorical.setLocationLatitude(service.getLocationLatitude(task.getLocation()));
		geoPositionHistorical.setLocationLongitude(service.getLocationLongitude(task.getLocation()));
		geoPositionHistorical.setObservation("");
		geoPositionHistorical.setHasGPS(phoneParametersService.hasGPS() ? 1 : 0);
		geoPositionHistorical.setGpsEnabled(phoneParametersService.isGPSEnabled() ? 1 : 0);
		geoPositionHistorical.setNetworkEnabled(phoneParametersService.isNetworkEnabled() ? 1 : 0);
		geoPositionHistorical.setNumberOfRetries(getTotalNumberOfRetries(activityHistorical));

		return geoPositionHistorical;
	}

	private int getTotalNumberOfRetries(ActivityHistorical activityHistorical) {
		return activityHistorical.getGpsRetryCount() + 1;
	}

	/**
	 * Saves a history that has no coordinates and an empty observation, stamped with the current
	 * date, time and battery level.
	 */
	public DataResult<GeoPositionHistorical> createHistoricalForNotCapturedGps(ActivityHistorical activityHistorical, Task task) {
		GeoPositionHistorical historical = createNewHistorical(task, activityHistorical, 3);
		return createAndUpdateDateAndHour(historical);
	}

	public DataResult<GeoPositionHistorical> deleteByIdentifier(String identifier) {
		return this.geoPositionHistoricalDAO.deleteByIdentifier(identifier);
	}

	public DataResult<GeoPositionHistorical> deleteByIds(String geoPositionHistoricalIds) {
		return this.geoPositionHistoricalDAO.deleteByIds(geoPositionHistoricalIds);
	}

	public int getHistoricalsToSendCount() {
		return this.geoPositionHistoricalDAO.getHistoricalsToSendCount();
	}

	/**
	 * Adds up each history's distance since the last execution for the task; a task with no
	 * histories gives 0.
	 */
	public double getSumOfDistancesFromTask(long taskId) {
		double tourAmount = 0;
		DataResult<GeoPositionHistorical> geoPositionHistoricals = retrieveByTask(taskId);
		for (GeoPositionHistorical geoPositionHistorical : geoPositionHistoricals.getQueryResult()) {
			tourAmount += geoPositionHistorical.getDistanceLastExecution();
		}
		return tourAmount;
	}

	public void markCompletedActivitiesAsSynchronized() {
		this.geoPositionHistoricalDAO.markCompletedActivitiesAsSynchronized();
	}

	/**
	 * Uses a new ActivityTask with only its id set as the query filter. The result is true only
	 * when a row is found and the first row has GPS capture on. A failed or empty query gives
	 * false, and then the capture methods do nothing.
	 */
	public boolean mustRequestGeoPositionWhenActivityTaskStarts(ActivityHistorical activityHistorical) {
		ActivityTaskService activityTaskService = new ServiceProvider(getContext()).getService(ActivityTaskService.class);
		ActivityTask selectedActivityTask = new ActivityTask();
		selectedActivityTask.setId(activityHistorical.getActivityId());
		DataResult<ActivityTask> activityTasksResult = activityTaskService.retrieve(selectedActivityTask);
		return activityTasksResult.isOkAndNotEmpty() && activityTasksResult.getQueryResult().get(0).isCaptureGps();
	}

	public GeoPositionHistorical retrieveByIdentifier(String identifier) {
		return this.geoPositionHistoricalDAO.retrieveByIdentifier(identifier);
	}

	public DataResult<GeoPositionHistorical> retrieveByTask(long selectedTaskId) {
		return this.geoPositionHistoricalDAO.retrieveByTask(selectedTaskId);
	}

	/**
	 * Keeps the first history for each key in the DAO's order and drops later ones with the same
	 * key. For example, keys A, B, A give two histories.
	 */
	public List<GeoPositionHistorical> retrieveUniqueHistoricalsToSend() {
		DataResult<GeoPositionHistorical> historicals = this.geoPositionHistoricalDAO.retrieveHistoricalsToSend();
		List<GeoPositionHistorical> uniqueHistoricalList = new ArrayList<GeoPositionHistorical>();
		HashSet<String> filter = new HashSet<String>();

		for (GeoPositionHistorical geoPositionHistorical : historicals.getQueryResult()) {
			if (!filter.contains(geoPositionHistorical.getKey())) {
				uniqueHistoricalList.add(geoPositionHistorical);
				filter.add(geoPositionHistorical.getKey());
			}
		}

		return uniqueHistoricalList;
	}

	/**
	 * Activities that do not need GPS always count as having coordinates; the others need at least
	 * one valid stored coordinate.
	 */
	public boolean thereAreGeocoordinatesForActivityTask(ActivityHistorical activityHistorical) {
		if (mustRequestGeoPositionWhenActivityTaskStarts(activityHistorical))
			return thereIsValidGeocoordinatesForActivity(activityHistorical);
		return true;
	}

	public boolean thereIsValidGeocoordinatesForActivity(ActivityHistorical activityHistorical) {
        return this.geoPositionHistoricalDAO.getValidCoordinatesCountByIdentifier(activityHistorical.getIdentifier()) > 0;
	}

	public DataResult<GeoPositionHistorical> updateToActivityCompleteByIdentifier(String currentActivityHistoricalIden, boolean activityIsCompleted) {
		return this.geoPositionHistoricalDAO.updateToActivityCompleteByIdentifier(currentActivityHistoricalIden, activityIsCompleted);
	}
}
