/*
 * Continues a task start after the foreground sync: if the task no longer exists, it shows a
 * cancellation message, returns to the task list and rolls back, otherwise it opens the task's
 * activities.
 */
package com.cyvavik.umovandroid.action;

import com.cyvavik.umovandroid.service.LanguageService;

class CancellationCheckRunnable implements Runnable {

    final SyncCompletionCallback callback;

    CancellationCheckRunnable(SyncCompletionCallback syncCompletionCallback) {
        this.callback = syncCompletionCallback;
    }

    @Override
    public void run() {
        // The task is re-queried after the sync because the sync may have removed it.
        if (callback.owner.taskWasCanceled(callback.task)) {
            callback.owner.showMessage(LanguageService.getValue(callback.owner.getActivity(), "messages.taskWasCanceled"), new ActionShowTasks(callback.owner.getActivity()));
            callback.owner.rollbackAction();
        } else {
            callback.owner.goToActivities(callback.task);
        }
    }
}
