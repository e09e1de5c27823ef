/*
 * Message received by an agent: its text, the sender's name and id, the send date and time as
 * text, a read flag, an origin message id and a reply flag. It extends BaseEntity and has no
 * logic.
 */
package com.cyvavik.umovandroid.model;

/**
 * Mensagem recebida por um agente.
 */
public class Message extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private String message;
	private String senderAgent;
	private long senderAgentId;
	/**
	 * Kept as text; no date parsing or format check happens here.
	 */
	private String dateAndHourSend;
	/**
	 * False for a new instance until explicitly set.
	 */
	private boolean alreadyRead;
	/**
	 * 0 when not set; the class does not check that it points to an existing message.
	 */
	private long messageOriginId;
	/**
	 * Stored in negated form; a new instance returns false from isNotCanReply.
	 */
	private boolean notCanReply;

	public String getDateAndHourSend() {
		return dateAndHourSend;
	}

	public String getMessage() {
		return message;
	}

	public long getMessageOriginId() {
		return messageOriginId;
	}

	public String getSenderAgent() {
		return senderAgent;
	}

	public long getSenderAgentId() {
		return senderAgentId;
	}

	public boolean isAlreadyRead() {
		return alreadyRead;
	}

	public boolean isNotCanReply() {
		return notCanReply;
	}

	public void setAlreadyRead(boolean alreadyRead) {
		this.alreadyRead = alreadyRead;
	}

	public void setDateAndHourSend(String dateAndHourSend) {
		this.dateAndHourSend = dateAndHourSend;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMessageOriginId(long messageOriginId) {
		this.messageOriginId = messageOriginId;
	}

	public void setNotCanReply(boolean notCanReply) {
		this.notCanReply = notCanReply;
	}

	public void setSenderAgent(String senderAgent) {
		this.senderAgent = senderAgent;
	}

	public void setSenderAgentId(long senderAgentId) {
		this.senderAgentId = senderAgentId;
	}
}
