package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.view.ProcessingDialog;

import java.util.Timer;

/**
 * Safety execution using an asynchronous thread.
 * <p/>
 */
public class SafetyAsyncExecution
{
    /**
     * Static, so it is shared by all instances: only one action runs at a time unless
     * forceExecution is used. It is cleared on the background thread once the action ends.
     */
    private static volatile boolean locked = false;
    ProcessingDialog processingDialog;
    private boolean mustFinishActivity;
    private Timer timer;

    private void afterExecuteAction(Activity activity, LinkedAction action)
    {
        dismissProcessingDialogAfterExecution(activity, action);
        action.onActionFinishAfterRunOnBackgroundThread();
        if (mustFinishActivity)
        {
            // Close the activity after an action is finished
            activity.finish();
        }
        // The lock is released last, so no new action starts before the dialog is dismissed and
        // the finish request is made.
        locked = false;
    }

    private void beforeExecuteAction(Activity activity, LinkedAction action)
    {
        dispatchProcessDialogAfterMinActionProcessTime(activity, action);

    }

    private void dispatchProcessDialogAfterMinActionProcessTime(Activity activity, LinkedAction action)
    {
        if (action.mustShowProcessingDialog())
        {
            processingDialog = new ProcessingDialog(activity);

            timer = new Timer();
            ProcessingDialogDelayTask task = new ProcessingDialogDelayTask(this, activity);

            // The dialog appears only if the action is still running after 500 ms. Completion
            // cancels the timer, so fast actions show no dialog.
            timer.schedule(task, 500);
        }
    }

    private void executeAction(final Activity activity, final Runnable runnable, final LinkedAction action)
    {
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                try
                {
                    runnable.run();
                }
                finally
                {
                    // Runs on the same background thread after the action: dismiss the dialog, call
                    // the finish hook, optionally finish the activity, then unlock.
                    afterExecuteAction(activity, action);
                }
            }
        }).start();
    }

    public void dismissProcessingDialogAfterExecution(Activity activity, LinkedAction action)
    {
        if (action.mustShowProcessingDialog())
        {
            stopProcessingDialogTimer();
            // The dialog goes with its screen, also when the screen is finishing.
            if (processingDialog != null)
            {
                processingDialog.dismiss();
                processingDialog = null;
            }
        }
    }

    public void dismissProcessingDialogBeforeShowActivity(Activity activity)
    {
        if (processingDialog != null)
        {
            // Dismissed also when the activity is finishing: the reference is dropped here, so a
            // later show sees null and skips.
            processingDialog.dismiss();
            processingDialog = null;
        }
    }

    /**
     * Executes an action on a background thread; if the action is fast, the processing dialog is not shown.<br/>
     * If the action takes longer, the processing dialog is shown after the minimum action process time.
     * <p/>
     * The forceExecution option must be used with care because it can show more than one processing dialog at the time.
     *
     * @param runnable
     * @param activity
     * @param action
     * @param forceExecution runs the action even when another action is still running
     */
    public void executeSafetyAndAsync(Runnable runnable, Activity activity, LinkedAction action, boolean forceExecution)
    {
        // The class object is the monitor because the flag is static. forceExecution skips the
        // check but still sets the flag.
        synchronized (this.getClass())
        {
            if (!locked || forceExecution)
            {
                locked = true;
                beforeExecuteAction(activity, action);
                executeAction(activity, runnable, action);
            }
        }
    }

    final boolean mustShowOrDismissDialog(Activity activity)
    {
        // A finishing or destroyed activity has no usable window for the dialog, and a null dialog
        // means nothing is pending.
        return !activity.isFinishing() && !activity.isDestroyed() && processingDialog != null;
    }

    private void stopProcessingDialogTimer()
    {
        if (timer != null)
        {
            timer.cancel();
        }
    }

    public ProcessingDialog getProcessingDialog()
    {
        return processingDialog;
    }

    public void setMustFinishActivity(boolean mustFinishActivity) {
        this.mustFinishActivity = mustFinishActivity;
    }

}
