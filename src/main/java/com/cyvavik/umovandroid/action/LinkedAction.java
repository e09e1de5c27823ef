/*
 * Base for chained user actions. A subclass implements doAction and records a message, a next
 * action or a finish flag in its ActionResult, and an ActionExecuter runs it on a background
 * thread or the current one. Each execute call makes a fresh ActionExecuter for the current
 * activity, so the getters reach the latest run's executer and processing dialog. It is also a
 * click listener, so it can be attached to a view directly.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.constraint.ActionConstraint;
import com.cyvavik.umovandroid.view.ProcessingDialog;
import com.cyvavik.umovandroid.view.lib.TTActivityBase;

import java.util.ArrayList;
import java.util.List;

public abstract class LinkedAction implements View.OnClickListener
{
    /**
     * Holds what doAction decides. Nothing here resets it between executions; only setResult
     * replaces it.
     */
    private ActionResult result = new ActionResult();
    private final List<ActionConstraint> constraints = new ArrayList<>();
    private Activity activity;
    private ActionExecuter actionExecuter;
    private Bundle bundle;
    private final boolean showProcessingDialog;

    public LinkedAction(Activity activity)
    {
        this(activity, null, true);
    }

    public LinkedAction(Activity activity, boolean showProcessingDialog)
    {
        this(activity, null, showProcessingDialog);
    }

    public LinkedAction(Activity activity, Bundle bundle, boolean showProcessingDialog)
    {
        this.activity = activity;
        this.bundle = bundle;
        this.showProcessingDialog = showProcessingDialog;
        // An executer exists from construction, so getProcessingDialog and the runAndCheckResult
        // helpers work before the first execute, which replaces it.
        actionExecuter = new ActionExecuter(activity);
    }

    public void addConstraint(ActionConstraint constraint)
    {
        constraints.add(constraint);
    }

    public void execute()
    {
        execute(false);
    }

    /**
     * forceExec is passed unchanged to ActionExecuter.execute.
     */
    public void execute(boolean forceExec)
    {
        actionExecuter = new ActionExecuter(getActivity());
        actionExecuter.execute(this, forceExec);
    }

    public void executeOnCurrentThread()
    {
        actionExecuter = new ActionExecuter(getActivity());
        actionExecuter.executeOnCurrentThread(this);
    }

    public abstract void doAction();

    public ActionExecuter getActionExecuter()
    {
        return actionExecuter;
    }

    public Activity getActivity()
    {
        return activity;
    }

    /**
     * Created lazily so subclasses always get a non-null bundle to write into.
     */
    protected Bundle getBundle()
    {
        if (bundle == null)
        {
            bundle = new Bundle();
        }
        return bundle;
    }

    public List<ActionConstraint> getConstraints()
    {
        return constraints;
    }

    public ProcessingDialog getProcessingDialog()
    {
        return actionExecuter.getProcessingDialog();
    }

    public ActionResult getResult()
    {
        return result;
    }

    /**
     * Works only when the activity is a TTActivityBase; any other activity makes the cast throw
     * ClassCastException.
     */
    public UMovApplication getUMovApplication()
    {
        return ((TTActivityBase) getActivity()).getUMovApplication();
    }

    public boolean mustRetryAction()
    {
        return false;
    }

    public boolean mustShowProcessingDialog()
    {
        return showProcessingDialog;
    }

    public void onActionFinishAfterRunOnBackgroundThread()
    {

    }

    @Override
    public void onClick(View v)
    {
        execute();
    }

    public void retryAction()
    {

    }

    protected void runAndCheckResult(Runnable runnable)
    {
        actionExecuter.runAndCheckResult(runnable, this);
    }

    protected void runAndCheckResultSafety(Runnable runnable)
    {
        actionExecuter.runAndCheckResultSafety(runnable, this, false);
    }

    public abstract void saveStateForRestore();

    public void setActionExecuter(ActionExecuter actionExecuter)
    {
        this.actionExecuter = actionExecuter;
    }

    public void setActivity(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Reaches the dialog through the executer's SafetyAsyncExecution. That dialog exists only
     * after an execution that shows one, so before that getProcessingDialog yields null and
     * setMode fails.
     */
    protected void setProcessingDialogMode(byte mode)
    {
        getActionExecuter().getSafetyAsyncExecution().getProcessingDialog().setMode(mode);
    }

    public void setResult(ActionResult result)
    {
        this.result = result;
    }

    public void showEcaMessage(String message)
    {
        // Shows the message with a null title and no dismiss callback.
        actionExecuter.showMessage(new ActionMessage(null, message), null);
    }

    public abstract void undoAction();
}
