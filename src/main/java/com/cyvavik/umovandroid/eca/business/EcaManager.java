/*
 * Drives an ECA run for a platform event on a TTActivityBase screen. run validates its input,
 * snapshots agent, task, activity task, theme and system parameters into an EcaContext, and lets
 * one special demo flow take over when it matches. Otherwise run fetches the events bound to the
 * platform event. executeEvents picks the first eligible event, and executeEvent loads its
 * actions, resolves each action's connector and input entries, runs them through ActionManagerImpl
 * and hands the results to EcaProcessResultManager. Each early exit goes through
 * goAheadWithoutExecuteEvent so the flow behaviour still continues, and subclasses change the
 * protected lookups.
 */
package com.cyvavik.umovandroid.eca.business;

import android.app.Activity;
import android.content.Context;

import br.com.alrorel.umov.eca.connector.Action;
import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.connector.context.output.Result;

import com.cyvavik.umovandroid.eca.context.input.InputContextManager;
import com.cyvavik.umovandroid.eca.event.EcaPlatformEvent;
import com.cyvavik.umovandroid.eca.event.EcaSevenBoysDistribuidoraMaisNfeDemo;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.eca.ActionImpl;
import com.cyvavik.umovandroid.model.eca.ConnectorImpl;
import com.cyvavik.umovandroid.model.eca.EcaContext;
import com.cyvavik.umovandroid.model.eca.EcaEvent;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.ServiceProvider;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.eca.ActionService;
import com.cyvavik.umovandroid.service.eca.ConnectorService;
import com.cyvavik.umovandroid.service.eca.EcaEventService;
import com.cyvavik.umovandroid.view.lib.TTActivityBase;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class EcaManager {

    /**
     * Created on first use by getServiceProvider and reused by later runs of the same manager.
     */
    private ServiceProvider serviceProvider;
    /**
     * Set at the start of each run; getActionsListToEcaLibrary reads this field rather than a
     * parameter, so it relies on run having filled it.
     */
    private EcaContext ecaContext;
    private Context appContext;

    public EcaManager(Context context){
        appContext = context;
    }

    /**
     * For a connector of type 2 opened with APK access mode 0, tells the activity to resume the
     * action flow once the user comes back from the connector application, and hands it the flow
     * behaviour to use then. The type is compared through its text form, so a type whose text is
     * not an integer throws NumberFormatException. The cast relies on run having checked the
     * activity type.
     */
    private void configureActivityToExecuteActionFlowAfterBackFromConnectorApplication(EcaFlowBehavior ecaFlowBehavior, Connector connectorImpl, Activity activity){
        if (Integer.valueOf(String.valueOf(connectorImpl.getType())) == 2){
            if (connectorImpl.getAPKAccessMode() == 0){
                TTActivityBase activityBase = (TTActivityBase) activity;
                activityBase.executeActionFlowAfterBackFromConnectorApplication(true);
                activityBase.setEcaFlowBehavior(ecaFlowBehavior);
            }
        }
    }

    /**
     * Refuses execution only when the platform event needs an activity task and none is current.
     */
    protected boolean canExecuteEvents(EcaPlatformEvent ecaPlatformEvent, EcaContext ecaContext){
        if (ecaPlatformEvent.isUseActivityTaskToExecute() && ecaContext.getActivityTask() == null){
            return false;
        }
        return true;
    }

    /**
     * Location is taken from the current task and is null when there is no current task.
     */
    public EcaContext createEcaContext(AgentService agentService, TaskExecutionManager taskExecutionManager, CustomThemeService customThemeService, SystemParametersService systemParametersService){
        EcaContext ecaContext = new EcaContext();
        ecaContext.setAgent(agentService.getCurrentAgent());
        ecaContext.setTask(taskExecutionManager.getCurrentTask());
        ecaContext.setLocation(taskExecutionManager.getCurrentTask() != null ? taskExecutionManager.getCurrentTask().getLocation() : null);
        ecaContext.setActivityTask(taskExecutionManager.getCurrentActivityTask());
        ecaContext.setCustomTheme(customThemeService.getCustomTheme());
        ecaContext.setSystemParameters(systemParametersService.getSystemParameters());
        return ecaContext;
    }

    /**
     * With no actions for the event, the flow goes on without it. Otherwise the input context is
     * built from the event and context, and each action gets its connector and the entries that
     * connector depends on. ActionManagerImpl then returns one result per action, and
     * processResult finishes the flow with them.
     */
    protected void executeEvent(EcaEvent ecaEvent, EcaPlatformEvent ecaPlatformEvent, EcaContext ecaContext, Activity activity) {
        DataResult<ActionImpl> resultActions = getActionsByEvent(ecaEvent);
        if (!resultActions.isOkAndNotEmpty()){
            goAheadWithoutExecuteEvent(ecaPlatformEvent, (TTActivityBase) activity);
            return;
        }
        List<ActionImpl> actions = resultActions.getQueryResult();
        InputContext inputContext = new InputContextManager(activity).createInputContextWithoutEntryParameters(ecaEvent, ecaContext);
        List<Action> actionsToEcaLibrary = getActionsListToEcaLibrary(actions, inputContext, ecaPlatformEvent.getEcaFlowBehavior(), activity, ecaPlatformEvent);
        Hashtable<ActionImpl, Result> results = new ActionManagerImpl(inputContext, actionsToEcaLibrary, activity).process();
        processResult(actions, results, ecaPlatformEvent, (TTActivityBase) activity);
    }

    /**
     * Executes at most one event, and the break ends the loop after it runs. Without the
     * activity-task requirement the first event in the list runs; with it, the first event whose
     * numeric complement equals the current activity task id runs. Example: complements 5 and 9
     * with activity task 9 run only the second event.
     */
    protected void executeEvents(List<EcaEvent> ecaEvents, EcaPlatformEvent ecaPlatformEvent, EcaContext ecaContext, Activity activity){
        boolean noExistEventToExecute = true;
        for (EcaEvent ecaEvent : ecaEvents) {
            if (ecaPlatformEvent.isUseActivityTaskToExecute()) {
                if (canExecuteEventByActivityTask(ecaEvent, ecaContext.getActivityTask())) {
                    executeEvent(ecaEvent, ecaPlatformEvent, ecaContext, activity);
                    noExistEventToExecute = false;
                    break;
                }
            } else {
                executeEvent(ecaEvent, ecaPlatformEvent, ecaContext, activity);
                noExistEventToExecute = false;
                break;
            }
        }
        // When nothing matched, the flow goes on as if no event existed.
        if (noExistEventToExecute){
            goAheadWithoutExecuteEvent(ecaPlatformEvent, (TTActivityBase) activity);
        }
    }

    /**
     * Prepares each stored action for the ECA library, keeping input order. It looks up the
     * action's connector and attaches it, adds that connector's dependency entries to the shared
     * input context, and sets up the return-from-application handling. A missing connector throws
     * a RuntimeException naming its id, which aborts the whole list.
     */
    protected List<Action> getActionsListToEcaLibrary(List<ActionImpl> actions, InputContext inputContext, EcaFlowBehavior ecaFlowBehavior, Activity activity, EcaPlatformEvent ecaPlatformEvent){
        List<Action> actionsToEcaLibrary = new ArrayList<>();
        ConnectorService connectorService = new ConnectorService(appContext);
        InputContextManager inputContextManager = new InputContextManager(appContext);
        for (Action action : actions){
            ConnectorImpl connector = getConnectorByAction(action, connectorService);
            if (connector == null){
                throw new RuntimeException("Conector (" + ((ActionImpl) action).getConnectorId()+ ") n\u00e3o encontrado.");
            }
            action.setConnector(connector);
            inputContextManager.populateInputContextEntriesByConnectorDependencies(connector, inputContext, ecaContext, ecaPlatformEvent);
            configureActivityToExecuteActionFlowAfterBackFromConnectorApplication(ecaFlowBehavior, connector, activity);
            actionsToEcaLibrary.add(action);
        }
        return actionsToEcaLibrary;
    }

    /**
     * Builds a probe holding only the action's connector id and returns the first match from the
     * service. It returns null when the lookup fails or finds nothing, and the cast requires the
     * action to be an ActionImpl.
     */
    protected ConnectorImpl getConnectorByAction(Action action, ConnectorService connectorService){
        ConnectorImpl connectorImpl = new ConnectorImpl();
        connectorImpl.setId(((ActionImpl) action).getConnectorId());
        DataResult<ConnectorImpl> connectorResult = connectorService.retrieve(connectorImpl);
        return connectorResult.isOkAndNotEmpty() ? connectorResult.getQueryResult().get(0) : null;
    }

    protected ServiceProvider getServiceProvider(){
        if (serviceProvider == null){
            serviceProvider = new ServiceProvider(appContext);
        }
        return serviceProvider;
    }

    /**
     * Public entry point. The activity type is checked before the event, and the later
     * TTActivityBase casts depend on that check.
     */
    public void run(EcaPlatformEvent ecaPlatformEvent, Activity activity){
        if (activity instanceof TTActivityBase == false){
            throw new IllegalArgumentException("activity must be an instance of TTActivityBase");
        }
        if (ecaPlatformEvent == null){
            throw new IllegalArgumentException("ecaPlatformEvent cannot be null");
        }
        ecaContext = createEcaContext(getServiceProvider().getService(AgentService.class), TaskExecutionManager.getInstance(), getServiceProvider().getService(CustomThemeService.class), getServiceProvider().getService(SystemParametersService.class));
        EcaSevenBoysDistribuidoraMaisNfeDemo ecaSevenBoysDistribuidoraMaisNfeDemo = new EcaSevenBoysDistribuidoraMaisNfeDemo(activity);
        // When the demo helper built above matches the event id and activity task, its own flow
        // takes over and no stored events are looked up.
        if (ecaSevenBoysDistribuidoraMaisNfeDemo.isAtividadeImpressaoNF(ecaPlatformEvent.getId(), ecaContext.getActivityTask())){
            ecaSevenBoysDistribuidoraMaisNfeDemo.fluxoObtencaoUrlNotaFiscalEImpressao(ecaPlatformEvent.getEcaFlowBehavior(), activity, ecaContext.getTask(), ecaContext.getActivityTask());
            return;
        }
        // A failed or empty event lookup and a refused context end the same way, continuing the
        // flow without executing anything.
        DataResult<EcaEvent> resultEcaEvents = getEventsByEcaPlatformEvent(ecaPlatformEvent);
        if (!resultEcaEvents.isOkAndNotEmpty()){
            goAheadWithoutExecuteEvent(ecaPlatformEvent, (TTActivityBase) activity);
            return;
        }
        if (!canExecuteEvents(ecaPlatformEvent, ecaContext)){
            goAheadWithoutExecuteEvent(ecaPlatformEvent, (TTActivityBase) activity);
            return;
        }
        executeEvents(resultEcaEvents.getQueryResult(), ecaPlatformEvent, ecaContext, activity);
    }

    /**
     * Compares the event's numeric complement with the activity task id using ==; activityTask is
     * dereferenced, so it must not be null.
     */
    protected boolean canExecuteEventByActivityTask(EcaEvent ecaEvent, ActivityTask activityTask) {
        return ecaEvent.getNumericComplement1() == activityTask.getId();
    }

    /**
     * Default lookup of the actions stored for the event; EcaByFieldManager replaces it with one
     * fixed action.
     */
    protected DataResult<ActionImpl> getActionsByEvent(EcaEvent ecaEvent){
        return new ActionService(appContext).retrieveByEventId(ecaEvent);
    }

    protected DataResult<EcaEvent> getEventsByEcaPlatformEvent(EcaPlatformEvent ecaPlatformEvent) {
        return new EcaEventService(appContext).retrieveByEcaPlatformEvent(ecaPlatformEvent);
    }

    /**
     * A new EcaProcessResultManager is created for each call, so its error-dialog flag never
     * carries over between calls.
     */
    protected void goAheadWithoutExecuteEvent(EcaPlatformEvent ecaPlatformEvent, TTActivityBase activityBase) {
        new EcaProcessResultManager().goAheadWithoutExecuteEvent(ecaPlatformEvent, activityBase);
    }

    /**
     * Like goAheadWithoutExecuteEvent, this uses a fresh result manager, so each run's dialog
     * state starts clean.
     */
    protected void processResult(List<ActionImpl> actions, Hashtable<ActionImpl, Result> results, EcaPlatformEvent ecaPlatformEvent, TTActivityBase activityBase){
        new EcaProcessResultManager().processResult(actions, results, ecaPlatformEvent, activityBase);
    }
}
