package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.action.LinkedAction;

/**
 * Opcao do menu lateral da lista de tarefas e a acao que ela executa.
 */
public class MenuItem {

	private String description;
	private int resourceImageId;
	private LinkedAction action;

	public LinkedAction getAction() {
		return action;
	}

	public String getDescription() {
		return description;
	}

	public int getResourceImageId() {
		return resourceImageId;
	}

	public void setAction(LinkedAction action) {
		this.action = action;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setResourceImageId(int resourceImageId) {
		this.resourceImageId = resourceImageId;
	}
}
