/*
 * Timer-fired step that shows the processing dialog of a SafetyAsyncExecution once its delay has
 * passed. It shows it only while the activity is neither finishing nor destroyed and the dialog
 * still exists, setting a mode first when none was set. Any failure while showing is printed and
 * reported to Crashlytics instead of propagating.
 */
package com.cyvavik.umovandroid.action;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

class ProcessingDialogShowRunnable implements Runnable
{
    final ProcessingDialogDelayTask delayTask;

    @Override
    public void run()
    {
        if (delayTask.safetyAsyncExecution.mustShowOrDismissDialog(delayTask.activity))
        {
            try
            {
                // Set a default mode when none was set
                if (delayTask.safetyAsyncExecution.processingDialog.withoutMode())
                {
                    delayTask.safetyAsyncExecution.processingDialog.setMode((byte) 5);
                }
                delayTask.safetyAsyncExecution.processingDialog.show();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }

    ProcessingDialogShowRunnable(ProcessingDialogDelayTask this$0)
    {
        delayTask = this$0;
    }
}
