/*
 * Builds a pick list from every stored location and, when one is chosen, hands it to
 * ActionConfirmAddNewTask. Each Location becomes a LocationQueryResult keyed by its central id,
 * which the confirm action later uses to look the location up again.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.LocationQueryResult;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LocationService;

import java.util.ArrayList;
import java.util.List;

/**
 * A new task: the agent picks one of the stored locations, then confirms the task at it.
 */
public class ActionActivityTasksAddNewTask extends ActionBehavior {

	public ActionActivityTasksAddNewTask(Activity activity) {
		super(activity, false);
	}

	@Override
	public void run() {
		List<LocationQueryResult> locations = new ArrayList<LocationQueryResult>();
		for (Location location : new LocationService(getActivity()).retrieveAll().getQueryResult()) {
			LocationQueryResult locationQueryResult = new LocationQueryResult();
			locationQueryResult.setLocationId(location.getCentralId());
			locationQueryResult.setDescription(location.getDescription());
			// The description also fills the details, which is the text the confirmation message
			// shows.
			locationQueryResult.setLocationDetails(location.getDescription());
			locationQueryResult.setLocationAddress(location.getFormattedAddressToShowAtTaskList());
			locations.add(locationQueryResult);
		}
		showAlertList(locations, LanguageService.getValue(getActivity(), "listTasks.action.includeTask"), true, true);
	}

	@Override
	protected void onSelectItemAlertList(Object objectSelected, int index) {
		// Confirmation is asked for, no task type is given and the current screen stays open.
		executeProxyAction(new ActionConfirmAddNewTask(getActivity(), (LocationQueryResult) objectSelected, true, null, false));
	}
}
