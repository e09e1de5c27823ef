package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.location.Location;

import com.cyvavik.umovandroid.dao.AgentDAO;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.type.LoginType;
import com.cyvavik.umovandroid.util.AppRuntime;

/**
 * The agent of this device: the single AGENT row. Before any login there is no row, and an empty
 * agent (no login, no token) stands for it.
 */
public class AgentService extends CrudService<Agent> {

    /**
     * Set when a login succeeds and cleared on logoff: the agent's session in this process.
     */
    private static boolean agentLogged;

    public AgentService(Context context) {
        super(new AgentDAO(context));
    }

    public static void setAgentLogged(boolean logged) {
        agentLogged = logged;
    }

    public Agent getCurrentAgent() {
        Agent agent = retrieveAll().getFirstElementFromQueryResult();
        return agent == null ? new Agent() : agent;
    }

    public boolean thereIsAgentOnApp() {
        return getRecordsCount() > 0;
    }

    /**
     * The one row is replaced by the given agent.
     */
    private DataResult<Agent> saveAsCurrentAgent(Agent agent) {
        deleteAll();
        return create(agent);
    }

    /**
     * Before the first login there is no row yet (a sign-up keeps its data on the agent before
     * the login that follows): then the given agent is stored as the current one.
     */
    @Override
    public DataResult<Agent> update(Agent agent) {
        return thereIsAgentOnApp() ? super.update(agent) : saveAsCurrentAgent(agent);
    }

    public void setAgentAsVisitor(Agent agent) {
        agent.setLoginType(LoginType.VISITOR);
        saveAsCurrentAgent(agent);
    }

    /**
     * login is "user.workspace".
     */
    public void setAgentAsRealUser(Agent agent, String login, String password) {
        agent.setLogin(login);
        agent.setPassword(password);
        saveAsCurrentAgent(agent);
    }

    public String getCrashlyticsUserId() {
        return getCurrentAgent().getLogin();
    }

    /**
     * True once the mandatory side menu activity task was executed, which is the first execution
     * the agent must do.
     */
    public boolean currentAgentHasExecutedSomeActivity() {
        return new AppRuntime(getContext()).isMandatorySideMenuActivityTaskAsExecuted();
    }

    /**
     * Tracking fixes are kept only while a user other than a visitor is logged in and the
     * environment tracks GPS.
     */
    public boolean agentCanGetGeocoordinatesFromTracking(SystemParameters systemParameters) {
        return agentLogged && getCurrentAgent().getLoginType() != LoginType.VISITOR && systemParameters.environmentHasGpsTracking();
    }

    public void updateLastCapturedGeocoordinatesOnAgent(Location location) {
        if (!thereIsAgentOnApp()) {
            return;
        }
        Agent agent = getCurrentAgent();
        agent.setLastCapturedLatitude(location.getLatitude());
        agent.setLastCapturedLongitude(location.getLongitude());
        update(agent);
    }

    private boolean isWorkspace(String workspace) {
        return workspace.equalsIgnoreCase(getCurrentAgent().getLoginAndWorkspace()[1]);
    }

    public boolean isCertelEnvironment() {
        return isWorkspace("certel");
    }

    public boolean isSgeEnvironment() {
        return isWorkspace("sge");
    }

    public boolean isColepavEnvironment() {
        return isWorkspace("colepav");
    }

    public boolean isPavmixEnvironment() {
        return isWorkspace("pavmix");
    }
}
