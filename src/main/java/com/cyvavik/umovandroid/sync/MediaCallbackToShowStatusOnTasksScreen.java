package com.cyvavik.umovandroid.sync;

/**
 * The tasks screen, told which media is being sent and when the upload ends.
 */
public interface MediaCallbackToShowStatusOnTasksScreen {

	void showMediaStatus(int currentMediaNumber);

	void dismissMediaStatus();
}
