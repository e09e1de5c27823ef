/*
 * Describes one entry of a simple choice list: its icon source, its texts, the LinkedAction to run
 * when the entry is picked, and whether that action runs on the current thread. It only stores
 * values; choosing the icon and running the action happen in the code that reads it.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.action.LinkedAction;

/**
 * Opcao de uma lista simples de escolha. resourceImageId 0 carrega o icone pela url e -10 esconde o
 * icone.
 */
public class SimpleOptionModel {

	private int resourceImageId;
	private String urlIconDownload;
	/**
	 * A second icon URL kept beside urlIconDownload; both start as null.
	 */
	private String urlDefaultIconDownload;
	private String description;
	private String details;
	/**
	 * Null until set, so a reader may get an option with no action attached.
	 */
	private LinkedAction action;
	private boolean executeActionOnCurrentThread;

	public LinkedAction getAction() {
		return action;
	}

	public String getDescription() {
		return description;
	}

	public String getDetails() {
		return details;
	}

	public int getResourceImageId() {
		return resourceImageId;
	}

	public String getUrlDefaultIconDownload() {
		return urlDefaultIconDownload;
	}

	public String getUrlIconDownload() {
		return urlIconDownload;
	}

	public boolean isExecuteActionOnCurrentThread() {
		return executeActionOnCurrentThread;
	}

	public void setAction(LinkedAction action) {
		this.action = action;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public void setExecuteActionOnCurrentThread(boolean executeActionOnCurrentThread) {
		this.executeActionOnCurrentThread = executeActionOnCurrentThread;
	}

	public void setResourceImageId(int resourceImageId) {
		this.resourceImageId = resourceImageId;
	}

	public void setUrlDefaultIconDownload(String urlDefaultIconDownload) {
		this.urlDefaultIconDownload = urlDefaultIconDownload;
	}

	public void setUrlIconDownload(String urlIconDownload) {
		this.urlIconDownload = urlIconDownload;
	}
}
