/*
 * Keeps media records tied to activity historicals in the PHOTOHISTORICAL table, whose column
 * names say photo where the model says media. Besides the mapping, it selects, counts and deletes
 * records by activity historical, and moves records from one taskId to another. It also narrows
 * records by task, activity, the imageByFieldImage flag and mediaType. Results are sorted by
 * photoNumber, then by id.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.MediaHistorical;

public class MediaHistoricalDAO extends DAO<MediaHistorical>{

	@Override
	protected Criteria getDefaultCriteriaToCompare(MediaHistorical photoHistorical) {
		return new Criteria("id", photoHistorical.getId());
	}

	@Override
	protected MediaHistorical readFromCursor(Cursor cursor) {
		MediaHistorical photoHistorical = new MediaHistorical();

		photoHistorical.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
		photoHistorical.setTaskId(cursor.getLong(cursor.getColumnIndexOrThrow("taskId")));
		photoHistorical.setActivityId(cursor.getLong(cursor.getColumnIndexOrThrow("activityId")));
		// The raw bytes of the photo column go into the model's oldPhoto, alongside
		// fileNameWithPath.
		photoHistorical.setOldPhoto(cursor.getBlob(cursor.getColumnIndexOrThrow("photo")));
		photoHistorical.setIdentifier(cursor.getString(cursor.getColumnIndexOrThrow("photoIdentifier")));
		photoHistorical.setMediaNumber(cursor.getInt(cursor.getColumnIndexOrThrow("photoNumber")));
		photoHistorical.setActivityHistoricalId(cursor.getLong(cursor.getColumnIndexOrThrow("activityHistoricalId")));
		photoHistorical.setMediaByMediaField(cursor.getInt(cursor.getColumnIndexOrThrow("imageByFieldImage")) == 1);
		photoHistorical.setBytesSent(cursor.getInt(cursor.getColumnIndexOrThrow("bytesSent")));
		photoHistorical.setLastPackageSent(cursor.getInt(cursor.getColumnIndexOrThrow("lastPackageSent")));
		photoHistorical.setMediaType(cursor.getInt(cursor.getColumnIndexOrThrow("mediaType")));
		photoHistorical.setFileNameWithPath(cursor.getString(cursor.getColumnIndexOrThrow("fileNameWithPath")));
		photoHistorical.setCompleted(cursor.getInt(cursor.getColumnIndexOrThrow("completed")) == 1);

		return photoHistorical;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(MediaHistorical photoHistorical, ContentValues cv) {
		// An id of 0 is left out of the values, so the row's id then comes from the table, not
		// from the object. Any other id is written as given.
		if (photoHistorical.getId() != 0) {
			cv.put("id", photoHistorical.getId());
		}
		cv.put("taskId", photoHistorical.getTaskId());
		cv.put("activityId", photoHistorical.getActivityId());
		cv.put("photo", photoHistorical.getOldPhoto());
		cv.put("photoIdentifier", photoHistorical.getIdentifier());
		cv.put("photoNumber", photoHistorical.getMediaNumber());
		cv.put("activityHistoricalId", photoHistorical.getActivityHistoricalId());
		cv.put("imageByFieldImage", photoHistorical.isMediaByMediaField());
		cv.put("bytesSent", photoHistorical.getBytesSent());
		cv.put("lastPackageSent", photoHistorical.getLastPackageSent());
		cv.put("mediaType", photoHistorical.getMediaType());
		cv.put("fileNameWithPath", photoHistorical.getFileNameWithPath());
		cv.put("completed", photoHistorical.isCompleted());
	}

	public MediaHistoricalDAO(Context ctx){
		super("PHOTOHISTORICAL", ctx);
	}
	
	public DataResult<MediaHistorical> retrieveById(Long id){
		return retrieve(new Criteria("id", id));
	}

	public DataResult<MediaHistorical> retrieveByActivityHistorical(long id){
		return retrieve(new Criteria("activityHistoricalId", id));
	}

	public DataResult<MediaHistorical> deleteByActivityHistoricalId(long id){
		// Goes through the base delete with criteria, unlike the raw-SQL delete below.
		return delete(new Criteria("activityHistoricalId", id));
	}

	/**
	 * Use this method with caution because it does not delete media files on storage. 
	 * This deletes only the database records.
	 */
	public boolean deleteByActivityHistoricalWithoutRemoveMediaFilesOnStorage(long activityHistoricalId) {
		// Runs its own SQL instead of delete(criteria), and reports only whether the result is ok,
		// not how many rows were removed.
		return doQueryBySQL("delete from PHOTOHISTORICAL where activityHistoricalId = " + activityHistoricalId).isOk();
	}
	
	@Override
	protected String[] getOrderByCollumnNames(){
		return new String[]{"photoNumber", "id"};
	}

	public int getTotalMediasFromActivityHistorical(long activityHistoricalId){
		return getRecordsCount(new Criteria("activityHistoricalId", activityHistoricalId));  
	}

	public DataResult<MediaHistorical> replaceTaskIdWithCentralId(long protocol, long centralId) {
		// Every row whose taskId equals protocol gets centralId, and only the taskId column
		// changes. With protocol 5 and centralId 900, all rows of task 5 move to task 900.
		Criteria criteria = new Criteria("taskId", protocol);
		
		ContentValues cv = new ContentValues();
		cv.put("taskId", centralId);		
		
		return update(cv, criteria);
	}

	public DataResult<MediaHistorical> retrieveActivityTaskImagesByTaskIdAndActivityTask(long taskIdBeingExecuted, long activityId) {
		Criteria criteria = new Criteria("taskId", taskIdBeingExecuted);
		// All four conditions are joined with and. A row must match the task and the activity,
		// must not be by a media field, and must have mediaType 0.
		criteria.and(new Criteria("activityId", activityId));
		criteria.and(new Criteria("imageByFieldImage", false));
		criteria.and(new Criteria ("mediaType", 0));
		
		return retrieve(criteria);
	}

	public DataResult<MediaHistorical> deleteAudioByActivityTaskOnStartCancelOrSuspendActivityTask(ActivityHistorical activityHistorical) {
		// Deletes only rows of this activity historical that are not by a media field, carry the
		// historical's own identifier in photoIdentifier, and have mediaType 1.
		Criteria criteria = new Criteria("activityHistoricalId", activityHistorical.getId());
		criteria.and("imageByFieldImage", false);
		criteria.and("photoIdentifier", activityHistorical.getIdentifier());
		criteria.and("mediaType", 1);

		return delete(criteria);
	}

}
