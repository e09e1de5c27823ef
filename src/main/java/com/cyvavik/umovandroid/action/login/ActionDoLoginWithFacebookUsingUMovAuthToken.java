package com.cyvavik.umovandroid.action.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.type.LoginType;

import me.zenromex.auth.client.model.LoginResponse;

/**
 * Logs in online with a Facebook token bound to a user of the workspace. The agent keeps
 * the conversation token and is marked as linked with Facebook; the first sync follows.
 */
public class ActionDoLoginWithFacebookUsingUMovAuthToken extends LinkedAction {

    private final String workspace;
    private final String user;
    private final String facebookToken;

    public ActionDoLoginWithFacebookUsingUMovAuthToken(Activity activity, Bundle bundle, boolean showProcessingDialog, String workspace, String user,
                                                       String facebookToken) {
        super(activity, bundle, showProcessingDialog);
        this.workspace = workspace;
        this.user = user;
        this.facebookToken = facebookToken;
    }

    protected String getFacebookToken() {
        return facebookToken;
    }

    /**
     * The password stored with the login; none for a plain Facebook login.
     */
    protected String getPassword(Agent agent) {
        return "";
    }

    @Override
    public void doAction() {
        AuthService authService = new AuthService(getActivity());
        LoginResponse loginResponse = authService.loginWithFacebook(workspace, getFacebookToken());
        if (!authService.isSuccessfulResponse(loginResponse)) {
            getResult().setMessage(loginResponse.getMessage());
            getResult().setUndo(true);
            return;
        }

        AgentService agentService = new AgentService(getActivity());
        Agent agent = agentService.getCurrentAgent();
        agent.setCentralId(loginResponse.getAgentId());
        agent.setToken(loginResponse.getConversationToken());
        agent.setLoginType(LoginType.FACEBOOK);
        agent.setLinkedWithFacebook(true);
        // The one AGENT row is replaced, so the agent read back on login success has the token.
        agentService.deleteAll();
        agentService.create(agent);

        Login login = new Login();
        login.setWorkspace(workspace);
        // The server names the user the token is bound to when the caller does not.
        login.setUser(TextUtils.isEmpty(user) ? loginResponse.getLogin() : user);
        login.setPassword(getPassword(agent));
        login.setLoginType(LoginType.FACEBOOK);
        getResult().setNextAction(new ActionAfterLoginSuccessful(getActivity(), agent, true, login));
    }

    @Override
    public void saveStateForRestore() {
    }

    @Override
    public void undoAction() {
    }
}
