/*
 * Carries the server's reply to a media upload: success status, a message, and an excludeImage
 * flag. Gson fills the fields by their names, so renaming a field breaks the mapping.
 */
package com.cyvavik.umovandroid.model;

/**
 * Reply of SalvarFoto.json and MontarFoto.json, read with Gson.
 */
public class MediaSyncResult {

	private boolean status;
	private String message;
	private boolean excludeImage;

	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean getExcludeImage() {
		return excludeImage;
	}

	@Override
	public String toString() {
		// An unset message prints as "null".
		return "status: " + status + ", message: " + message + ", excludeImage: " + excludeImage;
	}
}
