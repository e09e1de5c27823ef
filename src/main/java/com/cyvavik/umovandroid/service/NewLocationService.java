package com.cyvavik.umovandroid.service;

/**
 * The location created on the device, as the server answered it at the last sync: its central id
 * (0 while none was created) and its description.
 */
public class NewLocationService {

	private static volatile long newLocationCentralId;
	private static volatile String newLocationDescription = "";

	/**
	 * Called by the sync with the server's answer for the new location.
	 */
	public static synchronized void setNewLocation(long centralId, String description) {
		newLocationCentralId = centralId;
		newLocationDescription = description;
	}

	public long getNewLocationCentralId() {
		return newLocationCentralId;
	}

	public String getNewLocationDescription() {
		return newLocationDescription;
	}
}
