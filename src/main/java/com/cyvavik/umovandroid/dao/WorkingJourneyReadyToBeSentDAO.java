/*
 * Maps WorkingJourney objects to and from rows of the WORKINGJOURNEYREADYTOBESENT table through
 * the generic DAO base class. readFromCursor and setContentValuesToCreateOrUpdate must stay
 * column-for-column symmetric, so any column added to one needs adding to the other. The two list
 * fields are stored as comma-joined strings through StringUtils. Rows are matched on taskId plus
 * date, and the fromDuplicatedTaskWithoutCentralIdYet flag splits them into two groups that the
 * two retrieve methods return. updateTaskId moves rows to a new task id and clears that flag in
 * the same statement.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.lib.util.StringUtils;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.WorkingJourney;

public class WorkingJourneyReadyToBeSentDAO extends DAO<WorkingJourney> {

	/**
	 * Does the comma conversions for activitiesIds and nonconformities in both directions. It is
	 * created once per DAO.
	 */
	private StringUtils stringUtils;

	public WorkingJourneyReadyToBeSentDAO(Context context) {
		super("WORKINGJOURNEYREADYTOBESENT", context);
		this.stringUtils = new StringUtils();
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(WorkingJourney workingJourney) {
		// A row is identified by the pair taskId and date, so one task can hold one row per date.
		// Matching on taskId alone would hit every date of that task.
		Criteria criteria = new Criteria("taskId", workingJourney.getTaskId()).and("date", workingJourney.getDate());
		return criteria;
	}

	@Override
	protected WorkingJourney readFromCursor(Cursor cursor) {
		WorkingJourney workingJourney = new WorkingJourney();
		workingJourney.setTaskId(cursor.getLong(cursor.getColumnIndexOrThrow("taskId")));
		workingJourney.setDate(cursor.getString(cursor.getColumnIndexOrThrow("date")));
		workingJourney.setClientId(cursor.getLong(cursor.getColumnIndexOrThrow("clientId")));
		workingJourney.setAgentId(cursor.getLong(cursor.getColumnIndexOrThrow("agentId")));
		workingJourney.setDateHourFirstExecution(cursor.getString(cursor.getColumnIndexOrThrow("dateHourFirstExecution")));
		workingJourney.setDateHourLastExecution(cursor.getString(cursor.getColumnIndexOrThrow("dateHourLastExecution")));
		workingJourney.setTotalTaskTime(cursor.getString(cursor.getColumnIndexOrThrow("totalTaskTime")));
		workingJourney.setTotalWorkedTime(cursor.getString(cursor.getColumnIndexOrThrow("totalWorkedTime")));
		workingJourney.setTotalNotWorkedTime(cursor.getString(cursor.getColumnIndexOrThrow("totalNotWorkedTime")));
		workingJourney.setTotalTimeWithoutExecution(cursor.getString(cursor.getColumnIndexOrThrow("totalTimeWithoutExecution")));
		workingJourney.setTotalTraveledDistance(cursor.getDouble(cursor.getColumnIndexOrThrow("totalTraveledDistance")));
		workingJourney.setNegativeExecution(cursor.getString(cursor.getColumnIndexOrThrow("negativeExecution")));
		workingJourney.setTotalExecutedActivities(cursor.getInt(cursor.getColumnIndexOrThrow("totalExecutedActivities")));
		// The column holds ids joined with commas, the inverse of the conversion in
		// setContentValuesToCreateOrUpdate, which uses the same "," separator. Changing the
		// separator on one side only would break round trips.
		workingJourney.setActivitiesIds(stringUtils.convertStringWithSeparatorAsListOfLong(",", cursor.getString(cursor.getColumnIndexOrThrow("activitiesIds"))));
		// The flag is stored as an integer. Only 1 reads back as true, and any other value,
		// including 0, reads as false.
		workingJourney.setFromDuplicatedTaskWithoutCentralIdYet(cursor.getInt(cursor.getColumnIndexOrThrow("fromDuplicatedTaskWithoutCentralIdYet")) == 1);
		workingJourney
				.setNonconformities(stringUtils.convertStringWithSeparatorAsListOfString(",", cursor.getString(cursor.getColumnIndexOrThrow("nonconformities"))));
		workingJourney.setLocationCoordinate(cursor.getString(cursor.getColumnIndexOrThrow("locationCoordinate")));
		workingJourney.setExpectedTraveledDistance(cursor.getDouble(cursor.getColumnIndexOrThrow("expectedTraveledDistance")));
		workingJourney.setExpectedTaskTime(cursor.getString(cursor.getColumnIndexOrThrow("expectedTaskTime")));

		return workingJourney;

	}

	@Override
	protected void setContentValuesToCreateOrUpdate(WorkingJourney workingJourney, ContentValues contentValues) {
		contentValues.put("taskId", workingJourney.getTaskId());
		contentValues.put("date", workingJourney.getDate());
		contentValues.put("clientId", workingJourney.getClientId());
		contentValues.put("agentId", workingJourney.getAgentId());
		contentValues.put("dateHourFirstExecution", workingJourney.getDateHourFirstExecution());
		contentValues.put("dateHourLastExecution", workingJourney.getDateHourLastExecution());
		contentValues.put("totalTaskTime", workingJourney.getTotalTaskTime());
		contentValues.put("totalWorkedTime", workingJourney.getTotalWorkedTime());
		contentValues.put("totalNotWorkedTime", workingJourney.getTotalNotWorkedTime());
		contentValues.put("totalTimeWithoutExecution", workingJourney.getTotalTimeWithoutExecution());
		contentValues.put("totalTraveledDistance", workingJourney.getTotalTraveledDistance());
		contentValues.put("negativeExecution", workingJourney.getNegativeExecution());
		contentValues.put("totalExecutedActivities", workingJourney.getTotalExecutedActivities());
		contentValues.put("activitiesIds", stringUtils.convertListOfLongAsStringWithSeparator(",", workingJourney.getActivitiesIds()));
		// The Boolean is stored through ContentValues so that readFromCursor's == 1 check reads
		// true back as true.
		contentValues.put("fromDuplicatedTaskWithoutCentralIdYet", workingJourney.isFromDuplicatedTaskWithoutCentralIdYet());
		contentValues.put("nonconformities", stringUtils.convertListOfStringAsStringWithSeparator(",", workingJourney.getNonconformities()));
		contentValues.put("locationCoordinate", workingJourney.getLocationCoordinate());
		contentValues.put("expectedTraveledDistance", workingJourney.getExpectedTraveledDistance());
		contentValues.put("expectedTaskTime", workingJourney.getExpectedTaskTime());
	}

	@Override
	protected String[] getOrderByCollumnNames() {
		// Results of retrieve calls are ordered by taskId.
		return new String[] { "taskId" };
	}

	public DataResult<WorkingJourney> retrieveDuplicatedTaskWithoutCentralIdYet() {
		// Returns only the rows whose flag column is true, using the same column that updateTaskId
		// resets.
		return retrieve(new Criteria("fromDuplicatedTaskWithoutCentralIdYet", Boolean.TRUE));
	}

	public DataResult<WorkingJourney> retrieveWithTaskWithCentralId() {
		return retrieve(new Criteria("fromDuplicatedTaskWithoutCentralIdYet", Boolean.FALSE));
	}

	public void updateTaskId(long taskIdFrom, long taskIdTo) {
		// All rows carrying taskIdFrom are rewritten, on every date. For example, rows with taskId
		// 10 on two dates both become taskId 42 with the flag 0, so they move from
		// retrieveDuplicatedTaskWithoutCentralIdYet to retrieveWithTaskWithCentralId.
		String sql = "update WORKINGJOURNEYREADYTOBESENT set taskId = " + taskIdTo + ", fromDuplicatedTaskWithoutCentralIdYet = 0 where taskId = " + taskIdFrom;
		this.doQueryBySQL(sql);
	}
}
