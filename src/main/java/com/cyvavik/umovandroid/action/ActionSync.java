/*
 * Serves as the base for sync actions. doAction runs a ForegroundSyncController with the
 * processing dialog, the stat code, the listener from getSyncListener and the forceSync flag. The
 * default listener does nothing when the sync begins and returns null for the query and the
 * behavior. When the sync ends, it queues ActionShowTasks only if the app is in the foreground.
 * Subclasses can override getSyncListener to change this.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.sync.ForegroundSyncController;
import com.cyvavik.umovandroid.sync.SyncListener;

public abstract class ActionSync extends LinkedAction {
	private final boolean backToTasksList;
	/**
	 * Passed unchanged to ForegroundSyncController.
	 */
	private final int stat;
	private final boolean appInForeground;
	protected boolean forceSync;

	public ActionSync(Activity activity, boolean backToTasksList, int stat, boolean forceSync) {
		this(activity, backToTasksList, stat, forceSync, true);
 	}

	public ActionSync(Activity activity, boolean backToTasksList, int stat, boolean forceSync, boolean appInForeground) {
		// The same flag sets the LinkedAction's second argument and also decides whether tasks are
		// shown after the sync.
		super(activity, appInForeground);
		this.appInForeground = appInForeground;
		this.backToTasksList = backToTasksList;
		this.stat = stat;
		this.forceSync = forceSync;
 	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void doAction() {
		ForegroundSyncController syncController = new ForegroundSyncController(getActivity(), getProcessingDialog(), stat, getSyncListener(), forceSync);
		syncController.sync();
	}

	protected SyncListener getSyncListener() {
		return new SyncListener() {
			@Override
			public void onSyncBegin() {
			}

			@Override
			public String getDataOnlineQuery() {
				return null;
			}

			@Override
			public ActionBehavior getActionBehavior() {
				return null;
			}

			@Override
			public void onSyncEnd(final boolean b, SyncResult syncResult, boolean setIndexCurrentTask) {
				// The result is set inside runAndCheckResult. With the app in the background no
				// next action is set, whatever backToTasksList holds.
				runAndCheckResult(new Runnable() {
					@Override
					public void run() {
						if(appInForeground && backToTasksList){
							getResult().setNextAction(new ActionShowTasks(getActivity(), true));
						}else if (appInForeground){
							getResult().setNextAction(new ActionShowTasks(getActivity()));
						}
					}
				});
			}
		};
	}

	@Override
	public void undoAction() {
	}

}
