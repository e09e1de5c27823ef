/*
 * Decides which screen follows this action. If a location-permission disclosure is still required,
 * the result gets an intent for ActivityLocationDisclosure; otherwise it gets an intent for
 * ActivityTasks. Before building the tasks intent, showTasks clears the current task and task type
 * in the shared TaskExecutionManager singleton, then adds extras for the mandatory first side-menu
 * activity, the push-notification flag and the public link. When WhatsApp data has been set, an
 * ActionSendWhatsAppMessage is queued as the next action. The setters only take effect if they are
 * called before doAction runs.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.WhatsAppMessageData;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;
import com.cyvavik.umovandroid.service.TaskGPSExecutionService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.view.ActivityLocationDisclosure;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

public class ActionShowTasks extends LinkedAction {

	/**
	 * Copied into the result only on the tasks path. The disclosure path leaves the result's
	 * finish flag untouched.
	 */
	private boolean finishActivity = false;
	private TaskService taskService = new TaskService(getActivity());
	private FeatureToggle featureToggle = new FeatureToggleService().getFeatureToggle();
	private String publicLinkUrlFromTask;
	private boolean showPushNotificationMessageAfterShowTasks;
	private ActivityTaskService activityTaskService = new ActivityTaskService(getActivity());
	private WhatsAppMessageData whatsAppMessageData;
	
	public ActionShowTasks(Activity activity) {
		this(activity, true);
	}

	public ActionShowTasks(Activity activity, boolean isActionFlow) {
		super(activity, isActionFlow);
	}
	
	@Override
	public void saveStateForRestore() {

	}

	@Override
	public void doAction() {
		// The disclosure check comes first. While it applies, no tasks intent is built, no tasks
		// are loaded and no WhatsApp action is queued.
		if(mustShowLocationPermissionDisclosure()){
			showLocationPermissionDisclosureScreen();
		}else{
			getResult().setFinishActivity(this.finishActivity);
			showTasks();
		}

	}

	private boolean mustShowLocationPermissionDisclosure() {
		return new MarshmallowOrHigherVersionDangerousPermissionsService(getActivity()).mustShowLocationPermissionDisclosureBeforeShowTasks();
	}

	private void sendWhatsAppMessageAfterShowTasks() {
		// Without data nothing is queued, so the result keeps whatever next action it already had.
		if(whatsAppMessageData != null){
			getResult().setNextAction(new ActionSendWhatsAppMessage(getActivity(),  whatsAppMessageData));

		}
	}

	private void showLocationPermissionDisclosureScreen() {
		Intent intent = new Intent(getActivity(), ActivityLocationDisclosure.class);
		intent.putExtra("mode", 1);
		getResult().setIntent(intent);
	}

	private void showTasks() {
		// Both values are reset in the shared singleton so the tasks screen opens with no task
		// selected, whatever task was being executed before.
		TaskExecutionManager.getInstance().setCurrentTask(null);
		TaskExecutionManager.getInstance().setCurrentTaskType(null);
			
		Intent intent = new Intent(getActivity(), ActivityTasks.class);		
		 ActivityTask mandatoryAsFirstExecutionSideMenuActivityTask = this.getMandatoryAsFirstExecutionSideMenuActivityTaskNotExecutedYet();
		// The extra is added only when a task comes back, so the tasks screen receives no id when
		// the agent has already executed something or no mandatory task exists.
		if(mandatoryAsFirstExecutionSideMenuActivityTask != null) {
			intent.putExtra("mandatoryAsFirstExecutionSideMenuActivityTaskId", mandatoryAsFirstExecutionSideMenuActivityTask.getId());
		}
		intent.putExtra("showPushNotificationMessageAfterShowTasks", showPushNotificationMessageAfterShowTasks);
		// Holds null when setPublicLinkUrlFromTask was never called, and the extra then carries
		// null.
		intent.putExtra("showPublicLinkUrlFromTask", publicLinkUrlFromTask);
		this.taskService.loadTasksToShowOnTasksScreenWhenHasNoTabs();
		 new TaskGPSExecutionService(getActivity()).configureIntentToShowMissingAlerts(intent);
		// If ActivityTasks is already in the back stack, the activities above it are finished
		// instead of a second copy being stacked on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getResult().setIntent(intent);
		// Runs after the intent is set, so the result holds both the tasks intent and, when there
		// is data, the WhatsApp action to run next.
		sendWhatsAppMessageAfterShowTasks();
	}

	/**
	 * Returns null as soon as the current agent has executed any activity. Only an agent with no
	 * executions gets the mandatory side-menu task, and that lookup can itself return null.
	 */
	public ActivityTask getMandatoryAsFirstExecutionSideMenuActivityTaskNotExecutedYet(){
		if(new AgentService(getActivity()).currentAgentHasExecutedSomeActivity()){
            return null;
		}
		return  activityTaskService.retrieveMandatorySideMenuActivityTask();
	}

	@Override
	public void undoAction() {

	}

	/**
	 * The setters store values that doAction reads, so they must be called before the action
	 * executes.
	 */
	public void setFinishActivity(boolean finishActivity) {
		this.finishActivity = finishActivity;
	}

	public void setPublicLinkUrlFromTask(String publicLinkUrlFromTask) {
		this.publicLinkUrlFromTask = publicLinkUrlFromTask;
	}

	public void setShowPushNotificationMessageAfterShowTasks(boolean showPushNotificationMessageAfterShowTasks) {
		this.showPushNotificationMessageAfterShowTasks = showPushNotificationMessageAfterShowTasks;
	}

	public void setWhatsAppMessageData(WhatsAppMessageData whatsAppMessageData){
		this.whatsAppMessageData = whatsAppMessageData;
	}


}
