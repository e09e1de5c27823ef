/*
 * Confirms an edited or newly created location. It checks mandatory location fields and custom
 * fields, copies the edited values into the location and records the edit in the location history.
 * An existing location (central id not zero) is updated locally and copied into the current task
 * if that task points at it; then the activity finishes. A new location (central id zero) is not
 * updated locally; a foreground sync is attached to the result instead, and this class gets its
 * end through SyncListener. After a good sync it either chains to adding a task for the new
 * location or finishes and shows the task list.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.LocationDataHistorical;
import com.cyvavik.umovandroid.model.LocationField;
import com.cyvavik.umovandroid.model.LocationQueryResult;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.CustomFieldValueService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LocationDataHistoricalService;
import com.cyvavik.umovandroid.service.LocationFieldService;
import com.cyvavik.umovandroid.service.LocationService;
import com.cyvavik.umovandroid.service.NewLocationService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.sync.ForegroundSyncController;
import com.cyvavik.umovandroid.sync.SyncListener;

import java.util.List;

public class ActionActivityLocationEditOk extends LinkedAction implements SyncListener {
	
	private final Location location;
	private final DataResult<LocationField> locationFields;
	private final List<CustomFieldValue> customFieldValues;
	private final boolean createTaskForLocation;
	private final CustomFieldValueService customFieldValueService;
	private final TaskService taskService;
	private final LocationFieldService locationFieldService;
	private final List<CustomField> customFields;
	
	public ActionActivityLocationEditOk(Activity activityReference,
			Location location, DataResult<LocationField> locationFields, List<CustomFieldValue> customFieldValues, boolean createTaskForLocation, List<CustomField> customFields) {
		super(activityReference, true);
		this.location = location;
		this.locationFields = locationFields;
		this.customFieldValues = customFieldValues;
		this.createTaskForLocation = createTaskForLocation;
		this.customFieldValueService = new CustomFieldValueService(activityReference);
		this.locationFieldService = new LocationFieldService(this.getActivity());
		this.taskService = new TaskService(this.getActivity());
		this.customFields = customFields;
	}

	@Override
	public void doAction() {
		// Both checks run even when the first one fails, so every empty mandatory field is
		// visited. Each failing field sets the result message again.
		boolean fieldsValidation = validateMandatoryFields();
		boolean customFieldsValidation = true;

		// With no values supplied, custom field checking is skipped entirely. Inside the check,
		// only fields that have a matching value entry are tested at all.
		if (!customFieldValues.isEmpty()) {
			customFieldsValidation = validateMandatoryCustomFields();
		}

		if (!fieldsValidation || !customFieldsValidation) {
			return;
		}
		
		// Values are copied into the location before saving and before the historical is built,
		// because both read this location object.
		updateLocationWithFieldsValues();
		
		// A new location has no central id, so it is not updated locally; its data reaches storage
		// through the historical and the sync.
		if (!isNewLocation()) {
			saveLocation();
		}
		
		saveLocationEditionHistorical();
		
		// A new location gets a sync on the result instead of finishing here; finishing or
		// chaining happens later in onSyncEndFlow.
		if (isNewLocation()) {
			synchronize();
		} else {
			this.getResult().setFinishActivity(true);
		}

	}
	
	/**
	 * Pairs each custom field with its value by comparing the field's central id to the value's
	 * custom field id, trying every value for every field. A mandatory field whose value is blank
	 * after trimming fails. Example: a mandatory field with central id 7 and a value for id 7
	 * holding "  " trims to length 0 and fails.
	 */
	private boolean validateMandatoryCustomFields() {
		boolean validated = true;

		for (CustomField customField : customFields ) {
			for (CustomFieldValue fieldValue : customFieldValues ) {
				if (customField.getCentralId() == fieldValue.getCustomFieldId()) {
					if (customField.isMandatory() && fieldValue.getInternalValue().trim().length() == 0) {
						setMessageMandatoryFields(customField.getDescription());
						validated = false;
					}
				}
			}
		}
		return validated;
	}

	@Override
	public void saveStateForRestore() {

	}
	
	@Override
	public void undoAction() {
		
	}

	@Override
	public String getDataOnlineQuery() {
		return null;
	}

	@Override
	public ActionBehavior getActionBehavior() {
		return null;
	}

	@Override
	public void onSyncBegin() {
	}

	@Override
	public void onSyncEnd(final boolean syncResultValue, final SyncResult syncResult, boolean usingActionFlow) {
		
		// In the action flow, the sync-end handling runs as its own LinkedAction and writes to
		// that action's result through its execute. Otherwise it runs through runAndCheckResult
		// against this action's result.
		if (usingActionFlow) {
			LinkedAction syncEndAction = new LinkedAction(this.getActivity(), true){

				@Override
				public void doAction() {
					onSyncEndFlow(syncResultValue, syncResult, this.getResult());
				}

				@Override
				public void saveStateForRestore() {

				}

				@Override
				public void undoAction() {

				}

			};
			
			syncEndAction.execute();
			
			return;
		}
				
		runAndCheckResult(new Runnable() {
			@Override
			public void run() {
				onSyncEndFlow(syncResultValue, syncResult, getResult());
			}
		});
	}

	private void onSyncEndFlow(final boolean syncResultValue, final SyncResult syncResult, ActionResult result) {
		// A failed sync or a status that is not OK leaves the result untouched: nothing finishes
		// and no next action is set.
		if (!syncResultValue || !syncResult.isStatusOk()) {
			return;
		}

		NewLocationService newLocationService = new NewLocationService();
		// A central id of 0 from NewLocationService skips the offer to add a task, and the screen
		// finishes and shows tasks instead.
		if (createTaskForLocation && newLocationService.getNewLocationCentralId() != 0) {
			LocationQueryResult locationQueryResult = new LocationQueryResult();
			locationQueryResult.setLocationId(newLocationService.getNewLocationCentralId());
			locationQueryResult.setLocationDetails(newLocationService.getNewLocationDescription());
			result.setNextAction(new ActionConfirmAddNewTask(getActivity(), locationQueryResult, true, null, false));
			return;
		}

		result.setFinishActivity(true);

		result.setNextAction(new ActionShowTasks(getActivity()));
	}
	
	/**
	 * Called only for existing locations. It updates the stored location and then the in-memory
	 * current task that refers to it.
	 */
	private void saveLocation() {
		LocationService locationService = new LocationService(ActionActivityLocationEditOk.this.getActivity());
		locationService.update(ActionActivityLocationEditOk.this.location);
		updateCurrentTaskLocation();
	}
	
	/**
	 * Written for both new and existing locations. It stores the location, the create-task flag
	 * and the custom field values turned into JSON.
	 */
	private void saveLocationEditionHistorical() {
		
		LocationDataHistorical historical = new LocationDataHistorical();
		
		historical.setCreateTaskToNewLocation(this.createTaskForLocation);
		historical.setLocation(location);
		historical.setCustomFieldsJson(this.customFieldValueService.convertValuesToJson(this.customFieldValues));
		
		LocationDataHistoricalService locationDataHistoricalService = new LocationDataHistoricalService(this.getActivity());
		locationDataHistoricalService.createOrUpdate(historical);
	}
	
	/**
	 * The controller gets this action as its listener, so onSyncEnd is called back when the sync
	 * completes.
	 */
	private void synchronize() {
		ForegroundSyncController syncController = new ForegroundSyncController(this.getActivity(), this.getProcessingDialog(), 2, this);
		this.getResult().setSync(syncController);
	}
	
	private void updateLocationWithFieldsValues() {
				
		this.locationFieldService.populateLocationValuesWithFieldsValues(this.locationFields.getQueryResult(), this.location);
		
		this.customFieldValueService.convertCustomFieldValuesToLocalCustomFields(this.customFieldValues, location);
				
	}

	/**
	 * Matches the task by central id. It replaces the task's location with the edited one and
	 * refreshes its alternative id, description and task-list address copies before the task is
	 * saved.
	 */
	private void updateCurrentTaskLocation() {
	   TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		Task task = taskExecutionManager.getCurrentTask();
		if(task != null) {
			Location location = task.getLocation();
			if (location != null && (location.getCentralId() == this.location.getCentralId())) {
				task.setLocation(this.location);
				task.setLocationAlternativeId(this.location.getAlternativeId());
				task.setLocationDescription(this.location.getDescription());
				task.setLocationAddress(this.location.getFormattedAddressToShowAtTaskList());
				this.taskService.updateTaskDescriptionAndOrdination(task, true);
			}
		}
	}
	
	/**
	 * Blank means empty after trimming. Each mandatory blank field sets the message again, and
	 * validation still goes through all fields.
	 */
	private boolean validateMandatoryFields() {
		boolean validated = true;
		
		for (LocationField locationField : this.locationFields.getQueryResult()) {
			if (locationField.isMandatory() && locationField.getValue().trim().length() == 0) {
				setMessageMandatoryFields(locationField.getLabel());
				validated = false;
			}
		}
		return validated;
	}

	/**
	 * A central id of 0 marks a location that has no central id yet.
	 */
	private boolean isNewLocation() {
		return this.location.getCentralId() == 0;
	}

	/**
	 * The text is the localized prefix, then ":", a line break and the field name, e.g. prefix +
	 * ":\n" + "Street".
	 */
	private void setMessageMandatoryFields(String field) {
        this.getResult().setMessage(LanguageService
				.getValue(this.getActivity(), "messages.emptyRequiredFieldErrorFollowingField") + ":\n" + field);
	}

}
