/*
 * Turns a list of ECA actions into connector calls. process walks the actions in list order, gives
 * each one a copy of the shared input whose event names that action, and runs it through an
 * HttpConnectorAdapter. Only synchronous actions add to the returned table. Asynchronous ones are
 * started on a new thread, and process does not wait for them.
 */
package com.cyvavik.umovandroid.eca.business;

import android.app.Activity;

import br.com.alrorel.umov.eca.connector.Action;
import br.com.alrorel.umov.eca.connector.context.input.Event;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.connector.context.output.Result;

import com.cyvavik.umovandroid.model.eca.ActionImpl;
import com.cyvavik.umovandroid.model.eca.ConnectorImpl;

import java.util.Hashtable;
import java.util.List;

/**
 * Runs the actions of an event in their order, each calling its connector with the shared input.
 * A synchronous action is waited for and its result kept; an asynchronous one runs on its own
 * thread and has no result.
 */
public class ActionManagerImpl {

    /**
     * Input shared by all actions; it is only read here and is never handed to an adapter
     * directly.
     */
    private final InputContext inputContext;
    private final List<Action> actions;
    private final Activity activity;

    public ActionManagerImpl(InputContext inputContext, List<Action> actions, Activity activity) {
        this.inputContext = inputContext;
        this.actions = actions;
        this.activity = activity;
    }

    public Hashtable<ActionImpl, Result> process() {
        Hashtable<ActionImpl, Result> results = new Hashtable<>();
        for (Action action : actions) {
            // Each action must be an ActionImpl with a ConnectorImpl connector; any other type
            // fails with ClassCastException.
            ActionImpl actionImpl = (ActionImpl) action;
            ConnectorImpl connector = (ConnectorImpl) action.getConnector();
            final InputContext actionInputContext = getInputContextToAction(actionImpl);
            // A new adapter is made per action, so a result read from it belongs to that action
            // only.
            final HttpConnectorAdapter adapter = new HttpConnectorAdapter(activity, connector);
            if (actionImpl.getAsynchronous()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.run(actionInputContext);
                    }
                }).start();
            } else {
                adapter.run(actionInputContext);
                // Hashtable rejects null values with NullPointerException, so an action with no
                // result is left out of the table instead of being stored.
                if (adapter.getResult() != null) {
                    results.put(actionImpl, adapter.getResult());
                }
            }
        }
        return results;
    }

    /**
     * Each action gets its own event, so its parameters do not leak into the next action.
     */
    private InputContext getInputContextToAction(ActionImpl action) {
        InputContext actionInputContext = new InputContext();
        actionInputContext.setAgent(inputContext.getAgent());
        actionInputContext.setServiceLocal(inputContext.getServiceLocal());
        actionInputContext.setSchedule(inputContext.getSchedule());
        actionInputContext.setHistoricals(inputContext.getHistoricals());
        actionInputContext.setMobileAppearance(inputContext.getMobileAppearance());
        actionInputContext.setHashTokensValues(inputContext.getHashTokensValues());
        // The shared input must hold an event; a null event fails here.
        Event event = inputContext.getEvent().clone();
        event.setActionId(action.getId());
        event.setConnectorId(action.getConnectorId());
        event.setActionParameter(action.getActionParameter());
        actionInputContext.setEvent(event);
        return actionInputContext;
    }
}
