package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.umovandroid.action.constraint.ActionConstraint;
import com.cyvavik.umovandroid.action.constraint.ActionConstraintResult;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.adapter.TTUniqueListAdapter;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.sync.ForegroundSyncController;
import com.cyvavik.umovandroid.type.ActionMessageType;
import com.cyvavik.umovandroid.view.ProcessingDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a LinkedAction: saves its state for undo, checks its constraints, calls doAction, then
 * carries out its ActionResult. Each part of the result is taken out of it as it is carried out,
 * so a result filled again later (by a message callback, a list selection or a sync end) is
 * carried out again with only the new parts.
 */
public class ActionExecuter {

    private final Activity activity;
    private final SafetyAsyncExecution safetyAsyncExecution = new SafetyAsyncExecution();
    private volatile Thread safetyAsyncThread;

    public ActionExecuter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs the action on a background thread, unless another action is running and forceExecution
     * is false, in which case the call is ignored.
     */
    public void execute(final LinkedAction action, boolean forceExecution) {
        safetyAsyncExecution.executeSafetyAndAsync(new Runnable() {
            @Override
            public void run() {
                safetyAsyncThread = Thread.currentThread();
                try {
                    executeAction(action);
                } finally {
                    safetyAsyncThread = null;
                }
            }
        }, activity, action, forceExecution);
    }

    public void executeOnCurrentThread(LinkedAction action) {
        executeAction(action);
    }

    public ProcessingDialog getProcessingDialog() {
        return safetyAsyncExecution.getProcessingDialog();
    }

    public SafetyAsyncExecution getSafetyAsyncExecution() {
        return safetyAsyncExecution;
    }

    public void runAndCheckResult(Runnable runnable, LinkedAction action) {
        runnable.run();
        checkResult(action);
    }

    public void runAndCheckResultSafety(final Runnable runnable, final LinkedAction action, boolean forceExecution) {
        safetyAsyncExecution.executeSafetyAndAsync(new Runnable() {
            @Override
            public void run() {
                safetyAsyncThread = Thread.currentThread();
                try {
                    runAndCheckResult(runnable, action);
                } finally {
                    safetyAsyncThread = null;
                }
            }
        }, activity, action, forceExecution);
    }

    /**
     * A CONFIRMATION message asks yes or no, any other one shows an OK button. When action is not
     * null, its result is carried out again once the message is closed.
     */
    public void showMessage(ActionMessage message, LinkedAction action) {
        if (message.getType() == ActionMessageType.CONFIRMATION) {
            MaterialDesignShowMessageService.getInstance().showConfirmationMessage(activity, message.getTitle(), message.getText(), null, null,
                    onMessageDismissed(message, action, true), onMessageDismissed(message, action, false), null, message.getCustomView());
        } else {
            showSimpleMessage(message, action);
        }
    }

    protected void showSimpleMessage(ActionMessage message, LinkedAction action) {
        MaterialDesignShowMessageService.getInstance().showSimpleMessage(activity, message.getTitle(), message.getText(),
                onMessageDismissed(message, action, true), false, null, message.getCustomView());
    }

    private void executeAction(LinkedAction action) {
        try {
            action.saveStateForRestore();
            ActionResult constraintsResult = validateConstraints(action);
            if (constraintsResult != null) {
                action.setResult(constraintsResult);
            } else {
                action.doAction();
            }
            checkResult(action);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
            if (action.mustRetryAction()) {
                action.retryAction();
            } else {
                action.undoAction();
            }
        }
    }

    /**
     * The first constraint that is not validated gives the action its result, and doAction is not
     * called.
     */
    private ActionResult validateConstraints(LinkedAction action) {
        for (ActionConstraint constraint : action.getConstraints()) {
            ActionConstraintResult constraintResult = constraint.validate(action);
            if (!constraintResult.isValidated()) {
                return constraintResult.convertToActionResult(action);
            }
        }
        return null;
    }

    /**
     * Order: undo, message (the rest waits until it is closed), sync, list, activity to start, next
     * action, and last the finishing of the screen.
     */
    private void checkResult(LinkedAction action) {
        ActionResult result = action.getResult();
        if (result.isUndo()) {
            result.setUndo(false);
            action.undoAction();
        }

        ActionMessage message = result.getMessage();
        if (message != null) {
            result.setMessage((ActionMessage) null);
            showMessage(message, action);
            return;
        }

        ForegroundSyncController sync = result.getSync();
        if (sync != null) {
            result.setSync(null);
            sync.sync();
        }

        ActionList list = result.getList();
        if (list != null) {
            result.setList(null);
            showList(list, action);
        }

        Intent intent = result.getIntent();
        if (intent != null) {
            result.setIntent(null);
            startActivity(intent);
        }

        LinkedAction nextAction = result.getNextAction();
        if (nextAction != null) {
            result.setNextAction(null);
            executeNextAction(nextAction);
        }

        if (result.getFinishActivity()) {
            result.setFinishActivity(false);
            finishActivity();
        }
    }

    /**
     * On a background thread the next action runs right there, inside the running one. On the UI
     * thread (after a dialog) it runs on a new background thread.
     */
    private void executeNextAction(LinkedAction nextAction) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            nextAction.execute(true);
        } else {
            nextAction.executeOnCurrentThread();
        }
    }

    /**
     * Inside the safety execution the screen is finished after the action ends, once the processing
     * dialog is gone.
     */
    private void finishActivity() {
        if (Thread.currentThread() == safetyAsyncThread) {
            safetyAsyncExecution.setMustFinishActivity(true);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }
    }

    private Runnable onMessageDismissed(final ActionMessage message, final LinkedAction action, final boolean ok) {
        return new Runnable() {
            @Override
            public void run() {
                if (message.getCallback() != null) {
                    message.getCallback().onMessageDismissed(ok);
                }
                if (action != null) {
                    checkResult(action);
                }
            }
        };
    }

    /**
     * A list of one element, when it must not be shown, is selected at once. After a selection the
     * action's result is carried out again.
     */
    private void showList(final ActionList actionList, final LinkedAction action) {
        if (!actionList.hasSimpleOptionAdapter() && actionList.getList().size() == 1 && !actionList.isShowListWithHasOnlyOneItem()) {
            actionList.getCallback().onSelectItem(actionList.getList().get(0));
            checkResult(action);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(actionList.getTitle());
                builder.setCancelable(actionList.isCancelable());
                if (actionList.hasSimpleOptionAdapter()) {
                    RecyclerView recyclerView = new RecyclerView(activity);
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                    recyclerView.setAdapter(actionList.getSimpleOptionAdapter());
                    builder.setView(recyclerView);
                    AlertDialog dialog = builder.create();
                    actionList.getSimpleOptionAdapter().setDialog(dialog);
                    dialog.show();
                    return;
                }
                final List<Object> items = new ArrayList<Object>(actionList.getList());
                TTUniqueListAdapter adapter = new TTUniqueListAdapter(items, activity, false);
                adapter.setGravityDescriptionAtCenter(action instanceof ActionBehavior && ((ActionBehavior) action).isGravityDescriptionAsCenterOnListOptions());
                builder.setAdapter(adapter, null);
                if (actionList.isShowAddButton()) {
                    builder.setPositiveButton(LanguageService.getValue(activity, "general.add"), (dialogInterface, which) -> {
                        actionList.getCallback().onAddItem();
                        checkResult(action);
                    });
                }
                final AlertDialog dialog = builder.create();
                dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        actionList.getCallback().onSelectItem(items.get(position));
                        checkResult(action);
                    }
                });
                dialog.show();
            }
        });
    }

    private void startActivity(final Intent intent) {
        safetyAsyncExecution.dismissProcessingDialogBeforeShowActivity(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
