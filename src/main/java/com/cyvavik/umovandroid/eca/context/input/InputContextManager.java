/*
 * Maps the app's ECA context into the input model sent to connectors, in two steps.
 * createInputContextWithoutEntryParameters makes the input with its event and an empty token map.
 * populateInputContextEntriesByConnectorDependencies is then called for each connector to fill in
 * the agent, location, schedule, activity history and appearance that connector asks for. Both
 * steps change the same InputContext, which then goes to the connectors.
 */
package com.cyvavik.umovandroid.eca.context.input;

import android.content.Context;

import br.com.alrorel.umov.eca.connector.context.input.ActivityHistorical;
import br.com.alrorel.umov.eca.connector.context.input.Agent;
import br.com.alrorel.umov.eca.connector.context.input.Event;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.connector.context.input.MobileAppearance;
import br.com.alrorel.umov.eca.connector.context.input.Schedule;
import br.com.alrorel.umov.eca.connector.context.input.ServiceLocal;

import com.cyvavik.umovandroid.eca.event.EcaPlatformEvent;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.eca.ConnectorImpl;
import com.cyvavik.umovandroid.model.eca.EcaContext;
import com.cyvavik.umovandroid.model.eca.EcaEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds the input the connectors receive from the ECA context. Each part is added once, when the
 * first connector that asks for it is resolved, and its values become hash tokens (#agentLogin#,
 * #taskAlternativeId#, #locationAlternativeId#, #activityAlternativeId#, ...).
 */
public class InputContextManager {

    /**
     * The context argument is not kept; instances hold no state.
     */
    public InputContextManager(Context context) {
    }

    /**
     * A null event gives an input with an empty event.
     */
    public InputContext createInputContextWithoutEntryParameters(EcaEvent ecaEvent, EcaContext ecaContext) {
        InputContext inputContext = new InputContext();
        // Starts with an empty, non-null token map that the populate step adds to.
        inputContext.setHashTokensValues(new HashMap<String, Object>());
        // The event the new input already holds is filled in place, not replaced.
        Event event = inputContext.getEvent();
        if (ecaEvent != null) {
            event.setEventId(ecaEvent.getId());
            event.setEventPlatformId(ecaEvent.getEventPlatformId());
            event.setName(ecaEvent.getDescription());
        }
        // The ECA context itself must not be null; the workspace is set whenever an agent exists,
        // whatever the event.
        if (ecaContext.getAgent() != null) {
            event.setWorkspace(ecaContext.getAgent().getWorkspace());
        }
        return inputContext;
    }

    /**
     * Each part needs three things: the connector's flag, the part still unset in the input, and a
     * source value in the context. For example, if connector A asks for who, and connector B asks
     * for who and where, A adds the agent and its tokens, while B leaves them as they are and adds
     * only the location.
     */
    public void populateInputContextEntriesByConnectorDependencies(ConnectorImpl connector, InputContext inputContext, EcaContext ecaContext, EcaPlatformEvent ecaPlatformEvent) {
        HashMap<String, Object> tokens = inputContext.getHashTokensValues();
        // Covers an input not made by createInputContextWithoutEntryParameters, so the token puts
        // below always have a map.
        if (tokens == null) {
            tokens = new HashMap<String, Object>();
            inputContext.setHashTokensValues(tokens);
        }
        if (connector.getEntryParameterWho() && inputContext.getAgent() == null && ecaContext.getAgent() != null) {
            com.cyvavik.umovandroid.model.Agent currentAgent = ecaContext.getAgent();
            Agent agent = new Agent();
            // The agent's id is its central id; a missing login or name is stored as a null token,
            // which HashMap accepts.
            agent.setId(currentAgent.getCentralId());
            agent.setLogin(currentAgent.getLogin());
            agent.setName(currentAgent.getName());
            agent.setAlternativeIdentifier(currentAgent.getAlternativeIdentifier());
            inputContext.setAgent(agent);
            tokens.put("agentId", agent.getId());
            tokens.put("agentLogin", agent.getLogin());
            tokens.put("agentName", agent.getName());
        }
        if (connector.getEntryParameterWhere() && inputContext.getServiceLocal() == null && ecaContext.getLocation() != null) {
            Location location = ecaContext.getLocation();
            ServiceLocal serviceLocal = new ServiceLocal();
            serviceLocal.setId(location.getCentralId());
            serviceLocal.setAlternativeId(location.getAlternativeId());
            serviceLocal.setDescription(location.getDescription());
            serviceLocal.setAddress(location.getStreet());
            serviceLocal.setCity(location.getCity());
            serviceLocal.setState(location.getState());
            serviceLocal.setGeoCoordinate(location.getGeoCoordinate());
            inputContext.setServiceLocal(serviceLocal);
            tokens.put("locationId", serviceLocal.getId());
            tokens.put("locationAlternativeId", serviceLocal.getAlternativeId());
        }
        if (connector.getEntryParameterWhen() && inputContext.getSchedule() == null && ecaContext.getTask() != null) {
            Task task = ecaContext.getTask();
            Schedule schedule = new Schedule();
            // Unlike agent and location, the schedule takes the task's own id, not a central id.
            schedule.setId(task.getId());
            schedule.setAlternativeId(task.getAlternativeId());
            schedule.setDescription(task.getDescription());
            schedule.setDateAndTime(task.getDateAndTime());
            schedule.setObservation(task.getObservation());
            inputContext.setSchedule(schedule);
            tokens.put("taskId", schedule.getId());
            tokens.put("taskAlternativeId", schedule.getAlternativeId());
        }
        // Only the input is checked here, and the list is set even when it is empty, so once a
        // connector has asked for what, no later one rebuilds the history. The list holds at most
        // one entry, from the execution manager's current activity historical.
        if (connector.getEntryParameterWhat() && inputContext.getHistoricals() == null) {
            List<ActivityHistorical> historicals = new ArrayList<ActivityHistorical>();
            com.cyvavik.umovandroid.model.ActivityHistorical current = TaskExecutionManager.getInstance().getCurrentActivityHistorical();
            ActivityTask activityTask = ecaContext.getActivityTask();
            if (current != null) {
                ActivityHistorical historical = new ActivityHistorical();
                historical.setIdentifier(current.getIdentifier());
                historical.setActivityId(current.getActivityId());
                historical.setActivityAlternativeId(current.getActivityTaskAlternativeId());
                historical.setActivityDescription(current.getActivityTaskDescription());
                historical.setDateAndTimeStart(current.getDateAndTimeStart());
                historical.setDateAndTimeFinish(current.getDateAndTimeFinish());
                historicals.add(historical);
            }
            inputContext.setHistoricals(historicals);
            // Activity tokens come from the context's activity task, whether or not a current
            // historical was found.
            if (activityTask != null) {
                tokens.put("activityId", activityTask.getId());
                tokens.put("activityAlternativeId", activityTask.getAlternativeId());
            }
        }
        // Boolean.TRUE.equals treats a null flag as false; the appearance part adds no tokens.
        if (Boolean.TRUE.equals(connector.getEntryParameterMobileAppearance()) && inputContext.getMobileAppearance() == null && ecaContext.getCustomTheme() != null) {
            MobileAppearance mobileAppearance = new MobileAppearance();
            mobileAppearance.setComponentsPrimaryColor(ecaContext.getCustomTheme().getComponentsPrimaryColor());
            mobileAppearance.setButtonsIconsGroup(ecaContext.getCustomTheme().getButtonsIconsGroup());
            inputContext.setMobileAppearance(mobileAppearance);
        }
    }
}
