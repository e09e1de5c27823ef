/*
 * A plain holder: doAction fills it through setters and the executer reads it through getters.
 * Each setter replaces the earlier value, so the last call wins. Every field starts as null or
 * false, which means nothing to do.
 */
package com.cyvavik.umovandroid.action;

import android.content.Intent;

import com.cyvavik.umovandroid.adapter.SimpleOptionAdapter;
import com.cyvavik.umovandroid.sync.ForegroundSyncController;

import java.util.List;

/**
 * What an action asks the ActionExecuter to do once its doAction ends: undo, show a message or a
 * list, start a sync, start an activity, run a next action and finish the screen.
 */
public class ActionResult {

    /**
     * Null means no follow-up action.
     */
    private LinkedAction nextAction;
    private ActionMessage message;
    private boolean undo;
    private Intent intent;
    private boolean finishActivity;
    private ForegroundSyncController sync;
    /**
     * Shared by both setList overloads and setSimpleOptionAdapter, so whichever is called last
     * decides the list shown.
     */
    private ActionList list;

    public ActionList getList() {
        return list;
    }

    public ActionMessage getMessage() {
        return message;
    }

    public LinkedAction getNextAction() {
        return nextAction;
    }

    public Intent getIntent() {
        return intent;
    }

    public boolean getFinishActivity() {
        return finishActivity;
    }

    public ForegroundSyncController getSync() {
        return sync;
    }

    public boolean isUndo() {
        return undo;
    }

    public void setFinishActivity(boolean finishActivity) {
        this.finishActivity = finishActivity;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setList(ActionList list) {
        this.list = list;
    }

    /**
     * The cancelable flag is set after construction, because the ActionList constructor used here
     * takes none.
     */
    public void setList(List<?> list, String title, boolean showListWithHasOnlyOneItem, ActionList.ActionListCallback callback, boolean showAddButton, boolean cancelable) {
        this.list = new ActionList(list, title, showListWithHasOnlyOneItem, callback, showAddButton);
        this.list.setCancelable(cancelable);
    }

    public void setMessage(ActionMessage message) {
        this.message = message;
    }

    /**
     * Gives a message with no title, of the INFORMATION type through ActionMessage's two-argument
     * constructor.
     */
    public void setMessage(String text) {
        this.message = new ActionMessage(null, text);
    }

    public void setMessage(String text, OkCloseClickListener okCloseClickListener) {
        setMessage(text, okCloseClickListener, null);
    }

    /**
     * The listener is wrapped in an ActionMessageCallback so that the ok value of the dialog
     * reaches onClick unchanged. The wrapper calls okCloseClickListener without a null check, so
     * it must not be null; customView may be null, as the shorter overload passes.
     */
    public void setMessage(String text, final OkCloseClickListener okCloseClickListener, CustomViewOnMessageDialogInterface customView) {
        this.message = new ActionMessage(null, text, new ActionMessage.ActionMessageCallback() {
            @Override
            public void onMessageDismissed(boolean ok) {
                okCloseClickListener.onClick(ok);
            }
        });
        this.message.setCustomView(customView);
    }

    public void setNextAction(LinkedAction nextAction) {
        this.nextAction = nextAction;
    }

    /**
     * Replaces any list set before through setList.
     */
    public void setSimpleOptionAdapter(SimpleOptionAdapter simpleOptionAdapter, String title, boolean cancelable) {
        this.list = new ActionList(simpleOptionAdapter, title, cancelable);
    }

    public void setSync(ForegroundSyncController sync) {
        this.sync = sync;
    }

    public void setUndo(boolean undo) {
        this.undo = undo;
    }
}
