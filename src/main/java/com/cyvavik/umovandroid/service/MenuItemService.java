/*
 * Builds the side menu of the task list on each call to getMenuItems. Each entry pairs a label, an
 * icon and a LinkedAction. The list comes out in a fixed order: side-menu activity tasks in query
 * order, then sync, web router, management panel, settings, status, password, Facebook unbinding,
 * change user and logoff. Parameters, feature toggles and login state are read anew on each call,
 * so the list matches the state at that moment.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionActivityLoginChangePerson;
import com.cyvavik.umovandroid.action.ActionLogoff;
import com.cyvavik.umovandroid.action.ActionManualSync;
import com.cyvavik.umovandroid.action.ActionSelectActivityTask;
import com.cyvavik.umovandroid.action.ActionShowManagementPanel;
import com.cyvavik.umovandroid.action.ActionShowWebRouter;
import com.cyvavik.umovandroid.action.ActionUnbindWithFacebook;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.MenuItem;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.view.ActivityApplicationStatus;
import com.cyvavik.umovandroid.view.ActivitySettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of the side menu of the task list, each with the action it runs: first the side menu
 * activities that have a task to run on, then the others. Sync is left out
 * when its feature toggle hides it, the route planner and the management panel when the
 * workspace has none; changing the password is there when the workspace allows it, unbinding
 * Facebook after a Facebook login.
 */
public class MenuItemService extends Service {

	/**
	 * This activity serves as the context for every service lookup and string resource, and every
	 * action built here receives it.
	 */
	private final Activity activity;

	public MenuItemService(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	public List<MenuItem> getMenuItems() {
		// Read once and used for both the web router check and the management panel check below.
		SystemParameters systemParameters = new SystemParametersService(activity).getSystemParameters();
		List<MenuItem> menuItems = new ArrayList<MenuItem>();
		TaskService taskService = new TaskService(activity);
		for (ActivityTask activityTask : new ActivityTaskService(activity).retrieveAll().getQueryResult()) {
			// Both conditions must hold: an activity task marked as side menu is still left out
			// when TaskService returns null for it.
			if (activityTask.isSideMenu() && taskService.retrieveSideMenuActivityTask(activityTask) != null) {
				// The label is the task's own description rather than a resource id, so the String
				// overload of createMenuItem is used.
				menuItems.add(createMenuItem(activityTask.getDescription(), R.drawable.static_icon_default_activity_task, new ActionSelectActivityTask(activity, activityTask)));
			}
		}
		if (!new FeatureToggleService(activity).getFeatureToggle().isHideSyncMenu()) {
			menuItems.add(createMenuItem(R.string.sideMenuSync, R.drawable.side_menu_sync, new ActionManualSync(activity, true)));
		}
		if (systemParameters.isShowWebRouter()) {
			menuItems.add(createMenuItem(R.string.sideMenuWebRouter, R.drawable.side_menu_web_router, new ActionShowWebRouter(activity, null)));
		}
		// A null or empty URL hides the entry, since TextUtils.isEmpty treats both as empty.
		if (!TextUtils.isEmpty(systemParameters.getManagementPanelUrl())) {
			menuItems.add(createMenuItem(R.string.sideMenuManagementPanel, R.drawable.side_menu_management_panel, new ActionShowManagementPanel(activity)));
		}
		// Settings and application status are added on every call, whatever the parameters say.
		menuItems.add(createMenuItem(R.string.settings, R.drawable.side_menu_settings, createShowScreenAction(ActivitySettings.class)));
		menuItems.add(createMenuItem(R.string.sideMenuApplicationStatus, R.drawable.side_menu_application_status, createShowScreenAction(ActivityApplicationStatus.class)));
		// One LoginService instance answers both the password check and the Facebook check.
		LoginService loginService = new LoginService(activity);
		Intent changePasswordIntent = loginService.getChangePasswordIntent();
		if (changePasswordIntent != null) {
			menuItems.add(createMenuItem(R.string.sideMenuChangePassword, R.drawable.side_menu_change_password, createShowScreenAction(changePasswordIntent)));
		}
		if (loginService.isLoggedInWithFacebook()) {
			menuItems.add(createMenuItem(R.string.sideMenuUnbindFacebook, R.drawable.side_menu_unbind_facebook, new ActionUnbindWithFacebook(activity)));
		}
		// Change user and logoff are always the last two entries.
		menuItems.add(createMenuItem(R.string.sideMenuChangeUser, R.drawable.side_menu_change_user, new ActionActivityLoginChangePerson(activity, true)));
		menuItems.add(createMenuItem(R.string.sideMenuLogoff, R.drawable.side_menu_logoff, new ActionLogoff(activity, true, true)));
		return menuItems;
	}

	/**
	 * Resolves the string resource through the activity, then builds the item the same way as the
	 * String overload.
	 */
	private MenuItem createMenuItem(int descriptionId, int imageId, LinkedAction action) {
		return createMenuItem(activity.getString(descriptionId), imageId, action);
	}

	private MenuItem createMenuItem(String description, int imageId, LinkedAction action) {
		MenuItem menuItem = new MenuItem();
		menuItem.setDescription(description);
		menuItem.setResourceImageId(imageId);
		menuItem.setAction(action);
		return menuItem;
	}

	private LinkedAction createShowScreenAction(Class<? extends Activity> screen) {
		return createShowScreenAction(new Intent(activity, screen));
	}

	/**
	 * The returned action opens nothing by itself: doAction only puts the captured intent on its
	 * result. Save and undo are empty. The same Intent instance is handed out each time the action
	 * runs.
	 */
	private LinkedAction createShowScreenAction(final Intent intent) {
		return new LinkedAction(activity) {

			@Override
			public void doAction() {
				getResult().setIntent(intent);
			}

			@Override
			public void saveStateForRestore() {

			}

			@Override
			public void undoAction() {

			}
		};
	}
}
