/*
 * Removes the link between the current agent and a Facebook account by sending the agent's token
 * to the auth service. On an HTTP 200 status it clears the link flag, switches the agent to user,
 * workspace and password login, saves it and chains a logoff. Any other status leaves the agent
 * unchanged and only shows the server's message.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.type.LoginType;

import java.net.HttpURLConnection;

import me.zenromex.auth.client.model.AuthResponse;

public class ActionUnbindWithFacebook extends LinkedAction
{
    private AuthService authService;
    public ActionUnbindWithFacebook(Activity activity)
    {
        super(activity);
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }

    @Override
    public void doAction() {
        authService = new AuthService(getActivity());
        AgentService agentService = new AgentService(getActivity());
        Agent agent = agentService.getCurrentAgent();
        AuthResponse authResponse = authService.unbindUserFacebookAccount(agent.getToken());
        // Only exactly 200 counts as success; any other status, including other 2xx codes, goes to
        // the message branch.
        if(authResponse.getStatus() == HttpURLConnection.HTTP_OK)
        {
            agent.setLinkedWithFacebook(false);
            agent.setLoginType(LoginType.USER_WORKSPACE_PASSWORD);
            agentService.update(agent);
            getResult().setNextAction(new ActionLogoff(getActivity(), false, false));
        }
        else
        {
            getResult().setMessage(authResponse.getMessage());
        }
    }
}
