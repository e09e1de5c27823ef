/*
 * Stores messages in MESSAGE and serves the unread count and the full list, newest first. Reading
 * tolerates cursors that lack the alreadyRead, messageOriginId and notCanReply columns, while
 * writing always includes them.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Message;

public class MessageDAO extends DAO<Message> {

	public MessageDAO(Context ctx) {
		super("MESSAGE", ctx);
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(Message object) {
		return new Criteria("id", object.getId());
	}

	@Override
	protected Message readFromCursor(Cursor cursor) {
		Message message = new Message();
		
		message.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
		message.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("message")));
		message.setSenderAgent(cursor.getString(cursor.getColumnIndexOrThrow("senderAgent")));
		message.setSenderAgentId(cursor.getLong(cursor.getColumnIndexOrThrow("senderAgentId")));
		message.setDateAndHourSend(cursor.getString(cursor.getColumnIndexOrThrow("dateAndHourSend")));

		// When a column is absent from the cursor, the field keeps whatever a new Message holds.
		// Without this check, getColumnIndexOrThrow would throw.
		if (isColumnOnCursor(cursor, "alreadyRead")) {
			message.setAlreadyRead(cursor.getInt(cursor.getColumnIndexOrThrow("alreadyRead")) == 1);
		}

		if (isColumnOnCursor(cursor, "messageOriginId")) {
			message.setMessageOriginId(cursor.getLong(cursor.getColumnIndexOrThrow("messageOriginId")));
		}

		if (isColumnOnCursor(cursor, "notCanReply")) {
			message.setNotCanReply(cursor.getInt(cursor.getColumnIndexOrThrow("notCanReply")) == 1);
		}
		
		return message;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(Message message, ContentValues cv) {
		cv.put("id", message.getId());
		cv.put("message", message.getMessage());
		cv.put("senderAgent", message.getSenderAgent());
		cv.put("senderAgentId", message.getSenderAgentId());
		cv.put("dateAndHourSend", message.getDateAndHourSend());
		cv.put("alreadyRead", message.isAlreadyRead());
		cv.put("messageOriginId", message.getMessageOriginId());
		cv.put("notCanReply", message.isNotCanReply());
	}
	
	public int countUnreadMessages(){
		// Counts the rows whose alreadyRead is false, without loading them.
		return getRecordsCount(new Criteria("alreadyRead", false));
	}
	
	public DataResult<Message> retrieveAllMessages(){
		// dateAndHourSend is handled as a string here, so the order follows its stored values. The
		// list is newest first only when those values sort in time order.
		return doQueryBySQL("select * from MESSAGE order by dateAndHourSend DESC");
	}
	
}
