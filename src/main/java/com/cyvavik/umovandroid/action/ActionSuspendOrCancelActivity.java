/*
 * Decides what happens when the agent leaves the activity being executed. It reads the current
 * task, activity task and activity historical from the TaskExecutionManager singleton. With no
 * current activity, it queues either a re-execution of the task or selection of the task chosen in
 * the navigation drawer. Otherwise it suspends the activity when suspension is allowed and the
 * activity is not a consultation, and cancels it in every other case. Each branch only sets the
 * result's next action; the actual suspend, cancel or select work happens in the queued action.
 * The exception is suspension, which first records the activity as suspended here.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.AudioPlayerAndRecorderService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.SuspendedActivityAndTaskService;

public class ActionSuspendOrCancelActivity extends LinkedAction {
	
	private final SuspendedActivityAndTaskService suspendedActivityAndTaskService = new SuspendedActivityAndTaskService(getActivity());
	private final ActivityTaskService activityService;
	private final FieldHistoricalService fieldHistoricalService;
	/**
	 * Stays false with the one-argument constructor, so only the three-argument constructor turns
	 * on the drawer-selection branches.
	 */
	private boolean isActionSelectTaskFromNavigationDrawer;
	private Task selectedTaskFromNavigationDrawer;
	
	public ActionSuspendOrCancelActivity(Activity activity) {
		super(activity, true);
		activityService = new ActivityTaskService(activity);
		fieldHistoricalService = new FieldHistoricalService(activity);

	}

	public ActionSuspendOrCancelActivity(Activity activity, boolean isActionSelectTaskFromNavigationDrawer, Task selectedTaskFromNavigationDrawer) {
		this(activity);
		this.isActionSelectTaskFromNavigationDrawer = isActionSelectTaskFromNavigationDrawer;
		this.selectedTaskFromNavigationDrawer = selectedTaskFromNavigationDrawer;
	}

	@Override
	public void saveStateForRestore() { 

	}

	@Override
	public void doAction() {
		ActivityTask currentActivityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
		ActivityHistorical currentActivityHistorical = TaskExecutionManager.getInstance().getCurrentActivityHistorical();
		// With no activity running there is nothing to suspend or cancel, and the method returns
		// after queueing the follow-up action.
		if(currentActivityTask == null){
			if(this.isActionSelectTaskFromNavigationDrawer) {
				executeSelectedTaskFromNavigationDrawer();
			}else{
				this.executeSameTask();

			}
			return;
		}

		// Suspension wins whenever the service allows it. Consultation activities never suspend
		// and go to a cancel branch instead.
		if(this.canSuspendActivity() && currentActivityTask.isConsultation() == false){
			this.suspendActivity();
		}else if ( currentActivityTask.isShowCancelMessageOnExit() && currentActivityHistorical != null) {
			this.cancelActivity(this.fieldHistoricalService.thereAreFieldHistoricalsForActivityHistorical(currentActivityHistorical));
		}else{
			this.cancelActivity(false );
		}
	}

	private boolean canSuspendActivity() {
		return activityService.canCurrentActivityExecutionBeSuspended(TaskExecutionManager.getInstance());
	}

	private void executeSameTask() {
		getResult().setNextAction(new ActionExecuteTask(getActivity(), 0, true));
	}

	private void executeSelectedTaskFromNavigationDrawer(){
		getResult().setNextAction(new ActionSelectTask(getActivity(), this.selectedTaskFromNavigationDrawer, false, false, true));
	}

	private void cancelActivity(boolean exitWithConfirmationOfLossChanges) {
		if(this.isActionSelectTaskFromNavigationDrawer) {
			// In the drawer flow the passed flag is ignored. Confirmation is recomputed as true
			// exactly when the current activity cannot suspend execution.
			boolean showCancelMessageOnExit = TaskExecutionManager.getInstance().getCurrentActivityTask().canSuspendExecution() == false;
			getResult().setNextAction(new ActionCancelActivityTask(getActivity(), showCancelMessageOnExit, true, this.selectedTaskFromNavigationDrawer));
		}else{
			getResult().setNextAction(new ActionCancelActivityTask(getActivity(), exitWithConfirmationOfLossChanges, false, null));
		}
	}

	private void suspendActivity() {
        Task currentTask = TaskExecutionManager.getInstance().getCurrentTask();
        ActivityTask currentActivityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
        ActivityHistorical currentActivityHistorical = TaskExecutionManager.getInstance().getCurrentActivityHistorical();
        // Audio recording is stopped and its file deleted before the activity is registered as
        // suspended.
        new AudioPlayerAndRecorderService(getActivity()).stopServiceAndDeleteActivityTaskAudioFile(currentActivityTask, currentActivityHistorical);
		this.suspendedActivityAndTaskService.addActivityAsSuspended(currentActivityTask, currentTask);
		if(this.isActionSelectTaskFromNavigationDrawer){
			executeSelectedTaskFromNavigationDrawer();
		}else{
			// Hands the captured task and activity task to the shared post-cancel, suspend or
			// finalize flow.
			getResult().setNextAction(new ActionFlowAfterCancelSuspendOrFinalizeActivityTask(getActivity(), currentTask, currentActivityTask, 2));
		}
	}

	@Override
	public void undoAction() {
	}


}
