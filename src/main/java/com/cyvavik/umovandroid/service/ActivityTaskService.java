package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.cyvavik.umovandroid.dao.ActivityTaskDAO;
import com.cyvavik.umovandroid.dao.SuspendedActivityAndTaskDAO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskActivityTaskRelationship;
import com.cyvavik.umovandroid.model.WhatsAppMessageData;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.type.FieldStructuralFunctionsType;
import com.cyvavik.umovandroid.type.ActivityTaskStructuralFunctionType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Activities (checklists) a task runs, the template activities run by structural functions and
 * the side menu activities.
 */
public class ActivityTaskService extends CrudService<ActivityTask> {

	private static final String PHOTO_FIELD_TYPE = "I";
	private static final String AUDIO_FIELD_TYPE = "AU";

	private final ActivityTaskDAO activityTaskDao;

	public ActivityTaskService(Context context) {
		super(new ActivityTaskDAO(context));
		activityTaskDao = (ActivityTaskDAO) getDAO();
	}

	/**
	 * In the order of the ids; ids not stored are left out.
	 */
	public DataResult<ActivityTask> retrieveByIds(List<Long> ids) {
		List<ActivityTask> activityTasks = new ArrayList<ActivityTask>();
		for (Long id : ids) {
			ActivityTask activityTask = retrieveById(id);
			if (activityTask != null) {
				activityTasks.add(activityTask);
			}
		}
		return new DataResult<ActivityTask>(true, "", activityTasks);
	}

	public ActivityTask retrieveTemplateActivity(ActivityTaskStructuralFunctionType type) {
		List<ActivityTask> templates = retrieveTemplateActivities(type);
		return templates.isEmpty() ? null : templates.get(0);
	}

	public List<ActivityTask> retrieveTemplateActivities(ActivityTaskStructuralFunctionType... types) {
		List<ActivityTask> templates = new ArrayList<ActivityTask>();
		for (ActivityTask activityTask : retrieveAll().getQueryResult()) {
			for (ActivityTaskStructuralFunctionType type : types) {
				if (type.getType().equals(activityTask.getActivityTaskTemplateType())) {
					templates.add(activityTask);
					break;
				}
			}
		}
		return templates;
	}

	/**
	 * Template activities run by themselves (on exceeded execution time, entering or leaving the
	 * execution radius), so a task or activity may end while the user is on it.
	 */
	public boolean hasActivityTaskWithAutomaticExecution() {
		return !retrieveTemplateActivities(ActivityTaskStructuralFunctionType.values()).isEmpty();
	}

	public boolean hasActivitiesTaskWithPhotoCapture() {
		return activityTaskDao.thereAreActivitiesWithFieldType(PHOTO_FIELD_TYPE);
	}

	public boolean hasActivitiesTaskWithAudioCapture() {
		for (ActivityTask activityTask : retrieveAll().getQueryResult()) {
			if (activityTask.isRecordAudioUntilFinalizeActivityOrExceedAudioTimeLimit()) {
				return true;
			}
		}
		return activityTaskDao.thereAreActivitiesWithFieldType(AUDIO_FIELD_TYPE);
	}

	/**
	 * The side menu activity that has to run before any other, or null.
	 */
	public ActivityTask retrieveMandatorySideMenuActivityTask() {
		for (ActivityTask activityTask : retrieveAll().getQueryResult()) {
			if (activityTask.isSideMenu() && activityTask.isSideMenuMandatoryAsFirstExecution()) {
				return activityTask;
			}
		}
		return null;
	}

	public boolean canCurrentActivityExecutionBeSuspended(TaskExecutionManager taskExecutionManager) {
		ActivityTask activityTask = taskExecutionManager.getCurrentActivityTask();
		return activityTask != null && activityTask.canSuspendExecution();
	}

	/**
	 * The activities still to be finalized on the task, in the order of its relationships, of the
	 * task's activity type when it has one (the tab it was chosen on). One that was suspended or
	 * has been executed without being finalized is marked as incompleted.
	 */
	public DataResult<ActivityTask> retrieveActivitiesFromTaskAndSetAsIncompletedIfNecessary(Task task, TaskExecutionManager taskExecutionManager) {
		TaskActivityTaskRelationshipService relationshipService = new TaskActivityTaskRelationshipService(getContext());
		DataResult<TaskActivityTaskRelationship> relationships = relationshipService.retrieveNonFinalizedByTaskId(task.getId());
		if (!relationships.isOk()) {
			return new DataResult<ActivityTask>(false, relationships.getMessage(), (List<ActivityTask>) null);
		}
		Set<Long> suspendedIds = new SuspendedActivityAndTaskDAO(getContext()).retrieveActivitiesIdsByTask(task);
		List<ActivityTask> activityTasks = new ArrayList<ActivityTask>();
		for (TaskActivityTaskRelationship relationship : relationships.getQueryResult()) {
			ActivityTask activityTask = retrieveById(relationship.getActivityTaskId());
			if (activityTask == null || activityTask.isSideMenu()
					|| (task.getActivityTypeId() != 0 && activityTask.getActivityTypeId() != task.getActivityTypeId())) {
				continue;
			}
			activityTask.setIncompleted(relationship.isExecuted() || suspendedIds.contains(activityTask.getId()));
			activityTasks.add(activityTask);
		}
		return new DataResult<ActivityTask>(true, "", activityTasks);
	}

	/**
	 * The first of the activities with a WhatsApp phone field, the one the WhatsApp icon of the
	 * task card opens; else the first activity.
	 */
	public ActivityTask retrieveSendWhatsAppActivityTask(List<ActivityTask> activityTasks) {
		FieldService fieldService = new FieldService(getContext());
		SectionService sectionService = new SectionService(getContext());
		for (ActivityTask activityTask : activityTasks) {
			List<Section> sections = sectionService.retrieveSectionsFromActivity(activityTask, TaskExecutionManager.getInstance()).getQueryResult();
			if (fieldService.retrieveStructuralFunctionField(sections, FieldStructuralFunctionsType.WHATSAPP_PHONE_NUMBER_STRUCTURAL_FUNCTION) != null) {
				return activityTask;
			}
		}
		return activityTasks.get(0);
	}

	/**
	 * Drops what the activity collected on the task and, with clearExecutionState, the item left
	 * incomplete and the suspension, so the activity starts over next time.
	 */
	public void cancelActivity(ActivityHistorical activityHistorical, ActivityTask activityTask, Task task, boolean clearExecutionState) {
		if (activityHistorical != null) {
			new ActivityHistoricalService(getContext()).deleteActivityHistoricalAndChildren(activityHistorical);
		}
		if (clearExecutionState) {
			new ExecutionStateService(getContext()).clearIncompleteActivityInformation();
			if (activityTask != null && task != null) {
				new SuspendedActivityAndTaskService(getContext()).removeActivityAsSuspended(activityTask, task);
			}
		}
		new TaskExceededExecutionTimeService(getContext()).onActivityCanceledOnTask(activityTask, task);
	}

	/**
	 * Prints the label of an activity with a PRINT_DPL_LABEL field through the label printer app.
	 */
	public void executePrintDPLStructuralFunctionFromActivityTask(ActivityTask activityTask, ActivityHistorical activityHistorical) {
		new ExecutePrintLabelStructuralFunctionService(getContext()).execute(activityTask, activityHistorical);
	}

	/**
	 * The working journey activities: starting a rest or ending the journey stops the agent's
	 * work, finishing the rest resumes it.
	 */
	public void updateAgentActiveToWorkOnExecuteStartOrEndWorkingJourneyFromStructuralFunction(ActivityTask activityTask, ActivityHistorical activityHistorical) {
		TimeWorkIntervalsService timeWorkIntervalsService = new TimeWorkIntervalsService(getContext());
		Agent agent = new AgentService(getContext()).getCurrentAgent();
		if (activityTask.isWorkingJourneyStartRest() || activityTask.isWorkingJourneyFinishJourney() || activityTask.isEndJourneyStructuralFunction()) {
			timeWorkIntervalsService.updateAgentActiveToWork(false, activityTask, agent);
		} else if (activityTask.isWorkingJourneyFinishRest()) {
			timeWorkIntervalsService.updateAgentActiveToWork(true, activityTask, agent);
		}
	}

	/**
	 * True when one of the activities is mandatory on a task relationship that is not finalized.
	 */
	public boolean thereIsMandatoryActivityForIds(List<Long> ids) {
		Set<Long> activityIds = new HashSet<Long>(ids);
		for (TaskActivityTaskRelationship relationship : new TaskActivityTaskRelationshipService(getContext()).retrieveAll().getQueryResult()) {
			if (activityIds.contains(relationship.getActivityTaskId()) && !relationship.isFinalized()
					&& relationship.isMandatoryActivityTaskOnTaskRelationship()) {
				return true;
			}
		}
		return false;
	}

	public void deleteActivitiesByIds(List<Long> ids) {
		deleteIn(new HashSet<Long>(ids));
	}

	/**
	 * The server lists every activity the agent may run; the others are removed.
	 */
	public void verifyActivitiesThatMustBeActivated(List<Long> ids) {
		Set<Long> idsToDelete = activityTaskDao.retrieveAllIds("id");
		idsToDelete.removeAll(ids);
		if (!idsToDelete.isEmpty()) {
			deleteIn(idsToDelete);
		}
	}

	/**
	 * A check-in activity (template type CHECK_IN) records when the task was checked in.
	 */
	public void executeCheckInStructuralFunctionFromActivityTask(ActivityTask activityTask, Task task) {
		if (ActivityTaskStructuralFunctionType.CHECK_IN.getType().equals(activityTask.getActivityTaskTemplateType())) {
			task.setStartDateAndTime(new DateFormatter().convertDateAndTimeToStringInternalFormat(new Date()));
			new TaskService(getContext()).update(task);
		}
	}

	/**
	 * Sends the answer of the activity's SMS message field to the number answered in its SMS
	 * phone field; an activity without both answers sends nothing.
	 */
	public void executeSendSmsStructuralFunctionFromActivityTask(ActivityTask activityTask, ActivityHistorical activityHistorical) {
		String phoneNumber = getStructuralFunctionFieldAnswer(activityTask, activityHistorical, FieldStructuralFunctionsType.SMS_PHONE_NUMBER_STRUCTURAL_FUNCTION);
		String message = getStructuralFunctionFieldAnswer(activityTask, activityHistorical, FieldStructuralFunctionsType.SMS_MESSAGE_STRUCTURAL_FUNCTION);
		if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(message)) {
			SmsManager smsManager = SmsManager.getDefault();
			if (SmsMessage.calculateLength(message, false)[0] > 1) {
				smsManager.sendMultipartTextMessage(phoneNumber, null, smsManager.divideMessage(message), null, null);
			} else {
				smsManager.sendTextMessage(phoneNumber, null, message, null, null);
			}
		}
	}

	/**
	 * The WhatsApp message answered in the current activity, sent once the task list shows; null
	 * when its phone or message field is not answered.
	 */
	public WhatsAppMessageData getWhatsAppMessageData(ActivityTask activityTask) {
		ActivityHistorical activityHistorical = TaskExecutionManager.getInstance().getCurrentActivityHistorical();
		String phoneNumber = getStructuralFunctionFieldAnswer(activityTask, activityHistorical, FieldStructuralFunctionsType.WHATSAPP_PHONE_NUMBER_STRUCTURAL_FUNCTION);
		String message = getStructuralFunctionFieldAnswer(activityTask, activityHistorical, FieldStructuralFunctionsType.WHATSAPP_MESSAGE_STRUCTURAL_FUNCTION);
		if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(message)) {
			return null;
		}
		WhatsAppMessageData whatsAppMessageData = new WhatsAppMessageData();
		whatsAppMessageData.setPhoneNumber(phoneNumber);
		whatsAppMessageData.setMessage(message);
		return whatsAppMessageData;
	}

	private String getStructuralFunctionFieldAnswer(ActivityTask activityTask, ActivityHistorical activityHistorical, FieldStructuralFunctionsType type) {
		if (activityHistorical == null) {
			return null;
		}
		List<Section> sections = new SectionService(getContext()).retrieveSectionsFromActivity(activityTask, TaskExecutionManager.getInstance()).getQueryResult();
		Field field = new FieldService(getContext()).retrieveStructuralFunctionField(sections, type);
		if (field == null) {
			return null;
		}
		for (FieldHistorical fieldHistorical : new FieldHistoricalService(getContext()).retrieveByActivityHistorical(activityHistorical.getId()).getQueryResult()) {
			if (fieldHistorical.getFieldId() == field.getId()) {
				return fieldHistorical.getValue();
			}
		}
		return null;
	}
}
