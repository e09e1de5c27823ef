/*
 * Holds media records queued in MEDIAHISTORICALREADYTOBESENT. It uses the same MediaHistorical
 * model as the historical table, but with a syncCounter, a mediaIdentifier column, and no photo
 * bytes or completed flag. Its two raw queries pick the media whose identifier is not present in
 * the field or activity ready-to-be-sent tables. replaceTaskIdWithCentralId moves rows from one
 * taskId to another, as the historical DAO does.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.MediaHistorical;

public class MediaHistoricalReadyToBeSentDAO extends DAO<MediaHistorical> {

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
		photoHistorical.setActivityHistoricalId(cursor.getLong(cursor.getColumnIndexOrThrow("activityHistoricalId")));
		photoHistorical.setSyncCounter(cursor.getLong(cursor.getColumnIndexOrThrow("syncCounter")));
		photoHistorical.setIdentifier(cursor.getString(cursor.getColumnIndexOrThrow("mediaIdentifier")));
		photoHistorical.setMediaNumber(cursor.getInt(cursor.getColumnIndexOrThrow("photoNumber")));
		photoHistorical.setMediaByMediaField(cursor.getInt(cursor.getColumnIndexOrThrow("imageByFieldImage")) == 1);
		photoHistorical.setBytesSent(cursor.getInt(cursor.getColumnIndexOrThrow("bytesSent")));
		photoHistorical.setLastPackageSent(cursor.getInt(cursor.getColumnIndexOrThrow("lastPackageSent")));
		photoHistorical.setMediaType(cursor.getInt(cursor.getColumnIndexOrThrow("mediaType")));
		photoHistorical.setFileNameWithPath(cursor.getString(cursor.getColumnIndexOrThrow("fileNameWithPath")));

		return photoHistorical;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(MediaHistorical photoHistorical, ContentValues cv) {
		// The id is always written, so a queued row keeps the id given by the object, including 0.
		cv.put("id", photoHistorical.getId());
		cv.put("taskId", photoHistorical.getTaskId());
		cv.put("activityId", photoHistorical.getActivityId());
		cv.put("activityHistoricalId", photoHistorical.getActivityHistoricalId());
		cv.put("syncCounter", photoHistorical.getSyncCounter());
		cv.put("mediaIdentifier", photoHistorical.getIdentifier());
		cv.put("photoNumber", photoHistorical.getMediaNumber());
		cv.put("imageByFieldImage", photoHistorical.isMediaByMediaField());
		cv.put("bytesSent", photoHistorical.getBytesSent());
		cv.put("lastPackageSent", photoHistorical.getLastPackageSent());
		cv.put("mediaType", photoHistorical.getMediaType());
		cv.put("fileNameWithPath", photoHistorical.getFileNameWithPath());
	}

	public MediaHistoricalReadyToBeSentDAO(Context ctx){
		super("MEDIAHISTORICALREADYTOBESENT", ctx);
	}

	public boolean thereAreMediaHistoricalsReadyToBeSentByActivityHistorical(long activityHistoricalId){
		// True when at least one queued media row belongs to the activity historical.
		return getRecordsCount(new Criteria("activityHistoricalId", activityHistoricalId)) > 0;
	}
	
	public int getRecordsCountThatCanBeSent() {
		// The count and the retrieve share this where clause and must stay identical, or the count
		// will not match the rows returned. Each fragment ends with a space because the pieces are
		// joined as they are.
		String sql = "select count(*) from MEDIAHISTORICALREADYTOBESENT as MH ";
		sql += "where ";
		// A media row is excluded while any row in FIELDHISTORICALREADYTOBESENT has the same
		// mediaIdentifier, or any row in ACTIVITYHISTORICALREADYTOBESENT has it as
		// photoIdentifier. For example, while identifier X is still on a field row, media X is
		// neither counted nor returned.
		sql += "not exists (select 1 from FIELDHISTORICALREADYTOBESENT as FH where MH.mediaIdentifier = FH.mediaIdentifier) ";
		sql += "and ";
		sql += "not exists (select 1 from ACTIVITYHISTORICALREADYTOBESENT as AH where MH.mediaIdentifier = AH.photoIdentifier)";
		return getRecordsCountBySQL(sql);
	}
	
	public DataResult<MediaHistorical> retrieveRecordsThatCanBeSent(){
		String sql = "select * from MEDIAHISTORICALREADYTOBESENT as MH ";
		sql += "where ";
		sql += "not exists (select 1 from FIELDHISTORICALREADYTOBESENT as FH where MH.mediaIdentifier = FH.mediaIdentifier) ";
		sql += "and ";
		sql += "not exists (select 1 from ACTIVITYHISTORICALREADYTOBESENT as AH where MH.mediaIdentifier = AH.photoIdentifier)";
		return doQueryBySQL(sql);
	}

	public DataResult<MediaHistorical> replaceTaskIdWithCentralId(long protocol, long centralId) {
		// Only taskId changes: every queued row whose taskId equals protocol gets centralId.
		Criteria criteria = new Criteria("taskId", protocol);
		
		ContentValues cv = new ContentValues();
		cv.put("taskId", centralId);		
		
		return update(cv, criteria);
	}
	
}
