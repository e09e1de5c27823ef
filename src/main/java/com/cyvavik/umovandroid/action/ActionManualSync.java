package com.cyvavik.umovandroid.action;

import android.app.Activity;

/**
 * The sync the user asks for from the tasks screen; it always sends the data now.
 */
public class ActionManualSync extends ActionSync {

	public ActionManualSync(Activity activity, boolean backToTasksList) {
		super(activity, backToTasksList, 1, true);
	}
}
