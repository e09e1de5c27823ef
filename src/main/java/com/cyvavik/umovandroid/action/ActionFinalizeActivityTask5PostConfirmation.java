/*
 * Finalizes the activity task currently held by the TaskExecutionManager singleton and can extend
 * that finalization to other tasks grouped with it for batch execution. doAction copies the
 * current task, activity type, activity task and historical into fields and loads the grouped
 * tasks. It then either shows a checkbox dialog, whose confirmation narrows the grouped list
 * before calling finalizeProcess, or calls finalizeProcess directly. finalizeProcess does some
 * bookkeeping and then runs historical copying, the move to ready-to-be-sent, flows, structural
 * functions and per-task updates inside one database transaction; a failure shows an error dialog
 * that leads back to the task list. On success the next action is
 * ActionExecuteEcaAfterFinalizeActivity, which receives the last finish result and every
 * historical processed.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.GeoPositionHistorical;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.WhatsAppMessageData;
import com.cyvavik.umovandroid.model.hidebyexpressionvalidation.EntityHideByValidationExpression;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.ActivityTaskBatchExecutionService;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.AudioPlayerAndRecorderService;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.FlowFinalizeByExecutionTypeByExpression;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LocationService;
import com.cyvavik.umovandroid.service.MediaHistoricalService;
import com.cyvavik.umovandroid.service.RealimentationService;
import com.cyvavik.umovandroid.service.RetroalimentationRollbackService;
import com.cyvavik.umovandroid.service.SuspendedActivityAndTaskService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskActivityTaskRelationshipService;
import com.cyvavik.umovandroid.service.TaskExecutionHistoricalService;
import com.cyvavik.umovandroid.service.TaskExecutionManagerStorableService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.service.TimeWorkIntervalsService;
import com.cyvavik.umovandroid.service.TraveledDistanceService;
import com.cyvavik.umovandroid.service.ValueExpressionService;
import com.cyvavik.umovandroid.service.retroalimentation.RetroalimentationService;
import com.cyvavik.umovandroid.util.AppRuntime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActionFinalizeActivityTask5PostConfirmation extends LinkedAction {
	/**
	 * Placeholder failure result; processWithBatchExecution overwrites it once per historical, so
	 * only the result for the last historical in the list is handed to the next action.
	 */
	private DataResult<Task> finishResult = new DataResult<Task>(false, "unexpected error", (Task) null);
	private Task currentTask;
	private ActivityTask currentActivityTask;
	private ActivityHistorical currentActivityHistorical;
	private ActivityType currentActivityType;
	/**
	 * Not read here except to forward it unchanged to the next action, so the caller must set it
	 * before doAction runs.
	 */
	private boolean activityTaskFinalizationFromPaymentSuccess;
	/**
	 * Set to true at the start of finalizeProcess and cleared only by onError; it decides whether
	 * the success steps and the next action are chained after the transaction.
	 */
	private boolean finalizeProcessSuccess;
	/**
	 * Current task at index 0, followed by the batch tasks; used only to look up a historical's
	 * task by id.
	 */
	private List<Task> allRunningTasks;
	/**
	 * Current historical at index 0, followed by the copies made for batch tasks; each entry gets
	 * its own afterActivityTaskFinish call.
	 */
	private List<ActivityHistorical> allRunningActivityHistoricals;
	/**
	 * Stays null unless the batch service allows loading a grouping; after the dialog it is
	 * replaced by the checked subset, in the same relative order.
	 */
	private List<Task> tasksOnBatchExecution;
	/**
	 * Filled when the dialog asks for its custom view and read back when the dialog is confirmed,
	 * so the confirmation handler depends on the view having been built first.
	 */
	private View viewFromTasksOnBatchExecution;
	/**
	 * Captured during the structural functions inside the transaction and forwarded to the next
	 * action on success.
	 */
	private WhatsAppMessageData whatsAppMessageData;
	private final TaskService taskService;
	private final ActivityTaskService activityTaskService;
	private final TaskActivityTaskRelationshipService taskActivityTaskRelationshipService;
	private final AudioPlayerAndRecorderService audioPlayerAndRecorderService;
	/**
	 * Read once at construction; only its URL base for historicals is used, to build the public
	 * task link.
	 */
	private final SystemParameters systemParameters;
	private final ActivityHistoricalReadyToBeSentService activityHistoricalReadyToBeSentService;
	private final MediaHistoricalService mediaHistoricalService;	private final ActivityHistoricalService activityHistoricalService;	

	private final TimeWorkIntervalsService timeWorkIntervalsService;
	private final ActivityTaskBatchExecutionService activityTaskBatchExecutionService;
	private final GeoPositionHistoricalService geoPositionHistoricalService;
    private final FieldHistoricalService fieldHistoricalService;
    private final TaskExecutionHistoricalService taskExecutionHistoricalService;
    
	/**
	 * Registers the availability and downtime constraints, then builds every service once, so
	 * doAction and the later dialog callback share the same instances.
	 */
	public ActionFinalizeActivityTask5PostConfirmation(Activity activity) {
		super(activity, true);
		this.addConstraint(new TaskAndActivityAvailabilityConstraint());
		this.addConstraint(new DowntimeConstraint(this.getActivity()));
		taskService = new TaskService(activity);
		activityTaskService = new ActivityTaskService(activity);
		taskActivityTaskRelationshipService = new TaskActivityTaskRelationshipService(activity);
		audioPlayerAndRecorderService = new AudioPlayerAndRecorderService(this.getActivity());
		SystemParametersService systemParametersService = new SystemParametersService(this.getActivity());
		systemParameters = systemParametersService.getSystemParameters();
		activityHistoricalReadyToBeSentService = new ActivityHistoricalReadyToBeSentService(activity);
		mediaHistoricalService = new MediaHistoricalService(activity);	
		activityHistoricalService = new ActivityHistoricalService(getActivity());	
		timeWorkIntervalsService = new TimeWorkIntervalsService(getActivity());
		activityTaskBatchExecutionService = new ActivityTaskBatchExecutionService(getActivity());
		geoPositionHistoricalService = new GeoPositionHistoricalService(getActivity());
		fieldHistoricalService = new FieldHistoricalService(getActivity());
		taskExecutionHistoricalService = new TaskExecutionHistoricalService(getActivity());
	}
	/**
	 * Empty, so no state is saved before doAction and undoAction has nothing to restore.
	 */
	@Override
	public void saveStateForRestore() {

	}

	@Override
	public void undoAction() {

	}
	
	/**
	 * @param activityTaskFinalizationFromPaymentSuccess the activityTaskFinalizationFromPaymentSuccess to set
	 */
	public void setActivityTaskFinalizationFromPaymentSuccess(boolean activityTaskFinalizationFromPaymentSuccess) {
		this.activityTaskFinalizationFromPaymentSuccess = activityTaskFinalizationFromPaymentSuccess;
	}
	
	@Override
	public void doAction() {
		// Current components are cleared before the current entities are read; from here on the
		// fields, not the manager, supply the task, activity task and historical to every step.
		TaskExecutionManager.getInstance().setCurrentComponents(null);
		currentTask = TaskExecutionManager.getInstance().getCurrentTask();
		currentActivityType = TaskExecutionManager.getInstance().getCurrentActivityType();
		currentActivityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
		currentActivityHistorical = TaskExecutionManager.getInstance().getCurrentActivityHistorical();
		
		// Must come before mustShowBatchExecutionTaskList, which reads the size of the list this
		// call may assign.
		loadTasksForBatchExecution();
		
		// With the dialog, finalization is deferred until the user answers it; without the dialog
		// it runs right away inside doAction.
		if (mustShowBatchExecutionTaskList()) {
			showBatchExecutionTaskList();
		} else {
			finalizeProcess();
		}
	}

	private void showBatchExecutionTaskList() {
		// The message text is empty because the whole body comes from the custom view. The ok flag
		// is not inspected, so whichever value the listener receives, the checked tasks are
		// collected and finalization runs.
		getResult().setMessage("", new OkCloseClickListener() {
			@Override
			public void onClick(boolean ok) {
				loadSelectedTasksForBatchExecutionAndFinalizeProcess();
			}
		}, new CustomViewOnMessageDialogInterface() {
			@Override
			public View getCustomView() {
				// The inflated view is kept in a field so the click handler can later read its
				// checkboxes.
				viewFromTasksOnBatchExecution = getViewFromTasksOnBatchExecution(tasksOnBatchExecution);
				return viewFromTasksOnBatchExecution;
			}
		});
	}

	/**
	 * True only when the service asks for the message and at least one grouped task exists; with
	 * zero grouped tasks the flow goes straight to finalizeProcess.
	 */
	private boolean mustShowBatchExecutionTaskList() {
		return activityTaskBatchExecutionService.mustShowBatchExecutionMessageOnSelectOrFinishActivityTask(currentTask, currentActivityTask)
				&& tasksOnBatchExecution.size() > 0;
	}

	private void loadTasksForBatchExecution() {
		// The grouping is looked up from the current task and the current activity task id, and
		// only when the service allows it.
		if (activityTaskBatchExecutionService.mustLoadTasksForBatchExecution(currentTask, currentActivityTask)) {
			tasksOnBatchExecution = activityTaskBatchExecutionService.getTasksWithSameGrouping(currentTask, currentActivityTask.getId());
		}
	}

	private void finalizeProcess() {
		// These three steps run before beginDatabaseTransaction, outside the transactional block
		// that follows.
		updateTotalMediasOnActivityHistorical(currentActivityHistorical);
		processAndUpdateGeopositionHistoricalOnTraveledDistance();
		timeWorkIntervalsService.loadSumOfDistancesFromTask(currentTask.getId());
		DataBaseManager dataBaseManager = DataBaseManager.getInstance(getActivity());
		// Finalization is assumed to succeed until onError clears the flag.
		finalizeProcessSuccess = true;
		try {
			dataBaseManager.beginDatabaseTransaction();
			// Tasks are loaded before historicals; loading tasks also sets locations on batch
			// tasks. Copying historicals happens inside the transaction, together with the later
			// steps.
			loadAllRunningTasks();
			loadAllRunningActivityHistoricals();
			
			// A false return goes to onError without marking the transaction successful.
			if (!activityHistoricalReadyToBeSentService.moveDataHistoricalsToReadyToBeSentAndCompleteOthersHistoricalsTypes(allRunningActivityHistoricals)) {
				onError();
			} else {
				try {
					executeFlowFinalizeByExecutionTypeByExpression();
					othersFinalizeProcess();
					// Reached only if the flow and every later step finish without throwing; any
					// exception is recorded to Crashlytics and turned into the error dialog.
					dataBaseManager.setTransactionSuccessful();				
				} catch (Exception e) {
					FirebaseCrashlytics.getInstance().recordException(e);
					onError();
				}
			}


		} finally {
			// The finally block ends the transaction even when loading or moving historicals
			// throws; such an exception then propagates and skips doFinalizeProcessIfMustdoIt.
			dataBaseManager.endDataBaseTransaction();
		}
		// Runs after the transaction has ended and chains the next action only if no error was
		// flagged.
		doFinalizeProcessIfMustdoIt();
	}

	/**
	 * Linear search over allRunningTasks for the task whose id equals the historical's task id;
	 * returns null when none matches.
	 */
	private Task getTaskFromRunningActivityHistorical(ActivityHistorical activityHistorical) {
		for (Task task : allRunningTasks) {
			if (task.getId()==(activityHistorical.getTaskId())) {
				return task;
			}
		}
		return null;
	}

	private void loadAllRunningActivityHistoricals() {
		// The copies come first and the main historical is then put at index 0;
		// processWithBatchExecution pairs each historical with its task by id, not by position.
		allRunningActivityHistoricals = copyHistoricalsToTasksOnBatchExecution();
		addMainActivityHistoricalOnList(allRunningActivityHistoricals);
	}

	private void addMainActivityHistoricalOnList(List<ActivityHistorical> activityHistoricalReadyToBeSentList) {
		// Adiciona corrente ativityHistorical como primeiro elemento da lista
		if (activityHistoricalReadyToBeSentList.isEmpty()) {
			// Both branches leave the current historical at index 0; on an empty list, add and
			// add(0, …) give the same result.
			activityHistoricalReadyToBeSentList.add(currentActivityHistorical);
		} else {
			activityHistoricalReadyToBeSentList.add(0, currentActivityHistorical);
		}
	}

	/**
	 * Returns an empty list when there are no batch tasks, so only the main historical is
	 * finalized.
	 */
	private List<ActivityHistorical> copyHistoricalsToTasksOnBatchExecution() {
		List<ActivityHistorical> copiedActivityHistoricals = new ArrayList<ActivityHistorical>();
		if (tasksOnBatchExecution != null && tasksOnBatchExecution.size() > 0) {
		    // Begin historicals for the batch tasks are created first. The activity historical
		    // copy fills copiedActivityHistoricals, and the field and geo-position copies then
		    // take that list, so this order must be kept.
		    taskExecutionHistoricalService.createTaskBatchExecutionBeginHistoricals(tasksOnBatchExecution);
			activityHistoricalService.copyTasksBatchExecution(currentActivityHistorical, tasksOnBatchExecution, copiedActivityHistoricals);
			fieldHistoricalService.copyTasksBatchExecution(currentActivityHistorical, copiedActivityHistoricals);
			geoPositionHistoricalService.copyTasksBatchExecution(currentActivityHistorical, copiedActivityHistoricals);
		}
		return copiedActivityHistoricals;
	}

	private void executeFlowFinalizeByExecutionTypeByExpression() {
		FlowFinalizeByExecutionTypeByExpression flowFinalizeByExecutionTypeByExpression;
		// The flow is built from the current activity task and the manager and runs before every
		// other step in the transaction.
		flowFinalizeByExecutionTypeByExpression = new FlowFinalizeByExecutionTypeByExpression(getActivity(), currentActivityTask, TaskExecutionManager.getInstance());
		flowFinalizeByExecutionTypeByExpression.executeFlow();
	}

	/**
	 * These steps run in a fixed order inside the transaction; an exception stops the remaining
	 * steps and is caught in finalizeProcess.
	 */
	private void othersFinalizeProcess() {
		timeWorkIntervalsService.manageTimeWorkIntervals(TaskExecutionManager.getInstance());
		ExecutionStateService executionStateService = new ExecutionStateService(getActivity());
		executionStateService.clearIncompleteActivityInformation();
		
		SuspendedActivityAndTaskService suspendedActivityAndTaskService = new SuspendedActivityAndTaskService(getActivity());
		// Removes the suspension mark for the current activity task and task only; batch tasks are
		// not touched here.
		suspendedActivityAndTaskService.removeActivityAsSuspended(currentActivityTask, currentTask);
		
		executeStructuralFunctionsFromActivityTask(currentActivityTask, currentActivityHistorical, currentTask);

		executeRetroalimentationsOnFinalizeActivityTask();

		geoPositionHistoricalService.captureAfterActivityFinishForSomeMoreTime(currentTask, currentActivityHistorical);
		
		RealimentationService realimentationService = new RealimentationService(this.getActivity());
		realimentationService.updateEntitiesByCollectedData(currentTask, currentActivityTask, currentActivityHistorical, null, true, TaskExecutionManager.getInstance());

		// Photo historicals are released after realimentation and before the per-task updates in
		// processWithBatchExecution.
		mediaHistoricalService.releasePhotosHistoricals();
		
		processWithBatchExecution();
	}

	/**
	 * Check-in, SMS, journey-state and print functions run only for the current activity task and
	 * historical; the message data read at the end is kept for the next action.
	 */
	private void executeStructuralFunctionsFromActivityTask(ActivityTask activityTask, ActivityHistorical activityHistorical, Task task) {
		activityTaskService.executeCheckInStructuralFunctionFromActivityTask(activityTask, task);
		activityTaskService.executeSendSmsStructuralFunctionFromActivityTask(activityTask, activityHistorical);
		activityTaskService.updateAgentActiveToWorkOnExecuteStartOrEndWorkingJourneyFromStructuralFunction(activityTask, activityHistorical);
		activityTaskService.executePrintDPLStructuralFunctionFromActivityTask(activityTask, activityHistorical);
		whatsAppMessageData = activityTaskService.getWhatsAppMessageData(activityTask);
	}

	private void executeRetroalimentationsOnFinalizeActivityTask() {
		RetroalimentationService retroalimentationService = new RetroalimentationService(getActivity());
		retroalimentationService.executeRetroalimentations(currentActivityTask, currentActivityHistorical, 1, TaskExecutionManager.getInstance());
		
		RetroalimentationRollbackService retroalimentationRollbackService = new RetroalimentationRollbackService(getActivity());
		// Rollback entries tied to the current historical are deleted right after the
		// retroalimentations run.
		retroalimentationRollbackService.deleteByActivityHistorical(currentActivityHistorical.getId());
	}

	/**
	 * For each historical, looks up its task, recomputes hasMandatoryActivity from the ids of
	 * non-finalized related activities, saves the task, and then runs the after-finish logic with
	 * the current activity task. With the current task plus two batch tasks there are three
	 * passes, and finishResult ends as the result of the third.
	 */
	private void processWithBatchExecution() {
		for (ActivityHistorical activityHistorical: allRunningActivityHistoricals) {
			Task taskFromRunningActivityHistorical = getTaskFromRunningActivityHistorical(activityHistorical);
			List<Long> ids =  taskActivityTaskRelationshipService.retrieveNonFinalizedActivitiesIdsRelatedToTask(taskFromRunningActivityHistorical);
		    taskFromRunningActivityHistorical.setHasMandatoryActivity(activityTaskService.thereIsMandatoryActivityForIds(ids));
		    taskService.update(taskFromRunningActivityHistorical);
			finishResult = taskService.afterActivityTaskFinish(taskFromRunningActivityHistorical, currentActivityTask, activityHistorical, TaskExecutionManager.getInstance());
			activityHistoricalReadyToBeSentService.setChangeStatusToReturnedFromFieldIfNeeded(taskFromRunningActivityHistorical, currentActivityTask, activityHistorical, TaskExecutionManager.getInstance());
		}
	}

	private void loadAllRunningTasks() {
		// The list is rebuilt on each call, with the current task at index 0 ahead of any batch
		// tasks.
		allRunningTasks = new ArrayList<>();
		loadLocationOnTasksOnBatchExecution();
		if (tasksOnBatchExecution == null || tasksOnBatchExecution.size() == 0) {
			allRunningTasks.add(currentTask); 
		} else {
			allRunningTasks.addAll(tasksOnBatchExecution);
			allRunningTasks.add(0, currentTask); 
		}
	}

	private void loadLocationOnTasksOnBatchExecution() {
		if (tasksOnBatchExecution != null && tasksOnBatchExecution.size() > 0) {
			LocationService locationService = new LocationService(getActivity());
			for (Task task: tasksOnBatchExecution) {
				// One location query per batch task; the first element of each query result is set
				// on that task.
				task.setLocation(locationService.retrieveByCentralId(task.getLocationId()).getFirstElementFromQueryResult());
			}
		}
	}

	private void updateTotalMediasOnActivityHistorical(ActivityHistorical activityHistorical) {
		// The media count is read from the media service and saved on the historical immediately.
		activityHistorical.setMediaHistoricalCount(mediaHistoricalService.getTotalMediasFromActivityHistorical(activityHistorical.getId()));
		activityHistoricalService.update(activityHistorical);
	}

	/**
	 * Clears the success flag and shows the translated transaction error; closing that dialog sets
	 * ActionShowTasks as the next action instead of the ECA action.
	 */
	private void onError() {
		finalizeProcessSuccess = false;
		getResult().setMessage(getActivity().getResources().getString(R.string.activityhistorical_transaction_error_message), new OkCloseClickListener() {
			@Override
			public void onClick(boolean ok) {
				getResult().setNextAction(new ActionShowTasks(getActivity()));
			}
		});
	}
	
	private void processAndUpdateGeopositionHistoricalOnTraveledDistance() {
		// All the distance work is skipped when no geo-position historical matches the current
		// historical's identifier.
		GeoPositionHistorical currentGeoPositionHistorical = geoPositionHistoricalService.retrieveByIdentifier(currentActivityHistorical.getIdentifier());
		if (currentGeoPositionHistorical != null) {
			TraveledDistanceService traveledDistanceService = TraveledDistanceService.getInstance(getActivity());
			traveledDistanceService.onGetGeocoordinatesFromActivityTaskOnFinishActivityTask(this.currentActivityType, currentActivityTask, currentActivityHistorical,currentGeoPositionHistorical);
			// The computed distance is saved before the field value below is derived from it.
			geoPositionHistoricalService.update(currentGeoPositionHistorical);
			
			ValueExpressionService valueExpressionService = new ValueExpressionService(getActivity());
			// Only when a value expression uses the checkout distance operand is the field value
			// for this historical overwritten with the distance as a string.
			if (valueExpressionService.hasCheckoutDistanceOperand()) {
				fieldHistoricalService.updateValueOnFieldWithCheckoutDistanceOperandValueExpression(String.valueOf(currentGeoPositionHistorical.getDistanceLastExecution()),currentActivityHistorical.getId());
			}
		}
	}

	private void doFinalizeProcessIfMustdoIt() {
		if (finalizeProcessSuccess) {
			TaskExecutionManagerStorableService taskExecutionManagerStorableService = new TaskExecutionManagerStorableService(getActivity());
			// Marks the activity task as finalized in storage, updates the side-menu state, clears
			// the hide-by-expression singleton and stops only the activity task's audio recording.
			taskExecutionManagerStorableService.setActivityTaskAsFinalized();
			setMandatoryAsFirstExecutionSideMenuActivityTaskAsExecuted();
			EntityHideByValidationExpression.clearInstance();
			audioPlayerAndRecorderService.onlyStopActivityTaskAudioRecordService();
			// The next action receives finishResult and the full historical list, with the current
			// historical first.
			ActionExecuteEcaAfterFinalizeActivity nextAction = new ActionExecuteEcaAfterFinalizeActivity(getActivity(), finishResult, allRunningActivityHistoricals);
			nextAction.setActivityTaskFinalizationFromPaymentSuccess(activityTaskFinalizationFromPaymentSuccess);
			nextAction.setWhatsAppMessageData(whatsAppMessageData);
			nextAction.setPublicLinkUrlFromTask(getPublicLinkUrlFromTask());
			getResult().setNextAction(nextAction);
		}
	}
	private String getPublicLinkUrlFromTask() {
		// The link is built only when the share data type equals 3 and the task has a non-empty
		// token; otherwise null is forwarded.
		if (currentActivityTask.getShareDataType() == 3 && !TextUtils.isEmpty(currentTask.getTaskToken())) {
			return taskService.getPublicLinkUrlFromTask(systemParameters.getUrlBaseFromHistoricals(), currentTask.getId(), currentTask.getTaskToken());
		}
		return null;
	}
	/**
	 * Applies only to side-menu activity tasks. The first-execution rule takes precedence;
	 * otherwise the daily rule stores today's date in only-date ISO format.
	 */
	private void setMandatoryAsFirstExecutionSideMenuActivityTaskAsExecuted() {
		AppRuntime appRuntime = new AppRuntime(getActivity());
		if (currentActivityTask.isSideMenu()) {
			if (currentActivityTask.isSideMenuMandatoryAsFirstExecution() ) {
				appRuntime.setMandatorySideMenuActivityTaskAsExecuted(true);
			} else if (currentActivityTask.isSideMenuMandatoryExecutionOnFirstActionOnDay()) {
				appRuntime.setDateLastExecutionActivityTaskSideMenuOnFirstOnDay(new DateFormatter().parseDateToOnlyDateISOFormat(new Date()));
			}
		}
	}
	
	/**
	 * Builds one pre-checked checkbox per task, labeled with the task's observation or its
	 * description depending on the feature toggle.
	 */
	private View getViewFromTasksOnBatchExecution(List<Task> tasks) {
		LayoutInflater inflater = this.getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.tasks_on_batch_execution, null);
		TextView message = (TextView) view.findViewById(R.id.batchExecutionTasksMessage);
		message.setText(LanguageService.getValue(getActivity(), "message.batchExecutionOnFinishingActivityTask"));
		
		ViewGroup layout = (LinearLayoutCompat) view.findViewById(R.id.tasksContainer);
		FeatureToggle featureToggle = new FeatureToggleService(getActivity()).getFeatureToggle();
		
		int index = -1;
		for(Task task : tasks) {
			CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.simple_checkbox, null);
			// Pre-increment gives ids 0, 1, 2 and so on, matching each task's position in the
			// list.
			checkBox.setId(++index);
			if (featureToggle.isEnableTaskObsAsDescriptionOnBatchExecutionList()) {
				checkBox.setText(task.getObservation());
			} else {
				checkBox.setText(task.getDescription());
			}
			checkBox.setChecked(true);
			layout.addView(checkBox);
		}
		return view;
	}
	/**
	 * Maps each checkbox's child position back to the same index in tasksOnBatchExecution. For
	 * example, with three tasks and the second unchecked, the list becomes task 0 and task 2. If
	 * every box is unchecked, the list is empty and only the current task is finalized.
	 */
	private void loadSelectedTasksForBatchExecutionAndFinalizeProcess() {
		List<Task> selectedTasksForBatchExecution = new ArrayList<>();
		ViewGroup layout = (LinearLayoutCompat) viewFromTasksOnBatchExecution.findViewById(R.id.tasksContainer);
		int childCount = layout.getChildCount();
		for (int index=0; index < childCount; index++) {
			CheckBox checkBox = (CheckBox) layout.getChildAt(index);
			if (checkBox.isChecked()) {
				 selectedTasksForBatchExecution.add(tasksOnBatchExecution.get(index));
			}
		}
		tasksOnBatchExecution = selectedTasksForBatchExecution;
		finalizeProcess();
	}
}
