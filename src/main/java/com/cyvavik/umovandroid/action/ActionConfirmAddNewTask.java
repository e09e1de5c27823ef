package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.LocationDataHistorical;
import com.cyvavik.umovandroid.model.LocationQueryResult;
import com.cyvavik.umovandroid.model.TaskType;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LocationDataHistoricalService;
import com.cyvavik.umovandroid.service.LocationService;
import com.cyvavik.umovandroid.type.ActionMessageType;

/**
 * A task at a location: once confirmed (when asked), the location goes to the server in a location
 * data historical that asks for a task at it, and a sync sends it; the new task comes back with
 * the sync and the task list is shown.
 */
public class ActionConfirmAddNewTask extends LinkedAction {

	private final LocationQueryResult locationQueryResult;
	private final boolean showConfirmation;
	private final boolean finishActivity;

	/**
	 * taskType null: the server gives the task its type.
	 */
	public ActionConfirmAddNewTask(Activity activity, LocationQueryResult locationQueryResult, boolean showConfirmation, TaskType taskType, boolean finishActivity) {
		super(activity, false);
		this.locationQueryResult = locationQueryResult;
		this.showConfirmation = showConfirmation;
		this.finishActivity = finishActivity;
	}

	@Override
	public void doAction() {
		if (!showConfirmation) {
			addNewTask();
			getResult().setFinishActivity(finishActivity);
			getResult().setNextAction(new ActionManualSync(getActivity(), true));
			return;
		}
		String message = LanguageService.getValue(getActivity(), "listTasks.action.includeTask") + ":\n" + locationQueryResult.getLocationDetails();
		getResult().setMessage(new ActionMessage("", message, ActionMessageType.CONFIRMATION, new ActionMessage.ActionMessageCallback() {

			@Override
			public void onMessageDismissed(boolean yes) {
				if (yes) {
					addNewTask();
					new ActionManualSync(getActivity(), true).execute();
					if (finishActivity) {
						getActivity().finish();
					}
				}
			}
		}));
	}

	private void addNewTask() {
		Location location = new LocationService(getActivity()).retrieveByCentralId(locationQueryResult.getLocationId()).getFirstElementFromQueryResult();
		LocationDataHistorical historical = new LocationDataHistorical();
		historical.setLocation(location);
		historical.setCreateTaskToNewLocation(true);
		historical.setCustomFieldsJson("[]");
		new LocationDataHistoricalService(getActivity()).createOrUpdate(historical);
	}

	@Override
	public void saveStateForRestore() {

	}

	@Override
	public void undoAction() {

	}
}
