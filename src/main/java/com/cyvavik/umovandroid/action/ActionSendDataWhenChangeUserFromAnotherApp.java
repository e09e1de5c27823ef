package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.sync.SyncListener;

/**
 * When another app opens this one with another user, sends the data waiting to be sent of the
 * current one. Once the server took it, the local data is released and the permission checks
 * start the other user's login; when the sync fails nothing is released.
 */
public class ActionSendDataWhenChangeUserFromAnotherApp extends ActionSync {

	private final String workspaceFromAnotherApp;
	private final String userFromAnotherApp;

	public ActionSendDataWhenChangeUserFromAnotherApp(Activity activity, String workspaceFromAnotherApp, String userFromAnotherApp) {
		super(activity, false, 1, true);
		this.workspaceFromAnotherApp = workspaceFromAnotherApp;
		this.userFromAnotherApp = userFromAnotherApp;
	}

	@Override
	protected SyncListener getSyncListener() {
		return new SyncListener() {
			@Override
			public void onSyncBegin() {
			}

			@Override
			public void onSyncEnd(boolean success, SyncResult syncResult, boolean usingActionFlow) {
				if (success) {
					new ClearDataService(getActivity()).releaseForClearData();
					getResult().setNextAction(new ActionVerifyPermissions(getActivity(), false, workspaceFromAnotherApp, userFromAnotherApp));
				}
			}

			@Override
			public ActionBehavior getActionBehavior() {
				return null;
			}

			@Override
			public String getDataOnlineQuery() {
				return null;
			}
		};
	}
}
