package com.cyvavik.umovandroid.sync;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.SyncResult;

/**
 * Told when a foreground sync begins and ends.
 */
public interface SyncListener {

	void onSyncBegin();

	void onSyncEnd(boolean success, SyncResult syncResult, boolean usingActionFlow);

	ActionBehavior getActionBehavior();

	String getDataOnlineQuery();
}
