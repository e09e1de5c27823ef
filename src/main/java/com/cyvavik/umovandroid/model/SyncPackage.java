package com.cyvavik.umovandroid.model;

/**
 * A package received from the sync server, kept in SYNCPACKAGE until its records are extracted.
 */
public class SyncPackage {

	private long id;
	private String data;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
