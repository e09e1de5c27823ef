package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.sync.SyncListener;

/**
 * Sends the data waiting to be sent before the user logs off or changes. Once the server took
 * it, the change goes on with the local data deleted (a logoff, or a login with the new
 * credentials); when the sync fails nothing is deleted and the user stays where he is.
 */
public class ActionChangePersonSendData extends ActionSync {

	private final String workspace;
	private final String user;
	private final String password;
	private final boolean onlyLogoff;

	public ActionChangePersonSendData(Activity activity, String workspace, String user, String password, boolean onlyLogoff) {
		super(activity, false, 1, true);
		this.workspace = workspace;
		this.user = user;
		this.password = password;
		this.onlyLogoff = onlyLogoff;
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
					ActionActivityLoginChangePerson changePerson = onlyLogoff
							? new ActionActivityLoginChangePerson(getActivity(), false)
							: new ActionActivityLoginChangePerson(getActivity(), false, workspace, user, password, false);
					changePerson.setMustForceDeleteData(true);
					getResult().setNextAction(changePerson);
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
