package com.cyvavik.umovandroid.sync;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.dao.DuplicatedTaskHistoricalDAO;
import com.cyvavik.umovandroid.dao.WorkingJourneyReadyToBeSentDAO;
import com.cyvavik.umovandroid.model.MobileParameters;
import com.cyvavik.umovandroid.model.SyncHeader;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.TaskIdChange;
import com.cyvavik.umovandroid.model.WorkingJourney;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.FieldHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.service.InfoHistoricalService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LocationDataHistoricalService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.service.MediaHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.MobileParametersService;
import com.cyvavik.umovandroid.service.NewLocationService;
import com.cyvavik.umovandroid.service.SyncCounterAndVerbasService;
import com.cyvavik.umovandroid.service.SyncHeaderService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskActivityTaskRelationshipService;
import com.cyvavik.umovandroid.service.TaskExceededExecutionTimeService;
import com.cyvavik.umovandroid.service.TaskExecutionHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.gps.GpsTrackingProviderFactory;
import com.cyvavik.umovandroid.type.LanguageOption;
import com.cyvavik.umovandroid.sync.extraction.DataExtractor;
import com.cyvavik.umovandroid.sync.extraction.EntityExtractorException;
import com.cyvavik.umovandroid.util.HTTPProtocol;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.ProcessingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Exchanges data with the sync server while the user waits. One request to {servlet}/Sync.json
 * carries the header and every row ready to be sent, table by table:
 * {"header": {...}, "tables": {"ACTIVITYHISTORICALREADYTOBESENT": [...], ...}}.
 * The answer says which rows the server stored, which temporary task ids it replaced, the new
 * verbas and the packages of records to extract:
 * {"storedIds": {"TABLE": [id, ...]}, "taskIdChanges": [{"currentId": -1, "newId": 900}],
 * "verbas": 5, "packages": [{"entity": "TASK", "records": [[...]]}]}, and, when a new location
 * was sent, the central id the server gave it: "newLocation": {"centralId": 800, "description": "..."}.
 * Rows leave the device only when the server names them as stored. After the data, the marked
 * logos are downloaded, and the media upload and the GPS fixes follow.
 */
public class ForegroundSyncController {

	static final String ACTIVITY_HISTORICALS = "ACTIVITYHISTORICALREADYTOBESENT";
	static final String FIELD_HISTORICALS = "FIELDHISTORICALREADYTOBESENT";
	static final String TASK_EXECUTION_HISTORICALS = "TASKEXECUTIONHISTORICALREADYTOBESENT";
	static final String INFO_HISTORICALS = "INFOHISTORICAL";
	static final String WORKING_JOURNEYS = "WORKINGJOURNEYREADYTOBESENT";
	static final String DUPLICATED_TASK_HISTORICALS = "DUPLICATEDTASKHISTORICAL";
	static final String LOCATION_DATA_HISTORICALS = "LOCATIONDATAHISTORICAL";
	static final int AUTOMATIC_BACKGROUND_SYNC = 19;

	private final Activity activity;
	private final int stat;
	private final SyncListener syncListener;
	private final boolean forceSync;
	private final Gson gson = new Gson();

	public ForegroundSyncController(Activity activity, ProcessingDialog processingDialog, int stat, SyncListener syncListener) {
		this(activity, processingDialog, stat, syncListener, true);
	}

	/**
	 * stat tells the server which operation this sync is; forceSync goes to the header as the
	 * demand that the server takes the data now.
	 */
	public ForegroundSyncController(Activity activity, ProcessingDialog processingDialog, int stat, SyncListener syncListener, boolean forceSync) {
		this.activity = activity;
		this.stat = stat;
		this.syncListener = syncListener;
		this.forceSync = forceSync;
	}

	/**
	 * Runs on the caller's thread. Without a listener a failure is only logged.
	 */
	public void sync() {
		if (syncListener != null) {
			syncListener.onSyncBegin();
		}

		boolean success;
		try {
			success = exchangeData();
		} catch (EntityExtractorException e) {
			onError(e.getMessage());
			success = false;
		}

		if (success) {
			new SystemParametersService(activity).downloadMarkedLogos();
			new GeoPositionSyncController(activity).sync();
			MediaSyncController.getInstance(activity).startSync();
		}

		if (syncListener != null) {
			syncListener.onSyncEnd(success, new SyncResult(success), false);
		}
	}

	private String getSyncUrl() {
		SystemParameters parameters = new SystemParametersService(activity).getSystemParameters();
		HTTPProtocol httpProtocol = new HTTPProtocol(parameters.getUrlServlet(), parameters.isSecureConnection());
		return httpProtocol.getCompleteURLWithProtocol(parameters.getServletPort(), parameters.getServletComplement()) + "/Sync.json";
	}

	private boolean exchangeData() {
		ActivityHistoricalReadyToBeSentService activityHistoricalReadyToBeSentService = new ActivityHistoricalReadyToBeSentService(activity);
		FieldHistoricalReadyToBeSentService fieldHistoricalReadyToBeSentService = new FieldHistoricalReadyToBeSentService(activity);
		TaskExecutionHistoricalReadyToBeSentService taskExecutionHistoricalReadyToBeSentService = new TaskExecutionHistoricalReadyToBeSentService(activity);
		InfoHistoricalService infoHistoricalService = new InfoHistoricalService(activity);
		WorkingJourneyReadyToBeSentDAO workingJourneyReadyToBeSentDAO = new WorkingJourneyReadyToBeSentDAO(activity);
		DuplicatedTaskHistoricalDAO duplicatedTaskHistoricalDAO = new DuplicatedTaskHistoricalDAO(activity);
		LocationDataHistoricalService locationDataHistoricalService = new LocationDataHistoricalService(activity);

		List<WorkingJourney> workingJourneys = workingJourneyReadyToBeSentDAO.retrieveWithTaskWithCentralId().getQueryResult();

		JsonObject tables = new JsonObject();
		tables.add(ACTIVITY_HISTORICALS, gson.toJsonTree(activityHistoricalReadyToBeSentService.retrieveHistoricalsReadyToBeSent().getQueryResult()));
		tables.add(FIELD_HISTORICALS, gson.toJsonTree(fieldHistoricalReadyToBeSentService.retrieveAll().getQueryResult()));
		tables.add(TASK_EXECUTION_HISTORICALS, gson.toJsonTree(taskExecutionHistoricalReadyToBeSentService.retrieveAll().getQueryResult()));
		tables.add(INFO_HISTORICALS, gson.toJsonTree(infoHistoricalService.retrieveAll().getQueryResult()));
		tables.add(WORKING_JOURNEYS, gson.toJsonTree(workingJourneys));
		tables.add(DUPLICATED_TASK_HISTORICALS, gson.toJsonTree(duplicatedTaskHistoricalDAO.retrieveAll().getQueryResult()));
		tables.add(LOCATION_DATA_HISTORICALS, gson.toJsonTree(locationDataHistoricalService.retrieveAll().getQueryResult()));

		SyncHeader header = new SyncHeaderService(activity).createHeader(stat, forceSync);
		LanguageOption languageToUpdate = ((UMovApplication) activity.getApplicationContext()).getLanguageToUpdate();
		if (stat == 22 && languageToUpdate != null) {
			// the language sync asks for the locale and the language pack of the language chosen in the settings
			header.setLanguage(languageToUpdate.getLanguage() + "_" + languageToUpdate.getCountry());
		}
		JsonObject request = new JsonObject();
		request.add("header", gson.toJsonTree(header));
		request.add("tables", tables);

		SystemParameters systemParameters = new SystemParametersService(activity).getSystemParameters();
		HttpConnector httpConnector = new HttpConnector(activity);
		httpConnector.addRequestProperty("Content-Type", "application/json");
		HttpConnectorResult result = httpConnector.connect(getSyncUrl(), request.toString(), null, 0, systemParameters.isDataCompressionEnable());
		if (!result.isSuccess()) {
			onError(activity.getString(R.string.syncConnectionFailed));
			Log.e("uMovSync", result.getMessage());
			return false;
		}

		JsonObject response;
		try {
			response = JsonParser.parseString(result.getReceivedDataAsString()).getAsJsonObject();
		} catch (JsonParseException | IllegalStateException e) {
			onError(activity.getString(R.string.syncInvalidAnswer));
			Log.e("uMovSync", result.getReceivedDataAsString());
			return false;
		}

		List<TaskIdChange> taskIdChanges = gson.fromJson(response.get("taskIdChanges"), new TypeToken<List<TaskIdChange>>() {}.getType());
		if (taskIdChanges != null && !taskIdChanges.isEmpty()) {
			changeTaskIds(taskIdChanges, workingJourneyReadyToBeSentDAO);
		}

		JsonObject storedIds = response.getAsJsonObject("storedIds");
		List<Long> activityHistoricalIds = getStoredIds(storedIds, ACTIVITY_HISTORICALS);
		for (Long activityHistoricalId : activityHistoricalIds) {
			fieldHistoricalReadyToBeSentService.deleteByActivityHistorical(activityHistoricalId);
		}
		activityHistoricalReadyToBeSentService.deleteSentHistoricals(activityHistoricalIds);
		taskExecutionHistoricalReadyToBeSentService.deleteSentHistoricals(getStoredIds(storedIds, TASK_EXECUTION_HISTORICALS));
		infoHistoricalService.deleteSentHistoricals(getStoredIds(storedIds, INFO_HISTORICALS));
		duplicatedTaskHistoricalDAO.deleteSentHistoricals(getStoredIds(storedIds, DUPLICATED_TASK_HISTORICALS));
		// the stored ids of the locations are their central ids, 0 for the new one
		locationDataHistoricalService.deleteSentHistoricals(getStoredIds(storedIds, LOCATION_DATA_HISTORICALS));
		JsonObject newLocation = response.getAsJsonObject("newLocation");
		if (newLocation != null) {
			NewLocationService.setNewLocation(newLocation.get("centralId").getAsLong(), newLocation.get("description").getAsString());
		}
		List<Long> journeyTaskIds = getStoredIds(storedIds, WORKING_JOURNEYS);
		for (WorkingJourney workingJourney : workingJourneys) {
			if (journeyTaskIds.contains(workingJourney.getTaskId())) {
				workingJourneyReadyToBeSentDAO.delete(workingJourney);
			}
		}

		SyncCounterAndVerbasService.getInstance().setVerbas(response.get("verbas").getAsLong());
		SyncCounterAndVerbasService.getInstance().incrementSyncCounter();

		DataExtractor dataExtractor = new DataExtractor(activity);
		JsonArray packages = response.getAsJsonArray("packages");
		for (JsonElement syncPackage : packages) {
			dataExtractor.storePackage(syncPackage.toString());
		}
		// The automatic background sync only stores what it brought: the task list extracts it (ActionVerifyIfThereAreDataToExtract).
		if (stat != AUTOMATIC_BACKGROUND_SYNC) {
			dataExtractor.extractStoredPackages();
		}
		// The GPS tracker reads the activity types and templates as it is built, so it is built again on what came.
		GpsTrackingProviderFactory.releaseInstance();
		UMovApplication.getInstance().manageUMovMeServices(false);

		MobileParametersService mobileParametersService = new MobileParametersService(activity);
		MobileParameters mobileParameters = mobileParametersService.getMobileParameters();
		mobileParameters.setLastSyncDateAndTime(UMovUtils.getCurrentTime());
		mobileParametersService.createOrUpdate(mobileParameters);

		return true;
	}

	private List<Long> getStoredIds(JsonObject storedIds, String table) {
		List<Long> ids = new ArrayList<>();
		if (storedIds != null && storedIds.has(table)) {
			for (JsonElement id : storedIds.getAsJsonArray(table)) {
				ids.add(id.getAsLong());
			}
		}
		return ids;
	}

	/**
	 * Every table that refers to a task takes the central id in place of the temporary one.
	 */
	private void changeTaskIds(List<TaskIdChange> taskIdChanges, WorkingJourneyReadyToBeSentDAO workingJourneyReadyToBeSentDAO) {
		new ActivityHistoricalService(activity).changeTaskIds(taskIdChanges);
		new ActivityHistoricalReadyToBeSentService(activity).changeTaskIds(taskIdChanges);
		new GeoPositionHistoricalService(activity).changeTaskIds(taskIdChanges);
		new MediaHistoricalReadyToBeSentService(activity).changeTaskIds(taskIdChanges);
		new TaskActivityTaskRelationshipService(activity).changeTaskIds(taskIdChanges);
		new TaskExceededExecutionTimeService(activity).changeTaskIds(taskIdChanges);
		new TaskExecutionHistoricalReadyToBeSentService(activity).changeTaskIds(taskIdChanges);
		for (TaskIdChange taskIdChange : taskIdChanges) {
			workingJourneyReadyToBeSentDAO.updateTaskId(taskIdChange.getCurrentId(), taskIdChange.getNewId());
		}
	}

	/**
	 * Through the listener's action when it has one, else as a dialog on this activity; a sync
	 * without listener only logs.
	 */
	private void onError(String message) {
		Log.e("uMovSync", message);
		if (syncListener == null) {
			return;
		}
		if (syncListener.getActionBehavior() != null) {
			syncListener.getActionBehavior().showMessage(message);
		} else {
			MaterialDesignShowMessageService.getInstance().showSimpleMessage(activity,
					LanguageService.getValue(activity, "general.message"), message, null, true, null);
		}
	}
}
