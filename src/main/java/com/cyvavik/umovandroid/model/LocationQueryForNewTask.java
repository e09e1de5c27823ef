/*
 * Carries a free-text location description and a search mode used to look up a location for a new
 * task. It appears in Listable lists with fixed icon answers: both icon flags are false, there is
 * no download URL, and the drawable is the task icon.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.instore.R;

/**
 * 
 * Consulta de local utilizada para criar uma nova tarefa.
 *
 */
public class LocationQueryForNewTask implements Listable {

	private String localDescription = "";
	private LocationSearchMode searchMode;

	@Override
	public boolean mustReturnIconThroughGetDrawableResourceId() {
		return false;
	}

	@Override
	public boolean mustLoadIconByRecordOnAlertDialogList() {
		return false;
	}

	@Override
	public int getDrawableResourceId() {
		return R.drawable.icon_task;
	}

	@Override
	public String getUrlIconDownloadForAlertDialogList() {
		return null;
	}
	
	public String getLocalDescription() {
		return localDescription;
	}

	public LocationSearchMode getSearchMode() {
		return searchMode;
	}

	public void setLocalDescription(String localDescription) {
		this.localDescription = localDescription;
	}

	public void setSearchMode(LocationSearchMode searchMode) {
		this.searchMode = searchMode;
	}
}
