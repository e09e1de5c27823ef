package com.cyvavik.umovandroid.view;

import android.os.Bundle;

import com.cyvavik.umovandroid.action.ActionShowTasks;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

/**
 * Opened by a tap on a notification: the task list opens, showing the push messages when the
 * notification was a push (notificationId 444).
 */
public class ActivityOpenNotification extends TTActionBarActivity {

	private static final int PUSH_NOTIFICATION = 444;

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		ActionShowTasks actionShowTasks = new ActionShowTasks(this);
		actionShowTasks.setShowPushNotificationMessageAfterShowTasks(getIntent().getIntExtra("notificationId", 0) == PUSH_NOTIFICATION);
		actionShowTasks.setFinishActivity(true);
		actionShowTasks.execute();
	}
}
