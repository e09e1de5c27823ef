/*
 * Cancels an activity task, either after a confirmation prompt or at once. One constructor works
 * on the current activity task with an optional prompt. Another also takes a task to select from
 * the navigation drawer afterwards. A third takes a given activity task, always prompts, and loads
 * its historical from storage. The cancel itself always uses the manager's current task and
 * current activity task. It then either selects the drawer task through the proxy or queues the
 * follow-up flow action. doBackupOfPreviousState and doRollback save and restore the execution
 * state around the action.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.ExecutionStateService;

import java.util.List;

public class ActionCancelActivityTask extends ActionBehavior {

    private final boolean showConfirmationMessage;
    /**
     * Used for the prompt's cancellation-code option and for the historical lookup, not for the
     * cancel call itself.
     */
    private final ActivityTask activityTask;
    /**
     * Snapshot taken in doBackupOfPreviousState and written back by doRollback.
     */
    private ExecutionState backupOfPreviousExecutionState;
    /**
     * Set only by the constructor that takes a given activity task. It makes getActivityHistorical
     * query storage instead of the manager.
     */
    private boolean mustLoadActivityHistorical;
    private boolean isActionSelectTaskFromNavigationDrawer;
    private Task selectedTaskFromNavigationDrawer;

    public ActionCancelActivityTask(Activity activity, boolean showConfirmationMessage) {
        super(activity, true);
        activityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
        this.showConfirmationMessage = showConfirmationMessage;
    }

    public ActionCancelActivityTask(Activity activity, boolean showConfirmationMessage, boolean isActionSelectTaskFromNavigationDrawer,
                                    Task selectedTaskFromNavigationDrawer) {
        this(activity, showConfirmationMessage);
        this.isActionSelectTaskFromNavigationDrawer = isActionSelectTaskFromNavigationDrawer;
        this.selectedTaskFromNavigationDrawer = selectedTaskFromNavigationDrawer;
    }

    public ActionCancelActivityTask(Activity activity, ActivityTask activityTask) {
        super(activity, true);
        this.activityTask = activityTask;
        this.showConfirmationMessage = true;
        this.mustLoadActivityHistorical = true;
    }

    private void cancelActivity() {
        ActivityHistorical activityHistorical = getActivityHistorical();
        Task currentTask = TaskExecutionManager.getInstance().getCurrentTask();
        ActivityTask currentActivityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();

        // The final argument is always true here.
        ActivityTaskService service = new ActivityTaskService(getActivity());
        service.cancelActivity(activityHistorical, currentActivityTask, currentTask, true);
        // The drawer task is selected at once through the proxy. Otherwise the flow action, with
        // the value 2, becomes the result's next action.
        if (isActionSelectTaskFromNavigationDrawer) {
            executeProxyAction(new ActionSelectTask(getActivity(), selectedTaskFromNavigationDrawer, false, false, true));
        } else {
            getResult().setNextAction(new ActionFlowAfterCancelSuspendOrFinalizeActivityTask(getActivity(), currentTask,
                    currentActivityTask, 2));
        }
    }

    /**
     * When loading is required, queries by the current task id and this activityTask id and takes
     * the first entry, or null when none exist. Otherwise it returns the manager's current
     * historical, which can also be null.
     */
    private ActivityHistorical getActivityHistorical() {
        ActivityHistorical activityHistorical = null;
        if (mustLoadActivityHistorical) {
            List<ActivityHistorical> activityHistoricals = new ActivityHistoricalService(getActivity()).retrieveByTaskAndActivityTask(
                    TaskExecutionManager.getInstance().getCurrentTask().getId(), activityTask.getId()).getQueryResult();
            if (activityHistoricals.size() > 0) {
                activityHistorical = activityHistoricals.get(0);
            }
        } else {
            activityHistorical = TaskExecutionManager.getInstance().getCurrentActivityHistorical();
        }

        return activityHistorical;
    }

    @Override
    public void doBackupOfPreviousState() {
        backupOfPreviousExecutionState = new ExecutionStateService(getActivity()).getExecutionState();
    }

    @Override
    public void doRollback() {
        new ExecutionStateService(getActivity()).saveExecutionState(backupOfPreviousExecutionState);
    }

    @Override
    public void onConfirmMessageYes() {
        cancelActivity();
    }

    @Override
    public void run() {
        if (showConfirmationMessage) {
            String message = getActivity().getResources().getString(R.string.confirmDelete);
            // Whether the cancellation code is shown comes from the activity task; the last
            // argument is false.
            showConfirmMessage(message, activityTask.isShowCodeForCancellation(), false);
        } else {
            cancelActivity();
        }
    }
}
