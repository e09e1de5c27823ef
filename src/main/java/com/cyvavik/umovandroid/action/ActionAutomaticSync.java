/*
 * Runs ActionSync with the fixed value 19 as its third constructor argument, and returns the
 * parent's sync listener only for a forced sync; otherwise the listener is null.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.sync.SyncListener;

public class ActionAutomaticSync extends ActionSync {

    public ActionAutomaticSync(Activity activity, boolean forceSync, boolean sendAgentHasCheckedInter, boolean showVerboseMessage) {
        super(activity, forceSync, 19, sendAgentHasCheckedInter, showVerboseMessage);
    }

    @Override
    protected SyncListener getSyncListener() {
        if (forceSync) {
            return super.getSyncListener();
        } else {
            return null;
        }
    }
}
