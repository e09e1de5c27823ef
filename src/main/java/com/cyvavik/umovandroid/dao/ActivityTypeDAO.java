/*
 * Maps activity types to the ACTIVITYTYPE table and answers which types to show: those linked to a
 * task, those with routed tasks, and those with at least one activity that is not a side menu
 * activity. Criteria-based reads are ordered by description through getOrderByCollumnNames. The
 * raw SQL read orders itself, because doQueryBySQL adds no ordering.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.db.CursorReader;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.DataResult;

/**
 * Activity types, listed by description. hasTasks is worked out at run time and not stored.
 */
public class ActivityTypeDAO extends DAO<ActivityType> {

	public ActivityTypeDAO(Context context) {
		super("ACTIVITYTYPE", context);
	}

	@Override
	protected String[] getOrderByCollumnNames() {
		// Joined by DAO.getOrderBy into the ORDER BY of every retrieve call of this DAO.
		return new String[]{"description"};
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(ActivityType activityType) {
		return new Criteria("id", activityType.getId());
	}

	@Override
	protected ActivityType readFromCursor(Cursor cursor) {
		CursorReader reader = new CursorReader(cursor);
		ActivityType activityType = new ActivityType();
		activityType.setId(reader.getLong("id"));
		activityType.setDescription(reader.getString("description"));
		activityType.setUrlIconDownload(reader.getString("urlIconDownload"));
		activityType.setCalculateTraveledDistance(reader.getInt("calculateTraveledDistance") == 1);
		activityType.setShowCountTasksByActivityType(reader.getInt("showCountTasksByActivityType") == 1);
		activityType.setShowHeaderDataLocationAndTask(reader.getInt("showHeaderDataLocationAndTask") == 1);
		return activityType;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(ActivityType activityType, ContentValues values) {
		values.put("id", activityType.getId());
		values.put("description", activityType.getDescription());
		values.put("urlIconDownload", activityType.getUrlIconDownload());
		values.put("calculateTraveledDistance", activityType.isCalculateTraveledDistance());
		values.put("showCountTasksByActivityType", activityType.isShowCountTasksByActivityType());
		values.put("showHeaderDataLocationAndTask", activityType.isShowHeaderDataLocationAndTask());
	}

	/**
	 * The types of the activities linked to the task.
	 */
	public DataResult<ActivityType> retrieveAllActivityTypeFromTask(String identifierTask) {
		// distinct keeps a type once when several of its activities are linked to the same task;
		// without it, a type with two linked activities would be listed twice. The task identifier
		// is bound as text through ?.
		return doQueryBySQL("select distinct AT.* from ACTIVITYTYPE AT "
				+ "inner join ACTIVITYTASK A on A.activityTypeId = AT.id "
				+ "inner join TASKACTIVITYTASKRELATIONSHIP R on R.activityTaskId = A.id "
				+ "where R.taskId = ? order by AT.description", new String[]{identifierTask});
	}

	/**
	 * The types that have tasks to be routed.
	 */
	public DataResult<ActivityType> retrieveAllActivityTypesHasRouting() {
		// The subquery refers to ACTIVITYTYPE.id, which works because retrieve queries the table
		// by its own name with no alias.
		return retrieve(new Criteria("exists (select 1 from TASK T where T.activityTypeId = ACTIVITYTYPE.id)"));
	}

	/**
	 * The types with at least one activity that is not a side menu activity; types holding only
	 * side menu activities get no tab.
	 */
	public DataResult<ActivityType> retrieveAllWithoutMenuLateralStructuralFunction() {
		// sideMenu = 0 matches the false value written by setContentValuesToCreateOrUpdate.
		return retrieve(new Criteria("exists (select 1 from ACTIVITYTASK A where A.activityTypeId = ACTIVITYTYPE.id and A.sideMenu = 0)"));
	}

	public boolean thereAreActivitiesTypesWithTraveledDistance() {
		// True as soon as one type has the flag set.
		return getRecordsCount(new Criteria("calculateTraveledDistance", true)) > 0;
	}
}
