/*
 * Maps Task objects to the TASK table through the DAO base class and builds the task list for the
 * activity tasks screen with raw SQL. retrieveToShowOnActivityTasks and
 * getCountToShowOnActivityTasks share getPendingActivityCondition, so the list and its count apply
 * the same filter and bind activityTypeId twice in the same order. Two columns read by
 * readFromCursor, enableChat and mustShowWhatsAppActivityTaskIcon, are never written by
 * setContentValuesToCreateOrUpdate; they come from computed columns of the list query.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.db.CursorReader;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.type.FieldStructuralFunctionsType;

/**
 * Tasks (visits). The location, chat and icon flags are filled at run time and are not stored.
 */
public class TaskDAO extends DAO<Task> {

	public TaskDAO(Context context) {
		super("TASK", context);
	}

	@Override
	protected String[] getOrderByCollumnNames() {
		return new String[]{"ordination"};
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(Task task) {
		// A task is matched by its id alone.
		return new Criteria("id", task.getId());
	}

	@Override
	protected Task readFromCursor(Cursor cursor) {
		// Reads the current cursor row by column name, so it also works on the list query, whose
		// T.* columns are followed by the computed enableChat and
		// mustShowWhatsAppActivityTaskIcon.
		CursorReader reader = new CursorReader(cursor);
		Task task = new Task();
		task.setId(reader.getLong("id"));
		task.setLocationId(reader.getLong("locationId"));
		task.setDateAndTime(reader.getString("dateAndTime"));
		task.setObservation(reader.getString("observation"));
		// Priority is an int code; the ten custom fields and the tolerance minutes below are read
		// as strings and kept unchanged, with no parsing here.
		task.setPriority(reader.getInt("priority"));
		task.setCustomField1(reader.getString("customField1"));
		task.setCustomField2(reader.getString("customField2"));
		task.setCustomField3(reader.getString("customField3"));
		task.setCustomField4(reader.getString("customField4"));
		task.setCustomField5(reader.getString("customField5"));
		task.setCustomField6(reader.getString("customField6"));
		task.setCustomField7(reader.getString("customField7"));
		task.setCustomField8(reader.getString("customField8"));
		task.setCustomField9(reader.getString("customField9"));
		task.setCustomField10(reader.getString("customField10"));
		task.setDescription(reader.getString("description"));
		// Ordination is read as a string; the list query sorts on this column as stored.
		task.setOrdination(reader.getString("ordination"));
		task.setExpectedEndingDateAndTime(reader.getString("expectedEndingDateAndTime"));
		task.setMinutesOfToleranceBeforeDateTime(reader.getString("minutesOfToleranceBeforeDateTime"));
		task.setMinutesOfToleranceAfterDateTime(reader.getString("minutesOfToleranceAfterDateTime"));
		task.setMinutesOfToleranceBeforeEnd(reader.getString("minutesOfToleranceBeforeEnd"));
		task.setMinutesOfToleranceAfterEnd(reader.getString("minutesOfToleranceAfterEnd"));
		task.setRecreateTaskAfterFinish(reader.getInt("recreateTaskAfterFinish") == 1);
		task.setAcceleratedActivityTaskId(reader.getLong("acceleratedActivityTaskId"));
		task.setLocationDescription(reader.getString("locationDescription"));
		task.setLocationAddress(reader.getString("locationAddress"));
		task.setLocationAlternativeId(reader.getString("locationAlternativeId"));
		task.setLocationCorporateName(reader.getString("locationCorporateName"));
		task.setUrlIconDownload(reader.getString("urlIconDownload"));
		task.setValidateDateTime(reader.getInt("validateDateTime") == 1);
		task.setGroupingField(reader.getString("groupingField"));
		task.setGrouping(reader.getString("grouping"));
		task.setTaskTypeId(reader.getLong("taskTypeId"));
		task.setActivityTypeId(reader.getLong("activityTypeId"));
		task.setAlternativeId(reader.getString("alternativeId"));
		task.setTaskToken(reader.getString("taskToken"));
		// These searchable columns hold what the caller set; this class derives none of them from
		// the other fields.
		task.setSearchableColumnWithoutAccentsAndCedilla(reader.getString("searchableColumnWithoutAccentsAndCedilla"));
		task.setSearchableLocationAlternativeIdColumn(reader.getString("searchableLocationAlternativeIdColumn"));
		task.setSearchableLocationDescriptionColumn(reader.getString("searchableLocationDescriptionColumn"));
		task.setSearchableLocationAddressColumn(reader.getString("searchableLocationAddressColumn"));
		task.setSearchableObservationColumn(reader.getString("searchableObservationColumn"));
		task.setSearchableLocationCorporateNameColumn(reader.getString("searchableLocationCorporateNameColumn"));
		task.setStartDateAndTime(reader.getString("startDateAndTime"));
		task.setHasBeginExecutionHistorical(reader.getInt("hasBeginExecutionHistorical") == 1);
		task.setHasMandatoryActivity(reader.getInt("hasMandatoryActivity") == 1);
		task.setUsingInternalId(reader.getInt("usingInternalId") == 1);
		// These two flags exist only in the list query's result: the TASKTYPE subquery gives
		// enableChat, and the exists test gives 1 or 0 for the WhatsApp icon.
		task.setEnableChat(reader.getInt("enableChat") == 1);
		task.setMustShowWhatsAppActivityTaskIcon(reader.getInt("mustShowWhatsAppActivityTaskIcon") == 1);
		return task;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(Task task, ContentValues values) {
		// Writes the stored task columns only; enableChat and mustShowWhatsAppActivityTaskIcon are
		// left out, so saving a task never stores them.
		values.put("id", task.getId());
		values.put("locationId", task.getLocationId());
		values.put("dateAndTime", task.getDateAndTime());
		values.put("observation", task.getObservation());
		values.put("priority", task.getPriority());
		values.put("customField1", task.getCustomField1());
		values.put("customField2", task.getCustomField2());
		values.put("customField3", task.getCustomField3());
		values.put("customField4", task.getCustomField4());
		values.put("customField5", task.getCustomField5());
		values.put("customField6", task.getCustomField6());
		values.put("customField7", task.getCustomField7());
		values.put("customField8", task.getCustomField8());
		values.put("customField9", task.getCustomField9());
		values.put("customField10", task.getCustomField10());
		values.put("description", task.getDescription());
		values.put("ordination", task.getOrdination());
		values.put("expectedEndingDateAndTime", task.getExpectedEndingDateAndTime());
		values.put("minutesOfToleranceBeforeDateTime", task.getMinutesOfToleranceBeforeDateTime());
		values.put("minutesOfToleranceAfterDateTime", task.getMinutesOfToleranceAfterDateTime());
		values.put("minutesOfToleranceBeforeEnd", task.getMinutesOfToleranceBeforeEnd());
		values.put("minutesOfToleranceAfterEnd", task.getMinutesOfToleranceAfterEnd());
		values.put("recreateTaskAfterFinish", task.isRecreateTaskAfterFinish());
		values.put("acceleratedActivityTaskId", task.getAcceleratedActivityTaskId());
		values.put("locationDescription", task.getLocationDescription());
		values.put("locationAddress", task.getLocationAddress());
		values.put("locationAlternativeId", task.getLocationAlternativeId());
		values.put("locationCorporateName", task.getLocationCorporateName());
		values.put("urlIconDownload", task.getUrlIconDownload());
		values.put("validateDateTime", task.isValidateDateTime());
		values.put("groupingField", task.getGroupingField());
		values.put("grouping", task.getGrouping());
		values.put("taskTypeId", task.getTaskTypeId());
		values.put("activityTypeId", task.getActivityTypeId());
		values.put("alternativeId", task.getAlternativeId());
		values.put("taskToken", task.getTaskToken());
		values.put("searchableColumnWithoutAccentsAndCedilla", task.getSearchableColumnWithoutAccentsAndCedilla());
		values.put("searchableLocationAlternativeIdColumn", task.getSearchableLocationAlternativeIdColumn());
		values.put("searchableLocationDescriptionColumn", task.getSearchableLocationDescriptionColumn());
		values.put("searchableLocationAddressColumn", task.getSearchableLocationAddressColumn());
		values.put("searchableObservationColumn", task.getSearchableObservationColumn());
		values.put("searchableLocationCorporateNameColumn", task.getSearchableLocationCorporateNameColumn());
		values.put("startDateAndTime", task.getStartDateAndTime());
		values.put("hasBeginExecutionHistorical", task.hasBeginExecutionHistorical());
		values.put("hasMandatoryActivity", task.isHasMandatoryActivity());
		values.put("usingInternalId", task.isUsingInternalId());
	}

	/**
	 * Tasks with at least one activity not finalized yet; with an activity type id other than 0,
	 * only activities of that type count. Side menu activities do not put a task on the list. Each
	 * task gets the chat flag of its task type, and the WhatsApp icon when an activity not finalized
	 * has a WhatsApp phone field.
	 */
	public DataResult<Task> retrieveToShowOnActivityTasks(long activityTypeId) {
		// Placeholders bind in text order: the WhatsApp structural function identifier for
		// F.structuralFunction, then activityTypeId twice for getPendingActivityCondition. The
		// enableChat subquery takes the task type whose centralId equals T.taskTypeId and gives
		// NULL when none matches. The WhatsApp test joins relationship, section and field rows of
		// the same task, so one matching field in any unfinalized activity task is enough; unlike
		// the list filter, it ignores sideMenu and activityTypeId. Rows are sorted by
		// T.ordination.
		return doQueryBySQL("select T.*, (select TT.enableChat from TASKTYPE TT where TT.centralId = T.taskTypeId) as enableChat, "
				+ "exists (select 1 from TASKACTIVITYTASKRELATIONSHIP W inner join SECTION S on S.activityTaskId = W.activityTaskId inner join FIELD F on F.sectionId = S.id "
				+ "where W.taskId = T.id and W.finalized = 0 and F.structuralFunction = ?) as mustShowWhatsAppActivityTaskIcon from TASK T where " + getPendingActivityCondition()
				+ " order by T.ordination", new String[]{FieldStructuralFunctionsType.WHATSAPP_PHONE_NUMBER_STRUCTURAL_FUNCTION.getIdentifier(), String.valueOf(activityTypeId), String.valueOf(activityTypeId)});
	}

	public int getCountToShowOnActivityTasks(long activityTypeId) {
		// Counts with the same condition as the list, so for a given activityTypeId the count
		// equals the number of rows retrieveToShowOnActivityTasks returns; only the two
		// activityTypeId values are bound because there is no WhatsApp subquery.
		return getRecordsCountBySQL("select count(*) from TASK T where " + getPendingActivityCondition(),
				new String[]{String.valueOf(activityTypeId), String.valueOf(activityTypeId)});
	}

	/**
	 * The returned condition needs TASK aliased as T and two bound values, both activityTypeId.
	 * Bound values are text, so cast(? as integer) is needed for 0 to mean any type; without it
	 * the text '0' would not equal the integer 0. With activityTypeId 0 the first test is true and
	 * every pending, non side menu activity counts; with 5 it is false, and only activities whose
	 * activityTypeId is 5 keep the task. A task qualifies when at least one relationship row has
	 * finalized = 0.
	 */
	private String getPendingActivityCondition() {
		return "exists (select 1 from TASKACTIVITYTASKRELATIONSHIP R inner join ACTIVITYTASK A on A.id = R.activityTaskId "
				+ "where R.taskId = T.id and R.finalized = 0 and A.sideMenu = 0 and (cast(? as integer) = 0 or A.activityTypeId = ?))";
	}
}
