package com.cyvavik.umovandroid.action;

import android.app.Activity;

/**
 * Goes back from the current screen to the one below it.
 */
public class ActionBack extends LinkedAction {

    public ActionBack(Activity activity) {
        super(activity, false);
    }

    @Override
    public void doAction() {
        getResult().setFinishActivity(true);
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }
}
