/*
 * Tracks which activity tasks are linked to each task, and whether each link is executed,
 * finalized, mandatory or kept on the device. Entities map one-to-one to table columns and are
 * matched by id. Most queries filter on taskId together with the executed, finalized and
 * activityTaskKeepOnMobile flags, through Criteria objects or hand-built SQL. Flag updates target
 * the pair of taskId and activityTaskId, and whole sets of rows can be moved from one task id to
 * another.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.TaskActivityTaskRelationship;

import java.util.Set;

public class TaskActivityTaskRelationshipDAO extends DAO<TaskActivityTaskRelationship> {

	public TaskActivityTaskRelationshipDAO(Context p_context) {
		super("TASKACTIVITYTASKRELATIONSHIP", p_context);

	}

	/**
	 * Orders rows by task first, then by activity task within each task.
	 */
	@Override
	protected String[] getOrderByCollumnNames() {
		return new String[] { "taskId", "activityTaskId" };
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(TaskActivityTaskRelationship p_entity) {
		return new Criteria("id", p_entity.getId());
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(TaskActivityTaskRelationship p_entity, ContentValues p_values) {
		p_values.put("id", p_entity.getId());
		p_values.put("taskId", p_entity.getTaskId());
		p_values.put("activityTaskId", p_entity.getActivityTaskId());
		// Boolean flags are stored as 1 or 0. The reader compares against 1, and the SQL queries
		// below filter with literal 1 and 0.
		p_values.put("executed", p_entity.isExecuted());
		p_values.put("finalized", p_entity.isFinalized());
		p_values.put("mandatoryActivityTaskOnTaskRelationship",
				p_entity.isMandatoryActivityTaskOnTaskRelationship());
		p_values.put("activityTaskKeepOnMobile", p_entity.isActivityTaskKeepOnMobile());
	}

	@Override
	protected TaskActivityTaskRelationship readFromCursor(Cursor p_cursor) {
		TaskActivityTaskRelationship ret = new TaskActivityTaskRelationship();

		ret.setId(p_cursor.getLong(p_cursor.getColumnIndexOrThrow("id")));
		ret.setTaskId(p_cursor.getLong(p_cursor.getColumnIndexOrThrow("taskId")));
		ret.setActivityTaskId(p_cursor.getLong(p_cursor.getColumnIndexOrThrow("activityTaskId")));
		ret.setExecuted(p_cursor.getInt(p_cursor.getColumnIndexOrThrow("executed")) == 1);
		ret.setFinalized(p_cursor.getInt(p_cursor.getColumnIndexOrThrow("finalized")) == 1);
		ret.setMandatoryActivityTaskOnTaskRelationship(p_cursor.getInt(p_cursor
				.getColumnIndexOrThrow("mandatoryActivityTaskOnTaskRelationship")) == 1);
		ret.setActivityTaskKeepOnMobile(p_cursor.getInt(p_cursor.getColumnIndexOrThrow("activityTaskKeepOnMobile")) == 1);
		return ret;
	}

	public DataResult<TaskActivityTaskRelationship> retrieveByTaskId(long p_taskId) {
		return retrieve(new Criteria("taskId", p_taskId));
	}

	public DataResult<TaskActivityTaskRelationship> delete(Set<Long> p_activityTaskTaskRelationshipIdSet) {
		return delete(new Criteria("id", "in", p_activityTaskTaskRelationshipIdSet));
	}

	public DataResult<TaskActivityTaskRelationship> deleteByTaskId(long p_id) {
		return delete(new Criteria("taskId", p_id));
	}

	/**
	 * Counts rows for the exact task, activity task and finalized state, turning the boolean into
	 * 1 or 0. Any count above zero means the relationship exists.
	 */
	public boolean isThereSomeRelationship(long p_activityTaskId, long p_taskId, boolean p_finalized) {
		return getRecordsCountBySQL("select count(*) from TaskActivityTaskRelationship where taskId = " + p_taskId
				+ " and activityTaskId = " + p_activityTaskId + " and finalized = "
				+ (p_finalized ? 1 : 0) + " limit 1") > 0;
	}

	/**
	 * True when the task has an executed link not kept on the device. For example, one row with
	 * executed 1 and activityTaskKeepOnMobile 0 gives a count of 1, so the result is true.
	 */
	public boolean taskHasSomeExecution(long p_taskId) {
		return getRecordsCountBySQL("select count(*) from TaskActivityTaskRelationship where executed = " + 1
				+ " and activityTaskKeepOnMobile = 0 and taskId = " + p_taskId) > 0;
	}

	/**
	 * Unlike taskHasSomeExecution, this also counts rows kept on the device.
	 */
	public boolean isThereSomeExecutedActivity(long p_taskId) {
		return getRecordsCountBySQL("select count(*) from TaskActivityTaskRelationship where executed = "
				+ 1 + " and taskId = " + p_taskId) > 0;
	}

	/**
	 * Sets executed and the keep flag on rows matching both task and activity task, leaving
	 * finalized as it was.
	 */
	public DataResult<TaskActivityTaskRelationship> updateToExecuted(long p_taskId, long p_activityTaskId,
			boolean p_keepOnMobile) {
		ContentValues values = new ContentValues();
		values.put("executed", true);
		values.put("activityTaskKeepOnMobile", p_keepOnMobile);
		return this.update(values, new Criteria("taskId", p_taskId).and(new Criteria("activityTaskId",
				p_activityTaskId)));
	}

	/**
	 * Uses the same match as updateToExecuted, but also sets finalized in the same update.
	 */
	public DataResult<TaskActivityTaskRelationship> updateToExecutedAndFinalized(long p_taskId, long p_activityTaskId,
			boolean p_keepOnMobile) {
		ContentValues values = new ContentValues();
		values.put("executed", true);
		values.put("finalized", true);
		values.put("activityTaskKeepOnMobile", p_keepOnMobile);
		return this.update(values, new Criteria("taskId", p_taskId).and(new Criteria("activityTaskId",
				p_activityTaskId)));
	}

	/**
	 * Returns a SQL fragment that starts with " and ", for appending to a where clause that
	 * aliases this table as TAR. It limits rows to activity tasks whose ActivityTask row has the
	 * given activityTypeId.
	 */
	public String addJoinWithActivityTaskVerifyExecutionSimultaneousByActivityType(long activityTypeId) {
		return " and TAR.activityTaskId IN (select AT.id from ActivityTask AT where AT.activityTypeId = "
				+ activityTypeId + ")";
	}

	/**
	 * Finds executed links not kept on the device on every task other than the given one, written
	 * as a one-element not in list.
	 */
	public DataResult<TaskActivityTaskRelationship> retrieveSomeExecutedActivityOnAnotherTask(long p_taskId) {
		return this
				.doQueryBySQL("select * from TaskActivityTaskRelationship where executed = " + 1
						+ " and activityTaskKeepOnMobile = 0 and taskId not in(" + p_taskId + ")");
	}

	/**
	 * Narrows the search to one activity type by appending the subquery fragment, which relies on
	 * the TAR alias declared here.
	 */
	public DataResult<TaskActivityTaskRelationship> retrieveSomeExecutedActivityOnAnotherTaskByActivityType(
			long p_taskId, long p_activityTypeId) {

		return this.doQueryBySQL("select * from TaskActivityTaskRelationship TAR where TAR.executed = "
				+ 1
				+ " and activityTaskKeepOnMobile = 0 and TAR.taskId <> "
				+ p_taskId
				+ addJoinWithActivityTaskVerifyExecutionSimultaneousByActivityType(p_activityTypeId));
	}

	/**
	 * Counts the task's rows with finalized 0; getNotFinalizedActivitiesOnTask returns those same
	 * rows.
	 */
	public int getNotFinalizedActivitiesCountOnTask(long p_taskId) {
		return getRecordsCountBySQL("select count(*) from TaskActivityTaskRelationship where taskId = " + p_taskId
				+ " and finalized = 0");
	}

	public DataResult<TaskActivityTaskRelationship> getNotFinalizedActivitiesOnTask(long p_taskId) {
		return this.doQueryBySQL("select * from TaskActivityTaskRelationship where taskId = " + p_taskId
				+ " and finalized = 0");
	}

	/**
	 * Uses finalized <> 1 rather than = 0, so any stored value other than 1 counts as not
	 * finalized.
	 */
	public DataResult<TaskActivityTaskRelationship> retrieveNonFinalizedByTaskId(long p_taskId) {
		return retrieve(new Criteria("taskId", p_taskId).and("finalized", "<>", 1));
	}

	public DataResult<TaskActivityTaskRelationship> retrieveExecutedByTaskId(long p_taskId) {
		return retrieve(new Criteria("taskId", p_taskId).and("executed", true));
	}

	public int getExecutedActivitiesCountOnTask(long p_taskId) {
		return getRecordsCountBySQL("select count(*) from TaskActivityTaskRelationship where taskId = " + p_taskId
				+ " and executed = 1");
	}

	/**
	 * Moves every row of fromTaskId to toTaskId and overwrites executed and finalized on all of
	 * them. The update result is discarded.
	 */
	public void updateTaskIdAndFlagsByTaskId(long fromTaskId, long toTaskId, boolean executed, boolean finalized) {
		ContentValues values = new ContentValues();
		values.put("taskId", toTaskId);
		values.put("executed", executed);
		values.put("finalized", finalized);
		this.update(values, new Criteria("taskId", fromTaskId));
	}

	public void changeTaskId(long fromTaskId, long toTaskId) {
		ContentValues values = new ContentValues();
		values.put("taskId", toTaskId);
		this.update(values, new Criteria("taskId", fromTaskId));
	}

	public DataResult<TaskActivityTaskRelationship> retrieveByTaskIdAndActivityId(long p_taskId,
			long p_activityTaskId) {
		return retrieve(new Criteria("taskId", p_taskId).and("activityTaskId", p_activityTaskId));
	}

}
