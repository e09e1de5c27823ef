package com.cyvavik.umovandroid.action.login;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.type.LoginType;

import me.zenromex.auth.client.model.LoginResponse;

/**
 * Logs in with workspace, user and password: online against the auth server when LoginService
 * says so, otherwise offline against the stored agent. A refused login shows the message and
 * stays on the login screen.
 */
public class ActionDoLogin extends LinkedAction {

    private final Login login;

    public ActionDoLogin(Activity activity, Login login) {
        super(activity, true);
        this.login = login;
    }

    @Override
    public void doAction() {
        if (TextUtils.isEmpty(login.getWorkspace()) || TextUtils.isEmpty(login.getUser())) {
            refuse(getActivity().getString(R.string.loginFillWorkspaceAndUserMessage));
            return;
        }

        LoginService loginService = new LoginService(getActivity());
        if (loginService.mustDoOnlineLogin(login, new SystemParametersService(getActivity()))) {
            doOnlineLogin();
        } else {
            doOfflineLogin();
        }
    }

    /**
     * The agent id and conversation token of the reply are kept on the agent. The first sync
     * follows.
     */
    private void doOnlineLogin() {
        AuthService authService = new AuthService(getActivity());
        LoginResponse loginResponse = authService.login(login.getWorkspace(), login.getUser(), login.getPassword());
        if (!authService.isSuccessfulResponse(loginResponse)) {
            refuse(loginResponse.getMessage());
            return;
        }

        AgentService agentService = new AgentService(getActivity());
        Agent agent = agentService.getCurrentAgent();
        agent.setCentralId(loginResponse.getAgentId());
        agent.setToken(loginResponse.getConversationToken());
        agent.setLoginType(LoginType.USER_WORKSPACE_PASSWORD);
        // The one AGENT row is replaced, so the agent read back on login success has the token.
        agentService.deleteAll();
        agentService.create(agent);

        getResult().setNextAction(new ActionAfterLoginSuccessful(getActivity(), agent, true, login));
    }

    /**
     * Only the stored agent can log in offline, with the password it logged in with last.
     */
    private void doOfflineLogin() {
        Agent agent = new AgentService(getActivity()).getCurrentAgent();
        String[] userAndWorkspace = agent.getLoginAndWorkspace();
        boolean isStoredAgent = login.getUser().equalsIgnoreCase(userAndWorkspace[0]) && login.getWorkspace().equalsIgnoreCase(userAndWorkspace[1]);

        if (isStoredAgent && TextUtils.equals(login.getPassword(), agent.getPassword())) {
            getResult().setNextAction(new ActionAfterLoginSuccessful(getActivity(), agent, false, login));
        } else {
            refuse(getActivity().getString(R.string.loginInvalidUserOrPasswordMessage));
        }
    }

    private void refuse(String message) {
        getResult().setMessage(message);
        getResult().setUndo(true);
    }

    @Override
    public void saveStateForRestore() {
    }

    @Override
    public void undoAction() {
    }
}
