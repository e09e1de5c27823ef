/*
 * Tracks one media file collected during an activity, plus how far its upload has gone. It links
 * to the task, the activity and the activity historical record. bytesSent and lastPackageSent
 * record progress of a send split into packages, and completed marks the end. It is a bean on
 * BaseEntity with no logic; progress fields change only through their setters.
 */
package com.cyvavik.umovandroid.model;

/**
 * Midia (foto, audio, video ou outro arquivo) coletada numa atividade. mediaType: 0 jpg, 1 mp3, 2
 * outro, 3 mp4.
 */
public class MediaHistorical extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private long taskId;
	private long activityId;
	private long activityHistoricalId;
	private String identifier;
	/**
	 * Numbers the media inside its activity; this class does not check that the number is unique.
	 */
	private int mediaNumber;
	private boolean mediaByMediaField;
	/**
	 * An int, so the recorded count cannot exceed 2,147,483,647 bytes.
	 */
	private int bytesSent;
	/**
	 * 0 until a package is recorded.
	 */
	private int lastPackageSent;
	private int mediaType;
	private String fileNameWithPath;
	private long syncCounter;
	/**
	 * The getter and setter hand over the same array reference, so changing the returned array
	 * changes this record.
	 */
	private byte[] oldPhoto;
	/**
	 * False until set; nothing here derives it from bytesSent.
	 */
	private boolean completed;

	public long getActivityHistoricalId() {
		return activityHistoricalId;
	}

	public long getActivityId() {
		return activityId;
	}

	public int getBytesSent() {
		return bytesSent;
	}

	public String getFileNameWithPath() {
		return fileNameWithPath;
	}

	public String getIdentifier() {
		return identifier;
	}

	public int getLastPackageSent() {
		return lastPackageSent;
	}

	public int getMediaNumber() {
		return mediaNumber;
	}

	public int getMediaType() {
		return mediaType;
	}

	public byte[] getOldPhoto() {
		return oldPhoto;
	}

	public long getSyncCounter() {
		return syncCounter;
	}

	public long getTaskId() {
		return taskId;
	}

	public boolean isCompleted() {
		return completed;
	}

	public boolean isMediaByMediaField() {
		return mediaByMediaField;
	}

	public void setActivityHistoricalId(long activityHistoricalId) {
		this.activityHistoricalId = activityHistoricalId;
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	public void setBytesSent(int bytesSent) {
		this.bytesSent = bytesSent;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public void setFileNameWithPath(String fileNameWithPath) {
		this.fileNameWithPath = fileNameWithPath;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setLastPackageSent(int lastPackageSent) {
		this.lastPackageSent = lastPackageSent;
	}

	public void setMediaByMediaField(boolean mediaByMediaField) {
		this.mediaByMediaField = mediaByMediaField;
	}

	public void setMediaNumber(int mediaNumber) {
		this.mediaNumber = mediaNumber;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public void setOldPhoto(byte[] oldPhoto) {
		this.oldPhoto = oldPhoto;
	}

	public void setSyncCounter(long syncCounter) {
		this.syncCounter = syncCounter;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}
}
