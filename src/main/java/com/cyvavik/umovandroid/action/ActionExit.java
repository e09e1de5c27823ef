/*
 * Closes the app's screens in doAction; nothing is saved for restore, so undo has nothing to
 * reverse.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

/**
 * Leaves the app: every screen of its task is closed.
 */
public class ActionExit extends LinkedAction {

    public ActionExit(Activity activity) {
        super(activity, false);
    }

    @Override
    public void doAction() {
        // doAction may run on a background thread, so finishAffinity is posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getActivity().finishAffinity();
            }
        });
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }
}
