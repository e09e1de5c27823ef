/*
 * Runs the ECA flow for a single field without looking up stored events or actions. It always
 * supplies one event wrapping the field and one action built from that field. It then lets the
 * base manager resolve the connector, attach the entry parameter and execute. Both run overloads
 * pass a new by-field platform event to the base run, so a platform event handed in by a caller is
 * ignored.
 */
package com.cyvavik.umovandroid.eca.business;

import android.app.Activity;
import android.content.Context;

import br.com.alrorel.umov.eca.connector.Action;

import com.cyvavik.umovandroid.eca.event.EcaByFieldPlatformEvent;
import com.cyvavik.umovandroid.eca.event.EcaPlatformEvent;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.eca.ActionByField;
import com.cyvavik.umovandroid.model.eca.ActionImpl;
import com.cyvavik.umovandroid.model.eca.ConnectorImpl;
import com.cyvavik.umovandroid.model.eca.EcaByFieldEvent;
import com.cyvavik.umovandroid.model.eca.EcaContext;
import com.cyvavik.umovandroid.model.eca.EcaEvent;
import com.cyvavik.umovandroid.service.eca.ConnectorService;

import java.util.ArrayList;
import java.util.List;

public class EcaByFieldManager extends EcaManager {

    private Field field;
    private String entryParameter;

    public EcaByFieldManager(Context context, Field field, String entryParameter) {
        super(context);
        this.field = field;
        this.entryParameter = entryParameter;
    }

    /**
     * Returns a successful result holding one action built from the field, so the action list
     * handed to the base executeEvent is never empty.
     */
    @Override
    protected DataResult<ActionImpl> getActionsByEvent(EcaEvent ecaEvent){
        List<ActionImpl> actionImpls = new ArrayList<>();
        actionImpls.add(new ActionByField(field));
        return new DataResult<>(true, null, actionImpls);
    }

    /**
     * Looks the connector up through the base lookup and, when one is found, stores the entry
     * parameter given at construction on it. A null stays null, so the base caller still raises
     * its connector-not-found error.
     */
    @Override
    protected ConnectorImpl getConnectorByAction(Action action, ConnectorService connectorService) {
        ConnectorImpl connectorImpl = getSuperConnectorByAction(action, connectorService);
        if (connectorImpl != null){
            connectorImpl.setEntryParameterFree(entryParameter);
        }
        return connectorImpl;
    }

    /**
     * Builds one event from the platform event and the field, so the base executeEvents gets a
     * single candidate.
     */
    @Override
    protected DataResult<EcaEvent> getEventsByEcaPlatformEvent(EcaPlatformEvent ecaPlatformEvent) {
        List<EcaEvent> ecaEvents = new ArrayList<>();
        ecaEvents.add(new EcaByFieldEvent(ecaPlatformEvent, field));
        return new DataResult<>(true, null, ecaEvents);
    }

    public void run(Activity activity){
        super.run(new EcaByFieldPlatformEvent(), activity);
    }

    /**
     * Overrides the base entry point so callers holding an EcaManager reference still get a
     * by-field event; the argument is discarded.
     */
    @Override
    public void run(EcaPlatformEvent ecaPlatformEvent, Activity activity) {
        run(activity);
    }

    /**
     * Always allows execution, skipping the base check that requires a current activity task.
     */
    @Override
    protected boolean canExecuteEvents(EcaPlatformEvent ecaPlatformEvent, EcaContext ecaContext){
        return true;
    }

    /**
     * Delegates straight to the base connector lookup; getConnectorByAction calls this to reach
     * the base behaviour it overrides.
     */
    protected ConnectorImpl getSuperConnectorByAction(Action action, ConnectorService connectorService) {
        return super.getConnectorByAction(action, connectorService);
    }
}
