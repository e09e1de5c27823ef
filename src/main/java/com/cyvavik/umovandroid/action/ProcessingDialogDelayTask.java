package com.cyvavik.umovandroid.action;

import android.app.Activity;

import java.util.TimerTask;

/**
 * Fired by the SafetyAsyncExecution timer when an action runs long: shows the processing dialog
 * on the UI thread.
 */
class ProcessingDialogDelayTask extends TimerTask {

    final SafetyAsyncExecution safetyAsyncExecution;
    final Activity activity;

    ProcessingDialogDelayTask(SafetyAsyncExecution safetyAsyncExecution, Activity activity) {
        this.safetyAsyncExecution = safetyAsyncExecution;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new ProcessingDialogShowRunnable(this));
    }
}
